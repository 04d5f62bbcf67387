/*
 * Records one payment against a work order or invoice. createUI reads the launch extras into
 * fields, sets a title for the payment type, and either requests the customer's retainer (type 1)
 * or passes the inherited queryResult to updateFields(results); type 9 also requests the customer.
 * updateFields(results) dispatches on query type: a loaded retainer or customer refreshes the
 * form, and any add-payment result closes the screen with RESULT_OK. updateFields() binds the
 * views, shows the rows the type needs and builds a pay button that validates the amount, builds a
 * ParcelableRetainerPayment and hands it to addRetainerPayment. That method either appends the
 * payment to the invoice and returns it, or sends a type-specific add query for the work order.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRetainer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

/**
 * <b>File</b>: com.quavavia.devices.android.ui.activities.AddRetainerPaymentActivity.java<br/>
 * <b>Description</b>:    Allows the user to add a payment (retainer, cash, check, credit and others) to a work order
 *
 */
public class AddRetainerPaymentActivity extends BaseActivity
{
	/**
	 * Values read from the launching Intent's extras
	 * and the objects loaded for them
	 */
	private long customerId;
	/**
	 * Only read on the local path of addRetainerPayment, which calls addPayment on it, so that
	 * path needs the "invoice" extra.
	 */
	private ParcelableInvoice invoice;
	private long invoiceId;
	private long workOrderId;
	/**
	 * Prefills the amount field for every type and is the limit checked by the pay button; it
	 * stays 0.0 when the "balance" extra is absent.
	 */
	private double balance;
	/**
	 * When true, the payment is added to the invoice on the device instead of being sent to the
	 * server.
	 */
	private boolean payBeforeCheckoutOption = false;
	private ParcelableWorkOrder workOrder;
	private ParcelableRetainer retainer;
	private ParcelableCustomer customer;
	private EditText checkNumber;
	private EditText bankName;
	private Spinner cardType;

	/**
	 * TextViews
	 */
	private TextView retainerBalance;
	private TextView checkNumberTitle;
	private TextView retainerLabel;
	

	/**
	 * Amount input and the selected payment type
	 * (1 retainer, 3 third party credit card, 4 cash, 5 check,
	 * 7 EFT, 8 wire transfer, 9 customer credit, 10 voucher)
	 */
	private EditText amount;
	/**
	 * Stays 0 when the extra is absent; no branch in createUI, addRetainerPayment or
	 * updateFields() matches 0, so no title is set and no query is built.
	 */
	private int paymentTypeId;

