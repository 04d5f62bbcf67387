/*
 * Shows the parts of a list of work orders, grouped under each work order, and lets the user raise
 * picked-up quantities by scanning codes or by editing a part in a dialog, send bulk part status
 * changes for all listed work orders, step the list through days, and search. Requests go out
 * through BaseAsyncTask, and their results are handled in updateFields, which dispatches on the
 * query type, stores the work orders, rebuilds the list with updateList and rebuilds the action
 * menu. The fields search, workOrders and currentDate are shared by the menu buttons, the search
 * form and the scan handler. A part row click sets currentPart and currentWorkOrder before
 * showDialog, because onCreateDialog reads them, and scanMode carries a successful scan over to
 * the update result so the scanner reopens.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkOrderPartListActivity extends BaseActivity {

    /**
     * Request code whose result reruns the current search with the local-search flag set, whatever
     * the result code.
     */
    private static final int WORKORDER_LIST_DETAILS = 1942;

    private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
    /**
     * Id of the date picker shown from the assigned-date field of the search form; onCreateDialog
     * seeds it with dYear, dMonth and dDay.
     */
    static final int DATE_DIALOG_ID = 3;

    /**
     * Request code passed to scan(); under this code onActivityResult matches the scanned text
     * against the listed parts.
     */
    private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
    /**
     * Id of the part edit dialog; it is removed rather than dismissed after save or cancel, so the
     * next showDialog runs onCreateDialog again and reads the part tapped then.
     */
    private static final int EDIT_PART_DIALOG_ID = 1956;


    /**
     * Current search criteria; replaced by a new object from the day buttons, the search form and
     * the saved-search result, and reused as is after WORKORDER_LIST_DETAILS.
     */
    protected ParcelableWorkOrderSearch search = null;
    private String workOrdersTitle;

    private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

    /**
     * Bound in updateSearchLayout; dateSetListener writes to it, so the date picker is only
     * reachable once the search form has been set up.
     */
    private EditText assignedDateText = null;

    private void viewWorkOrder(ParcelableWorkOrder selectedWorkOrder) {
        workOrderContextMenuControl.viewWorkOrder(this,selectedWorkOrder, true);
    }

    /**
     * Builds a default search of ten rows, binds the list and search containers, then sends the
     * saved-search request followed by the list request. The list request is given the search
     * object built here; the saved search replaces the field only when its result is handled in
     * updateFields, and so affects later requests.
     */
    @Override
    public void createUI() {
        /** Initial layout */
        layoutId = R.layout.workorder_part_list;
        MobiWorkAndroidApplication mApp = ((MobiWorkAndroidApplication) getApplication());
        // The plain title is kept in workOrdersTitle so the day buttons and the search button can
        // append a date or search label to it without stacking suffixes.
        workOrdersTitle = title = getResources().getString(R.string.work_order_part_list_title);
        setContentView(layoutId);

        search = new ParcelableWorkOrderSearch();
        search.setRowCount(10);
        search.setDefault(true);
        // Both containers are bound before any result can be handled, since updateList and
        // updateSearchLayout switch their visibility.
        workOrderPartListLayout = (LinearLayout) findViewById(R.id.workorder_part_list_layout);
        this.searchLayout = (LinearLayout) this.findViewById(R.id.work_orders_search_layout);

        getSavedWorkOrderSearch();
        search.setLocalSearch(false);
        getWorkOrderList(search);


        useNaturalOrientation = true;
    }

    /**
     * Work orders from the last list result; null until then, and while null updateList leaves the
     * screen untouched. Every loop over it runs from the last element to the first.
     */
    List<ParcelableWorkOrder> workOrders = null;
    /**
     * Set by addSelectAllRow to that row's checkbox.
     */
    private CheckBox allSerialNmbersChecked;
    /**
     * Part and work order of the last part row tapped; read by onCreateDialog and its save button
     * when building the edit dialog.
     */
    private ParcelableWorkOrderPart currentPart;
    private ParcelableWorkOrder currentWorkOrder;
    /**
     * Recipients fetched on the first Search click and kept for later ones; only type 1 entries
     * are offered in the assigned-to spinner.
     */
    private List<ParcelableRecipient> recipientList;

    /**
     * Asks for the stored search with error processing and the progress dialog switched off; the
     * result replaces search in updateFields without reloading the list.
     */
    private void getSavedWorkOrderSearch() {
        BaseAsyncTask task = new BaseAsyncTask(this);

        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH);
        task.setProcessError(false);
        task.setShowProgressDialog(false);

        task.execute(queryRequestDTO);
    }

    /**
     * Requests the work orders matching the given search under the key workOrderSearch; the list
     * branch of updateFields stores the result and rebuilds the view.
     */
    private void getWorkOrderList(ParcelableWorkOrderSearch search) {
        BaseAsyncTask task = new BaseAsyncTask(this);

        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
        queryRequestDTO.addAttribute("workOrderSearch", search);
        task.execute(queryRequestDTO);
    }

    /**
     * Dispatches on the result's query type, then rebuilds the action menu whatever the type was.
     * A part update result rebuilds the list from the work orders already held, which carry any
     * quantity and status changes made in place before the request, and passes scanMode on so that
     * a successful scan reopens the scanner. Recipients open the search form, a saved search only
     * replaces search, and any other type just rebuilds the list.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        int numberOfActions = 0;
        // Fetched here because the today, previous and next buttons read the user id from it.
        MobiWorkAndroidApplication mApp = ((MobiWorkAndroidApplication) getApplication());
        if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST){
            this.queryResult = queryResult;
            this.workOrders = ((ListQueryResultsDTO)queryResult).getList();
            updateList(false);
        }else
        if(queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART){
            this.queryResult = queryResult;
            // Bulk load and unload results arrive here as well, so they too reopen the scanner
            // while scanMode is still true.
            updateList(scanMode);
        }else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_WORK_ORDER) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                updateList(false);
            }else{
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.edit_workorder_failed));
            }
        }else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS){
            recipientList = ((ListQueryResultsDTO)queryResult).getList();
            updateSearchLayout();
        }else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH){
            // Only the criteria change here; the list is not reloaded, though the menu below is
            // still rebuilt.
            search = (ParcelableWorkOrderSearch)((ObjectQueryResultsDTO)queryResult).getObj();
        }else{
            updateList(false);
        }
        // Ten slots for at most eight actions added below; unfilled slots stay null, and more than
        // two further actions would need a bigger array.
        actionMenuItems = new ActionMenuItem[10];

        // The scan action is offered only when the list holds at least one work order.
        if (workOrders != null && workOrders.size() > 0) {
            actionMenuItems[numberOfActions++] = new ActionMenuItem(getDrawableId("scan_for_delivery", R.drawable.installed_products), PrivateLabelConstantsBO.INSTALLED_PRODUCTS.getName(),
                    R.string.icon_text_scan_delivery_items_pickup, new View.OnClickListener() {
                public void onClick(View v) {
                    scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
                }
            });
        }
        actionMenuItems[numberOfActions++] = new ActionMenuItem(getDrawableId("back", R.drawable.refresh), PrivateLabelConstantsBO.NAV_LOAD.getName(),
                R.string.icon_text_load_parts, new View.OnClickListener() {
            public void onClick(View v) {
                // Gathers the ids of every listed work order into a set, so duplicates collapse;
                // with no list loaded the set is empty and is still sent.
                Set<Long> ids = new HashSet<Long>();
                if (workOrders != null) {
                    for (int i = workOrders.size() - 1; i >= 0; i--) {
                        ids.add(workOrders.get(i).getWorkOrderId());
                    }

                }
                // Part status 2 is the same value the edit dialog and the scan handler set on a
                // part.
                updateWorkOrderParts(ids, 2);
            }
        });
        actionMenuItems[numberOfActions++] = new ActionMenuItem(getDrawableId("back", R.drawable.refresh), PrivateLabelConstantsBO.NAV_UNLOAD.getName(),
                R.string.icon_text_unload_parts, new View.OnClickListener() {
            public void onClick(View v) {
                // Same id gathering as the load action.
                Set<Long> ids = new HashSet<Long>();
                if (workOrders != null) {
                    for (int i = workOrders.size() - 1; i >= 0; i--) {
                        ids.add(workOrders.get(i).getWorkOrderId());
                    }

                }
                // Unlike load, this sends part status 4.
                updateWorkOrderParts(ids, 4);
            }
        });
        actionMenuItems[numberOfActions++] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_today, new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh search for today: currentDate is reset to now, the date goes out both as
                // MM/dd/yyyy text and as milliseconds, the assignee is the current user, the
                // status is -1 and the today flag is set.
                search = new ParcelableWorkOrderSearch();
                search.setRowCount(10);
                search.setAssignedForToday(true);
                currentDate = System.currentTimeMillis();

                search.setDate(df.format(new Date(currentDate)));
                search.setAssignedDate(currentDate);

                search.setAssignedToId(mApp.getUserId_2());
                search.setStatusId(-1);
                search.setDefault(true);
                titleView.setText(workOrdersTitle + " "
                        + SimpleDateUtil.formatShortDate(WorkOrderPartListActivity.this, currentDate));
                getWorkOrderList(search);
            }
        });

        actionMenuItems[numberOfActions++] = new ActionMenuItem(getDrawableId("back", R.drawable.back), PrivateLabelConstantsBO.PREVIOUS.getName(),
                R.string.icon_text_prev_day, new View.OnClickListener() {
            public void onClick(View v) {
                search = new ParcelableWorkOrderSearch();
                search.setRowCount(10);
                // Moves currentDate back by 86,400,000 ms, keeping its clock time; unlike the
                // today button, the today flag is cleared.
                currentDate -= DAY_IN_MILLIS;
                titleView.setText(workOrdersTitle + " "
                        + SimpleDateUtil.formatShortDate(WorkOrderPartListActivity.this, currentDate));
                search.setDate(df.format(new Date(currentDate)));
                search.setAssignedDate(currentDate);
                search.setAssignedToId(mApp.getUserId_2());
                search.setAssignedForToday(false);
                search.setStatusId(-1);
                search.setDefault(true);
                getWorkOrderList(search);
            }
        });
        actionMenuItems[numberOfActions++] = new ActionMenuItem(getDrawableId("next", R.drawable.next), PrivateLabelConstantsBO.NEXT.getName(),
                R.string.icon_text_next_day, new View.OnClickListener() {
            public void onClick(View v) {
                search = new ParcelableWorkOrderSearch();
                search.setRowCount(10);
                // Same as the previous-day action, one day forward.
                currentDate += DAY_IN_MILLIS;
                titleView.setText(workOrdersTitle + " "
                        + SimpleDateUtil.formatShortDate(WorkOrderPartListActivity.this, currentDate));
                search.setDate(df.format(new Date(currentDate)));
                search.setAssignedDate(currentDate);
                search.setAssignedForToday(false);
                search.setStatusId(-1);
                search.setAssignedToId(mApp.getUserId_2());
                search.setDefault(true);
                getWorkOrderList(search);
            }
        });
        actionMenuItems[numberOfActions++] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(),
                R.string.icon_text_search, new View.OnClickListener() {
            public void onClick(View v) {
                // With recipients cached the form shows at once; the first time, it appears only
                // after the recipients result reaches updateFields.
                if(recipientList != null){
                    updateSearchLayout();
                }else{
                getUserList();
                }
            }
        });

        actionMenuItems[numberOfActions++] = new ActionMenuItem(getDrawableId("location", R.drawable.location), PrivateLabelConstantsBO.NEARBY.getName(),
                R.string.icon_text_nearby, new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the nearby work order list; no result is expected back.
                Intent i = new Intent(WorkOrderPartListActivity.this, NearByWorkOrderListActivity.class);
                startActivity(i);
            }
        });

        createActionMenu();
    }

    private LinearLayout workOrderPartListLayout = null;
    private ListAdapter adapter = null;
    private LinearLayout searchLayout = null;
    /**
     * Every serial number checkbox created by addSerialNumberCheckRow.
     */
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
    /**
     * Serial numbers currently ticked, kept in step by each checkbox listener and joined into the
     * part's serial number string when the edit dialog saves.
     */
    private Set<String> selectedSerialNumbers = new HashSet<String>();

    /**
     * Clears and refills the list container: one scan icon at the top, then, for each work order
     * with parts from last to first, a header row followed by one row per part; work orders A, B,
     * C appear as C, B, A. With workOrders null nothing changes and scanOnLoad is ignored; with an
     * empty list the container is left empty, because the scan icon is added inside the loop.
     */
    public void updateList(boolean scanOnLoad) {
        if (workOrders != null) {
            workOrderPartListLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            boolean addedScan = false;
            workOrderPartListLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = workOrders.size() - 1; i >= 0; i--) {
                if (!addedScan) {
                    addedScan = true;
                    View convertView = inflater.inflate(R.layout.delivery_list_scan_icon, workOrderPartListLayout, false);
                    ImageView scanIcon = (ImageView) convertView.findViewById(R.id.delivery_list_scan_pickup);

                    scanIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
                        }
                    });
                    workOrderPartListLayout.addView(convertView);
                }
                final ParcelableWorkOrder workOrder = workOrders.get(i);
                // Work orders without parts get neither a header nor rows, though the scan icon is
                // still added on the first pass.
                if (workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size() > 0) {

                    View convertView = inflater.inflate(R.layout.part_list_work_order_name, workOrderPartListLayout, false);
                    TextView workOrderNameView = (TextView) convertView.findViewById(R.id.part_wo_name_view);
                    workOrderNameView.setText(getResources().getString(R.string.wo_short_abbrev) + " " + workOrder.getDisplayNumber());
                    convertView.setClickable(true);
                    // Tapping the header opens the work order screen with the whole work order as
                    // an extra.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(WorkOrderPartListActivity.this, WorkOrderActivity.class);
                            i.putExtra("workOrder", workOrder);
                            startActivity(i);

                        }
                    });

                    workOrderPartListLayout.addView(convertView);
                    // Index of the part within this work order, restarting at 0 under each header.
                    int count = 0;
                    for (final ParcelableWorkOrderPart part : workOrder.getWorkOrderPartList()) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            // Records which part and work order were tapped before showDialog,
                            // because the dialog builder reads these fields.
                            public void onClick(View v) {

                                currentPart = part;
                                currentWorkOrder = workOrder;
                                showDialog(EDIT_PART_DIALOG_ID);
                            }
                        };
                        WorkOrderPartListViewUtil.createPartView(part, workOrderPartListLayout, this, listener, true, count);
                        count++;
                    }
                }
            }


            // True when a part update result arrives while scanMode is set, which gives continuous
            // scanning.
            if (scanOnLoad) {
                scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
            }

        }

    }

    /**
     * The recipients result is handled in updateFields, which caches it and opens the search form.
     */
    private void getUserList() {
        new BaseAsyncTask(this).execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS));
    }

    /**
     * Date picked in the search form, in Calendar terms: dMonth counts from 0, so the search
     * button adds 1 when writing it out.
     */
    int dYear;
    int dMonth;
    int dDay;
    /**
     * Day shown by the day buttons; starts at the moment the activity is created and moves in
     * whole-day steps.
     */
    private long currentDate = System.currentTimeMillis();
    /**
     * Two-digit month and day text sent with searches; updateSearchLayout parses search dates back
     * with the same pattern.
     */
    private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * 86,400,000 ms, computed in int arithmetic, which it fits, then widened to long.
     */
    private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;

    private Dialog workOrderSearchDialog = null;

    /**
     * Hides the list and fills the search form from the current search: status, customer name,
     * work order id, the save flag, the assigned date, the assignee and the row count. Each call
     * replaces the adapters and click listeners, so the form can be opened any number of times.
     * The search button builds a new search from what the form shows and requests the list, whose
     * result hides the form again.
     */
    protected void updateSearchLayout() {
        workOrderPartListLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);

        final EditText cNameText = (EditText) findViewById(R.id.wo_search_cname);
        final Spinner statusSpinner = (Spinner) findViewById(R.id.wo_search_status);
        final EditText workOrderIdText = (EditText) findViewById(R.id.wo_search_woid);
        final Spinner rowCount = (Spinner) findViewById(R.id.search_row_count);
        assignedDateText = (EditText) findViewById(R.id.wo_search_assignedDateTextView);
        final Spinner assignedTo = (Spinner) findViewById(R.id.wo_search_assignedTo);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        final CheckBox saveThisSearch = (CheckBox) findViewById(R.id.wo_search_save_this_search);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Status entries are added in id order 0 to 3, so a status id in 1..3 is also its spinner
        // position; any other id, such as -1 from the day buttons, leaves the first entry
        // selected.
        adapter.add(new AdapterItem(0, getResources().getString(R.string.wo_status_all)));
        adapter.add(new AdapterItem(1, getResources().getString(R.string.wo_status_new)));
        adapter.add(new AdapterItem(2, getResources().getString(R.string.wo_status_assigned)));
        adapter.add(new AdapterItem(3, getResources().getString(R.string.wo_status_closed)));

        statusSpinner.setAdapter(adapter);

        if (search != null) {
            if (search.getStatusId() > 0 && search.getStatusId() < 4) {
                statusSpinner.setSelection(search.getStatusId());
            }
            cNameText.setText(search.getCustomerName());
            if (search.getWorkOrderId() != null) {
                workOrderIdText.setText(search.getWorkOrderId());
            }
            if(search.isSaveThisSearch()){
                saveThisSearch.setChecked(true);
            }
        }
        // A missing or unparsable date falls back to the current day, since Calendar.getInstance()
        // starts at now.
        Date parsedDateObj = null;
        if (search != null && search.getDate() != null && search.getDate().length() > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
            try {
                parsedDateObj = simpleDateFormat.parse(search.getDate());
            } catch (ParseException e) {
            }
        }

        Calendar c = Calendar.getInstance();
        if (parsedDateObj != null) {
            c.setTimeInMillis(parsedDateObj.getTime());
        }
        String formatedDate = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());

        // Seeds the picker fields so the date dialog opens on the date shown.
        dYear = c.get(Calendar.YEAR);
        dMonth = c.get(Calendar.MONTH);
        dDay = c.get(Calendar.DAY_OF_MONTH);

        assignedDateText.setText("" + formatedDate);

        assignedDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared first, so cancelling the picker leaves it empty and the
                // search button then sends no date.
                assignedDateText.setText("");
                showDialog(DATE_DIALOG_ID);
            }
        });

        ArrayAdapter spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAdapter.add(new AdapterItem(-1, getResources().getString(R.string.general_na)));
        // Spinner position of the current assignee; stays 0, the n/a entry, when there is no match
        // or no positive assignee id.
        int count = 0;
        long origAssignedToId = 0;
        if(search != null){
            if(search.getAssignedToId() > 0){
                origAssignedToId = search.getAssignedToId();
            }
        }
        // Only recipients of type 1 are listed. For recipients of types 1, 2, 1 with ids 5, 6, 7
        // and an assignee of 7, index becomes 1 for id 5, skips id 6 and becomes 2 for id 7, so
        // position 2 is selected.
        if(recipientList != null && recipientList.size() > 0){
            // position of each user in the spinner, after the leading "n/a" entry
            int index = 0;
            for(ParcelableRecipient r : recipientList){
                if(r.getType() == 1){
                    index++;
                    spinnerAdapter.add(new AdapterItem(r.getId(), r.getName()));
                    if(origAssignedToId == r.getId()){
                        count = index;
                    }
                }
            }

        }
        assignedTo.setAdapter(spinnerAdapter);
        assignedTo.setSelection(count);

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
        ArrayAdapter spinnerAdapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        spinnerAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerAdapter2.add(new AdapterItem(10, getResources().getString(R.string.ten)));
        spinnerAdapter2.add(new AdapterItem(20, getResources().getString(R.string.twenty)));
        spinnerAdapter2.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
        spinnerAdapter2.add(new AdapterItem(-1, getResources().getString(R.string.all)));
        rowCount.setAdapter(spinnerAdapter2);
        // The selection is applied after setAdapter: 10, 20 and 50 map to positions 0 to 2, and
        // any other value, including -1 for all, to position 3.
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

        Button cancelButton = (Button) findViewById(R.id.search_cancel);
        Button search_button = (Button) findViewById(R.id.search_search);
        search_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // update search call update list call
                search = new ParcelableWorkOrderSearch();
                // Every field is taken from the form; the work order id is set only when typed,
                // and the row count comes from the selected item's id, so All sends -1.
                search.setSaveThisSearch(saveThisSearch.isChecked());
                search.setCustomerName(cNameText.getText().toString());
                String workoderId = workOrderIdText.getText().toString();
                if (workoderId != null && workoderId.length() > 0) {
                    search.setWorkOrderId(workoderId);
                }
                AdapterItem selected = (AdapterItem) rowCount.getSelectedItem();
                if (selected != null) {
                    search.setRowCount((int) selected.getId());
                }
                AdapterItem assignedToSelected = (AdapterItem) assignedTo.getSelectedItem();
                // The assignee spinner always holds at least the n/a entry, so a selection exists;
                // n/a sends -1.
                long assignedToId = assignedToSelected.getId();
                search.setAssignedToId(assignedToId);

                StringBuilder dateFromStr = new StringBuilder();
                String assignedDateTextStr = assignedDateText.getText().toString();
                // The date comes from dYear, dMonth and dDay, not from the field text, and is
                // written without padding: dMonth 2 and dDay 7 give 3/7/ followed by the year.
                if (assignedDateTextStr != null && assignedDateTextStr.length() > 0) {
                    dateFromStr.append(dMonth + 1).append("/").append(dDay).append("/")
                            .append(dYear);
                    search.setDate(dateFromStr.toString());
                }
                AdapterItem selectedStatus = (AdapterItem) statusSpinner.getSelectedItem();

                if (selectedStatus != null) {
                    search.setStatusId((int) selectedStatus.getId());
                }
                search.setAssignedForToday(false);
                search.setDefault(false);
                titleView.setText(workOrdersTitle + " " + getResources().getString(R.string.wo_search_title));
                getWorkOrderList(search);

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns to the list; while workOrders is still null updateList does nothing, so
                // the form stays visible.
                updateList(false);
            }
        });
    }

    /**
     * Stores the picked date for the search button and shows it in the field. The Calendar keeps
     * the current clock time, so the assigned date set on the current search is the picked day at
     * that time.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dYear = year;
            dMonth = monthOfYear;
            dDay = dayOfMonth;

            Calendar cal = Calendar.getInstance();
            cal.set(dYear, dMonth, dDay);

            if (search != null) {
                search.setAssignedDate(cal.getTimeInMillis());
            }
            assignedDateText.setText(SimpleDateUtil.formatShortDate(WorkOrderPartListActivity.this, cal.getTimeInMillis()));
        }
    };

    /**
     * True after a scan matched a part and sent its update, so the update result reopens the
     * scanner; set false when a scan is cancelled or finds nothing, and left unchanged when the
     * only matches were already fully picked up.
     */
    private boolean scanMode = false;

    /**
     * Builds the date picker or the part edit dialog. The edit dialog takes 6/7 of the display
     * width and 4/6 of its height, for example 925 by 1280 pixels on a 1080 by 1920 display, and
     * shows the current part's name, recommended quantity and picked-up quantity. Its buttons are
     * wired only when currentPart is set.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        MobiWorkAndroidApplication mApp = ((MobiWorkAndroidApplication) getApplication());
        String currencyCode = mApp.getIsoCurrencyCode();

        Dialog dialog;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
                break;
            case EDIT_PART_DIALOG_ID:
                dialog = new Dialog(this, R.style.addProductDlgTheme);
                dialog.setContentView(R.layout.part_edit_dialog);
                WindowManager w = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE));
                Display d = w.getDefaultDisplay();
                int displayWidth = d.getWidth();
                int displayHeight = d.getHeight();
                dialog.getWindow().setLayout(displayWidth * 6 / 7, displayHeight * 4 / 6);

                final TextView partName = (TextView) dialog.findViewById(R.id.part_name);
                TextView partDesc = (TextView) dialog.findViewById(R.id.part_desc);
                EditText partUsedQty = (EditText) dialog.findViewById(R.id.part_used_qty);
                TableRow partQtyHeaderRow = (TableRow) dialog.findViewById(R.id.part_qty_header_row);
                TextView partQtyAvail = (TextView) dialog.findViewById(R.id.part_recommended_qty);
                final EditText partQtyPickedUp = (EditText) dialog.findViewById(R.id.part_picked_qty);

                partQtyHeaderRow.setVisibility(View.GONE);


                if (currentPart != null) {
                    if (currentPart.getName() != null) {
                        partName.setText(currentPart.getName());
                    }
                    partQtyAvail.setText("" + currentPart.getQuantityRecomended());
                    partQtyPickedUp.setText("" + currentPart.getQuantityPickedUp());
                    final Button cancelButton = (Button) dialog.findViewById(R.id.delivery_item_cancel);
                    final Button saveButton = (Button) dialog.findViewById(R.id.delivery_item_save);
                    saveButton.setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            // Edits currentPart, the object held in the list, in place, so the
                            // list rebuilt after the update shows the change.
                            ParcelableWorkOrderPart part = currentPart;
                            // Joins the ticked serial numbers, each followed by a comma, in the
                            // set's iteration order: A1 and B2 give A1,B2, in either order, and
                            // none gives the empty string. This is stored on the part before the
                            // quantity is checked, so it stays even when the save is refused.
                            StringBuilder serialNumbersTotal = new StringBuilder();
                            if(selectedSerialNumbers != null) {
                                String[] serialNumbersA = selectedSerialNumbers.toArray(new String[0]);
                                for (String serialNumber : serialNumbersA) {
                                    serialNumbersTotal.append(serialNumber).append(",");
                                }
                            }
                            part.setSerialNumbers(serialNumbersTotal.toString());
                                // The text is converted with 0 as the default; only a quantity
                                // above 0 is accepted, which also sets part status 2, closes the
                                // dialog and sends a copy of the part with currentWorkOrder.
                                // Otherwise a message is shown and the dialog stays open.
                                double value = StringUtil.getDoubleValue(partQtyPickedUp.getText().toString(), 0);
                                if(value > 0){
                                    part.setQuantityPickedUp(value);

                                    part.setWorkOrderPartStatusTypeId(2);

                                    removeEditPartDialog();
                                    updateWorkOrderPart(part.copy(),currentWorkOrder);

                                }else{
                                    Toast.makeText(WorkOrderPartListActivity.this, WorkOrderPartListActivity.this.getResources().getString(R.string.pickup_qty_empty), Toast.LENGTH_SHORT).show();
                                }
                        }
                    });

                    cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            removeEditPartDialog();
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
     * Bulk request carrying the work order ids and a part status, without a progress dialog; the
     * result comes back through the part update branch of updateFields.
     */
    protected void updateWorkOrderParts(Set<Long> ids, int status) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART);
        queryRequestDTO.addAttribute("workOrderIdList", ids);
        queryRequestDTO.addAttribute("partStatus", status);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.execute(queryRequestDTO);
    }

    /**
     * Sends one part with its work order, also without a progress dialog; callers pass a copy of
     * the part, while the list keeps the edited original.
     */
    protected void updateWorkOrderPart(ParcelableWorkOrderPart part, ParcelableWorkOrder currentWorkOrder) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART);
        queryRequestDTO.addAttribute("workOrder", currentWorkOrder);
        queryRequestDTO.addAttribute("workOrderPart", part);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.execute(queryRequestDTO);
    }

    /**
     * removeDialog drops the cached dialog, so showing it again rebuilds it from currentPart.
     */
    public void removeEditPartDialog() {
        removeDialog(EDIT_PART_DIALOG_ID);
    }

    /**
     * Adds a one-cell row whose text takes the full width in the header style; the margins are 2,
     * 2, 10 and 2 pixels for left, top, right and bottom.
     */
    private void addHeaderRow(String name, TableLayout layout, Context ctx) {
        TableRow row = new TableRow(ctx);
        TableLayout.LayoutParams rowLayout = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        rowLayout.setMargins(2, 2, 10, 2);
        row.setLayoutParams(rowLayout);
        TextView propName = new TextView(ctx);
        propName.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        propName.setText(name);
        propName.setTextAppearance(ctx, R.style.propertyHeaderAppearance);
        row.addView(propName);
        layout.addView(row);
    }


    /**
     * Adds a checkbox and a label sharing the row in a 20 to 80 weight split, with zero widths so
     * the weights decide, and keeps the checkbox in allSerialNmbersChecked; no listener is
     * attached here.
     */
    private void addSelectAllRow(String serialNumbers, TableLayout layout, Context ctx) {
        TableRow row = new TableRow(ctx);
        TableLayout.LayoutParams rowLayout = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        rowLayout.setMargins(2, 2, 10, 2);
        row.setLayoutParams(rowLayout);

        CheckBox cb = new CheckBox(ctx);
        cb.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .20f));
        row.addView(cb);
        allSerialNmbersChecked = cb;
        TextView propName = new TextView(ctx);

        propName.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .80f));
        propName.setText(serialNumbers);
        row.addView(propName);
        layout.addView(row);
    }

    /**
     * Adds a checkbox row for one serial number, whose listener adds or removes that number in
     * selectedSerialNumbers. The listener is attached before the initial check, so a number
     * already present in itemSerialNumbers is both checked and added to the set. The presence test
     * is a substring check on the whole string, so A1 is found in A1,B7,.
     */
    private void addSerialNumberCheckRow(final String serialNumber, TableLayout layout, Context ctx, String itemSerialNumbers) {
        TableRow row = new TableRow(ctx);
        TableLayout.LayoutParams rowLayout = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        rowLayout.setMargins(2, 2, 10, 2);
        row.setLayoutParams(rowLayout);

        CheckBox cb = new CheckBox(ctx);
        cb.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .20f));
        row.addView(cb);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    selectedSerialNumbers.add(serialNumber);
                }else{
                    if(selectedSerialNumbers.contains(serialNumber)) {
                        selectedSerialNumbers.remove(serialNumber);

                    }
                }
            }
        });

        if(itemSerialNumbers.contains(serialNumber)){
            cb.setChecked(true);
        }
        serialNumberCheckBoxList.add(cb);

        TextView propName = new TextView(ctx);

        propName.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .80f));
        propName.setText(serialNumber);
        row.addView(propName);
        layout.addView(row);
    }

    /**
     * Handles two request codes. For a scan, the text is looked for among the parts of the listed
     * work orders from last to first, each work order offering at most its first matching part;
     * the first such part still below its recommended quantity gets one more unit, and a copy is
     * sent as an update. When the list is searched, a not-found message appears only if no part
     * matched at all.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WORKORDER_LIST_DETAILS) {
            // Reruns the current search object with the local-search flag set; nothing else is
            // reset.
            search.setLocalSearch(true);
            getWorkOrderList(search);
        }  else if (requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
            /** If it's null, we assume we didn't find anything */
            ParcelableWorkOrderPart item = null;
            if (resultCode == RESULT_OK) {
                //Get intent info
                String contens = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                Log.d("MobiDebug", String.valueOf(contens));
                // Blank text shows the not-found message; text arriving with no work order list
                // loaded ends with no message and leaves scanMode as it was.
                if (contens != null && contens.trim().length() > 0) {
                    if (workOrders != null) {
                        /** A match already fully picked up in a work order searched before */
                        ParcelableWorkOrderPart fullyPickedUp = null;
                        /** Runs through the list of work orders */
                        for (int j = workOrders.size() - 1; j >= 0; j--) {
                            ParcelableWorkOrder workOrder = workOrders.get(j);
                            /** If the work order has a delivery item list associated with it */
                            if (workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size() > 0) {
                                Log.d("MobiDebug", " find scanned item workOrder delivery item list " + workOrder.getWorkOrderPartList().size());
                                /** Let's first try the easy route and compare the external id */
                                if (workOrder.getWorkOrderPartList().size() == 1) {
                                    // The scanned text need only appear inside the external id.
                                    if(workOrder.getExternalId() != null && workOrder.getExternalId().contains(contens)) {
                                        item = workOrder.getWorkOrderPartList().get(0);
                                    }
                                }
                                /** Otherwise run through the list of subitems */
                                if (item == null) {
                                    // A part matches when the scanned text equals its model or SKU
                                    // ignoring case, or appears inside its name; the first match
                                    // in list order ends the search of this work order.
                                    for (ParcelableWorkOrderPart deliveryItem : workOrder.getWorkOrderPartList()) {
                                        Log.d("MobiDebug", "comparing serialNumbersTotal " + deliveryItem.getSerialNumbers() + " with " + contens);
                                        /** if it's a match, return the item */
                                            if (item != null && !item.getSerialNumbers().contains(contens)) {
                                                StringBuilder serialNumber = new StringBuilder();
                                                if(item.getSerialNumbers() != null){
                                                    serialNumber.append(item.getSerialNumbers());
                                                }
                                                if(!serialNumber.toString().endsWith(",")){
                                                    serialNumber.append(",");
                                                }
                                                serialNumber.append(contens);
                                                deliveryItem.setSerialNumbers(serialNumber.toString());
                                                item = deliveryItem;
                                                break;
                                            }else if ((deliveryItem.getModel() != null && contens.equalsIgnoreCase(deliveryItem.getModel())) ||
                                                    (deliveryItem.getSku()!=null && contens.equalsIgnoreCase(deliveryItem.getSku())) ||
                                                    (deliveryItem.getName() != null && deliveryItem.getName().contains(contens))){
                                                item = deliveryItem;
                                                break;
                                            }

                                    }
                                }
                                // A match whose picked-up count has already reached the
                                // recommended quantity sends no update and shows no message; the
                                // remaining work orders are still searched.
                                if (item != null) {
                                    double pickedUpQty = item.getQuantityPickedUp();
                                    /** If we haven't filed the order yet */
                                    if (pickedUpQty < item.getQuantityRecomended()) {
                                        pickedUpQty++;
                                        item.setQuantityPickedUp(pickedUpQty);
                                        if(item.getQuantityPickedUp() == item.getQuantityRecomended()){
                                            item.setWorkOrderPartStatusTypeId(2);
                                        }
                                        updateWorkOrderPart(item.copy(),workOrder);
                                        scanMode = true;
                                        break;
                                    }
                                    fullyPickedUp = item;
                                    item = null;
                                }
                            }
                        }
                        /** We didn't find anything; show a failure message */
                        if (item == null && fullyPickedUp == null) {
                            scanMode = false;
                            Toast.makeText(this, getResources().getString(R.string.workorder_part_not_found) + " : " + contens, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                } else {
                    scanMode = false;
                    Toast.makeText(this, getResources().getString(R.string.workorder_part_not_found) + " : " + contens, Toast.LENGTH_SHORT).show();
                }
            } else {
                // A cancelled or failed scan ends continuous scanning.
                scanMode = false;
            }
        }
    }
}
