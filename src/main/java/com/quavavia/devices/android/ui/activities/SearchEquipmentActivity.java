/*
 * Lets the user find assets (installed products) by typed text, advanced fields, QR scan, NFC tag
 * or RFID tags, shows the matches in a list, and sends a chosen asset on to viewing, beacon
 * linking, return to the caller, or a check-in/out entity action. Every lookup builds a
 * BaseQueryRequestDTO and runs it on a BaseAsyncTask bound to this activity, and each reply comes
 * back through updateFields(BaseQueryResultsDTO), which branches on the query type to redraw the
 * list or open the next screen. createUI reads the intent extras and picks the first search, and
 * onActivityResult handles scanner, add, RFID, form and asset-view results. The check-in flow
 * keeps its state in assetCheckinMode, entityActionUpdate, entityActionId and entityAction across
 * those callbacks, and NFC foreground dispatch is on only between onResume and onPause.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBeacon;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRfidTag;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SearchEquipmentActivity extends FormEditBaseActivity {
	/**
	 * Request codes handed to scan, goToRfidReader or startActivityForResult and matched in
	 * onActivityResult to tell which screen is returning; each must stay distinct from the others.
	 */
	private static final int QR_CODE_REQUESTCODE = 2131;
	private static final int VIEW_EQUIPMENT_REQUESTCODE = 2132;
	private static final int ADD_EQUIPMENT_REQUESTCODE = 2133;
	private static final int ADD_ASSET_REQUESTCODE = 2134;
	private static final int CHECK_INOUT_ENTITY_ACTION = 2135;
	private static final int SCAN_RFID = 2136;
	private EditText searchText;
	private EditText scanText;
	private ImageView scanButton;
	private ImageView searchButton;
	private ImageView advancedSearchImage;
	private ImageView assetListView;
	private LinearLayout addProductLayout;
	private LinearLayout advancedSearchProductLayout;
	private LinearLayout searchProductLayout;
	private LinearLayout addButtonLayout;
	private Button addButton;
	private ListView listView = null;
	private ListAdapter adapter;
	private ParcelableCustomer customer;
	private ParcelableCustomer assetCustomer;
	private ParcelableWorkOrder workOrder;
	private ParcelableInstalledProduct currentEquipment = null;
	/**
	 * The list currently shown; it is filled from the extras, the application's cached list, or
	 * each list query result, and both the adapter and getProductByID read it.
	 */
	List<ParcelableInstalledProduct> equipmentList = null;
	/**
	 * Given the server address and SSL flag in createUI and passed to the list adapter for asset
	 * images; onDestroy sets it to null.
	 */
	protected DrawableManager drawableManager = new DrawableManager();
	private Spinner categorySpinner;
	/**
	 * Filled only by a successful asset-category query; both spinners and getSubCategories read
	 * it.
	 */
	private List<ParcelableProductCategory> productCategoryList;

	private Spinner subCategorySpinner;
	private ParcelableBeacon beacon;

	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	/**
	 * Tag id from the extras or the last tag read in onNewIntent; passed to the add screen when an
	 * NFC search finds nothing.
	 */
	private String nfcTag;

	/**
	 * A value of 2 makes createUI open the QR scanner at once; any other value goes through the
	 * preset, cached or server list path.
	 */
	private int searchMode = 1;
	private boolean assetFieldFlag = false; //Use an asset field to get the asset
	/**
	 * When non-empty, a list query with exactly one match opens that asset directly and one with
	 * no match opens the add screen; the search button clears it.
	 */
	private String actionItemScanContent = null;
	/**
	 * Criteria of the last list search, reused to refresh the list after an asset is added.
	 */
	private ParcelableEquipmentSearch assetSearch;
	/**
	 * Holds the entity action being built during check-in mode; each asset picked in that mode
	 * adds its id to its entity id list.
	 */
	private ParcelableEntityActionUpdate entityActionUpdate;
	/**
	 * Non-null only while the confirmation dialog is open, so confirmStopMultipleCheckin will not
	 * stack a second dialog.
	 */
	private AlertDialog confirmDialog = null;
	private boolean assetCheckinMode = false;

	/**
	 * 0 means no type filter; a positive value filters the cached list in createUI and is put on
	 * every search request.
	 */
	private long assetTypeId = 0;
	private String assetNameSingular;
	private String assetNamePlural;

	private EntityActionDTO entityAction;

	/**
	 * Set from the asset view's result; it must be above 0 before the confirmation dialog or a
	 * form-driven update is attempted.
	 */
	private long entityActionId;

	/**
	 * Only delegates; the list is registered for context menus in updateFields().
	 */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

    }
		
	@Override
	public void createUI() {
        // layoutId and title are set before setContentView; the title falls back to a string
        // resource, is replaced by the application's plural asset name when non-empty, and later
        // by a typePlural extra.
        layoutId = R.layout.search_equipment;
        title = getResources().getString(R.string.asset_list_title);
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();

        assetNamePlural = application.getEntityPlural(MobiWorkEntityType.ASSET.getId());
        if(assetNamePlural != null && !assetNamePlural.isEmpty()){
            title = assetNamePlural;
        }

        setContentView(layoutId);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
			// customer and assetCustomer are read exclusively: with both keys present only
			// customer is set. customer is forwarded to asset screens, while assetCustomer scopes
			// the search in searchCustomerEquipmentList.
			if(extras.containsKey("customer")){

				customer = extras.getParcelable("customer");
			}else if(extras.containsKey("assetCustomer")){

				assetCustomer = extras.getParcelable("assetCustomer");
			}

			if(extras.containsKey("workOrder")){
				workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
			}
			if(extras.containsKey("searchMode")){
				searchMode = extras.getInt("searchMode");
			}
			if(extras.containsKey("assetFieldFlag")){
				assetFieldFlag  = extras.getBoolean("assetFieldFlag");
			}
			if(extras.containsKey("beaconTag")){
				beacon = extras.getParcelable("beaconTag");
			}
			if(extras.containsKey("scanContent")){
				actionItemScanContent = extras.getString("scanContent");
			}
			if(extras.containsKey("assetList")){
				equipmentList = extras.getParcelableArrayList("assetList");
			}
			if(extras.containsKey("assetTypeId")){
				assetTypeId = extras.getLong("assetTypeId");
				// The type names are read only when an assetTypeId extra is present; they are
				// forwarded to the add and asset-list screens.
				if(extras.containsKey("typeSingular")){
					assetNameSingular = extras.getString("typeSingular");
				}
				if(extras.containsKey("typePlural")){
					assetNamePlural = extras.getString("typePlural");
					if(assetNamePlural != null && !assetNamePlural.isEmpty()){
						title = assetNamePlural;
					}
				}
			}
			if(extras.containsKey("nfcTag")){
				nfcTag = extras.getString("nfcTag");
			}
        }
        
        useNaturalOrientation = true;
        // Choice of first action, in priority order: an NFC tag starts an NFC search; a non-empty
        // preset assetList shows as is with no query; searchMode 2 opens the scanner; otherwise
        // the cache or a server search supplies the list.
        if(nfcTag != null && !nfcTag.isEmpty()){
			searchNfcEquipment(nfcTag);
		}else if(equipmentList == null || equipmentList.size() <= 0){
			//Check if the application already has the asset list for this work order
			if(searchMode == 2){
				scan(QR_CODE_REQUESTCODE);
			}else {
				if(application.getAssetList() != null){
					// Example: with assetTypeId 5 and a cached list of types 5, 5 and 7,
					// equipmentList becomes the two type-5 assets; with assetTypeId 0 the cache is
					// used whole.
					if(assetTypeId > 0){
						List<ParcelableInstalledProduct> assetList = new ArrayList<ParcelableInstalledProduct> ();
						for(ParcelableInstalledProduct asset: application.getAssetList()){
							if(asset.getTypeId() == assetTypeId){
								assetList.add(asset);
							}
						}
						equipmentList = assetList;
					}else
						equipmentList = application.getAssetList();
				}
				// A non-empty cached list is shown directly unless assetCustomer is set, in which
				// case a customer-scoped server search replaces it when it returns.
				if((equipmentList != null) && equipmentList.size() > 0){
					if(assetCustomer != null){
						searchCustomerEquipmentList("");
					}
				}else if((actionItemScanContent != null) && !actionItemScanContent.isEmpty()){
					searchEquipmentList(actionItemScanContent);
				}else{
					searchCustomerEquipmentList("");
				}
			}
		}
		// The category list is requested on every start; the spinners are filled only when it
		// returns, or when the advanced panel opens after that.
		getAssetCategoryList();
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);
        // Sends the inherited queryResult through the same dispatcher the async replies use; a
        // type without its own branch falls to updateFields(), which binds the views and
        // listeners.
        updateFields(queryResult);
	}
	
	
	/**
	 * Searches by description and assetTypeId, scoped to the asset customer when one is set.
	 */
	private void searchCustomerEquipmentList(String searchStr){		
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO reqDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		// A fresh criteria object replaces assetSearch so an add-then-refresh later repeats this
		// search; without assetCustomer the request matches searchEquipmentList(String).
		assetSearch = new ParcelableEquipmentSearch();
		assetSearch.setDesc(searchStr);
		assetSearch.setAssetTypeId(assetTypeId);
		if(assetCustomer != null) {
			assetSearch.setCustomerId(assetCustomer.getCustomerId());
		}
		reqDTO.addAttribute("searchEquipment", assetSearch);
        task.execute(new BaseQueryRequestDTO[]{reqDTO});
	}
	
	/**
	 * Same list query without customer scope; used by the search button, scanner and RFID results,
	 * createUI's scan content and the refresh after an entity action update.
	 */
	private void searchEquipmentList(String searchStr){		
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO reqDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		assetSearch = new ParcelableEquipmentSearch();
		assetSearch.setDesc(searchStr);
		assetSearch.setAssetTypeId(assetTypeId);
		reqDTO.addAttribute("searchEquipment", assetSearch);
        task.execute(new BaseQueryRequestDTO[]{reqDTO});
	}
	
	/**
	 * The tag id goes in the description field under the NFC query type, so the reply opens one
	 * asset or the add screen instead of listing; nfcTag is stored for that add screen.
	 */
	private void searchNfcEquipment(String nfcTag){		
		BaseAsyncTask task = new BaseAsyncTask(this);
		this.nfcTag = nfcTag;

		BaseQueryRequestDTO reqDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_NFC_LIST);
		assetSearch = new ParcelableEquipmentSearch();
		assetSearch.setDesc(nfcTag);
		assetSearch.setAssetTypeId(assetTypeId);
		reqDTO.addAttribute("searchEquipment", assetSearch);
        task.execute(new BaseQueryRequestDTO[]{reqDTO});
	}
	
	/**
	 * Sends currentEquipment with the remove flag and customer id; when this query returns,
	 * updateFields simply finishes the activity.
	 */
	private void updateEquipment(boolean removeFlag, long customerId){		
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO reqDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_INSTALLED_PRODUCT_STATUS);
		reqDTO.addAttribute("installedProduct", currentEquipment);
		reqDTO.addAttribute("removeFlag", removeFlag);
		reqDTO.addAttribute("customerId", customerId);
        task.execute(new BaseQueryRequestDTO[]{reqDTO});
	}

	/**
	 * The caller's object becomes assetSearch and gets assetTypeId written into it, so advanced
	 * searches and post-add refreshes keep the type filter.
	 */
	private void searchEquipmentList(ParcelableEquipmentSearch search){		
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO reqDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		assetSearch = search;
		assetSearch.setAssetTypeId(assetTypeId);
		reqDTO.addAttribute("searchEquipment", assetSearch);
        task.execute(new BaseQueryRequestDTO[]{reqDTO});
	}


	@Override
	public void updateFields(BaseQueryResultsDTO _queryResult) {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
		// List results replace queryResult and equipmentList before branching on the match count.
		if(_queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST){
			queryResult = _queryResult;
			equipmentList = ((ListQueryResultsDTO<ParcelableInstalledProduct>)queryResult).getList();
			if(equipmentList != null && equipmentList.size() != 0){
				// Example: a QR scan whose text matches exactly one asset opens that asset (or, in
				// check-in mode, adds its id and asks for confirmation) instead of showing a
				// one-row list; assetSearch is reset so a later refresh does not repeat the
				// scanned text.
				if(equipmentList.size() == 1 && actionItemScanContent != null && actionItemScanContent.length() > 0){
					assetSearch = new ParcelableEquipmentSearch();
					currentEquipment = equipmentList.get(0);
					if(assetCheckinMode && entityActionUpdate != null){
						entityActionUpdate.getEntityIdList().add(currentEquipment.getInstalledProductId());
						confirmStopMultipleCheckin();
					}else {
						Intent assetIntent = new Intent(SearchEquipmentActivity.this, InstalledProductActivity.class);
						assetIntent.putExtra("customer", customer);
						assetIntent.putExtra("workOrder", workOrder);
						assetIntent.putExtra("installedProduct", currentEquipment);
						startActivityForResult(assetIntent, VIEW_EQUIPMENT_REQUESTCODE);
					}
				}else{
					// updateFields() must run first: it looks up searchProductLayout and the other
					// layouts that the next lines use.
					updateFields();
					searchProductLayout.setVisibility(View.VISIBLE);
					addProductLayout.setVisibility(View.GONE);
					advancedSearchProductLayout.setVisibility(View.GONE);
					// Only untyped lists with more than one asset are cached on the application;
					// createUI reuses that cache on the next start.
					if(equipmentList.size() > 1 && assetTypeId == 0){
						application.setAssetList(equipmentList);
					}
				}
			}else{
				// No match for scanned content opens the add screen with that content; it uses
				// ADD_EQUIPMENT_REQUESTCODE, so onActivityResult closes this screen if no asset
				// comes back.
				if(actionItemScanContent != null && actionItemScanContent.length() > 0){
					Toast.makeText(SearchEquipmentActivity.this, getResources().getString(R.string.no_equipment_found), Toast.LENGTH_SHORT).show();
					Intent assetIntent = new Intent(SearchEquipmentActivity.this, AddInstalledProductActivity.class);
					if(workOrder != null){
						assetIntent.putExtra("workOrder", workOrder);
					}
					assetIntent.putExtra("actionItemScanContent", actionItemScanContent);
					startActivityForResult(assetIntent, ADD_EQUIPMENT_REQUESTCODE);
				}else{
					Toast.makeText(SearchEquipmentActivity.this, getResources().getString(R.string.no_equipment_found), Toast.LENGTH_SHORT).show();
					// Users without SEARCH_EQUIPMENT access leave the screen after an empty
					// result.
					if(!application.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT)){
						finish();
					}
				}
			}
		}else if(_queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT){
			if(_queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				Toast.makeText(SearchEquipmentActivity.this, getResources().getString(R.string.beacon_register_asset_successfull), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(SearchEquipmentActivity.this, getResources().getString(R.string.beacon_register_asset_failed), Toast.LENGTH_SHORT).show();
			}
			finish();
		}else if(_queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_NFC_LIST){
			queryResult = _queryResult;
			equipmentList = ((ListQueryResultsDTO<ParcelableInstalledProduct>)queryResult).getList();
			// Only the first match is opened, so with two assets sharing a tag the second is not
			// shown; no match opens the add screen with the tag id.
			if(equipmentList != null && equipmentList.size() > 0){
				Intent assetIntent = new Intent(SearchEquipmentActivity.this, InstalledProductActivity.class);
				currentEquipment = equipmentList.get(0);
				assetIntent.putExtra("customer", customer);
				assetIntent.putExtra("workOrder", workOrder);
				assetIntent.putExtra("installedProduct", currentEquipment);			
				startActivityForResult(assetIntent, VIEW_EQUIPMENT_REQUESTCODE);
			}else {
				Intent assetIntent = new Intent(SearchEquipmentActivity.this, AddInstalledProductActivity.class);
				assetIntent.putExtra("customer", customer);
				assetIntent.putExtra("workOrder", workOrder);
				assetIntent.putExtra("nfcTag", nfcTag);
				startActivityForResult(assetIntent, ADD_EQUIPMENT_REQUESTCODE);
			}
		}else if(_queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION){
			if(_queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				Toast.makeText(SearchEquipmentActivity.this, getResources().getString(R.string.update_successfull), Toast.LENGTH_SHORT).show();	
			}else{
				Toast.makeText(SearchEquipmentActivity.this, getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
			}
			//Refresh screen display
			if(entityActionUpdate != null) {
				if(entityActionUpdate.getInstallationCustomerId() > 0 && customer != null){
					getCustomerInstalledProducts();
				}else{
					searchEquipmentList("");
				}
			}else{
				searchEquipmentList("");
			}
		}else if(_queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS){
			queryResult = _queryResult;
			equipmentList = ((ListQueryResultsDTO<ParcelableInstalledProduct>)queryResult).getList();
			searchProductLayout.setVisibility(View.VISIBLE);
			addProductLayout.setVisibility(View.GONE);
			advancedSearchProductLayout.setVisibility(View.GONE);
			updateFields();
		}else if(_queryResult.getQueryType() == QueryTypeEnum.QUERY_CHANGE_INSTALLED_PRODUCT_STATUS){
			finish();
		} else if(_queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST){
			super.updateFields(_queryResult);
		} else if(_queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP){
			super.updateFields(_queryResult);
		} else if(_queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ASSET_CATEGORY_LIST){
			// On failure the category reply is ignored and the spinners keep their entries; on
			// success the sub-category spinner is reset to category 0.
			if(_queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				productCategoryList = ((ListQueryResultsDTO<ParcelableProductCategory>)_queryResult).getList();
				updateCategory();
				updateSubCategory(0);
			}
		} else {
			// Any other query type only rebinds the screen.
			updateFields();
		}
	}

	/**
	 * Runs without a progress dialog and with error processing turned off, so a failed category
	 * load does not interrupt the search screen.
	 */
	public void getAssetCategoryList(){
		BaseQueryRequestDTO reqDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ASSET_CATEGORY_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(new BaseQueryRequestDTO[]{reqDTO});
	}

	/**
	 * Looks up every view again and replaces each listener, so it can be called after each list
	 * reply; it also rebuilds the footer and the action menu.
	 */
	public void updateFields() {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)(this.getApplication());
		application.getCurrencySymbol();
		listView = (ListView) findViewById(R.id.capture_product_list);
		searchProductLayout  = (LinearLayout) findViewById(R.id.search_product_layout);
		addProductLayout  = (LinearLayout) findViewById(R.id.add_product_layout);
		advancedSearchProductLayout  = (LinearLayout) findViewById(R.id.advanced_search_product_layout);
		addButton  = (Button) findViewById(R.id.add_new_button);
		addButtonLayout  = (LinearLayout) findViewById(R.id.add_button_layout);
		// The add button is wired only with ADD_EQUIPMENT access; without it, taps do nothing.
		if(application.hasAccessTo(ActionTypeBO.ADD_EQUIPMENT)){
			addButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent assetIntent = new Intent(SearchEquipmentActivity.this, AddInstalledProductActivity.class);
					if(workOrder != null){
						assetIntent.putExtra("workOrder", workOrder);
					}
					if(customer != null){
						assetIntent.putExtra("customer", customer);
					}
					assetIntent.putExtra("assetTypeId", assetTypeId);
					assetIntent.putExtra("typeSingular", assetNameSingular);
					assetIntent.putExtra("typePlural", assetNamePlural);
					startActivityForResult(assetIntent, ADD_ASSET_REQUESTCODE);
				}
		    });
		}
		scanText = (EditText)findViewById(R.id.advanced_search_scan_text);
		// With a null equipmentList the list view keeps whatever adapter it had.
		if(equipmentList != null) {
			adapter = new SearchImageEquipmentListAdapter(equipmentList, this, drawableManager, application.getTokenId());
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tap handling in priority order: a beacon links its tag to the asset and
					// saves it; assetFieldFlag returns the asset to the caller; check-in mode adds
					// the id and asks for confirmation; otherwise the asset view opens.
					currentEquipment = (ParcelableInstalledProduct)adapter.getItem(position);
					if(beacon != null) {
						currentEquipment.setBeaconTag(beacon.getTagId());
						// The serial number falls back to the beacon tag id only when it is null
						// or empty.
						if(currentEquipment.getSerialNumber() == null || currentEquipment.getSerialNumber().isEmpty()){
							currentEquipment.setSerialNumber(beacon.getTagId());
						}
						editAsset(currentEquipment);
					}else if(assetFieldFlag) {
						Intent intent = new Intent();
						// ASSET_ID is returned as text, alongside the whole asset and its name.
						intent.putExtra("ASSET_ID", ""+ currentEquipment.getInstalledProductId());
						intent.putExtra("asset", currentEquipment);
						intent.putExtra("ASSET_NAME", currentEquipment.getName());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}else if(assetCheckinMode && entityActionUpdate != null) {
						entityActionUpdate.getEntityIdList().add(currentEquipment.getInstalledProductId());
						confirmStopMultipleCheckin();
					}else {
						Intent assetIntent = new Intent(SearchEquipmentActivity.this, InstalledProductActivity.class);
						assetIntent.putExtra("customer", customer);
						assetIntent.putExtra("workOrder", workOrder);
						assetIntent.putExtra("installedProduct", currentEquipment);
						startActivityForResult(assetIntent, VIEW_EQUIPMENT_REQUESTCODE);
					}
				}
		    });
			//Create context menu
	        registerForContextMenu(listView);
		}
		searchButton = (ImageView)findViewById(R.id.search_product);
		advancedSearchImage = (ImageView)findViewById(R.id.advanced_search_product);
		assetListView = (ImageView)findViewById(R.id.asset_list_view);
		scanButton = (ImageView)findViewById(R.id.scan_product);
		searchText  = (EditText)findViewById(R.id.search_product_string);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the scan content makes a typed search that matches one asset show a
				// list instead of opening it directly.
				actionItemScanContent = null;
				searchEquipmentList(searchText.getText().toString());
			}
	    });
		
		advancedSearchImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateAdvancedSearchProductLayout();
			}
	    });

		assetListView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SearchEquipmentActivity.this, AssetListActivity.class);
				intent.putExtra("assetTypeId", assetTypeId);
				intent.putExtra("typeSingular", assetNameSingular);
				intent.putExtra("typePlural", assetNamePlural);
				startActivity(intent);
			}
		});

		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scan(QR_CODE_REQUESTCODE);
			}
	    });

		footerItems = new FooterItem[2];
		// Cancel returns RESULT_OK with BACKTO_RESULT and cancelled set, so callers must check
		// those extras rather than the result code.
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("BACKTO_RESULT", true);
				intent.putExtra("cancelled", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
	    });
		// Each rebind returns the screen to the simple search panel.
		searchProductLayout.setVisibility(View.VISIBLE);
		addProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.GONE);
		createActionMenu();
	}

	/**
	 * Sends the asset with work order id 0 as an add-installed-product query; the reply is toasted
	 * and closes the screen in updateFields.
	 */
	private void editAsset(ParcelableInstalledProduct asset){
			BaseQueryRequestDTO reqDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT);
			reqDTO.addAttribute("installedProduct", asset);
			reqDTO.addAttribute("workOrderId", Long.valueOf(0));
			BaseAsyncTask task = new BaseAsyncTask(this);
			task.execute(new BaseQueryRequestDTO[]{reqDTO});
		}

	public void createActionMenu(){
		// Items fill slots in order through index; slot 0 is always advanced search. Example:
		// without add access and with neither customer nor work order, search, NFC and RFID take
		// slots 0 to 2 and the rest stay null.
		actionMenuItems = new ActionMenuItem[15];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_adv_search, new View.OnClickListener() {
			public void onClick(View v) {
				updateAdvancedSearchProductLayout();
			}
	    	});
		int index = 1;
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)(this.getApplication());
		if(application.hasAccessTo(ActionTypeBO.ADD_EQUIPMENT)){
			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener() {
				public void onClick(View v) {
					Intent assetIntent = new Intent(SearchEquipmentActivity.this, AddInstalledProductActivity.class);
					if(workOrder != null){
						assetIntent.putExtra("workOrder", workOrder);
					}
					if(customer != null){
						assetIntent.putExtra("customer", customer);
					}
					assetIntent.putExtra("assetTypeId", assetTypeId);
					assetIntent.putExtra("typeSingular", assetNameSingular);
					assetIntent.putExtra("typePlural", assetNamePlural);
					startActivityForResult(assetIntent, ADD_ASSET_REQUESTCODE);
				}
		    });
		}
		// Cancel appears only when a customer or work order was passed in.
		if(customer != null || workOrder != null) {
			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("back", R.drawable.back), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("BACKTO_RESULT", true);
					intent.putExtra("cancelled", true);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
		}
		actionMenuItems[index++] = new ActionMenuItem(getDrawableId("nav_nfc_over", R.drawable.nav_nfc_over), PrivateLabelConstantsBO.NFC.getName(), R.string.icon_text_beacon_scan, new View.OnClickListener() {
			public void onClick(View v) {
				// The beacon scan screen is started without a request code, so nothing returns to
				// onActivityResult.
				Intent intent = new Intent(SearchEquipmentActivity.this, ScanBeaconActivity.class);
				startActivity(intent);
			}
		});
		actionMenuItems[index++] = new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over), PrivateLabelConstantsBO.RFID.getName(), R.string.icon_text_rfid_scan, new View.OnClickListener() {
			public void onClick(View v) {
				// The tag list comes back under SCAN_RFID and is turned into a search string in
				// onActivityResult.
				goToRfidReader(SCAN_RFID);
			}
		});

		super.createActionMenu();
	}


    /**
     * Linear scan with no early exit, so if ids repeat the last match wins; returns null when the
     * list is null or nothing matches.
     */
    public ParcelableInstalledProduct getProductByID(long assetId){
    	ParcelableInstalledProduct asset = null;
    	if(equipmentList != null){
    		for(ParcelableInstalledProduct currAsset : equipmentList){
    			if(currAsset.getInstalledProductId() == assetId)
    				asset = currAsset;
    		}
    	}
    	return asset;
    }

    @Override
    public void onResume(){
        super.onResume();

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if(nfcAdapter != null){
            //foreground mode gives the current active application priority for reading scanned tags
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            Log.d("MobiDebug", "enabling the nfcAdapter.foregroundDispatch");
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();

        // Foreground dispatch may only be active while the activity is resumed, so it is turned
        // off here every time it was turned on in onResume.
        if(nfcAdapter != null){
            Log.d("MobiDebug", "disabling the nfcAdapter.foregroundDispatch");
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        String nfcResult="";
        if(intent != null){
            String action = intent.getAction();
            // With null filters, foreground-dispatched tags arrive as ACTION_TAG_DISCOVERED; other
            // actions are ignored.
            if(NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)){
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                String addr = null;
                if(tag != null){
                    // Ndef.get returns null for tags without NDEF; the id is still read from the
                    // raw tag in that case.
                    Ndef ndef = Ndef.get(tag);
                    try{
                        if(ndef != null){
                            ndef.connect();
                            nfcResult += "tag type " + ndef.getType().toString();
                        }
                        // addr is set only after any NDEF connect() succeeds, so an exception leaves
                        // it null and the flow ends at the read-failed toast instead of a search.
                        addr = StringUtil.bin2hex(tag.getId());
                        nfcResult += "\n tag Id " + addr;
                        nfcTag = addr;
                        Toast.makeText(SearchEquipmentActivity.this, getResources().getString(R.string.nfc_tag_found) + " "+ addr, Toast.LENGTH_SHORT).show();
                    }catch(Exception ex){
                        Log.e("MobiDebug", "Cannot Read From Tag.", ex);
                    }finally{
                        if(ndef != null){
                            try{
                                ndef.close();
                            }catch(Exception ex){
                                Log.e("MobiDebug", "Cannot close tag connection.", ex);
                            }
                        }
                    }
                }
                // An empty or missing id, including after a read error, shows the read-failed
                // toast instead of searching.
                if(addr != null && addr.length() > 0){
                    searchNfcEquipment(addr);
                }else{
                    Toast.makeText(SearchEquipmentActivity.this, getResources().getString(R.string.nfc_read_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
	
	/**
	 * Switches to the advanced panel and looks up its controls again each time, then refills the
	 * category spinner from productCategoryList.
	 */
	private void updateAdvancedSearchProductLayout(){
		
		searchProductLayout.setVisibility(View.GONE);
		addProductLayout.setVisibility(View.GONE);
		advancedSearchProductLayout.setVisibility(View.VISIBLE);
		
		final EditText advName = (EditText)findViewById(R.id.advanced_search_name);
		final EditText advSku = (EditText)findViewById(R.id.advanced_search_sku);
		categorySpinner = (Spinner) findViewById(R.id.advanced_search_category);
		subCategorySpinner = (Spinner) findViewById(R.id.advanced_search_sub_category);
		Button advCancelButton = (Button)findViewById(R.id.advanced_search_cancel);
		Button advSearchButton = (Button)findViewById(R.id.advanced_search_search);
		ImageView scanImage = (ImageView) findViewById(R.id.advanced_search_scan_img);
		scanText = (EditText)findViewById(R.id.advanced_search_scan_text);
		updateCategory();
		scanImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scan(QR_CODE_REQUESTCODE);
			}
	    });
		advSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
				search.setDesc(advName.getText().toString());
				search.setSku(advSku.getText().toString());
				// Both spinners hold AdapterItem entries; id 0 is the "all" entry added first.
				search.setCategoryId(((AdapterItem)categorySpinner.getSelectedItem()).getId());
				search.setSubCategoryId(((AdapterItem)subCategorySpinner.getSelectedItem()).getId());
				// The simple search text is cleared so it no longer shows a stale query.
				searchText.setText("");
				searchEquipmentList(search);
			}
	    });
		
		advCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchProductLayout.setVisibility(View.VISIBLE);
				addProductLayout.setVisibility(View.GONE);
				advancedSearchProductLayout.setVisibility(View.GONE);
			}
	    });
	}	

	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)(this.getApplication());	
		
		if (requestCode == QR_CODE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				// Only the scanned text is used; the format is read and not kept.
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				if((contents != null) && (contents.length() > 0)){
					// The scanned text fills both search boxes and runs a plain text search.
					scanText.setText(contents);
					searchText.setText(contents);
					searchEquipmentList(contents);
				}else if(!application.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT)){
					finish();
				}
			}else if(!application.hasAccessTo(ActionTypeBO.SEARCH_EQUIPMENT)){
				finish();
			}
		}else if (requestCode == ADD_EQUIPMENT_REQUESTCODE || requestCode == ADD_ASSET_REQUESTCODE) {
			// A returned asset reruns the last criteria (or an empty search) so it shows up;
			// without one, the scan-driven add closes this screen while the menu add keeps it
			// open.
			if (intent != null && intent.hasExtra("asset")){
				if(assetSearch == null){
					assetSearch = new ParcelableEquipmentSearch();
				}
				searchEquipmentList(assetSearch);
			}else if(requestCode == ADD_EQUIPMENT_REQUESTCODE){
				finish();
			}
		}else if(requestCode == SCAN_RFID){
			if(intent != null && intent.hasExtra("rfidTagList")){
				ArrayList<ParcelableRfidTag> tagList = intent.getParcelableArrayListExtra("rfidTagList");
				//Search using the list of tags
				if(tagList != null){
					// Example: tags A1 and B2 give "rfid:A1;rfid:B2;" as a single text search.
					StringBuilder search = new StringBuilder();
					for(ParcelableRfidTag tag : tagList){
						search.append("rfid:").append(tag.getTagId()).append(";");
					}
					searchEquipmentList(search.toString());
				}
			}else{
				Toast.makeText(SearchEquipmentActivity.this, getResources().getString(R.string.no_rfid_tags_found), Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode == CHECK_INOUT_ENTITY_ACTION){
			if(resultCode == RESULT_OK) {
				//Check for returned filledForm Id and update the entity action if set
				long filledFormId = 0;
				// The entity action is sent only when a form id came back and both the pending
				// update and entityActionId are set; the form id is attached first.
				if(intent.hasExtra("filledFormId")){
					filledFormId = intent.getLongExtra("filledFormId", 0);
				}
				if(entityActionUpdate != null && entityActionId > 0 && filledFormId > 0){
					entityActionUpdate.setFilledFormId(filledFormId);
					updateEntityAction(entityActionUpdate);
				}
			}
		}else if (requestCode == VIEW_EQUIPMENT_REQUESTCODE) {
			int finishValue = 0;
			// Check-in state, entity action id, pending update and customer are taken from the
			// asset screen's result; finishValue 1 still closes this screen after this work.
			if (resultCode == RESULT_OK){
				if(intent.hasExtra("finishValue")){
					finishValue = intent.getIntExtra("finishValue", 0);
				}
				if(intent.hasExtra("assetCheckinMode")){
					assetCheckinMode = intent.getBooleanExtra("assetCheckinMode", false);
				}
				if(intent.hasExtra("entityActionId")){
					entityActionId = intent.getLongExtra("entityActionId", 0);
				}
				if(intent.hasExtra("entityActionUpdate")){
					entityActionUpdate = intent.getParcelableExtra("entityActionUpdate");
				}
				if(intent.hasExtra("customer")){
					customer = (ParcelableCustomer)intent.getParcelableExtra("customer");
				}
				// A known customer reloads that customer's installed products, replacing the shown
				// list when it returns.
				if(customer != null) {
					getCustomerInstalledProducts();
				}
				if(entityActionUpdate != null && entityActionId > 0) {
					// Display the confirmation popup
					//get the EntityActionDTO object from the list of actions
					Vector<EntityActionDTO> actionList = application.getEntityActionList();
					if(actionList != null) {
						// The action is found by id in the application's action list; if none
						// matches, entityAction keeps any earlier value.
						for(int index = 0; index < actionList.size(); index++) {
							EntityActionDTO action = actionList.get(index);
							if(action != null && action.getEntityActionId() == entityActionId) {
								entityAction = action;
								break;
							}
						}
					}
					if(entityAction != null) {
						confirmStopMultipleCheckin();
					}
				}
			}
			if(finishValue == 1){
				finish();
			}
		}
	}

	/**
	 * Needs customer to be set; the callers check it before calling.
	 */
	protected void getCustomerInstalledProducts() {
		BaseQueryRequestDTO reqDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS);
		reqDTO.addAttribute("customerId", customer.getCustomerId());
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(new BaseQueryRequestDTO[]{reqDTO});
		
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	public void updateDefaultForms() {
		// Clears the custom properties table if the layout has one.
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if(customPropertiesTableLayout != null){
			customPropertiesTableLayout.removeAllViews();
		}
	}

    @Override
    public void onDestroy(){		
		super.onDestroy();
		
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)(this.getApplication());
		
		// Drawables are unbound and the table cleared before the manager is dropped and a
		// collection is requested.
		if(customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}
		unbindDrawables(findViewById(R.id.customer_view_root));
		if (drawableManager != null) {
			drawableManager = null;
		}
		   
	   	System.gc();
	}
	
	/**
	 * Does nothing until the advanced panel has looked up the spinner; the "all" entry with id 0
	 * comes first, then categories in list order, and each selection rebuilds the sub-category
	 * spinner.
	 */
	private void updateCategory(){
		if(categorySpinner != null){
			final ArrayAdapter<AdapterItem> categoryAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			categoryAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_all)));
			if(productCategoryList != null && productCategoryList.size() > 0){
				for(ParcelableProductCategory category: productCategoryList){
					categoryAdapter.add(new AdapterItem(category.getProductCategoryId(), category.getName()));
				}
			}
			categorySpinner.setAdapter(categoryAdapter);
			categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
						AdapterItem item = categoryAdapter.getItem(position);
						updateSubCategory(item.getId());						
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}});
		}
	}
	
	/**
	 * Example: category 0 matches no category unless one has id 0, so the spinner holds only the
	 * "all" entry.
	 */
	private void updateSubCategory(long categoryId){
		List<ParcelableProductSubCategory> subCategoryList = getSubCategories(categoryId);
		if(subCategorySpinner != null){
			final ArrayAdapter<AdapterItem> subCategoryAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subCategoryAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_all)));
			if(subCategoryList != null && subCategoryList.size() > 0){
				for(ParcelableProductSubCategory subCategory: subCategoryList){
					subCategoryAdapter.add(new AdapterItem(subCategory.getProductSubCategoryId(), subCategory.getName()));
				}
			}
			subCategorySpinner.setAdapter(subCategoryAdapter);
		}
	}
	
	/**
	 * Returns the first matching category's sub-categories, or null when the list is empty or no
	 * id matches.
	 */
	private List<ParcelableProductSubCategory> getSubCategories(long categoryId){
		List<ParcelableProductSubCategory> subCategoryList = null;
		if(productCategoryList != null && productCategoryList.size() > 0){
			for(ParcelableProductCategory category: productCategoryList){
				if(category.getProductCategoryId() == categoryId){
					subCategoryList = category.getSubCategoryList();
					break;
				}
			}
		}
		return subCategoryList;
	}


	public void confirmStopMultipleCheckin() {

		// Shows nothing while a dialog is open or when check-in mode is off.
		if(confirmDialog == null && assetCheckinMode == true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SearchEquipmentActivity.this);
			Map<String, String> actionPropertyMap;
			// Without entity action options there is no dialog at all; the options are a JSON
			// object parsed into a string map with Gson.
			if(entityAction != null && entityAction.getOptions() != null && entityAction.getOptions().length() > 0) {
				Type mapType = new TypeToken<HashMap<String,String>>(){}.getType();
				actionPropertyMap = new Gson().fromJson(entityAction.getOptions(), mapType);
			} else {
				return;
			}
			// The CHECK_IN option picks check-in or check-out wording; it defaults to check-out.
			if(EntityActionDTO.getBooleanOption(actionPropertyMap, "CHECK_IN", false)){
				builder.setMessage(R.string.confirm_stop_multiple_checkin).setTitle(R.string.confirm_stop_multiple_checkin_title);
			} else {
				builder.setMessage(R.string.confirm_stop_multiple_checkout).setTitle(R.string.confirm_stop_multiple_checkout_title);
			}
			// Yes keeps check-in mode on so more assets can be picked from the list.
			builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Set flag for check-in/out mode and display the search assets list
					assetCheckinMode = true;
					confirmDialog.dismiss();
					confirmDialog = null;
				}
			});
			builder.setNegativeButton(R.string.no_checkin_done, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if(entityActionUpdate != null) {
						// No with a MOBIFORM_ID above 0 opens that form, and its result sends the
						// update with the filled form id; otherwise the update is sent at once and
						// check-in mode ends.
						long mobiformId = EntityActionDTO.getLongOption(actionPropertyMap, "MOBIFORM_ID", 0);
						if(mobiformId > 0){
							//get the mobiform id and launch the form
				    		Intent intent = new Intent(SearchEquipmentActivity.this, FormEditActivity.class);
							intent.putExtra("formId", mobiformId);
							intent.putExtra("entityActionId", entityActionId);

							intent.putExtra("entityActionUpdate", entityActionUpdate);

							startActivityForResult(intent, CHECK_INOUT_ENTITY_ACTION);

						} else {
							updateEntityAction(entityActionUpdate);
							assetCheckinMode = false;
							//the asset list will be refreshed after the rpc action returns
						}
					}
					confirmDialog.dismiss();
					confirmDialog = null;
				}
			});
			confirmDialog = builder.create();
			confirmDialog.show();
		}
	}

	/**
	 * Ends check-in mode before sending; the reply shows a toast and refreshes the list in
	 * updateFields.
	 */
	public void updateEntityAction(ParcelableEntityActionUpdate entityActionUpdate){
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO reqDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
		assetCheckinMode = false;
		reqDTO.addAttribute("entityActionUpdate", entityActionUpdate);
		task.execute(new BaseQueryRequestDTO[]{reqDTO});
	}


}
