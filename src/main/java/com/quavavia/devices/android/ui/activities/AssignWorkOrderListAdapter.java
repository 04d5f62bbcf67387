/*
 * Builds one row view per work order for a list, reusing recycled rows through a holder kept in
 * each view's tag. getView inflates the row layout only when no recycled view is passed, caches
 * its child views, then fills in number, service types, activity text, customer, status, title,
 * the current job's duration and address. It sets each row's background from the order type and
 * status. getColor maps a string's first character to a color through alphaColorIndex, which the
 * constructor creates empty.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for assigned work orders
 */
public class AssignWorkOrderListAdapter extends BaseListAdapter<ParcelableWorkOrder> {

	/**
	 * Character-to-color lookup read by getColor; starts empty, so lookups return 0 until entries
	 * are added.
	 */
	private Map<Character, Integer> 	alphaColorIndex 	= null;
	private Integer  []			statusImages		= { R.drawable.alarm_new_30x28_over, R.drawable.alarm_new_30x28_over, R.drawable.status_assigned_30x28_over, R.drawable.status_completed_30x28_over};
	
	public AssignWorkOrderListAdapter(List<ParcelableWorkOrder> list, Context ctx) { 
		super(list,ctx);
		
		alphaColorIndex     =  new HashMap<Character, Integer>();
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        WorkOrderViewHolder listRow = null;
        
        // A recycled row already carries its holder in the tag, so child views are looked up only
        // for freshly inflated rows.
        if (convertView == null) 
        {
            view = inflater.inflate(R.layout.assigned_wo_list_item, null);
            listRow = new WorkOrderViewHolder();
            listRow.workOrderCustomerText = (TextView) view.findViewById(R.id.wo_customer_text);
            listRow.workOrderStatusText   = (TextView) view.findViewById(R.id.wo_status_text);
            listRow.workOrderTimeText   = (TextView) view.findViewById(R.id.wo_time_text);
            listRow.workOrderIdText   = (TextView) view.findViewById(R.id.wo_id_text);
            listRow.workOrderImageView = (ImageView) view.findViewById(R.id.wo_image_view);
            listRow.workOrderImageLayout = (LinearLayout) view.findViewById(R.id.wo_image_layout_view);
            listRow.workOrderLocText   = (TextView) view.findViewById(R.id.wo_loc_text);
            listRow.workOrderDurationText   = (TextView) view.findViewById(R.id.wo_tt_duration_view);
            listRow.workOrderDescText   = (TextView) view.findViewById(R.id.wo_desc_text);
       
            view.setTag(listRow);
            
        } else {
        	view = convertView;
        	listRow = (WorkOrderViewHolder) convertView.getTag();
        }
        
        // Every field below is set or hidden on each call, because a recycled row still shows the
        // previous item's values.
        ParcelableWorkOrder item = getItem(position);
        
        listRow.workOrderIdText.setText(item.getDisplayNumber());
        // Service types are appended after the display number, shortened by
        // StringUtil.shortenString to a limit of 35.
        String serviceTypes = item.getWorkOrderServiceTypeListString();
        if (serviceTypes != null && serviceTypes.length() > 0)
        	listRow.workOrderIdText.append(" : " + StringUtil.shortenString(serviceTypes, 35));

        // With no activity text the time line is hidden rather than emptied, so the row has no
        // blank line.
        String text = item.getActivityText(context);
        if (text != null && text.length() > 0)
        {
            listRow.workOrderTimeText.setVisibility(View.VISIBLE);
            listRow.workOrderTimeText.setText(text);
        }
        else
        {
        	listRow.workOrderTimeText.setVisibility(View.GONE);
        }
        
        text = item.getCustomerName();
        text = StringUtil.shortenString(text, 50);
        
        listRow.workOrderCustomerText.setText(text);
        listRow.workOrderStatusText.setText(item.getWorkOrderStatusText(context));
        
        if (item.getTitle() != null && !item.getTitle().isEmpty())
        {
	        listRow.workOrderDescText.setVisibility(View.VISIBLE);
	        listRow.workOrderDescText.setText(item.getTitle());
        }
        else
        	listRow.workOrderDescText.setVisibility(View.GONE);
        
        if (item.isCurrentJob())
        {
	        listRow.workOrderImageLayout.setVisibility(View.VISIBLE);
	        
	        // Looks up the current activity with user id 0L; when it returns null the duration
	        // text is left untouched.
	        ParcelableActivity activity = item.getCurrentActivityForUser(0L);
	        
	        if (activity != null)
	        {
		        listRow.workOrderDurationText.setText(activity.getActualDurationText(context));
	        }
        }
        else
        {
	        listRow.workOrderImageLayout.setVisibility(View.GONE);
        }

        // A missing address gives empty text, while the line itself stays visible.
        if (item.getAddress() != null)
        {	        
	        listRow.workOrderLocText.setText(item.getAddress().getAddress(false));	
        }   
        else
        	listRow.workOrderLocText.setText("");
        
        // Service connection orders take their own selector whatever their status; status 3 takes
        // the selected selector; any other order gets resource 0, which clears a background left
        // on a recycled row.
        if (item.isServiceConnectionWorkOrder())
          	view.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.sc_workorder_selector));
        else if (item.getWorkOrderStatus() == 3)
        {
          	view.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.action_menu_bg_selected_selector));
         }
         else
          	view.setBackgroundResource(0);    
         
        return (view);
    }

	/**
	 * get corresponding color for the first character of a string
	 */
	private int getColor(String text)
	{
		// Null, empty or blank text gives 0, and so does a first character absent from the map;
		// the blank check trims but charAt reads the untrimmed text, so " a" looks up a space.
		if (text != null && text.trim().length() > 0)
		{
			char c = text.charAt(0);
			
			if (alphaColorIndex.containsKey(c))
			{
				return(alphaColorIndex.get(c));
			}
		}
		return (0);
	}
    class  WorkOrderViewHolder 
    {
        TextView  		 workOrderCustomerText;
        TextView  		 workOrderTimeText;
        TextView  		 workOrderStatusText;
        ImageView 		 workOrderImageView;
        LinearLayout 	 workOrderImageLayout;
        TextView 		 workOrderLocText;
        TextView		 workOrderDurationText;
        TextView		 workOrderDescText;
        TextView		 workOrderIdText;
    }
}