	/**
	 * 
	 * @see com.quavavia.devices.android.ui.activities.BaseActivity#createUI()
	 */
	@Override
	public void createUI()
	{
		layoutId = R.layout.add_retainer_payment;
		setContentView(layoutId);

		final Bundle extras = getIntent().getExtras();
		// Extras are read in a fixed order, and later ones override earlier ones: "customerId"
		// replaces the work order's customer id, and "invoice" replaces both "invoiceId" and the
		// work order's id.
		if (extras.containsKey("workOrder"))
		{
			workOrder = extras.getParcelable("workOrder");
			if ((workOrder != null) && (workOrder.getCustomer() != null))
			{
				customerId = workOrder.getCustomer().getCustomerId();
				customer = workOrder.getCustomer();
				workOrderId = workOrder.getWorkOrderId();
			}
		}
		
		if (extras.containsKey("invoiceId"))
		{
			invoiceId = extras.getLong("invoiceId");
		}
		
		if (extras.containsKey("payBeforeCheckoutOption"))
		{
			payBeforeCheckoutOption = extras.getBoolean("payBeforeCheckoutOption");
		}
		// Overrides the id taken from the work order; getRetainer sends this value.
		if (extras.containsKey("customerId"))
		{
			customerId = extras.getLong("customerId");
		}
	
		// The invoice's own ids win over the "invoiceId" extra and the "workOrder" extra, because
		// they are read later.
		if (extras.containsKey("invoice"))
		{
			invoice = extras.getParcelable("invoice");
			if(invoice != null) 
			{
				invoiceId = invoice.getInvoiceId();
				workOrderId = invoice.getWorkOrderId();
			}
		}
		
		// Without this extra, balance is 0.0, so any positive amount counts as above the balance
		// in the pay button.
		if (extras.containsKey("balance"))
		{
			balance = extras.getDouble("balance");
		}
		
		if (extras.containsKey("paymentTypeId"))
		{
			paymentTypeId = extras.getInt(("paymentTypeId"));
		}
		// Every branch names the work order in the title: the "workOrder" extra's display number,
		// or without that extra (an invoice from the customer's invoices) the invoice's work order id.
		final String workOrderNumber = workOrder != null ? workOrder.getDisplayNumber() : "" + workOrderId;
		// The title joins the short work order title, a space, the number, a colon and the type's
		// title; for example, work order "1042" paying by cash reads as that short title, "
		// 1042:", then the cash payment title.
		if ( paymentTypeId == 1 )
		{
			title = getResources().getString(R.string.work_order_short_title) + " " + workOrderNumber+":"+getResources().getString(R.string.add_retainer_payment_title);
			// The form is not filled here; it waits until the retainer result reaches
			// updateFields(results), so the footer and its pay button appear only after that.
			getRetainer();
		}
		else if ( paymentTypeId == 4 )
		{
			title = getResources().getString(R.string.work_order_short_title) + " " + workOrderNumber+":"+getResources().getString(R.string.add_cash_payment_title);
			updateFields(queryResult);
		}
		else if ( paymentTypeId == 9 )
		{
			title = getResources().getString(R.string.work_order_short_title) + " " + workOrderNumber+":"+getResources().getString(R.string.add_customer_credit_payment_title);
			updateFields(queryResult);
			if (workOrder != null && workOrder.getCustomer() != null)
			{
				// Requests the customer from the work order's customer, not from the "customerId"
				// extra, so the available credit can be shown and checked.
				getCustomer(workOrder.getCustomer().getCustomerId());
			}
		}
		else if ( paymentTypeId == 8 )
		{
			 title = getResources().getString(R.string.work_order_short_title) + " " + workOrderNumber+":"+getResources().getString(R.string.add_customer_wire_transfer_title);
			 updateFields(queryResult);	
		}
		else if ( paymentTypeId == 7)
		{
			 title = getResources().getString(R.string.work_order_short_title) + " " + workOrderNumber+":"+getResources().getString(R.string.add_eft_payment_title);
			 updateFields(queryResult);	
		}
		else if ( paymentTypeId == 5 )
		{
			 title = getResources().getString(R.string.work_order_short_title) + " " + workOrderNumber+":"+getResources().getString(R.string.add_check_payment_title);
			 updateFields(queryResult);
		}
		else if ( paymentTypeId == 3)
		{
			 title = getResources().getString(R.string.work_order_short_title) + " " + workOrderNumber+":"+getResources().getString(R.string.add_third_party_credit_card_payment_title);
			 updateFields(queryResult);
		} 
		else if (paymentTypeId == 10)
		{
			title = getResources().getString(R.string.work_order_short_title) + " " + workOrderNumber+":"+getResources().getString(R.string.voucher_payment_title);
			updateFields(queryResult);
		}

		useNaturalOrientation = true;
	}
	
	/**
	 * Requests one customer by id in the background, with error handling and the progress dialog
	 * both switched off. The result is handled by the QUERY_GET_CUSTOMER branch of
	 * updateFields(results).
	 */
	public void getCustomer(long cuId)
	{
		final BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
		requestDTO.addAttribute("customerId", cuId);
		final BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(requestDTO); 
	}
	
