/*
 * Callback that receives an integer acceleration status whenever that status changes.
 */
package com.quavavia.device.common.location;

public interface SensorCallbackListener {
	
	public void onAccelerationStatusChanged(int status);

}
