/*
 * Lists a user's work orders for one day and, under each one, either its delivery items or its
 * installed assets, as chosen by the "assetListFlag" intent extra. Every server call goes out as a
 * BaseAsyncTask request tagged with a QueryTypeEnum. Every result comes back through updateFields,
 * which dispatches on that type, stores lists, redraws through updateList and rebuilds the action
 * menu. Day navigation, the Today button and the search form each build a new
 * ParcelableWorkOrderSearch and request the list again. Tapping an item opens an edit dialog, and
 * a scan result is matched against the loaded items; both change the item in place and send a
 * pickup-status update. Click handlers, dialogs and result callbacks share state through fields
 * such as search, currentDeliveryItem, currentWorkOrder, scanMode and the dYear/dMonth/dDay date
 * parts.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Assigns the inherited fields layoutId, title, titleView, queryResult and actionMenuItems, which
 * this class uses but does not declare.
 */
public class DeliveryItemListActivity extends BaseActivity {

    /**
     * Passed to showDialog by the assigned-date field, and matched in onCreateDialog to build the
     * date picker.
     */
    static final int DATE_DIALOG_ID = 3;
    /**
     * Equals 24*60*60*1000 = 86,400,000, which still fits in int arithmetic before widening. The
     * previous-day and next-day handlers subtract or add it to currentDate.
     */
    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * The current criteria. It is replaced as a whole by the saved-search result, the Today,
     * previous and next buttons, and the form's Search button. It is read when the form is filled
     * and when a details screen returns.
     */
    protected ParcelableWorkOrderSearch search = null;

    private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

    /**
     * Stays null until a QUERY_GET_RECIPIENTS result arrives. The Search menu button uses null to
     * decide between fetching the list first and opening the form directly.
     */
    private List<ParcelableRecipient> recipientList;
    /**
     * Bound only when the search form is built. The date picker writes its choice here, and the
     * picker can only be opened from this field's click handler.
     */
    private EditText assignedDateText = null;
    /**
     * The last list from QUERY_GET_WORK_ORDER_LIST. While it is null, updateList draws nothing.
     * Scan matching walks it and changes its items in place.
     */
    List<ParcelableWorkOrder> workOrders = null;
    /**
     * Millisecond time of the day being shown. It starts at now, Today resets it to now, and
     * previous/next move it from its current value, so repeated taps keep stepping.
     */
    private long currentDate = System.currentTimeMillis();
    /**
     * Year, zero-based month and day for the picker. They are filled from the search date when the
     * form opens, changed by dateSetListener, and turned into the date string by the form's Search
     * button.
     */
    private int dYear;
    private int dMonth;
    private int dDay;
    /**
     * Formats currentDate as zero-padded month/day/year for search.setDate. The search form parses
     * the same pattern when it reads the date back.
     */
    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
    private String workOrdersTitle;
    /**
     * Request code checked in onActivityResult. Any result for it reruns the current search with
     * the local flag set.
     */
    private static final int WORKORDER_LIST_DETAILS = 1942;
    private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
    private Dialog workOrderSearchDialog = null;
    /**
     * Container that updateList clears and refills every time. It is shown whenever searchLayout
     * is hidden, and hidden whenever searchLayout is shown.
     */
    private LinearLayout deliveryListLayout = null;

    /**
     * After save or cancel this dialog is removed rather than dismissed. That makes the next
     * showDialog call onCreateDialog again, which reads the newly chosen currentDeliveryItem.
     */
    private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;

    /**
     * Passed to scan() from the menu and from the list's scan icon. onActivityResult uses it to
     * pick out barcode results.
     */
    private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;

    private ListAdapter adapter = null;
    private LinearLayout searchLayout = null;
    /**
     * Filled by addSerialNumberCheckRow. The set always mirrors which serial-number checkboxes are
     * checked, because every check change adds or removes its serial.
     */
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
    private Set<String> selectedSerialNumbers = new HashSet<String>();
    /**
     * Set by a row's click handler just before showDialog. The edit dialog builds itself from
     * currentDeliveryItem and sends its update with currentWorkOrder.
     */
    private ParcelableDeliveryItem currentDeliveryItem;
    private ParcelableInstalledProduct currentAsset;
    private ParcelableWorkOrder currentWorkOrder;
    /**
     * Set to true after a scan matched an item and sent an update. The pickup-status result then
     * redraws with scanNow equal to this flag, which opens the next scan right away. A miss, a
     * blank scan or a cancelled scan sets it false and ends the chain.
     */
    private boolean scanMode = false;
    /**
     * Read from the intent extra. It switches the title, the rows drawn by updateList and the
     * branch taken by scan matching from delivery items to assets.
     */
    private boolean assetListFlag = false;
    /**
     * The select-all checkbox made by addSelectAllRow, kept so it can be reached after the row is
     * built.
     */
    private CheckBox allSerialNmbersChecked;

