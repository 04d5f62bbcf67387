/*
 * Replaces the contents of a parent view group with one row per installed product. Each row shows
 * its position, name and category. Every row shares one click listener for the row and another for
 * its edit image. A null or empty list leaves a blank 60-pixel placeholder instead.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.List;

public class WorkOrderAssetListViewUtil {
	private static final String LOG_TAG = WorkOrderAssetListViewUtil.class.getName();
	
	/**
	 * Logging goes through LogService from AndroidLogFactory, under a field named Log.
	 */
	private static final LogService Log = AndroidLogFactory.getLogService();
	
	public static void createAssetListView(List<ParcelableInstalledProduct> assets, ViewGroup parentView, Context ctx, View.OnClickListener onclick, View.OnClickListener editListener) {
		Log.debug(LOG_TAG, "starting sales order list view");

		// Cleared first, so each call replaces the previous rows instead of appending to them.
		parentView.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (assets != null && assets.size() > 0) {
			int i = 0;
			for (ParcelableInstalledProduct asset:assets) {
				// The running position sets the background, tinted for even and white for odd, and
				// is kept as a hidden zero-based index.
				createAssetView(asset, parentView, ctx, onclick, editListener, false, i);
				++i;
			}

		} else {
			// Placeholder row with no text, 60 pixels high and padded by 7 pixels on each side.
			TextView textView = new TextView(ctx);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
			textView.setLayoutParams(params);
			
			
			textView.setPadding(7, 7, 7, 7);
			parentView.addView(textView);
		}
		
		Log.debug(LOG_TAG, "end item list view");
	}
	
	/**
	 * Inflates one asset row and appends it to parentView. The row is still added, with both
	 * listeners, when the asset is null. In that case only an error is logged and the text views
	 * keep their layout defaults.
	 */
	public static void createAssetView(ParcelableInstalledProduct asset, ViewGroup parentView, Context ctx, View.OnClickListener onclick, View.OnClickListener editListener, boolean expanded, int i) {
		Log.debug(LOG_TAG, "starting sales order list view");
		
		LayoutInflater inflater =
                 (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.wo_asset_list_item, parentView, false); 

		TextView indexView = (TextView) view.findViewById(R.id.asset_index);
		TextView nameView = (TextView) view.findViewById(R.id.asset_name_view);
		ImageView assetEdit = (ImageView) view.findViewById(R.id.asset_edit_image);
		TextView categoryView = (TextView) view.findViewById(R.id.asset_category_view);
		
		if (i % 2 == 0) {
			view.setBackgroundColor(ctx.getResources().getColor(R.color.action_item_background));
		} else {
			view.setBackgroundColor(ctx.getResources().getColor(R.color.white));
		}
		
		if (asset == null) {
			Log.error(LOG_TAG, "Asset is null");
		} else {
			// Holds only the name. A missing or empty name gives "", which clears the name view.
			StringBuilder nameString = new StringBuilder();
			
			// Set before the id check, so an asset without a positive installed product id still
			// shows its position.
			indexView.setText("" + i);
			
			if (asset.getInstalledProductId() > 0) {	
				if (asset.getName() != null && asset.getName().length() > 0) {
					nameString.append(asset.getName());
				}
				
				nameView.setText(nameString.toString());
				
				// An empty or missing category hides the view with GONE, so it takes no space in
				// the row.
				if (asset.getCategoryName() != null && asset.getCategoryName().length() > 0) {
					categoryView.setVisibility(View.VISIBLE);
					categoryView.setText(asset.getCategoryName());
				} else {
					categoryView.setVisibility(View.GONE);
				}
				
			}
		}


		view.setOnClickListener(onclick);
		// The edit image has its own listener, separate from the click listener on the whole row.
		assetEdit.setOnClickListener(editListener);
		
		parentView.addView(view);
	}
	
}
