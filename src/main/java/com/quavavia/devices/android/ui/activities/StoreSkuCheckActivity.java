/*
 * Shows the products of a store as a list of checkboxes and sends back, for each product, whether
 * its SKU was found. createUI reads an optional "store" extra, starts an asynchronous
 * store-product search and builds the footer and action menu. Results from every request come back
 * through updateFields(BaseQueryResultsDTO), which branches on the query type. The products list
 * and productEditQtyMap are shared state: updateProductList fills the map by list position, and
 * the save button reads it by the same position to mark each product before sending an inventory
 * update flagged as a SKU check.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreSkuCheckActivity extends BaseActivity {

	/**
	 * Set from the "store" extra and null when none was passed; when set, its id overrides the
	 * assigned store id in both the search and the save.
	 */
	private ParcelableStore store;
	private ParcelableCustomer customer;

    /**
     * Assigned in updateFields(); updateProductList uses it without a null check, so
     * updateFields() must have run before a product list is rendered.
     */
    private LinearLayout listView = null;
    /**
     * The latest search result, replaced as a whole on each result. It is null until the first
     * result arrives, and its indices are the keys of productEditQtyMap.
     */
    List<ParcelableProduct> products = null;

    /**
     * Keyed by position in products. Each render puts entries for indices 0 to size-1, and the
     * save handler reads only those indices.
     */
    private HashMap<Integer,CheckBox> productEditQtyMap =  new HashMap<Integer,CheckBox>();

    /**
     * Filled only by a successful category-list result; getSubCategories searches it.
     */
    private List<ParcelableProductCategory> productCategoryList;

    // store inventory
    private int inventoryType = 4;

    /**
     * Sent as the product type of every search this activity makes.
     */
    private int productType = 1;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

	/**
	 * The layout id and title are set before setContentView. useNaturalOrientation is set last,
	 * after the search has been started and the footer and menu have been built.
	 */
	public void createUI() {
		layoutId = R.layout.store_sku_check;
		title = getResources().getString(R.string.store_sku_check_title);
		
		Bundle extras = getIntent().getExtras();
        if (extras!= null && extras.containsKey("store")) {
            store = (ParcelableStore)extras.getParcelable("store");
        }

		setContentView(layoutId);
        ParcelableProductSearch search = new ParcelableProductSearch();
        // Asynchronous: the rows are drawn later, when the result reaches updateFields(results).
        getAdvancedProductList(search);
        // If products is still null at this point, this call only looks up the list container and
        // builds the footer and the action menu.
        updateFields();
        useNaturalOrientation = true;
	}
	
    
    /**
     * Fills the caller's search object and sends it. The store id is first set to the assigned
     * store, then replaced by the extras store if there is one; for example, assigned 10 and
     * extras store 25 sends 25.
     */
    private void getAdvancedProductList(ParcelableProductSearch search) {

        BaseAsyncTask adsyncTask2 = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryDTO2 = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
        search.setInventoryType(inventoryType);
        search.setStoreId(((MobiWorkAndroidApplication)getApplication()).getAssignedStoreId());
        if (store != null) {
            search.setStoreId(store.getStoreId());
        }
        search.setProductType(productType);
        queryDTO2.addAttribute("searchProduct", search);
        adsyncTask2.execute(queryDTO2);
    }

    /**
     * One callback for all requests, dispatched on the query type; any type not named below
     * rebuilds the whole screen.
     */
    public void updateFields(BaseQueryResultsDTO results) {
        if (results.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST) {
            this.queryResult = results;

            // Assumes a list result for this query type; a null list is handled below and by
            // updateProductList.
            products = ((ListQueryResultsDTO)results).getList();

            // An empty or null result still falls through to updateProductList, which clears the
            // rows that were shown before.
            if(products == null || products.size() == 0) {
                Toast.makeText(StoreSkuCheckActivity.this, getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
            }

            updateProductList();
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
            // A failed category request keeps the previous category list.
            if (results.getStatus() ==  QueryResultStatusType.STATUS_SUCCESS) {
                productCategoryList = ((ListQueryResultsDTO)results).getList();
            }

        } else if(results.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PRODUCT_INVENTORY) {
            if(results.getStatus() ==  QueryResultStatusType.STATUS_SUCCESS) {
                Toast.makeText(StoreSkuCheckActivity.this, getResources().getString(R.string.store_inventory_updated), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(StoreSkuCheckActivity.this, getResources().getString(R.string.store_inventory_update_failed), Toast.LENGTH_SHORT).show();

            }
        } else {
            updateFields();
        }
    }

	public void updateFields() {
		
		// On the first call this is where listView stops being null.
		listView = (LinearLayout) findViewById(R.id.product_list);

		if (products != null && products.size() != 0) {
			updateProductList();
		}

        // Two footer buttons: Cancel closes the activity and Save sends the checkbox states.
        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(
                getDrawableId("back_selector", R.drawable.back_selector),
                R.string.icon_text_cancel,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        StoreSkuCheckActivity.this.finish();
                    }
                });
        footerItems[1] = new FooterItem(
                getDrawableId("save_selector", R.drawable.save_selector),
                R.string.icon_text_save,
                new View.OnClickListener() {
                    public void onClick(View v) {

                        ParcelableProductInventory pi = new ParcelableProductInventory();

                        List<ParcelableProduct> productList = new ArrayList<ParcelableProduct>();

                        // Nothing is sent when no list has loaded.
                        if (products == null) {
                            return;
                        }

                        // Pairs each product with the checkbox stored at the same position; a
                        // product with no checkbox is left out of the update.
                        for (int i = 0; i < products.size(); i++) {
                            ParcelableProduct product = products.get(i);
                            CheckBox et = productEditQtyMap.get(i);
                            if (et != null) {
                                // 2 = SKU found, 1 = SKU not found
                                if(et.isChecked()) {
                                    product.setInventoryStatus(2);
                                } else {
                                    product.setInventoryStatus(1);

                                }
                                // The product object is changed in place, so products keeps the
                                // new status as well.
                                productList.add(product);
                            }
                        }

                        pi.setProductList(productList);
                        // Marks the update as a SKU check rather than a quantity update.
                        pi.setSkuCheck(true);
                        // The store id comes from the extras when a store was passed. Like the
                        // search, this falls back to the assigned store.
                        if (store != null) pi.setStoreId(store.getStoreId());
                        else pi.setStoreId(((MobiWorkAndroidApplication)getApplication()).getAssignedStoreId());


                        // The toast that reports success or failure comes from the
                        // QUERY_UPDATE_PRODUCT_INVENTORY branch of updateFields.
                        updateProductInventory(pi);

                    }
                });

        // Must run after footerItems is filled, since the buttons are built from that array.
        createButtons();

        actionMenuItems = new ActionMenuItem[2];

        actionMenuItems[0] = new ActionMenuItem(
                getDrawableId("refresh_selector", R.drawable.refresh_selector),
                PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_refresh,
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // A fresh search with the from-cache flag cleared; getAdvancedProductList
                        // adds the inventory type, store and product type.
                        ParcelableProductSearch search = new ParcelableProductSearch();
                        search.setFromCache(false);
                        getAdvancedProductList(search);
                    }
                });

        actionMenuItems[1] = new ActionMenuItem(
                getDrawableId("edit_selector", R.drawable.edit_selector),
                PrivateLabelConstantsBO.EDIT.getName(),
                R.string.icon_text_updateInventory,
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // No extras are attached, so StoreInventoryCheckActivity gets neither the
                        // store nor the inventory type.
                        Intent dataCollectionIntent = new Intent(
                                StoreSkuCheckActivity.this,
                                StoreInventoryCheckActivity.class);
                        StoreSkuCheckActivity.this.startActivity(dataCollectionIntent);
                    }
                });

		createActionMenu();
		  
	}


    /**
     * Sends the update without changing the progress or error settings of the task.
     */
    private void updateProductInventory(ParcelableProductInventory pi) {

        BaseAsyncTask adsyncTask2 = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryDTO2 = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PRODUCT_INVENTORY);
        queryDTO2.addAttribute("productInventory", pi);
        adsyncTask2.execute(queryDTO2);

    }

	/**
	 * Redraws every row from products: one inflated item per product and a separator line between
	 * rows. For example, 3 products give 3 rows and 2 lines.
	 */
	public void updateProductList() {

		// Runs before the null check, so a null product list leaves an empty container.
		listView.removeAllViews();
        if (products != null) {
            LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < products.size(); i++) {

                final ParcelableProduct dto = products.get(i);

                View itemView = layoutinflater.inflate(
                        R.layout.inventory_check_item, listView, false);

                TextView nameView = (TextView) itemView
                        .findViewById(R.id.product_name_text);

                final CheckBox qtyView = (CheckBox) itemView
                        .findViewById(R.id.product_sku_check);

                new ParcelableProduct(dto.convertToDto());
                nameView.setText(dto.getName());
                // The key is the row position, matching the index the save handler looks up.
                productEditQtyMap.put(i, qtyView);

                listView.addView(itemView);

                // Skips the separator after the last row.
                if (i < products.size() - 1) {
                    layoutinflater.inflate(R.layout.line, listView);
                }
            }


            registerForContextMenu(listView);

        }

	}
			
	/**
	 * Linear scan with no break, so if ids repeat the last match is returned. Returns null when
	 * products is null or no id matches.
	 */
	public ParcelableProduct getProductByID(long productId) {
		
		ParcelableProduct dto = null;
		
		if (products != null) {
			for (ParcelableProduct product : products) {
				
				if (product.getProductId() == productId) {
					dto = product;
				}
			}
		}
		
		return dto;
	}

    /**
     * Returns the sub-categories of the first category whose id matches, or null when no
     * categories have loaded or none match.
     */
    private List<ParcelableProductSubCategory> getSubCategories(long productCategoryId) {

        List<ParcelableProductSubCategory> subCategoryList = null;

        if (productCategoryList != null && productCategoryList.size() > 0) {

            for (ParcelableProductCategory pc : productCategoryList) {
                if (pc.getProductCategoryId() == productCategoryId) {
                    subCategoryList = pc.getSubCategoryList();
                    break;
                }
            }

        }

        return subCategoryList;
    }
	
	/**
	 * Requested with no progress dialog and with error processing turned off; the result is stored
	 * by updateFields.
	 */
	public void getProductCategoryList() {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(queryDTO);
	}
}
