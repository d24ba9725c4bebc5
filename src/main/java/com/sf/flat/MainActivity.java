/*
 * Launcher activity that stores itself in a static field and gives the application context to
 * XFramework. It then makes an empty FrameLayout its whole content view and passes both to
 * DAManager, which creates and binds the ad delegate. On restart it forwards the event to that
 * delegate.
 */
package com.sf.flat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sf.flat.da.DAManager;
import com.sf.flat.support.utils.LogHelper;
import com.sf.flat.support.utils.XFramework;

public class MainActivity extends Activity {
	private static MainActivity sMainActivity;

	public static MainActivity getMainActivity() {
		return sMainActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sMainActivity = this;
		// XFramework must hold a context before anything calls getApplicationContext or
		// getDeviceUUID, because both read its static field.
		XFramework.init(getApplicationContext());
		FrameLayout bannerParent = new FrameLayout(this);
		setContentView(bannerParent);
		DAManager.getInstance().start(this, bannerParent);
		LogHelper.log("MainActivity started, tencent inited: " + DAManager.getInstance().getDelegate().hasInited());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DAManager.getInstance().getDelegate().onRestart();
	}
}
