/*
 * Wraps a single payment type id, taken from a DTO's getTypeId or passed directly. It moves across
 * an Android Parcel as one int, written by writeToParcel and read back by the private constructor
 * that CREATOR calls.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.billing.PaymentTypeDTO;

public class ParcelablePaymentType implements Parcelable {

    private int paymentTypeId;



    /**
     * A null DTO throws NullPointerException; the int constructor avoids the need for a DTO.
     */
    public ParcelablePaymentType(PaymentTypeDTO paymentTypeDTO) {
        this.paymentTypeId = paymentTypeDTO.getTypeId();
    }

    public ParcelablePaymentType(int paymentTypeId) {

        this.paymentTypeId = paymentTypeId;
    }

    public static final Creator<ParcelablePaymentType> CREATOR = new Creator<ParcelablePaymentType>() {
        @Override
        public ParcelablePaymentType createFromParcel(Parcel in) {
            return new ParcelablePaymentType(in);
        }

        @Override
        public ParcelablePaymentType[] newArray(int size) {
            return new ParcelablePaymentType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.paymentTypeId);

    }

    private ParcelablePaymentType(Parcel in) {

        this.paymentTypeId = in.readInt();

    }

    public int getPaymentTypeId() {
        return paymentTypeId;
    }

    /**
     * The id is not validated, so any int, including 0 or a negative, is stored and parceled.
     */
    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }
}
