/*
 * Adds a new installed product (asset) or edits an existing one, for a work order, a customer or
 * neither. createUI reads the intent extras and fires several asynchronous queries; each result
 * comes back through updateFields(BaseQueryResultsDTO), which stores the list it carries and
 * refreshes only the matching spinner or form section. The no-argument updateFields binds every
 * view, fills it from the edited product, scanned tags or the intent, and builds the footer whose
 * Add/Save button assembles a ParcelableInstalledProduct and sends it as an add query. The view
 * fields must be bound by updateFields before the refresh helpers can fill spinners. Serial
 * numbers and SKUs can also come from a barcode scan (onActivityResult) or an NFC tag
 * (onNewIntent).
 */
package com.quavavia.devices.android.ui.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBeacon;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.AddInstalledProductQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds three kinds of state: view references re-bound on every updateFields() call, lists filled
 * in by query results, and inputs taken from the launching intent; the refresh helpers read all
 * three, so a list that arrives before the views are bound is shown on the next updateFields()
 * pass.
 */
public class AddInstalledProductActivity extends FormEditBaseActivity {
	
	/**
	 * The customer's existing installed products from the QUERY_ADD_INSTALLED_PRODUCT_DATA result;
	 * stays null when neither a work order nor a customer was passed, because that query is then
	 * never sent.
	 */
	private List<ParcelableInstalledProduct> installedProductList;
	
	/**
	 * Position 0 is the "add new" entry; any other position links an existing product by id, and
	 * on save the form fields are then skipped entirely.
	 */
	private Spinner customerInstalledProductSpinner;
	
	/** The customer installed product spinner row. */
	private TableRow customerInstalledProductSpinnerRow;
	
	/** The scan serial number. */
	private ImageView scanSerialNumber;
	
	/** The scan sku. */
	private ImageView scanSku;
	
	/** The category spinner. */
	private Spinner categorySpinner;
	
	/** The sub category spinner. */
	private Spinner subCategorySpinner;
	
	/** The serial number. */
	private EditText serialNumber;
	
	/** The sku. */
	private EditText sku;
	
	/** The model. */
	private EditText model;
	
	/** The desc. */
	private EditText desc;
	
	/** The name. */
	private EditText name;
	
	/** The new category name. */
	private EditText newCategoryName;
	
	/** The new sub category name. */
	private EditText newSubCategoryName;
	
	/** The new category name row. */
	private TableRow newCategoryNameRow;
	
	/** The new sub category name row. */
	private TableRow newSubCategoryNameRow;
	
	/** The new installed product row. */
	private TableLayout newInstalledProductRow;
	
	/** The status type spinner. */
	private Spinner statusTypeSpinner;
	
	/** The status row. */
	private TableRow statusRow;
	
	/** The type row. */
	private TableRow typeRow;
	
	/** The asset type spinner. */
	private Spinner assetTypeSpinner;
	
	/** The address spinner. */
	private Spinner addressSpinner;
	
	/** The location spinner table. */
	private TableLayout locationSpinnerTable;
	
	/** The geo code table. */
	private TableLayout geoCodeTable;
	
	/** The sub category row. */
	private TableRow subCategoryRow;
	
	/** The barcode tag text. */
	private EditText barcodeTagText;
	
	/** The asset tag text. */
	private EditText assetTagText;
	
	/** The beacon tag text. */
	private EditText beaconTagText;
	
	/** The rfid tag text. */
	private EditText rfidTagText;
	
