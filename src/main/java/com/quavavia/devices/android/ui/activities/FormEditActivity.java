package com.quavavia.devices.android.ui.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiFormPanel;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProjectSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.util.ValidationObject;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.intermec.aidc.BarcodeReader;
import com.intermec.aidc.VirtualWedge;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.InputType;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import com.quavavia.device.common.MobiConstants;
import com.quavavia.device.common.dto.DevicePrinterTemplateDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.util.DevicePrintingTemplateUtil;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.MobiConditionalBO;
import com.quavavia.devices.android.services.model.bo.MobiConditionalJoinOperatorTypeBO;
import com.quavavia.devices.android.services.model.bo.MobiConditionalOperatorTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMap;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiPanelAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiPanelField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.controls.ScreenControl;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.widget.MultiSpinner;
import com.quavavia.devices.android.widget.SignatureCaptureView;
import com.quavavia.devices.android.widget.media.BitmapResizer;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activity used to edit a custom form. It builds the editable form row by row in a TableLayout
 * from filled-form data and field definitions, validates the entered values and writes them back
 * to the top-level form.
 *
 * A sub form is edited by starting this same activity again with request code 1313. The parent
 * form is stored in the application object under getApplicationFilledFormMapKey(), and that key
 * is passed in the intent. Product and sub-form fields appear as rows with edit, delete and add
 * actions.
 *
 * onActivityResult handles the result of each activity it starts, keyed by request code: 1313
 * nested form, 1956 and 1965 scans, 1966 customer, 1967 asset, 1972 generic entity, 1969 store,
 * 1971 finish, 1957 signature, 1958 image and 1959 product.
 */
public class FormEditActivity extends BaseActivity
{
	private static final LogService log = AndroidLogFactory.getLogService();
	/**
	 * Logging tag
	 */
	private static final String LOG_TAG = FormEditActivity.class.getName();

	/**
	 * Request codes share one numeric range with the dialog ids 1970 and 1971, which is why 1972
	 * skips them. Keep any new code distinct from all of these.
	 */
	private static final int BACKTO_REQUEST_CODE = 1313;
	private static final int DEFAULT_INDENTATION = 10;
	/**
	 * The label and value widths add up to 1.0 of a row; change them together.
	 * Label and value column weights of generic review rows. They add up to the row weight sum of
	 * 1.0.
	 */
	protected float formFieldLabelWidth = 0.4f;
	protected float formFieldValueWidth = 0.6f;

	private int formHolderTypeId;
	private ParcelableWorkOrder workOrder;
	private ParcelableCustomer customer;
	/**
	 * Asset whose id goes with the entity action update. While it is null, no update is sent.
	 */
	ParcelableInstalledProduct asset;
	private ParcelableGenericEntity genericEntity;
	private ParcelableProject project;
	/**
	 * 0 means no entity action, and then updateAssetEntityAction sends nothing.
	 */
	private long entityActionId;

	private long startTime;
	private int orientationComingIn;

	private String parentKey;
	private long formId = 0;
	private String superFieldKey;
	private String superFilledFormAppKey;
	protected boolean calledWorkOrderForms = false;
	private TableLayout tableLayout = null;

	private List<ParcelableMobiForm> workOrderForms = null;
	/**
	 * Controls by key. previousCustomFields holds the old set only while the add button rebuilds
	 * the form.
	 * Keys are "<formFieldId>i<index>", prefixed with "<superFieldKey>_" when a super key is set.
	 */
	private HashMap<String, View> customFields = new HashMap<String, View>();
	/**
	 * Input views keyed by field key. validatePanel reads each value according to the view type
	 * found here.
	 */
	private HashMap<String, View> panelCustomFields = new HashMap<String, View>();
	private HashMap<String, View> previousCustomFields = new HashMap<String, View>();
	private HashMap<String, EditText> otherFieldMap = new HashMap<String, EditText>();
	// Model data
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	// mobi field definitions indexed by form field id
	/**
	 * Field definitions keyed by form field id, used to find a filled field's type and options.
	 */
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	// UI flow
	/**
	 * When filledForm and superFilledForm are different the currently edited form is a
	 * sub-form and the UI control flow is different: FormEditActivity is responsible to
	 * transfer control back to the invoking activity.
	 */
	private ParcelableFilledForm filledForm = null;
	private ParcelableFilledForm superFilledForm = null;
	/**
	 * Values sent back unchanged with the form, by key, such as filled-field ids and "_assetId"
	 * entries.
	 * Holds the encoded signature and image strings, keyed by param name.
	 */
	private HashMap<String, String> hiddenFields = new HashMap<String, String>();
	/**
	 * Holds product values under fieldKey plus a suffix, and also receives the map returned from a
	 * nested form.
	 */
	private HashMap<String, String> productHiddenFields = new HashMap<String, String>();

	/**
	 * Barcode Inits for Barcode
	 */
	private DrawableManager drawableManager = new DrawableManager();
	/**
	 * Static, so one reader and wedge are shared by every instance of this activity.
	 */
	private static BarcodeReader bcr;
	private static VirtualWedge wedge;
	// scan related items
	private EditText qrCodeField = null;
	// need the same for customer because the field was added at run time.
	private EditText selectCustomerField = null;
	private EditText selectDataSourceQrCodeField = null;
	// sig related items
	private String signatureParamName = "";
	// image related items
	private String imageParamName = "";
	// Customer related items
	private String customerFieldParamName = "";
	// Asset related items
	private String assetFieldParamName = "";
	// GenericEntity related items
	private String genericEntityFieldParamName = "";
	// Store related items
	private String storeFieldParamName = "";

	// Asset related items
	private EditText selectAssetField = null;
	// GenericEntity related items
	private EditText selectGenericEntityField = null;
	private EditText selectUserField = null;
	// Store related items
	private EditText selectStoreField = null;

	ParcelableRecipient user;
	private List<ParcelableRecipient> userList;

	private ParcelableFilledField signatureField;
	private ParcelableFilledField imageField;
	private ParcelableFilledField filledProductField;
	private ParcelableMobiField productField;

	/**
	 * Signature
	 */
	private static final int SIGNATURE_REQUESTCODE = 1957;

	private static final int IMAGE_REQUESTCODE = 1958;

	private static final int PRODUCT_REQUESTCODE = 1959;

	private boolean isAdd = false;

