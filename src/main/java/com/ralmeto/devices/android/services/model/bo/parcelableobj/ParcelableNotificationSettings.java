/*
 * Carries four notification flags (panel, sound, vibrate, lights) between Android components by
 * flattening them into a Parcel as ints. An instance starts either with every flag false or with
 * the flags copied from a NotificationSettingsDTO. writeToParcel and the private Parcel
 * constructor must handle the flags in the same order, because the Parcel stores only the values
 * and not their names.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.NotificationSettingsDTO;

/**
 * Settings that determine the behavior of notifications
 *
 */
public class ParcelableNotificationSettings implements Parcelable{
	private boolean notificationPanel;
	private boolean notificationSound;
	private boolean notificationVibrate;
	private boolean notificationLights;
	
	public ParcelableNotificationSettings(){
	
	}
	
	/**
	 * A null DTO is accepted and leaves every flag at its default of false, so the object can
	 * always be built.
	 */
	public ParcelableNotificationSettings(NotificationSettingsDTO dto){
		if(dto != null){
			notificationPanel = dto.isNotificationPanel();
			notificationSound =dto.isNotificationSound();
			notificationVibrate = dto.isNotificationVibrate();
			notificationLights = dto.isNotificationLights();
		}
	}
	public boolean isNotificationPanel() {
		return notificationPanel;
	}

	public boolean isNotificationSound() {
		return notificationSound;
	}
	
	public boolean isNotificationVibrate() {
		return notificationVibrate;
	}

	public boolean isNotificationLights() {
		return notificationLights;
	}

	public void setNotificationPanel(boolean notificationPanel) {
		this.notificationPanel = notificationPanel;
	}
	
	public void setNotificationSound(boolean notificationSound) {
		this.notificationSound = notificationSound;
	}	

	public void setNotificationVibrate(boolean notificationVibrate) {
		this.notificationVibrate = notificationVibrate;
	}

	public void setNotificationLights(boolean notificationLights) {
		this.notificationLights = notificationLights;
	}

	/**
	 * Parcelable stuff
	 */
	private ParcelableNotificationSettings(Parcel source){
		// Each flag is read back as true only when the int equals 1, so 0 or any other value
		// becomes false; the four reads must follow the order of the writes in writeToParcel.
		notificationPanel = (source.readInt() == 1) ? true: false;
		notificationSound = (source.readInt() == 1) ? true: false;
		notificationVibrate = (source.readInt() == 1) ? true: false;
		notificationLights = (source.readInt() == 1) ? true: false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans are stored as ints, true as 1 and false as 0, in the order panel, sound,
		// vibrate, lights.
		dest.writeInt(notificationPanel ? 1 : 0);
		dest.writeInt(notificationSound ? 1 : 0);
		dest.writeInt(notificationVibrate ? 1 : 0);
		dest.writeInt(notificationLights ? 1 : 0);
	}
	
	/**
	 * Android calls CREATOR to rebuild instances from a Parcel; createFromParcel delegates to the
	 * private constructor.
	 */
	public static final Parcelable.Creator<ParcelableNotificationSettings> CREATOR = new Parcelable.Creator<ParcelableNotificationSettings>() {
		public ParcelableNotificationSettings createFromParcel(Parcel in) {
			return new ParcelableNotificationSettings(in);
		}

		public ParcelableNotificationSettings[] newArray(int size) {
			return new ParcelableNotificationSettings[size];
		}
	};
}
