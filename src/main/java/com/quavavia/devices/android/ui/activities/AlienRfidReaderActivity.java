/*
 * Reads RFID tags and returns them to the caller as a ParcelableRfidTag list under "rfidTagList".
 * createUI opens the reader with RFID.open and binds views and buttons through updateFields. Each
 * press of scan, or a call to onRead, performs one read and passes a found tag to addTag. addTag
 * runs on the UI thread and keeps tagList as one map per distinct EPC with a read count, stored as
 * strings under TAG_EPC and TAG_COUNT. The cancel button converts tagList and finishes with
 * RESULT_OK; onDestroy closes the reader.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alien.rfid.Bank;
import com.alien.rfid.Mask;
import com.alien.rfid.RFID;
import com.alien.rfid.RFIDReader;
import com.alien.rfid.RFIDResult;
import com.alien.rfid.ReaderException;
import com.alien.rfid.Tag;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRfidTag;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlienRfidReaderActivity extends BaseActivity {

	private Button cancelButton;
	private Button scanButton;
	private Button settingsButton;
	private RFIDReader reader;
	private TextView dataText;
	private TextView statusText;
	/**
	 * One entry per distinct EPC; the count is kept as a decimal string and parsed back when it is
	 * incremented or returned.
	 */
	private ArrayList<HashMap<String, String>> tagList = new ArrayList<HashMap<String,String>>();
	/**
	 * Counts distinct tags added, not total reads.
	 */
	private int scanCount = 0;
	
	private static final String TAG_EPC = "colEPC";
	private static final String TAG_COUNT = "colCount";
	private static final String LOG_TAG = "AboutMobiworkActivity";
	
	@Override
	public void createUI() {
		layoutId = R.layout.alien_rfid_scan;
		setContentView(layoutId);
		title = getResources().getString(R.string.about_mobiwork_title);
        try {
        	// On ReaderException the reader stays null, and startScan, onRead and onDestroy then
        	// skip it.
        	reader = RFID.open();
        } catch (ReaderException e) {
        	Toast.makeText(this,"RFID init failed: " + e, Toast.LENGTH_LONG).show();
        }
        updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
        useNaturalOrientation = true;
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
					// Each map entry becomes one ParcelableRfidTag with its EPC as tag id and its
					// count string converted to an int.
					ArrayList<ParcelableRfidTag> parcelableRfidTags = new ArrayList<ParcelableRfidTag>();
					if (tagList != null) {
						for (Map<String, String> tag: tagList) {
							ParcelableRfidTag parcelableTag = new ParcelableRfidTag();
							parcelableTag.setTagId(tag.get(TAG_EPC));
							parcelableTag.setCount(StringUtil.getIntValue(tag.get(TAG_COUNT), 0));
							parcelableRfidTags.add(parcelableTag);
						}
					}
					i.putParcelableArrayListExtra("rfidTagList", parcelableRfidTags);	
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
		if (reader != null) reader.close();
		super.onDestroy();
	}
	
	private void startScan() {
		if ((reader != null) && !reader.isRunning()) {
                    try {
                    	Log.e("MobiDebug","scanning a tag ");
                        RFIDResult result;
                        Mask mask = Mask.NONE;
                        // One read with Mask.NONE per call; a failed result adds nothing and,
                        // unlike onRead, shows no message.
                        result = reader.read(mask);
                        if (result.isSuccess()) {
                            addTag((Tag) result.getData());
                        }
                    } catch (ReaderException e) {
                    	Toast.makeText(this,"ERROR: " + e, Toast.LENGTH_LONG).show();
                    }
		}
	}

	private void stopScan() {
		if ((reader != null) && reader.isRunning()) {
                    try {
                        reader.stop();
                    } catch (ReaderException e) {
                    	Toast.makeText(this,"ERROR: " + e, Toast.LENGTH_LONG).show();
                    }
		}
	}


    public void onRead(View v) {
        if (reader == null) return;
        try {
            // Reads without passing a mask, and shows a toast when no tag is found.
            RFIDResult result = reader.read();
            if (result.isSuccess()) {
                addTag((Tag) result.getData());
            } else {
            	Toast.makeText(this,"No tags found", Toast.LENGTH_LONG).show();
            }
        } catch (ReaderException e) {
        	Toast.makeText(this,"ERROR: " + e, Toast.LENGTH_LONG).show();
        }
    }

    public void onClear(View v) {
        // Clears the collected tags only; scanCount and the texts shown keep their values.
        tagList.clear();
    }
    
    public void onScan(View v) {
        if (reader.isRunning()) {
            stopScan();
            
        } else {
            startScan();
        }
    }

    
    public void addTag(final Tag tag) {
        // Tags with an empty EPC are ignored.
        if (tag.getEPC().isEmpty()) return;
        Log.e("MobiDebug", "tag recieved " + tag.getEPC());
        // The list update and the view changes run on the UI thread through runOnUiThread.
        runOnUiThread(new Runnable() {
			public void run() {
				// A repeated EPC only increments its count and returns early, so scanCount and the
				// status text change only for new tags. Example: reads A, A, B leave [{A, 2}, {B,
				// 1}] and scanCount 2.
				for (HashMap<String, String> t: tagList) {
					if (t.get(TAG_EPC).equals(tag.getEPC())) {
						  t.put(TAG_COUNT, String.valueOf(Integer.parseInt(t.get(TAG_COUNT))+1));
						  return;
					}
				}
				HashMap<String, String> tagInfo = new HashMap<String, String>();
				tagInfo.put(TAG_EPC, tag.getEPC());
				tagInfo.put(TAG_COUNT, "1");
				tagList.add(tagInfo);
				scanCount++;
				dataText.setText(""+scanCount);
				statusText.setText(getResources().getString(R.string.read_tag) + " " + tag.getEPC());
		    }
        });
        
    }

    public void onMaskSet(View v) {
        Bank bank = Bank.EPC;
        
        try {
            // Sets Mask.NONE, the same value onMaskClear sets.
            reader.setMask(Mask.NONE);
        } catch (Throwable t) {
        	Toast.makeText(this,"ERROR: " + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void onMaskClear(View v) {
        try {
            reader.setMask(Mask.NONE);
        } catch (Throwable t) {
        	Toast.makeText(this,"ERROR: " + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    
	
}
