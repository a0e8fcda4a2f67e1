package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.UserOpenTokSessionDTO;

/**
 * A video call session id and the user's token for it, handed to the call screen.
 */
public class ParcelableUserOpenTokSession implements Parcelable {

	private String sessionId;
	private String tokenId;

	/**
	 * The DTO is dereferenced without a check, so passing null throws NullPointerException.
	 */
	public ParcelableUserOpenTokSession(UserOpenTokSessionDTO userOpenTokSessionDTO) {
		this.sessionId = userOpenTokSessionDTO.getSessionId();
		this.tokenId = userOpenTokSessionDTO.getTokenId();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sessionId);
		dest.writeString(tokenId);
	}

	private ParcelableUserOpenTokSession(Parcel data) {
		this.sessionId = data.readString();
		this.tokenId = data.readString();
	}

	public static final Creator<ParcelableUserOpenTokSession> CREATOR = new Creator<ParcelableUserOpenTokSession>() {

		@Override
		public ParcelableUserOpenTokSession createFromParcel(Parcel source) {
			return new ParcelableUserOpenTokSession(source);
		}

		@Override
		public ParcelableUserOpenTokSession[] newArray(int size) {
			return new ParcelableUserOpenTokSession[size];
		}
	};
}
