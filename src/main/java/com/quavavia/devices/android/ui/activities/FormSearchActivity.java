/*
 * Shows the saved entries of one form definition as a list and lets the user filter them, add a
 * new entry or open one for editing. createUI takes the form list, form and form id from the
 * intent extras, or from the application object when the extras lack them, then refresh sends an
 * asynchronous filled-form query. updateFields handles both filled-form and recipient results: it
 * fills the list panel or the created-by spinner and rebuilds the action menu each time. The list
 * panel and the search panel live in one layout and are swapped by visibility. Returning from
 * FormEditActivity with this screen's request code reruns the default query, and the list scroll
 * position survives recreation through listState.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormSearchActivity extends BaseActivity
{
    /**
     * Used for both new and existing entries; onActivityResult reruns the default query on this
     * code whatever the result code is.
     */
    private static final int BACKTO_REQUEST_CODE = 1313;
    
    /**
     * Default query built by refresh; the date picker listener also writes the picked time into
     * it.
     */
    protected ParcelableFormSearch search = null;
    
    private LinearLayout searchPanel;
    private LinearLayout listPanel;
    
    private Button addNewButton;
    private Button cancelListButton;
    
    private ListView listView = null;
    
    /**
     * Rows from the latest filled-form result, rebound to the list each time showFormListPanel
     * runs.
     */
    List<ParcelableFilledForm> filledFormList = null;
    private static final String LIST_STATE = "listState";
    /**
     * Scroll state held from onRestoreInstanceState until the next list binding, then cleared so
     * it is applied only once.
     */
    private Parcelable listState = null;
    
    private ParcelableMobiForm mobiForm;
    /**
     * Forms handed to FormEditActivity through the application object; showFormListPanel looks up
     * formId in it to build the field map.
     */
    private List<ParcelableMobiForm> workOrderForms = null;
    
    /**
     * Stays 0 when the extras carry no formId, and that 0 is then passed to every query and editor
     * intent.
     */
    private long formId = 0;
    
    @Override
    public void createUI()
    {
        layoutId = R.layout.form_search;
        
        title = getResources().getString(R.string.form_search_title);
        
        Bundle extras = getIntent().getExtras();
        
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        if (extras != null)
        {
            // Extras win; the application's form list is used only when it is non-empty.
            if (extras.containsKey("workOrderForms"))
                workOrderForms = extras.getParcelableArrayList("workOrderForms");
            else if ((mApp.getFormList() != null) && mApp.getFormList().size() > 0)
                workOrderForms = mApp.getFormList();
            
            if (extras.containsKey("formId"))
                formId = extras.getLong("formId");
            
            // The form follows the same order, extras first and then the application. When no form
            // list was found, the list becomes just this form.
            if (extras.containsKey("form"))
            {
                mobiForm = (ParcelableMobiForm) extras.getParcelable("form");
                if (workOrderForms == null || workOrderForms.isEmpty())
                {
                    workOrderForms = new ArrayList<ParcelableMobiForm>();
                    workOrderForms.add(mobiForm);
                }
            }
            else if (mApp.getMobiForm() != null)
            {
                mobiForm = mApp.getMobiForm();
                if (workOrderForms == null || workOrderForms.isEmpty())
                {
                    workOrderForms = new ArrayList<ParcelableMobiForm>();
                    workOrderForms.add(mobiForm);
                }
            }
        }
        
        // Without a form, the title stays the form_search_title string.
        if (mobiForm != null)
            title = mobiForm.getName();
        
        setTitle(title);
        
        setContentView(layoutId);
        
        // Run query to get data from server
        refresh();
        
        // refresh only starts the query, so this call renders the inherited queryResult as it
        // stands now; it also builds the action menu and looks up both panels before any result
        // arrives.
        updateFields(queryResult);
    }
    
    /**
     * Wraps the search under the "formSearch" attribute; results of this query type are handled by
     * the first branch of updateFields.
     */
    private void searchFilledFormList(ParcelableFormSearch search)
    {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_FILLED_FORM_LIST);
        queryRequest.addAttribute("formSearch", search);
        
        task.execute(new BaseQueryRequestDTO[] { queryRequest });
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult)
    {
        // Only this branch stores queryResult; recipient results leave it unchanged.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FILLED_FORM_LIST)
        {
            this.queryResult = queryResult;
            filledFormList = ((ListQueryResultsDTO) queryResult).getList();
            showFormListPanel();
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS)
        {
            // createdBySpinner exists by now, because getUserList is only called after
            // showFormSearchPanel has looked the spinner up.
            recipientList = ((ListQueryResultsDTO) queryResult).getList();
            updateUser();
        }
        
        // menu
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        // The menu is rebuilt on every result; its first three slots hold add, refresh and search.
        actionMenuItems = new ActionMenuItem[5];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addNewForm();
            }
        });
        actionMenuItems[1] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });
        actionMenuItems[2] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(),
                R.string.icon_text_search, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Recipients are fetched only while recipientList is null, so later
                        // openings reuse the first list.
                        showFormSearchPanel();
                        // check if we already have recipient list...
                        if (recipientList == null)
                        {
                            getUserList();
                        }
                    }
                });
        
        // These lookups run after showFormListPanel in the branch above, so on the first result
        // both panels are still null there; that is why showFormListPanel checks them for null.
        searchPanel = (LinearLayout) findViewById(R.id.ff_search_panel);
        listPanel = (LinearLayout) findViewById(R.id.ff_list_panel);
        
        createActionMenu();
    }
    
    /**
     * Starts the editor with only formId and no filledForm extra. The application's filled forms
     * are cleared first and the form list is stored for the editor.
     */
    private void addNewForm()
    {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();        
        Intent editIntent = new Intent(this, FormEditActivity.class);
        editIntent.putExtra("formId", formId);
        mApp.setFormList(workOrderForms);
        mApp.removeAllFilledForms();
        startActivityForResult(editIntent, BACKTO_REQUEST_CODE);
    }
    
    public void showFormListPanel()
    {
        if (listPanel != null)
            listPanel.setVisibility(View.VISIBLE);
        if (searchPanel != null)
            searchPanel.setVisibility(View.GONE);
        
        listView = (ListView) findViewById(R.id.filled_form_list);
        
        addNewButton = (Button) findViewById(R.id.ff_add_new_button);
        cancelListButton = (Button) findViewById(R.id.ff_button_cancel);
        
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        
        addNewButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addNewForm();
            }
        });
        
        cancelListButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        // Maps each formFieldId to its field for the form whose id equals formId; the adapter
        // receives this map.
        Map<Long, ParcelableMobiField> mfMap = new HashMap<Long, ParcelableMobiField>();
        ParcelableMobiForm mobiForm = null;
        
        // The loop does not break, so with duplicate ids the last match wins; with no match the
        // map stays empty.
        for (ParcelableMobiForm mForm : workOrderForms)
        {
            if (mForm != null && mForm.getId() == formId)
            {
                mobiForm = mForm;
            }
        }
        
        if (mobiForm != null && mobiForm.getFieldList() != null)
        {
            for (ParcelableMobiField mField : mobiForm.getFieldList())
                mfMap.put(mField.getFormFieldId(), mField);
        }
        
        if (filledFormList != null)
        {
            if (listView != null)
            {
                ListAdapter adapter = new FilledFormListAdapter(filledFormList, this, mfMap);
                listView.setAdapter(adapter);
                listView.setTextFilterEnabled(true);
                
                final ListAdapter finalAdapter = adapter;
                
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> listView, View view, int position, long id)
                    {
                        // The row's filled form goes to the editor; a null row still opens the
                        // editor, just without the filledForm extra.
                        ParcelableFilledForm form = (ParcelableFilledForm) finalAdapter.getItem(position);
                        Intent editIntent = new Intent(FormSearchActivity.this, FormEditActivity.class);
                        if (form != null)
                            editIntent.putExtra("filledForm", form);
                        
                        editIntent.putExtra("formId", formId);
                        mApp.setFormList(workOrderForms);
                        
                        startActivityForResult(editIntent, BACKTO_REQUEST_CODE);
                    }
                });
                
                // Registering the context menu
                registerForContextMenu(listView);
                // Applied only after the adapter is set, so the saved position lands on a
                // populated list.
                if (listState != null)
                {
                    listView.onRestoreInstanceState(listState);
                    listState = null;
                }
            }
        }
    }
    
    /**
     * Result of the last recipient query; stays null until the search panel first asks for it.
     */
    private List<ParcelableRecipient> recipientList;
    
    private void getUserList()
    {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        task.execute(new BaseQueryRequestDTO[] { queryRequest });
    }
    
    private EditText nameText;
    private EditText dateText;
    private Spinner createdBySpinner;
    private Spinner rowCount;
    
    private Button cancelButton;
    private Button searchButton;
    
    private void showFormSearchPanel()
    {
        searchPanel = (LinearLayout) findViewById(R.id.ff_search_panel);
        if (listPanel != null)
            listPanel.setVisibility(View.GONE);
        if (searchPanel != null)
            searchPanel.setVisibility(View.VISIBLE);
        
        nameText = (EditText) findViewById(R.id.ff_search_name);
        dateText = (EditText) findViewById(R.id.ff_search_date);
        createdBySpinner = (Spinner) findViewById(R.id.ff_search_createdby);
        searchButton = (Button) findViewById(R.id.ff_search_button);
        cancelButton = (Button) findViewById(R.id.ff_search_cancel_button);
        rowCount = (Spinner) findViewById(R.id.ff_search_rowcount);
        
        // Row-count choices; the "all" entry carries id -1, which becomes the row count sent in
        // the query.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(new AdapterItem(10, getResources().getString(R.string.ten)));
        adapter.add(new AdapterItem(20, getResources().getString(R.string.twenty)));
        adapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
        adapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));
        rowCount.setAdapter(adapter);
        
        // fill the created-by user spinner
        updateUser();
        
        // default the date picker to today's date
        Calendar calendar = Calendar.getInstance();
        String date = new StringBuilder().append(SimpleDateUtil.formatShortDate(this, calendar.getTimeInMillis())).toString();
        // Seeds the picker fields with today, so the first date dialog opens on the current day.
        dYear = calendar.get(Calendar.YEAR);
        dMonth = calendar.get(Calendar.MONTH);
        dDay = calendar.get(Calendar.DAY_OF_MONTH);
        // An empty date field means the search sends no date filter.
        dateText.setText("");
        
        dateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// Cleared before the dialog opens, so cancelling the dialog leaves the date filter
            	// off.
            	dateText.setText("");
                showDialog(DATE_DIALOG_ID);
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showFormListPanel();
            }
        });
        
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // A fresh query built from the panel's widgets; only whether the date field has
                // text decides if a date is sent.
                ParcelableFormSearch search = new ParcelableFormSearch();
                AdapterItem rowCountItem = (AdapterItem) rowCount.getSelectedItem();
                if (rowCountItem != null)
                    search.setRowCount((int) rowCountItem.getId());
                // Picking the N/A entry sends -1 as the creator.
                search.setCreatedBy(((AdapterItem) createdBySpinner.getSelectedItem()).getId());
                search.setFormId(formId);
                StringBuilder builder = new StringBuilder();
                String dateStr = dateText.getText().toString();
                if (dateStr != null && dateStr.length() > 0)
                {
                	// Calendar months start at 0, hence the +1: month index 0 with day 5 gives
                	// "1/5/" followed by the year.
                	search.setDate(builder.append(dMonth + 1).append("/").append(dDay).append("/").append(dYear).toString());
                }
                searchFilledFormList(search);
            }
        });
    }
    
    /**
     * Rebuilds the created-by spinner from recipientList and preselects the current user when
     * present.
     */
    private void updateUser()
    {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        
        // Create an ArrayAdapter using a default spinner layout
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        // If the user does not select then it will show N/A as an option
        adapter.add(new AdapterItem(-1, getResources().getString(R.string.general_na)));
        // The index counts only user-type recipients, so it tracks adapter positions after the N/A
        // entry at 0. For example, recipients [group, A, B] with B as the current user give the
        // adapter [N/A, A, B], and B is selected at index 2. With no match, N/A stays selected.
        int selectedUserIndex = 0;
        int index = 0;
        if (recipientList != null && recipientList.size() > 0)
        {
            for (ParcelableRecipient rep : recipientList)
            {
                if (rep.getType() == ParcelableRecipient.RECIPIENT_TYPE_USER)
                {
                    adapter.add(new AdapterItem(rep.getId(), rep.getName()));
                    index++;
                    if (rep.getId() == mApp.getUserId_2())
                        selectedUserIndex = index;
                }
            }
        }
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        createdBySpinner.setAdapter(adapter);
        createdBySpinner.setSelection(selectedUserIndex);
    }
    
    /**
     * Default query: 10 rows, creator 0 and created date 0 for the current formId. It replaces any
     * filter from the search panel and is also run after the editor returns.
     */
    private void refresh()
    {
        search = new ParcelableFormSearch();
        search.setRowCount(10);
        search.setCreatedBy(0);
        search.setCreatedDate(0);
        search.setFormId(formId);
        
        searchFilledFormList(search);
    }
    
    /**
     * Date shown and picked in the dialog; dMonth is zero-based as in Calendar.
     */
    int dYear;
    int dMonth;
    int dDay;

    /**
     * Passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 3;

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            dYear = year;
            dMonth = monthOfYear;
            dDay = dayOfMonth;
            
            Calendar cal = Calendar.getInstance();
            // The instance keeps the current time of day, so the stored millis fall on the picked
            // day at the current hour and minute.
            cal.set(dYear, dMonth, dDay);
            
            if (search != null)
                search.setCreatedDate(cal.getTimeInMillis());
            
            dateText.setText(SimpleDateUtil.formatShortDate(FormSearchActivity.this, cal.getTimeInMillis()));
        }
    };

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case DATE_DIALOG_ID:
                // showDialog creates this dialog once and reuses it afterwards, so these starting
                // values take effect only on the first opening.
                return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
        }
        return super.onCreateDialog(id);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // Menu for the list rows registered in showFormListPanel.
        inflater.inflate(R.menu.wo_context_menu, menu);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // listView is null until the first list result is shown, and then nothing is saved.
        if (listView != null)
        {
            listState = listView.onSaveInstanceState();
            outState.putParcelable(LIST_STATE, listState);
        }
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable(LIST_STATE);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any return on this code reruns the default query, discarding filters set in the search
        // panel.
        if (requestCode == BACKTO_REQUEST_CODE)
        {
            refresh();
        }
    }
}
