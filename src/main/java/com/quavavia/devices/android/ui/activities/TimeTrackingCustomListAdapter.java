/*
 * List adapter that shows each custom activity type's name, passed through
 * StringUtil.shortenString with a limit of 80, in a tt_custom_list_item row.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;

import java.util.List;

public class TimeTrackingCustomListAdapter extends
		BaseListAdapter<ParcelableCustomActivityType> {

	public TimeTrackingCustomListAdapter(List<ParcelableCustomActivityType> l,
			Context context) {
		super(l, context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CustomItemViewHolder holder;

		// A row is inflated only when there is no recycled view. Its holder is stored as the
		// view's tag, so findViewById runs once per row view.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.tt_custom_list_item,
					null);

			holder = new CustomItemViewHolder();

			holder.customDesc = (TextView) convertView
					.findViewById(R.id.custom_item_desc);

			convertView.setTag(holder);
		} else {
			holder = (CustomItemViewHolder) convertView.getTag();
		}

		ParcelableCustomActivityType customActivityType = this.getItem(position);

		holder.customDesc.setText(StringUtil.shortenString(
				customActivityType.getName(), 80));

		return convertView;
	}

	/**
	 * Caches the description view of one row view for reuse.
	 */
	class CustomItemViewHolder {

		TextView customDesc;

	}
}
