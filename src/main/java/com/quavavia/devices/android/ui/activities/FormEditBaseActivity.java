/*
 * Builds editable Android table rows from form definitions and their filled values, then turns
 * what the user entered back into filled-form values. generateFormAndFieldMaps indexes the
 * definitions by id, and createEditForm and createForm walk a filled form and call createRow for
 * each field. createRow registers input views and bookkeeping under a key of the form
 * [formKey_]formFieldId + "i" + index, in customFields, requiredFieldMap, hiddenFields and the
 * real-value maps. Pickers, scanners and capture screens are started with request codes, and
 * onActivityResult writes their results into the view, key or filled field remembered when the
 * launch button was pressed. Server lookups go out through BaseAsyncTask and are handled in
 * updateFields(BaseQueryResultsDTO), and getUpdatedFieldValues merges view values, hidden values
 * and real ids for saveForm and saveForms.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.Toast;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.util.ValidationObject;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.controls.ScreenControl;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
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

public abstract class FormEditBaseActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult. onActivityResult tells results apart only by
	 * these values, so every code here, including the private ones below, must stay distinct from
	 * the others.
	 */
	protected static final int QR_CODE_REQUESTCODE = 1956;
	protected static final int SIGNATURE_REQUESTCODE = 1957;
	protected static final int IMAGE_REQUESTCODE = 1958;
	protected static final int PRODUCT_REQUESTCODE = 1959;
	protected static final int BACKTO_REQUEST_CODE = 1313;
	/**
	 * Left margin in pixels that createRow applies to each row it builds. Callers pass this value
	 * as the indent argument for top-level rows.
	 */
	protected static final int DEFAULT_INDENTATION = 10;
	
	/**
	 * Private request codes for the multi-scan, customer, asset, user, store and generic-entity
	 * pickers. Of these, only the user code has no branch in onActivityResult.
	 */
	private static final int MQR_CODE_REQUESTCODE = 1965;
	private static final int SELECT_CUSTOMER_REQUESTCODE = 1966;
	private static final int SELECT_ASSET_REQUESTCODE = 1967;
	private static final int SELECT_USER_REQUESTCODE = 1968;
	private static final int SELECT_STORE_REQUESTCODE = 1969;
	private static final int SELECT_GENERIC_ENTITY_REQUESTCODE = 1999;
	
	protected boolean busyScrolling;
	public boolean isBusyScrolling() {
		return busyScrolling;
	}

	public void setBusyScrolling(boolean busyScrolling) {
		this.busyScrolling = busyScrolling;
	}

	protected ParcelableMobiField productField;

	/**
	 * Form definitions that generateFormAndFieldMaps indexes. While this is null, formMap and
	 * fieldMap stay empty, so createForm logs and skips every filled field.
	 */
	protected List<ParcelableMobiForm> workOrderForms=null;
	/**
	 * A single loader shared by every server-hosted signature and image preview. Each call passes
	 * the no_image drawable as its fallback.
	 */
	protected DrawableManager drawableManager = new DrawableManager();
	protected Activity parent;
	
	/**
	 * Definitions keyed by form id and by formFieldId, including those of nested sub-forms. Field
	 * ids from all forms share one map, so a repeated formFieldId keeps only the definition added
	 * last.
	 */
	protected Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	protected Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	
	/**
	 * Target EditText for the next single-scan result. The scan button of a type 7 field sets it,
	 * and onActivityResult uses it only while selectDataSourceQrCodeField is null.
	 */
	protected EditText qrCodeField=null;
	private EditText selectCustomerField = null;
	/**
	 * Field keys of the signature or image capture in progress. onActivityResult uses them to find
	 * which hidden value and preview row to update, so they are set before the capture screen
	 * starts.
	 */
	protected String signatureParamName="";
	protected String imageParamName="";
	
	/**
	 * Field keys whose real id receives the customer, asset, generic entity or store picked in the
	 * matching list screen. Each is set together with its EditText below when the pick button is
	 * pressed.
	 */
	private String customerFieldParamName="";
	private String assetFieldParamName="";
	private String genericEntityFieldParamName="";
	private String storeFieldParamName="";
	
	private EditText selectAssetField = null;
	private EditText selectUserField = null;
	private EditText selectStoreField = null;
	private EditText selectGenericEntityField = null;
	/**
	 * Preview rows and image views, keyed by field key. They are created hidden when there is no
	 * stored value and are made visible once a capture result arrives.
	 */
	protected HashMap<String, TableRow> signatureRowMap = new HashMap<String, TableRow>();
	protected HashMap<String, ImageView> signatureImageViewMap = new HashMap<String, ImageView>();
	protected HashMap<String, TableRow> imageRowMap = new HashMap<String, TableRow>();
	protected HashMap<String, ImageView> imageViewMap = new HashMap<String, ImageView>();
	
	/**
	 * Maps each required field's key to its display name. It drives every missing-value check and
	 * supplies the name shown in the error text.
	 */
	protected Map<String, String> requiredFieldMap = new HashMap<String, String>();
	/**
	 * Keys of required select fields whose first choice, adapter id 0, counts as no answer.
	 */
	private Set<String> requiredFirstFieldInvalidSet = new HashSet<String>();
	/**
	 * Free-text box for a select field's 'other' choice, by field key. Its text is saved in place
	 * of a name when the item with id -1 is selected.
	 */
	private Map<String, EditText> otherFieldMap = new HashMap<String, EditText>();
	
	/**
	 * Same MM/dd/yyyy pattern as dateFormat. This one formats the text of the date-time picker and
	 * the date values sent as lookup input.
	 */
	final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
	private Map<String, List<ValidationObject>> requiredValidationMap = new HashMap<String, List<ValidationObject>>();

	private final static LogService log = AndroidLogFactory.getLogService();
 	private final static String LOG_TAG = FormEditBaseActivity.class.getName();
	
 	/**
 	 * Input view by formFieldId without the index, so for a repeating field only the instance
 	 * built last is kept. Lookups and search results find their target view here.
 	 */
 	protected Map<Long, View> mobiFormFields = new HashMap<Long, View>();
 	/**
 	 * Stored value of each lookup spinner by formFieldId. A lookup result reselects this value
 	 * when it rebuilds the choices.
 	 */
 	protected Map<Long, String> existingLookupFieldValues = new HashMap<Long, String>();
 	/**
 	 * Maps a lookup field's id to the ids of the fields it depends on. createRow parses these from
 	 * comma-separated options, and the end of createForm turns them into change listeners.
 	 */
 	protected Map<Long, List<Long>> listenerMap = new HashMap<Long, List<Long>>();
 	
 	protected ParcelableFilledForm defaultFilledForm;

 	/**
 	 * Input view by field key. Save reads back everything from here, plus hiddenFields and
 	 * fieldParamRealValueMap.
 	 */
 	protected HashMap<String, View> customFields = new HashMap<String, View>();
 	/**
 	 * Views from before a rebuild, used when a repeat is added. addToCustomField copies their text
 	 * or checked state onto the new views. It starts as an empty map and is null after the first
 	 * rebuild.
 	 */
 	protected HashMap<String, View> previousCustomFields = new HashMap<String, View>();
 	/**
 	 * Values that have no text view behind them, by field key: signature and image results, stored
 	 * images and flattened product details. They are merged over the view values when reading
 	 * back.
 	 */
 	protected HashMap<String, String> hiddenFields = new HashMap<String, String>();
 	protected SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Date-time pattern that type 45 fields display and parse first. A value that fails this
	 * pattern is retried with dateFormat.
	 */
	protected SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

	/**
	 * Search button and target box chosen by a type 28 field's scan button. A scan result fills
	 * the box and clicks the button, so the search runs at once.
	 */
	private ImageView selectDataSourcePerformClick = null;
	private Set<Long> selectDataSourceSet = new HashSet<Long>();
	private EditText selectDataSourceQrCodeField = null;
	
	/**
	 * Users listed by type 31 spinners. While it is null or empty, each such row asks the server
	 * for it.
	 */
	protected List<ParcelableRecipient> customFieldUserList;
	/**
	 * Filled field that receives a product returned under PRODUCT_REQUESTCODE.
	 */
	protected ParcelableFilledField filledProductField;

	/**
	 * Filled field whose value and path the pending image capture will set. It is assigned in each
	 * capture click handler just before the screen starts.
	 */
	private ParcelableFilledField imageField;

	/**
	 * Filled field whose path the pending signature capture will set.
	 */
	private ParcelableFilledField signatureField;
	
	/**
	 * When true, the image result rebuilds the whole table so a newly added repeat image gets its
	 * own rows. The handler resets it after the rebuild.
	 */
	private boolean onImageAddUpdate = false;
	private HashMap<String, String> productHiddenFields = new HashMap<String, String>();

	protected void generateFormAndFieldMaps() {
		// Both maps are cleared first, so definitions of forms no longer in workOrderForms do not
		// linger.
		formMap.clear();
		fieldMap.clear();
		if (workOrderForms != null) {
			for (ParcelableMobiForm form : workOrderForms) {
				addFormAndFieldsToMap(form);
			}
		}
	}

	public void getCustomFieldsUserList() {
		// Asks the server for the recipient list with no progress dialog and with error processing
		// turned off. The QUERY_GET_RECIPIENTS branch of updateFields stores the list and calls
		// updateFields().
		BaseQueryRequestDTO filePathDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask postAsyncTask = new BaseAsyncTask(this);
		postAsyncTask.setProcessError(false);
		postAsyncTask.setShowProgressDialog(false);
		postAsyncTask.execute(filePathDTO);
		
	}
	
	protected void addFormAndFieldsToMap(ParcelableMobiForm form) {
		// Registers the form, then its fields, recursing into every sub-form field (type 9) so
		// nested definitions are reachable by id. A form without a field list is still registered
		// under its id.
		formMap.put(form.getId(), form);
		if (form.getFieldList() != null) {
			for (ParcelableMobiField field : form.getFieldList()) {
				fieldMap.put(field.getFormFieldId(), field);
				// 9 is a sub form
				if (field.getFieldTypeId() == 9
						&& field.getSubForm() != null) {
					addFormAndFieldsToMap(field.getSubForm());
				}
			}
		}
	}

	protected void createEditForm(ParcelableFilledForm form,
			TableLayout tableLayout,
			String fieldKey, Activity context) {
		// Only the views are removed. requiredFieldMap, hiddenFields, listenerMap and the other
		// keyed maps keep their entries, and createRow overwrites any entry with the same key.
		tableLayout.removeAllViews();
		
		createForm(form, tableLayout, fieldKey, context);
	}

	/**
	 * Builds the rows for each filled field in list order, then wires the lookup listeners. The
	 * listeners come last because they need every view already registered in mobiFormFields. A
	 * filled field whose definition is missing is logged and skipped.
	 */
	protected void createForm(final ParcelableFilledForm filledForm,
			final TableLayout tableLayout,
			final String formKey, final Activity context) {
		// The definition is used only for the title text; a missing one gives an empty title.
		ParcelableMobiForm form = formMap.get(filledForm.getFormId());

		// header row
		TableRow headerRow = new TableRow(this);
		TableLayout.LayoutParams comlp2 = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		comlp2.setMargins(2, 10, 10, 10);
		headerRow.setWeightSum(1.0f);
		headerRow.setLayoutParams(comlp2);

		TextView titleView = new TextView(this);
		titleView.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		titleView.setText(form != null ? form.getName() : "");
		titleView.setTextAppearance(this, R.style.edit_name_text);
		titleView.setTextAppearance(this, R.style.formHeaderAppearance);

		headerRow.addView(titleView);

		// Remembered for updatePreFilledFields and for the rebuild after an image is added. Both
		// work on whichever form was built most recently.
		this.customFieldsForm = filledForm;
		this.customFieldsFormKey = formKey;
		
		List<ParcelableFilledField> filledFieldList = filledForm
				.getFieldList();
		if (filledFieldList != null) {
			for (ParcelableFilledField filledField : filledFieldList) {
				ParcelableMobiField field = fieldMap.get(filledField.getFormFieldId());
				if (field != null) {
					createRow(tableLayout, filledField, field, formKey, DEFAULT_INDENTATION, context, filledForm);
				} else {
					log.error(LOG_TAG,
							"FormField definition not found for "
									+ filledField.getFormFieldId());
				}
			}
		}
		
		// add listeners
		if (listenerMap != null) {
			// Only the last dependency of each lookup field gets a listener, so the lookup runs
			// when that parent changes. Example: for parents [12, 15] only the view of 15 is
			// hooked. counter keeps the list position even for ids without a view, so a missing
			// view for 15 means no listener at all.
			for (final Long fieldId : listenerMap.keySet()) {
				final List<Long> dependantFieldIdList = listenerMap.get(fieldId);
				int counter=0;
				for (final Long dependantId : dependantFieldIdList) {
					View field = mobiFormFields.get(dependantId);
					
					if (field != null) {
						//only add listeners on last dependent field
						if (counter != dependantFieldIdList.size()-1) {
							counter++;
							continue;
						}
						
						// These replace the editor-action and focus listeners that createRow
						// attached, because a view holds only one of each. The focus listener
						// fires on both gaining and losing focus, so entering or leaving the
						// parent field refreshes the lookup.
						if (field instanceof EditText) {
							EditText editTextField = (EditText)field;
							editTextField.setOnEditorActionListener( new TextView.OnEditorActionListener() {
								public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
									 if (actionId == 6 ) {
										 // 6 is the done action
										 getLookupValuesForField(fieldId, dependantFieldIdList);
									 	 return true;
									 } else {
									 	 return false;
									 }
							    }
							});
							editTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									getLookupValuesForField(fieldId, dependantFieldIdList);
								}
							});
						} else if (field instanceof CheckBox) {
							CheckBox modifiedField = (CheckBox)field;
						} else if (field instanceof DatePicker) {
							DatePicker modifiedField = (DatePicker)field;
						} else if (field instanceof Spinner) {
							Spinner modifiedField = (Spinner)field;
							// A spinner parent refreshes the lookup whenever a selection is
							// reported.
							modifiedField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									getLookupValuesForField(fieldId, dependantFieldIdList);
								}

								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
						}
					}
					counter++;
				}
			}
		}
		

	}

	/**
	 * Appends the rows for one filled field to tableLayout and registers its views and map entries
	 * under fieldKey. indent is the left margin, context launches the capture screens, and
	 * filledForm is the form that the add-repeat buttons extend. Which widgets are built depends
	 * on field.getFieldTypeId().
	 */
	public void createRow(final TableLayout tableLayout,
			final ParcelableFilledField filledField, final ParcelableMobiField field, final String formKey, int indent, final Activity context, final ParcelableFilledForm filledForm) {
		
		final MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
		
		//if formKey exists, pre-pend it to the fieldKey
		//key format: [formKey_]formFieldId + "i" + index
		final String fieldKey;
		
		// Example: formKey "wo", formFieldId 42 and index 1 give "wo_42i1"; an empty or blank
		// formKey gives "42i1". updatePreFilledFields and the add-image handler build keys the
		// same way, so all three must stay in step.
		if (formKey != null && formKey.trim().length() > 0) {
			fieldKey = formKey +"_"+ filledField.getFormFieldId() +"i"+filledField.getIndex();
		} else {
			fieldKey = filledField.getFormFieldId() +"i"+ filledField.getIndex();
		}
		
		// These types produce no row and register nothing, so this screen neither shows nor saves
		// them.
		if (field.getFieldTypeId() == 9 || field.getFieldTypeId() == 26 || field.getFieldTypeId() == 12 
				|| field.getFieldTypeId() == 22 || field.getFieldTypeId() == 23 
				|| field.getFieldTypeId() == 19 || field.getFieldTypeId() == 24) {
			// just reserved for now
		} else if (field.getFieldTypeId() == 11) {
			//table
			TableRow tabRow = new TableRow(this);
			TableLayout.LayoutParams tabLp = new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			tabLp.setMargins(indent, 4, 4, 4);
			tabRow.setWeightSum(1.0f);
			tabRow.setLayoutParams(tabLp);
			
			TextView nameView = new TextView(this);
			nameView.setLayoutParams(new TableRow.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1f));
			nameView.setText(field.getName());
			// A name that contains a web address becomes a clickable link.
			if (field.getName().contains("http://") || field.getName().contains("https://"))  {
				Linkify.addLinks(nameView, Linkify.WEB_URLS);
			}
			
			tabRow.addView(nameView);
			nameView.setTextAppearance(this, R.style.tableHeaderAppearance);

			tableLayout.addView(tabRow);
		} else if (field.getFieldTypeId() == 13 || field.getFieldTypeId() == 17) {
			// Shows the name and the stored value as plain text side by side. Nothing is
			// registered, so save never reads these rows back.
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(indent, 4, 4, 4);
			
			row.setWeightSum(1.0f);
			row.setLayoutParams(lp);
			
			TextView nameView = new TextView(this);
			nameView.setLayoutParams(new TableRow.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 0.5f));
			nameView.setText(field.getName());
			row.addView(nameView);

			TextView valueView = new TextView(this);
			valueView.setLayoutParams(new TableRow.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 0.5f));
			valueView.setText(filledField.getValue());
			row.addView(valueView);

			tableLayout.addView(row);
		} else if (field.getFieldTypeId() == 10 || field.getFieldTypeId() == 16) {
			// A full-width line drawable used as a separator; no value is involved.
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(indent, 4, 4, 4);
			
			row.setWeightSum(1.0f);
			row.setLayoutParams(lp);
			
			ImageView line = new ImageView(this);
			line.setLayoutParams(new TableRow.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f));
			line.setImageDrawable(getResources().getDrawable(R.drawable.line_black));
			row.addView(line);

			tableLayout.addView(row);
		} else {
			// sign/ img/ txt/ chk/ tmr/ dtr
			if (field.getFieldTypeId() == 8) {
				//create message row with header
				//create field row underneath
				TableRow row = new TableRow(this);
				TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(indent, 4, 4, 4);
				row.setWeightSum(1.0f);
				row.setLayoutParams(lp);
				
				// The key is recorded as required even though a signature has no entry in
				// customFields. saveForms checks such keys against the merged values, where
				// hiddenFields supplies the stored or captured signature.
				if (field.isRequired()) {
					requiredFieldMap.put(fieldKey, field.getName());
				}

				//name view row
				TextView nameView = new TextView(this);
				nameView.setLayoutParams(new TableRow.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 0.8f));
				nameView.setText(field.getName());
				if(field.isRequired()){
					nameView.append(" *");
				}
				row.addView(nameView);

				String value = filledField.getValue();
				// A stored signature is kept as a hidden value, as a stored image is, so a required
				// signature that has one is not reported missing on save.
				if (value != null && value.trim().length() > 0 && !hiddenFields.containsKey(fieldKey)) {
					// containsKey keeps a signature captured before a rebuild from being
					// overwritten by the older stored value.
					hiddenFields.put(fieldKey, value);
				}
				
				// Read-only fields get no capture button; their preview row is still built below.
				if (!field.isReadOnlyOnDevice()) {
					// sign button row
					ImageView addImageView = new ImageView(this);
					
					
					// The icon shows edit when a signature is already stored and add otherwise.
					if (value != null && value.trim().length() > 0) {
						addImageView.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
					} else {
						addImageView.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
					}
					
					ScreenControl.getScreenSize(this);
					
					addImageView.setLayoutParams(getImageLayoutParams());
					addImageView.setOnClickListener(new ImageView.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent signIntent = new Intent(
									context,
									SignatureCaptureActivity.class);
							signIntent.putExtra(
									"propertyName", fieldKey);
							signIntent.putExtra("name", field.getName());
							signIntent.putExtra("formFieldId",
									field.getFormFieldId());
							// The key and filled field are stored in fields before the capture
							// screen starts, because onActivityResult reads them back from there.
							signatureParamName = fieldKey;
							signatureField = filledField;
							
							startActivityForResult(
									signIntent,
									SIGNATURE_REQUESTCODE);
						}
					});
					
					row.addView(addImageView);
				}
								
				tableLayout.addView(row);
				
				//bitmap row
				Bitmap bitMap = null;
				String imgFilePath = null;
				// Only a stored value combined with a known server address gets a visible
				// 120-pixel preview row. Otherwise an empty row is created hidden, so a later
				// capture can reveal it.
				if (value != null && value.trim().length() > 0 && serverIp!=null) {
					imgFilePath = getHttpProtocol() + serverIp + value;
					if (value.indexOf("/clientImages") != -1) {
						imgFilePath = getHttpProtocol() + serverIp + value;
					} else {
						String localPath = filledField.getPath();
						if (localPath != null && localPath.trim().length() > 0) {
							if (localPath.indexOf("/clientImages") != -1) {
								imgFilePath = getHttpProtocol() + serverIp + localPath;
							} else {
								File imageFile = new File(localPath);
								if (imageFile.exists()) {
									
									log.info(LOG_TAG, "captured image uri data: "
											+ localPath);
									try {
										bitMap = BitmapResizer
												.decodeFile(
														imageFile, 50);
									} catch (Exception e) {
										log.error(LOG_TAG, "failed to retieve the image file: "
												+ localPath);
									}
									
								} else {
									log.error(LOG_TAG, "failed to retieve image fiel : "
											+ localPath);
								}
							}
						} else {
							File imageFile = new File(value);
							if (imageFile.exists()) {
								
								log.info(LOG_TAG, "captured image uri data: "
										+ value);
								try {
									bitMap = BitmapResizer
											.decodeFile(
													imageFile, 50);
								} catch (Exception e) {
									log.error(LOG_TAG, "failed to retieve the image file: "
											+ value);
								}
								
							} else {
								log.error(LOG_TAG, "failed to retieve image fiel : "
										+ value);
							}
						}
					}
					
									
					TableRow imgRow = new TableRow(this);
					TableLayout.LayoutParams imgLayoutParams = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					imgLayoutParams.setMargins(indent, 4, 4, 4);
					
					imgRow.setWeightSum(1.0f);
					imgRow.setLayoutParams(imgLayoutParams);
					
					ImageView imgView = new ImageView(this);
					imgView.setLayoutParams(new TableRow.LayoutParams(
							0, 120, 1f));
					imgView.setScaleType(ImageView.ScaleType.FIT_XY);
					imgRow.addView(imgView);
					if (imgFilePath != null && imgFilePath.length() > 0) {
						drawableManager.fetchDrawableOnThread(imgFilePath, imgView, getResources().getDrawable(R.drawable.no_image));
					} else {
						if (bitMap != null) {
							imgView.setImageBitmap(bitMap);
						} else {
							imgView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
						}
					}
					
					tableLayout.addView(imgRow);
					
					// Registered so the SIGNATURE_REQUESTCODE branch of onActivityResult can show
					// the row and load the new image into it.
					signatureRowMap.put(fieldKey, imgRow);
					signatureImageViewMap.put(fieldKey, imgView);
				} else { //in case there was no signature stored
					TableRow imgRow = new TableRow(this);
					TableLayout.LayoutParams imgLayoutParams = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					imgLayoutParams.setMargins(indent, 4, 4, 4);
					
					imgRow.setWeightSum(1.0f);
					imgRow.setLayoutParams(imgLayoutParams);
					
					ImageView imgView = new ImageView(this);
					imgView.setLayoutParams(new TableRow.LayoutParams(
							0, 120, 1f));
					imgView.setScaleType(ImageView.ScaleType.FIT_XY);
					imgRow.addView(imgView);
					tableLayout.addView(imgRow);
					
					imgRow.setVisibility(View.GONE);
					signatureRowMap.put(fieldKey, imgRow);
					signatureImageViewMap.put(fieldKey, imgView);
				}
				
			} else if (field.getFieldTypeId() == 25) {
				// A positive numeric value is treated as an image id, and the filled field's path,
				// when set, is used for display. Any other value is itself the path. Example:
				// value "305" with path "/clientImages/a.jpg" displays from that path; value
				// "/sdcard/x.jpg" displays from itself.
				String value = filledField.getValue();
				String localPath = null; 
				long imageFileId = StringUtil.getLongValue(value, 0L);
				if (imageFileId > 0L) {
					if (filledField.getPath() != null && filledField.getPath().trim().length() > 0) {
						localPath = filledField.getPath();
					} else {
						localPath = value;
					}
				} else {
					localPath = value;
				}
				
				if (field.isRequired()) {
					requiredFieldMap.put(fieldKey, field.getName());
				}
				
				final int index = filledField.getIndex();
				boolean hasValue = (localPath != null && localPath.trim().length() > 0);
					
				String labelValue;
				// Repeating fields number their labels from 1, so index 0 shows as "Name 1". With
				// repeatType 1 the label is unnumbered and no add-another row appears.
				if (field.getRepeatType() != 1) {
					labelValue = field.getName() + " " + (index + 1);
				} else {
					labelValue = field.getName();
				}
					
				if(field.isRequired()){
					labelValue += " *";
				}
					
				// With a value, this builds a label row with an edit button, a preview row and, on
				// the last repeat, an add-another row. Without one, it builds a bare-name label, a
				// hidden preview row and an add button.
				if (hasValue) {
					//create message row with header
					//create field row underneath
					TableRow row = new TableRow(this);
					TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(indent, 4, 4, 4);
					
					row.setWeightSum(1.0f);
					row.setLayoutParams(lp);
					
					//name view row
					TextView nameView = new TextView(this);
					nameView.setLayoutParams(new TableRow.LayoutParams(
							0, LayoutParams.WRAP_CONTENT, 0.8f));
					nameView.setText(labelValue);
					row.addView(nameView);
	
					if (!field.isReadOnlyOnDevice()) {
						// edit button
						ImageView addImageView = new ImageView(this);
						addImageView.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));			
										
						addImageView.setLayoutParams(getImageLayoutParams());
						addImageView.setOnClickListener(new ImageView.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent imageIntent = new Intent(
										context,
										ImageCaptureActivity.class);
								
								if ("1".equalsIgnoreCase(field.getOption("notAllowFromDeviceGallery"))) {
									imageIntent.putExtra("captureType", 1);
									imageIntent.putExtra("doNotAllowFromGallery",true);
								} 
								
								imageIntent.putExtra("formFieldId", field.getFormFieldId());
								imageIntent.putExtra("propertyName",fieldKey);
								imageIntent.putExtra("name", field.getName());
								
								imageParamName = fieldKey;
								imageField = filledField;
								
								onImageAddUpdate = false;
								startActivityForResult(
										imageIntent,
										IMAGE_REQUESTCODE);
							}
						});
						
						row.addView(addImageView);
						
					}
									
					// The stored value goes into hiddenFields because an image has no text view
					// for save to read back.
					hiddenFields.put(fieldKey, filledField.getValue());
									
					tableLayout.addView(row);
					
					//bitmap row
					String imgFilePath = null;
					Bitmap bitMap = null;
					boolean showImage = false;
					// A path containing /clientImages loads from the server. Otherwise a
					// filled-field path with a slash loads from the server, one without a slash is
					// decoded as a local file, and with no path the value is decoded locally.
					// showImage is set whenever a path exists and serverIp is known, even if
					// decoding fails, in which case no_image is shown.
					if (localPath != null && localPath.trim().length() > 0 && serverIp!=null) {
						if (localPath.indexOf("/clientImages") != -1) {
							imgFilePath = getHttpProtocol() + serverIp + localPath;
						} else {
							String path = filledField.getPath();
							if (path != null && path.trim().length() > 0) {
								if (path.indexOf('/') != -1) {
									imgFilePath = getHttpProtocol() + serverIp + path;
								} else { //a path without a slash is a local file
									File imageFile = new File(path);
									if (imageFile.exists()) {
										
										log.info(LOG_TAG, "captured image uri data: "
												+ path);
										try {
											bitMap = BitmapResizer
													.decodeFile(
															imageFile, 50);
										} catch (Exception e) {
											log.error(LOG_TAG, "failed to retieve the image file: "
													+ path);
										}
										
									} else {
										log.error(LOG_TAG, "failed to retieve image fiel : "
												+ path);
									}
								}
							} else {
								File imageFile = new File(localPath);
								if (imageFile.exists()) {
									
									log.info(LOG_TAG, "captured image uri data: "
											+ localPath);
									try {
										bitMap = BitmapResizer
												.decodeFile(
														imageFile, 50);
									} catch (Exception e) {
										log.error(LOG_TAG, "failed to retieve the image file: "
												+ localPath);
									}
									
								} else {
									log.error(LOG_TAG, "failed to retieve image fiel : "
											+ localPath);
								}
							}
						}
						showImage = true;
					}
					
					if (showImage) {
						TableRow imgRow = new TableRow(this);
						TableLayout.LayoutParams imgLayoutParams = new TableLayout.LayoutParams(
								LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						imgLayoutParams.setMargins(indent, 4, 4, 4);
						
						imgRow.setWeightSum(1.0f);
						imgRow.setLayoutParams(imgLayoutParams);
						
						ImageView imgView = new ImageView(this);
						imgView.setLayoutParams(new TableRow.LayoutParams(
								0, 240, 1f));
						imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imgRow.addView(imgView);
						
						
						if (imgFilePath != null) {
							drawableManager.fetchDrawableOnThread(imgFilePath, imgView, getResources().getDrawable(R.drawable.no_image));
						} else {
							if (bitMap != null) {
								imgView.setImageBitmap(bitMap);
							} else {
								imgView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
							}
						}
											
						
						tableLayout.addView(imgRow);
						imageRowMap.put(fieldKey, imgRow);
						imageViewMap.put(fieldKey, imgView);
					} else { //in case there was no image stored
						TableRow imgRow = new TableRow(this);
						TableLayout.LayoutParams imgLayoutParams = new TableLayout.LayoutParams(
								LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						imgLayoutParams.setMargins(indent, 4, 4, 4);
						
						imgRow.setWeightSum(1.0f);
						imgRow.setLayoutParams(imgLayoutParams);
						
						ImageView imgView = new ImageView(this);
						imgView.setLayoutParams(new TableRow.LayoutParams(
								0, 240, 1f));
						imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imgRow.addView(imgView);
						tableLayout.addView(imgRow);
						
						imgRow.setVisibility(View.GONE);
						
						imageRowMap.put(fieldKey, imgRow);
						imageViewMap.put(fieldKey, imgView);
					}
					
					// getMaxProductIndex returns the highest index of this field in the form, so
					// only the last repeat gets the add-another row. Example: with indices 0, 1
					// and 2 it returns 2, so only the index-2 row shows the button.
					final int maxIndex = getMaxProductIndex(filledForm, filledField);
					
					if (!field.isReadOnlyOnDevice() && field.getRepeatType() != 1 && filledField.getIndex() == maxIndex) {
						// add another image of this field
						TableRow imgAddRow = new TableRow(this);
						TableLayout.LayoutParams imgAddLayoutParams = new TableLayout.LayoutParams(
								LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						imgAddLayoutParams.setMargins(10, 10, 2, 10);
						
						imgAddRow.setWeightSum(1.0f);
						imgAddRow.setLayoutParams(imgAddLayoutParams);
						
						TextView blankImgView = new TextView(this);
						blankImgView.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.3f));
						imgAddRow.addView(blankImgView);
						
						ImageView imgAddButton = new ImageView(this);
						imgAddButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
						
						imgAddButton.setLayoutParams(new TableRow.LayoutParams(
								0, 70, 0.4f));
						imgAddButton.setOnClickListener(new ImageView.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The new index is the number of instances of this field already
								// in the form; with indices 0 and 1 present it is 2. This equals
								// the next free index only while indices run from 0 without gaps.
								int newIndex = 0;
								if (filledForm != null && filledForm.getFieldList() != null) {
									for (ParcelableFilledField checkField : filledForm.getFieldList()) {
										if (checkField.getFormFieldId() == filledField.getFormFieldId()) {
											newIndex++;
										}
									}
								}
								
								ParcelableFilledField newImageField = filledField.createEmptyFilledField(newIndex);
								
								// The current inputs are written into the form before it grows.
								// onImageAddUpdate then makes the image result rebuild the table,
								// so the new instance gets rows.
								if (filledForm != null) {
									filledForm.addFilledField(newImageField);
									updatFilledFormsBeforeTransitionToSubForm(filledForm);
								}
								
								onImageAddUpdate = true;
								
								// Built the same way as fieldKey in createRow, so the result lands
								// under the key that the rebuild will use.
								String newFieldKey;
								if (formKey != null && formKey.trim().length() > 0) {
									newFieldKey = formKey +"_"+ newImageField.getFormFieldId() +"i"+newImageField.getIndex();
								} else {
									newFieldKey = newImageField.getFormFieldId() +"i"+ newImageField.getIndex();
								}
								
								Intent imageIntent = new Intent(
										context,
										ImageCaptureActivity.class);
								if ("1".equalsIgnoreCase(field.getOption("notAllowFromDeviceGallery"))) {
									imageIntent.putExtra("captureType", 1);
									imageIntent.putExtra("doNotAllowFromGallery",true);
								}
								
								imageIntent.putExtra("formFieldId", field.getFormFieldId());
								String newFieldName = field.getName() + " " + (newImageField.getIndex() + 1);
								imageIntent.putExtra("propertyName", newFieldKey);
								imageIntent.putExtra("name", newFieldName);
								
								imageParamName = newFieldKey;
								imageField = newImageField;
								
								startActivityForResult(
										imageIntent,
										IMAGE_REQUESTCODE);
							}
						});
						
						imgAddRow.addView(imgAddButton);
						
						TextView blankImgValueView = new TextView(this);
						blankImgValueView.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.3f));
						imgAddRow.addView(blankImgValueView);
						
						tableLayout.addView(imgAddRow);
					}
				} else {
					//no image present for this form
					TableRow row = new TableRow(this);
					TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(indent, 4, 4, 4);
					
					row.setWeightSum(1.0f);
					row.setLayoutParams(lp);
					
					//name view row
					TextView nameView = new TextView(this);
					nameView.setLayoutParams(new TableRow.LayoutParams(
							0, LayoutParams.WRAP_CONTENT, 0.8f));
					nameView.setText(field.getName());
					
					row.addView(nameView);
					
					tableLayout.addView(row);
					
					TableRow imgRow = new TableRow(this);
					TableLayout.LayoutParams imgLayoutParams = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					imgLayoutParams.setMargins(indent, 4, 4, 4);
					
					imgRow.setWeightSum(1.0f);
					imgRow.setLayoutParams(imgLayoutParams);
					
					ImageView imgView = new ImageView(this);
					imgView.setLayoutParams(new TableRow.LayoutParams(
							0, 240, 1f));
					imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imgRow.addView(imgView);
					tableLayout.addView(imgRow);
					
					imgRow.setVisibility(View.GONE);
					
					imageRowMap.put(fieldKey, imgRow);
					imageViewMap.put(fieldKey, imgView);
					
					//add button
					
					TableRow imgAddRow = new TableRow(this);
					TableLayout.LayoutParams imgAddLayoutParams = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					imgAddLayoutParams.setMargins(10, 10, 2, 10);
					
					imgAddRow.setWeightSum(1.0f);
					imgAddRow.setLayoutParams(imgAddLayoutParams);
					
					//push button to next column
					TextView blankImgView = new TextView(this);
					blankImgView.setLayoutParams(new TableRow.LayoutParams(
							0, LayoutParams.WRAP_CONTENT, 0.3f));
					imgAddRow.addView(blankImgView);
					
					// Registered even without a value, so saveForms reports a required image that
					// was never captured.
					if (field.isRequired()) {
						requiredFieldMap.put(fieldKey, field.getName());
					}
					
					if (!field.isReadOnlyOnDevice()) {
						ImageView imgAddButton = new ImageView(this);
						imgAddButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));			
										
						imgAddButton.setLayoutParams(new TableRow.LayoutParams(
								0, 70, 0.4f));
						imgAddButton.setOnClickListener(new ImageView.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent imageIntent = new Intent(
										context,
										ImageCaptureActivity.class);
								if ("1".equalsIgnoreCase(field.getOption("notAllowFromDeviceGallery"))) {
									imageIntent.putExtra("captureType", 1);
									imageIntent.putExtra("doNotAllowFromGallery",true);
								}
								
								imageIntent.putExtra("formFieldId", field.getFormFieldId());
								imageIntent.putExtra("propertyName", fieldKey);
								imageIntent.putExtra("name", field.getName());
								
								imageParamName = fieldKey;
								imageField = filledField;
								
								// For a repeating field, the inputs are saved into the form first
								// and the result triggers a full rebuild. That rebuild adds an
								// add-another row under the now-filled instance, while a single
								// field only updates its preview.
								if (field.getRepeatType() != 1) {
									updatFilledFormsBeforeTransitionToSubForm(filledForm);
									onImageAddUpdate = true;
								} else {
									onImageAddUpdate = false;
								}
								
								startActivityForResult(
										imageIntent,
										IMAGE_REQUESTCODE);
							}
						});
						
						imgAddRow.addView(imgAddButton);
						
						TextView blankImgValueView = new TextView(this);
						blankImgValueView.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.3f));
						imgAddRow.addView(blankImgValueView);
					} 
					
					tableLayout.addView(imgAddRow);
				}
			} else{
				// input fields
				TableRow row = new TableRow(this);
				TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(indent, 4, 4, 4);
				row.setLayoutParams(lp);
				
				row.setWeightSum(1.0f);
				
				TextView nameView = new TextView(this);
				// The label and value widths default to weights 0.3 and 0.7 of the row's weight
				// sum of 1.0; the protected width fields change them.
				nameView.setLayoutParams(new TableRow.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, formFieldLabelWidth));
				nameView.setSingleLine(false);
				final int index = filledField.getIndex();
				
				// Names longer than 25 characters are drawn at 14 sp.
				if (field.getName() != null && field.getName().length() > 25) {
					nameView.setTextSize(14);
				}
				
				float textFieldWidth = formFieldValueWidth;
				
				if (field.getRepeatType() != 1) {
					nameView.setText(field.getName() + " "
							+ (index + 1));
					if (field.isRequired()) {
						nameView.append(" *");
					}
				} else {
					nameView.setText(field.getName());
					if (field.isRequired()) {
						nameView.append(" *");
					}
				}
				
								
				row.addView(nameView);

				final String value = filledField.getValue();
				final String displayValue = filledField.getDisplayValue();
				final int fieldType = field.getFieldTypeId();
				
				// auxRow is an extra row added after the main one, namely the 'other' text of a
				// select field. additionalMainField is the view that the read-only, dependency and
				// keyboard handling after the switch applies to; a case that leaves it null skips
				// that handling.
				TableRow auxRow = null;
				View additionalMainField = null;
				
				switch (fieldType) {
					case 2:
						EditText numberEditText = new EditText(this);
						numberEditText.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, textFieldWidth));
						numberEditText.setText(value);
						numberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
						addToCustomField(fieldKey, numberEditText);
						addToMobiFields(field.getFormFieldId(), numberEditText);
						row.addView(numberEditText);
						
						if (field.isRequired()) {
							requiredFieldMap.put(fieldKey,
									field.getName());
						}
						
						// Only number and decimal fields are recorded in typeFieldMap.
						typeFieldMap.put(fieldKey, field);
						
						additionalMainField = numberEditText;
						
						break;
					case 5:
						EditText decimalEditText = new EditText(this);
						decimalEditText.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, textFieldWidth));
						decimalEditText.setText(value);
						decimalEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						addToCustomField(fieldKey, decimalEditText);
						addToMobiFields(field.getFormFieldId(), decimalEditText);
						row.addView(decimalEditText);
						
						if (field.isRequired()) {
							requiredFieldMap.put(fieldKey,
									field.getName());
						}
						
						typeFieldMap.put(fieldKey, field);
						
						additionalMainField = decimalEditText;
						
						break;
					case 1:
					case 14:
					case 15:
					case 18:
					case 20:
						// A type 18 value longer than 175 characters, or one containing a line
						// break, gets its own full-width row indented 10 pixels further. The label
						// row is added now and row is replaced, so the shared addView after the
						// switch adds the text row.
						if (fieldType == 18 && value != null && (value.length() > 175 || value.indexOf('\n') != -1)) {
							tableLayout.addView(row);
							
							row = new TableRow(this);
							TableLayout.LayoutParams textRowParams = new TableLayout.LayoutParams(
									LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
							textRowParams.setMargins(indent + 10, 4, 4, 4);
							row.setLayoutParams(textRowParams);
							row.setWeightSum(1.0f);
							textFieldWidth = 1.0f;
						}
						
						EditText textEditText = new EditText(this);
						textEditText.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, textFieldWidth));
						textEditText.setText(value);
						addToCustomField(fieldKey, textEditText);
						addToMobiFields(field.getFormFieldId(), textEditText);
						row.addView(textEditText);
						
						if (field.isRequired()) {
							requiredFieldMap.put(fieldKey,
									field.getName());
						}
						
						additionalMainField = textEditText;
						
						break;
					case 21:
						// Same length and line-break rule as for type 18, applied to every type 21
						// value.
						if (value != null && (value.length() > 175 || value.indexOf('\n') != -1)) {
							tableLayout.addView(row);
							
							row = new TableRow(this);
							TableLayout.LayoutParams noteRowParams = new TableLayout.LayoutParams(
									LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
							noteRowParams.setMargins(indent + 10, 4, 4, 4);
							row.setLayoutParams(noteRowParams);
							row.setWeightSum(1.0f);
							textFieldWidth = 1.0f;
						}
						
						EditText multiEditText = new EditText(this);
						multiEditText.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, textFieldWidth));
						multiEditText.setText(value);
						addToCustomField(fieldKey, multiEditText);
						addToMobiFields(field.getFormFieldId(), multiEditText);
						row.addView(multiEditText);
						
						if (field.isRequired()) {
							requiredFieldMap.put(fieldKey,
									field.getName());
						}
						
						// Without the note-edit permission, an existing note is locked while an
						// empty one can still be filled in.
						if (!mobiWorkAndroidApplication.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_NOTE)) {
							if (value != null && value.trim().length() > 0) {
								multiEditText.setEnabled(false);
							}
						} 
						
						additionalMainField = multiEditText;
						
						break;
						
					case 43:
						final String geFinalFieldKey = fieldKey;
						final EditText geEditText = new EditText(this);
						geEditText.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.4f));
						
						// The real id is recorded only when both the value and its display text
						// exist. Otherwise the box stays empty and nothing is stored for the key
						// until a pick is made.
						if (value != null && value.length() > 0) {
							if (displayValue != null && displayValue.length() > 0) {
								geEditText.setText(displayValue);
								fieldParamRealValueMap.put(geFinalFieldKey, value);
								fieldParamRealDisplayValueMap.put(geFinalFieldKey, displayValue);
							} 
						} 
						
						addToCustomField(geFinalFieldKey, geEditText);
						addToMobiFields(field.getFormFieldId(), geEditText);
						row.addView(geEditText);
						// A missing or non-numeric option yields 0, and that 0 is what the picker
						// receives.
						final long geOptionId = StringUtil.getLongValue(field.getOption("genericEntityOptionId"), 0);
						
						Button geButton = new Button(this);
						final ParcelableMobiField geMobiField = field;
						geButton.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.2f));

						geButton.setText(getResources().getString(R.string.icon_text_pick));
						row.addView(geButton);
						geButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Remembered before launching, so the
								// SELECT_GENERIC_ENTITY_REQUESTCODE result knows which box and key
								// to fill. selectedApiName lets updatePreFilledFields find the
								// fields that copy from this pick.
								selectGenericEntityField = geEditText;
								genericEntityFieldParamName = geFinalFieldKey;
								
								Log.e("MobiDebug", "genericEntityOptionId going to generic entity "+geOptionId);
								Intent intent = new Intent(FormEditBaseActivity.this, GenericEntityListActivity.class);
								intent.putExtra("genericEntityOptionId", geOptionId);
								intent.putExtra("genericEntityFieldFlag", true);
								selectedApiName = geMobiField.getApiName();
								startActivityForResult(intent, SELECT_GENERIC_ENTITY_REQUESTCODE);
							}
						});
						
						// The box is display-only: its text comes from the picker result. The id
						// that is saved comes from fieldParamRealValueMap, which is merged after
						// the view text and so replaces it for this key.
						geEditText.setEnabled(false);
						
						if (field.isRequired()) {
							requiredFieldMap.put(geFinalFieldKey,
									field.getName());
						}
						
						additionalMainField = geEditText;
						
						break;
						
					case 27:
						final String spinnerFieldKey = fieldKey;
						Spinner lookUpSpinner = new Spinner(this);
						lookUpSpinner.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, textFieldWidth));
						ArrayAdapter<AdapterItem> lookUpAdapter = new ArrayAdapter<AdapterItem>(this,
								R.layout.spinner_layout);
						lookUpAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
						// The spinner starts with a single item holding the stored value, so that
						// value is shown until a lookup result replaces the choices.
						if (value != null && value.length() > 0) {
							lookUpAdapter.add(new AdapterItem(0, value));
						} else {
							lookUpAdapter.add(new AdapterItem(0, ""));
						}
						
						lookUpSpinner.setAdapter(lookUpAdapter);
						lookUpSpinner.setFocusable(true);
						lookUpSpinner.setFocusableInTouchMode(true);
						
						row.addView(lookUpSpinner);
						
						
						// Example: option "12,15" gives [12, 15], and an entry that is not a
						// number becomes 0. A missing option leaves an empty list, for which
						// createForm adds no listener.
						String dependantOn = field.getOption("dependantOn");
						
						List<Long> dependantList = new ArrayList<Long>();
						if (dependantOn != null) {
							String[] parentFieldList = dependantOn.split(",");
							if (parentFieldList != null) {
								for (String id : parentFieldList) {
									dependantList.add(StringUtil.getLongValue(id, 0L));
								}
							}
						}
						listenerMap.put(field.getFormFieldId(), dependantList);
						
						addToCustomField(spinnerFieldKey, lookUpSpinner);
						addToMobiFields(field.getFormFieldId(), lookUpSpinner);
						existingLookupFieldValues.put(field.getFormFieldId(), value);
						
						additionalMainField = lookUpSpinner;
						break;
					case 3:
						// The label row is added on its own, and the picker goes on a new row with
						// weight textFieldWidth + 0.4, which is 1.1 with the defaults.
						tableLayout.addView(row);
						
						row = new TableRow(this);
						TableLayout.LayoutParams dateRowParams = new TableLayout.LayoutParams(
								LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						dateRowParams.setMargins(indent, 4, 4, 4);
						row.setLayoutParams(dateRowParams);
						row.setWeightSum(1.0f);
						
						DatePicker datePicker = new DatePicker(this);
						datePicker.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, textFieldWidth + 0.4f));
						
						Calendar dateCalendar = Calendar.getInstance();
						// The stored value is read as epoch milliseconds. Zero, negative or
						// non-numeric values leave the picker on the current date.
						long dateValue = StringUtil.getLongValue(value, 0L);
						if (dateValue > 0L) {
							dateCalendar.setTimeInMillis(dateValue);
						}
						datePicker.init(dateCalendar.get(Calendar.YEAR),
								dateCalendar.get(Calendar.MONTH),
								dateCalendar.get(Calendar.DAY_OF_MONTH), null);
						
						addToCustomField(fieldKey, datePicker);
						addToMobiFields(field.getFormFieldId(), datePicker);
						row.addView(datePicker);
						
						additionalMainField = datePicker;
						break;
					case 41:
						tableLayout.addView(row);
						
						row = new TableRow(this);
						TableLayout.LayoutParams timeRowParams = new TableLayout.LayoutParams(
								LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						timeRowParams.setMargins(indent, 4, 4, 4);
						row.setLayoutParams(timeRowParams);
						row.setWeightSum(1.0f);
						
						final EditText timeEditText = new EditText(this);
						timeEditText.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, textFieldWidth + 0.4f));
						
						// Option "2" selects the 12-hour dialog; any other value, including none,
						// selects 24 hours.
						String timeFormatType = field.getOption("timeFormatType");
						boolean twelveHourFormat = "2".equalsIgnoreCase(timeFormatType);
						field.getOption("currentTime");
						
						String timeValue = value;
						// type 1 defaults an empty value to the current time
						if ("1".equalsIgnoreCase(timeFormatType) && (timeValue == null || timeValue.trim().isEmpty())) {
							Calendar now = Calendar.getInstance();
							int currentHour = now.get(Calendar.HOUR_OF_DAY);
							int currentMinute = now.get(Calendar.MINUTE);
							// Zero-padded; for example, 9 and 5 give "09:05".
							String hourText = (currentHour < 10 ? "0" + currentHour : "" + currentHour) + ":";
							if (currentMinute < 10) {
								timeValue = hourText + "0" + currentMinute;
							} else {
								timeValue = hourText + currentMinute;
							}
						}
						timeEditText.setText(timeValue);
						
						final boolean timeFormat24 = !twelveHourFormat;
						
						timeEditText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog starts from the typed time when it parses: "14:30"
								// gives 14 and 30, and "14" gives 14 and 0. Empty text starts at
								// the current time, and unparsable parts become 0.
								String currentText = timeEditText.getText().toString();
								Calendar cal = Calendar.getInstance();
								int hour = cal.get(Calendar.HOUR_OF_DAY);
								int minute = cal.get(Calendar.MINUTE);
								if (currentText != null && currentText.trim().length() > 0) {
									String[] parts = currentText.split(":");
									if (parts != null) {
										if (parts.length == 2) {
											hour = StringUtil.getIntValue(parts[0], 0);
											minute = StringUtil.getIntValue(parts[1], 0);
										} else if (parts.length == 1) {
											hour = StringUtil.getIntValue(parts[0], 0);
											minute = 0;
										}
									}
								}
								
								TimePickerDialog timePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
										// The chosen time is written without padding, so 9 and 5
										// become "9:5". The parsing above reads both padded and
										// unpadded forms.
										timeEditText.setText(hourOfDay + ":" + minuteOfHour);
									}
								}, hour, minute, timeFormat24);
								timePicker.setTitle(getResources().getString(R.string.select_time));
								timePicker.show();
							}
						});
						
						timeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									String currentText = timeEditText.getText().toString();
									Calendar cal = Calendar.getInstance();
									int hour = cal.get(Calendar.HOUR_OF_DAY);
									int minute = cal.get(Calendar.MINUTE);
									if (currentText != null && currentText.trim().length() > 0) {
										String[] parts = currentText.split(":");
										if (parts != null) {
											if (parts.length == 2) {
												hour = StringUtil.getIntValue(parts[0], 0);
												minute = StringUtil.getIntValue(parts[1], 0);
											} else if (parts.length == 1) {
												hour = StringUtil.getIntValue(parts[0], 0);
												minute = 0;
											}
										}
									}
									
									TimePickerDialog timePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
										@Override
										public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
											timeEditText.setText(hourOfDay + ":" + minuteOfHour);
										}
									}, hour, minute, timeFormat24);
									timePicker.setTitle(getResources().getString(R.string.select_time));
									timePicker.show();
								}
							}
						});
						
						addToCustomField(fieldKey, timeEditText);
						addToMobiFields(field.getFormFieldId(), timeEditText);
						row.addView(timeEditText);
						
						additionalMainField = timeEditText;
						break;
					case 45:
						final String finalFieldKey = fieldKey;
						final EditText dateTimeDatePicker = new EditText(this);
						
						// With the default value width of 0.7 the field stays on the label row. A
						// width below 0.7 moves it to a full-width row of its own.
						if (textFieldWidth < 0.7) {
							tableLayout.addView(row);
							
							row = new TableRow(this);
							TableLayout.LayoutParams dateTimeRowParams = new TableLayout.LayoutParams(
									LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
							dateTimeRowParams.setMargins(indent, 4, 4, 4);
							row.setLayoutParams(dateTimeRowParams);
							row.setWeightSum(1.0f);
							textFieldWidth = 1.0f;
						}
						
						dateTimeDatePicker.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, textFieldWidth));
						
						final Calendar calendarDateTime = Calendar.getInstance();
						// Accepts epoch milliseconds or text in MM/dd/yyyy HH:mm or MM/dd/yyyy;
						// anything else is ignored and the current date and time are shown.
						long dateTimeValue = StringUtil.getLongValue(value, 0);
						if (dateTimeValue > 0) {
							calendarDateTime.setTimeInMillis(dateTimeValue);
						} else {
							if (value != null && value.length() > 0) {
								try {
									// A date-only value fails this pattern and is then read with
									// dateFormat, which gives 00:00 as the time.
									Date dateVal = dateTimeFormat.parse(value);
									if (dateVal != null) {
										calendarDateTime.setTime(dateVal);
									}
								} catch (Throwable e) {
									try {
										Date dateOnlyVal = dateFormat.parse(value);
										if (dateOnlyVal != null) {
											calendarDateTime.setTime(dateOnlyVal);
										}
									} catch (Throwable e2) {}
								}
							}
						}
						dateTimeDatePicker.setText(dateTimeFormat.format(calendarDateTime.getTime()));

						dateTimeDatePicker.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Choosing a date writes it as MM/dd/yyyy and opens a 24-hour time
								// dialog that starts from calendarDateTime; the chosen time is
								// appended as " H:m" without padding. calendarDateTime keeps the
								// value parsed when the row was built, and cancelling the time
								// dialog leaves only the date in the box.
								DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener(){
									@Override
									public void onDateSet(
											DatePicker view, int year,
											int monthOfYear, int dayOfMonth) {
										
										Calendar mycal = Calendar.getInstance();                  
										mycal.set(year, monthOfYear, dayOfMonth);
										Date date = mycal.getTime();
										dateTimeDatePicker.setText(""+format.format(date));
																				
										TimePickerDialog.OnTimeSetListener pickerListener = new TimePickerDialog.OnTimeSetListener() {
											@Override
											public void onTimeSet(
													TimePicker view,
													int hourOfDay, int minute) {
												dateTimeDatePicker.append(" "+hourOfDay+":"+minute);
											}
											
										};
										
										int hour = calendarDateTime.get(Calendar.HOUR_OF_DAY);
										int minute = calendarDateTime.get(Calendar.MINUTE);
										 
										TimePickerDialog timePicker = new TimePickerDialog(FormEditBaseActivity.this, pickerListener, hour, minute, true);
										timePicker.setTitle(getResources().getString(R.string.select_time));
										timePicker.show();

									}
									
								};
								
								new DatePickerDialog(FormEditBaseActivity.this, pickerListener,
										calendarDateTime.get(Calendar.YEAR),
										calendarDateTime.get(Calendar.MONTH),
										calendarDateTime.get(Calendar.DAY_OF_MONTH))
										.show();
							}
						});
						
						dateTimeDatePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				            @Override
				            public void onFocusChange(View v, boolean hasFocus) {
				                if (hasFocus) {
				                	//show date time picker
				                	DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener(){
										@Override
										public void onDateSet(
												DatePicker view, int year,
												int monthOfYear, int dayOfMonth) {
											
											Calendar mycal = Calendar.getInstance();                  
											mycal.set(year, monthOfYear, dayOfMonth);
											Date date = mycal.getTime();
											dateTimeDatePicker.setText(""+format.format(date));
																					
											TimePickerDialog.OnTimeSetListener pickerListener = new TimePickerDialog.OnTimeSetListener() {
												@Override
												public void onTimeSet(
														TimePicker view,
														int hourOfDay, int minute) {
													dateTimeDatePicker.append(" "+hourOfDay+":"+minute);
												}
												
											};
											
											int hour = calendarDateTime.get(Calendar.HOUR_OF_DAY);
											int minute = calendarDateTime.get(Calendar.MINUTE);
											 
											TimePickerDialog timePicker = new TimePickerDialog(FormEditBaseActivity.this, pickerListener, hour, minute, true);
											timePicker.setTitle(getResources().getString(R.string.select_time));
											timePicker.show();
	
										}
										
									};
									
									new DatePickerDialog(FormEditBaseActivity.this, pickerListener,
											calendarDateTime.get(Calendar.YEAR),
											calendarDateTime.get(Calendar.MONTH),
											calendarDateTime.get(Calendar.DAY_OF_MONTH))
											.show();
				                }
				            }
						
						});

						
						addToCustomField(finalFieldKey, dateTimeDatePicker);
						addToMobiFields(field.getFormFieldId(),
								dateTimeDatePicker);
						row.addView(dateTimeDatePicker);
						if (field.isRequired()) {
							requiredFieldMap.put(finalFieldKey,
									field.getName());
						}
						
						additionalMainField = dateTimeDatePicker;
						break;
					case 7:
						final String fieldKey1 = fieldKey;
						final EditText lookupEditText = new EditText(this);
						lookupEditText.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.4f));
						
						lookupEditText.setText(value);		
						addToCustomField(fieldKey1, lookupEditText);
						addToMobiFields(field.getFormFieldId(), lookupEditText);
						row.addView(lookupEditText);
		
						Button lookupButton = new Button(this);
						lookupButton.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.2f));
						lookupButton.setText(getResources().getString(R.string.icon_text_scan));
						row.addView(lookupButton);
						
						// Clearing selectDataSourceQrCodeField routes the scan result to this box
						// rather than to a data-source box chosen earlier.
						lookupButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								qrCodeField = lookupEditText;
								selectDataSourceQrCodeField = null;
								scan(QR_CODE_REQUESTCODE);
							}
						});
						
						if (field.isRequired()) {
							requiredFieldMap.put(fieldKey,
									field.getName());
						}
						
						additionalMainField = lookupEditText;
						break;
					case 28:
						final String fieldKey2 = fieldKey;
						final EditText selectDataSourceEditText = new EditText(this);
						selectDataSourceEditText.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.4f));
						
						selectDataSourceEditText.setText(value);		
						addToCustomField(fieldKey2, selectDataSourceEditText);
						addToMobiFields(field.getFormFieldId(), selectDataSourceEditText);
						row.addView(selectDataSourceEditText);
		
						final EditText sdsEditText = selectDataSourceEditText;
						final Long field_id = field.getFormFieldId();
						
						ImageView lookupDsButton = new ImageView(this);
						lookupDsButton.setLayoutParams(new TableRow.LayoutParams(
								0, 70, 0.1f));
						lookupDsButton.setImageDrawable(getResources().getDrawable(R.drawable.search_selector));
						row.addView(lookupDsButton);
						
						// Searches with the typed text. The
						// QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST result either fills the box or
						// offers a list of choices.
						lookupDsButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String searchTerm = sdsEditText.getText().toString();
								getSelectDataSourceValuesForField(field.getFormFieldId(), searchTerm);
							}
						});
						
						ImageView viewSelectedProductsButton = new ImageView(this);
						viewSelectedProductsButton.setLayoutParams(new TableRow.LayoutParams(
								0, 70, 0.1f));
						viewSelectedProductsButton.setImageDrawable(getResources().getDrawable(R.drawable.installed_products_selector));
						row.addView(viewSelectedProductsButton);
						
						final ImageView sdsSearchButton = lookupDsButton;
						// Starts a scan. onActivityResult writes the result into this box and
						// clicks the search button, so scanning also runs the search.
						viewSelectedProductsButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectDataSourceQrCodeField = sdsEditText;
								selectDataSourcePerformClick = sdsSearchButton;
								
								scan(QR_CODE_REQUESTCODE);
							}
						});
						
						selectDataSourceSet.add(field_id);
						
						if (field.isRequired()) {
							requiredFieldMap.put(fieldKey,
									field.getName());
						}
						// additionalMainField stays null for this type, so the read-only,
						// dependency and keyboard handling after the switch skips it.
						break;
					case 29:
						final String mLookupFieldKey = fieldKey;
						final EditText mLookupEditText = new EditText(this);
						mLookupEditText.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.4f));
						
						mLookupEditText.setText(value);		
						addToCustomField(mLookupFieldKey, mLookupEditText);
						addToMobiFields(field.getFormFieldId(), mLookupEditText);
						row.addView(mLookupEditText);
		
						Button mLookupButton = new Button(this);
						mLookupButton.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.2f));
						mLookupButton.setText(getResources().getString(R.string.icon_text_scan));
						row.addView(mLookupButton);
						
						final EditText mqrEditText = mLookupEditText;
						// Each result is appended after a comma and scanning restarts; see the
						// MQR_CODE_REQUESTCODE branch of onActivityResult.
						mLookupButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mqrCodeField = mqrEditText;
								scan(MQR_CODE_REQUESTCODE);
							}
						});
						
						if (field.isRequired()) {
							requiredFieldMap.put(fieldKey,
									field.getName());
						}
						
						additionalMainField = mLookupEditText;
						break;
					case 4:
						final CheckBox checkBoxField = new CheckBox(this);
						checkBoxField.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, textFieldWidth));
						row.addView(checkBoxField);
						// Only "1", in any case, means checked; save writes back "1" or "0".
						checkBoxField.setChecked(value != null && value.equalsIgnoreCase("1"));

						addToCustomField(fieldKey, checkBoxField);
						addToMobiFields(field.getFormFieldId(), checkBoxField);
						
						additionalMainField = checkBoxField;
						break;
					case 6:
						final String spinnerFieldKey2 = fieldKey;
						final Spinner spinner = new Spinner(this);
						spinner.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, textFieldWidth));
						ArrayAdapter<AdapterItem> selectAdapter = new ArrayAdapter<AdapterItem>(this,
								android.R.layout.select_dialog_item);
						selectAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

						//convert selectValues option to a list of choices
						Vector<String> values = StringUtil.getCommaSeparatedValues(field.getOption("selectValues"));
						
						// Choices come from the selectValues option, with item ids equal to their
						// positions. The 'other' item gets id -1, so saving can tell it apart from
						// a listed choice.
						int selectedItem = 0; //select first item by default

						boolean foundQuestionMatch = false;
						
						String firstFieldInvalidOption = field.getOption("firstFieldInvalid");
						boolean firstFieldInvalid = ("1".equalsIgnoreCase(firstFieldInvalidOption));
						boolean hasOther = "1".equalsIgnoreCase(field.getOption("selectOther"));
						boolean showOther = false;
						int otherPosition = 0;
						if (values != null && values.size() > 0) {
							int i = 0;
							for (String choice : values) {
								selectAdapter.add(new AdapterItem((long) i, choice));

								if (choice.equals(value)) {
									foundQuestionMatch = true;
									selectedItem = i;
								}

								i++;
							}
							if (hasOther) {
								selectAdapter.add(new AdapterItem((long) -1, getResources().getString(R.string.other)));
								// Example: choices [A, B, C] with 'other' enabled and stored value
								// "X". No choice matches, so selectedItem becomes 3, the 'other'
								// position, and the text row opens holding "X". A stored "B"
								// selects 1, and an empty value stays on 0.
								if (value != null && !value.isEmpty() && !foundQuestionMatch && selectedItem == 0) {
									selectedItem = i;
									showOther = true;
								}
								// the "other" item follows the listed values
								otherPosition = i;
							} 
						}
						
						spinner.setAdapter(selectAdapter);
						spinner.setFocusable(true);
						spinner.setFocusableInTouchMode(true);
						
						if (values != null) {
							// The 'other' position equals values.size(), so it needs the <= bound,
							// while a listed choice is always below size.
							if (showOther && selectedItem <= values.size()) {
								spinner.setSelection(selectedItem);
							} else if (selectedItem < values.size()) {
								spinner.setSelection(selectedItem);
							}
						}
						
						row.addView(spinner);
						
						final TableRow visibleRow;
						
						if (hasOther) {
		    				final int lastPosition = otherPosition;
		    				
		    				visibleRow = new TableRow(this);
		    				TableLayout.LayoutParams otherRowParams = new TableLayout.LayoutParams(
									LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		    				otherRowParams.setMargins(indent, 0, 20, 0);
		    				visibleRow.setLayoutParams(otherRowParams);
		    				visibleRow.setWeightSum(1.0f);
		    			
		    				TextView label = new TextView(this);
		    				TableRow.LayoutParams params = new TableRow.LayoutParams(
		    						0, LayoutParams.WRAP_CONTENT, 0.4f);
		    				params.gravity = Gravity.RIGHT | Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL | Gravity.CENTER;
		    				label.setLayoutParams(params);
		    				label.setSingleLine(false);
		    				label.setGravity(Gravity.RIGHT);
		    				label.setText(getResources().getString(R.string.other));
		    				
		    				visibleRow.addView(label);
		    				
		    				final EditText otherText = new EditText(this);
		    				TableRow.LayoutParams otherParams = new TableRow.LayoutParams(
		    						0, LayoutParams.WRAP_CONTENT, 0.6f);
		    				otherParams.gravity = Gravity.RIGHT | Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL | Gravity.CENTER;
		    				otherText.setLayoutParams(otherParams);  
		    				// The stored value fills the 'other' box even when it matches a listed
		    				// choice; it is saved only while 'other' is selected.
		    				otherText.setText(value);
		    				label.setGravity(Gravity.TOP);
		    				
		    				visibleRow.addView(otherText);
		    				
		    				otherFieldMap.put(fieldKey, otherText);
		    				
		    				if (showOther) {
			    				visibleRow.setVisibility(View.VISIBLE);
		    				} else {
		    					visibleRow.setVisibility(View.GONE);
		    				}
		    				
		    				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    	            	@Override
		    	            	public void onItemSelected(
		    	            			AdapterView<?> arg0, View arg1,
		    	            			int position, long id) {
		    	            		// Shows the free-text row only while the 'other' item is
		    	            		// selected.
		    	            		if (position == lastPosition) {
		    	            			visibleRow.setVisibility(View.VISIBLE);
		    	            		} else {
		    	            			visibleRow.setVisibility(View.GONE);
		    	            		}
		    	            	}

		    					@Override
		    					public void onNothingSelected(
		    							AdapterView<?> arg0) {
		    						
		    					}
		    	            	
		    	            });
		    			} else {
		    				visibleRow = null;
		    			}
						
						// Consumes the touch, opens the spinner on release through performClick
						// and moves focus to it. Taking focus away from a text field runs that
						// field's focus listener.
						spinner.setOnTouchListener(new View.OnTouchListener() {

							@Override 
			                public boolean onTouch(View v, MotionEvent event) {
			            	    	if (event.getAction() == MotionEvent.ACTION_UP) {
			                        	v.performClick();
			                        } 
			                        
			                        v.requestFocus();

			            	        return true; // the listener has consumed the event
							}
						});
						
						addToCustomField(spinnerFieldKey2, spinner);
						addToMobiFields(field.getFormFieldId(), spinner);
						
						if (field.isRequired()) {
							requiredFieldMap.put(fieldKey,
									field.getName());
							if (firstFieldInvalid) {
								requiredFirstFieldInvalidSet.add(fieldKey);
							}
						}
						
						additionalMainField = spinner;
						auxRow = visibleRow;
						
						break;
					case 31:
						
						final Spinner userSpinner = new Spinner(this);
						userSpinner.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, textFieldWidth));
						final ArrayAdapter<AdapterItem> userAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
						userAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
						
						// Position 0 is a placeholder with id 0, so user positions start at 1. A
						// user matches when its id equals the stored value or, with
						// defaultToDeviceUser set, the logged-in user; the last match in the list
						// wins.
						final long loggedInUserId = mobiWorkAndroidApplication.getUserId_2();
						
						String defaultToDeviceUserOption = field.getOption("defaultToDeviceUser");
						boolean defaultToDeviceUser = "1".equalsIgnoreCase(defaultToDeviceUserOption);

						userAdapter.add(new AdapterItem((long) 0, getResources().getString(R.string.please_select_user)));
						
						int selectedUserIndex = 0;
						
						if (customFieldUserList != null && customFieldUserList.size() > 0) {
							int i = 1;
							for (ParcelableRecipient user : customFieldUserList) {
								userAdapter.add(new AdapterItem(user.getId(), user.getName()));
								if (value != null && value.equals("" + user.getId()) ||
										defaultToDeviceUser && (user.getId() == loggedInUserId)) {
									selectedUserIndex = i;
								}
								i++;
							}
						} else {
							// With no list yet, only the placeholder is added and the recipients
							// are requested; a row built after they arrive lists them.
							getCustomFieldsUserList();
						}
						
						userSpinner.setAdapter(userAdapter);
						userSpinner.setFocusable(true);
						userSpinner.setFocusableInTouchMode(true);
						
						row.addView(userSpinner);
						userSpinner.setOnTouchListener(new View.OnTouchListener() {

							@Override 
			                public boolean onTouch(View v, MotionEvent event) {
			            	    	if (event.getAction() == MotionEvent.ACTION_UP) {
			                        	v.performClick();
			                        } 
			                        
			                        v.requestFocus();

			            	        return true; // the listener has consumed the event
							}
						});
						
						userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			            	@Override
			            	public void onItemSelected(
			            			AdapterView<?> arg0, View arg1,
			            			int position, long id) {
			            		// Every selection, including the placeholder with id 0, stores the
			            		// id and name as the real value. A matching recipient also fills
			            		// the pre-filled fields linked to this field's API name.
			            		AdapterItem selectedUser = userAdapter.getItem(position);
			            		fieldParamRealValueMap.put(fieldKey, ""+selectedUser.getId());
			            		fieldParamRealDisplayValueMap.put(fieldKey, selectedUser.getName());
			            		
			            		ParcelableRecipient selectedRecipient = null;
			            		
			            		if (customFieldUserList != null && customFieldUserList.size() > 0) {
			            			for (ParcelableRecipient recipient : customFieldUserList) {
			            				if (recipient.getId() == selectedUser.getId()) {
			            					selectedRecipient = recipient;
			            					break;
			            				}
			            			}
			            		}
			            		
			            		if (selectedRecipient != null) {
			            			updatePreFilledFields(field.getApiName(), selectedRecipient, EntityType.USER.getId());
			            		}
			            	}

	            			@Override
	            			public void onNothingSelected(AdapterView<?> arg0) {

	            			}
			            		
			            });
						
						// With the list null the stored selection is not applied, so the
						// placeholder stays selected.
						if (customFieldUserList != null && selectedUserIndex < customFieldUserList.size() + 1) {
							userSpinner.setSelection(selectedUserIndex);
						}

						addToCustomField(fieldKey, userSpinner);
						addToMobiFields(field.getFormFieldId(), userSpinner);
						
						if (field.isRequired()) {
							requiredFieldMap.put(fieldKey,
									field.getName());
						}
						
						additionalMainField = userSpinner;
						
						break;
					case 32:
						final EditText assetLookupEditText = new EditText(this);
						assetLookupEditText.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.4f));
						
						// The box shows the display name while fieldParamRealValueMap holds the
						// value that is saved. Both maps are written even when these values are
						// null.
						assetLookupEditText.setText(displayValue);
						fieldParamRealValueMap.put(fieldKey, value);
						fieldParamRealDisplayValueMap.put(fieldKey, displayValue);

						addToCustomField(fieldKey, assetLookupEditText);
						addToMobiFields(field.getFormFieldId(), assetLookupEditText);
						row.addView(assetLookupEditText);
		
						Button selectAssetEditTextButton = new Button(this);
						final ParcelableMobiField selectAssetEditMobiField = field;
						selectAssetEditTextButton.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.2f));

						selectAssetEditTextButton.setText(getResources().getString(R.string.icon_text_pick));
						row.addView(selectAssetEditTextButton);
						assetLookupEditText.setEnabled(false);
						// Remembers the box and key, then opens the asset search. The
						// SELECT_ASSET_REQUESTCODE result fills them in and runs
						// updatePreFilledFields.
						selectAssetEditTextButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectAssetField = assetLookupEditText;
								assetFieldParamName = fieldKey;
								Intent intent = new Intent(FormEditBaseActivity.this, SearchEquipmentActivity.class);
								intent.putExtra("assetFieldFlag", true);
								selectedApiName = selectAssetEditMobiField.getApiName();
								startActivityForResult(intent, SELECT_ASSET_REQUESTCODE);
							}
						});
						
						if (field.isRequired()) {
							requiredFieldMap.put(fieldKey,
									field.getName());
						}
						
						additionalMainField = assetLookupEditText;
						break;
					case 33:
						final EditText storeLookupEditText = new EditText(this);
						storeLookupEditText.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.4f));
						
						storeLookupEditText.setText(displayValue);
						fieldParamRealValueMap.put(fieldKey, value);
						fieldParamRealDisplayValueMap.put(fieldKey, displayValue);

						addToCustomField(fieldKey, storeLookupEditText);
						addToMobiFields(field.getFormFieldId(), storeLookupEditText);
						row.addView(storeLookupEditText);
		
						Button selectStoreEditTextButton = new Button(this);
						final ParcelableMobiField selectStoreEditMobiField = field;
						selectStoreEditTextButton.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.2f));

						selectStoreEditTextButton.setText(getResources().getString(R.string.icon_text_pick));
						row.addView(selectStoreEditTextButton);
						storeLookupEditText.setEnabled(false);
						selectStoreEditTextButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectStoreField = storeLookupEditText;
								storeFieldParamName = fieldKey;
								Intent intent = new Intent(FormEditBaseActivity.this, StoreListActivity.class);
								intent.putExtra("storeFieldFlag", true);
								selectedApiName = selectStoreEditMobiField.getApiName();
								startActivityForResult(intent, SELECT_STORE_REQUESTCODE);
							}
						});
						
						if (field.isRequired()) {
							requiredFieldMap.put(fieldKey,
									field.getName());
						}
						
						additionalMainField = storeLookupEditText;
						break;
					case 30:
						final EditText customerEditText = new EditText(this);
						customerEditText.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.4f));
						
						customerEditText.setText(displayValue);
						fieldParamRealValueMap.put(fieldKey, value);
						fieldParamRealDisplayValueMap.put(fieldKey, displayValue);
	
						addToCustomField(fieldKey, customerEditText);
						addToMobiFields(field.getFormFieldId(), customerEditText);
						row.addView(customerEditText);
						
						Button selectCustomerButton = new Button(this);
						selectCustomerButton.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, 0.2f));
	
						selectCustomerButton.setText(getResources().getString(R.string.icon_text_pick));
						row.addView(selectCustomerButton);
						customerEditText.setEnabled(false);
						// Remembers the box and key, then opens the customer list. The
						// SELECT_CUSTOMER_REQUESTCODE result fills them in and runs
						// updatePreFilledFields.
						selectCustomerButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectCustomerField = customerEditText;
								customerFieldParamName = fieldKey;
								//start activity to pick customer
								Intent intent = new Intent(FormEditBaseActivity.this, AlphabeticalCustomerListActivity.class);
								intent.putExtra("customerFieldFlag", true);
								
								startActivityForResult(intent, SELECT_CUSTOMER_REQUESTCODE);
							}
						});
						
						if (field.isRequired()) {
							requiredFieldMap.put(fieldKey,
									field.getName());
						}
						
						additionalMainField = customerEditText;
						break;
					// Types without a case get a plain EditText that is saved but not added to
					// mobiFormFields, so lookups and searches cannot target it. Type 34 pre-filled
					// fields land here, which is why updatePreFilledFields can cast their views to
					// EditText.
					default:
						// plain text
						EditText textField = new EditText(this);
						textField.setLayoutParams(new TableRow.LayoutParams(
								0, LayoutParams.WRAP_CONTENT, textFieldWidth));
						textField.setText(value);
						
						addToCustomField(fieldKey, textField);
						row.addView(textField);
						
						additionalMainField = textField;
						
						break;
				}
				
				//add form to map of dependent field ids
				if (additionalMainField != null 
						&& field.getDependantOn() != null && field.getDependantOn().trim().length() > 0) {
					// A dependantOn property adds a listenerMap entry for this field. It replaces
					// any list made from the dependantOn option of a lookup spinner with the same
					// id.
					String dependantOn = field.getDependantOn();
										
					List<Long> dependantList = new ArrayList<Long>();
					if (dependantOn != null) {
						String[] parentFieldList = dependantOn.split(",");
						if (parentFieldList != null) {
							for (String id : parentFieldList) {
								dependantList.add(StringUtil.getLongValue(id, 0L));
							}
						}
					}
					listenerMap.put(field.getFormFieldId(), dependantList);
				}
				
				// Read-only fields are disabled here, after the switch, so every type with a main
				// view is handled in one place.
				if (field.isReadOnlyOnDevice() && additionalMainField != null) {
					additionalMainField.setEnabled(false);
				}
				
				// These listeners replace any focus or editor-action listener set in the switch on
				// the same view, because a view holds one of each. createForm may replace them
				// again for lookup parents.
				if (additionalMainField != null && additionalMainField instanceof EditText) {
					// hide the keyboard when the field loses focus
		    	    additionalMainField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    	    	@Override
		    	        public void onFocusChange(View v, boolean hasFocus) {
		    	        	if (!hasFocus) {
		    	        		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							}
		    	        }
		    	    }); 
		    	    
		    	    // hide the keyboard on enter, next or done
		    		((EditText)additionalMainField).setOnEditorActionListener(new EditText.OnEditorActionListener() {
						
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							// Returning false lets the default action run as well, so next still
							// moves focus after the keyboard is hidden.
							if ( (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
								logService.debug(LOG_TAG, "hide key board");
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							}
							
							return false;
						}
					});
		    		
		    	}
									
				// Cases that split the layout have already added the label row, so this adds the
				// row holding the value.
				tableLayout.addView(row);

				if (auxRow != null) {
					tableLayout.addView(auxRow);
				}
				
				final int maxIndex = getMaxProductIndex(filledForm, filledField);
				
				// Same rule as for images: only the highest index of an editable repeating field
				// gets the add button.
				if (!field.isReadOnlyOnDevice() && field.getRepeatType() != 1 && filledField.getIndex() == maxIndex) {
					TableRow moreRow = new TableRow(this);
					TableLayout.LayoutParams comlp = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					comlp.setMargins(10, 10, 2, 10);
					moreRow.setWeightSum(1.0f);
					moreRow.setLayoutParams(comlp);
					
					// spacer for alignment
					TextView moreNameView = new TextView(this);
					moreNameView.setLayoutParams(new TableRow.LayoutParams(
							0, LayoutParams.WRAP_CONTENT, 0.3f));
					moreRow.addView(moreNameView);
					
					ImageView addButton = new ImageView(this);
					addButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
									
					addButton.setLayoutParams(new TableRow.LayoutParams(
							0, 70, 0.4f));
					addButton.setOnClickListener(new ImageView.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Counts instances to get the next index, saves the current inputs
							// into the form and rebuilds the whole table.
							if (filledForm != null) {
								int newIndex = 0;
								if (filledForm.getFieldList() != null) {
									for (ParcelableFilledField checkField : filledForm.getFieldList()) {
										if (checkField.getFormFieldId() == filledField.getFormFieldId()) {
											newIndex++;
										}
									}
								}
								
								ParcelableFilledField newRepeatField = filledField.createEmptyFilledField(newIndex);
								
								filledForm.addFilledField(newRepeatField);
								updatFilledFormsBeforeTransitionToSubForm(filledForm);
								// previousCustomFields now points at the same map as customFields.
								// addToCustomField reads each key before the rebuild overwrites
								// it, so typed text and checks carry over; setting it to null
								// afterwards stops the copying.
								previousCustomFields = customFields;
								createEditForm(filledForm, tableLayout, formKey, context);
								previousCustomFields = null;
							}	 
						}
					});
					
					moreRow.addView(addButton);
					
					TextView moreValueView = new TextView(this);
					moreValueView.setLayoutParams(new TableRow.LayoutParams(
							0, LayoutParams.WRAP_CONTENT, 0.3f));
					moreRow.addView(moreValueView);
					
					tableLayout.addView(moreRow);
					
				}
				
			}

		}
		
	}

	/**
	 * Puts the chosen search result into editText. The cancel button also uses this handler, but
	 * it reports DialogInterface.BUTTON_POSITIVE, which is negative, so the which >= 0 test leaves
	 * the text unchanged.
	 */
	protected class DialogButtonClickHandler implements
			DialogInterface.OnClickListener {
		private final List<String> valueList;
		private EditText editText;
		
		
		public DialogButtonClickHandler(List<String> valueList, EditText editText) {
			this.valueList = valueList;
			this.editText = editText;
		}

		public void onClick(DialogInterface dialog, int which) {
			if (which >= 0 && valueList != null && valueList.size() > 0) {
				String selectedValue = valueList.get(which);
				if (selectedValue != null) {
					editText.setText(selectedValue);
				}
			}
		} 

	}
	
	/**
	 * Dispatches on the request code, and each branch writes into the view, key or filled field
	 * remembered when its screen was launched. Results other than RESULT_OK change nothing.
	 */
	@Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
		if (requestCode == QR_CODE_REQUESTCODE) {
			//scan qr code
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				
				// A pending data-source scan takes priority: its box is filled and its search
				// button clicked.
				if (selectDataSourceQrCodeField != null) {
					selectDataSourceQrCodeField.setText(contents);
					if (selectDataSourcePerformClick != null) {
						selectDataSourcePerformClick.performClick();
					}
				} else {
					// Focus is requested and cleared around setText so focus listeners run. When
					// this box is the last parent of a lookup, createForm's listener refreshes the
					// lookup with the scanned value.
					qrCodeField.requestFocus();
					qrCodeField.setText(contents);
					qrCodeField.clearFocus();
				}
			}
		} else if (requestCode == SELECT_CUSTOMER_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String customerId = intent.getStringExtra("CUSTOMER_ID");
				String customerName = intent.getStringExtra("CUSTOMER_NAME");
				ParcelableCustomer customer = intent.getParcelableExtra("customer");
				
				if (selectCustomerField != null) {
					selectCustomerField.requestFocus();
					selectCustomerField.setText(customerName);
					selectCustomerField.clearFocus();
					
					fieldParamRealValueMap.put(customerFieldParamName, customerId);
					fieldParamRealDisplayValueMap.put(customerFieldParamName, customerName);
					
					// The parcelable customer feeds the pre-filled fields tied to selectedApiName,
					// which holds the API name set by the last pick button that stores one.
					updatePreFilledFields(selectedApiName, customer, EntityType.CUSTOMER.getId());
				}
			} 
		}else if (requestCode == SELECT_ASSET_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String assetId = intent.getStringExtra("ASSET_ID");
				String assetName = intent.getStringExtra("ASSET_NAME");
				ParcelableInstalledProduct asset = intent.getParcelableExtra("asset");

				if (selectAssetField != null) {
					selectAssetField.requestFocus();
					selectAssetField.setText(assetName);
					selectAssetField.clearFocus();
					
					fieldParamRealValueMap.put(assetFieldParamName, assetId);
					fieldParamRealDisplayValueMap.put(assetFieldParamName, assetName);
					
					// Same pattern as the customer branch: display name in the box, id in
					// fieldParamRealValueMap, then the pre-filled fields are updated.
					updatePreFilledFields(selectedApiName, asset, EntityType.INSTALLED_PRODUCT.getId());
				}
			} 
		}else if (requestCode == SELECT_STORE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String storeId = intent.getStringExtra("STORE_ID");
				String storeName = intent.getStringExtra("STORE_NAME");
				ParcelableStore store = intent.getParcelableExtra("store");
				

				if (selectStoreField != null) {
					selectStoreField.requestFocus();
					selectStoreField.setText(storeName);
					selectStoreField.clearFocus();
					
					fieldParamRealValueMap.put(storeFieldParamName, storeId);
					fieldParamRealDisplayValueMap.put(storeFieldParamName, storeName);
					
					updatePreFilledFields(selectedApiName, store, EntityType.STORE.getId());
				}
			} 
		}else if (requestCode == SELECT_GENERIC_ENTITY_REQUESTCODE) {
			// Unlike the branches above, a null target box skips the whole update here.
			if (resultCode == RESULT_OK && selectGenericEntityField != null) {
				String genericEntityName = intent.getStringExtra("GENERIC_ENTITY_NAME");
				selectGenericEntityField.requestFocus();
				selectGenericEntityField.setText(genericEntityName);
				selectGenericEntityField.clearFocus();
				fieldParamRealValueMap.put(genericEntityFieldParamName, intent.getStringExtra("GENERIC_ENTITY_ID"));
				fieldParamRealDisplayValueMap.put(genericEntityFieldParamName, genericEntityName);
				updatePreFilledFields(selectedApiName, intent.getParcelableExtra("genericEntity"), EntityType.GENERIC_ENTITY.getId());
			}
		}
		else if (requestCode == MQR_CODE_REQUESTCODE) {
			//scan qr code, appending to the existing values
			if (resultCode == RESULT_OK) {
				// Example: existing text "A1" and scan "B2" give "A1,B2". A new scan starts after
				// each result, so scanning repeats until the scanner returns something other than
				// RESULT_OK.
				String contents = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				mqrCodeField.requestFocus();
				String existingValue = mqrCodeField.getText().toString();
				
				if (existingValue != null && existingValue.trim().length() > 0) {
					mqrCodeField.append(",");
				}
				mqrCodeField.append(contents);
				mqrCodeField.clearFocus();
			
				scan(MQR_CODE_REQUESTCODE);
			}
		} else if (requestCode == SIGNATURE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String signature = intent.getStringExtra("SIGNATURE_RESULT");
				String signatureUrl = intent.getStringExtra("SIGNATURE_PATH");
				
				// The returned value is stored as the hidden value under the remembered key, so
				// save picks it up and a required check finds it.
				hiddenFields.put(signatureParamName, signature);
				TableRow tableRow = signatureRowMap.get(signatureParamName);
				ImageView imgView = null;
				
				imgView = signatureImageViewMap.get(signatureParamName);
				
				logService.debug("sig path returned", signatureUrl);
				
				if (tableRow != null) {
					tableRow.setVisibility(View.VISIBLE);
				}
				
				// A server path is loaded through drawableManager and becomes the filled field's
				// path. Otherwise a local file, if one is given, becomes the path and is decoded
				// into the preview.
				if (imgView != null && signatureUrl != null && signatureUrl.trim().length() > 0) {
					String imgFilePath = getHttpProtocol() + serverIp + signatureUrl;
					drawableManager.fetchDrawableOnThread(imgFilePath, imgView, getResources().getDrawable(R.drawable.no_image));
					signatureField.setPath(signatureUrl);
				} else {
					//if the image was selected from the SD card, then we want to see if we could display it in the UI
					String fileUri = intent.getStringExtra("SIGNATURE_LOCAL_PATH");
					
					if (fileUri != null && fileUri.trim().length() > 0) {
						signatureField.setPath(fileUri);
						File imageFile = new File(fileUri);
						if (imageFile.exists()) {
							
							log.info(LOG_TAG, "captured image uri data: "
									+ fileUri);
							try {
								Bitmap bitMap = BitmapResizer
										.decodeFile(
												imageFile, 50);
								
								if (bitMap != null && imgView != null) {
									imgView.setImageBitmap(bitMap);
								}		
							} catch (Exception e) {
								log.error(LOG_TAG, "failed to retieve the signature file: "
										+ fileUri);
							}
						} else {
							log.error(LOG_TAG, "failed to retieve signature fiel : "
									+ fileUri);
						}
					}
				}
			}
		} else if (requestCode == IMAGE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String imageId = intent.getStringExtra("IMAGE_RESULT");
				String imagePath = intent.getStringExtra("IMAGE_PATH");
				
				// The image id is stored as the hidden value first. The preview then prefers the
				// server path and falls back to a local file.
				hiddenFields.put(imageParamName, imageId);
				
				log.debug(LOG_TAG, "IMAGE_RESULT"+imageId+" for "+imageParamName);
				TableRow tableRow = imageRowMap.get(imageParamName);
				ImageView imgView = null;
				
				imgView = imageViewMap.get(imageParamName);
				
				logService.debug("img path returned", imagePath);
				
				if (imgView != null && imagePath != null && imagePath.trim().length() > 0) {
					if (tableRow != null) {
						tableRow.setVisibility(View.VISIBLE);
						String imgFilePath = getHttpProtocol() + serverIp + imagePath;
						drawableManager.fetchDrawableOnThread(imgFilePath, imgView, getResources().getDrawable(R.drawable.no_image));
					}
				} else {
					//if the image was selected from the SD card, then we want to see if we could display it in the UI
					String fileUri = intent.getStringExtra("IMAGE_LOCAL_PATH");
					
					if (fileUri != null && fileUri.trim().length() > 0) {
						File imageFile = new File(fileUri);
						if (imageFile.exists()) {
							
							log.info(LOG_TAG, "captured image uri data: "
									+ fileUri);
							try {
								Bitmap bitMap = BitmapResizer
										.decodeFile(
												imageFile, 50);
								
								if (imgView != null && bitMap != null) {
									tableRow.setVisibility(View.VISIBLE);
									imgView.setImageBitmap(bitMap);
								}
							} catch (Exception e) {
								log.error(LOG_TAG, "failed to retieve the image file: "
										+ fileUri);
							}
						} else {
							log.error(LOG_TAG, "failed to retieve image fiel : "
									+ fileUri);
						}
					}
				}
				
				// The filled field's value prefers the server path, then the local file, then the
				// id. Example: an empty IMAGE_PATH with IMAGE_LOCAL_PATH "/sdcard/a.jpg" sets both
				// the value and the path to that file.
				if (imageField != null) {
					if (imagePath != null && imagePath.length() > 0) {
						imageField.setValue(imagePath);
						imageField.setPath(imagePath);
					} else {
						String fileUri = intent.getStringExtra("IMAGE_LOCAL_PATH");
						if (fileUri != null && fileUri.trim().length() > 0) {
							imageField.setValue(fileUri);
							imageField.setPath(fileUri);
						} else {
							//expecting image id
							imageField.setValue(imageId);
						}
					}
					
					// Rebuilds the custom-fields table with an empty form key, which gives the new
					// instance its rows and a new add-another row.
					if (onImageAddUpdate) {
						createEditForm(customFieldsForm, customPropertiesTableLayout, "", this);
						onImageAddUpdate = false;
					}
				}
				
			}
		} else if (requestCode == PRODUCT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				// A product result either stores the product under its field key or, when
				// cancelled, passes a positive index and field id on to removeFieldFromFilledForm.
				if (!intent.getBooleanExtra("cancelled", false)) {
					String fieldKey = intent.getStringExtra("fieldKey");
					ParcelableFormFilledProduct filledProduct = intent.getParcelableExtra("filledProduct");
					
					ParcelableFilledForm filledProductFilledForm = null;
					if (intent.hasExtra("filledProductFilledForm")) {
						filledProductFilledForm = intent.getParcelableExtra("filledProductFilledForm");
					}
					
					if (filledProduct != null) {
						addFilledProductFieldToHiddenFields(filledProduct, fieldKey, filledProductFilledForm);
							
						if (this.filledProductField != null) {
							this.filledProductField.setFilledProduct(filledProduct);
							
							updateFields();
						}
						
					}
				} else {
					int fIndex = intent.getIntExtra("fIndex", -1);
					long filledFormFieldId = intent.getLongExtra("filledFormFieldId", 0L);
					// An index of 0 or a missing extra (-1) is not passed on.
					if (filledFormFieldId > 0L && fIndex > 0) {
						this.removeFieldFromFilledForm(filledFormFieldId, fIndex);
					}
				}
			}
		}
	}
	
	/**
	 * Flattens a product into hidden values under the field key. Example: key "42i0" gets
	 * "42i0_id", "42i0_price", "42i0_qty" and so on, plus "42i0_" followed by each key of the
	 * product's own filled form. The base key is set to "0" only when absent, and updateForm reads
	 * the suffixes back.
	 */
	private void addFilledProductFieldToHiddenFields(ParcelableFormFilledProduct filledProduct, String fieldKey, ParcelableFilledForm filledForm) {
		if (filledProduct != null) {
			if (!hiddenFields.containsKey(fieldKey)) {
				hiddenFields.put(fieldKey, "0");
			}
			
			hiddenFields.put(fieldKey+"_id", ""+filledProduct.getId());
			hiddenFields.put(fieldKey+"_price", ""+filledProduct.getPrice());
			hiddenFields.put(fieldKey+"_rebate", ""+filledProduct.getRebate());
			hiddenFields.put(fieldKey+"_rebatePercent", ""+filledProduct.getRebatePercent());
			hiddenFields.put(fieldKey+"_qty", ""+filledProduct.getQty());
			hiddenFields.put(fieldKey+"_sn", ""+filledProduct.getSerialNumbers());
			hiddenFields.put(fieldKey+"_productId", ""+filledProduct.getProductId());
			
			if (filledForm != null) {
				Map<String, String> filledFieldMap = filledForm.getFieldIndexValueMap();
				if (filledFieldMap != null) {
					for (String filledFieldKey : filledFieldMap.keySet()) {
						hiddenFields.put(fieldKey+"_"+filledFieldKey, ""+filledFieldMap.get(filledFieldKey));
					}
				}
				
			}
		}
	}

	private void removeFieldFromFilledForm(long fieldId, int fieldIndex) {
	}

	/**
	 * Runs a server search for a type 28 field with a progress dialog. updateFields handles the
	 * result and expects the field's view in mobiFormFields to be an EditText.
	 */
	protected void getSelectDataSourceValuesForField(final long fieldId, String searchTerms) {
		BaseQueryRequestDTO lookupDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST);
		lookupDTO.addAttribute("mobiFormFieldId", fieldId);
		lookupDTO.addAttribute("searchString", searchTerms);
		// start async tasks
		BaseAsyncTask postAsyncTask = new BaseAsyncTask(this);
		postAsyncTask.setShowProgressDialog(true);
		postAsyncTask.setProcessError(false);
		postAsyncTask.execute(lookupDTO);
	}
	
	/**
	 * Joins the parent values in list order, each followed by a comma, then queries the lookup
	 * field. Example: "North" and a checked box give "North,true,". A present parent with an empty
	 * value ends the method without a query; parents without a view are skipped.
	 */
	protected void getLookupValuesForField(final long fieldId, List<Long> dependants) {
		String lookupStr = "";
		StringBuilder stringBuilder = new StringBuilder();
		for (Long dependant : dependants) {
			View dependantField = mobiFormFields.get(dependant);
			if (dependantField != null) {
				String value = null;
				if (dependantField instanceof EditText) {
					EditText editTextField = (EditText)dependantField;
					value = editTextField.getText().toString();
				} else if (dependantField instanceof CheckBox) {
					CheckBox checkField = (CheckBox)dependantField;
					value = Boolean.toString(checkField.isChecked());
				} else if (dependantField instanceof DatePicker) {
					DatePicker datePickerField = (DatePicker)dependantField;
					Calendar cal = Calendar.getInstance();
					cal.set(datePickerField.getYear(), datePickerField.getMonth(), datePickerField.getDayOfMonth());
					Date date = cal.getTime();
					value = format.format(date);
				} else if (dependantField instanceof Spinner) {
					Spinner spinnerField = (Spinner)dependantField;
					AdapterItem adapterItem = (AdapterItem)spinnerField.getSelectedItem();
					if (adapterItem != null) {
						value = adapterItem.getName();
					}
				}
				
				if (value != null && value.trim().length() > 0) {
					stringBuilder.append(value);
					stringBuilder.append(",");
				} else {
					return;
				}
			}
		}
		
		lookupStr = stringBuilder.toString();
		
		// The target spinner is cleared to one blank item before the query, so stale choices
		// disappear at once.
		View field = mobiFormFields.get(fieldId);
		if (field != null) {
			if(field instanceof Spinner) {
				Spinner modifiedField = (Spinner)field;
				ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
						android.R.layout.select_dialog_item);
				adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
				adapter.add(new AdapterItem((long)0, ""));
				modifiedField.setAdapter(adapter);
			}
		}

		BaseQueryRequestDTO lookupDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_FIELD_LOOKUP);
		lookupDTO.addAttribute("mobiFormFieldId", fieldId);
		lookupDTO.addAttribute("lookupString", lookupStr);
		// start async tasks
		BaseAsyncTask postAsyncTask = new BaseAsyncTask(this);
		postAsyncTask.setShowProgressDialog(true);
		postAsyncTask.setProcessError(false);
		postAsyncTask.execute(lookupDTO);
	
	}
	
	/**
	 * Handles the three query types this class sends: the data-source search, the recipient list
	 * and the field lookup. Any other type is ignored.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST) {
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Object result = ((ObjectQueryResultsDTO)queryResultsDTO).getObj();
				if (result != null) {
					ParcelableFieldLookup obj = (ParcelableFieldLookup)result;
					long fieldId = obj.getMobiFormFieldId();
					
					// The cast expects an EditText, which is what type 28 fields register in
					// mobiFormFields.
					EditText editText = (EditText)mobiFormFields.get(fieldId);
					
					List<String> displayValues = obj.getDisplayValues();

					if (displayValues != null && displayValues.size() > 0) {
						// Several matches open a list dialog, one match is filled in with a toast,
						// and none only shows a toast.
						if (displayValues.size() > 1) {
				        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
				        	builder.setTitle(getResources().getString(R.string.search_results));
				        	
				        	ArrayAdapter<AdapterItem> selectAdapter = new ArrayAdapter<AdapterItem>(this,
									R.layout.spinner_layout);
							selectAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
							int i = 0;
							
							if (displayValues.size() > 0) {
								for (String choice : displayValues) {
									selectAdapter.add(new AdapterItem((long) i, choice));
									i++;
								}
							}
							builder.setAdapter(selectAdapter, new DialogButtonClickHandler(displayValues, editText))
					        	   .setPositiveButton(getResources().getString(R.string.general_cancel), new DialogButtonClickHandler(displayValues, editText))
									.create();
					        builder.show();
						} else {
							Toast.makeText(this, getResources().getString(R.string.search_results_single), Toast.LENGTH_SHORT).show();
							editText.setText(displayValues.get(0));
						}
			        } else {
			        	Toast.makeText(this, getResources().getString(R.string.search_results_empty), Toast.LENGTH_SHORT).show();
			        }
				}
			}  
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			// A non-null list triggers updateFields(), and spinners built from now on list these
			// users.
			customFieldUserList = ((ListQueryResultsDTO)queryResultsDTO).getList();
			if (customFieldUserList != null) {
				updateFields();
			}
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Object result = ((ObjectQueryResultsDTO)queryResultsDTO).getObj();
				if (result != null) {
					ParcelableFieldLookup obj = (ParcelableFieldLookup)result;
					long fieldId = obj.getMobiFormFieldId();
					
					View field = mobiFormFields.get(fieldId);
					if (field != null) {
						if(field instanceof Spinner) {
							Spinner modifiedField = (Spinner)field;
							
							ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
									android.R.layout.select_dialog_item);
							adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
							
							// The value to reselect is the one stored when the row was built, or
							// else the current selection's name. If several choices equal it the
							// last is selected; with no match the first is.
							String selectedValue = existingLookupFieldValues.get(fieldId);
							
							AdapterItem item = (AdapterItem)modifiedField.getSelectedItem();
							if ((selectedValue == null || selectedValue.trim().length() <= 0) && item != null) {
								selectedValue = item.getName();
							}
							
							List<String> displayValues = obj.getDisplayValues();
							
							int selectedItem = 0;
							if (displayValues != null && displayValues.size() > 0) {
								int i = 0;
								for (String choice : displayValues) {
									adapter.add(new AdapterItem((long) i, choice));
									
									if (choice.equals(selectedValue)) {
										selectedItem = i;
									}
									
									i++;
								}
							}
									
							
							modifiedField.setAdapter(adapter);
							
							if (displayValues != null && selectedItem < displayValues.size()) {
								modifiedField.setSelection(selectedItem);
							}
						} else if (field instanceof CheckBox) {
							CheckBox modifiedField = (CheckBox)field;
							// Boolean.parseBoolean returns true only for "true", in any case.
							String modifiedValue = obj.getSingleValue();
							if (modifiedValue != null) {
								modifiedField.setChecked(Boolean.parseBoolean(modifiedValue));
							}
						} else if (field instanceof DatePicker) {
							DatePicker modifiedField = (DatePicker)field;
						} else {
							// A text field takes the single value, and an empty or null result
							// clears it.
							if (field instanceof EditText) {
								EditText modifiedField = (EditText)field;
								String modifiedValue = obj.getSingleValue();
								if (modifiedValue != null && modifiedValue.trim().length() > 0) {
									modifiedField.setText(modifiedValue);
								} else {
									modifiedField.setText("");
								}
							} 
						}
					}
				}
			}
		}
	}

	public void updateFields() {
	}
	
	/**
	 * Copies a property of a picked object into type 34 fields whose dependantFieldName option
	 * equals fieldApiName, ignoring case. The dependantPropertyName option names the source.
	 * "customFields.x" reads custom field x; otherwise the option must start with the prefix for
	 * type, so "customerObj.name" gives property "name" for a customer.
	 */
	public void updatePreFilledFields(String fieldApiName, Object obj, int type) {
		if (customFieldsForm != null && fieldApiName != null) {
			final String formKey = customFieldsFormKey;
			
			List<ParcelableFilledField> filledFieldList = this.customFieldsForm.getFieldList();
			
			for (ParcelableFilledField filledField : filledFieldList) {
				ParcelableMobiField field = fieldMap.get(filledField.getFormFieldId());
				// 34 is a pre-filled custom field
				if (field != null && field.getFieldTypeId() == 34
						&& field.getMetaData() != null) {
					String option1 = field.getOption("dependantFieldName");
					String option2 = field.getOption("dependantPropertyName");
					if (option1 != null && fieldApiName.equalsIgnoreCase(option1)) {
						String preFilledValueKey = null;
						MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
						
						// Built like createRow's fieldKey but with the form key saved by
						// createForm, so only fields of the most recently built form are reached.
						if (formKey != null && formKey.trim().length() > 0) {
							preFilledValueKey = formKey +"_"+ field.getFormFieldId() +"i"+filledField.getIndex();
						} else {
							preFilledValueKey = field.getFormFieldId() +"i"+ filledField.getIndex();
						}
						
						if (customFields.containsKey(preFilledValueKey) && option2 != null) {
							// The cast holds for views built by createRow's default branch, which
							// is where type 34 fields land.
							EditText preFilledField = (EditText)customFields.get(preFilledValueKey);
							boolean attemptUpdate = false;
							String propertyName = null;
							String metaName = null;
							String preFix = null;
							
							if (type == EntityType.USER.getId()) {
								preFix = "userObj.";
							} else if (type == EntityType.CUSTOMER.getId()) {
								preFix = "customerObj.";
							} else if (type == EntityType.INSTALLED_PRODUCT.getId()) {
								preFix = "assetObj.";
							} else if (type == EntityType.GENERIC_ENTITY.getId()) {
								preFix = "genericEntityObj.";
							} else {
								preFix = "";
							}
							
							// Types without a prefix, such as a store, use "", which every option
							// starts with, so the whole option becomes the property name.
							if (option2.startsWith("customFields.")) {
								metaName = option2.substring("customFields.".length());
								attemptUpdate = true;
							} else if (option2.startsWith(preFix)) {
								propertyName = option2.substring(preFix.length());
								attemptUpdate = true;
							}
							
							String updatedValue = null;
							if (attemptUpdate && obj != null && obj instanceof PreFilledObjectInterface) {
								PreFilledObjectInterface preFilledObj = (PreFilledObjectInterface)obj;
								if (propertyName != null && propertyName.length() > 0) {
									updatedValue = preFilledObj.getObjectFieldValue(propertyName);
								} else if (metaName != null && metaName.length() > 0) {
									updatedValue = preFilledObj.getCustomFieldsFieldValue(metaName);
								}
							}

							// A field whose option fits neither form, or an object that is not a
							// PreFilledObjectInterface, is cleared to "".
							if (updatedValue != null) {
								preFilledField.setText(updatedValue);
							} else {
								preFilledField.setText("");
							}
							
						}
					}
				}
			}
		}
 		
	}
	
	/**
	 * Records a view under its field key. While previousCustomFields is non-null and a view
	 * already existed under the same key, its checked state or text is copied onto the new one, so
	 * values typed before a rebuild survive it. The new view must be of the same widget class as
	 * the old one, since it is cast to that class.
	 */
	public void addToCustomField(String key, View view) {
		// Spinners and date pickers are not carried over; they are rebuilt from the values written
		// into the form.
		if (previousCustomFields != null) {
			View previousView = previousCustomFields.get(key);
			
			if (previousView != null) {
				if (previousView instanceof CheckBox) {
					CheckBox previousField = (CheckBox)previousView;
					boolean modifiedField = previousField.isChecked();
					((CheckBox)view).setChecked(modifiedField);
				} else if (previousView instanceof EditText) {
					EditText previousField = (EditText)previousView;
					String modifiedField = previousField.getText().toString();
					((EditText)view).setText(modifiedField);
				}				
			}
			
		}
		// The put comes after the lookup, which matters while previousCustomFields is the same map
		// as customFields.
		customFields.put(key, view);
	}
	
	/**
	 * Snapshots the current inputs into filledForm before it grows or a capture screen opens.
	 * Values are read as in getUpdatedFieldValues, and keys are matched without a form prefix
	 * because updateForm receives null.
	 */
	private void updatFilledFormsBeforeTransitionToSubForm(ParcelableFilledForm filledForm) {
		boolean invalidData = false;
		
		Map<String, String> filledFieldMap = new HashMap<String, String>();
		
		if (this.customFields != null) {
			for (String paramKey : customFields.keySet()) {
				ParcelableNameValue nameValue = new ParcelableNameValue();
				nameValue.setName(paramKey);

				View view = customFields.get(paramKey);
				
				if (view instanceof EditText) {
					EditText text = (EditText)view;
					String modifiedValue = text.getText().toString();
					filledFieldMap.put(paramKey, modifiedValue);
					
					if (requiredFieldMap.containsKey(paramKey) && (modifiedValue == null || modifiedValue.trim().length() == 0)) {
						String missingRequired = getResources().getString(R.string.required_field) 
								+ ":"+requiredFieldMap.get(paramKey)+" "+ getResources().getString(R.string.required_field_missing);
						text.setError(missingRequired);
						invalidData = true;
					}
				} else if (view instanceof CheckBox) {
					CheckBox box = (CheckBox)view;
					filledFieldMap.put(paramKey, (box.isChecked() ? "1" : "0"));
				} else if (view instanceof DatePicker) {
					DatePicker datePicker = (DatePicker)view;
					Calendar cal = Calendar.getInstance();
					cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					Date date = cal.getTime();
					filledFieldMap.put(paramKey, dateFormat.format(date));
				} else if (view instanceof Spinner) {
					Spinner spinner = (Spinner)view;
					AdapterItem item = (AdapterItem)spinner.getSelectedItem();

					if (item == null) {
						filledFieldMap.put(paramKey, "");
						if (requiredFieldMap.containsKey(paramKey)) {
							String missingRequired = getResources().getString(R.string.required_field) 
									+ ":"+requiredFieldMap.get(paramKey)+" "+ getResources().getString(R.string.required_field_missing);
							invalidData = true;
						}
					} else {

						if (!requiredFieldMap.containsKey(paramKey)) {
							if (item.getId() >= 0) {
								filledFieldMap.put(paramKey, "" + item.getName());
							} else if (otherFieldMap.containsKey(paramKey)) {
								filledFieldMap.put(paramKey, otherFieldMap.get(paramKey).getText().toString());
							}
						} else {
							if (item.getId() == 0 && requiredFirstFieldInvalidSet.contains(paramKey)) {
								filledFieldMap.put(paramKey, "");
								String missingRequired = getResources().getString(R.string.required_field) 
										+ ":"+requiredFieldMap.get(paramKey)+" "+ getResources().getString(R.string.required_field_missing);
								invalidData = true;
							} else if (item.getId() == -1) {
								if (otherFieldMap.containsKey(paramKey)) {
									filledFieldMap.put(paramKey, otherFieldMap.get(paramKey).getText().toString());
								}
							} else {
								filledFieldMap.put(paramKey, "" + item.getName());
							}
						}
					}
				}
			}
		}

		// On a missing required value the view values are still written; only the hidden, product
		// and real-id values are left out.
		if (!invalidData) {
			if (hiddenFields != null) {
				for (String fieldName : hiddenFields.keySet()) {		
					filledFieldMap.put(fieldName, hiddenFields.get(fieldName));
				}
			}
			
			if (productHiddenFields != null) {
				for (String fieldName : productHiddenFields.keySet()) {		
					filledFieldMap.put(fieldName, productHiddenFields.get(fieldName));
				}
			}
			
			if (fieldParamRealValueMap != null) {
				for (String paramName : fieldParamRealValueMap.keySet()) {
					filledFieldMap.put(paramName, fieldParamRealValueMap.get(paramName));
				}
			}
		}
		
		updateForm(filledFieldMap, filledForm, null);
	}
	
	/**
	 * Sets each filled field's value from the map entry under its key. A field with no entry but
	 * with a product keeps that product and updates it from the suffixed keys.
	 */
	private void updateForm(Map<String, String> filledFieldMap, ParcelableFilledForm form, String fieldKey) {
		
		if (form != null) {
			List<ParcelableFilledField> filledFieldList = form.getFieldList();
			if (filledFieldList != null) {
				for (ParcelableFilledField filledField : filledFieldList) {
					final String prefix;
					if (fieldKey != null && fieldKey.trim().length() > 0) {
						prefix = fieldKey +"_"+ filledField.getFormFieldId() +"i"+filledField.getIndex();
					} else {
						prefix = filledField.getFormFieldId() +"i"+ filledField.getIndex();
					}
					
					if (filledFieldMap.containsKey(prefix)) {
						filledField.setValue(filledFieldMap.get(prefix));
					} else {
						if (filledField.getFilledProduct() != null) {
							ParcelableFormFilledProduct product = filledField.getFilledProduct();
							
							filledField.setFilledProduct(product);
							
							// Example: "42i0_productId" = "7" updates id, price, rebate, rebate
							// percent, quantity and serial numbers from the matching "42i0_" keys.
							// A missing, zero or non-numeric id leaves the product unchanged.
							long productId = StringUtil.getLongValue(filledFieldMap.get(prefix+"_productId"), 0);
							
							if (productId > 0l) {
								filledField.getFilledProduct().setId(StringUtil.getLongValue(filledFieldMap.get(prefix+"_id"), 0));
								filledField.getFilledProduct().setPrice(StringUtil.getDoubleValue(filledFieldMap.get(prefix+"_price"), 0.0));
								filledField.getFilledProduct().setRebate(StringUtil.getDoubleValue(filledFieldMap.get(prefix+"_rebate"), 0.0));
								filledField.getFilledProduct().setRebatePercent(StringUtil.getDoubleValue(filledFieldMap.get(prefix+"_rebatePercent"), 0.0));
								filledField.getFilledProduct().setQty(StringUtil.getDoubleValue(filledFieldMap.get(prefix+"_qty"), 0.0));
								filledField.getFilledProduct().setSerialNumbers(filledFieldMap.get(prefix+"_sn"));
								filledField.getFilledProduct().setProductId(productId);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Keyed by formFieldId only, so a later instance of a repeating field replaces the earlier
	 * one.
	 */
	public void addToMobiFields(Long fieldId, View view) {
		mobiFormFields.put(fieldId, view);
	}

	/**
	 * Validates the current inputs and writes them into every given form. Empty required text
	 * views get an inline error, and required keys without a view, such as signatures and images,
	 * are checked in the merged values, which include hidden values. Returns null when no problem
	 * was collected, or else one line per missing field.
	 */
	protected String saveForms(List<ParcelableFilledForm> uncompletedForms) {
		HashMap<String, String> filledFieldMap = getUpdatedFieldValues();
		
		boolean invalidData = false;
		String errorMessage = "";
		if (this.customFields != null) {
			for (String paramKey : customFields.keySet()) {
				View view = customFields.get(paramKey);
				if (view instanceof EditText) {
					EditText text = (EditText)view;
					String modifiedValue = text.getText().toString();
					
					if (requiredFieldMap.containsKey(paramKey) && (modifiedValue == null || modifiedValue.trim().length() == 0)) {
						String missingRequired = getResources().getString(R.string.required_field) 
								+ ":"+requiredFieldMap.get(paramKey)+" "+ getResources().getString(R.string.required_field_missing);
						text.setError(missingRequired);
						errorMessage += " "+missingRequired+"\n";
						invalidData = true;
					}
				}
			}
		}
		
		// When getUpdatedFieldValues returned null, this check and the form update are both
		// skipped.
		if (requiredFieldMap != null && filledFieldMap != null) {
			for (String paramKey : requiredFieldMap.keySet()) {
				String existingLabel = requiredFieldMap.get(paramKey);
				if (!customFields.containsKey(paramKey)) {
					String modifiedValue = filledFieldMap.get(paramKey);
					
					if (modifiedValue == null || modifiedValue.trim().length() == 0) {
						String missingRequired = getResources().getString(R.string.required_field) 
								+ ":"+requiredFieldMap.get(paramKey)+" "+ getResources().getString(R.string.required_field_missing);
						errorMessage += " "+missingRequired+"\n";
						invalidData = true;
					}
				}
			}
		}
		
		if (!invalidData) {
			if (filledFieldMap != null) {
				for (ParcelableFilledForm filledForm : uncompletedForms) {
					updateFilledForm(filledForm, filledFieldMap);
				}
			}
			
			errorMessage = null;
		}
		
		return errorMessage;
	}
	
	/**
	 * Writes the inputs into one form only when getUpdatedFieldValues found no missing required
	 * value. Otherwise the form is left unchanged and the errors show only on the views.
	 */
	protected void saveForm(ParcelableFilledForm form) {
		
		HashMap<String, String> filledFieldMap = getUpdatedFieldValues();
		
		if (filledFieldMap != null) {
			updateFilledForm(form, filledFieldMap);
		} 
	}

	/**
	 * Matches unprefixed keys such as "42i0", sets each value found and records the name/value
	 * pairs as the form's updated field list. That list is replaced even when it is empty.
	 */
	protected void updateFilledForm(ParcelableFilledForm form,
			HashMap<String, String> filledFieldMap) {
		if (form != null) {
			List<ParcelableNameValue> savedValues = new ArrayList<ParcelableNameValue>();
			List<ParcelableFilledField> filledFieldList = form.getFieldList();
			if (filledFieldList != null) {
				for (ParcelableFilledField filledField : filledFieldList) {
					ParcelableMobiField field = fieldMap.get(filledField.getFormFieldId());
					if (field != null) {
						
						if (field != null) {
							final String prefix = filledField.getFormFieldId() +"i"+ filledField.getIndex();
							
							if (filledFieldMap.containsKey(prefix)) {
								String newValue = filledFieldMap.get(prefix);
								filledField.setValue(newValue);
								ParcelableNameValue nameValue = new ParcelableNameValue();
								nameValue.setName(prefix);
								nameValue.setValue(newValue);
								savedValues.add(nameValue);
							}
						}
					} else {
						log.error(LOG_TAG, "FormField definition not found for "
								+ filledField.getFormFieldId());
					}
				}
			}
			form.setUpdatedFieldList(savedValues);
		}
	}
	
	/**
	 * Collects each registered view's value by key: text as typed, checkboxes as "1" or "0", date
	 * pickers as MM/dd/yyyy, and spinners as the selected name or the 'other' text. Returns null
	 * if any required value is missing.
	 */
	protected HashMap<String, String> getUpdatedFieldValues() {
		HashMap<String, String> filledFieldMap = new HashMap<String, String>();
		
		boolean invalidData = false;
		
		if (this.customFields != null) {
			for (String paramKey : customFields.keySet()) {
				ParcelableNameValue nameValue = new ParcelableNameValue();
				nameValue.setName(paramKey);

				View view = customFields.get(paramKey);
				
				if (view instanceof EditText) {
					EditText text = (EditText)view;
					String modifiedValue = text.getText().toString();
					filledFieldMap.put(paramKey, modifiedValue);
					
					if (requiredFieldMap.containsKey(paramKey) && (modifiedValue == null || modifiedValue.trim().length() == 0)) {
						String missingRequired = getResources().getString(R.string.required_field) 
								+ ":"+requiredFieldMap.get(paramKey)+" "+ getResources().getString(R.string.required_field_missing);
						text.setError(missingRequired);
						invalidData = true;
					}
				} else if (view instanceof CheckBox) {
					CheckBox box = (CheckBox)view;
					filledFieldMap.put(paramKey, (box.isChecked() ? "1" : "0"));
				} else if (view instanceof DatePicker) {
					DatePicker datePicker = (DatePicker)view;
					Calendar cal = Calendar.getInstance();
					cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					Date date = cal.getTime();
					filledFieldMap.put(paramKey, dateFormat.format(date));
				} else if (view instanceof Spinner) {
					Spinner spinner = (Spinner)view;
					AdapterItem item = (AdapterItem)spinner.getSelectedItem();
					
					if (item == null) {
						filledFieldMap.put(paramKey, "");
						if (requiredFieldMap.containsKey(paramKey)) {
							String missingRequired = getResources().getString(R.string.required_field) 
									+ ":"+requiredFieldMap.get(paramKey)+" "+ getResources().getString(R.string.required_field_missing);
							invalidData = true;
						}
					} else {

						// When the field is not required, a listed choice is saved by name and a
						// negative id saves the 'other' text. When it is required, id 0 is empty
						// where firstFieldInvalid is set, id -1 saves the 'other' text and
						// anything else saves its name.
						if (!requiredFieldMap.containsKey(paramKey)) {
							if (item.getId() >= 0) {
								filledFieldMap.put(paramKey, "" + item.getName());
							} else if (otherFieldMap.containsKey(paramKey)) {
								filledFieldMap.put(paramKey, otherFieldMap.get(paramKey).getText().toString());
							}
						} else {
							if (item.getId() == 0 && requiredFirstFieldInvalidSet.contains(paramKey)) {
								filledFieldMap.put(paramKey, "");
								String missingRequired = getResources().getString(R.string.required_field) 
										+ ":"+requiredFieldMap.get(paramKey)+" "+ getResources().getString(R.string.required_field_missing);
								invalidData = true;
							} else if (item.getId() == -1) {
								if (otherFieldMap.containsKey(paramKey)) {
									filledFieldMap.put(paramKey, otherFieldMap.get(paramKey).getText().toString());
								}
							} else {
								filledFieldMap.put(paramKey, "" + item.getName());
							}
						}
					}
				}
			}
		}
		
		// Hidden values and then real ids are put last, so for the same key a real id replaces the
		// text the view shows. Example: a customer box showing a name saves the customer id.
		if (hiddenFields != null) {
			for (String fieldName : hiddenFields.keySet()) {		
				filledFieldMap.put(fieldName, hiddenFields.get(fieldName));
			}
		}
		
		if (fieldParamRealValueMap != null) {
			for (String paramName : fieldParamRealValueMap.keySet()) {
				filledFieldMap.put(paramName, fieldParamRealValueMap.get(paramName));
			}
		}
		
		// A single missing required value discards the whole map, so callers receive null instead
		// of partial values.
		if (invalidData) {
			filledFieldMap = null;
		}
		return filledFieldMap;
	}
	
	/**
	 * Returns the highest index among instances with the same formFieldId, or 0 when only index 0
	 * exists. Example: indices 0, 1 and 2 give 2.
	 */
	private int getMaxProductIndex(ParcelableFilledForm filledForm,	ParcelableFilledField filledField) {
		int maxIndex = 0;
		List<ParcelableFilledField> filledFieldList = filledForm.getFieldList();
		if (filledFieldList != null) {
			for (ParcelableFilledField field : filledForm.getFieldList()) {
				if (field.getFormFieldId() == filledField.getFormFieldId() && field.getIndex() > maxIndex) {
					maxIndex = field.getIndex();
				}
			}
		}
		return maxIndex;
	}
	
	/**
	 * Column weights for the label and the value of input rows, which share a row weight sum of
	 * 1.0.
	 */
	protected float formFieldLabelWidth = .3f;
	protected float formFieldValueWidth = .7f;
	
	private Map<String, ParcelableMobiField> typeFieldMap = new HashMap<String, ParcelableMobiField>();
	/**
	 * Real value, usually an id, behind a displayed name, by field key. It is merged last when
	 * values are read back, so it replaces the view's text.
	 */
	private Map<String, String> fieldParamRealValueMap = new HashMap<String, String>();
	private ParcelableFilledForm customFieldsForm;
	private String customFieldsFormKey;
	private EditText mqrCodeField =null;
	/**
	 * Display name paired with each entry of fieldParamRealValueMap.
	 */
	private Map<String, String> fieldParamRealDisplayValueMap = new HashMap<String, String>();
	/**
	 * API name of the field whose pick is pending. onActivityResult passes it to
	 * updatePreFilledFields.
	 */
	private String selectedApiName;
	/**
	 * Table that the rebuild after an added image redraws, using customFieldsForm.
	 */
	protected TableLayout customPropertiesTableLayout;

	/**
	 * Button size depends on ScreenControl.getScreenSize: 3 gives a height of 70, 2 gives 55 and
	 * anything else 40. The button always takes 0.2 of the row width.
	 */
	private TableRow.LayoutParams getImageLayoutParams() {
		TableRow.LayoutParams lparams = null;
		int size = ScreenControl.getScreenSize(this);
		if (size == 3) {
			lparams = new TableRow.LayoutParams(
				0, 70, 0.2f);
		} else if (size == 2) {
			lparams = new TableRow.LayoutParams(
				0, 55, 0.2f);
		} else {
			lparams = new TableRow.LayoutParams(
				0, 40, 0.2f);
		}
		
		return lparams;
	}
}
