/*
 * Builds a form for adding a new point of interest or editing one passed in the "poi" intent
 * extra, then sends it to the server. createUI reads the extra and starts the category query.
 * Results of each asynchronous query come back to updateFields(BaseQueryResultsDTO), which either
 * opens the map after a save, fills the category spinner, stores settings, or rebuilds the form.
 * updateFields() binds the views, pre-fills them from the poi, and wires two spinners that control
 * which address and geocode rows are visible. The save button's listener copies the form into the
 * shared poi field and chooses an add or an edit query by its id.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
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

/**
 * A non-null poi field is what separates edit mode from add mode: it drives the title, the
 * pre-filled fields, the default spinner choices and the save button label.
 */
public class AddPoiActivity extends BaseActivity {
	
    private TableLayout newAddressTable;
    private TextView radiusText;
    /**
     * Holds the radius as free text in metres, parsed as an int only when the save button is
     * pressed.
     */
    private EditText radiusSpinner;
    private EditText address1Text;
    private EditText address2Text;
    private EditText cityText;
    private EditText zipText;
    private EditText stateText;
    private Spinner countryText;
    private EditText addressNameText;
    private EditText geoCodeText;
    private Spinner addressSpinner;
    private Spinner categorySpinner;
    private Spinner geoCodeSpinner;
    private TableRow categoryRow;
    private TableRow geoCodeRow;
    /**
     * Stays null until a category query succeeds, so every use must first check that the list has
     * been loaded.
     */
    private List<ParcelableIdName> poiCategoryList;
    /**
     * Replaced from getCountryList() each time the form is rebuilt.
     */
    private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
    /**
     * Set from the intent when editing; when adding, the save listener creates it on the first
     * press and keeps it for later presses.
     */
    private ParcelablePoi poi;
    /**
     * Assigned only when a settings query returns successfully.
     */
    private ParcelableSettings settings;

	@Override
	public void createUI() {
        // The layout is set before any findViewById call in updateFields(), since those lookups
        // depend on it.
        layoutId = R.layout.add_poi;
        setContentView(layoutId);		
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("poi")) {
            poi = (ParcelablePoi) b.getParcelable("poi");
        }
        
        if (poi != null) {
            title = getResources().getString(R.string.edit_poi_screen_title);		// set the title
        } else {
            title = getResources().getString(R.string.add_poi_screen_title);
        }
        
