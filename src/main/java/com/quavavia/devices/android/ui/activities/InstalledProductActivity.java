/*
 * Shows the details of one installed product (an asset) and the actions a user can take on it. The
 * asset id arrives in the launching intent. Queries for the asset, its forms and the assignable
 * users go out through a BaseAsyncTask bound to this activity, and
 * updateFields(BaseQueryResultsDTO) branches on the query type of each result it receives, while
 * updateFields() redraws the rows, notes, maintenance status and action list from the
 * installedProduct field. Menu and row actions start other screens whose results come back through
 * onActivityResult, which usually fetches the asset again, and while the activity is resumed NFC
 * foreground dispatch routes scanned tags to onNewIntent. The assignment and checkout panels share
 * the installedProduct, entityActionUpdate, currentEntityAction and picked due-date fields.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.EntityActionTypeBO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MaintenanceServiceDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAssetMaintenance;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class InstalledProductActivity extends FormViewBaseActivity {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the returning screen
	 * apart by these values, so each must stay distinct from the others and from ADD_NOTE_REQUEST
	 * and EDIT_ASSET.
	 */
	private static final int CHECK_INOUT_ENTITY_ACTION = 59;
	private static final int CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION = 61;
	private static final int ENTITY_IMAGE_REQUEST = 58;
	private static final int PICK_CHECKOUT_CUSTOMER = 60;
	/**
	 * Dialog id that the due-date field passes to showDialog and that onCreateDialog matches.
	 */
	static final int DATE_DIALOG_ID = 7;

	private TableRow currentLocationRow;
	private TextView actionListHeader;
	private LinearLayout actionListLayout;
	private TableLayout assetCheckoutLayout;
	private LinearLayout assetViewLayout;
	private LinearLayout assetAssignLayout;
	private Spinner assignedToSpinner;
	private TextView assignedAssetInfoText;
	private Button cancelButton;
	private Button saveButton;
	protected Button dueDateOk;

	protected EditText dueDateText;
	protected EditText customerText;

	/**
	 * Obtained again on every onResume and null on devices without NFC, in which case no tag
	 * dispatch is set up or torn down.
	 */
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	/**
	 * The asset being shown. It starts as the intent's copy and is replaced by each fetched
	 * QUERY_GET_INSTALLED_PRODUCT result and by the edited copy returned from the edit screen;
	 * click handlers read it at click time, so they act on the latest copy.
	 */
	private ParcelableInstalledProduct installedProduct;
	/**
	 * Optional context from the launching intent; when a customer is present it takes precedence
	 * over the work order for the location fallback and for deciding whether to offer adding the
	 * equipment.
	 */
	private ParcelableWorkOrder workOrder;
	private ParcelableCustomer customer;

	public static final int ADD_NOTE_REQUEST = 56;
	public static final int EDIT_ASSET = 57;

	private TextView snView;
	private TextView nameView;
	private TextView modelView;
	private TextView skuView;
	private TextView descView;
	private TextView categoryView;
	private TextView subCategoryView;
	private TextView customerView;
	private TextView locationView;
	private TextView currentLocationView;
	private TextView warrantyDescView;
	private TextView warrantyStDate;
	private TextView warrantyEtDate;
	private TextView startDate;
	private TextView assignedUser;
	private TableRow modelRow;
	private TableRow skuRow;
	private TableRow descRow;
	private TableRow snRow;
	private TableRow locationRow;
	private TableRow categoryRow;
	private TableRow subCategoryRow;
	private TableRow customerRow;
	private TableRow startDateRow;
	private TableRow warrantyDescRow;
	private TableRow warrantyStDateRow;
	private TableRow warrantyEtDateRow;
	private TableRow assignedUserRow;
	private TableRow nameRow;
	private TableRow dueDateRow;
	private TableRow assetTagRow;
	private TableRow beaconTagRow;
	private TableRow barcodeTagRow;
	private TableRow rfidTagRow;

	private TextView assetTag;
	private TextView beaconTag;
	private TextView barcodeTag;
	private TextView rfidTag;

	private TableLayout notesTable;
	private TextView typeView;
	private TextView statusView;
	private TableRow typeViewRow;
	private TableRow statusViewRow;

	private ImageView imageView;
	private TableRow imageRow;
	private Button addImageButton;
	private TableRow addImageRow;
	/**
	 * Cached once QUERY_GET_RECIPIENTS succeeds, so reopening the assignment panel fills the
	 * spinner without another request.
	 */
	private List<ParcelableRecipient> assignableUserList;
	/**
	 * The action the user picked a customer for in the checkout panel; onActivityResult and the OK
	 * button read it to decide whether the update is returned to the caller, sent, or completed
	 * through a form.
	 */
	private EntityActionDTO currentEntityAction;
	private ImageView statusImageView;
	private ImageView pickCustomer;
	/**
	 * Pending update that the customer picker result and the due-date OK button write into, and
	 * that the form-result branch completes with the filled form id.
	 */
	ParcelableEntityActionUpdate entityActionUpdate;

	private TableRow assetCustomerRow;

	/**
	 * Keeps the chosen date in dYear, dMonth and dDay so the OK button builds the due date from
	 * them, and shows it as a short date. The month is zero-based on both sides: picking the third
	 * month gives monthOfYear 2, which Calendar.set reads as that same month.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;
			Calendar installationDateCalendar = Calendar.getInstance();
			// Calendar.getInstance starts at the current time, so only the date fields change here
			// and the time of day stays as it was when the date was picked.
			installationDateCalendar.set(dYear, dMonth, dDay);
			dueDateText.setText(SimpleDateUtil.formatShortDate(InstalledProductActivity.this,
					installationDateCalendar.getTimeInMillis()));
		}
	};
	/**
	 * Date last picked, or seeded with today by updateDueDateLayout; read by onCreateDialog to
	 * open the picker and by the due-date OK button.
	 */
	int dYear;
	int dMonth;
	int dDay;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID is built here; any other id goes to the superclass.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
		}
		return super.onCreateDialog(id);
	}

	/** Called when the activity is first created. */
	@Override
	public void createUI() {
		// The installedProduct extra must be present, because getInstalledProduct reads its id
		// straight away; workOrder and customer are optional and stay null when absent.
		Bundle extras = getIntent().getExtras();
		this.installedProduct = extras.getParcelable("installedProduct");
		if (extras.containsKey("workOrder")) {
			this.workOrder = extras.getParcelable("workOrder");
		}
		if (extras.containsKey("customer")) {
			this.customer = extras.getParcelable("customer");
		}

		setContentView(layoutId = R.layout.installed_product_view);

		// The title starts as the string resource, is replaced by the configured plural name for
		// the asset entity when one is set, and gets the asset id appended; a plural name Assets
		// with id 42 gives Assets:42.
		title = getResources().getString(R.string.installed_product_view_title);
		String productTitle = ((MobiWorkAndroidApplication) getApplication())
				.getEntityPlural(MobiWorkEntityType.ASSET.getId());
		if (productTitle != null && !productTitle.isEmpty()) {
			title = productTitle;
		}
		if (installedProduct != null) {
			title += ":" + installedProduct.getInstalledProductId();
		}

		// The asset request is always sent, the form list only while workOrderForms is still null,
		// so a loaded list is not requested again.
		getInstalledProduct();
		if (workOrderForms == null) {
			getInstalledProductForms();
		}

		// Renders at once from the result held in queryResult; the requests just started report
		// back later through this same method.
		updateFields(queryResult);
	}

	public void getInstalledProductForms() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		// Asks only for forms of holder type 6, without a progress dialog and without the task's
		// own error handling, so a failure is reported by the toast in the
		// QUERY_GET_WORKORDER_FORMS branch instead.
		queryRequest.addAttribute("formHolderType", 6);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(queryRequest);
	}

	/**
	 * Get the details for this installedProduct
	 */
	protected void getInstalledProduct() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_INSTALLED_PRODUCT);
		// The fetched asset replaces installedProduct in updateFields(BaseQueryResultsDTO), after
		// which the whole screen is redrawn; most result handlers call this method to refresh.
		queryRequest.addAttribute("installedProductId", installedProduct.getInstalledProductId());
		BaseAsyncTask installedProductAsyncTask = new BaseAsyncTask(this);
		installedProductAsyncTask.execute(queryRequest);
	}

	/**
	 * Handle the query results and update the fields
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {

		// Every view is looked up again on each result before branching, so whichever query
		// answers first, the fields that updateFields() and the panels use are set.
		snView = (TextView) findViewById(R.id.installed_product_sn);
		modelView = (TextView) findViewById(R.id.installed_product_model);
		skuView = (TextView) findViewById(R.id.installed_product_sku);
		nameView = (TextView) findViewById(R.id.installed_product_name);
		typeView = (TextView) findViewById(R.id.installed_product_type_view);
		typeViewRow = (TableRow) findViewById(R.id.installed_product_type_view_row);
		statusView = (TextView) findViewById(R.id.installed_product_status_view);
		statusViewRow = (TableRow) findViewById(R.id.installed_product_status_view_row);

		imageView = (ImageView) findViewById(R.id.asset_view_image);
		imageRow = (TableRow) findViewById(R.id.asset_view_image_row);

		modelRow = (TableRow) findViewById(R.id.asset_model_row);
		skuRow = (TableRow) findViewById(R.id.asset_sku_row);
		descRow = (TableRow) findViewById(R.id.asset_desc_row);
		snRow = (TableRow) findViewById(R.id.asset_sn_row);
		locationRow = (TableRow) findViewById(R.id.asset_location_row);
		currentLocationRow = (TableRow) findViewById(R.id.asset_current_location_row);
		categoryRow = (TableRow) findViewById(R.id.asset_category_row);
		subCategoryRow = (TableRow) findViewById(R.id.asset_subcategory_row);
		customerRow = (TableRow) findViewById(R.id.asset_customer_row);
		startDateRow = (TableRow) findViewById(R.id.asset_start_date_row);

		addImageButton = (Button) findViewById(R.id.add_image_button);
		addImageRow = (TableRow) findViewById(R.id.asset_view_add_image_row);

		descView = (TextView) findViewById(R.id.installed_product_desc);
		categoryView = (TextView) findViewById(R.id.installed_product_category);
		subCategoryView = (TextView) findViewById(R.id.installed_product_subCategory);
		customerView = (TextView) findViewById(R.id.installed_product_customer);
		locationView = (TextView) findViewById(R.id.installed_product_location);
		currentLocationView = (TextView) findViewById(R.id.installed_product_current_location);

		warrantyDescView = (TextView) findViewById(R.id.installed_product_warranty_desc);
		warrantyStDate = (TextView) findViewById(R.id.installed_product_warranty_std);
		warrantyEtDate = (TextView) findViewById(R.id.installed_product_warranty_etd);
		warrantyDescRow = (TableRow) findViewById(R.id.installed_product_warranty_desc_row);
		warrantyStDateRow = (TableRow) findViewById(R.id.installed_product_warranty_std_row);
		warrantyEtDateRow = (TableRow) findViewById(R.id.installed_product_warranty_etd_row);

		startDate = (TextView) findViewById(R.id.installed_product_start_date);
		notesTable = (TableLayout) findViewById(R.id.installed_product_notes_table);
		actionListLayout = (LinearLayout) findViewById(R.id.action_list_layout);
		actionListHeader = (TextView) findViewById(R.id.action_list_header);

		statusImageView = (ImageView) findViewById(R.id.installed_product_status_image_view);

		assignedUser = (TextView) findViewById(R.id.installed_product_assigned_user);
		assignedUserRow = (TableRow) findViewById(R.id.installed_product_assigned_user_row);

		assetViewLayout = (LinearLayout) findViewById(R.id.asset_view_layout);
		assetAssignLayout = (LinearLayout) findViewById(R.id.asset_assign_layout);
		assignedToSpinner = (Spinner) findViewById(R.id.action_assigned_to);
		assignedAssetInfoText = (TextView) findViewById(R.id.asset_assign_info);

		cancelButton = (Button) findViewById(R.id.assign_cancel);
		saveButton = (Button) findViewById(R.id.assign_save);
		assetCheckoutLayout = (TableLayout) findViewById(R.id.due_date_layout);
		customerText = (EditText) findViewById(R.id.customer_text);
		dueDateText = (EditText) findViewById(R.id.due_date);
		dueDateOk = (Button) findViewById(R.id.due_ok);

		pickCustomer = (ImageView) findViewById(R.id.pick_customer);

		dueDateRow = (TableRow) findViewById(R.id.due_date_row);
		assetCustomerRow = (TableRow) findViewById(R.id.asset_checkout_customer_row);

		assetTagRow = (TableRow) findViewById(R.id.asset_tag_row);
		assetTag = (TextView) findViewById(R.id.asset_tag);

		beaconTagRow = (TableRow) findViewById(R.id.beacon_tag_row);
		beaconTag = (TextView) findViewById(R.id.beacon_tag);

		barcodeTagRow = (TableRow) findViewById(R.id.barcode_tag_row);
		barcodeTag = (TextView) findViewById(R.id.barcode_tag);

		rfidTagRow = (TableRow) findViewById(R.id.rfid_tag_row);
		rfidTag = (TextView) findViewById(R.id.rfid_tag);

		nameRow = (TableRow) findViewById(R.id.installed_product_name_row);

		pickCustomer.setVisibility(View.VISIBLE);

		// Branches on the query that produced the result; any type not listed, such as the asset
		// assignment, falls to the last branch and just redraws the screen.
		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_INSTALLED_PRODUCT) {
			// Kept in queryResult, which createUI passes back into this method.
			this.installedProduct = (ParcelableInstalledProduct) ((ObjectQueryResultsDTO) queryResultsDTO).getObj();
			queryResult = queryResultsDTO;
			updateFields();
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO queryResults = (ListQueryResultsDTO) queryResultsDTO;
				// Filled only on success; on failure the spinner keeps whatever adapter it already
				// had.
				assignableUserList = queryResults.getList();
				updateAssignedUser();
			}
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_CHANGE_INSTALLED_PRODUCT_STATUS) {
			// Adding the equipment to a customer or work order ends this screen, returning
			// finishValue 1 with RESULT_OK to the caller.
			Intent intent = new Intent();
			intent.putExtra("finishValue", 1);
			setResult(RESULT_OK, intent);
			finish();
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION) {
			// The update is reported as a success and the asset is fetched again so its new status
			// and rows show.
			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.entity_action_update_success));
			getInstalledProduct();
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO queryResults = (ListQueryResultsDTO) queryResultsDTO;
				// Default forms are drawn here and again by updateFields() below;
				// updateDefaultForms clears its table first, so the rows are not doubled. The base
				// fields are redrawn whether or not the forms arrived.
				workOrderForms = (ArrayList<ParcelableMobiForm>) queryResults.getList();
				if (workOrderForms != null) {
					updateDefaultForms();
				}
			} else {
				// Show error with toast
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_customer_forms_failed));
			}
			// Update the base fields
			updateFields();
		} else {
			updateFields();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registered on each resume and removed in onPause, since foreground dispatch only applies
		// while this activity is in the foreground.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			// SINGLE_TOP makes the tag intent reach this running instance through onNewIntent
			// instead of starting a new copy of the activity.
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			Log.d("MobiDebug", "enabling the nfcAdapter.foregroundDispatch");
			// With null filters and tech lists every discovered tag is delivered as
			// ACTION_TAG_DISCOVERED, which is the only action onNewIntent checks for.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Foreground dispatch has to be turned off before the activity leaves the foreground,
		// matching the enable in onResume.
		if (nfcAdapter != null) {
			Log.d("MobiDebug", "disabling the nfcAdapter.foregroundDispatch");
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	/**
	 * Handles tags from foreground dispatch: a tag whose id differs from this asset's serial
	 * number opens the equipment search for it, while scanning the asset's own tag does nothing.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
				Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

				if (tag != null) {
					Ndef mNdef = Ndef.get(tag);
					// Ndef.get returns null for tags without NDEF support. The NDEF details are
					// optional; the tag id is handled whether or not they can be read.
					try {
						StringBuilder detailsString = new StringBuilder();
						if (mNdef != null) {
							try {
								mNdef.connect();
								detailsString.append("tag type " + mNdef.getType().toString());
							} catch (Exception e) {
								Log.d("MobiDebug", "unable to read the NDEF tag", e);
							}
						}
						// Get the Tag ID
						byte[] tagId = tag.getId();
						// The raw id bytes become a hex string, which is then compared with the
						// serial number ignoring case, so a serial stored in upper-case or
						// lower-case hex matches either way.
						String tagIdText = StringUtil.bin2hex(tagId);
						detailsString.append("\n tag Id " + tagIdText);
						if (tagIdText != null && tagIdText.length() > 0) {
							// A missing asset or serial number counts as a mismatch, so in that
							// case any readable tag starts the search.
							if (installedProduct == null || installedProduct.getSerialNumber() == null
									|| !tagIdText.equalsIgnoreCase(installedProduct.getSerialNumber())) {
								Toast.makeText(
										InstalledProductActivity.this,
										getResources().getString(R.string.nfc_tag_found)
												+ " "
												+ tagIdText,
										Toast.LENGTH_SHORT).show();
								// The search screen gets the hex id in the nfcTag extra to look
								// the asset up by.
								Intent assetListIntent = new Intent(InstalledProductActivity.this,
										SearchEquipmentActivity.class);
								assetListIntent.putExtra("nfcTag", tagIdText);
								startActivity(assetListIntent);
							}
						}

						// Reached only when nothing above threw; the NDEF connection is closed
						// after the tag id has been handled.
						if (mNdef != null) {
							mNdef.close();
						}
					} catch (Throwable t) {
						// Any failure while reading the tag is logged and ignored, so a bad scan
						// does not end the activity.
						Log.d("MobiDebug", "unable to handle the NFC tag", t);
					}

				}

			}

		}
	}

	/**
	 * Redraws the whole detail panel from installedProduct: the action menu, the optional
	 * add-equipment footer, the detail rows, notes, action list and default forms. With no asset
	 * it shows an error instead.
	 */
	public void updateFields() {
		if (this.installedProduct != null) {
			createActionMenu();
			// Three footer slots are made, but only the first can be filled here, and only when
			// the asset belongs to a customer other than the context's.
			footerItems = new FooterItem[3];
			long customerId = 0;
			long workOrderId = 0;
			boolean oldCustomer = false;
			String location = null;
			// oldCustomer is set when the context customer is the asset's own customer; then that
			// customer's or work order's address becomes the location fallback and no add button
			// is offered.
			if (customer != null) {
				if (installedProduct != null && customer.getCustomerId() == installedProduct.getCustomerId()) {
					oldCustomer = true;
					location = customer.getAddress().getAddress();
				}

				customerId = customer.getCustomerId();
				workOrderId = 0;
			} else if (workOrder != null) {
				// For a work order the asset must also have a customer id above zero, so an asset
				// without a customer never counts as belonging to the work order's customer.
				if ((installedProduct != null && installedProduct.getCustomerId() > 0)
						&& workOrder.getCustomer().getCustomerId() == installedProduct.getCustomerId()) {
					oldCustomer = true;
					location = workOrder.getAddress().getAddress();
				}

				customerId = workOrder.getCustomer().getCustomerId();
				workOrderId = workOrder.getWorkOrderId();

			}
			// Example: an asset with customer id 0 opened from work order 300 of customer 17 gives
			// oldCustomer false, and the footer button calls updateEquipment(false, 17, 300);
			// opened from a customer, the work order id sent is 0. The ids are copied into finals
			// for the click handler.
			if (!oldCustomer && (customerId > 0 || workOrderId > 0)) {
				final long finalCustomerId = customerId;
				final long finalWorkOrderId = workOrderId;
				footerItems[0] = new FooterItem(getDrawableId("add", R.drawable.add),
						R.string.add_equipment_from_customer, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Add the equipment to this customer or work order
								updateEquipment(false, finalCustomerId, finalWorkOrderId);
							}
						});
			}

			// Add the footer buttons at the bottom
			addButtons();

			// Switches from the assignment panel back to the details, which is how the assignment
			// cancel button returns.
			assetViewLayout.setVisibility(View.VISIBLE);
			assetAssignLayout.setVisibility(View.GONE);

			// Recomputes the location fallback from the same context; it is used below only when
			// the asset has no address of its own.
			if (this.customer != null) {
				if (customer.getCustomerId() == installedProduct.getCustomerId()) {
					location = customer.getAddress().getAddress();
				}
				customerId = this.customer.getCustomerId();

			} else if (workOrder != null) {
				if ((installedProduct != null && installedProduct.getCustomerId() > 0)
						&& workOrder.getCustomer().getCustomerId() == installedProduct.getCustomerId()) {
					location = workOrder.getAddress().getAddress();
				}
				customerId = workOrder.getCustomer().getCustomerId();
				workOrderId = workOrder.getWorkOrderId();
			}

			float scale = getResources().getDisplayMetrics().density;

			// Each of these rows is hidden through updateRowText when its value is null or empty.
			updateRowText(snRow, snView, installedProduct.getSerialNumber());
			updateRowText(nameRow, nameView, installedProduct.getName());

			updateRowText(modelRow, modelView, installedProduct.getModelNumber());
			updateRowText(categoryRow, categoryView, installedProduct.getCategoryName());
			updateRowText(subCategoryRow, subCategoryView, installedProduct.getSubCategoryName());
			updateRowText(skuRow, skuView, installedProduct.getSku());
			updateRowText(descRow, descView, installedProduct.getDescription());
			updateAssetImage();

			updateRowText(assignedUserRow, assignedUser, installedProduct.getAssignedToUserName());

			updateRowText(typeViewRow, typeView, installedProduct.getType());
			updateRowText(assetTagRow, assetTag, installedProduct.getAssetTag());
			updateRowText(beaconTagRow, beaconTag, installedProduct.getBeaconTag());
			updateRowText(barcodeTagRow, barcodeTag, installedProduct.getBarcodeTag());
			updateRowText(rfidTagRow, rfidTag, installedProduct.getRfidTag());

			// The status row shows only for a non-empty status; a custom colour additionally swaps
			// in a grey circle tinted with that colour.
			if (installedProduct.getStatus() != null && installedProduct.getStatus().length() > 0) {
				// show the status icon
				statusViewRow.setVisibility(View.VISIBLE);
				statusView.setText(installedProduct.getStatus());
				if (installedProduct.getCustomStatusColor() != null
						&& installedProduct.getCustomStatusColor().length() > 0) {
					statusImageView.setImageDrawable(getResources().getDrawable(R.drawable.grey_circle));
					// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
					// IllegalArgumentException on text it cannot parse.
					int filterColor = Color.parseColor(installedProduct.getCustomStatusColor());
					statusImageView.getDrawable().setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);

				}

			} else {
				statusViewRow.setVisibility(View.GONE);
			}

			// A timestamp of 0 or below means no date, so the row is hidden; otherwise the date is
			// shown as medium date and time.
			if (installedProduct.getWarrantyStartDate() > 0) {
				warrantyStDateRow.setVisibility(View.VISIBLE);
				warrantyStDate.setText(SimpleDateUtil.formatMediumDateAndTime(this,
						installedProduct.getWarrantyStartDate()));
			} else {
				warrantyStDateRow.setVisibility(View.GONE);
			}
			if (installedProduct.getWarrantyEndDate() > 0) {
				warrantyEtDateRow.setVisibility(View.VISIBLE);
				warrantyEtDate.setText(SimpleDateUtil.formatMediumDateAndTime(this,
						installedProduct.getWarrantyEndDate()));
			} else {
				warrantyEtDateRow.setVisibility(View.GONE);
			}

			if (installedProduct.getActualStartDate() > 0) {
				startDateRow.setVisibility(View.VISIBLE);
				startDate.setText(SimpleDateUtil.formatMediumDateAndTime(this, installedProduct.getActualStartDate()));
			} else {
				startDateRow.setVisibility(View.GONE);
			}

			// The check trims, so a description of only spaces hides the row, while the text
			// itself is shown untrimmed.
			if (installedProduct.getWarrantyDescription() != null
					&& installedProduct.getWarrantyDescription().trim().length() > 0) {
				warrantyDescView.setText(installedProduct.getWarrantyDescription());
				warrantyDescRow.setVisibility(View.VISIBLE);
			} else {
				warrantyDescRow.setVisibility(View.GONE);
			}

			updateRowText(customerRow, customerView, installedProduct.getCustomerName());

			// The asset's own address wins; the context customer or work order address is used
			// only when the asset has none, and the row is hidden when neither exists.
			if (installedProduct.getAddress() != null) {
				locationRow.setVisibility(View.VISIBLE);
				locationView.setText(installedProduct.getAddress().getAddress());

			} else if (location != null) {
				locationRow.setVisibility(View.VISIBLE);
				locationView.setText(location);
			} else {
				locationRow.setVisibility(View.GONE);
			}

			if (installedProduct.getCurrentAddress() != null) {
				currentLocationRow.setVisibility(View.VISIBLE);
				currentLocationView.setText(installedProduct.getCurrentAddress().getAddress());
			} else {
				currentLocationRow.setVisibility(View.GONE);
			}

			// Rows are rebuilt from scratch so a refresh does not append duplicates; when the note
			// list is null the table keeps what it showed before.
			if (installedProduct.getNoteList() != null) {
				notesTable.removeAllViews();

				// Add each note as a row in the table
				for (ParcelableNote note : installedProduct.getNoteList()) {
					TableRow newRow = new TableRow(this);
					TableLayout.LayoutParams tParams = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);
					int margin = 5;
					tParams.setMargins(margin, margin, margin, margin);
					newRow.setLayoutParams(tParams);
					// Each row gives 0.3 of its width to the date and 0.7 to the note text, both
					// with zero base width so the weights alone decide, inside 5-pixel margins.
					newRow.setWeightSum(1.0f);
					// Date
					TextView repairDate = new TextView(this);
					repairDate.setGravity(Gravity.CENTER_VERTICAL);
					repairDate.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));

					String dateText = SimpleDateUtil.formatShortDate(this,
							note.getDate());
					repairDate.setText(dateText);
					newRow.addView(repairDate);
					// Note text
					TextView repairDescription = new TextView(this);
					repairDescription.setGravity(Gravity.CENTER_VERTICAL);
					repairDescription.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f));

					repairDescription.setText(note.getNote());
					newRow.addView(repairDescription);
					notesTable.addView(newRow);
				}
			}

			// Update action list items
			MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
			// The entity actions and maintenance services come from lists held by the application
			// object, not from the asset query.
			Vector<EntityActionDTO> entityActionList = mobiWorkAndroidApplication.getEntityActionList();

			int index = 0;
			boolean hasActions = false;
			// Cleared before both loops so a redraw replaces the items instead of adding to them.
			actionListLayout.removeAllViews();
			// process special buttons
			if (entityActionList != null) {
				for (int i = 0; i < entityActionList.size(); i++) {
					EntityActionDTO entityAction = entityActionList.get(i);
					// Only actions with entity type id 6 are passed on; index counts each of them,
					// so the alternating background follows that count even when
					// createEntityActionItem adds no row.
					if (entityAction != null && entityAction.getEntityTypeId() == 6) {
						createEntityActionItem(entityAction, actionListLayout, index);
						index++;
						hasActions = true;
					}

				}

			}

			// Only assets that have maintenance records get maintenance rows.
			if (installedProduct.getAssetMaintenanceList() != null
					&& installedProduct.getAssetMaintenanceList().size() > 0) {
				// Add out of date maintenance tasks
				Map<Long, ParcelableAssetMaintenance> assetMaintenanceMap = new HashMap<Long, ParcelableAssetMaintenance>();
				List<ParcelableAssetMaintenance> installedProductMaintenanceList = installedProduct
						.getAssetMaintenanceList();
				if (installedProductMaintenanceList != null) {

					for (ParcelableAssetMaintenance installedProductMaintenance : installedProductMaintenanceList) {
						// Records are keyed by maintenance service type id; when two records share
						// a type, the later one in the list wins.
						assetMaintenanceMap.put(installedProductMaintenance.getMaintenanceServiceTypeId(),
								installedProductMaintenance);
					}
				}

				// loop over maintenance types and check installedProduct status
				Vector<MaintenanceServiceDTO> maintenanceServiceList = mobiWorkAndroidApplication
						.getMaintenanceServiceList();
				if (maintenanceServiceList != null) {
					maintenanceServiceList.size();
					// Each service is looked up in that map by its service id inside
					// createMaintenanceServiceItem, which adds a row only for services the asset
					// has a record for.
					for (int i = 0; i < maintenanceServiceList.size(); i++) {
						MaintenanceServiceDTO maintenanceServiceDTO = maintenanceServiceList.get(i);
						if (maintenanceServiceDTO != null) {
							createMaintenanceServiceItem(maintenanceServiceDTO, actionListLayout,
									assetMaintenanceMap, entityActionList, index);
							index++;
							hasActions = true;
						}

					}

				}

			}

			// The header shows whenever any action or service was passed on to the item methods.
			if (hasActions) {
				actionListHeader.setVisibility(View.VISIBLE);
			} else {
				actionListHeader.setVisibility(View.GONE);
			}

			// Show the default forms if we have them
			if (workOrderForms != null) {
				// Drawn only once the form list has loaded.
				updateDefaultForms();
			}
		} else {
			// invalid state show error
			showError();
		}
	}

	// Update the equipment for this customer
	private void updateEquipment(boolean removeFromCustomerFlag, long newCustomerId, long newWorkOrderId) {

		// Sends the whole asset with the remove flag and the target ids; the
		// QUERY_CHANGE_INSTALLED_PRODUCT_STATUS result closes this screen.
		BaseAsyncTask cestAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO post = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_INSTALLED_PRODUCT_STATUS);
		post.addAttribute("installedProduct", installedProduct);
		post.addAttribute("removeFlag", removeFromCustomerFlag);
		post.addAttribute("customerId", newCustomerId);
		post.addAttribute("workOrderId", newWorkOrderId);
		cestAsyncTask.execute(post);
	}

	/**
	 * Dispatches on the request code of the screen that finished; most branches act only on
	 * RESULT_OK with data, and most end by fetching the asset again.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1314) {
			if (resultCode == RESULT_OK) {
				data.getBooleanExtra("BACKTO_RESULT", false);
			}
		} else if (requestCode == ADD_NOTE_REQUEST) {
			// The asset is fetched again only when the note screen returned a note extra.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (data.hasExtra("note")) {
						getInstalledProduct();
					}
				}
			}
		} else if (requestCode == EDIT_ASSET) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (data.hasExtra("asset")) {
						// The edited copy is shown at once, then replaced by a fresh fetch from
						// the server.
						installedProduct = data.getParcelableExtra("asset");
						updateFields();
						getInstalledProduct();
					}
				}
			}
		} else if (requestCode == CHECK_INOUT_ENTITY_ACTION) {
			// Back from the entity action form
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The form id defaults to 0 when the form screen sent none; nothing more
					// happens unless both an action and a pending update are set.
					long filledFormId = data.getLongExtra("filledFormId", 0);
					if (currentEntityAction != null && entityActionUpdate != null) {
						entityActionUpdate.setFilledFormId(filledFormId);

						// Actions that allow multiple updates hand the update back to the caller
						// with this asset's id added to its entity id list, instead of sending it
						// from here.
						if (currentEntityAction.isAllowMultipleUpdate()) {
							Intent mentorIntent = new Intent();
							// flag so we know this is in entity list
							mentorIntent.putExtra("assetCheckinMode", true);
							mentorIntent.putExtra("entityActionId", currentEntityAction.getEntityActionId());
							List<Long> entityIdList = entityActionUpdate.getEntityIdList();
							entityIdList.add(installedProduct.getInstalledProductId());
							mentorIntent.putExtra("entityActionUpdate", entityActionUpdate);
							setResult(RESULT_OK, mentorIntent);
							finish();
						} else {
							updateEntityAction(entityActionUpdate);
						}
					}

				}
			}
		} else if (requestCode == PICK_CHECKOUT_CUSTOMER) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (data.hasExtra("customer")) {
						// The picked customer becomes the update's installation customer, and its
						// name, read with getCustomerName(true), fills both the update and the
						// customer field.
						ParcelableCustomer customer = data.getParcelableExtra("customer");
						if (customer != null) {
							entityActionUpdate.setInstallationCustomerId(customer.getCustomerId());
							entityActionUpdate.setCustomerName(customer.getCustomerName(true));

							customerText.setText(customer.getCustomerName(true));
						}
					}
				}
			}

		} else if (requestCode == CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION) {
			// Back from the delivery or pickup screen: its entity action update is sent.
			if (resultCode == RESULT_OK && data != null && data.hasExtra("entityActionUpdate")) {
				// The update built by the pickup or delivery screen is sent as it came back.
				updateEntityAction((ParcelableEntityActionUpdate) data.getParcelableExtra("entityActionUpdate"));
			}
		} else if (requestCode == ENTITY_IMAGE_REQUEST) {
			// Runs for any result code, so even a cancelled capture fetches the asset again and
			// redraws the image row.
			getInstalledProduct();
		}
	}

	/**
	 * Sends the update as QUERY_UPDATE_ASSET_ENTITY_ACTION; its result shows a success toast and
	 * fetches the asset again.
	 */
	public void updateEntityAction(ParcelableEntityActionUpdate mentorEntityActionUpdate) {
		BaseAsyncTask cestAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO entityEntityActionRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
		entityEntityActionRequest.addAttribute("entityActionUpdate", mentorEntityActionUpdate);
		cestAsyncTask.execute(entityEntityActionRequest);
	}

	public void updateDefaultForms() {
		// update the filled form custom fields
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		// Does nothing when the current layout has no custom properties table.
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();

			// Move through all the defaults and see if we are supposed to display them.
			generateFormAndFieldMaps();
			if (workOrderForms != null) {
				for (ParcelableMobiForm parcelableMobiForm : workOrderForms) {
					if (parcelableMobiForm.isDefaultFlag()) {
						// this is a default form
						for (ParcelableFilledForm defaultForm : installedProduct.getDefaultFilledFormList()) {
							// For each form definition marked default, the first filled form of
							// the asset with the same form id is drawn, and the search stops
							// there, so one definition yields at most one form.
							if (defaultForm.getFormId() == parcelableMobiForm.getId()) {
								// Found the form so add it
								createDefaultForm(defaultForm, customPropertiesTableLayout);
								break;
							}
						}
					}
				}
			}

		}

	}

	@Override
	public void createActionMenu() {
		// Fifteen slots, of which this method fills at most eight; the rest stay null.
		actionMenuItems = new ActionMenuItem[15];
		int index = 0;
		MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
		// Add action menu items
		actionMenuItems[index++] = new ActionMenuItem(getDrawableId("refresh",
				R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Refresh only fetches the asset again; its result redraws the screen.
						getInstalledProduct();
					}
				});

		// Show the edit button if we have access to edit assets.
		if (mobiWorkAndroidApplication.hasAccessTo(ActionTypeBO.EDIT_EQUIPMENT)) {
			// The edit, change asset manager and image entries appear only for users with the edit
			// equipment right.
			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("edit",
					R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(),
					R.string.icon_text_customer_edit,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent editInstalledProduct = new Intent(InstalledProductActivity.this,
									AddInstalledProductActivity.class);
							editInstalledProduct.putExtra("installedProduct", installedProduct);
							// The loaded form list is passed only when it is non-empty; the edit
							// screen's result comes back under EDIT_ASSET.
							if (workOrderForms != null && workOrderForms.size() > 0) {
								editInstalledProduct.putExtra("workOrderForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
							}
							startActivityForResult(editInstalledProduct, EDIT_ASSET);
						}
					});

		}

		if (mobiWorkAndroidApplication.hasAccessTo(ActionTypeBO.EDIT_EQUIPMENT)) {
			// Show the change asset manager button if we have access to edit assets.
			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("nav_users",
					R.drawable.nav_users), PrivateLabelConstantsBO.EDIT.getName(),
					R.string.icon_text_change_asset_manager, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Swaps the details for the assignment panel in place, without leaving
							// this screen.
							showAssignTo();

						}
					});
		}

		actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_generic_over",
				R.drawable.documents),
				PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent documentsListIntent = new Intent(InstalledProductActivity.this,
								DocumentListActivity.class);
						// The document list is started without waiting for a result, so returning
						// from it does not refresh the asset.
						documentsListIntent.putExtra("installedProduct", installedProduct);
						startActivity(documentsListIntent);
					}
				});

		if (mobiWorkAndroidApplication.hasAccessTo(ActionTypeBO.EDIT_EQUIPMENT)) {
			// Add button to take and edit image for asset
			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("doc_image_over",
					R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(),
					R.string.icon_text_add_entity_image, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent imageCaptureIntent = new Intent(InstalledProductActivity.this,
									ImageCaptureActivity.class);
							imageCaptureIntent.putExtra("installedProduct", installedProduct);
							imageCaptureIntent.putExtra("entityImage", true);
							// Uses ENTITY_IMAGE_REQUEST, the same code as the add image button, so
							// both fetch the asset again on return.
							startActivityForResult(imageCaptureIntent, ENTITY_IMAGE_REQUEST);
						}
					});

		}

		actionMenuItems[index++] = new ActionMenuItem(getDrawableId("add",
				R.drawable.add),
				PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_note,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Switch to screen to add note
						Intent intent = new Intent(InstalledProductActivity.this, AddNoteActivity.class);
						intent.putExtra("installedProduct", installedProduct);
						// A returned note extra under ADD_NOTE_REQUEST triggers a fresh fetch so
						// the notes table shows it.
						startActivityForResult(intent, ADD_NOTE_REQUEST);
					}
				});

		actionMenuItems[index++] = new ActionMenuItem(getDrawableId("add",
				R.drawable.add),
				PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_reminder,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Switch to screen to add reminder
						Intent intent = new Intent(InstalledProductActivity.this, AddReminderActivity.class);
						// The reminder screen gets the asset id with the installed product entity
						// type id and is started without waiting for a result.
						intent.putExtra("entityId", installedProduct.getInstalledProductId());
						intent.putExtra("entityTypeId", EntityType.INSTALLED_PRODUCT.getId());
						startActivity(intent);
					}
				});

		// The directions entry appears only for an asset with an address when the menu is built;
		// the click checks again because the asset may have been replaced since.
		if (installedProduct != null && installedProduct.getAddress() != null) {
			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("location",
					R.drawable.location), PrivateLabelConstantsBO.DIRECTIONS.getName(),
					R.string.icon_text_directions, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String addressText = null;
							if (installedProduct.getAddress() != null) {
								// Coordinates are used when either is non-zero, giving for example
								// 40.7,-74.0; otherwise the street address is URL-encoded into the
								// destination.
								if (installedProduct.getAddress().getLatitude() != 0
										|| installedProduct.getAddress().getLongitude() != 0) {
									addressText = installedProduct.getAddress().getLatitude() + ","
											+ installedProduct.getAddress().getLongitude();
								} else {
									addressText = Uri.encode(installedProduct.getAddress().getAddress());
								}
							}

							// Fire an intent that should invoke google maps on any phone
							Intent googleMapsIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://maps.google.com/maps?daddr=" + addressText));
							startActivity(googleMapsIntent);
						}
					});
		}

		// Called once all the entries above are in the array.
		super.createActionMenu();
	}

	protected void getAssignableUserList() {

		// Sent quietly, with neither a progress dialog nor the task's error handling; only a
		// successful result fills the spinner.
		BaseQueryRequestDTO entityRecipientRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask cestAsyncTask = new BaseAsyncTask(this);
		// don't process error
		cestAsyncTask.setProcessError(false);
		// don't show progress dialog
		cestAsyncTask.setShowProgressDialog(false);
		cestAsyncTask.execute(entityRecipientRequest);
	}

	// Assign the asset to the current selected user.
	protected void assignAssetToUser(ParcelableInstalledProduct ParcelableInstalledProduct) {

		// The asset carries the user id and name set by the save button; this result has no branch
		// of its own, so it redraws the details and closes the assignment panel.
		BaseQueryRequestDTO workOrderActionRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ASSIGN_ASSET_TO_USER);
		workOrderActionRequest.addAttribute("asset", ParcelableInstalledProduct);
		BaseAsyncTask cestAsyncTask2 = new BaseAsyncTask(this);
		cestAsyncTask2.execute(workOrderActionRequest);
	}

	/**
	 * Fills the assign-to spinner and preselects the current user, not the asset's present
	 * assignee.
	 */
	public void updateAssignedUser() {
		MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();

		ArrayAdapter<AdapterItem> assignedToAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		assignedToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Position 0 is a not-scheduled entry with id 0, so each user's position is one more than
		// the number of users added before it.
		assignedToAdapter.add(new AdapterItem(0, getResources().getString(R.string.general_notscheduled)));

		// Load from assignableUserList and mobiWorkAndroidApplication.getUserName()
		int userIndex = 0;
		if (assignableUserList != null && assignableUserList.size() > 0) {
			int index = 0;
			// Assignable recipients are listed; a recipient that is not assignable is still listed
			// when it is the current user.
			for (ParcelableRecipient recipient : assignableUserList) {
				if (recipient.isAssignable()) {
					assignedToAdapter.add(new AdapterItem(recipient.getId(), recipient.getName()));
					if (recipient.getId() == mobiWorkAndroidApplication.getUserId_2()) {
						// Example: recipients A (assignable), B (current user, not assignable) and
						// C (assignable) give the list placeholder, A, B, C; B is added when index
						// is 1, so userIndex becomes 2.
						userIndex = index + 1;
					}
					index++;
				} else if (recipient.getId() == mobiWorkAndroidApplication.getUserId_2()) {
					// this is the current user
					assignedToAdapter.add(new AdapterItem(recipient.getId(), recipient.getName()));
					userIndex = index + 1;
					index++;
				}
			}
		} else {
			// load the current user if we have one
			if (mobiWorkAndroidApplication.getUserId_2() > 0) {
				// With no recipient list only the current user is offered, named by the stored
				// user name or the assign-self string, and selected at position 1; with no user id
				// the placeholder stays selected.
				String assignedToUserName = null;
				if (mobiWorkAndroidApplication.getUserName() != null
						&& mobiWorkAndroidApplication.getUserName().length() > 0) {
					assignedToUserName = mobiWorkAndroidApplication.getUserName();
				} else {
					assignedToUserName = getResources().getString(R.string.general_assignself);
				}
				assignedToAdapter.add(new AdapterItem(mobiWorkAndroidApplication.getUserId_2(), assignedToUserName));
				userIndex = 1;
			}
		}
		assignedToSpinner.setAdapter(assignedToAdapter);

		assignedToSpinner.setSelection(userIndex);

		assignedToSpinner.setEnabled(true);
	}

	public void showAssignTo() {
		// The spinner is filled from the cached list, or later when the recipients request
		// returns.
		assetViewLayout.setVisibility(View.GONE);
		assetAssignLayout.setVisibility(View.VISIBLE);

		assignedAssetInfoText.setText(installedProduct.getName());

		if (assignableUserList != null && assignableUserList.size() > 0) {
			updateAssignedUser();
		} else {
			getAssignableUserList();
		}

		// Cancel only redraws; updateFields() switches back to the detail panel.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateFields();
			}
		});

		// Listeners are replaced on each call, so only one save handler is active at a time.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdapterItem selectedAssetAdapaterItem = (AdapterItem) assignedToSpinner.getSelectedItem();
				if (selectedAssetAdapaterItem != null) {
					// Choosing the placeholder assigns user id 0 with the not-scheduled text as
					// the name.
					installedProduct.setAssignedToUserId(selectedAssetAdapaterItem.getId());
					installedProduct.setAssignedToUserName(selectedAssetAdapaterItem.getName());
				}
				assignAssetToUser(installedProduct);
			}
		});

	}

	public void updateAssetImage() {
		MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();

		// An image id above 0 shows the image and hides the add button; otherwise the add button
		// shows instead.
		if (installedProduct.getImgId() > 0) {
			imageRow.setVisibility(View.VISIBLE);
			addImageRow.setVisibility(View.GONE);
			// The image is loaded from the server's document view path, with the session token id
			// as a query parameter.
			String imageUrl = getHttpProtocol() + serverIp
					+ "/api/device/document/" + installedProduct.getImgId()
					+ "/view.html?tokenId=" + mobiWorkAndroidApplication.getTokenId();
			// Loaded off the UI thread into imageView, with the no-image drawable shown as the
			// placeholder.
			drawableManager.fetchDrawableOnThread(imageUrl, imageView,
					getResources().getDrawable(R.drawable.no_image));

		} else {
			imageRow.setVisibility(View.GONE);
			addImageRow.setVisibility(View.VISIBLE);

			// Opens the same capture screen with the same request code as the menu's image entry.
			addImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent imageCaptureIntent = new Intent(InstalledProductActivity.this, ImageCaptureActivity.class);
					imageCaptureIntent.putExtra("installedProduct", installedProduct);
					imageCaptureIntent.putExtra("entityImage", true);
					startActivityForResult(imageCaptureIntent, ENTITY_IMAGE_REQUEST);
				}
			});

		}

	}

	/**
	 * Adds one row for an entity action of type 6, only for the two action kinds below and only
	 * when their options allow it; any other action adds nothing.
	 */
	public void createEntityActionItem(final EntityActionDTO entityAction, ViewGroup viewGroup, int index) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View actionItemView = inflater.inflate(R.layout.action_item_list_item, viewGroup, false);
		// Even indexes get the action background colour and odd ones white, so consecutive rows
		// alternate.
		if (index % 2 == 0) {
			actionItemView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		} else {
			actionItemView.setBackgroundColor(getResources().getColor(R.color.white));
		}
		TextView indexView = (TextView) actionItemView.findViewById(R.id.action_item_index);

		TextView descView = (TextView) actionItemView.findViewById(R.id.action_item_desc_view);

		ImageView statusImageView = (ImageView) actionItemView.findViewById(R.id.action_item_status_img);
		// Set the status icon
		if (entityAction != null && entityAction.getEntityTypeId() == 6) {
			// Options are a JSON object of string values parsed with Gson; missing or empty
			// options leave an empty map, so every lookup falls back to its default. Malformed
			// JSON makes Gson throw JsonSyntaxException.
			Map<String, String> optionMap = new HashMap<String, String>();
			if (entityAction.getOptions() != null && entityAction.getOptions().length() > 0) {
				Type optionsMapType = new TypeToken<HashMap<String, String>>() {
				}.getType();
				Gson gson = new Gson();
				optionMap = gson.fromJson(entityAction.getOptions(), optionsMapType);
			}
			if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.ADD_MAINTENANCE_WORK_ORDER.getId()) {
				long maintenanceTypeId = EntityActionDTO.getLongOption(optionMap, "MAINT_TYPE_ID", -1);
				long workOrderTypeId = EntityActionDTO.getLongOption(optionMap, "WO_TYPE_ID", -1);

				// This row is only for work-order actions without a maintenance type; those with
				// one are attached to maintenance rows by createMaintenanceServiceItem. For
				// example, a missing MAINT_TYPE_ID defaults to -1, so with WO_TYPE_ID 12 the row
				// is shown and the work order screen gets type 12.
				if (maintenanceTypeId <= 0 && workOrderTypeId > 0) {
					descView.setText(entityAction.getName());
					statusImageView.setImageDrawable(getResources().getDrawable(R.drawable.add));
					statusImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// start add work order for issue
							Intent addWorkOrderIntent = new Intent(
									InstalledProductActivity.this,
									WorkOrderAddActivity.class);
							addWorkOrderIntent.putExtra("assetId",
									installedProduct.getInstalledProductId());
							// pass the action so we can do title
							addWorkOrderIntent.putExtra("entityActionId",
									entityAction.getEntityActionId());
							addWorkOrderIntent.putExtra("workOrderTypeId",
									workOrderTypeId);
							startActivity(addWorkOrderIntent);

						}
					});
					viewGroup.addView(actionItemView);

				}
			} else if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.ADD_ASSET_CHECKOUT.getId()) {

				descView.setText(entityAction.getName());
				statusImageView.setImageDrawable(getResources().getDrawable(R.drawable.add));

				// Read with their defaults: no form gives 0, no new status gives 0, and missing
				// flags are false.
				final long mobiFormId = EntityActionDTO.getLongOption(optionMap, "MOBIFORM_ID", 0);
				final long newCustomStatusId = EntityActionDTO.getLongOption(optionMap, "NEW_STATUS", 0);
				final boolean customerInstallation = EntityActionDTO.getBooleanOption(optionMap,
						"CUSTOMER_INSTALLATION", false);
				boolean dueDateFlag = EntityActionDTO.getBooleanOption(optionMap, "DUE_DATE", false);
				final boolean checkInFlag = EntityActionDTO.getBooleanOption(optionMap, "CHECK_IN",
						false);

				// Check-in from a customer is hidden for an asset with no customer, and check-out
				// to a customer is hidden for one that already has a customer; actions that are
				// not customer installations always show.
				boolean show = true;
				if (checkInFlag && customerInstallation && installedProduct.getCustomerId() <= 0) {
					// Don't show action for asset with no customer when this is check-in customer
					show = false;
				} else if (customerInstallation && !checkInFlag && installedProduct.getCustomerId() > 0) {
					// Don't show action for asset with customer when this is check-out to customer
					show = false;
				}
				if (show) {
					statusImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// A fresh update per click, local to this handler and separate from
							// the entityActionUpdate field. It targets the customer entity: the
							// asset's customer id is both the entity id and the installation
							// customer, with the configured new status and no filled form yet.
							ParcelableEntityActionUpdate entityActionUpdate = new ParcelableEntityActionUpdate();
							// The asset's own customer becomes both the entity id and the
							// installation customer.
							entityActionUpdate.setEntityId(installedProduct.getCustomerId());
							entityActionUpdate.setEntityActionId(entityAction.getEntityActionId());
							entityActionUpdate.setEntityTypeId(MobiWorkEntityType.CUSTOMER.getId());
							entityActionUpdate.setCustomStatusId(newCustomStatusId);
							entityActionUpdate.setFilledFormId(0);

							entityActionUpdate.setInstallationCustomerId(installedProduct.getCustomerId());
							entityActionUpdate.setCustomerName(installedProduct.getCustomerName());

							// Check-in opens the pickup screen and check-out the delivery screen;
							// both get the same extras and request code, and the update they
							// return is sent from onActivityResult.
							if (checkInFlag) {
								// Handle check-in differently, show screen to
								// PickupEventActivity
								Intent pickupEvent = new Intent(
										InstalledProductActivity.this, PickupEventActivity.class);
								pickupEvent.putExtra("entityActionMobiFormId", mobiFormId);
								pickupEvent.putExtra("entityActionId", entityAction.getEntityActionId());
								pickupEvent.putExtra("entityActionUpdate", entityActionUpdate);
								pickupEvent.putExtra("asset", installedProduct);
								pickupEvent.putExtra("customerId", installedProduct.getCustomerId());
								startActivityForResult(pickupEvent, CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION);

							} else {

								Intent deliveryEventEery = new Intent(InstalledProductActivity.this,
										DeliveryEventActivity.class);
								deliveryEventEery.putExtra("entityActionMobiFormId", mobiFormId);
								deliveryEventEery.putExtra("entityActionId", entityAction.getEntityActionId());
								deliveryEventEery.putExtra("entityActionUpdate", entityActionUpdate);
								deliveryEventEery.putExtra("asset", installedProduct);
								deliveryEventEery.putExtra("customerId", installedProduct.getCustomerId());
								startActivityForResult(deliveryEventEery, CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION);

							}
						}
					});

					// The row is added only when the show rules above allow the action.
					viewGroup.addView(actionItemView);
				}
			}
		}

	}

	/**
	 * Adds a row for a maintenance service only when the asset has a record for it, and attaches
	 * to the row's status icon the work-order action whose maintenance type and status filter
	 * match.
	 */
	public void createMaintenanceServiceItem(final MaintenanceServiceDTO maintenanceServiceDTO, ViewGroup viewGroup,
			Map<Long, ParcelableAssetMaintenance> installedProductMaintenanceMap, Vector<EntityActionDTO> entityActionList,
			int index) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View actionItemView = inflater.inflate(R.layout.action_item_list_item, viewGroup, false);
		TextView indexView = (TextView) actionItemView.findViewById(R.id.action_item_index);
		TextView descView = (TextView) actionItemView.findViewById(R.id.action_item_desc_view);
		ImageView statusImageView = (ImageView) actionItemView.findViewById(R.id.action_item_status_img);

		if (index % 2 == 0) {
			actionItemView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		} else {
			actionItemView.setBackgroundColor(getResources().getColor(R.color.white));
		}
		if (maintenanceServiceDTO != null
				&& installedProductMaintenanceMap.containsKey(maintenanceServiceDTO.getMaintenanceServiceId())) {
			final ParcelableAssetMaintenance ParcelableAssetMaintenance = installedProductMaintenanceMap
					.get(maintenanceServiceDTO.getMaintenanceServiceId());

			descView.setText(maintenanceServiceDTO.getMaintenanceName());
			// The short name is appended in parentheses with no space before it, for example Oil
			// change(OC).
			if (maintenanceServiceDTO.getShortName() != null && !maintenanceServiceDTO.getShortName().isEmpty()) {
				descView.append("(" + maintenanceServiceDTO.getShortName() + ")");
			}
			// Show the last maintenance date
			if (ParcelableAssetMaintenance.getDaysSinceMaintenance() > 0) {
				// The last maintenance date goes on a second line only when the days-since count
				// is above 0.
				descView.append("\n");
				descView.append(SimpleDateUtil.formatShortDate(this,
						ParcelableAssetMaintenance.getLastMaintenanceDate()));
			}

			// 1 = ok, 2 = warning, 3 = error
			switch (ParcelableAssetMaintenance.getStatus()) {
				case 1:
					statusImageView.setImageDrawable(getResources().getDrawable(R.drawable.assets_ok));
					break;
				case 2:
					statusImageView.setImageDrawable(getResources().getDrawable(R.drawable.assets_warning));
					break;
				case 3:
					statusImageView.setImageDrawable(getResources().getDrawable(R.drawable.assets_error));
					break;
			}

			// A status outside 1 to 3 leaves the icon unchanged; the row is added before any
			// action is attached to it.
			viewGroup.addView(actionItemView);

			// Check entity actions
			if (entityActionList != null) {
				// Each type 6 action has its JSON options parsed again here; only
				// ADD_MAINTENANCE_WORK_ORDER actions are considered.
				for (int i = 0; i < entityActionList.size(); i++) {
					final EntityActionDTO entityAction = entityActionList.get(i);
					if (entityAction != null && entityAction.getEntityTypeId() == 6) {
						Map<String, String> optionMap = new HashMap<String, String>();
						if (entityAction.getOptions() != null && entityAction.getOptions().length() > 0) {
							Type optionsMapType = new TypeToken<HashMap<String, String>>() {
							}.getType();
							Gson gson = new Gson();
							optionMap = gson.fromJson(entityAction.getOptions(), optionsMapType);
						}
						if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.ADD_MAINTENANCE_WORK_ORDER.getId()) {
							long maintenanceTypeId = EntityActionDTO.getLongOption(optionMap, "MAINT_TYPE_ID", -1);
							String maintenanceStatusList = EntityActionDTO.getStringOption(optionMap,
									"MAINT_STATUS_LIST", "");

							boolean showAction = false;
							// The status list is matched by substring, so a list such as
							// red,yellow enables both the warning (2) and error (3) states; ALL or
							// an empty list enables every state, status 1 included.
							if (maintenanceStatusList == null || maintenanceStatusList.length() == 0) {
								// no status list, always show the alert
								showAction = true;
							} else if (maintenanceStatusList.contains("ALL")) {
								// if It's all then show the alert
								showAction = true;
							} else if (ParcelableAssetMaintenance.getStatus() == 2
									&& maintenanceStatusList.contains("yellow")) {
								// if It's yellow then show the alert
								showAction = true;
							} else if (ParcelableAssetMaintenance.getStatus() == 3
									&& maintenanceStatusList.contains("red")) {
								// if It's red then show the alert
								showAction = true;
							}

							// The action must also name this record's maintenance type; when
							// several actions match, each replaces the previous click listener, so
							// the last one in the list wins.
							if (showAction && maintenanceTypeId == ParcelableAssetMaintenance.getMaintenanceServiceTypeId()) {
								statusImageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// start add work order for issue
										Intent addWorkOrderIntent = new Intent(
												InstalledProductActivity.this, WorkOrderAddActivity.class);
										// The asset id is written onto the maintenance record
										// before it is passed, and the work order type comes from
										// the maintenance service, not from the action options.
										ParcelableAssetMaintenance.setAssetId(installedProduct
												.getInstalledProductId());
										addWorkOrderIntent.putExtra("assetMaintenance", ParcelableAssetMaintenance);
										// pass the action so we can do title
										addWorkOrderIntent.putExtra("entityActionId",
												entityAction.getEntityActionId());
										addWorkOrderIntent.putExtra("workOrderTypeId",
												maintenanceServiceDTO.getWorkOrderTypeId());
										startActivity(addWorkOrderIntent);

									}
								});
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the row with the value, or hides it for null or empty text; a value of only spaces is
	 * not empty and is shown.
	 */
	public void updateRowText(TableRow row, TextView textView, String value) {
		if (value != null && !value.isEmpty()) {
			row.setVisibility(View.VISIBLE);
			textView.setText(value);
		} else {
			row.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the details with the checkout panel for an action, showing the customer row for
	 * customer installations and the due date for DUE_DATE actions; its OK button then returns the
	 * update, opens a form, or sends nothing, and switches back to the details.
	 */
	public void updateDueDateLayout(final EntityActionDTO entityAction) {
		assetViewLayout.setVisibility(View.GONE);
		assetAssignLayout.setVisibility(View.GONE);
		assetCheckoutLayout.setVisibility(View.VISIBLE);

		// Options are parsed as in createEntityActionItem; missing options give the defaults.
		Map<String, String> optionMap = new HashMap<String, String>();
		if (entityAction.getOptions() != null && entityAction.getOptions().length() > 0) {
			Type optionsMapType = new TypeToken<HashMap<String, String>>() {
			}.getType();
			Gson gson = new Gson();
			optionMap = gson.fromJson(entityAction.getOptions(), optionsMapType);
		}

		final long mobiFormId = EntityActionDTO.getLongOption(optionMap, "MOBIFORM_ID", 0);
		final long newCustomStatusId = EntityActionDTO.getLongOption(optionMap, "NEW_STATUS", 0);
		final boolean customerInstallation = EntityActionDTO.getBooleanOption(optionMap, "CUSTOMER_INSTALLATION",
				false);
		boolean dueDateFlag = EntityActionDTO.getBooleanOption(optionMap, "DUE_DATE", false);
		final boolean checkInFlag = EntityActionDTO.getBooleanOption(optionMap, "CHECK_IN", false);

		if (customerInstallation) {
			// Show the customer name
			assetCustomerRow.setVisibility(View.VISIBLE);
		} else {
			assetCustomerRow.setVisibility(View.GONE);
		}

		// Show the due date
		if (dueDateFlag) {
			dueDateRow.setVisibility(View.VISIBLE);

			final Calendar currentDate = Calendar.getInstance();
			String dateFormat = SimpleDateUtil.formatShortDate(this, currentDate.getTimeInMillis());
			// Today seeds the picker fields, so the due date is today until the user picks another
			// day.
			dYear = currentDate.get(Calendar.YEAR);
			dMonth = currentDate.get(Calendar.MONTH);
			dDay = currentDate.get(Calendar.DAY_OF_MONTH);
			dueDateText.setText(dateFormat + "");

			dueDateText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Show date dialog
					showDialog(DATE_DIALOG_ID);
				}
			});

		} else {
			dueDateRow.setVisibility(View.GONE);
		}

		// A customer already chosen for the pending update is shown again.
		if (entityActionUpdate != null && entityActionUpdate.getCustomerName() != null
				&& !entityActionUpdate.getCustomerName().isEmpty()) {
			customerText.setText(entityActionUpdate.getCustomerName());
		}

		pickCustomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// show customer picker.
				Intent customerPickerIntent = new Intent(InstalledProductActivity.this,
						AlphabeticalCustomerListActivity.class);
				customerPickerIntent.putExtra("pickCheckoutCustomerFlag", true);
				customerPickerIntent.putExtra("asset", installedProduct);
				customerPickerIntent.putExtra("entityActionId", entityAction.getEntityActionId());
				// Recorded before the picker starts, so the picker's result and the OK button know
				// which action is in progress.
				currentEntityAction = entityAction;
				startActivityForResult(customerPickerIntent, PICK_CHECKOUT_CUSTOMER);
			}

		});

		dueDateOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The due date comes from the picked fields, not from parsing the text; the text
				// is only checked to be non-empty.
				if (dueDateFlag) {
					String dueDateFormat = dueDateText.getText().toString();
					if (dueDateFormat != null && dueDateFormat.length() > 0) {
						Calendar dueDateCalendar = Calendar.getInstance();
						// Calendar.set keeps the current time of day, so the due date is the
						// chosen day at the moment OK is pressed.
						dueDateCalendar.set(dYear, dMonth, dDay);
						entityActionUpdate.setDueDate(dueDateCalendar.getTime().getTime());

					}
				}

				// Multiple update mode returns the update to the caller
				if (currentEntityAction != null && currentEntityAction.isAllowMultipleUpdate()) {
					// The update, with this asset's id appended to its entity id list, and the
					// context customer are returned to the caller, and this screen finishes.
					Intent returnIntent = new Intent();
					returnIntent.putExtra("assetCheckinMode", true);
					returnIntent.putExtra("entityActionId", currentEntityAction.getEntityActionId());
					List<Long> entityIdList = entityActionUpdate.getEntityIdList();
					entityIdList.add(installedProduct.getInstalledProductId());
					returnIntent.putExtra("entityActionUpdate", entityActionUpdate);
					returnIntent.putExtra("customer", customer);

					setResult(RESULT_OK, returnIntent);
					finish();

				} else if (currentEntityAction != null && mobiFormId > 0) {

					// Show the entity action mobi form
					Intent formEditIntent = new Intent(InstalledProductActivity.this, FormEditActivity.class);
					// Otherwise a configured form is opened, and its filled form id comes back
					// under CHECK_INOUT_ENTITY_ACTION; when neither case applies, nothing is sent.
					formEditIntent.putExtra("formId", mobiFormId);
					formEditIntent.putExtra("asset", installedProduct);
					// pass the action so we can do title
					formEditIntent.putExtra("entityActionId", currentEntityAction.getEntityActionId());
					startActivityForResult(formEditIntent, CHECK_INOUT_ENTITY_ACTION);
				}

				// The details come back in every case, even just before the screen finishes.
				assetViewLayout.setVisibility(View.VISIBLE);
				assetAssignLayout.setVisibility(View.GONE);
				assetCheckoutLayout.setVisibility(View.GONE);

			}
		});
	}

}
