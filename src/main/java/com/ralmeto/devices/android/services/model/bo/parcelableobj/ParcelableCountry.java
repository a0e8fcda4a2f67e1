/*
 * Carries a country's id, name, locale and PayPal country code as an Android Parcelable. It is
 * built from a CountryDTO and turned back into one by convertToDTO. writeToParcel and the private
 * Parcel constructor use the fixed order id, name, locale, code, and CREATOR calls that
 * constructor to rebuild instances.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.CountryDTO;

public class ParcelableCountry implements Parcelable {

    private long countryId;
    private String name;
    private String locale;
    private String paypalCountryCode;

    public ParcelableCountry() {
    }

    /**
     * The DTO must be non-null; each field is copied as is.
     */
    public ParcelableCountry(CountryDTO countryDTO) {
        countryId = countryDTO.getCountryId();
        name = countryDTO.getName();
        locale = countryDTO.getLocale();
        paypalCountryCode = countryDTO.getPaypalCountryCode();
    }

    public static final Parcelable.Creator<ParcelableCountry> CREATOR = new Parcelable.Creator<ParcelableCountry>() {

        @Override
        public ParcelableCountry createFromParcel(Parcel source) {
            return new ParcelableCountry(source);
        }

        @Override
        public ParcelableCountry[] newArray(int size) {

            return new ParcelableCountry[size];

        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the private Parcel constructor's reads, or later fields
        // shift.
        dest.writeLong(countryId);
        dest.writeString(name);
        dest.writeString(locale);
        dest.writeString(paypalCountryCode);
    }

    /**
     * Reads a long and three strings in write order; null strings come back null.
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
     * Copies the same four fields that the DTO constructor reads, so a DTO-to-parcelable-to-DTO
     * round trip keeps every one of them.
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
