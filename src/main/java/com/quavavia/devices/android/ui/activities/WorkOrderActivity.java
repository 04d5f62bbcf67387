package com.quavavia.devices.android.ui.activities;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WorkOrderActivity extends FormViewBaseActivity {
	
	static final int ADD_WO_NOTES = 5000;
    private static final int ADD_ASSET_REQUESTCODE = 1962;
    private static final int UPDATE_ACTION_ITEM_DIALOG_ID = 1959;
    private static final int SCAN_ACTION_ITEMS_REQUESTCODE = 1958;
    private static final int VIEW_ASSET = 1966;
	private static final int FORM_EDIT_REQUEST  = 1981;
	/**
	 * Indexed by work order status id, so the order of entries must match the status ids.
	 */
	private Integer[] statusStrings = {R.string.wo_status_unknown, R.string.wo_status_new, R.string.wo_status_assigned, R.string.wo_status_closed};
	private Integer[] deliveryItemStatusStrings = {R.string.delivery_item_status_not_delivered, R.string.delivery_item_status_delivered, R.string.delivery_item_status_partially_delivered};
	private TextView woTitleView, woPoiCategoryName, woPoiLocationView, woAppointmentView, woAssignedToView, woCustomerView, woServiceTypeView, woStatusView, woInvoiceView, woLocationView, woLocationTitle, projectView, projectLabelView, woContactView;
	private TextView actionItemHeaderText, assetListHeaderText, deliveryItemHeaderText, partHeaderText, timeTrackingItemHeaderText; 
	private TextView woNotes;
	private TableRow woStatusRow, woServiceRow, workOrderViewTitleRow, woInvoiceRow, woContactRow;
    private TableRow projectRow;
	private TableRow woLocationRow;
	private TableRow woPoiRow;
	private TableRow woAppointmentRow;
	private TableRow woAssignedToRow;
	private CheckBox allSerialNmbersChecked;
	private LinearLayout tableLayout=null,  actionItemListLayout, assetListLayout, deliveryItemListLayout, partListLayout, timeTrackingItemListLayout;
	private TableLayout woNotesTable;
	private TableLayout actionItemHeaderTable, assetListHeaderTable, deliveryItemHeaderTable, partHeaderTable, timeTrackingItemHeaderTable, statusEventTable;
    private TextView woCustomerNameView;
	private TextView woCustomStatusLabel, woCustomStatusView;
    private List<ParcelableIdName> customStatusList;
	private long workOrderFormsTime = 0; private ParcelableCustomer customer;
	private TableLayout formsHeaderLayout;
	private ImageView actionItemNavigation, actionItemScan, partScan, deliveyItemScan;
	private String scanNoActionItemFoundText = null;
	private String workOrderNameSingular = null;
	protected ParcelableWorkOrder workOrder = null;
    private ParcelableProject project = null;
	protected ParcelableDeliveryItem currentDeliveryItem = null;
	protected ParcelableWorkOrderPart currentPart = null;
	protected ParcelableActionItem currentActionItem = null;
	private String assetScan;
	private TableLayout genericEntityTableLayout;
	private TextView genericEntityText;
	private TextView genericEntityTextLbl;
	private TableRow genericEntityRow;
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	private Set<String> selectedSerialNumbers= new  HashSet<String>();
	private boolean scanMode = false;
	private long workOrderId = 0;
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	private static final int LAUNCH_ACTION_ITEM_REQUEST = 1960;
	private static final int SCAN_ACTION_ITEM_TYPE_SCAN_TASK = 1961;
	private static final int SCAN_NEW_ASSET_FOUND_REQUEST = 1963;
	private static final int SCAN_NO_ACTION_ITEM_FOUND_DIALOG = 1964;
	/**
	 * Request and dialog codes are kept in one range. Keep every value distinct so each result or
	 * dialog can be told apart.
	 */
	private final static int EDIT_ASSET = 1965;
	private static final int INVOICE_INTENT = 1967;
	private static final int INVOICE_PAYMENT_INTENT = 1968;
	private static final int COPY_FORMS_DATA = 1969;
	private static final int PROJECT_TIME_TRACKING = 1970;
	private static final int CREW_TIME_TRACKING = 1982;
	private static final int EDIT_WORK_ORDER_CODE = 1971;
	private static final int SCAN_PART_REQUESTCODE = 1972;
	private static final int EDIT_PART_DIALOG_ID = 1973;
	private static final int LAUNCH_ACTION_ITEM_SALES_ORDER_REQUEST = 1974;
	private static final int LAUNCH_ACTION_ITEM_ADD_ESTIAMTE_REQUEST = 1975;
	private 	static final int LAUNCH_NAVIGATION = 1976;
	private static final int LAUNCH_ACTION_ITEM_VIEW_ESTIMATE_REQUEST = 1977;
	private static final int LAUNCH_ACTION_ITEM_ADD_PURCHASE_REQUEST = 1986;
	private static final int LAUNCH_ACTION_ITEM_ADD_SALES_RETURN_REQUEST = 1984;
	private static final int LAUNCH_ACTION_ITEM_VIEW_PURCHASE_REQUEST = 1985;
	private static final int LAUNCH_ACTION_ITEM_VIEW_SALES_RETURN_REQUEST = 1983;
	
	private boolean inClosestActionItemNavigation=false;
	
	ParcelableEstimate estimate=null;
	ParcelableSalesReturn salesReturn = null;
	private ParcelablePurchaseRequest purchaseRequest=null;

  protected WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
  	workOrderContextMenuControl.onCreateContextMenu(this, menu, v, menuInfo);
	}
    
    @Override
	public boolean onContextItemSelected(MenuItem item) {
		// The current workOrder is handed over as it stands, so it may still be null if nothing
		// has loaded yet.
		return workOrderContextMenuControl.onContextItemSelected(this, item, workOrder);
	}
    
	protected void getWorkOrder (long objId, boolean refresh) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO (QueryTypeEnum.QUERY_GET_WORK_ORDER);
   		queryRequestDTO.addAttribute("objId", objId);
   		queryRequestDTO.addAttribute("refresh", true);
   		BaseAsyncTask baseAsyncTask = new BaseAsyncTask (this);
   		baseAsyncTask.setProcessError(false);
   		baseAsyncTask.execute(queryRequestDTO);
	}
	
	protected void getWorkOrderData (long workOrderId, boolean refresh) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO (QueryTypeEnum.QUERY_GET_WORK_ORDER_DATA);
   		queryRequestDTO.addAttribute("workOrderId", workOrderId);
   		queryRequestDTO.addAttribute("refresh", refresh);
   		BaseAsyncTask baseAsyncTask = new BaseAsyncTask (this);
   		baseAsyncTask.setProcessError(false);
   		baseAsyncTask.execute(queryRequestDTO);
	}


    public  void getWorkOrderStatusList () {
        // This dereferences workOrder, so it must only be called once a work order is set. Service
        // connection work orders ask for status type 12 instead of 2.
        if(workOrder.isServiceConnectionWorkOrder()) {
            getLinkedAccountWorkOrderStatusList();
        }else {
            BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
            queryRequestDTO.addAttribute("customStatusType", 2);
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask (this);
            baseAsyncTask.setProcessError(false);
            // This is a background fetch, so no progress dialog is shown.
            baseAsyncTask.setShowProgressDialog(false);
            baseAsyncTask.execute(queryRequestDTO);
        }

    }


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
    	layoutId = R.layout.wo_view_summary;
        setContentView(layoutId);
		// The extras are read without a null check, so this activity must always be started with
		// extras.
		Bundle startIntent = getIntent().getExtras();

				MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication)this.getApplication());
    	
		if(startIntent.containsKey("workOrderId")) {
			workOrderId = startIntent.getLong("workOrderId");
		}

		// A parcelled work order takes precedence and replaces any id passed in "workOrderId".
		if(startIntent.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder)startIntent.getParcelable("workOrder");
			workOrderId = workOrder.getWorkOrderId();
		} else {
			// The cached work order is used only when its id matches the requested id, or when no
			// positive id was passed.
			if(application.getWorkOrder() != null) {
				if(workOrderId > 0 ) {
					if(application.getWorkOrder().getWorkOrderId() == workOrderId)
						workOrder = application.getWorkOrder();
				} else {
					workOrder = application.getWorkOrder();
				}
			}
		}

		if(startIntent.containsKey("project")) {
			this.project = (ParcelableProject)startIntent.getParcelable("project");
		}

		if(startIntent.containsKey("assetScan")) {
            assetScan = startIntent.getString("assetScan");
        }

        // After a scan, open the action item matching the scanned action item or asset
        if(assetScan != null && assetScan.trim().length() > 0 && workOrder.getActionItemList() != null && workOrder.getActionItemList().size() > 0) {
        	ParcelableActionItem actionItem = null;
        	ParcelableInstalledProduct asset = null;
        	// When "actionItem" is present, "asset" is never read, so matching by asset only
        	// happens without an action item.
        	if(startIntent.containsKey("actionItem")) {
        		actionItem = (ParcelableActionItem)startIntent.getParcelable("actionItem");
        		
        	} else if (startIntent.containsKey("asset")) {
        		asset = (ParcelableInstalledProduct)startIntent.getParcelable("asset");
        	}
        	Iterator<ParcelableActionItem> iter = workOrder.getActionItemList().iterator();
        	while (iter.hasNext()) {
        		ParcelableActionItem parcelableActionItem = (ParcelableActionItem) iter.next();
        		// Only the first match is used. An action item matches on its type action item id.
        		// Any other item is skipped when no asset was passed.
        		if(actionItem != null && actionItem.getTypeActionItemId() == parcelableActionItem.getTypeActionItemId()) {
        			currentActionItem = parcelableActionItem;
        			// Items flagged as no-dialog run at once. All others open the update dialog
        			// first.
        			if(((ParcelableActionItem)currentActionItem).isNoDialogLaunch()) {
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
        			if(((ParcelableActionItem)currentActionItem).isNoDialogLaunch()) {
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
        

        workOrderNameSingular = application.getEntitySingular(MobiWorkEntityType.WORKORDER.getId());
        
        
        // A reload is always requested. Without a work order object it falls back to workOrderId,
        // which stays 0 when neither extra was given.
        if(workOrder != null) {
        	getWorkOrder(workOrder.getWorkOrderId(), true);
        } else {
        	getWorkOrder(workOrderId, true);
        }
        
        // The fields are rendered straight away with no query results, using whatever is already
        // known, before the async load returns.
        updateFields(new BaseQueryResultsDTO (QueryTypeEnum.QUERY_NONE));
        
        title = getResources().getString(R.string.work_order_title);
        // A configured singular entity name replaces the default title only when it is non-blank.
        // The display number is appended after either one, for example "Job 1042".
        if(workOrderNameSingular != null && workOrderNameSingular.trim().length() > 0) {
        	title = workOrderNameSingular;
        }
        if(workOrder != null) {
        	title += " " + workOrder.getDisplayNumber();
        }
        
        // Opening from an alarm marks that alarm with status type 2. This is done in the
        // background without a progress dialog.
        if(startIntent != null && startIntent.containsKey("alarmId")) {
        	long alarmId = startIntent.getLong("alarmId");
        	acknowledgeAlarm (alarmId);
        }

        if(application.isContractor()) {
			// Contractors get wider labels. The label and value shares still add up to 1.
			formFieldLabelWidth =.6f;
			formFieldValueWidth = .4f;
		}

			useNaturalOrientation = true;
    }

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
	 * Id 0 and ids past the end of the array both fall back to "new", never to "unknown". For
	 * example, 3 gives closed, while 0 or 4 gives new.
	 */
	private int getResourceStringForWorkOrderStatus (int workOrderStatusId) {
		int statusStringId = R.string.wo_status_new;
		if(workOrderStatusId > 0 && statusStrings != null && statusStrings.length > workOrderStatusId) {
			statusStringId = statusStrings [workOrderStatusId];
		}
		
		return statusStringId;
	}


}
