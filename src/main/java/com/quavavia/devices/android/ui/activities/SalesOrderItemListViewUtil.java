/*
 * Builds item rows for a sales order or a sales return directly into a ViewGroup, inflating the
 * list item layout once per item instead of using an adapter. Both methods stripe rows in
 * alternating colours, write a running index and shorten names to 40 characters. Category,
 * discount and SKU/model rows appear only when they have content. One shared click listener goes
 * on every row, and a blank placeholder is added when the list is null or empty. The order version
 * also honours a display mode and units of measure; the return version works out the discounted
 * price itself.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReturnItem;
import com.quavavia.devices.android.services.model.util.MathUtil;

import java.util.List;

public class SalesOrderItemListViewUtil {
	private static final String LOG_TAG=SalesOrderItemListViewUtil.class.getName();
	
	/**
	 * create item  view for sales order
	 * @param obList
	 * @param viewGroup
	 * @param context
	 * @param listener
	 * @param displayMode  3 hides the sku row
	 * @param discountRate
	 * @param showPrice
	 * @param currencyFraction 
	 */
	public static void createSalesOrderItemListView(List<ParcelableInvoiceItem> obList, ViewGroup viewGroup,Context context,View.OnClickListener listener,String currencySymbol,int displayMode,double discountRate,boolean showPrice,int currencyFraction){
		Log.d(LOG_TAG, "starting sales order list view");
		int i=0;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The first row gets the action item colour, the second white, and so on.
		boolean odds = true;
		if (obList!=null && obList.size()>0){
			for (ParcelableInvoiceItem ob:obList){
				// attachToRoot is false, so the row takes the group's layout params but is added
				// only after it is filled.
				View view = inflater.inflate(R.layout.sales_order_list_item,viewGroup ,false);
				if ( odds) {
					view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
				} else {
					view.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
				odds = !odds;
				TextView indexText = (TextView)view.findViewById(R.id.sales_order_item_index);
				TextView nameText=(TextView)view.findViewById(R.id.sales_order_item_name);
				TextView priceText=(TextView)view.findViewById(R.id.sales_order_item_price);
				TextView qtyText=(TextView)view.findViewById(R.id.sales_order_item_qty);
				TextView skuText=(TextView)view.findViewById(R.id.sales_order_item_sku);
				TextView brandText=(TextView)view.findViewById(R.id.sales_order_item_brand);
				TextView discountText=(TextView)view.findViewById(R.id.sales_order_item_discount);
				TextView priceAfterDiscountText=(TextView)view.findViewById(R.id.sales_order_item_price_after_dsicount);
				
				TableRow brandRow=(TableRow)view.findViewById(R.id.sales_order_item_brand_row);
				TableRow discountRow=(TableRow)view.findViewById(R.id.sales_order_item_discount_row);
				TableRow priceAfterDiscountRow=(TableRow)view.findViewById(R.id.sales_order_item_price_after_discount_row);
				TableRow skuRow=(TableRow)view.findViewById(R.id.sales_order_item_sku_row);
				
				// Names go through shortenString with a limit of 40.
				nameText.setText(StringUtil.shortenString(ob.getName(),40));
				// Post-increment, so the first row holds 0 and the second 1, in the hidden index.
				indexText.setText(i +++"");
				priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, ob.getPrice(),currencyFraction));
				if (ob.getCategory()!=null && ob.getCategory().length()>0){
					brandText.setText(ob.getCategory());
					brandRow.setVisibility(View.VISIBLE);
				} else {
					brandRow.setVisibility(View.GONE);
				}
				// Both discount rows appear only for a positive rebate. The percentage is the
				// item's own rebate rounded to two places, while the discounted price comes from
				// the item given the order-wide discountRate.
				if (ob.getRebatePercent() > 0) {
					discountRow.setVisibility(View.VISIBLE);
					priceAfterDiscountRow.setVisibility(View.VISIBLE);
					discountText.setText(MathUtil.round(ob.getRebatePercent(),2) + " %");
					priceAfterDiscountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, ob.getPriceAfterDiscount(discountRate),currencyFraction));
				}else {
					discountRow.setVisibility(View.GONE);
					priceAfterDiscountRow.setVisibility(View.GONE);
				}
				if (displayMode==3){
					skuRow.setVisibility(View.GONE);
				}else{
					// SKU and model are each followed by two spaces: SKU A1 and model M2 give "A1
					// M2  ". Blank parts are skipped, and when both are blank the SKU text keeps
					// whatever the layout holds while the row stays visible.
					StringBuilder sb=new StringBuilder();
					if (ob.getSku()!=null && ob.getSku().trim().length()>0){
						sb.append(ob.getSku());
						sb.append("  ");
					}
					if (ob.getModel()!=null && ob.getModel().trim().length()>0){
						sb.append(ob.getModel());
						sb.append("  ");
					}
					if (sb.toString().length()>0){
						skuText.setText(StringUtil.shortenString(sb.toString(),40));
					}
					skuRow.setVisibility(View.VISIBLE);
				}
				// The unit of measure wins when a unit is set and its quantity is positive: umQty
				// 2 and unit box show "2 box". Otherwise the plain quantity is shown.
				if(ob.getUnitOfMeasure()!=null && ob.getUmQty()>0){
					qtyText.setText(ob.getUmQty()+ " "+ ob.getUnitOfMeasure());
				}else{
					qtyText.setText(ob.getQuantity()+"");
				}
				// Fulfilled items get the raw quantity appended, so with quantity 24 the example
				// above becomes "2 box( processed )24".
				if (ob.isFulfillmentProcessed()){
					qtyText.append("( processed )" + ob.getQuantity());
				}
				// Only the price text is hidden; the discount rows still follow the rebate.
				if (showPrice){
					priceText.setVisibility(View.VISIBLE);
				}else{
					priceText.setVisibility(View.GONE);
				}
				view.setOnClickListener(listener);
				viewGroup.addView(view);
			}
		}else{
			// A null or empty list still gets one blank padded view, 60 pixels high, in the
			// container.
			TextView text = new TextView(context);
			text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,60 ));
			text.setPadding(7, 7, 7, 7);
			viewGroup.addView(text);
		}
		Log.d(LOG_TAG, "end item list view");
	}


    /**
     * Uses the same row layout for return items but has no display mode. The SKU row is always
     * visible, and the quantity is the plain quantity with no unit of measure or processed note.
     */
    public static void createSalesReturnItemListView(List<ParcelableReturnItem> obList, ViewGroup viewGroup,Context context,View.OnClickListener listener,String currencySymbol,double discountRate,boolean showPrice,int currencyFraction){
        Log.d(LOG_TAG, "starting sales order list view");
        int i=0;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean odds = true;
        if (obList!=null && obList.size()>0){
            for (ParcelableReturnItem ob:obList){
                View view = inflater.inflate(R.layout.sales_order_list_item,viewGroup ,false);
                if ( odds) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
                } else {
                    view.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                odds = !odds;
                TextView indexText = (TextView)view.findViewById(R.id.sales_order_item_index);
                TextView nameText=(TextView)view.findViewById(R.id.sales_order_item_name);
                TextView priceText=(TextView)view.findViewById(R.id.sales_order_item_price);
                TextView qtyText=(TextView)view.findViewById(R.id.sales_order_item_qty);
                TextView skuText=(TextView)view.findViewById(R.id.sales_order_item_sku);
                TextView brandText=(TextView)view.findViewById(R.id.sales_order_item_brand);
                TextView discountText=(TextView)view.findViewById(R.id.sales_order_item_discount);
                TextView priceAfterDiscountText=(TextView)view.findViewById(R.id.sales_order_item_price_after_dsicount);

                TableRow brandRow=(TableRow)view.findViewById(R.id.sales_order_item_brand_row);
                TableRow discountRow=(TableRow)view.findViewById(R.id.sales_order_item_discount_row);
                TableRow priceAfterDiscountRow=(TableRow)view.findViewById(R.id.sales_order_item_price_after_discount_row);
                TableRow skuRow=(TableRow)view.findViewById(R.id.sales_order_item_sku_row);

                nameText.setText(StringUtil.shortenString(ob.getProductName(),40));
                // Same post-increment index as the order rows, starting at 0.
                indexText.setText(i +++"");
                priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, ob.getInvItemPrice(),currencyFraction));
                if (ob.getCategory()!=null && ob.getCategory().length()>0){
                    brandText.setText(ob.getCategory());
                    brandRow.setVisibility(View.VISIBLE);
                } else {
                    brandRow.setVisibility(View.GONE);
                }
                // The discounted price is worked out here from the item's rebate: price 50 with
                // rebate 10 gives 50 × 90 / 100 = 45 before currency formatting.
                if (ob.getInvItemRebatePercent() > 0) {
                    discountRow.setVisibility(View.VISIBLE);
                    priceAfterDiscountRow.setVisibility(View.VISIBLE);
                    discountText.setText(MathUtil.round(ob.getInvItemRebatePercent(),2) + " %");
                    priceAfterDiscountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, ob.getInvItemPrice() * (100 - ob.getInvItemRebatePercent()) / 100,currencyFraction));
                }else {
                    discountRow.setVisibility(View.GONE);
                    priceAfterDiscountRow.setVisibility(View.GONE);
                }

                    StringBuilder sb=new StringBuilder();
                    if (ob.getSku()!=null && ob.getSku().trim().length()>0){
                        sb.append(ob.getSku());
                        sb.append("  ");
                    }
                    if (ob.getModel()!=null && ob.getModel().trim().length()>0){
                        sb.append(ob.getModel());
                        sb.append("  ");
                    }
                    if (sb.toString().length()>0){
                        skuText.setText(StringUtil.shortenString(sb.toString(),40));
                    }
                    skuRow.setVisibility(View.VISIBLE);

                qtyText.setText(ob.getQuantity()+"");
                if (showPrice){
                    priceText.setVisibility(View.VISIBLE);
                }else{
                    priceText.setVisibility(View.GONE);
                }
                view.setOnClickListener(listener);
                viewGroup.addView(view);
            }
        }else{
            // Same blank placeholder as for an empty order list.
            TextView text = new TextView(context);
            text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,60 ));
            text.setPadding(7, 7, 7, 7);
            viewGroup.addView(text);
        }
        Log.d(LOG_TAG, "end item list view");
    }
}
