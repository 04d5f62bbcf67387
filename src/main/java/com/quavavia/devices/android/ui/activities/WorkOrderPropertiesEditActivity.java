/*
 * Builds an editable table from a work order's filled form and sends the edited values back to the
 * server. createUI reads the work order, form definitions and filled forms from the intent extras,
 * asks for the server address, and requests whichever list is missing. updateFields(result) stores
 * each reply and rebuilds the table once both lists exist. A rebuild flattens the definitions into
 * formMap and fieldMap, then createForm and createRow walk the filled form recursively, keeping
 * each input view in customFields and each sub-form id in hiddenFields under a name built from the
 * field path. Save reads those into name/value pairs and sends them with the filled form.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.widget.SignatureCaptureView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Uses the workOrder, queryResult, title, layoutId and footerItems fields it inherits from
 * WorkOrderBaseActivity.
 */
public class WorkOrderPropertiesEditActivity extends WorkOrderBaseActivity {

	private TableLayout tableLayout = null;
	
	private List<ParcelableMobiForm> workOrderForms = null;
	private List<ParcelableFilledForm> workOrderFilledForms = null;

	/**
	 * Maps element names such as "12i0" or "12i0_30i1" to the EditText, CheckBox, DatePicker or
	 * Spinner that holds that field's value; the save button reads every entry.
	 */
	private HashMap<String,View> customFields = new HashMap<String,View>();
	
	/**
	 * Form definitions by form id, including sub-forms at any depth; refilled by
	 * generateFormAndFieldMaps before each table build.
	 */
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	/**
	 * Field definitions by form field id, from every form in formMap; createForm uses it to find
	 * how each filled field is drawn.
	 */
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	
	/**
	 * The form being edited; without it no rows are built and save sends nothing.
	 */
	private ParcelableFilledForm filledForm = null;
	/**
	 * Element name of each sub-form field mapped to its filled form field id as text, sent with
	 * the inputs on save.
	 */
	private HashMap<String,String> hiddenFields = new HashMap<String,String>();
	
	/**
	 * Stays null until the QUERY_GET_SERVER_IP reply; signature preview URLs are built from it.
	 */
	private String serverIp = 	null;
	
	/**
	 * Loads signature preview images off the UI thread into their ImageViews.
	 */
	private DrawableManager drawableManager = new DrawableManager();
	
