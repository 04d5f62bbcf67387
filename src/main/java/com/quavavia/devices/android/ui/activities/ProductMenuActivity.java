/*
 * Builds the product menu screen as a vertical list of entries; which entries appear depends on
 * the user's allowed actions, the device's store feature and whether a store came in the launching
 * intent. createUI sets the title, reads that store and then calls updateFields, which clears and
 * rebuilds the list, so it can run again without duplicating entries. Each entry starts another
 * activity under one shared request code. When any of them returns OK with an "addProduct" extra,
 * onActivityResult sends that product through addProduct as an add-product query, and an
 * add-product result passed to updateFields shows a success toast.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.DeviceFeatureType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class ProductMenuActivity extends BaseActivity {
    /**
     * Every activity started from this menu uses this code, and onActivityResult checks only this
     * code, so any of them can hand back a product to add.
     */
    private static final int PRODUCT_REQUESTCODE = 1959; 
    /**
     * The store passed in by the previous activity, if any
     */
    private ParcelableStore store;

	@Override
	public void createUI() {
		title = getResources().getString(R.string.product_menu_title);
		 
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this.getApplication();
		// This is the plural configured for products in the application; when it is non-empty it
		// replaces the resource title here and labels the catalog entry in updateFields.
		productPlural = mApp.getEntityPlural(MobiWorkEntityType.PRODUCT.getId());
    	if(productPlural != null && !productPlural.isEmpty()){
    		title = productPlural;
    	}
		layoutId = R.layout.entity_menu;
		setContentView(layoutId);
	
		// Get the parcelable arguments from previous activity
		Bundle bundle = this.getIntent().getExtras();
		// The store extra is optional; without it store stays null, which changes where the store
		// inventory entry leads and hides the inventory check entry.
		if(bundle != null && bundle.containsKey("store"))
		{
			store = (ParcelableStore)bundle.getParcelable("store");
		}
		
		updateFields(queryResult);
	}
	
    String productPlural;

	@Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
		// Only an add-product result produces the toast, but the menu is rebuilt for every result
		// type.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PRODUCT) {
			
			Toast.makeText(this,
					getResources().getString(R.string.add_product_to_store_successfull),
					Toast.LENGTH_SHORT).show();
		}
		
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this.getApplication();
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.entity_menu_list);
		// The list is cleared first so that repeated calls replace the entries instead of
		// appending a second copy.
		layout.removeAllViews();
		String val;
		Resources res = getResources();
		//if product plural was set in session, then use that, else use label from resources
		val = res.getString(R.string.icon_text_add_product_catalog);
		if(productPlural != null && !productPlural.isEmpty()){
			// The resource string serves as a format pattern, and the configured plural is
			// inserted into the catalog label.
			val = String.format(res.getString(R.string.productPluralCataglog), productPlural);
		}
		EntityMenuItemListViewUtil.createEntityMenuItem(
			val,
			layout,
			this,
			new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// An application setting chooses between the tabbed product view and the plain
					// catalog; either one is started for a result.
					if(((MobiWorkAndroidApplication)getApplication()).isDisplayTabsForSalesAddProduct()) {
						Intent intent = new Intent(ProductMenuActivity.this,ViewProductTabActivity.class);
						startActivityForResult(intent,PRODUCT_REQUESTCODE);
					}
					else {
						Intent intent = new Intent(ProductMenuActivity.this,ProductCatalogActivity.class);
						startActivityForResult(intent, PRODUCT_REQUESTCODE);
					}
				}
			},
			"");
		
		// The check is negated: the entry appears only when the user does not hold the action that
		// forbids updating local inventory, and the same holds for the warehouse entry below.
		if (!mApp.hasAccessTo(ActionTypeBO.CANNOT_UPDATE_LOCAL_INVENTORY)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(
					getResources().getString(
							R.string.icon_text_add_product_user_inventory),
					layout, this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ProductMenuActivity.this,
									ProductInventoryActivity.class);
							// The inventory activity receives type 2 here, 1 from the warehouse
							// entry and 4 from the store entries.
							intent.putExtra("inventoryType", 2);
							startActivityForResult(intent,PRODUCT_REQUESTCODE);
						}
					}, "");
		}
		if (!mApp.hasAccessTo(ActionTypeBO.CANNOT_UPDATE_WAREHOUSE_INVENTORY)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(
					getResources().getString(
							R.string.icon_text_add_product_warehouse_inventory),
					layout, this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ProductMenuActivity.this,
									ProductInventoryActivity.class);
							intent.putExtra("inventoryType", 1);
							startActivityForResult(intent,PRODUCT_REQUESTCODE);
						}
					}, "");
		}
		// Unlike the inventory entries, this entry and the stock audit and receival entries appear
		// only when the user does hold the named action.
		if (mApp.hasAccessTo(ActionTypeBO.VIEW_WAREHOUSE)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(
					getResources().getString(
							R.string.icon_text_view_warehouse_list), layout,
					this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ProductMenuActivity.this,
									WarehouseListActivity.class);
							startActivityForResult(intent,PRODUCT_REQUESTCODE);
						}
					}, "");
		}
		// The store entries require the stores device feature, and the inventory check entry also
		// needs a store from the intent.
		if (hasDeviceFeature(DeviceFeatureType.STORES.getId())) {
			EntityMenuItemListViewUtil.createEntityMenuItem(
					getResources().getString(
							R.string.icon_text_add_product_store_inventory),
					layout, this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(store != null)
							{
								Intent intent = new Intent(ProductMenuActivity.this,StoreListActivity.class);
								//assume it's for ProductInventoryActivity which will hit the store we're already at in one click
								intent = new Intent(ProductMenuActivity.this, ProductInventoryActivity.class);
								// With a known store, the inventory activity opens directly for
								// that store and the store list is skipped.
								intent.putExtra("inventoryType", 4);
								intent.putExtra("store", store);
								startActivityForResult(intent,PRODUCT_REQUESTCODE);
							}
							else
							{
								Intent intent = new Intent(ProductMenuActivity.this,StoreListActivity.class);
								intent.putExtra("inventoryType", 4);
								// Without a store, the store list opens instead, carrying type 4
								// and the goToInventoryPage flag.
								intent.putExtra("goToInventoryPage", true);
								startActivityForResult(intent,PRODUCT_REQUESTCODE);
							}								
						}
					}, "");
			
			//Only show the Inventory Check option if a Store is provided (must have selected a store from the store menu to add products to a store)
			if(store != null)
			{
				EntityMenuItemListViewUtil.createEntityMenuItem(
						getResources().getString(
								R.string.icon_text_product_inventory_check), layout,
						this, new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProductMenuActivity.this,StoreInventoryCheckActivity.class);
								intent.putExtra("inventoryType", 4);
								intent.putExtra("store", store);
								startActivityForResult(intent, PRODUCT_REQUESTCODE);
							}
						}, "");
			}
		}
		if (mApp.hasAccessTo(ActionTypeBO.VIEW_STOCK_AUDIT)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(
					getResources().getString(
							R.string.icon_text_add_stock_audits), layout, this,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ProductMenuActivity.this,
									StockAuditListActivity.class);
							startActivityForResult(intent,PRODUCT_REQUESTCODE);
						}
					}, "");
		}
		if (mApp.hasAccessTo(ActionTypeBO.VIEW_STOCK_RECEIVAL)) {
			EntityMenuItemListViewUtil.createEntityMenuItem(
					getResources().getString(
							R.string.icon_text_add_stock_receivals), layout,
					this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ProductMenuActivity.this,
									StockReceivalListActivity.class);
							startActivityForResult(intent,PRODUCT_REQUESTCODE);
						}
					}, "");
		}
	}
	
	/***
     * Add the passed in product to the store
     * @param product the product
     */ 
    protected void addProduct(ParcelableProduct product) {
        BaseQueryRequestDTO addProductQuery = new BaseQueryRequestDTO(
        		QueryTypeEnum.QUERY_ADD_PRODUCT);
        addProductQuery.addAttribute("product", product);
        // The add-to-store flag is set on the product after it is attached under the "product" key
        // but before the task starts.
        product.setAddToStore(true);
        // The query runs in the background, and updateFields shows the success toast when it
        // receives a result of this query type.
        new BaseAsyncTask(this).execute(addProductQuery);
    }
    
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under other request codes, and any result code other than RESULT_OK, are
        // ignored.
        if (requestCode == PRODUCT_REQUESTCODE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
            	//If a new product was selected from the catalog, the add the product to the store
            	if (data.hasExtra("addProduct")) {
            		ParcelableProduct product = (ParcelableProduct)data.getParcelableExtra("addProduct");
            		// A product is added only when the "addProduct" extra is present and holds a
            		// non-null product.
            		if (product != null) {
            			addProduct(product);
            		}
            	}
            }
        }
    }
}
