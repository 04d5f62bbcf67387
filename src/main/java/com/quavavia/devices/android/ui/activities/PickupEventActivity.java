package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.List;
import java.util.Set;

/**
 * This <code>Activity</code> implementation is responsible for rendering the
 * pickup event list for the logged in user.
 *
 */
@SuppressWarnings("unchecked")
public class PickupEventActivity extends BaseActivity {

    // dialog for editing a delivery item
    private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;

    // dialog for selecting the qty when adding to the load items panel
    private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;

    // request code for scanning items
    private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;

    private static final int WORKORDER_LIST_DETAILS = 1942;

    // If using mobiform for getting the signature and capturing the event
    private static final int LOAD_EVENT_MOBIFORM = 1959;

    /**
     * Request code for the RFID reader; onActivityResult reads the "rfidTagList" extra for it.
     */
    private static final int SCAN_RFID = 1960;

    // the completed ParcelableLoadEvent
    private ParcelableLoadEvent loadEvent;

    // The customer id to be used for a new pickup
    private long customerId = 0;

    // The customer to be used for a new pickup
    private ParcelableCustomer customer;

    // The layout panel to display the items for pickup
    private LinearLayout loadItemLayout;

    // The scroll panel holding the search results
    private RelativeLayout searchResultScrollView;

    // The scroll panel holding the items for pickup
    private RelativeLayout loadItemListScrollView;

    // The list of recipients
    private List<ParcelableRecipient> recipientList;

    // The layout panel used to hold the search results
    private LinearLayout searchResultLayout;

    // The text field used to enter or scan a tag
    private EditText loadEventSearchText;

    // The search imageview
    private ImageView searchIcon;

    // The search text field
    private EditText searchText;

    // The imageview used to scan a new pickup item
    private ImageView scanDeliverIcon;

    // The imageview used to start a rapid scan
    private ImageView rapidScanIcon;

    // The imageview used to show the search result list
    private ImageView searchDeliverIcon;

    // The layout panel used to hold the delivery list
    private LinearLayout deliveryListLayout;

    // The text view used to describe the delivery list
    protected TextView deliveryHeaderText;

    // The button to send the load event
    private Button loadButton;

    // The button to close this screen
    private Button cancelButton;

    // The button to add items to a delivery list
    private Button doneButton;

    // Cancel button when in a list of search results
    private Button resultCancelButton;

    // The layout panel with the pickup search fields
    private LinearLayout pickupSearchLayout;

    // If changing delivery item statuses this is the current work order
    private ParcelableWorkOrder workOrder;

    // If changing delivery item statuses this is the current work order
    private ParcelableWorkOrder currentWorkOrder;

    // If changing delivery item statuses this is the current delivery item
    private ParcelableDeliveryItem currentDeliveryItem;

    // If changing delivery item statuses this is the current work order part
    private ParcelableWorkOrderPart currentWorkOrderPart;

    // If changing delivery item statuses this is the current asset
    private ParcelableInstalledProduct currentAsset;

    // If changing delivery item statuses this is the current load event item
    private ParcelableLoadEventItem currentLoadEventItem;

    // The checkbox to select all serial numbers for a part to be checked in
    private CheckBox allSerialNmbersChecked;

    // The list of check boxes to be used to track the serial numbers for a
    // part previously added to the list of items to be checked
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();

    // The list of selected serial numbers for checking in parts
    private Set<String> selectedSerialNumbers = new HashSet<String>();

    // If a scan should be started after the list is shown
    private boolean scanMode = false;

    private boolean assetFlag = true;

    private boolean partsFlag = true;

    private boolean deliveryItemsFlag = true;

    private boolean workOrderItemsFlag = true;

    // The title of the workOrders panel
    private String workOrdersTitle;

    // the search parameters to find workOrders
    protected ParcelableWorkOrderSearch search = null;

    // The associated context menu control
    private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

    // The assigned date for the current shipping line item
    private EditText assignedDateText;

    // The current list of work orders
    List<ParcelableWorkOrder> workOrders = null;

    // The current date
    private long currentDate = System.currentTimeMillis();

    // The standard date format for all screens
    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

    // The search work order dialog
    private Dialog workOrderSearchDialog = null;

    // The list adapter
    private ListAdapter adapter = null;

    // The layout panel with the search fields
    private LinearLayout searchLayout = null;

    int dYear;

    int dMonth;

    int dDay;

    // dialog for searching work orders
    private static final int SEARCH_WORKORDER_DIALOG_ID = 2;

    // date dialog for choosing the Assigned Date
    static final int DATE_DIALOG_ID = 3;

    // 24 hours in milliseconds
    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;

    // If displaying the actiontab on the the screen footer
    private ParcelableActionItem actionItem = null;

    /**
     * This is filled with the delivery event id and returned to the caller after a successful
     * send.
     */
    private ParcelableActionItemResult actionItemResult = null;

    // The user performing the load event
    private long loadEventUserId = 0;

    // The content of the last scan
    private String scanContent;

    /**
     * The items chosen for pickup. Adding an item equal to one already present keeps a single
     * entry; equality is decided by ParcelableLoadEventItem.
     */
    private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();

    // The initial asset if pickup was during workflow
    private ParcelableInstalledProduct initialAsset;

    // The default list of assets for selection
    private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();

    // The default list of products for selection
    private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();

    // The list of assets found by a search
    private List<ParcelableInstalledProduct> searchResultList = new ArrayList<ParcelableInstalledProduct>();

    // The items selected in the search result list
    private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();

    // If displaying the search result list
    private boolean inSearchListPanel = false;

    // The entity action update to return to the caller
    private ParcelableEntityActionUpdate entityActionUpdate = null;

    /**
     * Non-zero when started from an entity action. Together with entityActionMobiFormId it decides
     * whether a form is filled before sending and what result is returned.
     */
    private long entityActionId = 0;

    private long entityActionMobiFormId = 0;

    // The local list of tags that have not been found during a scan
    // operation
    protected Set<String> tagListNotFound = new HashSet<String>();

