/*
 * Shows an invoice that the server renders as HTML in a WebView, and when Next is pressed it moves
 * the checkout flow on to signature capture, payment, printing or email, or returns straight to
 * the caller. createUI reads the invoice, work order and invoiceFlowFlag extras into fields.
 * updateFields then wires the two buttons and loads the page. Each forward step starts a child
 * activity for a result. onActivityResult turns a child's refreshInvoice or refreshWorkOrder reply
 * into the same reply for this activity's caller and finishes, so results pass back up the chain.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.bxl.BxlPrintMainActivity;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class InvoicePdfActivity extends BaseActivity {

	// log tag
	private static final String LOG_TAG = InvoicePdfActivity.class.getName();
	private LogService Log = AndroidLogFactory.getLogService();
	private WebView webView;
	/**
	 * Request codes for the child activities. onActivityResult accepts any of the three and treats
	 * their replies the same way.
	 */
	private static final int NEW_CAPTURE_SIGNATURE = 56;
	private static final int INVOICE_PAY = 57;
	private static final int INVOICE_PRINT = 58;
	private ParcelableInvoice invoice;
	private ParcelableWorkOrder workOrder;
	/**
	 * When false, the invoice is only being viewed outside checkout, and Next just returns
	 * refreshWorkOrder to the caller.
	 */
	private boolean invoiceFlowFlag = false;

	@Override
	protected void createUI() {

		layoutId = R.layout.invoice_pdf_view;

		setContentView(layoutId);
		// get bundle data that was passed to this view
		Bundle b = this.getIntent().getExtras();

		if (b != null) {

			if (b.containsKey("invoice")){
				invoice = b.getParcelable("invoice");
				// The title is set only when an invoice extra is present.
				title = this.getResources().getString(R.string.invoice_pdf_title);
			}
			
			if(b.containsKey("workOrder")) {
				workOrder = b.getParcelable("workOrder");
				
			}

			if (b.containsKey("invoiceFlowFlag")) {
				invoiceFlowFlag = b.getBoolean("invoiceFlowFlag");
			}
		}
		
		//update the ui
		updateFields(queryResult);

	}

	@Override
	public void updateFields(BaseQueryResultsDTO qr){
		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
		// True unless the application grants CANNOT_VIEW_PRODUCT_PRICE. Without it, the pay step
		// below is skipped.
		final boolean isAbleToViewTotal = mApp
				.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE) ? false
				: true;

		Button cancelButton = (Button) this.findViewById(R.id.button1);
		Button nextButton = (Button) this.findViewById(R.id.button3);

		cancelButton.setText(this.getResources().getString(R.string.cancel));
		nextButton.setText(this.getResources().getString(R.string.next));

		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent returnIntent = new Intent();
					
					// Cancel always replies RESULT_OK with refreshInvoice and echoes the incoming
					// flow flag, so the caller reloads the invoice.
					InvoicePdfActivity.this.setResult(RESULT_OK, returnIntent);
					returnIntent.putExtra("refreshInvoice", true);
					returnIntent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
					
					InvoicePdfActivity.this.finish();
				}
			});
		}
		
		// watch for button clicks
		if (nextButton != null) {
			nextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						
					if (!invoiceFlowFlag) {
						Intent returnIntent = new Intent();
						InvoicePdfActivity.this.setResult(RESULT_OK, returnIntent);
						returnIntent.putExtra("refreshWorkOrder", true);
						InvoicePdfActivity.this.finish();
					} else {

						// Signature capture takes precedence over payment, printing and email. The
						// later steps are reached through the signature activity's own result
						// chain, not from here.
						if (mApp.isCaptureInvoiceSignatureOptionAfterCheckout()) {
								
							Intent captureIntent = new Intent(
									InvoicePdfActivity.this,
									NewInvoiceCaptureSignatureActivity.class);
							
							captureIntent.putExtra("invoice", invoice);
							captureIntent.putExtra("workOrder", workOrder);
							
							captureIntent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
							
							startActivityForResult(captureIntent,
									NEW_CAPTURE_SIGNATURE);
					
						} else {
							
							// All three conditions must hold. For example, pay option 2 with
							// ADD_PAYMENT granted but CANNOT_VIEW_PRODUCT_PRICE also granted gives
							// false, so control falls through to print, email or finish.
							boolean payInvoiceFlow = (mApp
									.getWorkOrderInvoiceCheckoutPayOption() == 2
									&& mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT) && isAbleToViewTotal);
							
							if (payInvoiceFlow) {
								Intent payIntent = new Intent(
										InvoicePdfActivity.this,
										InvoicePayActivity.class);
								
								payIntent.putExtra("invoice", invoice);
								payIntent.putExtra("workOrder",workOrder);
								
								payIntent.putExtra("invoiceFlowFlag",invoiceFlowFlag);
								
								startActivityForResult(payIntent,
										INVOICE_PAY);
							} else {
								// just go straight up the chain
								if (mApp.isPrintInvoiceOptionAfterCheckout()) {
									goPrint(INVOICE_PRINT);
								} else if (mApp.isSendInvoiceEmailOptionAfterCheckout()) {
									Intent emailIntent = new Intent(
											InvoicePdfActivity.this,
											EntityEmailActivity.class);
									
									
									emailIntent.putExtra("workOrder", workOrder);
									emailIntent.putExtra("invoice", invoice);
									
									// This branch is only reached when invoiceFlowFlag is already
									// true, so the literal passes the same value as the other
									// steps.
									emailIntent.putExtra("invoiceFlowFlag", true);
									
									// The email step reuses the INVOICE_PAY request code. Its
									// reply is handled exactly like a payment reply.
									startActivityForResult(
											emailIntent,
											INVOICE_PAY);
								} else {
									// No post-checkout option is enabled, so the activity ends the
									// same way as outside the flow.
									Intent returnIntent = new Intent();
									
									InvoicePdfActivity.this.setResult(RESULT_OK, returnIntent);
									returnIntent.putExtra("refreshWorkOrder", true);
									InvoicePdfActivity.this.finish();
								}
					
							}
						}
					}
				}
			});
		}

		webView = (WebView) findViewById(R.id.invoice_web_view);

		// The caller must supply an invoice extra, because invoice is dereferenced here. For
		// invoice id 42 the path ends in "/api/device/<token>/invoice/42/pdf.html".
		String url = this.getHttpProtocol()+serverIp + "/api/device/"
				+ mApp.getTokenId() + "/invoice/"
				+ invoice.getInvoiceId() + "/pdf.html";
		// The page opens at 150 percent, and the built-in zoom controls let the user scale it from
		// there.
		webView.setInitialScale(150);

		webView.getSettings().setBuiltInZoomControls(true);
	
		// The dialog is closed in onPageFinished below.
		showProgressDialog();

		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// keep navigation inside this web view
				view.loadUrl(url);
				return true; // then it is not handled by default action
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// A load error shows both a short toast and a dialog, each carrying the WebView's
				// error description.
				Toast.makeText(
						InvoicePdfActivity.this,
						InvoicePdfActivity.this.getResources().getString(
								R.string.invoice_pdf_failed) + description,
						Toast.LENGTH_SHORT).show();

				AlertDialog alertDialog = new AlertDialog.Builder(
						InvoicePdfActivity.this).create();
				alertDialog.setTitle(InvoicePdfActivity.this.getResources()
						.getString(R.string.invoice_pdf_error));
				alertDialog.setMessage(description);
				alertDialog.setButton(
						InvoicePdfActivity.this.getResources().getString(
								R.string.ok),
						new DialogInterface.OnClickListener() {
							// The OK handler does nothing more; AlertDialog buttons dismiss the
							// dialog by themselves.
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}
						});
				alertDialog.show();
			}

			public void onPageFinished(WebView view, String url) {
				InvoicePdfActivity.this.closeProgressDialog();
			}

		});

		webView.loadUrl(url);
	
	}
	
	/**
	 * A positive i starts the print activity for a result with i as the request code. Zero or a
	 * negative value starts it without expecting a reply.
	 */
	public void goPrint(int i){
		Intent intent=null;
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
		int printerType = mApp.getPrinterType();
		// Printer types 4 to 6 open BxlPrintMainActivity. Every other value, including 1 to 3 and
		// unknown types, opens DOPrintMainActivity.
		if(printerType == 6 || printerType == 5 || printerType == 4 ){
			intent = new Intent(InvoicePdfActivity.this, BxlPrintMainActivity.class);
		} else if(printerType == 3 || printerType == 2 || printerType == 1 ){
			intent = new Intent(InvoicePdfActivity.this, DOPrintMainActivity.class);
		} else {
			intent = new Intent(InvoicePdfActivity.this, DOPrintMainActivity.class);
		}

		intent.putExtra("invoice", invoice);
		intent.putExtra("workOrder", workOrder);
		intent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
		if (i > 0) {
			startActivityForResult(intent, i);
		} else
			startActivity(intent);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK replies that carry data from one of this screen's three request codes are
		// forwarded. Anything else leaves this activity open.
		if ((requestCode == NEW_CAPTURE_SIGNATURE 
				|| requestCode == INVOICE_PAY
				|| requestCode == INVOICE_PRINT) && 
				resultCode == RESULT_OK && data != null) {
			
				// refreshInvoice is checked first, so a reply carrying both extras is passed on as
				// refreshInvoice. A reply carrying neither keeps this screen showing.
				if (data.hasExtra("refreshInvoice")) {
					
					Intent returnIntent = new Intent();
					this.setResult(RESULT_OK, returnIntent);
					returnIntent.putExtra("refreshInvoice", true);
					returnIntent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
					this.finish();
				} else if (data.hasExtra("refreshWorkOrder")) {
					Intent returnIntent = new Intent();
					this.setResult(RESULT_OK, returnIntent);
					
					returnIntent.putExtra("refreshWorkOrder", true);
					returnIntent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
					this.finish();
				}
		}
	}

}
