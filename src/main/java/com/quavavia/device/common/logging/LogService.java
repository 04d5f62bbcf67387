/*
 * Declares the level-based logging calls plus the remote-logging switch, buffer drain and duration
 * that BasicLogService implements, with getInstance delegating to the Android factory.
 */
package com.quavavia.device.common.logging;

import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.Vector;

public interface LogService
{
  public void error(String tag, String message);

	public void error(String tag, String message, Throwable t);

	public void warn(String tag, String message);

	public void info(String tag, String message);

	public void debug(String tag, String message);

	public void setRemoteLogging(boolean enable);

	public void flipRemoteLogging();

	/**
	 * In BasicLogService this read also empties the buffer.
	 */
	public Vector getRemoteLogItems();

	public boolean isRemoteLogging();
	
	public long getRemoteLoggingDuration();

	/**
	 * The same logger AndroidLogFactory.getLogService() hands out.
	 */
	public static LogService getInstance() {
		return AndroidLogFactory.getLogService();
	}
}
