/*
 * Builds on-screen rows for a list of time-tracking activities by inflating one row layout per
 * activity into a parent that the caller supplies. createTimeTrackingItemListView walks the list
 * and calls createTimeTrackingItemView with a running 0-based position. Each row is filled with
 * its index, start date, a start–end time span, a duration text and a stop icon. Every row gets
 * the same click listener, so a listener has to tell rows apart from the clicked view itself. A
 * null or empty list gets one blank placeholder view instead of rows.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class TimeTrackingItemListViewUtil {
	//**** LOGGING **********************
    private static final String LOG_TAG = TimeTrackingItemListViewUtil.class.getName();
    private static final LogService Log = AndroidLogFactory.getLogService();
    //**** END LOGGING ******************
	
	public static void createTimeTrackingItemListView(List<ParcelableActivity> activities, ViewGroup parent, Context context, 
			View.OnClickListener onClick) {
		Log.debug(LOG_TAG, "starting sales order list view");		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// A null list and an empty list both take the placeholder branch below.
		if(activities != null && activities.size() > 0) {
			int count = 0;
			for(ParcelableActivity activity : activities){
				// Rows get their 0-based position, so the first activity's hidden index is "0".
				createTimeTrackingItemView(activity, parent, context, onClick, false, count);
				count++;
			}
		}
		else{
			// The placeholder never gets text. It only adds one blank row to the parent.
			TextView nameText = new TextView(context);	
			// The 60 is a raw pixel height, because LayoutParams dimensions are given in pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					 ViewGroup.LayoutParams.MATCH_PARENT, 60);
			nameText.setLayoutParams(params);
			nameText.setPadding(7, 7, 7, 7);
			parent.addView(nameText);				
		}
		Log.debug(LOG_TAG, "end item list view");	
	}
	
	public static void createTimeTrackingItemView(ParcelableActivity activity, ViewGroup parent, Context context, 
			View.OnClickListener onClick, boolean viewForSktItem, int index) {
		Log.debug(LOG_TAG, "starting sales order list view");		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
        // Passing the parent with attachToRoot false lets the row's XML layout params resolve
        // against the parent, while the addView at the end attaches the row exactly once.
        View v = inflater.inflate(R.layout.time_tracking_item_list_item, parent, false);
        TextView itemNumber = (TextView)v.findViewById(R.id.time_tracking_item_index);
        TextView date = (TextView)v.findViewById(R.id.time_tracking_item_date);
        TextView time = (TextView)v.findViewById(R.id.time_tracking_item_time);
        TextView duration = (TextView)v.findViewById(R.id.time_tracking_item_duration);
        ImageView stoppedImage = (ImageView)v.findViewById(R.id.time_tracking_stop_image);
        // The int index becomes its decimal string, for example 3 becomes "3".
        itemNumber.setText(index + "");
        // A start time of zero or less counts as unset, and the date view then keeps whatever text
        // the layout gives it.
        if(activity.getActualStartTime() > 0){
            date.setText(SimpleDateUtil.formatShortDate(context, activity.getActualStartTime()));
        }
        StringBuilder timesb = new StringBuilder();        
        if(activity.getActualStartTime() > 0){
        	timesb.append(SimpleDateUtil.formatTime(context, activity.getActualStartTime()));
        }
        // The separator is always appended. An activity with no times shows " - ", and one with
        // only a start shows the start time followed by " - ".
        timesb.append(" - ");
        if(activity.getActualEndTime() > 0){
        	timesb.append(SimpleDateUtil.formatTime(context, activity.getActualEndTime()));
        }
        // The stop icon marks an activity that has started but has no end yet. INVISIBLE rather
        // than GONE keeps the icon's space, so rows stay aligned.
        if(activity.getActualStartTime() > 0 && activity.getActualEndTime() <= 0){
        	stoppedImage.setVisibility(View.VISIBLE);
        	stoppedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.stop));
        }
        else{
        	stoppedImage.setVisibility(View.INVISIBLE);
        }
        time.setText(timesb.toString());
        
        duration.setText(activity.getActualDurationText(context));  
        // All rows share this one listener instance.
        v.setOnClickListener(onClick);
        parent.addView(v);
	}
}
