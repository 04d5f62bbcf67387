/*
 * Shows one expense's details as table rows, loading the full record and its holder forms through
 * BaseAsyncTask. createUI reads the expense passed in the intent, builds the title, starts the
 * expense query and, if no forms are held yet, the forms query, then fills the payment-method map
 * and calls updateFields with the inherited queryResult. updateFields(BaseQueryResultsDTO)
 * dispatches on the result's query type, stores what it got and repaints through updateFields(),
 * which hides rows whose values are empty. The action menu opens the edit, documents, image, note
 * and reminder screens, and finished note or edit screens cause the expense to be queried again.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExpenseActivity extends FormViewBaseActivity
{
	/**
	 * These request codes are passed to startActivityForResult; onActivityResult checks
	 * ADD_NOTE_REQUEST and EDIT_EXPENSE to decide whether to reload.
	 */
	public static final int ADD_NOTE_REQUEST=56;
	public static final int EDIT_EXPENSE=57;
	public static final int ENTITY_IMAGE_REQUEST=58;
	
	/**
	 * The expense starts as the intent extra and is later replaced by a query result or by the
	 * object returned from the edit screen.
	 */
	private ParcelableExpense expense;
	private TextView statusView;
	private TextView descView;
	private TextView categoryView;
	private TextView expenseDateView;
	private TextView expenseUserView;
	private TextView createdDateView;
	private TextView createdByView;
	private TextView amountView;
	private TextView paymentView;
	private TableRow statusRow;
	private TableRow descRow;
	private TableRow categoryRow;
	private TableRow expenseDateRow;
	private TableRow expenseUserRow;
	private TableRow createdDateRow;
	private TableRow createdByRow;
	private TableRow amountRow;
	private TableRow paymentRow;
	/**
	 * Payment type ids map to string resources, and the map is filled in createUI. An id not in
	 * the map leaves the payment text as it was.
	 */
	private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();
	
	@Override
	public void createUI() {
		Bundle extras = getIntent().getExtras();
		expense = (ParcelableExpense) extras.getParcelable("expense");
		layoutId=R.layout.expense_view;
		setContentView(layoutId);
		title = getResources().getString(R.string.expense_view_title);
		String entityName = ((MobiWorkAndroidApplication)getApplication()).getEntitySingular(MobiWorkEntityType.EXPENSE.getId());
		// Example: an entity name of "Cost" and expense id 42 give the title "Cost:42"; with no
		// entity name, the resource title gets the suffix instead.
		if(entityName!=null && !entityName.isEmpty()) {
			title=entityName;
		}
		if(expense!=null) {
			title += ":"+expense.getExpenseId();
		}
		getExpense();
		// Forms are queried only when the inherited workOrderForms is still null, so forms already
		// held are reused.
		if(workOrderForms==null) {
			getExpenseForms();
		}
		// payment type id -> display name resource
		paymentMethodNameMap.put(4, R.string.payment_method_cash);
		paymentMethodNameMap.put(5, R.string.payment_method_check);
		paymentMethodNameMap.put(6, R.string.payment_method_creditcard);
		paymentMethodNameMap.put(3, R.string.payment_method_creditcard_noprocess);
		paymentMethodNameMap.put(2, R.string.payment_method_paypal);
		paymentMethodNameMap.put(1, R.string.payment_method_retainer);
		paymentMethodNameMap.put(7, R.string.payment_method_eft);
		paymentMethodNameMap.put(99, R.string.payment_method_paylater);
		paymentMethodNameMap.put(8, R.string.payment_method_wiretransfer);
		paymentMethodNameMap.put(9, R.string.payment_method_customer_credit);
		paymentMethodNameMap.put(10, R.string.payment_method_voucher);
		// The map is filled before this call because updateFields() reads it for the payment row.
		// The inherited queryResult's type picks which branch runs.
		updateFields(queryResult);
	}
	
	public void getExpenseForms() {
		// The progress dialog and error processing are off for this task, so a failed forms query
		// is handled by the status check in updateFields.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		queryRequest.addAttribute("formHolderType", 25);
		BaseAsyncTask baseQueryTask = new BaseAsyncTask(this);
		baseQueryTask.setShowProgressDialog(false);
		baseQueryTask.setProcessError(false);
		baseQueryTask.execute(queryRequest);
	}

	protected void getExpense()
	{
		// The expense is loaded by its id with QUERY_GET_JOB_COSTING, using the task's default
		// dialog and error settings, unlike the forms query.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_JOB_COSTING);
		queryRequest.addAttribute("expenseId", expense.getExpenseId());
		BaseAsyncTask baseQueryTask = new BaseAsyncTask(this);
		baseQueryTask.execute(queryRequest);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult)
	{
		// All views and rows are looked up on every call, so they are set before any branch
		// reaches updateFields().
		statusView = (TextView)findViewById(R.id.entity_status_view);
		descView = (TextView)findViewById(R.id.entity_desc_view);
		categoryView = (TextView)findViewById(R.id.entity_category_view);
		expenseDateView = (TextView)findViewById(R.id.expense_date_view);
		expenseUserView = (TextView)findViewById(R.id.expense_user_view);
		createdDateView = (TextView)findViewById(R.id.entity_created_date_view);
		createdByView = (TextView)findViewById(R.id.entity_created_by_view);
		amountView = (TextView)findViewById(R.id.expense_amount_view);
		paymentView = (TextView)findViewById(R.id.expense_payment_view);
		
		statusRow = (TableRow) findViewById(R.id.entity_status_row);
		descRow = (TableRow) findViewById(R.id.entity_desc_row);
		categoryRow = (TableRow) findViewById(R.id.entity_category_row);
		expenseDateRow = (TableRow) findViewById(R.id.expense_date_row);
		expenseUserRow = (TableRow) findViewById(R.id.expense_user_row);
		createdDateRow = (TableRow) findViewById(R.id.entity_created_date_row);
		createdByRow = (TableRow) findViewById(R.id.entity_created_by_row);
		amountRow = (TableRow) findViewById(R.id.expense_amount_row);
		paymentRow = (TableRow) findViewById(R.id.expense_payment_row);
		
		// A job-costing result replaces the expense with the returned object and is kept as
		// queryResult.
		if(queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_JOB_COSTING) {
			ObjectQueryResultsDTO objectQueryResults = (ObjectQueryResultsDTO) queryResult;
			expense = (ParcelableExpense) objectQueryResults.getObj();
			this.queryResult=queryResult;
			updateFields();
		} else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if(queryResult.getStatus()== QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listResults = (ListQueryResultsDTO) queryResult;
				// The cast goes through ArrayList<?> to turn the untyped result list into a form
				// list; this is unchecked and relies on the query returning forms.
				workOrderForms = (ArrayList<ParcelableMobiForm>) (ArrayList<?>) listResults.getList();
				if(workOrderForms!=null){
					updateDefaultForms();
				}
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_customer_forms_failed));
			}
			// The screen is redrawn whether the forms query succeeded or failed.
			updateFields();
		} else {
			updateFields();
		}
	}
	
	public void updateFields() {
		// With no expense loaded, no rows are filled and showError is called instead.
		if(expense!=null) {
			createActionMenu();
			// The footer is reset to three empty slots on each redraw.
			footerItems = new FooterItem[3];
			updateRowText(categoryRow, categoryView, expense.getCategoryName());
			updateRowText(statusRow, statusView, expense.getStatusName());
			updateRowText(descRow, descView, expense.getDescription());
			updateRowText(expenseUserRow, expenseUserView, expense.getExpenseUserName());
			// Dates are written only when positive. A zero date leaves the row's visibility and
			// text as they were.
			if(expense.getExpenseDate() > 0) {
				updateRowText(expenseDateRow, expenseDateView, SimpleDateUtil.formatShortDate(this, expense.getExpenseDate()));
			}
			if(expense.getCreatedDate() > 0) {
				updateRowText(createdDateRow, createdDateView, SimpleDateUtil.formatShortDate(this, expense.getCreatedDate()));
			}
			// The amount is always written, turned into text by string concatenation, and its
			// row's visibility is never changed here.
			amountView.setText(expense.getAmount()+"");
			updateRowText(createdByRow, createdByView, expense.getCreatedBy());
			// Example: id 5 shows the row with the check label; id 0 hides the row; an id above 0
			// that is not in the map shows the row with its old text.
			if(expense.getPaymentTypeId() > 0) {
				paymentRow.setVisibility(View.VISIBLE);
				if(paymentMethodNameMap.containsKey(expense.getPaymentTypeId())) {
					paymentView.setText(getResources().getString(paymentMethodNameMap.get(expense.getPaymentTypeId())));
				}
			} else {
				paymentRow.setVisibility(View.GONE);
			}
			if(workOrderForms!=null){
				updateDefaultForms();
			}
		} else {
			showError();
		}
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 1314) {
			if (resultCode == Activity.RESULT_OK) {
				boolean backToResult = data.getBooleanExtra("BACKTO_RESULT", false);
			}
		} else if (requestCode == ADD_NOTE_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				// A saved note is not merged locally; the whole expense is queried again to pick
				// it up.
				if(data!=null && data.hasExtra("note")) {
					getExpense();
				}
			}
		} else if (requestCode == EDIT_EXPENSE) {
			if (resultCode == Activity.RESULT_OK) {
				if(data!=null && data.hasExtra("expense")) {
					// The edited expense is shown at once, then queried again so the screen
					// matches the stored record.
					expense=(ParcelableExpense) data.getParcelableExtra("expense");
					updateFields();
					getExpense();
				}
			}
		}
	}
	
	public void updateDefaultForms() {
		// The table is cleared and the form and field maps are regenerated before forms are
		// rebuilt. createDefaultForm runs once for each form flagged default that has custom
		// fields, so several default forms each add their fields.
		customPropertiesTableLayout=(TableLayout)findViewById(R.id.wo_custom_properties_table);
		if(customPropertiesTableLayout!=null) {
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();
			if(workOrderForms!=null){
				for(ParcelableMobiForm form:workOrderForms) {
					if(form.isDefaultFlag()) {
						if(expense.getCustomFields()!=null) {
							createDefaultForm(expense.getCustomFields(), customPropertiesTableLayout);
						}
					}
				}
			}
		}
	}
	
	
	@Override
	public void createActionMenu() {
		// The array has 15 slots, and this method fills at most six: refresh plus up to five more.
		// menuIndex points at the next free slot, so skipped items leave no gaps, and the
		// remaining slots stay null.
		actionMenuItems = new ActionMenuItem[15];
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new OnClickListener() {
			@Override
			public void onClick(View v) {
				getExpense();
			}
		});
		int menuIndex=1;
		// The same EDIT_JOB_COSTING access check gates both the edit item and the image item.
		boolean hasAccess = application.hasAccessTo(ActionTypeBO.EDIT_JOB_COSTING);
		if(hasAccess) {
			actionMenuItems[menuIndex++] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_customer_edit, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ExpenseActivity.this, AddExpenseActivity.class);
					i.putExtra("expense", expense);
					// Forms are passed to the edit screen only when at least one is loaded.
					if(ExpenseActivity.this.workOrderForms!=null && ExpenseActivity.this.workOrderForms.size()>0) {
						i.putExtra("workOrderForms", (ArrayList<ParcelableMobiForm>) ExpenseActivity.this.workOrderForms);
					}
					startActivityForResult(i, EDIT_EXPENSE);
				}
			});
		}
		actionMenuItems[menuIndex++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ExpenseActivity.this, DocumentListActivity.class);
				i.putExtra("expense", expense);
				startActivity(i);
			}
		});
		if(application.hasAccessTo(ActionTypeBO.EDIT_JOB_COSTING)) {
			actionMenuItems[menuIndex++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_entity_image, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ExpenseActivity.this, ImageCaptureActivity.class);
					i.putExtra("expense", expense);
					startActivityForResult(i, ENTITY_IMAGE_REQUEST);
				}
			});
		}
		actionMenuItems[menuIndex++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_note, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ExpenseActivity.this, AddNoteActivity.class);
				i.putExtra("expense", expense);
				i.putExtra("entityTypeId", EntityType.EXPENSE.getId());
				startActivityForResult(i, ADD_NOTE_REQUEST);
			}
		});
		actionMenuItems[menuIndex++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_reminder, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ExpenseActivity.this, AddReminderActivity.class);
				i.putExtra("entityId", expense.getExpenseId());
				i.putExtra("entityTypeId", EntityType.EXPENSE.getId());
				startActivity(i);
			}
		});
		// The superclass is called after the items are in place, so it sees the filled array.
		super.createActionMenu();
	}
	
	/**
	 * A null or empty value hides the row; for example, "" makes the row GONE, while "Travel"
	 * shows it with that text.
	 */
	public void updateRowText(TableRow row, TextView view, String value) {
		if(value!=null && !value.isEmpty()) {
			row.setVisibility(View.VISIBLE);
			view.setText(value);
		} else {
			row.setVisibility(View.GONE);
		}
	}
}
