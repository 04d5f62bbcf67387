/*
 * Carries one equipment item (type name, serial, make and model, problem, resolution, creation
 * time, status and id) built from an EquipmentDTO and passed through an Android Parcel.
 * writeToParcel and the private Parcel constructor must keep the same field order. equipmentStatus
 * is used directly as an index into two parallel resource arrays, which give the status label and
 * icon.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EquipmentDTO;
import com.quavavia.devices.android.R;

public class ParcelableEquipment implements Parcelable {


	private String equipmentTypeName;
	private String serialNumber;
	private String makeAndModel;
	private String problemDescription;
	private String resolution;
	private long createdDate;
	private int equipmentStatus;
	private long equipmentId;
	
	// to get resource strings
	private final static int statusResourceStrings[] = { R.string.equipment_status_open, R.string.equipment_status_open, R.string.equipment_status_closed };
	/**
	 * Parallel to statusResourceStrings and indexed by equipmentStatus: indexes 0 and 1 give the
	 * open resources and 2 gives the closed one. Any other value, negatives included, throws
	 * ArrayIndexOutOfBoundsException in the status getters.
	 */
	private final static int statusResourceImages[] = { R.drawable.alarm_new, R.drawable.alarm_new,
			R.drawable.status_completed_30x28 };

	
	public ParcelableEquipment(){}
	
	/**
	 * The DTO is dereferenced at once, so a null argument throws NullPointerException.
	 */
	public ParcelableEquipment(EquipmentDTO equipmentDTO) {

		equipmentTypeName = equipmentDTO.getEquipmentTypeName();
		serialNumber = equipmentDTO.getSerialNumber();
		makeAndModel = equipmentDTO.getMakeAndModel();
		problemDescription = equipmentDTO.getProblemDescription();
		resolution = equipmentDTO.getResolution();
		// A missing creation date is stored as 0; otherwise the value's getTime() in epoch
		// milliseconds is kept, since Parcel writes a long here.
		createdDate = (equipmentDTO.getCreatedDate() == null ? 0 : equipmentDTO.getCreatedDate().getTime());
		equipmentStatus = equipmentDTO.getEquipmentStatusTypeId();
		equipmentId = equipmentDTO.getEquipmentId();
	}
	
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(equipmentTypeName);
		dest.writeString(serialNumber);
		dest.writeString(makeAndModel);
		dest.writeString(problemDescription);
		dest.writeString(resolution);
		dest.writeLong(createdDate);
		dest.writeInt(equipmentStatus);
		dest.writeLong(equipmentId);
	}
	
	 /**
	  * Reads fields in the same order writeToParcel wrote them.
	  */
	 private ParcelableEquipment(Parcel in){
		 equipmentTypeName = in.readString();
		 serialNumber = in.readString();
		 makeAndModel = in.readString();
		 problemDescription = in.readString();
		 resolution = in.readString();
		 createdDate = in.readLong();
		 equipmentStatus = in.readInt();
		 equipmentId = in.readLong();
	 }

	 public static final Parcelable.Creator<ParcelableEquipment> CREATOR
	    = new Parcelable.Creator<ParcelableEquipment>() {

	        public ParcelableEquipment createFromParcel(Parcel in) {
	            return new ParcelableEquipment(in);
	        }

	        public ParcelableEquipment[] newArray(int size) {
	            return new ParcelableEquipment[size];
	        }
	    };

	public String getEquipmentTypeName() {
		return equipmentTypeName;
	}

	public void setEquipmentTypeName(String equipmentTypeName) {
		this.equipmentTypeName = equipmentTypeName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getMakeAndModel() {
		return makeAndModel;
	}

	public void setMakeAndModel(String makeAndModel) {
		this.makeAndModel = makeAndModel;
	}

	public String getProblemDescription() {
		return problemDescription;
	}

	public void setProblemDescription(String problemDescription) {
		this.problemDescription = problemDescription;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public int getEquipmentStatus() {
		return equipmentStatus;
	}

	public void setEquipmentStatus(int equipmentStatus) {
		this.equipmentStatus = equipmentStatus;
	}

	public int getStatusResourceString(){
		// With equipmentStatus 2 this returns the closed label resource; with 0 or 1 it returns
		// the open one.
		return statusResourceStrings[equipmentStatus];
	}
	
	public int getStatusResourceImage(){
		// Uses the same index rule as getStatusResourceString, so both getters agree for the same
		// status.
		return statusResourceImages[equipmentStatus];
	}
	
	public long getEquipmentId() {
		return equipmentId;
	}

	public void setEquipmentId(long equipmentId) {
		this.equipmentId = equipmentId;
	}
}
