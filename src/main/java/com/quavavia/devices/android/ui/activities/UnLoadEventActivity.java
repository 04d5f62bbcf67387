/*
 * Lets a user pick items to unload and submit them as one unload event. The items can be assets,
 * delivery items and products, taken from the list the server returns for a user, from text search
 * results, from barcode scans or from RFID reads. createUI works out the user id, binds the views
 * and starts an asynchronous query. Each async result comes back through updateFields, which
 * switches on the query type, refreshes the shared lists and redraws either the selected-items
 * panel (updateLoadItemList) or the search-result panel (updateSearchResultList). Scans, dialogs
 * and row click listeners all add to or remove from loadEventItemSet, and duplicates there are
 * judged by ParcelableLoadEventItem equality. Pressing load packs the set into a
 * ParcelableLoadEvent, which is sent at once or after a configured unload form is filled in.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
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

public class UnLoadEventActivity extends BaseActivity {

	private Button resultCancelButton;

	private ImageView searchIcon;

	private EditText searchText;

	private Button loadButton;

	private Button cancelButton;

	private ImageView scanLoadIcon;

	private ImageView searchLoadIcon;

	/**
	 * Container of the search-result rows; updateSearchResultList shows it and updateLoadItemList
	 * hides it, so only one of the two panels is visible at a time.
	 */
	private RelativeLayout searchResultScrollView;

	/**
	 * Container of the selected and available unload rows; shown and hidden opposite to
	 * searchResultScrollView.
	 */
	private RelativeLayout loadItemListScrollView;

	private LinearLayout loadItemLayout;

	private LinearLayout searchResultLayout;

	private Button doneButton;

	/**
	 * Search bar with the done and cancel buttons, visible together with the search-result panel.
	 */
	private LinearLayout searchLayout;
	
	/**
	 * Scan and search icon bar, visible together with the unload item list panel.
	 */
	private LinearLayout loadSearchLayout;

	/**
	 * Underlined, clickable text listing scan codes that matched nothing; a tap on it opens
	 * showTagsNotFoundDialog.
	 */
	private TextView tagsNotFoundText;

	/**
	 * Header that shows how many items are selected; hidden when the inline scan text box replaces
	 * it.
	 */
	protected TextView loadHeaderText;

	private ImageView rapidScanIcon;

	/**
	 * Row holding tagsNotFoundText; visible only while tagListNotFound has entries.
	 */
	private LinearLayout tagNotFoundLayout;

	static final int DATE_DIALOG_ID = 3;

	/**
	 * Filled from a QUERY_SAVED_WORKORDER_SEARCH result in updateFields.
	 */
	protected ParcelableWorkOrderSearch search = null;

	/**
	 * Points to the select-all checkbox most recently built by addSelectAllRow.
	 */
	private CheckBox allSerialNmbersChecked;

	private ParcelableInstalledProduct currentAsset;

	private ParcelableWorkOrderPart currentWorkOrderPart;

	private ParcelableWorkOrder currentWorkOrder;
	
	/**
	 * Delivery item the EDIT_DELIVERY_ITEM_DIALOG_ID dialog reads when it is built and updates
	 * when Done is pressed.
	 */
	private ParcelableDeliveryItem currentDeliveryItem = null;

	/**
	 * Item the quantity dialog prefills from and copies its entity id and product from; it must be
	 * set before showDialog(PRODUCT_ADD_QTY_DIALOG_ID).
	 */
	private ParcelableLoadEventItem currentLoadEventItem;

	private String loadScan;

	int dDay;

	int dMonth;

	int dYear;

	private List<ParcelableRecipient> recipientList;

	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

	/**
	 * Dialog ids and request codes; onCreateDialog and onActivityResult match on these values to
	 * decide which branch runs.
	 */
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;

	private static final int WORKORDER_LIST_DETAILS = 1942;

	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	
	private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
	
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;

	/**
	 * Request code of the form activity launched by sendLoadEvent; its result carries the filled
	 * form id back to onActivityResult.
	 */
	private static final int LOAD_EVENT_MOBIFORM = 1959;
	
	private EditText assignedDateText = null;

	List<ParcelableWorkOrder> workOrders = null;

	private long currentDate = System.currentTimeMillis();

	private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
	
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

	private Dialog workOrderSearchDialog = null;

	private LinearLayout deliveryListLayout = null;	
	
	private ListAdapter adapter = null;

	/**
	 * Each checkbox that addSerialNumberCheckRow creates is appended here.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();

	/**
	 * Serial numbers whose checkboxes are checked; the checkbox listeners add and remove entries
	 * as the boxes toggle.
	 */
	private Set<String> selectedSerialNumbers = new HashSet<String>();

	/**
	 * Passed to the redraw methods; when true they relaunch the scanner after drawing.
	 * onActivityResult resets it to false when a scan or RFID read does not return RESULT_OK.
	 */
	private boolean scanMode = false;	
	
	private boolean assetFlag = true;

	private boolean partsFlag = true;
	
	private boolean deliveryItemsFlag = true;
	
	private boolean workOrderItemsFlag = true;
	
	/**
	 * Present only when the screen was opened with a checkListItem extra; on a successful send it
	 * is returned to the caller in the result intent.
	 */
	private ParcelableCheckListItem checkListItem = null;
	
	private ParcelableCheckListItemResult checkListItemResult = null;
	
	/**
	 * User whose unload items are queried and who is written into the sent event; zero or less
	 * means the application's own user id is used.
	 */
	private long loadEventUserId = 0;
	
	/**
	 * Holds the event while the unload form activity runs, so onActivityResult can attach the
	 * filled form id to it and send it.
	 */
	private ParcelableLoadEvent loadEvent;
	
	/**
	 * Current selection and the content of the event that gets sent. As a HashSet, membership,
	 * removal and the merge checks depend on the equals and hashCode of ParcelableLoadEventItem.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	
	/**
	 * Assets picked from search results; updateLoadItemList looks up selected asset items here by
	 * installed product id before it falls back to the item's own asset.
	 */
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
	
	/**
	 * Products picked from search results; updateLoadItemList looks up selected product items here
	 * by product id before it uses the item's own product.
	 */
	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
	
	/**
	 * Items from the last search, or the matches of a scan that returned more than one item;
	 * updateSearchResultList draws one row for each asset or product entry.
	 */
	private List<ParcelableLoadEventItem> searchResultList = new ArrayList<ParcelableLoadEventItem>();
	
	/**
	 * Search results ticked in the search panel but not yet added; the done button moves them into
	 * loadEventItemSet, and cancel drops them.
	 */
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();

	/**
	 * Items the server reports as unloadable for loadEventUserId; scanLoadItem matches scan codes
	 * against this list, and updateLoadItemList draws the unselected ones.
	 */
	private List<ParcelableLoadEventItem> userUnloadItemList = new ArrayList<ParcelableLoadEventItem>();

	private static final int SCAN_RFID = 1972;

	/**
	 * True while the search-result panel is shown, false while the unload list panel is shown.
	 */
	private boolean inSearchListPanel = false;
	
	private static final int SHOW_TAGS_NOT_FOUND_DIALOG = 1970;

	/**
	 * Scan codes that matched neither a local item nor a server item; updateLoadItemList shows
	 * them and the tags dialog lists them.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();

	/**
	 * In single-scan mode this is the last code sent to the server, recorded in tagListNotFound
	 * when nothing comes back. In rapid mode it collects codes, each followed by a semicolon.
	 */
	private String scanContent = "";

	/**
	 * Chooses how a scanner result is handled: true collects codes for a batch lookup, false looks
	 * up each code as it arrives.
	 */
	private boolean rapidScan = false;

	/**
	 * Inline scan and search box, wired up only for two specific client ids.
	 */
	private EditText loadEventSearchText;

	private String workOrdersTitle;

	/**
	 * Codes that a multi-code scan could not match locally; the QUERY_SCAN_MULTIPLE_LOAD_ITEM
	 * result is compared against this set to find the codes still unmatched.
	 */
	protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	
	@Override
	public void createUI() {
		// Set before setContentView below, which inflates whatever layoutId holds.
		layoutId = R.layout.unload_event;	
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();

		Resources res = getResources();
		workOrdersTitle = res.getString(R.string.unload_event_list_title);
		Bundle bundle = getIntent().getExtras();
		// Both extras are optional; when checkListItem is present the activity returns a result to
		// its caller after a successful send.
		if(bundle != null){
			if(bundle.containsKey("checkListItem")){
				checkListItem = bundle.getParcelable("checkListItem");				
				checkListItemResult = bundle.getParcelable("checkListItemResult");
			}
			if(bundle.containsKey("loadEventUserId")){
				loadEventUserId = bundle.getLong("loadEventUserId");
			}
		}
		
		// A missing or non-positive loadEventUserId extra falls back to the application's current
		// user id.
		if(loadEventUserId <=0){
			loadEventUserId = app.getUserId_2();
		}
		
		title = workOrdersTitle;
		
		setContentView(layoutId);	

		loadEvent = new ParcelableLoadEvent();
		searchResultScrollView = (RelativeLayout)findViewById(R.id.search_result_scroll);		
		loadItemListScrollView = (RelativeLayout)findViewById(R.id.load_list_scroll);		
		loadItemLayout = (LinearLayout)findViewById(R.id.load_list_layout);						
		searchResultLayout = (LinearLayout)findViewById(R.id.search_result_layout);		
		searchIcon = (ImageView)findViewById(R.id.search_product);
		searchText = (EditText)findViewById(R.id.search_product_string);		
		loadButton = (Button)findViewById(R.id.button_load);
		cancelButton = (Button)findViewById(R.id.button_cancel);
		doneButton = (Button)findViewById(R.id.button_result_add);
		resultCancelButton = (Button)findViewById(R.id.button_result_cancel);
		searchLayout = (LinearLayout)findViewById(R.id.search_scan_layout);				
		loadSearchLayout = (LinearLayout)findViewById(R.id.load_search_layout);
		tagsNotFoundText = (TextView)findViewById(R.id.tags_not_found);
		searchIcon = (ImageView)findViewById(R.id.search_product);
		scanLoadIcon = (ImageView)findViewById(R.id.load_scan_product);
		searchLoadIcon = (ImageView)findViewById(R.id.load_search_product);
		loadHeaderText = (TextView)findViewById(R.id.load_event_list_header);
		rapidScanIcon = (ImageView)findViewById(R.id.load_rapid_scan_product);
		tagNotFoundLayout = (LinearLayout)findViewById(R.id.tag_not_found_layout);			
		loadEventSearchText = (EditText)findViewById(R.id.load_event_search_text);
		// Only these two client ids get the inline scan text box, and it replaces the
		// selection-count header.
		if(app.getClientId() == 9689 || app.getClientId() == 1){
			loadEventSearchText.setVisibility(View.VISIBLE);
			loadHeaderText.setVisibility(View.GONE);
			// Each edit re-runs the lookup once the trimmed text is longer than three characters.
			// For example, "AB1" does nothing and "AB12" triggers it. A local match adds the item
			// and clears the box; otherwise the text goes to the server, and that result clears
			// the box.
			loadEventSearchText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					String text = loadEventSearchText.getText().toString();
					if(text != null && text.trim().length() > 3){
						String scanContentStr = text.trim();
						boolean success = scanLoadItem(scanContentStr);
						if(!success){
							// Recorded before the server call so the QUERY_SCAN_LOAD_ITEM branch
							// of updateFields can list this code as not found if the server
							// returns nothing.
							scanContent = scanContentStr;
							scanLoadItemFromServer(scanContentStr);
						}else{
							loadEventSearchText.setText("");
							updateLoadItemList(false);						
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
			});
		}else{
			loadEventSearchText.setVisibility(View.GONE);
			loadHeaderText.setVisibility(View.VISIBLE);
		}
		
		// Asynchronous; its result reaches updateFields, which fills userUnloadItemList and draws
		// the panel.
		getUnloadItemsForUser(loadEventUserId);
		
		// Runs updateFields with the inherited queryResult field; the branch taken depends on the
		// query type that field carries.
		updateFields(queryResult);		
		useNaturalOrientation  = true;
	}

	/**
	 * Builds a QUERY_GET_UNLOAD_ITEMS request with the user id and runs it on a BaseAsyncTask;
	 * updateFields receives the list.
	 */
	private void getUnloadItemsForUser(long userId) {
		BaseAsyncTask queryTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO getUnloadItemsQuery = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_UNLOAD_ITEMS);
		getUnloadItemsQuery.addAttribute("userId", userId);
		queryTask.execute(getUnloadItemsQuery);
	}	
	
	/**
	 * Runs a free-text QUERY_SEARCH_LOAD_ITEM; the result replaces searchResultList and opens the
	 * search panel.
	 */
	private void searchLoadItem(String searchString) {
		BaseAsyncTask queryTask = new BaseAsyncTask(this); 							
		BaseQueryRequestDTO searchLoadItemQuery = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM);
		searchLoadItemQuery.addAttribute("searchString", searchString);
		queryTask.execute(searchLoadItemQuery);				
	}
	
	/**
	 * Sends the finished event to the server; updateFields handles the success or failure result.
	 */
	private void querySendLoadEvent(ParcelableLoadEvent loadEvent) {
		BaseAsyncTask queryTask = new BaseAsyncTask(this); 
		BaseQueryRequestDTO sendLoadEventQuery = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_LOAD_EVENT);		
		sendLoadEventQuery.addAttribute("loadEvent", loadEvent);			
		queryTask.execute(sendLoadEventQuery);	
	}

	/**
	 * Server lookup for one code that did not match locally. updateFields adds a single match,
	 * shows several matches in the search panel, and records the code as not found when nothing
	 * comes back.
	 */
	private void scanLoadItemFromServer(String searchString) {
		BaseAsyncTask queryTask = new BaseAsyncTask(this); 							
		BaseQueryRequestDTO searchLoadItemQuery = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_LOAD_ITEM);
		searchLoadItemQuery.addAttribute("searchString", searchString);
		queryTask.execute(searchLoadItemQuery);		
	}
	
	/**
	 * Joins the codes into one string with a semicolon after each code. For example {"A","B"}
	 * becomes "A;B;" or "B;A;", since HashSet order is not fixed.
	 */
	private void scanMultipleTagsFromServer(Set<String> tags) {
		BaseAsyncTask queryTask = new BaseAsyncTask(this); 							
		BaseQueryRequestDTO searchLoadItemQuery = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM);
		StringBuilder sb = new StringBuilder();
		for(String tag: tags){
			sb.append(tag).append(";");
		}
		searchLoadItemQuery.addAttribute("searchString", sb.toString());
		queryTask.execute(searchLoadItemQuery);		
	}


	/**
	 * With a positive unload form id configured, the event is parked in the loadEvent field and
	 * the form activity is started; onActivityResult sends the event once the form comes back with
	 * RESULT_OK. Without a form, the event is sent immediately.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent) {			
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
		Log.e("MobiDebug", " app loadEventMobiformId "+application.getLoadEventMobiformId());
		if(application.getUnloadEventMobiformId() > 0){
			this.loadEvent = loadEvent;
			Intent intent = new Intent(this,FormEditActivity.class);	
			intent.putExtra("formId", application.getUnloadEventMobiformId());	
			intent.putExtra("loadEventFormFlag", true);						
			startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
		}else{					
			querySendLoadEvent(loadEvent);
		}
	}	
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {		
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
		// The server's unload items replace userUnloadItemList; update rewires the icons and
		// redraws the list panel.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_UNLOAD_ITEMS) {		
			this.queryResult = queryResult;
			userUnloadItemList = ((ListQueryResultsDTO)queryResult).getList();
			update(false);
		}else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM) {		
			this.queryResult = queryResult;
			searchResultList = ((ListQueryResultsDTO)queryResult).getList();
			updateSearchResultList();
		}else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_LOAD_ITEM) {		
			this.queryResult = queryResult;
			List<ParcelableLoadEventItem> itemList = ((ListQueryResultsDTO)queryResult).getList();
			if(itemList != null && itemList.size() > 0){				
				if(itemList.size() == 1){
					loadEventItemSet.add(itemList.get(0));
					loadEventSearchText.setText("");
					updateLoadItemList(false);
				}else{
					//Show search result screen
					searchResultList = itemList;
					loadEventSearchText.setText("");
					updateSearchResultList();
					Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
				}
			}else{
				//Show message heading that item was not found				
				tagListNotFound.add(scanContent);				
				loadEventSearchText.setText("");
				updateLoadItemList(false);
			}
		}else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM) {		
			this.queryResult = queryResult;
			tagListNotFound.clear();
			List<ParcelableLoadEventItem> itemList = ((ListQueryResultsDTO)queryResult).getList();			
			Set<String> foundTags = new HashSet<String>();
			if(itemList != null && itemList.size() > 0){	
               for(ParcelableLoadEventItem loadEventItem: itemList){
            	   Log.d("MobiDebug", "tagListNotFound adding "+loadEventItem);
            	   if(loadEventItem.getScanCode() != null && tagsNotFoundLocally.contains(loadEventItem.getScanCode())){
            		   foundTags.add(loadEventItem.getScanCode());
            	   }
            	   loadEventItemSet.add(loadEventItem);            	   
            }
				
			}
			//Now find the not-found tags
			for(String notFoundTag: tagsNotFoundLocally){
				if(!foundTags.contains(notFoundTag)){
					tagListNotFound.add(notFoundTag);
					 Log.d("MobiDebug", "tagListNotFound adding "+notFoundTag);
				}
			}
			updateLoadItemList(false);
		}else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {		
			this.queryResult = queryResult;			
			updateLoadItemList(scanMode);
		}else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {		
			search  = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO) queryResult).getObj();
		}else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_LOAD_EVENT) {		
			ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResult;
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS ){
				String message = getResources().getString(R.string.successful_unload_event_message);
				Toast.makeText(UnLoadEventActivity.this, message, Toast.LENGTH_LONG).show();
				if(checkListItem != null){
					Intent intent = new Intent();
					this.setResult(RESULT_OK, intent);
					intent.putExtra("checkListItem", checkListItem);
					if(checkListItemResult != null ){
						ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) objectQueryResultsDTO.getObj();
						if(loadEvent != null && loadEvent.getLoadEventId() > 0){
							checkListItemResult.setResultEntityTypeId(MobiWorkEntityType.LOAD_EVENT.getId());
							checkListItemResult.setResultEntityId(loadEvent.getLoadEventId());
							intent.putExtra("checkListItemResult", checkListItemResult);
						}
					}
				}
				finish();
			}else{
				String message = getResources().getString(R.string.failed_unload_event_message);
				Toast.makeText(UnLoadEventActivity.this, message, Toast.LENGTH_LONG).show();	
			}
		}else {	
			update(scanMode);			
		}
		
		// Rebuilt after every result; only index 0, the RFID scan entry whose reads come back
		// under SCAN_RFID, is filled here.
		actionMenuItems = new ActionMenuItem[7];
		ActionMenuItem rfidItem = new ActionMenuItem(getDrawableId("nav_rfid_over",R.drawable.nav_rfid_over), PrivateLabelConstantsBO.RFID.getName(), R.string.icon_text_rfid_scan,new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToRfidReader(SCAN_RFID);
			}
		});
		actionMenuItems[0] = rfidItem;		
		createActionMenu();
		
	}

	
	/**
	 * Rewires the four icons, then redraws the unload list. Because it rebinds the listeners on
	 * each call, the icons use the current searchText and scan flags.
	 */
	public void update(boolean scanMode){
		searchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchString = searchText.getText().toString();
				searchLoadItem(searchString);
			}
		});
		
		scanLoadIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single scan: each code is looked up as soon as the scanner returns.
				rapidScan = false;
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		});
		
		rapidScanIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid scan starts with an empty collector; codes are appended to scanContent in
				// onActivityResult until the scanner is backed out of.
				rapidScan = true;
				scanContent = "";
				scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		});
		
		searchLoadIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the search panel with the previous searchResultList and runs no new
				// query.
				updateSearchResultList();
			}
		});
		
		updateLoadItemList(scanMode);		
	}

	
	/**
	 * Switches to the search panel and rebuilds its rows from searchResultList. The ticked state
	 * comes from searchLoadItemList, so each click changes that set and calls this method again to
	 * redraw.
	 */
	public void updateSearchResultList(){
		loadItemListScrollView.setVisibility(View.GONE);
		loadSearchLayout.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		inSearchListPanel = true;		
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {				
				// Moves every ticked search result into the selection, then clears the picks and
				// returns to the list panel; with nothing ticked, only a toast appears.
				if(searchLoadItemList != null && !searchLoadItemList.isEmpty()){					
						for(ParcelableLoadEventItem item: searchLoadItemList){
							ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
							loadEventItem.setEntityId(item.getEntityId());
							loadEventItem.setEntityId(item.getEntityTypeId());
							loadEventItem.setQty(item.getQty());
							loadEventItem.setSerialNumbers(item.getSerialNumbers());														
							loadEventItemSet.add(item);							
						}
						searchLoadItemList.clear();
						updateLoadItemList(false);
				}else{
					Toast.makeText(UnLoadEventActivity.this, getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		resultCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				searchLoadItemList.clear();
				updateLoadItemList(false);
			}
		});
		// Rows are rebuilt from scratch on each call, so repeated redraws do not duplicate them.
		searchResultLayout.removeAllViews();	
		
		if (searchResultList != null) {
			Log.e("MobiDebug","SearchResultList size "+searchResultList.size());
			int index = 0;	

			for (ParcelableLoadEventItem loadEventItem : searchResultList) {				
				// Asset rows are wrapped with work order id 0, and their ticked state is a
				// membership test against searchLoadItemList using the wrapper's equality.
				if (loadEventItem.getEntityTypeId() == MobiWorkEntityType.ASSET.getId()) {
					final ParcelableInstalledProduct asset = loadEventItem.getAsset();
					final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(asset, 0);
					Log.e("MobiDebug","Creating search result asset view "+asset.getName());
					boolean checked = searchLoadItemList.contains(loadEventItemAsset); 					
					OnClickListener onClickListener = new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(!searchLoadItemList.contains(loadEventItemAsset)){
								searchLoadItemList.add(loadEventItemAsset);
								// The asset is remembered so that updateLoadItemList can resolve
								// the selected item back to it by installed product id.
								freeLoadAssetList.add(asset);
							}else{
								searchLoadItemList.remove(loadEventItemAsset);
							}
							updateSearchResultList();
						}
					};
					
					LoadItemViewUtil.createAssetView(asset, searchResultLayout, this, onClickListener, onClickListener, checked, index++, true);

				}else if(loadEventItem.getEntityTypeId() == MobiWorkEntityType.PRODUCT.getId()){
					final ParcelableProduct product = loadEventItem.getProduct();  
					final ParcelableLoadEventItem loadEventItemProduct = convertToLoadEventItem(product);
					
					Log.e("MobiDebug","Creating search result product view "+product.getName());
					OnClickListener onClickListener = new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Product rows go through the quantity dialog, which adds the item to
							// loadEventItemSet itself instead of to searchLoadItemList.
							currentLoadEventItem = loadEventItem;
							showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
							freeLoadProductList.add(product);
						}
					};
					
					
					// The row index keeps counting across asset and product rows in one sequence.
					LoadItemViewUtil.createProductView(product, searchResultLayout, this, onClickListener, searchLoadItemList.contains(loadEventItemProduct), index++, true, loadEventItemProduct);
					
				}
			}
			if(scanMode){
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		}
	}
	
	/**
	 * Switches to the unload list panel and redraws it. Selected items come first, between
	 * separator lines, followed by the user's unselected unload items grouped as assets, delivery
	 * items and then products. Every row click changes loadEventItemSet and calls this method
	 * again.
	 */
	public void updateLoadItemList(boolean scanMode){
		loadItemListScrollView.setVisibility(View.VISIBLE);
		loadSearchLayout.setVisibility(View.VISIBLE);
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		inSearchListPanel = false;
		
		loadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {				
				// An empty selection only shows a toast. Otherwise a new event is stamped with the
				// current time, load event type id 2 and loadEventUserId, filled with every
				// selected item, and handed to sendLoadEvent.
				if(loadEventItemSet != null && !loadEventItemSet.isEmpty()){				
					ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
					loadEvent.setLoadEventDate(System.currentTimeMillis());
					loadEvent.setLoadEventTypeId(2);
					loadEvent.setLoadEventUserId(loadEventUserId);
					loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
					sendLoadEvent(loadEvent);
				}else{
					Toast.makeText(UnLoadEventActivity.this, getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaves without sending; no result is set here.
				finish();
			}
		});
		
		Log.e("MobiDebug", " In updateLoadItemList showing work order items ");	
		loadItemLayout.removeAllViews();
		// Not-found codes are joined with spaces, passed through StringUtil.shortenString with a
		// limit of 40, underlined and made clickable so that the full list opens in a dialog.
		if(tagListNotFound == null || tagListNotFound.isEmpty()){
			tagNotFoundLayout.setVisibility(View.GONE);			
		}else{
			tagNotFoundLayout.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			for(String s: tagListNotFound){
				sb.append(s + " ");
			}
			String content = StringUtil.shortenString(sb.toString(), 40);			
			SpannableString str = new SpannableString(content);
			Log.e("MobiDebug", " tagsNotFound content "+content);
			str.setSpan(new UnderlineSpan(),0, content.length(),0);
			tagsNotFoundText.setText(str);
			tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
			tagsNotFoundText.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					showTagsNotFoundDialog();					
				}
			});
		}
		
		int index = 0;
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

		int selCount = 0;
		if(loadEventItemSet != null){
			selCount = selCount+ loadEventItemSet.size();
		}

		// The count is the size of loadEventItemSet, including items this section does not draw.
		loadHeaderText.setText(getResources().getString(R.string.unload_items_selected)+" "+selCount);
		
      
		if(loadEventItemSet != null){	
			if(loadEventItemSet.size() > 0){
				//Add a line before showing assets
				View lineView = inflater.inflate(R.layout.line_view, loadItemLayout, false);
				loadItemLayout.addView(lineView);
			}
			for (ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
				// Items tied to a work order are not drawn in this section.
				if(loadEventItem.getWorkOrderId() > 0){					
					continue;
				}
				Log.e("MobiDebug", "loading event item "+loadEventItem.getEntityTypeId()+" "+loadEventItem.getEntityId());
				if (loadEventItem.getEntityTypeId() == MobiWorkEntityType.ASSET.getId()) {					
					ParcelableInstalledProduct asset = null;
					// The entry remembered from a search pick takes precedence over the asset
					// carried on the item; with neither, the item gets no row.
					if(freeLoadAssetList != null){
						for(ParcelableInstalledProduct item: freeLoadAssetList){
							if(item.getInstalledProductId() == loadEventItem.getEntityId()){
								asset = item;
								break;
							}
						}						
					}	
					if(asset == null && loadEventItem.getAsset() != null){
						asset = loadEventItem.getAsset();
					} 
					if(asset == null){
						continue;
					}
					OnClickListener onClickListener = new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(loadEventItemSet.contains(loadEventItem)){
								loadEventItemSet.remove(loadEventItem);
							}
							updateLoadItemList(false);
						}
					};
					
					// Selected rows are drawn as checked, and clicking one removes it from the
					// selection.
					LoadItemViewUtil.createAssetView(asset, loadItemLayout, this, onClickListener, onClickListener, true, index++, false);
					
				}else if(loadEventItem.getEntityTypeId() == MobiWorkEntityType.PRODUCT.getId()){
					ParcelableProduct product = null;
					if(freeLoadProductList != null){
						for(ParcelableProduct item: freeLoadProductList){
							if(item.getProductId() == loadEventItem.getEntityId()){
								product = item;
								break;
							}
						}						
					}	
					if(product == null && loadEventItem.getProduct() != null){
						product = loadEventItem.getProduct();
					} 
					if(product == null){
						continue;
					}	
					
					// The row is drawn from a product built from convertToDto and given the item's
					// chosen quantity, so the row shows what will be unloaded.
					ParcelableProduct prod = new ParcelableProduct(product.convertToDto());
					prod.setQty(loadEventItem.getQty());
					
					OnClickListener onClickListener = new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(loadEventItemSet.contains(loadEventItem)){
								loadEventItemSet.remove(loadEventItem);
							}
							updateLoadItemList(false);
						}
					};
					
					LoadItemViewUtil.createProductView(prod, loadItemLayout, this, onClickListener, true, index++,false,loadEventItem);
				}
			}
			if(loadEventItemSet.size() > 0){
				//Add a line after showing assets
				View lineView = inflater.inflate(R.layout.line_view, loadItemLayout, false);
				loadItemLayout.addView(lineView);
			}
		}

		// Three passes over the same list keep the rows grouped by type. Each pass draws only
		// items not yet selected, so these rows start unchecked.
		if(userUnloadItemList != null){									
			for (ParcelableLoadEventItem loadEventItem : userUnloadItemList) {
				if (loadEventItem.getEntityTypeId() == MobiWorkEntityType.ASSET.getId()) {					
					if (loadEventItem.getAsset() != null) {
						final ParcelableLoadEventItem finalLoadEventItem = loadEventItem;
						boolean checked = loadEventItemSet.contains(finalLoadEventItem); 						
						if(!checked){
							OnClickListener onClickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								if(!loadEventItemSet.contains(finalLoadEventItem)){
									loadEventItemSet.add(finalLoadEventItem);
								}else{
									loadEventItemSet.remove(finalLoadEventItem);
								}
								updateLoadItemList(false);
							}
							};							

							ParcelableInstalledProduct asset = loadEventItem.getAsset();
							LoadItemViewUtil.createAssetView(asset, loadItemLayout, this, onClickListener, onClickListener, checked, index++,false);
						}
					}
				}
			}
			
			for (final ParcelableLoadEventItem loadEventItem : userUnloadItemList) {
				if (loadEventItem.getEntityTypeId() == MobiWorkEntityType.DELIVERY_ITEM.getId()) {
					if (loadEventItem.getDeliveryItem() != null) {						
						final ParcelableLoadEventItem finalLoadEventItem = loadEventItem;
						boolean checked = loadEventItemSet.contains(finalLoadEventItem); 
						if(!checked){
							OnClickListener onClickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								Log.e("MobiDebug","in deliveryItem onClickListener ");
								if(!loadEventItemSet.contains(finalLoadEventItem)){
									ParcelableDeliveryItem deliveryItem = finalLoadEventItem.getDeliveryItem();
									// The selection gets a new item with work order id 0, the
									// delivery item's full quantity and all its serial numbers.
									// For example, a delivery item with quantity 5 is added with
									// quantity 5.
									final ParcelableLoadEventItem loadEventItemDeliveryItem = convertToLoadEventItem(deliveryItem, 0);
									loadEventItemDeliveryItem.setQty(deliveryItem.getQuantity());
									loadEventItemDeliveryItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
									
									loadEventItemSet.add(loadEventItemDeliveryItem);
								}else{
									loadEventItemSet.remove(finalLoadEventItem);
								}
								updateLoadItemList(false);
							}
							};
							ParcelableDeliveryItem deliveryItem = loadEventItem.getDeliveryItem();
							// The list item itself is updated with the delivery item's quantity
							// and serials before its row is drawn.
							loadEventItem.setQty(deliveryItem.getQuantity());
							loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
							LoadItemViewUtil.createDeliveryItemView(deliveryItem, loadItemLayout, this, onClickListener, checked, false, index++,loadEventItem);
						}
					}
				}
			}
			
			for (final ParcelableLoadEventItem loadEventItem : userUnloadItemList) {
				if (loadEventItem.getEntityTypeId() == MobiWorkEntityType.PRODUCT.getId()) {
					// Products with no remaining quantity are hidden.
					if (loadEventItem.getProduct() != null && loadEventItem.getQty() > 0) {						
						final ParcelableLoadEventItem finalLoadEventItem = loadEventItem;
						boolean checked = loadEventItemSet.contains(finalLoadEventItem); 						
						if(!checked){
							OnClickListener onClickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								if(!loadEventItemSet.contains(finalLoadEventItem)){ 
									// A product with a quantity of exactly 1 is added directly;
									// any other quantity opens the dialog so the user enters how
									// much to unload.
									if(finalLoadEventItem.getProduct().getQty() == 1){
										loadEventItemSet.add(finalLoadEventItem);
										updateLoadItemList(false);
									}else{
										currentLoadEventItem = finalLoadEventItem;
										Log.e("MobiDebug","calling showDialog(PRODUCT_ADD_QTY_DIALOG_ID) " );
										showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
									}
								}else{
									loadEventItemSet.remove(finalLoadEventItem);
									updateLoadItemList(false);
								}
								
							}
							};
							LoadItemViewUtil.createProductView(loadEventItem.getProduct(), loadItemLayout, this, onClickListener, checked, index++,false,loadEventItem);
						}
					}
				}
			}
		}
		// When scanMode is true, the scanner opens again after the redraw so the user can keep
		// scanning.
		if(scanMode){
			scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		}

	}
	
	
	/**
	 * Wraps an asset as a quantity-1 item. The barcode tag, when not empty, becomes both the scan
	 * id and the serial; otherwise the serial number does. For example, a blank barcode and serial
	 * "S1" give scan id "S1". With neither, both stay unset.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long workOrderId){		
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(asset.getInstalledProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.ASSET.getId());	
		if(asset.getBarcodeTag() != null && ! asset.getBarcodeTag().isEmpty()){
			loadEventItem.setScanId(asset.getBarcodeTag());
			loadEventItem.setSerialNumbers(asset.getBarcodeTag());
		}else if(asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()){
			loadEventItem.setScanId(asset.getSerialNumber());
			loadEventItem.setSerialNumbers(asset.getSerialNumber());
		}		
		loadEventItem.setQty(1.0);
		loadEventItem.setAsset(asset);
		return loadEventItem;
	}
	
	/**
	 * Wraps a delivery item as a quantity-1 item carrying all of its serial numbers; callers that
	 * need the real quantity set it afterwards.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem deliveryItem, long workOrderId){		
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(deliveryItem.getDeliveryItemId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.DELIVERY_ITEM.getId());			
		loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
		loadEventItem.setQty(1.0);		
		loadEventItem.setDeliveryItem(deliveryItem);
		return loadEventItem;
	}
	
	
	/**
	 * Builds a quantity-1 product item from the part's product id; no product object is attached.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart workOrderPart, long workOrderId){		
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(workOrderPart.getProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
		loadEventItem.setQty(1.0);
		return loadEventItem;
	}
	
	/**
	 * Wraps a product as a quantity-1 item with the product attached and no work order id set;
	 * scanLoadItem and the search panel rely on this for their equality checks.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product){		
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());	
		loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
		loadEventItem.setProduct(product);
		loadEventItem.setQty(1.0);
		return loadEventItem;
	}

	/**
	 * Its result has no branch of its own in updateFields, so it only leads to the default redraw.
	 */
	private void getUserList() {
		BaseAsyncTask queryTask = new BaseAsyncTask(this); 
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);		
		queryTask.execute(queryRequest);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;		
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
		final String currencyCode = application.getIsoCurrencyCode();
		
		switch (id) {
		case PRODUCT_ADD_QTY_DIALOG_ID:
			dialog = new Dialog(UnLoadEventActivity.this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.load_item_add_dialog);
			WindowManager m = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display d = m.getDefaultDisplay();
			int width = d.getWidth();
			int height = d.getHeight();
			dialog.getWindow().setLayout(6 * width / 7, 4 * height / 6);

			final TextView productDescription = (TextView) dialog.findViewById(R.id.load_item_desc);
	        final EditText quantityText = (EditText)dialog.findViewById(R.id.load_item_qty);
	        final EditText sn = (EditText)dialog.findViewById(R.id.load_item_sn);
	        Button cancelAdd = (Button)dialog.findViewById(R.id.delivery_item_cancel);        
	        Button doneAdd = (Button)dialog.findViewById(R.id.delivery_item_save);
	        
	        // Any error left on the quantity field from earlier input is cleared.
	        quantityText.setError(null);
			if(currentLoadEventItem != null && currentLoadEventItem.getEntityTypeId() == MobiWorkEntityType.PRODUCT.getId()){ 
				ParcelableProduct product = currentLoadEventItem.getProduct();
				if(product != null){
					productDescription.setText(product.getName());
				}
				quantityText.setText(""+product.getQty());
			}
	        
	        // Builds a new product item from currentLoadEventItem, reading the typed quantity with
	        // a default of 0.0 when the text does not parse. If an equal entry in
	        // userUnloadItemList has less than the entered amount available, or the amount is zero
	        // or negative, the field shows an error and the dialog stays open. For example, with 3
	        // available, 5 is rejected and 2 is accepted.
	        doneAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					boolean foundInList = false;
					String error = null;
					ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
					loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
					if(currentLoadEventItem != null){
						loadEventItem.setEntityId(currentLoadEventItem.getEntityId());
						loadEventItem.setProduct(currentLoadEventItem.getProduct());
					}
					
					double qty = StringUtil.getDoubleValue(quantityText.getText().toString(), 0.0);
					if(searchResultList != null){
						for(ParcelableLoadEventItem eventLoadItem: userUnloadItemList){
							if(eventLoadItem.equals(loadEventItem)){
								if(qty <= 0 || qty > eventLoadItem.getProduct().getQty()){
									foundInList = true;	
									error = getResources().getString(R.string.unload_error_message_invalid_qty);
								}
							}
						}
					}
					if(!foundInList){
					loadEventItem.setQty(qty);
					loadEventItem.setSerialNumbers(sn.getText().toString());	
					
					// Before the item is offered to the set, quantities are summed with an equal
					// existing entry and serials are joined with the new ones first. For example,
					// existing quantity 2 with serials "A" plus new quantity 1 with serials "B"
					// gives quantity 3 and serials "B,A".
					if(loadEventItemSet.contains(loadEventItem)){
						Iterator<ParcelableLoadEventItem> iterator = loadEventItemSet.iterator();
						while(iterator.hasNext()){
							ParcelableLoadEventItem existingLoadEventItem = iterator.next();
							if(existingLoadEventItem.equals(loadEventItem)){
								loadEventItem.setQty(loadEventItem.getQty() + existingLoadEventItem.getQty());
								if(existingLoadEventItem.getSerialNumbers() != null && existingLoadEventItem.getSerialNumbers().trim().length() > 0){
									if(loadEventItem.getSerialNumbers() != null && loadEventItem.getSerialNumbers().length() > 0){
										loadEventItem.setSerialNumbers(loadEventItem.getSerialNumbers()+ "," + existingLoadEventItem.getSerialNumbers()); 
									}else{
										loadEventItem.setSerialNumbers(existingLoadEventItem.getSerialNumbers());
									}
								}
							}
						}
					}
					Log.e("MobiDebug","adding loadEvent Item to the set "+loadEventItem.getProduct().getName()+" "+loadEventItem.getQty());
					loadEventItemSet.add(loadEventItem);
					updateLoadItemList(false);
					// removeDialog discards the cached dialog, so the next showDialog rebuilds it
					// through onCreateDialog with the current item.
					removeLoadItemDialog();	
					}else{
						quantityText.setError(error);
					}
				}				
			});

	        cancelAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					removeLoadItemDialog();					
				}
			});
			break;
		// Pickup editor for currentDeliveryItem; nothing is filled in or wired when that field is
		// null.
		case EDIT_DELIVERY_ITEM_DIALOG_ID:
			dialog = new Dialog(UnLoadEventActivity.this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.delivery_item_edit_dialog);
			WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			dialog.getWindow().setLayout(6 * width / 7, 4 * height / 6);

			final TextView deliveryItemName = (TextView) dialog.findViewById(R.id.delivery_item_name);
			final TextView deliveryItemDescription = (TextView) dialog.findViewById(R.id.delivery_item_desc);
			TableRow deliveryItemDescriptionRow = (TableRow) dialog.findViewById(R.id.delivery_item_desc_row);
			final EditText qtyText = (EditText)dialog.findViewById(R.id.delivery_item_qty);
			final Spinner typeSpinner = (Spinner) dialog.findViewById(R.id.delivery_type_spinner);
			final TextView qty = (TextView)dialog.findViewById(R.id.delivery_qty);
	        final TextView tv6 = (TextView)dialog.findViewById(R.id.delivery_item_qty_label);
	        final EditText sNumbers = (EditText)dialog.findViewById(R.id.serial_numbers);
	        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
			adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			// The spinner ids 0, 1 and 2 map to complete, partial and no pickup, and the Done
			// handler maps them back to pickup status values.
			adapter.add(new AdapterItem(0, getResources().getString(R.string.complete_pickup)));
			adapter.add(new AdapterItem(1,  getResources().getString(R.string.partial_pickup)));
			adapter.add(new AdapterItem(2,  getResources().getString(R.string.no_pickup)));
			typeSpinner.setAdapter(adapter);
			tv6.setText(getResources().getString(R.string.pickup_qty));
			if(currentDeliveryItem != null){
				//If it is an  ID of a GE
				if(currentDeliveryItem.getGeId() > 0){
					if(currentDeliveryItem.getShortText() != null && currentDeliveryItem.getShortText().length() > 0){
						deliveryItemName.setText(currentDeliveryItem.getShortText());
					}else if(currentDeliveryItem.getName() != null &&  currentDeliveryItem.getName().length() > 0){
						deliveryItemName.setText(currentDeliveryItem.getGeName());
					}
					if(currentDeliveryItem.getLongText() != null && currentDeliveryItem.getLongText().length() > 0){
						deliveryItemName.setText(currentDeliveryItem.getLongText());
					}
				}else{
					if(currentDeliveryItem.getDesc() != null && currentDeliveryItem.getDesc().length() > 0){
						deliveryItemDescriptionRow.setVisibility(View.VISIBLE);
						deliveryItemDescription.setText(currentDeliveryItem.getDesc());
					}
					deliveryItemName.setText(currentDeliveryItem.getName());
				}
				qty.setText(""+currentDeliveryItem.getQuantity());
				// The pickup quantity defaults to the full quantity until some amount has been
				// picked up.
				if(currentDeliveryItem.getQuantityPickedUp() > 0){
					qtyText.setText(""+currentDeliveryItem.getQuantityPickedUp());
				}else{
					qtyText.setText(""+currentDeliveryItem.getQuantity());
				}
				if(currentDeliveryItem.getSerialNumbersPickedUp() != null && !currentDeliveryItem.getSerialNumbersPickedUp().isEmpty()){
					sNumbers.setText(currentDeliveryItem.getSerialNumbersPickedUp());
				}
				
				// Pickup status 3 selects complete, 2 selects partial, and any other value selects
				// no pickup.
				if(currentDeliveryItem.getPickupStatusId() == 3){
					typeSpinner.setSelection(0);
				}else if(currentDeliveryItem.getPickupStatusId() == 2){
					typeSpinner.setSelection(1);
				}else{
					typeSpinner.setSelection(2);
				}
				
		        Button deliveryItemCancel = (Button)dialog.findViewById(R.id.delivery_item_cancel);        
		        Button deliveryItemDone = (Button)dialog.findViewById(R.id.delivery_item_save);
		        deliveryItemDone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Changes currentDeliveryItem in place, then adds an item for it under
						// currentWorkOrder's id with the typed quantity (0 when unparsable) and
						// serials, and redraws the list.
						final ParcelableDeliveryItem deliveryItem = currentDeliveryItem; 
						AdapterItem adapterItem = (AdapterItem)typeSpinner.getSelectedItem();
						if(adapterItem.getId() == 0){
							deliveryItem.setPickupStatusId(3);
						}else if(adapterItem.getId() == 1){
							deliveryItem.setPickupStatusId(2);
						}else{
							deliveryItem.setStatusId(1);
						}
						deliveryItem.setQuantityPickedUp(StringUtil.getDoubleValue(qtyText.getText().toString(), 0));						
						deliveryItem.setSerialNumbersPickedUp(sNumbers.getText().toString());
						ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(currentDeliveryItem, currentWorkOrder.getWorkOrderId());
						loadEventItem.setQty(StringUtil.getDoubleValue(qtyText.getText().toString(), 0));
						loadEventItem.setSerialNumbers(sNumbers.getText().toString());
						removeEditDeliveryItemDialog();
						loadEventItemSet.add(loadEventItem);
						updateLoadItemList(false);
					}
				});
		        
		        deliveryItemCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						removeEditDeliveryItemDialog();					
					}
				});
			}		
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Sends the pickup change in the background with no progress dialog; updateFields redraws the
	 * list when the result arrives.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
		baseQueryRequestDTO.addAttribute("workOrder",workOrder);
		baseQueryRequestDTO.addAttribute("deliveryItem", deliveryItem);
		BaseAsyncTask backgroundTask = new BaseAsyncTask(this);
		backgroundTask.setShowProgressDialog(false);
		backgroundTask.execute(baseQueryRequestDTO);
	}


	/**
	 * Discards the cached edit dialog so that the next showDialog rebuilds it from the current
	 * delivery item.
	 */
	public  void removeEditDeliveryItemDialog(){
		removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
	}
	
	public  void removeLoadItemDialog(){
		removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
	}
	
	/**
	 * Adds a full-width single-cell header row with fixed 2, 2, 10, 2 pixel margins to the given
	 * table.
	 */
	private void addHeaderRow(String label, TableLayout tableLayout, Context context) {
		TableRow row = new TableRow(context);

		TableLayout.LayoutParams tableRowParams = 
			new TableLayout.LayoutParams
			(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tableRowParams.setMargins(2, 2, 10, 2);
		row.setLayoutParams(tableRowParams);

		TextView leftText = new TextView(context);  
		LayoutParams layoutParams = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1);			

		leftText.setLayoutParams(layoutParams);			
		leftText.setText(label);
		leftText.setTextAppearance(context, R.style.propertyHeaderAppearance);
		row.addView(leftText);			
		tableLayout.addView(row);
	}

	/**
	 * Adds a row with a checkbox at weight 0.2 and the label at 0.8, and keeps that checkbox in
	 * allSerialNmbersChecked.
	 */
	private void addSelectAllRow(String label, TableLayout tableLayout, Context context) {
		TableRow row = new TableRow(context);

		TableLayout.LayoutParams tableRowParams = 
			new TableLayout.LayoutParams
			(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tableRowParams.setMargins(2, 2, 10, 2);
		row.setLayoutParams(tableRowParams);

		CheckBox checkBox1 = new CheckBox(context);  
		LayoutParams layoutParams = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,0.2f);			
		checkBox1.setLayoutParams(layoutParams);		
		row.addView(checkBox1);
		
		allSerialNmbersChecked = checkBox1;
		
		TextView rightText = new TextView(context);  
		layoutParams = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,0.8f);			

		rightText.setLayoutParams(layoutParams);			
		rightText.setText(label);
		row.addView(rightText);			
		tableLayout.addView(row);
	}

	/**
	 * Adds a checkbox row for one serial number, tracked in serialNumberCheckBoxList and
	 * selectedSerialNumbers. The box starts checked when currentSN contains the serial as a
	 * substring; for example, currentSN "SN10,SN11" checks the row for "SN1".
	 */
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout tableLayout, Context context,String currentSN) {
		TableRow row = new TableRow(context);

		TableLayout.LayoutParams tableRowParams = 
			new TableLayout.LayoutParams
			(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tableRowParams.setMargins(2, 2, 10, 2);
		row.setLayoutParams(tableRowParams);

		CheckBox checkBox1 = new CheckBox(context);  
		LayoutParams layoutParams = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,0.2f);			

		checkBox1.setLayoutParams(layoutParams);
		row.addView(checkBox1);
		
		// The listener is attached before the initial setChecked, so a pre-checked serial is also
		// added to selectedSerialNumbers.
		checkBox1.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					selectedSerialNumbers.add(serialNumber);
				}else{
					if(selectedSerialNumbers.contains(serialNumber)){
						selectedSerialNumbers.remove(serialNumber);						
					}
				}
			}
		});
		
		if(currentSN.contains(serialNumber)){
			checkBox1.setChecked(true);
		}
		
		serialNumberCheckBoxList.add(checkBox1);

		TextView rightText = new TextView(context);  
		layoutParams = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,0.8f);			

		rightText.setLayoutParams(layoutParams);			
		rightText.setText(serialNumber);
		row.addView(rightText);		
		tableLayout.addView(row);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {	
		if(requestCode == LOAD_EVENT_MOBIFORM){
            if(resultCode == RESULT_OK ) {
                Bundle bundle = intent.getExtras();
                if(bundle != null){
                    // A missing filledFormId extra gives 0; if the form is cancelled, the event is
                    // not sent and the activity stays open.
                    long filledFormId = intent.getLongExtra("filledFormId", 0);
                    if (loadEvent != null){
                        loadEvent.setFilledFormId(filledFormId);
                        querySendLoadEvent(loadEvent);                                                                     
                    }
                }
            }
        }else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
            	String scanContentStr = null;
            	String contents = intent.getStringExtra("SCAN_RESULT");
            	String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
            	scanContentStr = contents;
            	Log.e("MobiDebug","scan content "+scanContentStr);
				if(scanContentStr != null && scanContentStr.trim().length() > 0 ){										
					// In rapid mode a code with no semicolon after its first character is appended
					// to scanContent and the scanner reopens. The batch is processed when the
					// scanner returns without RESULT_OK. For example, scanning "A", then "B", then
					// backing out processes "A;B;". A result that already contains several
					// semicolon-separated codes is processed at once.
					if(rapidScan){										
						int index = scanContentStr.indexOf(";");
						if(index <= 0 ){
							this.scanContent = this.scanContent + scanContentStr +";";
							Log.e("MobiDebug","single scan item found "+scanContentStr);
							scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
						}else{
							Log.e("MobiDebug","multiple scan contents found "+scanContentStr);
							// Local matches are drawn right away, and only the codes still
							// unmatched go to the server; updateFields then settles which of them
							// end up as not found.
							Set<String> itemsNotFound = scanLoadMultiple(scanContentStr);
							updateLoadItemList(false);
							if(itemsNotFound != null && !itemsNotFound.isEmpty()){
								tagsNotFoundLocally = itemsNotFound;
								scanMultipleTagsFromServer(itemsNotFound);
							}								
						}
					}else{
						boolean foundLocally = scanLoadItem(scanContentStr); 
						if(!foundLocally){
							scanContent = scanContentStr;
							scanLoadItemFromServer(scanContentStr);
						}else{
							updateLoadItemList(false);			
						}
					}
				}else{
					Log.e("MobiDebug","No scan content found. Click on search icon  to search");
				}
            } else {
            	// Backing out of a rapid scan processes whatever codes have been collected;
            	// backing out of a single scan only logs.
            	if(rapidScan && scanContent.trim().length() > 0){
            		Set<String> itemsNotFound = scanLoadMultiple(scanContent);
            		updateLoadItemList(false);
					if(itemsNotFound != null && !itemsNotFound.isEmpty()){
						tagsNotFoundLocally = itemsNotFound;
						scanMultipleTagsFromServer(itemsNotFound);
					}
            	}else{
            		Log.e("MobiDebug","No scan content found. Click on search icon  to search");
            	}
                scanMode = false; 
            }
        }else if (requestCode ==SCAN_RFID) {
            if (resultCode == RESULT_OK && intent.hasExtra("rfidTagList")) {    
        		ArrayList<ParcelableRfidTag> rfidTagList = intent.getParcelableArrayListExtra("rfidTagList");
        		// This local builder shadows the scanContent field, so RFID reads leave the
        		// rapid-scan collector unchanged. Tag ids are joined with a semicolon after each
        		// one and go through the same local-then-server path.
        		StringBuilder scanContent = new StringBuilder();
        		if(rfidTagList != null){
        			for(ParcelableRfidTag item: rfidTagList){
        				scanContent.append(item.getTagId()+";");
        			}
        			Set<String> itemsNotFound = scanLoadMultiple(scanContent.toString());
            		updateLoadItemList(false);
        			if(itemsNotFound != null && !itemsNotFound.isEmpty()){
						tagsNotFoundLocally = itemsNotFound;
						scanMultipleTagsFromServer(itemsNotFound);
					}
        		}
            }else{
            	scanMode = false;
            }
        }		
	}



	/**
	 * Splits the codes on semicolons and tries each one locally, returning the codes that found no
	 * match. For example, "A;B;" splits into "A" and "B", since split drops the trailing empty
	 * entry. Null or blank input gives an empty set.
	 */
	public Set<String> scanLoadMultiple(String scanContent) {	
		Set<String> itemsNotFound = new HashSet<String>();
		if(scanContent != null && scanContent.trim().length() > 0){
			String[] scanArray = scanContent.split(";");
			if(scanArray != null  && scanArray.length > 0){
				for(String item: scanArray){
					boolean foundLocally = scanLoadItem(item);
					if(!foundLocally){
						itemsNotFound.add(item);
					}
				}
			}
			
		}
		
		return itemsNotFound;
	}
	
	/**
	 * Matches one code against every item in userUnloadItemList without stopping at the first hit,
	 * so one code can select several items. It returns whether anything matched.
	 */
	public boolean scanLoadItem(String scanContentStr) {
		Log.e("MobiDebug","scan content "+scanContentStr);
		boolean found = false;
		if(scanContentStr != null && scanContentStr.trim().length() > 0 ){	
			if(userUnloadItemList != null){
			for(ParcelableLoadEventItem loadEventItem: userUnloadItemList){
				if(loadEventItem.getAsset() != null){											
					// Assets match when the code equals the serial number, barcode tag or asset
					// tag, ignoring case, and the list item itself is selected.
					if (scanContentStr.equalsIgnoreCase(loadEventItem.getAsset().getSerialNumber()) ||
							scanContentStr.equalsIgnoreCase(loadEventItem.getAsset().getBarcodeTag()) ||
							scanContentStr.equalsIgnoreCase(loadEventItem.getAsset().getAssetTag())) {												
												
						loadEventItemSet.add(loadEventItem);	
						found = true;
					}	
				}else if(loadEventItem.getDeliveryItem() != null){					
					// Delivery items match by a case-sensitive substring test on their serial
					// numbers. The new item carries only the scanned code, and is merged with an
					// equal selected item. For example, an existing item with quantity 1 and
					// serials "X1" plus a scan of "X2" gives quantity 2 and serials "X2,X1".
					if (loadEventItem.getDeliveryItem().getSerialNumbersTotal() != null && loadEventItem.getDeliveryItem().getSerialNumbersTotal().contains(scanContentStr)) {
						ParcelableLoadEventItem loadEventItemScan = convertToLoadEventItem(loadEventItem.getDeliveryItem(), 0);
						loadEventItemScan.setSerialNumbers(scanContentStr);
						
						
						if(loadEventItemSet.contains(loadEventItemScan)){
							Iterator<ParcelableLoadEventItem> iterator = loadEventItemSet.iterator();
							while(iterator.hasNext()){
								ParcelableLoadEventItem item = iterator.next();
								if(item.equals(loadEventItemScan)){
									loadEventItemScan.setQty(loadEventItemScan.getQty() + item.getQty());
									if(item.getSerialNumbers() != null && item.getSerialNumbers().trim().length() > 0){
										if(loadEventItemScan.getSerialNumbers() != null && loadEventItemScan.getSerialNumbers().length() > 0){
											loadEventItemScan.setSerialNumbers(loadEventItemScan.getSerialNumbers()+ "," + item.getSerialNumbers()); 
										}else{
											loadEventItemScan.setSerialNumbers(item.getSerialNumbers());
										}
									}
								}
							}
						}
						
						
						loadEventItemSet.add(loadEventItemScan);		
						found = true;
					}
				}else if(loadEventItem.getProduct() != null){					
					// Products match first by a substring of their serial numbers, and otherwise
					// by model or SKU ignoring case; the model or SKU case starts with empty
					// serials before the merge.
					if (loadEventItem.getProduct().getSerialNumbers() != null && loadEventItem.getProduct().getSerialNumbers().contains(scanContentStr)) {
						ParcelableLoadEventItem loadEventItemScan = convertToLoadEventItem(loadEventItem.getProduct());
						loadEventItemScan.setSerialNumbers(scanContentStr);
						
						if(loadEventItemSet.contains(loadEventItemScan)){
							Iterator<ParcelableLoadEventItem> iterator = loadEventItemSet.iterator();
							while(iterator.hasNext()){
								ParcelableLoadEventItem item = iterator.next();
								if(item.equals(loadEventItemScan)){
									loadEventItemScan.setQty(loadEventItemScan.getQty() + item.getQty());
									if(item.getSerialNumbers() != null && item.getSerialNumbers().trim().length() > 0){
										if(loadEventItemScan.getSerialNumbers() != null && loadEventItemScan.getSerialNumbers().length() > 0){
											loadEventItemScan.setSerialNumbers(loadEventItemScan.getSerialNumbers()+ "," + item.getSerialNumbers()); 
										}else{
											loadEventItemScan.setSerialNumbers(item.getSerialNumbers());
										}
									}
								}
							}
						}
						
						
						loadEventItemSet.add(loadEventItemScan);		
						found = true;
					}else if (scanContentStr.equalsIgnoreCase(loadEventItem.getProduct().getModel()) ||
							scanContentStr.equalsIgnoreCase(loadEventItem.getProduct().getSku())){
						ParcelableLoadEventItem loadEventItemScan = convertToLoadEventItem(loadEventItem.getProduct());
						loadEventItemScan.setSerialNumbers("");
						if(loadEventItemSet.contains(loadEventItemScan)){
							Iterator<ParcelableLoadEventItem> iterator = loadEventItemSet.iterator();
							while(iterator.hasNext()){
								ParcelableLoadEventItem item = iterator.next();
								if(item.equals(loadEventItemScan)){
									loadEventItemScan.setQty(loadEventItemScan.getQty() + item.getQty());
									if(item.getSerialNumbers() != null && item.getSerialNumbers().trim().length() > 0){
										if(loadEventItemScan.getSerialNumbers() != null && loadEventItemScan.getSerialNumbers().length() > 0){
											loadEventItemScan.setSerialNumbers(loadEventItemScan.getSerialNumbers()+ "," + item.getSerialNumbers()); 
										}else{
											loadEventItemScan.setSerialNumbers(item.getSerialNumbers());
										}
									}
								}
							}
						}
						
													
						loadEventItemSet.add(loadEventItemScan);	
						found = true;
					}
				}
			}
			}
		}
		return found;
		
	}
	
	/**
	 * Removes the managed dialog registered under SHOW_TAGS_NOT_FOUND_DIALOG.
	 */
	public void removeTagsNotFoundDialog() {
		removeDialog(SHOW_TAGS_NOT_FOUND_DIALOG);
	}
	
	
	
	/**
	 * Lists every code in tagListNotFound in a fresh AlertDialog, numbering the entries from 1.
	 * Both tapping an entry and pressing the cancel button go to TagsDialogButtonClickHandler.
	 */
	protected void showTagsNotFoundDialog() {
		AlertDialog.Builder builder = null;
		final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)UnLoadEventActivity.this.getApplication();
		
		builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tags_not_found));

		final ArrayAdapter<AdapterItem> notFoundItemAdapter = 
			new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);

		notFoundItemAdapter.setDropDownViewResource
		(android.R.layout.simple_list_item_1);

		AdapterItem adapterItem = null;
		if(tagListNotFound != null){
			int itemId = 1;
			
			for (String tagNoFound : tagListNotFound) {
				adapterItem = 
					new AdapterItem(itemId, tagNoFound);
				notFoundItemAdapter.add(adapterItem);
				itemId++;
			}
		}

		builder.setAdapter(notFoundItemAdapter, 
				new TagsDialogButtonClickHandler())
				.setPositiveButton(getResources().getString(R.string.general_cancel), new TagsDialogButtonClickHandler());
		builder.create();  	

		builder.show();
	}

	
	
	/**
	 * Has an empty body, so tapping a row or the button only lets the AlertDialog close itself.
	 */
	private class TagsDialogButtonClickHandler implements Dialog.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int clicked) {
		}
	}
	

}
