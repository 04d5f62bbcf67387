/*
 * Fills the custom title bar of the given activity: sets its title text and wires the home icon to
 * return to the main screen. Each view is looked up by id and skipped if the layout lacks it, so
 * calling these on a screen without that bar does nothing.
 */
package com.quavavia.devices.android.ui.controls;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUIStorage;
import com.quavavia.devices.android.ui.activities.MainActivity;

public class TitleControl {

	/**
	 * Only the text is used; uiStorage and screenPosition are not read.
	 */
	public void setTitleContent(final Activity activity, String titleString, ParcelableUIStorage uiStorage, int screenPosition) {
		TextView title = (TextView) activity.findViewById(R.id.mobiworkTitle);
		if (title != null) {
			title.setText(titleString);
		}
	}

	public void setHomeIcon(final Activity activity) {

		// Always assume we're using the custom title bar.
		ImageView iconHome = (ImageView) activity.findViewById(R.id.icon_home);
		if (iconHome != null) {
			iconHome.setVisibility(View.VISIBLE);
			iconHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Go back to the main activity, clearing the activities
					// above it.
					Intent intent = new Intent(activity.getApplicationContext(),
							MainActivity.class);
					// setFlags replaces any flags, leaving only CLEAR_TOP, which closes the
					// screens above an existing main screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
			});
		}
	}

	public void setNoTitle() {
	}

}
