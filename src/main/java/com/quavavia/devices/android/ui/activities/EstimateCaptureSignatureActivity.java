/*
 * Lets the user draw a signature for an estimate, stores it through an add-signature query, and
 * then moves on to print, email or back to the caller. updateFields branches on the result's query
 * type. Any other type builds the capture screen, while an add-signature result reports the
 * outcome and picks the next step. The Next button composites the drawing onto the placeholder
 * image, encodes it as Base64 JPEG into signatureContent and submits it with
 * addSalesOrderFormSignature. The drawn bitmap stays in a field so a sync-mode result can also
 * write it to external storage, and onDestroy recycles it.
 */
package com.quavavia.devices.android.ui.activities;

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

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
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

public class EstimateCaptureSignatureActivity extends BaseActivity {

	private static final String LOG_TAG = EstimateCaptureSignatureActivity.class.getCanonicalName();
	private Button acceptFooterButton;
	private Button clearFooterButton;
	
	private long formId;
	private long formFieldId;
	private ImageView dummyImageView;
	private WebView webView;
	private String propertyName;
	/**
	 * Base64 JPEG of the signature, filled in by handleAcceptButtonClick just before
	 * addSalesOrderFormSignature reads it.
	 */
	private String signatureContent = null;
	/**
	 * Composited signature image set by handleAcceptButtonClick; it is saved locally on a
	 * sync-mode result and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	private int orientationComingIn;
	
	private static final int VIEW_PDF = 56;
	private static final int ESTIMATE_PAY = 57;
	/**
	 * ESTIMATE_PRINT is the request code for both the print and the email child screens, so
	 * onActivityResult handles both under one case.
	 */
	private static final int ESTIMATE_PRINT = 58;
	
	private LogService log = AndroidLogFactory.getLogService();
	
	private ParcelableEstimate estimate;
	
	/**
	 * When true, a successful save continues to print or email depending on the app options; when
	 * false, the screen returns to its caller at once.
	 */
	private boolean estimateFlowFlag = false;
	
	@Override
	protected void createUI() {

		layoutId = R.layout.new_invoice_sig_cap;
		setContentView(layoutId);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			
			// The title is replaced only when an estimate extra is present.
			if(bundle.containsKey("estimate")){
	    		estimate = (ParcelableEstimate) bundle.getParcelable("estimate");
	    		title = getResources().getString(R.string.estimate_signature_title);
	    	}
			
			if(bundle.containsKey("estimateFlowFlag")){
				estimateFlowFlag = bundle.getBoolean("estimateFlowFlag");
	    	}
		}

