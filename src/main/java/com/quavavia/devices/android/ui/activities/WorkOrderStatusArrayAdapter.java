/*
 * String ArrayAdapter; resourceId reaches ArrayAdapter as the layout and textViewResourceId as the
 * text view id.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.widget.ArrayAdapter;

public class WorkOrderStatusArrayAdapter extends ArrayAdapter<String> {
	
	public WorkOrderStatusArrayAdapter(int textViewResourceId, Context context, int resourceId) {
		super(context, resourceId, textViewResourceId);
		
	}
	
}
