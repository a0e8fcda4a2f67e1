package com.ralmeto.device.common.requestResponse.local;

import com.ralmeto.device.common.DeviceInfo;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.response.DebugSmsInfoEvent;
import com.ralmeto.device.common.event.response.SettingsResponseEvent;
import com.ralmeto.device.common.requestResponse.RequestResponseHandler;

/**
 * RequestResponseHandler responsible for building the debug SMS text with
 * device information and connection settings.
 *
 */
public class RequestResponseHandlerGetDebugSmsText extends RequestResponseHandler {
	
	/**
	 * Constant params for debugging purposes
	 */
	private static final String LOG_TAG = RequestResponseHandlerGetDebugSmsText.class.getName();
	
	
	/**
	 * Implementation of base class method. Returning DebugSmsInfoEvent with the debug SMS text.
	 */
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		
		// The info ends up as "No Text" when the device info service or its device info is absent.
		DebugSmsInfoEvent result = new DebugSmsInfoEvent();
		DeviceInfo deviceInfo = null;
		
		String infoText = null;
		
		if(mC.getDeviceInfoService() != null) {
			deviceInfo = mC.getDeviceInfoService().getDeviceInfo();
			if(deviceInfo != null) {
				SettingsResponseEvent settings = mC.getSettings();
				// Any status other than 1 is logged as an error. The text is then built without
				// settings, so the CT, APN, AUN and APD fields are left out.
				if(settings.getStatus() != 1) {
					mC.getLogService().error(LOG_TAG,"Error occured while retrieving the settings "+settings.getErrorSummary());
					infoText = buildDeviceInfoSMSText(
							mC.getTokenId(), 
							deviceInfo, 
							null
							);
				}else {
					infoText = buildDeviceInfoSMSText(
							mC.getTokenId(), 
							deviceInfo, 
							settings.getSettingsDTO()
							);
				}
				result.setInfo(infoText);
			}
		}
		if(infoText == null) {
			result.setInfo("No Text");
		}
		return result;
	}
	
	
	/**
	 * Building text to be sent by SMS. The text contains information about the device and the connection settings.
	 */
	private String buildDeviceInfoSMSText(
			String tokenId, 
			DeviceInfo deviceInfo,
			SettingsDTO settings 
			) {


		/**
		 * T:tokenId
		 *
		 *  MK:manufacturer
		 *  ML:model
		 *  CR:carrier
		 *  OV:OS version
		 *  CT:connection type
		 *  APN:APN name
		 *  AUN:APN user name
		 *  APD:APN password
		 */

		StringBuffer smsText = new StringBuffer();
		// The token id is appended as is. Only the device fields below pass through
		// xmlEncodeString.
		smsText.append("T:");
		smsText.append(tokenId);
		smsText.append(" MK:");
		smsText.append(xmlEncodeString(deviceInfo.getMake()));
		smsText.append(" ML:");
		smsText.append(xmlEncodeString(deviceInfo.getModel()));
		smsText.append(" CR:");
		smsText.append(xmlEncodeString(deviceInfo.getCarrier()));
		smsText.append(" OV:");
		smsText.append(xmlEncodeString(deviceInfo.getOsVersion()));
		// Connection fields are appended only when settings were retrieved successfully.
		if(settings!=null){
			smsText.append(" CT:");
			smsText.append(settings.getConnectionType());
			smsText.append(" APN:");
			smsText.append(getStringValue(settings.getApnName()));
			smsText.append(" AUN:");
			smsText.append(getStringValue(settings.getApnUserName()));
			smsText.append(" APD:");
			smsText.append(getStringValue(settings.getApnPassword()));
		}
        
		return smsText.toString();
	}


}
