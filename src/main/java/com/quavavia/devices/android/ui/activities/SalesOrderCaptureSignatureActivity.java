/*
 * Lets the user draw a signature for a sales order, turns it into Base64 JPEG text and saves it
 * through a background query, then sends the user to payment, to printing or back to the caller.
 * The flow starts in createUI, which reads the intent extras and calls updateFields. For any
 * result other than a signature save, updateFields wires up the drawing view and the footer
 * buttons. Next runs handleAcceptButtonClick, which renders and encodes the drawing and calls
 * addSalesOrderFormSignature. updateFields then handles the save result, and onActivityResult
 * passes the pay and print screens' refresh flags back to the caller. The bitmap field is shared
 * by the accept handler, the local save and onDestroy.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.util.Base64;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.bxl.BxlPrintMainActivity;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.widget.SignatureCaptureView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * This SalesOrderCaptureSignatureActivity Class Used to display the signature area for a sales order.
 *
 */
public class SalesOrderCaptureSignatureActivity extends BaseActivity {

	private static final String LOG_TAG = SalesOrderCaptureSignatureActivity.class.getName();

	private ParcelableSalesOrder salesOrder;

	/**
	 * Request codes. onActivityResult compares against SALES_ORDER_PAY and SALES_ORDER_PRINT only.
	 */
	private static final int VIEW_PDF = 56;
    private static final int SALES_ORDER_PAY = 57;
    private static final int SALES_ORDER_PRINT = 58;

    private LogService log = AndroidLogFactory.getLogService();

	private Button clearFooterButton;
	private Button acceptFooterButton;

	private int orientationComingIn;

	/**
	 * Holds the rendered signature once Next has been pressed. It is written to local storage
	 * after a sync-mode save and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	private ImageView dummyImageView;
	private WebView webView;

	/**
	 * Base64 text of the JPEG signature. It stays null until handleAcceptButtonClick encodes a
	 * drawing.
	 */
	private String signatureContent = null;
	private long formId;
	private long formFieldId;
	private String propertyName;
	/**
	 * True when the screen is opened as part of checkout. A successful save then continues to
	 * payment or printing instead of simply returning.
	 */
	private boolean salesOrderFlowFlag = false;

	@Override
	protected void createUI() {
		layoutId = R.layout.new_invoice_sig_cap;
		setContentView(layoutId);

		Bundle extras = getIntent().getExtras();
		if(extras != null) {

			// The title is set only when a sales order is passed in.
			if(extras.containsKey("salesOrder")) {
				this.salesOrder = extras.getParcelable("salesOrder");
				this.title = getResources().getString(R.string.sales_order_signature_title);
			}
			if(extras.containsKey("salesOrderFlowFlag")) {
            	this.salesOrderFlowFlag = extras.getBoolean("salesOrderFlowFlag");
            }
		}
		// The inherited query result is passed on. Unless it carries the signature-save query
		// type, this reaches the branch that builds the drawing area and buttons.
		updateFields(queryResult);
	}

