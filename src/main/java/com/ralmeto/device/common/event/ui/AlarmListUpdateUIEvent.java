package com.ralmeto.device.common.event.ui;

/**
 * This event is used to update the alarms list
 */

public class AlarmListUpdateUIEvent extends UIEvent {

    public AlarmListUpdateUIEvent() {
        super(2);
    }

    /**
     * There is no payload, so a new instance is a full copy apart from its own createdTime.
     */
    public UIEvent copy() {
        return new AlarmListUpdateUIEvent();
    }
}