	/**
	 * Queries the server for the Retainer currently
	 * owned by the Customer
	 */
	protected void getRetainer()
	{
		final BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RETAINER);
		// The customer id the screen was given, or the work order's customer.
		requestDTO.addAttribute("customerId", customerId);
		// Unlike getCustomer, the task keeps its default error and progress settings.
		new BaseAsyncTask(this).execute(requestDTO); 
	}

	/**
	 * Adds the payment to the invoice locally, or sends it to the server for the work order
	 * @param payment
	 * @param workOrderId
	 */
	protected void addRetainerPayment(ParcelableRetainerPayment payment, long workOrderId)
	{
		// The local path is taken when paying before checkout or when invoiceId is negative.
		// invoiceId is 0 when neither invoice extra is given, so that case goes to the server.
		if ( payBeforeCheckoutOption || invoiceId < 0) 
		{
			invoice.addPayment(payment);
			final Intent resultIntent = new Intent();
			resultIntent.putExtra("invoice", invoice);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
		else 
		{
			// If the type matches none of these branches, requestDTO stays null, nothing is sent,
			// and the screen stays open.
			BaseQueryRequestDTO requestDTO = null;
			if ( paymentTypeId == 1 )
			{
				requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_RETAINER_PAYMENT);
			}
			else if ( paymentTypeId == 4 )
			{
				requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CASH_PAYMENT);
			}
			else if ( paymentTypeId == 9 )
			{
				requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_CREDIT_PAYMENT);
			}
			else if (paymentTypeId == 7)
			{
				requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_EFT_PAYMENT);
			}
			else if (paymentTypeId == 3)
			{
				requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CREDITCARD_NOPROCESS_PAYMENT);
			}
			else if (paymentTypeId == 10) 
			{
				requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_VOUCHER_PAYMENT);
			} 
			else if ( paymentTypeId == 5 )
			{
				requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CHECK_PAYMENT);
			}
			else if ( paymentTypeId == 8 )
			{
				requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WIRE_TRANSFER_PAYMENT);
			}
			if ( requestDTO != null )
			{
				// The workOrderId parameter is sent, not the field, though the pay button passes
				// the field.
				requestDTO.addAttribute("workOrderId", workOrderId);
				requestDTO.addAttribute("payment", payment);
				// A successful reply carries one of the add-payment query types, which
				// updateFields(results) treats by finishing with RESULT_OK.
				new BaseAsyncTask(this).execute(requestDTO);
			}		
		}
	}

	/**
	 * Updates the fields of the View from the query results DTO.
	 * @param results
	 * 
	 * @see com.quavavia.devices.android.ui.activities.BaseActivity#updateFields(com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO)
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO results)
	{
		// QUERY_NONE means no new data has arrived, so the form is filled only from the launch
		// extras.
		if (results.getQueryType() == QueryTypeEnum.QUERY_NONE)
		{
			updateFields(); // update with results at the time this activity was launched
		}
		else if(results.getQueryType() == QueryTypeEnum.QUERY_GET_RETAINER)
		{
			// The retainer may come back null; updateFields() then skips the retainer branch but
			// still builds the footer.
			final ObjectQueryResultsDTO objectQueryResult = (ObjectQueryResultsDTO) results;
			retainer = (ParcelableRetainer) objectQueryResult.getObj();
			updateFields();
		}	
		else if(results.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER)
		{
			final ObjectQueryResultsDTO objectQueryResult = (ObjectQueryResultsDTO) results;
			// Replaces any customer taken from the work order, and updateFields() then shows its
			// available credit.
			customer = (ParcelableCustomer) objectQueryResult.getObj();
			updateFields();
		}	
		else if (results.getQueryType() == QueryTypeEnum.QUERY_ADD_RETAINER_PAYMENT   ||
				results.getQueryType() == QueryTypeEnum.QUERY_ADD_CASH_PAYMENT ||
				results.getQueryType() == QueryTypeEnum.QUERY_ADD_EFT_PAYMENT ||
				results.getQueryType() == QueryTypeEnum.QUERY_ADD_CHECK_PAYMENT ||
				results.getQueryType() == QueryTypeEnum.QUERY_ADD_CREDITCARD_NOPROCESS_PAYMENT ||
				results.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_CREDIT_PAYMENT ||
				results.getQueryType() == QueryTypeEnum.QUERY_ADD_VOUCHER_PAYMENT ||
				results.getQueryType() == QueryTypeEnum.QUERY_ADD_WIRE_TRANSFER_PAYMENT	)
		{ 
			// The local path of addRetainerPayment returns an "invoice" extra instead; this path
			// returns only the BACKTO_RESULT flag.
			final Intent resultIntent = new Intent();
			resultIntent.putExtra("BACKTO_RESULT", true);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}

	/**
	 * Binds the views, shows the rows needed for the current payment type
	 * and builds the footer with the cancel and pay actions.
	 */
	public void updateFields()
	{
		// Can run more than once, for example again after the customer arrives for type 9, so the
		// views are bound and the row visibility is set again each time.
		amount = (EditText)findViewById(R.id.r_amount);
		retainerBalance = (TextView)findViewById(R.id.r_balance);
		final TableRow balanceRow = (TableRow)findViewById(R.id.r_balance_row);
		final TableRow checkNumberRow = (TableRow)findViewById(R.id.check_number_row);
		final TableRow bankNameRow = (TableRow)findViewById(R.id.bank_name_row);
		final TableRow cardTypeRow = (TableRow)findViewById(R.id.card_type_row);
		retainerLabel = (TextView)findViewById(R.id.r_balance_label);
		//check Number and Bank Name
		bankName = (EditText)findViewById(R.id.bank_name);
		checkNumber = (EditText)findViewById(R.id.check_number);
		cardType = (Spinner)findViewById(R.id.card_type);
		checkNumberTitle = (TextView)findViewById(R.id.check_number_title);
		// The card type row is hidden first and shown again only for type 3, so a later call never
		// leaves it showing for another type.
		cardTypeRow.setVisibility(View.GONE);

		// Retainer rows are filled only after the retainer has loaded. The balance row then shows
		// the retainer's amount, while the amount field gets the amount owed.
		if ( paymentTypeId == 1 && retainer != null)
		{
			amount.setText(""+balance);
			retainerBalance.setText(""+retainer.getAmount());     
			checkNumberRow.setVisibility(View.GONE);
			bankNameRow.setVisibility(View.GONE);
		}
		else if ( paymentTypeId == 4 )
		{
			amount.setText(""+balance); 
			checkNumberRow.setVisibility(View.GONE);
			bankNameRow.setVisibility(View.GONE);
			balanceRow.setVisibility(View.GONE);
		}
		else if ( paymentTypeId == 9 )
		{
			amount.setText(""+balance);  
			// Until the customer loads, the balance row keeps its label from the layout and shows
			// no credit.
			if (customer != null) 
			{
				retainerLabel.setText(R.string.customer_credit_available_balance);
				retainerBalance.setText(""+customer.getAvailableCredit());
			}
			checkNumberRow.setVisibility(View.GONE);
			bankNameRow.setVisibility(View.GONE);
		}
		else if ( paymentTypeId == 7 )
		{
			amount.setText(""+balance);  
			checkNumberRow.setVisibility(View.GONE);
			bankNameRow.setVisibility(View.GONE);
			balanceRow.setVisibility(View.GONE);
		}
		else if ( paymentTypeId == 8 )
		{
			amount.setText(""+balance);  
			checkNumberRow.setVisibility(View.GONE);
			bankNameRow.setVisibility(View.GONE);
			balanceRow.setVisibility(View.GONE);
		}
		else if ( paymentTypeId == 3 )
		{
			amount.setText(""+balance);  
			// Type 3 reuses the check number row to take an authorization code.
			checkNumberRow.setVisibility(View.VISIBLE);
			checkNumberTitle.setText(getResources().getString(R.string.authorization_code));
			bankNameRow.setVisibility(View.GONE);
			balanceRow.setVisibility(View.GONE);
			cardTypeRow.setVisibility(View.VISIBLE);
			final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(AddRetainerPaymentActivity.this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// The ids are 0, 1, 2, 3, 4 and 9, and the list starts at id 0 (not applicable). The
			// pay button writes a card name to the payment only for ids above 0.
			adapter.add(new AdapterItem(0, getResources().getString(R.string.card_type_na)));
			adapter.add(new AdapterItem(1L, getResources().getString(R.string.card_type_american_experss)));
			adapter.add(new AdapterItem(2L, getResources().getString(R.string.card_type_discover_card)));
			adapter.add(new AdapterItem(3L, getResources().getString(R.string.card_type_master_card)));
			adapter.add(new AdapterItem(4L, getResources().getString(R.string.card_type_visa_card)));
			adapter.add(new AdapterItem(9L, getResources().getString(R.string.card_type_other)));

			cardType.setAdapter(adapter);
			cardType.setSelection(0);
		}
		else if ( paymentTypeId == 10 )
		{
			amount.setText(""+balance);  
			checkNumberRow.setVisibility(View.GONE);
			bankNameRow.setVisibility(View.GONE);
			balanceRow.setVisibility(View.GONE);
		}
		else if ( paymentTypeId == 5 )
		{
			 amount.setText(""+balance);  
			 checkNumberRow.setVisibility(View.VISIBLE);
			 checkNumberTitle.setText(getResources().getString(R.string.check_number));
			 bankNameRow.setVisibility(View.VISIBLE);
			 balanceRow.setVisibility(View.GONE);
		}
		// Both footer items are rebuilt on every call, and createFooter at the end shows them.
		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),  R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		final FooterItem payFI = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector),  R.string.icon_text_pay, 
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Empty or non-numeric text parses to the default 0, and the check below
						// rejects it as an invalid amount.
						final double amt = StringUtil.getDoubleValue(amount.getText().toString(), 0);
						if ( amt <= 0 ) 
						{
							createErrorDialog(R.string.cc_amount_invalid);
						}
						else
						{
							// Paying more than the balance is refused for cash only. Other types
							// go on and show the change; for example, a balance of 80 and an entry
							// of 100.50 show change 20.5, while the payment still records 100.50.
							if ( amt > balance )
							{
								if ( paymentTypeId == 4)
								{
									createErrorDialog(R.string.pay_amount_more_than_balance);
									return;
								}else {
									double change = amt - balance;
									if( change > 0) {
										change = StringUtil.roundTo2Decimals(change);
										String returnChangeText = getResources().getString(R.string.return_change) + " : " + change;
										Toast.makeText(AddRetainerPaymentActivity.this, returnChangeText, Toast.LENGTH_LONG).show(); 
									}
								}
							}
							
							ParcelableRetainerPayment payment = new ParcelableRetainerPayment();
							// The customer id is set only when a customer object is present, that
							// is, taken from the work order or loaded by getCustomer; the
							// customerId field is not used here.
							if (customer != null) 
							{
								payment.setCustomerId(customer.getCustomerId());
							}
							
							payment.setInvoiceId(invoiceId);
							
							payment.setAmount(amt);
							// For types other than 1, the retainer is normally still null when set
							// here.
							payment.setRetainer(retainer);
							if ( paymentTypeId == 5 )
							{
								payment.setBankName(bankName.getText().toString());
								payment.setCheckNumber(checkNumber.getText().toString());
							}
							else if  ( paymentTypeId == 3 )
							{
								final AdapterItem item = (AdapterItem)cardType.getSelectedItem();
								// Any card other than "not applicable" stores its display name in
								// the bank name field, and the authorization code goes into the
								// check number field.
								if (item != null && item.getId() > 0)
								{
									payment.setBankName(item.getName());
								}
								payment.setCheckNumber(checkNumber.getText().toString());
							}
							final boolean exceedsCredit;
							// The credit limit is checked only for type 9 and only once the
							// customer is known. For example, with an available credit of 50 and
							// an entry of 60, a red error is shown on the amount field and nothing
							// is sent.
							if (paymentTypeId == 9 && customer != null && amt > customer.getAvailableCredit()) 
							{
								 String error = getResources().getString(R.string.credit_amount_exceeds_balance) + " " + customer.getAvailableCredit();
						         ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
						         SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
						         ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
						         amount.setError(ssbuilder);
						         exceedsCredit = true;
							}
							else
							{
								exceedsCredit = false;
							}
							payment.setPaymentTypeId(paymentTypeId);
							// The payment date is the current device time in milliseconds.
							payment.setDate(System.currentTimeMillis());
							if (!exceedsCredit) 
							{
								// The work order id is the workOrderId field: the invoice's work
								// order when the "invoice" extra is given, else the work order's.
								addRetainerPayment(payment, workOrderId);
							}
						}
					}

				});
		footerItems[1] = payFI;

		// Called last, so the footer uses the two items just built.
		createFooter();
	}
}
