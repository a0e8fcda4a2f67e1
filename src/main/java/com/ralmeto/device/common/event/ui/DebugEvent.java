/*
 * UI event of type 3 carrying a message string; copy passes the same string to a new event.
 */
package com.ralmeto.device.common.event.ui;

public class DebugEvent extends UIEvent {
    private String message;
    
    public String getMessage() {
        return message;
    }

    public DebugEvent(String message) {
        super(3);
        this.message = message;
    }

    public UIEvent copy() {
        return new DebugEvent(message); 
    }

}
