/*
 * Carries a UI event between Android components as a Parcelable: an event kind from the
 * UIEVENT_TYPE_ codes plus message and alarm flags and counts. The sending side builds the event
 * with the public no-arg constructor and the setters. writeToParcel flattens the five fields, and
 * CREATOR rebuilds an instance through the private Parcel constructor, which must read them back
 * in the same order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Object for sending UI events
 */
public class ParcelableUIEvent implements Parcelable {
    /**
     * Event kind codes stored in eventType; a new event holds the unknown code 0 until
     * setEventType is called.
     */
    public static final int UIEVENT_TYPE_UNKNOWN = 0;
    public static final int UIEVENT_TYPE_MAINSCREEN = 1;
    public static final int UIEVENT_TYPE_LOGIN_REQUEST = 2;
    public static final int UIEVENT_TYPE_DEBUG = 3;
    public static final int UIEVENT_TYPE_CURRENT_LOCATION = 4;
    public static final int UIEVENT_TYPE_MESSAGE_LIST_UPDATE = 5;
    public static final int UIEVENT_TYPE_ALARM_LIST_UPDATE = 6;

    private int eventType = UIEVENT_TYPE_UNKNOWN;
    private boolean newMessages = false;
    private int messageCount = 0;
    private boolean newAlarms = false;
    private int alarmCount = 0;

    public ParcelableUIEvent() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads eventType, newMessages, messageCount, newAlarms, alarmCount in exactly the order
     * writeToParcel wrote them; booleans travel as ints and only 1 reads back as true.
     */
    private ParcelableUIEvent(Parcel in) {
        eventType = in.readInt();
        newMessages = (in.readInt() == 1) ? true : false;
        messageCount = in.readInt();
        newAlarms = (in.readInt() == 1) ? true : false;
        alarmCount = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType);
        dest.writeInt((newMessages) ? 1 : 0);
        dest.writeInt(messageCount);
        dest.writeInt((newAlarms) ? 1 : 0);
        dest.writeInt(alarmCount);

    }

    /**
     * Android looks up this public static field by name to unmarshal the class; createFromParcel
     * delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<ParcelableUIEvent> CREATOR = new Parcelable.Creator<ParcelableUIEvent>() {
        public ParcelableUIEvent createFromParcel(Parcel in) {
            return new ParcelableUIEvent(in);
        }

        public ParcelableUIEvent[] newArray(int size) {
            return new ParcelableUIEvent[size];
        }
    };

    public int getEventType() {
        return eventType;
    }

    public boolean isNewMessages() {
        return newMessages;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public boolean isNewAlarms() {
        return newAlarms;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setNewMessages(boolean newMessages) {
        this.newMessages = newMessages;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setNewAlarms(boolean newAlarms) {
        this.newAlarms = newAlarms;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }
}
