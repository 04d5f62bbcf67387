package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * About screen of the menus and the login screen: the app's name and version, the signed-in login
 * and server, and a button to the info screen.
 */
public class AboutMobiworkActivity extends BaseActivity {

	@Override
	protected void createUI() {
		title = getResources().getString(R.string.about_mobiwork_title);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		TextView text = new TextView(this);
		StringBuilder about = new StringBuilder(getApplicationInfo().loadLabel(getPackageManager()));
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			about.append("\n").append(info.versionName).append(" (").append(info.versionCode).append(")");
		} catch (Exception e) {
			logService.error(AboutMobiworkActivity.class.getName(), "no package info", e);
		}
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		if (application.getServerIp() != null) {
			about.append("\n").append(application.getServerIp());
		}
		text.setText(about);
		layout.addView(text);
		Button info = new Button(this);
		info.setText(R.string.info_title);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutMobiworkActivity.this, InfoActivity.class));
			}
		});
		layout.addView(info);
		setContentView(layout);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
	}
}
