/*
 * Carries one emergency message with its text, a location, a type code, a check-in option code and
 * a repeat interval in minutes. The int codes default to the immediate type and the create option,
 * and the interval defaults to 0. The setters accept any int, so these defaults last only until a
 * caller replaces them.
 */
package com.quavavia.device.common.dto;

import com.quavavia.device.common.location.MobiLocation;

public class EmergencyMessageDTO extends BaseDTO {

  /**
   * Values for emergencyType.
   */
  public static final int EMERGENCY_TYPE_IMMEDIATE = 1;
  public static final int EMERGENCY_TYPE_CHECKIN = 2;

  /**
   * Values for emergencyCheckinType. The numbering is not in declaration order (create 1, continue
   * 2, cancel 3, send 4), so compare by constant, never by position.
   */
  public static final int EMERGENCY_CHECKIN_OPTION_CREATE = 1;

  public static final int EMERGENCY_CHECKIN_OPTION_SEND = 4;
  public static final int EMERGENCY_CHECKIN_OPTION_CONTINUE = 2;
  public static final int EMERGENCY_CHECKIN_OPTION_CANCEL = 3;

  private int emergencyType = EMERGENCY_TYPE_IMMEDIATE;
  private int emergencyCheckinType = EMERGENCY_CHECKIN_OPTION_CREATE;
  /**
   * Zero until set. No accessor checks that it is positive.
   */
  private int emergencyFrequencyInMinutes = 0;
  private String emergencyMessage;
  private MobiLocation location;

  public MobiLocation getLocation() {
    return location;
  }

  public void setLocation(MobiLocation location) {
    this.location = location;
  }

  public String getEmergencyMessage() {
    return emergencyMessage;
  }

  public int getEmergencyType() {
    return emergencyType;
  }

  public int getEmergencyFrequencyInMinutes() {
    return emergencyFrequencyInMinutes;
  }

  public void setEmergencyMessage(String emrgencyMsg) {
    this.emergencyMessage = emrgencyMsg;
  }

  public void setEmergencyType(int emergencyType) {
    this.emergencyType = emergencyType;
  }

  public void setEmergencyFrequencyInMinutes(int emergencyFrequencyInMinutes) {
    this.emergencyFrequencyInMinutes = emergencyFrequencyInMinutes;
  }

  public int getEmergencyCheckinType() {
    return emergencyCheckinType;
  }

  public void setEmergencyCheckinType(int emergencyCheckinType) {
    this.emergencyCheckinType = emergencyCheckinType;
  }
}
