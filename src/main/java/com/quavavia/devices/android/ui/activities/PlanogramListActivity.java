/*
 * Shows the planograms of one store in a list and lets the user open any of them. The store
 * arrives as the "store" extra; createUI sends a store planogram list query through BaseAsyncTask,
 * and the result comes back through updateFields, which keeps it and binds the list through
 * PlanogramListAdapter. Tapping a row starts PlanogramViewActivity with that planogram and the
 * same store. The list's scroll and selection state is saved across recreation in listState and
 * applied once, the next time the list is bound. Refresh, from the action menu or from a returning
 * result, repeats the same store query.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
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

public class PlanogramListActivity extends BaseActivity {

    // Static Class Fields
	private static final String LIST_STATE = "listState";
	/**
	 * Dialog id that onCreateDialog answers with the date picker.
	 */
	static final int DATE_DIALOG_ID = 3;
    /**
     * Request code that onActivityResult reacts to by reloading the list.
     */
    private static final int BACKTO_REQUEST_CODE = 1313;

    // UI variables
    private LinearLayout searchPanel;
    private EditText nameText;
    private EditText dateText;
    private Spinner createdBySpinner;
    private Spinner rowCount;
    private Button searchButton;
    private Button cancelButton;
    private LinearLayout listPanel;
    private Button addNewButton;

    // Data variables
    protected ParcelableFormSearch search = null;
	private ListView listView = null;
    /**
     * List view state waiting to be applied; set on save or restore and cleared once
     * showPlanogramListPanel has applied it.
     */
    private Parcelable listState = null;
	/**
	 * Rows of the last store planogram list result; stays null until such a result arrives.
	 */
	private List<ParcelablePlanogram> planogramList = null;
	private long formId = 0;
	private List<ParcelableRecipient> recipientList;
	private ParcelableCustomer customer;
	/**
	 * Store whose planograms are listed; null when the launching intent had no "store" extra, in
	 * which case no query is sent.
	 */
	private ParcelableStore store;
    /**
     * Year, zero-based month and day shown by the date picker; they start at 0 and are replaced by
     * each date the user picks.
     */
    int dYear, dMonth, dDay;

    @Override
    public void createUI() {
        // Set default layout
        layoutId = R.layout.planogram_list;
        // This title is replaced below before setTitle is called, so only the planogram list title
        // is shown.
        title = getResources().getString(R.string.form_search_title);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	if (extras.containsKey("store")) {
        		store = extras.getParcelable("store");
        	}
        }
        title = getResources().getString(R.string.planogram_list_title);
        setTitle(title);
        // Set layout
        setContentView(layoutId);
        // Start querying for data
        getStorePlanogramList();
        // Update the fields with the current query result
        updateFields(queryResult);
        // Use the natural orientation
        useNaturalOrientation = true;
    }

    public void getStorePlanogramList() {
    	// The query goes out only when a store is known, because it is filtered by that store's
    	// id; without one the user gets a toast and the list stays empty.
    	BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_STORE_PLANOGRAM_LIST);
    	if (store != null) {
    		queryRequest.addAttribute("storeId", store.getStoreId());
    		new BaseAsyncTask(this).execute(queryRequest);
    	} else {
            Toast.makeText(this,
                    getResources().getString(R.string.no_store_found_no_planogram_list), Toast.LENGTH_LONG).show();
    	}
    }
    
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // Only a store planogram list result replaces the stored result and rebinds the list;
        // results of other query types still rebuild the action menu below.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_STORE_PLANOGRAM_LIST) {
        	this.queryResult = queryResult;
        	// The result is cast to ListQueryResultsDTO, so this query type has to deliver a list
        	// result.
        	planogramList = (ArrayList<ParcelablePlanogram>)((ListQueryResultsDTO) queryResult).getList();
        	showPlanogramListPanel();
        }
        MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication)getApplication());
        actionMenuItems = new ActionMenuItem[5];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), 
        		PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
            	@Override
            	public void onClick(View view) {
                    refresh();
            	}
            });
        createActionMenu();
    }
    
	public void showPlanogramListPanel() {
    	// A new adapter is set on every call, so a refresh replaces the rows instead of adding to
    	// them.
    	listView = (ListView) findViewById(R.id.planogram_list_view);
		HashMap<String,String> map = new HashMap<String, String>();
    	if (planogramList != null) {
    		if (listView != null) {
            	// Set up a list item for each planogram
            	ListAdapter adapter = new PlanogramListAdapter(planogramList, this);
    			// Bind to ListAdapter
        		listView.setAdapter(adapter);
                listView.setTextFilterEnabled(true);
	            // Open the selected planogram
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {  
                    	// The row is taken from the adapter by its position, so the planogram
                    	// opened is the one the adapter drew at that place.
                    	ParcelablePlanogram planogramToHandle = (ParcelablePlanogram)adapter.getItem(position);
                    	Intent intent = new Intent(PlanogramListActivity.this, PlanogramViewActivity.class);
                    	intent.putExtra("planogram", planogramToHandle);
                    	intent.putExtra("store", store);
                        startActivity(intent);
                    }
                });  
        		registerForContextMenu(listView);
                // Saved state is applied only once and then dropped, so a later refresh does not
                // jump back to an old scroll position.
                if (listState != null) {
	                // Restore previous state (including selected item index and scroll position)
                    listView.onRestoreInstanceState(listState);
                    listState  = null;
	            }
    		}
    	}
    }
    
    private void getUserList() {
    	BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		new BaseAsyncTask(this).execute(queryRequest);
    }
    
    private void refresh() {
        getStorePlanogramList();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            // Opens on the date held in dYear, dMonth and dDay, which is the last date picked.
            return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
        }
        return super.onCreateDialog(id);
    }

    private DatePickerDialog.OnDateSetListener dateSetListener =
        new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, 
                              int monthOfYear, int dayOfMonth) {
            dYear = year;
            dMonth = monthOfYear;
            dDay = dayOfMonth;
            // Calendar.getInstance holds the current time and set changes only year, month and
            // day, so the stored millis keep today's time of day; the month is zero-based, so
            // picking 5 March gives monthOfYear 2.
            Calendar calendar = Calendar.getInstance();
            calendar.set(dYear, dMonth, dDay);
            if (search != null) {
            	search.setCreatedDate(calendar.getTimeInMillis());
            }
            dateText.setText(SimpleDateUtil.formatShortDate(PlanogramListActivity.this, calendar.getTimeInMillis()));
        }
    };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.wo_context_menu, menu);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
        if (listView != null) {
            // The state is kept in listState as well as in the bundle, so a rebind within this
            // same instance can apply it too.
            savedInstanceState.putParcelable(LIST_STATE, (listState = listView.onSaveInstanceState()));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Only stored here; it is applied when showPlanogramListPanel next binds the list.
        listState = state.getParcelable(LIST_STATE);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying this request code reloads the list, whatever its resultCode.
		if (requestCode == BACKTO_REQUEST_CODE) {         
	        refresh();
		}
	}

}
