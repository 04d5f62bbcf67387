/*
 * Lists the filled forms attached to one entity, chosen from the work order, customer, asset or
 * user passed as intent extras. createUI reads those extras, and then getEntityFilledFormList
 * sends an entity filled form query through a BaseAsyncTask. updateFields takes a query result
 * and, according to its query type, keeps either the filled-form list or the form definitions. It
 * then rebinds the ListView in showFormListPanel and rebuilds the footer refresh action. Tapping a
 * row opens FormEditActivity for a result, and the list reloads when it returns. A saved scroll
 * position is put back the next time the list is bound.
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

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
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

public class FilledFormListActivity extends BaseActivity {
	/**
	 * Only the date listener uses this, writing the picked date into it when it is not null.
	 */
	protected ParcelableFormSearch search = null;

	private ParcelableWorkOrder workOrder;
	private ParcelableCustomer customer;
	private ParcelableRecipient user;
	private ParcelableEquipment asset;
	
	private EditText nameText;
	private EditText dateText;
	private Spinner rowCount;
	private Spinner createdBySpinner;

	private Button addNewButton;
	private Button searchButton;
	private Button cancelButton;
	
	private ListView listView = null;
	List<ParcelableFilledForm> filledFormList = null;
	/**
	 * ID that onCreateDialog matches in order to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 3;
	
	private LinearLayout listPanel;
	private LinearLayout searchPanel;
	/**
	 * ListView state taken from onSaveInstanceState or onRestoreInstanceState; showFormListPanel
	 * applies it once and then clears it.
	 */
	private Parcelable listState = null;
	
	/**
	 * Form definitions from the "workOrderForms" extra or from a work-order-forms query result,
	 * handed on to FormEditActivity when a row is tapped.
	 */
	private List<ParcelableMobiForm> workOrderForms = null;

	private long formId = 0;
	
	private static final String LIST_STATE = "listState";
	/**
	 * Request code used to start FormEditActivity; onActivityResult refreshes the list when a
	 * result comes back with this code.
	 */
	private static final int BACKTO_REQUEST_CODE = 1313;
	
	private List<ParcelableRecipient> recipientList;
	
		/** Called when the activity is first created. */
    @Override
    public void createUI() {
        layoutId = R.layout.filled_form_list;
        title = getResources().getString(R.string.form_search_title);
        
        // Each extra is read only if it is present, so any entity that was not passed stays null
        // and counts as absent in the query below.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
        	if(extras.containsKey("workOrderForms")) {
        		workOrderForms = extras.getParcelableArrayList("workOrderForms");
        	}
        	
        	if (extras.containsKey("workOrder")) {	
        	workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
        	}
        	
        	if (extras.containsKey("customer")) {
        		customer = (ParcelableCustomer) extras.getParcelable("customer");
        	}
        	
        	if (extras.containsKey("user")) {
        		user = (ParcelableRecipient) extras.getParcelable("user");
        	}
        	
        	if (extras.containsKey("asset")) {
        		asset = (ParcelableEquipment) extras.getParcelable("asset");
        	}
	    }
        
        // This replaces the search title assigned above before setTitle runs, so the filled-form
        // list title is the one shown.
        title = getResources().getString(R.string.filled_form_list_title);
        setTitle(title);
        setContentView(layoutId);
        
        // updateFields is then called with the inherited queryResult field, and its query type
        // decides whether any list state changes.
        getEntityFilledFormList();
        updateFields(queryResult);
    }
	
	
	/**
	 * Gets stand alone forms - not associated with anything.
	 */
	public void getStandaloneForms() {
		
		// formHolderType 1 asks for stand-alone forms; a result of this query type is handled by
		// the work-order-forms branch of updateFields, which replaces workOrderForms.
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		query.addAttribute("formHolderType", 1);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(query);
	}
	
	
	/**
	 * Gets the list of filled forms to display.
	 */
	private void getEntityFilledFormList() {

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_FILLED_FORM_LIST);

		// With no entity extra at all, the query is sent with entityId 0 and entityTypeId 0.
		long entityId = 0;
		int entityTypeId = 0;
		
		// The checks run in a fixed order and each later match overwrites the earlier one, so the
		// last present entity wins. For example, given work order 42 and customer 7, the query is
		// sent for id 7 with the customer type id.
		if(workOrder != null) {
			entityId = workOrder.getWorkOrderId();
			entityTypeId = MobiWorkEntityType.WORKORDER.getId();
		}
		
		if(customer != null) {
			entityId = customer.getCustomerId();
			entityTypeId = MobiWorkEntityType.CUSTOMER.getId();
		}
		
		if(asset != null) {
			entityId = asset.getEquipmentId();
			entityTypeId = MobiWorkEntityType.ASSET.getId();
		}
		
		if(user != null) {
			entityId = user.getId();
			entityTypeId = MobiWorkEntityType.USER.getId();
		}
		
		
		query.addAttribute("entityId", entityId);
		query.addAttribute("entityTypeId", entityTypeId);
		query.addAttribute("optionId", 0);
		
		
		baseAsyncTask.execute(query);
	}
	

	/**
	 * Updates the UI with new information
	 */
	@SuppressWarnings("unchecked")
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// Only these two query types change the stored lists; any other result leaves them alone
		// but still rebuilds the action menu below.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_FILLED_FORM_LIST) {
			this.queryResult = queryResult;
			// This is an unchecked cast: the result must be a ListQueryResultsDTO, or a
			// ClassCastException is thrown.
			filledFormList = ((ListQueryResultsDTO<ParcelableFilledForm>)queryResult).getList();
			showFormListPanel();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			this.queryResult = queryResult;
			// The returned list must really be an ArrayList or this cast throws; the row click
			// handler relies on that type when it puts the list into the intent.
			workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO<ParcelableMobiForm>)queryResult).getList();
			showFormListPanel();
		}

		MobiWorkAndroidApplication mwApp = (MobiWorkAndroidApplication) getApplication();
		
		// Slot 0 holds the refresh action, which reloads the filled-form list; the array is filled
		// before createActionMenu runs.
		actionMenuItems = new ActionMenuItem[5];

		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), 
				PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh, new Button.OnClickListener(){
			public void onClick(View v)
			{
				refresh();
			}
		});
		

		
	    createActionMenu();
	}
	
	public void showFormListPanel() {
		// The view is looked up on every call, so the panel can be rebuilt after each query
		// result.
		listView = (ListView) findViewById(R.id.filled_form_list);
		
		Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
		
		// Nothing is bound until both the list and its view exist, and any pending listState is
		// kept for a later call.
		if(filledFormList != null && listView != null) {
        	// Set the adapter for the ListView
			final ListAdapter adapter = new EntityFilledFormListAdapter(filledFormList, this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					ParcelableFilledForm filledForm = (ParcelableFilledForm) adapter.getItem(pos);
					Intent i = new Intent(FilledFormListActivity.this, FormEditActivity.class);
					// The form extras are added only for a non-null item, while the work order is
					// put even when it is null.
					if(filledForm != null) {
						i.putExtra("filledForm", (Parcelable) filledForm);
						i.putExtra("formId", filledForm.getFormId());
					}
					i.putExtra("formWorkOrder", workOrder);
					
					// Small form lists go in the intent, larger ones are handed over through the application
					if(workOrderForms != null && workOrderForms.size() < 15) {
						i.putParcelableArrayListExtra("workOrderForms", (ArrayList<? extends Parcelable>) workOrderForms);
					} else {
						// A null list also takes this branch. The cutoff is strictly below 15:
						// with 14 forms the intent path is used, and with 15 the forms go to
						// setFormList.
						MobiWorkAndroidApplication mwAndroidApp = (MobiWorkAndroidApplication) getApplication();
						mwAndroidApp.setFormList(workOrderForms);
					}
					// Using this request code makes onActivityResult reload the list when the
					// editor closes.
					startActivityForResult(i, BACKTO_REQUEST_CODE);
				}
			});
			
			registerForContextMenu(listView);
			
			// Restore state of listView
			if(listState != null) {
				// Clearing the saved state after one use keeps later refreshes from jumping back
				// to the old scroll position.
				listView.onRestoreInstanceState(listState);
				listState = null;
			}
		}
	}
	
	/**
	 * Get the user list
	 */
	private void getUserList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequest);
	}
	
	/**
	 * Reloads the list of filled forms.
	 */
	private void refresh() {
		getEntityFilledFormList();
	}

	
	/**
	 * Create the date dialog
	 * 
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				// The picker opens on dYear, dMonth and dDay, which stay 0 until a date has been
				// picked. Months are zero-based in both DatePickerDialog and Calendar, so they
				// pass through unchanged.
				return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
		}
			return super.onCreateDialog(id);
	}
	
	/**
	 * Last picked date, kept so that the dialog reopens on it.
	 */
	int dYear;
	int dMonth;
	int dDay;
	
	/**
	 * Handle setting the date when the date selection dialog is dismissed. 
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		/**
		 * Handle the date being set
		 * 
		 * @param view Associated view
		 * @param year Year that was set.
		 * @param monthOfYear Month that was set.
		 * @param dayOfMonth Day of month that was set.
		 */
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;
			
			Calendar calendar = Calendar.getInstance();
			// Only year, month and day are set, so the current time of day stays in the calendar
			// and goes into the stored millisecond value.
			calendar.set(dYear, dMonth, dDay);
			if (search != null) {
				search.setCreatedDate(calendar.getTimeInMillis());
			}
			dateText.setText(SimpleDateUtil.formatShortDate(FilledFormListActivity.this, calendar.getTimeInMillis()));
		}
	};

	
	/** Create the context menu
	 * 
	 * @param menu - the context menu
	 * @param v - view
	 * @param menuInfo - context menu info
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.wo_context_menu, menu);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		super.onSaveInstanceState(savedInstanceState);
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		if(listView != null) {
			// The assignment also caches the state in listState, so a rebind within this same
			// instance restores it as well.
			savedInstanceState.putParcelable(LIST_STATE, listState = listView.onSaveInstanceState());
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
		super.onRestoreInstanceState(savedInstanceState);
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		listState = savedInstanceState.getParcelable(LIST_STATE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case BACKTO_REQUEST_CODE:
				// The list reloads for any result code, including a cancelled edit.
				refresh();
				break;
		}
	}
}
