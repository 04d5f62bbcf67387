/*
 * Declares two operations for acquiring and releasing a wake lock.
 */
package com.quavavia.device.common.power;

public interface PowerManagerService
{
	public void acquireWakeLock();

	public void releaseWakeLock();
}
