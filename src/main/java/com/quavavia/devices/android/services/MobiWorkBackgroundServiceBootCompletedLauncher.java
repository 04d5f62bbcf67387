/*
 * When BOOT_COMPLETED arrives, this receiver starts MobiWorkBackgroundService with the extra
 * bootLaunch set to "1". Any other action is logged as a warning and otherwise ignored.
 */
package com.quavavia.devices.android.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

public class MobiWorkBackgroundServiceBootCompletedLauncher extends BroadcastReceiver {

    private static final String LOG_TAG = MobiWorkBackgroundServiceBootCompletedLauncher.class.getName();
    private static final LogService logService = AndroidLogFactory.getLogService();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            logService.info(LOG_TAG, "Received BOOT_COMPLETED event -> trying to start the " + MobiWorkBackgroundService.class.getName() + " service");
            // An explicit component in this app's package sends the start intent only to the
            // background service class.
            ComponentName comp = new ComponentName(context.getPackageName(), MobiWorkBackgroundService.class.getName());
            Intent start = new Intent().setComponent(comp);
            start.putExtra("bootLaunch", "1");
            // From Android O, this call obliges the started service to call startForeground
            // shortly after it starts.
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
