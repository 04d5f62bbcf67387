/*
 * Adapter that renders a list of work-order activities, reusing recycled rows through a view
 * holder kept in each row's tag. An activity with a recorded actual start shows its actual time,
 * date and duration. Any other activity shows its planned ones. The current activity gets the stop
 * icon and all others the activity icon.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class WorkOrderActivityListAdapter extends BaseListAdapter<ParcelableActivity> {
    
	public WorkOrderActivityListAdapter(List<ParcelableActivity> list, Context context) {
        super(list, context);
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent){       	
    		ActivityViewHolder holder;    	
            if(view == null){
                    view = inflater.inflate(R.layout.wo_activity_list_item, null);
                    holder = new ActivityViewHolder();

                    holder.activityTimeText = (TextView) view.findViewById(R.id.activity_time_text);
                    holder.activityTitleText = (TextView) view.findViewById(R.id.activity_title_text);
                    holder.activityUserText = (TextView) view.findViewById(R.id.activity_user_text);
                    holder.image = (ImageView) view.findViewById(R.id.activity_img);
                    view.setTag(holder);
            } else{
                    holder = (ActivityViewHolder) view.getTag();
            }
            ParcelableActivity activity = getItem(position);
            
            
            // An actual start greater than 0 selects the actual values. The duration passed on is
            // end minus start, so start 1000 and end 4600 pass 3600.
            if (activity.getActualStartTime() > 0) {
            	String startTime = activity.getActualTimeText(view.getContext());
            	String durationString = SimpleDateUtil.creationDurationString(activity.getActualEndTime() - activity.getActualStartTime(), context, true, false);
            	
            	// The time cell holds the start time, then a line break and the duration in
            	// parentheses.
            	holder.activityTimeText.setText(
            			startTime + "\n(" + durationString + ")"
            			);
                                
                holder.activityTitleText.setText(activity.getActualDateText(context));
                holder.activityUserText.setText(activity.getUserName());
                
            } else {
            	String startTime = activity.getTimeText(context);
            	// The planned branch takes its duration from the planned end minus the planned
            	// start in the same way.
            	String durationString = SimpleDateUtil.creationDurationString(activity.getEndTime() - activity.getStartTime(), context, true, false);
            	
                holder.activityTitleText.setText(activity.getPlannedDateText(context));
            	holder.activityTimeText.setText(
            			startTime + "\n(" + durationString + ")"
            			);
                holder.activityUserText.setText(activity.getUserName());
            }
            
            if (activity.isCurrentActivityFlag()) {
            	holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.stop));
            } else {
            	holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.activity));
            }
            
            // Reset on every call so that recycled rows all share the same white background.
            view.setBackgroundColor(Color.WHITE);
            
            return view;
    }

	/**
	 * Caches the row's child views so that getView avoids a findViewById lookup for recycled rows.
	 */
	class ActivityViewHolder {
            TextView activityTitleText;
            TextView activityTimeText;
            TextView activityUserText;
            ImageView image;
    }
	
}
