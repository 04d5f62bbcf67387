/*
 * Shows the details of one payment. createUI reads the work order, payment id and payment type id
 * from the intent extras, then starts a QUERY_GET_PAYMENT_DETAILS query with both ids through
 * BaseAsyncTask. updateFields keeps only a payment-details result and fills the table's text
 * views. The payment type is shown as the payment_methods array entry at that payment type id.
 */
package com.quavavia.devices.android.ui.activities;

import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

public class PaymentDetailsActivity extends BaseActivity
{
  private TextView workOrderIdText;
  private long paymentId;
  private TableLayout paymentTable;
  private ParcelablePayment paymentDetails;
  private TextView paymentIdText;
  private TextView invoiceIdText;
  private TextView paymentDate;
  private TextView paymentType;
  private TextView transactionIdText;
  private TextView paymentAmount;
  private int paymentTypeId;
  private String[] paymentTypes;
  private ParcelableWorkOrder workOrder;

  public void createUI()
  {
    title = getResources().getString(R.string.payment_details_title);

    // Set Layout Id
    layoutId = R.layout.payment_details;

    // Set the UI
    setContentView(layoutId);

    Bundle extras = getIntent().getExtras();
    // The payment and type ids are read only when a "workOrder" extra is present; otherwise both
    // stay 0 and the query is sent with zeros.
    if(extras.containsKey("workOrder")) {
    
      if(extras.containsKey("workOrder")) {
        workOrder = extras.getParcelable("workOrder");
        // The title becomes the short work-order label, the order's display number, a colon and
        // the details title.
        title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" +  getResources().getString(R.string.payment_details_title); 
      }
      if(extras.containsKey("paymentId")) {
        paymentId = extras.getLong("paymentId");
      }
      if(extras.containsKey("paymentTypeId")) {
        paymentTypeId = extras.getInt("paymentTypeId");
      }
    }
    
    // Must be loaded before results arrive, since updateFields indexes it by payment type id.
    paymentTypes =  getResources().getStringArray(R.array.payment_methods);
    getPaymentDetails();
  }

  private void getPaymentDetails()
  {
    BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PAYMENT_DETAILS);
    // Both ids travel as query attributes; they are whatever createUI read, or 0.
    queryDto.addAttribute("paymentId", paymentId);
    queryDto.addAttribute("paymentTypeId", paymentTypeId);
    (new BaseAsyncTask(this)).execute(queryDto);
  }

  public void updateFields(BaseQueryResultsDTO queryResult)
  {
    // Other result types are ignored, so fields keep their earlier values.
    if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PAYMENT_DETAILS)
    {
      paymentDetails = (ParcelablePayment) ((ObjectQueryResultsDTO) queryResult).getObj();
      this.queryResult = queryResult;
      updateFields();
    }
  }

  /**
   * Looks up the views again on each call before filling them.
   */
  public void updateFields()
  {
    paymentTable = (TableLayout) findViewById(R.id.payment_table);

    paymentIdText = (TextView) findViewById(R.id.payment_id);
    invoiceIdText = (TextView) findViewById(R.id.payment_invoice_id);
    transactionIdText = (TextView) findViewById(R.id.payment_transaction_id);
    paymentDate = (TextView) findViewById(R.id.payment_date);
    paymentType = (TextView) findViewById(R.id.payment_type_id);
    paymentAmount = (TextView) findViewById(R.id.payment_amount);


    // With no payment object the views keep their layout defaults.
    if (paymentDetails != null)
    {
      paymentIdText.setText("" + paymentDetails.getPaymentId());
      // The invoice id is turned into text first; setText reads a bare int as a string resource
      // id.
      invoiceIdText.setText(""+paymentDetails.getInvoiceId());
      transactionIdText.setText(paymentDetails.getTransactionId());
      paymentDate.setText(SimpleDateUtil.formatShortDate(this, paymentDetails.getDate()));
      // The type id is used straight as an array index: id 2 shows the third payment_methods
      // entry.
      paymentType.setText(paymentTypes[paymentDetails.getPaymentTypeId()]);
      paymentAmount.setText("" + paymentDetails.getAmount());
     
    }
  }

}
