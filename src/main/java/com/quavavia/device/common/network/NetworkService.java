/*
 * Declares request sending, SMS sending and settings access for the network layer, with three int
 * constants valued 1 to 3.
 */
package com.quavavia.device.common.network;

import com.quavavia.device.common.dto.SettingsDTO;

public interface NetworkService
{
  public static final int DIRECT_TCP_HTTP = 1;

  public static final int WAP2 = 2;

  public static final int BIS_B = 3;

  public ResponseContext sendRequest(RequestContext connection);

  public void sendSMS(String number, String message);
  
  public void setSettings(SettingsDTO settingsDTO);

  public SettingsDTO getSettings();
}
