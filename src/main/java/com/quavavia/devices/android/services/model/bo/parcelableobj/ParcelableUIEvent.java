/*
 * Carries a UI notification through a Parcel: an event code drawn from the UIEVENT_TYPE constants,
 * plus flags and counts for new messages and alarms. The default constructor gives an unknown
 * event with nothing new, and the parcel constructor and writeToParcel keep the same five-int
 * layout.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableUIEvent implements Parcelable
{
	/**
	 * Codes 0 to 6 are stored in eventType; setEventType accepts any int, so nothing limits it to
	 * these values.
	 */
	public static final int UIEVENT_TYPE_UNKNOWN = 0;
	public static final int UIEVENT_TYPE_MAINSCREEN = 1;
	public static final int UIEVENT_TYPE_LOGIN_REQUEST = 2;
	public static final int UIEVENT_TYPE_DEBUG = 3;
	public static final int UIEVENT_TYPE_CURRENT_LOCATION = 4;
	public static final int UIEVENT_TYPE_MESSAGE_LIST_UPDATE = 5;
	public static final int UIEVENT_TYPE_ALARM_LIST_UPDATE = 6;

	private int eventType;
	private boolean newMessages;
	private int messageCount;
	private boolean newAlarms;
	private int alarmCount;

	
    public static final Parcelable.Creator<ParcelableUIEvent> CREATOR = new Parcelable.Creator<ParcelableUIEvent>() {
        public ParcelableUIEvent createFromParcel(Parcel in) {
            return new ParcelableUIEvent(in); 
        }

        public ParcelableUIEvent[] newArray(int size) {
            return new ParcelableUIEvent[size];
        }
    };

    public ParcelableUIEvent()
    {
    	eventType = UIEVENT_TYPE_UNKNOWN;
    	newMessages = false;
    	messageCount = 0;
    	newAlarms = false;
    	alarmCount = 0;
    }
	
    /**
     * Reads in write order: type, newMessages, messageCount, newAlarms, alarmCount, each as an
     * int.
     */
    private ParcelableUIEvent(Parcel in)
    {
    	eventType = in.readInt();
    	// Booleans go over the parcel as ints; only 1 reads back as true, which matches the 1 or 0
    	// that writeToParcel writes.
    	newMessages = in.readInt() == 1 ? true : false;
        messageCount = in.readInt();
        newAlarms = in.readInt() == 1 ? true : false;
        alarmCount = in.readInt();
    }

	public void writeToParcel(Parcel out, int arg1) {
        out.writeInt(eventType);
        out.writeInt(newMessages ? 1 : 0);
        out.writeInt(messageCount);
        out.writeInt(newAlarms ? 1 : 0);
        out.writeInt(alarmCount);
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	public int getEventType() {
		return eventType;
	}

	public boolean isNewMessages() {
		return newMessages;
	}

	public int getMessageCount() {
		return messageCount;
	}


	public boolean isNewAlarms() {
		return newAlarms;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setNewMessages(boolean newMessages) {
		this.newMessages = newMessages;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public void setNewAlarms(boolean newAlarms) {
		this.newAlarms = newAlarms;
	}

	public int getAlarmCount() {
		return alarmCount;
	}

	public void setAlarmCount(int alarmCount) {
		this.alarmCount = alarmCount;
	}
}
