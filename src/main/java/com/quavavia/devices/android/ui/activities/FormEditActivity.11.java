package com.quavavia.devices.android.ui.activities;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import android.widget.TimePicker;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.DevicePrintingTemplateUtil;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.util.ValidationObject;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.controls.ScreenControl;
import com.quavavia.devices.android.widget.MultiSpinner;
import com.quavavia.devices.android.widget.media.BitmapResizer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds the editable form screen row by row in a TableLayout from filled-form data and field
 * definitions. Every control is tracked in the maps below under a per-field key built in
 * createRow().
 */
public class FormEditActivity extends BaseActivity {

	private static final LogService log = AndroidLogFactory.getLogService();
	
	/**
	 * Logging tag
	 */
	private static final String LOG_TAG = FormEditActivity.class.getName();
	
	private TableLayout tableLayout = null;
	
	/**
	 * Controls by key. previousCustomFields holds the old set only while the add button rebuilds
	 * the form.
	 */
	private HashMap<String, View> customFields = new HashMap<String, View>();
	private HashMap<String, View> previousCustomFields = new HashMap<String, View>();
	
	private HashMap<String, EditText> otherFieldMap = new HashMap<String, EditText>();
	
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	
	private ParcelableFilledForm filledForm = null;
	private ParcelableFilledForm superFilledForm = null;
	/**
	 * Values sent back unchanged with the form, by key, such as filled-field ids and "_assetId"
	 * entries.
	 */
	private HashMap<String, String> hiddenFields = new HashMap<String, String>();
	
	private DrawableManager drawableManager = new DrawableManager();
	
	private EditText qrCodeField = null;
	private EditText selectCustomerField = null;
	private EditText selectDataSourceQrCodeField = null;
	private String  signatureParamName = "";
	private String imageParamName = "";
	private String customerFieldParamName = "";
	private String assetFieldParamName = "";
	private String genericEntityFieldParamName = "";
	private String storeFieldParamName = "";
	private EditText mqrCodeField = null;
	
	private EditText selectAssetField = null;
	private EditText selectGenericEntityField = null;
	private EditText selectStoreField = null;
	
	/**
	 * Date-only format, used for date pickers and the date part of date-time fields.
	 */
	final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
	
	/**
	 * Format used to read a stored date-time that is not epoch millis.
	 */
	final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
	
	private HashMap<String, TableRow> signatureRowMap = new HashMap<String, TableRow>();

	private HashMap<String, ImageView> signatureImageViewMap = new HashMap<String, ImageView>();
	
	private HashMap<String, TableRow> imageRowMap = new HashMap<String, TableRow>();
	
	private HashMap<String, ImageView> imageViewMap = new HashMap<String, ImageView>();
	private ParcelableWorkOrder workOrder;
	private ParcelableCustomer customer;
	private ParcelableProject project;
	private ParcelableGenericEntity genericEntity;
	private List<ParcelableProject> projectList;
	
	private List<ParcelableRecipient> userList;
	
	private ParcelableFilledField signatureField;
	private ParcelableFilledField imageField;
	
	private String selectedApiName;
	
	/**
	 * Key to field name for required fields. panelRequiredFieldMap maps a form field id to its
	 * key.
	 */
	private Map<String, String> requiredFieldMap = new HashMap<String, String>();
	
	private Map<Long, String> panelRequiredFieldMap = new HashMap<Long, String>();
	
	private Set<String> requiredFirstFieldInvalidSet = new HashSet<String>();
	
	private Map<String,List<ValidationObject>> requiredValidationMap = new HashMap<String, List<ValidationObject>>();
	
	private Map<String, ParcelableMobiField> typeFieldMap = new HashMap<String, ParcelableMobiField>();
	
	private ImageView selectDataSourcePerformClick = null;
	private Map<Long, String> existingLookupFieldValues = new HashMap<Long, String>();
	
	/**
	 * Form field id to the ids it depends on, from "dependantOn". Entries written first are kept.
	 */
	private Map<Long, List<Long>> listenerMap = new HashMap<Long, List<Long>>();
	
	/**
	 * Real id and display name by key, for fields whose box shows a name but must submit an id.
	 */
	private Map<String, String> fieldParamRealValueMap = new HashMap<String, String>();
	private Map<String, String> fieldParamRealDisplayValueMap = new HashMap<String, String>();
	private Map<String, String> parentValueUsedMap = new HashMap<String, String>();
	private Set<Long> selectDataSourceSet = new HashSet<Long>();
	private ParcelableActionItem actionItem;
	
	private boolean onImageAddUpdate = false;
	
	private ImageView imageFieldAddButton = null;
	
	private Map<String, ParcelableFormFilledProduct> inlineProductFieldMap = new HashMap<String, ParcelableFormFilledProduct>();
	
	private List<ParcelableInstalledProduct> customerAssetList = null;
	/**
	 * Set after the first customer asset search so it is not repeated on rebuild.
	 */
	private boolean customerAssetListQueried = false;
	
	/**
	 * Objects queued by API name to prefill fields after the form is rendered.
	 */
	private Map<String, PreFilledObjectInterface> prefillObjectMapToRunAfterRendering = new HashMap<String, PreFilledObjectInterface>();

	public void createRow(TableLayout layout, ParcelableFilledField filledField, ParcelableMobiField field, String formKey, int margin) {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
		
		// Key that names every control of this field instance: "<formFieldId>i<index>", prefixed
		// by the parent key and "_" for nested rows. Example: field 7 at index 2 inside "12_5i0"
		// gives "12_5i0_7i2", and at top level "7i2". The delete handlers cut the key back at the
		// last "i<index>", so both formats must stay in step.
		final String key = (formKey != null && formKey.trim().length() > 0)
				? formKey + "_" + filledField.getFormFieldId() + "i" + filledField.getIndex()
				: filledField.getFormFieldId() + "i" + filledField.getIndex();
		
		// Subform rows register required state before the row is built. The subform's filled-field
		// id is kept in hiddenFields under the key.
		if(field.getFieldTypeId() == 9) {
			//subform
			if(field.isRequired()) {
				requiredFieldMap.put(key, field.getName());
				panelRequiredFieldMap.put(field.getFormFieldId(), key);
			}
			createSubFormRow(key, layout, filledField, field);
			hiddenFields.put(key, "" + filledField.getFilledFormFieldId());
		} else if(field.getFieldTypeId() == 26) {
			createProductRow(key, layout, filledField, field);
			hiddenFields.put(key, "" + filledField.getFilledFormFieldId());
		} else if(field.getFieldTypeId() == 38) {
			//order form product
			TableRow tableRow = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, 4, 0);
			tableRow.setLayoutParams(params);
			tableRow.setWeightSum(1.0f);
			
			TextView textView = new TextView(this);
			// Order form product row: label 0.4 and quantity 0.6, or full rows for long questions.
			float fieldSize = 0.4f;
			if(field.isLongQuestionType()) {
				fieldSize = 1f;
			}
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
			layoutParams.gravity = Gravity.FILL;
			textView.setLayoutParams(layoutParams);
			textView.setSingleLine(false);
			textView.setIncludeFontPadding(false);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			
			fieldSize = 0.6f;
			if(field.isLongQuestionType()) {
				fieldSize = 1f;
			}
			
			textView.setText(field.getName());
			if(field.isRequired()) {
				textView.append(" *");
			}
				
			ParcelableFormFilledProduct formFilledProduct = filledField.getFilledProduct();
			// A missing or non-numeric "productId" option gives 0.
			long productId = StringUtil.getLongValue(field.getOption("productId"), 0L);
				
			// A field with no filled product gets a new one for the option's product id, so the
			// quantity box always has a product behind it.
			if(formFilledProduct == null) {
				formFilledProduct = new ParcelableFormFilledProduct();
				formFilledProduct.setProductId(productId);
			}
			
			tableRow.addView(textView);
		
			// long questions put the answer on its own line
			if (field.isLongQuestionType()) {
				this.tableLayout.addView(tableRow);
				tableRow = new TableRow(this);
				params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(margin, 0, 4, 0);
				params.gravity = Gravity.RIGHT;
				tableRow.setGravity(Gravity.RIGHT);
				tableRow.setLayoutParams(params);
				tableRow.setWeightSum(1.0f);
			} 
			// A unit of measure takes 0.1 from the quantity box for the unit label: 0.6 becomes
			// 0.5 + 0.1.
			String unitOfMeasure = field.getOption("qtyUnitOfMeasure");
			if(unitOfMeasure != null && !unitOfMeasure.isEmpty()){
				fieldSize -=  0.1f;
			}
			String value = filledField.getValue();
			
			EditText qtyView = new EditText(this);
			layoutParams = new TableRow.LayoutParams(0,
					TableRow.LayoutParams.WRAP_CONTENT,fieldSize);
			qtyView.setLayoutParams(layoutParams);
			qtyView.setText(value);
			addToCustomField(key + "_qty", qtyView);
			qtyView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// The product is found by the key plus "_qty", the same key the quantity box is
			// registered under.
			inlineProductFieldMap.put(key + "_qty", formFilledProduct);
			
			// formFilledProduct is non-null here, since it is created above when missing, so the
			// quantity text is always the product's quantity and replaces the value set above.
			if(formFilledProduct != null) {
				qtyView.setText("" + formFilledProduct.getQty());
			} else if(field.getOption("defaultQuantity") != null) {
				qtyView.setText("" + field.getOption("defaultQuantity"));
			}
			
			tableRow.addView(qtyView);
			
			if (unitOfMeasure != null && !unitOfMeasure.isEmpty()) {
				TextView measureView = new TextView(this);
				layoutParams = new TableRow.LayoutParams(0,
						TableRow.LayoutParams.WRAP_CONTENT, 0.1f);
				measureView.setLayoutParams(layoutParams);
				measureView.setText(unitOfMeasure);
				measureView.setGravity(Gravity.CENTER);
				tableRow.addView(measureView);
			}

			this.tableLayout.addView(tableRow);
			hiddenFields.put(key, "" + filledField.getFilledFormFieldId());
		}
		else if(field.getFieldTypeId() == 12) {
			TableRow tableRow = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 4, 4, 4);
			tableRow.setWeightSum(1.0f);
			tableRow.setLayoutParams(params);
			
			TextView textView = new TextView(this);
			textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
			textView.setText(field.getName());
			textView.setTextAppearance(this, R.style.tableHeaderAppearance);
			tableRow.addView(textView);
			
			layout.addView(tableRow);
			
			hiddenFields.put(key, "" + filledField.getFilledFormFieldId());
			
			// Table field metadata is a JSON array of exactly two entries: the row form id and a
			// comma-separated list of row headers. Any other length renders no rows.
			long formId = 0;
			String[] items = null;
			try {
				JSONArray array = new JSONArray(field.getMetaData());
				if(array.length() == 2) {
					formId = Long.parseLong(array.get(0).toString());
					String val =  array.get(1).toString();
					
					String[] headers = val.split(",");
					items = headers;
				}
				
				logService.debug(LOG_TAG, array.toString());	    					
			} catch(JSONException e) {				    					
				logService.error(LOG_TAG,"error in parsing row headers", e);				    					
			}
			
			List<ParcelableFilledForm> rowList = filledField.getFilledRowList();
			
