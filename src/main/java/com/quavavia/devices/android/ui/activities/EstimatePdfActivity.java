/*
 * Shows the server's rendered page for an estimate in a WebView, then drives the next step after
 * checkout. Next picks the first enabled option in the order signature capture, print, email; with
 * none enabled, it finishes with refreshEstimate. The signature, print and email screens are
 * started for a result. onActivityResult passes a refresh flag from them back to this screen's
 * caller and finishes.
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.bxl.BxlPrintMainActivity;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class EstimatePdfActivity 
				extends BaseActivity {

	private LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = EstimatePdfActivity.class.getCanonicalName();
	private WebView webView;
	/**
	 * The two request codes must differ, since onActivityResult lists both as separate case
	 * labels.
	 */
	private static final int NEW_CAPTURE_SIGNATURE = 56;
	private static final int ESTIMATE_PRINT = 57;
	
	private ParcelableEstimate estimate;
	/**
	 * Passed on to the signature and print screens so they know whether to continue the flow.
	 */
	private boolean estimateFlowFlag = false;
	
	@Override
	protected void createUI() {
		
		layoutId = R.layout.invoice_pdf_view;
		setContentView(layoutId);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			
			if(bundle.containsKey("estimate")){
	    		estimate = (ParcelableEstimate) bundle.getParcelable("estimate");
	    		title = getResources().getString(R.string.estimate_pdf_title);
	    	}

			if(bundle.containsKey("estimateFlowFlag")){
				estimateFlowFlag = bundle.getBoolean("estimateFlowFlag");
	    	}
		}
		
		// Runs the UI setup below with the inherited result; the estimate must be set by now
		// because the page URL needs its id.
		updateFields(queryResult);
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		
		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
		mApp.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE);
		
		Button button1 = (Button) findViewById(R.id.button1);//button1 = CANCEL 
		Button button3 = (Button) findViewById(R.id.button3);//button3 = NEXT 
     	
		button1.setText(this.getResources().getString(R.string.cancel));
		button3.setText(this.getResources().getString(R.string.next));
		
		if (button1 != null) {
	        button1.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	
	                	// Cancel reports RESULT_OK with refreshEstimate so the caller reloads the
	                	// estimate.
	                	Intent intent = new Intent();
	    				
	    				EstimatePdfActivity.this.setResult(RESULT_OK, intent);
	    				intent.putExtra("refreshEstimate", true);
	    		    	finish();
	                }
	        });
        }
		
		if (button3 != null) {
	        button3.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	
	                	// When estimateFlowFlag is set, the signature screen carries on to print
	                	// or email itself, so only one of these branches runs here.
	                	if(mApp.isCaptureEstimateSignatureOptionAfterCheckout()){
	                		
	                		Intent intent = new Intent(EstimatePdfActivity.this, EstimateCaptureSignatureActivity.class);

	                		intent.putExtra("estimate", estimate);

	                		intent.putExtra("estimateFlowFlag", estimateFlowFlag);

	                		EstimatePdfActivity.this.startActivityForResult(intent, NEW_CAPTURE_SIGNATURE);
	                	}else if(mApp.isPrintEstimateOptionAfterCheckout()){
	                		
	                		goPrint(ESTIMATE_PRINT);	
	                		
	                	}else if(mApp.isSendEstimateEmailOptionAfterCheckout()){
	                		
	                		//send estimate
	                		Intent intent = new Intent(EstimatePdfActivity.this, EntityEmailActivity.class);
	    					intent.putExtra("estimate", estimate);
	    					
	    					// The email screen always gets estimateFlowFlag true here, while the
	    					// signature and print screens receive the field's value.
	    					intent.putExtra("estimateFlowFlag", true);
	    					
	    					EstimatePdfActivity.this.startActivityForResult(intent,ESTIMATE_PRINT);
	                	}else {
	                		
	                		Intent intent = new Intent();
		    				
		    				EstimatePdfActivity.this.setResult(RESULT_OK, intent);
		    				intent.putExtra("refreshEstimate", true);
		    		    	finish();
		    				
	                	}
	                }
	        });
        }
		
		webView = (WebView)findViewById(R.id.invoice_web_view);
		
		// For example, entity id 42 gives a URL ending in "/estimate/42/pdf.html", after the
		// protocol, server address and the app's token.
		String url = getHttpProtocol() +
				serverIp + 
				"/api/device/" + 
				mApp.getTokenId() +
				"/estimate/"
				+ estimate.getEntityId() 
				+ "/pdf.html";

		// 150 sets the starting zoom to 150 percent; the built-in controls let the user zoom
		// further.
		webView.setInitialScale(150);
		
		webView.getSettings().setBuiltInZoomControls(true);
		
		// The dialog opened here is closed in onPageFinished.
		showProgressDialog();
		
		webView.setWebViewClient(new WebViewClient() {

		    // Returning true after loading the link keeps navigation inside this WebView instead
		    // of handing it to another app.
		    public boolean shouldOverrideUrlLoading(WebView view, String url){
		       
		    	view.loadUrl(url);
		        
		        return true;
		    }

		    // A load error shows the description both in a short toast and in a dialog whose OK
		    // button only dismisses it.
		    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		         
		        Toast.makeText(EstimatePdfActivity.this, EstimatePdfActivity.this.getResources().getString(R.string.estimate_pdf_failed) + description, Toast.LENGTH_SHORT).show();
		        
		        AlertDialog alertDialog = new AlertDialog.Builder(EstimatePdfActivity.this).create();
		        alertDialog.setTitle(EstimatePdfActivity.this.getResources().getString(R.string.estimate_pdf_error));
		        alertDialog.setMessage(description);
		        alertDialog.setButton(EstimatePdfActivity.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) { } });
		        alertDialog.show();
		   }
		    
		    @Override
			public void onPageFinished(WebView view, String url)
			{
			   closeProgressDialog();
			}
		});

		webView.loadUrl(url);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 // See which child activity is calling us back.
        switch (requestCode) {
        	// Both children answer the same way: with RESULT_OK and data holding refreshEstimate
        	// or refreshWorkOrder, the same flag is sent up and this screen finishes; otherwise it
        	// stays open.
        	case NEW_CAPTURE_SIGNATURE:
        	case ESTIMATE_PRINT:
        		
	        	if (resultCode == RESULT_OK) {
	        		
	        		if(data == null)
	        			return;
	        		
	        		if(data.hasExtra("refreshEstimate")){
	        			
	        			Intent intent = new Intent();
	    				
	    				this.setResult(RESULT_OK, intent);
	    				intent.putExtra("refreshEstimate", true);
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
	 * Uses the same selection as the signature screen: types 1 to 3 and unknown types open
	 * DOPrintMainActivity, and types 4 to 6 open BxlPrintMainActivity. For example, type 4 goes to
	 * Bxl and type 9 to DO. A request code of zero or less starts the screen without waiting for a
	 * result.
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
}
