/*
 * Builds the screen where a user gathers items for a load event and sends it to the server. The
 * items are assets, asset product types, delivery items, parts and free products, found from
 * today's work orders, from scans and from searches. createUI sets up two tabs and queries work
 * orders and today's loaded items; every BaseAsyncTask result returns through updateFields, which
 * branches on query type and redraws through update, updateLoadItemList or updateSearchResultList.
 * Camera, rapid-scan and RFID results arrive in onActivityResult and are matched locally by
 * scanLoadItem and scanLoadMultiple, with server lookups for codes that don't match. All paths
 * share loadEventItemSet, the pending selection; the Load button turns it into a load event,
 * optionally passing through a form activity first.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAssetProductType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoadEventActivity extends BaseActivity {

	/**
	 * Work-order search criteria: built in createUI, replaced when a saved-search result arrives
	 * in updateFields, and re-run as a local search after the work-order details activity returns.
	 */
	protected ParcelableWorkOrderSearch search = null;
	
    /**
     * Context-menu helper held for this screen; no shown code in this activity calls it.
     */
    private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
    
    /**
     * Request codes and dialog ids; onActivityResult and onCreateDialog switch on these values, so
     * each must differ from the others used in the same switch.
     */
    private static final int WORKORDER_LIST_DETAILS = 1942;
    private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
    static final int DATE_DIALOG_ID = 3;
    
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
    private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
    private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
    private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
    private static final int LOAD_EVENT_MOBIFORM = 1959;
    private static final int SHOW_TAGS_NOT_FOUND_DIALOG = 1970;
    
    private static final int SCAN_RFID = 1961;

	private EditText assignedDateText = null;

	/**
	 * Today's work orders for the load user, as delivered by QUERY_GET_WORK_ORDER_LIST; null until
	 * that result arrives, which the list and scan code check before iterating.
	 */
	List<ParcelableWorkOrder> workOrders = null;

	private long currentDate = System.currentTimeMillis();
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

	int dYear;
	int dMonth;
	int dDay;

	private Dialog workOrderSearchDialog = null;


    private LinearLayout deliveryListLayout = null;
    private ListAdapter adapter = null;
    /**
     * Check boxes created by addSerialNumberCheckRow, kept so the rows can be reached after they
     * are built.
     */
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();

     /**
      * Serial numbers currently ticked in serial-number rows; each check box listener adds or
      * removes its own serial.
      */
     private Set<String> selectedSerialNumbers = new HashSet<String>();
    /**
     * Set true by scanLoadItem when a scanned code raises a delivery item's picked-up quantity;
     * while true, redraws reopen the scanner so the user can keep scanning, and a non-OK scanner
     * return sets it back to false.
     */
    private boolean scanMode = false;

    private String workOrdersTitle = "";
    TabHost tabs;

	private EditText searchText;
	private ImageView searchIcon;

	private ImageView scanLoadIcon;

	private ImageView rapidScanIcon;

	private ImageView searchLoadIcon;

	private LinearLayout searchLayout;
	private LinearLayout loadSearchLayout;

	private LinearLayout searchResultLayout;
	
	private LinearLayout loadItemLayout;
	
	private LinearLayout loadedListLayout;
	
	private LinearLayout tagNotFoundLayout;

	private RelativeLayout searchResultScrollView;

	private RelativeLayout loadItemListScrollView;

	private Button loadButton;

	private Button cancelButton;

	private Button resultCancelButton;

	private Button doneButton;

	private List<ParcelableRecipient> recipientList;

	/**
	 * Type switches for what each work order contributes to the list and to local scan matching;
	 * all four start true and no shown code changes them.
	 */
	private boolean assetFlag = true;

	private boolean partsFlag = true;

	private boolean deliveryItemsFlag = true;
	
	private boolean workOrderItemsFlag = true;
	
	/**
	 * Check-list item and its result passed in through the intent extras; when present, a
	 * successful send returns them to the caller, with the result pointing at the created load
	 * event.
	 */
	private ParcelableCheckListItem checkListItem = null;
	
	private ParcelableCheckListItemResult checkListItemResult = null;
	
	/**
	 * User whose load is being built: taken from the extras, or from the application's user id
	 * when the extra is missing or not positive.
	 */
	private long loadEventUserId = 0;
	
	/**
	 * The item the open dialog is editing; a row's click listener sets these just before
	 * showDialog, and onCreateDialog reads them while building the dialog.
	 */
	private ParcelableDeliveryItem currentDeliveryItem = null;
	
	private ParcelableLoadEventItem currentLoadEventItem = null;
	
	private ParcelableInstalledProduct currentAsset = null;
	
	private ParcelableAssetProductType currentAssetProductType = null;
	
	private ParcelableWorkOrderPart currentWorkOrderPart = null;
	
	private ParcelableWorkOrder currentWorkOrder = null;
	
	private TextView tagsNotFoundText;
	
	private EditText loadEventSearchText;
	
	private CheckBox allSerialNmbersChecked;
	
	protected TextView loadHeaderText;
	
	/**
	 * Items picked for the pending load, whether from work-order rows, scans, search results or
	 * dialogs. Because it is a HashSet, whether an item is already present is decided by
	 * ParcelableLoadEventItem's equals and hashCode, not by the object's identity.
	 */
	private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
	
	/**
	 * Asset and product objects the user picked from search results; updateLoadItemList looks them
	 * up by id to draw pending items that belong to no work order.
	 */
	private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
	
	private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
	
	/**
	 * Results of the most recent search or multi-match scan, drawn by updateSearchResultList.
	 */
	private List<ParcelableLoadEventItem> searchResultList = new ArrayList<ParcelableLoadEventItem>();
	
	/**
	 * Selections made in the search panel; they only move into loadEventItemSet when Done is
	 * pressed.
	 */
	private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
	
	/**
	 * True while the search panel is showing; the quantity dialog's save button reads it to decide
	 * whether to update the search selections or the load set.
	 */
	private boolean inSearchListPanel = false;
	
	/**
	 * Items already loaded today for this user, from QUERY_GET_LOAD_ITEMS; they are left out of
	 * the selectable lists and drawn in the Loaded tab.
	 */
	private List<ParcelableLoadEventItem> loadedItemsToday;
	
	/**
	 * Scanned codes that matched nothing; when non-empty, updateLoadItemList shows them in the
	 * underlined not-found strip.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();
	
	private String loadScan;
	/**
	 * In rapid scan mode this collects each scanned code followed by ";"; in single scan mode it
	 * holds the code sent to the server, so an empty server answer can be recorded as not found.
	 */
	private String scanContent = "";
	private boolean rapidScan = false;
	
	/**
	 * Codes that found no local match, set just before a multi-tag server lookup; the
	 * QUERY_SCAN_MULTIPLE_LOAD_ITEM branch compares them with the scan codes the server returns.
	 */
	protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	
	/**
	 * Event waiting for the load form: sendLoadEvent stores it, and onActivityResult attaches the
	 * filled form id before sending it.
	 */
	private ParcelableLoadEvent loadEvent;

	/**
	 * The indicator is inflated with the tab widget as parent but not attached, because the
	 * TabHost attaches it itself when the tab is added; the fixed size keeps both tabs the same
	 * width.
	 */
	private View buildTabIndicator(String label, Drawable icon,
			int tabWidth, int tabHeight) {
		View tabIndicator = getLayoutInflater().inflate(R.layout.tab_indicator,
				tabs.getTabWidget(), // tab widget is the parent
				false); // do not attach to the parent

		
		final TextView tv = (TextView) tabIndicator.findViewById(R.id.title);
		
		final ImageView iconAdd = (ImageView) tabIndicator.findViewById(R.id.icon);
		iconAdd.setImageDrawable(icon);
		tv.setText(label);
		
		tabIndicator.setLayoutParams(new ViewGroup.LayoutParams(tabWidth,
				tabHeight));
		return tabIndicator;
	}

	@Override
	public void createUI() {
		this.layoutId = R.layout.load_event;
		MobiWorkAndroidApplication mobiWork=(MobiWorkAndroidApplication)getApplication(); 
		
		workOrdersTitle=getResources().getString(R.string.load_event_list_title);
		
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("checkListItem")) {
				checkListItem=extras.getParcelable("checkListItem");
				checkListItemResult=extras.getParcelable("checkListItemResult");
			}
			
			if (extras.containsKey("loadEventUserId")) {
				loadEventUserId = extras.getLong("loadEventUserId");
			}
		}
		
		// Falls back to the signed-in application user when no positive user id came through the
		// extras.
		if (loadEventUserId<=0) {
			loadEventUserId = mobiWork.getUserId_2();
		}
		
        this.title = workOrdersTitle;
        
		setContentView(layoutId);

		loadEvent = new ParcelableLoadEvent();
		
		setDefaultOrientation();
		
		tabs = (TabHost) findViewById(R.id.tabhost);
		tabs.setup();


		final DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Each tab takes half the screen width and 64dp of height; on a 1080-pixel-wide screen
		// with density 3.0 that is 540 by 192 pixels.
		int tabWidth = displayMetrics.widthPixels / 2;
		int tabHeight = (int) (64 * displayMetrics.density);
		
		TabHost.TabSpec connectionTabSpec = tabs.newTabSpec(getResources().getString(R.string.connection_tab_title));
		
		connectionTabSpec.setContent(R.id.to_load_content);
		connectionTabSpec.setIndicator(buildTabIndicator(getResources().getString(R.string.to_be_loaded_tab_title), getResources().getDrawable(R.drawable.tab_custom_active),
				tabWidth, tabHeight));
		tabs.addTab(connectionTabSpec);

		
		TabHost.TabSpec loadedTabSpec = tabs.newTabSpec(getResources().getString(R.string.loaded_tab_title));
		loadedTabSpec.setContent(R.id.loaded_content);
		loadedTabSpec.setIndicator(buildTabIndicator(
				getResources().getString(R.string.loaded_tab_title), getResources()
						.getDrawable(R.drawable.tab_custom_inactive),
				tabWidth, tabHeight));
		tabs.addTab(loadedTabSpec);
		
		searchResultScrollView=(RelativeLayout)findViewById(R.id.search_result_scroll);
        
		loadItemListScrollView=(RelativeLayout)findViewById(R.id.load_list_scroll);
        
		loadItemLayout=(LinearLayout)findViewById(R.id.load_list_layout);
		searchResultLayout=(LinearLayout)findViewById(R.id.search_result_layout);
		
		searchIcon = (ImageView)findViewById(R.id.search_product);
		searchText = (EditText)findViewById(R.id.search_product_string);
		
		loadButton = (Button)findViewById(R.id.button_load);
		cancelButton = (Button)findViewById(R.id.button_cancel);
		
		doneButton = (Button)findViewById(R.id.button_result_add);
		resultCancelButton = (Button)findViewById(R.id.button_result_cancel);
		
		searchLayout=(LinearLayout)findViewById(R.id.search_scan_layout);
		loadSearchLayout=(LinearLayout)findViewById(R.id.load_search_layout);
		
		tagsNotFoundText = (TextView)findViewById(R.id.tags_not_found);
		
		searchIcon = (ImageView)findViewById(R.id.search_product);
		scanLoadIcon = (ImageView)findViewById(R.id.load_scan_product);
		searchLoadIcon = (ImageView)findViewById(R.id.load_search_product);
		
		loadHeaderText = (TextView)findViewById(R.id.load_event_list_header);
		
		rapidScanIcon = (ImageView)findViewById(R.id.load_rapid_scan_product);
		
		tagNotFoundLayout=(LinearLayout)findViewById(R.id.tag_not_found_layout);
		
		loadEventSearchText = (EditText)findViewById(R.id.load_event_search_text);
		
		loadedListLayout = (LinearLayout)findViewById(R.id.loaded_list_layout);
		
		// The typed search box is shown only when the application's client id equals one of these
		// two values; for every other client the plain header text is shown instead.
		if (mobiWork.getClientId() == 9689 || mobiWork.getClientId() == 1) {
			loadEventSearchText.setVisibility(View.VISIBLE);
			loadHeaderText.setVisibility(View.GONE);
			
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
					// Acts only once the trimmed text is longer than 4 characters. A local match
					// clears the box and redraws; otherwise the text is kept in scanContent and
					// sent to the server. Clearing the box fires this callback again, but the
					// empty text is ignored.
					String scanContent = loadEventSearchText.getText().toString();
					if (scanContent != null && scanContent.trim().length() > 4) {
						scanContent = scanContent.trim();
						// call scanLoadItems
						boolean scanned = scanLoadItem(scanContent);

						if (!scanned) {
							LoadEventActivity.this.scanContent = scanContent;
							scanLoadItemFromServer(scanContent);
						} else {
							loadEventSearchText.setText("");
							updateLoadItemList(false);
						}
					}
				}
			});
			
		} else {
			loadEventSearchText.setVisibility(View.GONE);
			loadHeaderText.setVisibility(View.VISIBLE);
		}
		
		// Asks for up to 40 of today's work orders assigned to the load user, with local search
		// off so the server is queried.
		if (workOrderItemsFlag) {
			// Now update the work order list per today's date
			search = new ParcelableWorkOrderSearch();
			search.setRowCount(40);
			search.setAssignedToId(loadEventUserId);
			search.setAssignedDate(System.currentTimeMillis());
			search.setLocalSearch(false);

			getWorkOrderList(search);
		} else {
			this.updateFields(this.queryResult);
		}
		
		// Today's already-loaded items are fetched separately, without a progress dialog or error
		// handling, so a failure there does not stop the screen.
		getLoadItemListForToday();
		
		this.useNaturalOrientation = true;
	}
	
	/**
	 * Each query helper below wraps one request in a BaseAsyncTask; its answer comes back through
	 * updateFields, which recognises it by query type.
	 */
	private void getWorkOrderList(ParcelableWorkOrderSearch searchObj) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
		query.addAttribute("workOrderSearch", searchObj);
		task.execute(new BaseQueryRequestDTO[]{query});
	}

	
	/**
	 * No progress dialog and no error processing are used for this background lookup of today's
	 * loaded items.
	 */
	private void getLoadItemListForToday() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LOAD_ITEMS);
		query.addAttribute("userId", loadEventUserId);
		Log.e("MobiDebug", "Query GET_LOAD_ITEMS");
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(new BaseQueryRequestDTO[]{query});
	}
	
	/**
	 * The search string is either the user's free text or "assetProductType:<id>" when an asset
	 * product type row is tapped.
	 */
	private void searchLoadItem(String searchString) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM);
		query.addAttribute("searchString", searchString);
		task.execute(new BaseQueryRequestDTO[]{query});
	}
	
	private void scanLoadItemFromServer(String scanContent) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_LOAD_ITEM);
		query.addAttribute("searchString", scanContent);
		task.execute(new BaseQueryRequestDTO[]{query});
	}
	
	/**
	 * Tags are joined with a trailing ";" each, so {A, B} is sent as "A;B;" (order follows the
	 * HashSet iteration).
	 */
	private void scanMultipleTagsFromServer(Set<String> tagList) {
		Log.e("MobiDebug", "Searching for multiple tags "+tagList);
		
		BaseAsyncTask task = new BaseAsyncTask(this);
		
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM);
		StringBuilder sb = new StringBuilder();
		
		for (String tag: tagList) {
			sb.append(tag).append(";");
		}
		query.addAttribute("searchString", sb.toString());
		task.execute(new BaseQueryRequestDTO[]{query});
	}
	
	private void querySendLoadEvent(ParcelableLoadEvent loadEvent) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_LOAD_EVENT);
		query.addAttribute("loadEvent", loadEvent);
		task.execute(new BaseQueryRequestDTO[]{query});
	}

	
	/**
	 * When the application has a load form id above zero, the event is kept and the form activity
	 * is opened first; sending then continues in onActivityResult under LOAD_EVENT_MOBIFORM.
	 * Otherwise the event is sent at once.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent) {
		MobiWorkAndroidApplication mobiWork=(MobiWorkAndroidApplication)getApplication(); 
		
		Log.e("MobiDebug", " app loadEventMobiformId "+mobiWork.getLoadEventMobiformId());
		if (mobiWork.getLoadEventMobiformId()>0) {
			this.loadEvent = loadEvent;
			Intent intent = new Intent(LoadEventActivity.this, FormEditActivity.class);
			intent.putExtra("formId", mobiWork.getLoadEventMobiformId());
			intent.putExtra("loadEventFormFlag", true);
			startActivityForResult(intent, LOAD_EVENT_MOBIFORM);
		} else {
			querySendLoadEvent(loadEvent);
		}
		
	}


	@Override
	public void updateFields(BaseQueryResultsDTO resultDto) {
		MobiWorkAndroidApplication mobiWork=(MobiWorkAndroidApplication)getApplication(); 
		
		if (resultDto.getQueryType()==QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
			this.queryResult = resultDto;
			this.workOrders=((ListQueryResultsDTO)resultDto).getList();
			
			this.update(false);
		} else if (resultDto.getQueryType()==QueryTypeEnum.QUERY_GET_LOAD_ITEMS) {
			this.queryResult = resultDto;
			this.loadedItemsToday=((ListQueryResultsDTO)resultDto).getList();
			
			this.update(false);
		} else if (resultDto.getQueryType()==QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM) {
			this.queryResult = resultDto;
			this.searchResultList=((ListQueryResultsDTO)resultDto).getList();
			
			this.updateSearchResultList();
		} else if (resultDto.getQueryType()==QueryTypeEnum.QUERY_SCAN_LOAD_ITEM) {
			this.queryResult = resultDto;
			List<ParcelableLoadEventItem> scannedLoadedItemList=((ListQueryResultsDTO)resultDto).getList();
			
			if (scannedLoadedItemList!=null && scannedLoadedItemList.size()>0) {
				// add it to the list
				if (scannedLoadedItemList.size()==1) {
					ParcelableLoadEventItem loadEventItem = scannedLoadedItemList.get(0);
					
					boolean itemFound = false;
					// A product is matched to the first part in each work order with the same
					// product id whose picked-up count is below the recommended count. That count
					// goes up by one (for example 1 of 3 becomes 2 of 3), and a load item for that
					// part is added. The break ends the search within that work order's parts.
					if ((MobiWorkEntityType.PRODUCT.getId()==loadEventItem.getEntityTypeId())
							&& (workOrders!=null && workOrders.size()>0)) {
						for (ParcelableWorkOrder workOrder: workOrders) {
							if (workOrder.getWorkOrderPartList()!=null && workOrder.getWorkOrderPartList().size()>0) {
								for (ParcelableWorkOrderPart part: workOrder.getWorkOrderPartList()) {
									if (part.getProductId()==loadEventItem.getEntityId()) {
										int qtyPickedUp = (int)part.getQuantityPickedUp();
										if (qtyPickedUp<part.getQuantityRecomended()) {
											qtyPickedUp++;
											part.setQuantityPickedUp(qtyPickedUp);
											if (part.getQuantityPickedUp()==part.getQuantityRecomended()) {
												part.setWorkOrderPartStatusTypeId(2);
											} else {
												part.setWorkOrderPartStatusTypeId(2);
											}
											ParcelableLoadEventItem newLoadEventItem = convertToLoadEventItem(part, workOrder.getWorkOrderId());
											loadEventItemSet.add(newLoadEventItem);
											itemFound = true;
											break;
										}
									}
								}
							}
						}
					} else if ((MobiWorkEntityType.ASSET.getId()==loadEventItem.getEntityTypeId())
							||(MobiWorkEntityType.ASSET_PRODUCT_TYPE.getId()==loadEventItem.getEntityTypeId())) {
						if (workOrders!=null && workOrders.size()>0) {
							for (ParcelableWorkOrder workOrder: workOrders) {
								
								if (workOrder.getAssetList()!=null && workOrder.getAssetList().size()>0) {
									for (ParcelableInstalledProduct installedProduct: workOrder.getAssetList()) {
										if (installedProduct.getInstalledProductId()==loadEventItem.getAsset().getInstalledProductId()) {
											ParcelableLoadEventItem newLoadEventItem = convertToLoadEventItem(installedProduct, workOrder.getWorkOrderId());
											
											loadEventItemSet.add(newLoadEventItem);
											
											itemFound = true;
											break;
										}
									}
									
								}
								if (!itemFound) {
									if (workOrder.getAssetProductTypeList()!=null && workOrder.getAssetProductTypeList().size()>0) {
										for (ParcelableAssetProductType assetProductType: workOrder.getAssetProductTypeList()) {
											if (assetProductType.getProductId()==loadEventItem.getAsset().getAssetProductTypeId()) {
												ParcelableLoadEventItem newLoadEventItem = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());
												
												// check the qty that is already loaded
												updateLoadEventItem(newLoadEventItem);
												
												newLoadEventItem.addAsset(loadEventItem.getEntityId());
												
												loadEventItemSet.add(newLoadEventItem);
												itemFound = true;
												break;
											}
										}
									}
								}
							}
						}
					}
					
					// A scanned item that matched no work-order line is still added, with a
					// quantity of at least 1, so other kinds of load item can be picked up by
					// scanning.
					if (!itemFound) {
						// add the item regardless since there are other types related to load
						if (loadEventItem.getQty()<=0) {
							loadEventItem.setQty(1);
						}
						loadEventItemSet.add(loadEventItem);
						
						loadEventSearchText.setText("");
					} 
					
					updateLoadItemList(false);
				} else {
					searchResultList=scannedLoadedItemList;
					loadEventSearchText.setText("");
					
					updateSearchResultList();
					
					Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
				}
			} else {
				// if the results are empty, then add to not found items
				tagListNotFound.add(scanContent);
				loadEventSearchText.setText("");
				
				updateLoadItemList(false);
			}
		} else if (resultDto.getQueryType()==QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM) {
			// The not-found list is rebuilt from scratch on each multi-tag answer. Each returned
			// item is tied to a matching asset product type where possible, otherwise added as is,
			// and every returned scan code that was sent is marked as found.
			this.queryResult = resultDto;
			
			tagListNotFound.clear();
			
			List<ParcelableLoadEventItem> scannedLoadedItemList=((ListQueryResultsDTO)resultDto).getList();
			Set<String> tagsFound = new HashSet<String>();
			
			if (scannedLoadedItemList!=null && scannedLoadedItemList.size()>0) {
				for (ParcelableLoadEventItem loadEventItem: scannedLoadedItemList) {
					Log.e("MobiDebug", "tagListNotFound adding "+loadEventItem);
					
					boolean itemFound = false;
					for (ParcelableWorkOrder workOrder: workOrders) {
						if (workOrder.getAssetProductTypeList()!=null && workOrder.getAssetProductTypeList().size()>0) {
							for (ParcelableAssetProductType assetProductType: workOrder.getAssetProductTypeList()) {
								if (assetProductType.getProductId()==loadEventItem.getAsset().getAssetProductTypeId()) {
									ParcelableLoadEventItem newLoadEventItem = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());
									
									// check the qty that is already loaded
									updateLoadEventItem(newLoadEventItem);
									
									newLoadEventItem.addAsset(loadEventItem.getEntityId());
									
									loadEventItemSet.add(newLoadEventItem);
									if (loadEventItem.getScanCode()!=null) {
										if (tagsNotFoundLocally.contains(loadEventItem.getScanCode())) {
											tagsFound.add(loadEventItem.getScanCode());
										}
									}
									itemFound = true;
									
									break;
								}
							}
						}
					}
					if (!itemFound) {
						if (loadEventItem.getScanCode()!=null) {
							if (tagsNotFoundLocally.contains(loadEventItem.getScanCode())) {
								tagsFound.add(loadEventItem.getScanCode());
							}
						}
						
						loadEventItemSet.add(loadEventItem);
					}
				}
			} 
			
			// Codes sent but not returned become not found; for example, sending {A, B, C} and
			// getting back items with scan codes A and C leaves {B} in tagListNotFound.
			for (String tag: tagsNotFoundLocally) {
				if (!tagsFound.contains(tag)) {
					tagListNotFound.add(tag);
					Log.d("MobiDebug", "tagListNotFound adding "+tag);
				}
			}
			
			updateLoadItemList(false);
		} else if (resultDto.getQueryType()==QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
			this.queryResult = resultDto;
			
			// After a pickup-status update the list is redrawn, and the scanner reopens if
			// scanMode is still on.
			this.updateLoadItemList (this.scanMode);
		} else if (resultDto.getQueryType()==QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH){
			// The saved search only replaces the criteria; nothing is redrawn until a work-order
			// query runs again.
			this.search=(ParcelableWorkOrderSearch)((ObjectQueryResultsDTO)resultDto).getObj();
		} else if (resultDto.getQueryType()==QueryTypeEnum.QUERY_SEND_LOAD_EVENT) {
			ObjectQueryResultsDTO loadedEventResult = (ObjectQueryResultsDTO)resultDto;
			// On success the activity closes; on failure it stays open with the selection intact,
			// so the user can press Load again.
			if (loadedEventResult.getStatus()==QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(this, getResources().getString(R.string.successful_load_event_message), Toast.LENGTH_LONG).show();
				
				if (this.checkListItem!=null) {
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					
		            returnIntent.putExtra("checkListItem", this.checkListItem);
					
					if (this.checkListItemResult!=null) {
						ParcelableLoadEvent createdLoadEvent = (ParcelableLoadEvent)loadedEventResult.getObj();
						// The check-list result is linked to the load event only when the server
						// returned a created event with an id above zero.
						if (createdLoadEvent!=null && createdLoadEvent.getLoadEventId()>0) {
							checkListItemResult.setResultEntityTypeId(MobiWorkEntityType.LOAD_EVENT.getId());
							checkListItemResult.setResultEntityId(createdLoadEvent.getLoadEventId());
							returnIntent.putExtra("checkListItemResult", this.checkListItemResult);
						}
					}
				}
				
				finish();
			} else {
				Toast.makeText(this, getResources().getString(R.string.failed_load_event_message), Toast.LENGTH_LONG).show();
			}
			
			
		} else {
			this.update(this.scanMode);
		}
		
        this.actionMenuItems = new ActionMenuItem[7];

        this.actionMenuItems[0] = new ActionMenuItem(
        		getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over),
        		PrivateLabelConstantsBO.RFID.getName(),R.string.icon_text_rfid_scan, new View.OnClickListener() {

        			@Override
        			public void onClick(View v) {
        				goToRfidReader(SCAN_RFID);
        			}
        		});

        this.createActionMenu();
	}
	
	/**
	 * Listeners are rebound on every call, so each icon always acts on the current state; the list
	 * is then redrawn, and the scanner is reopened when scanPressed is true.
	 */
	public void update(boolean scanPressed) {
		
		searchIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String searchString = searchText.getText().toString();
				
				searchLoadItem(searchString);
			}
		});
		
		scanLoadIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A single scan clears the rapid-scan buffer so codes left over from an earlier
				// rapid session are not processed later.
				rapidScan = false;
				scanContent = "";
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		});

		rapidScanIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Rapid scan starts with an empty buffer; onActivityResult adds each code to it
				// and relaunches the scanner until the user cancels.
				rapidScan = true;
				scanContent = "";
				scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		});
		
		searchLoadIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Shows the last search results again without running a new query.
				updateSearchResultList();
			}
		});
		
		updateLoadItemList(scanPressed);
		
	}
	
	/**
	 * Switches to the search panel and redraws it from searchResultList, leaving out assets
	 * already loaded today or already pending. Done moves the panel selections into
	 * loadEventItemSet; cancel discards them.
	 */
	public void updateSearchResultList() {
		// show the search results panel
		
		loadItemListScrollView.setVisibility(View.GONE);
		loadSearchLayout.setVisibility(View.GONE);
		searchResultScrollView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		
		inSearchListPanel = true;
		
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// do error checking first
				if (searchLoadItemList==null || searchLoadItemList.isEmpty()) {
					// if nothing in the search list, then show the error message to user
					Toast.makeText(LoadEventActivity.this, getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT).show();
				} else {
					// When the search came from an asset product type row, selected assets of that
					// type are turned into asset product type items, up to the type's required
					// quantity. With a required quantity of 2 and three matching assets selected,
					// the first two become asset product type items carrying the asset's id, and
					// the third is added as the search item itself.
					if (currentAssetProductType!=null) {
						Log.e("MobiDebug", "currentAssetProductType is not null");
						// we are dealing with asset product type, we need to look in the list for the type
						// of asset product that is needed
						int qty = 0;
						for (ParcelableLoadEventItem entityLoadItem: searchLoadItemList) {
							boolean added = false;
							if (entityLoadItem.getEntityTypeId()==MobiWorkEntityType.ASSET.getId()) {
								if (entityLoadItem.getAsset()!=null) {
									if (entityLoadItem.getAsset().getAssetProductTypeId()==currentAssetProductType.getProductId()) {
										Log.e("MobiDebug", "currentAssetProductType matches the asset");
										if (qty<currentAssetProductType.getQty()) {
											qty++;
											// we replace the asset with asset product type
											
											ParcelableLoadEventItem convertedAssetProductItem = convertToLoadEventItem(currentAssetProductType, currentAssetProductType.getWorkOrderId());
											updateLoadEventItem(convertedAssetProductItem);
											
											List<Long> list=convertedAssetProductItem.getAssetListSelectedForAssetProductType();
											if (list!=null) {
												Log.e("MobiDebug", "asset list so far "+list.size());
											}
											if (convertedAssetProductItem!=null) {
												convertedAssetProductItem.addAsset(entityLoadItem.getEntityId());
											}
											
											loadEventItemSet.add(convertedAssetProductItem);
											added = true;
										}
									}
								}
							} 
							
							if (!added) {
								// add the entity load item as is
								ParcelableLoadEventItem tempLoadEventItem = new ParcelableLoadEventItem();
								tempLoadEventItem.setEntityId(entityLoadItem.getEntityId());
								tempLoadEventItem.setEntityId(entityLoadItem.getEntityTypeId());
								tempLoadEventItem.setQty(entityLoadItem.getQty());
								tempLoadEventItem.setSerialNumbers(entityLoadItem.getSerialNumbers());
								loadEventItemSet.add(entityLoadItem);
							}
						}
						
						// Reset so the next Done press handles the search selections as plain
						// items.
						currentAssetProductType = null;
					} else {
						for (ParcelableLoadEventItem entityLoadItem: searchLoadItemList) {
							ParcelableLoadEventItem tempLoadEventItem = new ParcelableLoadEventItem();
							tempLoadEventItem.setEntityId(entityLoadItem.getEntityId());
							tempLoadEventItem.setEntityId(entityLoadItem.getEntityTypeId());
							tempLoadEventItem.setQty(entityLoadItem.getQty());
							tempLoadEventItem.setSerialNumbers(entityLoadItem.getSerialNumbers());
							loadEventItemSet.add(entityLoadItem);
						}
					}
					
					// Selections are cleared only after they have been moved into the load set.
					searchLoadItemList.clear();
					
					updateLoadItemList(false);
				}
				
			}
		});
		
		resultCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				searchLoadItemList.clear();
				
				updateLoadItemList(false);
			}
		});
		
		// remove everything from the panel
		this.searchResultLayout.removeAllViews();
		
		if (this.searchResultList!=null) {
			Log.e("MobiDebug", "SearchResultList size "+searchResultList.size());
			// Asset ids to hide from the results: those loaded today, pending assets, and assets
			// already assigned to pending asset product type items.
			Set<Long> existingAssets = new HashSet<Long>();

			if (loadedItemsToday!=null) {
				for (ParcelableLoadEventItem loadEventItem: loadedItemsToday) {
					if (loadEventItem.getAsset()!=null) {
						existingAssets.add(loadEventItem.getAsset().getInstalledProductId());
					}
				}
			}
			
			if (this.loadEventItemSet!=null) {
				for (ParcelableLoadEventItem loadEventItem: loadEventItemSet) {
					// only update the asset list
					if (loadEventItem.getEntityTypeId()==MobiWorkEntityType.ASSET.getId()) {
						existingAssets.add(loadEventItem.getEntityId());
					} else if (loadEventItem.getEntityTypeId()==MobiWorkEntityType.ASSET_PRODUCT_TYPE.getId()) {
						if (loadEventItem.getAssetListSelectedForAssetProductType()!=null) {
							for (Long asset: loadEventItem.getAssetListSelectedForAssetProductType()) {
								existingAssets.add(asset);
							}
						}
					}
				}
			}
			
			int count = 0;
			
			for (ParcelableLoadEventItem loadEventItem: this.searchResultList) {
				if (loadEventItem.getEntityTypeId()==MobiWorkEntityType.ASSET.getId()) {
					
					ParcelableInstalledProduct asset=loadEventItem.getAsset();
					
					if (existingAssets.contains(asset.getInstalledProductId())) {
						//dont add if its already existing in the list
						continue;
					}
					
					final ParcelableInstalledProduct finalAsset = asset;
					ParcelableLoadEventItem tempLoadEventItem = convertToLoadEventItem(asset, 0);
					
					Log.e("MobiDebug", "Creating search result asset view "+asset.getName());
					
					final ParcelableLoadEventItem finalloadEventItem = tempLoadEventItem;
					boolean selected = false;
					// A result is drawn as selected when an equal item is already in the panel
					// selections.
					if (searchLoadItemList.contains(tempLoadEventItem)) {
						selected = true;
					}
					View.OnClickListener searchResultClickListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Tapping toggles the asset in the panel selections and remembers the
							// asset object, so updateLoadItemList can draw it later as a free
							// item; the panel is then redrawn.
							if (!searchLoadItemList.contains(finalloadEventItem)) {
								searchLoadItemList.add(finalloadEventItem);
								
								freeLoadAssetList.add(finalAsset);
							} else {
								searchLoadItemList.remove(finalloadEventItem);
							}
							updateSearchResultList();
						}
					};
					
					LoadItemViewUtil.createAssetView(asset, searchResultLayout, this, searchResultClickListener, searchResultClickListener, selected, count++, true);
				
				} else if (loadEventItem.getEntityTypeId()==MobiWorkEntityType.PRODUCT.getId()) {
					final ParcelableProduct product=loadEventItem.getProduct();
					
					ParcelableLoadEventItem tempLoadEventItem = convertToLoadEventItem(product);
					
					// If the product is already selected, the stored instance is used instead of
					// the new one, so the row shows the quantity the user entered.
					boolean alreadySelected = false;
					if (searchLoadItemList.contains(tempLoadEventItem)) {
						alreadySelected = true;
						
						Iterator<ParcelableLoadEventItem> itr=searchLoadItemList.iterator();
						while (itr.hasNext()) {
							ParcelableLoadEventItem loadedItem = itr.next();
							if (loadedItem.equals(tempLoadEventItem)) {
								tempLoadEventItem = loadedItem;
							}
						}
					}
					
					final ParcelableLoadEventItem finalLoadEventItem = tempLoadEventItem;
					View.OnClickListener searchLoadItemClickListener = new View.OnClickListener() {
						
						// Tapping a product opens the quantity dialog for it; the product object
						// is remembered for drawing once it is added.
						public void onClick(View v) {
							
							currentLoadEventItem = finalLoadEventItem;
							
							showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
							
							freeLoadProductList.add(product);
						}
					};
					
					LoadItemViewUtil.createProductView(product, searchResultLayout, this, searchLoadItemClickListener, alreadySelected, count++, true, tempLoadEventItem);
				}
			}
			
			// While scanMode is on, showing results immediately reopens the scanner for the next
			// code.
			if (scanMode) {
				scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		}
	}
	
	
	
	/**
	 * Switches to the load panel and rebuilds it from the current state: the not-found strip, the
	 * work-order rows (newest first), pending items not tied to a work order, and today's loaded
	 * items in the Loaded tab.
	 */
	public void updateLoadItemList(boolean scanPressed) {
		loadItemListScrollView.setVisibility(View.VISIBLE);
		loadSearchLayout.setVisibility(View.VISIBLE);
		searchResultScrollView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		
		inSearchListPanel = false;
		
		String title = getResources().getString(R.string.select_items_for_load);
		updateTitle(title);
		
		loadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An empty selection only shows a toast. Otherwise a load event is built with the
				// current time, type id 1 and the load user, filled with every pending item, and
				// passed to sendLoadEvent.
				if (loadEventItemSet==null || loadEventItemSet.isEmpty()) {
					Toast.makeText(LoadEventActivity.this, getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
				} else {
					ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
					loadEvent.setLoadEventDate(System.currentTimeMillis());
					loadEvent.setLoadEventTypeId(1);
					loadEvent.setLoadEventUserId(loadEventUserId);
					
					for (ParcelableLoadEventItem loadItem: loadEventItemSet) {
						loadEvent.getLoadEventItemList().add(loadItem);
					}
					
					sendLoadEvent(loadEvent);
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		// remove everything from the panel
		this.loadItemLayout.removeAllViews();
		this.loadedListLayout.removeAllViews();
		
		// The not-found codes are joined with spaces, cut to 40 characters by StringUtil and
		// underlined, and tapping them opens the full list.
		if (tagListNotFound!=null&&!tagListNotFound.isEmpty()) {
			tagNotFoundLayout.setVisibility(View.VISIBLE);
			StringBuilder tagList = new StringBuilder();
			
			for (String tagNotFound: tagListNotFound) {
				tagList.append(tagNotFound+" ");
			}
			
			tagList = new StringBuilder(StringUtil.shortenString(tagList.toString(),40));
			
			SpannableString content = new SpannableString(tagList.toString());
			
			Log.e("MobiDebug", " tagsNotFound content "+content);
			
			content.setSpan(new UnderlineSpan(), 0, tagList.toString().length(), 0);
			
			tagsNotFoundText.setText(content);
			
			tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
			
			tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTagsNotFoundDialog();
				}
			});
			
		} else {
			tagNotFoundLayout.setVisibility(View.GONE);
		}
		
		// add the items that have already been loaded for this person today
		// and calculate the load qty that may be a part of an asset product type
		Map<Long, ParcelableLoadEventItem> existingAssets = new HashMap<Long, ParcelableLoadEventItem>();
		Map<Long, ParcelableLoadEventItem> existingProduct = new HashMap<Long, ParcelableLoadEventItem>();
		Map<Long, ParcelableLoadEventItem> existingDeliveryItems = new HashMap<Long, ParcelableLoadEventItem>();
		Map<Long, Double> assetProductTypeLoadCounters = new HashMap<Long, Double>();
		
		if (loadedItemsToday!=null) {
			for (ParcelableLoadEventItem loadEventItem: loadedItemsToday) {
				if (loadEventItem.getEntityTypeId()==MobiWorkEntityType.ASSET.getId()) {
					existingAssets.put(loadEventItem.getEntityId(), loadEventItem);
					
					if (loadEventItem.getAsset()!=null && loadEventItem.getAsset().getAssetProductTypeId()>0) {
						if (assetProductTypeLoadCounters.containsKey(loadEventItem.getAsset().getAssetProductTypeId())) {
							double loadQty = assetProductTypeLoadCounters.get(loadEventItem.getAsset().getAssetProductTypeId());
							
							loadQty+=loadEventItem.getQty();
							assetProductTypeLoadCounters.put(loadEventItem.getAsset().getAssetProductTypeId(), loadQty);
						} else {
							assetProductTypeLoadCounters.put(loadEventItem.getAsset().getAssetProductTypeId(), loadEventItem.getQty());
						}
					}
				} else if (loadEventItem.getEntityTypeId()==MobiWorkEntityType.PRODUCT.getId()) {
					existingProduct.put(loadEventItem.getEntityId(), loadEventItem);
				} else if (loadEventItem.getEntityTypeId()==MobiWorkEntityType.DELIVERY_ITEM.getId()) {
					existingDeliveryItems.put(loadEventItem.getEntityId(), loadEventItem);
				}
			}
		}
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int count = 0;
		int position = 0;
		
		if (this.workOrders != null) {
			// We have work orders, so lets display hierarchical
			// information...
			for (int i = workOrders.size()-1; i >=0 ; i--) {
				ParcelableWorkOrder workOrder = workOrders.get(i);

				boolean expand = false;

				List<ParcelableInstalledProduct> assets = new ArrayList<ParcelableInstalledProduct>();
				List<ParcelableDeliveryItem> deliveryItems = new ArrayList<ParcelableDeliveryItem>();
				List<ParcelableWorkOrderPart> products = new ArrayList<ParcelableWorkOrderPart>();
				List<ParcelableAssetProductType> assetProductTypes = new ArrayList<ParcelableAssetProductType>(); 
						
				if (assetFlag) {
					// Add assets
					if (workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0) {
						for (ParcelableInstalledProduct asset : workOrder.getAssetList()) {
							// Only assets whose work-order asset status type id is 1 are offered;
							// scanLoadItem applies the same test.
							if (asset.getWorkOrderAssetStatusTypeId()==1) {
								assets.add(asset);
								expand = true;
							}
						}
					}
					
					if (workOrder.getAssetProductTypeList()!=null && !workOrder.getAssetProductTypeList().isEmpty()) {
						for (ParcelableAssetProductType assetProductType: workOrder.getAssetProductTypeList()) {
							assetProductTypes.add(assetProductType);
							expand = true;
						}
					}
				}

				if (deliveryItemsFlag) {
					if (workOrder.getDeliveryItemList() != null && workOrder.getDeliveryItemList().size() > 0) {
						expand = true;
						for (ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {
							deliveryItems.add(deliveryItem);
						}
					}
				}

				if (partsFlag) {
					if (workOrder.getWorkOrderPartList() != null
							&& workOrder.getWorkOrderPartList().size() > 0) {
						expand = true;
						for (ParcelableWorkOrderPart product : workOrder
								.getWorkOrderPartList()) {
							products.add(product);
						}
					}
				}

				// A work order gets a header and rows only when at least one enabled type added
				// something to its lists.
				if (expand) {
					View workOrderVIewHeader = inflater.inflate(
							R.layout.delivery_list_work_order_name,
							this.loadItemLayout, false);
					TextView workOrderName = (TextView) workOrderVIewHeader.findViewById(R.id.delivery_wo_name_view);
					workOrderName.setText(getResources().getString(R.string.wo_short_abbrev) + " "
							+ workOrder.getDisplayNumber());
					workOrderVIewHeader.setClickable(true);
					this.loadItemLayout.addView(workOrderVIewHeader);

					View lineView = inflater.inflate(R.layout.line_view, this.loadItemLayout, false);
					this.loadItemLayout.addView(lineView);
				
					for (final ParcelableInstalledProduct asset : assets) {
						// Items already loaded today are skipped; updateLoadEventItem both marks
						// the row as selected and copies in the pending quantities, and count
						// tallies the selected rows.
						if (!existingAssets.containsKey(asset.getInstalledProductId())) {
							final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(asset, workOrder.getWorkOrderId());
							boolean selected = this.updateLoadEventItem(loadEventItem);
							
							if (selected) {
								count++;
							}
							
							View.OnClickListener listener = new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Tapping toggles the asset in the load set and redraws.
									if (!loadEventItemSet.contains(loadEventItem)) {
										loadEventItemSet.add(loadEventItem);
									} else {
										loadEventItemSet.remove(loadEventItem);
									}
									
									updateLoadItemList(false);
								}
							};
							LoadItemViewUtil.createAssetView(asset, loadItemLayout, this, listener, listener, selected, position++, false);
						}
					}

					for (final ParcelableDeliveryItem deliveryItem: deliveryItems) {
						if (!existingDeliveryItems.containsKey(deliveryItem.getDeliveryItemId())) {
							final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(deliveryItem, workOrder.getWorkOrderId());
							final ParcelableWorkOrder finalWorkOrder = workOrder;
							boolean selected = this.updateLoadEventItem(loadEventItem);
							
							if (selected) {
								count++;
							}
							
							View.OnClickListener listener = new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (!loadEventItemSet.contains(loadEventItem)) {
										// A delivery item with quantity 1 is added directly;
										// larger quantities open the edit dialog so the user can
										// set a pickup quantity, status and serials. Tapping a
										// selected item removes it.
										if (deliveryItem.getQuantity()==1) {
											loadEventItemSet.add(loadEventItem);
											updateLoadItemList(false);
										} else {
											// open up the delivery item
											currentDeliveryItem = deliveryItem;
											currentWorkOrderPart = null;
											currentWorkOrder = finalWorkOrder;
											showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
										}
									} else {
										loadEventItemSet.remove(loadEventItem);
										
										updateLoadItemList(false);
									}
								}
							};
							LoadItemViewUtil.createDeliveryItemView(deliveryItem, loadItemLayout, this, listener, selected, true, position++, loadEventItem);
						}
					}
					
					for (final ParcelableWorkOrderPart part : products) {
						if (!existingProduct.containsKey(part.getProductId())) {
							final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(part, workOrder.getWorkOrderId());
							final ParcelableWorkOrder finalWorkOrder = workOrder;
							boolean selected = this.updateLoadEventItem(loadEventItem);
							
							if (selected) {
								count++;
							}
							
							View.OnClickListener listener = new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (!loadEventItemSet.contains(loadEventItem)) {
										// A part with recommended quantity 1 is added directly;
										// otherwise the quantity dialog opens with the recommended
										// quantity filled in.
										if (part.getQuantityRecomended()==1) {
											loadEventItemSet.add(loadEventItem);
											updateLoadItemList(false);
										} else {
											currentWorkOrderPart = part;
											currentDeliveryItem = null;
											currentWorkOrder = finalWorkOrder;
											showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
										}
									} else {
										loadEventItemSet.remove(loadEventItem);
										updateLoadItemList(false);
									}
								}
							};
							LoadItemViewUtil.createPartView(part, loadItemLayout, this, listener, selected, true, position++, loadEventItem);
						}
					}
					
					// availableLoadQty is one running total across all asset product type rows of
					// this work order, of how much of the loaded-today count earlier rows have
					// used. Example: a counter of 3 and two rows needing 2 each. Row 1 sees 3,
					// which covers 2, so it is hidden and the total becomes 2. Row 2 sees 1, which
					// is less than 2, so it is drawn with a loaded quantity of 1.
					double availableLoadQty = 0;
					
					for (final ParcelableAssetProductType assetProductType: assetProductTypes) {
						Long assetProductTypeId= assetProductType.getProductId();
						Log.e("MobiDebug", "assetProductTypeId "+assetProductTypeId);
						
						double totalLoaded = 0;
						
						if (assetProductTypeLoadCounters.containsKey(assetProductTypeId)) {
							totalLoaded = assetProductTypeLoadCounters.get(assetProductTypeId);
						}
						double remainingQty = totalLoaded-availableLoadQty;
						Log.e("MobiDebug", "assetProductTypeId "+assetProductType.getProductId()+" qty needed "+assetProductType.getQty()+" " +
								"remaining qty loaded "+remainingQty);
						
						if (assetProductType.getQty()<=remainingQty) {
							// full item is loaded so dont create it
							
							availableLoadQty+=assetProductType.getQty();
						} else {
							// partially loaded, or not loaded at all
							double qtyToLoad = 0;
							// When nothing loaded today is left for this type, the row shows a
							// loaded quantity of 0.
							if (remainingQty<=0) {
								qtyToLoad = 0;
							} else {
								qtyToLoad = assetProductType.getQty() - remainingQty;
								availableLoadQty+=qtyToLoad;
							}
							
							final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(assetProductType, workOrder.getWorkOrderId());
							boolean selected = this.updateLoadEventItem(loadEventItem);
							
							loadEventItem.setLoadedQty(qtyToLoad);
							
							if (selected) {
								count++;
							}
							
							Log.e("MobiDebug", "assetProductType="+assetProductType.getProductId()+" loaded "+selected+" partial load "+qtyToLoad);
							View.OnClickListener listener = new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Tapping searches for assets of this type and remembers the
									// type, so Done in the search panel turns the chosen assets
									// into items of this type.
									currentAssetProductType = assetProductType;
									currentWorkOrderPart = null;
									currentDeliveryItem = null;
									String searchString= "assetProductType:"+assetProductType.getProductId();
									searchLoadItem(searchString);
								}
							};
							LoadItemViewUtil.createAssetProductView(assetProductType, loadItemLayout, this, listener, selected, true, position++, loadEventItem);
					
						}
					}
					
					View lineView1=inflater.inflate(
							R.layout.line_view, loadItemLayout, false);
							loadItemLayout.addView(lineView1);
				}
			}
		}
		
		// The header shows the selected work-order rows counted above plus the size of the pending
		// set.
		int totalLoaded = count;
		
		if (this.loadEventItemSet!=null) {
			totalLoaded+=this.loadEventItemSet.size();
		} 
		loadHeaderText.setText(getResources().getString(R.string.load_items_selected)+" "+totalLoaded);
		
		if (this.loadEventItemSet!=null) {
			// dont want to add those items that are now part of the load items
			// cause they already exist
			
			if (this.loadEventItemSet.size()>0) {
				View lineView=inflater.inflate(R.layout.line_view, loadItemLayout, false);
				this.loadItemLayout.addView(lineView);
			}
			
			for (final ParcelableLoadEventItem loadListItem: this.loadEventItemSet) {
				// Items tied to a work order were already drawn under their work order above, so
				// only items without a work order id are drawn here.
				if (loadListItem.getWorkOrderId()>0) {
					continue;
				}
				
				Log.e("MobiDebug", "loading event item "+loadListItem.getEntityTypeId()+" "+loadListItem.getEntityId());
				
				if (loadListItem.getEntityTypeId()==MobiWorkEntityType.ASSET.getId()) {
					ParcelableInstalledProduct tempAsset = null;
					
					// The asset object is taken from the search picks first, then from the item
					// itself; an item with neither is skipped.
					if (freeLoadAssetList!=null) {
						for (ParcelableInstalledProduct loadAsset: freeLoadAssetList) {
							if (loadAsset.getInstalledProductId()==loadListItem.getEntityId()) {
								
								tempAsset = loadAsset;
								break;
							}
						}
					}
					
					if (tempAsset==null && loadListItem.getAsset()!=null) {
						tempAsset = loadListItem.getAsset();
					}
					
					if (tempAsset==null) {
						continue;
					}
					
					final ParcelableInstalledProduct finalAsset = tempAsset;
					
					View.OnClickListener searchResultClickListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadEventItemSet.remove(loadListItem);
							updateLoadItemList(false);
						}
					};
					
					LoadItemViewUtil.createAssetView(finalAsset, loadItemLayout, this, searchResultClickListener, searchResultClickListener, true, position++, false);

				} else if (loadListItem.getEntityTypeId()==MobiWorkEntityType.PRODUCT.getId()) {
					ParcelableProduct tempProduct = null;
					
					if (freeLoadProductList!=null) {
						for (ParcelableProduct loadProduct: freeLoadProductList) {
							if (loadProduct.getProductId()==loadListItem.getEntityId()) {
								
								tempProduct = loadProduct;
								break;
							}
						}
					}
					
					if (tempProduct==null && loadListItem.getProduct()!=null) {
						tempProduct = loadListItem.getProduct();
					}
					
					if (tempProduct==null) {
						continue;
					}
					
					// A new product object built from the DTO takes the item's quantity, so the
					// shared product objects in freeLoadProductList are not changed.
					ParcelableProduct tempProduct2 = new ParcelableProduct( tempProduct.convertToDto());
					tempProduct2.setQty(loadListItem.getQty());

					
					View.OnClickListener searchResultClickListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadEventItemSet.remove(loadListItem);
							updateLoadItemList(false);
						}
					};
					
					LoadItemViewUtil.createProductView(tempProduct2, loadItemLayout, this, searchResultClickListener, true, position++, false, loadListItem);
				} else if (loadListItem.getEntityTypeId()==MobiWorkEntityType.ASSET_PRODUCT_TYPE.getId()) {
					ParcelableAssetProductType tempProduct = null;
					
					if (freeLoadProductList!=null) {
						for (ParcelableProduct loadProduct: freeLoadProductList) {
							if (tempProduct==null && loadListItem.getAssetProductType()!=null && loadProduct.getProductId()==loadListItem.getAssetProductType().getProductId()) {
								break;
							}
						}
					}
					
					if (tempProduct==null && loadListItem.getProduct()!=null) {
						loadListItem.getProduct();
					}
					
					// Asset product type items are drawn from their own type object and skipped
					// when they have none.
					if (loadListItem.getAssetProductType()==null) {
						continue;
					}
					
					View.OnClickListener searchResultClickListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadEventItemSet.remove(loadListItem);
							updateLoadItemList(false);
						}
					};
					
					LoadItemViewUtil.createAssetProductView(loadListItem.getAssetProductType(), loadItemLayout, this, searchResultClickListener, true, false, position++, loadListItem);
				} 
			}
			
			if (loadEventItemSet.size()>0) {
				View lineView=inflater.inflate(R.layout.line_view, loadItemLayout, false);
				this.loadItemLayout.addView(lineView);
			}
		
			// add the loads that are done for today
			if (this.loadedItemsToday!=null) {
				for (ParcelableLoadEventItem loadListItem: this.loadedItemsToday) {
					if (loadListItem.getEntityTypeId()==MobiWorkEntityType.ASSET.getId()) {
						ParcelableInstalledProduct tempAsset = loadListItem.getAsset();
						
						LoadItemViewUtil.createAssetView(tempAsset, loadedListLayout, this, null, null, true, position++, false);

					} else if (loadListItem.getEntityTypeId()==MobiWorkEntityType.PRODUCT.getId()) {
						ParcelableProduct tempProduct = loadListItem.getProduct();
						
						LoadItemViewUtil.createProductView(tempProduct, loadedListLayout, this, null, true, position++, false, loadListItem);
					} else if (loadListItem.getEntityTypeId()==MobiWorkEntityType.DELIVERY_ITEM.getId()) {
						ParcelableDeliveryItem tempDeliveryItem = loadListItem.getDeliveryItem();
						
						LoadItemViewUtil.createDeliveryItemView(tempDeliveryItem, loadedListLayout, this, null, true, true, position++, loadListItem);
					}
				}
			}
		}
		
		if (scanPressed) {
			scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
		}
	}
	
	
	/**
	 * Entity id is the asset product type id and the quantity is 1; the specific assets are added
	 * later with addAsset.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableAssetProductType assetProductType, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(assetProductType.getAssetProductTypeId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.ASSET_PRODUCT_TYPE.getId());
		loadEventItem.setQty(1);
		
		return loadEventItem;
	}
	
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct installedProduct, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(installedProduct.getInstalledProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.ASSET.getId());
		// The scan id and serials come from the barcode tag if it has one, else the serial number,
		// else they are left unset.
		if (installedProduct.getBarcodeTag()!=null && !installedProduct.getBarcodeTag().isEmpty()) {
			loadEventItem.setScanId(installedProduct.getBarcodeTag());
			loadEventItem.setSerialNumbers(installedProduct.getBarcodeTag());
		} else if (installedProduct.getSerialNumber()!=null && !installedProduct.getSerialNumber().isEmpty()) {
			loadEventItem.setScanId(installedProduct.getSerialNumber());
			loadEventItem.setSerialNumbers(installedProduct.getSerialNumber());
		}
		loadEventItem.setQty(1);
		
		loadEventItem.setAsset(installedProduct);
		
		return loadEventItem;
	}
	
	/**
	 * Returns whether an equal item is already pending. If so, the pending quantity, serials and
	 * asset list are copied onto the new item (matched by entity id), so a redrawn row shows what
	 * the user already chose.
	 */
	public boolean updateLoadEventItem(ParcelableLoadEventItem itemToCheck) {
		if (loadEventItemSet.contains(itemToCheck)) {
			Iterator<ParcelableLoadEventItem> itr=loadEventItemSet.iterator();
			while (itr.hasNext()) {
				ParcelableLoadEventItem loadedItem = itr.next();
				if (loadedItem.getEntityId() == itemToCheck.getEntityId()) {
					itemToCheck.setQty(loadedItem.getQty());
					itemToCheck.setSerialNumbers(loadedItem.getSerialNumbers());
					itemToCheck.setAssetListSelectedForAssetProductType(loadedItem.getAssetListSelectedForAssetProductType());
				}
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * Delivery items take their full serial-number list; the pickup dialog replaces the quantity
	 * and serials.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableDeliveryItem deliveryItem, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(deliveryItem.getDeliveryItemId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.DELIVERY_ITEM.getId());
		loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
		loadEventItem.setQty(1);
		
		loadEventItem.setDeliveryItem(deliveryItem);
		
		return loadEventItem;
	}
	
	/**
	 * Part items carry the product id and work order id but no product object.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableWorkOrderPart workOrderPart, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(workOrderPart.getProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
		loadEventItem.setQty(1);
		
		return loadEventItem;
	}
	
	/**
	 * No work order id is set, so updateLoadItemList draws these items among the free pending
	 * items.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());
		loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
		
		loadEventItem.setProduct(product);
		
		loadEventItem.setQty(1);
		
		return loadEventItem;
	}

	/**
	 * Asks for recipients; no branch in updateFields handles this query type, so its answer goes
	 * to the default redraw.
	 */
	private void getUserList() {

		BaseAsyncTask task = new BaseAsyncTask(this);

		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		task.execute(new BaseQueryRequestDTO[]{query});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		MobiWorkAndroidApplication mobiWork=(MobiWorkAndroidApplication)getApplication(); 
		
		String currencyCode = mobiWork.getIsoCurrencyCode();

		Dialog dialog = null;
		
		switch (id) {
		case EDIT_DELIVERY_ITEM_DIALOG_ID:
			dialog=new Dialog(this, R.style.addProductDlgTheme);
			
			dialog.setContentView(R.layout.delivery_item_edit_dialog);
			
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			
	        Display display = windowManager.getDefaultDisplay();            
			
	        int deviceWidth = display.getWidth();
			int deviceHeight = display.getHeight();
			
			// The dialog takes 6/7 of the width and 4/6 of the height; a 1080 by 1920 display
			// gives 925 by 1280 pixels after integer division.
			dialog.getWindow().setLayout(deviceWidth*6/7, deviceHeight*4/6);
			
			TextView deliveryItemDesc = (TextView)dialog.findViewById(R.id.delivery_item_name);
			TextView deliveryItemDetails= (TextView)dialog.findViewById(R.id.delivery_item_desc);
			
			TableRow deliveryDetailsRow = (TableRow)dialog.findViewById(R.id.delivery_item_desc_row);
			EditText qty = (EditText)dialog.findViewById(R.id.delivery_item_qty);
			
			final Spinner deliveryTypeSpinner = (Spinner)dialog.findViewById(R.id.delivery_type_spinner);
			
			final TextView deliveryQtyText = (TextView)dialog.findViewById(R.id.delivery_qty);
			TextView qtyLabel = (TextView)dialog.findViewById(R.id.delivery_item_qty_label);
			final EditText serialNumbersText = (EditText)dialog.findViewById(R.id.serial_numbers);
			
			final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
			adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			
			// Spinner entries 0, 1 and 2 mean complete, partial and no pickup; a pickup status of
			// 3 selects 0, 2 selects 1, and anything else selects 2.
			adapter.add(new AdapterItem(0, getResources().getString(R.string.complete_pickup)));
			adapter.add(new AdapterItem(1, getResources().getString(R.string.partial_pickup)));
			adapter.add(new AdapterItem(2, getResources().getString(R.string.no_pickup)));
			
			deliveryTypeSpinner.setAdapter(adapter);
			
			qtyLabel.setText(getResources().getString(R.string.pickup_qty));
				
			if (this.currentDeliveryItem!=null) {
				if (this.currentDeliveryItem.getGeId()>0) {
		        	if (this.currentDeliveryItem.getShortText()!=null && this.currentDeliveryItem.getShortText().length()>0) {
		        		deliveryItemDesc.setText(this.currentDeliveryItem.getShortText());
		        	} else if (this.currentDeliveryItem.getName()!=null && this.currentDeliveryItem.getName().length()>0){
		        		deliveryItemDesc.setText(this.currentDeliveryItem.getGeName());
		        	}
		        	
		        	if (this.currentDeliveryItem.getLongText()!=null && this.currentDeliveryItem.getLongText().length()>0) {
		        		deliveryItemDesc.setText(this.currentDeliveryItem.getLongText());
		        	}
		        } else {
		        	if (this.currentDeliveryItem.getDesc()!=null && this.currentDeliveryItem.getDesc().length()>0) {
		        		deliveryDetailsRow.setVisibility(View.VISIBLE);
		        		deliveryItemDetails.setText(this.currentDeliveryItem.getDesc());
		        	}
		        	deliveryItemDesc.setText(this.currentDeliveryItem.getName());
		        }
		        
		        deliveryQtyText.setText(""+this.currentDeliveryItem.getQuantity());
		        
		        // The pickup quantity field shows the already picked-up quantity when it is above
		        // zero, else the full quantity.
		        if (this.currentDeliveryItem.getQuantityPickedUp() > 0) {
		        	qty.setText(""+this.currentDeliveryItem.getQuantityPickedUp());
		        } else {
		        	qty.setText(""+this.currentDeliveryItem.getQuantity());
		        }
		        
		        if (this.currentDeliveryItem.getSerialNumbersPickedUp()!=null && !this.currentDeliveryItem.getSerialNumbersPickedUp().isEmpty()) {
		        	serialNumbersText.setText(this.currentDeliveryItem.getSerialNumbersPickedUp());
		        }
		        
		        if (this.currentDeliveryItem.getPickupStatusId()==3) {
		        	deliveryTypeSpinner.setSelection(0);
		        } else if (currentDeliveryItem.getPickupStatusId()==2) {
		        	deliveryTypeSpinner.setSelection(1);
		        } else {
		        	deliveryTypeSpinner.setSelection(2);
		        }
		        
		        final EditText qtyPop = qty;
		        
		            
				Button cancel = (Button)dialog.findViewById(R.id.delivery_item_cancel);
				Button done = (Button)dialog.findViewById(R.id.delivery_item_save);
				
				done.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						ParcelableDeliveryItem deliveryItem = currentDeliveryItem;
						
						AdapterItem itemStatus = (AdapterItem)deliveryTypeSpinner.getSelectedItem();
						
						// The chosen spinner entry is mapped back to pickup status 3 for complete
						// and 2 for partial.
						if (itemStatus.getId() == 0) {
							deliveryItem.setPickupStatusId(3);
						} else if (itemStatus.getId() == 1) {
							deliveryItem.setPickupStatusId(2);
						} else {
							deliveryItem.setStatusId(1);
						}
						// Text that StringUtil cannot read as a number is given 0.0 as the
						// fallback value.
						deliveryItem.setQuantityPickedUp(StringUtil.getDoubleValue(qtyPop.getText().toString(), 0.0));
						deliveryItem.setSerialNumbersPickedUp(serialNumbersText.getText().toString());
						
                        // need to create a load item
                        
                        ParcelableLoadEventItem loadEventItem1 = convertToLoadEventItem(currentDeliveryItem, currentWorkOrder.getWorkOrderId());
                        // A fresh load item records the entered quantity and serials for this
                        // delivery item under the current work order.
                        loadEventItem1.setQty(StringUtil.getDoubleValue(qtyPop.getText().toString(), 0.0));
                        loadEventItem1.setSerialNumbers(serialNumbersText.getText().toString());
                        
						// Removing the dialog before redrawing makes the next edit rebuild it with
						// the newly chosen item.
						removeEditDeliveryItemDialog();
						
						loadEventItemSet.add(loadEventItem1);
						
						updateLoadItemList(false);
					}
				});
				
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						removeEditDeliveryItemDialog();
					}
				});
				
		        
			}
			break;
		case PRODUCT_ADD_QTY_DIALOG_ID:
			dialog = new Dialog(this, R.style.addProductDlgTheme);
			
			dialog.setContentView(R.layout.load_item_add_dialog);
			
			windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	        display = windowManager.getDefaultDisplay();            
			
			deviceWidth = display.getWidth();
			deviceHeight = display.getHeight();
			
			dialog.getWindow().setLayout(deviceWidth*6/7, deviceHeight*4/6);
			TextView itemDescriptionField = (TextView)dialog.findViewById(R.id.load_item_desc);
			final EditText itemQtyField = (EditText)dialog.findViewById(R.id.load_item_qty);
			final EditText serialNumberField = (EditText)dialog.findViewById(R.id.load_item_sn);
			Button cancel = (Button)dialog.findViewById(R.id.delivery_item_cancel);
			Button saveButton = (Button)dialog.findViewById(R.id.delivery_item_save);
			
			// A product from search starts at quantity 1; a work-order part starts at its
			// recommended quantity.
			if (this.currentLoadEventItem!=null) {
				if (this.currentLoadEventItem.getEntityTypeId()==MobiWorkEntityType.PRODUCT.getId()) {
					ParcelableProduct product=this.currentLoadEventItem.getProduct();
					
					if (product!=null) {
						itemDescriptionField.setText(product.getName());
						
						itemQtyField.setText("1");
					}
				}
			} else if (this.currentWorkOrderPart!=null) {
				itemDescriptionField.setText(this.currentWorkOrderPart.getProductName());
		        
				itemQtyField.setText(""+this.currentWorkOrderPart.getQuantityRecomended());
			}
			

			
			saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The item is built from whichever source opened the dialog: a search product,
					// else a work-order part, else a bare product item.
					ParcelableLoadEventItem loadEventItem = null;
					
					if (currentLoadEventItem!=null) {
						loadEventItem = convertToLoadEventItem(currentLoadEventItem.getProduct());
						
						loadEventItem.setProduct(currentLoadEventItem.getProduct());
					} else if (currentWorkOrderPart!=null) {
						loadEventItem = convertToLoadEventItem(currentWorkOrderPart, currentWorkOrderPart.getWorkOrderId());
					} else {
						loadEventItem = new ParcelableLoadEventItem();
						loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
						
						loadEventItem.setEntityId(loadEventItem.getEntityId());
					}
					
	                // need to create a load item
					
					loadEventItem.setQty(StringUtil.getDoubleValue(itemQtyField.getText().toString(), 0.0));
					loadEventItem.setSerialNumbers(serialNumberField.getText().toString());
					
					// In the search panel the change goes to the panel selections and the panel is
					// redrawn; otherwise it goes straight to the load set.
					if (inSearchListPanel) {
						Log.e("MobiDebug", "In SearchPanel "+loadEventItem);
						// Removing first matters because HashSet.add keeps an existing equal
						// element, so without it the old quantity and serials would stay.
						if (searchLoadItemList.contains(loadEventItem)) {
                            searchLoadItemList.remove(loadEventItem);
                        }
						searchLoadItemList.add(loadEventItem);
						
						currentLoadEventItem = null;
						
                        updateSearchResultList();
					} else {
						// The same remove-then-add replaces any pending equal item with the one
						// holding the new quantity.
						if (loadEventItemSet.contains(loadEventItem)) {
	                        loadEventItemSet.remove(loadEventItem);
	                    } 
						
	                    loadEventItemSet.add(loadEventItem);
						
	                    updateLoadItemList(false);
					}
					
					removeLoadItemDialog();
				}
			});
			
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					removeLoadItemDialog();
				}
			});
			break;
		// Full not-found list dialog, sized to its content, with a close button that removes it.
		case SHOW_TAGS_NOT_FOUND_DIALOG:
			dialog = new Dialog(this, R.style.UptakeCustomTheme);
			
			dialog.setContentView(R.layout.load_tags_not_found_dialog);
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			
			//Determine window size and set the window attribute size
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        	
        	layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        	layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        	ListView tagsListview = (ListView)dialog.findViewById(R.id.tags_not_found_list_view);
        	
        	String[] tagsList = tagListNotFound.toArray(new String[tagListNotFound.size()]);

			new ArrayAdapter<String> (
		        this,
		        android.R.layout.simple_list_item_1,
		        android.R.id.text1,
		        tagsList);
			
			Button closeButton = (Button)dialog.findViewById(R.id.tags_not_found_dlg_cancel);
			closeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					removeTagsNotFoundDialog();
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
	 * Sends the delivery item's pickup state with its work order; the answer redraws the list
	 * through the pickup-status branch of updateFields.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem2,
			ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO dto=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
		
		dto.addAttribute("workOrder", workOrder);
		dto.addAttribute("deliveryItem", deliveryItem2);
		
		BaseAsyncTask task=new BaseAsyncTask(this);
		
		task.setShowProgressDialog(false);
		task.execute(new BaseQueryRequestDTO[] {dto});
	}

	/**
	 * Removed rather than dismissed, so the next showDialog rebuilds it with the current item.
	 */
	public void removeEditDeliveryItemDialog() {
		this.removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
	}
	
	public void removeLoadItemDialog() {
		this.removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
	}
	
	// Adds a row with a header text
	private void addHeaderRow(String headerText, TableLayout salesDetailsTable, Context ctx) {
		TableRow tr = new TableRow(ctx);

		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 10, 2);

		tr.setLayoutParams(params);

		TextView accountLabel = new TextView(ctx);

		TableRow.LayoutParams tlp = new TableRow.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		accountLabel.setLayoutParams(tlp);

		accountLabel.setText(headerText);

		accountLabel.setTextAppearance(ctx,
				R.style.propertyHeaderAppearance);

		tr.addView(accountLabel);

		salesDetailsTable.addView(tr);
	}

	// Adds a row with a select-all check box and its label
	private void addSelectAllRow(String headerText, TableLayout salesDetailsTable, Context ctx) {
		TableRow tr = new TableRow(ctx);

		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 10, 2);

		tr.setLayoutParams(params);
		
		CheckBox checkBox = new CheckBox(ctx);
		TableRow.LayoutParams tlp3 = new TableRow.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(tlp3);
		
		tr.addView(checkBox);
		
		this.allSerialNmbersChecked = checkBox;

		TextView accountLabel = new TextView(ctx);

		TableRow.LayoutParams tlp = new TableRow.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
		accountLabel.setLayoutParams(tlp);

		accountLabel.setText(headerText);

		tr.addView(accountLabel);

		salesDetailsTable.addView(tr);
	}
	
	private void addSerialNumberCheckRow(final String serialNumber, final TableLayout salesDetailsTable, Context ctx, String selectedList) {
		TableRow tr = new TableRow(ctx);

		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 10, 2);

		tr.setLayoutParams(params);
		
		CheckBox checkBox = new CheckBox(ctx);
		TableRow.LayoutParams tlp3 = new TableRow.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
		checkBox.setLayoutParams(tlp3);
		
		tr.addView(checkBox);
		
		// The listener is attached before setChecked, so pre-ticking a serial also adds it to
		// selectedSerialNumbers.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					selectedSerialNumbers.add(serialNumber);
				} else {
					if (selectedSerialNumbers.contains(serialNumber)) {
						selectedSerialNumbers.remove(serialNumber);
					}
				}
			}
		});
		
		// This is a substring test on the string; a selected list "A1,A12" ticks a row for "A1"
		// and also one for "A".
		if (selectedList.contains(serialNumber)) {
			checkBox.setChecked(true);
		}
		
		this.serialNumberCheckBoxList.add(checkBox);

		TextView accountLabel = new TextView(ctx);

		TableRow.LayoutParams tlp = new TableRow.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
		accountLabel.setLayoutParams(tlp);

		accountLabel.setText(serialNumber);

		tr.addView(accountLabel);

		salesDetailsTable.addView(tr);
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode==WORKORDER_LIST_DETAILS) {
    		 this.search.setLocalSearch(true);
    		
    		 getWorkOrderList(search);
    	} else if (requestCode==LOAD_EVENT_MOBIFORM) {
    		// The filled form id (0 if missing) is attached to the stored event before it is sent.
    		if (resultCode == RESULT_OK && data.getExtras()!=null) {
    			long filledFormId = data.getLongExtra("filledFormId", 0);
    			
    			if (this.loadEvent!=null) {
    				this.loadEvent.setFilledFormId(filledFormId);
    				
    				querySendLoadEvent(this.loadEvent);
    			}
    		}
    	} else if (requestCode==SCAN_DELIVERY_ITEMS_REQUESTCODE) {
    		if (resultCode == RESULT_OK) {
       		 	String contents = data.getStringExtra("SCAN_RESULT");
       		 	String format = data.getStringExtra("SCAN_RESULT_FORMAT");

       		    Log.e("MobiDebug", "scan content "+contents);
       		    
       		    if (contents!=null&&contents.trim().length()>0) {
       		    	if (rapidScan) {
       		    		// In rapid mode a code with no ";" after its first character is buffered
       		    		// and the scanner relaunched, so scanning loops until the user cancels.
       		    		// Content that already holds several ";"-separated codes is processed at
       		    		// once, and unmatched codes go to the server.
       		    		int seperatorIndex = contents.indexOf(";");
       		    		if (seperatorIndex<=0) {
       		    			scanContent+=contents+";";
       		    			
       		    			Log.e("MobiDebug", "single scan item found "+contents);
       		    			scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
       		    		} else {
       		    			// if multiple items found then search multiple item scans
       		    			
       		    			Log.e("MobiDebug", "multiple scan contents found "+contents);
       		    			Set<String> notFoundList = this.scanLoadMultiple(contents);
       		    			
       		    			updateLoadItemList(false);

       		    			if (notFoundList!=null&&!notFoundList.isEmpty()) {
       		    				// look up the tags not found locally on the server
       		    				this.tagsNotFoundLocally = notFoundList;
       		    				scanMultipleTagsFromServer(notFoundList);
       		    			}
       		    		}
       		    		
       		    	} else {
       		    		Log.e("MobiDebug", "not a rapid scan found "+contents);
       		    		// A single code is matched locally first and sent to the server only when
       		    		// that fails, with scanContent kept for the not-found case.
       		    		boolean scanned = this.scanLoadItem(contents);

                   		if (!scanned) {
                   			scanContent = contents;
                   			scanLoadItemFromServer(contents);
                   		} else {
                   			updateLoadItemList(false);
                   		} 
       		    	}
       		    } else {
       		    	Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
       		    }
       	 } else {
       		// last item
       		if (rapidScan&&scanContent.trim().length()>0) {
	       		Set<String> notFoundList = this.scanLoadMultiple(scanContent);
	       		
	       		updateLoadItemList(false);
	       		
	       		if (notFoundList!=null&&!notFoundList.isEmpty()) {
	       			this.tagsNotFoundLocally = notFoundList;
	       			scanMultipleTagsFromServer(notFoundList);
	       		}
       		} else {
       			Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
       		}
       		this.scanMode = false;
       	 }
    	} else if (requestCode==SCAN_RFID) {
       		// RFID tag ids are joined as "id;" entries and go through the same multi-code path as
       		// a rapid scan.
       		if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")) {
	       		ArrayList<ParcelableRfidTag> tagList = data.getParcelableArrayListExtra("rfidTagList");
	       		StringBuilder content = new StringBuilder();
	       		
	       		if (tagList!=null) {
	       			for (ParcelableRfidTag tag: tagList) {
	       				content.append(tag.getTagId() + ";");
	       			}
	
	       			Log.e("MobiDebug", "Rfid scan list " + content.toString());
	       			Set<String> notFoundList = this.scanLoadMultiple(content.toString());
		       	
	       			updateLoadItemList(false);
		       	
	       			if (notFoundList!=null&&!notFoundList.isEmpty()) {
	       				Log.e("MobiDebug", "tagsNotFound "+notFoundList);
	       				this.tagsNotFoundLocally = notFoundList;
	       				scanMultipleTagsFromServer(notFoundList);
	       			}
	       		}
       		} else {
       			this.scanMode = false;
       		}
    	}
		
      }
    
    /**
     * Splits on ";", matches each distinct code once through scanLoadItem, and returns the codes
     * that found nothing. "A;B;A;" splits into A, B, A (the trailing empty part is dropped), so A
     * is matched only once.
     */
    public Set<String> scanLoadMultiple(String contents) {
    	Set<String> printedItems = new HashSet<String>();
    	Set<String> notFoundItems = new HashSet<String>();
    	
    	if (contents!=null&&contents.trim().length()>0) {
	    	String[] itemsScanContents = contents.split(";");
    	
	    	if (itemsScanContents!=null && itemsScanContents.length>0) {
	        	for (String itemScanContent: itemsScanContents) {
	     		   if (!printedItems.contains(itemScanContent)) {
	     			   boolean found = scanLoadItem(itemScanContent);
	     			   
	     			   if (!found) {
	     				   notFoundItems.add(itemScanContent);
	     			   }
	     			   
	     			   printedItems.add(itemScanContent);
	     		   }
	        	}
	    	}
    	}
	
    	return notFoundItems;
    }
    
    /**
     * Returns true when a code matched an asset or a delivery item and added a load item. Work
     * orders are checked from last to first, and asset codes are compared, ignoring case, with the
     * serial number, barcode tag and asset tag.
     */
    public boolean scanLoadItem(String scanContent) {
    	Log.e("MobiDebug", "scan content "+scanContent);
		   boolean scanned = false;
		   
		   if (scanContent!=null&&scanContent.trim().length()>0) {
			   
			   if (workOrders!=null) {
				   ParcelableDeliveryItem deliveryItem = null;
				   // iterate the work orders from bottom to top
				   for (int i = workOrders.size()-1; i >=0; i--) {
					   ParcelableWorkOrder workOrder = workOrders.get(i);
					   
					   if (this.assetFlag) {
						   // Add assets
						   if (workOrder.getAssetList()!=null && workOrder.getAssetList().size()>0) {
							   for (ParcelableInstalledProduct asset: workOrder.getAssetList()) {
								   Log.e("MobiDebug", "comparing serialNumber "+asset.getSerialNumber()+" with "+scanContent);
								   if (asset.getWorkOrderAssetStatusTypeId()==1) {
									   if (scanContent.equalsIgnoreCase(asset.getSerialNumber())
									   ||scanContent.equalsIgnoreCase(asset.getBarcodeTag())
									   ||scanContent.equalsIgnoreCase(asset.getAssetTag())) {
										   ParcelableLoadEventItem loadEventItem=convertToLoadEventItem(asset, workOrder.getWorkOrderId());
										   loadEventItemSet.add(loadEventItem);	
										   scanned = true;
									   } 
								   }
							   }
						   }
					   }
					   
					   if (this.deliveryItemsFlag) {
						   if (workOrder.getDeliveryItemList()!=null && workOrder.getDeliveryItemList().size()>0) {
							   Log.e("MobiDebug", " find scanned item workOrder delivery item list "+workOrder.getDeliveryItemList().size());
							   // A work order with exactly one delivery item whose external id
							   // contains the code picks that item without any further matching.
							   if (workOrder.getDeliveryItemList().size()==1&&workOrder.getExternalId()!=null
									   &&workOrder.getExternalId().contains(scanContent)) {
								   deliveryItem = workOrder.getDeliveryItemList().get(0);
							   } 
							   
							   if (deliveryItem==null) {
								   boolean found = false;
								   for (ParcelableDeliveryItem delivery: workOrder.getDeliveryItemList()) {
									   Log.e("MobiDebug", "comparing serialNumbersTotal "+delivery.getSerialNumbersTotal()+" with "+scanContent);
									   
									   // A serial in the total list but not yet picked up is
									   // appended to the picked-up list with a comma: "S1" becomes
									   // "S1,S2", and "S1," also becomes "S1,S2".
									   if (delivery.getSerialNumbersTotal().contains(scanContent)&&!delivery.getSerialNumbersPickedUp().contains(scanContent)) {
										   StringBuilder serialNumberListBuilder = new StringBuilder();
										   if (delivery.getSerialNumbersPickedUp()!=null) {
											   serialNumberListBuilder.append(delivery.getSerialNumbersPickedUp());
										   }
										   
										   if (!serialNumberListBuilder.toString().endsWith(",")) {
											   serialNumberListBuilder.append(",");
										   }
										   
										   serialNumberListBuilder.append(scanContent);
										   
										   delivery.setSerialNumbersPickedUp(serialNumberListBuilder.toString());
										   found = true;
									   } else if (delivery.getGeId()>0) {
										   if (delivery.getGeName()!=null && delivery.getGeName().equalsIgnoreCase(scanContent)) {
											   found = true;
										   } else if (delivery.getCustomFields()!=null) {
											   for (ParcelableFilledField field: delivery.getCustomFields().getFieldList()) {
												   if (field.getValue()!=null && field.getValue().equalsIgnoreCase(scanContent)) {
													   found = true;
													   break;
												   }
											   }
										   }
									   } else if ((delivery.getModel()!=null&&scanContent.equalsIgnoreCase(delivery.getModel()))
											   ||(delivery.getSku()!=null&&scanContent.equalsIgnoreCase(delivery.getSku()))
											   ||(delivery.getName()!=null&&delivery.getName().contains(scanContent))
											   ||(delivery.getDesc()!=null&&delivery.getDesc().contains(scanContent))) {
										   found = true;
									   }
									   
									   if (found) {
										   deliveryItem = delivery;
										   break;
									   }
								   }
							   }
							   
							   // The picked-up count goes up only while it is below the quantity.
							   // With quantity 2 the first scan gives 1 with status 2 (partial)
							   // and the second gives 2 with status 3 (complete); scanMode then
							   // makes the redraw reopen the scanner.
							   if (deliveryItem!=null) {
								   double qtyPickedUp = deliveryItem.getQuantityPickedUp();
								   if (qtyPickedUp<deliveryItem.getQuantity()) {
									   qtyPickedUp++;
									   
									   deliveryItem.setQuantityPickedUp(qtyPickedUp);
									   
									   if (deliveryItem.getQuantityPickedUp()==deliveryItem.getQuantity()) {
										   deliveryItem.setPickupStatusId(3);
									   } else {
										   deliveryItem.setPickupStatusId(2);
									   }
									   
									   ParcelableLoadEventItem loadEventItem=convertToLoadEventItem(deliveryItem, workOrder.getWorkOrderId());
									   
									   loadEventItemSet.add(loadEventItem);
									   scanned = true;
									   
									   scanMode = true;
									   
									   break;
								   } 
							   }
						   }
						   
					   }
					   
					   // Part matches add the serial to the part's list or just stop the search,
					   // but leave scanned unchanged, so a part-only match is still reported as
					   // not found.
					   if (partsFlag) {
	
						   if (workOrder.getWorkOrderPartList()!=null && workOrder.getWorkOrderPartList().size()>0) {
						
							   for (ParcelableWorkOrderPart part: workOrder.getWorkOrderPartList()) {
								   
								   if (part.getSerialNumbers().contains(scanContent)) {
									   
									   StringBuilder serialNumberListBuilder = new StringBuilder();
									   if (part.getSerialNumbers()!=null) {
										   serialNumberListBuilder.append(part.getSerialNumbers());
									   }
									   
									   if (!serialNumberListBuilder.toString().endsWith(",")) {
										   serialNumberListBuilder.append(",");
									   }
									   
									   serialNumberListBuilder.append(scanContent);
									   
									   part.setSerialNumbers(serialNumberListBuilder.toString());
									   
									   break;
								   } else if (part.getModel()!=null&&scanContent.equalsIgnoreCase(part.getModel())
										   ||part.getSku()!=null&&scanContent.equalsIgnoreCase(part.getSku())
										   ||part.getName()!=null&&part.getName().contains(scanContent)) {
									   
									   break;
								   }
							   }	
						   }
					   }
				   }
			   }
		   }
		   
		   return scanned;
    }

	
	public void removeTagsNotFoundDialog() {
		this.removeDialog(SHOW_TAGS_NOT_FOUND_DIALOG);
	}
	
	/**
	 * Lists the not-found codes numbered from 1; the handlers ignore the click, and the dialog
	 * closes through its own list-item and button handling.
	 */
	protected void showTagsNotFoundDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tags_not_found));

		final ArrayAdapter<AdapterItem> adapter=new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
		MobiWorkAndroidApplication mobiWork=(MobiWorkAndroidApplication)getApplication();
		
		if (tagListNotFound!=null) {
			int i = 1;
			
			for (String tag: tagListNotFound) {
				adapter.add(new AdapterItem(i, tag));
				
				i++;
			}
		}

		builder.setAdapter(adapter, new TagsDialogButtonClickHandler())
		.setPositiveButton(getResources().getString(R.string.general_cancel),
				new TagsDialogButtonClickHandler())
				.create();
		builder.show();
	}
	
	/**
	 * Click handler with an empty body, used for both the list and the cancel button of the
	 * not-found dialog.
	 */
	private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {

		public TagsDialogButtonClickHandler() {

		}

		public void onClick(DialogInterface dialog, int clicked) {
		}

	}
	
}
