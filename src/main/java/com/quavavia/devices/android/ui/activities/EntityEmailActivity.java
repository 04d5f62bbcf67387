/*
 * Lets the user email an invoice, estimate or sales order by posting an entity action update.
 * createUI reads one of those entities, an optional work order and three flow flags from the
 * extras, then fills the form and wires its buttons. Send posts a QUERY_UPDATE_ASSET_ENTITY_ACTION
 * request only when a To address is present. The reply to that request closes the screen with
 * RESULT_OK. Cancel closes the screen and hands the flow flags back.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity is called to generate a email of 
 * 1. Invoice
 * 2. Sales Order
 * 3. Estimate
 * From work order pages where there is an invoice, sales order, or estimate
 *
 */
public class EntityEmailActivity extends BaseActivity {

	private final static String LOG_TAG = EntityEmailActivity.class.getName();

	/** The invoice. */
	private ParcelableInvoice invoice;
	private ParcelableEstimate estimate;
	private ParcelableSalesOrder salesOrder;
	/**
	 * Optional. Its customer's contact email comes first as the default To address, and finishThis
	 * returns it with its invoice list reset.
	 */
	private ParcelableWorkOrder workOrder;
	private TableLayout invoiceTable;

	private String brainTreeClientToken;


	private long invoiceId = 0;
	private int creditCardPaymentProcessorType = 0;
	/**
	 * The three flow flags are read from the extras and put back unchanged into the cancel result.
	 */
	private boolean invoiceFlowFlag = false;
	private boolean salesOrderFlowFlag = false;
	private boolean estimateFlowFlag = false;

	private String currencySymbol;

	private EditText emailToText; 
	private EditText emailCcText; 

	@Override
	public void createUI() { 

		title = getResources().getString(R.string.send_email);
		layoutId = R.layout.send_email_view;
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();


		if (extras != null) {
			// Only the first one present of invoice, estimate and salesOrder is read, so at most
			// one entity is set. The work order and the flags are read on their own.
			if (extras.containsKey("invoice")) {
				invoice = (ParcelableInvoice) extras.getParcelable("invoice");						
			} else if (extras.containsKey("estimate")) {
				estimate = (ParcelableEstimate) extras.getParcelable("estimate");
			} else if (extras.containsKey("salesOrder")) {
				salesOrder = (ParcelableSalesOrder) extras.getParcelable("salesOrder");			
			}
			if (extras.containsKey("workOrder")) {
				workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");			
			}
			if (extras.containsKey("invoiceFlowFlag")) {
				invoiceFlowFlag = extras.getBoolean("invoiceFlowFlag");			
			}
			if (extras.containsKey("salesOrderFlowFlag")) {
				salesOrderFlowFlag = extras.getBoolean("salesOrderFlowFlag");			
			}
			if (extras.containsKey("estimateFlowFlag")) {
				estimateFlowFlag = extras.getBoolean("estimateFlowFlag");			
			}
		}
		updateFields();
	}

	/**
	 * Builds an email action for whichever entity is set, checked in the same invoice, estimate,
	 * sales order order as in createUI. It posts the action only when the To text has non-blank
	 * content; Cc is passed as typed, empty or not.
	 */
	private void sendEntityEmail(String emailToLocal, String emailCcLocal) {

		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);

		ParcelableEntityActionUpdate invoiceAction = new ParcelableEntityActionUpdate();

		// 1 is the email action type
		invoiceAction.setEntityActionTypeId(1);

		// With none of the three set, no entity id or type is put on the update.
		if (invoice != null) {
			invoiceAction.setEntityId(invoice.getInvoiceId());
			invoiceAction.setEntityTypeId(MobiWorkEntityType.INVOICE.getId());
		} else if (estimate != null) {
			invoiceAction.setEntityId(estimate.getEntityId());
			invoiceAction.setEntityTypeId(MobiWorkEntityType.QUOTE.getId());
		} else if (salesOrder != null) {
			invoiceAction.setEntityId(salesOrder.getSalesOrderId());
			invoiceAction.setEntityTypeId(MobiWorkEntityType.SALES_ORDER.getId());
		}

		invoiceAction.setEmailTo(emailToLocal);
		invoiceAction.setEmailCc(emailCcLocal);

