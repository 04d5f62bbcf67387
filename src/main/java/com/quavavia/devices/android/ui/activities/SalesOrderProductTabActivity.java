/*
 * An Android activity that lets the user pick a product for a sales order from a local product tab
 * and, when the application's sales order inventory type is 3, a warehouse tab searched online by
 * name, category and subcategory. Loads go through BaseAsyncTask queries, and the results handled
 * by updateFields are dispatched on query type to fill the local list, the warehouse list or the
 * category spinners. Tapping a product stores it in currentProduct and opens the add-product
 * dialog. That dialog checks quantity, discount and selected serial numbers, then returns a
 * ParcelableInvoiceItem and the salesOrderType through setResult and finishes. salesOrderType is
 * shared state: the incoming order sets it, and tab changes set it to 1 for local and 2 for
 * warehouse.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.widget.InputFilterDecimalMinMax;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as the tab change listener in createUI, so tab switches drive lazy loading and
 * the salesOrderType value.
 */
public class SalesOrderProductTabActivity extends BaseActivity implements TabHost.OnTabChangeListener {

	/**
	 * Layout holding the warehouse result list; its visibility is always toggled opposite
	 * advancedSearchProductLayout, so either the results or the search form is shown.
	 */
	private LinearLayout viewProductLayout;
	
	/**
	 * Adapter of the local list; the local item click listener reads products from this field, so
	 * rebuilding the local tab changes what later clicks resolve to.
	 */
	private ListAdapter adapter;
	
	private ImageView scanButton;
	private ImageView localScanButton;
	
	private ImageView searchButton;
	private ImageView localSearchButton;
	
	private EditText searchText;
	private EditText localSearchText;
	
	private ListView localProductListView;
	/**
	 * Filled from QUERY_GET_USER_PRODUCT_LIST results; null or empty makes onTabChanged request it
	 * again, and getProductByID searches only this list.
	 */
	private List<ParcelableProduct> localProductList;
	
	private ListView warehouseProductListView;
	/**
	 * Filled from QUERY_SEARCH_ONLINE_PRODUCT_LIST results; while null or empty, selecting the
	 * warehouse tab shows the search form instead of a list.
	 */
	private List<ParcelableProduct> warehouseProductList;
	
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	/**
	 * Categories from the category query; each one carries its own subcategory list, which
	 * getSubCategories reads when filling the second spinner.
	 */
	private List<ParcelableProductCategory> productCategoryList;
	
	
	/**
	 * Order passed in the intent extra "salesOrder"; its type seeds salesOrderType, its customer
	 * and order ids go into warehouse searches, and its item list decides whether the type check
	 * in the add handler applies.
	 */
	private ParcelableSalesOrder salesOrder;
	private ParcelableSettings settings;
	private ParcelableTask currentTask;
	private List<ParcelableTaskList> taskLists;  
	
	
	
	private List<ParcelableActivity> activityList;	
	
	/**
	 * Request codes that onActivityResult compares to tell an online scan from a local one.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;
	private static final int QR_LOCAL_CODE_REQUESTCODE = 2132;
	private static final int PRODUCT_REQUESTCODE = 1959;
	
	private LinearLayout advancedSearchProductLayout;
	
	/**
	 * Managed dialog id used with showDialog and removeDialog; onCreateDialog builds the
	 * add-product dialog only for this id.
	 */
	private static final int ADD_PRODUCT_DIALOG_ID = 1956;	
	/**
	 * Set by a list item click just before showDialog; onCreateDialog and the Add button handler
	 * both read it.
	 */
	private ParcelableProduct currentProduct;
	
	/**
	 * Assigned by addSelectAllRow and reset to null each time the dialog is built, so the
	 * select-all listener is attached only when a select-all row exists.
	 */
	private CheckBox allSerialNmbersChecked;
	/**
	 * One checkbox per serial number row, in list order; the select-all listener walks it to check
	 * or uncheck every row.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	
	/**
	 * Configured with the server address and SSL flag in createUI and shared by both list adapters
	 * and the dialog's image fetch.
	 */
	private DrawableManager drawableManager = new DrawableManager();
	
	/**
	 * Serial numbers currently checked; being a set, checking the same serial twice counts once,
	 * and its size is compared with the quantity on Add.
	 */
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	
	private static final int SHOW_CART_DIALOG_ID = 1957;
	
	
	
	private static final int START_ACTIVITY_DIALOG_ID = 23;
	private int startActivityType = -1;	
	private TabHost tabs = null;
	
	private ParcelableIdName currentCustomActivity;
		
		
	/**
	 * Refreshed on every updateFields call and passed to the list adapters for price display.
	 */
	String currencySymbol = null;
	