    /**
     * Used to detect if an initial load of assets should be shown in the list
     * to be loaded.
     */
    private int deliverAssetInitializationTypeId = 0;

    /**
     * The default list of assets for selection
     */
    private List<ParcelableInstalledProduct> defaultAssetList = new ArrayList<ParcelableInstalledProduct>();

    /**
     * If scans are collected and searched together
     */
    private boolean rapidScan = false;

    private ImageView scanIcon;

    // The local list of tags that have not been found during a scan
    // operation
    protected Set<String> tagsNotFoundLocally = new HashSet<String>();

    /**
     * Shown only while tagListNotFound is non-empty.
     */
    private LinearLayout tagNotFoundLayout;

    /**
     * Underlined text listing the tags not found; tapping it opens showTagsNotFoundDialog.
     */
    private TextView tagsNotFoundText;

    /**
     * Render the work order list
     */
    @Override
    public void createUI() {
        layoutId = R.layout.pickup_event;

        // Get the application instance
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

        // Initialize the workOrders title
        workOrdersTitle = this.getResources().getString(
                R.string.pickup_event_list_title);

        // Get the passed-in values from the bundle
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("actionItem")) {
                // actionItemResult is read only when an actionItem was passed.
                actionItem = (ParcelableActionItem) extras
                        .getParcelable("actionItem");
                actionItemResult = (ParcelableActionItemResult) extras
                        .getParcelable("actionItemResult");
            }

            if (extras.containsKey("entityActionId")) {
                entityActionId = extras.getLong("entityActionId");
            }

            if (extras.containsKey("entityActionMobiFormId")) {
                entityActionMobiFormId = extras.getLong("entityActionMobiFormId");
            }

            if (extras.containsKey("entityActionUpdate")) {
                entityActionUpdate = (ParcelableEntityActionUpdate) extras
                        .getParcelable("entityActionUpdate");
            }

            if (extras.containsKey("loadEventUserId")) {
                loadEventUserId = extras.getLong("loadEventUserId");
            }

            if (extras.containsKey("customerId")) {
                customerId = extras.getLong("customerId");
            }

            if (extras.containsKey("customer")) {
                customer = (ParcelableCustomer) extras
                        .getParcelable("customer");
            }

            if (extras.containsKey("workOrder")) {
                workOrder = (ParcelableWorkOrder) extras
                        .getParcelable("workOrder");
            }

