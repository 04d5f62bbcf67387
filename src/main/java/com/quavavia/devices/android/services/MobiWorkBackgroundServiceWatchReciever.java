/*
 * Starts MobiWorkBackgroundService for every broadcast it receives, whatever the action. It sets
 * the extra alarmLaunch to "1" instead of the bootLaunch extra that the other launch receivers
 * use.
 */
package com.quavavia.devices.android.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

public class MobiWorkBackgroundServiceWatchReciever extends BroadcastReceiver {

    private static final String LOG_TAG = MobiWorkBackgroundServiceWatchReciever.class.getName();
    private static final LogService logService = AndroidLogFactory.getLogService();

    @Override
    public void onReceive(Context context, Intent intent) {
        //starts the service.
        logService.info(LOG_TAG, "Received Watch Reciever event -> trying to start the " + MobiWorkBackgroundService.class.getName() + " service");
        // An explicit component sends the start only to the background service class in this
        // package.
        ComponentName comp = new ComponentName(context.getPackageName(), MobiWorkBackgroundService.class.getName());
        Intent start = new Intent().setComponent(comp);
        start.putExtra("alarmLaunch", "1");
        // From Android O, this call obliges the started service to call startForeground shortly
        // after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(start);
        } else {
            context.startService(start);
        }
    }
}
