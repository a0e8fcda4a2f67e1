/*
 * Fetches one installed product by id and returns it in an InstalledProductBackendResponseEvent.
 * buildSubRequest puts the id in the URL path with an empty body, and getResponseFromXml parses
 * the installedProduct element of the reply. No cached copy is consulted:
 * getResponseFromCacheOrReturnError always returns a plain error event, and this class adds no
 * cache update of its own.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetInstalledProductRequestResponseHandler extends InstalledBackendRequestResponseHandler {
	private static final String LOG_TAG = GetInstalledProductRequestResponseHandler.class.getName();

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.handlers.InstalledBackendRequestResponseHandler
	 * ##getResponseEvent(int, int, java.lang.String)
	 */
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new InstalledProductBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.handlers.InstalledBackendRequestResponseHandler
	 * #buildSubRequest(RequestContext, String, BaseDTO, long)
	 */
	protected String buildSubRequest(
			RequestContext requestContext, 
			String tokenId,
			BaseDTO dto,long installedProductId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer buffer = new StringBuffer();
		// The body stays empty; for id 7 the URL is /api/device/installedProduct/7/view.html.
		requestContext.setUrl(getUrl("/api/device/installedProduct/" + installedProductId + "/view.html"));
		return buffer.toString();
	}

	
	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.handlers.InstalledBackendRequestResponseHandler
	 * ##getResponseFromXml(long, BaseDTO, com.ralmeto.device.common.requestResponse.backend.
	 *    GlobalXmlBackendResponseProcessor, org.kxml.kdom.Element)
	 */
	protected BackendResponseEvent getResponseFromXml(
			long installedProductId, BaseDTO dto, 
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector<InstalledProductDTO> list = new Vector<InstalledProductDTO>();
		// A null child or one with another name is returned directly as status 2 with errorCode
		// 16, without going through getResponseFromCacheOrReturnError.
		if(childElement == null) {
			return new InstalledProductBackendResponseEvent(getType(), 
					2, 
					16, "childElement is null", false);
		}
		if(!childElement.getName().equals("installedProduct")) {
			return new InstalledProductBackendResponseEvent(getType(), 
					2, 16,
					"name is not \"wolist\"", false);
		}
	
		// The child element is parsed as a single product; its children are not iterated here.
		InstalledProductDTO prodDTO = XmlParsingUtil.parseInstalledProduct(xmlProcessor, childElement);

		InstalledProductBackendResponseEvent responseEvent = 
				new InstalledProductBackendResponseEvent(1);
		responseEvent.setInstalledProduct(prodDTO);
		return responseEvent;		
	}

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.handlers.InstalledBackendRequestResponseHandler#
	 * getResponseFromCacheOrReturnError(long, BaseDTO, int, int, java.lang.String)
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long installedProductId, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
		BackendResponseEvent event ;
		// The status, code and message are wrapped unchanged for every failure; the cast holds
		// because getResponseEvent always builds an InstalledProductBackendResponseEvent.
		event =  (InstalledProductBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		
		return event;
	}



	
	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.handlers.InstalledBackendRequestResponseHandler
	 * ##getChildElementName()
	 * <br>Returns installed product xml Element.
	 */
	public String getChildElementName() {
		// Matches the name checked in getResponseFromXml; the request element name differs.
		return  "installedProduct";
	}

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.handlers.InstalledBackendRequestResponseHandler
	 * ##getRequestElementName()
	 * <br>Returns installed product request xml Element.
	 */
	protected String getRequestElementName() {
		return "installedProd";
	}
	
	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.handlers.InstalledBackendRequestResponseHandler
	 * ##getType()
	 * <br>Returns the installed product request type.
	 */
	protected int getType() {
		return  1622;
	}
}
