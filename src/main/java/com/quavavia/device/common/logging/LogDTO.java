/*
 * Holds one log entry (level character, tag, message and optional Throwable) and renders it as
 * colon-separated text cut to MAX_LOG_LENGTH characters.
 */
package com.quavavia.device.common.logging;

public class LogDTO
{
  /**
   * Public, static and not final, so assigning it changes the cut-off for every LogDTO rendered
   * afterwards.
   */
  public static int MAX_LOG_LENGTH = 1000;

  
	public String tag;

	public String message;

	public Throwable t;

	public char level;

	public LogDTO(char level, String tag, String message, Throwable t)
	{
		this.tag = tag;
		this.message = message;
		this.t = t;
		this.level = level;
	}

	public String getTag()
	{
		return tag;
	}

	public String getMessage()
	{
		return message;
	}

	public Throwable getT()
	{
		return t;
	}

	public char getLevel()
	{
		return this.level;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setT(Throwable t)
	{
		this.t = t;
	}

	public void setLevel(char level)
	{
		this.level = level;
	}

	public String toString()
	{
		// Format: LEVEL:TAG:MESSAGE:THROWABLE_MESSAGE
		StringBuffer logMessage = new StringBuffer();
		logMessage.append(this.level).append(":");
		logMessage.append(this.tag).append(":");
		logMessage.append(message);

		if (t != null)
		{
			logMessage.append(":");
			logMessage.append(getMessage(t));

			logMessage.append("\nStack Trace:\n");
			logMessage.append(getStackTrace(t));
		}

		// Example: 'E', tag "Net", message "fail" and a Throwable with message "timeout" give
		// "E:Net:fail:timeout", then a line break, "Stack Trace:" and the Throwable's toString.
		// Characters past 1000 are dropped.
		String sMessage = logMessage.toString();
		if (sMessage.length() > MAX_LOG_LENGTH)
		{
			sMessage = sMessage.substring(0, MAX_LOG_LENGTH);
		}

		return sMessage;
	}

	public String getStackTrace(Throwable t)
	{
		return t.toString();
	}

	public String getMessage(Throwable t)
	{
		String message = t.getMessage();

		// A null or empty message falls back to the Throwable's toString, so the text after the
		// third colon is not blank.
		if (message == null || message.length() == 0)
		{
			message = t.toString();
		}

		return message;
	}
}
