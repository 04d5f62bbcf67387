package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Work order screen whose dialogs edit one action item, delivery item or part at a time. The REQ_
 * constants serve as the dialog ids for showDialog and removeDialog.
 */
public class WorkOrderActivity extends FormViewBaseActivity {

	private TextView woStatusView = null;
	
	/**
	 * These values are dialog ids, so they must stay distinct from each other and from the ids the
	 * base class handles.
	 */
	private static final int REQ_SELECT_WO_SCAN_ITEM = 1956;
	private static final int REQ_SELECT_WO_ACTION_ITEM = 1959;
	private static final int REQ_SELECT_WO_SCAN_ITEM_NOT_FOUND = 1964;
	private static final int REQ_SELECT_WO_EDIT_PART = 1973;

	private String scanNoActionItemFoundText = null;
	
	protected ParcelableWorkOrder workOrder = null;
	protected ParcelableDeliveryItem currentDeliveryItem = null;
	protected ParcelableWorkOrderPart currentPart = null;
	protected ParcelableActionItem currentActionItem = null;
	
	private List<ParcelableIdName> customStatusList = null;
	
	private CheckBox allSerialNmbersChecked = null;
    private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>(); //Holds all check box added for single part
    /**
     * Shows the localized text for the work order's status. workOrder and woStatusView must be set
     * first.
     */
    private void updateWorkOrderStatus()
    {
    	woStatusView.setText(getResourceStringForWorkOrderStatus(workOrder.getWorkOrderStatus()));
    }

    /**
     * Sends the given text as an open store search through a background task.
     */
    private void searchStoreList(String searchText) {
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
        
        // Back first closes an open slide menu, and finishes the activity only when no menu is
        // showing.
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
        // The key is always reported as handled, even for keys passed to the base class, whose
        // result is ignored.
        return true;
    }


