/*
 * Draws one row per planogram, showing its name on alternating tinted and white backgrounds. A new
 * row view is inflated only when the list has none to recycle; its name TextView is then kept in a
 * holder set as the view's tag, so recycled rows skip the lookup.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;

import java.util.List;

public class PlanogramListAdapter extends BaseListAdapter<ParcelablePlanogram> {

	public PlanogramListAdapter(List<ParcelablePlanogram> list, Context context) {
		super(list, context);
	}

	// Creates each view item.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

		FilledFormViewHolder holder;
    	// Optimize for reuse of holders
    	if (convertView == null) {
    		// A view holder is created only for freshly inflated rows; a recycled convertView
    		// already has one in its tag.
    		convertView = inflater.inflate(R.layout.planogram_list_item, null);
    		holder = new FilledFormViewHolder();
    		holder.planogramName = (TextView) convertView.findViewById(R.id.planogram_name);
    		convertView.setTag(holder);
    	} else {
    		holder = (FilledFormViewHolder) convertView.getTag();
    	}
    	// The color is set in both branches because a recycled view still carries the color of its
    	// last position; rows 0, 2, 4 get the action item background and rows 1, 3, 5 get white.
    	if (position%2 == 0) {
       		convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
    	} else {
       		convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
    	}
    	ParcelablePlanogram planogram = this.getItem(position);
		holder.planogramName.setText(planogram.getName());
        return convertView;
    }
	
	/**
	 * Caches the name TextView of one row view so that getView need not look it up again.
	 */
	class FilledFormViewHolder {
		TextView planogramName;
	}

}
