/*
 * Shows one planogram's details and the audits of it made at one store, fetching through
 * background queries whatever was not passed in. createUI reads the planogram, store, customer,
 * action item and id from the launching intent and draws what it has. It then requests the
 * planogram if none was passed, and the audit list for the planogram and store pair. Results come
 * back through updateFields(BaseQueryResultsDTO), which stores them and redraws the screen through
 * updateFields(). The new-audit button and each audit row open AddPlanogramAuditActivity, handing
 * the planogram and audit over through the application object and the rest as intent extras. With
 * an action item the child is started for a result, its returned intent becomes this screen's
 * result, and this screen closes on RESULT_OK.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.services.model.util.MathUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlanogramViewActivity extends FormViewBaseActivity {

	/**
	 * Bundle key for the planogram in saved instance state, read back in onRestoreInstanceState.
	 */
	private static final String SAVED_PLANOGRAM = "savedPlanogram";

	private static final String SAVED_STORE = "savedStore";

	/**
	 * Request code used when an action item is present; onActivityResult passes the child's
	 * returned intent on as this screen's result.
	 */
	private static final int LAUNCH_ACTION_ITEM_REQUEST = 57;

	/**
	 * Request code whose RESULT_OK reply carries a "note" extra, which onActivityResult appends to
	 * the planogram.
	 */
	public static final int ADD_NOTE_REQUEST = 56;

	private TableLayout notesTable;

	private TextView descView;

	private TextView notesText;

	private TextView customStatusTypeView;

	private TableRow customStatusRow;

	private TextView categoryView;

	private TableRow categoryRow;

	private TextView nameView;

	/**
	 * May come from the intent extras, a QUERY_GET_PLANOGRAM result or saved state; while it is
	 * null, updateFields leaves the detail views untouched.
	 */
	private ParcelablePlanogram planogram;

	private ParcelableStore store;

	private ImageView planogramNewAuditButton;

	/**
	 * Cleared and refilled with one inflated row per audit on every audit list redraw.
	 */
	private LinearLayout planogramAuditListLayout = null;

	/**
	 * Last successful audit list; it stays null until the first success and is sorted in place by
	 * updatePlanogramAuditList.
	 */
	private List<ParcelablePlanogramAudit> planogramAuditList = null;

	/**
	 * Taken from the extras (0 when absent) and overwritten with the passed planogram's own id;
	 * used for queries and handed to the audit screen.
	 */
	private long planogramId;

	private ParcelableCustomer customer;

	/**
	 * When present, audit screens are started for a result so their outcome can be passed back.
	 */
	private ParcelableActionItem actionItem;

	@Override
	public void createUI() {

		// Kept in the inherited field as well as given to setContentView.
		layoutId = R.layout.planogram_view;

		// Draws and Displays all UI
		setContentView(layoutId);

		// Every extra is optional; a missing one leaves its field null, or planogramId at 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("planogram")) {
				planogram = (ParcelablePlanogram) extras.getParcelable("planogram");
			}
			if (extras.containsKey("store")) {
				store = (ParcelableStore) extras.getParcelable("store");
			}
			if (extras.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");
			}
			if (extras.containsKey("customer")) {
				customer = (ParcelableCustomer) extras.getParcelable("customer");
			}
			if (extras.containsKey("planogramId")) {
				planogramId = extras.getLong("planogramId");
			}
		}

		// Draws once from the extras before any query returns; with no planogram, only the audit
		// button listener and the action menu are set up.
		updateFields();

		// Stays 0 when neither a store nor a customer was passed, and the audit query below still
		// runs with 0.
		long storeId = 0L;
		if (store != null) {
			storeId = store.getStoreId();
		}
		// check for customer and store id
		else if (customer != null) {
			// The customer's store id wins when positive, otherwise the customer id is used; for
			// example store id 0 and customer id 42 give 42.
			storeId = customer.getStoreId() > 0 ? customer.getStoreId() : customer.getCustomerId();
		}

		// use the id of the passed planogram
		if (planogram != null) {
			// The passed planogram's own id overrides any planogramId extra.
			planogramId = planogram.getPlanogramId();
		}
		// else call async task to fill planogram
		else {
			// The result arrives later in updateFields(result); the audit list request below is
			// started without waiting for it, using the id from the extras.
			getPlanogram(planogramId);
		}

		getStorePlanogramAuditList(planogramId, storeId);

		useNaturalOrientation = true;
	}

	/**
	 * Leaves the task's progress dialog and error processing at their defaults, unlike the other
	 * queries in this class.
	 */
	private void getPlanogram(long planogramId) {
		// create a new query task
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);

		// create a new BaseQueryRequestDTO
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PLANOGRAM);
		queryRequest.addAttribute("planogramId", planogramId);

		asyncTask.execute(queryRequest);

	}

	/**
	 * Runs silently, with no progress dialog and error processing off; its result falls to the
	 * last branch of updateFields(result), which only redraws.
	 */
	public void getClientSettings() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);

		BaseAsyncTask queryTask = new BaseAsyncTask(this);
		queryTask.setProcessError(false);
		queryTask.setShowProgressDialog(false);
		queryTask.execute(queryRequest);
	}

	/**
	 * Requests the audits of planogram pid at store sid; with error processing off, a failed
	 * status reaches updateFields(result), which shows a toast.
	 */
	public void getStorePlanogramAuditList(long pid, long sid) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_STORE_PLANOGRAM_AUDIT_LIST);
		queryRequest.addAttribute("storeId", sid);
		queryRequest.addAttribute("planogramId", pid);

		BaseAsyncTask queryTask = new BaseAsyncTask(this);
		queryTask.setProcessError(false);

		queryTask.execute(queryRequest);
	}

	// updates the screen and stored data to the return object
	@Override
	public void updateFields(BaseQueryResultsDTO result) {

		// planogram audit list return
		if (result.getQueryType() == QueryTypeEnum.QUERY_GET_STORE_PLANOGRAM_AUDIT_LIST) {
			// On failure the previous list is kept, and the screen is still redrawn from it.
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				planogramAuditList = ((ListQueryResultsDTO) result).getList();
				// The inherited queryResult is set only by a successful audit list result.
				queryResult = result;
			}
			else {
				showToast(Toast.LENGTH_LONG, getResources().getString(R.string.get_store_planogram_audit_list_failed));
			}

			updateFields();
		}
		else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_PLANOGRAM) {
			// No status check here; if the object is null, the detail views are left as they were.
			planogram = (ParcelablePlanogram) ((ObjectQueryResultsDTO) result).getObj();
			updateFields();
		}
		else {
			// Any other query type only triggers a redraw.
			updateFields();
		}

	}

	// updates the screen and stored data to the return object
	public void updateFields() {

		// Views are looked up on every call, so this works from createUI, query results, onResume
		// and the note result alike.
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

		nameView = (TextView) findViewById(R.id.planogram_name);
		descView = (TextView) findViewById(R.id.planogram_desc);
		customStatusTypeView = (TextView) findViewById(R.id.planogram_status);
		categoryView = (TextView) findViewById(R.id.planogram_category);
		notesTable = (TableLayout) findViewById(R.id.planogram_notes_table);
		notesText = (TextView) findViewById(R.id.planogram_view_notes);

		planogramAuditListLayout = (LinearLayout) findViewById(R.id.planogram_audit_list_layout);
		planogramNewAuditButton = (ImageView) findViewById(R.id.planogram_new_audit);

		customStatusRow = (TableRow) findViewById(R.id.planogram_status_row);
		categoryRow = (TableRow) findViewById(R.id.planogram_category_row);

		// Without ADD_PLANOGRAM_AUDIT access no listener is set, and tapping the button does
		// nothing.
		if (app.hasAccessTo(ActionTypeBO.ADD_PLANOGRAM_AUDIT)) {
			planogramNewAuditButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlanogramViewActivity.this, AddPlanogramAuditActivity.class);

					MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
					// The audit is cleared so that the audit screen starts a new one instead of
					// showing one opened earlier from a row.
					app.setPlanogram(planogram);
					app.setPlanogramAudit(null);

					intent.putExtra("store", store);
					intent.putExtra("planogramId", planogramId);
					intent.putExtra("customer", customer);
					if (actionItem != null) {
						intent.putExtra("actionItem", actionItem);
						// Only the first action result is passed on.
						if (actionItem.getActionResultList() != null && actionItem.getActionResultList().size() > 0) {
							intent.putExtra("actionItemResult", (Parcelable) actionItem.getActionResultList().get(0));
						}
						// Started for a result so that onActivityResult can pass the outcome back;
						// without an action item a plain start is used and the result is not
						// returned here.
						startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
					}
					else {
						startActivity(intent);
					}

				}

			});
		}

		if (planogram != null) {

			nameView.setText(planogram.getName());

			descView.setText(planogram.getDescription());

			// The status row is hidden when the status is null or empty; the category row below
			// follows the same rule.
			if (planogram.getCustomStatus() != null && !planogram.getCustomStatus().isEmpty()) {
				customStatusTypeView.setText(planogram.getCustomStatus());
				customStatusRow.setVisibility(View.VISIBLE);
			}
			else {
				customStatusRow.setVisibility(View.GONE);
			}

			if (planogram.getCategoryName() != null && !planogram.getCategoryName().isEmpty()) {
				categoryView.setText(planogram.getCategoryName());
				categoryRow.setVisibility(View.VISIBLE);
			}
			else {
				categoryRow.setVisibility(View.GONE);
			}

			// Notes are joined with a newline only between entries, for example "A" and "B" give
			// "A\nB".
			StringBuilder noteBuffer = new StringBuilder();
			if (planogram.getNoteList() != null && planogram.getNoteList().size() > 0) {
				for (ParcelableNote note : planogram.getNoteList()) {
					if (noteBuffer.toString().length() > 0) {
						noteBuffer.append("\n");
					}
					noteBuffer.append(note.getNote());
				}

				// If every note text is empty the buffer stays empty and the notes table keeps
				// whatever visibility it had.
				if (noteBuffer.toString().length() > 0) {
					notesText.setText(noteBuffer.toString());
					notesTable.setVisibility(View.VISIBLE);
				}
			}
			else {
				// The table is hidden only when the note list is null or empty.
				notesTable.setVisibility(View.GONE);
			}
		}

		// Audit rows are rebuilt only once a list has arrived.
		if (planogramAuditList != null) {
			updatePlanogramAuditList();
		}
		// Create the Option Menu Actions
		createActionMenu();

	}

	public void updatePlanogramAuditList() {

		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		// Old rows are removed first so that repeated redraws do not duplicate them.
		planogramAuditListLayout.removeAllViews();

		// LayoutInflater for the screen
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (planogramAuditList != null) {
			// sort audits by date, newest first
			Collections.sort(planogramAuditList, new Comparator<ParcelablePlanogramAudit>() {

				// Newer createdDate sorts first, for example 200 before 100; a null entry compares
				// equal to anything.
				public int compare(ParcelablePlanogramAudit one, ParcelablePlanogramAudit two) {
					if (one != null && two != null) {
						if (one.getCreatedDate() > two.getCreatedDate()) {
							return -1;
						}
						else if (one.getCreatedDate() < two.getCreatedDate()) {
							return 1;
						}
					}
					return 0;
				}
			});

			int i = 0;
			for (final ParcelablePlanogramAudit audit : planogramAuditList) {

				View view = inflater.inflate(R.layout.planogram_audit_list_item, planogramAuditListLayout, false);

				// Rows alternate by their position after sorting: index 0 gets
				// action_item_background, index 1 white, and so on.
				if (i % 2 == 0) {
					view.setBackgroundColor(getResources().getColor(R.color.action_item_background));
				}
				else {
					view.setBackgroundColor(getResources().getColor(R.color.white));
				}

				TextView auditorNameText = (TextView) view.findViewById(R.id.planogram_audit_user_name);
				TextView auditDateText = (TextView) view.findViewById(R.id.planogram_audit_date_name);
				TextView facingText = (TextView) view.findViewById(R.id.planogram_audit_facing);
				TextView compliaceText = (TextView) view.findViewById(R.id.planogram_audit_compliance);

				TextView levelText = (TextView) view.findViewById(R.id.planogram_audit_points);

				i++;

				auditorNameText.setText(audit.getCreatedByName());
				auditDateText.setText(SimpleDateUtil.formatShortDateAndTime(this, audit.getCreatedDate()));

				compliaceText.setVisibility(View.VISIBLE);
				// Computed against the current planogram field, so the values depend on which
				// planogram is loaded when the rows are drawn.
				compliaceText.setText(MathUtil.round(audit.getCompliancePercent(planogram), 2) + "%");

				facingText.setText(MathUtil.round(audit.getFacingPercent(planogram), 2) + "%");
				levelText.setVisibility(View.VISIBLE);
				// Points are rounded like the percentages but shown without a percent sign.
				levelText.setText(MathUtil.round(audit.getPlanogramTotalPoints(planogram), 2) + "");

				// Rows are clickable only with VIEW_PLANOGRAM_AUDIT access.
				if (app.hasAccessTo(ActionTypeBO.VIEW_PLANOGRAM_AUDIT)) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PlanogramViewActivity.this, AddPlanogramAuditActivity.class);

							MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
							// The tapped audit is handed over, where the new-audit button hands
							// over null.
							app.setPlanogramAudit(audit);
							app.setPlanogram(planogram);

							intent.putExtra("store", store);
							intent.putExtra("planogramId", planogramId);
							intent.putExtra("customer", customer);
							if (actionItem != null) {
								intent.putExtra("actionItem", actionItem);
								if (actionItem.getActionResultList() != null && actionItem.getActionResultList().size() > 0) {
									intent.putExtra("actionItemResult", (Parcelable) actionItem.getActionResultList().get(0));
								}
								startActivityForResult(intent, LAUNCH_ACTION_ITEM_REQUEST);
							}
							else {
								startActivity(intent);
							}
						}
					});
				}

				// adding the view to the Parent Layout
				planogramAuditListLayout.addView(view);
			}
		}
	}

	/**
	 * Fetches form definitions for form holder type 21 without a progress dialog or error
	 * processing.
	 */
	public void getWorkOrderForms() {
		// retrieve the form definitions
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);

		queryRequest.addAttribute("formHolderType", 21);
		BaseAsyncTask getTicketTask = new BaseAsyncTask(this);
		getTicketTask.setShowProgressDialog(false);
		getTicketTask.setProcessError(false);
		getTicketTask.execute(queryRequest);
	}

	/**
	 * Same holder type and silent settings as getWorkOrderForms, but for filled forms.
	 */
	public void getWorkOrderFilledForms() {
		// retrieve the filled forms
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		queryRequest.addAttribute("formHolderType", 21);
		BaseAsyncTask getTicketTask = new BaseAsyncTask(this);
		getTicketTask.setShowProgressDialog(false);
		getTicketTask.setProcessError(false);
		getTicketTask.execute(queryRequest);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {

		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				returnIntent.getBooleanExtra("BACKTO_RESULT", false);
			}
		}
		else if (requestCode == PlanogramViewActivity.ADD_NOTE_REQUEST) {
			if (resultCode == RESULT_OK) {
				if (returnIntent.hasExtra("note")) {
					ParcelableNote note = (ParcelableNote) returnIntent.getParcelableExtra("note");
					// Requires the planogram to be loaded by then; the note is appended and the
					// screen redrawn.
					planogram.addNote(note);
					updateFields();
				}
			}
		}
		else if (requestCode == LAUNCH_ACTION_ITEM_REQUEST) {
			Intent intent = new Intent();
			// The child's intent becomes this screen's result whatever resultCode is; only on
			// RESULT_OK does the screen finish and deliver it.
			this.setResult(RESULT_OK, returnIntent);
			if (resultCode == RESULT_OK) {

				if (returnIntent.getExtras() != null && returnIntent.getExtras().containsKey("actionItem")
						&& returnIntent.getExtras().containsKey("actionItemUpdated")) {

					intent.putExtra("actionItem", (ParcelableActionItem) returnIntent.getExtras().getParcelable("actionItem"));
					intent.putExtra("actionItemResult", (ParcelableActionItemResult) returnIntent.getExtras().getParcelable("actionItemResult"));
				}

				finish();
			}
		}
	}

	/**
	 * For each form flagged as default, draws the first filled form in the planogram's default
	 * list with the same form id; default forms with no match are skipped. Nothing happens when
	 * the layout has no custom properties table; the planogram must be non-null once a default
	 * form is found.
	 */
	public void updateDefaultForms() {

		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);

		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();
			if (workOrderForms != null) {
				// iterate over the forms
				for (ParcelableMobiForm form : workOrderForms) {
					if (form.isDefaultFlag()) {
						if (planogram.getDefaultFilledFormList() != null) {
							for (ParcelableFilledForm tempForm : planogram.getDefaultFilledFormList()) {
								if (tempForm.getFormId() == form.getId()) {
									createDefaultForm(tempForm, customPropertiesTableLayout);
									break;
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Only the store and planogram are saved; the customer, action item, planogramId and audit
	 * list are not.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (store != null) {
			savedInstanceState.putParcelable(SAVED_STORE, store);
		}

		if (planogram != null) {
			savedInstanceState.putParcelable(SAVED_PLANOGRAM, planogram);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The audit list is requested again only when the planogram and a store or customer are
		// known. The screen is redrawn right away from the current data.
		if (planogram != null && (store != null || customer != null)) {
			// Chooses the store id the same way createUI does.
			long sid = store != null ? store.getStoreId()
					: (customer.getStoreId() > 0 ? customer.getStoreId() : customer.getCustomerId());
			getStorePlanogramAuditList(planogram.getPlanogramId(), sid);
		}

		// Redraws at once from current data, before the audit request returns.
		updateFields();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A key that was not saved comes back null, replacing whatever the intent supplied.
		store = (ParcelableStore) savedInstanceState.getParcelable(SAVED_STORE);

		planogram = (ParcelablePlanogram) savedInstanceState.getParcelable(SAVED_PLANOGRAM);

		// Unlike onResume, this needs a store; a customer alone does not trigger the request here.
		if (store != null && planogram != null) {
			getStorePlanogramAuditList(planogram.getPlanogramId(), store.getStoreId());
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}

		unbindDrawables(findViewById(R.id.customer_view_root));

		if (drawableManager != null) {
			drawableManager = null;
		}
	}

}