			if(items != null && rowList != null) {
				ParcelableMobiForm rowForm = formMap.get(formId);
				
				int index = 0;
				for(String item : items) {
					TableRow rowFieldTableRow = new TableRow(this);
					TableLayout.LayoutParams rowFieldParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					rowFieldParams.setMargins(margin + 10, 4, 4, 4);
					rowFieldTableRow.setWeightSum(1.0f);
					rowFieldTableRow.setLayoutParams(rowFieldParams);
					
					TextView rowFieldTextView = new TextView(this);
					rowFieldTextView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
					rowFieldTextView.setText(item);
					rowFieldTextView.setTextAppearance(this, R.style.tableRowHeaderAppearance);
					rowFieldTableRow.addView(rowFieldTextView);
					
					layout.addView(rowFieldTableRow);
					
					ParcelableFilledForm rowFilledForm = null;
					
					// Rows are matched to headers by position. Headers past the end of rowList get
					// a label row only.
					if(index < rowList.size()) {
						rowFilledForm = rowList.get(index);
					}
					
					if(rowFilledForm != null && rowForm != null) {
						// Nested key: this field's key, "_", the row form id, "i", and the row
						// index. With key "4i0", form 12 and row 1 this gives "4i0_12i1".
						String formParamName = key + "_" + rowForm.getId() + "i" + index;							
						List<ParcelableFilledField> values = rowFilledForm.getFieldList();
						
						if(values != null) {
							for(ParcelableFilledField formField : values) {
								ParcelableMobiField formRowField = fieldMap.get(formField.getFormFieldId());
								
								if(formRowField != null) {
									// Row fields go into this.tableLayout, not layout, indented 20
									// more than this field.
									createRow(this.tableLayout, formField, formRowField, formParamName, margin + 20);							
								} else {
									log.error(LOG_TAG, "FormField definition not found for rowFormField " + filledField.getFormFieldId());
								}
							}
						}
					}
					index++;
				}
			}
		} 
		else if(field.getFieldTypeId() == 37) {
			TableRow tableRow = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 4, 4, 4);
			tableRow.setWeightSum(1.0f);
			tableRow.setLayoutParams(params);
			
			TextView textView = new TextView(this);
			textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
			textView.setText(field.getName());
			textView.setTextAppearance(this, R.style.tableHeaderAppearance);
			tableRow.addView(textView);
			
			layout.addView(tableRow);
			
			hiddenFields.put(key, "" + filledField.getFilledFormFieldId());
			
			List<ParcelableFilledForm> rowList = filledField.getFilledRowList();
			
			// A missing "assetListFormId" option gives 0. A form id with no entry in formMap
			// renders names only.
			long assetFormId = field.getLongOption("assetListFormId", 0L);
			
			String prefillType = field.getPreFillSource();
			
			List<ParcelableInstalledProduct> assetsList = new ArrayList<ParcelableInstalledProduct>();
			
			// The prefill source picks the asset list. The work order list is added first, and a
			// customer, crew or project list replaces it when present.
			if(prefillType != null) {
				if(workOrder != null && prefillType.equalsIgnoreCase("workOrderObj.assetList")) {
					assetsList.addAll(workOrder.getAssetList());
				}
				
				if(customer != null && prefillType.equalsIgnoreCase("customerObj.assetList")) {
					// The customer's asset search runs at most once per activity. A still-null
					// result leaves the list from above.
					if(!customerAssetListQueried) {
						searchCustomerEquipmentList();
						customerAssetListQueried = true;
					}
					
					if(customerAssetList != null) {
						assetsList = customerAssetList;	
					}
				} else if(project != null && prefillType.equalsIgnoreCase("projectObj.crew.assetList")) {	
					if(project.getCrew() != null) {
						assetsList = project.getCrew().getAssetList();
					}						
				} else if(project != null && prefillType.equalsIgnoreCase("projectObj.assetList")) {	
					if(project != null) {
						assetsList = project.getAssetList();
					}						
				}
			}
			
			ParcelableMobiForm rowForm = formMap.get(assetFormId);
			Map<Long,ParcelableInstalledProduct> assetIdObjMap = new HashMap<Long, ParcelableInstalledProduct>();
			if(assetsList != null) {
				for(ParcelableInstalledProduct obj : assetsList) {
					assetIdObjMap.put(obj.getInstalledProductId(), obj);
				}
			}
			
			// Saved rows are listed by asset id from the saved map. Without saved rows, every
			// asset in the list gets a row.
			if(rowList != null && rowList.size() > 0 && filledField.getAssetIdFilledFormIdMap() != null) {					
				int index = 0;
				for(Long assetIdKey :  filledField.getAssetIdFilledFormIdMap().keySet()) {
					long assetId = assetIdKey;
					TableRow rowFieldTableRow = new TableRow(this);
					TableLayout.LayoutParams rowFieldParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					rowFieldParams.setMargins(margin + 10, 4, 4, 4);
					rowFieldTableRow.setWeightSum(1.0f);
					rowFieldTableRow.setLayoutParams(rowFieldParams);
					
					TextView rowFieldTextView = new TextView(this);
					rowFieldTextView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
					// The asset id is shown when it is not in the current asset list.
					String assetName = "" + assetId;
					if(assetIdObjMap.containsKey(assetId)) {
						assetName = assetIdObjMap.get(assetId).getName();
					}
					
					rowFieldTextView.setText(assetName);
					rowFieldTextView.setTextAppearance(this, R.style.tableRowHeaderAppearance);
					rowFieldTableRow.addView(rowFieldTextView);
					
					layout.addView(rowFieldTableRow);
					
					// An asset with no saved row gets an empty form built from the row form.
					ParcelableFilledForm rowFilledForm = filledField.getAssetFilledForm(assetId);
					if(rowFilledForm == null && rowForm != null) {
						rowFilledForm = rowForm.createEmptyFilledForm();	
					}
					
					if(rowFilledForm != null && rowForm != null) {
						String formParamName = key + "_" + rowForm.getId() + "i" + index;							
						// The asset id is stored with each row's key so a row stays tied to its
						// asset.
						hiddenFields.put(formParamName + "_assetId", "" + assetId);
						List<ParcelableFilledField> values = rowFilledForm.getFieldList();
						if(values != null) {
							for(ParcelableFilledField formField : values) {
								ParcelableMobiField formRowField = fieldMap.get(formField.getFormFieldId());
								
								if(formRowField != null) {
									createRow(this.tableLayout, formField, formRowField, formParamName, margin + 20);							
								} else {
									log.error(LOG_TAG, "FormField definition not found for rowFormField " + filledField.getFormFieldId());
								}
							}
							
							// The index grows only for rendered rows with fields, so nested keys
							// stay consecutive.
							index++;
						}
					}
				}		
			} else if(assetsList != null && assetsList.size() > 0) {
				int index = 0;
				for(ParcelableInstalledProduct item : assetsList) {
					TableRow rowFieldTableRow = new TableRow(this);
					TableLayout.LayoutParams rowFieldParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					rowFieldParams.setMargins(margin + 10, 4, 4, 4);
					rowFieldTableRow.setWeightSum(1.0f);
					rowFieldTableRow.setLayoutParams(rowFieldParams);
					
					TextView rowFieldTextView = new TextView(this);
					rowFieldTextView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
					rowFieldTextView.setText(item.getName());
					rowFieldTextView.setTextAppearance(this, R.style.tableRowHeaderAppearance);
					rowFieldTableRow.addView(rowFieldTextView);
					
					layout.addView(rowFieldTableRow);
					
					ParcelableFilledForm rowFilledForm = filledField.getAssetFilledForm(item.getInstalledProductId());
					if(rowFilledForm == null && rowForm != null) {
						rowFilledForm = rowForm.createEmptyFilledForm();	
					}
					
					if(rowFilledForm != null && rowForm != null) {
						String formParamName = key + "_" + rowForm.getId() + "i" + index;							
						hiddenFields.put(formParamName + "_assetId", "" + item.getInstalledProductId());
						List<ParcelableFilledField> values = rowFilledForm.getFieldList();
						if(values != null) {
							for(ParcelableFilledField formField : values) {
								ParcelableMobiField formRowField = fieldMap.get(formField.getFormFieldId());
								
								if(formRowField != null) {
									createRow(this.tableLayout, formField, formRowField, formParamName, margin + 20);							
								} else {
									log.error(LOG_TAG, "FormField definition not found for rowFormField " + filledField.getFormFieldId());
								}
							}
							
							index++;
						}
					}
				}
			} 
		} else {
			switch(field.getFieldTypeId()) {
				case 22:
				case 23:
				case 19:
				case 24:
				{
					// separator line
					TableRow tableRow = new TableRow(this);
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(margin, 4, 4, 4);
					tableRow.setWeightSum(1.0f);
					tableRow.setLayoutParams(params);
					
					ImageView imageView = new ImageView(this);
					imageView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.line_black));
					tableRow.addView(imageView);
					
					this.tableLayout.addView(tableRow);
					break;
				}
				case 11: {
					TableRow tableRow = new TableRow(this);
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(margin, 4, 4, 4);
					tableRow.setWeightSum(1.0f);
					tableRow.setLayoutParams(params);

					TextView textView = new TextView(this);
					textView.setLayoutParams(new TableRow.LayoutParams(0,
							TableRow.LayoutParams.WRAP_CONTENT, 1f));
					textView.setText(field.getName());
					tableRow.addView(textView);
					textView.setTextAppearance(this,
							R.style.propertyHeaderAppearance);
					// Section header row with the field name only. No value or control is kept.
					this.tableLayout.addView(tableRow);
					break;
				}
				case 39: {
					TableRow tableRow = new TableRow(this);
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(margin, 4, 4, 4);
					tableRow.setWeightSum(1.0f);
					tableRow.setLayoutParams(params);

					TextView textView = new TextView(this);
					textView.setLayoutParams(new TableRow.LayoutParams(0,
							TableRow.LayoutParams.WRAP_CONTENT, 1f));
					
					// The label text is a template. Each variable is replaced by its prefill
					// value, using the name for id/name objects. Variables with no value are left
					// out of the map.
					String preFillSource = field.getPreFillSource();
					if(preFillSource != null) {
							Map<String, String> formProperties = new HashMap<String, String>();
							List<String> variables =  DevicePrintingTemplateUtil.getVariables(preFillSource);
							if (variables != null) {
								for (String var : variables) {

									Object val = getPreFillSource(field.getFieldTypeId(), var);

									if (val != null) {
										if (val instanceof ParcelableIdName) {
											formProperties.put(var, ((ParcelableIdName) val).getName());
										} else {
											formProperties.put(var, "" + val);
										}
									}
								}
								preFillSource = DevicePrintingTemplateUtil.substituteVariables(preFillSource, formProperties);
							}
					}
					
					textView.setText(preFillSource);
					tableRow.addView(textView);
					textView.setTextAppearance(this,
							R.style.tableHeaderAppearance);
					this.tableLayout.addView(tableRow);
					break;
				}
				// These types render nothing and keep no hidden field.
				case 10: 
				case 16: 
				{
					break;
				}
				case 13:
				case 17: {
					TableRow tableRow = new TableRow(this);
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(margin, 4, 4, 4);
					tableRow.setWeightSum(1.0f);
					tableRow.setLayoutParams(params);

					// Read-only display: name and stored value, half width each.
					TextView textView = new TextView(this);
					textView.setLayoutParams(new TableRow.LayoutParams(0,
							TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					textView.setText(field.getName());
					tableRow.addView(textView);

					TextView valueView = new TextView(this);
					valueView.setLayoutParams(new TableRow.LayoutParams(0,
							TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					valueView.setText(filledField.getValue());
					tableRow.addView(valueView);

					this.tableLayout.addView(tableRow);
					break;
				}
				case 8: {
					// signature
					TableRow tableRow = new TableRow(this);
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(margin, 4, 4, 4);
					tableRow.setWeightSum(1.0f);
					tableRow.setLayoutParams(params);

					// The signature is required under the same key as the other controls.
					if(field.isRequired()) {
						requiredFieldMap.put(key, field.getName());
						panelRequiredFieldMap.put(field.getFormFieldId(), key);
					}

					TextView textView = new TextView(this);
					textView.setLayoutParams(new TableRow.LayoutParams(0,
							TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
					textView.setText(field.getName());
					if(field.isRequired()) {
						textView.append(" *");
					}
					tableRow.addView(textView);

					String value = filledField.getValue();
					if(!field.isReadOnlyOnDevice()) {
						ImageView imageView = new ImageView(this);
						// Shows the edit icon when a signature exists and the add icon otherwise,
						// falling back to the given drawables.
						if(value != null && value.trim().length() > 0) {
							imageView.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.edit_selector)));
						} else {
							imageView.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
						}

						ScreenControl.getScreenSize(this);
						imageView.setLayoutParams(getImageLayoutParams());

						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										FormEditActivity.this,
										SignatureCaptureActivity.class);

								intent.putExtra("workOrder", workOrder);

								intent.putExtra("propertyName", key);

								intent.putExtra("name", field.getName());

								intent.putExtra("formFieldId",
										field.getFormFieldId());

								// Records which key and field the capture under request 1957 is
								// for. A later click replaces them.
								signatureParamName = key;

								signatureField = filledField;

								startActivityForResult(intent, 1957);
							}
						});
						tableRow.addView(imageView);
					}

					this.tableLayout.addView(tableRow);

					// A stored signature needs serverIp to be displayed. Without it the hidden
					// empty row below is used.
					if(value != null && value.trim().length() > 0 && serverIp != null) {					
						String urlString = getHttpProtocol() + serverIp + value;
						Bitmap bm = null;
						// A value containing "/clientImages" is a server path appended to the
						// protocol and serverIp.
						if(value.indexOf("/clientImages") != -1) {
							urlString = getHttpProtocol() + serverIp + value;
						}
						else {
							String path = filledField.getPath();
							if (path != null && path.trim().length() > 0) {
								if(path.indexOf("/clientImages") != -1) {
									urlString = getHttpProtocol() + serverIp + path;
									
								} else {
									File file = new File(path);
									if (file.exists()) {
										log.info(LOG_TAG, "captured image uri data: " + path);

										try {
											bm = BitmapResizer.decodeFile(file, 50);
										} catch (Exception e) {
											log.error(LOG_TAG, "failed to retieve the image file: " + path);
										}
									} else {
										log.error(LOG_TAG,"failed to retieve image fiel : " + path);
									}
								}
							} else {
								File file = new File(value);
								if (file.exists()) {
									log.info(LOG_TAG, "captured image uri data: " + value);

									try {
										bm = BitmapResizer.decodeFile(file, 50);
									} catch (Exception e) {
										log.error(LOG_TAG, "failed to retieve the image file: " + value);
									}
								} else {
									log.error(LOG_TAG,"failed to retieve image fiel : " + value);
								}
							}
						}
						
						tableRow = new TableRow(this);
						params = new TableLayout.LayoutParams(
								TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(margin, 4, 4, 4);
						tableRow.setWeightSum(1.0f);
						tableRow.setLayoutParams(params);

						ImageView imageView = new ImageView(this);
						imageView.setLayoutParams(new TableRow.LayoutParams(0, 120, 1f));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						tableRow.addView(imageView);
						
						if(urlString != null && urlString.length() > 0) {						
							drawableManager.fetchDrawableOnThread(urlString, imageView, getResources().getDrawable(R.drawable.no_image));
						} else if(bm != null) {
							imageView.setImageBitmap(bm);
						} else {
							imageView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
						}
						this.tableLayout.addView(tableRow);
						signatureRowMap.put(key, tableRow);
						signatureImageViewMap.put(key, imageView);
					} else {
						// With no signature, an empty image row is added hidden and registered
						// under the key so it can be found later.
						tableRow = new TableRow(this);
						params = new TableLayout.LayoutParams(
								TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(margin, 4, 4, 4);
						tableRow.setWeightSum(1.0f);
						tableRow.setLayoutParams(params);

						final ImageView imageView = new ImageView(this);
						imageView.setLayoutParams(new TableRow.LayoutParams(0, 120, 1f));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						tableRow.addView(imageView);
						this.tableLayout.addView(tableRow);
						tableRow.setVisibility(View.GONE);
						signatureRowMap.put(key, tableRow);
						signatureImageViewMap.put(key, imageView);
					}

					break;
				}
				case 25: {
					/* capture image */
					String value = filledField.getValue();
					// A numeric value above 0 is a picture id. When a path is stored, the path is
					// shown instead.
					long pictureId  = StringUtil.getLongValue(value, 0L);
					if(pictureId > 0) {
						if(filledField.getPath() != null && filledField.getPath().trim().length() > 0) {
							value = filledField.getPath();
						}
					}
					if(field.isRequired()) {
						requiredFieldMap.put(key, field.getName());
						Log.e("MobiDebug", "adding to panelRequiredFieldMap " + key + " fielId " + field.getFormFieldId());
						panelRequiredFieldMap.put(field.getFormFieldId(), key);
					}
					
					int index = filledField.getIndex();
					boolean haveValue = false;
					
					if(value != null && value.trim().length() > 0) {
						haveValue = true;
					}
				
					String displayName = null;
					// Repeating image fields number their label from 1, like other repeating
					// fields.
					if(field.getRepeatType() != 1) {
						displayName = field.getName() + " " + (index + 1);
					} else {
						displayName = field.getName();
					}
					
					if(field.isRequired()) {
						displayName += " *";
					}
					
					if(haveValue) {
						TableRow tableRow = new TableRow(this);
						TableLayout.LayoutParams params = new TableLayout.LayoutParams(
								TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(margin, 4, 4, 4);
						tableRow.setWeightSum(1.0f);
						tableRow.setLayoutParams(params);

						TextView textView = new TextView(this);
						textView.setLayoutParams(new TableRow.LayoutParams(0,
								TableRow.LayoutParams.WRAP_CONTENT, 0.9f));
						
						textView.setText(displayName);
						tableRow.addView(textView);
						this.tableLayout.addView(tableRow);
						
						boolean hasImage = false;
						String urlString = null;
						Bitmap bm = null;
						if(value != null && value.trim().length() > 0 && serverIp != null) {		
							hasImage = true;

							if(value.indexOf("/clientImages") != -1) {
								urlString = "https://" + serverIp + value;
							}
							else {
								String path = filledField.getPath();
								if (path != null && path.trim().length() > 0) {
									if(path.indexOf("/clientImages") != -1) {
										urlString =  "https://" + serverIp + path;
										
									} else {
										File file = new File(path);
										if (file.exists()) {
											log.info(LOG_TAG, "captured image uri data: " + path);

											try {
												bm = BitmapResizer.decodeFile(file, 50);
											} catch (Exception e) {
												log.error(LOG_TAG, "failed to retieve the image file: " + path);
											}
										} else {
											log.error(LOG_TAG,"failed to retieve image fiel : " + path);
										}
									}
								} else {
									File file = new File(value);
									if (file.exists()) {
										log.info(LOG_TAG, "captured image uri data: " + value);

										try {
											bm = BitmapResizer.decodeFile(file, 50);
										} catch (Exception e) {
											log.error(LOG_TAG, "failed to retieve the image file: " + value);
										}
									} else {
										log.error(LOG_TAG,"failed to retieve image fiel : " + value);
									}
								}
							}
						}
						
						// Without serverIp there is no image, and the row stays empty.
						if(hasImage) {
							tableRow = new TableRow(this);
							params = new TableLayout.LayoutParams(
									TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
							params.setMargins(margin, 4, 4, 4);
							tableRow.setWeightSum(1.0f);
							tableRow.setLayoutParams(params);
	
							ImageView imageView = new ImageView(this);
							imageView.setLayoutParams(new TableRow.LayoutParams(0, 240, 0.85f));
							imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							tableRow.addView(imageView);
							
							if(urlString != null) {						
								drawableManager.fetchDrawableOnThread(urlString, imageView, getResources().getDrawable(R.drawable.no_image));
							} else if(bm != null) {
								imageView.setImageBitmap(bm);
							} else {
								imageView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
							}
							imageRowMap.put(key, tableRow);
							imageViewMap.put(key, imageView);
						} else {
							tableRow = new TableRow(this);
							params = new TableLayout.LayoutParams(
									TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
							params.setMargins(margin, 4, 4, 4);
							tableRow.setWeightSum(1.0f);
							tableRow.setLayoutParams(params);
	
							final ImageView imageView = new ImageView(this);
							imageView.setLayoutParams(new TableRow.LayoutParams(0, 240, 0.85f));
							imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							tableRow.addView(imageView);
							imageRowMap.put(key, tableRow);
							imageViewMap.put(key, imageView);
						}
						
						// Edit and delete are reached through the menu icon, which reuses both
						// listeners.
						if(!field.isReadOnlyOnDevice()) { 
							// edit and delete are reached through the menu button
							ImageView newImageView = new ImageView(this);
							newImageView.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
							newImageView.setLayoutParams(getImageLayoutParams());
							
							final View.OnClickListener editListener = new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											FormEditActivity.this,
											ImageCaptureActivity.class);										
									String notAllowFromDeviceGallery = field.getOption("notAllowFromDeviceGallery");
									if("1".equalsIgnoreCase(notAllowFromDeviceGallery)) {
										intent.putExtra("captureType", 1);
										intent.putExtra("doNotAllowFromGallery", true);
									}
									intent.putExtra("formFieldId",
											field.getFormFieldId());
														
									intent.putExtra("propertyName", key);
									intent.putExtra("name", field.getName());
									
									intent.putExtra("workOrder", workOrder);

									// Editing replaces the image of this entry, so
									// onImageAddUpdate is false.
									imageParamName = key;
									imageField = filledField;
									onImageAddUpdate = false;
									startActivityForResult(intent, 1958);
								}
							};
							newImageView.setOnClickListener(editListener);
							
							ImageView deleteImageView = new ImageView(this);
							deleteImageView.setImageDrawable(getResources().getDrawable(getDrawableId("delete_selector", R.drawable.delete_selector)));
							TableRow.LayoutParams layoutParams = getImageLayoutParamsProduct();
							deleteImageView.setLayoutParams(layoutParams);
							final View.OnClickListener deleteListener = new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Strips the trailing "i<index>" to get the prefix that
									// removeFilledField() takes. For "12_5i0_7i2" with index 2,
									// lastIndexOf("i2") is 8 and the prefix is "12_5i0_7". A match
									// at position 0, or no match, leaves the prefix empty.
									int end = key.lastIndexOf("i" + filledField.getIndex());
									String tmpParamName = "";
									if(end > 0) {
										tmpParamName = key.substring(0, end);
									}
									filledForm.removeFilledField(filledField, null, tmpParamName);
									updateFields();
								}
							};
							deleteImageView.setOnClickListener(deleteListener);
							
							final ImageView menuImageView = new ImageView(this);
							menuImageView.setImageDrawable(getResources().
									getDrawable(getDrawableId("menu_selector",R.drawable.action_menu_grey)));
							menuImageView.setLayoutParams(layoutParams);
							final String dlgLabel = title;
							menuImageView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									showMenuDialog(editListener, deleteListener, menuImageView, dlgLabel);
								}
							});
							tableRow.addView(menuImageView);
						}
						
						this.tableLayout.addView(tableRow);
						// Editable repeating image fields get an add button after the highest
						// index only.
						int maxIndex = getMaxProductIndex(filledField);						
						if (!field.isReadOnlyOnDevice() && field.getRepeatType() != 1
								&& filledField.getIndex() == maxIndex) {
							tableRow = new TableRow(this);
							params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
									TableLayout.LayoutParams.WRAP_CONTENT);
							params.setMargins(10, 10, 2, 10);
							tableRow.setWeightSum(1.0f);
							tableRow.setLayoutParams(params);

							TextView textView2 = new TextView(this);
							textView2.setLayoutParams(new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
							
							tableRow.addView(textView2);

							ImageView imageView = new ImageView(this);
							imageView.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
							
							imageView.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The new entry's index is the count of entries with the same
									// form field id, so 2 existing give index 2, shown as "Name
									// 3".
									int count = 0;
									if(filledForm != null && filledForm.getFieldList() != null) {
										for(ParcelableFilledField field2 : filledForm.getFieldList()) {
											if(field2.getFormFieldId() == filledField.getFormFieldId()) {
												count++;
											}
										}
									}
									
									updatFilledFormsBeforeTransitionToSubForm();
									
									ParcelableFilledField newFilledField = filledField.createEmptyFilledField(count);
									filledForm.addFilledField(newFilledField);
									// Marks the capture as adding a new entry, not replacing one.
									onImageAddUpdate = true;
									
									// Built like the key at the top of this method, so the capture
									// result maps back to the new entry.
									String paramName = null;
									if (formKey != null && formKey.trim().length() > 0) {
										paramName = formKey + "_" + newFilledField.getFormFieldId() + "i" + newFilledField.getIndex();
									} else {
										paramName = newFilledField.getFormFieldId() + "i" + newFilledField.getIndex();
									}
									
									Intent intent = new Intent(FormEditActivity.this, ImageCaptureActivity.class);
									String notAllowFromDeviceGallery = field.getOption("notAllowFromDeviceGallery");
									if("1".equalsIgnoreCase(notAllowFromDeviceGallery)) {
										intent.putExtra("captureType", 1);
										intent.putExtra("doNotAllowFromGallery", true);
									}
									intent.putExtra("formFieldId", field.getFormFieldId());

									String newDisplayName = field.getName() + " " + (newFilledField.getIndex() + 1);
									
									intent.putExtra("propertyName", paramName);
									intent.putExtra("name", newDisplayName);
									
									intent.putExtra("workOrder", workOrder);

									imageParamName = paramName;
									imageField = newFilledField;
									startActivityForResult(intent, 1958);
								}
							});
							tableRow.addView(imageView);

							textView2 = new TextView(this);
							textView2.setLayoutParams(new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
							tableRow.addView(textView2);
							
							layout.addView(tableRow);
						}
					} else {
						TableRow tableRow = new TableRow(this);
						TableLayout.LayoutParams params = new TableLayout.LayoutParams(
								TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(margin, 4, 4, 4);
						tableRow.setWeightSum(1.0f);
						tableRow.setLayoutParams(params);
						
						TextView textView = new TextView(this);
						textView.setLayoutParams(new TableRow.LayoutParams(0,
								TableRow.LayoutParams.WRAP_CONTENT, 0.9f));
						
						textView.setText(displayName);
						tableRow.addView(textView);
						this.tableLayout.addView(tableRow);
						
						tableRow = new TableRow(this);
						params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
								TableLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(margin, 4, 4, 4);
						tableRow.setWeightSum(1.0f);
						tableRow.setLayoutParams(params);
						
						ImageView imageView = new ImageView(this);
						imageView.setLayoutParams(new TableRow.LayoutParams(0, 240, 1f));
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						tableRow.addView(imageView);
						this.tableLayout.addView(tableRow);

						// Hidden until an image is captured. Registered under the key for that.
						tableRow.setVisibility(View.GONE);

						imageRowMap.put(key, tableRow);
						imageViewMap.put(key, imageView);

						tableRow = new TableRow(this);
						params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
								TableLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(10, 10, 2, 10);
						tableRow.setWeightSum(1.0f);
						tableRow.setLayoutParams(params);

						textView = new TextView(this);
						textView.setLayoutParams(new TableRow.LayoutParams(0,
								TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
						
						tableRow.addView(textView);

						if(!field.isReadOnlyOnDevice()) { 
							final ImageView addImageView = new ImageView(this);
							addImageView.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
							addImageView.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
							addImageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(FormEditActivity.this, ImageCaptureActivity.class);
									
									String notAllowFromDeviceGallery = field.getOption("notAllowFromDeviceGallery");
									if("1".equalsIgnoreCase(notAllowFromDeviceGallery)) {
										intent.putExtra("captureType", 1);
										intent.putExtra("doNotAllowFromGallery", true);
									}
									
									intent.putExtra("formFieldId", field.getFormFieldId());

									intent.putExtra("propertyName", key);

									intent.putExtra("name", field.getName());
									intent.putExtra("workOrder", workOrder);
	
									// A repeating field's first capture also marks an addition.
									// Single fields replace their image.
									imageParamName = key;
									imageField = filledField;
									imageFieldAddButton = addImageView;
									if(field.getRepeatType() != 1) {
										updatFilledFormsBeforeTransitionToSubForm();
										onImageAddUpdate = true;
									} else {
										onImageAddUpdate = false;
									}
									startActivityForResult(intent, 1958);
								}
							});
							tableRow.addView(addImageView);
							
							textView = new TextView(this);
							textView.setLayoutParams(new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
							tableRow.addView(textView);						
						}
						
						layout.addView(tableRow);
					}
					break;
				}
				default: {
					TableRow tableRow = new TableRow(this);
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(margin, 0, 4, 0);
					tableRow.setLayoutParams(params);
					tableRow.setWeightSum(1.0f);
					
					TextView textView = new TextView(this);
					// Default split is 0.4 label and 0.6 control within the row's weight sum of
					// 1.0. A long question gives both a full row, with the answer placed on its
					// own row below.
					float fieldSize = 0.4f;
					if(field.isLongQuestionType()) {
						fieldSize = 1f;
					}
					
					TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
					layoutParams.gravity = Gravity.FILL;
					textView.setLayoutParams(layoutParams);
					textView.setSingleLine(false);
					textView.setIncludeFontPadding(false);
					textView.setGravity(Gravity.TOP);
					
					int index = filledField.getIndex();
					
					fieldSize = 0.6f;
					if(field.isLongQuestionType()) {
						fieldSize = 1f;
					}
					
					// Repeating fields give the control 0.5 so the row still sums to 1.0 with the
					// 0.1 delete icon added for index > 0: 0.4 label + 0.5 control + 0.1 icon.
					if(field.getRepeatType() != 1) {
						fieldSize = 0.5f;
					}
					
					if(!field.isLongQuestionType()) {
						String textName = field.getName();
						if(textName != null) {
						
							// Long labels take more width and the control gives it back. Over 150
							// chars: label 0.6 and control 0.4, or 0.3 for a repeated entry past
							// the first, so 0.6 + 0.3 + 0.1 delete icon = 1.0. Type 7 keeps its
							// 0.4 label because its own controls are fixed at 0.4 + 0.2.
							if(textName.length() > 150) {
								if(field.getFieldTypeId() != 7) {
									textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.6f));
								}
								
								if(field.getRepeatType() != 1 && filledField.getIndex() > 0) {
									fieldSize = 0.3f;
								} else {
									fieldSize = 0.4f;
								}
								textView.setPadding(0, 0, 0, 0);
								
								textView.setTextSize(14);
							} else if(textName.length() > 25) {
								if(field.getFieldTypeId() != 7) {
									textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
								}
								
								if(field.getRepeatType() != 1 && filledField.getIndex() > 0) {
									fieldSize = 0.4f;
								} else {
									fieldSize = 0.5f;
								}
								textView.setTextSize(14);
							}
						}
					}
					
					// Repeating fields number their label from 1: index 0 shows "Name 1". A " *"
					// marks a required field in both forms.
					if(field.getRepeatType() != 1) {
						textView.setText(field.getName() + " " + (index + 1));
						if(field.isRequired()) {
							textView.append(" *");
						}
					} else {
						textView.setText(field.getName());
						if(field.isRequired()) {
							textView.append(" *");
						}
					}
					
					tableRow.addView(textView);
					
					// long questions put the answer on its own line
					if (field.isLongQuestionType()) {
						this.tableLayout.addView(tableRow);
						tableRow = new TableRow(this);
						params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
								TableLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(margin, 0, 4, 0);
						params.gravity = Gravity.RIGHT;
						tableRow.setGravity(Gravity.RIGHT);
						tableRow.setLayoutParams(params);
						tableRow.setWeightSum(1.0f);
					}
					
					String value = filledField.getValue();
					String displayValue = filledField.getDisplayValue();
					
					List<ValidationObject> validationObjectList  = new ArrayList<ValidationObject>();
					View addedControl  = null;
					// extra row added below the field row, e.g. the "other" text of a select
					TableRow extraRow = null;
					switch(field.getFieldTypeId()) {
						case 14:
						case 15:
						case 18:
						case 20: {
							// Free text longer than 175 chars or containing a line break moves to
							// its own full-width row, indented 10 more.
							if(field.getFieldTypeId() == 18 && value != null && (value.length() > 175 || value.indexOf('\n') != -1)) {
								this.tableLayout.addView(tableRow);
								tableRow = new TableRow(this);
								params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(margin + 10, 4, 4, 4);
								tableRow.setLayoutParams(params);
								tableRow.setWeightSum(1.0f);
								
								fieldSize = 1;
							}
							
							EditText editText = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
							editText.setLayoutParams(layoutParams);
							editText.setText(value);
							addToCustomField(key, editText);
							addedControl =  editText;
							addToMobiFields(field.getFormFieldId(), editText);
							tableRow.addView(editText);
							// Prefill applies only to an empty value and only when the source
							// yields a String. Other result types are ignored.
							if(value == null || value.length() == 0){
								if(field.getPreFillSource() != null){
									Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
									if(fieldValue != null && fieldValue instanceof String){
										String stringValue = (String) fieldValue;
										editText.setText(stringValue);
									}
								}
							}
							break;
						}
						case 36: {
							Spinner spinner = new Spinner(this);
							layoutParams = new TableRow.LayoutParams(
									0, TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
							spinner.setLayoutParams(layoutParams);

							ArrayAdapter adapter = new ArrayAdapter(this,
									android.R.layout.select_dialog_item);

							adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
													
							long projectId = 0L;
							
							if(workOrder != null) {
								projectId = workOrder.getProjectId();
							}						
							
							// Position 0 is an empty item with id 0, so adapter position p maps to
							// projectList.get(p - 1).
							adapter.add(new AdapterItem(0L, ""));
							
							// With no stored value, a prefilled id/name is appended to projectList
							// as a project and becomes the value, so the loop below selects it.
							if((value == null || value.isEmpty()) && field.getPreFillSource() != null) {
								Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
								
								if(fieldValue != null && fieldValue instanceof ParcelableIdName) {
									if(projectList == null){
										projectList = new ArrayList<ParcelableProject>();
									}
									ParcelableIdName parcelableIdName = (ParcelableIdName) fieldValue;	
									ParcelableProject project = new ParcelableProject();
									project.setProjectId(parcelableIdName.getId());
									project.setName(parcelableIdName.getName());
									projectList.add(project);
									value = parcelableIdName.getId() + "";
								}
							}
							 
							int selectedIndex = 0;
							if (projectList != null && projectList.size() > 0) {
								// position 0 is the empty item
								int position = 1;
								for (ParcelableProject project : projectList) {
									adapter.add(new AdapterItem(project.getProjectId(), project.getName()));
									
									// A stored value wins. Only without one is the work order's
									// project preselected, and only when its id is above 0.
									if(value != null && !value.isEmpty()) {
										if(value.equals(project.getProjectId() + "")) {
											selectedIndex = position;
										}
									} else if(projectId > 0 && project.getProjectId() == projectId) {
										selectedIndex = position;
									}
									position++;
								}
							}
							
							spinner.setAdapter(adapter);
							spinner.setFocusable(true);
							spinner.setFocusableInTouchMode(true);

							if (projectList != null && selectedIndex < projectList.size() + 1) {
								spinner.setSelection(selectedIndex);
							}
							tableRow.addView(spinner);
							
							// Takes over the touch: every event requests focus, and release
							// performs the click that opens the dropdown. Returning true stops the
							// spinner's own touch handling.
							spinner.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if(event.getAction() == MotionEvent.ACTION_UP) {
										v.performClick();
									}
									
									v.requestFocus();
									return true;
								}
							});
							
							final String projectFieldParamName = key;
							spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									ParcelableProject selectedProject = null;
									// Position 0 is the empty item and selects nothing. Positions
									// 1..size map to projectList index position - 1.
									if(projectList != null && projectList.size() >= position && position > 0) {
										selectedProject = projectList.get(position - 1);
									}
									if(selectedProject != null) {
										fieldParamRealValueMap.put(projectFieldParamName, "" + selectedProject.getProjectId());
										fieldParamRealDisplayValueMap.put(projectFieldParamName, selectedProject.getName());
										updatePreFilledFields(field.getApiName(), selectedProject, EntityType.PROJECT.getId());
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
							
							addToCustomField(key, spinner);
							addedControl =  spinner;
							addToMobiFields(field.getFormFieldId(), spinner);
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							break;
						}
						case 43: {
							final EditText geEditText = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.4f);
							geEditText.setLayoutParams(layoutParams);
							
							// An existing selection needs both the id (value) and the name
							// (displayValue). The box shows the name and the id is kept in
							// fieldParamRealValueMap under the key.
							if(value != null && value.length() > 0 &&
									displayValue != null && displayValue.length() > 0)  {
								geEditText.setText(displayValue);
								fieldParamRealValueMap.put(key, value);
								fieldParamRealDisplayValueMap.put(key, displayValue);
							} else if(field.getPreFillSource() != null){
								Log.e("MobiDebug", "preFilling  field  "+ field.getName());
								Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
								
								if(fieldValue != null && fieldValue instanceof ParcelableIdName){
									ParcelableIdName parcelableIdName = (ParcelableIdName) fieldValue;							
									geEditText.setText(parcelableIdName.getName());
									fieldParamRealValueMap.put(key, parcelableIdName.getId() + "");
									fieldParamRealDisplayValueMap.put(key, parcelableIdName.getName());
									
									Log.e("MobiDebug", "calling  updatePreFilledFields() for " + field.getApiName());
									
									// With no entity set yet, the first generic entity of the work
									// order is used.
									if(genericEntity == null && workOrder != null && workOrder.getGenericEntityList() != null
											&& workOrder.getGenericEntityList().size() > 0) {							
										genericEntity = (ParcelableGenericEntity) workOrder.getGenericEntityList().get(0);
									}
									
									// The entity is queued by API name to prefill dependent fields
									// after rendering, and its full record is requested.
									if(genericEntity != null) {
										prefillObjectMapToRunAfterRendering.put(field.getApiName(), genericEntity);
										getGenericEntity(genericEntity.getGenericEntityId());
									}
								}
							}
							addToCustomField(key, geEditText);
							addedControl =  geEditText;
							addToMobiFields(field.getFormFieldId(), geEditText);
							tableRow.addView(geEditText);
							
							// A missing or non-numeric option gives 0.
							final long geOptionId = StringUtil.getLongValue(field.getOption("genericEntityOptionId"), 0L);
							
							if (!field.isReadOnlyOnDevice()) {
								Button selectGE = new Button(this);
								selectGE.setLayoutParams(new TableRow.LayoutParams(0,
										TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
								selectGE.setText(getResources().getString(
										R.string.icon_text_pick));
								tableRow.addView(selectGE);
								
								final String fieldkey = key;
								selectGE
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// Records which box and key the pick is for. These
												// are single fields, so a later pick click
												// overwrites an earlier pending one.
												selectGenericEntityField = geEditText;
												genericEntityFieldParamName = fieldkey;
												Log.e("MobiDebug", "genericEntityOptionId going to generic entity " + geOptionId);
												Intent intent = new Intent(
														FormEditActivity.this,
														GenericEntityListActivity.class);
												intent.putExtra("genericEntityOptionId", geOptionId);
												intent.putExtra("genericEntityFieldFlag", true);
												selectedApiName = field.getApiName();
												startActivityForResult(intent, 1972);

											}
										});
							}
							// The box is never typed into. Only the pick result or the prefill
							// fills it.
							geEditText.setEnabled(false);
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							
							break;
						}
						case 45: {
							// date and time
							if(fieldSize < 0.7) {
								this.tableLayout.addView(tableRow);
							
								tableRow = new TableRow(this);
								params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(margin, 4, 4, 4);
								tableRow.setLayoutParams(params);
								tableRow.setWeightSum(1.0f);
								
								fieldSize = 1;
							}
							
							final EditText dateTimeDatePicker = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
							dateTimeDatePicker.setLayoutParams(layoutParams);
							
							final Calendar calendarDateTime = Calendar.getInstance();
							
							// The value is taken first as epoch millis, then as "MM/dd/yyyy
							// HH:mm". Parse failures are ignored, and an empty or unreadable value
							// shows the current date and time.
							long time = StringUtil.getLongValue(value, 0L);
							
							if(time > 0) {
								calendarDateTime.setTimeInMillis(time);
							} else if(value != null && value.length() > 0) {
								try {
									Date d = dateTimeFormat.parse(value);
									if(d != null) {
										calendarDateTime.setTime(d);
									}
								} catch (Throwable e){
								}
							}
							
							dateTimeDatePicker.setText(dateTimeFormat.format(calendarDateTime.getTime()));
							
							dateTimeDatePicker.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
										@Override
										public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
											Calendar cal = Calendar.getInstance();
											cal.set(year, monthOfYear, dayOfMonth);
											Date d = cal.getTime();
											// The date is written as "MM/dd/yyyy" first and the
											// time is appended after the time dialog. Cancelling
											// that dialog leaves only the date in the text.
											dateTimeDatePicker.setText("" + format.format(d));
											// The time dialog starts from the field's initial
											// time, not from an earlier pick made in this screen.
											int hour = calendarDateTime.get(Calendar.HOUR_OF_DAY);
											int minute = calendarDateTime.get(Calendar.MINUTE);
											TimePickerDialog timePickerdialog = new TimePickerDialog(FormEditActivity.this,
													new TimePickerDialog.OnTimeSetListener() {
														@Override
														public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
															// Hour and minute are appended unpadded: 9 and 5
															// give " 9:5", unlike the "HH:mm" used when loading.
															dateTimeDatePicker.append(" " + hourOfDay + ":" + minuteOfHour);
														}
													}, hour, minute, true);
											timePickerdialog.setTitle(getResources().getString(R.string.select_time));
											timePickerdialog.show();
										}
									};
									new DatePickerDialog(FormEditActivity.this, onDateSetListener,
											calendarDateTime.get(Calendar.YEAR),
											calendarDateTime.get(Calendar.MONTH),
											calendarDateTime.get(Calendar.DAY_OF_MONTH)).show();
								}
							});
							
							// Focus also opens the pickers, so the date dialog opens whether the
							// field is reached by tap or by focus.
							dateTimeDatePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if(hasFocus) {
										DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
											@Override
											public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
												Calendar cal = Calendar.getInstance();
												cal.set(year, monthOfYear, dayOfMonth);
												Date d = cal.getTime();
												dateTimeDatePicker.setText("" + format.format(d));
												int hour = calendarDateTime.get(Calendar.HOUR_OF_DAY);
												int minute = calendarDateTime.get(Calendar.MINUTE);
												TimePickerDialog timePickerdialog = new TimePickerDialog(FormEditActivity.this,
														new TimePickerDialog.OnTimeSetListener() {
															@Override
															public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
																dateTimeDatePicker.append(" " + hourOfDay + ":" + minuteOfHour);
															}
														}, hour, minute, true);
												timePickerdialog.setTitle(getResources().getString(R.string.select_time));
												timePickerdialog.show();
											}
										};
										new DatePickerDialog(FormEditActivity.this, onDateSetListener,
												calendarDateTime.get(Calendar.YEAR),
												calendarDateTime.get(Calendar.MONTH),
												calendarDateTime.get(Calendar.DAY_OF_MONTH)).show();
									}
								}
							});
							
							addToCustomField(key, dateTimeDatePicker);
							addedControl =  dateTimeDatePicker;
							addToMobiFields(field.getFormFieldId(), dateTimeDatePicker);
							tableRow.addView(dateTimeDatePicker);
							
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							break;
						}
						case 21: {
							float controlWidth = fieldSize;
							
							// A note longer than 175 chars or with a line break gets its own
							// full-width row.
							if(value != null && (value.length() > 175 || value.indexOf('\n') != -1)) {
								this.tableLayout.addView(tableRow);
								
								tableRow = new TableRow(this);
								params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(margin + 10, 4, 4, 4);
								tableRow.setLayoutParams(params);
								tableRow.setWeightSum(1.0f);
								
								controlWidth=1.0f;
							}
							
							EditText editText = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT,controlWidth);
							editText.setLayoutParams(layoutParams);
							editText.setText(value);
							if(value == null || value.length() == 0){
								if(field.getPreFillSource() != null){
									Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
									if(fieldValue != null && fieldValue instanceof String){
										String stringValue = (String) fieldValue;
										editText.setText(stringValue);
									}
								}
							}
							addToCustomField(key, editText);
							addedControl =  editText;
							addToMobiFields(field.getFormFieldId(), editText);
							tableRow.addView(editText);	
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							
							// an existing note stays read only without the edit right
							if(!application.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_NOTE) && value != null && value.trim().length() > 0) {
								editText.setEnabled(false);
							}
							break;
						}
						case 40: {
							MultiSpinner multiSpinner = new MultiSpinner(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
							multiSpinner.setLayoutParams(layoutParams);
							
							String optionSelectValues = field.getOption("selectValues");
							Vector<String> strSelectList = StringUtil.getCommaSeparatedValues(optionSelectValues);
							
							String defaultAllText = "all";
							
							multiSpinner.setItems(strSelectList, defaultAllText,
									new MultiSpinner.MultiSpinnerListener() {

									@Override
									public void onItemsSelected(boolean[] selected) {
									}
							});
							
							multiSpinner.setFocusable(true);
							multiSpinner.setFocusableInTouchMode(true);

							tableRow.addView(multiSpinner);
							multiSpinner.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if(event.getAction() == MotionEvent.ACTION_UP) {
										v.performClick();
									}
									
									v.requestFocus();
									return true;
								}
							});
		
							addToCustomField(key, multiSpinner);
							addedControl =  multiSpinner;
							addToMobiFields(field.getFormFieldId(), multiSpinner);
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							
							break;
						}
						case 41: {
							EditText editText1 = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
							editText1.setLayoutParams(layoutParams);
							String timeFormatType = field.getOption("timeFormatType");
							
							// Only "2" selects the 12-hour dialog. Any other value, including
							// none, uses 24 hours.
							boolean is12TimeFormat = "2".equalsIgnoreCase(timeFormatType);
							
							// Type "1" fills an empty value with the current time, zero padded:
							// 9:05 gives "09:05".
							if("1".equalsIgnoreCase(timeFormatType)) {
								// default to the current time
								if(value == null || value.trim().isEmpty()) {
									Calendar c = Calendar.getInstance();
									int hour = c.get(Calendar.HOUR_OF_DAY) ;
									int minute = c.get(Calendar.MINUTE);
									
									String timeVal = "";
									if(hour < 10) {
										timeVal = "0" + hour + ":";
									} else {
										timeVal = hour + ":";
									}
									
									if(minute < 10) {
										timeVal += "0" + minute;
									} else {
										timeVal += minute;
									}
									
									value = timeVal;
								}
							} 
							
							editText1.setText(value);
							
							final EditText timePicker = editText1;
							final boolean timeFormat24 = !is12TimeFormat;
							
							editText1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {		
									
									String time = timePicker.getText().toString();
									
									Calendar cal = Calendar.getInstance();
									
									int hour = cal.get(Calendar.HOUR_OF_DAY);
									int minute = cal.get(Calendar.MINUTE);
									
									// Reads "h:m" back for the dialog. A single part means minute
									// 0, a non-numeric part reads as 0, and three or more parts
									// keep the current time.
									if(time != null && time.trim().length() > 0) {
										String[] timeArray = time.split(":");
										if(timeArray != null) {
											if(timeArray.length == 2) {
												hour = StringUtil.getIntValue(timeArray[0], 0);
												minute = StringUtil.getIntValue(timeArray[1], 0);
											} else if(timeArray.length == 1) {
												hour = StringUtil.getIntValue(timeArray[0], 0);
												minute = 0;
											}
										}
									}
									
									TimePickerDialog timePickerdialog = new TimePickerDialog(
											FormEditActivity.this,
											new TimePickerDialog.OnTimeSetListener() {
												@Override
												public void onTimeSet(
														TimePicker view,
														int hourOfDay, int minute) {
													// The picked time is written unpadded: 9 and 5 give
													// "9:5", unlike the padded default above.
													timePicker.setText(hourOfDay+":"+minute);
												}
											},
											hour,
											minute, timeFormat24);
									timePickerdialog.setTitle(getResources().getString(R.string.select_time));
									timePickerdialog.show();
								}
							});
							
							editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if(hasFocus) {
										String time = timePicker.getText().toString();
										
										Calendar cal = Calendar.getInstance();
										
										int hour = cal.get(Calendar.HOUR_OF_DAY);
										int minute = cal.get(Calendar.MINUTE);
										
										if(time != null && time.trim().length() > 0) {
											String[] timeArray = time.split(":");
											if(timeArray != null) {
												if(timeArray.length == 2) {
													hour = StringUtil.getIntValue(timeArray[0], 0);
													minute = StringUtil.getIntValue(timeArray[1], 0);
												} else if(timeArray.length == 1) {
													hour = StringUtil.getIntValue(timeArray[0], 0);
													minute = 0;
												}
											}
										}
										
										TimePickerDialog timePickerdialog = new TimePickerDialog(
												FormEditActivity.this,
												new TimePickerDialog.OnTimeSetListener() {
													@Override
													public void onTimeSet(
															TimePicker view,
															int hourOfDay, int minute) {
														timePicker.setText(hourOfDay+":"+minute);
													}
												},
												hour,
												minute, timeFormat24);
										timePickerdialog.setTitle(getResources().getString(R.string.select_time));
										timePickerdialog.show();
									}
								}
							});
							
							addToCustomField(key, editText1);
							addedControl =  editText1;
							addToMobiFields(field.getFormFieldId(), editText1);
							
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							
							tableRow.addView(editText1);
							
							break;
						}
						case 1: {
							float controlWidth = fieldSize;
							
							// A maximum length above 175 moves the text box to its own full-width
							// row.
							if(field.getIntOption("maxLength", 0) > 175) {
								this.tableLayout.addView(tableRow);
								
								tableRow = new TableRow(this);
								params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(margin + 10, 4, 4, 4);
								tableRow.setLayoutParams(params);
								tableRow.setWeightSum(1.0f);
								
								controlWidth=1.0f;
							}
							// Validation type 2 is minimum length. Zero or negative adds no rule.
							int minLength = field.getIntOption("minLength", 0);
							
							if(minLength > 0) {
								ValidationObject minLengthVO = new ValidationObject();
								minLengthVO.setMobiFieldId(field.getMobiFieldId());
								minLengthVO.setValidationType(2);
								minLengthVO.setValidationValue(""+minLength);
								minLengthVO.setMobiFieldName(field.getName());
								validationObjectList.add(minLengthVO);
							}
							
							// Validation type 1 is maximum length. The option is held as a double,
							// so 200 is stored as "200.0".
							double maxLength = field.getLongOption("maxLength", 0L);
							
							if(maxLength > 0) {
								ValidationObject maxLengthVO = new ValidationObject();
								maxLengthVO.setMobiFieldId(field.getMobiFieldId());
								maxLengthVO.setValidationType(1);
								maxLengthVO.setValidationValue("" + maxLength);
								maxLengthVO.setMobiFieldName(field.getName());
								validationObjectList.add(maxLengthVO);
							}
							
							EditText editText = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT,controlWidth);
							editText.setLayoutParams(layoutParams);
							editText.setText(value);
	
							addToCustomField(key, editText);
							addedControl =  editText;
							addToMobiFields(field.getFormFieldId(), editText);
							tableRow.addView(editText);	
							if(value == null || value.length() == 0){
								if(field.getPreFillSource() != null){
									Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
									if(fieldValue != null && fieldValue instanceof String){
										String stringValue = (String) fieldValue;
										editText.setText(stringValue);
									}
								}
							}
							break;
						}
						case 2: {
							EditText editText = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
							editText.setLayoutParams(layoutParams);
							editText.setText(value);
							editText.setInputType(InputType.TYPE_CLASS_NUMBER);
							addToCustomField(key, editText);
							addToMobiFields(field.getFormFieldId(), editText);
							tableRow.addView(editText);
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							
							// Type 4 is the integer minimum and type 3 the maximum, stored as "" +
							// long, e.g. "200". Only values above 0 add a rule, so a minimum of 0
							// or below is never checked.
							long minNumber = field.getLongOption("minNumber", 0L);
							if(minNumber > 0) {
								ValidationObject minLengthVO = new ValidationObject();
								minLengthVO.setMobiFieldId(field.getMobiFieldId());
								minLengthVO.setValidationType(4);
								minLengthVO.setValidationValue(""+minNumber);
								minLengthVO.setMobiFieldName(field.getName());
								validationObjectList.add(minLengthVO);
							}
							long maxNumber = field.getLongOption("maxNumber", 0L);
							if(maxNumber > 0) {
								ValidationObject maxLengthVO = new ValidationObject();
								maxLengthVO.setMobiFieldId(field.getMobiFieldId());
								maxLengthVO.setValidationType(3);
								maxLengthVO.setValidationValue("" + maxNumber);
								maxLengthVO.setMobiFieldName(field.getName());
								validationObjectList.add(maxLengthVO);
							}
							// typeFieldMap holds the definition of numeric fields by key. Only
							// this case and the decimal case fill it.
							typeFieldMap.put(key, field);
							
							if(value == null || value.length() == 0){
								if(field.getPreFillSource() != null){
									Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
									if(fieldValue != null && fieldValue instanceof String){
										String stringValue = (String) fieldValue;
										editText.setText(stringValue);
									}
								}
							}
							// Set only after the prefill, but before the checks after the switch,
							// so read-only and keyboard handling still apply.
							addedControl =  editText;
							break;
						}
						case 3: {
							// As for date-time: non-long fields move the date picker to its own
							// full-width row.
							if(fieldSize < 0.7) {
								this.tableLayout.addView(tableRow);
							
								tableRow = new TableRow(this);
								params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(margin, 4, 4, 4);
								tableRow.setLayoutParams(params);
								tableRow.setWeightSum(1.0f);
								
								fieldSize = 1;
							}
							
							final DatePicker datePicker = new DatePicker(this);
							layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
							datePicker.setLayoutParams(layoutParams);
							
							Calendar cal = Calendar.getInstance();
							
							// Epoch millis are tried first, then "MM/dd/yyyy". A value that cannot
							// be parsed leaves today's date.
							long time = StringUtil.getLongValue(value, 0L);
							
							if(time > 0) {
								cal.setTimeInMillis(time);
							} else 	if(value != null && value.length() > 0) {
								try {
									Date d = format.parse(value);
									if(d != null) {
										cal.setTime(d);
									}
								} catch (Throwable e){
								}
							}
							
							// Writes the picked date straight into filledField as "MM/dd/yyyy" on
							// every change, not through customFields.
							DatePicker.OnDateChangedListener onDateChangeListener = new DatePicker.OnDateChangedListener() {
								
								@Override
								public void onDateChanged(DatePicker view, int year, int monthOfYear,
										int dayOfMonth) {
									Calendar cal = Calendar.getInstance();
									// monthOfYear is 0-based, like Calendar.MONTH, so it is passed
									// on unchanged. The time of day stays the current time.
									cal.set(year, monthOfYear, dayOfMonth);
									Date d = cal.getTime();
									filledField.setValue("" + format.format(d));						
								}
							};
							
							datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), onDateChangeListener);
							
							addToCustomField(key, datePicker);
							addedControl =  datePicker;
							addToMobiFields(field.getFormFieldId(), datePicker);
							tableRow.addView(datePicker);
							
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							break;
						}
						case 4: {
							CheckBox checkBox = new CheckBox(this);
							
							float checkBoxSize = fieldSize;
							if(field.isLongQuestionType()) {
								checkBoxSize = 0.2f;
							}
							
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, checkBoxSize);
							layoutParams.gravity = Gravity.RIGHT;
							checkBox.setLayoutParams(layoutParams);
							tableRow.addView(checkBox);
							boolean checkedVal = value != null && value.equalsIgnoreCase("1");
							checkBox.setChecked(checkedVal);
							checkBox.setGravity(Gravity.RIGHT);
		
							addToCustomField(key, checkBox);
							addedControl =  checkBox;
							addToMobiFields(field.getFormFieldId(), checkBox);
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							break;
						}
						case 5: {
							EditText editText = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
							editText.setLayoutParams(layoutParams);
							editText.setText(value);
							editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							addToCustomField(key, editText);
							addedControl =  editText;
							addToMobiFields(field.getFormFieldId(), editText);
							tableRow.addView(editText);
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							
							// Decimal rules: type 6 is the minimum and type 5 the maximum, stored
							// as "" + double, so 10 gives "10.0" and 2.5 gives "2.5". Only values
							// above 0 add a rule.
							double minNumber = field.getDoubleOption("minNumber", 0.0);
							if(minNumber > 0) {
								ValidationObject minLengthVO = new ValidationObject();
								minLengthVO.setMobiFieldId(field.getMobiFieldId());
								minLengthVO.setValidationType(6);
								minLengthVO.setValidationValue(""+minNumber);
								minLengthVO.setMobiFieldName(field.getName());
								validationObjectList.add(minLengthVO);
							}
							double maxNumber = field.getDoubleOption("maxNumber", 0.0);
							if(maxNumber > 0) {
								ValidationObject maxLengthVO = new ValidationObject();
								maxLengthVO.setMobiFieldId(field.getMobiFieldId());
								maxLengthVO.setValidationType(5);
								maxLengthVO.setValidationValue("" + maxNumber);
								maxLengthVO.setMobiFieldName(field.getName());
								validationObjectList.add(maxLengthVO);
							}
							typeFieldMap.put(key, field);
							
							if(value == null || value.length() == 0){
								if(field.getPreFillSource() != null){
									Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
									if(fieldValue != null && fieldValue instanceof String){
										String stringValue = (String) fieldValue;
										editText.setText(stringValue);
									}
								}
							}
							break;
						}
						case 6: {
							Spinner spinner = new Spinner(this);
							layoutParams = new TableRow.LayoutParams(
									0, TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
							spinner.setLayoutParams(layoutParams);

							ArrayAdapter adapter = new ArrayAdapter(this,
									android.R.layout.select_dialog_item);

							adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
							
							Vector<String> strSelectList = new Vector<String>();
							String optionSelectValues = field.getOption("selectValues");
							
							if(optionSelectValues != null && !optionSelectValues.isEmpty()) {
								// "__PARENT__FORM__." is 17 characters, so substring(17) leaves
								// the parent field key. The choices come from that field's values
								// in superFilledForm, and this is skipped when superFilledForm is
								// null.
								if (optionSelectValues.startsWith("__PARENT__FORM__.")) {
									String parentFieldKey = optionSelectValues.substring(17);
									
									Log.e("MobiDebug", "parentFieldKey __PARENT__FORM__ is " + parentFieldKey);
									
									if (parentFieldKey != null && superFilledForm != null) {
										List<String> filledFieldValueList = superFilledForm.getFilledFieldValueList(parentFieldKey);
										Map<String, Set<String>> usedValueMap = superFilledForm.getParentValueUsedMap();
										Set<String> valueSet = new HashSet<String>();
										if(usedValueMap != null && usedValueMap.containsKey(optionSelectValues)) {
											valueSet = usedValueMap.get(optionSelectValues);
										}
										// Values already used by other entries (per the parent's
										// used-value map) are left out, except the one equal to
										// this field's own value, so the current choice stays
										// selectable.
										if (filledFieldValueList != null && !filledFieldValueList.isEmpty()) {
											// values already used elsewhere are offered only if they are this field's value
											for (String filledFieldValue : filledFieldValueList) {
												if(!valueSet.contains(filledFieldValue)) {
													strSelectList.add(filledFieldValue);
												} else if(value != null && filledFieldValue.equals(value)){
													strSelectList.add(filledFieldValue);
												}
											}
											
											// Records which parent list this key draws from. This
											// happens only when the parent has at least one value.
											parentValueUsedMap.put(key, optionSelectValues);
										}
									}
								} else if(optionSelectValues.startsWith("__WORKORDER__FORM__.")) {
									String parentFieldKey = optionSelectValues.substring(20);
									if(parentFieldKey != null && workOrder != null) {
										int dotIndex = parentFieldKey.indexOf(".");
										if(dotIndex != -1) {
											parentFieldKey.substring(0, dotIndex);
											parentFieldKey.substring(dotIndex);
										}
									}
								}
							}
							
							// When no list was built, the choices come from splitting the option
							// string by commas.
							if (strSelectList.size() <= 0) {
								strSelectList = StringUtil.getCommaSeparatedValues(optionSelectValues);
							}

							boolean requiredFirstFieldInvalid = "1".equalsIgnoreCase(field.getOption("firstFieldInvalid"));
							
							// adding the other option for dropdown
							boolean selectOtherOption =  "1".equalsIgnoreCase(field.getOption("selectOther"));
							
							if((value == null || value.isEmpty()) && field.getPreFillSource() != null) {
								Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
								if(fieldValue != null && fieldValue instanceof String) {
									value = "" + (String) fieldValue;
								}
							}
							
							// Adapter item ids are list indexes. A value that matches no item
							// leaves position 0, which selects the first choice.
							int position = 0;
							int otherPosition = 0;
							boolean selectedOther = false;
							if (strSelectList != null && strSelectList.size() > 0) {
								int itemIndex = 0;
								boolean matched = false;
								for (String str : strSelectList) {
									adapter.add(new AdapterItem(itemIndex, str));
									
									if(str.equals(value)) {
										position = itemIndex;
										matched = true;
									}
									
									itemIndex++;
								}
								
								// "Other" is appended after the last choice with id -1, so its
								// position equals the number of choices. Example: 3 choices put
								// "Other" at position 3. An unmatched non-empty value selects it
								// and shows the free text.
								if(selectOtherOption){							
									otherPosition = itemIndex;
									adapter.add(new AdapterItem(-1L, getResources().getString(R.string.other)));

									if(value != null && !value.isEmpty() && position == 0 && !matched) {
										position = itemIndex;
										selectedOther = true;
									}
								}
							}

							spinner.setAdapter(adapter);
							spinner.setFocusable(true);
							spinner.setFocusableInTouchMode(true);

							if (strSelectList != null) {
								// "Other" sits at position == size, so it needs <=. Any other
								// position must be < size.
								if(selectedOther && position <= strSelectList.size()){
									spinner.setSelection(position);
								} else if (position < strSelectList.size()){
									spinner.setSelection(position);
								}
							}
							
							tableRow.addView(spinner);

							if(selectOtherOption){
								final TableRow subTableRow = new TableRow(this);
								TableLayout.LayoutParams subParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT);
								subParams.setMargins(margin, 0, 20, 0);
								subTableRow.setLayoutParams(subParams);
								subTableRow.setWeightSum(1.0f);
		
								TextView textView1 = new TextView(this);
								TableRow.LayoutParams subTableLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
								subTableLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
								textView1.setLayoutParams(subTableLayoutParams);
								textView.setGravity(Gravity.CENTER_HORIZONTAL);
								textView1.setText("");
								subTableRow.addView(textView1);
		
								TextView textView2 = new TextView(this);
								subTableLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
								subTableLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
								textView2.setLayoutParams(subTableLayoutParams);
								textView.setGravity(Gravity.CENTER_HORIZONTAL);
								textView2.setText(getResources().getString(R.string.other));
								subTableRow.addView(textView2);
		
								EditText optionOtherEditText = new EditText(this);
								subTableLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.6f);
								subTableLayoutParams.gravity = Gravity.FILL;
								optionOtherEditText.setLayoutParams(subTableLayoutParams);
								// The free-text box always starts with the raw value, whether or
								// not "Other" is selected.
								optionOtherEditText.setText(value);
								textView2.setGravity(Gravity.TOP);
								subTableRow.addView(optionOtherEditText);
		
								otherFieldMap.put(key, optionOtherEditText);
								
								if(selectedOther) {
									subTableRow.setVisibility(View.VISIBLE);
								} else {
									subTableRow.setVisibility(View.GONE);
								}
								// Position of "Other", captured for the listener, which shows the
								// free-text row only while it is selected.
								final int lastPosition = otherPosition;
								spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {	
										// show the free text row only while "other" is selected
										if(arg2 == lastPosition) {
											subTableRow.setVisibility(View.VISIBLE);
										} else {
											subTableRow.setVisibility(View.GONE);
										}
									}
			
									@Override
									public void onNothingSelected(AdapterView<?> arg0) {
									}
								});
								// Added to the table after the field row at the end of this
								// method, so the free-text row always sits directly below its
								// select.
								extraRow = subTableRow;
							}
							
							spinner.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if(event.getAction() == MotionEvent.ACTION_UP) {
										v.performClick();
									}
									
									v.requestFocus();
									return true;
								}
							});
							
							addToCustomField(key, spinner);
							addedControl =  spinner;
							addToMobiFields(field.getFormFieldId(), spinner);
							
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
								// The first-choice-is-invalid rule is recorded only for required
								// fields. The option has no effect on optional ones.
								if (requiredFirstFieldInvalid) {
									requiredFirstFieldInvalidSet.add(key);
								}
							}
							break;
						}
						case 7: {
							final EditText qrEditText = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, 0.4f);
							qrEditText.setLayoutParams(layoutParams);
							qrEditText.setText(value);
							addToCustomField(key, qrEditText);
							addedControl =  qrEditText;
							addToMobiFields(field.getFormFieldId(), qrEditText);
							tableRow.addView(qrEditText);
		
							Button qrCode = new Button(this);
							qrCode.setLayoutParams(new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
							qrCode.setText(getResources().getString(R.string.icon_text_scan));
							tableRow.addView(qrCode);
		
							qrCode.setOnClickListener(new View.OnClickListener() {
		
								@Override
								public void onClick(View v) {
									// Clears the select-data-source target so a scan started here
									// is tied to this QR field only.
									qrCodeField = qrEditText;
									selectDataSourceQrCodeField = null;
									initiateScan();
								}
							});
							
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							
							// An existing value skips the prefill, but required registration above
							// has already run.
							if(value != null && value.length() > 0){
								break;
							}
							if(field.getPreFillSource() != null){
								Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
								if(fieldValue != null && fieldValue instanceof String){
									String stringValue = (String) fieldValue;
									qrEditText.setText(stringValue);
								}
							}
							break;
						}
						case 27: {
							/* Lookup */
							Spinner spinner = new Spinner(this);
							layoutParams = new TableRow.LayoutParams(
									0, TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
							spinner.setLayoutParams(layoutParams);

							ArrayAdapter adapter = new ArrayAdapter(this,
									android.R.layout.select_dialog_item);

							adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
							
							// The spinner starts with one item: the stored value, or an empty
							// item, both with id 0.
							if(value != null && value.length() > 0){
								adapter.add(new AdapterItem(0, value));						
							}else{
								adapter.add(new AdapterItem(0, ""));	
							}
							spinner.setAdapter(adapter);
							spinner.setFocusable(true);
							spinner.setFocusableInTouchMode(true);

							tableRow.addView(spinner);
							
							String dependantOn = field.getOption("dependantOn");
							
							List<Long> selectedDependantIdList = new ArrayList<Long>();
							
							// "dependantOn" is a comma list of form field ids. A non-numeric entry
							// is kept as 0.
							if(dependantOn != null) {
								String[] items = dependantOn.split(",");
								if(items != null) {
									for(String item : items) {
										selectedDependantIdList.add(StringUtil.getLongValue(item, 0L));
									}							
								}
							}
							
							// Registered before the generic dependantOn step after the switch,
							// which never replaces an existing entry, so this option wins for
							// lookups.
							listenerMap.put(field.getFormFieldId(), selectedDependantIdList);
							
							addToCustomField(key, spinner);
							addedControl =  spinner;
							addToMobiFields(field.getFormFieldId(), spinner);
							// The stored value is kept per form field id. It can be null when
							// nothing was filled.
							existingLookupFieldValues.put(field.getFormFieldId(), value);
							
							break;
						}
						case 28: {
							/* Select Data Source*/
							final EditText sdsEditText = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, 0.4f);
							sdsEditText.setLayoutParams(layoutParams);
							sdsEditText.setText(value);
							addToCustomField(key, sdsEditText);
							addToMobiFields(field.getFormFieldId(), sdsEditText);
							tableRow.addView(sdsEditText);
							
							final ImageView sdsSearchButton = new ImageView(this);
							sdsSearchButton.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.1f));
							sdsSearchButton.setImageDrawable(getResources()
									.getDrawable(R.drawable.search_selector));
							tableRow.addView(sdsSearchButton);
							
							// Searches with whatever text is in the box as the keyword.
							sdsSearchButton.setOnClickListener(new View.OnClickListener() {
		
								@Override
								public void onClick(View v) {
									String keyword = sdsEditText.getText().toString();
									getSelectDataSourceValuesForField(field.getFormFieldId(), keyword);
								}
							});
							
							ImageView qrCode = new ImageView(this);
							qrCode.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.1f));
							qrCode.setImageDrawable(getResources()
									.getDrawable(R.drawable.installed_products_selector));
							tableRow.addView(qrCode);
		
							qrCode.setOnClickListener(new View.OnClickListener() {
		
								@Override
								public void onClick(View v) {
									// Stores both the box and its search button with the scan. The
									// QR-only target is not cleared here.
									selectDataSourceQrCodeField = sdsEditText;
									selectDataSourcePerformClick = sdsSearchButton;
									initiateScan();
								}
							});	
							
							// addedControl stays null in this case, so the read-only, dependantOn
							// and keyboard steps after the switch skip this control.
							selectDataSourceSet.add(field.getFormFieldId());
							
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							
							break;
						}
						case 29: {
							final EditText qrEditText = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, 0.4f);
							qrEditText.setLayoutParams(layoutParams);
							qrEditText.setText(value);
							addToCustomField(key, qrEditText);
							addedControl =  qrEditText;
							addToMobiFields(field.getFormFieldId(), qrEditText);
							tableRow.addView(qrEditText);
		
							Button qrCode = new Button(this);
							qrCode.setLayoutParams(new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
							qrCode.setText(getResources().getString(R.string.icon_text_scan));
							tableRow.addView(qrCode);
		
							qrCode.setOnClickListener(new View.OnClickListener() {
		
								@Override
								public void onClick(View v) {
									// Request code 1965. mqrCodeField is the only link between the
									// scan and this box.
									mqrCodeField = qrEditText;
									scan(1965);
								}
							});
							
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							
							break;
						}
						case 30: {
							final EditText customerEditText = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, 0.4f);
							customerEditText.setLayoutParams(layoutParams);
							addToCustomField(key, customerEditText);
							addedControl =  customerEditText;
							addToMobiFields(field.getFormFieldId(), customerEditText);
							tableRow.addView(customerEditText);
		
							Button selectCustomer = new Button(this);
							selectCustomer.setLayoutParams(new TableRow.LayoutParams(
									0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
							selectCustomer.setText(getResources().getString(R.string.icon_text_pick));
							tableRow.addView(selectCustomer);
							// The box is disabled and shows the customer name. The id is kept in
							// fieldParamRealValueMap.
							customerEditText.setEnabled(false);
							
							// An existing choice needs both id and name. Otherwise a prefilled
							// id/name is used, and anything else leaves the box empty.
							if(value != null && value.length() > 0 &&
									displayValue != null && displayValue.length() > 0)  {
								customerEditText.setText(displayValue);
								Log.e("MobiDebug", "setting fieldParamRealValueMap." + key + " value:" + value);
								fieldParamRealValueMap.put(key, value);
								fieldParamRealDisplayValueMap.put(key, displayValue);
							} else if(field.getPreFillSource() != null){
								Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
								if(fieldValue != null && fieldValue instanceof ParcelableIdName){
									ParcelableIdName parcelableIdName = (ParcelableIdName) fieldValue;							
									customerEditText.setText(parcelableIdName.getName());
									fieldParamRealValueMap.put(key, parcelableIdName.getId() + "");
									fieldParamRealDisplayValueMap.put(key, parcelableIdName.getName());
								}
							}
							
							selectCustomer
							.setOnClickListener(new View.OnClickListener() {
		
								@Override
								public void onClick(View v) {
									// Single shared target fields: the latest pick click decides
									// which box and key receive the customer.
									selectCustomerField = customerEditText;
									customerFieldParamName = key;
									Intent intent = new Intent(
											FormEditActivity.this,
											AlphabeticalCustomerListActivity.class);
									intent.putExtra("customerFieldFlag", true);
									selectedApiName = field.getApiName();
									startActivityForResult(intent, 1966);
		
								}
							});
							
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
		
							break;
						}
						case 31: {
							/* user */
							Spinner spinner = new Spinner(this);
							layoutParams = new TableRow.LayoutParams(
									0, TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
							spinner.setLayoutParams(layoutParams);

							ArrayAdapter adapter = new ArrayAdapter(this,
									android.R.layout.select_dialog_item);

							adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
							
							// Device user id, used only when "defaultToDeviceUser" is "1" and no
							// value is stored.
							long userId = application.getUserId_2();
							boolean defaultToDeviceUser = "1".equalsIgnoreCase(field.getOption("defaultToDeviceUser"));
							
							adapter.add(new AdapterItem(0L, getResources()
									.getString(R.string.please_select_user)));
							
							// A prefilled id/name is appended to userList as a recipient and
							// becomes the value, so the loop selects it.
							if((value == null || value.isEmpty()) && field.getPreFillSource() != null) {
								Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
								
								if(fieldValue != null && fieldValue instanceof ParcelableIdName) {
									if(userList == null){
										userList = new ArrayList<ParcelableRecipient>();
									}
									ParcelableIdName parcelableIdName = (ParcelableIdName) fieldValue;	
									ParcelableRecipient parcelableRecipient = new ParcelableRecipient();
									parcelableRecipient.setId(parcelableIdName.getId());
									parcelableRecipient.setName(parcelableIdName.getName());
									userList.add(parcelableRecipient);
									value = parcelableIdName.getId() + "";
								}
							}
							
							// Position 0 is the "please select" item. Recipients start at 1, and a
							// user with no match stays at 0.
							int selectedIndex = 0;

							if (userList != null && userList.size() > 0) {
								// position 0 is the "please select" item
								int position = 1;
								for (ParcelableRecipient recipient : userList) {
									adapter.add(new AdapterItem(recipient.getId(), recipient.getName()));
									
									if(value != null && !value.isEmpty()) {
										if(value.equals(recipient.getId() + "")){
											selectedIndex = position;
										}
									} else if(defaultToDeviceUser && recipient.getId() == userId) {
										selectedIndex = position;
									}

									position++;
								}
							}

							spinner.setAdapter(adapter);
							spinner.setFocusable(true);
							spinner.setFocusableInTouchMode(true);

							if (userList != null && selectedIndex < userList.size() + 1) {
								spinner.setSelection(selectedIndex);
							}
							
							tableRow.addView(spinner);
							
							spinner.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if(event.getAction() == MotionEvent.ACTION_UP) {
										v.performClick();
									}
									
									v.requestFocus();
									return true;
								}
							});
							
							final String userFieldParamName = key;
							spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									ParcelableRecipient recipient = null;
									// Position p maps to userList index p - 1. Position 0 selects
									// nobody and changes nothing.
									if(userList != null && userList.size() >= position && position > 0) {
										recipient = userList.get(position - 1);
									}
									if(recipient != null) {
										fieldParamRealValueMap.put(userFieldParamName, "" + recipient.getId());
										fieldParamRealDisplayValueMap.put(userFieldParamName, recipient.getName());
										updatePreFilledFields(field.getApiName(), recipient, EntityType.USER.getId());
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
							
							addToCustomField(key, spinner);
							addedControl =  spinner;
							addToMobiFields(field.getFormFieldId(), spinner);
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							
							break;
						}
						case 32: {
							/* asset */
							final EditText assetEditText = new EditText(this);
							// an asset linked to the action item cannot be changed
							boolean linkedAsset = false;
							// An asset linked to the action item fills an empty value and name.
							// Only when it filled the value is the pick button left out, so an
							// existing value stays changeable.
							if(actionItem != null && actionItem.getLinkEntityTypeId() == EntityType.INSTALLED_PRODUCT.getId()
									&& actionItem.getLinkEntityId() > 0L) {
								if(value == null || value.isEmpty()) {
									value = "" + actionItem.getLinkEntityId();
									linkedAsset = true;
								}
								if(displayValue == null || displayValue.isEmpty()) {
									displayValue = actionItem.getLinkEntityName();
								}
							}
							
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, 0.4f);
							assetEditText.setLayoutParams(layoutParams);
							assetEditText.setEnabled(false);
							
							if(value != null && value.length() > 0 &&
									displayValue != null && displayValue.length() > 0)  {
								assetEditText.setText(displayValue);
								fieldParamRealValueMap.put(key, value);
								fieldParamRealDisplayValueMap.put(key, displayValue);
							} else if(field.getPreFillSource() != null){
								Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
								if(fieldValue != null && fieldValue instanceof ParcelableIdName){
									ParcelableIdName parcelableIdName = (ParcelableIdName) fieldValue;							
									assetEditText.setText(parcelableIdName.getName());
									fieldParamRealValueMap.put(key, parcelableIdName.getId() + "");
									fieldParamRealDisplayValueMap.put(key, parcelableIdName.getName());
								}
							}
							// No key listener and disabled: text changes only through the pick
							// result or the prefill.
							assetEditText.setKeyListener(null);
							addToCustomField(key, assetEditText);
							addedControl =  assetEditText;
							addToMobiFields(field.getFormFieldId(), assetEditText);
							tableRow.addView(assetEditText);
							
							if(!linkedAsset) {
								Button selectAsset = new Button(this);
								selectAsset.setLayoutParams(new TableRow.LayoutParams(
										0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
								selectAsset.setText(getResources().getString(R.string.icon_text_pick));
								tableRow.addView(selectAsset);
								
								selectAsset.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										selectAssetField = assetEditText;
										assetFieldParamName = key;
										Intent intent = new Intent(
												FormEditActivity.this,
												SearchEquipmentActivity.class);
										if(workOrder != null) {
											intent.putExtra("assetCustomer", workOrder.getCustomer());
										}
										intent.putExtra("assetFieldFlag", true);
										selectedApiName = field.getApiName();
										startActivityForResult(intent, 1967);
									}
								});
							}
							assetEditText.setEnabled(false);
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							
							break;
						}
						case 33: {
							final EditText editText = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, 0.4f);
							editText.setLayoutParams(layoutParams);
							
							// As with customer and asset: id and name must both be present, or the
							// prefill id/name is used.
							if(value != null && value.length() > 0 &&
									displayValue != null && displayValue.length() > 0)  {
								editText.setText(displayValue);
								fieldParamRealValueMap.put(key, value);
								fieldParamRealDisplayValueMap.put(key, displayValue);
							} else if(field.getPreFillSource() != null){
								Object fieldValue = getPreFillSource(field.getFieldTypeId(),field.getPreFillSource());
								if(fieldValue != null && fieldValue instanceof ParcelableIdName){
									ParcelableIdName parcelableIdName = (ParcelableIdName) fieldValue;							
									editText.setText(parcelableIdName.getName());
									fieldParamRealValueMap.put(key, parcelableIdName.getId() + "");
									fieldParamRealDisplayValueMap.put(key, parcelableIdName.getName());
								}
							}
							addToCustomField(key, editText);
							addedControl =  editText;
							addToMobiFields(field.getFormFieldId(), editText);
							tableRow.addView(editText);
		
							Button selectStore = new Button(this);
							selectStore.setLayoutParams(new TableRow.LayoutParams(
									0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));
							selectStore.setText(getResources().getString(R.string.icon_text_pick));
							tableRow.addView(selectStore);
							editText.setEnabled(false);
							
							selectStore
							.setOnClickListener(new View.OnClickListener() {
		
								@Override
								public void onClick(View v) {
									// Records which box and key the picked store belongs to. A
									// later click replaces them.
									selectStoreField = editText;
									storeFieldParamName = key;
									Intent intent = new Intent(
											FormEditActivity.this,
											StoreListActivity.class);
									intent.putExtra("storeFieldFlag", true);
									selectedApiName = field.getApiName();
									startActivityForResult(intent, 1969);
		
								}
							});
							
							if (field.isRequired()) {
								requiredFieldMap.put(key, field.getName());
								panelRequiredFieldMap.put(field.getFormFieldId(), key);
							}
							
							break;
						}
						// Unknown types get a plain text box. It is not added through
						// addToMobiFields.
						default: {
							EditText editText = new EditText(this);
							layoutParams = new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT, fieldSize);
							editText.setLayoutParams(layoutParams);
							editText.setText(value);
							addToCustomField(key, editText);
							tableRow.addView(editText);
							addedControl =  editText;
							break;
						}
					}
					
					// Required registration is repeated for every type in this branch, so types
					// that do not register themselves, like the plain box, still count. Putting
					// the same key twice leaves the maps unchanged.
					if (field.isRequired()) {
						requiredFieldMap.put(key, field.getName());
						panelRequiredFieldMap.put(field.getFormFieldId(), key);
					}
					
					// Rules are stored only when a case added any. An empty list leaves no entry
					// for the key.
					if(validationObjectList.size() > 0){
						requiredValidationMap.put(key, validationObjectList);
					}
					
					// Read-only disables only addedControl. Pick buttons added in a case have
					// their own checks.
					if(field.isReadOnlyOnDevice() && addedControl != null){
						addedControl.setEnabled(false);
					}
					// Hides only the row holding the control, not a label row already added for
					// long questions or the "Other" row.
					if(field.isDoNotShowOnDevice()){
						tableRow.setVisibility(View.GONE);
					}
						
					// Registers the field's dependantOn ids. Non-numeric entries become 0, and an
					// entry already in listenerMap, such as a lookup's, is kept.
					if(addedControl != null && field.getDependantOn() != null && field.getDependantOn().trim().length() > 0) {
						String dpndntOn = field.getDependantOn();
						
						List<Long> selectedDependantIdList = new ArrayList<Long>();
						
						if(dpndntOn != null) {
							String[] items = dpndntOn.split(",");
							if(items != null) {
								for(String item : items) {
									selectedDependantIdList.add(StringUtil.getLongValue(item, 0L));
								}							
							}
						}
						
						if(!listenerMap.containsKey(field.getFormFieldId())) {
							listenerMap.put(field.getFormFieldId(), selectedDependantIdList);
						}
					}
					
					// hide the soft keyboard when a text field is left or its input is done
					if (addedControl != null && addedControl instanceof EditText) {
						// Hides the soft keyboard when a text control loses focus.
						addedControl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View view, boolean hasFocus) {
								if (!hasFocus) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(view.getWindowToken() , 0);
								}
							}
						});
						((EditText) addedControl).setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
										|| actionId == EditorInfo.IME_ACTION_DONE
										|| actionId == EditorInfo.IME_ACTION_NEXT) {
									logService.debug(LOG_TAG, "hide key board");
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(v.getWindowToken() , 0);
								}

								// Returns false even after hiding the keyboard, so the default
								// action, such as moving focus on NEXT, still runs.
								return false;
							}
						});
					}
									
					// Only repeated entries after the first get a delete icon. Its 0.1 weight is
					// what the smaller control widths above leave free.
					if(!field.isReadOnlyOnDevice() &&
							field.getRepeatType() != 1 
							&& filledField.getIndex() > 0) {
						ImageView imageView = new ImageView(this);
						imageView.setImageDrawable(getResources().getDrawable(getDrawableId("delete_selector", R.drawable.delete_selector)));
						imageView.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.1f));
						
						final String myFieldKey = key;
						
						imageView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Same prefix cut as the image delete: for "7i2" with index 2 the
								// prefix is "7". Only the "i<index>" suffix is removed, so the key
								// format from the top of this method must not change.
								int end = myFieldKey.lastIndexOf("i" + filledField.getIndex());
								
								String tmpParamName = "";
								if(end > 0) {
									tmpParamName = myFieldKey.substring(0, end);
								}	
								
								filledForm.removeFilledField(filledField, null, tmpParamName);
								
								Log.e("MobiDebug", " removeFilledField from all the maps " + myFieldKey);
								
								// The control maps are cleared under this key before
								// updateFields() rebuilds the rows.
								customFields.remove(myFieldKey);
								otherFieldMap.remove(myFieldKey);
								
								requiredFieldMap.remove(myFieldKey);
								panelRequiredFieldMap.remove(myFieldKey);

								updateFields();
							}
						});
						tableRow.addView(imageView);
					} 
					// Field row first, then the "Other" row, so the extra row sits directly below.
					this.tableLayout.addView(tableRow);
					if(extraRow != null) {
						this.tableLayout.addView(extraRow);
					}
					
					// The add button appears once, after the entry with the highest index, and
					// only for editable repeating fields.
					int maxIndex = getMaxProductIndex(filledField);						
					if (!field.isReadOnlyOnDevice() && field.getRepeatType() != 1
							&& filledField.getIndex() == maxIndex) {
						tableRow = new TableRow(this);
						params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
								TableLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(10, 10, 2, 10);
						tableRow.setWeightSum(1.0f);
						tableRow.setLayoutParams(params);

						TextView textView1 = new TextView(this);
						textView1.setLayoutParams(new TableRow.LayoutParams(0,
								TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
						
						tableRow.addView(textView1);

						ImageView imageView = new ImageView(this);
						imageView.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
						
						imageView.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The new entry's index is the count of entries with the same form
								// field id: 3 existing give index 3, shown as "Name 4".
								if(filledForm != null) {
									int count = 0;	
									
									if(filledForm.getFieldList() != null) {
										for(ParcelableFilledField field2 : filledForm.getFieldList()) {
											if(field2.getFormFieldId() == filledField.getFormFieldId()) {
												count++;
											}
										}										
									}
									
									ParcelableFilledField newFilledField = filledField.createEmptyFilledField(count);
									
									filledForm.addFilledField(newFilledField);									
									
									updatFilledFormsBeforeTransitionToSubForm();
									
									// previousCustomFields points at the current controls only
									// while createEditForm() rebuilds the form, and is then
									// cleared.
									previousCustomFields = customFields;										
									createEditForm();
									previousCustomFields = null;
								}
							}
						});
						tableRow.addView(imageView);
						
						textView1 = new TextView(this);
						textView1.setLayoutParams(new TableRow.LayoutParams(0,
								TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
						
						tableRow.addView(textView1);

						layout.addView(tableRow);
					}
				}
			}
		}
	}
}
