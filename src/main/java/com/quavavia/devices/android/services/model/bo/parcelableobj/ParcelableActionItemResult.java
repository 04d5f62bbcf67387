/*
 * Wraps an action item result so it can travel between Android components as a Parcel. It is
 * filled either from an ActionItemResultDTO or from a Parcel through CREATOR. writeToParcel and
 * the private Parcel constructor must keep the same field order and types, because Parcel data
 * carries no field names. convertToDTO copies the eight fields back into a new DTO.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ActionItemResultDTO;

public class ParcelableActionItemResult implements Parcelable{

	private long actionItemResultId;
	private int typeActionItemTypeId;
	private long typeActionItemId;
	private long timestamp, userId;
	private int entityTypeId;
	private long entityId;
	private String actionItemResultString;

	public ParcelableActionItemResult(){}

	/**
	 * A null DTO leaves every numeric field at 0 and the string at null instead of throwing.
	 */
	public ParcelableActionItemResult(ActionItemResultDTO actionItemResultDTO){
		if (actionItemResultDTO != null){
			actionItemResultId = actionItemResultDTO.getActionItemResultId();
			userId = actionItemResultDTO.getUserId();
			typeActionItemId = actionItemResultDTO.getTypeActionItemId();
			typeActionItemTypeId = actionItemResultDTO.getTypeActionItemTypeId();
			timestamp = actionItemResultDTO.getTimestamp();
			entityId = actionItemResultDTO.getEntityId();
			entityTypeId = actionItemResultDTO.getEntityTypeId();
			actionItemResultString = actionItemResultDTO.getActionItemResultString();
		}
	}
		
	@Override
	public int describeContents()  {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes userId second even though it is declared later, and the reading constructor
		// follows this exact order. Reordering or retyping one side without the other shifts every
		// later value, such as a long being read as an int.
		dest.writeLong(actionItemResultId);
		dest.writeLong(userId);
		dest.writeInt(typeActionItemTypeId);
		dest.writeLong(typeActionItemId);
		dest.writeLong(timestamp);
		dest.writeInt(entityTypeId);
		dest.writeLong(entityId);
		dest.writeString(actionItemResultString);
	}

	/**
	 * Android looks up this public static field by name to rebuild instances, so it must keep the
	 * name CREATOR.
	 */
	public static final Parcelable.Creator<ParcelableActionItemResult> CREATOR = new Parcelable.Creator<ParcelableActionItemResult>(){
		public ParcelableActionItemResult createFromParcel(Parcel in){
			return new ParcelableActionItemResult(in);
		}

		public ParcelableActionItemResult[] newArray(int size){
			return new ParcelableActionItemResult[size];
		}
	};

	/**
	 * Reads fields in the same sequence and with the same int and long widths that writeToParcel
	 * used.
	 */
	private ParcelableActionItemResult(Parcel in){
		actionItemResultId = in.readLong();
		userId = in.readLong();
		typeActionItemTypeId = in.readInt();
		typeActionItemId = in.readLong();
		timestamp = in.readLong();
		entityTypeId = in.readInt();
		entityId = in.readLong();
		actionItemResultString = in.readString();
	}

	/**
	 * Returns a new DTO on each call, so changing the result does not affect this object.
	 */
	public ActionItemResultDTO convertToDTO(){
		ActionItemResultDTO actionItemResultDTO = new ActionItemResultDTO();
		actionItemResultDTO.setActionItemResultId(actionItemResultId);
		actionItemResultDTO.setUserId(userId);
		actionItemResultDTO.setTypeActionItemTypeId(typeActionItemTypeId);
		actionItemResultDTO.setTypeActionItemId(typeActionItemId);
		actionItemResultDTO.setTimestamp(timestamp);
		actionItemResultDTO.setEntityTypeId(entityTypeId);
		actionItemResultDTO.setEntityId(entityId);
		actionItemResultDTO.setActionItemResultString(actionItemResultString);
		return actionItemResultDTO;
	}

	public long getActionItemResultId() {
		return this.actionItemResultId;
	}

	public void setActionItemResultId(long actionItemResultId) {
		this.actionItemResultId = actionItemResultId;
	}

	public int getTypeActionItemTypeId() {
		return this.typeActionItemTypeId;
	}

	public void setTypeActionItemTypeId(int typeActionItemTypeId) {
		this.typeActionItemTypeId = typeActionItemTypeId;
	}

	public long getTypeActionItemId() {
		return typeActionItemId;
	}

	public void setTypeActionItemId(long typeActionItemId) {
		this.typeActionItemId = typeActionItemId;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getUserId() {
		return this.userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getEntityTypeId() {
		return this.entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public long getEntityId() {
		return this.entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public String getActionItemResultString() {
		return this.actionItemResultString;
	}

	public void setActionItemResultString(String actionItemResultString) {
		this.actionItemResultString = actionItemResultString;
	}

}
