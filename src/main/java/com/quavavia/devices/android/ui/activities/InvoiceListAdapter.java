/*
 * Renders each ParcelableInvoice as a row with its id and status name and, optionally, its total,
 * balance and cost formatted in the given currency. The flags passed to the constructor fix, for
 * the whole adapter, whether the price and cost rows are shown. Rows are recycled through an
 * InvoiceViewHolder stored as each view's tag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;

import java.util.List;

public class InvoiceListAdapter extends BaseListAdapter<ParcelableInvoice> {
	
	
	/**
	 * These defaults are always replaced by the constructor arguments.
	 */
	private boolean canViewPrice = true;
	private boolean canViewCost = false;
	private String currencyCode;
	/**
	 * Status names indexed by status id minus one: id 1 uses index 0, so ids 1 to 4 each have a
	 * name.
	 */
	private int[] invoiceStatusStringArray = {R.string.invoice_view_status_1, R.string.invoice_view_status_2,
			R.string.invoice_view_status_3, R.string.invoice_view_status_4};
	/**
	 * Number of decimal places passed to the currency formatter along with currencyCode.
	 */
	private int currencyFraction;

	public InvoiceListAdapter(List<ParcelableInvoice> list, Context context, String currencyCode, boolean canViewPrice, 
			boolean canViewCost, int currencyFraction) {
		super(list, context);
		
		this.currencyCode = currencyCode;
		this.canViewPrice = canViewPrice;
		this.canViewCost = canViewCost;
		this.currencyFraction = currencyFraction;
		
	}


	/**
	 * Reuses convertView when one is given and takes its holder from the tag; otherwise it
	 * inflates the row layout and caches its views. It then sets every field, so no data from a
	 * previous row remains.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final InvoiceViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.invoice_list_item, null);

			viewHolder = new InvoiceViewHolder();

			viewHolder.invoiceIdText = (TextView) convertView.findViewById(R.id.invoice_list_id);
			viewHolder.invoiceStatusText = (TextView) convertView.findViewById(R.id.invoice_list_status);
			viewHolder.invoiceTotalText = (TextView) convertView.findViewById(R.id.invoice_list_total);
			viewHolder.invoiceBalanceText = (TextView) convertView.findViewById(R.id.invoice_list_balance);
			viewHolder.invoiceCostText = (TextView) convertView.findViewById(R.id.invoice_list_cost);
			
			viewHolder.totalLayout = (LinearLayout) convertView.findViewById(R.id.invoice_total_row);
			viewHolder.balanceLayout = (LinearLayout) convertView.findViewById(R.id.invoice_balance_row);
			viewHolder.costLayout = (LinearLayout) convertView.findViewById(R.id.invoice_cost_row);
			viewHolder.invoiceCostText= (TextView) convertView.findViewById(R.id.invoice_list_cost);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (InvoiceViewHolder) convertView.getTag();		
		}

		ParcelableInvoice invoice = getItem(position);
		
		// An id of zero or less, as on an unsaved invoice, shows as an empty id.
		if(invoice.getInvoiceId() > 0) {
			viewHolder.invoiceIdText.setText(invoice.getInvoiceId() + "");
		} else {
			viewHolder.invoiceIdText.setText("");
		}
		
		StringBuilder strBuilder = new StringBuilder();
		// Cleared first because a recycled row may still show an earlier status; status 0 stays
		// blank, while status 3 shows invoice_view_status_3.
		viewHolder.invoiceStatusText.setText("");
		if(invoice.getStatusId() > 0) {
			viewHolder.invoiceStatusText.setText(context.getResources().getString(invoiceStatusStringArray[invoice.getStatusId()-1]));
			strBuilder.append(context.getResources().getString(invoiceStatusStringArray[invoice.getStatusId()-1]));
		
		}
		
		// Both the row layouts and their text views are toggled, so hiding prices removes the
		// total and balance rows entirely.
		if (canViewPrice) {
			viewHolder.invoiceTotalText.setText(StringUtil.getFormattedCurrencyString(currencyCode, invoice.getTotalAmount(), currencyFraction));
			viewHolder.invoiceBalanceText.setText(StringUtil.getFormattedCurrencyString(currencyCode, invoice.getBalance(), currencyFraction));
			
			viewHolder.totalLayout.setVisibility(LinearLayout.VISIBLE);
			viewHolder.balanceLayout.setVisibility(LinearLayout.VISIBLE);
			viewHolder.invoiceTotalText.setVisibility(LinearLayout.VISIBLE);
			viewHolder.invoiceBalanceText.setVisibility(LinearLayout.VISIBLE);
		} else {
			viewHolder.totalLayout.setVisibility(LinearLayout.GONE);
			viewHolder.balanceLayout.setVisibility(LinearLayout.GONE);
			viewHolder.invoiceTotalText.setVisibility(LinearLayout.GONE);
			viewHolder.invoiceBalanceText.setVisibility(LinearLayout.GONE);
		}		
		

		// Cost is shown only when canViewCost is true, using the same currency and precision as
		// the prices.
		if (canViewCost) {
			viewHolder.invoiceCostText.setText(StringUtil.getFormattedCurrencyString(currencyCode, invoice.getCost(), currencyFraction));
						
			viewHolder.costLayout.setVisibility(LinearLayout.VISIBLE);			
			viewHolder.invoiceCostText.setVisibility(LinearLayout.VISIBLE);
		} else {
			viewHolder.invoiceCostText.setVisibility(LinearLayout.GONE);
			viewHolder.costLayout.setVisibility(LinearLayout.GONE);
		}		
		
		return convertView;
	}
	
	/**
	 * Holds a row's views, so findViewById runs only when a row is first inflated.
	 */
	class InvoiceViewHolder {
		TextView invoiceIdText;
		TextView invoiceStatusText;
		TextView invoiceTotalText;
		TextView invoiceBalanceText;
		TextView invoiceCostText;

		LinearLayout totalLayout;
		LinearLayout balanceLayout;
		LinearLayout costLayout;
	}
}
