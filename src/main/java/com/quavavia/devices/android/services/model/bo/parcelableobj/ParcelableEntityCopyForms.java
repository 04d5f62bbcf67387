/*
 * Carries a request to copy forms from one entity to another between Android components, and
 * converts it to and from the shared EntityCopyFormsDTO. Values come in through convertFromDto or
 * the setters. writeToParcel flattens them, CREATOR rebuilds them through the private Parcel
 * constructor, and convertToDTO copies them back out. The five values written to the Parcel are
 * the same five exchanged with the DTO, and both sides of the Parcel must keep one order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EntityCopyFormsDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableEntityCopyForms implements Parcelable {

    private long fromEntityId;
    private long toEntityId;
    private int entityTypeId;

    private String formIdList;
    /**
     * Starts as false. In a Parcel it is stored as an int rather than a boolean.
     */
    private boolean associatedForms = false;

    private List<ParcelableActionItemResult> actionResultList = new ArrayList<>();

    /**
     * Android uses this factory to rebuild instances. createFromParcel hands the Parcel to the
     * private constructor, and newArray allocates a typed array of null slots.
     */
    public static final Parcelable.Creator<ParcelableEntityCopyForms> CREATOR = new Parcelable.Creator<ParcelableEntityCopyForms>() {

        public ParcelableEntityCopyForms createFromParcel(Parcel in) {
            return new ParcelableEntityCopyForms(in);
        }

        public ParcelableEntityCopyForms[] newArray(int size) {
            return new ParcelableEntityCopyForms[size];
        }
    };

    public ParcelableEntityCopyForms() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, long, int, string, int. Changing one
     * side without the other shifts every later value. Any stored int other than 1 reads back as
     * false.
     */
    private ParcelableEntityCopyForms(Parcel in) {
        fromEntityId = in.readLong();
        toEntityId = in.readLong();
        entityTypeId = in.readInt();
        formIdList = in.readString();
        associatedForms = in.readInt() == 1;
    }

    /**
     * Overwrites this object's five values with the DTO's. The dto must not be null, because its
     * getters are called directly.
     */
    public void convertFromDto(EntityCopyFormsDTO dto) {
        this.fromEntityId = dto.getFromEntityId();
        this.toEntityId = dto.getToEntityId();
        this.entityTypeId = dto.getEntityTypeId();
        this.formIdList = dto.getFormIdList();
        this.associatedForms = dto.isAssociatedForms();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromEntityId);
        dest.writeLong(toEntityId);
        dest.writeInt(entityTypeId);
        dest.writeString(formIdList);
        // Encodes the flag as 1 or 0, because the reading constructor treats only 1 as true.
        dest.writeInt(associatedForms ? 1 : 0);
    }

    /**
     * Builds a fresh DTO on each call, filled with the same five values that travel through the
     * Parcel.
     */
    public EntityCopyFormsDTO convertToDTO() {
        EntityCopyFormsDTO dto = new EntityCopyFormsDTO();
        dto.setFromEntityId(fromEntityId);
        dto.setToEntityId(toEntityId);
        dto.setEntityTypeId(entityTypeId);
        dto.setAssociatedForms(associatedForms);
        dto.setFormIdList(formIdList);

        return dto;
    }

    public long getFromEntityId() {
        return fromEntityId;
    }

    public void setFromEntityId(long fromEntityId) {
        this.fromEntityId = fromEntityId;
    }

    public long getToEntityId() {
        return toEntityId;
    }

    public void setToEntityId(long toEntityId) {
        this.toEntityId = toEntityId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public String getFormIdList() {
        return formIdList;
    }

    public void setFormIdList(String formIdList) {
        this.formIdList = formIdList;
    }

    public boolean isAssociatedForms() {
        return associatedForms;
    }

    public void setAssociatedForms(boolean associatedForms) {
        this.associatedForms = associatedForms;
    }

}
