/*
 * Shows a sales order's invoice items in a list. Each row gets the item name, its price formatted
 * with the given currency symbol and fraction setting, its category in the brand field, its SKU
 * and a labelled quantity.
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

public class SalesOrderItemListAdapter extends  BaseListAdapter<ParcelableInvoiceItem>{
	private String currencySymbol;
	/**
	 * Passed with the symbol to the currency formatter for every row's price.
	 */
	private int currencyFraction;
	
	public SalesOrderItemListAdapter(List<ParcelableInvoiceItem> mList, Context context,String currencySymbol,int currencyFraction){
		super(mList,context);
		this.currencySymbol=currencySymbol;
		this.currencyFraction=currencyFraction;
	}
	
	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		View view=inflater.inflate(R.layout.sales_order_list_item, null);
		ProductViewHolder holder=new ProductViewHolder();
		holder.nameText=(TextView)view.findViewById(R.id.sales_order_item_name);
		holder.priceText=(TextView)view.findViewById(R.id.sales_order_item_price);
		holder.qtyText=(TextView)view.findViewById(R.id.sales_order_item_qty);
		holder.skuText=(TextView)view.findViewById(R.id.sales_order_item_sku);
		holder.brandText=(TextView)view.findViewById(R.id.sales_order_item_brand);
		ParcelableInvoiceItem item=this.getItem(position);
		holder.nameText.setText(item.getName());
		holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getPrice(),currencyFraction));
		holder.brandText.setText(item.getCategory());
		holder.skuText.setText(item.getSku());
		holder.qtyText.setText(this.context.getResources().getString(R.string.sales_order_qty)+item.getQuantity());
		return view;
	}
	
	class ProductViewHolder{
		TextView nameText;
		TextView priceText;
		TextView skuText;
		TextView brandText;
		TextView qtyText;
		public ProductViewHolder(){
			super();
		}
	}
	
}
