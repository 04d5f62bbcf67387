/*
 * Collects the assets to deliver to a customer and sends them to the server as one delivery event.
 * Picks come from barcode scans, RFID tag batches, typed searches, a default asset list and the
 * product types a work order requires, and all of them land in loadEventItemSet. Every query goes
 * out through BaseAsyncTask, and its result is handled in updateFields, which branches on the
 * query type and redraws either the load list panel or the search result panel. Pressing load
 * builds a ParcelableLoadEvent. Depending on the options, it may first pass through a due-date
 * panel, a form screen or a customer picker before QUERY_SEND_DELIVERY_EVENT is sent; a successful
 * send finishes the activity.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Builds on BaseActivity, which supplies layoutId, title, queryResult and actionMenuItems and
 * calls the overridden createUI and updateFields. Both tabs and both panels are views inside one
 * layout, so changing panels means toggling visibility rather than starting activities.
 */
public class DeliveryEventActivity extends BaseActivity {
	
	private final static int WORKORDER_LIST_DETAILS=1942;

	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;

	/**
	 * Passed to showDialog from the due date field; onCreateDialog answers it with a date picker.
	 */
	static final int DATE_DIALOG_ID = 7;
	
	protected ParcelableWorkOrderSearch search = null;
	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
			        		        
	private EditText assignedDateText = null;

	List<ParcelableWorkOrder> workOrders = null;
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
	 */
	private static final long DAY_IN_MILLIS=86400000;
	private long currentDate = System.currentTimeMillis();
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	
	private Dialog workOrderSearchDialog=null;
	private LinearLayout deliveryListLayout=null;
	private Button doneButton;
	private Button cancelButton;
	private ListAdapter adapter=null;
	/**
	 * Filled by addSerialNumberCheckRow with every serial checkbox it creates, so the boxes can be
	 * reached after the rows are built.
	 */
	private List<CheckBox> serialNumberCheckBoxList= new ArrayList<CheckBox> ();
	private CheckBox allSerialNmbersChecked;
	/**
	 * Holds the serials whose checkboxes are ticked. Each checkbox's change listener adds to it or
	 * removes from it.
	 */
	private Set<String> selectedSerialNumbers=new HashSet<String>();

	/**
	 * When true, update and updateSearchResultList reopen the scanner after redrawing. It is
	 * cleared whenever a scan or RFID request returns without a usable result.
	 */
	private boolean scanMode=false;
	private EditText searchText;
	private ImageView searchIcon,scanIcon,rapidScanIcon,searchDeliverIcon,scanDeliverIcon;
	private boolean assetFlag=true;
	private boolean partsFlag=true;
	private boolean deliveryItemsFlag=true;
	private boolean workOrderItemsFlag=true;
	private ParcelableWorkOrder workOrder;
	private ParcelableDeliveryItem currentDeliveryItem;
	private ParcelableWorkOrderPart currentWorkOrderPart;
	private ParcelableActionItem actionItem=null;
	private ParcelableActionItemResult actionItemResult=null;
	private ParcelableInstalledProduct initialAsset;
	
	TabHost tabs;
	private LinearLayout tagNotFoundLayout;
	private TextView tagsNotFoundText;
	private EditText loadEventSearchText;
	private LinearLayout loadedListLayout;
	private RelativeLayout searchResultScrollView;
	private RelativeLayout loadItemListScrollView;
	private LinearLayout loadItemLayout;

	private LinearLayout searchResultLayout;

	/**
	 * The items chosen for delivery so far, and the only source the load button reads. Because it
	 * is a HashSet, adding an item that ParcelableLoadEventItem equality treats as equal to one
	 * already present leaves the stored one in place.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet;
	/**
	 * Assets picked on the search panel. When updateLoadItemList draws an asset item, it prefers
	 * the instance in this list that has the same id.
	 */
	private List<ParcelableInstalledProduct> freeLoadAssetList;

	private List<ParcelableProduct> freeLoadProductList;

	/**
	 * Assets shown on the search panel. It is replaced wholesale by each search, scan or
	 * product-type result, and it gains a single entry when a new asset is added.
	 */
	private List<ParcelableInstalledProduct> searchResultList;
	/**
	 * Pending picks on the search panel. They only move into loadEventItemSet when Done is
	 * pressed; cancel discards them.
	 */
	private Set<ParcelableLoadEventItem>searchLoadItemList;

	/**
	 * True while the search panel is showing and false while the load list is showing; each panel
	 * method sets it.
	 */
	private boolean inSearchListPanel=false;

	private LinearLayout searchLayout;
	private LinearLayout deliverSearchLayout;
	private String workOrdersTitle;
	
	private ParcelableEntityAction entityAction;
	private ParcelableEntityActionUpdate entityActionUpdate;
	/**
	 * The ids below use 0 to mean that no extra was passed. Code that branches on them tests for a
	 * value greater than 0.
	 */
	private long loadEventUserId=0;
	private ParcelableCustomer customer;
	private long customerId=0;
	private long entityActionId=0;
	
	
	protected TextView deliveryHeaderText;

	private List<ParcelableRecipient> recipientList;

	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;

	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	/**
	 * The last single scan, kept so that a server miss can be recorded. In rapid mode it instead
	 * accumulates tags, each followed by ";", until the batch is flushed.
	 */
	private String scanContent;

	private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;

	private static final int LOAD_EVENT_MOBIFORM = 1959;

	private static final int PICK_CHECKOUT_CUSTOMER = 1961;
	private long entityActionMobiFormId=0;
	private static final int SCAN_RFID = 1962;
	/**
	 * Shares its value with SCAN_RFID, so the asset returned by the add-asset screen arrives in
	 * the SCAN_RFID branch of onActivityResult. That branch tells the two apart by the "asset"
	 * extra versus the "rfidTagList" extra.
	 */
	private static final int ADD_ASSET_REQUEST = 1962;

	protected Button dueCancel;
	protected Button dueDateOk;
	protected EditText dueDateText;
	protected TableLayout dueDateLayout;
	protected Button addNewButton;
	private Button loadButton;
	private Button resultCancelButton;
	
    /**
     * Date picker state. The month is zero-based, as Calendar uses it. updateDueDateLayout seeds
     * these fields with today, and onDateSet overwrites them.
     */
    int dYear;
    int dMonth;
    int dDay;
    
    
    
    /**
     * Read from the action item option. 0 means no default list. 1 takes the work order's assets
     * whose status id is 1. Any other positive value asks the server for a default list of that
     * type.
     */
    private int deliverAssetInitializationTypeId=0;
    private List<ParcelableInstalledProduct> defaultAssetList;
    /**
     * Selects batch scanning: each scan is appended to scanContent and the scanner reopens until
     * the batch ends.
     */
    private boolean rapidScan=false;
	/**
	 * The tags shown in the not-found line and dialog: single scans the server did not find, plus
	 * batch tags that were missing both locally and on the server.
	 */
	protected Set<String> tagListNotFound;
	/**
	 * The batch tags that matched nothing in defaultAssetList and were sent to the server. The
	 * multiple-scan result compares its scan codes against this set.
	 */
	protected Set<String> tagsNotFoundLocally;

	/**
	 * The last tag listed by showTagsNotFoundDialog. If it is still set when an asset comes back
	 * from the add screen, that asset goes straight into the load set instead of the search picks.
	 */
	private String tagToAdd="";

	/**
	 * Assets already assigned to the work order's own customer. They are drawn on the delivered
	 * tab and kept out of the search results and the default rows.
	 */
	private List<ParcelableInstalledProduct> workOrderLoadedAssetList;

	private Set<Long> workOrderLoadedAssetIdSet;

	/**
	 * Maps an asset product type id to the number of already-delivered assets of that type. For
	 * example, three assets of type 12 give 12 → 3.0.
	 */
	private Map<Long,Double> loadedAssetTypeCountMap;

	/**
	 * Set when the user taps a required product type row. On Done, matching search picks are
	 * attached to that product type up to its quantity, and then this field is cleared.
	 */
	private ParcelableAssetProductType currentAssetProductType;

	private ParcelableLoadEventItem currentLoadEventItem;

	/**
	 * The event being sent. It is held here while a due date, form or customer pick is pending, so
	 * that the result handlers can finish the send.
	 */
	private ParcelableLoadEvent loadEvent;
	
