package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.MessageDTO;

import lombok.Getter;
import lombok.Setter;

/**
 * Message fields sent across Parcel boundaries. The sent date travels as epoch milliseconds.
 */
public class ParcelableMessage implements Parcelable {

	@Getter
	@Setter
	private long messageId;
	
	@Getter
	@Setter
	private long messageDate;
	
	@Getter
	@Setter
	private String message;
	
	@Getter
	@Setter
	private String sender;
	
	@Getter
	@Setter
	private int status;

	@Getter
	@Setter
	private long senderId;
	
	@Getter
	@Setter
	private boolean confirmation;

	@Getter
	@Setter
	private long parentId;
	
	@Getter
	@Setter
	private String subject;
	
	public ParcelableMessage() {}
	
	/**
	 * The DTO must not be null, since it is used with no check. A null sent date becomes 0.
	 */
	public ParcelableMessage(final MessageDTO message) {
		messageId = message.getMessageId();
		messageDate = message.getSentDate() == null ? 0 : message.getSentDate().getTime();
		this.message = message.getMessage();
		sender = message.getFromUser();
		senderId = message.getFromUserId();
		status = message.getMessageStatusTypeId();
		confirmation = message.isConfirmation();
		parentId = message.getParentId();
		subject = message.getSubject();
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
		dest.writeLong(messageId);
		dest.writeLong(messageDate);
		dest.writeString(message);
		dest.writeString(sender);
		dest.writeInt(status);
		dest.writeLong(senderId);
		dest.writeInt(confirmation ? 1 : 0);
		dest.writeLong(parentId);
		dest.writeString(subject);
		
	}

	/**
	 * Field order must match writeToParcel exactly: id, date, text, sender, status, sender id,
	 * confirmation, parent id, subject. confirmation is true only when 1 was read.
	 */
	private ParcelableMessage(final Parcel in) {
		messageId = in.readLong();
		messageDate = in.readLong();
		message = in.readString();
		sender = in.readString();
		status = in.readInt();
		senderId = in.readLong();
		confirmation = in.readInt() == 1;
		parentId = in.readLong();
		subject = in.readString();
	}

	public static final Parcelable.Creator<ParcelableMessage> CREATOR = new Parcelable.Creator<ParcelableMessage>() {
		@Override
		public ParcelableMessage createFromParcel(final Parcel in) {
			return new ParcelableMessage(in);
		}

		@Override
		public ParcelableMessage[] newArray(final int size) {
			return new ParcelableMessage[size];
		}
	};

}
