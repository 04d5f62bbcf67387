/*
 * Lets the user pay toward a customer's credit balance and change the maximum credit limit, then
 * offers to print the change. createUI reads the customer from the intent and fills the form
 * through updateFields. The save button builds a credit update and sends it with BaseAsyncTask,
 * and the result comes back into updateFields(BaseQueryResultsDTO), which branches on the query
 * type. The customer and customerCredit fields are shared by the save handler, the result handling
 * and both print launchers, so a print started after saving carries the figures of that save.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditUpdate;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.bxl.BxlPrintMainActivity;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

/** This is the activity which represents the user interface element for editing the credit limit
 * and balance payment of a customer profile.
 */

public class EditCustomerCreditActivity extends BaseActivity {

	
    /**
     * Comes from the "customer" intent extra or from a query result; while it is null the form
     * stays blank and save sends nothing.
     */
    private ParcelableCustomer customer;
    /**
     * Built only by the save button and then handed to whichever print activity is started.
     */
    private ParcelableCustomerCreditUpdate customerCredit;
    private double balance;
    private EditText balancePayment;
    private EditText newMaxLimit;
    private TextView currentBalance;
    private TextView currentMaxLimit;

    /**
     * Dialog id that onCreateDialog builds and removeConfirmPrintDialog discards.
     */
    private static final int CONFIRM_PRINT_DIALOG = 15;

    @Override
    public void createUI() {

    	// The layout must be set before updateFields looks up its views.
    	layoutId = R.layout.edit_customer_credit;
        setContentView(layoutId);
        final Bundle extras = getIntent().getExtras();
        // Without this key the customer stays null and the form is shown empty.
        if (extras.containsKey("customer")) {
            customer = (ParcelableCustomer) extras.getParcelable("customer");
        }
        useNaturalOrientation = true;
    	// set the fields
    	this.updateFields(queryResult);
    }
        
    /**
     * Refetches one customer; the QUERY_GET_CUSTOMER result replaces the field in updateFields and
     * the form is redrawn.
     */
    public void getCustomer(final long customerId) {
    	
    	final BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
    	request.addAttribute("customerId", customerId);
        final BaseAsyncTask task = new BaseAsyncTask(this);
    	// Error processing and the progress dialog are switched off for this request.
    	task.setProcessError(false);
    	task.setShowProgressDialog(false);
    	task.execute(request);
    }
    
    /**
     * Executes an async task to update the customer's credit.
     */
    protected void updateCustomerCreditUpdate(final ParcelableCustomerCreditUpdate creditUpdate) {
     	
    	// The result arrives in updateFields as QUERY_EDIT_CUSTOMER_CREDIT and opens the print
    	// question.
    	final BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_CUSTOMER_CREDIT);
    	
    	request.addAttribute("customerCredit", creditUpdate);
    	
