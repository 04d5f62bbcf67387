/*
 * Carries a panel field's three long ids and its list order as a Parcelable. It is built from a
 * MobiPanelFieldDTO, through setters, or from a Parcel via CREATOR.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.MobiPanelFieldDTO;

public class ParcelableMobiPanelField implements Parcelable {
    private long mobiPanelFieldId;
    private long formFieldId;
    private long fieldId;
    private int listOrder;

    /**
     * Copies the four DTO values. A null DTO throws NullPointerException.
     */
    public ParcelableMobiPanelField(MobiPanelFieldDTO mobiPanelFieldDTO) {
        mobiPanelFieldId = mobiPanelFieldDTO.getMobiPanelFieldId();
        formFieldId = mobiPanelFieldDTO.getFormFieldId();
        fieldId = mobiPanelFieldDTO.getFieldId();
        listOrder = mobiPanelFieldDTO.getListOrder();
    }

    public ParcelableMobiPanelField() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three longs, then one int, and the private Parcel constructor reads them in the
        // same order. Because formFieldId and fieldId are both longs, swapping them on only one
        // side would not fail; it would silently exchange the two ids.
        dest.writeLong(mobiPanelFieldId);
        dest.writeLong(formFieldId);
        dest.writeLong(fieldId);
        dest.writeInt(listOrder);
    }

    /**
     * Mirrors writeToParcel field for field.
     */
    private ParcelableMobiPanelField(Parcel parcel) {
        mobiPanelFieldId = parcel.readLong();
        formFieldId = parcel.readLong();
        fieldId = parcel.readLong();
        listOrder = parcel.readInt();
    }

    public long getMobiPanelFieldId() {
        return mobiPanelFieldId;
    }

    public void setMobiPanelFieldId(long mPanelFieldId) {
        this.mobiPanelFieldId = mPanelFieldId;
    }

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public long getFormFieldId() {
        return formFieldId;
    }

    public void setFormFieldId(long formFieldId) {
        this.formFieldId = formFieldId;
    }

    public int getListOrder() {
        return listOrder;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    /**
     * The Parcelable contract requires this field, and Android looks it up by name.
     */
    public static final Creator<ParcelableMobiPanelField> CREATOR = new Creator<ParcelableMobiPanelField>() {

        @Override
        public ParcelableMobiPanelField createFromParcel(Parcel source) {
            return new ParcelableMobiPanelField(source);
        }

        @Override
        public ParcelableMobiPanelField[] newArray(int size) {
            return new ParcelableMobiPanelField[size];
        }
    };


}
