/*
 * Builds check-list rows into a caller-supplied ViewGroup by inflating one row layout per item.
 * createCheckListItemListView walks the list and passes each item with its zero-based position to
 * createCheckListItemView, or adds a blank placeholder TextView when the list is null or empty.
 * Each row shows the shortened item name, its position and a status icon taken from the item's
 * first result, and every row gets the same click listener.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class CheckListItemListViewUtil {

	private static final String LOG_TAG = CheckListItemListViewUtil.class.getName();
	private static final LogService Log = AndroidLogFactory.getLogService();
	
	public static void createCheckListItemListView(List<ParcelableCheckListItem> items, ViewGroup av, Context context,
			View.OnClickListener onClickListener) {
		Log.debug(LOG_TAG, "starting sales order list view");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (items != null && items.size() > 0) {
			// count starts at 0, so the first row counts as even and shows 0 in its index field.
			int count = 0;
			for (ParcelableCheckListItem item:items){
				createCheckListItemView(item, av, context, onClickListener, false, count);
				count++;
			}
		} else {
			// The placeholder is an empty text view 60 pixels high that fills the parent's width,
			// so an empty list still takes up space.
			TextView text = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);

			text.setLayoutParams(params);
			text.setPadding(7, 7, 7, 7);
			  av.addView(text);

		}
		
		Log.debug(LOG_TAG, "end item list view");
	}
	

	/**
	 * count sets both the hidden number and the background: even rows use
	 * action_item_background and odd rows use white. The row is inflated without attaching so it
	 * takes its layout params from av, then added at the end.
	 */
	public static void createCheckListItemView(ParcelableCheckListItem item, ViewGroup av, Context context,
			View.OnClickListener onClickListener, boolean select, int count) {
		Log.debug(LOG_TAG, "starting sales order list view");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v;
	  v =inflater.inflate(R.layout.action_item_list_item,
                  av, false);
	if (count%2 ==0){
    	v.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
	} else {
		v.setBackgroundColor(context.getResources().getColor(R.color.white));
	}
        TextView num = (TextView) v.findViewById(R.id.action_item_index);     
        TextView descView = (TextView) v.findViewById(R.id.action_item_desc_view);   
        ImageView statusImg =(ImageView) v.findViewById(R.id.action_item_status_img);
        descView.setText(StringUtil.shortenString(item.getName(),80));
        num.setText(count+"");
         // Only the first entry of the result list decides the status; it counts as current unless
         // SimpleDateUtil.isDateBeforeToday reports its timestamp as before today.
         List<ParcelableCheckListItemResult> results = item.getCheckListResultList();
         ParcelableCheckListItemResult actionItemResult = null;
         if (results != null && results.size() > 0) {
        	 ParcelableCheckListItemResult result = results.get(0);
        	 
        	 if (!SimpleDateUtil.isDateBeforeToday(result.getTimestamp())){
        		 actionItemResult = result;
        	 }
         }
         if (actionItemResult != null) {
        	// show green circle for completed
        	 statusImg.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
         } else {
        	// show red circle for not complete
           	 statusImg.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
         }
         // The same listener goes on every row, so it has to tell rows apart from the View it is
         // given.
         v.setOnClickListener(onClickListener);
        
		av.addView(v);
	}
}
