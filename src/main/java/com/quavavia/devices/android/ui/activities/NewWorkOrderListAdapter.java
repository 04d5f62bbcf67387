/*
 * Renders each work order as a row of a list, reusing recycled row views through a
 * WorkOrderViewHolder stored as the view's tag. getView fills the holder's text views from a
 * ParcelableWorkOrder in turn: the display number with shortened service types, activity time,
 * customer, status, a 1-based row count, address and title. The background is striped by position
 * and may then be replaced for service-connection orders or for orders whose status is 3. getColor
 * reads alphaColorIndex, which is keyed by first character and starts empty in the constructor.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewWorkOrderListAdapter extends BaseListAdapter<ParcelableWorkOrder> {

	private Integer[] statusImages = { R.drawable.alarm_new_30x28_over,
			R.drawable.alarm_new_30x28_over, R.drawable.status_assigned_30x28_over, R.drawable.status_completed_30x28_over };
	
	private Map<Character,Integer> alphaColorIndex;

	public NewWorkOrderListAdapter(List<ParcelableWorkOrder> dataSource, Context appContext) {
		super(dataSource, appContext);
		alphaColorIndex = new HashMap<Character, Integer>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WorkOrderViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once. Later calls for a recycled row take them from the tag instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_wo_list_item, null);

			holder = new WorkOrderViewHolder();
			holder.workOrderCustomerText = (TextView) convertView.findViewById(R.id.wo_customer_text);
			holder.workOrderStatusText = (TextView) convertView.findViewById(R.id.wo_status_text);
			holder.workOrderTimeText = (TextView) convertView.findViewById(R.id.wo_time_text);
			holder.workOrderIdText = (TextView) convertView.findViewById(R.id.wo_id_text);
			holder.workOrderCountText = (TextView) convertView.findViewById(R.id.wo_count_text);
			holder.workOrderLocText = (TextView) convertView.findViewById(R.id.wo_loc_text);
			holder.workOrderDescText = (TextView) convertView.findViewById(R.id.wo_desc_text);

			convertView.setTag(holder);
		} else {
			holder = (WorkOrderViewHolder) convertView.getTag();
		}

		// Even positions get the action-item color and odd ones white, so rows 0, 2 and 4 are
		// tinted. This runs on every call, so a recycled row never keeps the background it had for
		// its previous order, including the selector drawable set below.
		if ((position % 2) == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		ParcelableWorkOrder workOrder = getItem(position);
		holder.workOrderIdText.setText(workOrder.getDisplayNumber());
	
		
		String scTypes = workOrder.getWorkOrderServiceTypeListString();
		if(scTypes != null && scTypes.length() > 0){
			// The service types are cut by StringUtil.shortenString with a limit of 35 and added
			// after " : ", giving "<number> : <types>". With no types the number stands alone.
			holder.workOrderIdText.append(" : " + StringUtil.shortenString(scTypes, 35));
		}

		String timeText = workOrder.getActivityText(context);
		
		// Visibility is set in both branches because a recycled row may still show or hide this
		// view from its last use.
		if(timeText != null && timeText.length() > 0){
			holder.workOrderTimeText.setVisibility(View.VISIBLE);
			holder.workOrderTimeText.setText(timeText);
		}else{
			holder.workOrderTimeText.setVisibility(View.GONE);
		}

		String customerName = StringUtil.shortenString(workOrder.getCustomerName(),50);
		holder.workOrderCustomerText.setText(customerName);

		holder.workOrderStatusText.setText(workOrder.getWorkOrderStatusText(context));

		
		// This replaces the text set on the line above, so the row shows the custom status name.
		holder.workOrderStatusText.setText(workOrder.getCustomStatusName());

		// The count is 1-based: position 0 shows "1".
		holder.workOrderCountText.setText((position + 1) + "");

		if(workOrder.getAddress() != null){
			holder.workOrderLocText.setText(workOrder.getAddress().getAddress(true));
		}else{
			// Cleared explicitly so a recycled row doesn't keep the previous order's address.
			holder.workOrderLocText.setText("");
		}

		if(workOrder.getTitle() != null && workOrder.getTitle().length() > 0){
			holder.workOrderDescText.setVisibility(View.VISIBLE);
			holder.workOrderDescText.setText(StringUtil.shortenString(workOrder.getTitle(),50));
		}else{
			holder.workOrderDescText.setVisibility(View.GONE);
		}

		// A service-connection order gets the selector drawable, and this check comes before the
		// status check. Otherwise status 3 swaps the stripe for the header background color.
		if(workOrder.isServiceConnectionWorkOrder()){
			convertView.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.sc_workorder_selector));
		}
		else if(workOrder.getWorkOrderStatus() == 3){
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_header_background));
		}

		return convertView;
	}

	private int getColor(String orderName){
		int color = 0;
		// A null or blank name returns 0, as does a name whose first character has no entry. The
		// first character comes from the untrimmed name, so a leading space becomes the key.
		if(orderName != null && orderName.trim().length() > 0){
			char orderFirst = orderName.charAt(0);
			if(alphaColorIndex.containsKey(orderFirst)){
				color = alphaColorIndex.get(orderFirst);
			}
		}
		return color;
	}
	
	/**
	 * Holds the row's text views so that getView looks them up only when a row is first inflated.
	 */
	class WorkOrderViewHolder {
		TextView workOrderCustomerText;
		TextView workOrderStatusText;
		TextView workOrderTimeText;
		TextView workOrderCountText;
		TextView workOrderIdText;
		TextView workOrderLocText;
		TextView workOrderDescText;
	}


}
