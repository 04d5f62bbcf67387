/*
 * Binds each ParcelableSalesOrder into a recycled row of the sales_orders_list_item layout,
 * caching its four text views in a holder stored as the row's tag. getView colours rows by even or
 * odd position and hides the order id until the order has a positive server id. It picks the
 * status text from one of three ranked cases and formats the total with the currency symbol, tax
 * rate and fraction digits given to the constructor. The total view is hidden when prices may not
 * be viewed.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesOrdersListAdapter extends BaseListAdapter<ParcelableSalesOrder> {

	/**
	 * Caches a row's child views so a recycled row skips findViewById; it is attached with setTag
	 * when the row is inflated and read back with getTag on reuse.
	 */
	class SalesOrderViewHolder{
		TextView salesOrderIdText;
		TextView salesOrderCustomerText;
		TextView salesOrderStatusText;
		TextView salesOrderTotalText;
	}
	
	private Map<Character, Integer>  alphaColorIndex = new HashMap<Character, Integer>(); 
	
	/**
	 * These formatting settings are fixed for the adapter's lifetime, so every row's total uses
	 * the same symbol, tax rate and number of fraction digits.
	 */
	private String currencySymbol;
	
	private double defaultTaxRate;
	
	/**
	 * When false, each row's total view is set GONE, although its text is still formatted and set
	 * first.
	 */
	private boolean canViewPrice;
	
	private int currencyFraction;
	
	private Integer[] statusImages = new Integer[]
               	{ R.drawable.alarm_new_30x28_over, R.drawable.alarm_new_30x28_over, R.drawable.status_assigned_30x28_over, R.drawable.status_completed_30x28_over};

	public SalesOrdersListAdapter(List<ParcelableSalesOrder> _list, Context _context, String _currencySymbol, double _defaultTaxRate, boolean _canViewPrice, int _currencyFraction) {
		super(_list, _context);
		this.currencySymbol = _currencySymbol;
		this.defaultTaxRate = _defaultTaxRate;
		this.canViewPrice = _canViewPrice;
		this.currencyFraction = _currencyFraction;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		SalesOrderViewHolder holder;
		// A null convertView means there is no row to recycle, so inflate one and build its
		// holder; otherwise the holder set on creation already holds the views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sales_orders_list_item, null);
			holder = new SalesOrderViewHolder();
			holder.salesOrderIdText = (TextView) convertView.findViewById(R.id.sales_order_id);
			holder.salesOrderCustomerText = (TextView) convertView.findViewById(R.id.sales_order_customer);
			holder.salesOrderStatusText = (TextView) convertView.findViewById(R.id.sales_order_status);
			holder.salesOrderTotalText = (TextView) convertView.findViewById(R.id.sales_order_total);
			convertView.setTag(holder);
		}
		else {
			holder = (SalesOrderViewHolder) convertView.getTag();
		}
		
		// Alternate row background colors
		if (position % 2 == 0) {
			// Both branches set a colour, so a recycled row never keeps the previous position's
			// background; positions 0, 2, 4 and so on get action_item_background.
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		}
		else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		
		
		ParcelableSalesOrder item = getItem(position);

		if (item.getSalesOrderId() > 0) { //Only display Sales Order ID for Sales Orders that have already been submitted
			holder.salesOrderIdText.setText("" + item.getSalesOrderId());
			holder.salesOrderIdText.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than leaving old text, because a recycled row may still show another
			// order's id.
			holder.salesOrderIdText.setVisibility(View.GONE);
		}
		
		if (item.getCustomer() != null) {
			holder.salesOrderCustomerText.setText(item.getCustomer().getCustomerName());
		} else {
			// Reset to empty so a reused row does not keep the previous order's customer name.
			holder.salesOrderCustomerText.setText("");
		}
		
		StringBuilder statusTextSB = new StringBuilder();
		// A positive status id wins. Otherwise a positive sales order id means a server order,
		// shown as submitted only when it has a non-empty external id. Otherwise it is a local
		// order, pending sync or new. Example: statusId 0, salesOrderId 42 and an empty externalId
		// give "in process".
		if (item.getStatusId() > 0) {
			int statusStringId = item.getSalesOrderStatusString();
			// A non-positive string resource id leaves the status text empty rather than failing
			// the resource lookup.
			if (statusStringId > 0) {
				statusTextSB.append(context.getResources().getString(statusStringId));
			}
		}
		else if (item.getSalesOrderId() > 0) {
			// Order processing status display
			if ((item.getExternalId() != null) && (item.getExternalId().length() > 0)){
				statusTextSB.append(context.getResources().getString(R.string.sales_order_submitted));
			}
			else {
				statusTextSB.append(context.getResources().getString(R.string.sales_order_status_in_process));
			}
		}
		else {
			if (item.isNeedToSync()) {
				statusTextSB.append(context.getResources().getString(R.string.sales_order_pending_ready_to_sync));
			}
			else {
				statusTextSB.append(context.getResources().getString(R.string.sales_order_new));
			}
		}

		holder.salesOrderStatusText.setText(statusTextSB.toString());
		
		// Total includes the default tax rate
		holder.salesOrderTotalText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getTotal(defaultTaxRate), currencyFraction));
		
		// Hide the total if the user may not view prices
		if (canViewPrice) {
			// Visibility is set in both branches so a recycled row always reflects this adapter's
			// price permission.
			holder.salesOrderTotalText.setVisibility(View.VISIBLE);
		}
		else {
			holder.salesOrderTotalText.setVisibility(View.GONE);
		}

		return convertView;
	}

}
