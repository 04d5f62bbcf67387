/*
 * Runs a barcode scan screen and hands scanned codes back to the caller as a "SCAN_RESULT" string
 * extra. createUI reads the optional "multipleScan" extra and creates the BarcodeReader. It then
 * binds the views and buttons through updateFields and starts scanning if the reader exists. In
 * single mode the first barcode read ends the activity with that code. In multiple mode codes
 * collect in barcodeList until the cancel button returns them joined. onDestroy stops the reader.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alien.barcode.BarcodeCallback;
import com.alien.barcode.BarcodeReader;
import com.alien.rfid.Mask;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.util.ArrayList;

public class AlienBarcodeReaderActivity extends BaseActivity {

	private Button cancelButton;
	private Button scanButton;
	private Button settingsButton;
	private BarcodeReader reader;
	private TextView dataText;
	private TextView statusText;
	private ArrayList<String> barcodeList = new ArrayList<String>();
	private int scanCount = 0;
	/**
	 * Set from the launching intent; stays false when the extra is absent.
	 */
	private boolean multipleScan = false;
	
	private static final String TAG_EPC = "colEPC";
	private static final String TAG_COUNT = "colCount";
	private static final String LOG_TAG = "AboutMobiworkActivity";
	
	@Override
	public void createUI() {
            
		layoutId = R.layout.alien_rfid_scan;
		setContentView(layoutId);
		title = getResources().getString(R.string.about_mobiwork_title);
        Intent intent = getIntent();
        if (intent != null) {
        	Bundle extras = intent.getExtras();
        	if (extras != null && extras.containsKey("multipleScan"))
        		multipleScan = extras.getBoolean("multipleScan");
        }
        // Any failure while creating the reader is caught and shown as a toast, leaving reader
        // null so startScan and onDestroy skip it.
        try {
        	reader = new BarcodeReader(this);
        } catch (Throwable t) {
        	Toast.makeText(this,"Barcode Reader init failed: " + t, Toast.LENGTH_LONG).show();
        }
        // Views must be bound before startScan, because the barcode callback writes to dataText
        // and statusText.
        updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
        useNaturalOrientation = true;
        if (reader != null)
        	startScan();
	}
	
	public void updateFields(BaseQueryResultsDTO queryResult) {
		updateFields();
	}
	
	public void updateFields() {
		dataText = (TextView)findViewById(R.id.textViewData);
		statusText = (TextView)findViewById(R.id.textViewStatus);
		settingsButton = (Button)findViewById(R.id.button_settings);
		scanButton = (Button)findViewById(R.id.button_scan);
		cancelButton = (Button)findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   Intent i = getIntent();
				   // Each barcode is followed by a semicolon, so ["A", "B"] gives "A;B;" and an
				   // empty list gives an empty string; the result is sent as RESULT_OK.
				   StringBuilder barcodeStringBuilder = new StringBuilder();
				   if (barcodeList != null) {
					   for (String barcode : barcodeList)
						   barcodeStringBuilder.append(barcode + ";");
				   }
				   i.putExtra("SCAN_RESULT", barcodeStringBuilder.toString());	
				   setResult(RESULT_OK, i);
				   finish();
			   }
		   });
		scanButton.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
					startScan(); 
			   }
		   });
		
	}
	

	@Override
	protected void onDestroy() {
		if (reader != null) reader.stop();
                super.onDestroy();
                
	}
	
	private void startScan() {
		// Skipped while the reader is already running, so pressing scan again does not start a
		// second session.
		if ((reader != null) && !reader.isRunning()) {
                    try {
                    	Log.e("MobiDebug","scanning a tag ");
                        Mask mask = Mask.NONE;
                        reader.start(new BarcodeCallback() {
				@Override
				public void onBarcodeRead(String barcode) {
					// scanCount counts every read, including repeated codes.
					scanCount++;
					dataText.setText(""+scanCount);
					statusText.setText(getResources().getString(R.string.read_tag) + " " + barcode);
					if (multipleScan)
						barcodeList.add(barcode);
					else {
						// The launching intent is reused as the result intent carrying the single
						// barcode.
						Intent i = getIntent();					   
						i.putExtra("SCAN_RESULT", barcode);	
						setResult(RESULT_OK, i);
						finish();
					}
				}
			});
                    } catch (Throwable t) {
                    	Toast.makeText(this,"ERROR: " + t, Toast.LENGTH_LONG).show();
                    }
		}
	}

	private void stopScan() {
		if ((reader != null) && reader.isRunning()) {
                    try {
                        reader.stop();
                    } catch (Throwable t) {
                    	Toast.makeText(this,"ERROR: " + t, Toast.LENGTH_LONG).show();
                    }
		}
	}


}
