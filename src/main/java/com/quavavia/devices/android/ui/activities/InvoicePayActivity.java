/*
 * Shows one invoice's paid, total and balance amounts, lets the user pick a payment method, and
 * hands off to a payment screen or card gateway for the chosen type. Server calls go out as
 * BaseQueryRequestDTO objects through BaseAsyncTask, and their results come back by query type
 * into updateFields(BaseQueryResultsDTO). That method swaps in the newer invoice, re-fetches it,
 * or starts the next step. The invoice and workOrder fields are the shared state: both are read
 * from the launching intent, and after each payment the invoice is replaced by a fresh copy before
 * the screen is redrawn. The Next button then prints, emails or closes with a refresh flag,
 * depending on invoiceFlowFlag and the application's checkout options.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBalanceSheetItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.bxl.BxlPrintMainActivity;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InvoicePayActivity extends BaseActivity
{ 
    private final static String LOG_TAG = InvoicePayActivity.class.getName();
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the returning screens
	 * apart only by these values, so each must stay distinct.
	 */
	private final static int PAY_INVOICE = 1963;
	private static final int SIMPLIFY_PAYMENT_REQUEST = 1964;
	private static final int BRAINTREE_PAYMENT_REQUEST_CODE = 1966;
	
    private TextView 	invoiceIdText;
    private TextView 	paidText;
	private TextView 	balanceAmountText;
	private TextView 	totalAmount;
	private TextView 	invoiceDateText;
	private TextView 	invoiceDueDateText;
	private TextView 	customerText;
	private TextView	paidAmount;
	private TextView	taxAmount;
	private TextView 	invoiceTermsText;
	private TableLayout	invoiceTable;
	
	private Button		moreButton;
	
	private ParcelableInvoice invoice;
	private   String 			currencySymbol;
	
	private ScrollView parentScroll;
	private static final int PAYMENT_DIALOG_ID = 10;
	private static final int CASH_PAYMENT_DIALOG_ID = 11;
	private static final int CHECK_PAYMENT_DIALOG_ID = 12;
	private static final int CONFIRM_PRINT_DIALOG = 1969;
	private static final int INVOICE_PRINT = 1970;
	private List<ParcelablePaymentType> paymentTypes;
	private TableRow addPaymentRow;
	
	private ParcelableWorkOrder workOrder;
	private long workOrderId;

	/**
	 * Set from the work order billing result to the balance sheet item whose type id is 1; when
	 * several items match, the last one wins.
	 */
	private long invoiceId = 0;
	private static final int EVO_PAYMENT_REQUEST = 1971;
    /**
     * Copied once in createUI from the application; the card payment branch chooses its gateway
     * from it: 2 uses the Simplify screen, 4 uses the Evo screen, and 3 or any other value uses
     * Braintree.
     */
    private int creditCardPaymentProcessorType = 0;
    /**
     * When true, the Next button goes on to print or email the invoice instead of closing straight
     * away; it is also forwarded to the print screen.
     */
    private boolean invoiceFlowFlag = false;

	/**
	 * Maps payment type ids to label string resources for the payment picker; types 3 and 10 share
	 * one label.
	 */
	private Map<Integer, Integer> paymentMethodNameMap = new HashMap<Integer, Integer>();
	/**
	 * Client token from the server, kept so the Braintree payment screen can be started once the
	 * token result arrives.
	 */
	private String brainTreeClientToken;

	public InvoicePayActivity()
	{
		super();
	}
	        
    @Override
	public void createUI()
	{					
	    // Default title; it is replaced below only when an invoice extra is present.
	    title = this.getResources().getString(R.string.invoice_title);
		
		layoutId 	= R.layout.invoice_pay_view;
        
		this.setContentView(layoutId);
		
		// Extras come from the launching intent; a missing key leaves the matching field at its
		// default (null, 0 or false).
		Bundle extras = getIntent().getExtras();
	     if( extras != null )
		 {
			 if( extras.containsKey("invoice") )
			 {
				 invoice = (ParcelableInvoice)extras.getParcelable("invoice");
				 title = this.getResources().getString(R.string.invoice_payment_title);
			 }
			 
			 if( extras.containsKey("workOrder") )
			 {
				workOrder = (ParcelableWorkOrder)extras.getParcelable("workOrder");
					
				if( workOrder != null )
				{
					workOrderId = workOrder.getWorkOrderId();
				}
			 }
			 
			 if( extras.containsKey("invoiceFlowFlag") )
			 {
				 invoiceFlowFlag = extras.getBoolean("invoiceFlowFlag");
			 }
		 }
	     
	    // Any payment type id the application returns must have an entry here, because
	    // showPaymentDialog unboxes the mapped resource id for each type.
	    paymentMethodNameMap.put(4, R.string.payment_method_cash);
        paymentMethodNameMap.put(5, R.string.payment_method_check);
        paymentMethodNameMap.put(6, R.string.payment_method_creditcard);
        paymentMethodNameMap.put(2, R.string.payment_method_paypal);
        paymentMethodNameMap.put(1, R.string.payment_method_retainer);
        paymentMethodNameMap.put(99, R.string.payment_method_paylater);
        paymentMethodNameMap.put(7, R.string.payment_method_eft);
        paymentMethodNameMap.put(3, R.string.payment_method_creditcard_noprocess);
        paymentMethodNameMap.put(9, R.string.payment_method_customer_credit);
        paymentMethodNameMap.put(8, R.string.payment_method_wiretransfer);
        paymentMethodNameMap.put(10, R.string.payment_method_creditcard_noprocess);
	    
		// Placeholder list with cash and check; showPaymentDialog replaces it with the
		// application's own list before it is used for clicks.
		paymentTypes = new ArrayList<ParcelablePaymentType>();
		
		paymentTypes.add(new ParcelablePaymentType(4));
		paymentTypes.add(new ParcelablePaymentType(5));
		
		useNaturalOrientation = true;
		
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
		creditCardPaymentProcessorType = app.getCreditCardProcessorType();
		
		// Draws the screen at once from the invoice extra; no server fetch is needed for the first
		// display.
		this.updateFields(false);		        
	}
    
    /**
     * Reads workOrder without a null check, so a work order extra is required before this is
     * called.
     */
    public void getWorkOrderBilling()
    {		
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO( QueryTypeEnum.QUERY_GET_WORKORDER_BILLING );
		queryRequest.addAttribute("workOrderId", workOrder.getWorkOrderId());
		
		new BaseAsyncTask(this).execute(queryRequest);
	} 
    
    /**
     * The QUERY_GET_INVOICE_DETAILS result replaces the invoice field and redraws the screen;
     * every payment path ends by calling this.
     */
    private void getInvoice(long invoiceId)
    {		 
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO( QueryTypeEnum.QUERY_GET_INVOICE_DETAILS );
		queryRequest.addAttribute("invoiceId", invoiceId);
		
		new BaseAsyncTask(InvoicePayActivity.this).execute(queryRequest);        		
	}
    
    /**
     * Dispatches each async result by its query type; most branches finish by redrawing through
     * updateFields(false), so the screen reflects the newest invoice.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResultsDTO)
    {    	
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)this.getApplication();
        
        app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
                    	    
	    if( queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_INVOICE ||
			queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_INVOICE )
        {
        	ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;	
    		
    		invoice= (ParcelableInvoice)objectQueryResultsDTO.getObj();	     
    		
    		updateFields(false);
        }
	    else if( queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT )
	    {
	    	getInvoice(invoice.getInvoiceId());	    		
	    }
	    else if( queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_INVOICE_DETAILS )
        {     
        	ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
    		invoice= (ParcelableInvoice)objectQueryResultsDTO.getObj();
    		
    		updateFields(false);
        }
	    else if( queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN )
	    {
	    	ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
			
	    	if( objectQueryResultsDTO != null && objectQueryResultsDTO.getObj() != null )
			{			
	    		ParcelableString pstr = (ParcelableString)objectQueryResultsDTO.getObj();
	    		brainTreeClientToken = pstr.getStr();
	    		
	    		if( brainTreeClientToken != null && !brainTreeClientToken.isEmpty() )
    			{
    				// Reads the work order number, so this path needs a work order extra.
    				String primaryTextField =   this.getResources().getString(R.string.work_order_invoice_text)
  												+ " - " + workOrder.getWorkOrderNumber();
    				
                    // Charges the stored balance, not the tax-adjusted getBalanceCalc figure used
                    // elsewhere; the result comes back under BRAINTREE_PAYMENT_REQUEST_CODE.
                    goToBraintreePayment(brainTreeClientToken, primaryTextField, 
              	    		invoice.getBalance(), this.getResources().getString(R.string.sales_order_pay_text), BRAINTREE_PAYMENT_REQUEST_CODE);
    			}
    			else
    			{
    				Toast.makeText(this, this.getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
    			}
			}
			else
			{
				Toast.makeText(this, this.getResources().getString(R.string.unable_to_pay_using_credit_card_option), Toast.LENGTH_SHORT).show();
			}
	    }
	    else if( queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_BILLING )
        {
	    	// Kept in queryResult before the list is read.
	    	this.queryResult = queryResultsDTO;
			
			ListQueryResultsDTO listQueryResults = (ListQueryResultsDTO)queryResultsDTO;
			
	        List<ParcelableBalanceSheetItem> results = (List<ParcelableBalanceSheetItem>)listQueryResults.getList();
	        		        
	        if( results != null )
	        {
	        	for(ParcelableBalanceSheetItem item : results) 
	        	{
	        		// Only items of type 1 trigger an invoice fetch; each such item starts its own
	        		// request.
	        		if( item.getTypeId() == 1 )
	    			{
	    				invoiceId = item.getBalanceSheetItemId();
	    				
	    				getInvoice(invoiceId);
	    			}
	        	}
	        }  
	        
	        // Redraws with the current invoice at once; the fetched invoice redraws again when its
	        // details arrive.
	        updateFields(false);
        }
        else
        {
        	updateFields(false);	
        }
    }	
    
	/**
	 * Looks up its views again on every call, so it can run after any result without earlier
	 * setup; the boolean argument is not read.
	 */
	public void updateFields(boolean hideProductPrice)
	{	    
		invoiceTable = (TableLayout)findViewById(R.id.invoice_view_table);
	    
	    invoiceIdText = (TextView)findViewById(R.id.invoice_view_id);		
		paidText = (TextView)findViewById(R.id.invoice_view_paid);		
		totalAmount = (TextView)findViewById(R.id.invoice_view_total);	
	    balanceAmountText = (TextView)findViewById(R.id.invoice_view_balance);
	    
	    parentScroll = (ScrollView)findViewById(R.id.parent_scroll);
	    
	    Button addPaymentButton = (Button)findViewById(R.id.add_payment);
	    
	    addPaymentRow = (TableRow)findViewById(R.id.invoice_view_add_pay_row);
	    
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)this.getApplication();
	    currencySymbol = app.getCurrencySymbol();        
        
        app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE, false);
        app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_COST, false);
        int currencyPrecision = app.getCurrencyDecimalPrecision();
        double defaultTaxRate = app.getDefaultTaxRate();
	    
	    paidText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getPaidAmount(), currencyPrecision));
		// Total and balance are computed with the application's default tax rate, while paid is
		// shown as stored.
		totalAmount.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getTotalCalc(defaultTaxRate), currencyPrecision));
		balanceAmountText.setText(StringUtil.getFormattedCurrencyString(currencySymbol, invoice.getBalanceCalc(defaultTaxRate), currencyPrecision));

		createButtons();
		
		// The add payment row shows only when there is something to pay. For example, a total of
		// 100 with a balance of 40 shows it, while a balance of 0 or a total of 0 hides it. Both
		// checks use the stored amounts, not the tax-adjusted ones shown above.
		if( invoice.getTotalAmount() > 0.0 && invoice.getBalance() > 0.0 )
		{
			addPaymentRow.setVisibility(View.VISIBLE);
		}
		else
		{
			addPaymentRow.setVisibility(View.GONE);
		}
		
		// The listener is set again on each redraw, which replaces the earlier one on the same
		// button.
		addPaymentButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showPaymentDialog();
			}
		});
	}
	
	/**
	 * An id above zero means the invoice already exists on the server, so it is edited; otherwise
	 * it is added. Either result replaces the invoice field.
	 */
	private void saveInvoice()
	{
		if( invoice.getInvoiceId() > 0 )
		{
			editInvoice();
		}
		else
		{
			addInvoice();
		}
	}
	
	private void addInvoice()
    { 
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INVOICE);
                
        queryRequest.addAttribute("workOrderId",workOrderId);
        queryRequest.addAttribute("invoice",invoice);
                
        asyncTask.execute(queryRequest); 
    }
    
    private void editInvoice()
    { 
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_INVOICE);
                
        queryRequest.addAttribute("workOrderId",workOrderId);
        queryRequest.addAttribute("invoice",invoice);
                
        asyncTask.execute(queryRequest); 
    }
	
    /**
     * The result arrives as QUERY_GET_BRAINTREE_CLIENT_TOKEN in updateFields, which then opens the
     * Braintree screen.
     */
    private void getBrainTreeClientToken()
    {
    	BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO( QueryTypeEnum.QUERY_GET_BRAINTREE_CLIENT_TOKEN );
    	
    	// The customer id is sent only when both the work order and its customer exist; otherwise
    	// the request carries no customer.
    	if( workOrder != null )
    	{
    		if( workOrder.getCustomer() != null )
    		{
    			queryRequest.addAttribute("customerId", workOrder.getCustomer().getCustomerId());
    		}    		
    	}
	
		new BaseAsyncTask(this).execute(queryRequest);
    }
    
    /**
     * button1 acts as Cancel and button3 as Next; both labels are set here.
     */
    @Override
	public void createButtons()
	{
		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)this.getApplication();
		
        mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		        
        Button cancelButton = (Button)findViewById(R.id.button1);
        Button checkoutButton = (Button)findViewById(R.id.button3);
        
        cancelButton.setText( this.getResources().getString(R.string.cancel) );
        checkoutButton.setText( this.getResources().getString(R.string.next) );
        	        
        if( cancelButton != null )
		{
			cancelButton.setOnClickListener(new View.OnClickListener() 
			{
			    @Override
			    public void onClick(View view) 
			    {
			    	// Cancel still reports RESULT_OK with refreshInvoice, so the caller reloads
			    	// the invoice even when no payment was made.
			    	Intent resultIntent = new Intent();
			    	
		    		setResult(Activity.RESULT_OK, resultIntent);
		    		resultIntent.putExtra("refreshInvoice", true);
		    		
			        finish();
			    }
			});
		}

        if( checkoutButton != null )
        {
        	checkoutButton.setOnClickListener(new View.OnClickListener() 
        	{
        		@Override
        		public void onClick(View view) 
        		{						
        			// Inside the invoice flow, printing takes precedence over emailing when both
        			// options are on; with neither, the screen closes as it does outside the flow.
        			if( invoiceFlowFlag )
        			{
            			if( mApp.isPrintInvoiceOptionAfterCheckout())
            			{
            				goPrint(INVOICE_PRINT);
            			}
            			else if( mApp.isSendInvoiceEmailOptionAfterCheckout())
            			{        				
            				// Uses the INVOICE_PRINT request code, so the email screen's refresh
            				// flags are passed back to the caller in the same way as the print
            				// screen's.
            				Intent intent = new Intent(InvoicePayActivity.this, EntityEmailActivity.class);
            				
            				intent.putExtra("workOrder", workOrder);
            				intent.putExtra("invoice", invoice);
            				intent.putExtra("invoiceFlowFlag", true);
            				
            				startActivityForResult(intent, INVOICE_PRINT);
            				
            			}
            			else
            			{
            				// refreshWorkOrder tells the caller to reload the whole work order.
            				Intent resultIntent = new Intent();
            		    	
    				    	setResult(Activity.RESULT_OK, resultIntent);
    				    	resultIntent.putExtra("refreshWorkOrder", true);
    				    	
        					finish();
            			}
        			}
        			else
        			{
        				Intent resultIntent = new Intent();
        		    	
        		    	setResult(Activity.RESULT_OK, resultIntent);
        		    	resultIntent.putExtra("refreshWorkOrder", true);
        		    	
    					finish();
        			}
        		}        		
        	});
        }
	}
	
	/**
	 * Returns the work order with its invoice list replaced by just this invoice, but only when
	 * the invoice has a server id.
	 */
	public void finishThis()
	{		
		Intent resultIntent = new Intent();
    	
    	setResult(Activity.RESULT_OK, resultIntent);
    	
		// A null invoice list qualifies, and so does a non-empty one; an empty list leaves the
		// work order out of the result. For example, a list of two invoices becomes a list holding
		// only this one.
		if( workOrder != null && 
			(workOrder.getInvoiceList() == null || workOrder.getInvoiceList().size() > 0))
		{
			if( invoice != null && invoice.getInvoiceId() > 0 )
			{	
				List<ParcelableInvoice> invoices = new ArrayList<ParcelableInvoice>();
				invoices.add(invoice);
				
				workOrder.setInvoiceList(invoices);
				
				resultIntent.putExtra("workOrder", workOrder);
			}			 
		}
		
		finish();
	}
	
	/**
	 * Each request code continues a different payment or print step; a result other than RESULT_OK
	 * leaves the screen unchanged, except in the Braintree case, which is decided by
	 * getBraintreePaymentResult.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        switch(requestCode) 
        {
            case PAY_INVOICE:
            {
            	if( resultCode == Activity.RESULT_OK )
    			{	
    				// Uses the invoice returned by the payment screen when there is one; otherwise
    				// it fetches the invoice from the server.
    				if( data.hasExtra("invoice") )
    				{    
    					invoice = (ParcelableInvoice)data.getParcelableExtra("invoice");
	        				
    					updateFields(false);
    				}	
    				else
    				{
    					getInvoice(invoice.getInvoiceId());
    				} 
    			}     
        	}
        	break;
            case INVOICE_PRINT:
            {
            	if( resultCode == Activity.RESULT_OK )
    			{	
    				// Passes the print or email screen's refresh flag back to the caller and
    				// closes; refreshInvoice is checked before refreshWorkOrder, and with neither
    				// flag the screen stays open.
    				if( data.hasExtra("refreshInvoice") )
    				{
    					Intent resultIntent = new Intent();
    			    	
    			    	this.setResult(Activity.RESULT_OK, resultIntent);
    			    	resultIntent.putExtra("refreshInvoice", true);
    			    	
    					this.finish();
    				}	
    				else if( data.hasExtra("refreshWorkOrder") )
    				{
    					Intent resultIntent = new Intent();
    			    	
    			    	this.setResult(Activity.RESULT_OK, resultIntent);
    			    	resultIntent.putExtra("refreshWorkOrder", true);
    			    	
    					this.finish();
    				}
    			}     
        	}
        	break;
        	// A Simplify card token is turned into a payment record and sent to the server; the
        	// server response then triggers an invoice re-fetch in updateFields.
        	case SIMPLIFY_PAYMENT_REQUEST:
	    	{
	    		if (resultCode == Activity.RESULT_OK)
	    		{		       
                    if (data.hasExtra("scToken")) 
                    {
                    	Toast toast = Toast.makeText(this, this.getResources().getString(R.string.simplify_token_payment_success_message), Toast.LENGTH_LONG );
	                	toast.show();
	                	           
	                	String token = data.getStringExtra("scToken");
						 
	                	// A result without an amount extra gives 0.
	                	Double amount = data.getDoubleExtra("amount", 0);
	                	
	                	ParcelableRetainerPayment retainerPayment = new ParcelableRetainerPayment();
	                	
	                	if( workOrder.getCustomer() != null )
	                	{
	                		retainerPayment.setCustomerId(workOrder.getCustomer().getCustomerId());
	                	}
	                	retainerPayment.setInvoiceId(invoice.getInvoiceId());
	                	retainerPayment.setAmount(amount);
	                	retainerPayment.setSimplifyTokenId(token);
	                	// Type 6 is the card payment type, matching the case that opened this
	                	// screen.
	                	retainerPayment.setPaymentTypeId(6);
	                	retainerPayment.setDate(System.currentTimeMillis());
	                	
	                	addSimplifyCreditCardPayment(retainerPayment, workOrder.getWorkOrderId());
                    } 
	    		}
	    	}
	    	break;    	
	    	// The Evo screen returns no payment data here, so the invoice is only fetched again to
	    	// show the new balance.
	    	case EVO_PAYMENT_REQUEST:
	    	{
	    		if (resultCode == Activity.RESULT_OK)
	    		{
	    			getInvoice(invoice.getInvoiceId());
	    		}
	    	}
	    	break;
	    	case BRAINTREE_PAYMENT_REQUEST_CODE:
			{			
				// A null nonce means no payment was made, and nothing is sent.
				String nonce = getBraintreePaymentResult(resultCode, data);
				
				if( nonce != null )
				{
					ParcelableRetainerPayment retainerPayment = new ParcelableRetainerPayment();
                	
                	if( workOrder.getCustomer() != null )
                	{
                		retainerPayment.setCustomerId(workOrder.getCustomer().getCustomerId());
                	}
                	
                	retainerPayment.setInvoiceId(invoice.getInvoiceId());
                	// Braintree payments always charge the full stored balance, while Simplify
                	// charges the amount the Simplify screen returned.
                	retainerPayment.setAmount(invoice.getBalance());
                	// The Braintree nonce travels in the same token field as a Simplify token,
                	// since both are sent through addSimplifyCreditCardPayment.
                	retainerPayment.setSimplifyTokenId(nonce);
                	retainerPayment.setPaymentTypeId(6);
                	retainerPayment.setDate(System.currentTimeMillis());
                	
                	addSimplifyCreditCardPayment(retainerPayment, workOrder.getWorkOrderId());
				}		
				
			}    	
			break;
    	}		
    }
	
	/**
	 * Picks a print screen from the application's printer type and passes it the invoice, work
	 * order and flow flag; a request code of 0 or less starts it without waiting for a result.
	 */
	public void goPrint( int requestCodeId )
	{
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)this.getApplication();
        
		int printerType = app.getPrinterType();
        
		Intent intent = null;
		
        // Printer types 4 to 6 open the Bxl print screen; types 1 to 3 and every other value open
        // DOPrintMainActivity.
        if( printerType == 1 ||
        	printerType == 2 ||
			printerType == 3 )
		{
			intent = new Intent(InvoicePayActivity.this, DOPrintMainActivity.class);
		}		
		else if( printerType == 4 ||
				 printerType == 5 ||
				 printerType == 6 )
		{
			intent = new Intent(InvoicePayActivity.this, BxlPrintMainActivity.class);
		}	
		else
		{
			intent = new Intent(InvoicePayActivity.this, DOPrintMainActivity.class);
		}
		
		intent.putExtra("invoice", invoice);
		intent.putExtra("workOrder", workOrder);
		intent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
		
		if( requestCodeId > 0 )
		{
			this.startActivityForResult(intent, requestCodeId);
		}
		else
		{
			startActivity(intent);
		}
	}
	
	/**
	 * Opens the invoice PDF from the server in whatever app handles application/pdf, and shows a
	 * toast when no app can.
	 */
	public void showPdf()
	{
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)this.getApplication();
		
		try 
        {                 	
        	// The URL is built from the HTTP protocol, serverIp, the application's token id and
        	// the invoice id.
        	Uri uri = Uri.parse(this.getHttpProtocol() + serverIp + "/api/device/" + app.getTokenId() + 
        					"/invoice/" +  invoice.getInvoiceId() + "/pdf.html");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            startActivity(intent);
        }
        catch (ActivityNotFoundException e) 
        {
        	Toast toast = Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT );
        	toast.show();
        }
	}
	
	public void removeConfirmPrintDialog()
	{
		this.removeDialog(CONFIRM_PRINT_DIALOG);
	}
	
	/**
	 * Builds the picker from the application's current payment type list and stores it in
	 * paymentTypes, so the click handler indexes the same list the rows were built from.
	 */
	protected void showPaymentDialog()
	{	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(this.getResources().getString(R.string.pick_payment_method));
		
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item );				
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)this.getApplication();
        
		paymentTypes = app.getPaymentTypeList();
		
		if( paymentTypes != null && paymentTypes.size() > 0  )
		{
			for( ParcelablePaymentType pt : paymentTypes )
			{
				// Rows are added in list order, so a row's position equals the payment type's
				// index in paymentTypes.
				adapter.add(new AdapterItem(pt.getPaymentTypeId(), this.getResources().getString(paymentMethodNameMap.get(pt.getPaymentTypeId()))));
			}
		}
		else
		{
			// With no payment types, a single row with id -1 is shown; a click on it does nothing,
			// because the handler needs a non-empty paymentTypes.
			adapter.add(new AdapterItem(-1, this.getResources().getString(R.string.no_payment_types)));
		}		
	    
		// The same handler serves list taps and the Cancel button; Cancel passes a negative value,
		// which the handler ignores.
		builder.setAdapter(adapter,new PaymentDialogButtonClickHandler())
		.setPositiveButton(this.getResources().getString(R.string.general_cancel), new PaymentDialogButtonClickHandler())
		.create();
		
		builder.show();
	}
	
	/**
	 * Turns a row position from the payment picker into the activity or gateway call for that
	 * payment type.
	 */
	private class PaymentDialogButtonClickHandler implements DialogInterface.OnClickListener
	{		
		@Override
		public void onClick( DialogInterface dialog, int clicked )
		{			
			MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)InvoicePayActivity.this.getApplication();
			
			// Position 0 with an empty list, or the negative value from the dialog's Cancel
			// button, both fall through with no action.
			if( clicked >= 0 && paymentTypes != null && paymentTypes.size() > 0  )
			{
				int count = 0;				
				
				// Walks the list, counting up to the clicked position; for example, a click at
				// position 2 acts on the third type.
				for( Iterator i = paymentTypes.iterator(); i.hasNext(); )
				{
					ParcelablePaymentType pt = (ParcelablePaymentType)i.next();
					
					if( clicked == count )
					{    
						// The balance sent to payment screens includes the default tax rate,
						// matching the balance shown on screen.
						double balance = invoice.getBalanceCalc(app.getDefaultTaxRate());
						long invoiceId = invoice.getInvoiceId();
						
						// Type ids with no case, such as 99, close the dialog without opening
						// anything.
						switch( pt.getPaymentTypeId() )
						{
							// These manual payment types all use the same payment entry screen and
							// send it the payment type id; its result arrives under PAY_INVOICE.
							case 1:
							case 3:
							case 4:
							case 5:
							case 7:
							case 8:
							case 9:
							case 10:
							{
								Intent intent = new Intent(InvoicePayActivity.this, AddRetainerPaymentActivity.class);
								
								intent.putExtra("invoice", invoice);
								intent.putExtra("invoiceId", invoiceId);			
								intent.putExtra("workOrder", workOrder);		
								intent.putExtra("payBeforeCheckoutOption", false);
								intent.putExtra("balance", balance);								
								intent.putExtra("paymentTypeId", pt.getPaymentTypeId());
								
								InvoicePayActivity.this.startActivityForResult(intent, PAY_INVOICE);
							}
							break;
							case 2:
							{
								Intent intent = new Intent(InvoicePayActivity.this, AddPayPalPaymentActivity.class);
								
								intent.putExtra("invoiceId", invoiceId);			
								intent.putExtra("workOrder", workOrder);		
								intent.putExtra("balance", balance);		
								
								// Started without a result code, so this screen does not refresh
								// the invoice after a PayPal payment.
								InvoicePayActivity.this.startActivity(intent);
							}
							break;
							case 6:
							{
								// Processor type 3 and any unlisted type both request a Braintree
								// client token first; the payment screen opens only after the
								// token arrives.
								if( creditCardPaymentProcessorType == 3 )
								{
									getBrainTreeClientToken();
								}
								else if( creditCardPaymentProcessorType == 2 )
								{
									Intent intent = new Intent(InvoicePayActivity.this, AddSimplifyPaymentActivity.class);
									
									intent.putExtra("invoiceId", invoiceId);			
									intent.putExtra("workOrder", workOrder);		
									intent.putExtra("balance", balance);		
									
									InvoicePayActivity.this.startActivityForResult(intent, SIMPLIFY_PAYMENT_REQUEST);
								}		
								else if( creditCardPaymentProcessorType == 4 )
								{
									Intent intent = new Intent(InvoicePayActivity.this, AddEvoPaymentActivity.class);
									
									intent.putExtra("invoiceId", invoiceId);			
									intent.putExtra("workOrder", workOrder);		
									intent.putExtra("balance", balance);		
									
									InvoicePayActivity.this.startActivityForResult(intent, EVO_PAYMENT_REQUEST);
								}
								else
								{
									getBrainTreeClientToken();
								}
							}
							break;
						}
						
						break;
					}										
					
					count++;
				}
			}
		}
	}
	
	/**
	 * Sends a card payment for the work order to the server; both Simplify tokens and Braintree
	 * nonces go through here, and the response makes updateFields fetch the invoice again.
	 */
	protected void addSimplifyCreditCardPayment(ParcelableRetainerPayment retainerPayment, long workOrderId)
	{	      
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT);
        
        queryRequest.addAttribute("workOrderId",workOrderId);
        
        queryRequest.addAttribute("payment",retainerPayment);
        
        new BaseAsyncTask(InvoicePayActivity.this).execute(queryRequest);
	}
}