            if (extras.containsKey("asset")) {
                initialAsset = (ParcelableInstalledProduct) extras
                        .getParcelable("asset");
            }

        }

        // Display this activity's title
        title = workOrdersTitle;
        setContentView(layoutId);

        loadEvent = new ParcelableLoadEvent();

        searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);
        loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);
        loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);

        searchIcon = (ImageView) findViewById(R.id.search_product);
        searchText = (EditText) findViewById(R.id.search_product_string);
        scanDeliverIcon = (ImageView) findViewById(R.id.pickup_scan_product);
        searchDeliverIcon = (ImageView) findViewById(R.id.pickup_search_product);
        deliveryHeaderText = (TextView) findViewById(R.id.pickup_event_list_header);

        loadButton = (Button) findViewById(R.id.button_load);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        doneButton = (Button) findViewById(R.id.button_result_add);
        resultCancelButton = (Button) findViewById(R.id.button_result_cancel);
        searchLayout = (LinearLayout) findViewById(R.id.search_scan_layout);
        pickupSearchLayout = (LinearLayout) findViewById(R.id.pickup_search_layout);
        tagsNotFoundText = (TextView) findViewById(R.id.tags_not_found);
        tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);

        // the search field is only shown for certain clients
        rapidScanIcon = (ImageView) findViewById(R.id.load_rapid_scan_product);
        loadEventSearchText = (EditText) findViewById(R.id.pickup_event_search_text);
        // Only these two client ids get the typed/scanned search field. All other clients see the
        // header text instead.
        if (application.getClientId() == 9689l
                || application.getClientId() == 1l) {
            loadEventSearchText.setVisibility(View.VISIBLE);
            deliveryHeaderText.setVisibility(View.GONE);
            loadEventSearchText.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    String scanString = loadEventSearchText.getText()
                            .toString();
                    // This runs on every edit, including the setText("") calls below, which the
                    // length check then ignores. A lookup starts only after more than four
                    // non-blank characters: "ABCD" waits, "ABCDE" searches.
                    if (scanString != null && scanString.trim().length() > 4) {
                        boolean complete = scanString.endsWith("\n");
                        scanString = scanString.trim();
                        // The default asset list is checked first; the server is queried only when
                        // nothing matched locally, and only for a complete tag, one ended by the
                        // line end (Enter) that the scanner or the user types after it.
                        if (!scanLoadItem(scanString)) {
                            // try and query for the product
                            if (complete) {
                                scanContent = scanString;
                                scanEquipmentList(scanContent);
                            }

                        } else {
                            // clear the field and show the updated load list
                            loadEventSearchText.setText("");
                            updateLoadItemList(false);
                        }
                    }

                }

                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                }
            });
        } else {
            loadEventSearchText.setVisibility(View.GONE);
            deliveryHeaderText.setVisibility(View.VISIBLE);
        }

        if (actionItem != null) {
            // Defaults to 0 when the action item does not have this option.
            deliverAssetInitializationTypeId = actionItem
                    .getIntOption("DeliverAssetInitializationType", 0);

            Log.e("MobiDebug", "DeliverAssetInitializationType: "
                    + deliverAssetInitializationTypeId);

        }
        useNaturalOrientation = true;

        // Type 1 with a work order that has assets fills the default list from those assets whose
        // status type id is 2, without a server query. Every other case queries the customer's
        // installed products.
        if (deliverAssetInitializationTypeId > 0) {
            if (deliverAssetInitializationTypeId == 1) {
                if (workOrder != null && workOrder.getAssetList() != null
                        && workOrder.getAssetList().size() > 0) {
                    defaultAssetList.clear();
                    for (ParcelableInstalledProduct asset : workOrder
                            .getAssetList()) {
                        if (asset.getWorkOrderAssetStatusTypeId() == 2) {
                            defaultAssetList.add(asset);
                        }
                    }
                    updateLoadItemList(false);
                } else {
                    searchEquipmentList();
                }

            } else {
                searchEquipmentList();
            }
        } else {
            searchEquipmentList();
        }

        // If passed in a pickup in the workflow create the asset as
        // loadeventitem
        if (initialAsset != null) {
            ParcelableLoadEventItem loadEventItem = this.convertToLoadEventItem(
                    initialAsset, 0l);
            loadEventItemSet.add(loadEventItem);
        }

        // Update the page from the queryResult.
        updateFields(queryResult);
        useNaturalOrientation = true;
    }

    /**
     * Queries the installed products of the customer
     */
    private void searchEquipmentList() {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS);

        ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
        // customerId is 0 when no extra supplied one; it is sent both in the search object and as
        // its own attribute.
        search.setCustomerId(customerId);
        queryRequest.addAttribute("searchEquipment", search);
        queryRequest.addAttribute("customerId", customerId);
        task.execute(queryRequest);
    }

    /**
     * Do a search by the scanned contents of the editText
     *
     * @param desc
     *            The search value to find the equipment.
     */
    private void scanEquipmentList(String desc) {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST);

        ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
        search.setDesc(desc);
        queryRequest.addAttribute("searchEquipment", search);
        task.execute(queryRequest);
    }

    private void scanMultipleTagsFromServer(Set<String> scannedTagList) {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST);

        StringBuilder tagServerSearchString = new StringBuilder();
        for (String scanTag : scannedTagList) {
            // Each tag gets a trailing ';', so {A, B} becomes "A;B;"; the order follows the set's
            // iteration order.
            tagServerSearchString.append(scanTag).append(";");
        }
        ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
        search.setDesc(tagServerSearchString.toString());
        queryRequest.addAttribute("searchEquipment", search);
        task.execute(queryRequest);
    }

    /**
     * Do a search by the keyword value
     *
     * @param desc
     *            The search value to find the equipment.
     */
    private void searchEquipmentList(String desc) {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);

        ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
        search.setDesc(desc);
        queryRequest.addAttribute("searchEquipment", search);
        task.execute(queryRequest);
    }

    private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT);

        queryRequest.addAttribute("loadEvent", loadEvent);
        task.execute(queryRequest);
    }

    private void
            sendLoadEvent(ParcelableLoadEvent loadEvent) {

        // Get the application instance
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

        Log.e("MobiDebug", " app loadEventMobiformId "
                + application.getLoadEventMobiformId());

        // If a mobiform is configured, fill it in before sending the event
        if (actionItem != null && actionItem.getEntityId() > 0) {
            // The event is kept in the field before the form opens, because onActivityResult
            // attaches the filled form id to this field and sends it from there. The actionItem
            // form is used in preference to the entity action form.
            this.loadEvent = loadEvent;
            Intent i = new Intent(this, FormEditActivity.class);
            i.putExtra("formId", actionItem.getEntityId());
            i.putExtra("loadEventFormFlag", true);
            startActivityForResult(i, LOAD_EVENT_MOBIFORM);
        } else if (entityActionId > 0 && entityActionMobiFormId > 0) {
            this.loadEvent = loadEvent;
            Intent i = new Intent(this, FormEditActivity.class);
            i.putExtra("formId", entityActionMobiFormId);
            i.putExtra("loadEventFormFlag", true);

            startActivityForResult(i, LOAD_EVENT_MOBIFORM);
        } else {
            querySendDeliveryEvent(loadEvent);
        }
    }

    /**
     * Update the UI fields from the query.
     *
     * @param queryResult
     *            The query results.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

        // If this is a the work order list - then update the list of orders
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
            this.queryResult = queryResult;
            workOrders = ((ListQueryResultsDTO<ParcelableWorkOrder>) queryResult)
                    .getList();
            update(false);
        }

        // If this is the customer's installed products - then update the load list
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS) {
            // The result replaces the whole default list and may be null; later code checks for
            // null before use.
            this.queryResult = queryResult;
            // Get the installed products and present in the list
            defaultAssetList = ((ListQueryResultsDTO<ParcelableInstalledProduct>) queryResult)
                    .getList();
            updateLoadItemList(false);

        }

        // If this is a search result - then show the search result list
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
            this.queryResult = queryResult;
            // Update the search result list
            searchResultList = ((ListQueryResultsDTO<ParcelableInstalledProduct>) queryResult)
                    .getList();
            updateSearchResultList();

        }

        // If a delivery item pickup status was updated - then update the load list
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
            this.queryResult = queryResult;
            updateLoadItemList(scanMode);
        }

        // If this is a scan result - then add the found asset
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_EQUIPMENT_LIST) {
            this.queryResult = queryResult;
            List<ParcelableInstalledProduct> searchItems = ((ListQueryResultsDTO<ParcelableInstalledProduct>) queryResult)
                    .getList();
            // If nothing found reset the search criteria
            if (searchItems != null && searchItems.size() > 0) {
                // Exactly one match is added straight to the load list. Several matches go to the
                // search panel so the user can pick.
                if (searchItems.size() == 1) {
                    // Add the found asset as a load event item
                    ParcelableLoadEventItem loadEventItem = this
                            .convertToLoadEventItem(searchItems.get(0), 0l);
                    loadEventItemSet.add(loadEventItem);
                    // kept so updateLoadItemList can find and draw the asset by id
                    freeLoadAssetList.add(searchItems.get(0));
                    loadEventSearchText.setText("");
                    updateLoadItemList(false);
                } else {
                    searchResultList = searchItems;

                    updateSearchResultList();
                    loadEventSearchText.setText("");
                    Toast.makeText(
                            this,
                            this.getResources().getString(
                                    R.string.more_than_one_item_found_for_scan),
                            Toast.LENGTH_LONG).show();

                }
            } else {
                // scanContent holds the exact text sent by scanEquipmentList, so the reported tag
                // is the one that was searched.
                tagListNotFound.add(scanContent);
                loadEventSearchText.setText("");
                updateLoadItemList(false);
            }

        }

        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST) {
            // tagListNotFound is rebuilt from scratch here. A tag cached in tagsNotFoundLocally
            // stays "not found" only if no returned item carries it as its scan code. For example,
            // local misses {A, B} plus a returned item with scan code A gives tagListNotFound =
            // {B}.
            this.queryResult = queryResult;
            // repopulate with what was found for display
            tagListNotFound.clear();
            List<ParcelableInstalledProduct> searchItems = ((ListQueryResultsDTO<ParcelableInstalledProduct>) queryResult)
                    .getList();
            ParcelableLoadEventItem loadEventItem;
            Set<String> foundList = new HashSet<String>();
            if (searchItems != null && searchItems.size() > 0) {
                for (ParcelableInstalledProduct scanProduct : searchItems) {
                    Log.d("MobiDebug", "tagListNotFound adding "
                            + scanProduct);
                    // Add the found asset as a load event item
                    loadEventItem = this.convertToLoadEventItem(scanProduct, 0l);
                    // Items without a scan code are still added to the load list; they just cannot
                    // clear a cached miss.
                    if (loadEventItem.getScanCode() != null) {
                        if (tagsNotFoundLocally.contains(loadEventItem
                                .getScanCode())) {
                            foundList.add(loadEventItem.getScanCode());
                        }
                    }
                    loadEventItemSet.add(loadEventItem);
                    freeLoadAssetList.add(scanProduct);
                }

            }

            // Sync the the value in the server with local list
            for (String scannedItem : tagsNotFoundLocally) {
                if (!foundList.contains(scannedItem)) {
                    tagListNotFound.add(scannedItem);
                    Log.d("MobiDebug", "tagListNotFound adding "
                            + scannedItem);
                }
            }
            updateLoadItemList(false);

        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
            // Only the search criteria are replaced; the screen is not redrawn and queryResult is
            // not stored.
            search = ((ObjectQueryResultsDTO<ParcelableWorkOrderSearch>) queryResult)
                    .getObj();
        }

        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_DELIVERY_EVENT) {
            ObjectQueryResultsDTO<ParcelableLoadEvent> res = (ObjectQueryResultsDTO<ParcelableLoadEvent>) queryResult;

            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                Toast.makeText(
                        this,
                        this.getResources().getString(
                                R.string.successful_load_event_message),
                        Toast.LENGTH_LONG).show();
                // Return the action item result to the caller
                if (actionItem != null) {
                    Intent intent = new Intent();
                    // The same Intent object is registered, so extras put on it afterwards are
                    // part of the result delivered on finish().
                    this.setResult(Activity.RESULT_OK, intent);
                    intent.putExtra("actionItem", actionItem);
                    if (actionItemResult != null) {
                        // Get the loadEvent from the results
                        ParcelableLoadEvent loadEvent = res.getObj();
                        // Only a returned event with a positive id fills actionItemResult.
                        // Otherwise the caller gets the action item without a result extra.
                        if (loadEvent != null
                                && loadEvent.getLoadEventId() > 0) {
                            // set the entityTypeid and entityid if an delivery
                            // event
                            actionItemResult
                                    .setEntityTypeId(MobiWorkEntityType.ASSET_DELIVERY_EVENT
                                            .getId());
                            actionItemResult.setEntityId(loadEvent
                                    .getLoadEventId());
                            actionItemResult.setTimestamp(System
                                    .currentTimeMillis());
                            actionItem.setActionItemStatusId(3);
                            intent.putExtra("actionItemResult", actionItemResult);
                        }

                    }
                }

                // If in an entity action
                else if (entityActionId > 0) {
                    Intent intent = new Intent();
                    this.setResult(Activity.RESULT_OK, intent);
                    intent.putExtra("entityActionId", entityActionId);
                    if (entityActionUpdate != null) {
                        // Get the loadEvent from the results
                        ParcelableLoadEvent loadEvent = res.getObj();
                        if (loadEvent != null
                                && loadEvent.getLoadEventId() > 0) {
                            // set the entityTypeid and entityid if an delivery
                            // event
                            entityActionUpdate.setFilledFormId(loadEvent
                                    .getFilledFormId());
                            entityActionUpdate
                                    .setEntityTypeId(MobiWorkEntityType.ASSET_DELIVERY_EVENT
                                            .getId());
                            entityActionUpdate.setEntityId(loadEvent
                                    .getLoadEventId());
                            intent.putExtra("entityActionUpdate",
                                    entityActionUpdate);
                        }
                    }
                }

                // The screen closes on any successful send. On failure it stays open so the user
                // can retry.
                finish();
            } else {
                Toast.makeText(
                        this,
                        this.getResources().getString(
                                R.string.failed_load_event_message),
                        Toast.LENGTH_LONG).show();
            }
        }

        // Otherwise refresh the screen
        else {
            // Query types not handled above, such as the recipient list, just redraw the screen.
            update(scanMode);
        }

        // The menu is rebuilt after every query result. Only slot 0 is filled here; the other six
        // stay null.
        actionMenuItems = new ActionMenuItem[7];
        actionMenuItems[0] = new ActionMenuItem(this.getDrawableId(
                "nav_rfid_over", R.drawable.nav_rfid_over),
                PrivateLabelConstantsBO.RFID.getName(),
                R.string.icon_text_rfid_scan, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goToRfidReader(SCAN_RFID);
                    }
                });

        createActionMenu();

    }

    /**
     * Set the icon handlers and show the load item list
     *
     * @param inSearchListPanel
     *            If a scan should be started after the list is shown.
     */
    public void update(boolean inSearchListPanel) {
        // Add event for the searching the equipment list
        searchIcon.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                String desc = searchText.getText().toString();
                searchEquipmentList(desc);
            }
        });

        // Listeners are reattached on every call; each setOnClickListener replaces the previous
        // listener.
        rapidScanIcon.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The accumulated scan string restarts empty at the start of each rapid scan.
                rapidScan = true;
                scanContent = "";
                scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        });

        scanDeliverIcon.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                rapidScan = false;
                scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        });

        searchDeliverIcon.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                updateSearchResultList();
            }
        });

        // Show the load items in a scrolling panel
        updateLoadItemList(inSearchListPanel);
    }

    /**
     * Show the search result list and hide the other items
     *
     */
    public void updateSearchResultList() {
        loadItemListScrollView.setVisibility(View.GONE);
        searchResultScrollView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        pickupSearchLayout.setVisibility(View.GONE);
        inSearchListPanel = true;
        updateTitle(this.getResources().getString(
                R.string.select_assets_for_pickup));

        // add the selected search results to the load items
        doneButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (searchLoadItemList != null && !searchLoadItemList.isEmpty()) {
                    ParcelableLoadEventItem loadEventItem;
                    for (ParcelableLoadEventItem searchLoadItem : searchLoadItemList) {
                        loadEventItem = new ParcelableLoadEventItem();
                        loadEventItem.setEntityId(searchLoadItem.getEntityId());
                        loadEventItem.setEntityId(searchLoadItem
                                .getEntityTypeId());
                        loadEventItem.setQty(searchLoadItem.getQty());
                        loadEventItem.setSerialNumbers(searchLoadItem
                                .getSerialNumbers());
                        loadEventItemSet.add(searchLoadItem);
                    }
                    // The selection is cleared after use so the next search starts with nothing
                    // ticked.
                    searchLoadItemList.clear();
                    updateLoadItemList(false);
                } else {
                    Toast.makeText(
                            PickupEventActivity.this,
                            PickupEventActivity.this.getResources().getString(
                                    R.string.no_items_found_to_add),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        resultCancelButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Cancel discards the selection and returns to the load list without adding
                // anything.
                searchLoadItemList.clear();
                updateLoadItemList(false);
            }
        });

        // The whole result panel is rebuilt on every toggle, so the checked states always come
        // from searchLoadItemList.
        searchResultLayout.removeAllViews();
        if (searchResultList != null) {
            Log.e("MobiDebug", "SearchResultList size "
                    + searchResultList.size());
            int index = 0;

            for (final ParcelableInstalledProduct asset : searchResultList) {
                final ParcelableLoadEventItem loadEventItemAsset = convertToLoadEventItem(
                        asset, 0l);
                Log.e("MobiDebug", "Creating search result asset view "
                        + asset.getName());
                // A fresh item is built on each redraw, so "checked" matches an earlier selection
                // only through ParcelableLoadEventItem's equals and hashCode.
                boolean checked = searchLoadItemList
                        .contains(loadEventItemAsset);

                OnClickListener addEvent = new OnClickListener() {

                    public void onClick(View v) {
                        if (!searchLoadItemList.contains(loadEventItemAsset)) {
                            searchLoadItemList.add(loadEventItemAsset);
                            // The asset is kept here so updateLoadItemList can find it by id once
                            // the selection is added to the load list.
                            freeLoadAssetList.add(asset);
                        } else {
                            searchLoadItemList.remove(loadEventItemAsset);
                        }
                        updateSearchResultList();
                    }
                };

                LoadItemViewUtil.createAssetView(asset, searchResultLayout,
                        PickupEventActivity.this, addEvent, addEvent, checked,
                        index, true);
                index++;
            }

            if (scanMode) {
                scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        }
    }

    /**
     * Load the list of items selected for the pickup
     *
     * @param scanMode
     *            If a scan should be started after the list is shown.
     */
    public void updateLoadItemList(boolean scanMode) {
        loadItemListScrollView.setVisibility(View.VISIBLE);
        searchResultScrollView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        pickupSearchLayout.setVisibility(View.VISIBLE);
        inSearchListPanel = false;

        OnClickListener loadEvent = new OnClickListener() {

            public void onClick(View v) {
                // With no items selected only a toast is shown and nothing is sent.
                if (loadEventItemSet != null && !loadEventItemSet.isEmpty()) {
                    // A new event is built on each press. The field loadEvent is set only in
                    // sendLoadEvent when a form has to be filled first.
                    ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
                    loadEvent.setLoadEventDate(System.currentTimeMillis());
                    // Supporting delivery now
                    loadEvent.setLoadEventTypeId(2);
                    // The logged in user
                    loadEvent.setLoadEventUserId(loadEventUserId);
                    // Set the loadEventItemSet on the load event
                    loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
                    // customerId is 0 when no customer id was passed in.
                    loadEvent.setCustomerId(customerId);
                    if (workOrder != null) {
                        loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
                    }
                    // Set the actionItemId if displaying this action item
                    // footer
                    if (actionItem != null) {
                        loadEvent.setActionItemId(actionItem
                                .getTypeActionItemId());
                    }

                    sendLoadEvent(loadEvent);
                } else {
                    Toast.makeText(
                            PickupEventActivity.this,
                            PickupEventActivity.this.getResources().getString(
                                    R.string.no_load_items_found),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

        loadButton.setOnClickListener(loadEvent);

        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Log.e("MobiDebug",
                " In updateLoadItemList showing work order items ");
        loadItemLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (tagListNotFound != null && !tagListNotFound.isEmpty()) {
            tagNotFoundLayout.setVisibility(View.VISIBLE);
            StringBuilder content = new StringBuilder();
            for (String tagString : tagListNotFound) {
                content.append(tagString + " ");

            }
            // The shown text is passed through shortenString with a limit of 40; the full list is
            // shown in the dialog.
            String newContent = StringUtil.shortenString(content.toString(), 40);
            SpannableString ss = new SpannableString(newContent);
            Log.e("MobiDebug", " tagsNotFound content " + newContent);
            // The whole text is underlined so it reads as a link; a tap opens the not-found
            // dialog.
            ss.setSpan(new UnderlineSpan(), 0, newContent.length(), 0);
            tagsNotFoundText.setText(ss);
            tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
            tagsNotFoundText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showTagsNotFoundDialog();
                }
            });
        } else {
            tagNotFoundLayout.setVisibility(View.GONE);
        }

        int index = 0;
        boolean checked = false;
        // The default assets are shown separately below
        Set<Long> defaultAssetNotNeeded = new HashSet<Long>();
        if (defaultAssetList != null && defaultAssetList.size() > 0) {
            for (ParcelableInstalledProduct asset : defaultAssetList) {
                defaultAssetNotNeeded.add(asset.getInstalledProductId());
            }
        }

        if (loadEventItemSet != null) {
            // The count includes items skipped below because they belong to the default list, and
            // items whose asset could not be found.
            int assignedCount = loadEventItemSet.size();
            deliveryHeaderText.setText(this.getResources().getString(
                    R.string.assets_selected)
                    + " " + assignedCount);
            ParcelableInstalledProduct asset;
            for (final ParcelableLoadEventItem loadEventItem : loadEventItemSet) {
                // find the asset in either the default or free load list
                asset = null;
                // The asset is looked up in this order: the item's own asset, then
                // defaultAssetList by id, then freeLoadAssetList by id.
                if (loadEventItem.getAsset() != null) {
                    asset = loadEventItem.getAsset();
                }
                // Keep looping until asset has been found
                if (asset == null && defaultAssetList != null) {
                    for (ParcelableInstalledProduct defaultAsset : defaultAssetList) {
                        if (defaultAsset.getInstalledProductId() == loadEventItem
                                .getEntityId()) {
                            asset = defaultAsset;
                            break;
                        }

                    }
                }

                if (asset == null && freeLoadAssetList != null) {
                    for (ParcelableInstalledProduct freeAsset : freeLoadAssetList) {
                        if (freeAsset.getInstalledProductId() == loadEventItem
                                .getEntityId()) {
                            asset = freeAsset;
                            break;
                        }

                    }
                }
                // there is an assetId or an instance of asset to display
                if (asset != null) {
                    // Items whose asset is in the default list are skipped here, since the default
                    // section below draws them with their checked state.
                    if (defaultAssetNotNeeded.contains(asset
                            .getInstalledProductId())) {
                        continue;
                    }
                    checked = loadEventItemSet.contains(loadEventItem) ? true
                            : false;

                    // Removal happens later on tap, not during this iteration over the set, and
                    // the list is then redrawn.
                    OnClickListener clickEvent = new OnClickListener() {

                        public void onClick(View v) {
                            loadEventItemSet.remove(loadEventItem);
                            updateLoadItemList(false);
                        }
                    };

                    Log.e("MobiDebug",
                            "asset found for loadItem "
                                    + loadEventItem.getEntityId());
                    // Load item as a freeLoadAsset
                    LoadItemViewUtil.createAssetView(asset, loadItemLayout,
                            PickupEventActivity.this, clickEvent, clickEvent,
                            true, index, false);
                    index++;
                } else {
                    Log.e("MobiDebug",
                            "asset not found for loadItem "
                                    + loadEventItem.getEntityId());
                }
            }
        }

        // Show the default assets for selection
        if (defaultAssetList != null && defaultAssetList.size() > 0) {
            for (ParcelableInstalledProduct asset : defaultAssetList) {
                if (asset != null) {

                    final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(
                            asset, 0l);
                    // "checked" relies on ParcelableLoadEventItem equality, since a new item is
                    // built for each default asset.
                    checked = loadEventItemSet.contains(loadEventItem) ? true
                            : false;
                    // Tapping a checked default asset again deselects it.
                    OnClickListener loadEventItemClick = new OnClickListener() {

                        public void onClick(View v) {
                            if (!loadEventItemSet.remove(loadEventItem)) {
                                loadEventItemSet.add(loadEventItem);
                            }
                            updateLoadItemList(false);
                        }
                    };

                    LoadItemViewUtil.createAssetView(asset, loadItemLayout,
                            PickupEventActivity.this, loadEventItemClick,
                            loadEventItemClick, checked, index, false);
                    index++;

                }
            }
        }

        // If in scan mode initiate an active scan
        if (scanMode) {
            // Reopens the scanner after the list is drawn so consecutive scans need no extra tap.
            scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
        }

    }

    /**
     * Convert an asset to a load event item
     *
     * @param asset
     *            The asset
     *
     * @param workOrderId
     *            The associated work order id
     *
     */
    private ParcelableLoadEventItem convertToLoadEventItem(
            ParcelableInstalledProduct asset, long workOrderId) {
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(asset.getInstalledProductId());
        loadEventItem.setWorkOrderId(workOrderId);
        loadEventItem.setEntityTypeId(MobiWorkEntityType.ASSET.getId());
        // If has a barcodeTag use it
        if (asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()) {
            loadEventItem.setScanId(asset.getBarcodeTag());
            loadEventItem.setSerialNumbers(asset.getBarcodeTag());
        }
        // Otherwise use the serialNumber field if present
        else if (asset.getSerialNumber() != null
                && !asset.getSerialNumber().isEmpty()) {
            loadEventItem.setScanId(asset.getSerialNumber());
            loadEventItem.setSerialNumbers(asset.getSerialNumber());
        }

        loadEventItem.setQty(1.0d);
        return loadEventItem;
    }

    /**
     * Convert delivery item to a load event item
     *
     * @param deliveryItem
     *            The delivery item
     *
     * @param workOrderId
     *            The associated work order id
     *
     */
    private ParcelableLoadEventItem convertToLoadEventItem(
            ParcelableDeliveryItem deliveryItem, long workOrderId) {
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(deliveryItem.getDeliveryItemId());
        loadEventItem.setWorkOrderId(workOrderId);
        loadEventItem.setEntityTypeId(MobiWorkEntityType.DELIVERY_ITEM.getId());
        loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
        loadEventItem.setQty(1.0d);
        return loadEventItem;
    }

    /**
     * Convert a work order part to a load event item
     *
     * @param part
     *            The work order part
     *
     * @param workOrderId
     *            The associated work order id
     *
     */
    private ParcelableLoadEventItem convertToLoadEventItem(
            ParcelableWorkOrderPart part, long workOrderId) {
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(part.getProductId());
        loadEventItem.setWorkOrderId(workOrderId);
        loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
        loadEventItem.setQty(1.0d);
        return loadEventItem;
    }

    /**
     * Convert a product to a load event item
     *
     * @param product
     *            The product item
     *
     */
    private ParcelableLoadEventItem convertToLoadEventItem(
            ParcelableProduct product) {
        // Unlike the other conversions, no quantity or work order id is set here.
        ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
        loadEventItem.setEntityId(product.getProductId());
        loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
        return loadEventItem;
    }

    /**
     * Initiate queries to get the needed lists
     */
    private void getUserList() {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_RECIPIENTS);
        task.execute(queryRequest);
    }

    /**
     * Initiate queries to update the pickup status of the delivery item
     *
     * @param deliveryItem
     *            The delivery item to update.
     *
     * @param wo
     *            The currently selected work order.
     */
    protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem,
            ParcelableWorkOrder wo) {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
        queryRequest.addAttribute("workOrder", wo);
        queryRequest.addAttribute("deliveryItem", deliveryItem);
        // Perform an asynchronous task to save the delivery item status
        // without a progress dialog.
        BaseAsyncTask task = new BaseAsyncTask(this);
        // This runs without a progress dialog. Its result redraws the load list using the current
        // scanMode.
        task.setShowProgressDialog(false);
        task.execute(queryRequest);
    }

    /**
     * Remove the edit delivery item dialog from the scene
     */
    public void removeEditDeliveryItemDialog() {
        // removeDialog discards the dialog, so it is recreated the next time it is shown.
        removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
    }

    /**
     * Remove the product quantity dialog from the scene
     */
    public void removeLoadItemDialog() {
        removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
    }

    /**
     * Add a header row with a label
     *
     * @param label
     *            The header text
     */
    private void addHeaderRow(String label, TableLayout table, Context context) {
        // Create a Table Row.
        TableRow rowEditText = new TableRow(context);
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // Set the left, top, right and bottom margins for the row.
        tableRowParams.setMargins(2, 2, 10, 2);
        // Set the table row layout parameters.
        rowEditText.setLayoutParams(tableRowParams);
        // Create a Label.
        TextView labels = new TextView(context);
        labels.setLayoutParams(new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 1f));
        labels.setText(label);
        labels.setTextAppearance(context, R.style.propertyHeaderAppearance);
        rowEditText.addView(labels);
        // Add the TableRow to the TableLayout.
        table.addView(rowEditText);
    }

    /**
     * Add a row with a select-all checkbox and label
     *
     * @param label
     *            The label text
     */
    private void addSelectAllRow(String label, TableLayout table,
            Context context) {
        // Create a Table Row.
        TableRow rowEditText = new TableRow(context);
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // Set the left, top, right and bottom margins for the row.
        tableRowParams.setMargins(2, 2, 10, 2);
        // Set the table row layout parameters.
        rowEditText.setLayoutParams(tableRowParams);
        // Create a checkBox that will be the field's value.
        final CheckBox checkBox = new CheckBox(context);
        // The 0.2/0.8 weights split the row between the checkbox and its label.
        checkBox.setLayoutParams(new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
        rowEditText.addView(checkBox);

        // Each new select-all row replaces the previously stored checkbox.
        allSerialNmbersChecked = checkBox;
        // Create a label field.
        TextView labels = new TextView(context);
        labels.setLayoutParams(new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
        labels.setText(label);
        rowEditText.addView(labels);
        // Add the TableRow to the TableLayout.
        table.addView(rowEditText);
    }

    /**
     * Add a row with a checkbox and label for a serial number
     *
     * @param serialNumber
     *            The serial number
     */
    private void addSerialNumberCheckRow(final String serialNumber,
            TableLayout table, Context context, String serialNumbersSelected) {
        // Create a Table Row.
        TableRow rowEditText = new TableRow(context);
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // Set the left, top, right and bottom margins for the row.
        tableRowParams.setMargins(2, 2, 10, 2);
        // Set the table row layout parameters.
        rowEditText.setLayoutParams(tableRowParams);
        // Create a checkBox that will be the field's value.
        final CheckBox checkBox = new CheckBox(context);
        checkBox.setLayoutParams(new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
        rowEditText.addView(checkBox);

        // The listener is attached before setChecked below, so pre-selected serials are also
        // recorded in selectedSerialNumbers.
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    selectedSerialNumbers.add(serialNumber);
                } else if (selectedSerialNumbers.contains(serialNumber)) {
                    selectedSerialNumbers.remove(serialNumber);
                }
            }
        });

        // This is a substring test on the string. For example, serial "12" is pre-checked when the
        // string is "A123;".
        if (serialNumbersSelected.contains(serialNumber)) {
            checkBox.setChecked(true);
        }

        serialNumberCheckBoxList.add(checkBox);
        // Create a label field.
        TextView labels = new TextView(context);
        labels.setLayoutParams(new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
        labels.setText(serialNumber);
        rowEditText.addView(labels);
        // Add the TableRow to the TableLayout.
        table.addView(rowEditText);
    }

    /**
     * Called when a started activity returns
     *
     * @param requestCode
     *            The request code
     * @param resultCode
     *            The result code
     * @param data
     *            The data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOAD_EVENT_MOBIFORM) {
            // If the form is cancelled, nothing is sent and the user can press load again.
            if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                // Defaults to 0 when the form returns no id.
                long filledFormId = data.getLongExtra("filledFormId", 0);
                if (loadEvent != null) {
                    loadEvent.setFilledFormId(filledFormId);
                    querySendDeliveryEvent(loadEvent);
                }
            }
        }

        else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Handle successful scan
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                Log.e("MobiDebug", "scan content " + contents);
                if (contents != null && contents.trim().length() > 0) {
                    // When in rapid scan mode perform one search at the end
                    if (rapidScan) {
                        // multiple tags in one scan are searched together
                        if (contents.indexOf(";") > 0) {
                            Log.e("MobiDebug", "multiple scan contents found "
                                    + contents);
                            // This will check the current list and return any
                            // remaining not found
                            Set<String> tagsNotFound = scanLoadMultiple(contents);
                            // query the server for the tags not found locally
                            updateLoadItemList(false);
                            if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
                                // Cache the list of tags not found locally in
                                // case still not found.
                                tagsNotFoundLocally = tagsNotFound;
                                scanMultipleTagsFromServer(tagsNotFound);
                            }

                        } else {
                            // In rapid mode each single scan is appended with a trailing ';' and
                            // the scanner is reopened, so scanning A then B builds "A;B;". The
                            // loop ends only when the scanner returns a non-OK result, which is
                            // handled in the else branch below.
                            scanContent += contents + ";";
                            Log.e("MobiDebug",
                                    "single scan item found " + contents);
                            scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
                        }
                    } else {
                        if (!scanLoadItem(contents)) {
                            // not found locally, query the server
                            scanContent = contents;
                            scanEquipmentList(scanContent);

                        } else {
                            // If found update load list
                            updateLoadItemList(false);
                        }
                        // scanContent always ends up holding the last single scan, whether or not
                        // it matched locally.
                        scanContent = contents;
                    }

                }

            } else {

                // rapidScan is tested first, so in single-scan mode a null scanContent is never
                // read. A cancelled rapid scan is where the accumulated "A;B;" string finally gets
                // matched and sent.
                if (rapidScan && scanContent.trim().length() > 0) {
                    Set<String> tagsNotFound = scanLoadMultiple(scanContent);
                    updateLoadItemList(false);
                    if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
                        // Cache the list of tags not found locally in
                        // case still not found.
                        tagsNotFoundLocally = tagsNotFound;
                        scanMultipleTagsFromServer(tagsNotFound);
                    }
                } else {
                    Log.e("MobiDebug",
                            "No scan content found. Click on search icon  to search");
                }
                // Handle cancel
                scanMode = false;
            }
        }

        // RFID scan results
        else if (requestCode == SCAN_RFID) {
            if (resultCode == Activity.RESULT_OK
                    && data.hasExtra("rfidTagList")) {

                ArrayList<ParcelableRfidTag> rfidTagList = data
                        .getParcelableArrayListExtra("rfidTagList");
                // This local shadows the scanContent field, which an RFID scan leaves unchanged.
                StringBuilder scanContent = new StringBuilder();
                if (rfidTagList != null) {
                    for (ParcelableRfidTag rfidTag : rfidTagList) {
                        // Tags are joined with ';' so scanLoadMultiple can split them, e.g.
                        // "T1;T2;".
                        scanContent.append(rfidTag.getTagId() + ";");
                    }

                    Set<String> tagsNotFound = scanLoadMultiple(scanContent
                            .toString());
                    updateLoadItemList(false);
                    if (tagsNotFound != null && !tagsNotFound.isEmpty()) {
                        // Cache the list of tags not found locally in
                        // case still not found.
                        tagsNotFoundLocally = tagsNotFound;
                        scanMultipleTagsFromServer(tagsNotFound);
                    }

                }

            } else {
                // Handle cancel
                scanMode = false;
            }
        }

    }

    public Set<String> scanLoadMultiple(String content) {
        // This local shadows the field of the same name. Callers assign the returned set to the
        // field only when it is non-empty.
        Set<String> tagsNotFoundLocally = new HashSet<String>();
        if (content != null && content.trim().length() > 0) {
            // String.split drops trailing empty strings, so "A;B;" gives [A, B]. An empty middle
            // entry, as in "A;;B", yields "", which scanLoadItem rejects, so "" is returned as a
            // tag not found.
            String[] contentMultiple = content.split(";");
            if (contentMultiple != null && contentMultiple.length > 0) {
                for (String singleContent : contentMultiple) {
                    if (!scanLoadItem(singleContent)) {
                        tagsNotFoundLocally.add(singleContent);
                    }
                }
            }
        }

        return tagsNotFoundLocally;
    }

    public boolean scanLoadItem(String content) {
        // compare the default asset list and add items if found.
        boolean found = false;
        Log.e("MobiDebug", "scan content " + content);
        if (content != null && content.trim().length() > 0) {
            if (defaultAssetList != null) {
                ParcelableLoadEventItem loadEventItem;
                for (ParcelableInstalledProduct asset : defaultAssetList) {
                    // The match is case-insensitive against serial number, barcode tag and asset
                    // tag. equalsIgnoreCase(null) is false, so a missing field never matches. The
                    // content is not trimmed here, so " A" does not match "A".
                    if (content.equalsIgnoreCase(asset.getSerialNumber())
                            || content.equalsIgnoreCase(asset.getBarcodeTag())
                            || content.equalsIgnoreCase(asset.getAssetTag())) {

                        // The loop does not stop at the first match, so every default asset
                        // sharing the code is added. The method still returns true when the item
                        // was already in the set.
                        loadEventItem = this
                                .convertToLoadEventItem(asset, 0l);
                        loadEventItemSet.add(loadEventItem);
                        found = true;

                    }
                }
            }
        }

        return found;
    }

    /**
     * Display a dialog for the tags that were not found
     */
    protected void showTagsNotFoundDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.tags_not_found));
        ArrayAdapter<AdapterItem> ad = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.select_dialog_item);
        ad.setDropDownViewResource(android.R.layout.simple_list_item_1);

        int index = 1;
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

        if (tagListNotFound != null) {
            for (String tagString : tagListNotFound) {
                ad.add(new AdapterItem(index, tagString));
                index++;
            }

        }

        // TagsDialogButtonClickHandler does nothing, so tapping a tag or Cancel just closes the
        // dialog.
        dialog.setAdapter(ad, new TagsDialogButtonClickHandler())
                .setPositiveButton(
                        getResources().getString(R.string.general_cancel),
                        new TagsDialogButtonClickHandler()).create();

        dialog.show();
    }

    /**
     * A handler for the buttons on the tags not found dialog.
     */
    private class TagsDialogButtonClickHandler implements
            DialogInterface.OnClickListener {
        /**
         * Default constructor - empty.
         */
        public TagsDialogButtonClickHandler() {

        }

        /**
         * The click button event handler.
         */
        public void onClick(DialogInterface dialog, int clickedButton) {

        }

    }

}