        final BaseAsyncTask task = new BaseAsyncTask(this);
    	task.execute(request);
    }
    
    /**
     * Handles the results of the queries made by this screen.
     * @param queryResultsDTO - the results of the query.
     */
    @Override
    public void updateFields(final BaseQueryResultsDTO queryResultsDTO) {
    	
    	// QUERY_NONE and any type not matched below only redraw the form from the current
    	// customer.
    	if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_NONE) {
    		updateFields();
    	} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
    		customer = (ParcelableCustomer) ((ObjectQueryResultsDTO) queryResultsDTO).getObj();
    		updateFields();
    	} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_CUSTOMER_CREDIT ) {
    		// The returned customer replaces the local one, so the print and the result sent back
    		// to the caller carry the updated figures.
    		customer = (ParcelableCustomer) ((ObjectQueryResultsDTO) queryResultsDTO).getObj();
    		final Intent i = new Intent();

    		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
    		// Asks whether to print the credit update; the yes button starts printing and the
    		// cancel button closes this screen.
    		new AlertDialog.Builder(this)
    		.setIcon(android.R.drawable.ic_dialog_alert)
    		.setTitle(R.string.customer_credit_print)
    		.setMessage(R.string.customer_credit_print_dlg_message)
    		.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
    			public void onClick(final DialogInterface dialog, final int whichButton) {
    				Intent intent = null;
	        		final int printerType = mApp.getPrinterType();
	            	// Printer types 1 to 3 and any unmatched value use DOPrintMainActivity; types
	            	// 4 to 6 use BxlPrintMainActivity.
	            	if (printerType == 1 ||
	            			printerType == 2 ||
	            			printerType == 3) {
	            		intent = new Intent(EditCustomerCreditActivity.this, DOPrintMainActivity.class);	
	            	} else if (printerType == 4 ||
	            		printerType == 5 ||
	            		printerType == 6) {
	            		intent = new Intent(EditCustomerCreditActivity.this, BxlPrintMainActivity.class);
	            	} else {
						intent = new Intent(EditCustomerCreditActivity.this, DOPrintMainActivity.class);	
	            	}
	                intent.putExtra("customer", customer);
	                intent.putExtra("customerCredit", customerCredit);
	                // Only this print path adds captureType; the dialog from onCreateDialog leaves
	                // it out.
	                intent.putExtra("captureType", 2);
	                startActivity(intent);
    			}
    		})
    		.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
    			public void onClick(final DialogInterface dialog, final int whichButton) {
				    	Intent i = new Intent();
				    	// The caller gets RESULT_OK with BACKTO_RESULT set and the updated
				    	// customer, and then this activity finishes.
				    	i.putExtra("BACKTO_RESULT", true);
				        i.putExtra("customer", customer);
				    	EditCustomerCreditActivity.this.setResult(RESULT_OK, i);
				    	finish();
    			}
    		})
    		.show();

    	} else {
    		updateFields();
    	}
    }
    
	/**
	 * Fills the form with the customer's credit details and builds the footer.
	 */
	public void updateFields() {

		// Views are looked up again on each redraw and stored in fields for the save handler to
		// read.
		balancePayment = (EditText) findViewById(R.id.balance_payment);
		newMaxLimit = (EditText) findViewById(R.id.new_max_limit);
    	currentBalance = (TextView) findViewById(R.id.current_balance);
    	currentMaxLimit = (TextView) findViewById(R.id.current_max_limit);

		if (customer != null) {

			// String concatenation shows the default double form, so a limit of 1500 appears as
			// "1500.0".
			currentMaxLimit.setText("" + customer.getMaxCreditLimit());
			currentBalance.setText("" + customer.getCreditBalance());
			// The payment always starts at 0, and the new limit starts at the current limit, so
			// saving untouched fields leaves the limit as it was.
			balancePayment.setText("0");
			newMaxLimit.setText("" + customer.getMaxCreditLimit());
		}
		
        // Footer contents
    	footerItems = new FooterItem[2];
    	// The footer holds two items: a back button and a save button that sends the update.
    	footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, 
    		OnClickListenerUtil.createBackViewOnClickListener(this)
    	); 
    	footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.ok_selector), R.string.icon_text_save, 
	        new View.OnClickListener() {
	          @Override
	          public void onClick(final View v) {
	        	  
	        	  // get values from the form
	        	  final String paymentString = balancePayment.getText().toString();
	        	  // Text that cannot be read as a number is passed with a default of 0.0, so the
	        	  // payment counts as zero.
	        	  final double payment = StringUtil.getDoubleValue(paymentString, 0.0);
	        	  // With no customer loaded the click does nothing and no request is made.
	        	  if (customer == null) {
	        		  return;
	        	  }
	        	  // A new update object is made on each click, so the print activities get the
	        	  // most recent one.
	        	  customerCredit = new ParcelableCustomerCreditUpdate();
	        	  customerCredit.setBalancePayment(payment);
	        	  customerCredit.setCustomerId(customer.getCustomerId());
		        	  
	        	  final String maxLimitString = newMaxLimit.getText().toString();
	        	  // An unreadable limit falls back to the current limit.
	        	  final double newLimit = StringUtil.getDoubleValue(maxLimitString, customer.getMaxCreditLimit());
	        	  customerCredit.setMaxCreditAvailable(newLimit);
	        	  updateCustomerCreditUpdate(customerCredit);
	            }
	        }
	    );
	    	
	     // display the icons in the footer
	    createFooter();
	}
    
    /**
     * Removes the confirm print dialog box.
     */
    public void removeConfirmPrintDialog() {
    	// Removing the dialog rather than dismissing it makes the next request for this id build a
    	// new dialog.
    	removeDialog(CONFIRM_PRINT_DIALOG);
    }
    
    /**
     * Creates the dialog box to confirm whether or not the credit update needs to be printed.
     * 
     * @param id the dialog id. Only supported dialog ids get created. All others are passed to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
    	
    	final Dialog dialog;
    	final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
    	final String currencyCode = mApp.getIsoCurrencyCode();
    	
    	switch (id) {
    	case CONFIRM_PRINT_DIALOG:
    		// The print dialog is built once per id until it is removed, and uses the search
    		// dialog theme.
    		dialog = new Dialog(EditCustomerCreditActivity.this, R.style.searchDlgTheme);
    		dialog.setContentView(R.layout.sales_order_print_dialog);
			
    		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
    		int width = display.getWidth();
    		int height = display.getHeight();
    		// The window is sized to fractions of the screen with integer division; on a 700 by
    		// 1000 display it becomes 600 by 600.
    		dialog.getWindow().setLayout((6 * width) / 7, (3 * height) / 5);

    		final TextView providerError = (TextView) dialog.findViewById(R.id.sales_order_print_dlg_message);
			
    		// Set up the print and cancel buttons
    		final Button printButton = (Button) dialog.findViewById(R.id.sales_order_print);
    		final Button dontPrintButton = (Button) dialog.findViewById(R.id.sales_order_print_cancel);
    		// Uses the same printer type selection as the yes button of the result dialog.
    		printButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(final View view) {
	        		Intent intent = null;
	                final int printerType = mApp.getPrinterType();
	            	if (printerType == 1 || 
	            			printerType == 2 ||
	            			printerType == 3) {
	            		intent = new Intent(EditCustomerCreditActivity.this, DOPrintMainActivity.class);	
	            	} else if (printerType == 4 ||
	            		printerType == 5 ||
	            		printerType == 6) {
	            		intent = new Intent(EditCustomerCreditActivity.this, BxlPrintMainActivity.class);
	            	} else {
						intent = new Intent(EditCustomerCreditActivity.this, DOPrintMainActivity.class);	
	            	}
	                intent.putExtra("customer", customer);
	                intent.putExtra("customerCredit", customerCredit);
	                startActivity(intent);
    			}
    		});
    		dontPrintButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(final View view) {
    				// Declining removes the dialog and keeps this screen open.
    				removeConfirmPrintDialog();
    			}
    		});
    		break;
    	// Any other id is left to the superclass.
    	default:
    		dialog = super.onCreateDialog(id);
    	}
    	
    	return dialog;
    }

}
