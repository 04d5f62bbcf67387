/*
 * Carries a retainer's id, customer id and amount between Android components inside a Parcel. It
 * is built from a RetainerDTO or rebuilt from a Parcel through CREATOR, and both parcel methods
 * use the same order: long, long, double.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.billing.RetainerDTO;

public class ParcelableRetainer implements Parcelable {
    private long retainerId;
    protected long customerId;
    protected double amount;

    /**
     * The DTO must not be null, because its getters are called on it directly.
     */
    public ParcelableRetainer(RetainerDTO retainerDTO) {
        this.retainerId = retainerDTO.getRetainerId();
        this.customerId = retainerDTO.getCustomerId();
        this.amount = retainerDTO.getAmount();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.retainerId);
        dest.writeLong(this.customerId);
        dest.writeDouble(this.amount);
    }

    /**
     * Reads back in the order writeToParcel wrote them: retainer id, customer id, then amount.
     */
    private ParcelableRetainer(Parcel parcel) {
        this.retainerId = parcel.readLong();
        this.customerId = parcel.readLong();
        this.amount = parcel.readDouble();
    }

    /**
     * Android looks up this field by name when it unparcels this type, including when
     * ParcelableRetainerPayment reads its nested retainer.
     */
    public static final Parcelable.Creator<ParcelableRetainer> CREATOR = new Parcelable.Creator<ParcelableRetainer>() {
        @Override
        public ParcelableRetainer createFromParcel(Parcel source) {
            return new ParcelableRetainer(source);
        }

        @Override
        public ParcelableRetainer[] newArray(int size) {
            return new ParcelableRetainer[size];
        }
    };

    public long getRetainerId() {
        return retainerId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public double getAmount() {
        return amount;
    }

    public void setRetainerId(long retainerId) {
        this.retainerId = retainerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
