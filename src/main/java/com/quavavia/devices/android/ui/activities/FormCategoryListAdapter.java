/*
 * Renders each form category as one row showing its name, reusing rows through a view holder kept
 * in each row's tag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;

import java.util.List;

public class FormCategoryListAdapter extends BaseListAdapter<ParcelableIdName>  {
	
	public FormCategoryListAdapter(List<ParcelableIdName> objects, Context context) {
		super(objects, context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		FormViewHolder holder;
		
		if (convertView == null) {
			// Inflation happens only when no recycled row is offered; a recycled row brings its
			// holder back through getTag.
			convertView = inflater.inflate(R.layout.form_list_item, null);

			// Creates a ViewHolder and store a reference to the child view
			// We want to bind to.
			holder = new FormViewHolder();
			holder.formNameText = (TextView) convertView.findViewById(R.id.form_name_text);
			convertView.setTag(holder);
		} else {
			holder = (FormViewHolder) convertView.getTag();
		}

		ParcelableIdName formCategory = getItem(position);

		// The added no-category entry shows its label in the same way as the real categories.
		holder.formNameText.setText(formCategory.getName());
		 
		 
		return convertView;
	}

	class FormViewHolder{
		TextView formNameText;
	}
}