    /**
     * Sets up the layout, the title, a default 10-row search, and then two background requests.
     * The saved-search result only replaces the search field when it arrives. The first list
     * request has already gone out with the default object built here.
     */
    public void createUI() {

        layoutId = R.layout.delivery_item_list;

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this
                .getApplication();


        // Uses the custom plural name of the delivery-item entity when it is non-null and
        // non-empty; otherwise it uses the built-in title string.
        String workOrdersTitleCustom = app
                .getEntityPlural(MobiWorkEntityType.DELIVERY_ITEM.getId());
        if (workOrdersTitleCustom != null
                && workOrdersTitleCustom.length() > 0) {
            workOrdersTitle = workOrdersTitleCustom;
        } else {
            workOrdersTitle = getResources().getString(R.string.delivery_item_list_title);
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getBoolean yields false when the key is absent, so a launch without the extra shows
            // delivery items.
            assetListFlag = extras.getBoolean("assetListFlag");
        }
        if (assetListFlag) {
            String assetTitleCustom = app
                    .getEntityPlural(MobiWorkEntityType.ASSET.getId());

            if (assetTitleCustom == null || assetTitleCustom.isEmpty()) {
                assetTitleCustom = getResources().getString(R.string.assets);
            }
            // In asset mode this replaces the title chosen above. The asset plural, or the
            // built-in "assets" string, is put into the formatted template.
            workOrdersTitle = String.format(getResources().getString(R.string.assets_install_list_title), assetTitleCustom);
        }

        title = workOrdersTitle;

        setContentView(layoutId);

        search = new ParcelableWorkOrderSearch();
        // 10 matches the first choice of the row-count spinner, so the form shows the same value
        // later.
        search.setRowCount(10);
        search.setDefault(true);
        deliveryListLayout = (LinearLayout) findViewById(R.id.delivery_list_layout);
        searchLayout = (LinearLayout) findViewById(R.id.work_orders_search_layout);

        // Fired before the list request, but both run in the background and either may finish
        // first. Its result changes no view.
        getSavedWorkOrderSearch();
        // The initial load goes out with the local flag off. Only the return from
        // WORKORDER_LIST_DETAILS turns it on.
        search.setLocalSearch(false);
        getWorkOrderList(search);
        useNaturalOrientation = true;

    }

