/*
 * Adds a login type to a login reply. The constructors pass no type number; the type comes from
 * LoginBackendResponseEvent, and loginType is set afterwards.
 */
package com.ralmeto.device.common.event.backend.response;

public class AutoLoginBackendResponseEvent extends LoginBackendResponseEvent {

    /**
     * The four values loginType is expected to take, from 1 to 4.
     */
    public static final int LOGIN_TYPE_ALLMATCH = 1;
    public static final int LOGIN_TYPE_DEVICE_MATCH = 2;
    public static final int LOGIN_TYPE_SIM_MATCH = 3;
    public static final int LOGIN_TYPE_NO_MATCH = 4;

    /**
     * Defaults to 0, which matches none of the constants above until setLoginType is called.
     */
    private int loginType;

    public int getLoginType() {
        return loginType;
    }
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public AutoLoginBackendResponseEvent(int status) {
        super(status, false);
    }

    public AutoLoginBackendResponseEvent(int status, boolean fromCache) {
        super(status, fromCache);
    }

    /**
     * Error form: it forwards only status, code and details, with no cache flag.
     */
    public AutoLoginBackendResponseEvent(int status, int errorCode, String errorDetails) {
        super(status, errorCode, errorDetails);
    }

}
