/*
 * UI event of type 7 carrying no data; copy simply builds a new one.
 */
package com.ralmeto.device.common.event.ui;

public class MessageListUpdateUIEvent extends UIEvent {
    public MessageListUpdateUIEvent() {
        super(7);
    }

    public UIEvent copy() {
        return new MessageListUpdateUIEvent();
    }
}
