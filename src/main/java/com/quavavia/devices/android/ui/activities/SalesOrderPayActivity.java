/*
 * Lets the user record payments against a sales order and then close, print or return to a
 * checkout flow. The order comes in as an Intent extra in createUI, and updateFields(boolean)
 * shows its paid, total and balance figures. The add-payment button opens a method picker. Each
 * choice leads either to a managed entry dialog (cash, check, EFT, wire transfer, unprocessed
 * card, customer credit, voucher) or to a card processor screen whose result comes back through
 * onActivityResult. Entry dialogs attach a new payment to the shared salesOrder field and send it
 * to the server in a background task. Each server reply handled in
 * updateFields(BaseQueryResultsDTO) either replaces salesOrder, reloads it or redraws the view.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.util.MathUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.bxl.BxlPrintMainActivity;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Almost every method reads the salesOrder field. It must be filled from the launching Intent
 * before createUI reaches updateFields(false), because the display code reads the order's amounts
 * straight away.
 */
public class SalesOrderPayActivity extends BaseActivity {

   private static final String LOG_TAG = "com.quavavia.devices.android.ui.activities.SalesOrderPayActivity";

   /**
    * Request codes for child activities. onActivityResult tells the replies apart by these values,
    * so each must stay distinct from the others and from the dialog ids below.
    */
   private static final int PAY_SALES_ORDER = 1963;
   private static final int SIMPLIFY_PAYMENT_REQUEST = 1964;

   /**
    * Managed dialog ids passed to showDialog and removeDialog. onCreateDialog switches on them to
    * build the matching entry form.
    */
   private static final int PAYMENT_DIALOG_ID = 10;
   private static final int CASH_PAYMENT_DIALOG_ID = 11;
   private static final int CHECK_PAYMENT_DIALOG_ID = 12;
   private static final int CONFIRM_CHECKOUT_DIALOG = 13;
   private static final int EFT_PAYMENT_DIALOG_ID = 14;
   private static final int CUSTOMER_CREDIT_PAYMENT_DIALOG_ID = 16;
   private static final int WIRE_TRANSFER_PAYMENT_DIALOG_ID = 17;
   private static final int CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID = 18;
   private static final int VOUCHER_PAYMENT_DIALOG_ID = 19;
   /**
    * Request code for the Braintree screen, which is opened from the token reply. onActivityResult
    * turns its result into a card payment.
    */
   private static final int BRAINTREE_PAYMENT_REQUEST_CODE = 1966;

   private static final int CONFIRM_PRINT_DIALOG = 1969;

   /**
    * Request code used when Next prints inside a checkout flow, so that the printer screen's reply
    * comes back to onActivityResult and can be forwarded to the caller.
    */
   private static final int SALES_ORDER_PRINT = 1970;

   /**
    * The order being paid. It is replaced as a whole whenever the server returns a fresh copy, and
    * it carries the pending payment to the server after setNewPayment.
    */
   private ParcelableSalesOrder salesOrder;

   /**
    * Filled in createUI. showPaymentDialog looks up the label of every configured payment type id
    * here.
    */
   private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();

   // Multi-option support for the add payment sub-section
   private List<ParcelablePaymentType> paymentTypes;

   // Local view references
   private TableLayout invoiceTable;
   /**
    * These view references are looked up again on every updateFields(boolean) call rather than
    * once at creation.
    */
   private TextView invoiceIdText;
   private TextView customerText;
   private TextView paidText;
   private TextView invoiceDateText;
   private TextView invoiceDueDateText;
   private TextView invoiceTermsText;
   private TextView totalAmount;
   private TextView balanceAmountText;
   private TextView taxAmount;
   private Button moreButton;
   private ScrollView parentScroll;
   private TableRow addPaymentRow; // Make this part of the whole section hide

   private long invoiceId = 0;

   private long workOrderId;

   /**
    * Token from the last QUERY_GET_BRAINTREE_CLIENT_TOKEN reply. A null or empty token ends the
    * card flow with a toast.
    */
   private String brainTreeClientToken;
   /**
    * Symbol used for the main view's amounts, refreshed on each updateFields(boolean) call. The
    * entry dialogs label their amounts with the ISO code instead.
    */
   private String currencySymbol;
   /**
    * Read once in createUI. A value of 2 sends card payments to the Simplify screen; every other
    * value goes through the Braintree token request.
    */
   private int creditCardPaymentProcessorType = 0;
   /**
    * Read from the launching Intent. True means this screen is one step of a checkout flow, which
    * changes what Next does, and the flag is echoed back in every result Intent.
    */
   private boolean salesOrderFlowFlag = false;
   private TextView paidAmount;

