/*
 * Renders each filled form as a list row showing who filled it, when it was filled, and a value
 * text from the form's first column, with rows striped in two colours. Row views are reused
 * through a view holder stored in each view's tag. The field map given to the constructor is
 * passed to every row's value lookup.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilledFormListAdapter extends BaseListAdapter<ParcelableFilledForm>  {
	
	/**
	 * The constructor always overwrites this initial empty map with the one passed in, and that
	 * map may be null.
	 */
	Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	
	public FilledFormListAdapter(List<ParcelableFilledForm> objects, Context context, Map<Long, ParcelableMobiField> fieldMap) {
		super(objects, context);
		this.fieldMap = fieldMap;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		FilledFormViewHolder holder;
		
		// A new row is inflated only when the list has none to recycle; a recycled row already
		// carries its holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filledform_list_item, null);

			// Creates a ViewHolder and store references to the three children views
			// We want to bind to.
			holder = new FilledFormViewHolder();
			holder.filledByNameText = (TextView) convertView.findViewById(R.id.filledform_user_text);
			holder.filledByTimeText = (TextView) convertView.findViewById(R.id.filledform_date_text);
			holder.filledValueText  = (TextView) convertView.findViewById(R.id.filledform_value_text);	
			
			
			convertView.setTag(holder);
		} else {
			holder = (FilledFormViewHolder) convertView.getTag();
		}

		// Make this row in the ListView alternate background color.
		if (position%2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		ParcelableFilledForm filledForm = getItem(position);

		holder.filledByNameText.setText(filledForm.getFilledByUserName());
		holder.filledByTimeText.setText(SimpleDateUtil.formatShortDateAndTime(context, filledForm.getFilledDate()));
		 // The text comes from getFirstColumnValueText, using the shared field map and the
		 // context.
		 String valueText = filledForm.getFirstColumnValueText(fieldMap, context);
		 holder.filledValueText.setText(valueText);
		 
		 
		return convertView;
	}

	class FilledFormViewHolder{
		TextView filledByNameText;
		TextView filledByTimeText;
		TextView filledValueText;
	}
}
