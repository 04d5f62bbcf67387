/*
 * Lets the user enter an expense, optionally prefilled from a ParcelableExpense passed in as the
 * "expense" extra, with its category, status, payment type, date, amount and job-costing custom
 * forms. createUI fires background lookups for forms, categories and statuses, then builds the
 * screen through updateFields(queryResult). Each lookup result comes back through
 * updateFields(BaseQueryResultsDTO), which stores the list in a field and refreshes the matching
 * spinner or form table. Results can arrive before or after the views are bound, so those list
 * fields are shared state that updateFields() rereads when it builds the screen. The Add footer
 * button gathers the inputs into a ParcelableExpense and sends QUERY_ADD_JOB_COSTING; a non-null
 * returned expense opens ExpenseActivity.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddExpenseActivity extends FormEditBaseActivity {

    private Spinner statusTypeSpinner;
    private EditText desc;
    private EditText dateText;
    private Spinner categorySpinner;
    private EditText amount;
    private Spinner paymentTypeSpinner;
    private TableRow statusRow;
    private TableRow categoryRow;
    private TableRow paymentTypeRow;

    /**
     * Lookup results kept so a spinner can be filled whichever comes first, the query result or
     * updateFields() binding the views; each stays null until its query succeeds.
     */
    private List<ParcelableIdName>  customStatusList;
    private List<ParcelableIdName>  categoryList;
    private List<ParcelableProductCategory>  jobCostingCategoryList;
    private List<ParcelablePaymentType> paymentTypes = new ArrayList<ParcelablePaymentType>();
    /**
     * Maps a payment type id to the string resource id of its label; updatePaymentType looks up
     * every listed type's name here.
     */
    private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();

    /**
     * Expense from the "expense" extra, or null for a new one; when set, it preselects the
     * spinners and prefills the text fields, and the Add button writes into this same object.
     */
    private ParcelableExpense expense;
    /**
     * Filled custom forms that saveForms checks on Add; only the entry at index 0 is attached to
     * the expense as its custom fields.
     */
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

    /**
     * Dialog id passed to showDialog by the date field so onCreateDialog builds the date picker.
     */
    static final int DATE_DIALOG_ID = 7;
    /**
     * Selected date with a zero-based month, as Calendar and DatePicker both use; seeded in
     * updateFields() and changed by dateSetListener, and read by the Add button.
     */
    int dDay;
    int dMonth;
    int dYear;

    /**
     * Stores the picked day in dYear, dMonth and dDay and writes it back into the date field in
     * the short date format.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dYear = year;
            dMonth = monthOfYear;
            dDay = dayOfMonth;

            Calendar c = Calendar.getInstance();
            c.set(dYear, dMonth, dDay);
            dateText.setText(SimpleDateUtil.formatShortDate(AddExpenseActivity.this, c.getTimeInMillis()));
        }
    };

    /**
     * Builds the date picker so it opens on the date currently held in dYear, dMonth and dDay; any
     * other id goes to the default handling.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void createUI() {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();

        // The generic title is used unless the application has a custom singular name for
        // expenses, which is then formatted into the alternative title string.
        String titleText = getResources().getString(R.string.add_job_costing_title);
        String customTitle = application.getEntitySingular(MobiWorkEntityType.EXPENSE.getId());
        if (customTitle!=null && !customTitle.isEmpty()) {
            titleText = String.format(getResources().getString(R.string.add_job_costing_title_plural), customTitle);
        }
        title = titleText;

        layoutId = R.layout.add_job_costing;

        // A failed layout inflation is only logged, so the rest of createUI still runs.
        try {
            setContentView(layoutId);
        } catch (Throwable throwable) {
            Log.e("MobiDebug", " Error in creating activity ", throwable);
        }

        // Must be filled before updateFields(queryResult) below, because updatePaymentType
        // resolves each type's label through this map.
        paymentMethodNameMap.put(4, R.string.payment_method_cash);
        paymentMethodNameMap.put(5, R.string.payment_method_check);
        paymentMethodNameMap.put(6, R.string.payment_method_creditcard);
        paymentMethodNameMap.put(3 , R.string.payment_method_creditcard_noprocess);
        paymentMethodNameMap.put(2, R.string.payment_method_paypal);
        paymentMethodNameMap.put(1, R.string.payment_method_retainer);
        paymentMethodNameMap.put(7, R.string.payment_method_eft);
        paymentMethodNameMap.put(99, R.string.payment_method_paylater);
        paymentMethodNameMap.put(8, R.string.payment_method_wiretransfer);
        paymentMethodNameMap.put(9 , R.string.payment_method_customer_credit);
        paymentMethodNameMap.put(10, R.string.payment_method_voucher);

        // The saved custom fields sit in defaultFilledFormList only until updateDefaultForms
        // clears and rebuilds it once the form definitions arrive.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            expense = extras.getParcelable("expense");
            if (expense!=null) {
                if (expense.getCustomFields()!=null) {
                    defaultFilledFormList.add(expense.getCustomFields());
                }
            }
        }

        // Get forms only if not already retrieved
        if (workOrderForms==null){
            // Get the job costing forms
            getJobCostingForms();
        }

        // The category and status lookups run on every createUI; their results are handled in
        // updateFields(BaseQueryResultsDTO).
        getJobCostingCategoryList();

        getJobCostingStatusList();

        useNaturalOrientation = true;
        // If queryResult's type matches none of the handled branches, this ends in updateFields(),
        // which binds the views and fills the spinners from whatever lists have arrived so far.
        updateFields(queryResult);
    }

    /**
     * Requests the form definitions for form holder type 25 in the background, with no progress
     * dialog; the QUERY_GET_WORKORDER_FORMS branch of updateFields stores them and builds the form
     * table.
     */
    public void getJobCostingForms(){
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        baseQueryRequestDTO.addAttribute("formHolderType", 25);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Requests the categories for the expense entity type; of the three lookups started by
     * createUI, only this one shows a progress dialog.
     */
    public void getJobCostingCategoryList(){
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST);
        baseQueryRequestDTO.addAttribute("entityTypeId", EntityType.EXPENSE.getId());
        baseQueryRequestDTO.addAttribute("optionId", 0L);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Requests custom statuses of type 18 with the "all" attribute set; a successful result
     * refills the status spinner.
     */
    public void getJobCostingStatusList(){
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        baseQueryRequestDTO.addAttribute("customStatusType", 18);
        baseQueryRequestDTO.addAttribute("all", true);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Submits the built expense; the outcome returns through the QUERY_ADD_JOB_COSTING branch of
     * updateFields.
     */
    private void addJobCosting(ParcelableExpense expense){
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_JOB_COSTING);
        baseQueryRequestDTO.addAttribute("expense", expense);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Routes each async result by its query type: list lookups are stored in their fields and the
     * matching widget is refreshed, field search and lookup results go to the base class, and any
     * other type builds the whole screen.
     */
    public void updateFields(BaseQueryResultsDTO result) {
        if (result.getQueryType()== QueryTypeEnum.QUERY_ADD_JOB_COSTING){
            ObjectQueryResultsDTO objectResultsDTO = ((ObjectQueryResultsDTO)result);
            ParcelableExpense expense = (ParcelableExpense)objectResultsDTO.getObj();
            // A null expense in the result counts as a failed add and only shows a toast;
            // otherwise the saved expense opens in ExpenseActivity.
            if (expense!=null){
                Intent intent = new Intent(this, ExpenseActivity.class);
                intent.putExtra("expense", expense);
                startActivity(intent);
            } else{
                String errorMessage = getResources().getString(R.string.add_expense_failed);
                Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_LONG);
                toast.show();
            }
        } else if (result.getQueryType()== QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST) {
            // Failed lookups are ignored, so categoryList keeps its previous value and the
            // category row is left as it was.
            if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO listResultsDTO = (ListQueryResultsDTO)result;
                categoryList =  (List<ParcelableIdName>)listResultsDTO.getList();
                updateCategory();
            }
        } else if (result.getQueryType()== QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            ListQueryResultsDTO listResultsDTO = (ListQueryResultsDTO)result;
            // Stored without a status check; a null list leaves the form table untouched.
            customFieldUserList =  listResultsDTO.getList();
            // Create the forms once the user list has been retrieved.
            if (customFieldUserList!=null){
                updateDefaultForms();
            }
        } else if (result.getQueryType()== QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
            if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO listResultsDTO = (ListQueryResultsDTO)result;
                customStatusList =  (List<ParcelableIdName>)listResultsDTO.getList();
                updateCustomStatus();
            }
        } else if (result.getQueryType()== QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO listResultsDTO = (ListQueryResultsDTO)result;
                workOrderForms = (ArrayList<ParcelableMobiForm>)listResultsDTO.getList();

                if (workOrderForms!=null){
                    // updateDefaultForms is also reached from the recipients branch, so it
                    // rebuilds the table from scratch each time.
                    updateDefaultForms();
                }
            } else {
                // Unlike the category and status lookups, a failed form lookup is reported to the
                // user.
                String errorMessage = getResources().getString(R.string.get_customer_forms_failed);
                showToast(0, errorMessage);
            }
        } else if (result.getQueryType()== QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST ||
                result.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
            // Search and lookup results for multiple-choice and lookup form fields are handled by
            // the base class.
            super.updateFields(result);
        } else{
            updateFields();
        }
    }

    /**
     * Binds the views, fills the three spinners from the lists held so far, seeds the date,
     * prefills the text fields from expense and builds the Cancel and Add footer.
     */
    public void updateFields(){
        categorySpinner = (Spinner)findViewById(R.id.add_job_costing_category_spinner);
        desc = (EditText)findViewById(R.id.add_job_costing_desc);
        statusRow = (TableRow)findViewById(R.id.add_job_costing_status_row);
        statusTypeSpinner = (Spinner)findViewById(R.id.add_job_costing_status_spinner);
        categoryRow = (TableRow)findViewById(R.id.add_category_row);
        amount = (EditText)findViewById(R.id.add_job_costing_amount);
        paymentTypeSpinner = (Spinner)findViewById(R.id.add_job_costing_payment_spinner);


        dateText = (EditText)findViewById(R.id.add_job_costing_date);

        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();

        if (application.getDefaultCountryId()>0){
            application.getDefaultCountryId();
        }

        // Rerun here because lookup results may have arrived before the views existed;
        // updateCustomStatus did nothing then, since statusRow was still null.
        updateCategory();

        updateCustomStatus();

        updatePaymentType();

        // Set date to today, or to the day of the expense being edited
        Calendar c = Calendar.getInstance();
        // A stored date of 0 or less counts as unset, so the current date is shown.
        if (expense!=null && expense.getExpenseDate()>0) {
            c.setTimeInMillis(expense.getExpenseDate());
        }
        String dateValue = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());
        // Seeds the picker state so the dialog opens on the shown date and Add saves that date
        // even if the picker is never opened.
        dYear = c.get(Calendar.YEAR);
        dMonth = c.get(Calendar.MONTH);
        dDay = c.get(Calendar.DAY_OF_MONTH);

        // Set text to that day
        dateText.setText(""+dateValue);

        dateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        // The amount appears in Java's default double text, so 12 shows as 12.0.
        if (expense!=null) {
            desc.setText(expense.getDescription());
            amount.setText(""+expense.getAmount());
        }
        footerItems = new FooterItem[3];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));

        footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector),PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener() {
            public void onClick(View v) {
                ParcelableExpense parcelableExpense = new ParcelableExpense();

                // Editing reuses the passed-in expense object, so any field not set below keeps
                // its old value.
                if (expense!=null){
                    parcelableExpense = expense;
                }

                String dateStr = dateText.getText().toString();
                if (dateStr!=null && dateStr.length()>0) {
                    // Calendar.getInstance starts at the current moment and set changes only year,
                    // month and day, so the stored date carries the current time of day.
                    Calendar c = Calendar.getInstance();
                    c.set(dYear, dMonth, dDay);
                    parcelableExpense.setExpenseDate(c.getTime().getTime());
                }

                parcelableExpense.setDescription(desc.getText().toString());

                // A spinner with no adapter or no selection returns null, leaving the expense's
                // status or category unchanged.
                AdapterItem statusType = (AdapterItem)statusTypeSpinner.getSelectedItem();
                if (statusType!=null) {
                    parcelableExpense.setStatusId(statusType.getId());
                    parcelableExpense.setStatusName(statusType.getName());
                }

                AdapterItem categoryType = (AdapterItem)categorySpinner.getSelectedItem();
                if (categoryType!=null) {
                    parcelableExpense.setCategoryId(categoryType.getId());
                    parcelableExpense.setCategoryName(categoryType.getName());
                }

                MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

                // The expense is attributed to the application's current user, also when an
                // existing expense is being edited.
                parcelableExpense.setExpenseUserId(application.getUserId_2());
                parcelableExpense.setExpenseUserName(application.getUserName());
                // saveForms returns error text for the filled forms; a non-empty result blocks the
                // submit below after all other fields are set.
                String errors = saveForms(defaultFilledFormList);

                AdapterItem selectedPaymentType = (AdapterItem)paymentTypeSpinner.getSelectedItem();
                if (selectedPaymentType!=null){
                    parcelableExpense.setPaymentTypeId((int)selectedPaymentType.getId());
                }

                // The amount text is parsed as a double, with 0.0 passed as the fallback value.
                parcelableExpense.setAmount(StringUtil.getDoubleValue(amount.getText().toString(), 0.0));

                // Form errors are shown through showError with error code 24 and nothing is sent;
                // otherwise the first filled form becomes the custom fields and the expense is
                // submitted.
                if (errors!=null && !errors.isEmpty()){
                    BaseQueryResultsDTO baseQueryResultsDTO = new BaseQueryResultsDTO();
                    baseQueryResultsDTO.setErrorCode(24);
                    baseQueryResultsDTO.setErrorDetails(errors.toString());
                    showError(baseQueryResultsDTO);
                } else {
                    if (defaultFilledFormList!=null && defaultFilledFormList.size()>0) {
                        parcelableExpense.setCustomFields(defaultFilledFormList.get(0));
                    }
                    addJobCosting(parcelableExpense);
                }
            }
        });
        createFooter();


    }

    /**
     * Shows the category row only when categories exist, and fills the spinner once it is bound,
     * preselecting the entry matching the expense's category, else the first. For ids 3, 7, 9 and
     * an expense category of 7, the loop ends with pos 1.
     */
    private void updateCategory(){
        if (categoryList!=null && categoryList.size()>0){
            categoryRow.setVisibility(View.VISIBLE);
            // Create an ArrayAdapter with a default spinner layout
            if (categorySpinner!=null) {
                // The adapter is attached before items are added; ArrayAdapter.add notifies the
                // attached spinner, so the items still appear.
                ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                categorySpinner.setAdapter(adapter);


                if (categoryList!=null && categoryList.size()>0){
                    long selectedCategoryId = 0;
                    if (expense!=null){
                        selectedCategoryId = expense.getCategoryId();
                    }

                    int pos = 0;
                    int currentPos = 0;
                    for (ParcelableIdName item: categoryList) {
                        adapter.add(new AdapterItem(item.getId(), item.getName()));
                        if (item.getId()==selectedCategoryId){
                            pos = currentPos;
                        }
                        currentPos++;
                    }
                    categorySpinner.setSelection(pos);
                }

            }
        } else{
            categoryRow.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as updateCategory for statuses; it does nothing until statusRow is bound, and
     * updateFields() calls it again once it is.
     */
    public void updateCustomStatus(){
        if (statusRow != null) {
            if (customStatusList!=null && customStatusList.size()>0){
                statusRow.setVisibility(View.VISIBLE);
                // Create an ArrayAdapter with a default spinner layout
                ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                // Specify the layout to use when the list of choices appears
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                long selectedStatusId = 0;
                if (expense!=null){
                    selectedStatusId = expense.getStatusId();
                }

                // If several entries share the expense's status id the last one wins; with no
                // match, or no expense, the first entry is selected.
                int pos = 0;
                int currentPos = 0;
                for (ParcelableIdName item: customStatusList) {
                    adapter.add(new AdapterItem(item.getId(), item.getName()));
                    if (item.getId()==selectedStatusId){
                        pos = currentPos;
                    }
                    currentPos++;
                }
                // Apply the adapter to the spinner
                statusTypeSpinner.setAdapter(adapter);

                statusTypeSpinner.setSelection(pos);
            } else{
                statusRow.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the payment spinner from the application's payment type list, falling back to types 4
     * and 5, labelled cash and check in paymentMethodNameMap, when that list is null or empty.
     */
    public void updatePaymentType(){
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
        paymentTypes = application.getPaymentTypeList();

        if (paymentTypes==null || paymentTypes.size()<=0) {
            paymentTypes = new ArrayList<ParcelablePaymentType>();
            paymentTypes.add(new ParcelablePaymentType(4));
            paymentTypes.add(new ParcelablePaymentType(5));
        }

        // Create an ArrayAdapter with a default spinner layout
        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // An expense's payment type id preselects its entry; without an expense, 0 matches no id
        // in paymentMethodNameMap, so the first entry stays selected.
        int selectedPayment = 0;
        if (expense!=null){
            selectedPayment = expense.getPaymentTypeId();
        }

        int pos = 0;
        int currentPos = 0;
        for (ParcelablePaymentType payment: paymentTypes) {
            // Null entries are skipped and do not advance currentPos, so pos stays aligned with
            // the adapter's items.
            if (payment!=null) {
                adapter.add(new AdapterItem(payment.getPaymentTypeId(), getResources().getString(paymentMethodNameMap.get(payment.getPaymentTypeId()))));
                if (payment.getPaymentTypeId()==selectedPayment){
                    pos = currentPos;
                }
                currentPos++;
            }
            // Apply the adapter to the spinner
            paymentTypeSpinner.setAdapter(adapter);
            // Adapter and selection are reapplied after each entry, so the final state reflects
            // the whole list.
            paymentTypeSpinner.setSelection(pos);
        }

    }

    /**
     * Rebuilds the custom form table from workOrderForms, adding one filled form per form flagged
     * as default. It is called from both the forms result and the recipients result, so the list
     * and the table are cleared first to avoid duplicates; if the table view is absent, the list
     * stays empty.
     */
    public void updateDefaultForms(){
        defaultFilledFormList.clear();
        customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_edit_custom_properties_table);

        // Create Forms
        if (customPropertiesTableLayout !=null) {
            customPropertiesTableLayout.removeAllViews();
            generateFormAndFieldMaps();

            if (workOrderForms!=null) {
                boolean savedFormUsed = false;
                for (ParcelableMobiForm mobiForm : workOrderForms) {
                    // Only forms flagged as default are shown. When the expense has saved custom
                    // fields, they replace the empty form for the first default form.
                    if (mobiForm.isDefaultFlag()) {
                        ParcelableFilledForm form = mobiForm.createEmptyFilledForm();

                        if (expense!=null && !savedFormUsed){
                            ParcelableFilledForm previousForm = expense.getCustomFields();
                            if (previousForm!=null){
                                form = expense.getCustomFields();
                                savedFormUsed = true;
                            }
                        }

                        // The saved custom fields replace the first default form, so they sit at
                        // index 0, the entry the Add button attaches to the expense.
                        defaultFilledFormList.add(form);
                        createForm(form, customPropertiesTableLayout, "", this);
                    }
                }
            }
        }
    }
}
