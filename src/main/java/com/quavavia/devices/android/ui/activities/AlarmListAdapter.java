/*
 * Draws each alarm row. getView reuses the AlarmViewHolder of a recycled row when one is passed
 * in. It fills the row with the alarm message shortened to 40 characters by StringUtil, the
 * created date and time on two lines, and a status icon picked by status id.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class AlarmListAdapter extends BaseListAdapter<ParcelableAlarm> {
	private Integer statusImages[];

	public AlarmListAdapter(List<ParcelableAlarm> values, Context context) {
		super(values, context);

		// Indexed by getAlarmStatusTypeId and covering ids 0 to 3: id 2 shows the acknowledged
		// icon, and ids 0, 1 and 3 show the new icon.
		statusImages = new Integer[4];
		statusImages[0] = R.drawable.alarm_new;
		statusImages[1] = R.drawable.alarm_new;
		statusImages[2] = R.drawable.alarm_acknowledged;
		statusImages[3] = R.drawable.alarm_new;
	}
	
	class AlarmViewHolder {
		TextView alarmDate;
		TextView alarmText;
		ImageView alarmStatus;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmViewHolder holder;
		ParcelableAlarm item = getItem(position);

		// A row is inflated only when there is nothing to recycle; its looked-up views are cached
		// in the tag so later reuse skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.alarm_list_item, null);
			holder = new AlarmViewHolder();
			holder.alarmDate = (TextView) convertView.findViewById(R.id.alarm_item_date);
			holder.alarmText = (TextView) convertView.findViewById(R.id.alarm_item_message);
			holder.alarmStatus = (ImageView) convertView.findViewById(R.id.alarm_item_status);
			convertView.setTag(holder);
		} else {
			holder = (AlarmViewHolder) convertView.getTag();
		}

		holder.alarmText.setText(StringUtil.shortenString(item.getAlarmMessage(), 40));
		holder.alarmDate.setText(SimpleDateUtil.formatShorterDate(context,item.getCreatedDate()) + "\n" + SimpleDateUtil.formatTime(context,item.getCreatedDate()));
		holder.alarmStatus.setImageDrawable(context.getResources().getDrawable(statusImages[item.getAlarmStatusTypeId()]));
		return convertView;
	}
}
