/*
 * Fetches the work orders waiting for acceptance and either opens the single order's detail screen
 * directly or shows all of them in a list. createUI starts an asynchronous QUERY_ACCEPT_WO_LIST
 * query, and updateFields handles its result and rebuilds the footer with a refresh button.
 * Picking an item opens AcceptWorkOrderActivity under the WORKORDER_LIST_DETAILS request code, and
 * returning from that screen runs the query again. The list's scroll state is kept in listState
 * between saving and the next updateList call.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class AcceptWorkOrderListActivity extends BaseActivity {

    private ListView listView = null;
    List<ParcelableWorkOrder> workOrders = null;

    private String workOrdersTitle = null;
    private Parcelable listState = null;
    private static final String LIST_STATE = "listState";

    /**
     * Overrides the createUI() method in BaseActivity.java and sets up the user
     * interface: sets the work order list layout and starts loading the list.
     */
    @Override
    public void createUI() {
        this.layoutId = R.layout.available_wo_list;
        // The same title string is kept in both title and workOrdersTitle.
        this.title = this.workOrdersTitle = getResources().getString(R.string.accept_work_order_list_title);
        setContentView(layoutId); // create the work order list
        this.listView = (ListView) findViewById(R.id.work_orders_list);
        // get the list of orders to display
        getAcceptWorkOrderList();
    }

    /**
     * The query runs asynchronously, so nothing is displayed here; the list is filled when
     * updateFields receives a QUERY_ACCEPT_WO_LIST result.
     */
    private void getAcceptWorkOrderList() {
        (new BaseAsyncTask(this)).execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ACCEPT_WO_LIST));
    }

    /**
     * @see com.quavavia.devices.android.ui.activities.BaseActivity#updateFields(com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO)
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // update the queryResult
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ACCEPT_WO_LIST) {
            // The result is stored even when its list is null; in that case neither the list nor
            // the detail screen is shown.
            this.queryResult = queryResult;
            this.workOrders = ((ListQueryResultsDTO) queryResult).getList();
            if (workOrders != null) {
                // if the list has only one item, display the screen for the
                // item immediately
                if (workOrders.size() == 1) {
                    // With exactly one order the list view is never filled; the detail screen
                    // opens straight away, and returning from it triggers a new query.
                    final ParcelableWorkOrder workOrder = workOrders.get(0);
                    final Intent myItemIntent = new Intent(this, AcceptWorkOrderActivity.class);
                    if (workOrder != null) {
                        myItemIntent.putExtra("workOrder", workOrder);
                    }
                    startActivityForResult(myItemIntent, WORKORDER_LIST_DETAILS);
                    // if there are more than one workOrders, display them in
                    // the list
                } else {
                    updateList();
                }
            }
        }
        // create the footer
        final MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
        // The footer is rebuilt on every call, whatever the query type, and only slot 0 of the
        // five is filled here.
        this.actionMenuItems = new ActionMenuItem[5];
        // add the refresh button
        this.actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",
                R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAcceptWorkOrderList();
                    }
                });

        createActionMenu();
    }

    /**
     * Displays the work order list, if any.
     */
    public void updateList() {
        // check to see if we have any data to display
        this.listView = (ListView) findViewById(R.id.available_work_order_list);

        final MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
        // If there are no orders or the layout has no such list view, nothing is shown and no
        // click handler is set.
        if ((this.workOrders != null) && (this.listView != null)) {
            this.listView.setVisibility(View.VISIBLE);
            final ListAdapter adapter = new AvailableWorkOrderListAdapter(this.workOrders, this,
                    mobiWorkAndroidApplication.getIsoCurrencyCode(), mobiWorkAndroidApplication.getUserId_2(),
                    mobiWorkAndroidApplication.getCurrencyDecimalPrecision());
            this.listView.setAdapter(adapter);

            this.listView.setTextFilterEnabled(true);
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The order is taken from the adapter at the clicked position, so it matches
                    // what the row displays.
                    final ParcelableWorkOrder workOrder = (ParcelableWorkOrder) adapter.getItem(position);
                    final Intent myItemIntent = new Intent(AcceptWorkOrderListActivity.this,
                            AcceptWorkOrderActivity.class);
                    if (workOrder != null) {
                        myItemIntent.putExtra("workOrder", workOrder);
                    }
                    startActivityForResult(myItemIntent, WORKORDER_LIST_DETAILS);
                }
            });
            registerForContextMenu(listView);
            // The saved scroll state is applied once and then cleared, so later reloads such as a
            // refresh do not jump back to the old position.
            if (this.listState != null) {
                this.listView.onRestoreInstanceState(listState);
                listState = null;
            }
        }
    }

    private final static int DATE_DIALOG_ID = 3;
    /**
     * Request code for the detail screen; onActivityResult compares against it to decide whether
     * to reload.
     */
    private final static int WORKORDER_LIST_DETAILS = 1942;
    int dYear;
    int dMonth;
    int dDay;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancelled detail screen, reloads the list.
        if (requestCode == WORKORDER_LIST_DETAILS) {
            // reload the list after returning from the work order screen
            getAcceptWorkOrderList();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (this.listView != null) {
            // The state is also kept in listState, so the next updateList in this same instance
            // restores the position.
            state.putParcelable(LIST_STATE, this.listState = listView.onSaveInstanceState());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // The state is only stored here because the list may not be filled yet; updateList applies
        // it once the query result arrives.
        this.listState = state.getParcelable(LIST_STATE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When the list view is hidden (GONE), Back shows the list again through updateList
        // instead of getting the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back button
            if ((this.listView != null) && (listView.getVisibility() == View.GONE)) {
                // show the list view instead of the results
                updateList();
            } else {
                super.onKeyUp(keyCode, event);
            }
        } else {
            super.onKeyUp(keyCode, event);
        }
        // True is returned in every case, even when the superclass handled the key.
        return true;
    }
}
