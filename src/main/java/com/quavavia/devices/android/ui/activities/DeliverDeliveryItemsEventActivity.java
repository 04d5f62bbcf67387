/*
 * Builds a delivery or pickup event from a work order's delivery items and sends it to the server.
 * createUI reads the intent extras, keeps the work order's delivery items whose pickup flag
 * matches pickupFlag in defaultDeliveryItemList, and draws the screen through updateFields.
 * Barcode, rapid multi-scan and RFID codes are first matched against those items' serial numbers;
 * misses are sent as queries through BaseAsyncTask, and updateFields branches on the query type of
 * each result to merge items or redraw. Chosen items collect in loadEventItemSet, which the load
 * button packs into a ParcelableLoadEvent, optionally after a form activity has been filled in. A
 * successful send returns the action item to the caller and finishes.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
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
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Screen state for one delivery or pickup session; the panels are redrawn from the shared sets and
 * lists below each time a result, scan or dialog changes them.
 */
public class DeliverDeliveryItemsEventActivity extends BaseActivity {

	/**
	 * Holds the check box made by the most recent addSelectAllRow call.
	 */
	private CheckBox allSerialNmbersChecked;
	private ParcelableInstalledProduct currentAsset;
	private ParcelableWorkOrderPart currentWorkOrderPart;
	/**
	 * Delivery item that the edit dialog shows and saves; it is set by a successful scanLoadItem
	 * match or by tapping a default item row.
	 */
	private ParcelableDeliveryItem currentDeliveryItem;
	private ParcelableLoadEventItem currentLoadEventItem;
	private ParcelableWorkOrder workOrder;
	private ParcelableCustomer customer;
	
	private List<ParcelableRecipient> recipientList;
	
	private ParcelableWorkOrder currentWorkOrder;
	/**
	 * Keeps the event built by the load button while the form activity runs, so onActivityResult
	 * can attach the filled form id and then send it.
	 */
	private ParcelableLoadEvent loadEvent;
	
	private ImageView rapidScanIcon;
	private Button loadButton;
	private Button cancelButton;
	private Button doneButton;
	private Button resultCancelButton;
	
	/**
	 * CONSTANTS
	 */
	private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
	
	protected ParcelableWorkOrderSearch search;
	private WorkOrderContextMenuControl workOrderContextMenuControl;
	private EditText assignedDateText;
	List<ParcelableWorkOrder> workOrders;
	private String workOrdersTitle;

	private LinearLayout loadItemLayout;
	private LinearLayout searchResultLayout;
	
	private RelativeLayout loadItemListScrollView;
	private RelativeLayout searchResultScrollView;
	
	private ImageView scanIcon;
	private ImageView searchIcon;
	private ImageView scanDeliverIcon;
	private ImageView searchDeliverIcon;
	
	private EditText searchText;
	private EditText deliverySearchText;
	private LinearLayout searchLayout;
	private LinearLayout deliverSearchLayout;
	
	private LinearLayout tagNotFoundLayout;
	private TextView tagsNotFoundText;
	
	/**
	 * CONSTANTS
	 */
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	static final int DATE_DIALOG_ID = 7;
	private static final int WORKORDER_LIST_DETAILS = 1942;

	/**
	 * 1000 * 60 * 60 * 24 is worked out in int arithmetic as 86,400,000, which fits in an int
	 * before it is widened to long.
	 */
	private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;

	int dDay;
	int dMonth;
	int dYear;
	private long currentDate;
	/**
	 * Pattern gives a two-digit month and day and a four-digit year, separated by slashes.
	 */
	private SimpleDateFormat df;
	private Dialog workOrderSearchDialog;

	/**
	 * Passed as scanNow to update and updateLoadItemList so a redraw can reopen the scanner; it is
	 * cleared whenever a scanner or RFID activity returns without a usable result.
	 */
	private boolean scanMode;
	protected Button dueCancel;
	protected Button dueDateOk;
	protected EditText dueDateText;
	protected TableLayout dueDateLayout;
	
	protected TextView deliveryHeaderText;
	private LinearLayout deliveryListLayout;
	
	private ListAdapter adapter;
	
	/**
	 * Collects every serial number check box that addSerialNumberCheckRow creates.
	 */
	private List<CheckBox> serialNumberCheckBoxList;
	
	/**
	 * In rapid mode this accumulates one code plus a semicolon per scan; in single mode it holds
	 * the last code, so a server scan result with no items can record that code as not found.
	 */
	private String scanContent;
	
	/**
	 * Serial numbers whose check boxes are ticked; the check box listener keeps it in step with
	 * each box.
	 */
	private Set<String> selectedSerialNumbers;

	/**
	 * Codes that missed the local lookup in the latest batch and were sent to the server; the
	 * multi-item result branch of updateFields compares the returned scan codes against it.
	 */
	protected Set<String> tagsNotFoundLocally;

	/**
	 * constructor used to initialize the instance variables.
	 */
	public DeliverDeliveryItemsEventActivity() {
		// Captured once when the activity object is created, not when a screen is drawn.
		currentDate = System.currentTimeMillis();
		df = new SimpleDateFormat("MM/dd/yyyy");
		workOrderContextMenuControl = new WorkOrderContextMenuControl();
		search = null;
		assignedDateText = null;
		workOrders = null;
		workOrderSearchDialog = null;
		deliveryListLayout = null;
		adapter = null;
		serialNumberCheckBoxList = new ArrayList<CheckBox>();
		selectedSerialNumbers = new HashSet<String>();
		scanMode = false;
		assetFlag = true;
		partsFlag = true;
		deliveryItemsFlag = true;
		workOrderItemsFlag = true;
		actionItem = null;
		actionItemResult = null;
		loadEventUserId = 0;
		// HashSet decides duplicates by ParcelableLoadEventItem's equals and hashCode, so
		// re-adding an equal item does not grow the set.
		loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
		searchResultList = new ArrayList<ParcelableDeliveryItem>();
		searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
		inSearchListPanel = false;
		customerId = 0;
		entityActionId = 0;
		entityActionMobiFormId = 0;
		tagListNotFound = new HashSet<String>();
		// Stays 0 unless an action item supplies the DeliverDeliveryItemsType option in createUI.
		deliverDeliveryItemsType = 0;
		defaultDeliveryItemList = new ArrayList<ParcelableDeliveryItem>();
		rapidScan = false;
		tagsNotFoundLocally = new HashSet<String>();
		pickupFlag = false;
	}

