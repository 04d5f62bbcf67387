/*
 * Holds four PayPal configuration strings copied from a DTO: email, client name, currency code and
 * language. writeToParcel writes them in that order, and the private Parcel constructor, used by
 * CREATOR, reads them back in the same order, so both lists must change together.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.billing.PaypalConfigDTO;

public class ParcelablePaypalConfig implements Parcelable {


    /**
     * All four strings start null, and the no-argument constructor leaves them null until setters
     * run.
     */
    private String email,clientName,payPalCurrencyCode,language;


    public  ParcelablePaypalConfig(){

    }
    public ParcelablePaypalConfig(PaypalConfigDTO paypalConfigDTO) {

        // The email comes from the DTO's primary email address getter. A null DTO throws
        // NullPointerException here.
        this.email = paypalConfigDTO.getPrimaryEmailAddress();
        this.clientName = paypalConfigDTO.getClientName();
        this.payPalCurrencyCode = paypalConfigDTO.getPaypalCurrencyCode();
        this.language = paypalConfigDTO.getLanguage();
    }

    public static final Creator<ParcelablePaypalConfig> CREATOR = new Creator<ParcelablePaypalConfig>() {
        @Override
        public ParcelablePaypalConfig createFromParcel(Parcel in) {
            return new ParcelablePaypalConfig(in);
        }

        @Override
        public ParcelablePaypalConfig[] newArray(int size) {
            return new ParcelablePaypalConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields come back as null. The Parcel stores no names,
        // only this order.
        dest.writeString(this.email);
        dest.writeString(this.clientName);
        dest.writeString(this.payPalCurrencyCode);
        dest.writeString(this.language);


    }

    private ParcelablePaypalConfig(Parcel in) {

        this.email = in.readString();
        this.clientName = in.readString();
        this.payPalCurrencyCode = in.readString();
        this.language = in.readString();


    }

    public String getEmail() {
        return email;
    }

    public String getClientName() {
        return clientName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getLanguage() {
        return language;
    }

    public String getPayPalCurrencyCode() {
        return payPalCurrencyCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Setters store values without any format checks on the currency code or language.
     */
    public void setPayPalCurrencyCode(String payPalCurrencyCode) {
        this.payPalCurrencyCode = payPalCurrencyCode;
    }
}
