/*
 * Binds each action item to a list row showing its description and a status marker, reusing row
 * views through a holder kept in the view tag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;

import java.util.List;

public class ActionItemListAdapter extends BaseListAdapter<ParcelableActionItem> {

	private Context context = null;
	
	public ActionItemListAdapter(List<ParcelableActionItem> data, Context context) {
		super(data, context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionItemViewHolder holder;
		if(convertView == null)
		{
			// A new row is inflated only when no recycled view is given; its child views are
			// looked up once and cached in the holder.
			convertView = this.inflater.inflate(R.layout.action_item_list_item, null);
			holder = new ActionItemViewHolder();
			holder.actionItemText = (TextView)convertView.findViewById(R.id.action_item_desc_view);
			holder.actionItemStatus = (ImageView)convertView.findViewById(R.id.action_item_status_img);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ActionItemViewHolder)convertView.getTag();
		}
		ParcelableActionItem actionItem = this.getItem(position);
		
		// Descriptions are cut to at most 80 characters for the row.
		holder.actionItemText.setText(StringUtil.shortenString(actionItem.getDesc(), 80));
		
		// Completed items get the green marker, all others the red one
		if(actionItem.getActionItemStatusId() == 3){
			holder.actionItemStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
		}else{
			holder.actionItemStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
		}

		return convertView;
	}

	/**
	 * Caches a row's text and image views to avoid repeated lookups on reuse.
	 */
	class ActionItemViewHolder
	{
		TextView actionItemText;
		ImageView actionItemStatus;
	}
}
