/*
 * UI event of type 5 with no data; copy returns a fresh instance.
 */
package com.ralmeto.device.common.event.ui;

public class LoginRequestEvent extends UIEvent {

    public LoginRequestEvent() {
        super(5);
    }

    public UIEvent copy() {
        return new LoginRequestEvent(); 
    }
}
