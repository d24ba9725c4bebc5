/*
 * Base for tasks that are identified by a key and report to an ITaskListener; subclasses define
 * start and cancel.
 */
package com.sf.flat.dl;

public abstract class AppTask {
	protected String taskId;
	protected ITaskListener taskListener;

	public AppTask(String key, ITaskListener listener) {
		taskId = key;
		taskListener = listener;
	}

	public abstract void start();

	public abstract void cancel();
}
