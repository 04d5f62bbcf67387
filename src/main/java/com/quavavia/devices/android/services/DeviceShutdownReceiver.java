/*
 * Listens for the device shutdown broadcast and reports it through a MobiController as device
 * event 52. Any other action is ignored. A null controller sends nothing, and any Throwable from
 * the report is logged and swallowed so that onReceive always returns normally.
 */
package com.quavavia.devices.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

public class DeviceShutdownReceiver extends BroadcastReceiver {

  private static final String LOG_TAG = DeviceShutdownReceiver.class.getName();
  private static final LogService logService = AndroidLogFactory.getLogService();
  private MobiController mobiController;

  /**
   * Package-private and without a no-argument form, so the receiver is created and registered in
   * code with a controller.
   */
  DeviceShutdownReceiver(MobiController mobiController) {
    this.mobiController = mobiController;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
      logService.info(LOG_TAG, "Received .ACTION_SHUTDOWN event -> trying to send shutdown event");
      try {
        if (mobiController != null) {
          // device shutdown event
          mobiController.addDeviceEvent(52);
        }
      }
      catch (Throwable e) {
        logService.error(LOG_TAG, "Failed to send shutdown event", e);
      }
    }
  }

}
