/*
 * Receives a task's outcome: its id, plus either a path or an error code and message.
 */
package com.sf.flat.dl;

public interface ITaskListener {
	void onSuccess(String taskId, String path);

	void onFailed(String taskId, int code, String msg);
}
