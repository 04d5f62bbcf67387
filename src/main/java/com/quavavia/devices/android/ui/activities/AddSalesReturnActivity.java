/*
 * Creates or edits a sales return. createUI reads an optional return, customer, work order, forms,
 * checkout flag and action item from the intent extras, then starts server queries for custom
 * forms (only when none were passed in), custom statuses and categories. Each answer reaches
 * updateFields(BaseQueryResultsDTO), which stores the list and rebuilds the matching spinner or
 * form table. updateFields() looks up the views and wires the customer picker and the cancel/save
 * footer, so it must run before any rebuild touches those views. On save, the spinner choices and
 * form values go into the return, which is then sent as an add or edit query or, in checkout flow,
 * handed back to the caller.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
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

public class AddSalesReturnActivity extends FormEditBaseActivity {

    /**
     * The return being edited. Null means a new return until save builds one or a
     * QUERY_GET_SALES_RETURN answer supplies one. Its category and status ids preselect the
     * spinners.
     */
    ParcelableSalesReturn salesReturn = null;

    /**
     * Both lists are filled only from successful query answers. While a list is null or empty, its
     * table row is hidden.
     */
    protected List<ParcelableIdName> categoryList;
    private List<ParcelableIdName> customStatusList;

    private Spinner categorySpinner;
    private Spinner statusSpinner;

    private TableRow categoryRow;
    private TableRow statusRow;

    /**
     * Shown in the customer text field and set on the return at save. An intent extra wins;
     * otherwise it falls back to the return's or the work order's customer. A pick from the
     * customer list replaces it.
     */
    private ParcelableCustomer customer;
    /**
     * Read only as a fallback source of the customer.
     */
    private ParcelableWorkOrder workOrder;

    /**
     * Matched in onActivityResult to recognise the customer picker's answer.
     */
    static final int SELECT_CUSTOMER_REQUESTCODE = 9;
    /**
     * Passed back unchanged to the caller together with the saved return. A non-null result also
     * selects that return-to-caller path after a successful save.
     */
    private ParcelableActionItem actionItem;
    private ParcelableActionItemResult actionItemResult;
    private ImageView pickCustomer;
    private EditText customerText;

    /**
     * When true, save skips the server and returns the filled, unsaved return to the caller.
     */
    private boolean checkoutFlag = false;

    @Override
    public void createUI() {
        layoutId = R.layout.add_sales_return;
        setContentView(layoutId);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("salesReturn")) {
                // Every extra is optional; a missing key leaves the field at its default.
                salesReturn = (ParcelableSalesReturn) extras.getParcelable("salesReturn");
            }
            if (extras.containsKey("customer")) {
                customer = (ParcelableCustomer) extras.getParcelable("customer");
            }
            if (extras.containsKey("customer")) {
                customer = (ParcelableCustomer) extras.getParcelable("customer");
            }
            if (extras.containsKey("workOrder")) {
                workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
            }
            if (extras.containsKey("salesReturnForms")) {
                workOrderForms = extras.getParcelableArrayList("salesReturnForms");
            }
            if (extras.containsKey("checkoutFlag")) {
                this.checkoutFlag = extras.getBoolean("checkoutFlag");
            }
            if (extras.containsKey("actionItem")) {
                this.actionItem = (ParcelableActionItem) extras.get("actionItem");
            }
            if (extras.containsKey("actionItemResult")) {
                this.actionItemResult = (ParcelableActionItemResult) extras.get("actionItemResult");
            }
        }

        // Forms passed in by the caller are used as given. Only when there are none is the forms
        // query sent; its answer arrives as QUERY_GET_SALES_RETURN_FORMS.
        if (workOrderForms == null) {
            getSalesOrderForms();
        }

        if (salesReturn != null) {
            this.title = getResources().getString(R.string.edit_sales_return_short_title);
        }

        // Fallback order: the return's customer first, then the work order's customer, which
        // overwrites it when both exist.
        if (customer == null) {
            if (salesReturn != null) {
                customer = salesReturn.getCustomer();
            }

            if (workOrder != null) {
                customer = workOrder.getCustomer();
            }
        }

        // These queries are only started here; their lists are applied when the answers reach
        // updateFields(BaseQueryResultsDTO). The updateFields() call right after builds the
        // spinners from whatever lists are already set and hides the empty ones.
        getSalesReturnStatusList();
        getCategoryList();
        updateFields();
        useNaturalOrientation = true;
    }

    public void getSalesOrderForms() {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_RETURN_FORMS);
        request.addAttribute("formHolderType", 37);
        BaseAsyncTask task = new BaseAsyncTask(this);
        // Fetched without a progress dialog.
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(request);
    }

    /**
     * Both save queries carry the whole return under "salesReturn", and their answers are handled
     * together in updateFields(BaseQueryResultsDTO).
     */
    protected void editSalesReturn(ParcelableSalesReturn salesReturn) {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_SALES_RETURN);
        request.addAttribute("salesReturn", salesReturn);

        (new BaseAsyncTask(this)).execute(request);
    }

    protected void addSalesReturn(ParcelableSalesReturn salesReturn) {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_RETURN);
        request.addAttribute("salesReturn", salesReturn);

        (new BaseAsyncTask(this)).execute(request);
    }

    /**
     * Categories for the sales return entity type. This is the only startup query that shows a
     * progress dialog.
     */
    public void getCategoryList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST);
        queryRequest.addAttribute("entityTypeId", MobiWorkEntityType.SALES_RETURN.getId());
        queryRequest.addAttribute("optionId", 0l);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(true);
        task.execute(queryRequest);
    }

    /**
     * Requests the full custom status list (all = true) for the status spinner.
     */
    public void getSalesReturnStatusList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        queryRequest.addAttribute("customStatusType", 23);
        queryRequest.addAttribute("all", true);

        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(queryRequest);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // Dispatches on the answer's query type; any type not listed in these branches is ignored.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_RETURN) {
            // Only stores the return. The spinners and forms keep their state until something
            // rebuilds them.
            this.queryResult = queryResult;
            this.salesReturn = ((ObjectQueryResultsDTO<ParcelableSalesReturn>) queryResult).getObj();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
            // QUERY_NONE rebuilds the whole screen from the current fields.
            updateFields();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST) {
            // A failed list query leaves the previous list and the row unchanged.
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                this.categoryList = ((ListQueryResultsDTO<ParcelableIdName>) queryResult).getList();
                updateCategory();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                this.customStatusList = ((ListQueryResultsDTO<ParcelableIdName>) queryResult).getList();
                updateCustomStatus();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            // The forms are redrawn once this user list is set; a null list leaves them as they
            // are.
            this.customFieldUserList = ((ListQueryResultsDTO) queryResult).getList();
            if (customFieldUserList != null) {
                updateDefaultForms();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_SALES_RETURN
                || queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_RETURN) {
            // Add and edit share one success path. A failure of either shows the same toast and
            // leaves the screen open.
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                this.queryResult = queryResult;
                ParcelableSalesReturn salesReturn = ((ObjectQueryResultsDTO<ParcelableSalesReturn>) queryResult)
                        .getObj();
                if (salesReturn != null) {
                    // Started from an action item, or to edit a return from its screen: return the
                    // saved return (and the item and its result) to the caller. Otherwise open the
                    // saved return's own screen, with this one left on the stack.
                    if (this.actionItemResult != null || getIntent().hasExtra("salesReturn")) {
                        Intent returnIntent = new Intent();
                        this.setResult(RESULT_OK, returnIntent);
                        returnIntent.putExtra("actionItem", this.actionItem);
                        returnIntent.putExtra("salesReturn", salesReturn);
                        returnIntent.putExtra("actionItemResult", this.actionItemResult);
                        finish();
                    } else {
                        Intent intent = new Intent(this, com.quavavia.devices.android.ui.activities.SalesReturnActivity.class);
                        intent.putExtra("salesReturn", salesReturn);
                        startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.failed_to_add_sales_return), Toast.LENGTH_SHORT).show();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_RETURN_FORMS) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // Replaces the forms. The table is rebuilt only when at least one form came back,
                // so an empty answer leaves the forms already on screen.
                workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO<ParcelableMobiForm>) queryResult).getList();
                if (workOrderForms != null && workOrderForms.size() > 0) {
                    updateDefaultForms();
                }
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_salesorder_forms_failed));
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST
                || queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
            // Field search and lookup answers are left to the base form handling.
            super.updateFields(queryResult);
        }

    }

    /**
     * Runs again on QUERY_NONE. The views are looked up anew, and the
     * listeners and footer are recreated each time.
     */
    @Override
    public void updateFields() {
        // statusList
        statusSpinner = (Spinner) findViewById(R.id.edit_sales_order_status);
        statusRow = (TableRow) findViewById(R.id.edit_sales_order_status_row);

        // categoryList
        categorySpinner = (Spinner) findViewById(R.id.add_entity_category_spinner);
        categoryRow = (TableRow) findViewById(R.id.add_entity_category_row);

        customerText = (EditText) findViewById(R.id.customer_text);
        pickCustomer = (ImageView) findViewById(R.id.pick_customer);

        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();

        if (customer != null) {
            customerText.setText(customer.getCustomerName());
        }

        // Opens the customer list; the choice comes back through onActivityResult under
        // SELECT_CUSTOMER_REQUESTCODE.
        pickCustomer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSalesReturnActivity.this, AlphabeticalCustomerListActivity.class);
                intent.putExtra("estimateFlag", true);
                startActivityForResult(intent, SELECT_CUSTOMER_REQUESTCODE);
            }
        });

        // Two footer buttons: index 0 cancels through the shared back listener, index 1 saves.
        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector",
                R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil
                .createBackViewOnClickListener(this));
        footerItems[1] = new FooterItem(getDrawableId("ok_selector",
                R.drawable.ok_selector), R.string.icon_text_save, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new return is created on the first save. A second tap, for example after a
                // failed add, reuses the same object.
                if (salesReturn == null) {
                    salesReturn = new ParcelableSalesReturn();
                }
                // A null customer keeps whatever customer the return already had.
                if (customer != null) {
                    salesReturn.setCustomer(customer);
                }

                // Spinner items are the AdapterItem objects built in updateCategory and
                // updateCustomStatus. A spinner that never got an adapter yields null here, and
                // the return's category or status stays unchanged.
                AdapterItem categoryItem = (AdapterItem) categorySpinner.getSelectedItem();
                if (categoryItem != null) {
                    salesReturn.setCategoryId(categoryItem.getId());
                    salesReturn.setCategoryName(categoryItem.getName());
                }

                // When the return's status is missing from the list, the appended, disabled item
                // is the selection, so its id and name are saved back unchanged.
                AdapterItem item = (AdapterItem) statusSpinner.getSelectedItem();
                if (item != null) {
                    salesReturn.setCustomStatusId(item.getId());
                    salesReturn.setCustomStatus(item.getName());
                }

                // Form values are written into the return's own filled form, which is then set
                // back on the return.
                ParcelableFilledForm filledForm = salesReturn.getCustomFields();
                saveForm(filledForm);
                salesReturn.setCustomFields(filledForm);

                // Normal flow sends the add query, or the edit query for a return passed in to be
                // edited. Checkout flow returns the unsaved return to the caller.
                if (!checkoutFlag) {
                    // Edit or add is chosen by whether the intent carried a return, not by the
                    // salesReturn field, which this click may have just created.
                    if (getIntent().hasExtra("salesReturn")) {
                        editSalesReturn(salesReturn);
                    } else {
                        addSalesReturn(salesReturn);
                    }
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("salesReturn", salesReturn);
                    returnIntent.putExtra("checkoutFlag", checkoutFlag);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });

        // Forms already known, whether passed in or fetched, are drawn now; otherwise the forms
        // answer draws them later.
        if (workOrderForms != null && workOrderForms.size() > 0) {
            updateDefaultForms();
        }

        // Spinners are rebuilt from whatever lists have arrived; a list arriving later rebuilds
        // its spinner again.
        updateCustomStatus();
        updateCategory();
        createFooter();
    }

    /**
     * Rebuilds the category spinner and preselects the return's category. For example, categories
     * with ids 5, 8 and 12 and a return in category 8 give index 1. With no match, or for a new
     * return (id 0), the first entry is selected; with duplicate ids the last match wins.
     */
    private void updateCategory() {
        if (this.categoryList != null && categoryList.size() > 0) {
            // categoryRow and categorySpinner are looked up by updateFields(), which must have run
            // first.
            this.categoryRow.setVisibility(View.VISIBLE);
            if (categorySpinner != null) {
                ArrayAdapter<AdapterItem> spinnerAdapter = new ArrayAdapter<AdapterItem>(this,
                        android.R.layout.select_dialog_item);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                this.categorySpinner.setAdapter(spinnerAdapter);
                int i = 0;
                int index = 0;
                if (categoryList != null && categoryList.size() > 0) {
                    long categoryId = 0;
                    if (salesReturn != null) {
                        categoryId = salesReturn.getCategoryId();
                    }

                    for (ParcelableIdName category : categoryList) {
                        spinnerAdapter.add(new AdapterItem(category.getId(), category.getName()));
                        if (category.getId() == categoryId) {
                            index = i;
                        }
                        i++;
                    }
                    this.categorySpinner.setSelection(index);
                }
            }
        } else {
            this.categoryRow.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the status spinner. A stored status that is missing from the list is appended and
     * locked: list ids 3 and 4 with the return at status 7 give three items, select index 2 and
     * disable the spinner.
     */
    public void updateCustomStatus() {
        if (customStatusList != null && customStatusList.size() > 0) {
            this.statusRow.setVisibility(View.VISIBLE);
            ArrayAdapter<AdapterItem> spinnerAdapter = new ArrayAdapter<AdapterItem>(
                    this, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            int index = 0;
            long customStatusId = 0l;
            if (salesReturn != null) {
                customStatusId = salesReturn.getCustomStatusId();
            }

            boolean isCustomStatusExisting = false;
            int i = 0;
            for (ParcelableIdName customStatus : customStatusList) {
                spinnerAdapter.add(new AdapterItem(customStatus.getId(), customStatus
                        .getName()));
                if (customStatus.getId() == customStatusId) {
                    index = i;
                    isCustomStatusExisting = true;
                }
                i++;
            }

            boolean disableCustomStatus = false;
            // A status id of 0 means no status and never adds the extra item.
            if (salesReturn != null && customStatusId > 0
                    && !isCustomStatusExisting) {
                disableCustomStatus = true;
                // The return's own status name is preferred; the generic label is used only when
                // that name is null or empty.
                String unAccessibleCustomStatusName = getResources().getString(R.string.unaccessible_custom_status);
                if (salesReturn.getCustomStatus() != null && salesReturn.getCustomStatus().length() > 0) {
                    unAccessibleCustomStatusName = salesReturn.getCustomStatus();
                }
                spinnerAdapter.add(new AdapterItem(salesReturn.getCustomStatusId(),
                        unAccessibleCustomStatusName));
                // select the appended inaccessible status
                index = i;
            }

            this.statusSpinner.setAdapter(spinnerAdapter);
            this.statusSpinner.setSelection(index);

            if (disableCustomStatus) {
                this.statusSpinner.setEnabled(false);
            }
            this.statusSpinner.setAdapter(spinnerAdapter);
            this.statusSpinner.setSelection(index);
        } else {
            this.statusRow.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the custom property table and draws each form flagged as default. A form is filled
     * from the return's saved custom fields when they exist, otherwise from an empty filled form
     * of that form. Does nothing when the table is not in the layout.
     */
    public void updateDefaultForms() {
        this.customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
        if (this.customPropertiesTableLayout != null) {
            this.customPropertiesTableLayout.removeAllViews();
            generateFormAndFieldMaps();
            if (workOrderForms != null) {
                for (ParcelableMobiForm customForm : workOrderForms) {
                    if (customForm.isDefaultFlag()) {
                        ParcelableFilledForm filledForm;
                        if (salesReturn != null && salesReturn.getCustomFields() != null) {
                            filledForm = salesReturn.getCustomFields();
                        } else {
                            filledForm = customForm.createEmptyFilledForm();
                        }
                        createForm(filledForm, customPropertiesTableLayout, "", this);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the customer picker's answer is handled; a cancelled pick keeps the current
        // customer.
        if (requestCode == SELECT_CUSTOMER_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("customer")) {
                    customer = (ParcelableCustomer) data
                            .getParcelableExtra("customer");

                    if (customer != null) {
                        // Show the picked customer's name, keeping the form input.
                        customerText.setText(customer.getCustomerName());
                    } else {
                        // A RESULT_OK with a null customer extra clears the stored customer and
                        // shows this warning, while the text field still shows the previous name.
                        Toast.makeText(this,
                                getResources().getString(
                                        R.string.sales_return_customer_not_picked),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
