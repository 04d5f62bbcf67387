/*
 * Lets a user count stock for a warehouse by listing products with their recorded quantity beside
 * an editable field for the actual count, then sending the counts as a stock audit. Every server
 * call is a request DTO run by BaseAsyncTask, and the answers are handled in
 * updateFields(BaseQueryResultsDTO), which branches on the query type to store data and rebuild
 * the screen. Rows are drawn either from the loaded product list or, once an audit with items
 * exists, from the audit's own items. productEditQtyMap ties each product ID to its field on
 * screen, and saveStockAudit reads those fields back into stockAudit. createUI must run first,
 * since it sets the layout in which updateFields(boolean) looks up its views.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddStockAuditActivity extends BaseActivity {

	private EditText searchText;
	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	private ImageView searchImage;
	private ImageView scanImage;
	private ImageView saveImage;
	/**
	 * Container that rows and separator lines are added to directly; it is emptied at the start of
	 * each rebuild.
	 */
	private LinearLayout listView = null;
	
	private ParcelableCustomer customer;
	private ParcelableStockAudit stockAudit;
	private ParcelableWarehouse warehouse;
	/**
	 * Last product list returned by a product search; updateProductList sorts it in place by name,
	 * and saveStockAudit uses it to fill in names and recorded quantities.
	 */
	List<ParcelableProduct> products = null;
	private List<ParcelableProductCategory> productCategoryList;
	
	// map of Product ID to its actual inventory EditText
	private HashMap<Long,EditText> productEditQtyMap = new HashMap<Long, EditText>();
	
	/**
	 * Sent with every product search, along with productType; neither is reassigned in this class.
	 */
	private int inventoryType = 1; // default
	private int productType = 1;
	/**
	 * Set by MyTextWatcher on any edit and cleared when the audit is saved.
	 */
	private boolean needsToUpdate = false;
	/**
	 * Request codes that onActivityResult uses to tell a returned product apart from a scan
	 * result.
	 */
	private static final int PRODUCT_REQUESTCODE = 1959;
	private static final int QR_CODE_REQUESTCODE = 2131;

	@Override
	public void onCreateContextMenu (ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public void createUI() {

		layoutId = R.layout.add_stock_audit;
		title = getResources().getString(R.string.stock_audit_title);
		
		// If previous stock audit passed in
		Bundle extras = getIntent().getExtras();
		// The caller may pass an earlier audit and the warehouse being counted; without a
		// warehouse, searches and saves carry no warehouse ID.
		if (extras!=null)
		{
			if (extras.containsKey("stockAudit"))
			{
				stockAudit = (ParcelableStockAudit)extras.getParcelable("stockAudit");
			}
			
			// If current warehouse passed in
			if (extras.containsKey("warehouse"))
			{
				warehouse = (ParcelableWarehouse)extras.getParcelable("warehouse");
			}
		}

		setContentView(layoutId);

		// Categories load in the background and are stored only when that request succeeds, so the
		// list may still be null when the rows are first built.
		getProductCategoryList();
		
		// An audit that already holds items is shown from its items; otherwise the product list is
		// loaded or redrawn.
		if (stockAudit!=null && stockAudit.getAuditItemList()!=null && stockAudit.getAuditItemList().size()>0)
		{
			updateFields(true);
		}
		else
		{
			updateFields(false);
		}
		useNaturalOrientation = true;
	}

	private void getAdvancedProductList(ParcelableProductSearch searchCriteria)
	{
		// Fills in the shared filters the caller leaves out: inventory type, product type and,
		// when known, the warehouse. Each search path (text, scan, sub-category, refresh)
		// therefore sets only its own criteria, and the results go to the
		// QUERY_SEARCH_PRODUCT_LIST branch of updateFields.
		BaseAsyncTask aSyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		searchCriteria.setInventoryType(inventoryType);
		
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
		if (warehouse!=null )
		{
			searchCriteria.setWarehouseId(warehouse.getWarehouseId());
		}
		searchCriteria.setProductType(productType);
		
		request.addAttribute("searchProduct", searchCriteria);
		aSyncTask.execute(request);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO results)
	{
		// Each query type sent from this screen has its own branch; the product-list and audit
		// branches replace the stored data and redraw, while the category branch keeps the list
		// only on success.
		QueryTypeEnum queryType = results.getQueryType();
		if (queryType==QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) 
		{
			queryResult = results;
			products = ((ListQueryResultsDTO<ParcelableProduct>)queryResult).getList();
			// An empty or missing list still reaches updateProductList, which leaves the list area
			// empty after the toast.
			if (products==null || products.size()==0)
				Toast.makeText(this, getResources().getString(R.string.no_products_found), Toast.LENGTH_SHORT).show();

			updateProductList();
		}
		else if (queryType==QueryTypeEnum.QUERY_UPDATE_STOCK_AUDIT || queryType==QueryTypeEnum.QUERY_STOCK_AUDIT_UPDATE_INVENTORY)
		{
			queryResult = results;
			// The audit returned by the server replaces the local one. updateFields(true) then
			// redraws from its items, re-wires the buttons and rebuilds the action menu, which
			// drops the update-inventory action once the audit reports its inventory as updated.
			stockAudit = ((ObjectQueryResultsDTO<ParcelableStockAudit>)queryResult).getObj();
			updateFields(true);
			
		}
		else if (queryType==QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST) {
			if (results.getStatus()==QueryResultStatusType.STATUS_SUCCESS)
				productCategoryList = ((ListQueryResultsDTO<ParcelableProductCategory>)results).getList();
		} else if (queryType==QueryTypeEnum.QUERY_UPDATE_PRODUCT_INVENTORY) {
			// The list is reloaded before the outcome toast, whether or not the update succeeded.
			refresh();
			if (results.getStatus()==QueryResultStatusType.STATUS_SUCCESS)
				Toast.makeText(this, getResources().getString(R.string.store_inventory_updated), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, getResources().getString(R.string.store_inventory_update_failed), Toast.LENGTH_SHORT).show();
			
		}
		else {
			// Any other result, such as the reply to addProduct's QUERY_ADD_PRODUCT request,
			// redraws from the product list, which is fetched again only if none is loaded.
			updateFields(false);
		}
	}

	private void refresh() {
		ParcelableProductSearch productSearch = new ParcelableProductSearch();
		// Turns off the from-cache flag so the reload asks for fresh quantities, with no other
		// criteria set.
		productSearch.setFromCache(false);
		getAdvancedProductList(productSearch);
	}
	
	public void updateFields(boolean fromStockAudit)
	{
		// Views are looked up on every call, so the fields always point at the current layout, and
		// the click listeners set below replace those from the previous call.
		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
		
		listView = (LinearLayout)findViewById(R.id.product_list);
		searchText = (EditText)findViewById(R.id.search_stock_audit_string);
		searchImage = (ImageView)findViewById(R.id.search_stock_audit);
		saveImage = (ImageView)findViewById(R.id.save_stock_audit);
		scanImage = (ImageView) findViewById(R.id.scan_stock_audit);
		  		
		// If from stock audit, update with this
		if (fromStockAudit)
		{
			// When true, the audit's items are drawn even if a product list is loaded; when false,
			// the loaded products are redrawn, or a fresh unfiltered search starts if none are
			// loaded.
			updateStockAuditProductList();
		}
		else
		{
			// Try to call to reload Product List
			if (this.products==null || this.products.size()==0)
				getAdvancedProductList(new ParcelableProductSearch());
			else
				updateProductList();
		}

		if (searchImage!=null)
		{
			searchImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Searches by the typed text as a description; the results replace the product
					// list and its rows.
					ParcelableProductSearch productSearch = new ParcelableProductSearch();
					productSearch.setDesc(searchText.getText().toString());
					getAdvancedProductList(productSearch);
				}
			});
		}
		
		if (saveImage!=null)
		{
			saveImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveStockAudit();
				}
			});
		}

		scanImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scan result comes back through onActivityResult under QR_CODE_REQUESTCODE.
				scan(QR_CODE_REQUESTCODE);
			}
		});

		createActionMenu();
		
	}

	@Override
	public void createActionMenu() {
		
		// Three slots are allocated, but only the first is ever set, and only while an audit
		// exists whose inventory has not yet been applied; the other slots stay null.
		actionMenuItems = new ActionMenuItem[3];
		if (stockAudit!=null && stockAudit.isInventoryUpdated()==false)
			actionMenuItems[0] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_update_inventory, 
				new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Checked again at click time because stockAudit may have been replaced by a
					// server response after the menu was built.
					if (stockAudit!=null && stockAudit.isInventoryUpdated()==false)
					{
						stockAuditUpdateInventory();
					}
				}
			});
		super.createActionMenu();
	}

	private void stockAuditUpdateInventory()
	{
		// Sends the audit as it stands, without reading the on-screen fields first; the returned
		// audit replaces the local one in updateFields.
		if (stockAudit!=null)
		{
			BaseAsyncTask asyncTask = new BaseAsyncTask(this);
			BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STOCK_AUDIT_UPDATE_INVENTORY);
			requestDTO.addAttribute("stockAudit", stockAudit);
			asyncTask.execute(requestDTO);
		}
	}

	// Save as Stock Audit
	private void saveStockAudit() {
		// Creates an empty audit when none exists, then merges the on-screen counts into it before
		// sending.
		needsToUpdate = false;
		if (stockAudit==null)
		{
			stockAudit = new ParcelableStockAudit();
		}

		// If previous audits, populate from this
		HashMap<Long,ParcelableStockAuditItem> stockAuditMap = new HashMap<Long, ParcelableStockAuditItem>();;
		// Audit items are indexed by product ID, so a count for a product already in the audit
		// updates that item instead of adding a second one; if two items share an ID, the later
		// one wins.
		List<ParcelableStockAuditItem> stockAuditItems = stockAudit.getAuditItemList();
		if (stockAuditItems!=null)
		{
			for (ParcelableStockAuditItem stockAuditItem : stockAuditItems)
			{
				stockAuditMap.put(stockAuditItem.getProductId(), stockAuditItem);
			}
		}
		
		// Index all products by ID
		HashMap<Long,ParcelableProduct> productsMap = new HashMap<Long, ParcelableProduct>();
		// The product lookup by ID supplies the name and recorded quantity stored with each
		// counted item.
		if (products!=null)
		{
			for (ParcelableProduct product : products)
			{
				productsMap.put(product.getProductId(), product);
			}
		}
		
		
		// Only fields with non-blank text are counted: an item already in the audit takes the new
		// count, and a new item is added only for products in the loaded list; a blank field
		// leaves any earlier item for that product untouched.
		for (Long productId : productEditQtyMap.keySet())
		{
			EditText editText = productEditQtyMap.get(productId);
			String qty = editText.getText().toString();
			if (qty!=null && qty.trim().length()>0)
			{
				ParcelableStockAuditItem stockAuditItem = null;
				if (stockAuditMap.containsKey(productId))
					stockAuditItem = stockAuditMap.get(productId);
				if (stockAuditItem==null)
					stockAuditItem = new ParcelableStockAuditItem();
				
				ParcelableProduct product = null;
				if (productsMap.containsKey(productId))
						product = productsMap.get(productId);
				
				stockAuditItem.setProductId(productId);
				double actualInventory = 0;
				// Parses the field text with 0 as the second argument; for example, "12" gives an
				// audit quantity of 12.
				actualInventory = StringUtil.getDoubleValue(editText.getText().toString(), 0);
				stockAuditItem.setAuditQty(actualInventory);
				// An existing item whose product is not in the loaded list gets only its audit
				// quantity changed; its stored name and quantity stay. Example: product 7, already
				// audited at 5 and now typed as 8, is updated to 8 in place, while product 9 from
				// the loaded list, typed as 3, is added as a new item with its name and current
				// quantity.
				if (product!=null)
				{
					stockAuditItem.setProductName(product.getName());
					// The recorded quantity is taken at save time, so it reflects the latest
					// loaded product list.
					stockAuditItem.setQty(product.getQty());
					
					if (!stockAuditMap.containsKey(productId))
						stockAudit.addStockAuditItem(stockAuditItem);
					
				}
			}
		}
		// Sent even when no field has text, so the server still receives the audit as it stood.
		updateStockAudit();
	}

	private void updateStockAudit()
	{
		// The current warehouse's ID is set just before sending, overwriting any ID the audit
		// carried; the reply is handled by the QUERY_UPDATE_STOCK_AUDIT branch of updateFields.
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_STOCK_AUDIT);
		if (warehouse!=null)
			stockAudit.setWarehouseId(warehouse.getWarehouseId());
		requestDTO.addAttribute("stockAudit", stockAudit);
		asyncTask.execute(requestDTO);
	}

	/**
	 * Sorts the loaded products by name and adds a row for each to the list,
	 * filled with any previously audited quantity.
	 */
	public void updateProductList() {
		
		// Rows from the previous draw are removed first, so rebuilding never duplicates them.
		listView.removeAllViews();
		if (this.products!=null)
		{

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	
			
			// Sorting changes the stored products list itself; a pair involving a null product
			// compares as equal.
			Collections.sort(this.products, new Comparator<ParcelableProduct>() {
	
				@Override
				public int compare(ParcelableProduct p1, ParcelableProduct p2) {
					if (p1 != null && p2 != null)
						return p1.getName().compareTo(p2.getName());
					return 0;
				}
	
			});
	
			// If previous audits, populate from this
			if (stockAudit==null)
			{
				stockAudit = new ParcelableStockAudit();
			}
			
			HashMap<Long,ParcelableStockAuditItem> stockAuditMap = new HashMap<Long, ParcelableStockAuditItem>();;
			// An empty audit is created when none exists so this lookup has something to read;
			// earlier counts then prefill the matching rows.
			List<ParcelableStockAuditItem> stockAuditItems = stockAudit.getAuditItemList();
			if (stockAuditItems!=null)
			{
				for (ParcelableStockAuditItem stockAuditItem : stockAuditItems)
				{
					stockAuditMap.put(stockAuditItem.getProductId(), stockAuditItem);
				}
			}
		
			for (int count=0; count<this.products.size(); count++) {
				ParcelableProduct product = this.products.get(count);
	
				View view = vi.inflate(R.layout.add_stock_audit_list_item, listView, false);
				TextView productStockName = (TextView) view.findViewById(R.id.product_name_text);
				TextView productStockQuantity = (TextView) view.findViewById(R.id.product_curinv_text);
				EditText productStockActual = (EditText) view.findViewById(R.id.product_actinv_text);
				// The watcher is attached before the text is set below, so filling a row also sets
				// needsToUpdate.
				productStockActual.addTextChangedListener(new MyTextWatcher());
				productStockActual.setInputType(InputType.TYPE_CLASS_NUMBER);
				
				ParcelableProduct copy = new ParcelableProduct(product.convertToDto());
	
				// Set the Product Name and current quantity
				productStockName.setText(product.getName());
				// Shows the product's recorded quantity, which the user compares against the
				// actual count typed beside it.
				productStockQuantity.setText("" + product.getQty());
	
				
				ParcelableStockAuditItem stockAuditItem = null;
				if (stockAuditMap.containsKey(product.getProductId()))
				{
					stockAuditItem = stockAuditMap.get(product.getProductId());
				}
				// Products with no audit item get an empty field, which saveStockAudit skips.
				if (stockAuditItem!=null)
				{
					productStockActual.setText("" + stockAuditItem.getAuditQty());
				}
				else
				{
					productStockActual.setText("");
				}
				
				// A later row for the same product ID replaces the earlier field in the map, so
				// saving reads the most recent one.
				productEditQtyMap.put(product.getProductId(), productStockActual);
				
				// Save off this view
				listView.addView(view);
				
				// A separator follows every row but the last; with three products, lines go after
				// the first and second rows only.
				if (count < this.products.size() - 1)
					vi.inflate(R.layout.line, listView);
			}
			registerForContextMenu(listView);
		}
	}
	
	/**
	 * Go through each and set the Product EditText
	 */
	public void updateStockAuditProductList() 
	{
		// Unlike updateProductList, rows follow the audit's item order without sorting and need no
		// product list; name and quantity come from what each item recorded.
		listView.removeAllViews();
		if (this.stockAudit!=null && this.stockAudit.getAuditItemList()!=null)
		{

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	
			// If previous audits, populate from this
			if (stockAudit==null)
			{
				stockAudit = new ParcelableStockAudit();
			}
			
			HashMap<Long,ParcelableStockAuditItem> stockAuditMap = new HashMap<Long, ParcelableStockAuditItem>();;
			List<ParcelableStockAuditItem> stockAuditItems = stockAudit.getAuditItemList();
			if (stockAuditItems!=null)
			{
				for (ParcelableStockAuditItem stockAuditItem : stockAuditItems)
				{
					stockAuditMap.put(stockAuditItem.getProductId(), stockAuditItem);
				}
			}
			
			// count tracks the loop position so the separator is skipped after the last item.
			int count=0;
			for (ParcelableStockAuditItem stockAuditItem : this.stockAudit.getAuditItemList()) {
	
				View view = vi.inflate(R.layout.add_stock_audit_list_item, listView, false);
				TextView productStockName = (TextView) view.findViewById(R.id.product_name_text);
				TextView productStockQuantity = (TextView) view.findViewById(R.id.product_curinv_text);
				EditText productStockActual = (EditText) view.findViewById(R.id.product_actinv_text);
				productStockActual.addTextChangedListener(new MyTextWatcher());
				productStockActual.setInputType(InputType.TYPE_CLASS_NUMBER);
	
				// Set the Product Name and current quantity
				productStockName.setText(stockAuditItem.getProductName());
				productStockQuantity.setText("" + stockAuditItem.getQty());
				// Every audit item fills its field, so saving again resends each item's count.
				productStockActual.setText("" + stockAuditItem.getAuditQty());
				
				productEditQtyMap.put(stockAuditItem.getProductId(), productStockActual);
				
				// Save off this view
				listView.addView(view);
				
				if (count < this.stockAudit.getAuditItemList().size() - 1)
					vi.inflate(R.layout.line, listView);
				
				count++;
			}
			registerForContextMenu(listView);
		}
	}

	/**
	 * Only afterTextChanged does anything: it flags that a field has changed since the last save.
	 */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			needsToUpdate= true;
		}

	}

	public ParcelableProduct getProductByID(long productId)
	{
		// Scans the loaded products in order; returns null when none are loaded or none match, and
		// the last match if several share the ID.
		ParcelableProduct product = null;
		if (this.products!=null)
		{
			for (ParcelableProduct aProduct : this.products)
			{
				if (aProduct.getProductId()==productId)
				{
					product = aProduct;
				}
			}
		}
		return product;
	}
	
	private void updateSubCategory(final long category) {
		// Fills the sub-category spinner from the cached category list; it does nothing when the
		// spinner is missing or the category has no sub-categories, so the previous adapter stays.
		List<ParcelableProductSubCategory> subCategories = null;
		
		subCategories = getSubCategories(category);
	
		if(subCategorySpinner != null && subCategories != null && subCategories.size() > 0) {
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
			if (subCategories != null && subCategories.size() > 0) {
				Iterator<ParcelableProductSubCategory> iter = subCategories.iterator();
				while (iter.hasNext()) {
					ParcelableProductSubCategory subCategory = iter.next();
					adapter.add(new AdapterItem(subCategory.getProductSubCategoryId(), subCategory.getName()));
				}
			}
			
			subCategorySpinner.setAdapter(adapter);
			subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapter, View arg1, int index, long arg3) {
					// reset all search criteria
					ParcelableProductSearch productSearch = new ParcelableProductSearch();
					productSearch.setDesc("");
					productSearch.setSku("");
					productSearch.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
					productSearch.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
					
					getAdvancedProductList(productSearch);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}

	private List<ParcelableProductSubCategory> getSubCategories(long category) {
		// Returns the sub-categories of the first category whose ID matches, or null if categories
		// have not loaded or none match.
		List<ParcelableProductSubCategory> subCategories = null;
		if(productCategoryList != null && productCategoryList.size() > 0) {
			Iterator<ParcelableProductCategory> itr = productCategoryList.iterator();
			while(itr.hasNext()) {
				ParcelableProductCategory productCategory = itr.next();
				if(productCategory.getProductCategoryId() == category) {
					subCategories = productCategory.getSubCategoryList();
					break;
				}
			}
		}
		return subCategories;
	}

	public void getProductCategoryList() {
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		// Runs with no progress dialog and with error processing turned off; the result is kept
		// only on success.
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(requestDTO);
	}
	
	protected void addProduct(ParcelableProduct product) {
		// The reply falls to the last branch of updateFields(BaseQueryResultsDTO), which redraws
		// from the product list.
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PRODUCT);
		requestDTO.addAttribute("product", product);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(requestDTO);
	}
    
    /**
     * On back key, finish and return a result flagging the return.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // On back, the screen finishes with BACKTO_RESULT set to true in an OK result, and the key
        // event still goes on to the superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN))
        {
            switch (keyCode)
            {
                //Go back and return true
                case KeyEvent.KEYCODE_BACK:
            		Intent intent = new Intent();
            		intent.putExtra("BACKTO_RESULT", true);
            		setResult(RESULT_OK, intent);
            		finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
		case PRODUCT_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				// A product returned under "addProduct" is sent to the server with addProduct.
				if (data.hasExtra("addProduct")) {
					ParcelableProduct product = data.getParcelableExtra("addProduct");
					if (product != null)
						addProduct(product);
				}
			}
			break;
		case QR_CODE_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				// The scanned text is trimmed, shown in the search field and used as a description
				// search, the same path as tapping the search icon.
				String contents = data.getStringExtra("SCAN_RESULT");
				data.getStringExtra("SCAN_RESULT_FORMAT");
				if (contents != null) contents = contents.trim();
				
				searchText.setText(contents);
				
				ParcelableProductSearch productSearch = new ParcelableProductSearch();
				productSearch.setDesc(contents);
				
				getAdvancedProductList(productSearch);
			}
			break;
		}
	}

}
