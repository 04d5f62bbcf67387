package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quavavia.devices.android.R;

/**
 * Started when the backend lifts the password lock: shown over the lock screen, it tells the user
 * the device is unlocked again and closes when confirmed.
 */
public class DevicePasswordUnLockActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowWhenLocked(true);
		new AlertDialog.Builder(this)
				.setMessage(getApplicationInfo().loadLabel(getPackageManager()) + ": device unlocked")
				.setCancelable(false)
				.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}
}
