/*
 * Builds rows for a list of ParcelableActivity items, keeping a view holder in each row's tag.
 * Each row shows the short title, and shows the address line only when the address is not blank.
 * An activity with a positive actual start time also gets an icon, its actual time text, and its
 * rounded actual duration formatted by SimpleDateUtil. The completed icon is used when the actual
 * end time is positive too, and the timetracking icon when only the start is.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

/**
 * The list adapter for the Timetracking events and goals.
 *
 */
public class TimetrackingListAdapter extends BaseListAdapter<ParcelableActivity> {
	
	
	/**
	 * The constructor
	 * @param aList -- the list of activities
	 */
	public TimetrackingListAdapter(List<ParcelableActivity> aList, Context context) {
		super(aList, context);
	}
	
	/* A overridden method from BaseListAdapter for the list view. */
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityViewHolder holder;
		// Only a new row is inflated and has its five views looked up. A recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tt_list_item, null);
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
		
		holder.activityTitleText.setText(aop.getShortTitleText(convertView.getContext()));
		
		final String addrText = aop.getAddressText(convertView.getContext());
		// Null, empty and whitespace-only addresses hide the location line. For example, "  "
		// trims to an empty string and is hidden.
		if (addrText != null && addrText.trim().length() > 0) {
			holder.activityLocText.setText(addrText);
			holder.activityLocText.setVisibility(View.VISIBLE);
		} else {
			holder.activityLocText.setVisibility(View.GONE);
		}
		
		// A positive actual start and a positive actual end mark the row as completed. When the
		// actual start is not positive, neither branch runs, and the icon, time and duration views
		// keep whatever they last held.
		if (aop.getActualStartTime() > 0 && aop.getActualEndTime() > 0) {			
			holder.activityActionView.setImageDrawable(convertView.getResources().getDrawable(R.drawable.activity_completed));		
			final String dText = SimpleDateUtil.creationDurationString(aop.getActualDurationRounded(), context, true, false);
			final String atText = aop.getActualTimeText(context);
			holder.activityTimeText.setText(atText + "");
			holder.activityDurationText.setText(dText);
		} else if (aop.getActualStartTime() > 0) {			
			holder.activityActionView.setImageDrawable(convertView.getResources().getDrawable(R.drawable.nav_timetracking));
			final String atText = aop.getActualTimeText(context);
			final String dText = SimpleDateUtil.creationDurationString(aop.getActualDurationRounded(), context, true, false);
			holder.activityTimeText.setText(atText + "");
			holder.activityDurationText.setText(dText);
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
