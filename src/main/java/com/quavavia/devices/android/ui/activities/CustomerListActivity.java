/*
 * Lists customers near a location and lets the user search by address and radius. createUI first
 * requests client settings. When they arrive, updateFields builds the search controls in miles or
 * kilometres and either redraws customers already loaded or starts a default search around the
 * current location. Both the search button and that default search send a QUERY_CUSTOMERS_NEARBY
 * request, whose result returns to updateFields and is bound through updateCustomers. Tapping a
 * customer opens CustomerActivity with that customer as an extra, and the footer's add item opens
 * AddCustomerActivity.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomersNearBy;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

public class CustomerListActivity extends BaseActivity {
    private ListView listView = null;
    private EditText searchText = null;
    private Spinner radiusSpinner = null;
    private ImageView searchButton = null;

    private ParcelableCustomersNearBy search = null;
    /**
     * Fallback hint used until client settings load; it is then replaced by the localized
     * R.string.my_location, which is also the text the search button treats as a request for the
     * current location.
     */
    private String myLocationString = "My Location";

    private List<ParcelableCustomer> customers = null;

    private ParcelableClientSettings clientSettings = null;

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    public void createUI() {
        layoutId = R.layout.customer_list;
        title = getResources().getString(R.string.customer_list_title);
        setContentView(layoutId);
        getClientSettings();
        // The settings request is only started here; its answer is handled in a later updateFields
        // call, while this call renders from queryResult.
        updateFields(queryResult);
    }

    public void getClientSettings()
    {
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);


        BaseAsyncTask task = new BaseAsyncTask(this);

        task.execute(query);
    }

    private void searchCustomerList(ParcelableCustomersNearBy lastSearch) {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CUSTOMERS_NEARBY);
        query.addAttribute("customerSearch", lastSearch);
        // The task's own error processing is switched off for this query, and updateFields shows
        // the nearby_mylocation_error dialog when the status is not success.
        task.setProcessError(false);
        task.execute(query);
    }

    public void updateFields(BaseQueryResultsDTO obj) {
        if(obj.getQueryType() == QueryTypeEnum.QUERY_CUSTOMERS_NEARBY) {
            // A null listView means the private updateFields has not yet looked up the controls,
            // so they are built before the results are bound.
            if(listView == null) {
                updateFields();
            }

            if (obj.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                queryResult = obj;
                customers = ((ListQueryResultsDTO) obj).getList();
                updateCustomers();
            } else {
                createErrorDialog(R.string.nearby_mylocation_error);
            }

        }
        else if(obj.getQueryType() == QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS)
        {
            clientSettings = (ParcelableClientSettings) ((ObjectQueryResultsDTO)obj).getObj();
            // The settings decide the radius units, so the controls are rebuilt here even if they
            // were built earlier.
            myLocationString = getResources().getString(R.string.my_location);

            updateFields();
            // Customers already loaded are redrawn with the new distance type; otherwise the first
            // search uses radius 3 around the current location with no address.
            if(customers != null) {
                updateCustomers();
            } else {
                search = new ParcelableCustomersNearBy();
                search.setRadius(3);
                search.setFromCurrentLocation(true);
                searchCustomerList(search);
            }
        }
        else{
            updateFields();
        }

    }

    private void updateFields(){
        // The footer has three slots; only the first, the add action, is filled before
        // createActionMenuWithFooterItems uses them.
        footerItems = new FooterItem[3];

        footerItems[0] = new FooterItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener() {
            public void onClick(View v) {

                Intent newActivity = new Intent(CustomerListActivity.this, AddCustomerActivity.class);

                startActivity(newActivity);
            }
        });

        //footer actions
        createActionMenuWithFooterItems();


        listView = (ListView) findViewById(R.id.customer_list);
        searchButton = (ImageView) findViewById(R.id.nearby_search);
        searchText = (EditText) findViewById(R.id.nearby_address);
        radiusSpinner = (Spinner) findViewById(R.id.nearby_radius);

        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        String units = getResources().getString(R.string.genearl_miles_radius);
        // Distance type 4 selects the kilometre label; any other value, or missing settings, keeps
        // the miles label.
        if(clientSettings != null && clientSettings.getDistanceTypeId() == 4)
            units = getResources().getString(R.string.genearl_km_radius);

        // The spinner offers 27 radii: 1 to 10 in steps of 1, then 15 to 95 in steps of 5, each
        // stored as the item id with its unit label. Selection index 3 is the fourth item, radius
        // 4.
        for (int i = 1; i <= 10;  i++) {
            adapter.add(new AdapterItem(i, i + " " + units));
        }
        for (int i = 15; i <= 95;  i+=5) {
            adapter.add(new AdapterItem(i, i + " " + units));
        }

        radiusSpinner.setAdapter(adapter);
        radiusSpinner.setSelection(3);
        searchText.setHint(myLocationString);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                search = new ParcelableCustomersNearBy();
                AdapterItem item = (AdapterItem) radiusSpinner.getSelectedItem();
                int radius = (int) item.getId();

                // Km values are scaled by 0.62 and rounded up, so 1 becomes 1 and 10 becomes 7.
                if(clientSettings != null && clientSettings.getDistanceTypeId() == 4)
                    radius = (int) Math.ceil(radius * .62);

                search.setRadius(radius);
                search.setFromCurrentLocation(false);
                String address = searchText.getText().toString();

                // Typing the hint text itself, in any letter case, behaves like leaving the field
                // empty. Any other non-empty text is sent as the address.
                if(address != null && address.length() > 0){
                    if(myLocationString.equalsIgnoreCase(address)){
                        // if use entered "My Location" use current location

                        search.setFromCurrentLocation(true);
                        search.setAddress(null);
                    }
                    else{
                        search.setFromCurrentLocation(false);
                        search.setAddress(address);
                    }
                }
                else{
                    // could be a blank address, use current location
                    search.setFromCurrentLocation(true);
                    search.setAddress(null);
                }

                searchCustomerList(search);
            }
        });

    }

    private void updateCustomers()
    {
        // Nothing is bound until both the customer list and the ListView exist; each call replaces
        // the adapter and the click listener.
        if(customers != null && listView != null)
        {
            int clientSettingDistanceTypeId = 2; // default miles
            if(clientSettings != null)
                clientSettingDistanceTypeId = clientSettings.getDistanceTypeId();

            final ListAdapter adapter = new NearByCustomerListAdapter(customers, this,  clientSettingDistanceTypeId);

            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The customer is taken from the adapter by position and passed to
                    // CustomerActivity under the "customer" extra key.
                    ParcelableCustomer customer = (ParcelableCustomer) adapter.getItem(position);

                    Intent newActivity = new Intent(CustomerListActivity.this, CustomerActivity.class);
                    newActivity.putExtra("customer", customer);
                    startActivity(newActivity);
                }
            });

            // Registering the list lets a long press reach onCreateContextMenu, which here only
            // defers to the base class.
            registerForContextMenu(listView);
        }
    }
}
