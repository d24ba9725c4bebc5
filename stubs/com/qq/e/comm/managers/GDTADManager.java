/* Stand-in for Tencent's ad SDK, which no registry here serves. */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
	private static final GDTADManager sInstance = new GDTADManager();
	/** The app id the SDK was started with; null until then. */
	public String appId;

	public static GDTADManager getInstance() {
		return sInstance;
	}

	public void initWith(Context context, String appId) {
		this.appId = appId;
	}
}
