/*
 * Shows the warehouses returned by a QUERY_GET_WAREHOUSE_LIST request and opens
 * WarehouseViewActivity for the one tapped. createUI builds the screen once while the list is
 * still empty and then starts the request through BaseAsyncTask. A list result is stored in
 * warehouseList, and updateFields() rebuilds the adapter, the click handler, the search button and
 * the footer from it. Returning from the warehouse view and pressing the search button both fetch
 * the list again, so the shown data is always replaced by the server's copy and never edited
 * locally.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class WarehouseListActivity extends BaseActivity {
    private ListView listView = null;

    private ParcelableWarehouse currentWarehouse = null;

    /**
     * onActivityResult compares requestCode with this value; any other request code leaves the
     * list as it is.
     */
    private static final int VIEW_WAREHOUSE_REQUESTCODE = 2132;

    private EditText searchText;
    private ImageView searchButton;
    private ImageView advancedSearchImage;
    private LinearLayout searchProductLayout;

    List<ParcelableWarehouse> warehouseList = null;
    
    private boolean storeFieldFlag = false;
    private boolean goToInventoryPage = false;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void createUI() {
        layoutId = R.layout.warehouse_list;
        title = getResources().getString(R.string.warehouse_list_title);

        setContentView(layoutId);

        getIntent().getExtras();

        // Runs before any data arrives: warehouseList is still null, so only the search controls
        // and the footer are set up.
        updateFields();

        // Use the device's natural orientation
        useNaturalOrientation = true;

        // The list fills in only when a QUERY_GET_WAREHOUSE_LIST result is passed to
        // updateFields(BaseQueryResultsDTO).
        getWarehouseList();
    }

    private void getWarehouseList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WAREHOUSE_LIST);

        BaseAsyncTask dataRequest = new BaseAsyncTask(this);
        dataRequest.execute(queryRequest);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        
        // Only the warehouse-list result is stored; any other result type still refreshes the
        // screen with the current list.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WAREHOUSE_LIST) {
            this.queryResult = queryResult;

            // The result is cast to ListQueryResultsDTO. A null list shows the toast and leaves
            // the earlier adapter in place, while an empty list shows the toast and an empty
            // adapter.
            warehouseList = ((ListQueryResultsDTO) queryResult).getList();

            if (warehouseList == null || warehouseList.size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.no_warehouses_found), Toast.LENGTH_SHORT).show();
            }
        }
        updateFields();
    }

    /**
     * Called at creation and again after every result; each call finds the views again and
     * replaces the listeners, the footer and the action menu.
     */
    public void updateFields() {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        app.getCurrencySymbol();
        listView = (ListView) findViewById(R.id.capture_product_list);
        searchProductLayout = (LinearLayout) findViewById(R.id.search_product_layout);

        String userName = app.getUserName();
        if (warehouseList != null) {
            // A new adapter is built on each call; the user name is passed so rows for the user's
            // default warehouse can show it.
            final ListAdapter adapter = new WarehouseListAdapter(warehouseList, this, userName);
            listView.setAdapter(adapter);

            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
                    // The item comes from the adapter captured in this call, so a tap opens a
                    // warehouse from the list that was showing at that time.
                    currentWarehouse = (ParcelableWarehouse) adapter.getItem(position);
                    Intent intent = new Intent(WarehouseListActivity.this, WarehouseViewActivity.class);
                    intent.putExtra("warehouse", currentWarehouse);
                    // When the child activity returns, onActivityResult reloads the list from the
                    // server.
                    startActivityForResult(intent, VIEW_WAREHOUSE_REQUESTCODE);

                }

            });

            this.registerForContextMenu(listView);
        }

        searchButton = (ImageView) findViewById(R.id.search_product);
        advancedSearchImage = (ImageView) findViewById(R.id.advanced_search_product);
        searchText = (EditText) findViewById(R.id.search_product_string);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the full warehouse list request.
                getWarehouseList();
            }
        });

        footerItems = new FooterItem[2];

        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
                R.string.icon_text_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports RESULT_OK with the cancelled and BACKTO_RESULT extras rather
                        // than RESULT_CANCELED, so the caller has to read the extras to recognise
                        // a cancel.
                        Intent bounceBack = new Intent();
                        bounceBack.putExtra("BACKTO_RESULT", true);
                        bounceBack.putExtra("cancelled", true);
                        setResult(RESULT_OK, bounceBack);
                        finish();
                    }
                });
        searchProductLayout.setVisibility(View.VISIBLE);
        createActionMenu();
    }

    @Override
    public void createActionMenu() {
        // A three-slot action menu array is allocated before the shared base-class setup runs.
        actionMenuItems = new ActionMenuItem[3];
        super.createActionMenu();
    }

    /**
     * Called when an activity launched from here exits. Reloads the warehouse
     * list when returning from the warehouse view.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult().
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller.
     * @see #startActivityForResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for this request code whatever resultCode is, and data is not read.
        if (requestCode == VIEW_WAREHOUSE_REQUESTCODE) {
            // reload the data from the server
            getWarehouseList();
        }
    }

    /**
     * Called when the user presses the Back button; closes the activity.
     */
    @Override
    public void onBackPressed() {
        // Finishes without setting a result, unlike the cancel footer button, so the caller
        // receives RESULT_CANCELED.
        finish();
    }
}
