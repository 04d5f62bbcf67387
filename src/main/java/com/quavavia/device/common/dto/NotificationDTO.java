/*
 * Wraps either an alarm or a message under one type code, so callers can read a display text and
 * an id without knowing which it is. The type field decides which cast getMessage and getId apply.
 */
package com.quavavia.device.common.dto;

public class NotificationDTO extends BaseDTO
{
	public static final int ALARM = 1;
	public static final int MESSAGE = 2;
	public static final int LOGIN_REQUEST = 3;

	private BaseDTO notification;

	private int type;

	public NotificationDTO(AlarmDTO notification)
	{
		this.notification = notification;
		this.type = ALARM;
	}

	public NotificationDTO(MessageDTO notification)
	{
		this.notification = notification;
		this.type = MESSAGE;
	}

	public NotificationDTO()
	{
	}

	/**
	 * Type LOGIN_REQUEST, or 0 from the no-argument constructor, yields an empty string here and 0
	 * from getId. setType and setNotification must be kept in step, since a mismatch fails at the
	 * cast.
	 */
	public String getMessage()
	{
		switch (type)
		{
		case ALARM:
			return ((AlarmDTO) notification).getAlarmMessage();

		case MESSAGE:
			return ((MessageDTO) notification).getSubject();
		}
		return "";
	}

	public long getId()
	{
		switch (type)
		{
		case ALARM:
			return ((AlarmDTO) notification).getAlarmId();

		case MESSAGE:
			return ((MessageDTO) notification).getMessageId();
		}
		return 0;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public BaseDTO getNotification()
	{
		return notification;
	}

	public void setNotification(BaseDTO notification)
	{
		this.notification = notification;
	}

}
