/*
 * Shows one work order and runs the work done on it from the device. It loads the order, its
 * custom status list and its forms through BaseAsyncTask queries, and lays out every section in
 * updateFields(boolean). Taps, scans and dialogs all act on the shared mutable fields workOrder,
 * currentActionItem, currentDeliveryItem and currentPart. createUI finds the order in the intent
 * or the application, fires the first queries and draws once before any answer arrives. Most
 * answers replace workOrder and redraw, so click handlers read the field at click time. An action
 * item goes from a tap or scan into currentActionItem, then through the confirm dialog or straight
 * into executeActionItem, and ends in another screen or a QUERY_UPDATE_ACTION_ITEM request whose
 * answer can chain further items or refetch the order.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.DevicePrinterTemplateDTO;
import com.quavavia.device.common.dto.DevicePrinterTemplateType;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderData;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderStatusEvent;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterUtil;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Detail screen for the ParcelableWorkOrder held in workOrder. Each section is shown, hidden or
 * linked according to the user's permissions and the work order's contents.
 *
 * Every async query answer arrives through updateFields(BaseQueryResultsDTO), which branches on
 * the query type and moves on to other screens as action items require. executeActionItem runs an
 * action item: its type id picks which screen opens or whether the item is simply completed.
 * onActivityResult tells the results of the launched screens apart only by request code, and the
 * REQ_ constants serve as the dialog ids for showDialog and removeDialog.
 */
public class WorkOrderActivity extends FormViewBaseActivity {

	/**
	 * Request code for AddNoteActivity. It has the same value as
	 * LAUNCH_PERSON_SEARCH_CHECKOUT_REQ_CODE, so the note screen's result goes to that branch of
	 * onActivityResult, which reloads the order only when the result carries a workOrder extra.
	 */
	static final int ADD_WO_NOTES = 5000;
    /**
     * Has the same value as MOBI_FORM_FILL_CODE_WO. Any result arriving with 1962 reloads the
     * order through that constant's branch.
     */
    private static final int ADD_ASSET_REQUESTCODE = 1962;
    /**
     * Has the same value as REQ_SELECT_WO_ACTION_ITEM, so showDialog with this id makes
     * onCreateDialog build the action item confirm dialog, and removeUpdateActionItemDialog
     * removes that same cached dialog.
     */
    private static final int UPDATE_ACTION_ITEM_DIALOG_ID = 1959;
    /**
     * Has the same value as SCAN_MODE. The header scan button's result is matched against action
     * item scan codes in that branch of onActivityResult.
     */
    private static final int SCAN_ACTION_ITEMS_REQUESTCODE = 1958;
    /**
     * Used when opening InstalledProductActivity. No branch of onActivityResult tests 1966, so
     * returning from that screen only triggers the reload in onResume.
     */
    private static final int VIEW_ASSET = 1966;
	/**
	 * Request code for FormEditActivity launched from the forms list. It has the same value as
	 * EDIT_PURCHASE_REQUEST_REQ_CODE, so a RESULT_OK from the form screen reloads the order
	 * through that branch.
	 */
	private static final int FORM_EDIT_REQUEST  = 1981;
	/**
	 * Indexed by work order status id in getResourceStringForWorkOrderStatus. Positions 0 to 3
	 * hold the labels for unknown, new, assigned and closed, so status 3 shows the closed label.
	 */
	private Integer[] statusStrings = {R.string.wo_status_unknown, R.string.wo_status_new, R.string.wo_status_assigned, R.string.wo_status_closed};
	private Integer[] deliveryItemStatusStrings = {R.string.delivery_item_status_not_delivered, R.string.delivery_item_status_delivered, R.string.delivery_item_status_partially_delivered};
	/**
	 * These views are looked up again on every updateFields(boolean) pass, so they always refer to
	 * the current content view.
	 */
	private TextView woTitleView, woPoiCategoryName, woPoiLocationView, woAppointmentView, woAssignedToView, woCustomerView, woServiceTypeView, woStatusView, woInvoiceView, woLocationView, woLocationTitle, projectView, projectLabelView, woContactView;
	private TextView actionItemHeaderText, assetListHeaderText, deliveryItemHeaderText, partHeaderText, timeTrackingItemHeaderText; 
	private TextView woNotes;
	private TableRow woStatusRow, woServiceRow, workOrderViewTitleRow, woInvoiceRow, woContactRow;
    private TableRow projectRow;
	private TableRow woLocationRow;
	private TableRow woPoiRow;
	private TableRow woAppointmentRow;
	private TableRow woAssignedToRow;
	/**
	 * Set by addSelectAllRow to the select-all box of the serial number table it builds.
	 */
	private CheckBox allSerialNmbersChecked;
	/**
	 * tableLayout is assigned in updateForms and filled by createForm. Form rows can only be added
	 * after updateForms has looked it up.
	 */
	private LinearLayout tableLayout=null,  actionItemListLayout, assetListLayout, deliveryItemListLayout, partListLayout, timeTrackingItemListLayout;
	private TableLayout woNotesTable;
	private TableLayout actionItemHeaderTable, assetListHeaderTable, deliveryItemHeaderTable, partHeaderTable, timeTrackingItemHeaderTable, statusEventTable;
    private TextView woCustomerNameView;
	private TextView woCustomStatusLabel, woCustomStatusView;
    /**
     * Filled from the QUERY_GET_CUSTOM_STATUS_LIST answer or from work order data. Tapping the
     * custom status does nothing while this is still null.
     */
    private List<ParcelableIdName> customStatusList;
	/**
	 * Stamped with the current time whenever a forms request is sent from getWorkOrderForms or
	 * getLinkedAccountWorkOrderForms.
	 */
	private long workOrderFormsTime = 0; private ParcelableCustomer customer;
	private TableLayout formsHeaderLayout;
	private ImageView actionItemNavigation, actionItemScan, partScan, deliveyItemScan;
	/**
	 * Holds the trimmed scan text that matched no action item. The scan-not-found dialog shows it
	 * when onCreateDialog builds that dialog.
	 */
	private String scanNoActionItemFoundText = null;
	/**
	 * Override label for the work order entity from the application. When it is not blank it
	 * replaces the default title text.
	 */
	private String workOrderNameSingular = null;
	/**
	 * The order on screen. It is replaced by most query answers and by some returned intents, so
	 * anything that needs the current order reads this field when it runs.
	 */
	protected ParcelableWorkOrder workOrder = null;
    /**
     * Taken from the "project" intent extra. It is passed to form editing screens, and its current
     * crew is set from the active activity's user before launch.
     */
    private ParcelableProject project = null;
	/**
	 * The delivery item chosen by a list tap or by a type-20 action item. The delivery dialog
	 * edits it, and the update answer compares it with currentActionItem to complete that item.
	 */
	protected ParcelableDeliveryItem currentDeliveryItem = null;
	protected ParcelableWorkOrderPart currentPart = null;
	/**
	 * The action item being worked on. Taps, scans and auto-launch set it, and executeActionItem,
	 * the dialogs and several result branches read it. It is saved across recreation in
	 * onSaveInstanceState.
	 */
	protected ParcelableActionItem currentActionItem = null;
	/**
	 * Scan text passed in by the launching screen. When present with action items, createUI opens
	 * the matching item at once instead of fetching status and forms.
	 */
	private String assetScan;
	private TableLayout genericEntityTableLayout;
	private TextView genericEntityText;
	private TextView genericEntityTextLbl;
	private TableRow genericEntityRow;
	/**
	 * Every serial number check box added by addSerialNumberCheckRow is appended here.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>(); //Holds all check box added for single part
	/** Holds the serial number which are checked
	 *
	 */
	private Set<String> selectedSerialNumbers= new  HashSet<String>();
	/**
	 * Set to true after a delivery item is updated from a scan. The QUERY_UPDATE_DELIVERY_ITEM and
	 * QUERY_UPDATE_WORKORDER_PART answers then call updateFields(true), which reopens the delivery
	 * scanner, so scanning can go on item after item until a miss or cancel sets it back to false.
	 */
	private boolean scanMode = false;
	/**
	 * Id of the order to load. It is set from extras or from the order object, and is changed by
	 * the copy-to result, so onResume reloads whichever order was last chosen.
	 */
	private long workOrderId = 0;
	/**
	 * Has the same value as SIMPLE_SCAN_CODE_DELIVERY_ITEM, whose branch matches scanned text
	 * against delivery items.
	 */
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	/**
	 * Has the same value as REQ_SELECT_WO_SCAN_ITEM, which onCreateDialog builds as the delivery
	 * item edit dialog.
	 */
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	private static final int LAUNCH_ACTION_ITEM_REQUEST = 1960;
	/**
	 * Has the same value as SIMPLE_SCAN_CODE_WO, so a scan-task result stores the scanned text on
	 * currentActionItem and completes it.
	 */
	private static final int SCAN_ACTION_ITEM_TYPE_SCAN_TASK = 1961;
	private static final int SCAN_NEW_ASSET_FOUND_REQUEST = 1963;
	/**
	 * Has the same value as SCAN_NO_ACTION_ITEM_CODE and REQ_SELECT_WO_SCAN_ITEM_NOT_FOUND, which
	 * is the dialog offering the fallback form.
	 */
	private static final int SCAN_NO_ACTION_ITEM_FOUND_DIALOG = 1964;
	private final static int EDIT_ASSET = 1965;
	/**
	 * Has the same value as ACTION_ITEM_NESTED_QTREQ_CODE. Returning from the invoice view takes a
	 * returned workOrder extra on RESULT_OK and then refetches the order.
	 */
	private static final int INVOICE_INTENT = 1967;
	/**
	 * Has the same value as ACTION_ITEM_NESTED_INVREQ_CODE, so the payment screen's result is
	 * handled like the invoice view's.
	 */
	private static final int INVOICE_PAYMENT_INTENT = 1968;
	/**
	 * Has the same value as WORKORDER_COPY_TO_REQUEST_CODE. A copyToWorkOrderId above zero in the
	 * result switches this screen to that order.
	 */
	private static final int COPY_FORMS_DATA = 1969;
	/**
	 * Has the same value as CHECKLIST_CODE, so returning from project time tracking only redraws
	 * from the current workOrder.
	 */
	private static final int PROJECT_TIME_TRACKING = 1970;
	/**
	 * Has the same value as SIGNATURE_REQUEST_CODE, so returning from crew time tracking only
	 * redraws.
	 */
	private static final int CREW_TIME_TRACKING = 1982;
	/**
	 * Has the same value as OVERRIDE_USE_PREVIOUS_CHECKLIST_CODE. After editing, a returned
	 * workOrder replaces the field on RESULT_OK, and the order is then refetched. The assign
	 * screens also use 1971.
	 */
	private static final int EDIT_WORK_ORDER_CODE = 1971;
	private static final int SCAN_PART_REQUESTCODE = 1972;
	/**
	 * Has the same value as REQ_SELECT_WO_EDIT_PART, the part edit dialog.
	 */
	private static final int EDIT_PART_DIALOG_ID = 1973;
	/**
	 * Has the same value as PICKUP_REQUEST_CODE. On RESULT_OK the sales order result refetches the
	 * order when an actionItem extra came back, and otherwise only redraws.
	 */
	private static final int LAUNCH_ACTION_ITEM_SALES_ORDER_REQUEST = 1974;
	/**
	 * Has the same value as MATERIALS_USED_REQUEST_CODE. A new estimate coming back here completes
	 * its action item, and the update answer then opens the estimate view.
	 */
	private static final int LAUNCH_ACTION_ITEM_ADD_ESTIAMTE_REQUEST = 1975;
	/**
	 * Has the same value as CHECKLIST_APPROVED_REQUEST_CODE. Returning from directions is how a
	 * type-25 navigation action item gets completed.
	 */
	private 	static final int LAUNCH_NAVIGATION = 1976;
	/**
	 * Has the same value as CONFIRM_PICKUP_REQUEST_CODE, so returning from the estimate view with
	 * RESULT_OK reloads the order.
	 */
	private static final int LAUNCH_ACTION_ITEM_VIEW_ESTIMATE_REQUEST = 1977;
	/**
	 * Has the same value as CREATE_PURCHASE_REQUEST_REQ_CODE, whose branch completes the action
	 * item with the new purchase request.
	 */
	private static final int LAUNCH_ACTION_ITEM_ADD_PURCHASE_REQUEST = 1986;
	private static final int LAUNCH_ACTION_ITEM_ADD_SALES_RETURN_REQUEST = 1984;
	/**
	 * Has the same value as NEW_SIGNATURE_REQUEST_CODE, so the purchase request view reloads the
	 * order on RESULT_OK.
	 */
	private static final int LAUNCH_ACTION_ITEM_VIEW_PURCHASE_REQUEST = 1985;
	/**
	 * Has the same value as MATERIALS_USED_CLOSE_REQUEST_CODE, so the sales return view reloads
	 * the order on RESULT_OK.
	 */
	private static final int LAUNCH_ACTION_ITEM_VIEW_SALES_RETURN_REQUEST = 1983;

	/**
	 * Tells the two users of a location answer apart. When it is true the fix drives
	 * goToNextActionItem; when it is false the fix goes to executeActionItem's location constraint
	 * check.
	 */
	private boolean inClosestActionItemNavigation=false;

	/**
	 * Set by a clone answer or by a returned add-estimate result. While it is non-null, a type-17
	 * action item update answer opens the estimate view instead of refetching the order.
	 */
	ParcelableEstimate estimate=null;
	/**
	 * Set from the add-sales-return result. A later type-30 action item update answer then opens
	 * the sales return view.
	 */
	ParcelableSalesReturn salesReturn = null;
	/**
	 * Set from the add-purchase-request result. A later type-32 action item update answer then
	 * opens the purchase request view.
	 */
	private ParcelablePurchaseRequest purchaseRequest=null;

