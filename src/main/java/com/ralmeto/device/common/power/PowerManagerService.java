/*
 * Declares the wake-lock acquire and release calls that implementations must provide.
 */
package com.ralmeto.device.common.power;

public interface PowerManagerService {
    
    public void acquireWakeLock();

    public void releaseWakeLock();
}