	/**
	 * SimpleDateFormat is not thread-safe; use these two only from one thread at a time. Dates go
	 * out as month/day/year, e.g. 03/07/2024.
	 * Dates are written as two-digit month, two-digit day and four-digit year. Changing this
	 * pattern changes every submitted date value.
	 * Date-only format, used for date pickers and the date part of date-time fields.
	 */
	final SimpleDateFormat format = new SimpleDateFormat(
			"MM/dd/yyyy");
	/**
	 * Format used to read a stored date-time that is not epoch millis.
	 */
	final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"MM/dd/yyyy HH:mm");

	private long filledFormFieldId;
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;
	private ParcelableEntityActionUpdate entityActionUpdate;

	private ParcelableCheckListItem checkListItem;
	private ParcelableCheckListItemResult checkListItemResult;
	private String formName = null;
	private boolean finishOnSave = true;
	private boolean refresh = false;
	private static final int QR_CODE_REQUESTCODE = 1956;
	// signature related controls
	private HashMap<String, TableRow> signatureRowMap = new HashMap<String, TableRow>();
	private HashMap<String, ImageView> signatureImageViewMap = new HashMap<String, ImageView>();
	// image related controls and fields
	private HashMap<String, TableRow> imageRowMap = new HashMap<String, TableRow>();
	private HashMap<String, ImageView> imageViewMap = new HashMap<String, ImageView>();
	private boolean showAll = false;
	private boolean addedNewField = false;
	/**
	 * Cleared on every filled-form reload.
	 * These are prefixes, not exact keys. A name/value pair is dropped when its key starts with
	 * any entry.
	 * Emptied whenever a nested form returns a saved result.
	 */
	private Set<String> removeKeySet = new HashSet<String>();
	/**
	 * Key to field name for required fields. panelRequiredFieldMap maps a form field id to its
	 * key.
	 */
	private Map<String, String> requiredFieldMap = new HashMap<String, String>();
	private Map<Long, String> panelRequiredFieldMap = new HashMap<Long, String>();
	/**
	 * Spinner keys whose first item, with id 0, counts as "nothing chosen" when the field is
	 * required.
	 */
	private Set<String> requiredFirstFieldInvalidSet = new HashSet<String>();
	private Map<String, List<ValidationObject>> requiredValidationMap = new HashMap<String, List<ValidationObject>>();
	private static final int CONFIRM_LEAVE_DIALOG_ID = 1970;
	private static final int FORM_PRINT = 1971;
	private Map<String, ParcelableMobiField> typeFieldMap = new HashMap<String, ParcelableMobiField>();
	private String addClickParamName = null;
	private ImageView addButtonPerformClick = null;
	private ImageView selectDataSourcePerformClick = null;
	/**
	 * Input views keyed by form field id. Lookup results are routed to a view through this map by
	 * getMobiFormFieldId().
	 */
	private Map<Long, View> mobiFormFields = new HashMap<Long, View>();
	/**
	 * Value to reselect when a lookup spinner's choices are rebuilt, keyed by form field id.
	 */
	private Map<Long, String> existingLookupFieldValues = new HashMap<Long, String>();
	/**
	 * Form field id to the ids it depends on, from "dependantOn". Entries written first are kept.
	 */
	private Map<Long, List<Long>> listenerMap = new HashMap<Long, List<Long>>();
	/**
	 * Real id and display name by key, for fields whose box shows a name but must submit an id.
	 * Holds, per param name, the id picked for that field. The next map holds the name shown for
	 * it.
	 */
	private Map<String, String> fieldParamRealValueMap = new HashMap<String, String>();
	private Map<String, String> fieldParamRealDisplayValueMap = new HashMap<String, String>();
	private Map<String, String> parentValueUsedMap = new HashMap<String, String>();

	private Set<Long> selectDataSourceSet = new HashSet<Long>();
	private int fIndex = 0;
	private long formFieldId = 0;
	// id of the enclosing form; part of the key of the filled form held by the application
	private long superFormId = 0L;
	/**
	 * Read once by the image result, which rebuilds the fields and clears it.
	 */
	private boolean onImageAddUpdate = false;

	/**
	 * Qr code
	 */
	private static final int MQR_CODE_REQUESTCODE = 1965;
	private EditText mqrCodeField = null;
	private EditText selectDataSourceMQrCodeField = null;

	private static final int SELECT_CUSTOMER_REQUESTCODE = 1966;
	private static final int SELECT_ASSET_REQUESTCODE = 1967;
	private static final int SELECT_USER_REQUESTCODE = 1968;
	private static final int SELECT_STORE_REQUESTCODE = 1969;
	private static final int SELECT_GENERIC_ENTITY_REQUESTCODE = 1972;
	private Stack<Long> panelStack = new Stack<Long>();
	private long filledFormId = 0;
	/**
	 * Required sub-form fields still without a filled product, keyed by form field id with the
	 * field name as value. Filled rows remove their entry and empty required rows add it.
	 */
	private Map<Long, String> requiredSubFormIdList = new HashMap<Long, String>();
	private ImageView imageFieldAddButton = null;
	private Map<String, ParcelableFormFilledProduct> inlineProductFieldMap = new HashMap<String, ParcelableFormFilledProduct>();

	private List<ParcelableInstalledProduct> customerAssetList = null;
	/**
	 * Set after the first customer asset search so it is not repeated on rebuild.
	 */
	private boolean customerAssetListQueried = false;

	ParcelableMobiFormPanel currentPanel = null;
	private boolean inGetWorkOrderProject = false;
	private boolean loadEventFormFlag = false;
	/**
	 * Prefills keyed by field key. Entries of generic-entity type are re-applied when the generic
	 * entity arrives.
	 * Objects queued by API name to prefill fields after the form is rendered.
	 */
	private Map<String, PreFilledObjectInterface> prefillObjectMapToRunAfterRendering = new HashMap<String, PreFilledObjectInterface>();

	private String selectedApiName;
	private List<ParcelableProject> projectList;

	@Override
	public void createUI() {
		layoutId = R.layout.wo_properties_view;
		setContentView(layoutId);
		final Bundle extras = getIntent().getExtras();
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		// Runs before the extras are read, so it measures from the moment the screen is built.
		startTime = System.currentTimeMillis();
		// With no extras, formHolderTypeId stays 0, and none of the holder objects, forms or ids
		// are set.
		if (extras != null) {
			// Holder type codes: 3 for a work order, 2 for a customer, 18 for a generic entity, 1
			// when none of the three keys is present. Only the first matching key counts. If the
			// key is present but holds null, formHolderTypeId keeps its earlier value.
			if (extras.containsKey("workOrder")) {
				workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
				if (workOrder != null) {
					formHolderTypeId = 3;
				}
				if (extras.containsKey("project")) {
					project = (ParcelableProject) extras.getParcelable("project");
				}
			} else if (extras.containsKey("customer")) {
				customer = (ParcelableCustomer) extras.getParcelable("customer");
				if (customer != null) {
					formHolderTypeId = 2;
				}
			} else if (extras.containsKey("genericEntity")) {
				genericEntity = (ParcelableGenericEntity) extras.getParcelable("genericEntity");
				if (genericEntity != null) {
					formHolderTypeId = 18;
				}
			} else {
				formHolderTypeId = 1;
			}
			// A work order passed as "formWorkOrder" (without "workOrder") holds a new form too; a
			// filled form handed in keeps its own holder, the work order being its reference.
			if (workOrder == null) {
				if (extras.containsKey("formWorkOrder")) {
					workOrder = (ParcelableWorkOrder) extras.getParcelable("formWorkOrder");
					if (workOrder != null && !extras.containsKey("filledForm")) {
						formHolderTypeId = 3;
					}
				}
			}
			if (extras.containsKey("asset")) {
				asset = (ParcelableInstalledProduct) extras.getParcelable("asset");
			}
			if (extras.containsKey("entityActionId")) {
				entityActionId = extras.getLong("entityActionId");
			}
			if (extras.containsKey("loadEventFormFlag")) {
				loadEventFormFlag = extras.getBoolean("loadEventFormFlag");
			}
			// The application-wide form list is used only when extras exist but carry no forms. If
			// that list is also null or empty, the forms are queried further down.
			if (extras.containsKey("workOrderForms")) {
				workOrderForms = extras.getParcelableArrayList("workOrderForms");
			} else {
				workOrderForms = application.getFormList();
			}
			if (extras.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");
			}
			if (extras.containsKey("actionItemResult")) {
				actionItemResult = (ParcelableActionItemResult) extras.getParcelable("actionItemResult");
			}
			if (extras.containsKey("checkListItem")) {
				checkListItem = (ParcelableCheckListItem) extras.getParcelable("checkListItem");
			}
			if (extras.containsKey("checkListItemResult")) {
				checkListItemResult = (ParcelableCheckListItemResult) extras.getParcelable("checkListItemResult");
			}
			if (extras.containsKey("filledFormId")) {
				filledFormId = extras.getLong("filledFormId");
			}
			if (extras.containsKey("formId")) {
				formId = extras.getLong("formId");
				// This only seeds superFormId from formId. An explicit "superFormId" extra is read
				// later and overrides it.
				if (superFormId <= 0) {
					superFormId = formId;
				}
			}
			if (extras.containsKey("entityActionUpdate")) {
				entityActionUpdate = (ParcelableEntityActionUpdate) extras.getParcelable("entityActionUpdate");
			}
			if (extras.containsKey("superFilledFormAppKey")) {
				superFilledFormAppKey = extras.getString("superFilledFormAppKey");
			}
			// Only the key's presence matters; a stored false still sets isAdd.
			if (extras.containsKey("isAdd")) {
				isAdd = true;
			}
			if (extras.containsKey("addedNewField")) {
				addedNewField = extras.getBoolean("addedNewField");
			}
			if (extras.containsKey("filledForm")) {
				filledForm = (ParcelableFilledForm) extras.getParcelable("filledForm");
			}
			if (extras.containsKey("superFilledForm")) {
				superFilledForm = (ParcelableFilledForm) extras.getParcelable("superFilledForm");
			}
			if (extras.containsKey("parentKey")) {
				parentKey = extras.getString("parentKey");
			}
			if (extras.containsKey("superFormId")) {
				superFormId = extras.getLong("superFormId");
			}
			if (extras.containsKey("formName")) {
				formName = extras.getString("formName");
			}
			if (extras.containsKey("filledFormFieldId")) {
				filledFormFieldId = extras.getLong("filledFormFieldId");
			}
			if (extras.containsKey("formFieldId")) {
				formFieldId = extras.getLong("formFieldId");
			}
			if (extras.containsKey("superFieldKey")) {
				superFieldKey = extras.getString("superFieldKey");
			}
			if (extras.containsKey("superFieldKey")) {
				superFieldKey = extras.getString("superFieldKey");
			}
			if (extras.containsKey("fIndex")) {
				fIndex = extras.getInt("fIndex");
			}
		}
		// The user is built before getUser_2() runs at the end, so that query takes its id from
		// here.
		user = new ParcelableRecipient();
		user.setName(application.getUserName());
		user.setId(application.getUserId_2());
		user.setReportsTo(application.getSupervisorId());
		user.setReportsToName(application.getSupervisorName());
		// Resolution order: the super form from the extras, then the form cached in the
		// application under superFilledFormAppKey. When no key was passed, the default key is
		// used.
		if (superFilledForm == null) {
			if ((superFilledFormAppKey == null)
					|| superFilledFormAppKey.isEmpty()) {
				superFilledFormAppKey = getApplicationFilledFormMapKey();
			}
			superFilledForm = application.getFilledForm(superFilledFormAppKey);
		}
		// If no super form exists but a filled form was passed, that form is cached under the
		// default key and becomes its own super form. If only the super form exists, it is edited
		// directly. Either way both fields may hold the same object.
		if (superFilledForm == null && filledForm != null) {
			application.setFilledForm(getApplicationFilledFormMapKey(), filledForm);
			superFilledForm = filledForm;
		} else if (superFilledForm != null && filledForm == null) {
			filledForm = superFilledForm;
		}
		if (workOrder != null)
		{
			title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber()
					+ ":" + getResources().getString(R.string.wo_properties_title);
		}
		else if (customer != null)
		{
			title = customer.getCustomerName() +
					":" + getResources().getString(R.string.wo_properties_title);
		}
		//this is our hook if we weren't passed in the forms
		if (workOrderForms == null || workOrderForms.size() <= 0)
		{
			getWorkOrderForms();
		}

		// With no super form the filled form is loaded asynchronously, so updateFields() runs here
		// only when one is already in hand.
		if (superFilledForm == null)
		{
			getFilledForm();
		}
		else
		{
			updateFields();
		}
		useNaturalOrientation = true;
		Configuration c = getResources().getConfiguration();
		// 0 means landscape. Every other orientation, including undefined and square, counts as 1.
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			orientationComingIn = 0;
		}
		else
		{
			orientationComingIn = 1;
		}

		getUser_2();
		getUserList();
		getProjectList();
    }

    public static BarcodeReader getBarCodeReader() {
		return bcr;
    }

    public void getCachedCustomer(long customerId) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CUSTOMER);
		queryRequestDTO.addAttribute("customerId", customerId);
		queryRequestDTO.addAttribute("cache", true);
		// Errors are not processed for this query; the request asks for a cached customer.
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.execute(queryRequestDTO);
    }

    public void getWorkOrderForms() {
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_FORM);
		requestDTO.addAttribute("formHolderType", formHolderTypeId);
		requestDTO.addAttribute("formId", formId);
		// The flag is set before the request starts, so it is already true when the result comes
		// back.
		calledWorkOrderForms = true;
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(requestDTO);

    }

    public void getUserList() {
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_RECIPIENTS);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(requestDTO);

    }

    public void getUser_2() {
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_USER);
		if (user != null) {
			requestDTO.addAttribute("userId", user.getId());
		} else {
			requestDTO.addAttribute("userId", ((MobiWorkAndroidApplication) getApplication())
					.getUserId_2());
		}
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(requestDTO);

    }

    public void searchProjectList() {
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_PROJECT);
		ParcelableProjectSearch projectSearch = new ParcelableProjectSearch();
		projectSearch.setDefaultSearch(true);
		requestDTO.addAttribute("projectSearch", projectSearch);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(true);
		asyncTask.execute(requestDTO);

    }

    public void getFilledForm() {
		BaseQueryRequestDTO requestDTO = null;
		// A positive filledFormId fetches one filled form directly. Otherwise the form is looked
		// up by holder type, holder id and formId.
		if (filledFormId > 0) {
			requestDTO = new BaseQueryRequestDTO(
					QueryTypeEnum.QUERY_GET_FILLED_FORM_BY_ID);
			requestDTO.addAttribute("filledFormId", filledFormId);
		} else {
			requestDTO = new BaseQueryRequestDTO(
					QueryTypeEnum.QUERY_GET_FILLED_FORM);
		}
		requestDTO.addAttribute("formHolderType", formHolderTypeId);
		// The "workOrderId" attribute carries the holder's id for every holder type: customer id
		// for 2, work order id for 3, generic entity id for 18. Types 1 and 0 send no holder id.
		// createUI sets types 2, 3 and 18 only when the matching object is non-null.
		if (formHolderTypeId == 2) {
			requestDTO.addAttribute("workOrderId", customer.getCustomerId());
		} else if (formHolderTypeId == 3) {
			requestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
		} else if (formHolderTypeId == 18) {
			requestDTO.addAttribute("workOrderId", genericEntity.getGenericEntityId());
		}
		requestDTO.addAttribute("formId", formId);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(requestDTO);
    }

    protected void deleteForm() {
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_FILLED_FORM);
		// The form is deleted by filledFormFieldId. Errors go through the task's default handling
		// here.
		requestDTO.addAttribute("filledFormFieldId", filledFormFieldId);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);

		asyncTask.execute(requestDTO);
    }

    protected void getSelectDataSourceValuesForField(long fFieldId, String searchStr) {
		View view = mobiFormFields.get(fFieldId);
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST);
		requestDTO.addAttribute("mobiFormFieldId", fFieldId);
		requestDTO.addAttribute("searchString", searchStr);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(false);
		asyncTask.execute(requestDTO);
    }

    /**
     * Builds the lookup key from the parent fields in list order, each value followed by a comma.
     * Example: an EditText holding "North" and a checked CheckBox give "North,true,". An empty
     * parent list sends an empty string.
     */
    protected void getLookupValuesForField(long lookupField,
			List<Long> parentFieldIdList)
	{
		StringBuilder paramValues = new StringBuilder();
		for (Long parentFieldId : parentFieldIdList) {
			String value = null;
			View fieldView = mobiFormFields.get(parentFieldId);
			// A parent with no rendered view is skipped and adds nothing to the key.
			if (fieldView != null) {
				if (fieldView instanceof EditText) {
					value = ((EditText) fieldView).getText().toString();
				} else if (fieldView instanceof CheckBox) {
					value = Boolean
							.toString(((CheckBox) fieldView).isChecked());
				} else if (fieldView instanceof DatePicker) {
					// DatePicker and Calendar both count months from 0, so the month passes
					// through unchanged. Time of day is left at the current time, but only the
					// date is formatted.
					DatePicker datePicker = (DatePicker) fieldView;
					final Calendar calendar = Calendar.getInstance();
					calendar.set(datePicker.getYear(), datePicker.getMonth(),
							datePicker.getDayOfMonth());
					Date date = calendar.getTime();
					value = format.format(date);
				} else if (fieldView instanceof Spinner) {
					// The spinner's display name is sent, not its id.
					AdapterItem adapterItem = (AdapterItem) ((Spinner) fieldView)
							.getSelectedItem();
					if (adapterItem != null) {
						value = adapterItem.getName();
					}
				}
				// every parent field must have a value before the lookup runs
				if (value == null || value.trim().length() <= 0) {
					// This returns before the spinner is reset, so the lookup field keeps its
					// current options.
					return;
				}
				paramValues.append(value).append(",");
			}
		}
		View view = mobiFormFields.get(lookupField);
		// The lookup spinner is cleared to a single blank entry with id 0 while the request runs,
		// so options from earlier parent values cannot stay selected.
		if ((view != null) && (view instanceof Spinner)) {
			Spinner spinner = (Spinner) view;
			ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.simple_spinner_item);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			arrayAdapter.add(new AdapterItem(0L, ""));
			spinner.setAdapter(arrayAdapter);
		}
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_FIELD_LOOKUP);
		requestDTO.addAttribute("mobiFormFieldId", lookupField);
		// A value that itself contains a comma cannot be told apart from two values in this
		// string.
		requestDTO.addAttribute("lookupString", paramValues.toString());
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(false);
		asyncTask.execute(requestDTO);
    }

	/*
	 * Rebuilds the lookup maps of forms and fields, including nested subforms
	 */
	private void generateFormAndFieldMaps() {
		// Both maps are cleared first, so forms removed from workOrderForms do not linger.
		formMap.clear();
		fieldMap.clear();

		if (workOrderForms != null) {
			for (ParcelableMobiForm mobiForm : workOrderForms) {
				addFormAndFieldsToMap(mobiForm);
			}
		}
	}

	private void addFormAndFieldsToMap(ParcelableMobiForm mobiForm) {
		// Forms are keyed by id and fields by form field id. If an id repeats across nested
		// subforms, the later entry replaces the earlier one.
		formMap.put(mobiForm.getId(), mobiForm);
		if (mobiForm.getFieldList() != null) {
			for (ParcelableMobiField mobiField : mobiForm.getFieldList()) {
				fieldMap.put(mobiField.getFormFieldId(), mobiField);

				// field types 9, 12 and 37 carry a nested subform
				if((mobiField.getFieldTypeId() == 9 ||
						mobiField.getFieldTypeId() == 12 ||
						mobiField.getFieldTypeId() == 37) &&
						mobiField.getSubForm() != null)
				{
					// Subforms are added depth-first, so their fields are found by id like
					// top-level fields.
					addFormAndFieldsToMap(mobiField.getSubForm());
				}

			}
		}
	}	

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)FormEditActivity.this
				.getApplication();

		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_USER_INVENTORY) {
			// nothing to refresh
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			userList = ((ListQueryResultsDTO<ParcelableRecipient>) queryResult).getList();
			// Responses can arrive in any order. The form is only re-rendered once both the form
			// definitions and the top-level filled form are loaded; until then this list waits for
			// a later response to trigger rendering.
			if((userList != null) && (workOrderForms != null) && (superFilledForm != null))
			{
				updateFields();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_USER) {
			user = ((ObjectQueryResultsDTO<ParcelableRecipient>) queryResult).getObj();
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
			this.queryResult = queryResult;
			customerAssetList = ((ListQueryResultsDTO<ParcelableInstalledProduct>) queryResult).getList();
			if(customerAssetList != null && customerAssetList.size() > 0)
			{
				if(workOrderForms != null && superFilledForm != null)
					updateFields();

			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PROJECT) {
			projectList = ((ListQueryResultsDTO<ParcelableProject>) queryResult).getList();
			if((projectList != null) && projectList.size() > 0)
			{
				if(workOrderForms != null && superFilledForm != null)
					updateFields();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_GENERIC_ENTITY) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				final ObjectQueryResultsDTO<ParcelableGenericEntity> lookupQueryResult = (ObjectQueryResultsDTO<ParcelableGenericEntity>) queryResult;
				// The result is taken only when an entity is already held. Pending prefills of
				// generic-entity type are then re-applied with it.
				if (genericEntity != null) {
					genericEntity = lookupQueryResult.getObj();

					if(this.prefillObjectMapToRunAfterRendering != null &&
							!this.prefillObjectMapToRunAfterRendering.keySet().isEmpty())
					{
						for(String fieldKey : this.prefillObjectMapToRunAfterRendering.keySet())
						{
							PreFilledObjectInterface pfoi = this.prefillObjectMapToRunAfterRendering.get(fieldKey);
							if((pfoi != null) && (pfoi instanceof ParcelableGenericEntity))
							{
								this.updatePreFilledFields(fieldKey,
										genericEntity,
										EntityType.GENERIC_ENTITY.getId());
							}
						}
					}
				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				final ObjectQueryResultsDTO<ParcelableFieldLookup> lookupQueryResult = (ObjectQueryResultsDTO<ParcelableFieldLookup>) queryResult;
				final ParcelableFieldLookup fieldLookup = lookupQueryResult.getObj();

				if (fieldLookup == null) {
					return;
				}

				final long fieldId = fieldLookup.getMobiFormFieldId();
				final View view = mobiFormFields.get(fieldId);

				if (view != null) {
					if (view instanceof Spinner) {
						final Spinner spinner = (Spinner)view;
						final ArrayAdapter<AdapterItem> valueAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
						valueAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

						//Get existing value or select default 
						String selectValue = this.existingLookupFieldValues.get(fieldId);

						// A stored value for this field wins. Otherwise the spinner's current
						// selection is kept across the adapter rebuild.
						if ((selectValue == null || selectValue.trim().length() <= 0)) {
							final AdapterItem selectedItem = (AdapterItem)spinner.getSelectedItem();

							if (selectedItem != null) {
								selectValue = selectedItem.getName();
							}
						}

						int selectedPos = 0;

						final List<String> displayValues = fieldLookup.getDisplayValues();

						if (displayValues != null && displayValues.size() > 0) {
							int count = 0;
							for (String displayValue : displayValues) {
								valueAdapter.add(new AdapterItem(count++, displayValue));

								if (displayValue.equals(selectValue)) {
									// count was already incremented, so count-1 is the index of
									// the item just added. If values repeat, the last match wins;
									// with no match, position 0 is selected.
									selectedPos = (count-1);
								}
							}
						}

						spinner.setAdapter(valueAdapter);

						// With an empty or null list, no selection is set on the new adapter.
						if (displayValues != null && selectedPos < displayValues.size()) {
							spinner.setSelection(selectedPos);
						}
					} else if (view instanceof CheckBox) {
						final CheckBox checkBox = (CheckBox)view;
						final String value = fieldLookup.getSingleValue();
						if (value != null) {
							// parseBoolean treats any value other than "true" (ignoring case) as
							// false, so such values uncheck the box.
							checkBox.setChecked(Boolean.parseBoolean(value));
						}
					} else if (view instanceof DatePicker) {
						// date pickers are not filled from lookups
					} else if (view instanceof EditText) {
						final EditText editText = (EditText)view;
						final String value = fieldLookup.getSingleValue();
						if (value != null && value.trim().length() > 0) {
							editText.setText(value);
						} else {
							// A blank or whitespace-only lookup result clears the field instead of
							// keeping the old text.
							editText.setText("");
						}
					}
				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				final ObjectQueryResultsDTO<ParcelableCustomer> customerQueryResult = (ObjectQueryResultsDTO<ParcelableCustomer>) queryResult;

				if (customerQueryResult.getObj() != null) {
					customer = customerQueryResult.getObj();
				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO<ParcelableFieldLookup> multiSelectQueryResult = (ObjectQueryResultsDTO<ParcelableFieldLookup>) queryResult;
				ParcelableFieldLookup fieldLookup = multiSelectQueryResult.getObj();

				if (fieldLookup != null) {
					long mobiFormFieldId = fieldLookup.getMobiFormFieldId();

					// The view registered for a multiple-choice search is cast to EditText.
					EditText editText = (EditText)mobiFormFields.get(Long.valueOf(mobiFormFieldId));
					List<String> displayValues = fieldLookup.getDisplayValues();
					if (displayValues != null && displayValues.size() > 0) {
						if (displayValues.size() > 1) {
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FormEditActivity.this);
							dialogBuilder.setTitle(getResources().getString(R.string.search_results));
							ArrayAdapter<AdapterItem> valueAdapter = new ArrayAdapter<AdapterItem>(FormEditActivity.this, android.R.layout.select_dialog_item);
							valueAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

							if (displayValues.size() > 0) {
								int count = 0;
								for (String displayValue : displayValues) {
									valueAdapter.add(new AdapterItem(count++, displayValue));
								}
							}

							dialogBuilder.setAdapter(valueAdapter, new DialogButtonClickHandler(displayValues, editText)).
							setPositiveButton(getResources().getString(R.string.general_cancel), new DialogButtonClickHandler(displayValues, editText)).create();
							dialogBuilder.show();
						} else {
							Toast.makeText(FormEditActivity.this, getResources().getString(R.string.search_results_single), Toast.LENGTH_SHORT).show();
							// A single match is written straight into the field without a dialog.
							editText.setText(displayValues.get(0));
						}
					} else {
						Toast.makeText(FormEditActivity.this, getResources().getString(R.string.search_results_empty), Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM || queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_FILLED_FORM) {

			// When finishOnSave is false, a save keeps the screen open with no toast or result.
			if(finishOnSave) {
				if (queryResult.isFromSync()) {
					showToast(1, 
							getResources().getString(R.string.form_saved_msg_offline));
				} else {
					showToast(1, 
							getResources().getString(R.string.form_saved_msg));
				}

				ParcelableFilledForm updatedFilledForm = null;
				if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM) {
					ObjectQueryResultsDTO<ParcelableFilledForm> obj = (ObjectQueryResultsDTO<ParcelableFilledForm>)queryResult;
					updatedFilledForm =  obj.getObj();
					// superFilledForm is replaced so that both print dialog buttons act on the
					// saved form. A delete leaves updatedFilledForm null, so nothing is printed
					// and the activity does not finish here.
					superFilledForm = updatedFilledForm;
				}

				// The print template is looked up by the form id of the form being edited.
				final DevicePrinterTemplateDTO printerForm = app.getFormDevicePrinterTemplate(filledForm.getFormId());

				if (updatedFilledForm == null) {
					// nothing was saved to print or return
				} else if (printerForm != null) {
					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.form_print)
							.setMessage(R.string.form_print_dlg_message)
							.setPositiveButton(R.string.general_yes,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int whichButton) {
											final Intent newIntent = new Intent(FormEditActivity.this, DOPrintMainActivity.class);
											newIntent.putExtra("filledForm", superFilledForm);
											newIntent.putExtra("mobiForm", formMap.get(superFilledForm.getFormId()));
											startActivityForResult(newIntent, FORM_PRINT);
										}
									})
							.setNegativeButton(R.string.general_cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int whichButton) {
											finishOnSave(superFilledForm);
										}
									}).show();
				} else {
					finishOnSave(updatedFilledForm);
				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM) {
			final Intent resultIntent = new Intent(); 
			resultIntent.putExtra("BACKTO_RESULT", true);
			// setResult keeps the Intent object, so extras added after this call still reach the
			// caller when finish() runs.
			setResult(Activity.RESULT_OK, resultIntent);
			resultIntent.putExtra("actionItem", this.actionItem);
			resultIntent.putExtra("actionItemResult", this.actionItemResult);
			resultIntent.putExtra("actionItemUpdated", true);
			finish();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION) {
			final ObjectQueryResultsDTO<ParcelableInstalledProduct> asset = (ObjectQueryResultsDTO<ParcelableInstalledProduct>)queryResult;

			final Intent resultIntent = new Intent(); 
			resultIntent.putExtra("BACKTO_RESULT", true);
			setResult(Activity.RESULT_OK, resultIntent);
			resultIntent.putExtra("asset", (Parcelable) asset.getObj());
			resultIntent.putExtra("entityActionId", this.entityActionId);
			resultIntent.putExtra("entityActionUpdate", true);
			finish();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_PROJECT) {
			final ObjectQueryResultsDTO<ParcelableProject> projectResult = (ObjectQueryResultsDTO<ParcelableProject>)queryResult;
			this.inGetWorkOrderProject = false;
			this.project = projectResult.getObj();
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS || queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_FORM) {
			this.queryResult = queryResult;
			workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO<ParcelableMobiForm>) queryResult).getList();

			//Get filled_in form, if there is one
			if(superFilledForm != null && filledForm != null)
			{
				updateFields();
			}
			else
			{
				getFilledForm();
			}

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_FILLED_FORM || queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_FILLED_FORM_BY_ID) {
			this.queryResult = queryResult;
			superFilledForm = ((ObjectQueryResultsDTO<ParcelableFilledForm>) queryResult).getObj();
			MobiWorkAndroidApplication app_2 = (MobiWorkAndroidApplication) getApplication();
			if (superFilledForm != null) {
				app_2.setFilledForm(getApplicationFilledFormMapKey(), superFilledForm);
			}

			// On the first load the top-level form is also the edited form. On a reload, a
			// different object with a saved id (> 0) is replaced through checkAndUpdateFilledForm,
			// while an unsaved form (id <= 0) keeps the local copy.
			if (filledForm == null) {
				filledForm = superFilledForm;
			} else if (filledForm != null) {
				removeKeySet.clear();

				if(superFilledForm == filledForm)
				{
					filledForm = superFilledForm;
				}
				else if(filledForm.getFilledFormId() > 0)
				{
					checkAndUpdateFilledForm(superFilledForm);
				}
				refresh = false;
			}

			// The form definitions are fetched only if missing. The project list is requested on
			// every filled-form response.
			if(workOrderForms == null)
				getWorkOrderForms();
			else
				updateFields();
			
			this.getProjectList();
		}
	}

	private void finishOnSave(ParcelableFilledForm form) {
		final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
		// All cached filled forms are dropped before returning, so a later edit reloads its form.
		app.removeAllFilledForms();

		Intent resultIntent = new Intent();
		resultIntent.putExtra("BACKTO_RESULT", true);        			
		setResult(Activity.RESULT_OK, resultIntent);

		// Only the first matching context goes into the result: action item, then checklist item,
		// then entity action (id > 0), then event form.
		if(actionItem != null)
		{
			resultIntent.putExtra("actionItem", actionItem);	        		
			// Status 3 is set even when no form was saved.
			actionItem.setActionItemStatusId(3);
			
			// The result is created once, so its timestamp records the first finish.
			if (actionItemResult == null) {
				actionItemResult = new ParcelableActionItemResult();
				actionItemResult.setTimestamp(System.currentTimeMillis());
				actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
				actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
			}

			if (form != null) {
				actionItemResult.setEntityId(form.getFilledFormId());
				actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());
				actionItem.setActionItemStatusId(3);
			}
			
			resultIntent.putExtra("actionItemResult", actionItemResult);	        		
		}
		else if(checkListItem != null)
		{
			resultIntent.putExtra("checkListItem", checkListItem);	        		
			// The checklist result is returned only when a form was saved and a result object
			// already exists.
			if (form != null && checkListItemResult != null) {
				checkListItemResult.setResultEntityId(form.getFilledFormId());
				checkListItemResult.setResultEntityTypeId(EntityType.FORMS.getId());
				resultIntent.putExtra("checkListItemResult", checkListItemResult);
			}
		}
		else if (this.entityActionId > 0) {
			resultIntent.putExtra("entityActionId", this.entityActionId);
			
			if (form != null) {
				resultIntent.putExtra("filledFormId", form.getFilledFormId());
			}
		} else if (this.loadEventFormFlag) {
			if (form != null) {
				resultIntent.putExtra("filledFormId", form.getFilledFormId());
			}
		}

		final MobiWorkAndroidApplication mwaa = (MobiWorkAndroidApplication) getApplication();
		mwaa.setSubFilledForm(null);
		finish();
	}

	private long getMaxFilledFormIdForForm(long tempId, long formId,
			ParcelableFilledForm tempForm) {
		// Keeps the largest filled-form id among tempForm and its nested filled subforms whose
		// form id equals the edited filledForm's form id. For example, with tempId 0, a matching
		// root with id 5 and a matching subform with id 8, the result is 8.
		if (tempForm.getFormId() == this.filledForm.getFormId() && tempForm.getFilledFormId() > tempId) {
			tempId = tempForm.getFilledFormId();
		}

		if (tempForm.getFieldList() != null) {
			for (ParcelableFilledField tempField : tempForm.getFieldList()) {
				if (tempField.getFilledSubForm() != null) {
					tempId = getMaxFilledFormIdForForm(tempId, formId,
							tempField.getFilledSubForm());
				}
			}
		}

		return tempId;
	}

	/**
	 * Walks a filled form tree, including subforms and row lists, to find the subform at
	 * superFieldKey and make it the edited filledForm. Returns silently on a null form or a null
	 * field list.
	 */
	private void checkAndUpdateFilledFormWithMax(ParcelableFilledForm filledFormToUpdate, String filledFormPrefix) {
		if (filledFormToUpdate == null) {
			return;
		}
		List<ParcelableFilledField> fieldList = filledFormToUpdate.getFieldList();
		if (fieldList == null) {
			return;
		}

		for (ParcelableFilledField field : fieldList) {			
			String key;
			if (filledFormPrefix != null && filledFormPrefix.trim().length() > 0) {
				// Builds the path key for a field. With no prefix, form field 12 at index 0 gives
				// "12i0"; under that prefix, field 34 at index 1 gives "12i0_34i1". Row entries
				// extend it as prefix_formId i position, such as "12i0_7i2".
				key = filledFormPrefix + "_" + field.getFormFieldId() + "i" + field.getIndex();
			} else {
				key = field.getFormFieldId() + "i" + field.getIndex();
			}

			// The key is compared to superFieldKey ignoring case. The subform is adopted only if
			// its form id also equals the current filledForm's, and it is marked filled before it
			// replaces filledForm.
			if (key.equalsIgnoreCase(this.superFieldKey)
					&& field.getFilledSubForm() != null && field.getFilledSubForm().getFormId() == this.filledForm.getFormId()) {
				final ParcelableFilledForm newFilledForm = field.getFilledSubForm();
				newFilledForm.setFilled(true);
				this.filledForm = newFilledForm;					
				break;
			} else if (field.getFilledSubForm() != null) {
				checkAndUpdateFilledFormWithMax(field.getFilledSubForm(), key);
			} else if (field.getFilledRowList() != null) {					
				int count = 0;
				for (ParcelableFilledForm filledForm : field.getFilledRowList()) {
					checkAndUpdateFilledFormWithMax(filledForm, key + "_" + filledForm.getFormId() + "i" + count);
					count++;
				}
			}
		}
	}

    /**
     * Returns the largest index among fields of filledForm that carry a filled sub-form for
     * formFieldId. It returns 0 when there is none or the field list is null, so 0 also means "no
     * entry". xfilledForm is only tested for null; the fields scanned are filledForm's.
     */
    private int getMaxIndex(ParcelableFilledForm xfilledForm, long formFieldId)
    {
        int index = 0;

        List<ParcelableFilledField> fieldList = filledForm.getFieldList();
        
        if (fieldList != null && xfilledForm != null)
        {
            for (ParcelableFilledField field : filledForm.getFieldList())
            {
                if (field.getFilledSubForm() != null && field.getFormFieldId() 
                        == formFieldId && field.getIndex() > index)
                {
                    index = field.getIndex();
                }
            }
        }
        return index;
    }

    /**
     * Same scan as getMaxIndex, but without the sub-form condition. xfilledField must not be null.
     */
    private int getMaxProductIndex(ParcelableFilledField xfilledField)
    {
        int index = 0;

        List<ParcelableFilledField> fieldList = filledForm.getFieldList();
        
        if (fieldList != null)
        {
            for (ParcelableFilledField field : filledForm.getFieldList())
            {
                if (field.getFormFieldId() == xfilledField.getFormFieldId() && field.getIndex() > index)
                {
                    index = field.getIndex();
                }
            }
        }
        return index;
    }

    /**
     * Searches xfilledForm depth-first, through nested sub-forms and row forms, for the form whose
     * id equals filledForm's. The match replaces filledForm. Returns false on null input or when
     * nothing matches. filledForm itself must be non-null.
     */
    private boolean checkAndUpdateFilledForm(ParcelableFilledForm xfilledForm)
    {
        boolean foundForm = false;

        if (xfilledForm == null)
        {
            return foundForm;
        }

        if (xfilledForm.getFilledFormId() == filledForm.getFilledFormId())
        {
            filledForm = xfilledForm;

            foundForm = true;
        }
        else if (xfilledForm.getFieldList() != null)
        {
            // A field that has a sub-form is not searched for rows. Row lists are visited only
            // when the sub-form is null.
            for (ParcelableFilledField field : xfilledForm.getFieldList())
            {
                if (field.getFilledSubForm() != null)
                {
                    if ((foundForm = checkAndUpdateFilledForm(field.getFilledSubForm())) == true)
                    {
                        break;
                    }
                }
                else if (field.getFilledRowList() != null)
                {
                    for (ParcelableFilledForm form : field.getFilledRowList())
                    {
                        if ((foundForm = checkAndUpdateFilledForm(form)) == true)
                        {
                            break;
                        }
                    }

                    // Also stops the outer loop, so the first match wins.
                    if (foundForm)
                    {
                        break;
                    }
                }
            }
        }

        return foundForm;
    }

    public void getProjectList()
    {
        // A work order that names a project fixes the list to that single project, and no search
        // runs.
        if (workOrder != null && workOrder.getProjectId() > 0)
        {
            ParcelableProject tempProject = new ParcelableProject();
            tempProject.setProjectId(workOrder.getProjectId());
            tempProject.setName(workOrder.getProjectName());

            projectList = new ArrayList<ParcelableProject>();
            projectList.add(tempProject);
        }
        else
        {

            boolean showProjectFilterActivity = false;

            if (filledForm != null)
            {
                // Fills fieldMap, which the type lookup below depends on.
                generateFormAndFieldMaps();

                List<ParcelableFilledField> fieldList = filledForm.getFieldList();

                if (fieldList != null && fieldList.size() > 0)
                {
                    Iterator<ParcelableFilledField> iter = fieldList.iterator();

                    while (iter.hasNext())
                    {
                        ParcelableFilledField filledField = iter.next();

                        ParcelableMobiField field = fieldMap.get(filledField.getFormFieldId());

                        // field type 36 holds the project id
                        if (field != null && field.getFieldTypeId() == 36)
                        {
                            showProjectFilterActivity = true;

                            break;
                        }
                    }
                }
            }

            // When the form has no project field, projectList keeps its previous value.
            if (showProjectFilterActivity)
            {
                searchProjectList();
            }
        }
    }

    /**
     * Rebuilds the whole form view. The table is emptied and the maps are regenerated before
     * createEditForm runs. The listener map and data-source set are cleared first, so entries from
     * the previous build cannot attach handlers to old views. Listeners are attached only after
     * the views exist in mobiFormFields.
     */
    public void updateFields()
    {
        tableLayout = (TableLayout)findViewById(R.id.wo_properties_table);
        tableLayout.removeAllViews();

        generateFormAndFieldMaps();
        
        if (listenerMap != null)
        {
            listenerMap.clear();
        }
        
        if (selectDataSourceSet != null)
        {
            selectDataSourceSet.clear();
        }

        if (this.filledForm != null)
        {
            createEditForm();
        }
        
        if (selectDataSourceSet != null)
        {
            for (final Long fieldId: selectDataSourceSet)
            {
                View fieldView = mobiFormFields.get(fieldId);
                
                // Only text inputs get a data-source lookup. Other view types in the set are
                // ignored.
                if (fieldView != null && fieldView instanceof EditText)
                {
                    final EditText editText = (EditText) fieldView;
                    
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
                    {
                        @Override
                        public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2)
                        {
                            boolean handled = false;
                            
                            // Returning true consumes only the Done action. Other editor actions
                            // keep their default handling.
                            if (actionId == EditorInfo.IME_ACTION_DONE)
                            {
                                String value = editText.getText().toString();
    
                                getSelectDataSourceValuesForField(fieldId, value);
                                
                                handled = true;
                            }
                            return handled;
                        }
                    });

                }
            }
        }
        
        updateListeners();

        Log.e("MOBITRACK", "exit updateFields()");
    }

    /**
     * For each source field, attaches the lookup to the last view in its dependant list. The
     * lookup receives the source id and the full list. Every list in listenerMap must be non-null.
     * An empty list gets no listener, because size - 1 is -1 and never matches.
     */
    public void updateListeners()
    {
        if (listenerMap != null)
        {
            for (final Long fieldId : listenerMap.keySet())
            {
                final List<Long> dependantFieldIdList = listenerMap.get(fieldId);
                
                int size = dependantFieldIdList.size();
                int i = 0;
                
                for (Long xfieldId : dependantFieldIdList)
                {
                    View fieldView = mobiFormFields.get(xfieldId);
                    
                    // only the last dependant field triggers the lookup
                    if (fieldView != null && i == (size - 1))
                    {
                        if (fieldView instanceof EditText)
                        {
                            final EditText editText = (EditText) fieldView;
                            
                            editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
                            {
                                @Override
                                public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2)
                                {
                                    boolean handled = false;
                                    
                                    if (actionId == EditorInfo.IME_ACTION_DONE)
                                    {
                                        getLookupValuesForField(fieldId, dependantFieldIdList);
                                        
                                        handled = true;
                                    }
                                    return handled;
                                }
                            });
                            
                            // Fires on both gaining and losing focus, so a lookup can run without
                            // the value changing.
                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
                            {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus)
                                {
                                    getLookupValuesForField(fieldId, dependantFieldIdList);
                                }
                            });
                        }
                        else if (fieldView instanceof CheckBox)
                        {
                            CheckBox checkBox = (CheckBox) fieldView;
                        }
                        else if (fieldView instanceof DatePicker)
                        {
                            DatePicker datePicker = (DatePicker) fieldView;
                        }
                        else if (fieldView instanceof Spinner)
                        {
                            Spinner spinner = (Spinner) fieldView;
        
                            // Android also calls this for the selection made when the spinner is
                            // first laid out, so a lookup can run once without any user input.
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                            {
                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View view, int position, long id)
                                {
                                    getLookupValuesForField(fieldId, dependantFieldIdList);
                                }
                                
                                @Override
                                public void onNothingSelected(AdapterView<?> arg0){}
                            });
                        }
                    }
                    
                    i++;
                }
            }
        }
    }

    /**
     * Returns the collected error text, each entry starting with a newline. An empty string means
     * the panel passed. Values are written into superFilledForm only when it is the form being
     * edited and no error was found. requiredSubmitFieldIdSet must be non-null by the time those
     * checks are reached.
     */
    private String validatePanel(Set<Long> requiredSubmitFieldIdSet)
    {
        boolean isError = false;
        
        Map<String, String> nameValueMap = new HashMap<String, String>();
        List<ParcelableNameValue> validFieldList = new ArrayList<ParcelableNameValue>();
        
        StringBuilder dialogMessageBuilder = new StringBuilder();
        
        if (panelCustomFields != null)
        {
            Set<String> keySet = panelCustomFields.keySet();
            
            for (String key : keySet)
            {
                ParcelableNameValue nameValue = new ParcelableNameValue();
                nameValue.setName(key);

                View field = panelCustomFields.get(key);
                if (field instanceof EditText)
                {
                    EditText editText = (EditText) field;
    
                    String value = editText.getText().toString();

                    nameValueMap.put(key, value);
                    
                    if (requiredFieldMap.containsKey(key))
                    {
                        if (value == null || value.trim().length() == 0)
                        {
                            isError = true;
                         
                            String missingMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + this.getResources().getString(R.string.required_field_missing);
    
                            dialogMessageBuilder.append(missingMessage); 
                        }
                    }

                    // The key is expected to end in "_qty". Its last four characters are cut off
                    // to get the product field key, e.g. "17_qty" gives "17". Text that is not a
                    // number is stored as quantity 0. This runs even when the field has already
                    // failed the required check.
                    if (inlineProductFieldMap.containsKey(key) && key.contains("_qty"))
                    {
                        String productFieldKey = key.substring(0, key.length() - 4);

                        double qty = StringUtil.getDoubleValue(value, 0d);

                        ParcelableFormFilledProduct filledProduct = inlineProductFieldMap.get(key);

                        filledProduct.setQty(qty);

                        addFilledProductFieldToHiddenFields(filledProduct, productFieldKey, null);
                    }

                    // Validating the value against the field's length and number limits
                    if (value != null && value.trim().length() > 0)
                    {
                        // Blank values skip these checks, so an optional empty field never fails a
                        // limit.
                        if (requiredValidationMap.containsKey(key))
                        {
                            List<ValidationObject> valObjList = requiredValidationMap.get(key);
    
                            for (ValidationObject valObj : valObjList)
                            {
                                if (valObj != null)
                                {
                                    // max length
                                    if (valObj.getValidationType() == 1)
                                    {
                                        int maxLength = valObj.getIntValue(0);
    
                                        // Length counts untrimmed characters. A limit of 0 or less
                                        // switches the check off.
                                        if (value.length() > maxLength && maxLength > 0)
                                        {
                                            isError = true;
                                            
                                            String maxMessage = "\n" + valObj.getMobiFieldName() + " " + this.getResources().getString(R.string.validation_max_length) + " " + maxLength;
                                            
                                            dialogMessageBuilder.append(maxMessage);         
                                        }
                                    }
                                    // min length
                                    else if (valObj.getValidationType() == 2)
                                    {
                                        int minLength = valObj.getIntValue(0);
                                        
                                        if (value.length() < minLength && minLength > 0)
                                        {
                                            isError = true;
                                            
                                            String minMessage = "\n" + valObj.getMobiFieldName() + " " + this.getResources().getString(R.string.validation_min_length) + " " + minLength;
                                            
                                            dialogMessageBuilder.append(minMessage);         
                                        }
                                    }
                                    // max integer
                                    else if (valObj.getValidationType() == 3)
                                    {
                                        long intMax = valObj.getLongValue(0L);
                                        // Unlike the length checks, there is no "limit above 0"
                                        // guard here. Text that does not parse becomes 0, so "abc"
                                        // passes a maximum of 10 but fails a minimum of 5.
                                        long longValue = StringUtil.getLongValue(value, 0L);
                                        if (longValue > intMax)
                                        {
                                            isError = true;
                                            String maxMessage = "\n" + valObj.getMobiFieldName() + " " + this.getResources().getString(R.string.validation_max_number) + " " + intMax;
                                            dialogMessageBuilder.append(maxMessage);         
                                        }
                                    }
                                    // min integer
                                    else if (valObj.getValidationType() == 4)
                                    {
                                        long intMin = valObj.getLongValue(0L);
                                        long longValue = StringUtil.getLongValue(value, 0L);
                                        if (longValue < intMin)
                                        {
                                            isError = true;
                                            String minMessage = "\n" + valObj.getMobiFieldName() + " " + this.getResources().getString(R.string.validation_min_number) + " " + intMin;
                                            dialogMessageBuilder.append(minMessage);         
                                        }
                                    }
                                    // max decimal
                                    else if (valObj.getValidationType() == 5)
                                    {
                                        double maxDecimal = valObj.getDoubleValue(0d);
                                        double doubleValue = StringUtil.getDoubleValue(value, 0d);
                                        
                                        if (doubleValue > maxDecimal)
                                        {
                                            isError = true;
                                            
                                            String maxMessage = "\n" + valObj.getMobiFieldName() + " " + this.getResources().getString(R.string.validation_max_number) + " " + maxDecimal;
                                            
                                            dialogMessageBuilder.append(maxMessage);         
                                        }
                                    }
                                    // min decimal
                                    else if (valObj.getValidationType() == 6)
                                    {
                                        double minDecimal = valObj.getDoubleValue(0d);
                                        double doubleValue = StringUtil.getDoubleValue(value, 0d);
                                        
                                        if (doubleValue < minDecimal)
                                        {
                                            isError = true;
                                            
                                            String minMessage = "\n" + valObj.getMobiFieldName() + " " + this.getResources().getString(R.string.validation_min_number) + " " + minDecimal;
                                            
                                            dialogMessageBuilder.append(minMessage);         
                                        }
                                        
                                    }
                                }
                            } 
                        }
                    }
                }
                else if (field instanceof CheckBox)
                {
                    CheckBox checkBox = (CheckBox) field;
                    
                    // A checked box submits "1" and an unchecked one "0".
                    String value = "0";

                    if (checkBox.isChecked())
                    {
                        value = "1";
                    }
                    nameValueMap.put(key, value);
                }
                else if (field instanceof DatePicker)
                {
                    DatePicker datePicker = (DatePicker) field;
                    // Calendar keeps the current time of day, but the format drops it. DatePicker
                    // months are zero-based like Calendar's, so no offset is needed.
                    Calendar c = Calendar.getInstance();
                    c.set(datePicker.getYear(), datePicker.getMonth(), 
                            datePicker.getDayOfMonth());
                    Date dobDate = c.getTime();
                    
                    nameValueMap.put(key, format.format(dobDate));

                }
                else if (field instanceof Spinner)
                {
                    Spinner spinner = (Spinner) field;
                    AdapterItem name = (AdapterItem) spinner.getSelectedItem();
                    
                    if (name != null)
                    {
                        if (requiredFieldMap.containsKey(key))
                        {
                            // Only a required spinner listed in requiredFirstFieldInvalidSet
                            // rejects its first item. Otherwise the item's name, not its id, is
                            // submitted.
                            if (name.getId() == 0 && requiredFirstFieldInvalidSet.contains(key))
                            {
                                nameValueMap.put(key, "");
                                isError = true;
                             
                                String missingMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + this.getResources().getString(R.string.required_field_missing);
        
                                dialogMessageBuilder.append(missingMessage); 
                            }
                            else
                            {
                                nameValueMap.put(key, "" + name.getName());
                            }
                        }
                        else
                        {
                            nameValueMap.put(key, "" + name.getName());
                        }
                    }
                    else
                    {
                        // No selection submits an empty value. It counts as an error only for
                        // required keys.
                        nameValueMap.put(key, "");
                        
                        if (requiredFieldMap.containsKey(key))
                        {
                            if (name == null)
                            {
                                isError = true;
                             
                                String missingMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + this.getResources().getString(R.string.required_field_missing);
        
                                dialogMessageBuilder.append(missingMessage); 
                            }
                        }
                    }
                }
            }
        }

        // Later puts override earlier ones with the same key. Hidden fields replace view values,
        // product hidden fields replace those, and fieldParamRealValueMap has the final say.
        if (isError == false)
        {
            if (hiddenFields != null)
            {
                Set<String> keySet1 = hiddenFields.keySet();
                for (String key1 : keySet1)
                {
                    nameValueMap.put(key1, hiddenFields.get(key1));
                }
            }
            
            if (productHiddenFields != null)
            {
                Set<String> prodKeySet = productHiddenFields.keySet();
                for (String prodKey : prodKeySet)
                {
                    nameValueMap.put(prodKey, productHiddenFields.get(prodKey));
                }
            }

            if (fieldParamRealValueMap != null)
            {
                Set<String> paramKeySet = fieldParamRealValueMap.keySet();
                
                for (String paramFieldKey : paramKeySet)
                {
                    Log.e("MobiDebug", "setting fieldKey " + paramFieldKey + " in nameValueMap with value " + fieldParamRealValueMap.get(paramFieldKey));
                    nameValueMap.put(paramFieldKey, fieldParamRealValueMap.get(paramFieldKey));
                }
            }

            // This is a reference comparison, true only while the top-level form itself is shown
            // rather than a sub-form. For a sub-form the method ends here with the messages found
            // so far.
            if (superFilledForm == filledForm)
            {
                if (superFilledForm != null)
                {
                    fillAllFields(nameValueMap, superFilledForm, null);
                }

                // Ensures the parent key is always submitted, with "0" when no value exists.
                if (superFieldKey != null && superFieldKey.trim().length() > 0 && !nameValueMap.containsKey(superFieldKey))
                {
                    nameValueMap.put(superFieldKey, "0");
                }

                Set<String> keySet = nameValueMap.keySet();
                
                for (String key : keySet)
                {
                    ParcelableNameValue nameValue = new ParcelableNameValue();
                    nameValue.setName(key);
                    boolean isValidKey = true;
                    
                    if (this.removeKeySet.size() > 0)
                    {
                        for (String removeKey : removeKeySet)
                        {
                            // The key itself and the keys nested under it, so "12" drops "12_qty" but not "123".
                            if (key.equals(removeKey) || key.startsWith(removeKey + "_"))
                            {
                                isValidKey = false;
                            }
                        }
                    }

                    if (isValidKey)
                    {
                        nameValue.setValue(nameValueMap.get(key));
                        validFieldList.add(nameValue);
                    }
                }
                
                superFilledForm.setUpdatedFieldList(validFieldList);
                
                // fieldUpdateValueMap is read only after the updated list is set and the forms are
                // updated.
                updatFilledFormsBeforeTransitionToSubForm();

                Map<String, String> fieldUpdateValueMap = superFilledForm.getFieldUpdateValueMap();

                if (panelRequiredFieldMap != null)
                {
                    Set<Long> requiredFieldKeySet = panelRequiredFieldMap.keySet();

                    for (Long requiredFieldKey : requiredFieldKeySet)
                    {
                        // Panel-required fields are enforced only when their id is in
                        // requiredSubmitFieldIdSet. A key missing from the update map is not an
                        // error; only a present empty value is. The value is not trimmed, so
                        // spaces pass.
                        if (requiredSubmitFieldIdSet.contains(requiredFieldKey))
                        {
                            if (fieldUpdateValueMap.containsKey(panelRequiredFieldMap.get(requiredFieldKey)))
                            {
                                String value = fieldUpdateValueMap.get(panelRequiredFieldMap.get(requiredFieldKey));

                                if (value == null || value.length() == 0)
                                {
                                    isError = true;

                                    String missingMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(panelRequiredFieldMap.get(requiredFieldKey)) + " " + this.getResources().getString(R.string.required_field_missing_panel);

                                    dialogMessageBuilder.append(missingMessage);
                                }
                            }
                        }
                    }
                }

                if (!requiredSubFormIdList.isEmpty())
                {
                    Set<Long> subFormIdSet = requiredSubFormIdList.keySet();

                    // Any listed sub-form id that is also in the submit set is reported, whatever
                    // its content.
                    for (Long subFormId : subFormIdSet)
                    {
                        if (requiredSubmitFieldIdSet.contains(subFormId))
                        {
                            isError = true;

                            String missingMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + requiredSubFormIdList.get(subFormId) + " " + this.getResources().getString(R.string.required_field_missing);

                            dialogMessageBuilder.append(missingMessage);
                        }
                    }
                }

                // Type checks run only when nothing else failed, so the user sees them in a later
                // round. They add a message without setting isError; the non-empty result still
                // reports them to the caller.
                if (isError == false)
                {
                    if (typeFieldMap != null)
                    {
                        Set<String> xFieldKeySet = typeFieldMap.keySet();

                        for (String xfieldKey : xFieldKeySet)
                        {
                            // typeFieldMap keys are field ids held as text. A key that does not
                            // parse becomes 0.
                            long intValue = StringUtil.getLongValue(xfieldKey, 0L);

                            if (requiredSubmitFieldIdSet.contains(intValue))
                            {
                                if (fieldUpdateValueMap.containsKey(xfieldKey))
                                {
                                    String value = fieldUpdateValueMap.get(xfieldKey);

                                    if (value != null && value.trim().length() > 0)
                                    {
                                        ParcelableMobiField xfield = typeFieldMap.get(xfieldKey);

                                        if (xfield != null)
                                        {
                                            // field type 2 must hold a whole number
                                            if (xfield.getFieldTypeId() == 2)
                                            {
                                                try
                                                {
                                                    // Long.parseLong rejects values such as "12.0" or "
                                                    // 12", so these are reported as invalid.
                                                    long longValue = Long.parseLong(value);
                                                }
                                                catch (Throwable t)
                                                {
                                                    String invalidMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + xfield.getName() + " " + this.getResources().getString(R.string.invalid_data_value);

                                                    dialogMessageBuilder.append(invalidMessage);
                                                }
                                            }
                                            // field type 5 must hold a decimal number
                                            else if (xfield.getFieldTypeId() == 5)
                                            {
                                                try
                                                {
                                                    // Double.parseDouble also accepts forms such as
                                                    // "1e3" and values with surrounding spaces.
                                                    double doubleValue = Double.parseDouble(value);
                                                }
                                                catch (Throwable t)
                                                {
                                                    String invalidMessage = "\n" + this.getResources().getString(R.string.required_field) + ":" + xfield.getName() + " " + this.getResources().getString(R.string.invalid_data_value);

                                                    dialogMessageBuilder.append(invalidMessage);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return dialogMessageBuilder.toString();
    }

    /**
     * Validates the entered field values and saves the form.
     */
    private void saveForm() {
    	Log.e("MobiDebug", " in saveForm() ");
    	// Collects field key to string value. Later puts overwrite earlier ones, so the order of
    	// the sources below decides which value wins.
    	Map<String, String> fieldMap = new HashMap<String, String>();
    	
    	AdapterItem selectItem = null;
    	boolean hasRequiredPanel = false;
    	
        // Reference comparison, not equals: the two fields name the same object only while the
        // top-level form itself is being edited. Only in that case can hasRequiredPanel become
        // true.
        if (filledForm == superFilledForm) {        	
        	ParcelableMobiForm mobiForm = this.formMap.get(filledForm.getFormId());
        	
        	if (mobiForm != null) {
	        	filledForm.setFormName(mobiForm.getName());
	        	
        		if (mobiForm.getPanelList() != null && mobiForm.getPanelList().size() > 0) {
	        		// A form with at least one panel does not stop on validation errors. Every
	        		// "invalidData && !hasRequiredPanel" check below lets it through, and it is
	        		// saved anyway.
	        		hasRequiredPanel = true;
	        	}
        	}
        }
        
        StringBuilder validationMsg = new StringBuilder();
        boolean invalidData = false;
        
        // if custom fields isn't null update values in the fields
        if (customFields != null) {
        	// iterate through each custom field
        	for (String key : this.customFields.keySet()) {
        		ParcelableNameValue pair = new ParcelableNameValue();
        		pair.setName(key);
        		
        		View v = customFields.get(key);
        		
        		if (v instanceof EditText) {
	        		String value = ((EditText) v).getText().toString();
	        		
	        		fieldMap.put(key, value);
	        		
	                //add validation message
	                if(requiredFieldMap.containsKey(key) && (value==null || value.trim().length()==0) ) {
	                	invalidData = true;
	                	String label = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing);
	                	
	                	if(validationMsg!=null) {
	                		validationMsg.append("\n" + label);
	                	}
	                }

                    // Strips the last four characters to get the product field key, e.g.
                    // "item7_qty" becomes "item7". Text that does not parse gives a quantity of 0.
                    if (inlineProductFieldMap.containsKey(key) && key.contains("_qty")) {
                        String fieldKey = key.substring(0, key.length() - 4);

                        double qty = StringUtil.getDoubleValue(value, 0);
                        ParcelableFormFilledProduct filledProduct = inlineProductFieldMap.get(key);
                        filledProduct.setQty(qty);
                        this.addFilledProductFieldToHiddenFields(filledProduct, fieldKey, null);

                    }
	                // The rules below run only on non-blank values, so an empty optional field
	                // never fails them.
	                if (value != null && value.trim().length() > 0 && requiredValidationMap.containsKey(key)) {
	                	List<ValidationObject> validationObjectList = requiredValidationMap.get(key);
	                	
	                		for (ValidationObject validationObject : validationObjectList) {
	                			if (validationObject == null) continue;
	                			
	                			if (validationObject.getValidationType() == 1) { // maximum length
	                				int  maxLength = validationObject.getIntValue(0);
	                				
	                				// A maximum of 0 or less turns the length check off. The
	                				// minimum check below follows the same rule.
	                				if (value.length() > maxLength && maxLength > 0) {
	                					invalidData = true;
	                					String label = validationObject.getMobiFieldName() + " " + getResources().getString(R.string.validation_max_length) + " " + maxLength;
	            	                	
	                            		validationMsg.append("\n" + label);
	                				}
	                			} else if (validationObject.getValidationType() == 2) { // minimum length
	                				int minLength = validationObject.getIntValue(0);
	                				
	                				if (value.length() < minLength && minLength > 0) {
	                					invalidData = true;
	                					String label = validationObject.getMobiFieldName() + " " + getResources().getString(R.string.validation_min_length) + " " + minLength;
	            	                	
	                            		validationMsg.append("\n" + label);
	                				}
	                				
	                			} else if (validationObject.getValidationType() == 3) { // maximum whole number
	                				long maxNum = validationObject.getLongValue(0);
	                				// Text that does not parse counts as 0 in the comparison, so
	                				// it can fail a positive minimum or pass any maximum of 0 or
	                				// more.
	                				if (StringUtil.getLongValue(value, 0) > maxNum) {
	                					invalidData = true;
	                					
	                					String label = validationObject.getMobiFieldName() + " " + getResources().getString(R.string.validation_max_number) + " " + maxNum;
	            	                	
                	                 	validationMsg.append("\n" + label);
	                				}
	                				
	                			} else if (validationObject.getValidationType() == 4) { // minimum whole number
	                				long minNum = validationObject.getLongValue(0);
	                				if (StringUtil.getLongValue(value, 0) < minNum) {
	                					invalidData = true;
	                					
	                					String label = validationObject.getMobiFieldName() + " " + getResources().getString(R.string.validation_min_number) + " " + minNum;
	            	                	
                	                 	validationMsg.append("\n" + label);
	                				}
	                			} else if (validationObject.getValidationType() == 5) { // maximum decimal number
	                				double  maxValue = validationObject.getDoubleValue(0);
	                				
	                				if (StringUtil.getDoubleValue(value, 0) > maxValue) {
	                					invalidData = true;
	                					String label = validationObject.getMobiFieldName() + " " + getResources().getString(R.string.validation_max_number) + " " + maxValue;
	            	                	
	                            		validationMsg.append("\n" + label);
	                				}
	                			} else if (validationObject.getValidationType() == 6) { // minimum decimal number
	                				double minValue = validationObject.getDoubleValue(0);
	                				
	                				if (StringUtil.getDoubleValue(value, 0) < minValue) {
	                					invalidData = true;
	                					String label = validationObject.getMobiFieldName() + " " + getResources().getString(R.string.validation_min_number) + " " + minValue;
	            	            
	                            		validationMsg.append("\n" + label);
	                				}
	                			} 
	                		}
	                }
	                
        		} else if (v instanceof CheckBox) {
        			CheckBox cbox = (CheckBox) v;
        			// Checkbox state is stored as "1" or "0".
        			fieldMap.put(key, cbox.isChecked() ? "1" : "0");
        		} else if(v instanceof DatePicker) {
        			DatePicker datepicker = (DatePicker) v;
        			Calendar cal = Calendar.getInstance();
        			// Both DatePicker.getMonth() and Calendar use months starting at 0, so the
        			// value passes through unchanged. The time of day comes from now but is
        			// dropped by the MM/dd/yyyy format.
        			cal.set(datepicker.getYear(), datepicker.getMonth(), datepicker.getDayOfMonth());
        			Date date = cal.getTime();
        			
        			fieldMap.put(key, format.format(date));
        		} else if (v instanceof Spinner) {
        			Spinner spinner = (Spinner) v;
        			
        			selectItem = (AdapterItem) spinner.getSelectedItem();
        			
        			Log.e("MobiDebug"," Spinner key  "+key);
        			
        			if (selectItem != null) {
        				
        				//add validation message
        				if(requiredFieldMap.containsKey(key) ) {
	        				// Id 0 counts as "nothing chosen" only for keys in
	        				// requiredFirstFieldInvalidSet. For other required spinners, id 0 is
	        				// saved by name.
	        				if(selectItem.getId()==0 && requiredFirstFieldInvalidSet.contains(key)){
	        					invalidData = true;
	        					fieldMap.put(key, "");
	        					String label = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing);
	        				
	        					if(validationMsg!=null) {
	                    		    validationMsg.append("\n" + label);
	        					}
	        					
	        				}else if (selectItem.getId()==-1) {
	        					if (this.otherFieldMap.containsKey(key)) {
	        						fieldMap.put(key, this.otherFieldMap.get(key).getText().toString());
	        					}
	        				} else {
	        					fieldMap.put(key, "" + selectItem.getName());
	        				}
        				} else {
        				    Log.e("MobiDebug"," Spinner key  "+key + " item "  + selectItem.getId()   + " name " + selectItem.getName());
	        				// For optional spinners, every id of 0 or more is saved by its name,
	        				// and any negative id falls back to the free-text entry.
	        				if (selectItem.getId() >= 0) {
	        					fieldMap.put(key, "" + selectItem.getName());
	        				} else if (this.otherFieldMap.containsKey(key)) {
	        					fieldMap.put(key, this.otherFieldMap.get(key).getText().toString());
	        				}
        				}
        				
        				// track any fields using this value 
        				if (superFilledForm != null && superFilledForm != this.filledForm) {
        					if (this.parentValueUsedMap.containsKey(key)) {
        						String value = fieldMap.get(key);
        						String fieldName = parentValueUsedMap.get(key);
        						
        						Map<String, Set<String>> valueUsedMap = this.superFilledForm.getParentValueUsedMap();
        						
        						if (valueUsedMap == null) {
        							valueUsedMap = new HashMap<String, Set<String>>();
        						}
        						
        						Set<String> valueSet;
        						
        						if (valueUsedMap.containsKey(fieldName)) {
        							valueSet = valueUsedMap.get(fieldName);
        						} else {
        							valueSet = new HashSet<String>();	
        						}
        						
        						valueSet.add(value);
        						
        						valueUsedMap.put(fieldName, valueSet);
        						
        						this.superFilledForm.setParentValueUsedMap(valueUsedMap);
        					}
        				}
        			} else {
        				// No selection at all stores an empty string, so the key is still written.
        				fieldMap.put(key, "");
        				
        				//add validation message
        				if(requiredFieldMap.containsKey(key) ) {
        					invalidData = true;
        					
        					String label = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing);
                        	
            	            if(validationMsg!=null) {
                		        validationMsg.append("\n" + label);
            	            }
            	            
        				}
        			}
        			
        		} 
        	} //end for (String key : this.customFields.keySet())
        }
        
        // First stop: UI-level errors are shown before any hidden or derived values are merged.
        // isFinishing() keeps the error from showing on a closing activity.
        if (invalidData && (!hasRequiredPanel)) {
            if (!isFinishing()) {
        		BaseQueryResultsDTO result = new BaseQueryResultsDTO();

            	result.setErrorCode(24);
            	result.setErrorDetails(validationMsg.toString());
            	
    			showError(result);
            }
    	} else {
    		// handle all field values not currently in the UI (hidden)
    		if (this.hiddenFields != null) {
	    		// Merge order is hidden fields, then product hidden fields, then
	    		// fieldParamRealValueMap. On a shared key the later source overwrites the earlier
	    		// one and any value read from the UI.
	    		for (String key : this.hiddenFields.keySet()) {
	    			fieldMap.put(key, this.hiddenFields.get(key));
	    		}
    		}
    		
    		if (this.productHiddenFields != null) {
        		for (String key : this.productHiddenFields.keySet()) {
        		    Log.e("MobiDebug", " productHiddenField  key " + key + " value " + this.productHiddenFields.get(key));
        			fieldMap.put(key, this.productHiddenFields.get(key));
        		}
    		}
    		
    		//add all parant field list.
    		if (this.fieldParamRealValueMap != null) {
    			Log.e("MobiDebug", "in saveForm() the size of fieldParamRealValueMap " + fieldParamRealValueMap.size());
    			for (String key : this.fieldParamRealValueMap.keySet()) {
	    			fieldMap.put(key, this.fieldParamRealValueMap.get(key));
	    			Log.e("MobiDebug", " fieldParamRealValueMap field key " + key + " value " + this.fieldParamRealValueMap.get(key));
	    		}
    		}
    		
			// handle updating inline forms differently
    		
			if ((this.filledForm != this.superFilledForm) && (this.filledForm != null)
					&& (this.superFilledForm != null)
					&& (this.filledForm.getFormId() == this.superFilledForm
							.getFormId())) {
				this.superFilledForm = this.filledForm;    // only update filled super form
			}
			
			
			if (this.filledForm == this.superFilledForm) {			
				if (this.superFilledForm != null) {
					fillAllFields(fieldMap, this.superFilledForm, null);
				}
				
				//add all parant field list.
				if (this.fieldParamRealValueMap != null) {
	    			Log.e("MobiDebug", "in saveForm() the size of fieldParamRealValueMap " + fieldParamRealValueMap.size());
	    			for (String key : this.fieldParamRealValueMap.keySet()) {
		    			fieldMap.put(key, this.fieldParamRealValueMap.get(key));
		    			Log.e("MobiDebug", " fieldParamRealValueMap field key " + key + " value " + this.fieldParamRealValueMap.get(key));
		    		}
	    		}
				
				// The super field key always ends up in the saved list, with "0" when nothing else
				// supplied it.
				if (superFieldKey!=null && superFieldKey.trim().length()>0 && !fieldMap.containsKey(superFieldKey)) {
				    fieldMap.put(superFieldKey, "0");	
				}
				
				final List<ParcelableNameValue> pairs = new ArrayList<ParcelableNameValue>();
				
	            for (String field : fieldMap.keySet()) {
	            	boolean add = true;
	            	
	            	// A field is left out if it is an entry or nested under one, e.g. "addr"
	            	// drops "addr_city" but not "address".
	            	if (this.removeKeySet.size() > 0) {
		            	add = true;
						for (String removeKey : this.removeKeySet) {
							if (field.equals(removeKey) || field.startsWith(removeKey + "_")) {
								add = false;
							}
						}
	            	}
	            	
					if (add) {
						ParcelableNameValue pair = new ParcelableNameValue();
						pair.setName(field);
						pair.setValue(fieldMap.get(field));
						
						pairs.add(pair);
					}
				}
	            
				// update through the action(s) 
	            this.superFilledForm.setUpdatedFieldList(pairs);
	            
	            //before transition to sub-form
	            this.updatFilledFormsBeforeTransitionToSubForm();
	            
	            //validate required fields.
	            Map<String, String> dataValueMap = this.superFilledForm.getFieldUpdateValueMap();
	            
	            // Checks the values the super form reports after its update. A required key
	            // missing from that map is not flagged, and only zero-length values fail, so
	            // whitespace passes here unlike the UI check above.
	            if (this.requiredFieldMap != null) {
	            	for (String key : this.requiredFieldMap.keySet()) {
	            		
	            		if (dataValueMap.containsKey(key)) {
	            			String value = dataValueMap.get(key);
	            			
	            			if (value == null || value.length() <= 0) {
		            			invalidData = true;
		            			String label = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing);
        	            				                		
                		        validationMsg.append("\n" + label);
			            	}
	            		}
	            	}
	            }
	            
	            //validate for number fields.
	            if ((!invalidData || hasRequiredPanel) && this.typeFieldMap != null) {
	            	for (String key : this.typeFieldMap.keySet()) {
	            		
	            		if (dataValueMap.containsKey(key)) {
	            			String value = dataValueMap.get(key);
	            			
	            			if (value != null && value.trim().length() > 0) {
		            			ParcelableMobiField mobiField = typeFieldMap.get(key);
		            			
		            			if (mobiField != null) {
		            				// Type 2 must parse as a long and type 5 as a double. Any
		            				// failure in parsing is reported as an invalid value, not
		            				// thrown.
		            				if (mobiField.getFieldTypeId() == 2) {
			            				try {
			            					Long.parseLong(value);
			            				} catch (Throwable e) {
			            					invalidData = true;
			            					
			            					String label = getResources().getString(R.string.required_field) + ":" + mobiField.getName() + " " + getResources().getString(R.string.invalid_data_value);
	        	            				                		
	                		                validationMsg.append("\n" + label);
			            				}
			            			} else if (mobiField.getFieldTypeId() == 5) {
			            				try {
			            					Double.parseDouble(value);
			            				} catch (Throwable e) {
			            					invalidData = true;
			            					
			            					String label = getResources().getString(R.string.required_field) + ":" + mobiField.getName() + " " + getResources().getString(R.string.invalid_data_value);
	        	            				                		
	                		                validationMsg.append("\n" + label);
			            				}
			            			}
		            			}
	            			}
	            		}
	            	}
	            }
            
	            
	            //validate sub-forms
	            if ((!invalidData || hasRequiredPanel) && !this.requiredSubFormIdList.isEmpty()) {
	            	// Every entry still in this map is an unfilled required sub-form, and its
	            	// value is the label shown.
	            	for (long formId : this.requiredSubFormIdList.keySet()) {	            		
            			invalidData = true;
            			
            			String label = getResources().getString(R.string.required_field) + ":" + requiredSubFormIdList.get(formId) + " " + getResources().getString(R.string.required_field_missing);
	            				                		
    	                validationMsg.append("\n" + label);
	            	}
	            }
	            
	            // Second stop: reports errors found after the merge. Nothing is written to the
	            // application when this path is taken.
	            if (invalidData && (!hasRequiredPanel)) {
        	        if (!isFinishing()) {
                		BaseQueryResultsDTO result = new BaseQueryResultsDTO();

                    	result.setErrorCode(24);
                    	result.setErrorDetails(validationMsg.toString());
                    	
            			this.showError(result);
        	        }
            	} else {
		            // built in actions taken here
		            updateWorkOrderForm(this.superFilledForm);
		            
		            final MobiWorkAndroidApplication myApplication = (MobiWorkAndroidApplication) getApplication();
		            myApplication.setFilledForm(this.getApplicationFilledFormMapKey(), this.superFilledForm);
            	}
		   } else {
			   // possibly a sub-form is selected 
			   //validate sub-forms
	           if ((!invalidData || hasRequiredPanel) && !this.requiredSubFormIdList.isEmpty()) {
	            	for (long formId : this.requiredSubFormIdList.keySet()) {	            		
            			invalidData = true;
            			
            			String label = getResources().getString(R.string.required_field) + ":" + requiredSubFormIdList.get(formId) + " " + getResources().getString(R.string.required_field_missing);
	            				                		
    	                validationMsg.append("\n" + label);
	            	}
	           }
				   
	           if (invalidData && (!hasRequiredPanel)) {
        		
                	BaseQueryResultsDTO result = new BaseQueryResultsDTO();
                	result.setErrorCode(24);
                	result.setErrorDetails(validationMsg.toString());
                	
        			this.showError(result);
               	} else {
					// Values from this sub-form are applied to the super form before returning.
					updateForm(fieldMap, this.superFilledForm, null);
		        	
			        // it should return back - not go to a sub form
			        final Intent output = new Intent();
	
					// Tells the caller to go back to the parent form, not on to another sub-form.
					// The product hidden fields are passed back so the parent keeps quantities
					// changed here.
					boolean backTo = true;
					output.putExtra("BACKTO_RESULT", backTo);
			        
					output.putExtra("parentKey", this.parentKey);
					
	                ParcelableMap pm = new ParcelableMap(this.productHiddenFields);
	                
	                output.putExtra("productHiddenFields", pm);
	
					this.setResult(Activity.RESULT_OK, output);
	
			        final MobiWorkAndroidApplication myApplication = (MobiWorkAndroidApplication) getApplication();
			        
			        // save state to android environment
			        if ((superFilledFormAppKey == null) || superFilledFormAppKey.isEmpty()) {
			        	superFilledFormAppKey = getApplicationFilledFormMapKey();
			        }
	
					myApplication.setFilledForm(superFilledFormAppKey,
							this.superFilledForm);
					// Clears the sub-form slot so the parent starts with none selected.
					myApplication.setSubFilledForm(null);
					
					// Ends this screen, which returns the result set above to the caller.
					finish();
               	}
		   }
    	}   	
    }

	/**
	 * Reads every input view into a map keyed by field key, marks empty required text fields with
	 * an error, then writes the map into superFilledForm and, if it is a different object, into
	 * filledForm. The views' values are written even when a required field is empty; only the
	 * hidden, product and query values are held back then.
	 */
	private void updatFilledFormsBeforeTransitionToSubForm() {
		boolean errorFound = false;
		HashMap<String, String> updateMap = new HashMap<String, String>();

		if (customFields != null) {
			for (String fieldKey : customFields.keySet()) {
				ParcelableNameValue nameValue = new ParcelableNameValue();
				nameValue.setName(fieldKey);

				View fieldView = customFields.get(fieldKey);
				if (fieldView instanceof EditText) {
					EditText fieldTextView = (EditText) fieldView;
					String value = fieldTextView.getText().toString();
					updateMap.put(fieldKey, value);
					if (requiredFieldMap.containsKey(fieldKey)) {
						// Check if value has been provided for this key
						if (value == null || value.trim().length() == 0) {
							errorFound = true;
							fieldTextView.setError(getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(fieldKey) + " " + getResources().getString(R.string.required_field_missing));
						}
					}
					if (inlineProductFieldMap.containsKey(fieldKey) && fieldKey.contains("_qty")) {
						// Drops the last four characters, which are "_qty" when the key ends with
						// it, e.g. "12i0_qty" becomes "12i0", the base that the product's hidden
						// fields are stored under.
						String fieldKeyBase = fieldKey.substring(0, fieldKey.length() - 4);
						double qty = StringUtil.getDoubleValue(value, 0);
						ParcelableFormFilledProduct filledProduct = inlineProductFieldMap.get(fieldKey);
						filledProduct.setQty(qty);

						// Now update hidden fields that are used to save product field values
						addFilledProductFieldToHiddenFields(filledProduct, fieldKeyBase, null);
					}
				} else if (fieldView instanceof CheckBox) {
					String val = "0";
					CheckBox checkbox = (CheckBox) fieldView;
					if (checkbox.isChecked()) {
						val = "1";
					}
					updateMap.put(fieldKey, val);
				} else if (fieldView instanceof DatePicker) {
					DatePicker dp = (DatePicker) fieldView;
					Calendar ci = Calendar.getInstance();
					// The Calendar keeps the current time of day, but only the date part reaches
					// the map through format.
					ci.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());

					Date date = ci.getTime();

					updateMap.put(fieldKey, format.format(date));
				} else if (fieldView instanceof Spinner) {
					Spinner spinner = (Spinner) fieldView;
					// Set this value using name instead of id. We will match
					// values in the selected entity
					AdapterItem adaptItem = (AdapterItem) spinner.getSelectedItem();
					if (adaptItem != null) {
						// A negative id marks the "other" entry, whose text comes from the paired
						// EditText. With no paired EditText the key stays out of updateMap, so
						// updateForm leaves that field's old value.
						if (adaptItem.getId() >= 0) {
							updateMap.put(fieldKey, adaptItem.getName() + "");
						} else if (otherFieldMap.containsKey(fieldKey)) {
							EditText et = otherFieldMap.get(fieldKey);
							updateMap.put(fieldKey, et.getText().toString());
						}						
						
						// Now since this field value is selected from superFilledForm then store info about this, so that if on later stage this value is changed then update superForm which provided this value
						if(superFilledForm != null && superFilledForm != filledForm) {
							if (parentValueUsedMap.containsKey(fieldKey)) {
								String fieldInSuperForm = parentValueUsedMap.get(fieldKey);
								String fieldInSelectedForm = updateMap.get(fieldKey);
								Map<String,Set<String>> parentValueUsedMap = superFilledForm.getParentValueUsedMap();
								if(parentValueUsedMap == null) {
									parentValueUsedMap = new HashMap<String, Set<String>>();
								}
								Set<String> valueSet;
								if(parentValueUsedMap.containsKey(fieldInSuperForm)) {
									valueSet = parentValueUsedMap.get(fieldInSuperForm);
								} else {
									valueSet = new HashSet<String>();
								}
								// The set collects every value in the selected form that was taken
								// from this super form field. A repeated value is kept once.
								valueSet.add(fieldInSelectedForm);
								parentValueUsedMap.put(fieldInSuperForm, valueSet);
								superFilledForm.setParentValueUsedMap(parentValueUsedMap);
							}
						}


					} else {
						// With nothing selected the field is cleared to an empty string rather
						// than left unchanged.
						updateMap.put(fieldKey, "");
					}
				}
			}
		}

		// These entries are added after the views, so a hidden, product or query value replaces a
		// view value under the same key.
		if (!errorFound) {
			// Now save hidden fields map. In case of any error, we do not add
			// hidden fields as we are showing error to user and asking user to
			// fill missing fields. So it is obvious that if there is any empty
			// field we will not save hidden fields information in this case
			if (hiddenFields != null) {
				Iterator<String> iterator = hiddenFields.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					updateMap.put(key, hiddenFields.get(key));
				}
			}

			// Put product values in updateMap. We will use this later to
			// update filled product
			if (productHiddenFields != null) {
				Iterator<String> iterator = productHiddenFields.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					updateMap.put(key, productHiddenFields.get(key));
				}
			}

			// Now add fields in map that have been used in selected query by
			// user
			if (fieldParamRealValueMap != null) {
				Iterator<String> iterator = fieldParamRealValueMap.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Log.e("MobiDebug", "fieldKey " + key + " realValueMap " + fieldParamRealValueMap.get(key));
					updateMap.put(key, fieldParamRealValueMap.get(key));
				}
			}
		}

		// The super form is keyed from the root with no prefix. filledForm is keyed under
		// superFieldKey so its keys match those its fields get as a sub form of superFilledForm.
		updateForm(updateMap, superFilledForm, null);
		if (filledForm != superFilledForm) {
			updateForm(updateMap, filledForm, superFieldKey);
		}
	}

	/**
	 * Writes values from updateMap into the form tree, recursing into sub forms and row forms. A
	 * field whose key is absent keeps its value.
	 */
	private void updateForm(Map<String, String> updateMap, ParcelableFilledForm parcelableForm, String superFieldKey) {
		if (parcelableForm != null) {
			List<ParcelableFilledField> fieldList = parcelableForm.getFieldList();

			if (fieldList != null) {
				for (ParcelableFilledField field : fieldList) {

					String fieldKey = null;
					if (superFieldKey != null && superFieldKey.trim().length() > 0) {
						// Key scheme shared with fillAllFields and the view maps: prefix, "_",
						// formFieldId, "i", index. For example, field 12 at index 1 under "5i0"
						// gives "5i0_12i1", and at top level gives "12i1".
						fieldKey = superFieldKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
					} else {
						fieldKey = field.getFormFieldId() + "i" + field.getIndex();
					}

					// Now first set value of field based on updated info
					if (updateMap.containsKey(fieldKey)) {
						Log.e("MobiDebug", "Setting field value for field fieldKey  " + field.getApiName() + " value " + updateMap.get(fieldKey));
						field.setValue(updateMap.get(fieldKey));
						if (fieldParamRealDisplayValueMap.containsKey(fieldKey)) {
							field.setDisplayValue(fieldParamRealDisplayValueMap.get(fieldKey));
						}
					}

					// Update value of this field in sub form
					ParcelableFilledForm filledSubForm = field.getFilledSubForm();
					if (filledSubForm != null) {
						// If this sub form is of same type as passed filledForm, then fill its value from filledForm
						if (field.getFilledSubForm().getFormId() == filledForm.getFormId() && filledFormFieldId == 0 && field.getFilledFormFieldId() == 0 && formFieldId == field.getFormFieldId() && field.getIndex() == fIndex) {
							boolean ignoreFillSubform = false;
							if (fieldKey != null && parentKey != null) {
								// This is a substring test, so any key that contains parentKey
								// anywhere passes.
								if (!fieldKey.contains(parentKey)) {
									ignoreFillSubform = true;
								}
							}
							Log.e("MobiDebug", "Filling formFieldId " + formFieldId + " fIndex " + fIndex + " field key " + fieldKey + " parentKey " + parentKey + " ignoreFillSubform " + ignoreFillSubform);
							if (!ignoreFillSubform) {
								field.setFilledSubForm(filledForm);
								field.getFilledSubForm().setFilled(true);
							}
						}
						updateForm(updateMap, field.getFilledSubForm(), fieldKey);
						// A field holding a sub form is handled only by recursion. Its row list
						// and product are not looked at.
						continue;
					}

					// In case of repeating form, we create row form. Save form
					// field value for each row form. Update fields of row forms
					if (field.getFilledRowList() != null) {
						int index = 0;
						// Save value of fields in each row
						for (ParcelableFilledForm rowForm : field.getFilledRowList()) {
							// Row keys use the row's position in the list, not field.getIndex().
							// For example, the third row of form 40 under "12i0" is "12i0_40i2".
							String updatedRowKey = fieldKey + "_" + rowForm.getFormId() + "i" + index;
							updateForm(updateMap, rowForm, updatedRowKey);
							index++;
						}
						continue;
					}

					if (field.getFilledProduct() != null) {
						field.setFilledProduct(field.getFilledProduct());

						long productId = StringUtil.getLongValue(updateMap.get(fieldKey + "_productId") , 0);
						// The product is changed only when the map holds a positive productId.
						// Otherwise it keeps its stored values.
						if(productId > 0) {
							field.getFilledProduct().setId(StringUtil.getLongValue(updateMap.get(fieldKey + "_id") , 0));
							field.getFilledProduct().setPrice(StringUtil.getDoubleValue(updateMap.get(fieldKey + "_price"), 0.0));
							field.getFilledProduct().setRebate(StringUtil.getDoubleValue(updateMap.get(fieldKey + "_rebate"), 0.0));
							field.getFilledProduct().setRebatePercent(StringUtil.getDoubleValue(updateMap.get(fieldKey + "_rebatePercent"), 0.0));
							field.getFilledProduct().setQty(StringUtil.getDoubleValue(updateMap.get(fieldKey + "_qty"), 0.0));
							field.getFilledProduct().setSerialNumbers(updateMap.get(fieldKey + "_sn"));
							field.getFilledProduct().setProductId(productId);
						}
					}
				}
			}
		}
	}

	/**
	 * The reverse of updateForm: it flattens the form tree into updateMap using the same key
	 * scheme.
	 */
	private void fillAllFields(Map<String, String> updateMap, ParcelableFilledForm parcelableForm, String superFieldKey) { 
		if (parcelableForm != null) {
			List<ParcelableFilledField> fieldList = parcelableForm.getFieldList();

			if (fieldList != null) {
				for (ParcelableFilledField field : fieldList) {

					String fieldKey = null;
					if (superFieldKey != null && superFieldKey.trim().length() > 0) {
						fieldKey = superFieldKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
					} else {
						fieldKey = field.getFormFieldId() + "i" + field.getIndex();
					}

					// Put value of field in map unless it is already there
					if (!updateMap.containsKey(fieldKey)) {
						ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
						// For type 3, a value that parses as a long is read as epoch milliseconds
						// and formatted as MM/dd/yyyy. A value that does not parse, such as a date
						// already formatted, is kept as it is.
						if (mobiField != null && mobiField.getFieldTypeId() == 3){
							if (field.getValue() != null && field.getValue().trim().length() > 0) {
								try {
									long time = Long.parseLong(field.getValue());
									Date date = new Date(time);
									updateMap.put(fieldKey, format.format(date));
								} catch (Throwable t) {
									updateMap.put(fieldKey, field.getValue());
								}
							} else {
								updateMap.put(fieldKey, field.getValue());
							}
						} else {
							updateMap.put(fieldKey, field.getValue());
						}
					}

					// Fill values of fields in sub form
					if (field.getFilledSubForm() != null) {
						fillAllFields(updateMap, field.getFilledSubForm(), fieldKey);
					}

					// In case of repeating form, fill values of fields of each row form
					if (field.getFilledRowList() != null) {
						int index = 0;
						for (ParcelableFilledForm rowForm : field.getFilledRowList()) {
							String updatedRowKey = fieldKey + "_" + rowForm.getFormId() + "i" + index;
							fillAllFields(updateMap, rowForm, updatedRowKey);
							index++;
						}
					}

					// Writes the product under the suffixes that updateForm reads back. The keys
					// must stay the same in both methods.
					if (field.getFilledProduct() != null) {
						updateMap.put(fieldKey + "_id", field.getFilledProduct().getId() + "");
						updateMap.put(fieldKey + "_price", field.getFilledProduct().getPrice() + "");
						updateMap.put(fieldKey + "_rebate", field.getFilledProduct().getRebate() + "");
						updateMap.put(fieldKey + "_rebatePercent", field.getFilledProduct().getRebatePercent() + "");
						updateMap.put(fieldKey + "_qty", field.getFilledProduct().getQty() + "");
						updateMap.put(fieldKey + "_sn", field.getFilledProduct().getSerialNumbers() + "");
						updateMap.put(fieldKey + "_productId", field.getFilledProduct().getProductId() + "");
					}
				}
			}
		}
	}

	public void createEditForm() {
		// The old views are cleared first so a rebuild does not show every row twice.
		tableLayout.removeAllViews();
		createForm(filledForm, tableLayout, superFieldKey);
	}

	public void updateWorkOrderForm(ParcelableFilledForm filledForm) {
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM);
		requestDTO.addAttribute("formHolderType", formHolderTypeId);

		long timeTook = System.currentTimeMillis() - startTime;
		// The duration and the filled date are set only when not yet set, so saving again keeps
		// the first values.
		if (filledForm.getTimeTookToFill() <= 0) {
			filledForm.setTimeTookToFill(timeTook);
		}

		if (filledForm.getFilledDate() <= 0) {
			filledForm.setFilledDate(startTime);
		}
		if (filledForm.getFormName() == null || filledForm.getFormName().isEmpty()) {
			ParcelableMobiForm mobiForm = formMap.get(filledForm.getFormId());
			if (mobiForm != null) {
				filledForm.setFormName(mobiForm.getName());
			}
		}

		// formHolderTypeId decides which id is sent as "workOrderId": customer for 2, work order
		// for 3 (and for 1, a standalone form referring to it), generic entity for 18. For any
		// other type, or a missing holder, no id is sent.
		if (formHolderTypeId == 2 && customer != null) {
			requestDTO.addAttribute("workOrderId", customer.getCustomerId());
		} else if ((formHolderTypeId == 3 || formHolderTypeId == 1) && workOrder != null) {
			requestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
		} else if (formHolderTypeId == 18 && genericEntity != null) {
			requestDTO.addAttribute("workOrderId", genericEntity.getGenericEntityId());
		}
		requestDTO.addAttribute("filledForm", filledForm);

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		boolean canEdit = true;
		if (formHolderTypeId == 3 && workOrder != null) {
			// A work order with status 3 can be saved only with EDIT_CLOSED_WORKORDER. Without it,
			// neither the form nor the inventory is sent.
			if (workOrder.getWorkOrderStatus() == 3) {
				if (!application.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER)) {
					canEdit = false;
				}
			}
		}

		if (canEdit) {
			new BaseAsyncTask(this).execute(requestDTO);
			updateUserInventory(filledForm);
		} else {
			Toast.makeText(this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
		}
	}

	public void updateUserInventory(ParcelableFilledForm filledForm) {
		BaseQueryRequestDTO userInventoryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_USER_INVENTORY);
		ParcelableProductInventory prodInventory = new ParcelableProductInventory();
		List<ParcelableProduct> productList = getUserInventoryProductList(filledForm);
		// With no products the inventory still goes out, just without a product list set.
		if (productList != null && productList.size() > 0) {
			prodInventory.setProductList(productList);
		}
		userInventoryRequestDTO.addAttribute("userInventory", prodInventory);
		BaseAsyncTask userInventoryAT = new BaseAsyncTask(this);
		// Runs in the background without a progress dialog, and its errors are not processed.
		userInventoryAT.setProcessError(false);
		userInventoryAT.setShowProgressDialog(false);
		userInventoryAT.execute(userInventoryRequestDTO);
	}

	public List<ParcelableProduct> getUserInventoryProductList(ParcelableFilledForm filledForm) {
		List<ParcelableProduct> productList = new ArrayList<ParcelableProduct>();
		List<ParcelableFilledField> fieldList = filledForm.getFieldList();
		for (ParcelableFilledField field : fieldList) {
			productList.addAll(getUserInventoryProductList(field));
		}
		return productList;
	}

	public List<ParcelableProduct> getUserInventoryProductList(ParcelableFilledField field) {
		List<ParcelableProduct> productList = new ArrayList<ParcelableProduct>();
		ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
		if (mobiField != null) {
			// Only type 26 fields with inventoryType "2" add a product. Type 9 adds products only
			// from a sub form marked filled.
			if (mobiField.getFieldTypeId() == 26) {
				if ("2".equalsIgnoreCase(mobiField.getOption("inventoryType"))) {
					if (field.getFilledProduct() != null) {
						ParcelableProduct product = new ParcelableProduct();
						product.setProductId(field.getFilledProduct().getProductId());
						// The quantity is truncated to int, e.g. 2.7 is sent as 2.
						product.setQty((int) field.getFilledProduct().getQty());
						productList.add(product);
					}
				}
			} else if (mobiField.getFieldTypeId() == 9 && field.getFilledSubForm() != null && field.getFilledSubForm().isFilled()) {
				productList.addAll(getUserInventoryProductList(field.getFilledSubForm()));
			}
		}
		return productList;
	}

	public void createSignatureRow(TableLayout tableLayout) {
		TableRow tr = new TableRow(this);

		// Add margins
		TableLayout.LayoutParams tlpParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		// Left, top, right and bottom margins, in pixels.
		tlpParams.setMargins(2, 4, 4, 2);

		tr.setLayoutParams(tlpParams);
		tr.setWeightSum(1);

		SignatureCaptureView signatureCaptureView = new SignatureCaptureView(this, null);
		// Width 0 with weight 1 lets the view fill the row. The height is 250 pixels.
		signatureCaptureView.setLayoutParams(new TableRow.LayoutParams(0, 250, 1));
		tr.addView(signatureCaptureView);
		tableLayout.addView(tr);
	}

	/**
	 * Builds "name : value" for the first field not skipped by type. A type 12 field gives its
	 * first row's text and the scan then goes on, so that text can be followed by the next
	 * field's. Fields with a sub form are skipped.
	 */
	private String getFirstColumnValueText (ParcelableFilledForm form)
	{
		
		StringBuilder sb = new StringBuilder();
		if(form != null)
		{
			List <ParcelableFilledField> fields = form.getFieldList();
			if(fields != null && fields.size()>0)
			{
				for(ParcelableFilledField field : fields)
				{
					if(field.getFilledSubForm() != null)
					{
						continue;
					}
					ParcelableMobiField currentField = fieldMap.get(field.getFormFieldId());
					if(currentField != null)
					{
						if(currentField.getFieldTypeId() == 12)
						{
							// Only the first row is used
							if(field.getFilledRowList() != null)
							{
								for(ParcelableFilledForm row : field.getFilledRowList())
								{
									sb.append(getFirstColumnValueText(row));
									break;
								}
							}
							continue;
						}
						else if(currentField.getFieldTypeId() == 13 ||
							currentField.getFieldTypeId() == 39 ||
							currentField.getFieldTypeId() == 11 || 
							currentField.getFieldTypeId() == 10 || 
							currentField.getFieldTypeId() == 16 || 
							currentField.getFieldTypeId() == 19 || 
							currentField.getFieldTypeId() == 24)
						{
							continue;
						}
						sb.append(currentField.getName()).append(" : ");
						sb.append(field.getStringValue(currentField.getFieldTypeId(), this));
						break;
					}
				}
			}
		}
		return sb.toString();
	}

	private String getFilledProductValueText (ParcelableFormFilledProduct product)
	{
		StringBuilder sb = new StringBuilder();
		if(product != null)
		{
			// The quantity is a double, so it prints as e.g. "Bolt 3.0".
			sb.append(product.getName()).append(" ").append(product.getQty());
		}
		return sb.toString();
	}

    /**
     * Builds the rows for one sub-form field. A filled sub form gets a title/value/menu row, plus
     * an add row when it is the last repetition. An unfilled one gets a title row and an add row.
     * mobiField must not be null.
     */
    public void createSubFormRow(final String fieldKey, TableLayout layout, final ParcelableFilledField field, final ParcelableMobiField mobiField) {
        TableRow subFormRow = new TableRow(this);
        TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tableParams.setMargins(10, 10, 2, 10); // left, top, right, bottom
        subFormRow.setWeightSum(1);
        subFormRow.setLayoutParams(tableParams);

        // The row is built but not yet attached, so a null field adds nothing to the layout.
        if (field == null) {
            Log.e("MOBITRACK", "subform row field is null ");
            return;
        }

        // A null sub form is only logged and then goes to the unfilled branch below.
        if (field != null && field.getFilledSubForm() == null) {
            Log.e("MOBITRACK", "subform row field.getFileldSubForm() is null");
        }

        final ParcelableFilledForm filledSubForm = (field != null) ? field.getFilledSubForm() : null;
        TextView fieldTextView = new TextView(this);
        // Compared with field.getIndex() below to decide whether this row is the last repetition
        // and gets the add button.
        final int maxIndex = (field != null) ?
                getMaxIndex(field.getFilledSubForm(), field.getFormFieldId()) : 0;

        if (filledSubForm != null && filledSubForm.isFilled()) {
            final int index = field.getIndex();
            // the sub form is filled: show its title and the value of its first column
            requiredSubFormIdList.remove(mobiField.getFormFieldId());

            TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 0.4);
            fieldTextView.setLayoutParams(tableRowParams);

            // A repeat type of 1 gets the bare name. Any other repeat type is numbered from 1, so
            // index 0 shows "Name 1".
            final String fieldTitle = (mobiField.getRepeatType() != 1) ? (mobiField.getName() + " " + (index + 1)) : (mobiField.getName());
            fieldTextView.setText(fieldTitle);
            subFormRow.addView(fieldTextView);

            String value = getFirstColumnValueText(filledSubForm);

            TextView productValueTextView = new TextView(this);
            // Row weights are 0.4 title + 0.4 value + 0.15 menu = 0.95 of the weight sum of 1.
            TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f);
            productValueTextView.setLayoutParams(tableRowParams2);

            productValueTextView.setText(StringUtil.shortenString(value, 30));
            subFormRow.addView(productValueTextView);

            ImageView editButton = new ImageView(this);
            int editResourceId = getDrawableId("edit_selector", R.drawable.edit_selector);
            editButton.setImageDrawable(getResources().getDrawable(editResourceId));
            TableRow.LayoutParams imageLayoutParams = getImageLayoutParamsProduct();
            editButton.setLayoutParams(imageLayoutParams);
            final View.OnClickListener editClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication) getApplication();
                    ParcelableFilledForm localFilledForm = field.getFilledSubForm();

                    Intent intentProduct = new Intent(FormEditActivity.this, FormEditActivity.class);
                    intentProduct.putExtra("formId", formId); //parent form
                    intentProduct.putExtra("superFormId", superFilledForm.getFormId());
                    mobiWorkApp.setFormList(workOrderForms);
                    intentProduct.putExtra("workOrder", workOrder);
                    intentProduct.putExtra("customer", customer);
                    // The sub form carries the repetition index it is opened for.
                    localFilledForm.setFilledIndex(field.getIndex());
                    intentProduct.putExtra("superFieldKey", getSuperFieldKey(field));
                    intentProduct.putExtra("formName", fieldTitle);
                    intentProduct.putExtra("fIndex", field.getIndex());
                    intentProduct.putExtra("filledForm", localFilledForm);
                    intentProduct.putExtra("addedNewField", false);

                    // Runs before the parent form is stored, so what is stored reflects its
                    // result.
                    updatFilledFormsBeforeTransitionToSubForm();
                    intentProduct.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                    String superFilledFormAppKey = getApplicationFilledFormMapKey();
                    Log.e("MobiDebug", " setting super filledForm with key " + superFilledFormAppKey);
                    // The parent form goes through the application object under this key, not
                    // through the intent.
                    mobiWorkApp.setFilledForm(superFilledFormAppKey, superFilledForm);
                    intentProduct.putExtra("filledFormFieldId", field.getFilledFormFieldId());
                    intentProduct.putExtra("formFieldId", field.getFormFieldId());

                    // Edit and both add paths share request code 1313, so the result cannot be
                    // told apart by request code.
                    startActivityForResult(intentProduct, BACKTO_REQUEST_CODE);
                }
            };
            editButton.setOnClickListener(editClick);

            ImageView delButton = new ImageView(this);
            int delResourceId = getDrawableId("delete_selector", R.drawable.delete_selector);
            delButton.setImageDrawable(getResources().getDrawable(delResourceId));
            imageLayoutParams = getImageLayoutParamsProduct();
            delButton.setLayoutParams(imageLayoutParams);
            final View.OnClickListener deleteClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //fieldKey contains the current index
                    int pos = fieldKey.lastIndexOf("i" + field.getIndex());
                    String superKey = "";
                    // If the marker is missing (-1) or at the very start (0), the parent key stays
                    // empty.
                    if (pos > 0)
                        superKey = fieldKey.substring(0, pos);
                    filledForm.removeFilledField(field, productHiddenFields, superKey);
                    // Rebuilds the rows after the removal.
                    updateFields();

                }
            };
            delButton.setOnClickListener(deleteClick);

            ImageView menuButton = new ImageView(this);
            int menuResourceId = getDrawableId("menu_selector", R.drawable.action_menu_grey);
            menuButton.setImageDrawable(getResources().getDrawable(menuResourceId));
            imageLayoutParams = getImageLayoutParamsProduct();
            menuButton.setLayoutParams(imageLayoutParams);

            // Only the menu button is placed in the row. Edit and delete run through the dialog it
            // opens.
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenuDialog(editClick, deleteClick, menuButton, fieldTitle);
                }
            });
            subFormRow.addView(menuButton);


            tableLayout.addView(subFormRow);

            // the add button for a new repetition is shown only below the last one
            if (!mobiField.isReadOnlyOnDevice() && mobiField.getRepeatType() != 1 && field.getIndex() == maxIndex) {
                TableRow subFormRow2 = new TableRow(this);
                TableLayout.LayoutParams tableParams2 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tableParams2.setMargins(10, 10, 2, 10); // left, top, right, bottom
                subFormRow2.setWeightSum(1);
                subFormRow2.setLayoutParams(tableParams2);

                TextView spaceValueTextView1 = new TextView(this);
                spaceValueTextView1.setTextAppearance(this, R.style.propertyHeaderAppearance);
                TableRow.LayoutParams tableRowParamsSpace1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
                spaceValueTextView1.setLayoutParams(tableRowParamsSpace1);
                subFormRow2.addView(spaceValueTextView1);

                ImageView addButton = new ImageView(this);
                int addResourceId = getDrawableId("add_selector", R.drawable.add_selector);
                addButton.setImageDrawable(getResources().getDrawable(addResourceId));
                // A fixed height of 70, unlike getImageLayoutParamsProduct, which sizes by screen.
                // Spacer 0.3 + add 0.4 + spacer 0.3 fill the weight sum of 1.
                addButton.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication) getApplication();
                        // The new repetition takes the next index and joins the parent form before
                        // the child screen opens. So it is already in filledForm when this screen
                        // stores the parent and opens the child.
                        ParcelableFilledField newField = field.createEmptyFilledField(field.getIndex() + 1);
                        ParcelableFilledForm localFilledForm = newField.getFilledSubForm();
                        localFilledForm.setFilledIndex(newField.getIndex());
                        filledForm.addFilledField(newField, superFieldKey);

                        Intent intentProduct = new Intent(FormEditActivity.this, FormEditActivity.class);
                        intentProduct.putExtra("formId", formId); //parent form
                        intentProduct.putExtra("superFormId", superFilledForm.getFormId());
                        mobiWorkApp.setFormList(workOrderForms);
                        intentProduct.putExtra("workOrder", workOrder);
                        intentProduct.putExtra("customer", customer);
                        // True only on this path, where a new repetition was just created. Edit
                        // and first-fill send false.
                        intentProduct.putExtra("addedNewField", true);
                        intentProduct.putExtra("filledForm", localFilledForm);
                        intentProduct.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                        String newFieldKey = getSuperFieldKey(newField);
                        intentProduct.putExtra("superFieldKey", newFieldKey);
                        String formName = mobiField.getName() + " " + (newField.getIndex() + 1);
                        intentProduct.putExtra("fIndex", newField.getIndex());
                        intentProduct.putExtra("formName", formName);
                        intentProduct.putExtra("formFieldId", newField.getFormFieldId());
                        intentProduct.putExtra("isAdd", true);
                        // Here the parent key is the new field's own key. The unfilled add path
                        // sends this screen's superFieldKey instead.
                        intentProduct.putExtra("parentKey", newFieldKey);
                        updatFilledFormsBeforeTransitionToSubForm();
                        String superFilledFormAppKey = getApplicationFilledFormMapKey();
                        Log.e("MobiDebug", " setting super filledForm with key " + superFilledFormAppKey);
                        mobiWorkApp.setFilledForm(superFilledFormAppKey, superFilledForm);

                        startActivityForResult(intentProduct, BACKTO_REQUEST_CODE);
                    }
                });
                subFormRow2.addView(addButton);

                TextView spaceValueTextView2 = new TextView(this);
                spaceValueTextView2.setTextAppearance(this, R.style.propertyHeaderAppearance);
                TableRow.LayoutParams tableRowParamsSpace2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
                spaceValueTextView2.setLayoutParams(tableRowParamsSpace2);
                subFormRow2.addView(spaceValueTextView2);

                layout.addView(subFormRow2);

            }


        } else {

            // an unfilled required sub form is remembered until it gets filled
            if (mobiField.isRequired())
                requiredSubFormIdList.put(mobiField.getFormFieldId(), mobiField.getName());

            // The key of every unfilled sub form row built is collected here.
            removeKeySet.add(getSuperFieldKey(field));

            TextView textView = new TextView(this);

            // field is not null here because of the early return above.
            final int index = field.getIndex();
            // The title takes the full weight of 1 because this row has nothing else in it.
            TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            textView.setLayoutParams(tableRowParams);

            final String fieldTitle = (mobiField.getRepeatType() != 1) ? (mobiField.getName() + " " + (index + 1)) : (mobiField.getName());
            textView.setText(fieldTitle);
            subFormRow.addView(textView);

            tableLayout.addView(subFormRow);

            TableRow subFormRow2 = new TableRow(this);
            TableLayout.LayoutParams tableParams2 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableParams2.setMargins(10, 10, 2, 10); // left, top, right, bottom
            subFormRow2.setWeightSum(1);
            subFormRow2.setLayoutParams(tableParams2);

            TextView spaceValueTextView1 = new TextView(this);
            spaceValueTextView1.setTextAppearance(this, R.style.propertyHeaderAppearance);
            TableRow.LayoutParams tableRowParamsSpace1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
            spaceValueTextView1.setLayoutParams(tableRowParamsSpace1);
            subFormRow2.addView(spaceValueTextView1);

            // Read-only fields get no add button, so the add row holds only the two 0.3 spacers.
            if (!mobiField.isReadOnlyOnDevice()) {
                ImageView addButton = new ImageView(this);
                int addResourceId = getDrawableId("add_selector", R.drawable.add_selector);
                addButton.setImageDrawable(getResources().getDrawable(addResourceId));
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, 70, 0.4f);
                addButton.setLayoutParams(layoutParams);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ParcelableFilledForm localFilledForm = field.getFilledSubForm();

                        Intent intentProduct = new Intent(FormEditActivity.this, FormEditActivity.class);
                        intentProduct.putExtra("formId", formId); //parent form
                        intentProduct.putExtra("superFormId", superFilledForm.getFormId());
                        MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication) getApplication();
                        mobiWorkApp.setFormList(workOrderForms);
                        intentProduct.putExtra("workOrder", workOrder);
                        intentProduct.putExtra("customer", customer);

                        intentProduct.putExtra("filledForm", localFilledForm);
                        intentProduct.putExtra("addedNewField", false);
                        intentProduct.putExtra("superFieldKey", getSuperFieldKey(field));
                        intentProduct.putExtra("isAdd", true);
                        intentProduct.putExtra("formName", fieldTitle);
                        intentProduct.putExtra("filledFormFieldId", field.getFilledFormFieldId());
                        intentProduct.putExtra("formFieldId", field.getFormFieldId());
                        intentProduct.putExtra("parentKey", superFieldKey);
                        intentProduct.putExtra("fIndex", field.getIndex());

                        // Once the pending add is used, both fields are cleared so it is not
                        // matched again.
                        if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))) {
                            //reset the value
                            addClickParamName = null;
                            addButtonPerformClick = null;
                        }
                        updatFilledFormsBeforeTransitionToSubForm();
                        intentProduct.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                        String superFilledFormAppKey = getApplicationFilledFormMapKey();
                        Log.e("MobiDebug", " setting super filledForm with key " + superFilledFormAppKey);
                        mobiWorkApp.setFilledForm(superFilledFormAppKey, superFilledForm);
                        startActivityForResult(intentProduct, BACKTO_REQUEST_CODE);
                    }
                });

                // Only the add button whose key matches addClickParamName is kept. The add handler
                // above clears both fields once that add is clicked.
                if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field)))
                    addButtonPerformClick = addButton;

                subFormRow2.addView(addButton);
            }

            TextView spaceValueTextView2 = new TextView(this);
            spaceValueTextView2.setTextAppearance(this, R.style.propertyHeaderAppearance);
            TableRow.LayoutParams tableRowParamsSpace2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
            spaceValueTextView2.setLayoutParams(tableRowParamsSpace2);
            subFormRow2.addView(spaceValueTextView2);

            layout.addView(subFormRow2);


        }


    }

    /**
     * get the layout params for  image buttons
     *
     * @return layout params sized for the screen of the device
     */
    private TableRow.LayoutParams getImageLayoutParamsProduct() {
        TableRow.LayoutParams imageLayoutParams = null;
        // Image height by screen size: 70 for size 3, 55 for size 2, 40 otherwise. Width is 0 with
        // weight 0.15, so the row's weight sum decides the width.
        int screenSize = ScreenControl.getScreenSize(this);
        if (screenSize == 3)
            imageLayoutParams = new TableRow.LayoutParams(0, 70, (float) 0.15);
        else if (screenSize == 2) {
            imageLayoutParams = new TableRow.LayoutParams(0, 55, (float) 0.15);
        } else
            imageLayoutParams = new TableRow.LayoutParams(0, 40, (float) 0.15);


        return imageLayoutParams;
    }

    /**
     * get the layout params for  image buttons
     *
     * @return layout params sized for the screen of the device
     */
    private TableRow.LayoutParams getImageLayoutParams() {
        TableRow.LayoutParams imageLayoutParams = null;
        // Same heights as getImageLayoutParamsProduct, but with weight 0.2 instead of 0.15.
        int screenSize = ScreenControl.getScreenSize(this);
        if (screenSize == 3)
            imageLayoutParams = new TableRow.LayoutParams(0, 70, (float) 0.2);
        else if (screenSize == 2) {
            imageLayoutParams = new TableRow.LayoutParams(0, 55, (float) 0.2);
        } else
            imageLayoutParams = new TableRow.LayoutParams(0, 40, (float) 0.2);


        return imageLayoutParams;
    }

    private static final String MOBI_DEBUG_TAG = "MobiDebug";

    /**
     * Builds the row for a product / sub-form field. The row itself goes into the activity's
     * table, the optional "add" row goes into the given table layout.
     */
    public void createProductRow(final String fieldKey, final TableLayout tableLayout2,
                                 final ParcelableFilledField field, final ParcelableMobiField mobiField)
    {
        TableRow productRow = new TableRow(this);
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams.setMargins(10, 10, 2, 10);
        productRow.setWeightSum(1f);
        productRow.setLayoutParams(tableRowParams);
        final ParcelableFormFilledProduct filledProduct = field.getFilledProduct();
        TextView textView;
        final View.OnClickListener editListener;
        final View.OnClickListener deleteListener;

        // A missing option never equals "1", so adding stays allowed unless the option is
        // explicitly "1".
        boolean cannotAddOnDevice = "1".equalsIgnoreCase(mobiField.getOption("cannotAddOnDevice"));
        // This is compared against this field's index, so only the highest-indexed entry shows an
        // add row.
        int maxProductIndex =  getMaxProductIndex(field);
        // creating the name of the product here
        if (filledProduct != null)
        {
            int index = field.getIndex();
            textView = new TextView(this);
            textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.35f));
            // Append index to the mobi field name
            final String dlgLabel = (mobiField.getRepeatType() == 1) ? mobiField.getName() : (mobiField.getName() + " " + (index+1));
            textView.setText(dlgLabel);
            productRow.addView(textView);

            // A filled field is no longer missing, even if it is required.
            requiredSubFormIdList.remove(mobiField.getFormFieldId());

            addFilledProductFieldToHiddenFields(filledProduct, fieldKey, field.getFilledSubForm());

            String valueText = getFilledProductValueText(filledProduct);
            textView = new TextView(this);
            textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
            // The value text is cut to 30 characters to fit the 0.5 weight column.
            textView.setText(StringUtil.shortenString(valueText, 30));
            productRow.addView(textView);

            ImageView editImage = new ImageView(this);
            editImage.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
            TableRow.LayoutParams imageParam = getImageLayoutParamsProduct();
            editImage.setLayoutParams(imageParam);

            editListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent productIntent = new Intent(FormEditActivity.this, CaptureProductActivity.class);
                    productIntent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
                    productIntent.putExtra("fieldKey", fieldKey);
                    productIntent.putExtra("name", mobiField.getName());
                    productIntent.putExtra("mobiField", mobiField);

                    // The work order's customer wins over the customer field. If neither is set,
                    // no customerId extra is sent.
                    if(workOrder != null && workOrder.getCustomer() != null)
                    {
                        productIntent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                    }
                    else if(customer != null)
                    {
                        productIntent.putExtra("customerId", customer.getCustomerId());
                    }

                    productIntent.putExtra("filledProduct", filledProduct);
                    ParcelableFilledForm filledSubForm = field.getFilledSubForm();

                    // If no filled sub-form exists yet, an empty one is built from the field's
                    // sub-form. If the field has neither, the extra is null.
                    if (filledSubForm == null && mobiField.getSubForm() != null)
                        filledSubForm = mobiField.getSubForm().createEmptyFilledForm();

                    productIntent.putExtra("filledProductFilledForm", filledSubForm);

                    // filledProductField must be set before the transition call and the launch.
                    filledProductField = field;
                    updatFilledFormsBeforeTransitionToSubForm();

                    // All three launch paths use request code 1959, so a result cannot tell them
                    // apart by code. The field being worked on is held in filledProductField
                    // instead.
                    startActivityForResult(productIntent, PRODUCT_REQUESTCODE);
                }
            };
            editImage.setOnClickListener(editListener);

            final ImageView deleteImage = new ImageView(this);
            deleteImage.setImageDrawable(getResources().getDrawable(getDrawableId("delete_selector", R.drawable.delete_selector)));
            imageParam = getImageLayoutParamsProduct();
            deleteImage.setLayoutParams(imageParam);
            deleteListener = new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Cuts the trailing "i<index>" off the key. For example, "12_34i2" with index
                    // 2 becomes "12_34". If the mark is not found, or is at position 0, an empty
                    // string is passed instead.
                    int markIndex = fieldKey.lastIndexOf("i" + field.getIndex());

                    String fieldKeyWithoutMarkIndex = "";
                    if (markIndex > 0) {
                        fieldKeyWithoutMarkIndex = fieldKey.substring(0, markIndex);
                    }

                    // This removes the field together with its entries in productHiddenFields
                    // under the trimmed key, then refreshes the fields.
                    filledForm.removeFilledField(field, productHiddenFields, fieldKeyWithoutMarkIndex);

                    updateFields();
                }
            };
            deleteImage.setOnClickListener(deleteListener);
            
            final ImageView menuImage = new ImageView(this);
            menuImage.setImageDrawable(getResources().getDrawable(getDrawableId("menu_selector", R.drawable.action_menu_grey)));
            getImageLayoutParamsProduct();
            menuImage.setLayoutParams(imageParam);
            menuImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                   showMenuDialog(editListener, deleteListener, menuImage, dlgLabel);
                }
            });
            // Only the menu icon is placed in the row. Edit and delete are reached through the
            // menu dialog using the listeners built above.
            productRow.addView(menuImage);

            tableLayout.addView(productRow);

            // Only the last entry of a repeating field gets an "add" row
            if (!(cannotAddOnDevice || mobiField.isReadOnlyOnDevice()) && (mobiField.getRepeatType() != 1) && (field.getIndex() == maxProductIndex))
            {
                // A field of repeat type 1, a read-only field, or a field with cannotAddOnDevice
                // never gets this row once it is filled.
                TableRow addRow = new TableRow(this);
                TableLayout.LayoutParams tableRowParam = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                tableRowParam.setMargins(10, 10, 2, 10);
                addRow.setWeightSum(1f);
                addRow.setLayoutParams(tableRowParam);

                TextView nameText = new TextView(this);
                nameText.setTextAppearance(this, R.style.propertyHeaderAppearance);
                nameText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
                addRow.addView(nameText);

                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
                imageView.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // The new empty field, at index + 1, is added to filledForm before the
                        // capture screen opens, so it already exists when the screen returns.
                        ParcelableFilledField newField = field.createEmptyFilledField(field.getIndex() + 1);
                        filledForm.addFilledField(newField);

                        Intent intent = new Intent(FormEditActivity.this, CaptureProductActivity.class);
                        intent.putExtra("formId", formId);
                        intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());

                        String newFieldKey = fieldKey;
                        // Moves the key to the next index by replacing its trailing digits, so
                        // "34i9" with index 9 becomes "34i10". A key that does not end with the
                        // index is reused unchanged.
                        if ( fieldKey.endsWith("" + field.getIndex())) {
                            newFieldKey = fieldKey.substring(0, fieldKey.length() - ("" + field.getIndex()).length()) + (field.getIndex()+1);
                        }

                        if(workOrder != null && workOrder.getCustomer() != null)
                        {
                            intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                        }
                        else if(customer != null)
                        {
                            intent.putExtra("customerId", customer.getCustomerId());
                        }

                        intent.putExtra("fieldKey", newFieldKey);
                        // The new key is entered in hiddenFields with "0" before launching.
                        hiddenFields.put(newFieldKey, "0");
                        intent.putExtra("name", mobiField.getName());
                        intent.putExtra("mobiField", mobiField);

                        intent.putExtra("fIndex", newField.getIndex());

                        ParcelableFilledForm filledSubForm = field.getFilledSubForm();
                        if (filledSubForm == null && mobiField.getSubForm() != null)
                            filledSubForm = mobiField.getSubForm().createEmptyFilledForm();

                        intent.putExtra("filledProductFilledForm", filledSubForm);

                        filledProductField = newField;
                        updatFilledFormsBeforeTransitionToSubForm();

                        startActivityForResult(intent, PRODUCT_REQUESTCODE);
                        
                    }                
                });

                addRow.addView(imageView);
                TextView sText = new TextView(this);
                sText.setTextAppearance(this, R.style.propertyHeaderAppearance);
                sText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
                addRow.addView(sText);
              
                tableLayout2.addView(addRow);
            }
        }
        else
        {
            // An empty required field is recorded here. A second empty row for the same form field
            // id overwrites the name.
            if(mobiField.isRequired())
            {
                requiredSubFormIdList.put(mobiField.getFormFieldId(),
                        mobiField.getName());
            }
            textView = new TextView(this);
            int index = field.getIndex();
            textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1));
            String text = (mobiField.getRepeatType() == 1) ? mobiField.getName() : (mobiField.getName() + " " + (index+1));
            textView.setText(text);
            productRow.addView(textView);
            tableLayout.addView(productRow);

            // An empty field gets an add row regardless of its repeat type or index.
            if (!(cannotAddOnDevice || mobiField.isReadOnlyOnDevice()))
            {
                TableRow addRow = new TableRow(this);
                TableLayout.LayoutParams tableRowParam = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                tableRowParam.setMargins(10, 10, 2, 10);
                addRow.setWeightSum(1f);
                addRow.setLayoutParams(tableRowParam);

                TextView nameText = new TextView(this);
                nameText.setTextAppearance(this, R.style.propertyHeaderAppearance);
                nameText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
                addRow.addView(nameText);

                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
                imageView.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(FormEditActivity.this, CaptureProductActivity.class);
                        intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
                        // Unlike the add row for a filled field, this reuses the field's own key
                        // and index and adds no new field. filledProduct is null here.
                        intent.putExtra("fieldKey", fieldKey);
                        intent.putExtra("name", mobiField.getName());
                        intent.putExtra("mobiField", mobiField);
                        intent.putExtra("filledProduct", filledProduct);

                        if(workOrder != null && workOrder.getCustomer() != null)
                        {
                            intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                        }
                        else if(customer != null)
                        {
                            intent.putExtra("customerId", customer.getCustomerId());
                        }

                        filledProductField = field;
                        intent.putExtra("fIndex", field.getIndex());

                        ParcelableFilledForm filledSubForm = field.getFilledSubForm();
                        if (filledSubForm == null && mobiField.getSubForm() != null)
                            filledSubForm = mobiField.getSubForm().createEmptyFilledForm();

                        intent.putExtra("filledProductFilledForm", filledSubForm);

                        updatFilledFormsBeforeTransitionToSubForm();

                        Log.e(MOBI_DEBUG_TAG, " before product view the size of fieldParamRealValueMap " + fieldParamRealValueMap.size());
                        startActivityForResult(intent, PRODUCT_REQUESTCODE);
                    }
                });

                // Remember the add button that has to be clicked programmatically
                if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field)))
                {
                    // Only add buttons of empty fields can be selected here. When no key matches,
                    // the previously stored button is kept.
                    addButtonPerformClick = imageView;
                }

                addRow.addView(imageView);
                TextView sText = new TextView(this);
                sText.setTextAppearance(this, R.style.propertyHeaderAppearance);
                sText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
                addRow.addView(sText);

                tableLayout2.addView(addRow);
            }
        }
    }

    /**
     * Searches superForm's sub-forms depth first for a copy of filledForm and adds subField to it
     * under superFieldKey. The return ends only the current level of recursion, so outer levels
     * still scan their remaining fields. A null field list does nothing.
     */
    private void updateSuperFilledForm(ParcelableFilledForm superForm, ParcelableFilledField subField, String superFieldKey)
    {
        List<ParcelableFilledField> filledFieldList = superForm.getFieldList();

        if(filledFieldList != null)
        {
            for (ParcelableFilledField field : filledFieldList)
            {
                if(field.getFilledSubForm() != null)
                {
                    ParcelableFilledForm filledSubForm = field.getFilledSubForm();

                    // The identity check skips filledForm itself. Only another instance with the
                    // same form id and filled form id counts as a match.
                    if(filledForm != filledSubForm &&
                            filledSubForm.getFormId() == filledForm.getFormId() &&
                            filledSubForm.getFilledFormId() == filledForm.getFilledFormId())
                    {
                        filledSubForm.addFilledField(subField, superFieldKey);

                        return;
                    }
                    else
                    {
                        updateSuperFilledForm(filledSubForm, subField, superFieldKey);
                    }
                }
            }
        }
    }

    /**
     * With superFieldKey "7i0", form field id 34 and index 2, this gives "7i0_34i2". A null or
     * blank superFieldKey gives just "34i2".
     */
    private String getSuperFieldKey(ParcelableFilledField field)
    {
        if(this.superFieldKey != null && this.superFieldKey.trim().length() > 0)
        {
            return this.superFieldKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
        }
        else
        {
            return field.getFormFieldId() + "i" + field.getIndex();
        }
    }

    private void createForm(final ParcelableFilledForm filledForm, final TableLayout tableLayout, final String calledFrom){
        Log.e("MOBITRACK", "entry createForm()");
        // The map is emptied before rendering so that prefills queued by an earlier render are not
        // applied again.
        prefillObjectMapToRunAfterRendering.clear();
        final MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
        hiddenFields.clear();

        ParcelableMobiForm form = formMap.get(filledForm.getFormId());

        if (form != null) {

            if (form.getPanelList() != null && form.getPanelList().size() > 0) {

                // The panel is chosen only on the first render. Later calls redraw whatever panel
                // is current instead of going back to the first one.
                if(currentPanel == null){
                    //sorting panels on list order
                    Collections.sort(form.getPanelList(), new Comparator<ParcelableMobiFormPanel>() {

                        @Override
                        public int compare(ParcelableMobiFormPanel o1, ParcelableMobiFormPanel o2) {
                            // A null panel compares equal to every other panel.
                            if (o1 != null && o2 != null) {
                                if (o1.getListOrder() > o2.getListOrder()) {
                                    return 1;
                                } else if (o1.getListOrder() < o2.getListOrder()) {
                                    return -1;
                                }
                            }
                            return 0;
                        }

                    });
                    currentPanel = form.getPanelList().get(0);
                    createPanel(currentPanel, filledForm, tableLayout, calledFrom);
                }else{
                    createPanel(currentPanel, filledForm, tableLayout, calledFrom);
                }

            } else {

                TableRow row = new TableRow(this);
                TableLayout.LayoutParams lp = new
                        TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(2, 10, 10, 10);
                row.setWeightSum(1);
                row.setLayoutParams(lp);

                TextView text = new TextView(this);
                text.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT, (float)1.0));
                String def = "";
                if(form != null){
                    def = form.getName();
                }
                // formName takes precedence over the form definition's own name.
                text.setText(formName != null ? formName : def);
                text.setTextAppearance(this, R.style.formHeaderAppearance);
                row.addView(text);
                tableLayout.addView(row);

                List<ParcelableFilledField> fieldList = filledForm.getFieldList();
                if (fieldList != null && fieldList.size() > 0) {
                    for (ParcelableFilledField field : fieldList) {
                        // A field with no definition in fieldMap is logged and left out of the
                        // table. The remaining fields still render.
                        ParcelableMobiField fieldDef = fieldMap.get(field.getFormFieldId());
                        if (fieldDef != null) {
                            createRow(tableLayout, field, fieldDef,calledFrom,10);

                        } else {
                            log.error(LOG_TAG, "FormField definition not found for " + field.getFormFieldId());
                        }
                    }
                } else {
                    Log.e("MOBITRACK", "field list is null ");
                }

                // Action items are filled through count and reach at most three entries: save,
                // cancel and print. Footer slot 0 is always cancel and slot 1 is always save or
                // its refusal toast.
                this.footerItems = new FooterItem[5];
                this.actionMenuItems = new ActionMenuItem[5];

                View.OnClickListener refreshListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manualRefreshForm();
                    }
                };

                View.OnClickListener backListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reference equality tells a top-level form from a sub form. The top-level
                        // form clears every filled form and closes without a result, while a sub
                        // form returns its position and removal flag to the caller.
                        if(FormEditActivity.this.filledForm == FormEditActivity.this.superFilledForm){
                            application.removeAllFilledForms();
                            finish();
                        }else{

                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("BACKTO_RESULT", true);
                            returnIntent.putExtra("cancelled", true);
                            returnIntent.putExtra("fIndex", fIndex);
                            returnIntent.putExtra("formFieldId", formFieldId);
                            returnIntent.putExtra("removeField", addedNewField);
                            setResult(RESULT_OK,returnIntent);
                            application.setSubFilledForm(null);
                            finish();
                        }
                    }
                };

                int count = 0;

                final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

                boolean canEditFormFlag = !(mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_FILLED_FORMS));
                boolean showSaveFlag = true;
                // Save is hidden only when the top-level form is already filled and the user holds
                // CANNOT_EDIT_FILLED_FORMS. The top-level form decides this even while a sub form
                // is shown.
                if (this.superFilledForm.isFilled() && !canEditFormFlag) {
                    showSaveFlag = false;
                }

                if (showSaveFlag) {
                    this.actionMenuItems[count++] = new ActionMenuItem(getDrawableId("save_selector", R.drawable.save), PrivateLabelConstantsBO.SAVE.getName(), R.string.icon_text_save, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            saveForm();

                        }
                    });

                }

                this.actionMenuItems[count++] = new ActionMenuItem(getDrawableId("back_selector", R.drawable.back), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, backListener);

                this.footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back), R.string.icon_text_cancel, backListener);


                // Printing is offered only on the top-level form, and only when a device printer
                // template exists for its form id.
                if (this.filledForm == this.superFilledForm  &&  mApp.getFormDevicePrinterTemplate(this.filledForm.getFormId()) != null) {

                    View.OnClickListener printListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(FormEditActivity.this, DOPrintMainActivity.class);
                            i.putExtra("filledForm", superFilledForm);
                            i.putExtra("mobiForm", formMap.get(superFilledForm.getFormId()));
                            startActivity(i);
                        }
                    };

                    this.actionMenuItems[count++] = new ActionMenuItem(getDrawableId("print_selector", R.drawable.documents), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_print, printListener);
                }

                if (showSaveFlag) {
                    this.footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save), R.string.icon_text_save, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (MobiConstants.isMTClient(mApp.getClientId())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(FormEditActivity.this);
                                builder.setTitle(getResources().getString(R.string.confirm_form_save_title))
                                        .setIcon(R.drawable.mobi_icon_80x80)
                                        .setMessage(getResources().getString(R.string.confirm_form_save_title_message))
                                        .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                saveForm();
                                            }

                                        }).setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                            } else {
                                saveForm();
                            }

                        }
                    });

                } else {

                    // The save icon stays visible but only shows a refusal toast, so the footer
                    // layout does not change.
                    this.footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(FormEditActivity.this, getResources().getString(R.string.cannot_save_edit_form_not_allowed), Toast.LENGTH_SHORT).show();

                        }
                    });

                }
                // The click is replayed only after the rows have been added to the table, so it
                // acts on the rendered form.
                if (this.addButtonPerformClick != null) {

                    this.addButtonPerformClick.performClick();
                }

                createButtons();
                createActionMenu();
            }

            //after rendering the form, if any items in prefillObjectMapToRunAfterRendering then populate form
            if (prefillObjectMapToRunAfterRendering != null && !prefillObjectMapToRunAfterRendering.isEmpty()) {

                for (String fieldApiName : prefillObjectMapToRunAfterRendering.keySet()) {
                    PreFilledObjectInterface prefillObject = prefillObjectMapToRunAfterRendering.get(fieldApiName);

                    if(prefillObject != null) {
                        // Only the six listed types are applied. Any other prefill object is
                        // silently skipped.
                        if (prefillObject instanceof ParcelableGenericEntity) {
                            ParcelableGenericEntity gen = (ParcelableGenericEntity) prefillObject;
                            updatePreFilledFields(fieldApiName, gen, EntityType.GENERIC_ENTITY.getId());
                        } else if (prefillObject instanceof ParcelableStore) {
                            ParcelableStore store = (ParcelableStore) prefillObject;
                            updatePreFilledFields(fieldApiName, store, EntityType.STORE.getId());
                        } else if (prefillObject instanceof ParcelableInstalledProduct) {
                            ParcelableInstalledProduct prod = (ParcelableInstalledProduct) prefillObject;
                            updatePreFilledFields(fieldApiName, prod, EntityType.INSTALLED_PRODUCT.getId());
                        } else if (prefillObject instanceof ParcelableProject) {
                            ParcelableProject proj = (ParcelableProject) prefillObject;
                            updatePreFilledFields(fieldApiName, proj, EntityType.PROJECT.getId());
                        } else if (prefillObject instanceof ParcelableCustomer) {
                            ParcelableCustomer cus = (ParcelableCustomer) prefillObject;
                            updatePreFilledFields(fieldApiName, cus, EntityType.CUSTOMER.getId());
                        } else if (prefillObject instanceof ParcelableWorkOrder) {
                            ParcelableWorkOrder wo = (ParcelableWorkOrder) prefillObject;
                            updatePreFilledFields(fieldApiName, wo, EntityType.WORKORDER.getId());

                        }
                    }
                }
            }
        } else {
            // No form definition is loaded yet, so nothing is rendered here. The fetch is skipped
            // once calledWorkOrderForms is true, and this method never sets that flag itself.
            if (!calledWorkOrderForms) {
                getWorkOrderForms();
            }
        }
    }

    /**
     * The form must already be in formMap. If several panels share the id, the last one wins. The
     * current panel field is left unchanged, and rendering goes into the activity's tableLayout
     * rather than the parameter.
     */
    private void createPanelWithId(long panelId, ParcelableFilledForm filledForm, TableLayout tableLayout, String calledFrom) {

        ParcelableMobiForm form = formMap.get(filledForm.getFormId());

        ParcelableMobiFormPanel currentPanel = null;
        if (form.getPanelList() != null && form.getPanelList().size() > 0) {
            for (ParcelableMobiFormPanel panel : form.getPanelList()) {
                if (panel.getMobiFormPanelId() == panelId) {
                    currentPanel = panel;
                }
            }
        }

        if (currentPanel != null) {
            createPanel(currentPanel, filledForm, this.tableLayout, calledFrom);
        }
    }

    /**
     * Returns the first panel with the id, or null when none matches or the form has no panels.
     * The form must already be in formMap.
     */
    private ParcelableMobiFormPanel getPanel(long panelId, ParcelableFilledForm filledForm) {
        ParcelableMobiForm form = formMap.get(filledForm.getFormId());
        if (form.getPanelList() != null && form.getPanelList().size() > 0) {
            for (ParcelableMobiFormPanel panel : form.getPanelList()) {
                if (panel.getMobiFormPanelId() == panelId) {
                    return panel;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first field with the id, or null when the field list is null or has no match.
     */
    private ParcelableFilledField getFilledField(ParcelableFilledForm filledForm, long formFieldId) {
        List<ParcelableFilledField> fields = filledForm.getFieldList();
        if (fields != null) {
            for (ParcelableFilledField field : fields) {
                if (field.getFormFieldId() == formFieldId) {
                    return field;
                }
            }
        }
        return null;
    }

   /**
    * Rebuilds the table as a review of every panel on the panel stack, then the footer and action
    * menu. Whether the footer offers Save or Next depends on saveForm; nextActionPanelId is where
    * Next goes, and a value of 0 or less means Next saves instead. form.getFormId() must be in
    * formMap, and currentPanel must be non-null.
    */
   private void reviewForm(final boolean saveForm, final long nextActionPanelId,
                           final ParcelableFilledForm form,
                           final TableLayout tableLayout, final String firstField)
   {
      tableLayout.removeAllViews();
      final ParcelableMobiForm mobiForm = formMap.get(form.getFormId());
      Log.e("MobiDebug", "in reviewForm saveForm, nextActionPanelId " +  saveForm + "," + nextActionPanelId);

      TableRow rowHeader = new TableRow(this);
      TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
      lp.setMargins(2, 10, 10, 10);
      rowHeader.setWeightSum(1);
      rowHeader.setLayoutParams(lp);

      TextView tv = new TextView(this);
      tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
      tv.setText(this.getResources().getString(R.string.panel_review_title) + " " + mobiForm.getName());
      tv.setTextAppearance(this, R.style.formHeaderAppearance);
      tv.setGravity(Gravity.CENTER);
      tv.setTextSize(18);
      rowHeader.addView(tv);

      tableLayout.addView(rowHeader);

      panelCustomFields = new HashMap<String, View>();
      panelRequiredFieldMap = new HashMap<Long, String>();

      // Pops from a copy so that panelStack, which the Previous button reads later, is left
      // untouched.
      Stack<Long> panelIdStack = null;
      if (panelStack != null) {
         panelIdStack = (Stack<Long>) panelStack.clone();
      }

      List<Long> panelIds = new ArrayList<Long>();

      Long panelId = null;

      // Popping yields the most recently pushed panel first. A stack pushed 5, 7, 9 gives panelIds
      // [9, 7, 5].
      if (panelIdStack != null) {
         while (!panelIdStack.empty())
         {
            panelId = panelIdStack.pop();
            panelIds.add(panelId.longValue());
         }
      }

      List <ParcelableFilledField> fieldList = form.getFieldList();

      ParcelableMobiFormPanel panel = null;

      if (panelIds.size() > 0) {
         // Walks panelIds backwards, so panels render in visiting order. For [9, 7, 5] this is
         // panel 5, then 7, then 9.
         for (int panelCounter = (panelIds.size() -1);
              panelCounter >= 0; panelCounter--) {
            panel = getPanel(panelIds.get(panelCounter), form);

            // A fresh set for each panel. If the panel or its field list is null, the set stays
            // empty and that panel adds no rows.
            Set<Long> formfieldIds = new HashSet<Long>();

            if (panel != null && panel.getPanelFieldList() != null) {
               for (ParcelableMobiPanelField pfField : panel.getPanelFieldList())
               {
                  formfieldIds.add(pfField.getFormFieldId());
               }

               rowHeader = new TableRow(this);
               lp = new TableLayout.LayoutParams(
                       TableLayout.LayoutParams.MATCH_PARENT,
                       TableLayout.LayoutParams.WRAP_CONTENT);
               lp.setMargins(2, 10, 10, 10);
               rowHeader.setWeightSum(1);
               rowHeader.setLayoutParams(lp);

               tv = new TextView(this);
               tv.setLayoutParams(new TableRow.LayoutParams(
                       TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
               tv.setText(panel.getName());
               tv.setTextAppearance(this, R.style.formHeaderAppearance);
               tv.setGravity(Gravity.CENTER);
               tv.setTextSize(18);

               rowHeader.addView(tv);
               tableLayout.addView(rowHeader);
            }

            if (fieldList != null) {
               for (ParcelableFilledField filledField : fieldList)
               {
                  // Only filled fields that belong to this panel are shown, so fields on panels
                  // never visited do not appear.
                  if (formfieldIds.contains(filledField.getFormFieldId())) {
                     ParcelableMobiField mobiField =
                        fieldMap.get(filledField.getFormFieldId());

                     if (mobiField != null) {
                        this.createReviewRow(tableLayout, filledField, mobiField,
                              firstField, 10);
                     }
                     else {
                        // A field with no definition in fieldMap is logged and skipped rather than
                        // failing the whole review.
                        log.error(LOG_TAG, "FormField definition not found for " +
                              filledField.getFormFieldId());
                     }
                  }
               }
            }
         }
      }

      int currentStackId = 0;
      // At most three footer slots are filled: Cancel, the optional Previous, and Save or Next.
      // The action menu uses only slots 0 and 1, and the unused slots stay null.
      int footerSize = 3;

      footerItems = new FooterItem[footerSize];
      actionMenuItems = new ActionMenuItem[footerSize];

      final MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();

      View.OnClickListener refreshClicked = new View.OnClickListener()
      {
         @Override
         public void onClick(final View v)
         {
            manualRefreshForm();
         }
      };

      // Cancel button is clicked
      View.OnClickListener cancelButtonClicked = new View.OnClickListener() {
         @Override
         public void onClick(final View v)
         {
            // Reference comparison: equal means this is the top-level form. A sub-form cancel also
            // returns fIndex and formFieldId so the caller can tell which entry was cancelled.
            // Both paths clear the application's sub-form.
            if (filledForm == superFilledForm) {
               Intent returnIntent = new Intent();
               returnIntent.putExtra("BACKTO_RESULT",true);
               setResult(Activity.RESULT_OK, returnIntent);
               application.setSubFilledForm(null);
               FormEditActivity.this.finish();
            }
            else {
               Intent returnIntent = new Intent();
               returnIntent.putExtra("BACKTO_RESULT",true);
               returnIntent.putExtra("cancelled",true);
               returnIntent.putExtra("fIndex",fIndex);
               returnIntent.putExtra("formFieldId",formFieldId);
               Log.e("MobiDebug", "cancelled in subForm true " + filledForm.getFilledFormId() + " formFieldId " + formFieldId + "i" + fIndex );
               setResult(Activity.RESULT_OK,returnIntent);
               application.setSubFilledForm(null);
               FormEditActivity.this.finish();
            }
         }
      };

      // Fixed when the footer is built. With only one panel stacked there is nothing to go back
      // to.
      final boolean previousButtonEnabled = (panelStack.size() > 1) ? true : false;

      View.OnClickListener previousButtonClicked = new View.OnClickListener() {
         @Override
         public void onClick(final View v)
         {
            // Checked again at click time, because the stack may have changed since the footer was
            // built.
            if (panelStack.size() > 1) {
               long currPanelId = panelStack.peek();

               // Step past the panel currently shown when it is on top of the stack.
               if (currPanelId == currentPanel.getMobiFormPanelId() && panelStack.size() > 0) {
                  currPanelId = panelStack.pop();
               }
               createPanelWithId(currPanelId, form, tableLayout, firstField);
            }
         }
      };

      // Next/Save button is clicked
      final Set<Long> currentPanelFieldList = new HashSet<Long>();

      // Save/Next validates only the fields of the panel shown when this footer was built.
      if (currentPanel.getPanelFieldList() != null) {
         for (ParcelableMobiPanelField pfField : currentPanel.getPanelFieldList())
         {
            currentPanelFieldList.add(pfField.getFormFieldId());
         }
      }

      View.OnClickListener saveButtonClicked = new View.OnClickListener() {
         @Override
         public void onClick(final View v)
         {
            String errorText = validatePanel(currentPanelFieldList);

            if (errorText !=null && !errorText.isEmpty()) {
               BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO();
               queryResults.setErrorCode(24);
               queryResults.setErrorDetails(errorText.toString());
               FormEditActivity.this.showError(queryResults);
            }
            else {
               mobiForm.getApiNameFieldMap();
               form.getFormFieldIdFilledFieldMap();
               // Runs after validation passes and before saving or moving to another panel.
               updatFilledFormsBeforeTransitionToSubForm();
               if (saveForm) {
                  saveForm();
               } else {
                  // A positive id moves to that panel. Otherwise there is no further panel, so the
                  // form is saved.
                  if (nextActionPanelId > 0) {
                     createPanelWithId(nextActionPanelId, form, tableLayout, firstField);
                  } else {
                     saveForm();
                  }
               }
            }
         }
      };

      MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication)getApplication();

      //Disable save button,if edit filled forms is not allowed
      boolean enableEditMenu = !mobiWorkApplication.hasAccessTo(ActionTypeBO.CANNOT_EDIT_FILLED_FORMS);

      // Refresh and Print are offered only on the top-level form, never on a sub-form.
      if (filledForm  == superFilledForm) {

          actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh_selector", R.drawable.refresh_selector),
                                                PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, refreshClicked);

          //add an print option to the actionmenu if templates are available
          if (filledForm == superFilledForm
                  && mobiWorkApplication.getFormDevicePrinterTemplate(filledForm.getFormId()) != null) {
             View.OnClickListener printButtonClicked = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                   Intent printActivity = new Intent(FormEditActivity.this, DOPrintMainActivity.class);
                   printActivity.putExtra("filledForm",superFilledForm);
                   printActivity.putExtra("mobiForm",formMap.get(superFilledForm.getFormId()));
                   startActivity(printActivity);
                }
             };

             actionMenuItems[1] =
                      new ActionMenuItem(getDrawableId("print_selector", R.drawable.image),
                              PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_print, printButtonClicked);
          }
      }

      // Cancel always takes slot 0. currentStackId then points at the next free slot.
      footerItems[currentStackId++] =
              new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
                      R.string.icon_text_cancel, cancelButtonClicked);

      if (previousButtonEnabled) {
         footerItems[currentStackId++] =
                 new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
                         R.string.icon_text_previous, previousButtonClicked);
      }

      if (saveForm) {
         // For an already filled form the user may not edit, Save only shows a message and never
         // saves. The Next button below is not restricted this way.
         if (superFilledForm.isFilled()
                 && !enableEditMenu) {
            footerItems[currentStackId++]=
                  new FooterItem(getDrawableId("save_selector", R.drawable.save_selector),
                          R.string.icon_text_save,
                          new View.OnClickListener() {
                             @Override
                             public void onClick(final View v) {
                                Toast.makeText(FormEditActivity.this,
                                      FormEditActivity.this.getResources().getString(R.string.cannot_save_edit_form_not_allowed), Toast.LENGTH_SHORT).show();
                             }
                          });
         }
         else {
            footerItems[currentStackId++]=
                  new FooterItem(getDrawableId("save_selector", R.drawable.save_selector),
                   R.string.icon_text_save, saveButtonClicked);
         }
      }
      else {
         footerItems[currentStackId++]=
                  new FooterItem(getDrawableId("save_selector", R.drawable.save_selector),
                          R.string.icon_text_next, saveButtonClicked);
      }

      // Replays a pending add click after the rows are rebuilt.
      if (addButtonPerformClick != null) {
         addButtonPerformClick.performClick();
      }

      // Runs last, once footerItems and actionMenuItems are filled.
      this.createButtons();
      this.createActionMenu();

   }

    /**
     * Clears the table and rebuilds it for one panel: title row, the panel's fields, footer and
     * action menu. panel is dereferenced below, so callers must pass a non-null panel, and form's
     * formId is used to look up its definition in formMap.
     */
    private void createPanel(final ParcelableMobiFormPanel panel, final ParcelableFilledForm form, TableLayout tableLayout, final String formKey) {
        tableLayout.removeAllViews();

        final ParcelableMobiForm mobiForm = formMap.get(form.getFormId());

        // Add layout for Form title at top of Filled Form
        TableRow timeRow = new TableRow(this);
        TableLayout.LayoutParams llp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,   LayoutParams.WRAP_CONTENT);
        llp.setMargins(2, 10, 10, 10);
        timeRow.setWeightSum(1f);
        timeRow.setLayoutParams(llp);

        TextView title = new TextView(this);
        title.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1f));
        title.setText(panel != null ? panel.getName() : "");

        title.setTextAppearance(this, R.style.formHeaderAppearance);

        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        timeRow.addView(title);

        tableLayout.addView(timeRow);

        // Fresh maps for each panel, so nothing recorded for the previously shown panel remains.
        panelCustomFields = new HashMap<String, View>();
        panelRequiredFieldMap = new HashMap<Long, String>();

        currentPanel = panel;
        /* Manage the UI navigation back using the UI panel stack */
        if (panelStack != null) {
            // Push only when the top differs, so rebuilding the same panel does not add a
            // duplicate entry that Previous would have to step over.
            if (panelStack.isEmpty() ||
                (panelStack.peek().longValue() != currentPanel.getMobiFormPanelId())) {
                panelStack.push(currentPanel.getMobiFormPanelId());
            }
        }

        // Final so the listeners below see this panel's field ids; it is a set of form field ids,
        // not a list.
        final Set<Long> currentPanelFieldList = new HashSet<Long>();

        if (currentPanel.getPanelFieldList() != null) {
            for (ParcelableMobiPanelField mobiPanelField : currentPanel.getPanelFieldList()) {
                currentPanelFieldList.add(mobiPanelField.getFormFieldId());
            }
        }

        // --Form's form entries
        List<ParcelableFilledField> fieldList = form.getFieldList();

        if (fieldList != null) {

            // Rows follow the order of the form's field list, not the panel's field list; only
            // fields that belong to this panel are shown.
            for (ParcelableFilledField field : fieldList) {

                if (currentPanelFieldList.contains(field.getFormFieldId())) {

                    ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());

                    if (mobiField != null) {

                        createRow(tableLayout, field, mobiField, formKey, 10);

                    } else {
                        // A field with no definition in fieldMap is logged and left out of the
                        // panel.
                        log.error(LOG_TAG, "FormField definition not found for " + field.getFormFieldId());
                    }
                }
            }
        }

        // allocate an array for footerIems and to add one item for navigation to next form panel
        footerItems = new FooterItem[3];
        actionMenuItems = new ActionMenuItem[3];

        final MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();

        View.OnClickListener refreshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualRefreshForm();
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // the 'super' - top level form is being edited
                if (filledForm == superFilledForm){
                    application.setSubFilledForm(null);
                    FormEditActivity.this.finish();
                // we are editing a sub-form, need to transfer control back
                }else{
                    // For a sub-form, the caller receives RESULT_OK with a cancelled flag plus
                    // fIndex and formFieldId, so it can find the field the sub-form belongs to.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("BACKTO_RESULT", true);
                    resultIntent.putExtra("cancelled", true);
                    resultIntent.putExtra("fIndex", fIndex);
                    resultIntent.putExtra("formFieldId", formFieldId);

                    setResult(Activity.RESULT_OK, resultIntent);
                    application.setSubFilledForm(null);
                    FormEditActivity.this.finish();
                }
            }
        };


        boolean havePrevious = false;
        // Checked after the push above, so a size above 1 means at least one panel was shown
        // before this one.
        if (panelStack.size() > 1) {
            havePrevious = true;
        }
        View.OnClickListener previousListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelStack.size() > 1) {
                    long mobiFormPanelId = 0L;
                    // The current panel's id sits on top of the stack, so it is popped and then
                    // the previous id is popped too, because createPanel pushes that id again.
                    // Example: stack [A, B, C] while C is shown pops C, then B, leaving [A];
                    // rebuilding B makes it [A, B].
                    mobiFormPanelId = panelStack.pop().longValue();
                    if ((mobiFormPanelId == currentPanel.getMobiFormPanelId()) && (panelStack.size() > 0)) {
                        mobiFormPanelId = panelStack.pop().longValue();
                    }
                    createPanelWithId(mobiFormPanelId, form, tableLayout, formKey);
                }
            }
        };

        boolean isSingleSubmitAction = false;
        // Exactly one action of type 2 turns the footer button into Save; any other action list
        // keeps it as Next.
        if ((panel.getPanelActionList() != null) &&
        	     (panel.getPanelActionList().size() == 1)) {
            ParcelableMobiPanelAction mobiPanelAction = panel.getPanelActionList().get(0);
            if (mobiPanelAction.getMobiPanelNextActionTypeId() == 2){
                isSingleSubmitAction = true;
            }
        }

        View.OnClickListener nextListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String validationError = validatePanel(currentPanelFieldList);

                // On a validation failure the error is shown with code 24 and no action runs, so
                // the user stays on this panel.
                if (validationError != null && !validationError.isEmpty()) {
                	final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO();
         			queryResults.setErrorCode(24);
        			queryResults.setErrorDetails(validationError.toString());

        			// Call the validation error handler
        			showError(queryResults);
                }
                else {
                    // Find the next panel now
                    Map<String, ParcelableMobiField> apiNameFieldMap = mobiForm.getApiNameFieldMap();     // ApiName To Field Map
                    Map<Long, ParcelableFilledField> formFieldIdFilledFieldMap = form.getFormFieldIdFilledFieldMap();  //FormFieldId To Filledfield Map

                    updatFilledFormsBeforeTransitionToSubForm();

                    if (panel.getPanelActionList() != null) {
                        if (panel.getPanelActionList().size() > 0) {
                            // Actions are tried in list order and the first one that moves
                            // somewhere ends the loop. A type 1 action with no next panel id, or a
                            // type 3 action whose conditions fail, falls through to the next
                            // action; if none applies, the current panel stays on screen.
                            for (ParcelableMobiPanelAction mobiPanelAction : panel.getPanelActionList()) {
                                Log.e("MobiDebug", " next action type id " + mobiPanelAction.toString());

                                if (mobiPanelAction.getMobiPanelNextActionTypeId() == 2) {
                                    saveForm();
                                    break;
                                } else if (mobiPanelAction.getMobiPanelNextActionTypeId() == 6) {
                                    reviewForm(true, 0L, form, tableLayout, formKey);
                                    break;
                                } else if (mobiPanelAction.getMobiPanelNextActionTypeId() == 7) {
                                    reviewForm(false, mobiPanelAction.getNextMobiFormPanelId(), form, tableLayout, formKey);
                                    break;
                                } else if (mobiPanelAction.getMobiPanelNextActionTypeId() == 1) {
                                    if (mobiPanelAction.getNextMobiFormPanelId() > 0L) {
                                    		createPanelWithId(mobiPanelAction.getNextMobiFormPanelId(), form, tableLayout, formKey);
                                        break;
                                    }
                                } else if (mobiPanelAction.getMobiPanelNextActionTypeId() == 3) {
                                    // Handle Conditional Panel

                                    boolean isPanelValid = false;
                                    // A missing or empty expression, or a null condition list,
                                    // leaves isPanelValid false, so this action is skipped.
                                    if ((mobiPanelAction.getMobiConditionalExpression() != null) && (mobiPanelAction.getMobiConditionalExpression().length() > 0)) {
                                        // Check all the conditions

                                        List<MobiConditionalBO> mobiConditionList = MobiConditionalBO.getConditionalArrayListFromJson(mobiPanelAction.getMobiConditionalExpression());

                                        if (mobiConditionList != null) {
                                            for (MobiConditionalBO mobiCondition : mobiConditionList) {
                                                if (mobiCondition != null) {
                                                    String lhsValue = MobiConditionalBO.getExpressionResult(mobiCondition.getLhs(), apiNameFieldMap, formFieldIdFilledFieldMap);
                                                    String rhsValue = MobiConditionalBO.getExpressionResult(mobiCondition.getRhs(), apiNameFieldMap, formFieldIdFilledFieldMap);

                                                    Log.e("MobiDebug", " lhsValue " + lhsValue + " rhsValue " + rhsValue);
                                                    boolean conditionalCheckResult = false;

                                                    // If either side resolves to null, or the operator
                                                    // is not resolved, the condition counts as false.
                                                    if (lhsValue != null && rhsValue != null) {
                                                        MobiConditionalOperatorTypeBO operatorType = MobiConditionalOperatorTypeBO.findByID(mobiCondition.getOperatorType());
                                                        if (operatorType != null) {
                                                            switch (operatorType) {
                                                                case GREATER_THAN:
                                                                    // Ordering operators compare the values as numbers
                                                                    // through StringUtil.getDoubleValue with 0.0 as its
                                                                    // fallback argument, not as text.
                                                                    if (StringUtil.getDoubleValue(lhsValue, 0.0) > StringUtil.getDoubleValue(rhsValue, 0.0)) {
                                                                        conditionalCheckResult = true;
                                                                    } else {
                                                                        conditionalCheckResult = false;
                                                                    }
                                                                    break;
                                                                case LESS_THAN:
                                                                    if (StringUtil.getDoubleValue(lhsValue, 0.0) < StringUtil.getDoubleValue(rhsValue, 0.0)) {
                                                                        conditionalCheckResult = true;
                                                                    } else {
                                                                        conditionalCheckResult = false;
                                                                    }
                                                                    break;
                                                                case GREATER_THAN_OR_EQUAL_TO:
                                                                    if (StringUtil.getDoubleValue(lhsValue, 0.0) >= StringUtil.getDoubleValue(rhsValue, 0.0)) {
                                                                        conditionalCheckResult = true;
                                                                    } else {
                                                                        conditionalCheckResult = false;
                                                                    }
                                                                    break;
                                                                case LESS_THAN_OR_EQUAL_TO:
                                                                    if (StringUtil.getDoubleValue(lhsValue, 0.0) <= StringUtil.getDoubleValue(rhsValue, 0.0)) {
                                                                        conditionalCheckResult = true;
                                                                    } else {
                                                                        conditionalCheckResult = false;
                                                                    }
                                                                    break;
                                                                case EQUAL:
                                                                    // EQUAL ignores case and is false when either side
                                                                    // is empty, so two empty values are not equal.
                                                                    if (!lhsValue.isEmpty() && !rhsValue.isEmpty() && lhsValue.equalsIgnoreCase(rhsValue)) {
                                                                        conditionalCheckResult = true;
                                                                    } else {
                                                                        conditionalCheckResult = false;
                                                                    }
                                                                    break;
                                                                case NOT_EQUAL:
                                                                    // NOT_EQUAL ignores case; two empty values give
                                                                    // false, while an empty and a non-empty value give
                                                                    // true.
                                                                    if (!lhsValue.equalsIgnoreCase(rhsValue)) {
                                                                        conditionalCheckResult = true;
                                                                    } else {
                                                                        conditionalCheckResult = false;
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    }

                                                    // Combine this condition's result with the previous ones
                                                    MobiConditionalJoinOperatorTypeBO joinOperatorType = MobiConditionalJoinOperatorTypeBO.findByID(mobiCondition.getJoinOperatorType());
                                                    if (joinOperatorType != null) {
                                                        switch (joinOperatorType) {
                                                            case AND:
                                                                if (isPanelValid && conditionalCheckResult) {
                                                                    isPanelValid = true;
                                                                } else {
                                                                    isPanelValid = false;
                                                                }
                                                                break;
                                                            case OR:
                                                                if (isPanelValid || conditionalCheckResult) {
                                                                    isPanelValid = true;
                                                                } else {
                                                                    isPanelValid = false;
                                                                }
                                                                break;
                                                        }
                                                    } else {
                                                        isPanelValid = conditionalCheckResult;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (isPanelValid && mobiPanelAction.getNextMobiFormPanelId() > 0L) {
                                    		createPanelWithId(mobiPanelAction.getNextMobiFormPanelId(), form, tableLayout, formKey);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };

        MobiWorkAndroidApplication mobiWorkApplication = (MobiWorkAndroidApplication)getApplication();
        boolean canEdit = true;
        // Having the CANNOT_EDIT_FILLED_FORMS access right is what removes edit permission.
        if ( mobiWorkApplication.hasAccessTo( ActionTypeBO.CANNOT_EDIT_FILLED_FORMS )){
            canEdit = false;
        }

        // Top-level form - help set up top-level action icons, rather than
        // per Panel
        if (filledForm == superFilledForm){
            actionMenuItems[0] =
                new ActionMenuItem( getDrawableId("refresh_selector", R.drawable.refresh_selector),
                                    PrivateLabelConstantsBO.REFRESH.getName(),
                                    R.string.icon_text_refresh,
                                    refreshListener);
            // Print is offered only for a top-level form that has a printer template; in this
            // branch superFilledForm is the form being edited.
            if ( mobiWorkApplication.getFormDevicePrinterTemplate(filledForm.getFormId()) != null ){
                View.OnClickListener printListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FormEditActivity.this,
                                DOPrintMainActivity.class);
                        intent.putExtra("filledForm", superFilledForm );
                        intent.putExtra("mobiForm",
                                        formMap.get(superFilledForm.getFormId()));
                        startActivity(intent);
                    }
                };
                actionMenuItems[1] =
                    new ActionMenuItem( getDrawableId("print_selector", R.drawable.image),
                                        PrivateLabelConstantsBO.IMAGE.getName(),
                                        R.string.icon_text_print,
                                        printListener);
            }
        }

        int footerPos = 0;

        footerItems[footerPos++] =
            new FooterItem( getDrawableId("back_selector", R.drawable.back_selector),
                            R.string.icon_text_cancel,
                            cancelListener);
        if ( havePrevious ){
            footerItems[footerPos++] =
                new FooterItem( getDrawableId("back_selector", R.drawable.back_selector),
                                R.string.icon_text_previous,
                                previousListener);
        }

        if (isSingleSubmitAction) {
            // A form that is already filled cannot be saved again without edit permission; the
            // Save button stays visible but only shows a message.
            if ( superFilledForm.isFilled() && (!canEdit) ){
                // cannot re-save the form if it is already filled and we don't have edit permission
                View.OnClickListener dummyListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(FormEditActivity.this, getResources().getString(R.string.cannot_save_edit_form_not_allowed), Toast.LENGTH_SHORT).show();
                    }
                };

                footerItems[footerPos++] =
                    new FooterItem( getDrawableId("save_selector", R.drawable.save_selector),
                                    R.string.icon_text_save,
                                    dummyListener);
            }else{
                footerItems[footerPos++] =
                    new FooterItem( getDrawableId("save_selector", R.drawable.save_selector),
                                    R.string.icon_text_save,
                                    nextListener);
            }
        }else{
            footerItems[footerPos++] =
                new FooterItem( getDrawableId("save_selector", R.drawable.save_selector),
                                R.string.icon_text_next,
                                nextListener);
        }

        // Clicked after the rows are built, on every rebuild for as long as the field is set.
        if (addButtonPerformClick != null) {
            addButtonPerformClick.performClick();
        }

        // Footer, action menu and listeners are set up last, after footerItems and actionMenuItems
        // are filled.
        createButtons();

        createActionMenu();
        updateListeners();
    }

    /**
     * Queries equipment for the customer set on this activity, otherwise for the work order's
     * customer.
     */
    private void searchCustomerEquipmentList() {

        BaseAsyncTask customerEquipmentTask = new BaseAsyncTask( this );

        BaseQueryRequestDTO quertRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
        ParcelableEquipmentSearch parcelableEquipmentSearch = new ParcelableEquipmentSearch();
        long customerId = 0;
        if (customer != null) {
            customerId = customer.getCustomerId();
        } else if (workOrder != null && workOrder.getCustomer() != null) {
            customerId = workOrder.getCustomer().getCustomerId();
        }

        // With no customer id above zero, the request is still executed, but without the
        // searchEquipment attribute.
        if (customerId > 0) {
            parcelableEquipmentSearch.setCustomerId(customerId);
            quertRequest.addAttribute("searchEquipment",parcelableEquipmentSearch);
        }
        customerEquipmentTask.execute(quertRequest);
    }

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

								startActivityForResult(intent, SIGNATURE_REQUESTCODE);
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
									startActivityForResult(intent, IMAGE_REQUESTCODE);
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
									startActivityForResult(intent, IMAGE_REQUESTCODE);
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
									startActivityForResult(intent, IMAGE_REQUESTCODE);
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
										genericEntity = workOrder.getGenericEntityList().get(0);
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
												startActivityForResult(intent, SELECT_GENERIC_ENTITY_REQUESTCODE);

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
							
							// Validation type 1 is maximum length, stored as a whole number ("200")
							// for the check's integer parse.
							long maxLength = field.getLongOption("maxLength", 0L);
							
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
									scan(MQR_CODE_REQUESTCODE);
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
									startActivityForResult(intent, SELECT_CUSTOMER_REQUESTCODE);
		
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
										startActivityForResult(intent, SELECT_ASSET_REQUESTCODE);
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
									startActivityForResult(intent, SELECT_STORE_REQUESTCODE);
		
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

    /**
     * Resolves a dotted property path on parentObject by reflection, one segment per level. For
     * example, "customer.name" calls the "get" or "is" accessor for customer, then for name on the
     * result. Returns null if the parent or name is null, or if any level cannot be read.
     */
    public Object getObjectFieldValue(String fieldName, Object parentObject){
        Object nextLevelObject = null;
        if(parentObject != null && fieldName!=null) {
            int fieldIndex = fieldName.indexOf(".");
            if(fieldIndex != -1){
                String curField = fieldName.substring(0, fieldIndex);
                String nextLevelName = fieldName.substring(fieldIndex+1);
                curField = StringUtil.toCamelCaseFirstLetter(curField);
                // A "CustomFields" segment, in any case, ends the walk. The rest of the path, dots
                // included, is taken as one custom field name.
                if(!curField.equalsIgnoreCase("CustomFields")) {
                    Method methodName = null;
                    try {
                        // getMethod only finds public no-argument accessors. A missing "get"
                        // accessor is logged before the "is" accessor is tried.
                        methodName = parentObject.getClass().getMethod("get" + curField);
                    } catch (Throwable e) {
                        Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
                    }

                    if (methodName == null) {
                        try {
                            methodName = parentObject.getClass().getMethod("is" + curField);
                        } catch (Throwable e) {
                            Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
                        }
                    }

                    if (methodName != null) {
                        try {
                            nextLevelObject = methodName.invoke(parentObject);
                        } catch (Throwable e) {
                            Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
                        }
                    }

                    if(nextLevelObject != null){
                        return getObjectFieldValue(nextLevelName,nextLevelObject);
                    }
                }else{
                    // A parent that is not a PreFilledObjectInterface has no custom fields, so the
                    // result is null.
                    if(parentObject instanceof PreFilledObjectInterface){
                        PreFilledObjectInterface preFilledObj = (PreFilledObjectInterface) parentObject;
                        if(preFilledObj != null && nextLevelName != null && nextLevelName.length() > 0) {
                            String v = preFilledObj.getCustomFieldsFieldValue(nextLevelName);
                            if (v != null) {
                                String displayValue = null;
                                String value = null;
                                // Only the part before the first ",displayValue:" is returned. The
                                // display text is dropped.
                                int displayIndex = v.indexOf(",displayValue:");
                                if (displayIndex != -1) {
                                    value = v.substring(0, displayIndex);
                                    displayValue = v.substring(displayIndex + ",displayValue:".length());
                                    return value;
                                }
                                return v;
                            }
                        }
                    }
                }
            }else {
                String apiName = fieldName;
                apiName = StringUtil.toCamelCaseFirstLetter(apiName);
                Method methodName = null;
                try {
                    methodName = parentObject.getClass().getMethod("get" + apiName);
                } catch (Throwable e) {
                    Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
                }
                if (methodName == null) {
                    try {
                        methodName = parentObject.getClass().getMethod("is" + apiName);
                    } catch (Throwable e) {
                        Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
                    }
                }
                if (methodName != null) {
                    try {
                        nextLevelObject = methodName.invoke(parentObject);
                    } catch (Throwable e) {
                        Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
                    }
                }
            }
        }
        return nextLevelObject;
    }

    /**
     * Maps a prefixed source such as "workOrderObj.customer.name" to a value. Form prefixes return
     * a filled field's value as is. Object prefixes pick the source object, and the rest of the
     * string is then resolved with getObjectFieldValue. Returns null when filledForm is null, the
     * string is empty, or the prefix is unknown.
     */
    public Object getPreFillSource(int entityTypeId, String preFillSourceString){
        Object preFillObj = null;
        String fieldName = null;
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
        if(filledForm != null && preFillSourceString != null && preFillSourceString.length() > 0){
            String prefix = "";
            boolean notValid =false;
            // Form field values are returned as they are, without a property lookup
            boolean isFormValue = false;
            Log.e("MobiDebug","preFillSourceString "+ preFillSourceString);
            if(preFillSourceString.startsWith("__FORM__.")){
                prefix = "__FORM__.";
                isFormValue = true;
                fieldName = preFillSourceString.substring(prefix.length());
                Log.e("MobiDebug", "fieldName " + fieldName);
                ParcelableFilledField parcelableFilledField = filledForm.getFilledField(fieldName);
                if(parcelableFilledField != null){
                    preFillObj = parcelableFilledField.getValue();
                }
            }else if (superFilledForm != null&& preFillSourceString.startsWith("__PARENT__FORM__.")){
                prefix = "__PARENT__FORM__.";
                isFormValue = true;
                fieldName = preFillSourceString.substring(prefix.length());
                ParcelableFilledField parcelableFilledField = superFilledForm.getFilledField(fieldName);
                if(parcelableFilledField != null){
                    preFillObj = parcelableFilledField.getValue();
                }
            }else if(preFillSourceString.startsWith("workOrderObj.")){
                prefix = "workOrderObj.";
                preFillObj = workOrder;
            }else if(preFillSourceString.startsWith("actionItemObj.")){
                prefix = "actionItemObj.";
                preFillObj = actionItem;
            }else if(preFillSourceString.startsWith("assetObj.")){
                prefix = "assetObj.";
                // The first asset of the work order is kept in the asset field, so later calls
                // reuse it.
                if(asset == null && (workOrder != null && workOrder.getAssetList()!=null && workOrder.getAssetList().size()>0)){
                    // We will get the first asset
                    asset = workOrder.getAssetList().get(0);
                }
                preFillObj = asset;
            }else if(preFillSourceString.startsWith("customerObj.")){
                prefix = "customerObj.";
                // The activity's own customer is used only when it has a default filled form list.
                // Otherwise the work order's customer is used.
                if(customer != null && customer.getDefaultFilledFormList() != null){
                    preFillObj = customer;
                }else if(workOrder != null){
                    preFillObj = workOrder.getCustomer();
                }
            }else if(preFillSourceString.startsWith("projectObj.")){
                prefix = "projectObj.";
                if(project == null && workOrder != null){
                    // This only starts the project query. The line below reads project as it
                    // stands when the call returns, which may still be null.
                    getWorkOrderProject(workOrder.getWorkOrderId());
                }
                preFillObj = project;
            }else if(preFillSourceString.startsWith("userObj.")){
                prefix = "userObj.";
                preFillObj = user;
            }else if(preFillSourceString.startsWith("genericEntityObj.")){
                prefix = "genericEntityObj.";
                if(genericEntity == null && (workOrder != null && workOrder.getGenericEntityList()!=null && workOrder.getGenericEntityList().size()>0)){
                    // We will get the first generic entity
                    genericEntity = workOrder.getGenericEntityList().get(0);
                }
                preFillObj = genericEntity;
            }else{
                notValid = true;
            }
            if(!notValid && !isFormValue){
                fieldName = preFillSourceString.substring(prefix.length());
                preFillObj = getObjectFieldValue(fieldName, preFillObj);
            }
        }
        return preFillObj;
    }

    public void getWorkOrderProject(long workOrderId){
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_PROJECT);
        request.addAttribute("workOrderId", workOrder.getWorkOrderId());
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(FormEditActivity.this);
        baseAsyncTask.setProcessError(false);
        // While inGetWorkOrderProject is true, later calls build a task but never execute it, so
        // only one project query is started.
        if(!inGetWorkOrderProject) {
            inGetWorkOrderProject=true;
            baseAsyncTask.execute(request);
        }
    }

    public void updatePreFilledFields(String fieldApiName, Object changedObj, int entityType){
        if(filledForm != null && fieldApiName!=null){
            ParcelableMobiField mobiFormField;
            String dependantFieldName;
            String dependantPropertyName;
            String value = null;
            for(ParcelableFilledField parcelableFilledField: filledForm.getFieldList()){
                // Reset for each field so one field's value never carries over to the next.
                value = null;
                mobiFormField = fieldMap.get(parcelableFilledField.getFormFieldId());
                // Field type 34 depends on the value of another field
                if(mobiFormField != null && mobiFormField.getFieldTypeId() == 34 && mobiFormField.getMetaData() != null){
                    dependantFieldName = mobiFormField.getOption("dependantFieldName");
                    dependantPropertyName = mobiFormField.getOption("dependantPropertyName");
                    Log.e("MobiDebug", " in updatePreFilledFields for "+dependantFieldName+" "+dependantPropertyName+" fieldApiName = "+fieldApiName);
                    if(dependantFieldName != null && fieldApiName.equalsIgnoreCase(dependantFieldName)){
                        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
                        String key =null;
                        if(superFieldKey != null && superFieldKey.trim().length()>0){
                            // The key must match the one used when the view was put in
                            // customFields. With superFieldKey "12", form field 7 and index 0 it
                            // is "12_7i0"; without a super key it is "7i0".
                            key = superFieldKey +"_"+ mobiFormField.getFormFieldId()+"i"+parcelableFilledField.getIndex();
                        }else {
                            key = mobiFormField.getFormFieldId() + "i" + parcelableFilledField.getIndex();
                        }
                        Log.e("MobiDebug", " in updatePreFilledFields for " + key);

                        if(dependantPropertyName != null){
                            String prefix = "";
                            if(entityType == EntityType.USER.getId()){
                                prefix = "userObj.";
                            }else if(entityType == EntityType.CUSTOMER.getId()){
                                prefix = "customerObj.";
                            }else if(entityType == EntityType.INSTALLED_PRODUCT.getId()){
                                prefix = "assetObj.";
                            }else if(entityType == EntityType.PROJECT.getId()){
                                prefix = "projectObj.";
                            }else if(entityType == EntityType.GENERIC_ENTITY.getId()){
                                prefix = "genericEntityObj.";
                            }

                            // A "customFields." property is accepted for any entity type.
                            // Otherwise the property must start with the entity's prefix. For an
                            // entity type not listed above the prefix stays empty, so the whole
                            // property name is used as the field name.
                            boolean processField = false;
                            String customFieldName = null;
                            String fieldName = null;
                            if(dependantPropertyName != null && dependantPropertyName.startsWith("customFields.")){
                                prefix = "customFields.";
                                customFieldName = dependantPropertyName.substring(prefix.length());
                                processField = true;
                            }else if(dependantPropertyName != null && dependantPropertyName.startsWith(prefix)){
                                fieldName = dependantPropertyName.substring(prefix.length());
                                processField = true;
                            }
                            if(processField) {
                                Log.e("MobiDebug", " in updatePreFilledFields for get value "+fieldName+" "+customFieldName);
                                if (changedObj != null) {
                                    // If changedObj is not a PreFilledObjectInterface, value stays
                                    // null and the field is left unchanged.
                                    if (changedObj instanceof PreFilledObjectInterface) {
                                        PreFilledObjectInterface preFilledObject = (PreFilledObjectInterface) changedObj;
                                        if (fieldName != null && fieldName.length() > 0) {
                                            value = preFilledObject.getObjectFieldValue(fieldName);
                                        } else if (customFieldName != null && customFieldName.length() > 0) {
                                            value = preFilledObject.getCustomFieldsFieldValue(customFieldName);
                                            if (value != null) {
                                                String displayValue = null;
                                                int displayIndex = value.indexOf(",displayValue:");
                                                // Stored custom values may look like
                                                // "42,displayValue:Open". Only "42" is written, for
                                                // both the value and the display value.
                                                if (displayIndex != -1) {
                                                    displayValue = value.substring(displayIndex + ",displayValue:".length());
                                                    value = value.substring(0, displayIndex);
                                                    Log.e("MobiDebug", "in updatePreFilledFields Custom field value "+value+" for "+customFieldName);
                                                }
                                            }
                                        }
                                    }
                                }else{
                                    Log.e("MobiDebug", "in updatePreFilledFields Prefill object from is null " );
                                }
                            }
                        }
                        // A field with a view gets its text overwritten. A field without one is
                        // only filled while its stored value is null or empty, so an existing
                        // answer is kept.
                        if(value != null){
                            if(customFields.containsKey(key)){
                                // The view stored under this key must be an EditText, or the cast
                                // fails.
                                EditText editView = (EditText) customFields.get(key);
                                if(editView != null) {
                                    editView.setText(value);
                                }
                            }else {
                                if(parcelableFilledField.getValue()==null || parcelableFilledField.getValue().isEmpty()){
                                    parcelableFilledField.setValue(value);
                                    parcelableFilledField.setDisplayValue(value);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void addToCustomField(String key, View v){
        // When the form is rebuilt, the checked state or text of the earlier view with the same
        // key is copied into the new one. The new view must be of the same widget type as the old
        // one, or the cast fails.
        if(previousCustomFields != null){
            View oldView =null;
            oldView = previousCustomFields.get(key);
            if(oldView != null){
                // we have an old value
                if(oldView instanceof  CheckBox){
                    boolean checked =((CheckBox)oldView).isChecked();
                    ((CheckBox)v).setChecked(checked);
                }else if(oldView instanceof  EditText){
                    String value =((EditText)oldView).getText().toString();
                    ((EditText)v).setText(value);
                }
            }
        }
        // The view is registered both in the form-wide map and in the current panel's map.
        customFields.put(key, v);
        panelCustomFields.put(key, v);
    }

    public void addToMobiFields(Long formFieldId, View v){
        mobiFormFields.put(formFieldId, v);
    }

    public void manualRefreshForm(){
        // The flag is set before the reload starts, so the load can tell it is a refresh.
        refresh = true;
        getWorkOrderForms();
    }
    public void refreshForm(){
        refresh = true;
        getFilledForm();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// A positive orientationComingIn is reapplied before any result is handled. Zero or below
		// leaves the requested orientation as it is.
		if (orientationComingIn > 0) {
			this.setRequestedOrientation(orientationComingIn);
		}

		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				
				intent.getBooleanExtra("BACKTO_RESULT", false);
				
				if (intent.getExtras() != null) {
					
					boolean cancelled = intent.getBooleanExtra("cancelled", false);
					if (cancelled) {
						
						int fieldIndex = intent.getIntExtra("fIndex", -1);
						long formFieldId = intent.getLongExtra("formFieldId", 0);
						
		    			boolean removeField = intent.getBooleanExtra("removeField", false);
		    			
		    			// All three must hold. The defaults (0, -1, false) mean a plain cancel
		    			// removes nothing.
		    			if (formFieldId > 0 && fieldIndex > -1 && removeField == true) {
		    				removeFieldFromFilledForm(formFieldId, fieldIndex);
		    			}
		    			
					} else {
						
						MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
						String key = getApplicationFilledFormMapKey();
						superFilledForm = mobiWorkAndroidApplication.getFilledForm(key);
						
						Log.e("MobiDebug", " getting super filledForm with key " + key);
						
						ParcelableMap tempMap = (ParcelableMap) intent.getExtras().getParcelable("productHiddenFields");
						if (tempMap != null) {
							productHiddenFields.putAll(tempMap.getMap());							
						}
						
						// clear previous removed fields
						removeKeySet.clear();
						
						// A returned form with the same form id replaces ours as a whole.
						// Otherwise the returned form is merged in, and a saved form (positive
						// filled form id) takes a different merge path than an unsaved one.
						if (superFilledForm.getFormId() == filledForm.getFormId()) {
							// same form, so take the returned copy
							filledForm = superFilledForm;
						} else {
							if (filledForm.getFilledFormId() > 0) {
								checkAndUpdateFilledForm(superFilledForm);
							} else {
								checkAndUpdateFilledFormWithMax(superFilledForm, null);
							}						
						}
						updateFields();			
					}	
				}
			}	

		} else if (requestCode == QR_CODE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String srcQrCode = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				// Only one field receives the scan, tried in this order: the data source field,
				// then qrCodeField, then mqrCodeField.
				if (selectDataSourceQrCodeField != null) {
					selectDataSourceQrCodeField.setText(srcQrCode);
					// The click fires the data source button's handler on the scanned text, as if
					// it had been tapped.
					if (selectDataSourcePerformClick != null) {
						selectDataSourcePerformClick.performClick();
					}
				} else if (qrCodeField != null) {
					// Focus is taken before the text is set and dropped after it, so the field
					// loses focus with the new value already in place.
					qrCodeField.requestFocus();
			        qrCodeField.setText(srcQrCode);
			        qrCodeField.clearFocus();
				} else if (mqrCodeField != null) {
					mqrCodeField.requestFocus();
					mqrCodeField.setText(srcQrCode);
					mqrCodeField.clearFocus();
				}
			}				
		} else if (requestCode == SELECT_CUSTOMER_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String customerId = intent.getStringExtra("CUSTOMER_ID");
				String customerName = intent.getStringExtra("CUSTOMER_NAME");
				ParcelableCustomer customer = (ParcelableCustomer) intent.getParcelableExtra("customer");
				if (selectCustomerField != null) {
					selectCustomerField.requestFocus();
					selectCustomerField.setText(customerName);
					selectCustomerField.clearFocus();
					// The id goes in the real value map and the name in the display map, both
					// under the field's param name. The field itself shows only the name.
					fieldParamRealValueMap.put(customerFieldParamName, customerId);
					Log.e("MobiDebug", "setting fieldParamRealValueMap." + customerFieldParamName + " value:" + customerId);
					fieldParamRealDisplayValueMap.put(customerFieldParamName, customerName);
					// Other fields are then filled from the chosen entity, using the selected API
					// name and the entity type id.
					updatePreFilledFields(selectedApiName, customer, EntityType.CUSTOMER.getId());
				}
			}	
		} else if (requestCode == SELECT_ASSET_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String assetId = intent.getStringExtra("ASSET_ID");
				String assetName = intent.getStringExtra("ASSET_NAME");
				ParcelableInstalledProduct asset = (ParcelableInstalledProduct) intent.getParcelableExtra("asset");
				if (selectAssetField != null) {
					selectAssetField.requestFocus();
					selectAssetField.setText(assetName);
					selectAssetField.clearFocus();
					fieldParamRealValueMap.put(assetFieldParamName, assetId);
					fieldParamRealDisplayValueMap.put(assetFieldParamName, assetName);
					updatePreFilledFields(selectedApiName, asset, EntityType.INSTALLED_PRODUCT.getId());
				}
			}		
		} else if (requestCode == SELECT_GENERIC_ENTITY_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String genericEntityId = intent.getStringExtra("GENERIC_ENTITY_ID");
				String genericEntityName = intent.getStringExtra("GENERIC_ENTITY_NAME");
				ParcelableGenericEntity genericEntity = (ParcelableGenericEntity) intent.getParcelableExtra("genericEntity");
				if (selectGenericEntityField != null) {
					selectGenericEntityField.requestFocus();
					selectGenericEntityField.setText(genericEntityName);
					selectGenericEntityField.clearFocus();
					Log.e("MobiDebug", " genericEntitySelection " + genericEntityFieldParamName + " " + genericEntityId + " " + genericEntityName );
					fieldParamRealValueMap.put(genericEntityFieldParamName, genericEntityId);
					fieldParamRealDisplayValueMap.put(genericEntityFieldParamName, genericEntityName);
					updatePreFilledFields(selectedApiName, genericEntity, EntityType.GENERIC_ENTITY.getId());
				}
			}			
		} else if (requestCode == SELECT_STORE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String storeId = intent.getStringExtra("STORE_ID");
				String storeName = intent.getStringExtra("STORE_NAME");
				ParcelableStore store = (ParcelableStore) intent.getParcelableExtra("store");
				if (selectStoreField != null) {
					selectStoreField.requestFocus();
					selectStoreField.setText(storeName);
					selectStoreField.clearFocus();
					fieldParamRealValueMap.put(storeFieldParamName, storeId);
					fieldParamRealDisplayValueMap.put(storeFieldParamName, storeName);
					updatePreFilledFields(selectedApiName, store, EntityType.STORE.getId());
				}
			}
		} else if (requestCode == MQR_CODE_REQUESTCODE) {
			
			if (resultCode == RESULT_OK) {
			
				String qrCode = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				
				mqrCodeField.requestFocus();
				
				// Repeated scans are joined with commas: "A1" plus a scan of "B2" gives "A1,B2".
				// An empty or blank field gets no leading comma.
				String existingText = mqrCodeField.getText().toString();
				if (existingText != null && existingText.trim().length() > 0) {
					mqrCodeField.append(",");
				}
				
				mqrCodeField.append(qrCode);
		        mqrCodeField.clearFocus();
		        
		        // Another scan is started at once, under request code 1956.
		        initiateScan();
			}
			
			
		} else if (requestCode == FORM_PRINT) {
			
			// Finishes with the last form returned by a nested edit. Neither the result code nor
			// the intent is read.
			finishOnSave(superFilledForm);
		
		} else if (requestCode == SIGNATURE_REQUESTCODE) {
	
			// Any Throwable ends the signature handling without a log, keeping whatever was
			// already set.
			try {
				if (resultCode == RESULT_OK  && intent != null){
					
					String signatureBitmapStr = null;
					if (intent.hasExtra("SIGNATURE_RESULT"))
						signatureBitmapStr = intent.getStringExtra("SIGNATURE_RESULT");
					
					String signaturePath = null;
					if (intent.hasExtra("SIGNATURE_PATH"))
						signaturePath = intent.getStringExtra("SIGNATURE_PATH");
					
					if (hiddenFields != null) {
						// The encoded signature is stored under the current signature param name
						// even when it is null.
						hiddenFields.put(signatureParamName, signatureBitmapStr);
					}
	
					TableRow signatureTableRow = null;
					ImageView signatureImageView = null;
					
					if (signatureParamName != null) {
						if (signatureRowMap != null) {
							signatureTableRow = signatureRowMap.get(signatureParamName);
						}
						if (signatureImageViewMap != null) {
							signatureImageView = signatureImageViewMap.get(signatureParamName);
						}
					}
					
					logService.debug("sig path returned", signaturePath);
					
					// make the signature row visible
					if (signatureTableRow != null) {
						signatureTableRow.setVisibility(View.VISIBLE);
					}
				
		        	if (signatureImageView != null) {
		        		
		        		signatureField.setValue(signatureBitmapStr);
		        		
		        		// A server path takes precedence over a local one. The URL is protocol +
		        		// serverIp + path, loaded through the drawable manager with no_image
		        		// passed along.
		        		if (signaturePath != null && signaturePath.trim().length() > 0) { 
		        			
		        			String url = getHttpProtocol() + serverIp + signaturePath;
		        			drawableManager.fetchDrawableOnThread(url, signatureImageView, getResources().getDrawable(R.drawable.no_image));
		        			
		        			signatureField.setPath(signaturePath);
		        			signatureField.setDisplayValue(signaturePath);
		        		
		        		} else {
		        			String localPath = null; 
		        			if (intent.hasExtra("SIGNATURE_LOCAL_PATH"))
		        				localPath = intent.getStringExtra("SIGNATURE_LOCAL_PATH");
		        			
		        			// Without a server path the local file is used. A missing file is only
		        			// logged, and the view keeps its previous image.
		        			if (localPath != null && localPath.trim().length() > 0) { 
		        				
		        				signatureField.setPath(localPath);
			        			signatureField.setDisplayValue(localPath);
			        			
			        			File f = new File(localPath);
					    		
			        	        if (f.exists()) {
			        	        	log.info(LOG_TAG, "captured image uri data: " + localPath);
			            			try {
			                            // Decode the file into a Bitmap
			                            Bitmap bitmap = BitmapResizer.decodeFile(f, 50);
			                            
			                            if (bitmap != null) {
			                            	signatureImageView.setImageBitmap(bitmap);
			                            }
			                            
					    			} catch (Throwable t) {
					    				log.error(LOG_TAG, "failed to retieve the signature file: " + localPath);
					    			}	    		        	
			        	        } else {
			        	        	log.error(LOG_TAG, "failed to retieve signature fiel : " + localPath ); 
			        	        }
		        			}
		        		}
		        	}
				}
			}catch (Throwable t) {
				
			}
		} else if (requestCode == IMAGE_REQUESTCODE) {
			
			if (resultCode == RESULT_OK) {
				
				String imageId = intent.getStringExtra("IMAGE_RESULT");
				String imagePath = intent.getStringExtra("IMAGE_PATH");
				
				hiddenFields.put(imageParamName, imageId);
				
				TableRow imageTableRow = imageRowMap.get(imageParamName);
				ImageView capturedImageView = imageViewMap.get(imageParamName);
	            
				logService.debug("img path returned", imagePath);
				
				String localPath = null;
				
				// The server image is fetched only when the view and the path are present and the
				// row is found. Otherwise the local file path is tried.
				if (capturedImageView != null && imagePath != null
						&& imagePath.trim().length() > 0) {
					
					if (imageTableRow != null) {
						imageTableRow.setVisibility(View.VISIBLE);
						
						String url = getHttpProtocol() + serverIp + imagePath;
	        			drawableManager.fetchDrawableOnThread(url, capturedImageView, getResources().getDrawable(R.drawable.no_image));
					}
				} else {
				
					localPath = intent.getStringExtra("IMAGE_LOCAL_PATH");
			    	
					if (localPath != null && localPath.trim().length() > 0) {
			    	
			    		File f = new File(localPath);
			    		
			        	if (f.exists()) {
			        		log.info(LOG_TAG, "captured image uri data: " + localPath);
			    			try {
			                    // Decode the file into a Bitmap
			                    Bitmap bitmap = BitmapResizer.decodeFile(f, 50);
			                    
			                    if (bitmap != null) {
			                    	
									imageTableRow.setVisibility(View.VISIBLE);
			                    	
			                    	if (capturedImageView != null) {
			                    		capturedImageView.setImageBitmap(bitmap);
			                    	}
			                    }
			                    
			    			} catch (Exception e) {
			    				log.error(LOG_TAG, "failed to retieve the image file: " + localPath );
			    			}
			        	} else {
			        		log.error(LOG_TAG, "failed to retieve image fiel : " + localPath ); 
			        	}
					}
				}

				// The value starts as the encoded image string and then depends on where the image
				// lives. A server path replaces the value and also becomes the path. A local path
				// keeps the encoded string as the value and goes into both path and display value.
				// With neither path, the encoded string stays.
				if (imageField != null) {
					
					imageField.setValue(imageId);
					
					if (imagePath != null && imagePath.length() > 0) {
						imageField.setValue(imagePath);
						imageField.setPath(imagePath);
					} else if (localPath != null && localPath.trim().length() > 0) {
						imageField.setDisplayValue(localPath);
						imageField.setPath(localPath);
					} else {
						imageField.setValue(imageId);
					}
					
					// This flag works once per set: the fields are rebuilt a single time and the
					// flag is cleared.
					if (onImageAddUpdate) {
						updateFields();
						onImageAddUpdate = false;
					}
					
					if (imageFieldAddButton != null) {
						imageFieldAddButton.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
					}					
				}
			}
			
			 // reset the field
			imageFieldAddButton = null;
			
		} else  if (requestCode == PRODUCT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				
				boolean cancelled = intent.getBooleanExtra("cancelled", false);
				Log.e("MobiDebug", " the size of fieldParamRealValueMap " + fieldParamRealValueMap.size());
				
				if (!cancelled) { 				
					String fieldKey = intent.getStringExtra("fieldKey");
					ParcelableFormFilledProduct filledProduct = intent.getParcelableExtra("filledProduct");
					ParcelableFilledForm productFilledProdFilledForm = null;
					if (intent.hasExtra("filledProductFilledForm")) {
						productFilledProdFilledForm = intent.getParcelableExtra("filledProductFilledForm");
					}
					
					// The form changes only when a product came back. The redraw also needs
					// filledProductField.
					if (filledProduct != null) {
						addFilledProductFieldToHiddenFields(filledProduct, fieldKey, productFilledProdFilledForm);
						if (filledProductField != null) {
							filledProductField.setFilledProduct(filledProduct);
							updateFields();
						}
					}
				} else {
					
					int fIndex = intent.getIntExtra("fIndex", -1);
	    			long filledFormFieldId = intent.getLongExtra("filledFormFieldId", 0);
	    			
	    			// This path has no removeField flag, and it needs an index above zero.
	    			if (filledFormFieldId > 0 && fIndex > 0) {
	    				removeFieldFromFilledForm(filledFormFieldId, fIndex);
	    			}	
				}	
			}					
		}
	}

	/**
	 * Removes the field by form field id and index. Both callers check these values before
	 * calling.
	 */
	private void removeFieldFromFilledForm(long formFieldId, int fIndex) {
		filledForm.removeFilledField(formFieldId, fIndex);
	}

	/**
	 * Writes the product under keys prefixed with fieldKey. For fieldKey "p1" these are "p1_id",
	 * "p1_price", "p1_rebate", "p1_rebatePercent", "p1_qty", "p1_sn" and "p1_productId", each
	 * stored as text.
	 */
	private void addFilledProductFieldToHiddenFields(ParcelableFormFilledProduct filledProduct, String fieldKey, ParcelableFilledForm productFilledProdFilledForm) {
		
		if (filledProduct != null) {
			// The bare key is set to "0" only when absent, so a value already held there is kept.
			if (!productHiddenFields.containsKey(fieldKey)) {
				productHiddenFields.put(fieldKey, "0");
			}
			
			productHiddenFields.put(fieldKey + "_id", filledProduct.getId() + "");
			productHiddenFields.put(fieldKey + "_price", filledProduct.getPrice() + "");
			productHiddenFields.put(fieldKey + "_rebate", filledProduct.getRebate() + "");
			productHiddenFields.put(fieldKey + "_rebatePercent", filledProduct.getRebatePercent() + "");
			productHiddenFields.put(fieldKey + "_qty", filledProduct.getQty() + "");
			productHiddenFields.put(fieldKey + "_sn", filledProduct.getSerialNumbers() + "");
			productHiddenFields.put(fieldKey + "_productId", filledProduct.getProductId() + "");
			
			// Entries from the product's own form go in last, as fieldKey + "_" + name. A name
			// such as "qty" therefore overwrites the "p1_qty" written above.
			if (productFilledProdFilledForm != null) {
				List<ParcelableNameValue> fList = productFilledProdFilledForm.getUpdatedFieldList();
				if (fList != null) {
					for (ParcelableNameValue nv : fList) {
						productHiddenFields.put(fieldKey + "_" + nv.getName(), nv.getValue());
					}
				}
			}	
		} 	
	}

	public void initiateScan() {
		scan(QR_CODE_REQUESTCODE);
	}

	@Override
	public void onDestroy () {
		
        super.onDestroy();
        
        if (tableLayout != null) {
        	
        	unbindDrawables(tableLayout);
        	tableLayout.removeAllViews();
        }

        unbindDrawables(findViewById(R.id.form_edit_root));
 
        if (customFields != null) {
         	
        	Iterator<String> fIter = customFields.keySet().iterator();
        	
        	while (fIter.hasNext()) {
        		
        		String fkey = fIter.next();
        		View fView = customFields.get(fkey);
        		
        		unbindDrawables(fView);
        	} 
        	customFields.clear();
        }
        
        if (previousCustomFields != null) {
          	
         	Iterator<String> pfIter = previousCustomFields.keySet().iterator();
         	
         	while (pfIter.hasNext()) {
         		
         		String pkey = pfIter.next();
         		View pView = previousCustomFields.get(pkey);
         		
         		unbindDrawables(pView);
         	} 
         	previousCustomFields.clear();
         }

        if (mobiFormFields != null) {
        	
        	Iterator<Long> pfIter = mobiFormFields.keySet().iterator();
         	
         	while (pfIter.hasNext()) {	         		
         		Long pkey = pfIter.next();
         		View pView = mobiFormFields.get(pkey);	         		
         		unbindDrawables(pView);
         	} 
         	mobiFormFields.clear();	
        } 
         
        if (imageViewMap != null) {
        	
        	Iterator<String> pfIter = imageViewMap.keySet().iterator();
         	
         	while (pfIter.hasNext()) {	         		
         		String pkey = pfIter.next();
         		View pView = imageViewMap.get(pkey);	         		
         		unbindDrawables(pView);
         	} 
         	imageViewMap.clear();     
        }  
        
         if (signatureImageViewMap != null) {
        	
        	Iterator<String> pfIter = signatureImageViewMap.keySet().iterator();
         	
         	while (pfIter.hasNext()) {	         		
         		String pkey = pfIter.next();
         		View pView = signatureImageViewMap.get(pkey);	         		
         		unbindDrawables(pView);
         	} 
         	signatureImageViewMap.clear();      
         }  
        
        if (imageRowMap != null) {
        	
        	Iterator<String> pfIter = imageRowMap.keySet().iterator();
         	
         	while (pfIter.hasNext()) {	         		
         		String pkey = pfIter.next();
         		View pView = imageRowMap.get(pkey);	         		
         		unbindDrawables(pView);
         	} 
         	imageRowMap.clear();      
        } 
        
        if (signatureRowMap != null) {
        	
        	Iterator<String> pfIter = signatureRowMap.keySet().iterator();
         	
         	while (pfIter.hasNext()) {	         		
         		String pkey = pfIter.next();
         		View pView = signatureRowMap.get(pkey);	         		
         		unbindDrawables(pView);
         	} 
         	signatureRowMap.clear();      
        } 

		if (drawableManager != null) {
			drawableManager = null; 
		}		
		
		// System.gc is only a request to the runtime, and nothing here depends on it running.
		System.gc();
    }

    /**
     * Builds the key under which the application holds this filled form. A customer takes
     * precedence over a work order, and a positive superFormId over the enclosing filled form's
     * id. For example, customer 42 and superFormId 7 give "42_ 7", and with neither customer nor
     * work order but an enclosing form id of 5 the key is just "5". With none of these set the key
     * is the empty string.
     */
    private String getApplicationFilledFormMapKey() {
        String mapKey = "";
        if (customer != null) {
            mapKey = customer.getCustomerId() + "_ ";
        } else {

            if (workOrder != null) {
                mapKey = workOrder.getWorkOrderId() + "_ ";
            }
        }

        if (superFormId > 0) {
            mapKey = mapKey + superFormId;

        } else {
            if (superFilledForm != null) {
                mapKey = mapKey + superFilledForm.getFormId();
            }
        }
        return mapKey;
    }

    @Override
    public boolean onKeyUp(int keyCodeFinal, final KeyEvent keyEvent) {
        if (keyCodeFinal == KeyEvent.KEYCODE_BACK || keyCodeFinal == KeyEvent.KEYCODE_MENU) {
            // ask the user to confirm leaving the unfinished form
            AlertDialog.Builder builder = new AlertDialog.Builder(FormEditActivity.this);
            builder.setTitle(getResources().getString(R.string.form_not_completed_confirm_title))
                    .setIcon(R.drawable.mobi_icon_80x80)
                    .setMessage(getResources().getString(R.string.form_not_completed_confirm_message))
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only OK passes the key on to the default handling. That is why the
                            // key code and event are final: the listener reads them after onKeyUp
                            // has returned.
                            FormEditActivity.super.onKeyUp(keyCodeFinal, keyEvent);
                        }
                    }).show();
            // The filled form entry is removed as soon as the dialog is shown, before either
            // button is chosen, so cancelling still leaves the form out of the application's map.
            MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
            application.removeFilledForm(getApplicationFilledFormMapKey());
        } else {
            super.onKeyUp(keyCodeFinal, keyEvent);
        }
        // Always reports the key as handled, so Back and Menu never reach the default handling
        // directly, only through OK.
        return true;
    }

    /**
     * Appends the read-only rows for one filled field to idTL, chosen by the field definition's
     * type id. indentStart is the left margin in pixels of the rows added.
     */
    public void createReviewRow(TableLayout idTL, ParcelableFilledField pff, ParcelableMobiField pmf, String referenceId,
            int indentStart) {

        // sub-form container: header row followed by the rows of the filled sub-form
        if (pmf.getFieldTypeId() == 9) {
            ParcelableFilledForm sfForm = pff.getFilledSubForm();
            TextView textObj = null;
            // set header
            TableRow tr = null;
            textObj = new TextView(FormEditActivity.this);
            tr = new TableRow(FormEditActivity.this);
            TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            lpt.setMargins(indentStart, 4, 4, 4);
            tr.setWeightSum(1.0f);
            tr.setLayoutParams(lpt);
            textObj = new TextView(FormEditActivity.this);
            TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            textObj.setLayoutParams(lptv);
            textObj.setText(pmf.getName());
            tr.addView(textObj);
            textObj.setTextAppearance(this, R.style.subFormHeaderAppearance);
            idTL.addView(tr);

            // The sub-form header is always shown. Child rows appear only for a filled sub-form.
            // Children are looked up in the same fieldMap, so it must also hold the sub-form's
            // field definitions. A child without a definition is logged and skipped.
            if (sfForm != null && sfForm.isFilled()) {
                List<ParcelableFilledField> subFFList = sfForm.getFieldList();
                if (subFFList != null) {
                    for (ParcelableFilledField pffC : subFFList) {
                        ParcelableMobiField pmfC = fieldMap.get(pffC.getFormFieldId());
                        if (pmfC != null) {
                            // Children always get a margin of 10 whatever indentStart is, so a
                            // sub-form nested inside another is not indented any further.
                            createReviewRow(idTL, pffC, pmfC, referenceId, 10);
                        } else {
                            log.error(LOG_TAG, "FormField definition not found for " + pffC.getFormFieldId());
                        }

                    }
                }
            }
        }
        else {

            if (pmf.getFieldTypeId() == 38) {
                TableRow tr = new TableRow(FormEditActivity.this);
                TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                lpt.setMargins(indentStart, 4, 4, 4);
                tr.setWeightSum(1.0f);
                tr.setLayoutParams(lpt);
                TextView textObj = new TextView(FormEditActivity.this);
                TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                textObj.setLayoutParams(lptv);
                textObj.setText(this.getResources().getString(R.string.product_field_name));
                tr.addView(textObj);
                textObj = new TextView(FormEditActivity.this);
                lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                textObj.setLayoutParams(lptv);
                if (pff.getFilledProduct() != null) {
                    textObj.setText(pff.getFilledProduct().getName() + " " + pmf.getOption("qtyUnitOfMeasure"));
                } else {
                    textObj.setText("");
                }
            } else {
                if (pmf.getFieldTypeId() == 26) {
                    // product header row
                    TableRow tr = new TableRow(FormEditActivity.this);
                    TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
                    lpt.setMargins(indentStart, 4, 4, 4);
                    tr.setWeightSum(1.0f);
                    tr.setLayoutParams(lpt);
                    TextView textObj = new TextView(FormEditActivity.this);
                    TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
                    textObj.setLayoutParams(lptv);
                    textObj.setText(pmf.getName());
                    tr.addView(textObj);
                    textObj.setTextAppearance(this, R.style.productHeaderAppearance);
                    idTL.addView(tr);

                    // Without a filled product only the header row appears. The name, quantity and
                    // price rows are indented 4 more than the header.
                    if (pff.getFilledProduct() != null) {

                        // display product name
                        tr = new TableRow(FormEditActivity.this);
                        lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT);
                        lpt.setMargins(indentStart + 4, 4, 4, 4);
                        tr.setWeightSum(1.0f);
                        tr.setLayoutParams(lpt);
                        textObj = new TextView(FormEditActivity.this);
                        lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                        textObj.setLayoutParams(lptv);
                        textObj.setText(this.getResources().getString(R.string.product_field_name));
                        tr.addView(textObj);
                        textObj = new TextView(FormEditActivity.this);
                        lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                        textObj.setLayoutParams(lptv);
                        textObj.setText(pff.getFilledProduct().getName());
                        tr.addView(textObj);
                        idTL.addView(tr);

                        // add qty if editQuantity is true
                        if ("1".equalsIgnoreCase(pmf.getOption("editQuantity"))) {
                            tr = new TableRow(FormEditActivity.this);
                            lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart + 4, 4, 4, 4);
                            tr.setWeightSum(1.0f);
                            tr.setLayoutParams(lpt);
                            textObj = new TextView(FormEditActivity.this);
                            lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(this.getResources().getString(R.string.product_field_qty));
                            tr.addView(textObj);
                            textObj = new TextView(FormEditActivity.this);
                            lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(pff.getFilledProduct().getQty() + "");
                            tr.addView(textObj);
                            idTL.addView(tr);
                        }
                        // add price if edit price true
                        if ("1".equalsIgnoreCase(pmf.getOption("editPrice"))) {
                            tr = new TableRow(FormEditActivity.this);
                            lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart + 4, 4, 4, 4);
                            tr.setWeightSum(1.0f);
                            tr.setLayoutParams(lpt);
                            textObj = new TextView(FormEditActivity.this);
                            lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(this.getResources().getString(R.string.product_field_price));
                            tr.addView(textObj);
                            textObj = new TextView(FormEditActivity.this);
                            lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(pff.getFilledProduct().getPrice() + "");
                            tr.addView(textObj);
                            idTL.addView(tr);
                        }

                    }

                } else {
                    // These types add no row at all to the review.
                    if (pmf.getFieldTypeId() == 12
                            || pmf.getFieldTypeId() == 22
                            || pmf.getFieldTypeId() == 23
                            || pmf.getFieldTypeId() == 19
                            || pmf.getFieldTypeId() == 24) { // do nothing;
                        // dont show a review section for
                        // these types
                    } else {
                        if (pmf.getFieldTypeId() == 11) {
                            // section header row
                            TableRow tr = new TableRow(FormEditActivity.this);
                            TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart, 4, 4, 4);
                            tr.setWeightSum(1.0f);
                            tr.setLayoutParams(lpt);
                            TextView textObj = new TextView(FormEditActivity.this);
                            TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(pmf.getName());
                            tr.addView(textObj);
                            textObj.setTextAppearance(this, R.style.tableHeaderAppearance);
                            idTL.addView(tr);
                        }

                        else if (pmf.getFieldTypeId() == 10 || pmf.getFieldTypeId() == 16) {
                            // separator line row
                            TableRow tr = new TableRow(FormEditActivity.this);
                            TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart, 4, 4, 4);
                            tr.setWeightSum(1.0f);
                            tr.setLayoutParams(lpt);
                            ImageView imgv = new ImageView(FormEditActivity.this);
                            TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
                            imgv.setLayoutParams(lptv);
                            imgv.setImageDrawable(this.getResources().getDrawable(R.drawable.line_black));
                            tr.addView(imgv);
                            idTL.addView(tr);
                        }

                        else if (pmf.getFieldTypeId() == 13 || pmf.getFieldTypeId() == 17) {
                            // name and raw value in two equal columns
                            TableRow tr = new TableRow(FormEditActivity.this);
                            TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart, 4, 4, 4);
                            tr.setWeightSum(1.0f);
                            tr.setLayoutParams(lpt);
                            TextView textObj = new TextView(FormEditActivity.this);
                            TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(pmf.getName());
                            tr.addView(textObj);
                            textObj = new TextView(FormEditActivity.this);
                            lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(pff.getValue());
                            tr.addView(textObj);
                            idTL.addView(tr);
                        }

                        else if (pmf.getFieldTypeId() != 25 && pmf.getFieldTypeId() != 8) {
                            TableRow tr = new TableRow(FormEditActivity.this);
                            TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart, 4, 4, 4);
                            tr.setLayoutParams(lpt);
                            tr.setWeightSum(1.0f);
                            TextView textObj = new TextView(FormEditActivity.this);
                            TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,
                                    formFieldLabelWidth);
                            textObj.setLayoutParams(lptv);
                            textObj.setSingleLine(false);
                            int index = pff.getIndex();
                            // Labels longer than 25 characters are drawn smaller (size 14) to
                            // limit wrapping.
                            if (pmf.getName() != null && pmf.getName().length() > 25) {
                                textObj.setTextSize(14);
                            }
                            float valueWidth = formFieldValueWidth;
                            // Repeated fields get a 1-based number after the name: index 0 shows
                            // "Name 1".
                            if (pmf.getRepeatType() != 1) {
                                textObj.setText(pmf.getName() + " " + (index + 1));
                            } else {
                                textObj.setText(pmf.getName());
                            }

                            tr.addView(textObj);
                            // the data field
                            String val = pff.getValue();
                            // field type specific data massaging
                            switch (pmf.getFieldTypeId()) {
                            case 3: {
                                Calendar.getInstance();
                                // The value is read as a long millisecond time. An unparsable or
                                // zero value stays as the raw string.
                                long mlong = StringUtil.getLongValue(val, 0);
                                if (mlong > 0) {
                                    val = SimpleDateUtil.formatShortDate(this, mlong);
                                }
                                break;
                            }
                            case 4: {
                                // Only "1", in any case, shows as true. Null and every other value
                                // show as false.
                                val = (val != null && val.equalsIgnoreCase("1")) ? this.getResources().getString(
                                        R.string.field_value_boolean_true) : this.getResources().getString(
                                        R.string.field_value_boolean_false);
                                break;
                            }
                            default: {
                                break;
                            }
                            }

                            if (pmf.getFieldTypeId() == 18 || pmf.getFieldTypeId() == 21) {
                                // long or multi-line text goes on its own full-width row below the label
                                if (val != null && (val.length() > 175 || val.indexOf('\n') != -1)) {
                                    idTL.addView(tr);
                                    textObj.setLayoutParams(new TableRow.LayoutParams(0,
                                            TableRow.LayoutParams.WRAP_CONTENT, 1f));
                                    tr = new TableRow(FormEditActivity.this);

                                    // lpt is the same object already set on the label row, so this
                                    // margin change applies to that row as well.
                                    lpt.setMargins(indentStart + 10, 4, 4, 4);
                                    tr.setLayoutParams(lpt);
                                    tr.setWeightSum(1.0f);
                                    // set to one column width for the row;
                                    valueWidth = 1f;
                                }
                            } else if (pmf.getFieldTypeId() == 30
                                    || pmf.getFieldTypeId() == 31
                                    || pmf.getFieldTypeId() == 32
                                    || pmf.getFieldTypeId() == 33
                                    || pmf.getFieldTypeId() == 43) {
                                // reset to the display value
                                val = pff.getDisplayValue();
                            }

                            // A fresh TextView is needed because the label view has already been
                            // added to a row.
                            textObj = new TextView(FormEditActivity.this); // new instance
                            textObj.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,
                                    valueWidth));
                            textObj.setText(val);
                            textObj.setPadding(2, 0, 0, 0);
                            tr.addView(textObj);
                            // Types 14 and 20 get phone links and type 1 gets web links. This
                            // happens after setText, because linkifying works on the text that is
                            // already set.
                            if (pmf.getFieldTypeId() == 14
                                    || pmf.getFieldTypeId() == 20) {
                                linkifyPhone(textObj);
                            } else {
                                if (pmf.getFieldTypeId() == 1) {
                                    Linkify.addLinks(textObj, Linkify.WEB_URLS);
                                }
                            }
                            idTL.addView(tr);
                        } else {
                            // image field: name row, then the image row
                            TableRow tr = new TableRow(FormEditActivity.this);
                            TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            lpt.setMargins(indentStart, 4, 4, 4);
                            tr.setLayoutParams(lpt);
                            tr.setWeightSum(1.0f);
                            TextView textObj = new TextView(FormEditActivity.this);
                            TableRow.LayoutParams lptv = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.9f);
                            textObj.setLayoutParams(lptv);
                            textObj.setText(pmf.getName());
                            tr.addView(textObj);
                            ImageView imgv = new ImageView(FormEditActivity.this);
                            idTL.addView(tr);

                            boolean showImage = true;
                            Bitmap bm = null;
                            String url = null;
                            String val = pff.getValue();
                            // a numeric value with a stored path refers to the image at that path
                            if (StringUtil.getLongValue(val, 0L) > 0L && pff.getPath() != null
                                    && pff.getPath().trim().length() > 0) {
                                val = pff.getPath();
                            }
                            // A blank value, or no server address, hides the image row entirely.
                            // This applies even when the image would come from a local file.
                            if (val == null || val.trim().length() == 0 || serverIp == null) {
                                showImage = false;
                            } else {
                                // Values without "/clientImages" are local: a stored path
                                // containing "/clientImages" is still fetched from the server, any
                                // other stored path is read as a file, and with no path the value
                                // itself is taken as the file path.
                                if (val != null && val.indexOf("/clientImages") == -1) {
                                    String path = pff.getPath();
                                    if (path != null && path.trim().length() > 0) {
                                        if (path.indexOf("/clientImages") != -1) {
                                            val = path;
                                            // Nothing is inserted between the server address and
                                            // the path, so the path supplies its own leading
                                            // separator.
                                            url = getHttpProtocol() + serverIp + val;
                                        } else {
                                            File f = new File(path);

                                            if (f.exists()) {
                                                log.info(LOG_TAG, "captured image uri data: " + path);
                                                try {
                                                    // A missing or unreadable file leaves bm null and is
                                                    // only logged. The image row then shows the no_image
                                                    // drawable.
                                                    bm = BitmapResizer.decodeFile(f, 50);
                                                } catch (Exception e) {
                                                    log.error(LOG_TAG, "failed to retieve the image file: " + path);
                                                }
                                            } else {
                                                log.error(LOG_TAG, "failed to retieve image fiel : " + path);
                                            }
                                        }
                                    } else {
                                        // the value is actually the path
                                        path = val;
                                        File f = new File(path);

                                        if (f.exists()) {
                                            log.info(LOG_TAG, "captured image uri data: " + path);
                                            try {
                                                bm = BitmapResizer.decodeFile(f, 50);
                                            } catch (Exception e) {
                                                log.error(LOG_TAG, "failed to retieve the image file: " + path);
                                            }
                                        } else {
                                            log.error(LOG_TAG, "failed to retieve image fiel : " + path);
                                        }
                                    }
                                } else {
                                    url = getHttpProtocol() + serverIp + val;
                                }
                            }

                            if (showImage) {
                                tr = new TableRow(FormEditActivity.this);
                                lpt = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                                        TableLayout.LayoutParams.WRAP_CONTENT);
                                lpt.setMargins(indentStart, 4, 4, 4);
                                tr.setWeightSum(1.0f);
                                tr.setLayoutParams(lpt);
                                imgv = new ImageView(FormEditActivity.this);
                                // The image row has a fixed height of 240 and the image is scaled
                                // to fit inside it.
                                lptv = new TableRow.LayoutParams(0, 240, 1f);
                                imgv.setLayoutParams(lptv);
                                imgv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                tr.addView(imgv);
                                // A server URL takes precedence over a decoded local bitmap. The
                                // fetch fills the view later, with no_image as its fallback.
                                if (url != null) {
                                    drawableManager.fetchDrawableOnThread(url, imgv, this.getResources().getDrawable(
                                            R.drawable.no_image));
                                } else if (bm != null) {
                                    imgv.setImageBitmap(bm);
                                } else {
                                    imgv.setImageDrawable(this.getResources().getDrawable(R.drawable.no_image));
                                }

                                idTL.addView(tr);
                            }
                        }
                    }
                }
            }
        }
    }

    public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult) {
        BaseAsyncTask baseAsync = new BaseAsyncTask(FormEditActivity.this);
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
        queryDTO.addAttribute("actionItem", actionItem);
        queryDTO.addAttribute("actionItemResult", actionItemResult);
        baseAsync.execute(queryDTO);
    }

    /**
     * Sends the update only when both an entity action id above 0 and an asset are set. Otherwise
     * nothing is sent.
     */
    public void updateAssetEntityAction() {
        BaseAsyncTask baseAsync = new BaseAsyncTask(FormEditActivity.this);
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
        if (entityActionId > 0 && asset != null) {
            queryDTO.addAttribute("entityActionId", entityActionId);
            queryDTO.addAttribute("assetId", asset.getInstalledProductId());
            baseAsync.execute(queryDTO);
        }
    }

    protected void showMenuDialog(View.OnClickListener editListener, View.OnClickListener deleteListener, View view, String prompt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FormEditActivity.this);
        builder.setTitle(prompt);
        final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(FormEditActivity.this,
                android.R.layout.select_dialog_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        // The handler goes by list position, not by these ids, so the order of the add calls
        // decides the actions: edit first (0), then delete (1). Swapping them would swap the
        // actions.
        adapter.add(new AdapterItem(2L, FormEditActivity.this.getResources().getString(R.string.sales_order_item_edit)));
        adapter.add(new AdapterItem(1L, FormEditActivity.this.getResources()
                .getString(R.string.sales_order_item_delete)));

        ShowMenuDialogButtonClickHandler listener = new ShowMenuDialogButtonClickHandler(editListener, deleteListener, view);
        // cancel button
        builder.setAdapter(adapter, listener).setPositiveButton(FormEditActivity.this.getResources().getString(R.string.general_cancel), listener)
                .create();
        builder.show();
        // the selection is handled by the listener
    }

    /**
     * Requests the generic entity with the given id in the background. This task is told not to
     * process errors.
     */
    public void getGenericEntity(long entityId) {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_GENERIC_ENTITY);
        queryDTO.addAttribute("genericEntityId", entityId);
        BaseAsyncTask baseAsync = new BaseAsyncTask(FormEditActivity.this);
        baseAsync.setProcessError(false);
        baseAsync.execute(queryDTO);
    }

    /**
     * Click handler for the multiple-choice dialog. It copies the chosen display value into the
     * target EditText. A null entry leaves the text unchanged.
     */
    private class DialogButtonClickHandler implements DialogInterface.OnClickListener {

        private EditText editText;
        private final List<String> valueList;

        public DialogButtonClickHandler(List<String> valueList, EditText editText) {
            this.valueList = valueList;
            this.editText = editText;
        }

        /**
         * Button callbacks arrive with negative constants, and the item >= 0 check drops them. A
         * list position is used directly as an index, so valueList must line up with the items the
         * dialog shows.
         */
        public void onClick(DialogInterface dialog, int item) {

            if (item >= 0 && valueList != null && valueList.size() > 0) {
                String newValue = valueList.get(item);
                if (newValue != null) {
                    editText.setText(newValue);
                }
            }
        }
    }

    private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {

        private View.OnClickListener editListener;
        private View.OnClickListener deleteListener;
        private View view;

        public ShowMenuDialogButtonClickHandler(View.OnClickListener editListener, View.OnClickListener deleteListener, View view) {
            this.editListener = editListener;
            this.deleteListener = deleteListener;
            this.view = view;
        }

        /**
         * The positive "cancel" button also calls this handler, with
         * DialogInterface.BUTTON_POSITIVE, which is negative. It matches neither case, so
         * cancelling only closes the dialog.
         */
        public void onClick(DialogInterface dialog, int item) {
            // item is the position in the list: edit first, then delete
            switch (item) {
            case 0:
                if (editListener != null) {
                    editListener.onClick(view);
                }
                break;
            case 1:
                if (deleteListener != null) {
                    deleteListener.onClick(view);
                }
                break;
            }
        }
    }
}
