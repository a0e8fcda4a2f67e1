package com.ralmeto.devices.android.extension;

import com.ralmeto.device.common.api.client.ApiResponseContext;
import com.ralmeto.device.common.dto.PoiStatusDTO;

/**
 * Callbacks through which MwApiWrapper reports results; they can arrive on scheduler or timer
 * threads as well as on the caller's thread.
 */
public interface MwApiWrapperInerface {
	
	public void onLoginSuccess(ApiResponseContext apiResponseContext);
	public void onLocationTrackingFailure(ApiResponseContext apiResponseContext);
	public void onRequestLogin();
	public void onDeviceTokenCallback(ApiResponseContext result);
	public void onLocationTrackingStarted(ApiResponseContext apiResponseContext);
	public void onPoiStatusChanged(PoiStatusDTO poiStatusDTO);
	public void onLoginFailure(ApiResponseContext apiResponseContext);
}
