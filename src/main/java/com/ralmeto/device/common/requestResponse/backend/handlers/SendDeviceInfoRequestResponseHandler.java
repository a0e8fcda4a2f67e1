/*
 * Reports this device's details to the backend in a synchronous request. buildSubRequest reads the
 * device info from the device info service rather than from the DTO. It sends the uptime first,
 * then hardware, network, OS and version fields. Errors are reported through a plain response
 * event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.DeviceInfo;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SendDeviceInfoRequestResponseHandler extends BackendRequestResponseHandler
{
    private static final String LOG_TAG = SendDeviceInfoRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/info.html";

    
    public SendDeviceInfoRequestResponseHandler() {
        super();
        synchronousRequest = true;
    }

    @Override
    protected int getType()
    {
    	return 1601;
    }
    
    @Override
    protected String getRequestElementName()
    {
    	return "deviceInfo";
    }
    
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) 
    {
    	mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    	//note: device information is gathered from deviceInfoService, not from DTO
    	//The incoming dto is not used. 
    	DeviceInfo deviceInfo = mC.getDeviceInfoService().getDeviceInfo();
    	
    	StringBuffer request = new StringBuffer();
    	
    	//uptime is measured from the service start time
    	
    	if(mC.getDeviceInfoService() != null)
    	{
    		// Uptime is now minus the value from getServiceStartTime, in milliseconds. For
    		// example, a start of 1000000 and a current time of 1060000 give 60000.
    		long uptime = System.currentTimeMillis() - mC.getServiceStartTime().getResponse();
    		
			request.append("<uptime>").append(uptime).append("</uptime>");

			// Without device info, only the uptime element is sent.
			if( deviceInfo != null)
    		{
        		request.
        			append("<make>").append(xmlEncodeString(deviceInfo.getMake())).append("</make>").
        			append("<model>").append(xmlEncodeString(deviceInfo.getModel())).append("</model>").
        			append("<carrier>").append(xmlEncodeString(deviceInfo.getCarrier())).append("</carrier>").
        			append("<os>").append(xmlEncodeString(deviceInfo.getOs())).append("</os>").
        			append("<osVer>").append(xmlEncodeString(deviceInfo.getOsVersion())).append("</osVer>").
        			append("<phNum>").append(xmlEncodeString(deviceInfo.getPhoneNumber())).append("</phNum>").
        			append("<imei>").append(xmlEncodeString(deviceInfo.getImei())).append("</imei>").
        			append("<iccid>").append(xmlEncodeString(deviceInfo.getSimIccid())).append("</iccid>").
        			append("<tz>").append(xmlEncodeString(deviceInfo.getTimeZone())).append("</tz>").
         			append("<cap>").append(deviceInfo.getCapabilities()).append("</cap>").
        			append("<batlvl>").append(deviceInfo.getBatteryLevel()).append("</batlvl>").
        			append("<dvName>").append(xmlEncodeString(deviceInfo.getDeviceName())).append("</dvName>").
        			append("<flshsz>").append(deviceInfo.getTotalFlashSize()).append("</flshsz>").
        			append("<wafs>");

        		// Entries are joined with commas and each one is encoded on its own, so three
        		// entries give a,b,c. A null list gives an empty wafs element.
        		if(deviceInfo.getWafList() != null)
        		{
	            	for(int i=0;i<deviceInfo.getWafList().size();i++)
	            	{
	            		if(i >0)
	            			request.append(",");
	            		
	            		request.append(xmlEncodeString(deviceInfo.getWafList().elementAt(i).toString()));
	            	}
        		}
            	
            	// The app and common versions are appended as they are, without XML encoding.
            	request.append("</wafs>").
            		append("<appVer>").append(deviceInfo.getAppVersion()).append("</appVer>").
    				append("<commonVer>").append(deviceInfo.getCommonVersion()).append("</commonVer>");
    		}
    	}
    	
    	requestContext.setUrl(getUrl(URL_PATH));
        return request.toString();
    }

	/**
	 * Builds the plain event for a response, carrying this handler's type with the given status,
	 * code and message.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		BackendResponseEvent event = new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	    return event;
	}

	
}