	private boolean assetFlag;
	private boolean partsFlag;
	private boolean deliveryItemsFlag;
	private boolean workOrderItemsFlag;
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;
	private long loadEventUserId;
	/**
	 * Items that the load button will send; scans, the search panel and the edit dialog all add to
	 * it, and tapping an extra item row removes it.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet;
	
	//search list panel
	private List<ParcelableDeliveryItem> searchResultList;
	/**
	 * Search results the user has ticked but not yet moved into loadEventItemSet with the done
	 * button.
	 */
	private Set<ParcelableLoadEventItem> searchLoadItemList;
	
	/**
	 * True while the search result panel is shown and false once updateLoadItemList brings back
	 * the load list.
	 */
	private boolean inSearchListPanel;
	
	private long customerId;
	
	private long entityActionId;
	private long entityActionMobiFormId;
	private ParcelableEntityAction entityAction;
	private ParcelableEntityActionUpdate entityActionUpdate;
	
	/**
	 * Codes shown in the underlined not-found strip and listed by showTagsNotFoundDialog.
	 */
	protected Set<String> tagListNotFound;
	
	private int deliverDeliveryItemsType;
	
	/**
	 * The work order's delivery items filtered by pickupFlag; local scans match against it and
	 * each entry is drawn as a default row.
	 */
	private List<ParcelableDeliveryItem> defaultDeliveryItemList;
	
	/**
	 * Chooses how onActivityResult treats a scanner result: true accumulates codes and re-launches
	 * the scanner, false looks up one code.
	 */
	private boolean rapidScan;
	
	/**
	 * Request and dialog ids are distinct so onActivityResult and onCreateDialog can tell each
	 * flow apart.
	 */
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	
	private static final int SCAN_RFID = 1961;
	
	private static final int LOAD_EVENT_MOBIFORM = 1959;
	
	/**
	 * Switches titles, the load button text, which delivery items are kept, the send query type
	 * and the load event type id between pickup and delivery.
	 */
	protected boolean pickupFlag;
	
