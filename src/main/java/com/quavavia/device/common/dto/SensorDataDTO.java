/*
 * Defines three accelerometer status codes, 1 to 3, and holds no instance data.
 */
package com.quavavia.device.common.dto;

public class SensorDataDTO extends BaseDTO {

    public static final int ACCELEROMETER_STATUS_UNKNOWN = 1;
    public static final int ACCELEROMETER_STATUS_RESTING = 2;
    public static final int ACCELEROMETER_STATUS_MOVING = 3;


}