	@Override
	public void createUI() {
		// Has to be set before setContentView below uses it.
		layoutId=R.layout.delivery_event;
		MobiWorkAndroidApplication app= (MobiWorkAndroidApplication)getApplication();
		
		workOrdersTitle=getResources().getString(R.string.delivery_event_list_title);
		
		// Every extra is optional; a missing key leaves the field at its default of null or 0.
		Bundle extras=getIntent().getExtras();
		if(extras!=null)
		{
			if(extras.containsKey("actionItem"))
			{
				actionItem=extras.getParcelable("actionItem");
			}
			if(extras.containsKey("actionItemResult"))
			{
				actionItemResult=extras.getParcelable("actionItemResult");
			}
			if(extras.containsKey("entityActionId"))
			{
				entityActionId=extras.getLong("entityActionId");
			}
			if(extras.containsKey("entityActionMobiFormId"))
			{
				entityActionMobiFormId=extras.getLong("entityActionMobiFormId");
			}
			if(extras.containsKey("entityAction"))
			{
				this.entityAction=extras.getParcelable("entityAction");
			}
			if(extras.containsKey("entityActionUpdate"))
			{
				this.entityActionUpdate=extras.getParcelable("entityActionUpdate");
			}
			if(extras.containsKey("loadEventUserId"))
			{
				loadEventUserId=extras.getLong("loadEventUserId");
			}
			if(extras.containsKey("customerId"))
			{
				this.customerId=extras.getLong("customerId");
			}
			if(extras.containsKey("customer"))
			{
				this.customer=extras.getParcelable("customer");
			}
			if(extras.containsKey("workOrder"))
			{
				this.workOrder=extras.getParcelable("workOrder");
			}
			if(extras.containsKey("asset"))
			{
				this.initialAsset=extras.getParcelable("asset");
			}
			
		}

		title=workOrdersTitle;
		setContentView(layoutId);

		// A placeholder only. sendLoadEvent and querySendDeliveryEvent replace it with the event
		// built by the load button.
		loadEvent= new ParcelableLoadEvent();
		
		setDefaultOrientation();
		tabs=(TabHost)findViewById(R.id.tabhost);
		tabs.setup();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Each tab is half the screen width, and its height is 64 density-independent pixels. For
		// example, a density of 2.0 gives a height of 128 px.
		int width = (int)(metrics.widthPixels/2.0);
		int height = (int)(metrics.density * 64);

		// The first tab is keyed by the connection tab title string but labelled as assets to
		// deliver. It shows the to-load content with the active tab drawable.
		TabSpec tabSpec =
			tabs.newTabSpec(
	    		getResources().getString(
	    			R.string.connection_tab_title));
		
		tabSpec.setContent(R.id.to_load_content);
		tabSpec.setIndicator(
			buildTabIndicator(
			getResources().getString(R.string.assets_to_deliver_tab_title),
				getResources().getDrawable(R.drawable.tab_custom_active),
				width, height));
		
		tabs.addTab(tabSpec);

		
		// The second tab shows the assets already delivered, which updateLoadItemList fills into
		// loadedListLayout.
		TabSpec workOrderItemsSpec =
			tabs.newTabSpec(
    		getResources().getString(
    			R.string.loaded_tab_title));
		
		workOrderItemsSpec.setContent(R.id.loaded_content);
		workOrderItemsSpec.setIndicator(
			buildTabIndicator(
			getResources().getString(R.string.assets_delivered_tab_title),
				getResources().getDrawable(R.drawable.tab_custom_inactive),
				width, height));
		
		
		tabs.addTab(workOrderItemsSpec);	

		

		
		searchResultScrollView = (RelativeLayout)findViewById(R.id.search_result_relative);
		loadItemListScrollView = (RelativeLayout)findViewById(R.id.load_list_relative);
		loadItemLayout = (LinearLayout)findViewById(R.id.load_list_layout);
		searchResultLayout = (LinearLayout)findViewById(R.id.search_result_layout);
		searchIcon = (ImageView)findViewById(R.id.search_product);
		scanDeliverIcon = (ImageView)findViewById(R.id.delivery_scan_product);
		searchDeliverIcon = (ImageView)findViewById(R.id.delivery_search_product);
		deliveryHeaderText=(TextView)findViewById(R.id.delivey_event_list_header);
		searchText = (EditText)findViewById(R.id.search_product_string);
		loadButton = (Button)findViewById(R.id.button_load);
		cancelButton = (Button)findViewById(R.id.button_cancel);
		doneButton = (Button)findViewById(R.id.button_result_select);
		addNewButton = (Button)findViewById(R.id.button_result_add);
		resultCancelButton = (Button)findViewById(R.id.button_result_cancel);
		dueDateLayout = (TableLayout)findViewById(R.id.due_date_layout);
		dueDateText = (EditText)findViewById(R.id.due_date);
		dueDateOk = (Button)findViewById(R.id.due_ok);
		dueCancel = (Button)findViewById(R.id.button_due_cancel);
		dueDateLayout.setVisibility(View.GONE);
		
		
		
		searchLayout = (LinearLayout)findViewById(R.id.search_scan_layout);
		deliverSearchLayout = (LinearLayout)findViewById(R.id.deliver_search_layout);
		tagsNotFoundText = (TextView)findViewById(R.id.tags_not_found);
		tagNotFoundLayout = (LinearLayout)findViewById(R.id.tag_not_found_layout);
		rapidScanIcon = (ImageView)findViewById(R.id.load_rapid_scan_product);
		loadEventSearchText= (EditText)findViewById(R.id.delivery_event_search_text);
		loadedListLayout = (LinearLayout)findViewById(R.id.loaded_list_layout);
		

		loadEventSearchText.setVisibility(View.VISIBLE);
		deliveryHeaderText.setVisibility(View.GONE);
		// Lets the search field act as a scanner input.
		loadEventSearchText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 // Only text longer than four characters after trimming is acted on. For example,
				 // "AB12" is ignored and "AB123" is tried. A local match clears the field and
				 // redraws. Otherwise the server is asked, with scanContent remembered so that a
				 // miss can be listed. Clearing the field fires this watcher again with empty
				 // text, which is under the threshold, so it does not loop.
				 String scannedContent = loadEventSearchText.getText().toString();
				 if (scannedContent != null 
							&& scannedContent.trim().length() > 4) {
				    		scannedContent = scannedContent.trim();
						
							if (!scanLoadItem(scannedContent)) {
								
								scanContent = scannedContent;
								scanEquipmentList(scanContent);
								
							} else {
								
								loadEventSearchText.setText("");
								updateLoadItemList(false);
							}
						}
				
			}
		});		
		
		if(actionItem!=null)
		{
			// Missing options default to 0, which turns off the default asset list.
			deliverAssetInitializationTypeId=actionItem.getIntOption("DeliverAssetInitializationType", 0);
			Log.e("MobiDebug","DeliverAssetInitializationType: "+deliverAssetInitializationTypeId);
		}		
		
		useNaturalOrientation = true;
		
		defaultAssetList= new ArrayList<ParcelableInstalledProduct>();
		if(deliverAssetInitializationTypeId>0)
		{
			// Type 1 works offline from the work order that was passed in. Only assets whose work
			// order status id is 1 become defaults.
			if(deliverAssetInitializationTypeId==1 && workOrder!=null && workOrder.getAssetList()!=null)
			{	
				this.defaultAssetList.clear();
				for(ParcelableInstalledProduct asset:workOrder.getAssetList())
				{
					if(asset.getWorkOrderAssetStatusTypeId()==1)
					{
						defaultAssetList.add(asset);
					}
				}
			}
			else
			{
				//query the default asset list for this initialization type
				ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
				// The list type id is the initialization type itself. The result replaces
				// defaultAssetList in updateFields and redraws the load list.
				search.setSearchListTypeId(deliverAssetInitializationTypeId);
				searchDefaultAssetList(search);
			}
			
		}
		
		// These collections have to exist before the first draw in updateFields at the end of this
		// method, because the drawing code iterates them.
		loadEventItemSet= new HashSet<ParcelableLoadEventItem>();
		freeLoadAssetList= new ArrayList<ParcelableInstalledProduct>();
		freeLoadProductList= new ArrayList<ParcelableProduct>();
		searchResultList= new ArrayList<ParcelableInstalledProduct>();
		searchLoadItemList= new HashSet<ParcelableLoadEventItem>();
		tagListNotFound= new HashSet<String>();
		
		if(initialAsset!=null)
		{
			// An asset passed in the intent starts out already selected, as a standalone asset
			// item with no work order id.
			ParcelableLoadEventItem item=convertToLoadEventItem(initialAsset,0);
			loadEventItemSet.add(item);
			
		}
		
		
		
		tagsNotFoundLocally= new HashSet<String>();
		workOrderLoadedAssetList= new ArrayList<ParcelableInstalledProduct>();
		workOrderLoadedAssetIdSet= new HashSet<Long>();
		loadedAssetTypeCountMap= new HashMap<Long, Double>();
		// Only assets whose customer id equals the work order customer's id count as delivered;
		// assets of other customers are ignored here.
		if(workOrder!=null && workOrder.getAssetList()!=null)
		{
			//load up list of asset ids
			for(ParcelableInstalledProduct asset:workOrder.getAssetList())
			{
				if(workOrder.getCustomer()!=null && asset.getCustomerId()==workOrder.getCustomer().getCustomerId())
				{
					workOrderLoadedAssetIdSet.add(asset.getInstalledProductId());
					workOrderLoadedAssetList.add(asset);
					//create mapping to count up asset product type counts
					if(asset.getAssetProductTypeId()>0 && asset.getAssetProductTypeId()>0)
					{
						if(loadedAssetTypeCountMap.containsKey(asset.getAssetProductTypeId()))
						{
							double count=loadedAssetTypeCountMap.get(asset.getAssetProductTypeId());
							loadedAssetTypeCountMap.put(asset.getAssetProductTypeId(), count+1.0);
						}
						else
						{
							loadedAssetTypeCountMap.put(asset.getAssetProductTypeId(), 1.0);
						}
					}
					
				}
			}
		}
		
		
		// Runs the handler on the inherited result so that listeners get wired, the first panel is
		// drawn and the action menu is built.
		updateFields(queryResult);
		
		
	}
	
	/**
	 * Inflates with attach set to false, so the TabHost attaches the view itself, and then forces
	 * the computed width and height.
	 */
	private View buildTabIndicator(String tabsLabel, Drawable tabsIcon, int width, int height) {
		 View tabIndicator =
			 getLayoutInflater().inflate(
				R.layout.tab_indicator, 
				tabs.getTabWidget(),
				false);

		 TextView tv = (TextView)tabIndicator.findViewById(R.id.title);
		 ImageView iconView = (ImageView)tabIndicator.findViewById(R.id.icon);
		 iconView.setImageDrawable(tabsIcon);
		 tv.setText(tabsLabel);	   
		 tabIndicator.setLayoutParams(new ViewGroup.LayoutParams (width,height));	    
		 return tabIndicator;
	 }
	
		
	/**
	 * Each query helper below wraps a ParcelableEquipmentSearch under the key "searchEquipment" in
	 * a request of one type and runs it asynchronously. The updateFields branch for that type
	 * handles the result.
	 */
	private void searchDefaultAssetList(ParcelableEquipmentSearch search)
	{
		BaseAsyncTask queryExecutor = new BaseAsyncTask(DeliveryEventActivity.this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST);		
	    query.addAttribute("searchEquipment", search);
	    queryExecutor.execute(query);
		
	}
	
	private void searchEquipmentList(String equipmentDescription)
	{
		BaseAsyncTask queryExecutor = new BaseAsyncTask(DeliveryEventActivity.this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);		
		ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();		
		search.setDesc(equipmentDescription);
	    query.addAttribute("searchEquipment", search);
	    queryExecutor.execute(query);
	    
	}
	
	/**
	 * The caller passes the string "assetProductType:" followed by the product id as the
	 * description, so this search is narrowed to one product type.
	 */
	private void searchAssetProductTypeList(String searchString)
	{
		BaseAsyncTask queryExecutor = new BaseAsyncTask(DeliveryEventActivity.this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ASSET_PRODUCT_TYPE_LIST);		
		ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();		
		search.setDesc(searchString);
	    query.addAttribute("searchEquipment", search);
	    queryExecutor.execute(query);
	    
	}
	
	private void scanEquipmentList(String scanContent)
	{
		BaseAsyncTask queryExecutor = new BaseAsyncTask(DeliveryEventActivity.this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST);
		ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();		
		search.setDesc(scanContent);
	    query.addAttribute("searchEquipment", search);
	    queryExecutor.execute(query);
	    
	}
	
	/**
	 * Joins the tags with ";" after each one. For example, {A, B} becomes "A;B;" in the set's
	 * iteration order.
	 */
	private void scanMultipleTagsFromServer(Set<String> tags)
	{
		BaseAsyncTask queryExecutor = new BaseAsyncTask(DeliveryEventActivity.this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST);	
		StringBuilder sb= new StringBuilder();
		
		for(String tagId:tags)
		{
			sb.append(tagId+";");
		}
		ParcelableEquipmentSearch search= new ParcelableEquipmentSearch();
		search.setDesc(sb.toString());
	    query.addAttribute("searchEquipment", search);
	    queryExecutor.execute(query);
	    
	}

	
	/**
	 * Returns at once for a null event. An event with no customer id (0 or less) first goes to the
	 * customer picker; the PICK_CHECKOUT_CUSTOMER result sets the id and calls this method again,
	 * which then runs the query.
	 */
	private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {
		if(loadEvent!=null)
		{
			BaseAsyncTask queryExecutor = new BaseAsyncTask(DeliveryEventActivity.this);
			Log.e("MobiDebug"," send delivery event ");
			BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT);
			if(loadEvent.getCustomerId()<=0)
			{
				Intent intent= new Intent(DeliveryEventActivity.this,AlphabeticalCustomerListActivity.class);
				intent.putExtra("pickCheckoutCustomerFlag",true);
				intent.putExtra("loadEvent", loadEvent);
				this.loadEvent=loadEvent;
				startActivityForResult(intent, PICK_CHECKOUT_CUSTOMER);
			}
			else
			{
				query.addAttribute("loadEvent", loadEvent);
				queryExecutor.execute(query);				
			}

			
		}

		
	}
	
	/**
	 * Decides what has to happen before sending. With an action item, its DueDate option opens the
	 * due-date panel, and otherwise a positive entity id opens that form. Without an action item,
	 * the entity action's DUE_DATE option or entityActionMobiFormId does the same. If neither
	 * applies, the event is sent directly.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent)
	{
		MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication)getApplication();
		Log.e("MobiDebug"," app loadEventMobiformId "+ mobiWorkApp.getLoadEventMobiformId());
		if(actionItem!=null)
		{
			if(actionItem.getBooleanOption("DueDate"))
			{
				this.loadEvent=loadEvent;
				updateDueDateLayout();
				
			}
			else if(actionItem.getEntityId()>0)
			{

				this.loadEvent=loadEvent;
				Intent intent =new Intent(DeliveryEventActivity.this,FormEditActivity.class);				

				intent.putExtra("formId", actionItem.getEntityId());
				intent.putExtra("loadEventFormFlag", true);				
				startActivityForResult(intent, LOAD_EVENT_MOBIFORM);

				
			}
			else
			{
				querySendDeliveryEvent(loadEvent);
			}			
		}
		else
		{
			if(entityActionId>0)
			{
				// Finds the entity action with the matching id in the application's list, stopping
				// at the first match. If none is found, the due date flag stays false.
				Vector entityActions=mobiWorkApp.getEntityActionList();
				EntityActionDTO selectedEntityAction=null;
				if(entityActions!=null)
				{
					for(int i=0;i<entityActions.size();i++)
					{
						EntityActionDTO entityAction=(EntityActionDTO)entityActions.elementAt(i);
						if(entityAction!=null && entityAction.getEntityActionId()==entityActionId)
						{
							selectedEntityAction=entityAction;
							break;
						}
					}
					
				}
				boolean dueDateFlag=false;
				if(selectedEntityAction!=null)
				{
					// The options string is parsed by Gson as a JSON map from string to string. A
					// null or empty string leaves the map empty, so DUE_DATE falls back to false.
					Map optionMap= new HashMap<String,String>();
					
					if(selectedEntityAction.getOptions()!=null&& selectedEntityAction.getOptions().length()>0)
					{
						Type t = new TypeToken<HashMap<String, String>>() {
						}.getType();
						optionMap = new Gson().fromJson(selectedEntityAction.getOptions(), t);
					}					
					
					dueDateFlag=EntityActionDTO.getBooleanOption(optionMap, "DUE_DATE", false);
				}				
				
				if(dueDateFlag)
				{
					this.loadEvent=loadEvent;
					updateDueDateLayout();
					
				}
				else if(entityActionMobiFormId>0)
				{
					this.loadEvent=loadEvent;
					Intent intent =new Intent(DeliveryEventActivity.this,FormEditActivity.class);	
					
					intent.putExtra("formId", entityActionMobiFormId);
					intent.putExtra("loadEventFormFlag", true);				
					startActivityForResult(intent, LOAD_EVENT_MOBIFORM);					
					
				}
				else
				{
					querySendDeliveryEvent(loadEvent);
				}
				
				
			}
			else
			{

				
				querySendDeliveryEvent(loadEvent);
				
			}
			
		}
		
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult)
	{
		MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication)getApplication();
		// Each branch stores its result in the inherited queryResult, except the saved-search and
		// send branches.
		if(queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST)
		{
			this.queryResult=queryResult;
			ListQueryResultsDTO res = (ListQueryResultsDTO)queryResult;

			workOrders=res.getList();
			update(false);
		}
		else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST)
		{
			this.queryResult=queryResult;
			ListQueryResultsDTO res = (ListQueryResultsDTO)queryResult;

			searchResultList=res.getList();
			updateSearchResultList();
		}
		else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_SEARCH_ASSET_PRODUCT_TYPE_LIST)
		{
			this.queryResult=queryResult;
			ListQueryResultsDTO res = (ListQueryResultsDTO)queryResult;

			List<ParcelableInstalledProduct> allAssetList=res.getList();
			List<ParcelableInstalledProduct> scanResultList=new ArrayList<ParcelableInstalledProduct>();
			
			//only show on this list the assets that belong either to the user or
			//to the warehouse
			if(allAssetList!=null)
			{
				for(ParcelableInstalledProduct scanAsset:allAssetList)
				{
					Log.e("MobiDebug","asset id "+ scanAsset.getInstalledProductId()+" invEntTypeId "+scanAsset.getInventoryEntityTypeId()+
							" invEntId "+scanAsset.getInventoryEntityId()+" userId "+ mobiWorkApp.getUserId_2()+" warehouseId "+mobiWorkApp.getTruckWarehouseId());
					// Assets with no inventory entity (id 0 or less) are always kept. Other assets
					// are kept only if the current user or the truck warehouse holds them. A null
					// list keeps the previous search results.
					if(scanAsset.getInventoryEntityId()>0)
					{
						
						if(scanAsset.getInventoryEntityTypeId()==MobiWorkEntityType.USER.getId()&&scanAsset.getInventoryEntityId()==(mobiWorkApp.getUserId_2()))
						{
							scanResultList.add(scanAsset);
						}
						else if(scanAsset.getInventoryEntityTypeId()==MobiWorkEntityType.WAREHOUSE.getId()&&scanAsset.getInventoryEntityId()==mobiWorkApp.getTruckWarehouseId())
						{
							scanResultList.add(scanAsset);
						}	
					}
					else
					{
						scanResultList.add(scanAsset);
					}
				}
				
				searchResultList=scanResultList ;
					
			}

			
			updateSearchResultList();
		}
		else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST)
		{
			this.queryResult=queryResult;
			ListQueryResultsDTO res = (ListQueryResultsDTO)queryResult;

			// Replaces the default list and redraws, so the rows and local scan matching use the
			// server's list from now on.
			defaultAssetList=res.getList();
			updateLoadItemList(false);
		}
		else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST)
		{
			this.queryResult=queryResult;
			ListQueryResultsDTO res = (ListQueryResultsDTO)queryResult;

			List<ParcelableInstalledProduct> scanEquipmentList=res.getList();
           
			// A single scan result is loaded at once, several results are shown for picking, and
			// an empty or null result records scanContent as not found.
			if(scanEquipmentList!=null && scanEquipmentList.size()>0)
			{
				if(scanEquipmentList.size()==1)
				{   
					ParcelableInstalledProduct scanEquipment= scanEquipmentList.get(0);
					boolean foundAsset=false;
					if(workOrder!=null && workOrder.getAssetProductTypeList()!=null && workOrder.getAssetProductTypeList().size()>0)
					{
						// If the work order requires this asset's product type, the asset is
						// attached to that product type item and not added on its own.
						// updateLoadEventItem first copies the stored item's quantity, serial
						// numbers and asset list onto the fresh item.
						for(ParcelableAssetProductType assetItem:workOrder.getAssetProductTypeList())
						{
							if(assetItem.getProductId()==scanEquipment.getAssetProductTypeId())
							{
								//add to existing Load Event Item
								ParcelableLoadEventItem item = convertToLoadEventItem(assetItem,workOrder.getWorkOrderId());
								updateLoadEventItem(item);
								item.addAsset(scanEquipment.getInstalledProductId());
								loadEventItemSet.add(item);
								foundAsset = true;
								break;

							}
						}
					}
					
					
					if(!foundAsset)
					{
						ParcelableLoadEventItem item= convertToLoadEventItem(scanEquipment,0);
						loadEventItemSet.add(item);
					}
					loadEventSearchText.setText("");
					updateLoadItemList(false);
				}	
				else
				{
					//more than one item found for scan
					//show a list of found items so that one can be selected

					searchResultList=scanEquipmentList;
					updateSearchResultList();
					
					loadEventSearchText.setText("");
					Toast.makeText(DeliveryEventActivity.this, 
							getResources().getString(R.string.more_than_one_item_found_for_scan),Toast.LENGTH_LONG).show();
				}				
			}
			else
			{
				tagListNotFound.add(scanContent);
				loadEventSearchText.setText("");
				updateLoadItemList(false);
			}

			
		}
		else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST)
		{
			this.queryResult=queryResult;
			ListQueryResultsDTO res = (ListQueryResultsDTO)queryResult;

			// Rebuilds the not-found list from scratch, so earlier single-scan misses are dropped.
			tagListNotFound.clear();
			List<ParcelableInstalledProduct> scanEquipmentList=res.getList();
			Set<String> tagsFound= new HashSet<String>();
			if(scanEquipmentList!=null && scanEquipmentList.size()>0)
			{
				for(ParcelableInstalledProduct scanEquipment:scanEquipmentList)
				{  
					boolean foundAsset=false;
					if(workOrder!=null && workOrder.getAssetProductTypeList()!=null && workOrder.getAssetProductTypeList().size()>0)
					{
						for(ParcelableAssetProductType assetItem:workOrder.getAssetProductTypeList())
						{
							if(assetItem.getProductId()==scanEquipment.getAssetProductTypeId())
							{
								ParcelableLoadEventItem item = convertToLoadEventItem(assetItem,workOrder.getWorkOrderId());
								updateLoadEventItem(item);
								item.addAsset(scanEquipment.getInstalledProductId());
								loadEventItemSet.add(item);
								foundAsset = true;
								
								// A returned item whose scan code was one of the local misses
								// marks that tag as found.
								if(item.getScanCode()!=null)
								{
									if(tagsNotFoundLocally.contains(item.getScanCode()))
									{
										tagsFound.add(item.getScanCode());
									}
								}
								break;
							}
						}
					}					
					
					if(!foundAsset)
					{
						//probably outside load asset. Add it to list of added assets.
						ParcelableLoadEventItem item =convertToLoadEventItem(scanEquipment,0);
						loadEventItemSet.add(item);
						if(item.getScanCode()!=null)
						{
							if(tagsNotFoundLocally.contains(item.getScanCode()))
							{
								tagsFound.add(item.getScanCode());
							}
						}						
					}
				}
			}

			// Every local miss that no returned item matched is listed as not found. For example,
			// misses {A, B, C} with returned codes A and C leave {B}.
			for(String tag:tagsNotFoundLocally)
			{
				if(!tagsFound.contains(tag))
				{
					tagListNotFound.add(tag);	
					Log.d("MobiDebug","tagListNotFound adding "+tag);
					
				}
			}
			
			updateLoadItemList(false);
			
		}
		else if (queryResult.getQueryType()==QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
			
			this.queryResult=queryResult;
			// Redraws using scanMode, so the scanner can reopen after a pickup status update.
			updateLoadItemList(scanMode);
			
		}		
		else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH)
		{
			ObjectQueryResultsDTO res = (ObjectQueryResultsDTO)queryResult;

			// Only stores the saved search; nothing is redrawn. The method still goes on to
			// rebuild the action menu.
			search=(ParcelableWorkOrderSearch)res.getObj();
		}
		else if (queryResult.getQueryType()==QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT){
			ObjectQueryResultsDTO res = (ObjectQueryResultsDTO)queryResult;
			// A successful send reports back to whichever launcher applies and finishes the
			// activity. A failure shows a toast and keeps the screen open, so the user can press
			// load again.
			if(queryResult.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				Toast.makeText(this, getResources().getString(R.string.successful_deliver_event_message),Toast.LENGTH_LONG).show();
				if(actionItem!=null)
				{
					Intent intent = new Intent();
		    		// setResult keeps this same Intent object, so the extras put on it before
		    		// finish() still reach the caller.
		    		setResult(RESULT_OK, intent); 
		    		intent.putExtra("actionItem",actionItem);
		    		if(actionItemResult!=null)
		    		{
		    			ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)res.getObj();
		    			// The action item result is filled only when the server returns an event
		    			// with a positive id.
		    			if(loadEvent!=null && loadEvent.getLoadEventId()>0)
		    			{
		    				actionItemResult.setEntityTypeId(MobiWorkEntityType.ASSET_DELIVERY_EVENT.getId());
		    				actionItemResult.setEntityId(loadEvent.getLoadEventId());
		    				actionItemResult.setTimestamp(System.currentTimeMillis());
		    				actionItem.setActionItemStatusId(3);	
		    				intent.putExtra("actionItemResult", actionItemResult);
		    			}
		    			
		    		}			
		    		
					
				}
				else if(entityActionId>0)
				{
					Intent intent = new Intent();
		    		setResult(RESULT_OK, intent);
		    		intent.putExtra("entityActionId", entityActionId);
		    		
		    		if(entityActionUpdate!=null)
		    		{
		    			ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)res.getObj();
		    			if(loadEvent!=null && loadEvent.getLoadEventId()>0)
		    			{
		    				entityActionUpdate.setFilledFormId(loadEvent.getFilledFormId());
		    				entityActionUpdate.setEntityTypeId(MobiWorkEntityType.ASSET_DELIVERY_EVENT.getId());
		    				entityActionUpdate.setEntityId(loadEvent.getLoadEventId());
		    				intent.putExtra("entityActionUpdate", entityActionUpdate);
		    			}
		    			
		    		}
					
				}
	    		// Runs on every successful send, even when neither an action item nor an entity
	    		// action set a result.
	    		finish();
				
			}
			else{
				Toast.makeText(this, getResources().getString(R.string.failed_deliver_event_message),Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// Any other result type rewires the listeners and redraws the load list, honouring
			// scanMode.
			update(scanMode);
		}
		

		// Rebuilt after every result. Slot 0 is filled here with the RFID button, which launches
		// the reader with SCAN_RFID.
		actionMenuItems	= new ActionMenuItem[7];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over),
				PrivateLabelConstantsBO.RFID.getName(),R.string.icon_text_rfid_scan,new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToRfidReader(SCAN_RFID);				
			}
		});		
		
		createActionMenu();			
	}
	
	
	/**
	 * Rebinds the search and scan icons on every call, then draws the load list, opening the
	 * scanner if startScan is true.
	 */
	public void update(final boolean startScan)
	{
		
			
		
		searchIcon.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {


					String equipmentDescription = searchText.getText().toString();
					// Sends the typed text as it is, even when empty. The result fills the search
					// panel.
					searchEquipmentList(equipmentDescription);
					

					
				}
			});
			
	
		rapidScanIcon.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {		
				
				// Starts a new batch by resetting the accumulator before opening the scanner.
				rapidScan=true;				
				scanContent="";
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
				
				
			}
		});		
		
		scanDeliverIcon.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {		
				
				rapidScan=false;				
				
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
				
			}
		});	
		
		searchDeliverIcon.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// Reopens the search panel with the current searchResultList and sends no new
				// query.
				updateSearchResultList();
				
			}
		});			

		
		
		updateLoadItemList(startScan);
		
	}
	
	/**
	 * Switches to the search panel and rebinds its buttons, then redraws every result row that is
	 * not already loaded.
	 */
	public void updateSearchResultList() 
	{
		loadItemListScrollView.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		deliverSearchLayout.setVisibility(View.GONE);
		dueDateLayout.setVisibility(View.GONE);
		updateTitle(getResources().getString(R.string.select_assets_for_delivery));
		inSearchListPanel=true;
		
		doneButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When a product type row started this search, each asset pick of that type is
				// attached to it until the type's quantity is reached. For example, with a
				// quantity of 2 and three matching picks, the first two are attached and the third
				// is added as a standalone asset item.
				if(searchLoadItemList!=null && !searchLoadItemList.isEmpty())
				{
					if(currentAssetProductType!=null)
					{
						//selecting an asset on the product type tab
						Log.e("MobiDebug","currentAssetProductType is not null");
						//load asset assigned to selected asset product type
						int qtyAdded = 0;
						
						for(ParcelableLoadEventItem eventItem:searchLoadItemList)
						{
							boolean added=false;
							if(eventItem.getEntityTypeId()==MobiWorkEntityType.ASSET.getId() && eventItem.getAsset()!=null)
							{
								if(eventItem.getAsset().getAssetProductTypeId()==currentAssetProductType.getProductId())
								{
									//asset matches the currently selected product type
									Log.e("MobiDebug","currentAssetProductType matches the asset");
									if(qtyAdded<currentAssetProductType.getQty())
									{
										//add asset
										qtyAdded++;
										
										ParcelableLoadEventItem assetEventItem = convertToLoadEventItem(currentAssetProductType,currentAssetProductType.getWorkOrderId());
										updateLoadEventItem(assetEventItem);
											if(assetEventItem.getAssetListSelectedForAssetProductType()!=null)
											{
												Log.e("MobiDebug","asset list so far "+assetEventItem.getAssetListSelectedForAssetProductType().size());
											}											
										if(assetEventItem!=null)
										{
											assetEventItem.addAsset(eventItem.getEntityId());
										}
										loadEventItemSet.add(assetEventItem);
										
										added=true;


											
									}
								}	
								
							}
							// A pick that was not attached is added to the load set as the
							// original search item.
							if(!added)
							{
								ParcelableLoadEventItem eventItemInstance =new ParcelableLoadEventItem();
								eventItemInstance.setEntityId(eventItem.getEntityId());
								eventItemInstance.setEntityId(eventItem.getEntityTypeId());
								eventItemInstance.setQty(eventItem.getQty());
								eventItemInstance.setSerialNumbers(eventItem.getSerialNumbers());
								loadEventItemSet.add(eventItem);
							}
						}
						
						currentAssetProductType=null;
					}
					else
					{
						for(ParcelableLoadEventItem eventItem:searchLoadItemList)
						{
							ParcelableLoadEventItem eventItemInstance =new ParcelableLoadEventItem();
							eventItemInstance.setEntityId(eventItem.getEntityId());
							eventItemInstance.setEntityId(eventItem.getEntityTypeId());
							eventItemInstance.setQty(eventItem.getQty());
							eventItemInstance.setSerialNumbers(eventItem.getSerialNumbers());
							loadEventItemSet.add(eventItem);
						}
					}
					

					// The picks have been merged, so the buffer is cleared before returning to the
					// load list.
					searchLoadItemList.clear();					

					updateLoadItemList(false);	
				}
				else
				{
					Toast.makeText(DeliveryEventActivity.this, 
							getResources().getString(R.string.no_items_found_to_add),Toast.LENGTH_SHORT).show();
				}
				
				
			}				
		});			
		
		
		// The new asset comes back with the SCAN_RFID request code. With no tagToAdd pending, it
		// is added to the search results and marked as picked.
		addNewButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(DeliveryEventActivity.this,AddInstalledProductActivity.class);
				intent.putExtra("addNewAssetInDelivery", true);
				startActivityForResult(intent,ADD_ASSET_REQUEST);

			
				
				
			}				
		});
		
		
		resultCancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchLoadItemList.clear();
				updateLoadItemList(false);
				
			} 				
		});		
		
		searchResultLayout.removeAllViews();

		// Collects every asset id already chosen, whether as a standalone asset item or inside a
		// product type item's asset list, so the results below skip those assets.
		Set<Long> loadedAssetIdSet= new HashSet<Long>();
		if(loadEventItemSet!=null)
		{
			for(ParcelableLoadEventItem loadItemAlreadySelected:loadEventItemSet)
			{
				
				if(loadItemAlreadySelected.getEntityTypeId()==MobiWorkEntityType.ASSET.getId())
				{
					loadedAssetIdSet.add(loadItemAlreadySelected.getEntityId());
				}
				else if(loadItemAlreadySelected.getEntityTypeId()==MobiWorkEntityType.ASSET_PRODUCT_TYPE.getId())
				{
					if(loadItemAlreadySelected.getAssetListSelectedForAssetProductType()!=null)
					{
						for(Long assetId:loadItemAlreadySelected.getAssetListSelectedForAssetProductType())
						{
							loadedAssetIdSet.add(assetId);
						}
					}
					
				}
				
			}
		}
		

		if(searchResultList !=null)
		{

			int count=0;
			Log.e("MobiDebug","SearchResultList size "+searchResultList.size());
			for(final ParcelableInstalledProduct asset:searchResultList)
			{
				boolean productFound=false;
				// Assets delivered to the work order's customer are also hidden. That check uses
				// ParcelableInstalledProduct equality; the second check compares ids.
				if(this.workOrderLoadedAssetList.contains(asset)||loadedAssetIdSet.contains(asset.getInstalledProductId()))
				{
					productFound=true;
				}

				if(!productFound)
				{	
					final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset,0);

					Log.e("MobiDebug","Creating search result asset view "+asset.getName());
	                boolean isPicked;
	                if (searchLoadItemList.contains(loadEventItemAsset)) {
	               	 isPicked=true;
	                } else {
	               	 isPicked=false;
		
	                }
					// A tap toggles the pick and redraws the whole panel. Picking also appends the
					// asset to freeLoadAssetList, and un-picking leaves it there.
					OnClickListener clickListener= new OnClickListener() {
						
						@Override
						public void onClick(View v) {
	                        if (!searchLoadItemList.contains(loadEventItemAsset)) {
		               	         searchLoadItemList.add(loadEventItemAsset);
		               	         freeLoadAssetList.add(asset);
		               	         
	                        } else {
		                         searchLoadItemList.remove(loadEventItemAsset);
	                        }								
							updateSearchResultList();
						}
					};			

					
					// count passes the index of the visible row, so skipped assets do not use up
					// an index.
					LoadItemViewUtil.createAssetView(
							asset,
							DeliveryEventActivity.this.searchResultLayout, 
							DeliveryEventActivity.this, 
							clickListener,
							clickListener, 
							isPicked, count,true);
					count++;
				}

	    		
			}
			if(scanMode)
			{
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
			
			
		}		
		
		
	}

	public void updateLoadItemList(final boolean startScan) 
	{
		loadItemListScrollView.setVisibility(View.VISIBLE);
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		deliverSearchLayout.setVisibility(View.VISIBLE);
		dueDateLayout.setVisibility(View.GONE);
		inSearchListPanel=false;
		updateTitle(getResources().getString(R.string.delivery_event_list_title));
		
		
		// The load button builds a new event stamped with the current time, the user, the customer
		// and every chosen item, plus the work order and action item ids when present. An empty
		// selection only shows a toast.
		loadButton.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(loadEventItemSet!=null && !loadEventItemSet.isEmpty())
				{
					ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
					loadEvent.setLoadEventDate(System.currentTimeMillis());
					loadEvent.setLoadEventTypeId(1);
					loadEvent.setEventTypeId(1);
					loadEvent.setLoadEventUserId(loadEventUserId);
					loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
					loadEvent.setCustomerId(customerId);
					if(workOrder!=null)
					{
						loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
					}
					if(actionItem!=null)
					{
						loadEvent.setActionItemId(actionItem.getTypeActionItemId());
					}
					
					sendLoadEvent(loadEvent);
				}
				else
				{
					Toast.makeText(DeliveryEventActivity.this, 
							getResources().getString(R.string.no_load_items_found),Toast.LENGTH_SHORT).show();
				}
			}				
		});			
		
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}				
		});
		
		Log.e("MobiDebug"," In updateLoadItemList showing work order items ");

		loadItemLayout.removeAllViews();

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int count=0;

		
		// The not-found tags are joined with spaces, passed through StringUtil.shortenString with
		// 40, underlined and made clickable. Tapping opens the list dialog.
		if(tagListNotFound!=null && !tagListNotFound.isEmpty())
		{
			tagNotFoundLayout.setVisibility(View.VISIBLE);
			
			StringBuilder sb= new StringBuilder();
			for (Iterator<String> it = tagListNotFound.iterator(); it.hasNext();) {
				sb.append(it.next()+" ");
	        }
			String content= StringUtil.shortenString(sb.toString(),40);
			SpannableString spanContent = new SpannableString(content);
			
			
			Log.e("MobiDebug"," tagsNotFound content "+content);
			spanContent.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			tagsNotFoundText.setText(spanContent);
			tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
			tagsNotFoundText.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					showTagsNotFoundDialog();
					
				}
			});
		}
		else
		{
			tagNotFoundLayout.setVisibility(View.GONE);
		}		
		
		//create a set of asset ids for all the default assets
		Set<Long> defaultAssetIdSet= new HashSet<Long>();
		
		// Default assets are drawn in their own section below, so their ids are used to keep them
		// from appearing twice.
		if(defaultAssetList!=null && defaultAssetList.size()>0)
		{
			for(ParcelableInstalledProduct defaultAsset:defaultAssetList)
			{
				defaultAssetIdSet.add(defaultAsset.getInstalledProductId());
			}
		}
		
		if(loadEventItemSet!=null)
		{
			int size = loadEventItemSet.size();
			// The count includes every item in the set, product type items as well as assets.
			deliveryHeaderText.setText(getResources().getString(R.string.assets_selected)+" " + size);	
			for (final ParcelableLoadEventItem loadEventItem:loadEventItemSet)
			{

				// Only standalone asset items are drawn here; product type items are drawn in the
				// required product type section.
				if(loadEventItem.getEntityTypeId()==MobiWorkEntityType.ASSET.getId())
				{
					ParcelableInstalledProduct asset=null;
					if(loadEventItem.getAsset()!=null)
					{
						asset=loadEventItem.getAsset();
					}
					//prefer the matching asset from the free load list
					if(asset!=null && freeLoadAssetList!=null)
					{
						for(ParcelableInstalledProduct assetAvailable:freeLoadAssetList)
						{
							if(assetAvailable.getInstalledProductId()==loadEventItem.getEntityId())
							{
								asset=assetAvailable;
								break;
							}							
						}
					}
	
					if(asset!=null)
					{
						if(!defaultAssetIdSet.contains(asset.getInstalledProductId()))
						{
							
							// Tapping a chosen asset removes it from the set and redraws.
							OnClickListener clickListener= new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
										if (loadEventItemSet.contains(loadEventItem)) {
											loadEventItemSet.remove(loadEventItem);
											
										}								
										updateLoadItemList(false);
	
								}
							};
							
							LoadItemViewUtil.createAssetView(
									asset, 
									loadItemLayout, 
									this, 
									clickListener, 
									clickListener, true, count,false);		
							
							count++;
						}
					}
	
	
	
				}
								
								
			}
		}	
		
		if(this.defaultAssetList!=null && defaultAssetList.size()>0)
		{
			for(ParcelableInstalledProduct defaultAsset:defaultAssetList)
			{
				// Default assets already delivered to the work order are left out. A tap on any
				// other default row toggles it in the load set.
				if (defaultAsset!=null && !workOrderLoadedAssetIdSet.contains(defaultAsset.getInstalledProductId())) {
					
					final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(defaultAsset,0);	
					
	                boolean isPicked;
	                if (loadEventItemSet.contains(loadEventItemAsset)) {
	               	 isPicked=true;
	                } else {
	               	 isPicked=false;
		
	                }					
					
						
					OnClickListener clickListener= new OnClickListener() {
							
						@Override
						public void onClick(View v) {

							if (loadEventItemSet.contains(loadEventItemAsset)) {
								loadEventItemSet.remove(loadEventItemAsset);
							} else {
								loadEventItemSet.add(loadEventItemAsset);
							}

							updateLoadItemList(false);
						}
					};			

						
					LoadItemViewUtil.createAssetView(
								defaultAsset,
								loadItemLayout, 
								DeliveryEventActivity.this, 
								clickListener,
								clickListener, isPicked,  count,false);	
						
					
					count++;
				}
			}
		}
		
		// Recomputed on every draw with the same customer rule as loadedAssetTypeCountMap, because
		// the loop below uses up the counts.
		Map<Long,Double> countMap= new HashMap<Long,Double>();
		
		
		if(workOrder!=null && workOrder.getAssetList()!=null)
		{

			for(ParcelableInstalledProduct asset:workOrder.getAssetList())
			{
				if(workOrder.getCustomer()!=null && asset.getCustomerId()==workOrder.getCustomer().getCustomerId())
				{
					if(asset.getAssetProductTypeId()>0 && asset.getAssetProductTypeId()>0)
					{
						if(countMap.containsKey(asset.getAssetProductTypeId()))
						{
							double count1=countMap.get(asset.getAssetProductTypeId());
							countMap.put(asset.getAssetProductTypeId(), count1+1.0);
						}
						else
						{
							countMap.put(asset.getAssetProductTypeId(), 1.0);
						}
					}
					
					
					
				}
			}

		}		
		
		if(deliverAssetInitializationTypeId>0)
		{
			if(deliverAssetInitializationTypeId==1&& workOrder!=null && workOrder.getAssetProductTypeList()!=null && workOrder.getAssetProductTypeList().size()>0)
			{						
				for(final ParcelableAssetProductType assetProductType:workOrder.getAssetProductTypeList())
				{

					// Subtracts the assets already delivered from the required quantity. With a
					// requirement of 3, 1 delivered gives loaded = 2 and shows the row; 3
					// delivered hides the row; 5 delivered hides it and leaves 2 for a later entry
					// with the same product id. With none delivered, loaded stays 0.
					double alreadyLoadedQty=0;
					if(countMap.containsKey(assetProductType.getProductId()))
					{
						alreadyLoadedQty=countMap.get(assetProductType.getProductId());
					}
					
					double loaded=0;
					if(alreadyLoadedQty>=assetProductType.getQty())
					{
						countMap.put(assetProductType.getProductId(), alreadyLoadedQty-assetProductType.getQty());
						
					}
					else 
					{
						if(alreadyLoadedQty>0)
						{
							loaded=assetProductType.getQty()-alreadyLoadedQty;
							countMap.put(assetProductType.getProductId(), 0.0);
						}
						
						ParcelableLoadEventItem eventItem = convertToLoadEventItem(assetProductType,workOrder.getWorkOrderId());
						
						// True when the load set already holds this product type. The row is then
						// drawn as selected, with the copied asset list.
						boolean loadEventItemWasSet=updateLoadEventItem(eventItem);
						
						eventItem.setLoadedQty(loaded);	
						Log.e("MobiDebug","assetProductType="+assetProductType.getProductId()+" loaded "+loadEventItemWasSet);
						
						OnClickListener addAssetProductTypeAssetsClickListener= new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								
								// Remembers the tapped product type and searches only its assets.
								// The result goes through the product type branch of updateFields,
								// and Done then attaches the picks.
								currentAssetProductType= assetProductType;
								ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
								searchAssetProductTypeList("assetProductType:"+assetProductType.getProductId());
								
							}
						};
						
						LoadItemViewUtil.createAssetProductView(
								assetProductType, 
								loadItemLayout, 
								this, 
								addAssetProductTypeAssetsClickListener, loadEventItemWasSet, true, count,eventItem);
						
						count++;
					}										
					
					
				}
			}
		}
		
		
		
		if(workOrderLoadedAssetList!=null)
		{
			// The delivered tab is rebuilt from scratch with rows that have no click listeners.
			// count carries on from the rows above.
			loadedListLayout.removeAllViews();
			for(ParcelableInstalledProduct wokrOrderAsset:workOrderLoadedAssetList)
			{
				final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(wokrOrderAsset,workOrder!=null?workOrder.getWorkOrderId():0);
				
				LoadItemViewUtil.createAssetView(
						wokrOrderAsset,
						loadedListLayout, 
						DeliveryEventActivity.this, 
						null, 
						null,
						true, count,false);
				
				count++;
			}
		}
		
		
		if(startScan)			
		{			
			scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		}		
		
	}
	
	/**
	 * Returns true when the set holds an item equal to the argument. In that case it copies
	 * quantity, serial numbers and asset list onto the argument from each stored item with the
	 * same entity id; matching is by entity id alone, and the last match wins.
	 */
	public boolean updateLoadEventItem(ParcelableLoadEventItem eventItem) {
		
		boolean eventItemAddedFlag = false;
		if(loadEventItemSet.contains(eventItem))
		{
			for(ParcelableLoadEventItem loadEventItem:loadEventItemSet )
			{
				if(loadEventItem.getEntityId()==eventItem.getEntityId())
				{
					eventItem.setQty(loadEventItem.getQty());
					eventItem.setSerialNumbers(loadEventItem.getSerialNumbers());
					eventItem.setAssetListSelectedForAssetProductType(loadEventItem.getAssetListSelectedForAssetProductType());
					
				}
			}
			
			eventItemAddedFlag = true;
		}
		
		return eventItemAddedFlag;
	}

	/**
	 * The entity id is the product type's asset product type id. The item starts with a quantity
	 * of 1 and carries the work order id.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableAssetProductType assetProductType,long workOrderId) {
		
		ParcelableLoadEventItem eventItem =new ParcelableLoadEventItem();
		eventItem.setEntityId(assetProductType.getAssetProductTypeId());
		eventItem.setWorkOrderId(workOrderId);
		eventItem.setEntityTypeId(MobiWorkEntityType.ASSET_PRODUCT_TYPE.getId());
		eventItem.setQty(1);
		return eventItem;
	}

	/**
	 * The scan id and serial come from the barcode tag, or else from the serial number. If both
	 * are null or empty, neither field is set. The asset itself is attached so that views can be
	 * drawn from the item.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset,long workOrderId) {

		ParcelableLoadEventItem eventItem =new ParcelableLoadEventItem();
		eventItem.setEntityId(asset.getInstalledProductId());
		eventItem.setEntityTypeId(MobiWorkEntityType.ASSET.getId());
		if(asset.getBarcodeTag()!=null && !asset.getBarcodeTag().isEmpty())
		{
			eventItem.setScanId(asset.getBarcodeTag());
			eventItem.setSerialNumbers(asset.getBarcodeTag());
		}
		else if(asset.getSerialNumber()!=null && !asset.getSerialNumber().isEmpty()) {
			eventItem.setScanId(asset.getSerialNumber());
			eventItem.setSerialNumbers(asset.getSerialNumber());
		}
		
		
		eventItem.setAsset(asset);
		eventItem.setQty(1);
		return eventItem;
	}
	
	/**
	 * Delivery item entry carrying the item's total serial numbers, with a quantity of 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem,long workOrderId) {
		ParcelableLoadEventItem eventItem =new ParcelableLoadEventItem();
		eventItem.setEntityId(deliveryItem.getDeliveryItemId());
		eventItem.setWorkOrderId(workOrderId);
		eventItem.setEntityTypeId(MobiWorkEntityType.DELIVERY_ITEM.getId());
		eventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
		eventItem.setQty(1);			
		return eventItem;
	}	
	
	/**
	 * A work order part becomes a product item keyed by the part's product id, with a quantity of
	 * 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart workedOrderPart,long workOrderId) {
		ParcelableLoadEventItem eventItem =new ParcelableLoadEventItem();
		eventItem.setEntityId(workedOrderPart.getProductId());
		eventItem.setWorkOrderId(workOrderId);
		eventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
		eventItem.setQty(1);			
		return eventItem;
	}	
	
	/**
	 * A free product item. Unlike the other overloads, it sets no quantity and no work order id.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		ParcelableLoadEventItem eventItem =new ParcelableLoadEventItem();
		eventItem.setEntityId(product.getProductId());
		eventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
		
		return eventItem;
	}
	
   	private void getUserList()
    {
		BaseAsyncTask queryExecutor = new BaseAsyncTask(DeliveryEventActivity.this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		queryExecutor.execute(query);
		
	}
   	
   	

    
    /**
     * Runs without a progress dialog. The pickup status branch of updateFields redraws the load
     * list when the result arrives.
     */
    protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem,ParcelableWorkOrder workOrder) {
		
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
				
		 query.addAttribute("workOrder",workOrder);
		 query.addAttribute("deliveryItem",deliveryItem);
		 BaseAsyncTask queryExecutor = new BaseAsyncTask(DeliveryEventActivity.this);
		 queryExecutor.setShowProgressDialog(false);
		 queryExecutor.execute(query);
		
	}	
    
	public void removeEditDeliveryItemDialog()
	{

		removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
		
	}	
    
	public void removeLoadItemDialog()
	{
		removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);		
	}
		

	/**
	 * Zero width with weight 1 makes the single header cell fill the whole row.
	 */
	private void addHeaderRow(String headerName,TableLayout layout,Context context) 
	{
		TableRow	row = new TableRow(context);
		TableLayout.LayoutParams layoutParams=new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		
		layoutParams.setMargins(2,2,10,2);

		row.setLayoutParams(layoutParams);
		
		TextView tv = new TextView(context);
		TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(
				0,
				TableLayout.LayoutParams.WRAP_CONTENT,
				1.0f);
		
		
		tv.setLayoutParams(rowLayoutParams);
		tv.setText(headerName);		
		tv.setTextAppearance(context, R.style.propertyHeaderAppearance);
		row.addView(tv);
		
		layout.addView(row);
	}	
	
	/**
	 * The checkbox takes 0.2 of the row's weight and the label 0.8. The checkbox is kept in
	 * allSerialNmbersChecked so it can be reached later.
	 */
	private void addSelectAllRow(String headerName,TableLayout layout,Context context)
	{
		TableRow	row = new TableRow(context);
		TableLayout.LayoutParams layoutParams=new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		
		layoutParams.setMargins(2,2,10,2);

		row.setLayoutParams(layoutParams);
		final CheckBox checkbox = new CheckBox(context);
		TableRow.LayoutParams checkBoxLayoutParams = new TableRow.LayoutParams(
				0,
				TableLayout.LayoutParams.WRAP_CONTENT,
				0.2f);
				
		checkbox.setLayoutParams(checkBoxLayoutParams);		
		row.addView(checkbox);
		this.allSerialNmbersChecked=checkbox;

		
		TextView tv = new TextView(context);
		TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(
				0,
				TableLayout.LayoutParams.WRAP_CONTENT,
				0.8f);
		
		
		tv.setLayoutParams(rowLayoutParams);
		tv.setText(headerName);		
		row.addView(tv);
		
		layout.addView(row);		
	}	
	
	private void addSerialNumberCheckRow(final String serialNumber,TableLayout layout,Context context, String selectedSerials)
	{
		TableRow	row = new TableRow(context);
		TableLayout.LayoutParams layoutParams=new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		
		layoutParams.setMargins(2,2,10,2);

		row.setLayoutParams(layoutParams);
		
		final CheckBox checkbox = new CheckBox(context);
		TableRow.LayoutParams checkBoxLayoutParams = new TableRow.LayoutParams(
				0,
				TableLayout.LayoutParams.WRAP_CONTENT,
				.2f);
		
				
		checkbox.setLayoutParams(checkBoxLayoutParams);		
		row.addView(checkbox);

		// The listener is attached before the box is pre-checked, so pre-checked serials are added
		// to selectedSerialNumbers too.
		checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					selectedSerialNumbers.add(serialNumber);
				}
				else
				{
					if(selectedSerialNumbers.contains(serialNumber))
					{
						selectedSerialNumbers.remove(serialNumber);
					}
				}
				
			}
		});
		
		// This is a substring test on the selected serials string. For example, "12" counts as
		// selected when that string is "A123".
		if(selectedSerials.contains(serialNumber))
		{
			checkbox.setChecked(true);
		}
		serialNumberCheckBoxList.add(checkbox);
		
		TextView tv = new TextView(context);
		TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(
				0,
				TableLayout.LayoutParams.WRAP_CONTENT,
				.8f	);
		
		
		tv.setLayoutParams(rowLayoutParams);
		tv.setText(serialNumber);		
		row.addView(tv);
		
		layout.addView(row);		
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		// Clearing the field fires its watcher with empty text, which is under the length
		// threshold, so it has no effect.
		loadEventSearchText.setText("");
		if(requestCode==LOAD_EVENT_MOBIFORM)
    	{
			if(resultCode==Activity.RESULT_OK)
			{				

				if(returnedIntent.getExtras()!=null)
				{
					// A form that returns no id gives 0, and the event is still sent.
					long filledFormId= returnedIntent.getLongExtra("filledFormId", 0);
					
					if(loadEvent!=null)
					{
						loadEvent.setFilledFormId(filledFormId);
						querySendDeliveryEvent(loadEvent);
					}								
										
					
				}
				
			}
			
    	}
		else if(requestCode==PICK_CHECKOUT_CUSTOMER)
    	{
			if(resultCode==Activity.RESULT_OK)
			{				

				if(returnedIntent.getExtras()!=null)
				{
					// The picker returns the chosen customer; its id completes the held event,
					// which is then sent again.
					long customerId= ((ParcelableCustomer)returnedIntent.getParcelableExtra("customer")).getCustomerId();
					
					if(loadEvent!=null)
					{
						loadEvent.setCustomerId(customerId);
						querySendDeliveryEvent(loadEvent);
					}								
										
					
				}
				
			}
			
    	}
		else if(requestCode==SCAN_RFID)
		{
			//the RFID reader and the add asset screen share this request code
			if(resultCode==Activity.RESULT_OK&&returnedIntent.hasExtra("rfidTagList"))
			{			
				    ArrayList<ParcelableRfidTag> rfidTagList= returnedIntent.getParcelableArrayListExtra("rfidTagList");
				    StringBuilder sb= new StringBuilder();
				    if(rfidTagList!=null)
				    {
				    	for(ParcelableRfidTag rfidTag:rfidTagList)
				    	{
				    		// Each RFID tag is joined with ";" after it and resolved against the
				    		// default assets first. Only the tags left over are sent to the
				    		// server, and they are remembered in tagsNotFoundLocally.
				    		sb.append(rfidTag.getTagId()+";");
				    	}
				    	
				    	Set<String> notFoundTags=scanLoadMultiple(sb.toString());
				    	updateLoadItemList(false);
				    	
				    	if(notFoundTags!=null && !notFoundTags.isEmpty())
				    	{
				    		tagsNotFoundLocally=notFoundTags;
				    		//lookup scancodes on server
				    		scanMultipleTagsFromServer(notFoundTags);
				    		
				    	}

				    }
				    					
			}
			else if(resultCode==Activity.RESULT_OK&&returnedIntent.hasExtra("asset"))
			{
				ParcelableInstalledProduct asset= returnedIntent.getParcelableExtra("asset");
				
				if(asset!=null)
				{
					// A pending tagToAdd means this asset came from the not-found dialog's add
					// button. It is loaded directly and the tag is reset.
					if(tagToAdd!=null && !tagToAdd.isEmpty())
					{
						tagToAdd=null;
						this.loadEventItemSet.add(convertToLoadEventItem(asset,0));
						updateLoadItemList(false);						
					}
					else
					{
						if(searchResultList!=null)
						{
							searchResultList.add(asset);
						}
						ParcelableLoadEventItem item =convertToLoadEventItem(asset,0);
						if(searchLoadItemList!=null)
						{
							searchLoadItemList.add(item);
						}
						updateSearchResultList();
					}
										
				}
			}
			else
			{
				scanMode=false;
			}
			
			
		}
		
		else if(requestCode==SCAN_DELIVERY_ITEMS_REQUESTCODE)
	    {
			if(resultCode==Activity.RESULT_OK)
			{				

				String scanContent = returnedIntent.getStringExtra("SCAN_RESULT");
				String scanFormat = returnedIntent.getStringExtra("SCAN_RESULT_FORMAT");
				Log.e("MobiDebug","scan content "+scanContent);
				if(scanContent!=null && scanContent.trim().length()>0){
					if(rapidScan)
					{
						
						// A single scan (no ";" after position 0) is appended to the batch and the
						// scanner reopens. For example, "" then "A1" gives "A1;", and then "B2"
						// gives "A1;B2;". A scan that already contains ";" is treated as a
						// complete batch.
						if(scanContent.indexOf(";")<=0)
						{
							this.scanContent=this.scanContent+scanContent+";";
							Log.e("MobiDebug","single scan item found "+scanContent);
							scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
						}
						else
						{
							Log.e("MobiDebug","multiple scan contents found "+scanContent);
							Set<String> tagsNotFound=scanLoadMultiple(scanContent);
							rapidScan=false;
							updateLoadItemList(false);
							
							
							
							if(tagsNotFound!=null && !tagsNotFound.isEmpty())
							{
								tagsNotFoundLocally=tagsNotFound;
								//lookup scancodes on server
								scanMultipleTagsFromServer(tagsNotFound);
								
								
								
							}
							
						}
						
						
					}
					else
					{
						// A single scan is matched locally first and sent to the server only if
						// that fails. scanContent is kept either way.
						if(!scanLoadItem(scanContent))
						{
							
							this.scanContent = scanContent;
							scanEquipmentList(scanContent);
							
						}
						else
						{
							updateLoadItemList(false);
						}
						this.scanContent = scanContent;
					}					
					
					

				}
			}
			else
			{
				// Leaving the scanner in rapid mode flushes the batch collected so far. For
				// example, "A1;B2;" is split into A1 and B2.
				if(rapidScan && scanContent.trim().length() > 0)
				{	
					
					Set<String> tagsNotFound= scanLoadMultiple(scanContent);
					updateLoadItemList(false);
					
					if(tagsNotFound!=null && !tagsNotFound.isEmpty())
					{
						tagsNotFoundLocally=tagsNotFound;
						//lookup scancodes on server
						scanMultipleTagsFromServer(tagsNotFound);
						
						
						
					}
					
				}			
				else
				{
					Log.e("MobiDebug","No scan content found. Click on search icon  to search");
				}
				scanMode=false;
			}
			
			
	    }
		
	}	
	
	/**
	 * Splits on ";", which drops the trailing empty piece but keeps an empty piece between two
	 * separators. Each tag is tried locally, and the tags that match nothing are returned, empty
	 * pieces included.
	 */
	public Set<String> scanLoadMultiple(String scanContent)
	{
		//create a list of scanned tags which are not found
		Set<String> tagsNotFound= new HashSet<String>();
		if(scanContent!=null && scanContent.trim().length()>0)
		{
			String tags[]= scanContent.split(";");
			if(tags!=null && tags.length>0)
			{	
				
				for(String tag:tags)
				{
					
					if(!scanLoadItem(tag))
					{
						tagsNotFound.add(tag);
					}					
					
				}	
			}
			
		}		
		
		return tagsNotFound;
	}
	
	/**
	 * Compares the content, ignoring case, with the serial number, barcode tag and asset tag of
	 * each default asset. Every matching asset is added, not only the first, and the method
	 * returns true if any matched. Only default assets are searched.
	 */
	public boolean scanLoadItem(String scanContent)
	{
		boolean itemLoaded=false;
		Log.e("MobiDebug","scan content "+scanContent);
		if(scanContent!=null && scanContent.trim().length()>0){
			
			

			if(defaultAssetList!=null)
			{
				for(ParcelableInstalledProduct asset:defaultAssetList)
				{
					if(scanContent.equalsIgnoreCase(asset.getSerialNumber())|| 
					   scanContent.equalsIgnoreCase(asset.getBarcodeTag())|| 
					   scanContent.equalsIgnoreCase(asset.getAssetTag()))
					{
						itemLoaded=true;
						
						ParcelableLoadEventItem item =convertToLoadEventItem(asset,0);
						loadEventItemSet.add(item);
					}					
					
				}
			}			
			
		}		
		
		return itemLoaded;
	}	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DATE_DIALOG_ID) {
			// The picker opens on the date in dYear, dMonth and dDay. A dialog created through
			// onCreateDialog is reused by later showDialog calls.
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					dYear = year;
					dMonth = monthOfYear;
					dDay = dayOfMonth;
					Calendar cal = Calendar.getInstance();
					cal.set(dYear, dMonth, dDay);
					// The picker's date is written into the due date field.
					dueDateText.setText(SimpleDateUtil.formatShortDate(DeliveryEventActivity.this, cal.getTimeInMillis()));
				}
			}, dYear, dMonth, dDay);
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Hides both lists and the search bars and shows only the due-date panel, prefilled with
	 * today's date.
	 */
	public void updateDueDateLayout() {
		loadItemListScrollView.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		deliverSearchLayout.setVisibility(View.GONE);
		dueDateLayout.setVisibility(View.VISIBLE);
		
		Calendar c = Calendar.getInstance(); 
		String dateString = SimpleDateUtil.formatShortDate(this,c.getTimeInMillis());
		dYear = c.get(Calendar.YEAR);
		dMonth = c.get(Calendar.MONTH);
		dDay = c.get(Calendar.DATE);

		dueDateText.setText(dateString + "");	    
		dueDateText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});	    
		
		dueDateOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				String dateStr = dueDateText.getText().toString();
				// Empty text does nothing. Otherwise the chosen date is stamped on both the update
				// and the event, keeping the current time of day from Calendar.getInstance.
				// Sending then continues as in sendLoadEvent, minus the due date step.
				if(dateStr!=null && dateStr.length() > 0) {
					Calendar cal = Calendar.getInstance();
					cal.set(dYear, dMonth, dDay);
					if(entityActionUpdate!=null)
					{
						entityActionUpdate.setDueDate(cal.getTime().getTime());
					}
					
					dueDateLayout.setVisibility(View.GONE);
					if(loadEvent!=null)
					{
						loadEvent.setDueDate(cal.getTime().getTime());
					}
					if(actionItem!=null)
					{

						if(actionItem.getEntityId()>0)
						{
							Intent intent =new Intent(DeliveryEventActivity.this,FormEditActivity.class);
							intent.putExtra("formId", actionItem.getEntityId());
							intent.putExtra("loadEventFormFlag", true);				
							startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
							
						}
						else
						{
							querySendDeliveryEvent(loadEvent);
						}
					
						
					}
					else if(entityActionId>0)
					{
						if(entityActionMobiFormId>0)
						{
							Intent intent =new Intent(DeliveryEventActivity.this,FormEditActivity.class);				
							intent.putExtra("formId", entityActionMobiFormId);
							intent.putExtra("loadEventFormFlag", true);				
							startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
							
						}
						else
						{
							querySendDeliveryEvent(loadEvent);
						}
					}
					else
					{
						querySendDeliveryEvent(loadEvent);
					}					
				}	
				
			}
		});
		
		dueCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Cancel skips the due date but still sends, through the same form-or-send choice.
				if(actionItem!=null)
				{
					if(actionItem.getEntityId()>0)
					{
						Intent intent =new Intent(DeliveryEventActivity.this,FormEditActivity.class);				
						intent.putExtra("formId", actionItem.getEntityId());
						intent.putExtra("loadEventFormFlag", true);				
						startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
						
					}
					else
					{
						querySendDeliveryEvent(loadEvent);
					}
				}
				else if(entityActionId>0)
				{
					if(entityActionMobiFormId>0)
					{
						Intent intent =new Intent(DeliveryEventActivity.this,FormEditActivity.class);				
						intent.putExtra("formId", entityActionMobiFormId);
						intent.putExtra("loadEventFormFlag", true);				
						startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
						
					}
					else
					{
						querySendDeliveryEvent(loadEvent);
					}
				}
				else
				{
					querySendDeliveryEvent(loadEvent);
				}
				
			}
			
		});	    
		

	}	
	
	protected void showTagsNotFoundDialog()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(
    			getResources().getString(R.string.tags_not_found));
    	ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);    	
    	adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);    	
    	
    	MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication)getApplication();
    	// Reset so that only the tags listed now can set it. After the loop it holds the last tag
    	// iterated, and that tag is what the add button sends.
    	tagToAdd=null;
    	    	
    	if(this.tagListNotFound!=null)
    	{
        	int count=1;
        	for(String tagNotFound:tagListNotFound)
        	{
        		// Numbers the entries from 1 in the set's iteration order.
        		adapter.add(new AdapterItem(count,tagNotFound));
        		tagToAdd = tagNotFound;
        		
        		count++;
        	}    		
    	}

    	
        
    	builder.setAdapter(adapter, new TagsDialogButtonClickHandler());
    	builder.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.cancel();
    		}
    	});    	
    	// The add button appears only when at least one non-empty tag was listed. It opens the
    	// add-asset screen with that tag, and the result comes back through the SCAN_RFID branch.
    	if(tagToAdd !=null && !tagToAdd.isEmpty())
    	{
    		builder.setPositiveButton(R.string.general_add, new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			Intent intent =new Intent(DeliveryEventActivity.this,AddInstalledProductActivity.class);
	    			intent.putExtra("addNewAssetInDelivery", true);
	    			intent.putExtra("assetTagToAdd", tagToAdd);
	    			startActivityForResult(intent,ADD_ASSET_REQUEST);
	    		}
	    	});
    	}
    	builder.create();
    	builder.show();
    	
    		
    }
	
    /**
     * Its onClick does nothing, so tapping a listed tag does not load anything.
     */
    private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {
    	public void onClick(DialogInterface dialog, int clicked)
    	{
	    		
    		
    	}
    }	

	
}
