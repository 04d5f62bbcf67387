/*
 * Handles barcode broadcasts whose action is unitech.scanservice.data. It logs the class name of
 * the top activity in the front task, then passes the whole intent to the current
 * UnitechScanActivity instance, if there is one. Broadcasts with any other action, or with no
 * extras, are ignored.
 */
package com.quavavia.devices.android.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quavavia.devices.android.ui.activities.UnitechScanActivity;

import java.util.List;

public class UnitechReceiver extends BroadcastReceiver {

    public UnitechReceiver() {

    }


	@Override
	public void onReceive(Context context, Intent intent) 
	{		
	    if ("unitech.scanservice.data".equals(intent.getAction())) 
		{
	    	System.out.println("unitech.scanservice.data!");

	    	Bundle bundle =intent.getExtras();
			// Without extras there is nothing to read, so the broadcast is dropped.
			if (null == bundle) return;

			String barcodeStr=bundle.getString("text");

			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for at most one task. Since API 21 this call only reports the caller's own
			// tasks.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			// Guards the get(0) calls below when no task is reported.
			if (!taskInfo.isEmpty()) {
			Log.d("topActivity", "CURRENT Activity ::"
					+ taskInfo.get(0).topActivity.getClassName());


			ComponentName componentInfo = taskInfo.get(0).topActivity;
			String packageName = componentInfo.getPackageName();
			}
			// When instance() returns null, the scan is dropped without a log line.
			UnitechScanActivity scanActivity = UnitechScanActivity.instance();
			if (scanActivity != null) {
				scanActivity.onReceiveScan(context, intent);
			}
		}
	}
}
