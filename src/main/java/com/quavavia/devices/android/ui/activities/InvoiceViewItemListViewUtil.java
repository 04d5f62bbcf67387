/*
 * Builds a fixed list of invoice item rows by inflating one layout per item and appending it to a
 * given container, rather than using an adapter. The caller's flags choose whether the price,
 * discount and cost rows show, and each item's rebate, description and cost decide the rest. An
 * empty or null list yields a single blank placeholder view.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.util.MathUtil;

import java.util.List;

public class InvoiceViewItemListViewUtil {
	// log tag
	private static final String LOG_TAG = InvoiceViewItemListViewUtil.class
			.getName();
	private static final LogService Log = AndroidLogFactory.getLogService();

	/**
	 * Appends to itemLayout without clearing it, so calling this twice on the same container
	 * repeats the rows.
	 */
	public static void createSalesOrderItemListView(List<ParcelableInvoiceItem> list,
			ViewGroup itemLayout, Context context, View.OnClickListener onClick,String currencySymbol,
			boolean showCost, boolean showRow,int currencyFraction) {

		Log.debug(LOG_TAG, "starting invoice list view");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (list != null && list.size() > 0) {
			
			int i = 0;

			for (ParcelableInvoiceItem r : list) {
				View view;
				
				// Passing the parent with attachToRoot false applies the container's layout params
				// without attaching; the row is added explicitly at the end of the loop.
				view = inflater.inflate(R.layout.invoice_view_list_item,
						itemLayout, false);

				TextView itemIndex = (TextView) view
						.findViewById(R.id.invoice_view_item_index);

				TextView nameText = (TextView) view
						.findViewById(R.id.invoice_view_item_name);

				TextView priceText = (TextView) view
						.findViewById(R.id.invoice_view_item_price);

				TextView qtyText = (TextView) view
						.findViewById(R.id.invoice_view_item_qty);
				
				TextView discountText = (TextView) view
						.findViewById(R.id.invoice_view_item_discount);

				// discount row
				TableRow discountRow = (TableRow) view
						.findViewById(R.id.invoice_view_item_discount_row);
				// price row
				TableRow priceRow = (TableRow) view
						.findViewById(R.id.invoice_view_item_price_row);
				
				TableRow costRow = (TableRow) view
						.findViewById(R.id.invoice_view_item_cost_row);
				
				TextView costText = (TextView) view
						.findViewById(R.id.invoice_view_item_cost);
				
				TableRow descRow = (TableRow) view
						.findViewById(R.id.invoice_view_item_desc_row);
				
				TextView descText = (TextView) view
						.findViewById(R.id.invoice_view_item_desc);
				
				// Numbering is zero-based, e.g. the first row holds 0 (in its hidden index), then i becomes 1.
				itemIndex.setText("" + i++);
				nameText.setText(r.getName());
				priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, r.getPrice(),currencyFraction));
				qtyText.setText("" + r.getQuantity());

				// The same listener is set on every row; with null no listener is set.
				if (onClick != null) {
					view.setOnClickListener(onClick);
				}
				
				// The discount row's visibility chosen here is decided again by the rebate check
				// below, so in the end showRow only governs the price row.
				if(showRow) {
					priceRow.setVisibility(View.VISIBLE);
					discountRow.setVisibility(View.VISIBLE);
				} else {
					priceRow.setVisibility(View.GONE);
					discountRow.setVisibility(View.GONE);
					
				}
				
				// When both a percentage and an amount are positive, the amount is written last
				// and replaces the percentage. For example, 10 percent and rebate 5 shows 5,
				// rounded by MathUtil.round to currencyFraction.
				if(r.getRebatePercent() > 0 || r.getRebate() > 0 ){
					discountRow.setVisibility(View.VISIBLE);
					
					if(r.getRebatePercent() > 0 ){
						discountText.setText(MathUtil.round(r.getRebatePercent(),currencyFraction) + " %");
					}
					
					if(r.getRebate() > 0 ){
						discountText.setText(""+ MathUtil.round(r.getRebate(),currencyFraction) );
					}
				} else {
					discountRow.setVisibility(View.GONE);
				}
				
				
				// The description row shows only for a non-null, non-empty description.
				if(r.getDesc() != null && !r.getDesc().isEmpty() ){
					descRow.setVisibility(View.VISIBLE);
					descText.setText(r.getDesc());
				} else {
					descRow.setVisibility(View.GONE);
				}
				
				// Cost shows only when showCost is set and the cost is above zero, so a zero cost
				// stays hidden even with showCost true.
				if(!showCost || r.getCost() <= 0) {
					costRow.setVisibility(View.GONE);
				} else {
					costRow.setVisibility(View.VISIBLE);
					costText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, r.getCost(),currencyFraction));
						
				}
					
				itemLayout.addView(view);
			}

		} else {
			// Placeholder with no text: full width, 60 pixels high, 7 pixels of padding on each
			// side.
			TextView tv = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 60);
			tv.setLayoutParams(params);
			tv.setPadding(7, 7, 7, 7);
			itemLayout.addView(tv);
		}

		Log.debug(LOG_TAG, "end" + " item list view");
	}
}
