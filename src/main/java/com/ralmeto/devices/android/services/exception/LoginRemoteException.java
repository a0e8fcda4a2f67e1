/*
 * Declares a checked Android RemoteException subtype that adds no state or behavior.
 */
package com.ralmeto.devices.android.services.exception;

import android.os.RemoteException;

public class LoginRemoteException extends RemoteException {

    private static final long serialVersionUID = -5689860026897061347L;
    
}
