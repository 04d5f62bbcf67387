/*
 * Shows the stock receivals of one optional warehouse as a sorted, striped list, and opens screens
 * to add or update a receival. createUI reads the warehouse extra, draws the screen and starts an
 * asynchronous query for receivals with status RECEIVED. The query result is handled by the
 * updateFields(BaseQueryResultsDTO) override, which stores the list and redraws it through
 * updateFields() and updateStockReceivalList(). Both the add button and each row launch a child
 * screen with the same request code, and onActivityResult merges the returned receival into the
 * held list and redraws it.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.StockReceivalSearchDTO;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockReceivalSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StockReceivalListActivity extends FormViewBaseActivity {

    // The request code must be 0 or greater.
    private static final int UPDATE_STOCK_RECEIVAL = 1956;
    private ImageView newAuditView;
    /**
     * Optional warehouse taken from the "warehouse" intent extra; when set, it limits the query
     * and is passed on to the add screen.
     */
    private ParcelableWarehouse warehouse;
    private LinearLayout stockReceivalListLayout = null;
    /**
     * Stays null until a list query succeeds; onActivityResult edits the entries in place.
     */
    private List<ParcelableStockReceival> stockReceivalList = null;

    /**
     * String resources indexed by receival status id minus one, so status 1 maps to index 0 and
     * status 3 to index 2.
     */
    private int[] invoiceStatusStringArray = new int[]{
            R.string.receival_status_1,
            R.string.receival_status_2,
            R.string.receival_status_3,
    };

      @Override
    public void createUI() {

        // The warehouse extra is read before getStockReceivalList so the query can filter on it;
        // updateFields runs first so the add button works before any rows arrive.
        layoutId = R.layout.stock_receival_list;
        setContentView(layoutId);

        Bundle extras = getIntent().getExtras();

        title = getResources().getString(R.string.stock_receival_list_title);


        if (extras != null) {
            if (extras.containsKey("warehouse")) {
                warehouse = extras.getParcelable("warehouse");
            }
        }

        updateFields();

        getStockReceivalList();
    }

    /**
     * Fetches client settings in the background with no progress dialog and no error processing;
     * its result reaches the else branch of updateFields(BaseQueryResultsDTO), which only
     * refreshes the screen.
     */
    public void getClientSettings() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
        BaseAsyncTask baseTask = new BaseAsyncTask(this);
        baseTask.setProcessError(false);
        baseTask.setShowProgressDialog(false);
        baseTask.execute(queryRequest);
    }

    public void getStockReceivalList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_STOCK_RECEIVAL_LIST);
        StockReceivalSearchDTO searchDTO = new StockReceivalSearchDTO();
        // Only receivals in RECEIVED status (id 1) are asked for.
        searchDTO.setStockReceivalStatusTypeId(StockReceivalStatusTypeBO.RECEIVED.getId());

        ParcelableStockReceivalSearchForm defaultFilledSearchForm = new ParcelableStockReceivalSearchForm(searchDTO);
        if (warehouse != null) {
            searchDTO.setWarehouseId(warehouse.getWarehouseId());
        }
        // The form is sent under the "stockReceivalSearchForm" key, which the query for this type
        // reads.
        queryRequest.addAttribute("stockReceivalSearchForm", defaultFilledSearchForm);


        BaseAsyncTask baseTask = new BaseAsyncTask(this);
        // Errors are not processed by the task; a failed status is handled by the toast in
        // updateFields(BaseQueryResultsDTO).
        baseTask.setProcessError(false);
        baseTask.execute(queryRequest);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // Other query types skip the list handling and only refresh the screen.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_STOCK_RECEIVAL_LIST) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResult;
                stockReceivalList = listQueryResultsDTO.getList();
                // The result is kept in the inherited queryResult field.
                this.queryResult = queryResult;
            } else {
                // On failure the earlier list, if any, is kept and redrawn by the call below.
                showToast(Toast.LENGTH_LONG, getResources().getString(R.string.get_store_planogram_audit_list_failed));
            }
            updateFields();
        } else
            updateFields();
    }

    public void updateFields() {
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

        // Views are looked up again and the listener is set again on every call, because this
        // method runs for each query result.
        newAuditView = (ImageView) findViewById(R.id.stock_receival_add_new);
        stockReceivalListLayout = (LinearLayout) findViewById(R.id.stock_receival_list_layout);


        newAuditView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without the ADD_STOCK_RECEIVAL permission the click does nothing.
                if(mApp.hasAccessTo(ActionTypeBO.ADD_STOCK_RECEIVAL)) {
                    Intent productInventorySearchIntent = new Intent(StockReceivalListActivity.this, ProductInventoryActivity.class);
                    productInventorySearchIntent.putExtra("addReceivalMode", true);
                    productInventorySearchIntent.putExtra("inventoryType", 1);

                    if (warehouse != null) {
                        productInventorySearchIntent.putExtra("warehouse", warehouse);
                    }

                    // The add screen uses the same request code as the update screen, so
                    // onActivityResult handles the results of both.
                    startActivityForResult(productInventorySearchIntent, UPDATE_STOCK_RECEIVAL);
                }
            }
        });


        // A null or empty list skips the redraw, so rows already in the layout stay as they are.
        if (stockReceivalList != null && stockReceivalList.size() > 0) {
            updateStockReceivalList();
        }

        // The action menu is rebuilt after the list on each refresh.
        createActionMenu();
    }

    public void updateStockReceivalList() {
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

        // Old rows are removed first so that a redraw does not add copies of them.
        stockReceivalListLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (stockReceivalList != null) {
            // Sorts newest first by created date; for example, dates 200 and 100 give -1, so 200
            // is listed first. Pairs with a null entry compare as equal.
            Collections.sort(stockReceivalList, new Comparator<ParcelableStockReceival>() {

                public int compare(ParcelableStockReceival storePlanoObj1, ParcelableStockReceival storePlanoObj2) {
                    int returnVal = 0;
                    if (storePlanoObj1 != null && storePlanoObj2 != null) {
                        if (storePlanoObj1.getStockReceivalDTO().getCreatedDate() > storePlanoObj2.getStockReceivalDTO().getCreatedDate()) {
                            returnVal = -1;
                        } else if (storePlanoObj1.getStockReceivalDTO().getCreatedDate() < storePlanoObj2.getStockReceivalDTO().getCreatedDate()) {
                            returnVal = 1;
                        }
                    }

                    return returnVal;
                }
            });

            int currentVal = 0;
            for (final ParcelableStockReceival stockReceival : stockReceivalList) {
                // The row is inflated without attaching it so it gets the parent's layout params,
                // and it is added once at the end of the loop.
                View stockReceivalListItem = inflater.inflate(R.layout.stock_receival_list_item, stockReceivalListLayout, false);
                // Rows alternate colours: rows 0, 2, 4 get action_item_background and rows 1, 3
                // get white.
                if (currentVal % 2 == 0)
                    stockReceivalListItem.setBackgroundColor(getResources().getColor(R.color.action_item_background));
                else
                    stockReceivalListItem.setBackgroundColor(getResources().getColor(R.color.white));

                TextView productName = (TextView) stockReceivalListItem.findViewById(R.id.stock_receival_product_name);
                TextView stockTransferDate = (TextView) stockReceivalListItem.findViewById(R.id.stock_receival_date);
                TextView stockTransferFrom = (TextView) stockReceivalListItem.findViewById(R.id.stock_receival_from);
                TextView stockTransferQty = (TextView) stockReceivalListItem.findViewById(R.id.stock_receival_qty);
                TextView stockTransferStatus = (TextView) stockReceivalListItem.findViewById(R.id.stock_receival_status);
                currentVal++;

                productName.setText(stockReceival.getStockReceivalDTO().getProductName());
                // A created date of 0 or less leaves the date view with its layout text.
                if (stockReceival.getStockReceivalDTO().getCreatedDate() > 0) {
                    stockTransferDate.setText(SimpleDateUtil.formatShortDate(this, stockReceival.getStockReceivalDTO().getCreatedDate()));
                }

                // The bounds check keeps the array index in range; status 2 shows
                // receival_status_2, and 0 or 4 shows nothing.
                if (stockReceival.getStockReceivalDTO().getStockReceivalStatusId() <= 3 && stockReceival.getStockReceivalDTO().getStockReceivalStatusId() > 0) {
                    stockTransferStatus.setText(getResources().getString(invoiceStatusStringArray[stockReceival.getStockReceivalDTO().getStockReceivalStatusId() - 1]));
                }

                // A non-empty client name takes precedence; otherwise the supplier name is shown
                // if there is one.
                if (stockReceival.getStockReceivalDTO().getFromClientName() != null && stockReceival.getStockReceivalDTO().getFromClientName().length() > 0) {
                    stockTransferFrom.setText(stockReceival.getStockReceivalDTO().getFromClientName());
                } else if (stockReceival.getStockReceivalDTO().getSupplierName() != null) {
                    stockTransferFrom.setText(stockReceival.getStockReceivalDTO().getSupplierName());
                }

                // Accepted receivals (id 2) show the accepted quantity; every other status shows
                // the received quantity.
                if (stockReceival.getStockReceivalDTO().getStockReceivalStatusId() == StockReceivalStatusTypeBO.ACCEPTED.getId()) {
                    stockTransferQty.setText("" + stockReceival.getStockReceivalDTO().getAcceptedQty());
                } else {
                    stockTransferQty.setText("" + stockReceival.getStockReceivalDTO().getReceivedQty());
                }

                stockReceivalListItem.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Without the UPDATE_STOCK_RECEIVAL permission a row click does nothing.
                        if(mApp.hasAccessTo(ActionTypeBO.UPDATE_STOCK_RECEIVAL)) {
                            Intent viewStockReceivalIntent = new Intent(StockReceivalListActivity.this, UpdateStockReceivalActivity.class);
                            viewStockReceivalIntent.putExtra("stockReceival", stockReceival);
                            startActivityForResult(viewStockReceivalIntent, UPDATE_STOCK_RECEIVAL);
                        }
                    }
                });
                stockReceivalListLayout.addView(stockReceivalListItem);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == UPDATE_STOCK_RECEIVAL) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Replace the matching list entry with the updated receival.
                if (data.hasExtra("stockReceival")) {
                    ParcelableStockReceival stockReceival = data.getParcelableExtra("stockReceival");
                    if (stockReceivalList != null) {
                        for (ParcelableStockReceival existingStockReceival : stockReceivalList) {
                            // Every held entry with the returned id gets the new DTO and form list
                            // in place, so the list keeps its entries and only their content
                            // changes.
                            if (existingStockReceival.getStockReceivalDTO().getStockReceivalId() == stockReceival.getStockReceivalDTO().getStockReceivalId()) {
                                existingStockReceival.setStockReceivalDTO(stockReceival.getStockReceivalDTO());
                                existingStockReceival.setDefaultFilledFormList(stockReceival.getDefaultFilledFormList());
                            }
                        }
                    }
                }

                // The list is redrawn on any successful result, with or without an extra, which
                // sorts it again by date.
                updateStockReceivalList();
            }
        }
    }

}
