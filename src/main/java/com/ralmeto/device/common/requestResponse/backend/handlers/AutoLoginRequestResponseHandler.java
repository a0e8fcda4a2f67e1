/*
 * Sends an automatic login request built from the device's imei, iccid, token and login type, and
 * turns the reply's "tkn" element into an AutoLoginBackendResponseEvent. The base handler drives
 * the calls: buildXmlHeader opens the root element, buildSubRequest writes the body and sets the
 * URL, getResponseFromXml parses the reply, and postProcessing acts on the result. A successful
 * reply is copied into an UpdateTokenBackendRequestEvent that is sent through mC, and then the
 * cache is cleared. Calling loginRedirect before a request switches it from the login URL to the
 * no-token URL.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AutoLoginDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.request.UpdateTokenBackendRequestEvent;
import com.ralmeto.device.common.event.backend.response.AutoLoginBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.util.StringUtil;

import org.kxml.kdom.Element;

public class AutoLoginRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = AutoLoginRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/user/auto/login.html";
	
	/**
	 * Copied into each successful response event, and from there into the token update request
	 * that postProcessing sends.
	 */
	private String loginId;
	
	/**
	 * Picks the URL builder in buildSubRequest. It is false until loginRedirect sets it, and
	 * nothing in this class sets it back to false.
	 */
	private boolean redirect = false;
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
	        BaseDTO dto, long id) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer buffer = new StringBuffer();
		
		AutoLoginDTO autoLoginDTO = (AutoLoginDTO)dto;
		
		String imei = autoLoginDTO.getImei();
		String iccid = autoLoginDTO.getIccid();
		String token  = autoLoginDTO.getToken();
		
		// The three strings go through getStringValue, while autoLoginType is appended exactly as
		// the DTO returns it. The DTO must be an AutoLoginDTO, because the cast above would
		// otherwise throw.
		buffer.append("<imei>")
			.append(getStringValue(imei))
			.append("</imei>")
			.append("<iccid>")
			.append(getStringValue(iccid))
			.append("</iccid>")
			.append("<token>")
			.append(getStringValue(token))
			.append("</token>")
			.append("<autoLoginType>")
			.append(autoLoginDTO.getAutoLoginType())
			.append("</autoLoginType>");
		
		// Without a redirect the URL comes from getLoginUrl. After loginRedirect it comes from
		// getUrlNoToken, with the same path.
		if (!redirect) {
			requestContext.setUrl(getLoginUrl(URL_PATH));
		} else {
			requestContext.setUrl(getUrlNoToken(URL_PATH));
		}
		
		// SSL is turned on for every auto login request, whichever URL was chosen.
		requestContext.setSsl(true);
		
		return buffer.toString();
	}
	
	@Override
	protected String buildXmlHeader(String requestId) {
		// Sets the inherited ignoreOffline flag each time a header is built for this request.
		ignoreOffline = true;

		long serviceStartTime = mC.getServiceStartTime().getResponse();
		// Uptime is the time since the service start, in milliseconds. For example, a start of
		// 1,000,000 and a current time of 1,060,000 give an uptime of 60000.
		long uptime = System.currentTimeMillis() - serviceStartTime;
		// Opens the autoLogin root element with version and uptime attributes and leaves it
		// unclosed, so the body from buildSubRequest can follow it.
		String xmlHeader = new StringBuffer()
			.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append("<").append(getRequestElementName()).append("")
			.append(" version=\"").append("10.0.256").append("\"")
			.append(" uptime=\"").append(uptime).append("\"")
			.append(">")
			.toString();

		return xmlHeader;
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
	        GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
	  	
		AutoLoginBackendResponseEvent backendResponseEvent = null;
		BackendResponseEvent event = null;
		
	    // A missing or wrongly named element goes through the override below, which here always
	    // produces an error event and never a cached result.
	    if (childElement == null) {
			event = getResponseFromCacheOrReturnError(id, dto,
				    2,
	                16,
	                "childElement is null");
	    	
	    	return event;
	    }
	    
	    if (!childElement.getName().equals(getChildElementName())) {
	    	event = getResponseFromCacheOrReturnError(id, dto,
				    2,
	                16,
	                "name is not \"tkn\"");
	    	
	    	return event;
	    }
			
		String token = childElement.getText();
		
		// An empty or missing token text is also an error, but here the event is built directly
		// with getResponseEvent.
		if (token == null || token.length() == 0) {
			backendResponseEvent = (AutoLoginBackendResponseEvent)getResponseEvent(
					2,
	                16,
	                "tkn is empty");
			
			return backendResponseEvent;
		}
		
		// Status 1 marks a parsed token. postProcessing only sends a token update when it sees
		// this status.
		backendResponseEvent = new AutoLoginBackendResponseEvent(1);
		backendResponseEvent.setToken(token);
		backendResponseEvent.setLoginId(loginId);
		// The product type falls back to 2 when the "prd" attribute cannot be read. The boolean
		// flags below fall back to false.
		int productType = xmlProcessor.getAttributeIntValue(childElement,
				"prd",
		        2);
		backendResponseEvent.setProductType(productType);
		boolean isContractor = xmlProcessor.getAttributeBooleanValue(childElement,
		        "contractor", false);
		backendResponseEvent.setContractor(isContractor);
		String featureOrder = xmlProcessor.getAttributeValue(childElement,
		        "featureOrder");
		backendResponseEvent.setDeviceFeatureOrder(featureOrder);
		
		String loginMatchTypeValue = xmlProcessor.getAttributeValue(childElement,
		        "loginMatchType");
		// loginMatchType is read as a string and turned into an int, with 0 as the fallback value.
		int loginMatchType=StringUtil.getIntValue(loginMatchTypeValue,0);
		backendResponseEvent.setLoginType(loginMatchType);

		
		backendResponseEvent.setDeviceFeatureOrder(featureOrder);
		
		String privateLabel = xmlProcessor.getAttributeValue(childElement,
		        "privateLabel");
		backendResponseEvent.setPrivateLabel(privateLabel);
		// redirectIp and redirectPort are stored only on the response event. postProcessing does
		// not copy them into the token update request.
		String redirectIp = xmlProcessor.getAttributeValue(childElement,
		        "redirectIp");
		backendResponseEvent.setRedirectIp(redirectIp);
		String redirectPort = xmlProcessor.getAttributeValue(childElement,
		        "redirectPort");
		backendResponseEvent.setRedirectPort(redirectPort);
		
		boolean useSsl = xmlProcessor.getAttributeBooleanValue(childElement,
		        "useSsl", false);
		backendResponseEvent.setUseSsl(useSsl);
		
		boolean useCustomWoList = xmlProcessor.getAttributeBooleanValue(childElement,
		        "useCustomWo", false);
		backendResponseEvent.setUseCustomWoList(useCustomWoList);
		boolean captureNetworkLoc = xmlProcessor.getAttributeBooleanValue(childElement,
		        "captureNetworkLoc", false);
		backendResponseEvent.setCaptureNetworkLoc(captureNetworkLoc);
		boolean taskTimeTracking = xmlProcessor.getAttributeBooleanValue(childElement,
		        "taskTimeTracking", false);
		backendResponseEvent.setTaskTimeTracking(taskTimeTracking);
		boolean useTimeTrackingShifts = xmlProcessor.getAttributeBooleanValue(childElement,
		        "shiftTimeTracking", false);
		backendResponseEvent.setUseTimeTrackingShifts(useTimeTrackingShifts);

		boolean useStoreInventoryForSales = xmlProcessor.getAttributeBooleanValue(childElement,
		        "useStoreInventoryForSales", false);
		backendResponseEvent.setUseStoreInventoryForSales(useStoreInventoryForSales);
		
		return backendResponseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto,
	        int status, int errorCode, String errorMessage) {
		// Login replies never fall back to cached data: every failure becomes a plain error event.
		return getResponseEvent(status, errorCode, errorMessage);
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(
			int status,
			int errorCode,
			String errorMessage) {
		return new AutoLoginBackendResponseEvent(status, errorCode, errorMessage);
	}
	
	@Override
	protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		// The base post-processing runs first, whatever the status.
		super.postProcessing(id, dto, responseEvent);
		
		AutoLoginBackendResponseEvent autoLoginEvent = (AutoLoginBackendResponseEvent)responseEvent;
		
		// Only a status 1 event, meaning a parsed token, sends a token update.
		if (autoLoginEvent.getStatus() == 1) {
			UpdateTokenBackendRequestEvent request =
				new UpdateTokenBackendRequestEvent(autoLoginEvent.getStatus());
			request.setLoginId(autoLoginEvent.getLoginId());
			request.setToken(autoLoginEvent.getToken());
			request.setProductType(autoLoginEvent.getProductType());
			request.setContractor(autoLoginEvent.isContractor());
			request.setDeviceFeatureOrder(autoLoginEvent.getDeviceFeatureOrder());
			request.setPrivateLabel(autoLoginEvent.getPrivateLabel());
			request.setUseSsl(autoLoginEvent.isUseSsl());
			request.setUseCustomWoList(autoLoginEvent.isUseCustomWoList());
			request.setCaptureNetworkLoc(autoLoginEvent.isCaptureNetworkLoc());
			request.setTaskTimeTracking(autoLoginEvent.isTaskTimeTracking());
			request.setUseTimeTrackingShifts(autoLoginEvent.isUseTimeTrackingShifts());
			request.setUseStoreInventoryForSales(autoLoginEvent.isUseStoreInventoryForSales());
			request.setLoginType(autoLoginEvent.getLoginType());
			// The token update is sent before the cache is cleared.
			mC.processEvent(request);

			mC.clearCache();
		}
	}
	
	@Override
	public void loginRedirect() {
		this.redirect = true;
	}
	
	@Override
	public String getChildElementName() {
		return "tkn";
	}

	@Override
	protected String getRequestElementName() {
		return "autoLogin";
	}
	
	@Override
	protected int getType() {
		return 1550;
	}
}
