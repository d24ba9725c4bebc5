/*
 * Drives the Tencent delegate through its public methods against the ad SDK stub. Each test starts
 * a new MainActivity, which inits the delegate, and serves app1's material. The stub posts loads
 * and shows to the main looper, so their callbacks arrive only when idle runs it. The tests
 * therefore place idle between calls to fix the order of the recorded events, which are then
 * checked as Recorder strings.
 */
package com.sf.flat.da;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.sf.flat.MainActivity;
import com.sf.flat.Recorder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DATencentDelegateTest {
	/**
	 * The appInfo the test expects the delegate to build from serve(1)'s material; e.g. productid
	 * '1' gives l 1, pkgurl gives a, packagename gives c and pkgsize gives f. INFO_2 is the same
	 * for serve(2).
	 */
	private static final String INFO_1 = "{\"l\":1,\"a\":\"app1.apk\",\"b\":\"t[3]Corp-app1\",\"c\":\"com.app1\",\"f\":1024}";
	private static final String INFO_2 = "{\"l\":2,\"a\":\"app2.apk\",\"b\":\"t[3]Corp-app2\",\"c\":\"com.app2\",\"f\":1024}";

	private ActivityController<MainActivity> controller;
	private DABaseDelegate delegate;
	private final Recorder cb = new Recorder();

	@Before
	public void start() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		delegate = DAManager.getInstance().getDelegate();
		// Each test begins with app1's material served.
		serve(1);
	}

	/** The ad network serves the material of app{id} to the next load. */
	private static void serve(int id) throws Exception {
		// Written in org.json's lenient form, with unquoted keys and single quotes, which
		// JSONObject accepts.
		ExpressRewardVideoAD.servedMaterial = new JSONObject("{productid:'" + id + "',corporation_name:Corp,txt:T,inner_adshowtype:3,"
				+ "ext:{appname:app" + id + ",packagename:com.app" + id + ",pkgurl:app" + id + ".apk,pkgsize:1024}}");
	}

	private static void idle() {
		// Runs every task posted to the main looper so far; the stub delivers its callbacks there.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void preloadAnswersTheServedAppInfo() throws Exception {
		delegate.preload(5, "pos1", cb, "", 0);
		idle();
		// From here, loads receive app2's material, so the gravity 8 load of pos2 should report
		// INFO_2.
		serve(2);
		delegate.preload(8, "pos2", cb, "", 0);
		idle();
		// pos1 is already preloaded, so this second preload is expected to answer loaded null
		// rather than INFO_1. Gravity 3 is expected to be refused with not support.
		delegate.preload(5, "pos1", cb, "", 0);
		delegate.preload(3, "pos3", cb, "", 0);
		// An empty key is expected to fail with empty posId, the same text the stub's loadAD
		// reports, once for each call.
		delegate.preload(5, "", cb, "", 0);
		idle();
		delegate.preload(5, "", cb, "", 0);
		idle();
		assertEquals(asList("loaded " + INFO_1, "loaded " + INFO_2, "loaded null", "load failed not support", "load failed empty posId",
				"load failed empty posId"), cb.events);
	}

	@Test
	public void playShowsAPreloadedAdOrLoadsOne() throws Exception {
		delegate.preload(5, "pos1", new Recorder(), "", 0);
		idle();
		// pos1 was preloaded with a separate Recorder, so cb only sees play events: started, then
		// close code 2 with an empty message and INFO_1.
		delegate.play(5, "pos1", cb, "", 0, 0, false);
		idle();
		// pos2 was not preloaded, so play has to load it with app1's material. The sParam 7 is
		// expected under key S in the custom data that the stub stores.
		delegate.play(8, "pos2", cb, "", 7, 0, false);
		idle();
		assertEquals(7, new JSONObject(ExpressRewardVideoAD.options.customData).getLong("S"));
		// Gravity 3 is expected to close with code 8, and an empty key with code 7; both have a
		// null appInfo.
		delegate.play(3, "pos3", cb, "", 0, 0, false);
		delegate.play(5, "", cb, "", 0, 0, false);
		idle();
		assertEquals(asList("started", "closed 2  " + INFO_1, "started", "closed 2  " + INFO_1, "closed 8 not support null",
				"closed 7 empty posId null"), cb.events);
	}

	@Test
	public void isPreloadedUntilTheAdExpires() throws Exception {
		delegate.preload(5, "pos1", cb, "", 0);
		// The load callbacks have not run before idle, so the ad does not count as preloaded yet.
		assertFalse(delegate.isPreloaded(5, "pos1"));
		idle();
		assertTrue(delegate.isPreloaded(5, "pos1"));

		// Re-init with 0 valid minutes sets the expiry span to 0 seconds. After the 5 ms sleep,
		// the pos2 load is expected to count as expired and to report load failed expire, with no
		// idle needed.
		delegate.init(controller.get(), 0, 0, null, null);
		delegate.preload(5, "pos2", cb, "", 0);
		Thread.sleep(5);
		assertFalse(delegate.isPreloaded(5, "pos2"));
		assertEquals(asList("loaded " + INFO_1, "load failed expire"), cb.events);
	}

	@Test
	public void dropPreloadForgetsTheAd() {
		delegate.preload(5, "pos1", cb, "", 0);
		idle();
		// Dropping a preloaded ad is expected to make isPreloaded false at once.
		delegate.dropPreload(5, "pos1");
		assertFalse(delegate.isPreloaded(5, "pos1"));
	}

	@Test
	public void restartLetsWaitingCallbacksGo() {
		delegate.preload(5, "pos1", cb, "", 0);
		// Pause, stop and restart call MainActivity.onRestart, which forwards to the delegate. The
		// test expects cb to have received nothing, even after idle.
		controller.pause().stop().restart();
		idle();
		assertEquals(asList(), cb.events);
	}
}
