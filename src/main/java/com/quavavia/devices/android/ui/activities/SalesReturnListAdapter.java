/*
 * Binds sales returns into sales_returns_list_item rows, using the inflater, context and getItem
 * of BaseListAdapter. Each row's text views are cached in a SalesReturnViewHolder stored as the
 * view's tag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;

import java.util.List;

public class SalesReturnListAdapter extends BaseListAdapter<ParcelableSalesReturn> {
	private String currencySymbol;
	private double defaultTaxRate;
	private boolean canViewPrice;
	public SalesReturnListAdapter(final List<ParcelableSalesReturn> salesReturnList, final Context context, final String currencySymbol, final double defaultTaxRate, final boolean cVP) {
		super(salesReturnList, context);
		this.currencySymbol = currencySymbol;
		this.defaultTaxRate = defaultTaxRate;
		this.canViewPrice = cVP;
	}
	/**
	 * Recycled rows keep whatever the previous item set, so every branch below sets both the shown
	 * case and the hidden or empty case.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SalesReturnViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.sales_returns_list_item, null);
			holder = new SalesReturnViewHolder();
			
			holder.salesReturnIdText = (TextView) view.findViewById(R.id.sales_return_id);
			holder.salesReturnStatusText = (TextView) view.findViewById(R.id.sales_return_status);
			holder.salesReturnCustomerText = (TextView) view.findViewById(R.id.sales_return_customer);
			holder.salesReturnOrderText = (TextView) view.findViewById(R.id.sales_return_order_id);
			view.setTag(holder);
		} else {
			holder = (SalesReturnViewHolder) view.getTag();
		}
		final ParcelableSalesReturn salesReturn = getItem(position);
        // Even positions get the action item background and odd ones white, giving striped rows.
        if(position%2==0){
        	view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        }
        else{
        	view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        
        holder.salesReturnIdText.setText(context.getResources().getString(R.string.sales_return_id)+":"+ salesReturn.getSalesOrderReturnId());
        // A sales order id of zero or less means no linked order, so that line is hidden.
        if(salesReturn.getSalesOrderId()>0){
        	holder.salesReturnOrderText.setVisibility(View.VISIBLE);
	        holder.salesReturnOrderText.setText(context.getResources().getString(R.string.sales_id)+":"+ salesReturn.getSalesOrderId());
        }
        else{
        	holder.salesReturnOrderText.setVisibility(View.GONE);
        }
        if(salesReturn.getCustomer()!=null){
        	holder.salesReturnCustomerText.setText(salesReturn.getCustomer().getCustomerName());
        }
        else{
        	holder.salesReturnCustomerText.setText("");
        }
        // Status is the submitted or in-process string, plus a slash and the custom status when
        // that is not blank; for example, the submitted text followed by /Approved.
        final StringBuilder statusAppend = new StringBuilder();
        if(salesReturn.isCheckout()){
        	statusAppend.append(context.getResources().getString(R.string.sales_order_submitted));
        }
        else{
        	statusAppend.append(context.getResources().getString(R.string.sales_order_status_in_process));
        }
        if(salesReturn.getCustomStatus()!=null && !salesReturn.getCustomStatus().trim().isEmpty()){
            statusAppend.append("/");
            statusAppend.append(salesReturn.getCustomStatus());
        }
        holder.salesReturnStatusText.setText(statusAppend.toString());
        
		return view;
	}

	/**
	 * Holds the four text views of one row so they are looked up only when the row is first
	 * inflated.
	 */
	class SalesReturnViewHolder {
		TextView salesReturnIdText;
		TextView salesReturnStatusText;
		TextView salesReturnCustomerText;
		TextView salesReturnOrderText;
	}
}