	/**
	 * Dialogs are built once per id and kept by the Activity until removeDialog is called. Each
	 * builder therefore reads currentActionItem, currentPart or currentDeliveryItem only when the
	 * dialog is created, so callers must set that field before showing the dialog. Ids not handled
	 * here fall through to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)this.getApplication();
		mApp.getIsoCurrencyCode();
		
		switch (id) {
			case REQ_SELECT_WO_ACTION_ITEM: {
				dialog = new Dialog(WorkOrderActivity.this,R.style.addProductDlgTheme);
				dialog.setContentView(R.layout.action_item_edit_dialog);
				WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
                Display display = wm.getDefaultDisplay();
                int dialogWindowWidth = display.getWidth();
                int dialogWindowHeight = display.getHeight();
                // The math is integer with the multiply done first. A 1080 by 1920 display gives a
                // 925 by 1280 dialog (6480 / 7 and 7680 / 6).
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

                descText.setText(currentActionItem.getDesc());
                // The full description row is hidden when the text is null or empty.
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
                // A date of zero or less leaves the due field as laid out. The expiry row is
                // always hidden for action items.
                if (currentActionItem.getActionItemDate() > 0)
                	dueText.setText(SimpleDateUtil.formatShortDate(this, currentActionItem.getActionItemDate()));
                expDateText.setVisibility(View.GONE);
                completedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                // The picked quantity is shown for reference only; only the used quantity is
                // edited.
                partPickedQtyText.setEnabled(false);
                
                // With no current part, the fields stay as laid out and no button listeners are
                // attached here.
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
                        		// editedPart is the same object as currentPart, so the fields set
                        		// here change the current part in place. A copy is what goes to
                        		// the update request.
                        		ParcelableWorkOrderPart editedPart = currentPart;
                        		// Each checked serial is followed by a comma, so {"A", "B"}
                        		// becomes "A,B,". The order follows the HashSet, not the screen,
                        		// and an empty selection stores "".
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
                        		// Only a used quantity above zero is saved. Otherwise the dialog
                        		// stays open with a toast, so the part is never marked completed
                        		// with nothing used.
                        		if (editedPartUsedQty > 0)
                        		{
                        			editedPart.setQuantityUsed(editedPartUsedQty);
                        			// 3 marks the part as completed
                        			editedPart.setWorkOrderPartStatusTypeId(3);
                        		
                        			// The dialog is removed rather than dismissed, so the next
                        			// showDialog for this id builds it afresh from the part
                        			// current at that time.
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
				
                // The local view shadows the field of the same name.
                // this.scanNoActionItemFoundText holds the message text and must be set before
                // this dialog is first created.
                scanNoActionItemFoundText.setText(this.scanNoActionItemFoundText);
                
                completedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	Intent intent = new Intent(WorkOrderActivity.this, FormEditActivity.class);
            	    	intent.putExtra("formId", mApp.getScanActionItemNotFoundtMobiFormId());
            	    	intent.putExtra("formWorkOrder", workOrder);
            	    	MobiWorkAndroidApplication mywork=((MobiWorkAndroidApplication)getApplication());
            	    	// The form list goes through the application object rather than the
            	    	// Intent, and it must be set before the form activity starts.
            	    	mywork.setFormList(workOrderForms);
            	    
        	    		// The result comes back in onActivityResult under request code 1963.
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
                // The ids 0, 1 and 2 match the spinner positions, and both the load and save
                // mappings rely on that. Reordering these adds changes what each status selects.
                typeAdapter.add(new AdapterItem(0,getResources().getString(R.string.complete_delivery)));
                typeAdapter.add(new AdapterItem(1,getResources().getString(R.string.partial_delivery)));
                typeAdapter.add(new AdapterItem(2,getResources().getString(R.string.no_delivery)));   		
        		typeSpinner.setAdapter(typeAdapter);
        		         

                if (currentDeliveryItem != null)
                {
                	// Items with a positive getGeId take their title from the short text, or else
                	// from getGeName. The long text, when present, replaces either one. The
                	// description row is filled only for the other items.
                	if (currentDeliveryItem.getGeId() > 0)
                	{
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
                	// A delivered quantity of zero or less means none is recorded, so the full
                	// quantity is offered as the default.
                	if (currentDeliveryItem.getQuantityDelivered() > 0)
                		deliveryItemQtyText.setText("" + currentDeliveryItem.getQuantityDelivered());
                	else
                		deliveryItemQtyText.setText("" + currentDeliveryItem.getQuantity());
                		// This runs whether or not a delivered quantity exists. The serial field
                		// is prefilled only when the total serial text is non-empty.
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
                        		// The spinner position maps to a delivery status: 0 to 2
                        		// (complete), 1 to 3 (partial), anything else to 1. This mirrors
                        		// the load mapping above, except that a status other than 2 or 3
                        		// is saved back as 1.
                        		if (statusSelected.getId() == 0)
                        			editedItem.setStatusId(2);
                        		else if (statusSelected.getId() == 1)
                        			editedItem.setStatusId(3);
                        		else
                        			editedItem.setStatusId(1);
                        		
                        		editedItem.setQuantityDelivered(StringUtil.getDoubleValue(deliveryItemQtyText.getText().toString(), 0));
                        		
                        		editedItem.setSerialNumbersDelivered(deliveryItemSerialNumbersText.getText()
                        				.toString());
                        		
                        		removeEditDeliveryItemDialog();
                        		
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
	
	/**
	 * The update runs without a progress dialog. The whole work order is sent along with the
	 * edited copy of the item.
	 */
	protected void updateDeliveryItem(ParcelableDeliveryItem editedItem) {

		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_DELIVERY_ITEM);
		requestDto.addAttribute("workOrder", this.workOrder);
		requestDto.addAttribute("deliveryItem", editedItem);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.execute(requestDto);
	}




	/**
	 * The update runs without a progress dialog. The whole work order is sent along with the
	 * edited copy of the part.
	 */
	protected void updateWorkOrderPart(ParcelableWorkOrderPart editedPart) {
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART);
		requestDto.addAttribute("workOrder", this.workOrder);
		requestDto.addAttribute("workOrderPart", editedPart);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.execute(requestDto);
	}

	/**
	 * Removing, not dismissing, drops the kept dialog so it is rebuilt with the current item the
	 * next time it is shown.
	 */
	public void removeUpdateActionItemDialog()
	{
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
	
	private class DialogButtonClickHandler implements DialogInterface.OnClickListener {
		private final List<ParcelableIdName> customStatusList;

		public DialogButtonClickHandler(List<ParcelableIdName> customStatusList) {
			this.customStatusList = customStatusList;
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			// Negative values are the dialog's button constants, and zero and up are list
			// positions. Positions index customStatusList directly, so the list must be in the
			// same order as the items shown.
			if (clicked >= 0){
				if (customStatusList != null && customStatusList.size() > 0) {
					ParcelableIdName selectedStatusName = customStatusList.get(clicked);
					if (selectedStatusName != null) {
						long selectedStatusId = selectedStatusName.getId();
						String selectedStatusDesc = selectedStatusName.getName();
						// The work order is changed in memory before the request is sent, so it
						// carries the new status whatever the request's outcome.
						workOrder.setCustomStatusTypeId(selectedStatusId);
						workOrder.setCustomStatusName(selectedStatusDesc);
						BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORK_ORDER_STATUS);
						requestDto.addAttribute("workOrder", workOrder);
						BaseAsyncTask task = new BaseAsyncTask(WorkOrderActivity.this);
						task.execute(requestDto);
								// The dialog is dismissed only when a status was actually picked.
								// An empty list or a null entry leaves it open.
								dialog.dismiss();
					}
				}
			}
		}
	}
	/**
	 * Adds a one-cell row whose label takes the full width via weight 1.
	 */
	private void addHeaderRow(String text, TableLayout table, Context context) {
        TableRow row = new TableRow(context);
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
		// A zero width with weights 0.2 and 0.8 splits the row 1 to 4 between the box and the
		// label.
		TableRow.LayoutParams chkBoxViewLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
		chkBox.setLayoutParams(chkBoxViewLayoutParams);
		row.addView(chkBox);

		// The select-all box is kept in a field so it can be reached after the row is built. No
		// listener is set on it here.
		this.allSerialNmbersChecked = chkBox;

		TextView txtPropertyNameView = new TextView(context);
		TableRow.LayoutParams txtPropertyNameViewLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
		txtPropertyNameView.setLayoutParams(txtPropertyNameViewLayoutParams);
		txtPropertyNameView.setText(text);
		
		row.addView(txtPropertyNameView);

		// add
		table.addView(row);
	}
	
	/** Holds the serial number which are checked
	 * 
	 */
	private Set<String> selectedSerialNumbers = new HashSet<String>();

	/**
	 * Adds one checkbox row per serial. Checking a box adds its serial to selectedSerialNumbers
	 * and unchecking removes it.
	 */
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
		// The listener is attached before the pre-check below so that pre-checked serials also go
		// into selectedSerialNumbers. Swapping the two steps would leave them checked on screen
		// but missing from the saved text.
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

		// A serial starts checked when it occurs anywhere in the saved text, as a plain substring
		// test. savedSerialNumbers must not be null.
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
		
		// Only the current action and delivery items are kept across recreation. These keys must
		// match the ones read in onRestoreInstanceState.
		outState.putParcelable("currentActionItem", currentActionItem);
		outState.putParcelable("currentDeliveryItem", currentDeliveryItem);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		currentActionItem = savedInstanceState.getParcelable("currentActionItem");
		currentDeliveryItem = savedInstanceState.getParcelable("currentDeliveryItem");
	}
	
	/**
	 * Shows progress while the time tracking update runs.
	 */
	private void startTimeTracking(ParcelableTimeTrackingTransaction transaction) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
        requestDTO.addAttribute("timeTrackingTransaction", transaction);
        
        //Call BO
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(true);
        task.setProcessError(true);
        task.execute(requestDTO);
    }
	
	/**
	 * Sends the id of the estimate to clone, showing progress while it runs.
	 */
	private void cloneEstimate(long estimateId) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CLONE_ESTIMATE);
        requestDTO.addAttribute("cloneEstimateId", estimateId);
        
        //Call BO
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(true);
        task.setProcessError(true);
        task.execute(requestDTO);
    }
	
}