	@Override
	public void createUI() {
		layoutId = R.layout.wo_properties_view;
		this.setContentView(layoutId);

		Bundle extras = getIntent().getExtras();

		// workOrder must be present, because the title below dereferences it.
		if (extras.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
		}
		if ((extras != null) && (extras.containsKey("workOrderForms"))) {
			workOrderForms = extras.getParcelableArrayList("workOrderForms");
		}
		if ((extras != null) && (extras.containsKey("workOrderFilledForms"))) {
			workOrderFilledForms = extras.getParcelableArrayList("workOrderFilledForms");
		}
		if ((extras != null) && (extras.containsKey("filledForm"))) {
			filledForm = (ParcelableFilledForm) extras.getParcelable("filledForm");
		}

		title = this.getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" + this.getResources().getString(R.string.wo_properties_title);

		// Get the server IP address, which the signature preview URL starts with
		(new BaseAsyncTask(this)).execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SERVER_IP));

		// Only one list request is sent from here; the reply handler in updateFields(result) asks
		// for the other list if it is still missing.
		if (workOrderForms == null) {
			getWorkOrderForms();
		} else if (workOrderFilledForms == null) {
			getWorkOrderFilledForms();
		} else {
			updateFields(queryResult);
		}
	}
	
	/**
	 * Takes no attributes; its reply is stored in the QUERY_GET_WORKORDER_FORMS branch of
	 * updateFields(result).
	 */
	public void getWorkOrderForms() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		(new BaseAsyncTask(this)).execute(queryRequest);
	
	}
	
	public void getWorkOrderFilledForms() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		// Filled forms are fetched for this work order only.
		queryRequest.addAttribute("workOrderId", workOrder.getWorkOrderId());
		(new BaseAsyncTask(this)).execute(queryRequest);
	}

	/**
	 * Its reply falls to the last branch of updateFields(result), which only rebuilds the table.
	 */
	protected void getWorkOrder(long objId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
		queryRequest.addAttribute("objId", objId);
		(new BaseAsyncTask(this)).execute(queryRequest);
	}
	
	
	/**
	 * Generate a flattened collection of top forms and their sub-forms
	 */
	private void generateFormAndFieldMaps() {
		// Cleared first so definitions from an earlier reply do not linger after a new one.
		formMap.clear();
		fieldMap.clear();
		
		if (workOrderForms != null) {
			for (ParcelableMobiForm mobiForm : workOrderForms) {
				addFormAndFieldsToMap(mobiForm);
			}
		}
	}
	
	/**
	 * Depth-first: the form goes in, then each field, then any sub-form of a type 9 field with its
	 * own fields; an id met twice keeps the last definition put.
	 */
	private void addFormAndFieldsToMap(ParcelableMobiForm mobiForm) {
		formMap.put(mobiForm.getId(), mobiForm);
		
		if (mobiForm.getFieldList() != null) {
			for (ParcelableMobiField field: mobiForm.getFieldList()) {
				fieldMap.put(field.getFormFieldId(), field);
				// field type 9 is a sub-form
				if (field.getFieldTypeId() == 9) {
					if (field.getSubForm() != null) {
						addFormAndFieldsToMap(field.getSubForm());
					}
				}
			}

		}
		
	}

	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		
		
		// Replies are dispatched by query type; all of them arrive here on the activity.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SERVER_IP) {
			serverIp = (String) ((ObjectQueryResultsDTO) queryResult).getObj();
			// A table built before the address arrived is built again, so its signature previews show.
			if (workOrderForms != null && workOrderFilledForms != null) {
				updateFields();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM) {
			// After a save the properties activity is started with the same work order; this
			// activity is not finished here.
			Intent goBack = new Intent(this, WorkOrderPropertiesActivity.class);
			goBack.putExtra("workOrder", workOrder);
			startActivity(goBack);	
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			this.queryResult = queryResult;
			// The list is taken as form definitions; the reply is also kept in queryResult.
			workOrderForms = (ArrayList) ((ListQueryResultsDTO)queryResult).getList();
			// Returning here makes the table wait until both lists are present.
			if (workOrderFilledForms == null) {
				getWorkOrderFilledForms();
				return;
			} else {
				updateFields();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS) {
			this.queryResult = queryResult;
			workOrderFilledForms = (ArrayList) ((ListQueryResultsDTO)queryResult).getList();
			if (workOrderForms == null) {
				getWorkOrderForms();
				return;
			} else {
				updateFields();
			}
		} else {
			// Any other reply, such as QUERY_GET_WORK_ORDER, just rebuilds the table.
			updateFields();
		}
	}
	
	
	@Override
	public void updateFields() {

		tableLayout = (TableLayout)this.findViewById(R.id.wo_properties_table);

		// Old rows go before the maps and rows are built again.
		tableLayout.removeAllViews();

		generateFormAndFieldMaps();
		
		// With no filled form the table stays empty, but the footer is still built.
		if (filledForm != null ) {
			createEditForm();
		}
		
		
		//cancel action
		footerItems = new FooterItem[2];
		// Cancel closes the screen without sending anything.
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, new View.OnClickListener() {
            public void onClick(View view) {
            	finish();
            }
         });


		//save action
		footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), R.string.icon_text_save, new View.OnClickListener() {
            public void onClick(View view) {
            	
            	List<ParcelableNameValue> updatedFieldList = new ArrayList<ParcelableNameValue>();
            	
            	View customField = null;
            	
                //input fields first, then hidden fields (sub-form ids)
            	if (customFields != null) {
            		// HashMap iteration order is unspecified, so the pairs are not sent in field
            		// order.
            		for (String fieldName: customFields.keySet()) {
            			ParcelableNameValue nameValue = new ParcelableNameValue();
            			nameValue.setName(fieldName);

            			customField = customFields.get(fieldName);

            			if (customField instanceof EditText) {
            				nameValue.setValue(((EditText)customField).getText().toString());
            			} else if (customField instanceof CheckBox) {
            				// "Y"/"N" matches the case-insensitive "y" test that createRow uses to
            				// check the box.
            				nameValue.setValue(((CheckBox)customField).isChecked() ? "Y" : "N");
            			} else if (customField instanceof DatePicker) {
            				DatePicker datePicker = (DatePicker)customField;
                			Calendar calendar = Calendar.getInstance();
            				// Only the date is set, so the calendar keeps the current time of day;
            				// the value sent is the server-time milliseconds as decimal text, the
            				// form createRow parses back.
            				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            				nameValue.setValue(SimpleDateUtil.convertToServerTime(calendar.getTimeInMillis()).getTime() + "");
            			} else if (customField instanceof Spinner) {
            				nameValue.setValue(((AdapterItem)(((Spinner)customField).getSelectedItem())).getName());
            			}

            			updatedFieldList.add(nameValue);
                	}
            	}
            	
            	if (hiddenFields != null) {
            		for (String fieldName: hiddenFields.keySet()) {
            			ParcelableNameValue nameValue = new ParcelableNameValue();
            			nameValue.setName(fieldName);
            			nameValue.setValue(hiddenFields.get(fieldName));
            			updatedFieldList.add(nameValue);
                	}
            	}
            	
            	
            	// The list is built before this check, but nothing is sent without a filled form.
            	if (filledForm == null) {
            		return;
            	}
            	
            	filledForm.setUpdatedFieldList(updatedFieldList);
            	
            	// The reply comes back to the QUERY_UPDATE_WORKORDER_FORM branch.
            	updateWorkOrderForm(workOrder.getWorkOrderId(), filledForm);
            }
         });
		

		createFooter();
	}
	
	/**
	 * Rebuilds every row from filledForm; the add buttons call it after inserting a new empty
	 * field. The top form is passed expanded with no parent name, so it gets no header row and its
	 * fields get short names.
	 */
	public void createEditForm() {
		
		tableLayout.removeAllViews();

		createForm(filledForm, tableLayout, true, null);
	}
	
	
	public void updateWorkOrderForm(long workOrderId, ParcelableFilledForm filledForm) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM);
		queryRequest.addAttribute("workOrderId", workOrderId);
		queryRequest.addAttribute("filledForm", filledForm);
		(new BaseAsyncTask(this)).execute(queryRequest);
	}
	
	/**
	 * Adds a row holding a SignatureCaptureView 250 pixels high that takes the whole row weight.
	 */
	public void createSignatureRow(TableLayout layout) {
		
		TableRow row = new TableRow(this);
		
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 4, 4, 2);	
		row.setLayoutParams(layoutParams);
		row.setWeightSum(1f);
		
		SignatureCaptureView signatureCaptureView = new SignatureCaptureView(this, null);
		TableRow.LayoutParams textParams = new TableRow.LayoutParams(0, 250, 1f);
		
		signatureCaptureView.setLayoutParams(textParams);
		row.addView(signatureCaptureView);
		
		layout.addView(row);
	}
	
    /**
     * Adds the header row for a sub-form field; a repeating field also gets a copy number and an
     * add button.
     */
    public void createSubFormRow(TableLayout layout, final ParcelableFilledField filledField, ParcelableMobiField mobiField) {
		
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 10, 2, 10);
		row.setWeightSum(1f);
		
		row.setLayoutParams(layoutParams);
		
		TextView text = new TextView(this);
		
		text.setTextAppearance(this, R.style.propertyHeaderAppearance);
		// Indices start at 0, while the label counts from 1, so index 2 shows "Name 3".
		int fieldNumer = filledField.getIndex();
		
		// repeat type 1 means a single, non-repeating field
		if (mobiField.getRepeatType() != 1) {
			text.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.80f));
			text.setText(mobiField.getName() + " " + (fieldNumer + 1));
			row.addView(text);

			ImageView addFormView = new ImageView(this);
			addFormView.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
			addFormView.setLayoutParams(new TableRow.LayoutParams(0, 40, 0.20f));

			addFormView.setOnClickListener(new View.OnClickListener(){
               public void onClick(View view) {
            	   if (filledForm != null) {
            		   // Finds the form whose own field list holds this exact field object, so the
            		   // new copy lands beside it even inside a nested sub-form.
            		   ParcelableFilledForm parentForm = findParentForm(filledForm, filledField);
            		   if (parentForm == null) {
            			   parentForm = filledForm;
            		   }
            		   List<ParcelableFilledField> fieldList = parentForm.getFieldList();
            	   
            		   // The new copy's index is the number of existing copies with the same
            		   // formFieldId, counted in the field list of the form holding this field.
            		   // For example, copies 0 and 1 give index 2. Indices stay unique only while
            		   // the existing copies are numbered 0..n-1.
            		   int index = 0;
            		   
            		   if (fieldList != null) {
            			   for (ParcelableFilledField field: fieldList) {
            				   if (field.getFormFieldId() == filledField.getFormFieldId()) {
            					   index ++;
            				   }
            			   }
            		   }
                
            		   ParcelableFilledField emptyField = filledField.createEmptyFilledField(index);
            		   parentForm.addFilledField(emptyField);
            		   // The whole table is rebuilt so the new copy gets its rows and element
            		   // names.
            		   createEditForm();
            	   }
               }
            });
			
			row.addView(addFormView);
		} else {
			text.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
			text.setText(mobiField.getName());
			row.addView(text);
		}
		
		// Rows go to the activity's table; every shown call passes that same table as layout.
		tableLayout.addView(row);
	}
	
	/**
	 * Depth-first search by object identity, not by id, returning the first form whose own field
	 * list contains target, or null if none does or form is null.
	 */
	private ParcelableFilledForm findParentForm(ParcelableFilledForm form, ParcelableFilledField target) {
		if ((form == null) || (form.getFieldList() == null)) {
			return null;
		}
		for (ParcelableFilledField field: form.getFieldList()) {
			if (field == target) {
				return form;
			}
			ParcelableFilledForm found = findParentForm(field.getFilledSubForm(), target);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
	
	/**
	 * The header row is drawn only when expanded is false; every shown call passes true. Each
	 * field is then drawn in list order by createRow, which recurses back here for sub-forms.
	 */
	private void createForm(ParcelableFilledForm filledForm, TableLayout tl, boolean expanded, String parentName) {

		ParcelableMobiForm mobiForm = formMap.get(filledForm.getFormId());
		
		if (!expanded) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(2, 10, 2, 10);
			row.setWeightSum(1f);

			row.setLayoutParams(layoutParams);

			TextView text = new TextView(this);
			text.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
			text.setText(mobiForm.getName());
			text.setTextAppearance(this, R.style.propertyHeaderAppearance);
			row.addView(text);

			tl.addView(row);
		} 
		
		List<ParcelableFilledField> fieldList = filledForm.getFieldList();
		
		if (fieldList != null) {
			for (ParcelableFilledField field: fieldList) {
				// The definition is looked up by form field id, so copies of one field share it.
				ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
				createRow(tl, field, mobiField, parentName);
			}
		}
	}

	/**
	 * Always returns null.
	 */
	public Object getPropertyValue(String propertyName) {
		return null;
	}
	
	/**
	 * Results from the signature and scan activities are not read here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
	}
	
	//builds the rows for one filled field; inputs go to customFields, sub-form ids to hiddenFields
	public void createRow(TableLayout layout, final ParcelableFilledField filledField, final ParcelableMobiField mobiField, String parentName) {

		// Element names join the parent's name with "formFieldId i index": field 12 at index 0
		// gives "12i0", and field 30 at index 1 inside it gives "12i0_30i1". Names stay unique
		// while id and index pairs are unique within each form.
		String elementName = "";
		
		if ((parentName != null) && (parentName.trim().length() > 0)) {
			elementName = parentName + "_" + filledField.getFormFieldId() + "i" + filledField.getIndex();
		} else {
			elementName = filledField.getFormFieldId() + "i" + filledField.getIndex();
		}
		
		// field type 9 is a sub-form, 8 a signature
		if (mobiField.getFieldTypeId() == 9) {
			// Order matters: the sub-form header is drawn first, its id is recorded under this
			// name, and then its fields are drawn under it with this name as parent.
			createSubFormRow(layout, filledField, mobiField);
			
			hiddenFields.put(elementName, filledField.getFilledFormFieldId() + "");
			
			ParcelableFilledForm subForm = filledField.getFilledSubForm();
			
			createForm(subForm, layout, true, elementName);
			
		} else if (mobiField.getFieldTypeId() == 8) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(2, 4, 4, 2);	
			row.setLayoutParams(layoutParams);
			row.setWeightSum(1f);
			
			TextView text = new TextView(this);
			text.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.80f));
			text.setText(mobiField.getName());
			row.addView(text);

			ImageView editSignatureView = new ImageView(this);
			// The value holds the stored signature file name; empty or blank means no signature
			// yet, shown by the add icon instead of edit.
			String signatureFileName = filledField.getValue();

			if ((signatureFileName != null) && (signatureFileName.trim().length() > 0)) {
				editSignatureView.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
			} else {
				editSignatureView.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
			}
			
			editSignatureView.setLayoutParams(new TableRow.LayoutParams(0, 40, 0.20f));
			
			final String paramName = elementName;
			
			editSignatureView.setOnClickListener(new View.OnClickListener(){
               public void onClick(View view) {
            	   Intent signatureCaptureActivity = new Intent(WorkOrderPropertiesEditActivity.this, SignatureCaptureActivity.class);
	   				signatureCaptureActivity.putExtra("workOrder", workOrder);
	   				signatureCaptureActivity.putExtra("propertyName", paramName);
	   				signatureCaptureActivity.putExtra("name", mobiField.getName());
	   				// The form field id, cast to int, is the request code.
	   				startActivityForResult(signatureCaptureActivity, (int)filledField.getFormFieldId());
               }
            });
			
			row.addView(editSignatureView);
			tableLayout.addView(row);
			
			if ((signatureFileName != null) && (signatureFileName.trim().length() > 0)) {
				// If the table is built before the address arrives, the URL contains "null"; the
				// server-IP branch rebuilds the table once the address comes.
				String imageUrl = "https://" + serverIp + signatureFileName;
				
				row = new TableRow(this);
				layoutParams = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(2, 4, 4, 2);

				row.setWeightSum(1f);
				
				row.setLayoutParams(layoutParams);
				ImageView signatureView = new ImageView(this);
				signatureView.setLayoutParams(new TableRow.LayoutParams(0, 120, 1.0f));
				
				signatureView.setScaleType(ImageView.ScaleType.FIT_XY);
				row.addView(signatureView);
				
				// The image is fetched in the background into signatureView; the no_image drawable
				// is passed along with it.
				drawableManager.fetchDrawableOnThread(imageUrl, signatureView, getResources().getDrawable(R.drawable.no_image));
				tableLayout.addView(row);
			}
		} else {
			int fieldType = mobiField.getFieldTypeId();

			TableRow row = new TableRow(this);
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(2, 4, 4, 2);
			row.setLayoutParams(layoutParams);
			row.setWeightSum(1f);

			TextView text = new TextView(this);
			text.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.40f));

			int fieldNumber = filledField.getIndex();
			// Row weights sum to 1: the label takes 0.40, a repeating field's input 0.40 beside a
			// 0.20 add button, and a single field's input 0.60.
			float weight = 0.40f;
			
			if (mobiField.getRepeatType() != 1) {
				text.setText(mobiField.getName() + " " + (fieldNumber + 1));
			} else {
				text.setText(mobiField.getName());
				weight = 0.60f;
			}


			row.addView(text);

			EditText inputText = null;

			String fieldValue = filledField.getValue();

			// Final copy of the form field id, cast to int, used as the scan request code in the
			// listener below.
			final int requestCodeForScan = (int)filledField.getFormFieldId();
			
			switch (fieldType) {
			     case 3: //date
			    	 // The label row is added now and the date picker gets a row of its own, with
			    	 // weight 0.80 for a repeating field or 1.00 for a single one; any add button
			    	 // joins the picker's row.
			    	 tableLayout.addView(row);
			    	 row = new TableRow(this);
			    	 layoutParams = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			    	 layoutParams.setMargins(2, 4, 4, 2);
			    	 row.setLayoutParams(layoutParams);
			    	 row.setWeightSum(1f);

			    	 DatePicker datePicker = new DatePicker(this);
			    	 TableRow.LayoutParams datePickerParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight + 0.40f);
			    	 datePicker.setLayoutParams(datePickerParams);
			    	 Calendar calendar = Calendar.getInstance();

			    	 // A value giving 0 or less leaves the calendar at the current date.
			    	 long millis = StringUtil.getLongValue(fieldValue, 0L);
			    	 
			    	 if (millis > 0) {
			    		 calendar.setTimeInMillis(millis);
			    	 }

			    	 datePicker.init(calendar.get(Calendar.YEAR),
			    			 calendar.get(Calendar.MONTH),
			    			 calendar.get(Calendar.DAY_OF_MONTH), null);

			    	 customFields.put(elementName, datePicker);
			    	 row.addView(datePicker);
			    	 break;
			     case 4: //boolean
			    	 CheckBox checkBox = new CheckBox(this);
			    	 TableRow.LayoutParams cbParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight);
			    	 checkBox.setLayoutParams(cbParams);
			    	 row.addView(checkBox);
			    	 // "y" or "Y" checks the box; null or anything else leaves it unchecked.
			    	 boolean checked = fieldValue != null && fieldValue.equalsIgnoreCase("y");
			    	 checkBox.setChecked(checked);
                
			    	 customFields.put(elementName, checkBox);
			    	 break;
			     case 6: //dropdown
			    	 Spinner spinner = new Spinner(this);
			    	 TableRow.LayoutParams dropdownParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight);
			    	 spinner.setLayoutParams(dropdownParams);
                    
			    	 ArrayAdapter<AdapterItem> dropdownAdapter = new ArrayAdapter<AdapterItem>(this,  android.R.layout.select_dialog_item);
			    	 dropdownAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

			    	 // Options come from the field's comma-separated metadata; the last option
			    	 // equal to the stored value is selected, and with no match the first is.
			    	 // Options "A,B,C" with value "B" select index 1.
			    	 Vector<String> values = StringUtil.getCommaSeparatedValues(mobiField.getMetaData());
			    	 int selectedIndex = 0;
			    	 // AdapterItem ids start at the field's index and count up per option, so
			    	 // index 2 with three options gives ids 2, 3 and 4.
			    	 int idx = fieldNumber;
                
			    	 for (String option: values) {
			    		 dropdownAdapter.add(new AdapterItem(idx, option));
			    		 if (option.equals(fieldValue)) {
			    			 selectedIndex = dropdownAdapter.getCount() - 1;
			    		 }
			    		 idx ++;
			    	 }

			    	 spinner.setAdapter(dropdownAdapter);
			    	 spinner.setSelection(selectedIndex);


			    	 row.addView(spinner);

			    	 customFields.put(elementName, spinner);
			    	 break;
			     case 7: //barcode
			    	 inputText = new EditText(this);
			    	 // The barcode input has a fixed 0.40 weight, with 0.20 for the scan button
			    	 // beside it.
			    	 TableRow.LayoutParams barCodeEditTextLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.40f);
			    	 inputText.setLayoutParams(barCodeEditTextLayoutParams);
			    	 inputText.setText(fieldValue);

			    	 customFields.put(elementName, inputText);
			    	 row.addView(inputText);

			    	 Button scanButton = new Button(this);
			    	 TableRow.LayoutParams buttonlayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.20f);
			    	 scanButton.setLayoutParams(buttonlayoutParams);
			    	 scanButton.setText(this.getResources().getString(R.string.icon_text_scan));
                
			    	 row.addView(scanButton);
			    	 scanButton.setOnClickListener(new View.OnClickListener(){
                         public void onClick(View view) {
                        	 scan(requestCodeForScan);
                         }
			    	 });
			    	 break;
			     default: //text
			    	 inputText = new EditText(this);
			    	 TableRow.LayoutParams editTextlayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight);
			    	 inputText.setLayoutParams(editTextlayoutParams);
			    	 inputText.setText(fieldValue);
				     customFields.put(elementName, inputText);
				     row.addView(inputText);
			}

			// Repeating fields get an add button that inserts another empty copy of this field.
			if (mobiField.getRepeatType() != 1) {
				ImageView addFormView = new ImageView(this);
				addFormView.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
				addFormView.setLayoutParams(new TableRow.LayoutParams(0, 40, 0.20f));

				addFormView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View view) {
						if (filledForm != null) {
							ParcelableFilledForm parentForm = findParentForm(filledForm, filledField);
							if (parentForm == null) {
								parentForm = filledForm;
							}
							List<ParcelableFilledField> fieldList = parentForm.getFieldList();

							int index = 0;

							if (fieldList != null) {
								for (ParcelableFilledField field: fieldList) {
									if (field.getFormFieldId() == filledField.getFormFieldId()) {
										index ++;
									}
								}
							}

							// Same numbering rule as the sub-form add button: the count of copies
							// in the list of the form holding this field becomes the new index.
							ParcelableFilledField emptyField = filledField.createEmptyFilledField(index);
        		   
							parentForm.addFilledField(emptyField);
        		   
							createEditForm();
						}
					}
				});

				row.addView(addFormView);
			}

			// The row, or for dates the picker row, is added last so it follows its label row.
			tableLayout.addView(row);			
		}
	}
	
}
