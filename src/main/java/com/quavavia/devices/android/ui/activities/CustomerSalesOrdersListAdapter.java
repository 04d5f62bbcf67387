package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

/**
 * Row adapter for a customer's sales orders. Each row shows the customer label, a status derived
 * from the order's ids and sync flag, the taxed total and the created date.
 */
public class CustomerSalesOrdersListAdapter extends BaseListAdapter<ParcelableSalesOrder> {

	private String currencySymobl;
	private double defaultTaxRate;
	private int currencyFraction;
	public CustomerSalesOrdersListAdapter(List<ParcelableSalesOrder> list ,Context ctx, 
			String currencySymobl, double defaultTaxRate, int currencyFraction) {
		super(list, ctx);
		this.currencySymobl = currencySymobl;
		this.defaultTaxRate = defaultTaxRate;		
		this.currencyFraction = currencyFraction;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SalesOrderViewHolder holder;
		// Views are recycled. The holder is built once per inflated row and stored as its tag, so
		// later rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.customer_sales_orders_list_item, null);
			holder = new SalesOrderViewHolder();
			holder.salesOrderIdText=(TextView) convertView.findViewById(R.id.sales_order_id);
			holder.salesOrderStatusText=(TextView) convertView.findViewById(R.id.sales_order_status);
			holder.salesOrderTotalText=(TextView) convertView.findViewById(R.id.sales_order_total);
			holder.salesOrderDateText=(TextView) convertView.findViewById(R.id.sales_order_date);
			
			convertView.setTag(holder);
		} else {
			holder = (SalesOrderViewHolder)convertView.getTag();
			
		}
		// The colour is set on every call because a recycled view keeps the last row's colour.
		// Positions 0, 2, 4 get the action item background and odd positions get white.
		if (position%2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		ParcelableSalesOrder row = this.getItem(position);		
		// Saved orders show the trimmed name and id, e.g. "name (42):". Orders with an id of 0 or
		// less show the bare name, and only when there is a customer.
		if (row.getSalesOrderId() > 0) {
			holder.salesOrderIdText.setText(row.getCustomer().getCustomerName().trim() + " (" + row.getSalesOrderId() + "):");
		} else {
			if (row.getCustomer() != null) {			
				holder.salesOrderIdText.setText(row.getCustomer().getCustomerName());
			} else {
				holder.salesOrderIdText.setText("");
			}
		}
		StringBuilder sb = new StringBuilder();
		
		// An explicit status wins, but only when it maps to a resource id above 0; otherwise the
		// status stays empty. Without a status, a saved order is "submitted" once it has a
		// non-empty external id and "in process" before that. An unsaved order is "pending sync"
		// or "new" depending on its sync flag.
		if (row.getStatusId() > 0) {			
			int id = row.getSalesOrderStatusString();
			if (id > 0) {
				sb.append(context.getResources().getString(id));				
			}
		} else {
			if (row.getSalesOrderId() > 0) {		
				if (row.getExternalId() != null && row.getExternalId().length() > 0) {
					sb.append(context.getResources().getString(R.string.sales_order_submitted));
				} else {
					sb.append(context.getResources().getString(R.string.sales_order_status_in_process));	
				}
			} else {
				if (row.isNeedToSync()) {
					sb.append(context.getResources().getString(R.string.sales_order_pending_ready_to_sync));
				} else {
					sb.append(context.getResources().getString(R.string.sales_order_new));
				}				
			}
		}
			
		holder.salesOrderStatusText.setText(sb.toString());
		// The tax rate comes from the constructor, so every row's total uses the same default
		// rate.
		holder.salesOrderTotalText.setText(StringUtil.getFormattedCurrencyString(currencySymobl, row.getTotal(defaultTaxRate), currencyFraction));
		holder.salesOrderDateText.setText(SimpleDateUtil.formatShortDate(context,row.getCreatedDate() ));

		return convertView;
		
	}
	
	class SalesOrderViewHolder {
		TextView salesOrderIdText;
		TextView salesOrderStatusText;
		TextView salesOrderTotalText;
		TextView salesOrderDateText;
	}
}
