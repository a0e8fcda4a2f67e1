/*
 * Wraps either an alarm or a message in one Parcelable, chosen by an int type: 1 means
 * ParcelableAlarm and 2 means ParcelableMessage. The type is written before the nested object, so
 * the Parcel constructor, which CREATOR calls, knows which class loader to read it with.
 * getMessage and getMessageDate cast the object according to the same type.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.NotificationDTO;

public class ParcelableNotification implements Parcelable {

	private Parcelable object;
	private int type;

	public ParcelableNotification(NotificationDTO notification) {

		this.type = notification.getType();
		// Any type other than 1 or 2 leaves object null.
		if (type == 1) {

			this.object = new ParcelableAlarm(
					(AlarmDTO) notification.getNotification());
		} else if (type == 2) {
			this.object = new ParcelableMessage(
					(MessageDTO) notification.getNotification());

		}

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.type);
		dest.writeParcelable(this.object, flags);

	}

	private ParcelableNotification(Parcel in) {

		this.type = in.readInt();
		if (this.type == 1) {

			this.object = in
					.readParcelable(ParcelableAlarm.class.getClassLoader());
		} else if (this.type == 2) {

			this.object = in
					.readParcelable(ParcelableMessage.class.getClassLoader());

		}

	}

	public static final Parcelable.Creator<ParcelableNotification> CREATOR = new Parcelable.Creator<ParcelableNotification>() {
		public ParcelableNotification createFromParcel(Parcel in) {

			return new ParcelableNotification(in);
		}

		public ParcelableNotification[] newArray(int size) {

			return new ParcelableNotification[size];
		}

	};

	public Parcelable getObject() {
		return object;
	}

	public int getType() {
		return type;
	}

	public void setObject(Parcelable object) {
		this.object = object;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the alarm message for type 1, the message subject for type 2, and an empty string
	 * for any other type. After setType or setObject the object must still match the type, or the
	 * cast throws ClassCastException.
	 */
	public String getMessage() {

		String message = "";

		switch (type) {
		case 1:

			message = ((ParcelableAlarm) object).getAlarmMessage();
			break;

		case 2:

			message = ((ParcelableMessage) object).getSubject();
			break;

		}

		return message;
	}

	/**
	 * Uses the same dispatch as getMessage: the alarm's created date for type 1, the message date
	 * for type 2, and 0 otherwise.
	 */
	public long getMessageDate() {

		long date = 0;
		switch (type) {
		case 1:

			date = ((ParcelableAlarm) object).getCreatedDate();
			break;

		case 2:

			date = ((ParcelableMessage) object).getMessageDate();
			break;

		}

		return date;
	}

}
