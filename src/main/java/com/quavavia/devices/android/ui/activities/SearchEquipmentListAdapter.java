/*
 * Renders installed products in a list, one row per item, showing its name and, when present, a
 * labelled model number and serial number. getView inflates installed_product_list_item only when
 * no recycled view is given. It keeps the three text views in an InstalledProductViewHolder stored
 * in the view's tag, so later calls with a recycled row reuse them.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;

import java.util.List;

public class SearchEquipmentListAdapter extends BaseListAdapter<ParcelableInstalledProduct> {

	public SearchEquipmentListAdapter(List<ParcelableInstalledProduct> list, Context context) {
		super(list, context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InstalledProductViewHolder holder = null;
		
		if(convertView == null) {

			convertView = inflater.inflate(R.layout.installed_product_list_item, null);
			holder = new InstalledProductViewHolder();
			holder.nameAndCategory = (TextView) convertView.findViewById(R.id.ip_name_text);
			holder.model = (TextView) convertView.findViewById(R.id.ip_model_text);
			holder.serialNumber = (TextView) convertView.findViewById(R.id.ip_serial_number_text);
			convertView.setTag(holder);
			
		} else {
			holder = (InstalledProductViewHolder) convertView.getTag();
		}
		
		if (position%2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		ParcelableInstalledProduct item = getItem(position);

        String name = item.getName();

		// Concatenation with an empty string turns a null name into the text "null".
		holder.nameAndCategory.setText(""+name);
		// Model text is set only when the item has a non-empty model number; with none, the text
		// view is left as it is.
		if(item.getModelNumber() != null && !item.getModelNumber().isEmpty()) {
			// Shown as the model label resource, a colon, then the value.
			holder.model.setText(convertView.getResources().getString(R.string.ip_model_text) + ":" + item.getModelNumber());
		}
		if(item.getSerialNumber() != null && !item.getSerialNumber().isEmpty()) {
			// The serial number uses the same pattern with its own label resource.
			holder.serialNumber.setText(convertView.getResources().getString(R.string.ip_serial_text) + ":" + item.getSerialNumber());
		}

		convertView.setBackgroundColor(Color.WHITE);
		
		return convertView;
	}
	
	class InstalledProductViewHolder {
		TextView nameAndCategory;
		TextView model;
		TextView serialNumber;
	}
}
