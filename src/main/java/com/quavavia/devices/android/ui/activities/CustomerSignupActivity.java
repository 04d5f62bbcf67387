/*
 * Shows a signup form that creates or edits a customer: company name, contact details, an optional
 * street address or geocode, a custom status, and any default custom forms. createUI reads the
 * extras and sends an asynchronous customer-settings query with a fixed client id. Every query
 * result comes back through updateFields(BaseQueryResultsDTO), which dispatches on the query type
 * and builds or refreshes the widgets in updateFields(). The save footer button gathers the
 * widgets into the customer object, validates it, and sends an add or an edit request. An add or
 * edit result opens CustomerActivity with the customer the server returned.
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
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

public class CustomerSignupActivity extends FormEditBaseActivity {

	/**
	 * Widget references are null until updateFields() looks them up, so code that runs before that
	 * point must not touch them.
	 */
	private EditText cNameText, fNameText, lNameText, phoneText, altPhoneText, emailText, address1Text, address2Text,
			cityText, stateText, zipText, addressNameText;
	private EditText geoCodeText;
	private Spinner addressSpinner, countryText, statusTypeSpinner;
	private Spinner geoCodeSpinner;

	/**
	 * Filled in from getCountryList() each time the widgets are rebuilt, and used to fill the
	 * country spinner.
	 */
	private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
	/**
	 * Null means a new signup. When set, the fields are prefilled, the footer shows Save, and the
	 * save handler changes this same object before sending it.
	 */
	private ParcelableCustomer customer;
	private List<ParcelableIdName> customerStatusList;
	private TableRow geoCodeRow, statusRow;
	private TableLayout newAddressTable;
	/**
	 * Holds the filled default forms that saveForms writes into and that are attached to the
	 * customer on save. For a new customer, updateDefaultForms clears and refills it.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	private ParcelableSettings settings;
	private ParcelableCustomerSettings customerSettings;
	/**
	 * Fixed value, sent both as the settings query's clientId attribute and as the customer's
	 * signup client id.
	 */
	private long clientId;
	/**
	 * Set when the customer's current status is one the user cannot access. Nothing in this class
	 * resets it, so once true the status spinner stays disabled.
	 */
	private boolean cannotModifyStatus = false;

	public CustomerSignupActivity() {
        // Hard-coded here rather than read from the intent, so every signup in this activity uses
        // this client id.
        this.clientId = 11270;
    }

	@Override
	public void createUI() {
		layoutId = R.layout.add_customer;
		setContentView(layoutId);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// An incoming customer switches the screen to edit mode and supplies its already
			// filled default forms.
			if (bundle.containsKey("customer")) {
				this.customer = bundle.getParcelable("customer");
				defaultFilledFormList = this.customer.getDefaultFilledFormList();
			}

			if (bundle.containsKey("customerForms")) {
				this.workOrderForms = bundle.getParcelableArrayList("customerForms");
			}
		}
		String customerLabel = ((MobiWorkAndroidApplication) getApplication())
				.getEntitySingular(MobiWorkEntityType.CUSTOMER.getId());
		title = getResources().getString(R.string.add_customer_signup_title);
		// A configured singular label for the customer entity replaces the default title, as
		// "<label> " followed by the signup string.
		if (customerLabel != null && customerLabel.trim().length() > 0) {
			title = customerLabel + " " + getResources().getString(R.string.customer_signup);
		}

		// Sends the settings query first. Its result later supplies the status list and default
		// forms through updateFields(BaseQueryResultsDTO).
		getSettings();

		// Hands the inherited queryResult to the dispatcher, which chooses what to build based on
		// its query type.
		updateFields(queryResult);

		useNaturalOrientation = true;
	}

	protected void getSettings() {
		BaseQueryRequestDTO tDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_SETTINGS);
		tDTO.addAttribute("clientId", clientId);

		BaseAsyncTask task = new BaseAsyncTask(this);
		// With error processing off, a failed result still reaches updateFields, where the
		// settings branch ignores anything that is not a success.
		task.setProcessError(false);
		task.setShowProgressDialog(true);
		task.execute(tDTO);
	}

	protected void addCustomer(ParcelableCustomer parcelableCustomer) {
		BaseQueryRequestDTO tDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER);
		tDTO.addAttribute("customer", parcelableCustomer);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(tDTO);
	}

	protected void editCustomer(ParcelableCustomer parcelableCustomer) {
		BaseQueryRequestDTO tDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_CUSTOMER);
		tDTO.addAttribute("customer", parcelableCustomer);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(tDTO);
	}

	/**
	 * Entry point for every async result from this activity's tasks. Add and edit results navigate
	 * away, and each other type updates its own part of the screen.
	 */
	public void updateFields(BaseQueryResultsDTO resultsDTO) {
		if (!(resultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER
				|| resultsDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_CUSTOMER)) {
			// Settings carry both the status list and the default form definitions, so one
			// response fills both the status row and the custom-properties table.
			if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_SETTINGS) {
				if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
					customerSettings = (ParcelableCustomerSettings) ((ObjectQueryResultsDTO) resultsDTO).getObj();
					if (customerSettings != null) {
						customerStatusList = customerSettings.getStatusList();
						updateCustomStatus();
						// Cast to ArrayList because workOrderForms is declared with that type in
						// the base class.
						workOrderForms = (ArrayList<ParcelableMobiForm>) customerSettings.getDefaultFormList();
						if (workOrderForms != null) {
							updateDefaultForms();
						}
					}
				}
			} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) {
				if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
					this.settings = (ParcelableSettings) ((ObjectQueryResultsDTO) resultsDTO).getObj();
				}
				updateFields();
			} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
				// The recipients list feeds user-type custom fields, so the forms are redrawn once
				// it arrives.
				this.customFieldUserList = ((ListQueryResultsDTO) resultsDTO).getList();
				if (customFieldUserList != null) {
					updateDefaultForms();
				}
			} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST
					|| resultsDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
				// Lookup and multiple-choice searches belong to form fields managed by the base
				// class.
				super.updateFields(resultsDTO);
			} else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
				if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
					workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) resultsDTO).getList();
					if (workOrderForms != null) {
						updateDefaultForms();
					}
				} else {
					showToast(0, getResources().getString(R.string.get_customer_forms_failed));
				}
			} else {
				// Any other result type, including the inherited queryResult passed in by
				// createUI, leads to a full widget build.
				updateFields();
			}
		} else {
			ObjectQueryResultsDTO responseResultsDTO = (ObjectQueryResultsDTO) resultsDTO;
			ParcelableCustomer retCustomer = (ParcelableCustomer) responseResultsDTO.getObj();

			// A result marked as coming from sync triggers the failure message. The customer
			// detail screen opens either way.
			if (resultsDTO.isFromSync()) {
				showToast(1, getResources().getString(R.string.customer_signup_failed));
			} else {
				showToast(1, getResources().getString(R.string.customer_signup_success));
			}

			// The returned customer, not the local one, is shown, so values filled in by the
			// server appear on the next screen.
			Intent i = new Intent(this, CustomerActivity.class);
			i.putExtra("customer", retCustomer);
			startActivity(i);
		}

	}


	public void getCustomerForms() {
		BaseQueryRequestDTO tDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		// Requests forms for holder type 2. The result lands in the QUERY_GET_WORKORDER_FORMS
		// branch, which shows a toast on failure.
		tDTO.addAttribute("formHolderType", 2);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(false);
		task.execute(tDTO);
	}

	public void getCustomerStatusList() {
		BaseQueryRequestDTO tDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		// Its result type is not one the dispatcher handles by name, so it falls through to a full
		// widget rebuild.
		tDTO.addAttribute("customStatusType", 1);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(true);
		task.execute(tDTO);
	}

	/**
	 * Looks up every widget, prefills them from the customer, wires both spinners, and rebuilds
	 * the footer. It may run more than once, and each run replaces the adapters and the footer.
	 */
	public void updateFields() {

		this.countryList = getCountryList();
		cNameText = (EditText) findViewById(R.id.add_customer_cname);
		statusRow = (TableRow) findViewById(R.id.add_customer_status_row);
		statusTypeSpinner = (Spinner) findViewById(R.id.add_customer_statusType);

		fNameText = (EditText) findViewById(R.id.add_customer_fname);
		lNameText = (EditText) findViewById(R.id.add_customer_lname);
		phoneText = (EditText) findViewById(R.id.add_customer_phone);
		altPhoneText = (EditText) findViewById(R.id.add_customer_alt_phone);
		emailText = (EditText) findViewById(R.id.add_customer_email);
		addressSpinner = (Spinner) findViewById(R.id.add_customer_location);
		newAddressTable = (TableLayout) findViewById(R.id.wo_add_new_location_table);

		address1Text = (EditText) findViewById(R.id.wo_add_address1);
		address2Text = (EditText) findViewById(R.id.wo_add_address2);
		cityText = (EditText) findViewById(R.id.wo_add_city);
		stateText = (EditText) findViewById(R.id.wo_add_state);
		zipText = (EditText) findViewById(R.id.wo_add_zip);
		countryText = (Spinner) findViewById(R.id.wo_add_country);
		addressNameText = (EditText) findViewById(R.id.wo_add_addressName);

		this.geoCodeSpinner = (Spinner) findViewById(R.id.geo_code_spinner);
		this.geoCodeRow = (TableRow) findViewById(R.id.wo_add_geo_code_row);
		this.geoCodeText = (EditText) findViewById(R.id.wo_add_geo_code);

		// The country defaults to 1. A positive last-used id from settings overrides it, and an
		// existing customer's address country overrides both.
		long lastCountryId = 1;
		if (this.settings != null) {
			if (this.settings.getLastCountryId() > 0) {
				lastCountryId = this.settings.getLastCountryId();
			}
		}

		if (customer != null) {

			cNameText.setText(customer.getCompanyName());

			if (customer.getContact() != null) {
				fNameText.setText(customer.getContact().getFirstName());
				lNameText.setText(customer.getContact().getLastName());
				phoneText.setText(customer.getContact().getPhoneNumber());
				altPhoneText.setText(customer.getContact().getAltPhoneNumber());
				emailText.setText(customer.getContact().getEmail());
			}

			if (customer.getAddress() != null) {
				address1Text.setText(customer.getAddress().getAddress1());
				address2Text.setText(customer.getAddress().getAddress2());
				cityText.setText(customer.getAddress().getCity());
				stateText.setText(customer.getAddress().getState());
				zipText.setText(customer.getAddress().getZipCode());
				addressNameText.setText(customer.getAddress().getName());
				lastCountryId = customer.getAddress().getCountryId();

				// For an existing address the geocode row starts visible and holds "lat,long" when
				// the stored coordinates are valid. The spinner selection made further down can
				// hide it again.
				geoCodeRow.setVisibility(View.VISIBLE);
				if (customer.getAddress().isValidLatLong()) {
					this.geoCodeText
							.setText(customer.getAddress().getLatitude() + "," + customer.getAddress().getLongitude());
				}
			} else {
				geoCodeRow.setVisibility(View.GONE);
				// Repeats the settings override from above, so an address-less customer gets the
				// same country as a new one.
				if (this.settings != null && this.settings.getLastCountryId() > 0) {
					lastCountryId = this.settings.getLastCountryId();
				}
			}

		} else {
			this.geoCodeRow.setVisibility(View.GONE);
		}

		// address type spinner: 0 = street address, 1 = geocode only
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add(new AdapterItem(0L,
				getResources().getString(R.string.street_address)));
		adapter.add(new AdapterItem(1L,
				getResources().getString(R.string.geocode_only_address)));
		this.addressSpinner.setAdapter(adapter);

		// Position 0 shows the street-address table. Any other position hides it, because a
		// geocode-only customer has no street fields.
		this.addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					// address option
					newAddressTable.setVisibility(View.VISIBLE);

				} else {
					// geocode only
					newAddressTable.setVisibility(View.GONE);
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add(new AdapterItem(0, getResources().getString(R.string.current_address)));
		adapter.add(new AdapterItem(1, getResources().getString(R.string.enter_lat_long)));
		adapter.add(new AdapterItem(2, getResources().getString(R.string.geocode_from_address)));
		this.geoCodeSpinner.setAdapter(adapter);
		// The geocode text row is shown only for "enter lat/long" (position 1). The
		// current-location and from-address options need no typed coordinates.
		this.geoCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					// current address
					geoCodeRow.setVisibility(View.GONE);
				} else if (position == 1) {
					// enter lat/long
					geoCodeRow.setVisibility(View.VISIBLE);
				} else {
					// from address
					geoCodeRow.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// An existing address starts as a street address geocoded from that address. Otherwise the
		// screen starts in geocode-only mode using the current location.
		if (customer != null && customer.getAddress() != null) {
			addressSpinner.setVisibility(View.VISIBLE);
			geoCodeSpinner.setSelection(2);
			addressSpinner.setSelection(0);
		} else {
			addressSpinner.setVisibility(View.VISIBLE);
			geoCodeSpinner.setSelection(0);
			addressSpinner.setSelection(1);
		}

		// Runs after the prefill above, so the country spinner selects the id worked out there.
		updateCountryListSpinner(countryText, lastCountryId, countryList);
		this.updateCustomStatus();
		if (workOrderForms != null && workOrderForms.size() > 0) {
			updateDefaultForms();
		}

		// Footer slot 0 is Cancel (back). Slot 1 is Add for a new customer and Save for an
		// existing one.
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
				PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel,
				OnClickListenerUtil.createBackViewOnClickListener(this));

		int addActionLabel = R.string.icon_text_add;
		int addDrawableId = getDrawableId("add_selector", R.drawable.add_selector);

		if (customer != null) {
			addActionLabel = R.string.icon_text_save;
			addDrawableId = getDrawableId("save_selector", R.drawable.save_selector);
		}

		footerItems[1] = new FooterItem(addDrawableId, PrivateLabelConstantsBO.SAVE.getName(), addActionLabel,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Creates the customer on first save. If validation then fails, this
						// object stays in place, so the next tap edits it rather than starting
						// over.
						if (customer == null)
							customer = new ParcelableCustomer();

						String cName = cNameText.getText().toString();
						if (cName != null && cName.trim().length() > 0) {
							customer.setCompanyName(cName);
							// Business type 2 is set only when a company name was entered. A blank
							// name is stored as an empty string and the type is left unchanged.
							customer.setCustomerBusinessTypeId(2);
						} else {
							customer.setCompanyName("");
						}

						// Both types default to 0 when a spinner has no selection, which means
						// street address with no typed coordinates.
						long addressType = 0;
						AdapterItem aItem = (AdapterItem)addressSpinner.getSelectedItem();
						if (aItem != null) {
							addressType = aItem.getId();
						}

						long geoCodeType = 0;
						aItem = (AdapterItem)geoCodeSpinner.getSelectedItem();
						if (aItem != null) {
							geoCodeType = aItem.getId();
						}

						String message = null;
						ParcelableAddress pAddress;
						// Reuses the existing address object, so an edit keeps its id and any
						// field not overwritten below.
						if (customer.getAddress() != null) {
							pAddress = customer.getAddress();
						} else {
							pAddress = new ParcelableAddress();
						}

						Log.w("EditCustomer", "Setting Specific latitude/longitude " + geoCodeType);
						// Type 0 keeps whatever coordinates the address already had. Only the
						// use-current-location flag is cleared.
						if (geoCodeType == 0) {
							pAddress.setUseCurrentLocation(false);
						} else if (geoCodeType == 1) {
							// specific latitude/longitude
							pAddress.setUseCurrentLocation(false);
							boolean match = false;
							String val = geoCodeText.getText().toString();
							Log.w("EditCustomer", "Setting Specific latitude/longitude " + val);
							if (val != null) {
								// Input must split into exactly two comma-separated parts. For
								// example, "40.7,-74.0" gives latitude 40.7 and longitude -74.0,
								// while "40.7" or "1,2,3" counts as no match.
								String[] parts = val.split(",");
								Log.w("EditCustomer", "Setting Specific latitude/longitude " + parts.length);
								if (parts != null && parts.length == 2) {
									pAddress.setLatitude(StringUtil.getDoubleValue(parts[0], 0));
									pAddress.setLongitude(StringUtil.getDoubleValue(parts[1], 0));
									Log.w("EditCustomer", "Setting Specific latitude/longitude "
											+ pAddress.getLatitude() + "," + pAddress.getLongitude());
									match = true;
								}
							}

							// Bad coordinates are zeroed in every case, but they block saving only
							// when the customer is geocode-only, since a street address could
							// still locate it.
							if (!match) {
								if (addressType == 1L) {
									message = getResources()
											.getString(R.string.add_customer_enter_proper_latitude_longitude);
								}
								pAddress.setLatitude(0);
								pAddress.setLongitude(0);
							}
						} else if (geoCodeType == 2) {
							// geocode from address
							if (addressType == 1L) {
								message = getResources().getString(R.string.add_customer_cannot_select_geo_code);
							}
							pAddress.setUseCurrentLocation(false);
							pAddress.setLatitude(0);
							pAddress.setLongitude(0);
						}
						

						// Street mode copies every address field and the selected country id.
						// Geocode-only mode blanks them and sets the country to 0, so only the
						// coordinates describe the location.
						if (addressType != 1L) {
							pAddress.setAddress1(address1Text.getText().toString());
							pAddress.setAddress2(address2Text.getText().toString());
							pAddress.setCity(cityText.getText().toString());
							pAddress.setState(stateText.getText().toString());
							pAddress.setZipCode(zipText.getText().toString());
							pAddress.setCountryId(((AdapterItem)countryText.getSelectedItem()).getId());
							pAddress.setName(addressNameText.getText().toString());
						} else {
							pAddress.setAddress1("");
							pAddress.setAddress2("");
							pAddress.setCity("");
							pAddress.setState("");
							pAddress.setZipCode("");
							pAddress.setCountryId(0);
							pAddress.setName("");
						}

						customer.setAddress(pAddress);

						// The contact is rebuilt from the text fields on every save, replacing any
						// earlier contact object.
						ParcelableContact contact = new ParcelableContact();
						contact.setFirstName(fNameText.getText().toString());
						contact.setLastName(lNameText.getText().toString());
						contact.setPhoneNumber(phoneText.getText().toString());
						contact.setAltPhoneNumber(altPhoneText.getText().toString());

						contact.setEmail(emailText.getText().toString());

						aItem = (AdapterItem)statusTypeSpinner.getSelectedItem();
						// The status is written only when a status list was loaded and shown.
						// Otherwise the customer keeps its current status id.
						if (customerStatusList != null && customerStatusList.size() > 0 && aItem != null) {
							customer.setCustomerStatusTypeId(aItem.getId());
						}
						customer.setContact(contact);
						customer.setSignup(true);
						customer.setSignupClientId(clientId);
						
						// Forced off again for every geocode choice, including after the branches
						// above.
						customer.getAddress().setUseCurrentLocation(false);

						// At least one of company name, first name or last name is required. This
						// check runs last, so its message replaces any geocode message.
						if (StringUtil.isEmpty(customer.getCompanyName())
								&& StringUtil.isEmpty(customer.getContact().getFirstName())
								&& StringUtil.isEmpty(customer.getContact().getLastName())) {
							
							message = getResources().getString(R.string.add_customer_invalid_contact);
						}

						// Form values are saved into the list and attached to the customer even
						// when validation fails and nothing is sent.
						saveForms(defaultFilledFormList);

						customer.setDefaultFilledFormList(defaultFilledFormList);

						if (message == null) {
							// A customer id of 0 or less has never been stored on the server, so
							// it is added. A positive id is edited.
							if (customer.getCustomerId() <= 0) {
								addCustomer(customer);
							} else {
								editCustomer(customer);
							}
						} else {
							final Toast toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				});

		this.addInlineActionItems();

	}

	/**
	 * Builds the status spinner from the statuses the user can access, plus the customer's current
	 * status even without access. It does nothing until updateFields() has found the status row.
	 */
	private void updateCustomStatus() {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)this.getApplication();
		
		if (this.statusRow != null) {
			if (this.customerStatusList != null && this.customerStatusList.size() > 0) {
				this.statusRow.setVisibility(View.VISIBLE);
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// With no customer the id stays 0, so no entry matches and the first item is
				// selected.
				long id = 0;
				int position = 0;
				int count = 0;
				boolean enabled = false;

				if (customer != null) {
					id = customer.getCustomerStatusTypeId();
				}

				// The position is the index in the adapter, not in the full list. For example,
				// with [1 accessible, 2 not, 3 accessible] and current status 2, the adapter holds
				// 1, 2, 3 and position is 1, and the spinner is then locked because status 2 is
				// not accessible.
				for (ParcelableIdName element : this.customerStatusList) {
					if (application.hasAccessToCustomerStatus(element.getId())) {
						adapter.add(new AdapterItem(element.getId(), element.getName()));
						count++;
						if (element.getId() == id) {
							position = count - 1;
						}
						
						enabled = true;
						
					} else {
						// the current status is shown even without access, but cannot be changed
						if (element.getId() == id) {
							adapter.add(new AdapterItem(element.getId(), element.getName()));
							count++;
							position = count - 1;
							this.cannotModifyStatus = true;
						} else {
							// Statuses the user cannot access and that are not the current one are
							// left out of the adapter entirely.
							continue;
						}
					}
				}

				this.statusTypeSpinner.setAdapter(adapter);
				this.statusTypeSpinner.setSelection(position);
				// The spinner is disabled when the current status is not accessible, or when no
				// accessible status was found (enabled stays false).
				if (this.cannotModifyStatus || !enabled) {
					this.statusTypeSpinner.setEnabled(false);
				} else {
					this.statusTypeSpinner.setEnabled(true);
				}
				

			} else {
				this.statusRow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Redraws the custom-properties table from the default form definitions with holder ref id 0.
	 * An existing customer shows its matching filled forms, and a new one gets fresh empty filled
	 * forms.
	 */
	public void updateDefaultForms() {
		// Clearing first keeps repeated calls from stacking duplicate empty forms, because each
		// call below adds one per default form.
		if (customer == null) {
			defaultFilledFormList.clear();
		}
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			// The form and field maps are regenerated before any form is drawn, since createForm
			// works from the current definitions.
			this.generateFormAndFieldMaps();
			if (workOrderForms != null) {
				for (ParcelableMobiForm parcelableMobiForm : workOrderForms) {
					if (parcelableMobiForm.isDefaultFlag() && parcelableMobiForm.getHolderRefId() == 0) {
						if (customer != null && customer.getDefaultFilledFormList() != null) {
							for (ParcelableFilledForm filledForm : customer.getDefaultFilledFormList()) {
								// Only the first filled form whose form id matches is drawn. A
								// definition with no matching filled form draws nothing.
								if (filledForm.getFormId() == parcelableMobiForm.getId()) {
									createForm(filledForm, customPropertiesTableLayout, "", this);
									break;
								}
							}
						} else {
							ParcelableFilledForm filledForm = parcelableMobiForm.createEmptyFilledForm();
							// The same filled-form object is both rendered and kept in the list,
							// so the values entered on screen reach saveForms on submit.
							this.defaultFilledFormList.add(filledForm);
							createForm(filledForm, customPropertiesTableLayout, "", this);
						}
					}
				}
			}
		}
	}

}
