/*
 * Binds customers to single-line list rows, reusing recycled views through a holder kept in the
 * view tag. Even positions are shaded with action_item_background and odd positions are white.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;

import java.util.List;

public class CustomerListAdapter extends BaseListAdapter<ParcelableCustomer> {
    /**
     * Passed to getCustomerName for every row, so one adapter shows all names in the same order,
     * chosen by the constructor's custLast argument.
     */
    private boolean custLastFirst = false;

    public CustomerListAdapter(List<ParcelableCustomer> items, Context context, boolean custLast) {
        super(items, context);
        custLastFirst = custLast;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerViewHolder holder;

        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.customer_list_item, null);
            holder = new CustomerViewHolder();

            holder.nameText = (TextView) v.findViewById(R.id.customer_name_text);

            v.setTag(holder);
        } else {
            holder = (CustomerViewHolder) v.getTag();
        }

        // The colour is set on every call because a recycled view may come from a row of the other
        // parity; position 0 is shaded and position 1 is white.
        if (position % 2 == 0) {
            v.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            v.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        ParcelableCustomer customer = getItem(position);

        holder.nameText.setText(customer.getCustomerName(custLastFirst));

        return v;
    }

    class CustomerViewHolder {
        TextView nameText;
    }
}
