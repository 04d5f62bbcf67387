/*
 * Builds list rows by hand. Each create...View method inflates one row layout and shades it by the
 * parity of its index. It fills the name, a detail line, the quantity and a status icon from one
 * model object, attaches the given click listener and appends the row to the passed ViewGroup.
 * createAssetListView is the only method that clears the container first; it then feeds each asset
 * to createAssetView with a rising index. Callers of the other methods must therefore clear the
 * container and count indexes themselves. The only shared state is the static log tag and log
 * service.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAssetProductType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.List;

public class LoadItemViewUtil {


	private static final String LOG_TAG = LoadItemViewUtil.class.getName();
	private static final LogService Log = AndroidLogFactory.getLogService();
	
	/**
	 * Rebuilds the asset list in assetLayout from scratch. Every asset is drawn unchecked and
	 * outside search mode, so each row starts with the red asset icon and a click only reaches
	 * viewListener.
	 */
	public static void createAssetListView(List<ParcelableInstalledProduct> assetList, ViewGroup assetLayout, final Context context, final OnClickListener viewListener, final OnClickListener checkListener)
	{
		Log.debug(LOG_TAG, "starting sales order list view");
		// Rows are counted from 0, so the first row gets the shaded background and later rows
		// alternate with white.
		int index = 0;
		// Clearing first means that calling this again replaces the rows instead of appending a
		// second copy.
		assetLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (assetList != null && assetList.size() > 0)
		{
			for (ParcelableInstalledProduct asset : assetList)
			{
				createAssetView(asset, assetLayout, context, viewListener, checkListener, false, index, false);			
				index++;
			}
		}
		else
		{
			// With a null or empty list, one blank full-width TextView, 60 pixels high with
			// 7-pixel padding, is added in place of any rows.
			TextView textView = new TextView(context);
			LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 60);
			textView.setLayoutParams(params);
			textView.setPadding(7, 7, 7, 7);
			assetLayout.addView(textView);	
		}
		Log.debug(LOG_TAG, "end item list view");
	}
	
	/**
	 * Appends one asset row. The index sets both the stripe colour and the hidden number. In search
	 * mode the icon is a checkbox; otherwise it is the asset icon. Either way, green means checked
	 * and red means unchecked.
	 */
	public static void createAssetView(final ParcelableInstalledProduct asset, ViewGroup assetLayout, final Context context, final OnClickListener viewListener, final OnClickListener checkListener, boolean checked, int index, final boolean searching)
	{
		Log.debug(LOG_TAG, "starting sales order list view");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		// attachToRoot is false, so the parent's layout params apply, but the row is only added at
		// the end, after it has been filled.
		View assetView = inflater.inflate(R.layout.wo_asset_list_item, assetLayout, false);
		TextView assethIndex = (TextView) assetView.findViewById(R.id.asset_index);
		TextView assetTextView = (TextView) assetView.findViewById(R.id.asset_name_view);
		final ImageView imageView = (ImageView) assetView.findViewById(R.id.asset_edit_image);
		TextView categoryTextView = (TextView) assetView.findViewById(R.id.asset_category_view);
		
		// Even indexes get action_item_background and odd ones white, so rows 0, 1 and 2 come out
		// shaded, white, shaded.
		if(index%2 ==0)
		{
			assetView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		}
		else
		{
			assetView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}		
		// A null asset is only logged. The row is still striped, given its listener and icon, and
		// added with the layout's own texts.
		if(asset==null) 
		{
			Log.error(LOG_TAG, "Asset is null");
		}
		else
		{
			assethIndex.setText(""+index);
			// Name and category are filled only for a positive installed product id. For 0 or
			// below, the texts stay as inflated, though the index was already set.
			if(asset.getInstalledProductId()>0)
			{
				StringBuilder assetText = new StringBuilder();
				if(asset.getName()!=null && asset.getName().length()>0)
				{
					assetText.append(asset.getName());
				}
				assetTextView.setText(assetText.toString());
				// An empty or null category hides the view with GONE, so it takes no space in the
				// row.
				if(asset.getCategoryName()!=null && asset.getCategoryName().length()>0)
				{
					categoryTextView.setVisibility(View.VISIBLE);
					categoryTextView.setText(asset.getCategoryName());
				}	
				else
				{
					categoryTextView.setVisibility(View.GONE);
				}
			}	
		}		
		// In search mode each click switches the icon to the green checkbox before passing the
		// click on, and nothing here switches it back to red. viewListener may be null, in which
		// case only the icon changes.
		assetView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(searching)
					imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_checked_grn));
				if(viewListener!=null)
					viewListener.onClick(v);
			}});

		// Sets the starting icon from checked; in search mode the click handler above may replace
		// it later.
		if(searching)
		{
			if(checked) 
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_checked_grn));
			else
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_checked_rd));
		}
		else
		{
			if(checked)  
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_assets_grn));
			else
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_assets_red));
		}
		assetLayout.addView(assetView);		
	}
	
	/**
	 * Appends one delivery row. The label comes from the item, while the quantity and status icon
	 * depend on isDelivered and on the load event item, which may be null.
	 */
	public static void createDeliveryItemView(final ParcelableDeliveryItem item, ViewGroup imageLayout, final Context context, final OnClickListener listener, final boolean isDelivered, boolean editLoadItem, int index, ParcelableLoadEventItem deliveryItem)
	{
		Log.debug(LOG_TAG, "starting sales order list view");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View rowView = inflater.inflate(R.layout.delivery_list_item, imageLayout, false);
		TextView indexTextView = (TextView) rowView.findViewById(R.id.delivery_item_index);
		TextView partTextView = (TextView) rowView.findViewById(R.id.delivery_item_name_view);
		TextView qtyTextView = (TextView) rowView.findViewById(R.id.delivery_item_qty_view);
		ImageView statusTextView = (ImageView) rowView.findViewById(R.id.delivery_item_status_view);
			
		if(index%2 ==0)
		{
			rowView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		}
		else
		{
			rowView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		if(item==null) 
		{
			Log.error(LOG_TAG, "DeliveryItem is null");
		}
		else
		{		
			indexTextView.setText(""+index);
			// With a positive generic id, the label is the short text, falling back to the generic
			// name, then the generic category on a new line. Otherwise it is the plain name, the
			// category, and the serial number total shortened by StringUtil.shortenString with a
			// limit of 15, in brackets.
			if(item.getGeId()>0)
			{
				StringBuilder itemText = new StringBuilder();
				if(item.getShortText()!=null && item.getShortText().length()>0)
				{
					itemText.append(item.getShortText());
				}
				else if(item.getGeName()!=null && item.getGeName().length()>0)
				{
					itemText.append(item.getGeName());
				}
				partTextView.setText(itemText.toString());
				if(item.getGeCategoryName()!=null && item.getGeCategoryName().length()>0)
				{
					partTextView.append("\n "+item.getGeCategoryName());	
				}
			}	
			else
			{
				partTextView.setText(""+item.getName());
				if(item.getGeCategoryName()!=null && item.getGeCategoryName().length()>0)
				{
					partTextView.append("\n "+item.getGeCategoryName());	
				}
				if(item.getSerialNumbersTotal()!=null && item.getSerialNumbersTotal().trim().length()>0)
				{
					partTextView.append(" (" + StringUtil.shortenString(item.getSerialNumbersTotal(), 15) + ") ");	
				}
			}
			// The item's own quantity is the default, and the branches below overwrite it only
			// when deliveryItem is present. Without deliveryItem, the status icon stays as the
			// layout defines it.
			qtyTextView.setText(""+item.getQuantity());
			if(deliveryItem!=null)
			{
				// When delivered, the quantity shown is the load event item's qty rather than the
				// item's.
				if(isDelivered)
				{
					qtyTextView.setText(""+deliveryItem.getQty());
				}	
				if(isDelivered)
				{
					// Status 2 shows the full icon and status 3 the partial one. Any other status
					// is judged by quantity: qty 3 against an item quantity of 5 gives partial,
					// while qty 5 or more gives full.
					if(deliveryItem.getStatusId()==2 )
					{
						statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
					}										
					else if(deliveryItem.getStatusId()==3 )
					{
						statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
					}
					else if(deliveryItem!=null && deliveryItem.getQty()<item.getQuantity())
					{
						statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
					}
					else
					{
						statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));								
					}
				}
				else
				{
					// When not delivered, statuses 2 and 3 show the item's delivered quantity with
					// the full or partial icon. Any other status shows the no-delivery icon with
					// the item's quantity.
					if(deliveryItem.getStatusId()==2)
					{
						statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
						qtyTextView.setText(""+item.getQuantityDelivered());
					}										
					else if(deliveryItem.getStatusId()==3)
					{
						statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
						qtyTextView.setText(""+item.getQuantityDelivered());
					}
					else
					{
						statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_no));
						qtyTextView.setText("" + item.getQuantity());
					}
				}
			}			
		}	
		// The row and its status icon share one listener. Android passes the tapped view to
		// onClick, so the listener can tell a tap on the icon from one on the row.
		rowView.setOnClickListener(listener);
        statusTextView.setOnClickListener(listener);
		imageLayout.addView(rowView);		

	}

	/**
	 * Appends one work order part row with its name, a detail line, a quantity, and a parts icon
	 * that is green or red depending on isDelivered alone.
	 */
	public static void createPartView(final ParcelableWorkOrderPart part, ViewGroup imageLayout, final Context context, final OnClickListener listener, final boolean isDelivered, boolean editLoadItem, int index, ParcelableLoadEventItem deliveryItem)
	{
		Log.debug(LOG_TAG, "starting sales order list view");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View rowView = inflater.inflate(R.layout.part_list_item, imageLayout, false);
		TextView indexTextView = (TextView) rowView.findViewById(R.id.part_index);
		TextView partTextView = (TextView) rowView.findViewById(R.id.part_name_view);
		TextView qtyTextView = (TextView) rowView.findViewById(R.id.part_qty_view);
		ImageView statusTextView = (ImageView) rowView.findViewById(R.id.part_status_view);
		TextView categoryTextView = (TextView) rowView.findViewById(R.id.part_category_view);
		if(index%2 ==0)
		{
			rowView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		}
		else
		{
			rowView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}		
		if(part==null) 
		{
			Log.error(LOG_TAG, "part is null");
		}
		else
		{		
			indexTextView.setText(""+index);
			partTextView.setText(""+part.getName());
			// The detail line is the category, then "--" and the subcategory only when a category
			// exists, then the shortened serial numbers in brackets. For example, category A with
			// subcategory B gives A--B followed by the serials, while a subcategory with no
			// category is dropped.
			StringBuilder category = new StringBuilder();
			if(part.getCategoryName()!=null && part.getCategoryName().trim().length()>0)
			{
				category.append(part.getCategoryName());
				if(part.getSubCategoryName()!=null && part.getSubCategoryName().trim().length()>0)
				{
					category.append("--"); 
					category.append(part.getSubCategoryName());
				}
			}
			if(part.getSerialNumbers()!=null && part.getSerialNumbers().trim().length()>0)
			{
				category.append(" (" + StringUtil.shortenString(part.getSerialNumbers(), 15) + ") ");	
			}
			// The view is hidden with GONE when nothing was collected.
			if(category.toString().length()>0)
			{
				categoryTextView.setVisibility(View.VISIBLE);
				categoryTextView.setText(category.toString());
			}
			else
			{
				categoryTextView.setVisibility(View.GONE);
			}

			// Shows the recommended quantity by default, replaced by the load event item's qty
			// only when the part is delivered and deliveryItem is present.
			qtyTextView.setText(""+part.getQuantityRecomended());
			if(deliveryItem!=null && isDelivered)
			{
				qtyTextView.setText(""+deliveryItem.getQty());
			}	
			if(isDelivered)
				statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_grn));
			else
				statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_red));
		}	
		rowView.setOnClickListener(listener);
		imageLayout.addView(rowView);		

	}

	/**
	 * Appends one row for an asset product type, showing how many assets are loaded against the
	 * required quantity.
	 */
	public static void createAssetProductView(final ParcelableAssetProductType assetProductType, ViewGroup imageLayout, final Context context, final OnClickListener listener, final boolean isDelivered, boolean editLoadItem, int index, ParcelableLoadEventItem deliveryItem)
	{
		Log.debug(LOG_TAG, "starting sales order list view");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View rowView = inflater.inflate(R.layout.part_list_item, imageLayout, false);
		TextView indexTextView = (TextView) rowView.findViewById(R.id.part_index);
		TextView partTextView = (TextView) rowView.findViewById(R.id.part_name_view);
		TextView qtyTextView = (TextView) rowView.findViewById(R.id.part_qty_view);
		ImageView statusTextView = (ImageView) rowView.findViewById(R.id.part_status_view);
		TextView categoryTextView = (TextView) rowView.findViewById(R.id.part_category_view);
		if(index%2 ==0)
		{
			rowView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		}
		else
		{
			rowView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}		
		if(assetProductType==null) 
		{
			Log.error(LOG_TAG, "assetProductType is null");
		}
		else
		{		
			indexTextView.setText(""+index);
			partTextView.setText(""+assetProductType.getName());
			// The detail line is the model, plus "--" and the SKU only when a model exists; serial
			// numbers are not added here.
			StringBuilder category = new StringBuilder();
			if(assetProductType.getModel()!=null && assetProductType.getModel().trim().length()>0)
			{
				category.append(assetProductType.getModel());
				if(assetProductType.getSku()!=null && assetProductType.getSku().trim().length()>0)
				{
					category.append("--"); 
					category.append(assetProductType.getSku());
				}
			}
			if(category.toString().length()>0)
			{
				categoryTextView.setVisibility(View.VISIBLE);
				categoryTextView.setText(category.toString());
			}
			else
			{
				categoryTextView.setVisibility(View.GONE);
			}
			
			// deliveryItem must be non-null whenever assetProductType is, since it is read here
			// directly. A non-null list of selected assets replaces the loaded quantity with its
			// size.
			double loadedQty = deliveryItem.getLoadedQty();
			
			if(deliveryItem.getAssetListSelectedForAssetProductType()!=null)
				loadedQty = deliveryItem.getAssetListSelectedForAssetProductType().size();
			qtyTextView.setText(""+assetProductType.getQty());
			// Once something is loaded, the text becomes loaded/required. Because loadedQty is a
			// double, 2 selected assets against 3 show "2.0/" followed by the required qty, with
			// the yellow icon. Reaching or passing the required qty gives green, and nothing
			// loaded gives red with only the required qty.
			if(loadedQty>0)
			{
				qtyTextView.setText(loadedQty + "/" + assetProductType.getQty());
				if(loadedQty >= assetProductType.getQty() )
				{
					statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.assetproducttype_green));
				}
				else
				{
					statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.assetproducttype_yellow));					
				}
			}
			else
			{
				statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.assetproducttype_red));
			}
		}	
		rowView.setOnClickListener(listener);
		imageLayout.addView(rowView);		

	}
	
	/**
	 * Appends a part-used row with the product name, its quantity and always the grey edit icon;
	 * it has no detail line.
	 */
	public static void createPartUsedView(final ParcelableWorkOrderPartUsed partUsed, ViewGroup imageLayout, final Context context, final OnClickListener listener, final boolean isDelivered, boolean editLoadItem, int index)
	{
		Log.debug(LOG_TAG, "starting sales order list view");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View rowView = inflater.inflate(R.layout.part_used_list_item, imageLayout, false);
		TextView indexTextView = (TextView) rowView.findViewById(R.id.part_index);
		TextView partTextView = (TextView) rowView.findViewById(R.id.part_name_view);
		TextView qtyTextView = (TextView) rowView.findViewById(R.id.part_qty_view);
		ImageView statusTextView = (ImageView) rowView.findViewById(R.id.part_status_view);
		if(index%2 ==0)
		{
			rowView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		}
		else
		{
			rowView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}		
		if(partUsed==null) 
		{
			Log.error(LOG_TAG, "part is null");
		}
		else
		{		
			indexTextView.setText(""+index);
			partTextView.setText(""+partUsed.getProductName());
			qtyTextView.setText(""+partUsed.getQuantity());
			statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.edit_grey));
		}	
		rowView.setOnClickListener(listener);
		imageLayout.addView(rowView);		

	}	
	
	/**
	 * Works like createPartView, with three differences: the quantity defaults to the product's
	 * qty, partsSearching swaps the parts icon for a green or red checkbox, and the icon shares
	 * the row's listener.
	 */
	public static void createProductView(final ParcelableProduct product, ViewGroup imageLayout, final Context context, final OnClickListener listener, final boolean isDelivered, int index, final boolean partsSearching, final ParcelableLoadEventItem deliveryItem)
	{
		Log.debug(LOG_TAG, "starting sales order list view");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View rowView = inflater.inflate(R.layout.part_list_item, imageLayout, false);
		TextView indexTextView = (TextView) rowView.findViewById(R.id.part_index);
		TextView partTextView = (TextView) rowView.findViewById(R.id.part_name_view);
		TextView qtyTextView = (TextView) rowView.findViewById(R.id.part_qty_view);
		ImageView statusTextView = (ImageView) rowView.findViewById(R.id.part_status_view);
		TextView categoryTextView = (TextView) rowView.findViewById(R.id.part_category_view);
		if(index%2 ==0)
		{
			rowView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		}
		else
		{
			rowView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}		
		if(product==null) 
		{
			Log.error(LOG_TAG, "part is null");
		}
		else
		{		
			indexTextView.setText(""+index);
			partTextView.setText(""+product.getName());
			StringBuilder category = new StringBuilder();
			if(product.getCategoryName()!=null && product.getCategoryName().trim().length()>0)
			{
				category.append(product.getCategoryName());
				if(product.getSubCategoryName()!=null && product.getSubCategoryName().trim().length()>0)
				{
					category.append("--"); 
					category.append(product.getSubCategoryName());
				}
			}
			if(product.getSerialNumbers()!=null && product.getSerialNumbers().trim().length()>0)
			{
				category.append(" (" + StringUtil.shortenString(product.getSerialNumbers(), 15) + ") ");	
			}
			if(category.toString().length()>0)
			{
				categoryTextView.setVisibility(View.VISIBLE);
				categoryTextView.setText(category.toString());
			}
			else
			{
				categoryTextView.setVisibility(View.GONE);
			}
			
			qtyTextView.setText(""+product.getQty());
			if(deliveryItem!=null && isDelivered)
			{
				Log.error("MobiDebug", "loadEventItem qty " + deliveryItem.getQty());
				qtyTextView.setText(""+deliveryItem.getQty());
			}	

			if(partsSearching)
			{
				if(isDelivered)
					statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_checked_grn));
				else
					statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_checked_rd));				
			}
			else
			{
				if(isDelivered)
					statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_grn));
				else
					statusTextView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_parts_red));
			}
		}	
		rowView.setOnClickListener(listener);
		statusTextView.setOnClickListener(listener);		
		imageLayout.addView(rowView);		

	}	
		
	
}
