/*
 * Broadcast receiver that logs a warning for each home action it receives and does nothing more;
 * it reads nothing from the intent.
 */
package com.quavavia.devices.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

public class MobiWorkHomeActionReciever extends BroadcastReceiver {
	
	private final static String LOG_TAG=MobiWorkHomeActionReciever.class.getName();
	private final static LogService logService=AndroidLogFactory.getLogService();
	@Override
	public void onReceive(Context context, Intent intent) {	
		logService.warn(LOG_TAG,"Received home action do nothing");
		
	}

}
