/*
 * Shows an edit screen for a sales return. It reads the return, its form list and a checkout flag
 * from the launching intent, starts asynchronous queries for the custom status list and the return
 * forms, and redraws the status spinner and custom-field form as each reply reaches
 * updateFields(BaseQueryResultsDTO). Replies share state through the salesReturn, customStatusList
 * and workOrderForms fields, and each redraw step checks its own list, so the replies may arrive
 * in any order. Saving copies the chosen status and the filled form into salesReturn, then either
 * sends an edit query, whose reply returns the object to the caller, or returns it directly when
 * checkoutFlag is set.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

public class SalesOrderReturnEditActivity extends FormEditBaseActivity {
    /**
     * The return being edited; the save handler and form building read it without a null check, so
     * it needs to be set before they run.
     */
    ParcelableSalesReturn salesReturn = null;
    /**
     * Statuses offered in the spinner; null until a status query succeeds, and a null or empty
     * list hides the status row.
     */
    private List<ParcelableIdName> customStatusList;
    private Spinner statusSpinner;
    private TableRow statusRow;
    /**
     * Checked for null on a QUERY_NONE reply to decide whether to request the type list.
     */
    private List<ParcelableIdName> typeList;
    private Spinner typeSpinner;
    private TableRow typeRow;

    /**
     * When true, saving hands the return back to the caller instead of sending an edit query.
     */
    private boolean checkoutFlag = false;

    @Override
    public void createUI() {
        layoutId = R.layout.sales_return_edit;
        setContentView(layoutId);

        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("salesReturn")) {
            salesReturn = extras.getParcelable("salesReturn");
        }
        if (extras.containsKey("salesReturnForms")) {
            workOrderForms = extras.getParcelableArrayList("salesReturnForms");
        }
        if (extras.containsKey("checkoutFlag")) {
            checkoutFlag = extras.getBoolean("checkoutFlag");
        }
        if (workOrderForms == null) {
            getSalesOrderForms();
        }
        if (salesReturn != null) {
            title = getResources().getString(R.string.edit_sales_return_short_title);
        }

        // These requests run asynchronously, so updateFields() below first draws the screen with
        // whatever lists are already present; the replies redraw their parts later.
        getSalesReturnStatusList();
        getSalesOrderForms();
        updateFields();
        useNaturalOrientation = true;
    }

    public void getSalesOrderForms() {
        // A non-success reply to this query is answered with a short toast in updateFields.
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN_FORMS);
        queryRequest.addAttribute("formHolderType", 23);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setShowProgressDialog(false);
        asyncTask.setProcessError(false);
        asyncTask.execute(queryRequest);
    }

    protected void editSalesReturn(ParcelableSalesReturn salesReturn) {
        // Uses the task's default progress and error settings, unlike the lookups; the
        // QUERY_EDIT_SALES_ORDER_RETURN reply finishes the activity with RESULT_OK.
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_SALES_ORDER_RETURN);
        queryRequest.addAttribute("salesReturn", salesReturn);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.execute(queryRequest);
    }

    public void getSalesReturnStatusList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        queryRequest.addAttribute("customStatusType", 17);
        queryRequest.addAttribute("all", true);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(queryRequest);
    }

    public void getSalesOrderTypeList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_TYPE_LIST);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(queryRequest);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // Stores the loaded return but does not redraw; a later QUERY_NONE reply triggers the
        // redraw.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN) {
            this.queryResult = queryResult;
            salesReturn = (ParcelableSalesReturn) ((ObjectQueryResultsDTO) queryResult).getObj();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
            updateFields();

            if (customStatusList == null) {
                getSalesReturnStatusList();
            }

            if (typeList == null) {
                getSalesOrderTypeList();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // Only a successful reply sets the list, so on failure the status row stays
                // hidden.
                customStatusList = ((ListQueryResultsDTO) queryResult).getList();
                updateCustomStatus();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            // The form is redrawn once a recipient list arrives.
            customFieldUserList = ((ListQueryResultsDTO) queryResult).getList();
            if (customFieldUserList != null) {
                updateDefaultForms();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_SALES_ORDER_RETURN) {
            // Returns the in-memory salesReturn, as edited before the query was sent, to the
            // caller.
            Intent results = new Intent();
            results.putExtra("salesReturn", salesReturn);
            setResult(Activity.RESULT_OK, results);
            finish();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_RETURN_FORMS) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // The cast expects the reply list to be an ArrayList of forms.
                workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) queryResult).getList();
                if (workOrderForms != null && workOrderForms.size() > 0) {
                    updateDefaultForms();
                }
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_salesorder_forms_failed));
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST || queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
            super.updateFields(queryResult);
        }
    }

    @Override
    public void updateFields() {
        // Views are looked up again on each call, since this method runs both at creation and on
        // QUERY_NONE replies.
        statusSpinner = (Spinner) findViewById(R.id.edit_sales_order_status);
        statusRow = (TableRow) findViewById(R.id.edit_sales_order_status_row);
        typeSpinner = (Spinner) findViewById(R.id.edit_sales_order_type);
        typeRow = (TableRow) findViewById(R.id.edit_sales_order_type_row);

        // Cancel goes back; save builds the result from the current screen state.
        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
        footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), R.string.icon_text_save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Update the sales return based on changes made and return the result

                AdapterItem customStatusItem = (AdapterItem) statusSpinner.getSelectedItem();

                // When the list is empty the status row is hidden and the return keeps its
                // previous status.
                if (customStatusList != null && customStatusList.size() > 0) {
                    salesReturn.setCustomStatusId(customStatusItem.getId());
                    salesReturn.setCustomStatus(customStatusItem.getName());
                }

                // Save the custom fields
                ParcelableFilledForm filledForm = salesReturn.getCustomFields();
                // The return's filled form is passed to saveForm and set back on the return before
                // either save path runs.
                saveForm(filledForm);
                salesReturn.setCustomFields(filledForm);

                // In checkout mode the caller receives the return and the flag, and no edit query
                // is sent.
                if (!checkoutFlag) {
                    editSalesReturn(salesReturn);
                } else {
                    Intent results = new Intent();
                    results.putExtra("salesReturn", salesReturn);
                    results.putExtra("checkoutFlag", checkoutFlag);
                    setResult(Activity.RESULT_OK, results);
                    finish();
                }
            }

        });

        // Custom fields are drawn only once a non-empty form list exists.
        if (workOrderForms != null && workOrderForms.size() > 0) {
            updateDefaultForms();
        }

        updateCustomStatus();

        // Runs last, after both footer items are built.
        createFooter();
    }

    public void updateCustomStatus() {
        if (customStatusList != null && customStatusList.size() > 0) {
            statusRow.setVisibility(View.VISIBLE);

            ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Example: statuses with ids [4, 7, 9] and a return status of 7 select index 1; a
            // status of 12 is not found, so a locked extra entry is added at index 3.
            long customStatusId = salesReturn.getCustomStatusId();
            int customStatusIndex = 0;
            int sel = 0;
            boolean found = false;
            boolean disableSpinner = false;

            // sel counts the entries added so far, so after the loop it equals the list size and
            // is the index of any appended entry.
            for (ParcelableIdName customStatus : customStatusList) {
                adapter.add(new AdapterItem(customStatus.getId(), customStatus.getName()));
                if (customStatus.getId() == customStatusId) {
                    customStatusIndex = sel;
                    found = true;
                }
                sel++;
            }

            // The current status is not in the accessible list: show it as a locked extra entry
            if (salesReturn != null && customStatusId > 0 && !found) {
                // Falls back to a generic label when the return carries no status name.
                String name = getResources().getString(R.string.unaccessible_custom_status);
                if (salesReturn.getCustomStatus() != null && salesReturn.getCustomStatus().length() > 0) {
                    name = salesReturn.getCustomStatus();
                }
                adapter.add(new AdapterItem(salesReturn.getCustomStatusId(), name));
                customStatusIndex = sel;
                disableSpinner = true;
            }

            statusSpinner.setAdapter(adapter);
            statusSpinner.setSelection(customStatusIndex);
            // Locking keeps the user from replacing an inaccessible status they could not pick
            // again.
            if (disableSpinner) {
                statusSpinner.setEnabled(false);
            }

            statusSpinner.setAdapter(adapter);
            statusSpinner.setSelection(customStatusIndex);
        } else {
            statusRow.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the custom-properties table from the default forms; if the table is absent from the
     * layout nothing is drawn.
     */
    public void updateDefaultForms() {
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            // Clearing first keeps repeated calls, made by several replies, from stacking
            // duplicate rows.
            customPropertiesTableLayout.removeAllViews();

            // Field and form maps are regenerated before any form is drawn.
            generateFormAndFieldMaps();

            if (workOrderForms != null) {
                for (ParcelableMobiForm form : workOrderForms) {
                    // Only forms with the default flag are drawn; with two default forms and no
                    // saved fields, the first creates an empty filled form on the return and the
                    // second reuses it.
                    if (form.isDefaultFlag()) {
                        ParcelableFilledForm filledForm;
                        if (salesReturn.getCustomFields() != null) {
                            filledForm = salesReturn.getCustomFields();
                        } else {
                            filledForm = form.createEmptyFilledForm();
                            salesReturn.setCustomFields(filledForm);
                        }

                        // The form is drawn into the table with an empty prefix, and this activity
                        // is passed as context.
                        createForm(filledForm, customPropertiesTableLayout, "", this);
                    }
                }
            }
        }
    }
}
