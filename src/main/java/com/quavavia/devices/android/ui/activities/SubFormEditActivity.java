/*
 * Edits one filled form, or one sub form nested inside it, as a table of rows built at run time
 * from form definitions and stored values, and sends the whole top-level filled form to the server
 * on save. createUI reads the intent extras and starts async queries whose results all return
 * through updateFields(BaseQueryResultsDTO). Once both the definitions and the top-level filled
 * form are present, updateFields() rebuilds the table through createEditForm, createForm and
 * createRow. Every input view is stored under a string key made of form field id and index,
 * prefixed by the keys of the enclosing forms, and saveForm, updateForm and fillAllFields rebuild
 * the same keys to copy values back into the filled form tree. Opening a sub form starts another
 * instance of this activity with the shared top-level tree; onActivityResult takes the returned
 * tree and redraws, and the signature, image, scan and product captures also return through it.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.controls.ScreenControl;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.widget.SignatureCaptureView;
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
 * Overrides BaseActivity's createUI and updateFields(BaseQueryResultsDTO); the fields below carry
 * state between the asynchronous query callbacks, the redraws and the activities started for a
 * result.
 */
public class SubFormEditActivity extends BaseActivity {
	
	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = SubFormEditActivity.class.getName();
	/**
	 * Left margin in pixels for top-level rows. Table headers add one step and their nested fields
	 * two, so a top-level table draws at 10, its row headings at 20 and the row fields at 30.
	 */
	private static final int DEFAULT_INDENTATION = 10;
	
	/**
	 * Distinct request codes for startActivityForResult; onActivityResult branches on them to tell
	 * a returning sub form, scan, signature, image or product capture apart.
	 */
	private static final int BACKTO_REQUEST_CODE = 1313;
	private static final int QR_CODE_REQUESTCODE = 1956;
	private static final int SIGNATURE_REQUESTCODE = 1957;
	private static final int IMAGE_REQUESTCODE = 1958;
	private static final int PRODUCT_REQUESTCODE = 1959;
	
	/**
	 * Table holding every generated row; updateFields() looks it up and empties it on each call,
	 * so no row survives a redraw.
	 */
	private TableLayout tableLayout = null;
	/**
	 * Form definitions, either passed in as an extra or loaded by QUERY_GET_FORM;
	 * generateFormAndFieldMaps indexes them, nested sub forms included, into formMap and fieldMap.
	 */
	private List<ParcelableMobiForm> workOrderForms = null;
	/**
	 * Input views of the current drawing keyed by full field key. saveForm and
	 * updatFilledFormsBeforeTransitionToSubForm read values only from views registered here.
	 */
	private HashMap<String, View> customFields = new HashMap<String, View>();
	/**
	 * Points at the old views only while an add-repeat click redraws the form, so addToCustomField
	 * can carry typed text and check states over into the new views.
	 */
	private HashMap<String, View> previousCustomFields = new HashMap<String, View>();
	
	/**
	 * formMap maps form ids and fieldMap form field ids to their definitions; createForm and
	 * createRow look definitions up here, and a filled field with no entry is logged and not
	 * drawn.
	 */
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	/**
	 * Filled form drawn on this screen: the top-level form or a sub form somewhere inside
	 * superFilledForm. Reference equality with superFilledForm is how the code decides it is at
	 * the top of the chain.
	 */
	private ParcelableFilledForm filledForm = null;
	/**
	 * Top-level filled form tree; it is what gets sent on save and what is passed to and returned
	 * from sub form activities.
	 */
	private ParcelableFilledForm superFilledForm = null;
	/**
	 * Values with no input view, keyed like customFields: ids of sub form, product and table
	 * fields, signature and image results and product details. They are merged into the save map
	 * only after validation passes.
	 */
	private HashMap<String, String> hiddenFields = new HashMap<String, String>();
	/**
	 * Host from the QUERY_GET_SERVER_IP result; previews of stored signatures and images are built
	 * only when it is set.
	 */
	private String serverIp = null;
	private DrawableManager drawableManager = new DrawableManager();
	/**
	 * Text box that receives the next scan result; the scan buttons of type 7 and 28 rows set it
	 * just before calling scan.
	 */
	private EditText qrCodeField = null;
	/**
	 * Key of the field whose signature or image capture is running, so onActivityResult stores the
	 * returned value under the right key.
	 */
	private String signatureParamName = "";
	private String imageParamName = "";
	private ParcelableCustomer customer;
	private boolean isAdd = false;
	/**
	 * Shared MM/dd/yyyy pattern for date pickers, lookup strings and saved date values, so all of
	 * them read and write the same text.
	 */
	final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
	private String formName = null;
	/**
	 * A save or delete result closes the activity while this is true; otherwise it reloads the
	 * filled form and sets the flag back to true.
	 */
	private boolean finishOnSave = true;
	/**
	 * Set by the refresh methods and cleared when a filled form result arrives while a sub form is
	 * already present.
	 */
	private boolean refresh = false;
	/**
	 * Form id sent with the form and filled form queries and forwarded unchanged to every sub form
	 * activity.
	 */
	private long formId = 0;
	/**
	 * Preview rows and image views for signature (type 8) and image (type 25) fields, keyed by
	 * field key; onActivityResult shows the row and loads the returned picture into the view.
	 */
	private HashMap<String, TableRow> signatureRowMap = new HashMap<String, TableRow>();
	private HashMap<String, ImageView> signatureImageViewMap = new HashMap<String, ImageView>();
	private HashMap<String, TableRow> imageRowMap = new HashMap<String, TableRow>();
	private HashMap<String, ImageView> imageViewMap = new HashMap<String, ImageView>();
	/**
	 * Keys of sub forms drawn while still unfilled; createSubFormRow adds them and saveForm leaves
	 * each key and everything nested under it out of the update list.
	 */
	private Set<String> removeKeySet = new HashSet<String>();
	/**
	 * Id of the sub form field being edited; deleteForm sends it and updateForm compares it with
	 * zero.
	 */
	private long filledFormFieldId;
	/**
	 * Key of the field that holds filledForm inside superFilledForm, such as "42i0" or "42i0_7i1";
	 * null or empty at the top level. Every key built on this screen starts with it.
	 */
	private String superFieldKey;
	
	private ParcelableWorkOrder workOrder;
	/**
	 * Returned unchanged in the save result of a sub form.
	 */
	private String parentKey;
	/**
	 * Keys of required text fields mapped to their display names, used in the validation error
	 * message.
	 */
	private Map<String, String> requiredFieldMap = new HashMap<String, String>();
	/**
	 * When addClickParamName equals the key of an unfilled sub form or product entry, that entry's
	 * add button is kept here and clicked at the end of updateFields().
	 */
	private String addClickParamName = null;
	private ImageView addButtonPerformClick = null;
	/**
	 * Input views keyed by form field id only, not by full key; the lookup code reads dependant
	 * values from it and fills lookup spinners through it. A repeated field keeps only its last
	 * drawn view.
	 */
	private Map<Long, View> mobiFormFields = new HashMap<Long, View>();
	/**
	 * Stored value of each lookup field (type 27) at draw time, used to reselect it once the
	 * lookup options arrive.
	 */
	private Map<Long, String> existingLookupFieldValues = new HashMap<Long, String>();
	/**
	 * Lookup field id mapped to the ids it depends on; createRow fills it for type 27 and
	 * updateFields() turns it into spinner listeners.
	 */
	private Map<Long, List<Long>> listenerMap = new HashMap<Long, List<Long>>();
	/**
	 * Filled field whose product capture is running; the returned product is attached to it before
	 * the redraw.
	 */
	private ParcelableFilledField filledProductField;
	/**
	 * Index of a newly added repeat, handed back to the parent on cancel so it can drop that
	 * entry; -1 when the extra is absent.
	 */
	private int fIndex = -1;
	/**
	 * 1, 2 or 3 depending on the holder extras found in createUI; sent with every form query and
	 * selects which id goes out as workOrderId.
	 */
	private int formHolderTypeId;
	/**
	 * Form field id of the entry being edited, handed back to the parent on cancel together with
	 * fIndex.
	 */
	private long formFieldId = 0;

	@Override
	public void createUI() {
		// The layout must be set before any lookup; updateFields() later finds wo_properties_table
		// in it.
		layoutId = R.layout.wo_properties_view;
		setContentView(layoutId);

		// The server IP query runs alongside the form queries below; drawing starts from whichever
		// of the needed results arrives last, see updateFields(BaseQueryResultsDTO).
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SERVER_IP);
		new BaseAsyncTask(this).execute(dto);
		Intent intent = getIntent();
		// Extras are read without a null check, so callers must start this activity with at least
		// one extra.
		Bundle bundle = intent.getExtras();
		
		if (bundle.containsKey("workOrder")) {
			// get the work order from the parent
			String propName = "workOrder";
			workOrder = (ParcelableWorkOrder) bundle.getParcelable(propName);
			if(workOrder != null){
				formHolderTypeId = 3;
			}
			
		}
		
		// This check runs after the work order check and its outcome wins: a non-null customer
		// gives 2, and a missing customer extra gives 1 even after a work order set 3.
		if (bundle.containsKey("customer")) {
			String propName = "customer";
			customer = (ParcelableCustomer) bundle.getParcelable(propName);
			if(customer != null){
				formHolderTypeId = 2;
			}
		}
		else{
			formHolderTypeId = 1;
		}
		
		if (bundle.containsKey("workOrderForms")) {
			String propName = "workOrderForms";
			workOrderForms = bundle.getParcelableArrayList(propName);
		}
		
		// Only the presence of the key is used; its value is not read.
		if (bundle.containsKey("isAdd")) {
			isAdd = true;
		}
		
		// A filledForm extra is the sub form to edit; without it, the filled form result makes the
		// top-level form the one edited.
		if(bundle.containsKey("filledForm")){
			String propName = "filledForm";
			filledForm = (ParcelableFilledForm) bundle.getParcelable(propName);
		}
		
		if(bundle.containsKey("superFilledForm")){
			String propName = "superFilledForm";
			superFilledForm = (ParcelableFilledForm) bundle.getParcelable(propName);
		}
		
		if(bundle.containsKey("parentKey")) {
			parentKey  = bundle.getString("parentKey");
		}
		
		if(bundle.containsKey("formId")) {
			formId  = bundle.getLong("formId");
		}
		if(bundle.containsKey("formName")) {
			formName  = bundle.getString("formName");
		}
		
		if(bundle.containsKey("filledFormFieldId")) {
			filledFormFieldId  = bundle.getLong("filledFormFieldId");
		}
		
		if(bundle.containsKey("formFieldId")) {
			formFieldId  = bundle.getLong("formFieldId");
		}
		
		if(bundle.containsKey("superFieldKey")) {
			superFieldKey  = bundle.getString("superFieldKey");
		}
		
		if(bundle.containsKey("superFieldKey")) {
			superFieldKey  = bundle.getString("superFieldKey");
		}
		
		// Set only for a newly added repeat, so cancelling can tell the parent which entry to
		// drop.
		if(bundle.containsKey("fIndex")) {
			fIndex  = bundle.getInt("fIndex");
		}
	
		// The title names the work order when there is one, else the customer; with neither, the
		// inherited title is left as it is.
		if(workOrder != null){
			title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":"+ getResources().getString(R.string.wo_properties_title);
		}else if(customer != null){
			title = customer.getCustomerName() + ":"+ getResources().getString(R.string.wo_properties_title);
		}
		
