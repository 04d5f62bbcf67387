/*
 * Starts MobiWorkBackgroundService for every broadcast it receives, whatever the action, with the
 * extra bootLaunch set to "0".
 */
package com.quavavia.devices.android.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

public class MobiWorkBackgroundServiceDestroyedReceiver extends BroadcastReceiver {


    private static final String LOG_TAG = MobiWorkBackgroundServiceDestroyedReceiver.class.getName();
    private static final LogService logService = AndroidLogFactory.getLogService();

    @Override
    public void onReceive(Context context, Intent intent) {
        // An explicit component sends the intent to the background service class in this app's own
        // package.
        ComponentName comp = new ComponentName(context.getPackageName(), MobiWorkBackgroundService.class.getName());
        Intent start = new Intent().setComponent(comp);
        start.putExtra("bootLaunch", "0");

        // From Android O, this call obliges the started service to call startForeground shortly
        // after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(start);
        } else {
            context.startService(start);
        }
    }
}
