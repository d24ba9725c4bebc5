/* Stand-in for Tencent's ad SDK, which no registry here serves. */
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

import org.json.JSONObject;

public class ExpressRewardVideoAD {
	/** The material the ad network serves to the next load; whoever plays the network sets it. */
	public static JSONObject servedMaterial;
	/** What the network last received for server-side verification. */
	public static ServerSideVerificationOptions options;

	// where the loaded ad keeps its material: field a, its m, its g, its E
	static class G {
		JSONObject E;
	}

	static class M {
		G g = new G();
	}

	static class A {
		M m = new M();
	}

	private final A a = new A();
	private final String posId;
	private final ExpressRewardVideoAdListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long expireTimestamp;

	public ExpressRewardVideoAD(Context context, String posId, ExpressRewardVideoAdListener listener) {
		this.posId = posId;
		this.listener = listener;
	}

	public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
		ExpressRewardVideoAD.options = options;
	}

	public void loadAD() {
		handler.post(() -> {
			if (GDTADManager.getInstance().appId == null || TextUtils.isEmpty(posId)) {
				listener.onError(new AdError(5004, GDTADManager.getInstance().appId == null ? "SDK not initialized" : "empty posId"));
				return;
			}
			a.m.g.E = servedMaterial;
			expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
			listener.onAdLoaded();
			listener.onVideoCached();
		});
	}

	public long getExpireTimestamp() {
		return expireTimestamp;
	}

	public void showAD(Activity activity) {
		handler.post(() -> {
			listener.onShow();
			listener.onExpose();
			listener.onReward(new HashMap<>());
			listener.onVideoComplete();
			listener.onClose();
		});
	}
}
