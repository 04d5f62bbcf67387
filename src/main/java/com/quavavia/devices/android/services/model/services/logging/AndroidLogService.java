package com.quavavia.devices.android.services.model.services.logging;

import android.util.Log;

import com.quavavia.device.common.logging.BasicLogService;

/**
 * Forwards each level to android.util.Log, passing the caller's tag through unchanged, and keeps
 * the entry for the remote log while remote logging is on.
 */
public class AndroidLogService extends BasicLogService {

	@Override
	public void debug(String tag, String msg){
		Log.d(tag, msg);
		super.debug(tag, msg);
	}
	
	@Override
    public void error(String tag, String msg){
    	Log.e(tag, msg);
    	super.error(tag, msg);
	}
    
	@Override
    public void error(String tag, String msg, Throwable throwable){
      	Log.e(tag, msg, throwable);
      	super.error(tag, msg, throwable);
   	}

	@Override
	public void info(String tag, String msg){
		Log.i(tag, msg);
		super.info(tag, msg);
    }
	
	@Override
	public void warn(String tag, String msg){
		Log.w(tag, msg);
		super.warn(tag, msg);
	}
}