	/**
	 * This addSalesOrderFormSignature method Used to save the signature through a background query.
	 *
	 */
	public void addSalesOrderFormSignature() {
        ParcelableSignature formSignature = new ParcelableSignature();
        formSignature.setFormId(formId);
        formSignature.setContent(signatureContent);
        formSignature.setPropertyName(propertyName);
        formSignature.setFormFieldId(formFieldId);

        // The signature is linked to the sales order as its entity only when an order was passed
        // in.
        if(this.salesOrder!=null) {
            formSignature.setEntityId(this.salesOrder.getSalesOrderId());
            formSignature.setEntityTypeId(EntityType.SALES_ORDER.getId());
        }

        // This query type is what updateFields checks to recognise the save reply.
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALESORDER_FORM_SIGNATURE);
        queryRequestDTO.addAttribute("salesOrder", this.salesOrder);
        queryRequestDTO.addAttribute("formSignature", formSignature);

        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(queryRequestDTO);
	}

    @Override
    public void updateFields(BaseQueryResultsDTO baseQueryResultsDTO){
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

		// The flag becomes false when the user holds the CANNOT_VIEW_PRODUCT_PRICE action. A false
		// flag later blocks the payment step.
		boolean viewPriceFlag = true;
    	if(app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE)) {
    		viewPriceFlag = false;
    	}

        if(baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_SALESORDER_FORM_SIGNATURE) {

            Intent returnIntent = new Intent();
            if(baseQueryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

                try {
                    // A success result is expected to be an ObjectQueryResultsDTO wrapping a
                    // ParcelableSignature. If the cast or any later step throws, the error is
                    // logged and navigation below still runs, without the SIGNATURE extras.
                    ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) baseQueryResultsDTO;
                    ParcelableSignature signature = (ParcelableSignature) objectQueryResultsDTO.getObj();

                    String result = "";
                    String path = "";
                    if(signature != null) {
                        // In sync mode the unique id stands in for the server id, and a local JPEG
                        // copy is written. Otherwise the server's signature id and URL are
                        // returned.
                        if(baseQueryResultsDTO.isFromSync()) {
                            result = signature.getUniqueId();
                            path = signature.getPath() != null ? signature.getPath() : "";

                            if(bitmap != null) {
                            String filePath = saveSignatureLocally(bitmap);
                            returnIntent.putExtra("SIGNATURE_LOCAL_PATH", filePath);
                            }
                            // network mode 2 means the device is offline
                            if (app.getNetworkMode() == 2) {
                                showToast(Toast.LENGTH_LONG, getResources().getString(R.string.sig_saved_locally_msg_offline));
                            } else
                                showToast(Toast.LENGTH_LONG, getResources().getString(R.string.sig_saved_locally_msg));

                        } else {
                            result = "" + signature.getSignatureId();
                            path = signature.getUrl();
                            showToast(Toast.LENGTH_LONG, getResources().getString(R.string.sales_order_sig_saved_successfully));
                        }

                        returnIntent.putExtra("SIGNATURE_RESULT", result);
                        returnIntent.putExtra("SIGNATURE_PATH", path);

                        // The order is updated so that the pay and print screens, which receive
                        // salesOrder, carry the new signature id and path.
                        salesOrder.setSignatureId(signature.getSignatureId());
                        salesOrder.setSignatureUrl(path);
                    } else {
                        // With no signature object, the caller receives "0" and an empty path.
                        returnIntent.putExtra("SIGNATURE_RESULT", "0");
                        returnIntent.putExtra("SIGNATURE_PATH", "");
                    }
                } catch (Throwable t) {
                    log.error("SignatureCaptureActivity", "error in singature capture");
                }
            } else {
                // After a failed save, the screen stays open so the signature can be captured again.
                showToast(Toast.LENGTH_LONG, getResources().getString(R.string.sig_saved_failed_msg));
                return;
            }

            // This navigation runs after a successful save only.
            if(salesOrderFlowFlag){
                // Payment needs all three conditions. For example, with option 2 and ADD_PAYMENT
                // granted but CANNOT_VIEW_PRODUCT_PRICE also granted, viewPriceFlag is false, so
                // the flow goes to print if the print option is enabled, or otherwise finishes.
                boolean goPayFlag = true;
                // checkout pay option 2 leads to the payment screen
                if(app.getSalesOrderCheckoutPayOption() != 2 || !app.hasAccessTo(ActionTypeBO.ADD_PAYMENT) || (!viewPriceFlag)){
                    goPayFlag = false;
                }

                if(goPayFlag){

                    // This replaces the result intent, so the signature extras are not passed on.
                    // The pay screen's answer returns through onActivityResult.
                    returnIntent = new Intent(this, SalesOrderPayActivity.class);
                    returnIntent.putExtra("salesOrder",salesOrder );
                    returnIntent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
                    startActivityForResult(returnIntent, SALES_ORDER_PAY);
                } else if(app.isSalesOrderCheckoutPrintOption()){
                    goPrint(SALES_ORDER_PRINT);
                } else {
                    // Inside the checkout flow the caller is told to refresh the work order.
                    setResult(Activity.RESULT_OK, returnIntent);
                    returnIntent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
                    returnIntent.putExtra("refreshWorkOrder",true);
                    finish();
                }
            } else {
                // Outside the checkout flow the caller is told to refresh the sales order.
                setResult(Activity.RESULT_OK, returnIntent);
                returnIntent.putExtra("refreshSalesOrder",true);
                finish();
            }

        } else {
			// Declared final so that the click listeners below can capture it.
			final SignatureCaptureView sgView = (SignatureCaptureView)findViewById(R.id.sig_cap_test);

			dummyImageView = (ImageView) findViewById(R.id.sig_cap_dummy_img);

			sgView.setSignatureActivity(this);

			clearFooterButton = (Button) findViewById(R.id.imgCaptureClearButton);
			clearFooterButton.setText(getResources().getString(R.string.icon_text_clear));
			clearFooterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sgView.clear();
				}
			});

			// The generic footer buttons are reused: button1 becomes Cancel, button3 becomes Next,
			// and button2 is hidden.
			Button cancelButton = (Button) findViewById(R.id.button1);
            cancelButton.setText(getResources().getString(R.string.cancel));
			Button backButton = (Button) findViewById(R.id.button2);
            backButton.setVisibility(View.GONE);
			Button nextButton = (Button) findViewById(R.id.button3);
            nextButton.setText(getResources().getString(R.string.next));

			if(cancelButton != null) {
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel still returns RESULT_OK with refreshSalesOrder, so the caller
						// refreshes as it does after a save.
						Intent returnIntent = new Intent();
						setResult(Activity.RESULT_OK, returnIntent);
                        returnIntent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
						returnIntent.putExtra("refreshSalesOrder",true);
						finish();
					}
				});
			}

			if(nextButton != null) {
				nextButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handleAcceptButtonClick(sgView);
					}
				});
			}
        }

    }

	/**
	 * This handleAcceptButtonClick Used to save and accept the signature and convert it to base 64.
	 * @param sgView the view holding the drawn signature
	 */
	private void handleAcceptButtonClick(SignatureCaptureView sgView) {
		try {
			// The placeholder image's bitmap serves as the background the signature is drawn onto.
			bitmap = ((BitmapDrawable) dummyImageView.getDrawable()).getBitmap();

			// Scaling to the signature view's size makes the drawing line up with the background
			// when the view is drawn onto the canvas.
			bitmap = Bitmap.createScaledBitmap(bitmap, sgView.getWidth(), sgView.getHeight(), true);

			Canvas canvas = new Canvas(bitmap);
			sgView.draw(canvas);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 95 for upload. The local copy in saveSignatureLocally uses quality
			// 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);

			signatureContent = Base64.encodeBytes(baos.toByteArray());

			addSalesOrderFormSignature();
		} catch (Throwable t) {
			Log.e(LOG_TAG, "Exception in saving the image in SignatureCapture ", t);
		}
	}

	public String saveSignatureLocally(Bitmap signatureBitmap) {
        // The files go to a Signature folder under external storage. mkdir makes no change when
        // the folder already exists.
        File directory = new File(Environment.getExternalStorageDirectory(), "Signature");
        directory.mkdir();
        Calendar cal = Calendar.getInstance();
        StringBuilder date = new StringBuilder();
        // Parts other than the year are zero padded to two digits and MONTH is zero-based. For
        // example, 3 March 2024 09:05:07 gives "02032024090507". A second save within the same
        // second overwrites the earlier file.
        date.append(fromInt(cal.get(Calendar.MONTH))).append(fromInt(cal.get(Calendar.DATE)))
                .append(fromInt(cal.get(Calendar.YEAR))).append(fromInt(cal.get(Calendar.HOUR_OF_DAY)))
                .append(fromInt(cal.get(Calendar.MINUTE))).append(fromInt(cal.get(Calendar.SECOND)));
        File file = new File(directory, date.toString() + ".jpg");
        String path = null;
        try {
            // The path is taken before writing, so the caller receives it even if opening or
            // compressing the file throws.
            path = file.getPath();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // The finally block closes the stream whether or not compressing succeeded.
                fos.close();
            }
        } catch (Throwable t) {
            logService.error(LOG_TAG, "Failed to save file locally", t);
        }
        return path;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Only successful results from the pay or print screens are handled. Any other result
        // leaves this screen open.
        if((requestCode == SALES_ORDER_PAY || requestCode == SALES_ORDER_PRINT)
                && resultCode == Activity.RESULT_OK) {

            if(returnIntent != null) {
                Log.e("MobiDebug", "onActivityResult in SalesOrderSingnatureActivity salesOrderFlowFlag "+this.salesOrderFlowFlag);
                Intent resultIntent=null;
                // If both extras are present, refreshSalesOrder takes precedence. If neither is
                // present, this screen stays open.
                if(returnIntent.hasExtra("refreshSalesOrder")) {
                    resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent);
                    resultIntent.putExtra("salesOrderFlowFlag", this.salesOrderFlowFlag);
                    resultIntent.putExtra("refreshSalesOrder",true);
                    finish();
                } else if(returnIntent.hasExtra("refreshWorkOrder")) {
                    resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent);
                    resultIntent.putExtra("salesOrderFlowFlag", this.salesOrderFlowFlag);
                    resultIntent.putExtra("refreshWorkOrder",true);
                    finish();
                }
            }


        }
	}

    public void goPrint(int requestCode){
        Intent returnIntent;
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        int printerType = app.getPrinterType();
        // printer types 4 to 6 use the Bixolon print screen, all others the default one
        if (printerType == 1 || printerType == 2
                || printerType == 3) {
            returnIntent = new Intent(this, DOPrintMainActivity.class);
        } else if(printerType == 4 || printerType == 5
                || printerType == 6){
            returnIntent = new Intent(this, BxlPrintMainActivity.class);
        }else {
            returnIntent = new Intent(this, DOPrintMainActivity.class);
        }

        returnIntent.putExtra("salesOrder",salesOrder );
        returnIntent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);

        // A positive code, such as SALES_ORDER_PRINT (58), brings the result back to
        // onActivityResult. Zero or a negative code starts the screen without waiting for a
        // result.
        if(requestCode > 0){
            startActivityForResult(returnIntent, requestCode);
        } else {
            startActivity(returnIntent);
        }
    }

	public String fromInt(int d)
	{
		// Numbers below ten get a leading zero: 7 gives "07", while 12 gives "12" and 2024 gives
		// "2024".
		return d < 10 ? "0" + d : String.valueOf(d);
	}

	@Override
	public void onDestroy() {
		// Recycling frees the bitmap's pixel memory. Any error is ignored so that super.onDestroy
		// still runs.
		if(bitmap != null) {
			try{
				bitmap.recycle();
			} catch(Throwable t) {

			}
		}
		super.onDestroy();
	}
}
