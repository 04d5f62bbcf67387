/*
 * List adapter that shows each activity as a row with its actual time span, a duration in
 * parentheses, a title and a fixed icon, reusing row views through a holder kept in the view tag.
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

public class ActivityListAdapter extends BaseListAdapter<ParcelableActivity> {

    public ActivityListAdapter(List<ParcelableActivity> workOrderList, Context context)  {
        super(workOrderList, context);
	}

    public View getView(int position, View convertView, ViewGroup parent) {
    	ActivityViewHolder holder;
        // A new row is inflated only when no recycled view is given; its child views are looked up
        // once and kept in the holder stored as the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_list_item, null);

            holder = new ActivityViewHolder();
            holder.activityTimeText = (TextView) convertView.findViewById(R.id.activity_time_text);
            holder.activityTitleText = (TextView) convertView.findViewById(R.id.activity_title_text);
            holder.image = (ImageView) convertView.findViewById(R.id.activity_img);
            
            convertView.setTag(holder);
        } else {
       	 	// Get the ViewHolder back to get fast access to the TextViews
           	holder = (ActivityViewHolder) convertView.getTag();
        }
        ParcelableActivity activity = getItem(position);
        String timeText = activity.getActualTimeText(convertView.getContext());
        // Duration is actual end minus actual start in milliseconds, so a 90-minute activity gives
        // 5,400,000, which SimpleDateUtil turns into text.
        String durationString = SimpleDateUtil.creationDurationString(activity.getActualEndTime() - activity.getActualStartTime() , context,true, false);
		holder.activityTimeText.setText(timeText + "\n(" + durationString+")");
		holder.activityTitleText.setText(activity.getTitleText(convertView.getContext()));
		// Icon and background are set on every bind, so a recycled row shows the same resume icon
		// and white background as a new one.
		holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.resume));
        convertView.setBackgroundColor(Color.WHITE);
        return convertView;
    }
	
	class ActivityViewHolder {
		TextView activityTimeText;
		TextView activityTitleText;
		ImageView image;
	}
}
