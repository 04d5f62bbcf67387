/*
 * Adds four string values from a ConfirmExpressCheckoutDTO to the data carried by
 * ParcelablePayment, so that the whole object can travel in a Parcel. The parent writes and reads
 * its part first, and this class appends its four strings after it, so both sides must keep the
 * same order. The transaction id accessors work on the field inherited from the parent.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.billing.ConfirmExpressCheckoutDTO;

public class ParcelableConfirmExpCheckout extends ParcelablePayment implements Parcelable {

    private String token;
    private String payerID;
    private String imei;
    private String ack;

    /**
     * The DTO must not be null, because its getters are called directly after the parent
     * constructor.
     */
    public ParcelableConfirmExpCheckout(ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO) {
        super(confirmExpressCheckoutDTO);
        this.token = confirmExpressCheckoutDTO.getToken();
        this.payerID = confirmExpressCheckoutDTO.getPayerID();
        this.imei = confirmExpressCheckoutDTO.getImei();
        this.ack = confirmExpressCheckoutDTO.getAck();
    }

    /**
     * Leaves all four strings null.
     */
    public ParcelableConfirmExpCheckout() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first because the Parcel constructor calls super(in)
        // before it reads the strings. Null strings come back as null after the round trip.
        super.writeToParcel(dest, flags);
        dest.writeString(token);
        dest.writeString(payerID);
        dest.writeString(imei);
        dest.writeString(ack);
    }

    public static final Parcelable.Creator<ParcelableConfirmExpCheckout> CREATOR = new Creator<ParcelableConfirmExpCheckout>() {
        public ParcelableConfirmExpCheckout createFromParcel(Parcel source) {
            return new ParcelableConfirmExpCheckout(source);
        }

        public ParcelableConfirmExpCheckout[] newArray(int size) {
            return new ParcelableConfirmExpCheckout[size];
        }
    };

    /**
     * Reads in the same order as writeToParcel: parent data, then token, payerID, imei and ack.
     */
    private ParcelableConfirmExpCheckout(Parcel in) {
        super(in);
        token = in.readString();
        payerID = in.readString();
        imei = in.readString();
        ack = in.readString();
    }

    public String getToken() {
        return token;
    }

    public String getPayerID() {
        return payerID;
    }

    public String getImei() {
        return imei;
    }

    public String getAck() {
        return ack;
    }

    @Override
    public String getTransactionId() {
        return transactionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPayerID(String payerID) {
        this.payerID = payerID;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAck(String ack) {
        this.ack = ack;
    }

    @Override
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
