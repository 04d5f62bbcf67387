/*
 * Drives the long-press menu for a work order: onCreateContextMenu inflates the items, and
 * onContextItemSelected sends each to a helper that starts a screen with the work order, or one of
 * its parts, in the extras. The helpers are public and usable on their own; each builds one intent
 * and starts it from the given activity, with no state kept between calls.
 */
package com.quavavia.devices.android.ui.controls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.activities.ActivityAddActivity;
import com.quavavia.devices.android.ui.activities.CustomerActivity;
import com.quavavia.devices.android.ui.activities.FormListActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderEditActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderInstalledProductActivity;
import com.quavavia.devices.android.ui.activities.WorkOrderNotesActivity;

public class WorkOrderContextMenuControl {

	/**
	 * v and menuInfo are not read, so the same menu appears for every view registered for it.
	 */
	public void onCreateContextMenu(final Activity activity, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.wo_context_menu, menu);

	}

	public boolean onContextItemSelected(final Activity activity, MenuItem item, ParcelableWorkOrder workorder) {
		switch (item.getItemId()) {
		case R.id.cmenu_wo_view:
			viewWorkOrder(activity, workorder, false);
			return true;
		case R.id.cmenu_wo_directions:
			viewDirections(activity, workorder);
			return true;
		case R.id.cmenu_wo_edit:
			editWorkOrder(activity, workorder);
			return true;
		case R.id.cmenu_wo_notes:
			viewWorkOrderNotes(activity, workorder);
			return true;
		case R.id.cmenu_wo_customer:
			viewWorkOrderCustomer(activity, workorder);
			return true;
		}

		// Unknown ids also return true, so the system treats them as handled and does not pass
		// them on.
		return true;
	}

	public void editWorkOrder(final Activity activity, ParcelableWorkOrder workorder) {
		Intent intent = new Intent(activity, WorkOrderEditActivity.class);
		// A null work order still opens the edit screen, just without the workOrder extra; the
		// other helpers skip their extra the same way.
		if (workorder != null) {
			intent.putExtra("workOrder", workorder);
		}
		activity.startActivity(intent);
	}

	// Send the workorder as an extra
	public void viewWorkOrder(final Activity activity, ParcelableWorkOrder workorder, boolean isWODirtyFlag) {
		Intent intent = new Intent(activity, WorkOrderActivity.class);
		if (workorder != null) {
			intent.putExtra("workOrder", workorder);
		}
		
		// The dirty extra is only ever added as true, so the receiving screen finds it absent when
		// the flag is false.
		if(isWODirtyFlag)
			intent.putExtra("workOrderDirty", true);
		
		activity.startActivity(intent);
	}

	public void viewWorkOrderCustomer(final Activity activity, ParcelableWorkOrder workorder) {
		Intent intent = new Intent(activity, CustomerActivity.class);
		if (workorder != null) {
			// Only the customer is passed, under the key customer, not the whole work order.
			intent.putExtra("customer", workorder.getCustomer());
		}
		activity.startActivity(intent);
	}

	public void viewWorkOrderNotes(final Activity activity, ParcelableWorkOrder workorder) {
		Intent intent = new Intent(activity, WorkOrderNotesActivity.class);
		if (workorder != null) {
			intent.putExtra("workOrder", workorder);
		}
		activity.startActivity(intent);
	}

	public void viewWorkOrderEquipment(final Activity activity, ParcelableWorkOrder workorder) {
		Intent intent = new Intent(activity, WorkOrderInstalledProductActivity.class);
		if (workorder != null) {
			intent.putExtra("workOrder", workorder);
		}
		activity.startActivity(intent);
	}

	/**
	 * The workorder must not be null here, but its address may be. Destination text is encoded
	 * before it is put into the link.
	 */
	public void viewDirections(final Activity activity, ParcelableWorkOrder workorder) {
		String dest = "";
		if (workorder.getAddress() != null) {
			// Exactly 0.0 for both coordinates is treated as no position, so the encoded street
			// text is sent instead, e.g. 1 Main St becomes 1%20Main%20St.
			if (workorder.getAddress().getLatitude() == 0.0
					&& workorder.getAddress().getLongitude() == 0.0) {
				// Use the address if we have no lat / lon coords
				dest = Uri.encode(workorder.getAddress().getAddress());
			} else {
				// Coordinates go in as lat,lon, e.g. 45.5 and -73.6 give daddr=45.5,-73.6; a null
				// address leaves daddr empty.
				dest = workorder.getAddress().getLatitude() + ","
						+ workorder.getAddress().getLongitude();
			}
		}
		// If no installed app can open this link, startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse("http://maps.google.com/maps?daddr=" + dest));
		activity.startActivity(intent);
	}

	public void viewProperties(final Activity activity, ParcelableWorkOrder workorder) {
		Intent intent = new Intent(activity, FormListActivity.class);
		if (workorder != null) {
			intent.putExtra("workOrder", workorder);
		}
		activity.startActivity(intent);
	}

	public void addActivity(final Activity activity, ParcelableWorkOrder workorder) {
		Intent intent = new Intent(activity, ActivityAddActivity.class);
		if (workorder != null) {
			intent.putExtra("workOrder", workorder);
		}

		// The appointment flag is set on every call, with or without a work order.
		intent.putExtra("appointment", true);
		activity.startActivity(intent);
	}
}
