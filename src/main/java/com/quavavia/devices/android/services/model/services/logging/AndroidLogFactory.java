/*
 * Hands every caller the same AndroidLogService, created once when the class loads.
 */
package com.quavavia.devices.android.services.model.services.logging;

import com.quavavia.device.common.logging.LogService;

public class AndroidLogFactory {
	
	private static final LogService logService = new AndroidLogService();
	
	public static LogService getLogService(){
		return logService;
	}
}