	/**
	 * Linear search of productCategoryList for the category whose id matches, returning its
	 * sub-category list from the first match. Returns null when the list is null or empty or
	 * nothing matches, which is the usual result for the sentinel ids 0 (none) and -1 (new) passed
	 * by updateSubCategory.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId)
	{
		List<ParcelableProductSubCategory> subCategories = null;
		if(productCategoryList != null && productCategoryList.size() > 0)
		{
			for(ParcelableProductCategory productCat : productCategoryList)
			{
				if(productCat.getProductCategoryId() == categoryId)
				{
					subCategories = productCat.getSubCategoryList();
					break;
				}
			}
		}
		return subCategories;
	}
	
	/**
	 * Rebuilds the category spinner as two sentinel entries followed by one entry per category,
	 * preselects the edited product's category, and wires selection changes to updateSubCategory.
	 * With no categories at all, both category rows are hidden instead.
	 */
	private void updateCategory()
	{
		final ArrayAdapter<AdapterItem> categoryAdapter;
		if(productCategoryList != null && productCategoryList.size() > 0)
		{
			if (categorySpinner != null) {
		        categoryAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		        categoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		        int selectedIndex = 0;
		        int i=0;
		        long curCategoryId = 0;
		        
		        // Sentinel ids: 0 means no category and -1 means a new category typed by the user;
		        // updateSubCategory and the save handler both branch on these values.
		        categoryAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_none)));
		        categoryAdapter.add(new AdapterItem(-1, getResources().getString(R.string.product_category_new)));
		        // The adapter is attached before the category items are added; ArrayAdapter
		        // notifies its spinner on each add by default, so the later entries still appear.
		        categorySpinner.setAdapter(categoryAdapter);
		        // The counter starts at 2 so it matches the adapter position past the two sentinel
		        // entries; for categories with ids 7 and 9 and a product in category 9, the
		        // selection becomes position 3. With no match it stays 0, the "none" entry.
		        i = 2;
		        if(productCategoryList != null && productCategoryList.size() > 0)
		        {
		        	if(installedProduct != null)
		        	{
		        		curCategoryId = installedProduct.getCategoryId();
		        	}
		        	for (ParcelableProductCategory productCat : productCategoryList) {
		        		categoryAdapter.add(new AdapterItem(productCat.getProductCategoryId(), productCat.getName()));
		        		if (productCat.getProductCategoryId() == curCategoryId) {
		        			selectedIndex = i;
		        		}
		        		++i;
		        	}
		        	categorySpinner.setSelection(selectedIndex);
		        }
		        categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener()
	       		{
	       			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
	       			{
	       				AdapterItem selectedCategory = categoryAdapter.getItem(pos);
	       				
	       				// Each pick re-drives the sub-category section: an existing category id
	       				// fills the sub-category spinner, 0 hides it and -1 shows the new-category
	       				// name row.
	       				updateSubCategory(selectedCategory.getId());
	       			}
	       			public void onNothingSelected(AdapterView<?> parent) {
	       				// Do nothing.
	       			}
	       		}); 
			}
		}
		else
		{
			// Hiding both rows keeps empty pickers off the form; the save handler then reads
			// whatever the spinners still hold, or nothing if no adapter was ever set.
			categoryRow.setVisibility(View.GONE);
			subCategoryRow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Chooses the layout of the category section from the category id. A positive id hides the
	 * new-category name row and fills the sub-category spinner with "none" (0), "new" (-1) and
	 * that category's sub-categories, preselecting the edited product's one; 0 hides all
	 * sub-category and name rows; -1 shows the new-category name row and the sub-category row but
	 * hides the new-sub-category name row. Other negative ids change nothing.
	 */
	private void updateSubCategory(long categoryId)
	{
		final ArrayAdapter<AdapterItem> subCategoryAdapter;
		List<ParcelableProductSubCategory> subCategories = getSubCategories(categoryId);
		if(subCategorySpinner != null)
		{
			if(categoryId > 0)
			{
				newCategoryNameRow.setVisibility(View.GONE);
				subCategoryRow.setVisibility(View.VISIBLE);
				// Shown here first; the sub-category listener below then hides it again unless the
				// "new" entry (-1) is the selected one.
				newSubCategoryNameRow.setVisibility(View.VISIBLE);
		        subCategoryAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		        subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		        int selectedIndex = 0;
		        int i=0;
		        long curSubCategoryId = 0;
		        subCategoryAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_none)));
		        subCategoryAdapter.add(new AdapterItem(-1, getResources().getString(R.string.product_sub_category_new)));
		        subCategorySpinner.setAdapter(subCategoryAdapter);
		        // Same offset as in updateCategory: the first real sub-category lands at position
		        // 2, after the two sentinel entries.
		        i = 2;
		        if(subCategories != null && subCategories.size() > 0)
		        {
		        	if(installedProduct != null)
		        	{
		        		curSubCategoryId = installedProduct.getSubCategoryId();
		        	}
		        	for (ParcelableProductSubCategory subCategory : subCategories) {
		        		subCategoryAdapter.add(new AdapterItem(subCategory.getProductSubCategoryId(), subCategory.getName()));
		        		if (subCategory.getProductSubCategoryId() == curSubCategoryId) {
		        			selectedIndex = i;
		        		}
		        		++i;
		        	}
		        	subCategorySpinner.setSelection(selectedIndex);
		        }
		        subCategorySpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		        {
		        	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		        		AdapterItem selectedSubCategory = subCategoryAdapter.getItem(pos);
		        		// A missing item is treated as id 0, so the new-sub-category name row is
		        		// hidden rather than left in its previous state.
		        		long nId = (selectedSubCategory!=null)?selectedSubCategory.getId():0;
		        		if(nId == -1)
		        		{
		        			newSubCategoryNameRow.setVisibility(View.VISIBLE);
		        		}
		        		else
		        		{
		        			newSubCategoryNameRow.setVisibility(View.GONE);
		        		}
		        	}
		        	public void onNothingSelected(AdapterView<?> parent) {
		        		// Do nothing.
		        	}
		        });
			}
			else if(categoryId == 0)
			{
				subCategoryRow.setVisibility(View.GONE);
				newSubCategoryNameRow.setVisibility(View.GONE);
				newCategoryNameRow.setVisibility(View.GONE);
			}
			else if(categoryId == -1)
			{
				newCategoryNameRow.setVisibility(View.VISIBLE);
				subCategoryRow.setVisibility(View.VISIBLE);
				newSubCategoryNameRow.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Fire-and-forget request with error processing and the progress dialog turned off; the list
	 * arrives later in updateFields(BaseQueryResultsDTO) under QUERY_GET_ASSET_CATEGORY_LIST.
	 */
	public void getAssetCategoryList()
	{
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ASSET_CATEGORY_LIST);
		BaseAsyncTask task = new BaseAsyncTask (this);
		task.setProcessError (false);
		task.setShowProgressDialog (false);
		task.execute(query);
	}
	
	/**
	 * Fills the status spinner from customStatusList with no sentinel entries, so the adapter
	 * position equals the list index. The edited product's status is preselected; for statuses
	 * with ids 3, 4, 8 and a product status 8 the selection is 2, and with no match or no product
	 * it is 0, the first status. With no statuses the row is hidden.
	 */
	public void updateCustomStatus()
	{
		if (statusRow != null) {
			if (customStatusList != null && customStatusList.size() > 0) {
				statusRow.setVisibility(View.VISIBLE);
				
				ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		        statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        int selectedIndex = 0;
		        int i=0;
		        long selectedStatusId = 0;
		        if (installedProduct != null)
		        {
		        	selectedStatusId = installedProduct.getStatusId();
		        }
		        
		        for (ParcelableIdName status : customStatusList)
		        {
		        	statusTypeAdapter.add(new AdapterItem(status.getId(), status.getName()));
		        	if (status.getId() == selectedStatusId)
		        	{
		        		selectedIndex = i;
		        	}
		        	++i;
		        }
		        
		      	// No listener is needed: the chosen status is only read when the save button is
		      	// pressed.
		      	statusTypeSpinner.setAdapter(statusTypeAdapter);
		        statusTypeSpinner.setSelection(selectedIndex);
			} else {
				statusRow.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The type spinner is offered only when the intent did not fix a type (assetTypeId <= 0) and
	 * types were loaded. Either way the default forms are rebuilt, because which forms apply
	 * depends on the asset type: in the spinner case on every selection, otherwise once using
	 * assetTypeId.
	 */
	public void updateAssetType()
	{
		if (typeRow != null) {
			if (assetTypeId <=0 && typeList != null && typeList.size() > 0) {
				typeRow.setVisibility(View.VISIBLE);
				
				ArrayAdapter<AdapterItem> typeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
				typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        int selectedIndex = 0;
		        int i=0;
		        long selectedTypeId = 0;
		        if (installedProduct != null)
		        {
		        	selectedTypeId = installedProduct.getTypeId();
		        }
		        
		        for (ParcelableIdName type : typeList)
		        {
		        	typeAdapter.add(new AdapterItem(type.getId(), type.getName()));
		        	if (type.getId() == selectedTypeId)
		        	{
		        		selectedIndex = i;
		        	}
		        	++i;
		        }
		        
		        assetTypeSpinner.setAdapter(typeAdapter);
		        assetTypeSpinner.setSelection(selectedIndex);
		        
		        assetTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		        {
		            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
		            {
		            	updateDefaultForms();
		            }
		            
		            public void onNothingSelected(AdapterView<?> parent) 
		            {
		                //Do nothing.
		            }
		        });
			} else {
				typeRow.setVisibility(View.GONE);
				updateDefaultForms();
			}
		}
	}
	
	/** The customer. */
	private ParcelableCustomer customer;
	
	/** The work order. */
	private ParcelableWorkOrder workOrder;
	
	/** The installed product. */
	private ParcelableInstalledProduct installedProduct;
	
	/** The nfc adapter. */
	private NfcAdapter nfcAdapter;
	
	/** The nfc tag. */
	private String nfcTag;
	
	/** The beacon tag. */
	private ParcelableBeacon beaconTag;
	
	/** The pending intent. */
	private PendingIntent pendingIntent;
	
	/** The product category list. */
	private List<ParcelableProductCategory> productCategoryList;
	
	private long assetTypeId;
	
	private List<ParcelableIdName> typeList;
	
	private List<ParcelableIdName> customStatusList;
	
	private String typeSingularName;
	
	private String typePluralName;
	
	private boolean editAssetInWorkOrder = false;
	
	private boolean addNewAssetInDelivery = false;
	
	private String assetTagToAdd = null;
	
	/** The default filled forms of the asset. */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	
	/**
	 * Builds the screen title from the intent, loads the layout, reads every optional extra and
	 * then starts the data queries. Title precedence follows the order of the checks: the default
	 * add title, replaced by the add wording with the EXPENSE entity name when the application
	 * supplies one, then by the edit title when a product is passed, and finally by the add
	 * wording with typeSingular when that extra is present, even when editing.
	 */
	@Override
	public void createUI() {	
		//set the title
	    title = getResources().getString(R.string.add_installed_product_title);
	    String expenseSingular = ((MobiWorkAndroidApplication)getApplication()).getEntitySingular(MobiWorkEntityType.EXPENSE.getId());
	    if (expenseSingular != null && !expenseSingular.isEmpty()) {
	    	title = String.format(getResources().getString(R.string.icon_text_add_entity_singular), expenseSingular);
	    }
	    layoutId = R.layout.add_installed_product;
		
		try {
			// A layout failure is only logged; creation carries on with the rest of the setup.
			setContentView(layoutId);
		}
		catch (Throwable t) {
			Log.e("MobiDebug", " Error in creating activity ", t);
		}
		
		// Every extra is optional; a missing key leaves the field at its default (null, 0 or
		// false).
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("workOrder")) {
				workOrder = bundle.getParcelable("workOrder");
			}
			
			if (bundle.containsKey("customer")) {
				customer = bundle.getParcelable("customer");
			}
			
			if (bundle.containsKey("installedProduct")) {
				installedProduct = bundle.getParcelable("installedProduct");
				
				//set the title
			    title = getResources().getString(R.string.edit_installed_product_title);
			    
			    if (expenseSingular != null && !expenseSingular.isEmpty()) {
			    	title = String.format(getResources().getString(R.string.icon_text_edit_entity_singular), expenseSingular);
			    }
			}
			
			if (bundle.containsKey("beaconTag")) {
				beaconTag = bundle.getParcelable("beaconTag");
			}
			
			if (bundle.containsKey("nfcTag")) {
				nfcTag = bundle.getString("nfcTag");
			}
			
			if (bundle.containsKey("assetTypeId")) {
				assetTypeId = bundle.getLong("assetTypeId");
			}
			
			if (bundle.containsKey("typeSingular")) {
				typeSingularName = bundle.getString("typeSingular");
				if (typeSingularName != null) {
					title = String.format(getResources().getString(R.string.icon_text_add_entity_singular), typeSingularName);
				}
			}
			if (bundle.containsKey("editAssetInWorkOrder")) {
				editAssetInWorkOrder = bundle.getBoolean("editAssetInWorkOrder");
			}
			
			if (bundle.containsKey("typePlural")) {
				typePluralName = bundle.getString("typePlural");
			}
			
			if (bundle.containsKey("addNewAssetInDelivery")) {
				addNewAssetInDelivery = bundle.getBoolean("addNewAssetInDelivery");
			}
			
			if (bundle.containsKey("assetTagToAdd")) {
				assetTagToAdd = bundle.getString("assetTagToAdd");
			}
			
		}
		
		// The forms are requested only if the inherited workOrderForms list has not been loaded
		// yet.
		if (workOrderForms == null) {
			getEquipmentForms();
		}
		
		// These queries run asynchronously and their results can return in any order; each branch
		// of updateFields(BaseQueryResultsDTO) refreshes only its own part of the screen, which is
		// why the refresh helpers tolerate lists that are still null.
		getAddInstalledProductData();
		
		getAssetCategoryList();
		
		getAssetStatusList();
		getAssetTypeList();
		
		useNaturalOrientation = true;
		// Passes the inherited queryResult field through the same dispatcher the query results
		// use.
		updateFields(queryResult);
	}
	
	/**
	 * Requests the form definitions with formHolderType 6; the result sets workOrderForms and
	 * rebuilds the default forms, and a failed status shows a toast instead.
	 */
	public void getEquipmentForms() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		query.addAttribute("formHolderType", 6);
		BaseAsyncTask task = new BaseAsyncTask (this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(query);
	}
	
	/**
	 * Requests the asset types; a successful, non-empty result fills typeList and calls
	 * updateAssetType.
	 */
	public void getAssetTypeList() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ASSET_TYPE_LIST);
		BaseAsyncTask task = new BaseAsyncTask (this);
		task .setProcessError (false);
		task.setShowProgressDialog (false);
		task.execute(query);
	}
	
	/**
	 * Requests the custom statuses with customStatusType 14; a successful result fills
	 * customStatusList and calls updateCustomStatus.
	 */
	public void getAssetStatusList() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		query.addAttribute("customStatusType", 14);
		BaseAsyncTask task = new BaseAsyncTask (this);
		task .setProcessError (false);
		task.setShowProgressDialog (false);
		task.execute(query);
	}
	
	/**
	 * Requests the data for adding an installed product.
	 */
	private void getAddInstalledProductData()
	{
		// The request is sent only when a work order or customer exists, and the work order wins,
		// supplying its own customer's id. Unlike the list queries, this task keeps the task's
		// default error and progress-dialog handling.
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT_DATA);
		if (workOrder != null) {
			query.addAttribute("customerId", workOrder.getCustomer().getCustomerId());
			BaseAsyncTask task = new BaseAsyncTask (this);
			task.execute(query);
		}
		else if (customer != null) {
			query.addAttribute("customerId", customer.getCustomerId());
			BaseAsyncTask task = new BaseAsyncTask (this);
			task.execute(query);
		}
	}
	
	/**
	 * Adds the installed product.
	 *
	 * @param installedProduct the installed product
	 * @param workOrderId the work order id
	 */
	private void addInstalledProduct(ParcelableInstalledProduct installedProduct, long workOrderId)
	{
		// Sends the assembled product with a work order id; the save handler passes 0 when neither
		// a work order nor a customer is present. The reply comes back to
		// updateFields(BaseQueryResultsDTO).
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT);
		query.addAttribute("installedProduct", installedProduct);
		query.addAttribute("workOrderId", workOrderId);
		BaseAsyncTask task = new BaseAsyncTask (this);
		task.execute(query);
	}
	
	private void addCustomerInstalledProduct(ParcelableInstalledProduct installedProduct, long customerId)
	{
		// Same as addInstalledProduct but attaches the product to a customer by id, under its own
		// query type.
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_INSTALLED_PRODUCT);
		query.addAttribute("installedProduct", installedProduct);
		query.addAttribute("customerId", customerId);
		BaseAsyncTask task = new BaseAsyncTask (this);
		task.execute(query);
	}
	
	/**
	 * Sets the installed product spinner.
	 */
	private void setInstalledProductSpinner()
	{
		 // Lists an "add new" entry at position 0 (id 0) followed by one entry per existing
		 // product, labelled by name and serial number joined with no separator: name "Pump" and
		 // serial "A12" show as "PumpA12". When the list is null the spinner keeps whatever
		 // adapter it had.
		 String serialNumber = "", name = "";
		 if(installedProductList != null)
		 {
			 ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 
			 adapter.add(new AdapterItem(0, getResources().getString(R.string.add_new_installedProduct)));
			 if(installedProductList.size() >0)
			 {
				 for(ParcelableInstalledProduct installedProduct: installedProductList)
				 {
					 name = installedProduct.getName();
					 serialNumber = installedProduct.getSerialNumber();
					 adapter.add(new AdapterItem(installedProduct.getInstalledProductId(), name+serialNumber));
				 }
			 }
			 customerInstalledProductSpinner.setAdapter(adapter);
		 }
	}
	
	/**
	 * Dispatches each query result by its type: add replies navigate or report failure, list
	 * replies store their list and refresh the matching section, lookup replies go to the
	 * superclass, and anything else triggers a full updateFields() rebind.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT || queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_INSTALLED_PRODUCT)
		{
			// Both add queries return an ObjectQueryResultsDTO; a null object is the failure case
			// and only shows a toast.
			ParcelableInstalledProduct obj = (ParcelableInstalledProduct)((ObjectQueryResultsDTO)queryResult).getObj();
			
			if (obj != null) {
				// In the delivery flow the saved asset is handed back to the caller and this
				// screen closes; otherwise the new asset's screen opens and this activity stays on
				// the back stack.
				if (addNewAssetInDelivery) {
					Intent i = new Intent();
					i.putExtra("asset", obj);
					setResult(RESULT_OK, i);
					finish();
				} else {
					Intent intent = new Intent(AddInstalledProductActivity.this, InstalledProductActivity.class);
					intent.putExtra("installedProduct", obj);
		        	startActivity (intent);
				}
			}
			else {
				Toast.makeText(this, getResources().getString(R.string.add_installed_product_failed), Toast.LENGTH_LONG).show();
			}
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT_DATA)
		{
			AddInstalledProductQueryResultsDTO addInstalledProductQueryResultsDTO = (AddInstalledProductQueryResultsDTO)queryResult;
			// The existing products arrive before the full rebind so setInstalledProductSpinner
			// can list them during updateFields().
			installedProductList = addInstalledProductQueryResultsDTO.getInstalledProductList();
			updateFields();
			this.queryResult = queryResult;
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ASSET_CATEGORY_LIST) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listResultsdto = (ListQueryResultsDTO)queryResult;
				productCategoryList = listResultsdto.getList();
				
				// Passing 0 hides the sub-category rows until a category is picked in the freshly
				// built spinner.
				updateCategory();
				updateSubCategory(0);
			}
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			// The recipient list feeds the inherited customFieldUserList used by the forms, so the
			// forms are rebuilt once it is present.
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO)queryResult;
			customFieldUserList = listQueryResultsDTO.getList();
			if(customFieldUserList!=null)
			{
				this.updateDefaultForms();
			}
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ASSET_TYPE_LIST) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO)queryResult;
				typeList = (List<ParcelableIdName>)listQueryResultsDTO.getList();
				// updateAssetType is only called for a non-empty list; an empty or failed result
				// leaves the type row as it was.
				if(typeList!=null && typeList.size()>0)
				{
					this.updateAssetType();
				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO)queryResult;
				customStatusList = (List<ParcelableIdName>)listQueryResultsDTO.getList();
				
				// Called even for an empty list so the status row gets hidden in that case.
				this.updateCustomStatus();
			}
		}

		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO resultsDTO = (ListQueryResultsDTO)queryResult;
				workOrderForms = (ArrayList<ParcelableMobiForm>)resultsDTO.getList();
				if (workOrderForms != null) {
					this.updateDefaultForms();
				}
			} else {
				showToast(0, getResources().getString(R.string.get_customer_forms_failed));
			}
		}
		else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST || queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP)
		{
			// Multiple-choice search and field lookup results belong to the form fields handled by
			// the superclass.
			super.updateFields(queryResult);
		}
		else
		{
		this.updateFields();
		}
	}


	/**
	 * Binds every view, prefills it, rebuilds all spinners and listeners and recreates the footer.
	 * It runs again after the existing-products result and for unhandled result types, and each
	 * run re-applies the prefill, so text typed by the user can be replaced by the edited
	 * product's values or the tag values.
	 */
	@Override
	public void updateFields() {	
		// Country list used at the end to fill the country spinner of the address section.
		countryList = this.getCountryList();
		
		customerInstalledProductSpinner = (Spinner) findViewById(R.id.add_installed_product_spinner);
		customerInstalledProductSpinnerRow = (TableRow) findViewById(R.id.add_installed_product_spinner_row);
		 
		categorySpinner = (Spinner) findViewById(R.id.add_ip_category_spinner);
		subCategorySpinner = (Spinner) findViewById(R.id.add_ip_sub_category_spinner);
		serialNumber = (EditText) findViewById(R.id.add_serial_number);
		sku = (EditText) findViewById(R.id.add_ip_sku);
		model = (EditText) findViewById(R.id.add_ip_model);
		desc = (EditText) findViewById(R.id.add_ip_desc);
		name = (EditText) findViewById(R.id.add_ip_name);
		newCategoryNameRow = (TableRow) findViewById(R.id.add_category_name_row);
		newSubCategoryNameRow = (TableRow) findViewById(R.id.add_sub_category_name_row);
		newInstalledProductRow = (TableLayout) findViewById(R.id.add_new_row);
		newCategoryName = (EditText) findViewById(R.id.add_ip_category_name);
		newSubCategoryName = (EditText) findViewById(R.id.add_ip_sub_category_name);
		subCategoryRow = (TableRow) findViewById(R.id.add_sub_category_row);
		scanSerialNumber = (ImageView) findViewById(R.id.scan_product_serial_number);
		scanSku = (ImageView) findViewById(R.id.scan_product_sku);
		
		statusRow = (TableRow)findViewById(R.id.add_asset_status_row);
		statusTypeSpinner = (Spinner)findViewById(R.id.add_asset_status_spinner);
		
		typeRow = (TableRow)findViewById(R.id.add_asset_type_row);
		assetTypeSpinner = (Spinner)findViewById(R.id.add_asset_type_spinner);
		
		addressSpinner = (Spinner)findViewById(R.id.add_customer_location);
		locationSpinnerTable = (TableLayout)findViewById(R.id.wo_edit_location_table);
		geoCodeTable = (TableLayout)findViewById(R.id.wo_geo_code_table);
		
		newAddressTable 	= 	(TableLayout)findViewById(R.id.wo_add_new_location_table);
		address1Text		=	(EditText)findViewById(R.id.wo_add_address1);
		address2Text		=	(EditText)findViewById(R.id.wo_add_address2);
		cityText			=	(EditText)findViewById(R.id.wo_add_city);
		stateText			=	(EditText)findViewById(R.id.wo_add_state);
		zipText				=	(EditText)findViewById(R.id.wo_add_zip);
		countryText			=	(Spinner)findViewById(R.id.wo_add_country);
		addressNameText			=	(EditText)findViewById(R.id.wo_add_addressName);
		geoCodeSpinner 		= 	(Spinner)findViewById(R.id.geo_code_spinner);
		
		geoCodeRow			=	(TableRow)findViewById(R.id.wo_add_geo_code_row);
		geoCodeText			=	(EditText)findViewById(R.id.wo_add_geo_code);
		
		modelRow = (TableRow)findViewById(R.id.add_model_row);
		skuRow = (TableRow)findViewById(R.id.add_sku_number_row);
		categoryRow = (TableRow)findViewById(R.id.add_category_row);
		descRow = (TableRow)findViewById(R.id.add_desc_row);
		
		barcodeTagText = (EditText) findViewById(R.id.barcode_tag_text);
		assetTagText = (EditText) findViewById(R.id.asset_tag_text);
		beaconTagText = (EditText) findViewById(R.id.asset_beacon_tag_text);
		rfidTagText = (EditText) findViewById(R.id.rfid_tag_text);
		
		// A tag passed in by the caller prefills serial, asset tag and barcode; when a product is
		// being edited, its own values set further down replace them.
		if (assetTagToAdd != null && !assetTagToAdd.isEmpty()) {
			serialNumber.setText(assetTagToAdd);
			assetTagText.setText(assetTagToAdd);
			barcodeTagText.setText(assetTagToAdd);
		}
		MobiWorkAndroidApplication ma = (MobiWorkAndroidApplication)getApplication();
		// Country preselection starts at 1 unless the application has a positive default, and an
		// edited product's address country overrides both.
		long countryId = 1;
        if (ma.getDefaultCountryId() > 0) {
        	countryId = ma.getDefaultCountryId();
        }
        else {
        	countryId = 1;
        }
		
		setInstalledProductSpinner();
		
		updateCategory();
		updateAssetType();
		updateCustomStatus();
		
		 // The scan buttons start a scan with a request code; onActivityResult routes the result
		 // to the serial number or SKU field by that code.
		 scanSerialNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						scan(SCAN_SERIAL_NUMBER);
				}
		 }); 
		 
		 scanSku.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						scan(SCAN_SKU);
				}
		 });
		
		//Update fields from input parameter 
		if(installedProduct != null)
		{
			// Editing: every field starts from the stored product. When it has an address the geo
			// code row is shown, and a valid position is written as "latitude,longitude", for
			// example "12.5,-3.25", the same comma format the save handler splits.
			name.setText(installedProduct.getName());
			desc.setText(installedProduct.getDescription());
			model.setText(installedProduct.getModelNumber());
			serialNumber.setText(installedProduct.getSerialNumber());
			sku.setText(installedProduct.getSku());
		
			rfidTagText.setText(installedProduct.getRfidTag());
			beaconTagText.setText(installedProduct.getBeaconTag());
			barcodeTagText.setText(installedProduct.getBarcodeTag());
			assetTagText.setText(installedProduct.getAssetTag());
			
			if (installedProduct.getCurrentAddress() != null) {
				address1Text.setText(installedProduct.getCurrentAddress().getAddress1());
				address2Text.setText(installedProduct.getCurrentAddress().getAddress2());
				cityText.setText(installedProduct.getCurrentAddress().getCity());
				stateText.setText(installedProduct.getCurrentAddress().getState());
				zipText.setText(installedProduct.getCurrentAddress().getZipCode());
				addressNameText.setText(installedProduct.getCurrentAddress().getName());
				countryId = installedProduct.getCurrentAddress().getCountryId();
				geoCodeRow.setVisibility(View.VISIBLE);
				if (installedProduct.getCurrentAddress().isValidLatLong()) {
					geoCodeText.setText(String.valueOf(installedProduct.getCurrentAddress().getLatitude()) + "," + String.valueOf(installedProduct.getCurrentAddress().getLongitude()));
				}
			} else {
				geoCodeRow.setVisibility(View.GONE);
			}
		}
		else
		{
			// New product: a beacon tag fills both the beacon field and the serial number, and an
			// NFC tag passed in the intent then takes over the serial number when both are
			// present.
			if(beaconTag != null)
			{
				beaconTagText.setText(beaconTag.getTagId());
				serialNumber.setText(beaconTag.getTagId());
			}
			if (nfcTag!= null && !nfcTag.isEmpty())
			{
				serialNumber.setText(nfcTag);
			}
		}
		
		// Every rebind returns the spinner to "add new"; the listener shows the new-product fields
		// only for position 0 and hides them for an existing product.
		customerInstalledProductSpinner.setSelection(0);
		customerInstalledProductSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
            {
            	if(pos == 0)
            	{
            		newInstalledProductRow.setVisibility(View.VISIBLE);
            	}
            	else
            	{
            		newInstalledProductRow.setVisibility(View.GONE);
            	}
            }
            public void onNothingSelected(AdapterView<?> parent) 
            {
                //Do nothing.
            }
        });
		
		// Picking an existing product only makes sense with a customer or work order, which are
		// also the only cases in which the existing-products list is requested.
		if (customer == null && workOrder == null) {
			customerInstalledProductSpinnerRow.setVisibility(View.GONE);
		} else {
			customerInstalledProductSpinnerRow.setVisibility(View.VISIBLE);
		}
		
		// When editing an asset inside a work order the location section is hidden, and the save
		// handler leaves the address untouched to match.
		if (editAssetInWorkOrder == true)
		{
			locationSpinnerTable.setVisibility(View.GONE);
			newAddressTable.setVisibility(View.GONE);
			geoCodeTable.setVisibility(View.GONE);
		}
		else {

			locationSpinnerTable.setVisibility(View.VISIBLE);
			newAddressTable.setVisibility(View.VISIBLE);
			geoCodeTable.setVisibility(View.VISIBLE);
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(AddInstalledProductActivity.this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// Address mode ids: 0 is a street address and 1 is geocode only; the save handler
			// reads these ids, which equal the spinner positions here. Selecting position 0 shows
			// the street-address table and 1 hides it.
			adapter.add(new AdapterItem(0, getResources().getString(R.string.street_address)));
			adapter.add(new AdapterItem(1, getResources().getString(R.string.geocode_only_address)));
			
			addressSpinner.setAdapter(adapter);
			
			addressSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
				{
					if(pos ==0)
					{
						newAddressTable.setVisibility(View.VISIBLE);
					} else {
						newAddressTable.setVisibility(View.GONE);
					}
				}
				public void onNothingSelected(AdapterView<?> parent) 
				{
					//Do nothing.
				}
			});
			
			ArrayAdapter<AdapterItem> geoAdapter = new ArrayAdapter<AdapterItem>(AddInstalledProductActivity.this, android.R.layout.simple_spinner_item);
			geoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// Geo code source ids: 0 uses the device position, 1 takes a typed latitude/longitude
			// and 2 geocodes from the street address; only choice 1 needs the text row, so only it
			// shows it.
			geoAdapter.add(new AdapterItem(0, getResources().getString(R.string.current_device_latlong)));
			geoAdapter.add(new AdapterItem(1, getResources().getString(R.string.enter_lat_long)));
			geoAdapter.add(new AdapterItem(2, getResources().getString(R.string.geocode_from_address)));
			
			geoCodeSpinner.setAdapter(geoAdapter);
			
			geoCodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
				{
					if(pos ==0)
					{
						geoCodeRow.setVisibility(View.GONE);
					} else if(pos == 1) {
						geoCodeRow.setVisibility(View.VISIBLE);
					} else {
						geoCodeRow.setVisibility(View.GONE);
					}
				}
				public void onNothingSelected(AdapterView<?> parent) 
				{
					//Do nothing.
				}
			});
			
			// Initial choices follow the stored address: none gives device position with geocode
			// only, a valid street address gives geocode-from-address with street mode, and valid
			// coordinates alone give typed coordinates with geocode only. An address that is
			// neither keeps whatever selection the new adapters start with.
			if (installedProduct == null || installedProduct.getCurrentAddress() == null ) {
				addressSpinner.setVisibility(View.VISIBLE);
				geoCodeSpinner.setSelection(0);
				addressSpinner.setSelection(1);
			} else if (installedProduct.getCurrentAddress().isValidAddress()) {
				addressSpinner.setVisibility(View.VISIBLE);
				geoCodeSpinner.setSelection(2);
				addressSpinner.setSelection(0);
			} else if (installedProduct.getCurrentAddress().isValidLatLong()) {
				addressSpinner.setVisibility(View.VISIBLE);
				geoCodeSpinner.setSelection(1);
				addressSpinner.setSelection(1);
			}
			
			// Fills the country spinner and preselects countryId as worked out above.
			this.updateCountryListSpinner(countryText, countryId, countryList);
		}

		 int i =0;
		 footerItems = new FooterItem[3];
		 // The main button reads Save when a product is being edited and Add otherwise; its click
		 // handler is the same in both cases.
		 int buttonNameId = R.string.icon_text_add;
		 if(installedProduct != null){
			 buttonNameId = R.string.icon_text_save;
		 }
		 footerItems[i++] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, 
	        		OnClickListenerUtil.createBackViewOnClickListener(this));
		 // Save flow: link an existing product if one is picked, otherwise copy every field from
		 // the form, validate the default forms, build the address and send the product to the
		 // work order, the customer or neither.
		 footerItems[i++] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), PrivateLabelConstantsBO.ADD.getName(), buttonNameId, new OnClickListener() {
	        	
				@Override
				public void onClick(View arg0) {
					// When editing, the object starts from the edited product's data via
					// convertToDTO, so values this form never shows are sent along too.
					ParcelableInstalledProduct parcelableInstalledProduct = new ParcelableInstalledProduct();
					if(installedProduct != null)
					{
						parcelableInstalledProduct = new ParcelableInstalledProduct(installedProduct.convertToDTO());
					}
					
					AdapterItem targetInstalledProduct = (AdapterItem)customerInstalledProductSpinner.getSelectedItem();
					boolean validInstalledProductSelected = false;
					// A positive id means an existing product was picked in the spinner; only its
					// id is set and the form fields below are skipped.
					if (targetInstalledProduct != null && targetInstalledProduct.getId() > 0)
					{
						parcelableInstalledProduct.setInstalledProductId(targetInstalledProduct.getId());
						validInstalledProductSelected = true;
					}
					
					if (!validInstalledProductSelected) {
						if(installedProduct!= null)
						{
							// Keeping the edited product's id makes the add query carry the
							// existing id rather than 0.
							parcelableInstalledProduct.setInstalledProductId(installedProduct.getInstalledProductId());
						}
						parcelableInstalledProduct.setSerialNumber(serialNumber.getText().toString());		
						parcelableInstalledProduct.setModelNumber(model.getText().toString());
						parcelableInstalledProduct.setName(name.getText().toString());
						parcelableInstalledProduct.setDescription(desc.getText().toString());
						parcelableInstalledProduct.setSku(sku.getText().toString());
						parcelableInstalledProduct.setRfidTag(rfidTagText.getText().toString());
						
						parcelableInstalledProduct.setAssetTag(assetTagText.getText().toString());
						parcelableInstalledProduct.setBarcodeTag(barcodeTagText.getText().toString());
						parcelableInstalledProduct.setBeaconTag(beaconTagText.getText().toString());
						
						// A type fixed by the intent wins over the spinner, which updateAssetType
						// hides in that case.
						if (assetTypeId > 0) {
							parcelableInstalledProduct.setTypeId(assetTypeId);
							parcelableInstalledProduct.setType(typeSingularName);
						}
						else {
							AdapterItem assetType = (AdapterItem)assetTypeSpinner.getSelectedItem();
							if (assetType != null) {
								parcelableInstalledProduct.setTypeId(assetType.getId());
								parcelableInstalledProduct.setType(assetType.getName());
							}
						}
						
						AdapterItem assetStatusType = (AdapterItem)statusTypeSpinner.getSelectedItem();
						if (assetStatusType != null) {
							parcelableInstalledProduct.setStatusId(assetStatusType.getId());
							parcelableInstalledProduct.setStatus(assetStatusType.getName());
						}
						
						// The ids can be the sentinels 0 (none) or -1 (new); the typed category
						// and sub-category names are always sent alongside, and only the -1 case
						// calls for them.
						AdapterItem type = (AdapterItem)categorySpinner.getSelectedItem();
						if (type != null) 
						{
							parcelableInstalledProduct.setCategoryId(type.getId());
						}
						type = (AdapterItem)subCategorySpinner.getSelectedItem();
						if (type != null) 
						{
							parcelableInstalledProduct.setSubCategoryId(type.getId());
						}
						parcelableInstalledProduct.setCategoryName(newCategoryName.getText().toString());
						parcelableInstalledProduct.setSubCategoryName(newSubCategoryName.getText().toString());
						
						// Validates and collects the default forms built by updateDefaultForms; a
						// non-empty message later stops the save and is shown as error 24 instead.
						String incompleteFormsMessage = saveForms(defaultFilledFormList);
						
						// When editing, the product's existing address object is reused, so fields
						// not set below keep their stored values; otherwise a blank address is
						// used.
						ParcelableAddress address = null;
						if (installedProduct != null) {
							if (installedProduct.getCurrentAddress() != null) {
								address = installedProduct.getCurrentAddress();
							} else {
								address = new ParcelableAddress();
							}
						} else {
							address = new ParcelableAddress();
						}
						
						//The address is left unchanged when editing an asset in a work order
						if (!editAssetInWorkOrder) {
							long addressSelectionId = 0;
							AdapterItem addressItem = (AdapterItem)addressSpinner.getSelectedItem();
					        if(addressItem != null)
					        {
					        	addressSelectionId = addressItem.getId();
					        }
					        
							long locationChoiceId = 0;
				            AdapterItem itemGeo = (AdapterItem)geoCodeSpinner.getSelectedItem();
				            if (itemGeo != null) {
				            	locationChoiceId = itemGeo.getId();
				            }
				            
				            // The geo source id decides how the position is filled: 0 sets the
				            // device-position flag, 1 parses the typed text and 2 zeroes the
				            // coordinates for geocoding from the address.
				            if (locationChoiceId == 0) {
				            	//Use current device location
				            	address.setUseCurrentLocation(true);
				            } else if (locationChoiceId == 1) {
				            	//Enter lat, long manually
				            	address.setUseCurrentLocation(false);
				            	String latLong = geoCodeText.getText().toString();
				            	boolean bSetLatLongSpecific = true;
				            	Log.w("EditCustomer","Setting Specific latitude/longitude " + latLong);
				            	if (latLong != null) {
				            		// Exactly two comma-separated parts are needed: "40.7,-74.0"
				            		// gives 40.7 and -74.0, while "40.7" or "1,2,3" fall through
				            		// to 0,0. A part that StringUtil.getDoubleValue cannot parse
				            		// becomes 0.
				            		String[] locArr = latLong.split(",");
				            		Log.w("EditCustomer","Setting Specific latitude/longitude " + locArr.length);
				            		if (locArr != null && locArr.length == 2) {
				            			double latitude = StringUtil.getDoubleValue(locArr[0], 0);
				            			double longitude = StringUtil.getDoubleValue(locArr[1], 0);
				            			
				            			address.setLatitude(latitude);
				            			address.setLongitude(longitude);
				            			Log.w("EditCustomer","Setting Specific latitude/longitude " + address.getLatitude() + "," + address.getLongitude());
				            		} else {
				            			bSetLatLongSpecific = false;
				            		}
				            	} else {
				            		bSetLatLongSpecific = false;
				            	}
				            	
				            	if (!bSetLatLongSpecific) {
				            		if (addressSelectionId == 1) {
				            			getResources().getString(R.string.add_customer_enter_proper_latitude_longitude);
				            		}
				            		address.setLatitude(0);
				            		address.setLongitude(0);
				            	}
				            } else if (locationChoiceId == 2) {
				            	//Geocode from the address
				            	if (addressSelectionId == 1) {
				            		getResources().getString(R.string.add_customer_cannot_select_geo_code);
				            	}
				            	address.setUseCurrentLocation(false);
				            	address.setLatitude(0);
				            	address.setLongitude(0);
				            }
				            
				            // Street mode copies every address field and the selected country from
				            // the form; geocode-only mode blanks them and sets country id 0,
				            // leaving only the coordinates.
				            if (addressSelectionId != 1) {
								address.setAddress1(address1Text.getText().toString());
								address.setAddress2(address2Text.getText().toString());
								address.setCity(cityText.getText().toString());
								address.setState(stateText.getText().toString());
								address.setZipCode(zipText.getText().toString());
								if(countryText.getSelectedItem() != null)
								{
									address.setCountryId(((AdapterItem)countryText.getSelectedItem()).getId());
								}
								address.setName(addressNameText.getText().toString());
							} else {
								address.setAddress1("");
								address.setAddress2("");
								address.setCity("");
								address.setState("");
								address.setZipCode("");
								address.setCountryId(0);
								address.setName("");
							}
						}
						// The address is attached in every case; in the work-order edit case it is
						// the stored address, unchanged.
						parcelableInstalledProduct.setCurrentAddress(address);
						if(incompleteFormsMessage != null && !incompleteFormsMessage.isEmpty())
						{
							BaseQueryResultsDTO queryResult = new BaseQueryResultsDTO();
							queryResult.setErrorCode(24);
							queryResult.setErrorDetails(incompleteFormsMessage.toString());
							showError(queryResult);
						}
						else
						{
							parcelableInstalledProduct.setDefaultFilledFormList(defaultFilledFormList);
							// Target precedence: the work order, then the customer, then a
							// standalone add with work order id 0.
							if (workOrder != null) {
								addInstalledProduct(parcelableInstalledProduct, workOrder.getWorkOrderId());
							} else if (customer !=null) {
								addCustomerInstalledProduct(parcelableInstalledProduct, customer.getCustomerId());
							} else {
								addInstalledProduct(parcelableInstalledProduct, 0);
							}
							
						}
					}
					else {
						// With an existing product picked, a request is sent only for a work order
						// or customer; with neither, pressing the button does nothing.
						if (workOrder != null) {
							addInstalledProduct(parcelableInstalledProduct, workOrder.getWorkOrderId());
						} else if (customer !=null) {
							addCustomerInstalledProduct(parcelableInstalledProduct, customer.getCustomerId());
						}
					}
				}
	    });
	    
		    // Builds the footer from footerItems, so it must come after the items are set.
		    createFooter();
	}
	

	/** The request code for scanning the serial number. */
	public static int SCAN_SERIAL_NUMBER = 1981;
	
	/** The request code for scanning the sku. */
	public static int SCAN_SKU = 1982;
	
	/** The country list. */
	private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
	
	/** The new address table. */
	private TableLayout newAddressTable;
	
	/** The address1 text. */
	private EditText address1Text;
	
	/** The address2 text. */
	private EditText address2Text;
	
	/** The city text. */
	private EditText cityText;
	
	/** The state text. */
	private EditText stateText;
	
	/** The zip text. */
	private EditText zipText;
	
	/** The country text. */
	private Spinner countryText;
	
	/** The address name text. */
	private EditText addressNameText;
	
	/** The geo code spinner. */
	private Spinner geoCodeSpinner;
	
	/** The geo code row. */
	private TableRow geoCodeRow;
	
	/** The geo code text. */
	private EditText geoCodeText;
	
	/** The model row. */
	private TableRow modelRow;
	
	/** The sku row. */
	private TableRow skuRow;
	
	/** The category row. */
	private TableRow categoryRow;
	
	/** The desc row. */
	private TableRow descRow;
	
	/**
	 * Paired with onResume: foreground dispatch must be disabled while the activity is paused.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if(nfcAdapter != null)
		{
			Log.d("MobiDebug", "disabling the nfcAdapter.foregroundDispatch");
			nfcAdapter.disableForegroundDispatch(this);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// getDefaultAdapter returns null on devices without NFC, which skips dispatch setup
		// entirely.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		
		if(nfcAdapter != null) 
		{
			// The PendingIntent targets this same activity with SINGLE_TOP, so a discovered tag is
			// delivered to onNewIntent of the running instance instead of starting a new one.
			pendingIntent = PendingIntent.getActivity(
					this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			 Log.d("MobiDebug", "enabling the nfcAdapter.foregroundDispatch");
			 // Null filters and tech lists act as a wildcard, so every tag arrives as
			 // ACTION_TAG_DISCOVERED, the action onNewIntent checks.
			 nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		}
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if(intent != null)
		{
			if(NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()))
			{
				Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				
				if(tag != null)
				{
					// Only tags that support NDEF reach the text update: for any other tag
					// Ndef.get returns null, the connect call throws, and the empty catch leaves
					// the serial number unchanged.
					Ndef ndef = Ndef.get(tag);
					try
					{
						ndef.connect();
						
						byte[] tag_id = tag.getId();
						// The tag's hardware id, rendered as a hex string by StringUtil.bin2hex,
						// becomes the serial number; an empty result leaves the field as it was.
						String tag_str = StringUtil.bin2hex(tag_id);
						
						if(tag_str != null && tag_str.length() > 0)
						{
							serialNumber.setText(tag_str);
						}
						
						ndef.close();
					}
					catch(Throwable t)
					{
						
					}
				}
			}
		}
	}
	
	/**
	 * Routes scanner results by request code: SCAN_SERIAL_NUMBER fills the serial field and
	 * SCAN_SKU fills the SKU field from the "SCAN_RESULT" extra. Empty results, cancellations and
	 * any other result code all show the same no-result toast; other request codes go to the
	 * superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		MobiWorkAndroidApplication ma = (MobiWorkAndroidApplication)getApplication();
		if (requestCode == SCAN_SERIAL_NUMBER) 
		{
			if (resultCode == RESULT_OK) 
			{
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				
				// Handle successful scan
				if(contents != null && contents.length() > 0)
				{
					serialNumber.setText(contents);
				}
				else
				{
					Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();
				}
			} 
			else if (resultCode == RESULT_CANCELED) 
			{
				// Handle cancel
				Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Handle scan error
				Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();
			}
		}
		else if(requestCode == SCAN_SKU)
		{
			if (resultCode == RESULT_OK) {
		        String contents = intent.getStringExtra("SCAN_RESULT");
		        String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
		        
		        // Handle successful scan
		        if(contents != null && contents.length() > 0)
				{
		        	sku.setText(contents);
				}
		        else
				{
					Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();
				}
		    } else if (resultCode == RESULT_CANCELED) {
		        // Handle cancel
		    	Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();
		    }
			else
			{
		    	// Handle scan error
		    	Toast.makeText(this, getResources().getString(R.string.no_scan_result), Toast.LENGTH_SHORT).show();
			}
		}
		else 
		{
    	    super.onActivityResult(requestCode, resultCode, intent);
    	}
	}
	
	/**
	 * Rebuilds the default forms shown for a standalone asset. It selects forms flagged as default
	 * whose holderRefId is 0 (any type) or equals the chosen asset type, reusing the product's
	 * stored filled form when the form ids match. For type 5 and forms with holder ids 0, 5 and 8,
	 * the first two are shown.
	 */
	public void updateDefaultForms() {
		// Cleared first so the early returns below leave an empty list, which is what the save
		// handler then validates and sends.
		defaultFilledFormList.clear();
		
		//Default forms are only shown when the asset is not tied to a work order or customer
		if (customer != null || workOrder != null) {
			return;
		}
		
		customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout == null) {
			return;
		}
		
		// Removing the old views first keeps repeated calls, one per type change or arriving list,
		// from stacking duplicate forms.
		customPropertiesTableLayout.removeAllViews();
		generateFormAndFieldMaps();
		
		// The spinner's selection wins when types were loaded and it has a selected item;
		// otherwise the type fixed by the intent is used, which is also the case when
		// updateAssetType hid the spinner.
		long defaultAssetTypeId = assetTypeId;
		if (typeList != null && typeList.size() > 0) {
			AdapterItem selectedAssetType = (AdapterItem)assetTypeSpinner.getSelectedItem();
			if (selectedAssetType != null) {
				defaultAssetTypeId = selectedAssetType.getId();
			}
		}
		
		if(workOrderForms != null) {
			for(ParcelableMobiForm form:workOrderForms) {
				Log.e("MobiDebug", "form id found for default forms " + form.getId() + " " + form.isDefaultFlag() + " " + form.getHolderRefId());
				if(form.isDefaultFlag() && (form.getHolderRefId() == 0 || form.getHolderRefId() == defaultAssetTypeId)) {
					ParcelableFilledForm filledForm = form.createEmptyFilledForm();
					if(installedProduct !=null && installedProduct.getDefaultFilledFormList() != null) {
						// If several stored forms share the form id, the last one in the list is
						// the one shown.
						for(ParcelableFilledForm defaultForm:installedProduct.getDefaultFilledFormList()) {
							if(defaultForm.getFormId() == form.getId()){
								filledForm = defaultForm;
							}
						}
					}
					defaultFilledFormList.add(filledForm);
					createForm(filledForm, customPropertiesTableLayout, "", this);
				}
			}
		}
	}
}
