/*
 * Carries four PayPal settings strings from a PaypalConfigDTO: primary email, client name,
 * currency code and language. writeToParcel and the private Parcel constructor handle them in that
 * same fixed order, and a null string stays null.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.billing.PaypalConfigDTO;

/**
 *  Parcelable form of a PaypalConfigDTO object.
 *
 */
public class ParcelablePaypalConfig implements Parcelable{
    private String email;
    private String clientName;
    private String payPalCurrencyCode;
    private String language;
    
	/**
	 * Leaves all four strings null until the setters fill them.
	 */
	public ParcelablePaypalConfig() {
	
	}
	
	/**
	 * The paypalConfig must not be null; the email field takes the DTO's primary email address.
	 */
	public ParcelablePaypalConfig(PaypalConfigDTO paypalConfig) {
		email = paypalConfig.getPrimaryEmailAddress();
		clientName = paypalConfig.getClientName();
		payPalCurrencyCode = paypalConfig.getPaypalCurrencyCode();
		language = paypalConfig.getLanguage();
	}

	/**
	 * Parcelable stuff
	 */
	private ParcelablePaypalConfig(Parcel source) {
		// Reads the strings in the order they were written; swapping two reads would silently swap
		// their values.
		email = source.readString();
		clientName = source.readString();
		payPalCurrencyCode = source.readString();
		language = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order on the Parcel is email, client name, currency code, language, and the Parcel
		// constructor must read them the same way.
		dest.writeString(email);
		dest.writeString(clientName);
		dest.writeString(payPalCurrencyCode);
		dest.writeString(language);
	}
	
	public static final Parcelable.Creator<ParcelablePaypalConfig> CREATOR = new Parcelable.Creator<ParcelablePaypalConfig>() {
		public ParcelablePaypalConfig createFromParcel(Parcel in) {
			return new ParcelablePaypalConfig(in);
		}

		public ParcelablePaypalConfig[] newArray(int size) {
			return new ParcelablePaypalConfig[size];
		}
	};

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

	public void setPayPalCurrencyCode(String payPalCountryCode) {
		this.payPalCurrencyCode = payPalCountryCode;
	}

}
