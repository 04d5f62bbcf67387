/*
 * Builds the list of parts to record against a work order and submits it to the server as a load
 * event. Candidates come from four places: the work order's own parts, a default product list
 * fetched from the server, free-text product search, and barcode or RFID scans. createUI reads the
 * intent extras and picks the default source, then hands off to updateFields. Every server query
 * runs through BaseAsyncTask, and its result comes back to updateFields, which dispatches on the
 * query type. That redraws either the chosen-items panel (updateLoadItemList) or the
 * search-results panel (updateSearchResultList). loadEventItemSet holds the confirmed items,
 * searchLoadItemList holds picks still pending in the search panel, and currentProduct or
 * currentWorkOrderPart names the item open in the add-product form.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRfidTag;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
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
import java.util.List;
import java.util.Set;

/**
 * Activity whose panels share one layout and are swapped by toggling visibility rather than by
 * starting new screens.
 */
public class AddPartsEventActivity extends BaseActivity {

    /**
     * Request and dialog ids. The scan, form and RFID codes are matched in onActivityResult, and
     * EDIT_PRODUCT_DIALOG_ID is matched in onCreateDialog.
     */
    private final static int SEARCH_WORKORDER_DIALOG_ID = 2;
    private final static int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
    private final static int EDIT_PRODUCT_DIALOG_ID = 1958;
    private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
    private static final int WORKORDER_LIST_DETAILS = 1942;
    static final int DATE_DIALOG_ID = 7;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 milliseconds in one day. The product is computed in int
     * arithmetic and stays below the int limit.
     */
    private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
    private static final int LOAD_EVENT_MOBIFORM = 1959;
    private static final int SCAN_RFID = 1961;

    protected ParcelableWorkOrderSearch search = null;

    private String addPartsTitle;
    private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
    private EditText assignedDateText = null;
    List<ParcelableWorkOrder> workOrders = null;
    private long currentDate = System.currentTimeMillis();
    protected TableLayout dueDateLayout;
    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
    private Dialog workOrderSearchDialog = null;
    int dYear, dMonth, dDay;

    private LinearLayout deliveryListLayout = null;
    private ListAdapter adapter = null;
    protected Button dueDateOk;
    protected EditText dueDateText;
    protected Button dueCancel;
    private CheckBox allSerialNmbersChecked;

    /**
     * Each checkbox made by addSerialNumberCheckRow is appended to this list.
     */
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
    /**
     * Serial numbers whose checkbox is ticked. The listener installed in addSerialNumberCheckRow
     * adds to and removes from this set.
     */
    private Set<String> selectedSerialNumbers = new HashSet<String>();

    /**
     * Passed as the forceScan argument when some query results redraw the list, so a true value
     * relaunches the scanner after the redraw. onActivityResult resets it to false when a scan
     * ends without a result.
     */
    private boolean scanMode = false;

    private boolean assetFlag = true;
    private boolean partsFlag = true;
    private boolean deliveryItemsFlag = true;
    private boolean workOrderItemsFlag = true;

    private ParcelableActionItem actionItem = null;
    private ParcelableActionItemResult actionItemResult = null;
    private long loadEventUserId = 0;
    /**
     * Items that will be submitted when the user saves. Because this is a HashSet, whether an item
     * counts as already chosen depends on ParcelableLoadEventItem's equals and hashCode. Adding an
     * item equal to one already present leaves the existing instance in place, which is why later
     * code removes an item before adding its replacement.
     */
    private Set <ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();

    private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
    private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
    
    private List<ParcelableProduct> searchResultList = new ArrayList<ParcelableProduct>();
    /**
     * Picks made in the search-results panel that have not yet been confirmed. The done button
     * moves them into loadEventItemSet, and the cancel button discards them.
     */
    private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
    private List<ParcelableRecipient> recipientList;
    
    private EditText loadEventSearchText;
    private ImageView searchIcon;

    private ImageView scanDeliverIcon;
    private ImageView searchDeliverIcon;

    protected TextView deliveryHeaderText;

    private Button loadButton;
    private Button cancelButton;
    private Button doneButton;
    private Button resultCancelButton;
    private LinearLayout searchLayout;
    private LinearLayout deliverSearchLayout;
    private RelativeLayout loadItemListScrollView;
    private RelativeLayout searchResultScrollView;
    private LinearLayout searchResultLayout;
    private LinearLayout loadItemLayout;
    private ImageView rapidScanIcon;
    private LinearLayout tagNotFoundLayout;
    private TextView tagsNotFoundText;
    /**
     * Holds the last scanned or typed code. During rapid scan it instead accumulates codes, each
     * followed by ";", until the scanner is closed.
     */
    private String scanContent;
    /**
     * True while the search-results panel is showing. The edit dialog's save handler uses it to
     * choose whether to merge into searchLoadItemList or into loadEventItemSet.
     */
    private boolean inSearchListPanel = false;
    private long customerId = 0;
    private ParcelableLoadEvent loadEvent;
    protected ParcelableProduct currentProduct;
    protected ParcelableWorkOrderPart currentWorkOrderPart;
    private ParcelableDeliveryItem currentDeliveryItem;
    private ParcelableInstalledProduct currentAsset;
    private ParcelableLoadEventItem currentLoadEventItem;
    private ParcelableWorkOrder currentWorkOrder;
    private ParcelableEntityAction entityAction;
    private ParcelableEntityActionUpdate entityActionUpdate;
    private long entityActionId = 0;
    private long entityActionMobiFormId = 0;
    private ParcelableWorkOrder workOrder;
    private ParcelableCustomer customer;
    private DrawableManager drawableManager;
    /**
     * Codes that matched nothing, either locally or on the server. They are shown in the not-found
     * banner and in showTagsNotFoundDialog.
     */
    protected Set<String> tagListNotFound = new HashSet<String>(); 
    /**
     * Read from the action item's WorkOrderAddPartsType option. createUI uses it to pick where the
     * default rows come from.
     */
    private int workOrderAddPartsType = 0;
    private List<ParcelableProduct> defaultProductList = new ArrayList<ParcelableProduct>();
	private List<ParcelableWorkOrderPart> defaultWorkOrderPartList = new ArrayList<ParcelableWorkOrderPart>();
	/**
	 * Set by the rapid-scan icon and cleared by the single-scan icon. It decides how
	 * onActivityResult treats a scan result.
	 */
	private boolean rapidScan =  false;
	/**
	 * Codes that failed the local match in the last batch and were sent to the server. The server
	 * result handler uses them to tell which codes are still unfound.
	 */
	protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	/**
	 * When positive, restricts the default parts and products shown to this category id. Zero or
	 * below disables the filter.
	 */
	protected long defaultCategoryId = 0;
    

    public AddPartsEventActivity() {
    }

    /**
     * Reads the launch extras, binds the views, chooses the source of default rows, and finishes
     * with updateFields. That call renders the first screen and builds the action menu.
     */
    @Override
    public void createUI() {

        layoutId = R.layout.add_parts_event;
        MobiWorkAndroidApplication mBoApp = (MobiWorkAndroidApplication) getApplication();
        addPartsTitle = getResources().getString(R.string.add_parts);
        // Every extra is optional. Any missing key leaves the field at its default: null for
        // objects and 0 for ids.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("actionItem")){
                actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");
            }
            if(extras.containsKey("actionItemResult")){
                actionItemResult = (ParcelableActionItemResult) extras.getParcelable("actionItemResult");
            }
            if(extras.containsKey("entityActionId")){
                entityActionId = extras.getLong("entityActionId");
            }
            if(extras.containsKey("entityActionMobiFormId")){
                entityActionMobiFormId = extras.getLong("entityActionMobiFormId");
            }
            if(extras.containsKey("entityAction")){
                entityAction = (ParcelableEntityAction) extras.getParcelable("entityAction");
            }
            if(extras.containsKey("entityActionUpdate")){
                entityActionUpdate = (ParcelableEntityActionUpdate) extras.getParcelable("entityActionUpdate");
            }
            if(extras.containsKey("loadEventUserId")){
                loadEventUserId = extras.getLong("loadEventUserId");
            }            
            if(extras.containsKey("customerId")){
                customerId = extras.getLong("customerId");
            }
            
            if(extras.containsKey("customer")) {
            	customer = (ParcelableCustomer)extras.getParcelable("customer");
            }
            
