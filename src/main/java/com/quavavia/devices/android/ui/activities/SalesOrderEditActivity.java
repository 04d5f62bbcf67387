/*
 * Edits a sales order passed in the starting intent: its custom status and type are picked from
 * spinners, its custom fields are filled in default forms, and then the order is saved. createUI
 * reads the extras and starts background queries for the status list, the type list and, only when
 * none were passed in, the forms. Their results are handled in updateFields(BaseQueryResultsDTO),
 * keyed by query type, which stores each list and redraws the matching part of the screen.
 * updateFields() finds the views and builds the footer. Its save button writes the spinner and
 * form values into salesOrder, then either runs the pending-order update or, in checkout mode,
 * returns the order at once.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

public class SalesOrderEditActivity extends FormEditBaseActivity {
	
	/**
	 * The order being edited; it is returned to the caller under the same "salesOrder" key it came
	 * in with.
	 */
	ParcelableSalesOrder salesOrder = null;
	/**
	 * Null until the status query succeeds. QUERY_NONE handling uses null to re-request it, and
	 * save copies the spinner choice only when the list is non-empty.
	 */
	private List<ParcelableIdName> customStatusList;
	private Spinner statusSpinner;
	private TableRow statusRow;
	private Spinner typeSpinner;
	private TableRow typeRow;
	/**
	 * Null until the type query succeeds, and handled the same way as customStatusList.
	 */
	private List<ParcelableIdName> typeList;
	/**
	 * When true, save hands the order back to the caller with this flag echoed, instead of running
	 * the pending-order update query first.
	 */
	private boolean checkoutFlag = false;
	
	/**
	 * Reads the extras before starting any query, so the forms query runs only when no forms were
	 * passed in. updateFields() runs right after the queries start, so the status and type rows
	 * are hidden until their lists arrive and redraw them.
	 */
	@Override
	public void createUI() {
		layoutId=R.layout.sales_order_edit;
		this.setContentView(layoutId);
		Bundle extras=getIntent().getExtras();
		if (extras.containsKey("salesOrder")){
			salesOrder=extras.getParcelable("salesOrder");
		}
		if (extras.containsKey("salesOrderForms")){
			workOrderForms=extras.getParcelableArrayList("salesOrderForms");
		}
		if (extras.containsKey("checkoutFlag")){
			checkoutFlag=extras.getBoolean("checkoutFlag");
		}
		if (workOrderForms==null){
			getSalesOrderForms();
		}
		// The short edit title is set only when an order was passed in; otherwise the inherited
		// title stays.
		if (salesOrder!=null){
			title=getResources().getString(R.string.edit_sales_order_short_title);
		}
		getSalesOrderStatusList();
		getSalesOrderTypeList();
		updateFields();
		useNaturalOrientation=true;
	}
	
	public void getSalesOrderForms(){
		BaseQueryRequestDTO task=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_FORMS);
		task.addAttribute("formHolderType", 7);
		BaseAsyncTask async=new BaseAsyncTask(this);
		// Progress dialog and error processing are off for this background lookup; a failed result
		// is reported with a toast in updateFields.
		async.setShowProgressDialog(false);
		async.setProcessError(false);
		async.execute(task);
	}
	
	/**
	 * Sends the given order with the edit query. When the result arrives, updateFields returns the
	 * stored salesOrder to the caller, not this argument.
	 */
	protected void updateSalesOrder(ParcelableSalesOrder salesOrder2) {
		BaseQueryRequestDTO task = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_SALES_ORDER);
		task.addAttribute("salesOrder", salesOrder2);
		BaseAsyncTask async = new BaseAsyncTask(this);
		async.execute(task);
	}

	public void getSalesOrderStatusList(){
		BaseQueryRequestDTO task=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		task.addAttribute("customStatusType", 3);
		BaseAsyncTask async=new BaseAsyncTask(this);
		// Failures are not processed here either; a failed status result leaves customStatusList
		// null, so the status row stays hidden.
		async.setProcessError(false);
		async.setShowProgressDialog(false);
		async.execute(task);
	}
	
	public void getSalesOrderTypeList(){
		BaseQueryRequestDTO task=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_TYPE_LIST);
		BaseAsyncTask async=new BaseAsyncTask(this);
		async.setProcessError(false);
		async.setShowProgressDialog(false);
		async.execute(task);
	}
	
	
	/**
	 * Handles each async result by its query type; any type not listed here is ignored.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO queryType) {
		if (queryType.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER) { 
			queryResult = queryType;
			ObjectQueryResultsDTO results = (ObjectQueryResultsDTO) queryType;
			salesOrder = (ParcelableSalesOrder) results.getObj();
		}else if (queryType.getQueryType()==QueryTypeEnum.QUERY_NONE){
			updateFields();
			if (customStatusList==null){
				getSalesOrderStatusList();
			}
			if (typeList==null){
				getSalesOrderTypeList();
			}
		}else if (queryType.getQueryType()==QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST){
			if (queryType.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				ListQueryResultsDTO list=(ListQueryResultsDTO) queryType;
				customStatusList=list.getList();
				updateCustomStatus();
			}
		}else if (queryType.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
		    ListQueryResultsDTO result = (ListQueryResultsDTO) queryType;
		    customFieldUserList = result.getList();
		    if (customFieldUserList != null) {
                this.updateDefaultForms();
		    }

        } else if (queryType.getQueryType()==QueryTypeEnum.QUERY_GET_SALES_ORDER_TYPE_LIST){
			if (queryType.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				ListQueryResultsDTO  list=(ListQueryResultsDTO)queryType;
				typeList=list.getList();
				updateSalesOrderType();
			}
			
		}else if (queryType.getQueryType()==QueryTypeEnum.QUERY_EDIT_SALES_ORDER || queryType.getQueryType()==QueryTypeEnum.QUERY_UPDATE_PENDING_SALES_ORDER){
			Intent returnIntent = new Intent();
			returnIntent.putExtra("salesOrder", salesOrder);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
			
		}else if (queryType.getQueryType()==QueryTypeEnum.QUERY_GET_SALES_ORDER_FORMS){
			if (queryType.getStatus()==QueryResultStatusType.STATUS_SUCCESS){
				ListQueryResultsDTO formsResult=(ListQueryResultsDTO)queryType;
				// The cast expects the result list to be an ArrayList of forms; an empty or null
				// list leaves the table untouched.
				workOrderForms=(ArrayList<ParcelableMobiForm>)formsResult.getList();
				if (workOrderForms!=null && workOrderForms.size()>0){
					updateDefaultForms();
				}
			}else{
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_salesorder_forms_failed));
			}
			
		}else if (queryType.getQueryType()==QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST||queryType.getQueryType()==QueryTypeEnum.QUERY_FIELD_LOOKUP){
			super.updateFields(queryType);
		}
	}

	/**
	 * Finds the views again and rebuilds the two-button footer on every call, then redraws the
	 * forms, status and type from whatever has loaded so far.
	 */
	@Override
	public void updateFields() {
		statusSpinner=(Spinner)findViewById(R.id.edit_sales_order_status);
		statusRow=(TableRow)findViewById(R.id.edit_sales_order_status_row);
		typeSpinner=(Spinner)findViewById(R.id.edit_sales_order_type);
		typeRow=(TableRow)findViewById(R.id.edit_sales_order_type_row);
		
		this.footerItems=new FooterItem[2];
		footerItems[0]=new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector),R.string.icon_text_cancel,OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1]=new FooterItem(this.getDrawableId("ok_selector", R.drawable.ok_selector),R.string.icon_text_save, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The selected status and type are copied onto the order only when their list has
				// loaded. Otherwise the order keeps its status or type.
				AdapterItem item=(AdapterItem)statusSpinner.getSelectedItem();
				if (customStatusList!=null && customStatusList.size()>0){
					salesOrder.setCustomStatusId(item.getId());
					salesOrder.setCustomStatus(item.getName());
				}
				AdapterItem typeItem=(AdapterItem)typeSpinner.getSelectedItem();
				if (typeList!=null && typeList.size()>0){
					// The type id is narrowed from long to int to fit the order.
					salesOrder.setTypeId((int)typeItem.getId());
					salesOrder.setTypeName(typeItem.getName());
				}
				
				// saveForm gets the order's filled form, which is then set back on the order, so
				// the field values go with the order in either branch below.
				ParcelableFilledForm filledForm=salesOrder.getCustomFields();
				saveForm(filledForm);
				salesOrder.setCustomFields(filledForm);
				// Outside checkout, the result intent is built later, when the update query's
				// result reaches updateFields.
				if (!checkoutFlag){
					updatePendingSalesOrder();
				}else{
					Intent returnIntent = new Intent();
					returnIntent.putExtra("salesOrder", salesOrder);
					returnIntent.putExtra("checkoutFlag",checkoutFlag);
					setResult(Activity.RESULT_OK, returnIntent);
					finish();
				}
			}
			
		});
		
		if (workOrderForms!=null && workOrderForms.size() > 0) {
			updateDefaultForms();
		}
		
		updateCustomStatus();
		updateSalesOrderType();
		this.createFooter();
	}
	
	/**
	 * Unlike the list lookups, this save shows a progress dialog and has its errors processed.
	 */
	private void updatePendingSalesOrder() {
		BaseQueryRequestDTO task=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PENDING_SALES_ORDER);
		task.addAttribute("salesOrder", salesOrder);		
		BaseAsyncTask async=new BaseAsyncTask(this);
		async.setProcessError(true);
		async.setShowProgressDialog(true);
		async.execute(task);
	}

	/**
	 * Fills the status spinner and preselects the entry whose id equals the order's custom status id.
	 * With no statuses the row is hidden.
	 */
	public void updateCustomStatus(){
		if (customStatusList!=null && customStatusList.size()>0){
			statusRow.setVisibility(View.VISIBLE);
			ArrayAdapter<AdapterItem> adapter=new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			boolean accessAble=false;
			boolean lockStatus=false;
			// This is 0 when there is no order; then no locked entry is added, and only a status
			// with id 0 could match.
			long customStatusId=salesOrder!=null?salesOrder.getCustomStatusId():0;
			int index=0;
			int selectedIndex=0;
			for (ParcelableIdName customStatus:customStatusList){
				adapter.add(new AdapterItem(customStatus.getId(),customStatus.getName()));
				// If the same id appears twice, the later index wins.
				if (customStatus.getId()==customStatusId){
					selectedIndex=index;
					accessAble=true;
				}
				index++;
			}
			// a status the user cannot access is shown as an extra, locked entry
			if (salesOrder!=null && customStatusId>0 && !accessAble){
				// The order's own status name is preferred; the resource string is used only when
				// that name is null or empty.
				String statusLabel=getResources().getString(R.string.unaccessible_custom_status);
						if (salesOrder.getCustomStatus()!=null && salesOrder.getCustomStatus().length()>0)
							statusLabel=salesOrder.getCustomStatus();
				adapter.add(new AdapterItem(customStatusId,statusLabel));
				selectedIndex=index;
				lockStatus=true;
			}
			statusSpinner.setAdapter(adapter);
			statusSpinner.setSelection(selectedIndex);
			if (lockStatus){
				statusSpinner.setEnabled(false);
			}
			statusSpinner.setAdapter(adapter);
			statusSpinner.setSelection(selectedIndex);
		}else{
			statusRow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the type spinner. It does nothing until updateFields() has found the type row, and it
	 * selects the first entry when the order's type id matches none.
	 */
	public void updateSalesOrderType(){
		if (typeRow!=null){
			if (typeList!=null && typeList.size()>0){
				typeRow.setVisibility(View.VISIBLE);
				ArrayAdapter<AdapterItem> adapter=new ArrayAdapter<AdapterItem>(this,android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				int index=0;
				int selectedIndex=0;
				// Read without a null check, so salesOrder must be set before a non-empty type
				// list is shown.
				long typeId=salesOrder.getTypeId();
				for (ParcelableIdName customStatus:typeList){
					adapter.add(new AdapterItem(customStatus.getId(),customStatus.getName()));
					if (customStatus.getId()==typeId){
						selectedIndex=index;
					}
					index++;
				}
				typeSpinner.setAdapter(adapter);
				typeSpinner.setSelection(selectedIndex);
			}else{
				typeRow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clears the custom properties table before drawing, so each call from the initial draw, the
	 * forms result or the recipients result rebuilds it instead of adding a second copy. Only
	 * forms flagged as default are drawn.
	 */
	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			this.generateFormAndFieldMaps();
			if (workOrderForms==null) return;
			for (ParcelableMobiForm workOrderForm : workOrderForms) {
				if (workOrderForm.isDefaultFlag()) {
					ParcelableFilledForm filledForm=null;
					// An order without custom fields gets an empty filled form made from this
					// form, attached to the order before it is drawn.
					if (salesOrder.getCustomFields()!=null){
						filledForm=this.salesOrder.getCustomFields();
					}else{
						filledForm=workOrderForm.createEmptyFilledForm();
						this.salesOrder.setCustomFields(filledForm);
					}
					createForm(filledForm, customPropertiesTableLayout, "", this);
				}
			}
		}
	}
	
	
}
