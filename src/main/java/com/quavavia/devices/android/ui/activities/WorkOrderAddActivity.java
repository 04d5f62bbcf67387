/*
 * Builds and runs the screen that creates a new work order. createUI reads the launching intent's
 * extras to decide what the order is linked to: a customer, project, asset, entity or maintenance
 * record. It then sends asynchronous queries for users, statuses, types, forms, products and, when
 * needed, customer addresses, and binds the views through updateFields(). Each query result comes
 * back to updateFields(BaseQueryResultsDTO), which stores the list in a field and redraws the
 * matching spinner or the default custom forms. The footer's add button reads every control into a
 * ParcelableWorkOrder, saves the default form inputs and submits it; the add result opens
 * WorkOrderActivity with the returned order.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAssetMaintenance;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityMaintenance;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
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
import java.util.List;

/**
 * The Activity class for adding a work order
 *
 */
public class WorkOrderAddActivity extends FormEditBaseActivity {
	/**
	 * Countries for the new-address country spinner, replaced by getCountryList() each time
	 * updateFields() runs.
	 */
	private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
	
	/**
	 * Set only when launched with a "project" extra; on submit it replaces the order's customer
	 * and address with ones built from the project.
	 */
	private ParcelableProject project;
	/**
	 * Customer from the "customer" extra and null on every other launch path; sent as the order's
	 * customer unless a project overrides it.
	 */
	private ParcelableCustomer customer;
    /**
     * Statuses from the QUERY_GET_CUSTOM_STATUS_LIST result, null until a successful result
     * arrives; both drawing and submit require it to be non-empty.
     */
    private List<ParcelableIdName> customStatusList;
	
	/**
	 * Taken from the passed customer when it carries addresses, otherwise filled by the address
	 * query; getAddressByID resolves spinner selections against it.
	 */
	private List<ParcelableAddress> customerAddressList;
	
	private List<ParcelableProduct> productList;
	/**
	 * Recipients from QUERY_GET_RECIPIENTS; only assignable ones, plus the current user, reach the
	 * assignee spinner.
	 */
	private List<ParcelableRecipient> assignableUserList;
	/**
	 * Filled only when no type was preset; while non-empty, updateDefaultForms takes the type from
	 * the type spinner instead of workOrderTypeId.
	 */
	private List<ParcelableIdName> typeList;
	
	/**
	 * Copied from the project and sent as the order's project id only while project is non-null.
	 */
	private long projectId;
	/**
	 * Zero means "now": updateFields() seeds the start-time text from the current clock unless
	 * this holds a positive millisecond time.
	 */
	private long startTime = 0;	
    /**
     * Ids read from extras; 0 means the extra was absent, and on submit only values above 0 are
     * sent.
     */
    private long entityId = 0;
    private long assetId = 0;
    /**
     * A positive preset type skips the type query, hides the type row, selects the default forms
     * directly and is sent as is on submit.
     */
    private long workOrderTypeId = 0;
    private long entityActionId =0;
    /**
     * True for launches tied to an asset, entity, maintenance record or project; it hides the
     * location controls and makes submit skip the address choice.
     */
    private boolean defaultCustomer = false;
    /**
     * When set, its asset id and maintenance service ids are sent with the order, ahead of any
     * other asset or entity link.
     */
    private ParcelableAssetMaintenance assetMaintenance;
	private ParcelableEntityMaintenance entityMaintenance;
	
	/**
	 * Blank filled forms built by updateDefaultForms; the same objects are drawn on screen, saved
	 * and attached to the order on submit.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	private EditText titleText;
    private TextView pickupLocationTitle;
    /**
     * Fields for typing a new address; shown only while the location spinner's "new address" entry
     * is selected.
     */
    private TableLayout newAddressTable;
    private TableLayout assignTable;
    private EditText address1Text, address2Text, cityText, stateText, zipText, addressNameText;
    private Spinner countryText;
    private EditText startTimeText;
    private EditText dateText;
    private Spinner durationHourSpinner;
    private Spinner durationMinuteSpinner;
    private Spinner serviceTypeSpinner;
    private Spinner addressSpinner;    
    private Spinner assignedToSpinner;
    private Spinner woTypeSpinner;
    private Spinner statusTypeSpinner;
    
    /**
     * Unless the no-date radio is checked, submit sends the picked date, start time and duration.
     */
    private RadioButton pickDateButton;
    private RadioButton pickNoDateButton;
    
    private TableRow serviceTypeRow;
    private TableRow locationRow;
    private TableRow assignedToRow;
    private TableRow timeRow;
    private TableRow durationRow;
    private TableRow dateRow;
    private TableRow statusRow;
    private TableRow typeRow;
	
	
	/**
	 * Chosen assignment date; the month is zero-based, as in Calendar and DatePicker. Seeded with
	 * today by updateFields().
	 */
	int dYear;
	int dMonth;
	int dDay;
	
	/**
	 * Passed to showDialog and matched in onCreateDialog; it must differ from
	 * START_TIME_DIALOG_ID.
	 */
	static final int DATE_DIALOG_ID = 7;
	
	/**
	 * Start time in 24-hour form, seeded by updateFields() and changed by the time picker.
	 */
	int startHour;
	int startMinute;
	static final int START_TIME_DIALOG_ID = 8;
	
