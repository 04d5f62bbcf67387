/*
 * Fills a parent view group with one inflated row per activity. Each row shows the actual time
 * text with the elapsed actual duration, the title, a resume icon and an edit icon. A separator
 * layout follows each row. When the list is null or empty, a single padded text view with no text
 * is added instead. The resume click casts the context to TimeTrackingActivity, so callers must
 * pass that activity as the context.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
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

public class ActivityListViewUtil {

	private static final String LOG_TAG = ActivityListViewUtil.class.getName();
	private static final LogService Log = AndroidLogFactory.getLogService();
	
	public static void createActivityListView(List<ParcelableActivity> activities,
			ViewGroup parent, final Context ctx) {
		Log.debug(LOG_TAG, "starting activity list view");

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (activities != null && activities.size() > 0) {

			for (final ParcelableActivity activity : activities) {

				// Passing the parent with attachToRoot false gives the row the parent's layout
				// parameters without attaching it; it is added explicitly once its views and
				// listeners are set up.
				final View convertView = inflater.inflate(
						R.layout.activity_list_item, parent, false);
								
				final TextView timeText = (TextView)convertView.findViewById(R.id.activity_time_text);
				final TextView titleText = (TextView)convertView.findViewById(R.id.activity_title_text);
				final ImageView img = (ImageView)convertView.findViewById(R.id.activity_img);
				final ImageView editImg = (ImageView)convertView.findViewById(R.id.activity_edit_img);
								
				// The duration is the actual end minus the actual start in milliseconds. For
				// example, a start of 1000 and an end of 3601000 give 3600000, one hour.
				timeText.setText(activity.getActualTimeText(ctx) + "\n(" +
						SimpleDateUtil.creationDurationString(activity.getActualEndTime() - activity.getActualStartTime(), ctx, true, false) +
						")");
				titleText.setText(activity.getTitleText(ctx));
				img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.resume));
				// The listener keeps the final loop variable, so each row resumes its own
				// activity.
				img.setOnClickListener(new View.OnClickListener()  {
		    		@Override
		    		public void onClick(View v) {
		    			((TimeTrackingActivity)ctx).resumeActivity(activity);
		    		}
		    	});
				editImg.setOnClickListener(new View.OnClickListener()  {

		    		@Override
		    		public void onClick(View v) {
		    			//Open activity edit page
		    			Intent i = new Intent(ctx, ActivityEditActivity.class);
		        		// The activity is passed as a parcelable extra under the key "activity".
		        		i.putExtra("activity", activity);
		        		ctx.startActivity(i);
		    		}
		    	});
				
				parent.addView(convertView);
				// The two-argument inflate attaches the separator directly to the parent, so one
				// line follows every row, including the last.
				inflater.inflate(R.layout.line, parent);

			}
		}
		else {
			TextView noneText = new TextView(ctx);
			// The row fills the parent's width and is 60 pixels high.
			noneText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60));
			noneText.setPadding(7, 7, 7, 7);
			parent.addView(noneText);
		}
		

		Log.debug(LOG_TAG, "end activity list view");

	}
	
}
