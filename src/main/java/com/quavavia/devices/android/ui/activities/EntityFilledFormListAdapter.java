package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

/**
 * Fills the list view with FilledForm entities
 *
 */
public class EntityFilledFormListAdapter extends BaseListAdapter<ParcelableFilledForm> {

	/**
	 * Initialize the list adapter
	 * @param list - list of entities
	 * @param context - context of activity
	 */
	public EntityFilledFormListAdapter(List<ParcelableFilledForm> list, Context context) {
		// The list order is kept as given; row positions index straight into it.
		super(list,context);
	}


	/**
	 * Fill a row in the list with values of an Entity
	 * @param position - position of this row
	 * @param convertView - convert view
	 * @param parent - parent
	 * @return view of this row.
	 */
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = convertView;
    	FilledFormViewHolder holder;
    	if (view == null) {
    		// Only a row with no recycled view is inflated and given a fresh holder. A recycled
    		// view already carries its holder in its tag.
    		view = inflater.inflate(R.layout.filledform_list_item, null);    
    		holder = new FilledFormViewHolder();
    		holder.filledByNameText = (TextView)view.findViewById(R.id.filledform_user_text);
    		holder.filledByTimeText = (TextView)view.findViewById(R.id.filledform_date_text);
    		holder.filledValueText = (TextView)view.findViewById(R.id.filledform_value_text);
    		view.setTag(holder);
        }
    	else holder = (FilledFormViewHolder) convertView.getTag();
    	
    	ParcelableFilledForm formInfo = getItem(position);
    	holder.filledByNameText.setText(formInfo.getFilledByUserName());
    	String formDate = SimpleDateUtil.formatShortDateAndTime(context, formInfo.getFilledDate());
    	holder.filledByTimeText.setText(formDate);
    	
    	// The first column value may be null. Then only the form name is shown. For example, form
    	// "Inspection" with value "Unit 4" shows "Inspection - Unit 4".
    	String firstColumnValue = formInfo.getFirstColumnValueText(context);
    	String formName = formInfo.getFormName();
    	
    	String displayText = formName;
    	if(firstColumnValue!=null){
    		//append column value to form name, if available
    		displayText += " - "+ firstColumnValue;
    	}
    	holder.filledValueText.setText(displayText);
    	
    	return view;
    }
    
    /**
     * Caches the row's TextViews in the view's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class FilledFormViewHolder {
        TextView filledByNameText;
        TextView filledByTimeText;
        TextView filledValueText;
    }
    
}
