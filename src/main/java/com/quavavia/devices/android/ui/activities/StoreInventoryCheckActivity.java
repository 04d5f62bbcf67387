/*
 * Shows a store's products sorted by name, each with its expected stock, its current quantity and
 * an empty numeric field for the counted amount, and sends the counted amounts back as an
 * inventory update. Every server call runs through a BaseAsyncTask, and its result comes back to
 * updateFields(BaseQueryResultsDTO), which dispatches on the query type: product searches redraw
 * the list, while add-product and inventory-update results start a fresh uncached search. The
 * target store is the one passed in the "store" extra, otherwise the application's assigned store.
 * Row positions in the sorted products list key the quantity fields in productEditQtyMap, so
 * saving reads each quantity by the same index its row was drawn with.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.util.StringUtil;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StoreInventoryCheckActivity extends BaseActivity {
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	private LinearLayout listView = null;
	
	/**
	 * Current search result, sorted in place by name when drawn; null until the first product
	 * search returns.
	 */
	List<ParcelableProduct> products = null;
	private ParcelableCustomer customer;
	private long storeId;
	private ParcelableStore store;
	/**
	 * Categories from the category-list query; stays null if that query does not succeed, and then
	 * getSubCategories finds nothing.
	 */
	private List<ParcelableProductCategory> productCategoryList;
	/**
	 * Request code for the add-product screen, matched in onActivityResult.
	 */
	private static final int PRODUCT_REQUESTCODE = 1959;
	/**
	 * Maps each row position in products to that row's counted-quantity field; redraws overwrite
	 * entries by position, and saveInventory looks them up by the same positions.
	 */
	private HashMap<Integer, EditText> productEditQtyMap = new HashMap<Integer, EditText>();
	/**
	 * Sent as the inventory type on every product search built by getAdvancedProductList.
	 */
	private int inventoryType = 4;
	private int productType = 1;
	/**
	 * Set by MyTextWatcher on any quantity edit and cleared when saveInventory starts.
	 */
	private boolean needsToUpdate = false;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
	}

	@Override
	/**
	 * Create activity GUI
	 */
	public void createUI() {
		layoutId = R.layout.store_inventory_check;
		title = getResources().getString(R.string.store_inventory_check_title);
		
		// The store extra is read before updateFields runs, so the very first product search
		// already targets the passed store instead of the assigned one.
		Bundle b = getIntent().getExtras();
		if(b != null && b.containsKey("store")) {
			store = b.getParcelable("store");
		}
		
		// The layout must be set before updateFields, whose findViewById calls depend on it.
		setContentView(layoutId);
		// Categories load in the background without a progress dialog; their result only fills
		// productCategoryList and draws nothing.
		getProductCategoryList();
		updateFields();
		
		useNaturalOrientation = true;
	}
	
	/**
	 * Completes the caller's search with inventory type, product type and store, then queues it;
	 * the list arrives later through updateFields(BaseQueryResultsDTO).
	 */
	private void getAdvancedProductList(ParcelableProductSearch search){
		BaseAsyncTask asyncTask = new BaseAsyncTask(StoreInventoryCheckActivity.this);
		
		BaseQueryRequestDTO searchProdRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
		search.setInventoryType(this.inventoryType);
		// The assigned store is set first as a default and replaced when a store was passed in, so
		// a passed store always takes precedence.
		search.setStoreId(((MobiWorkAndroidApplication) getApplication()).getAssignedStoreId());
		if(store != null){
			search.setStoreId(store.getStoreId());
		}
		search.setProductType(this.productType);//products only should be displayed
		
		searchProdRequest.addAttribute("searchProduct", search);
		asyncTask.execute(new BaseQueryRequestDTO[]{searchProdRequest});
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults){
		if(queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST){
			this.queryResult = queryResults;
			// A null or empty list still reaches updateProductList, which then just clears the
			// rows.
			products = ((ListQueryResultsDTO)queryResults).getList();
			if(products == null || products.size() == 0){
				Toast.makeText(StoreInventoryCheckActivity.this, getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
			}
			
			updateProductList();
		}else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_PRODUCT){
			// The reload skips the cache so the newly added product can appear in the list.
			refresh();
			Toast.makeText(StoreInventoryCheckActivity.this, getResources().getString(R.string.add_product_to_store_successfull), Toast.LENGTH_SHORT).show();
		}else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST){
			if(queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				this.productCategoryList = ((ListQueryResultsDTO)queryResults).getList();
			}
		}else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PRODUCT_INVENTORY){
			// The list reloads whether or not the update succeeded, so rows show the server's
			// quantities again and the typed counts are cleared.
			refresh();
			if(queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				Toast.makeText(StoreInventoryCheckActivity.this, getResources().getString(R.string.store_inventory_updated), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(StoreInventoryCheckActivity.this, getResources().getString(R.string.store_inventory_update_failed), Toast.LENGTH_SHORT).show();
			}
		}else {
			// Any other query type rebuilds the screen, which searches again only when no products
			// are loaded.
			updateFields();
		}
	}
	
	/**
	 * Starts an unfiltered product search that bypasses the cache.
	 */
	private void refresh(){
		ParcelableProductSearch refreshedSearch = new ParcelableProductSearch();
		refreshedSearch.setFromCache(false);
		getAdvancedProductList(refreshedSearch);
	}
	
	public void updateFields(){
		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
		listView = (LinearLayout) findViewById(R.id.product_list);
		// Searching only when nothing is loaded keeps repeated calls from refetching a list that
		// is already shown.
		if(products == null || products.size() == 0){
			getAdvancedProductList(new ParcelableProductSearch());
		}else{
			updateProductList();
		}
		
		this.footerItems = new FooterItem[2];
		
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
				R.string.icon_text_cancel, new View.OnClickListener() {
	
			public void onClick(View v) {
				StoreInventoryCheckActivity.this.finish();
			}
			
		});
		footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector),
				R.string.icon_text_save, new View.OnClickListener() {
	
			public void onClick(View v) {
				saveInventory();
			}
		});


		createButtons();
		
		actionMenuItems = new ActionMenuItem[2];
		
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh_selector", R.drawable.refresh_selector),
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
	
			public void onClick(View v) {
				refresh();
			}
			
		});
		
		actionMenuItems[1] = new ActionMenuItem(getDrawableId("add_selector", R.drawable.add_selector),
				PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_product, new View.OnClickListener() {

			public void onClick(View v) {
				// The add screen is opened for a result; the chosen product comes back in
				// onActivityResult under "addProduct".
				Intent in = new Intent(StoreInventoryCheckActivity.this, AddCatalogProductActivity.class);
				in.putExtra("addToStoreFlag", true);
				startActivityForResult(in, PRODUCT_REQUESTCODE);
			}
		});
		
		createActionMenu();
	}
	
	/**
	 * Builds one inventory update from the typed counts: only rows with non-empty text are sent,
	 * each product carrying its counted amount as qty. Example: rows with texts "5", "" and "0"
	 * send the first and third products with qty 5 and 0, and leave the second out.
	 */
	private void saveInventory(){
		needsToUpdate = false;
		ParcelableProductInventory productInventory;
		List<ParcelableProduct> prodList;
		ParcelableProduct product;
		EditText editText;
		String qty;
		int intQty;
		
		productInventory = new ParcelableProductInventory();
		prodList = new ArrayList<ParcelableProduct>();
		for(int i = 0; products != null && i < products.size(); i++){
			// Position i matches the key used by updateProductList, which holds because products
			// was sorted in place before those keys were assigned.
			editText = productEditQtyMap.get(i);
			qty = editText.getText().toString();
			if(qty != null && qty.length() > 0){
				// The field accepts numbers only, so the text is normally digits; 0 is the
				// fallback passed to the parser.
				intQty = StringUtil.getIntValue(qty, 0);
				product = products.get(i);
				// The product object inside products is changed itself, so its qty holds the typed
				// count until the next search replaces the list.
				product.setQty(intQty);
				prodList.add(product);
			}
		}
		
		productInventory.setProductList(prodList);
		// Same store choice as the search: the passed store, otherwise the assigned store.
		if(store != null){
			productInventory.setStoreId(store.getStoreId());
		}else{
			productInventory.setStoreId(((MobiWorkAndroidApplication) getApplication()).getAssignedStoreId());
		}
		updateProductInventory(productInventory);
	}
	
	private void updateProductInventory(ParcelableProductInventory productInventory){
		BaseAsyncTask asyncTask = new BaseAsyncTask(StoreInventoryCheckActivity.this);
		
		BaseQueryRequestDTO updateProdInvRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PRODUCT_INVENTORY);
		
		updateProdInvRequest.addAttribute("productInventory", productInventory);
		asyncTask.execute(new BaseQueryRequestDTO[]{updateProdInvRequest});
	}
		
	/**
	 * Clears the rows and redraws one per product in name order, with a separator line between
	 * rows but none after the last.
	 */
	public void updateProductList(){
		listView.removeAllViews();
		if(products != null){
			ParcelableProduct product = null;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View productItem;
			TextView productName;
			TextView productExpInv;
			TextView productCurInv;
			EditText productActInv;
			ParcelableProduct tempParcelProduct;
			
			// Sorting in place before the loop fixes the positions that become keys in
			// productEditQtyMap and are read back by saveInventory; a pair containing null
			// compares as equal.
			Collections.sort(products, new Comparator<ParcelableProduct>() {
				public int compare(ParcelableProduct product1,
						ParcelableProduct product2) {
					if(product1 != null && product2 != null){
						return product1.getName().compareTo(product2.getName());
					}
					return 0;
				}
				
			});
			
			for(int i =0; i < products.size(); i++){
				product = products.get(i);
				productItem =  inflater.inflate(R.layout.inventory_list_item, listView, false);
				productName = (TextView) productItem.findViewById(R.id.product_name_text);
				productExpInv = (TextView) productItem.findViewById(R.id.product_expinv_text);
				productCurInv =  (TextView) productItem.findViewById(R.id.product_curinv_text);
				productActInv = (EditText) productItem.findViewById(R.id.product_actinv_text);
				// Any edit marks the screen as changed through needsToUpdate.
				productActInv.addTextChangedListener(new MyTextWatcher());
				productActInv.setInputType(InputType.TYPE_CLASS_NUMBER);
				
				tempParcelProduct = new ParcelableProduct(product.convertToDto());
				
				productName.setText(product.getName());
				productExpInv.setText(product.getPreferredStock() + "");
				productCurInv.setText(product.getQty() + "");
				// Counted fields always start empty, so only quantities typed since the last draw
				// are saved.
				productActInv.setText("");
				
				productEditQtyMap.put(i, productActInv);
				
				listView.addView(productItem);
				
				if(i < products.size() - 1){
					// Inflating with a parent and no attach flag adds the separator straight into
					// listView.
					inflater.inflate(R.layout.line, listView);
				}
			}
			
			registerForContextMenu(listView);	
		}
	}
	
	private class MyTextWatcher implements TextWatcher{

		public void afterTextChanged(Editable s) {
			needsToUpdate = true;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	/**
	 * Linear scan that returns the last product with the id, or null when products is null or
	 * nothing matches.
	 */
	public ParcelableProduct getProductByID(long productID)
	{
		ParcelableProduct prod = null;

		if(products == null)
			return null;

		for(ParcelableProduct produc: products)
		{
			if(produc.getProductId() == productID)
				prod = produc;
		}
		return prod;

	}
	
	/**
	 * Fills the sub-category spinner with the given category's sub-categories; picking one
	 * searches products by both spinners' current ids with empty description and SKU. Nothing
	 * changes when the spinner is missing or the category has no sub-categories.
	 */
	private void updateSubCategory(final long categoryId){
		final List<ParcelableProductSubCategory> subCategoryList = getSubCategories(categoryId);
		
		if(subCategorySpinner != null && subCategoryList != null && subCategoryList.size() > 0){
			
			final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(StoreInventoryCheckActivity.this, android.R.layout.simple_spinner_item);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
			if(subCategoryList != null && subCategoryList.size() > 0){
				for(ParcelableProductSubCategory category : subCategoryList){
					AdapterItem item = new AdapterItem(category.getProductSubCategoryId(), category.getName());
					adapter.add(item);
				}
			}

			subCategorySpinner.setAdapter(adapter);
			subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					ParcelableProductSearch search = new ParcelableProductSearch();
					
					search.setDesc("");
					search.setSku("");
					search.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
					search.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());

					
					getAdvancedProductList(search);
				}

				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
			});
		}
		
	}
	
	/**
	 * Returns the sub-category list of the first category with the id, or null when categories are
	 * not loaded or none match.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long productCategoryId){
		
		if(productCategoryList != null && productCategoryList.size() > 0){
			Iterator<ParcelableProductCategory> it = productCategoryList.iterator();
			ParcelableProductCategory productCategory;
			while(it.hasNext()){
				productCategory = it.next();
				if(productCategory.getProductCategoryId() == productCategoryId){
					return productCategory.getSubCategoryList();
				}
			}
		}
		
		return null;
	}
	
	public void getProductCategoryList(){		
		BaseQueryRequestDTO reqDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(new BaseQueryRequestDTO[]{reqDto});
	}
	
	/**
	 * Marks the product for the store, using the passed store's id when there is one, and queues
	 * QUERY_ADD_PRODUCT; its result reloads the list.
	 */
	protected void addProduct(ParcelableProduct product){
		BaseQueryRequestDTO addProdRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT);
		
		addProdRequest.addAttribute("product", product);
		if(store != null){
			product.setStoreId(store.getStoreId());
		}
		product.setAddToStore(true);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(StoreInventoryCheckActivity.this);
		asyncTask.execute(new BaseQueryRequestDTO[]{addProdRequest});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the add screen that carries an "addProduct" extra leads to
		// an add.
		if(requestCode == PRODUCT_REQUESTCODE && resultCode == RESULT_OK && data.hasExtra("addProduct")){
			ParcelableProduct prod = (ParcelableProduct) data.getParcelableExtra("addProduct");
			if(prod != null){
				addProduct(prod);
			}
		}
	}
}
