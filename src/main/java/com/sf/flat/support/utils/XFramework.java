/*
 * Keeps the application context statically after init, and a random device UUID in private shared
 * preferences that is created on first request.
 */
package com.sf.flat.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XFramework {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}

	public static Context getApplicationContext() {
		return sContext;
	}

	public static String getDeviceUUID() {
		SharedPreferences sp = sContext.getSharedPreferences("XFramework", Context.MODE_PRIVATE);
		if (!sp.contains("uuid"))
			sp.edit().putString("uuid", UUID.randomUUID().toString()).apply();
		// apply updates the in-memory copy at once, so this read already sees a value that was
		// just put.
		return sp.getString("uuid", null);
	}
}
