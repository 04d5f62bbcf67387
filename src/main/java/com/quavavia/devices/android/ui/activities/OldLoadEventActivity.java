/*
 * Builds a load event, meaning a list of work-order and standalone items a user picks up, and
 * sends it to the server. createUI reads the intent extras and requests the user's work orders.
 * Every server reply comes back through updateFields, which switches on the query type and updates
 * the shared state. The selection lives in loadEventItemSet, and updateLoadItemList or
 * updateSearchResultList redraw it each time either panel is shown. Barcode, rapid and RFID scans
 * arrive in onActivityResult, are matched against the work orders by scanLoadItem first, and tags
 * that stay unmatched are sent to the server. The load button sends the event, passing first
 * through a form activity when the application has a load-event form id.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import android.view.View.OnClickListener;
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
import android.widget.ListView;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OldLoadEventActivity extends BaseActivity {
    /**
     * Dialog ids passed to showDialog and request codes passed to startActivityForResult;
     * onCreateDialog switches on the dialog ids and onActivityResult on the request codes, so the
     * values in each group must stay distinct.
     */
    static final int DATE_DIALOG_ID = 3;
    private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
    private static final int WORKORDER_LIST_DETAILS = 1942;
    private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
    private static final int PRODUCT_ADD_QTY_DIALOG_ID = 1958;
    private static final int LOAD_EVENT_MOBIFORM = 1959;
    private final static int SCAN_RFID = 1961;

    private static final int SHOW_TAGS_NOT_FOUND_DIALOG = 1970;

    /**
     * 1000 * 60 * 60 * 24 is 86,400,000, which still fits in an int, so the int multiplication
     * does not overflow before the result is widened to long.
     */
    private static final long DAY_IN_MILLIS = (1000 * 60 * 60 * 24);
    private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
    /**
     * Work-order query criteria built in createUI and replaced when a QUERY_SAVED_WORKORDER_SEARCH
     * reply arrives. onActivityResult reuses it with local search switched on when the work-order
     * details screen returns.
     */
    protected ParcelableWorkOrderSearch search = null;

    private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
    private EditText assignedDateText = null;
    /**
     * Filled from the QUERY_GET_WORK_ORDER_LIST reply and null until that reply arrives; while it
     * is null, scanLoadItem matches nothing and updateLoadItemList draws only standalone items.
     */
    List<ParcelableWorkOrder> workOrders = null;
    private long currentDate = System.currentTimeMillis();
    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
    private Dialog workOrderSearchDialog = null;
    private LinearLayout deliveryListLayout = null;
    private ListAdapter adapter = null;
    private ImageView searchLoadIcon;
    private ImageView scanLoadIcon;
    private ImageView rapidScanIcon;
    private ImageView searchIcon;
    private LinearLayout searchLayout;
    private LinearLayout loadSearchLayout;
    protected TextView loadHeaderText;
    private EditText loadEventSearchText;
    private RelativeLayout searchResultScrollView;
    private LinearLayout searchResultLayout;
    private RelativeLayout loadItemListScrollView;
    private LinearLayout loadItemLayout;
    private CheckBox allSerialNmbersChecked;
    int dYear;
    int dMonth;
    int dDay;
    private String workOrdersTitle;
    private EditText searchText;
    private String loadScan;
    private Button loadButton;
    private Button cancelButton;
    private Button doneButton;
    private Button resultCancelButton;
    private TextView tagsNotFoundText;
    private LinearLayout tagNotFoundLayout;
    private List<ParcelableRecipient> recipientList;
    /**
     * Check boxes and the serial numbers they select, both kept up to date by
     * addSerialNumberCheckRow as rows are built and toggled.
     */
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
    private Set<String> selectedSerialNumbers = new HashSet<String>();
    private ParcelableWorkOrderPart currentWorkOrderPart;
    private ParcelableWorkOrder currentWorkOrder;
    /**
     * Set to true by scanLoadItem when a scan matches a delivery item, and set back to false when
     * a scanner returns without RESULT_OK. It is passed on as showKeyboard, so a true value makes
     * the redrawn list reopen the scanner for the next item.
     */
    private boolean scanMode = false;
    /**
     * Switches for which work-order collections scanLoadItem matches against and
     * updateLoadItemList lists; workOrderItemsFlag also decides in createUI whether work orders
     * are requested at all or the current query result is shown.
     */
    private boolean assetFlag = true;
    private boolean partsFlag = true;
    private boolean deliveryItemsFlag = true;
    private boolean workOrderItemsFlag = true;
    /**
     * Present only when the activity is opened for a checklist step; after a successful send both
     * are returned to the caller, and the result carries the new load event id.
     */
    private ParcelableCheckListItem checkListItem = null;
    private ParcelableCheckListItemResult checkListItemResult = null;

    private ParcelableInstalledProduct currentAsset;
    /**
     * User the load is recorded for and whose work orders are fetched; a missing or non-positive
     * extra falls back to the application's current user id.
     */
    private long loadEventUserId = 0;
    /**
     * Central selection state. Its contains and remove calls work on freshly converted items, so
     * they find entries only through ParcelableLoadEventItem equality and hashing. HashSet.add
     * keeps an existing equal element rather than replacing it.
     */
    private Set<ParcelableLoadEventItem> loadEventItemSet = new HashSet<ParcelableLoadEventItem>();
    /**
     * Full asset and product objects picked in the search panel; updateLoadItemList looks up these
     * lists to draw selected items that carry only an entity id.
     */
    private List<ParcelableInstalledProduct> freeLoadAssetList = new ArrayList<ParcelableInstalledProduct>();
    private List<ParcelableProduct> freeLoadProductList = new ArrayList<ParcelableProduct>();
    /**
     * Product row the user tapped in the search panel; the quantity dialog takes it as its source
     * ahead of currentWorkOrderPart, and the dialog's save clears it only when the save happens in
     * the search panel.
     */
    private ParcelableLoadEventItem currentLoadEventItem;
    /**
     * Server search results (searchResultList) and the picks made among them (searchLoadItemList);
     * the picks move into loadEventItemSet only when Done is pressed.
     */
    private List<ParcelableLoadEventItem> searchResultList = new ArrayList<ParcelableLoadEventItem>();
    private Set<ParcelableLoadEventItem> searchLoadItemList = new HashSet<ParcelableLoadEventItem>();
    /**
     * True while the search panel is visible; the quantity dialog's save uses it to decide whether
     * the entered amount goes into searchLoadItemList or into loadEventItemSet.
     */
    private boolean inSearchListPanel = false;
    /**
     * Tags shown in the not-found bar. The second set holds the tags last sent to the server in
     * one batch; the multiple-scan reply is compared against it to work out which tags are still
     * unknown.
     */
    protected Set<String> tagListNotFound = new HashSet<String>();
    private ParcelableLoadEvent loadEvent;
    /**
     * Holds the single scanned code so an empty server reply can be recorded as not found; in
     * rapid mode it gathers tags, each followed by ';', until the scanner is closed.
     */
    private String scanContent = "";
    private ParcelableDeliveryItem currentDeliveryItem;
    /**
     * Tells onActivityResult which scanner was launched, and so whether a result is treated as one
     * tag to collect or as a finished scan.
     */
    private boolean rapidScan = false;
    protected Set<String> tagsNotFoundLocally = new HashSet<String>();
    /**
     * Asset product type whose assets the user is searching for; Done attaches up to its quantity
     * of matching assets to it and then clears it.
     */
    private ParcelableAssetProductType currentAssetProductType;

    @Override
    public void createUI() {
        layoutId = R.layout.load_event;

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

        // set application title
        workOrdersTitle = getResources().getString(R.string.load_event_list_title);

        // get extras
        Bundle extras = getIntent().getExtras();
        // Checklist extras and the user id are optional, and a missing extras bundle leaves the
        // defaults set above.
        if (extras != null) {

            if (extras.containsKey("checkListItem")) {
                checkListItem = extras.getParcelable("checkListItem");
                checkListItemResult = extras.getParcelable("checkListItemResult");
            }

            if (extras.containsKey("loadEventUserId")) {
                loadEventUserId = extras.getLong("loadEventUserId");
            }
        }

        // Zero or negative means no user was passed in, so the load is made for the user signed in
        // to the application.
        if (loadEventUserId <= 0) {
            loadEventUserId = app.getUserId_2();
        }

        // set activity title
        title = workOrdersTitle;

        // set content view based on view type
        setContentView(layoutId);

        // Placeholder event; sendLoadEvent replaces it with the event built from the selection
        // before a form is opened.
        loadEvent = new ParcelableLoadEvent();

        searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_scroll);
        loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_scroll);
        loadItemLayout = (LinearLayout) findViewById(R.id.load_list_layout);
        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);

        searchIcon = (ImageView) findViewById(R.id.search_product);
        searchText = (EditText) findViewById(R.id.search_product_string);

        loadButton = (Button) findViewById(R.id.button_load);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        doneButton = (Button) findViewById(R.id.button_result_add);
        resultCancelButton = (Button) findViewById(R.id.button_result_cancel);
        searchLayout = (LinearLayout) findViewById(R.id.search_scan_layout);
        loadSearchLayout = (LinearLayout) findViewById(R.id.load_search_layout);
        tagsNotFoundText = (TextView) findViewById(R.id.tags_not_found);

        searchIcon = (ImageView) findViewById(R.id.search_product);

        scanLoadIcon = (ImageView) findViewById(R.id.load_scan_product);
        searchLoadIcon = (ImageView) findViewById(R.id.load_search_product);
        loadHeaderText = (TextView) findViewById(R.id.load_event_list_header);
        rapidScanIcon = (ImageView) findViewById(R.id.load_rapid_scan_product);
        tagNotFoundLayout = (LinearLayout) findViewById(R.id.tag_not_found_layout);

        loadEventSearchText = (EditText) findViewById(R.id.load_event_search_text);
        // Only for the two client ids checked here, a typed or wedge-scanned search field takes
        // the place of the item-count header.
        if (app.getClientId() == 9689 || app.getClientId() == 1) {
            loadEventSearchText.setVisibility(View.VISIBLE);
            loadHeaderText.setVisibility(View.GONE);
            loadEventSearchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    String content = loadEventSearchText.getText().toString();
                    // A search starts only once the trimmed text has more than four characters, so
                    // "AB12" does nothing and "AB123" searches. Clearing the field fires this
                    // listener again with empty text, which fails the check, so the clearing does
                    // not loop.
                    if (content != null && content.trim().length() > 4) {
                        content = content.trim();
                        // The code is matched against the work orders first. Only if that fails is
                        // it kept in scanContent and sent to the server, and the field is cleared
                        // by the reply handling.
                        if (!scanLoadItem(content)) {
                            scanContent = content;
                            scanLoadItemFromServer(content);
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

        // get workorders only if workorder is enabled, otherwise, just use extra
        // qr items to show
        if (workOrderItemsFlag) {
            // Asks for up to 40 work orders assigned to the load user for the current time,
            // searched on the server rather than locally; the reply is handled by the
            // QUERY_GET_WORK_ORDER_LIST branch of updateFields.
            search = new ParcelableWorkOrderSearch();
            search.setRowCount(40);
            search.setAssignedToId(loadEventUserId);
            search.setAssignedDate(System.currentTimeMillis());
            search.setLocalSearch(false);

            getWorkOrderList(search);
        } else {
            // update fileds with current query results
            updateFields(queryResult);
        }

        useNaturalOrientation = true;
    }

    /**
     * Each request helper follows the same pattern: build a request DTO with a query type and
     * named attributes, then run it on a BaseAsyncTask bound to this activity. updateFields
     * switches on these same query types to handle the replies.
     */
    private void getWorkOrderList(ParcelableWorkOrderSearch search) {
        // invoke task to get workorders
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
        queryRequestDTO.addAttribute("workOrderSearch", search);

        task.execute(queryRequestDTO);
    }

    private void searchLoadItem(String content) {
        // invoke task to search load items
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM);
        queryRequestDTO.addAttribute("searchString", content);
        task.execute(queryRequestDTO);
    }

    private void scanLoadItemFromServer(String content) {
        // invoke task to get QR item matching the scan
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_LOAD_ITEM);
        queryRequestDTO.addAttribute("searchString", content);
        task.execute(queryRequestDTO);
    }

    /**
     * Tags are joined with a trailing ';' in HashSet iteration order, so {"A","B"} becomes "A;B;"
     * or "B;A;".
     */
    private void scanMultipleTagsFromServer(Set<String> tagList) {
        Log.e("MobiDebug", "Searching for multiple tags " + tagList);
        // invoke task to get QR item matching the scan
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM);
        StringBuilder searchString = new StringBuilder();
        Iterator<String> itr = tagList.iterator();
        while (itr.hasNext()) {
            searchString.append(itr.next() + ";");
        }
        queryRequestDTO.addAttribute("searchString", searchString.toString());
        task.execute(queryRequestDTO);

    }

    private void querySendLoadEvent(ParcelableLoadEvent loadEvent) {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_LOAD_EVENT);
        queryRequestDTO.addAttribute("loadEvent", loadEvent);
        task.execute(queryRequestDTO);

    }

    /**
     * With a load-event form id configured, the event is kept in the field and a form is opened;
     * onActivityResult sends it with the filled form id once the form returns RESULT_OK. Without a
     * form id it is sent at once. A cancelled form sends nothing.
     */
    private void sendLoadEvent(ParcelableLoadEvent loadEvent) {

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        Log.e("MobiDebug", " app loadEventMobiformId " + app.getLoadEventMobiformId());
        if (app.getLoadEventMobiformId() > 0) {

            // backup load event
            this.loadEvent = loadEvent;

            Intent goToFormEdit = new Intent(OldLoadEventActivity.this, FormEditActivity.class);
            goToFormEdit.putExtra("formId", app.getLoadEventMobiformId());
            goToFormEdit.putExtra("loadEventFormFlag", true);
            startActivityForResult(goToFormEdit, LOAD_EVENT_MOBIFORM);
        } else {
            querySendLoadEvent(loadEvent);
        }

    }

    /*
     * Update fields utilizing current query results data
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

        // other update calls within block may need to make this call to update ui
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
            // update query results
            this.queryResult = queryResult;
            workOrders = ((ListQueryResultsDTO) queryResult).getList();
            update(false);

        }
        // search result update
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_LOAD_ITEM) {
            // update query results
            this.queryResult = queryResult;
            searchResultList = (List<ParcelableLoadEventItem>) ((ListQueryResultsDTO) queryResult).getList();

            updateSearchResultList();

        }
        // update load item list with result if only one item found
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_LOAD_ITEM) {
            // update query results
            this.queryResult = queryResult;
            List<ParcelableLoadEventItem> loadItems = (List<ParcelableLoadEventItem>) ((ListQueryResultsDTO) queryResult).getList();
            if (loadItems != null && loadItems.size() > 0) {
                if (loadItems.size() == 1) {
                    ParcelableLoadEventItem item = loadItems.get(0);
                    boolean loaded = false;
                    // if product found
                    if (MobiWorkEntityType.PRODUCT.getId() == item.getEntityTypeId()) {
                        // if scan item is inside the current work order part list, just
                        // scan as work order prt
                        if (workOrders != null && workOrders.size() > 0) {

                            for (ParcelableWorkOrder workOrder : workOrders) {
                                if (workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size() > 0) {
                                    for (ParcelableWorkOrderPart workOrderPart : workOrder.getWorkOrderPartList()) {
                                        // check for product id match
                                        if (workOrderPart.getProductId() == item.getEntityId()) {
                                            // check for picked up quantity
                                            int quantityPickedUp = (int) workOrderPart.getQuantityPickedUp();
                                            if (quantityPickedUp < workOrderPart.getQuantityRecomended()) {
                                                quantityPickedUp++;
                                                workOrderPart.setQuantityPickedUp(quantityPickedUp);
                                                if (workOrderPart.getQuantityPickedUp() == workOrderPart.getQuantityRecomended()) {
                                                    workOrderPart.setWorkOrderPartStatusTypeId(2);
                                                } else {
                                                    workOrderPart.setWorkOrderPartStatusTypeId(2);
                                                }
                                                // convert to ParcelableLoadEventItem and add to
                                                // list
                                                ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(
                                                        workOrderPart, workOrder.getWorkOrderId());
                                                loadEventItemSet.add(loadEventItem);
                                                loaded = true;
                                                break;
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    } else if (MobiWorkEntityType.ASSET.getId() == item.getEntityTypeId()
                            || MobiWorkEntityType.ASSET_PRODUCT_TYPE.getId() == item.getEntityTypeId()) {
                        // scan item found inside the work order asset list, just load the asset
                        if (workOrders != null && workOrders.size() > 0) {

                            for (ParcelableWorkOrder workOrder : workOrders) {
                                if (workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0) {

                                    // check for asset match
                                    for (ParcelableInstalledProduct installedProduct : workOrder.getAssetList()) {
                                        if (installedProduct.getInstalledProductId() == item.getAsset().getInstalledProductId()) {

                                            // convert to ParcelableLoadEventItem and add to
                                            // list
                                            ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(
                                                    installedProduct, workOrder.getWorkOrderId());
                                            loadEventItemSet.add(loadEventItem);
                                            loaded = true;
                                            break;

                                        }
                                    }
                                }

                                if (!loaded && (workOrder.getAssetProductTypeList() != null)
                                        && workOrder.getAssetProductTypeList().size() > 0) {
                                    for (ParcelableAssetProductType productType : workOrder.getAssetProductTypeList()) {
                                        if (productType.getProductId() == item.getAsset().getAssetProductTypeId()) {

                                            // convert to ParcelableLoadEventItem and add to
                                            // list
                                            ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(
                                                    productType, workOrder.getWorkOrderId());
                                            // updateLoadEventItem carries over the quantity,
                                            // serials and asset list of an equal item already
                                            // selected, so the asset is added on top of the
                                            // earlier picks instead of starting a new list.
                                            updateLoadEventItem(loadEventItem);
                                            loadEventItem.addAsset(item.getEntityId());
                                            loadEventItemSet.add(loadEventItem);
                                            loaded = true;
                                            break;

                                        }

                                    }
                                }
                            }
                        }

                    }
                    // An unmatched item joins the load as a standalone entry, with its quantity
                    // raised to at least 1.
                    if (!loaded) {
                        // if not work order asset, just add item to load list
                        // scan item is not a product and hence just add it to load event item
                        // set
                        if (item.getQty() <= 0) {
                            item.setQty(1);
                        }
                        loadEventItemSet.add(item);
                        loadEventSearchText.setText("");
                    }
                    updateLoadItemList(false);
                } else {
                    // if more than one item found, go to search panel with results
                    searchResultList = loadItems;
                    loadEventSearchText.setText("");
                    updateSearchResultList();

                    Toast.makeText(this, getResources().getString(R.string.more_than_one_item_found_for_scan),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // no result is found for single scan
                tagListNotFound.add(scanContent);
                loadEventSearchText.setText("");
                updateLoadItemList(false);
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SCAN_MULTIPLE_LOAD_ITEM) {
            // update query results
            this.queryResult = queryResult;
            // clear currently queried tags which will update with the result
            tagListNotFound.clear();

            List<ParcelableLoadEventItem> loadItems = (List<ParcelableLoadEventItem>) ((ListQueryResultsDTO) queryResult).getList();
            Set<String> tagsFound = new HashSet<String>();

            if (loadItems != null && loadItems.size() > 0) {

                for (ParcelableLoadEventItem item : loadItems) {
                    Log.e("MobiDebug", "tagListNotFound adding " + item);

                    boolean loaded = false;
                    for (ParcelableWorkOrder workOrder : workOrders) {
                        // check for asset product type

                        if (workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
                            for (ParcelableAssetProductType productType : workOrder.getAssetProductTypeList()) {
                                if (productType.getProductId() == item.getAsset().getAssetProductTypeId()) {

                                    // convert to ParcelableLoadEventItem and add to
                                    // list
                                    ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(
                                            productType, workOrder.getWorkOrderId());
                                    updateLoadEventItem(loadEventItem);
                                    loadEventItem.addAsset(item.getEntityId());
                                    loadEventItemSet.add(loadEventItem);
                                    if (item.getScanCode() != null && tagsNotFoundLocally.contains(item.getScanCode())) {
                                        tagsFound.add(item.getScanCode());
                                    }
                                    loaded = true;
                                    break;

                                }

                            }
                        }

                    }
                    if (!loaded) {
                        // if not work order asset, just add item to load list
                        if (item.getScanCode() != null && tagsNotFoundLocally.contains(item.getScanCode())) {
                            tagsFound.add(item.getScanCode());
                        }
                        loadEventItemSet.add(item);

                    }
                }
            }
            // Tags sent in the batch whose scan code came back in no item stay not found. For
            // example, sending {T1,T2,T3} and getting items for T1 and T3 leaves {T2}.
            Iterator<String> notFoundTagIterator = tagsNotFoundLocally.iterator();
            while (notFoundTagIterator.hasNext()) {
                String notFoundTag = notFoundTagIterator.next();
                if (!tagsFound.contains(notFoundTag)) {
                    tagListNotFound.add(notFoundTag);
                    Log.d("MobiDebug", "tagListNotFound adding " + notFoundTag);

                }
            }
            updateLoadItemList(false);

        }

        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
            // update query results
            this.queryResult = queryResult;

            updateLoadItemList(scanMode);
        }
        // get saved work order search
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
            search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO) queryResult).getObj();
        }

        // result of sending the load event
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_LOAD_EVENT) {
            ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResult;
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                Toast.makeText(this, getResources().getString(R.string.successful_load_event_message), Toast.LENGTH_LONG)
                        .show();

                // return success if check list item number is given
                if (checkListItem != null) {
                    Intent returnResult = new Intent();
                    setResult(RESULT_OK, returnResult);
                    returnResult.putExtra("checkListItem", checkListItem);

                    // update check list item result with the form result
                    if (checkListItemResult != null) {
                        ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) objectQueryResultsDTO.getObj();
                        if (loadEvent != null && loadEvent.getLoadEventId() > 0) {
                            checkListItemResult.setResultEntityTypeId(MobiWorkEntityType.LOAD_EVENT.getId());
                            checkListItemResult.setResultEntityId(loadEvent.getLoadEventId());
                            returnResult.putExtra("checkListItemResult", checkListItemResult);
                        }
                    }

                }

                OldLoadEventActivity.this.finish();
            } else {
                // On failure the activity stays open with the selection intact, so the user can
                // press load again.
                Toast.makeText(this, getResources().getString(R.string.failed_load_event_message), Toast.LENGTH_LONG).show();
            }

        } else {

            update(scanMode);
        }

        // update action menu items
        // add any action menu items
        actionMenuItems = new ActionMenuItem[7];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("nav_rfid_over", R.drawable.nav_rfid_over),
                PrivateLabelConstantsBO.RFID.getName(), R.string.icon_text_rfid_scan, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // go to scanning screen
                        goToRfidReader(SCAN_RFID);

                    }
                });

        super.createActionMenu();

    }

    /**
     * Re-registers the four icon listeners on each call, replacing earlier ones, then redraws the
     * load list; showKeyboard is passed on and reopens the scanner when true.
     */
    public void update(boolean showKeyboard) {
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search text is sent as typed, with no length check, unlike the automatic
                // search field.
                String searchString = searchText.getText().toString();
                searchLoadItem(searchString);

            }
        });

        scanLoadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single scan mode: scanContent is cleared so an old rapid-scan buffer is not
                // reused.
                rapidScan = false;
                scanContent = "";
                scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        });

        rapidScanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid mode starts with an empty buffer, which onActivityResult fills one tag at
                // a time.
                rapidScan = true;
                scanContent = "";
                // go to scanning screen
                scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        });
        searchLoadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the search panel with the results of the last search again instead of
                // querying.
                updateSearchResultList();
            }
        });
        updateLoadItemList(showKeyboard);

    }

    /**
     * Hides the load list, shows the search panel, wires Done and Cancel, and rebuilds one row per
     * search result, marking rows already picked.
     */
    public void updateSearchResultList() {
        loadItemListScrollView.setVisibility(View.GONE);
        loadSearchLayout.setVisibility(View.GONE);
        searchResultScrollView.setVisibility(View.VISIBLE);

        searchLayout.setVisibility(View.VISIBLE);
        inSearchListPanel = true;

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an asset product type is pending, each picked asset of that product type is
                // attached to it until its quantity is reached. For example, with a quantity of 2
                // and three matching assets picked, two are attached and the third is added as a
                // standalone asset.
                if (searchLoadItemList != null && !searchLoadItemList.isEmpty()) {
                    if (currentAssetProductType != null) {
                        Log.e("MobiDebug", "currentAssetProductType is not null");
                        // item should be added as assets, hence find assets matching in search result set
                        Iterator<ParcelableLoadEventItem> iter = searchLoadItemList.iterator();
                        int qtyFound = 0;
                        while (iter.hasNext()) {
                            ParcelableLoadEventItem searchResultItem = iter.next();

                            boolean found = false;

                            // if asset and matching product id
                            if (searchResultItem.getEntityTypeId() == MobiWorkEntityType.ASSET.getId()
                                    && searchResultItem.getAsset() != null
                                    && searchResultItem.getAsset().getAssetProductTypeId() == currentAssetProductType
                                    .getProductId()) {
                                Log.e("MobiDebug", "currentAssetProductType matches the asset");
                                if (qtyFound < currentAssetProductType.getQty()) {
                                    qtyFound++;
                                    found = true;
                                    ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(
                                            currentAssetProductType, currentAssetProductType.getWorkOrderId());
                                    updateLoadEventItem(loadEventItem);
                                    if (loadEventItem.getAssetListSelectedForAssetProductType() != null) {
                                        Log.e("MobiDebug", "asset list so far "
                                                + loadEventItem.getAssetListSelectedForAssetProductType().size());
                                    }
                                    if (loadEventItem != null) {
                                        loadEventItem.addAsset(searchResultItem.getEntityId());
                                    }
                                    loadEventItemSet.add(loadEventItem);

                                }
                            }
                            // Picks that were not attached to the pending type go into the load
                            // set as the search-result objects themselves.
                            if (!found) {
                                // create new load event Item to add
                                ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
                                loadEventItem.setEntityId(searchResultItem.getEntityId());
                                loadEventItem.setEntityId(searchResultItem.getEntityTypeId());
                                loadEventItem.setQty(searchResultItem.getQty());
                                loadEventItem.setSerialNumbers(searchResultItem.getSerialNumbers());
                                loadEventItemSet.add(searchResultItem);
                            }

                        }
                        // Clearing the pending type makes the next Done a plain add.
                        currentAssetProductType = null;

                    } else {
                        Iterator<ParcelableLoadEventItem> iter = searchLoadItemList.iterator();
                        while (iter.hasNext()) {
                            ParcelableLoadEventItem searchResultItem = iter.next();
                            // create new load event Item to add
                            ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
                            loadEventItem.setEntityId(searchResultItem.getEntityId());
                            loadEventItem.setEntityId(searchResultItem.getEntityTypeId());
                            loadEventItem.setQty(searchResultItem.getQty());
                            loadEventItem.setSerialNumbers(searchResultItem.getSerialNumbers());
                            loadEventItemSet.add(searchResultItem);
                        }

                    }
                    // The picks are cleared and the view returns to the load list, so a later
                    // search starts with nothing picked.
                    searchLoadItemList.clear();
                    updateLoadItemList(false);
                } else {
                    Toast.makeText(OldLoadEventActivity.this,
                            OldLoadEventActivity.this.getResources().getString(R.string.no_items_found_to_add),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Cancel drops the picks without touching loadEventItemSet.
        resultCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLoadItemList.clear();
                updateLoadItemList(false);
            }
        });

        searchResultLayout.removeAllViews();
        if (searchResultList != null) {
            Log.e("MobiDebug", "SearchResultList size " + searchResultList.size());

            int count = 0;
            for (final ParcelableLoadEventItem item : searchResultList) {
                // Asset rows compare a conversion made with work order 0 against the picks; a tap
                // toggles the pick, records the full asset for later drawing, and redraws the
                // panel.
                if (item.getEntityTypeId() == MobiWorkEntityType.ASSET.getId()) {
                    final ParcelableInstalledProduct asset = item.getAsset();
                    ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(asset, 0);
                    Log.e("MobiDebug", "Creating search result asset view " + asset.getName());
                    boolean selected = false;
                    if (searchLoadItemList.contains(loadEventItem)) {
                        selected = true;
                    }

                    OnClickListener addManageClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!searchLoadItemList.contains(loadEventItem)) {
                                searchLoadItemList.add(loadEventItem);
                                freeLoadAssetList.add(asset);
                            } else {
                                searchLoadItemList.remove(loadEventItem);
                            }
                            updateSearchResultList();
                        }
                    };

                    LoadItemViewUtil.createAssetView(asset, searchResultLayout, this, addManageClickListener,
                            addManageClickListener, selected, count++, true);
                } else if (item.getEntityTypeId() == MobiWorkEntityType.PRODUCT.getId()) {
                    final ParcelableProduct product = item.getProduct();
                    ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(product);
                    boolean selected = false;
                    if (searchLoadItemList.contains(loadEventItem)) {
                        selected = true;
                        // get the load item from load list that is selected
                        Iterator<ParcelableLoadEventItem> itr = searchLoadItemList.iterator();
                        while (itr.hasNext()) {
                            ParcelableLoadEventItem selectedItem = itr.next();
                            if (selectedItem.equals(loadEventItem)) {
                                loadEventItem = selectedItem;
                                break;
                            }
                        }
                    }
                    final ParcelableLoadEventItem loadEventItem_f = loadEventItem;
                    OnClickListener addManageClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            currentLoadEventItem = loadEventItem_f;
                            showDialog(PRODUCT_ADD_QTY_DIALOG_ID);

                            freeLoadProductList.add(product);
                        }
                    };

                    LoadItemViewUtil.createProductView(product, searchResultLayout, this, addManageClickListener,
                            selected, count++, true, loadEventItem);
                }

            }

            // In scan mode the scanner is reopened after the results are drawn.
            if (scanMode) {
                scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }
        }

    }

    /**
     * Shows the load list panel and redraws it from scratch: load and cancel buttons, the
     * not-found bar, the items of each work order, then standalone selected items. showKeyboard
     * reopens the scanner at the end.
     */
    public void updateLoadItemList(boolean showKeyboard) {
        loadItemListScrollView.setVisibility(View.VISIBLE);
        loadSearchLayout.setVisibility(View.VISIBLE);
        searchResultScrollView.setVisibility(View.GONE);

        searchLayout.setVisibility(View.GONE);
        inSearchListPanel = false;
        updateTitle(getResources().getString(R.string.select_items_for_load));
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new event takes the current time, type 1, the load user and every selected
                // item; with nothing selected only a toast is shown.
                if (loadEventItemSet != null && !loadEventItemSet.isEmpty()) {
                    // send delivery Event
                    ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
                    loadEvent.setLoadEventDate(System.currentTimeMillis());
                    loadEvent.setLoadEventTypeId(1);
                    loadEvent.setLoadEventUserId(loadEventUserId);
                    loadEvent.getLoadEventItemList().addAll(loadEventItemSet);
                    sendLoadEvent(loadEvent);
                } else {
                    Toast.makeText(OldLoadEventActivity.this,
                            OldLoadEventActivity.this.getResources().getString(R.string.no_load_items_found),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OldLoadEventActivity.this.finish();
            }
        });

        loadItemLayout.removeAllViews();

        // Not-found tags are joined with spaces, shortened by StringUtil.shortenString with a
        // limit of 40, and underlined; a tap opens the full list in a dialog.
        if (tagListNotFound != null && !tagListNotFound.isEmpty()) {
            tagNotFoundLayout.setVisibility(View.VISIBLE);
            StringBuilder tagNotFoundLabel = new StringBuilder();
            for (String tag : tagListNotFound) {
                tagNotFoundLabel.append(tag + " ");
            }
            String content = StringUtil.shortenString(tagNotFoundLabel.toString(), 40);
            SpannableString content_ = new SpannableString(content);
            Log.e("MobiDebug", " tagsNotFound content " + content);
            content_.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            tagsNotFoundText.setText(content_);
            tagsNotFoundText.setMovementMethod(LinkMovementMethod.getInstance());
            tagsNotFoundText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show the tags not found
                    showTagsNotFoundDialog();

                }
            });

        } else {
            tagNotFoundLayout.setVisibility(View.GONE);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int count = 0;
        // fetch all quanities by product type
        int totalSelectedItems = 0;
        if (workOrders != null) {
            // iterate over list of work orders
            for (int i = (workOrders.size() - 1); i >= 0; i--) {
                ParcelableWorkOrder workOrder = workOrders.get(i);

                List<ParcelableInstalledProduct> woAssets = new ArrayList<ParcelableInstalledProduct>();
                List<ParcelableDeliveryItem> woDeliveryItems = new ArrayList<ParcelableDeliveryItem>();
                List<ParcelableWorkOrderPart> woParts = new ArrayList<ParcelableWorkOrderPart>();
                List<ParcelableAssetProductType> woProductTypes = new ArrayList<ParcelableAssetProductType>();
                boolean workOrderItemsFoundFlag = false;

                // Only assets with work-order asset status type 1 are listed, while every asset
                // product type of the work order is listed.
                if (assetFlag) {
                    // determine if asset items exist
                    if (workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0) {
                        for (ParcelableInstalledProduct asset : workOrder.getAssetList()) {

                            if (asset.getWorkOrderAssetStatusTypeId() == 1) {
                                woAssets.add(asset);
                                workOrderItemsFoundFlag = true;

                            }
                        }
                    }
                    if (workOrder.getAssetProductTypeList() != null && workOrder.getAssetProductTypeList().size() > 0) {
                        for (ParcelableAssetProductType productType : workOrder.getAssetProductTypeList()) {
                            woProductTypes.add(productType);
                            workOrderItemsFoundFlag = true;
                        }
                    }
                }

                if (deliveryItemsFlag) {
                    // add all delivery items of the work order
                    if (workOrder.getDeliveryItemList() != null && workOrder.getDeliveryItemList().size() > 0) {
                        for (ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {
                            woDeliveryItems.add(deliveryItem);
                            workOrderItemsFoundFlag = true;
                        }
                    }
                }
                if (partsFlag) {
                    // add all work order parts of the work order
                    if (workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size() > 0) {
                        for (ParcelableWorkOrderPart workOrderPart : workOrder.getWorkOrderPartList()) {
                            woParts.add(workOrderPart);
                            workOrderItemsFoundFlag = true;
                        }
                    }
                }
                // A work order gets a header and dividers only if it contributed at least one row.
                if (workOrderItemsFoundFlag) {
                    View lineView = inflater.inflate(R.layout.line_view, loadItemLayout, false);
                    View workOrder_name_row = inflater.inflate(R.layout.delivery_list_work_order_name, loadItemLayout,
                            false);
                    TextView woName = (TextView) workOrder_name_row.findViewById(R.id.delivery_wo_name_view);
                    woName.setText(getResources().getString(R.string.wo_short_abbrev) + " "
                            + workOrder.getDisplayNumber());
                    workOrder_name_row.setClickable(true);

                    loadItemLayout.addView(workOrder_name_row);
                    loadItemLayout.addView(lineView);
                    // add view for assets
                    for (final ParcelableInstalledProduct asset : woAssets) {
                        final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(asset,
                                workOrder.getWorkOrderId());
                        // updateLoadEventItem both tells whether the row is selected and copies
                        // the selected quantity and serials onto the row's item, so the row shows
                        // what was picked.
                        boolean selected = updateLoadEventItem(loadEventItem);
                        if (selected) {
                            // update selected items
                            totalSelectedItems++;
                        }

                        OnClickListener addManageClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!loadEventItemSet.contains(loadEventItem)) {
                                    loadEventItemSet.add(loadEventItem);
                                } else {
                                    loadEventItemSet.remove(loadEventItem);

                                }
                                updateLoadItemList(false);
                            }
                        };
                        if (showKeyboard && (count == 0)) {
                            LoadItemViewUtil.createAssetView(asset, loadItemLayout, this, addManageClickListener,
                                    addManageClickListener, selected, count++, false);

                        } else {
                            LoadItemViewUtil.createAssetView(asset, loadItemLayout, this, addManageClickListener,
                                    addManageClickListener, selected, count++, false);
                        }
                    }

                    // add view for delivery items
                    for (final ParcelableDeliveryItem deliveryItem : woDeliveryItems) {
                        final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(deliveryItem,
                                workOrder.getWorkOrderId());
                        boolean selected = updateLoadEventItem(loadEventItem);
                        if (selected) {
                            // update selected items
                            totalSelectedItems++;
                        }
                        final ParcelableWorkOrder workOrder_f = workOrder;
                        // Delivery items with a quantity of exactly 1 toggle directly; larger
                        // quantities open the delivery edit dialog, which reads
                        // currentDeliveryItem and currentWorkOrder. A selected item is removed on
                        // tap.
                        OnClickListener deliveryItemClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!loadEventItemSet.contains(loadEventItem)) {
                                    if (deliveryItem.getQuantity() == 1) {
                                        loadEventItemSet.add(loadEventItem);
                                        updateLoadItemList(false);
                                    } else {
                                        currentDeliveryItem = deliveryItem;
                                        currentWorkOrderPart = null;
                                        currentWorkOrder = workOrder_f;

                                        showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
                                    }
                                } else {
                                    loadEventItemSet.remove(loadEventItem);
                                    updateLoadItemList(false);
                                }

                            }
                        };

                        if (showKeyboard && (count == 0)) {
                            LoadItemViewUtil.createDeliveryItemView(deliveryItem, loadItemLayout, this,
                                    deliveryItemClickListener, selected, true, count++, loadEventItem);
                        } else {
                            LoadItemViewUtil.createDeliveryItemView(deliveryItem, loadItemLayout, this,
                                    deliveryItemClickListener, selected, true, count++, loadEventItem);
                        }

                    }

                    // add view for work order work order items
                    for (final ParcelableWorkOrderPart part : woParts) {
                        final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(part,
                                workOrder.getWorkOrderId());
                        boolean selected = updateLoadEventItem(loadEventItem);
                        if (selected) {
                            // update selected items
                            totalSelectedItems++;
                        }

                        final ParcelableWorkOrder workOrder_f = workOrder;
                        // Parts with a recommended quantity of 1 toggle directly; otherwise the
                        // quantity dialog opens with the part as its source, and
                        // currentDeliveryItem is cleared.
                        OnClickListener addManageClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!loadEventItemSet.contains(loadEventItem)) {
                                    if (part.getQuantityRecomended() == 1) {
                                        loadEventItemSet.add(loadEventItem);
                                        updateLoadItemList(false);
                                    } else {
                                        currentWorkOrderPart = part;
                                        currentDeliveryItem = null;
                                        currentWorkOrder = workOrder_f;

                                        showDialog(PRODUCT_ADD_QTY_DIALOG_ID);
                                    }
                                } else {
                                    loadEventItemSet.remove(loadEventItem);
                                    updateLoadItemList(false);
                                }

                            }
                        };

                        if (showKeyboard && (count == 0)) {
                            LoadItemViewUtil.createPartView(part, loadItemLayout, this, addManageClickListener,
                                    selected, true, count++, loadEventItem);
                        } else {
                            LoadItemViewUtil.createPartView(part, loadItemLayout, this, addManageClickListener,
                                    selected, true, count++, loadEventItem);
                        }

                    }

                    for (final ParcelableAssetProductType assetProductType : woProductTypes) {
                        final ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(assetProductType,
                                workOrder.getWorkOrderId());
                        boolean selected = updateLoadEventItem(loadEventItem);

                        Log.e("MobiDebug", "assetProductType=" + assetProductType.getProductId() + " loaded "
                                + selected);
                        if (selected) {
                            // update selected items
                            totalSelectedItems++;
                        }

                        // Tapping an asset product type searches the server for its assets with
                        // the "assetProductType:" prefix and remembers the type, so that Done in
                        // the search panel attaches the chosen assets to it.
                        OnClickListener addManageClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // search the assets of this asset product type
                                currentAssetProductType = assetProductType;
                                currentWorkOrderPart = null;
                                currentDeliveryItem = null;
                                searchLoadItem("assetProductType:" + assetProductType.getProductId());
                            }
                        };

                        if (showKeyboard && (count == 0)) {
                            LoadItemViewUtil.createAssetProductView(assetProductType, loadItemLayout, this,
                                    addManageClickListener, selected, true, count++, loadEventItem);
                        } else {
                            LoadItemViewUtil.createAssetProductView(assetProductType, loadItemLayout, this,
                                    addManageClickListener, selected, true, count++, loadEventItem);
                        }

                    }

                    View lineView2 = inflater.inflate(R.layout.line_view, loadItemLayout, false);
                    loadItemLayout.addView(lineView2);
                }

            }
        }

        // The header count is the number of work-order rows found selected plus the size of the
        // selection set.
        int totalItemCount = totalSelectedItems;

        if (loadEventItemSet != null) {
            totalItemCount = totalItemCount + loadEventItemSet.size();
        }
        loadHeaderText.setText(getResources().getString(R.string.load_items_selected) + " " + totalItemCount);

        // show selected items
        if (loadEventItemSet != null) {
            if (loadEventItemSet.size() > 0) {

                View lineView2 = inflater.inflate(R.layout.line_view, loadItemLayout, false);
                loadItemLayout.addView(lineView2);
            }

            Iterator<ParcelableLoadEventItem> iter = loadEventItemSet.iterator();
            while (iter.hasNext()) {

                final ParcelableLoadEventItem item = iter.next();
                // Items tied to a work order (id above 0) were drawn under that work order, so
                // only standalone items are drawn here.
                if (item.getWorkOrderId() > 0) {
                    continue;
                }
                Log.e("MobiDebug", "loading event item " + item.getEntityTypeId() + " " + item.getEntityId());
                // A standalone asset is drawn from the full object recorded in freeLoadAssetList,
                // matched by installed product id, or else from the asset the item carries; with
                // neither, it gets no row but stays selected.
                if (item.getEntityTypeId() == MobiWorkEntityType.ASSET.getId()) {
                    // best attempt to create the new converted asset as all the information is not being stored in
                    // load event item
                    // Entity id is assumed to be the asset id
                    ParcelableInstalledProduct asset = null;
                    // try to get matching installed product from the existing addManage list
                    boolean found = false;
                    if (freeLoadAssetList != null) {
                        Iterator<ParcelableInstalledProduct> iter_ = freeLoadAssetList.iterator();
                        while (iter_.hasNext()) {
                            ParcelableInstalledProduct installedProduct = iter_.next();
                            if (installedProduct.getInstalledProductId() == item.getEntityId()) {
                                asset = installedProduct;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found && item.getAsset() != null) {
                        asset = item.getAsset();
                        found = true;
                    }

                    OnClickListener addManageClickListener = null;
                    if (found && asset != null) {
                        final ParcelableInstalledProduct finalAsset = asset;
                        addManageClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadEventItemSet.remove(item);
                                updateLoadItemList(false);
                            }
                        };
                        if (showKeyboard && (count == 0)) {
                            LoadItemViewUtil.createAssetView(finalAsset, loadItemLayout, this, addManageClickListener,
                                    addManageClickListener, true, count++, false);
                        } else {
                            LoadItemViewUtil.createAssetView(finalAsset, loadItemLayout, this, addManageClickListener,
                                    addManageClickListener, true, count++, false);
                        }
                    } else {
                        continue;
                    }
                } else if (item.getEntityTypeId() == MobiWorkEntityType.PRODUCT.getId()) {
                    // try to get matching installed product from the existing addManage list
                    ParcelableProduct product = null;
                    boolean found = false;
                    if (freeLoadProductList != null) {
                        Iterator<ParcelableProduct> iter_ = freeLoadProductList.iterator();
                        while (iter_.hasNext()) {
                            ParcelableProduct product_ = iter_.next();
                            if (product_.getProductId() == item.getEntityId()) {
                                product = product_;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found && item.getProduct() != null) {
                        product = item.getProduct();
                        found = true;
                    }

                    OnClickListener addManageClickListener = null;
                    if (found && product != null) {
                        final ParcelableProduct finalProduct = new ParcelableProduct(product.convertToDto());
                        // reset to item provided quantity
                        finalProduct.setQty(item.getQty());
                        addManageClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadEventItemSet.remove(item);
                                updateLoadItemList(false);
                            }
                        };

                        LoadItemViewUtil.createProductView(finalProduct, loadItemLayout, this,
                                addManageClickListener, true, count++, false, item);
                    } else {
                        continue;
                    }
                } else if (item.getEntityTypeId() == MobiWorkEntityType.ASSET_PRODUCT_TYPE.getId()) {
                    // try to get matching installed product from the existing addManage list
                    ParcelableProduct productType = null;
                    boolean found = false;
                    if (freeLoadProductList != null) {
                        Iterator<ParcelableProduct> iter_ = freeLoadProductList.iterator();
                        while (iter_.hasNext()) {
                            ParcelableProduct product_ = iter_.next();
                            if (item.getAssetProductType() != null
                                    && product_.getProductId() == item.getAssetProductType().getProductId()) {
                                productType = product_;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found && item.getProduct() != null) {
                        productType = item.getProduct();
                    }

                    OnClickListener addManageClickListener = null;
                    if (item.getAssetProductType() != null) {
                        addManageClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadEventItemSet.remove(item);
                                updateLoadItemList(false);
                            }
                        };

                        // if active, just add remove functionality
                        ParcelableAssetProductType youAddedProductType = item.getAssetProductType();
                        if (showKeyboard && (count == 0)) {
                            LoadItemViewUtil.createAssetProductView(youAddedProductType, loadItemLayout, this,
                                    addManageClickListener, true, false, count++, item);
                        } else {
                            LoadItemViewUtil.createAssetProductView(youAddedProductType, loadItemLayout, this,
                                    addManageClickListener, true, false, count++, item);
                        }
                    } else {
                        continue;
                    }

                }
            }
            if (loadEventItemSet.size() > 0) {
                LayoutInflater inflater_ = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View lineView3 = inflater_.inflate(R.layout.line_view, loadItemLayout, false);
                loadItemLayout.addView(lineView3);
            }
        }

        // Reopens the scanner after the redraw, so a scan-driven flow continues without an extra
        // tap.
        if (showKeyboard) {
            scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
        }

    }

    /**
     * Keyed on the asset product type id, with quantity 1 and the work order id, so equality with
     * the row items drawn in updateLoadItemList follows from these fields.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableAssetProductType assetProductType,
                                                           long woId) {
        ParcelableLoadEventItem item = new ParcelableLoadEventItem();
        item.setEntityId(assetProductType.getAssetProductTypeId());
        item.setWorkOrderId(woId);
        item.setEntityTypeId(MobiWorkEntityType.ASSET_PRODUCT_TYPE.getId());
        item.setQty(1);
        return item;
    }

    /**
     * The scan id and serials come from the barcode tag when it is set, otherwise from the serial
     * number; with both empty they are left unset.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableInstalledProduct asset, long woId) {
        ParcelableLoadEventItem item = new ParcelableLoadEventItem();
        item.setEntityId(asset.getInstalledProductId());
        item.setWorkOrderId(woId);
        item.setEntityTypeId(MobiWorkEntityType.ASSET.getId());
        if (asset.getBarcodeTag() != null && !asset.getBarcodeTag().isEmpty()) {
            item.setScanId(asset.getBarcodeTag());
            item.setSerialNumbers(asset.getBarcodeTag());
        } else if (asset.getSerialNumber() != null && !asset.getSerialNumber().isEmpty()) {
            item.setScanId(asset.getSerialNumber());
            item.setSerialNumbers(asset.getSerialNumber());
        }
        item.setQty(1);
        item.setAsset(asset);
        return item;
    }

    /**
     * Returns whether an equal item is already selected. If it is, quantity, serials and asset
     * list are copied from set elements with the same entity id; that match ignores entity type,
     * and the last element iterated wins.
     */
    public boolean updateLoadEventItem(ParcelableLoadEventItem loadEventItem) {
        // check if item is already added to load list

        if (loadEventItemSet.contains(loadEventItem)) {

            Iterator<ParcelableLoadEventItem> iter_ = loadEventItemSet.iterator();
            while (iter_.hasNext()) {
                ParcelableLoadEventItem selectedItem = iter_.next();
                if (selectedItem.getEntityId() == loadEventItem.getEntityId()) {
                    loadEventItem.setQty(selectedItem.getQty());
                    loadEventItem.setSerialNumbers(selectedItem.getSerialNumbers());
                    loadEventItem
                            .setAssetListSelectedForAssetProductType(selectedItem.getAssetListSelectedForAssetProductType());

                }
            }

            return true;
        }
        return false;
    }

    /**
     * Keyed on the delivery item id, carrying all of the item's serials and quantity 1; callers
     * overwrite the quantity when the user enters one.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableDeliveryItem item, long workOrderId) {
        ParcelableLoadEventItem loadEvent = new ParcelableLoadEventItem();
        loadEvent.setEntityId(item.getDeliveryItemId());
        loadEvent.setWorkOrderId(workOrderId);
        loadEvent.setEntityTypeId(MobiWorkEntityType.DELIVERY_ITEM.getId());
        loadEvent.setSerialNumbers(item.getSerialNumbersTotal());
        loadEvent.setQty(1);
        loadEvent.setDeliveryItem(item);
        return loadEvent;
    }

    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableWorkOrderPart workOrderPart, long workOrderId) {
        ParcelableLoadEventItem item = new ParcelableLoadEventItem();
        item.setEntityId(workOrderPart.getProductId());
        item.setWorkOrderId(workOrderId);
        item.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
        item.setQty(1);
        return item;
    }

    /**
     * No work order id is set, so a free product is drawn among the standalone items in
     * updateLoadItemList.
     */
    private ParcelableLoadEventItem convertToLoadEventItem(ParcelableProduct product) {
        ParcelableLoadEventItem item = new ParcelableLoadEventItem();
        item.setEntityId(product.getProductId());
        item.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
        item.setProduct(product);
        item.setQty(1);
        return item;
    }

    /**
     * Requests recipients; no branch of updateFields handles QUERY_GET_RECIPIENTS, so the reply
     * just refreshes the list.
     */
    private void getUserList() {

        // get all delivery Users
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        task.execute(queryRequestDTO);

    }

    /**
     * Managed dialogs are built once per id and reused until removeDialog; the remove helpers are
     * called on save and cancel, so the next showDialog rebuilds from the current fields.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        String isoCurrencyCode = app.getIsoCurrencyCode();
        Dialog dialog;
        switch (id) {

            case PRODUCT_ADD_QTY_DIALOG_ID: {
                dialog = new Dialog(this, R.style.addProductDlgTheme);

                dialog.setContentView(R.layout.load_item_add_dialog);
                Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // The dialog takes six sevenths of the width and two thirds of the height; a 1080
                // by 1920 display gives 925 by 1280 after integer division.
                dialog.getWindow().setLayout(width * 6 / 7, height * 4 / 6);

                TextView itemDesc = (TextView) dialog.findViewById(R.id.load_item_desc);
                EditText itemQty = (EditText) dialog.findViewById(R.id.load_item_qty);
                EditText itemSN = (EditText) dialog.findViewById(R.id.load_item_sn);
                Button cancelButton = (Button) dialog.findViewById(R.id.delivery_item_cancel);
                Button saveButton = (Button) dialog.findViewById(R.id.delivery_item_save);
                // Prefilled from the picked product with quantity 1, or else from the part with
                // its recommended quantity.
                if (currentLoadEventItem != null) {
                    if (currentLoadEventItem.getEntityTypeId() == MobiWorkEntityType.PRODUCT.getId()) {
                        ParcelableProduct product = currentLoadEventItem.getProduct();
                        if (product != null) {
                            itemDesc.setText(product.getName());
                            itemQty.setText("1");
                        }
                    }

                } else if (currentWorkOrderPart != null) {
                    itemDesc.setText(currentWorkOrderPart.getProductName());
                    itemQty.setText("" + currentWorkOrderPart.getQuantityRecomended());

                }

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ParcelableLoadEventItem loadEventItem = null;
                        if (currentLoadEventItem != null) {
                            loadEventItem = convertToLoadEventItem(currentLoadEventItem.getProduct());
                            loadEventItem.setProduct(currentLoadEventItem.getProduct());
                        } else if (currentWorkOrderPart != null) {
                            loadEventItem = convertToLoadEventItem(currentWorkOrderPart,
                                    currentWorkOrderPart.getWorkOrderId());

                        } else {
                            loadEventItem = new ParcelableLoadEventItem();
                            loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
                            loadEventItem.setEntityId(loadEventItem.getEntityId());
                        }

                        // get input qty
                        double qty = StringUtil.getDoubleValue(itemQty.getText().toString(), 0);

                        loadEventItem.setQty(qty);
                        loadEventItem.setSerialNumbers(itemSN.getText().toString());

                        // update depending on source of dialog
                        if (inSearchListPanel) {
                            Log.e("MobiDebug", "In SearchPanel " + loadEventItem);

                            // update the qty
                            if (searchLoadItemList.contains(loadEventItem)) {
                                searchLoadItemList.remove(loadEventItem);
                            }
                            searchLoadItemList.add(loadEventItem);
                            currentLoadEventItem = null;
                            updateSearchResultList();

                        } else {
                            // update the qty
                            if (loadEventItemSet.contains(loadEventItem)) {
                                loadEventItemSet.remove(loadEventItem);
                            }
                            loadEventItemSet.add(loadEventItem);
                            updateLoadItemList(false);
                        }

                        // Dropping the managed dialog makes the next open rebuild it for whichever
                        // item is current.
                        removeLoadItemDialog();

                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeLoadItemDialog();

                    }
                });
                break;
            }
            // Edits a delivery item's pickup. The spinner positions 0, 1 and 2 stand for complete,
            // partial and no pickup, and pickup status ids 3 and 2 map to the first two positions.
            case EDIT_DELIVERY_ITEM_DIALOG_ID: {
                dialog = new Dialog(this, R.style.addProductDlgTheme);

                dialog.setContentView(R.layout.delivery_item_edit_dialog);
                Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                dialog.getWindow().setLayout(width * 6 / 7, height * 4 / 6);

                TextView name = (TextView) dialog.findViewById(R.id.delivery_item_name);
                TextView desc = (TextView) dialog.findViewById(R.id.delivery_item_desc);
                TableRow desc_row = (TableRow) dialog.findViewById(R.id.delivery_item_desc_row);
                EditText deliveryItemQty = (EditText) dialog.findViewById(R.id.delivery_item_qty);

                final Spinner deliveryTypeSpinner = (Spinner) dialog.findViewById(R.id.delivery_type_spinner);

                TextView totalQuantity = (TextView) dialog.findViewById(R.id.delivery_qty);
                TextView totalQuantityLabel = (TextView) dialog.findViewById(R.id.delivery_item_qty_label);
                final EditText serialNumbersList = (EditText) dialog.findViewById(R.id.serial_numbers);

                ArrayAdapter deliveryTypeSpinnerAdapter = new ArrayAdapter<AdapterItem>(this,
                        R.layout.multiline_spinner_item);
                deliveryTypeSpinnerAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

                // do custom mapping
                deliveryTypeSpinnerAdapter.add(new AdapterItem(0, this.getResources().getString(
                        R.string.complete_pickup)));
                deliveryTypeSpinnerAdapter.add(new AdapterItem(1, this.getResources().getString(
                        R.string.partial_pickup)));
                deliveryTypeSpinnerAdapter.add(new AdapterItem(2,
                        this.getResources().getString(R.string.no_pickup)));
                deliveryTypeSpinner.setAdapter(deliveryTypeSpinnerAdapter);

                totalQuantityLabel.setText(getResources().getString(R.string.pickup_qty));
                if (currentDeliveryItem != null) {

                    // If generic item, show generic name and text
                    if (currentDeliveryItem.getGeId() > 0) {
                        // if short text is available use short text else use ge name
                        if (currentDeliveryItem.getShortText() != null
                                && currentDeliveryItem.getShortText().length() > 0) {
                            name.setText(currentDeliveryItem.getShortText());
                        } else if (currentDeliveryItem.getName() != null && currentDeliveryItem.getName().length() > 0) {
                            name.setText(currentDeliveryItem.getGeName());
                        }
                        // if long text is available use the same
                        if (currentDeliveryItem.getLongText() != null && currentDeliveryItem.getLongText().length() > 0) {
                            name.setText(currentDeliveryItem.getLongText());
                        }

                    } else {
                        if (currentDeliveryItem.getDesc() != null && currentDeliveryItem.getDesc().length() > 0) {
                            desc_row.setVisibility(View.VISIBLE);
                            desc.setText(currentDeliveryItem.getDesc());
                        }
                        name.setText(currentDeliveryItem.getName());
                    }
                    totalQuantity.setText("" + currentDeliveryItem.getQuantity());
                    // The picked-up quantity is shown when one exists; otherwise the full quantity
                    // is offered as the default.
                    if (currentDeliveryItem.getQuantityPickedUp() > 0) {
                        deliveryItemQty.setText("" + currentDeliveryItem.getQuantityPickedUp());
                    } else {
                        deliveryItemQty.setText("" + currentDeliveryItem.getQuantity());
                    }

                    if (currentDeliveryItem.getSerialNumbersPickedUp() != null
                            && !currentDeliveryItem.getSerialNumbersPickedUp().isEmpty()) {
                        serialNumbersList.setText(currentDeliveryItem.getSerialNumbersPickedUp());
                    }

                    if (currentDeliveryItem.getPickupStatusId() == 3) {
                        deliveryTypeSpinner.setSelection(0);
                    } else if (currentDeliveryItem.getPickupStatusId() == 2) {
                        deliveryTypeSpinner.setSelection(1);
                    } else {
                        deliveryTypeSpinner.setSelection(2);
                    }

                    Button cancelButton = (Button) dialog.findViewById(R.id.delivery_item_cancel);
                    Button saveButton = (Button) dialog.findViewById(R.id.delivery_item_save);
                    // Save writes the choice, quantity and serials back onto currentDeliveryItem
                    // itself, then selects a load item carrying the same quantity and serials.
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ParcelableDeliveryItem updateItem = currentDeliveryItem;
                            AdapterItem selectedItem = (AdapterItem) deliveryTypeSpinner.getSelectedItem();
                            if (selectedItem.getId() == 0) {
                                updateItem.setPickupStatusId(3);
                            } else if (selectedItem.getId() == 1) {
                                updateItem.setPickupStatusId(2);
                            } else {
                                updateItem.setStatusId(1);
                            }

                            updateItem.setQuantityPickedUp(StringUtil.getDoubleValue(deliveryItemQty.getText()
                                    .toString(), 0));
                            updateItem.setSerialNumbersPickedUp(serialNumbersList.getText().toString());

                            ParcelableLoadEventItem loadEventItem = null;
                            loadEventItem = convertToLoadEventItem(currentDeliveryItem,
                                    currentWorkOrder.getWorkOrderId());
                            loadEventItem.setQty(StringUtil.getDoubleValue(deliveryItemQty.getText().toString(), 0));
                            loadEventItem.setSerialNumbers(serialNumbersList.getText().toString());

                            // close the dailog
                            removeEditDeliveryItemDialog();

                            loadEventItemSet.add(loadEventItem);
                            updateLoadItemList(false);

                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            removeEditDeliveryItemDialog();
                        }
                    });
                }

                break;
            }
            // Dialog id for a tag list sized to its content; the not-found bar itself opens the
            // AlertDialog from showTagsNotFoundDialog.
            case SHOW_TAGS_NOT_FOUND_DIALOG:
                dialog = new Dialog(this, R.style.UptakeCustomTheme);
                dialog.setContentView(R.layout.load_tags_not_found_dialog);
                // set size
                DisplayMetrics dm = new DisplayMetrics();
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;

                ListView list = (ListView) dialog.findViewById(R.id.tags_not_found_list_view);
                String[] tagList = tagListNotFound.toArray(new String[tagListNotFound.size()]);
                ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                        android.R.id.text1, tagList);

                Button cancelButton_ = (Button) dialog.findViewById(R.id.tags_not_found_dlg_cancel);
                cancelButton_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeTagsNotFoundDialog();
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    // update the delivery item pickup status on the server
    protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem_, ParcelableWorkOrder currentWorkOrder_) {
        BaseQueryRequestDTO updatePickupRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
        // add work order
        updatePickupRequest.addAttribute("workOrder", currentWorkOrder_);
        // add selected delivery item
        updatePickupRequest.addAttribute("deliveryItem", deliveryItem_);

        BaseAsyncTask asyncTask = new BaseAsyncTask(OldLoadEventActivity.this);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(updatePickupRequest);

    }

    public void removeEditDeliveryItemDialog() {
        removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
    }

    public void removeLoadItemDialog() {
        removeDialog(PRODUCT_ADD_QTY_DIALOG_ID);
    }

    /**
     * Adds a header row with a single full-width, weight 1 text cell and margins of 2, 2, 10 and 2
     * pixels to the serial number table.
     */
    private void addHeaderRow(String headerName, TableLayout serialNumberList, Context context) {
        // create table row
        TableRow tableRow = new TableRow(context);

        // set layout for table row
        TableLayout.LayoutParams tableRowLayout = new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        tableRowLayout.setMargins(2, 2, 10, 2);
        tableRow.setLayoutParams(tableRowLayout);

        // title
        TextView titleView = new TextView(context);
        titleView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleView.setText(headerName);
        titleView.setTextAppearance(context, R.style.propertyHeaderAppearance);
        tableRow.addView(titleView);

        serialNumberList.addView(tableRow);

    }

    /**
     * The check box takes 0.2 and the label 0.8 of the row width; the box is kept in
     * allSerialNmbersChecked for select-all tracking.
     */
    private void addSelectAllRow(String selectAllString, TableLayout serialNumberList, Context context) {
        // create table row
        TableRow tableRow = new TableRow(context);

        // set layout for table row
        TableLayout.LayoutParams tableRowLayout = new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        tableRowLayout.setMargins(2, 2, 10, 2);
        tableRow.setLayoutParams(tableRowLayout);

        CheckBox checkBox = new CheckBox(context);
        checkBox.setLayoutParams(new TableRow.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 0.2f));
        tableRow.addView(checkBox);

        // also put it in class field for selected all items tracking
        allSerialNmbersChecked = checkBox;

        // title
        TextView titleView = new TextView(context);
        titleView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
        titleView.setText(selectAllString);
        tableRow.addView(titleView);

        serialNumberList.addView(tableRow);

    }

    private void addSerialNumberCheckRow(final String serialNumber, TableLayout serialNumberList, Context context,
                                         String serialNumbersPickedUp) {
        // create table row
        TableRow tableRow = new TableRow(context);

        // set layout for table row
        TableLayout.LayoutParams tableRowLayout = new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        tableRowLayout.setMargins(2, 2, 10, 2);
        tableRow.setLayoutParams(tableRowLayout);

        CheckBox checkBox = new CheckBox(context);
        checkBox.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
        tableRow.addView(checkBox);

        // The listener is attached before the initial check, so a pre-checked serial is also added
        // to selectedSerialNumbers.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    selectedSerialNumbers.add(serialNumber);
                } else {
                    if (selectedSerialNumbers.contains(serialNumber)) {
                        selectedSerialNumbers.remove(serialNumber);
                    }

                }

            }
        });
        // check if items is selected and set the same
        if (serialNumbersPickedUp.contains(serialNumber)) {
            checkBox.setChecked(true);
        }

        // add to list so it can be tracked
        serialNumberCheckBoxList.add(checkBox);

        // title
        TextView titleView = new TextView(context);
        titleView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
        titleView.setText(serialNumber);
        tableRow.addView(titleView);

        serialNumberList.addView(tableRow);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from work-order details reruns the saved search locally.
        if (requestCode == WORKORDER_LIST_DETAILS) {
            search.setLocalSearch(true);
            getWorkOrderList(search);
        } else if (requestCode == LOAD_EVENT_MOBIFORM) {
            // The stored event is sent only when the form returns RESULT_OK; it carries the filled
            // form id, or 0 if the form returned none.
            if (resultCode == RESULT_OK && data.getExtras() != null) {
                long filledFormId = data.getLongExtra("filledFormId", 0);
                if (loadEvent != null) {
                    // set filled forms information
                    loadEvent.setFilledFormId(filledFormId);
                    querySendLoadEvent(loadEvent);
                }
            }
        } else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");

                Log.e("MobiDebug", "scan content " + contents);
                if (contents != null && contents.trim().length() > 0) {
                    // if rapid scan, try to scan for multiple tags
                    if (rapidScan) {
                        // check if it is a single rfid tag or multiple tags
                        if (contents.indexOf(";") <= 0) {
                            scanContent += contents + ";";
                            Log.e("MobiDebug", "single scan item found " + contents);

                            scanMultiple(SCAN_DELIVERY_ITEMS_REQUESTCODE);
                        }
                        // try to scan if multiple tags are scanned
                        else {
                            Log.e("MobiDebug", "multiple scan contents found " + contents);

                            Set<String> notFound = scanLoadMultiple(contents);
                            // show list now
                            updateLoadItemList(false);

                            // Tags with no local match are remembered and looked up on the server
                            // in one batch; the reply is compared against tagsNotFoundLocally.
                            if (notFound != null && !notFound.isEmpty()) {
                                // use notFound as the list set to scan
                                tagsNotFoundLocally = notFound;

                                // search for not found
                                scanMultipleTagsFromServer(notFound);

                            }

                        }

                    } else {
                        Log.e("MobiDebug", "not a rapid scan found " + contents);

                        // search for barcode
                        if (!scanLoadItem(contents)) {
                            scanContent = contents;
                            scanLoadItemFromServer(contents);
                        } else {
                            updateLoadItemList(false);
                        }
                    }
                } else {
                    // search for search text value/ no scan text found
                    Log.e("MobiDebug", "No scan content found. Click on search icon  to search");

                }
            } else {
                // Closing the rapid scanner ends the session, and the buffered tags are matched
                // now, the same way as a multi-tag result.
                if (rapidScan && scanContent.trim().length() > 0) {

                    Set<String> notFound = scanLoadMultiple(scanContent);
                    // show list now
                    updateLoadItemList(false);

                    if (notFound != null && !notFound.isEmpty()) {
                        // use notFound as the list set to scan
                        tagsNotFoundLocally = notFound;

                        // search for not found
                        scanMultipleTagsFromServer(notFound);

                    }
                } else {
                    // search for search text value/ no scan text found
                    Log.e("MobiDebug", "No scan content found. Click on search icon  to search");
                }

                // reset scan mode
                scanMode = false;
            }

        } else if (requestCode == SCAN_RFID) {
            // RFID tag ids are joined with ';' and take the same local-then-server path as a rapid
            // scan.
            if (resultCode == RESULT_OK && data.hasExtra("rfidTagList")) {
                ArrayList<Parcelable> scannedTags = data.getParcelableArrayListExtra("rfidTagList");

                StringBuilder sb = new StringBuilder();

                if (scannedTags != null) {
                    Iterator<Parcelable> iter = scannedTags.iterator();
                    while (iter.hasNext()) {
                        sb.append(((ParcelableRfidTag) iter.next()).getTagId() + ";");
                    }
                    Log.e("MobiDebug", "Rfid scan list " + sb.toString());

                    Set<String> notFound = scanLoadMultiple(sb.toString());
                    // show list now
                    updateLoadItemList(false);

                    if (notFound != null && !notFound.isEmpty()) {
                        // use notFound as the list set to scan
                        Log.e("MobiDebug", "tagsNotFound " + notFound);
                        tagsNotFoundLocally = notFound;

                        // search for not found
                        scanMultipleTagsFromServer(notFound);

                    }

                }
            } else {
                // reset scan mode
                scanMode = false;
            }

        }

    }

    /**
     * Splits on ';', matches each distinct tag locally once, and returns those not matched.
     * "A;B;A;" splits to A, B, A, since trailing empties are dropped, so A is tried only once. A
     * leading ';' yields an empty tag, which never matches and lands in the result.
     */
    public Set<String> scanLoadMultiple(String contents) {
        Set<String> scannedSet = new HashSet<String>();
        Set<String> notFound = new HashSet<String>();
        if (contents != null && contents.trim().length() > 0) {
            String[] contentList = contents.split(";");
            if (contentList != null && contentList.length > 0) {
                for (String tag : contentList) {
                    if (scannedSet.contains(tag)) {
                        // do nothing tag already scanned
                    } else {
                        boolean found = scanLoadItem(tag);
                        if (!found) {
                            notFound.add(tag);
                        }
                        scannedSet.add(tag);
                    }
                }
            }
        }
        return notFound;

    }

    /**
     * Returns true when an asset or delivery item matched. Every matching status 1 asset in every
     * work order is added, while a delivery item match returns at once. Part matches update the
     * part but do not change the result.
     */
    public boolean scanLoadItem(String content) {
        Log.e("MobiDebug", "scan content " + content);
        boolean loaded = false;
        if (content != null && content.trim().length() > 0) {
            if (workOrders != null) {
                // search delivery list for scan code
                ParcelableDeliveryItem deliveryItem = null;

                // match flag shared by the delivery item and part searches, kept across work orders
                boolean itemFound = false;
                // iterate over list of work orders
                for (int i = (workOrders.size() - 1); i >= 0; i--) {
                    ParcelableWorkOrder workOrder = workOrders.get(i);

                    // search assets if asset search is enabled
                    if (assetFlag) {
                        // search asset list for serial number match
                        if (workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0) {
                            for (ParcelableInstalledProduct asset : workOrder.getAssetList()) {
                                Log.e("MobiDebug", "comparing serialNumber " + asset.getSerialNumber() + " with "
                                        + content);
                                // do not allow picking up same serial number again
                                if (asset.getWorkOrderAssetStatusTypeId() == 1) {
                                    if (content.equalsIgnoreCase(asset.getSerialNumber())
                                            || content.equalsIgnoreCase(asset.getBarcodeTag())
                                            || content.equalsIgnoreCase(asset.getAssetTag())) {

                                        ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(asset,
                                                workOrder.getWorkOrderId());
                                        loadEventItemSet.add(loadEventItem);

                                        loaded = true;
                                    }
                                }
                            }

                        }
                    }

                    // search delivery items if delivery items flag is enabled
                    if (deliveryItemsFlag) {
                        // search delivery list for serial number match
                        if (workOrder.getDeliveryItemList() != null && workOrder.getDeliveryItemList().size() > 0) {
                            Log.e("MobiDebug",
                                    " find scanned item workOrder delivery item list "
                                            + workOrder.getDeliveryItemList().size());
                            // check for only one delivery item and check for the external id match
                            if (workOrder.getDeliveryItemList().size() == 1 && workOrder.getExternalId() != null
                                    && (workOrder.getExternalId().contains(content))) {
                                deliveryItem = workOrder.getDeliveryItemList().get(0);
                            }

                            // if above delivery item is null, continue to try to find it by other atrributes
                            if (deliveryItem == null) {
                                for (ParcelableDeliveryItem runningDeliveryItem : workOrder.getDeliveryItemList()) {
                                    Log.e("MobiDebug", "comparing serialNumbersTotal "
                                            + runningDeliveryItem.getSerialNumbersTotal() + " with " + content);

                                    // do not allow picking up same serial number again
                                    if (runningDeliveryItem.getSerialNumbersTotal().contains(content)
                                            && !runningDeliveryItem.getSerialNumbersPickedUp().contains(content)) {
                                        StringBuilder sb = new StringBuilder();
                                        if (runningDeliveryItem.getSerialNumbersPickedUp() != null) {
                                            sb.append(runningDeliveryItem.getSerialNumbersPickedUp());
                                        }
                                        if (!sb.toString().endsWith(",")) {
                                            sb.append(",");
                                        }
                                        sb.append(content);
                                        runningDeliveryItem.setSerialNumbersPickedUp(sb.toString());
                                        itemFound = true;
                                    } else {
                                        // if no serial numbers, check with name
                                        if (runningDeliveryItem.getGeId() > 0) {
                                            if (runningDeliveryItem.getGeName() != null
                                                    && content.equalsIgnoreCase(runningDeliveryItem.getGeName())) {
                                                itemFound = true;
                                            }
                                            // check with custom fields for completeness
                                            else if (runningDeliveryItem.getCustomFields() != null) {

                                                for (ParcelableFilledField customField : runningDeliveryItem
                                                        .getCustomFields().getFieldList()) {
                                                    if (customField.getValue() != null
                                                            && customField.getValue().equalsIgnoreCase(content)) {
                                                        itemFound = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        } else {
                                            if ((runningDeliveryItem.getModel() != null && content
                                                    .equalsIgnoreCase(runningDeliveryItem.getModel()))
                                                    || (runningDeliveryItem.getSku() != null && content
                                                    .equalsIgnoreCase(runningDeliveryItem.getSku()))
                                                    || ((runningDeliveryItem.getName() != null && runningDeliveryItem
                                                    .getName().contains(content))) || ((runningDeliveryItem
                                                    .getDesc() != null) && runningDeliveryItem.getDesc().contains(
                                                            content))) {
                                                itemFound = true;
                                            }

                                        }
                                    }

                                    if (itemFound) {
                                        deliveryItem = runningDeliveryItem;
                                        break;
                                    }

                                }
                            }
                            // Picked-up quantity rises by one only while it is below the total;
                            // reaching the total sets pickup status 3, otherwise 2. For example,
                            // total 2 and picked 1 becomes 2 with status 3; a full item adds
                            // nothing and the search goes on.
                            if (deliveryItem != null) {
                                // update its status
                                double quantityPickedUp = deliveryItem.getQuantityPickedUp();
                                if (quantityPickedUp < deliveryItem.getQuantity()) {
                                    quantityPickedUp++;
                                    deliveryItem.setQuantityPickedUp(quantityPickedUp);
                                    if (deliveryItem.getQuantityPickedUp() == deliveryItem.getQuantity()) {
                                        deliveryItem.setPickupStatusId(3);
                                    } else {
                                        deliveryItem.setPickupStatusId(2);
                                    }
                                    // convert to ParcelableLoadEventItem and add to list
                                    ParcelableLoadEventItem loadEventItem = convertToLoadEventItem(deliveryItem,
                                            workOrder.getWorkOrderId());
                                    loadEventItemSet.add(loadEventItem);
                                    // set scan mode
                                    scanMode = true;

                                    return true;

                                }
                            }

                        }

                    }

                    // search if parts is enabled
                    if (partsFlag) {
                        // search if work parts list for serial number match
                        if (workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size() > 0) {
                            // Part matches start fresh for each work order; a serial match appends
                            // the scanned code to the part's serials after a comma, the same way
                            // as for delivery items.
                            itemFound = false;
                            for (ParcelableWorkOrderPart runningPart : workOrder.getWorkOrderPartList()) {
                                // check if it is a serial number or model match
                                if (runningPart.getSerialNumbers().contains(content)) {
                                    StringBuilder sb = new StringBuilder();
                                    if (runningPart.getSerialNumbers() != null) {
                                        sb.append(runningPart.getSerialNumbers());
                                    }
                                    if (!sb.toString().endsWith(",")) {
                                        sb.append(",");
                                    }
                                    sb.append(content);
                                    runningPart.setSerialNumbers(sb.toString());

                                    itemFound = true;
                                } else {
                                    // try to match by model or sku
                                    if ((runningPart.getModel() != null && content
                                            .equalsIgnoreCase(runningPart.getModel()))
                                            || (runningPart.getSku() != null && content.equalsIgnoreCase(runningPart
                                            .getSku()))
                                            || ((runningPart.getName() != null && runningPart.getName().contains(
                                            content)))) {
                                        itemFound = true;
                                    }
                                }
                                if (itemFound) {
                                    break;
                                }

                            }
                        } else {
                            itemFound = false;
                        }
                    }

                }

            }
        }
        return loaded;

    }

    public void removeTagsNotFoundDialog() {
        removeDialog(SHOW_TAGS_NOT_FOUND_DIALOG);
    }

    /**
     * Show tags dialog in list form
     */
    protected void showTagsNotFoundDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.tags_not_found));

        ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        if (tagListNotFound != null) {
            int index = 1;
            for (String tagFound : tagListNotFound) {
                arrayAdapter.add(new AdapterItem(index, tagFound));
                index++;
            }
        }
        // create dialog that uses the arrayAdapter
        builder.setAdapter(arrayAdapter, new TagsDialogButtonClickHandler()).setPositiveButton(
                getResources().getString(R.string.general_cancel), new TagsDialogButtonClickHandler()).create();
        builder.show();
    }

    /**
     * Custom button handler used for tags not found list menu
     */
    private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {

        public TagsDialogButtonClickHandler() {

        }

        @Override
        public void onClick(DialogInterface dialog, int item) {
        }

    }

}
