/*
 * Adapts a list of ParcelableTask items to list rows showing the description, task id and status
 * text. Row views are reused through a view holder stored in each view's tag, and sort orders the
 * items with ParcelableTaskComparator.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskComparator;

import java.util.Collections;
import java.util.List;

public class TaskListAdapter extends BaseListAdapter<ParcelableTask> {

	private Integer[] statusImages = {R.drawable.alarm_new, R.drawable.alarm_new, R.drawable.alarm_acknowledged};
	
	public TaskListAdapter(List<ParcelableTask> listItems, Context context) {
		
		super(listItems, context);

	}
	
	@Override
	public void sort() {
		
        Collections.sort(listItems, new ParcelableTaskComparator());
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TaskViewHolder holder;

		// A new row is inflated and its holder cached in the tag. Recycled rows reuse that holder
		// and skip the findViewById lookups.
		if(convertView == null) {
			
			convertView = inflater.inflate(R.layout.task_list_item, null);
			
			holder = new TaskViewHolder();
			
			holder.taskDesc = (TextView) convertView.findViewById(R.id.task_item_desc);
			holder.taskId = (TextView) convertView.findViewById(R.id.task_item_id);
			holder.taskStatus = (TextView) convertView.findViewById(R.id.task_item_status);
		    
			holder.taskDesc.setFocusable(false);
			
			convertView.setTag(holder);
		}
		else {

			holder = (TaskViewHolder) convertView.getTag();
		}

		ParcelableTask task = this.getItem(position);

		// The description is passed through StringUtil.shortenString with a limit of 80.
		holder.taskDesc.setText(StringUtil.shortenString(task.getDescription(), 80));
		holder.taskDesc.setFocusable(false);
		
		// Appending "" turns the id into text; setText with a plain int would treat it as a
		// resource id.
		holder.taskId.setText(task.getTaskId() + "");
		holder.taskStatus.setText(task.getStatusText(context));
		
		return convertView;


	}
	
	class TaskViewHolder
	{

		TextView taskDesc;

		TextView taskId;
		
		TextView taskStatus;
		
	}



}
