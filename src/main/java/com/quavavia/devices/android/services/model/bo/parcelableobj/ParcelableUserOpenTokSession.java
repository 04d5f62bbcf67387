/*
 * Holds a user id together with token and session id strings so they can be passed through a
 * Parcel. It is filled from a UserOpenTokSessionDTO, from setters, or from a Parcel through
 * CREATOR, and writeToParcel writes the three fields in the order the private constructor reads
 * them.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.UserOpenTokSessionDTO;

public class ParcelableUserOpenTokSession implements Parcelable
{
	protected long userId;
	protected String tokenId;
	protected String sessionId;
	
    public static final Parcelable.Creator<ParcelableUserOpenTokSession> CREATOR = new Parcelable.Creator<ParcelableUserOpenTokSession>() {
        public ParcelableUserOpenTokSession createFromParcel(Parcel in) {
            return new ParcelableUserOpenTokSession(in); 
        }

        public ParcelableUserOpenTokSession[] newArray(int size) {
            return new ParcelableUserOpenTokSession[size];
        }
    };
	
    /**
     * Leaves userId at 0 and both strings null until the setters run.
     */
    public ParcelableUserOpenTokSession()
    {
    	// Do nothing
    }
    
    /**
     * dto must be non-null, since its getters are called without a check.
     */
    public ParcelableUserOpenTokSession(UserOpenTokSessionDTO dto)
    {
    	this.userId = dto.getUserId();
    	this.tokenId = dto.getTokenId();
    	this.sessionId = dto.getSessionId();
    }
    
    @Override
	public void writeToParcel(Parcel out, int arg1) {
        out.writeLong(userId);
        out.writeString(tokenId);
        out.writeString(sessionId);
	}
	
    /**
     * Order must match writeToParcel: userId as long, then tokenId and sessionId as strings, and a
     * null string written there reads back as null.
     */
    private ParcelableUserOpenTokSession(Parcel in) 
    {
    	 this.userId = in.readLong();
		 this.tokenId = in.readString();
		 this.sessionId 		= in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getTokenId() {
		return tokenId;
	}
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
