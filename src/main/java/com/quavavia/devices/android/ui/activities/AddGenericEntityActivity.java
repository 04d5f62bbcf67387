/*
 * Lets the user create or edit one generic entity for a given option: its name, an optional custom
 * status and category, contact details, an address or coordinates, and default custom forms.
 * createUI reads the entity, the option and the forms from the launching intent, starts background
 * queries for forms, statuses, categories and settings, and builds the screen through
 * updateFields(). Each reply comes into updateFields(BaseQueryResultsDTO), which stores the result
 * in a field and refreshes only the spinner or form section it affects. The save footer button
 * copies the widgets into the entity, validates it and sends an add or edit query depending on the
 * entity id. A reply to that query opens the entity's view screen.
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

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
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
 * State is split between widget fields, which updateFields() looks up again on every call, and
 * data fields filled from the intent or from query replies. genericEntityOption is read without
 * null checks by the queries in createUI, by updateFields() and by the save handler, so the
 * launching intent is expected to carry it.
 */
public class AddGenericEntityActivity extends FormEditBaseActivity {
    private EditText nameText;
    private EditText fNameText;
    private EditText lNameText;
    private EditText emailText;
    private EditText phoneText;

    private Spinner addressSpinner;
    private TableLayout addressTable;
    private TableLayout addressTypeTable;

    private TableLayout contactTable;
    /**
     * Countries for the country spinner; replaced with getCountryList() each time updateFields()
     * runs.
     */
    private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
    private Spinner countryText;
    private EditText addressNameText;
    private EditText address1Text;
    private EditText address2Text;
    private EditText cityText;
    private EditText stateText;
    private EditText zipText;

    private TableRow geoCodeRow;
    private EditText geoCodeText;
    private Spinner geoCodeSpinner;
    private TableLayout geoCodeTable;

    /**
     * Null when adding; set from the intent when editing, created by the save handler if still
     * null, and replaced by the entity returned in an add or edit reply.
     */
    private ParcelableGenericEntity genericEntity;
    private ParcelableGenericEntityOption genericEntityOption;
    private ParcelableSettings settings;

    /**
     * Choices from the custom status query; null until that reply succeeds. While null or empty,
     * the status row stays hidden and the save handler writes no status.
     */
    private List<ParcelableIdName> customStatusList;
    private TableRow statusRow;
    private Spinner customStatusSpinner;

    /**
     * Choices from the category query, handled the same way as the status list: no list means a
     * hidden row and no category written on save.
     */
    private List<ParcelableIdName> categoryList;
    private Spinner categorySpinner;
    private TableRow categoryRow;

    /**
     * Filled default forms sent with the entity. When editing, this is the entity's own list from
     * the intent; when adding, updateDefaultForms rebuilds it with one empty filled form per
     * default form.
     */
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

    private boolean cannotModifyStatus = false;

    @Override
    public void createUI() {
        layoutId = R.layout.add_generic_entity;
        setContentView(layoutId);

        // Retrieve the intent and data.
        Bundle extras = getIntent().getExtras();
        // Every extra is optional here; a missing key leaves its field null, and a missing
        // "genericEntityForms" list makes the screen fetch the forms itself below.
        if (extras != null) {
            if (extras.containsKey("genericEntity")) {
                genericEntity = (ParcelableGenericEntity) extras.getParcelable(
                        "genericEntity");
                if (genericEntity != null) {
                    defaultFilledFormList = genericEntity.getDefaultFilledFormList();
                }
            }

            if (extras.containsKey("genericEntityOption")) {
                genericEntityOption = (ParcelableGenericEntityOption) extras.
                getParcelable("genericEntityOption");
            }
            if (extras.containsKey("genericEntityForms")) {
                workOrderForms = extras.getParcelableArrayList("genericEntityForms");
            }
        }

        // The title is the add or edit string, then a space and the option's singular text when an
        // option is present; without an option it is the add or edit string alone.
        StringBuilder titleBuilder = new StringBuilder();
        if (genericEntity != null) {
            titleBuilder.append(getResources().getString(R.string.general_edit));
        } else {
            titleBuilder.append(getResources().getString(R.string.general_add));
        }
        if (genericEntityOption != null) {
            titleBuilder.append(" " + genericEntityOption.getTextSingular());
        }
        title = titleBuilder.toString();

        // Forms are queried only when the intent did not supply them. The queries run in the
        // background, so their replies can come back in any order, and each reply refreshes only
        // its own part of the screen.
        if (workOrderForms == null) {
            getGenericEntityForms();
        }
        getCustomStatusList();
        getCategoryList();
        getSettings();

        formFieldLabelWidth = 0.3f;
        formFieldValueWidth = 0.7f;
        useNaturalOrientation = true;

        updateFields();
    }

