/*
 * Contract for an accelerometer listener: start or stop listening, register a
 * SensorCallbackListener, and query the status and the time since the last update.
 */
package com.quavavia.device.common.location;

public interface SensorService {
	
	public void startListener();
	
	public void stopListener();
	
	public void setCallback(SensorCallbackListener callback);
	
	public int getAccelorometerStatus();
	
	public long getAccelerometerElapsedTimeSinceLatUpdate();
	
	public boolean isListening();

}
