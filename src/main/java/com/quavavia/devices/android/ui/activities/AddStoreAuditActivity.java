/*
 * Records a store audit: it lists products, each with a price field and an out-of-stock checkbox,
 * and then saves the audit. createUI reads the audit, store, customer, category and action item
 * from the intent extras and builds a new audit when none is passed in. It then calls
 * updateFields(boolean), which binds views, wires listeners and requests products through
 * BaseAsyncTask. Every async result comes back through updateFields(BaseQueryResultsDTO) and is
 * dispatched by its query type. updateProductList fills two view maps keyed by product id;
 * saveStoreAudit later reads them into the audit's item list, may open a form first, and sends
 * QUERY_SAVE_STORE_AUDIT. On success the updated action item and its result go back to the caller.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.util.DecimalInputFilter;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddStoreAuditActivity extends BaseActivity {

	/**
	 * The action item this audit belongs to. When a save succeeds, its status is set to 3 and it
	 * is returned in the result intent.
	 */
	private ParcelableActionItem actionItem;
	/**
	 * Supplies storeId in createUI when no store extra is given. Its presence is also required
	 * before the update-inventory action runs.
	 */
	private ParcelableCustomer customer;
	private ParcelableStore store;
	/**
	 * The audit being edited. createUI creates one when no extra supplies it, and a successful
	 * save replaces it with the server's copy.
	 */
	private ParcelableStoreAudit storeAudit;

	private EditText searchText;
	private ImageView searchImage;
	private ImageView saveImage;
	private ImageView scanImage;
	private LinearLayout searchStoreProductLayout;
	private LinearLayout listView = null;
	/**
	 * The latest product search result. Each QUERY_SEARCH_PRODUCT_LIST result replaces it, and
	 * updateProductList sorts it in place by name.
	 */
	List<ParcelableProduct> products = null;
	/**
	 * Maps each product id to the price field of its row. Entries are added on every list rebuild
	 * and never removed, so ids from earlier searches stay here and saveStoreAudit still reads
	 * their detached fields.
	 */
	private HashMap<Long, EditText> productEditPriceMap = new HashMap<Long, EditText>();
	/**
	 * Maps each product id to the out-of-stock checkbox of its row. It is kept the same way as
	 * productEditPriceMap, and saveStoreAudit creates an audit item for every entry.
	 */
	private HashMap<Long, CheckBox> productOutOfStockMap = new HashMap<Long, CheckBox>();
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	/**
	 * Fixed at 1 here and copied into every product search, as is productType.
	 */
	private int inventoryType = 1;
	private int productType = 1;
	private List<ParcelableProductCategory> productCategoryList;
	/**
	 * Set true by MyTextWatcher on any price edit and reset at the start of saveStoreAudit.
	 */
	private boolean needsToUpdate = false;
	private long storeAuditId = 0L;
	/**
	 * Taken from the audit or from the productCategoryId extra. A positive value restricts every
	 * product search to that category.
	 */
	private long productCategoryId = 0L;
	private long storeId = 0L;
	private ParcelableActionItemResult actionItemResult;
	
	/**
	 * Request codes that onActivityResult uses to tell apart the product, scan and form results.
	 */
	private final static int PRODUCT_REQUESTCODE = 1959;
	private final static int QR_CODE_REQUESTCODE = 2131;
	private final static int LOAD_EVENT_MOBIFORM = 1960;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Extras are read in a fixed order. The productCategoryId extra is read after the audit, so it
	 * overrides the audit's category. The store is read before the customer, so the customer
	 * supplies storeId only when no store came in. Example: no store, a customer with storeId 0
	 * and customerId 42 gives storeId 42.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.add_store_audit;
		title = getResources().getString(R.string.store_audit_title);
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(extras.containsKey("storeAudit")){
				storeAudit = extras.getParcelable("storeAudit");
				if (null != storeAudit) {
					productCategoryId = storeAudit.getProductCategoryId();
				}				
			}

			if(extras.containsKey("store")){
				store = extras.getParcelable("store");
				if (store != null) {
					storeId = store.getStoreId();
				}
			}
			
			if(extras.containsKey("customer")){
				customer = extras.getParcelable("customer");
				if(store == null){
					if(customer.getStoreId() > 0){
						storeId = customer.getStoreId();
					}else{
						storeId = customer.getCustomerId();
					}
				}
			}

			if(extras.containsKey("productCategoryId")){
				productCategoryId = extras.getLong("productCategoryId");
			}

			if(extras.containsKey("actionItem")){
				actionItem = extras.getParcelable("actionItem");
			}
			
			// A positive entity id on a passed action item result is taken as the existing audit
			// id.
			if(extras.containsKey("actionItemResult")){
				actionItemResult = extras.getParcelable("actionItemResult");
				if(actionItemResult.getEntityId() > 0){
					storeAuditId = actionItemResult.getEntityId();
				}
			}
		}
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		// A new audit is stamped with the current user as auditor and with the current time as
		// audit date.
		if (storeAudit == null) {
			storeAudit = new ParcelableStoreAudit();
			storeAudit.setAuditedBy(app.getUserId_2());
			storeAudit.setAuditedByName(app.getUserName());
			storeAudit.setAuditedDate(System.currentTimeMillis());
			storeAudit.setProductCategoryId(productCategoryId);
			storeAudit.setStoreId(storeId);
			if(store != null){
				storeAudit.setStoreName(store.getName());	
			}			
			if(customer != null){
				storeAudit.setCustomerId(customer.getCustomerId());
			}
			// The work order id is set only for a positive action item type id.
			if (actionItem != null && actionItem.getTypeActionItemId() > 0) {
				storeAudit.setWorkOrderId(actionItem.getTypeActionItemId());
			}
		}
		// The layout must be set before updateFields, because that method looks up every view with
		// findViewById.
		setContentView(layoutId);
		if (storeAudit != null && storeAudit.getAuditItemList() != null && storeAudit.getAuditItemList().size() > 0) {
			updateFields(true);			
		} else {
			updateFields(false);
		}
		this.useNaturalOrientation=true;
	}

	/**
	 * Adds the fixed inventory and product types and sends QUERY_SEARCH_PRODUCT_LIST
	 * asynchronously; the list arrives in updateFields(BaseQueryResultsDTO). A positive
	 * productCategoryId overwrites any category the caller set, including the one set by the
	 * sub-category listener.
	 */
	private void getAdvancedProductList(ParcelableProductSearch searchObj) {
		// show searching wait box
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		searchObj.setInventoryType(inventoryType);
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		searchObj.setProductType(productType);
		if(productCategoryId > 0){
			searchObj.setCategoryId(productCategoryId);
		}
		queryRequestDTO.addAttribute("searchProduct", searchObj);
		task.execute(queryRequestDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultObj) {
		if (queryResultObj.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			queryResult = queryResultObj;
			products = ((ListQueryResultsDTO) queryResult).getList();
			// An empty or null list only shows a toast. updateProductList still runs and clears
			// the rows.
			if (products == null || products.size() == 0) {
				Toast.makeText(this, getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();
			}
			updateProductList();
		} else if (queryResultObj.getQueryType() == QueryTypeEnum.QUERY_SAVE_STORE_AUDIT
				|| queryResultObj.getQueryType() == QueryTypeEnum.QUERY_STORE_AUDIT_UPDATE_INVENTORY) {
			queryResult = queryResultObj;
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				storeAudit = (ParcelableStoreAudit) ((ObjectQueryResultsDTO) queryResult).getObj();
				Toast.makeText(this, getResources().getText(R.string.store_audit_saved_successfully), Toast.LENGTH_SHORT)
				.show();
				Intent it = new Intent();
				this.setResult(RESULT_OK, it);
				// The action item and its result are attached only when the saved audit has a
				// positive id. Otherwise the caller gets RESULT_OK with an empty intent.
				if(actionItem != null && storeAudit != null && storeAudit.getStoreAuditId() > 0){
				actionItem.setActionItemStatusId(3);  
				it.putExtra("actionItem", actionItem);
				// When no result was passed in, a new one is made, stamped with the current time
				// and with the action item's type ids.
				if(actionItemResult == null){
					actionItemResult = new ParcelableActionItemResult();
					actionItemResult.setTimestamp(System.currentTimeMillis());
					actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
					actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
				}
				actionItemResult.setEntityId(storeAudit.getStoreAuditId());
				actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());
				actionItem.setActionItemStatusId(3); 
							
				it.putExtra("actionItemResult", actionItemResult);
				}
				// finish runs after setResult and the extras, so the caller receives the filled
				// intent. On failure the screen stays open with its edits.
				finish();
			} else {
				Toast.makeText(this, getResources().getText(R.string.store_audit_save_failed), Toast.LENGTH_SHORT).show();
			}
		}else if (queryResultObj.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
			if (queryResultObj.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				// The category list is kept so getSubCategories can look up sub-categories.
				this.productCategoryList = ((ListQueryResultsDTO) queryResultObj).getList();
			}
		}else if (queryResultObj.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PRODUCT_INVENTORY) {
			// Reloads the products, bypassing the cache, before reporting whether the inventory
			// update succeeded.
			this.refresh();
			if (queryResultObj.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(this, getResources().getString(R.string.store_inventory_updated), Toast.LENGTH_SHORT).show();
			}else
				Toast.makeText(this, getResources().getString(R.string.store_inventory_update_failed), Toast.LENGTH_SHORT).show();
		}else{
			updateFields(false);
		}
	}

	/**
	 * Runs an unfiltered search with fromCache set to false, so the list shows fresh data.
	 */
	private void refresh() {
		ParcelableProductSearch searchObj = new ParcelableProductSearch();
		searchObj.setFromCache(false);
		getAdvancedProductList(searchObj);
	}


	/**
	 * Binds the views and hides the search bar. It reuses already loaded products or starts a
	 * search, then wires the search, save and scan handlers and the bottom buttons. It must run
	 * after setContentView.
	 */
	public void updateFields(boolean storeAuditItemsExist) {
		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
		listView = (LinearLayout) findViewById(R.id.product_list);
		searchText = (EditText) findViewById(R.id.search_stock_audit_string);
		searchImage = (ImageView) findViewById(R.id.search_stock_audit);
		saveImage = (ImageView) findViewById(R.id.save_stock_audit);
		scanImage = (ImageView) findViewById(R.id.scan_stock_audit);

		searchStoreProductLayout = (LinearLayout) findViewById(R.id.search_store_audit_layout);

		searchStoreProductLayout.setVisibility(View.GONE);
		// With no products loaded, a search with empty criteria is started, so the rows appear
		// only when its result arrives.
		if (products == null || products.size() == 0) {
			getAdvancedProductList(new ParcelableProductSearch());
		} else {
			updateProductList();
		}

		if (searchImage != null) {
			searchImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ParcelableProductSearch searchObj = new ParcelableProductSearch();
					searchObj.setDesc(searchText.getText().toString());
					getAdvancedProductList(searchObj);
				}
			});
		}

		if (saveImage != null) {
			saveImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					saveStoreAudit();
				}
			});
		}

		// The scan result comes back through onActivityResult under QR_CODE_REQUESTCODE.
		scanImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				scan(QR_CODE_REQUESTCODE);
			}
		});

		createButtons();
	}

	/**
	 * Builds lookup maps of existing audit items and loaded products, both keyed by product id,
	 * then runs two passes over the row maps. The price pass touches only non-blank price fields.
	 * The checkbox pass covers every row, so every product ever shown ends up with an item.
	 * Example: product 7 with a blank price and an unchecked box gets an item with productId 7 and
	 * outOfStock false, but no name, quantity or price.
	 */
	private void saveStoreAudit() {
		needsToUpdate = false;
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		ParcelableStockAuditItem storeAuditItem;
		Map<Long, ParcelableStockAuditItem> storeAuditItems = new HashMap<Long, ParcelableStockAuditItem>();
		List<ParcelableStockAuditItem> items = storeAudit.getAuditItemList();
		if (null != items) {
			for (ParcelableStockAuditItem item : items) {
				storeAuditItems.put(item.getProductId(), item);
			}
		}
		Map<Long, ParcelableProduct> products = new HashMap<Long, ParcelableProduct>();
		if (null != this.products) {
			for (ParcelableProduct product : this.products) {
				products.put(product.getProductId(), product);
			}
		}
		for (Long productId : productEditPriceMap.keySet()) {
			EditText editPrice = productEditPriceMap.get(productId);
			String editPriceStr = editPrice.getText().toString();
			if (editPriceStr != null && editPriceStr.trim().length() > 0) {
				// An existing item is reused so a re-saved audit does not duplicate products.
				if (storeAuditItems.containsKey(productId)) {
					storeAuditItem = storeAuditItems.get(productId);;
				} else {
					storeAuditItem = null;
				}
				if (storeAuditItem == null) {
					storeAuditItem = new ParcelableStockAuditItem();
					storeAudit.addStoreAuditItem(storeAuditItem);
				}
				ParcelableProduct product = null;
				if (products.containsKey(productId)) {
					product = products.get(productId);
				}
				storeAuditItem.setProductId(productId);
				// The new item is also stored in the lookup map, so the checkbox pass below finds
				// it instead of adding a second item for the same product.
				storeAuditItems.put(productId, storeAuditItem);
				// Name, quantity and price are copied only when the product is in the current
				// search result; rows from earlier searches keep their item without these values.
				if (product != null) {
					storeAuditItem.setProductName(product.getName());
					storeAuditItem.setQty(product.getQty());
					storeAuditItem.setPrice(StringUtil.getDoubleValue(editPrice.getText().toString(),0d));
				}
			}
		}
		for (Long productId : productOutOfStockMap.keySet()) {
			CheckBox outOfStock = productOutOfStockMap.get(productId);
			if (storeAuditItems.containsKey(productId)) {
				storeAuditItem = storeAuditItems.get(productId);;
			} else {
				storeAuditItem = null;
			}
			if (storeAuditItem == null) {
				storeAuditItem = new ParcelableStockAuditItem();
				storeAudit.addStoreAuditItem(storeAuditItem);
			}
			ParcelableProduct product = null;
			if (products.containsKey(productId)) {
				product = products.get(productId);
			}
			storeAuditItem.setProductId(productId);
			storeAuditItems.put(productId, storeAuditItem);
			storeAuditItem.setOutOfStock(outOfStock.isChecked());
		}
		updateStoreAudit();
	}

	/**
	 * A positive entity id on the action item is treated as a form id. FormEditActivity opens
	 * first, with any filled form id already on the audit, and the save is deferred to
	 * onActivityResult. Otherwise the audit is sent at once.
	 */
	private void updateStoreAudit() {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		Log.e("MobiDebug", " app loadEventMobiformId " + app.getLoadEventMobiformId());
		if(actionItem != null)
		{
			if (actionItem.getEntityId() > 0) {
				Intent intent = new Intent(this, FormEditActivity.class);
				intent.putExtra("formId", actionItem.getEntityId());
				if(storeAudit.getFilledFormId() > 0){
					intent.putExtra("filledFormId", storeAudit.getFilledFormId());
				}
				intent.putExtra("loadEventFormFlag", true);
				startActivityForResult(intent, LOAD_EVENT_MOBIFORM );
			}else{
				sendStoreAudit();
			}
		}else{
			sendStoreAudit();
		}
	}

	/**
	 * The outcome is handled in updateFields under QUERY_SAVE_STORE_AUDIT.
	 */
	private void sendStoreAudit() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SAVE_STORE_AUDIT);
		queryRequestDTO.addAttribute("storeAudit", storeAudit);
		task.execute(queryRequestDTO);
	}

	/**
	 * Clears the rows, sorts the products by name and indexes the audit items by product id. It
	 * then inflates one row per product. Even indexes get the action_item_background color and odd
	 * ones white. Price and checkbox are prefilled from an existing item, and each row's views are
	 * registered in the two maps.
	 */
	public void updateProductList() {
		TextView productName;
		CheckBox outOfStock;
		listView.removeAllViews();
		if (products != null) {
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			EditText editPrice;
			Collections.sort(products, new Comparator<ParcelableProduct>() {
				public int compare(ParcelableProduct product1, ParcelableProduct product2) {
					// A null product compares as equal to anything, so it keeps no defined
					// position.
					if (null != product1 && null != product2) {
						return product1.getName().compareTo(product2.getName());
					} else {
						return 0;
					}
				}
			});

			Map<Long, ParcelableStockAuditItem> storeAuditItems = new HashMap<Long, ParcelableStockAuditItem>();
			List<ParcelableStockAuditItem> items = storeAudit.getAuditItemList();
			if (null != items) {
				for (ParcelableStockAuditItem item : items) {
					storeAuditItems.put(item.getProductId(), item);
				}
			}
			for(int index=0;index<products.size();index++) {
				ParcelableProduct product = products.get(index);
				View productListItem = li.inflate(R.layout.add_store_audit_list_item, listView, false);
				productName = (TextView) productListItem.findViewById(R.id.product_name_text);
				editPrice = (EditText) productListItem.findViewById(R.id.product_price_text);
				outOfStock = (CheckBox) productListItem.findViewById(R.id.product_out_of_stock);
				editPrice.addTextChangedListener(new MyTextWatcher());
				editPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
				if(index%2==0)
					productListItem.setBackgroundColor(getResources().getColor(R.color.action_item_background));
				else		
					productListItem.setBackgroundColor(getResources().getColor(R.color.white));
				ParcelableProduct parcelProduct = new ParcelableProduct(product.convertToDto());
				productName.setText(product.getName());
				ParcelableStockAuditItem storeAuditItem;
				if (storeAuditItems.containsKey(product.getProductId())) {
					storeAuditItem = storeAuditItems.get(product.getProductId());;
				} else {
					storeAuditItem = null;
				}
				if (storeAuditItem != null) {
					// The price is shown through string concatenation of a double. For example,
					// 12.5 shows as "12.5" and 3 shows as "3.0".
					editPrice.setText( "" + storeAuditItem.getPrice());
					outOfStock.setChecked(storeAuditItem.isOutOfStock()); 
				} else {
					// Without an item the price is blank and the checkbox keeps its inflated
					// state.
					editPrice.setText("");
				}
				InputFilter[] filterArray = new InputFilter[1];
				filterArray[0] = new DecimalInputFilter(7, 4);
				editPrice.setFilters(filterArray);

				// A repeated product id overwrites the earlier entry, so each map points to the
				// latest row.
				productEditPriceMap.put(product.getProductId(), editPrice);
				productOutOfStockMap.put(product.getProductId(), outOfStock);
				listView.addView(productListItem);
			}
			registerForContextMenu(listView);
		}
	}

	/**
	 * Scans the whole list and returns the last product with a matching id, or null when nothing
	 * matches or no list is loaded.
	 */
	public ParcelableProduct getProductByID(long productId){
		ParcelableProduct productRet = null;
		if (products != null) {
			for(ParcelableProduct product:products){
				if(product.getProductId()==productId){
					productRet = product;
				}
			}}
		return productRet;


	}
	/**
	 * Fills the sub-category spinner from the matching category. Picking an entry searches with
	 * the selected category and sub-category ids. With no spinner or no sub-categories, nothing
	 * changes.
	 */
	private void updateSubCategory(long categoryId) {
		List<ParcelableProductSubCategory> subCategoryList = this.getSubCategories(categoryId);
		if(subCategorySpinner != null && subCategoryList != null && subCategoryList.size() > 0){
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(subCategoryList != null && subCategoryList.size() > 0){
				for(ParcelableProductSubCategory subCategory: subCategoryList){
					adapter.add(new AdapterItem(subCategory.getProductSubCategoryId(), subCategory.getName()));
				}
			}
			subCategorySpinner.setAdapter(adapter);
			subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					ParcelableProductSearch searchObj = new ParcelableProductSearch();
					searchObj.setDesc("");
					searchObj.setSku("");
					searchObj.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
					searchObj.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
					getAdvancedProductList(searchObj);
				}

				public void onNothingSelected(AdapterView<?> arg0) {}
			});
		}
	}

	/**
	 * Returns the sub-category list of the first category with a matching id, or null when the
	 * categories are not loaded or none matches.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
		if (productCategoryList != null && productCategoryList.size() > 0) {
			for (ParcelableProductCategory productCategory : productCategoryList) {
				if (productCategory.getProductCategoryId() == categoryId){
					return productCategory.getSubCategoryList();
				}
			}
		}
		return null;
	}

	/**
	 * Marks the screen as edited after any change to a price field.
	 */
	private class MyTextWatcher implements TextWatcher{

		public void afterTextChanged(Editable arg0) {
			needsToUpdate = true;

		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			// do nothing
		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			// do nothing
		}

	}

	/**
	 * Runs quietly, with no progress dialog and with processError off. The list is stored by
	 * updateFields.
	 */
	public void getProductCategoryList(){
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false); 
		task.setShowProgressDialog(false);
		task.execute(queryRequestDTO);
	}

	/**
	 * The add result is not matched by name in updateFields, so it ends in the fallback that
	 * rebinds the views.
	 */
	protected void addProduct(ParcelableProduct product) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT);
		queryRequestDTO.addAttribute("product", product);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequestDTO);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
				(keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent();
			intent.putExtra("BACKTO_RESULT", true);
			this.setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event); 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the form, the filled form id (0 when missing) is stored on the audit, and only
		// then is the audit sent.
		if (requestCode == LOAD_EVENT_MOBIFORM && resultCode == RESULT_OK  && data.getExtras() != null) {
			long filledFormId = data.getLongExtra("filledFormId", 0);
			if(storeAudit != null){
				storeAudit.setFilledFormId(filledFormId);
				sendStoreAudit();
			}
		}else if (requestCode == PRODUCT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				if(data.hasExtra("addProduct")) {
					ParcelableProduct product = data.getParcelableExtra("addProduct");

					if (product != null) {
						addProduct(product);
					}
				}				
			}
		}else if (requestCode == QR_CODE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				if (contents != null) {
					contents = contents.trim();
				}
				searchText.setText(contents);
				ParcelableProductSearch searchObj = new ParcelableProductSearch();
				searchObj.setDesc(contents);
				getAdvancedProductList(searchObj);
			}
		}
	}
	
	/**
	 * Sends the whole audit. Its result shares the save branch in updateFields, so a success also
	 * finishes the activity.
	 */
	private void storeAuditUpdateInventory(){
		if(storeAudit != null){
			BaseAsyncTask task = new BaseAsyncTask(this);
			BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STORE_AUDIT_UPDATE_INVENTORY);
			queryRequestDTO.addAttribute("storeAudit", storeAudit);
			task.execute(queryRequestDTO);
		}
	}

	/**
	 * Allocates three slots but fills only the first, and only while the audit's inventory is not
	 * yet updated. A click also requires a customer and checks the flag again.
	 */
	@Override
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[3];
		if (storeAudit != null && ! storeAudit.isInventoryUpdated()) {
			int actionIndex = 0;
			actionMenuItems[actionIndex++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_update_inventory, new View.OnClickListener() {
				public void onClick(View view) {
					if (null != customer && storeAudit != null && ! storeAudit.isInventoryUpdated()) {
						storeAuditUpdateInventory();
					}
				}
			});
		}
		super.createActionMenu();
	}
	
	/**
	 * Cancel finishes without setting a result. The save button runs the same path as the save
	 * icon.
	 */
	@Override
	public void createButtons() {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);

		Button cancelBtn = (Button) this.findViewById(R.id.button1);
		Button saveButton = (Button) this.findViewById(R.id.button3);

		cancelBtn.setText(getResources().getString(R.string.cancel));
		saveButton.setText(getResources().getString(R.string.save));

		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		if (saveButton != null) {
			saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					saveStoreAudit();
				}
			});
		}
	}
}
