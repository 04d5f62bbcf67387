/*
 * Shows a list of ParcelableNonAvailability entries and lets the user add, refresh or delete them.
 * createUI sets the layout and title and calls getNonAvailability, which starts a BaseAsyncTask
 * with a list query. updateFields(BaseQueryResultsDTO) binds the views and footer, stores a
 * returned list and shows it through updateList, and after a delete query asks for the list again.
 * Deletes come from the long-press context menu or from the dialog opened by a tap, and both go
 * through deleteTimeOff. The dialog acts on currentNonAvailability, which the tap sets first.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.List;

public class NonAvailabilityListActivity extends BaseActivity {

	/**
	 * Request code for AddNonAvailabilityActivity. onActivityResult matches it to decide whether
	 * to reload.
	 */
	private static final int ADD_NEW_INTENT = 1956;

	/**
	 * Replaced whenever a list query result arrives, and null until the first one does.
	 */
	private List<ParcelableNonAvailability> nonAvailabilityList;
	private ListView listView;
	private Button addButton;
	private TextView noActivityList;
	private boolean showList = false;
	/**
	 * The entry tapped last. The delete dialog acts on it, so it must be set before showMenuDialog
	 * runs.
	 */
	private ParcelableNonAvailability currentNonAvailability;

	/**
	 * The dialog id that onCreateDialog builds the date search dialog for.
	 */
	private static final int SEARCH_ACTIVITY_DIALOG_ID = 22;


	@Override
	public void createUI() {
		layoutId = R.layout.non_availability_list;
		setContentView(layoutId);

		getIntent().getExtras();
		title = getResources().getString(R.string.non_availability_list_title);

		useNaturalOrientation = true;

		// Only the query is started here. The adapter is set once its result has been handled.
		getNonAvailability();

	}

	@Override
	public void updateFields(BaseQueryResultsDTO results){

		// Views and the footer are looked up and rebuilt on each result, so listView, addButton
		// and noActivityList are null until the first result arrives.
		updateFields();

		// A QUERY_NONE result only rebinds the views. Query types other than the two below are
		// ignored.
		if(results.getQueryType() != QueryTypeEnum.QUERY_NONE){


			if(results.getQueryType() == QueryTypeEnum.QUERY_GET_NON_AVAILABILITY_LIST){
				// The cast assumes that a list query returns a ListQueryResultsDTO.
				nonAvailabilityList = ((ListQueryResultsDTO)results).getList();
				updateList();
			}
			else if(results.getQueryType() == QueryTypeEnum.QUERY_DELETE_NON_AVAILABILITY){
				//Refresh the list
				getNonAvailability();
			}			
		}
	}

	private void updateList(){
		// The list view is made visible first and hidden again if the list is null or empty, and
		// in that case the no-entries text shows instead. A new adapter is built on every call, so
		// positions always match the current list.
		listView.setVisibility(View.VISIBLE);
		if(nonAvailabilityList != null && nonAvailabilityList.size() > 0){
			noActivityList.setVisibility(View.GONE);

			NonAvailabilityListAdapter adapter = new NonAvailabilityListAdapter(nonAvailabilityList, this);
			listView.setAdapter(adapter);

			// A tap stores the entry at that position and opens the delete dialog. A long press
			// opens the context menu registered below.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					currentNonAvailability = (ParcelableNonAvailability) listView.getAdapter().getItem(position);
					showMenuDialog();
				}

			});

			registerForContextMenu(listView);

		}else{
			listView.setVisibility(View.GONE);
			noActivityList.setVisibility(View.VISIBLE);
		}
	}

	private void updateFields() {

		listView = (ListView)findViewById(R.id.schedule_list);
		addButton = (Button)findViewById(R.id.button_add);
		noActivityList = (TextView)findViewById(R.id.no_schedule_list);

		// The array has room for ten items, and slots 0 to 4 are filled here before
		// createActionMenuWithFooterItems is called at the end of this method.
		footerItems = new FooterItem[10];
		
		// Refresh runs the same list query that createUI runs.
		footerItems[0] = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {
			public void onClick(View v) {
				getNonAvailability();
			}
		});

		footerItems[1] = new FooterItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.add_non_availability,
				new View.OnClickListener() {
			public void onClick(View v) {
				// A RESULT_OK under ADD_NEW_INTENT reloads the list, as for the add button below.
				Intent intent = new Intent(NonAvailabilityListActivity.this, AddNonAvailabilityActivity.class);
				intent.putExtra("date", System.currentTimeMillis() );
				startActivityForResult(intent, ADD_NEW_INTENT);
			}
		});


		// The list, daily and weekly items open other screens with the current time as "date" and
		// expect no result back.
		footerItems[2] = new FooterItem(getDrawableId("list", R.drawable.list), PrivateLabelConstantsBO.LIST.getName(), R.string.icon_text_schedule_list,
				new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NonAvailabilityListActivity.this, ScheduleListActivity.class);
				intent.putExtra("date", System.currentTimeMillis() );
				startActivity(intent);
			}
		});


		footerItems[3] = new FooterItem(getDrawableId("calendar", R.drawable.calendar), PrivateLabelConstantsBO.CALENDAR.getName() , R.string.icon_text_daily,
				new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NonAvailabilityListActivity.this, CalendarDayActivity.class);
				intent.putExtra("date", System.currentTimeMillis() );
				startActivity(intent);
			}
		});

		footerItems[4] = new FooterItem(getDrawableId("calendar", R.drawable.calendar), PrivateLabelConstantsBO.CALENDAR.getName(), R.string.icon_text_calendar_weekly,
				new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NonAvailabilityListActivity.this, CalendarWeekActivity.class);
				intent.putExtra("date", System.currentTimeMillis() );
				startActivity(intent);
			}
		});
		

	
		
		// Unlike the footer add item, this passes no "date" extra. Both use ADD_NEW_INTENT, so
		// either one reloads the list on RESULT_OK.
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NonAvailabilityListActivity.this, AddNonAvailabilityActivity.class);
				startActivityForResult(intent, ADD_NEW_INTENT);			

			}
		});

		createActionMenuWithFooterItems();
	}

	/**
	 * Starts a new list query on each call. Refresh, the search dialog, a successful add and every
	 * delete result all come here. No date from this screen is passed: both bounds are 0 and
	 * defaultDateRange is true.
	 */
	public void getNonAvailability(){

		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_NON_AVAILABILITY_LIST);
		query.addAttribute("fromDate",0L);
		query.addAttribute("toDate",0L);
		query.addAttribute("defaultDateRange",true);
		new BaseAsyncTask(this).execute(query);
	}

	/**
	 * With allRepeating false only the given entry's id is deleted. With true, deleteRepeating is
	 * set as well, which is what the "delete all repeating" choices ask for. The result comes back
	 * as QUERY_DELETE_NON_AVAILABILITY and triggers a reload.
	 */
	public void deleteTimeOff(ParcelableNonAvailability nonAvailability, boolean allRepeating){
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_NON_AVAILABILITY);
		query.addAttribute("timeOffId",nonAvailability.getId());
		query.addAttribute("deleteRepeating",allRepeating);
		new BaseAsyncTask(this).execute(query);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		// Builds a date search dialog with its size set to wrap its content. Any other id goes to
		// the base class.
		case SEARCH_ACTIVITY_DIALOG_ID: {
			dialog = new Dialog(this,R.style.searchDlgTheme);

			dialog.setContentView(R.layout.activity_search_dialog);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;

			final DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.activity_search_date);

			final Button cancelButton = (Button)dialog.findViewById(R.id.activity_search_cancel);

			final Button searchButton = (Button)dialog.findViewById(R.id.activity_search_search);


			final Dialog searchDialog = dialog;
			// Search reloads the list through getNonAvailability and then dismisses the dialog.
			searchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar searchDate = Calendar.getInstance();
					searchDate.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					searchDate.set(Calendar.HOUR_OF_DAY, 0);
					searchDate.set(Calendar.MINUTE, 0);

					getNonAvailability();
					searchDialog.dismiss();

				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchDialog.dismiss();

				}
			});

			break;
		}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
		final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

		
		// Only ADD_NEW_INTENT is handled, so a cancelled add or any other request code leaves the
		// list as it is.
		switch (requestCode)
		{			
		case ADD_NEW_INTENT:
		{
			
			if (resultCode == RESULT_OK)
			{
				getNonAvailability();
			}
		}
		break;

		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		// The inflated menu supplies the timeoff_delete and timeoff_delete_all items that
		// onContextItemSelected handles.
		inflater.inflate(R.menu.timeoff_cmenu, menu);

	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		switch (item.getItemId()) {
		case R.id.timeoff_delete:
			// Use the item the menu was opened for
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// The delete is skipped when listView has not yet been bound by a query result.
			if(listView != null){
				deleteTimeOff((ParcelableNonAvailability) listView.getAdapter().getItem(info.position), false);
			}
			return true;
		case R.id.timeoff_delete_all:
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			if(listView != null){
				deleteTimeOff((ParcelableNonAvailability) listView.getAdapter().getItem(info.position), true);
			}
			return true;
		}
		// Every item, matched or not, is reported as handled.
		return true;
	}
	
	/**
	 * Opens a titleless list dialog with "delete" at position 0, "delete all repeating" at
	 * position 1 and a cancel button, all routed to one handler. The handler goes by position, not
	 * by the AdapterItem ids 1 and 2.
	 */
	protected void showMenuDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");

		ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
		arrayAdapter.add(new AdapterItem(1L, getResources().getString(R.string.general_delete)));
		arrayAdapter.add(new AdapterItem(2L, getResources().getString(R.string.delete_all_repeating)));

		DeleteDialogButtonClickHandler handler = new DeleteDialogButtonClickHandler(); 

		builder.setAdapter(arrayAdapter, handler)
				.setPositiveButton(getResources().getString(R.string.general_cancel), handler).create();
		builder.show();
	}
	
	private class DeleteDialogButtonClickHandler implements DialogInterface.OnClickListener{

		// "which" is the zero-based position of the chosen list entry
		public void onClick(DialogInterface dialog, int which){
			// Position 0 deletes only currentNonAvailability, and position 1 deletes its repeats
			// too. The cancel button reports DialogInterface.BUTTON_POSITIVE (-1), which matches
			// neither branch, so it only closes the dialog.
			if(which == 0){	
				deleteTimeOff(currentNonAvailability, false);
			}else if(which == 1){
				deleteTimeOff(currentNonAvailability, true);
			}
		}
	}

}
