/*
 * Declares device operations: start and stop, app restart, device info and battery level, and
 * checking or turning on a named radio.
 */
package com.quavavia.device.common.system;

import com.quavavia.device.common.DeviceInfo;

public interface DeviceInfoService {

    public void start();

    public void stop();

    public void restartApp(boolean silent);

    public DeviceInfo getDeviceInfo();

    public int getBatteryLevel();

    public boolean isRadioOn(String radioName);

    public boolean canTurnOnRadio();

    public boolean turnOnRadio();
}
