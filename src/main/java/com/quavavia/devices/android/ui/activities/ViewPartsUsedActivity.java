/*
 * Shows the parts already recorded as used on a work order that arrives in the launching intent,
 * and lets the user edit each entry's quantity and serial numbers or open a separate add-parts
 * screen. createUI reads the intent extras, copies the work order's parts-used entries into
 * workOrderPartUsedList and calls updateFields. updateFields reacts to the query result by type,
 * redraws the list and rebuilds the action menu. Tapping a row stores that entry in
 * currentWorkOrderPartUsed and shows the edit dialog, whose save button sends an update query
 * through BaseAsyncTask. When an add-parts event succeeds, or the add-parts screen returns OK, the
 * action item and its result are handed back to the caller and the activity finishes.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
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
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class ViewPartsUsedActivity extends BaseActivity {


	/**
	 * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, computed in long arithmetic.
	 */
	private static final long DAY_IN_MILLIS = 1000L * 60L * 60L * 24L;

	protected ParcelableWorkOrderSearch search = null;
	
	private RelativeLayout searchResultScrollView;
	/**
	 * Made visible on every redraw of the parts list.
	 */
	private RelativeLayout  loadItemListScrollView;
	
	/**
	 * Parent of the part rows; updateLoadItemList empties it and refills it on each call.
	 */
	private LinearLayout loadItemLayout;
	/**
	 * Text and click listener are reassigned on each redraw so that the button opens
	 * AddPartsEventActivity.
	 */
	private Button loadButton;
	private Button cancelButton;

	private ParcelableWorkOrder currentWorkOrder;	

	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

	static final int DATE_DIALOG_ID = 7;

	// Work order search dialog
	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	private EditText assignedDateText = null;
	List<ParcelableWorkOrder> workOrders = null;
	
	private static final int WORKORDER_LIST_DETAILS = 1942;

	/**
	 * Of the dialog ids here, EDIT_PRODUCT_DIALOG_ID is the only one onCreateDialog builds itself;
	 * any other id goes to the base class.
	 */
	private static final int EDIT_DELIVERY_ITEM_DIALOG_ID = 1956;
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;
	private static final int EDIT_PRODUCT_DIALOG_ID = 1958;
	/**
	 * Request code for AddPartsEventActivity, and the only code onActivityResult acts on.
	 */
	private static final int LAUNCH_ACTION_ITEM_REQUEST = 1967;
	/**
	 * Request code handed to goToRfidReader from the RFID menu entry.
	 */
	private static final int SCAN_RFID = 1961;

	private long currentDate = System.currentTimeMillis();
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	private Dialog workOrderSearchDialog = null;

	private LinearLayout deliveryListLayout = null;

	protected ParcelableProduct currentProduct;
	private ParcelableDeliveryItem currentDeliveryItem;
	private ParcelableInstalledProduct currentAsset;
	/**
	 * The part being edited; a row click or a successful scanLoadItem sets it, and the edit dialog
	 * reads it and writes to it.
	 */
	protected ParcelableWorkOrderPartUsed currentWorkOrderPartUsed;

	private ListAdapter adapter = null;

	/**
	 * Every checkbox made by addSerialNumberCheckRow is appended here.
	 */
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	/**
	 * Mirrors the check state of the serial-number checkboxes; as a set, a serial number checked
	 * twice is held once.
	 */
	private Set<String> selectedSerialNumbers = new HashSet<String>();

	private boolean scanMode = false;

	private boolean assetFlag = true;
	private boolean partsFlag = true;
	private boolean deliveryItemsFlag = true;
	private boolean workOrderItemsFlag = true;
	private ParcelableActionItem actionItem = null;
	private ParcelableActionItemResult actionItemResult = null;
	/**
	 * This and the next three ids default to 0 when the intent lacks the key.
	 */
	private long loadEventUserId = 0;
	private long customerId = 0;
	private long entityActionId = 0;
	private long entityActionMobiFormId = 0;
	private ParcelableEntityAction entityAction;
	private ParcelableEntityActionUpdate entityActionUpdate;
	private ParcelableCustomer customer;
	private List<ParcelableRecipient> recipientList;
	private TextView tagsNotFoundText;
	private LinearLayout tagNotFoundLayout;

	private EditText loadEventSearchText;
	private ImageView searchDeliverIcon;
	private ImageView scanDeliverIcon;
	private ImageView rapidScanIcon;
	/**
	 * Listed by showTagsNotFoundDialog; scanLoadMultiple returns a new set of its own rather than
	 * filling this one.
	 */
	protected Set<String> tagListNotFound = new HashSet<String>();
	private String scanContent;

	private int workOrderAddPartsType = 0;
	/**
	 * Local list the rows are drawn from; createUI fills it with references to the work order's
	 * entries, so edits to an entry also show in the work order's own list.
	 */
	private List<ParcelableWorkOrderPartUsed> workOrderPartUsedList = new ArrayList<ParcelableWorkOrderPartUsed>();
	private boolean rapidScan = false;
	protected Set<String> tagsNotFoundLocally = new HashSet<String>();
	/**
	 * Taken from the intent; its customer is preferred for the add-parts screen and its id is
	 * stamped on each edited part.
	 */
	private ParcelableWorkOrder workOrder;
	/**
	 * Category filter for the drawn rows: above 0, only parts of that category appear; 0 or below,
	 * all parts appear.
	 */
	protected long defaultCategoryId = 0;
	protected TextView deliveryHeaderText;
	
	protected Button dueCancel;
	protected Button dueDateOk;
	int dDay;
	int dMonth;
	int dYear;
	protected TableLayout dueDateLayout;
	private String workOrdersTitle;
	protected EditText dueDateText;
	/**
	 * Holds the checkbox from the latest addSelectAllRow call; each call replaces it.
	 */
	private CheckBox allSerialNmbersChecked;


	@Override
	public void createUI() {
		
		// Must be set before setContentView below, which inflates this layout.
		layoutId = R.layout.parts_used;				
		
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();		

		// set the title.
		workOrdersTitle = getResources().getString(R.string.parts_used);
		// Each extra is read only when its key is present, so a missing key leaves the field at
		// null or 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("actionItem")) {
				actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");				
			}
			if (extras.containsKey("actionItemResult")) {				
				actionItemResult = (ParcelableActionItemResult) extras.getParcelable("actionItemResult");
			}
			if (extras.containsKey("entityActionId")) {
				entityActionId = extras.getLong("entityActionId");
			}
			if (extras.containsKey("entityActionMobiFormId")) {
				entityActionMobiFormId = extras.getLong("entityActionMobiFormId");
			}
			if (extras.containsKey("entityAction")) {				
				entityAction = (ParcelableEntityAction) extras.getParcelable("entityAction");					
			}		
			if (extras.containsKey("entityActionUpdate")) {				
				entityActionUpdate = (ParcelableEntityActionUpdate) extras.getParcelable("entityActionUpdate");					
			}	
			if (extras.containsKey("loadEventUserId")) {
				loadEventUserId = extras.getLong("loadEventUserId");
			}		
			if (extras.containsKey("customerId")) {
				customerId = extras.getLong("customerId");
			}
			if (extras.containsKey("customer")) {				
				customer = (ParcelableCustomer) extras.getParcelable("customer");					
			}
			if (extras.containsKey("workOrder")) {
				workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");				
			}
		}						

		title = workOrdersTitle;
		setContentView(layoutId);
		
		searchResultScrollView = (RelativeLayout) findViewById(R.id.search_result_relative);
		loadItemListScrollView = (RelativeLayout) findViewById(R.id.load_list_relative);

		loadItemLayout = (LinearLayout) findViewById(R.id.parts_used_list_layout);
		
		loadButton = (Button) findViewById(R.id.button_load);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		
		// Without an action item both options stay 0, so no add-parts type is set and no category
		// filter applies.
		if(actionItem!=null){
			workOrderAddPartsType = actionItem.getIntOption("WorkOrderAddPartsType", 0);
			// getIntOption returns an int, which is widened into this long field.
			defaultCategoryId = actionItem.getIntOption("WorkOrderAddPartsCategory", 0);
			Log.e("MobiDebug", "WorkOrderAddPartsType: " + workOrderAddPartsType);
		}
		
		useNaturalOrientation = true;		
		
		// Clearing first keeps entries from appearing twice if createUI runs again on the same
		// instance.
		workOrderPartUsedList.clear();
		
		// Entries are copied only when the work order carries a non-empty parts-used list;
		// otherwise the screen starts empty.
		if(workOrder!=null && workOrder.getWorkOrderPartsUsedList()!=null && workOrder.getWorkOrderPartsUsedList().size()>0){
			workOrderPartUsedList.addAll(workOrder.getWorkOrderPartsUsedList());
		}
		
		// queryResult is inherited from the base class; for any query type other than the two
		// handled in updateFields, the call just draws the list.
		updateFields(queryResult);		
	}
	
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {		
	
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

		// Result of adding a parts event: a success ends the screen, a failure shows a toast and
		// leaves the screen open.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PARTS_EVENT) {
			@SuppressWarnings("unchecked")
			ObjectQueryResultsDTO queryResults = (ObjectQueryResultsDTO) queryResult;
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.successful_add_parts_event_message),
						Toast.LENGTH_LONG).show();

				if (actionItem != null) {
					// The same Intent object is passed to setResult, so extras put on it
					// afterwards are still returned when finish runs.
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					intent.putExtra("actionItem", actionItem);
					if (actionItemResult != null) {
						ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryResults.getObj();
						// Only a saved load event with a positive id fills the action item result:
						// entity type ASSET_DELIVERY_EVENT, the event id, the current time and
						// action item status 3.
						if (loadEvent != null && loadEvent.getLoadEventId() > 0) {
							actionItemResult
									.setEntityTypeId(MobiWorkEntityType.ASSET_DELIVERY_EVENT
											.getId());
							actionItemResult.setEntityId(loadEvent
									.getLoadEventId());
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItem.setActionItemStatusId(3);
							intent.putExtra(
									"actionItemResult",
									actionItemResult);
						}
					}
				}
				// Finishes on every success, whether or not an action item was supplied.
				this.finish();

			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.failed_deliver_event_message),
						Toast.LENGTH_LONG).show();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART_USED) {
			@SuppressWarnings("unchecked")
			ObjectQueryResultsDTO queryResults = (ObjectQueryResultsDTO) queryResult;
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.successful_update_parts_event_message),
						Toast.LENGTH_LONG).show();
				ParcelableWorkOrderPartUsed returnedPartUsed = (ParcelableWorkOrderPartUsed) queryResults.getObj();
				if(returnedPartUsed!=null && workOrderPartUsedList!=null){
					// No break, so every local entry whose id matches is updated; for example, a
					// returned id of 42 with quantity 3 makes the row for entry 42 show 3 after
					// the redraw.
					for(ParcelableWorkOrderPartUsed workOrderPartUsed : workOrderPartUsedList){
						if(workOrderPartUsed.getWorkOrderPartUsedId() == returnedPartUsed.getWorkOrderPartUsedId()){
							workOrderPartUsed.setQuantity(returnedPartUsed.getQuantity());
							workOrderPartUsed.setSerialNumbers(returnedPartUsed.getSerialNumbers());
						}
					}
					
					// Redraws only when the server returned a part; otherwise the rows keep their
					// current values.
					updateLoadItemList(scanMode);
				}
				
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.failed_deliver_event_message),
						Toast.LENGTH_LONG).show();
			}
		} else {
			// Any other query type only redraws the list.
			update(scanMode);
		}

		// Build the action menu with the RFID scan entry.
		actionMenuItems = new ActionMenuItem[7];

		actionMenuItems[0] = new ActionMenuItem(getDrawableId(
				"nav_rfid_over", R.drawable.nav_rfid_over),
				PrivateLabelConstantsBO.RFID.getName(),
				R.string.icon_text_rfid_scan, new View.OnClickListener() {
					public void onClick(View view) {
						// onActivityResult here acts only on LAUNCH_ACTION_ITEM_REQUEST, so a
						// result carrying this code is not handled in this class.
						goToRfidReader(SCAN_RFID);
					}
				});	



		// createActionMenu runs after the array is filled so the menu includes the RFID entry.
		createActionMenu();

	}
	
	/**
	 * Wrapper that passes scanMode on to updateLoadItemList.
	 */
	public void update(boolean scanMode){		
		updateLoadItemList(scanMode);
	}

	/**
	 * Rebuilds the screen: title, button handlers, then one row per part that passes the category
	 * filter.
	 */
	public void updateLoadItemList(boolean scanMode) {
		loadItemListScrollView.setVisibility(View.VISIBLE);
		
		updateTitle(getResources().getString(R.string.add_parts_list_title));

		loadButton.setText(getResources().getString(R.string.add_parts));
		loadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent partsEventIntent = new Intent(
						ViewPartsUsedActivity.this,
						AddPartsEventActivity.class);
				partsEventIntent.putExtra(
						"actionItem", actionItem);
				// Prefers the work order's customer id and falls back to the customerId extra, for
				// example 0 when neither was given.
				partsEventIntent.putExtra(
						"customerId", workOrder != null && workOrder.getCustomer() != null
								? workOrder.getCustomer().getCustomerId() : customerId);
				partsEventIntent.putExtra(
						"workOrder", workOrder);

				partsEventIntent.putExtra(
						"actionItemResult",
						actionItemResult);
				// When AddPartsEventActivity returns OK with an action item, onActivityResult
				// relays it and closes this screen.
				startActivityForResult(partsEventIntent, LAUNCH_ACTION_ITEM_REQUEST);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Log.e("MobiDebug", " In updateLoadItemList showing work order items ");
				
		// Emptying the layout first keeps rows from piling up across redraws.
		loadItemLayout.removeAllViews();

		LayoutInflater vi = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (workOrderPartUsedList != null && workOrderPartUsedList.size() > 0) {
			// Counts only drawn rows, so skipped entries leave no gap: with categories 5, 7, 5 and
			// a filter of 5, the two drawn rows get 0 and 1.
			int index = 0;
			for (final ParcelableWorkOrderPartUsed workOrderPartUsed : workOrderPartUsedList) {
				if (workOrderPartUsed != null) {
					// Equivalent to: no filter set, or the part's category equals the filter.
					if ((defaultCategoryId > 0 && defaultCategoryId == workOrderPartUsed
							.getCategoryId()) || defaultCategoryId <= 0) {
						View.OnClickListener editPartClickListener = new View.OnClickListener() {

							public void onClick(View v) {
								// Each listener captures its own entry, so the dialog edits the
								// part whose row was tapped.
								ViewPartsUsedActivity.this.currentWorkOrderPartUsed = workOrderPartUsed;
						
								// Managed dialogs are built once per id by onCreateDialog;
								// removeEditProductDialog discards this one on save or cancel so
								// the next tap builds it again with the newly chosen part.
								showDialog(EDIT_PRODUCT_DIALOG_ID);
							}
						};

						LoadItemViewUtil.createPartUsedView(workOrderPartUsed,
								loadItemLayout, this, editPartClickListener,
								true, false, index);

						index++;
					}
				}
			}
		}
	}
	
	/**
	 * An installed product becomes a one-unit asset item; its barcode tag is used for scan id and
	 * serial numbers, else its serial number, and neither is set when both are null or empty.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableInstalledProduct installedProduct, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(installedProduct.getInstalledProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.ASSET.getId());
		if (installedProduct.getBarcodeTag() != null
				&& !installedProduct.getBarcodeTag().isEmpty()) {
			loadEventItem.setScanId(installedProduct.getBarcodeTag());
			loadEventItem.setSerialNumbers(installedProduct.getBarcodeTag());
		} else if (installedProduct.getSerialNumber() != null
				&& !installedProduct.getSerialNumber().isEmpty()) {
			loadEventItem.setScanId(installedProduct.getSerialNumber());
			loadEventItem.setSerialNumbers(installedProduct.getSerialNumber());
		}
		loadEventItem.setAsset(installedProduct);
		loadEventItem.setQty(1);
		return loadEventItem;
	}

	/**
	 * A delivery item becomes a one-unit item whose serial numbers are the item's serial-number
	 * total.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableDeliveryItem deliveryItem, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(deliveryItem.getDeliveryItemId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.DELIVERY_ITEM.getId());
		loadEventItem.setSerialNumbers(deliveryItem.getSerialNumbersTotal());
		loadEventItem.setQty(1);

		loadEventItem.setDeliveryItem(deliveryItem);

		return loadEventItem;
	}

	/**
	 * A work order part is recorded under its product id, typed as a product, with quantity 1.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableWorkOrderPart workOrderPart, long workOrderId) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(workOrderPart.getProductId());
		loadEventItem.setWorkOrderId(workOrderId);
		loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());

		loadEventItem.setQty(1);

		loadEventItem.setWorkOrderPart(workOrderPart);
		return loadEventItem;
	}

	/**
	 * Same as the work order part form, but with no work order id.
	 */
	private ParcelableLoadEventItem convertToLoadEventItem(
			ParcelableProduct product) {
		ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem();
		loadEventItem.setEntityId(product.getProductId());
		loadEventItem.setEntityTypeId(MobiWorkEntityType.PRODUCT.getId());
		loadEventItem.setQty(1);
		loadEventItem.setProduct(product);
		return loadEventItem;
	}

	/**
	 * Sends the recipients query without changing the task's progress-dialog setting.
	 */
	private void getUserList() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_RECIPIENTS);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(ViewPartsUsedActivity.this);
		baseAsyncTask.execute(queryRequestDTO);

	}

	/**
	 * Sends the pickup-status update for a delivery item with the progress dialog turned off.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem deliveryItem,
			ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS);
		queryDTO.addAttribute("workOrder", workOrder);
		queryDTO.addAttribute("deliveryItem",
				deliveryItem);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(ViewPartsUsedActivity.this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryDTO);
		
	}

	/**
	 * Sends the edited part, carrying its new quantity, serial numbers and work order id, with no
	 * progress dialog; the edit dialog's save button calls this.
	 */
	protected void updateWorkOrderPartUsed(ParcelableWorkOrderPartUsed workOrderPartUsed) {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART_USED);
		queryDTO.addAttribute("workOrderPartUsed", workOrderPartUsed);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(ViewPartsUsedActivity.this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryDTO);
		
	}	
	

	/**
	 * This method and the next remove the same dialog id.
	 */
	public void removeEditPartDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}

	public void removeEditProductDialog() {
		removeDialog(EDIT_PRODUCT_DIALOG_ID);
	}
	
	
	/**
	 * Adds a single-cell row; zero width with weight 1.0 lets the header text fill the row.
	 */
	private void addHeaderRow(String headerText, TableLayout tableLayout, Context context){
		TableRow tableRow = new TableRow(context);		
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 10, 2);
		tableRow.setLayoutParams(layoutParams);
		
		TextView propertyText = new TextView(context);
		propertyText.setLayoutParams(new TableRow.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		propertyText.setText(headerText);
		propertyText.setTextAppearance(
				context, R.style.propertyHeaderAppearance);
		
		tableRow.addView(propertyText);
		
		tableLayout.addView(tableRow);
	}
	
	/**
	 * Adds a row with a checkbox taking 0.2 of the width and text taking 0.8, and keeps the
	 * checkbox in allSerialNmbersChecked.
	 */
	private void addSelectAllRow(String propertyText, TableLayout tableLayout, Context context){
		TableRow tableRow = new TableRow(context);		
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 10, 2);
		tableRow.setLayoutParams(layoutParams);		
		
		CheckBox checkbox = new CheckBox(context);
		checkbox.setLayoutParams(new TableRow.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
		
		tableRow.addView(checkbox);
		allSerialNmbersChecked = checkbox;
		
		TextView serialNumberText = new TextView(context);
		serialNumberText.setLayoutParams(new TableRow.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f));
		serialNumberText.setText(propertyText);		
		
		tableRow.addView(serialNumberText);
		
		tableLayout.addView(tableRow);
	}
	
	/**
	 * Adds a checkbox row for one serial number, ticked when that number occurs in serialNumbers,
	 * and keeps selectedSerialNumbers in step with the box.
	 */
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout tableLayout, 
			Context context, String serialNumbers){
		TableRow tableRow = new TableRow(context);		
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 10, 2);
		tableRow.setLayoutParams(layoutParams);		
		
		CheckBox checkbox = new CheckBox(context);
		checkbox.setLayoutParams(new TableRow.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
		
		tableRow.addView(checkbox);
		// Registered before the pre-check below, so a pre-checked number is also added to
		// selectedSerialNumbers.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {							
				
				if(isChecked){
					selectedSerialNumbers.add(serialNumber);					
				} else {
					if(selectedSerialNumbers.contains(serialNumber)){
						selectedSerialNumbers.remove(serialNumber);
					}
				}
			}
		});
		
		// This is a substring test: "A1" is ticked when serialNumbers is "A10;B2".
		if(serialNumbers.contains(serialNumber)){
			checkbox.setChecked(true);
		}
		
		serialNumberCheckBoxList.add(checkbox);
		
		TextView serialNumberText = new TextView(context);
		serialNumberText.setLayoutParams(new TableRow.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f));
		serialNumberText.setText(serialNumber);		
		
		tableRow.addView(serialNumberText);
		
		tableLayout.addView(tableRow);
	}	
		

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LAUNCH_ACTION_ITEM_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.getExtras() != null
						&& data.getExtras().containsKey("actionItem")) {
					ParcelableActionItem returnActionItem = (ParcelableActionItem) data
							.getExtras().getParcelable("actionItem");
					ParcelableActionItemResult returnActionItemResult = null;
					if (data.getExtras().containsKey("actionItemResult")) {
						returnActionItemResult = (ParcelableActionItemResult) data
								.getExtras().getParcelable(
										"actionItemResult");
					}
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					intent.putExtra("actionItem", returnActionItem);
					if (returnActionItemResult != null) {
						intent.putExtra("actionItemResult",
								returnActionItemResult);
					}
					this.finish();
				}
			}
			// Ends handling for this request code whether or not the result was used.
			return;
		} 
	}	
	
	/**
	 * Splits the content on ';', tries each token with scanLoadItem and returns the tokens that
	 * matched no part. For example, "A;B;" yields tokens "A" and "B", because split drops trailing
	 * empty strings, while "A;;B" yields an empty token that always fails. Tokens are not trimmed.
	 * currentWorkOrderPartUsed ends up holding the part for the last token that matched.
	 */
	public Set<String> scanLoadMultiple(String multipleScanContent) {
		Set<String> tagListNotFound = new HashSet<String>();
		if (multipleScanContent != null && multipleScanContent.trim().length() > 0) {
			String[] tokens = multipleScanContent.split(";");
			if (tokens != null && tokens.length > 0) {
				for (String token : tokens) {
					if (!scanLoadItem(token)) {
						tagListNotFound.add(token);
					}
				}
			}
		}
		return tagListNotFound;
	}	

	/**
	 * Compares the content with each local part in list order, taking the first match. Model and
	 * sku must match exactly; serial numbers need only contain the content. Null or blank content
	 * returns false and leaves currentWorkOrderPartUsed as it was.
	 */
	public boolean scanLoadItem(String scanContent2) {
		
		Log.e("MobiDebug", "scan content " + scanContent2);
		
		boolean scanLoadItemSuccessful = false;
		if (scanContent2 != null && scanContent2.trim().length() > 0) {
			
			List<ParcelableWorkOrderPartUsed> workOrderParts = this.workOrderPartUsedList;
			if(workOrderParts != null){
				// match on model, then sku, then serial numbers; stop at the first hit
				for(ParcelableWorkOrderPartUsed part : workOrderParts){
					if(part.getModel()!=null && part.getModel().equals(scanContent2)){
						scanLoadItemSuccessful = true;
						this.currentWorkOrderPartUsed = part;
					} else if(part.getSku()!=null && part.getSku().equals(scanContent2)){
						scanLoadItemSuccessful = true;
						this.currentWorkOrderPartUsed = part;						
					} else if(part.getSerialNumbers()!=null && part.getSerialNumbers().contains(scanContent2)){
						scanLoadItemSuccessful = true;
						this.currentWorkOrderPartUsed = part;
					}
					
					if(scanLoadItemSuccessful){
						break;
					}					
				}
			}
		}
		return scanLoadItemSuccessful;
	}
	
	/**
	 * Lists the entries of the tagListNotFound field, numbered from 1 in the set's iteration
	 * order, which a HashSet does not fix.
	 */
	protected void showTagsNotFoundDialog() {
		
		AlertDialog.Builder adhocAddBuilder = new AlertDialog.Builder(this);
		
		adhocAddBuilder.setTitle(getResources().getString(R.string.tags_not_found));
		
		ArrayAdapter<Object> tagNotFoundMenuAdapter = 
				new ArrayAdapter<Object>(this, android.R.layout.select_dialog_item);								
		
		tagNotFoundMenuAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
		MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication) getApplication());
		if(tagListNotFound!=null){
			int index = 1;
			for(String tag:tagListNotFound){
				tagNotFoundMenuAdapter.add(new AdapterItem(index++, tag));
			}				
		}
		// Both handlers do nothing, so choosing an entry or the cancel-labelled button simply
		// dismisses the dialog.
		adhocAddBuilder.setAdapter(tagNotFoundMenuAdapter, new TagsDialogButtonClickHandler())
			.setPositiveButton(getResources().getString(R.string.general_cancel),
				new TagsDialogButtonClickHandler())
			.create();
		// show the alert message
		adhocAddBuilder.show();

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog; // return value
		String isoCurrencyCode = ((MobiWorkAndroidApplication) getApplication()).getIsoCurrencyCode();
		switch (id) {		
		// Builds the part editor for currentWorkOrderPartUsed; showDialog reuses it until it is
		// removed.
		case EDIT_PRODUCT_DIALOG_ID:
			dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.load_item_add_dialog);
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int dialogWidth = display.getWidth(); // deprecated
			int dialogHeight = display.getHeight(); // deprecated 
			// Takes 6/7 of the display width and 4/6 of its height with integer division; a
			// 1080x1920 display gives 925x1280.
			dialog.getWindow().setLayout(dialogWidth * 6 / 7, dialogHeight * 4 / 6);
			final TextView loadItemDescription = (TextView) dialog.findViewById(R.id.load_item_desc);
			final EditText qtyEditText = (EditText) dialog.findViewById(R.id.load_item_qty);
			final EditText serialNumbersText = (EditText) dialog.findViewById(R.id.load_item_sn);
			final Button deliveryItemCancelButton =  (Button) dialog.findViewById(R.id.delivery_item_cancel);
			final Button deliveryItemSaveButton =  (Button) dialog.findViewById(R.id.delivery_item_save);
			
			// With no current part, the fields stay empty.
			if(currentWorkOrderPartUsed!=null){
				loadItemDescription.setText(currentWorkOrderPartUsed.getProductName());
				// Concatenating with "" turns the double quantity into text, so 2 shows as "2.0".
				qtyEditText.setText("" + currentWorkOrderPartUsed.getQuantity());
				serialNumbersText.setText(currentWorkOrderPartUsed.getSerialNumbers());
			}
			
			deliveryItemSaveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					
					double qty = StringUtil.getDoubleValue(qtyEditText.getText().toString(), 0);
					Log.e("MobiDebug", "loadEventItem qty in dialog save " + qty);
					// Changes the shared entry in place before the request is sent, so the local
					// list already holds the edited values.
					currentWorkOrderPartUsed.setQuantity(qty);
					
					String serialNumbers = serialNumbersText.getText().toString();
					
					currentWorkOrderPartUsed.setSerialNumbers(serialNumbers);
					currentWorkOrderPartUsed.setWorkOrderId(workOrder.getWorkOrderId());
					updateWorkOrderPartUsed(currentWorkOrderPartUsed);
					// Removing the dialog after sending means the next edit rebuilds it for
					// whichever part is current.
					removeEditProductDialog();
				}
			});
			
			deliveryItemCancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {		
					removeEditProductDialog();
				}
			});			

			break;		
		default:
			// Ids not built here are left to the base class.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}	
	
	/**
	 * Click handler for the tags-not-found dialog; its onClick body is empty.
	 */
	private class TagsDialogButtonClickHandler implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int clickedButton) {
		}
	}

	
}
