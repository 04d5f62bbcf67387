/*
 * Shows a list of work orders and lets the user page by day, search, scan and act on them. Every
 * server call goes through a BaseAsyncTask, and each result comes back to updateFields, which
 * branches on the query type. Most results redraw the list through updateList; while the search
 * panel is open they rebuild the panel through updateSearchLayout instead. The fields search,
 * workOrders, currentDate, inSearchPanel and pickCustomerMap are shared by the footer actions, the
 * search panel, the scan matching and onActivityResult. The advanced search panel needs two
 * requests to finish first: recipients, then accessible branches.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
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

import com.quavavia.device.common.dto.CustomerTypeDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBranchList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityCopyForms;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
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
import com.quavavia.devices.android.widget.MultiSelectionSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

public class WorkOrderListActivity extends BaseActivity {
    /**
     * Id passed to showDialog when the assigned-date field is tapped; onCreateDialog maps it to
     * the date picker.
     */
    static final int DATE_DIALOG_ID = 3;
    private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
    /**
     * Current criteria. It is replaced by the footer day actions, by the search panel's submit and
     * by the saved-search result, and onResume and onActivityResult resend it.
     */
    protected ParcelableWorkOrderSearch search = null;
    private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
    private ListView listView = null;
    private EditText assignedDateText = null;
    /**
     * Last fetched list after the closed, project and checklist filters. updateList sorts it in
     * place, and the scan matching and the local refresh in onActivityResult read it.
     */
    List<ParcelableWorkOrder> workOrders = null;
    /**
     * Day shown in the title and sent as the search date. The previous and next actions move it by
     * exactly DAY_IN_MILLIS from the last value.
     */
    private long currentDate = System.currentTimeMillis();
    /**
     * Date text format sent to the server. updateSearchLayout parses search dates with the same
     * pattern, so the two must stay in step.
     */
    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000, which is computed in int arithmetic and still fits below
     * Integer.MAX_VALUE before it is widened to long.
     */
    private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
    private String workOrdersTitle = null;
    private Dialog workOrderSearchDialog = null;
    private LinearLayout searchLayout = null;
    /**
     * Request codes that let onActivityResult tell apart a return from work-order details, a
     * barcode scan and a customer pick.
     */
    private static final int WORKORDER_LIST_DETAILS = 1942;
    private static final int WORKORDER_ASSET_CODE = 1992;
    private static final int PICK_CUSTOMER_REQUEST = 1993;
    private ListAdapter adapter = null;
    private RelativeLayout listRelativeLayout;
    private ParcelableWorkOrder fromCopyWorkOrder;
    private ParcelableEntityCopyForms entityCopyForms;
    /**
     * When true, updateFields rebuilds the search panel and ignores the result's data. It is set
     * before the customer picker opens, so the list refresh on return keeps the panel on screen.
     */
    private boolean inSearchPanel = false;
    private ImageView openSearchButton;
    private ImageView scanSearchButton;
    private ImageView advancedSearchButton;
    private EditText openSearchText;
    private Button addButton;
    private LinearLayout addButtonLayout;
    private TextView noWorkOrderListView;
    /**
     * Loaded lazily, the first time the search panel is asked for. Both must be non-null before
     * the panel opens directly; otherwise the recipient request starts the chain.
     */
    private List<ParcelableRecipient> recipientList;
    private List<ParcelableBranchList> accessableBranchLists;
    /**
     * Picked customer per customer-type row of the search panel, keyed by type id. Submit and
     * cancel clear it, and the clear icon removes a single key.
     */
    private Map<Long, ParcelableCustomer> pickCustomerMap = new HashMap<Long, ParcelableCustomer>();
    private boolean isRegionSecurityEnabled = false;
    private TextView pickCustomerText;
    /**
     * Type id of the row that launched the customer picker, so the returned customer is stored
     * under that row's key.
     */
    private long pickCustomerTypeId;
    private ParcelableCustomer pickCustomer;
    private ParcelableCheckListItem checkListItem;
    private ParcelableCheckListItemResult checkListItemResult;
    private List<ParcelableIdName> customStatusList;
    private LinearLayout openSearchLayout;
    MultiSelectionSpinner branchSpinnerText;
    /**
     * updateFields runs once per async result, so this flag keeps the text watcher from being
     * added again on every result.
     */
    private boolean openSearchWatcherAdded = false;

    private void viewWorkOrder(ParcelableWorkOrder workOrder) {
        workOrderContextMenuControl.viewWorkOrder(this, workOrder, true);
    }

    /**
     * Builds the screen: title, default search for today's orders assigned to the current user at
     * 10 rows, intent-driven mode, then three async requests. The entity plural from the
     * application replaces the default title only when it is non-blank.
     */
    public void createUI() {
        this.layoutId = R.layout.wo_list;
        this.workOrdersTitle = this.getResources().getString(R.string.work_order_list_title);
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this.getApplication();
        String entityName = mApp.getEntityPlural(MobiWorkEntityType.WORKORDER.getId());
        isRegionSecurityEnabled = mApp.isRegionSecurityEnabled();
        if (entityName != null && entityName.trim().length() > 0) {
            this.workOrdersTitle = entityName;
        }
        this.title = workOrdersTitle;
        this.setContentView(this.layoutId);
        search = new ParcelableWorkOrderSearch();
        search.setRowCount(10);
        search.setAssignedForToday(true);
        currentDate = System.currentTimeMillis();
        search.setDate(df.format(new Date(currentDate)));
        search.setAssignedDate(currentDate);
        search.setAssignedToId(mApp.getUserId_2());
        // A status id of -1 matches the first entry of the status spinner built in
        // updateSearchLayout.
        search.setStatusId(-1);
        search.setDefault(true);
        listView = (ListView) this.findViewById(R.id.work_orders_list);
        searchLayout = (LinearLayout) this.findViewById(R.id.work_orders_search_layout);
        openSearchLayout = (LinearLayout) this.findViewById(R.id.wo_open_search_layout);
        openSearchText = (EditText) findViewById(R.id.wo_id_search_text);
        openSearchButton = (ImageView) findViewById(R.id.wo_open_search);
        scanSearchButton = (ImageView) findViewById(R.id.wo_search_scan_img);
        advancedSearchButton = (ImageView) findViewById(R.id.wo_advanced_search);
        noWorkOrderListView = (TextView) findViewById(R.id.no_work_orders_text);
        addButtonLayout = (LinearLayout) findViewById(R.id.result_button_layout);
        addButton = (Button) findViewById(R.id.add_new_button);
        listRelativeLayout = (RelativeLayout) findViewById(R.id.wo_list_relative_layout);

        // Copy mode needs both fromCopyWorkOrder and entityCopyForms. Checklist mode needs
        // checkListItem, and in that case checkListItemResult is read under its own key.
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("fromCopyWorkOrder")) {
                    fromCopyWorkOrder = bundle.getParcelable("fromCopyWorkOrder");
                }
                if (bundle.containsKey("entityCopyForms")) {
                    entityCopyForms = bundle.getParcelable("entityCopyForms");
                }
                if (bundle.containsKey("checkListItem")) {
                    checkListItem = bundle.getParcelable("checkListItem");
                    checkListItemResult = bundle.getParcelable("checkListItemResult");
                }
            }
        }
        openSearchLayout.setVisibility(View.VISIBLE);

        // Without the add permission the add button's layout is hidden; with it, the button opens
        // the customer list flagged for creating a work order.
        if (mApp.hasAccessTo(ActionTypeBO.ADD_WORKORDER)) {
            addButtonLayout.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new OnClickListener() {
                /**
                 * called when add button is pressed
                 */
                public void onClick(View view) {
                    Intent custIntent = new Intent(WorkOrderListActivity.this, AlphabeticalCustomerListActivity.class);
                    custIntent.putExtra("addWorkOrderFlag", true);
                    startActivity(custIntent);

                }
            });
        } else {
            addButtonLayout.setVisibility(View.GONE);
        }

        // In copy mode the list is narrowed to the source order's customer and address, and the
        // default flag is dropped so the server does not apply its default filtering.
        if (this.fromCopyWorkOrder != null && this.entityCopyForms != null) {
            search.setDefault(false);
            if (fromCopyWorkOrder.getCustomer() != null) {
                search.setCustomerId(fromCopyWorkOrder.getCustomer().getCustomerId());
            }
            if (fromCopyWorkOrder.getAddress() != null) {
                search.setAddressId(fromCopyWorkOrder.getAddress().getAddressId());
            }
            getWorkOrderList(search);
        } else if (this.checkListItem != null) {
            // The checklist option holds the custom status to filter by. A non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            search.setCustomStatusId(Long.parseLong(checkListItem.getOption("WO_CUSTOM_STATUS_ID")));
            getWorkOrderList(search);
        } else {
            getWorkOrderList(search);
        }
        // These two requests have no progress dialog and no error handling, so they run quietly.
        // Their results only set customStatusList and search, which the panel and later refreshes
        // read.
        getWorkOrderStatusList();
        // The saved search may arrive after the list request above, so the first list shown comes
        // from the default search, while refreshes and the panel use the saved one.
        getSavedWorkOrderSearch();
        useNaturalOrientation = true;
    }

    private void getSavedWorkOrderSearch() {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(queryRequest);
    }

    /**
     * Single entry point for fetching the list. The result is handled in the
     * QUERY_GET_WORK_ORDER_LIST branch of updateFields, which filters, sorts and shows it.
     */
    private void getWorkOrderList(ParcelableWorkOrderSearch workOrderSearch) {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
        queryRequest.addAttribute("workOrderSearch", workOrderSearch);
        baseAsyncTask.execute(queryRequest);
    }

    /**
     * Called with each async result. It wires the open-search text and the three search buttons,
     * then either redraws the panel or handles the result by query type and rebuilds the footer
     * actions.
     */
    public void updateFields(final BaseQueryResultsDTO queryResult) {

        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

        if (!openSearchWatcherAdded) {
        openSearchWatcherAdded = true;
        openSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String search = openSearchText.getText().toString();
                if (search != null && search.trim().length() > 0) {
                    if (search != null && workOrders != null) {
                        boolean found = findAssetInWorkOrderList(search);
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
        }

        // The typed text is first matched locally. For any client id other than 9689L, a miss
        // sends a server search that puts the text in both the work-order id and the customer
        // name; a hit just clears the field.
        if (openSearchButton != null) {
            openSearchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String search = openSearchText.getText().toString();
                    if (search != null && search.trim().length() > 0) {
                        boolean found = false;
                        if (search != null && workOrders != null) {
                            found = findAssetInWorkOrderList(search);
                        }
                        if (mApp.getClientId() != 9689L) {
                            if (!found) {
                                // This search is local to the call and does not replace the search
                                // field, so later refreshes and onResume go back to the previous
                                // criteria.
                                ParcelableWorkOrderSearch searchByWorkOrderId = new ParcelableWorkOrderSearch();
                                searchByWorkOrderId.setWorkOrderId(search);
                                searchByWorkOrderId.setCustomerName(search);
                                getWorkOrderList(searchByWorkOrderId);
                            } else {
                                openSearchText.setText("");
                            }
                        } else if (!found) {
                            Toast.makeText(WorkOrderListActivity.this, "No work orders found with asset " + search, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
        }

        // Same behaviour as the footer search action. The first use fetches recipients, which then
        // fetches branches, and the branch result opens the panel.
        if (advancedSearchButton != null) {
            advancedSearchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recipientList == null || accessableBranchLists == null) {
                        getUserList();
                    } else {
                        updateSearchLayout();
                    }
                }
            });
        }

        // Scanning is offered only when orders are loaded, because the scan result is matched only
        // against workOrders in onActivityResult.
        if (scanSearchButton != null) {
            scanSearchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (workOrders != null && workOrders.size() > 0) {
                        scan(WORKORDER_ASSET_CODE);
                    } else {
                        Toast.makeText(WorkOrderListActivity.this, getResources().getText(R.string.scan_result_not_found_work_order_list), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // While the panel is open, the result is not stored and the footer actions are not
        // rebuilt; the panel is only redrawn.
        if (this.inSearchPanel) {
            updateSearchLayout();
        } else {
            // With the custom list setting on, every result that reaches this point opens
            // CustomWorkOrderListActivity.
            if (mApp.isUseCustomWoList()) {
                Intent intent = new Intent(this, CustomWorkOrderListActivity.class);
                this.startActivity(intent);
            } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
                this.queryResult = queryResult;
                // Filters run in order. The closed filter applies to non-admins with the setting,
                // the project filter only outside checklist mode, and checklist mode always drops
                // closed orders. For example, with both settings on and no checklist, [A status 2
                // project 0, B status 3, C status 1 project 5] leaves only A.
                workOrders = ((ListQueryResultsDTO) queryResult).getList();
                if (workOrders != null && workOrders.size() > 0) {
                    if (!mApp.isGlobalAdmin() && mApp.isDoNotShowClosedWorkOrders()) {
                        workOrders = filterWoWithoutClosed();
                    }
                    if (checkListItem == null && mApp.isDoNotShowProjectWorkOrders()) {
                        List<ParcelableWorkOrder> noProjectWorkOrders = new ArrayList<ParcelableWorkOrder>();
                        for (ParcelableWorkOrder workOrder: workOrders) {
                            if (workOrder.getProjectId() <= 0L) {
                                noProjectWorkOrders.add(workOrder);
                            }
                        }
                        workOrders = noProjectWorkOrders;
                    }
                    if (checkListItem != null) {
                        workOrders = filterWoWithoutClosed();
                    }
                }
                this.updateList();
                // Checklist mode: the open work orders are shown, so the item and its result go back to
                // the checklist when the user leaves.
                if (checkListItem != null) {
                    setResult(RESULT_OK, new Intent().putExtra("checkListItem", checkListItem).putExtra("checkListItemResult", checkListItemResult));
                }
            } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_WORK_ORDER) {
                // On success the list is redrawn from the already loaded workOrders; no new fetch
                // is made.
                if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                    updateList();
                } else {
                    showToast(0, getResources().getString(R.string.edit_workorder_failed));
                }
            } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
                // Second step of the panel load chain: the branch request is sent only after
                // recipients arrive.
                this.recipientList = ((ListQueryResultsDTO) queryResult).getList();
                getAccessableBranchList();
            } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
                if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                    customStatusList = ((ListQueryResultsDTO) queryResult).getList();
                    // Only a successful result replaces customStatusList; on failure the panel's
                    // custom-status spinner keeps just its All entry.
                    Log.d("MobiDebug"," workOrder customStatusList "+customStatusList.size());
                }
            } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ENTITY_COPY_FORMS) {
                // Whether or not the copy succeeded, the target order id is returned to the caller
                // and the activity finishes.
                if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                    Toast.makeText(this, getResources().getString(R.string.entity_forms_copy_successfull), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.entity_forms_copy_failed), Toast.LENGTH_LONG).show();
                }
                Intent data = new Intent();
                data.putExtra("copyToWorkOrderId", entityCopyForms.getToEntityId());
                setResult(RESULT_OK, data);
                finish();
            } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
                // Replaces the whole current criteria with the stored search. updateSearchLayout
                // checks search for null before reading it.
                this.search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO) queryResult).getObj();
            } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ACCESSABLE_BRANCH_LIST) {
                if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                    // The panel opens even when this request fails. accessableBranchLists then
                    // stays null, and the branch spinner offers only its two fixed entries.
                    accessableBranchLists = ((ListQueryResultsDTO) queryResult).getList();
                }
                updateSearchLayout();
            } else {
                this.updateList();
            }

            // The footer actions are rebuilt on every handled result; entries 0 to 6 are filled
            // here.
            actionMenuItems = new ActionMenuItem[12];

            // Resets to the same default criteria that createUI builds, with currentDate set back
            // to now.
            actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_today, new OnClickListener() {
                public void onClick(View v) {
                    search = new ParcelableWorkOrderSearch();
                    search.setRowCount(10);
                    search.setAssignedForToday(true);
                    currentDate = System.currentTimeMillis();
                    search.setDate(df.format(new Date(currentDate)));
                    search.setAssignedDate(currentDate);
                    search.setAssignedToId(mApp.getUserId_2());
                    search.setStatusId(-1);
                    search.setDefault(true);
                    titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderListActivity.this, currentDate));
                    getWorkOrderList(search);
                }
            });

            // Steps one day back from the day last shown; for example, two presses move
            // currentDate back by 172,800,000 ms. assignedForToday is false so the server uses the
            // given date.
            actionMenuItems[1] = new ActionMenuItem(getDrawableId("back", R.drawable.back), PrivateLabelConstantsBO.PREVIOUS.getName(), R.string.icon_text_prev_day, new OnClickListener() {
                public void onClick(View v) {
                    search = new ParcelableWorkOrderSearch();
                    search.setRowCount(10);
                    currentDate = currentDate - DAY_IN_MILLIS;
                    titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderListActivity.this, currentDate));
                    search.setDate(df.format(new Date(currentDate)));
                    search.setAssignedDate(currentDate);
                    search.setAssignedToId(mApp.getUserId_2());
                    search.setAssignedForToday(false);
                    search.setStatusId(-1);
                    search.setDefault(true);
                    getWorkOrderList(search);
                }
            });

            // Steps one day forward from the day last shown; otherwise the same as the
            // previous-day action.
            actionMenuItems[2] = new ActionMenuItem(getDrawableId("next", R.drawable.next), PrivateLabelConstantsBO.NEXT.getName(), R.string.icon_text_next_day, new OnClickListener() {
                public void onClick(View v) {
                    search = new ParcelableWorkOrderSearch();
                    search.setRowCount(10);
                    currentDate = currentDate + DAY_IN_MILLIS;
                    titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderListActivity.this, currentDate));
                    search.setDate(df.format(new Date(currentDate)));
                    search.setAssignedDate(currentDate);
                    search.setAssignedForToday(false);
                    search.setStatusId(-1);
                    search.setAssignedToId(mApp.getUserId_2());
                    search.setDefault(true);
                    getWorkOrderList(search);
                }
            });

            actionMenuItems[3] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new OnClickListener() {
                public void onClick(View v) {
                    if (recipientList == null || accessableBranchLists == null) {
                        getUserList();
                    } else {
                        updateSearchLayout();
                    }
                }
            });

            // The nearby, load and unload actions only open other screens and do not touch the
            // search state.
            actionMenuItems[4] = new ActionMenuItem(getDrawableId("location", R.drawable.location), PrivateLabelConstantsBO.NEARBY.getName(), R.string.icon_text_nearby, new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(WorkOrderListActivity.this, NearByWorkOrderListActivity.class);
                    startActivity(intent);
                }
            });

            actionMenuItems[5] = new ActionMenuItem(getDrawableId("products", R.drawable.nav_load), PrivateLabelConstantsBO.NAV_LOAD.getName(), R.string.icon_text_load, new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(WorkOrderListActivity.this, LoadEventActivity.class);
                    startActivity(intent);
                }
            });

            actionMenuItems[6] = new ActionMenuItem(getDrawableId("products", R.drawable.nav_unload), PrivateLabelConstantsBO.NAV_UNLOAD.getName(), R.string.icon_text_unload_event, new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(WorkOrderListActivity.this, UnLoadEventActivity.class);
                    startActivity(intent);
                }
            });

            createActionMenu();

        }
    }

    /**
     * Reads the workOrders field, not a parameter, so callers assign its result back to
     * workOrders. Status 3 is the value closeWorkOrder sets and the one the status spinner labels
     * closed.
     */
    private List<ParcelableWorkOrder> filterWoWithoutClosed() {
        List<ParcelableWorkOrder> filteredWo = new ArrayList<ParcelableWorkOrder>();

        for (ParcelableWorkOrder wo: workOrders) {
            if (wo.getWorkOrderStatus() != 3) {
                filteredWo.add(wo);
            }
        }
        return filteredWo;
    }

    /**
     * updates list
     */
    public void updateList() {
        // Does nothing until both the list and the view exist. Otherwise it leaves panel mode,
        // shows the list or the empty text, sorts the list and attaches a new adapter.
        if (workOrders != null && listView != null) {
            inSearchPanel = false;
            if (workOrders.size() > 0) {
                noWorkOrderListView.setVisibility(View.GONE);
            } else {
                noWorkOrderListView.setVisibility(View.VISIBLE);
            }
            listView.setVisibility(View.VISIBLE);
            listRelativeLayout.setVisibility(View.VISIBLE);

            if (workOrders.size() > 0) {
                // Pairs where both have an active activity are ordered by start time. Orders with
                // no active activity come after those with one.
                Collections.sort(workOrders, new Comparator<ParcelableWorkOrder>() {
                    // Ties return 0, and Collections.sort is stable, so orders with equal start
                    // times, or with no active activity, keep the order the server returned.
                    public int compare(ParcelableWorkOrder arg0, ParcelableWorkOrder arg1) {
                        if (arg0.getActiveActivity() != null && arg1.getActiveActivity() != null) {
                            if (arg0.getActiveActivity().getStartTime() < arg1.getActiveActivity().getStartTime()) {
                                return -1;
                            } else if (arg0.getActiveActivity().getStartTime() > arg1.getActiveActivity().getStartTime()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } else if (arg0.getActiveActivity() != null) {
                            return -1;
                        } else if (arg1.getActiveActivity() != null) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            }

            searchLayout.setVisibility(View.GONE);
            final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
            // A new adapter is built on each call, so the rows always reflect the current
            // workOrders after filtering and sorting.
            adapter = new NewWorkOrderListAdapter(workOrders, this);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ParcelableWorkOrder workOrder = (ParcelableWorkOrder) adapter.getItem(position);
                    if (workOrder != null) {
                        // In copy mode, tapping an order makes it the copy target and sends the
                        // copy request, whose result finishes the activity; otherwise the order
                        // opens in WorkOrderActivity.
                        if (entityCopyForms != null) {
                            entityCopyForms.setToEntityId(workOrder.getWorkOrderId());
                            copyEntityForms(entityCopyForms);
                        } else {
                            Intent intent = new Intent(WorkOrderListActivity.this, WorkOrderActivity.class);
                            if (workOrder != null) {
                                intent.putExtra("workOrder", workOrder);
                            }
                            // The WORKORDER_LIST_DETAILS code makes onActivityResult refresh the
                            // listed orders when the user comes back.
                            startActivityForResult(intent, WORKORDER_LIST_DETAILS);
                        }
                    }
                }

            });
            this.registerForContextMenu(listView);
        }
    }

    /**
     * First step of the panel load chain; the recipients result triggers the branch request.
     */
    private void getUserList() {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        baseAsyncTask.execute(queryRequest);
    }

    /**
     * Error processing is off so a failed copy still reaches updateFields, which shows the failure
     * toast and returns the target id.
     */
    private void copyEntityForms(ParcelableEntityCopyForms parcelableEntityCopyForms) {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ENTITY_COPY_FORMS);
        queryRequest.addAttribute("copyForms", parcelableEntityCopyForms);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(queryRequest);
    }

    /**
     * method to add customer search row in search panel
     *
     * @param customerType
     */
    protected void addCustomerTypeTableRow(TableLayout table, final CustomerTypeDTO customerType) {
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 15);
        layoutParams.setMargins(2, 2, 2, 2);
        row.setLayoutParams(layoutParams);

        TextView name = new TextView(this);
        name.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .30f));

        name.setText(customerType.getSingular());
        row.addView(name);
        FrameLayout customerFameLayout = new FrameLayout(this);
        TableRow.LayoutParams customerFrameLayoutParam = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .60f);
        customerFrameLayoutParam.setMarginEnd(10);
        customerFameLayout.setLayoutParams(customerFrameLayoutParam);
        row.addView(customerFameLayout);
        final EditText customerNameEditText = new EditText(this);
        customerNameEditText.setText("");
        customerNameEditText.setClickable(true);
        // The field is clickable but not focusable and has no input type, so a tap opens the
        // customer picker instead of a keyboard.
        customerNameEditText.setFocusable(false);
        customerNameEditText.setInputType(InputType.TYPE_NULL);
        // The 70-pixel right padding leaves room for the 50-pixel arrow and its 10-pixel margins,
        // which sit on top of the field in the same frame.
        customerNameEditText.setPadding(25, 0, 70, 0);
        customerFameLayout.addView(customerNameEditText);

        ImageView image = new ImageView(this);
        FrameLayout.LayoutParams imageFrameLayout = new FrameLayout.LayoutParams(50, 50, 0);
        imageFrameLayout.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        imageFrameLayout.setMargins(10, 0, 10, 0);
        image.setLayoutParams(imageFrameLayout);
        image.setImageResource(R.drawable.down_arrow);
        customerFameLayout.addView(image);
        customerNameEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkOrderListActivity.this, AlphabeticalCustomerListActivity.class);
                intent.putExtra("customerTypeId", customerType.getTypeId());
                intent.putExtra("customerTypeSearch", true);
                // The parent id comes from pickCustomer, the last customer picked or restored, so
                // a lower level can be narrowed to that customer's children.
                pickCustomerTypeId = customerType.getTypeId();
                if (pickCustomer != null) {
                    intent.putExtra("parentCustomerId", pickCustomer.getCustomerId());
                }
                // Set so that the list refresh after the picker returns rebuilds this panel, which
                // shows the new pick from pickCustomerMap.
                inSearchPanel = true;
                startActivityForResult(intent, PICK_CUSTOMER_REQUEST);
            }
        });

        // Rows are built in type order and each restore overwrites pickCustomer, so afterwards it
        // holds the pick of the last row that has one.
        if (pickCustomerMap != null && pickCustomerMap.containsKey(customerType.getTypeId())) {
            pickCustomer = pickCustomerMap.get(customerType.getTypeId());
            if (pickCustomer != null) {
                customerNameEditText.setText(pickCustomer.getCustomerName());
            }
        }

        ImageView crossIcon;
        crossIcon = new ImageView(this);
        TableRow.LayoutParams crossIconParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, .05f);
        crossIcon.setLayoutParams(crossIconParams);
        crossIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_close_24));
        crossIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only this row's entry but resets pickCustomer and the search customer id
                // entirely, even when another row still holds a pick.
                pickCustomerTypeId = 0;
                customerNameEditText.setText("");
                search.setCustomerId(0L);
                pickCustomerMap.remove(customerType.getTypeId());
                pickCustomer = null;
            }
        });
        row.addView(crossIcon);

        table.addView(row);
    }

    /**
     * updates search layout
     */
    protected void updateSearchLayout() {
        listRelativeLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        noWorkOrderListView.setVisibility(View.GONE);

        searchLayout.setVisibility(View.VISIBLE);

        TableLayout tableLayout = (TableLayout) findViewById(R.id.wo_search_customer_hierarchy);

        TableRow branchSearchViewRow = (TableRow) findViewById(R.id.branchSearchRow);
        setVisibilityOfBranchSearchView(branchSearchViewRow);

        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
        Vector<CustomerTypeDTO> customerTypes = application.getCustomerTypeList();
        if (customerTypes != null) {
            Log.e("MobiDebug", "customer type list size " + customerTypes.size());
            tableLayout.removeAllViews();
            if (customerTypes.size() > 0) {
                for (int i = 0; i < customerTypes.size(); i++) {
                    CustomerTypeDTO typeDTO = customerTypes.get(i);
                    if (typeDTO != null) {
                        Log.e("MobiDebug", "Customer type search row  " + typeDTO.toJson());
                        addCustomerTypeTableRow(tableLayout, typeDTO);
                    }
                }
            }
        }

        final EditText cName = (EditText) findViewById(R.id.wo_search_cname);
        final Spinner status = (Spinner) findViewById(R.id.wo_search_status);
        final EditText address = (EditText) findViewById(R.id.wo_nearby_addresss);
        final EditText woID = (EditText) findViewById(R.id.wo_search_woid);
        final Spinner rowCount = (Spinner) findViewById(R.id.search_row_count);
        assignedDateText = (EditText) findViewById(R.id.wo_search_assignedDateTextView);
        final Spinner assignedTo = (Spinner) findViewById(R.id.wo_search_assignedTo);
        final Spinner customStatus = (Spinner) findViewById(R.id.wo_search_custom_status);
        branchSpinnerText = findViewById(R.id.spn_items);
        setBranchList(branchSpinnerText);

        // Each status id sits at the spinner position equal to itself for 1 to 3, so
        // setSelection(statusId) works below. For example, status 2 selects position 2, assigned;
        // -1 and 0 are not restored and show position 0.
        ArrayAdapter<AdapterItem> status_adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        final CheckBox saveThisSearch = (CheckBox) findViewById(R.id.wo_search_save_this_search);
        status_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status_adapter.add(new AdapterItem(-1, getResources().getString(R.string.wo_assigned_and_closed)));
        status_adapter.add(new AdapterItem(1, getResources().getString(R.string.wo_status_new)));
        status_adapter.add(new AdapterItem(2, getResources().getString(R.string.wo_status_assigned)));
        status_adapter.add(new AdapterItem(3, getResources().getString(R.string.wo_status_closed)));
        status_adapter.add(new AdapterItem(0, getResources().getString(R.string.wo_status_all)));
        status.setAdapter(status_adapter);

        // The custom-status adapter is attached only when custom statuses were loaded, and it
        // always starts with an All entry of id 0.
        ArrayAdapter<AdapterItem> customStatusAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        customStatusAdapter.add(new AdapterItem(0, getResources().getString(R.string.wo_status_all)));
        if (customStatusList != null && customStatusList.size() > 0) {
            customStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            for (ParcelableIdName customStatus1 : customStatusList) {
                customStatusAdapter.add(new AdapterItem(customStatus1.getId(), customStatus1.getName()));
            }
            customStatus.setAdapter(customStatusAdapter);
        }

        if (search != null) {
            if (search.getStatusId() > 0 && search.getStatusId() < 4) {
                status.setSelection(search.getStatusId());
            }
            cName.setText(search.getCustomerName());
            address.setText(search.getAddress());
            if (search.getWorkOrderId() != null) {
                woID.setText(search.getWorkOrderId());
            }
            if (search.isSaveThisSearch()) {
                saveThisSearch.setChecked(true);
            }
        }

        Date date = null;
        // The stored date text is parsed with the same pattern df writes. A missing or unparsable
        // date leaves date null, so the calendar stays at now.
        if (search != null && search.getDate() != null && search.getDate().length() > 0) {
            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
            try {
                date = inputFormat.parse(search.getDate());
            } catch (ParseException e) {
            }
        }
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTimeInMillis(date.getTime());
        }
        String dateText = SimpleDateUtil.formatShortDate(this, calendar.getTimeInMillis());
        // These fields seed the date picker and are the values submit uses to build the date text.
        dYear = calendar.get(Calendar.YEAR);
        dMonth = calendar.get(Calendar.MONTH);
        dDay = calendar.get(Calendar.DAY_OF_MONTH);
        assignedDateText.setText("" + dateText);
        assignedDateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The text is cleared before the picker opens, so if no date is set it stays empty
                // and submit leaves the date out of the search.
                assignedDateText.setText("");
                showDialog(DATE_DIALOG_ID);
            }
        });

        ArrayAdapter<AdapterItem> assignedToAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        assignedToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        assignedToAdapter.add(new AdapterItem(0, getResources().getString(R.string.general_na)));
        assignedToAdapter.add(new AdapterItem(-1, getResources().getString(R.string.unassigned)));
        // Positions 0 and 1 hold N/A (id 0) and Unassigned (id -1). index starts at 1 and is
        // raised before each add, so the first recipient of type 1 gets position 2. For example,
        // recipients [type 1 id 7, type 2 id 8, type 1 id 9] with assignedToId 9 select position
        // 3.
        int assignedToPosition = 0;

        long assignedToId = 0;
        if (search != null) {
            assignedToId = 0;
            // Only positive ids are restored; a stored -1 (unassigned) shows as position 0, N/A.
            if (search.getAssignedToId() > 0) {
                assignedToId = search.getAssignedToId();
            }
        }

        if (recipientList != null && recipientList.size() > 0) {
            int index = 1;
            for (ParcelableRecipient recipient : recipientList) {
                if (recipient.getType() == 1) {
                    index++;
                    assignedToAdapter.add(new AdapterItem(recipient.getId(), recipient.getName()));
                    if (assignedToId == recipient.getId()) {
                        assignedToPosition = index;
                    }
                }
            }
        }
        assignedTo.setAdapter(assignedToAdapter);
        assignedTo.setSelection(assignedToPosition);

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

        // A row count of -1 stands for all rows. Any stored count other than 10, 20 or 50 selects
        // position 3.
        ArrayAdapter<AdapterItem> rowAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        rowAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rowAdapter.add(new AdapterItem(10, getResources().getString(R.string.ten)));
        rowAdapter.add(new AdapterItem(20, getResources().getString(R.string.twenty)));
        rowAdapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
        rowAdapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));
        rowCount.setAdapter(rowAdapter);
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

        final Button searchSearch = (Button) findViewById(R.id.search_search);
        Button cancelSearch = (Button) findViewById(R.id.search_cancel);
        // Builds a new search from the widgets; fields left empty stay unset. The assigned date is
        // written as month+1/day/year because Calendar months start at 0; for example, dMonth 0
        // and dDay 5 give "1/5/" followed by the year.
        searchSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                search = new ParcelableWorkOrderSearch();
                search.setSaveThisSearch(saveThisSearch.isChecked());
                // Set customer name
                search.setCustomerName(cName.getText().toString());
                if (pickCustomer != null) {
                    search.setCustomerId(pickCustomer.getCustomerId());
                }
                String id = woID.getText().toString();
                if (id != null && id.length() > 0) {
                    search.setWorkOrderId(id);
                }
                String addrName = address.getText().toString();
                if (addrName != null && addrName.length() > 0) {
                    search.setAddress(addrName);
                }
                AdapterItem adapterRowCount = (AdapterItem) rowCount.getSelectedItem();
                if (adapterRowCount != null) {
                    search.setRowCount((int) adapterRowCount.getId());
                }

                AdapterItem adapterItemAssignedTo = (AdapterItem) assignedTo.getSelectedItem();
                long assignedToID = adapterItemAssignedTo.getId();
                search.setAssignedToId(assignedToID);
                StringBuilder date = new StringBuilder();
                String assignedDate = assignedDateText.getText().toString();
                if (assignedDate != null && assignedDate.length() > 0) {
                    date.append(dMonth + 1).append("/");
                    date.append(dDay).append("/");
                    date.append(dYear);
                    search.setDate(date.toString());
                }

                AdapterItem adapterStatus = (AdapterItem) status.getSelectedItem();
                if (adapterStatus != null) {
                    search.setStatusId((int) adapterStatus.getId());
                }

                AdapterItem adapterItem = (AdapterItem) customStatus.getSelectedItem();
                if (adapterItem != null) {
                    search.setCustomStatusId(adapterItem.getId());
                }

                search.setAssignedForToday(false);
                search.setDefault(false);
                titleView.setText(workOrdersTitle + " " + getResources().getString(R.string.wo_search_title));
                inSearchPanel = false;
                // Branches are written into the new search before the request so the branch filter
                // is sent. Picks are cleared after the request is built, because the search
                // already holds the customer id.
                setPickedBranchItems();
                getWorkOrderList(search);
                pickCustomerMap.clear();
                pickCustomer = null;
            }
        });

        // Cancel drops the picks and shows the last results again without fetching.
        cancelSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                inSearchPanel = false;
                pickCustomerMap.clear();
                updateList();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.wo_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The tapped position comes from the context-menu info registered in updateList. The
        // method returns true for every item, handled or not.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ParcelableWorkOrder workOrder = (ParcelableWorkOrder) listView.getAdapter().getItem(info.position);
        switch (item.getItemId()) {
            case R.id.cmenu_wo_directions:
                viewDirections(workOrder);
                return true;
            case R.id.cmenu_wo_close:
                closeWorkOrder(workOrder);
                return true;
            case R.id.cmenu_wo_edit:
                editWorkOrder(workOrder);
                return true;
            case R.id.cmenu_wo_view:
                viewWorkOrder(workOrder);
                return true;
            case R.id.cmenu_wo_customer:
                viewWorkOrderCustomer(workOrder);
                return true;
            case R.id.cmenu_wo_notes:
                viewWorkOrderNotes(workOrder);
                return true;
        }
        return true;
    }

    /**
     * Sets status 3 on the passed object before sending it. The edit result then redraws the list
     * in the QUERY_EDIT_WORK_ORDER branch.
     */
    public void closeWorkOrder(ParcelableWorkOrder workOrder) {
        if (workOrder != null) {
            BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_WORK_ORDER);
            workOrder.setWorkOrderStatus(3);
            queryRequest.addAttribute("workOrder", workOrder);

            BaseAsyncTask async = new BaseAsyncTask(this);
            async.execute(queryRequest);
        }
    }

    public void editWorkOrder(ParcelableWorkOrder workOrder) {
        Intent intent = new Intent(this, WorkOrderEditActivity.class);
        if (workOrder != null) {
            intent.putExtra("workOrder", workOrder);
        }
        startActivity(intent);
    }

    public void viewWorkOrderCustomer(ParcelableWorkOrder workOrder) {
        Intent intent = new Intent(this, CustomerActivity.class);
        if (workOrder != null) {
            intent.putExtra("customer", workOrder.getCustomer());
        }
        startActivity(intent);
    }

    public void viewWorkOrderNotes(ParcelableWorkOrder workOrder) {
        Intent intent = new Intent(this, WorkOrderNotesActivity.class);
        if (workOrder != null) {
            intent.putExtra("workOrder", workOrder);
        }
        startActivity(intent);
    }

    /**
     * passes to view directions to google maps
     *
     * @param workOrder
     */
    public void viewDirections(ParcelableWorkOrder workOrder) {
        String to = null;
        if (workOrder.getAddress() != null) {
            if (workOrder.getAddress().getLatitude() != 0 || workOrder.getAddress().getLongitude() != 0) {
                to = workOrder.getAddress().getLatitude() + "," + workOrder.getAddress().getLongitude();
            } else {
                to = workOrder.getAddress().getAddress();
            }
        }
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(to != null ? to : "", ",")));
        startActivity(intent);
    }

    /**
     * Starts the form list from the given activity rather than from this one.
     */
    public void viewProperties(Activity activity, ParcelableWorkOrder workOrder) {
        Intent intent = new Intent(activity, FormListActivity.class);
        if (workOrder != null) {
            intent.putExtra("workOrder", workOrder);
        }
        activity.startActivity(intent);
    }

    /**
     * Starts adding an activity for the order from the given activity, marked as an appointment.
     */
    public void addActivity(Activity activity, ParcelableWorkOrder workOrder) {
        Intent intent = new Intent(activity, ActivityAddActivity.class);
        if (workOrder != null) {
            intent.putExtra("workOrder", workOrder);
        }
        intent.putExtra("appointment", true);
        activity.startActivity(intent);
    }

    /**
     * Clears the open-search text on every return, then branches on the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        openSearchText.setText("");
        if (requestCode == WORKORDER_LIST_DETAILS) {
            // For any client id other than 9689L, the refresh is a local search over the ids of
            // the orders currently listed. The flag and ids stay on search for later requests, and
            // onResume sends search again right after this.
            if (mApp.getClientId() != 9689L) {
                search.setLocalSearch(true);
                List<Long> woIdList = new ArrayList<Long>();
                if (workOrders != null) {
                    for (ParcelableWorkOrder localWo : workOrders) {
                        woIdList.add(localWo.getWorkOrderId());
                    }
                    search.setWoIdList(woIdList);
                }
                getWorkOrderList(search);
            }
        } else if (requestCode == WORKORDER_ASSET_CODE) {
            String contents = null;
            if (data != null) {
                // The scanned text arrives in the SCAN_RESULT extra and is matched against the
                // loaded orders' codes.
                contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
            }
            Log.e("MobiDebug", "contents scan for work order asset code " + contents);
            boolean found = false;
            if (contents != null && workOrders != null) {
                found = findAssetInWorkOrderList(contents);
            }

            if (!found) {
                Toast.makeText(this, getResources().getString(R.string.scan_result_not_found_work_order_list), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PICK_CUSTOMER_REQUEST) {
            // The picked customer is stored under the row type recorded when the picker opened; a
            // cancel or an empty result leaves the picks unchanged.
            if (resultCode == RESULT_OK && data != null) {
                ParcelableCustomer customer = data.getParcelableExtra("customer");
                if (customer != null) {
                    this.pickCustomer = customer;
                    pickCustomerMap.put(pickCustomerTypeId, pickCustomer);
                    if (this.pickCustomerText != null) {
                        this.pickCustomerText.setText(pickCustomer.getCustomerName());
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * method to search in work order list
     *
     * @param contents
     * @return
     */
    public boolean findAssetInWorkOrderList(String contents) {
        boolean found = false;
        if (contents != null && workOrders != null) {
            for (ParcelableWorkOrder workOrder : workOrders) {
                if (workOrder.getActionItemList() != null) {
                    for (ParcelableActionItem actionItem : workOrder.getActionItemList()) {
                        String scanCode = actionItem.getScanCode();
                        if (contents.equalsIgnoreCase(scanCode)) {
                            Intent intent = new Intent(WorkOrderListActivity.this, WorkOrderActivity.class);
                            intent.putExtra("workOrder", workOrder);
                            intent.putExtra("assetScan", contents);
                            intent.putExtra("actionItem", actionItem);
                            openSearchText.setText("");
                            startActivityForResult(intent, WORKORDER_LIST_DETAILS);
                            return true;
                        }
                    }
                }

                // The first match, in action items or assets, opens its work order and ends the search.
                if (!found && workOrder.getAssetList() != null) {
                    for (ParcelableInstalledProduct asset : workOrder.getAssetList()) {
                        if (contents.equalsIgnoreCase(asset.getModelNumber()) || contents.equalsIgnoreCase(asset.getSerialNumber()) || contents.equalsIgnoreCase(asset.getSku())) {
                            Intent intent = new Intent(WorkOrderListActivity.this, WorkOrderActivity.class);
                            intent.putExtra("workOrder", workOrder);
                            intent.putExtra("assetScan", contents);
                            intent.putExtra("asset", asset);
                            openSearchText.setText("");
                            startActivityForResult(intent, WORKORDER_LIST_DETAILS);
                            return true;
                        }
                    }
                }
            }
        }

        return found;
    }


    /**
     * Asks for the custom statuses of type 2, quietly; updateFields keeps them only on success.
     */
    public void getWorkOrderStatusList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        queryRequest.addAttribute("customStatusType", 2);
        BaseAsyncTask async = new BaseAsyncTask(this);
        async.setProcessError(false);
        async.setShowProgressDialog(false);
        async.execute(queryRequest);
    }

    /**
     * listener for the date picker dialog
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dYear = year;
            dMonth = monthOfYear;
            dDay = dayOfMonth;

            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            cal.set(dYear, dMonth, dDay);
            if (search != null) {
                search.setAssignedDate(cal.getTimeInMillis());
            }
            assignedDateText.setText(SimpleDateUtil.formatShortDate(WorkOrderListActivity.this, cal.getTimeInMillis()));
        }
    };

    /**
     * Date fields shared by the panel, the date picker and submit; updateSearchLayout sets them
     * each time it runs.
     */
    int dDay;
    int dMonth;
    int dYear;

    @Override
    public void onPause() {
        if (this.workOrderSearchDialog != null && workOrderSearchDialog.isShowing()) {
            workOrderSearchDialog.dismiss();
            finish();
        }
        super.onPause();
    }

    /**
     * Fetches the list again on every resume with the current search, except for client id 9689L.
     */
    public void onResume() {
        super.onResume();
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        if (mApp.getClientId() != 9689L) {
            getWorkOrderList(search);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listView != null && listView.getVisibility() == View.GONE) {
                updateList();
            } else {
                super.onKeyUp(keyCode, event);
            }
        } else {
            super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * Offers N/A (-1) and All (0) followed by the accessible branches, and starts on N/A.
     */
    private void setBranchList(MultiSelectionSpinner multiSelectionSpinner){
        if (multiSelectionSpinner != null) {
            ArrayList<AdapterItem> items = new ArrayList<>();
            //adding not applicable item by default
            items.add(new AdapterItem(-1, getResources().getString(R.string.not_applicable_text)));
            //adding all item by default
            items.add(new AdapterItem(0, getResources().getString(R.string.all)));
            ArrayList<AdapterItem> startItems = getBranchIds(items);
            multiSelectionSpinner.setItems(startItems);
            multiSelectionSpinner.setDefaultSelection(items.get(0));
        }
    }

    public void getAccessableBranchList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ACCESSABLE_BRANCH_LIST);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(true);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.execute(queryRequest);
    }

    private void setPickedBranchItems() {
        // Reads the spinner's display text. If it contains the All label, every accessible branch
        // is sent; if it contains N/A, an empty list is sent; otherwise the picked items are sent.
        String check = branchSpinnerText.buildSelectedItemString();
        if (check.contains(getResources().getString(R.string.all))) {
            ArrayList<AdapterItem> items = new ArrayList<>();
            search.setSelectedBranchItems(getBranchIds(items));
        } else if (check.contains(getResources().getString(R.string.not_applicable_text))) {
            search.setSelectedBranchItems(new ArrayList<AdapterItem>());
        } else {
            search.setSelectedBranchItems(branchSpinnerText.getSelectedItems());
        }
    }

    /**
     * Appends the accessible branches to the given list and returns that same list; with no
     * branches loaded it comes back unchanged.
     */
    private ArrayList<AdapterItem> getBranchIds(ArrayList<AdapterItem> branchIdItems) {
        if (accessableBranchLists != null && accessableBranchLists.size() > 0) {
            for (ParcelableBranchList branchList : accessableBranchLists) {
                branchIdItems.add(new AdapterItem(branchList.getId(), branchList.getName()));
            }
        }
        return branchIdItems;
    }

    /**
     * The branch row shows only when region security, read in createUI, is on.
     */
    private void setVisibilityOfBranchSearchView(TableRow tableRow) {
        tableRow.setVisibility(isRegionSecurityEnabled ? View.VISIBLE : View.GONE);
    }
    
}
