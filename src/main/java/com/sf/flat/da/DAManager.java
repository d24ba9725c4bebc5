/*
 * Process-wide singleton that owns the one ad delegate. Each call to start replaces it with a new
 * Tencent delegate, inits it with netCtrl 0, a preload validity of 30 minutes and null key and
 * auid, then binds it to the activity.
 */
package com.sf.flat.da;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.sf.flat.MainActivity;
import com.sf.flat.support.utils.LogHelper;

public class DAManager {
	private static final DAManager sInstance = new DAManager();
	private DABaseDelegate mDelegate;

	public static DAManager getInstance() {
		return sInstance;
	}

	public void start(MainActivity activity, ViewGroup bannerParent) {
		mDelegate = new DATencentDelegate();
		mDelegate.init(activity, 0, 30, null, null);
		mDelegate.bindActivity(activity, bannerParent);
	}

	public DABaseDelegate getDelegate() {
		// Null until start has run.
		return mDelegate;
	}

	public Handler getHandler() {
		return new Handler(Looper.getMainLooper());
	}

	public static void onLoadEvent(String event, long startTs) {
		LogHelper.log(event + " in " + (System.currentTimeMillis() - startTs) + "ms");
	}
}
