/*
 * Adds one row per work-order action item to a parent view group, without clearing what the parent
 * already holds. Before a row is added, the item's "ShowOnlyInCustomStatus" and
 * "HideInCustomStatus" options are compared with the work order's custom status id. The show-only
 * test runs first, and the hide test can then only hide the item, never show it again. A null or
 * empty list adds a blank 60-pixel TextView as a placeholder. Each shown row gets the same click
 * listener and a background that alternates by its visible position.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkOrderActionItemListViewUtil {
	
	private static final String LOG_TAG = WorkOrderActionItemListViewUtil.class.getName();
	
	/**
	 * Worked case: with show-only "4,7" and hide "7", a work order in status 7 passes the first
	 * test and is then hidden by the second. In status 5 it is hidden by the first test.
	 */
	public static void createActionItemListView(List<ParcelableActionItem> actionItems, ViewGroup parentView, Context ctx, View.OnClickListener onclick, ParcelableWorkOrder workOrder) {
		
		Log.d(LOG_TAG, "starting sales order list view");
		
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (actionItems != null && actionItems.size() > 0) {
			int i = 0;
			for (ParcelableActionItem item:actionItems) {
				
				boolean hideItem = false;
				// Hide the item when the work order is not in one of the listed custom statuses
				String customStatusOption = item.getOption("ShowOnlyInCustomStatus");
				
				// A null, empty or whitespace-only option imposes no restriction.
				if (customStatusOption != null && !customStatusOption.trim().isEmpty()) {
					
					if (customStatusOption.indexOf(',') != -1) {
						// Each comma-separated piece is read with a fallback of 0. Ids of 0 or
						// less are dropped.
						String[] stringList = customStatusOption.split(",");
						
						if (stringList == null) {
							hideItem = false;
						} else {
							Set<Long> set = new HashSet<Long>();
							for (String string:stringList) {
								long id = StringUtil.getLongValue(string, 0);
								
								if (id > 0) {
									set.add(id);
								}
							}
							
							// The item is hidden only when at least one valid id was collected and
							// the work order's status is not among them. An option made only of
							// invalid pieces therefore hides nothing.
							if (set.size() > 0 && !set.contains(workOrder.getCustomStatusTypeId())) {
								hideItem = true;
							} else {
								hideItem = false;
							}
						}
						
					} else {
						// A single value such as "4" shows the item in status 4 and hides it in
						// any other status. A value that reads as 0 or less sets no restriction.
						long id = StringUtil.getLongValue(customStatusOption, 0);
						
						if (id > 0 && id != workOrder.getCustomStatusTypeId()) {
							hideItem = true;
						} else {
							hideItem = false;
						}
					}
				}
				
				// Hide the item when the work order is in one of the listed custom statuses
				customStatusOption = item.getOption("HideInCustomStatus");
				
				if (customStatusOption != null && !customStatusOption.trim().isEmpty()) {
					
					if (customStatusOption.indexOf(',') != -1) {
						String[] stringList = customStatusOption.split(",");
						
						if (stringList != null) {
							for (String string:stringList) {
								long id = StringUtil.getLongValue(string, 0);
								
								// Any listed id that equals the work order's status hides the
								// item. Non-matching ids leave the earlier decision unchanged.
								if (id > 0 && id == workOrder.getCustomStatusTypeId()) {
									hideItem = true;
								}
							}
						}
						
					} else {
						long id = StringUtil.getLongValue(customStatusOption, 0);
						
						if (id > 0 && id == workOrder.getCustomStatusTypeId()) {
							hideItem = true;
						}
					}
				}
				
				if (!hideItem) {
					createActionItemView(item, parentView, ctx, onclick, false, i);
					
					// The counter advances only for shown rows, so the stripes alternate among the
					// visible rows even when some items are skipped.
					++i;
				}
				
			}

		} else {
			// Placeholder row with no text, 60 pixels high and padded by 7 pixels on each side.
			TextView textView = new TextView(ctx);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
			textView.setLayoutParams(params);
			
			
			textView.setPadding(7, 7, 7, 7);
			parentView.addView(textView);
		}
		
		Log.d(LOG_TAG, "end item list view");

		
	}
	
	/**
	 * Inflates one action item row and appends it to parentView. An even i gets the action item
	 * background and an odd i gets white. The description is shortened with a limit of 80. Item
	 * status 3 shows yellow when a delivery item exists with status 3, and green otherwise. Any
	 * other item status shows red.
	 */
	public static void createActionItemView(ParcelableActionItem actionItem, ViewGroup parentView, Context ctx,  View.OnClickListener onclick, boolean textOnly, int i) {

		Log.d(LOG_TAG, "starting sales order list view");

		LayoutInflater inflater =
				(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with the parent but not attached, so the row takes the parent's layout params
		// and is added once, at the end.
		View view=inflater.inflate(R.layout.action_item_list_item, parentView, false); 

		if (i % 2 == 0) {
			view.setBackgroundColor(ctx.getResources().getColor(R.color.action_item_background));
		} else {
			view.setBackgroundColor(ctx.getResources().getColor(R.color.white));
		}

		TextView indexView = (TextView) view.findViewById(R.id.action_item_index);
		TextView descView = (TextView) view.findViewById(R.id.action_item_desc_view);
		ImageView statusImage = (ImageView) view.findViewById(R.id.action_item_status_img);
		descView.setText(StringUtil.shortenString(actionItem.getDesc(), 80));
		// The index column shows the action item id, not the row position.
		indexView.setText("" + actionItem.getActionItemId());

		if (actionItem.getActionItemStatusId() == 3) {
			
			if (actionItem.getDeliveryItem() != null) {
				if (actionItem.getDeliveryItem().getStatusId() == 3) {
					statusImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.action_item_yellow));
				} else {
					statusImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.action_item_green));
				}
			} else {
				statusImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.action_item_green));
			}
		} else {
			statusImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.action_item_red));
		}
		
		view.setOnClickListener(onclick);
		parentView.addView(view);
	}
}