	/**
	 * 2 marks the online/warehouse order type and 1 the local one; the default of 2 holds until
	 * the incoming order or a tab change overrides it.
	 */
	private int salesOrderType = 2;
	
	
	
	/**
	 * The search object travels under the attribute "searchProduct"; the matching result type is
	 * the one updateFields uses to fill the warehouse list.
	 */
	private void getProductList(ParcelableProductSearch productSearch) {			
		BaseAsyncTask getProductListTask = new BaseAsyncTask(this);				
				
		BaseQueryRequestDTO bqrd = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST);
		bqrd.addAttribute("searchProduct", productSearch);	
		
		getProductListTask.execute(bqrd);		
	}
		
	
	
	@Override
	public void createUI() {			 
		this.layoutId = R.layout.sales_order_product_tabs;
		setContentView(layoutId);
		
		title = getResources().getString(R.string.add_product_title);		
				
		// When a TabHost is found by id rather than hosted by a TabActivity, setup() must run
		// before any tab is added.
		tabs = (TabHost) findViewById(R.id.tabhost);
		tabs.setup();

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Each tab indicator gets half the screen width and 64 dp of height in pixels; for example
		// a 1080 px wide screen at density 3 gives 540 by 192.
		int width = metrics.widthPixels / 2;
		int height = (int) (metrics.density * 64);

		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		String privateLabel = app.getDevicePrivateLabel();

		
		TabHost.TabSpec spec1 = tabs.newTabSpec("Local");
		spec1.setContent(R.id.pt_local_product_tab);
		// A private-label override string is used when present; a null or empty value falls back
		// to the default resource.
		String pt_local_product_label = getStringResource(
				"pt_local_product_tab",
				privateLabel);
		
		spec1.setIndicator(
				buildTabIndicator((pt_local_product_label != null && pt_local_product_label
						.length() > 0) ? pt_local_product_label :
							getResources().getString(R.string.pt_local_product_tab), 
								getResources().getDrawable(R.drawable.tab_schedule_active),
									width, height));
		tabs.addTab(spec1);

		
		// Only inventory type 3 gets a warehouse tab; with any other type the host holds just the
		// local tab, at index 0.
		if(app.getSalesOrderInventoryType() == 3) {					
			 String pt_warehouse_product_label = getStringResource("pt_warehouse_product_tab", privateLabel);			 
			 
			 if ( pt_warehouse_product_label == null || pt_warehouse_product_label.length() <=0) {
				 pt_warehouse_product_label = getResources().getString(R.string.pt_warehouse_product_tab);
			 }
			
			
			TabHost.TabSpec spec2 = tabs.newTabSpec("Warehouse");
			spec2.setContent(R.id.pt_warehouse_product_tab);					
			spec2.setIndicator(
					buildTabIndicator(pt_warehouse_product_label, 
							getResources().getDrawable(R.drawable.tab_custom_active),
								width, height));
			
			tabs.addTab(spec2);
		}
		
		
		// Registered after the tabs are added, so adding them does not call onTabChanged.
		tabs.setOnTabChangedListener(this);
				
		this.drawableManager.setServerIp(serverIp);
		this.drawableManager.setSsl(ssl);		
		
		
		// The incoming order's type replaces the default of 2, which decides the starting tab
		// below and the type sent back with the line item.
		Bundle extras = getIntent().getExtras();
		if(extras.containsKey("salesOrder")) {
		  	salesOrder = (ParcelableSalesOrder) extras.getParcelable("salesOrder");
		  	
		  	if(salesOrder != null) {
		  		salesOrderType = salesOrder.getTypeId();
		  	}
		  	
		}
		
		this.useNaturalOrientation = true;
		// Runs updateFields with the current queryResult so the list and search layouts, footer
		// and action menu are set up before the starting tab is chosen.
		updateFields(queryResult);
		
		// Online orders (type 2) start on the warehouse tab with categories requested and the
		// search form shown; other types load the local list and stay on tab 0.
		if(app.getSalesOrderInventoryType() == 3) {
			//open the warehouse tab for online orders
			if(this.salesOrderType == 2) {
				getProductCategoryList();
				tabs.setCurrentTab(1);
				updateAdvancedSearchProductLayout();
			}
			else {
				getLocalProductList(null);
				tabs.setCurrentTab(0);
			}
		}
		
	}

	/**
	 * Requests the user's product list; updateFields handles the result as
	 * QUERY_GET_USER_PRODUCT_LIST and rebuilds the local tab.
	 */
	private void getLocalProductList(String filter) {
		BaseAsyncTask getProductListTask = new BaseAsyncTask(this);
		
		BaseQueryRequestDTO bqrd = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_USER_PRODUCT_LIST);				
		getProductListTask.execute(bqrd);
	}
	
	
	/**
	 * Inflates against the tab widget without attaching, so layout params resolve while the
	 * TabHost adds the view itself; the view is then given the fixed width and height.
	 */
	private View buildTabIndicator(String label, Drawable icon, int width, int height) {
		View tab = getLayoutInflater().inflate(R.layout.tab_indicator,
				tabs.getTabWidget(), false);
		final TextView title = (TextView) tab.findViewById(R.id.title);
		final ImageView main_icon = (ImageView) tab.findViewById(R.id.icon);
		main_icon.setImageDrawable(icon);
		title.setText(label);
		tab.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		return tab;
	}

	
	
	/**
	 * Allocates three slots but fills only the first, a search item that swaps the result list for
	 * the advanced search form; the base implementation runs afterwards.
	 */
	@Override
	public void createActionMenu(){
		// create the action menu items
				
		actionMenuItems = new ActionMenuItem[3];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("search", R.drawable.search), 
				PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search_online_catalog,
				new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						viewProductLayout.setVisibility(View.GONE);
						advancedSearchProductLayout.setVisibility(View.VISIBLE);						
					}
				});		
		
		super.createActionMenu();
	}


	
	
	/**
	 * Each call looks up both warehouse layouts again and rebuilds the footer and action menu
	 * before branching on the query type of the result.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO bqrDto) {		
		currencySymbol = ((MobiWorkAndroidApplication)getApplication()).getCurrencySymbol();
		
			
		viewProductLayout = (LinearLayout)findViewById(R.id.pt_warehouse_product_list_layout);					
		advancedSearchProductLayout = (LinearLayout)findViewById(R.id.pt_warehouse_product_adv_search_layout);	
		
		// Two footer slots with only the first filled; its search item behaves like the action
		// menu search item.
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("search_selector", R.drawable.search_selector), 
				R.string.icon_text_search_online_catalog, 
				new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							viewProductLayout.setVisibility(View.GONE);
							advancedSearchProductLayout.setVisibility(View.VISIBLE);						
						}
					} );	

		createActionMenu();
		
		// User product results replace queryResult and rebuild the local tab; this branch does not
		// check the status.
		if(bqrDto.getQueryType() == QueryTypeEnum.QUERY_GET_USER_PRODUCT_LIST) {
			queryResult = bqrDto;
			localProductList = ((ListQueryResultsDTO)queryResult).getList();				
			updateLocalProductTab();
		}
		else if(bqrDto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST) {
			// Search results replace queryResult and rebuild the warehouse tab without a status
			// check.
			queryResult = bqrDto;
			warehouseProductList = ((ListQueryResultsDTO)queryResult).getList();			
			updateWarehouseProductTab();
			
			//view the list
			viewProductLayout.setVisibility(View.VISIBLE);
			advancedSearchProductLayout.setVisibility(View.GONE);
		}
		else if(bqrDto.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST &&
				bqrDto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {			
			productCategoryList = ((ListQueryResultsDTO)bqrDto).getList();
			
			updateCategory();
			// Resets the subcategory spinner with id 0; unless some category has id 0 this yields
			// only the "all" entry.
			updateSubCategory(0);
			
		}
	}
	
	
	private void updateLocalProductTab() {
		// The local list view is looked up once and reused on later rebuilds.
		if(localProductListView == null) {
			localProductListView = (ListView)findViewById(R.id.pt_local_product_list);
		}
		
		if(localProductList!=null){			
			
			final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
			boolean isManageSalesOrderInventory = app.isManageSalesOrderInventory();
			// Prices are hidden for users who have the CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE
			// action.
			boolean showPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
			int currencyDecimalPrecision = app.getCurrencyDecimalPrecision();
			
			// The image adapter is chosen only when the application shows product images on the
			// device; both adapters get the same arguments.
			if(app.isShowProductImagesInDevice()) {
				adapter = new SearchProductImageListAdapter(localProductList, this, currencySymbol, showPrice, false, isManageSalesOrderInventory, drawableManager, app.getTokenId(),currencyDecimalPrecision);
			}
			else {
				adapter = new SearchProductListAdapter(localProductList, this, currencySymbol, showPrice, false, isManageSalesOrderInventory, drawableManager, app.getTokenId(), currencyDecimalPrecision);
			}
			
			
			localProductListView.setAdapter(adapter);
			localProductListView.setTextFilterEnabled(true);
			
			localProductListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {				
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos,
						long id) {							    
					currentProduct = (ParcelableProduct)adapter.getItem(pos);
					showDialog(ADD_PRODUCT_DIALOG_ID);
					
				}
				});
			
							
			registerForContextMenu(localProductListView);

		}
	}
	
	
	
	/**
	 * Layouts may still be null before updateFields first runs, hence the checks; each call hides
	 * the list, shows the form and rebinds the spinners and buttons.
	 */
	private void updateAdvancedSearchProductLayout() {
		if(viewProductLayout != null) {
			viewProductLayout.setVisibility(View.GONE);
		}
		
		if(advancedSearchProductLayout != null) {
			advancedSearchProductLayout.setVisibility(View.VISIBLE);
		}
		
		final EditText advName = (EditText)findViewById(R.id.advanced_search_name);		
		
		categorySpinner = (Spinner)findViewById(R.id.advanced_search_category);
				
		subCategorySpinner = (Spinner)findViewById(R.id.advanced_search_sub_category);		
		
		Button advCancelButton = (Button)findViewById(R.id.advanced_search_cancel);
		Button advSearchButton = (Button)findViewById(R.id.advanced_search_search);
		
		
		//update with latest list of categories
		updateCategory();					
		
		advSearchButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				ParcelableProductSearch searchProduct = new ParcelableProductSearch();
				searchProduct.setDesc(advName.getText().toString());
				
				// Both spinners are filled only with AdapterItem entries, so the casts hold; the
				// leading "all" entries carry id 0.
				AdapterItem selCategory = (AdapterItem)categorySpinner.getSelectedItem();
				searchProduct.setCategoryId(selCategory.getId());
				
				AdapterItem selSubCategory = (AdapterItem)subCategorySpinner.getSelectedItem();
				searchProduct.setSubCategoryId(selSubCategory.getId());
				
				// Customer and order ids are sent only when an order came in with the intent.
				if(salesOrder != null) {
					searchProduct.setCustomerId(salesOrder.getCustomer().getCustomerId());
					searchProduct.setSalesOrderId(salesOrder.getSalesOrderId());
				}
				
				getProductList(searchProduct);
				
			}
		});
		
		advCancelButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				viewProductLayout.setVisibility(View.VISIBLE);
				advancedSearchProductLayout.setVisibility(View.GONE);		
				
			}
		});
		
	}
	
	
	/**
	 * The list view is looked up on every call, and the adapter is a local final rather than the
	 * field, so warehouse clicks resolve against the warehouse list.
	 */
	private void updateWarehouseProductTab() {
		final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();		
				
		
		warehouseProductListView = (ListView)findViewById(R.id.pt_warehouse_product_list);
		
		boolean isManageSalesOrderInventory = app.isManageSalesOrderInventory();
		boolean showPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		int currencyDecimalPrecision = app.getCurrencyDecimalPrecision();
		
		if(warehouseProductList!=null){
			final ListAdapter adapter = new SearchProductListAdapter(warehouseProductList, this, currencySymbol, showPrice, false, isManageSalesOrderInventory,  drawableManager, app.getTokenId(), currencyDecimalPrecision);
			
			warehouseProductListView.setAdapter(adapter);
			warehouseProductListView.setTextFilterEnabled(true);
			
			warehouseProductListView.setOnItemClickListener(
					new AdapterView.OnItemClickListener() {				
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int pos,
							long id) {
						
						currentProduct = (ParcelableProduct)adapter.getItem(pos);
						
						showDialog(ADD_PRODUCT_DIALOG_ID);
						
					}
					});
			
			
			registerForContextMenu(warehouseProductListView);
		}
		
		// Always ends by showing the search form; updateFields switches back to the list after
		// this returns.
		updateAdvancedSearchProductLayout();
	}
	
	/**
	 * Overload with no arguments that only rebuilds the warehouse tab.
	 */
	private void updateFields() {
		updateWarehouseProductTab();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		
	}
	
	
	/**
	 * Reloads the local list through the same query as the local tab.
	 */
	private void refresh() {
		getLocalProductList(null);
	}
	
	private void getSettings() {
		BaseQueryRequestDTO bqrd = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
		BaseAsyncTask getSettingsTask = new BaseAsyncTask(this);
		
		getSettingsTask.execute(bqrd);
	}	
	
	/**
	 * removeDialog discards the managed dialog, so the next showDialog builds it again from the
	 * current product instead of reusing the one built for an earlier product.
	 */
	public void removeProductDialog() {
		removeDialog(ADD_PRODUCT_DIALOG_ID);
	}	
	
	public void removeCartDialog() {
		removeDialog(SHOW_CART_DIALOG_ID);
	}
	
	
	/**
	 * Linear scan of the local list only; with duplicate ids the last match wins, and null comes
	 * back when nothing matches or the list is null.
	 */
	public ParcelableProduct getProductByID(long productId) {
		ParcelableProduct lt = null;
		
		if(localProductList != null) {
			for(ParcelableProduct t : localProductList) {
				if(t.getProductId() == productId) {
					lt = t;
				}				
			}
		}
		
		return lt;
	}
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;				
		switch (id) {
		case ADD_PRODUCT_DIALOG_ID:
			// The dialog spans the full screen width and wraps its height.
			dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.sales_order_add_product_dialog);

			DisplayMetrics dm = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = dm.widthPixels;
			dialog.getWindow().setAttributes(params);
			
			

			final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
	         
			String currencySymbol = app.getCurrencySymbol();
			int currencyDecimalPrecision = app.getCurrencyDecimalPrecision();
			
			final TextView name = (TextView) dialog.findViewById(R.id.sales_order_add_product_name);
			final TextView desc = (TextView) dialog.findViewById(R.id.sales_order_add_product_desc);
			final ImageView image = (ImageView) dialog.findViewById(R.id.sales_order_add_product_img);
			final TextView cost = (TextView) dialog.findViewById(R.id.sales_order_add_product_price);
			final TextView tax = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax);			
			final TextView taxParen = (TextView) dialog.findViewById(R.id.sales_order_add_product_tax_label);
			final TextView category = (TextView) dialog.findViewById(R.id.sales_order_add_product_category);
			final TableLayout serialnumberstable = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
			final TextView stock = (TextView) dialog.findViewById(R.id.sales_order_add_product_stock);
			final TextView totalCost = (TextView) dialog.findViewById(R.id.sales_order_add_product_price_includes_tax);
			final TableRow rebateRow = (TableRow) dialog.findViewById(R.id.rebate_row);
			final TextView rebateLabel = (TextView) dialog.findViewById(R.id.sales_order_add_product_rebate_label);
			final TextView sku = (TextView) dialog.findViewById(R.id.sales_order_add_product_sku);
			
			final TableRow productRow = (TableRow) dialog.findViewById(R.id.sales_order_price_row);
			final TableRow priceIncludesTaxRow = (TableRow) dialog.findViewById(R.id.sales_order_product_price_includes_tax_row);
			final TableRow taxRow = (TableRow) dialog.findViewById(R.id.sales_order_tax_row);
						
			
			final EditText rebate = (EditText)dialog.findViewById(R.id.sales_order_add_product_rebate);
			final EditText qty = (EditText)dialog.findViewById(R.id.sales_order_add_product_qty);			
			// Quantity accepts whole numbers, while the discount field allows decimals and a sign.
			qty.setInputType(InputType.TYPE_CLASS_NUMBER);
			rebate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
				
			
			image.setVisibility(View.GONE);
			if(currentProduct != null) {
				name.setText(currentProduct.getName());
				
				if(currentProduct.getCategoryName() != null && currentProduct.getCategoryName().length() > 0){
					category.setText(currentProduct.getCategoryName());
				}
				
				if(currentProduct.getDescription() != null && currentProduct.getDescription().length() > 0){
					desc.setText(currentProduct.getDescription());
				}
				
				if(currentProduct.getSku() != null){
					sku.setText(currentProduct.getSku());
				}
				
				// Price, tax and total rows are shown or hidden together according to the price
				// access rule used by the lists.
				boolean showPrice = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
								
				cost.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentProduct.getPrice(), currencyDecimalPrecision));
				
				/**
				 * Hide all this if no access.
				 */
				if(showPrice){
					productRow.setVisibility(View.VISIBLE);
					taxRow.setVisibility(View.VISIBLE);
					priceIncludesTaxRow.setVisibility(View.VISIBLE);
				}else{
					productRow.setVisibility(View.GONE);
					taxRow.setVisibility(View.GONE);
					priceIncludesTaxRow.setVisibility(View.GONE);
				}
				
				// When the price already includes tax, tax shows as zero; otherwise the rate is
				// appended to the label only for taxable products with a positive rate, for
				// example 8.5 gives " 8.5% ".
				if (this.currentProduct.isPriceIncludesTax()) {
					tax.setText("0" + " " + currencySymbol);
				} else {
					if (currentProduct.isTaxable() && app.getDefaultTaxRate() > 0) {
						taxParen.append(" " + app.getDefaultTaxRate() + "% ");
					}
					tax.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentProduct.getCalcTax(app.getDefaultTaxRate()),	currencyDecimalPrecision));
				}
				totalCost.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentProduct.getPricePlusTax(app.getDefaultTaxRate()), currencyDecimalPrecision));
				// Stock shows the available quantity; quantity starts at 1 and gets a filter
				// bounded by 1 and that stock quantity.
				stock.setText(currentProduct.getQty() + "");
				qty.setText("1");
				qty.setFilters(new InputFilter[]{new InputFilterDecimalMinMax(1D, currentProduct.getQty())});
				if(currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0){
					drawableManager.fetchDrawableOnThread(currentProduct.getImageUrl(), image, getResources().getDrawable(R.drawable.no_image));
				}
				
				// Any nonzero maximum discount shows the row with the maximum in its label, but
				// only a positive one adds an input filter; for example 15 bounds the field with 0
				// and 15.
				if(currentProduct.getMaxDiscountPercent() < 0 || currentProduct.getMaxDiscountPercent() > 0) {
					rebateLabel.append(" " + getResources().getString(R.string.max_discount_title) + " " + currentProduct.getMaxDiscountPercent());
					rebateRow.setVisibility(View.VISIBLE);
					//if greater than 0, then enabled discount on this item
					if(currentProduct.getMaxDiscountPercent() > 0) {
						rebate.setFilters(new InputFilter[] { new InputFilterDecimalMinMax(0D, currentProduct.getMaxDiscountPercent()) });							
					}
					
				}
				else {
					rebateRow.setVisibility(View.GONE);
				}
			}
			// The serial number fields are shared by every dialog build, so they are cleared
			// before this product's rows are added.
			selectedSerialNumbers.clear();
			allSerialNmbersChecked = null;
			serialNumberCheckBoxList.clear(); 
			// The serial table is rebuilt only when the product has a non-empty serial number
			// string that yields at least one entry.
			if(currentProduct.getSerialNumbers() != null && currentProduct.getSerialNumbers().length() > 0){									
				serialnumberstable.removeAllViews();
				
				final List<String> serialNumberList = currentProduct.getSerialNumbersAsList();
				if(serialNumberList != null && serialNumberList.size() > 0) {
									
					serialnumberstable.setVisibility(View.VISIBLE);
					addHeaderRow(this.getResources().getString(R.string.serial_numbers_header), serialnumberstable, dialog.getContext() );
					// The select-all row must be added before the listener below is attached,
					// because adding it is what sets allSerialNmbersChecked.
					addSelectAllRow(this.getResources().getString(R.string.all_serial_numbers_check), serialnumberstable, dialog.getContext() );
					
					if(allSerialNmbersChecked != null) {
						// Sets every row checkbox and also adds or removes each serial in the set;
						// the row listeners perform the same updates, and the set keeps the
						// duplicates harmless.
						allSerialNmbersChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								
								
								//select all
								if(serialNumberCheckBoxList != null) {
									for(CheckBox cb : serialNumberCheckBoxList) {
										cb.setChecked(isChecked);
									}
									
									for(String serialNumber : serialNumberList) {									
										if(isChecked) {
											selectedSerialNumbers.add(serialNumber);
										}
										else {
											if(selectedSerialNumbers.contains(serialNumber)) {
												selectedSerialNumbers.remove(serialNumber);									
											}
										}
									}
								}
								
								
								
							}
						});						
					}						
					
					// One checkbox row per serial, in list order; the checkbox list the select-all
					// listener walks is read at click time, so filling it after the listener is
					// attached works.
					for(String serialNumber : serialNumberList) {
						addSerialNumberCheckRow(serialNumber, serialnumberstable, dialog.getContext());											
					}	
				}														
			}
			
			final Button cancel = (Button) dialog.findViewById(R.id.sales_order_add_product_cancel);
			final Button add = (Button) dialog.findViewById(R.id.sales_order_add_product_add);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ParcelableInvoiceItem li = new ParcelableInvoiceItem();
					li.setName(currentProduct.getName());
					li.setCategory(currentProduct.getCategoryName());
					li.setBrand(currentProduct.getBrand());
					li.setProductId(currentProduct.getProductId());					
					li.setPrice(currentProduct.getPrice());
					
					
					boolean hasErrors = false;
					int serialNumerCount = 0; 
					
					// Quantity is first parsed as an integer with default 0, then replaced by the
					// decimal value whenever the field is not blank.
					li.setQuantity(StringUtil.getIntValue(qty.getText().toString(), 0));
					String qtyCheck = qty.getText().toString();
					if (qtyCheck == null ||  qtyCheck.trim().length() == 0) {											
						String qtyErrMsg = getResources().getString(R.string.invalid_qty_view);
						qty.setError(qtyErrMsg);
						hasErrors = true;
					}
					else {
						// Zero and amounts above stock are rejected; for example stock 5 with
						// input 7 sets the invalid_qty_more error.
						double doubleQty = StringUtil.getDoubleValue(qty.getText().toString(), 0);
						if(doubleQty == 0) {
							String qtyErrMsg = getResources().getString(R.string.invalid_qty_zero);
							qty.setError(qtyErrMsg);
							hasErrors = true;
						}
						else if(doubleQty > currentProduct.getQty()) {											
							String qtyErrMsg = getResources().getString(R.string.invalid_qty_more);
							qty.setError(qtyErrMsg);
							hasErrors = true;
						}
						
						li.setQuantity(doubleQty);
					}
					
					li.setRebatePercent(StringUtil.getDoubleValue(rebate.getText().toString(), 0));
					
					// Selected serials are joined with a trailing comma, so A and B become "A,B,"
					// in the set's unspecified iteration order.
					StringBuilder serialNumbers = new StringBuilder();
					
					if(selectedSerialNumbers != null) {
						for(String serialNumber : selectedSerialNumbers.toArray(new String[0])) {		
							serialNumbers.append(serialNumber).append(",");									
							serialNumerCount++;
						}
						
					}
					
					li.setSerialNumbers(serialNumbers.toString());
					
					//check if there is serial number and it matches with the quantity
					if(currentProduct.getSerialNumbers() != null && currentProduct.getSerialNumbers().length() > 0) {
						
						if(serialNumerCount != li.getQuantity()) {
							String qtyErrMsg = getResources().getString(R.string.invalid_qty_serialnumber);
							qty.setError(qtyErrMsg);							
							hasErrors = true;
						}
					}
					
					//verify to see if type of sales order is acceptable 
					if(salesOrder != null && salesOrder.getInvoiceItemList().size() > 0 ) {
						if(salesOrder.getTypeId() != salesOrderType) {
							if(salesOrderType == 1) {
								String qtyErrMsg = getResources().getString(R.string.cannot_add_local_inventory);
								qty.setError(qtyErrMsg);							
							}
							else if(salesOrderType == 2) {
								String qtyErrMsg = getResources().getString(R.string.cannot_add_online_inventory);
								qty.setError(qtyErrMsg);							
							}
							hasErrors = true;
						}
						
					}

	
					
					// Only with no errors is the dialog discarded and the line item and
					// salesOrderType returned with RESULT_OK before the activity finishes.
					if(!hasErrors){
						
						removeProductDialog();
						
						Intent intent = new Intent();
						intent.putExtra("lineItem",li);
						intent.putExtra("salesOrderType", salesOrderType);
						
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
			
			// Cancel only discards the dialog; the activity stays open for another choice.
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeProductDialog();
				}
			});
			// Dismissing the dialog through a cancel such as the back key finishes the whole
			// activity without setting a result here.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			break;
			

		// Every other id, including SHOW_CART_DIALOG_ID, is passed to the base class.
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	/**
	 * A single label with weight 1 fills the whole row width above the serial list.
	 */
	private void addHeaderRow(String headerTitle, TableLayout serialnumberstable, Context context) {
		TableRow headerRow = new TableRow(context);
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 10, 2);
		headerRow.setLayoutParams(layoutParams);
		
		TextView headerLabel = new TextView(context);
		headerLabel.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		headerLabel.setText(headerTitle);
		headerLabel.setTextAppearance(context, R.style.propertyHeaderAppearance);
		headerRow.addView(headerLabel);
		
		serialnumberstable.addView(headerRow);
	}
	/**
	 * Checkbox and label split the row 20 to 80 by weight; the checkbox is stored in
	 * allSerialNmbersChecked so onCreateDialog can attach the select-all listener.
	 */
	private void addSelectAllRow(String selectAllTitle, TableLayout serialnumberstable, Context context) {
		TableRow headerRow = new TableRow(context);
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 10, 2);
		headerRow.setLayoutParams(layoutParams);
		
		CheckBox checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));		
		headerRow.addView(checkBox);
		allSerialNmbersChecked = checkBox;
		
		TextView headerLabel = new TextView(context);
		headerLabel.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f));
		headerLabel.setText(selectAllTitle);
		headerRow.addView(headerLabel);
		
		serialnumberstable.addView(headerRow);
	}
	
	/**
	 * Each checkbox adds or removes its own serial in selectedSerialNumbers and joins
	 * serialNumberCheckBoxList so select-all can reach it.
	 */
	private void addSerialNumberCheckRow(String serialNumber, TableLayout serialnumberstable, Context context) {
		TableRow serialRow = new TableRow(context);
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 10, 2);
		
		serialRow.setLayoutParams(layoutParams);
		
		CheckBox checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
		
		serialRow.addView(checkBox);
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					selectedSerialNumbers.add(serialNumber);
				}
				else {
					if(selectedSerialNumbers.contains(serialNumber)) {
						selectedSerialNumbers.remove(serialNumber);									
					}
				}
			}
		});
		
		serialNumberCheckBoxList.add(checkBox);
		
		
		TextView serialNo = new TextView(context);
		serialNo.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f));
		serialNo.setText(serialNumber);
		
		serialRow.addView(serialNo);
		
		serialnumberstable.addView(serialRow);
	}

	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// An online scan puts the scanned text in the search box and runs a warehouse search with
		// it as the description, without customer or order ids.
		if(requestCode == QR_CODE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				data.getStringExtra("SCAN_RESULT_FORMAT");
				
				//set the search text box with the value
				searchText.setText(contents);
				ParcelableProductSearch searchProduct = new ParcelableProductSearch();
				searchProduct.setDesc(contents);
				
				getProductList(searchProduct);
				
			}
		}
		else if(requestCode == QR_LOCAL_CODE_REQUESTCODE) {
			// A local scan shows the text in the local search box and reloads the local list.
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				data.getStringExtra("SCAN_RESULT_FORMAT");
				
				//set the search text box with the value
				localSearchText.setText(contents);
				
				getLocalProductList(contents);
				
			}
		}
		
		

	}
	
	/**
	 * Does nothing until updateAdvancedSearchProductLayout has looked up the spinner; entries are
	 * "all" with id 0 followed by each category, and selecting one rebuilds the subcategory
	 * spinner.
	 */
	private void updateCategory() {
		if(categorySpinner != null) {
			
			final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_all)));
			
			if(productCategoryList != null && productCategoryList.size() > 0) {
				for(ParcelableProductCategory cat : productCategoryList) {
					statusTypeAdapter.add(new AdapterItem(cat.getProductCategoryId(), cat.getName()));				
				}
			}
			categorySpinner.setAdapter(statusTypeAdapter);
			categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
					AdapterItem sel = statusTypeAdapter.getItem(position);
					updateSubCategory(sel.getId());
				}
				@Override
				public void onNothingSelected(AdapterView<?> av) {
				}
			});	
		
		}
	}	
	
	/**
	 * Same pattern as updateCategory: "all" with id 0 first, then the subcategories of the chosen
	 * category, or only "all" when none are found.
	 */
	private void updateSubCategory(long categoryId) {
		List<ParcelableProductSubCategory> subcategoryList = getSubCategories(categoryId);
		
		if(subCategorySpinner != null) {
			final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
			statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_all)));
			
			if(subcategoryList != null && subcategoryList.size() > 0) {
				for(ParcelableProductSubCategory cat : subcategoryList) {
					statusTypeAdapter.add(new AdapterItem(cat.getProductSubCategoryId(), cat.getName()));				
				}
			}
			
			subCategorySpinner.setAdapter(statusTypeAdapter);
		}		
	}
	

	/**
	 * Returns the first category with a matching id's subcategory list, or null when nothing
	 * matches or no categories are loaded.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
		List<ParcelableProductSubCategory> subCategoryList = null;		
		if(productCategoryList != null && productCategoryList.size() > 0) {
			for(ParcelableProductCategory cat : productCategoryList) {
				if(cat.getProductCategoryId() == categoryId) {
					subCategoryList = cat.getSubCategoryList();
					break;
				}				
			}
		}
		return subCategoryList;
	}
	
	

	
	
	/**
	 * Runs with setProcessError(false) and setShowProgressDialog(false); updateFields applies the
	 * result only on success.
	 */
	public void getProductCategoryList() {
		//first get the list of categories
		BaseQueryRequestDTO bqrd = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask getProductCategoryListTask = new BaseAsyncTask(this);
		getProductCategoryListTask.setProcessError(false);
		getProductCategoryListTask.setShowProgressDialog(false);
		
		getProductCategoryListTask.execute(bqrd);
				
	}

	/**
	 * Loads each tab lazily, requesting data only when its list is empty, and sets salesOrderType
	 * to the tab's type; switching to the local tab, for example, makes added items return as type
	 * 1.
	 */
	@Override
	public void onTabChanged(String tabId) {		
		int index = tabs.getCurrentTab();
		if (index == 0) { // Local
			if(localProductList==null || localProductList.size() ==0){			
				getLocalProductList(null);
			}
			else{
				updateLocalProductTab();
			}
			
			salesOrderType = 1;
		}
		if (index == 1) { // Warehouse		
			if(warehouseProductList==null || warehouseProductList.size() ==0){			
				getProductCategoryList();
				updateAdvancedSearchProductLayout();
			}
			else{
				updateWarehouseProductTab();
			}
			
			salesOrderType = 2;
		}		
	}	
	
}
