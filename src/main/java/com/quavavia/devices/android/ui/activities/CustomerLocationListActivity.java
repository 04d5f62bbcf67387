/*
 * Lists the addresses of the customer passed in the intent. If the customer has no address list
 * yet, createUI starts a background QUERY_GET_CUSTOMER_ADDRESS_LIST request by customer id.
 * updateFields stores the returned list on the customer, then binds it to the list view. Tapping a
 * row opens CustomerLocationActivity with that address and the customer. The refresh action issues
 * the same request again.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class CustomerLocationListActivity extends BaseActivity {

    /**
     * Request code used when opening the map screen; onActivityResult is empty, so whatever that
     * screen returns is ignored.
     */
    private static final int SEARCH_EQUIPMENT_REQUESTCODE = 2123;

    private ListView listView = null;
    private ParcelableCustomer customer = null;
    private List<ParcelableAddress> addressList = null;

    @Override
    public void createUI() {
        layoutId = R.layout.customer_location_list;
        setContentView(layoutId);
        Intent myIntent = getIntent(); // gets the previously created intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("customer")) {
            customer = (ParcelableCustomer)bundle.getParcelable("customer");
        }

        if (customer != null) {
            // The customer name is passed through StringUtil.shortenString with a limit of 15,
            // then joined to the list title with ":".
            title = StringUtil.shortenString(customer.getCustomerName(), 15) + ":" + getResources().getString(R.string.address_list_title);
        }


        useNaturalOrientation = true;			//  allow various orientations
        // Only a null list triggers a fetch; an empty list counts as already loaded.
        if(customer != null &&  customer.getAddressList()  == null){
            getCustomerAddressList();
        }
        // Renders from whatever queryResult the activity already holds, so a customer that arrived
        // with addresses shows them without a query.
        updateFields(queryResult);
    }

    protected void getCustomerAddressList() {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST);
        request.addAttribute("customerId", customer.getCustomerId());
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(request);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
        listView = (ListView) findViewById(R.id.customer_location_list_view);
        // Only address-list results replace the data; the list is also saved on the customer, so
        // later renders and row taps read it from there.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST) {
            ListQueryResultsDTO lqrdto = (ListQueryResultsDTO)queryResult;
            addressList = lqrdto.getList();
            customer.setAddressList(addressList);
            // Keeps the latest address-list result as the activity's current result.
            this.queryResult = queryResult;
        }

        // Rows are bound only for a non-empty list; otherwise the list view keeps whatever adapter
        // it had before.
        if (customer != null && customer.getAddressList() != null && customer.getAddressList().size() > 0) {
            final ListAdapter adapter = new LocationListAdapter(customer.getAddressList(), this);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The row's address is taken from the adapter by position and sent as
                            // the "address" extra, which CustomerLocationActivity reads.
                            ParcelableAddress address = (ParcelableAddress)adapter.getItem(position);
                            Intent intent = new Intent(CustomerLocationListActivity.this, CustomerLocationActivity.class);
                            if (customer != null) {
                                intent.putExtra("customer", customer);
                            }

                            intent.putExtra("address", address);
                            startActivityForResult(intent, SEARCH_EQUIPMENT_REQUESTCODE);
                        }
                    }
            );

        }
        createActionMenu();
    }

    @Override
    public void createActionMenu() {
        // Three slots, of which only the first (refresh) is assigned here.
        actionMenuItems = new ActionMenuItem[3];



        actionMenuItems[0] = new ActionMenuItem(
                getDrawableId("refresh", R.drawable.refresh),
                PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_refresh,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh needs a customer id, so it does nothing without a customer.
                        if(customer != null) {
                            getCustomerAddressList();
                        }
                    }
                }
        );
        super.createActionMenu();

    }



    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
