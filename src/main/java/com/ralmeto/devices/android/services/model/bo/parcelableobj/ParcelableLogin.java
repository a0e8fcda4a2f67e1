package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.event.backend.response.LoginDetailsBackendResponseEvent;

/**
 * Login details sent across Parcel boundaries. A null event leaves name and password null and
 * needToLogin false.
 */
public class ParcelableLogin implements Parcelable {

	private boolean needToLogin;
	
	private String loginName;
	
	private String password;
	
	public ParcelableLogin() {}
	
	public ParcelableLogin(final LoginDetailsBackendResponseEvent loginInfo) {
		if (loginInfo != null) {
			loginName = loginInfo.getLoginName();
			password = loginInfo.getPassword();
			needToLogin = loginInfo.isNeedToLogin();
		}
	}
	
	/**
	 * Describe the kinds of special objects contained in this Parcelable's marshaled representation
	 *   
	 * @return a bitmask indicating the set of special object types marshaled by the Parcelable. 
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Flatten this object in to a Parcel.
	 * 
	 * @param dest		The Parcel in which the object should be written.
	 * @param flags		Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Order must match the private constructor. writeString accepts null and readString gives
		// it back as null, so an unset name or password survives the round trip.
		dest.writeString(loginName);
		dest.writeString(password);
		dest.writeInt(needToLogin ? 1 : 0);

	}

	/**
	 * Reads in write order: name, password, then the flag. The flag is true only when 1 was
	 * written.
	 */
	private ParcelableLogin(final Parcel in) {
		loginName = in.readString();
		password = in.readString();
		needToLogin = in.readInt() == 1;
	}

	public boolean isNeedToLogin() {
		return needToLogin;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setNeedToLogin(final boolean needToLogin) {
		this.needToLogin = needToLogin;
	}

	public void setLoginName(final String loginName) {
		this.loginName = loginName;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public static final Parcelable.Creator<ParcelableLogin> CREATOR 
		= new Parcelable.Creator<ParcelableLogin>() {
			@Override
			public ParcelableLogin createFromParcel(final Parcel in) {
				return new ParcelableLogin(in);
			}

			@Override
			public ParcelableLogin[] newArray(final int size) {
				return new ParcelableLogin[size];
			}
	};

}
