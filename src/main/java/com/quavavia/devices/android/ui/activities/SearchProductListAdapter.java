/*
 * Builds each row of a product search list from a ParcelableProduct: a name line with the category
 * path appended, a SKU/model line, a price or cost figure and a stock count. The constructor fixes
 * several settings for the adapter's life: whether price or cost is shown, the currency symbol and
 * fraction handed to StringUtil's formatter, and whether the stock line appears. getView combines
 * these fields with the item at the requested position, using the inflater and context it inherits
 * from BaseListAdapter.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;

import java.util.List;

public class SearchProductListAdapter extends BaseListAdapter<ParcelableProduct> {

	private boolean canViewPrice;
	private boolean canViewCost;
	private String currencySymbol;
	private boolean manageInventory;
	private String tokenId;
	private int currencyFraction;
	private DrawableManager drawableManager;

	public SearchProductListAdapter(List<ParcelableProduct> list, Context context, String currencySymbol,
			boolean canViewPrice, boolean canViewCost, boolean manageInventory, DrawableManager drawableManager,  String tokenId, int currencyFraction){
		super(list, context);
		this.canViewPrice = canViewPrice;
		this.canViewCost = canViewCost;
		this.currencySymbol = currencySymbol;		
		this.manageInventory = manageInventory;
		this.drawableManager = drawableManager;
		this.tokenId = tokenId;
		this.currencyFraction = currencyFraction;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		 ProductViewHolder holder;
		 ParcelableProduct item = getItem(position);
		 // A fresh row is inflated whenever the item has a non-empty image URL or there is no view
		 // to reuse; only otherwise is the recycled row's tagged holder taken back.
		 if((item.getImageUrl() != null && item.getImageUrl().length() > 0) ||
		    convertView == null) {
		     convertView = inflater.inflate(R.layout.search_product_list_item, null);
		     holder = new ProductViewHolder();
		     holder.nameText = (TextView)convertView.findViewById(R.id.product_name_text);
		     holder.modelText = (TextView)convertView.findViewById(R.id.product_modelsku_text);
		     holder.priceText = (TextView)convertView.findViewById(R.id.product_price_text);
		     holder.availableQtyText = (TextView)convertView.findViewById(R.id.product_qty_text);
		     // The holder is stored as the tag so the reuse branch finds the TextViews without
		     // looking them up again.
		     convertView.setTag(holder);
		 } else {
		     holder = (ProductViewHolder)convertView.getTag();
		 }
		 
		 //set background for alternate rows
		 if(position % 2 == 0) {
			 convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		 }
		 else {
			 convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		 }
		 StringBuilder name = new StringBuilder();
		 name.append(item.getName());
		 StringBuilder category = new StringBuilder();
		 // The subcategory is added only under a non-null category, so a product with just a
		 // subcategory shows no brackets; category Tools with subcategory Hand gives Tools/Hand.
		 if(item.getCategoryName() != null) {
		     category.append(item.getCategoryName());
		     if(item.getSubCategoryName() != null && item.getSubCategoryName().length() > 0) {
		         category.append("/").append(item.getSubCategoryName());
		     }
		 }

	     // Brackets are added only if something was collected, so Drill with Tools/Hand becomes
	     // Drill (Tools/Hand), while an empty category string followed by subcategory Hand still
	     // yields Drill (/Hand).
	     if(category.toString().length() > 0) {
		     name.append(" (");
    		 name.append(category.toString());
    		 name.append(")");
		 }

	     holder.nameText.setText(name);
		  
    	 StringBuilder model = new StringBuilder();
		 // SKU and model are each skipped when blank after trimming and otherwise followed by two
		 // spaces, so SKU A1 and model X give "A1  X  " before StringUtil.shortenString caps it at
		 // 30; an empty result hides the line.
		 if(item.getSku() != null && item.getSku().trim().length() > 0) {
			 model.append(item.getSku());
			 model.append("  ");
		 }
		 if(item.getModel()!= null && item.getModel().trim().length() > 0) {
			 model.append(item.getModel());
			 model.append("  ");
		 }
		 if(model.toString().length() > 0) {
			 holder.modelText.setVisibility(View.VISIBLE);
			 holder.modelText.setText(StringUtil.shortenString(model.toString(), 30));
		 }
		 else {
			 holder.modelText.setVisibility(View.GONE);
		 }
		 
		 // Price wins when both flags are on; cost is shown only when price viewing is off.
		 if(canViewPrice) { 
		     holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getPrice(), currencyFraction));
		 }
		 else if(canViewCost){
			 holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getCost(), currencyFraction));
		 }
		 // The stock text is always filled with the sales_order_stock prefix followed by the
		 // quantity, and manageInventory then decides only whether it is visible.
		 holder.availableQtyText.setText(context.getResources().getString(R.string.sales_order_stock) + item.getQty());
		 if(manageInventory) {
			 holder.availableQtyText.setVisibility(View.VISIBLE);
		 }
		 else {
			 holder.availableQtyText.setVisibility(View.GONE);
		 }
		 
		 return convertView;
	 }
	
	 class ProductViewHolder {
		     TextView nameText;
		     TextView skuText;
		     TextView modelText;
		     TextView priceText;
		     TextView availableQtyText;
		 }
}
