/*
 * Shows the forms available to a work order, a customer or the field app as a striped table, where
 * each row opens a form screen. Extras from the launching intent choose the holder and may carry
 * forms that are already loaded. Otherwise the forms are requested through BaseAsyncTask, whose
 * results come back into updateFields(BaseQueryResultsDTO). That method stores the result, filters
 * forms by work order type and redraws through updateForms and createActionMenu. The refresh
 * action clears both lists and asks for the forms again without the cache, while a row's edit icon
 * hands the form list to the application and starts the search or edit screen.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.dto.MobiFieldDTO;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormListActivity extends BaseActivity {

    private TableLayout tableLayout = null;
    private TableLayout formCategoryTableLayout = null;
    /**
     * Forms shown in the table; null means not loaded yet, which makes createUI and the
     * filled-forms result request them.
     */
    private List<ParcelableMobiForm> workOrderForms = null;
    private List<ParcelableFilledForm> workOrderFilledForms = null;
    /**
     * Filled in asynchronously when the QUERY_GET_SERVER_IP result reaches updateFields.
     */
    private String serverIp = null;
    private ParcelableWorkOrder workOrder;
    private ParcelableCustomer customer;
    // form holder type: 1 = field app, 2 = customer, 3 = work order
    private int formHolderTypeId;
    private DrawableManager drawableManager = new DrawableManager();
    /**
     * Request code used by both launches in createForm and checked in onActivityResult.
     */
    private static final int BACKTO_REQUEST_CODE = 1313;

    /**
     * Lookup tables rebuilt on every redraw: forms keyed by form id and fields keyed by form field
     * id, with sub forms included.
     */
    private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
    private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();

    @Override
    public void createUI() {
        layoutId = R.layout.wo_properties_view;
        setContentView(layoutId);

        Bundle bundle = getIntent().getExtras();


        // The server IP is requested first and arrives later through updateFields, apart from the
        // form loading below.
        BaseQueryRequestDTO queryRequestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SERVER_IP);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(queryRequestDto);

        if (bundle != null) {
            // Extras are checked in priority order: a work order wins over a customer, and the
            // screen is treated as the field app (type 1) only when neither key is present.
            if (bundle.containsKey("workOrder")) {
                workOrder = bundle.getParcelable("workOrder");
                if (workOrder != null) {
                    formHolderTypeId = 3;
                }
            } else if (bundle.containsKey("customer")) {
                customer = bundle.getParcelable("customer");
                if (customer != null) {
                    formHolderTypeId = 2;
                }
            } else {
                formHolderTypeId = 1;
            }

            // Forms and filled forms passed by the caller let the screen draw without a query.
            if (bundle.containsKey("workOrderForms")) {
                workOrderForms = bundle.getParcelableArrayList("workOrderForms");
            }

            if (bundle.containsKey("workOrderFilledForms")) {
                workOrderFilledForms = bundle.getParcelableArrayList("workOrderFilledForms");
            }
        }else{
            formHolderTypeId = 1;
        }

        // For a work order the title is the short work-order label, its display number, a colon
        // and the properties label; a customer name is first cut to 18 characters by
        // StringUtil.shortenString.
        if (workOrder != null) {
            title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" + getResources().getString(R.string.wo_properties_title);
        }else if(customer != null){
            title = StringUtil.shortenString(customer.getCustomerName(),18) + ":" +  getResources().getString(R.string.wo_properties_title);
        }

        // Without forms from the extras the list is requested, reading the cache first; with them
        // the screen draws right away from the stored query result.
        if (workOrderForms == null) {
            getWorkOrderForms(true);
        } else {
            updateFields(queryResult);
        }

        useNaturalOrientation = true;
    }

    /**
     * Requests the form category list quietly, with no progress dialog and no error processing by
     * the task; its result falls to the last branch of updateFields, which only redraws.
     */
    public void getFormCategoryList() {
        BaseQueryRequestDTO queryRequestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_FORM_CATEGORY_LIST);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(queryRequestDto);
    }

    /**
     * Service-connection work orders read forms through the linked-account query, which sends
     * holder type 3. The other query sends the holder type the screen was opened for.
     */
    public void getWorkOrderForms(boolean getFromCache) {
        if (workOrder != null && workOrder.isServiceConnectionWorkOrder()) {
            getLinkedAccountWorkOrderForms(getFromCache);
        } else {
            BaseQueryRequestDTO queryRequestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
            queryRequestDto.addAttribute("formHolderType", formHolderTypeId);
            queryRequestDto.addAttribute("getFromCache", getFromCache);
            BaseAsyncTask task = new BaseAsyncTask(this);
            task.setProcessError(false);
            task.execute(queryRequestDto);
        }
    }

    /**
     * Refresh reaches this with getFromCache false; errors are not processed by the task, as with
     * the ordinary form query.
     */
    public void getLinkedAccountWorkOrderForms(boolean getFromCache) {
        BaseQueryRequestDTO queryRequestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS);
        queryRequestDto.addAttribute("formHolderType", 3);
        queryRequestDto.addAttribute("getFromCache", getFromCache);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.execute(queryRequestDto);
    }

    /**
     * The customer id travels under the same "workOrderId" key as a work order id, and for type 1
     * no id is added. Unlike the form queries, this task keeps its default error processing.
     */
    public void getWorkOrderFilledForms() {
        BaseQueryRequestDTO queryRequestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
        queryRequestDto.addAttribute("formHolderType", formHolderTypeId);
        if(formHolderTypeId == 2){
            queryRequestDto.addAttribute("workOrderId", customer.getCustomerId());
        }else if(formHolderTypeId == 3){
            queryRequestDto.addAttribute("workOrderId", workOrder.getWorkOrderId());
        }
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(queryRequestDto);
    }

    /**
     * Clearing first keeps entries from an earlier list out of the maps; with no forms both maps
     * stay empty.
     */
    private void generateFormAndFieldMaps() {
        formMap.clear();
        fieldMap.clear();
        if (workOrderForms != null) {
            for (ParcelableMobiForm form : workOrderForms) {
                addFormAndFieldsToMap(form);
            }
        }
    }

    /**
     * Walks a form and, depth first, every sub form held by a field of type MobiFieldDTO.FORM. A
     * later form or field with the same id replaces the earlier entry.
     */
    private void addFormAndFieldsToMap(ParcelableMobiForm parcelableMobiForm) {
        formMap.put(parcelableMobiForm.getId(), parcelableMobiForm);
        if (parcelableMobiForm.getFieldList() != null) {
            for (ParcelableMobiField field : parcelableMobiForm.getFieldList()) {
                fieldMap.put(field.getFormFieldId(), field);
                // field type 9 holds a sub form
                if (field.getFieldTypeId() == MobiFieldDTO.FORM) {
                    if (field.getSubForm() != null) {
                        addFormAndFieldsToMap(field.getSubForm());
                    }
                }
            }
        }
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SERVER_IP) {
            serverIp = (String) ((ObjectQueryResultsDTO) queryResult).getObj();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS
                || queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS) {
            this.queryResult = queryResult;
            List<ParcelableMobiForm> tempParcelableMobiFormList = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO)queryResult).getList();
            // With a work order, only forms whose holder ref id is 0 or equals the work order type
            // id are kept; for type id 5, forms with ref 0 and 5 stay and ref 7 is dropped.
            // Customer and field-app screens keep the list as returned, null included.
            if (workOrder != null && tempParcelableMobiFormList != null) {
                workOrderForms = new ArrayList<ParcelableMobiForm>();
                for (ParcelableMobiForm form : tempParcelableMobiFormList) {
                    if (form.getHolderRefId() == 0 || form.getHolderRefId() == workOrder.getWorkOrderTypeId()) {
                        workOrderForms.add(form);
                    }
                }
            } else {
                workOrderForms = tempParcelableMobiFormList;
            }
            updateFields();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS) {
            this.queryResult = queryResult;
            workOrderFilledForms = (ArrayList<ParcelableFilledForm>) ((ListQueryResultsDTO)queryResult).getList();
            // If filled forms arrive before any form list, the forms are fetched from the cache,
            // and that result does the redraw instead.
            if(workOrderForms == null){
                getWorkOrderForms(true);
            }else {
                updateFields();
            }


        } else {
            // Any other query type, such as the form category list, only triggers a redraw.
            updateFields();
        }
    }

    /**
     * Rebuilds the table from workOrderForms, refreshing the form and field maps before the rows
     * are drawn.
     */
    public void updateForms() {
        tableLayout = (TableLayout) findViewById(R.id.wo_properties_table);
        tableLayout.setVisibility(View.VISIBLE);
        if (tableLayout != null) {
            tableLayout.removeAllViews();
            generateFormAndFieldMaps();
            MobiWorkAndroidApplication mbaApp = (MobiWorkAndroidApplication) getApplication();
            if (workOrderForms != null) {
                int rowCount = 0;
                for (ParcelableMobiForm form : workOrderForms) {
                    // Default forms are never listed. The holder ref check repeats the filter from
                    // updateFields, so forms handed in through the extras, which skip that filter,
                    // are narrowed here too.
                    if (!form.isDefaultFlag()) {
                        if (workOrder != null) {
                            if (form.getHolderRefId() == 0 || form.getHolderRefId() == workOrder.getWorkOrderTypeId()) {
                                // rowCount grows only for drawn rows, so stripes alternate among
                                // visible forms: rows 0, 1 and 2 get the action-item colour, white
                                // and the action-item colour.
                                createForm(form, tableLayout, rowCount++);
                            }
                        } else {
                            createForm(form, tableLayout, rowCount++);
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws the table and then rebuilds the footer menu.
     */
    public void updateFields() {
        updateForms();
        createActionMenu();
    }

    @Override
    public void createActionMenu() {
        ActionMenuItem[] tempActionMenuItems = new ActionMenuItem[3];

        tempActionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both lists before the uncached request means a filled-forms result
                // arriving in between also triggers a form fetch.
                workOrderForms = null;
                workOrderFilledForms = null;
                getWorkOrderForms(false);
            }
        });
        // The items reach the base class through actionMenuItems, which must be set before
        // super.createActionMenu() runs.
        actionMenuItems = tempActionMenuItems;
        super.createActionMenu();
    }

    /**
     * Adds one row for a form: its name on the left and an edit icon on the right that launches
     * the next screen.
     */
    private void createForm(final ParcelableMobiForm mobiForm, TableLayout tableLayout, int rowCount) {
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        if (mobiForm != null) {
            TableRow tr = new TableRow(this);

            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams.setMargins(15, 10, 15, 10);
            tr.setLayoutParams(tableRowParams);
            tr.setWeightSum(1f);

            if (rowCount % 2 == 0) {
                tr.setBackgroundColor(getResources().getColor(R.color.action_item_background));
            } else {
                tr.setBackgroundColor(getResources().getColor(R.color.white));
            }

            TextView formNameTextView = new TextView(this);
            formNameTextView.setGravity(Gravity.CENTER_VERTICAL);
            // Width 0 with weights 0.7 and 0.3 against a weight sum of 1 gives the name 70% of the
            // row and the edit icon 30%.
            formNameTextView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.7f));
            formNameTextView.setText(mobiForm.getName());
            formNameTextView.setTextAppearance(this, R.style.propertyHeaderAppearance);
            tr.addView(formNameTextView);

            ImageView editImage = new ImageView(this);
            editImage.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
            editImage.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.3f));
            editImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Field-app forms open the search screen. Others open the edit screen with the
                    // work order when there is one, otherwise the customer. Only the form id goes in
                    // the extras; the form list is handed over through the application.
                    if(formHolderTypeId == 1) {
                        Intent intent = new Intent(FormListActivity.this, FormSearchActivity.class);
                        intent.putExtra("formId", mobiForm.getId());
                        mApp.setFormList(workOrderForms);
                        startActivityForResult(intent, BACKTO_REQUEST_CODE);
                    }else{
                        Intent intent = new Intent(FormListActivity.this, FormEditActivity.class);
                        intent.putExtra("formId", mobiForm.getId());
                        mApp.setFormList(workOrderForms);
                        if (workOrder != null) {
                            intent.putExtra("workOrder", workOrder);
                        }
                        // The customer extra is added in every case, as null when the screen was
                        // opened for a work order.
                        intent.putExtra("customer", customer);
                        startActivityForResult(intent, BACKTO_REQUEST_CODE);
                    }
                }
            });
            tr.addView(editImage);

            tableLayout.addView(tr);
        }
    }

    /**
     * Uses the same row layout as createForm, with the name taking the whole weight and no stripe
     * or edit icon.
     */
    private void createFormCategory(final ParcelableIdName formCategory, TableLayout tableLayout) {
        if (formCategory != null) {
            TableRow tr = new TableRow(this);

            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams.setMargins(15, 10, 15, 10);
            tr.setLayoutParams(tableRowParams);
            tr.setWeightSum(1f);

            TextView formNameTextView = new TextView(this);
            formNameTextView.setGravity(Gravity.CENTER_VERTICAL);
            formNameTextView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            formNameTextView.setText(formCategory.getName());
            formNameTextView.setTextAppearance(this, R.style.propertyHeaderAppearance);
            tr.addView(formNameTextView);

            tr.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });

            tableLayout.addView(tr);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results for the request code used by createForm are considered.
        if (requestCode == BACKTO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                intent.getBooleanExtra("BACKTO_RESULT", false);
            }
        }
    }
}
