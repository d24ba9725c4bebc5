/*
 * Checks a downloaded APK and hands it to the system package installer. start posts to the UI
 * thread, checks that the file exists and parses as a package, then launches an ACTION_VIEW
 * intent. On Android N and later it uses a FileProvider content URI, and on earlier versions a
 * file URI. Each failure reports a negative code to the listener and deletes the file;
 * onDownloadSuccess reports the path and then deletes the file too.
 */
package com.sf.flat.dl;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.sf.flat.MainActivity;
import com.sf.flat.support.utils.LogHelper;
import com.sf.flat.support.utils.UIKit;
import com.sf.flat.support.utils.XFramework;

import java.io.File;

public class AppInstallTask extends AppTask {
	private File _downloadFile;
	private String _pkgName;

	public AppInstallTask(String key, String path, ITaskListener listener) {
		super(key, listener);
		_pkgName = key;
		// The task key also serves as the package name, and the file path comes from
		// AppDownloadTask.getAppPath.
		_downloadFile = new File(AppDownloadTask.getAppPath(path));
	}

	@Override
	public void start() {
		UIKit.post(() -> {
			try {
				// Error codes: -101 for a missing file, -102 for an archive that won't parse, and
				// -100 for any exception.
				if (!_downloadFile.exists()) {
					onInstallError(-101, "not exists");
					return;
				}
				if (!parseApk()) {
					onInstallError(-102, "file error!!");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// From N on, file URIs can't be passed to other apps, so a content URI with
					// read permission is granted instead.
					Uri uri = FileProvider.getUriForFile(
							MainActivity.getMainActivity(), 
							"com.ga.count.and.fileProvider", 
							_downloadFile);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
				} else {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(_downloadFile),
							"application/vnd.android.package-archive");
				}
				MainActivity.getMainActivity().startActivity(intent);
			} catch (Exception e) {
				onInstallError(-100, e.getMessage());
				e.printStackTrace();
			}
		});
	}

	@Override
	public void cancel() {
	}

	/**
	 * The file counts as valid only if PackageManager can read package info from it; the info
	 * itself is only logged.
	 */
	private boolean parseApk() {
		PackageInfo info = XFramework.getApplicationContext().getPackageManager()
				.getPackageArchiveInfo(_downloadFile.getAbsolutePath(), 0);
		if (info != null) {
			LogHelper.log("valid:" + info.packageName + " vName:" + info.versionName + " vCode:" + info.versionCode);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reports first and then deletes the file, so a retry needs a new download.
	 */
	private void onInstallError(int code, String msg) {
		if (taskListener != null)
			taskListener.onFailed(taskId, code, msg);
		_downloadFile.delete();
	}

	/**
	 * The file is deleted right after onSuccess returns, so the listener must use the path within
	 * that call.
	 */
	public void onDownloadSuccess() {
		if (taskListener != null)
			taskListener.onSuccess(taskId, _downloadFile.getPath());
		_downloadFile.delete();
	}
}
