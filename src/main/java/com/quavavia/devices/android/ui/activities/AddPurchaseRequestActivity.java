/*
 * Lets the user create a purchase request or edit an existing one, then submits it. createEntityUI
 * reads the launching extras and starts an async warehouse query; updateFields() finds the views,
 * sets the ship type, needed-by date and footer; the add button fills a ParcelablePurchaseRequest
 * and passes it to addEntity. Async results come back through updateFields(BaseQueryResultsDTO),
 * which routes them by query type. The handlers share warehouseList, purchaseOrder, customer and
 * the dYear/dMonth/dDay date fields, so a change to one of these reaches the spinners, the date
 * dialog and the save handler.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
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
import java.util.Date;
import java.util.List;

/**
 * Sets inherited AddEntityActivity state such as entity, editMode, title, layoutId, footerItems,
 * statusSpinner and defaultFilledFormList, and relies on that base class for addEntity, saveForms
 * and createFooter.
 */
public class AddPurchaseRequestActivity extends AddEntityActivity {

	private Spinner addressSpinner;
	private EditText dateText;
	/**
	 * Starts empty so it is never null, and is replaced with getCountryList() each time
	 * updateFields() runs.
	 */
	private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
	private TableLayout newAddressTable;
	private Spinner shipTypeSpinner;
	private Spinner countryText;

	private ParcelableClientSettings clientSettings;
	
	private EditText address1Text;
	private EditText address2Text;
	private EditText cityText;
	private EditText stateText;
	private EditText zipText;
	private EditText addressNameText;
    private EditText customerText;
	/**
	 * Filled by the warehouse query result. The warehouse spinner gives each item an id equal to
	 * its index in this list, and the save handler maps the selected id back to a warehouse by
	 * that index.
	 */
	private List<ParcelableWarehouse> warehouseList;
	private List<ParcelableAddress> customerAddressList;
	/**
	 * The request passed in as "entity" when editing. When it is non-null, the stored ship type,
	 * warehouse and date drive the initial form, and saving edits this object in place instead of
	 * a new one.
	 */
	ParcelablePurchaseRequest purchaseOrder;
	private ParcelableProject project;
	private TableRow warehouseRow;
    private TableRow customerRow;
	private TableRow dateRow;
    private ImageView pickCustomer;
    /**
     * Comes from the "customer" extra or from the customer picker result; its id becomes the ship
     * reference when drop-shipping to a customer.
     */
    private ParcelableCustomer customer;
	private boolean defaultCustomer = false;
	
	/**
	 * Stays zero unless the "workOrderId" extra is present, and is written as the related work
	 * order id on every save.
	 */
	private long workOrderId;
	
	/**
	 * Passed to showDialog by the date field and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 7;
	static final int START_TIME_DIALOG_ID = 8;
	/**
	 * Matched in onActivityResult to recognise the customer picker's answer.
	 */
	static final int SELECT_CUSTOMER_REQUESTCODE = 9;
	
	/**
	 * The needed-by date the form holds, with a zero-based month as Calendar uses. updateFields()
	 * seeds these fields, dateSetListener changes them, onCreateDialog opens the picker on them
	 * and the save handler builds the stored time from them.
	 */
	int dYear;
	int dMonth;
	int dDay;

    /**
     * When actionItemResult is present, a successful save returns to the caller with these values
     * instead of opening the view screen.
     */
    private ParcelableActionItem actionItem;
    private ParcelableActionItemResult actionItemResult;
    /**
     * Sets the layout and entity type, then reads each optional extra. Only "entity" turns on edit
     * mode and changes the title. The warehouse query is started last, and its answer arrives
     * later through updateFields(BaseQueryResultsDTO).
     */
    @Override
    public void createEntityUI() {
        layoutId = R.layout.add_purchase_order;
        setContentView(layoutId);
        Bundle bundle = getIntent().getExtras();
        entityTypeId = EntityType.PURCHASE_REQUEST.getId();
        customStatusTypeId = 21;
        mobiFormHolderTypeId = 29;
        if (bundle != null) {
            if (bundle.containsKey("entity")) {
                // Both fields hold the same extra; purchaseOrder keeps the concrete type that the
                // ship type and date code reads.
                entity = (ParcelablePurchaseRequest) bundle.get("entity");
                purchaseOrder = (ParcelablePurchaseRequest) bundle.get("entity");
                editMode = true;
                title = getResources().getString(R.string.edit_entity_screen_title);
            }
            if (bundle.containsKey("project")) {
                project = (ParcelableProject) bundle.get("project");
            }
            if(bundle.containsKey("actionItem")){
                actionItem = (ParcelableActionItem) bundle.get("actionItem");
            }
            if(bundle.containsKey("actionItemResult")){
                actionItemResult = (ParcelableActionItemResult) bundle.get("actionItemResult");
            }
            if(bundle.containsKey("workOrderId")){
                workOrderId = bundle.getLong("workOrderId");
            }
            if(bundle.containsKey("customer")){
                customer = bundle.getParcelable("customer");
            }
        }

		getWarehouseList();
	}

