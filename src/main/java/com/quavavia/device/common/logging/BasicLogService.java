/*
 * Keeps an in-memory, newest-first buffer of log entries for remote collection. Each level method
 * wraps its arguments in a LogDTO and passes it to addToRemoteLogItems, which keeps it only while
 * remote logging is on. The buffer holds at most 200 entries and getRemoteLogItems drains it. The
 * flag and start time use the instance lock; the buffer uses its own Vector's lock.
 */
package com.quavavia.device.common.logging;

import java.util.Vector;

public class BasicLogService implements LogService
{
  private static final int MAX_REMOTE_ITEMS_SIZE = 200;

  private boolean remoteLogging = false;

  /**
   * Reset each time remote logging is switched on, so getRemoteLoggingDuration measures from the
   * last enable, or from construction if it was never enabled.
   */
  private long remoteLoggingStartTime = System.currentTimeMillis();

  private Vector remoteLogItems = new Vector();

  public synchronized long getRemoteLoggingDuration()
  {
    return System.currentTimeMillis() - this.remoteLoggingStartTime;
  }

  public void debug(String tag, String message)
  {
    addToRemoteLogItems(new LogDTO('D', tag, message, null));

  }

  public void error(String tag, String message)
  {
    addToRemoteLogItems(new LogDTO('E', tag, message, null));
  }

  public void error(String tag, String message, Throwable t)
  {
    addToRemoteLogItems(new LogDTO('E', tag, message, t));

  }

  public void info(String tag, String message)
  {
    addToRemoteLogItems(new LogDTO('I', tag, message, null));

  }

  public void warn(String tag, String message)
  {
    addToRemoteLogItems(new LogDTO('W', tag, message, null));

  }

  public synchronized void setRemoteLogging(boolean enable)
  {
    if (enable)
    {
      this.remoteLoggingStartTime = System.currentTimeMillis();
    }

    this.remoteLogging = enable;
  }

  public synchronized void flipRemoteLogging()
  {
    if (this.remoteLogging)
    {
      this.remoteLogging = false;
    }
    else
    {
      this.remoteLogging = true;
      this.remoteLoggingStartTime = System.currentTimeMillis();
    }
  }

  public void addToRemoteLogItems(LogDTO dto)
  {
    if (dto != null && this.remoteLogging)
    {
      synchronized (this.remoteLogItems)
      {
        // Example: with 200 entries the oldest, at the last index, is removed before the new one
        // goes in at index 0, so the size stays 200.
        if (this.remoteLogItems.size() < MAX_REMOTE_ITEMS_SIZE)
        {
          this.remoteLogItems.insertElementAt(dto, 0);
        }
        else
        {
          this.remoteLogItems.removeElementAt(this.remoteLogItems.size() - 1);
          this.remoteLogItems.insertElementAt(dto, 0);
        }
      }
    }
  }

  public Vector getRemoteLogItems()
  {
    Vector copy = new Vector();

    // When remote logging is off the buffer is left untouched and an empty Vector is returned.
    if (this.remoteLogging)
    {
      synchronized (this.remoteLogItems)
      {
        for (int i = 0; i < this.remoteLogItems.size(); i++)
        {
          copy.addElement(this.remoteLogItems.elementAt(i));
        }

        this.remoteLogItems.removeAllElements();
      }
    }

    return copy;
  }

  public synchronized boolean isRemoteLogging()
  {
    return this.remoteLogging;
  }

}
