/*
 * Common state of one ad load: position id, progress flags, load time and the callbacks for
 * preload and play; subclasses supply play.
 */
package com.sf.flat.da;

import com.sf.flat.da.callback.IDaCallback;

public abstract class DABaseData {
	public String codeId;
	public boolean bShow;
	public boolean bComplete;
	public boolean bLoading;
	public boolean bReady;
	public long loadTs;
	public IDaCallback playCB;
	public IDaCallback preloadCB;

	public abstract void play();

	public boolean isExpired(int seconds) {
		// The 1000L makes the product a long, so large second counts do not overflow; e.g. 1800
		// with loadTs 31 minutes ago gives true.
		return System.currentTimeMillis() - loadTs > seconds * 1000L;
	}
}
