package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.widget.AndroidAdmin;

/**
 * Shown after the backend turned the device administrator on or off: the app's name and whether
 * it is device administrator now.
 */
public class AboutDigiTrackELActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		boolean admin = policyManager.isAdminActive(new ComponentName(this, AndroidAdmin.class));
		TextView status = new TextView(this);
		status.setPadding(24, 24, 24, 24);
		status.setText(getApplicationInfo().loadLabel(getPackageManager()) + ": device admin "
				+ getResources().getString(admin ? R.string.general_on : R.string.general_off));
		setContentView(status);
	}
}
