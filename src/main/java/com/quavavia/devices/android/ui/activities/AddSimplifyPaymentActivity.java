/*
 * Card entry screen for paying an invoice's work order. createUI reads the work order, invoice id
 * and balance from the extras and closes at once when there is no work order; otherwise it builds
 * its views in code rather than from a layout. The pay button runs pay(), which checks the amount
 * against the balance, copies the entered card data into a ParcelableCreditCard and sends it with
 * the work order id. updateFields reacts only to the answer to that query.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCreditCard;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

/**
 * Card payment screen of the card processor set for the client. No card processor library is
 * part of the app, so no processor token is made here: the card data is handed to the app's own
 * card payment request for the invoice's work order ("workOrder", "invoiceId", "balance" extras),
 * and the screen answers RESULT_OK with "refreshInvoice" only when the server accepted it. Without
 * a work order (a sales order payment) there is no such request, so the screen says the card
 * cannot be charged and answers RESULT_CANCELED.
 */
public class AddSimplifyPaymentActivity extends BaseActivity {

	private ParcelableWorkOrder workOrder;
	/**
	 * Bundle getters return 0 for a missing key. A missing balance therefore makes every positive
	 * amount exceed it, and pay() refuses it.
	 */
	private long invoiceId;
	private double balance;
	private EditText cardNumber;
	private EditText expDate;
	private EditText cid;
	private EditText cardHolder;
	private EditText amount;
	private Spinner cardType;

	@Override
	protected void createUI() {
		title = getResources().getString(R.string.add_cc_payment_title);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			workOrder = extras.getParcelable("workOrder");
			invoiceId = extras.getLong("invoiceId");
			balance = extras.getDouble("balance");
		}
		if (workOrder == null) {
			showToast(Toast.LENGTH_LONG, getResources().getString(R.string.unable_to_pay_using_credit_card_option));
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		cardType = new Spinner(this);
		ArrayAdapter<CharSequence> types = ArrayAdapter.createFromResource(this, R.array.creditcard_types, android.R.layout.simple_spinner_item);
		types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cardType.setAdapter(types);
		layout.addView(cardType);
		cardNumber = field(layout, "Card number", InputType.TYPE_CLASS_NUMBER);
		expDate = field(layout, "MM/YY", InputType.TYPE_CLASS_DATETIME);
		cid = field(layout, "CVC", InputType.TYPE_CLASS_NUMBER);
		cardHolder = field(layout, "Name on card", InputType.TYPE_CLASS_TEXT);
		amount = field(layout, getResources().getString(R.string.billing_header_amount), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Prefilled with the full balance as text, for example 125.5 becomes "125.5".
		amount.setText("" + balance);
		Button pay = new Button(this);
		pay.setText(R.string.icon_text_pay);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		layout.addView(pay);
		setContentView(layout);
	}

	/**
	 * Adds a hinted input below the previous views, so the order of calls in createUI sets the
	 * on-screen order.
	 */
	private EditText field(LinearLayout layout, String hint, int inputType) {
		EditText text = new EditText(this);
		text.setHint(hint);
		text.setInputType(inputType);
		layout.addView(text);
		return text;
	}

	private void pay() {
		double payAmount = StringUtil.getDoubleValue(amount.getText().toString(), 0);
		// With 0 as the fallback value, a zero or negative amount is refused here.
		if (payAmount <= 0) {
			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.cc_amount_invalid));
			return;
		}
		// Paying the exact balance is allowed: with a balance of 80, 80 is accepted and 80.01 is
		// refused.
		if (payAmount > balance) {
			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.pay_amount_more_than_balance));
			return;
		}
		String holder = cardHolder.getText().toString().trim();
		// The holder name splits at its last space: "First Middle Last" gives first name "First
		// Middle" and last name "Last". A single word goes wholly into the first name, with an
		// empty last name. After trim no space can sit at index 0, so -1 means there is no space.
		int space = holder.lastIndexOf(' ');
		ParcelableCreditCard card = new ParcelableCreditCard();
		card.setDate(System.currentTimeMillis());
		// The customer id is left unset when the work order has no customer.
		if (workOrder.getCustomer() != null) {
			card.setCustomerId(workOrder.getCustomer().getCustomerId());
		}
		card.setInvoiceId(invoiceId);
		card.setAmount(payAmount);
		card.setPaymentTypeId(6);
		card.setCardType(String.valueOf(cardType.getSelectedItem()));
		// Spaces are removed from the number, so "4111 1111" becomes "41111111"; the expiry date
		// and CVC are only trimmed.
		card.setCreditCardNumber(cardNumber.getText().toString().replace(" ", ""));
		card.setExpDate(expDate.getText().toString().trim());
		card.setCID(cid.getText().toString().trim());
		card.setFirstName(space > 0 ? holder.substring(0, space) : holder);
		card.setLastName(space > 0 ? holder.substring(space + 1) : "");
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CREDITCARD_PAYMENT);
		query.addAttribute("workOrderId", workOrder.getWorkOrderId());
		query.addAttribute("payment", card);
		new BaseAsyncTask(this).execute(query);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		// Answers to any other query are ignored.
		if (results.getQueryType() != QueryTypeEnum.QUERY_ADD_CREDITCARD_PAYMENT) {
			return;
		}
		if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
			Intent result = new Intent();
			result.putExtra("refreshInvoice", true);
			setResult(RESULT_OK, result);
			finish();
		} else {
			// On failure the screen stays open, so the user can correct the card and pay again.
			showError(results);
		}
	}
}
