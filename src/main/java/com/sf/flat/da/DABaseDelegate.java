/*
 * Contract for an ad network delegate. init sets the preload validity, and bindActivity attaches
 * the activity and the banner container. After that, preload, play, isPreloaded and dropPreload
 * each work on one gravity and key pair, and onRestart receives activity restarts.
 */
package com.sf.flat.da;

import android.content.Context;
import android.view.ViewGroup;

import com.sf.flat.MainActivity;
import com.sf.flat.da.callback.IDaCallback;

public abstract class DABaseDelegate {
	protected int preloadExpireSec;
	protected int preloadTimeoutSec = 30;

	public void init(Context context, int netCtrl, int preloadValidMinutes, String key, String auid) {
		// Minutes become seconds, so the 30 that DAManager passes gives 1800 and 0 gives 0.
		preloadExpireSec = preloadValidMinutes * 60;
	}

	public abstract boolean hasInited();

	public abstract void bindActivity(MainActivity activity, ViewGroup bannerParent);

	public abstract void closePlay();

	public abstract void closeDraw();

	public abstract void preload(int gravity, String key, IDaCallback cb, String title, long sParam);

	public abstract void dropPreload(int gravity, String key);

	public abstract void play(int gravity, String key, IDaCallback cb, String adtitle, long sParam, long preloadSec, boolean splash);

	public abstract boolean isPreloaded(int gravity, String key);

	public abstract void onRestart();
}