	/**
	 * Stores the picked time and shows it as text; submit sends that text, not startHour and
	 * startMinute, as the assigned time.
	 */
	private TimePickerDialog.OnTimeSetListener startTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            startHour = hourOfDay;
            startMinute = minute;
            startTimeText.setText(
            		getTimeString(startHour, startMinute)
                 		);
        }
    };
    
    /**
     * Stores the picked date for submit, which rebuilds the assigned date from dYear, dMonth and
     * dDay rather than from the shown text.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year, 
					int monthOfYear, int dayOfMonth) {
					dYear = year;
					dMonth = monthOfYear;
					dDay = dayOfMonth;
					// Calendar.set(year, month, day) keeps the current time of day; only the short
					// date is displayed, so the time part has no effect.
					Calendar calendar = Calendar.getInstance();
					calendar.set(dYear, dMonth, dDay);
					dateText.setText(
							SimpleDateUtil.formatShortDate(WorkOrderAddActivity.this, calendar.getTimeInMillis()) );
				}
     };
	
	
	/**
	 * Zero-pads hour and minute to two digits and joins them with a colon, e.g. (9, 5) gives
	 * "09:05" and (14, 30) gives "14:30".
	 */
	private String getTimeString(int hour, int min) {
		StringBuilder sb = new StringBuilder();
		if (hour < 10)
			sb.append("0");		
		sb.append(hour);
		sb.append(":");
		if (min < 10)
			sb.append("0");		
		sb.append(min);
		return sb.toString();		
	}

    /**
     * Method that is used to create the UI elements related to this Activity.
     * This method is called from within a super class.
     * @return void
     */
	public void createUI() {
       // The layout has to be set before updateFields(), at the end of this method, looks up its
       // views.
       layoutId = R.layout.wo_add;
       setContentView(layoutId);
       Bundle extras = getIntent().getExtras();
       title = getResources().getString(R.string.wo_add_screen_title);
       // A non-blank configured singular name replaces the default screen title with "add" plus
       // that name.
       String workOrderStr = ((MobiWorkAndroidApplication)getApplication()).getEntitySingular(MobiWorkEntityType.WORKORDER.getId());
       if (workOrderStr != null && workOrderStr.trim().length() > 0)//if entity service name is set
			title = getResources().getString(R.string.add)+" "+workOrderStr;
       // Only one launch path is taken: the first key found wins, in the order customer,
       // assetMaintenance, assetId, entityMaintenance, entityId, defaultCustomer, project. Every
       // path except customer and defaultCustomer sets defaultCustomer to true, and project does
       // so only when the parcel is non-null.
       if (extras != null) {
            if (extras.containsKey("customer")) {
            	customer = (ParcelableCustomer) extras.getParcelable("customer");
            	
                // Uses the addresses carried in the parcel when there are any; otherwise it
                // queries them, and the result handler redraws the location spinner.
                if (customer.getAddressList() != null && customer.getAddressList().size() > 0) {
                    customerAddressList = customer.getAddressList();
                }
                else {
                	getCustomerAddresssList();
                }
            // The customer path also honours an entityId extra, with type and action ids, but
            // leaves defaultCustomer false, so the location picker stays visible.
            if(extras.containsKey("entityId")){
            		entityId = extras.getLong("entityId");
            		if(extras.containsKey("workOrderTypeId"))
                		workOrderTypeId = extras.getLong("workOrderTypeId");
            		if(extras.containsKey("entityActionId"))
            			entityActionId = extras.getLong("entityActionId");
            	}
            }else if (extras.containsKey("assetMaintenance")) {
            	assetMaintenance = (ParcelableAssetMaintenance)extras.getParcelable("assetMaintenance");
            	if(extras.containsKey("workOrderTypeId"))
            		workOrderTypeId = extras.getLong("workOrderTypeId");
            	if(extras.containsKey("entityActionId"))
        			entityActionId = extras.getLong("entityActionId");
            	defaultCustomer = true;
            }else if (extras.containsKey("assetId")) {
            	assetId = extras.getLong("assetId");
            	if(extras.containsKey("workOrderTypeId"))
            		workOrderTypeId = extras.getLong("workOrderTypeId");
            	if(extras.containsKey("entityActionId"))
        			entityActionId = extras.getLong("entityActionId");
            	defaultCustomer = true;
            
            }
            else if (extras.containsKey("entityMaintenance")) {
            	entityMaintenance = (ParcelableEntityMaintenance)extras.getParcelable("entityMaintenance");
            	if(extras.containsKey("workOrderTypeId"))
            		workOrderTypeId = extras.getLong("workOrderTypeId");
            	if(extras.containsKey("entityActionId"))
        			entityActionId = extras.getLong("entityActionId");
            	defaultCustomer = true;
            
            }else if (extras.containsKey("entityId")) {
            	entityId = extras.getLong("entityId");
            	if(extras.containsKey("workOrderTypeId"))
            		workOrderTypeId = extras.getLong("workOrderTypeId");
            	if(extras.containsKey("entityActionId"))
        			entityActionId = extras.getLong("entityActionId");
            	defaultCustomer = true;
            }else if (extras.containsKey("defaultCustomer")) {
            	defaultCustomer = extras.getBoolean("defaultCustomer");
            }else if (extras.containsKey("project")) {
            	project = (ParcelableProject) extras.getParcelable("project");
            	if (project != null){
            		projectId = project.getProjectId();
            		defaultCustomer = true;
            	}
            }
       }
       
       // The queries go out before updateFields() binds the views. Each result handler redraws its
       // own control, and updateFields() draws them from whatever lists are held so far.
       getAssignableUserList();
       getWorkOrderStatusList();
       // With a preset type the list is not needed, because the type row is hidden and the preset
       // id is sent.
       if(workOrderTypeId <= 0)
    	   getWorkOrderTypeList();
       getWorkOrderForms();
       getProductList();
       updateFields();
       useNaturalOrientation = true;
   }
	
	/**
	 * Serves the two ids used with showDialog. Activity's managed dialogs create each dialog once
	 * and reuse it, so the stored time and date only seed the first showing. The false argument
	 * selects the 12-hour picker layout.
	 */
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case START_TIME_DIALOG_ID:
	        return new TimePickerDialog(this,
	                startTimeSetListener, startHour, startMinute, false);
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this,
					dateSetListener,
					dYear, dMonth, dDay);
			
	    default:
	    	return super.onCreateDialog(id);
		}
	}
	
	/**
	 * The result lands in the QUERY_GET_WORKORDER_FORMS branch of
	 * updateFields(BaseQueryResultsDTO). The task is told not to process errors, and that branch
	 * shows its own toast on failure.
	 */
	public void getWorkOrderForms() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		queryRequest.addAttribute("formHolderType", 3);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(queryRequest);			
	}
	
	 /**
	  * The type-list branch discards this result if a type id has been set by the time it arrives.
	  */
	 public void getWorkOrderTypeList() {
			BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_TYPE_LIST);
			BaseAsyncTask task = new BaseAsyncTask(this);
			task.setProcessError(false);
			task.setShowProgressDialog(false);
			task.execute(queryRequest);			
		}
	 
	/**
	 * A successful result fills customStatusList and the status spinner; a failure leaves the
	 * status row as it was.
	 */
	public void getWorkOrderStatusList() {
	  	BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
	  	queryRequest.addAttribute("customStatusType", 2);
	  	BaseAsyncTask task = new BaseAsyncTask(this);
	  	task.setProcessError(false);
	  	task.setShowProgressDialog(false);
	  	task.execute(queryRequest);			
	 }

	/**
	 * The result is stored without a status check and decides whether the service type row is
	 * shown.
	 */
	protected void getProductList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequest);			
	}
	
	/**
	 * Needs a non-null customer and is called only from the customer path of createUI. It and
	 * getClientSettings are the only queries here that show a progress dialog.
	 */
	protected void getCustomerAddresssList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST);
		queryRequest.addAttribute("customerId", customer.getCustomerId());
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(true);
		task.execute(queryRequest);			
	}
	
	/**
	 * No branch handles this query type by name, so its result falls to the last branch of
	 * updateFields(BaseQueryResultsDTO), which rebuilds the screen through updateFields().
	 */
	public void getClientSettings() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(true);
		task.execute(queryRequest);			
	}
	
	/**
	 * The result feeds both the assignee spinner and customFieldUserList, so it also triggers a
	 * rebuild of the default forms.
	 */
	protected void getAssignableUserList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequest);			
	}
	  
    /**
     * Method that is used to add a work order.
     * @param workOrder ParcelableWorkOrder Work order object.
     * @return void
     */
	protected void addWorkOrder(ParcelableWorkOrder workOrder) {
		// Keeps the task's default progress and error handling, unlike the lookup queries above.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORK_ORDER);
		queryRequest.addAttribute("workOrder", workOrder);		
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}
	
	/**
	 * Routes each query result by its type. Most list branches act only on STATUS_SUCCESS: they
	 * store the list and redraw one control. The product list and the add-work-order result are
	 * used without a status check. Field lookup results go to the superclass, and any other type
	 * re-runs updateFields().
	 */
	@Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                this.queryResult = queryResult;
                ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO) queryResult;
                customerAddressList = listQueryResult.getList();
                updateAddress();
            }
    
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
        	if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
        		ListQueryResultsDTO statusQueryResult = (ListQueryResultsDTO) queryResult;
               customStatusList= statusQueryResult.getList();
                updateCustomStatus();
            }
        }
        else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
        	if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
        		ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO) queryResult;
                assignableUserList = listQueryResult.getList();
                // The same list backs custom form fields that pick users, so the forms are drawn
                // again once it is available.
                customFieldUserList = listQueryResult.getList();
                if(customFieldUserList != null)
                	updateDefaultForms();
                updateAssignedUser();
            }
            
        }else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST 
        	|| queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
        	super.updateFields(queryResult);
        	
        }else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
				if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
					ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
					workOrderForms = (ArrayList<ParcelableMobiForm>) listQueryResult.getList();
					// A null list is only logged; the default forms already on screen stay
					// unchanged.
					if(workOrderForms != null){
						updateDefaultForms();
					}else{
						Log.e("MobiDebug", "workOrderForms is empty in addWorkOrder");
					}
				}else{		
					showToast(Toast.LENGTH_SHORT, this.getResources().getString(R.string.get_workorder_forms_failed));
				}
        }else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_TYPE_LIST) {
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				// If a type was preset after the request was sent, the preset wins and the fetched
				// list is dropped.
				if(workOrderTypeId <= 0){
					ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
					typeList = listQueryResult.getList();
					if(typeList != null && typeList.size() > 0)
						updateWorkOrderType();
				}
			}
        
	    }else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_LIST) {
            this.queryResult = queryResult;
            ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO) queryResult;
            productList = (List<ParcelableProduct>) listQueryResult.getList();
            
            updateServiceType();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_WORK_ORDER){
        	// The returned object is taken as the created order and passed to WorkOrderActivity
        	// under the "workOrder" key.
        	ObjectQueryResultsDTO obj = (ObjectQueryResultsDTO) queryResult;
        	ParcelableWorkOrder workOrder = (ParcelableWorkOrder)obj.getObj();
        	 
        	Intent i = new Intent(this, WorkOrderActivity.class);
  			i.putExtra("workOrder", workOrder);
  			startActivity(i);

      }else {
    	 // Any unhandled result type re-runs the full binding, which also resets the date, time
    	 // and duration controls.
    	 updateFields();
      }
    }
	
	/**
	 * Position 0 always holds "not assigned" with id 0, followed by assignable recipients in list
	 * order. A non-assignable recipient is added only if it is the current user, so the user can
	 * always assign to self. For example, [A assignable, current user assignable, C not] gives
	 * [not assigned, A, current user] with position 2 selected.
	 */
	public void updateAssignedUser(){
			MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new AdapterItem(0, getResources().getString(R.string.not_assigned)));
    	 
			int assignPos = 0;
			if (assignableUserList != null && assignableUserList.size() > 0){
				int index = 0;
				for (ParcelableRecipient recipient: assignableUserList){
					if(recipient.isAssignable()){
						adapter.add(new AdapterItem(recipient.getId(), recipient.getName()));
						// Because item 0 is "not assigned", index equals each added item's adapter
						// position, so assignPos can be used directly with setSelection.
						index ++;
						//Select the current user as default, if assignable
						if(recipient.getId() == app.getUserId_2())
							assignPos = index;
					}else{	
						if(recipient.getId() == app.getUserId_2()){
							String recipientName = recipient.getName();
							adapter.add(new AdapterItem(recipient.getId(), recipientName));
							index ++;
							assignPos = index;
						}
				    }	
				}
			}else{
				// With no recipient list, a logged-in user (id above 0) is offered at position 1
				// and preselected. The label is the user name, or a generic self-assign text when
				// the name is empty.
				if(app.getUserId_2() > 0 ){
					String recipientName = (app.getUserName() != null && app.getUserName().length()> 0  )
							? app.getUserName(): getResources().getString(R.string.general_assignself);

					adapter.add(new AdapterItem(app.getUserId_2(), recipientName));

					assignPos = 1;
				}
			}
			
			assignedToSpinner.setAdapter(adapter);
			assignedToSpinner.setSelection(assignPos);
			assignedToSpinner.setEnabled(true);
	}
	
	/**
	 * Lists the customer's valid addresses, or the customer's main address when the list is empty.
	 * With ADD_CUSTOMER_LOCATION access it adds three fixed entries: id 0 for a new address, -1
	 * for current location and -2 for no address. Submit relies on those ids. Nothing happens
	 * until updateFields() has bound the spinner.
	 */
	private void updateAddress() {
		if (addressSpinner != null) {
            ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
            adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
            // Counts only the address items, so it ends up as the position where the "new address"
            // entry lands.
            int addressCount = 0;
            
            if (customerAddressList != null && customerAddressList.size() > 0) {
                for (ParcelableAddress address : customerAddressList) {
                    // Addresses that fail isValidAddress are left out, and so are not counted.
                    if(address.isValidAddress()){
                    	addressCount ++;
                    	String addressText = address.getAddress();
                        adapter.add(new AdapterItem(address.getAddressId(), addressText));
                    }
                }
            }
            else {
               if (customer.getAddress() != null) {
            	    addressCount ++;
            	  	String addressText = customer.getAddress().getAddress();
            	 	adapter.add(new AdapterItem(customer.getAddress().getAddressId(), addressText));
               }
            }
            if (((MobiWorkAndroidApplication)getApplication()).hasAccessTo(ActionTypeBO.ADD_CUSTOMER_LOCATION)) {
	            adapter.add(new AdapterItem(0, getResources().getString(R.string.new_address)));
	            adapter.add(new AdapterItem(-1, getResources().getString(R.string.current_address)));
	            adapter.add(new AdapterItem(-2, getResources().getString(R.string.no_address)));
            }
            addressSpinner.setAdapter(adapter);
            
            // integer required to check if the new address option is selected
            final int addresssize = addressCount;
            addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                public void onItemSelected(AdapterView<?> parent, View view, int position,
                        long id) {
                    // For example, with two valid addresses at positions 0 and 1, "new address"
                    // sits at 2 and selecting it shows the entry fields; every other position
                    // hides them. Without ADD_CUSTOMER_LOCATION no item exists at that position,
                    // so the listener never shows them.
                    if (position == addresssize) {
                       newAddressTable.setVisibility(View.VISIBLE);
                    }
                    else {
                        newAddressTable.setVisibility(View.GONE);
                    }
                    
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });
            
        	pickupLocationTitle.setText(R.string.wo_add_location);
        }
	}
	
	/**
	 * The row is hidden when there are no products. Otherwise the spinner offers "not applicable"
	 * with id 0, followed only by products of type 1, so a product list with no type-1 items shows
	 * just that one choice.
	 */
	private void updateServiceType() {
		if(serviceTypeRow != null ){
			//hide the service type if the product list is empty
			if(productList == null || productList.size() <= 0){
				serviceTypeRow.setVisibility(View.GONE);
				return;
			}
			serviceTypeRow.setVisibility(View.VISIBLE);
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
			adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

			adapter.add(new AdapterItem(0, getResources().getString(R.string.not_applicable)));
			if(productList != null){
				for(ParcelableProduct product: productList){
					if(product.getType() == 1){
						String serviceText = product.getName();
						adapter.add(new AdapterItem(product.getProductId(), serviceText));

					}
				}
			}			

			serviceTypeSpinner.setAdapter(adapter);
		}
	}
	
	/**
	 * The row needs both EDIT_WORKORDER_CUSTOM_STATUS access and a non-empty list. There is no
	 * empty choice, so the first status is selected by default and sent on submit.
	 */
	public void updateCustomStatus(){
		if(statusRow != null){
			MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
			if(!application.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_CUSTOM_STATUS)){
				statusRow.setVisibility(View.GONE);
				return; 
			}
			
			if(customStatusList != null && customStatusList.size() >0){
				statusRow.setVisibility(View.VISIBLE);
			}else{
				statusRow.setVisibility(View.GONE);
				return;
			}			
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			for(ParcelableIdName status: customStatusList){
				adapter.add(new AdapterItem(status.getId(), status.getName()));
			}
			statusTypeSpinner.setAdapter(adapter);
		}
	}
	
	/**
	 * The first type starts selected. The listener re-runs updateDefaultForms on each selection,
	 * so the default forms follow the chosen type.
	 */
	public void updateWorkOrderType(){
		if(typeRow != null){
			
			if(typeList == null || typeList.size() <=0){
				typeRow.setVisibility(View.GONE);
				return; 
			}
			typeRow.setVisibility(View.VISIBLE);				
			
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			for(ParcelableIdName type: typeList){
					adapter.add(new AdapterItem(type.getId(), type.getName()));
			}
			woTypeSpinner.setAdapter(adapter);
			woTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

	            public void onItemSelected(AdapterView<?> parent, View view, int position,
	                    long id) {
	            	Log.e("MobiDebug", "update workOrderForms for type " + id);
	            	updateDefaultForms();
				}

	            public void onNothingSelected(AdapterView<?> arg0) {
	            }

	        });
		}
	}
	
	/**
	 * Rebuilds the default forms from scratch: it clears the saved list and the required-field
	 * map, empties the table and regenerates the form maps before adding anything. It runs after
	 * the recipients result, the forms result, every type change and from updateFields(), and each
	 * run would otherwise add the same forms again.
	 */
	public void updateDefaultForms() {
		defaultFilledFormList.clear();
		requiredFieldMap.clear();
		customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_edit_custom_properties_table);
		if(customPropertiesTableLayout != null){
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();
			long workOrderType = 0;
			// The type comes from the spinner while a type list is loaded, otherwise from the
			// preset id, with a negative value treated as 0.
			if(typeList != null && typeList.size() >0 ){
				AdapterItem type = (AdapterItem)woTypeSpinner.getSelectedItem();
				if(type != null ) 
					workOrderType = type.getId();
			}else{
				workOrderType = workOrderTypeId;
			
				if(workOrderType <= 0)
					workOrderType = 0;
			}

			
			if(workOrderForms != null){
				for(ParcelableMobiForm form : workOrderForms){
					// A form is used when it is flagged default and its holder ref is 0 (no type)
					// or equals the chosen type. With type 5, forms with refs 0 and 5 appear and
					// ref 7 does not. Each one is both stored and drawn, so submit saves exactly
					// what is shown.
					if(form.isDefaultFlag() && (form.getHolderRefId() == 0 || form.getHolderRefId() == workOrderType)){
						ParcelableFilledForm filledForm = form.createEmptyFilledForm();
						defaultFilledFormList.add(filledForm);
						createForm(filledForm, customPropertiesTableLayout, "", WorkOrderAddActivity.this);
					}
					
				}
			}
		}	
	}
	
    /**
     * Binds every view, applies permissions to what is shown, fills the spinners from the data
     * held so far, and installs the pickers and footer buttons. The fallback branch of
     * updateFields(BaseQueryResultsDTO) runs it again, which replaces the spinner adapters and
     * resets the date, time and durations.
     */
    @Override
    public void updateFields() {
    	countryList = getCountryList();
    	
    	
    			titleText = (EditText)findViewById(R.id.wo_add_title);
    			
    			serviceTypeSpinner = (Spinner)findViewById(R.id.wo_add_serviceType);
    			
    			addressSpinner = (Spinner)findViewById(R.id.wo_add_location);
    			
    			newAddressTable = (TableLayout)findViewById(R.id.wo_add_new_location_table);
       
    			address1Text = (EditText)findViewById(R.id.wo_add_address1);
                address2Text = (EditText)findViewById(R.id.wo_add_address2);
                cityText = (EditText)findViewById(R.id.wo_add_city);
                stateText = (EditText)findViewById(R.id.wo_add_state);
                zipText = (EditText)findViewById(R.id.wo_add_zip);
                countryText = (Spinner)findViewById(R.id.wo_add_country);
                addressNameText = (EditText)findViewById(R.id.wo_add_addressName);
                
                pickupLocationTitle = (TextView)findViewById(R.id.wo_add_location_title);
                
                
                TableRow titleRow = (TableRow) findViewById(R.id.wo_add_title_row);
                statusRow = (TableRow) findViewById(R.id.wo_add_status_row);
	            typeRow = (TableRow) findViewById(R.id.wo_edit_type_row);
	            statusTypeSpinner = (Spinner)findViewById(R.id.wo_add_statusType);
	            serviceTypeRow = (TableRow) findViewById(R.id.wo_edit_service_row);
	            locationRow = (TableRow)findViewById(R.id.wo_add_location_row);
	            assignedToRow = (TableRow)findViewById(R.id.assigned_to_row);

	            woTypeSpinner = (Spinner) findViewById(R.id.wo_edit_type);
	            assignedToSpinner = (Spinner) findViewById(R.id.wo_add_assigned_to);
	            dateText = (EditText)findViewById(R.id.wo_add_assigned_date);
	            
	            dateRow = (TableRow)findViewById(R.id.wo_add_assigned_date_row);
	            timeRow = (TableRow)findViewById(R.id.wo_edit_assigned_time_row);
	            durationRow = (TableRow)findViewById(R.id.wo_edit_assigned_duration_row);
	            startTimeText = (EditText) findViewById(R.id.wo_add_assigned_time);
	            durationHourSpinner = (Spinner)findViewById(R.id.wo_add_assigned_duration_hour);
	            durationMinuteSpinner = (Spinner)findViewById(R.id.wo_add_assigned_duration_minute);
	            
	            pickDateButton = (RadioButton) findViewById(R.id.pick_date);
	            pickNoDateButton = (RadioButton) findViewById(R.id.pick_no_date);
	            
	            MobiWorkAndroidApplication app = ((MobiWorkAndroidApplication)getApplication());
	            // Country defaults to 1 unless the app has a positive default country id; the
	            // customer's own address country overrides both.
	            long countryId = 1;
	            if(app.getDefaultCountryId() > 0)
	            	countryId = app.getDefaultCountryId();
	            if (customer != null && customer.getAddress() != null) {
	            	countryId = customer.getAddress().getCountryId();
	            }
	            assignTable = (TableLayout)findViewById(R.id.wo_add_new_location_table_assign);
	            titleRow.setVisibility(View.VISIBLE);
	            // Both are made visible first and then hidden by permission, so each run reflects
	            // the current permissions.
	            assignTable.setVisibility(View.VISIBLE);
	         
	            if (!app.hasAccessTo(ActionTypeBO.ADD_WORKORDER_NOTE_DEVICE) ){ //hide title
	            	titleRow.setVisibility(View.GONE);
	            }
	            if (!app.hasAccessTo(ActionTypeBO.ASSIGN_WORKORDER) ){ //hide assignment 
	            	assignTable.setVisibility(View.GONE);
	            }
	            
	            TextView pickupLocationTitle = (TextView)findViewById(R.id.wo_add_location_title);
	            // A default customer, or hidden customer details, hides the address controls and
	            // skips updateAddress. Submit then leaves the address alone for a default
	            // customer, and uses the customer's main address when details are hidden.
	            if (app.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE) || defaultCustomer) {
	            	locationRow.setVisibility(View.GONE);
	            	addressSpinner.setVisibility(View.GONE);
	            	pickupLocationTitle.setVisibility(View.GONE);
	            	newAddressTable.setVisibility(View.GONE);
	            }else{
	            	locationRow.setVisibility(View.VISIBLE);
	            	addressSpinner.setVisibility(View.VISIBLE);
	            	pickupLocationTitle.setVisibility(View.VISIBLE);
	            	updateAddress();
	            }
	            ArrayAdapter<AdapterItem> assignedToAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
	            assignedToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            ArrayAdapter<AdapterItem> woTypeSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
	            woTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            
	            updateCountryListSpinner(countryText, countryId, countryList);
	            updateCustomStatus();
	            updateAssignedUser();
	           
	              // Bind Calendar Date
	        	Calendar cal = Calendar.getInstance();
	        	// Today's date is both shown and stored in dYear, dMonth and dDay, so the picker
	        	// opens on today and submit sends today unless another date is picked.
	        	final String date = SimpleDateUtil.formatShortDate(this,cal.getTimeInMillis()); 
	        		
	        	dYear = cal.get(Calendar.YEAR);     
	  			dMonth = cal.get(Calendar.MONTH);     
	  			dDay = cal.get(Calendar.DAY_OF_MONTH);	   
	  			dateText.setText(""+date);
	  			dateText.setOnClickListener(new View.OnClickListener(){
	  				public void onClick(View v){
	  					showDialog(DATE_DIALOG_ID);
	  				}
	  			});
	  			// Set default on date radio button here
	        	
	        	if (!pickDateButton.isChecked() && !pickNoDateButton.isChecked())
	        	{
	        	// A radio is checked only when neither is, so a rerun keeps the user's choice.
	        	pickDateButton.setChecked(true);
	        	}
	            // The same ASSIGN_WORKORDER check decides on submit whether these controls are
	            // read at all.
	            if (app.hasAccessTo(ActionTypeBO.ASSIGN_WORKORDER) ){
	            	
		            assignedToRow.setVisibility(View.VISIBLE);
		            dateRow.setVisibility(View.VISIBLE);
		            timeRow.setVisibility(View.VISIBLE);
		            durationRow.setVisibility(View.VISIBLE);
	            }else{
	            	assignedToRow.setVisibility(View.GONE);
		            dateRow.setVisibility(View.GONE);
		            timeRow.setVisibility(View.GONE);
		            durationRow.setVisibility(View.GONE);
	            }
	            // Duration
	            ArrayAdapter<AdapterItem> durationHourAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
	            int durationHourPos = 0;
	            durationHourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Hours run 0 to 22 with 1 preselected, and minutes 0 to 59 with 0 preselected.
				// Item ids are the plain numbers; labels are zero-padded, so id 7 shows as "07".
				for (int x = 0; x < 23; x++) {
					String value = "";
					if (x < 10)
						value = "0";
					value += x;
					durationHourAdapter.add(new AdapterItem(x, value));
					if (1 == x)
						durationHourPos = x;		
				}
				durationHourSpinner.setAdapter(durationHourAdapter);
				durationHourSpinner.setSelection(durationHourPos);
				
				ArrayAdapter<AdapterItem> durationMinuteAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
				durationMinuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				int pos = 0;
	            for (int x = 0; x < 60; x++) {
	            String value = "";
	            	if (x < 10)
	            		value = "0";
	            	value += x;
	            	durationMinuteAdapter.add(new AdapterItem(x, value));
	            	if (0 == x)
	            		pos = x;		
	            }
	            durationMinuteSpinner.setAdapter(durationMinuteAdapter);
	            durationMinuteSpinner.setSelection(pos);

	            // Time
				Calendar today = Calendar.getInstance();
	    	        
				StringBuilder sb = new StringBuilder();
				// startTime is 0 unless set elsewhere, so the field normally shows the current
				// time.
				if (startTime > 0)
				{
					today.setTimeInMillis(startTime);	        
				}
				startHour = today.get(Calendar.HOUR_OF_DAY);
				startMinute = today.get(Calendar.MINUTE);
				
				sb.append(getTimeString(startHour, startMinute));
				startTimeText.setText(sb.toString());
				
				startTimeText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(START_TIME_DIALOG_ID);
					}
				});
				
				
				// The two radios are kept exclusive here: a click that leaves one checked unchecks
				// the other.
				pickNoDateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(pickNoDateButton.isChecked())					
						{
							pickDateButton.setChecked(false);
						}
					}
				});
				
				pickDateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(pickDateButton.isChecked())					
						{
							pickNoDateButton.setChecked(false);
						}
					}
				});
	            
	            
				// With a preset type the row stays hidden and the forms are drawn at once for that
				// type. Otherwise the type spinner decides, once its list has arrived.
				if (workOrderTypeId <= 0){
					updateWorkOrderType();
				}else{
					typeRow.setVisibility(View.GONE);
	            	updateDefaultForms();
				}
          
				// The footer has two buttons: cancel goes back, and add builds and submits the
				// order.
				footerItems = new FooterItem[2];
    			footerItems[0] = new FooterItem(
    					getDrawableId("back_selector", R.drawable.back_selector),
    					R.string.icon_text_cancel,
    					OnClickListenerUtil.createBackViewOnClickListener(this));
    			
    			footerItems[1] = new FooterItem(
    					getDrawableId("add_selector", R.drawable.add_selector),
    					R.string.icon_text_add,
    					new View.OnClickListener () {
							@Override
							public void onClick(View v) {
								// Starts from the intent's customer, which is null on non-customer
								// launches. The creation date is the device clock in milliseconds
								// at the click.
								ParcelableWorkOrder workOrder = new ParcelableWorkOrder();
								workOrder.setCustomer(customer);
								
			                    workOrder.setTitle(titleText.getText().toString());
			    				
			    				long timestamp =   System.currentTimeMillis();
			    				workOrder.setCreationDate(timestamp);    

			    				MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
			    				// A project supplies a substitute customer built from its customer
			    				// id, name and address, and sets that address on the order.
			    				if (project != null){
			    					workOrder.setProjectId(projectId);
			    					ParcelableCustomer cust = new ParcelableCustomer();
									cust.setCustomerId(project.getCustomerId());
									cust.setCompanyName(project.getName());
									workOrder.setCustomer(cust);
									cust.setAddress(project.getAddress());
									workOrder.setAddress(project.getAddress());
			    				}
			    				// Starts as the project's address, or null, and is kept as is when
			    				// defaultCustomer is set.
			    				ParcelableAddress address = workOrder.getAddress();
				                // With a default customer no location is asked for, so the address
				                // stays the project's here (null without a project).
				                if (!defaultCustomer) {
					                if (app.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE)){					
										address = customer.getAddress();						          
				
									}
									else {
										// An existing address is looked up in customerAddressList.
										// When that list is empty, the customer's main address is
										// used.
										long selectedAddressId = ((AdapterItem)addressSpinner.getSelectedItem()).getId();
					
										// a customer added offline has its address under id 0, as New address is: told apart by name
										if (selectedAddressId > 0 || (selectedAddressId == 0 && !getString(R.string.new_address).equals(addressSpinner.getSelectedItem().toString()))) {  // Address Exists
					
											if (customerAddressList == null || customerAddressList.size() <= 0) {
											
												address = customer.getAddress();
											}
											else {	
												address = getAddressByID(selectedAddressId);	 
												
											}
										
										}
										else if (selectedAddressId == 0) {		// New Address
											// The new address is built from the typed fields plus
											// the country spinner's id.
											address = new ParcelableAddress();
												
											address.setAddress1(address1Text.getText().toString());
											address.setAddress2(address2Text.getText().toString());
											address.setCity(cityText.getText().toString());
											address.setState(stateText.getText().toString());
											address.setZipCode(zipText.getText().toString());
											long selectedCountryId = ((AdapterItem)countryText.getSelectedItem()).getId();				           
											address.setCountryId(selectedCountryId); 					            
											address.setName(addressNameText.getText().toString());
						
										}				
										else if (selectedAddressId == -1) {		// Current Address
											// Id -1 sends an empty address carrying only the
											// current-location flag.
											address = new ParcelableAddress();
											address.setUseCurrentLocation(true);
										}
										else if (selectedAddressId == -2) {
											// Id -2 sends no address.
											address = null;
										}
									
									}
				                }
				                workOrder.setAddress(address);
				                
				                // "Not applicable" (id 0) sends an empty service list, and a
				                // chosen product sends a one-item list holding only its id. If the
				                // spinner has no selection, no list is set.
				                AdapterItem selectedServiceItem = (AdapterItem)serviceTypeSpinner.getSelectedItem();
				                if(selectedServiceItem != null){
					                List<ParcelableIdName> serviceList = new ArrayList<ParcelableIdName>();
					                long selectedService = selectedServiceItem.getId();
					                ParcelableIdName service = null;
					                if(selectedService > 0){
				
					                	service = new ParcelableIdName();
					                	service.setId(selectedService);
					                	serviceList.add(service);
					                }
					                workOrder.setServiceList(serviceList);
								}
				                // set custom status type id
				                if(app.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_CUSTOM_STATUS) && customStatusList != null &&  customStatusList.size() > 0){
				                	// Read only under the same conditions that show the status
				                	// row, so the spinner has been filled by then.
				                	AdapterItem selectedStatusItem = (AdapterItem)statusTypeSpinner.getSelectedItem();
			                		long customStatusTypeId = selectedStatusItem.getId();
			                		workOrder.setCustomStatusTypeId(customStatusTypeId);
				                }
				                // The assignee id is 0 for "not assigned". Unless no-date is
				                // checked, the order gets the picked date formatted with
				                // dateFormat, the start-time text and a duration. Otherwise, or
				                // without ASSIGN_WORKORDER, the date and duration are empty
				                // strings.
				                if (app.hasAccessTo(ActionTypeBO.ASSIGN_WORKORDER)){
				                	AdapterItem assignedItem = (AdapterItem)assignedToSpinner.getSelectedItem();
				                	if(assignedItem != null)
				                		workOrder.setAssignedTo(assignedItem.getId());
				                	else
				                		workOrder.setAssignedTo(0);
				                	if (!pickNoDateButton.isChecked()) {
				                			Log.e("MobiDebug","picDateButton " + pickDateButton.isChecked() + " no date " + pickNoDateButton.isChecked());
				                			String dateInput = dateText.getText().toString();
				                			if(dateInput != null && dateInput.length() > 0){
				                				Calendar cal = Calendar.getInstance();
				                				cal.set(dYear, dMonth, dDay);						        	
				                				workOrder.setAssignedDate(dateFormat.format(cal.getTime()));
				                			}
									  workOrder.setAssignedTime(startTimeText.getText().toString());
									  // Joins the hour and minute ids with a colon, without
									  // padding: the defaults 1 and 0 give "1:0", and 2 hours 5
									  // minutes gives "2:5".
									  String duration = "";
									  AdapterItem hour = (AdapterItem) durationHourSpinner.getSelectedItem();
									  if(hour != null){
										  duration +=hour.getId();
										  int hourInInt = (int)hour.getId();
									  }
									  AdapterItem minute = (AdapterItem) durationMinuteSpinner.getSelectedItem();
									  if (minute != null){
										  duration += ":"+minute.getId();
										  int minutesInInt = (int)minute.getId();
									  }
									  workOrder.setDuration(duration);
				                     } else {
				                    	 		
					                			Log.e("MobiDebug","picDateButton " + pickDateButton.isChecked() + " no date " + pickNoDateButton.isChecked() + " assigned date is empty ");
					                			workOrder.setAssignedDate("");
					                			workOrder.setDuration("");
		                			}
				                	
				                }else{
				                	workOrder.setAssignedTo(0);
				                	workOrder.setAssignedDate("");
				                	workOrder.setDuration("");
				                }
				                
			                	// set work order type
			                	if(workOrderTypeId> 0){
			                		// A preset type is sent as is; otherwise the selected spinner
			                		// type's id and name are sent, if one is selected.
			                		workOrder.setWorkOrderTypeId(workOrderTypeId);
			                	}else{
				                	AdapterItem selectedTypeItem = (AdapterItem)woTypeSpinner.getSelectedItem();
				                		if(selectedTypeItem != null){
				                		long workOrderTypeId = selectedTypeItem.getId();
				                		workOrder.setWorkOrderTypeId(workOrderTypeId);
				                		workOrder.setWorkOrderTypeName(selectedTypeItem.getName());
				                	}
			                	}
			                	
			                	// At most one link is sent, checked in the order asset
			                	// maintenance, asset id, entity maintenance, entity id. Entity
			                	// maintenance fills the same asset id and service fields, using
			                	// its entity id as the asset id.
			                	if(assetMaintenance != null){
			                		workOrder.setAssetId(assetMaintenance.getAssetId());
			                		workOrder.setAssetMaintenanceServiceTypeId(assetMaintenance.getMaintenanceServiceTypeId());
			                		workOrder.setAssetMaintenanceServiceId(assetMaintenance.getAssetMaintenanceServiceId());
			                	} else if(assetId > 0){
			                		workOrder.setAssetId(assetId);
			                		
			                	} 
			                	else if(entityMaintenance != null){
			                		workOrder.setAssetId(entityMaintenance.getEntityId());
			                		workOrder.setAssetMaintenanceServiceTypeId(entityMaintenance.getMaintenanceServiceTypeId());
			                		workOrder.setAssetMaintenanceServiceId(entityMaintenance.getEntityMaintenanceServiceId());
			                	}
			                	else if(entityId > 0){
			                		workOrder.setAssetId(entityId);
			                	} 
			                	// set entity action id associated with workorder
			                	if(entityActionId > 0){
			                		// The action id comes from the extras and is sent only when
			                		// positive.
			                		workOrder.setEntityActionId(entityActionId);
			                	}
			                	
			                //work order default forms
        					String errMsg = saveForms(defaultFilledFormList);
        					
					        // A non-empty message from saving the form inputs is shown as an error
					        // with code 24, and the order is not submitted.
					        if(errMsg != null && !errMsg.isEmpty()){						        
								BaseQueryResultsDTO errResults = new BaseQueryResultsDTO();
								errResults.setErrorCode(24);
								errResults.setErrorDetails(errMsg.toString());
				        		showError(errResults);
				        		return;				        	
					        }
					        
					        // The same filled-form objects that were drawn and saved travel with
					        // the order.
					        workOrder.setDefaultFilledFormList(defaultFilledFormList);
			                									
							addWorkOrder(workOrder);
							
							    			}});
    			
               
           
                createFooter();
	}

    /**
     * Returns the first address in customerAddressList whose id matches, or null if none does.
     * When the list is empty, it returns the customer's main address whatever id was asked for.
     */
    private ParcelableAddress getAddressByID(long addressId) {   	
    	ParcelableAddress address = null;  
    	if (customerAddressList != null && customerAddressList.size() > 0) {
            for (ParcelableAddress parcelableAddress : customerAddressList) {
                if (addressId == parcelableAddress.getAddressId()) {
                    address = parcelableAddress;
                    break;
                }
                
            }
            
        }
        else {            	
            if (customer.getAddress() != null) {
            	address = customer.getAddress();
            }
        }
        
        return address;
        
    }
}
