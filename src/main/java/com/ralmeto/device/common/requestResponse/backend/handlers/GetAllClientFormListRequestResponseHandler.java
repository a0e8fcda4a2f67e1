package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.ClientMobiFormDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAllClientFormListRequestResponseHandler extends BackendRequestResponseHandler{
	/**
	 * The Constant LOG_TAG.
	 */
	private static final String LOG_TAG = GetAllClientFormListRequestResponseHandler.class.getName();

	private static final String URL_TAG = "/api/device/form/clientMobiForm/list.html";
	/**
	 * Builds the request.
	 * 
	 * @param requestContext
	 *            the context
	 * 
	 * @return the string
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long formHolderTypeId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		requestContext.setUrl(getUrl(URL_TAG));
		
		// The id argument carries the form holder type id and is the only parameter sent. For
		// example, 3 gives <formHolderTypeId>3</formHolderTypeId>.
		String formHolderTypeIdElement = "<formHolderTypeId>" + formHolderTypeId + "</formHolderTypeId>";

		return formHolderTypeIdElement;
	}
	
	/**
	 * Returns event instance.
	 * 
	 * @param status
	 *            the response status
	 * 
	 * @return the response event
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false);
	}

	/**
	 * Gets the response from xml.
	 * 
	 * @param xmlProcessor
	 *            the XML processor
	 * @param childElement
	 *            the child element
	 * 
	 * @return the response from xml
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		BackendResponseEvent event = null;

		ClientMobiFormDTO clientMobiFormDTO = null;
		Vector clientMobiFormDTOList = new Vector();

		if (childElement != null){

			if (!childElement.getName().equals(getChildElementName())) {
				event = getResponseFromCacheOrReturnError(id, dto,
						2,
						16,
						"name is not \"formList\"");
				return event;
			}

			int num = childElement.getChildCount();

			for (int i = 0; i < num; i++) {
				// 4 is the element node type
				if (childElement.getType(i) != 4) {
					continue;
				}

				Element element = (Element) childElement.getChild(i);
				if (element == null) {
					continue;
				}

				// Only direct <clientMobiForm> children are parsed; every other element is
				// skipped.
				if (element.getName().equals("clientMobiForm")) {
					clientMobiFormDTO = XmlParsingUtil.parseClientMobiFormXml(element, xmlProcessor);
					Log.e("MobiDebug","form  " + clientMobiFormDTO.getMobiFormId() + " typeId + " + clientMobiFormDTO.getFormHolderTypeId() +
							" refId " + clientMobiFormDTO.getFormHolderRefId());

					clientMobiFormDTOList.addElement(clientMobiFormDTO);
					continue;
				}
			}// for loop

			// No matching children still gives a success event, with an empty list.
			event = new ListBackendResponseEvent(getType(),
					1);
			((ListBackendResponseEvent)event).setList(clientMobiFormDTOList);
		} else{

			event = getResponseFromCacheOrReturnError(id, dto,
					2,
					16,
					"childElement is null");
		}

		return event;
	}

	/**
	 * Result response approach for list backend responses.
	 * 
	 * @return the response from cache or return error
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
			BaseDTO dto, int status, int errorCode, String errorMessage) {
		// The (int) cast keeps only the low 32 bits of id. It must match updateCache so reads and
		// writes use the same cache key.
		int formHolderTypeId = (int)id;
	
		ListBackendResponseEvent event = null;
		Vector clientMobiFormList = null;
		// The cache is tried only when status is not 1 and isNetworkError(errorCode) holds;
		// otherwise the error event is built.
		if (status != 1 && isNetworkError(errorCode)) {
			try {
				clientMobiFormList = mC.getMobiCacheService().getClientMobiFormList(formHolderTypeId);
				// Once the cache read returns a list, the event reports success; a null cached
				// list falls through to the error event. Failures in the setters are swallowed and
				// the partly filled event is still returned.
				if (clientMobiFormList != null) {
				event = new ListBackendResponseEvent(getType(), 1);
				try{
					event.setList(clientMobiFormList);
					event.setConnectionStatus(mC.getConnectionStatus());
					event.setFromCache(true);
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {/*ignore*/}
		}
		if(event == null) {
		event = (ListBackendResponseEvent)getResponseEvent(
				status, errorCode, errorMessage);
		}
		return event;
	}

	/**
	 * Update cache by the event responded or get from cache.
	 * 
	 * @param responseEvent
	 *            the event
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Same int narrowing as the cache read, so both use one key per form holder type.
		int formHolderTypeId = (int)id;
		Vector clientMobiFormList = ((ListBackendResponseEvent)responseEvent).getList();
		// A null list is skipped but an empty one is stored. No isFromCache check is made, so a
		// cache-served list is written back too.
		if(clientMobiFormList != null)
		try {
			mC.getMobiCacheService().setClientMobiFormList(clientMobiFormList, formHolderTypeId);
		} catch (Exception e) {/*ignore*/}
	}
	
	/**
	 * Gets the child element name.
	 * 
	 * @return the child element name
	 */
	@Override
	public String getChildElementName() {
		return "clientMobiFormList";
	}

	/**
	 * Gets the request element name.
	 * 
	 * @return the request element name
	 */
	@Override
	protected String getRequestElementName() {
		return "clientMobiFormList";
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	@Override
	protected int getType() {
		return 1153;
	}

}
