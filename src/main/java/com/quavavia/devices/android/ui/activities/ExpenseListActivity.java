/*
 * Shows the signed-in user's expenses as a list with a running total, and lets the user swap the
 * list for a search panel to pick a preset period or a custom date range. Every search goes
 * through searchJobCosting, which stamps the user's id onto the shared search form and runs an
 * asynchronous query. When a result of the job costing list query type is passed to updateFields,
 * it is stored, and the private updateFields redraws the list and total. The search form, the
 * loaded list and the from/to date parts are state shared by the search panel, the date picker
 * dialogs and the date header above the total. Users with add access get a menu item and a bottom
 * button that open the add screen.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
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
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpenseSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.List;

public class ExpenseListActivity extends BaseActivity {

	/**
	 * Ids handed to showDialog; onCreateDialog maps each one to a date picker for the from or the
	 * to date.
	 */
	final static int DATE_DIALOG_ID = 13;
	final static int TODATE_DIALOG_ID = 14;
	/**
	 * Request code passed with startActivityForResult whenever the add screen is opened from the
	 * menu or the bottom button.
	 */
	static final int ADD_EXPENSE_REQUEST = 56;
	private EditText fromDateText;
	/**
	 * Picked from-date parts, with the month zero-based as Calendar and DatePicker give it; the
	 * picker listeners write them and the search submit reads them.
	 */
	int fYear, fMonth, fDay;
	private EditText toDateText;
	/**
	 * Same for the to-date; the search submit and the custom-range header both read these values.
	 */
	int tYear, tMonth, tDay;

	/**
	 * Last loaded expenses; updateFields() sums their amounts for the total and hands them to the
	 * list adapter.
	 */
	private List<ParcelableExpense> jobCostingList;
	/**
	 * Form sent with every list query; refresh and search submit replace it, and setDateText reads
	 * its time type for the header.
	 */
	protected ParcelableExpenseSearchForm search = null;
	private List<ParcelableRecipient> recipientList; // this is the list of potential expense recipients

	private TextView totalView;
	private TextView totalDateView;
	private ListView listView;
	/**
	 * These two layouts are toggled so that exactly one of the list or the search panel is
	 * visible.
	 */
	private LinearLayout searchLayout = null;
	private LinearLayout listLayout = null;

	// used as part of string formatting
	private String pluralName;
	private String singularName;


	/* (non-Javadoc)
	 * @see com.quavavia.devices.android.ui.activities.BaseActivity#createUI()
	 */
	/***********************************************************************
	 * This gives us our layout setup and starts the default search.
	 */
	@Override
	public void createUI() {
		// A non-empty plural entity name replaces this default title below.
		title = getResources().getString(R.string.job_costing_list_title);
		layoutId = R.layout.job_costing_list;
		setContentView(layoutId);

		getIntent().getExtras();

		//***** put the title in the correct singular/plural word on the list header
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
		// Both names come from the application per entity type; the plural one is also used in the
		// 'today' texts.
		singularName = application.getEntitySingular(MobiWorkEntityType.EXPENSE.getId());
		pluralName = application.getEntityPlural(MobiWorkEntityType.EXPENSE.getId());
		if(pluralName != null && !pluralName.isEmpty())
			title = pluralName;


		// get handles to the search and list layouts
		searchLayout = (LinearLayout) findViewById(R.id.job_costing_search_layout);
		listLayout = (LinearLayout) findViewById(R.id.job_costing_list_layout);
		totalDateView = (TextView) findViewById(R.id.job_costing_list_total_date);
		totalView = (TextView) findViewById(R.id.job_costing_list_total);

		// search for this user's expenses for today by default
		search = new ParcelableExpenseSearchForm();
		// Default search is the user's own expenses with time type 1, which setDateText shows as
		// 'today'.
		search.setExpenseUserId(application.getUserId_2());
		search.setTimeType(1);
		// The query runs asynchronously, so the list is not filled at this point.
		searchJobCosting();

		// Passes the inherited queryResult; the list is only redrawn when its query type is the
		// job costing list, but the action menu and add button are built either way.
		updateFields(queryResult);

		useNaturalOrientation = true;
	}

	/* (non-Javadoc)
	 * @see com.quavavia.devices.android.ui.activities.BaseActivity#updateFields(com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO)
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// Looked up on every call so that the private updateFields has a list to fill.
		listView = (ListView) findViewById(R.id.job_costing_list);

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();

		// Results of other query types are ignored for the list and only rebuild the menus below.
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_JOB_COSTING_LIST) {
			// All the different queries should share the same queryResult variable
			this.queryResult = queryResult;
			jobCostingList = ((ListQueryResultsDTO)queryResult).getList();
			updateFields();
		}

		//***** set up the action menu items
		actionMenuItems = new ActionMenuItem[7];
		// refresh (expenses today) resets the search to today
		int itemNum = 0;

		// use the plural entity name in the 'today' text when one is set
		String jobsToday = getResources().getString(R.string.expenses_today);
		// With a plural name set, the formatted resource text is used instead of the plain one.
		if(pluralName != null && pluralName.length() > 0)
			jobsToday = String.format(getResources().getString(R.string.expenses_today_plural), pluralName);
		// The first item is refresh; itemNum counts the slots filled, which is at most three out
		// of the seven allocated.
		actionMenuItems [itemNum++] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_job_costings_today, jobsToday,
				new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This builds a new today form (time type 1); searchJobCosting sets the user.
				search = new ParcelableExpenseSearchForm();
				// A new form drops any custom dates or period picked earlier; searchJobCosting
				// adds the user id before sending.
				search.setTimeType(1);
				searchJobCosting();
			}
		});

		// search
		actionMenuItems [itemNum++] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search,
				new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateSearchLayout();
			}
		});

		// add
		if (application.hasAccessTo(ActionTypeBO.ADD_JOB_COSTING)) {
			// Label of the add item, switched to the plural-name format when one is set.
			String jobAdd = getResources().getString(R.string.icon_text_add_job_costing);
			if(pluralName != null && pluralName.length() > 0)
				   jobAdd = String.format(getResources().getString(R.string.icon_text_add_job_costing_plural), pluralName);
			actionMenuItems [itemNum++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_job_costing, jobAdd,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent j = new Intent(ExpenseListActivity.this, AddExpenseActivity.class);
						startActivityForResult(j, ADD_EXPENSE_REQUEST);
					}
				});
		}
		// Built after all items are in place, so that the conditional add item is included.
		createActionMenu();


		//***** set up the add button at the bottom
		LinearLayout addedLayout =	(LinearLayout) findViewById(R.id.add_button_layout);
		Button addNew = (Button) findViewById(R.id.add_new_button);

		// The same access check as for the menu item decides whether the bottom add button is
		// shown at all.
		if (application.hasAccessTo(ActionTypeBO.ADD_JOB_COSTING)){
			addedLayout.setVisibility(View.VISIBLE);
			addNew.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					Intent j = new Intent(ExpenseListActivity.this, AddExpenseActivity.class);
					startActivityForResult(j, ADD_EXPENSE_REQUEST);
				}
			});
		}
		else
			addedLayout.setVisibility(View.GONE);

	}

	/***********************************************************************
	 * Shows the list layout, fills the list with the loaded expenses and
	 * sets the total amount.
	 */
	private void updateFields() {
		// update the UI
		listLayout.setVisibility(View.VISIBLE);
		// Also used by the search panel's cancel, which returns to the list without running a new
		// query.
		searchLayout.setVisibility(View.GONE);

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
		// Symbol and precision are passed to the adapter for each row and used again for the
		// total.
		String symbol = application.getCurrencySymbol();
		int fraction = application.getCurrencyDecimalPrecision();

		// Stays 0 when there is no list or no list view, so the total then shows a zero amount.
		double total = 0;
		if (jobCostingList != null && listView != null) {
			final ListAdapter adapter = new ExpenseListAdapter(
					jobCostingList, this, symbol, fraction);
			listView.setAdapter(adapter);

			// Sums the raw amounts, e.g. 12.5 and 7.5 give 20.0, which is then formatted with the
			// currency symbol and precision.
			if(jobCostingList != null){
				for(ParcelableExpense j : jobCostingList){
					total += j.getAmount();
				}
			}

			listView.setTextFilterEnabled(true);

			// A tap opens the detail screen with the tapped expense under the "expense" extra.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads from the adapter, so the position maps to the same list that the rows
					// show.
					ParcelableExpense j = (ParcelableExpense) adapter.getItem(position);

					Intent intent = new Intent(ExpenseListActivity.this , ExpenseActivity.class);
					intent.putExtra("expense", j);
					startActivity(intent);
				}
			});
			registerForContextMenu(listView);
		}

		// Uses the same precision as the adapter rows, so the total matches how the rows are
		// formatted.
		totalView.setText(StringUtil.getFormattedCurrencyString(symbol, total, application.getCurrencyDecimalPrecision()));

	}

	/**
	 * Sends the shared form as a job costing list query; the result reaches updateFields later.
	 */
	private void searchJobCosting() {
		BaseAsyncTask query = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestJobs = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_JOB_COSTING_LIST);
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
		// A null form falls back to the 'today' search (time type 1).
		if (search == null) {
			search = new ParcelableExpenseSearchForm();
			search.setTimeType(1);
		}
		// Every search of this list is the user's own: the refresh and the search panel send new forms.
		search.setExpenseUserId(application.getUserId_2());
		requestJobs.addAttribute("expenseSearchForm", search);
		query.execute(requestJobs);
		// Runs straight after the query starts, so the header shows the requested period before
		// the results arrive.
		setDateText();
	}

	/***********************************************************************
	 * This method will take the date search params saved in search object and
	 * set the total dates to the right text.
	 */
	private void setDateText() {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();

		if(search != null){
			// A time type outside 0 to 6 leaves the header text as it was.
			switch(search.getTimeType()){
			case 0:
				// Custom range built from the stored date parts, with months shifted to 1-based:
				// fDay 5, fMonth 0 becomes "5", then getMonthString(1), then "-".
				totalDateView.setText(""+fDay+getMonthString(fMonth+1)+"-"+tDay+getMonthString(tMonth + 1));
				break;
			case 1:
				// Same today text and plural rule as the refresh menu item uses.
				String today = getResources().getString(R.string.expenses_today);
				String plural = application.getEntityPlural(MobiWorkEntityType.EXPENSE.getId());
				if(plural != null && !plural.isEmpty())
					today = String.format(getResources().getString(R.string.expenses_today_plural), plural);
				totalDateView.setText(today);
				break;
			case 2:
				totalDateView.setText(getResources().getString(R.string.sales_list_2));
				break;
			case 3:
				totalDateView.setText(getResources().getString(R.string.sales_list_3));
				break;
			case 4:
				totalDateView.setText(getResources().getString(R.string.sales_list_4));
				break;
			case 5:
				totalDateView.setText(getResources().getString(R.string.sales_list_5));
				break;
			case 6:
				totalDateView.setText(getResources().getString(R.string.sales_list_6));
				break;
			}
		}
	}

	/***********************************************************************
	 * This requests all Recipients or "Users" from the server.
	 */
	private void getUserList() {
		// Runs a recipients query with no attributes; its result arrives through the asynchronous
		// task.
		BaseAsyncTask query = new BaseAsyncTask(this);
		BaseQueryRequestDTO requestUser =
				new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		query.execute(requestUser);
	}

	/***********************************************************************
	 * This is how we update the screen to show the search panel instead of
	 * the views that display the list items.
	 */
	protected void updateSearchLayout() {
		// get handles to the UI element
		listLayout.setVisibility(View.GONE);
		// The list is hidden, not cleared, so cancel can show it again unchanged.
		searchLayout.setVisibility(View.VISIBLE);
		Spinner timeTypes = (Spinner) findViewById(R.id.so_search_timeType);
		Spinner amount = (Spinner) findViewById(R.id.search_row_count);
		final TableRow fromDateRow = (TableRow) findViewById(R.id.so_search_fromDateRow);
		final TableRow toDateRow = (TableRow) findViewById(R.id.so_search_toDateRow);
		final View fromDateView = findViewById(R.id.so_search_fromDateTextView);
		final View toDateView = findViewById(R.id.so_search_toDateTextView);
		fromDateText = (EditText) fromDateView;
		// Kept in fields so that the date picker listeners can write the picked dates into them.
		toDateText = (EditText) toDateView;

		// Create an ArrayAdapter using the string array
		ArrayAdapter<AdapterItem> timeTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		// Item ids are the time types sent in the form; they are added in order, so a spinner
		// position equals its id.
		timeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// set timetypes
		timeTypeAdapter.add(new AdapterItem(0l, getResources().getString(R.string.timeType_custom)));
		// Ids 1 to 6 are the preset periods that setDateText labels in the header.
		timeTypeAdapter.add(new AdapterItem(1l, getResources().getString(R.string.timeType_1)));
		timeTypeAdapter.add(new AdapterItem(2l, getResources().getString(R.string.timeType_2)));
		timeTypeAdapter.add(new AdapterItem(3l, getResources().getString(R.string.timeType_3)));
		timeTypeAdapter.add(new AdapterItem(4l, getResources().getString(R.string.timeType_4)));
		timeTypeAdapter.add(new AdapterItem(5l, getResources().getString(R.string.timeType_5)));
		timeTypeAdapter.add(new AdapterItem(6l, getResources().getString(R.string.timeType_6)));
		timeTypes.setAdapter(timeTypeAdapter);
		timeTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// only the custom time type uses the date rows
				if(position == 0){
					// Position 0 is the custom type, the only one whose dates the submit reads, so
					// only it shows the date rows.
					fromDateRow.setVisibility(View.VISIBLE);
					toDateRow.setVisibility(View.VISIBLE);
				}else{
					fromDateRow.setVisibility(View.GONE);
					toDateRow.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// current from date
		Calendar c = Calendar.getInstance();
		String mPrintDate = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());
		// Both the from and the to date start as today each time the panel opens.
		fYear = c.get(Calendar.YEAR);
		fMonth = c.get(Calendar.MONTH);
		fDay = c.get(Calendar.DAY_OF_MONTH);
		fromDateText.setText("" + mPrintDate);

		// Clearing the text first means that if the picker is dismissed without a date, the empty
		// field makes submit leave the from date out.
		fromDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fromDateText.setText("");
				showDialog(DATE_DIALOG_ID);
			}
		});

		// current to date
		mPrintDate = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());
		// Reuses the same Calendar, so the to date starts equal to the from date.
		tYear = c.get(Calendar.YEAR);
		tMonth = c.get(Calendar.MONTH);
		tDay = c.get(Calendar.DAY_OF_MONTH);
		toDateText.setText("" + mPrintDate);

		toDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDateText.setText("");
				showDialog(TODATE_DIALOG_ID);
			}
		});
		// Create an ArrayAdapter using the string array
		ArrayAdapter<AdapterItem> amountAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		// Choices are 50 rows or all, with -1 as the id for all.
		amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		amountAdapter.add(new AdapterItem(50l, getResources().getString(R.string.fifty)));
		amountAdapter.add(new AdapterItem(-1l, getResources().getString(R.string.all)));
		amount.setAdapter(amountAdapter);

		Button cancelSearch = (Button) findViewById(R.id.search_cancel);
		Button submitSearch = (Button) findViewById(R.id.search_search);

		submitSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh form each time, so dates from an earlier custom search do not carry into
				// a preset one.
				search = new ParcelableExpenseSearchForm();

				// Stays 0 (custom) when no item is selected; in that case the form's own time type
				// is left unset.
				int timeType = 0;
				AdapterItem ai = (AdapterItem) timeTypes.getSelectedItem();
				if (ai != null) {
					// The id is a long and is cast to the int time type.
					timeType = (int) ai.getId();
					search.setTimeType(timeType);
				}
				// dates are only entered for the custom time type
				if (timeType == 0)
              	{
					// Each date is sent as month/day/year, e.g. fMonth 0, fDay 5, fYear Y gives
					// "1/5/Y".
					StringBuilder date = new StringBuilder();
					String d = fromDateText.getText().toString();
					// An empty field, left that way by a dismissed picker, omits that bound from
					// the form.
					if (d != null && d.length() > 0) {
						date.append(fMonth + 1).append("/")
								.append(fDay).append("/")
								.append(fYear);
						search.setFromDateStr(date.toString());
					}
					date = new StringBuilder();
					d = toDateText.getText().toString();
					if (d != null && d.length() > 0) {
						date.append(tMonth + 1).append("/")
								.append(tDay).append("/")
								.append(tYear);
						search.setToDateStr(date.toString());
					}
               	}
				// Runs the query and updates the header; the list becomes visible again once
				// updateFields receives the results.
				searchJobCosting();
			}
		});

		cancelSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the list that was loaded before, without querying again.
				updateFields();
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back closes an open slide menu instead of passing the key on.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (slidemenu != null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else {
			    super.onKeyUp(keyCode, event);
			}
		}else{
			super.onKeyUp(keyCode, event);
		}
		// Returns true whatever the key, so the event always counts as handled here.
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Seeded from the stored from-date parts; the Activity's managed dialogs call this
			// only the first time an id is shown.
			return new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay);
		case TODATE_DIALOG_ID:
			return new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
		}
		// Any other id is left to the base class.
		return super.onCreateDialog(id);
	}

	private DatePickerDialog.OnDateSetListener dateSetListener =
			new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			// Stores the pick in the zero-based month form used by Calendar, which the submit and
			// the header rely on.
			fYear = year;
			fMonth = monthOfYear;
			fDay = dayOfMonth;
			Calendar c = Calendar.getInstance();
			// Calendar turns the parts into millis so that the field shows the same short format
			// used when the panel opens.
			c.set(fYear, fMonth, fDay);
			fromDateText.setText(SimpleDateUtil.formatShortDate(ExpenseListActivity.this, c.getTimeInMillis()));
		}
	};
	private DatePickerDialog.OnDateSetListener toDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {

			// Same as the from-date listener, writing the to-date fields and text.
			tYear = year;
			tMonth = monthOfYear;
			tDay = dayOfMonth;

			Calendar c = Calendar.getInstance();
			c.set(tYear, tMonth, tDay);
			toDateText.setText(SimpleDateUtil.formatShortDate(ExpenseListActivity.this, c.getTimeInMillis()));
		}
	};
}
