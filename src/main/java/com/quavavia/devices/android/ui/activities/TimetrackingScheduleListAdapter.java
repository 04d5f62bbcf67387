package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;

import java.util.List;

/**
 * The list adapter for the Timetracking schedule items.
 *
 */
public class TimetrackingScheduleListAdapter extends BaseListAdapter<ParcelableActivity> {
	
	
	/**
	 * The constructor
	 * @param aList -- the list of activities
	 */
	public TimetrackingScheduleListAdapter(List<ParcelableActivity> aList, Context context) {
		super(aList, context);
	}
	
	/* A overridden method from BaseListAdapter for the list view. */
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityViewHolder holder;
		if (convertView == null) {
			// Each row is inflated once and its views are cached in the tag, so a recycled row
			// skips the lookups.
			convertView = inflater.inflate(R.layout.tt_schedule_list_item, null);
			holder = new ActivityViewHolder();			
			holder.activityTimeText = (android.widget.TextView)convertView.findViewById(R.id.activity_time_text);
			holder.activityDurationText = (android.widget.TextView)convertView.findViewById(R.id.activity_duration_text);
			holder.activityTitleText = (android.widget.TextView)convertView.findViewById(R.id.activity_title_text);
			holder.activityLocText = (android.widget.TextView)convertView.findViewById(R.id.activity_loc_text);	
			holder.activityActionView = (android.widget.ImageView)convertView.findViewById(R.id.tt_action_img);		
			convertView.setTag(holder);
		} else {
			holder = (ActivityViewHolder)convertView.getTag();
		}
		
		final ParcelableActivity aop = getItem(position);
		
		// The short title is set first so the custom-entry branch below can replace it.
		holder.activityTitleText.setText(aop.getShortTitleText(convertView.getContext()));
		
		final String addrText = aop.getAddressText(convertView.getContext());
		// A null or whitespace-only address hides the location line. Both branches set visibility
		// because rows are recycled.
		if (addrText != null && addrText.trim().length() > 0) {
			holder.activityLocText.setText(addrText);
			holder.activityLocText.setVisibility(View.VISIBLE);
		} else {
			holder.activityLocText.setVisibility(View.GONE);
		}
		
		// check start time
		if (aop.getStartTime() == 0 && aop.getActivityTypeId() == 3) {	
			// custom time track entry without a start time
			holder.activityTitleText.setText(aop.getCustomActivityTypeName());
			// This branch covers type 3 entries with no start time. The custom type name replaces
			// the title, and time and duration are hidden because there is no start to show.
			holder.activityActionView.setImageDrawable(convertView.getResources().getDrawable(R.drawable.tab_custom_active));
			holder.activityTimeText.setVisibility(View.GONE);
			holder.activityDurationText.setVisibility(View.GONE);			
		} else if (aop.isPlanned()) {			
			// Planned entries show their scheduled time and duration. Both views are made visible
			// again because a recycled row may have hidden them in the custom branch.
			holder.activityActionView.setImageDrawable(convertView.getResources().getDrawable(R.drawable.schedule));		
			final String atText = aop.getTimeText(context);
			final String dText = aop.getDurationText(context);
			holder.activityTimeText.setText(atText + "");
			holder.activityDurationText.setText(dText);		
			holder.activityTimeText.setVisibility(View.VISIBLE);
			holder.activityDurationText.setVisibility(View.VISIBLE);
		} else {
			// Any other entry clears the icon, time and duration, since a recycled row may still
			// hold another entry's values or hidden state.
			holder.activityActionView.setImageDrawable(null);
			holder.activityTimeText.setText("");
			holder.activityDurationText.setText("");
			holder.activityTimeText.setVisibility(View.VISIBLE);
			holder.activityDurationText.setVisibility(View.VISIBLE);
		} 
		
		return convertView;
	}
	
	
	/* the class to hold the display elements for the activity item view. */
	class ActivityViewHolder {
		// activity fields
		android.widget.TextView activityTitleText;
		android.widget.TextView activityDurationText;		
		android.widget.TextView activityLocText;
		android.widget.TextView activityTimeText;		
		android.widget.ImageView activityActionView;
	}

}
