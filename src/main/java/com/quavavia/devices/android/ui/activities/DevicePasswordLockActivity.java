package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.quavavia.devices.android.widget.AndroidAdmin;

/**
 * Started when the backend password-locks the device: as device administrator the app locks the
 * screen at once, so the device asks for its password. Without administrator rights it says so.
 */
public class DevicePasswordLockActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (policyManager.isAdminActive(new ComponentName(this, AndroidAdmin.class))) {
			policyManager.lockNow();
		} else {
			Toast.makeText(this, "Device lock needs device administrator rights", Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
