package com.quavavia.devices.android.extension;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs an APK (a software update) through the PackageInstaller and reports the outcome to the
 * OnInstalledPackaged listener with the package manager's codes: 1 (INSTALL_SUCCEEDED) on
 * success, else the negated PackageInstaller status. When the system wants the user to confirm,
 * its confirmation screen is shown first.
 */
public class ApplicationManager {
	private static final String LOG_TAG = ApplicationManager.class.getName();
	private static final LogService logService = AndroidLogFactory.getLogService();
	private static final String ACTION_INSTALL_RESULT = ApplicationManager.class.getName() + ".INSTALL_RESULT.";
	public static final int INSTALL_SUCCEEDED = 1;

	private final Context context;
	private OnInstalledPackaged onInstalledPackaged;

	// The exceptions are declared for the callers, which handle them.
	public ApplicationManager(Context context) throws SecurityException, NoSuchMethodException {
		this.context = context;
	}

	public void setOnInstalledPackaged(OnInstalledPackaged onInstalledPackaged) {
		this.onInstalledPackaged = onInstalledPackaged;
	}

	public void installPackage(Uri packageUri) throws IOException {
		PackageInstaller installer = context.getPackageManager().getPackageInstaller();
		int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
		PackageInstaller.Session session = installer.openSession(sessionId);
		try {
			try (InputStream in = context.getContentResolver().openInputStream(packageUri);
				 OutputStream out = session.openWrite("package", 0, -1)) {
				byte[] buffer = new byte[65536];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				session.fsync(out);
			}
			String action = ACTION_INSTALL_RESULT + sessionId;
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctx, Intent intent) {
					int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
					if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
						Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
						if (confirm != null) {
							ctx.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
						return;
					}
					context.unregisterReceiver(this);
					logService.info(LOG_TAG, "Install of " + packageUri + " ended with status " + status + " "
							+ intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
					if (onInstalledPackaged != null) {
						onInstalledPackaged.packageInstalled(intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME),
								status == PackageInstaller.STATUS_SUCCESS ? INSTALL_SUCCEEDED : -status);
					}
				}
			}, new IntentFilter(action));
			int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
			PendingIntent result = PendingIntent.getBroadcast(context, sessionId, new Intent(action).setPackage(context.getPackageName()), flags);
			session.commit(result.getIntentSender());
		} catch (IOException | RuntimeException e) {
			session.abandon();
			throw e;
		} finally {
			session.close();
		}
	}
}
