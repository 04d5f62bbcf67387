/*
 * Adapts Android's PowerManager to PowerManagerService: the constructor looks up the system power
 * service, and the acquire and release calls act on the held wake lock only when one is set,
 * otherwise doing nothing.
 */
package com.quavavia.devices.android.services.model.services.power;

import android.content.Context;
import android.os.PowerManager;

import com.quavavia.device.common.power.PowerManagerService;

public class AndroidPowerManagerService implements PowerManagerService {

	private static final String TAG = AndroidPowerManagerService.class.getName();
	
	PowerManager pm = null;
	PowerManager.WakeLock wl = null;
	
	public AndroidPowerManagerService(Context context){
		 pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	
	}
	
	@Override
	public void acquireWakeLock(){
		if(null!=wl){
			wl.acquire();
		}
	}
	
	@Override
	public void releaseWakeLock(){
		if(null!=wl){
			wl.release();
		}
	}
}
