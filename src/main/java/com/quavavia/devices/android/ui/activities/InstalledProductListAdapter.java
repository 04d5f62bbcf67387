/*
 * Renders installed products as list rows showing name with category, model number and serial
 * number. getView inflates installed_product_list_item only when no recycled view is passed in,
 * and caches its text views in an InstalledProductViewHolder stored as the view tag. It then
 * refills every field for the item at position i.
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

public class InstalledProductListAdapter extends BaseListAdapter <ParcelableInstalledProduct> {
	
	public InstalledProductListAdapter(List<ParcelableInstalledProduct> list, Context context) {
		super(list, context);
	}
	
	
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		InstalledProductViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.installed_product_list_item, null);
			holder = new InstalledProductViewHolder();
			holder.nameAndCategory = (TextView)view.findViewById(R.id.ip_name_text);
			holder.model = (TextView)view.findViewById(R.id.ip_model_text);
			holder.serialNumber = (TextView) view.findViewById(R.id.ip_serial_number_text);
			view.setTag(holder);
		}
		else {
			holder = (InstalledProductViewHolder) view.getTag();
		}

		ParcelableInstalledProduct item = getItem(i);
		StringBuilder builder = new StringBuilder();
		builder.append(item.getName());
		// The category is added after a space only when non-empty: name Pump with category Water
		// gives "Pump Water", and with an empty category just "Pump".
		if (item.getCategoryName() != null && item.getCategoryName().length() > 0) {
			builder.append(" ").append(item.getCategoryName());
		}
        holder.nameAndCategory.setText(builder.toString());
		if (item.getModelNumber() != null){
		    holder.model.setText(view.getResources().getString(R.string.ip_model_text) + ":" + item.getModelNumber());
        }
		else {
			// clear text left over from a recycled row
			holder.model.setText("");
		}
        if (item.getSerialNumber() != null){
			holder.serialNumber.setText(view.getResources().getString(R.string.ip_serial_text) + ":" + item.getSerialNumber());
		}
		else {
			// Cleared for the same recycled-row reason as the model text.
			holder.serialNumber.setText("");
		}
		// Set on every call, so recycled rows always end up white.
		view.setBackgroundColor(Color.WHITE);
		return view;
	}
	
	
	
	class InstalledProductViewHolder {
		TextView nameAndCategory;
		TextView model;
		TextView serialNumber;
	}
}
