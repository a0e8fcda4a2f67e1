/*
 * Contract for starting and stopping a sensor listener, reading accelerometer status and elapsed
 * time, and registering a SensorCallbackListener.
 */
package com.ralmeto.device.common.location;

public interface SensorService {
    public void startListener();
    public void stopListener();
    public boolean isListening();
    public int getAccelorometerStatus();
    public void setCallback(SensorCallbackListener callback);
    public long getAccelerometerElapsedTimeSinceLatUpdate();
    
}
