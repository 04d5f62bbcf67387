/*
 * Builds rows of a store search list, showing each ParcelableStore's name, its chain when present,
 * and its address. Row views are recycled through a StoreViewHolder kept as the view's tag, and
 * row backgrounds alternate by position.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;

import java.util.List;

public class SearchStoreListAdapter extends BaseListAdapter<ParcelableStore> {

	public SearchStoreListAdapter(List<ParcelableStore> list, Context context){
		super(list, context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		 StoreViewHolder holder;
		 // Inflation and view lookups happen only when there is no row to reuse; a recycled row
		 // already carries its holder as the tag.
		 if(convertView == null) {
		     convertView = inflater.inflate(R.layout.store_list_item, null);
		     holder = new StoreViewHolder();
		     holder.name = (TextView)convertView.findViewById(R.id.store_name_text);
		     holder.address = (TextView)convertView.findViewById(R.id.store_address_text);
		     convertView.setTag(holder);
		 } 
		 else {
		     holder = (StoreViewHolder)convertView.getTag();
		 }
		 
		 //set background for alternate rows
		 if(position % 2 == 0) {
			 convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		 }
		 else {
			 convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		 }
		 
		 ParcelableStore item = getItem(position);
		 StringBuilder storeName = new StringBuilder();
		 storeName.append(item.getName());
		 
		 // A null or empty chain leaves the bare name; name North with chain Central reads North :
		 // Central.
		 if(item.getStoreChain() != null && item.getStoreChain().length() > 0){
		     storeName.append(" : ").append(item.getStoreChain());
		 }

		 holder.name.setText(storeName.toString());
		 // The address text is cleared when the item has no address.
		 if(item.getAddress() != null) {
		     holder.address.setText(item.getAddress().getAddress());
		 } else {
		     holder.address.setText("");
		 }
		 return convertView;
	 }
	 
	 class StoreViewHolder {
		     TextView name;
		     TextView address;
		 }
}
