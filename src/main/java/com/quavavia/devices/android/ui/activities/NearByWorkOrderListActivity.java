/*
 * Finds work orders near the device or near a typed address. createUI asks for client settings;
 * when they arrive, the search views are wired and a default search runs at the current location
 * unless a list is already held. Search results go through updateFields: a success is stored and
 * shown through CustomWorkOrderListAdapter, and any other status opens an error dialog. The search
 * button builds a new search from the radius spinner and the address field, converting kilometre
 * radii to miles when the client's distance type is 4.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

public class NearByWorkOrderListActivity extends BaseActivity {
	
	private ListView listView = null;
	private EditText searchText = null;
	private Spinner radiusSpinner = null;
	private ImageView searchButton = null;
	/**
	 * Rebuilt on each search; the default search uses radius 3 at the current location.
	 */
	private ParcelableWorkOrderSearch search = null;
	/**
	 * Replaced by the localized R.string.my_location once settings arrive; used as the field hint
	 * and compared with the typed address.
	 */
	private String myLocationString = "My Location";
	/**
	 * Kept so that a settings result arriving after a search can redisplay the list instead of
	 * searching again.
	 */
	private List<ParcelableWorkOrder> workOrderList = null;
	/**
	 * Null until the settings query returns; until then the spinner labels and the search button
	 * treat the radius as miles.
	 */
	private ParcelableClientSettings clientSettings = null;
	/**
	 * Request code that tags WorkOrderActivity launches from the list.
	 */
	private static final int WORKORDER_LIST_DETAILS  = 1942;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only defers to the base; the list registers for context menus in updateWorkOrderList.
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	public void createUI() {
		super.layoutId = R.layout.nearby_workorder_list;
	  	super.title = getResources().getString(R.string.nearby_wo_list_title);
	    setContentView(super.layoutId);
	    getClientSettings();
	    // Uses the inherited queryResult as it stands, since the settings request above runs
	    // asynchronously.
	    this.updateFields(this.queryResult);
	    super.useNaturalOrientation = true;
	}
	
	public void getClientSettings() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		
		//Start lengthy operation in a background thread
		BaseAsyncTask task = new BaseAsyncTask(this);  
		task.execute(queryRequest);
	}
	
	private void searchNearByWorkOrderList() {
		BaseAsyncTask task = new BaseAsyncTask(this);  
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_WORK_ORDER_LIST_NEARBY);
	    queryRequest.addAttribute("workOrderSearch", search);
	    // Error processing on the task is off; updateFields opens its own dialog for a non-success
	    // status.
	    task.setProcessError(false);
		task.execute(queryRequest);
	}
	
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// This local shadows the field; the field is set from it on success.
		List<ParcelableWorkOrder> workOrderList = null;
		
	    if (queryResult.getQueryType()== QueryTypeEnum.QUERY_WORK_ORDER_LIST_NEARBY) {
	    	// Search results can come before the settings, so the views are wired here if they
	    	// have not been yet.
	    	if (listView == null) {
	    		this.updateFields();
	    	}
	    	
	    	if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
	    		this.queryResult = queryResult;
	    		workOrderList = ((ListQueryResultsDTO)queryResult).getList();
	    		this.workOrderList = workOrderList;
	    		this.updateWorkOrderList();
	    	} else {
	    		this.createErrorDialog(R.string.nearby_mylocation_error);
	    	}
	    	
	    } else if (queryResult.getQueryType()== QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS) {
	    	clientSettings = (ParcelableClientSettings)((ObjectQueryResultsDTO)queryResult).getObj();
	    	myLocationString = getResources().getString(R.string.my_location);
	    	this.updateFields();
	    	
	    	// If a search already finished, its list is shown again; otherwise the first search
	    	// starts here.
	    	if (this.workOrderList != null) {
	    		this.updateWorkOrderList();
	    	} else {
	    		search = new ParcelableWorkOrderSearch();
			    search.setRadius(3);
			    search.setUseCurrentLocation(true);
			    searchNearByWorkOrderList();
	    	}		    
	    } else {
	    	this.updateFields();
	    }
	}
	
	/**
	 * Called again on each settings result or other result type. Each call rebuilds the spinner,
	 * which resets the selection to index 3, and replaces the button listener.
	 */
	private void updateFields() {
		listView = (ListView)findViewById(R.id.nearby_wo_list);
		searchButton = (ImageView)findViewById(R.id.nearby_wo_search);
		searchText = (EditText)findViewById(R.id.nearby_wo_address);
		radiusSpinner = (Spinner)findViewById(R.id.nearby_wo_radius);
		
		// Load the spinner for radius values
		ArrayAdapter<AdapterItem> spinnerArrayAdapter =   new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		String type = getResources().getString(R.string.genearl_miles_radius);
		if (clientSettings != null && clientSettings.getDistanceTypeId() == 4) {
			type = getResources().getString(R.string.genearl_km_radius);
		}
		// The spinner holds 1 to 10, then 15 to 95 in steps of 5, 27 entries in all. Each entry's
		// id is the number and its label is the number plus the unit text.
		for (int e = 1; e <= 10; e++) {
			spinnerArrayAdapter.add(new AdapterItem(e,e+" "+type));
		}
		for (int e = 15; e <= 95; e=e+5) {
			spinnerArrayAdapter.add(new AdapterItem(e,e+" "+type));
		}
		
		radiusSpinner.setAdapter(spinnerArrayAdapter);
		// Index 3 is the fourth entry of 1 to 10, so the selected value is 4.
		radiusSpinner.setSelection(3); // default to 4
		searchText.setHint(myLocationString);
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search = new ParcelableWorkOrderSearch();
				
				// Convert km to miles if needed, the search radius is in miles
				int radius = (int)((AdapterItem)radiusSpinner.getSelectedItem()).getId();
				if (clientSettings != null && clientSettings.getDistanceTypeId() == 4) {
					// The conversion rounds up. 5 km gives 4 miles, and 1 km gives 1.
					radius = (int)Math.ceil(radius*0.62);
				}
				
				search.setRadius(radius);
				search.setUseCurrentLocation(false);
				String address = searchText.getText().toString();
				
				// An empty field, or text equal to myLocationString ignoring case, searches at the
				// current location; anything else is sent as the address.
				if (address != null && address.length() > 0) {
					if (myLocationString.equalsIgnoreCase(address)) {
						search.setUseCurrentLocation(true);
						search.setAddress(null);
					} else {
						search.setUseCurrentLocation(false);
						search.setAddress(address);
					}
				} else {
					search.setUseCurrentLocation(true);
					search.setAddress(null);
				}
			    searchNearByWorkOrderList();
			}
		});
	}
	
	private void updateWorkOrderList() {
		if (workOrderList != null && listView != null) {
			// An empty result still sets a new adapter, so old rows are cleared while the toast
			// explains why.
			if (workOrderList.size() == 0) {
				Toast.makeText(NearByWorkOrderListActivity.this, getResources().getString(R.string.no_work_orders_found), Toast.LENGTH_SHORT).show();
			}
			
			final CustomWorkOrderListAdapter adapter = new CustomWorkOrderListAdapter(workOrderList, this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
		    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, final View view, int position,
		            long id) {
		        	final ParcelableWorkOrder workOrder = adapter.getItem(position);
		        	Intent intent = new Intent(NearByWorkOrderListActivity.this, WorkOrderActivity.class);  
					if (workOrder != null) {
						// A null item opens WorkOrderActivity without the extra.
						intent.putExtra("workOrder", workOrder);
					}
		        	startActivityForResult(intent, WORKORDER_LIST_DETAILS);
		        }
			});
			registerForContextMenu(listView);
		}
	}
	
	/**
	 * Results from WorkOrderActivity reach here and are not acted on, so the list is not
	 * refreshed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

}
