/*
 * Binds each scheduled activity to a row that shows its time and duration, short title, optional
 * location and a 1-based row number. getView reuses a recycled row when one is given, reaching its
 * text views through the ActivityViewHolder stored in the view's tag. It inflates the layout and
 * caches the views only when there is no recycled row.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;

import java.util.List;

public class ScheduleListAdapter extends BaseListAdapter<ParcelableActivity> {

	public ScheduleListAdapter(List<ParcelableActivity> listItems, Context context) {
		super(listItems, context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ActivityViewHolder holder = null;
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.schedule_list_item, null);
			holder = new ActivityViewHolder();	
			holder.activityTimeText = (TextView) convertView.findViewById(R.id.activity_time_text);
			holder.activityTitleText = (TextView) convertView.findViewById(R.id.activity_title_text);
			holder.activityLocText = (TextView) convertView.findViewById(R.id.activity_loc_text);
			holder.activityCountText = (TextView) convertView.findViewById(R.id.activity_count_text);
			
			convertView.setTag(holder);

		} else {
			holder = (ActivityViewHolder) convertView.getTag();
		}
		
		// Even positions get the action item background and odd positions white, which gives
		// striped rows.
		if (position%2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		ParcelableActivity item = getItem(position);
		StringBuilder activityTimeStr = new StringBuilder();
		activityTimeStr.append(item.getTimeText(context));

        // The duration is appended in parentheses after the time only when getDurationText returns
        // non-null, giving "time (duration)"; otherwise the time stands alone.
        String durationStr = item.getDurationText(convertView.getContext());
        if (durationStr != null) {
            activityTimeStr.append(" (").append(durationStr).append(")");
        }
        holder.activityTimeText.setText(activityTimeStr.toString());

		holder.activityTitleText.setText(item.getShortTitleText(convertView.getContext()));

        String locText = item.getCalendarLocText(convertView.getContext());
		// A location that is null, empty or only whitespace hides the location view so the row
		// collapses; otherwise it is shown.
		if(locText != null && locText.trim().length() > 0) {
			holder.activityLocText.setText(locText);
			holder.activityLocText.setVisibility(View.VISIBLE);
		} else {
			holder.activityLocText.setVisibility(View.GONE);
		}
		
		// Positions start at 0, so the first row shows "1".
		holder.activityCountText.setText((position + 1) + "");
		
		return convertView;
	}
	
	/**
	 * Caches the four text views of one row so getView does not search the layout again when the
	 * row is recycled.
	 */
	class ActivityViewHolder {
		TextView activityTimeText;
		TextView activityTitleText;
		TextView activityLocText;
        TextView activityCountText;
	}
}
