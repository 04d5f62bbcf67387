/*
 * Shows a list of work orders loaded through asynchronous queries and lets the user refresh,
 * search, open, edit, close and get directions to them. createUI builds a default search and sends
 * two requests, one for the saved search and one for the list, and every result comes back through
 * updateFields. updateFields branches on the query type, stores the data, redraws, and rebuilds
 * the action menu. The list and the search form share one screen area: updateList shows the list
 * and hides the form, and updateSearchLayout does the reverse. The search field is shared state
 * that the refresh button, the search button and the saved-search result replace, and reloads
 * after returning from details or after a failed edit reuse it.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomWorkOrderListActivity extends BaseActivity 
{
	/**
	 * Bundle key under which the list view's own scroll and selection state is saved and restored.
	 */
	private static final String LIST_STATE = "listState";
	private static final long DAY_IN_MILLIS = 86400000;	// Number of milliseconds in one day
	/**
	 * Current search criteria. It is replaced with a new object rather than edited, so listeners
	 * read the field each time instead of keeping a copy.
	 */
	protected ParcelableWorkOrderSearch search = null;
	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
	private ListView listView = null;
	private EditText assignedDateText = null;
	/**
	 * Last list returned by the list query; it is null until the first result, and updateList does
	 * nothing while it is null.
	 */
	List<ParcelableWorkOrder> workOrders = null;
	/**
	 * Request code used when opening a work order from the list; onActivityResult matches it to
	 * reload the list.
	 */
	private static final int WORKORDER_LIST_DETAILS = 1942;
	/**
	 * Time used by refresh to build today's date filter; it is reset on every refresh.
	 */
	private long currentDate = System.currentTimeMillis();
	/**
	 * Pattern with two-digit month and day and a four-digit year, used by refresh to fill the
	 * search's date string.
	 */
	private SimpleDateFormat df = new SimpleDateFormat(
			"MM/dd/yyyy");
	/**
	 * Passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 3;
	/**
	 * Date picker state with a zero-based month, as Calendar uses. updateSearchLayout seeds it,
	 * the picker callback updates it, and the search button reads it to build the date string.
	 */
	int dYear;
	int dMonth;
	int dDay;
	private String workOrdersTitle = null;
	/**
	 * Restored list state. updateList applies it once and then clears it, so later redraws keep
	 * the current scroll position.
	 */
	private Parcelable listState = null;
	private LinearLayout searchLayout = null;
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
    /**
     * Users from the recipients query, cached so later search taps build the form without another
     * request.
     */
    private List<ParcelableRecipient> recipientList;


	/**
	 * Sets up a default search of 10 rows and sends the saved-search and list queries. Both run
	 * asynchronously, so the list request uses this default object, and the saved search replaces
	 * the field only when its own result arrives.
	 */
	@Override
	public void createUI()
	{
		layoutId = R.layout.wo_list;
		workOrdersTitle = getResources().getString(
				R.string.work_order_list_title);
		title = workOrdersTitle;
		
		setContentView(layoutId);  
    
        search = new ParcelableWorkOrderSearch();
        search.setRowCount(10);
        search.setDefault(true);
        
        listView = (ListView) findViewById(R.id.work_orders_list);
        
        searchLayout = (LinearLayout) findViewById(R.id.work_orders_search_layout);
        
        getSavedWorkOrderSearch();
        
        // The first load is flagged not local, unlike the reload in onActivityResult after
        // returning from the details screen.
        search.setLocalSearch(false);
        getCustomWorkOrderList(search); 
	}
	
	/**
	 * Error processing and the progress dialog are turned off, so a failed saved-search query
	 * shows nothing and the default search stays in the field.
	 */
	private void getSavedWorkOrderSearch()
    {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(queryRequestDTO);
    }

    /**
     * Sends the given search under the "workOrderSearch" key; updateFields handles the result
     * under the same query type.
     */
    private void getCustomWorkOrderList(ParcelableWorkOrderSearch search)
    {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_CUSTOM_WORK_ORDER_LIST);
        queryRequestDTO.addAttribute("workOrderSearch", search);
        asyncTask.execute(queryRequestDTO);
    }
    
    /**
     * Single callback for every query this screen sends. After any result, five action menu slots
     * are created, and the first three are filled with refresh, search and nearby.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult)
    {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
        if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_WORK_ORDER_LIST)
        {
        	// Kept in the inherited queryResult field along with the list itself.
        	this.queryResult = queryResult;
        	// The cast assumes that a list query always returns a ListQueryResultsDTO.
        	workOrders = ((ListQueryResultsDTO)queryResult).getList();
            updateList();
        }
        else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_WORK_ORDER)
        {
            if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
            {
            	// Redraws from workOrders in memory, which already holds the status that
            	// closeWorkOrder set on the object before sending.
            	updateList();
            }
            else
            {
            	showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.edit_workorder_failed));
            	// The order was marked closed in place before the request, so reload the list
            	// from the server to show its real state.
            	if(search != null)
            	{
            		search.setLocalSearch(false);
            		getCustomWorkOrderList(search);
            	}
            }
        }
        else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS)
        {
            // Caches the users and then opens the form, completing a search tap that had to fetch
            // them first.
            recipientList = ((ListQueryResultsDTO)queryResult).getList();
            updateSearchLayout();
        }
        else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH)
        {
            // Replaces the current search. If the list result came back first, the list on screen
            // still reflects the default search until the next load.
            search = (ParcelableWorkOrderSearch) ((ObjectQueryResultsDTO)queryResult).getObj();
            Log.e("MobiDebug", "SavedSEarch " + search
                    .toString());
        }
        
        actionMenuItems = new ActionMenuItem[5];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh),
                PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	// Builds a fresh search for today: 10 rows, the date string and the
                    	// millisecond date both taken from the same moment, the current user as
                    	// assignee, and status 2, which the form's spinner labels as assigned.
                    	search = new ParcelableWorkOrderSearch();
                    	search.setRowCount(10);
                    	search.setAssignedForToday(true);
                        currentDate = System.currentTimeMillis();
                        search.setDate(df.format(new Date(currentDate)));
                        search.setAssignedDate(currentDate);
                    	search.setAssignedToId(mApp.getUserId_2()); 
                    	search.setStatusId(2);
                    	search.setDefault(true);
                    	// Appends today's short date to the title so the list shows which day it
                    	// covers.
                    	titleView.setText(workOrdersTitle+" "+SimpleDateUtil.formatShortDate(CustomWorkOrderListActivity.this, currentDate));
                    	getCustomWorkOrderList(search);
                    }
                });
        actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search),
                PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	// Reuses cached users. The first tap only fetches them, and the form opens
                    	// from updateFields when they arrive.
                    	if(recipientList != null)
                    	{
                    	       updateSearchLayout();
                    	}
                    	else
                    	{
                        	getUserList();
                    	}
                    }
                });
        actionMenuItems[2] = new ActionMenuItem(getDrawableId("location", R.drawable.location),
                PrivateLabelConstantsBO.NEARBY.getName(), R.string.icon_text_nearby,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                       // Opens the nearby screen without passing the current search.
                       Intent intent = new Intent(CustomWorkOrderListActivity.this, NearByWorkOrderListActivity.class);
                	   startActivity(intent);
                    }
                });
        createActionMenu();
    }

    /**
     * Shows the list, hides the search form, and binds a new adapter over workOrders. Item taps
     * open details for a result, and long presses open the context menu. Back and cancel call it
     * to leave the form; while workOrders is null nothing changes, so the form stays visible.
     */
    public void updateList()
    {
    	listView = (ListView) findViewById(R.id.work_orders_list);
    	
    	if(workOrders != null)
    	{
	        if(listView != null)
	        {
		        listView.setVisibility(View.VISIBLE);
		        // Relies on searchLayout having been looked up in createUI.
		        searchLayout.setVisibility(View.GONE);
	
	        	final ListAdapter adapter = new CustomWorkOrderListAdapter(workOrders, CustomWorkOrderListActivity.this);
	        	listView.setAdapter(adapter);
	            listView.setTextFilterEnabled(true);
	            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            	@Override
	            	public void onItemClick(AdapterView<?> parent, View view,
	        				int position, long id) {
	            		ParcelableWorkOrder workOrder = null;
	            		// Reads from the adapter bound here, so the position matches the rows that
	            		// were shown.
	            		workOrder = (ParcelableWorkOrder) adapter.getItem(position);
	            		Intent intent = new Intent(CustomWorkOrderListActivity.this,
	                            WorkOrderActivity.class);
	            		if(workOrder != null)
	            		{
	                		intent.putExtra(
	                                "workOrder", workOrder);
	            		}
	            		
	            		// Started for a result so that returning triggers the local reload in
	            		// onActivityResult.
	            		startActivityForResult(intent, WORKORDER_LIST_DETAILS);
	            	}
	            });
	
	            registerForContextMenu(listView);
	            
	            // Applied after the adapter is set, because restoring before binding would have no
	            // rows to position.
	            if(listState != null)
	            {                
	            	listView.onRestoreInstanceState(listState);
	            	listState = null;
	            }
	        }
    	}
    }
    
    /**
     * The result comes back to updateFields, which caches the users and opens the form.
     */
    private void getUserList()
    {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_RECIPIENTS);
        asyncTask.execute(queryRequestDTO);
    }

    /**
     * Swaps the list for the search form and fills its widgets from the current search. The search
     * button's listener reads the widgets back into a new search. Adapters and listeners are
     * rebuilt every time the form opens.
     */
    protected void updateSearchLayout()
    {
        listView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        // The shared layout's nearby address is not part of this search.
        findViewById(R.id.wo_nearby_addresss).setVisibility(View.GONE);

        
        final EditText cNameText = (EditText) findViewById(R.id.wo_search_cname);
        final Spinner statusSpinner = (Spinner) findViewById(R.id.wo_search_status);
        final EditText workOrderIdText = (EditText) findViewById(R.id.wo_search_woid);
        final Spinner rowCount = (Spinner) findViewById(R.id.search_row_count);
        assignedDateText    =   (EditText)findViewById(R.id.wo_search_assignedDateTextView);
        final Spinner assignedTo = (Spinner) findViewById(R.id.wo_search_assignedTo);
        ArrayAdapter<AdapterItem> statusSpinnerAdapter = new ArrayAdapter<AdapterItem>(
                this, android.R.layout.simple_spinner_item);
        ArrayAdapter<AdapterItem> rowCountSpinnerAdapter;
        final CheckBox saveThisSearch = (CheckBox) findViewById(R.id.wo_search_save_this_search);
        statusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Status ids 0 to 3 are added in order, so each spinner position equals its status id,
        // which lets setSelection take the id directly.
        statusSpinnerAdapter
                .add(new AdapterItem(0L,
                        getResources().getString(R.string.wo_status_all)));
        statusSpinnerAdapter
                .add(new AdapterItem(1L,
                        getResources().getString(R.string.wo_status_new)));
        statusSpinnerAdapter
                .add(new AdapterItem(2L,
                        getResources().getString(R.string.wo_status_assigned)));
        statusSpinnerAdapter
                .add(new AdapterItem(3L,
                        getResources().getString(R.string.wo_status_closed)));
        statusSpinner.setAdapter(statusSpinnerAdapter);
        
        if(search != null)
        {
        	// Only ids 1 to 3 are applied; 0 or an out-of-range id leaves the spinner on its first
        	// entry, All.
        	if(search.getStatusId() > 0 && search.getStatusId() < 4)
        	{
        		statusSpinner.setSelection(search.getStatusId());
        	}
            cNameText.setText(search.getCustomerName());
            if(search.getWorkOrderId() != null)
            {
                workOrderIdText.setText(search.getWorkOrderId());
            }
            if (search.isSaveThisSearch())
            {
                saveThisSearch.setChecked(true);
            }
        }
        
        // Parses the saved date string with the same pattern as df. If the string is empty or
        // fails to parse, the calendar stays on the current time.
        Date assignedDate = null;
        if(search != null && search.getDate() != null && search.getDate().length() > 0)
        {
        	SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            try
            {
            	assignedDate = df.parse(search.getDate());
            }
            catch (ParseException e)
            {
            }
        }
        
        Calendar calendar = Calendar.getInstance();
        if(assignedDate != null)calendar.setTimeInMillis(assignedDate.getTime());
        
        
        StringBuilder ad = new StringBuilder();
        ad.append(SimpleDateUtil.formatShortDate(this, calendar.getTimeInMillis()));
        
        // Seeds the picker with the saved date, or with today if there is none.
        dYear =  calendar.get(Calendar.YEAR);
        dMonth = calendar.get(Calendar.MONTH);
        dDay = calendar.get(Calendar.DATE);
        
        // The field starts empty even when the search has a date, so the search button sends a
        // date only after the user picks one.
        assignedDateText.setText("");

        assignedDateText.setOnClickListener(new View.OnClickListener() { 

			@Override 
			public void onClick(View v) { 
	            // Cleared before the picker opens; if the dialog is dismissed, the field stays
	            // empty and no date is sent.
	            assignedDateText.setText("");
				// Managed dialogs are created by onCreateDialog on first use and then reused by
				// the platform, so the picker fields seed the dialog only when it is first built.
				showDialog(DATE_DIALOG_ID); 
			} 
		});  
  
        ArrayAdapter<AdapterItem> userSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        userSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The N/A entry has id -1 and sits at position 0, so position 0 is also the fallback
		// selection.
		userSpinnerAdapter.add(new AdapterItem(-1, getResources().getString(R.string.general_na)));
        
        // Zero means no user is preselected.
        long idSelected = 0;
        if(search != null && search.getAssignedToId() > 0)
        {
        	idSelected = search.getAssignedToId();
        }
        // index counts only the users actually added, so position matches the adapter position
        // after N/A. For example, if the recipient types are 1, 2, 1 and the third one matches,
        // position becomes 2.
        int position = 0;
        int index = 0;
        if(recipientList != null && recipientList.size() > 0)
        {
        	for(ParcelableRecipient assignedToUser : recipientList)
			{
    			// Only type 1 recipients are offered as assignees.
    			if(assignedToUser.getType() == 1)
    			{
    				index++;
    				userSpinnerAdapter.add(new AdapterItem(assignedToUser.getId(),
		     		        		   assignedToUser.getName()));
    				if(idSelected == assignedToUser.getId())
    				{
    					position = index;
    				}
    			}
			}
        }

        assignedTo.setAdapter(userSpinnerAdapter);
        assignedTo.setSelection(position);
        
        if(search !=null){
        	if(search.getAssignedToId()==10){
        		rowCount.setSelection(0);
        	}else
        		if(search.getRowCount()==20){
                	rowCount.setSelection(1);
                }else if(search.getRowCount()==50){
                	rowCount.setSelection(2);
                }else{
                	rowCount.setSelection(3);
                }
        }

        // Row count entries 10, 20, 50 and -1 (labelled all) sit at positions 0 to 3. The chain
        // below maps the search's row count to its position, and any other value selects all.
        rowCountSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        rowCountSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rowCountSpinnerAdapter.add(new AdapterItem(10, getResources().getString(R.string.ten)));
        rowCountSpinnerAdapter.add(new AdapterItem(20, getResources().getString(R.string.twenty)));
        rowCountSpinnerAdapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
        rowCountSpinnerAdapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));

        rowCount.setAdapter(rowCountSpinnerAdapter);
        if(search != null)
        {
        	if(search.getRowCount() == 10)
        	{
        		rowCount.setSelection(0);
        	}
        	else if(search.getRowCount() == 20)
        	{
        		rowCount.setSelection(1);
        	}
        	else if(search.getRowCount() == 50)
        	{
        		rowCount.setSelection(2);
        	}
            else
            {
                rowCount.setSelection(3);
            }
        }
        Button cancelButton = (Button) findViewById(R.id.search_cancel);
        Button searchButton = (Button) findViewById(R.id.search_search);
        
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v)
            {
    	        
    			// A new search built only from the form; fields the form does not set keep the
    			// object's defaults.
    			search = new ParcelableWorkOrderSearch();
    		      search.setSaveThisSearch(saveThisSearch.isChecked());
    	        search.setCustomerName(cNameText.getText().toString());
    	        String workOrderIdString = workOrderIdText.getText().toString();
    	        if(workOrderIdString != null && workOrderIdString.length() > 0)
    	        {
    	            search.setWorkOrderId(workOrderIdString);
    	        }
    	        AdapterItem item = (AdapterItem)rowCount.getSelectedItem();
    	        
    	        if(item != null)
    	        {
    	            // Sends -1 when all is selected.
    	            search.setRowCount((int)item.getId());
    	        }
    	        
    	        AdapterItem assignedToItem = (AdapterItem)assignedTo.getSelectedItem();
    	        // Choosing N/A sends -1 as the assignee id.
    	        long userId = assignedToItem.getId();

    	           search.setAssignedToId(userId);
    	        
    	        StringBuilder assignedDateStringBuilder = new StringBuilder();
    	        String assignedDateString = assignedDateText.getText().toString();

    	        // The date is built only when the text field is non-empty, that is, after a pick.
    	        // One is added because Calendar months are zero-based, so month 0 and day 5 become
    	        // "1/5/" followed by the year, with no zero padding.
    	        if(assignedDateString != null && assignedDateString.length() > 0)
    	        {
    	            assignedDateStringBuilder.append(dMonth+1);
    	            assignedDateStringBuilder.append("/");
    	            assignedDateStringBuilder.append(dDay);
    	            assignedDateStringBuilder.append("/");
    	            assignedDateStringBuilder.append(dYear);
    				search.setDate(assignedDateStringBuilder.toString());
    	        }
    	        
    	        
                AdapterItem status = (AdapterItem)statusSpinner.getSelectedItem();
        		if(status != null)
        		{
        			search.setStatusId((int)status.getId());
        		}
                // Marks the form's search as neither today's assignment nor the default.
                search.setAssignedForToday(false);
                search.setDefault(false);
                titleView.setText(workOrdersTitle+" "+
                		getResources().getString(R.string.wo_search_title));
    	        getCustomWorkOrderList(search);
            }

        });

        
        cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v)
                    {
                        // Cancel returns to the list without sending a query.
                        updateList();
                    }
                });
    }

	/**
	 * Builds the date picker from the stored year, month and day; other ids go to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
        case DATE_DIALOG_ID:
	    return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
	   default:
		   return super.onCreateDialog(id);
	}
	}
	
	/**
	 * Stores the picked date in the picker fields and as milliseconds on the current search
	 * object, then shows it in the field. The filled field is what makes the search button include
	 * a date.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener =
		    new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, 
		                          int monthOfYear, int dayOfMonth) {
			 dYear = year;
			 dMonth = monthOfYear;
			 dDay = dayOfMonth;
			 Calendar calendar = Calendar.getInstance();
			 // Calendar.set leaves the time of day unchanged, so the stored milliseconds carry the
			 // current hour and minute.
			 calendar.set(dYear, dMonth, dDay);
			 if(search != null)
			 {
				 search.setAssignedDate(calendar.getTimeInMillis());
			 }
		     assignedDateText.setText(SimpleDateUtil.formatShortDate(CustomWorkOrderListActivity.this, calendar.getTimeInMillis()));	 
		}
	};
    
    /**
     * Menu shown on long press of a list row, which updateList registers.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
    		ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, view, menuInfo);
    	MenuInflater menuInflater = getMenuInflater();
    	menuInflater.inflate(R.menu.wo_context_menu, menu);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	 // info.position indexes into the adapter currently set on the list; the method returns
    	 // true even when no item matches.
    	 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	    ParcelableWorkOrder workOrder = (ParcelableWorkOrder) listView.getAdapter().getItem(info.position);
    	      final int itemId = item.getItemId();
			switch (itemId) {
			case R.id.cmenu_wo_edit:
				editWorkOrder(workOrder);
				return true;
			case R.id.cmenu_wo_close:
				closeWorkOrder(workOrder);
				return true;
			case R.id.cmenu_wo_view:
				viewWorkOrder(workOrder);
				return true;
			case R.id.cmenu_wo_customer:
				viewWorkOrderCustomer(workOrder);
				return true;
			case R.id.cmenu_wo_directions:
				viewDirections(workOrder);
				return true;
			case R.id.cmenu_wo_notes:
				viewWorkOrderNotes(workOrder);
				return true;
			} 
    	return true;
    }
    /**
     * Delegates to the shared context menu control.
     */
    private void viewWorkOrder(ParcelableWorkOrder workOrder) {
		workOrderContextMenuControl.viewWorkOrder(this, workOrder, true);
	}
    
    /**
     * Sets status 3, which the spinner labels closed, on the list's own object before sending. A
     * success then redraws without a reload, and a failure makes updateFields reload from the
     * server. A null work order sends nothing.
     */
    public void closeWorkOrder(ParcelableWorkOrder workOrder)
    {
        if(workOrder != null)
        {
            BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_WORK_ORDER);
            workOrder.setWorkOrderStatus(3);
            query.addAttribute("workOrder", workOrder);
            BaseAsyncTask asyncTask = new BaseAsyncTask(this);
            asyncTask.execute(query);
        }
    }
    
    /**
     * A null work order still opens the editor, just without the extra.
     */
    public void editWorkOrder(ParcelableWorkOrder workOrder)
    {
        Intent intent = new Intent(CustomWorkOrderListActivity.this,
                WorkOrderEditActivity.class);
		if(workOrder != null)
		{
    		intent.putExtra(
                    "workOrder", workOrder);
		}
		
		startActivity(intent);
    }
    
    /**
     * Passes only the customer, not the whole work order.
     */
    public void viewWorkOrderCustomer(ParcelableWorkOrder workOrder)
    {
        Intent intent = new Intent(CustomWorkOrderListActivity.this,
                CustomerActivity.class);
		if(workOrder != null)
		{
    		intent.putExtra(
                    "customer", workOrder.getCustomer());
		}
		
		startActivity(intent);
    }
    
    public void viewWorkOrderNotes(ParcelableWorkOrder workOrder)
    {
        Intent intent = new Intent(CustomWorkOrderListActivity.this,
                WorkOrderNotesActivity.class);
		if(workOrder != null)
		{
    		intent.putExtra(
                    "workOrder", workOrder);
		}
		
		startActivity(intent);
    }
    
    /**
     * Uses coordinates unless both are exactly 0.0, which counts as no position; then the address
     * text is used. For example, 40.5 and -73.2 become "40.5,-73.2". With no address the
     * destination is empty, and the value is URI-encoded in each case.
     */
    public void viewDirections(ParcelableWorkOrder workOrder)
    {
    	String latlongString = null;
		if(workOrder.getAddress() != null ){
		     if(workOrder.getAddress().getLatitude() == 0.0 && workOrder.getAddress().getLongitude() == 0.0){
		    	 latlongString = workOrder.getAddress().getAddress(); 
		         }else{
		        	 latlongString = workOrder.getAddress().getLatitude() + "," +workOrder.getAddress().getLongitude(); 
		         }
		}
        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
                .parse("http://maps.google.com/maps?daddr="+ Uri.encode(latlongString != null ? latlongString : ""))));
    }
    
    /**
     * Starts from the given context instead of this screen, so other activities can call it.
     */
    public void viewProperties(Activity context, ParcelableWorkOrder workOrder)
    {
		Intent intent = new Intent(context,
				FormListActivity.class);
		if (workOrder != null) {
			intent.putExtra("workOrder",
					workOrder);
		}
		
    	context.startActivity(intent);
	}

	public void addActivity(Activity context, ParcelableWorkOrder workOrder) {
		Intent intent = new Intent(context, ActivityAddActivity.class);
		if (workOrder != null) {
			intent.putExtra("workOrder", workOrder);
		}
		// Always flags the new activity as an appointment.
		intent.putExtra("appointment", true);
		context.startActivity(intent);
	}

	/**
	 * Any return from the details screen, whatever the result code, reloads the current search
	 * flagged local; the returned data is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == WORKORDER_LIST_DETAILS)
		{
			search.setLocalSearch(true);
	        getCustomWorkOrderList(search); // Local search after returning from the details screen
		}
    }
	
    /**
     * Saves the list state to the field as well as the bundle.
     */
    @Override 
    public void onSaveInstanceState(Bundle savedInstanceState)
    {

        super.onSaveInstanceState(savedInstanceState);


        if(listView != null)
        {
	        listState = listView.onSaveInstanceState();    
	        savedInstanceState.putParcelable(LIST_STATE, listState);
        }
    }

    /**
     * The restored state waits in the field until updateList applies it, once the list data has
     * arrived.
     */
    @Override 
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState); 

        listState = savedInstanceState.getParcelable(LIST_STATE);    
    }
   
    /**
     * Back while the form is showing, when the list is gone, returns to the list instead of
     * leaving. Other keys go to the base class, and true is always returned.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	if(listView != null && listView.getVisibility() == View.GONE)
        	{
        		updateList();
        	}
        	else
        	{
        		super.onKeyUp(keyCode, event);
        	}
        }
        else 
        {
            super.onKeyUp(keyCode, event);
        }
        return true;

    }

}
