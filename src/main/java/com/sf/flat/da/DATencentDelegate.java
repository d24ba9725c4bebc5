/*
 * Wraps a rewarded-video ad SDK behind the DABaseDelegate interface and handles only gravity 5 and
 * 8. preload creates one TecentRewardAD per key, stores it in mMapLoadedReward and starts its
 * load. play removes the entry and then shows it, attaches to its load in progress, or starts a
 * fresh load that shows as soon as the video is cached. Each ad holds at most one preload callback
 * and one play callback; SDK listener events and a delayed timeout report to whichever is set and
 * then clear it. bindActivity supplies the Activity that ads are built with and shown on.
 */
package com.sf.flat.da;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.sf.flat.MainActivity;
import com.sf.flat.da.callback.IDaCallback;
import com.sf.flat.support.utils.LogHelper;
import com.sf.flat.support.utils.ReflectUtils;
import com.sf.flat.support.utils.Utils;
import com.sf.flat.support.utils.XFramework;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DATencentDelegate extends DABaseDelegate {
	/**
	 * Lets the SDK be initialised once per delegate, while super.init still runs on every call.
	 */
	private boolean inited = false;
	private Activity mActivity;
	/**
	 * Ads that are preloaded or still loading, keyed by code id; play takes its entry out, so a
	 * cached ad reaches play only once.
	 */
	private Map<String, TecentRewardAD> mMapLoadedReward = new HashMap<>();

	private static void log(String text) {
		LogHelper.log("tencent " + text);
	}

	@Override
	public void init(Context context, int netCtrl, int preloadValidMinutes, String key, String auid) {
		super.init(context, netCtrl, preloadValidMinutes, key, auid);
		if (inited)
			return;

		// A null or empty key falls back to the value Utils.getString returns for "tencentAppId".
		key = TextUtils.isEmpty(key) ? Utils.getString(context, "tencentAppId") : key;
		GDTADManager.getInstance().initWith(context, key);
		inited = true;
	}

	@Override
	public boolean hasInited() {
		return inited;
	}

	@Override
	public void bindActivity(MainActivity activity, ViewGroup bannerParent) {
		mActivity = activity;
	}

	@Override
	public void closePlay() {
	}

	@Override
	public void closeDraw() {
	}

	/**
	 * Load and show state for one ad slot; the SDK listener updates the inherited bLoading,
	 * bReady, bShow and bComplete, and playCB takes priority over preloadCB when an event is
	 * reported.
	 */
	private class TecentRewardAD extends DABaseData {
		ExpressRewardVideoAD rewardVideoAD;
		/**
		 * Caller-supplied value sent as "S" in the server-side verification custom data.
		 */
		long sParam;

		/**
		 * Reads app details from the SDK's internal ad object by reflection. It returns null for a
		 * null ad, an unexpected version shape, a missing field or any thrown error, so callers
		 * must accept null.
		 */
		JSONObject getAppInfo(Object ad) {
			if (ad == null)
				return null;

			// The version must have exactly three dot-separated parts.
			String[] ver = SDKStatus.getIntegrationSDKVersion().split("\\.");
			if (ver.length != 3)
				return null;

			// Packs the version as major*100000000 + minor*10000 + patch, so "1.2.3" becomes
			// 100020003; a non-numeric part throws and is swallowed below.
			try {
				// The internal field names read below only match this exact SDK build
				if (Integer.parseInt(ver[0]) * 100000000 + Integer.parseInt(ver[1]) * 10000
						+ Integer.parseInt(ver[2]) == 4_0333_1203) {
					Object a = ReflectUtils.getObjectField(ad, "a");
					Object m = null;
					Object g = null;
					if (a != null && (m = ReflectUtils.getObjectField(a, "m")) != null)
						g = ReflectUtils.getObjectField(m, "g");

					JSONObject o = null;
					if (g != null) {
						o = (JSONObject) ReflectUtils.getObjectField(g, "E");
						if (o != null) {
							JSONObject ret = new JSONObject();
							// productid defaults to "0" so Long.parseLong below gets a number; a
							// non-numeric id throws and the whole result becomes null.
							String productid = o.optString("productid", "0");
							String corporation = o.optString("corporation_name", "");
							String appname = o.optString("txt", "");
							String pkgname = null;
							String pkgurl = null;
							long pkgsize = 0;
							int adshowtype = o.optInt("inner_adshowtype", 0);

							// When ext exists its values override the top-level ones: appname
							// falls back to "txt", the package name tries "packagename" then
							// "pkg_name", and the URL tries ext "pkgurl" then top-level
							// "customized_invoke_url".
							JSONObject ext = o.optJSONObject("ext");
							if (ext != null) {
								appname = ext.optString("appname", "");
								if (TextUtils.isEmpty(appname))
									appname = o.optString("txt", "");

								if (TextUtils.isEmpty(pkgname = ext.optString("packagename", "")))
									pkgname = ext.optString("pkg_name", "");

								if (TextUtils.isEmpty(pkgurl = ext.optString("pkgurl", "")))
									pkgurl = o.optString("customized_invoke_url", "");

								pkgsize = ext.optLong("pkgsize", 0);
							}

							ret.put("l", Long.parseLong(productid));
							// pkgname and pkgurl stay null only when ext is absent, so "a" and "c"
							// are then omitted, while "f" is still written as 0.
							if (pkgurl != null)
								ret.put("a", pkgurl);
							// For example, adshowtype 3, corporation "X" and app "Y" give
							// "t[3]X-Y".
							ret.put("b", "t[" + adshowtype + "]" + corporation + "-" + appname);
							if (pkgname != null)
								ret.put("c", pkgname);
							ret.put("f", pkgsize);

							return ret;
						}
					}
				}
			} catch (Throwable t) {
			}
			return null;
		}

		public TecentRewardAD(Context context, final String codeId, long sParam) {
			this.codeId = codeId;
			this.sParam = sParam;
			rewardVideoAD = new ExpressRewardVideoAD(context, codeId, new ExpressRewardVideoAdListener() {
				@Override
				public void onShow() {
					log("onShow:" + codeId);
				}

				@Override
				public void onExpose() {
					// Exposure, not onShow, marks the ad shown and signals playback start to the
					// caller.
					bShow = true;
					log("onExpose:" + codeId);
					if (playCB != null)
						playCB.onStartPlay();
				}

				@Override
				public void onReward(Map<String, Object> map) {
					log("onReward:" + codeId);
					// Either a reward or video completion sets bComplete, and onClose uses it to
					// pick the close code.
					bComplete = true;
				}

				@Override
				public void onClick() {
					log("onClick:" + codeId);
					// A click reports code 6 but keeps playCB, so the later onClose still reports.
					if (playCB != null)
						playCB.onClose(6, "", null);
				}

				@Override
				public void onVideoComplete() {
					log("onVideoComplete:" + codeId);
					bComplete = true;
				}

				@Override
				public void onError(AdError adError) {
					log("onError:" + codeId + "code: " + adError.getErrorCode() + ", error msg: " + adError.getErrorMsg());
					// Errors go to playCB if a play is waiting, otherwise to preloadCB; clearing
					// the callback keeps the timeout from reporting the same failure again.
					bLoading = false;
					if (playCB != null) {
						playCB.onClose(7, adError.getErrorMsg(), null);
						playCB = null;
					} else if (preloadCB != null) {
						preloadCB.onLoadFail(adError.getErrorMsg());
						preloadCB = null;
					}
				}

				@Override
				public void onVideoCached() {
					log("onVideoCached:" + codeId);
					// Reports load latency measured from loadTs, which load() set.
					DAManager.onLoadEvent("ten_rewardvideoLoad", loadTs);
					bLoading = false;
					bReady = true;
					// If play was requested while loading, the ad is shown at once; otherwise
					// preload success is reported with the reflected app info.
					if (playCB != null) {
						play();
					} else if (preloadCB != null) {
						preloadCB.onLoadSuccess(getAppInfo(rewardVideoAD));
						preloadCB = null;
					}
				}

				@Override
				public void onAdLoaded() {
					log("onAdLoaded:" + codeId);
				}

				@Override
				public void onClose() {
					log("onADClose:" + codeId + "bComplete:" + bComplete);
					// Reports code 2 when a reward or completion was seen and 8 otherwise, both
					// with app info; clearing playCB ends this ad's play cycle.
					if (playCB != null) {
						if (!bComplete)
							playCB.onClose(8, "unknown", getAppInfo(rewardVideoAD));
						else
							playCB.onClose(2, "", getAppInfo(rewardVideoAD));

						playCB = null;
					}
				}
			});
		}

		/**
		 * Resets the state and stamps loadTs before loading, so the timeout and load timing start
		 * here.
		 */
		public void load() {
			bLoading = true;
			bReady = false;
			loadTs = System.currentTimeMillis();

			// The custom data carries the stored "prop.da.uToken", the code id and sParam; a
			// JSONException is ignored, keeping whatever was put before it.
			JSONObject customData = new JSONObject();
			try {
				customData.put("t", XFramework.getApplicationContext().getSharedPreferences("JSlocalStorage", Context.MODE_PRIVATE).getString("prop.da.uToken", null));
				customData.put("ct", codeId);
				customData.put("S", sParam);
			} catch (JSONException e) {
			}

	        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
	                .setCustomData(customData.toString())
	                .setUserId(XFramework.getDeviceUUID())
	                .build();

	        rewardVideoAD.setServerSideVerificationOptions(options);
			rewardVideoAD.loadAD();
			// Timeout guard: if the ad is still loading after preloadTimeoutSec seconds, it is
			// marked not ready and code 5 goes to playCB or "timeout" to preloadCB. A later
			// onVideoCached still sets bReady but finds these callbacks cleared.
			DAManager.getInstance().getHandler().postDelayed(() -> {
				if (bLoading) {
					bLoading = false;
					bReady = false;
					if (playCB != null) {
						playCB.onClose(5, "", null);
						playCB = null;
					} else if (preloadCB != null) {
						preloadCB.onLoadFail("timeout");
						preloadCB = null;
					}
				}
			}, DATencentDelegate.this.preloadTimeoutSec * 1000);
		}

		@Override
		public void play() {
			// Dropping preloadCB means a show reports only through playCB, and without playCB
			// nothing is shown.
			preloadCB = null;
			if (playCB != null)
				rewardVideoAD.showAD(DATencentDelegate.this.mActivity);
		}
	}

	@Override
	public void preload(final int gravity, final String key, IDaCallback cb, String title, long sParam) {
		// Any gravity other than 5 or 8 fails at once.
		if (5 == gravity || 8 == gravity) {
			TecentRewardAD ad = mMapLoadedReward.get(key);
			if (ad != null) {
				// A ready ad reports success without app info and is not reloaded; a loading ad
				// replaces any earlier preload callback, so only the latest caller hears the
				// result.
				if (ad.bReady) {
					cb.onLoadSuccess(null);
					return;
				}

				if (ad.bLoading) {
					ad.preloadCB = cb;
					return;
				}
			}
			// Reached when no entry exists or it is neither ready nor loading, such as after an
			// error or timeout; the map entry is replaced by a fresh load.
			ad = new TecentRewardAD(mActivity, key, sParam);
			ad.preloadCB = cb;
			ad.load();
			mMapLoadedReward.put(key, ad);
		} else {
			cb.onLoadFail("not support");
		}
	}

	@Override
	public void dropPreload(int gravity, String key) {
		TecentRewardAD ad = mMapLoadedReward.remove(key);
		if (ad != null) {
			log("dropPreload succ :" + key);
		} else
			log("!! dropPreload fail :" + key);
	}

	@Override
	public void play(int gravity, String key, IDaCallback cb, String adtitle, long sParam, long preloadSec, boolean splash) {
		if (5 == gravity || 8 == gravity) {
			// Removed first, so this entry serves only this play; an expired ad is simply dropped.
			TecentRewardAD ad = mMapLoadedReward.remove(key);

			if (ad != null) {
				ad.playCB = cb;
				if (ad.bReady) {
					long elapsedNow = SystemClock.elapsedRealtime();
					// Shows only if more than one second remains before the SDK expiry timestamp,
					// compared with elapsedRealtime; otherwise it falls through to a new load.
					if (elapsedNow < ad.rewardVideoAD.getExpireTimestamp() - 1000) {
						ad.play();
						return;
					}
					log("rewardVideoAd 激励视频广告已过期");
				} else if (ad.bLoading) {
					// Takes over the load in progress: the preload callback is discarded and
					// onVideoCached will call play.
					ad.preloadCB = null;
					ad.playCB = cb;
					return;
				}
			}

			// This load for play is not stored in the map, so isPreloaded and later preloads do
			// not see it.
			ad = new TecentRewardAD(mActivity, key, sParam);
			ad.playCB = cb;
			ad.load();
		} else {
			cb.onClose(8, "not support", null);
		}
	}

	@Override
	public boolean isPreloaded(int gravity, String key) {
		TecentRewardAD ad = mMapLoadedReward.get(key);
		if (ad != null) {
			// An entry older than preloadExpireSec fails any pending preload with "expire" and is
			// removed.
			if (ad.isExpired(preloadExpireSec)) {
				if (ad.preloadCB != null) {
					ad.preloadCB.onLoadFail("expire");
					ad.preloadCB = null;
				}
				mMapLoadedReward.remove(key);
				log("[false] isPreloaded :" + key + " Expired, remove");
				return false;
			}

			log("[true] isPreloaded :" + key);
			// Logs true even while the ad is still loading; the returned value is bReady.
			return ad.bReady;
		}
		return false;
	}

	@Override
	public void onRestart() {
		// Detaches every pending callback without stopping loads, so events that arrive afterwards
		// report to no one.
		for (Map.Entry<String, TecentRewardAD> entry : mMapLoadedReward.entrySet()) {
			TecentRewardAD ad = entry.getValue();
			if (ad.preloadCB != null) {
				log("onRestart !preloadCB:" + ad.codeId);
				ad.preloadCB = null;
			}
			if (ad.playCB != null) {
				log("onRestart !playCB:" + ad.codeId);
				ad.playCB = null;
			}
		}
	}
}
