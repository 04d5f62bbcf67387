/*
 * Lets the user find a product, by a text search, an advanced search on name, SKU, category and
 * sub-category, or a scanned code, and turn it into an invoice item that is handed back to the
 * calling activity. createUI reads the intent extras and starts a category query and, when no item
 * is being edited, a product search. Each query result comes back through
 * updateFields(BaseQueryResultsDTO), which fills the product list or the category spinners. Three
 * layouts share one screen and are switched only by visibility: the search list, the advanced
 * search form and the add-item form. Tapping a list row sets currentProduct and opens the form,
 * whose Add button validates the entries and finishes with invoiceItem as a result extra.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

/**
 * Builds on the form-editing base so the add form can host a custom properties table, and
 * implements the scroll listener only to keep the inherited busyScrolling flag current.
 */
public class AddInvoiceItemProductActivity extends FormEditBaseActivity implements AbsListView.OnScrollListener
{

	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them, so each must
	 * stay distinct from the others.
	 */
	private static final int ADD_NEW_PRODUCT_REQUESTCODE = 1960;

	private static final int ADD_PRODUCT_DIALOG_ID = 1956;
	private static final int PRODUCT_REQUESTCODE = 1959;

	private static final int QR_CODE_REQUESTCODE = 2131;
	/**
	 * Dialog id removed by removeCartDialog.
	 */
	private static final int SHOW_CART_DIALOG_ID = 1957;
	private LinearLayout addProductLayout;
	private ImageView advancedSearchImage;
	private LinearLayout advancedSearchProductLayout;
	private Spinner categorySpinner;
	/**
	 * Set only from the "estimate" extra; when it is non-null, the Add handler skips the stock
	 * check.
	 */
	private ParcelableEstimate estimate;

	/**
	 * Read from the "invoiceId" extra when present, otherwise left at 0.
	 */
	private long invoiceId;
	private ParcelableMobiField mobiField;
	private List<ParcelableProductCategory> productCategoryList;
	/**
	 * When set, it adds its entity id to every product search, hides the price, rebate and serial
	 * rows of the form, and can show the add-to-invoice checkbox.
	 */
	private ParcelablePurchaseRequest purchaseOrder;
	private ImageView scanButton;
	private EditText scanText;
	private ImageView searchButton;
	private LinearLayout searchProductLayout;
	private EditText searchText;
	private Spinner subCategorySpinner;
	private ListView listView = null;
	/**
	 * Product chosen from the list or returned by AddProductActivity; it supplies the form
	 * defaults and is copied into a new invoice item.
	 */
	private ParcelableProduct currentProduct = null;
	/**
	 * Latest product search result; null until the first search result arrives.
	 */
	List<ParcelableProduct> products = null;
	/**
	 * Item being built or edited; when non-null, createUI skips the initial search and opens the
	 * form at once, and the Add handler creates it when null.
	 */
	ParcelableInvoiceItem invoiceItem = null;
	ParcelableFilledForm filledForm = null;
	/**
	 * Defaults to 1 but is replaced in createUI by the application setting before any search is
	 * sent.
	 */
	private int inventoryType = 1;
	private boolean manageWorkOrderInventory = false;
	/**
	 * Defaults to 1 and can be overridden by the "productType" extra; it filters searches and
	 * decides which form rows are shown.
	 */
	private int productType = 1;

