/*
 * Shows a server-rendered HTML view of one sales order in a WebView and, when opened as part of
 * the order checkout flow, moves on to the next checkout step. The order arrives in the salesOrder
 * extra, and the salesOrderFlowFlag extra decides whether Next continues the flow or just closes.
 * In the flow, Next opens signature capture, else payment, else printing, else finishes; those
 * screens are launched for a result, and onActivityResult relays their refresh extras to this
 * activity's caller and closes it.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.bxl.BxlPrintMainActivity;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * This activity is responsible for rendering a sales order Pdf
 * 
 */
public class SalesOrderPdfActivity extends BaseActivity {

	/**
	 * Request codes that let onActivityResult recognise returns from the signature, payment and
	 * print screens; any other code is ignored there.
	 */
	private static final int NEW_CAPTURE_SIGNATURE = 56;
	private static final int SALES_ORDER_PAY = 57;
	private static final int SALES_ORDER_PRINT = 58;

	@SuppressWarnings("unused")
	private static final String LOG_TAG = SalesOrderPdfActivity.class.getName();
	private LogService log = AndroidLogFactory.getLogService();

	private ParcelableSalesOrder salesOrder;
	/**
	 * False unless the launching intent sets it; it is forwarded to every screen started from here
	 * and echoed back in relayed results.
	 */
	private boolean salesOrderFlowFlag = false;
	private WebView webView;