	@Override
	public void createUI() {
        // Must be set before setContentView below uses it.
        layoutId = R.layout.delivery_items_event;
        final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        workOrdersTitle = getResources().getString(R.string.delivery_event_list_title);
		
		// Each extra is read only when its key is present, so absent ones keep the defaults set in
		// the constructor.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("actionItem")) {
				actionItem = extras.getParcelable("actionItem");
			}
			if(extras.containsKey("actionItemResult")){  
				actionItemResult = extras.getParcelable("actionItemResult");
			}
			if (extras.containsKey("entityActionId")) {
				entityActionId = extras.getLong("entityActionId");
			}
			if (extras.containsKey("entityActionMobiFormId")) {
				entityActionMobiFormId = extras.getLong("entityActionMobiFormId");
			}
			if (extras.containsKey("entityAction")) {
				entityAction = extras.getParcelable("entityAction");
			}
			if (extras.containsKey("entityActionUpdate")) {
				entityActionUpdate = extras.getParcelable("entityActionUpdate");
			}
			if (extras.containsKey("loadEventUserId")) {
				loadEventUserId = extras.getLong("loadEventUserId");
			}
			if (extras.containsKey("customerId")) {
				customerId = extras.getLong("customerId");
			}
			if (extras.containsKey("customer")) {
				customer = extras.getParcelable("customer");
			}	
      	   if (extras.containsKey("workOrder")) {
				workOrder = extras.getParcelable("workOrder");
			}
			if (extras.containsKey("pickupFlag")) {
				pickupFlag = extras.getBoolean("pickupFlag");
			}
		}
		title = workOrdersTitle;
		if (pickupFlag) {
			title = getResources().getString(R.string.pickup_event_list_title);
		} else {
			title = workOrdersTitle;
		}
		
		
		// The layout must be inflated before the findViewById calls that follow, which would
		// otherwise find nothing.
		setContentView(layoutId);
		
		loadEvent = new ParcelableLoadEvent();
		searchResultScrollView = (RelativeLayout)findViewById(R.id.search_result_relative);
		loadItemListScrollView = (RelativeLayout)findViewById(R.id.load_list_relative);
		loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
		searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
		searchIcon = (ImageView)findViewById(R.id.search_product);
		
		scanDeliverIcon = (ImageView)findViewById(R.id.delivery_scan_product);
		searchDeliverIcon = (ImageView)findViewById(R.id.delivery_search_product);
		
		searchText = (EditText)findViewById(R.id.search_product_string);
		loadButton = (Button)findViewById(R.id.button_load);
		cancelButton = (Button)findViewById(R.id.button_cancel);
		doneButton = (Button)findViewById(R.id.button_result_add);
		resultCancelButton = (Button)findViewById(R.id.button_result_cancel);
		
		
		dueDateLayout = (TableLayout)findViewById(R.id.due_date_layout);
		dueDateText = (EditText)findViewById(R.id.due_date);
		dueDateOk = (Button)findViewById(R.id.due_ok);
		dueCancel = (Button)findViewById(R.id.button_due_cancel);
		// The due date panel starts hidden and each panel switch hides it again.
		dueDateLayout.setVisibility(View.GONE);
		
		searchLayout = (LinearLayout)findViewById(R.id.search_scan_layout);
		deliverSearchLayout = (LinearLayout)findViewById(R.id.deliver_search_layout);
		tagsNotFoundText = (TextView)findViewById(R.id.tags_not_found);
		tagNotFoundLayout = (LinearLayout)findViewById(R.id.tag_not_found_layout);
		rapidScanIcon = (ImageView)findViewById(R.id.load_rapid_scan_product);
		deliverySearchText = (EditText)findViewById(R.id.delivery_event_search_text);
		if (actionItem != null) {
			// Falls back to 0 when the action item has no DeliverDeliveryItemsType option.
			deliverDeliveryItemsType = actionItem.getIntOption("DeliverDeliveryItemsType", 0);
			Log.e("MobiDebug", "DeliverAssetInitializationType: " + deliverDeliveryItemsType);
		}
    	useNaturalOrientation = true;
    	
		// Cleared first so a repeated createUI does not add the same items twice.
		defaultDeliveryItemList.clear();
    	// Example: a work order with three delivery items, one of them marked pickup, gives a list
    	// of one item when pickupFlag is true and of the other two when it is false; a missing
    	// work order or item list leaves the list empty.
    	if (workOrder != null && workOrder.getDeliveryItemList() != null) {
			if (pickupFlag) {
				for (ParcelableDeliveryItem item : workOrder.getDeliveryItemList()) {
					if (item.isPickup() == true) {
						defaultDeliveryItemList.add(item);
					}
				}
			} else {
				for (ParcelableDeliveryItem item : workOrder.getDeliveryItemList()) {
					if (item.isPickup() == false) {
						defaultDeliveryItemList.add(item);
					}
				}
				
			}
			
		}
    	
		// The first render goes through updateFields; any query type it does not list reaches the
		// final branch, which calls update to wire the listeners and draw the load list.
		updateFields(queryResult);
	} 

	/**
	 * Posts a default asset list query; updateFields has an empty branch for this type, so only
	 * the footer menu is rebuilt when it returns.
	 */
	private void searchDefaultAssetList(ParcelableEquipmentSearch searchDef) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO qrDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST);
		qrDTO.addAttribute("searchEquipment", searchDef);
		baseAsyncTask.execute(qrDTO);
	}
	
	/**
	 * Sends the typed or scanned text as the description of an equipment search.
	 */
	private void searchEquipmentList(String scanContentValue) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO qrDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
		search.setDesc(scanContentValue);
		qrDTO.addAttribute("searchEquipment", search);
		baseAsyncTask.execute(qrDTO);
	}
	
	/**
	 * Sends a single scanned code to the server as the description of an equipment scan query.
	 */
	private void scanEquipmentList(String scanContentValue) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO qrDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST);
		ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
		search.setDesc(scanContentValue);
		qrDTO.addAttribute("searchEquipment", search);
		baseAsyncTask.execute(qrDTO);
	}
	
	/**
	 * Joins the codes into one description, each followed by a semicolon, so the set {A, B}
	 * becomes "A;B;" or "B;A;" in the set's iteration order.
	 */
	private void scanMultipleTagsFromServer(Set<String> scanContentList) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO qrDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST);
		StringBuilder builder = new StringBuilder();
		Iterator<String> it = scanContentList.iterator();
		while (it.hasNext()) {
			builder.append(it.next()).append(";");
		}
		ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
		search.setDesc(builder.toString());
		qrDTO.addAttribute("searchEquipment", search);
		baseAsyncTask.execute(qrDTO);
	}
	
	/**
	 * Picks the query type and load event type id from pickupFlag: pickup uses
	 * QUERY_SEND_PICKUP_ITEMS_EVENT with type 2, delivery uses QUERY_SEND_DELIVERY_ITEMS_EVENT
	 * with type 1, replacing the type id that the load button set.
	 */
	private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);	
		BaseQueryRequestDTO qrDTO;
		Log.e("MobiDebug", " send delivery event ");
		qrDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_DELIVERY_ITEMS_EVENT);
		if (pickupFlag) {
			qrDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_PICKUP_ITEMS_EVENT);
			loadEvent.setLoadEventTypeId(2);
		} else {
			loadEvent.setLoadEventTypeId(1);
		}
		qrDTO.addAttribute("loadEvent", loadEvent);

		baseAsyncTask.execute(qrDTO);
	}
	
	/**
	 * With an action item whose entity id is positive, the event is stored and the form with that
	 * id is opened; the send then happens in onActivityResult once the form returns OK. In every
	 * other case the event is sent at once.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent) {
        final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		Log.e("MobiDebug", " app loadEventMobiformId " + app.getLoadEventMobiformId());
		if (this.actionItem != null) {
			if (this.actionItem.getEntityId()  > 0) {
				this.loadEvent = loadEvent;
				Intent intent = new Intent(this, FormEditActivity.class);
				intent.putExtra("formId", this.actionItem.getEntityId());
				intent.putExtra("loadEventFormFlag", true);
				startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
			} else {
				querySendDeliveryEvent(loadEvent);	
			}
		} else {
			querySendDeliveryEvent(loadEvent);	
		}
	}
	
	/**
	 * Handles a query result by its type; every path, including the send branch that finishes the
	 * activity, then rebuilds the footer menu.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {

        final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		// A work order list result is stored and the load list redrawn without opening the
		// scanner.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
			workOrders = listQueryResult.getList();
			update(false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DELIVERY_ITEM_LIST) {
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
			searchResultList = listQueryResult.getList();
			updateSearchResultList();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DEFAULT_ASSET_LIST) {
			// nothing to update for the default asset list
	} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_DELIVERY_ITEM_LIST) {
			this.queryResult = queryResult;
			ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
			List<ParcelableDeliveryItem> list = listQueryResult.getList();
			if (list != null && list.size() > 0) {
				for (ParcelableDeliveryItem item : list) {
					ParcelableLoadEventItem loadEventItem =	convertToLoadEventItem(item,  0);
					Log.e("MobiDebug", "Loading the event " + item.getName());
					loadEventItemSet.add(loadEventItem);
				}
			} else {
				tagListNotFound.add(scanContent);
			}
			
			updateLoadItemList(false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_DELIVERY_ITEM_LIST) {
			this.queryResult = queryResult;
			tagListNotFound.clear();
			ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
			List<ParcelableDeliveryItem> list = listQueryResult.getList();
			Set<String> foundScanContent = new HashSet<String>();
			if (list != null && list.size() > 0) {
				for (ParcelableDeliveryItem item : list) {
					Log.d("MobiDebug", "tagListNotFound adding " + item);
					ParcelableLoadEventItem loadEventItem =	convertToLoadEventItem(item,  0);
					if (loadEventItem.getScanCode() != null && tagsNotFoundLocally.contains(loadEventItem.getScanCode())) {
						foundScanContent.add(loadEventItem.getScanCode());
					}
					loadEventItemSet.add(loadEventItem);
				}

			}
			for (String scanContent : tagsNotFoundLocally) {
				if (!foundScanContent.contains(scanContent)) {
					tagListNotFound.add(scanContent);
					Log.d("MobiDebug", "tagListNotFound adding " + scanContent);
				}
			}
			updateLoadItemList(false);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
			this.queryResult = queryResult;
			updateLoadItemList(scanMode);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
			// Stores the saved work order search object returned by the server.
			search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO) queryResult).getObj();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_DELIVERY_ITEMS_EVENT||
				(queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_PICKUP_ITEMS_EVENT)) {
			ObjectQueryResultsDTO objQueryResult = (ObjectQueryResultsDTO)queryResult;
			// Only a successful status closes the screen; any other status shows the failure toast
			// and keeps the screen so the user can retry.
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				if (pickupFlag) {
					Toast.makeText(this, getResources().getString(R.string.successful_pickup_event_message), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, getResources().getString(R.string.successful_deliver_event_message), Toast.LENGTH_LONG).show();
				}

				if (actionItem != null) {
					Intent data = new Intent();
					setResult(RESULT_OK, data);
					data.putExtra("actionItem", actionItem);
					if (actionItemResult != null) {
						ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) objQueryResult.getObj();
						// The action item result is filled in only when the server returned an
						// event with a positive id; the entity type is recorded as an asset
						// delivery event and the action item status is set to 3.
						if (loadEvent != null && loadEvent.getLoadEventId() > 0) {
							actionItemResult.setEntityTypeId(MobiWorkEntityType.ASSET_DELIVERY_EVENT.getId());
							actionItemResult.setEntityId(loadEvent.getLoadEventId());
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItem.setActionItemStatusId(3);
							data.putExtra("actionItemResult", actionItemResult);
						}
						Log.e("MobiDebug", "actionItemResult " + actionItemResult.convertToDTO().toJson());
					} else {
						Log.e("MobiDebug", "actionItemResult is null");
					}
				}
				// Finishes after any successful send, whether or not an action item was passed in.
				finish();
			} else {
				Toast.makeText(this, getResources().getString(R.string.failed_deliver_event_message), Toast.LENGTH_LONG).show();	
			}
		} else {
			// Any query type not listed above, such as the recipients query, redraws through
			// update.
			update(scanMode);
		}
		
		// create some footer menu items as well
		actionMenuItems = new ActionMenuItem[7];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over), PrivateLabelConstantsBO.RFID.getName(),  R.string.icon_text_rfid_scan ,
				new View.OnClickListener() {
			public void onClick(View v) {
				goToRfidReader(SCAN_RFID);
			}
		});
		createActionMenu();
	}

	/**
	 * Re-attaches every listener on the scan, search and text controls, then draws the load list.
	 */
	public void update(boolean scanNow) {

		searchIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					Toast.makeText(DeliverDeliveryItemsEventActivity.this, getResources().getString(R.string.no_search_functionality_implemented), Toast.LENGTH_SHORT).show();
				
			}
		});
		
		// Resets scanContent before a rapid scan so codes from an earlier batch are not carried
		// over.
		rapidScanIcon.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				rapidScan = true;
				scanContent = "";
				scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}});
	
		scanDeliverIcon.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				rapidScan = false;
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}});
	
		searchDeliverIcon.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				updateSearchResultList();
			}});

		// Watches the delivery search box so typed or keyboard-wedge input is looked up as a scan
		// code.
		deliverySearchText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				String scanCode = deliverySearchText.getText().toString();
				// Only text of four or more characters after trimming is looked up. scanLoadItem
				// clears this field, which fires the watcher again with empty text; that call
				// fails this length check, which stops the repeat.
				if (scanCode != null && scanCode.trim().length() > 3) {
					scanCode = scanCode.trim();
					// lookup in local cache first
					boolean foundSerial = scanLoadItem(scanCode);
					// A local miss stores the code in scanContent and asks the server; a hit opens
					// the edit dialog for the matched item.
					if (!foundSerial) {
						scanContent = scanCode;
						scanEquipmentList(scanCode);
					} else {
						deliverySearchText.setText("");
						showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
					}
				}
			}
		}); 
		
		updateLoadItemList(scanNow);
	}
	
	//update search result list
	public void updateSearchResultList() {
		loadItemListScrollView.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		deliverSearchLayout.setVisibility(View.GONE);
		dueDateLayout.setVisibility(View.GONE);
		if (pickupFlag) {
			updateTitle(getResources().getString(R.string.select_pickup_items_for_delivery));
		} else {
			updateTitle(getResources().getString(R.string.select_delivery_items_for_delivery));
		}
		
			
		inSearchListPanel=true;
		
		// Moves every ticked search result into loadEventItemSet, clears the selection and returns
		// to the load list; an empty selection only shows a toast.
		doneButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(searchLoadItemList != null && !searchLoadItemList.isEmpty())	{
					for (ParcelableLoadEventItem loadEventItem : searchLoadItemList) {
						ParcelableLoadEventItem newLoadItem = new ParcelableLoadEventItem();
						newLoadItem.setEntityId(loadEventItem.getEntityId());
						newLoadItem.setEntityId(loadEventItem.getEntityTypeId());
						newLoadItem.setQty(loadEventItem.getQty());
						newLoadItem.setSerialNumbers(loadEventItem.getSerialNumbers());
						loadEventItemSet.add(loadEventItem);
					}
					// remove from search item list
					searchLoadItemList.clear();
					updateLoadItemList(false);
				}
				else {
					Toast.makeText(DeliverDeliveryItemsEventActivity.this, getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Dropping the ticked results and returning to the load list leaves loadEventItemSet
		// unchanged.
		resultCancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchLoadItemList.clear();
				updateLoadItemList(false);
			}
		});

		// Rows are rebuilt from scratch on each call because a tap on a row calls this method
		// again.
		searchResultLayout.removeAllViews();
		if (searchResultList != null) {
			Log.e("MobiDebug", "SearchResultList size " + searchResultList.size());
			int index = 0;
			for (ParcelableDeliveryItem deliveryItem: searchResultList) {
				final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(deliveryItem, 0);
				Log.e("MobiDebug", "Creating search result asset view " + deliveryItem.getName());
				View.OnClickListener listener;
				// A row is drawn checked when an equal converted item is already in the selection
				// set.
				boolean bChecked = searchLoadItemList.contains(loadEventItemAsset);
				// Tapping a row toggles its item in the selection set and redraws the whole panel.
				listener = new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						if (!searchLoadItemList.contains(loadEventItemAsset)) {
							searchLoadItemList.add(loadEventItemAsset);
						} else {
							searchLoadItemList.remove(loadEventItemAsset);
						}	
						updateSearchResultList();
					}
				};	
				LoadItemViewUtil.createDeliveryItemView(deliveryItem, searchResultLayout, this, listener, bChecked, true, index, loadEventItemAsset);
				index++;
			}
			// Re-opens the scanner after drawing when scanMode is set and there is a result list.
			if(scanMode) {
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		}
	}
	
	
	/**
	 * Shows the load panel, wires the load and cancel buttons, then draws the not-found strip,
	 * extra loaded items and default items in that order.
	 */
	public void updateLoadItemList(boolean scanNow) {
		loadItemListScrollView.setVisibility(View.VISIBLE);
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		deliverSearchLayout.setVisibility(View.VISIBLE);
		dueDateLayout.setVisibility(View.GONE);
		inSearchListPanel=false;
		if (pickupFlag) {
			updateTitle(getResources().getString(R.string.pickup_event_list_title));
			// Only pickup changes the load button label; delivery keeps the layout's own text.
			loadButton.setText(getResources().getString(R.string.button_pickup));
		} else {
			updateTitle(getResources().getString(R.string.delivery_event_list_title));	
		}
		
		loadButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty load set shows a toast and sends nothing.
				if(loadEventItemSet != null && !loadEventItemSet.isEmpty()) {
					ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
					loadEvent.setLoadEventDate(System.currentTimeMillis());
				     // This type id is replaced by querySendDeliveryEvent according to pickupFlag.
				     loadEvent.setLoadEventTypeId(1);
				     loadEvent.setEventTypeId(3);
				     loadEvent.setLoadEventUserId(loadEventUserId);
				     // Copies every item in the load set into the event's item list.
				     loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
				     loadEvent.setCustomerId(customerId);
				     if (workOrder !=null) {
				    	 loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
				     }
				     if(actionItem != null ) {
				    		loadEvent.setActionItemId(actionItem.getTypeActionItemId());
				     }
				     sendLoadEvent(loadEvent);
				} else {
					Toast.makeText(DeliverDeliveryItemsEventActivity.this, getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		
		Log.e("MobiDebug", " In updateLoadItemList showing work order items ");
		// Cleared before drawing because this method runs again after every change to the load
		// set.
		loadItemLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		
		/**
		 * show the not found  tags first
		 */
		if(tagListNotFound != null && !tagListNotFound.isEmpty()) {
			tagNotFoundLayout.setVisibility(View.VISIBLE);
			StringBuilder scanMsgBuf = new StringBuilder();
			Iterator<String> it = tagListNotFound.iterator();
			while (it.hasNext()) {
				scanMsgBuf.append(it.next() + " ");
			}
			String content = scanMsgBuf.toString();
			content = StringUtil.shortenString(content, 40);
			SpannableString tagNotFound = new SpannableString(content);
				Log.e("MobiDebug", " tagsNotFound content " + content);
				tagNotFound.setSpan(new UnderlineSpan(), 0, content.length(),
						0);
				tagsNotFoundText.setText(tagNotFound);
				tagsNotFoundText
						.setMovementMethod(LinkMovementMethod.getInstance());

				tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showTagsNotFoundDialog();
					}
				});
			} else {
				tagNotFoundLayout.setVisibility(View.GONE);
			}
		int index =0;
			
		//Show all load event items first.
		Set<Long> defaultDeliveryItemIdSet = new HashSet<Long>();
		
		if (defaultDeliveryItemList != null && defaultDeliveryItemList.size() > 0) {
			for (ParcelableDeliveryItem item : defaultDeliveryItemList) {
				defaultDeliveryItemIdSet.add(item.getDeliveryItemId());
			}
		}
		if (loadEventItemSet != null)
			 {
			int loadItemListSize = loadEventItemSet.size();
			for (final ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
				Log.e("MobiDebug", "loading event item " + loadEventItem.getEntityTypeId() + " " + loadEventItem.getEntityId());
				// Only delivery item entries with a delivery item attached and an id outside the
				// default set are drawn here; the default rows are drawn in the next pass.
				if (loadEventItem.getEntityTypeId() == MobiWorkEntityType.DELIVERY_ITEM.getId()) {
					final ParcelableDeliveryItem deliveryItem;
					if (loadEventItem.getDeliveryItem()!=null) {
						deliveryItem = loadEventItem.getDeliveryItem();
					} else {
						deliveryItem = null;
					}
					if (deliveryItem == null) {
						continue;
					} else if (defaultDeliveryItemIdSet.contains(deliveryItem.getDeliveryItemId())) {
						continue;
					} else {
						final boolean loadItemExists = updateLoadEventItem(loadEventItem);
						View.OnClickListener listener;
						// Tapping an extra loaded row removes that item from the load set and
						// redraws.
						listener = new View.OnClickListener() {			
							@Override
							public void onClick(View v) {
										if (loadEventItemSet.contains(loadEventItem)) {
											loadEventItemSet.remove(loadEventItem);
										}
										updateLoadItemList(false);
									
								}
							};
					    LoadItemViewUtil.createDeliveryItemView(deliveryItem, loadItemLayout, this, listener, true, false, index, loadEventItem);
						index ++;
				   }
				} 
			}
		} 
		// Each default item is drawn from a fresh conversion; updateLoadEventItem marks it checked
		// and copies the saved quantity and serials when an equal item is in the load set.
		boolean bExists = false;
		if (defaultDeliveryItemList != null && defaultDeliveryItemList.size() > 0) {
			for (final ParcelableDeliveryItem defaultItem : defaultDeliveryItemList) {
				if (defaultItem != null) {
					ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(defaultItem, 0);
					bExists = updateLoadEventItem(loadEventItem);
					View.OnClickListener listener;
					// Tapping a default row makes it the current item and opens the edit dialog
					// for it.
					listener = new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
								currentDeliveryItem = defaultItem;
								showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
							}
						};
				    LoadItemViewUtil.createDeliveryItemView(defaultItem, loadItemLayout, this, listener, bExists, false, index, loadEventItem);
					index ++;
				}
			}
		} 
			
		if (scanNow) {
			scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		}
	}
	
	/**
	 * Returns true only when the load set contains an item equal to the given one. In that case
	 * the quantity and serials of the set entries with the same entity id are copied onto the
	 * given item, so a row drawn from a fresh conversion shows the values the user saved.
	 */
	public boolean updateLoadEventItem(ParcelableLoadEventItem loadEventItem) {
		boolean bExists = false;
		if (loadEventItemSet.contains(loadEventItem)) {
			for (ParcelableLoadEventItem item : loadEventItemSet) {
				if (item.getEntityId() == loadEventItem.getEntityId()) {
					loadEventItem.setQty(item.getQty());
					loadEventItem.setSerialNumbers(item.getSerialNumbers());
				}
			}
			bExists = true;
		}
		return bExists;
	}
	
	/**
	 * Prefers the barcode tag over the serial number for both the scan id and serials. Example: an
	 * empty tag and serial S1 give scan id S1; if both are empty neither is set. The quantity is
	 * always 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(asset.getInstalledProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.ASSET.getId());
		if (asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()) {
			loadEventItem.setScanId(asset.getBarcodeTag());
			loadEventItem.setSerialNumbers(asset.getBarcodeTag());
		} else if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()) {
			loadEventItem.setScanId(asset.getSerialNumber());
			loadEventItem.setSerialNumbers(asset.getSerialNumber());
		}
		
		loadEventItem.setAsset(asset);
		loadEventItem.setQty(1.0);
		return loadEventItem;
	}
	
	/**
	 * Status 2 or 3 takes the delivered serials and quantity; any other status takes the total
	 * serials and the ordered quantity. Example: ordered 10, delivered 4, status 3 gives quantity
	 * 4.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(deliveryItem.getDeliveryItemId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.DELIVERY_ITEM.getId());
		loadEventItem.setStatusId(deliveryItem.getStatusId());
		// status 2 = completely delivered, 3 = partially delivered
		if (deliveryItem.getStatusId() == 2) {
			loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersDelivered());
			loadEventItem.setQty(deliveryItem.getQuantityDelivered());
		} else if (deliveryItem.getStatusId() == 3) {
			loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersDelivered());
			loadEventItem.setQty(deliveryItem.getQuantityDelivered());
		} else {
			loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
			loadEventItem.setQty(deliveryItem.getQuantity());
		}
		loadEventItem.setDeliveryItem(deliveryItem);
		return loadEventItem;
	}
	
	/**
	 * A work order part becomes a product item keyed by its product id with quantity 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart workOrderPart, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(workOrderPart.getProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
		loadEventItem.setQty(1.0);
		return loadEventItem;
	}
	
	/**
	 * A product becomes a product item with no work order id or quantity set.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());
		loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
		return loadEventItem;
	}
	
	/**
	 * Asks for the recipients list; updateFields has no branch for this type, so the result only
	 * redraws through update.
	 */
	private void getUserList() {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);	
	    BaseQueryRequestDTO qrDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		baseAsyncTask.execute(qrDTO);
	}

	/**
	 * Runs without a progress dialog; the result is handled by the pickup status branch of
	 * updateFields.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO qrDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
        qrDTO.addAttribute("workOrder", workOrder);
        qrDTO.addAttribute("deliveryItem", deliveryItem);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(qrDTO);
	}
	
	/**
	 * Removing rather than dismissing drops the cached dialog, so the next showDialog builds it
	 * again from the current item.
	 */
	public void removeEditDeliveryItemDialog() {
		removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
	}
	
	public void removeLoadItemDialog() {
		removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
	}
	
	/**
	 * Adds one full-width row holding a label that takes the whole row weight.
	 */
	private void addHeaderRow(String headerName, TableLayout layout, Context context) {
		TableRow headerRow = new TableRow(context);
		
        android.widget.TableLayout.LayoutParams p = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        p.setMargins(2, 2, 10, 2);
        headerRow.setLayoutParams(p);
		
        TextView labelTextView = new TextView(context);
		labelTextView.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, (float)1.0));
		labelTextView.setText(headerName);
		labelTextView.setTextAppearance(context, R.style.propertyHeaderAppearance);
		headerRow.addView(labelTextView);
		layout.addView(headerRow);
 	}
	
	/**
	 * Adds a row with a check box at weight 0.2 and a label at 0.8, and keeps a reference to that
	 * check box.
	 */
	private void addSelectAllRow(String selectAllName, TableLayout layout, Context context) {
		TableRow headerRow = new TableRow(context);
		
        android.widget.TableLayout.LayoutParams p = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        p.setMargins(2, 2, 10, 2);
        headerRow.setLayoutParams(p);
		
		CheckBox checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, (float) 0.2));
		headerRow.addView(checkBox);
		allSerialNmbersChecked = checkBox;
		
		TextView labelTextView = new TextView(context);
		labelTextView.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, (float)0.8));
		labelTextView.setText(selectAllName);
		headerRow.addView(labelTextView);
		layout.addView(headerRow);
 	}
	
	/**
	 * The listener is attached before the box is pre-checked, so a pre-checked serial also lands
	 * in selectedSerialNumbers. The pre-check uses String.contains, a substring test: serial 12 is
	 * ticked when checkedSerialNumbers holds A123.
	 */
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout layout, Context context, String checkedSerialNumbers) {
		TableRow headerRow = new TableRow(context);
		
        android.widget.TableLayout.LayoutParams p = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        p.setMargins(2, 2, 10, 2);
        headerRow.setLayoutParams(p);
		
		final CheckBox checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, (float)0.2));
		headerRow.addView(checkBox);
		 checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if ( isChecked ) {
						selectedSerialNumbers.add(serialNumber);
					} else {
						if (selectedSerialNumbers.contains(serialNumber)) {
							selectedSerialNumbers.remove(serialNumber);
						}
					}
				}
			});
		if (checkedSerialNumbers.contains(serialNumber)) {
			checkBox.setChecked(true);
		}
		serialNumberCheckBoxList.add(checkBox);
		
		TextView labelTextView = new TextView(context);
		labelTextView.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, (float)0.8));
		labelTextView.setText(serialNumber);
		headerRow.addView(labelTextView);
		layout.addView(headerRow);
 	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data){
		
	// The form's filled form id, 0 when absent, is attached to the stored event and then sent; a
	// cancelled form leaves the event unsent.
	if (requestCode == LOAD_EVENT_MOBIFORM) {
		if (resultCode == RESULT_OK && data.getExtras() != null) {
				long filledFormId = data.getLongExtra("filledFormId", 0);
				if (loadEvent != null) {
					loadEvent.setFilledFormId(filledFormId);
					querySendDeliveryEvent(loadEvent);
				}
		} 
	} else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
		if (resultCode == RESULT_OK) {
			String scanContentVal = data.getStringExtra("SCAN_RESULT");
			String scanFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
			Log.e("MobiDebug", "scan content " + scanContentVal);
			if (scanContentVal != null && scanContentVal.trim().length() > 0) {
				if (rapidScan) {
					// A result with no semicolon, or one only at position 0, counts as a single
					// code: it is appended with a semicolon and the scanner reopens, so scans A
					// then B leave scanContent as A;B;.
					if (scanContentVal.indexOf(";") <= 0) {
						scanContent = scanContent + scanContentVal + ";";
						Log.e("MobiDebug", "single scan item found " + scanContentVal);
						scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
					} else {
						Log.e("MobiDebug", "multiple scan contents found " + scanContentVal);
						Set<String> tagsNotFound = scanLoadMultiple(scanContentVal);
						updateLoadItemList(false);
						if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
							// Codes missed locally replace tagsNotFoundLocally before the server
							// query, which the multi-item branch of updateFields compares against.
							tagsNotFoundLocally = tagsNotFound;
							scanMultipleTagsFromServer(tagsNotFoundLocally);
						}
					}
				} else {
					// lookup in local cache first
					boolean foundSerial = scanLoadItem(scanContentVal);
					if (!foundSerial) {
						scanContent = scanContentVal;
						scanEquipmentList(scanContentVal);
					} else {
						showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
					}
					scanContent = scanContentVal;
				}
			}
		} else {
			// The scanner returning without a result ends a rapid batch, and the accumulated codes
			// are then processed together.
			if (rapidScan && scanContent.trim().length() > 0) {
				Set<String> tagsNotFound = scanLoadMultiple(scanContent);
				updateLoadItemList(false);
				if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
					tagsNotFoundLocally = tagsNotFound;
					scanMultipleTagsFromServer(tagsNotFoundLocally);
				}
			} else {
				Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
			}
			scanMode = false;
		}
	} else if (requestCode == SCAN_RFID) {
		if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")) {
			List<ParcelableRfidTag> rfidTagList = data.getParcelableArrayListExtra("rfidTagList");
			// RFID tag ids are joined with semicolons and handled like a rapid scan batch.
			StringBuilder builder = new StringBuilder();
			if (rfidTagList != null) {
				Iterator<ParcelableRfidTag> iter = rfidTagList.iterator();
				while (iter.hasNext()) {
					builder.append(iter.next().getTagId() + ";");
				}
				Set<String> tagsNotFound = scanLoadMultiple(builder.toString());
				updateLoadItemList(false);
				if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
					tagsNotFoundLocally = tagsNotFound;
					scanMultipleTagsFromServer(tagsNotFoundLocally);
				}
			}
		} else {
			scanMode = false;
		}
	}
	
}
	
	/**
	 * Splits on semicolons and returns the codes that matched no default item. String.split drops
	 * trailing empty strings, so A;B; gives the two codes A and B.
	 */
	public Set<String> scanLoadMultiple(String scanContentVal) {
		Set<String> tagsNotFound = new HashSet<String>();
		if (scanContentVal != null && scanContentVal.trim().length() > 0) {
			String[] scanCodes = scanContentVal.split(";");
			if (scanCodes != null && scanCodes.length > 0 ) {
				for (String scanCode : scanCodes) {
					boolean foundSerial = scanMultuipLeLoadItem(scanCode);
					if (!foundSerial) {
						tagsNotFound.add(scanCode);
					}
				}
			}
		}
		return tagsNotFound;
	}
	
	/**
	 * Every default item whose total serials contain the code is added to the load set at its full
	 * quantity with status 2. Because contains is a substring test, code S1 also matches an item
	 * whose totals contain S10.
	 */
	public boolean scanMultuipLeLoadItem(String scanContentVal) {
		boolean foundSerial = false;
		Log.e("MobiDebug", "scan content " + scanContentVal);
		if (scanContentVal != null && scanContentVal.trim().length() > 0) {
			if (defaultDeliveryItemList != null) {
				for (final ParcelableDeliveryItem item : defaultDeliveryItemList) {
					String serialNumbersTotal = item.getSerialNumbersTotal();
					if (serialNumbersTotal != null && serialNumbersTotal.contains(scanContentVal)) {
						foundSerial = true;
						
						ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(item, 0);
						loadEventItem.setQty(item.getQuantity());
						loadEventItem.setStatusId(2);
						loadEventItemSet.add(loadEventItem);
					}
					
				}
			}
		}
		 return foundSerial;
	}
	
	/**
	 * Uses the same substring match but only selects the last matching item as currentDeliveryItem
	 * without adding it to the load set; a miss is recorded as not found. Both search fields are
	 * cleared either way.
	 */
	public boolean scanLoadItem(String scanContentVal) {
		boolean foundSerial = false;
		Log.e("MobiDebug", "scan content " + scanContentVal);
		if (scanContentVal != null && scanContentVal.trim().length() > 0) {
			if (defaultDeliveryItemList != null) {
				for (final ParcelableDeliveryItem item : defaultDeliveryItemList) {
					String serialNumbersTotal = item.getSerialNumbersTotal();
					if (serialNumbersTotal != null && serialNumbersTotal.contains(scanContentVal)) {
						foundSerial = true;
						currentDeliveryItem = item;
					}
					
				}
			}
			
		} 
		if (!foundSerial) {
			tagListNotFound.add(scanContentVal);
		}
		deliverySearchText.setText("");
		searchText.setText("");
		return foundSerial;
	}
	
	/**
	 * Lists the not-found codes numbered from 1; the click handler does nothing, so choosing an
	 * entry or the button only closes the dialog.
	 */
	@SuppressWarnings("rawtypes")
	protected void showTagsNotFoundDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tags_not_found));

	    ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
        final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        int count = 1;
        if (tagListNotFound != null) {
        	for (String scanCode : tagListNotFound) {
        		adapter.add(new AdapterItem(count, scanCode));
        		count++;
        	}
        }
        
        builder.setAdapter(adapter, new TagsDialogButtonClickHandler())
		        .setPositiveButton(getResources().getString(R.string.general_cancel),new TagsDialogButtonClickHandler())
		        .create();
       builder.show();
	}
	
	 /**
	  * Click handler with an empty body, used for both the list entries and the button of the
	  * not-found dialog.
	  */
	 private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {
		 
			public TagsDialogButtonClickHandler() {
				super();
			}
			public void onClick(DialogInterface dialog, int clicked) {
			}
		}
	 
	 /**
	  * Only the edit dialog is built here; other ids go to the superclass. The built dialog
	  * captures currentDeliveryItem, which is why it is removed after save and cancel.
	  */
	 @Override
		protected Dialog onCreateDialog(int dialogId) {
		 	final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		 	app.getIsoCurrencyCode();
			Dialog dialog = null;
			switch (dialogId) {
			case EDIT_DELIVERY_ITEM_DIALOG_ID: {
				dialog = new Dialog(this, R.style.deliveryDlgTheme);
				dialog.setContentView(R.layout.delivery_item_edit_dialog);
				
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int windowWidth = display.getWidth();
				int windowHeight = display.getHeight();

				// Sizes the dialog to six sevenths of the screen width and two thirds of the
				// height; a 1080 by 1920 display gives 925 by 1280 after integer division.
				dialog.getWindow().setLayout(windowWidth*6/7, windowHeight*4/6);
				
		        final Button cancelButton = (Button) dialog.findViewById(R.id.delivery_item_cancel);
		        final Button saveButton = (Button) dialog.findViewById(R.id.delivery_item_save);
		        
		        final TextView deliveryItemName = (TextView) dialog.findViewById(R.id.delivery_item_name);
		        final TextView deliveryItemDesc  = (TextView) dialog.findViewById(R.id.delivery_item_desc);
		        final TableRow deliveryItemDescRow  = (TableRow) dialog.findViewById(R.id.delivery_item_desc_row);
		        final EditText deliveredQty  = (EditText) dialog.findViewById(R.id.delivery_item_qty);
		        final TableRow deliveredQtyRow  = (TableRow) dialog.findViewById(R.id.delivered_qty_row);
		        final Spinner deliveredTypeSpinner  = (Spinner) dialog.findViewById(R.id.delivery_type_spinner);
		        final TextView deliveryQty = (TextView) dialog.findViewById(R.id.delivery_qty);
		        final EditText deliverySerialNumber = (EditText) dialog.findViewById(R.id.serial_numbers);
		        final TextView deliveredUomName = (TextView) dialog.findViewById(R.id.delivered_uom_name);
		        
		        // Spinner entry ids 0, 1 and 2 stand for complete, partial and no delivery, and
		        // the save handler maps them to statuses.
		        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
				 adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
				 adapter.add(new AdapterItem(0, getResources().getString(R.string.complete_delivery)));
				 adapter.add(new AdapterItem(1, getResources().getString(R.string.partial_delivery)));
				 adapter.add(new AdapterItem(2, getResources().getString(R.string.no_delivery)));
				 deliveredTypeSpinner.setAdapter(adapter);
				 
				 deliveredQty.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				 
		        // Fields and button listeners are set up only when an item is current; otherwise
		        // the dialog opens empty and its buttons do nothing.
		        if (currentDeliveryItem != null) {
		        	// With a positive getGeId the name comes from the short text, or from
		        	// getGeName when only the name is set, and a non-empty long text replaces
		        	// either.
		        	if (currentDeliveryItem.getGeId() > 0) {
		        		if(currentDeliveryItem.getShortText() != null && currentDeliveryItem.getShortText().length() > 0) {
		        			deliveryItemName.setText(currentDeliveryItem.getShortText());
		        		} else if(currentDeliveryItem.getName() != null && currentDeliveryItem.getName().length() > 0) {
		        			deliveryItemName.setText(currentDeliveryItem.getGeName());
		        		}
		        		if(currentDeliveryItem.getLongText() != null && currentDeliveryItem.getLongText().length() > 0) {
		        			deliveryItemName.setText(currentDeliveryItem.getLongText());
		        		} 
		        	} else {
		        		if(currentDeliveryItem.getDesc() != null && currentDeliveryItem.getDesc().length() > 0) {
		        			deliveryItemDescRow.setVisibility(View.VISIBLE);
		        			deliveryItemDesc.setText(currentDeliveryItem.getDesc());
		        		}
		        		
		        		deliveryItemName.setText(currentDeliveryItem.getName());
		        	}
		        	
		        	
		        	deliveryQty.setText("" + currentDeliveryItem.getQuantity());
		        	// The delivered quantity is prefilled with the already delivered amount if it
		        	// is above zero, otherwise with the full quantity.
		        	if (currentDeliveryItem.getQuantityDelivered() > 0) {
		        		deliveredQty.setText("" + currentDeliveryItem.getQuantityDelivered());
		        	} else {
		        		deliveredQty.setText("" + currentDeliveryItem.getQuantity());
		        	}
		        	
		        	 if(currentDeliveryItem.getSerialNumbersDelivered()  != null && !currentDeliveryItem.getSerialNumbersDelivered().isEmpty()) {
		        		 deliverySerialNumber.setText(currentDeliveryItem.getSerialNumbersDelivered());
		        	 } else if(currentDeliveryItem.getSerialNumbersTotal() != null && !currentDeliveryItem.getSerialNumbersTotal().isEmpty()) {
		        		 deliverySerialNumber.setText(currentDeliveryItem.getSerialNumbersTotal());
		        	 }
		        	
		        	 Log.e("MobiDebug", "UomName for delivery item " + currentDeliveryItem.getUomName());
		        	if (currentDeliveryItem.getUomName() != null && !currentDeliveryItem.getUomName().isEmpty()) {
		        		deliveredUomName.setText(currentDeliveryItem.getUomName());
		        	}
		        	
		        	// status 2 = completely delivered, 3 = partially delivered
		        	if(currentDeliveryItem.getStatusId() == 2 ) {
		        		deliveredTypeSpinner.setSelection(0);
		        	} else if(currentDeliveryItem.getStatusId() == 3 ) {
		        		deliveredTypeSpinner.setSelection(1);
		        	}  else {
		        		deliveredTypeSpinner.setSelection(0);
		        	}
		        	
		        	deliveredTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
	                    @Override
						public void onItemSelected(
								final AdapterView<?> adapterView, final View view,
								final int position, final long id) {
	                        // Choosing no delivery sets the quantity to 0.0 and hides its row; the
	                        // other choices show the row again.
	                        if (position == 2) {
	                        	deliveredQty.setText("" + 0.0);
	                        	deliveredQtyRow.setVisibility(View.GONE);
	                        } else {
	                        	deliveredQtyRow.setVisibility(View.VISIBLE);
	                        }
	                    }

	                    @Override
						public void onNothingSelected(final AdapterView<?> adapterView) {
	                        // do nothing
	                    }
	                });
		        	
		        	saveButton.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							// Saves straight into the current delivery item, which is the same
							// object held in defaultDeliveryItemList. Example: partial with
							// quantity 4 sets status 3 and quantity delivered 4; no delivery sets
							// status 1. Unreadable text falls back to the 0.0 passed to
							// StringUtil.getDoubleValue.
							ParcelableDeliveryItem deliveryItem = currentDeliveryItem;
							AdapterItem item  = (AdapterItem) deliveredTypeSpinner.getSelectedItem();
							
							if(item.getId() == 0) {
								deliveryItem.setStatusId(2);
							} else if(item.getId() == 1) {
								deliveryItem.setStatusId(3);
							} else {
								deliveryItem.setStatusId(1);
							}
							
							deliveryItem.setQuantityDelivered(StringUtil.getDoubleValue(deliveredQty.getText().toString(), 0.0));
							deliveryItem.setSerialNumbersDelivered(deliverySerialNumber.getText().toString());
							// The dialog is removed before the redraw so the next open rebuilds it
							// from the current item.
							removeEditDeliveryItemDialog();
							// A fresh load item is built from the updated delivery item and then
							// given the dialog's quantity, serials and status before it joins the
							// load set.
							ParcelableLoadEventItem loadEventItem =	convertToLoadEventItem(currentDeliveryItem, 0);
							loadEventItem.setQty(
									StringUtil.getDoubleValue(deliveredQty.getText().toString(), 0.0));
							loadEventItem.setSerialNumbers(deliverySerialNumber.getText().toString());
							loadEventItem.setStatusId(deliveryItem.getStatusId());
							loadEventItemSet.add(loadEventItem);
							updateLoadItemList(false);
						}
					});
		        	
		        	cancelButton.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							removeEditDeliveryItemDialog();
						}
					});
		        	
		        }
			}
			break;
		default: 
		  	// Any other dialog id is left to the superclass.
		  	dialog = super.onCreateDialog(dialogId);
			break;
		}
		return dialog;
	 }
}