   /**
    * Entry point called by the base activity. It reads the extras, builds the payment lookup
    * tables and draws the first view. It must finish before any dialog opens, since the dialogs
    * and handlers rely on the order and the maps set up here.
    */
   @Override
   public void createUI() {
      title = this.getResources().getString(R.string.sales_order_payment_title);

      layoutId = R.layout.invoice_pay_view;
      setContentView(layoutId);

      // Grab sales order and flow flag
      Bundle extras = this.getIntent().getExtras();
      if (extras != null) {
         // Without this extra, salesOrder stays null and the updateFields(false) call at the end
         // has no order to draw.
         if (extras.containsKey("salesOrder")) {
            this.salesOrder = (ParcelableSalesOrder) extras.getParcelable("salesOrder");
            title = this.getResources().getString(R.string.sales_order_payment_title);
         }

         // Defaults to false when absent, so Next and Cancel then behave as they do outside a
         // checkout flow.
         if (extras.containsKey("salesOrderFlowFlag")) {
            salesOrderFlowFlag = extras.getBoolean("salesOrderFlowFlag");
         }
      }

      // Map payment type ids to their display names
      paymentMethodNameMap.put(4, R.string.payment_method_cash);
      paymentMethodNameMap.put(5, R.string.payment_method_check);
      paymentMethodNameMap.put(6, R.string.payment_method_creditcard);
      paymentMethodNameMap.put(2, R.string.payment_method_paypal);
      paymentMethodNameMap.put(1, R.string.payment_method_retainer);
      paymentMethodNameMap.put(99, R.string.payment_method_paylater);
      paymentMethodNameMap.put(7, R.string.payment_method_eft);
      // Ids 3 and 10 share one label. When both are configured the picker shows two entries with
      // the same text, while the click handler still tells them apart by position: 3 opens the
      // unprocessed card dialog and 10 the voucher dialog.
      paymentMethodNameMap.put(3, R.string.payment_method_creditcard_noprocess);
      paymentMethodNameMap.put(9, R.string.payment_method_customer_credit);
      paymentMethodNameMap.put(8, R.string.payment_method_wiretransfer);
      paymentMethodNameMap.put(10, R.string.payment_method_creditcard_noprocess);

      // Starts as cash (4) and check (5). showPaymentDialog replaces this list with the
      // application's configured list before any picker click can be handled.
      paymentTypes = new ArrayList<>();

      paymentTypes.add(new ParcelablePaymentType(4));
      paymentTypes.add(new ParcelablePaymentType(5));

      useNaturalOrientation = true;
      // Fixed for the life of this screen, so a changed processor setting takes effect only when
      // the activity is created again.
      creditCardPaymentProcessorType = ((MobiWorkAndroidApplication) this.getApplication()).getCreditCardProcessorType();

      updateFields(false);
   }

   /**
    * Reloads the order from the server by id. The reply arrives as QUERY_GET_SALES_ORDER, replaces
    * salesOrder and redraws the view. Used after card payments, and when a payment screen returns
    * without an order.
    */
   private void getSalesOrder(long salesOrderId) {
      BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER);
      request.addAttribute("salesOrderId", salesOrderId);

