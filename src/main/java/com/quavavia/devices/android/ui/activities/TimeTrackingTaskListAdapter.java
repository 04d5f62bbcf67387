/*
 * Adapts a list of parcelable tasks to list rows, each showing the task description cut down to 80
 * characters and the task id. listItems and inflater are inherited from BaseListAdapter. sort
 * reorders that backing list in place with ParcelableTaskComparator. getView reuses recycled rows
 * through a view holder kept in the row's tag.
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

public class TimeTrackingTaskListAdapter extends BaseListAdapter<ParcelableTask> {
	private Integer[] statusImages = {R.drawable.alarm_new, R.drawable.alarm_new, R.drawable.alarm_acknowledged};
	
	public TimeTrackingTaskListAdapter(List<ParcelableTask> listItems, Context context) {
		super(listItems, context);
	}

	@Override
	public void sort() {
		// Sorts the inherited list in place, so positions passed to getView refer to the new order
		// afterwards.
		Collections.sort(listItems, new ParcelableTaskComparator());
	}
	
	  @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        TaskViewHolder holder;
	        // A holder is created only when a row is freshly inflated. Recycled rows carry theirs
	        // in the tag, which saves a findViewById lookup on every bind.
	        if(convertView == null) {
	        	//if it's not recycled, initialize some attributes	        	
	            convertView = inflater.inflate(R.layout.tt_task_list_item, null);
	            holder = new TaskViewHolder();
	            holder.taskDesc = (TextView) convertView.findViewById(R.id.task_item_desc);
	            holder.taskId = (TextView) convertView.findViewById(R.id.task_item_id);            
	            // Keeps the description view from taking focus, so the row itself handles clicks.
	            holder.taskDesc.setFocusable(false);
	            convertView.setTag(holder);
	        } else {
	          holder = (TaskViewHolder)convertView.getTag();
	        }
	   
	        final ParcelableTask item = this.getItem(position);
	        // Descriptions longer than 80 characters are shortened by StringUtil.shortenString.
	        // The exact output depends on that method.
	        holder.taskDesc.setText(StringUtil.shortenString(item.getDescription(), 80));
	        holder.taskDesc.setFocusable(false);
	        // Turns the task id into text by string concatenation.
	        holder.taskId.setText(item.getTaskId() + "");
	        return convertView;
	    }
	    
	    /**
	     * Caches the two text views of one row so they are looked up once per inflated view.
	     */
	    class TaskViewHolder {
	        TextView taskDesc;
	        TextView taskId;
	    }	  
}
