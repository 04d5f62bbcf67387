/*
 * Carries a sent message's id, send time, text, confirmation flag, subject and recipient names
 * across an Android Parcel, and can be built from a SentMessageDTO. The send time is kept as a
 * long count of milliseconds so it parcels as a plain number. The Parcel constructor reads fields
 * in the order writeToParcel writes them, with the boolean sent as an int and the recipients last
 * as a string list.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.SentMessageDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable wrapper to pass SentMessageDTO.java object between activities.
 */
public class ParcelableSentMessage implements Parcelable{
	
	private long messageId;
	private long messageDate;
	private String message;
	private boolean confirmation;
	private String subject;
	/**
	 * Initialised empty so the Parcel constructor can fill it in place with readStringList and the
	 * DTO constructor can append to it.
	 */
	private List<String> recipients = new ArrayList<String>();
	
	public static final Creator<ParcelableSentMessage> CREATOR = new Creator<ParcelableSentMessage>() {
		public ParcelableSentMessage createFromParcel(Parcel in) {
			return new ParcelableSentMessage(in);
		}

		public ParcelableSentMessage[] newArray(int size) {
			return new ParcelableSentMessage[size];
		}
	};
	
	public ParcelableSentMessage(){
	}

	private ParcelableSentMessage(Parcel in) {
		this.messageId = in.readLong();
		this.messageDate = in.readLong();
		this.message = in.readString();
		// Only an int of exactly 1 reads back as true, matching the 1 or 0 that writeToParcel
		// writes.
		this.confirmation = (in.readInt() ==1);
		this.subject = in.readString();
        // readStringList fills the list that already exists rather than creating one, so the field
        // initializer must have run first, which it has by this point.
        in.readStringList(recipients);
	}
	
	public ParcelableSentMessage(SentMessageDTO dto){
		this.messageId = dto.getMessageId();
		// A null sent date becomes 0 instead of throwing; otherwise getTime gives milliseconds
		// since the epoch.
		this.messageDate = (dto.getSentDate() == null? 0 : dto.getSentDate().getTime());
		this.message = dto.getMessage();
		this.confirmation = dto.isConfirmation();
		this.subject = dto.getSubject();
		// Recipients are copied one by one into this object's own list; a null recipient list
		// leaves it empty.
		if(dto.getRecipients() != null){
			for(int i = 0; i < dto.getRecipients().size(); i++){
				this.recipients.add(dto.getRecipients().get(i));
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.messageId);
		dest.writeLong(this.messageDate);
		dest.writeString(this.message);
		dest.writeInt((this.confirmation ? 1 : 0));
		dest.writeString(this.subject);
		dest.writeStringList(this.recipients);
	}

	public long getMessageId() {
		return messageId;
	}

	public long getMessageDate() {
		return messageDate;
	}

	public String getMessage() {
		return message;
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

	public boolean isConfirmation() {
		return confirmation;
	}

	public void setConfirmation(boolean confirmation) {
		this.confirmation = confirmation;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public List<String> getRecipients() {
		return recipients;
	}

	public void setRecipients(List<String> recipients) {
		this.recipients = recipients;
	}

	
}
