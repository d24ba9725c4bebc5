/*
 * Test double that serves as both ad callback and task listener, so a single list shows the mixed
 * order of both kinds of event; tests compare it with expected strings.
 */
package com.sf.flat;

import com.sf.flat.da.callback.IDaCallback;
import com.sf.flat.dl.ITaskListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Writes down each callback the app answers with, in order. */
public class Recorder implements IDaCallback, ITaskListener {
	/**
	 * Each entry is a fixed word followed by the arguments joined with single spaces, and null
	 * prints as null. For example, onClose(8, "not support", null) adds "closed 8 not support
	 * null", and an empty message leaves two spaces.
	 */
	public final List<String> events = new ArrayList<>();

	@Override
	public void onLoadSuccess(JSONObject appInfo) {
		events.add("loaded " + appInfo);
	}

	@Override
	public void onLoadFail(String msg) {
		events.add("load failed " + msg);
	}

	@Override
	public void onStartPlay() {
		events.add("started");
	}

	@Override
	public void onClose(int code, String msg, JSONObject appInfo) {
		events.add("closed " + code + " " + msg + " " + appInfo);
	}

	@Override
	public void onSuccess(String taskId, String path) {
		events.add("success " + taskId + " " + path);
	}

	@Override
	public void onFailed(String taskId, int code, String msg) {
		events.add("failed " + taskId + " " + code + " " + msg);
	}
}
