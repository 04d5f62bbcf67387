/*
 * Runs a Unitech scan session driven by broadcasts: onResume sends the software scan-key action
 * with "scan" true, and onPause and onDestroy send it with "scan" false. onReceiveScan takes an
 * intent with the RECEIVE_DATA action, copies its "text" extra onto the launching intent as
 * SCAN_RESULT, sets RESULT_OK and finishes. The nested AsyncTask classes pass a value through
 * doInBackground unchanged so that onPostExecute can update the status and data views on the UI
 * thread. instance() exposes the live activity between onCreate and onDestroy.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavavia.devices.android.R;

public class UnitechScanActivity extends Activity {
   public static final String START_SCANSERVICE = "unitech.scanservice.start";
   public static final String CLOSE_SCANSERVICE = "unitech.scanservice.close";
   public static final String SAVE_SETTING      = "unitech.scanservice.save_setting";
   public static final String LOAD_SETTING      = "unitech.scanservice.load_setting";
   public static final String SCAN2KEY_SETTING  = "unitech.scanservice.scan2key_setting";
   public static final String SOFTWARE_SCANKEY  = "unitech.scanservice.software_scankey";
   public static final String RECEIVE_DATA      = "unitech.scanservice.data";
    
    private boolean bContinuousMode = false;
    private TextView textViewData = null;
    private TextView textViewStatus = null;
    private Spinner scannerType = null;
    private int scannerIndex = 0;
    private int defaultIndex = 0;
    private int triggerIndex = 0;
    /**
     * Counts the values appended to the data view since it was last cleared.
     */
    private int dataLength = 0;
    private String statusString = "";       
    private String scanResult = null;

    private BroadcastReceiver receiver;
    /**
     * Static reference to the current screen; it is null before onCreate and after onDestroy.
     */
    private static UnitechScanActivity mInst;
    
    private String[] triggerStrings = {
            "HARD",
            "SOFT" 
            };
    
    public static UnitechScanActivity instance() {
       return mInst;
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.unitech_scan);
       mInst = this;
       
       
       textViewData = (TextView) findViewById(R.id.textViewData);
       textViewStatus = (TextView) findViewById(R.id.textViewStatus);
    }    
    
    @Override
    protected void onDestroy() {
       mInst = null;
       super.onDestroy();
       // Stopping is broadcast after super.onDestroy, which also repeats the stop already sent in
       // onPause.
       deInitScanner();
    }
    
    @Override
    protected void onPause()    {
       super.onPause();
        deInitScanner();
    }
    
    @Override
    protected void onResume()   {
       super.onResume();
        // Scanning restarts each time the screen returns to the foreground, pairing with the stop
        // in onPause.
        startScanning();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.emdk_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Class / AsyncTask for info update
     */
    private class AsyncStatusUpdate extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground (String... status) {
            // Returns the first argument unchanged; the real work is the status text set on the UI
            // thread.
            return status[0];
        }

        @Override
        protected void onPostExecute (String status) {                   
           textViewStatus.setText("Status: " + status);
        }
    }

   /**
     * Class / AsyncTask for data update
     */
    private class AsyncDataUpdate extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground (String... values) {              
            return values[0];
        }

        @Override
        protected void onPostExecute (String value) {
            if (value != null) {
               // The post-increment checks the old count, so the first 101 values are appended and
               // the 102nd clears the view, resets the count and is appended on its own.
               if (dataLength++ > 100) {
                   textViewData.setText(""); 
                   dataLength = 0;
               }
               textViewData.append ("\n" + value);
            }
        }
    }
    
    private class AsyncUiControlUpdate extends AsyncTask<Boolean,Void,Boolean> {

        @Override
        protected Boolean doInBackground (Boolean... state) {
            return state[0];
        }

        @Override
        protected void onPostExecute (Boolean state) {
            }
    }
        
    /**
     * Starts the Scanner
     */
    public void startScanning() {
       // initalize the scanner
       initScanner();
    }

    /**
     * Populates the trigger string
     */
    private void populateTriggers() {
       ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, triggerStrings);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Initializes the scanner
     */
    private void initScanner() {
      // The literal action string equals SOFTWARE_SCANKEY, and "scan" true asks the service to
      // start a scan.
      Bundle bundle = new Bundle();
      bundle.putBoolean("scan", true);
      Intent intent = new Intent().setAction("unitech.scanservice.software_scankey").putExtras(bundle);
      sendBroadcast(intent);
    }
    
    /**
     * DeInitializes the scanner
     */
    private void deInitScanner() {
       // The same action with "scan" false asks the service to stop scanning.
       Bundle bundle = new Bundle();
       bundle.putBoolean("scan", false);
       Intent intent = new Intent().setAction("unitech.scanservice.software_scankey").putExtras(bundle);
       sendBroadcast(intent);
    }
    
    /**
     * Method that receives scan data
     * 
     * @param context - The current context in which the receiver is running.
     * @param intent - The intent being received
     */
    public void onReceiveScan(Context context, Intent intent) {
      // Intents with any other action, or with no extras, are ignored and the activity stays open.
      if (RECEIVE_DATA.equals(intent.getAction())) {
          System.out.println("unitech.scanservice.data!");
          Bundle bundle = intent.getExtras();
          if (bundle != null) {
              String result = bundle.getString("text");
              // The launching intent is reused as the result, so the caller receives its own
              // extras plus SCAN_RESULT, which may be null if the extras have no "text".
              Intent resultIntent = getIntent();
              resultIntent.putExtra("SCAN_RESULT", result);
              setResult(RESULT_OK, resultIntent);
              finish();
          }
      }
     
    }       
}
