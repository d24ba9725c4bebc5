/*
 * Maps a relative app path to the apps folder under the app's files directory, e.g. game.apk to
 * filesDir/apps/game.apk.
 */
package com.sf.flat.dl;

import com.sf.flat.support.utils.XFramework;

import java.io.File;

public class AppDownloadTask {
	public static String getAppPath(String path) {
		return new File(XFramework.getApplicationContext().getFilesDir(), "apps/" + path).getPath();
	}
}
