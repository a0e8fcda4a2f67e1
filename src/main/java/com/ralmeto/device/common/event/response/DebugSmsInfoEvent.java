package com.ralmeto.device.common.event.response;

/**
 * The debug SMS text built from the device info. MobiController hands it on as a
 * StringResponseEvent, so the text is its response.
 */
public class DebugSmsInfoEvent extends StringResponseEvent {

    public DebugSmsInfoEvent() {
        super(47, null);
    }

    public void setInfo(String info) {
        setResponse(info);
    }
}
