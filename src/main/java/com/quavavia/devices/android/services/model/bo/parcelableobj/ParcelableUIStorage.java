/*
 * Holds a fixed snapshot of message and alarm counts and their "new" flags that can cross a
 * Parcel. All four fields are final and are set once, either from the public constructor or from a
 * parcel.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableUIStorage implements Parcelable {

	private final int messageCount;
	private final boolean newMessages;
	private final int alarmCount;
	private final boolean newAlarms;

	public boolean isNewMessages() {
		return newMessages;
	}

	public boolean isNewAlarms() {
		return newAlarms;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public int getAlarmCount() {
		return alarmCount;
	}

	/**
	 * Takes the flags before the counts, which differs from the parcel order; callers must match
	 * this argument order.
	 */
	public ParcelableUIStorage(boolean newMessages, boolean newAlarms, int messageCount, int alarmCount)
	{
		this.messageCount = messageCount;
		this.alarmCount = alarmCount;
		this.newAlarms = newAlarms;
		this.newMessages = newMessages;
	}
	
    public static final Parcelable.Creator<ParcelableUIStorage> CREATOR = new Parcelable.Creator<ParcelableUIStorage>() {
        public ParcelableUIStorage createFromParcel(Parcel in) {
            return new ParcelableUIStorage(in); 
        }

        public ParcelableUIStorage[] newArray(int size) {
            return new ParcelableUIStorage[size];
        }
    };
	
    /**
     * Parcel order is messageCount, alarmCount, newMessages, newAlarms; any non-zero int reads
     * back as true, so 1 from writeToParcel gives true.
     */
    private ParcelableUIStorage(Parcel in)
    {
    	this.messageCount = in.readInt();
    	this.alarmCount = in.readInt();
    	this.newMessages = in.readInt() != 0 ? true : false;
    	this.newAlarms = in.readInt() != 0 ? true : false;
    }
    
	public void writeToParcel(Parcel out, int arg1) {
        out.writeInt(messageCount);
        out.writeInt(alarmCount);
        out.writeInt(newMessages ? 1 : 0);
        out.writeInt(newAlarms ? 1 : 0);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
}
