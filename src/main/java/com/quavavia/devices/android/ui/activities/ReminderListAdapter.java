/*
 * Turns each ParcelableReminder into a row of the reminder list, reusing inflated rows through a
 * view holder stored in the view's tag. Each row shows the description passed through
 * shortenString with a limit of 80. It also shows the reminder time as a shorter date and a time
 * on two lines.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class ReminderListAdapter extends BaseListAdapter<ParcelableReminder> {
	
	public ReminderListAdapter(List<ParcelableReminder> reminders, Context context) {
		super(reminders, context);
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		ReminderViewHolder holder;
		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.reminder_list_item, null);

			holder = new ReminderViewHolder();
			holder.alarmDate = (TextView) view.findViewById(R.id.reminder_item_date);
			holder.alarmText = (TextView) view.findViewById(R.id.reminder_item_message);
			
			view.setTag(holder);
		} else {
			holder = (ReminderViewHolder) view.getTag();
		}

		ParcelableReminder aReminder = getItem(position);
		holder.alarmText.setText(StringUtil.shortenString(aReminder.getDescription(), 80));		  
        holder.alarmDate.setText(SimpleDateUtil.formatShorterDate(context, aReminder.getReminderTime())+"\n"+SimpleDateUtil.formatTime(context, aReminder.getReminderTime()));

		return view;
	}

	/**
	 * Caches the two text views of one row.
	 */
	class ReminderViewHolder {
		TextView alarmDate;
		TextView alarmText;
	}
}
