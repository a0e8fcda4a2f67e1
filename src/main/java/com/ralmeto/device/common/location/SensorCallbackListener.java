/*
 * Callback interface with one method that receives an integer acceleration status.
 */
package com.ralmeto.device.common.location;

public interface SensorCallbackListener {

	  public void onAccelerationStatusChanged(int status);
	
}