    public void getGenericEntityForms() {
        // Asks for the forms attached to this generic entity option. The reply is handled in the
        // QUERY_GET_WORKORDER_FORMS branch of updateFields(BaseQueryResultsDTO), which shows its
        // own toast when the status is not a success.
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        // Form holder type of a generic entity option.
        requestDTO.addAttribute("formHolderType", 18);
        requestDTO.addAttribute("referenceId", genericEntityOption.getGenericEntityOptionId());

        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(requestDTO);
    }

    protected void getSettings() {
        // The reply only stores the settings and does not redraw, so the saved last-country
        // default takes effect the next time updateFields() runs.
        final BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_SETTINGS);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(true);
        asyncTask.execute(new BaseQueryRequestDTO[] {queryRequestDTO});
    }

    protected void addGenericEntity(ParcelableGenericEntity genericEntity) {
        // Sends the entity as a new record without changing any task options; the reply goes
        // through the add/edit branch of updateFields(BaseQueryResultsDTO).
        final BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_ADD_GENERIC_ENTITY);
        queryRequestDTO.addAttribute("genericEntity", genericEntity);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.execute(new BaseQueryRequestDTO[] {queryRequestDTO});
    }

    protected void editGenericEntity(ParcelableGenericEntity genericEntity) {
        // Same as addGenericEntity but with the edit query type; which one is called depends only
        // on the entity id in the save handler.
        final BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_EDIT_GENERIC_ENTITY);
        queryRequestDTO.addAttribute("genericEntity", genericEntity);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.execute(new BaseQueryRequestDTO[] {queryRequestDTO});
    }

    @Override
    public void updateFields(BaseQueryResultsDTO resultsDTO) {
        // Routes each reply by its query type. Any type not listed here falls through to a full
        // rebuild of the screen with updateFields().
        if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_GENERIC_ENTITY ||
                resultsDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_GENERIC_ENTITY) {
            // This branch reads the returned object without checking the status and opens the view
            // screen for it, passing along the option and the forms.
            genericEntity = (ParcelableGenericEntity) ((ObjectQueryResultsDTO)
                    resultsDTO).getObj();
            // isFromSync picks the message: true shows the saved-locally text, false the plain
            // saved text.
            if (resultsDTO.isFromSync()) {
                showToast(Toast.LENGTH_LONG, getResources().getString(
                        R.string.generic_entity_saved_local_msg));
            } else {
                showToast(Toast.LENGTH_LONG, getResources()
                        .getString(R.string.generic_entity_saved_msg));
            }

            Intent intent = new Intent(this, GenericEntityViewActivity.class);
            intent.putExtra("genericEntity", genericEntity);
            intent.putExtra("genericEntityOption", genericEntityOption);
            // Forms are passed only when there is at least one, so an empty list adds no
            // "genericEntityForms" extra.
            if (workOrderForms != null && workOrderForms.size() > 0) {
                intent.putExtra("genericEntityForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
            }
            startActivity(intent);
        } else if (resultsDTO.getQueryType() ==
                QueryTypeEnum.QUERY_GET_ENTITY_CUSTOM_STATUS_LIST) {
            if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // Storing the list and calling updateCustomStatus redraws only the status row; an
                // unsuccessful reply leaves the list as it was.
                customStatusList = ((ListQueryResultsDTO) resultsDTO).getList();
                updateCustomStatus();
            }
        } else if (resultsDTO.getQueryType() ==
                QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST) {
            if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                categoryList = ((ListQueryResultsDTO) resultsDTO).getList();
                updateCategory();
            }
        } else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) {
            if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // Only stored here; see getSettings for when it takes effect.
                settings = (ParcelableSettings) ((ObjectQueryResultsDTO)
                                    resultsDTO).getObj();
            }
        } else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            // The recipient list goes into the inherited customFieldUserList, and the default
            // forms are redrawn whenever a non-null list arrives. This branch does not check the
            // status.
            customFieldUserList = ((ListQueryResultsDTO) resultsDTO).getList();
            if (customFieldUserList != null) {
                updateDefaultForms();
            }
        } else if (resultsDTO.getQueryType() ==
                QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST ||
                resultsDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
            // Search and lookup replies for form fields are handled by the base class.
            super.updateFields(resultsDTO);
        } else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // The fetched forms replace any supplied by the intent, and the default form
                // section is redrawn from them.
                workOrderForms = (ArrayList<ParcelableMobiForm>)
                        ((ListQueryResultsDTO) resultsDTO).getList();
                if (workOrderForms != null) {
                    updateDefaultForms();
                }
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.
                        get_customer_forms_failed));
            }
        } else {
            updateFields();
        }
    }

    public void getCustomStatusList() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_ENTITY_CUSTOM_STATUS_LIST);
        // Statuses are requested for the generic entity type and this option's id; the reply lands
        // in the custom status branch of the reply handler.
        requestDTO.addAttribute("entityTypeId", EntityType.GENERIC_ENTITY.getId());
        requestDTO.addAttribute("optionId", genericEntityOption.getGenericEntityOptionId());

        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(true);
        task.execute(requestDTO);
    }

    public void getCategoryList() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST);
        // Categories are requested with the same two keys as the statuses; the reply lands in the
        // category branch of the reply handler.
        requestDTO.addAttribute("entityTypeId", EntityType.GENERIC_ENTITY.getId());
        requestDTO.addAttribute("optionId", genericEntityOption.getGenericEntityOptionId());

        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(true);
        task.execute(requestDTO);
    }

    @Override
    public void updateFields() {
        // Every widget is looked up again, so this method can run more than once, from createUI
        // and from the fallback branch of the reply handler. Each run rebuilds the adapters,
        // listeners and footer.
        countryList = getCountryList();
        nameText = (EditText) findViewById(R.id.add_ge_name);
        statusRow = (TableRow) findViewById(R.id.add_ge_custom_status_row);
        customStatusSpinner = (Spinner) findViewById(R.id.add_ge_customStatus);

        categorySpinner = (Spinner) findViewById(R.id.add_ge_category);
        categoryRow = (TableRow) findViewById(R.id.add_ge_category_row);

        // Contact Information
        contactTable = (TableLayout) findViewById(R.id.add_ge_contact_table);
        fNameText = (EditText) findViewById(R.id.add_customer_fname);
        lNameText = (EditText) findViewById(R.id.add_customer_lname);
        phoneText = (EditText) findViewById(R.id.add_customer_phone);
        emailText = (EditText) findViewById(R.id.add_customer_email);

        // Address Information
        addressSpinner = (Spinner) findViewById(R.id.add_customer_location);
        addressTable = (TableLayout) findViewById(R.id.add_ge_location_table);
        addressTypeTable = (TableLayout) findViewById(R.id.add_ge_location_type_table);
        geoCodeTable = (TableLayout) findViewById(R.id.wo_geo_code_table);
        address1Text = (EditText) findViewById(R.id.wo_add_address1);
        address2Text = (EditText) findViewById(R.id.wo_add_address2);
        cityText = (EditText) findViewById(R.id.wo_add_city);
        stateText = (EditText) findViewById(R.id.wo_add_state);
        zipText = (EditText) findViewById(R.id.wo_add_zip);
        countryText = (Spinner) findViewById(R.id.wo_add_country);
        addressNameText = (EditText) findViewById(R.id.wo_add_addressName);

        geoCodeSpinner = (Spinner) findViewById(R.id.geo_code_spinner);
        geoCodeRow = (TableRow) findViewById(R.id.wo_add_geo_code_row);
        geoCodeText = (EditText) findViewById(R.id.wo_add_geo_code);

        // The country default starts at 1 and becomes the settings' last country when that is
        // above 0. An entity with an address then uses the address's country id, and an entity
        // without one uses the settings' last country even when it is 0. Example: last country 7
        // and no entity gives 7; an entity whose address has country 3 gives 3.
        long originalCountryId = 1;
        if (settings != null && settings.getLastCountryId() > 0) {
            originalCountryId = settings.getLastCountryId();
        }

        // The contact and address sections are shown only when the option's contact or location
        // type is above 0. The save handler still writes the contact and address from these
        // widgets whether they are shown or not.
        if (genericEntityOption.getContactType() > 0) {
            contactTable.setVisibility(View.VISIBLE);
        } else {
            contactTable.setVisibility(View.GONE);
        }

        if (genericEntityOption.getLocationType() > 0) {
            addressTable.setVisibility(View.VISIBLE);
            geoCodeTable.setVisibility(View.VISIBLE);
            addressTypeTable.setVisibility(View.VISIBLE);
        } else {
            addressTable.setVisibility(View.GONE);
            geoCodeTable.setVisibility(View.GONE);
            addressTypeTable.setVisibility(View.GONE);
        }

        // Editing prefills the widgets from the stored entity. Coordinates are shown as
        // "latitude,longitude", the same form the save handler parses, e.g. "12.5,-3.25".
        if (genericEntity != null) {
            nameText.setText(genericEntity.getName());

            if (genericEntity.getContact() != null) {
                fNameText.setText(genericEntity.getContact().getFirstName());
                lNameText.setText(genericEntity.getContact().getLastName());
                phoneText.setText(genericEntity.getContact().getPhoneNumber());
                emailText.setText(genericEntity.getContact().getEmail());
            }

            if (genericEntity.getAddress() != null) {
                address1Text.setText(genericEntity.getAddress().getAddress1());
                address2Text.setText(genericEntity.getAddress().getAddress2());
                cityText.setText(genericEntity.getAddress().getCity());
                stateText.setText(genericEntity.getAddress().getState());
                zipText.setText(genericEntity.getAddress().getZipCode());
                addressNameText.setText(genericEntity.getAddress().getName());
                originalCountryId = genericEntity.getAddress().getCountryId();
                geoCodeRow.setVisibility(View.VISIBLE);

                // The geocode text is written only when isValidLatLong is true; otherwise the
                // field keeps its current text.
                if (genericEntity.getAddress().isValidLatLong()) {
                    geoCodeText.setText(genericEntity.getAddress().getLatitude() + "," +
                            genericEntity.getAddress().getLongitude());
                }
            } else {
                geoCodeRow.setVisibility(View.GONE);
                if (settings != null) {
                    originalCountryId = settings.getLastCountryId();
                }
            }
        } else {
            geoCodeRow.setVisibility(View.GONE);
        }

        // Address types: 0 = street address, 1 = geocode only.
        ArrayAdapter<AdapterItem> addressTypeAdapter = new ArrayAdapter<AdapterItem>(
                AddGenericEntityActivity.this, android.R.layout.simple_spinner_item);
        addressTypeAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        addressTypeAdapter.add(new AdapterItem(
                0, getResources().getString(R.string.street_address)));
        addressTypeAdapter.add(new AdapterItem(
                1, getResources().getString(R.string.geocode_only_address)));

        addressSpinner.setAdapter(addressTypeAdapter);

        // Position 0 (street address) shows the street fields; position 1 (geocode only) hides
        // them.
        addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == 0) {
                    addressTable.setVisibility(View.VISIBLE);
                } else {
                    addressTable.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Can be ignored.
            }
        });

        // Geocode types: 0 = current address, 1 = entered lat/long, 2 = from address.
        ArrayAdapter<AdapterItem> geoCodeSpinnerAdapter = new ArrayAdapter<AdapterItem>(
                AddGenericEntityActivity.this,
                android.R.layout.simple_spinner_item);
        geoCodeSpinnerAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        geoCodeSpinnerAdapter.add(new AdapterItem(0,
                getResources().getString(R.string.current_address)));
        geoCodeSpinnerAdapter.add(new AdapterItem(1,
                getResources().getString(R.string.enter_lat_long)));
        geoCodeSpinnerAdapter.add(new AdapterItem(2,
                getResources().getString(R.string.geocode_from_address)));

        geoCodeSpinner.setAdapter(geoCodeSpinnerAdapter);

        // Only manual entry at position 1 shows the latitude/longitude text row; the other two
        // choices hide it.
        geoCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == 0) {
                    // Current Address.
                    geoCodeRow.setVisibility(View.GONE);
                } else if (pos == 1) {
                    // GeoCode.
                    geoCodeRow.setVisibility(View.VISIBLE);
                } else {
                    // Address.
                    geoCodeRow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Can be ignored.
            }
        });
        // A new entity, or one without an address, starts as geocode only with the current
        // location. An entity with an address starts as a street address geocoded from that
        // address. When the spinners report these selections, their listeners set the table and
        // row visibility to match.
        if (genericEntity == null || genericEntity.getAddress() == null) {
            addressSpinner.setVisibility(View.VISIBLE);
            geoCodeSpinner.setSelection(0);
            addressSpinner.setSelection(1);
        } else {
            addressSpinner.setVisibility(View.VISIBLE);
            geoCodeSpinner.setSelection(2);
            addressSpinner.setSelection(0);
        }

        // The country spinner is filled and set to originalCountryId. The save handler casts its
        // selected item to AdapterItem, so this helper has to fill it with AdapterItem entries.
        updateCountryListSpinner(countryText, originalCountryId, countryList);
        // Status, category and forms are redrawn with whatever lists have already arrived, so a
        // rebuild keeps them. The forms are redrawn only when at least one is present.
        updateCustomStatus();
        updateCategory();
        if (workOrderForms != null && workOrderForms.size() > 0) {
            updateDefaultForms();
        }

        // Two footer items: cancel goes back, and the second one saves.
        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector",
                R.drawable.back_selector), PrivateLabelConstantsBO.CANCEL.getName(),
                R.string.icon_text_cancel,
                OnClickListenerUtil.createBackViewOnClickListener(this));

        // The icon and label are chosen when the footer is built: add for a new entity, save for
        // an existing one.
        int saveItemTextId = R.string.icon_text_add;
        int saveItemIconDrawableId = getDrawableId("add_selector",
                R.drawable.add_selector);
        if (genericEntity != null) {
            saveItemTextId = R.string.icon_text_save;
            saveItemIconDrawableId = getDrawableId("save_selector",
                    R.drawable.save_selector);
        }
        footerItems[1] = new FooterItem(saveItemIconDrawableId,
                PrivateLabelConstantsBO.SAVE.getName(),
                saveItemTextId, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Validation keeps at most one message. Later checks overwrite earlier
                        // ones, so the empty-name message wins over a coordinate message.
                        String message = null;
                        // Created here so the handler has an object to fill. If validation fails
                        // it stays set, and the next press fills the same object again.
                        if (genericEntity == null) {
                            genericEntity = new ParcelableGenericEntity();
                        }

                        // A blank or whitespace-only name is not written, so an existing entity
                        // keeps its previous name.
                        String name = nameText.getText().toString();
                        if (name != null && name.trim().length() > 0) {
                            genericEntity.setName(name);
                        }

                        // A missing selection counts as 0, which means street address for the type
                        // and current location for the geocode choice.
                        AdapterItem selected = (AdapterItem) addressSpinner.getSelectedItem();
                        long type = 0;
                        if (selected != null) {
                            type = selected.getId();
                        }

                        AdapterItem selectedGeoCode = (AdapterItem) geoCodeSpinner.getSelectedItem();
                        long geoCodeType = 0;
                        if (selectedGeoCode != null) {
                            geoCodeType = selectedGeoCode.getId();
                        }
                        ParcelableAddress address = null;
                        if (genericEntity.getAddress() != null) {
                            address = genericEntity.getAddress();
                        } else {
                            address = new ParcelableAddress();
                        }
                        Log.w("EditCustomer", "Setting Specific latitude/longitude " + geoCodeType);
                        // Type 0 only flags the current location and leaves any stored coordinates
                        // as they are.
                        if (geoCodeType == 0) {
                            // Current Address
                            address.setUseCurrentLocation(true);
                        } else if (geoCodeType == 1) {
                            // GeoCode
                            boolean parsed = true;
                            address.setUseCurrentLocation(false);
                            String latLong = geoCodeText.getText().toString();
                            Log.w("EditCustomer", "Setting Specific latitude/longitude " +
                                    latLong);
                            // The text must contain exactly one comma. "40.5,-73.9" gives two
                            // parts, read as latitude 40.5 and longitude -73.9, while "40.5" or
                            // "1,2,3" fails the count. Each part goes through
                            // StringUtil.getDoubleValue with 0 as its second argument.
                            if (latLong != null) {
                                String[] latLongArr = latLong.split(",");
                                Log.w("EditCustomer", "Setting Specific latitude/longitude " +
                                        latLongArr.length);
                                if (latLongArr == null || latLongArr.length != 2) {
                                    parsed = false;
                                } else {
                                    address.setLatitude(StringUtil.getDoubleValue(
                                            latLongArr[0], 0));
                                    address.setLongitude(StringUtil.getDoubleValue(
                                            latLongArr[1], 0));
                                    Log.w("EditCustomer", "Setting Specific latitude/longitude " +
                                            address.getLatitude() + "," +
                                            address.getLongitude());
                                }
                            } else {
                                parsed = false;
                            }

                            // Coordinates that can't be parsed become 0,0. They block the save
                            // only for a geocode-only address; a street address is saved with 0,0.
                            if (!parsed) {
                                if (type == 1) {
                                    message = getResources().getString(
                                            R.string.add_customer_enter_proper_latitude_longitude);
                                }
                                address.setLatitude(0.0);
                                address.setLongitude(0.0);
                            }
                        } else if (geoCodeType == 2) {
                            // Address
                            address.setUseCurrentLocation(false);
                            // Geocoding from the address is refused for a geocode-only address,
                            // since its street fields are blanked below. The coordinates are reset
                            // to 0,0 either way.
                            if (type == 1) {
                                message = getResources().getString(
                                        R.string.add_customer_cannot_select_geo_code);
                            }
                            address.setLatitude(0.0);
                            address.setLongitude(0.0);
                        }

                        // Geocode only blanks every street field and sets the country id to 0, so
                        // an edited entity loses any previous street address. Otherwise all street
                        // fields and the selected country are copied from the widgets.
                        if (type != 1) {
                            address.setAddress1(address1Text.getText().toString());
                            address.setAddress2(address2Text.getText().toString());
                            address.setCity(cityText.getText().toString());
                            address.setState(stateText.getText().toString());
                            address.setZipCode(zipText.getText().toString());
                            address.setCountryId(((AdapterItem)
                                    countryText.getSelectedItem()).getId());
                            address.setName(addressNameText.getText().toString());
                        } else {
                            address.setAddress1("");
                            address.setAddress2("");
                            address.setCity("");
                            address.setState("");
                            address.setZipCode("");
                            address.setCountryId(0);
                            address.setName("");
                        }

                        genericEntity.setAddress(address);
                        genericEntity.setGenericEntityOptionId(
                                genericEntityOption.getGenericEntityOptionId());

                        // The existing contact is reused so any other values it holds are kept.
                        // The four text fields are always overwritten, even with empty strings.
                        ParcelableContact contact = new ParcelableContact();
                        if (genericEntity.getContact() != null) {
                            contact = genericEntity.getContact();
                        }
                        contact.setFirstName(fNameText.getText().toString());
                        contact.setLastName(lNameText.getText().toString());
                        contact.setPhoneNumber(phoneText.getText().toString());
                        contact.setEmail(emailText.getText().toString());
                        // Status and category are written only when their list is non-empty, so
                        // without choices an edited entity keeps its previous ids.
                        if (customStatusList != null && customStatusList.size() > 0) {
                            AdapterItem status = (AdapterItem) customStatusSpinner.
                                    getSelectedItem();
                            if (status != null) {
                                genericEntity.setCustomStatusId(status.getId());
                                genericEntity.setCustomStatus(status.getName());
                            }
                        }

                        if (categoryList != null && categoryList.size() > 0) {
                            AdapterItem category = (AdapterItem) categorySpinner.getSelectedItem();
                            if (category != null) {
                                genericEntity.setCategoryId(category.getId());
                                genericEntity.setCategoryName(category.getName());
                            }
                        }

                        genericEntity.setContact(contact);
                        // The name is checked after every field has been copied, so a failed save
                        // still leaves the edits in genericEntity.
                        if (StringUtil.isEmpty(genericEntity.getName())) {
                            message = getResources().getString(R.string.add_ge_invalid_name);

                        }

                        // The default forms go through saveForms and are attached to the entity
                        // even when validation fails and nothing is sent.
                        saveForms(defaultFilledFormList);
                        genericEntity.setDefaultFilledFormList(defaultFilledFormList);

                        if (message == null) {
                            // An id of zero or below means the entity has not been stored yet, so
                            // it is added; any other id is edited.
                            if (genericEntity.getGenericEntityId() <= 0) {
                                addGenericEntity(genericEntity);
                            } else {
                                editGenericEntity(genericEntity);
                            }
                        } else {
                            // Only the last message set above is shown, and no query is sent.
                            Toast.makeText(getBaseContext(), message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        addInlineActionItems();
    }

    /**
     * Rebuilds the status spinner from customStatusList and selects the entity's current status.
     * statusRow stays null until updateFields() has looked it up, so a reply that arrives before
     * then changes nothing on screen.
     */
    private void updateCustomStatus() {
        if (statusRow != null) {
            if (customStatusList != null && customStatusList.size() > 0) {
                statusRow.setVisibility(View.VISIBLE);
                ArrayAdapter<AdapterItem> customStatusAdapter = new ArrayAdapter<AdapterItem>(
                        AddGenericEntityActivity.this,
                        android.R.layout.simple_spinner_item);
                customStatusAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);

                long selectedCustomStatusId = 0;
                if (genericEntity != null) {
                    selectedCustomStatusId = genericEntity.getCustomStatusId();
                }

                // Example: with ids [5, 9, 12] and a stored status 9, the counter is 2 at the
                // match, so index 1 is selected. With no match, the first entry is selected; with
                // duplicate ids, the last match wins.
                int currentCustomStatusIndex = 0;
                int customStatusIndex = 0;
                for (ParcelableIdName idName : customStatusList) {
                    customStatusAdapter.add(new AdapterItem(
                            idName.getId(), idName.getName()));
                    customStatusIndex++;
                    if (idName.getId() == selectedCustomStatusId) {
                        currentCustomStatusIndex = customStatusIndex - 1;
                    }
                }
                customStatusSpinner.setAdapter(customStatusAdapter);
                customStatusSpinner.setSelection(currentCustomStatusIndex);
            } else {
                statusRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same steps as updateCustomStatus, for the category row and categoryList.
     */
    private void updateCategory() {
        if (categoryRow != null) {
            if (categoryList != null && categoryList.size() > 0) {
                categoryRow.setVisibility(View.VISIBLE);
                ArrayAdapter<AdapterItem> categoryAdapter = new ArrayAdapter<AdapterItem>(
                        AddGenericEntityActivity.this,
                        android.R.layout.simple_spinner_item);
                categoryAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);

                long categoryId = 0;
                if (genericEntity != null) {
                    categoryId = genericEntity.getCategoryId();
                }

                // Example: with ids [3, 4] and a stored category 4, index 1 is selected; a new
                // entity looks for id 0, and without a match the first entry is selected.
                int currentCategoryIndex = 0;
                int index = 0;
                for (ParcelableIdName idName : categoryList) {
                    categoryAdapter.add(new AdapterItem(
                            idName.getId(), idName.getName()));
                    index++;
                    if (idName.getId() == categoryId) {
                        currentCategoryIndex = index - 1;
                    }
                }
                categorySpinner.setAdapter(categoryAdapter);
                categorySpinner.setSelection(currentCategoryIndex);
            } else {
                categoryRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the default form section. It is called from the forms reply, from the recipients
     * reply and from updateFields(), so it can run several times.
     */
    public void updateDefaultForms() {
        // For a new entity the list is cleared first, so repeated redraws don't pile up duplicate
        // empty forms.
        if (genericEntity == null) {
            defaultFilledFormList.clear();
        }
        // Loop over all the Forms
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.
                wo_edit_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();

            generateFormAndFieldMaps();

            if (workOrderForms != null) {
                for (ParcelableMobiForm form : workOrderForms) {
                    // Only forms that belong to this option (holder ref id equals the option id)
                    // and carry the default flag are shown.
                    if (form.getHolderRefId() == genericEntityOption.getGenericEntityOptionId() &&
                            form.isDefaultFlag()) {
                        // A new entity, or one without a stored list, gets one empty filled form
                        // per default form, added to defaultFilledFormList and rendered. An
                        // existing entity renders the first stored filled form with the same form
                        // id, so a default form without a stored match is not shown.
                        if (genericEntity == null ||
                                genericEntity.getDefaultFilledFormList() == null) {
                            ParcelableFilledForm filledForm = null;
                            filledForm = form.createEmptyFilledForm();
                            defaultFilledFormList.add(filledForm);

                            createForm(filledForm, customPropertiesTableLayout,
                                    "", this);
                        } else {
                            for (ParcelableFilledForm gFilledForm :
                                genericEntity.getDefaultFilledFormList()) {
                                if (gFilledForm.getFormId() == form.getId()) {
                                    createForm(gFilledForm, customPropertiesTableLayout,
                                            "", this);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
