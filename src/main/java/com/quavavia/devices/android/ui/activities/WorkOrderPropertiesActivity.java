package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         Activity to show the work order properties
 */
public class WorkOrderPropertiesActivity extends WorkOrderBaseActivity {

	private TableLayout tableLayout = null;
	private List<ParcelableMobiForm> workOrderForms = null;
	private List<ParcelableFilledForm> workOrderFilledForms = null;
	private String serverIp = null;
	private DrawableManager drawableManager = new DrawableManager();

	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();

	/** Creates the UI for this activity */
	public void createUI() {
		layoutId = R.layout.wo_properties_view;
		setContentView(layoutId);

		Bundle bundle = getIntent().getExtras();

		// Get the server IP address
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SERVER_IP);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);

		// The title reads workOrder, so extras without "workOrder" rely on an inherited workOrder
		// already being set.
		if (bundle != null) {
			if (bundle.containsKey("workOrder")) {
				this.workOrder = (ParcelableWorkOrder) bundle.getParcelable("workOrder");
			}
			if (bundle.containsKey("workOrderForms")) {
				this.workOrderForms = bundle.getParcelableArrayList("workOrderForms");
			}
			if (bundle.containsKey("workOrderFilledForms")) {
				this.workOrderFilledForms = bundle.getParcelableArrayList("workOrderFilledForms");
			}

			// Set the title to display the WO number
			title = getResources().getString(R.string.work_order_short_title) + " "
					+ this.workOrder.getDisplayNumber() + ":"
					+ getResources().getString(R.string.wo_properties_title);
		}

		// Forms are loaded before filled forms. Each result handler requests whichever list is
		// still missing, so rendering starts only once both are present.
		if (workOrderForms == null) {
			getWorkOrderForms();
		}
		else if (workOrderFilledForms == null) {
			getWorkOrderFilledForms();
		}
		else {
			// When both lists came in the extras, no list query is made and the inherited
			// queryResult is routed through updateFields.
			updateFields(queryResult);
		}
	}

	/** Get work order forms */
	public void getWorkOrderForms() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/** Get work order filled forms */
	public void getWorkOrderFilledForms() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		// The filled forms query needs workOrder to be set.
		dto.addAttribute("workOrderId", workOrder.getWorkOrderId());
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/**
	 * Get work order
	 * 
	 * @param objectId the work order object id
	 */
	protected void getWorkOrder(long objectId) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
		dto.addAttribute("objId", objectId);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}

	/** Generate maps of form id to form and form field id to field */
	private void generateFormAndFieldMaps() {
		// Clear first because updateFields rebuilds the maps on every redraw, and entries from an
		// earlier result must not linger.
		formMap.clear();
		fieldMap.clear();
		if (this.workOrderForms != null) {
			for (ParcelableMobiForm form : this.workOrderForms) {
				this.addFormAndFieldsToMap(form);
			}
		}
	}

	/**
	 * Sub forms (type 9) are flattened into the same two maps through recursion, so ids must be
	 * unique across all forms and sub forms, or a later entry overwrites an earlier one.
	 */
	private void addFormAndFieldsToMap(ParcelableMobiForm form) {
		formMap.put(form.getId(), form);
		if (form.getFieldList() != null) {
			for (ParcelableMobiField field : form.getFieldList()) {
				fieldMap.put(field.getFormFieldId(), field);
				// field type 9 is a sub form
				if (field.getFieldTypeId() == 9
						&& field.getSubForm() != null) {
					this.addFormAndFieldsToMap(field.getSubForm());
				}
			}
		}
	}

	/**
	 * Call to update the fields
	 * 
	 * @param queryResult the query result (server IP, forms or filled forms)
	 */
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SERVER_IP) {
			this.serverIp = (String) ((ObjectQueryResultsDTO) queryResult).getObj();
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			// Only form and filled-form results are kept in queryResult. The server IP result
			// never replaces it.
			this.queryResult = queryResult;
			this.workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) queryResult)
					.getList();
			if (workOrderFilledForms == null) {
				getWorkOrderFilledForms();
			}
			else {
				// Both lists are present, so the table is drawn now.
				updateFields();
			}
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS) {
			this.queryResult = queryResult;
			this.workOrderFilledForms = (ArrayList<ParcelableFilledForm>) ((ListQueryResultsDTO) queryResult)
					.getList();
			if (workOrderForms == null) {
				getWorkOrderForms();
			}
			else {
				updateFields();
			}
		}
		else {
			// Any other result type just redraws from the current lists.
			updateFields();
		}
	}

	/**
	 * Call to update the fields
	 */
	public void updateFields() {
		// Get the table
		tableLayout = (TableLayout) this.findViewById(R.id.wo_properties_table);
		// Cleared so that a refresh replaces the rows instead of appending duplicates.
		tableLayout.removeAllViews();

		this.generateFormAndFieldMaps();

		// Iterate over the forms, fields and create rows
		if (this.workOrderFilledForms != null) {
			for (ParcelableFilledForm filledForm : this.workOrderFilledForms) {
				this.createForm(filledForm, tableLayout, false);
			}
			
			// The footer is built only when filled forms exist.
			footerItems = new FooterItem[1];
			
			//setup the Footer for refreshing the work order properties
			footerItems[0] = new FooterItem(
					getDrawableId("refresh", R.drawable.refresh),
					PrivateLabelConstantsBO.REFRESH.getName(),
					R.string.icon_text_refresh, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Refresh reloads only the filled forms. Since the forms are already
							// loaded, the result goes straight to a redraw.
							getWorkOrderFilledForms();
						}
					});
		}

		// Tell the action bar to refresh
		createActionMenuWithFooterItems();
	}

	/**
	 * Creates a Form (used for a form and subform)
	 * 
	 * @param filledForm the filled form to display
	 * @param table the table to add to
	 * @param isSubForm true if the form is a sub form (no header row)
	 */
	private void createForm(final ParcelableFilledForm filledForm, final TableLayout table,
			boolean isSubForm) {
		// The filled form's form id must be in formMap, since the header row reads form.getName().
		final ParcelableMobiForm form = this.formMap.get(filledForm.getFormId());
		if (!isSubForm) {
			// Add a spacer and name of the form
			TableRow tableRow = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(3, 10, 3, 10);
			tableRow.setLayoutParams(params);
			tableRow.setWeightSum(1f);
			TextView textView = new TextView(this);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// A width of 0 lets the weights split the row: 80% for the name and 20% for the edit
			// icon.
			textView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .8f));
			textView.setText(form.getName());
			textView.setTextAppearance(this, R.style.propertyHeaderAppearance);
			tableRow.addView(textView);
			
			ImageView edit = new ImageView(this);
			edit.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
			edit.setLayoutParams(new TableRow.LayoutParams(0, 40, .2f));
			edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent sigintent = new Intent(WorkOrderPropertiesActivity.this, WorkOrderPropertiesEditActivity.class);
					sigintent.putExtra("workOrder", WorkOrderPropertiesActivity.this.workOrder);
					// The casts hold because both lists come from getParcelableArrayList or from
					// the ArrayList casts in updateFields.
					sigintent.putParcelableArrayListExtra("workOrderForms",(ArrayList<ParcelableMobiForm>) workOrderForms);
					sigintent.putParcelableArrayListExtra("workOrderFilledForms",(ArrayList<ParcelableFilledForm>) workOrderFilledForms);					
					// formId tells the edit screen which form was tapped.
					sigintent.putExtra("formId", form.getId());
					startActivity(sigintent);
				}
			});
			tableRow.addView(edit);
			
			table.addView(tableRow);
		}
		// Add each field in the form
		List<ParcelableFilledField> fields = filledForm.getFieldList();
		if (fields != null) {
			for (ParcelableFilledField field : fields) {
				// Every filled field's form field id must be in fieldMap, sub-form fields
				// included, because its type is read without a null check.
				ParcelableMobiField formField = this.fieldMap.get(field.getFormFieldId());
				// field type 9 is a sub form, 8 is a signature
				if (formField.getFieldTypeId() == 9) {
					this.createSubFormRow(table, field, formField);
					// The sub form is drawn without a header, directly under its label row.
					// getFilledSubForm() must not be null.
					createForm(field.getFilledSubForm(), table, true);
				}
				else if(formField.getFieldTypeId() == 8) {
					createSignatureRow(table, field, formField);
				}
				else {
					createRow(table, field, formField);
				}
			}
		}
	}
	
	private void createSignatureRow(final TableLayout table, final ParcelableFilledField filledField, 
			final ParcelableMobiField formField) {
    	
    	// Create a row
    	TableRow tableRow = new TableRow(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	params.setMargins(2, 4, 4, 2);
    	tableRow.setWeightSum(1f);
    	tableRow.setLayoutParams(params);
    	
    	TextView textView = new TextView(this);
    	textView.setLayoutParams( new TableRow.LayoutParams(0,
    			LayoutParams.WRAP_CONTENT, .80f));
    	textView.setText(formField.getName());
    	tableRow.addView(textView);
    	
    	ImageView imageView = new ImageView(this);
    	String imageFieldValue = filledField.getValue();

    	// A non-blank value means a signature exists, so the edit icon is shown. A null or blank
    	// value shows the add icon.
    	if(imageFieldValue !=null && imageFieldValue.trim().length()>0){
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
		}
    	else{
    		imageView.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
    	}
    	imageView.setLayoutParams( new TableRow.LayoutParams(0,
    			40, .20f));
    	
    	imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sigintent = new Intent(WorkOrderPropertiesActivity.this,SignatureCaptureActivity.class);
				
				sigintent.putExtra("workOrder", WorkOrderPropertiesActivity.this.workOrder);
				// propertyName carries the form field id, not a name.
				sigintent.putExtra("propertyName", formField.getFormFieldId());
				sigintent.putExtra("name", formField.getName());
				
				startActivity(sigintent);
			}
		});
		tableRow.addView(imageView);

		// Add the row to the table
		tableLayout.addView(tableRow);
		
		if(imageFieldValue !=null && imageFieldValue.trim().length()>0){
			final String fullUrl = "https://" + serverIp + imageFieldValue;
			// Add the row and the image to display the signature if one
			// Create a row
			TableRow tableRow1 = new TableRow(this);
			TableLayout.LayoutParams params1 = new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params1.setMargins(2, 4, 4, 2);
			tableRow1.setWeightSum(1f);
			tableRow1.setLayoutParams(params1);
			
			// Create an image view for the signature
			ImageView signatureView = new ImageView(this);
	    	// The signature spans the whole row at a height of 120, and FIT_XY stretches it to
	    	// fill that box.
	    	signatureView.setLayoutParams( new TableRow.LayoutParams(0,
	    			120, 1.0f));
	    	signatureView.setScaleType(ImageView.ScaleType.FIT_XY);
	    	tableRow1.addView(signatureView);
			
    		// no_image is passed as the fallback drawable for this fetch.
    		drawableManager.fetchDrawableOnThread(fullUrl, signatureView,
					getResources().getDrawable(R.drawable.no_image));
	    	
			// Add the row to the table
			tableLayout.addView(tableRow1);
		}

	}

	/**
	 * Create a row for a Subform
	 * 
	 * @param table table to add to
	 * @param filledField the sub form filled field (contains the index of the subform)
	 * @param formField the sub form field name
	 */
	public void createSubFormRow(final TableLayout table, final ParcelableFilledField filledField,
			final ParcelableMobiField formField) {
		TableRow tableRow = new TableRow(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 4, 4, 2);
		// A repeat type of 1 means a single instance, which is never numbered. Otherwise the
		// stored zero-based index is shown one-based. Stored 0 shows no suffix, stored 1 shows
		// "Name 2", and stored 3 shows "Name 4".
		int index = 1; // default to one
		// a repeat type = one is only one
		if (formField.getRepeatType() != 1) {
			// there can be multiple forms
			if (filledField.getIndex() > 0) {
				// Display the index one-based
				index = filledField.getIndex() + 1;
			}
		}
		tableRow.setWeightSum(1f);
		tableRow.setLayoutParams(params);
		
		TextView textView = new TextView(this);
		textView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		if (index > 1) {
			textView.setText(formField.getName() + " " + index);
		}
		else {
			textView.setText(formField.getName());
		}
		tableRow.addView(textView);
		
		table.addView(tableRow);
	}

	/**
	 * Create a row (used for all other fields except forms and subforms)
	 * 
	 * @param table table to add to
	 * @param filledField the filled field holding the value
	 * @param formField the form field holding the name
	 */
	public void createRow(final TableLayout table, final ParcelableFilledField filledField,
			final ParcelableMobiField formField) {
		TableRow tableRow = new TableRow(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 4, 4, 2);
		// Same numbering as sub form rows: a suffix appears only when the one-based index is above
		// 1.
		int index = 1; // default to one
		// a repeat type = one is only one
		if (formField.getRepeatType() != 1) {
			// there can be multiple forms
			if (filledField.getIndex() > 0) {
				// Display the index one-based
				index = filledField.getIndex() + 1;
			}
		}
		tableRow.setWeightSum(1f);
		tableRow.setLayoutParams(params);
		
		TextView textView = new TextView(this);
		// Name and value share the row 40% to 60%.
		textView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .40f));
		if (index > 1) {
			textView.setText(formField.getName() + " " + index);
		}
		else {
			textView.setText(formField.getName());
		}
		tableRow.addView(textView);
		
		TextView valueTextView = new TextView(this);
		valueTextView
				.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .60f));
		valueTextView.setText(filledField.getValue());
		tableRow.addView(valueTextView);

		// Add the row to the table
		tableLayout.addView(tableRow);
	}

	public ParcelableSignature getSignature(long signatureId) {
		return null;
	}
}
