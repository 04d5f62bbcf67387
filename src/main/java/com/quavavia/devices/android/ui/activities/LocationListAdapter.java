/*
 * Adapter that shows each address as a list row with its name, its street address and the
 * getBidAddress value in the city slot. Rows are shaded by position, and recycled rows are reused
 * through a holder kept in the row's tag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;

import java.util.List;

public class LocationListAdapter extends BaseListAdapter<ParcelableAddress>
{

	public LocationListAdapter(List<ParcelableAddress> data, Context context)
	{
		super(data, context);
	}

	/**
	 * Inner class for the row.
	 */
	class LocationViewHolder
	{
		TextView name;
		TextView address;
		TextView city;
	}

	/**
	 * This sets and returns the view of an individual row
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LocationViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.customer_location_list_item, null);
			holder = new LocationViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.location_name);
			holder.address = (TextView) convertView.findViewById(R.id.location_address);
			holder.city = (TextView) convertView.findViewById(R.id.location_city);
			convertView.setTag(holder);
		}
		else {
			holder = (LocationViewHolder) convertView.getTag();
		}

		// The background is set on every call, not only on inflate, because a recycled row may
		// carry the other colour. Even positions are shaded and odd ones are white.
		if(position%2 ==0)
		{
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		}
		else
		{
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		final ParcelableAddress location = getItem(position);

		// Each field is shown only when it is non-null and non-empty. Visibility is set in both
		// branches because a recycled row may have had the field hidden earlier.
		String name = location.getName();
		if (name != null && name.length() > 0) {
			holder.name.setText(location.getName());
			holder.name.setVisibility(View.VISIBLE);
		}
		else {
			holder.name.setVisibility(View.GONE);
		}

		String address = location.getStreetAddress();
		if (address != null && address.length() > 0) {
			holder.address.setText(address);
			holder.address.setVisibility(View.VISIBLE);
		}
		else {
			holder.address.setVisibility(View.GONE);
		}

		// The city view is filled from getBidAddress.
		String city = location.getBidAddress();
		if (city != null && city.length() > 0) {
			holder.city.setText(city);
			holder.city.setVisibility(View.VISIBLE);
		}
		else {
			holder.city.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