	@Override
	protected void createUI() {

		layoutId = R.layout.invoice_pdf_view;
		setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		// The salesOrder extra is needed in practice, because updateFields reads its id to build
		// the page address.
		if (extras != null) {
			if (extras.containsKey("salesOrder")) {
				salesOrder = extras.getParcelable("salesOrder");
				title = getResources().getString(R.string.sales_order_pdf_title);
			}
			if (extras.containsKey("salesOrderFlowFlag")) {
				this.salesOrderFlowFlag = extras.getBoolean("salesOrderFlowFlag");
			}
		}
		updateFields(queryResult);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
		
		// Price visibility is the inverse of the CANNOT_VIEW_PRODUCT_PRICE right; payment is never
		// offered from here to a user who cannot see prices.
		boolean canViewPrice = !mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		
		Button cancel = (Button) findViewById(R.id.button1);
		Button next = (Button) findViewById(R.id.button3);
		
		cancel.setText(getResources().getString(R.string.cancel));
		next.setText(getResources().getString(R.string.next));

		if (cancel != null) {
			// Cancel always ends with refreshSalesOrder, whether or not the checkout flow is
			// active.
			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent resultIntent = new Intent();
					setResult(RESULT_OK, resultIntent);
					resultIntent.putExtra("refreshSalesOrder", true);
					finish();
				}
			});
		}

		if (next != null) {
			next.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (salesOrderFlowFlag) {

						// Signature capture takes precedence; payment and printing are only
						// considered here when the signature option is off.
						if (mApp.isCaptureSalesOrderSignatureOptionAfterCheckout()) {
							Intent goSignature = new Intent(SalesOrderPdfActivity.this, SalesOrderCaptureSignatureActivity.class);
							goSignature.putExtra("salesOrder", salesOrder);
							goSignature.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
							startActivityForResult(goSignature, NEW_CAPTURE_SIGNATURE);
						} else {
							boolean payForSalesOrder = false;
							// Payment needs all three: the checkout pay option equal to 2,
							// ADD_PAYMENT access and price visibility; for example, pay option 2
							// with ADD_PAYMENT but CANNOT_VIEW_PRODUCT_PRICE falls through to the
							// print check.
							if (mApp.getSalesOrderCheckoutPayOption() == 2
									&& mApp.hasAccessTo(ActionTypeBO.ADD_PAYMENT) && canViewPrice) {
								payForSalesOrder = true;
							}

							if (payForSalesOrder) {
								Intent goPay = new Intent(SalesOrderPdfActivity.this, SalesOrderPayActivity.class);
								goPay.putExtra("salesOrder", salesOrder);
								goPay.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
								startActivityForResult(goPay, SALES_ORDER_PAY);
							} else {
								if (mApp.isSalesOrderCheckoutPrintOption()) {
									goPrint(SALES_ORDER_PRINT);
								} else {
									Intent resultIntent = new Intent();
									setResult(RESULT_OK, resultIntent);
									// With nothing left to do in the flow, the caller is told to
									// refresh its work order rather than the sales order.
									resultIntent.putExtra("refreshWorkOrder", true);
									finish();
								}
							}
						}
					} else {
						Intent resultIntent = new Intent();
						setResult(RESULT_OK, resultIntent);
						resultIntent.putExtra("refreshSalesOrder", true);
						finish();
					}
				}
			});
		}

		webView = (WebView) findViewById(R.id.invoice_web_view);
		// The address joins protocol, server IP, token and order id; for example order 42 gives
		// .../api/device/<token>/salesOrder/42/pdf.html.
		String url = getHttpProtocol() + serverIp + "/api/device/" + mApp.getTokenId() + "/salesOrder/" + salesOrder.getSalesOrderId() + "/pdf.html";
		// Initial scale is a percentage, so the page starts at 150 percent, and pinch zoom
		// controls are enabled.
		webView.setInitialScale(150);
		webView.getSettings().setBuiltInZoomControls(true);

		// The progress dialog opened here is closed by onPageFinished.
		showProgressDialog();
		webView.setWebViewClient(new WebViewClient() {
			// Loading the link in this same view and returning true keeps navigation inside the
			// activity instead of handing links to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// Load errors are shown twice, as a short toast and as an alert whose OK button only
			// dismisses it; the activity stays open.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(SalesOrderPdfActivity.this, getResources().getString(R.string.sales_order_pdf_failed) + description, Toast.LENGTH_SHORT).show();
				AlertDialog alertDialog = new AlertDialog.Builder(SalesOrderPdfActivity.this).create();
				alertDialog.setTitle(getResources().getString(R.string.invoice_pdf_error));
				alertDialog.setMessage(description);
				alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				closeProgressDialog();
			}
		});
		webView.loadUrl(url);

	}

	/**
	 * Print the sales order
	 * 
	 * @param requestCode
	 */
	public void goPrint(final int requestCode) {
		// default is DOPrint
		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
		Intent goPrint = null;

		// Printer types 4 to 6 use the Bxl print screen; 1 to 3 and every other value go to
		// DOPrint.
		int printerType = mApp.getPrinterType();
		switch (printerType) {
		case 1:
		case 2:
		case 3:
			goPrint = new Intent(this, DOPrintMainActivity.class);
			break;
		case 4:
		case 5:
		case 6:
			goPrint = new Intent(this, BxlPrintMainActivity.class);
			break;
		default:
			goPrint = new Intent(this, DOPrintMainActivity.class);
			break;
		}

		goPrint.putExtra("salesOrder", salesOrder);
		goPrint.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
		// A positive request code routes the print screen's result back to onActivityResult; zero
		// or less starts it without waiting for a result.
		if (requestCode > 0) {
			startActivityForResult(goPrint, requestCode);
		} else {
			startActivity(goPrint);
		}
	}

	/*
	 * Pass the refresh result of the signature, pay or print screen back to
	 * the caller
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with a data intent is acted on; any other outcome leaves this screen
		// open.
		if ((requestCode == NEW_CAPTURE_SIGNATURE || requestCode == SALES_ORDER_PAY || requestCode == SALES_ORDER_PRINT)) {
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					Log.e("MobiDebug", "onActivityResult in SalesOrderPdfActivity " + "salesOrderFlowFlag " + salesOrderFlowFlag);

					// refreshSalesOrder is checked first, so if both extras are present the sales
					// order refresh wins; with neither, nothing happens.
					if (data.hasExtra("refreshSalesOrder")) {
						Intent resultIntent = new Intent();
						setResult(RESULT_OK, resultIntent);
						resultIntent.putExtra("refreshSalesOrder", true);
						resultIntent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
						finish();
					} else if (data.hasExtra("refreshWorkOrder")) {
						Intent resultIntent = new Intent();
						setResult(RESULT_OK, resultIntent);
						resultIntent.putExtra("refreshWorkOrder", true);
						resultIntent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
						finish();
					}
				}
				break;
			}
		}
	}
}
