/*
 * Captures a signature drawn on a SignatureCaptureView and saves it as a work order form
 * signature. createUI reads the work order, form ids and property name from the intent extras,
 * then calls updateFields. Its initialization branch wires Clear and Accept to both the footer
 * items and the on-screen buttons. Accept renders the drawing to a JPEG, Base64-encodes it and
 * sends a QUERY_ADD_WORKORDER_FORM_SIGNATURE request. On a successful result, the signature id and
 * path go back to the caller through setResult and the activity finishes.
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
import android.widget.Button;
import android.widget.ImageView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.util.Base64;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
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

public class SignatureCaptureActivity extends BaseActivity {
	
	private static final String LOG_TAG = SignatureCaptureActivity.class.getName();
	private LogService log = AndroidLogFactory.getLogService();
	private Button clearFooterButton;
	private Button acceptFooterButton;
	private ParcelableWorkOrder workOrder;
	/**
	 * formId and formFieldId stay 0 when their extras are absent.
	 */
	private long formId;
	private long formFieldId;
	/**
	 * Base64 text of the last accepted drawing as JPEG. It stays null until Accept runs.
	 */
	private String signatureContent = null;
	private String propertyName;
	private ImageView dummyImageView;
	/**
	 * The last rendered signature. It is reused for the local copy on sync results and recycled in
	 * onDestroy.
	 */
	private Bitmap bitmap;
	private int orientationComingIn;

	/**
	 * Handle UI initializations.
	 */
	@Override
	protected void createUI() {
		layoutId = R.layout.sig_cap_test;
		setContentView(layoutId);
	
		Bundle bundle = getIntent().getExtras();
		
		// Every extra is optional, and a missing key leaves its field at the default.
		if (bundle.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder) bundle.getParcelable("workOrder");
		}
		
		if (bundle.containsKey("formId")) {
			formId = bundle.getLong("formId");
		}
		
		if (bundle.containsKey("formFieldId")) {
			formFieldId = bundle.getLong("formFieldId");
		}
		
		if (bundle.containsKey("propertyName")) {
			propertyName = bundle.getString("propertyName");
		}
		
		// Passes the inherited queryResult. Any query type other than add-signature takes the
		// branch that sets up the view and buttons.
		updateFields(queryResult);
	}

	public void addWorkOrderFormSignature() {
		
		ParcelableSignature signature = new ParcelableSignature();
		signature.setFormId(formId);
		signature.setContent(signatureContent);
		signature.setPropertyName(propertyName);
		signature.setFormFieldId(formFieldId);

		BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORKORDER_FORM_SIGNATURE);
		
		// When workOrder is null, the service-connection flag stays unset and a null work order is
		// still attached to the request.
		if (workOrder != null) {
			signature.setServiceConnection(workOrder.isServiceConnectionWorkOrder());
		}
		
		qr.addAttribute("workOrder", workOrder);
		qr.addAttribute("formSignature", signature);
		new BaseAsyncTask(this).execute(qr);
	}

	/**
	 * Update UI objects.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
	
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		
		if ((queryResult)
				.getQueryType() == QueryTypeEnum.QUERY_ADD_WORKORDER_FORM_SIGNATURE) {
			// A failure only shows a toast and keeps the activity open, so the user can accept
			// again.
			if ((queryResult).getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				/* Signature successfully saved */
				Intent i = new Intent();
			
				try {
					ParcelableSignature signature = (ParcelableSignature) ((ObjectQueryResultsDTO) queryResult).getObj();
					String signatureId = "";
					
					if (signature != null) {
						String signaturePath = "";
						
						// Sync results use the unique id, the optional path and a locally written
						// JPEG whose path goes in SIGNATURE_LOCAL_PATH. Other results use the
						// numeric signature id as text and the URL.
						if (queryResult.isFromSync()) {
							signatureId = signature.getUniqueId();
						
							if (signature.getPath() != null) {
								signaturePath = signature.getPath();
							}
							
							if (bitmap != null) {
								String localPath = saveSignatureLocally(bitmap);
							
								i.putExtra("SIGNATURE_LOCAL_PATH", localPath);
							}
							
						} else {
							signatureId = "" + signature.getSignatureId();
							signaturePath = signature.getUrl();
						}
						
						i.putExtra("SIGNATURE_RESULT", signatureId);
						i.putExtra("SIGNATURE_PATH", signaturePath);
						
					} else {
						// A null signature object still returns RESULT_OK, with id "0" and an
						// empty path.
						i.putExtra("SIGNATURE_RESULT", "0");
						i.putExtra("SIGNATURE_PATH", "");
					}
						
				} catch (Throwable t) {
					// Failures while reading the result are only logged. The intent is still
					// returned with whatever extras were already set.
					log.error("SignatureCaptureActivity", "error in singature capture");
				}
				
				setResult(RESULT_OK, i);
				
				finish();
			} else {
				showToast(1, getResources().getString(R.string.sig_saved_failed_msg));
			}
		} else {
			/* Initialize */
			final SignatureCaptureView sgView = (SignatureCaptureView) findViewById(R.id.sig_cap_test);
			dummyImageView = (ImageView)findViewById(R.id.sig_cap_dummy_img);
			
			// Gives the view a reference back to this activity.
			sgView.setSignatureActivity(this);
			
			/* Set the footer items */
			footerItems = new FooterItem[2];

			/* Footer item - Clear */
			footerItems[0] = new FooterItem(getDrawableId("cancel_selector", R.drawable.cancel_selector), 
					PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_clear, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sgView.clear();
				}
			});
			
			/* Footer item - Save */
			footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), 
					PrivateLabelConstantsBO.SAVE.getName(), R.string.icon_text_accept, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleAcceptButtonClick(sgView);
				}
			});
			
			// Called once both footer items are assigned.
			createActionMenuWithFooterItems();
			
			/* Create the Clear action menu */
			clearFooterButton = (Button)findViewById(R.id.imgCaptureClearButton);
			// The on-screen Clear and Accept buttons repeat the two footer actions.
			clearFooterButton.setText(getResources().getString(R.string.icon_text_clear));
			clearFooterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sgView.clear();
				}
			});
			
			/* Create the Accept action menu */
			acceptFooterButton = (Button)findViewById(R.id.imgCaptureAcceptButton);
			acceptFooterButton.setText(getResources().getString(R.string.icon_text_accept));
			acceptFooterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleAcceptButtonClick(sgView);
				}
			});
		}
	}

	private void handleAcceptButtonClick(SignatureCaptureView sgView) {
	try { 
			// The placeholder image's bitmap, assumed to come from a BitmapDrawable, is scaled to
			// the view's current size. sgView then draws itself over it.
			Bitmap source = ((BitmapDrawable)dummyImageView.getDrawable()).getBitmap();
			bitmap = Bitmap.createScaledBitmap(source, sgView.getWidth(), sgView.getHeight(), true);
			Canvas lCanvas = new Canvas(bitmap);
			sgView.draw(lCanvas);

		/* Process the form field data into an image */
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The JPEG is written at quality 95, and its Base64 text becomes the content of the
		// signature sent in the request.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
		
		/* Extract the encoded content */
		signatureContent = Base64.encodeBytes(baos.toByteArray());
			
		/* Save the signature */
		addWorkOrderFormSignature();
	} catch (Throwable e) {
		// Any failure is only logged. The user gets no message, and the request is skipped if the
		// failure came before it.
		Log.e(LOG_TAG, "Exception in saving the image in SignatureCapture ", e);
	}
	}

	public String saveSignatureLocally(Bitmap bm) {
		// Writes into a Signature folder at the root of external storage. mkdir's result is
		// ignored, so an existing folder is fine.
		File f = new File(Environment.getExternalStorageDirectory(), "Signature");
		String photoPath = null;
	    f.mkdir();
	    Calendar cal = Calendar.getInstance();
	    		
	    // MONTH is zero-based and every part but the year is zero-padded to two digits. Two saves
	    // in the same second reuse the same file.
	    String filePart = "" + fromInt(cal.get(Calendar.MONTH)) + fromInt(cal.get(Calendar.DAY_OF_MONTH)) +
		    		cal.get(Calendar.YEAR) + fromInt(cal.get(Calendar.HOUR_OF_DAY)) + fromInt(cal.get(Calendar.MINUTE))+
		    		fromInt(cal.get(Calendar.SECOND));
	     
	    File photo = new File(f, filePart.toString() + ".jpg");
		
	    try {
	    	// The path is taken before the write, so it is returned even when writing fails; the
	    	// failure is only logged.
	    	photoPath = photo.getPath();
	        FileOutputStream fos = new FileOutputStream(photo);
	        
	        try {
	        	// Written at full JPEG quality, and the stream is closed in finally even if
	        	// compress or flush throws.
	        	bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	        	fos.flush();
	        } finally {
	        	fos.close();
	        }
	       
	    } catch (Throwable t) {
	    	logService.error(LOG_TAG, "Failed to save file locally", t);
	    }
	    
	    return photoPath;
	}
	
	//convert to a two-digit string from int
   	public String fromInt(int i) {
       // Pads single-digit values, so 7 gives "07" and 12 stays "12".
       return i < 10 ? "0" + i : String.valueOf(i);
   	}
   	
	@Override
	public void onDestroy() {
		if (bitmap != null) {
			try {
				// recycle releases the bitmap's pixel memory. Its errors are swallowed so that
				// super.onDestroy still runs.
				bitmap.recycle();
			} catch (Throwable e) {}
		}
		
		super.onDestroy();
	}
}
