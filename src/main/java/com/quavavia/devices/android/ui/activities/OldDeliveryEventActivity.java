/*
 * Builds and submits an asset delivery event on Android. The user gathers assets into
 * `loadEventItemSet` in several ways: text search, single or rapid barcode scans, RFID reads, and
 * taps on default assets or on work-order asset product types. `createUI` reads intent extras,
 * seeds the default and initial assets, and draws the first screen. Async query results come back
 * through `updateFields`, which dispatches on query type and redraws either the load-list panel or
 * the search-result panel. Submission runs `sendLoadEvent` → optional due-date panel → optional
 * form activity → optional customer picker → `querySendDeliveryEvent`, and `onActivityResult`
 * resumes each paused step using the stored `loadEvent`.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAssetProductType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRfidTag;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class OldDeliveryEventActivity extends BaseActivity {
	
	private static final int WORKORDER_LIST_DETAILS = 1942;
    private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
    private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	
    /**
     * Request codes for `startActivityForResult`. `onActivityResult` tells results apart only by
     * these values, so each one launched from here must differ from the others.
     */
    private static final int ADD_ASSET_REQUEST = 1962;
	private static final int SCAN_RFID = 1963;
	
	private static final int LOAD_EVENT_MOBIFORM = 1959;
	private static final int PICK_CHECKOUT_CUSTOMER = 1961;
	
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;

    static final int DATE_DIALOG_ID = 7;
    
    // Milliseconds in a day
    private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;

	protected ParcelableWorkOrderSearch search=null;
	
	private ParcelableWorkOrder workOrder = null;
	private ParcelableCustomer customer = null;
	private WorkOrderContextMenuControl workOrderContextMenuControl=new WorkOrderContextMenuControl();
	
	private  String workOrdersTitle;
	private EditText assignedDateText=null;
	
	List<ParcelableWorkOrder> workOrders=null;
	
	private long currentDate=System.currentTimeMillis();
	private ParcelableInstalledProduct 	initialAsset=null;
	
	private SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy");
	
	private Dialog workOrderSearchDialog=null;
	
	private LinearLayout deliveryListLayout=null;
    private ListAdapter adapter=null;
    
	private ParcelableDeliveryItem currentDeliveryItem = null;
	private ParcelableInstalledProduct currentAsset = null;
	private ParcelableAssetProductType currentAssetProductType = null;
	
	private ParcelableWorkOrderPart currentWorkOrderPart = null;
	
	protected TextView deliveryHeaderText;
	private ImageView searchIcon;
	private ImageView scanIcon;
	private EditText searchText;
	private Button loadButton;
	private Button cancelButton;
	
	private Button  doneButton;
	protected Button  addNewButton;
	private Button  resultCancelButton;
	
	private LinearLayout searchResultLayout;
	private RelativeLayout searchResultScrollView;
	private RelativeLayout loadItemListScrollView;
	private LinearLayout  loadItemLayout;
	private ImageView  rapidScanIcon;
	/**
	 * Package-visible so `SearchTextWatcher` can read and clear it.
	 */
	EditText loadEventSearchText;
	/**
	 * Holds the last single scan, so that an empty server answer can record it in
	 * `tagListNotFound`. During a rapid scan it instead accumulates every tag, each followed by
	 * ";". `SearchTextWatcher` also writes it.
	 */
	String scanContent;
	
	protected TableLayout dueDateLayout;
	protected EditText dueDateText;
	protected Button dueDateOk;
	protected Button dueCancel;
	
	private ImageView searchDeliverIcon;
	private ImageView scanDeliverIcon;
	private LinearLayout searchLayout;
	private LinearLayout deliverSearchLayout;
	
	private LinearLayout tagNotFoundLayout;
	private TextView tagsNotFoundText;
	
	
	
	private ParcelableLoadEvent loadEvent;
	
	/**
	 * Date chosen for the due-date panel; `updateDueDateLayout` starts it at today. `dMonth` is
	 * zero-based as in `Calendar.MONTH`, and the three values are passed straight to
	 * `Calendar.set` when OK is pressed.
	 */
	int dYear;
    int dMonth;
    int dDay;
    
	private CheckBox allSerialNmbersChecked;
	
	/**
	 * Filled by `addSerialNumberCheckRow`; each box there also keeps `selectedSerialNumbers` in
	 * step with its checked state.
	 */
	private List<CheckBox>  serialNumberCheckBoxList = new ArrayList<CheckBox>();
	
	private Set<String> selectedSerialNumbers = new HashSet<String>();
	/**
	 * When true, the redraw methods relaunch the scanner after drawing. It is set back to false
	 * when a scan or RFID read returns without `RESULT_OK`.
	 */
	private boolean scanMode = false;
	private boolean assetFlag = true;
	private boolean partsFlag = true;
	private boolean deliveryItemsFlag = true;
	private boolean workOrderItemsFlag = true;
	
	private ParcelableActionItem actionItem = null;
	private ParcelableActionItemResult actionItemResult = null;
	
	private long loadEventUserId = 0l;
	/**
	 * Entries that will be submitted as the delivery. Being a `HashSet`, it treats two entries as
	 * duplicates exactly when `ParcelableLoadEventItem`'s `equals`/`hashCode` say so, and `add`
	 * keeps the first of two equal entries.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	/**
	 * Assets tapped in the search panel. Entries are only appended, never removed on deselect.
	 * `updateLoadItemList` looks here by installed-product id to show the full asset for a load
	 * entry.
	 */
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
	
	private List<ParcelableInstalledProduct> searchResultList = new ArrayList<ParcelableInstalledProduct>();
	/**
	 * Current selection in the search panel. The done button moves it into `loadEventItemSet`;
	 * both done and cancel clear it.
	 */
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
	
	private boolean inSearchListPanel = false;
	
	private List<ParcelableRecipient> recipientList;
	
	private long customerId = 0l;
	
	private long entityActionId = 0l;
	private long entityActionMobiFormId = 0l;
	
	private ParcelableEntityAction entityAction;
	private ParcelableEntityActionUpdate entityActionUpdate;
	
	/**
	 * Scanned tags for which no asset was found. They are drawn as an underlined link that opens
	 * `showTagsNotFoundDialog`.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();
	
	/**
	 * 0 means no default assets. 1 takes the work order's assets with status 1, and also shows the
	 * work order's asset product types in the load list. Any other positive value is sent to the
	 * server as the search list type for the default asset list.
	 */
	private int deliverAssetInitializationTypeId = 0;
	
	private List<ParcelableInstalledProduct> defaultAssetList = new ArrayList<ParcelableInstalledProduct>();
	
	private boolean rapidScan = false;
	/**
	 * Tags from the latest multi-tag scan that matched no default asset locally. The
	 * `QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST` result compares against these to rebuild
	 * `tagListNotFound`.
	 */
	protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	
	/**
	 * When non-empty at the time an `ADD_ASSET_REQUEST` result arrives, the new asset goes
	 * straight into the load set and this tag leaves the not-found list. Otherwise the asset goes
	 * to the search panel.
	 */
	private String tagToAdd = "";
	
	/**
	 * Every bundle key is optional: a missing key leaves the field's default (null or 0).
	 * `updateFields` is called at the end with the inherited `queryResult` and dereferences it, so
	 * that value must already be set when this runs.
	 */
	@Override
	public void createUI() {
        layoutId=R.layout.delivery_event;
	    MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
	    	    	   
        workOrdersTitle=getResources().getString(R.string.delivery_event_list_title);
        
    	Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
	    	if (bundle.containsKey("actionItem")) {
	    		actionItem = (ParcelableActionItem) bundle.getParcelable("actionItem");
			}
	    	if (bundle.containsKey("actionItemResult")) {
	    		actionItemResult = (ParcelableActionItemResult) bundle.getParcelable("actionItemResult");
			}
	    	if (bundle.containsKey("entityActionId")) {
	    		entityActionId = bundle.getLong("entityActionId");
			}
	    	if (bundle.containsKey("entityActionMobiFormId")) {
	    		entityActionMobiFormId = bundle.getLong("entityActionMobiFormId");
			}
	    	if (bundle.containsKey("entityAction")) {
	    		entityAction = (ParcelableEntityAction) bundle.getParcelable("entityAction");
			}
	    	if (bundle.containsKey("entityActionUpdate")) {
	    		entityActionUpdate = (ParcelableEntityActionUpdate) bundle.getParcelable("entityActionUpdate");
			}
	    	if (bundle.containsKey("loadEventUserId")) {
	    		loadEventUserId = bundle.getLong("loadEventUserId");
			}
	    	if (bundle.containsKey("customerId")) {
	    		customerId = bundle.getLong("customerId");
			}
	    	if (bundle.containsKey("customer")) {
	    		customer = (ParcelableCustomer) bundle.getParcelable("customer");
			}
	    	if (bundle.containsKey("workOrder")) {
	    		workOrder = (ParcelableWorkOrder) bundle.getParcelable("workOrder");
			}
	    	if (bundle.containsKey("asset")) {
	    		initialAsset = (ParcelableInstalledProduct) bundle.getParcelable("asset");
			}
	    	
        }
        
	    title=workOrdersTitle;
        
        // The layout must be set before the `findViewById` calls below, which would otherwise find
        // no views.
        setContentView(layoutId);
        
		loadEvent = new ParcelableLoadEvent();
		searchResultScrollView=(RelativeLayout) findViewById(R.id.search_result_relative);
		loadItemListScrollView=(RelativeLayout) findViewById(R.id.load_list_relative);
		loadItemLayout=(LinearLayout) findViewById(R.id.load_list_layout);
		searchResultLayout=(LinearLayout) findViewById(R.id.search_result_layout);
		searchIcon=(ImageView) findViewById(R.id.search_product);
		scanDeliverIcon=(ImageView) findViewById(R.id.delivery_scan_product);
		searchDeliverIcon=(ImageView) findViewById(R.id.delivery_search_product);
		deliveryHeaderText=(TextView) findViewById(R.id.delivey_event_list_header);
		searchText=(EditText) findViewById(R.id.search_product_string);
		loadButton= (Button) findViewById(R.id.button_load);
		cancelButton= (Button)findViewById(R.id.button_cancel);
		
		doneButton=(Button) findViewById(R.id.button_result_select);
        addNewButton=(Button) findViewById(R.id.button_result_add);
        resultCancelButton=(Button) findViewById(R.id.button_result_cancel);
		
        dueDateLayout=(TableLayout) findViewById(R.id.due_date_layout);
        dueDateText=(EditText) findViewById(R.id.due_date);
        dueDateOk=(Button)findViewById(R.id.due_ok);
        dueCancel=(Button)findViewById(R.id.button_due_cancel);
        dueDateLayout.setVisibility(View.GONE);
        
        searchLayout = (LinearLayout) findViewById(R.id.search_scan_layout);
        deliverSearchLayout = (LinearLayout) findViewById(R.id.deliver_search_layout);
        
		tagsNotFoundText=(TextView) findViewById(R.id.tags_not_found);
		tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);
		rapidScanIcon=(ImageView) findViewById(R.id.load_rapid_scan_product);
		
		loadEventSearchText=(EditText) findViewById(R.id.delivery_event_search_text);
		loadEventSearchText.setVisibility(View.GONE);
		
		deliveryHeaderText.setVisibility(View.VISIBLE);
		
		if (actionItem != null) {
			// The option defaults to 0, which skips default-asset loading further down.
			deliverAssetInitializationTypeId = actionItem.getIntOption("DeliverAssetInitializationType", 0);
			Log.e("MobiDebug", "DeliverAssetInitializationType: " + deliverAssetInitializationTypeId);
		}
		
        useNaturalOrientation=true;
        
		
		if (deliverAssetInitializationTypeId > 0) {
			// Type 1 reads the work order already in hand, so no query is needed. Work-order
			// assets with any status other than 1 are left out.
			if (deliverAssetInitializationTypeId == 1 && workOrder != null && workOrder.getAssetList() != null) {
		    	defaultAssetList.clear();
		    	for (ParcelableInstalledProduct asset : workOrder.getAssetList()) {
		    		if (asset.getWorkOrderAssetStatusTypeId() == 1) {
		    			// installed
		    			defaultAssetList.add(asset);
		    		}
		    	}
			} else {
				ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
				search.setSearchListTypeId(deliverAssetInitializationTypeId);
				// Asynchronous: the answer arrives as `QUERY_SEARCH_DEFAULT_ASSET_LIST` in
				// `updateFields`, which replaces `defaultAssetList` and redraws the load list.
				searchDefaultAssetList(search);
			}
		}
		
	    if (initialAsset != null) {
			// An asset passed in by the caller is preselected, with no work order id attached.
			ParcelableLoadEventItem le = convertToLoadEventItem(initialAsset, 0l);
	    	loadEventItemSet.add(le);
	    }
	    updateFields(queryResult);
    }
	
	private void searchDefaultAssetList(ParcelableEquipmentSearch search) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST);
		baseQueryRequestDTO.addAttribute("searchEquipment", search);
		task.execute(baseQueryRequestDTO);
	}
    
	/**
	 * The answer arrives as `QUERY_SEARCH_EQUIPMENT_LIST`, which replaces `searchResultList` and
	 * opens the search panel.
	 */
	private void searchEquipmentList(String str) {
		BaseAsyncTask  task = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO= new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
		search.setDesc(str);
		baseQueryRequestDTO.addAttribute("searchEquipment", search);
		task.execute(baseQueryRequestDTO);
	}
	
	/**
	 * The result handler adds a single match to the load set, shows several matches in the search
	 * panel, and records `scanContent` as not found when nothing matches. Callers therefore set
	 * `scanContent` before calling. Package-visible for `SearchTextWatcher`.
	 */
	final void scanEquipmentList(String str) {
		BaseAsyncTask  task = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO= new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST);
		ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
		search.setDesc(str);
		baseQueryRequestDTO.addAttribute("searchEquipment", search);
		task.execute(baseQueryRequestDTO);
	}
	
	private void scanMultipleTagsFromServer(Set<String> tagList) {
		BaseAsyncTask  task = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO= new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST);
		StringBuilder tagBuffer = new StringBuilder();
    	// Each tag is followed by ";". For example, {"A1","B2"} becomes "A1;B2;" or "B2;A1;",
    	// because `HashSet` iteration order is unspecified.
    	for (String tag : tagList) {
    		tagBuffer.append(tag+";");
    	}
		ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
		search.setDesc(tagBuffer.toString());
		baseQueryRequestDTO.addAttribute("searchEquipment", search);
		task.execute(baseQueryRequestDTO);
	}
	
	/**
	 * A null event is ignored. With no customer id (<= 0), the event is parked in the `loadEvent`
	 * field and the customer picker opens. The `PICK_CHECKOUT_CUSTOMER` result then sets the id
	 * and calls back here, so the event is sent only once it carries a customer.
	 */
	private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {
    	if (loadEvent != null) {
        	BaseAsyncTask task = new BaseAsyncTask(this);
        	Log.e("MobiDebug", " send delivery event ");
        	BaseQueryRequestDTO baseQueryRequestDTO= new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT);
        	if (loadEvent.getCustomerId() <= 0) {
        		// no customer set: pick one before sending
        		this.loadEvent = loadEvent;
        		Intent intent=new Intent(OldDeliveryEventActivity.this,AlphabeticalCustomerListActivity.class);
    			intent.putExtra("pickCheckoutCustomerFlag",true);
    			intent.putExtra("loadEvent",loadEvent);
    			startActivityForResult(intent, PICK_CHECKOUT_CUSTOMER);
        	} else {
            	baseQueryRequestDTO.addAttribute("loadEvent", loadEvent);
            	task.execute(baseQueryRequestDTO);    
        	}
    	}
	}
	
	/**
	 * Chooses the next step before sending. Action-item options are checked first (DueDate option,
	 * then a form id). Otherwise the entity action with `entityActionId` is looked up in the
	 * application's list and its DUE_DATE option checked, then `entityActionMobiFormId`. If
	 * neither applies, the event is sent directly. Each branch that leaves this screen first
	 * stores the event in the `loadEvent` field, so the due-date and form result handlers can
	 * resume with it.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent) {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
		// check if MobiForm to be launched
    	Log.e("MobiDebug", " app loadEventMobiformId " + application.getLoadEventMobiformId());
    	
    	if (actionItem != null) {
    		if (actionItem.getBooleanOption("DueDate")) {
    			this.loadEvent = loadEvent;
    			updateDueDateLayout();
    		} else if (actionItem.getEntityId() > 0l) {
    			this.loadEvent = loadEvent;
    			Intent intent=new Intent(OldDeliveryEventActivity.this,FormEditActivity.class);
    			intent.putExtra("formId", actionItem.getEntityId());
    			intent.putExtra("loadEventFormFlag", true);
    			startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
    		} else {
        		querySendDeliveryEvent(loadEvent);
    		}
    	} else if (entityActionId > 0l) {
    		
    		// The list is untyped, so each element is cast to `EntityActionDTO`. The loop stops at
    		// the first one whose id matches.
    		Vector<?> entityActionList = application.getEntityActionList();
    		
    		EntityActionDTO entityAction = null;
    		if (entityActionList != null) {
    			for (int i = 0, j = entityActionList.size(); i < j; i++) {
    				EntityActionDTO tempAction = (EntityActionDTO) entityActionList.get(i);
    				if (tempAction != null && tempAction.getEntityActionId() == entityActionId) {
    					entityAction = tempAction;
    					break;
    				}
    			}
    		}
    		
    		boolean dueDate = false;
    		if (entityAction != null) {
    			Map<String, String> options = new HashMap<String, String>();
    	    	if (entityAction.getOptions() != null && entityAction.getOptions().length() > 0) {
    					// The anonymous `TypeToken` subclass keeps the generic `HashMap<String,
    					// String>` type for Gson. Options absent or empty leave the empty map.
    					Type type = new TypeToken<HashMap<String, String>>() {}.getType();
    					options = new Gson().fromJson(entityAction.getOptions(), type);
    			}
    			// A missing DUE_DATE key yields false, which skips the due-date panel.
    			dueDate = EntityActionDTO.getBooleanOption(options, "DUE_DATE", false);
    		}
    		
    		if (dueDate) {
    			this.loadEvent = loadEvent;
    			updateDueDateLayout();
    		} else {
        		if (entityActionMobiFormId > 0l) {
	    			this.loadEvent = loadEvent;
	    			Intent intent=new Intent(OldDeliveryEventActivity.this,FormEditActivity.class);
	    			intent.putExtra("formId", entityActionMobiFormId);
	    			intent.putExtra("loadEventFormFlag", true);
	    			startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
        		} else {
            		querySendDeliveryEvent(loadEvent);
        		}
    		}
    		
    		
    	} else {
    		querySendDeliveryEvent(loadEvent);
    	}
	}
	
	

	/**
	 * Every async query from this screen returns here and is dispatched on its query type. Each
	 * branch stores the result and redraws the panel that result belongs to. After any branch, the
	 * action menu is rebuilt with an RFID entry whose tap opens the reader under `SCAN_RFID`.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO  queryResultsDTO){
		
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
        
        if(queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST){

        	this.queryResult=queryResultsDTO;
            workOrders=((ListQueryResultsDTO)queryResultsDTO).getList();
            this.update(false);
        } else if(queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST){

        	this.queryResult=queryResultsDTO;
            searchResultList=((ListQueryResultsDTO)queryResultsDTO).getList();
            updateSearchResultList();
        } else if(queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST){

        	this.queryResult=queryResultsDTO;
            // Replaces the list as a whole. Load entries already in `loadEventItemSet` stay; they
            // are hidden from the non-default loop only if their id is in the new list.
            defaultAssetList=((ListQueryResultsDTO)queryResultsDTO).getList();
            updateLoadItemList(false);
        } else if(queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST){

        	this.queryResult=queryResultsDTO;
            List<ParcelableInstalledProduct> assetList = ((ListQueryResultsDTO)queryResultsDTO).getList();
	        if (assetList != null && assetList.size() > 0) {
	        	// Exactly one asset is added to the load set directly. If its asset product type
	        	// id equals a product id in the work order's asset product types, it is attached
	        	// to that product type's entry instead of standing alone.
	        	if (assetList.size() == 1) {
	        		ParcelableInstalledProduct asset = assetList.get(0);
	        		// check for asset product type
	        		boolean matched = false;
	        		if (workOrder != null && workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
	        	    	
	        			for (ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {
	        				if (assetProductType.getProductId() == asset.getAssetProductTypeId()) {
	        					// found match, add to load item
	            	        	ParcelableLoadEventItem loadEventItemAssetProductType = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());
	            	        	updateLoadEventItem(loadEventItemAssetProductType);
	            	        	loadEventItemAssetProductType.addAsset(asset.getInstalledProductId());
	            	        	loadEventItemSet.add(loadEventItemAssetProductType);
	            	        	matched = true;
	            	        	break;
	        				}
	        	        }
	        		}
	        		
	        		if (!matched) {
		        		ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset, 0l);
			        	loadEventItemSet.add(loadEventItemAsset);
	        		}
	        		
	        		loadEventSearchText.setText("");
		            updateLoadItemList(false);
	        	} else {
		            searchResultList = assetList;
		            updateSearchResultList();
		            loadEventSearchText.setText("");
		            Toast.makeText(OldDeliveryEventActivity.this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
	        	}
	        	
	        } else {
	        	// No match: the tag saved in `scanContent` before the query is listed as not
	        	// found.
	        	tagListNotFound.add(scanContent);
	            loadEventSearchText.setText("");
	            updateLoadItemList(false);
	        }
        } else if(queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST){

        	this.queryResult=queryResultsDTO;
            // Not-found tags are rebuilt from this answer alone. For example, local misses {A, B}
            // and an answer with one asset whose scan code is A leave `tagListNotFound` = {B}. If
            // the answer is empty, both A and B are listed.
            tagListNotFound.clear();
            
            List<ParcelableInstalledProduct> assetList = ((ListQueryResultsDTO)queryResultsDTO).getList();
            Set<String> tagsFound = new HashSet<String>();
	        if (assetList != null && assetList.size() > 0) {
	        	for (ParcelableInstalledProduct asset : assetList) {
	        		// check for asset product type
	        		boolean matched = false;
	        		if (workOrder != null && workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
	        	    	
	        			for (ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {
	        				if (assetProductType.getProductId() == asset.getAssetProductTypeId()) {
	        					// found match, add to load item
	            	        	ParcelableLoadEventItem loadEventItemAssetProductType = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());
	            	        	updateLoadEventItem(loadEventItemAssetProductType);
	            	        	loadEventItemAssetProductType.addAsset(asset.getInstalledProductId());
	            	        	loadEventItemSet.add(loadEventItemAssetProductType);
	            	        	
	            	        	if (loadEventItemAssetProductType.getScanCode() != null
		                				&& tagsNotFoundLocally.contains(loadEventItemAssetProductType.getScanCode())) {
		                				tagsFound.add(loadEventItemAssetProductType.getScanCode());
		                		}
	            	        	
	            	        	matched = true;
	            	        	
	            	        	break;
	        				}
	        	        }
	        		}
	        		
	        		if (!matched) {
	        			ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset, 0l);
	                	loadEventItemSet.add(loadEventItemAsset);
	                		
	                	if (loadEventItemAsset.getScanCode() != null
	                				&& tagsNotFoundLocally.contains(loadEventItemAsset.getScanCode())) {
	                				tagsFound.add(loadEventItemAsset.getScanCode());
	            		}
	                	
	        		}
	        	}
	        	
	        }
	        
	        for (String currentTag: tagsNotFoundLocally) {
	        	if (!tagsFound.contains(currentTag)) {
	        		tagListNotFound.add(currentTag);
	        		Log.d("MobiDebug", "tagListNotFound adding " + currentTag);
	        	}
	        }
	        
            updateLoadItemList(false);
            
        } else if(queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {

        	this.queryResult=queryResultsDTO;
            // Redraws with the current `scanMode`, so the scanner reopens if scanning was in
            // progress.
            updateLoadItemList(scanMode);
            
            
        } else if(queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH){
        	
        	search=(ParcelableWorkOrderSearch)((ObjectQueryResultsDTO)queryResultsDTO).getObj();
        	
        }  else if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT){
        	
            ObjectQueryResultsDTO queryResult=(ObjectQueryResultsDTO)queryResultsDTO;
            // On failure the toast is shown and the activity stays open with its load set intact,
            // so Load can be pressed again.
            if (queryResultsDTO.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
            	Toast.makeText(OldDeliveryEventActivity.this, getResources().getString(R.string.successful_deliver_event_message), Toast.LENGTH_LONG).show();
            	if (actionItem != null) {
            		Intent intent=new Intent();
    				// `setResult` keeps a reference to this `Intent`, so extras put on it
    				// afterwards still reach the caller when `finish` runs.
    				setResult(RESULT_OK,intent);
    				intent.putExtra("actionItem", actionItem);
    				if (actionItemResult != null) {
	    				ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryResult.getObj();
	    				if (loadEvent != null && loadEvent.getLoadEventId() > 0l) {
	    					actionItemResult.setEntityTypeId(MobiWorkEntityType.ASSET_DELIVERY_EVENT.getId());
	    					actionItemResult.setEntityId(loadEvent.getLoadEventId());
	    					actionItemResult.setTimestamp(System.currentTimeMillis());
	    					
	    	            	actionItem.setActionItemStatusId(3);
	    					
	    					intent.putExtra("actionItemResult", actionItemResult);
	    				}
    				}
            	} else if (entityActionId > 0l) {
            		Intent intent=new Intent();
    				setResult(RESULT_OK,intent);
    				intent.putExtra("entityActionId", entityActionId);
    				if (entityActionUpdate != null) {
	    				ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryResult.getObj();
	    				if (loadEvent != null && loadEvent.getLoadEventId() > 0l) {
	    					// The form id and event id come from the server's returned event, not
	    					// from the event that was sent.
	    					entityActionUpdate.setFilledFormId(loadEvent.getFilledFormId());
	    					entityActionUpdate.setEntityTypeId(MobiWorkEntityType.ASSET_DELIVERY_EVENT.getId());
	    					entityActionUpdate.setEntityId(loadEvent.getLoadEventId());
	    					intent.putExtra("entityActionUpdate", entityActionUpdate);
	    				}
    				}
            	}
            	this.finish();
            } else {
            	Toast.makeText(OldDeliveryEventActivity.this, getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG).show();
            }
        } else{
        	// Query types without their own branch, such as `QUERY_GET_RECIPIENTS`, only rebind
        	// the listeners and redraw the load list.
        	this.update(scanMode);
        }
        
		actionMenuItems=new ActionMenuItem[7];
		actionMenuItems[0]=new ActionMenuItem(getDrawableId("nav_rfid_over",R.drawable.nav_rfid_over), PrivateLabelConstantsBO.RFID.getName(), R.string.icon_text_rfid_scan,  new View.OnClickListener() {
			public void onClick(View v) {
				goToRfidReader(SCAN_RFID);
			}});
        createActionMenu();
        
    }	

	
	/**
	 * Binds the four search and scan icon listeners, then draws the load list.
	 * `setOnClickListener` replaces earlier listeners, so calling this on every result does not
	 * stack them.
	 */
	public void update(boolean scanMode){
		
		searchIcon.setOnClickListener(new View.OnClickListener() {
    		
            public void onClick(View v) {
            	
            	String strSearch=searchText.getText().toString();
            	
            	searchEquipmentList(strSearch);
            	 
            	
            	  
            }
            
    	});
		
		rapidScanIcon.setOnClickListener(new View.OnClickListener() {
    		
            public void onClick(View v) {
            	// Rapid mode starts with an empty accumulator; each returned tag is appended to it
            	// until the scanner is backed out of or returns a batch.
            	rapidScan = true;
            	scanContent ="";
            	scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            	  
            }
            
    	});
		
		scanDeliverIcon.setOnClickListener(new View.OnClickListener() {
    		
            public void onClick(View v) {
            	rapidScan = false;
            	scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            	  
            }
            
    	});
		
		searchDeliverIcon.setOnClickListener(new View.OnClickListener() {
    		
            public void onClick(View v) {
            	
            	// Reopens the search panel with the previous `searchResultList`; no new query is
            	// issued.
            	updateSearchResultList();
            	  
            }
            
    	});
        
       
		
		updateLoadItemList(scanMode);
        
	}
	
	
	/**
	 * Switches to the search panel, rebinds its three buttons and rebuilds one row per entry in
	 * `searchResultList`. Tapping a row toggles its entry in `searchLoadItemList` and calls this
	 * method again, so rows always reflect the current selection.
	 */
	public void updateSearchResultList() {
		loadItemListScrollView.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		deliverSearchLayout.setVisibility(View.GONE);
		dueDateLayout.setVisibility(View.GONE);
		
		updateTitle(getResources().getString(R.string.select_assets_for_delivery));
		inSearchListPanel = true;
		
		doneButton.setOnClickListener(new View.OnClickListener() {
    		
            public void onClick(View v) {
            	// An empty selection only shows a toast and leaves the panel as it is.
            	if (searchLoadItemList != null && !searchLoadItemList.isEmpty()) {
            		
            		// Set when a product-type row in the load list was tapped. Selected assets of
            		// that type fill it up to its quantity, and any extras are added as plain
            		// assets. For example, with qty 2 and three matching assets selected, the
            		// first two iterated attach to the product type and the third enters the set
            		// on its own.
            		if (currentAssetProductType != null) {
            			Log.e("MobiDebug", "currentAssetProductType is not null");
                        int i = 0;
	                    for (ParcelableLoadEventItem le : searchLoadItemList) {
	                    	boolean matched = false;
	                    	// filter on asset product type
	                    	if (le.getEntityTypeId() == MobiWorkEntityType.ASSET.getId() 
	                    			&& le.getAsset() != null
	                    			&& le.getAsset().getAssetProductTypeId() == currentAssetProductType.getProductId()) {
	                    		
	                    		Log.e("MobiDebug", "currentAssetProductType matches the asset");
	                    		
	                    		if (i < currentAssetProductType.getQty()) {
	                        		i++;
	                        		
	                        		ParcelableLoadEventItem loadEventItemAssetProductType = convertToLoadEventItem(currentAssetProductType, currentAssetProductType.getWorkOrderId());
	                        		
	                        		updateLoadEventItem(loadEventItemAssetProductType);
	                        		
	                        		if (loadEventItemAssetProductType.getAssetListSelectedForAssetProductType() != null) {
	                        			Log.e("MobiDebug", "asset list so far "+loadEventItemAssetProductType.getAssetListSelectedForAssetProductType().size());
	                        		}
	                        		
	                        		loadEventItemAssetProductType.addAsset(le.getEntityId());
	                        		loadEventItemSet.add(loadEventItemAssetProductType);
	                        		
	                        		matched = true;
	                        	} 
	                    	}
                    		
                    		if (!matched) {
	                        	ParcelableLoadEventItem loadEventItemAsset = new ParcelableLoadEventItem();
	                        	loadEventItemAsset.setEntityId(le.getEntityId());
	                        	loadEventItemAsset.setEntityId(le.getEntityTypeId());
	                        	loadEventItemAsset.setQty(le.getQty());
	                        	loadEventItemAsset.setSerialNumbers(le.getSerialNumbers());
	                	        	
	                        	loadEventItemSet.add(le);
	                		}
	                    }
	                    
	                    // Cleared so a later plain search is not treated as filling a product
	                    // type.
	                    currentAssetProductType = null;
            		} else {
	                    for (ParcelableLoadEventItem le : searchLoadItemList) {
	                        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
	                        loadEventItem.setEntityId(le.getEntityId());
	                        loadEventItem.setEntityId(le.getEntityTypeId());
	                        loadEventItem.setQty(le.getQty());
	                        loadEventItem.setSerialNumbers(le.getSerialNumbers());
	                	        	
	                        // The selected entry itself is what enters the load set.
	                        loadEventItemSet.add(le);
	                    }
	                    
            		}
                    
                    // Cleared after the move, so reopening the search panel starts with nothing
                    // selected.
                    searchLoadItemList.clear();
                    
                    updateLoadItemList(false);
            		
            	} else {
            		Toast.makeText(OldDeliveryEventActivity.this, getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT).show();
            		
            	}
            }
            
    	});
        
        
        addNewButton.setOnClickListener(new View.OnClickListener() {
    		
            public void onClick(View v) {
            	
            	// The result comes back as `ADD_ASSET_REQUEST`. With no pending `tagToAdd`, the
            	// new asset is appended to the search list and preselected.
            	Intent intent=new Intent(OldDeliveryEventActivity.this,AddInstalledProductActivity.class);
				intent.putExtra("addNewAssetInDelivery",true);
				startActivityForResult(intent,ADD_ASSET_REQUEST);
            }
            
    	});
        
		
        resultCancelButton.setOnClickListener(new View.OnClickListener() {
    		
            public void onClick(View v) {
            	
                // Discards the selection and returns to the load list without changing the load
                // set.
                searchLoadItemList.clear();
                updateLoadItemList(false);
            }
            
            
    	});
		
		
		
		
		searchResultLayout.removeAllViews();
		
		if (searchResultList != null) {
			Log.e("MobiDebug", "SearchResultList size "+searchResultList.size());
			int i = 0;
	        for (final ParcelableInstalledProduct asset : searchResultList) {
	            final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset, 0l);
	            
	            Log.e("MobiDebug", "Creating search result asset view "+asset.getName());
	            
	            // Selection is tested by equality with a freshly converted entry, so it depends on
	            // `ParcelableLoadEventItem.equals`, not on object identity.
	            boolean selected = searchLoadItemList.contains(loadEventItemAsset);
	            
	            View.OnClickListener onClick = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!searchLoadItemList.contains(loadEventItemAsset)) {
							searchLoadItemList.add(loadEventItemAsset);
							freeLoadAssetList.add(asset);
						} else {
							searchLoadItemList.remove(loadEventItemAsset);
						}
						
						updateSearchResultList();
					}};
	            
	           // The same listener is passed for both click slots, so any tap on the row toggles
	           // it.
	           LoadItemViewUtil.createAssetView(asset, searchResultLayout, this, onClick, onClick, selected, i, true);
	        	i++;	
	        	
	        }
	        
	        // Relaunches the scanner after drawing, but only while scan mode is on.
	        if (scanMode) {
	        	scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
	        }
		}
        
		
	}
	
	
	/**
	 * Switches to the load-list panel and rebinds Load and Cancel. It then draws, in order: the
	 * not-found tag link, non-default asset entries with delete taps, default assets as toggles,
	 * and, for initialization type 1, the work order's asset product types. Every listener drawn
	 * here ends by calling this method again.
	 */
	public void updateLoadItemList(boolean scanMode) {
		loadItemListScrollView.setVisibility(View.VISIBLE);
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		deliverSearchLayout.setVisibility(View.VISIBLE);
		dueDateLayout.setVisibility(View.GONE);
		inSearchListPanel = false;
		
		updateTitle(getResources().getString(R.string.delivery_event_list_title));
		
		loadButton.setOnClickListener(new View.OnClickListener() {
    		
            public void onClick(View v) {
            	// An empty load set shows a toast and nothing is sent.
            	if (loadEventItemSet != null && !loadEventItemSet.isEmpty()) {
            		ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
            		loadEvent.setLoadEventDate(System.currentTimeMillis());
        	   		loadEvent.setLoadEventTypeId(1);
        	   		loadEvent.setEventTypeId(1);
        	   		loadEvent.setLoadEventUserId(loadEventUserId);
        	   		// Copies the set's entries at this moment; later edits to the set do not
        	   		// change this event.
        	   		loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
        	   		loadEvent.setCustomerId(customerId);
        	   		
        	   		if (workOrder != null) {
        	   			loadEvent.setWorkOrderId(workOrder.getWorkOrderId()); 
        	   		}
        	   		
        	   		if (actionItem != null) {
        	   			loadEvent.setActionItemId(actionItem.getTypeActionItemId());
        	   		}
        	   		
        	   		sendLoadEvent(loadEvent);
            	} else {
            		Toast.makeText(OldDeliveryEventActivity.this, getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
            		
            	}
            }
            
    	});
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
    		
            public void onClick(View v) {
            	finish();
            }
            
    	});
        
        
		Log.e("MobiDebug", " In updateLoadItemList showing work order items ");
        loadItemLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) OldDeliveryEventActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (tagListNotFound != null && !tagListNotFound.isEmpty()) {
        	tagNotFoundLayout.setVisibility(View.VISIBLE);
        	StringBuilder buffer = new StringBuilder();
        	for (String tag : tagListNotFound) {
        		buffer.append(tag + " ");
        	}
        	
        	// The tag list is joined with spaces and passed to `StringUtil.shortenString` with a
        	// limit of 40, so long lists show only in part. The dialog shows every tag.
        	String tagsNotFound = StringUtil.shortenString(buffer.toString(), 40);
            SpannableString content = new SpannableString(tagsNotFound);
            Log.e("MobiDebug", " tagsNotFound content "+tagsNotFound);

            content.setSpan(new UnderlineSpan(), 0, tagsNotFound.length(), 0);
            tagsNotFoundText.setText(content);
            tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());   
            tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		showTagsNotFoundDialog();
            	}
			});
            
        } else {
        	tagNotFoundLayout.setVisibility(View.GONE);
        }
        
        int i = 0;
        
        // ids of default assets; these are listed separately below
        Set<Long> addedAssetList = new HashSet<Long>();
        
        if (defaultAssetList != null && defaultAssetList.size() > 0) {
        	for (ParcelableInstalledProduct asset : defaultAssetList) {
        		addedAssetList.add(asset.getInstalledProductId());
        	}
        }
        
        if (loadEventItemSet != null) {
        	int loadItemCount = loadEventItemSet.size();
            // Counts every entry in the set, including default-asset and product-type entries
            // drawn further down.
            deliveryHeaderText.setText(getResources().getString(R.string.assets_selected) + " " + loadItemCount);
            
	        for (final ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
	        	Log.e("MobiDebug", "loading event item " + loadEventItem.getEntityTypeId() + " " + loadEventItem.getEntityId());
	        	// Only asset entries are drawn in this loop. Product-type entries appear in the
	        	// product-type section further down, and then only when initialization type 1 is
	        	// in effect with a work order.
	        	if (loadEventItem.getEntityTypeId() == MobiWorkEntityType.ASSET.getId()) {
	        		ParcelableInstalledProduct asset = loadEventItem.getAsset();
	        		if (asset != null
	        			&& freeLoadAssetList != null) {
	        			
	        			// Prefers the asset object tapped in the search panel with the same
	        			// installed-product id over the copy stored on the entry.
	        			for (ParcelableInstalledProduct loadedAsset : freeLoadAssetList) {
	        				if (loadedAsset.getInstalledProductId() == loadEventItem.getEntityId()) {
	        					asset = loadedAsset;
	        					break;
	        				}
	        			}
	        		}
	        		
	        		// Default assets are drawn by the next loop as toggles; skipping them here
	        		// avoids drawing them twice.
	        		if (asset != null && !addedAssetList.contains(asset.getInstalledProductId())) {
	        	   	   	View.OnClickListener onDeleteClick = new View.OnClickListener() {
		       		  	  @Override
		       		  	  public void onClick(View v) {
		       		  		  if (loadEventItemSet.contains(loadEventItem)) {
		       		  			  loadEventItemSet.remove(loadEventItem);
		       		  		  }
		       		  		  updateLoadItemList(false);
		       		  	  }
		       		  	};
		       		  	
		        		   
		        		   LoadItemViewUtil.createAssetView(asset, loadItemLayout, this, onDeleteClick, onDeleteClick, true, i, false);
		                   i++;
				    	  		   
	        		}
	        	}
		    }
	        
        }
        
        if (defaultAssetList != null && defaultAssetList.size() > 0) {
        	for (final ParcelableInstalledProduct asset : defaultAssetList) {
         	   	   if (asset != null) {
                    final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(asset, 0l);
                    // Membership in the load set decides whether the default asset is drawn as
                    // picked.
                    boolean selected = loadEventItemSet.contains(loadEventItem);
                	   	   	View.OnClickListener onClick = new View.OnClickListener() {
     		       		  	  @Override
     		       		  	  public void onClick(View v) {
     		       		  		  // A tap on a picked default asset unpicks it.
     		       		  		  if (!loadEventItemSet.remove(loadEventItem)) {
     		       		  			  loadEventItemSet.add(loadEventItem);
     		       		  		  }
     		       		  		  
     		       		  		  updateLoadItemList(false);
     		       		  	  }
     		       		  	};
     		       		  	
     		           LoadItemViewUtil.createAssetView(asset, loadItemLayout, this, onClick, onClick, selected, i, false);
     		           i++;
         		   
               }
            }
        }
        
        if (deliverAssetInitializationTypeId > 0 && deliverAssetInitializationTypeId == 1 && workOrder != null) {
            if (workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
            	
            	for (final ParcelableAssetProductType assetProductType : workOrder.getAssetProductTypeList()) {
            		ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());
            		// Besides reporting membership, the call copies the set's quantity and
            		// selected assets onto this entry so the row can show them.
            		boolean selected = updateLoadEventItem(loadEventItem);
            		
            		Log.e("MobiDebug", "assetProductType=" + assetProductType.getProductId() + " loaded " + selected);
        			   	   	View.OnClickListener onClick = new View.OnClickListener() {
	       		       		  	  @Override
	       		       		  	  public void onClick(View v) {
	       		       		  		  // Remembers which product type is being filled, then
	       		       		  		  // searches for assets of that type. For example, product id
	       		       		  		  // 42 searches "assetProductType:42". The search panel's done
	       		       		  		  // button reads `currentAssetProductType`.
	       		       		  		  currentAssetProductType = assetProductType;
	               		       		  ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
	               		       		  searchEquipmentList("assetProductType:"+assetProductType.getProductId());
	       		       		  	  }
	       		       		  	};
       		  	
	            	   LoadItemViewUtil.createAssetProductView(assetProductType, loadItemLayout, this, onClick, selected, true, i, loadEventItem);
	            	   i++;
                }
            }
		}
        
        if (scanMode) {
        	scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
        }
		
        
	}
	
	/**
	 * Copies qty, serial numbers and selected assets from the matching item in the load set.
	 * @param loadEventItem - item to update
	 * @return true if the item is already in the load set
	 */
	public boolean updateLoadEventItem(ParcelableLoadEventItem loadEventItem) {
		if (loadEventItemSet.contains(loadEventItem)) {
			// The loop matches on entity id only and does not stop at the first match. If several
			// entries share the id, for example an asset and a product entry both with id 7, the
			// values of the last one iterated are copied.
			for (ParcelableLoadEventItem le : loadEventItemSet) {
				if (le.getEntityId() == loadEventItem.getEntityId()) {
					loadEventItem.setQty(le.getQty());
					loadEventItem.setSerialNumbers(le.getSerialNumbers());
					loadEventItem.setAssetListSelectedForAssetProductType(le.getAssetListSelectedForAssetProductType());
				}
			}
			
			return true;
		}
		return false;
	}
	
	
	/**
	 * The entity id comes from the asset product type id, with type `ASSET_PRODUCT_TYPE` and
	 * quantity 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableAssetProductType assetProductType, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
    	loadEventItem.setEntityId(assetProductType.getAssetProductTypeId());
    	loadEventItem.setWorkOrderId(workOrderId);
    	loadEventItem.setEntityTypeId(MobiWorkEntityType.ASSET_PRODUCT_TYPE.getId());
    	loadEventItem.setQty(1);
        
		return loadEventItem;
	}
	
	/**
	 * Scan id and serial number come from the barcode tag when one is present, otherwise from the
	 * serial number. For example, barcode null with serial "SN1" gives scan id "SN1". With
	 * neither, both stay unset.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
    	loadEventItem.setEntityId(asset.getInstalledProductId());
    	loadEventItem.setEntityTypeId(MobiWorkEntityType.ASSET.getId());
    	if (asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()) {
    		loadEventItem.setScanId(asset.getBarcodeTag());
    		//. update the serial number of the load event item based on passed in variable
    		loadEventItem.setSerialNumbers(asset.getBarcodeTag());
    	} else  if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()) {
    		loadEventItem.setScanId(asset.getSerialNumber());
    		loadEventItem.setSerialNumbers(asset.getSerialNumber());
    	}
    	
    	loadEventItem.setAsset(asset);
    	
    	loadEventItem.setQty(1);
        
		return loadEventItem;
	}
	
	/**
	 * Quantity is 1 regardless of how many serial numbers the delivery item has.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
    	loadEventItem.setEntityId(deliveryItem.getDeliveryItemId());
    	loadEventItem.setWorkOrderId(workOrderId);
    	loadEventItem.setEntityTypeId(MobiWorkEntityType.DELIVERY_ITEM.getId());
    	loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
    	loadEventItem.setQty(1);
        
		return loadEventItem;
	}
	
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart part, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
    	loadEventItem.setEntityId(part.getProductId());
    	loadEventItem.setWorkOrderId(workOrderId);
    	loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
    	loadEventItem.setQty(1);
        
		return loadEventItem;
	}
	
	/**
	 * Unlike the other conversions, quantity and work order id are left at the item's defaults.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
    	loadEventItem.setEntityId(product.getProductId());
    	loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
        
		return loadEventItem;
	}
	
	private void getUserList() {
		// The answer has no branch of its own in `updateFields`, so it only triggers the default
		// redraw.
		BaseAsyncTask  task = new BaseAsyncTask(this);
		BaseQueryRequestDTO baseQueryRequestDTO= new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		task.execute(baseQueryRequestDTO);
		
	}
	
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder) {

		// The answer arrives as `QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS`, which redraws the load
		// list. No progress dialog is shown for it.
		BaseQueryRequestDTO baseQueryRequestDTO= new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
		baseQueryRequestDTO.addAttribute("workOrder", workOrder);
		baseQueryRequestDTO.addAttribute("deliveryItem", deliveryItem);
		
		BaseAsyncTask  task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.execute(baseQueryRequestDTO);
	}
	
	public void removeEditDeliveryItemDialog() {
		// `removeDialog` discards the cached dialog, so the next `showDialog` with this id builds
		// it again with current data.
		removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
	}
	
	public void removeLoadItemDialog() {
		removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
	}
	
	private void addHeaderRow(String title, TableLayout addTable, Context context) {
		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			
		params.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(params);
		
		TextView label_Title = new TextView(context);
		label_Title.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 1.0));
		label_Title.setText(title);
		label_Title.setTextAppearance(context, R.style.propertyHeaderAppearance);
		
		tr.addView(label_Title);
		
		addTable.addView(tr);
		
	}
	
	/**
	 * The checkbox is only stored in `allSerialNmbersChecked`; no listener is attached to it here.
	 * Weights 0.2 and 0.8 split the row between the box and the label.
	 */
	private void addSelectAllRow(String title, TableLayout addTable, Context context) {
		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			
		params.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(params);
		
		CheckBox serialNumberCheckBox = new CheckBox(context);
		serialNumberCheckBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 0.2));
		tr.addView(serialNumberCheckBox);
		
		allSerialNmbersChecked = serialNumberCheckBox;
		
		TextView label_Title = new TextView(context);
		label_Title.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 0.8));
		label_Title.setText(title);
		tr.addView(label_Title);
		
		addTable.addView(tr);
	}
	
	private void addSerialNumberCheckRow(final String title, TableLayout addTable, Context context, String serialNumbers) {
		TableRow tr = new TableRow(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			
		params.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(params);
		
		CheckBox serialNumberCheckBox = new CheckBox(context);
		serialNumberCheckBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 0.2));
		tr.addView(serialNumberCheckBox);
		
		// The listener is attached before the pre-check below, so a pre-checked row also puts its
		// title into `selectedSerialNumbers`.
		serialNumberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					selectedSerialNumbers.add(title);
				} else {
					if (selectedSerialNumbers.contains(title)) {
						selectedSerialNumbers.remove(title);
					}
				}
			}});
		
		// `String.contains` is a substring test. For example, serial numbers "AB12,CD34" also
		// pre-check a row titled "AB1".
		if (serialNumbers.contains(title)) {
			serialNumberCheckBox.setChecked(true);
		}
		
		serialNumberCheckBoxList.add(serialNumberCheckBox);
		
		TextView label_Title = new TextView(context);
		label_Title.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 0.8));
		label_Title.setText(title);
		
		tr.addView(label_Title);
		
		addTable.addView(tr);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {	 
		
		// The scan text box is cleared for every returned request, before dispatch.
		loadEventSearchText.setText("");
		// Resumes whichever step left the screen. A form result attaches the filled form id, a
		// customer pick attaches the customer, and both then call `querySendDeliveryEvent` again
		// with the parked event. A parked event that is null sends nothing.
		if (requestCode == LOAD_EVENT_MOBIFORM) {
			if (resultCode ==RESULT_OK && data.getExtras()!=null) {
				long filledFormId=data.getLongExtra("filledFormId", 0l);
				
				if (loadEvent != null) {
					loadEvent.setFilledFormId(filledFormId);
				
					querySendDeliveryEvent(loadEvent);
				}
				
			}
		} else 	if (requestCode == PICK_CHECKOUT_CUSTOMER) {
			if (resultCode ==RESULT_OK && data.getExtras()!=null) {
				long customerId=data.getLongExtra("customerId", 0l);
				if (loadEvent != null) {
					loadEvent.setCustomerId(customerId);
				
					querySendDeliveryEvent(loadEvent);
				}
			}

		} else if (requestCode == ADD_ASSET_REQUEST) {
			if (resultCode ==RESULT_OK && data.getExtras()!=null) {
				ParcelableInstalledProduct asset = (ParcelableInstalledProduct) data.getParcelableExtra("asset");
				if (asset != null) {
					// With no pending not-found tag, the new asset goes to the search panel
					// preselected. Otherwise it goes straight into the load set, and its tag
					// leaves the not-found list.
					if (tagToAdd == null || tagToAdd.isEmpty()) {
						if (searchResultList != null) {
							searchResultList.add(asset);
						}
						ParcelableLoadEventItem loadEventAsset = convertToLoadEventItem(asset, 0l);
						if (searchLoadItemList != null) {
							searchLoadItemList.add(loadEventAsset);
						}
						updateSearchResultList();
					} else {
						tagListNotFound.remove(tagToAdd);
						// Reset so the next add from the search panel takes the search-list path.
						tagToAdd = null;
			        	ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset, 0l);
			        	loadEventItemSet.add(loadEventItemAsset);
			        	updateLoadItemList(false);
					}
				}
			}
        } else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
        	
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
		
				Log.e("MobiDebug", "scan content "+contents);
				
				if (contents  != null && contents.trim().length() > 0 ) {
					if (rapidScan) {
						// In rapid mode, a result with no ";" after its first character is one
						// tag. It is appended to `scanContent` and the scanner is reopened. A
						// result with ";" is a batch and ends the rapid scan. For example, "A1"
						// makes `scanContent` "A1;" and scans again, while "A1;B2" is processed at
						// once. A leading ";" (index 0) counts as a single tag.
						if (!(contents.indexOf(";") > 0)) {
							scanContent = scanContent + contents + ";";
							Log.e("MobiDebug", "single scan item found "+contents);
							//. CONTINUE SCANNING
							scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
						} else {
							Log.e("MobiDebug", "multiple scan contents found " + contents);
							
							// Tags matching default assets are added locally. Only the rest go to
							// the server, and they are kept in `tagsNotFoundLocally` so the answer
							// can be compared against them.
							Set<String> tagsNotFound = scanLoadMultiple(contents);
							rapidScan = false;
							updateLoadItemList(false);
							if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
								tagsNotFoundLocally = tagsNotFound;
								scanMultipleTagsFromServer(tagsNotFound);
							}
						}
					} else {
						// A single scan is matched against default assets first. Only on a miss is
						// the server asked, with `scanContent` set first so an empty answer can
						// record the tag.
						if (!scanLoadItem(contents)) {
					        scanContent = contents;
							scanEquipmentList(contents);
						} else {
							updateLoadItemList(false);
						}
				    	  
				        scanContent = contents;
					}
				}
			} else {
				// Leaving the scanner during a rapid scan processes everything gathered so far.
				// For example, "A1;B2;" is matched locally, and any misses go to the server.
				if (rapidScan && scanContent.trim().length() > 0) {
					Set<String> tagsNotFound = scanLoadMultiple(scanContent);
					updateLoadItemList(false);
					if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
						tagsNotFoundLocally = tagsNotFound;
						scanMultipleTagsFromServer(tagsNotFound);
					}
				} else {
					Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
				}
				
				scanMode = false;
			}
		} else if (requestCode == SCAN_RFID) {
			if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")) {
				ArrayList<ParcelableRfidTag> rfidTagList = data.getParcelableArrayListExtra("rfidTagList");
            	
				// RFID tag ids are joined with ";" so they take the same batch path as a rapid
				// barcode scan.
				StringBuilder scanContent = new StringBuilder();
            	
            	if (rfidTagList != null) {
            		for (ParcelableRfidTag tag : rfidTagList) {
            			scanContent.append(tag.getTagId() + ";");
            		} 
            	
            		Set<String> tagsNotFound = scanLoadMultiple(scanContent.toString());
					updateLoadItemList(false);
					if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
						tagsNotFoundLocally = tagsNotFound;
						scanMultipleTagsFromServer(tagsNotFound);
					}
            	}
			} else {
				scanMode = false;
			}
        }
    }

	public Set<String> scanLoadMultiple(String contents) {
		Set<String> tagList = new HashSet<String>();
		if (contents  != null && contents.trim().length() > 0 ) {
			// `split` drops trailing empty parts, so "A1;B2;" yields two tags. Each tag not
			// matched locally is returned, and the set removes repeats.
			String[] contentArray = contents.split(";");
			if (contentArray != null && contentArray.length > 0) {
				for (String currentTag : contentArray) {
					if (!scanLoadItem(currentTag)) {
						tagList.add(currentTag);
					}
				}
			}
		}
		
		return tagList;
	}
	
	/**
	 * Compares, ignoring case, against each default asset's serial number, barcode tag and asset
	 * tag. Every matching asset is added, with no stop at the first. Blank or null input matches
	 * nothing and returns false.
	 */
	public boolean scanLoadItem(String contents) {
		Log.e("MobiDebug", "scan content "+contents);
		boolean scanned = false;
		
		if (contents  != null && contents.trim().length() > 0 ) {
			if (defaultAssetList != null) {
				for (ParcelableInstalledProduct asset : defaultAssetList) {
					if (contents.equalsIgnoreCase(asset.getSerialNumber())
							|| contents.equalsIgnoreCase(asset.getBarcodeTag())
							|| contents.equalsIgnoreCase(asset.getAssetTag())) {
						ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset, 0l);
						loadEventItemSet.add(loadEventItemAsset);
						scanned = true;
					}  
					
				}
			}	
			
		}
		
		return scanned;
	}
	
    /**
     * Shows only the due-date panel, prefilled with today. OK stores the chosen date on
     * `entityActionUpdate` and on the parked event; Cancel stores nothing. Both then take the same
     * form-or-send route as `sendLoadEvent`, but without checking the due-date options again, so
     * the panel cannot reopen.
     */
    public void updateDueDateLayout() {
    	loadItemListScrollView.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		deliverSearchLayout.setVisibility(View.GONE);
		dueDateLayout.setVisibility(View.VISIBLE);
		
		// Get current date by calender 

        final Calendar c = Calendar.getInstance();
        String formattedDate = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());
        dYear = c.get(Calendar.YEAR);
        dMonth = c.get(Calendar.MONTH);
        dDay = c.get(Calendar.DAY_OF_MONTH);

        // Show current date
		
        dueDateText.setText("" + formattedDate);
        dueDateText.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID); 
            }
        });
        
        dueDateOk.setOnClickListener(new View.OnClickListener() {
    		
            public void onClick(View v) {
            	String strDueDate = dueDateText.getText().toString();
            	// An empty date text makes OK do nothing; the panel stays open.
            	if (strDueDate != null && strDueDate.length() > 0) {
	            	Calendar calendar = Calendar.getInstance();
		            
		            // `set(year, month, day)` keeps the current time of day. For example, pressing
		            // OK at 14:30 gives a due date at 14:30 on the chosen day.
		            calendar.set(dYear, dMonth, dDay);
		            if (entityActionUpdate != null) {
		            	entityActionUpdate.setDueDate(calendar.getTime().getTime());
		            }
            		dueDateLayout.setVisibility(View.GONE);
            		
            		if (loadEvent != null) {
            			loadEvent.setDueDate(calendar.getTime().getTime());
            		}
	           	
            		if (actionItem != null) {
            			if (actionItem.getEntityId() > 0l) {
        	    			Intent intent=new Intent(OldDeliveryEventActivity.this,FormEditActivity.class);
        	    			intent.putExtra("formId", actionItem.getEntityId());
        	    			intent.putExtra("loadEventFormFlag", true);
        	    			startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
            			} else {
    	            		querySendDeliveryEvent(loadEvent);      			}
	            	} else if (entityActionId > 0l) {
	            		if (entityActionMobiFormId > 0l) {
	    	    			Intent intent=new Intent(OldDeliveryEventActivity.this,FormEditActivity.class);
	    	    			intent.putExtra("formId", entityActionMobiFormId);
	    	    			intent.putExtra("loadEventFormFlag", true);
	    	    			startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
	            		} else {
		            		querySendDeliveryEvent(loadEvent);
		            	}
	            	} else {
	            		querySendDeliveryEvent(loadEvent);
            		}
	        	}
            }
            
    	});
        
        dueCancel.setOnClickListener(new View.OnClickListener() {
    		
            public void onClick(View v) {
            	
            	if (actionItem != null) {
        			if (actionItem.getEntityId() > 0l) {
    	    			Intent intent=new Intent(OldDeliveryEventActivity.this,FormEditActivity.class);
    	    			intent.putExtra("formId", actionItem.getEntityId());
    	    			intent.putExtra("loadEventFormFlag", true);
    	    			startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
        			} else {
	            		querySendDeliveryEvent(loadEvent);      			}
            	} else if (entityActionId > 0l) {
            		if (entityActionMobiFormId > 0l) {
    	    			Intent intent=new Intent(OldDeliveryEventActivity.this,FormEditActivity.class);
    	    			intent.putExtra("formId", entityActionMobiFormId);
    	    			intent.putExtra("loadEventFormFlag", true);
    	    			startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
            		} else {
	            		querySendDeliveryEvent(loadEvent);
	            	}
            	} else {
            		querySendDeliveryEvent(loadEvent);
          		}
            }
            
    	});
    }
	
	/**
	 * Lists the not-found tags, numbered from 1. After the loop, `tagToAdd` holds the last tag
	 * iterated, so the Add button appears whenever that tag is non-empty. Add opens
	 * `AddInstalledProductActivity` with that tag, and its result is handled under
	 * `ADD_ASSET_REQUEST`.
	 */
	protected void showTagsNotFoundDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    alertDialogBuilder.setTitle(getResources().getString(R.string.tags_not_found));
	    ArrayAdapter<AdapterItem> itemsAdapter = new ArrayAdapter<AdapterItem>(this,
	            android.R.layout.select_dialog_item);
	    itemsAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
	    	    
	    MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
		   
	    // Reset before the loop, so an empty list leaves no tag pending and no Add button.
	    tagToAdd = null;
	    if (tagListNotFound != null) {
	    	int i = 1;
	    	for (String workOrderDescription : tagListNotFound) {
		    	itemsAdapter.add(new AdapterItem(i,workOrderDescription));
		    	tagToAdd = workOrderDescription;
		    	i++;
	    	}
	    }
	    
	    alertDialogBuilder.setAdapter(itemsAdapter, new TagsDialogButtonClickHandler());
	    
	    alertDialogBuilder.setNegativeButton(R.string.general_cancel,new DialogInterface.OnClickListener() {   
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.cancel();
	        }
	    });
	    
	    if (tagToAdd != null && !tagToAdd.isEmpty()) {
	    	alertDialogBuilder.setPositiveButton(R.string.general_add,new DialogInterface.OnClickListener() {   
	    		public void onClick(DialogInterface dialog, int whichButton) {
	    			Intent intent=new Intent(OldDeliveryEventActivity.this,AddInstalledProductActivity.class);
	    			intent.putExtra("addNewAssetInDelivery",true);
	    			intent.putExtra("assetTagToAdd", tagToAdd);
	    			startActivityForResult(intent,ADD_ASSET_REQUEST);
	    		}
	    	});
	    }

	    alertDialogBuilder.create();
	    alertDialogBuilder.show();
	}
    
    private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener
    {
      public TagsDialogButtonClickHandler() {
      }

      // list items have no click action
      public void onClick( DialogInterface dialog, int clicked )
      {
      }
    }
}
