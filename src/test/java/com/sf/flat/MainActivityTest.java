/*
 * Builds and sets up MainActivity, then checks that DAManager now holds an inited Tencent
 * delegate, that the ad SDK stub received app id 1000000000, and that the delegate's mActivity
 * field, read through ReflectUtils, is the same activity.
 */
package com.sf.flat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qq.e.comm.managers.GDTADManager;
import com.sf.flat.da.DABaseDelegate;
import com.sf.flat.da.DAManager;
import com.sf.flat.da.DATencentDelegate;
import com.sf.flat.support.utils.ReflectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startInitsAndBindsTheTencentDelegate() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		DABaseDelegate delegate = DAManager.getInstance().getDelegate();
		assertTrue(delegate instanceof DATencentDelegate);
		assertTrue(delegate.hasInited());
		assertEquals("1000000000", GDTADManager.getInstance().appId);
		assertSame(activity, ReflectUtils.getObjectField(delegate, "mActivity"));
	}
}
