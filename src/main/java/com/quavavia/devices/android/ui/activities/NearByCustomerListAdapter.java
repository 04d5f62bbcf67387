/*
 * Turns each ParcelableCustomer into a list row with name, address, distance and unit, reusing row
 * views through a cached holder. Distances arrive in miles. The distance type given to the
 * constructor decides whether rows show miles or kilometres.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.util.MathUtil;

import java.util.List;

/**
 * Adapter for displaying nearby customers.
 * 
 */
public class NearByCustomerListAdapter extends BaseListAdapter<ParcelableCustomer> {
	/**
	 * 4 selects kilometres; any other value shows miles. The constructor always overwrites the
	 * initial 2.
	 */
	private int distanceTypeId = 2;
	
	public NearByCustomerListAdapter(List<ParcelableCustomer> theList,Context context, int distanceTypeId) {
        super(theList,context);
        this.distanceTypeId = distanceTypeId;
    }
	
	class CustomerViewHolder {
		TextView nameText;
		TextView locText;
		TextView distText;
		TextView distTypeText;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		CustomerViewHolder holder;

		// General ListView optimization code.

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nearby_customer_list_item, null);
			holder = new CustomerViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.nearby_customer_name_text);
			holder.locText = (TextView) convertView.findViewById(R.id.nearby_customer_address_text);
			holder.distText = (TextView) convertView.findViewById(R.id.nearby_customer_dist_text);
			holder.distTypeText = (TextView) convertView.findViewById(R.id.nearby_customer_dist_type_text);
			// Caching the holder in the tag lets recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			// get holder back...much faster than inflate
			holder = (CustomerViewHolder) convertView.getTag();
		}
		
		ParcelableCustomer customer = getItem(position);
		holder.nameText.setText(customer.getCustomerName());
		// When the customer has no address, the address view is cleared.
		if (customer.getAddress() != null) {
			holder.locText.setText(customer.getAddress().getAddress());
		} else {
			// Rows are recycled, so without this a customer with no address would show the
			// previous row's address.
			holder.locText.setText("");
		}
		
		// Rounding to one decimal is applied to the miles figure, before any conversion.
		double distance = MathUtil.round(customer.getDistance(),1); // Distance is coming in as miles so convert to km if needed
		if (distanceTypeId == 4) {
			distance = MathUtil.convertMilesToKm(distance);
			holder.distTypeText.setText(context.getResources().getString(R.string.general_km));
		} else {
			holder.distTypeText.setText(context.getResources().getString(R.string.general_miles));
		}
				
		// The double is shown as Java prints it, so 3 miles appears as "3.0".
		holder.distText.setText(""+distance);

		return convertView;
	}

}
