package com.ralmeto.devices.android;

import android.content.Context;
import android.net.Uri;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.extension.ApplicationManager;
import com.ralmeto.devices.android.extension.OnInstalledPackaged;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new build of the app and hands it to the installer.
 */
public class UpdateApk {

	private static final String LOG_TAG = UpdateApk.class.getName();

	private final LogService logService = AndroidLogFactory.getLogService();

	private final Context context;
	private final String downloadUrl;

	public UpdateApk(Context context, String downloadUrl) {
		this.context = context;
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Saves the APK at downloadUrl in the app's cache folder, then installs it. A failed download
	 * or install is thrown to the caller.
	 */
	public void updateApk() throws Exception {
		File apkFile = new File(context.getCacheDir(), "update.apk");
		HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
		try {
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
		logService.info(LOG_TAG, "Downloaded " + downloadUrl);

		ApplicationManager manager = new ApplicationManager(context);
		manager.setOnInstalledPackaged(new OnInstalledPackaged() {
			@Override
			public void packageInstalled(String packageName, int returnCode) {
				if (returnCode == 1) {
					logService.info(LOG_TAG, "Install package succeeded");
				} else {
					logService.error(LOG_TAG, "Install package failed: " + returnCode);
				}
			}
		});
		manager.installPackage(Uri.fromFile(apkFile));
	}
}
