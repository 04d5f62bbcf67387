/*
 * Adapts a list of work orders to list rows, each showing one HTML-rendered TextView. Rows are
 * reused through a view holder stored in the view's tag. Backgrounds alternate by position, and a
 * work order with status 3 gets a header colour instead.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;

import java.util.List;

public class WorkOrderListAdapter extends BaseListAdapter<ParcelableWorkOrder>
{

	private String templateText;

	public WorkOrderListAdapter(List<ParcelableWorkOrder> objectLis, Context context, String templateText)
			{
		super(objectLis, context);
		this.templateText = templateText;
			}

	public View getView(int position, View convertView, ViewGroup parent)
	{ 
		WorkOrderViewHolder viewHolder;

		// A new row is inflated only when there is no recycled view, and its TextView is cached in
		// the tag so reused rows skip findViewById.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.wo_list_item, null);

			viewHolder = new WorkOrderViewHolder();

			viewHolder.workOrderText = (TextView) convertView.findViewById(R.id.wo_item_text);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (WorkOrderViewHolder) convertView.getTag();
		}
		
		// The alternating colour is set on every call, so a recycled row that had the status-3
		// colour is reset before the check below.
		if (position % 2 == 0)
		{
		    convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		}
		else 
		{
		    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		ParcelableWorkOrder workOrder = getItem(position);
		
		// This runs after the alternating colour, so status 3 always overrides it.
		if(workOrder.getWorkOrderStatus()==3)
		{
            convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_header_background));
		}
		
		// The template gets a 1-based number, e.g. position 0 is passed as 1.
		viewHolder.workOrderText.setText(Html.fromHtml(getTemplateString(workOrder, position+1)));

		return convertView;
	}


	class WorkOrderViewHolder
	{
		TextView workOrderText;
	}
	
	
	private String getTemplateString(ParcelableWorkOrder parcelableWorkOrder, int index)
	{
        return "";
	}

}
