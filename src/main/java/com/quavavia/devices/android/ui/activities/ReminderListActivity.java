/*
 * Lists reminders matching a search form and lets the user open one, add one, refresh, or switch
 * to a search panel. Each search sends the current ParcelableReminderSearch as "searchForm" in a
 * QUERY_SEARCH_REMINDER_LIST request on a BaseAsyncTask. The result returns through updateFields,
 * which stores the list and rebuilds the adapter. The list view and the search panel share one
 * screen and are shown alternately. Date filters travel as epoch milliseconds in string form, and
 * the picked days are kept in the dYear/dMonth/dDay and tYear/tMonth/tDay fields, which seed the
 * date dialogs and are read again when Search is pressed.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminderSearch;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.List;

public class ReminderListActivity extends BaseActivity {
    /**
     * Last result of the reminder search; null until the first result arrives, and updateList does
     * nothing while it is null.
     */
    private List<ParcelableReminder> reminderList = null;
    private ListView listView = null;
    /**
     * Search criteria sent with every query; it starts empty, so the first search carries no
     * filters, and it is replaced by a fresh object on each Search press.
     */
    private ParcelableReminderSearch reminderSearch = new ParcelableReminderSearch();
    private EditText fromDateText = null;
    private EditText toDateText = null;
    private LinearLayout searchLayout = null;
    
    /**
     * Request code for AddReminderActivity, matched in onActivityResult.
     */
    private static final int ADD_REQUEST_CODE = 1956;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from AddReminderActivity (which sets no result): the list is searched again, so it holds the new reminder
        if (requestCode == ADD_REQUEST_CODE) {
            searchReminderList();
        }
    }
    
    @Override
    public void createUI() {
        layoutId = R.layout.reminders;
        title = this.getResources().getString(R.string.reminders_title);
        setContentView(layoutId);

        // Resetting the criteria here means a recreated screen searches unfiltered again.
        reminderSearch = new ParcelableReminderSearch();
        listView = (ListView) this.findViewById(R.id.reminders_list);
        searchLayout = (LinearLayout) this.findViewById(R.id.reminders_search_layout);
        this.searchReminderList();
    }
    
    /**
     * Runs asynchronously; the result is delivered back to updateFields rather than returned.
     */
    public void searchReminderList() {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO baseRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_REMINDER_LIST);
        baseRequest.addAttribute("searchForm",reminderSearch);
        baseAsyncTask.execute(baseRequest);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // Results of other query types are not stored, but the action menu is rebuilt for every
        // result.
        QueryTypeEnum qt = queryResult.getQueryType();
        if (qt == QueryTypeEnum.QUERY_SEARCH_REMINDER_LIST) {
            this.queryResult = queryResult;
            // The cast relies on search-list results being ListQueryResultsDTO.
            reminderList = ((ListQueryResultsDTO) queryResult).getList();    
            this.updateList();
        }
        createActionMenu();
    }
    
    /**
     * Swaps the search panel out for the list and binds a new adapter; the Cancel button of the
     * search panel also lands here. If no result has arrived yet, nothing changes and the search
     * panel stays visible.
     */
    public void updateList() {
    	if (reminderList != null && listView != null) {
    		listView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
    		final ReminderListAdapter adapter = new ReminderListAdapter(reminderList, this);
    		listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);

            // The listener is bound to this adapter instance; tapping an item opens
            // ReminderActivity with the reminder under the extra "reminder", the key
            // ReminderActivity reads.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    ParcelableReminder alarm = adapter.getItem(position);
                    Intent intent = new Intent(getApplicationContext(), ReminderActivity.class);
                    intent.putExtra("reminder", alarm);
                    startActivity(intent);
                }
            });
            registerForContextMenu(listView);
    	}
    }
  
    @Override
    public void createActionMenu() {
        // Builds the refresh, search and add entries in that order, before the base class builds
        // the menu from them.
        actionMenuItems = new ActionMenuItem[3];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		searchReminderList();
        	}
        });
        
        actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		updateSearchLayout();
        	}
        });
        
        actionMenuItems[2] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent createIntent = new Intent(getApplicationContext(), AddReminderActivity.class);
        		// Started for a result so that onActivityResult can re-run the search on return.
        		startActivityForResult(createIntent,ADD_REQUEST_CODE);
        	}
        });
        super.createActionMenu();
    }

    /**
     * Shows the search panel, pre-fills the text fields from the last criteria, and wires the date
     * fields and buttons; it runs each time the search action is tapped, so the listeners are set
     * again on every call.
     */
    protected void updateSearchLayout() {
    	listView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
          
        final EditText descText = (EditText) this.findViewById(R.id.reminders_search_desc);
        final EditText customerText = (EditText) this.findViewById(R.id.reminders_search_customer);
        Spinner spinner = (Spinner) this.findViewById(R.id.search_row_count);
        fromDateText = (EditText) this.findViewById(R.id.reminders_search_fromDate);
        toDateText = (EditText) this.findViewById(R.id.reminders_search_toDate);
        
        if (reminderSearch != null) {
           customerText.setText(reminderSearch.getCustomerName());
           descText.setText(reminderSearch.getDescription()); 
        }

        // A stored from date is parsed as milliseconds with 0 as the fallback; any value that
        // yields 0 or less keeps today, so the field is never blank on entry. Example: "0" gives
        // 0, fails the check, and the field shows today's date.
        Calendar aCal = Calendar.getInstance();
        if (reminderSearch != null && reminderSearch.getFromDate() != null && reminderSearch.getFromDate().length() > 0) {
        	long aLong = StringUtil.getLongValue(reminderSearch.getFromDate(), 0);
        	if (aLong > 0) { aCal.setTimeInMillis(aLong); }
        }
        String dateFormatted = SimpleDateUtil.formatShortDate(this, aCal.getTimeInMillis());
        // Calendar months are zero-based, so these fields hold 0 for January, which is also what
        // DatePickerDialog takes and returns.
        dYear = aCal.get(Calendar.YEAR);
        dMonth = aCal.get(Calendar.MONTH);
        dDay = aCal.get(Calendar.DAY_OF_MONTH);
     
        fromDateText.setText(dateFormatted+"");
        fromDateText.setOnClickListener(new View.OnClickListener() {
        	@Override
           public void onClick(View v) {
        		// Android's showDialog builds the dialog through onCreateDialog only the first
        		// time for each id and shows that same instance later, so the picker reopens on
        		// the date it was created with or last set to.
        		showDialog(FROM_DATE_DIALOG_ID);
           }
        });
        
        aCal = Calendar.getInstance();
        if (reminderSearch != null && reminderSearch.getToDate() != null && reminderSearch.getToDate().length() > 0) {
        	long aLong = StringUtil.getLongValue(reminderSearch.getToDate(), 0);
        	if (aLong > 0) { aCal.setTimeInMillis(aLong); }
        }
        String dateFormattedTo = SimpleDateUtil.formatShortDate(this, aCal.getTimeInMillis());
        tYear = aCal.get(Calendar.YEAR);
        tMonth = aCal.get(Calendar.MONTH);
        tDay = aCal.get(Calendar.DAY_OF_MONTH);
     
        toDateText.setText(dateFormattedTo+"");
        toDateText.setOnClickListener(new View.OnClickListener() {
        	@Override
           public void onClick(View v) {
        		// Clearing the field first means that if the dialog is dismissed without a pick,
        		// Search sends no to date; the from field is not cleared this way.
        		toDateText.setText("");
        		showDialog(TO_DATE_DIALOG_ID);
           }
        });
      
        Button cancelBtn = (Button) this.findViewById(R.id.search_cancel);
        Button searchBtn = (Button) this.findViewById(R.id.search_search);
        
        searchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        	    // A fresh object discards values the date listeners wrote; dates are rebuilt from
        	    // the day fields, and only for date fields that hold text.
        	    reminderSearch = new ParcelableReminderSearch();	
        	    reminderSearch.setCustomerName(customerText.getText().toString());
                reminderSearch.setDescription(descText.getText().toString());
                String dateFieldText = fromDateText.getText().toString();
                if (dateFieldText != null && dateFieldText.length() > 0) {
                	Calendar aCal = Calendar.getInstance();
                	// set changes only year, month and day, so the time of day stays that of the
                	// moment Search is pressed. Example: picking day 5 and pressing Search at
                	// 14:30 sends day 5 at 14:30, in milliseconds.
                	aCal.set(dYear, dMonth, dDay);
                	reminderSearch.setFromDate(aCal.getTimeInMillis()+"");
                }
                dateFieldText = toDateText.getText().toString();
                if (dateFieldText != null && dateFieldText.length() > 0) {
                	Calendar aCal = Calendar.getInstance();
                	aCal.set(tYear, tMonth, tDay);
                	reminderSearch.setToDate(aCal.getTimeInMillis()+"");
                }

        	    searchReminderList();
            }    	   
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Cancel does not search again; it re-shows the last result list through
            	// updateList.
            	updateList();
            }        	
        });        
     }

     /**
      * Day picked for the from date in Calendar's terms (month zero-based), set by
      * updateSearchLayout and dateSetListener.
      */
     int dYear;
     int dMonth;
     int dDay;
     /**
      * The same for the to date, set by updateSearchLayout and toDateSetListener.
      */
     int tYear;
     int tMonth;
     int tDay;
     
     /**
      * Ids passed to showDialog and matched in onCreateDialog.
      */
     static final int FROM_DATE_DIALOG_ID = 3;
     static final int TO_DATE_DIALOG_ID = 4;
          
     /**
      * Records the picked from day, writes it to the current criteria as a millisecond string, and
      * shows it formatted in the from field.
      */
     private DatePickerDialog.OnDateSetListener dateSetListener =  new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
           dYear = year;
           dMonth = monthOfYear;
           dDay = dayOfMonth;
           
     	   Calendar aCal = Calendar.getInstance();
     	   aCal.set(dYear, dMonth, dDay);
     	   if (reminderSearch != null) {
     		  reminderSearch.setFromDate(aCal.getTimeInMillis()+"");
     	   }
     	   fromDateText.setText(SimpleDateUtil.formatShortDate(ReminderListActivity.this, aCal.getTimeInMillis()));
     	   
        }
     };
      
     /**
      * Counterpart for the to date; refilling its text makes the field non-empty again, so Search
      * includes the to date.
      */
     private DatePickerDialog.OnDateSetListener toDateSetListener =  new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
           tYear = year;
           tMonth = monthOfYear;
           tDay = dayOfMonth;
           
     	   Calendar aCal = Calendar.getInstance();
     	   aCal.set(tYear, tMonth, tDay);
     	   if (reminderSearch != null) {
     		  reminderSearch.setToDate(aCal.getTimeInMillis()+"");
     	   }
     	   toDateText.setText(SimpleDateUtil.formatShortDate(ReminderListActivity.this, aCal.getTimeInMillis()));
        }
     };
      
     
     @Override
     protected Dialog onCreateDialog(int id) {
       // Any other id falls through to the base implementation.
       switch (id) {
       case FROM_DATE_DIALOG_ID:
          return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
       case TO_DATE_DIALOG_ID:
           return new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);    	   
       }
       return super.onCreateDialog(id);
     }
    
}
