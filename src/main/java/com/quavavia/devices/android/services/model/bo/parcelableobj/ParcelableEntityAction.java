/*
 * Converts an entity action between its DTO form and a Parcelable that Android components can pass
 * around. The DTO constructor and convertToDTO copy the same nine fields in opposite directions,
 * so a round trip from DTO to parcelable and back keeps every one of those fields. writeToParcel
 * and the private Parcel constructor follow their own fixed order, and both must keep it the same.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EntityActionDTO;

public class ParcelableEntityAction implements Parcelable {
    private long entityActionId;
    private int entityActionTypeId;
    private int entityTypeId;
    private long entityRefId;
    private String name;
    private long assignedTo;
    private int frequencyType;
    private String options;
    private boolean allowMultipleUpdate;

    public ParcelableEntityAction() {
    }

    /**
     * The DTO must not be null, since each line calls one of its getters.
     */
    public ParcelableEntityAction(EntityActionDTO entityActionDTO) {
        this.entityActionId = entityActionDTO.getEntityActionId();
        this.entityActionTypeId = entityActionDTO.getEntityActionTypeId();
        this.entityTypeId = entityActionDTO.getEntityTypeId();
        this.entityRefId = entityActionDTO.getEntityRefId();
        this.name = entityActionDTO.getName();
        this.assignedTo = entityActionDTO.getAssignedTo();
        this.frequencyType = entityActionDTO.getFrequencyType();
        this.options = entityActionDTO.getOptions();
        this.allowMultipleUpdate = entityActionDTO.isAllowMultipleUpdate();
    }

    /**
     * Builds a fresh DTO on every call, so changes made to the returned object do not reach this
     * one. The order of the setter calls has no effect.
     */
    public EntityActionDTO convertToDTO() {
        EntityActionDTO entityActionDTO = new EntityActionDTO();

        entityActionDTO.setEntityActionId(this.entityActionId);
        entityActionDTO.setEntityActionTypeId(this.entityActionTypeId);
        entityActionDTO.setEntityTypeId(this.entityTypeId);
        entityActionDTO.setEntityRefId(this.entityRefId);
        entityActionDTO.setName(this.name);
        entityActionDTO.setFrequencyType(this.frequencyType);
        entityActionDTO.setAssignedTo(this.assignedTo);
        entityActionDTO.setOptions(this.options);
        entityActionDTO.setAllowMultipleUpdate(this.allowMultipleUpdate);

        return entityActionDTO;
    }

    /**
     * Reads in the same order writeToParcel writes: the four ids, then name, assignee, frequency
     * type and options, and finally the flag. Changing the order on one side alone shifts every
     * later value.
     */
    private ParcelableEntityAction(Parcel in) {
        this.entityActionId = in.readLong();
        this.entityActionTypeId = in.readInt();
        this.entityTypeId = in.readInt();
        this.entityRefId = in.readLong();
        this.name = in.readString();
        this.assignedTo = in.readLong();
        this.frequencyType = in.readInt();
        this.options = in.readString();
        // Only an int of 1 becomes true; writeToParcel writes 1 or 0.
        this.allowMultipleUpdate = in.readInt() == 1;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, and newArray returns an array of
     * nulls.
     */
    public static final Parcelable.Creator<ParcelableEntityAction> CREATOR = new Parcelable.Creator<ParcelableEntityAction>() {
        public ParcelableEntityAction createFromParcel(Parcel in) {
            return new ParcelableEntityAction(in);
        }

        public ParcelableEntityAction[] newArray(int size) {
            return new ParcelableEntityAction[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each value must be written with the same width the reader uses. For example,
        // entityActionTypeId is written as an int, so reading it as a long would misalign every
        // value after it.
        out.writeLong(entityActionId);
        out.writeInt(entityActionTypeId);
        out.writeInt(entityTypeId);
        out.writeLong(entityRefId);
        out.writeString(name);
        out.writeLong(assignedTo);
        out.writeInt(frequencyType);
        out.writeString(options);
        out.writeInt(allowMultipleUpdate ? 1 : 0);
    }

    public long getEntityActionId() {
        return entityActionId;
    }

    public void setEntityActionId(long entityActionId) {
        this.entityActionId = entityActionId;
    }

    public int getEntityActionTypeId() {
        return entityActionTypeId;
    }

    public void setEntityActionTypeId(int entityActionTypeId) {
        this.entityActionTypeId = entityActionTypeId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public long getEntityRefId() {
        return entityRefId;
    }

    public void setEntityRefId(long entityRefId) {
        this.entityRefId = entityRefId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(long assignedTo) {
        this.assignedTo = assignedTo;
    }

    public int getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(int frequencyType) {
        this.frequencyType = frequencyType;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public boolean isAllowMultipleUpdate() {
        return allowMultipleUpdate;
    }

    public void setAllowMultipleUpdate(boolean allowMultipleUpdate) {
        this.allowMultipleUpdate = allowMultipleUpdate;
    }
}
