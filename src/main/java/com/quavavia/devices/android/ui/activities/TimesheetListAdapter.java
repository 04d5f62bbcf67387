/*
 * Builds each row of the timesheet list from a ParcelableTimesheet. Recycled row views are reused
 * through a view holder stored in the view's tag. Each row shows the time with an optional
 * duration, the entry type, content formatted with the distance code supplied by the activity, and
 * the 1-based position.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;

import java.util.List;

/**
 * The list adapter for a timesheet list.
 *
 */
public class TimesheetListAdapter extends BaseListAdapter<ParcelableTimesheet> {
	
	/* The code for the distance type. */
	private int distanceTypeId = 2;

	/**
	 * The constructor
	 * @param aList -- the list of timesheet entries
	 */
	public TimesheetListAdapter(List<ParcelableTimesheet> aList, Context context, int distanceTypeId) {
		super(aList, context);
		// The constructor value always replaces the field's default of 2. The activity itself
		// passes 2 when no distance setting is known.
		this.distanceTypeId = distanceTypeId;
	}
	
	/* A overridden method from BaseListAdapter for the list view. */
	public View getView(int position, View convertView, ViewGroup parent) {
		TimesheetViewHolder holder;
		// Only a new row is inflated and has its four text views looked up. A recycled row reads
		// its holder back from the tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.timesheet_list_item, null);
			holder = new TimesheetViewHolder();
			
			holder.timesheetTimeText = (android.widget.TextView)convertView.findViewById(R.id.timesheet_time_text);
			holder.timesheetTypeText = (android.widget.TextView)convertView.findViewById(R.id.timesheet_type_text);
			holder.timesheetGistText = (android.widget.TextView)convertView.findViewById(R.id.timesheet_gist_text);
			holder.timesheetCountText = (android.widget.TextView)convertView.findViewById(R.id.timesheet_count_text);
			
			convertView.setTag(holder);
		} else {
			holder = (TimesheetViewHolder)convertView.getTag();
		}
		
		final ParcelableTimesheet aop = getItem(position);
		
		StringBuilder buffy = new StringBuilder();
		buffy.append(aop.getTimeText(context));
		String durationText = aop.getDurationText(context);
		// A time text T and duration D give "T (D)". When the duration is null, only T is shown.
		if (durationText != null) {
			buffy.append(" (" + durationText + ")");
		}
		holder.timesheetTimeText.setText(buffy.toString());
		holder.timesheetTypeText.setText(aop.getType(convertView.getContext()));
		// The content text depends on distanceTypeId, so the same entry can read differently under
		// another distance code.
		String content = aop.getContent(context, distanceTypeId);
		holder.timesheetGistText.setText(content);
		// The count is 1-based, so the row at position 0 shows "1".
		holder.timesheetCountText.setText((position + 1) + "");
		
		return convertView;
	}
	
	/* the class to hold the display elements for the timesheet item view. */
	class TimesheetViewHolder {			
		android.widget.TextView timesheetTimeText;		
		android.widget.TextView timesheetTypeText;
		android.widget.TextView timesheetGistText;		
		android.widget.TextView timesheetCountText;
	}

}
