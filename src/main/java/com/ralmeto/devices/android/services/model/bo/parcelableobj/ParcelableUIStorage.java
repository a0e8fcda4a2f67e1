/*
 * Immutable Parcelable holder for message and alarm flags and counts: the public constructor fixes
 * all four final fields, and the getters expose them. writeToParcel emits both counts before both
 * flags, and the private Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableUIStorage implements Parcelable {

    private final boolean newMessages;
    private final boolean newAlarms;
    private final int messageCount;
    private final int alarmCount;

    public boolean isNewMessages() {
        return newMessages;
    }

    public boolean isNewAlarms() {
        return newAlarms;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public ParcelableUIStorage(boolean newMessages, boolean newAlarms, int messageCount, int alarmCount) {
        super();
        this.newMessages = newMessages;
        this.newAlarms = newAlarms;
        this.messageCount = messageCount;
        this.alarmCount = alarmCount;
    }

    /**
     * Order must mirror writeToParcel, counts first and then flags; any nonzero int reads as true,
     * so a written 1 becomes true and 0 becomes false.
     */
    private ParcelableUIStorage(Parcel in) {
        messageCount = in.readInt();
        alarmCount = in.readInt();
        newMessages = ((in.readInt() != 0) ? true : false);
        newAlarms = ((in.readInt() != 0) ? true : false);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageCount);
        dest.writeInt(alarmCount);
        dest.writeInt(newMessages ? 1 : 0);
        dest.writeInt(newAlarms ? 1 : 0);
    }

    /**
     * static parcelable field
     */
    public static final Parcelable.Creator<ParcelableUIStorage> CREATOR = new Creator<ParcelableUIStorage>() {

        public ParcelableUIStorage createFromParcel(Parcel in) {
            return new ParcelableUIStorage(in);
        }

        public ParcelableUIStorage[] newArray(int size) {
            return new ParcelableUIStorage[size];
        }
    };
}
