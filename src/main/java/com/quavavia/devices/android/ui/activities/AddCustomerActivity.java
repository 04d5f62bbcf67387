/*
 * Runs a screen for adding a new customer or editing one passed in the launching intent, and sends
 * the result as an add or edit query. createUI reads the intent extras, sets the title and fires
 * async queries for customer forms and custom statuses. Each result comes back through
 * updateFields(BaseQueryResultsDTO), which switches on the query type. The no-argument
 * updateFields binds the views, fills them from the customer and builds the footer, whose save
 * handler writes the form into the shared customer object, checks it and sends it.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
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
import java.util.List;

public class AddCustomerActivity extends FormEditBaseActivity {
    /**
     * Refilled from getCountryList() each time updateFields() runs; it feeds the country spinner.
     */
    private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();

    /**
     * View references are looked up in updateFields(), so they stay null until that method has run
     * once.
     */
    private EditText cNameText;
    private Spinner statusTypeSpinner;
    private TableRow statusRow;
    
    private EditText fNameText;
    private EditText lNameText;
    private EditText phoneText;
    private EditText altPhoneText;
    private EditText emailText;

    private Spinner addressSpinner;
    private TableLayout newAddressTable;
    private EditText address1Text;
    private EditText address2Text;
    private EditText cityText;
    private EditText stateText;
    private EditText zipText;
    private Spinner countryText;
    private EditText addressNameText;

    private TableRow geoCodeRow;
    private Spinner geoCodeSpinner;
    private EditText geoCodeText;

    /**
     * Null means add mode. The save handler creates an instance on first click, and later clicks
     * keep editing that same object.
     */
    private ParcelableCustomer customer;
    /**
     * Stays null until a QUERY_GET_CUSTOM_STATUS_LIST result succeeds; the save handler writes a
     * status only when this list is non-empty.
     */
    private List<ParcelableIdName> customerStatusList;

    /**
     * Holds the filled forms sent with the customer: the customer's own list in edit mode, or
     * empty forms that updateDefaultForms appends in add mode.
     */
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
    /**
     * Only ever set to true in this class, so once the customer's status is found inaccessible the
     * status spinner stays disabled on later refreshes.
     */
    private boolean cannotModifyStatus = false;

    public void createUI(){
        layoutId = R.layout.add_customer;
        setContentView(layoutId);

        // Both extras are optional; without them the screen starts in add mode and fetches its
        // forms itself.
        Bundle b = getIntent().getExtras();
        if (b != null){
            if (b.containsKey("customer")){
                customer = (ParcelableCustomer)b.getParcelable("customer");
                // The edit customer's form list replaces the initially empty list, so saving
                // writes back into the forms it already has.
                defaultFilledFormList = customer.getDefaultFilledFormList();
            }
            if (b.containsKey("customerForms")){
                workOrderForms = b.getParcelableArrayList("customerForms");
            }
        }
        // A non-blank singular customer label from the application replaces the default title, so
        // a label "Client" gives the edit_title text followed by " Client".
        String label = ((MobiWorkAndroidApplication)this.getApplication()).getEntitySingular(MobiWorkEntityType.CUSTOMER.getId());
        if (customer != null){
            title = this.getResources().getString(R.string.edit_customer_screen_title);
            if (label != null && label.trim().length() > 0){
                title = this.getResources().getString(R.string.edit_title) + " " + label;
            }
        }else{
            title = this.getResources().getString(R.string.add_customer_screen_title);
            if (label != null && label.trim().length() > 0){
                title = this.getResources().getString(R.string.add_title) + " " + label;
            }

        }
        // Forms are only requested when the caller did not pass them as "customerForms".
        if (workOrderForms == null ){
            getCustomerForms();
        }
        // Statuses are always requested; if they arrive before the views are bound,
        // updateCustomStatus does nothing and updateFields() calls it again.
        getCustomerStatusList();
        // The inherited queryResult goes through the type dispatch; any type not matched there
        // falls to the last branch and builds the form.
        this.updateFields(queryResult);
        useNaturalOrientation = true;
    }
    
    /**
     * Requests settings with a progress dialog and error processing off; the QUERY_GET_SETTINGS
     * branch then rebuilds the form whatever the status.
     */
    protected void getSettings(){
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);

        BaseAsyncTask loginTask = new BaseAsyncTask(this);
        loginTask.setProcessError(false);
        loginTask.setShowProgressDialog(true);
        loginTask.execute(new BaseQueryRequestDTO[] { queryRequest });
    }
    
    /**
     * Sends the customer under the "customer" attribute; the QUERY_ADD_CUSTOMER branch of
     * updateFields handles the reply.
     */
    protected void addCustomer(ParcelableCustomer customer){
        BaseQueryRequestDTO searchQueryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER);
        searchQueryRequest.addAttribute("customer", customer);
        BaseAsyncTask loginTask = new BaseAsyncTask(this);
        loginTask.execute(new BaseQueryRequestDTO[] { searchQueryRequest });
    }

    /**
     * Same request shape as addCustomer, but typed QUERY_EDIT_CUSTOMER; the save handler picks it
     * when the customer id is above 0.
     */
    protected void editCustomer(ParcelableCustomer customer){
        BaseQueryRequestDTO searchQueryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_CUSTOMER);
        searchQueryRequest.addAttribute("customer", customer);
        BaseAsyncTask loginTask = new BaseAsyncTask(this);
        loginTask.execute(new BaseQueryRequestDTO[] { searchQueryRequest });
    }

    /**
     * Routes each async result by its query type and sends unmatched types to the full form
     * rebuild in updateFields().
     */
    @SuppressWarnings("unchecked")
    public void updateFields(BaseQueryResultsDTO result){
        // Add and edit results are cast to ObjectQueryResultsDTO without a status check, and their
        // object is taken as the saved customer.
        if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER || result.getQueryType() == QueryTypeEnum.QUERY_EDIT_CUSTOMER){
            ObjectQueryResultsDTO results = (ObjectQueryResultsDTO)result;
            ParcelableCustomer customer = (ParcelableCustomer)results.getObj();

            // Results flagged as coming from sync get the saved-locally message instead of the
            // normal saved message.
            if (result.isFromSync()){
                showToast(Toast.LENGTH_LONG, getResources().getString(R.string.customer_saved_local_msg));
            }else{
                showToast(Toast.LENGTH_LONG, getResources().getString(R.string.customer_saved_msg));
            }

            // Start next activity
            Intent viewCustomer = new Intent(this, CustomerActivity.class);
            // The customer returned by the query is passed on, not the field that was sent.
            viewCustomer.putExtra("customer", customer);
            startActivity(viewCustomer);

        }else if(result.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST){
            // On failure nothing changes, so the status row keeps whatever state it already had.
            if(result.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
                ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
                customerStatusList = (List<ParcelableIdName>)listResult.getList();
                updateCustomStatus();
            }
        }else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS){
            if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
                ObjectQueryResultsDTO loginResults = (ObjectQueryResultsDTO)result;
            }
            // The form is rebuilt even when fetching settings failed.
            updateFields();
        } else if(result.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS){
            // Forms are redrawn only when a recipient list came back, since custom fields may need
            // it.
            ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
            customFieldUserList = listResult.getList();

            if (customFieldUserList != null){
                updateDefaultForms();
            }
        }else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST || result.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP){
            // Choice list and lookup results for custom fields are left to the base class.
            super.updateFields(result);
        } else if(result.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS){
            // A failed forms query only shows a short toast; workOrderForms keeps its previous
            // value.
            if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
                ListQueryResultsDTO listResult = (ListQueryResultsDTO)result;
                workOrderForms = (ArrayList<ParcelableMobiForm>)listResult.getList();
                if (workOrderForms != null){
                    updateDefaultForms();
                }
            }
            else{
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_customer_forms_failed));
            }
        }else{
            // Any other result type rebuilds the whole form through the no-argument updateFields.
            updateFields();
        }
    }

    /**
     * Requests forms with holder type 2 and error processing off; the list is stored in
     * workOrderForms by the QUERY_GET_WORKORDER_FORMS branch.
     */
    public void getCustomerForms(){
        BaseQueryRequestDTO searchQueryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        searchQueryRequest.addAttribute("formHolderType", 2);

        BaseAsyncTask loginTask = new BaseAsyncTask(this);
        loginTask.setShowProgressDialog(true);
        loginTask.setProcessError(false);
        loginTask.execute(new BaseQueryRequestDTO[] { searchQueryRequest });
    }    

    /**
     * Requests custom statuses with type 1; the reply fills customerStatusList and refreshes the
     * status spinner.
     */
    public void getCustomerStatusList(){
        BaseQueryRequestDTO searchQueryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        searchQueryRequest.addAttribute("customStatusType", 1);
        BaseAsyncTask loginTask = new BaseAsyncTask(this);
        loginTask.setProcessError(false);
        loginTask.setShowProgressDialog(true);
        loginTask.execute(new BaseQueryRequestDTO[] { searchQueryRequest });
    }

    /**
     * Can run several times, once per result that reaches the fallback branches, and each run
     * rebinds views, adapters, listeners and footer items from scratch.
     */
    public void updateFields(){
        countryList = getCountryList();
        cNameText = (EditText)findViewById(R.id.add_customer_cname);
        statusRow = (TableRow)findViewById(R.id.add_customer_status_row);    
        statusTypeSpinner = (Spinner)findViewById(R.id.add_customer_statusType);
        fNameText = (EditText) findViewById(R.id.add_customer_fname);
        lNameText = (EditText) findViewById(R.id.add_customer_lname);
        phoneText = (EditText) findViewById(R.id.add_customer_phone);
        altPhoneText = (EditText) findViewById(R.id.add_customer_alt_phone);
        emailText = (EditText) findViewById(R.id.add_customer_email);

        addressSpinner = (Spinner)findViewById(R.id.add_customer_location);
        newAddressTable = (TableLayout)findViewById(R.id.wo_add_new_location_table);
        address1Text = (EditText)findViewById(R.id.wo_add_address1);
        address2Text = (EditText)findViewById(R.id.wo_add_address2);
        cityText = (EditText)findViewById(R.id.wo_add_city);
        stateText = (EditText)findViewById(R.id.wo_add_state);
        zipText = (EditText)findViewById(R.id.wo_add_zip);
        countryText = (Spinner)findViewById(R.id.wo_add_country);
        addressNameText = (EditText)findViewById(R.id.wo_add_addressName);
        
        geoCodeSpinner = (Spinner)findViewById(R.id.geo_code_spinner);
        geoCodeRow = (TableRow)findViewById(R.id.wo_add_geo_code_row);
        geoCodeText = (EditText)findViewById(R.id.wo_add_geo_code);
        
        MobiWorkAndroidApplication app = ((MobiWorkAndroidApplication) getApplication());

        // The country starts at 1, the application default replaces it when above 0, and an
        // existing address replaces both; for example default 0 gives 1, default 5 gives 5, and an
        // address with country 3 gives 3.
        long countryId = 1;
        if (app.getDefaultCountryId() > 0){
            countryId = app.getDefaultCountryId();
        }

        if (customer != null){
            cNameText.setText(customer.getCompanyName());
            if(customer.getContact() != null){
                fNameText.setText(customer.getContact().getFirstName());
                lNameText.setText(customer.getContact().getLastName());
                phoneText.setText(customer.getContact().getPhoneNumber());
                altPhoneText.setText(customer.getContact().getAltPhoneNumber());
                emailText.setText(customer.getContact().getEmail());
            }
            if (customer.getAddress() != null){
                address1Text.setText(customer.getAddress().getAddress1());
                address2Text.setText(customer.getAddress().getAddress2());
                cityText.setText(customer.getAddress().getCity());
                stateText.setText(customer.getAddress().getState());
                zipText.setText(customer.getAddress().getZipCode());
                addressNameText.setText(customer.getAddress().getName());
                countryId = customer.getAddress().getCountryId();
                
                // The existing coordinates are shown as "lat,long", the same comma form the save
                // handler splits when parsing typed coordinates.
                geoCodeRow.setVisibility(View.VISIBLE);
                if (customer.getAddress().isValidLatLong()){
                    geoCodeText.setText(customer.getAddress().getLatitude() + "," + customer.getAddress().getLongitude());
                }                
            }
            else{
                geoCodeRow.setVisibility(View.GONE);
            }
        }
        else{
            geoCodeRow.setVisibility(View.GONE);
        }
        
        // Item ids 0 (street address) and 1 (geocode only) are what the save handler reads back as
        // the address mode; only mode 0 shows the street fields.
        ArrayAdapter<AdapterItem> addressAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addressAdapter.add(new AdapterItem(0, this.getResources().getString(R.string.street_address)));
        addressAdapter.add(new AdapterItem(1, this.getResources().getString(R.string.geocode_only_address)));
        addressSpinner.setAdapter(addressAdapter);
        addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @SuppressWarnings("rawtypes")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                if (position == 0){
                    newAddressTable.setVisibility(View.VISIBLE);
                }
                else{
                    newAddressTable.setVisibility(View.GONE);
                }
            }
            @SuppressWarnings("rawtypes")
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Ids 0, 1 and 2 are the geocode modes the save handler reads back; only 1 (typed
        // coordinates) shows the text row, so once a selection fires it overrides the row
        // visibility set above.
        ArrayAdapter<AdapterItem> geoCodeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        geoCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        geoCodeAdapter.add(new AdapterItem(0, this.getResources().getString(R.string.current_device_latlong)));
        geoCodeAdapter.add(new AdapterItem(1, this.getResources().getString(R.string.enter_lat_long)));
        geoCodeAdapter.add(new AdapterItem(2, this.getResources().getString(R.string.geocode_from_address)));
        geoCodeSpinner.setAdapter(geoCodeAdapter);
        geoCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @SuppressWarnings("rawtypes")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                if (position == 0){
                    geoCodeRow.setVisibility(View.GONE);
                }
                else if (position == 1){
                    geoCodeRow.setVisibility(View.VISIBLE);
                }
                else{
                    geoCodeRow.setVisibility(View.GONE);
                }
            }
            @SuppressWarnings("rawtypes")
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // An existing address starts in street mode with geocoding from the address; a new
        // customer starts geocode-only using the device's current location.
        if(customer != null && customer.getAddress() != null){
            addressSpinner.setVisibility(View.VISIBLE);
            geoCodeSpinner.setSelection(2);
            addressSpinner.setSelection(0);    
        }else{
            addressSpinner.setVisibility(View.VISIBLE);
            geoCodeSpinner.setSelection(0);
            addressSpinner.setSelection(1);
        }
        
        // Selects the country whose id matches countryId in the freshly built country spinner.
        updateCountryListSpinner(countryText, countryId, countryList );
       
        // Needed because a status result that arrived before statusRow was bound was skipped by
        // updateCustomStatus.
        updateCustomStatus();
        // An empty or missing form list leaves the custom-properties table untouched.
        if(workOrderForms != null && workOrderForms.size() > 0){

            updateDefaultForms();
        }
        // The footer always has two buttons: cancel goes back, and the second one saves.
        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));

        // The second button shows "add" with the add icon for a new customer and "save" with the
        // save icon in edit mode.
        int textId = R.string.icon_text_add;
        int drawableId = getDrawableId("add_selector", R.drawable.add_selector);
        if (customer != null){
            textId = R.string.icon_text_save;
            drawableId = getDrawableId("save_selector", R.drawable.save_selector);
        }

        // The save handler copies every input into the customer. It sets message for any check
        // that fails; only a null message sends the add or edit query.
        footerItems[1] = new FooterItem(drawableId, PrivateLabelConstantsBO.SAVE.getName(), textId, new View.OnClickListener(){
            public void onClick(View v) {
                if (customer == null){
                    customer = new ParcelableCustomer();
                }

                String cname = cNameText.getText().toString();
                // A blank company name leaves any earlier name in place; a non-blank one also sets
                // the business type id to 2.
                if (cname != null && cname.trim().length() > 0){
                    customer.setCompanyName(cname);
                    customer.setCustomerBusinessTypeId(2);
                }
                // Address mode from the spinner id: 0 keeps the street fields, 1 blanks them; it
                // is 0 if nothing is selected.
                AdapterItem addressSelectedItem = (AdapterItem)addressSpinner.getSelectedItem();

                // 0 = street address, 1 = geocode-only address
                long i = 0;
                if (addressSelectedItem != null){
                    i = addressSelectedItem.getId();
                }
                
                AdapterItem geoCodeTypeSelectedItem = (AdapterItem)geoCodeSpinner.getSelectedItem();
                
                long geoCodeType = 0;
                if (geoCodeTypeSelectedItem != null){
                    geoCodeType = geoCodeTypeSelectedItem.getId();
                }

                // The existing address object is reused, so any of its fields not written below
                // keep their values.
                ParcelableAddress address = null;
                if (customer.getAddress() != null){
                    address = customer.getAddress();
                }
                else{
                    address = new ParcelableAddress();
                }
                
                Log.w("EditCustomer", "Setting Specific latitude/longitude " + geoCodeType);

                boolean includeLatLong = true;
                String message = null;
                // Mode 0 only sets the current-location flag and leaves any stored coordinates as
                // they are.
                if (geoCodeType == 0){
                    address.setUseCurrentLocation(true);
                }
                else if (geoCodeType == 1){
                    address.setUseCurrentLocation(false);
                    String geoCodeStr = geoCodeText.getText().toString();
                    Log.w("EditCustomer", "Setting Specific latitude/longitude " + geoCodeStr);
                    if (geoCodeStr != null){
                        String[] geoCodes = geoCodeStr.split(",");
                        Log.w("EditCustomer", "Setting Specific latitude/longitude " + geoCodes.length);
                        if (geoCodes != null && geoCodes.length == 2){
                            address.setLatitude(StringUtil.getDoubleValue(geoCodes[0], 0));
                            address.setLongitude(StringUtil.getDoubleValue(geoCodes[1], 0));
                            Log.w("EditCustomer", "Setting Specific latitude/longitude " + address.getLatitude() + "," + address.getLongitude());
                        }
                        else{
                            includeLatLong = false;
                        }
                    }
                    else{
                        includeLatLong = false;
                    }
                    
                    // Bad typed coordinates are zeroed, but block saving only in geocode-only
                    // mode; with a street address the zeros are sent.
                    if (!includeLatLong){
                        if (i == 1){
                            message = getResources().getString(R.string.add_customer_enter_proper_latitude_longitude);
                        }
                        address.setLatitude(0);
                        address.setLongitude(0);
                    }
                }
                else if (geoCodeType == 2){
                    if (i == 1){
                        message = getResources().getString(R.string.add_customer_cannot_select_geo_code);
                    }
                    address.setUseCurrentLocation(false);
                    address.setLatitude(0);
                    address.setLongitude(0);
                }

                // In street mode the country id is the id of the selected country spinner item;
                // geocode-only mode blanks all street fields and sets country 0.
                if (i != 1){
                    address.setAddress1(address1Text.getText().toString());
                    address.setAddress2(address2Text.getText().toString());
                    address.setCity(cityText.getText().toString());
                    address.setState(stateText.getText().toString());
                    address.setZipCode(zipText.getText().toString());
                    address.setCountryId(((AdapterItem)countryText.getSelectedItem()).getId());
                    address.setName(addressNameText.getText().toString());
                }
                else{
                    address.setAddress1("");
                    address.setAddress2("");
                    address.setCity("");
                    address.setState("");
                    address.setZipCode("");
                    address.setCountryId(0);
                    address.setName("");
                }
                customer.setAddress(address);
                
                // The customer's own contact (a fresh one when it has none) takes the five fields
                // below from the form and keeps its id.
                ParcelableContact contact = customer.getContact() != null ? customer.getContact() : new ParcelableContact();
                contact.setFirstName(fNameText.getText().toString());
                contact.setLastName(lNameText.getText().toString());
                contact.setPhoneNumber(phoneText.getText().toString());
                contact.setAltPhoneNumber(altPhoneText.getText().toString());
                contact.setEmail(emailText.getText().toString());
                
                // The status is written only when statuses were loaded and one is selected;
                // otherwise the customer keeps its current status id.
                if (customerStatusList != null && customerStatusList.size() > 0 && statusTypeSpinner.getSelectedItem() != null){
                    customer.setCustomerStatusTypeId(((AdapterItem)statusTypeSpinner.getSelectedItem()).getId());
                }

                customer.setContact(contact);
                // A customer needs at least a company name, first name or last name. Because a
                // blank company field leaves the old name, an edited customer with a stored name
                // passes. This check runs last, so its message replaces any geocode message.
                if (StringUtil.isEmpty(customer.getCompanyName()) && StringUtil.isEmpty(customer.getContact().getFirstName()) && StringUtil.isEmpty(customer.getContact().getLastName())){
                    message = getResources().getString(R.string.add_customer_invalid_contact);
                }

                // The filled forms go through the inherited saveForms and are attached even when a
                // check failed, so a failed save still changes the customer object.
                saveForms(defaultFilledFormList);
                customer.setDefaultFilledFormList(defaultFilledFormList);

                if (message == null){
                    // A customer id of 0 or below, as for a newly created instance, is added; any
                    // positive id is edited.
                    if (customer.getCustomerId() <= 0){
                        addCustomer(customer);
                    }else{
                        editCustomer(customer);
                    }
                }else{
                    Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        addInlineActionItems();
    }

    /**
     * Fills the status spinner from customerStatusList with the statuses the application grants
     * access to, and adds the customer's current status even without access. For example, with
     * statuses 1, 2 and 3, access to 1 and 3, and a customer on 2, the spinner lists all three,
     * selects 2 and is disabled.
     */
    private void updateCustomStatus(){
        MobiWorkAndroidApplication app = ((MobiWorkAndroidApplication) getApplication());
        // statusRow is null until updateFields() has bound the views, and then this call does
        // nothing.
        if (statusRow != null){
            if (customerStatusList != null && customerStatusList.size() > 0){
                statusRow.setVisibility(View.VISIBLE);
                ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // A new customer has status id 0, so the first entry is selected unless a listed
                // status has id 0.
                long defaultStatusId = 0L;
                int defaultPos = 0;
                if (customer != null){
                    defaultStatusId = customer.getCustomerStatusTypeId();
                }
                
                boolean enableStatus = false;
                int count = 0;
                for (ParcelableIdName customerStatus : customerStatusList){
                    if (app.hasAccessToCustomerStatus(customerStatus.getId())){
                        statusTypeAdapter.add(new AdapterItem(customerStatus.getId(), customerStatus.getName()));
                        count++;
                        if (customerStatus.getId() == defaultStatusId){
                            // count is the number of items added so far, so count - 1 is the
                            // position of the item just added.
                            defaultPos = count - 1;
                        }
                        enableStatus = true;
                    }
                    else{
                        // Keep the customer's current status visible even without access to it
                        if (customerStatus.getId() == defaultStatusId){
                            statusTypeAdapter.add(new AdapterItem(customerStatus.getId(), customerStatus.getName()));
                            count++;                
                            defaultPos = count - 1;
                            
                            cannotModifyStatus = true;
                            enableStatus = true;
                        }                        
                    }
                }
                statusTypeSpinner.setAdapter(statusTypeAdapter);    
                statusTypeSpinner.setSelection(defaultPos);
                // Disabled when the current status is inaccessible or when no status at all could
                // be added.
                if (cannotModifyStatus || !enableStatus){
                    statusTypeSpinner.setEnabled(false);
                }
                else{
                    statusTypeSpinner.setEnabled(true);
                }
            }else{
                statusRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the default custom forms into the custom-properties table: filled forms from the
     * customer in edit mode, or new empty ones in add mode.
     */
    @SuppressWarnings("unchecked")
    public void updateDefaultForms(){
        // In add mode the list is cleared first, so repeated redraws do not pile up duplicate
        // empty forms.
        if (customer == null){
            defaultFilledFormList.clear();

        }
        customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_edit_custom_properties_table);
        if (customPropertiesTableLayout != null){
            // Old form views are removed so each call draws the forms once.
            customPropertiesTableLayout.removeAllViews();                

            generateFormAndFieldMaps();
            if (this.workOrderForms != null) {
                for (ParcelableMobiForm workOrderForm : workOrderForms) {
                    // Only default forms with a holder ref id of 0 are drawn.
                    if (workOrderForm.isDefaultFlag() && workOrderForm.getHolderRefId() == 0) {
                        // Use the customer's filled form matching this default form
                        if (customer != null && customer.getDefaultFilledFormList() != null){
                            List<ParcelableFilledForm> filledForms = customer.getDefaultFilledFormList();
                            for (ParcelableFilledForm filledForm : filledForms){
                                // A default form with no matching filled form in the customer's
                                // list is not drawn at all.
                                if (filledForm.getFormId() == workOrderForm.getId()){
                                    createForm(filledForm, customPropertiesTableLayout, "", this);
                                    break;
                                }
                            }
                        }
                        else{
                            // The new empty form goes into defaultFilledFormList, the same list
                            // the save handler passes to saveForms and attaches to the customer.
                            ParcelableFilledForm filledForm = workOrderForm.createEmptyFilledForm();
                            defaultFilledFormList.add(filledForm);
                            createForm(filledForm, customPropertiesTableLayout, "", this);
                        }
                    }
                }
            }
        }
    }
}
