package com.ralmeto.device.common.event.ui;

/**
 * Asks the UI to prompt the user to turn location providers on. The flags say which providers
 * were on when the check ran.
 */
public class EnableGpsNotificationEvent extends UIEvent {
    private boolean gpsEnabled;
    private boolean networkEnabled;

    public EnableGpsNotificationEvent() {
        super(12);
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }

    public void setNetworkEnabled(boolean networkEnabled) {
        this.networkEnabled = networkEnabled;
    }

    public UIEvent copy() {
        EnableGpsNotificationEvent event = new EnableGpsNotificationEvent();
        event.setGpsEnabled(gpsEnabled);
        event.setNetworkEnabled(networkEnabled);
        return event;
    }
}
