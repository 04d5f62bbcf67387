/*
 * Routes the shared options menu for a screen: onCreateOptionsMenu fills the menu from one
 * resource, and onOptionsItemSelected maps each item to the screen it opens or, for logout, to a
 * confirmation dialog. Both take the calling activity, so a screen forwards its own menu callbacks
 * here, and ids not matched fall back to the activity's own handling.
 */
package com.quavavia.devices.android.ui.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.activities.AboutMobiworkActivity;
import com.quavavia.devices.android.ui.activities.CalendarDayActivity;
import com.quavavia.devices.android.ui.activities.LoginActivity;
import com.quavavia.devices.android.ui.activities.MainActivity;
import com.quavavia.devices.android.ui.activities.NotificationListActivity;
import com.quavavia.devices.android.ui.activities.SettingsActivity;
import com.quavavia.devices.android.ui.activities.ShutdownActivity;
import com.quavavia.devices.android.ui.activities.StandAloneFormListActivity;
import com.quavavia.devices.android.ui.activities.TaskListActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderListActivity;

public class MenuControl {
	/**
	 * Returning true tells Android to show the menu; items in the resource must match the ids
	 * switched on below or they reach the fallback.
	 */
	public boolean onCreateOptionsMenu(Menu menu, final Activity activity) {
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item, final Activity activity) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.menu_mw_home:
			intent = new Intent(activity, MainActivity.class);
			// With CLEAR_TOP, if the target screen is already in the task, the screens above it
			// are closed instead of stacking another copy; the schedule and task entries omit the
			// flag, so each pick of those pushes a new instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			return true;
		case R.id.menu_mw_schedule:
			activity.startActivity(new Intent(activity, CalendarDayActivity.class));
			return true;
		case R.id.menu_mw_workorders:
			intent = new Intent(activity, WorkOrderListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			return true;
		case R.id.menu_mw_tasks:
			activity.startActivity(new Intent(activity, TaskListActivity.class));
			return true;
		case R.id.menu_mw_notifications:
			intent = new Intent(activity, NotificationListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			return true;
		case R.id.menu_mw_forms:
			intent = new Intent(activity, StandAloneFormListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(intent);
			return true;
		case R.id.menu_mw_about:
			intent = new Intent(activity, AboutMobiworkActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(intent);
			return true;
		case R.id.menu_mw_settings:
			intent = new Intent(activity, SettingsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(intent);
			return true;
		case R.id.menu_mw_shutdown:
			intent = new Intent(activity, ShutdownActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(intent);
			return true;
		case R.id.menu_mw_logout:
			// The dialog only asks; nothing changes until Yes is pressed, and the null No listener
			// just dismisses it.
			new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.confirm_logout)
					.setMessage(R.string.confirm_logout_message)
					.setPositiveButton(R.string.general_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Go to the login screen, clearing the
									// activities above it.
									Intent intent = new Intent(activity,
											LoginActivity.class);
									// The login screen is handed logout=1 in its extras, and
									// CLEAR_TOP then closes every screen above an existing login
									// screen in the task.
									intent.putExtra("logout", 1);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									activity.startActivity(intent);
								}
							}).setNegativeButton(R.string.general_no, null)
					.show();

			// True is returned as soon as the dialog is shown, before the user answers.
			return true;
		}

		return activity.onOptionsItemSelected(item);
	}
}
