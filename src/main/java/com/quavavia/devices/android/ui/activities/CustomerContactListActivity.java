/*
 * Shows a customer's contacts and lets the user add one, with the customer and an optional work
 * order passed in as Parcelable extras. createUI reads the extras, requests the contact list
 * through a BaseAsyncTask when the customer carries none, and renders from queryResult. Results of
 * the list and add queries arrive in updateFields, which stores the list on the customer and
 * switches to the list view. showContactListView and showAddContact toggle between two layouts
 * whose fields updateFields looks up, and the add form sends its contact through
 * addCustomerContact.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class CustomerContactListActivity extends BaseActivity {
    private final static int SEARCH_EQUIPMENT_REQUESTCODE = 2123;
    private ListView listView = null;
    private ParcelableCustomer customer = null;
    private List<ParcelableContact> contactList = null;
    private ParcelableWorkOrder workOrder = null;
    private LinearLayout addContactLayout;
    private RelativeLayout contactListLayout;

    @Override
    public void createUI() {
        layoutId = R.layout.customer_contact_list;
        setContentView(layoutId);

        // Both extras are optional; without a customer the title is left unchanged and no contact
        // query is made.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            if (extras.containsKey("customer")) {
                customer = (ParcelableCustomer) extras.getParcelable("customer");    
            }
            
            if (extras.containsKey("workOrder")) {
                workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");    
            }
        }

        if(customer != null){
            title = StringUtil.shortenString(customer.getCustomerName(), 15) + ":" + getResources().getString(R.string.contact_list_title);
        }
        
        useNaturalOrientation = true;
        
        //Check the custom contactList with customer and if this is Empty then get the custome contact list
       if(customer != null &&  (customer.getContactList() == null || customer.getContactList().isEmpty()))
    	   getCustomerContactList();
 
        // The query started above is handled in its own updateFields call; this call renders from
        // whatever queryResult already holds and builds the action menu.
        updateFields(queryResult);
    }


    /**
     * Asks for the current customer's contacts by its id; both callers reach it only with a
     * non-null customer.
     */
    protected void getCustomerContactList() {
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_CONTACT_LIST);
        query.addAttribute("customerId", customer.getCustomerId());
        
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(query);
        
    }


    public void updateFields(BaseQueryResultsDTO obj) {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        // The two layouts are looked up here on every call, and showContactListView and
        // showAddContact rely on these fields being set before they toggle visibility.
        contactListLayout = (RelativeLayout) findViewById(R.id.contact_list_layout);
        addContactLayout = (LinearLayout) findViewById(R.id.customer_contact_add_layout);
        
        // These query types return a ListQueryResultsDTO (adding a contact answers with the
        // customer's contacts). The list is stored on the customer, because showContactListView
        // reads it from there.
        if (obj.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_CONTACT_LIST || (customer != null && obj.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_CONTACT)) {
        	contactList = ((ListQueryResultsDTO)obj).getList();
        	customer.setContactList(contactList);
        	queryResult = obj;

         }
        // The list is also shown when the customer arrived with contacts already attached and no
        // list query result applies.
        if (customer != null && customer.getContactList() != null) {
        	showContactListView();
        }
        // The menu is rebuilt on every result, recreating the refresh action each time.
        createActionMenu();

    }

    public void showContactListView() {
        listView = (ListView) findViewById(R.id.customer_contact_list_view);
        Button addButton = (Button) findViewById(R.id.add_new_button);
       
        contactListLayout.setVisibility(View.VISIBLE);
        addContactLayout.setVisibility(View.GONE);
        
        // An adapter is created only for a non-empty list; the add button is wired either way, so
        // a customer with no contacts can still get one.
        if (customer != null && customer.getContactList().size() > 0) {
    
        	ContactListAdapter adapter = new ContactListAdapter(customer.getContactList(), this);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAddContact();
            }
        });
    }

    public void showAddContact() {
        contactListLayout.setVisibility(View.GONE);
        addContactLayout.setVisibility(View.VISIBLE);
      
        final EditText fNameText = (EditText) findViewById(R.id.add_customer_fname);
        final EditText lNameText = (EditText) findViewById(R.id.add_customer_lname);
        final EditText phoneText = (EditText) findViewById(R.id.add_customer_phone);
        final EditText altPhoneText = (EditText) findViewById(R.id.add_customer_alt_phone);
        final EditText emailText = (EditText) findViewById(R.id.add_customer_email);
        final Button addButton = (Button) findViewById(R.id.add_contact);
        final Button cancelButton = (Button) findViewById(R.id.cancel_add_contact);

        // Cancel returns to the list layout without sending anything; the input fields are not
        // cleared here.
        cancelButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				showContactListView();
			}
        });
        
        // The contact is built from the field text as typed and is linked to the customer and to
        // the work order only when each was passed in, so it may carry one id, both or neither.
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	ParcelableContact parcelableContact = new ParcelableContact();
                String firstName = fNameText.getText().toString();
                String lastName = lNameText.getText().toString();
                String phoneNumber = phoneText.getText().toString();
                String altPhoneNumber = altPhoneText.getText().toString();
                String email = emailText.getText().toString();
                parcelableContact.setFirstName(firstName);
                parcelableContact.setLastName(lastName);
                parcelableContact.setPhoneNumber(phoneNumber);
                parcelableContact.setAltPhoneNumber(altPhoneNumber);
                parcelableContact.setEmail(email);
                
                if (customer != null) {
                	parcelableContact.setCustomerId(customer.getCustomerId());
                }
                
                if (workOrder != null) {
                	parcelableContact.setWorkOrderId(workOrder.getWorkOrderId());
                }
                
                addCustomerContact(parcelableContact);
            }
        });
    }

	/**
	 * Sends the contact as the "contact" attribute of a QUERY_ADD_CUSTOMER_CONTACT request; the
	 * add branch of updateFields handles its result and replaces the customer's list.
	 */
	protected void addCustomerContact(ParcelableContact customerContact) {
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_CONTACT);
        query.addAttribute("contact", customerContact);
        
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(query);
	
	}

    public void createActionMenu() {
        
        // Three slots are allocated and this method fills only the first one, the refresh action,
        // before the base class builds the menu from actionMenuItems.
        actionMenuItems = new ActionMenuItem[3];

        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
            public void onClick(View v) {
                // Refresh does nothing without a customer, since the query needs its id.
                if (customer != null) {
                	
                    getCustomerContactList();
                }
            }
        });
        super.createActionMenu();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

    

}
