/*
 * Moves an entity-expense link between Android components as a Parcelable and converts it to and
 * from EntityExpenseDTO. An instance is filled from a DTO or the setters. writeToParcel writes its
 * six values, CREATOR rebuilds them through the private Parcel constructor, and convertToDTO
 * produces a new DTO with the same values. The Parcel layout does not follow the field declaration
 * order, so the writer and reader must be edited together.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.EntityExpenseDTO;

public class ParcelableEntityExpense implements Parcelable {

    private long expenseId;
    private long entityExpenseId;
    private long entityId;
    private int entityTypeId;
    private long entityRefId;
    private String entityName;

    public ParcelableEntityExpense(){}

    /**
     * Copies all six values from the DTO. A null dto fails on the first getter call.
     */
    public ParcelableEntityExpense(EntityExpenseDTO dto){
        expenseId = dto.getExpenseId();
        entityExpenseId = dto.getEntityExpenseId();
        entityId = dto.getEntityId();
        entityTypeId = dto.getEntityTypeId();
        entityRefId = dto.getEntityRefId();
        entityName = dto.getEntityName();
    }

    /**
     * Framework factory for unparceling. It delegates to the private constructor, and newArray
     * returns an array of null slots.
     */
    public static final Parcelable.Creator<ParcelableEntityExpense> CREATOR = new Parcelable.Creator<ParcelableEntityExpense>() {

        public ParcelableEntityExpense createFromParcel(Parcel in) {
            return new ParcelableEntityExpense(in);
        }

        public ParcelableEntityExpense[] newArray(int size) {
            return new ParcelableEntityExpense[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror writeToParcel field by field. entityTypeId, an int, sits between entityExpenseId
     * and entityId rather than in declaration order. Swapping these reads would misalign the int
     * and long slots and corrupt every value after them.
     */
    private ParcelableEntityExpense(Parcel in) {
        expenseId = in.readLong();
        entityExpenseId = in.readLong();
        entityTypeId = in.readInt();
        entityId = in.readLong();
        entityRefId = in.readLong();
        entityName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(expenseId);
        dest.writeLong(entityExpenseId);
        dest.writeInt(entityTypeId);
        dest.writeLong(entityId);
        dest.writeLong(entityRefId);
        // Parcel string writes accept null, so an unset entityName survives the round trip as
        // null.
        dest.writeString(entityName);
    }

    /**
     * Fills a new DTO on each call. The setter order here is free, unlike the Parcel order.
     */
    public EntityExpenseDTO convertToDTO(){
        EntityExpenseDTO dto = new EntityExpenseDTO();

        dto.setEntityId(entityId);
        dto.setEntityTypeId(entityTypeId);
        dto.setEntityRefId(entityRefId);
        dto.setEntityName(entityName);
        dto.setExpenseId(expenseId);
        dto.setEntityExpenseId(entityExpenseId);

        return dto;
    }

    public long getExpenseId() {
        return expenseId;
    }

    public void setExpenseId(long expenseId) {
        this.expenseId = expenseId;
    }

    public long getEntityExpenseId() {
        return entityExpenseId;
    }

    public void setEntityExpenseId(long entityExpenseId) {
        this.entityExpenseId = entityExpenseId;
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

    public long getEntityRefId() {
        return entityRefId;
    }

    public void setEntityRefId(long entityRefId) {
        this.entityRefId = entityRefId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

}