  /**
   * Builds the long-press menu and serves the notes, customer and properties actions for this
   * screen.
   */
  protected WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The base class adds its entries first, and then the control adds the work order entries
		// to the same menu.
		super.onCreateContextMenu(menu, v, menuInfo);
  	workOrderContextMenuControl.onCreateContextMenu(this, menu, v, menuInfo);
	}

    @Override
	public boolean onContextItemSelected(MenuItem item) {
		// Passes the current workOrder so the chosen entry acts on the order as loaded at
		// selection time.
		return workOrderContextMenuControl.onContextItemSelected(this, item, workOrder);
	}

	/**
	 * Sends QUERY_GET_WORK_ORDER for the given id. The answer is handled by
	 * updateFields(BaseQueryResultsDTO), which shows a toast for any non-success status and
	 * otherwise replaces workOrder and redraws.
	 */
	protected void getWorkOrder (long objId, boolean refresh) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO (QueryTypeEnum.QUERY_GET_WORK_ORDER);
   		queryRequestDTO.addAttribute("objId", objId);
   		queryRequestDTO.addAttribute("refresh", true);
   		BaseAsyncTask baseAsyncTask = new BaseAsyncTask (this);
   		baseAsyncTask.setProcessError(false);
   		baseAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * Fetches the order, its custom status list and its forms in one request. The
	 * QUERY_GET_WORK_ORDER_DATA branch of updateFields stores all three and keeps the earlier
	 * forms when the list comes back empty.
	 */
	protected void getWorkOrderData (long workOrderId, boolean refresh) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO (QueryTypeEnum.QUERY_GET_WORK_ORDER_DATA);
   		queryRequestDTO.addAttribute("workOrderId", workOrderId);
   		queryRequestDTO.addAttribute("refresh", refresh);
   		BaseAsyncTask baseAsyncTask = new BaseAsyncTask (this);
   		baseAsyncTask.setProcessError(false);
   		baseAsyncTask.execute(queryRequestDTO);
	}

    /**
     * Picks the status list source by order kind: a service connection order uses the linked
     * account list, and any other order asks for custom status type 2. No progress dialog is
     * shown, and the answer only fills customStatusList.
     */
    public  void getWorkOrderStatusList () {
        if(workOrder.isServiceConnectionWorkOrder()) {
            getLinkedAccountWorkOrderStatusList();
        }else {
            BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
            // The list for ordinary orders is requested as custom status type 2, while
            // getLinkedAccountWorkOrderStatusList asks for type 12.
            queryRequestDTO.addAttribute("customStatusType", 2);
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask (this);
            baseAsyncTask.setProcessError(false);
            baseAsyncTask.setShowProgressDialog(false);
            baseAsyncTask.execute(queryRequestDTO);
        }

    }

    /**
     * Same request as the ordinary status list but with custom status type 12. The answer lands in
     * the same QUERY_GET_CUSTOM_STATUS_LIST branch, so both lists share customStatusList.
     */
    public  void getLinkedAccountWorkOrderStatusList () {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        queryRequestDTO.addAttribute("customStatusType", 12);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask (this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(queryRequestDTO);
    }

    @Override
    public void createUI () {
    	// The layout must be set before any findViewById, because updateFields(boolean) looks its
    	// views up right after this.
    	layoutId = R.layout.wo_view_summary;
        setContentView(layoutId);
		// The code reads this bundle without a null check, so the activity must be started with
		// extras.
		Bundle startIntent = getIntent().getExtras();

				MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication)this.getApplication());
    	
		// A bare id is read first; a full workOrder extra read next overrides it with that order's
		// own id.
		if(startIntent.containsKey("workOrderId")) {
			workOrderId = startIntent.getLong("workOrderId");
		}

		if(startIntent.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder)startIntent.getParcelable("workOrder");
			workOrderId = workOrder.getWorkOrderId();
		} else {
			// Without a workOrder extra, the application's cached order is used only when no id
			// was given or when its id equals the requested one. For example, extras asking for 42
			// while the cache holds 41 leave workOrder null, so only the fetch for 42 fills the
			// screen.
			if(application.getWorkOrder() != null) {
				if(workOrderId > 0 ) {
					if(application.getWorkOrder().getWorkOrderId() == workOrderId)
						workOrder = application.getWorkOrder();
				} else {
					workOrder = application.getWorkOrder();
				}
			}
		}

		// The project is kept for form editing, where it is passed on and its current crew is set.
		if(startIntent.containsKey("project")) {
			this.project = (ParcelableProject)startIntent.getParcelable("project");
		}

		if(startIntent.containsKey("assetScan")) {
            assetScan = startIntent.getString("assetScan");
        }

        // After a scan, open the action item matching the scanned action item or asset
        if(assetScan != null && assetScan.trim().length() > 0 && workOrder.getActionItemList() != null && workOrder.getActionItemList().size() > 0) {
        	// In this path actionItem is matched by typeActionItemId, and asset is matched through
        	// an item linked to that installed product. When neither extra is present, every item
        	// is skipped and nothing opens. This path also reads workOrder directly, so assetScan
        	// is only expected together with a known order.
        	ParcelableActionItem actionItem = null;
        	ParcelableInstalledProduct asset = null;
        	if(startIntent.containsKey("actionItem")) {
        		actionItem = (ParcelableActionItem)startIntent.getParcelable("actionItem");
        		
        	} else if (startIntent.containsKey("asset")) {
        		asset = (ParcelableInstalledProduct)startIntent.getParcelable("asset");
        	}
        	Iterator<ParcelableActionItem> iter = workOrder.getActionItemList().iterator();
        	while (iter.hasNext()) {
        		ParcelableActionItem parcelableActionItem = iter.next();
        		// The first item with the same type action item id wins. It either runs at once
        		// when flagged for no dialog, or opens the confirm dialog.
        		if(actionItem != null && actionItem.getTypeActionItemId() == parcelableActionItem.getTypeActionItemId()) {
        			currentActionItem = parcelableActionItem;
        			if(currentActionItem.isNoDialogLaunch()) {
        				executeActionItem (false, null);
        			} else {
        				showDialog(UPDATE_ACTION_ITEM_DIALOG_ID);
        			}
        			
        			break;
        		} else if (asset == null) {
        			continue;
        		} else if (parcelableActionItem.getLinkEntityTypeId() == EntityType.INSTALLED_PRODUCT.getId() 
        				&& parcelableActionItem.getEntityId() == asset.getInstalledProductId()) {
        			currentActionItem = parcelableActionItem;
        			if(currentActionItem.isNoDialogLaunch()) {
        				executeActionItem (false, null);
        			} else {
        				showDialog(UPDATE_ACTION_ITEM_DIALOG_ID);
        			}
        			
        			break;
        		}
        	}
        } else if (workOrder != null && (application.getNetworkMode() != 2) 
				&& application.getClientId() != 9689L ){
			getWorkOrderStatusList ();
        	getWorkOrderForms(true);
        }
        

        // Looked up once here and reused when the order answer rewrites the title.
        workOrderNameSingular = application.getEntitySingular(MobiWorkEntityType.WORKORDER.getId());
        
        
        // The fetch always runs, even with a cached order, so the screen is refreshed from the
        // server. Without an order it uses the id from the extras.
        if(workOrder != null) {
        	getWorkOrder(workOrder.getWorkOrderId(), true);
        } else {
        	getWorkOrder(workOrderId, true);
        }
        
        // A QUERY_NONE result falls to the last branch of updateFields. That branch draws the
        // cached order at once and refetches if its customer is missing; with no order yet it does
        // nothing.
        updateFields(new BaseQueryResultsDTO (QueryTypeEnum.QUERY_NONE));
        
        // Provisional title built from the cached order. The QUERY_GET_WORK_ORDER answer builds it
        // again from the fresh order.
        title = getResources().getString(R.string.work_order_title);
        if(workOrderNameSingular != null && workOrderNameSingular.trim().length() > 0) {
        	title = workOrderNameSingular;
        }
        if(workOrder != null) {
        	title += " " + workOrder.getDisplayNumber();
        }
        
        // Opening from an alarm marks that alarm as acknowledged on the server.
        if(startIntent != null && startIntent.containsKey("alarmId")) {
        	long alarmId = startIntent.getLong("alarmId");
        	acknowledgeAlarm (alarmId);
        }

        // Contractors get a 60/40 split between form field labels and values.
        if(application.isContractor()) {
			formFieldLabelWidth =.6f;
			formFieldValueWidth = .4f;
		}

			useNaturalOrientation = true;
    }

	/**
	 * Sends the alarm with status type 2 and no progress dialog. Its answer type has no branch of
	 * its own in updateFields, so it reaches the last branch, which redraws the order.
	 */
	protected void acknowledgeAlarm(long alarmId) {
		ParcelableAlarm parcelableAlarm = new ParcelableAlarm ();
		parcelableAlarm.setAlarmId(alarmId);
		parcelableAlarm.setAlarmStatusTypeId(2);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO (QueryTypeEnum.QUERY_EDIT_ALARM);
		queryRequestDTO.addAttribute("alarm", parcelableAlarm);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask (this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * Maps a status id to a label through statusStrings. Ids 1 to 3 use their array entry; 0,
	 * negative ids and ids of 4 or more fall back to the "new" label. For example, 3 gives the
	 * closed label and 0 gives "new", not "unknown".
	 */
	private int getResourceStringForWorkOrderStatus (int workOrderStatusId) {
		int statusStringId = R.string.wo_status_new;
		if(workOrderStatusId > 0 && statusStrings != null && statusStrings.length > workOrderStatusId) {
			statusStringId = statusStrings [workOrderStatusId];
		}
		
		return statusStringId;
	}

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // Every async answer arrives here, and the branches below are chosen by query type alone.
        // The order of the branches does not matter because the types are distinct.
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // Kept in the inherited queryResult field so later code can see the last
                // successful answer.
                this.queryResult = queryResult;
                ObjectQueryResultsDTO result = (ObjectQueryResultsDTO)queryResult;
                if ((result != null) && (result.getObj() != null)) {
                    workOrder = (ParcelableWorkOrder)result.getObj();
                    if (workOrder != null) {
	                	// A contractor with an accept request in status 1 is sent to
	                	// AcceptWorkOrderActivity, and this screen is not redrawn with the order.
	                	if (app.isContractor() && (workOrder.getAcceptRequest() != null) &&
	                		(workOrder.getAcceptRequest().getStatusId() == 1)) {
	                		Intent intent = new Intent(this, AcceptWorkOrderActivity.class);
		 	                intent.putExtra("workOrder", workOrder);
			                this.startActivity(intent);
	                	} else {
							// Draws every section first; the title and forms refresh after,
							// because updateForms needs the new workOrder's type to filter forms.
							updateFields(false);
			                // Getting Work Order Name Singular
			                title = getResources().getString(R.string.work_order_title);
			                if (workOrderNameSingular != null && workOrderNameSingular.trim().length() > 0) {
			                	title = workOrderNameSingular;
			                }
			                	
			                // adding workorder name to the title
			                title = title + " " +workOrder.getDisplayNumber();
							updateTitle(title);
	                		updateForms();
	    					updateDefaultForms();
	                	}
                    }                                  
                }
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_workorder_failed));
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
	        // A failed status list answer is ignored silently and leaves any earlier list in
	        // place.
	        if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
	        	// Kept for the custom status picker; nothing is redrawn, because the picker reads
	        	// the list only when tapped.
	        	customStatusList = ((ListQueryResultsDTO)queryResult).getList();
	        	Log.d("MobiDebug", " workOrder customStatusList " + customStatusList.size());
	        }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_DATA) {
            // The data answer replaces workOrder and customStatusList together, so the picker and
            // the drawn order stay consistent.
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                this.queryResult = queryResult;
                ObjectQueryResultsDTO result = (ObjectQueryResultsDTO)queryResult;
                if ((result != null) && (result.getObj() != null)) {
                    workOrder = ((ParcelableWorkOrderData)result.getObj()).getWorkOrder();
                    customStatusList = ((ParcelableWorkOrderData)result.getObj()).getCustomStatusList();
                    // Forms are replaced only by a non-empty list; an empty list keeps whatever
                    // forms were loaded earlier.
                    if (((ParcelableWorkOrderData)result.getObj()).getMobiFormList() != null &&
                        ((ParcelableWorkOrderData)result.getObj()).getMobiFormList().size() > 0) {
                        workOrderForms = ((ParcelableWorkOrderData)result.getObj()).getMobiFormList();                        
                    }
                    updateFields(false);
                	if (workOrderForms != null) {
                        updateForms();
    					updateDefaultForms();
                	}
					// This title always uses the default work order text and ignores the singular
					// label override.
					title = getResources().getString(R.string.work_order_title) + " " +workOrder.getDisplayNumber();
					updateTitle(title);
                }
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_workorder_failed));
            }  
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_WORK_ORDER || queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORK_ORDER_STATUS) {
            // Edit and status-change answers both return the saved order, which replaces the local
            // one before the redraw.
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                this.queryResult = queryResult;
                workOrder = (ParcelableWorkOrder)((ObjectQueryResultsDTO)queryResult).getObj();
                updateFields(false);
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.edit_workorder_failed));
            }     
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {
    		// After starting or stopping an activity the whole order is refetched, so time
    		// tracking state and menus come from the server.
    		getWorkOrder(workOrder.getWorkOrderId(), false);
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_LOCATION) {
        	// A location answer has two users: the closest-item button and a location-constrained
        	// action item. The flag is cleared before use, so a later answer is not taken for
        	// navigation.
        	if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
        		this.queryResult = queryResult;
        		ParcelableLocation currentLocation = (ParcelableLocation)(((ObjectQueryResultsDTO)queryResult).getObj());
        		if(this.inClosestActionItemNavigation) {
        			this.inClosestActionItemNavigation = false;
        			if((currentLocation != null) && (currentLocation.isGpsLocationValid())) {
        				goToNextActionItem(currentLocation);
        			}
        			else {
        				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.cannot_find_next_action_item_no_location_found));
        			}
        		}
        		else {
        			// Calls executeActionItem again with the fix, now past the null-location
        			// branch so the distance check can run.
        			executeActionItem(false, currentLocation);
        		}
        		
        	}
        	else {
        		if(this.inClosestActionItemNavigation) {
        			this.inClosestActionItemNavigation = false;
        			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.cannot_find_next_action_item_no_location_found));
        		}
        		else {
        			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.location_constraint_no_location_found));
        			// The empty location object is non-null, so executeActionItem does not ask for
        			// a location again and goes by that object's validity checks.
        			executeActionItem(false, new ParcelableLocation());
        		}
        	}
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_START_ACTIVITY) {
        	// A started activity is appended to the local order and drawn at once, without waiting
        	// for a refetch.
        	ObjectQueryResultsDTO activityStartResults = (ObjectQueryResultsDTO)queryResult;
        	if(activityStartResults != null) {
        		ParcelableActivity activity = (ParcelableActivity) activityStartResults.getObj();
        		if(activity != null) {
        			workOrder.addActivity(activity);
        			updateFields(false);
        		}          			
        	}
        }  else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_CLONE_ESTIMATE) {
        	// A cloned estimate completes the type-17 item that asked for it. The result points at
        	// the estimate's entity as a quote, and the update answer then opens the estimate view
        	// because estimate is now set.
        	estimate = (ParcelableEstimate)(((ObjectQueryResultsDTO)queryResult).getObj());
        	if (estimate != null && currentActionItem != null && currentActionItem.getActionItemTypeId() == 17) {
        		ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
        		currentActionItem.setActionItemStatusId(3);
	    		actionItemResult.setTimestamp(System.currentTimeMillis());
		        actionItemResult.setEntityId(estimate.getEntityId());
		        actionItemResult.setEntityTypeId(MobiWorkEntityType.QUOTE.getId());
	    		updateActionItem(currentActionItem, actionItemResult);
        	}
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING) {                       
            ((ListQueryResultsDTO)queryResult).getList();
            // The result list is read but not used; the order is marked as not the current job and
            // redrawn, so the footer shows the start entry.
            workOrder.setCurrentJob(false);
            updateFields(false);           	                                
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY) {
        	// Same handling as a started activity: the returned activity is added locally and the
        	// screen redrawn.
        	ObjectQueryResultsDTO activityStopResults = (ObjectQueryResultsDTO)queryResult;
        	if(activityStopResults != null) {
        		ParcelableActivity activity = (ParcelableActivity) activityStopResults.getObj();
        		if(activity != null) {
        			workOrder.addActivity(activity);
        			updateFields(false);
        		}
        	}
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS) {
        	// This answer exists only for printing. It was requested by a print action item whose
        	// template refers to form fields, so all filled forms are passed to the print screen
        	// with the order.
        	ListQueryResultsDTO formResults = (ListQueryResultsDTO)queryResult;
        	if(formResults != null) {
        		ArrayList wOFilledForms = new ArrayList();
        		wOFilledForms.addAll(formResults.getList());
        	  	// asked for by the print action item: its template names form fields
        	  	Intent showIntent = new Intent(this, DOPrintMainActivity.class);
        	  	showIntent.putExtra("workOrder", workOrder);
        	  	showIntent.putExtra("printerTemplateType", DevicePrinterTemplateType.WORKORDER.getId());
        	  	showIntent.putParcelableArrayListExtra("workOrderFilledForms", wOFilledForms);
        	  	startActivity(showIntent);
        	}        	
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM) {
        	// When the current item is a type-20 item linked to this delivery item and has no
        	// result yet, it is completed here, with the result pointing at the delivery item's
        	// entity.
        	if (currentActionItem != null && currentActionItem.getActionItemTypeId() == 20 &&
        		currentDeliveryItem != null && currentDeliveryItem.getDeliveryItemId() == currentActionItem.getEntityId()) {
        		if (currentActionItem != null && (currentActionItem.getActionResultList() == null ||
        				currentActionItem.getActionResultList().size() <= 0)) {
		        	ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
		        	actionItemResult.setTimestamp(System.currentTimeMillis());
		            actionItemResult.setTypeActionItemId(currentActionItem.getTypeActionItemId());
		            actionItemResult.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
		            actionItemResult.setEntityId(currentDeliveryItem.getEntityId());
		            actionItemResult.setEntityTypeId(currentActionItem.getEntityTypeId());
		        	currentActionItem.setActionItemStatusId(3);
		        	updateActionItem(currentActionItem, actionItemResult);
        		}
	        	
        	}
        	// In scan mode updateFields(true) draws and then reopens the delivery scanner, which
        	// keeps a scan-per-item loop going.
        	if(scanMode) {
        		updateFields(true);
        	}
        	else {
        		updateFields(false);
        	}
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART) {
        	// A part update redraws the same way as a delivery update, and reopens the scanner in
        	// scan mode.
        	if(scanMode) {
        		updateFields(true);
        	}
        	else {
        		updateFields(false);
        	}      	
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM) {
        	// Answer to updateActionItem. It may clear currentActionItem, open a follow-up view,
        	// launch items that wait for asset work, and otherwise refetch the order.
        	this.queryResult = queryResult;        	        	
        	ParcelableActionItem ai = (ParcelableActionItem)((ObjectQueryResultsDTO)queryResult).getObj();
        	boolean skipGetWorkOrder = false;
        	if(currentActionItem != null) {
	        	// When the answered item's type action item id equals the current item's type
	        	// action item type id, the current item is marked complete and cleared.
	        	if((ai.getTypeActionItemId() == currentActionItem.getTypeActionItemTypeId())) { 
	        		currentActionItem.setActionItemStatusId(3); 
	        	   	currentActionItem = null;  	
	        	} 
        	}
    		
    		// With an estimate pending and a type-17 answer, the estimate view opens with the
    		// first result, and the refetch is skipped because that view's return reloads the
    		// order.
    		if(estimate != null && ai.getActionItemTypeId() == 17) {
    			currentActionItem = ai;
    			updateFieldsAndGotoEstimateView(ai, (ai.getActionResultList() != null && ai.getActionResultList().size() > 0) ? ai.getActionResultList().get(0) : null, estimate);    	    	
    			skipGetWorkOrder = true;
    		}
    		
    		// Same hand-off for a type-32 answer when a purchase request is pending.
    		if(purchaseRequest != null && ai.getActionItemTypeId() == 32) {
    			currentActionItem = ai;
    			updateFieldsAndGotoPurchaseRequestView(ai, (ai.getActionResultList() != null && ai.getActionResultList().size() > 0) ? ai.getActionResultList().get(0) : null, purchaseRequest);    	    	
    			skipGetWorkOrder = true;
    		}
    		
    		// Same hand-off for a type-30 answer when a sales return is pending.
    		if(salesReturn != null && ai.getActionItemTypeId() == 30) {
    			currentActionItem = ai;
    			updateFieldsAndGotoSalesReturnView(ai, (ai.getActionResultList() != null && ai.getActionResultList().size() > 0) ? ai.getActionResultList().get(0) : null, salesReturn);    	    	
    			skipGetWorkOrder = true;
    		}
    		
    		// once every asset action item is complete, launch the items flagged to run afterwards
    		if(ai.getOption("AssetId") != null && ai.getOption("AssetId").length() > 0) {
    			// hasOpenAssetHooks starts true and turns false as soon as any item with an
    			// AssetId option is not in status 3, so it ends true only when every asset item is
    			// complete. For example, three asset items with two complete, plus this answer's
    			// item marked 3 here, leave it true.
    			boolean hasAssetHooks = false;
    			boolean hasOpenAssetHooks = true;
    			for(ParcelableActionItem assetAi : workOrder.getActionItemList()) {
    				if(assetAi.getActionItemId() == ai.getActionItemId()) {
    					assetAi.setActionItemStatusId(3);
    				}
    				if(assetAi.getOption("AssetId") != null && assetAi.getOption("AssetId").length() > 0) {
    					hasAssetHooks = true;
    					if(assetAi.getActionItemStatusId() != 3) {
    						hasOpenAssetHooks = false;
    					}
    				}
    			}
    			// Every incomplete item flagged LaunchAfterAssetActionsDone is made current and
    			// run in list order. Each run overwrites currentActionItem, so a later one
    			// replaces an earlier one.
    			if(hasAssetHooks && hasOpenAssetHooks) {
        			for(ParcelableActionItem assetAi : workOrder.getActionItemList()) {
        				if(assetAi.getBooleanOption("LaunchAfterAssetActionsDone") &&
        					assetAi.getActionItemStatusId() != 3) {
        					this.currentActionItem = assetAi;
        					executeActionItem(false, null);
        					skipGetWorkOrder = true;
        				}
        			}
    			}
    		}
    		
        	// The refetch runs only when no follow-up screen or chained item took over.
        	if(!skipGetWorkOrder) { 
        		getWorkOrder(workOrder.getWorkOrderId(), true);
        	}
            
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS || queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS) {
            // Forms answers, ordinary or linked account, are cached in the application so later
            // opens of this screen skip the request.
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ArrayList<ParcelableMobiForm> workOrderFormList = (ArrayList<ParcelableMobiForm>)((ListQueryResultsDTO)queryResult).getList();
                if(workOrderFormList != null) {
                	app.setWorkOrderFormList(workOrderFormList);
                }
                // filtering of WorkOrder Forms based on WorkOrderTypeId
            	if (workOrder != null && workOrderFormList != null) {
	            	// Keeps forms with holder ref 0, which apply to every order type, and forms
	            	// whose holder ref equals this order's type. For example, a form held by type
	            	// 7 shows only on type-7 orders.
	            	List<ParcelableMobiForm> mobiForms = new ArrayList<ParcelableMobiForm>();
	            	for(ParcelableMobiForm form : workOrderFormList) {
	            		if(form.getHolderRefId() == 0 || form.getHolderRefId() == workOrder.getWorkOrderTypeId())
	            		mobiForms.add(form);
	            	}
	            	workOrderForms = mobiForms;            	
            	}
            	else {
            		// Without a loaded order the forms cannot be filtered, so the full list is
            		// used.
            		workOrderForms = workOrderFormList;
            	}
            	
                if (workOrderForms != null) {
                    updateForms();
					updateDefaultForms();
                }
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_workorder_forms_failed));
            }

        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_STORE_LIST) {
        	// Every store whose customer id equals the order's customer opens a
        	// StoreInventoryCheckActivity. The current action item is completed with that store's
        	// id when it has no result yet.
        	this.queryResult = queryResult;
        	List<ParcelableStore> storesList = ((ListQueryResultsDTO)queryResult).getList();
        	if(storesList != null && storesList.size() != 0 )	{
        		boolean storeFound = false;
        		for(ParcelableStore store : storesList) {
        			if(workOrder.getCustomer() != null && store.getCustomerId() == workOrder.getCustomer().getCustomerId()) {
		        		storeFound = true;
		        		ParcelableActionItem actionItem = currentActionItem;
        				if (actionItem != null && (actionItem.getActionResultList() == null ||
	        					actionItem.getActionResultList().size() <= 0)) {
				        	ParcelableActionItemResult actionItemResult = new ParcelableActionItemResult();
				        	actionItemResult.setTimestamp(System.currentTimeMillis());
				            actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
				            actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
				            actionItemResult.setEntityId(store.getStoreId());
				            actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());
				        	actionItem.setActionItemStatusId(3);
				        	updateActionItem(actionItem, actionItemResult);
		        		}
	            		Intent i = new Intent(this, StoreInventoryCheckActivity.class);
	            		i.putExtra("store", store);
	            		startActivity(i);
        			}
        		}  
        		// The toast names the order's customer, so this message is built only when a
        		// customer is set.
        		if(!storeFound) {
        			Toast.makeText(this, this.getResources().getString(R.string.no_store_related_to_customer) + " " + workOrder.getCustomer().getCustomerName() ,Toast.LENGTH_SHORT).show();
        		}
        	} else {
        		Toast.makeText(this, this.getResources().getString(R.string.no_store_found) ,Toast.LENGTH_SHORT).show();
        	}
        	
        } else {
        	// Handles QUERY_NONE and any query type without its own branch: it draws the current
        	// order and refetches when the customer is missing.
        	if (workOrder != null) {
            	if(workOrder.getCustomer() == null) {
            		getWorkOrder(workOrder.getWorkOrderId(), true);
            	}
            	updateFields(false);
        	}
        }
    }

	/**
	 * Redraws first so the screen behind the estimate view is up to date. The view's return code
	 * 1977 reloads the order on RESULT_OK.
	 */
	public void updateFieldsAndGotoEstimateView(ParcelableActionItem actionItem, ParcelableActionItemResult actionResult, ParcelableEstimate estimate) {
		updateFields(false);
		Log.e("MobiDebug", "in GotoEstimateView in workOrderActivity "+estimate);
		Intent estimateViewIntent = new Intent(this,EstimateViewActivity.class);
		estimateViewIntent.putExtra("actionItem", actionItem);
		estimateViewIntent.putExtra("actionItemResult", actionResult);
		estimateViewIntent.putExtra("entity", estimate);
		estimateViewIntent.putExtra("entityTypeId", EntityType.ESTIMATE.getId());
		estimateViewIntent.putExtra("workOrder", workOrder);
		startActivityForResult(estimateViewIntent, LAUNCH_ACTION_ITEM_VIEW_ESTIMATE_REQUEST); 
	}

	/**
	 * The sales return view returns with 1983, which reloads the order on RESULT_OK.
	 */
	public void updateFieldsAndGotoSalesReturnView(ParcelableActionItem actionItem, ParcelableActionItemResult actionResult, ParcelableSalesReturn psr) {
		updateFields(false);
		Log.e("MobiDebug", "in GotoEstimateView in workOrderActivity "+psr);
		Intent srViewIntent = new Intent(this,SalesReturnActivity.class);
		srViewIntent.putExtra("actionItem", actionItem);
		srViewIntent.putExtra("actionItemResult", actionResult);
		srViewIntent.putExtra("salesReturn", psr);
		srViewIntent.putExtra("entityTypeId", EntityType.SALES_RETURN.getId());
		srViewIntent.putExtra("workOrder", workOrder);
		startActivityForResult(srViewIntent, LAUNCH_ACTION_ITEM_VIEW_SALES_RETURN_REQUEST); 
	}

	/**
	 * The purchase request view returns with 1985, which reloads the order on RESULT_OK.
	 */
	public void updateFieldsAndGotoPurchaseRequestView(ParcelableActionItem actionItem, ParcelableActionItemResult actionResult, ParcelablePurchaseRequest pr) {
		updateFields(false);
		Log.e("MobiDebug", "in GotoPurchaseRequestView in workOrderActivity "+pr);
		Intent prViewIntent = new Intent(this,PurchaseRequestViewActivity.class);
		prViewIntent.putExtra("actionItem", actionItem);
		prViewIntent.putExtra("actionItemResult", actionResult);
		prViewIntent.putExtra("purchaseRequest", pr);
		prViewIntent.putExtra("entityTypeId", EntityType.PURCHASE_REQUEST.getId());
		prViewIntent.putExtra("workOrder", workOrder);
		startActivityForResult(prViewIntent, LAUNCH_ACTION_ITEM_VIEW_PURCHASE_REQUEST); 
	}

    /**
     * Redraws every section from workOrder. When newDelete is true it ends by starting the
     * delivery scanner with 1957, which is how scan mode chains one scan after another.
     */
    public void updateFields(boolean newDelete) {
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this.getApplication();
        woTitleView = (TextView) findViewById(R.id.wo_view_title);
        woStatusView = (TextView) findViewById(R.id.wo_view_status);
        woCustomStatusView = (TextView) findViewById(R.id.wo_view_custom_status);
        TableRow woCustomStatusRow = (TableRow) findViewById(R.id.wo_view_custom_status_row);
        woStatusRow = (TableRow) findViewById(R.id.wo_view_status_row);
        woAssignedToView = (TextView) findViewById(R.id.wo_view_assignedTo);
        woAppointmentView = (TextView) findViewById(R.id.wo_view_appointment);
        woCustomerNameView = (TextView) findViewById(R.id.wo_view_customer_title);
        woCustomerView = (TextView) findViewById(R.id.wo_view_customer);
        woContactView = (TextView) findViewById(R.id.wo_view_contact);
        woLocationTitle = (TextView) findViewById(R.id.wo_view_location_title);
        woLocationView = (TextView) findViewById(R.id.wo_view_location);
        woAssignedToRow = (TableRow) findViewById(R.id.wo_view_assignedTo_row);
        woContactRow = (TableRow) findViewById(R.id.wo_view_contact_row);
        woLocationRow = (TableRow) findViewById(R.id.wo_view_location_row);
        woAppointmentRow = (TableRow) findViewById(R.id.wo_view_appointment_row);
        woServiceRow = (TableRow) findViewById(R.id.wo_view_service_row);
        woInvoiceView = (TextView) findViewById(R.id.wo_view_invoiceId);
        woInvoiceRow = (TableRow) findViewById(R.id.wo_view_invoice_row);
        projectView = (TextView) findViewById(R.id.wo_view_project_view);
        projectLabelView = (TextView) findViewById(R.id.wo_view_project_label_view);
        projectRow = (TableRow) findViewById(R.id.wo_view_project_row);
        woServiceTypeView = (TextView) findViewById(R.id.wo_view_service_type);
        woNotesTable = (TableLayout) findViewById(R.id.wo_notes_table);
        woNotes = (TextView) findViewById(R.id.wo_view_notes);
        statusEventTable = (TableLayout) findViewById(R.id.wo_status_events_table);
        deliveryItemListLayout = (LinearLayout) findViewById(R.id.delivery_item_list_layout);
        deliveryItemHeaderTable = (TableLayout) findViewById(R.id.wo_delivery_item_table);
        deliveryItemHeaderText = (TextView) findViewById(R.id.wo_delivery_item_header);
        deliveyItemScan = (ImageView) findViewById(R.id.delivery_item_scan);
        woCustomStatusLabel = (TextView) findViewById(R.id.wo_view_custom_status_label);
        workOrderViewTitleRow = (TableRow) findViewById(R.id.wo_view_title_row);
        partListLayout = (LinearLayout) findViewById(R.id.part_list_layout);
        partHeaderTable = (TableLayout) findViewById(R.id.wo_part_table);
        partHeaderText = (TextView) findViewById(R.id.wo_part_header);
        partScan = (ImageView) findViewById(R.id.part_scan);
        assetListLayout = (LinearLayout) findViewById(R.id.wo_asset_list_layout);
        assetListHeaderTable = (TableLayout) findViewById(R.id.wo_asset_list_table);
        assetListHeaderText = (TextView) findViewById(R.id.wo_asset_list_header);
        actionItemListLayout = (LinearLayout) findViewById(R.id.action_item_list_layout);
        actionItemHeaderTable = (TableLayout) findViewById(R.id.wo_action_item_table);
        actionItemHeaderText = (TextView) findViewById(R.id.wo_action_item_header);
        actionItemScan = (ImageView) findViewById(R.id.action_item_scan);
        actionItemNavigation = (ImageView) findViewById(R.id.action_item_navigation);
        timeTrackingItemListLayout = (LinearLayout) findViewById(R.id.time_tracking_list_layout);
        timeTrackingItemHeaderTable = (TableLayout) findViewById(R.id.time_tracking_item_table);
        timeTrackingItemHeaderText = (TextView) findViewById(R.id.time_tracking_item_header);
        woPoiRow = (TableRow) findViewById(R.id.wo_poi_row);
        woPoiCategoryName = (TextView) findViewById(R.id.wo_poi_category_name);
        woPoiLocationView = (TextView) findViewById(R.id.wo_poi_location_view);
        genericEntityTableLayout = (TableLayout) findViewById(R.id.wo_generic_entity_table);
        // The list layouts are cleared before rebuilding, so repeated redraws do not stack
        // duplicate rows.
        actionItemListLayout.removeAllViews();
        deliveryItemListLayout.removeAllViews();
        timeTrackingItemListLayout.removeAllViews();
        partListLayout.removeAllViews();

        final ImageView viewMoreNotes = (ImageView) findViewById(R.id.viewMoreNotes);
        // The inline note shows only the latest note for non-contractors, so the "more" button
        // appears only with permission and more than one note.
        if (mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_NOTES, workOrder.isServiceConnectionWorkOrder()) && workOrder.getNoteList().size() > 1)
            viewMoreNotes.setVisibility(View.VISIBLE);
        else
            viewMoreNotes.setVisibility(View.GONE);

        // The click reads the workOrder field, so it opens the notes of whichever order is loaded
        // at tap time.
        viewMoreNotes.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                workOrderContextMenuControl.viewWorkOrderNotes(WorkOrderActivity.this, workOrder);
            }
        });

        // Entity label overrides from the application. A blank customer label keeps the layout's
        // default text.
        String customer_x = mApp.getEntitySingular(MobiWorkEntityType.CUSTOMER.getId());
        String project_x = mApp.getEntitySingular(MobiWorkEntityType.PROJECT.getId());
        mApp.getEntityPlural(MobiWorkEntityType.DELIVERY_ITEM.getId());
        if (customer_x != null && customer_x.length() > 0) {
            woCustomerNameView.setText(customer_x);
        }

        if (workOrder != null) {
            // Hiding customer details hides the appointment, location, service and custom status
            // rows. The contact row is hidden in both branches, because contact details are folded
            // into the customer text below.
            if (mApp.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE)) {
                woAssignedToRow.setVisibility(View.GONE);
                woContactRow.setVisibility(View.GONE);
                woLocationRow.setVisibility(View.GONE);
                woAppointmentRow.setVisibility(View.GONE);
                woServiceRow.setVisibility(View.GONE);
                woCustomStatusRow.setVisibility(View.GONE);
            } else {
                woAssignedToRow.setVisibility(View.VISIBLE);
                woContactRow.setVisibility(View.GONE);
                woLocationRow.setVisibility(View.VISIBLE);
                woAppointmentRow.setVisibility(View.VISIBLE);
                woServiceRow.setVisibility(View.VISIBLE);
            }
            // Inherited handler for the back control. It is attached on each redraw.
            addBackButtonHandler();

            final Intent workOrderEditActivity = new Intent(this, WorkOrderEditActivity.class);
            workOrderEditActivity.putExtra("workOrder", workOrder);

            // An empty or missing title hides the whole title row instead of showing a blank line.
            if (workOrder.getTitle() != null && !workOrder.getTitle().isEmpty()) {
                woTitleView.setText(workOrder.getTitle());
                workOrderViewTitleRow.setVisibility(View.VISIBLE);
            } else {
                workOrderViewTitleRow.setVisibility(View.GONE);
            }
            // statusHidden is true when the application does not hide the status for custom
            // statuses, or when no custom status name is set; in that case the built-in status row
            // shows. For example, with the setting on and a custom status of "On Site", it is
            // false, the built-in row is hidden and the custom row takes the status label.
            final boolean statusHidden = !mApp.isHideWorkOrderStatusIfCustomStatusPresent() || workOrder.getCustomStatusName() == null
                    || workOrder.getCustomStatusName().length() <= 0;
            if (!statusHidden) {
                woStatusRow.setVisibility(View.GONE);
                woCustomStatusLabel.setText(getResources().getString(R.string.wo_view_status_title));
            } else {
                woStatusRow.setVisibility(View.VISIBLE);
                woStatusView.setText(getResourceStringForWorkOrderStatus(workOrder.getWorkOrderStatus()));
            }
            // A custom status is editable only with the edit permission, a type id above 0, and
            // access to that status or a service connection order.
            if (workOrder.getCustomStatusName() != null && workOrder.getCustomStatusName().length() > 0) {
                woCustomStatusRow.setVisibility(View.VISIBLE);
                boolean canUpdateCustomStatus = mApp.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_CUSTOM_STATUS, workOrder.isServiceConnectionWorkOrder())
                        && workOrder.getCustomStatusTypeId() > 0
                        && (mApp.hasAccessToWorkOrderStatus(workOrder.getCustomStatusTypeId()) || workOrder.isServiceConnectionWorkOrder());
                // A closed order (status 3) also needs the edit-closed permission before its
                // custom status can be changed.
                if (workOrder.getWorkOrderStatus() == 3
                        && !mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER))
                    canUpdateCustomStatus = false;
                if (!canUpdateCustomStatus) {
                    woCustomStatusView.setText(workOrder.getCustomStatusName());
                } else {

                    woCustomStatusRow.setVisibility(View.VISIBLE);
                    SpannableString content = new SpannableString(workOrder.getCustomStatusName());
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    woCustomStatusView.setText(content);
                    // The listener is added only when editing is allowed; read-only custom
                    // statuses show plain, non-underlined text.
                    woCustomStatusView.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            // Nothing happens on a tap until the status list answer has arrived.
                            if (customStatusList != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderActivity.this);
                                builder.setTitle(getResources().getString(R.string.change_custom_status_title));
                                final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(WorkOrderActivity.this,
                                        android.R.layout.select_dialog_singlechoice);
                                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                                // currentIndex is the adapter position to preselect, and i counts
                                // the entries added so far, so positions stay in step with
                                // statusList.
                                int currentIndex = 0;
                                int i = 0;
                                boolean dialogUsed = false;
                                // statusList grows in step with the adapter, so
                                // DialogButtonClickHandler can turn a clicked position into the
                                // status at that position.
                                final List<ParcelableIdName> statusList = new ArrayList<ParcelableIdName>();
                                if (customStatusList.size() > 0) {
                                    for (final ParcelableIdName item : customStatusList) {
                                        // Statuses the user may pick are always listed. A status
                                        // the user may not pick is listed only if it is the
                                        // order's current one, so the current value still shows.
                                        // For example, [A allowed, X not allowed, B current and
                                        // not allowed] gives A at 0 and B at 1, with 1
                                        // preselected.
                                        if (mApp.hasAccessToWorkOrderStatus(item.getId()) || workOrder.isServiceConnectionWorkOrder()) {
                                            dialogUsed = true;
                                            adapter.add(new AdapterItem(item.getId(), item.getName()));
                                            statusList.add(item);
                                            if (item.getId() == workOrder.getCustomStatusTypeId())
                                                currentIndex = i;

                                            i++;
                                        } else if (item.getId() == workOrder.getCustomStatusTypeId()) {
                                            dialogUsed = true;
                                            statusList.add(item);
                                            adapter.add(new AdapterItem(item.getId(), item.getName()));
                                            currentIndex = i;
                                            i++;
                                        }
                                    }
                                    // When nothing qualifies, no choice list is attached, but the
                                    // dialog still opens with only the close button.
                                    if (dialogUsed)
                                        builder.setSingleChoiceItems(adapter, currentIndex, new DialogButtonClickHandler(statusList));

                                    builder.setCancelable(true);
                                    builder.setPositiveButton(R.string.icon_text_close, new android.content.DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        }
                    });
                }
            } else {
                woCustomStatusRow.setVisibility(View.GONE);
            }

            // The appointment becomes a link when both start and end times are set or a schedule
            // exists. The click opens the assign screen with 1971, whose result replaces the order
            // and refetches it.
            if ((workOrder.getApptStartTime() > 0 && workOrder.getApptEndTime() > 0) || workOrder.getWorkOrderSchedule() != null) {

                SpannableString content = new SpannableString(getAppointmentText());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                woAppointmentView.setText(content);
                woAppointmentView.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        final Intent workOrderAssignActivity = new Intent(WorkOrderActivity.this, WorkOrderAssignActivity.class);
                        workOrderAssignActivity.putExtra("workOrder", workOrder);
                        // The user's active activity is passed in preference to the schedule, so
                        // the assign screen edits the running visit.
                        ParcelableActivity activity = workOrder.getActiveActivityForUser(mApp.getUserId_2());
                        if (activity != null)
                            workOrderAssignActivity.putExtra("activity", activity);
                        else if (workOrder.getWorkOrderSchedule() != null) {
                            Log.e("MobiDebug", "workOrder schedule " + workOrder.getWorkOrderSchedule().convertToDTO().toJson());
                            workOrderAssignActivity.putExtra("woSchedule", workOrder.getWorkOrderSchedule());
                        }
                        startActivityForResult(workOrderAssignActivity, 1971);
                    }
                });
            }
            SpannableString content1 = new SpannableString(workOrder.getAssingedText(this, mApp.getUserName(), mApp.getUserId_2()));
            content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
            woAssignedToView.setText(content1);
            // Opens the same assign screen; it passes the active activity or, failing that, the
            // existing assignment.
            woAssignedToView.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    final Intent workOrderAssignActivity = new Intent(WorkOrderActivity.this, WorkOrderAssignActivity.class);
                    workOrderAssignActivity.putExtra("workOrder", workOrder);
                    ParcelableActivity activity = workOrder.getActiveActivityForUser(mApp.getUserId_2());
                    if (activity != null)
                        workOrderAssignActivity.putExtra("activity", activity);
                    else if (workOrder.getAssign() != null)
                        workOrderAssignActivity.putExtra("woAssign", workOrder.getAssign());
                    startActivityForResult(workOrderAssignActivity, 1971);
                }
            });

            // The customer text is built as company name, then contact name, phones and email,
            // each on its own line.
            final StringBuilder builder = new StringBuilder();
            boolean customerNotEmpty = false;
            if (workOrder.getCustomer() != null && workOrder.getCustomer().getCompanyName() != null
                    && workOrder.getCustomer().getCompanyName().trim().length() > 0) {
                builder.append(workOrder.getCustomer().getCompanyName());
                customerNotEmpty = true;
            }
            ParcelableContact contact = null;
            if (workOrder.getCustomer() != null) {
                // The loop keeps the last contact in the order's list; the customer's own contact
                // is used only when the order has none.
                if (workOrder.getContactList() != null) {
                    for (ParcelableContact tempContact : workOrder.getContactList())
                        contact = tempContact;
                }
                // use contact from customer if no contact availble for WorkOrder
                if (contact == null && workOrder.getCustomer() != null)
                    contact = workOrder.getCustomer().getContact();

                if (workOrder.getCustomer() != null && contact != null) {
                    if (customerNotEmpty)
                        builder.append("\n");

                    ParcelableContact acutalContactTemp = contact;
                    // Contact lines are added only when neither HIDE_CUSTOMER_DETAILS_DEVICE nor
                    // HIDE_CUSTOMER_CONTACT applies. Both phone numbers are formatted by
                    // PhoneNumberUtils and joined with " | ".
                    if (!mApp.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE, workOrder.isServiceConnectionWorkOrder()))
                        if (!mApp.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_CONTACT, workOrder.isServiceConnectionWorkOrder())) {
                            builder.append(acutalContactTemp.getContactString(false, true));
                            if (acutalContactTemp.getPhoneNumber() != null && acutalContactTemp.getPhoneNumber().length() > 0) {
                                builder.append("\n");
                                builder.append(PhoneNumberUtils.formatNumber(acutalContactTemp.getPhoneNumber()));
                                if (acutalContactTemp.getAltPhoneNumber() != null && acutalContactTemp.getAltPhoneNumber().length() > 0) {
                                    builder.append(" | ");
                                    builder.append(PhoneNumberUtils.formatNumber(acutalContactTemp.getAltPhoneNumber()));
                                }
                            }
                            if (acutalContactTemp.getEmail() != null && acutalContactTemp.getEmail().length() > 0) {
                                builder.append("\n");
                                builder.append(acutalContactTemp.getEmail());
                            }
                        }
                }
                // With no customer this setText is skipped, so the view keeps whatever text it
                // had.
                woCustomerView.setText(builder.toString());
                linkifyPhone(woCustomerView);
            }
            // A pickup location adds its own row. Its name and address text are placed next to
            // each other, and tapping opens directions to that address.
            if (workOrder.getPoiLocation() != null) {
                woPoiRow.setVisibility(View.VISIBLE);
                woPoiCategoryName.setText(getResources().getString(R.string.wo_pickup_location));
                StringBuilder poiBuilder = new StringBuilder();
                if (workOrder.getPoiLocation().getName() != null && !workOrder.getPoiLocation().getName().trim().isEmpty())
                    poiBuilder.append(workOrder.getPoiLocation().getName());
                if (workOrder.getPoiLocation().getAddress() != null)
                    poiBuilder.append(workOrder.getPoiLocation().getAddress().getAddress());
                content1 = new SpannableString(poiBuilder);
                content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                woPoiLocationView.setText(content1);
                woPoiLocationView.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        showDirections(workOrder.getPoiLocation().getAddress(), null);
                    }
                });
            } else
                woPoiRow.setVisibility(View.GONE);
            // Delivery items and parts draw in their own methods, which also decide whether action
            // items replace those lists.
            updateDeliveryList();
            updatePartList();
            final List<ParcelableInstalledProduct> assetList = workOrder.getAssetList();
            // the asset list is only shown when no action item refers to an asset
            boolean hasAssetActionItem = false;
            // An action item counts as asset work when it links to an installed product by id, or
            // when its type is 18 or 19. One such item is enough to hide the plain asset list.
            if (workOrder.getActionItemList() != null && workOrder.getActionItemList().size() > 0) {
                for (ParcelableActionItem actionItem : workOrder.getActionItemList()) {
                    if ((actionItem.getLinkEntityId() > 0 && actionItem.getLinkEntityTypeId() == EntityType.INSTALLED_PRODUCT.getId())
                            || actionItem.getActionItemTypeId() == 18 || actionItem.getActionItemTypeId() == 19) {
                        hasAssetActionItem = true;
                        break;
                    }
                }
            }
            if (assetList != null && assetList.size() > 0 && !hasAssetActionItem) {
                assetListHeaderTable.setVisibility(View.VISIBLE);
                assetListHeaderText.setVisibility(View.VISIBLE);
                String text = getResources().getString(R.string.wo_asset_list_header);
                assetListHeaderText.setText(text);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The tapped row's hidden index view holds the asset's position in assetList.
                // Unparseable text gives position 0, so the first asset opens.
                final OnClickListener editAssetItemClickListener = new OnClickListener() {
                    public void onClick(View v) {
                        TextView assetItemIndex = (TextView) v.findViewById(R.id.asset_index);
                        int index = 0;
                        if (assetItemIndex != null) {
                            String countStr = assetItemIndex.getText().toString();
                            index = StringUtil.getIntValue(countStr, 0);
                        }
                        int i = 0;
                        ParcelableInstalledProduct tmpInstalledProduct = null;
                        for (ParcelableInstalledProduct installedProduct : assetList) {
                            if (i == index) {
                                tmpInstalledProduct = installedProduct;
                                break;
                            }
                            i++;

                        }
                        if (tmpInstalledProduct != null) {
                            Intent intent = new Intent(WorkOrderActivity.this, AddInstalledProductActivity.class);
                            intent.putExtra("installedProduct", tmpInstalledProduct);
                            intent.putExtra("editAssetInWorkOrder", true);
                            // 1965 matches no branch of onActivityResult; the edited asset shows
                            // after onResume reloads the order.
                            startActivityForResult(intent, 1965);
                        }
                    }

                };

                // Same position lookup as the edit listener, but it opens the read-only asset
                // view.
                final OnClickListener viewAssetItemClickListener = new OnClickListener() {
                    public void onClick(View v) {
                        TextView assetItemIndex = (TextView) v.findViewById(R.id.asset_index);
                        int index = 0;
                        if (assetItemIndex != null) {
                            String countStr = assetItemIndex.getText().toString();
                            index = StringUtil.getIntValue(countStr, 0);
                        }
                        int i = 0;
                        ParcelableInstalledProduct tmpInstalledProduct = null;
                        for (ParcelableInstalledProduct installedProduct : assetList) {
                            if (i == index) {
                                tmpInstalledProduct = installedProduct;
                                break;
                            }
                            i++;

                        }
                        if (tmpInstalledProduct != null) {
                            Intent intent = new Intent(WorkOrderActivity.this, InstalledProductActivity.class);
                            intent.putExtra("installedProduct", tmpInstalledProduct);
                            startActivityForResult(intent, VIEW_ASSET);
                        }
                    }

                };

                // The util builds one row per asset and wires both listeners.
                WorkOrderAssetListViewUtil.createAssetListView(assetList, assetListLayout, this, viewAssetItemClickListener, editAssetItemClickListener);
            } else {
                assetListHeaderTable.setVisibility(View.GONE);
                assetListHeaderText.setVisibility(View.GONE);
            }
            final List<ParcelableActionItem> actionItemList = workOrder.getActionItemList();
            if (actionItemList != null && actionItemList.size() > 0) {
                actionItemHeaderTable.setVisibility(View.VISIBLE);
                actionItemHeaderText.setVisibility(View.VISIBLE);
                actionItemScan.setVisibility(View.VISIBLE);
                // The header scan uses 1958, which onActivityResult treats as SCAN_MODE, matching
                // scan codes across all action items.
                actionItemScan.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        scan(SCAN_ACTION_ITEMS_REQUESTCODE);
                    }
                });
                // The flag must be set before the location request so its answer is sent to
                // goToNextActionItem and not to executeActionItem.
                actionItemNavigation.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        inClosestActionItemNavigation = true;
                        getCurrentLocation();
                    }
                });
                String text = getResources().getString(R.string.action_items_text);
                actionItemHeaderText.setText(text);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Runs on every redraw so invoice and payment items complete automatically once an
                // invoice, or its full payment, exists.
                updateInvoiceActionItemList();

                // The hidden index view holds the action item id, not a list position. It is
                // parsed as a long and looked up in the order's current list.
                final OnClickListener actionItemClickListener = new OnClickListener() {
                    public void onClick(View v) {
                        TextView actionItemIndex = (TextView) v.findViewById(R.id.action_item_index);
                        long index = 0;
                        if (actionItemIndex != null) {
                            String countStr = actionItemIndex.getText().toString();
                            index = StringUtil.getLongValue(countStr, 0);
                        }
                        List<ParcelableActionItem> actionItems = workOrder.getActionItemList();
                        for (ParcelableActionItem actionItem : actionItems) {
                            if (actionItem.getActionItemId() == index) {
                                currentActionItem = actionItem;
                                break;
                            }
                        }

                        // Ordering rules are checked before anything runs. For example, an item at
                        // order index 3 with the complete-all flag is blocked while a non-optional
                        // item at index 1 or 2 is still open (status 1), and the toast names the
                        // last blocking item found in list order.
                        if (currentActionItem != null) {
                            boolean justTestScenario = false;
                            String complateAllBeforeActionItemDesc = "";
                            int index1 = 1;
                            if (currentActionItem.isCompleteAllBeforeNextActionItemFlag()) {
                                index1 = currentActionItem.getOrderIndex();
                                if (index1 > 1)
                                    for (ParcelableActionItem action : actionItems) {
                                        if (action != currentActionItem) {
                                            if (action.getOrderIndex() < index1 && !action.isActionItemOptionalFlag()) {
                                                if (action.getActionItemStatusId() == 1) {
                                                    complateAllBeforeActionItemDesc = getResources().getString(R.string.complete_action_item) + " "
                                                            + action.getDesc();
                                                    justTestScenario = true;
                                                }
                                            }
                                        }
                                    }
                            } else if (currentActionItem.isCompletePreviousOneBeforeNextActionItemFlag()) {
                                // The previous-one rule only looks at the non-optional item at
                                // order index one lower. For index 4 only index 3 must be done.
                                index1 = currentActionItem.getOrderIndex();
                                if (index1 > 1)
                                    for (ParcelableActionItem action : actionItems) {
                                        if (action != currentActionItem) {
                                            if ((action.getOrderIndex() == index1 - 1) && !action.isActionItemOptionalFlag()) {
                                                // previous one
                                                if (action.getActionItemStatusId() == 1) {
                                                    complateAllBeforeActionItemDesc = getResources().getString(R.string.complete_action_item) + " "
                                                            + action.getDesc();
                                                    justTestScenario = true;
                                                }
                                            }
                                        }
                                    }
                            }
                            if (justTestScenario) {
                                Toast.makeText(WorkOrderActivity.this, complateAllBeforeActionItemDesc, Toast.LENGTH_LONG).show();
                            } else {
                                // The condition reads as "launch-multiple flag set, or still open
                                // with no results". Only in that case does a type-6 scan task go
                                // straight to the scanner. In every other case the item goes
                                // through the dialog, or runs at once when flagged for no dialog.
                                if (!(!currentActionItem.isLaunchMultipleTimesFlag()
                                        && (currentActionItem.getActionItemStatusId() != 1
                                                || (currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty())))) {
                                    // show confirm dialog or scan directly
                                    if (currentActionItem.getActionItemTypeId() == 6) {
                                        scan(SCAN_ACTION_ITEM_TYPE_SCAN_TASK);
                                    } else {
                                        if (currentActionItem.isNoDialogLaunch()) {
                                            executeActionItem(false, null);
                                        } else
                                            showDialog(UPDATE_ACTION_ITEM_DIALOG_ID);
                                    }

                                } else {
                                    if (currentActionItem.isNoDialogLaunch()) {
                                        executeActionItem(false, null);
                                    } else
                                        showDialog(UPDATE_ACTION_ITEM_DIALOG_ID);
                                }
                            }

                        }
                    }
                };
                // These counts feed the "completed of total" header. For client id 9689 only items
                // linked to installed products count; for others every item counts, so for example
                // 5 items with 2 in status 3 give 2 and 5.
                int completeActionCount = 0;
                int actionItemCount = 0;
                for (ParcelableActionItem actionItem : actionItemList) {
                    if (mApp.getClientId() == 9689L) {
                        if (actionItem.getLinkEntityTypeId() == EntityType.INSTALLED_PRODUCT.getId()) {
                            actionItemCount++;
                            if (actionItem.getActionItemStatusId() == 3)
                                completeActionCount++;
                        }
                    } else {
                        actionItemCount++;
                        if (actionItem.getActionItemStatusId() == 3)
                            completeActionCount++;
                        // Type-20 items get their delivery item attached by entity id, so the item
                        // list can show delivery details.
                        if (actionItem.getActionItemTypeId() == 20) {
                            if (actionItem.getEntityId() > 0) {
                                long delivertItemId = actionItem.getEntityId();
                                if (workOrder.getDeliveryItemList() != null)
                                    for (ParcelableDeliveryItem item : workOrder.getDeliveryItemList()) {
                                        if (item.getDeliveryItemId() == delivertItemId)
                                            actionItem.setDeliveryItem(item);
                                    }
                            }
                        }
                    }
                }
                if (actionItemList.size() > 0) {
                    String actionItemHeader = String.format(getResources().getString(R.string.action_item_count_header), completeActionCount, actionItemCount);
                    actionItemHeaderText.setText(actionItemHeader);
                }
                // The util builds the rows, and each row's hidden index holds the action item id
                // that the click listener reads.
                WorkOrderActionItemListViewUtil.createActionItemListView(actionItemList, actionItemListLayout, this, actionItemClickListener, workOrder);
            } else {
                actionItemHeaderTable.setVisibility(View.GONE);
                actionItemHeaderText.setVisibility(View.GONE);
                actionItemScan.setVisibility(View.GONE);
            }
            final List<ParcelableActivity> timeTrackingItemList = workOrder.getTimeTrackingItemList();
            // The old time tracking list shows only when new time tracking is off and there are
            // entries.
            if (mApp.isUseNewTimeTracking() || timeTrackingItemList == null || timeTrackingItemList.size() <= 0) {
                timeTrackingItemHeaderTable.setVisibility(View.GONE);
                timeTrackingItemHeaderText.setVisibility(View.GONE);
            } else {
                timeTrackingItemHeaderTable.setVisibility(View.VISIBLE);
                timeTrackingItemHeaderText.setVisibility(View.VISIBLE);
                String text = getResources().getString(R.string.wo_time_tracking_header);
                timeTrackingItemHeaderText.setText(text);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // A tap stops the activity at the tapped position through stopTimeTracking.
                // Unparseable text stops the first entry.
                final OnClickListener timeTrackingItemClickListener = new OnClickListener() {
                    public void onClick(View v) {
                        TextView actionItemIndex = (TextView) v.findViewById(R.id.time_tracking_item_index);
                        int index = 0;
                        if (actionItemIndex != null) {
                            String countStr = actionItemIndex.getText().toString();
                            index = StringUtil.getIntValue(countStr, 0);
                        }
                        int i = 0;
                        for (ParcelableActivity activity : timeTrackingItemList) {
                            if (i == index) {
                                stopTimeTracking(activity);
                                break;
                            }
                            i++;
                        }

                    }
                };

                TimeTrackingItemListViewUtil.createTimeTrackingItemListView(timeTrackingItemList, timeTrackingItemListLayout, this,
                        timeTrackingItemClickListener);
            }
            // The table is cleared before the header and rows are added, so each redraw shows one
            // copy of the events.
            if (workOrder.getStatusEventList() != null && workOrder.getStatusEventList().size() > 0) {
                statusEventTable.setVisibility(View.VISIBLE);
                statusEventTable.removeAllViews();
                createHeaderTableRow(statusEventTable, getResources().getString(R.string.wo_view_statusEvents_header));
                for (ParcelableWorkOrderStatusEvent statusEvent : workOrder.getStatusEventList()) {
                    createStatusEventRow(statusEvent, statusEventTable);
                }
            } else {
                statusEventTable.setVisibility(View.GONE);
                statusEventTable.removeAllViews();
            }
            // One row per generic entity. When the list is empty the table is only hidden.
            if (workOrder.getGenericEntityList() != null && workOrder.getGenericEntityList().size() > 0) {
                genericEntityTableLayout.setVisibility(View.VISIBLE);
                genericEntityTableLayout.removeAllViews();
                Log.e("MobiDebug", "genericEntity size in work order" + workOrder.getGenericEntityList().size());
                for (ParcelableGenericEntity genericEntity : workOrder.getGenericEntityList()) {
                    createGenericEntityRow(genericEntity, genericEntityTableLayout);
                }
            } else {
                genericEntityTableLayout.setVisibility(View.GONE);
            }
            // Invoices need billing permission. One invoice links to its own view; several link to
            // the invoice list.
            if (mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_BILLING, workOrder.isServiceConnectionWorkOrder())) {
                if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
                    woInvoiceRow.setVisibility(View.VISIBLE);
                    if (workOrder.getInvoiceList().size() == 1) {
                        final ParcelableInvoice invoice = workOrder.getInvoiceList().get(0);
                        if (invoice != null) {
                            content1 = new SpannableString("" + invoice.getInvoiceId());
                            content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                            woInvoiceView.setText(content1);
                            woInvoiceView.setOnClickListener(new OnClickListener() {
                                public void onClick(View arg0) {
                                    Intent intent = new Intent(WorkOrderActivity.this, InvoiceViewActivity.class);
                                    if (workOrder != null)
                                        intent.putExtra("workOrder", workOrder);
                                    intent.putExtra("invoice", invoice);
                                    startActivityForResult(intent, 1315);
                                }
                            });
                        }
                    } else {
                        // The joined text grows per invoice and the view is reset on each pass, so
                        // the last pass shows every id. For example, ids 11 and 12 give "11 , 12".
                        String invoices = "";
                        for (ParcelableInvoice invoice : workOrder.getInvoiceList()) {
                            if (!invoices.isEmpty())
                                invoices = invoices + " , " + invoice.getInvoiceId();
                            else
                                invoices = invoices + invoice.getInvoiceId();

                            content1 = new SpannableString(invoices);
                            content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                            woInvoiceView.setText(content1);
                            woInvoiceView.setOnClickListener(new OnClickListener() {
                                public void onClick(View arg0) {
                                    Intent intent = new Intent(WorkOrderActivity.this, InvoiceListActivity.class);
                                    if (workOrder != null)
                                        intent.putExtra("workOrder", workOrder);
                                    startActivityForResult(intent, 1315);
                                }
                            });
                        }

                    }
                } else {
                    woInvoiceRow.setVisibility(View.GONE);
                }
            } else {
                woInvoiceRow.setVisibility(View.GONE);
            }
            // The project row needs a project id above 0 and VIEW_PROJECT permission.
            if (workOrder.getProjectId() > 0 && mApp.hasAccessTo(ActionTypeBO.VIEW_PROJECT, workOrder.isServiceConnectionWorkOrder())) {
                projectRow.setVisibility(View.VISIBLE);
                if (workOrder.getProjectId() > 0) {
                    if (project_x != null && !project_x.isEmpty())
                        projectLabelView.setText(project_x);

                    content1 = new SpannableString("" + workOrder.getProjectName());
                    content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                    projectView.setText(content1);
                    // Only the name and id are known here, so a minimal project object is built
                    // for the view. The 1315 return reloads the order.
                    projectView.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            Intent intent = new Intent(WorkOrderActivity.this, ProjectViewActivity.class);
                            ParcelableProject projectTemp = new ParcelableProject();
                            projectTemp.setName(workOrder.getProjectName());
                            projectTemp.setProjectId(workOrder.getProjectId());
                            intent.putExtra("project", projectTemp);
                            startActivityForResult(intent, 1315);
                        }
                    });
                }
            } else {
                projectRow.setVisibility(View.GONE);
            }

            final StringBuilder strBuilder = new StringBuilder();

            // Contractors see every note marked visible to contractors, one per line, and the
            // table shows only if any such note exists. Everyone else sees only the last note in
            // the list.
            if (workOrder.getNoteList() != null && workOrder.getNoteList().size() > 0) {
                if (mApp.isContractor()) {

                    for (ParcelableNote note : workOrder.getNoteList()) {
                        if (note.isVisibleByContractor()) {
                            if (strBuilder.toString().length() > 0) {
                                strBuilder.append("\n");
                            }
                            strBuilder.append(note.getNote());
                        }
                    }
                    if (strBuilder.toString().length() > 0) {
                        woNotesTable.setVisibility(View.VISIBLE);
                    }

                } else {
                    woNotesTable.setVisibility(View.VISIBLE);
                    int size = workOrder.getNoteList().size() - 1;
                    if (size >= 0) {
                        if (strBuilder.toString().length() > 0) {
                            strBuilder.append("\n");
                        }
                        strBuilder.append(workOrder.getNoteList().get(size).getNote());
                    }
                }
            } else {
                woNotesTable.setVisibility(View.GONE);
            }

            String notes = String.valueOf(strBuilder);
            // The pattern finds any tag anywhere, across line breaks, and Html.fromHtml then
            // strips the markup. For example, "<b>Gate</b> code" is shown as "Gate code".
            if (notes.matches("(?s).*\\<[^>]+>.*")) {
                Spanned span = Html.fromHtml(String.valueOf(strBuilder));
                notes = span.toString();
            }
            woNotes.setText(notes);

            woServiceTypeView.setText(workOrder.getWorkOrderServiceTypeListString());
            // The address is shown as an underlined link to directions. When a pickup location
            // exists, the title switches to the delivery location label. With no address, the view
            // keeps its earlier text.
            if (workOrder.getAddress() != null) {
                woLocationView.setText(workOrder.getAddress().getAddress());
                if (workOrder.getPoiLocation() != null)
                    woLocationTitle.setText(getResources().getString(R.string.wo_delivery_location));
                content1 = new SpannableString(workOrder.getAddress().getAddress());
                content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                woLocationView.setText(content1);
                woLocationView.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        showDirections(workOrder.getAddress(), null);
                    }
                });
            }

            // The footer actions depend on order status and current job, so they are rebuilt on
            // every redraw.
            createActionMenu();
            // Used by the delivery scan loop: after each scan-driven update the scanner opens
            // again with 1957.
            if (newDelete)
                scan(1957);

        } else
            showError();
    }

    /*The actual function to physically navigate to the next action item*/
    public void goToNextActionItem(ParcelableLocation location){
    	// Picks the nearest action item that is not complete (status 3) and has both coordinates
    	// non-zero, measured in metres by Location.distanceBetween. For example, open items 120 m
    	// and 80 m away lead to the 80 m one. -1 marks "nothing found yet".
    	if(workOrder.getActionItemList() != null){
	    	float closestRange = -1F;
	    	float currentRange = 0F;
	    	ParcelableActionItem closestActionItem = null;
	    	for(ParcelableActionItem actionItem : workOrder.getActionItemList()){
	    		//get the ranges of all action items
	    		if(actionItem.getActionItemStatusId() != 3 && actionItem.getLatitude() != 0 && actionItem.getLongitude() != 0){
	    			// An invalid GPS fix skips every item, so no navigation starts and no message
	    			// is shown.
	    			if(location.isGpsLocationValid()){
		    			Double currentLatitude = location.getGpsLatitude();
		    			Double currentLongitude = location.getGpsLongitude();
		    			float[] result = new float[1];
		    			Location.distanceBetween(actionItem.getLatitude(), actionItem.getLongitude(), currentLatitude, currentLongitude, result);
		    			currentRange = result[0];
		    					
		    			//Find the action item with the shortest range
		    			if(closestRange == -1F || currentRange < closestRange){
		    				closestRange = currentRange;
		    				closestActionItem = actionItem;
		    			}
	    			}
	    		}
	    	}
	    	
	    	//if an action item has been found, navigate to it
	    	if(closestActionItem != null){
	    		// The destination is passed as "lat,long" to the maps view intent.
	    		String urlString = closestActionItem.getLatitude() + "," + closestActionItem.getLongitude();
	    		Intent navigationIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+urlString));
	    		startActivity(navigationIntent);
	    	}
    	}

    	// Cleared on every path, including a missing action item list, so the next location answer
    	// is not taken for navigation.
    	inClosestActionItemNavigation = false;
    }

    public void updateDeliveryList() {
    	MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
    	
    	// The plural label override, when not blank, replaces the default delivery items header.
    	String deliveryItemHeaderOverrideText = app.getEntityPlural(MobiWorkEntityType.DELIVERY_ITEM.getId());
    	
    	List<ParcelableDeliveryItem> deliveryItems = workOrder.getDeliveryItemList();
    	
    	if(deliveryItems != null && deliveryItems.size() > 0){
	    	boolean shouldHideDeliveryItemList = false;

	    	if(workOrder.getActionItemList() != null && workOrder.getActionItemList().size() > 0){
				for(ParcelableActionItem actionItem : workOrder.getActionItemList()){
			    	// Types 20, 23 and 24 work on delivery items through action items, so their
			    	// presence hides the plain list and its scan button.
			    	if(actionItem.getActionItemTypeId() == 20 || actionItem.getActionItemTypeId() == 23 || actionItem.getActionItemTypeId() == 24){
			    		//hide the delivery item list
			    		shouldHideDeliveryItemList = true;
			    		break;
			    	}
				}
	    	}
			
			if(!shouldHideDeliveryItemList){
				deliveryItemHeaderTable.setVisibility(View.VISIBLE);
				deliveryItemHeaderText.setVisibility(View.VISIBLE);
				deliveyItemScan.setVisibility(View.VISIBLE);
				deliveyItemScan.setOnClickListener(new View.OnClickListener() { 
			    	public void onClick(View view) {
			    		// The scan result with 1957 matches delivery items by serial number, name,
			    		// model and similar fields.
			    		scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
				    }
				});
				String deliveryItemHeaderResourceText = getResources().getString(R.string.delivery_items_text);
				String deliveryItemHeaderFinalText = deliveryItemHeaderResourceText;
				if(deliveryItemHeaderOverrideText != null && deliveryItemHeaderOverrideText.trim().length() > 0){
					deliveryItemHeaderFinalText = deliveryItemHeaderOverrideText;
				}
				deliveryItemHeaderText.setText(deliveryItemHeaderFinalText);
				final LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				View.OnClickListener onClickListener =new View.OnClickListener() { 
			    	public void onClick(View aView) {
			    		// The hidden index holds the position in the delivery item list. The item
			    		// at that position becomes currentDeliveryItem, and dialog 1956 opens as
			    		// the delivery edit dialog.
			    		TextView indexTextView = (TextView)aView.findViewById(R.id.delivery_item_index);
			    		int deliveryItemPosition = 0;
			    		if(indexTextView != null){
				    		deliveryItemPosition = StringUtil.getIntValue(indexTextView.getText().toString(), 0);
			    		}
			    		int position = 0;
			    		
			    		for(ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()){
			    			if(position == deliveryItemPosition){
				    			currentDeliveryItem = deliveryItem;
				    			break;
			    			}
			    			
			    			position++;
			    		}
			    		
				    	// If the position is past the end, currentDeliveryItem keeps its earlier
				    	// value.
				    	showDialog(EDIT_DELIVERY_ITEM_DIALOG_ID);
					}
				};
				WorkOrderDeliveryItemListViewUtil.createDeliveryItemListView(deliveryItems, deliveryItemListLayout, this, onClickListener);
			}else{
				deliveryItemHeaderTable.setVisibility(View.GONE);
				deliveryItemHeaderText.setVisibility(View.GONE);
				deliveyItemScan.setVisibility(View.GONE);
			}
	    	
    	}else{
    		deliveryItemHeaderTable.setVisibility(View.GONE);
			deliveryItemHeaderText.setVisibility(View.GONE);
			deliveyItemScan.setVisibility(View.GONE);
    	}

    }

    public void updatePartList() {
    	MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
    	
    	
    	List<ParcelableWorkOrderPart> workOrderParts = workOrder.getWorkOrderPartList();
    	
    	if(workOrderParts != null && workOrderParts.size() > 0){
	    	boolean shouldHidePartList = false; 

	    	if(workOrder.getActionItemList() != null && workOrder.getActionItemList().size() > 0){
				for(ParcelableActionItem actionItem : workOrder.getActionItemList()){
			    	// A type-22 action item, which opens the parts used screen, replaces the plain
			    	// part list.
			    	if(actionItem.getActionItemTypeId() == 22){
			    		//hide the part item list
			    		shouldHidePartList = true;
			    		break;
			    	}
				}
	    	}
	    	
	    	if(!shouldHidePartList){
				partHeaderTable.setVisibility(View.VISIBLE);
				partHeaderText.setVisibility(View.VISIBLE);
				partScan.setVisibility(View.VISIBLE);
				partScan.setOnClickListener(new View.OnClickListener() { 
			    	public void onClick(View view) {
			    		// 1972 matches no branch of onActivityResult, so a part scan result is not
			    		// processed on this screen.
			    		scan(SCAN_PART_REQUESTCODE);
				    }
				});
				String partHeaderResourceText = getResources().getString(R.string.part_list_header_text);
				partHeaderText.setText(partHeaderResourceText);
				final LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				View.OnClickListener onClickListener =new View.OnClickListener() { 
			    	public void onClick(View aView) {
			    		// Same position lookup as for delivery items. The found part becomes
			    		// currentPart for the part edit dialog 1973.
			    		TextView indexTextView = (TextView)aView.findViewById(R.id.part_index);
			    		int partPosition = 0;
			    		if(indexTextView != null){
				    		partPosition = StringUtil.getIntValue(indexTextView.getText().toString(), 0);
			    		}
			    		int position = 0;
			    		
			    		for(ParcelableWorkOrderPart part : workOrder.getWorkOrderPartList()){
			    			if(position == partPosition){
			    				currentPart = part;
				    			break;
			    			}
			    			
			    			position++;
			    		}
			    		
				    	showDialog(EDIT_PART_DIALOG_ID);
					}
				};

				WorkOrderPartListViewUtil.createPartListView(workOrderParts, partListLayout, this, onClickListener);
			}else{
				partHeaderTable.setVisibility(View.GONE);
				partHeaderText.setVisibility(View.GONE);
				partScan.setVisibility(View.GONE);
			}
	    	
    	}else{
    		partHeaderTable.setVisibility(View.GONE);
			partHeaderText.setVisibility(View.GONE);
			partScan.setVisibility(View.GONE);
    	}

    }

    @Override
    public void createActionMenu()
    {
        if (workOrder != null)
        {
            // Slots are filled in order and unused slots stay null. The conditions below fill at
            // most 21 of the 25.
            this.actionMenuItems = new ActionMenuItem[25];

            final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();


            String customerLabel = mApp.getEntitySingular(MobiWorkEntityType.CUSTOMER.getId());
            mApp.getClientId();



            int actionMenuIndex = 0;

            //CLOSE Action (status 3 = closed)
            boolean closeActionFlag = false;
            // Close shows only for orders not in status 3 with close permission. The status is set
            // locally before the edit request, and the QUERY_EDIT_WORK_ORDER answer replaces the
            // order.
            if(this.workOrder.getWorkOrderStatus() != 3 && mApp.hasAccessTo(ActionTypeBO.CLOSE_WORKORDER,this.workOrder.isServiceConnectionWorkOrder())){

                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("close", R.drawable.close), PrivateLabelConstantsBO.CLOSE.getName(), R.string.icon_text_wo_close, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_WORK_ORDER);
                        workOrder.setWorkOrderStatus(3); //CLOSED
                        queryRequestDTO.addAttribute("workOrder",workOrder);
                        new BaseAsyncTask(WorkOrderActivity.this).execute(queryRequestDTO);
                        FooterUtil.closeFooter(WorkOrderActivity.this);
                    }

                });
                closeActionFlag = true;

                actionMenuIndex++;


            }


            //REFRESH Action
            if(closeActionFlag == false){
                // Refresh takes the first slot whenever close is not offered, for example on a
                // closed order.
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        getWorkOrder(workOrder.getWorkOrderId(), true);
                    }

                });

                actionMenuIndex++;
            }




            //EDIT Action
            if(mApp.hasAccessTo(ActionTypeBO.EDIT_WORKORDER,this.workOrder.isServiceConnectionWorkOrder())){

                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        //A closed work order may only be edited with the edit-closed permission
                        if(workOrder.getWorkOrderStatus() == 3 && mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER) || workOrder.getWorkOrderStatus() != 3){
                            // Forms go through the application so the edit screen can reach them.
                            // Its 1971 return takes the returned order and refetches.
                            Intent i = new Intent(WorkOrderActivity.this, WorkOrderEditActivity.class);

                            if (workOrder != null)
                            {
                                i.putExtra("workOrder", workOrder);
                                mApp.setFormList(workOrderForms);
                                i.putExtra("activity", workOrder.getActiveActivityForUser(mApp.getUserId_2()));
                            }

                            startActivityForResult(i, EDIT_WORK_ORDER_CODE);
                        }else{
                            Toast.makeText(WorkOrderActivity.this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
                        }



                    }

                });

                actionMenuIndex++;
            }


            //CUSTOMER VIEW Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER,this.workOrder.isServiceConnectionWorkOrder()) && mApp.isContractor() == false && !this.workOrder.isServiceConnectionWorkOrder()){

                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("customer", R.drawable.customer), PrivateLabelConstantsBO.CUSTOMER.getName(), R.string.icon_text_customer, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        workOrderContextMenuControl.viewWorkOrderCustomer(WorkOrderActivity.this, workOrder);

                    }

                });
                if (customerLabel != null && customerLabel.trim().length() > 0)
                {
                    this.actionMenuItems[actionMenuIndex].setIconText(customerLabel);
                }

                actionMenuIndex++;

            }

            //MAP Action
            if(!mApp.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE,this.workOrder.isServiceConnectionWorkOrder())){
                // The map entry is hidden when customer details are hidden, because it reveals the
                // order's address.
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("location", R.drawable.location), PrivateLabelConstantsBO.DIRECTIONS.getName(), R.string.icon_text_map, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        showInMap(workOrder.getAddress());
                    }

                });

                actionMenuIndex++;
            }

            //PROPERTIES Action
            if(mApp.getHideFormsInWorkOrderScreen() != 3){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("nav_forms", R.drawable.nav_forms), PrivateLabelConstantsBO.FORMS.getName(), R.string.icon_text_forms, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        workOrderContextMenuControl.viewProperties(WorkOrderActivity.this, workOrder);

                    }

                });

                actionMenuIndex++;
            }

            //VIEW FILLED FORMS Action
            this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("form", R.drawable.nav_forms), PrivateLabelConstantsBO.FORMS.getName(), R.string.icon_text_filled_forms, new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    Intent i = new Intent(WorkOrderActivity.this, FilledFormListActivity.class);
                    i.putExtra("workOrder", workOrder);
                    startActivity(i);

                }

            });

            actionMenuIndex++;

            //COPY FILLED FORMS Action
            this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("form", R.drawable.nav_forms), PrivateLabelConstantsBO.FORMS.getName(), R.string.icon_text_copy_forms, new View.OnClickListener()
            {



                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(WorkOrderActivity.this, CopyFilledFormListActivity.class);
                    i.putExtra("workOrder", workOrder);
                    startActivityForResult(i, COPY_FORMS_DATA);

                }

            });

            actionMenuIndex++;

            //VIEW NOTES List Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_NOTES,this.workOrder.isServiceConnectionWorkOrder())){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("notes", R.drawable.notes), PrivateLabelConstantsBO.NOTES.getName(), R.string.icon_text_notes, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        workOrderContextMenuControl.viewWorkOrderNotes(WorkOrderActivity.this, workOrder);

                    }

                });

                actionMenuIndex++;
            }


            //ADD NOTE Action
            if(mApp.hasAccessTo(ActionTypeBO.ADD_WORKORDER_NOTES,this.workOrder.isServiceConnectionWorkOrder())){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_note, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        // Closed orders accept notes only with the edit-closed permission. The
                        // 5000 return reloads the order when a workOrder extra comes back.
                        if(workOrder.getWorkOrderStatus() == 3 && !mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER,workOrder.isServiceConnectionWorkOrder())){
                            Toast.makeText(WorkOrderActivity.this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
                        }else{
                            Intent i = new Intent(WorkOrderActivity.this, AddNoteActivity.class);
                            i.putExtra("workOrder", workOrder);
                            i.putExtra("workOrderId", workOrder.getWorkOrderId());
                            startActivityForResult(i, ADD_WO_NOTES);
                        }

                    }

                });

                actionMenuIndex++;
            }


            //ADD REMINDER Action
            if(mApp.hasAccessTo(ActionTypeBO.ADD_WORKORDER_NOTES,this.workOrder.isServiceConnectionWorkOrder())){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_reminder, new View.OnClickListener()
                {


                    @Override
                    public void onClick(View v)
                    {

                        if(workOrder.getWorkOrderStatus() == 3 && !mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER,workOrder.isServiceConnectionWorkOrder())){
                            Toast.makeText(WorkOrderActivity.this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
                        }else{
                            Intent i = new Intent(WorkOrderActivity.this, AddReminderActivity.class);
                            i.putExtra("entityId", workOrder.getWorkOrderId());
                            i.putExtra("entityTypeId", EntityType.WORKORDER.getId());
                            startActivity(i);
                        }


                    }

                });

                actionMenuIndex++;
            }

            //VIEW DOCUMENTS List Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_DOCUMENTS,this.workOrder.isServiceConnectionWorkOrder())){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        Intent i = new Intent(WorkOrderActivity.this, DocumentListActivity.class);
                        i.putExtra("workOrder", workOrder);
                        startActivity(i);

                    }

                });

                actionMenuIndex++;
            }



            //ADD IMAGE Actions (camera and gallery)
            if(mApp.hasAccessTo(ActionTypeBO.ADD_WORKORDER_DOCUMENT,this.workOrder.isServiceConnectionWorkOrder())){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("image", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        if(workOrder.getWorkOrderStatus() == 3 && !mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER,workOrder.isServiceConnectionWorkOrder())){
                            Toast.makeText(WorkOrderActivity.this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
                        }else{
                            Intent i = new Intent(WorkOrderActivity.this, ImageCaptureActivity.class);
                            i.putExtra("workOrder", workOrder);
                            i.putExtra("captureType", 1);
                            startActivity(i);

                        }

                    }

                });

                actionMenuIndex++;

                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("gallery", R.drawable.gallery), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image_from_gallery, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        if(workOrder.getWorkOrderStatus() == 3 && !mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER,workOrder.isServiceConnectionWorkOrder())){
                            Toast.makeText(WorkOrderActivity.this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
                        }else{
                            Intent i = new Intent(WorkOrderActivity.this, ImageCaptureActivity.class);
                            i.putExtra("workOrder", workOrder);
                            i.putExtra("captureType", 2);
                            startActivity(i);
                        }

                    }

                });

                actionMenuIndex++;

            }

            //VIEW BILLING Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_BILLING,this.workOrder.isServiceConnectionWorkOrder())){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("payment", R.drawable.payment), PrivateLabelConstantsBO.PAYMENT.getName(), R.string.icon_text_billing, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent i = new Intent(WorkOrderActivity.this, InvoiceListActivity.class);
                        i.putExtra("workOrder", workOrder);
                        startActivity(i);

                    }

                });

                actionMenuIndex++;

            }


            //VIEW LOCATION HISTORY Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_LOC_HISTORY,this.workOrder.isServiceConnectionWorkOrder()) && !mApp.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE,this.workOrder.isServiceConnectionWorkOrder())){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("activity2_over", R.drawable.nav_workorders), PrivateLabelConstantsBO.ACTIVITY.getName(), R.string.icon_text_loc_history, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        Intent i = new Intent(WorkOrderActivity.this, WorkOrderLocationHistoryActivity.class);
                        i.putExtra("workOrder", workOrder);
                        startActivity(i);

                    }

                });

                actionMenuIndex++;

            }

            //VIEW CONTACTS Action
            this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("activity2_over", R.drawable.nav_customers), PrivateLabelConstantsBO.ACTIVITY.getName(), R.string.icon_text_contacts, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        Intent i = new Intent(WorkOrderActivity.this, CustomerContactListActivity.class);
                        i.putExtra("workOrder", workOrder);
                        i.putExtra("customer", workOrder.getCustomer());
                        startActivity(i);

                    }

                });

            actionMenuIndex++;


            //OLD TIME TRACKING
            if(!mApp.isUseNewTimeTracking()){

                //STOP TIME TRACKING
                if(this.workOrder.isCurrentJob()){

                    this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("stop", R.drawable.stop), PrivateLabelConstantsBO.STOP.getName(), R.string.icon_text_stop, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            if(!mApp.isUseNewTimeTracking()){

                                // The active activity is used unless it is missing, not started or
                                // already ended. In that case the last started but not ended
                                // activity in the list is used, and if there is none
                                // stopTimeTracking builds one.
                                ParcelableActivity activityForStopping = workOrder.getActiveActivity();
                                if(activityForStopping == null || activityForStopping.getActualStartTime() <= 0 || activityForStopping.getActualEndTime() > 0){
                                    for(ParcelableActivity activity : workOrder.getActivityList()){
                                        if(activity != null && activity.getActualStartTime() > 0 && activity.getActualEndTime() <= 0){
                                            activityForStopping = activity;
                                        }
                                    }
                                }
                                stopTimeTracking(activityForStopping);
                            }


                            FooterUtil.closeFooter(WorkOrderActivity.this);
                        }

                    });
                }else{

                    this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("start", R.drawable.start), PrivateLabelConstantsBO.START.getName(), R.string.icon_text_start, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {

                            BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);

                            // With no active activity a new one is planned from now for the
                            // expected duration, one hour when that is 0. For example, an expected
                            // duration of 0 gives an end time of now plus 3,600,000 ms.
                            ParcelableActivity activityForJob = workOrder.getActiveActivity();

                            if(activityForJob == null){
                                activityForJob = new ParcelableActivity();
                                activityForJob.setStartTime(System.currentTimeMillis());
                                long duration = workOrder.getExpectedDuration();
                                if(duration == 0){
                                    //default to one hour
                                    duration = 3600000L;
                                }
                                activityForJob.setEndTime(System.currentTimeMillis()+duration);
                            }
                            else if(activityForJob.getActualStartTime() > 0){
                                // An activity that already started is copied with its id and
                                // actual times cleared, so starting creates a new record instead
                                // of restarting the old one.
                                ActivityDTO clone = activityForJob.convertToDTO();
                                activityForJob = new ParcelableActivity(clone);
                                activityForJob.setActivityId(0);
                                activityForJob.setActualStartTime(0);
                                activityForJob.setActualEndTime(0);
                            }


                            dto.addAttribute("activity",activityForJob);


                            // These fields are set on the same object that was just added to the
                            // request.
                            activityForJob.setWorkOrderId(workOrder.getWorkOrderId());
                            activityForJob.setActualStartTime(System.currentTimeMillis());
                            activityForJob.setCurrentActivityFlag(true);

                            dto.addAttribute("statusType", 1);

                            BaseAsyncTask task = new BaseAsyncTask(WorkOrderActivity.this);
                            task.setShowProgressDialog(false);
                            task.setProcessError(false);
                            task.execute(dto);

                            // The order is marked as the current job at once so the footer flips
                            // to stop. The QUERY_CHANGE_ACTIVITY_STATUS answer then refetches the
                            // order.
                            workOrder.setCurrentJob(true);
                            FooterUtil.closeFooter(WorkOrderActivity.this);
                        }

                    });
                }
                actionMenuIndex++;
            }else{
                //NEW TIME TRACKING
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("start", R.drawable.start), PrivateLabelConstantsBO.START.getName(), R.string.icon_text_start_time_tracking, new View.OnClickListener()
                {




                    @Override
                    public void onClick(View v)
                    {
                        //Create a start transaction
                        ParcelableTimeTrackingTransaction transaction = new ParcelableTimeTrackingTransaction();
                        // Transaction type 1 is the start transaction. It names only the signed-in
                        // user, and its answer clears the current job flag and redraws.
                        transaction.setTimeTrackingTransactionType(1);
                        transaction.setEntityId(workOrder.getWorkOrderId());
                        transaction.setEntityTypeId(MobiWorkEntityType.WORKORDER.getId());
                        transaction.setStartTime(System.currentTimeMillis());
                        transaction.setTimeStamp(System.currentTimeMillis());
                        ParcelableIdName ParcelableIdName = new ParcelableIdName();
                        ParcelableIdName.setId(mApp.getUserId_2());
                        ParcelableIdName.setName(mApp.getUserName());
                        List<ParcelableIdName> userList = new ArrayList<ParcelableIdName>();
                        userList.add(ParcelableIdName);
                        transaction.setUserIdList(userList);
                        startTimeTracking(transaction);


                    }

                });

                actionMenuIndex++;

                //STOP TIME TRACKING
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("stop", R.drawable.stop), PrivateLabelConstantsBO.STOP.getName(), R.string.icon_text_stop_time_tracking, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        //Create a stop transaction
                        ParcelableTimeTrackingTransaction transaction = new ParcelableTimeTrackingTransaction();
                        // Transaction type 2 is the stop transaction, stamped with the stop time
                        // instead of a start time.
                        transaction.setTimeTrackingTransactionType(2);
                        transaction.setEntityId(workOrder.getWorkOrderId());
                        transaction.setEntityTypeId(MobiWorkEntityType.WORKORDER.getId());
                        transaction.setStopTime(System.currentTimeMillis());
                        transaction.setTimeStamp(System.currentTimeMillis());
                        ParcelableIdName ParcelableIdName = new ParcelableIdName();
                        ParcelableIdName.setId(mApp.getUserId_2());
                        ParcelableIdName.setName(mApp.getUserName());
                        List<ParcelableIdName> userList = new ArrayList<ParcelableIdName>();
                        userList.add(ParcelableIdName);
                        transaction.setUserIdList(userList);
                        startTimeTracking(transaction);
                    }

                });

                actionMenuIndex++;
            }



            //VIEW INSTALLED PRODUCTS Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_EQUIPMENT,this.workOrder.isServiceConnectionWorkOrder()) && mApp.isContractor() == false && !this.workOrder.isServiceConnectionWorkOrder()){

                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("installed_products", R.drawable.nav_assets), PrivateLabelConstantsBO.INSTALLED_PRODUCTS.getName(), R.string.icon_text_installed_products, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {

                            Intent i = new Intent(WorkOrderActivity.this, CustomerInstalledProductActivity.class);
                            i.putExtra("workOrder", workOrder);
                            startActivity(i);

                        }

                    });

                actionMenuIndex++;

            }

            //VIEW PACKAGES Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_PACKAGE,this.workOrder.isServiceConnectionWorkOrder()) && mApp.isContractor() == false && !this.workOrder.isServiceConnectionWorkOrder()){

                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("packages", R.drawable.packages), PrivateLabelConstantsBO.PACKAGES.getName(), R.string.icon_text_packages, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        Intent i = new Intent(WorkOrderActivity.this, WorkOrderPackageListActivity.class);
                        i.putExtra("workOrder", workOrder);
                        startActivity(i);

                    }

                });

                actionMenuIndex++;

            }

            // Nearby orders take the last slot and use no request code.
            if(mApp.isContractor() == false && !this.workOrder.isServiceConnectionWorkOrder()){

                //NEARBY WORK ORDERS Action
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("location", R.drawable.location), PrivateLabelConstantsBO.NEARBY.getName(), R.string.icon_text_nearby, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {

                            Intent i = new Intent(WorkOrderActivity.this, NearByWorkOrderListActivity.class);
                            startActivity(i);

                        }

                    });



            }
        }

        // Called after the array is filled; it also runs when workOrder is null.
        super.createActionMenu();

    }

    public void stopTimeTracking(ParcelableActivity activity) {
        // Sends a status-2 change for the activity to stop. The QUERY_CHANGE_ACTIVITY_STATUS
        // answer refetches the order.
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
        if (activity == null) {
            // With no activity given, the active one is used. If it already ended, the order's
            // stoppable activity is taken instead.
            activity = workOrder.getActiveActivity();
            // when you stop time tracking you want to stop the other activities in progress as well
            // so check if there is an activity with actualendtime as not updated and use that
            if (activity != null && activity.getActualEndTime() > 0) {
                activity = workOrder.getStoppableActivity();
            }
        }

        // no activity found. To stop time tracking we have to start a new one
        if (activity == null) {
            // With nothing to stop, an activity is built that started one expected duration ago
            // and ends now. For example, an expected duration of 0 becomes 3,600,000 ms, so the
            // actual start is one hour back.
            activity = new ParcelableActivity();
            activity.setStartTime(System.currentTimeMillis());
            long expectedDuration = workOrder.getExpectedDuration();
            if (expectedDuration == 0) {
                expectedDuration = 3600000;
            }
            activity.setEndTime(System.currentTimeMillis() + expectedDuration);
            activity.setActualStartTime(System.currentTimeMillis() - expectedDuration);
        }

        activity.setActivityTypeId(1);
        queryRequestDTO.addAttribute("activity", activity);
        activity.setWorkOrderId(workOrder.getWorkOrderId());
        activity.setActualEndTime(System.currentTimeMillis());
        activity.setCurrentActivityFlag(false);
        queryRequestDTO.addAttribute("statusType", 2);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(queryRequestDTO);
        // The flag is cleared before the answer so the footer shows start on the next redraw.
        workOrder.setCurrentJob(false);
    }

    private String getAppointmentText(){
        return workOrder.getAppointmentText(this);
    }

    @Override
    public void onResume() {
        // Runs after every return from another screen as well as on first start, so each return
        // reloads the order by workOrderId.
        super.onResume();
        getWorkOrder(workOrderId, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the drawables under the root view when the screen is destroyed.
        unbindDrawables(findViewById(R.id.wo_view_root));
    }

    public void showDirections(ParcelableAddress address, ParcelableActionItem actionItem) {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        if (address != null) {
            String destiationText;
            // A destination with both coordinates 0 uses the encoded address text; otherwise
            // "lat,long" is used. For example, 40.1 and -74.2 give "40.1,-74.2".
            if(address.getLatitude() == 0 && address.getLongitude() == 0){
                destiationText = Uri.encode(address.getAddress());
            }else{
                destiationText = address.getLatitude() + "," + address.getLongitude();
            }
            // Uri.encode returns null for a null address text, which leads to the no-address
            // alert.
            if(destiationText != null) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + destiationText));
                // Launched with 1976. The CHECKLIST_APPROVED branch then completes a current
                // type-25 item that has no result.
                startActivityForResult(i, LAUNCH_NAVIGATION);
            }else{
                new AlertDialog.Builder(WorkOrderActivity.this)
                        .setTitle(getResources().getString(R.string.directions_to_no_address_title))
                        .setMessage(getResources().getString(R.string.directions_to_no_address))
                        .setNegativeButton(R.string.general_cancel, null)
                        .show();
            }
        } else {
            new AlertDialog.Builder(WorkOrderActivity.this)
                    .setTitle(getResources().getString(R.string.directions_to_no_address_title))
                    .setMessage(getResources().getString(R.string.directions_to_no_address))
                    .setNegativeButton(R.string.general_cancel, null)
                    .show();
        }
    }

    public void showInMap(ParcelableAddress address) {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        if (address != null) {
            try {
                String locationText;
                // Unlike directions, either coordinate being 0 gives "0,0", so the map falls back
                // to the address query.
                if(address.getLatitude() == 0 || address.getLongitude() == 0){
                    locationText = "0,0";
                }else{
                    locationText = address.getLatitude() + "," + address.getLongitude();
                }
                Uri gmmIntentUri = Uri.parse("geo:" + locationText + "?q=" + address.getAddress());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Restricting the intent to the maps app package makes the launch fail when that
                // app is missing. The catch turns that failure into a toast.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }catch (Throwable ex){
                Toast.makeText(WorkOrderActivity.this, "Navigation Failed " + ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            new AlertDialog.Builder(WorkOrderActivity.this)
                    .setTitle(getResources().getString(R.string.map_to_no_address_title))
                    .setMessage(getResources().getString(R.string.map_to_no_address))
                    .setNegativeButton(R.string.general_cancel, null)
                    .show();
        }
    }

    private void createForm(final ParcelableMobiForm mobiForm, LinearLayout parent, int rowIndex) {
        if (mobiForm != null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.wo_form_list_item, parent, false);
            // Even rows get the action item background and odd rows white, so the list alternates.
            if (rowIndex % 2 == 0) {
                v.setBackgroundColor(getResources().getColor(R.color.action_item_background));
            } else {
                v.setBackgroundColor(getResources().getColor(R.color.white));
            }
            TextView tv = (TextView) v.findViewById(R.id.wo_form_item_name);
            ImageView iv = (ImageView) v.findViewById(R.id.wo_form_item_img);
            tv.setText(mobiForm.getName());
            // The icon shows edit for a form already filled on this order and add otherwise.
            if (workOrder.isFormFilled(mobiForm.getId())) {
                iv.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit)));
            } else {
                iv.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add)));
            }

            final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Closed orders (status 3) need the edit-closed permission before a form can
                	// be edited.
                	if(workOrder.getWorkOrderStatus() == 3 && !mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER)){
                        Toast.makeText(WorkOrderActivity.this, getResources().getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
                    } else {
                		Intent intent = new Intent(WorkOrderActivity.this, FormEditActivity.class);
                        intent.putExtra("formId", mobiForm.getId());
                        ((MobiWorkAndroidApplication)getApplication()).setFormList(workOrderForms);
                        intent.putExtra("workOrder", workOrder);
                        if(customer != null){
                            intent.putExtra("customer", customer);
                        }
                        if(project != null){
                            intent.putExtra("project", project);
                        }
                        if(workOrder.getActiveActivity() != null && project != null){
                            project.setCurrentCrew(workOrder.getActiveActivity().getUserId());
                        }
                        // 1981 returns through the EDIT_PURCHASE_REQUEST_REQ_CODE branch, which
                        // reloads the order on RESULT_OK.
                        startActivityForResult(intent, FORM_EDIT_REQUEST);
                	}
                }
            });

            // The row goes into the tableLayout field; parent is used only as the inflation
            // parent.
            tableLayout.addView(v);
        }
    }

    private void createHeaderTableRow(TableLayout mainTable, String value){
        TableRow tableRow = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);
        tableRow.setLayoutParams(layoutParams);
        tableRow.setWeightSum(1.0f);

        TextView rowHeaderLabel = new TextView(this);
        rowHeaderLabel.setGravity(Gravity.CENTER_VERTICAL);
        // A zero width with weight 1 lets the single header cell span the whole row.
        rowHeaderLabel.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        rowHeaderLabel.setText(value);
        rowHeaderLabel.setTextAppearance(this, R.style.workOrderHeaderAppearance);
        tableRow.addView(rowHeaderLabel);
        mainTable.addView(tableRow);
    }

    private void createGenericEntityRow(final ParcelableGenericEntity parcelableGenericEntity, TableLayout tableLayout){
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        TableRow tableRow = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 10, 15, 10);
        tableRow.setLayoutParams(layoutParams);
        tableRow.setWeightSum(1.0f);
        TextView rowHeaderLabel = new TextView(this);
        rowHeaderLabel.setGravity(Gravity.CENTER_VERTICAL);
        // The label takes 30% and the value 70% of the row. The label stays blank when no generic
        // entity option matches.
        rowHeaderLabel.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f));
        ParcelableGenericEntityOption parcelableGenericEntityOption = mApp.getGenericEntityOption(parcelableGenericEntity.getGenericEntityOptionId());
        if(parcelableGenericEntityOption != null){
            rowHeaderLabel.setText(parcelableGenericEntityOption.getTextSingular());
        }
        tableRow.addView(rowHeaderLabel);

        TextView rowValueLabel = new TextView(this);
        rowValueLabel.setGravity(Gravity.CENTER_VERTICAL);
        rowValueLabel.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f));
        StringBuilder sb = new StringBuilder();
        sb.append(parcelableGenericEntity.getName());
        if(parcelableGenericEntity.getContact() != null){
            sb.append("\n");
            sb.append(parcelableGenericEntity.getContact().getContactString(false, false));
        }
        // The plain text set first is replaced at once by the underlined version, which marks the
        // value as a link.
        rowValueLabel.setText(sb.toString());
        SpannableString content = new SpannableString(sb.toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        rowValueLabel.setText(content);
        rowValueLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkOrderActivity.this, GenericEntityViewActivity.class);
                if(workOrder != null){
                    intent.putExtra("workOrder", workOrder);
                }
                if(parcelableGenericEntity != null){
                    intent.putExtra("genericEntity", parcelableGenericEntity);
                }
                // The 1315 return reloads the order through the CREATE_EDIT_ESTIMATE_REQ_CODE
                // branch.
                startActivityForResult(intent, 1315);
            }
        });
        tableRow.addView(rowValueLabel);
        tableLayout.addView(tableRow);
        Log.e("MobiDebug", "Adding generic entity row " + parcelableGenericEntity.getGenericEntityId());
    }

    private void createStatusEventRow(final ParcelableWorkOrderStatusEvent parcelableWorkOrderStatusEvent, TableLayout tableLayout){
        TableRow tableRow = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 10, 15, 10);
        tableRow.setLayoutParams(layoutParams);
        tableRow.setWeightSum(1.0f);
        TextView rowHeaderLabel = new TextView(this);
        rowHeaderLabel.setGravity(Gravity.CENTER_VERTICAL);
        // The event label and its formatted time split the row 50/50.
        rowHeaderLabel.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
        rowHeaderLabel.setText(parcelableWorkOrderStatusEvent.getLable());
        tableRow.addView(rowHeaderLabel);

        TextView rowValueLabel = new TextView(this);
        rowValueLabel.setGravity(Gravity.CENTER_VERTICAL);
        rowValueLabel.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
        rowValueLabel.setText(SimpleDateUtil.formatTime(this, parcelableWorkOrderStatusEvent.getEventTime()));
        tableRow.addView(rowValueLabel);
        tableLayout.addView(tableRow);
    }

    private void startWorkOrderTimeTracking(final ParcelableTimeTrackingTransaction pTimeTrackingTransaction) {
        // Sends a time tracking transaction with a progress dialog and error processing on. The
        // answer clears the current job flag and redraws.
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
        queryRequestDTO.addAttribute("timeTrackingTransaction", pTimeTrackingTransaction);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(true);
        task.setProcessError(true);
        task.execute(queryRequestDTO);
    }

    public void getCurrentLocation() {
        // The answer comes back through the QUERY_GET_LOCATION branch, where
        // inClosestActionItemNavigation decides who uses it.
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LOCATION);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(queryRequestDTO);
    }

    /**
     * Callers set the item's status before calling. The answer goes to the
     * QUERY_UPDATE_ACTION_ITEM branch, which can chain further screens or refetch the order.
     */
    public void updateActionItem(ParcelableActionItem pParcelableActionItem, ParcelableActionItemResult pParcelableActionItemResult) {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
        queryRequestDTO.addAttribute("actionItem", pParcelableActionItem);
        queryRequestDTO.addAttribute("actionItemResult", pParcelableActionItemResult);
        task.execute(queryRequestDTO);
    }

    public String getActionItemStatusString(int status)
    {
        // Status 3 reads as completed, 2 as started, and 1 or any other value as open.
        if (status == 3){
            return getResources().getString(R.string.action_item_status_completed);
        } else if (status == 1){
            return getResources().getString(R.string.action_item_status_open);
        } else if (status == 2){
            return getResources().getString(R.string.action_item_status_started);
        } else {
            return getResources().getString(R.string.action_item_status_open);
        }
    }

    public void sendEntityReadEvent(){
        // Reports the order as read with entity type 1. The answer has no branch of its own and
        // falls to the last branch of updateFields, which redraws.
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_ENTITY_READ);
        queryRequestDTO.addAttribute("entityType", 1);

        queryRequestDTO.addAttribute("entityId", workOrder.getWorkOrderId());
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(queryRequestDTO);
    }
    public void getWorkOrderForms(boolean pUseCachedValue) {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        // The application's cached forms are used when present, filtered by holder ref as in the
        // forms answer; otherwise a request goes out and pUseCachedValue is sent as getFromCache.
        if(mApp.getWorkOrderFormList() == null || mApp.getWorkOrderFormList().size() <= 0){
            if(workOrder != null && workOrder.isServiceConnectionWorkOrder()){
                getLinkedAccountWorkOrderForms(pUseCachedValue);
            } else {
                workOrderFormsTime = System.currentTimeMillis();

                Log.e("MobiDebug", "Attempting to get work order forms ");
                BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
                queryRequestDTO.addAttribute("formHolderType", 3);
                queryRequestDTO.addAttribute("getFromCache", pUseCachedValue);
                BaseAsyncTask task = new BaseAsyncTask(this);
                task.setProcessError(false);
                task.execute(queryRequestDTO);
            }
        } else {
            Log.e("MobiDebug", "WorkOrder Forms found " + mApp.getWorkOrderFormList().size());
            if(workOrder != null && mApp.getWorkOrderFormList() != null){
                // The cached list is filtered into a new list so the cache itself keeps every form
                // type.
                workOrderForms = new ArrayList<ParcelableMobiForm>();
                for(ParcelableMobiForm f: mApp.getWorkOrderFormList()){
                    if(f.getHolderRefId() == 0 || f.getHolderRefId() == workOrder.getWorkOrderTypeId()){
                        workOrderForms.add(f);
                    }
                }
            } else {
                workOrderForms = mApp.getWorkOrderFormList();
            }
            if(workOrderForms != null){
                updateForms();
                updateDefaultForms();
            }
        }

    }

    public void getLinkedAccountWorkOrderForms(boolean pUseCachedValue) {
        // Same request shape as for ordinary forms, sent as the linked account query. The answer
        // is handled by the same forms branch.
        workOrderFormsTime = System.currentTimeMillis();

        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS);
        queryRequestDTO.addAttribute("formHolderType", 3);
        queryRequestDTO.addAttribute("getFromCache", pUseCachedValue);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.execute(queryRequestDTO);
    }

    public void getWorkOrderFilledForms() {
        // Asked for by print action items whose template refers to form fields. The answer opens
        // the print screen.
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
        queryRequestDTO.addAttribute("formHolderType", 3);
        queryRequestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(queryRequestDTO);
    }

    public void updateForms() {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
        tableLayout = (LinearLayout) findViewById(R.id.wo_properties_table);
        LinearLayout noteDummyLayout = (LinearLayout) findViewById(R.id.noteDummyLayout);
        formsHeaderLayout = (TableLayout) findViewById(R.id.wo_forms_header_table);
        if (tableLayout != null) {
            // Hide setting 1 or 3 hides the forms list and shows the placeholder layout under the
            // notes instead.
            if (application.getHideFormsInWorkOrderScreen() == 1 || application.getHideFormsInWorkOrderScreen() == 3) {
                // hide the layout if no forms are to be shown
                tableLayout.setVisibility(View.GONE);
                formsHeaderLayout.setVisibility(View.GONE);
                noteDummyLayout.setVisibility(View.VISIBLE);
            } else {
                tableLayout.setVisibility(View.VISIBLE);
                formsHeaderLayout.setVisibility(View.VISIBLE);
                noteDummyLayout.setVisibility(View.GONE);

                tableLayout.removeAllViews();
                generateFormAndFieldMaps();
                if (workOrderForms != null) {
                    int index = 0;
                    // Setting 0 lists every non-default form that applies to this order's type, in
                    // list order, with alternating row colours.
                    if (application.getHideFormsInWorkOrderScreen() == 0) {
                        Log.e("MobiDebug", "workOrderForms found in show all " + workOrderForms.size());
                        for (final ParcelableMobiForm mobiForm : workOrderForms) {
                            if(!mobiForm.isDefaultFlag() && (mobiForm.getHolderRefId() == 0 || mobiForm.getHolderRefId() == workOrder.getWorkOrderTypeId())) {
                                createForm(mobiForm, tableLayout, index++);
                            }
                        }
                    } else if (application.getHideFormsInWorkOrderScreen() == 2) {
                        // forms already referenced by mobile form action items are left out
                        Set<Long> usedActionItems = new HashSet<Long>();
                        // Setting 2 also leaves out forms already opened through type-8 action
                        // items, by collecting those items' entity ids. Any other setting clears
                        // the list and adds nothing.
                        if(workOrder.getActionItemList() != null){
                            for(ParcelableActionItem actionItem : workOrder.getActionItemList()){
                                if(actionItem.getActionItemTypeId() == 8){
                                    usedActionItems.add(actionItem.getEntityId());
                                }
                            }
                        }
                        for (final ParcelableMobiForm mobiForm : workOrderForms) {
                            if(!mobiForm.isDefaultFlag() && (mobiForm.getHolderRefId() == 0 || mobiForm.getHolderRefId() == workOrder.getWorkOrderTypeId()) && !usedActionItems.contains(mobiForm.getId())){
                                createForm(mobiForm, tableLayout,index++);
                            }
                        }
                    }
                } else {
                    Log.e("MobiDebug", "workOrderForms are empty ");
                }
            }
        }
    }  

    public void updateDefaultForms() {
    	// Default forms are shown as properties, not as list rows. For each default form, the
    	// first filled form with that id is drawn.
    	customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            generateFormAndFieldMaps();
            if (workOrderForms != null) {
            	for (final ParcelableMobiForm mobiForm : workOrderForms) {
            		if(mobiForm.isDefaultFlag()) {
            			// For each default form this walks the order's default filled forms, so
            			// that list must exist whenever a default form is loaded.
            			for(ParcelableFilledForm f : workOrder.getDefaultFilledFormList()){
                            if(f.getFormId() == mobiForm.getId()){
                                createDefaultForm(f, customPropertiesTableLayout);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Many of the codes below repeat values of the constants declared above. onActivityResult
     * tests them in a fixed order and the first match wins, so the name that appears first in that
     * chain decides how a shared value is handled.
     */
    private static final int ACTION_ITEM_REQ_CODE = 1960;
    private static final int SIMPLE_SCAN_CODE_WO = 1961;
    private static final int SIMPLE_SCAN_CODE_DELIVERY_ITEM = 1957;

    private static final int MOBI_FORM_FILL_CODE_WO = 1962;
    public static final int WORKORDER_COPY_TO_REQUEST_CODE = 1969;

    private static final int SCAN_MODE = 1958;
    private static final int CHECKLIST_CODE = 1970;
    private static final int OVERRIDE_USE_PREVIOUS_CHECKLIST_CODE = 1971;

    /**
     * Also used by the scan-not-found dialog to open the fallback form; its return refetches the
     * order.
     */
    public static final int WORKORDER_GET_REQUEST_CODE = 1963;
    public static final int CHECKLIST_APPROVED_REQUEST_CODE = 1976;
    protected static final int SCAN_NO_ACTION_ITEM_CODE = 1964;
    private static final int ACTION_ITEM_NESTED_QTREQ_CODE = 1967;
    private static final int ACTION_ITEM_NESTED_INVREQ_CODE = 1968;
    protected static final int PICKUP_REQUEST_CODE = 1974;
    protected static final int CONFIRM_PICKUP_REQUEST_CODE = 1977;
    protected static final int MATERIALS_USED_REQUEST_CODE = 1975;
    protected static final int MATERIALS_USED_CLOSE_REQUEST_CODE = 1983;
    protected static final int SIGNATURE_REQUEST_CODE = 1982;
    protected static final int NEW_SIGNATURE_REQUEST_CODE = 1985;
    /**
     * Shared by the invoice, project and generic entity views. Their return reloads the order.
     */
    public static final int CREATE_EDIT_ESTIMATE_REQ_CODE = 1315;
    public static final int CREATE_EDIT_SALES_RETURN_REQ_CODE = 1314;
    public static final int EDIT_PURCHASE_REQUEST_REQ_CODE = 1981;
    public static final int CREATE_PURCHASE_REQUEST_REQ_CODE = 1986;
    public static final int LAUNCH_PERSON_SEARCH_CHECKOUT_REQ_CODE = 5000;

    public void updateInvoiceActionItemList() {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        if (workOrder.getActionItemList() != null)
            for (ParcelableActionItem item : workOrder.getActionItemList()) {
                // A type-10 item completes as soon as the order has an invoice and the item has no
                // result. The result points at the first invoice.
                if (item.getActionItemTypeId() == 10 && workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0 && (item.getActionResultList() == null || item.getActionResultList().size() <= 0)) {
                    ParcelableActionItemResult result = new ParcelableActionItemResult();
                    result.setTimestamp(System.currentTimeMillis());
                    result.setTypeActionItemId(item.getTypeActionItemId());
                    result.setTypeActionItemTypeId(item.getTypeActionItemTypeId());
                    if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0)
                        result.setEntityId(workOrder.getInvoiceList().get(0).getInvoiceId());
                    result.setEntityTypeId(item.getEntityTypeId());
                    item.setActionItemStatusId(3);
                    updateActionItem(item, result);
                }
                // A type-11 item completes when the first invoice has a positive total, stored or
                // calculated with the default tax rate, and no balance left. For example, a total
                // of 100 with a balance of 0 completes it; a balance of 20 does not.
                if (item.getActionItemTypeId() == 11 && workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
                    ParcelableInvoice parcInvoice = workOrder.getInvoiceList().get(0);
                    if (parcInvoice != null && (item.getActionResultList() == null || item.getActionResultList().size() <= 0) && (parcInvoice.getTotalAmount() > 0 || parcInvoice.getTotalCalc(app.getDefaultTaxRate()) > 0.0) && parcInvoice.getBalanceCalc(app.getDefaultTaxRate()) <= 0.0) {
                        ParcelableActionItemResult result = new ParcelableActionItemResult();
                        result.setTimestamp(System.currentTimeMillis());
                        result.setTypeActionItemId(item.getTypeActionItemId());
                        result.setTypeActionItemTypeId(item.getTypeActionItemTypeId());
                        if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0)
                            result.setEntityId(workOrder.getInvoiceList().get(0).getInvoiceId());
                        result.setEntityTypeId(item.getEntityTypeId());
                        item.setActionItemStatusId(3);
                        updateActionItem(item, result);
                    }
                }
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

        // The branches test request codes in a fixed order. Several codes share values with
        // constants declared earlier, so each result is handled by the first branch whose value
        // matches.
        if (requestCode == CREATE_EDIT_SALES_RETURN_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                data.getBooleanExtra("BACKTO_RESULT", false);
            }
        } else if (requestCode == EDIT_PURCHASE_REQUEST_REQ_CODE) {
            // Reached by the form edit screen and the purchase request edit with 1981. On
            // RESULT_OK the order is reloaded.
            if (resultCode == RESULT_OK) {
                data.getBooleanExtra("BACKTO_RESULT", false);
                getWorkOrder(workOrder.getWorkOrderId(), true);
            }
        } else if (requestCode == LAUNCH_PERSON_SEARCH_CHECKOUT_REQ_CODE) {
            // Reached by the add note screen, whose code 5000 is the same. Only a returned
            // workOrder triggers the reload.
            if (data != null && data.hasExtra("workOrder")) {
                workOrder = data.getParcelableExtra("workOrder");
                getWorkOrder(workOrder.getWorkOrderId(), true);
            }
        } else if (requestCode == WORKORDER_COPY_TO_REQUEST_CODE) {
            // The screen switches to the target order of a copy. workOrderId is updated too, so
            // onResume reloads the new order.
            if (data != null && data.hasExtra("copyToWorkOrderId")) {
                long procCopyToId = data.getLongExtra("copyToWorkOrderId", 0);
                if (procCopyToId > 0) {
                    workOrderId = procCopyToId;
                    getWorkOrder(procCopyToId, true);
                }
            }
        } else if (requestCode == WORKORDER_GET_REQUEST_CODE) {
            // Reached after the scan-not-found fallback form. The order is refetched whatever the
            // result code.
            if (workOrder != null) {
                getWorkOrder(workOrder.getWorkOrderId(), false);
            }
        } else if (requestCode == CONFIRM_PICKUP_REQUEST_CODE) {
            // Reached by the estimate view with 1977; RESULT_OK reloads the order.
            if (resultCode == RESULT_OK) {
                getWorkOrder(workOrder.getWorkOrderId(), false);
            }
        } else if (requestCode == NEW_SIGNATURE_REQUEST_CODE || requestCode == MATERIALS_USED_CLOSE_REQUEST_CODE) {
            // Reached by the purchase request and sales return views, since both codes match;
            // RESULT_OK reloads the order.
            if (resultCode == RESULT_OK) {
                getWorkOrder(workOrder.getWorkOrderId(), false);
            }
        } else if (requestCode == PICKUP_REQUEST_CODE) {
            // Reached by the sales order screen with 1974. A returned actionItem means the item
            // changed and the order is refetched; otherwise the screen only redraws.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("actionItem")) {
                        getWorkOrder(workOrder.getWorkOrderId(), true);
                    } else {
                        updateFields(false);
                    }
                }
            }

        } else if (requestCode == MATERIALS_USED_REQUEST_CODE) {
            // Reached by the add estimate screen with 1975. The returned item is completed with
            // the estimate as a quote, and the update answer then opens the estimate view because
            // estimate is set.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("actionItem")) {
                        ParcelableActionItem actionItem = data.getExtras().getParcelable("actionItem");
                        if (data.getExtras().containsKey("estimate")) {
                            estimate = data.getExtras().getParcelable("estimate");
                            if (estimate != null) {
                                ParcelableActionItemResult actionItemResult = data.getExtras().getParcelable("actionItemResult");
                                if (actionItemResult != null) {
                                    actionItem.setActionItemStatusId(3);
                                    actionItemResult.setTimestamp(System.currentTimeMillis());
                                    actionItemResult.setEntityId(estimate.getEntityId());
                                    actionItemResult.setEntityTypeId(MobiWorkEntityType.QUOTE.getId());
                                    updateActionItem(actionItem, actionItemResult);
                                }
                            }
                        }

                    }
                }
            }
        } else if (requestCode == ACTION_ITEM_REQ_CODE) {
            // Most action item screens return here. For types other than 27 the returned item and
            // result are sent as they came back.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("actionItem")) {
                        ParcelableActionItem returnActionItem = data.getExtras().getParcelable("actionItem");
                        // Type 27 is handled differently from other returned items. The returned
                        // item only triggers completion, while the result is built for
                        // currentActionItem and points to the work order's address. That happens
                        // only if currentActionItem has no results yet (0 for a work order with no
                        // address). currentActionItem must not be null here.
                        if (returnActionItem != null && returnActionItem.getActionItemTypeId() != 27) {
                            ParcelableActionItemResult returnActionItemResult = data.getExtras().getParcelable("actionItemResult");
                            if (returnActionItem != null && returnActionItemResult != null) {
                                updateActionItem(returnActionItem, returnActionItemResult);
                            }
                        } else {
                            if (returnActionItem != null) {
                                if (currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0) {
                                    ParcelableActionItemResult result = new ParcelableActionItemResult();
                                    result.setTimestamp(System.currentTimeMillis());
                                    result.setTypeActionItemId(currentActionItem.getTypeActionItemId());
                                    result.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
                                    result.setEntityId(workOrder.getAddress() != null ? workOrder.getAddress().getAddressId() : 0);
                                    result.setEntityTypeId(currentActionItem.getEntityTypeId());
                                    currentActionItem.setActionItemStatusId(3);
                                    updateActionItem(currentActionItem, result);
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == ACTION_ITEM_NESTED_INVREQ_CODE || requestCode == ACTION_ITEM_NESTED_QTREQ_CODE) {
            // Reached by the invoice and payment views. A returned order replaces the local one,
            // and the order is refetched in any case.
            if (resultCode == RESULT_OK) {
                ParcelableWorkOrder retWorkOrder = data.getParcelableExtra("workOrder");
                if (retWorkOrder != null) {
                    workOrder = retWorkOrder;
                }
            }
            if (workOrder != null) {
                getWorkOrder(workOrder.getWorkOrderId(), false);
            }
        } else if (requestCode == CREATE_PURCHASE_REQUEST_REQ_CODE) {
            // Reached by the add purchase request screen. The item is completed with the new
            // request's entity, and the update answer opens the purchase request view.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("actionItem")) {
                        ParcelableActionItem actionItem = data.getExtras().getParcelable("actionItem");
                        if (data.getExtras().containsKey("purchaseRequest")) {
                            purchaseRequest = data.getExtras().getParcelable("purchaseRequest");
                            if (purchaseRequest != null) {
                                ParcelableActionItemResult actionItemResult = data.getExtras().getParcelable("actionItemResult");
                                if (actionItemResult != null) {
                                    actionItem.setActionItemStatusId(3);
                                    actionItemResult.setTimestamp(System.currentTimeMillis());
                                    actionItemResult.setEntityId(purchaseRequest.getEntityId());
                                    actionItemResult.setEntityTypeId(MobiWorkEntityType.PURCHASE_REQUEST.getId());
                                    updateActionItem(actionItem, actionItemResult);
                                }
                            }
                        }

                    }
                }
            }

        } else if (requestCode == LAUNCH_ACTION_ITEM_ADD_SALES_RETURN_REQUEST) {
            // The item is completed with the sales order return id, and the update answer opens
            // the sales return view.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("actionItem")) {
                        ParcelableActionItem actionItem = data.getExtras().getParcelable("actionItem");
                        if (data.getExtras().containsKey("salesReturn")) {
                            salesReturn = data.getExtras().getParcelable("salesReturn");
                            if (salesReturn != null) {
                                ParcelableActionItemResult actionItemResult = data.getExtras().getParcelable("actionItemResult");
                                if (actionItemResult != null) {
                                    actionItem.setActionItemStatusId(3);
                                    actionItemResult.setTimestamp(System.currentTimeMillis());
                                    actionItemResult.setEntityId(salesReturn.getSalesOrderReturnId());
                                    actionItemResult.setEntityTypeId(MobiWorkEntityType.SALES_RETURN.getId());
                                    updateActionItem(actionItem, actionItemResult);
                                }
                            }
                        }

                    }
                }
            }
        } else if (requestCode == OVERRIDE_USE_PREVIOUS_CHECKLIST_CODE) {
            // Reached by the edit and assign screens with 1971. A returned order replaces the
            // local one before the refetch.
            if (resultCode == RESULT_OK) {
                ParcelableWorkOrder retWorkOrder = data.getParcelableExtra("workOrder");
                if (retWorkOrder != null) {
                    workOrder = retWorkOrder;
                }
            }
            if (workOrder != null) {
                getWorkOrder(workOrder.getWorkOrderId(), false);
            }
        } else if (requestCode == CHECKLIST_APPROVED_REQUEST_CODE) {
            // Reached when returning from directions with 1976. A current type-25 item with no
            // result is completed, and its result points at the order's address.
            if (currentActionItem != null && currentActionItem.getActionItemTypeId() == 25) {
                if (currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0) {
                    ParcelableActionItemResult result = new ParcelableActionItemResult();
                    result.setTimestamp(System.currentTimeMillis());
                    result.setTypeActionItemId(currentActionItem.getTypeActionItemId());
                    result.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
                    result.setEntityId(workOrder.getAddress().getAddressId());
                    result.setEntityTypeId(currentActionItem.getEntityTypeId());
                    currentActionItem.setActionItemStatusId(3);
                    updateActionItem(currentActionItem, result);
                }
            }
        } else if (requestCode == CHECKLIST_CODE || requestCode == SIGNATURE_REQUEST_CODE) {
            // Reached by project and crew time tracking with 1970 and 1982. These only redraw from
            // the current order.
            updateFields(false);
        } else {

            // Reached by fallback form fills with 1962 and by the 1315 views; both reload the
            // order.
            if (requestCode == MOBI_FORM_FILL_CODE_WO || requestCode == CREATE_EDIT_ESTIMATE_REQ_CODE) {
                if (workOrder != null) {
                    getWorkOrder(workOrder.getWorkOrderId(), true);
                }
            } else if (requestCode == SCAN_MODE) {
                // Header scan with 1958. An action item whose scan code contains the trimmed text
                // matches, and the last match in list order wins. For example, scanning "A12"
                // matches an item whose scan code is "A12,A13".
                boolean maybeFound = false;
                if (resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");
                    ParcelableActionItem returnActionItem = null;
                    if (contents != null && contents.trim().length() > 0) {
                        contents = contents.trim();
                        if (workOrder.getActionItemList() != null && workOrder.getActionItemList().size() > 0) {
                            for (ParcelableActionItem checkAi : workOrder.getActionItemList()) {
                                // Any item linked to an installed product makes a miss a possible
                                // new asset, so the fallback form dialog is offered when a form id
                                // is configured.
                                if (checkAi.getLinkEntityTypeId() == EntityType.INSTALLED_PRODUCT.getId()) {
                                    maybeFound = true;
                                }
                                if (checkAi.getScanCode() != null && !checkAi.getScanCode().isEmpty() && checkAi.getScanCode().contains(contents)) {
                                    returnActionItem = checkAi;
                                }

                            }
                            if (returnActionItem != null) {
                                currentActionItem = returnActionItem;
                                if (returnActionItem.isNoDialogLaunch()) {
                                    executeActionItem(false, null);
                                } else {
                                    showDialog(UPDATE_ACTION_ITEM_DIALOG_ID);
                                }
                            }
                        }
                    }
                    if (returnActionItem == null) {
                        if (maybeFound) {
                            if (app.getScanActionItemNotFoundtMobiFormId() > 0) {
                                scanNoActionItemFoundText = contents;
                                showDialog(SCAN_NO_ACTION_ITEM_CODE);
                            } else {
                                scanMode = false;
                                Toast.makeText(this, getResources().getString(R.string.action_item_not_found), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            scanMode = false;
                            Toast.makeText(this, getResources().getString(R.string.action_item_not_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    scanMode = false;
                }
            } else if (requestCode == SIMPLE_SCAN_CODE_WO) {
                // Scan-task result with 1961. The scanned text is stored on the item's first
                // result, or on a new one when the item can be launched multiple times or has
                // none, and the item is completed.
                if (resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");
                    if (contents != null && contents.trim().length() > 0) {
                        contents = contents.trim();

                        ParcelableActionItemResult result = null;

                        if (!currentActionItem.isLaunchMultipleTimesFlag() && currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty()) {
                            result = currentActionItem.getActionResultList().get(0);
                        }
                        if (result == null) {
                            result = new ParcelableActionItemResult();
                            result.setTimestamp(System.currentTimeMillis());
                            result.setTypeActionItemId(currentActionItem.getTypeActionItemId());
                            result.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
                        }
                        result.setActionItemResultString(contents);
                        currentActionItem.setActionItemStatusId(3);
                        updateActionItem(currentActionItem, result);
                    }
                }
            } else if (requestCode == SIMPLE_SCAN_CODE_DELIVERY_ITEM) {
                // Delivery scan with 1957. Each item is tried in list order: first an undelivered
                // serial number, then the generic entity name or a custom field value, then model
                // or SKU ignoring case, then a part of the name or description.
                if (resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");
                    if (contents != null && contents.trim().length() > 0) {
                        contents = contents.trim();

                        //match on serial number
                        if (workOrder.getDeliveryItemList() != null && workOrder.getDeliveryItemList().size() > 0) {
                            boolean itemMatch = false;
                            for (ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {
                                itemMatch = false;
                                // A new serial number is added to the comma-separated delivered
                                // list. For example, delivered "S1" plus scan "S2" gives "S1,S2".
                                if (deliveryItem.getSerialNumbersTotal().contains(contents) && !deliveryItem.getSerialNumbersDelivered().contains(contents)) {
                                    itemMatch = true;
                                    StringBuilder sb = new StringBuilder();
                                    if (deliveryItem.getSerialNumbersDelivered() != null) {
                                        sb.append(deliveryItem.getSerialNumbersDelivered());
                                    }
                                    if (sb.toString().length() > 0 && !sb.toString().endsWith(",")) {
                                        sb.append(",");
                                    }
                                    sb.append(contents);
                                    deliveryItem.setSerialNumbersDelivered(sb.toString());

                                } else if (deliveryItem.getGeId() > 0) {
                                    itemMatch = false;
                                    if (deliveryItem.getGeName() != null && contents.equalsIgnoreCase(deliveryItem.getGeName())) {
                                        itemMatch = true;
                                    } else if (deliveryItem.getCustomFields() != null) {
                                        for (ParcelableFilledField field : deliveryItem.getCustomFields().getFieldList()) {
                                            if (field.getValue() != null && field.getValue().equalsIgnoreCase(contents)) {
                                                itemMatch = true;
                                                break;
                                            }
                                        }
                                    }
                                } else if (deliveryItem.getModel() != null && contents.equalsIgnoreCase(deliveryItem.getModel())) {
                                    itemMatch = true;
                                } else if (deliveryItem.getSku() != null && contents.equalsIgnoreCase(deliveryItem.getSku())) {
                                    itemMatch = true;
                                } else if (deliveryItem.getName() != null && deliveryItem.getName().contains(contents)) {
                                    itemMatch = true;
                                } else if (deliveryItem.getDesc() != null && deliveryItem.getDesc().contains(contents)) {
                                    itemMatch = true;
                                }
                                if (itemMatch) {
                                    // The first matching item gets one more unit when it is below
                                    // its quantity. For example, 3 ordered with 1 delivered
                                    // becomes 2 and status 3 (partial); 2 delivered becomes 3 and
                                    // status 2 (complete). A full item matches but sends nothing,
                                    // which ends the scan loop.
                                    double qtyDelivered = deliveryItem.getQuantityDelivered();
                                    if (qtyDelivered < deliveryItem.getQuantity()) {
                                        qtyDelivered++;
                                        deliveryItem.setQuantityDelivered(qtyDelivered);
                                        if (deliveryItem.getQuantityDelivered() == deliveryItem.getQuantity()) {
                                            deliveryItem.setStatusId(2);
                                        } else {
                                            deliveryItem.setStatusId(3);
                                        }
                                        // The update answer sees scanMode and reopens the scanner,
                                        // so the next item can be scanned.
                                        scanMode = true;
                                        updateDeliveryItem(deliveryItem.copy());
                                    }
                                    break;
                                }
                            }
                            // A miss ends scan mode and shows a toast.
                            if (!itemMatch) {
                                scanMode = false;
                                Toast.makeText(this, getResources().getString(R.string.delivery_item_not_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        scanMode = false;
                        Toast.makeText(this, getResources().getString(R.string.delivery_item_not_found), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    scanMode = false;
                }
            }
        }
    }

	/**
	 * Runs the current action item of the work order after checking its location and
	 * time constraints: opens the matching screen or marks the item complete.
	 */
	public void executeActionItem( boolean killDialog, ParcelableLocation location ) {
    	MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)this.getApplication(); 
		// Closed orders (status 3) run items only with the edit-closed permission.
		boolean hasEditPermission = (workOrder.getWorkOrderStatus() != 3 || app.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER));
		if (!hasEditPermission) {
			Toast.makeText(this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
			return;
		}
		if (currentActionItem == null)
			return;
		
		boolean canExecute = true;
		// Without a location the item waits: a fix is requested, and the QUERY_GET_LOCATION answer
		// calls back here with it.
		if (currentActionItem.isLocationConstraint()) {
			if ( location == null ) {
				canExecute = false;
				getCurrentLocation();
			} else {
				// The distance check runs only when the order's address has both coordinates. A
				// GPS fix is preferred to a network fix, and either must be under 300,000 ms old.
				if ( location.isGpsLocationValid() || location.isNetworkLocationValid() ) {
					boolean showNoLocationFlag = false;
					long ts = System.currentTimeMillis();
					if ( workOrder.getAddress() != null &&
						 workOrder.getAddress().getLatitude() != 0.0 &&
						 workOrder.getAddress().getLongitude() != 0.0 ) 
					{
						float[] result = new float[1];
						double latitude = 0.0;
						double longitude = 0.0;
						// only locations younger than five minutes are used
						if ( location.isGpsLocationValid() && ts - location.getGpsTimestamp() < 300000 ) {
							latitude = location.getGpsLatitude();
							longitude = location.getGpsLongitude();
						} else if ( location.isNetworkLocationValid() && ts - location.getNetworkTimestamp() < 300000 ){
							latitude = location.getNetworkLatitude();
							longitude = location.getNetworkLongitude();
						}
						
						if (latitude != 0.0 && longitude != 0.0 ) {
							Location.distanceBetween(latitude, longitude, workOrder.getAddress().getLatitude(), workOrder.getAddress().getLongitude(), result);
							// The straight-line distance in metres is compared with the item's
							// radius. For example, 350 m against a 200 m radius blocks the item
							// with a toast.
							if (result[0] > currentActionItem.getLocationConstraintRadius())
							{
								Toast.makeText(this, getResources().getString(R.string.action_item_location_constrained), Toast.LENGTH_SHORT).show();
								canExecute = false;
							}
						} else {
							// A stale fix only raises the no-location toast; canExecute stays
							// true.
							showNoLocationFlag = true;
						}
					}
					if (showNoLocationFlag)
						showToast( 0, getResources().getString(R.string.location_constraint_no_location_found) );
				} else {
					showToast( 0, getResources().getString(R.string.location_constraint_no_location_found) );
				}
			}
		}
		
		// isTimeConstrained() alone blocks the item here; a time-constrained item never runs from
		// this method.
		if ( canExecute && currentActionItem.isTimeConstrained() ) {
			Toast.makeText(this, getResources().getString(R.string.action_item_time_constrained), Toast.LENGTH_SHORT).show();
			canExecute = false;
		}
		
		if (!canExecute)
			return;
		
		// Type 4 opens its form with the item, and needs an entity id above 0. Unless it can be
		// launched multiple times, the first result and its filled form are passed so the existing
		// entry is edited.
		if (currentActionItem.getActionItemTypeId() == 4) {
			if ( currentActionItem.getEntityId() > 0 ) {
							
				Intent intent = new Intent( this, FormEditActivity.class );
				intent.putExtra("formId", currentActionItem.getEntityId());
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("formWorkOrder", workOrder);
				if (workOrder.getActiveActivity() != null && project != null)
					project.setCurrentCrew(workOrder.getActiveActivity().getUserId());

				if (project != null)
					intent.putExtra("project", project);
				if ( !currentActionItem.isLaunchMultipleTimesFlag() && currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
					ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
					intent.putExtra("actionItemResult", result);
					intent.putExtra("filledFormId", result.getEntityId() );
				}
				// killDialog is true when called from the confirm dialog. Removing it before
				// launch means it is rebuilt for the next item.
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}

				startActivityForResult(intent, ACTION_ITEM_REQ_CODE );
			}
		} else if (currentActionItem.getActionItemTypeId() == 18) {
			// Type 18 opens the delivery event screen with a fresh result, only when the item has
			// no results or can be launched multiple times. It reads the order's customer id, so a
			// customer must be set.
			if (currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().isEmpty() || currentActionItem.isLaunchMultipleTimesFlag()) {
				Log.e("MobiDebug","currentActionItem is DeliveryEventActivity ");
				
				Intent intent = new Intent(this, DeliveryEventActivity.class);
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("customerId", workOrder.getCustomer().getCustomerId() );
				intent.putExtra("workOrder",workOrder);
				
				ParcelableActionItemResult result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				// start the delivery event activity
				startActivityForResult(intent, ACTION_ITEM_REQ_CODE );
			}
		} else if (currentActionItem.getActionItemTypeId() == 23) {
			// Type 23 uses the delivery items screen for deliveries, with the same launch rule as
			// type 18.
			if (currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().isEmpty() || currentActionItem.isLaunchMultipleTimesFlag()) {
				Log.e("MobiDebug","currentActionItem is DeliveryEventActivity ");
				
				Intent intent = new Intent(this, DeliverDeliveryItemsEventActivity.class);
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("workOrder",workOrder);
				intent.putExtra("customerId", workOrder.getCustomer().getCustomerId() );
				
				ParcelableActionItemResult result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				startActivityForResult(intent, ACTION_ITEM_REQ_CODE );
			}
		} else if (currentActionItem.getActionItemTypeId() == 24) {
			// Type 24 uses the same screen with pickupFlag set, so it handles pickups.
			if (currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().isEmpty() || currentActionItem.isLaunchMultipleTimesFlag()) {
				Log.e("MobiDebug","currentActionItem is DeliveryEventActivity ");
				
				Intent intent = new Intent(this, DeliverDeliveryItemsEventActivity.class);
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("pickupFlag", true);
				intent.putExtra("customerId", workOrder.getCustomer().getCustomerId() );
				intent.putExtra("workOrder",workOrder);
				
				ParcelableActionItemResult result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				startActivityForResult(intent, ACTION_ITEM_REQ_CODE );
			}
		} else if (currentActionItem.getActionItemTypeId() == 22) {
			// Type 22 always opens the parts used screen, whatever results the item already has.
			Log.e("MobiDebug","currentActionItem is DeliveryEventActivity ");
			
			Intent intent = new Intent(this, ViewPartsUsedActivity.class);
			intent.putExtra("actionItem", currentActionItem);
			intent.putExtra("customerId", workOrder.getCustomer().getCustomerId() );
			intent.putExtra("workOrder",workOrder);
			
			ParcelableActionItemResult result = new ParcelableActionItemResult();
			result.setTimestamp( System.currentTimeMillis() );
			result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
			result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
			intent.putExtra("actionItemResult", result);
			
			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}
			startActivityForResult(intent, ACTION_ITEM_REQ_CODE );
		} else if (currentActionItem.getActionItemTypeId() == 31) {
			// Type 31 always opens the labor and services screen with a fresh result.
			Log.e("MobiDebug","currentActionItem is DeliveryEventActivity ");
			
			Intent intent = new Intent(this, AddLaborServicesEventActivity.class);
			intent.putExtra("actionItem", currentActionItem);
			intent.putExtra("customerId", workOrder.getCustomer().getCustomerId() );
			intent.putExtra("workOrder",workOrder);
			
			ParcelableActionItemResult result = new ParcelableActionItemResult();
			result.setTimestamp( System.currentTimeMillis() );
			result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
			result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
			intent.putExtra("actionItemResult", result);
			
			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}
			startActivityForResult(intent, ACTION_ITEM_REQ_CODE );
		} else if (currentActionItem.getActionItemTypeId() == 20) {
			// Type 20 finds its delivery item by entity id, and the last match wins. The delivery
			// dialog opens; completion happens when the delivery update answer arrives.
			if ( currentActionItem.getEntityId() > 0 ) {
				long deliveryItemId = currentActionItem.getEntityId();
				ParcelableDeliveryItem deliveryItem = null;
				if ( this.workOrder.getDeliveryItemList() != null ) {
					for ( ParcelableDeliveryItem dItem : this.workOrder.getDeliveryItemList() ) {
						if ( dItem.getDeliveryItemId() == deliveryItemId )
							deliveryItem = dItem;
					}
				}
				
				if ( deliveryItem != null ) {
					this.currentDeliveryItem = deliveryItem;
					if ( killDialog ) {
						removeUpdateActionItemDialog();
					}
					showDialog( EDIT_DELIVERY_ITEM_DIALOG_ID ); // for delivery window
				} else {
					Toast.makeText(this, getResources().getString(R.string.delivery_item_not_found), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (currentActionItem.getActionItemTypeId() == 19) {
			// Type 19 opens the pickup event screen under the same launch rule as type 18.
			if (currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().isEmpty() || currentActionItem.isLaunchMultipleTimesFlag()) {
				Intent intent = new Intent(this, PickupEventActivity.class);
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("customerId", workOrder.getCustomer().getCustomerId() );
				intent.putExtra("workOrder",workOrder);
				
				ParcelableActionItemResult result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				// start the pickup event activity
				startActivityForResult(intent, ACTION_ITEM_REQ_CODE );
			}
		} else if (currentActionItem.getActionItemTypeId() == 8) {
			// Type 8 opens its form with the customer and project when known, and always passes
			// the first result when one exists, so a filled form is reopened for editing.
			if ( currentActionItem.getEntityId() > 0 ) {
				
				Intent intent = new Intent( this, FormEditActivity.class );
				intent.putExtra("formId", currentActionItem.getEntityId());
				intent.putExtra("workOrder",workOrder);
				if ( customer != null )
					intent.putExtra("customer", customer);
				if (workOrder.getActiveActivity() != null && project != null)
					project.setCurrentCrew(workOrder.getActiveActivity().getUserId());

				if (project != null)
					intent.putExtra("project", project);
				if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
					ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
					intent.putExtra("actionItemResult", result);
				}
				intent.putExtra("actionItem", currentActionItem);
				// set the forms
				app.setFormList(workOrderForms);

				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}

				startActivityForResult(intent, ACTION_ITEM_REQ_CODE );
			}
		} else if ( currentActionItem.getActionItemTypeId() == 16 ) {
			// Type 16 reopens the sales order named by the first result, or starts a new one for
			// the order's customer with type 2. The 1974 return refetches the order or redraws.
			Intent intent = new Intent(this, SalesOrderActivity.class);

			intent.putExtra("actionItem", currentActionItem);
			if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
				intent.putExtra("salesOrderId", result.getEntityId() );// this is the sales order id
				// pass the existing result along
				intent.putExtra("actionItemResult", result);
			} else {
				ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
				salesOrder.setCustomer(workOrder.getCustomer());
				salesOrder.setTypeId(2);
				salesOrder.setTypeName("");
				intent.putExtra("salesOrder", salesOrder);
				ParcelableActionItemResult result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				intent.putExtra("actionItemResult", result);
			}
			intent.putExtra("workOrder",workOrder);
			
			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}
			
			// start the sales order activity
			startActivityForResult(intent, LAUNCH_ACTION_ITEM_SALES_ORDER_REQUEST );
		} else if ( currentActionItem.getActionItemTypeId() == 17 ) {
			// Type 17 with a result opens that estimate. Without one, the CopyFromPrevious option
			// of 1 clones the estimate of an earlier type-17 item that has results, and otherwise
			// the add estimate screen opens.
			if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				Intent intent = new Intent(this, EstimateViewActivity.class);
				
				intent.putExtra("actionItem", currentActionItem);
				ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
				
				intent.putExtra("entityTypeId", EntityType.ESTIMATE.getId());
				intent.putExtra("estimateId", result.getEntityId() ); // this is the estimate id
				intent.putExtra("workOrder",workOrder);
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				
				// start the estimate activity
				startActivityForResult(intent, LAUNCH_ACTION_ITEM_VIEW_ESTIMATE_REQUEST );
			} else {
				ParcelableActionItemResult result;
				long parentEstimateId = 0;
				int copyFromPrevious = currentActionItem.getIntOption("CopyFromPrevious", 0);
				if (copyFromPrevious == 1) {
					Log.e("MobiDebug","copyFromPrevious "+copyFromPrevious);
					List<ParcelableActionItem> actionItemList = workOrder.getActionItemList();
					if (actionItemList != null) {
						// The last qualifying item in list order supplies the parent. For example,
						// earlier estimates at order indexes 1 and 2, listed in that order, make
						// index 2 the source.
						for (ParcelableActionItem actionItem : actionItemList) {
							if (actionItem.getOrderIndex() < currentActionItem.getOrderIndex() && 
								actionItem.getActionItemTypeId() == 17 &&
								actionItem.getActionResultList() != null && 
								!actionItem.getActionResultList().isEmpty()) {
									result = actionItem.getActionResultList().get(0);
									parentEstimateId = result.getEntityId();
							}
						}
					}
				}
					
				if (parentEstimateId > 0) {
					// The clone answer completes the item and opens the estimate view, so no
					// screen is launched here.
					this.cloneEstimate(parentEstimateId);// clone an estimate
				} else {
					Intent intent = new Intent(this, AddEstimateActivity.class);
					result = new ParcelableActionItemResult();
					intent.putExtra("actionItem", currentActionItem);
					intent.putExtra("customer", workOrder.getCustomer());
					result.setTimestamp( System.currentTimeMillis() );
					result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
					result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
					
					intent.putExtra("actionItemResult", result);
					intent.putExtra("workOrder",workOrder);
					
					if ( killDialog ) {
						removeUpdateActionItemDialog();
					}
					
					// start the estimate activity
					startActivityForResult(intent, LAUNCH_ACTION_ITEM_ADD_ESTIAMTE_REQUEST );
				}
			}
		} else if ( currentActionItem.getActionItemTypeId() == 30 ) {
			// Type 30 opens the existing sales return from the first result, or the add screen,
			// whose 1984 result completes the item.
			if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				Intent intent = new Intent(this, SalesReturnActivity.class);
				
				intent.putExtra("actionItem", currentActionItem);
				ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
				
				intent.putExtra("entityTypeId", EntityType.ESTIMATE.getId());
				intent.putExtra("salesReturnId", result.getEntityId() ); // this is the sales return id
				intent.putExtra("workOrder",workOrder);
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				
				// start the sales return activity
				startActivityForResult(intent, LAUNCH_ACTION_ITEM_VIEW_SALES_RETURN_REQUEST );
			} else {
				Intent intent = new Intent(this, AddSalesReturnActivity.class);
				final ParcelableActionItemResult result = new ParcelableActionItemResult();
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("customer", workOrder.getCustomer());
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				
				intent.putExtra("actionItemResult", result);
				intent.putExtra("workOrder",workOrder);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				
				// start the add sales return activity
				startActivityForResult(intent, LAUNCH_ACTION_ITEM_ADD_SALES_RETURN_REQUEST );
			}
		} else if ( currentActionItem.getActionItemTypeId() == 32 ) {
			// Type 32 opens the existing purchase request or the add screen. It passes workOrderId
			// rather than the order object.
			if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				Intent intent = new Intent(this, PurchaseRequestViewActivity.class);
				
				intent.putExtra("actionItem", currentActionItem);
				ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
				
				intent.putExtra("entityTypeId", EntityType.PURCHASE_REQUEST.getId());
				intent.putExtra("purchaseRequestId", result.getEntityId() ); // this is the purchase request  id
				intent.putExtra("workOrderId",workOrderId);
				intent.putExtra("actionItemResult", result);
				
				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				
				// start the purchase request activity
				startActivityForResult(intent, LAUNCH_ACTION_ITEM_VIEW_PURCHASE_REQUEST );
			} else {
				Intent intent = new Intent(this, AddPurchaseRequestActivity.class);
				final ParcelableActionItemResult result = new ParcelableActionItemResult();
				intent.putExtra("actionItem", currentActionItem);
				intent.putExtra("customer", workOrder.getCustomer());
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				
				intent.putExtra("actionItemResult", result);
				intent.putExtra("workOrderId",workOrderId);
				intent.putExtra("customer",workOrder.getCustomer());

				if ( killDialog ) {
					removeUpdateActionItemDialog();
				}
				
				startActivityForResult(intent, CREATE_PURCHASE_REQUEST_REQ_CODE );
			}
		} else if ( currentActionItem.getActionItemTypeId() == 3 ) {
			// Type 3 simply completes the item. It reuses the first result unless the item can be
			// launched multiple times.
			ParcelableActionItemResult result = null;
			if (!currentActionItem.isLaunchMultipleTimesFlag() &&  currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				result = currentActionItem.getActionResultList().get(0);
			}
			if (result == null) {
				result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
			}
			
			currentActionItem.setActionItemStatusId( 3 );
			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}
			updateActionItem( currentActionItem, result );
		} else if ( currentActionItem.getActionItemTypeId() == 6 ) {
			
			// Type 6 hands off to the scanner; the 1961 result stores the scan text and completes
			// the item.
			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}
			
			scan( SCAN_ACTION_ITEM_TYPE_SCAN_TASK );
		} else if ( currentActionItem.getActionItemTypeId() == 1 || 
					currentActionItem.getActionItemTypeId() == 2  ) 
		{
			// Type 1 records the user's active activity and type 2 the user's current one. With
			// none found, the result has no entity id set.
			ParcelableActivity activity = null;
			if ( currentActionItem.getActionItemTypeId() == 1 )
				activity = workOrder.getActiveActivityForUser(app.getUserId_2());
			if ( currentActionItem.getActionItemTypeId() == 2 )
				activity = workOrder.getCurrentActivityForUser(app.getUserId_2());
			
			ParcelableActionItemResult result = new ParcelableActionItemResult();
			result.setTimestamp( System.currentTimeMillis() );
			result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
			result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
			if ( activity != null )
				result.setEntityId( activity.getActivityId() );
			currentActionItem.setActionItemStatusId( 3 );
			 
			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}

			updateActionItem( currentActionItem, result );
			
		} else if ( currentActionItem.getActionItemTypeId() == 28 ) {
			// the result refers to the current user
			ParcelableActionItemResult result = new ParcelableActionItemResult();
			// Type 28 completes the item with the signed-in user's id as its result entity.
			result.setTimestamp( System.currentTimeMillis() );
			result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
			result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
			result.setEntityId( app.getUserId_2() );
			currentActionItem.setActionItemStatusId( 3 );

			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}

			updateActionItem( currentActionItem, result );
		} else if ( currentActionItem.getActionItemTypeId() == 7 ) {
			// mark the item complete and close the work order
			ParcelableActionItemResult result = null;
			// reuse the first result unless the item can be launched multiple times
			if (!currentActionItem.isLaunchMultipleTimesFlag() && currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				result = currentActionItem.getActionResultList().get(0);
			}
			if (result == null) {
				// create an action result
				result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
			}
			// The order's status becomes 3 only on the local object, and updateWorkOrderStatus
			// rewrites the status text; the next refetch replaces the local order.
			currentActionItem.setActionItemStatusId( 3 );

			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}

			updateActionItem( currentActionItem, result );
			// mark the work order as closed
			workOrder.setWorkOrderStatus( 3 );
			updateWorkOrderStatus();
		} else if ( currentActionItem.getActionItemTypeId() == 5 ) {
			// all we do here is mark the item complete
			ParcelableActionItemResult result = null;
			// reuse the first result unless the item can be launched multiple times
			if (!currentActionItem.isLaunchMultipleTimesFlag() &&  currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				result = currentActionItem.getActionResultList().get(0);
			}
			if (result == null) {
				// create an action result
				result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				result.setEntityId( currentActionItem.getEntityId() );
				result.setEntityTypeId( currentActionItem.getEntityTypeId() );
			}
			// Completes the item; a new result carries the item's own entity.
			currentActionItem.setActionItemStatusId( 3 );

			if ( killDialog ) {
				removeUpdateActionItemDialog();
			}

			updateActionItem( currentActionItem, result );
		} else if ( currentActionItem.getActionItemTypeId() == 9 ) {
			// print the work order and mark the item complete
			ParcelableActionItemResult result = null;
			// reuse the first result unless the item can be launched multiple times
			if (!currentActionItem.isLaunchMultipleTimesFlag() && currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				result = currentActionItem.getActionResultList().get(0);
			}
			if (result == null) {
				// create an action result
				result = new ParcelableActionItemResult();
				result.setTimestamp( System.currentTimeMillis() );
				result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
				result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
				result.setEntityId( currentActionItem.getEntityId() );
				result.setEntityTypeId( currentActionItem.getEntityTypeId() );
			}
			currentActionItem.setActionItemStatusId( 3 );

			// Prints with the order type's template. A template that refers to "__FORM." needs
			// filled forms first, so printing waits for that answer. The item is updated even when
			// no template exists.
			DevicePrinterTemplateDTO template = app.getWorkOrderDevicePrinterTemplate(workOrder.getWorkOrderTypeId());
			if(template != null && template.getContent() != null) {
				// templates with form fields need the filled forms first
				if(template.getContent().indexOf("__FORM.") != -1){
					getWorkOrderFilledForms();
				}else{
					Intent intent = new Intent(this, DOPrintMainActivity.class);
					intent.putExtra("workOrder",workOrder);
					intent.putExtra("printerTemplateType",DevicePrinterTemplateType.WORKORDER.getId());
					startActivity(intent);
				}
			} else {
				Toast.makeText(this, this.getResources().getString(R.string.print_action_item_cannot_be_completed_without_template), Toast.LENGTH_LONG).show();
			}
			updateActionItem( currentActionItem, result );

		} else if ( currentActionItem.getActionItemTypeId() == 10 ) {
			// Type 10 opens the first invoice when one exists and the user may edit invoices, and
			// completes the item if it has no result. Otherwise a new invoice in status 1 is
			// started, if the user may add invoices.
			if ( this.workOrder.getInvoiceList() != null && this.workOrder.getInvoiceList().size() > 0 ) {
				// the invoice can only be opened with edit permission
				if ( app.hasAccessTo(ActionTypeBO.EDIT_INVOICE) ) {
    				// there is already an invoice for this work order.  go to the invoice view activity
    				Intent invoiceView = new Intent( this, InvoiceViewActivity.class);
    				invoiceView.putExtra("workOrder", workOrder);
    				ParcelableInvoice invoice = this.workOrder.getInvoiceList().get(0);
    				if ( invoice != null )
    					invoiceView.putExtra("invoice", invoice);

    				startActivityForResult(invoiceView, INVOICE_INTENT );
				} else {
					Toast.makeText(this, getString(R.string.no_edit_invoice_permission_string), Toast.LENGTH_LONG).show();
				}
				// complete the action item if it has no result yet
				if ( currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0 ) {
					ParcelableActionItemResult result = new ParcelableActionItemResult();
					result.setTimestamp( System.currentTimeMillis() );
					result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
					result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
					if ( this.workOrder.getInvoiceList() != null && this.workOrder.getInvoiceList().size() > 0 ) {
						result.setEntityId( this.workOrder.getInvoiceList().get(0).getInvoiceId() );
					}
					result.setEntityTypeId( currentActionItem.getEntityTypeId() );
					currentActionItem.setActionItemStatusId( 3 );
					updateActionItem( currentActionItem, result );
				}
			} else {
				if ( app.hasAccessTo(ActionTypeBO.ADD_INVOICE) ) {
					// add an invoice for this work order
					ParcelableInvoice invoice = new ParcelableInvoice();
					
    				// set the created date to now
    				invoice.setCreatedDate( System.currentTimeMillis() );
    				invoice.setStatusId( 1 );
    				// set the work order id from the workOrder object here
    				invoice.setWorkOrderId( workOrder.getWorkOrderId() );
    				
    				Intent invoiceView = new Intent( this, InvoiceViewActivity.class);
    				invoiceView.putExtra("invoice", invoice);
    				invoiceView.putExtra("workOrder", workOrder);

    				startActivityForResult(invoiceView, INVOICE_INTENT );
				} else {
					Toast.makeText(this, getString(R.string.no_add_invoice_permission_string), Toast.LENGTH_LONG).show();
				}
			}
		} else if ( currentActionItem.getActionItemTypeId() == 11 ) {
			// Type 11 opens the first invoice for payment while it has a balance. A settled
			// invoice with some payment completes the item instead, and a zero-balance toast is
			// shown.
			if ( this.workOrder.getInvoiceList() != null && this.workOrder.getInvoiceList().size() > 0 ) {
				if ( app.hasAccessTo(ActionTypeBO.EDIT_INVOICE) ) {
    				Intent invoiceView = new Intent( this, InvoiceViewActivity.class);
    				invoiceView.putExtra("workOrder", workOrder);
    				ParcelableInvoice invoice = this.workOrder.getInvoiceList().get(0);
    				if ( invoice != null ) {
    					if ( invoice.getBalanceCalc(app.getDefaultTaxRate()) > 0 ) {
        					invoiceView.putExtra("invoice", invoice);
    						invoiceView.putExtra("invokePay", true);
        					startActivityForResult(invoiceView, INVOICE_PAYMENT_INTENT );
    					} else {
    						// all paid up here.  complete the action if it has no result yet
    						ParcelableActionItemResult result;
    						if ( invoice.getPaidAmount() > 0 && ( currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0 ) ) {
    							result = new ParcelableActionItemResult();
    							result.setTimestamp( System.currentTimeMillis() );
    							result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
    							result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
    							if ( this.workOrder.getInvoiceList() != null && this.workOrder.getInvoiceList().size() > 0 ) {
    								result.setEntityId( this.workOrder.getInvoiceList().get(0).getInvoiceId() );
    							}
    							result.setEntityTypeId( currentActionItem.getEntityTypeId() );
    							currentActionItem.setActionItemStatusId( 3 );
    							updateActionItem( currentActionItem, result );
    						}
    						Toast.makeText(this, getString(R.string.no_payment_required_zero_balance), Toast.LENGTH_LONG).show();
    					}
    				}
				} else {
					Toast.makeText(this, getString(R.string.no_edit_invoice_permission_string), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.pay_no_invoice_found), Toast.LENGTH_LONG).show();
			}
		} else if ( currentActionItem.getActionItemTypeId() == 12 ) {
			// Type 12 completes the item with the customer id, then opens the customer screen. It
			// needs a customer and view permission.
			if ( this.workOrder.getCustomer() != null ) {
				if ( app.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER) ) {
					ParcelableActionItemResult result;
					// complete the action item if it has no result yet
					if ( currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0 ) {
						// create an action result
						result = new ParcelableActionItemResult();
						result.setTimestamp( System.currentTimeMillis() );
						result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
						result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
						result.setEntityId(  workOrder.getCustomer().getCustomerId() );	// this is the customer id in this case
						result.setEntityTypeId( currentActionItem.getEntityTypeId() );
						currentActionItem.setActionItemStatusId( 3 );
						updateActionItem( currentActionItem, result );
					}
					
					// now we shall go to the customer view
					Intent customerView = new Intent( this, CustomerActivity.class );
					customerView .putExtra("customer", workOrder.getCustomer());
					startActivity(customerView);
					
				} else {
					Toast.makeText(this, getString(R.string.no_permission_to_view_customer), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.no_customer_found), Toast.LENGTH_LONG).show();
			}
		} else if ( currentActionItem.getActionItemTypeId() == 25 ) {
			// Type 25 opens directions. The 1976 return completes it.
			if ( this.workOrder.getAddress() != null ) {
				  this.showDirections(workOrder.getAddress(), currentActionItem);
			} else {
				Toast.makeText(this, getString(R.string.no_location_found_for_navigation), Toast.LENGTH_LONG).show();
			}
		} else if ( currentActionItem.getActionItemTypeId() == 13 ) {
			// Type 13 lists all stores; the answer opens inventory checks for the customer's
			// stores.
			if ( this.workOrder.getCustomer() != null ) {
				if ( app.hasAccessTo(ActionTypeBO.VIEW_STORE) ) {
					// now we shall go to the store list view
					this.searchStoreList("");
					
				} else {
					Toast.makeText(this, getString(R.string.no_permission_to_view_customer), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.no_customer_found), Toast.LENGTH_LONG).show();
			}
		} else if ( currentActionItem.getActionItemTypeId() == 15 ) {
			// launch the planogram view activity
			Intent intent = new Intent(this, PlanogramViewActivity.class);
			// Types 15 and 26 pass the known customer, or the order's customer, and any first
			// result. The confirm dialog is removed whether or not killDialog is set.
			intent.putExtra("planogramId", currentActionItem.getEntityId());
			intent.putExtra("workOrder", workOrder);
			if ( customer != null )
				intent.putExtra("customer", customer);
			else
				intent.putExtra("customer", workOrder.getCustomer());
			
			intent.putExtra("actionItem", currentActionItem);
			if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				final ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
				intent.putExtra("actionItemResult", (Parcelable)result);
			}
			
			startActivityForResult(intent, ACTION_ITEM_REQ_CODE );
			this.removeUpdateActionItemDialog();
		} else if ( currentActionItem.getActionItemTypeId() == 26 ) {
			// launch the store audit list activity
			Intent intent = new Intent(this, StoreAuditListViewActivity.class);
			intent.putExtra("workOrder", workOrder);
			if ( customer != null )
				intent.putExtra("customer", customer);
			else
				intent.putExtra("customer", workOrder.getCustomer());
			
			intent.putExtra("actionItem", currentActionItem);
			if ( currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty() ) {
				final ParcelableActionItemResult result = currentActionItem.getActionResultList().get(0);
				intent.putExtra("actionItemResult", (Parcelable)result);
			}
			
			startActivityForResult(intent, ACTION_ITEM_REQ_CODE );
			this.removeUpdateActionItemDialog();
		} else if ( currentActionItem.getActionItemTypeId() == 27 ) {
			// Type 27 builds a PDF page address from the protocol, server and device token. A
			// renderer id above 0 wins; otherwise ViewPdfType 3 uses the first invoice, 1 the work
			// order and 2 its forms. An empty address gives a toast.
			int viewPdfType = currentActionItem.getIntOption("ViewPdfType",0);
			long rendererId = currentActionItem.getLongOption("ViewPdfRenderer", 0);
			int fileType = currentActionItem.getIntOption("fileType",0);
			String url = "";
			if (rendererId > 0) {
				url = this.getHttpProtocol()+serverIp+"/api/device/"+app.getTokenId()+"/workOrder/"+workOrder.getWorkOrderId()+"/renderer/"+rendererId+"/pdf.html";
			} else {
				if (viewPdfType == 3) {
					if (workOrder.getInvoiceList() != null && !workOrder.getInvoiceList().isEmpty()) {
						url = this.getHttpProtocol()+serverIp+"/api/device/"+app.getTokenId()+"/invoice/"+workOrder.getInvoiceList().get(0).getInvoiceId()+"/pdf.html";
					}
				} else if (viewPdfType == 1) {
					url = this.getHttpProtocol()+serverIp+"/api/device/"+app.getTokenId()+"/workOrder/"+workOrder.getWorkOrderId()+"/pdf.html";
				} else if (viewPdfType == 2) {
					url = this.getHttpProtocol()+serverIp+"/api/device/"+app.getTokenId()+"/workOrder/"+workOrder.getWorkOrderId()+"/formsPdf.html";
				}
				Log.e("MobiDebug", "pdfViewTtpe "+viewPdfType);
			}

			if(url != null && !url.isEmpty()) {
				Intent intent = new Intent(this, WorkOrderPdfActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("workOrder", workOrder);
				intent.putExtra("actionItem",currentActionItem);
				intent.putExtra("fileType", fileType);
				startActivityForResult(intent, ACTION_ITEM_REQ_CODE );
			}else{
				Toast.makeText(this, this.getString(R.string.no_pdf_found), Toast.LENGTH_LONG).show();
			}
			this.removeUpdateActionItemDialog();
		} else if ( currentActionItem.getActionItemTypeId() == 14 ) {
			// Type 14 needs a project and project time tracking permission. It completes the item
			// if it has no result, then opens project time tracking with 1970, which redraws on
			// return.
			if ( workOrder.getProjectId() > 0 ) {
				if ( app.hasAccessTo(ActionTypeBO.ADD_PROJECT_TIMETRACKING) ) {
					// the action item is marked complete if it has no result yet
					if ( currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0 ) {
		        		ParcelableActionItemResult result = new ParcelableActionItemResult();
		        		result.setTimestamp( System.currentTimeMillis() );
		        		result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
		        		result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
		        		result.setEntityId( currentActionItem.getEntityId() );
		        		result.setEntityTypeId( currentActionItem.getEntityTypeId() );
		        		currentActionItem.setActionItemStatusId( 3 );
		        		updateActionItem( currentActionItem, result );
					}
					
					Intent projView = new Intent( this, NewProjectTimeTrackingActivity.class);
					projView.putExtra("projectId", workOrder.getProjectId() );
					projView.putExtra("workOrder", workOrder );
					if ( workOrder.getActiveActivity() != null )
						projView.putExtra("assignedUserId",workOrder.getActiveActivity().getUserId() );
    					
					projView.putExtra("actionItem", currentActionItem );
    					
					startActivityForResult(projView, PROJECT_TIME_TRACKING );
				} else {
					Toast.makeText(this, getString(R.string.no_permission_to_add_project_timetracking), Toast.LENGTH_LONG).show();
				}
			} else {
    				Toast.makeText(this, getString(R.string.no_project_found), Toast.LENGTH_LONG).show();
			}	
		} else if ( currentActionItem.getActionItemTypeId() == 29 ) {
			// Type 29 completes the item the same way and opens crew time tracking with 1982,
			// which redraws on return.
			if ( app.hasAccessTo(ActionTypeBO.ADD_TIME_TRACKING) ) {
				if ( currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0 ) {
	        		ParcelableActionItemResult result = new ParcelableActionItemResult();
	        		result.setTimestamp( System.currentTimeMillis() );
	        		result.setTypeActionItemId( currentActionItem.getTypeActionItemId() );
	        		result.setTypeActionItemTypeId( currentActionItem.getTypeActionItemTypeId() );
	        		result.setEntityId( currentActionItem.getEntityId() );
	        		result.setEntityTypeId( currentActionItem.getEntityTypeId() );
	        		currentActionItem.setActionItemStatusId( 3 );
	        		updateActionItem( currentActionItem, result );
				}
	        		
				Intent projView = new Intent( this, NewProjectTimeTrackingActivity.class);
				projView.putExtra("crewTimeTrackingFlag", true);
				projView.putExtra("workOrder", workOrder );
				if ( workOrder.getActiveActivity() != null )
					projView.putExtra("assignedUserId",workOrder.getActiveActivity().getUserId() );
					
				projView.putExtra("actionItem", currentActionItem );
					
				startActivityForResult(projView, CREW_TIME_TRACKING );
			} else {
				Toast.makeText(this, getString(R.string.no_permission_to_add_project_timetracking), Toast.LENGTH_LONG).show();
			}	
		}
	}

	/**
	 * Dialog ids for showDialog and removeDialog. They share values with the request code
	 * constants.
	 */
	private static final int REQ_SELECT_WO_SCAN_ITEM = 1956;
	private static final int REQ_SELECT_WO_ACTION_ITEM = 1959;
	private static final int REQ_SELECT_WO_SCAN_ITEM_NOT_FOUND = 1964;
	private static final int REQ_SELECT_WO_EDIT_PART = 1973;
    private void updateWorkOrderStatus()
    {
    	// Reads woStatusView, which is set by updateFields(boolean), so a redraw must have run
    	// first.
    	woStatusView.setText(getResourceStringForWorkOrderStatus(workOrder.getWorkOrderStatus()));
    }

    private void searchStoreList(String searchText) {
        // An empty search text is passed through as is. The QUERY_SEARCH_STORE_LIST answer filters
        // the stores by the order's customer.
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_STORE_LIST);
        ParcelableStoreSearch storeSearch = new ParcelableStoreSearch();
        storeSearch.setOpenSearchText(searchText);
        requestDTO.addAttribute("searchStore", storeSearch);
        task.execute(requestDTO);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)this.getApplication();
        
        // Back first closes an open slide menu and otherwise finishes the screen. The method
        // returns true for every key, so the event counts as handled either way.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	if (slidemenu != null && slidemenu.isMenuIsShown())
        	{
        		slidemenu.hide();
        	}
        	else
        	{
        		finish();
        	}
        }
        else
        	super.onKeyUp(keyCode, event);
        return true;
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)this.getApplication();
		mApp.getIsoCurrencyCode();
		
		// showDialog caches what this returns per id, so the remove* helpers are used to force a
		// rebuild with the current item next time.
		switch (id) {
			case REQ_SELECT_WO_ACTION_ITEM: {
				dialog = new Dialog(WorkOrderActivity.this,R.style.addProductDlgTheme);
				dialog.setContentView(R.layout.action_item_edit_dialog);
				WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
                Display display = wm.getDefaultDisplay();
                int dialogWindowWidth = display.getWidth();
                int dialogWindowHeight = display.getHeight();
                // Each dialog takes six sevenths of the display width and two thirds of its
                // height. For example, 1080 by 1920 gives 925 by 1280.
                dialog.getWindow().setLayout(dialogWindowWidth*6/7, dialogWindowHeight*4/6);
                
                TextView descText = (TextView)dialog.findViewById(R.id.action_item_desc);
                TableRow fullDescRow = (TableRow)dialog.findViewById(R.id.action_item_full_desc_row);
                TextView fullDescText = (TextView)dialog.findViewById(R.id.action_item_full_desc);
                TextView statusText = (TextView)dialog.findViewById(R.id.action_item_status);
                TextView scanText = (TextView)dialog.findViewById(R.id.action_item_scan);
                TextView dueText = (TextView)dialog.findViewById(R.id.action_item_date);
                TextView expDateText = (TextView)dialog.findViewById(R.id.action_item_exp_date);
                TextView completedDateText = (TextView)dialog.findViewById(R.id.action_item_completed_date);
                Button cancelButton = (Button)dialog.findViewById(R.id.action_item_cancel);
                final Button completedButton = (Button)dialog.findViewById(R.id.action_item_completed);

                // Built from currentActionItem, which is set before showDialog is called.
                descText.setText(currentActionItem.getDesc());
                if (currentActionItem.getFullDesc() != null && currentActionItem.getFullDesc().length() > 0)
                {
                	fullDescRow.setVisibility(View.VISIBLE);
                	fullDescText.setText(currentActionItem.getFullDesc());
                }
                else
                {
                	fullDescRow.setVisibility(View.GONE);
                }
                scanText.setText(currentActionItem.getScanCode());
                statusText.setText(getActionItemStatusString(currentActionItem.getActionItemStatusId()));
                if (currentActionItem.getActionItemDate() > 0)
                	dueText.setText(SimpleDateUtil.formatShortDate(this, currentActionItem.getActionItemDate()));
                expDateText.setVisibility(View.GONE);
                completedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// Passes killDialog true so executeActionItem removes this dialog before
                    	// it launches anything.
                    	executeActionItem(true, null);
                    }
                });
                
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	removeUpdateActionItemDialog();
                    }
                });
                
				break ;	
			}
				
			case REQ_SELECT_WO_EDIT_PART: {
				dialog = new Dialog(WorkOrderActivity.this,R.style.addProductDlgTheme);
				dialog.setContentView(R.layout.part_edit_dialog);
				WindowManager wm2 = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
                Display display2 = wm2.getDefaultDisplay();
                int dialogWindowWidth2 = display2.getWidth();
                int dialogWindowHeight2 = display2.getHeight();
                dialog.getWindow().setLayout(dialogWindowWidth2*6/7, dialogWindowHeight2*4/6);
                
                TextView partNameText = (TextView)dialog.findViewById(R.id.part_name);
                TextView partDescText = (TextView)dialog.findViewById(R.id.part_desc);
                final EditText partUsedQtyText = (EditText)dialog.findViewById(R.id.part_used_qty);
                TextView partRecommendedQtyText = (TextView)dialog.findViewById(R.id.part_recommended_qty);
                final EditText partPickedQtyText = (EditText)dialog.findViewById(R.id.part_picked_qty);
                // The picked quantity is shown but cannot be edited; only the used quantity is
                // saved.
                partPickedQtyText.setEnabled(false);
                
                if (currentPart != null)
                {
                	if (currentPart.getName() != null)
                	{
                		partNameText.setText(currentPart.getName());
                	}
                	partRecommendedQtyText.setText("" + currentPart.getQuantityRecomended());
                	partPickedQtyText.setText("" + currentPart.getQuantityPickedUp());
                	partUsedQtyText.setText("" + currentPart.getQuantityUsed());
              	
                	Button cancelButton = (Button)dialog.findViewById(R.id.delivery_item_cancel);
                    Button saveButton = (Button)dialog.findViewById(R.id.delivery_item_save);
                       
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        		// The selected serials are joined with a comma after each. For
                        		// example, {"A", "B"} gives "A,B," in the set's iteration order.
                        		ParcelableWorkOrderPart editedPart = currentPart;
                        		StringBuilder serialNumberSelectedSb = new StringBuilder();
                        		if(selectedSerialNumbers!=null){
                        			String[] seletedSerialArray = selectedSerialNumbers.toArray(new String[0]);
                        			for(String serial: seletedSerialArray)
                        			{
                        				serialNumberSelectedSb.append(serial).append(",");
                        			}
                        			
                        		}
                        		editedPart.setSerialNumbers(serialNumberSelectedSb.toString());
                        	
                        		double editedPartUsedQty = StringUtil.getDoubleValue(partUsedQtyText.getText().toString(), 0);
                        		// A used quantity above 0 is required. It marks the part status 3
                        		// and sends a copy; a blank or 0 entry only shows a toast.
                        		if (editedPartUsedQty > 0)
                        		{
                        			editedPart.setQuantityUsed(editedPartUsedQty);
                        			// 3 marks the part as completed
                        			editedPart.setWorkOrderPartStatusTypeId(3);
                        		
                        			removeEditPartDialog();
                        			updateWorkOrderPart(editedPart.copy());
                        		}
                        		else
                        		{
                        			Toast.makeText(WorkOrderActivity.this, getResources().getString(R.string.used_qty_empty), Toast.LENGTH_SHORT).show();
                        		}
                        }
                    });
                       
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	removeEditPartDialog();
                        }
                    });
                }  
				break ;	
			}
				
			case REQ_SELECT_WO_SCAN_ITEM_NOT_FOUND: {
				dialog = new Dialog(WorkOrderActivity.this,R.style.addProductDlgTheme);
				dialog.setContentView(R.layout.scan_no_action_item_dialog);
				WindowManager wm3 = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
                Display display3 = wm3.getDefaultDisplay();
                int dialogWindowWidth3 = display3.getWidth();
                int dialogWindowHeight3 = display3.getHeight();
                dialog.getWindow().setLayout(dialogWindowWidth3*6/7, dialogWindowHeight3*4/6);
                
                TextView scanNoActionItemFoundText = (TextView)dialog.findViewById(R.id.action_item_scan);
                Button cancelButton = (Button)dialog.findViewById(R.id.action_item_cancel);
                Button completedButton = (Button)dialog.findViewById(R.id.action_item_completed);
				
                scanNoActionItemFoundText.setText(this.scanNoActionItemFoundText);
                
                completedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// Opens the configured fallback form for the unmatched scan. The 1963
                    	// return refetches the order.
                    	Intent intent = new Intent(WorkOrderActivity.this, FormEditActivity.class);
            	    	intent.putExtra("formId", mApp.getScanActionItemNotFoundtMobiFormId());
            	    	intent.putExtra("formWorkOrder", workOrder);
            	    	MobiWorkAndroidApplication mywork=((MobiWorkAndroidApplication)getApplication());
            	    	mywork.setFormList(workOrderForms);
            	    
        	    		startActivityForResult(intent, 1963);
        	    		
        	    		removeScanNoActionItemDialog();
                    }
                });
                
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	removeScanNoActionItemDialog();
                    }
                });
				break ;	
			}
				
			case REQ_SELECT_WO_SCAN_ITEM: {
				dialog = new Dialog(WorkOrderActivity.this,R.style.deliveryDlgTheme);
				dialog.setContentView(R.layout.delivery_item_edit_dialog);
				WindowManager wm1 = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
                Display display1 = wm1.getDefaultDisplay();
                int dialogWindowWidth1 = display1.getWidth();
                int dialogWindowHeight1 = display1.getHeight();
                dialog.getWindow().setLayout(dialogWindowWidth1*6/7, dialogWindowHeight1*4/6);
                TextView deliveryItemNameText = (TextView)dialog.findViewById(R.id.delivery_item_name);
                TextView deliveryItemDescText = (TextView)dialog.findViewById(R.id.delivery_item_desc);
                TableRow deliveryItemDescTextRow = (TableRow)dialog.findViewById(R.id.delivery_item_desc_row);
                final EditText deliveryItemQtyText = (EditText)dialog.findViewById(R.id.delivery_item_qty);
                final Spinner typeSpinner = (Spinner)dialog.findViewById(R.id.delivery_type_spinner);
                TextView deliveryItemTotalText = (TextView)dialog.findViewById(R.id.delivery_qty);
                final EditText deliveryItemSerialNumbersText = (EditText)dialog.findViewById(R.id.serial_numbers);
                
                TextView uomNameText = (TextView) dialog.findViewById(R.id.delivered_uom_name);
                
                ArrayAdapter<AdapterItem> typeAdapter = new ArrayAdapter<AdapterItem>(WorkOrderActivity.this, R.layout.multiline_spinner_item);                
                typeAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
                // Spinner positions 0, 1 and 2 stand for complete, partial and no delivery, and
                // save maps them to statuses 2, 3 and 1.
                typeAdapter.add(new AdapterItem(0,getResources().getString(R.string.complete_delivery)));
                typeAdapter.add(new AdapterItem(1,getResources().getString(R.string.partial_delivery)));
                typeAdapter.add(new AdapterItem(2,getResources().getString(R.string.no_delivery)));   		
        		typeSpinner.setAdapter(typeAdapter);
        		         

                if (currentDeliveryItem != null)
                {
                	if (currentDeliveryItem.getGeId() > 0)
                	{
                		// For generic entity items the name field takes the short text, else the
                		// generic entity name when a name exists; a long text then overrides
                		// either.
                		if (currentDeliveryItem.getShortText() != null && currentDeliveryItem.getShortText().length() > 0)
                		{
                			deliveryItemNameText.setText(currentDeliveryItem.getShortText());
                		}
                		else
                		{if (currentDeliveryItem.getName() != null && currentDeliveryItem.getName().length() > 0)
            			{
                			deliveryItemNameText.setText(currentDeliveryItem.getGeName());
            			}}
                		if (currentDeliveryItem.getLongText() != null && currentDeliveryItem.getLongText().length() > 0)
                		{
                			deliveryItemNameText.setText(currentDeliveryItem.getLongText());
                		}
                		
                	}
                	else
                	{
                		if (currentDeliveryItem.getDesc() != null && currentDeliveryItem.getDesc().length() > 0)
                    	{
                    		deliveryItemDescTextRow.setVisibility(View.VISIBLE);
                    		deliveryItemDescText.setText(currentDeliveryItem.getDesc());
                    	}
                	
                		deliveryItemNameText.setText(currentDeliveryItem.getName());
                		
                	}
                	
                	deliveryItemTotalText.setText("" + currentDeliveryItem.getQuantity());
                	// The quantity defaults to what was delivered so far, or to the full quantity
                	// when nothing was delivered.
                	if (currentDeliveryItem.getQuantityDelivered() > 0)
                		deliveryItemQtyText.setText("" + currentDeliveryItem.getQuantityDelivered());
                	else
                		deliveryItemQtyText.setText("" + currentDeliveryItem.getQuantity());
                		if(currentDeliveryItem.getSerialNumbersTotal()!=null && currentDeliveryItem.getSerialNumbersTotal().isEmpty()==false){
                			deliveryItemSerialNumbersText.setText(currentDeliveryItem.getSerialNumbersTotal());
                		}
                	
                	//Initialize type: status 2 is complete, 3 is partial, anything else no delivery
                	if (currentDeliveryItem.getStatusId() == 2)
                	{
                		typeSpinner.setSelection(0);
                	}
                	else if (currentDeliveryItem.getStatusId() == 3)
                	{
                		typeSpinner.setSelection(1);
                	}
                	else
                	{
                		typeSpinner.setSelection(2);
                	}
                	
                	if (currentDeliveryItem.getUomName() != null && !currentDeliveryItem.getUomName().isEmpty()) {
                		uomNameText.setText(currentDeliveryItem.getUomName());
                	}
                    
                	Button cancelButton = (Button)dialog.findViewById(R.id.delivery_item_cancel);
                    Button saveButton = (Button)dialog.findViewById(R.id.delivery_item_save);
                       
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        		ParcelableDeliveryItem editedItem = currentDeliveryItem;
                        		
                        		AdapterItem statusSelected = (AdapterItem)typeSpinner.getSelectedItem();
                        		if (statusSelected.getId() == 0)
                        			editedItem.setStatusId(2);
                        		else if (statusSelected.getId() == 1)
                        			editedItem.setStatusId(3);
                        		else
                        			editedItem.setStatusId(1);
                        		
                        		// Unparseable quantity text is saved as 0.
                        		editedItem.setQuantityDelivered(StringUtil.getDoubleValue(deliveryItemQtyText.getText().toString(), 0));
                        		
                        		editedItem.setSerialNumbersDelivered(deliveryItemSerialNumbersText.getText()
                        				.toString());
                        		
                        		removeEditDeliveryItemDialog();
                        		
                        		// A copy is sent after the dialog is removed. The update answer
                        		// redraws, and in scan mode reopens the scanner.
                        		updateDeliveryItem(editedItem.copy());
                        		
                        }
                    });
                       
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	removeEditDeliveryItemDialog();
                        }
                    });
                }  
                
				break ;
			}
        }	
		
		if(dialog == null)
			dialog = super.onCreateDialog(id);
		
		return dialog;
	}

	protected void updateDeliveryItem(ParcelableDeliveryItem editedItem) {

		// The whole order travels with the item. The answer may complete a linked type-20 action
		// item and redraws.
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM);
		requestDto.addAttribute("workOrder", this.workOrder);
		requestDto.addAttribute("deliveryItem", editedItem);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.execute(requestDto);
	}

	protected void updateWorkOrderPart(ParcelableWorkOrderPart editedPart) {
		// The answer redraws, and in scan mode it reopens the delivery scanner.
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART);
		requestDto.addAttribute("workOrder", this.workOrder);
		requestDto.addAttribute("workOrderPart", editedPart);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.execute(requestDto);
	}

	public void removeUpdateActionItemDialog()
	{
		// Removing the dialog, rather than dismissing it, drops the cached one so the next
		// showDialog builds it for the new item.
		removeDialog(REQ_SELECT_WO_ACTION_ITEM);
	}

	public void removeScanNoActionItemDialog()
	{
		removeDialog(REQ_SELECT_WO_SCAN_ITEM_NOT_FOUND);
	}

	public void removeEditDeliveryItemDialog()
	{
		removeDialog(REQ_SELECT_WO_SCAN_ITEM);
	}

	public void removeEditPartDialog()
	{
		removeDialog(REQ_SELECT_WO_EDIT_PART);
	}

	/**
	 * Turns a picked position into the status at that position in the list given to it, which
	 * matches the adapter's order.
	 */
	private class DialogButtonClickHandler implements DialogInterface.OnClickListener {
		private final List<ParcelableIdName> customStatusList;

		public DialogButtonClickHandler(List<ParcelableIdName> customStatusList) {
			this.customStatusList = customStatusList;
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			// Negative values are the dialog's button ids, so only list picks are handled.
			if (clicked >= 0){
				if (customStatusList != null && customStatusList.size() > 0) {
					ParcelableIdName selectedStatusName = customStatusList.get(clicked);
					if (selectedStatusName != null) {
						long selectedStatusId = selectedStatusName.getId();
						String selectedStatusDesc = selectedStatusName.getName();
						// The order is changed locally and sent with
						// QUERY_UPDATE_WORK_ORDER_STATUS; the answer replaces the order and
						// redraws.
						workOrder.setCustomStatusTypeId(selectedStatusId);
						workOrder.setCustomStatusName(selectedStatusDesc);
						BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORK_ORDER_STATUS);
						requestDto.addAttribute("workOrder", workOrder);
						BaseAsyncTask task = new BaseAsyncTask(WorkOrderActivity.this);
						task.execute(requestDto);
								dialog.dismiss();
					}
				}
			}
		}
	}
	private void addHeaderRow(String text, TableLayout table, Context context) {
        TableRow row = new TableRow(context);
        // A header row whose single weighted cell spans the table width.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 2, 10, 2);
        row.setLayoutParams(params);

        TextView txtPropertyNameView = new TextView(context);
        TableRow.LayoutParams txtPropertyNameViewLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        txtPropertyNameView.setLayoutParams(txtPropertyNameViewLayoutParams);
        txtPropertyNameView.setText(text);
        txtPropertyNameView.setTextAppearance(context, R.style.propertyHeaderAppearance);
        row.addView(txtPropertyNameView);
        table.addView(row);
    }

	private void addSelectAllRow(String text, TableLayout table, final Context context) {
		TableRow row = new TableRow(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 10, 2);
		row.setLayoutParams(params);

		// select all
		CheckBox chkBox = new CheckBox(context);
		TableRow.LayoutParams chkBoxViewLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
		chkBox.setLayoutParams(chkBoxViewLayoutParams);
		row.addView(chkBox);

		// The box is kept so code elsewhere can reach it; this method adds no listener to it.
		this.allSerialNmbersChecked = chkBox;

		TextView txtPropertyNameView = new TextView(context);
		TableRow.LayoutParams txtPropertyNameViewLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
		txtPropertyNameView.setLayoutParams(txtPropertyNameViewLayoutParams);
		txtPropertyNameView.setText(text);
		
		row.addView(txtPropertyNameView);

		// add
		table.addView(row);
	}

	private void addSerialNumberCheckRow(final String serialNumber, TableLayout table,
			Context context, String savedSerialNumbers) {
		TableRow row = new TableRow(context);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 10, 2);
		row.setLayoutParams(params);

		CheckBox chkBox = new CheckBox(context);
		TableRow.LayoutParams chkBoxViewLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
		chkBox.setLayoutParams(chkBoxViewLayoutParams);
		row.addView(chkBox);
		// The check box keeps selectedSerialNumbers in step with its state.
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton chkBox, boolean isChecked) {
				if(isChecked){
					selectedSerialNumbers.add(serialNumber);
				}
				else if(selectedSerialNumbers.contains(serialNumber)){
					selectedSerialNumbers.remove(serialNumber);
				}
			}
		});

		// setChecked runs after the listener is attached, so a serial checked here is also added
		// to selectedSerialNumbers.
		if(savedSerialNumbers.contains(serialNumber)){
			chkBox.setChecked(true);
		}

		this.serialNumberCheckBoxList.add(chkBox);

		TextView txtPropertyNameView = new TextView(context);
		TableRow.LayoutParams txtPropertyNameViewLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
		txtPropertyNameView.setLayoutParams(txtPropertyNameViewLayoutParams);
		txtPropertyNameView.setText(serialNumber);
		
		row.addView(txtPropertyNameView);

		// add
		table.addView(row);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Only the current action and delivery items survive recreation. The order itself is
		// refetched by onResume.
		outState.putParcelable("currentActionItem", currentActionItem);
		outState.putParcelable("currentDeliveryItem", currentDeliveryItem);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Restores the items that the open dialogs and the pending result handlers read.
		currentActionItem = savedInstanceState.getParcelable("currentActionItem");
		currentDeliveryItem = savedInstanceState.getParcelable("currentDeliveryItem");
	}

	private void startTimeTracking(ParcelableTimeTrackingTransaction transaction) {
        // Same request as startWorkOrderTimeTracking. The answer clears the current job flag and
        // redraws.
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
        requestDTO.addAttribute("timeTrackingTransaction", transaction);
        
        //Call BO
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(true);
        task.setProcessError(true);
        task.execute(requestDTO);
    }

	private void cloneEstimate(long estimateId) {
        // The QUERY_CLONE_ESTIMATE answer completes the current type-17 item with the cloned
        // estimate.
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CLONE_ESTIMATE);
        requestDTO.addAttribute("cloneEstimateId", estimateId);
        
        //Call BO
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(true);
        task.setProcessError(true);
        task.execute(requestDTO);
    }
}
