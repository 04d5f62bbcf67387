/*
 * Renders products with an optional image, a name with its category, model and SKU, a price or
 * cost, and a stock line. The constructor fixes the viewing permissions, currency symbol, fraction
 * digits and whether inventory is managed, and getView applies them to each row. Rows for items
 * with an image URL are always freshly inflated, while other rows reuse a recycled view's
 * ProductViewHolder. Images are fetched through DrawableManager from the server by document id and
 * are deferred while the activity is busy scrolling.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;

import java.util.List;

public class SearchProductImageListAdapter extends BaseListAdapter<ParcelableProduct> {

	/**
	 * When true, the row shows the price and canViewCost is not consulted.
	 */
	private boolean canViewPrice;
	private boolean canViewCost;
	private String currencySymbol;
	/**
	 * Fraction digit count passed, together with the symbol, to
	 * StringUtil.getFormattedCurrencyString.
	 */
	private int currencyFraction;
	/**
	 * Controls only whether the stock line is visible; its text is set either way.
	 */
	private boolean manageInventory;

    private DrawableManager drawableManager;
    private String tokenId;

    public SearchProductImageListAdapter(List<ParcelableProduct> list, Context context, String currencySymbol,
			boolean canViewPrice, final boolean canViewCost, final boolean manageInventory,
                                         final DrawableManager drawableManager, final String tokenId, int currencyFraction) {

		super(list, context);
		
		this.canViewPrice = canViewPrice;
		this.canViewCost = canViewCost;
		this.currencySymbol = currencySymbol;
		this.manageInventory = manageInventory;
        this.drawableManager = drawableManager;
        this.tokenId = tokenId;
        this.currencyFraction = currencyFraction;
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder = null;
		
		ParcelableProduct item = getItem(position);
		
		// && binds before ||, so a new row is inflated when the item has a non-empty image URL or
		// when there is no recycled view; an item without an image reuses the recycled row and its
		// holder.
		if(item.getImageUrl() != null && item.getImageUrl().length() > 0 || convertView == null) {
				
			convertView = inflater.inflate(R.layout.search_product_image_list_item, null);
            holder = new ProductViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.product_name_text);
            holder.modelText = (TextView) convertView.findViewById(R.id.product_modelsku_text);
            holder.priceText = (TextView) convertView.findViewById(R.id.product_price_text);
            holder.availableQtyText = (TextView) convertView.findViewById(R.id.product_qty_text);
            holder.productImage = (ImageView) convertView.findViewById(R.id.product_list_image);
            convertView.setTag(holder);
			
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
		
		if (position%2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		StringBuilder productNameBuffer = new StringBuilder();
		
		productNameBuffer.append(item.getName());
		
		StringBuilder productCategory = new StringBuilder();
		// A subcategory is added only after a non-null category, so a subcategory on its own is
		// dropped.
		if(item.getCategoryName() != null) {
			productCategory.append(item.getCategoryName());
			//Sub Category
			if(item.getSubCategoryName() != null && item.getSubCategoryName().length() > 0) {
				productCategory.append("/").append(item.getSubCategoryName());
			}
		}

        if(item.getImageUrl() != null && item.getImageUrl().length() > 0) {
            if (context instanceof AbsListView.OnScrollListener) {
                // While the activity reports busy scrolling, no image request is made and the
                // image view keeps whatever it shows.
                if (!((FormEditBaseActivity) context).isBusyScrolling()) {
                    holder.productImage.setImageDrawable(null);
                    holder.productImage.setVisibility(View.VISIBLE);
                    String serverSiteUrl = drawableManager.getHttpProtocol() + drawableManager.getServerIp();
                    // The image URL field is used as the document id path segment between
                    // /api/device/document/ and /view.html, followed by the token.
                    String imageUrlStr = serverSiteUrl + "/api/device/document/" + item.getImageUrl() + "/view.html?tokenId=" + tokenId;
                    // fetchDrawableOnThread receives only the URL, the target view and the
                    // no_image fallback, with no holder or id.
                    drawableManager.fetchDrawableOnThread(imageUrlStr, holder.productImage, context.getResources().getDrawable(R.drawable.no_image));
                }
            } else {
                holder.productImage.setImageDrawable(null);
                holder.productImage.setVisibility(View.VISIBLE);
                String serverSiteUrl = drawableManager.getHttpProtocol() + drawableManager.getServerIp();
                String imageUrlStr = serverSiteUrl + "/api/device/document/" + item.getImageUrl() + "/view.html?tokenId=" + tokenId;
                drawableManager.fetchDrawableOnThread(imageUrlStr, holder.productImage, context.getResources().getDrawable(R.drawable.no_image));
            }
        } else {
            // INVISIBLE keeps the image's space in the layout instead of removing it.
            holder.productImage.setVisibility(View.INVISIBLE);
        }

		// Example: name Pump, category Valves and subcategory Brass give "Pump (Valves/Brass)";
		// with a null category the name stays bare.
		if(productCategory.toString().length() > 0) {
			productNameBuffer.append(" (");
			productNameBuffer.append(productCategory.toString());
			productNameBuffer.append(")");
		}
		
		holder.nameText.setText(productNameBuffer);
			
		StringBuilder modelSkuBuffer = new StringBuilder();
				
			
		// SKU then model, each followed by two spaces and skipped when blank; SKU A1 and model M2
		// give "A1  M2  " before it is passed to StringUtil.shortenString with a limit of 30.
		if(item.getSku() != null && item.getSku().trim().length() > 0) {
			modelSkuBuffer.append(item.getSku());
			modelSkuBuffer.append("  ");
		}
			
		if(item.getModel() != null && item.getModel().trim().length() > 0) {
			modelSkuBuffer.append(item.getModel());
			modelSkuBuffer.append("  ");
		}

		if(modelSkuBuffer.toString().length() > 0) {
			holder.modelText.setVisibility(View.VISIBLE);
			holder.modelText.setText(StringUtil.shortenString(modelSkuBuffer.toString(), 30));
		} else {
			// INVISIBLE rather than GONE, so the model line keeps its space when there is neither
			// SKU nor model.
			holder.modelText.setVisibility(View.INVISIBLE);	
		}
			
		// Price wins when both permissions are held; with neither, the price text is not set.
		if(canViewPrice) {
			holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getPrice(), currencyFraction));
		} else if(canViewCost) {
			holder.priceText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, item.getCost(), currencyFraction));
		}
			
		// The stock resource string is followed directly by the quantity, with no separator added.
		holder.availableQtyText.setText(context.getResources().getString(R.string.sales_order_stock) + item.getQty());
		if(manageInventory) {
			holder.availableQtyText.setVisibility(View.VISIBLE);
		} else {
			holder.availableQtyText.setVisibility(View.GONE);
		}
	
		return convertView;
	}
	
	/**
	 * Holds the views one row needs so a recycled row does not search its layout again.
	 */
	class ProductViewHolder {
		TextView nameText;
		TextView modelText;
		TextView skuText;
		TextView priceText;
		TextView availableQtyText;
        ImageView productImage;
	}
}
