/*
 * When the system broadcasts PACKAGE_ADDED, this receiver starts MobiWorkBackgroundService with
 * the extra bootLaunch set to "1". Any other action is only logged as a warning.
 */
package com.quavavia.devices.android.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

public class MobiWorkAppUpdateReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = MobiWorkAppUpdateReceiver.class.getName();
    private static final LogService logService = AndroidLogFactory.getLogService();

    @Override
    public void onReceive(Context context, Intent intent) {

        if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            logService.info(LOG_TAG, "Received PACKAGE_ADDED event -> trying to start the " + MobiWorkBackgroundService.class.getName() + " service");
            // The component is set explicitly to the background service class in this app's own
            // package, so the start intent goes only to that service.
            ComponentName comp = new ComponentName(context.getPackageName(), MobiWorkBackgroundService.class.getName());
            Intent start = new Intent().setComponent(comp);
            start.putExtra("bootLaunch", "1");
            // From Android O, a service started with startForegroundService has to call
            // startForeground within a few seconds, or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(start);
            } else {
                context.startService(start);
            }
        } else {
            logService.warn(LOG_TAG, "Received unexpected intent " + intent.toString() );
        }
    }
}
