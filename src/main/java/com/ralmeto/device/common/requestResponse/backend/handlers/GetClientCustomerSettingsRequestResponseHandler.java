/*
 * Fetches a client's customer settings and builds a CustomerSettingsDTO whose default form list
 * holds each "form" child of the "customerSettings" reply. buildSubRequest puts the client id in
 * the body and uses getLoginUrl rather than getUrl, unlike the other handlers here.
 * getResponseFromXml runs parseCustomerXml over the reply and then collects the forms; the status
 * and category lists it sets are always empty. On a form parse error it uses the base class's
 * cache fallback, since this class does not override it.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerSettingsDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerSettingsBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetClientCustomerSettingsRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = GetClientCustomerSettingsRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/public/customer/settings.html";
	private long requestCustomerId = 0 ;
	
	@Override
	public String getChildElementName() {
		return "customerSettings";
	}

	@Override
	protected String getRequestElementName() {
		return "customerSettings";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long clientId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer xml = new StringBuffer();

		// clientId is sent in the body. The URL does not depend on it.
		xml.append("<clientId>").append(clientId).append("</clientId>");
		// For clientId 12 the body is "<clientId>12</clientId>".
		requestContext.setUrl(getLoginUrl("/api/device/public/customer/settings.html"));

		return xml.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new CustomerSettingsBackendResponseEvent(getType(), status, errorCode, errorMessage,false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long clientId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		CustomerSettingsBackendResponseEvent response = null;
		Vector assetList = new Vector();

		// A missing or misnamed reply returns an error event with status 2 and error code 16 at
		// once, without trying the cache.
		if (childElement == null) {
			return new CustomerSettingsBackendResponseEvent(getType(), 2, 16, "childElement is null",false);
		}
		
		if (!childElement.getName().equals("customerSettings")) {
			return new CustomerBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"",false);
		}

		XmlParsingUtil.parseCustomerXml(xmlProcessor, childElement);
		
		response = new CustomerSettingsBackendResponseEvent(1);
		response.setType(getType());
		CustomerSettingsDTO customerSettingsDTO = new CustomerSettingsDTO();
		Vector defaultFormList = new Vector();
		
		Vector customerAllStatusList = new Vector();
		Vector customerCategoryList = new Vector();
		
		// Only element children named "form" are parsed. Children [form, form, note] give two
		// default forms, and a reply with none gives an empty list with status 1.
		int count = childElement.getChildCount();
		for (int i = 0; i < count; i++) {
			// 4 = element node
			if (childElement.getType(i) == 4) {
				Element child = (Element) childElement.getChild(i);
				if (child == null)
					continue;
				if (child.getName().equals("form")) {
					try {
						defaultFormList.addElement(XmlParsingUtil.parseFormXml(child, xmlProcessor));
					} catch (Exception e) {
						mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
						// One form that fails to parse abandons the whole reply: forms already
						// collected are dropped, and the cache fallback answers with status 2 and
						// error code 16.
						return getResponseFromCacheOrReturnError(clientId, dto, 2,
								16, "childElement is null");
					}
					
				}
			}
		}
		customerSettingsDTO.setDefaultFormList(defaultFormList);
		// Both lists are still the empty Vectors created above, because the loop only fills
		// defaultFormList.
		customerSettingsDTO.setCustomerStatusList(customerAllStatusList);
		customerSettingsDTO.setCustomerCategoryList(customerCategoryList);
		response.setCustomerSettingsDTO(customerSettingsDTO);
		return response;
	}

	@Override
	protected int getType() {
		return 1604;
	}

}