		// Example: a To of "  " trims to length 0, so only the toast is shown and nothing is sent.
		if (emailToLocal != null && emailToLocal.trim().length()>0) {
			request.addAttribute("entityActionUpdate", invoiceAction);
			BaseAsyncTask runner = new BaseAsyncTask(this);
			runner.execute(request);
		} else {
			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.email_to_empty));
		}
	}


	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		((MobiWorkAndroidApplication) getApplication()).hasAccessTo(
				ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE
				);


		// The reply to the posted email action closes the screen with RESULT_OK and a
		// refreshWorkOrder flag; any other result rebuilds the fields.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION) {
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			returnIntent.putExtra("refreshWorkOrder", true);
			finish();

		} else{ 
			updateFields();
		} 
	}

	/**
	 * Prefills To with the customer contact email of the work order, else of the sales order, else
	 * of the estimate. It uses an empty string when any link in that chain is null, and an invoice
	 * without a work order gets no prefill. The Cc field is looked up and the buttons are wired
	 * afterwards.
	 */
	public void updateFields() {

		emailToText = (EditText)findViewById(R.id.email_to);
		if (workOrder != null) {
			Log.e("MobiDebug", "Work Order " + workOrder.convertToDTO().toJson());
			String defaultEmailTo = "";
			if (workOrder.getCustomer() != null 
					&& workOrder.getCustomer().getContact() != null
					&& workOrder.getCustomer().getContact().getEmail() != null) {
				Log.e("MobiDebug", "Work Order email " + workOrder.getCustomer().getContact().getEmail());
				defaultEmailTo = workOrder.getCustomer().getContact().getEmail();
			}

			emailToText.setText(defaultEmailTo);
		} else if (salesOrder != null) {
			String defaultEmailTo = "";
			if (salesOrder.getCustomer() != null 
					&& salesOrder.getCustomer().getContact() != null
					&& salesOrder.getCustomer().getContact().getEmail() != null) {
				defaultEmailTo = salesOrder.getCustomer().getContact().getEmail();
			}

			emailToText.setText(defaultEmailTo);
		} else if (estimate != null) {
			String defaultEmailTo = "";
			if (estimate.getCustomer() != null 
					&& estimate.getCustomer().getContact() != null
					&& estimate.getCustomer().getContact().getEmail() != null) {
				defaultEmailTo = estimate.getCustomer().getContact().getEmail();
			}

			emailToText.setText(defaultEmailTo);
		}




		emailCcText = (EditText)findViewById(R.id.email_cc);

		createButtons();
	}



	@Override
	public void createButtons() {
		MobiWorkAndroidApplication application= (MobiWorkAndroidApplication) getApplication();


		// The layout's button1 serves as cancel and button3 as send.
		Button cancelButton = (Button)findViewById(R.id.button1);
		Button sendButton= (Button)findViewById(R.id.button3);

		cancelButton.setText(getResources().getString(R.string.cancel));
		sendButton.setText(getResources().getString(R.string.send_email));

		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {



				@Override
				public void onClick(View v) {

					// Cancel sends nothing; it returns RESULT_OK with refreshInvoice and the three
					// flow flags as received.
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					returnIntent.putExtra("refreshInvoice", true);
					returnIntent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
					returnIntent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
					returnIntent.putExtra("estimateFlowFlag", estimateFlowFlag);
					EntityEmailActivity.this.finish();					

				}
			});		
		}

		if (sendButton != null) {
			sendButton.setOnClickListener(new View.OnClickListener() {



				@Override
				public void onClick(View v) {

					// Both fields are read at tap time, so any edits made after the prefill are
					// what gets sent.
					String emailToLocal = emailToText.getText().toString();
					String emailCcLocal = emailCcText.getText().toString();

					sendEntityEmail(emailToLocal, emailCcLocal);
				}
			});


		}
	}




	/**
	 * When a work order is present, its invoice list is null or non-empty, and the invoice has a
	 * positive id, the list is replaced by a one-item list holding this invoice and the work order
	 * is added to the result. Example: a work order with three invoices comes back with only this
	 * one. An empty list is left as it is, and no work order is added.
	 */
	public void finishThis() {
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		if (workOrder != null) {
			if (workOrder.getInvoiceList() == null 
					|| workOrder.getInvoiceList().size() > 0) {
				if (invoice !=null 
						&& invoice.getInvoiceId() > 0) {
					List<ParcelableInvoice> invoices = new ArrayList<ParcelableInvoice>();
					invoices.add(invoice);
					workOrder.setInvoiceList(invoices);
					returnIntent.putExtra("workOrder",workOrder);
				}
			}
		}
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
