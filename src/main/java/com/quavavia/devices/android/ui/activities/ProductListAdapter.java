/*
 * Binds each product in the list to a row that shows its name with SKU, its price and its
 * available quantity, plus an editable quantity. That quantity is prefilled from the invoice given
 * at construction, as the total of that product across the invoice's items, so the row reflects
 * what is already ordered.
 */
package com.quavavia.devices.android.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;

import java.util.List;

public class ProductListAdapter extends BaseListAdapter<ParcelableProduct> {
	
	/**
	 * May be null, in which case every row's quantity field starts at 0.
	 */
	private ParcelableInvoice invoice;
	
	public ProductListAdapter(List<ParcelableProduct> list, Context context, ParcelableInvoice invoice) {
		super(list, context);
		this.invoice = invoice;
	}
	
	class ProductViewHolder {
        TextView nameText;
        TextView priceText;
        TextView availableQtyText;
        EditText qtyText;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View view, ViewGroup container) {
        View v = inflater.inflate(R.layout.product_list_item, null);
        ProductViewHolder holder = new ProductViewHolder();
        holder.nameText = (TextView) v.findViewById(R.id.product_name_text);
        holder.priceText = (TextView) v.findViewById(R.id.product_price_text);
        holder.qtyText = (EditText) v.findViewById(R.id.product_qty_text);
        holder.availableQtyText = (TextView) v.findViewById(R.id.product_available_qty_text);
        ParcelableProduct product = getItem(position);
        holder.nameText.setText(product.getNameAndSku());
        // Price and stock count become text through string concatenation, so they appear in their
        // default string form.
        holder.priceText.setText("" + product.getPrice());
        holder.availableQtyText.setText("" + product.getQty());
        
        // Sum the quantities of this product already on the invoice
        int qty = 0;
        // Items are matched on product id, so two items for the same product holding 2 and 3 make
        // the field show 5; a missing invoice or item list leaves it at 0.
        if(invoice != null && invoice.getInvoiceItemList() != null){
			for(ParcelableInvoiceItem item: invoice.getInvoiceItemList()){
				if(item.getProductId() == product.getProductId()){
					qty += item.getQuantity(); 
				}
			}
		}

        holder.qtyText.setText("" + qty);
        
        return v;
    }
}
