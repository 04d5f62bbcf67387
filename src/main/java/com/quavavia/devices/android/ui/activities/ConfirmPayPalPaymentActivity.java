/*
 * Shows a confirmation screen for a PayPal express checkout on a work order's invoice and sends
 * the confirmation to the server. createUI reads the work order, invoice id, amount and token from
 * the intent extras and builds the title from the work order's display number. The no-argument
 * updateFields builds a two-button footer whose confirm button calls confirmExpressCheckout, which
 * packs token, amount and invoice id into a ParcelableConfirmExpCheckout and runs the request on
 * BaseAsyncTask.
 */
package com.quavavia.devices.android.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableConfirmExpCheckout;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class ConfirmPayPalPaymentActivity extends BaseActivity {

	protected static final String ip = "203.0.113.10";
	private ParcelableWorkOrder workOrder;
	private String amount;
	/**
	 * Stays 0 when the intent has no invoiceId extra.
	 */
	private long invoiceId;
	private String tokenId;
	private double balance;
	private TextView amountText;


	@Override
	public void createUI() {
		layoutId = R.layout.add_paypal_payment;
		setContentView(layoutId);
		// Callers must supply extras that include workOrder, since both params and workOrder are
		// dereferenced in this method.
		Bundle params = getIntent().getExtras();
		if (params.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder) params
					.getParcelable("workOrder");
		}
		if (params.containsKey("invoiceId")) {
			invoiceId = params.getLong("invoiceId");
		}
		if (params.containsKey("amount")) {
			amount = params.getString("amount");
		}
		if (params.containsKey("tokenId")) {
		  tokenId = params.getString("tokenId");
		}
		title = getResources().getString(R.string.work_order_short_title)+" "+workOrder.getDisplayNumber()+":"+getResources().getString(R.string.add_paypal_payment_title);
		updateFields(queryResult);
		useNaturalOrientation = true;
		
	}

	protected void confirmExpressCheckout() {
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CONFIRM_EXPRESS_CHECKOUT);
		ParcelableConfirmExpCheckout checkout = new ParcelableConfirmExpCheckout();
		checkout.setToken(tokenId);
		checkout.setAmount(StringUtil.getDoubleValue(amount, 0));
		checkout.setInvoiceId(invoiceId);
		requestDTO.addAttribute("checkout", checkout);
		// The work order id travels as a separate attribute next to the checkout object.
		requestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
		new BaseAsyncTask(this).execute(requestDTO);
	}

	public void updateFields() {
		amountText = (TextView) findViewById(R.id.r_amount);
		 footerItems = new FooterItem[2];
		    footerItems[0] =  new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel,
			        new View.OnClickListener() {
					public void onClick(View v) {

					}
				});
		    
		    footerItems[1] =  new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), R.string.icon_text_confirm,
			        new View.OnClickListener() {
					public void onClick(View v) {
						confirmExpressCheckout();
					}
				});
		    createFooter();
            	
		
	}

	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		queryResult.getQueryType();
	}

}
