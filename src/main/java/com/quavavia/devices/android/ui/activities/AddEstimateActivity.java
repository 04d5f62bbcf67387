/*
 * Creates or edits an estimate for a customer, covering its address, due date and custom form
 * fields, and hands the result to addEntity. createEntityUI reads the intent extras: the customer,
 * the estimate being edited, and the action item and its result. updateFields() binds the views,
 * fills the address and country spinners, seeds the due date and wires the footer's save button.
 * When the customer carries no address list, the list is fetched asynchronously and arrives in
 * updateFields(BaseQueryResultsDTO), which rebuilds the address spinner and also handles the saved
 * estimate. The customer picker's result re-runs updateFields(), and dYear, dMonth and dDay are
 * shared by the date dialog, its listener and the save handler.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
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

public class AddEstimateActivity extends AddEntityActivity {
	/**
	 * Dialog id passed to showDialog by the due date field and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 7;
	static final int START_TIME_DIALOG_ID = 8;
	/**
	 * Estimate passed in for editing; it stays null when a new estimate is being added.
	 */
	ParcelableEstimate estimate;
	/**
	 * Chosen due date parts; the month is zero-based, as in Calendar.MONTH and DatePicker, so both
	 * sources store it the same way.
	 */
	int dYear;
	int dMonth;
	int dDay;
	private TableRow locationRow;
	private EditText customerText;
	private ImageView pickCustomer;
	private ParcelableCustomer customer;
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;
	private Spinner countryText;
	private TableLayout newAddressTable;
	private EditText address1Text;
	private EditText address2Text;
	private EditText cityText;
	private EditText stateText;
	private EditText addressNameText;
	private EditText zipText;
	private Spinner addressSpinner;
	private EditText dateText;
	private TableRow dateRow;
	/**
	 * Addresses offered in the address spinner and searched by getAddressByID; null or empty means
	 * only the customer's single address is used.
	 */
	private List<ParcelableAddress> customerAddressList;
	private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
	private ParcelableClientSettings clientSettings;

	private boolean defaultCustomer = false;
	/**
	 * Request code for the customer picker, matched in onActivityResult.
	 */
	static final int SELECT_CUSTOMER_REQUESTCODE = 9;

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
			// Stored so that the save handler builds the due date from the picked values, not from
			// the displayed text.
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;

			Calendar cal = Calendar.getInstance();
			// set(year, month, day) keeps the current time of day from getInstance, so only the
			// date part changes.
			cal.set(dYear, dMonth, dDay);
			dateText.setText(SimpleDateUtil.formatShortDate(AddEstimateActivity.this, cal.getTimeInMillis()));
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				// The dialog opens on the date held in dYear, dMonth and dDay, which updateFields
				// sets before the field's click listener exists.
				return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
			default:
				return super.onCreateDialog(id);
		}
	}

	public void createEntityUI() {
		layoutId = R.layout.add_estimate;
		setContentView(layoutId);

		Bundle extras = getIntent().getExtras();
		this.entityTypeId = EntityType.ESTIMATE.getId();
		customStatusTypeId = 20;
		this.mobiFormHolderTypeId = 14;
		// get passed customer
		if (extras != null) {
			// A passed customer with a non-empty address list is used as is; otherwise its
			// addresses are queried in the background and fill the spinner when the query returns.
			if (extras.containsKey("customer")) {
				this.customer = (ParcelableCustomer) extras.getParcelable("customer");

				if (this.customer.getAddressList() != null && this.customer.getAddressList().size() > 0) {
					this.customerAddressList = this.customer.getAddressList();
				} else
					getCustomerAddresssList();
			}
			// An estimate extra switches the screen into edit mode, which changes the title, the
			// footer label and how the save handler builds its object.
			if (extras.containsKey("entity")) {
				estimate = (ParcelableEstimate) extras.get("entity");
				this.entity = estimate;

				this.editMode = true;
			}

			if (extras.containsKey("actionItem")) {
				this.actionItem = (ParcelableActionItem) extras.get("actionItem");
			}

			if (extras.containsKey("actionItemResult")) {
				this.actionItemResult = (ParcelableActionItemResult) extras.get("actionItemResult");
			}
		}

		// When editing without a customer extra, the estimate's own customer and its address list
		// are used instead.
		if (this.customer == null && this.estimate != null) {
			this.customer = estimate.getCustomer();
			this.customerAddressList = this.customer == null ? null : this.customer.getAddressList();
		}

		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		int mobiWorkEntityType = MobiWorkEntityType.getTypeByEntityType(EntityType.findByID(entityTypeId));

		entitySingularName = app.getEntitySingular(mobiWorkEntityType);
		entityPluralName = app.getEntityPlural(mobiWorkEntityType);

		// The title uses the configured singular name when it is non-blank, for example "Add" plus
		// that name, and falls back to the built-in estimate string otherwise.
		if (entitySingularName != null && entitySingularName.trim().length() > 0) {
			title = getResources().getString(R.string.add) + " " + entitySingularName;
			if (editMode)
				title = getResources().getString(R.string.edit) + " " + entitySingularName;
		} else {
			title = getResources().getString(R.string.add) + " " + getResources().getString(R.string.estimate);
			if (editMode)
				title = getResources().getString(R.string.edit) + " " + getResources().getString(R.string.estimate);
		}
	}

	protected Class getEntityViewActivityClass() {
		return EntityViewActivity.class;
	}

	/**
	 * Requires customer to be non-null; the result is delivered to
	 * updateFields(BaseQueryResultsDTO) under QUERY_GET_CUSTOMER_ADDRESS_LIST.
	 */
	protected void getCustomerAddresssList() {
		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST);
		queryObj.addAttribute("customerId", customer.getCustomerId());

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(true);
		task.execute(queryObj);
	}

	protected void getAssignableUserList() {

		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);

		task.execute(queryObj);
	}

	/**
	 * Dispatches on the query type: an address list replaces customerAddressList and rebuilds the
	 * spinner, a saved estimate is either returned or shown, and any other type goes to the parent
	 * class. Failed statuses for the two handled types are ignored here.
	 */
	public void updateFields(BaseQueryResultsDTO queryResult) {

		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_ADDRESS_LIST) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				this.queryResult = queryResult;
				this.customerAddressList = ((ListQueryResultsDTO) queryResult).getList();
				updateAddress();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				this.queryResult = queryResult;

				ParcelableEstimate createdEstimate = (ParcelableEstimate) ((ObjectQueryResultsDTO) queryResult).getObj();

				if (createdEstimate != null) {
					// When an action item result was passed in, the saved estimate goes back to
					// the caller together with the action item and its result, and this screen
					// closes; otherwise the estimate's view screen is opened.
					if (this.actionItemResult != null) {
						Intent resultIntent = new Intent();
						setResult(RESULT_OK, resultIntent);
						resultIntent.putExtra("actionItem", this.actionItem);
						resultIntent.putExtra("estimate", createdEstimate);
						resultIntent.putExtra("actionItemResult", this.actionItemResult);
						finish();
					} else {
						Intent intent = new Intent(this, EstimateViewActivity.class);
						intent.putExtra("entity", createdEstimate);
						intent.putExtra("entityTypeId", this.entityTypeId);
						startActivity(intent);
					}
				}
			}
		} else
			super.updateFields(queryResult);
	}

	public void updateFields() {
		// Runs again after a customer is picked, so every view lookup, listener and the footer are
		// rebuilt for the new customer.
		super.updateFields();
		this.countryList = getCountryList();
		addressSpinner = (Spinner) findViewById(R.id.add_location);
		newAddressTable = (TableLayout) findViewById(R.id.add_new_location_table);
		address1Text = (EditText) findViewById(R.id.add_address1);
		address2Text = (EditText) findViewById(R.id.add_address2);
		cityText = (EditText) findViewById(R.id.add_city);
		stateText = (EditText) findViewById(R.id.add_state);
		zipText = (EditText) findViewById(R.id.add_zip);
		countryText = (Spinner) findViewById(R.id.add_country);
		addressNameText = (EditText) findViewById(R.id.add_addressName);
		locationRow = (TableRow) findViewById(R.id.add_location_row);
		customerText = (EditText) findViewById(R.id.customer_text);
		pickCustomer = (ImageView) findViewById(R.id.pick_customer);
		dateText = (EditText) findViewById(R.id.due_date);
		dateRow = (TableRow) findViewById(R.id.due_date_row);

		long defaultCountryId = ((MobiWorkAndroidApplication) getApplication()).getDefaultCountryId();
		// A missing or non-positive application default country falls back to id 1, and the
		// customer's own address country overrides both.
		if (defaultCountryId <= 0)
			defaultCountryId = 1;

		if (this.customer != null) {
			if (this.customer.getAddress() != null)
				defaultCountryId = this.customer.getAddress().getCountryId();

			customerText.setText(customer.getCustomerName());
		}

		pickCustomer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				Intent customerPickerIntent = new Intent(AddEstimateActivity.this, AlphabeticalCustomerListActivity.class);
				customerPickerIntent.putExtra("estimateFlag", true);
				startActivityForResult(customerPickerIntent, SELECT_CUSTOMER_REQUESTCODE);
			}
		});

		TextView locationTitle = (TextView) findViewById(R.id.add_location_title);

		// With the hide-customer-details permission, the whole address section is hidden and the
		// save handler uses the customer's primary address instead of a spinner choice.
		if (((MobiWorkAndroidApplication) getApplication()).hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE)) {
			this.locationRow.setVisibility(View.GONE);
			this.addressSpinner.setVisibility(View.GONE);
			locationTitle.setVisibility(View.GONE);
			this.newAddressTable.setVisibility(View.GONE);
		} else {
			this.locationRow.setVisibility(View.VISIBLE);
			this.addressSpinner.setVisibility(View.VISIBLE);
			locationTitle.setVisibility(View.VISIBLE);
			updateAddress();
		}

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<AdapterItem> adapter2 = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);

		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		updateCountryListSpinner(countryText, defaultCountryId, countryList);

		StringBuilder builder = new StringBuilder();
		Calendar c = Calendar.getInstance();

		// Only an edited estimate with a positive due date preselects that date; otherwise the due
		// date starts at today.
		if (editMode && this.estimate != null && this.estimate.getDueDate() > 0)
			c.setTimeInMillis(this.estimate.getDueDate());

		builder.append(SimpleDateUtil.formatShortDate(this, c.getTimeInMillis()));
		dYear = c.get(Calendar.YEAR);
		dMonth = c.get(Calendar.MONTH);
		dDay = c.get(Calendar.DAY_OF_MONTH);

		dateText.setText(builder.toString());

		dateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		dateRow.setVisibility(View.VISIBLE);

		int index = 0;
		// Two footer items: cancel, then save, whose label reads edit or add depending on the
		// mode.
		this.footerItems = new FooterItem[2];

		// get label for new or edit
		int addLabelId = editMode ? R.string.icon_text_edit : R.string.icon_text_add;

		this.footerItems[index] = new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel,
				OnClickListenerUtil.createBackViewOnClickListener(this));

		this.footerItems[++index] = new FooterItem(this.getDrawableId("add_selector", R.drawable.add_selector), addLabelId,
				new View.OnClickListener() {
					public void onClick(View arg0) {
						// A customer must be picked before saving; without one an error is shown
						// and nothing is sent.
						if (customer == null) {
							BaseQueryResultsDTO errorQueryResult = new BaseQueryResultsDTO();
							errorQueryResult.setErrorCode(24);
							errorQueryResult.setErrorDetails(getResources().getString(R.string.estimate_pick_customer_error));
							showError(errorQueryResult);
						} else {

							ParcelableEstimate estimateObj = new ParcelableEstimate();

							// In edit mode the existing estimate object is filled in place, so its
							// fields are updated rather than replaced by a fresh object.
							if (editMode && estimate != null) {
								estimateObj = estimate;
							}

							fillEntity(estimateObj);
							estimateObj.setCustomer(customer);
							ParcelableAddress address = null;

							if (((MobiWorkAndroidApplication) getApplication()).hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE)) {
								address = customer.getAddress();
							} else {
								AdapterItem itemSelected = (AdapterItem) addressSpinner.getSelectedItem();

								// The spinner ids select the address: a positive id is a stored
								// address, 0 is a new address typed in the table, -1 is the
								// current location, and -2 (also used when nothing is selected)
								// leaves the address null.
								long addressId = itemSelected == null ? -2 : itemSelected.getId();

								if (addressId > 0) {
									address = getAddressByID(addressId);
								} else if (addressId == 0) {
									address = new ParcelableAddress();

									address.setAddress1(address1Text.getText().toString());
									address.setAddress2(address2Text.getText().toString());
									address.setCity(cityText.getText().toString());
									address.setState(stateText.getText().toString());
									address.setZipCode(zipText.getText().toString());
									address.setCountryId(((AdapterItem) countryText.getSelectedItem()).getId());
									address.setName(addressNameText.getText().toString());
								} else if (addressId == -1) {
									address = new ParcelableAddress();
									address.setUseCurrentLocation(true);
								}
							}

							estimateObj.setAddress(address);

							// The due date comes from dYear, dMonth and dDay rather than parsing
							// the text, and is set only when the field shows something.
							String dateStr = dateText.getText().toString();
							if (dateStr != null && dateStr.length() > 0) {
								Calendar dueDateCal = Calendar.getInstance();
								dueDateCal.set(dYear, dMonth, dDay);
								estimateObj.setDueDate(dueDateCal.getTime().getTime());
							}

							// saveForms returns a non-empty message when the custom fields fail,
							// which blocks the save; on success only the first filled form is
							// attached to the estimate.
							String customFieldError = saveForms(defaultFilledFormList);
							if (customFieldError != null && !customFieldError.isEmpty()) {
								BaseQueryResultsDTO errorQueryResult = new BaseQueryResultsDTO();
								errorQueryResult.setErrorCode(24);
								errorQueryResult.setErrorDetails(customFieldError.toString());
								showError(errorQueryResult);

							} else {

								if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
									estimateObj.setCustomFields(defaultFilledFormList.get(0));
								}

								addEntity(estimateObj);
							}
						}
					}
				});

		createFooter();
	}

	/**
	 * Rebuilds the spinner from the valid addresses in the list, or from the customer's single
	 * address when the list is empty. With the add-location permission it appends new, current and
	 * no-address options. Does nothing before updateFields has looked up the spinner.
	 */
	private void updateAddress() {
		if (addressSpinner != null) {
			int addLocalOptionIndex = 0;
			ArrayAdapter<AdapterItem> addressAdapter = new ArrayAdapter<AdapterItem>(AddEstimateActivity.this, R.layout.multiline_spinner_item);

			addressAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

			if (customerAddressList != null && customerAddressList.size() > 0) {
				for (ParcelableAddress address : customerAddressList) {
					if (address.isValidAddress()) {
						// Counts only valid addresses, so after the loop the count equals the
						// position of the appended "new address" item.
						addLocalOptionIndex++;
						String addressStr = address.getAddress();
						addressAdapter.add(new AdapterItem(address.getAddressId(), addressStr));
					}
				}
			} else if (customer != null && customer.getAddress() != null) {
				// The single-address case puts that address at position 0, which makes the
				// new-address option position 1.
				addLocalOptionIndex = 1;
				String addressStr = customer.getAddress().getAddress();
				addressAdapter.add(new AdapterItem(customer.getAddress().getAddressId(), addressStr));
			}

			// check if we should display add location
			if (((MobiWorkAndroidApplication) getApplication()).hasAccessTo(ActionTypeBO.ADD_CUSTOMER_LOCATION)) {
				addressAdapter.add(new AdapterItem(0, getResources().getString(R.string.new_address)));
				addressAdapter.add(new AdapterItem(-1, getResources().getString(R.string.current_address)));
				addressAdapter.add(new AdapterItem(-2, getResources().getString(R.string.no_address)));
			}

			addressSpinner.setAdapter(addressAdapter);
			// an estimate being edited opens on its own address
			for (int i = 0; editMode && estimate.getAddress() != null && estimate.getAddress().getAddressId() > 0 && i < addressAdapter.getCount(); i++) {
				if (addressAdapter.getItem(i).getId() == estimate.getAddress().getAddressId()) {
					addressSpinner.setSelection(i);
				}
			}

			// Example: with two valid addresses the items are address, address, new (0), current
			// (-1), none (-2), so newAddressPosition is 2 and selecting position 2 shows the
			// new-address table. Without the add-location permission no position reaches this
			// value, so the table stays hidden.
			final int newAddressPosition = addLocalOptionIndex;
			addressSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
					if (position == newAddressPosition)
						newAddressTable.setVisibility(View.VISIBLE);
					else
						newAddressTable.setVisibility(View.GONE);

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
		}
	}

	/**
	 * Returns the list entry whose id matches, or null when none matches. When there is no list it
	 * returns the customer's single address whatever the id, mirroring the spinner's
	 * single-address case.
	 */
	private ParcelableAddress getAddressByID(long addressID) {
		ParcelableAddress result = null;
		if (customerAddressList != null && customerAddressList.size() > 0) {
			for (ParcelableAddress address : customerAddressList) {
				if (addressID == address.getAddressId()) {
					result = address;
					break;
				}
			}
		} else if (customer != null && customer.getAddress() != null) {
			result = customer.getAddress();
		}

		return result;
	}

	private String getTimeHourMinuteString(int hour, int minute) {
		StringBuilder builder = new StringBuilder();
		if (hour < 10)
			builder.append("0");

		builder.append(hour);
		builder.append(":");

		if (minute < 10)
			builder.append("0");

		builder.append(minute);

		return builder.toString();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
								 final Intent data) {

		// Only the customer picker's result is handled; any other request code is ignored.
		switch (requestCode) {
			case SELECT_CUSTOMER_REQUESTCODE: {
				if (resultCode == RESULT_OK) {
					if (data.hasExtra("customer")) {
						this.customer = (ParcelableCustomer) data.getParcelableExtra("customer");

						if (this.customer != null) {
							// The previous customer's addresses are cleared so they cannot appear
							// for the new customer while a fetch is pending.
							this.customerAddressList = null;

							if (this.customer.getAddressList() != null && this.customer.getAddressList().size() > 0) {
								this.customerAddressList = this.customer.getAddressList();
							} else
								getCustomerAddresssList();

							// Runs right after any background address query starts, so the spinner
							// may show only the single address until the query result rebuilds it.
							updateFields();
						} else
							Toast.makeText(AddEstimateActivity.this,
									getResources().getString(R.string.estimate_customer_not_picked), Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
			default:

		}
	}

}
