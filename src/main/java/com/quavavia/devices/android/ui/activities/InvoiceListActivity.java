/*
 * Shows the invoices of one customer or one work order in a list, and lets the user open, add or
 * refresh them. createUI reads the launching intent for a customer id or a work order's own
 * invoice list; when the customer id is positive, it sends a customer invoice query through
 * BaseAsyncTask. updateFields(BaseQueryResultsDTO) handles a result according to its query type,
 * replaces invoiceList, rebinds the list through the private updateFields() and rebuilds the
 * footer actions. Invoices open in InvoiceViewActivity, and only a RESULT_OK return closes this
 * screen with a result for its caller.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

public class InvoiceListActivity extends BaseActivity  {

	/**
	 * Request code used when starting InvoiceViewActivity to create a new invoice;
	 * onActivityResult does not look at it.
	 */
	private static final int INVOICE_VIEW = 4;
	private static final int SHOW_SALES_ORDER_TYPE_DIALOG_ID = 3;
	
	private ListView listView;
	/**
	 * Rows of the list, set from the work order extra, from a customer invoice query or from a
	 * refreshed work order, and read by updateFields() to build the adapter.
	 */
	private List<ParcelableInvoice> invoiceList;
	private List<ParcelableRecipient> recipientList;
	private ParcelableCustomer customer;
	/**
	 * Work order the invoices belong to; while it is null, the refresh button does nothing and the
	 * add button only shows a toast.
	 */
	private ParcelableWorkOrder workOrder;

	private TextView totalView;
	
	/**
	 * Zero means no customer was given; any positive value makes createUI load invoices by
	 * customer and makes the result handler skip the no-invoices prompt.
	 */
	private long customerId = 0;

	/**
	 * Builds a work order query from the id and the refresh flag and runs it asynchronously with
	 * error processing turned off; the refresh footer button calls it with refresh set to true.
	 */
	protected void getWorkOrder(long workOrderId, boolean refresh) {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER);
		request.addAttribute("objId", workOrderId);
		request.addAttribute("refresh", refresh);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.execute(request);
	}

	@Override
	public void createUI() {
		
		title = getResources().getString(R.string.invoice_list_title);
		layoutId = R.layout.invoice_list;
		setContentView(layoutId);
		
		// Extras are null when the activity is started without any; then no customer query is sent
		// and only the inherited queryResult is handled.
		Bundle extras = getIntent().getExtras(); 

		if(extras != null) {
			if(extras.containsKey("customer")) {
				customer = extras.getParcelable("customer");	
			
				if(customer != null) {
					customerId = customer.getCustomerId();
				}
			}

			// Read after the customer extra, so it overrides it: a customer with id 12 plus a
			// customerId extra of 30 gives 30.
			if(extras.containsKey("customerId")) {
				customerId = extras.getLong("customerId");
								
			}

			// A work order extra supplies its invoice list directly, without any query.
			if(extras.containsKey("workOrder"))	{
				workOrder = extras.getParcelable("workOrder");
				if(workOrder != null) {
					invoiceList = workOrder.getInvoiceList();
				}
			}

			if(extras.containsKey("paypalMessage")) {
				Toast.makeText(this, extras.getString("paypalMessage"), Toast.LENGTH_SHORT).show();
			}
		} 
		
		// Only a positive id triggers the server query; with only a work order, the list comes
		// from the extra.
		if(customerId > 0) {
			getCustomerInvoiceList(customerId);
		}
		
		// Runs the result handler once with the inherited queryResult, so the list and the footer
		// are built before any asynchronous answer arrives.
		updateFields(queryResult);
		
        useNaturalOrientation = true;
	}

	
	/**
	 * Asks for all invoices of the given customer, again with error processing turned off.
	 */
	protected void getCustomerInvoiceList(long customerId) {

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_INVOICE_LIST);
		queryRequest.addAttribute("customerId", customerId);
		
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.execute(queryRequest);

	}

	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {

		// Looked up on every call, so listView is set before the private updateFields() checks it
		// for null.
		listView = (ListView)findViewById(R.id.invoice_list);
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)this.getApplication();
		
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_INVOICE_LIST) {
			
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				
				// A successful customer invoice query comes back as a list result; on any other
				// status, the list is left as it was.
				ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO)queryResult;
				
				if(listQueryResult != null) {
					invoiceList = listQueryResult.getList();
					updateFields();
				}
			}
		
		} else {
			// The work order read again (Refresh) brings its invoices as the server now has them.
			if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER && queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS
					&& ((ObjectQueryResultsDTO<?>)queryResult).getObj() != null) {
				workOrder = (ParcelableWorkOrder)((ObjectQueryResultsDTO<?>)queryResult).getObj();
				invoiceList = workOrder.getInvoiceList();
			}
		
			// With a customer, the list is rebound even when it is empty, so the no-invoices
			// prompt below applies only to work-order lists.
			if(customerId > 0 ) {
				updateFields();
			} else if(invoiceList == null || invoiceList.size() == 0) {
				Toast.makeText(this, getResources().getString(R.string.no_invoices_found), Toast.LENGTH_SHORT).show();
				if(workOrder != null && mApp.hasAccessTo(ActionTypeBO.ADD_INVOICE)) {
					
					// New invoice with status 1, which the adapter shows as its first status name,
					// timestamped now and tied to the work order.
					ParcelableInvoice invoice = new ParcelableInvoice();
					invoice.setCreatedDate(System.currentTimeMillis());
					invoice.setStatusId(1);
					invoice.setWorkOrderId(workOrder.getWorkOrderId());
					
					Intent intent = new Intent(this, InvoiceViewActivity.class);
					intent.putExtra("invoice", invoice);
					intent.putExtra("workOrder", workOrder);
					
					startActivityForResult(intent, INVOICE_VIEW); 
					
				}
				
			} else {
				updateFields();
			}
		}
		
		// Three slots, of which only slot 0 and slot 1 are filled here; slot 1 is filled only for
		// users with ADD_INVOICE access.
		footerItems = new FooterItem[3];
		footerItems[0] = new FooterItem(this.getDrawableId("refresh", R.drawable.refresh), 
				 PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			    @Override
				public void onClick(View v) {
			    	// Refresh reloads only a work order; a list loaded by customer has nothing for
			    	// this button to reload.
			    	if(workOrder != null) {
			    		getWorkOrder(workOrder.getWorkOrderId(), true);
			    	}
					}
			    });

		if(mApp.hasAccessTo(ActionTypeBO.ADD_INVOICE)){

			footerItems[1] = new FooterItem(this.getDrawableId("add", R.drawable.add), 
				 PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_invoice, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(workOrder != null) {
						ParcelableInvoice invoice = new ParcelableInvoice();
						invoice.setCreatedDate(System.currentTimeMillis());
						invoice.setStatusId(1);
						invoice.setWorkOrderId(workOrder.getWorkOrderId());
						
						Intent intent = new Intent(InvoiceListActivity.this, InvoiceViewActivity.class);				
						intent.putExtra("invoice", invoice);
						intent.putExtra("workOrder", workOrder);
						
						startActivityForResult(intent, INVOICE_VIEW); 
					} else {
						Toast.makeText(InvoiceListActivity.this, "Cannot add invoice", Toast.LENGTH_SHORT).show();
					}
				}
			    });
		}
		
		createActionMenuWithFooterItems();
	}

	
	/**
	 * Binds invoiceList to the list view through an adapter built from the user's permissions and
	 * currency settings; it does nothing when either the list or the view is null.
	 */
	private void updateFields() {

		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)this.getApplication();

		boolean canViewPrice = true;
		boolean canViewCost = true;
		
		// Holding a CANNOT_VIEW action turns visibility off, so these two actions work as negative
		// permissions.
		if(mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE)) {
			canViewPrice = false;
		}
		
		if(mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST)) {
			canViewCost = false;
		}
		
		String currencySymbol = mApp.getCurrencySymbol();
		int fraction = mApp.getCurrencyDecimalPrecision();
		
		if(invoiceList != null && listView != null) {
			final InvoiceListAdapter adapter = new InvoiceListAdapter(invoiceList, this, currencySymbol, canViewPrice, canViewCost, fraction);		
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

			    	// Opening an invoice needs view or edit access; otherwise the tap is ignored.
			    	if(mApp.hasAccessTo(ActionTypeBO.VIEW_INVOICE) || mApp.hasAccessTo(ActionTypeBO.EDIT_INVOICE)) {
						ParcelableInvoice invoice = adapter.getItem(position);

						Intent intent = new Intent(InvoiceListActivity.this, InvoiceViewActivity.class);				
						intent.putExtra("invoice", invoice);
						if(workOrder != null) {
							intent.putExtra("workOrder", workOrder);
						}
						if(customer != null) {
							intent.putExtra("customer", customer);
						}
						
						// Started without a result, so only the add-invoice paths can lead to
						// onActivityResult.
						startActivity(intent); 
					}
			    }
			});

			registerForContextMenu(listView);
		}
	}


	/**
	 * A cancelled or any other result leaves the list open and unchanged, whatever the request
	 * code.
	 */
	@Override
	public void onActivityResult(int requestCode, int result, Intent data){

		// Returned from InvoiceViewActivity - ask the caller to refresh the work order
		if(result == RESULT_OK) {

			Intent intent = new Intent();
			setResult(RESULT_OK, intent);

			// The extra goes into the same Intent object that was passed to setResult just above.
			intent.putExtra("refreshWorkOrder", true);
			finish();
		}
	}

}