      BaseAsyncTask asyncTask = new BaseAsyncTask(this);
      asyncTask.execute(request);
   }

   /**
    * Sends the whole order, carrying the payment attached by setNewPayment, to the server. The
    * QUERY_ADD_SALES_ORDER_PAYMENT reply holds the updated order, so no separate reload is needed.
    * Callers must attach the payment before calling this.
    */
   private void addPayment() {
      BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT);
      request.addAttribute("salesOrder", salesOrder);

      BaseAsyncTask asyncTask = new BaseAsyncTask(this);
      asyncTask.execute(request);
   }

   /**
    * Single callback for the background queries started on this screen, chosen by query type.
    * Add-payment and get-order replies replace salesOrder. A card payment reply triggers a reload.
    * A token reply launches the Braintree screen. Any other type only redraws from the current
    * order.
    */
   @Override
   public void updateFields(BaseQueryResultsDTO queryResults) {
      MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this.getApplication();
      boolean canShowProductPricing = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
      if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_SALES_ORDER_PAYMENT) {
         ObjectQueryResultsDTO resultsObj = (ObjectQueryResultsDTO) queryResults;
         // The server's copy replaces the local order, so the pending payment and the balance
         // shown next come from the reply.
         this.salesOrder = (ParcelableSalesOrder) resultsObj.getObj();
         updateFields(false);
      }
      else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT) {
         // Card payment replies do not update the local order here, so the balance is refreshed by
         // a second round trip that ends in the get-order branch.
         getSalesOrder(salesOrder.getSalesOrderId());
      }
      else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN) {
         ObjectQueryResultsDTO results = (ObjectQueryResultsDTO) queryResults;
         if (results != null && results.getObj() != null) {
            ParcelableString txnBrainTreeToken = (ParcelableString) results.getObj();
            brainTreeClientToken = txnBrainTreeToken.getStr();
            if (brainTreeClientToken != null && !brainTreeClientToken.isEmpty()) {
               // Label passed to the card screen: the sales order id text, a dash, then the id,
               // for example " - 1234" after the text. The amount charged is the full current
               // balance.
               String uniqueNo = this.getResources().getString(R.string.sales_order_id_text) + " - " + salesOrder.getSalesOrderId();
               // The result comes back to onActivityResult under BRAINTREE_PAYMENT_REQUEST_CODE,
               // where the returned nonce becomes a type 6 payment.
               goToBraintreePayment(brainTreeClientToken, uniqueNo, salesOrder.getBalance(), this.getResources().getString(R.string.sales_order_pay_text), BRAINTREE_PAYMENT_REQUEST_CODE);
            }
            else {
               Toast.makeText(this, this.getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
            }
         }
         else {
            // A reply with no object ends the card flow with the same toast as an empty token.
            Toast.makeText(this, this.getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
         }
      }
      else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER) {
         ObjectQueryResultsDTO resultsObj = (ObjectQueryResultsDTO) queryResults;
         this.salesOrder = (ParcelableSalesOrder) resultsObj.getObj();
         updateFields(false);
      }
      else {
         // Unlisted query types only redraw the view from the order already held.
         updateFields(false);
      }
   }

   /**
    * Populate the fields of the invoice view.
    */
   public void updateFields(boolean forSharing) {
      // Grab all text/value fields
      invoiceTable = (TableLayout) findViewById(R.id.invoice_view_table);
      // Views are fetched again on each call, so this method can run after every server reply
      // without any other setup.
      invoiceIdText = (TextView) findViewById(R.id.invoice_view_id);
      paidText = (TextView) findViewById(R.id.invoice_view_paid);
      totalAmount = (TextView) findViewById(R.id.invoice_view_total);
      balanceAmountText = (TextView) findViewById(R.id.invoice_view_balance);
      parentScroll = (ScrollView) findViewById(R.id.parent_scroll);
      Button addPaymentButton = (Button) findViewById(R.id.add_payment);
      addPaymentRow = (TableRow) findViewById(R.id.invoice_view_add_pay_row);
      MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this.getApplication();
      // Paid, total and balance are formatted with the application's currency symbol and decimal
      // precision.
      currencySymbol = mApp.getCurrencySymbol();
      int currencyDecimalPrecision = mApp.getCurrencyDecimalPrecision();
      boolean canShowProductPricing = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, false);
      boolean canShowProductCosting = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST, false);
      double defaultTaxRate = mApp.getDefaultTaxRate();

      paidText.setText(
            StringUtil.getFormattedCurrencyString(currencySymbol, salesOrder.getPaidAmount(), currencyDecimalPrecision));
      // The total is computed with the application's default tax rate. The visibility test below
      // uses getTotalAmount and getBalance instead.
      totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, salesOrder.getTotalCalc(defaultTaxRate),
            currencyDecimalPrecision));
      balanceAmountText.setText(
            StringUtil.getFormattedCurrencyString(currencySymbol, salesOrder.getBalance(), currencyDecimalPrecision));

      // Button listeners are set again on each redraw. setOnClickListener replaces the previous
      // listener, so repeated redraws do not stack handlers.
      createButtons();
      // Only offer adding a payment while something is still owed
      if (salesOrder.getTotalAmount() > 0 && salesOrder.getBalance() > 0) {
         addPaymentRow.setVisibility(View.VISIBLE);
      }
      else {
         addPaymentRow.setVisibility(View.GONE);
      }

      // Each tap rebuilds the picker from the application's current payment type list.
      addPaymentButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showPaymentDialog();
         }
      });
   }

   /**
    * Asks the server for a Braintree client token, passing the customer id when the order has a
    * customer. The reply is handled by the token branch of updateFields(BaseQueryResultsDTO).
    */
   private void getBrainTreeClientToken() {
      BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN);
      if (salesOrder != null) {
         if (salesOrder.getCustomer() != null) {
            requestDto.addAttribute("customerId", salesOrder.getCustomer().getCustomerId());
         }
      }
      BaseAsyncTask asyncTask = new BaseAsyncTask(this);
      asyncTask.execute(requestDto);
   }

   /**
    * Create the buttons for the Invoice View
    */
   @Override
   public void createButtons() {
      MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this.getApplication();
      boolean canShowProductPricing = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
      // button1 and button3 of the layout are relabelled here as Cancel and Next.
      Button cancelButton = (Button) findViewById(R.id.button1);
      Button nextButton = (Button) findViewById(R.id.button3);
      cancelButton.setText(this.getResources().getString(R.string.cancel));
      nextButton.setText(this.getResources().getString(R.string.next));

      if (cancelButton != null) {
         // Button click listener
         cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Return output values and finish
               Intent data = new Intent();
               // Cancel still returns RESULT_OK with refreshSalesOrder set, so the caller reloads
               // the order and sees any payments already posted on this screen.
               setResult(RESULT_OK, data);
               data.putExtra("refreshSalesOrder", true);
               data.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
               finish();
            }
         });
      }

      if (nextButton != null) {
         // Button click listener
         nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Inside a checkout flow, Next either prints (when the checkout print option is on)
               // or returns refreshWorkOrder. Outside the flow, it returns refreshSalesOrder just
               // like Cancel.
               if(salesOrderFlowFlag) {
                  boolean salesOrderFurtherProcess = mApp.isSalesOrderCheckoutPrintOption();
                  if (salesOrderFurtherProcess) {
                     // Started for result, so the printer screen's reply is forwarded to the
                     // caller by the SALES_ORDER_PRINT branch of onActivityResult.
                     goPrint(SALES_ORDER_PRINT);
                  } else {
                     // Return output values and finish
                     Intent data = new Intent();
                     setResult(RESULT_OK, data);
                     data.putExtra("refreshWorkOrder", true);
                     data.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
                     finish();
                  }
               } else {
                  // Return output values and finish
                  Intent data = new Intent();
                  setResult(RESULT_OK, data);
                  data.putExtra("refreshSalesOrder", true);
                  data.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
                  finish();
               }
            }
         });
      }
   }

   /**
    * Returns the current order object itself to the caller, instead of only a refresh flag.
    */
   public void finishThis() {
      // Return output values and finish
      Intent data = new Intent();
      setResult(RESULT_OK, data);
      data.putExtra("salesOrder", salesOrder);
      data.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
      finish();
   }

   /* (non-Javadoc)
    * @see android.app.Activity#onActivityResult(int, int,
    * android.content.Intent)
    */
   @Override
   public void onActivityResult(int requestID, int responseID, Intent data) {
      // Four request codes are handled. For the first three, a result other than RESULT_OK is
      // ignored. The Braintree branch leaves the result check to getBraintreePaymentResult.
      if (requestID == PAY_SALES_ORDER) {
         if (responseID == RESULT_OK) {
            // Refresh after payment has been added
            if (data.hasExtra("salesOrder")) {
               salesOrder = (ParcelableSalesOrder) data.getParcelableExtra("salesOrder");
               updateFields(false);
            }
            else {
               getSalesOrder(salesOrder.getSalesOrderId());
            }
         }
      }
      else if(requestID == SALES_ORDER_PRINT) {
         if (responseID == RESULT_OK) {

            // Forwards whichever refresh flag the print screen set and closes this screen. When
            // neither flag is present, this screen stays open.
            if (data.hasExtra("refreshSalesOrder")) {
               Intent responseIntent = new Intent();
               setResult(RESULT_OK, responseIntent);
               responseIntent.putExtra("refreshSalesOrder", true);
               responseIntent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
               finish();
            } else if (data.hasExtra("refreshWorkOrder")) {
                  Intent responseIntent = new Intent();
                  setResult(RESULT_OK, responseIntent);
                  responseIntent.putExtra("refreshWorkOrder", true);
                  responseIntent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
                  finish();
            }

         }
      }
      else if(requestID == SIMPLIFY_PAYMENT_REQUEST) {
         // Needs both RESULT_OK and an scToken extra. The success toast appears before the server
         // has recorded the payment.
         if (responseID == RESULT_OK && data.hasExtra("scToken")) {
            Toast.makeText(this, this.getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG).show();

            String creditCardSimplifyTokenId = data.getStringExtra("scToken");
            // A missing amount extra gives 0.0, which is sent as the payment amount.
            Double payAmount = data.getDoubleExtra("amount", 0.0);

            ParcelableRetainerPayment payment = new ParcelableRetainerPayment();
            if (salesOrder.getCustomer() != null) {
               payment.setCustomerId(salesOrder.getCustomer().getCustomerId());
            }
            // The sales order id goes into the payment's invoice id field. Type 6 below is the
            // credit card id used in the picker map.
            payment.setInvoiceId(salesOrder.getSalesOrderId());
            payment.setAmount(payAmount);
            payment.setSimplifyTokenId(creditCardSimplifyTokenId);
            payment.setPaymentTypeId(6);
            payment.setDate(System.currentTimeMillis());

            // The reply comes back as QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT, which triggers a
            // reload of the order.
            addSimplifyCreditCardPayment(payment, salesOrder.getSalesOrderId());

         }
      }
      else if(requestID == BRAINTREE_PAYMENT_REQUEST_CODE) {
         // A null result means no nonce was returned, and nothing is recorded.
         String paymentNonce = getBraintreePaymentResult(responseID, data);
         if(paymentNonce != null) {
            ParcelableRetainerPayment payment = new ParcelableRetainerPayment();
            if (salesOrder.getCustomer() != null) {
               payment.setCustomerId(salesOrder.getCustomer().getCustomerId());
            }
            payment.setInvoiceId(salesOrder.getSalesOrderId());
            // Unlike the Simplify path, the amount is the full current balance, the same figure
            // that was passed to the Braintree screen.
            payment.setAmount(salesOrder.getBalance());
            // The nonce travels in the Simplify token field and goes through the same server query
            // as the Simplify path.
            payment.setSimplifyTokenId(paymentNonce);
            payment.setPaymentTypeId(6);
            payment.setDate(System.currentTimeMillis());

            addSimplifyCreditCardPayment(payment, salesOrder.getSalesOrderId());
         }
      }
   }

   /**
    * Chooses the print screen from the application's printer type. Types 4, 5 and 6 open the Bxl
    * screen; 1, 2, 3 and any other value open the DOPrint screen. Both receive the order and the
    * flow flag. A positive responseType starts the screen for result with that code; zero or less
    * starts it without waiting for a reply.
    */
   public void goPrint(int responseType) {
      MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this.getApplication();
      int printType = mApp.getPrinterType();
      Intent intent = null;
      if (printType == 1
            || printType == 2
            || printType == 3) {
         intent = new Intent(this, DOPrintMainActivity.class);
      }
      else if (printType == 4
            || printType == 5
            || printType == 6) {
         intent = new Intent(this, BxlPrintMainActivity.class);
      }
      else {
         intent = new Intent(this, DOPrintMainActivity.class);
      }

      intent.putExtra("salesOrder", salesOrder);
      intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);

      if (responseType > 0) {
         startActivityForResult(intent, responseType);
      }
      else {
         startActivity(intent);
      }
   }

   /**
    * Open the sales order PDF from the server in an external viewer
    */
   public void showPdf() {
      // Builds the URL from the base activity's protocol and server address, the device token and
      // the order id, then hands it to any viewer that accepts application/pdf. When no viewer is
      // installed, a toast is shown instead.
      MobiWorkAndroidApplication mApp = ((MobiWorkAndroidApplication) getApplication());
      try {
         Uri uri = Uri.parse(
               getHttpProtocol() + serverIp + "/api/device/" + mApp.getTokenId() + "/salesOrder/" + salesOrder.getSalesOrderId() + "/pdf.html");
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setDataAndType(uri, "application/pdf");
         startActivity(intent);
      }
      catch (ActivityNotFoundException anfe) {
         Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * Builds the picker from the application's payment types and stores that list in paymentTypes.
    * The click handler maps a tap back to a type by position in that list, so the adapter and the
    * list must keep the same order. A null or empty list shows one placeholder with id -1; tapping
    * it does nothing, because the handler requires a non-empty list.
    */
   protected void showPaymentDialog() {
      // Use the Builder class for convenient dialog construction
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(this.getResources().getString(R.string.pick_payment_method));

      ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
      arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

      MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this.getApplication();
      paymentTypes = mApp.getPaymentTypeList();
      if (paymentTypes != null && paymentTypes.size() > 0) {
         for (ParcelablePaymentType pt : paymentTypes) {
            arrayAdapter.add(new AdapterItem(pt.getPaymentTypeId(),
                  this.getResources().getString(paymentMethodNameMap.get(pt.getPaymentTypeId()))));
         }
      }
      else { // Placeholder entry when no payment types are configured
         arrayAdapter.add(new AdapterItem(-1, this.getResources().getString(R.string.no_payment_types)));
      }

      // One handler class serves both the item taps and the Cancel button. The button reports a
      // negative which value, so it only closes the picker.
      builder.setAdapter(arrayAdapter, new PaymentDialogButtonClickHandler())
            .setPositiveButton(this.getResources().getString(R.string.general_cancel), new PaymentDialogButtonClickHandler()).create();

      builder.show();
   }

   /**
    * Each remove call discards the managed dialog rather than only hiding it. The next showDialog
    * therefore calls onCreateDialog again, and the form opens prefilled with the current balance
    * instead of stale values.
    */
   public void removeCashDialog() {
      removeDialog(CASH_PAYMENT_DIALOG_ID);
   }

   public void removeCreditPaymentDialog() {
      removeDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
   }

   public void removeEftDialog() {
      removeDialog(EFT_PAYMENT_DIALOG_ID);
   }

   public void removeWtDialog() {
      removeDialog(WIRE_TRANSFER_PAYMENT_DIALOG_ID);
   }

   public void removeCCNoProcessDialog() {
      removeDialog(CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID);
   }

   public void removeVoucherDialog() {
      removeDialog(VOUCHER_PAYMENT_DIALOG_ID);
   }

   public void removeCheckDialog() {
      removeDialog(CHECK_PAYMENT_DIALOG_ID);
   }

   /**
    * Maps the tapped position back to a payment type by walking paymentTypes with a counter.
    * Example: for the list [cash 4, check 5, card 6], which = 2 matches card on the third pass.
    * Ids with no case here, such as 1, 2 or 99, close the picker and do nothing else.
    */
   private class PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
         if (which >= 0 && paymentTypes != null && paymentTypes.size() > 0) {
            int ct = 0;
            for (ParcelablePaymentType invPt : paymentTypes) {
               if (which == ct) {
                  switch (invPt.getPaymentTypeId()) {
                     case 4: { // Cash
                        showDialog(CASH_PAYMENT_DIALOG_ID);
                        break;
                     }
                
                     case 5: { // Check
                        showDialog(CHECK_PAYMENT_DIALOG_ID);
                        break;
                     }
                     case 6: { // Credit card
                        // Call here for the payment processor
                        if(creditCardPaymentProcessorType == 3) {
                           getBrainTreeClientToken();
                        } else if(creditCardPaymentProcessorType == 2) {
                           Intent intent = new Intent(SalesOrderPayActivity.this, AddSimplifyPaymentActivity.class);
                           intent.putExtra("salesOrder", salesOrder);
                           startActivityForResult(intent, SIMPLIFY_PAYMENT_REQUEST);
                        } else {
                           getBrainTreeClientToken();
                        }

                        break;
                     }
                     case 7: { // EFT
                        showDialog(EFT_PAYMENT_DIALOG_ID);
                        break;
                     }
                     case 3: { // Credit card, not processed
                        showDialog(CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID);
                        break;
                     }
                     case 9: { // Customer credit
                        showDialog(CUSTOMER_CREDIT_PAYMENT_DIALOG_ID);
                        break;
                     }
                     case 8: { // Wire transfer
                        showDialog(WIRE_TRANSFER_PAYMENT_DIALOG_ID);
                        break;
                     }
                     case 10: { // Voucher
                        showDialog(VOUCHER_PAYMENT_DIALOG_ID);
                        break;
                     }
                  }
                  // Stops after the first position that matches.
                  return;
               }
               ct++;
            }
         }
      }
   }

   /**
    * Shared by both card processors. Sends the payment together with the order id taken from
    * salesOrder; the reply reloads the order through updateFields(BaseQueryResultsDTO).
    */
   protected void addSimplifyCreditCardPayment(ParcelableRetainerPayment payment, long invoiceId) {
      BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT);
      requestDto.addAttribute("salesOrderId", salesOrder.getSalesOrderId());
      requestDto.addAttribute("payment", payment);

      BaseAsyncTask asyncTask = new BaseAsyncTask(this);
      asyncTask.execute(requestDto);
   }

   /**
    * Called by the framework the first time each managed id is shown after a remove. Each case
    * builds a themed form sized to 6/7 of the screen width and 3/5 of its height, prefilled with
    * the amount due. Its confirm button attaches a payment with the matching type id and calls
    * addPayment. Unknown ids go to the base class.
    */
   @Override
   protected Dialog onCreateDialog(int id) {

      // Initialize all used parameters and constants
      Dialog dialog = null;
      // Parameters needed to create some dialogs
      MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this.getApplication();
      // This local shadows the field of the same name, so the dialog amounts are labelled with the
      // ISO currency code rather than the symbol shown in the main view.
      String currencySymbol = mApp.getIsoCurrencyCode();
      int currencyManagementDecimalPrecision = mApp.getCurrencyDecimalPrecision();
      boolean canShowPricing = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);

      switch (id) {
         case CASH_PAYMENT_DIALOG_ID: {
            dialog = new Dialog(this, R.style.searchDlgTheme);
            dialog.setContentView(R.layout.sales_order_pay_cash_dialog);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Example: on a 1080 by 1920 display, integer math gives 6480/7 = 925 wide and 5760/5
            // = 1152 high.
            dialog.getWindow().setLayout(width * 6 / 7, height * 3 / 5);
            TextView invoiceTotal = (TextView) dialog.findViewById(R.id.sales_order_total);
            final EditText amountView = (EditText) dialog.findViewById(R.id.sales_order_amount);
            // Amount due is the taxed total minus the amount already paid, passed through
            // MathUtil.round with the currency precision. Example: a total of 120 with 45 paid
            // gives 75.0.
            final double cashTotal = MathUtil
                  .round(salesOrder.getTotal(mApp.getDefaultTaxRate()) - salesOrder.getPaidAmount(), currencyManagementDecimalPrecision);

            if (salesOrder != null) {
               invoiceTotal.setText(
                     StringUtil.getFormattedCurrencyString(currencySymbol, cashTotal, currencyManagementDecimalPrecision));
               // The full amount due is prefilled, so confirming without editing pays off the
               // balance.
               amountView.setText("" + cashTotal);
            }

            Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
            Button cashButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);
            cashButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // Removed before the payment is sent, so the next opening is rebuilt with the
                  // new balance.
                  removeCashDialog();
                  double lineAmount = StringUtil.getDoubleValue(amountView.getText().toString(), 0);
                  if (lineAmount > cashTotal) {
                     // Cash may exceed the amount due. Example: with 75.0 due and 100 entered, the
                     // payment is capped at 75.0 and a toast shows change of 25.0.
                     double changeAmount = lineAmount - cashTotal;
                     if (changeAmount > 0) {
                        // Cap the payment at the amount due and show the change to return
                        lineAmount = cashTotal;
                        changeAmount = StringUtil.roundTo2Decimals(changeAmount);
                        String changeText = SalesOrderPayActivity.this.getResources().getString(R.string.return_change) + " : " + changeAmount;
                        Toast.makeText(SalesOrderPayActivity.this, changeText, Toast.LENGTH_LONG).show();
                     }
                  }

                  ParcelablePayment newPayment = new ParcelablePayment();
                  newPayment.setAmount(lineAmount);
                  // Type 4 is cash, the same id the picker map and click handler use.
                  newPayment.setPaymentTypeId(4);
                  salesOrder.setNewPayment(newPayment);

                  addPayment();
               }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  removeCashDialog();
               }
            });
            break;
         }
         case CHECK_PAYMENT_DIALOG_ID: {
            dialog = new Dialog(this, R.style.searchDlgTheme);
            dialog.setContentView(R.layout.sales_order_pay_check_dialog);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            dialog.getWindow().setLayout(width * 6 / 7, height * 3 / 5);
            TextView invoiceTotal = (TextView) dialog.findViewById(R.id.sales_order_total);
            final EditText amountView = (EditText) dialog.findViewById(R.id.sales_order_amount);
            final EditText checkView = (EditText) dialog.findViewById(R.id.sales_order_check_number);
            final EditText bankNameView = (EditText) dialog.findViewById(R.id.sales_order_bank_name);
            // Unlike cash, a check amount is not capped. The check number and bank name are sent
            // exactly as typed, even when empty.
            if (salesOrder != null) {
               final double cashTotal = MathUtil
                     .round(salesOrder.getTotal(mApp.getDefaultTaxRate()) - salesOrder.getPaidAmount(), currencyManagementDecimalPrecision);
               invoiceTotal.setText(
                     StringUtil.getFormattedCurrencyString(currencySymbol, cashTotal, currencyManagementDecimalPrecision));
               amountView.setText("" + cashTotal);
            }

            Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
            Button cashButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);
            cashButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  removeCheckDialog();
                  double lineAmount = StringUtil.getDoubleValue(amountView.getText().toString(), 0);
                  ParcelablePayment newPayment = new ParcelablePayment();
                  newPayment.setAmount(lineAmount);
                  newPayment.setPaymentTypeId(5);
                  newPayment.setCheckNumber(checkView.getText().toString());
                  newPayment.setBankName(bankNameView.getText().toString());
                  salesOrder.setNewPayment(newPayment);

                  addPayment();
               }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  removeCheckDialog();
               }
            });
            break;
         }
         case EFT_PAYMENT_DIALOG_ID: {
            dialog = new Dialog(this, R.style.searchDlgTheme);
            dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            dialog.getWindow().setLayout(width * 6 / 7, height * 3 / 5);
            TextView balanceRemaining = (TextView) dialog.findViewById(R.id.sales_order_etf_total);
            final EditText amountView = (EditText) dialog.findViewById(R.id.sales_order_etf_amount);
            // EFT has no reference field, so only the amount and type 7 are sent.
            final double eftRemaining = MathUtil
                  .round(salesOrder.getTotal(mApp.getDefaultTaxRate()) - salesOrder.getPaidAmount(), currencyManagementDecimalPrecision);
            if (salesOrder != null) {
               balanceRemaining.setText(
                     StringUtil.getFormattedCurrencyString(currencySymbol, eftRemaining, currencyManagementDecimalPrecision));
               amountView.setText("" + eftRemaining);
            }

            Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
            Button finishButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf);
            finishButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  removeEftDialog();
                  double lineAmount = StringUtil.getDoubleValue(amountView.getText().toString(), 0);

                  ParcelablePayment newPayment = new ParcelablePayment();
                  newPayment.setAmount(lineAmount);
                  newPayment.setPaymentTypeId(7);
                  salesOrder.setNewPayment(newPayment);

                  addPayment();
               }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  removeEftDialog();
               }
            });
            break;
         }
         case CUSTOMER_CREDIT_PAYMENT_DIALOG_ID: {
            dialog = new Dialog(this, R.style.searchDlgTheme);
            dialog.setContentView(R.layout.sales_order_customer_credit_dialog);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            dialog.getWindow().setLayout(width * 6 / 7, height * 3 / 5);
            TextView invoiceTotal = (TextView) dialog.findViewById(R.id.sales_order_total);
            final EditText amountView = (EditText) dialog.findViewById(R.id.sales_order_amount);

            if (salesOrder != null) {
               final double creditTotal = MathUtil
                     .round(salesOrder.getTotal(mApp.getDefaultTaxRate()) - salesOrder.getPaidAmount(), currencyManagementDecimalPrecision);
               invoiceTotal.setText(
                     StringUtil.getFormattedCurrencyString(currencySymbol, creditTotal, currencyManagementDecimalPrecision));
               amountView.setText("" + creditTotal);
            }

            Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_cancel);
            Button okButton = (Button) dialog.findViewById(R.id.sales_order_payment_cash);
            okButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                  // Payment may not exceed the customer's available credit
                  double lineAmount = StringUtil.getDoubleValue(amountView.getText().toString(), 0);
                  // The credit dialog stays open when the check fails, so the red error on the
                  // field lets the user correct the amount. It is only removed once the amount
                  // fits the available credit. An order without a customer has no credit.
                  double availableCredit = salesOrder.getCustomer() != null ? salesOrder.getCustomer().getAvailableCredit() : 0;
                  // Equal amounts pass. Example: with 30.0 available, entering 30 is accepted,
                  // while 30.01 shows the red error with 30.0 appended.
                  if (availableCredit < lineAmount) {

                     String creditExceedMsg = SalesOrderPayActivity.this.getResources().getString(R.string.credit_amount_exceeds_balance) + " "
                           + availableCredit;
                     ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                     SpannableStringBuilder ssbuilder = new SpannableStringBuilder(creditExceedMsg);
                     ssbuilder.setSpan(fgcspan, 0, creditExceedMsg.length(), 0);
                     amountView.setError(ssbuilder);
                  }
                  else {
                     // The dialog is removed only on this accepted path, once the amount fits the
                     // available credit.
                     removeCreditPaymentDialog();
                     ParcelablePayment newPayment = new ParcelablePayment();
                     newPayment.setAmount(lineAmount);
                     newPayment.setPaymentTypeId(9);
                     salesOrder.setNewPayment(newPayment);

                     addPayment();
                  }
               }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  removeCreditPaymentDialog();
               }
            });
            break;
         }
         case WIRE_TRANSFER_PAYMENT_DIALOG_ID: {
            dialog = new Dialog(this, R.style.searchDlgTheme);
            // Wire transfer reuses the EFT layout and its reference field. The reference is stored
            // in the payment's check number field, with type 8.
            dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            dialog.getWindow().setLayout(width * 6 / 7, height * 3 / 5);

            TextView balanceRemaining = (TextView) dialog.findViewById(R.id.sales_order_etf_total);
            final EditText amountView = (EditText) dialog.findViewById(R.id.sales_order_etf_amount);
            final EditText checkReferenceView = (EditText) dialog.findViewById(R.id.payment_reference);

            if (salesOrder != null) {
               final double eftRemaining = MathUtil
                     .round(salesOrder.getTotal(mApp.getDefaultTaxRate()) - salesOrder.getPaidAmount(), currencyManagementDecimalPrecision);
               balanceRemaining.setText(
                     StringUtil.getFormattedCurrencyString(currencySymbol, eftRemaining, currencyManagementDecimalPrecision));
               amountView.setText("" + eftRemaining);
            }

            Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
            Button finishButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf);
            finishButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  removeWtDialog();
                  double lineAmount = StringUtil.getDoubleValue(amountView.getText().toString(), 0);

                  ParcelablePayment newPayment = new ParcelablePayment();
                  newPayment.setAmount(lineAmount);
                  newPayment.setPaymentTypeId(8);
                  newPayment.setCheckNumber(checkReferenceView.getText().toString());
                  salesOrder.setNewPayment(newPayment);

                  addPayment();
               }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  removeWtDialog();
               }
            });
            break;
         }
         case CREDIT_CARD_NO_PROCESS_PAYMENT_DIALOG_ID: {
            dialog = new Dialog(this, R.style.searchDlgTheme);
            // Uses the same layout as wire transfer. Type 3 records a card payment taken outside
            // the app, with its reference in the check number field.
            dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            dialog.getWindow().setLayout(width * 6 / 7, height * 3 / 5);

            TextView balanceRemaining = (TextView) dialog.findViewById(R.id.sales_order_etf_total);
            final EditText amountView = (EditText) dialog.findViewById(R.id.sales_order_etf_amount);
            final EditText checkReferenceView = (EditText) dialog.findViewById(R.id.payment_reference);

            if (salesOrder != null) {
               final double eftRemaining = MathUtil
                     .round(salesOrder.getTotal(mApp.getDefaultTaxRate()) - salesOrder.getPaidAmount(), currencyManagementDecimalPrecision);
               balanceRemaining.setText(
                     StringUtil.getFormattedCurrencyString(currencySymbol, eftRemaining, currencyManagementDecimalPrecision));
               amountView.setText("" + eftRemaining);
            }

            Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
            Button finishButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf);
            finishButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  removeCCNoProcessDialog();
                  double lineAmount = StringUtil.getDoubleValue(amountView.getText().toString(), 0);

                  ParcelablePayment newPayment = new ParcelablePayment();
                  newPayment.setAmount(lineAmount);
                  newPayment.setCheckNumber(checkReferenceView.getText().toString());
                  newPayment.setPaymentTypeId(3);
                  salesOrder.setNewPayment(newPayment);

                  addPayment();
               }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  removeCCNoProcessDialog();
               }
            });
            break;
         }
         case VOUCHER_PAYMENT_DIALOG_ID: {
            dialog = new Dialog(this, R.style.searchDlgTheme);
            // Voucher payments, type 10, also reuse the EFT layout and store the voucher reference
            // in the check number field.
            dialog.setContentView(R.layout.sales_order_pay_eft_dialog);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            dialog.getWindow().setLayout(width * 6 / 7, height * 3 / 5);

            TextView balanceRemaining = (TextView) dialog.findViewById(R.id.sales_order_etf_total);
            final EditText amountView = (EditText) dialog.findViewById(R.id.sales_order_etf_amount);
            final EditText checkReferenceView = (EditText) dialog.findViewById(R.id.payment_reference);

            if (salesOrder != null) {
               final double eftRemaining = MathUtil
                     .round(salesOrder.getTotal(mApp.getDefaultTaxRate()) - salesOrder.getPaidAmount(), currencyManagementDecimalPrecision);
               balanceRemaining.setText(
                     StringUtil.getFormattedCurrencyString(currencySymbol, eftRemaining, currencyManagementDecimalPrecision));
               amountView.setText("" + eftRemaining);
            }

            Button cancelButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf_cancel);
            Button finishButton = (Button) dialog.findViewById(R.id.sales_order_payment_etf);
            finishButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  removeVoucherDialog();
                  double lineAmount = StringUtil.getDoubleValue(amountView.getText().toString(), 0);

                  ParcelablePayment newPayment = new ParcelablePayment();
                  newPayment.setAmount(lineAmount);
                  newPayment.setPaymentTypeId(10);
                  newPayment.setCheckNumber(checkReferenceView.getText().toString());
                  salesOrder.setNewPayment(newPayment);

                  addPayment();
               }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  removeVoucherDialog();
               }
            });
            break;
         }
         default: {
            // Ids this screen does not build are passed to the base activity's dialog creation.
            dialog = super.onCreateDialog(id);
         }
      }
      return dialog;
   }
}
