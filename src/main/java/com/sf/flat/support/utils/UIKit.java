/*
 * Queues the runnable to run later on the main thread's looper.
 */
package com.sf.flat.support.utils;

import android.os.Handler;
import android.os.Looper;

public class UIKit {
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