	private ListAdapter adapter = null;
	/**
	 * Stays 0 unless the "customerId" extra is passed; copied into every product search.
	 */
	private long customerId = 0;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Sets the layout and title, where a custom plural defined for the product entity replaces the
	 * default title, then reads the extras and starts the queries. Expects the launching intent to
	 * carry an extras bundle.
	 */
	public void createUI()
	{
		layoutId = R.layout.add_invoice_item;
		title = getResources().getString(R.string.products_list_title);
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)this.getApplication();
		String customEntityTitle = application.getEntityPlural(MobiWorkEntityType.PRODUCT.getId());
		if (customEntityTitle != null && !customEntityTitle.isEmpty())
		{
			title = customEntityTitle;
		}
		setContentView(layoutId);
		// Every key is optional; an absent key leaves the field default (productType 1, customerId
		// 0, null purchase order and estimate).
		Bundle extras = getIntent().getExtras();
        if ( extras.containsKey( "invoiceId" ) )
        {
            invoiceId = extras.getLong( "invoiceId" );
        }
		if (extras.containsKey("productType")) {
			productType = extras.getInt("productType");
		}
		if (extras.containsKey("purchaseOrder")) {
			purchaseOrder = extras.getParcelable("purchaseOrder");
		}
		if (extras.containsKey("estimate")) {
			estimate = extras.getParcelable("estimate");
		}
		if (extras.containsKey("customerId")) {
			customerId = extras.getLong("customerId");
		}
		// The drawable manager needs the server address and SSL flag before the list adapters or
		// the form fetch any product image.
		drawableManager.setServerIp( serverIp );
		drawableManager.setSsl( ssl );
		// Read before the first search, because getProductList copies inventoryType into the
		// request.
		inventoryType = application.getWorkOrderInventoryType();
		manageWorkOrderInventory = application.isManageWorkOrderInventory();
		// Results of both queries come back through updateFields(BaseQueryResultsDTO), which
		// dispatches on the query type.
		this.getProductCategoryList();
		// With nothing to edit, start with a search whose description is null; otherwise wire the
		// screen and go straight to the form.
		if (invoiceItem == null)
			this.getProductList(null);
		else
		{
			updateFields();
		}
		useNaturalOrientation = true;
	}

	/**
	 * Sends a product search with the typed or scanned description, filtered by the screen's
	 * inventory type, product type and customer; a purchase order also adds its entity id to the
	 * search.
	 */
	private void getProductList(String productDesc)
	{
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask( this );
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO( QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST );

		ParcelableProductSearch searchProduct = new ParcelableProductSearch();
		searchProduct.setDesc(productDesc);
		searchProduct.setInventoryType(inventoryType);
		searchProduct.setProductType(productType);
		searchProduct.setCustomerId(customerId);
		if (purchaseOrder != null) {
			searchProduct.setPurchaseRequestId(purchaseOrder.getEntityId());
		}
		requestDTO.addAttribute("searchProduct", searchProduct);

		baseAsyncTask.execute( requestDTO );
	}
	
	/**
	 * Same request as getProductList, but the search already carries the name, SKU and category
	 * ids from the advanced form; the screen-wide filters are then set on it, overwriting any the
	 * caller put there.
	 */
	private void getAdvancedProductList(ParcelableProductSearch searchProduct)
	{
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask( this );
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO( QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST );
		searchProduct.setInventoryType(inventoryType);
		searchProduct.setProductType(productType);
		searchProduct.setCustomerId(customerId);
		if (purchaseOrder != null) {
			searchProduct.setPurchaseRequestId(purchaseOrder.getEntityId());
		}
		requestDTO.addAttribute("searchProduct", searchProduct);

		baseAsyncTask.execute( requestDTO );
	}

	/**
	 * Single callback for the queries started here. A product search stores its result, warns when
	 * it is empty, rebuilds the list and returns to the simple search layout; recipients feed the
	 * custom form; a category list is used only on success; field lookups and multiple-choice
	 * lists go to the base class.
	 */
	@SuppressWarnings("unchecked")
	public void updateFields( BaseQueryResultsDTO query )
	{
		if( query.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST )
		{
			this.queryResult = query;
			products = ( (ListQueryResultsDTO<ParcelableProduct>)this.queryResult ).getList();
			// An empty but non-null list still replaces the adapter and clears the old rows; a
			// null list leaves the previous rows on screen.
			if (products == null || products.size() == 0)
			{
				Toast.makeText( this, getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT ).show();
			}
			// Must run before the visibility calls, because updateFields() is what looks up these
			// layouts; on the first result of a new search screen they are still null.
			updateFields();
			searchProductLayout.setVisibility(View.VISIBLE);
			addProductLayout.setVisibility(View.GONE);
			advancedSearchProductLayout.setVisibility(View.GONE);
		}
		else if( query.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS )
		{
			this.customFieldUserList = ( (ListQueryResultsDTO)query ).getList();
			if (customFieldUserList != null)
			{
				updateDefaultForms();
			}
		}
		else if( query.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST)
		{
			if( query.getStatus() == QueryResultStatusType.STATUS_SUCCESS )
			{
				this.productCategoryList = ((ListQueryResultsDTO<ParcelableProductCategory>)query).getList();

				// The spinners stay null until the advanced search is opened, so these calls then
				// do nothing; updateSubCategory(0) rebuilds the sub-categories for the All entry,
				// which normally leaves only All.
				this.updateCategory();
				this.updateSubCategory(0);
			}
		}
		else if( query.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST || query.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP)
		{
			super.updateFields(query);
		}
	}

	/**
	 * Looks up the shared views and wires every listener; it runs at startup when editing and
	 * again after each product search, so listeners are bound afresh each time. The list adapter
	 * is rebuilt only when no item is being edited and a search result exists.
	 */
	@Override
	public void updateFields()
	{
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
		String currency = application.getCurrencySymbol();
		listView = (ListView) findViewById(R.id.it_capture_product_list);
		searchProductLayout = (LinearLayout) findViewById(R.id.it_search_product_layout);
		addProductLayout = (LinearLayout) findViewById(R.id.it_add_product_layout);
		advancedSearchProductLayout = (LinearLayout) findViewById(R.id.it_advanced_search_product_layout);
		// The checked actions deny access, so the flags are negated: a user holding
		// CANNOT_VIEW_PRODUCT_PRICE gets canViewPrice false.
		boolean canViewPrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		boolean canViewCost = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST);
		boolean manageSalesOrderInventory = application.isManageSalesOrderInventory();
		int decimalPrecision = application.getCurrencyDecimalPrecision();
		if (invoiceItem == null && products != null)
		{
			// The image adapter or the plain one is chosen by the application setting; both
			// receive the same currency, rights, inventory flag, token and decimal precision.
			if (application.isShowProductImagesInDevice()) {
				adapter = new SearchProductImageListAdapter( products, this, currency, canViewPrice, canViewCost, manageSalesOrderInventory, this.drawableManager, application.getTokenId(), decimalPrecision);
			} else {
				adapter = new SearchProductListAdapter( products, this, currency, canViewPrice, canViewCost, manageSalesOrderInventory, this.drawableManager, application.getTokenId(), decimalPrecision);
			}
			listView.setAdapter( adapter );
			listView.setTextFilterEnabled( true );
			listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick( AdapterView<?> arg0, View arg1, int position, long id )
				{
					// The position indexes the adapter built just above, so the tapped row maps to
					// the product list that was rendered.
					currentProduct = (ParcelableProduct) adapter.getItem( position );
					updateAddProductLayout();
				}
			} );
			this.registerForContextMenu( listView );
		}
		
		searchButton = (ImageView) findViewById(R.id.it_search_product);
		advancedSearchImage = (ImageView) findViewById(R.id.it_advanced_search_product);
		scanButton = (ImageView) findViewById(R.id.it_advanced_search_scan_img);
		searchText = (EditText) findViewById(R.id.it_search_product_string);
		
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sends the raw text; an empty box sends an empty description.
				getProductList(searchText.getText().toString());
				
			}
		});
		
		advancedSearchImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateAdvancedSearchProductLayout();
				
			}
		});
		
		scanButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				scan(QR_CODE_REQUESTCODE);
			}
		});
		
		// Cancel returns RESULT_OK with a "cancelled" extra rather than RESULT_CANCELED, so the
		// caller has to check that extra.
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem( this.getDrawableId( "back_selector", R.drawable.back_selector ), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, new View.OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick( View v )
			{
				Intent intent = new Intent();
				intent.putExtra( "BACKTO_RESULT", true );
				intent.putExtra("cancelled", true);
				setResult( RESULT_OK, intent );
				finish();
			}
		} );

		// Editing an existing item opens the form straight away and hides both search layouts.
		if (invoiceItem != null) {
			searchProductLayout.setVisibility(View.GONE);
			addProductLayout.setVisibility(View.VISIBLE);
			advancedSearchProductLayout.setVisibility(View.GONE);
			updateAddProductLayout();
		}
		this.createActionMenu();
	}

	/**
	 * Fills slots 0 to 3 of the action menu (add new product, add stock to the selected product,
	 * advanced search, cancel) before the base class renders it.
	 */
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[5];
		actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_new_product, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new product comes back under ADD_NEW_PRODUCT_REQUESTCODE and becomes
				// currentProduct in onActivityResult.
				Intent addIntent = new Intent(AddInvoiceItemProductActivity.this, AddProductActivity.class);
				addIntent.putExtra("inventoryType", inventoryType);
				addIntent.putExtra("productType", productType);
				AddInvoiceItemProductActivity.this.startActivityForResult(addIntent, ADD_NEW_PRODUCT_REQUESTCODE);
			}
		});

		actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_product_inventory, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row must be tapped first; without a selected product a hint is shown instead
				// of opening the editor.
				if (currentProduct != null) {
					Intent addIntent = new Intent(AddInvoiceItemProductActivity.this, AddProductActivity.class);
					addIntent.putExtra("inventoryType", inventoryType);
					addIntent.putExtra("product", currentProduct);
					addIntent.putExtra("productType", productType);
					AddInvoiceItemProductActivity.this.startActivityForResult(addIntent, ADD_NEW_PRODUCT_REQUESTCODE);
				} else {
					Toast.makeText( AddInvoiceItemProductActivity.this, AddInvoiceItemProductActivity.this.getResources().getString(R.string.select_product_for_inventory), Toast.LENGTH_LONG).show();
				}
			}
		});

		actionMenuItems[2] = new ActionMenuItem(this.getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search, new View.OnClickListener() {
			@Override
			public void onClick(View v) { updateAdvancedSearchProductLayout(); }
		});

		actionMenuItems[3] = new ActionMenuItem(this.getDrawableId("back", R.drawable.back), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Same result as the footer cancel: RESULT_OK with the "cancelled" flag.
				Intent intent = new Intent();
				intent.putExtra("BACKTO_RESULT", true);
				intent.putExtra("cancelled", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Called last, so the base class sees the filled array.
		super.createActionMenu();
	}

	public void removeCartDialog()
	{
		this.removeDialog( SHOW_CART_DIALOG_ID );
	}

	/**
	 * Linear scan of the latest search result with no early exit, so with duplicate ids the last
	 * match is returned; null when there is no match or no search yet.
	 */
	public ParcelableProduct getProductByID( long productID )
	{
		ParcelableProduct searchProduct = null;
		if( products != null )
		{
			for( ParcelableProduct product : products )
			{
				if( product.getProductId() == productID )
				{
					searchProduct = product;
				}
			}
		}
		return searchProduct;
	}

	public void removeProductDialog()
	{
	}

	/**
	 * Shows the advanced form and binds its spinners and buttons each time it is opened; the
	 * spinner fields are assigned here, which is what lets a later category result fill them.
	 */
	private void updateAdvancedSearchProductLayout()
	{
		searchProductLayout.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.VISIBLE);
		final EditText advName = (EditText) findViewById(R.id.advanced_search_name);
		final EditText advSku = (EditText) findViewById(R.id.advanced_search_sku);
		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
		final Button advancedCancelButton = (Button) findViewById(R.id.advanced_search_cancel);
		final Button advancedSearchButton = (Button) findViewById(R.id.advanced_search_search);
		// Fills the category spinner from any categories already loaded; if they arrive later,
		// updateFields(BaseQueryResultsDTO) fills it then.
		this.updateCategory();
		advancedSearchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ParcelableProductSearch searchProduct = new ParcelableProductSearch();
				searchProduct.setDesc(advName.getText().toString());
				searchProduct.setSku(advSku.getText().toString());
				// Both spinners hold only AdapterItem entries and always contain at least the All
				// entry with id 0, so a selection exists and the cast holds.
				searchProduct.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
				searchProduct.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
				// The simple search text is cleared; it plays no part in the advanced request.
				searchText.setText("");
				getAdvancedProductList(searchProduct);
			}
		});
		
		advancedCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchProductLayout.setVisibility(View.VISIBLE);
				addProductLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Switches to the add form and fills it, first with defaults from currentProduct, then with
	 * the values of invoiceItem when editing, which overwrite the defaults. It also binds the Add
	 * and Cancel handlers each time it runs.
	 */
	private void updateAddProductLayout()
	{
		searchProductLayout.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.VISIBLE);
		advancedSearchProductLayout.setVisibility(View.GONE);
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)this.getApplication();
		TextView productName = (TextView)findViewById(R.id.invoice_item_product_name);
		TextView productDetails = (TextView)findViewById(R.id.invoice_item_product_details);
		EditText productPrice = (EditText)findViewById(R.id.invoice_item_product_price);
		EditText productQty = (EditText)findViewById(R.id.invoice_item_product_qty);
		EditText productRebate = (EditText)findViewById(R.id.invoice_item_product_rebate);
		EditText productRebatePercent = (EditText)findViewById(R.id.invoice_item_product_rebate_percent);
		EditText productSerialNumbers = (EditText)findViewById(R.id.invoice_item_product_serialnumbers);
		EditText productDesc = (EditText)findViewById(R.id.invoice_item_product_desc);

		TableRow productPriceRow = (TableRow)findViewById(R.id.invoice_item_price_row);
		TableRow productQtyRow = (TableRow)findViewById(R.id.invoice_item_qty_row);
		TableRow productRebateRow = (TableRow)findViewById(R.id.invoice_item_rebate_row);
		TableRow productRebatePercentRow = (TableRow)findViewById(R.id.invoice_item_rebate_pct_row);
		TableRow productSerialNumbersRow = (TableRow)findViewById(R.id.invoice_item_serial_numbers_row);
		TableRow productDescRow = (TableRow)findViewById(R.id.invoice_item_desc_row);
		TableRow updateStockRow = (TableRow)findViewById(R.id.return_item_update_stock_row);
		CheckBox updateStock = (CheckBox) findViewById(R.id.return_item_update_stock);
		ImageView productImage = (ImageView)findViewById(R.id.invoice_item_product_image);

		final Spinner unitOfMeasureSpinner = (Spinner)findViewById(R.id.invoice_item_unit_of_measure);
		TableRow unitOfMeasureRow = (TableRow)findViewById(R.id.invoice_item_unit_of_measure_row);

		TableRow addToInvoiceRow = (TableRow)findViewById(R.id.purchase_request_add_to_invoice_row);
		CheckBox addToInvoice = (CheckBox)findViewById(R.id.purchase_request_add_to_invoice);

		// Signed decimal input lets values such as -2 or 1.5 be typed; validation below rejects
		// only an empty or zero quantity, not a negative one.
		productPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		productQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		productRebate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		productRebatePercent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

		if (currentProduct != null)
		{
			productName.setText(currentProduct.getName());
			// The price is shown as the plain string of the number, e.g. 12.5 gives "12.5", and
			// the quantity starts at 1.
			productPrice.setText(""+currentProduct.getPrice());
			productQty.setText("1");
			// Each detail line is a label, the value and a newline; fields that are null are
			// skipped.
			StringBuilder desc = new StringBuilder();
			if (currentProduct.getModel() != null) {
				desc.append(this.getResources().getString(R.string.prod_desc_model) + currentProduct.getModel() + "\n");
			}
			if (currentProduct.getSku() != null) {
				desc.append(this.getResources().getString(R.string.prod_desc_sku) + currentProduct.getSku() + "\n");
			}
			if (currentProduct.getCategoryName() != null) {
				desc.append(this.getResources().getString(R.string.prod_desc_category) + currentProduct.getCategoryName() + "\n");
			}
			if (currentProduct.getSubCategoryName() != null) {
				desc.append(this.getResources().getString(R.string.prod_desc_sub_category) + currentProduct.getSubCategoryName() + "\n");
			}
			if (currentProduct.getDesc() != null) {
				desc.append(this.getResources().getString(R.string.prod_desc_desc) + currentProduct.getDesc() + "\n");
			}
			if (currentProduct.getImageUrl() != null && currentProduct.getImageUrl().length() > 0 ) {
				productImage.setVisibility(View.VISIBLE);
				// The image address joins the protocol, server address, document reference and
				// session token; the image is fetched off the UI thread with a placeholder
				// drawable.
				String url = application.getHttpProtocol() + serverIp + "/api/device/document/" + currentProduct.getImageUrl() + "/view.html?tokenId=" + application.getTokenId();
				drawableManager.fetchDrawableOnThread( url, productImage, getResources().getDrawable(R.drawable.no_image) );
			} else {
				productImage.setVisibility(View.GONE);
			}
			productDetails.setText(desc.toString());
			// The update-stock row and the unit-of-measure row are always hidden on this screen.
			updateStockRow.setVisibility(View.GONE);
			productDesc.setText(currentProduct.getDesc() != null ? currentProduct.getDesc() : "");
			unitOfMeasureRow.setVisibility(View.GONE);

			// product type 1 = part, 3 = note
			if (productType == 1) {
				productDescRow.setVisibility(View.VISIBLE);
				productRebateRow.setVisibility(View.VISIBLE);
				productRebatePercentRow.setVisibility(View.VISIBLE);
				if (currentProduct.getSerialNumbers() != null && currentProduct.getSerialNumbers().length() > 0) {
					productSerialNumbersRow.setVisibility(View.VISIBLE);
				} else {
					productSerialNumbersRow.setVisibility(View.GONE);
				}
			} else if (productType == 3) {
				productDescRow.setVisibility(View.VISIBLE);
				productRebateRow.setVisibility(View.GONE);
				productRebatePercentRow.setVisibility(View.GONE);
				productSerialNumbersRow.setVisibility(View.GONE);
			} else {
				productDescRow.setVisibility(View.GONE);
				productRebateRow.setVisibility(View.GONE);
				productRebatePercentRow.setVisibility(View.GONE);
				productSerialNumbersRow.setVisibility(View.GONE);
			}

			// The add-to-invoice row is shown only for a purchase order linked to a work order,
			// that is with a related id above 0.
			addToInvoiceRow.setVisibility(View.GONE);
			if (purchaseOrder != null) {

				// Runs after the product-type branch, so a purchase order hides these rows
				// whatever that branch showed.
				productPriceRow.setVisibility(View.GONE);
				productRebateRow.setVisibility(View.GONE);
				productRebatePercentRow.setVisibility(View.GONE);
				productSerialNumbersRow.setVisibility(View.GONE);

				if(purchaseOrder.getRelatedWorkOrderId() > 0)
				{
					addToInvoiceRow.setVisibility(View.VISIBLE);
				} else {
					addToInvoiceRow.setVisibility(View.GONE);
				}
			}
		}

		// Editing values overwrite the product defaults set above.
		if (invoiceItem != null)
		{
			productName.setText(invoiceItem.getName());
			productPrice.setText(""+invoiceItem.getPrice());
			productQty.setText(""+invoiceItem.getQuantity());
			productRebate.setText(""+invoiceItem.getRebate());
			productRebatePercent.setText(""+invoiceItem.getRebatePercent());
			productSerialNumbers.setText(""+invoiceItem.getSerialNumbers());
			productDesc.setText(""+invoiceItem.getDesc());
		}
		// Rebuilds the custom properties table under the form.
		updateDefaultForms();
		// Read once when the form is built; the Add handler uses this value.
		final boolean manageInventory = application.isManageWorkOrderInventory();
		Button addProductCancel = (Button)findViewById(R.id.add_product_l_cancel);
		final EditText productQtyFinal = productQty;
		final EditText productPriceFinal = productPrice;
		final EditText productRebateFinal = productRebate;
		final EditText productRebatePercentFinal = productRebatePercent;
		final EditText productSerialNumbersFinal = productSerialNumbers;
		final EditText productDescFinal = productDesc;
		Button addProductButton = (Button)findViewById(R.id.add_product_l_add);
		addProductButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Records whether this tap created the item, so a failed validation can discard
				// it.
				boolean newItem = false;
				if (invoiceItem == null)
				{
					newItem = true;
					invoiceItem = new ParcelableInvoiceItem();
					// Product fields are copied only when the item is created, so an edited item
					// keeps its own product id, cost, name and tax flags.
					if (currentProduct != null) {
						invoiceItem.setProductId(currentProduct.getProductId());
						invoiceItem.setCost(currentProduct.getCost());
						invoiceItem.setName(currentProduct.getName());
						invoiceItem.setPriceIncludesTax(currentProduct.isPriceIncludesTax());
						invoiceItem.setTaxable(currentProduct.isTaxable());
					}
				}
				boolean errors = false;
				invoiceItem.setPrice(StringUtil.getDoubleValue(productPriceFinal.getText().toString(), 0));
				CharSequence quantityText = productQtyFinal.getText();
				double rebatePercent = StringUtil.getDoubleValue(productRebatePercentFinal.getText().toString(), 0);
				double rebate = StringUtil.getDoubleValue(productRebateFinal.getText().toString(), 0);
				// A blank quantity and a zero quantity get different messages: "" shows the
				// invalid-quantity error, while "0" or "0.0" shows the zero-quantity error.
				if( quantityText == null || quantityText.toString().trim().length() == 0 )
				{
					String errorMsg = getResources().getString( R.string.invalid_qty_view );
					productQtyFinal.setError( errorMsg );
					errors = true;
				}
				else
				{
					double quantity = StringUtil.getDoubleValue(productQtyFinal.getText().toString(), 0);
					if (quantity == 0) {
						String errorMsg = getResources().getString( R.string.invalid_qty_zero );
						ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
						SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMsg);
						ssbuilder.setSpan(fgcspan, 0, errorMsg.length(), 0);
						productQtyFinal.setError(ssbuilder);
						errors = true;
					} else if (quantity > 0 && currentProduct != null) {
						if (currentProduct.getProductType() == 1) {
							// estimates and purchase orders are not checked against stock
							if (estimate != null) {

							} else if (purchaseOrder != null) {

							} else {
								// Example: with inventory managed, a stock of 5 and a quantity of
								// 7, the quantity field gets the too-many error; a quantity of 5
								// passes.
								if (manageInventory && quantity > currentProduct.getQty()) {
									String errorMsg = getResources().getString( R.string.invalid_qty_more );
									ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
									SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMsg);
									ssbuilder.setSpan(fgcspan, 0, errorMsg.length(), 0);
									productQtyFinal.setError(ssbuilder);
									errors = true;
								}
							}
						}
					}
					invoiceItem.setQuantity(StringUtil.getDoubleValue(productQtyFinal.getText().toString(), 0));
				}
				// Only one form of rebate is allowed: rebate 5 with percent 10 flags the percent
				// field, while a 0 in either one passes.
				if (rebate > 0.0 && rebatePercent > 0.0) {
					String errorMsg = getResources().getString( R.string.rebate_both_invalid );
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMsg);
					ssbuilder.setSpan(fgcspan, 0, errorMsg.length(), 0);
					productRebatePercentFinal.setError(ssbuilder);
					errors = true;
				}
				// These fields are written even when errors were found; only a newly created item
				// is discarded on failure, so an edited item keeps the values just typed.
				invoiceItem.setRebate(rebate);
				invoiceItem.setRebatePercent(rebatePercent);
				invoiceItem.setQuantity(StringUtil.getDoubleValue(productQtyFinal.getText().toString(), 0));
				invoiceItem.setDesc(productDescFinal.getText().toString());

				// The checkbox is recorded only when its row was shown, that is for a purchase
				// order with a related work order.
				if (purchaseOrder != null) {
					if(purchaseOrder.getRelatedWorkOrderId() > 0)
					{
						invoiceItem.setAddToInvoice(addToInvoice.isChecked());
					}
				}
				// Serial numbers are saved only for type 1 products that carry serial numbers;
				// type 3 sets the item type id to 1.
				if (productType == 1) {
					if (currentProduct != null) {
						if (currentProduct.getSerialNumbers() != null && currentProduct.getSerialNumbers().length() > 0) {
							invoiceItem.setSerialNumbers(productSerialNumbersFinal.getText().toString());
						}
					}
				} else if (productType == 3) {
					invoiceItem.setInvoiceItemTypeId(1);
				}
				// On success the item goes back with BACKTO_RESULT and the activity closes.
				if(!errors) {
					Intent intent = new Intent();
					intent.putExtra( "BACKTO_RESULT", true );
					intent.putExtra( "invoiceItem", invoiceItem );
					setResult( RESULT_OK, intent );
					finish();
				} else {
					// Dropping the new item makes the next tap build a fresh one from
					// currentProduct.
					if (newItem) {
						invoiceItem = null;
					}
				}
			}
		});
		addProductCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Goes back to the search list without touching invoiceItem or currentProduct.
				Log.e("MobiDebug", "Back To Product Search");
				searchProductLayout.setVisibility(View.VISIBLE);
				addProductLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A scan result becomes the search text and starts a search; a new or updated product becomes
	 * currentProduct and opens the form. Other request codes, and results other than RESULT_OK, do
	 * nothing.
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if( requestCode == QR_CODE_REQUESTCODE )
		{
			if( resultCode == RESULT_OK )
			{
				// Keys set by the scanner activity started through scan(); on RESULT_OK the intent
				// is expected to be non-null.
				String contents = data.getStringExtra("SCAN_RESULT");
 				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
 				this.searchText.setText(contents);
 				getProductList(contents);
 			}
		} else if (requestCode == ADD_NEW_PRODUCT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				// AddProductActivity is expected to return the product under the "product" extra.
				currentProduct = data.getParcelableExtra("product");
				updateAddProductLayout();
			}
		}
	}

	/**
	 * Finishes without setting a result, so the caller gets RESULT_CANCELED with no data, unlike
	 * the Cancel buttons.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}

	/**
	 * Clears the custom properties table when the layout has one and rebuilds it only when
	 * mobiField has a sub-form; the form and field maps are cleared first so createForm sees only
	 * that sub-form's entries.
	 */
	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout) this.findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			if( mobiField != null && mobiField.getSubForm() != null )
			{
				formMap.clear();
				fieldMap.clear();
				this.addFormAndFieldsToMap(mobiField.getSubForm());
				this.createForm(this.filledForm, customPropertiesTableLayout, "", this);
			}
		}
	}

	/**
	 * Releases the drawables held by the custom table and the root view and drops the drawable
	 * manager reference, then asks for a garbage collection.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(customPropertiesTableLayout != null)
		{
			unbindDrawables( customPropertiesTableLayout );
			customPropertiesTableLayout.removeAllViews();
		}
		unbindDrawables(findViewById(R.id.customer_view_root));
		if( drawableManager != null )
		{
			drawableManager = null;
		}
		System.gc();
	}

	/**
	 * Rebuilds the category spinner with All (id 0) first, then one entry per loaded category;
	 * picking an entry rebuilds the sub-category spinner. Does nothing until the advanced search
	 * has been opened.
	 */
	private void updateCategory()
	{
		if (this.categorySpinner != null)
		{
			final ArrayAdapter<AdapterItem> categoryAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			AdapterItem allItem = new AdapterItem(0, this.getResources().getString(R.string.product_category_all));
			categoryAdapter.add(allItem);
			if (this.productCategoryList != null && this.productCategoryList.size() > 0)
			{
				for (ParcelableProductCategory category : this.productCategoryList)
				{
					AdapterItem item = new AdapterItem(category.getProductCategoryId(), category.getName());
					categoryAdapter.add(item);
				}
			}
			this.categorySpinner.setAdapter(categoryAdapter);
			this.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected( AdapterView<?> arg0, View arg1, int pos, long arg3 ) {
					AdapterItem item = categoryAdapter.getItem( pos );
					updateSubCategory(item.getId());
				}
				@Override
				public void onNothingSelected( AdapterView<?> arg0 ) {
				}
			});
		}
	}

	/**
	 * Example: choosing category 12 with sub-categories A and B gives All, A, B; an id with no
	 * matching category gives only All.
	 */
	private void updateSubCategory(long categoryId)
	{
		List<ParcelableProductSubCategory> subCategoryList = this.getSubCategories(categoryId);
		if (this.subCategorySpinner != null)
		{
			final ArrayAdapter<AdapterItem> subCategoryAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			AdapterItem allItem = new AdapterItem(0, this.getResources().getString(R.string.product_sub_category_all));
			subCategoryAdapter.add(allItem);
			if (subCategoryList != null && subCategoryList.size() > 0)
			{
				for (ParcelableProductSubCategory subCategory : subCategoryList)
				{
					AdapterItem item = new AdapterItem(subCategory.getProductSubCategoryId(), subCategory.getName());
					subCategoryAdapter.add(item);
				}
			}
			this.subCategorySpinner.setAdapter(subCategoryAdapter);
		}
	}

	/**
	 * Returns the sub-categories of the first category whose id matches, or null when there is
	 * none or no categories were loaded.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId)
	{
		List<ParcelableProductSubCategory> subCategoryList = null;
		if (this.productCategoryList != null && this.productCategoryList.size() > 0)
		{
			for (ParcelableProductCategory category : this.productCategoryList)
			{
				if (category.getProductCategoryId() == categoryId)
				{
					subCategoryList = category.getSubCategoryList();
					break;
				}
			}
		}
		return subCategoryList;
	}

	/**
	 * Sends the category query with error processing and the progress dialog switched off on the
	 * task; a non-success status is ignored in updateFields, so the spinners keep only their All
	 * entries.
	 */
	public void getProductCategoryList()
	{
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(requestDTO);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling or a touch scroll sets busyScrolling to true, and only the idle state clears it.
		switch(scrollState) {
			case SCROLL_STATE_FLING:
				busyScrolling = true;
				break;
			case SCROLL_STATE_IDLE:
				busyScrolling = false;
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				busyScrolling = true;
				break;
		}
	}

}