        // The category list arrives later through updateFields(BaseQueryResultsDTO), so the form
        // is built first and the category row is filled in once the result comes back.
        getPoiCategoryList();
        // Routes the inherited queryResult through the dispatcher; unless its type matches one of
        // the handled branches, it ends in updateFields(), which builds the form.
        updateFields(queryResult);
        useNaturalOrientation = true;
        
	}
	
	/**
	 * Queues a settings query; its result is handled by the QUERY_GET_SETTINGS branch of
	 * updateFields(BaseQueryResultsDTO).
	 */
	protected void getSettings() {
        BaseQueryRequestDTO criteria = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
        BaseAsyncTask fetchSettings = new BaseAsyncTask(this);
        fetchSettings.setProcessError(false);
        fetchSettings.setShowProgressDialog(true);
        fetchSettings.execute(criteria);	
	}
	
    /**
     * No branch in updateFields(BaseQueryResultsDTO) matches this query type, so a result of this
     * type falls through to the final else and rebuilds the form.
     */
    protected void getClientSettings() { 
        BaseQueryRequestDTO criteria = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS); 
        BaseAsyncTask fetchSettings = new BaseAsyncTask(this);
        fetchSettings.setProcessError(false);
        fetchSettings.setShowProgressDialog(true);
        fetchSettings.execute(criteria);
    }	
	
    /**
     * The poi is attached under the "poi" key; unlike the fetch methods, this task keeps the
     * task's default error and progress settings.
     */
    protected void addPoi(ParcelablePoi poi) {
        BaseQueryRequestDTO criteria = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_POI);
        criteria.addAttribute("poi", poi);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(criteria);
    } 	
    
    protected void editPoi(ParcelablePoi poi) {
        BaseQueryRequestDTO criteria = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_POI);
        criteria.addAttribute("poi", poi);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(criteria);
    }
    
    @Override
    public void updateFields(BaseQueryResultsDTO r) {
        // Add and edit results share one path: a long toast, then PoiMapActivity is opened with
        // the returned poi under the same "poi" key.
        if (r.getQueryType() == QueryTypeEnum.QUERY_ADD_POI || r.getQueryType() == QueryTypeEnum.QUERY_EDIT_POI) {
            ObjectQueryResultsDTO<ParcelablePoi> addPoi = (ObjectQueryResultsDTO<ParcelablePoi>) r;
            ParcelablePoi addedPoi = addPoi.getObj();
            showToast(Toast.LENGTH_LONG, getResources().getString(R.string.poi_saved_msg));
            Intent poiMapIntent = new Intent(this, PoiMapActivity.class);
            poiMapIntent.putExtra("poi", addedPoi);
            startActivity(poiMapIntent);
        } else if (r.getQueryType() == QueryTypeEnum.QUERY_POI_CATEGORY_LIST) {
            // A failed category query leaves the list null, and the category row keeps whatever
            // visibility the layout gave it.
            if (r.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO<ParcelableIdName> list = (ListQueryResultsDTO<ParcelableIdName>) r;
                poiCategoryList = list.getList();
                updateCategory();
            }
        } else if (r.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) { 
            if (r.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ObjectQueryResultsDTO<ParcelableSettings> list = (ObjectQueryResultsDTO<ParcelableSettings>)r;
                ParcelableSettings settings = list.getObj();
                this.settings = settings;
            }
            // The form is rebuilt whether or not the settings query succeeded.
            updateFields();
        } else {
            updateFields();
        }
    }
    
    public void getPoiCategoryList() {
        BaseQueryRequestDTO criteria = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_POI_CATEGORY_LIST);
        BaseAsyncTask fetchCategoryList = new BaseAsyncTask(this);
        fetchCategoryList.setProcessError(false);
        fetchCategoryList.setShowProgressDialog(true);
        fetchCategoryList.execute(criteria);
    }
	
	/**
	 * Looks every view up again on each call, so it can run more than once, for example after a
	 * settings result. Each call also replaces the spinner adapters, the listeners and the footer.
	 */
	public void updateFields() {
        countryList = getCountryList();
        categoryRow = (TableRow) findViewById(R.id.add_poi_category_row);
        categorySpinner = (Spinner) findViewById(R.id.add_poi_category);
        addressSpinner = (Spinner) findViewById(R.id.add_poi_location);
        address1Text = (EditText) findViewById(R.id.add_poi_street_address1);
        address2Text = (EditText) findViewById(R.id.add_poi_address2);
        cityText = (EditText) findViewById(R.id.add_poi_city);
        stateText = (EditText) findViewById(R.id.add_poi_state);
        zipText = (EditText) findViewById(R.id.add_poi_zip);
        countryText = (Spinner) findViewById(R.id.add_poi_country);
        addressNameText = (EditText) findViewById(R.id.add_poi_addressName);
        radiusSpinner = (EditText) findViewById(R.id.add_poi_radius);
        radiusText = (TextView) findViewById(R.id.add_poi_radius_text);
        newAddressTable = (TableLayout) findViewById(R.id.add_poi_new_location_table);    
        geoCodeSpinner = (Spinner) findViewById(R.id.add_poi_geo_code_spinner);        
        geoCodeRow = (TableRow) findViewById(R.id.wo_add_geo_code_row);
        geoCodeText = (EditText) findViewById(R.id.add_poi_geo_code);
        MobiWorkAndroidApplication appContext = (MobiWorkAndroidApplication)getApplication();
        // Falls back to country id 1 when the application default is zero or negative; for
        // example, a default of 0 selects 1, and a default of 44 is kept. An existing address's
        // country then overrides either value.
        long addressCountryId = appContext.getDefaultCountryId() > 0 ? appContext.getDefaultCountryId() : 1;
       
        
        if (poi != null && poi.getAddress() != null) {
            address1Text.setText(poi.getAddress().getAddress1());
            address2Text.setText(poi.getAddress().getAddress2());
            cityText.setText(poi.getAddress().getCity());
            stateText.setText(poi.getAddress().getState());
            zipText.setText(poi.getAddress().getZipCode());
            addressNameText.setText(poi.getAddress().getName());
            addressCountryId = poi.getAddress().getCountryId();  
            if (poi.getAddress().isValidLatLong()) {
                // Written as "latitude,longitude", the same comma-separated form that the save
                // listener splits back into two numbers.
                geoCodeText.setText(poi.getAddress().getLatitude() + "," + poi.getAddress().getLongitude());
            }
          
        }     
        
           
        ArrayAdapter<AdapterItem> aAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item); 
        aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Item ids matter: the save listener treats id 1 as a geocode-only address and id 0 as a
        // full street address.
        aAdapter.add(new AdapterItem(0, getResources().getString(R.string.street_address)));
        aAdapter.add(new AdapterItem(1, getResources().getString(R.string.geocode_only_address)));
        addressSpinner.setAdapter(aAdapter);
        
        addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            public void onItemSelected(AdapterView<?> parent,
                    View view, int position, long id) {
                
                // Only the street address choice shows the table of street, city, state, zip and
                // country fields.
                if (position == 0) { // street address
                    newAddressTable.setVisibility(View.VISIBLE);
                } else {
                    newAddressTable.setVisibility(View.GONE);
                }
                
            }

            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        
        ArrayAdapter<AdapterItem> bAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item); 
        bAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // These ids are compared in the save listener: 0 uses the current location, 1 parses typed
        // coordinates, and 2 geocodes from the street address.
        bAdapter.add(new AdapterItem(0, getResources().getString(R.string.current_address))); // 0
        bAdapter.add(new AdapterItem(1, getResources().getString(R.string.enter_lat_long))); // 1
        bAdapter.add(new AdapterItem(2, getResources().getString(R.string.geocode_from_address))); // 2
        geoCodeSpinner.setAdapter(bAdapter);
        
        geoCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            public void onItemSelected(AdapterView<?> parent,
                    View view, int position, long id) {
                
                if (position == 0) { // use current location                     
                    geoCodeRow.setVisibility(View.GONE);  
                } else if (position == 1) { // enter lat long
                    // Only the manual latitude/longitude choice shows the coordinate entry row.
                    geoCodeRow.setVisibility(View.VISIBLE);
                } else { // geocode
                    geoCodeRow.setVisibility(View.GONE);  
                }
                
            }

            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        
        // Editing defaults to geocoding from the pre-filled street address, while adding defaults
        // to the current location with a geocode-only address. The listeners above then set the
        // row visibility to match.
        if (poi != null && poi.getAddress() != null) {    // if this is editing an existing poi
            addressSpinner.setVisibility(View.VISIBLE);
            geoCodeSpinner.setSelection(2);  // geocode from address
            addressSpinner.setSelection(0);  // street address
        } else { // we are adding a new poi                        
            addressSpinner.setVisibility(View.VISIBLE);
            geoCodeSpinner.setSelection(0);  // use my current location
            addressSpinner.setSelection(1);  // use geocode
        }
        
        updateCountryListSpinner(countryText, addressCountryId, countryList);
        
        // This covers a category list that arrived before the form was rebuilt; updateCategory
        // needs the views looked up just above.
        if (poiCategoryList != null && poiCategoryList.size() > 0) {
            updateCategory();
        }
        ArrayAdapter<AdapterItem> eAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item); 
        eAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        String milesRadiusLabel = getResources().getString(R.string.genearl_miles_radius); 
        String meterRadiusLabel = getResources().getString(R.string.general_meter_radius); 
        // The label is always metres, and the default radius text is 100.
        radiusText.setText(meterRadiusLabel);
        if (poi == null || poi.getRadius() <= 0) {
            radiusSpinner.setText("100");
            
        } else {
            // The cast truncates a fractional radius, so 150.7 is shown as "150".
            radiusSpinner.setText("" + (int) poi.getRadius());
        }
        
        int defaultAddBtnLabelId = R.string.icon_text_add;
        int defaultAddBtnDrawableId = this.getDrawableId("add_selector", R.drawable.add_selector);
        
        if (poi != null) {
            defaultAddBtnLabelId = R.string.icon_text_save;
            defaultAddBtnDrawableId = this.getDrawableId("save_selector", R.drawable.save_selector);

        }
        
        // Slot 0 is cancel, which goes back, and slot 1 is add or save, depending on whether a poi
        // was passed in.
        int footerArraySize = 2;
        footerItems = new FooterItem[footerArraySize];

        int backButtonDrawableId = this.getDrawableId("back_selector", R.drawable.back_selector);
        int backButtonTextLabelId = R.string.icon_text_cancel;                
        View.OnClickListener backListener = OnClickListenerUtil.createBackViewOnClickListener(this);
        footerItems[0] = new FooterItem(backButtonDrawableId, backButtonTextLabelId, backListener);
             
        
        View.OnClickListener addListener = new View.OnClickListener() {
            public void onClick(View v) {

                if (poi == null) {
                    poi = new ParcelablePoi();
                    // A newly created poi gets category type 1, which is the only type whose
                    // category is read from the spinner and shown by updateCategory.
                    poi.setCategoryTypeId(1);
                }
                
                if (poi.getCategoryTypeId() == 1 && categorySpinner.getSelectedItem() != null) {
                    poi.setCategoryId(((AdapterItem) categorySpinner.getSelectedItem()).getId());
                }
                String errMsg = null;
                AdapterItem item = (AdapterItem) addressSpinner.getSelectedItem();
                long selectedId = 0;
                if (item != null) {
                    selectedId = item.getId();
                }
                int defaultRadius = 100;  
                // An empty or unparsable entry gets 100 passed as the fallback value.
                int radius = StringUtil.getIntValue(radiusSpinner.getText().toString(), defaultRadius);
                
                poi.setRadius(radius);

                ParcelableAddress addr = null;
                // When editing, the poi's own address object is changed in place rather than
                // replaced.
                if (poi.getAddress() != null) {
                    addr = poi.getAddress();
                } else {
                    addr = new ParcelableAddress();
                }
                
                if (item != null) {
                    selectedId = item.getId();
                }
                
                long selectedGeoCodeId = 0;
                AdapterItem geoCodeItem = (AdapterItem) geoCodeSpinner.getSelectedItem();
                if (geoCodeItem != null) {
                    selectedGeoCodeId = geoCodeItem.getId();
                }
                // The flag is reset on every press, so switching away from the current location
                // clears an earlier choice.
                addr.setUseCurrentLocation(false);
                if (selectedGeoCodeId == 0) {  // use my current location, set the use current location flag to true
                    addr.setUseCurrentLocation(true);
                } else if (selectedGeoCodeId == 1) { // enter lat long 
                    String geoCodeStr = geoCodeText.getText().toString();
                    String [] geoCodeStrList = null;
                    boolean isValidGeoCode = true;
                    if (geoCodeStr != null) {
                        geoCodeStrList = geoCodeStr.split(",");
                        // Exactly two parts are required: "40.7,-74.0" sets both coordinates,
                        // while "40.7" or "1,2,3" marks the input as invalid.
                        if (geoCodeStrList != null && geoCodeStrList.length == 2) {
                            addr.setLatitude(StringUtil.getDoubleValue(geoCodeStrList[0], 0));
                            addr.setLongitude(StringUtil.getDoubleValue(geoCodeStrList[1], 0));
                        } else {
                            isValidGeoCode = false;
                        }                        
                    } else {
                        isValidGeoCode = false;
                    }
                    if (!isValidGeoCode) {
                        // With a street address, bad coordinates are silently zeroed instead of
                        // blocking the save.
                        if (selectedId == 1) {  // only show error message if using geo code only address
                            errMsg = AddPoiActivity.this.getResources().getString(R.string.add_customer_enter_proper_latitude_longitude);
                        }
                        addr.setLatitude(0);
                        addr.setLongitude(0);
                    }
                } else if (selectedGeoCodeId == 2) { // geocode from address
                    // A geocode-only address has its street fields cleared below, so geocoding
                    // from it is refused with an error.
                    if (selectedId == 1) {  // only show error message if using geo code only address
                        errMsg = AddPoiActivity.this.getResources().getString(R.string.add_customer_cannot_select_geo_code);
                    }
                    addr.setLatitude(0);
                    addr.setLongitude(0);
                }
                
                addr.setName(addressNameText.getText().toString()); 
                // The poi and its address share the name typed in the address name field.
                poi.setName(addr.getName());
                // Any choice other than geocode-only copies the street fields and the selected
                // country; geocode-only blanks them and sets country 0.
                if (selectedId != 1) {
                    addr.setAddress1(address1Text.getText().toString());
                    addr.setAddress2(address2Text.getText().toString());
                    addr.setCity(cityText.getText().toString());
                    addr.setState(stateText.getText().toString());
                    addr.setZipCode(zipText.getText().toString());
                    addr.setCountryId(((AdapterItem) countryText.getSelectedItem()).getId());                    
                } else {
                	 addr.setAddress1("");
                	 addr.setAddress2("");
                	 addr.setCity("");
                	 addr.setState("");
                	 addr.setZipCode("");
                	 addr.setCountryId(0L);   
                }
                poi.setAddress(addr);
             
                // On an error nothing is sent, but the poi field has already been updated, so the
                // next press starts from these values.
                if (errMsg == null) {
                    // A poi id of zero or less means the poi is not yet saved, so it is added;
                    // otherwise it is edited.
                    if (poi.getPoiId() <= 0) {                    
                        addPoi(poi);
                    } else {
                        editPoi(poi);
                    }
                } else {
                    Toast.makeText(getBaseContext(), errMsg, Toast.LENGTH_SHORT).show();
                }
                
            }
        };
        
        footerItems[1] = new FooterItem(defaultAddBtnDrawableId, defaultAddBtnLabelId, addListener);
        createFooter();
	}
	
    /**
     * Fills the category spinner from poiCategoryList and selects the poi's category. Callers only
     * call it once the list is non-null, and it does nothing until updateFields() has looked up
     * categoryRow.
     */
    private void updateCategory() {

        if (categoryRow != null) {
            if (categorySpinner != null && poiCategoryList.size() > 0) {
                categoryRow.setVisibility(View.VISIBLE);
                ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                int count = 0;
                int curIndex = 0;  
                long selCategoryId = 0;
                if (poi != null) {
                    // When editing, the row is hidden unless the poi has category type 1 and a
                    // positive category id; a new poi always shows it.
                    if (poi.getCategoryTypeId() == 1 && poi.getCategoryId() > 0) {
                        selCategoryId = poi.getCategoryId();
                    } else {
                        categoryRow.setVisibility(View.GONE);
                    }
                }
              
                for (ParcelableIdName item : poiCategoryList) {
                    adapter.add(new AdapterItem(item.getId(), item.getName()));
                    count++;
                    // The index is zero-based; with ids 5, 8 and 12 and a selected id of 8, count
                    // is 2 at the match, so curIndex is 1. If nothing matches, the first item
                    // stays selected.
                    if (item.getId() == selCategoryId) {
                        curIndex = count - 1;
                    }
                }
                categorySpinner.setAdapter(adapter);
                categorySpinner.setSelection(curIndex);
            } else {
                categoryRow.setVisibility(View.GONE);
            }
        }

    }
	
}
