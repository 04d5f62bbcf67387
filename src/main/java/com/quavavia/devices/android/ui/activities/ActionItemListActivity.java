/*
 * Shows a list of action items loaded by an asynchronous search query and lets the user act on one
 * of them. createUI requests the work order forms and starts the search; updateFields receives the
 * query results and dispatches on query type: search results replace the list, update results are
 * merged into the matching list entry, and form results are kept for handoff to the form editor.
 * Tapping an item opens the form editor, a scan or the update dialog, and what those return is
 * sent back through updateActionItem. currentActionItem carries the tapped item through these
 * steps, and the search panel keeps its chosen dates in the d* and t* fields.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActionItemListActivity extends BaseActivity {

	/**
	 * Request code for the form editor; onActivityResult matches on it to forward the returned
	 * item and result.
	 */
	private final static int LAUNCH_ACTION_ITEM_REQUEST = 1956;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	final static int FROM_DATE_DIALOG_ID = 3;
	final static int TO_DATE_DIALOG_ID = 4;
	final static int UPDATE_ACTION_ITEM_DIALOG_ID = 5;
	/**
	 * Passed to scan and matched as a request code in onActivityResult to handle the scanned text.
	 */
	final static int SCAN_ACTION_ITEM_TYPE_SCAN_TASK = 1957;

	/**
	 * Latest search results; null until the first search result arrives, and updateList does
	 * nothing while it is null.
	 */
	private List<ParcelableActionItem> actionItemList = null;

	private ListView listView = null;

	/**
	 * Criteria sent under "searchForm" with every search; dates are stored as epoch milliseconds
	 * in string form.
	 */
	private ParcelableActionItemSearch actionItemSearch = new ParcelableActionItemSearch();

	private EditText fromDateText = null;
	private EditText toDateText = null;

	private LinearLayout searchLayout = null;

	/**
	 * Set only from a successful forms query and handed to the application before the form editor
	 * starts; still null if that query has not returned or failed.
	 */
	protected List<ParcelableMobiForm> workOrderForms = null;

	/**
	 * Item the user last tapped; the update dialog, the complete button and scan handling all read
	 * it, so it is saved in instance state.
	 */
	private ParcelableActionItem currentActionItem;
	/**
	 * To-date picker values, with month in Calendar numbering where January is 0, as
	 * DatePickerDialog expects.
	 */
	int tMonth;
	int tDay;
	int tYear;
	/**
	 * From-date picker values, same numbering as the to-date fields.
	 */
	int dMonth;
	int dDay;
	int dYear;

	@Override
	public void createUI() {
		layoutId = R.layout.action_item_list;
		title = this.getResources().getString(R.string.global_action_items_title);
		setContentView(layoutId);

		actionItemSearch = new ParcelableActionItemSearch();

		listView = (ListView) findViewById(R.id.action_item_list);
		searchLayout = (LinearLayout) findViewById(R.id.action_item_search_layout);
		fromDateText = (EditText) findViewById(R.id.action_item_search_fromDate);
		toDateText = (EditText) findViewById(R.id.action_item_search_toDate);

		// Both requests run asynchronously and report back through updateFields; the forms request
		// may use cached forms.
		getActionItemForms(true);
		searchActionItemList();
	}

	/**
	 * Sends the current criteria; the result comes back to updateFields as a list query result.
	 */
	public void searchActionItemList(){
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ACTION_ITEM_LIST);

		queryRequest.addAttribute("searchForm", actionItemSearch);

		asyncTask.execute(queryRequest);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		if(queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ACTION_ITEM_LIST){
			this.queryResult = queryResults;
			actionItemList = ((ListQueryResultsDTO<ParcelableActionItem>) queryResult).getList();
			updateList();
		}else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM){
			this.queryResult = queryResults;
			ParcelableActionItem actionItem = ((ObjectQueryResultsDTO<ParcelableActionItem>) queryResults).getObj();
			// An update result is only merged when a list exists; otherwise it is dropped and just
			// the menu is rebuilt.
			if(actionItemList != null){
				for(ParcelableActionItem ai : actionItemList){
					// An entry matches only when both the item id and the type id agree; the
					// returned item is converted and copied into the existing entry so the list
					// keeps its objects, and with no match the list is redrawn unchanged.
					if(ai.getActionItemId() == actionItem.getActionItemId() && ai.getTypeActionItemId() == actionItem.getTypeActionItemId()){
						actionItem.convertToDTO();
						ai.copyFrom(actionItem);
						break;
					}
				}

				updateList();
			}
		}else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS || queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS)  {
			// On failure the previously loaded forms, if any, are kept and only a toast is shown.
			if(queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO<ParcelableMobiForm>) queryResults).getList();
			}else{
				this.showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_workorder_forms_failed));
			}
		}
		// The menu is rebuilt after every result, whatever its type.
		createActionMenu();
	}

	/**
	 * Swaps the search panel for the list and builds a fresh adapter over the current results.
	 */
	public void updateList(){
		if(actionItemList != null && listView != null){
			listView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);

			ListAdapter adapter = new ActionItemListAdapter(actionItemList, this);
			listView.setAdapter(adapter);

			listView.setTextFilterEnabled(true);
			final ListAdapter adapterFinal = adapter;
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ParcelableActionItem actionItem = (ParcelableActionItem) adapterFinal.getItem(position);
					currentActionItem = actionItem;
					if(actionItem != null){
						// Open items without results, or items that may be launched repeatedly, are launched directly
						if(actionItem.isLaunchMultipleTimesFlag() || (actionItem.getActionItemStatusId() == 1 && (actionItem.getActionResultList() == null || actionItem.getActionResultList().isEmpty()))){
							// Type 4 opens the form editor only when the item points at a positive
							// entity id; otherwise the tap does nothing.
							if(currentActionItem.getActionItemTypeId() == 4){
								if(currentActionItem.getEntityId() > 0){
									Intent formsEditIntent = new Intent(ActionItemListActivity.this, FormEditActivity.class);
									formsEditIntent.putExtra("formId", currentActionItem.getEntityId());
									formsEditIntent.putExtra("actionItem", currentActionItem);
									if(currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty()){
										// Only the first existing result is passed, so the editor
										// continues that result.
										formsEditIntent.putExtra("actionItemResult", currentActionItem.getActionResultList().get(0));
									}
									((MobiWorkAndroidApplication) getApplication()).setFormList(workOrderForms);
									// The cached update dialog is dropped before each launch so a
									// later showDialog rebuilds it for the new current item.
									removeEditDeliveryItemDialog();
									startActivityForResult(formsEditIntent, LAUNCH_ACTION_ITEM_REQUEST);
								}
							}else if(currentActionItem.getActionItemTypeId() == 6){
								removeEditDeliveryItemDialog();
								scan(SCAN_ACTION_ITEM_TYPE_SCAN_TASK);
							}else{
								removeEditDeliveryItemDialog();
								showDialog(UPDATE_ACTION_ITEM_DIALOG_ID);
							}
						}else{
							// Items that are started, completed or already have results always go
							// to the update dialog.
							removeEditDeliveryItemDialog();
							showDialog(UPDATE_ACTION_ITEM_DIALOG_ID);
						}
					}
				}
			});

			registerForContextMenu(listView);
		}
	}

	@Override
	public void createActionMenu(){
		actionMenuItems = new ActionMenuItem[3];

		// Refresh reruns the search with the criteria last set, including any dates picked
		// earlier.
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchActionItemList();
				}
			}
		);

		actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search,
				new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateSearchLayout();
				}
			}
		);

		super.createActionMenu();
	}

	/**
	 * Hides the list, shows the search panel and prefills both date fields from the stored
	 * criteria.
	 */
	protected void updateSearchLayout() {
		listView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);

		Spinner countSpinner = (Spinner) findViewById(R.id.search_row_count);

		fromDateText = (EditText) findViewById(R.id.action_item_search_fromDate);
		toDateText = (EditText) findViewById(R.id.action_item_search_toDate);

		Calendar  calendar = Calendar.getInstance();
		// The stored date is parsed as milliseconds with 0 as default; a missing, unparsable or
		// non-positive value leaves the calendar on today.
		if(actionItemSearch != null && actionItemSearch.getFromDate() != null && actionItemSearch.getFromDate().length() > 0){
			long timestamp = StringUtil.getLongValue(actionItemSearch.getFromDate(), 0);
			if(timestamp > 0){
				calendar.setTimeInMillis(timestamp);
			}
		}
		String timeStamp = SimpleDateUtil.formatShortDate(this, calendar.getTimeInMillis());
		// These values seed the from-date picker and are what Search reads back.
		dYear = calendar.get(Calendar.YEAR);
		dMonth = calendar.get(Calendar.MONTH);
		dDay = calendar.get(Calendar.DAY_OF_MONTH);
		fromDateText.setText(""+timeStamp);
		fromDateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(FROM_DATE_DIALOG_ID);
			}
		});

		// A fresh calendar keeps the to-date from inheriting the from-date.
		calendar = Calendar.getInstance();
		if(actionItemSearch != null && actionItemSearch.getToDate() != null && actionItemSearch.getToDate().length() > 0){
			long timestamp = StringUtil.getLongValue(actionItemSearch.getToDate(), 0);
			if(timestamp > 0){
				calendar.setTimeInMillis(timestamp);
			}
		}
		timeStamp = SimpleDateUtil.formatShortDate(this, calendar.getTimeInMillis());
		tYear = calendar.get(Calendar.YEAR);
		tMonth = calendar.get(Calendar.MONTH);
		tDay = calendar.get(Calendar.DAY_OF_MONTH);
		toDateText.setText(""+timeStamp);
		toDateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is cleared before the picker opens, so dismissing the picker without
				// choosing leaves it empty and Search then sends no to-date.
				toDateText.setText("");
				showDialog(TO_DATE_DIALOG_ID);
			}
		});

		Button cancel = (Button) findViewById(R.id.search_cancel);
		Button search = (Button)  findViewById(R.id.search_search);

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Fresh criteria so a date left empty in the panel is not carried over from the
				// previous search.
				actionItemSearch = new ParcelableActionItemSearch();

				String text = fromDateText.getText().toString();
				if(text != null && text.length() > 0){
					Calendar  calendar = Calendar.getInstance();
					// Calendar.set changes only the date, so the time of day stays the current
					// clock time; picking a day at 14:30 yields that day at 14:30 in milliseconds.
					calendar.set(dYear, dMonth, dDay);
					actionItemSearch.setFromDate(""+calendar.getTimeInMillis());
				}

				text = toDateText.getText().toString();
				if(text != null && text.length() > 0){
					Calendar  calendar = Calendar.getInstance();
					calendar.set(tYear, tMonth, tDay);
					actionItemSearch.setToDate(""+calendar.getTimeInMillis());
				}

				searchActionItemList();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the list; if no search result has arrived yet, updateList does
				// nothing and the panel stays visible.
				updateList();
			}
		});
	}

	/**
	 * Stores the picked from-date, writes it into the current criteria at once and shows it
	 * formatted in the field.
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
			calendar.set(dYear, dMonth, dDay);

			if(actionItemSearch != null){
				actionItemSearch.setFromDate(""+calendar.getTimeInMillis());
			}
			fromDateText.setText(SimpleDateUtil.formatShortDate(ActionItemListActivity.this, calendar.getTimeInMillis()));
		}
	};

	/**
	 * Same as the from-date listener, for the to-date fields and field.
	 */
	private DatePickerDialog.OnDateSetListener toDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			tYear = year;
			tMonth = monthOfYear;
			tDay = dayOfMonth;
			Calendar calendar = Calendar.getInstance();
			calendar.set(tYear, tMonth, tDay);

			if(actionItemSearch != null){
				actionItemSearch.setToDate(""+calendar.getTimeInMillis());
			}
			toDateText.setText(SimpleDateUtil.formatShortDate(ActionItemListActivity.this, calendar.getTimeInMillis()));
		}
	};

	/**
	 * Requests forms of holder type 1; the task's own error processing is switched off, and
	 * updateFields checks the status itself.
	 */
	public void getActionItemForms(boolean getFromCache){

		BaseQueryRequestDTO qRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);

		qRequest.addAttribute("formHolderType", 1);
		qRequest.addAttribute("getFromCache", getFromCache);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.execute(qRequest);
	}

	/**
	 * The updated item comes back to updateFields, which merges it into the list by its two ids.
	 */
	public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult){
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO qRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);

		qRequest.addAttribute("actionItem", actionItem);
		qRequest.addAttribute("actionItemResult", actionItemResult);

		asyncTask.execute(qRequest);
	}

	/**
	 * Maps 3 to completed, 2 to started, and 1 or any other value to open; for example 0 shows as
	 * open.
	 */
	public String getActionItemStatusString(int statusId){
		String statusString = "";
		if(statusId == 3){
			statusString = this.getResources().getString(R.string.action_item_status_completed);
		}else if(statusId == 1){
			statusString = this.getResources().getString(R.string.action_item_status_open);
		}else if(statusId == 2){
			statusString = this.getResources().getString(R.string.action_item_status_started);
		}else{
			statusString = this.getResources().getString(R.string.action_item_status_open);
		}
		return statusString;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case FROM_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this,
					dateSetListener, dYear, dMonth, dDay);
			break;
		case TO_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this,
					toDateSetListener, tYear, tMonth, tDay);
			break;
		case UPDATE_ACTION_ITEM_DIALOG_ID:
			// The dialog is sized against the display: a 1080 by 1920 display gives 925 by 1280
			// through integer division.
			dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.action_item_edit_dialog);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			dialog.getWindow().setLayout(width*6/7, height*4/6);

			TextView desc = (TextView) dialog.findViewById(R.id.action_item_desc);
			TextView status = (TextView) dialog.findViewById(R.id.action_item_status);
			TextView date = (TextView) dialog.findViewById(R.id.action_item_date);
			TextView expDate = (TextView) dialog.findViewById(R.id.action_item_exp_date);
			TextView completeDate = (TextView) dialog.findViewById(R.id.action_item_completed_date);

			Button cancel = (Button) dialog.findViewById(R.id.action_item_cancel);
			Button completed = (Button) dialog.findViewById(R.id.action_item_completed);

			// Everything shown comes from currentActionItem, which must be set before showDialog
			// is called.
			desc.setText(currentActionItem.getDesc());
			status.setText(getActionItemStatusString(currentActionItem.getActionItemStatusId()));
			// The date is only shown when positive; an unset date leaves the field as laid out.
			if(currentActionItem.getActionItemDate() > 0){
				date.setText(SimpleDateUtil.formatShortDate(this, currentActionItem.getActionItemDate()));
			}
			expDate.setVisibility(View.GONE);

			completed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 4 opens the form editor, type 3 completes directly, type 6 starts a
					// scan; any other type makes the button do nothing.
					if(currentActionItem.getActionItemTypeId() == 4){
						if(currentActionItem.getEntityId() > 0){
							Intent formsEditIntent = new Intent(ActionItemListActivity.this, FormEditActivity.class);
							formsEditIntent.putExtra("formId", currentActionItem.getEntityId());
							formsEditIntent.putExtra("actionItem", currentActionItem);
							if(currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty()){
								formsEditIntent.putExtra("actionItemResult", currentActionItem.getActionResultList().get(0));
							}
							((MobiWorkAndroidApplication) getApplication()).setFormList(workOrderForms);
							removeEditDeliveryItemDialog();
							startActivityForResult(formsEditIntent, LAUNCH_ACTION_ITEM_REQUEST);
						}
					} else if(currentActionItem.getActionItemTypeId() == 3){
						ParcelableActionItemResult actionItemResult = null;
						// The first existing result is reused unless the item may be launched
						// repeatedly, in which case a new result is always built, stamped with the
						// current time and both type ids.
						if(!currentActionItem.isLaunchMultipleTimesFlag() && currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty()){
							actionItemResult = currentActionItem.getActionResultList().get(0);
						}
						if(actionItemResult == null){
							actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
						}
						// Status 3 is the completed state, set locally before the update is sent.
						currentActionItem.setActionItemStatusId(3);
						removeEditDeliveryItemDialog();
						updateActionItem(currentActionItem, actionItemResult);
					}else if(currentActionItem.getActionItemTypeId() == 6){
						removeEditDeliveryItemDialog();
						scan(SCAN_ACTION_ITEM_TYPE_SCAN_TASK);
					}
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeEditDeliveryItemDialog();
				}
			});

			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Removing rather than dismissing forces onCreateDialog to run again on the next showDialog.
	 */
	public void removeEditDeliveryItemDialog(){
		removeDialog(UPDATE_ACTION_ITEM_DIALOG_ID);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == LAUNCH_ACTION_ITEM_REQUEST){
			if(resultCode == RESULT_OK){
				// The form editor returns the item and its result as parcelables, which are
				// forwarded unchanged to the update query.
				if(data.getExtras() != null){
					ParcelableActionItem actionItem = data.getExtras().getParcelable("actionItem");
					ParcelableActionItemResult actionItemResult = data.getExtras().getParcelable("actionItemResult");
					updateActionItem(actionItem, actionItemResult);
				}
			}
		}else if(requestCode == SCAN_ACTION_ITEM_TYPE_SCAN_TASK){
			if(resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				// Missing or blank scan text is ignored; otherwise the trimmed text becomes the
				// result string, with the same reuse rule as the complete button.
				if (contents != null && contents.trim().length() > 0) {
					contents = contents.trim();

					ParcelableActionItemResult actionItemResult = null;
					if (!currentActionItem.isLaunchMultipleTimesFlag() && currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty()) {
						actionItemResult = currentActionItem.getActionResultList().get(0);
					}
					if (actionItemResult == null) {
						actionItemResult = new ParcelableActionItemResult();
						actionItemResult.setTimestamp(System.currentTimeMillis());
						actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
						actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
					}
					actionItemResult.setActionItemResultString(contents);

					currentActionItem.setActionItemStatusId(3);
					updateActionItem(currentActionItem, actionItemResult);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Keeps the tapped item across recreation so a scan or form result returning later still
		// knows which item it belongs to.
		savedInstanceState.putParcelable("currentActionItem", this.currentActionItem);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		currentActionItem = savedInstanceState.getParcelable("currentActionItem");

	}
}
