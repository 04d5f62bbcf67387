/*
 * Holds a related-entity link made of an id, an entity id and an entity type id. It can be built
 * from a RelatedEntityDTO, passed through an Android Parcel, and turned back into a new DTO with
 * convertToDTO. writeToParcel and the private Parcel constructor use the same order: id, entityId,
 * then entityTypeId.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.RelatedEntityDTO;

public class ParcelableRelatedEntity implements Parcelable{

	private long id;
	private long entityId;
	private int entityTypeId;
	
	// contructor
	public ParcelableRelatedEntity(){
		
	}
	
	/**
	 * A null DTO is accepted and leaves all three fields at zero.
	 */
	public ParcelableRelatedEntity(RelatedEntityDTO dto){
		if(dto != null){
			this.id = dto.getId();
			this.entityTypeId = dto.getEntityTypeId();
			this.entityId = dto.getEntityId();
		}
	}

	// parcelable -- start
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeLong(this.entityId);
		dest.writeInt(this.entityTypeId);

	}
	
	public static final Parcelable.Creator<ParcelableRelatedEntity> CREATOR
    = new Parcelable.Creator<ParcelableRelatedEntity>() {
	public ParcelableRelatedEntity createFromParcel(Parcel source) {
	    return new ParcelableRelatedEntity(source);
	}
	
	public ParcelableRelatedEntity[] newArray(int size) {
	    return new ParcelableRelatedEntity[size];
	}
    };
    
    private ParcelableRelatedEntity(Parcel in){
    	this.id = in.readLong();
    	this.entityId = in.readLong();
    	this.entityTypeId = in.readInt();
    }
    
    /**
     * Builds a new DTO on each call, so changes to it do not reach this object.
     */
    public RelatedEntityDTO convertToDTO(){
    	RelatedEntityDTO dto = new RelatedEntityDTO();
    	dto.setEntityId(this.entityId);
    	dto.setId(this.id);
    	dto.setEntityTypeId(this.entityTypeId);
    	return dto;
    }
	// parcelable -- end

	
	// getters n setters
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

}
