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

public class FormEditActivity extends BaseActivity
{
	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = FormEditActivity.class.getName();

	/**
	 * Request codes share one numeric range with the dialog ids 1970 and 1971, which is why 1972
	 * skips them. Keep any new code distinct from all of these.
	 */
	private static final int BACKTO_REQUEST_CODE = 1313;
	private static final int DEFAULT_INDENTATION = 10;
	/**
	 * The label and value widths add up to 1.0 of a row; change them together.
	 */
	protected float formFieldLabelWidth = 0.4f;
	protected float formFieldValueWidth = 0.6f;

	private int formHolderTypeId;
	private ParcelableWorkOrder workOrder;
	private ParcelableCustomer customer;
	ParcelableInstalledProduct asset;
	private ParcelableGenericEntity genericEntity;
	private ParcelableProject project;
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
	private HashMap<String, View> customFields = new HashMap<String, View>();
	private HashMap<String, View> panelCustomFields = new HashMap<String, View>();
	private HashMap<String, View> previousCustomFields = new HashMap<String, View>();
	private HashMap<String, EditText> otherFieldMap = new HashMap<String, EditText>();
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	private ParcelableFilledForm filledForm = null;
	private ParcelableFilledForm superFilledForm = null;
	private HashMap<String, String> hiddenFields = new HashMap<String, String>();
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
	private EditText qrCodeField = null;
	private EditText selectCustomerField = null;
	private EditText selectDataSourceQrCodeField = null;
	private String signatureParamName = "";
	private String imageParamName = "";
	private String customerFieldParamName = "";
	private String assetFieldParamName = "";
	private String genericEntityFieldParamName = "";
	private String storeFieldParamName = "";

	private EditText selectAssetField = null;
	private EditText selectGenericEntityField = null;
	private EditText selectUserField = null;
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
	 */
	final SimpleDateFormat format = new SimpleDateFormat(
			"MM/dd/yyyy");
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
	private HashMap<String, TableRow> signatureRowMap = new HashMap<String, TableRow>();
	private HashMap<String, ImageView> signatureImageViewMap = new HashMap<String, ImageView>();
	private HashMap<String, TableRow> imageRowMap = new HashMap<String, TableRow>();
	private HashMap<String, ImageView> imageViewMap = new HashMap<String, ImageView>();
	private boolean showAll = false;
	private boolean addedNewField = false;
	private Set<String> removeKeySet = new HashSet<String>();
	private Map<String, String> requiredFieldMap = new HashMap<String, String>();
	private Map<Long, String> panelRequiredFieldMap = new HashMap<Long, String>();
	private Set<String> requiredFirstFieldInvalidSet = new HashSet<String>();
	private Map<String, List<ValidationObject>> requiredValidationMap = new HashMap<String, List<ValidationObject>>();
	private static final int CONFIRM_LEAVE_DIALOG_ID = 1970;
	private static final int FORM_PRINT = 1971;
	private Map<String, ParcelableMobiField> typeFieldMap = new HashMap<String, ParcelableMobiField>();
	private String addClickParamName = null;
	private ImageView addButtonPerformClick = null;
	private ImageView selectDataSourcePerformClick = null;
	private Map<Long, View> mobiFormFields = new HashMap<Long, View>();
	private Map<Long, String> existingLookupFieldValues = new HashMap<Long, String>();
	private Map<Long, List<Long>> listenerMap = new HashMap<Long, List<Long>>();
	private Map<String, String> fieldParamRealValueMap = new HashMap<String, String>();
	private Map<String, String> fieldParamRealDisplayValueMap = new HashMap<String, String>();
	private Map<String, String> parentValueUsedMap = new HashMap<String, String>();

	private Set<Long> selectDataSourceSet = new HashSet<Long>();
	private int fIndex = 0;
	private long formFieldId = 0;
	private long superFormId = 0L;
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
	private Map<Long, String> requiredSubFormIdList = new HashMap<Long, String>();
	private ImageView imageFieldAddButton = null;
	private Map<String, ParcelableFormFilledProduct> inlineProductFieldMap = new HashMap<String, ParcelableFormFilledProduct>();

	private List<ParcelableInstalledProduct> customerAssetList = null;
	private boolean customerAssetListQueried = false;

	ParcelableMobiFormPanel currentPanel = null;
	private boolean inGetWorkOrderProject = false;
	private boolean loadEventFormFlag = false;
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
			// A work order passed as "formWorkOrder" is kept for reference only. It never sets
			// formHolderTypeId, because that was decided above.
			if (workOrder == null) {
				if (extras.containsKey("formWorkOrder")) {
					workOrder = (ParcelableWorkOrder) extras.getParcelable("formWorkOrder");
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

}
