/*
 * Supplies one row per invoice item to a list view, showing the item's name, price, cost and
 * quantity. Price and cost are formatted by StringUtil with the currency symbol and fraction value
 * given to the constructor.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;

import java.util.List;

public class InvoiceViewItemListAdapter  extends  BaseListAdapter<ParcelableInvoiceItem> {
	private String currencySymbol;
	private int currencyFraction;
	public InvoiceViewItemListAdapter(List<ParcelableInvoiceItem> values,
			Context context,String currencySymbol,int currencyFraction) {
		super(values, context);
		this.currencySymbol = currencySymbol;
		this.currencyFraction = currencyFraction;
	}
	
	/**
	 * Each call inflates a fresh row without reusing convertView, and the holder exists only
	 * during this call. The quantity line is the sales_order_qty label with the number appended,
	 * so quantity 3 shows the label followed directly by "3".
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.invoice_view_list_item, null);
		
		ProductViewHolder holder = new ProductViewHolder();
		holder.nameText = (TextView) itemView.findViewById(R.id.invoice_view_item_name);
		holder.priceText = (TextView) itemView.findViewById(R.id.invoice_view_item_price);
		holder.qtyText = (TextView) itemView.findViewById(R.id.invoice_view_item_qty);
		holder.costText = (TextView) itemView.findViewById(R.id.invoice_view_item_cost);
		
		ParcelableInvoiceItem item = getItem(position);
		holder.nameText.setText(item.getName());
		holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol,item.getPrice(),currencyFraction));
		holder.costText.setText(StringUtil.getFormattedCurrencyString(currencySymbol,item.getCost(),currencyFraction));
		holder.qtyText.setText(this.context.getResources().getString(R.string.sales_order_qty) + item.getQuantity());
		
		return itemView;
	}

	/**
	 * Holds the four text views of one row.
	 */
	class ProductViewHolder {
		TextView nameText;
		TextView qtyText;
		TextView priceText;
		TextView costText;
	}
	
	
}
