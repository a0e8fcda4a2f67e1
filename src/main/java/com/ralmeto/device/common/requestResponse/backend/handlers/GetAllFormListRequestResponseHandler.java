package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * The Class GetAllFormListRequestResponseHandler.
 */
public class GetAllFormListRequestResponseHandler extends
		BackendRequestResponseHandler {

	/**
	 * The Constant LOG_TAG.
	 */
	private static final String LOG_TAG = GetAllFormListRequestResponseHandler.class
			.getName();

	private static final String URL_TAG = "/api/device/form/list.html";

	/**
	 * Builds the request.
	 * 
	 * @param requestContext
	 *            the context 
	 * @return the string
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The id argument is ignored; this request sends an empty body and only sets the URL.
		requestContext.setUrl(getUrl(URL_TAG));
		StringBuilder sb = new StringBuilder();
		return sb.toString();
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

		Vector mobiFormDTOList = new Vector();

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

				// Only direct <form> children are parsed; every other element is skipped.
				if (element.getName().equals("form")) {
					mobiFormDTOList.addElement(XmlParsingUtil.parseFormXml(element, xmlProcessor));
					continue;
				}
			}// for loop

			// No <form> children still gives a success event, with an empty list.
			event = new ListBackendResponseEvent(getType(),
					1);
			((ListBackendResponseEvent)event).setList(mobiFormDTOList);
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

			
		ListBackendResponseEvent event = null;
		Vector mobiFormList = null;
		// The cache is tried only when status is not 1 and isNetworkError(errorCode) holds;
		// otherwise the error event is built.
		if (status != 1 && isNetworkError(errorCode)) {
			try {
				mobiFormList = mC.getMobiCacheService().getMobiFormList();
				// Once the cache read returns, the event reports success even if the cached list
				// is null. Setter failures are swallowed and the event is still returned.
				event = new ListBackendResponseEvent(getType(), 1);
				try{
					event.setList(mobiFormList);
					event.setConnectionStatus(mC.getConnectionStatus());
					event.setFromCache(true);
					} catch (Exception e) {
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
		Vector mobiFormList = ((ListBackendResponseEvent)responseEvent).getList();
		// A null list is skipped but an empty one is stored. Lists served from cache are written
		// back as well, since no isFromCache check is made.
		if(mobiFormList != null)
		try {
			mC.getMobiCacheService().setMobiFormList(mobiFormList);
		} catch (Exception e) {/*ignore*/}
	}
	
	/**
	 * Gets the child element name.
	 * 
	 * @return the child element name
	 */
	@Override
	public String getChildElementName() {
		return "formList";
	}

	/**
	 * Gets the request element name.
	 * 
	 * @return the request element name
	 */
	@Override
	protected String getRequestElementName() {
		return "formList";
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
