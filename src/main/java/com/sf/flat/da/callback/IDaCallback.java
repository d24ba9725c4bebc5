/*
 * Callbacks an ad delegate uses to report load results, the start of playback and closing.
 */
package com.sf.flat.da.callback;

import org.json.JSONObject;

public interface IDaCallback {
	void onLoadSuccess(JSONObject appInfo);

	void onLoadFail(String msg);

	void onStartPlay();

	void onClose(int code, String msg, JSONObject appInfo);
}