            if(extras.containsKey("workOrder")) {
            	workOrder = (ParcelableWorkOrder)extras.getParcelable("workOrder");
            }
        }
        title = addPartsTitle;

        setContentView(layoutId);

        // Empty placeholder. sendLoadEvent replaces it with the real event before the form
        // activity is launched.
        loadEvent = new ParcelableLoadEvent();
        
        searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);
        loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);
        loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        
        searchIcon = (ImageView) findViewById(R.id.search_product);
        scanDeliverIcon = (ImageView) findViewById(R.id.delivery_scan_product);
        searchDeliverIcon = (ImageView) findViewById(R.id.delivery_search_product);
        
        deliveryHeaderText = (TextView) findViewById(R.id.delivey_event_list_header);
        
        searchText = (EditText) findViewById(R.id.search_product_string);
        loadButton = (Button) findViewById(R.id.button_load);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        doneButton = (Button) findViewById(R.id.button_result_add);
        resultCancelButton = (Button) findViewById(R.id.button_result_cancel);


        dueDateLayout = (TableLayout) findViewById(R.id.due_date_layout);
        dueDateText = (EditText) findViewById(R.id.due_date);
        dueDateOk = (Button) findViewById(R.id.due_ok);
        dueCancel = (Button) findViewById(R.id.button_due_cancel);
        dueDateLayout.setVisibility(View.GONE);
        
        searchLayout = (LinearLayout) findViewById(R.id.search_scan_layout);
        deliverSearchLayout = (LinearLayout) findViewById(R.id.deliver_search_layout);

        tagsNotFoundText = (TextView) findViewById(R.id.tags_not_found);
        tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);
        rapidScanIcon = (ImageView) findViewById(R.id.load_rapid_scan_product);
        loadEventSearchText = (EditText) findViewById(R.id.delivery_event_search_text);
        addProductLayout = (LinearLayout)findViewById(R.id.it_add_product_layout);
        
        // Image loader used by updateAddProductLayout. It needs the server address and the SSL
        // flag before it fetches anything.
        drawableManager = new DrawableManager();
        drawableManager.setServerIp(serverIp);
        drawableManager.setSsl(ssl);
        
        // Both branches show the search field and hide the header text. Only when the client id
        // equals this value does typing trigger an automatic lookup.
        if(mBoApp.getClientId() !=9689) {
        	loadEventSearchText.setVisibility(View.VISIBLE);
        	deliveryHeaderText.setVisibility(View.GONE);
        } else {
	        loadEventSearchText.setVisibility(View.VISIBLE);
	        deliveryHeaderText.setVisibility(View.GONE);
	        
	        // Once the trimmed text is longer than four characters, the code first tries a local
	        // serial-number match. A hit clears the field and redraws the list; a miss sends the
	        // text to the server as a scan query. Clearing the field fires this watcher again with
	        // empty text, which fails the length check and does nothing. While no match is found,
	        // each further keystroke sends another query.
	        loadEventSearchText.addTextChangedListener(new TextWatcher(){
		  	      public void afterTextChanged(Editable s) {
		  	            String inputText = loadEventSearchText.getText().toString();
		  	          if(inputText !=null && inputText.trim().length()>4) {
		  	        	  inputText = inputText.trim();
		  	        	  if(!scanLoadItem(inputText)){
					  	        	scanContent = inputText;
					  	            scanProductList(scanContent);
		  	        	  } else {
		  	        		loadEventSearchText.setText("");
		  	        		updateLoadItemList(false);
		  	        	  }
		  	          }
		  	      }
		  	    public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
		  	     public void  onTextChanged(CharSequence s, int start, int before, int count){}
		  	    }); 
	        }
        
        // Both options default to 0 when the action item does not set them. Without an action item
        // the type stays 0 and the category stays 0.
        if(actionItem !=null) {
        	workOrderAddPartsType  = actionItem.getIntOption("WorkOrderAddPartsType", 0);
        	defaultCategoryId  = actionItem.getIntOption("WorkOrderAddPartsCategory", 0);
     	   Log.e("MobiDebug", "WorkOrderAddPartsType: " + workOrderAddPartsType);
        }
        
        useNaturalOrientation = true;
        
        defaultProductList.clear();
        defaultWorkOrderPartList.clear();
        
        // Example: type 1 with a work order that has parts uses those parts. Type 2 queries
        // products with inventory type 2. Any other positive type with category 12 queries that
        // category, and falls back to the work order parts when the category is 0. Type 0 uses the
        // work order parts. A query branch fills defaultProductList only later, when its result
        // arrives in updateFields.
        if(workOrderAddPartsType>0) {
     	   if(workOrderAddPartsType==1 && workOrder!=null && workOrder.getWorkOrderPartList()!=null && workOrder.getWorkOrderPartList().size()>0)  {
     		  defaultWorkOrderPartList.addAll(workOrder.getWorkOrderPartList());
     	   } else if(workOrderAddPartsType==2) {
     		  ParcelableProductSearch search = new ParcelableProductSearch();
              search.setInventoryType(2);
              searchDefaultProductList(search);
     	   } else if(defaultCategoryId>0) {
     		  ParcelableProductSearch search = new ParcelableProductSearch();
              search.setCategoryId(defaultCategoryId);
              searchDefaultProductList(search);
     	   } else if(workOrder!=null && workOrder.getWorkOrderPartList()!=null && workOrder.getWorkOrderPartList().size()>0) {
    		  defaultWorkOrderPartList.addAll(workOrder.getWorkOrderPartList());
    	   }
        } else {
     	   if(workOrder!=null && workOrder.getWorkOrderPartList()!=null && workOrder.getWorkOrderPartList().size()>0) {
     		  defaultWorkOrderPartList.addAll(workOrder.getWorkOrderPartList());
     	   }
        }
        
        Log.e("MobiDebug", "defaultWorkOrderPartList size: " + defaultWorkOrderPartList.size());
        Log.e("MobiDebug", "defaultProductList size: " + defaultProductList.size());
        // updateFields reads the type of the inherited queryResult, so it must be non-null here. A
        // type with no branch of its own reaches the final else, which wires the icons and draws
        // the list.
        updateFields(queryResult);

    }
    
    /**
     * Asynchronous. The result arrives in updateFields as QUERY_SEARCH_DEFAULT_PRODUCT_LIST and
     * replaces defaultProductList.
     */
    private void searchDefaultProductList(ParcelableProductSearch productSearch) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST);
        MobiWorkAndroidApplication mBoApp = (MobiWorkAndroidApplication) getApplication();
        queryRequest.addAttribute("searchProduct", productSearch);
        asyncTask.execute(queryRequest);
    	
    }

    /**
     * Free-text product search. updateFields shows the results in the search panel.
     */
    private void searchProductList(ParcelableProductSearch productSearch) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
        MobiWorkAndroidApplication mBoApp = (MobiWorkAndroidApplication) getApplication();
        Log.e("MobiDebug", "searching for products with string  " + productSearch.getDesc());
        queryRequest.addAttribute("searchProduct", productSearch);
        asyncTask.execute(queryRequest);
    }

    /**
     * Server lookup for one scanned or typed code. updateFields adds a single match directly,
     * shows several matches in the search panel, and records no match as not found.
     */
    private void scanProductList(String inputString) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST);
        ParcelableProductSearch productSearch = new ParcelableProductSearch();
        productSearch.setDesc(inputString);
        Log.e("MobiDebug", "searching for products with string  " + productSearch.getDesc());
        queryRequest.addAttribute("searchProduct", productSearch);
        asyncTask.execute(queryRequest);
    }

    /**
     * Sends every code in one request, each followed by ";". For example {"A","B"} becomes "A;B;"
     * or "B;A;", since a HashSet has no fixed iteration order.
     */
    private void scanMultipleTagsFromServer(Set<String> inputList) {
    	
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST);
        
        StringBuilder sb = new StringBuilder();
        for(String tagContent: inputList) {
        	sb.append(tagContent + ";");
        }
        
        ParcelableProductSearch productSearch = new ParcelableProductSearch();
        productSearch.setDesc(sb.toString());
        queryRequest.addAttribute("searchProduct", productSearch);
        asyncTask.execute(queryRequest);
    }    

    
    /**
     * Submits the finished event. The QUERY_ADD_PARTS_EVENT result handler in updateFields closes
     * the activity on success.
     */
    private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent2) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        Log.e("MobiDebug", " send delivery event ");
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PARTS_EVENT);
        queryRequest.addAttribute("loadEvent",loadEvent2);
        asyncTask.execute(queryRequest);
    }
    
    /**
     * When the action item points to a form (entity id > 0), the event is kept in loadEvent and
     * the form is opened first. onActivityResult then attaches the filled form id and submits.
     * Otherwise the event is sent at once.
     */
    private void sendLoadEvent(ParcelableLoadEvent loadEvent2) {
    	// Mobiform Launch
        MobiWorkAndroidApplication mBoApp = (MobiWorkAndroidApplication) getApplication();
        Log.e("MobiDebug", " app loadEventMobiformId " + mBoApp.getLoadEventMobiformId());
        if(actionItem!=null) {
        	if(actionItem.getEntityId()>0) {
		        this.loadEvent = loadEvent2;
		        Intent formEditIntent = new Intent(this,FormEditActivity.class);
		        formEditIntent.putExtra("formId", actionItem.getEntityId());
		        formEditIntent.putExtra("loadEventFormFlag", true);
		        startActivityForResult(formEditIntent,LOAD_EVENT_MOBIFORM);
		        return;
        	} else{
        		querySendDeliveryEvent(loadEvent2);
        	}
        } else {
        	querySendDeliveryEvent(loadEvent2);
        }

    }    

    /**
     * Single return point for every async query from this activity. It stores the result, updates
     * the matching list and redraws a panel. After any branch it rebuilds the action menu.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult1) {

        MobiWorkAndroidApplication mBoApp = (MobiWorkAndroidApplication) getApplication();
        if (queryResult1.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
            queryResult = queryResult1;
            workOrders = ((ListQueryResultsDTO)queryResult).getList();
            update(false);
        } else if (queryResult1.getQueryType() == QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST) {
            queryResult = queryResult1;
            // Replaces the list rather than appending to it, so each default query result stands
            // on its own.
            defaultProductList = ((ListQueryResultsDTO)queryResult).getList();
            updateLoadItemList(false);
        } else if (queryResult1.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
            queryResult = queryResult1;
            searchResultList = ((ListQueryResultsDTO)queryResult).getList(); 
            updateSearchResultList();
        } else if (queryResult1.getQueryType() == QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST) {
            queryResult = queryResult1;
            List<ParcelableProduct> inputList = ((ListQueryResultsDTO)queryResult).getList();
            if(inputList!=null && inputList.size()>0) {

                // One match is added directly to the chosen set. Several matches go to the search
                // panel for the user to choose. No match records scanContent as not found.
                if(inputList.size() ==1) {
                	ParcelableLoadEventItem loadItem= convertToLoadEventItem(inputList.get(0));
                	loadEventItemSet.add(loadItem);   
                	loadEventSearchText.setText("");
                	if(actionItem!=null) {
                		// The AddToInvoice option is applied to the item after it has already been
                		// added to the set.
                		loadItem.setAddToInvoice(actionItem.getBooleanOption("AddToInvoice"));
                	}
                	updateLoadItemList(false);
                } else {
                	searchResultList = inputList;
                	updateSearchResultList();
                	loadEventSearchText.setText("");
                	Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan), Toast.LENGTH_LONG).show();
                }

            } else {
            	tagListNotFound.add(scanContent);
            	loadEventSearchText.setText("");
            	updateLoadItemList(false);
            }
        } else if (queryResult1.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST) {
            queryResult = queryResult1;
            // Example: the local matching missed {X, Y} and the server returns a product whose
            // scan code is X. Then every returned product is added, and tagListNotFound ends as
            // {Y}.
            tagListNotFound.clear();
            List<ParcelableProduct> inputList = ((ListQueryResultsDTO)queryResult).getList();
            Set<String> foundList = new HashSet<String>();
            if(inputList!=null && inputList.size()>0) {
            	for(ParcelableProduct product: inputList) {
            		Log.d("MobiDebug", "tagListNotFound adding " + product);
                	ParcelableLoadEventItem loadItem= convertToLoadEventItem(product);
                	// check if this tag was submitted to the server or not
                	if(loadItem.getScanCode()!=null && tagsNotFoundLocally.contains(loadItem.getScanCode())) {
                		foundList.add(loadItem.getScanCode());
                	}
                	loadEventItemSet.add(loadItem);
            	}
            }
            for(String submittedCode: tagsNotFoundLocally) {
            	if(!foundList.contains(submittedCode)) {
            		tagListNotFound.add(submittedCode);
            		Log.d("MobiDebug", "tagListNotFound adding " + submittedCode);
            	}
            }

        	updateLoadItemList(false);
            
        } else if(queryResult1.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
        	queryResult = queryResult1;
        	// Redraws with scanMode, so the scanner reopens if scan mode is still on.
        	updateLoadItemList(scanMode);
        } else if (queryResult1.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
            search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO)queryResult1).getObj();
        } else if (queryResult1.getQueryType() == QueryTypeEnum.QUERY_ADD_PARTS_EVENT) {
        	ObjectQueryResultsDTO oqDto = (ObjectQueryResultsDTO)queryResult1;
            // On failure the activity stays open with the list intact, so the user can save again.
            if (queryResult1.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
            	Toast.makeText(this, getResources().getString(R.string.successful_add_parts_event_message), Toast.LENGTH_LONG).show();
            	if(actionItem!=null) {
    				Intent data = new Intent();
    				setResult(RESULT_OK,data);
    				data.putExtra("actionItem",actionItem);
    				if(actionItemResult !=null){
    					// The action item result is filled only when the server returned a load
    					// event with a positive id. Otherwise the result intent carries only the
    					// action item.
    					ParcelableLoadEvent currentLoadEvent = (ParcelableLoadEvent) oqDto.getObj();
    					if(currentLoadEvent !=null && currentLoadEvent.getLoadEventId()>0) {
		    				actionItemResult.setEntityTypeId(MobiWorkEntityType.ASSET_DELIVERY_EVENT.getId());
		    				actionItemResult.setEntityId(currentLoadEvent.getLoadEventId());
		    				actionItemResult.setTimestamp(System.currentTimeMillis());
		    				actionItem.setActionItemStatusId(3);
		    				data.putExtra("actionItemResult", actionItemResult);
    					}
    				} 
    			}
            	finish();
            } else {
            	Toast.makeText(this, getResources().getString(R.string.failed_deliver_event_message),Toast.LENGTH_LONG).show();
            }
        } else {
        	update(scanMode);
        }
        
        
        // The menu array has seven slots, but only index 0, the RFID scan entry, is assigned here.
        // Its click starts the reader with SCAN_RFID, and the result is handled in
        // onActivityResult.
        actionMenuItems = new ActionMenuItem[7];
        int imageId = getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over);
        actionMenuItems[0] = new ActionMenuItem(imageId,
			     PrivateLabelConstantsBO.RFID.getName(),
			     R.string.icon_text_rfid_scan,
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
        	  goToRfidReader(SCAN_RFID);      
          }
        });    
        
        createActionMenu();
    }

    /**
     * Wires the search and scan icons and then draws the chosen-items list. Setting a click
     * listener replaces the previous one, so calling this again does not stack handlers.
     */
    public void update(boolean forceScan) {


        // Searches with the text in loadEventSearchText, not with searchText.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	String inputText  = loadEventSearchText.getText().toString();
                ParcelableProductSearch productSearch  = new ParcelableProductSearch();
                productSearch.setDesc(inputText);
                searchProductList(productSearch);

            }
        });
        
        // Turns rapid mode on and clears the accumulator before the first scan. onActivityResult
        // keeps relaunching the scanner and adds each code until the scanner is closed.
        rapidScanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	rapidScan = true;
                scanContent ="";
            	scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        });

        scanDeliverIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	rapidScan = false;
                scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        });
        
        searchDeliverIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	
            	String inputText  = loadEventSearchText.getText().toString();
                ParcelableProductSearch productSearch  = new ParcelableProductSearch();
                productSearch.setDesc(inputText);
                searchProductList(productSearch);
                

            }
        });        
        updateLoadItemList(forceScan);
    }
    
    
    /**
     * Shows the search-results panel, hides the chosen list, and redraws one row per product in
     * searchResultList. Tapping an unpicked row opens the add-product form, and tapping a picked
     * row removes the pick.
     */
    public void updateSearchResultList() {
    	
        loadItemListScrollView.setVisibility(View.GONE);
        searchResultScrollView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        deliverSearchLayout.setVisibility(View.GONE);
        dueDateLayout.setVisibility(View.GONE);

        updateTitle(getResources().getString(R.string.select_parts));
        
        inSearchListPanel = true;
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Each pending pick is added to loadEventItemSet. A pick equal to an item already
            	// chosen leaves the existing item unchanged. Afterwards the pending set is cleared
            	// and the chosen list is shown.
            	if(searchLoadItemList!=null && !searchLoadItemList.isEmpty()) {
            		for(ParcelableLoadEventItem loadItem: searchLoadItemList) {
            			ParcelableLoadEventItem newLoadItem = new ParcelableLoadEventItem();
            			newLoadItem.setEntityId(loadItem.getEntityId());
            			newLoadItem.setEntityId(loadItem.getEntityTypeId());
            			newLoadItem.setQty(loadItem.getQty());
            			newLoadItem.setSerialNumbers(loadItem.getSerialNumbers());
            			if(loadItem.getProduct()!=null) {
            				newLoadItem.setProduct(loadItem.getProduct());
            			}
            			
            			loadEventItemSet.add(loadItem);
            		}

            		searchLoadItemList.clear();
            		updateLoadItemList(false);
            	} else {
                	Toast.makeText(AddPartsEventActivity.this, getResources().getString(R.string.no_items_found_to_add), Toast.LENGTH_SHORT).show();
            	}
            }
        });

        // Discards all pending picks and returns to the chosen list without changing
        // loadEventItemSet.
        resultCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	searchLoadItemList.clear();
            	updateLoadItemList(false);
            }
        });      
        // Rows are rebuilt from scratch on every call, so removeAllViews must come first or rows
        // would duplicate.
        searchResultLayout.removeAllViews();
        if(searchResultList!=null) {
        	Log.e("MobiDebug","SearchResultList size " + searchResultList.size());
        	int i=0;
            for(final ParcelableProduct product: searchResultList) {
	            	final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
	            	Log.e("MobiDebug", "Creating search result asset view " + product.getName());
	            	boolean checked  = false;
	            	ParcelableLoadEventItem lei = null;
	            	// If the product is already picked, the stored instance is used so the row
	            	// shows its edited quantity and serial numbers. The row is also marked
	            	// checked.
	            	if(searchLoadItemList.contains(loadEventItem)) {
	            		lei = loadEventItem;
	            		for(ParcelableLoadEventItem se:searchLoadItemList) {
	            			if(se.equals(loadEventItem)) {
	            				lei = se;
	            			}
	            		}
	            		checked =true;
	            	} else {
	            		lei = loadEventItem;
	            	}
	                View.OnClickListener ocl = new View.OnClickListener(){
	                    @Override
	                    public void onClick(View view) {
							// Opening the form does not add the product to searchLoadItemList. The
							// form's add button puts it straight into loadEventItemSet.
							if (!searchLoadItemList.contains(loadEventItem)) {
								currentProduct = product;
								updateAddProductLayout();
							} else {
								searchLoadItemList.remove(loadEventItem);
							}
							updateSearchResultList();
	                    }

	                };
				   LoadItemViewUtil.createProductView(product,
							  searchResultLayout,
							  (BaseActivity)this,
							  ocl,checked, i,true,lei);
	   
	                   i++;
            	}
            // In scan mode the scanner reopens after the results are drawn.
            if(scanMode) scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
        }
        
    }
    
    
    private EditText searchText;
    private LinearLayout addProductLayout;
    /**
     * Shows the chosen-items panel. Its rows come in three groups: chosen items that are not
     * default rows, default work order parts, and default products. Default rows that are already
     * chosen are drawn checked.
     */
    public void updateLoadItemList(boolean forceScan) {
        loadItemListScrollView.setVisibility(View.VISIBLE);
        searchResultScrollView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        deliverSearchLayout.setVisibility(View.VISIBLE);
        dueDateLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.GONE);
        inSearchListPanel = false;
        updateTitle(getResources().getString(R.string.add_parts_list_title));
        loadButton.setText(getResources().getString(R.string.save));
          
        // Saving with at least one item builds the load event from the current time, the user,
        // customer, work order and action item ids, and every chosen item. It then passes the
        // event to sendLoadEvent.
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if(loadEventItemSet!=null && !loadEventItemSet.isEmpty()) {
            		ParcelableLoadEvent le  = new ParcelableLoadEvent();
            		le.setLoadEventDate(System.currentTimeMillis());
            		le.setEventTypeId(2);
            		le.setLoadEventTypeId(1);
            		le.setLoadEventUserId(loadEventUserId);
            		le.getLoadEventItemList().addAll(loadEventItemSet);
            		le.setCustomerId(customerId);
            		
            		if(workOrder!=null) {
            			le.setWorkOrderId(workOrder.getWorkOrderId());
            		}
            		
            		if(actionItem!=null) {
            			le.setActionItemId(actionItem.getTypeActionItemId());
            		}

            		sendLoadEvent(le);
            		
            	} else {
                	Toast.makeText(AddPartsEventActivity.this, getResources().getString(R.string.no_load_items_found), Toast.LENGTH_SHORT).show();
            	}
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	finish();
            }
        });
        
        
  	   	Log.e("MobiDebug", " In updateLoadItemList showing work order items ");

        loadItemLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The banner joins the not-found codes with spaces, shortens the result to 40 characters
        // with StringUtil, and underlines it. Tapping it opens the full list in
        // showTagsNotFoundDialog.
        if(tagListNotFound!=null && !tagListNotFound.isEmpty()) {
        	tagNotFoundLayout.setVisibility(View.VISIBLE);
        	StringBuilder sb  = new StringBuilder();
        	for(String lineItem:tagListNotFound) {
        		sb.append(lineItem + " ");
        	}
        	String content  = StringUtil.shortenString(sb.toString(), 40);
        	SpannableString ss = new SpannableString(content);
        	Log.e("MobiDebug"," tagsNotFound content " + content);
            ss.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            tagsNotFoundText.setText(ss);
            tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
            tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	showTagsNotFoundDialog();
                }
            });
        } else {
        	tagNotFoundLayout.setVisibility(View.GONE);
        }
          
        
    	// Collects the product ids that will be drawn as default rows, using the same filters as
    	// the default loops below. Chosen items with these ids are skipped in the first group, so
    	// they appear only once, as checked default rows. Example: with category 5, a part with
    	// recommended 2, used 0 and category 7 is excluded.
    	Set<Long> partIds = new HashSet<Long>();
    	if(defaultWorkOrderPartList!=null && defaultWorkOrderPartList.size()>0) {
    		for(ParcelableWorkOrderPart workOrderPart: defaultWorkOrderPartList) {
    			if(workOrderPart.getQuantityRecomended()>0 && workOrderPart.getQuantityUsed()<=0
    					&& (defaultCategoryId<=0 || defaultCategoryId == workOrderPart.getCategoryId())) {
    				partIds.add(workOrderPart.getProductId());
    			}
    		}
    	}
    	
    	if(defaultProductList!=null && defaultProductList.size()>0) {
    		for(ParcelableProduct product: defaultProductList) {
    			if(defaultCategoryId<=0 || defaultCategoryId == product.getCategoryId()) {
    				partIds.add(product.getProductId());
    			}
    		}
    	}
        
        // Running position shared by all three groups and passed to LoadItemViewUtil for each row.
        int i = 0;
        if(loadEventItemSet!=null) {
        	int totalCount  =loadEventItemSet.size();
        	 // The count covers every chosen item, including those drawn as checked default rows.
        	 deliveryHeaderText.setText(getResources().getString(R.string.parts_selected) + " " + totalCount);
        	 for(final ParcelableLoadEventItem loadEventItem: loadEventItemSet) {
        		// Only items of entity type PRODUCT are drawn in this group. An item with neither
        		// a product nor a work order part is not drawn.
        		if(loadEventItem.getEntityTypeId() ==MobiWorkEntityType.PRODUCT.getId()) {
        			if(loadEventItem.getProduct() !=null) {
        				final ParcelableProduct product  = loadEventItem.getProduct();
        				if(product!=null && !partIds.contains(product.getProductId())) {
        				// Tapping a chosen row unchooses it and redraws the list.
        				View.OnClickListener ocl = new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                            	if(loadEventItemSet.contains(loadEventItem)){
                            		loadEventItemSet.remove(loadEventItem);
                            	}
                            	updateLoadItemList(false);
                            }
                        };
                        LoadItemViewUtil.createProductView(product,
        						  loadItemLayout,
        						  (BaseActivity)this,
        						  ocl,true, i,false,loadEventItem);
                            i++;
        				}
        			} else if(loadEventItem.getWorkOrderPart()!=null) {
        				if(loadEventItem.getWorkOrderPart()!=null && !partIds.contains(loadEventItem.getWorkOrderPart().getProductId())) {
        				View.OnClickListener ocl = new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                            	if(loadEventItemSet.contains(loadEventItem)){
                            		loadEventItemSet.remove(loadEventItem);
                            	}
                            	updateLoadItemList(false);
                            }
                        };
                   LoadItemViewUtil.createPartView(loadEventItem.getWorkOrderPart(),
    						  loadItemLayout,
    						  (BaseActivity)this,
    						  ocl, true, false,i,loadEventItem);
            	       i++;
        				
        				}
        			}
        		} 
        	}
        }
        // A part is shown only when its recommended quantity is positive, nothing has been used
        // yet, and it passes the category filter.
        if(defaultWorkOrderPartList!=null && defaultWorkOrderPartList.size()>0) {
        	for(final ParcelableWorkOrderPart workOrderPart: defaultWorkOrderPartList) {
        		if(workOrderPart!=null) {
        			if(workOrderPart.getQuantityRecomended()<=0) continue;
        			if(workOrderPart.getQuantityUsed()>0) continue;
        			if(defaultCategoryId>0 && defaultCategoryId != workOrderPart.getCategoryId()) continue;
        			
        			ParcelableLoadEventItem li= convertToLoadEventItem(workOrderPart,workOrderPart.getWorkOrderId());
        			boolean checked  =false;
        			ParcelableLoadEventItem lei = null;
        			// lei stays null when the part is not chosen. When it is chosen, lei becomes
        			// the stored instance so its quantity is shown.
        			if(loadEventItemSet.contains(li)) {
        				lei = null;
            			for(ParcelableLoadEventItem se:loadEventItemSet) {
            				if(se.equals(li)) {
            					lei = se;
            				}
            			}
        				checked=true;
        			}
        			
                	// Tapping opens the add-product form for this part. Saving there replaces any
                	// equal chosen item.
                	View.OnClickListener ocl = new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                        	currentWorkOrderPart = workOrderPart;
                            updateAddProductLayout();
                        }
                    };
                	LoadItemViewUtil.createPartView(workOrderPart,
   						  loadItemLayout,
   						  (BaseActivity)this,
   						  ocl,checked, false,i,lei);
            	  i++;
        		}
        	}
        }
        if(defaultProductList!=null && defaultProductList.size()>0) {
        	for(final ParcelableProduct product: defaultProductList) {
        		Log.e("MobiDebug","loading product " + product.getProductId());
        		if(product!=null) {
        			if(defaultCategoryId>0 && defaultCategoryId != product.getCategoryId()) continue;
        			
        			ParcelableLoadEventItem li= convertToLoadEventItem(product);
        			boolean checked  =false;
        			ParcelableLoadEventItem lei = null;
        			if(loadEventItemSet.contains(li)) {
        				lei = null;
            			for(ParcelableLoadEventItem se:loadEventItemSet) {
            				if(se.equals(li)) {
            					lei = se;
            				}
            			}
        				checked=true;
        			}
        			
                	View.OnClickListener ocl = new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                        	currentProduct = product;
                            updateAddProductLayout();
                        }
                    };
            	   LoadItemViewUtil.createProductView(product,
       						 loadItemLayout,
       						(BaseActivity) this,
       						 ocl,checked, i,false,lei);
				  i++;
				}
			}
        }

        // Relaunches the scanner after the redraw when requested.
        if(forceScan) scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
    }
    
	/**
	 * The scan id and serial number come from the barcode tag when it is non-empty, otherwise from
	 * the serial number. When both are empty, neither field is set. Quantity starts at 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct ip,long workOrderId) {
		ParcelableLoadEventItem li =  new ParcelableLoadEventItem();
		li.setEntityId(ip.getInstalledProductId());
		li.setWorkOrderId(workOrderId);
		li.setEntityTypeId(MobiWorkEntityType.ASSET.getId());
		if(ip.getBarcodeTag()!=null && !ip.getBarcodeTag().isEmpty()) {
	   		   li.setScanId(ip.getBarcodeTag());
	   		   li.setSerialNumbers(ip.getBarcodeTag());
	   	   } else if(ip.getSerialNumber()!=null && !ip.getSerialNumber().isEmpty()){
	   		   li.setScanId(ip.getSerialNumber());
	   		   li.setSerialNumbers(ip.getSerialNumber());
	   	   }
		li.setAsset(ip);
		li.setQty(1);		
		return li;
	}

	/**
	 * Delivery items carry all their serial numbers and a quantity of 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem di,long workOrderId) {
		ParcelableLoadEventItem li =  new ParcelableLoadEventItem();
		li.setEntityId(di.getDeliveryItemId());
		li.setWorkOrderId(workOrderId);
		li.setEntityTypeId(MobiWorkEntityType.DELIVERY_ITEM.getId());
		li.setSerialNumbers(di.getSerialNumbersTotal());
		li.setQty(1);
		li.setDeliveryItem(di);
		return li;
	}

	/**
	 * Uses the part's product id as the entity id with type PRODUCT, the same pair a product
	 * conversion gives for that product id.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart wop,long workOrderId) {
		ParcelableLoadEventItem li =  new ParcelableLoadEventItem();
		li.setEntityId(wop.getProductId());
		li.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
		li.setQty(1);
		li.setWorkOrderPart(wop);
		return li;
	}
    
	/**
	 * Base conversion for a product with quantity 1. Callers overwrite the quantity afterwards
	 * when needed.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
		ParcelableLoadEventItem li =  new ParcelableLoadEventItem();
		li.setEntityId(product.getProductId());
		li.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
		li.setQty(1);
		li.setProduct(product);
		return li;
	}	
    
    /**
     * QUERY_GET_RECIPIENTS has no branch of its own in updateFields, so its result falls through
     * to update(scanMode).
     */
    private void getUserList() {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        asyncTask.execute(queryRequest);

    }

    /**
     * Runs without a progress dialog. Its result redraws the list in updateFields.
     */
    protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem,ParcelableWorkOrder workOrder) {

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
        queryRequest.addAttribute("workOrder",workOrder);
        queryRequest.addAttribute("deliveryItem",deliveryItem);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(queryRequest);
    }

    /**
     * A single header cell takes the full row width through layout weight 1.
     */
    private void addHeaderRow(String text,TableLayout table,Context context) {
    	TableRow row = new TableRow(context);
    	TableLayout.LayoutParams dateRowParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	dateRowParams.setMargins(2, 2, 10, 2);
    	row.setLayoutParams(dateRowParams);
    	
    	TextView tv = new TextView(context);
    	TableRow.LayoutParams param = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1);
    	tv.setLayoutParams(param);
    	tv.setText(text);
    	tv.setTextAppearance(context, R.style.propertyHeaderAppearance);
    	row.addView(tv);
    	table.addView(row);    	
    }
    
    /**
     * The checkbox takes weight 0.2 and the text 0.8. No listener is attached here; the box is
     * kept in allSerialNmbersChecked.
     */
    private void addSelectAllRow(String message,final TableLayout table,final Context context) {
    	TableRow row = new TableRow(context);
    	TableLayout.LayoutParams dateRowParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	dateRowParams.setMargins(2, 2, 10, 2);
    	row.setLayoutParams(dateRowParams);
    
    	CheckBox cb = new CheckBox(context);
    	TableRow.LayoutParams param = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,0.2f);
    	cb.setLayoutParams(param);
    	row.addView(cb);
    	allSerialNmbersChecked = cb; 
    	

    	TextView tv = new TextView(context);
    	param = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,0.8f);
    	tv.setLayoutParams(param);
    	tv.setText(message);
    	row.addView(tv);

    	table.addView(row);    	
    }

    
    /**
     * Adds one row with a checkbox for a serial number and keeps selectedSerialNumbers in step
     * with that box.
     */
    private void addSerialNumberCheckRow(final String message,final TableLayout table,final Context context,final String currentSelection) {
    	TableRow row = new TableRow(context);
    	TableLayout.LayoutParams dateRowParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	dateRowParams.setMargins(2, 2, 10, 2);
    	row.setLayoutParams(dateRowParams);
    
    	CheckBox cb = new CheckBox(context);
    	TableRow.LayoutParams param = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,0.2f);
    	cb.setLayoutParams(param);
    	row.addView(cb);
    	
    	// The listener is attached before the initial setChecked, so a pre-checked box also adds
    	// its number to selectedSerialNumbers.
    	cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
			if(isChecked) {
		    	   selectedSerialNumbers.add(message);
		       } else {
		    	   if(selectedSerialNumbers.contains(message)) {
		    		   selectedSerialNumbers.remove(message);
		    	   }
		       }
			}
        });
    	
    	// This is a substring test. For example, a currentSelection of "SN10,SN11" pre-checks a
    	// row whose message is "SN1".
    	if(currentSelection.contains(message)) {
    		cb.setChecked(true);
    	} 
    	  
    	serialNumberCheckBoxList.add(cb);
    	
    	TextView tv = new TextView(context);
    	param = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,0.8f);
    	tv.setLayoutParams(param);
    	tv.setText(message);
    	row.addView(tv);
    	table.addView(row);    	
    }

    
	/**
	 * Handles three results: the form filled before submitting, barcode scans in single or rapid
	 * mode, and RFID tag lists.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if(requestCode ==LOAD_EVENT_MOBIFORM) {
			if (resultCode == RESULT_OK ) {
                // When the form is cancelled, nothing is sent, and the chosen list stays on
                // screen.
                if (intent.getExtras() != null) {
                	// The filled form id defaults to 0 when the extra is missing.
                	long fid = intent.getLongExtra("filledFormId",0);
               	 	if(loadEvent!=null){
	               	 	loadEvent.setFilledFormId(fid);
		                querySendDeliveryEvent(loadEvent);
               	 }
                }
			}
         } else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
        	if(resultCode == RESULT_OK){
                String contents = intent.getStringExtra("SCAN_RESULT");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                Log.e("MobiDebug","scan content " + contents);
                // Handle successful scan
                if(contents!=null && contents.trim().length()>0) {
                	// In rapid mode, a result that contains ";" after its first character is
                	// treated as a ready list of codes. Codes are matched locally, the list is
                	// redrawn, and misses are sent to the server.
                	if(rapidScan) {
	                	if(contents.indexOf(";")>0) {
		                	Log.e("MobiDebug","multiple scan contents found " + contents);
		                	Set<String> tagsListNotFound = scanLoadMultiple(contents);
		                	updateLoadItemList(false);
		                	if(tagsListNotFound!=null && !tagsListNotFound.isEmpty()) {
		                		tagsNotFoundLocally = tagsListNotFound;
		                		scanMultipleTagsFromServer(tagsListNotFound);
		                	}
	                	} else {
	                		// Otherwise the code is added to the accumulator and the scanner
	                		// relaunches. The loop ends when the scanner returns without
	                		// RESULT_OK, handled below. Example: scanning A, then B, then closing
	                		// leaves "A;B;".
	                		scanContent+= contents + ";";
		                	Log.e("MobiDebug","single scan item found " + contents);
	                		scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
	                	}
                	} else {
	                	// Single mode tries a local serial match first and falls back to a server
	                	// lookup. scanContent ends up holding the raw scan either way.
	                	if(!scanLoadItem(contents)){
		                	scanContent = contents;
		                	scanProductList(scanContent);
	                	} else{
	                		updateLoadItemList(false);
	                	}
	                	scanContent = contents;
                	}
                	
                }
             } else {
            	 // Closing the scanner during rapid mode processes everything accumulated so far.
            	 // scanContent is null until a rapid scan or a text lookup sets it, and the &&
            	 // stops the check when rapidScan is false.
            	 if(rapidScan && scanContent.trim().length()>0) {
 	            	Set<String> tagsListNotFound = scanLoadMultiple(scanContent);
 	                updateLoadItemList(false);
 	            	if(tagsListNotFound!=null && !tagsListNotFound.isEmpty()) {
 	            		tagsNotFoundLocally = tagsListNotFound;
 	            		scanMultipleTagsFromServer(tagsListNotFound);
 	            	}
            	 } else {
            		 Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
            	 }
        		 scanMode=false;
             }
        } else if(requestCode == SCAN_RFID ) {
        	 // Tag ids are joined with ";" and go through the same local match and server fallback
        	 // as a rapid barcode list. A null tag list does nothing.
        	 if (resultCode == RESULT_OK && intent.hasExtra("rfidTagList") ) {
      			List<ParcelableRfidTag> rfidTagList = intent.getParcelableArrayListExtra("rfidTagList");
      			StringBuilder sb = new StringBuilder();
      			if(rfidTagList!=null) {
      				for(ParcelableRfidTag rfid: rfidTagList) {
      					sb.append(rfid.getTagId() + ";");
      				}
      				Set<String> tagsListNotFound  = scanLoadMultiple(sb.toString());
      				updateLoadItemList(false);
      				if(tagsListNotFound!=null && !tagsListNotFound.isEmpty()) {
                 		tagsNotFoundLocally = tagsListNotFound;
                 		scanMultipleTagsFromServer(tagsListNotFound);
      				}
      			}
         	} else {
           		 scanMode=false;
           	}
        }
	}
	
    /**
     * Returns the codes that matched no work order part, with duplicates collapsed by the set.
     * String.split drops trailing empty pieces, so "A;B;" yields A and B.
     */
    public  Set<String> scanLoadMultiple(String contents) {
    	
    	Set<String> tagsListNotFound = new HashSet<String>();
    	
    	if(contents!=null && contents.trim().length()>0) {
    		String[] tagList = contents.split(";");
    		if(tagList!=null && tagList.length>0) {
    			for(String tagContent: tagList) {
    				if(!scanLoadItem(tagContent)){
    					tagsListNotFound.add(tagContent);
    				}
    			}
    		}
    	}
    	return tagsListNotFound;
    }
    
    /**
     * Matches only against the serial numbers of the default work order parts. An exact,
     * case-insensitive match adds the part with its recommended quantity. A case-sensitive
     * substring match adds it with quantity 1. Every matching part is added, so one code can match
     * several parts. Example: a part with serials "SN1,SN2" gives its recommended quantity for
     * "sn1,sn2" and quantity 1 for "SN2".
     */
    public boolean  scanLoadItem(String contents) {
    	Log.e("MobiDebug","scan content " + contents);
    	boolean itemFound = false;
        if(contents!=null && contents.trim().length()>0) {
        	if(defaultWorkOrderPartList!=null) {
        		for(ParcelableWorkOrderPart wop: defaultWorkOrderPartList){
        			if(wop.getSerialNumbers()!=null && !wop.getSerialNumbers().isEmpty()){
        				if(contents.equalsIgnoreCase(wop.getSerialNumbers())) {
        					ParcelableLoadEventItem li= convertToLoadEventItem(wop,wop.getWorkOrderId());
        					li.setQty(wop.getQuantityRecomended());
        					// If an equal item is already chosen, the set keeps the existing
        					// instance and its quantity.
        					loadEventItemSet.add(li);
        					itemFound = true;
        				} else if(wop.getSerialNumbers().contains(contents)) {
        					ParcelableLoadEventItem li= convertToLoadEventItem(wop,wop.getWorkOrderId());
        					li.setQty(1);
        					loadEventItemSet.add(li);
        					itemFound = true;
        				}
        			}
        		}
        	}

        }
        return itemFound;
        
    }
    
	/**
	 * Lists every not-found code, numbered from 1. Both click handlers are empty, so picking a row
	 * or pressing the button only closes the dialog.
	 */
	protected void showTagsNotFoundDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tags_not_found));
		  final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
				  AddPartsEventActivity.this,android.R.layout.select_dialog_item);
		  adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		  final MobiWorkAndroidApplication mBoApp = (MobiWorkAndroidApplication) getApplication();
		  int index=1;
		  if(tagListNotFound!=null) {
			  for(String tagContent: tagListNotFound) {
				  adapter.add(new AdapterItem(index,tagContent));
				  index++;
			  }
		  }

		  builder.setAdapter(adapter, new TagsDialogButtonClickHandler())
		  		.setPositiveButton(getResources().getString(R.string.general_cancel),
                new TagsDialogButtonClickHandler())
			   .create();		  
		  builder.show();
	}

	private class TagsDialogButtonClickHandler implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		}
	}

    /**
     * Builds the edit dialog for EDIT_PRODUCT_DIALOG_ID from currentProduct or
     * currentWorkOrderPart. Every other id goes to the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
       MobiWorkAndroidApplication mBoApp = (MobiWorkAndroidApplication) getApplication();
       mBoApp.getIsoCurrencyCode();
       
       
       Dialog dialog = null;
       if(id ==EDIT_PRODUCT_DIALOG_ID){ 
           dialog = new Dialog(this,R.style.addProductDlgTheme);
           dialog.setContentView(R.layout.load_item_add_dialog);
           // set the dialog size based on current dimensions
           WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
           Display display = wm.getDefaultDisplay();
           int width = display.getWidth();
           int height = display.getHeight();
           // The dialog takes 6/7 of the display width and 4/6 of the height, using integer
           // division. On 1080x1920 that gives 925x1280.
           dialog.getWindow().setLayout(width * 6 / 7, height * 4 / 6);
           final TextView dialogLoadItemDesc = (TextView) dialog.findViewById(R.id.load_item_desc);
           final EditText dialogLoadItemQty= (EditText) dialog.findViewById(R.id.load_item_qty);
           final EditText dialogLoadItemSn= (EditText) dialog.findViewById(R.id.load_item_sn);
           Button dialogSave = (Button) dialog.findViewById(R.id.delivery_item_save);
           Button dialogCancel = (Button) dialog.findViewById(R.id.delivery_item_cancel);
           ParcelableLoadEventItem li = null;
           // A product takes precedence over a work order part when both are set.
           if(currentProduct!=null) {
        	   dialogLoadItemDesc.setText(currentProduct.getName());
        	   dialogLoadItemQty.setText("");
        	   li = convertToLoadEventItem(currentProduct);
           } else if(currentWorkOrderPart!=null) {
        	   dialogLoadItemDesc.setText(currentWorkOrderPart.getName());
        	   dialogLoadItemQty.setText("");
        	   li = convertToLoadEventItem(currentWorkOrderPart,currentWorkOrderPart.getWorkOrderPartId());
        	   // For a part, the quantity defaults to what has been used, or to the recommended
        	   // quantity when nothing has been used.
        	   if(currentWorkOrderPart.getQuantityUsed()>0) {
        		   li.setQty(currentWorkOrderPart.getQuantityUsed());
        	   } else {
        		li.setQty(currentWorkOrderPart.getQuantityRecomended());
        	   }
           }

         // When the item is already chosen, the stored instance with the same entity id is shown,
         // so the fields reflect earlier edits.
         if(li!=null && loadEventItemSet.contains(li)){
        	  for(ParcelableLoadEventItem alei: loadEventItemSet) {
        		   if(li.getEntityId() ==alei.getEntityId()) {
        			   li = alei;
        			   break;
        		   }
        	  }
         }
           
           if(li!=null) {
        	   dialogLoadItemQty.setText(li.getQty() +"");
           	  dialogLoadItemSn.setText(li.getSerialNumbers());
               currentLoadEventItem = li;
           }
           
           // Save builds a fresh item from the dialog fields. An unparsable or empty quantity
           // becomes 0.0.
           dialogSave.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
            	   ParcelableLoadEventItem li =null;
            	   if(currentProduct!=null) {
            		   li = convertToLoadEventItem(currentProduct);
            	   } else if(currentWorkOrderPart!=null) {
            		   li = convertToLoadEventItem(currentWorkOrderPart,currentWorkOrderPart.getWorkOrderId());
            	   }
            	   if(li !=null) {
            		   double qty  = StringUtil.getDoubleValue(dialogLoadItemQty.getText().toString(), 0.0);
            		   Log.e("MobiDebug","loadEventItem qty in dialog save " + qty);
            		   li.setQty(qty);
            		   li.setSerialNumbers(dialogLoadItemSn.getText().toString());
            		   if(inSearchListPanel){
                	     Log.e("MobiDebug","In SearchPanel " + li);
            			   // In the search panel, an equal pending pick is merged into the new
            			   // item. Quantities are added, and serial numbers are joined with a
            			   // comma, the new ones first. Example: pending qty 2 with "A" plus new
            			   // qty 3 with "B" gives qty 5 with "B,A".
            			   if(searchLoadItemList.contains(li)){
            				   ParcelableLoadEventItem lastLi = null;
            				   for(ParcelableLoadEventItem sli: searchLoadItemList) {
            					   if(sli.equals(li)) {
            						   lastLi = sli;
            						   li.setQty(li.getQty()+lastLi.getQty());
            						   if(lastLi.getSerialNumbers()!=null && lastLi.getSerialNumbers().trim().length()>0) {
	    			               		if(li.getSerialNumbers()!=null && li.getSerialNumbers().length()>0) {
	    			               			li.setSerialNumbers(li.getSerialNumbers() +"," + lastLi.getSerialNumbers());
	    			               		} else {
	    			               			li.setSerialNumbers(lastLi.getSerialNumbers());
	    			               		}
            						   }
            					   }
            				   }
            			   } 
            			   // Removing first matters because adding an equal item would otherwise
            			   // leave the old instance in the set.
            			   searchLoadItemList.remove(li);
            			   searchLoadItemList.add(li);
	                  		  currentLoadEventItem =null;
	                  		  updateSearchResultList();
            		   } else {
            			   // Outside the search panel, the new item replaces any equal chosen
            			   // item.
            			   if(loadEventItemSet.contains(li)){
                      			loadEventItemSet.remove(li);
                      		  Log.e("MobiDebug","addLoadEventItem removed  size " + loadEventItemSet.size());
                      	   }
            			   
                 		  Log.e("MobiDebug","loadEventItemSize size " + loadEventItemSet.size());
                 		  Log.e("MobiDebug","addLoadEventItem qty in  " + li.getQty());
                 		   loadEventItemSet.add(li);
                 		  Log.e("MobiDebug","loadEventItemSize size after " + loadEventItemSet.size());
            			   updateLoadItemList(false);
            		   }
            		   
            	   }
            	   currentWorkOrderPart = null;
            	   currentProduct = null;
            	   // The dialog is removed rather than dismissed, so the next show rebuilds it
            	   // from the current product or part.
            	   removeEditProductDialog();
               }
           });
           dialogCancel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
            	   removeEditProductDialog();
               }
           });
       	  
       } else {
       	dialog = super.onCreateDialog(id);
       }
       return dialog;
    }
    

    /**
     * Uses the same id as removeEditProductDialog, so both drop the same dialog.
     */
    public void removeEditPartDialog(){
    	removeDialog(EDIT_PRODUCT_DIALOG_ID);
    };

    public void removeEditProductDialog(){
    	removeDialog(EDIT_PRODUCT_DIALOG_ID);
    };	
	
	/**
	 * Shows the inline add-product form for currentProduct or currentWorkOrderPart. Its add and
	 * cancel buttons both clear those fields and return to the chosen list.
	 */
	private void updateAddProductLayout() {

        loadItemListScrollView.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.VISIBLE);
        
        MobiWorkAndroidApplication mBoApp = (MobiWorkAndroidApplication) AddPartsEventActivity.this.getApplication();
        TextView nameView = (TextView) findViewById(R.id.invoice_item_product_name);
        TextView detailsView = (TextView) findViewById(R.id.invoice_item_product_details);
        EditText productPriceText = (EditText) findViewById(R.id.invoice_item_product_price);
        EditText  productQtyText= (EditText) findViewById(R.id.invoice_item_product_qty);
        EditText productRebateText = (EditText) findViewById(R.id.invoice_item_product_rebate);
        EditText rebatePercent = (EditText) findViewById(R.id.invoice_item_product_rebate_percent);
        EditText serialNumbersText = (EditText) findViewById(R.id.invoice_item_product_serialnumbers);
        EditText productDesc = (EditText) findViewById(R.id.invoice_item_product_desc);
        TableRow productPriceRow = (TableRow) findViewById(R.id.invoice_item_price_row);
        TableRow qtyRow = (TableRow) findViewById(R.id.invoice_item_qty_row);
        TableRow rebateRow = (TableRow) findViewById(R.id.invoice_item_rebate_row);
        TableRow rebatePercentRow = (TableRow) findViewById(R.id.invoice_item_rebate_pct_row);
        TableRow serialNumbersRow = (TableRow) findViewById(R.id.invoice_item_serial_numbers_row);
        TableRow productDescRow = (TableRow) findViewById(R.id.invoice_item_desc_row);
        final CheckBox addToInvoice  = (CheckBox) findViewById(R.id.add_to_invoice);
        final CheckBox convertToAsset  = (CheckBox) findViewById(R.id.convert_to_asset);
        ImageView imageView = (ImageView) findViewById(R.id.invoice_item_product_image);

        final Spinner unitSpinner = (Spinner) findViewById(R.id.invoice_item_unit_of_measure);
        final TableRow unitRow = (TableRow) findViewById(R.id.invoice_item_unit_of_measure_row);
        
        TableRow addToInvoiceRow = (TableRow) findViewById(R.id.add_to_invoice_row);
        TableRow convertToAssetRow = (TableRow) findViewById(R.id.convert_to_asset_row);
        // Numeric fields accept decimals and a sign.
        productPriceText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        productQtyText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        productRebateText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        rebatePercent.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        
        // A work order part is copied into a stand-alone product carrying its id, name,
        // categories, model and SKU. From here on currentProduct is non-null, so the product
        // checks below apply to parts too.
        if(currentWorkOrderPart!=null && currentProduct==null) {
        	currentProduct = new ParcelableProduct();
        	currentProduct.setProductId(currentWorkOrderPart.getProductId());
        	currentProduct.setName(currentWorkOrderPart.getName());
        	currentProduct.setCategoryName(currentWorkOrderPart.getCategoryName());
        	currentProduct.setSubCategoryName(currentWorkOrderPart.getSubCategoryName());
        	currentProduct.setModel(currentWorkOrderPart.getModel());
        	currentProduct.setSku(currentWorkOrderPart.getSku());
        }
        
        
        if (currentProduct != null) {

            nameView.setText(currentProduct.getName());
            productPriceText.setText(currentProduct.getPrice()+"");
            productPriceText.setEnabled(false);
            productPriceText.setVisibility(View.GONE);
            // The quantity always starts at 1 in this form, whatever was chosen before.
            productQtyText.setText("1");

            // Each detail line is added only when its field is non-null.
            StringBuilder sb = new StringBuilder();
            if(currentProduct.getModel()!=null) {
                sb.append(getResources().getString(R.string.prod_desc_model)+ currentProduct.getModel() +"\n");
            }
            if(currentProduct.getSku()!=null) {
                sb.append(getResources().getString(R.string.prod_desc_sku)+ currentProduct.getSku() +"\n");
            }
            if(currentProduct.getCategoryName()!=null) {
                sb.append(getResources().getString(R.string.prod_desc_category)+ currentProduct.getCategoryName() +"\n");
            }
            if(currentProduct.getSubCategoryName()!=null) {
                sb.append(getResources().getString(R.string.prod_desc_sub_category)+ currentProduct.getSubCategoryName() +"\n");
            }
            if(currentProduct.getDesc()!=null) {
                sb.append(getResources().getString(R.string.prod_desc_desc)+ currentProduct.getDesc()+"\n");
            }

            if(currentProduct.getImageUrl()!=null && currentProduct.getImageUrl().length()>0) {
        	    imageView.setVisibility(View.VISIBLE);
        	    // The image URL is built from the protocol, server address, image id and session
        	    // token. The image loads off the main thread, with the no_image drawable as
        	    // placeholder.
        	    String imageUrl =  mBoApp.getHttpProtocol() + serverIp +"/api/device/document/" + currentProduct.getImageUrl() + "/view.html?tokenId=" + mBoApp.getTokenId();
        	    drawableManager.fetchDrawableOnThread(imageUrl, imageView, getResources().getDrawable(R.drawable.no_image));
            } else {
        	    imageView.setVisibility(View.GONE);
            }

            detailsView.setText(sb.toString());
            productDesc.setText(""+currentProduct.getDesc());
            unitRow.setVisibility(View.GONE);
            productPriceRow.setVisibility(View.GONE);
            productDescRow.setVisibility(View.GONE);
            rebateRow.setVisibility(View.GONE);
            rebatePercentRow.setVisibility(View.GONE);

        } 
        
        boolean addConvertToAssetFlag = false;
        
               // Serial numbers and asset conversion are offered only for products that allow
               // conversion into an asset. Only then does the add handler read them.
               if(currentProduct != null && currentProduct.isCanConvertIntoAsset()) {
                   serialNumbersRow.setVisibility(View.VISIBLE);
                   convertToAssetRow.setVisibility(View.VISIBLE);
                   addConvertToAssetFlag  = true;
               } else {
                   serialNumbersRow.setVisibility(View.GONE);
                   convertToAssetRow.setVisibility(View.GONE);
               }
           
        ParcelableLoadEventItem tempLoadEventItem  = null;
        // The part conversion is chosen whenever a part is set, even though currentProduct now
        // also exists.
        if(currentWorkOrderPart!=null) {
        	tempLoadEventItem  = convertToLoadEventItem(currentWorkOrderPart,currentWorkOrderPart.getWorkOrderId());
        } else if(currentProduct!=null){
        	tempLoadEventItem  = convertToLoadEventItem(currentProduct);
        }
        
 	    final boolean manageInventory = mBoApp.isManageWorkOrderInventory();
        
        Button cancelAddProductButton = (Button) findViewById(R.id.add_product_l_cancel);
        Button addProductButton = (Button) findViewById(R.id.add_product_l_add);

        // The anonymous listener below needs final copies of these locals.
        final ParcelableLoadEventItem tempLoadEventItem2 =tempLoadEventItem;
        final EditText  productQtyText2= productQtyText;
        final EditText productRebateText2 = productRebateText;
        final EditText rebatePercent2 = rebatePercent;
        final EditText serialNumbersText2 = serialNumbersText;
        final boolean addConvertToAssetFlag2  = addConvertToAssetFlag;
        
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
			   if (tempLoadEventItem2 != null) {
				   // Reads currentProduct when the button is tapped. It must still be set, which
				   // holds until a successful add or a cancel clears it.
				   tempLoadEventItem2.setEntityId(currentProduct.getProductId());
	                   String productQtyString = productQtyText2.getText().toString();
                       double rebatePercentage = StringUtil.getDoubleValue(rebatePercent2.getText().toString(), 0d);
                       double rebate = StringUtil.getDoubleValue(productRebateText2.getText().toString(), 0d);

                       boolean hasError = false;
                       // An empty quantity is an error. A non-empty quantity that parses to 0,
                       // including unparsable text, is also an error.
                       if(productQtyString == null || productQtyString.trim().length() ==0){
                       	productQtyText2.setError(getResources().getString(R.string.invalid_qty_view));
                       	hasError = true;
                       } else {
                       double qty = StringUtil.getDoubleValue(productQtyText2.getText().toString(), 0);
                       if(qty == 0) {
                       	String errorText = getResources().getString(R.string.invalid_qty_zero);
                       	SpannableStringBuilder errorSpan = new SpannableStringBuilder(errorText);
                       	errorSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, errorText.length(), 0);
                       	productQtyText2.setError(errorSpan);
                       	hasError = true;
                       } else if(qty > 0 && currentProduct.getProductType() ==1 && manageInventory && qty > currentProduct.getQty()){
                       	String errorText = getResources().getString(R.string.invalid_qty_more);
                       	SpannableStringBuilder errorSpan = new SpannableStringBuilder(errorText);
                       	errorSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, errorText.length(), 0);
                       	productQtyText2.setError(errorSpan);
                       	hasError = true;
                       }
                       
                       // The quantity is stored even when an error was flagged. The item is only
                       // added once no error remains.
                       tempLoadEventItem2.setQty(StringUtil.getDoubleValue(productQtyText2.getText().toString(), 0));
                       
                       }
                   tempLoadEventItem2.setAddToInvoice(addToInvoice.isChecked());
                   
                   if(addConvertToAssetFlag2){
                       tempLoadEventItem2.setConvertToAsset(convertToAsset.isChecked());
                       String serialNumbersStr = serialNumbersText2.getText().toString();

                       tempLoadEventItem2.setSerialNumbers(serialNumbersStr); 
                       
                       // Ticking conversion to an asset requires at least one serial number.
                       if(convertToAsset.isChecked() && (serialNumbersStr ==null || serialNumbersStr.isEmpty())){
                       	String errorText = getResources().getString(R.string.need_serial_numbers_for_asset_conversion);
                       	SpannableStringBuilder errorSpan = new SpannableStringBuilder(errorText);
                       	errorSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, errorText.length(), 0);
                       	serialNumbersText2.setError(errorSpan);
                       	hasError = true;
                       } 
                       
                   }
                   
                   // On success the item replaces any equal chosen item, the current selection is
                   // cleared, and the list is redrawn.
                   if(!hasError){
                       if(loadEventItemSet.contains(tempLoadEventItem2)){
                     			loadEventItemSet.remove(tempLoadEventItem2);
                     		  Log.e("MobiDebug","addLoadEventItem removed  size " + loadEventItemSet.size());
                     	   }
           			   
                		  Log.e("MobiDebug","loadEventItemSize size " + loadEventItemSet.size());
                		  Log.e("MobiDebug","addLoadEventItem qty in  " + tempLoadEventItem2.getQty());
                		   loadEventItemSet.add(tempLoadEventItem2);
                		  Log.e("MobiDebug","loadEventItemSize size after " + loadEventItemSet.size());
	                       currentWorkOrderPart =null;
	                	   currentProduct =null;
	                       updateLoadItemList(false);
                   }
                   
               }

            }

        });

        // Cancel discards the form input and returns to the list without changing the chosen
        // items.
        cancelAddProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
			    Log.e("MobiDebug", "Back To Product Search");
                currentWorkOrderPart = null;
                currentProduct = null;
                updateLoadItemList(false);

            }

        });

    }
  



}