		// Start of the query chain. Missing definitions are fetched first and their result fetches
		// the filled form; with definitions but no top-level form, only the filled form is
		// fetched. With both present nothing is fetched here and the server IP result starts the
		// drawing.
		if(workOrderForms == null){
			getWorkOrderForms();
		}else if(superFilledForm == null){
			getFilledForm();
		}
	}

	/**
	 * Asks for the form definitions of this holder type and form id; the QUERY_GET_FORM result
	 * stores them and then fetches the filled form or draws.
	 */
	public void getWorkOrderForms() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_FORM);
		dto.addAttribute("formHolderType", formHolderTypeId);
		dto.addAttribute("formId", formId);
		new BaseAsyncTask(this).execute(dto);

	}
	
	/**
	 * Asks for the top-level filled form. The id sent as workOrderId is the customer id for holder
	 * type 2 and the work order id for type 3; type 1 sends none.
	 */
	public void getFilledForm() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_FILLED_FORM);
		dto.addAttribute("formHolderType", formHolderTypeId);
		// Types 2 and 3 are only assigned when the matching object is non-null, so each branch has
		// an object to read.
		if(formHolderTypeId == 2){
			dto.addAttribute("workOrderId", customer.getCustomerId());
		}else if(formHolderTypeId == 3){
			dto.addAttribute("workOrderId", workOrder.getWorkOrderId());
		}
		dto.addAttribute("formId", formId);
		new BaseAsyncTask(this).execute(dto);
	}

	/**
	 * Asks the server to delete the sub form field in filledFormFieldId; its result shares the
	 * save branch and closes or reloads the screen.
	 */
	protected void deleteForm() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_FILLED_FORM);
		dto.addAttribute("filledFormFieldId", filledFormFieldId);
		new BaseAsyncTask(this).execute(dto);

	}
	
	/**
	 * Builds a comma-terminated string from the current values of the dependant fields, empties
	 * the lookup spinner to one blank item and sends QUERY_FIELD_LOOKUP; the options arrive in
	 * updateFields(BaseQueryResultsDTO). Example: a text field holding "abc" and a checked box
	 * give "abc,true,".
	 */
	protected void getLookupValuesForField(long fieldId, List<Long> dependantFieldIds) {
		StringBuilder lookupString = new StringBuilder();
		
		for(Long id : dependantFieldIds){
			View depView = mobiFormFields.get(id);
			// An id with no drawn view adds nothing, not even a comma, so later values move up one
			// position in the string.
			if(depView!= null){
				if(depView instanceof EditText){
					EditText editView = (EditText)depView;
					lookupString.append(editView.getText().toString());
				}
				else if(depView instanceof CheckBox){
					CheckBox editView = (CheckBox)depView;
					lookupString.append(Boolean.toString(editView.isChecked()));
				}
				else if(depView instanceof DatePicker){
					DatePicker dp = (DatePicker) depView;
					Calendar c = Calendar.getInstance();
			        c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
			        Date value = c.getTime();
					
					// Dates use the shared MM/dd/yyyy pattern, the same text a saved date field
					// holds.
					lookupString.append(format.format(value));
				}
				else if(depView instanceof Spinner){
					Spinner spinner = (Spinner) depView;
					AdapterItem selectedOption = (AdapterItem) spinner.getSelectedItem();
					if(selectedOption != null){
						lookupString.append(selectedOption.getName());
					}
				}
				// Every drawn dependant adds a comma, also when its view type appends no value.
				lookupString.append(",");
			}
		}
		
		View field = mobiFormFields.get(fieldId);
		// Until the lookup result replaces the adapter, the spinner shows a single blank item.
		if(field != null && field instanceof Spinner){
			Spinner spinner = (Spinner) field;
			final ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.select_dialog_item);
			aa.setDropDownViewResource(android.R.layout.simple_list_item_1);
			aa.add(new AdapterItem(0, ""));
			spinner.setAdapter(aa);
		}
		
		//do async call
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_FIELD_LOOKUP);
		dto.addAttribute("mobiFormFieldId", fieldId);
		dto.addAttribute("lookupString", lookupString.toString());
		BaseAsyncTask task = new BaseAsyncTask(this);
		// The result branch acts only on STATUS_SUCCESS, so a failed lookup leaves the blank item
		// in place.
		task.setShowProgressDialog(true);
		task.setProcessError(false);
		task.execute(dto);
	}
	/**
	 * Rebuilds formMap and fieldMap from scratch on every updateFields() call, so definitions from
	 * an older load do not linger.
	 */
	private void generateFormAndFieldMaps(){
		formMap.clear();
		fieldMap.clear();
		if(workOrderForms != null){
			for(ParcelableMobiForm form : workOrderForms){
				addFormAndFieldsToMap(form);
			}
		}
	}
	
	/**
	 * Recursive walk: each form and its fields are indexed, and a type 9 or 12 field with a sub
	 * form leads into that sub form, so nested definitions are found by id too. A field id seen
	 * twice keeps the last definition.
	 */
	private void addFormAndFieldsToMap(ParcelableMobiForm form){
		formMap.put(form.getId(), form);
		if(form.getFieldList() != null){
			for(ParcelableMobiField f: form.getFieldList()){
				fieldMap.put(f.getFormFieldId(), f);
				if((f.getFieldTypeId() == 9 || f.getFieldTypeId() == 12) && f.getSubForm() != null){ //has sub forms
					addFormAndFieldsToMap(f.getSubForm());
				}
			}
		}
	}
	
	/**
	 * Single callback for every async query started here, dispatching on query type. The
	 * definition and filled form branches call each other's loader until both are present, then
	 * draw.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult){
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SERVER_IP){
			ObjectQueryResultsDTO objQueryResults = (ObjectQueryResultsDTO) queryResult;
			serverIp = (String)objQueryResults.getObj();
			// Draws only when both other results are already in; otherwise the later of them
			// draws.
			if(workOrderForms != null && superFilledForm != null){
				updateFields();
			}
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objQueryResults = (ObjectQueryResultsDTO) queryResult;
				ParcelableFieldLookup lookup = (ParcelableFieldLookup)objQueryResults.getObj();
				if(lookup != null){
					// The result names its own field, so answers for different lookup fields may
					// arrive in any order.
					long fieldId = lookup.getMobiFormFieldId();
					View field = mobiFormFields.get(fieldId);
					if(field != null && field instanceof Spinner){
						Spinner spinner = (Spinner) field;
						final ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.select_dialog_item);
						aa.setDropDownViewResource(android.R.layout.simple_list_item_1);
						int pos = 0;
						int selectedPos= 0;
						// The preferred selection is the value stored at draw time; if that is
						// empty, the spinner's current item is kept instead.
						String currentText = existingLookupFieldValues.get(fieldId);
						AdapterItem oldSelection = (AdapterItem) spinner.getSelectedItem();
						if(currentText == null || currentText.trim().length() <= 0){
							if(oldSelection != null){
								currentText = oldSelection.getName();
							}
						}
						
						List<String> optionList = lookup.getDisplayValues();
						if(optionList != null && optionList.size()> 0){
							for(String option: optionList){
								aa.add(new AdapterItem(pos, option));
								// Example: options A, B and C with current text B select position
								// 1; no match leaves position 0.
								if(option.equals(currentText)){
									selectedPos = pos;
								}
								pos++;
							}
						}
						spinner.setAdapter(aa);
						
						// With a non-empty list the position lies inside it; an empty list selects
						// nothing and the spinner stays empty.
						if(optionList != null && selectedPos < optionList.size()){
							spinner.setSelection(selectedPos);
						}
					}
				}
			}
		}
		else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM || queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_FILLED_FORM) {
			//form saved or deleted
			if(finishOnSave){	//finish and go back to parent
				// isFromSync chooses between the locally saved message and the saved message.
				if(queryResult.isFromSync()){
					showToast(Toast.LENGTH_LONG, getResources().getString(R.string.form_saved_local_msg));
				}else{
					showToast(Toast.LENGTH_LONG, getResources().getString(R.string.form_saved_msg));
				}
				Intent returnIntent = new Intent();
				returnIntent.putExtra("BACKTO_RESULT",true);
				setResult(Activity.RESULT_OK,returnIntent);
				finish();
			}
			else{
				// With finishOnSave false the screen stays open and reloads the top-level filled
				// form.
				refreshForm();
				finishOnSave = true;
			}
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS || queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_FORM){
			this.queryResult = queryResult;
			ListQueryResultsDTO listResultsDTO = (ListQueryResultsDTO) queryResult;
			// Sub form launches cast this list back to ArrayList to pass it as a parcelable array
			// list extra.
			workOrderForms = (ArrayList<ParcelableMobiForm>) listResultsDTO.getList();
			if(superFilledForm == null){
				getFilledForm();
			}else{
				updateFields();
			}
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_FILLED_FORM){
			this.queryResult = queryResult;
			ObjectQueryResultsDTO objQueryResults = (ObjectQueryResultsDTO) queryResult;
			// The server copy replaces the top-level tree; the edited sub form then has to be
			// found again inside it.
			superFilledForm = (ParcelableFilledForm) objQueryResults.getObj();
			
			// Without a sub form extra the top-level form is edited. Otherwise a sub form with a
			// filled form id above zero is found by that id in the new tree, and one without an id
			// keeps its current object.
			if(filledForm == null){
				filledForm = superFilledForm;
			}else if(filledForm != null){ //coming from subform
				removeKeySet.clear();
				if(superFilledForm == filledForm){ //top of the chain
					filledForm = superFilledForm;
				}else if(filledForm.getFilledFormId() > 0){
					checkAndUpdateFilledForm(superFilledForm);
				}
				refresh = false;
			}
			// Same chain as in createUI, from the other side: fetch the definitions if they are
			// missing, otherwise draw.
			if(workOrderForms == null){
				getWorkOrderForms();
			}else{
				updateFields();
			}
		}
	}
	
	private long getMaxFilledFormIdForForm(long index, long formId, ParcelableFilledForm form){
		long index1 = index;
		if(form.getFormId() == filledForm.getFormId()){
			if(form.getFilledFormId() > index){
				index = form.getFilledFormId();
				index1 = index;
			}
		}
		
		if(form.getFieldList() != null){
			for(ParcelableFilledField field : form.getFieldList()){
				if(field.getFilledSubForm() != null){
					index1 = getMaxFilledFormIdForForm(index1, formId, field.getFilledSubForm());
				}
			}
		}
		
		return index1;
	}
	/**
	 * Depth-first search of the tree for the sub form this screen edits when it has no saved id.
	 * It rebuilds each field key as createRow does and, at the key equal to superFieldKey whose
	 * sub form has this form id, takes that sub form as filledForm and marks it filled. A match
	 * returns only from its own level; callers keep walking their remaining fields.
	 */
	private void checkAndUpdateFilledFormWithMax(ParcelableFilledForm subFilledForm, String superKey){
		if(subFilledForm == null){
			return;
		}
		
		List<ParcelableFilledField> fieldList = subFilledForm.getFieldList();
		if(fieldList == null){
			return;
		}
		
		for(ParcelableFilledField field : fieldList){
			String propName = "";
						
			if(superKey != null && superKey.trim().length() > 0 ){
				// Example: superKey "42i0" with field 7 at index 1 gives "42i0_7i1"; with no
				// superKey the same field gives "7i1".
				propName = superKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
			}
			else{
				propName = field.getFormFieldId() + "i" + field.getIndex();
			}
			
			if(propName.equalsIgnoreCase(superFieldKey) && field.getFilledSubForm() != null && field.getFilledSubForm().getFormId() == filledForm.getFormId()){
				filledForm = field.getFilledSubForm();
				filledForm.setFilled(true);
				return;
			}else if(field.getFilledSubForm() != null){
				checkAndUpdateFilledFormWithMax(field.getFilledSubForm(),propName);
			}else if(field.getFilledRowList() != null){
				int index = 0;
				for(ParcelableFilledForm form : field.getFilledRowList()){
					// Each row form of a table field gets its own level keyed by form id and
					// position, e.g. "42i0_5i2" for the third row of form 5, the same pattern
					// createRow uses.
					checkAndUpdateFilledFormWithMax(form, propName + "_" + form.getFormId() + "i" + index);
					index++;
				}
			}
		}
		
	}
	
	/**
	 * The parameter shadows the field, so this.filledForm supplies the fields searched and the
	 * argument only supplies the form id. Returns the highest index among sub form fields of that
	 * form id, or 0 when there are none; createSubFormRow shows the add button only under the
	 * entry at this index.
	 */
	private int getMaxIndex(ParcelableFilledForm filledForm){
		int index = 0;
		List<ParcelableFilledField> fieldList = this.filledForm.getFieldList();
		if(fieldList == null){
			return index;
		}
		
		for(ParcelableFilledField field : this.filledForm.getFieldList()){
			if(field.getFilledSubForm() != null && field.getFilledSubForm().getFormId() == filledForm.getFormId()){
				if(field.getIndex() > index){
					index = field.getIndex();
				}
			}
		}
		
		return index;
	}
	
	/**
	 * Highest index among fields of the current filledForm that share the argument's form field
	 * id, or 0 when none match; the product add button is drawn only under the entry at this
	 * index.
	 */
	private int getMaxProductIndex(ParcelableFilledField field){
		int index = 0;
		List<ParcelableFilledField> fieldList = this.filledForm.getFieldList();
		if(fieldList == null){
			return index;
		}
		
		for(ParcelableFilledField f : this.filledForm.getFieldList()){
			if(f.getFormFieldId() == field.getFormFieldId()){
				if(f.getIndex() > index){
					index = f.getIndex();
				}
			}
		}
		
		return index;
	}
	
	/**
	 * Depth-first search for the form whose filled form id equals the current filledForm's. The
	 * first match replaces filledForm and returns true all the way up, ending the search; a field
	 * with a sub form is not checked for row lists.
	 */
	private boolean checkAndUpdateFilledForm(ParcelableFilledForm subFilledForm){
		// Matching goes by id rather than by reference, because a tree from the server or from a
		// returned intent holds new objects.
		if(subFilledForm.getFilledFormId() == filledForm.getFilledFormId()){
			filledForm = subFilledForm;
			return true;
		}
		
		List<ParcelableFilledField> fieldList = subFilledForm.getFieldList();
		if(fieldList == null){
			return false;
		}
		
		for(ParcelableFilledField field : fieldList){
			if(field.getFilledSubForm() != null){
				if(checkAndUpdateFilledForm(field.getFilledSubForm())){
					return true;
				}
			}else if(field.getFilledRowList() != null){
				for(ParcelableFilledForm form : field.getFilledRowList()){
					if(checkAndUpdateFilledForm(form)){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Full redraw: clears the table, rebuilds the definition maps and lookup wiring, draws
	 * filledForm, attaches lookup listeners, sets up the footer and finally fires any pending add
	 * click. Changes to the filled form tree appear on screen only through another call.
	 */
	public void updateFields() {
		tableLayout = (TableLayout)findViewById(R.id.wo_properties_table);
		tableLayout.removeAllViews();
		generateFormAndFieldMaps();	
		// Cleared before drawing because createRow refills it for every lookup field it draws.
		if(listenerMap != null){
			listenerMap.clear();
		}
		
		if(filledForm != null){
			createEditForm();
		}
		
		//create on change listeners
		if(listenerMap != null){
			// Only the last id in each dependant list gets a listener, and only when its view is a
			// Spinner. Example: lookup 12 depending on [5, 8] reloads when spinner 8 changes; a
			// change to field 5 starts nothing.
			for(final Long listenedFieldId : listenerMap.keySet()){
				final List<Long> dependantFieldIds = listenerMap.get(listenedFieldId);
				int i=0;
				for(Long id : dependantFieldIds){
					View depView = mobiFormFields.get(id);
					if(depView!= null && i == dependantFieldIds.size()-1){
						if(depView instanceof EditText){
							EditText editView = (EditText)depView;
						}
						else if(depView instanceof CheckBox){
							CheckBox editView = (CheckBox) depView;
						}
						else if(depView instanceof DatePicker){
							DatePicker dp = (DatePicker) depView;
						}
						else if(depView instanceof Spinner){
							Spinner spinner = (Spinner) depView;
							// Android also reports a spinner's initial selection after layout, so
							// the lookup normally runs once right after drawing as well.
							spinner.setOnItemSelectedListener(new OnItemSelectedListener(){

								@Override
								public void onItemSelected(AdapterView<?> parent,
										View selectedView, int position, long id) {
								// Uses the captured ids, so it reads whatever the dependant views
								// hold at selection time.
								getLookupValuesForField(listenedFieldId, dependantFieldIds);
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {}
							});
						}
					}
					i++;
				}
			}
		}
		// set up the footer
		footerItems = new FooterItem[3];
		// The top level offers refresh; a sub form offers cancel, which hands fIndex and
		// formFieldId back so the parent can drop a newly added repeat.
		if(filledForm == superFilledForm){
			footerItems[0] = new FooterItem(R.drawable.refresh_selector, R.string.icon_text_refresh, new OnClickListener() {
				public void onClick(View v) {
					manualRefreshForm();
				}
			});
		}else{
			footerItems[0] = new FooterItem(R.drawable.back_selector, R.string.icon_text_cancel, new OnClickListener() {
				public void onClick(View v) {
					if(filledForm == superFilledForm){
						finish();
					}
					else{
						Intent returnIntent = new Intent();
						returnIntent.putExtra("BACKTO_RESULT",true);
						returnIntent.putExtra("cancelled", true);
						returnIntent.putExtra("fIndex", fIndex);
						returnIntent.putExtra("formFieldId", formFieldId);
						setResult(Activity.RESULT_OK,returnIntent);
						finish();
					}
				}
			});
		}
		// Save is available at every level; saveForm decides whether to send the tree or return it
		// to the parent.
		footerItems[1] = new FooterItem(R.drawable.save_selector, R.string.icon_text_save, new OnClickListener() {
			public void onClick(View v) {
				saveForm();
			}
		});

		createFooter();
		
		//perform click should be only used from sub form add button
		if(addButtonPerformClick != null)
			addButtonPerformClick.performClick();
	}
	/**
	 * Reads every input view into a key-to-text map, marks empty required text fields with an
	 * error and stops if any failed. At the top level it adds hidden values and the untouched
	 * values of the whole tree, writes them into superFilledForm and sends it; in a sub form it
	 * writes them into superFilledForm and returns that tree to the parent without sending.
	 */
	private void saveForm(){
		ParcelableNameValue customerAttr = null;			
		Map<String,String> fieldNameValueMap = new HashMap<String,String>();
		List<ParcelableNameValue> fieldList = new ArrayList<ParcelableNameValue>();
		Boolean validationFailed = false;
		if(customFields != null){
			Set<String> keys = customFields.keySet();
			for(String key : keys){
				customerAttr = new ParcelableNameValue();
				customerAttr.setName(key);
				View value = customFields.get(key);
				if(value instanceof EditText){
					EditText valueText = (EditText) value;
					String valueString = valueText.getText().toString();
					fieldNameValueMap.put(key, valueString);
					// check if validation is needed for this one
					if(requiredFieldMap.containsKey(key)) {
						// if the string is empty or null - no good
						if ( (valueString == null) || (valueString != null && valueString.trim().length() == 0) ) {
							valueText.setError(getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing));
							validationFailed = true;
						}
					}
				}
				else if(value instanceof CheckBox){
					// Check boxes save "1" or "0", the same values createRow reads back.
					String valueString =  ((CheckBox) value).isChecked()?"1":"0";
					fieldNameValueMap.put(key, valueString);
				}
				else if(value instanceof DatePicker){
					DatePicker dp = (DatePicker) value;
					Calendar c = Calendar.getInstance();
			        c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
			        Date date = c.getTime();
           
					// The picker's day is saved as MM/dd/yyyy text.
					fieldNameValueMap.put(key, format.format(date));
				}
				else if(value instanceof Spinner){
					Spinner spinner = (Spinner) value;
					AdapterItem selectedOption = (AdapterItem) spinner.getSelectedItem();
					if(selectedOption != null){
						// The selected option's text is saved, or an empty string when nothing is
						// selected.
						fieldNameValueMap.put(key, ""+selectedOption.getName());
					}
					else{
						fieldNameValueMap.put(key, "");
					}
				}
			}
		}
		
		// save the form - but not if validation error
		if(!validationFailed) {
			if(hiddenFields != null){
				Set<String> keys = hiddenFields.keySet();
				for(String key : keys){
					// Hidden values are put after the view values, so a key present in both maps
					// ends up with the hidden value.
					fieldNameValueMap.put(key, hiddenFields.get(key));
				}
			}
			
			if(filledForm == superFilledForm){
				if(superFilledForm != null){
					// fillAllFields only adds keys still missing, so screen values keep priority
					// and every other field of the tree is resent as stored.
					fillAllFields(fieldNameValueMap, superFilledForm, null);
				}
				// The edited sub form's own key gets "0" when no value was collected for it.
				if(superFieldKey != null && superFieldKey.trim().length() > 0){
					if(!fieldNameValueMap.containsKey(superFieldKey)){
						fieldNameValueMap.put(superFieldKey, "0");
					}
				}
				Set<String> keys = fieldNameValueMap.keySet();
				for(String key : keys){
					boolean include = true;
					// removeKeySet holds the keys of sub forms that were never filled. Each such
					// key is left out of the update list, along with everything nested under it.
					if(removeKeySet.size() > 0){
						for(String rem : removeKeySet){
							// Example: with "42i0" queued, "42i0" and "42i0_7i1" are left out but
							// "42i01" stays, because the prefix test includes the underscore.
							if(key.equals(rem) || key.startsWith(rem + "_")){
								include = false;
							}
						}
					}
					
					
					if(include){
						customerAttr = new ParcelableNameValue();
						customerAttr.setName(key);
						customerAttr.setValue(fieldNameValueMap.get(key));
						log.debug(LOG_TAG, "FIELD_NAME:"+customerAttr.getName() + " VALUE:"+customerAttr.getValue());
						fieldList.add(customerAttr);
					}
				}
				if(superFilledForm != null){
					// Only the filtered list goes into updatedFieldList, while updateForm still
					// writes every collected value, excluded keys included, into the tree itself.
					superFilledForm.setUpdatedFieldList(fieldList);
					updateForm(fieldNameValueMap, superFilledForm, null);
					// The QUERY_UPDATE_WORKORDER_FORM result then closes or reloads the screen
					// depending on finishOnSave.
					updateWorkOrderForm(superFilledForm);
				}
			}else{
				// updateForm starts at the root with no prefix; keys built under superFieldKey
				// still reach the nested sub form because the walk rebuilds the same prefixes on
				// the way down.
				updateForm(fieldNameValueMap, superFilledForm, null);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("BACKTO_RESULT",true);
				// The parent picks updateFilledForm up in its BACKTO_REQUEST_CODE branch and
				// redraws; nothing is sent to the server from this level.
				returnIntent.putExtra("updateFilledForm", superFilledForm);
				returnIntent.putExtra("parentKey", parentKey);
				setResult(Activity.RESULT_OK,returnIntent);
				finish();
			}
		}
	}
	/**
	 * Copies the screen's current values into the in-memory trees before another activity opens or
	 * the form redraws, so typed values are kept. It collects and validates like saveForm, but a
	 * failed check only withholds the hidden values; the view values are written either way.
	 */
	private void updatFilledFormsBeforeTransitionToSubForm(){
		ParcelableNameValue customerAttr = null;			
		Map<String,String> fieldNameValueMap = new HashMap<String,String>();
		Boolean validationFailed = false;
		if(customFields != null){
			Set<String> keys = customFields.keySet();
			for(String key : keys){
				customerAttr = new ParcelableNameValue();
				customerAttr.setName(key);
				View value = customFields.get(key);
				if(value instanceof EditText){
					EditText valueText = (EditText) value;
					String valueString = valueText.getText().toString();
					fieldNameValueMap.put(key, valueString);
					// check if validation is needed for this one
					if(requiredFieldMap.containsKey(key)) {
						// if the string is empty or null - no good
						if ( (valueString == null) || (valueString != null && valueString.trim().length() == 0) ) {
							valueText.setError(getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing));
							validationFailed = true;
						}
					}
				}
				else if(value instanceof CheckBox){
					String valueString =  ((CheckBox) value).isChecked()?"1":"0";
					fieldNameValueMap.put(key, valueString);
				}
				else if(value instanceof DatePicker){
					DatePicker dp = (DatePicker) value;
					Calendar c = Calendar.getInstance();
			        c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
			        Date date = c.getTime();
           
					fieldNameValueMap.put(key, format.format(date));
				}
				else if(value instanceof Spinner){
					Spinner spinner = (Spinner) value;
					AdapterItem selectedOption = (AdapterItem) spinner.getSelectedItem();
					if(selectedOption != null){
						fieldNameValueMap.put(key, ""+selectedOption.getName());
					}
					else{
						fieldNameValueMap.put(key, "");
					}
				}
			}
		}
		
		// add the hidden fields - but not if validation error
		if(!validationFailed) {
			if(hiddenFields != null){
				Set<String> keys = hiddenFields.keySet();
				for(String key : keys){
					fieldNameValueMap.put(key, hiddenFields.get(key));
				}
			}
		}
		
		// The root pass writes keys as built from the top of the tree.
		updateForm(fieldNameValueMap, superFilledForm, null);
		// When this screen edits a sub form, a second pass writes into filledForm directly,
		// starting with superFieldKey as the prefix, so the values land there too.
		if(filledForm != superFilledForm){
			updateForm(fieldNameValueMap, filledForm, superFieldKey);
		}
	}
	
	/**
	 * Walks a filled form tree, rebuilding each field's key from superKey, form field id and
	 * index, and copies any value stored under that key into the field; fields without a matching
	 * key keep their value. Example: at the root field 42 index 0 reads "42i0", and field 7 index
	 * 1 of its sub form reads "42i0_7i1".
	 */
	private void updateForm(Map<String,String> fieldNameValueMap, ParcelableFilledForm thisFilledForm, String superKey){
		if(thisFilledForm == null){
			return;
		}
		
		List<ParcelableFilledField> fieldList = thisFilledForm.getFieldList();
		if(fieldList == null){
			return;
		}
		
		for(ParcelableFilledField field : fieldList){
			String propName = "";
						
			if(superKey != null && superKey.trim().length() > 0 ){
				propName = superKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
			}
			else{
				propName = field.getFormFieldId() + "i" + field.getIndex();
			}
			if(fieldNameValueMap.containsKey(propName)){
				field.setValue(fieldNameValueMap.get(propName));
			}
			
			if(field.getFilledSubForm() != null){
				// A sub form of the edited form's type is marked filled only when both this
				// screen's filledFormFieldId and the field's own filled form field id are zero.
				if(field.getFilledSubForm().getFormId() == filledForm.getFormId() && filledFormFieldId == 0 && field.getFilledFormFieldId()== 0){
					field.getFilledSubForm().setFilled(true);
				}
				updateForm(fieldNameValueMap, field.getFilledSubForm(), propName);
			}else if(field.getFilledRowList() != null){
				int index = 0;
				for(ParcelableFilledForm form : field.getFilledRowList()){
					updateForm(fieldNameValueMap, form, propName + "_" + form.getFormId() + "i" + index);
					index++;
				}
			}
		}
	}
	
	/**
	 * Adds, for every field of the tree whose key is still missing, the field's stored value, so a
	 * save resends the whole tree. Type 3 values stored as milliseconds become MM/dd/yyyy; empty
	 * and non-numeric date values are copied as stored.
	 */
	private void fillAllFields(Map<String,String> fieldNameValueMap, ParcelableFilledForm thisFilledForm, String superKey){
		if(thisFilledForm == null){
			return;
		}
		
		List<ParcelableFilledField> fieldList = thisFilledForm.getFieldList();
		if(fieldList == null){
			return;
		}
		
		for(ParcelableFilledField field : fieldList){
			String propName = "";
						
			if(superKey != null && superKey.trim().length() > 0 ){
				propName = superKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
			}
			else{
				propName = field.getFormFieldId() + "i" + field.getIndex();
			}
			if(!fieldNameValueMap.containsKey(propName)){
				ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
				
				if(mobiField!= null && mobiField.getFieldTypeId() == 3){ //date format
					if(field.getValue() == null || field.getValue().trim().length()<= 0){
						fieldNameValueMap.put(propName, field.getValue());
					}else{
						try{
							// Long.parseLong throws on text such as an already formatted date; the
							// catch keeps that text unchanged.
							Date date = new Date(Long.parseLong(field.getValue()));
							fieldNameValueMap.put(propName, format.format(date));
						}catch(Throwable e){
							fieldNameValueMap.put(propName, field.getValue());
						}
					}
				}else{
					fieldNameValueMap.put(propName, field.getValue());
				}
			}
			
			if(field.getFilledSubForm() != null){
				fillAllFields(fieldNameValueMap, field.getFilledSubForm(), propName);
			}
			// Unlike updateForm, both the sub form and the row list of the same field are walked.
			if(field.getFilledRowList() != null){
				int index = 0;
				for(ParcelableFilledForm form : field.getFilledRowList()){
					fillAllFields(fieldNameValueMap, form, propName + "_" + form.getFormId() + "i" + index);
					index++;
				}
			}
		}
	}
	
	/**
	 * Draws filledForm under superFieldKey so every key on this screen matches its position in the
	 * full tree.
	 */
	public void createEditForm() {
		tableLayout.removeAllViews();
		createForm(filledForm, tableLayout, superFieldKey);
	}
	
	/**
	 * Sends the filled form as QUERY_UPDATE_WORKORDER_FORM with the same holder id choice as
	 * getFilledForm, here guarded against a missing customer or work order.
	 */
	public void updateWorkOrderForm(ParcelableFilledForm form) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM);
		dto.addAttribute("formHolderType", formHolderTypeId);
		if(formHolderTypeId == 2 && customer != null){
			dto.addAttribute("workOrderId", customer.getCustomerId());
		}else if(formHolderTypeId == 3 && workOrder != null){
			dto.addAttribute("workOrderId", workOrder.getWorkOrderId());
		}
		dto.addAttribute("filledForm", form);
		new BaseAsyncTask(this).execute(dto);
	}

	/**
	 * Adds a full-width row holding a 250-pixel-tall signature capture view.
	 */
	public void createSignatureRow(TableLayout tableLayout){
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
				TableLayout.LayoutParams.FILL_PARENT, 
				TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 4, 4, 2);
		row.setLayoutParams(params);
		row.setWeightSum(1.0f);
		
		SignatureCaptureView scView = new SignatureCaptureView(this, null);
		scView.setLayoutParams(new TableRow.LayoutParams( 
				0, 
				250,1.0f));
		row.addView(scView);
		
		tableLayout.addView(row);
		
	}
	
	/**
	 * Summary text for a filled sub form entry: name and value of its first field that has no sub
	 * form and whose type is not one of the heading types 13, 11, 10, 16, 19 or 24. Empty when no
	 * field qualifies or definitions are missing. Example: a heading followed by a field Qty
	 * holding 5 gives "Qty : 5".
	 */
	private String getFirstColumnValueText(ParcelableFilledForm filledForm){
		StringBuilder firstValue = new StringBuilder();
		if(filledForm != null){
			List<ParcelableFilledField> fieldList = filledForm.getFieldList();
			if(fieldList != null && fieldList.size() > 0){
				for(ParcelableFilledField field : fieldList){
					if(field.getFilledSubForm() != null){
						continue;
					}
					
					ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
					if(mobiField != null){
						if(mobiField.getFieldTypeId() == 13 || mobiField.getFieldTypeId() == 11 || mobiField.getFieldTypeId() == 10 
							|| mobiField.getFieldTypeId() == 16 || mobiField.getFieldTypeId() == 19 || mobiField.getFieldTypeId() == 24){//section title headers
							continue;
						}else{
							//return this field name and value
							firstValue.append(mobiField.getName());
							firstValue.append(" : ");
							firstValue.append(field.getValue());
							break;
						}
					}
				}
			}
		}
		
		return firstValue.toString();
	}
	
	/**
	 * Product summary as name, a space and the quantity, e.g. "Filter 3"; empty for null.
	 */
	private String getFilledProductValueText(ParcelableFormFilledProduct filledProduct){
		StringBuilder firstValue = new StringBuilder();
		if(filledProduct != null){
			firstValue.append(filledProduct.getName());
			firstValue.append(" ");
			firstValue.append(filledProduct.getQty());
		}
		return firstValue.toString();
	}
	
	/**
	 * Draws one entry of a sub form field. A filled entry gets a label, a summary and an edit
	 * button that opens it in a new instance of this activity, plus an add button under the last
	 * repeat. An unfilled entry gets a label and an add button, and its key is queued in
	 * removeKeySet so an untouched empty sub form is not saved.
	 */
	public void createSubFormRow(TableLayout layoutParent, final ParcelableFilledField field, final ParcelableMobiField mobiField){
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
				TableLayout.LayoutParams.FILL_PARENT, 
				TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 2, 10);
		row.setWeightSum(1.0f);
		row.setLayoutParams(params);
		
		final ParcelableFilledForm filledSubForm = field.getFilledSubForm();
		
		//label view
		TextView labelView = new TextView(this);
		int maxIndex = this.getMaxIndex(field.getFilledSubForm());
		if(filledSubForm.isFilled()){
				
				int rowCount = field.getIndex();
				labelView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						TableRow.LayoutParams.WRAP_CONTENT,0.4f));
				
				String name;
				// Unless repeatType is 1, the label carries the index plus one, so index 0 shows
				// as "Name 1".
				if(mobiField.getRepeatType() != 1){
					name = mobiField.getName() + " "+ (rowCount+1);
				}else{
					name = mobiField.getName();
				}
				labelView.setText(name);
				
				row.addView(labelView);
				
				String value1 = getFirstColumnValueText(filledSubForm);
				
				TextView value1View = new TextView(this);
				value1View.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						TableRow.LayoutParams.WRAP_CONTENT,0.4f));
				value1View.setText(com.quavavia.device.common.util.StringUtil.shortenString(value1, 30));
				row.addView(value1View);
				
				ImageView valueView = new ImageView(this);
				valueView.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
				// Edit buttons are 70 pixels tall on large screens and 40 otherwise.
				if(ScreenControl.getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					valueView.setLayoutParams(new TableRow.LayoutParams(0, 70,0.2f));
				}
				else{
					valueView.setLayoutParams(new TableRow.LayoutParams(0, 40,0.2f));
				}
				
				final String formName = name;
				valueView.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
				    	// The sub form and extras are read at click time. The intent's Bundle
				    	// holds the objects and parcels them when the child starts, so the values
				    	// copied by updatFilledFormsBeforeTransitionToSubForm just before starting
				    	// are included.
				    	ParcelableFilledForm filledForm = field.getFilledSubForm();
					    Intent intent = new Intent(SubFormEditActivity.this, SubFormEditActivity.class);
					    intent.putExtra("formId", formId);
					    intent.putParcelableArrayListExtra("workOrderForms", (ArrayList<ParcelableMobiForm>)workOrderForms);
					    intent.putExtra("workOrder", workOrder);
					    intent.putExtra("customer", customer);
						filledForm.setFilledIndex(field.getIndex());
						intent.putExtra("filledForm", filledForm);
						// The child's superFieldKey is this entry's full key, so its own keys
						// continue this screen's prefix.
						intent.putExtra("superFieldKey", getSuperFieldKey(field));
					    intent.putExtra("formName", formName);
					    intent.putExtra("superFilledForm", superFilledForm);
					    intent.putExtra("filledFormFieldId", field.getFilledFormFieldId());
					    intent.putExtra("formFieldId", field.getFormFieldId());
					    updatFilledFormsBeforeTransitionToSubForm();
					    startActivityForResult(intent, BACKTO_REQUEST_CODE);
				    }
				});
				
				row.addView(valueView);
				
				tableLayout.addView(row);
				
				//add add row
				if(mobiField.getRepeatType() != 1 && field.getIndex() == maxIndex){
					row = new TableRow(this);
					params = new TableLayout.LayoutParams( 
							TableLayout.LayoutParams.FILL_PARENT, 
							TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(10, 10, 2, 10);
					row.setWeightSum(1.0f);
					row.setLayoutParams(params);
					
					//label view
					TextView addLabelViewLeft = new TextView(this);
					addLabelViewLeft.setTextAppearance(this, R.style.propertyHeaderAppearance);
					addLabelViewLeft.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.3f));
	
					row.addView(addLabelViewLeft);
					
					//add add button
					ImageView valueAddView = new ImageView(this);
					valueAddView.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
					
					valueAddView.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							70, 0.4f));
					
					valueAddView.setOnClickListener(new View.OnClickListener() {
					    public void onClick(View v) {
					    	// The button sits under the last entry, so index plus one is past the
					    	// highest; with entries 0 and 1 the new entry gets index 2 and the
					    	// label "Name 3".
					    	int newIndex = field.getIndex() + 1;
					    	ParcelableFilledField filledField = field.createEmptyFilledField(newIndex);
					    	
					    	ParcelableFilledForm filledForm = filledField.getFilledSubForm();
					    	filledForm.setFilledIndex(filledField.getIndex());
					    	
					    	//add to the current filled form the field
					    	SubFormEditActivity.this.filledForm.addFilledField(filledField);
					    	
						    Intent intent = new Intent(SubFormEditActivity.this, SubFormEditActivity.class);
						    intent.putExtra("formId", formId);
						    intent.putParcelableArrayListExtra("workOrderForms", (ArrayList<ParcelableMobiForm>)workOrderForms);
						    intent.putExtra("workOrder", workOrder);
						    intent.putExtra("customer", customer);
							intent.putExtra("filledForm", filledForm);
							intent.putExtra("superFieldKey", getSuperFieldKey(filledField));
							final String formName = mobiField.getName() + " "+ (filledField.getIndex()+1);
							intent.putExtra("fIndex", filledField.getIndex());
						    intent.putExtra("formName", formName);
						    intent.putExtra("formFieldId", filledField.getFormFieldId());
						    intent.putExtra("isAdd", true);
						    updatFilledFormsBeforeTransitionToSubForm();
						    // When this screen edits a nested sub form, the new field is also
						    // added to the matching copy inside superFilledForm, because that tree
						    // is what the child receives.
						    if(SubFormEditActivity.this.filledForm != superFilledForm){
						    	updateSuperFilledForm(superFilledForm, filledField);
						    }
						    intent.putExtra("superFilledForm", superFilledForm);
						    startActivityForResult(intent, BACKTO_REQUEST_CODE);
					    }
					});
					
					row.addView(valueAddView);
					
					//label view
					TextView addLabelViewRight = new TextView(this);
					addLabelViewRight.setTextAppearance(this, R.style.propertyHeaderAppearance);
					addLabelViewRight.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.3f));
	
					row.addView(addLabelViewRight);
					
					layoutParent.addView(row);
				}
			}
			else{
				//add this form to be removed key set
				String key = getSuperFieldKey(field);
				// If the user fills this sub form, the child returns an updated tree and
				// onActivityResult clears removeKeySet before redrawing.
				removeKeySet.add(key);
				
				labelView = new TextView(this);
				
				int rowCount = field.getIndex();
				labelView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						TableRow.LayoutParams.WRAP_CONTENT,1.0f));
				
				String name;
				if(mobiField.getRepeatType() != 1){
					name = mobiField.getName() + " "+ (rowCount+1);
				}else{
					name = mobiField.getName();
				}
				labelView.setText(name);
				
				row.addView(labelView);
				
				tableLayout.addView(row);
				
				//add add row
				row = new TableRow(this);
				params = new TableLayout.LayoutParams( 
						TableLayout.LayoutParams.FILL_PARENT, 
						TableLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 2, 10);
				
				row.setWeightSum(1.0f);
				row.setLayoutParams(params);
				
				
				//label view
				TextView addLabelViewLeft = new TextView(this);
				addLabelViewLeft.setTextAppearance(this, R.style.propertyHeaderAppearance);
				addLabelViewLeft.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						TableRow.LayoutParams.WRAP_CONTENT,0.3f));

				row.addView(addLabelViewLeft);
				
				//add add button
				ImageView valueAddView = new ImageView(this);
				valueAddView.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
				
				valueAddView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						70, 0.4f));
				
				final String currentFormName = name;
				valueAddView.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
					    Intent intent = new Intent(SubFormEditActivity.this, SubFormEditActivity.class);
					    intent.putExtra("formId", formId);
					    intent.putParcelableArrayListExtra("workOrderForms", (ArrayList<ParcelableMobiForm>)workOrderForms);
					    intent.putExtra("workOrder", workOrder);
					    intent.putExtra("customer", customer);
						intent.putExtra("filledForm", filledSubForm);
						intent.putExtra("superFieldKey", getSuperFieldKey(field));
						intent.putExtra("isAdd", true);
					    intent.putExtra("formName", currentFormName);
					    intent.putExtra("superFilledForm", superFilledForm);
					    intent.putExtra("filledFormFieldId", field.getFilledFormFieldId());
					    intent.putExtra("formFieldId", field.getFormFieldId());
					    intent.putExtra("parentKey", superFieldKey);
					    
					    // Clicking consumes a pending automatic click for this key, so later
					    // redraws do not keep this button for clicking again.
					    if(addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))){
					    	addClickParamName = null;
					    	addButtonPerformClick = null;
					    }
					    updatFilledFormsBeforeTransitionToSubForm();
					    startActivityForResult(intent, BACKTO_REQUEST_CODE);
				    }
				});
				
				// Keeps this button for the automatic click at the end of updateFields().
				if(addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))){
					addButtonPerformClick = valueAddView;
				}
				row.addView(valueAddView);
				
				//label view
				TextView addLabelViewRight = new TextView(this);
				addLabelViewRight.setTextAppearance(this, R.style.propertyHeaderAppearance);
				addLabelViewRight.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						TableRow.LayoutParams.WRAP_CONTENT,0.3f));

				row.addView(addLabelViewRight);
				
				layoutParent.addView(row);
			}
	}
	
	/**
	 * Draws one entry of a product field (type 26) under fieldKey. With a product it shows a
	 * label, the name and quantity and an edit button, copies the product details into
	 * hiddenFields, and adds an add button under the last repeat; without one it shows a label and
	 * an add button. Each button opens CaptureProductActivity for a result and remembers the entry
	 * in filledProductField.
	 */
	public void createProductRow(final String fieldKey, TableLayout layoutParent, final ParcelableFilledField field, final ParcelableMobiField mobiField){
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
				TableLayout.LayoutParams.FILL_PARENT, 
				TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 2, 10);
		row.setWeightSum(1.0f);
		row.setLayoutParams(params);
		
		final ParcelableFormFilledProduct filledProduct = field.getFilledProduct();
		
		//label view
		TextView labelView = new TextView(this);
		
		int screenSize = ScreenControl.getScreenSize(this);
		
		int maxIndex = this.getMaxProductIndex(field);
		if(filledProduct!= null){
				
				int rowCount = field.getIndex();
				labelView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						TableRow.LayoutParams.WRAP_CONTENT,0.4f));
				
				String name;
				if(mobiField.getRepeatType() != 1){
					name = mobiField.getName() + " "+ (rowCount+1);
				}else{
					name = mobiField.getName();
				}
				labelView.setText(name);
				
				row.addView(labelView);
				
				// Registering the details while drawing means they are saved even if the product
				// is never reopened.
				this.addFilledProductFieldToHiddenFields(filledProduct, fieldKey);
				String value1 = getFilledProductValueText(filledProduct);
				
				TextView value1View = new TextView(this);
				value1View.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						TableRow.LayoutParams.WRAP_CONTENT,0.4f));
				value1View.setText(com.quavavia.device.common.util.StringUtil.shortenString(value1, 30));
				row.addView(value1View);
				
				ImageView valueView = new ImageView(this);
				valueView.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
				
				if(ScreenControl.getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					valueView.setLayoutParams(new TableRow.LayoutParams(0, 70,0.2f));
				}
				else{
					valueView.setLayoutParams(new TableRow.LayoutParams(0, 40,0.2f));
				}
				
				valueView.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
					    Intent intent = new Intent(SubFormEditActivity.this, CaptureProductActivity.class);
					    // The extra named filledFormFieldId carries the definition's form field
					    // id; the cancel branch for PRODUCT_REQUESTCODE reads it back under that
					    // name.
					    intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
					    intent.putExtra("fieldKey", fieldKey);
					    intent.putExtra("name", mobiField.getName());
					    intent.putExtra("mobiField", mobiField);
					    intent.putExtra("filledProduct", filledProduct);
					    // The customer id comes from the work order's customer when there is one,
					    // else from the customer extra.
					    if(workOrder != null && workOrder.getCustomer() != null){
						    intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
					    }else if(customer != null){
					    	intent.putExtra("customerId", customer.getCustomerId());
					    }
					    filledProductField = field;
					    updatFilledFormsBeforeTransitionToSubForm();
					    startActivityForResult(intent, PRODUCT_REQUESTCODE);
				    }
				});
				
				row.addView(valueView);
				
				tableLayout.addView(row);
				
				//add add row
				if(mobiField.getRepeatType() != 1 && field.getIndex() == maxIndex){
					row = new TableRow(this);
					params = new TableLayout.LayoutParams( 
							TableLayout.LayoutParams.FILL_PARENT, 
							TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(10, 10, 2, 10);
					row.setWeightSum(1.0f);
					row.setLayoutParams(params);
					
					//label view
					TextView addLabelViewLeft = new TextView(this);
					addLabelViewLeft.setTextAppearance(this, R.style.propertyHeaderAppearance);
					addLabelViewLeft.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.3f));
	
					row.addView(addLabelViewLeft);
					
					//add add button
					ImageView valueAddView = new ImageView(this);
					valueAddView.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
					
					if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE){
						valueAddView.setLayoutParams(new TableRow.LayoutParams( 
								0, 
								70, 0.4f));
					}
					else{
						valueAddView.setLayoutParams(new TableRow.LayoutParams(0, 40, 0.4f));
					}
					
					valueAddView.setOnClickListener(new View.OnClickListener() {
					    public void onClick(View v) {
					    	// The new repeat takes the next index after this last entry.
					    	int newIndex = field.getIndex() + 1;
					    	ParcelableFilledField newField = field.createEmptyFilledField(newIndex);
					    	
					    	filledForm.addFilledField(newField);
					    	
						    Intent intent = new Intent(SubFormEditActivity.this, CaptureProductActivity.class);
						    intent.putExtra("formId", formId);
						    intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
						    String newFieldKey = fieldKey;
						    // Replaces the trailing index of the key with the next one: "42i3"
						    // becomes "42i4" and "42i9" becomes "42i10". A key not ending in the
						    // index text is reused unchanged.
						    if(fieldKey.endsWith(""+field.getIndex())){
						    	newFieldKey = fieldKey.substring(0, fieldKey.length() - (""+field.getIndex()).length()) + (field.getIndex()+1);
						    }
						    intent.putExtra("fieldKey", newFieldKey);
						    // Registers the new key with "0" so it is part of the save even before
						    // a product returns.
						    hiddenFields.put(newFieldKey, "0");
						    intent.putExtra("name", mobiField.getName());
						    intent.putExtra("mobiField", mobiField);
						    intent.putExtra("fIndex", newField.getIndex());
						    // The product returned for this click is attached to the new field.
						    filledProductField = newField;
						    if(filledForm != superFilledForm){
						    	updateSuperFilledForm(superFilledForm, newField);
						    }
						    updatFilledFormsBeforeTransitionToSubForm();
						    startActivityForResult(intent, PRODUCT_REQUESTCODE);
					    }
					});
					
					row.addView(valueAddView);
					
					//label view
					TextView addLabelViewRight = new TextView(this);
					addLabelViewRight.setTextAppearance(this, R.style.propertyHeaderAppearance);
					addLabelViewRight.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.3f));
	
					row.addView(addLabelViewRight);
					
					layoutParent.addView(row);
				}
			}
			else{
				labelView = new TextView(this);
				
				int rowCount = field.getIndex();
				labelView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						TableRow.LayoutParams.WRAP_CONTENT,1.0f));
				
				String name;
				if(mobiField.getRepeatType() != 1){
					name = mobiField.getName() + " "+ (rowCount+1);
				}else{
					name = mobiField.getName();
				}
				labelView.setText(name);
				
				row.addView(labelView);
				
				tableLayout.addView(row);
				
				//add add row
				row = new TableRow(this);
				params = new TableLayout.LayoutParams( 
						TableLayout.LayoutParams.FILL_PARENT, 
						TableLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 2, 10);
				
				row.setWeightSum(1.0f);
				row.setLayoutParams(params);
				
				
				//label view
				TextView addLabelViewLeft = new TextView(this);
				addLabelViewLeft.setTextAppearance(this, R.style.propertyHeaderAppearance);
				addLabelViewLeft.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						TableRow.LayoutParams.WRAP_CONTENT,0.3f));

				row.addView(addLabelViewLeft);
				
				//add add button
				ImageView valueAddView = new ImageView(this);
				valueAddView.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
				
				if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE){
					valueAddView.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							70, 0.4f));
				}
				else{
					valueAddView.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							40, 0.4f));
					
				}
				valueAddView.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
					    Intent intent = new Intent(SubFormEditActivity.this, CaptureProductActivity.class);
					    intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
					    intent.putExtra("fieldKey", fieldKey);
					    intent.putExtra("name", mobiField.getName());
					    intent.putExtra("mobiField", mobiField);
					    intent.putExtra("filledProduct", filledProduct);
					    filledProductField = field;
						
					    intent.putExtra("fIndex", field.getIndex());
					    updatFilledFormsBeforeTransitionToSubForm();
					    startActivityForResult(intent, PRODUCT_REQUESTCODE);
				    }
				});
				
				// Keeps this button for the automatic click at the end of updateFields().
				if(addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))){
					addButtonPerformClick = valueAddView;
				}
				row.addView(valueAddView);
				
				//label view
				TextView addLabelViewRight = new TextView(this);
				addLabelViewRight.setTextAppearance(this, R.style.propertyHeaderAppearance);
				addLabelViewRight.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						TableRow.LayoutParams.WRAP_CONTENT,0.3f));

				row.addView(addLabelViewRight);
				
				layoutParent.addView(row);
			}
	}
	
	/**
	 * Depth-first search through sub forms only, not row lists, for a sub form with the same form
	 * id and filled form id as filledForm that is a different object. The first match in a level
	 * gets the field added and ends that level's loop, keeping the tree the child receives in step
	 * with this screen.
	 */
	private void updateSuperFilledForm(ParcelableFilledForm thisFilledForm, ParcelableFilledField field){
		List<ParcelableFilledField> fieldList = thisFilledForm.getFieldList();
		if(fieldList == null)
			return;
		
		for(ParcelableFilledField f : fieldList){
			if(f.getFilledSubForm() != null){
				ParcelableFilledForm childForm = f.getFilledSubForm();
				if(filledForm != childForm && childForm.getFormId() == filledForm.getFormId() && childForm.getFilledFormId() == filledForm.getFilledFormId()){
					childForm.addFilledField(field);
					break;
				}
				updateSuperFilledForm(childForm, field);
			}
		}
	}
	
	/**
	 * Full key of a filled field on this screen, with superFieldKey as prefix when set, e.g.
	 * "42i0_7i1"; it matches createRow's keys, so buttons and views of one entry share a key.
	 */
	private String getSuperFieldKey(ParcelableFilledField filledField){
		String propName = "";
		if(superFieldKey != null && superFieldKey.trim().length() > 0){
			propName = superFieldKey + "_" + filledField.getFormFieldId() + "i" + filledField.getIndex();
		}
		else{
			propName = filledField.getFormFieldId() + "i" + filledField.getIndex();
		}
		
		return propName;
	}
	
	/**
	 * Draws a heading with formName if given, else the definition's name, then one createRow per
	 * filled field at the default indentation. A field whose definition is missing from fieldMap
	 * is logged and skipped.
	 */
	private void createForm(ParcelableFilledForm filledForm, TableLayout tableLayout, String superFieldKey){
		//name view
		ParcelableMobiForm form = formMap.get(filledForm.getFormId());
		
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
				TableLayout.LayoutParams.FILL_PARENT, 
				TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 10, 10, 10);
		row.setWeightSum(1.0f);
		row.setLayoutParams(params);
		
		//label view
		TextView labelView = new TextView(this);
		labelView.setLayoutParams(new TableRow.LayoutParams( 
				TableRow.LayoutParams.FILL_PARENT, 
				TableRow.LayoutParams.WRAP_CONTENT,1.0f));
		
		String name = "";
		if(form != null)
			name = form.getName();
		if(formName != null)
			name = formName;
		labelView.setText(name);
		labelView.setTextAppearance(this, R.style.formHeaderAppearance);
		
		row.addView(labelView);
		
		tableLayout.addView(row);
		
		List<ParcelableFilledField> fieldList = filledForm.getFieldList();
		if(fieldList != null){
			for(ParcelableFilledField f: fieldList){
				//need to get the field meta data - call method
				ParcelableMobiField field = fieldMap.get(f.getFormFieldId());
				if(field != null){
					createRow(tableLayout, f, field, superFieldKey, DEFAULT_INDENTATION);
				}else{
					log.error(LOG_TAG, "FormField definition not found for "+f.getFormFieldId());
				}
			}
		}
		
	}
	
	/**
	 * Draws one filled field according to its type and records what saving needs: input views in
	 * customFields and mobiFormFields, ids of sub form, product and table fields in hiddenFields,
	 * required names in requiredFieldMap and lookup dependencies in listenerMap. Table fields
	 * recurse into their row forms with deeper indentation.
	 */
	public void createRow(TableLayout layoutParent, final ParcelableFilledField filledField, final ParcelableMobiField field, String superFieldKey, int defaultIndentation) {
		// Example: superFieldKey "42i0" and field 7 at index 1 give "42i0_7i1"; at the top level
		// the same field gives "7i1".
		String propName = "";
		if(superFieldKey != null && superFieldKey.trim().length() > 0 ){
			propName = superFieldKey + "_" + filledField.getFormFieldId() + "i" + filledField.getIndex();
		}
		else{
			propName = filledField.getFormFieldId() + "i" + filledField.getIndex();
		}
		
		// Sub form and product fields save their filled form field id under their own key.
		if(field.getFieldTypeId() == 9){
			createSubFormRow(layoutParent, filledField, field);
			hiddenFields.put(propName, ""+filledField.getFilledFormFieldId());
		}else if(field.getFieldTypeId() == 26){
			this.createProductRow(propName, layoutParent, filledField, field);
			hiddenFields.put(propName, ""+filledField.getFilledFormFieldId());
		}else if(field.getFieldTypeId() == 12){
			// Table field: a heading, then one subheading per header taken from the metadata, each
			// followed by the fields of the row form stored at the same position.
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
					TableLayout.LayoutParams.FILL_PARENT, 
					TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(defaultIndentation, 4, 4, 2);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView labelView = new TextView(this);
			labelView.setLayoutParams(new TableRow.LayoutParams( 
					0, 
					TableRow.LayoutParams.WRAP_CONTENT,1.0f));
			labelView.setText(field.getName());
			labelView.setTextAppearance(this, R.style.tableHeaderAppearance);
			
			row.addView(labelView);
			layoutParent.addView(row);
			
			hiddenFields.put(propName, ""+filledField.getFilledFormFieldId());
			
			//parse the metadata for row headers
			String headers[] = null;
			// The metadata must be a JSON array of exactly two items, the row form id and a
			// comma-separated header list, e.g. [5, "Row A,Row B"] gives form 5 and two headers.
			// Any other length leaves headers null and no rows are drawn.
			String tabTypesStr = field.getMetaData();
			long metaDataFormId = 0;
			try {
			
				JSONArray headerArray = new JSONArray(tabTypesStr);
				if(headerArray != null && headerArray.length() == 2){
					metaDataFormId = Long.parseLong(headerArray.get(0).toString());
					headers = (headerArray.get(1).toString()).split(",");
				}
				logService.debug(LOG_TAG, headerArray.toString());
			} catch (JSONException e) {
				logService.error(LOG_TAG, "error in parsing row headers", e);
			}
			
			List<ParcelableFilledForm> currentList = filledField.getFilledRowList();
			if(headers != null && currentList != null) {
				ParcelableMobiForm metaDataForm = formMap.get(metaDataFormId);
					
				int i=0;
				ParcelableFilledForm currentForm = null;
				for(String header:headers) {
					row = new TableRow(this);
					params = new TableLayout.LayoutParams( 
							TableLayout.LayoutParams.FILL_PARENT, 
							TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(defaultIndentation+DEFAULT_INDENTATION, 4, 4, 2);
					row.setWeightSum(1.0f);
					row.setLayoutParams(params);
					
					labelView = new TextView(this);
					labelView.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,1.0f));
					labelView.setText(header);
					labelView.setTextAppearance(this, R.style.tableRowHeaderAppearance);
					row.addView(labelView);
					layoutParent.addView(row);
					
					// Headers and stored rows pair by position; a header beyond the stored rows
					// draws only its subheading.
					if(i < currentList.size()){
						currentForm = currentList.get(i);
					}
					else{
						currentForm = null;
					}
					
					if(currentForm != null && metaDataForm != null) {
						// Row keys follow the row-list pattern, e.g. "42i0_5i1" for the second row
						// of form 5 under field "42i0".
						String newProp = propName+"_"+metaDataForm.getId()+"i"+i;
						
						List<ParcelableFilledField> rowFieldList = currentForm.getFieldList();
						if(rowFieldList != null){
							for(ParcelableFilledField subf : rowFieldList){
								//need to get the field meta data - call method
								ParcelableMobiField subField = fieldMap.get(subf.getFormFieldId());
								if(subField != null){
									createRow(tableLayout, subf, subField, newProp, defaultIndentation+2*DEFAULT_INDENTATION);
								}
								else{
									log.error(LOG_TAG, "FormField definition not found for rowFormField "+filledField.getFormFieldId());
								}
							}
						}
					}
					i++;
				}
			}
		}else if(field.getFieldTypeId() == 22 || field.getFieldTypeId() == 23 || field.getFieldTypeId() == 19 || field.getFieldTypeId() == 24){
			//hidden field / section title
		}else if(field.getFieldTypeId() == 11){
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
					TableLayout.LayoutParams.FILL_PARENT, 
					TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(defaultIndentation, 4, 4, 2);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			//section title
			TextView labelView = new TextView(this);
			labelView.setLayoutParams(new TableRow.LayoutParams( 
					0, 
					TableRow.LayoutParams.WRAP_CONTENT,1.0f));
			labelView.setText(field.getName());
			row.addView(labelView);
			
			labelView.setTextAppearance(this, R.style.tableHeaderAppearance);
			
			tableLayout.addView(row);
		}else if(field.getFieldTypeId() == 10 || field.getFieldTypeId() == 16){
			//separator line
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
					TableLayout.LayoutParams.FILL_PARENT, 
					TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(defaultIndentation, 4, 4, 2);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new TableRow.LayoutParams( 
					0, 
					TableRow.LayoutParams.WRAP_CONTENT,1.0f));
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.line_black));
			row.addView(imageView);
			tableLayout.addView(row);
		}
		
		else if(field.getFieldTypeId() == 17 || field.getFieldTypeId() == 13){
			//read-only field
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
					TableLayout.LayoutParams.FILL_PARENT, 
					TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(defaultIndentation, 4, 4, 2);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView labelView = new TextView(this);
			labelView.setLayoutParams(new TableRow.LayoutParams( 
					0, 
					TableRow.LayoutParams.WRAP_CONTENT,0.5f));
			labelView.setText(field.getName());
			row.addView(labelView);
			
			TextView valueView = new TextView(this);
			valueView.setLayoutParams(new TableRow.LayoutParams( 
					0, 
					TableRow.LayoutParams.WRAP_CONTENT,0.5f));
			String value = filledField.getValue();
			valueView.setText(value);
			
			row.addView(valueView);
			tableLayout.addView(row);
		}else if(field.getFieldTypeId() == 8){
			// Signature field: an add or edit icon depending on whether a value is stored, a click
			// that opens SignatureCaptureActivity for this key, and a preview row below.
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
					TableLayout.LayoutParams.FILL_PARENT, 
					TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(defaultIndentation, 4, 4, 2);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			final String paramName = propName;
			//label view
			TextView labelView = new TextView(this);
			labelView.setLayoutParams(new TableRow.LayoutParams( 
					0, 
					TableRow.LayoutParams.WRAP_CONTENT,0.7f));
			String txt = field.getName();
			labelView.setText(txt);
			row.addView(labelView);
			
			ImageView iView = new ImageView(this);
			
			final String propertyValue = filledField.getValue();
			if(propertyValue == null || propertyValue.trim().length() <= 0){
				iView.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
			}else{
				iView.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
			}
			if(ScreenControl.getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_LARGE){
				iView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						70, 0.3f));
			}
			else{
				iView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						40, 0.3f));
			}
			
			iView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					Intent intent = new Intent(SubFormEditActivity.this, SignatureCaptureActivity.class);
					intent.putExtra("workOrder", workOrder);
					intent.putExtra("propertyName", paramName);
					intent.putExtra("name", field.getName());
					
					signatureParamName = paramName;
					startActivityForResult(intent, SIGNATURE_REQUESTCODE);     
				}
			});
			row.addView(iView);
			
			tableLayout.addView(row);
			
			// A preview loads from an https address made of serverIp and the stored path only when
			// both are known; otherwise an empty preview row is added hidden and onActivityResult
			// shows it when a signature returns.
			if(propertyValue != null && propertyValue.trim().length() > 0 && serverIp != null){
				String imgUrl = "https://" + serverIp + propertyValue;
				row = new TableRow(this);
				params = new TableLayout.LayoutParams( 
						TableLayout.LayoutParams.FILL_PARENT, 
						TableLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(defaultIndentation, 4, 4, 2);
				row.setWeightSum(1.0f);
				row.setLayoutParams(params);
				
				final ImageView messageView = new ImageView(this);
				messageView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						120, 1.0f));
				
				messageView.setScaleType(ScaleType.FIT_XY);
				row.addView(messageView);
				
				drawableManager.fetchDrawableOnThread(imgUrl, messageView, getResources().getDrawable(R.drawable.no_image));
				tableLayout.addView(row);
				
				signatureRowMap.put(paramName, row);
				signatureImageViewMap.put(paramName, messageView);
			}else{
				row = new TableRow(this);
				params = new TableLayout.LayoutParams( 
						TableLayout.LayoutParams.FILL_PARENT, 
						TableLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(defaultIndentation, 4, 4, 2);
				row.setWeightSum(1.0f);
				row.setLayoutParams(params);
				
				final ImageView messageView = new ImageView(this);
				messageView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						120, 1.0f));
				
				messageView.setScaleType(ScaleType.FIT_XY);
				row.addView(messageView);
				
				tableLayout.addView(row);
				row.setVisibility(View.GONE);
				signatureRowMap.put(paramName, row);
				signatureImageViewMap.put(paramName, messageView);
			}
		}else if(field.getFieldTypeId() == 25){
			// Image field, built like the signature field but opening ImageCaptureActivity and
			// using a 240-pixel preview.
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
					TableLayout.LayoutParams.FILL_PARENT, 
					TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(defaultIndentation, 4, 4, 2);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			final String paramName = propName;
			//label view
			TextView labelView = new TextView(this);
			labelView.setLayoutParams(new TableRow.LayoutParams( 
					0, 
					TableRow.LayoutParams.WRAP_CONTENT,0.8f));
			String txt = field.getName();
			labelView.setText(txt);
			row.addView(labelView);
			
			ImageView iView = new ImageView(this);
			
			final String propertyValue = filledField.getValue();
			if(propertyValue == null || propertyValue.trim().length() <= 0){
				iView.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
			}else{
				iView.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
			}
			
			if(ScreenControl.getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_LARGE){
				iView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						70, 0.2f));
			}
			else{
				iView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						40, 0.2f));
			}
			
			
			iView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					Intent intent = new Intent(SubFormEditActivity.this, ImageCaptureActivity.class);
					intent.putExtra("formFieldId", field.getFormFieldId());
					intent.putExtra("propertyName", paramName);
					intent.putExtra("name", field.getName());
					
					imageParamName = paramName;
					startActivityForResult(intent, IMAGE_REQUESTCODE);     
				}
			});
			row.addView(iView);
			
			tableLayout.addView(row);
			
			
			if(propertyValue != null && propertyValue.trim().length() > 0 && serverIp != null){
				// A stored value without a '/' adds no preview row and no map entry, so a later
				// capture result for this key finds no row to show.
				if(propertyValue.indexOf('/') != -1){
					String imgUrl = "https://" + serverIp + propertyValue;
					row = new TableRow(this);
					params = new TableLayout.LayoutParams( 
							TableLayout.LayoutParams.FILL_PARENT, 
							TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(defaultIndentation, 4, 4, 2);
					row.setWeightSum(1.0f);
					row.setLayoutParams(params);
					
					final ImageView messageView = new ImageView(this);
					messageView.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							240, 1.0f));
					
					messageView.setScaleType(ScaleType.FIT_CENTER);
					row.addView(messageView);
					
					
					drawableManager.fetchDrawableOnThread(imgUrl, messageView, getResources().getDrawable(R.drawable.no_image));
					tableLayout.addView(row);
				
					imageRowMap.put(paramName, row);
					imageViewMap.put(paramName, messageView);
				}
			}else{
				row = new TableRow(this);
				params = new TableLayout.LayoutParams( 
						TableLayout.LayoutParams.FILL_PARENT, 
						TableLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(defaultIndentation, 4, 4, 2);
				row.setWeightSum(1.0f);
				row.setLayoutParams(params);
				
				final ImageView messageView = new ImageView(this);
				messageView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						240, 1.0f));
				
				messageView.setScaleType(ScaleType.FIT_CENTER);
				row.addView(messageView);
				
				tableLayout.addView(row);
				row.setVisibility(View.GONE);
				imageRowMap.put(paramName, row);
				imageViewMap.put(paramName, messageView);
			}
		}
		else{
			// Input field: a label row with one input view chosen by type, and an add-repeat row
			// under the last entry of a repeatable field.
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams( 
					TableLayout.LayoutParams.FILL_PARENT, 
					TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(defaultIndentation, 4, 4, 2);
			row.setLayoutParams(params);

			
			row.setWeightSum(1.0f);
			//label view
			final TextView labelView = new TextView(this);
			labelView.setLayoutParams(new TableRow.LayoutParams( 
					0, 
					TableRow.LayoutParams.FILL_PARENT,0.4f));
			labelView.setSingleLine(false);
			
			int rowCount = filledField.getIndex();
			
			String name;
			// Names over 25 characters drop to text size 14.
			if(field.getName() != null && field.getName().length() > 25){
				labelView.setTextSize(14);
			}
			// Unless repeatType is 1, the label carries the index plus one, so index 2 shows as
			// "Name 3".
			if(field.getRepeatType() != 1){
				name = field.getName() + " "+ (rowCount+1);
			}else{
				name = field.getName();
			}
			labelView.setText(name);
			
			row.addView(labelView);
			
			//value view
			final String filledPropValue = filledField.getValue();
			final int filledFormFieldId = (int) filledField.getFormFieldId();
			switch(field.getFieldTypeId()){
				case 1:
				case 5:
				case 14:
				case 15:
				case 18:
				case 20:
				case 21:
					EditText valueText = new EditText(this);
					valueText.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.6f));
					valueText.setText(filledPropValue);
					// Type 5 input accepts digits with a decimal point.
					if(field.getFieldTypeId() == 5)
						valueText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					this.addToCustomField(propName, valueText);
					this.addToMobiFields(field.getFormFieldId(), valueText);
					row.addView(valueText);
					// Required fields are checked only by the save and transition methods, which
					// read requiredFieldMap.
					if(field.isRequired()) {
						this.requiredFieldMap.put(propName, field.getName());
					}
					break;
				case 7:
				{
					//qr code
					final EditText qrText = new EditText(this);
					qrText.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.4f));
					qrText.setText(filledPropValue);
					this.addToCustomField(propName, qrText);
					this.addToMobiFields(field.getFormFieldId(), qrText);
					row.addView(qrText);
					
					Button qrButton = new Button(this);
					qrButton.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.2f));
					qrButton.setText(getResources().getString(R.string.icon_text_scan));
					row.addView(qrButton);
					qrButton.setOnClickListener(new Button.OnClickListener(){
						public void onClick(View v) {
							qrCodeField = qrText;
							// The scan result returns in onActivityResult's QR_CODE_REQUESTCODE
							// branch and is written into qrCodeField.
							scan(QR_CODE_REQUESTCODE);
						}
					});
					
					if(field.isRequired()) {
						this.requiredFieldMap.put(propName, field.getName());
					}
					break;
				}
				case 6:
				{
					//drop down options
					final Spinner spinner = new Spinner(this);
					spinner.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.6f));
					
					final ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.select_dialog_item);
					aa.setDropDownViewResource(android.R.layout.simple_list_item_1);
					
					
					//comma seperated values
					String values = field.getMetaData();
					// Options come from the comma-separated metadata text.
					Vector<String> optionValues = StringUtil.getCommaSeparatedValues(values);
					int i=0;
					int selectPosition = 0;
					if(optionValues != null && optionValues.size() > 0){
						for(String option : optionValues){
							aa.add(new AdapterItem(i, option));
							// Example: metadata "Low,High" with stored value "High" selects
							// position 1; a stored value not in the list leaves position 0.
							if(option.equals(filledPropValue)){
								selectPosition = i;
							}
							i++;
						}
					}
					
					spinner.setAdapter(aa);
					if(optionValues != null && selectPosition  < optionValues.size()){
						spinner.setSelection(selectPosition);
					}
					
					row.addView(spinner);
					
					this.addToCustomField(propName, spinner);
					this.addToMobiFields(field.getFormFieldId(), spinner);
					break;
				}
				case 3:
				{
					// The label row is added now and a new row started, so the picker spans a full
					// row below its label.
					tableLayout.addView(row);
					row = new TableRow(this);
					
					params = new TableLayout.LayoutParams( 
							TableLayout.LayoutParams.FILL_PARENT, 
							TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(defaultIndentation, 4, 4, 2);
					row.setLayoutParams(params);
					row.setWeightSum(1.0f);
					
					//date picker
					final DatePicker datePicker = new DatePicker(this);
					datePicker.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,1.0f));
					
					Calendar calendar = Calendar.getInstance();
					// A value in milliseconds or in the shared date pattern sets the picker. Any
					// other value leaves the picker on today's date.
					long dateValue =  StringUtil.getLongValue(filledPropValue, 0);
					if(dateValue > 0){
						calendar.setTimeInMillis(dateValue);
					}else if(filledPropValue != null && filledPropValue.trim().length() > 0){
						try{
							calendar.setTime(format.parse(filledPropValue));
						}catch(Exception e){
							calendar = Calendar.getInstance();
						}
					}
					datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
					
					this.addToCustomField(propName, datePicker);
					this.addToMobiFields(field.getFormFieldId(), datePicker);
					
					row.addView(datePicker);
					break;
				}
				case 27:
				{
					//drop down options
					final Spinner dropDown = new Spinner(this);
					dropDown.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.6f));
					
					final ArrayAdapter aa1 = new ArrayAdapter(this, android.R.layout.select_dialog_item);
					aa1.setDropDownViewResource(android.R.layout.simple_list_item_1);
					
					// Until the lookup returns options, the spinner shows only the stored value,
					// or a blank item when there is none.
					if(filledPropValue != null && filledPropValue.length() > 0){
						aa1.add(new AdapterItem(0, filledPropValue));
					}else{
						aa1.add(new AdapterItem(0, ""));
					}
						
					dropDown.setAdapter(aa1);
					
					row.addView(dropDown);
					
					// dependantOn lists field ids as comma-separated text, e.g. "5,8", each parsed
					// by StringUtil.getLongValue with 0 as the default.
					String dependantOn = field.getOption("dependantOn");
					
					List<Long> dependantFields = new ArrayList<Long>();
					if(dependantOn != null){
						String[] dependantFieldIdS = dependantOn.split(",");
						if(dependantFieldIdS != null){
							for(String id : dependantFieldIdS){
								dependantFields.add(StringUtil.getLongValue(id, 0));
							}
						}
					}
					
					//register spinner to be informed on change
					listenerMap.put(field.getFormFieldId(), dependantFields);
					
					this.addToCustomField(propName, dropDown);
					this.addToMobiFields(field.getFormFieldId(), dropDown);
					// Lets the lookup result reselect the stored value once the real options
					// arrive.
					this.existingLookupFieldValues.put(field.getFormFieldId(), filledPropValue);
					break;
				}
				case 28:
				{
					//text field with scan button
					final EditText inventoryQtyText = new EditText(this);
					inventoryQtyText.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.4f));
					inventoryQtyText.setText(filledPropValue);
					// Behaves like the type 7 field: the scan button writes its result into this
					// text box.
					this.addToCustomField(propName, inventoryQtyText);
					this.addToMobiFields(field.getFormFieldId(), inventoryQtyText);
					row.addView(inventoryQtyText);
					
					Button findInventoryButton = new Button(this);
					findInventoryButton.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.2f));
					findInventoryButton.setText(getResources().getString(R.string.icon_text_scan));
					row.addView(findInventoryButton);
					findInventoryButton.setOnClickListener(new Button.OnClickListener(){
						public void onClick(View v) {
							qrCodeField = inventoryQtyText;
							scan(QR_CODE_REQUESTCODE);
						}
					});
						
					if(field.isRequired()) {
						this.requiredFieldMap.put(propName, field.getName());
					}
					break;
				}
				case 2:
				{
					//decimal case
					EditText decimalText = new EditText(this);
					decimalText.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.6f));
					decimalText.setText(filledPropValue);
					decimalText.setInputType(InputType.TYPE_CLASS_NUMBER);
					this.addToCustomField(propName, decimalText);
					this.addToMobiFields(field.getFormFieldId(), decimalText);
					row.addView(decimalText);
					if(field.isRequired()) {
						this.requiredFieldMap.put(propName, field.getName());
					}
					break;
				}
				case 4:
					//check box
					final CheckBox checkbox = new CheckBox(this);
					checkbox.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.6f));
					row.addView(checkbox);
					
					// Only "1", in any case, checks the box; saving writes "1" or "0" back.
					checkbox.setChecked(filledPropValue != null && filledPropValue.equalsIgnoreCase("1"));
					
					this.addToCustomField(propName, checkbox);
					this.addToMobiFields(field.getFormFieldId(), checkbox);
					break;
				default:
					// Any other type gets a plain text box that is saved but not put into
					// mobiFormFields, so lookups cannot read it.
					valueText = new EditText(this);
					valueText.setLayoutParams(new TableRow.LayoutParams( 
							0, 
							TableRow.LayoutParams.WRAP_CONTENT,0.6f));
					valueText.setText(filledPropValue);
					this.addToCustomField(propName, valueText);
					row.addView(valueText);
					break;
			}
			
			tableLayout.addView(row);
			// add add row
			if(field.getRepeatType() != 1 && filledField.isLastIndex()) {
				row = new TableRow(this);
				params = new TableLayout.LayoutParams( 
						TableLayout.LayoutParams.FILL_PARENT, 
						TableLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 2, 10);
				row.setWeightSum(1.0f);
				row.setLayoutParams(params);
				
				//label view
				TextView addLabelViewLeft = new TextView(this);
				addLabelViewLeft.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						TableRow.LayoutParams.WRAP_CONTENT,0.3f));

				row.addView(addLabelViewLeft);
				
				//add add button
				ImageView valueAddView = new ImageView(this);
				valueAddView.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
				
				valueAddView.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						70, 0.4f));
				
				valueAddView.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
				    	if(filledForm != null) {
					    	// The new index is the number of entries this field already has, e.g.
					    	// entries 0 and 1 give index 2.
					    	int index = 0;
					    	if(filledForm.getFieldList() != null) {
						    	for(ParcelableFilledField f : filledForm.getFieldList()) {
						    		if(f.getFormFieldId() == filledField.getFormFieldId()) {
						    			index++;
						    		}
						    	}
					    	}
					    	ParcelableFilledField newField = filledField.createEmptyFilledField(index);
					    	filledForm.addFilledField(newField);
					    	if(filledForm != superFilledForm){
					    		updateSuperFilledForm(superFilledForm, newField);
					    	}
					    	// Values are copied into the trees first, then the redraw runs with
					    	// previousCustomFields pointing at the current views so typed text and
					    	// check states carry over; it is reset to null afterwards so later
					    	// redraws start from the tree values.
					    	updatFilledFormsBeforeTransitionToSubForm();
					    	previousCustomFields = customFields;
					    	updateFields();
					    	previousCustomFields = null;
				    	}
				    }
				});
				
				row.addView(valueAddView);
				
				//label view
				TextView addLabelViewRight = new TextView(this);
				addLabelViewRight.setLayoutParams(new TableRow.LayoutParams( 
						0, 
						TableRow.LayoutParams.WRAP_CONTENT,0.3f));

				row.addView(addLabelViewRight);
				
				layoutParent.addView(row);
			}
		}
		
	}
	
	/**
	 * Registers an input view under its key. During an add-repeat redraw it first copies the check
	 * state or text from the view registered under the same key; spinners and date pickers are not
	 * copied and show the tree values written just before.
	 */
	public void addToCustomField(String key, View view){
		if(previousCustomFields != null ){
			View oldView;
			oldView = previousCustomFields.get(key);
			if(oldView != null){
				if(oldView instanceof CheckBox){
					boolean check = ((CheckBox) oldView).isChecked();
					CheckBox newCheckbox = (CheckBox) view;
					newCheckbox.setChecked(check);
				}
				else if(oldView instanceof EditText){
					EditText oldText = (EditText) oldView;
					String valueText = oldText.getText().toString();
					EditText newText = (EditText) view;
					newText.setText(valueText);
				}
			}
		}
		customFields.put(key, view);
	}
	
	/**
	 * A later view for the same form field id replaces the earlier one, e.g. the second repeat of
	 * a field.
	 */
	public void addToMobiFields(Long id, View view){
		mobiFormFields.put(id, view);
	}
	
	/**
	 * Reloads the definitions; since superFilledForm is already set, their result redraws the
	 * current filled form with the new definitions.
	 */
	public void manualRefreshForm(){
		refresh = true;
		getWorkOrderForms();
	}
	
	/**
	 * Reloads the top-level filled form; its result finds the edited sub form again and redraws.
	 */
	public void refreshForm(){
		refresh = true;
		getFilledForm();
	}
	
	// Call Back method  to get the Message form other Activity   
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// A returning sub form either reports a cancel, which drops the added repeat, or returns
    	// an updated top-level tree, which replaces superFilledForm before the edited form is
    	// found again and the screen redraws.
    	if(requestCode == BACKTO_REQUEST_CODE){
	    	if (resultCode == Activity.RESULT_OK) {
	    		boolean backto = data.getBooleanExtra("BACKTO_RESULT", false);
	    		Bundle extras = data.getExtras();
	    		if(extras != null){
	    			if(data.getBooleanExtra("cancelled", false)){
	    				//removed the form
	    				int fIndex = data.getIntExtra("fIndex", -1);
	    				long formFieldId = data.getLongExtra("formFieldId", 0);
	    				// This branch removes only indexes above zero, so the first entry stays
	    				// and a missing fIndex (-1) does nothing.
	    				if(formFieldId > 0 && fIndex > 0){
	    					this.removeFieldFromFilledForm(formFieldId, fIndex);
	    				}
	    			}else{
	    				if(extras.containsKey("updateFilledForm")){
							superFilledForm = extras.getParcelable("updateFilledForm");
							removeKeySet.clear();
							// A returned root with this form's form id is taken as the edited form
							// itself; a saved sub form is found by filled form id, and an unsaved
							// one by rebuilding keys until superFieldKey matches.
							if(superFilledForm.getFormId() == filledForm.getFormId()){ //top of the chain
								filledForm = superFilledForm;
							}else if(filledForm.getFilledFormId() > 0){
								checkAndUpdateFilledForm(superFilledForm);
							}else{
								checkAndUpdateFilledFormWithMax(superFilledForm, null);
							}
							updateFields();
						}
	    			}
	    		}
	    	}
    	}
    	else if(requestCode == QR_CODE_REQUESTCODE){
	    	if (resultCode == Activity.RESULT_OK) {
	    		String contents = data.getStringExtra("SCAN_RESULT");
	    		String format = data.getStringExtra("SCAN_RESULT_FORMAT");
	    		// qrCodeField was set by the scan button just before the scan started.
	    		qrCodeField.setText(contents);
	    	}
    	}
    	else if(requestCode == SIGNATURE_REQUESTCODE){
	    	if (resultCode == Activity.RESULT_OK) {
	    		String imageResult = data.getStringExtra("SIGNATURE_RESULT");
	    		String imageJustPath = data.getStringExtra("SIGNATURE_PATH");
	    		// The returned value goes into hiddenFields under the remembered key, so the next
	    		// save includes it; the preview uses the returned path together with serverIp.
	    		hiddenFields.put(signatureParamName, imageResult);
	    		TableRow dynRow = signatureRowMap.get(signatureParamName);
	    		ImageView imageView = signatureImageViewMap.get(signatureParamName);
	    		if(dynRow != null){
	    			dynRow.setVisibility(android.view.View.VISIBLE);
	    		}
	    		if(imageView != null && imageJustPath != null && imageJustPath.trim().length() > 0){
	    			String url = "https://" + serverIp + imageJustPath;
	    			drawableManager.fetchDrawableOnThread(url, imageView, getResources().getDrawable(R.drawable.no_image));
	    		}
	    	}
    	}
    	else if(requestCode == IMAGE_REQUESTCODE){
	    	if (resultCode == Activity.RESULT_OK) {
	    		String imageResult = data.getStringExtra("IMAGE_RESULT");
	    		String imageJustPath = data.getStringExtra("IMAGE_PATH");
	    		// Stored the same way as a signature, under the key remembered when the capture
	    		// started.
	    		hiddenFields.put(imageParamName, imageResult);
	    		log.debug(LOG_TAG,"IMAGE_RESULT"+imageResult + " for "+imageParamName);
	    		TableRow dynRow = imageRowMap.get(imageParamName);
	    		ImageView imageView = imageViewMap.get(imageParamName);
	    		logService.debug("img path returned", imageJustPath);
	    		// With a server path the picture loads from the server; otherwise a local file, if
	    		// present, is decoded through BitmapResizer and shown.
	    		if(imageView != null && imageJustPath != null && imageJustPath.trim().length() > 0){
	    			if(dynRow != null){
	    				dynRow.setVisibility(android.view.View.VISIBLE);
		    			String url = "https://" + serverIp + imageJustPath;
		    			drawableManager.fetchDrawableOnThread(url, imageView, getResources().getDrawable(R.drawable.no_image));
	    			}
	    		}
	    		else{
	    			String localPath = data.getStringExtra("IMAGE_LOCAL_PATH");
	    			if(localPath != null && localPath.trim().length() > 0){
	    				File imageFile = new File(localPath);
	    				if(imageFile.exists()){
	    					log.info(LOG_TAG,"captured image uri data: "+localPath);
							try {
								Bitmap b = BitmapResizer.decodeFile(imageFile, 50);
			    				if(imageView != null && b != null){
			    					dynRow.setVisibility(android.view.View.VISIBLE);
									imageView.setImageBitmap(b);
			    				}
							}catch(Exception e){
								// Decode failures are logged and leave the preview as it was.
								log.error(LOG_TAG, "failed to retieve the image file: "+localPath);
							}
	    				}else{
	    					log.error(LOG_TAG, "failed to retieve image fiel : "+localPath);
	    				}
	    			}
	    		}
	    	}
    	}
    	else if(requestCode == PRODUCT_REQUESTCODE){
	    	if (resultCode == Activity.RESULT_OK) {
    			if(data.getBooleanExtra("cancelled", false)){
    				//removed the form
    				int fIndex = data.getIntExtra("fIndex", -1);
    				// Product results carry the form field id in the filledFormFieldId extra, as
    				// sent when the capture started.
    				long formFieldId = data.getLongExtra("filledFormFieldId", 0);
    				if(formFieldId > 0 && fIndex > 0){
    					this.removeFieldFromFilledForm(formFieldId, fIndex);
    				}
    			}else{
    			String fieldKey = data.getStringExtra("fieldKey");
	    		ParcelableFormFilledProduct filledProduct = (ParcelableFormFilledProduct) data.getParcelableExtra("filledProduct");
	    		if(filledProduct != null){
	    			// The details go into hiddenFields first, then the product is attached to the
	    			// remembered entry and the screen redrawn so its summary appears.
	    			this.addFilledProductFieldToHiddenFields(filledProduct, fieldKey);
	    			
	    			if(filledProductField != null){
	    				filledProductField.setFilledProduct(filledProduct);
	    				this.updateFields();
	    			}
	    		}
	    		}
	    	}
    	}
    }
    
    /**
     * Removes the entry with this form field id and index from the current filledForm only.
     */
    private void removeFieldFromFilledForm(long fieldId, int fieldIndex){
    	filledForm.removeFilledField(fieldId, fieldIndex);
    }
    /**
     * Stores each product detail under the field key plus a suffix, e.g. "42i0_qty" and
     * "42i0_price". The bare key gets "0" only when absent; for drawn product fields createRow
     * then writes the filled form field id over it.
     */
    private void addFilledProductFieldToHiddenFields(ParcelableFormFilledProduct filledProduct, String fieldKey){
    	if(filledProduct != null){
    		if(!hiddenFields.containsKey(fieldKey)){
    			hiddenFields.put(fieldKey, "0");
    		}
    		hiddenFields.put(fieldKey+"_id", ""+filledProduct.getId());
    		hiddenFields.put(fieldKey+"_price", ""+filledProduct.getPrice());
    		hiddenFields.put(fieldKey+"_rebate", ""+filledProduct.getRebate());
    		hiddenFields.put(fieldKey+"_rebatePercent", ""+filledProduct.getRebatePercent());
    		hiddenFields.put(fieldKey+"_qty", ""+filledProduct.getQty());
    		hiddenFields.put(fieldKey+"_sn", ""+filledProduct.getSerialNumbers());
    		hiddenFields.put(fieldKey+"_productId", ""+filledProduct.getProductId());
    	}
    }

    @Override
    public void onDestroy() {
        // Calls unbindDrawables on the root view and on every view held in the view maps, then
        // clears those maps.
        super.onDestroy();
        if(tableLayout != null)
        	tableLayout.removeAllViews();
        unbindDrawables(findViewById(R.id.form_edit_root));
        if(customFields != null){
			Set<String> keys = customFields.keySet();
			for(String key : keys){
				View value = customFields.get(key);
				unbindDrawables(value);
			}
			customFields.clear();
        }
        
        if(previousCustomFields != null){
			Set<String> keys = previousCustomFields.keySet();
			for(String key : keys){
				View value = previousCustomFields.get(key);
				unbindDrawables(value);
			}
			previousCustomFields.clear();
        }
        
        if(mobiFormFields != null){
			Set<Long> keys = mobiFormFields.keySet();
			for(Long key : keys){
				View value = mobiFormFields.get(key);
				unbindDrawables(value);
			}
			mobiFormFields.clear();
        }
        
        if(imageViewMap != null){
			Set<String> keys = imageViewMap.keySet();
			for(String key : keys){
				View value = imageViewMap.get(key);
				unbindDrawables(value);
			}
			imageViewMap.clear();
        }
        
        if(signatureImageViewMap != null){
			Set<String> keys = signatureImageViewMap.keySet();
			for(String key : keys){
				View value = signatureImageViewMap.get(key);
				unbindDrawables(value);
			}
			signatureImageViewMap.clear();
        }
        
        if(imageRowMap != null){
			Set<String> keys = imageRowMap.keySet();
			for(String key : keys){
				View value = imageRowMap.get(key);
				unbindDrawables(value);
			}
			imageRowMap.clear();
        }
        
        if(signatureRowMap != null){
			Set<String> keys = signatureRowMap.keySet();
			for(String key : keys){
				View value = signatureRowMap.get(key);
				unbindDrawables(value);
			}
			signatureRowMap.clear();
        }
        
        if(drawableManager != null) {
        	drawableManager = null;
        }
        System.gc();
    }
}
