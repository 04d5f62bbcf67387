package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

/**
 * Rows of the offline items that could not be sent: what the item is, when it was made, and the
 * error it failed with.
 */
public class SyncErrorListAdapter extends BaseListAdapter<ParcelableSyncItem> {

	public SyncErrorListAdapter(List<ParcelableSyncItem> items, Context context) {
		super(items, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filledform_list_item, null);
		}
		convertView.setBackgroundColor(context.getResources().getColor(
				position % 2 == 0 ? R.color.action_item_background : R.color.white));
		ParcelableSyncItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.filledform_user_text)).setText(item.getText());
		((TextView) convertView.findViewById(R.id.filledform_date_text)).setText(
				SimpleDateUtil.formatShortDateAndTime(context, item.getDate()));
		String error = "";
		if (item.isFailedToSync()) {
			error = item.getErrorCode() + (item.getErrorMessage() != null ? ": " + item.getErrorMessage() : "");
		}
		((TextView) convertView.findViewById(R.id.filledform_value_text)).setText(error);
		return convertView;
	}
}
