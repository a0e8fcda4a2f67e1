package com.ralmeto.devices.android.extension;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs an APK through the platform PackageInstaller and reports the outcome to the
 * OnInstalledPackaged listener: 1 when the install succeeded, otherwise the installer's failure
 * status as a negative number.
 */
public class ApplicationManager {

	private static final String ACTION_INSTALL_RESULT = "com.ralmeto.devices.android.extension.INSTALL_RESULT";

	private final Context context;
	private final PackageInstaller packageInstaller;
	private OnInstalledPackaged onInstalledPackaged;

	public ApplicationManager(Context context) throws SecurityException, NoSuchMethodException {
		this.context = context;
		this.packageInstaller = context.getPackageManager().getPackageInstaller();
	}

	public void setOnInstalledPackaged(OnInstalledPackaged onInstalledPackaged) {
		this.onInstalledPackaged = onInstalledPackaged;
	}

	/**
	 * Copies the APK into a new install session and commits it. When the system asks the user to
	 * confirm, its confirmation screen is opened.
	 */
	public void installPackage(Uri apkFile) throws IOException {
		PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
		final int sessionId = packageInstaller.createSession(params);
		PackageInstaller.Session session = packageInstaller.openSession(sessionId);
		try {
			InputStream in = context.getContentResolver().openInputStream(apkFile);
			OutputStream out = session.openWrite("package", 0, -1);
			try {
				byte[] buffer = new byte[65536];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				session.fsync(out);
			} finally {
				in.close();
				out.close();
			}

			String action = ACTION_INSTALL_RESULT + "." + sessionId;
			context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctx, Intent intent) {
					int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
					if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
						Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
						if (confirm != null) {
							confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(confirm);
						}
						return;
					}
					ctx.unregisterReceiver(this);
					if (onInstalledPackaged != null) {
						onInstalledPackaged.packageInstalled(intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME),
								status == PackageInstaller.STATUS_SUCCESS ? 1 : -status);
					}
				}
			}, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);

			Intent resultIntent = new Intent(action).setPackage(context.getPackageName());
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			session.commit(pendingIntent.getIntentSender());
		} finally {
			session.close();
		}
	}
}
