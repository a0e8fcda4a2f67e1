/*
 * UI event of type 1 holding a GPS fix and a network fix, either of which may be null.
 */
package com.ralmeto.device.common.event.ui;

import com.ralmeto.device.common.location.MobiLocation;

public class CurrentLocationEvent extends UIEvent{
    
    private MobiLocation gpsLocation, networkLocation;
    
    public CurrentLocationEvent(MobiLocation gpsLocation, MobiLocation networkLocation) {
        super(1);
        this.gpsLocation = gpsLocation;
        this.networkLocation = networkLocation;
    }

    public UIEvent copy() {
        // Copies each non-null location with its own copy method and keeps nulls as null.
        return new CurrentLocationEvent((gpsLocation!=null ? gpsLocation.copy() : null), (networkLocation!=null ? networkLocation.copy(): null));
    }

    public MobiLocation getGpsLocation() {
        return gpsLocation;
    }

    public MobiLocation getNetworkLocation() {
        return networkLocation;
    }

}
