/*
 * Lists the sync items that failed for one sync type, passed in the "syncType" extra, and lets the
 * user open or resend them. createUI reads the type, loads the error titles and starts an async
 * list query. updateFields(BaseQueryResultsDTO) branches on the result's query type: a list result
 * is stored and bound to the ListView, and a send result is reported in a dialog before the list
 * is queried again. Tapping a row opens the form editor for type 1, opens the customer screen for
 * type 3, and otherwise asks to resend. Returning from either child screen reloads the list, and
 * the scroll position survives instance-state saves and is applied once on the next bind.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

public class SyncErrorsActivity extends BaseActivity {
    private ListView listView = null;
    List<ParcelableSyncItem> syncItemList = null;
    /**
     * Scroll position held between onRestoreInstanceState or onSaveInstanceState and the next list
     * bind; it is cleared once applied.
     */
    private Parcelable listState = null;
    private final static String LIST_STATE = "listState";
    /**
     * Stays 0 when the intent carries no "syncType" extra, and that value is still sent with every
     * list query.
     */
    private int syncType;
    /**
     * One request code covers both the form editor and customer launches, so onActivityResult
     * reloads after either.
     */
    private final static int BACKTO_REQUEST_CODE = 1313;
    private ParcelableSyncItem currentSyncItem;
    /**
     * Error titles indexed by numeric error code, used to label failures in the resend dialog.
     */
    private String errorCodesArray[] = null;

    @Override
    public void createUI() {
        layoutId = R.layout.sync_errors;
        title = this.getResources().getString(R.string.sync_error_title);

        Bundle extras = this.getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("syncType")){
                syncType = extras.getInt("syncType");
            }
        }

        setTitle(title);

        // Loaded before any query is started, so the resend dialog can already map codes to
        // titles.
        errorCodesArray = getResources().getStringArray(R.array.error_title_list);

        setContentView(layoutId);

        getSyncList( syncType);

        updateFields(queryResult);
    }

    /**
     * Builds a sync-error-list query filtered by the given type and runs it on a BaseAsyncTask;
     * the result is expected back in updateFields under QUERY_GET_SYNC_ERROR_LIST.
     */
    private void getSyncList(int syncType) {
        //set the params for the query to execute
        BaseAsyncTask task = new BaseAsyncTask((BaseActivity) this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SYNC_ERROR_LIST);
        queryRequestDTO.addAttribute("syncType", syncType);
        task.execute(queryRequestDTO);
    }

    /**
     * Sends one sync item again through a QUERY_SEND_SYNC_ITEM query; the outcome is handled in
     * the matching branch of updateFields.
     */
    private void resendSyncItem(ParcelableSyncItem syncItem) {
        //set the params for the query to execute
        BaseAsyncTask task = new BaseAsyncTask((BaseActivity) this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_SYNC_ITEM);
        queryRequestDTO.addAttribute("syncItem", syncItem);
        task.execute(queryRequestDTO);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SYNC_ERROR_LIST) {
            this.queryResult = queryResult;

            // The cast assumes a list query always returns a ListQueryResultsDTO.
            syncItemList = ((ListQueryResultsDTO) queryResult).getList();
            updateFields();
        }else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_SYNC_ITEM) {
            this.queryResult = queryResult;

            // A null object here means the send produced no item, which is reported with the
            // failure toast below.
            ParcelableSyncItem returnSyncItem = (ParcelableSyncItem)((ObjectQueryResultsDTO) queryResult).getObj();

            if (returnSyncItem != null) {

                // The Close button needs no action of its own, because the dialog dismisses itself
                // when a button is pressed.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String message ;
                if (returnSyncItem.isFailedToSync()){
                    String errorCode = returnSyncItem.getErrorCode() + "" ;
                    // Uses the title only when the code is a valid index, e.g. code 2 with five
                    // titles gives "<title> (2)", while code 7 or -1 keeps just the number as "7".
                    if (errorCodesArray != null && (returnSyncItem.getErrorCode()>=0 && returnSyncItem.getErrorCode()<errorCodesArray.length)){
                        errorCode = errorCodesArray[returnSyncItem.getErrorCode()] + " (" + returnSyncItem.getErrorCode() +")";
                    }
                    message = getResources().getString(R.string.failed_to_sync) + " " + errorCode+ " : " + returnSyncItem.getErrorMessage();
                }else{
                    message = getResources().getString(R.string.send_sync_success);
                }

                builder.setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.close), dialogClickListener)
                        .show();
                // Reloads after a resend because the item's state may have changed, so it could
                // drop off or move in the error list.
                getSyncList( syncType);
            }else{
                Toast t = Toast.makeText(this, getResources().getString(R.string.send_sync_failed), Toast.LENGTH_LONG);
                t.show();
            }

        }else

        {
            // Other query types only rebind the current list without replacing syncItemList.
            updateFields();
        }

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
        actionMenuItems = new ActionMenuItem[5];
        // The refresh action simply reruns the list query for the current syncType.
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
            public void onClick(View v) {
                refresh();
            }
        });

        //add action menu
        createActionMenu();
    }


    public void updateFields() {

        // Looked up on every bind, so the listView field is still null until the first bind, and
        // onSaveInstanceState then saves no scroll state.
        listView = (ListView) findViewById(R.id.filled_form_list);
        if (syncItemList != null) {
            if (listView != null) {
                // Declared final so the click listener can map a row position back to its sync
                // item.
                final SyncErrorListAdapter adapter = new SyncErrorListAdapter(syncItemList, this);
                listView.setAdapter(adapter);
                listView.setTextFilterEnabled(true);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        final ParcelableSyncItem syncItem = adapter.getItem(position);
                        // sync type 1: filled form
                        if (syncItem.getSyncType() == 1) {
                            Intent openEditDueForm = new Intent(SyncErrorsActivity.this, FormEditActivity.class);
                            // The sync item id is copied onto the filled form before the form goes
                            // into the intent, so the editor receives it with the form.
                            syncItem.getFilledForm().setSyncableItemId(syncItem.getSyncItemId());
                            openEditDueForm.putExtra("filledForm", syncItem.getFilledForm());
                            openEditDueForm.putExtra("formId", syncItem.getFilledForm().getFormId());
                            startActivityForResult(openEditDueForm, BACKTO_REQUEST_CODE);
                        // sync type 3: customer data
                        }else if (syncItem.getSyncType() == 3) {
                            // A customer sync item without a customer object ignores the tap.
                            if (syncItem.getCustomer() != null) {
                                Intent customerIntent = new Intent(SyncErrorsActivity.this, CustomerActivity.class);
                                customerIntent.putExtra("customer", syncItem.getCustomer());
                                startActivityForResult(customerIntent, BACKTO_REQUEST_CODE);
                            }

                        }else {
                            // Any sync type other than 1 or 3 gets a confirmation dialog, where
                            // the positive button resends the item and the negative one does
                            // nothing.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Yes button clicked
                                            resendSyncItem(syncItem);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(SyncErrorsActivity.this);
                            builder.setMessage(getResources().getString(R.string.sync_item_resend_confirmation))
                                    .setPositiveButton(getResources().getString(R.string.sync_item_resend), dialogClickListener)
                                    .setNegativeButton(R.string.sync_item_cancel, dialogClickListener).show();
                        }
                    }
                });

                //register the list for a context menu
                registerForContextMenu(listView);

                //restore the scroll position
                if (listState != null) {
                    // Clearing the state after applying it stops later refreshes from jumping back
                    // to an old scroll position.
                    listView.onRestoreInstanceState(listState);
                    listState = null;
                }
            }
        }
    }

    private void refresh() {
        getSyncList( syncType);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (listView != null) {
            // Also kept in the field, so a later bind in this same instance can restore it.
            listState = listView.onSaveInstanceState();
            savedInstanceState.putParcelable(LIST_STATE, listState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This only stores the state; it is applied when updateFields next binds the adapter. If
        // nothing was saved, the field becomes null and no scroll position is restored.
        listState = savedInstanceState.getParcelable(LIST_STATE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are ignored, so even a cancelled edit triggers a reload.
        if (requestCode == BACKTO_REQUEST_CODE) {
            refresh();

        }
    }
}
