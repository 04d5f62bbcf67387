/*
 * Carries a country's id, name, locale and paypalCountryCode between Android components as a
 * Parcel, and converts to and from CountryDTO. writeToParcel and the private Parcel constructor,
 * which is reached through CREATOR, must handle the four fields in the same order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.CountryDTO;

public class ParcelableCountry implements Parcelable {

    private long countryId;
    private String name;
    private String locale;
    private String paypalCountryCode;

    @SuppressWarnings("UnusedDeclaration")
    public ParcelableCountry() {
    }

    // Constructor to convert from DTO.
    public ParcelableCountry(CountryDTO countryDTO) {
        // The DTO must not be null, because every value is read from it directly.
        countryId = countryDTO.getCountryId();
        name = countryDTO.getName();
        locale = countryDTO.getLocale();
        paypalCountryCode = countryDTO.getPaypalCountryCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, name, locale, code, and the Parcel constructor reads in the same order.
        // Null strings come back as null after the round trip.
        dest.writeLong(countryId);
        dest.writeString(name);
        dest.writeString(locale);
        dest.writeString(paypalCountryCode);
    }

    public static final Parcelable.Creator<ParcelableCountry> CREATOR = new Creator<ParcelableCountry>() {
        public ParcelableCountry createFromParcel(Parcel source) {
            return new ParcelableCountry(source);
        }

        public ParcelableCountry[] newArray(int size) {
            return new ParcelableCountry[size];
        }
    };

    /**
     * Only CREATOR calls this, and any change to the write order in writeToParcel must be made
     * here too.
     */
    private ParcelableCountry(Parcel in) {
        countryId = in.readLong();
        name = in.readString();
        locale = in.readString();
        paypalCountryCode = in.readString();
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getPaypalCountryCode() {
        return paypalCountryCode;
    }

    public void setPaypalCountryCode(String paypalCountryCode) {
        this.paypalCountryCode = paypalCountryCode;
    }

    /**
     * Copies all four fields into a new DTO, so a DTO converted in and back out keeps the same id,
     * name, locale and code.
     */
    public CountryDTO convertToDTO() {
        CountryDTO countryDTO = new CountryDTO();
        countryDTO.setName(name);
        countryDTO.setCountryId(countryId);
        countryDTO.setLocale(locale);
        countryDTO.setPaypalCountryCode(paypalCountryCode);
        return countryDTO;
    }
}
