/*
 * Renders ParcelableContact entries as list rows, reusing recycled row views through a view holder
 * stored in each view's tag. getView fills a name line built from the first and last names, and
 * shows the email and phone lines only when those values are non-empty.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;

import java.util.List;

public class ContactListAdapter extends BaseListAdapter<ParcelableContact> {

	public ContactListAdapter(List<ParcelableContact> dataList, Context context) {
		super(dataList, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated only when the list has no view to recycle; recycled views already
		// carry their holder in the tag.
		ContactViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.customer_contact_list_item, null);
			holder = new ContactViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.contact_name);
			holder.email = (TextView) convertView
					.findViewById(R.id.contact_email);
			holder.phone = (TextView) convertView
					.findViewById(R.id.contact_phone);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
        if (position%2 ==0){
        	convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		ParcelableContact contact = getItem(position);
		// Each present name part is prefixed with a space, so first "Ann" and last "Lee" give "
		// Ann Lee", and a contact with no names gives an empty string.
		StringBuilder nameBld = new StringBuilder();
		if (contact.getFirstName() != null
				&& contact.getFirstName().length() > 0) {
			nameBld.append(" ").append(contact.getFirstName());
		}
		if (contact.getLastName() != null && contact.getLastName().length() > 0) {
			nameBld.append(" ").append(contact.getLastName());
		}

		holder.name.setText(nameBld.toString());

		// Both branches set visibility because a recycled row may still carry the previous
		// contact's state.
		if (contact.getEmail() != null && !contact.getEmail().isEmpty()) {
			holder.email.setVisibility(View.VISIBLE);
			holder.email.setText(contact.getEmail());
		} else {
			holder.email.setVisibility(View.GONE);
		}
		if (contact.getPhoneNumber() != null && !contact.getPhoneNumber().isEmpty()) {
			holder.phone.setVisibility(View.VISIBLE);
			holder.phone.setText(contact.getPhoneNumber());
		} else {
			holder.phone.setVisibility(View.GONE);
		}
		convertView.setBackgroundColor(Color.WHITE);

		return convertView;
	}

	/**
	 * Caches the three text views of one row so getView avoids repeated findViewById lookups.
	 */
	class ContactViewHolder {

		TextView name;
		TextView email;
		TextView phone;

	}

}
