/*
 * Carries one message through an Android Parcel: its ids, date, text, sender name and id, status,
 * confirmation flag, parent id and subject. An instance is built from a MessageDTO, created empty
 * and filled by setters, or rebuilt by CREATOR. ParcelableMessageComparator orders instances by
 * the stored date.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.MessageDTO;

public class ParcelableMessage implements Parcelable
{

	private long	messageId;
	/**
	 * Sent date in epoch milliseconds, or 0 when the DTO has no sent date.
	 */
	private long	messageDate;
	private String	message;
	private String	sender;
	private int     status;
	private long	senderId;
	private boolean confirmation;
	private long    parentId;
	private String  subject;
	
	public ParcelableMessage() 
	{
		super();
	}
	
	/**
	 * The DTO must not be null, because every field is read from it without a check.
	 */
	public ParcelableMessage(MessageDTO messageDTO)
	{
		this.messageId = messageDTO.getMessageId();
		// The Date is reduced to its millisecond value so it travels as a plain long. A missing
		// date becomes 0, which sorts as the oldest in the comparator.
		this.messageDate = messageDTO.getSentDate()==null?0:messageDTO.getSentDate().getTime();
		this.message = messageDTO.getMessage();
		this.sender = messageDTO.getFromUser();
		this.senderId = messageDTO.getFromUserId();
		this.status = messageDTO.getMessageStatusTypeId();
		this.confirmation = messageDTO.isConfirmation();
		this.parentId = messageDTO.getParentId();
		this.subject = messageDTO.getSubject();
	}
	
	private ParcelableMessage(Parcel source)
	{
		// The read order mirrors writeToParcel field for field. A change on one side must be made
		// on the other, or later fields are read from the wrong positions.
		this.messageId = source.readLong();
		this.messageDate = source.readLong();
		this.message = source.readString();
		this.sender = source.readString();
		this.status = source.readInt();
		this.senderId = source.readLong();
		// Only 1 counts as true, matching the 1 or 0 written by writeToParcel.
		this.confirmation = source.readInt() == 1? true : false;
		this.parentId = source.readLong();
		this.subject = source.readString();
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeLong(this.messageId);
		dest.writeLong(this.messageDate);
		dest.writeString(this.message);
		dest.writeString(this.sender);
		dest.writeInt(this.status);
		dest.writeLong(this.senderId);
		dest.writeInt(this.confirmation?1:0);
		dest.writeLong(this.parentId);
		dest.writeString(this.subject);
	}
	
	public static final Parcelable.Creator<ParcelableMessage> CREATOR = new Parcelable.Creator<ParcelableMessage>() 
	{
        public ParcelableMessage createFromParcel(Parcel in) {
            return new ParcelableMessage(in);
        }

        public ParcelableMessage[] newArray(int size) {
            return new ParcelableMessage[size];
        }
	};

	public long getMessageId() {
		return messageId;
	}

	public long getMessageDate() {
		return messageDate;
	}

	public String getMessage() {
		return message;
	}

	public String getSender() {
		return sender;
	}
	
	public int getStatus() {
		return status;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public void setMessageDate(long messageDate) {
		this.messageDate = messageDate;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getSenderId() {
		return senderId;
	}

	public boolean isConfirmation() {
		return confirmation;
	}

	public long getParentId() {
		return parentId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public void setConfirmation(boolean confirmation) {
		this.confirmation = confirmation;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getSubject() {
		return this.subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	
}
