/*
 * UI event of type 6 with no data; copy returns a fresh instance.
 */
package com.ralmeto.device.common.event.ui;

public class MainScreenEvent extends UIEvent{

    public MainScreenEvent() {
        super(6);
    }

    public UIEvent copy() {
        return new MainScreenEvent(); 
    }
}
