/*
 * Tests AppInstallTask against files placed where AppDownloadTask.getAppPath points. A real APK
 * should make start launch the system package installer through a content URI. A missing file or a
 * non-APK file should fail with -101 or -102, and onDownloadSuccess should report the path. The
 * activity is built first so that XFramework has a context and there is an activity whose started
 * intents can be read.
 */
package com.sf.flat.dl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sf.flat.MainActivity;
import com.sf.flat.Recorder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInstallTaskTest {
	private MainActivity activity;
	private final Recorder listener = new Recorder();

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Puts a copy of the build's resource APK, a real APK, where the app keeps the one named by path. */
	private static File downloadApk(String path) throws Exception {
		File file = new File(AppDownloadTask.getAppPath(path));
		// Paths with a subfolder, such as other/tool.apk, need their parent folders created before
		// the copy.
		file.getParentFile().mkdirs();
		// The source path is relative to the working directory, so the test needs the build's
		// packaged resources and must run from the module root.
		Files.copy(new File("target/resources.apk").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	@Test
	public void installStartsTheSystemInstaller() throws Exception {
		for (String path : new String[] { "game.apk", "other/tool.apk" }) {
			downloadApk(path);
			new AppInstallTask("com.sf.flat", path, listener).start();
			// Idling lets any work that start posted to the main thread run before the started
			// intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			// The URI is the provider authority followed by apps/ and the relative path, so a
			// subfolder such as other/ stays in the URI.
			assertEquals("content://com.ga.count.and.fileProvider/apps/" + path, intent.getData().toString());
			assertEquals("application/vnd.android.package-archive", intent.getType());
			// Exactly NEW_TASK plus read permission on the URI, with no other flags.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
		}
		// A successful start is expected to call no listener method.
		assertEquals(asList(), listener.events);
	}

	@Test
	public void installFailsOnAMissingOrBrokenFile() throws Exception {
		File text = new File(AppDownloadTask.getAppPath("text.apk"));
		text.getParentFile().mkdirs();
		Files.write(text.toPath(), "no apk".getBytes());
		new AppInstallTask("p", "missing.apk", listener).start();
		new AppInstallTask("p", "text.apk", listener).start();
		shadowOf(Looper.getMainLooper()).idle();
		// Failures are expected in call order: the missing file gives -101 not exists, and the
		// text file gives -102 file error!!, after which the broken file is deleted.
		assertEquals(asList("failed p -101 not exists", "failed p -102 file error!!"), listener.events);
		assertFalse(text.exists());
	}

	@Test
	public void downloadSuccessHandsOnThePath() throws Exception {
		File apk = downloadApk("game.apk");
		// Called directly without start. The listener is expected to get the full path under
		// filesDir, and the APK is expected to be removed afterwards.
		new AppInstallTask("p", "game.apk", listener).onDownloadSuccess();
		assertEquals(asList("success p " + apk.getPath()), listener.events);
		assertFalse(apk.exists());
	}
}