    /**
     * Background lookup with error processing and the progress dialog both turned off.
     * updateFields receives its result as QUERY_SAVED_WORKORDER_SEARCH.
     */
    private void getSavedWorkOrderSearch() {
        BaseAsyncTask baseThread = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH);
        baseThread.setProcessError(false);
        baseThread.setShowProgressDialog(false);
        baseThread.execute(queryDTO);
    }

    /**
     * Sends the given criteria under the "workOrderSearch" key, with the task's default error and
     * progress settings. The list comes back to updateFields as QUERY_GET_WORK_ORDER_LIST.
     */
    private void getWorkOrderList(ParcelableWorkOrderSearch search) {
        BaseAsyncTask baseThread = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
        queryDTO.addAttribute("workOrderSearch", search);
        baseThread.execute(queryDTO);

    }

    /**
     * Receives every background result and dispatches on its query type. Each branch decides
     * whether the list is redrawn or the search form is shown. After any result the action menu is
     * rebuilt, so the scan entry appears or disappears as workOrders gains or loses items.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {

        final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this
                .getApplication();

        // Replaces the whole list with the server's and redraws without starting a scan.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
            this.queryResult = queryResult;

            workOrders = ((ListQueryResultsDTO) queryResult).getList();
            updateList(false);
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS) {
            this.queryResult = queryResult;
            updateList(scanMode);
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_WORK_ORDER) {

            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                updateList(false);
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(
                        R.string.edit_workorder_failed));
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            // The result is cast to ListQueryResultsDTO, so this query type must return a list.
            // Caching it lets later Search taps open the form without a new request.
            recipientList = ((ListQueryResultsDTO) queryResult).getList();
            updateSearchLayout();

        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
            // Only replaces the criteria. The list on screen stays until the next list request.
            search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO) queryResult)
                    .getObj();

        } else {

            // Any other query type just redraws the current list.
            updateList(false);

        }

        // Filled from slot 0 upward. With no loaded work orders the scan entry is skipped, and
        // every later entry moves one slot lower.
        actionMenuItems = new ActionMenuItem[7];
        int idx = 0;
        if (workOrders != null && workOrders.size() > 0) {
            actionMenuItems[idx++] = new ActionMenuItem(getDrawableId("scan_for_delivery", R.drawable.installed_products),
                    PrivateLabelConstantsBO.INSTALLED_PRODUCTS.getName(), R.string.icon_text_scan_delivery_items_pickup, new OnClickListener() {

                public void onClick(View paramView) {
                    scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
                }
            });
        }

        // Today: builds new criteria for the current user on the current day, with status -1 and
        // the today flag set. It resets currentDate to now and puts that date in the title.
        actionMenuItems[idx++] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh),
                PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_today, new OnClickListener() {

            public void onClick(View paramView) {
                search = new ParcelableWorkOrderSearch();
                search.setRowCount(10);
                search.setAssignedForToday(true);
                currentDate = System.currentTimeMillis();
                search.setDate(df.format(new Date(currentDate)));
                search.setAssignedDate(currentDate);
                search.setAssignedToId(app
                        .getUserId_2());
                search.setStatusId(-1);
                search.setDefault(true);
                titleView
                        .setText(workOrdersTitle
                                + " "
                                + SimpleDateUtil.formatShortDate(
                                DeliveryItemListActivity.this,
                                currentDate));
                getWorkOrderList(search);

            }
        });
        // Previous day: steps back one DAY_IN_MILLIS from the day already shown, not from now, so
        // two taps after Today land two days earlier. The today flag is cleared.
        actionMenuItems[idx++] = new ActionMenuItem(getDrawableId("back", R.drawable.back), PrivateLabelConstantsBO.PREVIOUS.getName(),
                R.string.icon_text_prev_day, new OnClickListener() {

            public void onClick(View paramView) {
                search = new ParcelableWorkOrderSearch();
                search.setRowCount(10);
                currentDate = currentDate - DAY_IN_MILLIS;
                titleView
                        .setText(workOrdersTitle
                                + " "
                                + SimpleDateUtil.formatShortDate(
                                DeliveryItemListActivity.this,
                                currentDate));
                search.setDate(df.format(new Date(currentDate)));
                search.setAssignedDate(currentDate);
                search.setAssignedToId(app
                        .getUserId_2());
                search.setAssignedForToday(false);
                search.setStatusId(-1);

                search.setDefault(true);
                getWorkOrderList(search);

            }
        });
        // Next day: mirrors the previous-day handler but adds DAY_IN_MILLIS. Title, search date
        // and assigned date all take the new currentDate.
        actionMenuItems[idx++] = new ActionMenuItem(getDrawableId("next", R.drawable.next),
                PrivateLabelConstantsBO.NEXT.getName(), R.string.icon_text_next_day, new OnClickListener() {

            public void onClick(View paramView) {

                search = new ParcelableWorkOrderSearch();
                search.setRowCount(10);
                currentDate = currentDate + DAY_IN_MILLIS;
                titleView
                        .setText(workOrdersTitle
                                + " "
                                + SimpleDateUtil.formatShortDate(
                                DeliveryItemListActivity.this,
                                currentDate));
                search.setDate(df.format(new Date(currentDate)));
                search.setAssignedDate(currentDate);
                search.setAssignedForToday(false);
                search.setStatusId(-1);
                search.setAssignedToId(app
                        .getUserId_2());
                search.setDefault(true);
                getWorkOrderList(search);

            }
        });
        // When recipients are cached the form opens at once. Otherwise getUserList fetches them,
        // and the form opens from updateFields when they arrive.
        actionMenuItems[idx++] = new ActionMenuItem(getDrawableId("search", R.drawable.search),
                PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new OnClickListener() {

            public void onClick(View paramView) {
                if (recipientList != null) {
                    updateSearchLayout();
                } else {
                    getUserList();
                }

            }
        });

        // Opens the nearby work-order screen with no extras.
        actionMenuItems[idx++] = new ActionMenuItem(getDrawableId("location", R.drawable.location),
                PrivateLabelConstantsBO.NEARBY.getName(),
                R.string.icon_text_nearby, new OnClickListener() {
            public void onClick(View paramView) {
                Intent intent = new Intent(DeliveryItemListActivity.this,
                        NearByWorkOrderListActivity.class);
                startActivity(intent);


            }

        });

        createActionMenu();

    }

    /**
     * Hands the work order to the context-menu control, with this activity as the context.
     */
    private void viewWorkOrder(ParcelableWorkOrder workOrder) {
        workOrderContextMenuControl
                .viewWorkOrder(DeliveryItemListActivity.this, workOrder,
                        true);
    }

    /**
     * Rebuilds the list from workOrders in memory and hides the search form. Work orders with no
     * assets or delivery items, depending on the mode, get no header and no rows. Each header
     * opens WorkOrderActivity with the work order as an extra. Each item row opens the edit
     * dialog.
     */
    public void updateList(boolean scanNow) {

        if (workOrders != null) {

            deliveryListLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            deliveryListLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            boolean showScanIcon = false;

            // Walks the list from last to first, so a list of A, B, C is drawn as C, B, A. Scan
            // matching walks it in the same order.
            for (int i = workOrders.size() - 1; i >= 0; i--) {

                // The flag makes the scan icon appear once, at the top, and only when workOrders
                // has at least one element.
                if (!showScanIcon) {
                    View iconView = inflater.inflate(R.layout.delivery_list_scan_icon, deliveryListLayout, false);
                    ImageView scanDeliveryPickup = (ImageView) iconView.findViewById(R.id.delivery_list_scan_pickup);
                    scanDeliveryPickup.setOnClickListener(new OnClickListener() {
                        public void onClick(View paramView) {
                            scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
                        }
                    });
                    deliveryListLayout.addView(iconView);
                    showScanIcon = true;
                }

                // Declared final so the header and row click listeners built below can capture it.
                final ParcelableWorkOrder workOrder = workOrders
                        .get(i);


                if (assetListFlag) {
                    if (workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0) {
                        View view = inflater.inflate(R.layout.delivery_list_work_order_name, deliveryListLayout, false);
                        TextView nameView = (TextView) view.findViewById(R.id.delivery_wo_name_view);
                        nameView.setText(getResources().getString(R.string.wo_short_abbrev) + " " + workOrder.getDisplayNumber());

                        view.setClickable(true);

                        view.setOnClickListener(new OnClickListener() {
                            public void onClick(View paramView) {
                                Intent intent = new Intent(DeliveryItemListActivity.this, WorkOrderActivity.class);
                                intent.putExtra("workOrder", workOrder);
                                startActivity(intent);
                            }
                        });

                        deliveryListLayout.addView(view);
                        // Restarts at 0 for each work order. The post-increment hands 0 to the
                        // first row, 1 to the second, and so on.
                        int assetRowCount = 0;
                        for (final ParcelableInstalledProduct asset : workOrder.getAssetList()) {

                            // The same listener goes into both click slots of createAssetView. It
                            // records the asset and its work order before opening the edit dialog.
                            OnClickListener updateAssetClick = new OnClickListener() {
                                public void onClick(View paramView) {

                                    currentAsset = asset;
                                    currentWorkOrder = workOrder;
                                    showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
                                }
                            };
                            WorkOrderAssetListViewUtil.createAssetView(asset,
                                    deliveryListLayout, this, updateAssetClick,
                                    updateAssetClick, true,
                                    assetRowCount++);

                        }
                    }

                } else {

                    if (workOrder.getDeliveryItemList() != null && workOrder.getDeliveryItemList().size() > 0) {
                        View view = inflater.inflate(R.layout.delivery_list_work_order_name, deliveryListLayout, false);
                        TextView nameView = (TextView) view.findViewById(R.id.delivery_wo_name_view);
                        nameView.setText(getResources().getString(R.string.wo_short_abbrev) + " " + workOrder.getDisplayNumber());

                        view.setClickable(true);

                        view.setOnClickListener(new OnClickListener() {
                            public void onClick(View paramView) {
                                Intent intent = new Intent(DeliveryItemListActivity.this, WorkOrderActivity.class);
                                intent.putExtra("workOrder", workOrder);
                                startActivity(intent);
                            }
                        });

                        deliveryListLayout.addView(view);
                        // Numbers this work order's item rows from 0, in the same way as the asset
                        // branch.
                        int deliveryItemRowCount = 0;
                        for (final ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {

                            // Records which item and work order the edit dialog should use. The
                            // dialog is rebuilt on every open because it is removed after save or
                            // cancel.
                            OnClickListener updateDeliveryItemClick = new OnClickListener() {
                                public void onClick(View paramView) {

                                    currentDeliveryItem = deliveryItem;
                                    currentWorkOrder = workOrder;
                                    showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
                                }
                            };
                            WorkOrderDeliveryItemListViewUtil.createDeliveryItemView(deliveryItem,
                                    deliveryListLayout, this, updateDeliveryItemClick, true,
                                    deliveryItemRowCount++);

                        }
                    }
                }
            }
            // Opens the scanner only after the rows are rebuilt, so the list already shows the
            // counts from the previous scan.
            if (scanNow) {
                scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }

        }
    }

    /**
     * Requests the recipient list. Its result both caches the list and opens the search form.
     */
    private void getUserList() {
        BaseAsyncTask baseThread = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_RECIPIENTS);

        baseThread.execute(queryDTO);

    }

    /**
     * Shows the search form filled from the current search and wires its controls. The Search
     * button sends new criteria built from the form. Cancel returns to the list in memory without
     * a request.
     */
    protected void updateSearchLayout() {

        deliveryListLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        final EditText cNameText = (EditText) findViewById(R.id.wo_search_cname);
        final Spinner statusSpinner = (Spinner) findViewById(R.id.wo_search_status);
        final EditText workOrderIdText = (EditText) findViewById(R.id.wo_search_woid);
        final Spinner rowCount = (Spinner) findViewById(R.id.search_row_count);
        assignedDateText = (EditText) findViewById(R.id.wo_search_assignedDateTextView);
        final Spinner assignedTo = (Spinner) findViewById(R.id.wo_search_assignedTo);
        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.simple_spinner_item);
        final CheckBox saveThisSearch = (CheckBox) findViewById(R.id.wo_search_save_this_search);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The status ids 0 to 3 equal their spinner positions, so setSelection(statusId) picks the
        // entry whose id matches.
        adapter.add(new AdapterItem(0L, getResources().getString(
                R.string.wo_status_all)));
        adapter.add(new AdapterItem(1L, getResources().getString(
                R.string.wo_status_new)));
        adapter.add(new AdapterItem(2L, getResources().getString(
                R.string.wo_status_assigned)));
        adapter.add(new AdapterItem(3L, getResources().getString(
                R.string.wo_status_closed)));

        statusSpinner.setAdapter(adapter);

        if (search != null) {

            // Only ids 1 to 3 are restored. Status -1, set by the day buttons, and 0 leave the
            // spinner on "all" at position 0.
            if (search.getStatusId() > 0 && search.getStatusId() < 4) {

                statusSpinner.setSelection(search.getStatusId());
            }

            cNameText.setText(search.getCustomerName());
            if (search.getWorkOrderId() != null) {
                workOrderIdText.setText(search.getWorkOrderId());
            }
            if (search.isSaveThisSearch()) {
                saveThisSearch.setChecked(true);
            }

        }
        java.util.Date selectedDate = null;

        // Reads the stored month/day/year date back. A parse failure is ignored, and the form then
        // falls back to the current day.
        if (search != null && search.getDate() != null
                && search.getDate().length() > 0) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            try {
                selectedDate = dateFormat.parse(search.getDate());
            } catch (ParseException e) {

            }
        }

        // Starts at the current time and moves to the parsed date when there is one. The picker's
        // year, month and day are then copied out of it.
        Calendar cal = Calendar.getInstance();
        if (selectedDate != null) {
            cal.setTimeInMillis(selectedDate.getTime());
        }
        String date = SimpleDateUtil.formatShortDate(this,
                cal.getTimeInMillis());
        dYear = cal.get(Calendar.YEAR);
        dMonth = cal.get(Calendar.MONTH);
        dDay = cal.get(Calendar.DAY_OF_MONTH);

        assignedDateText.setText("" + date);

        assignedDateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {

                // The field is cleared before the picker opens. If the picker is cancelled it
                // stays empty, and the Search button then leaves the date out of the criteria.
                assignedDateText.setText("");
                showDialog(DATE_DIALOG_ID);
            }
        });

        // The first entry, id -1 "n/a", sits at position 0. Only recipients of user type are added
        // after it.
        adapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(new AdapterItem(-1L, getResources().getString(
                R.string.general_na)));

        int idx = 0;
        long selectedId = 0;
        if (search != null) {
            if (search.getAssignedToId() > 0) {
                selectedId = search.getAssignedToId();
            }
        }

        // i counts only the user recipients added, so it lines up with adapter positions after
        // "n/a". For recipients user 5, group 9, user 7 and a stored id of 7, the adapter is n/a,
        // 5, 7 and idx becomes 2. If nothing matches, or the stored id is 0 or less, position 0 is
        // selected.
        int i = 0;
        if (recipientList != null && recipientList.size() > 0) {

            for (ParcelableRecipient recipient : recipientList) {
                if (recipient.getType() == ParcelableRecipient.RECIPIENT_TYPE_USER) {

                    i++;
                    adapter.add(new AdapterItem(recipient.getId(), recipient
                            .getName()));

                    if (selectedId == recipient.getId()) {
                        idx = i;
                    }
                }
            }
        }
        assignedTo.setAdapter(adapter);
        assignedTo.setSelection(idx);

        if (search != null) {
            if (search.getAssignedToId() == 10) {
                rowCount.setSelection(0);
            } else if (search.getRowCount() == 20) {
                rowCount.setSelection(1);
            } else if (search.getRowCount() == 50) {
                rowCount.setSelection(2);
            } else {
                rowCount.setSelection(3);
            }

        }

        // The choices 10, 20, 50 and "all" (id -1) sit at positions 0 to 3. Any other stored row
        // count selects "all".
        ArrayAdapter<AdapterItem> adapter2 = new ArrayAdapter<AdapterItem>(
                this, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter2.add(new AdapterItem(10L, getResources().getString(
                R.string.ten)));
        adapter2.add(new AdapterItem(20L, getResources().getString(
                R.string.twenty)));
        adapter2.add(new AdapterItem(50L, getResources().getString(
                R.string.fifty)));
        adapter2.add(new AdapterItem(-1L, getResources().getString(
                R.string.all)));
        rowCount.setAdapter(adapter2);
        if (search != null) {
            if (search.getRowCount() == 10) {
                rowCount.setSelection(0);
            } else if (search.getRowCount() == 20) {
                rowCount.setSelection(1);
            } else if (search.getRowCount() == 50) {
                rowCount.setSelection(2);
            } else {
                rowCount.setSelection(3);
            }

        }

        Button cancelBtn = (Button) findViewById(R.id.search_cancel);
        Button searchBtn = (Button) findViewById(R.id.search_search);

        // Builds new criteria from the form alone. Fields the form does not show start at the
        // defaults of a new ParcelableWorkOrderSearch.
        searchBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {

                search = new ParcelableWorkOrderSearch();

                search.setSaveThisSearch(saveThisSearch
                        .isChecked());

                search.setCustomerName(cNameText
                        .getText().toString());
                String workOrderIdInput = workOrderIdText.getText()
                        .toString();
                if (workOrderIdInput != null
                        && workOrderIdInput.length() > 0) {
                    search.setWorkOrderId(workOrderIdInput);
                }
                // The selected id becomes the row count, and "all" carries through as -1.
                AdapterItem rowCountArapterItem = ((AdapterItem) rowCount
                        .getSelectedItem());
                if (rowCountArapterItem != null) {
                    search.setRowCount((int) rowCountArapterItem
                            .getId());
                }

                // -1 when "n/a" is selected, otherwise the chosen user's id.
                long assignedToId = ((AdapterItem) assignedTo.getSelectedItem())
                        .getId();
                search.setAssignedToId(assignedToId);

                StringBuilder assignedDateInputStringBuilder = new StringBuilder();
                String dateInput = assignedDateText.getText()
                        .toString();
                // The date is taken from dYear/dMonth/dDay, not from the displayed text. The text
                // only decides whether a date is sent at all.
                if (dateInput != null
                        && dateInput.length() > 0) {

                    // The zero-based month is shifted by one and the parts are not padded. For
                    // example, dMonth 2 and dDay 7 give "3/7/" followed by the year.
                    assignedDateInputStringBuilder.append(dMonth + 1).append(
                            "/").append(dDay).append("/").append(dYear);

                    search.setDate(assignedDateInputStringBuilder
                            .toString());
                }
                AdapterItem adapterItem = ((AdapterItem) statusSpinner
                        .getSelectedItem());
                if (adapterItem != null) {
                    search.setStatusId((int) adapterItem.getId());
                }
                search.setAssignedForToday(false);
                // Marks the criteria as user-made. The title gets the search suffix instead of a
                // date.
                search.setDefault(false);
                titleView.setText(workOrdersTitle + " "
                        + getResources().getString(R.string.wo_search_title));
                getWorkOrderList(search);
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                // Goes back to the list already in memory, with no new request.
                updateList(false);
            }
        });
    }

    /**
     * Receives the picker's choice with a zero-based month and stores it for the Search button.
     * Calendar.set keeps the current time of day and changes only the date. The resulting millis
     * go to the current search's assigned date, and the formatted date goes to the field.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            dYear = year;
            dMonth = monthOfYear;
            dDay = dayOfMonth;

            Calendar cal = Calendar.getInstance();

            cal.set(dYear, dMonth, dDay);
            if (search != null) {
                search.setAssignedDate(cal.getTimeInMillis());
            }
            assignedDateText.setText(SimpleDateUtil.formatShortDate(
                    DeliveryItemListActivity.this, cal.getTimeInMillis()));
        }
    };

    /**
     * Called by showDialog the first time an id is shown, and again after removeDialog. The date
     * picker opens on the stored year, zero-based month and day. Unknown ids go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this
                .getApplication();

        String currency = app.getIsoCurrencyCode();
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
                break;
            case EDIT_DELIVERY_ITEM_DIALOG_ID:
                dialog = new Dialog(this, R.style.addProductDlgTheme);
                dialog.setContentView(R.layout.delivery_item_edit_dialog);


                WindowManager w = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
                Display d = w.getDefaultDisplay();

                int width = d.getWidth();
                int height = d.getHeight();

                // Sizes the dialog to six sevenths of the display width and two thirds of its
                // height. Multiplying before dividing keeps integer precision: 1080 by 1920 gives
                // 925 by 1280.
                dialog.getWindow().setLayout((6 * width) / 7, (4 * height) / 6);

                TextView deliveryItemName = (TextView) dialog.findViewById(R.id.delivery_item_name);
                TextView deliveryItemDesc = (TextView) dialog.findViewById(R.id.delivery_item_desc);
                TableRow deliveryItmDescRow = (TableRow) dialog.findViewById(R.id.delivery_item_desc_row);
                final EditText deliveryItemQty = (EditText) dialog.findViewById(R.id.delivery_item_qty);
                TextView deliveryItemQtyLabel = (TextView) dialog.findViewById(R.id.delivery_item_qty_label);
                final Spinner deliveryTypeSpinner = (Spinner) dialog.findViewById(R.id.delivery_type_spinner);
                TextView deliveryQty = (TextView) dialog.findViewById(R.id.delivery_qty);
                final EditText serialNumbers = (EditText) dialog.findViewById(R.id.serial_numbers);


                // The option ids 0, 1 and 2 map to item status 2, 3 and 1 on save. On load, status
                // 2 selects position 0, status 3 selects position 1, and anything else selects
                // position 2.
                ArrayAdapter<AdapterItem> adapter2 = new ArrayAdapter<AdapterItem>(
                        this, R.layout.multiline_spinner_item);
                adapter2.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
                adapter2.add(new AdapterItem(0, getResources().getString(
                        R.string.complete_delivery)));
                adapter2.add(new AdapterItem(1, getResources().getString(
                        R.string.partial_delivery)));
                adapter2.add(new AdapterItem(2, getResources().getString(
                        R.string.no_delivery)));
                deliveryTypeSpinner.setAdapter(adapter2);


                // Without a current delivery item the dialog shows its bare layout, and its
                // buttons get no handlers.
                if (currentDeliveryItem != null) {

                    // For items with a positive ge id the name comes from the short text or the ge
                    // name. A non-empty long text is applied last, so it replaces either.
                    if (currentDeliveryItem.getGeId() > 0) {
                        if (currentDeliveryItem.getShortText() != null && currentDeliveryItem.getShortText().length() > 0) {
                            deliveryItemName.setText(currentDeliveryItem.getShortText());
                        } else if (currentDeliveryItem.getName() != null && currentDeliveryItem.getName().length() > 0) {
                            deliveryItemName.setText(currentDeliveryItem.getGeName());
                        }
                        if (currentDeliveryItem.getLongText() != null && currentDeliveryItem.getLongText().length() > 0) {
                            deliveryItemName.setText(currentDeliveryItem.getLongText());
                        }
                    } else {

                        // Items without a ge id show their own name. The description row is made
                        // visible only when the description is non-empty.
                        if (currentDeliveryItem.getDesc() != null && currentDeliveryItem.getDesc().length() > 0) {
                            deliveryItmDescRow.setVisibility(View.VISIBLE);
                            deliveryItemDesc.setText(currentDeliveryItem.getDesc());
                        }
                        deliveryItemName.setText(currentDeliveryItem.getName());
                    }
                    // The ordered quantity is shown read-only. The editable quantity starts at the
                    // delivered amount when that is above zero, otherwise at the full ordered
                    // amount, so saving without edits records the full amount.
                    deliveryQty.setText("" + currentDeliveryItem.getQuantity());

                    if (currentDeliveryItem.getQuantityDelivered() > 0) {
                        deliveryItemQty.setText("" + currentDeliveryItem.getQuantityDelivered());
                    } else {
                        deliveryItemQty.setText("" + currentDeliveryItem.getQuantity());
                    }

                    // The serial field keeps the layout's empty text when the delivered serials
                    // are null or empty.
                    if (currentDeliveryItem.getSerialNumbersDelivered() != null) {
                        if (!currentDeliveryItem.getSerialNumbersDelivered().isEmpty()) {
                            serialNumbers.setText(currentDeliveryItem.getSerialNumbersDelivered());
                        }
                    }

                    if (currentDeliveryItem.getStatusId() == 2) {
                        deliveryTypeSpinner.setSelection(0);
                    } else if (currentDeliveryItem.getStatusId() == 3) {
                        deliveryTypeSpinner.setSelection(1);
                    } else {
                        deliveryTypeSpinner.setSelection(2);
                    }

                    Button cancelBtn = (Button) dialog.findViewById(R.id.delivery_item_cancel);
                    Button saveBtn = (Button) dialog.findViewById(R.id.delivery_item_save);


                    saveBtn.setOnClickListener(new OnClickListener() {
                        public void onClick(View paramView) {

                            // deliveryItem is the same object as currentDeliveryItem, so the
                            // status, quantity and serial edits below land on the item held in
                            // workOrders. Only the request gets copy(), which is why the redraw
                            // after the update already shows the new values.
                            ParcelableDeliveryItem deliveryItem = currentDeliveryItem;
                            AdapterItem adapterItem = (AdapterItem) deliveryTypeSpinner
                                    .getSelectedItem();
                            if (adapterItem.getId() == 0) {
                                deliveryItem.setStatusId(2);
                            } else if (adapterItem.getId() == 1) {
                                deliveryItem.setStatusId(3);
                            } else {
                                deliveryItem.setStatusId(1);
                            }


                            // The typed quantity is converted with 0.0 given as the fallback
                            // value, then stored as the delivered quantity.
                            deliveryItem.setQuantityDelivered(StringUtil.getDoubleValue(deliveryItemQty.getText().toString(), 0.0));

                            deliveryItem.setSerialNumbersDelivered(serialNumbers.getText().toString());
                            // Removing the dialog before the update goes out means the next open
                            // builds it fresh for whichever item was tapped.
                            removeEditDeliveryItemDialog();
                            updateDeliveryItem(deliveryItem.copy(), currentWorkOrder);
                        }
                    });

                    cancelBtn.setOnClickListener(new OnClickListener() {
                        public void onClick(View paramView) {
                            removeEditDeliveryItemDialog();
                        }
                    });
                }
                break;
            default:
                dialog = super.onCreateDialog(id);

        }

        return dialog;
    }

    /**
     * Used by both the edit dialog and scan matching. It sends the item together with its work
     * order, without a progress dialog. The result comes back to updateFields as
     * QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS.
     */
    protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem, ParcelableWorkOrder workOrder) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
        requestDTO.addAttribute("workOrder", workOrder);
        requestDTO.addAttribute("deliveryItem", deliveryItem);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(requestDTO);

    }

    /**
     * Clears the cached dialog, so the next showDialog with this id calls onCreateDialog again.
     */
    public void removeEditDeliveryItemDialog() {
        removeDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
    }

    /**
     * Adds a row holding one header cell. Its width of 0 with weight 1 lets the weight fill the
     * row. The row margins are 2, 2, 10, 2.
     */
    private void addHeaderRow(String headerString, TableLayout table, Context context) {

        TableRow row = new TableRow(context);
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(2, 2, 10, 2);
        row.setLayoutParams(lp);

        TextView header = new TextView(context);
        TableRow.LayoutParams lpRow = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        header.setLayoutParams(lpRow);
        header.setText(headerString);
        header.setTextAppearance(context, R.style.propertyHeaderAppearance);

        row.addView(header);

        table.addView(row);

    }

    /**
     * Adds a row with a checkbox at weight 0.2 and a label at weight 0.8, a 20/80 split. It keeps
     * the checkbox in allSerialNmbersChecked and attaches no listener to it.
     */
    private void addSelectAllRow(String headerString, TableLayout table, Context context) {

        TableRow row = new TableRow(context);
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(2, 2, 10, 2);
        row.setLayoutParams(lp);

        CheckBox serialNumberCheckBox = new CheckBox(context);
        TableRow.LayoutParams lpRow1 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .2f);
        serialNumberCheckBox.setLayoutParams(lpRow1);
        row.addView(serialNumberCheckBox);

        allSerialNmbersChecked = serialNumberCheckBox;

        TextView header = new TextView(context);
        TableRow.LayoutParams lpRow = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .8f);
        header.setLayoutParams(lpRow);
        header.setText(headerString);
        row.addView(header);

        table.addView(row);

    }

    /**
     * Adds one checkbox row for a serial number. The listener is attached before the box is
     * pre-checked, so serials already in serialNumbersDelivered also land in
     * selectedSerialNumbers. The pre-check is a substring test on the delivered text.
     */
    private void addSerialNumberCheckRow(final String serialNumber, TableLayout table, Context context, String serialNumbersDelivered) {

        TableRow row = new TableRow(context);
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(2, 2, 10, 2);
        row.setLayoutParams(lp);

        CheckBox serialNumberCheckBox = new CheckBox(context);
        TableRow.LayoutParams lpRow1 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .2f);
        serialNumberCheckBox.setLayoutParams(lpRow1);

        row.addView(serialNumberCheckBox);

        serialNumberCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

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

        if (serialNumbersDelivered.contains(serialNumber)) {
            serialNumberCheckBox.setChecked(true);
        }
        serialNumberCheckBoxList.add(serialNumberCheckBox);

        TextView header = new TextView(context);
        TableRow.LayoutParams lpRow = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .8f);
        header.setLayoutParams(lpRow);
        header.setText(serialNumber);
        row.addView(header);

        table.addView(row);

    }

    /**
     * Handles two request codes. WORKORDER_LIST_DETAILS reruns the current search with the local
     * flag on, whatever the result code. A scan result is matched against the loaded items and, on
     * a match, sends an update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == WORKORDER_LIST_DETAILS) {

            search.setLocalSearch(true);
            getWorkOrderList(search);

        } else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {

            if (resultCode == RESULT_OK) {

                // Reads the scanned text from the "SCAN_RESULT" extra of the returned intent.
                String contents = intent.getStringExtra("SCAN_RESULT");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                Log.d("MobiDebug", contents);
                ParcelableDeliveryItem foundDeliveryItem2 = null;

                // A null or blank scan skips matching and shows the not-found toast.
                if (contents != null && contents.trim().length() > 0) {
                    if (workOrders != null) {
                        // Walks the work orders in the same last-to-first order they are drawn in.
                        // The labelled break stops at the first work order whose match gets
                        // incremented.
                        workOrdersLoop:
                        for (int i = workOrders.size() - 1; i >= 0; i--) {
                            final ParcelableWorkOrder workOrder = workOrders
                                    .get(i);

                            if (assetListFlag) {
                                if (workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0) {
                                    for (ParcelableInstalledProduct asset : workOrder.getAssetList()) {

                                        Log.d("MobiDebug", "comparing serialNumber "
                                                + asset.getSerialNumber() + " with " + contents);
                                        contents.equals(asset.getSerialNumber());
                                    }
                                }

                            } else {
                                if (workOrder.getDeliveryItemList() != null && workOrder.getDeliveryItemList().size() > 0) {

                                    Log.d("MobiDebug", " find scanned item workOrder delivery item list "
                                            + workOrder.getDeliveryItemList().size());

                                    // For a work order with exactly one item, a scanned text found
                                    // inside its external id selects that item directly, and the
                                    // field checks below are skipped.
                                    if (workOrder.getDeliveryItemList().size() == 1 && workOrder.getExternalId() != null) {
                                        if (workOrder.getExternalId().contains(contents)) {
                                            foundDeliveryItem2 = workOrder.getDeliveryItemList().get(0);
                                        }
                                    }

                                    if (foundDeliveryItem2 == null) {
                                        // Match the scanned code against serial numbers, catalog name, custom fields or item details
                                        deliveryItemLoop:
                                        for (ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {

                                            Log.d("MobiDebug", "comparing serialNumbersTotal "
                                                    + deliveryItem.getSerialNumbersTotal() + " with " + contents);

                                            // Serial match: the scan must appear in the item's
                                            // full serial list and not yet in its picked-up list.
                                            // It is then appended with a comma, so "A1" followed
                                            // by a scan of "B2" becomes "A1,B2".
                                            if (deliveryItem.getSerialNumbersTotal().contains(contents)
                                                    && !deliveryItem.getSerialNumbersPickedUp().contains(contents)) {
                                                foundDeliveryItem2 = deliveryItem;
                                                StringBuilder serialNumbersPickedUp = new StringBuilder();
                                                if (deliveryItem.getSerialNumbersPickedUp() != null) {
                                                    serialNumbersPickedUp.append(deliveryItem.getSerialNumbersPickedUp());
                                                }
                                                if (!serialNumbersPickedUp.toString().endsWith(",")) {
                                                    serialNumbersPickedUp.append(",");
                                                }
                                                serialNumbersPickedUp.append(contents);
                                                deliveryItem.setSerialNumbersPickedUp(serialNumbersPickedUp.toString());

                                                break deliveryItemLoop;
                                            } else if (deliveryItem.getGeId() > 0) {
                                                if (deliveryItem.getGeName() != null) {
                                                    if (contents.equalsIgnoreCase(deliveryItem.getGeName())) {
                                                        foundDeliveryItem2 = deliveryItem;
                                                        break deliveryItemLoop;
                                                    }
                                                }
                                                if (deliveryItem.getCustomFields() == null) {
                                                    continue;
                                                }

                                                for (ParcelableFilledField field : deliveryItem.getCustomFields().getFieldList()) {
                                                    if (field.getValue() != null) {
                                                        if (field.getValue().equalsIgnoreCase(contents)) {
                                                            foundDeliveryItem2 = deliveryItem;
                                                            break deliveryItemLoop;
                                                        }
                                                    }

                                                }
                                            } else {
                                                // Other items match exactly on model, then on sku,
                                                // both ignoring case. After those, a case-sensitive
                                                // substring of the name or the description also
                                                // matches.
                                                if (deliveryItem.getModel() != null) {
                                                    if (contents.equalsIgnoreCase(deliveryItem.getModel())) {
                                                        foundDeliveryItem2 = deliveryItem;
                                                        break deliveryItemLoop;
                                                    }
                                                }
                                                if (deliveryItem.getSku() != null) {
                                                    if (contents.equalsIgnoreCase(deliveryItem.getSku())) {
                                                        foundDeliveryItem2 = deliveryItem;
                                                        break deliveryItemLoop;
                                                    }
                                                }

                                                if (deliveryItem.getName() != null && deliveryItem.getName().contains(contents)) {
                                                    foundDeliveryItem2 = deliveryItem;
                                                    break deliveryItemLoop;
                                                }
                                                if (deliveryItem.getDesc() != null && deliveryItem.getDesc().contains(contents)) {
                                                    foundDeliveryItem2 = deliveryItem;
                                                    break deliveryItemLoop;
                                                }

                                            }

                                        }
                                    }

                                    // The pickup quantity goes up by one only while it is below
                                    // the ordered quantity. Status 3 is set when it reaches the
                                    // ordered quantity, otherwise status 2. With a quantity of 3
                                    // and 1 picked up, a scan gives 2 and status 2; the next gives
                                    // 3 and status 3.
                                    if (foundDeliveryItem2 != null) {
                                        double quantityPickedUp = foundDeliveryItem2.getQuantityPickedUp();

                                        if (quantityPickedUp < foundDeliveryItem2.getQuantity()) {
                                            foundDeliveryItem2.setQuantityPickedUp(quantityPickedUp + 1);
                                            if (foundDeliveryItem2.getQuantityPickedUp() == foundDeliveryItem2.getQuantity()) {
                                                foundDeliveryItem2.setPickupStatusId(3);
                                            } else {
                                                foundDeliveryItem2.setPickupStatusId(2);
                                            }

                                            // Sends a copy while the item in workOrders already
                                            // holds the new count. scanMode makes the redraw after
                                            // the server's answer open the next scan.
                                            updateDeliveryItem(foundDeliveryItem2.copy(), workOrder);
                                            scanMode = true;
                                            break workOrdersLoop;
                                        }


                                    }

                                }
                            }
                        }
                        // No item matched in any work order. The scan chain ends and the scanned
                        // text is shown in a short toast.
                        if (foundDeliveryItem2 == null) {
                            scanMode = false;
                            Toast.makeText(this, getResources().getString(R.string.delivery_item_not_found) + " : " + contents,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    scanMode = false;
                    Toast.makeText(this, getResources().getString(R.string.delivery_item_not_found) + " : " + contents,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // A cancelled or failed scan ends the chain quietly, with no toast.
                scanMode = false;
            }

        }
    }
}
