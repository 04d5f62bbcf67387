/*
 * Builds rows of a store product list with just name, price or cost, and quantity. The constructor
 * fixes whether price or cost is viewable, plus the currency symbol and fraction that
 * StringUtil.getFormattedCurrencyString receives. getView combines these with the item at each
 * position and recycles rows through a ProductViewHolder kept as the view's tag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;

import java.util.List;

public class SearchStoreProductListAdapter extends BaseListAdapter<ParcelableProduct> {

	private boolean canViewPrice;
	private boolean canViewCost;
	private String currencySymbol;
	private int currencyFraction;

	public SearchStoreProductListAdapter(List<ParcelableProduct> list, Context context, String currencySymbol,
			boolean canViewPrice, boolean canViewCost, int currencyFraction){
		super(list, context);
		this.canViewPrice = canViewPrice;
		this.canViewCost = canViewCost;
		this.currencySymbol = currencySymbol;		
		this.currencyFraction = currencyFraction;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		 ProductViewHolder holder;
		 // A new row is inflated and its three TextViews looked up only when there is no view to
		 // reuse.
		 if(convertView == null) {
		     convertView = inflater.inflate(R.layout.search_store_product_list_item, null);
		     holder = new ProductViewHolder();
		     holder.nameText = (TextView)convertView.findViewById(R.id.product_name_text);
		     holder.priceText = (TextView)convertView.findViewById(R.id.product_price_text);
		     holder.availableQtyText = (TextView)convertView.findViewById(R.id.product_qty_text);
		     convertView.setTag(holder);
		 } 
		 else {
		     holder = (ProductViewHolder)convertView.getTag();
		 }
		 ParcelableProduct item = getItem(position);
		 holder.nameText.setText(item.getName());
		 // If both flags are true the price is shown; the cost appears only when price viewing is
		 // off and cost viewing is on.
		 if(canViewPrice) { 
		     holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getPrice(), currencyFraction));
		 }
		 else if(canViewCost){
			 holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getCost(), currencyFraction));
		 }
		 // Concatenating with an empty string turns the quantity into text with no prefix or
		 // formatting.
		 holder.availableQtyText.setText("" + item.getQty());
		 return convertView;
	 }
	 
	 class ProductViewHolder {
	     TextView nameText;
	     TextView priceText;
	     TextView availableQtyText;
	 }
}
