/*
 * Extends ParcelablePayment with four express-checkout strings (token, ack, cancel URL and return
 * URL) copied from a SetExpressCheckoutDTO. On both write and read, the superclass handles its own
 * fields first and the four strings follow in the same order. The parent's layout must therefore
 * stay ahead of them and be read by super(in) unchanged.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.billing.SetExpressCheckoutDTO;

public class ParcelableSetExpCheckout extends ParcelablePayment implements Parcelable {
	/**
	 * Declared on this class so a CREATOR lookup for this type rebuilds a ParcelableSetExpCheckout
	 * rather than the parent type.
	 */
	public static final Creator<ParcelableSetExpCheckout> CREATOR = new Creator<ParcelableSetExpCheckout>() {
		public ParcelableSetExpCheckout createFromParcel(Parcel in) {
			return new ParcelableSetExpCheckout(in);
		}

		public ParcelableSetExpCheckout[] newArray(int size) {
			return new ParcelableSetExpCheckout[size];
		}
	};
	
    public ParcelableSetExpCheckout() {
    }
    public ParcelableSetExpCheckout(SetExpressCheckoutDTO pay)
    {
    	super(pay);
    	this.cancelURL = pay.getCancelURL();
    	this.returnURL = pay.getReturnURL();
    	this.ack = pay.getAck();
    	this.token = pay.getToken();
    }
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(this.token);
		out.writeString(this.ack);
		out.writeString(this.cancelURL);
		out.writeString(this.returnURL);
	}
	  /**
	   * Reads token, ack, cancelURL and returnURL in that order, only after super(in) has consumed
	   * the parent's fields.
	   */
	  private ParcelableSetExpCheckout(Parcel in) {
	    	super(in);
	    	this.token = in.readString();
	    	this.ack = in.readString();
	    	this.cancelURL = in.readString();
	    	this.returnURL = in.readString();
	    }

	public int describeContents() {
		return 0;
	}
	
	private String token;
	private String ack;
	private String cancelURL;
	private String returnURL;
	
	public String getCancelURL() {
		return cancelURL;
	}
	public String getReturnURL() {
		return returnURL;
	}
	public String getAck() {
		return ack;
	}
	public String getToken() {
		return token;
	}
	public void setCancelURL(String cancelURL) {
		this.cancelURL = cancelURL;
	}
	public void setReturnURL(String returnURL) {
		this.returnURL = returnURL;
	}
	public void setAck(String ack) {
		this.ack = ack;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
}
