/*
 * Gives the user a scan screen for a Unitech scan service. While the Scan button is held down, a
 * software scan-key broadcast is sent with "scan" true on press and false on release. Done returns
 * whatever is in the text field as SCAN_RESULT with RESULT_OK. instance() returns the live
 * activity, which is set in onCreate and cleared in onDestroy.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavavia.devices.android.R;

public class UnitechActivity extends Activity {
   private static String TAG = "keypad_test MainActivity";
   
   private EditText editText;
   /**
    * Static reference to the current screen; it is null before onCreate and after onDestroy.
    */
   private static UnitechActivity mInst;
   
   /**
    * Broadcast action names; only SOFTWARE_SCANKEY is used in this class.
    */
   public static final String START_SCANSERVICE = "unitech.scanservice.start";
   public static final String CLOSE_SCANSERVICE = "unitech.scanservice.close";
   public static final String SAVE_SETTING = "unitech.scanservice.save_setting";
   public static final String LOAD_SETTING = "unitech.scanservice.load_setting";
   public static final String SCAN2KEY_SETTING = "unitech.scanservice.scan2key_setting";
   public static final String SOFTWARE_SCANKEY = "unitech.scanservice.software_scankey";
   public static final String RECEIVE_DATA = "unitech.scanservice.data";
   
   public static  UnitechActivity instance() {
      return mInst;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.unitech);
      mInst = this;
      
      Button scan = (Button) findViewById(R.id.button_scan);
      Button done = (Button) findViewById(R.id.button_done);
      editText = (EditText) findViewById(R.id.editText1);
      
    // A touch listener, rather than a click listener, is needed so that press and release send
    // separate start and stop broadcasts.
    scan.setOnTouchListener(new View.OnTouchListener() {
      
         public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               Log.d(TAG, "Scan ACTION_DOWN");
               Bundle bundle = new Bundle();
               bundle.putBoolean("scan", true);
               Intent intent = new Intent().setAction(SOFTWARE_SCANKEY).putExtras(bundle);
              sendBroadcast(intent);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
               Log.d(TAG, "Scan ACTION_UP");
               Bundle bundle = new Bundle();
               bundle.putBoolean("scan", false);
               Intent intent = new Intent().setAction(SOFTWARE_SCANKEY).putExtras(bundle);
              sendBroadcast(intent);
            }
            // Returning false leaves the event unconsumed, so the button still gets its normal
            // pressed handling.
            return false;
         }
      });
    
    done.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View view)
      {
         String result = editText.getText().toString();
         // The launching intent is reused as the result, so its original extras travel back along
         // with SCAN_RESULT.
         Intent intent = getIntent();
         intent.putExtra("SCAN_RESULT", result);
         // Activity finished ok, return the data
         UnitechActivity.this.setResult(RESULT_OK, intent);
         finish();
      }
      
    });
   }
   

   @Override
   protected void onDestroy() {
      mInst = null;
      super.onDestroy();
   }
   
   public void print(String str) {
      Log.d("Main", "msg:" + str);
   }
   
   public void setViewText(String str) {
   }
   

}