	protected Class<?> getEntityViewActivityClass()	{
		return  EntityViewActivity.class;
	}

	/**
	 * Runs without the task's error handling and with a progress dialog. The result handler below
	 * has no branch for this query type, so its result goes to the superclass.
	 */
	protected void getCustomerAddresssList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(true);
		task.execute(queryRequest);
	}
	
	@Override
	protected void getAssignableUserList() {
		// Same pattern as the address query, but with no progress dialog, so the recipient list
		// loads in the background.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryRequest);		
	}
	
	/**
	 * Uses the task's default error and progress settings; the answer is handled by the
	 * QUERY_GET_WAREHOUSE_LIST branch below.
	 */
	private void getWarehouseList() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WAREHOUSE_LIST);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);		
	}
		
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
		 		// Stored in the inherited field before the result is used.
		 		this.queryResult = queryResult;
		 		ParcelablePurchaseRequest purchaseRequest = (ParcelablePurchaseRequest) ((ObjectQueryResultsDTO)queryResult).getObj();
		 		if (purchaseRequest != null) {
                    // Launched from an action item, so the activity hands the saved request, the
                    // action item and its result back to the caller. Because setResult holds this
                    // same Intent, the extras put in after it still reach the caller.
                    if(actionItemResult != null){
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        // Add extras to the result
                        intent.putExtra("actionItem", actionItem);
                        intent.putExtra("purchaseRequest", purchaseRequest);
                        intent.putExtra("actionItemResult", actionItemResult);

                        // Close the activity
                        finish();
                    }else {
                        // Launched on its own, so the saved request opens in the view screen, and
                        // this activity stays on the stack.
                        Intent intent = new Intent(this, PurchaseRequestViewActivity.class);
                        intent.putExtra("entity", purchaseRequest);
                        intent.putExtra("entityTypeId", entityTypeId);
                        startActivity(intent);
                    }
		        }
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WAREHOUSE_LIST) {
			this.queryResult = queryResult;
			List<ParcelableWarehouse> warehouses = ((ListQueryResultsDTO) queryResult).getList();
            // Assigned even when null or empty, so later spinner rebuilds and the save handler see
            // the latest answer. This branch reads shipTypeSpinner, which updateFields() looks up.
            warehouseList = warehouses;
			// The warehouse spinner is rebuilt only for a non-empty list while shipping to a
			// warehouse, so an empty or null result keeps whatever updateFields() built.
			if (warehouses != null && warehouses.size() > 0 && shipTypeSpinner.getSelectedItemPosition() == 0) {
                updateWarehouse();
			}
		} else {
			super.updateFields(queryResult);
		}
	}

	/**
	 * Looks up every view, then sets the ship type, the country spinner, the needed-by date, the
	 * customer name and the footer buttons.
	 */
	public void updateFields() {
		super.updateFields();
		countryList = getCountryList();
		addressSpinner = (Spinner) findViewById(R.id.add_location);
		newAddressTable = (TableLayout) findViewById(R.id.add_new_location_table);
		address1Text = (EditText) findViewById(R.id.add_address1);
		address2Text = (EditText) findViewById(R.id.add_address2);
		cityText = (EditText) findViewById(R.id.add_city);
		stateText = (EditText) findViewById(R.id.add_state);
		zipText = (EditText) findViewById(R.id.add_zip);
		countryText = (Spinner) findViewById(R.id.add_country);
		addressNameText = (EditText) findViewById(R.id.add_addressName);

		warehouseRow = (TableRow)findViewById(R.id.warehouse_row);
		shipTypeSpinner = (Spinner) findViewById(R.id.shipping_type);
        customerText = (EditText)findViewById(R.id.customer_text);
        pickCustomer = (ImageView)findViewById(R.id.pick_customer);
        customerRow = (TableRow)findViewById(R.id.customer_row);
		dateText = (EditText) findViewById(R.id.needed_by_date);
		dateRow = (TableRow)findViewById(R.id.needed_by_date_row);
		
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		// Falls back to id 1 unless the application reports a positive default country id.
		long defaultCountryId = 1;
		if (application.getDefaultCountryId() > 0) {
			defaultCountryId = application.getDefaultCountryId();
		}
		
		// All ship-specific rows start hidden; updateShipType then shows the one that matches the
		// saved request or the application default.
		warehouseRow.setVisibility(View.GONE);
        customerRow.setVisibility(View.GONE);
		newAddressTable.setVisibility(View.GONE);
        updateShipType();

        // Opens the alphabetical customer list for a result, passing the "estimateFlag" extra; the
        // chosen customer arrives in onActivityResult.
        pickCustomer.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v){

                Intent intent = new Intent(AddPurchaseRequestActivity.this, AlphabeticalCustomerListActivity.class);
                intent.putExtra("estimateFlag",true);
                startActivityForResult(intent, SELECT_CUSTOMER_REQUESTCODE);
            }
        });
		
		ArrayAdapter<AdapterItem> addSpinnerAdapter = new ArrayAdapter<AdapterItem>(this,
	            android.R.layout.simple_spinner_item); 
		
		addSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		
		ArrayAdapter<AdapterItem> countrySpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		countrySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
        // Fills the country spinner from countryList and selects defaultCountryId.
        updateCountryListSpinner(countryText, defaultCountryId, countryList);
	   	 StringBuilder dateSb = new StringBuilder();
	   	 Calendar cal = Calendar.getInstance();
        // The calendar starts at the current time. In edit mode a positive stored needed-by date
        // replaces it, so a new request shows today and an edited one shows its saved day.
        if(editMode){
            if(purchaseOrder != null && purchaseOrder.getNeededByDate() > 0){
                cal.setTimeInMillis(purchaseOrder.getNeededByDate()); //purchase orders are saved in milis so need to convert back
            }
        }
		dateSb.append(SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis()));
	   	 
	   	// Copied into the shared fields so the picker opens on the same day the text shows.
	   	dYear  = cal.get(Calendar.YEAR);
        dMonth = cal.get(Calendar.MONTH);
        dDay   = cal.get(Calendar.DAY_OF_MONTH);
	   	
		dateText.setText(dateSb.toString());
		dateText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		dateRow.setVisibility(View.VISIBLE);
		
        // Shows a customer that was passed in as an extra; otherwise the field keeps its layout
        // text.
        if (customer != null && customerText != null) {
              customerText.setText(customer.getCustomerName());
        }
		// Create footer items
		footerItems = new FooterItem[2];
		int textId = R.string.icon_text_add;
		if (this.editMode) {
			textId = R.string.icon_text_edit;
		}


        // Without this permission the status spinner stays visible but cannot be changed.
        if(!application.hasAccessTo(ActionTypeBO.EDIT_PURCHASE_REQUEST_CUSTOM_STATUS)){
            statusSpinner.setEnabled(false);
        }
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), textId, new View.OnClickListener() {
			public void onClick(final View v) {
				// A new object for a new request; in edit mode the loaded request is changed and
				// submitted instead.
				ParcelablePurchaseRequest purchaseRequest = new ParcelablePurchaseRequest();

				if (editMode && purchaseOrder != null) {
					purchaseRequest = purchaseOrder;
				}

				// Fills the fields shared by all entities first; the ship type, address, date and
				// custom fields are set on top of them.
				fillEntity(purchaseRequest);
				MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
				
				// Ship type spinner positions: 0 warehouse, 1 customer, 2 specific location
				AdapterItem shipType = (AdapterItem)shipTypeSpinner.getSelectedItem();
				ParcelableAddress shipToAddress = null;
				// Spinner ids do not match the stored ship type: id 0 (warehouse) is saved as ship
				// type 2, id 1 (customer) as 1, and id 2 (specific location) as 3. Keep this
				// mapping in step with updateShipType and updateWarehouse, which read the stored
				// value back.
				if (shipType.getId() == 0) {
                    purchaseRequest.setShipTypeId(2);
                    // The selected item's id is a list index. For example, picking the third
                    // warehouse gives id 2, and the loop copies the id of the warehouse at index
                    // 2. With an empty list the spinner holds one placeholder with id 0, the guard
                    // fails, and no ship reference is set.
                    int selectedIndex= (int) ((AdapterItem) addressSpinner.getSelectedItem()).getId();
					if(warehouseList != null && warehouseList.size() > 0 && selectedIndex < warehouseList.size()){
                        int i = 0;
                        for(ParcelableWarehouse wh: warehouseList){
                            if(i == selectedIndex){
                                purchaseRequest.setShipTypeRefId(wh.getWarehouseId());
                            }
                            i++;
                        }
					}
				} else if (shipType.getId() == 1) {
					purchaseRequest.setShipTypeId(1);
					// With no customer picked, the ship reference is left as it was, which for an
					// edited request is its old value.
					if(customer != null) {
                         purchaseRequest.setShipTypeRefId(customer.getCustomerId());
					}
				}else if (shipType.getId() == 2) {
					// Project details are copied only for a specific location and only when a
					// project extra was passed.
					if(project != null){
						purchaseRequest.setProjectId(project.getProjectId());
                        purchaseRequest.setProjectCrewId(project.getProjectCrewId());
                        purchaseRequest.setProjectName(project.getName());
                        purchaseRequest.setProjectCrewName(project.getProjectCrewName());
					}
					purchaseRequest.setShipTypeId(3);					
				
					// Built from the address fields; the country comes from the selected country
					// item's id.
					shipToAddress = new ParcelableAddress();

					shipToAddress.setAddress1(address1Text.getText().toString());
					shipToAddress.setAddress2(address2Text.getText().toString());
					shipToAddress.setCity(cityText.getText().toString());
					shipToAddress.setState(stateText.getText().toString());
					shipToAddress.setZipCode(zipText.getText().toString());
					shipToAddress.setCountryId( ((AdapterItem)countryText.getSelectedItem()).getId() );
					shipToAddress.setName(addressNameText.getText().toString());
				
				}
                // The address is set for every ship type, so it is null for warehouse and customer
                // shipping, which replaces any address an edited request had.
                purchaseRequest.setRelatedWorkOrderId(workOrderId);
                purchaseRequest.setAddress(shipToAddress);

				// The stored time uses the chosen year, month and day with the current time of
				// day, because the calendar starts from now and only those three fields are set.
				// The value is kept as milliseconds, which updateFields() reads back.
				String date = dateText.getText().toString();
	            if (date != null && date.length() > 0) {
        			Calendar cal = Calendar.getInstance();
        	        cal.set(Calendar.YEAR, dYear);
        	        cal.set(Calendar.MONTH, dMonth);
        	        cal.set(Calendar.DAY_OF_MONTH, dDay);

        	        Date date3 = cal.getTime();
                	purchaseRequest.setNeededByDate(date3.getTime());
                }
				// A non-empty answer from saveForms is shown as an error and the request is not
				// sent. Otherwise the first filled form becomes the request's custom fields before
				// addEntity runs.
				String response = saveForms(defaultFilledFormList);
                if(response != null && !response.isEmpty()){
                    BaseQueryResultsDTO queryResult = new BaseQueryResultsDTO();
                    queryResult.setErrorCode(24);
                    queryResult.setErrorDetails(response.toString());
                    showError(queryResult);
                }else{
                    if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
						purchaseRequest.setCustomFields(defaultFilledFormList.get(0));
					}

                    addEntity(purchaseRequest);
                }

			}
		});

		// Draws the footer from the two items set above.
		createFooter();
	}
	
	/**
	 * Builds the three ship type items with ids 0 to 2, picks the starting position, then attaches
	 * a listener that switches rows as the user changes it. Nothing happens if the ship type
	 * spinner was not found in the layout.
	 */
	private void updateShipType () {
		if (shipTypeSpinner != null) {
		    ArrayAdapter<AdapterItem> shipTypeSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item );
		    shipTypeSpinnerAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		    MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication) getApplication());
            int spinnerSelect = 0;
    		shipTypeSpinnerAdapter.add(new AdapterItem(0, getResources().getString(R.string.ship_to_warehouse)));
            shipTypeSpinnerAdapter.add(new AdapterItem(1, getResources().getString(R.string.drop_ship_to_customer)));
            shipTypeSpinnerAdapter.add(new AdapterItem(2, getResources().getString(R.string.specific_location)));

    		if (purchaseOrder != null) {
    			// Reading a saved request: stored 2 shows the warehouse rows with position 0,
    			// stored 1 shows the customer row with position 1, and stored 3 shows the address
    			// table with position 2. Any other value keeps position 0 with all rows as set
    			// before.
    			if (purchaseOrder.getShipTypeId() == 2) {
                    updateWarehouse();

    			} else if (purchaseOrder.getShipTypeId() == 1) {
                    customerRow.setVisibility(View.VISIBLE);
                    customerText.setText(purchaseOrder.getShipTypeRefName());
                    newAddressTable.setVisibility(View.GONE);
                    warehouseRow.setVisibility(View.GONE);
                    spinnerSelect = 1;

                } else if (purchaseOrder.getShipTypeId() == 3) {
                    spinnerSelect = 2;
                    newAddressTable.setVisibility(View.VISIBLE);
                    ParcelableAddress shipToAddress = purchaseOrder.getAddress();
                    if (shipToAddress != null) {
                        address1Text.setText(shipToAddress.getAddress1());
                        address2Text.setText(shipToAddress.getAddress2());
                        cityText.setText(shipToAddress.getCity());
                        stateText.setText(shipToAddress.getState());
                        zipText.setText(shipToAddress.getZipCode());
                        addressNameText.setText(shipToAddress.getName());
                    }
                    customerRow.setVisibility(View.GONE);
                    warehouseRow.setVisibility(View.GONE);
    			}

    		} else if (application.getDefaultPOShippingAddress() == 1) {
           		// With no saved request, an application default of 1 preselects drop-ship to a
           		// customer. Any other default shows the warehouse rows at position 0.
           		spinnerSelect = 1;
           		warehouseRow.setVisibility(View.GONE);
			    newAddressTable.setVisibility(View.GONE);
    		} else {
                updateWarehouse();
    		}
			
            // The adapter and selection are set before the listener is attached.
            shipTypeSpinner.setAdapter(shipTypeSpinnerAdapter);
            shipTypeSpinner.setSelection(spinnerSelect);
            shipTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Positions match the ids added above: 0 warehouse, 1 customer, 2 specific
					// location.
					if (position == 0){
                        updateWarehouse();
					}
					else if(position == 1){
                        customerRow.setVisibility(View.VISIBLE);

                        // Shows the currently picked customer each time drop-ship is chosen.
                        if (customer != null && customerText != null) {
                            customerText.setText(customer.getCustomerName());
                        }
						newAddressTable.setVisibility(View.GONE);
						warehouseRow.setVisibility(View.GONE);				
					
					} else if(position == 2){
					    newAddressTable.setVisibility(View.VISIBLE);
                        customerRow.setVisibility(View.GONE);
						warehouseRow.setVisibility(View.GONE);				
					
					}
					
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			 });

		}
	 }

	/**
	 * Shows the warehouse row, hides the others, and rebuilds the warehouse spinner with each
	 * item's id equal to its list index. When editing, the selection is the warehouse whose id
	 * equals the saved ship reference, but only if the saved ship type is 2. For a new request it
	 * is the default warehouse. Nothing matching leaves index 0.
	 */
	private void updateWarehouse() {
        customerRow.setVisibility(View.GONE);
        newAddressTable.setVisibility(View.GONE);
        int spinnerSelect = 0;
        warehouseRow.setVisibility(View.VISIBLE);
        if (addressSpinner != null) {
            MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication) getApplication());
            ArrayAdapter<AdapterItem> addSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);
            addSpinnerAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
            if (warehouseList != null && warehouseList.size() > 0) {
                ParcelableWarehouse defaultWarehouse = getDefaultWarehouse();
                int i = 0;
                for (ParcelableWarehouse warehouse : warehouseList) {
                    // For an edited request the default warehouse is never considered, even when
                    // its saved ship type is not a warehouse.
                    if (purchaseOrder != null) {
                        Log.e("MobiDebug", "purchaseOrder shipTypeId " + purchaseOrder.getShipTypeId() + " warehouseId " +purchaseOrder.getShipTypeRefId());
                        if (purchaseOrder.getShipTypeId() == 2 && purchaseOrder.getShipTypeRefId() == warehouse.getWarehouseId()) {
                            spinnerSelect = i;
                            Log.e("MobiDebug", "selectedIndex for warehouse to setting " +spinnerSelect);
                        }
                    } else if (defaultWarehouse != null && defaultWarehouse.getWarehouseId() == warehouse.getWarehouseId()) {
                        spinnerSelect = i;
                    }

                    addSpinnerAdapter.add(new AdapterItem(i, warehouse.getName()));
                    i++;
                }
            } else {
                // With no warehouses loaded, a single placeholder with id 0 is shown. The save
                // handler's size check then sets no warehouse reference.
                addSpinnerAdapter.add(new AdapterItem(0, getResources().getString(R.string.ship_to_my_warehouse)));
            }

            addressSpinner.setAdapter(addSpinnerAdapter);
            addressSpinner.setSelection(spinnerSelect);
        }
    }

    /**
     * Returns the first warehouse marked as the user's default. If there is none, it returns the
     * first one marked as a general default, or null when neither exists or the list is null. For
     * example, with [A default, B user default] it returns B.
     */
    public ParcelableWarehouse getDefaultWarehouse(){
        if(warehouseList != null){
            for(ParcelableWarehouse warehouse: warehouseList){
                if(warehouse.isUserDefaultWarehouse()){
                    return warehouse;
                }
            }
            for(ParcelableWarehouse warehouse: warehouseList){
                if(warehouse.isDefaultWarehouse()){
                    return warehouse;
                }
            }
        }
        return null;
	}

	/**
	 * Only the date dialog is built here, seeded from the current dYear/dMonth/dDay; any other id
	 * goes to the superclass.
	 */
	protected Dialog onCreateDialog(int id) {
	    switch (id) {

	    case DATE_DIALOG_ID:
	   		return new DatePickerDialog(this,
                    dateSetListener,
	                            dYear, dMonth, dDay);
	    }
	    return super.onCreateDialog(id);
	}
	        
	/**
	 * Stores the picked day in the shared fields that the save handler reads, and rewrites the
	 * field in the same short date format that updateFields() uses.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener =
	  		    new DatePickerDialog.OnDateSetListener() {

	  		        public void onDateSet(DatePicker view, int year, 
	  		                                  int monthOfYear, int dayOfMonth) {
	  		        	 dYear   = year;
	  		             dMonth  = monthOfYear;
	  		             dDay    = dayOfMonth;
	   		          	 StringBuilder dateSb = new StringBuilder();
	   		          	 Calendar cal = Calendar.getInstance();
	   		          	 cal.set(Calendar.YEAR, year);
	   		          	 cal.set(Calendar.MONTH, monthOfYear);
	   		          	 cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                     dateSb.append(SimpleDateUtil.formatShortDate(AddPurchaseRequestActivity.this, cal.getTimeInMillis()));

                     dateText.setText(dateSb.toString());
	  		        }
	  		    };
	/**
	 * Handles only the customer picker, and only when it returns RESULT_OK. A null customer in the
	 * result shows a toast and keeps the earlier choice. If the customer field has not been found
	 * yet, updateFields() runs again, which also shows the new name.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == SELECT_CUSTOMER_REQUESTCODE) {
        	if (resultCode == RESULT_OK) {
            	// The activity returned a result
            	// retrieve the result
				if (intent.hasExtra("customer")) {
					ParcelableCustomer pickedCustomer = (ParcelableCustomer) intent.getParcelableExtra("customer");
                    if(pickedCustomer != null){
                        customer = pickedCustomer;
                        if(customerText != null ){
                            customerText.setText(customer.getCustomerName());
                        }else{
                            updateFields();
                        }

                    }else{
						Toast.makeText(this, this.getResources().getString(R.string.po_customer_not_picked), Toast.LENGTH_LONG).show();
                    }
				}
        	}
        }
	}
}
