/*
 * Shows products in two tabs: the first lists either the assigned store's inventory or the user's
 * own products, and the second lists catalog products found through an advanced search by name,
 * category and sub-category. Each load goes out as a BaseQueryRequestDTO run by a BaseAsyncTask,
 * and results are handled in updateFields, which branches on the result's query type to fill the
 * matching list, adapter and tab. Tapping a row stores the product in currentProduct and opens a
 * dialog built in onCreateDialog showing price, tax, rebate, stock, image and serial numbers.
 * Category data arrives separately and rebuilds the two search spinners, and scan results in
 * onActivityResult start searches.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ViewProductTabActivity extends BaseActivity implements TabHost.OnTabChangeListener {	
	private static final int PRODUCT_REQUESTCODE = 1959;
	/**
	 * Request codes let onActivityResult tell which scan came back: QR_CODE_REQUESTCODE searches
	 * the catalog online, QR_LOCAL_CODE_REQUESTCODE reloads the first tab's list.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;
	private static final int QR_LOCAL_CODE_REQUESTCODE = 2132;
	private EditText searchText;
	private EditText localSearchText;
	private ImageView scanButton;
	private ImageView localScanButton;
	private ImageView searchButton;
	private ImageView localSearchButton;
	private LinearLayout advancedSearchProductLayout;
	private LinearLayout viewProductLayout;
	private ParcelableIdName currentCustomActivity;
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;	
	private CheckBox allSerialNmbersChecked;
	private static final int SHOW_CART_DIALOG_ID = 1957;	
	/**
	 * The only dialog id onCreateDialog builds itself; row clicks open it with showDialog and
	 * removeProductDialog drops it, so the next showDialog builds it again for the new
	 * currentProduct instead of reusing the cached dialog.
	 */
	private static final int VIEW_PRODUCT_DIALOG_ID = 1956;
	private static final int START_ACTIVITY_DIALOG_ID = 23;
	/**
	 * Filled from user or store product results and sorted in place by name before display;
	 * getProductByID searches only this list.
	 */
	private List<ParcelableProduct> localProductList;
	/**
	 * Filled from online search results and sorted in place by name when the second tab is
	 * rebuilt.
	 */
	private List<ParcelableProduct> warehouseProductList;
	private ListView localProductListView;
	private ListView warehouseProductListView;
	/**
	 * Row click listeners read items from these fields, not from the lists, so positions always
	 * match the adapter currently attached.
	 */
	private ListAdapter adapter;
	private ListAdapter wareHouseAdapter;
	private ParcelableTask currentTask;
	private List<ParcelableTaskList> taskLists;
	private List<ParcelableActivity> activityList;
	private List<ParcelableProductCategory> productCategoryList;
	private ParcelableSettings settings;
	private ParcelableSalesOrder salesOrder;
	/**
	 * Set by a row click just before showDialog and read by onCreateDialog to fill the product
	 * dialog.
	 */
	private ParcelableProduct currentProduct;
	private int startActivityType = -1;
	private TabHost tabs=null;
	
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();	
	/**
	 * Shared by both list adapters and the dialog's image fetch; createUI sets its server address
	 * and SSL flag before any adapter is built.
	 */
	private DrawableManager drawableManager=new DrawableManager();
	
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	
	String currencySymbol = null;	

	/**
	 * Runs an online catalog search; its result comes back as QUERY_SEARCH_ONLINE_PRODUCT_LIST,
	 * which updateFields uses to fill the second tab and swap the search form back to the list.
	 */
	private void getProductList(ParcelableProductSearch parcelableproductSearch){
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST);		
		queryDto.addAttribute("searchProduct", parcelableproductSearch);
		baseAsyncTask.execute(queryDto);
	}
	@Override
	public void createUI() {
		layoutId = R.layout.view_product_tabs;
		setContentView(layoutId);
		title = getResources().getString(R.string.view_product_title);
		tabs = (TabHost)findViewById(R.id.tabhost);
	    tabs.setup();
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int layoutSize = metrics.widthPixels / 2;
	    int heightSize = (int) (64 * metrics.density);
	    MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
	    String instancePrivateLabel = app.getDevicePrivateLabel();
	    if (app.isSalesOrderStoreInventory()){
	    	String tabName = getResources().getString(R.string.pt_store_product_tab);
	    	   TabHost.TabSpec locationsDetails = tabs.newTabSpec(tabName);
		        locationsDetails.setContent(R.id.view_local_product_tab);
		        // A private-label string overrides the bundled tab label; a null or empty value
		        // falls back to the resource string.
		        String buttonName = getStringResource("pt_store_product_tab", instancePrivateLabel);
		        if (buttonName == null || buttonName.length() <= 0){
		        	buttonName = getResources().getString(R.string.pt_store_product_tab);;
		        }else{
		        	tabName = buttonName;
		        }		        
		        View view = buildTabIndicator(buttonName, getResources().getDrawable(R.drawable.tab_schedule_active), layoutSize, heightSize);
		        locationsDetails.setIndicator(view);
		        tabs.addTab(locationsDetails);
	    }else{
	        TabHost.TabSpec locationsDetails = tabs.newTabSpec("Local");
	        locationsDetails.setContent(R.id.view_local_product_tab);
	        String buttonName = getStringResource("pt_local_product_tab", instancePrivateLabel);
	        if (buttonName == null || buttonName.length() <= 0){
	        	buttonName = getResources().getString(R.string.pt_local_product_tab);
	        }	        
	        View view = buildTabIndicator(buttonName, getResources().getDrawable(R.drawable.tab_schedule_active), layoutSize, heightSize);
	        locationsDetails.setIndicator(view);
	        tabs.addTab(locationsDetails);
	    }
	    
	    
	    
	    String buttonName = getStringResource("pt_warehouse_product_tab", instancePrivateLabel);
        if (buttonName == null || buttonName.length() <= 0) {
        	buttonName = getResources().getString(R.string.pt_warehouse_product_tab);
        }
        // Server settings go into the shared manager here, before updateFields below builds any
        // adapter that is handed this manager.
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);
        TabHost.TabSpec warehouseDetails = tabs.newTabSpec("Warehouse");
        warehouseDetails.setContent(R.id.view_warehouse_product_tab);        
        View view2 = buildTabIndicator(buttonName, getResources().getDrawable(R.drawable.tab_custom_active), layoutSize, heightSize);        
        warehouseDetails.setIndicator(view2);
        tabs.addTab(warehouseDetails);        	        
	    tabs.setOnTabChangedListener(this);
		useNaturalOrientation = true;
		// Called with the inherited queryResult so layouts, footer and action menu are wired
		// before any list query returns; a result whose type matches a branch is also shown.
		updateFields(queryResult);		
		// The same flag that chose the first tab's label picks the query that fills it.
		if (app.isSalesOrderStoreInventory()){
			getStoreProductList();
		}else{
			getLocalProductList(null);
		}		
		tabs.setCurrentTab(0);
		
		// Categories are fetched without a progress dialog; when they arrive updateFields rebuilds
		// the category and sub-category spinners.
		getProductCategoryList();
	}	
	
	/**
	 * Requests the user's product list; the result comes back as QUERY_GET_USER_PRODUCT_LIST and
	 * fills the first tab.
	 */
	private void getLocalProductList(String sqlWhere){
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_USER_PRODUCT_LIST);		
		baseAsyncTask.execute(queryDto);
	}
	
	/**
	 * Searches the assigned store's inventory using fixed inventory-type and product-type codes;
	 * its result type shares the first-tab branch in updateFields.
	 */
	private void getStoreProductList(){
		ParcelableProductSearch parcelableproductSearch = new ParcelableProductSearch();
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST);
		parcelableproductSearch.setInventoryType(4);
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
		parcelableproductSearch.setStoreId(app.getAssignedStoreId());
		parcelableproductSearch.setProductType(1);
		queryDto.addAttribute("searchProduct", parcelableproductSearch);
		baseAsyncTask.execute(queryDto);
	}
	
	/**
	 * Inflates with attachToRoot false so the TabHost adds the view itself through setIndicator;
	 * the explicit layout params give each indicator the width and height computed in createUI.
	 */
	private View buildTabIndicator(String string, Drawable drawable, int layoutSize, int height2) {
		LayoutInflater inflater = getLayoutInflater();
		View root = inflater.inflate(R.layout.tab_indicator, tabs.getTabWidget(), false);
		TextView tv = (TextView) root.findViewById(R.id.title);
		ImageView iv = (ImageView)root.findViewById(R.id.icon);
		iv.setImageDrawable(drawable);
	    tv.setText(string);
	    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(layoutSize, height2);
	    root.setLayoutParams(lp);
	    return root;
	}
	@Override
	public void createActionMenu(){		
		actionMenuItems = new ActionMenuItem[3];            
		// Same behaviour as the footer search item: hides the warehouse result list and shows the
		// advanced search form in its place.
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search_online_catalog, new View.OnClickListener(){
        	public void onClick(View v) {
        		viewProductLayout.setVisibility(View.GONE);
        		advancedSearchProductLayout.setVisibility(View.VISIBLE);
        	};
        });		
		super.createActionMenu();        
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult){	
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
		currencySymbol = application.getCurrencySymbol();
		viewProductLayout = (LinearLayout)findViewById(R.id.pt_warehouse_product_list_layout);
		advancedSearchProductLayout = (LinearLayout)findViewById(R.id.pt_warehouse_product_adv_search_layout);					
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("search_selector", R.drawable.search_selector), R.string.icon_text_search_online_catalog, new View.OnClickListener(){
        	public void onClick(View v) {
        		viewProductLayout.setVisibility(View.GONE);
        		advancedSearchProductLayout.setVisibility(View.VISIBLE);
        	};
        });			
		createActionMenu();
		// Both first-tab query types are handled alike and kept as the current queryResult.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_USER_PRODUCT_LIST || queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_PRODUCT_LIST){
			this.queryResult = queryResult;
			localProductList = ((ListQueryResultsDTO)queryResult).getList();									
			updateLocalProductTab();
						
		}else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ONLINE_PRODUCT_LIST){
			this.queryResult = queryResult;
			warehouseProductList = ((ListQueryResultsDTO)queryResult).getList();
			updateWarehouseProductTab();
			// These two lines must follow updateWarehouseProductTab, which ends by calling
			// updateAdvancedSearchProductLayout and so shows the search form; in the other order
			// the form would stay over the new results.
			viewProductLayout.setVisibility(View.VISIBLE);
			advancedSearchProductLayout.setVisibility(View.GONE);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST && queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
			productCategoryList = ((ListQueryResultsDTO)queryResult).getList();
			updateCategory();
			// Id 0 is the "all" category entry, so unless some category has id 0 the sub-category
			// spinner holds only its "all" entry.
			updateSubCategory(0);
		}
	}
	
	/**
	 * The list view is looked up once and cached; the list is sorted in place with
	 * String.compareTo, which is case-sensitive, so "Zinc" sorts before "apple". A comparison
	 * involving a null entry returns 0.
	 */
	private void updateLocalProductTab(){
		if (localProductListView == null){
			localProductListView = (ListView)findViewById(R.id.pt_local_product_list);
		}
		if (this.localProductList != null) {
			Collections.sort(this.localProductList, new Comparator<ParcelableProduct>() {
				@Override
				public int compare(ParcelableProduct left, ParcelableProduct right) {
					if (left == null || right == null){
						return 0;
					}
					return left.getName().compareTo(right.getName());
				}
			});
			MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
			boolean manageSalesOrderInventory = app.isManageSalesOrderInventory();	
			// Prices are shown only when the user lacks the CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE
			// restriction; the product dialog applies the same check to its price rows.
			boolean allowPricesOverride = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
			int decimalPrecision =app.getCurrencyDecimalPrecision();
			// The app setting picks an image adapter or a plain one; both get the same list,
			// currency, flags, drawable manager, token and precision.
			if (app.isShowProductImagesInDevice()){
				adapter = new SearchProductImageListAdapter(this.localProductList, this, currencySymbol, allowPricesOverride, false, manageSalesOrderInventory, drawableManager, app.getTokenId(), decimalPrecision);
			}else{
				adapter = new SearchProductListAdapter(this.localProductList, this, currencySymbol, allowPricesOverride, false, manageSalesOrderInventory, drawableManager, app.getTokenId(), decimalPrecision);
			}
			localProductListView.setAdapter(adapter);
			localProductListView.setTextFilterEnabled(true);
			localProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item comes from the adapter field, so it matches whichever adapter this
					// method last attached.
					currentProduct = (ParcelableProduct) adapter.getItem(position);	
					showDialog(VIEW_PRODUCT_DIALOG_ID);
					
				}
			});			
			
			registerForContextMenu(localProductListView);
		}
	}
	

	
	/**
	 * Shows the search form over the warehouse list and stores the two spinners in fields. Until
	 * this first runs those fields are null and updateCategory and updateSubCategory skip their
	 * work. Each call attaches fresh click listeners.
	 */
	private void updateAdvancedSearchProductLayout(){
		if (viewProductLayout != null){
			viewProductLayout.setVisibility(View.GONE);
		}
		if (advancedSearchProductLayout != null){
			advancedSearchProductLayout.setVisibility(View.VISIBLE);
		}
		final EditText advName = (EditText)findViewById(R.id.advanced_search_name);			
		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
		Button cancel = (Button)findViewById(R.id.advanced_search_cancel);	
		Button search = (Button)findViewById(R.id.advanced_search_search);		
		// Fills the category spinner from whatever productCategoryList holds now; before
		// categories arrive it holds only the "all" entry with id 0.
		updateCategory();
		search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {               	
            	ParcelableProductSearch productSearch = new ParcelableProductSearch();
            	productSearch.setDesc(advName.getText().toString());
            	// The "all" entries carry id 0, which is sent as the category and sub-category id
            	// when nothing narrower is picked.
            	productSearch.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
            	productSearch.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
            	// When a sales order is set, the search is narrowed by its customer id and order
            	// id.
            	if (salesOrder != null){
            		productSearch.setCustomerId(salesOrder.getCustomer().getCustomerId());
            		productSearch.setSalesOrderId(salesOrder.getSalesOrderId());
            	}
            	// The result returns through updateFields, which rebuilds the second tab and then
            	// hides this form.
            	getProductList(productSearch);
            }
        });
		
		cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {               	
            	viewProductLayout.setVisibility(View.VISIBLE);
            	advancedSearchProductLayout.setVisibility(View.GONE);
            }
        });
	}
	
	/**
	 * Looks up the list view on every call, sorts the results in place by name and attaches a new
	 * adapter. The final call to updateAdvancedSearchProductLayout runs even when no results
	 * exist, so the search form is always rewired and shown.
	 */
	private void updateWarehouseProductTab(){
		
		warehouseProductListView = (ListView)findViewById(R.id.pt_warehouse_product_list);
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
		boolean manageSalesOrderInventory = app.isManageSalesOrderInventory();	
		boolean allowPricesOverride = !app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
		int decimalPrecision =app.getCurrencyDecimalPrecision();

		if (warehouseProductList != null) {
			Collections.sort(warehouseProductList, new Comparator<ParcelableProduct>() {
				@Override
				public int compare(ParcelableProduct left, ParcelableProduct right) {
					if (left == null || right == null){
						return 0;
					}
					return left.getName().compareTo(right.getName());
				}
			});

			if (app.isShowProductImagesInDevice()){
				wareHouseAdapter = new SearchProductImageListAdapter(warehouseProductList, this, currencySymbol, allowPricesOverride, false, manageSalesOrderInventory, drawableManager, app.getTokenId(), decimalPrecision);
			}else{
				wareHouseAdapter = new SearchProductListAdapter(warehouseProductList, this, currencySymbol, allowPricesOverride, false, manageSalesOrderInventory, drawableManager, app.getTokenId(), decimalPrecision);	
			}			
			warehouseProductListView.setAdapter(wareHouseAdapter);
			warehouseProductListView.setTextFilterEnabled(true);
			warehouseProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ParcelableProduct temp = (ParcelableProduct) wareHouseAdapter.getItem(position);
					currentProduct = temp;
					showDialog(VIEW_PRODUCT_DIALOG_ID);
				}
			});			

			
			registerForContextMenu(warehouseProductListView);
		}
		updateAdvancedSearchProductLayout();
	}	
	
	/**
	 * Overload with no result argument; it only rebuilds the warehouse tab from the current
	 * warehouseProductList.
	 */
	private void updateFields(){
		updateWarehouseProductTab();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Reloads only the user's product list, whichever query first filled the first tab.
	 */
	private void refresh(){
		getLocalProductList(null);
	}
	
	/**
	 * Requests settings; updateFields has no branch for QUERY_GET_SETTINGS, so such a result only
	 * rebuilds footer and menu.
	 */
	private void getSettings(){
		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryDto);
	}
	
	/**
	 * Linear scan of the local list that keeps scanning after a match, so with duplicate ids the
	 * last one wins: for ids [5, 7, 5], id 5 returns the third entry. Returns null when the list
	 * is null or nothing matches.
	 */
	public ParcelableProduct getProductByID(long productId) {
		ParcelableProduct product = null;
		if (localProductList != null) {
			for (ParcelableProduct loopProduct : localProductList) {
				if (loopProduct.getProductId() == productId) {
					product = loopProduct;
				}
			}
		}
		return product;
	}
	public void removeProductDialog() {
		// Removing rather than dismissing forces onCreateDialog to run again on the next
		// showDialog.
		removeDialog(VIEW_PRODUCT_DIALOG_ID);
	}
	public void removeCartDialog(){
		// Drops the dialog with SHOW_CART_DIALOG_ID, which onCreateDialog hands to the superclass.
		removeDialog(SHOW_CART_DIALOG_ID);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		TextView productName =null;
		TextView description =null;
		ImageView productImage =null;
		TextView viewProductCategory = null;
		TextView viewProductQty = null;
		TextView price =null;
		TextView tax =null;
		TextView productSku = null;
		
		switch (id) {
		case VIEW_PRODUCT_DIALOG_ID:

	    	dialog = new Dialog(this, R.style.addProductDlgTheme);
	    	dialog.setContentView(R.layout.view_product_dialog);
	    	
	    	DisplayMetrics metrics = new DisplayMetrics();
		    getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = metrics.widthPixels;
		    MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
		    String currencySymbol = app.getCurrencySymbol();
		    int decimalPrecision =app.getCurrencyDecimalPrecision();
	    	productName = (TextView)dialog.findViewById(R.id.sales_order_add_product_name);
	    	description = (TextView)dialog.findViewById(R.id.sales_order_add_product_desc);
	    	productImage = (ImageView)dialog.findViewById(R.id.sales_order_add_product_img);
	    	price =(TextView) dialog.findViewById(R.id.sales_order_add_product_price);
	    	tax =(TextView) dialog.findViewById(R.id.sales_order_add_product_tax);
	    	viewProductCategory = (TextView)dialog.findViewById(R.id.sales_order_add_product_category);
	    	TableLayout serialNumbersTbLayout = (TableLayout) dialog.findViewById(R.id.sales_order_serialnumbers_table);
	    	productSku = (TextView)dialog.findViewById(R.id.sales_order_add_product_sku);
	    	viewProductQty = (TextView)dialog.findViewById(R.id.sales_order_add_product_stock);
	    	TextView priceIncludesVat = (TextView)dialog.findViewById(R.id.sales_order_add_product_price_includes_tax);
	    	TableRow rebateRow = (TableRow)dialog.findViewById(R.id.rebate_allowed_row);
	    	TableRow priceRow = (TableRow)dialog.findViewById(R.id.sales_order_price_row);
	    	TableRow priceIncludesVatRow = (TableRow)dialog.findViewById(R.id.sales_order_product_price_includes_tax_row);
	    	TableRow taxRow = (TableRow)dialog.findViewById(R.id.sales_order_tax_row);
	    	TextView rebate = (TextView)dialog.findViewById(R.id.view_product_rebate);
	    	if (currentProduct != null) {
	    		productName.setText(currentProduct.getName());
	    		if (currentProduct.getCategoryName() != null && currentProduct.getCategoryName().length() > 0) {
		    		viewProductCategory.setText(currentProduct.getCategoryName());
		    	}
	    		if (currentProduct.getDescription() != null && currentProduct.getDescription().length() > 0) {
	    			description.setText(currentProduct.getDescription());
	    		}
	    		if (currentProduct.getSku() != null) {
	    			productSku.setText(currentProduct.getSku());
	    		}
	    		// The same restriction that hides prices in the lists hides the price, tax and
	    		// price-with-tax rows here; their text is still filled below.
	    		if (!app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE)) {
	    			priceRow.setVisibility(View.VISIBLE);
	    			taxRow.setVisibility(View.VISIBLE);
	    			priceIncludesVatRow.setVisibility(View.VISIBLE);
	    		} else {
	    			priceRow.setVisibility(View.GONE);
	    			taxRow.setVisibility(View.GONE);
	    			priceIncludesVatRow.setVisibility(View.GONE);
	    		}
	    		price.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentProduct.getPrice(), decimalPrecision));
	    		// A price that already includes tax shows a zero tax amount built by plain
	    		// concatenation. Otherwise the tax is computed at the app's default rate and
	    		// formatted, and the rate is appended only for taxable products when that rate is
	    		// positive.
	    		if (currentProduct.isPriceIncludesTax()) {
		    		tax.setText("0 "+currencySymbol);
		    	} else {
		    		tax.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentProduct.getCalcTax(app.getDefaultTaxRate()), decimalPrecision));
		    		if (currentProduct.isTaxable() && app.getDefaultTaxRate() > 0) {
			    		tax.append(" "+app.getDefaultTaxRate()+"% ");
			    	}
		    	}
	    		
	    		priceIncludesVat.setText(StringUtil.getFormattedCurrencyString(currencySymbol, currentProduct.getPricePlusTax(app.getDefaultTaxRate()), decimalPrecision));	    		
	    		// Converted to a String first, since setText has no numeric-text overload and an
	    		// int argument would be read as a resource id.
	    		viewProductQty.setText(""+currentProduct.getQty());
	    		
	    		// The image loads off the UI thread through the shared manager with a no-image
	    		// placeholder; a missing or empty URL hides the image view.
	    		if (currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0) {	    			
	    			drawableManager.fetchDrawableOnThread(currentProduct.getImageUrl(), productImage, getResources().getDrawable(R.drawable.no_image));    			
	    		} else {
	    			productImage.setVisibility(View.GONE);
	    		}
	    		
	    		// Three cases: a maximum discount that is neither below nor above zero shows "no",
	    		// a positive value shows that value, " % " and the maximum label, and a negative
	    		// value shows "yes".
	    		if (!(currentProduct.getMaxDiscountPercent() < 0) && !(currentProduct.getMaxDiscountPercent() > 0)) {
	    			rebate.setText(getResources().getString(R.string.genarl_no));
	    		} else if (currentProduct.getMaxDiscountPercent() > 0) {
	    			rebate.setText(currentProduct.getMaxDiscountPercent()+" % "+getResources().getString(R.string.rebate_percent_max));
	    		} else {
	    			rebate.setText(getResources().getString(R.string.genarl_yes));
	    		}	    		
	    	}
	    	
	    	// The table is cleared first so no rows are left from before, then a header row and
	    	// one text row per serial number are added.
	    	if (currentProduct.getSerialNumbers() != null && currentProduct.getSerialNumbers().length() > 0) {
	    		serialNumbersTbLayout.removeAllViews();
	    		List<String> serialNumbersList = currentProduct.getSerialNumbersAsList();
	    		if (serialNumbersList != null && serialNumbersList.size() > 0) {
	    			//Setting visibility 
	    			serialNumbersTbLayout.setVisibility(View.VISIBLE);
	    			addHeaderRow(getResources().getString(R.string.serial_numbers_header), serialNumbersTbLayout, dialog.getContext());
	    			for (Iterator iterator = serialNumbersList.iterator(); iterator
							.hasNext();) {
						String serialNumber = (String) iterator.next();
						addSerialNumberCheckRow(serialNumber, serialNumbersTbLayout, dialog.getContext());
	    			}
	    		}
	    		
	    	}
	    	
	    	
	    	// The button only discards the dialog and the activity stays open; cancelling the
	    	// dialog, for example with back, finishes the whole activity through the listener
	    	// below.
	    	final Button cancel = (Button)dialog.findViewById(R.id.sales_order_add_product_cancel);

	    	
	    	cancel.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {	            	
	            	removeProductDialog();
	            }
	        });
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    @Override
				public void onCancel(DialogInterface dialog)
			    {
			        ViewProductTabActivity.this.finish();
			    }
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
	    }
		return dialog;
	}
	
	/**
	 * The row fills the table width with margins of 2, 2, 10 and 2 pixels; the text view has width
	 * 0 and weight 1 so it takes all the row's remaining space, drawn in the header style.
	 */
	private void addHeaderRow(String title, TableLayout table, Context context) {
		TableRow row = new TableRow(context);
    	TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    	rowParams.setMargins(2, 2, 10, 2);
    	row.setLayoutParams(rowParams);
    	
    	
    	TextView property = new TextView(context);
    	property.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
    	property.setText(title);
    	property.setTextAppearance(context, R.style.propertyHeaderAppearance);
    	row.addView(property);    	
    	
    	table.addView(row);
	}
	
	/**
	 * Same row layout as the header but with default text style, showing one serial number per
	 * row.
	 */
	private void addSerialNumberCheckRow(final String title, TableLayout table, Context context) {
		TableRow row = new TableRow(context);
    	TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    	rowParams.setMargins(2, 2, 10, 2);
    	row.setLayoutParams(rowParams);
    	
    	TextView property = new TextView(context);
    	property.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
    	property.setText(title);
    	row.addView(property);  	
    	
    	table.addView(row);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == QR_CODE_REQUESTCODE) {
	        if (resultCode == RESULT_OK) {
	            String contents = data.getStringExtra("SCAN_RESULT");
	            String format = data.getStringExtra("SCAN_RESULT_FORMAT");
	            searchText.setText(contents);
	            ParcelableProductSearch productSearch = new ParcelableProductSearch();
            	productSearch.setDesc(contents);
            	getProductList(productSearch);
	        }
	    } else if (requestCode == QR_LOCAL_CODE_REQUESTCODE) {
	    	if (resultCode == RESULT_OK) {
	            String contents = data.getStringExtra("SCAN_RESULT");
	            String format = data.getStringExtra("SCAN_RESULT_FORMAT");
	            localSearchText.setText(contents);
            	getLocalProductList(contents);
	        }
	    }
	}
	
	/**
	 * Rebuilds the category adapter each call: an "all" entry with id 0 first, then one entry per
	 * category in list order. Selecting a position refills the sub-categories for that entry's id,
	 * so choosing "all" leaves only the sub-category "all" entry.
	 */
	private void updateCategory(){
		if (categorySpinner != null) {							
			final ArrayAdapter<AdapterItem> categoryAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
			
			categoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			categoryAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_all)));
			if (productCategoryList != null && productCategoryList.size() > 0){
				for (ParcelableProductCategory category : productCategoryList){
					categoryAdapter.add(new AdapterItem(category.getProductCategoryId(), category.getName()));
				}
			}							
			categorySpinner.setAdapter(categoryAdapter);
			
			categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            		
            		AdapterItem selectedCategory = categoryAdapter.getItem(pos);
            		updateSubCategory(selectedCategory.getId());                        		
            		
	            }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

	        });
		}
	}
	
	/**
	 * Looks up the sub-categories before checking the spinner; the adapter starts with an "all"
	 * entry of id 0, followed by the matching category's sub-categories in list order.
	 */
	private void updateSubCategory(long categoryId){
		List<ParcelableProductSubCategory> list = getSubCategories(categoryId);	
		if (subCategorySpinner != null) {											
			final ArrayAdapter<AdapterItem> subCategoryAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);						
			subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);			
			subCategoryAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_all)));
			if (list != null && list.size() > 0){
				for (ParcelableProductSubCategory category : list){
					subCategoryAdapter.add(new AdapterItem(category.getProductSubCategoryId(), category.getName()));
				}
			}							
			subCategorySpinner.setAdapter(subCategoryAdapter);											
		   
		}
	}
	
	/**
	 * Returns the sub-category list of the first category whose id matches, or null when the list
	 * is missing or empty or no id matches.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId){
		if (productCategoryList != null && productCategoryList.size() > 0){
			for (ParcelableProductCategory category : productCategoryList){
				if (category.getProductCategoryId() == categoryId){
					return category.getSubCategoryList();
				}
			}
		}
		return null;
	}
	
	/**
	 * A silent request: no progress dialog and no task-side error handling, so updateFields
	 * accepts only a successful category result.
	 */
	public void getProductCategoryList() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryDTO);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		int position = tabs.getCurrentTab();
		
		if (position == 0) {
			if (localProductList == null || localProductList.size()==0){
				getLocalProductList(null);	
			}
			else{
				updateLocalProductTab();
			}
		}else if (position == 1){
			if (warehouseProductList == null || warehouseProductList.size()==0){
				getProductCategoryList();
				updateAdvancedSearchProductLayout();
			}
			else{
				updateWarehouseProductTab();
			}
		}
	}

}