		// Routes through updateFields with the inherited result; unless that is an add-signature
		// result, this builds the capture screen.
		updateFields(queryResult);
	}

	public void addSalesOrderFormSignature() {

		ParcelableSignature mobiFormSignature = new ParcelableSignature();
		
		mobiFormSignature.setFormId(formId);
		mobiFormSignature.setContent(signatureContent);
		mobiFormSignature.setPropertyName(propertyName);
		mobiFormSignature.setFormFieldId(formFieldId);
		
		// Without an estimate, the signature is sent with no entity id or entity type.
		if(estimate != null){
			mobiFormSignature.setEntityId(estimate.getEntityId());
			mobiFormSignature.setEntityTypeId(EntityType.ESTIMATE.getId());
		}

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALESORDER_FORM_SIGNATURE);
		queryRequest.addAttribute("formSignature", mobiFormSignature);

		// updateFields handles a result of this query type in its first branch.
		new BaseAsyncTask(this).execute(queryRequest);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		
		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
		mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_SALESORDER_FORM_SIGNATURE){
			
			Intent localIntent = new Intent();
			
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				
				try{
					ObjectQueryResultsDTO objectQueryResult = (ObjectQueryResultsDTO) queryResult;
					ParcelableSignature mobiFormSignature = (ParcelableSignature) objectQueryResult.getObj();

					String key = null;
					String path = "";
			    	if(mobiFormSignature != null){
			    		// A sync-mode result has only a unique id and an optional local path, so
			    		// the key is the unique id, and the bitmap is also written to external
			    		// storage with its file path returned as SIGNATURE_LOCAL_PATH.
			    		if(queryResult.isFromSync()){
			    			key = mobiFormSignature.getUniqueId();
			    			if(mobiFormSignature.getPath() != null){
			    				path = mobiFormSignature.getPath();
			    			}
			    			if(bitmap != null){
			    				String fileName = saveSignatureLocally(bitmap);
			    				localIntent.putExtra("SIGNATURE_LOCAL_PATH", fileName);
			    			}
			    			
			    			// network mode 2 = offline
			    			if(mApp.getNetworkMode() == 2){
			    				showToast(1, getResources().getString(R.string.sig_saved_locally_msg_offline));
			    			}else {
			    				showToast(1, getResources().getString(R.string.sig_saved_locally_msg) );
			    			}
			    		}else {
			    			// Otherwise the server assigned a numeric signature id, which is
			    			// turned into text for the key, and its URL becomes the path.
			    			key = mobiFormSignature.getSignatureId() + "";
			    			path = mobiFormSignature.getUrl();
			    			showToast(1, getResources().getString(R.string.estimate_sig_saved_successfully));
			    		}
			    		
						localIntent.putExtra("SIGNATURE_RESULT", key);
						localIntent.putExtra("SIGNATURE_PATH", path);
						// The estimate carries the new signature id and path because it is the
						// object passed on to the print and email screens.
						estimate.setSignatureId(mobiFormSignature.getSignatureId());
						estimate.setSignatureUrl(path);
										
			    	}else {
			    		// A successful status with no signature object still returns, with key "0"
			    		// and an empty path.
			    		localIntent.putExtra("SIGNATURE_RESULT", "0");
						localIntent.putExtra("SIGNATURE_PATH", "");
			    	}
				}catch(Throwable t){
					log.error("SignatureCaptureActivity", "error in singature capture");
				}
				
			}else{
				// After a failed save, the screen stays open so the signature can be captured again.
				showToast(1, getResources().getString(R.string.sig_saved_failed_msg));
				return;
			}

			// Print takes priority over email, and with neither option the result is returned with
			// refreshWorkOrder.
			if(estimateFlowFlag){
				
				if(mApp.isPrintEstimateOptionAfterCheckout()){
					goPrint(ESTIMATE_PRINT);
				}else if(mApp.isSendEstimateEmailOptionAfterCheckout()){
					
					Intent intent = new Intent(this, EntityEmailActivity.class);
					intent.putExtra("estimate", estimate);
					intent.putExtra("estimateFlowFlag", true);
					startActivityForResult(intent, ESTIMATE_PRINT);
				}else {
					
					this.setResult(RESULT_OK, localIntent);
					localIntent.putExtra("refreshWorkOrder", true);
			    	finish();
				}		
			}else {	
				this.setResult(RESULT_OK, localIntent);
				// Outside the estimate flow, the caller is asked to refresh the estimate instead.
				localIntent.putExtra("refreshEstimate", true);
		    	finish();
			}
				    	
		}else{
			
			// The signature view is linked to this activity, and the dummy image is what
			// handleAcceptButtonClick later draws onto.
			final SignatureCaptureView sgView=(SignatureCaptureView) findViewById(R.id.sig_cap_test);
			dummyImageView = (ImageView) findViewById(R.id.sig_cap_dummy_img);
			
			sgView.setSignatureActivity(this);

			clearFooterButton = (Button) findViewById(R.id.imgCaptureClearButton);
			clearFooterButton.setText(this.getResources().getString(R.string.icon_text_clear));
			clearFooterButton.setOnClickListener(
				new Button.OnClickListener(){
					public void onClick(View v) {
						sgView.clear();
					}
				} 
			);
			
			Button button1 = (Button) findViewById(R.id.button1);//button1 = CANCEL 
			Button button2 = (Button) findViewById(R.id.button2);
			Button button3 = (Button) findViewById(R.id.button3);//button3 = ACCEPT 
			
			button1.setText(this.getResources().getString(R.string.cancel));
			
			button3.setText(this.getResources().getString(R.string.next));
	     	
			// Only Cancel and Next are shown; the middle footer button is hidden.
			button2.setVisibility(View.GONE);
			
			if (button1 != null) {
				button1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Cancel still reports RESULT_OK, with refreshSalesOrder so the caller
						// refreshes.
						Intent intent = new Intent();
						EstimateCaptureSignatureActivity.this.setResult(RESULT_OK, intent);
						intent.putExtra("refreshSalesOrder", true);
				    	finish();
				    }

				});
			}
			
			if (button3 != null) {
				button3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						handleAcceptButtonClick(sgView);
				    }

				});
			}
			
		}
		
	}
	
	/**
	 * Copies the placeholder image at the size of the signature view, draws the view's strokes
	 * over it through a Canvas, compresses the result to JPEG at quality 95 and Base64-encodes the
	 * bytes before submitting. Any error, such as the placeholder not holding a BitmapDrawable, is
	 * logged and nothing is submitted.
	 */
	private void handleAcceptButtonClick(SignatureCaptureView sgView) {
		try {
			BitmapDrawable drawable = (BitmapDrawable) dummyImageView.getDrawable();
			Bitmap sourceBitmap = drawable.getBitmap();
			// Scaling to the view's width and height makes the canvas match the view, so draw
			// places the strokes one to one.
			bitmap = Bitmap.createScaledBitmap(sourceBitmap, sgView.getWidth(), sgView.getHeight(), true);
			Canvas canvas = new Canvas(bitmap);
			sgView.draw(canvas);
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
			byte[] bb = stream.toByteArray(); 

			signatureContent = Base64.encodeBytes(bb);

			addSalesOrderFormSignature();

		} catch (Throwable e) {
			Log.e(LOG_TAG, "Exception in saving the image in SignatureCapture ", e);
		}
	}

	/**
	 * Writes the bitmap as a full-quality JPEG into a Signature folder on external storage and
	 * returns the file path.
	 */
	public String saveSignatureLocally(Bitmap bitmap){

		//create a file to write bitmap data
		File extDirectory = new File(Environment.getExternalStorageDirectory(), "Signature");

		// The result of mkdir is ignored; if the folder already exists, the call changes nothing.
		extDirectory.mkdir();
		
		Calendar cal = Calendar.getInstance();

		// The name joins zero-padded parts with no separators, and Calendar.MONTH is
		// zero-based.
		String name = fromInt(cal.get( Calendar.MONTH )) 
				+ fromInt(cal.get( Calendar.DAY_OF_MONTH ))
				+ fromInt(cal.get( Calendar.YEAR ))
				+ fromInt(cal.get( Calendar.HOUR_OF_DAY ))
				+ fromInt(cal.get( Calendar.MINUTE ))
				+ fromInt(cal.get( Calendar.SECOND ));

		// For example, hour 9, minute 5 and second 7 end the name with "090507". Two saves in the
		// same second share a name, and the later write replaces the earlier file.
		File myPath = new File(extDirectory,name.toString() + ".jpg");

		FileOutputStream fos;
		String fileName = null;
		try {
			// The path is taken before the stream opens, so it is returned even if the write
			// fails; the failure is only logged.
			fileName = myPath.getPath();
			fos = new FileOutputStream(myPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			
		} catch (Throwable e) {
			logService.error(LOG_TAG, "Failed to save file locally", e);
		}
		return fileName;
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 // See which child activity is calling us back.
        switch (requestCode) {
        	// A refresh flag from the print or email screen is passed up and this screen finishes,
        	// while a cancel, no data or no flag leaves it open.
        	case ESTIMATE_PRINT:
	        	if (resultCode == RESULT_OK) {
	        		if(data == null)
	        			return;
	        		
	        		if(data.hasExtra("refreshSalesOrder")){
	        			
	        			Intent intent = new Intent();
	    				
	    				this.setResult(RESULT_OK, intent);
	    				intent.putExtra("refreshSalesOrder", true);
	    		    	finish();
	    			}else if(data.hasExtra("refreshWorkOrder")){
	    				
	    				Intent intent = new Intent();
	    				
	    				this.setResult(RESULT_OK, intent);
	    				intent.putExtra("refreshWorkOrder", true);
	    		    	finish();
	    			}
	        	}
            	break;
            }
    }
	
	/**
	 * Printer types 1 to 3 and any unknown type open DOPrintMainActivity, and types 4 to 6 open
	 * BxlPrintMainActivity; for example, type 5 goes to the Bxl screen and type 0 to the DO
	 * screen. A request code above zero asks for a result; otherwise the screen is started without
	 * one.
	 */
	public void goPrint(int requestCode){

		MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

		int printerType = mApp.getPrinterType();
		
		Intent intent;

		if(printerType == 1 
				|| printerType == 2 
				|| printerType == 3){
			
			intent = new Intent(this, DOPrintMainActivity.class);
				
		}else if(printerType == 4
				|| printerType == 5
				|| printerType == 6){
			
			intent = new Intent(this, BxlPrintMainActivity.class);
				
		}else{
			
			intent = new Intent(this, DOPrintMainActivity.class);
			
		}

		intent.putExtra("estimate", estimate);

		intent.putExtra("estimateFlowFlag", estimateFlowFlag);
		
		if(requestCode > 0){
			startActivityForResult(intent, requestCode);
		}else{
			startActivity(intent);
		}
	}
	
	/**
	 * Returns decimal text zero-padded to two digits, for example 7 becomes "07".
	 */
	public String fromInt (int val) {
	    return val < 10 ? "0" + val : String.valueOf(val);
	}
	
	@Override
    public void onDestroy() {
		
		// Recycling frees the bitmap's pixel memory now, and any error from it is ignored so
		// super.onDestroy always runs.
		if(bitmap != null){
			try{
				bitmap.recycle();
			}catch (Throwable t) {
				
			}
		}
		
		super.onDestroy();
    }

}
