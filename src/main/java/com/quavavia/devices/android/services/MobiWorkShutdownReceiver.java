/*
 * On ACTION_SHUTDOWN, this receiver builds a DeviceEventDTO with code 2, stamps it with the
 * current time, and hands it to AndroidPersistenceService.addDeviceEvent. Other actions are
 * ignored without a log line.
 */
package com.quavavia.devices.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavavia.device.common.dto.DeviceEventDTO;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.services.persistence.AndroidPersistenceService;

public class MobiWorkShutdownReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = MobiWorkShutdownReceiver.class.getName();
    private static final LogService logService = AndroidLogFactory.getLogService();

    @Override
    public void onReceive(Context context, Intent intent) {

        if(Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            logService.info(LOG_TAG, "Received .ACTION_SHUTDOWN event -> trying to send shutdown event");
            try {
                // A new AndroidPersistenceService is built from the receiver's Context on every
                // shutdown broadcast.
                AndroidPersistenceService persistenceSvc = new AndroidPersistenceService(context);
                DeviceEventDTO dto = new DeviceEventDTO( 2 );
                // The event is stamped in epoch milliseconds at the moment the broadcast is
                // handled.
                dto.setTime(System.currentTimeMillis());
                persistenceSvc.addDeviceEvent(dto);
            }catch(Throwable t2){
                logService.error(LOG_TAG, "Failed to send shutdown event", t2);
            }
        }
    }
}
