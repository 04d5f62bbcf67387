/*
 * Backs a customer list with a fast-scroll section index by first letter. The constructor runs
 * getCharacterForItem over the given list in its existing order. It records in alphaIndexer the
 * first position for each letter and stores the sorted letters as sections. getPositionForSection
 * maps a section back through that map. getView fills a recycled or newly inflated row with the
 * customer name.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class AlphabeticalAdapter extends BaseListAdapter<ParcelableCustomer> implements SectionIndexer {
	private char currentChar;
	/**
	 * Maps each letter to the position of its first item in the list as given; this adapter does
	 * not sort the list itself.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private String[] sections;

	public AlphabeticalAdapter(List<ParcelableCustomer> values, Context context) {
		super(values, context);
		for (int i = 0; i < values.size(); i++) {
			// Only the first item of a letter is stored, so each letter maps to the first position
			// having that letter. Items without a letter get no section.
			String key = getCharacterForItem(values.get(i));
			if ((key != null) && !alphaIndexer.containsKey(key))
				alphaIndexer.put(key, i);
		}
		Set<String> keys = alphaIndexer.keySet();

		// set total sections count
		ArrayList<String> sectionList = new ArrayList<String>(keys);
		// Example: last names Baker, Adams, Brown give B to 0 and A to 1, sections [A, B], and
		// getPositionForSection(0) returns 1.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
	}
	
	/**
	 * Takes the last name, else the first name, else the company name, using the first nonempty
	 * one and uppercasing its first character. Returns null when the customer is null or all three
	 * are null or empty.
	 */
	private String getCharacterForItem(ParcelableCustomer customer) {
		if (customer == null) return null;
		if ((customer.getContact() != null) && (customer.getContact().getLastName() != null) && (customer.getContact().getLastName().length() > 0))
			return customer.getContact().getLastName().substring(0,1).toUpperCase();
		if ((customer.getContact() != null) && (customer.getContact().getFirstName() != null) && (customer.getContact().getFirstName().length() > 0))
			return customer.getContact().getFirstName().substring(0,1).toUpperCase();
		if ((customer.getCompanyName() != null) && (customer.getCompanyName().length() > 0))
			return customer.getCompanyName().substring(0,1).toUpperCase();
		return null;
	}


	class CustomerViewHolder {
		TextView nameText;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {

		// sectionIndex must lie within sections; the Integer from the map is unboxed to int.
		return alphaIndexer.get(sections[sectionIndex]);
	}

	@Override
	public int getSectionForPosition(int arg0) {
		return 1;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerViewHolder holder;
		ParcelableCustomer item = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.customer_list_item, null);
			holder = new CustomerViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.customer_name_text);
			convertView.setTag(holder);
		} else {
			holder = (CustomerViewHolder) convertView.getTag();
		}
		
		String character = getCharacterForItem(item);
		// currentChar persists across calls and tracks the letter of the last row drawn; every
		// row shows the customer name, so output does not depend on draw order.
		if ((character != null) && !character.isEmpty() && (character.charAt(0) != currentChar)) {
			holder.nameText.setText(item.getCustomerName());
			currentChar = character.charAt(0);
		}
		else
			holder.nameText.setText(item.getCustomerName());
		return convertView;
	}
}
