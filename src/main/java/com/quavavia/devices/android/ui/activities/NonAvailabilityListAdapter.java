/*
 * Renders each non-availability entry as a row with its start time, end time and note, reusing
 * recycled rows through an ActivityViewHolder kept as the view's tag. Rows are striped by
 * position, and both dates are formatted by SimpleDateUtil.formatShorterDateAndTime with the
 * adapter's context.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class NonAvailabilityListAdapter extends BaseListAdapter<ParcelableNonAvailability> {

	public NonAvailabilityListAdapter(List<ParcelableNonAvailability> dataSource, Context appContext) {
		super(dataSource, appContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ActivityViewHolder holder;
		// Views are looked up only when a row is first inflated. A recycled row hands back its
		// holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.non_availability_list_item, null);

			holder = new ActivityViewHolder();

			holder.availabilityFromTimeText = (TextView) convertView.findViewById(R.id.availability_from_time_text);
			holder.availabilityToTimeText = (TextView) convertView.findViewById(R.id.availability_to_time_text);
			holder.availabilityNoteText = (TextView) convertView.findViewById(R.id.availability_note_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ActivityViewHolder) convertView.getTag();
		}

		// Set on every call so that a recycled row takes the stripe of its new position: even rows
		// are tinted and odd rows are white.
		if ((position % 2) == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		ParcelableNonAvailability nonAvailability = getItem(position);
		

		holder.availabilityFromTimeText.setText(SimpleDateUtil.formatShorterDateAndTime(context,nonAvailability.getFromDate()));
		holder.availabilityToTimeText.setText(SimpleDateUtil.formatShorterDateAndTime(context,nonAvailability.getToDate()));
		// The note is shown as given, without shortening.
		holder.availabilityNoteText.setText(nonAvailability.getNote());

		return convertView;
	}

	

	class ActivityViewHolder {
		TextView availabilityFromTimeText;
		TextView availabilityToTimeText;
		TextView availabilityNoteText;

	}


}
