/*
 * Fetches the country list from the backend and turns the reply into a ListBackendResponseEvent of
 * CountryDTO objects. buildSubRequest only points the request context at a fixed URL and sends an
 * empty body. getResponseFromXml then reads each country child of the countryList reply element. A
 * reply element that is null or misnamed, or any exception while parsing, goes to the inherited
 * getResponseFromCacheOrReturnError with status 2 and error code 16. A parsed reply gets status 1.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CountryDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCountryListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = GetCountryListRequestResponseHandler.class.getName();
	
	/**
	 * getUrl adds this path to the backend base. The path carries no id, so every call asks for
	 * the same list.
	 */
	private static final String URL_PATH = "/api/device/country/list.html";

	/**
	 * Build the request body to be sent to the backend.
	 * 
	 * @param requestContext
	 * @param tokenId
	 * @param dto
	 * @param id
	 * 
	 * @return String
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The path is fixed, so nothing from dto or id goes into the request.
		requestContext.setUrl(getUrl(URL_PATH));

		// Returns an empty body, because everything the backend needs is in the URL.
		return "";
	}

	/**
	 * Builds the failure event from the given status, code and message. Its list is never set
	 * here.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor, Element messageElement) {
		// Countries are collected in child order. If countryList has no country children, the list
		// stays empty and the result is still a success event.
		Vector<CountryDTO> countryVector = new Vector<CountryDTO>();

		try {
			if( messageElement != null ) {

				if( messageElement.getName().equals("countryList") ) {
					int i = 0;
					// The child count is read once. The loop tests it at the top, so a countryList
					// with zero children runs no body.
					int childCount = messageElement.getChildCount();
					do {

						if( i >= childCount) {
							break;
						}

						// node type 4 is an element
						if( messageElement.getType( i ) == 4) {
							Element childElement = (Element) messageElement.getChild( i );

							// Element children with any other name are skipped, and the parse does
							// not fail.
							if( (childElement != null) && (childElement.getName().equals("country"))) {
								
								CountryDTO dto = new CountryDTO();
								
								// A missing id attribute gives 0 through the default argument. The
								// string attributes are read without a default.
								dto.setCountryId( xmlProcessor.getAttributeLongValue( childElement, "id", 0) );
								dto.setName( xmlProcessor.getAttributeValue( childElement, "name") );	
								dto.setLocale( xmlProcessor.getAttributeValue(childElement, "locale"));
								dto.setPaypalCountryCode(xmlProcessor.getAttributeValue(childElement, "paypalCode"));
								
								countryVector.addElement(dto);
							}
						}

						i++;
					} while (true);
				} else { // ( messageElement.getName() != "countryList" )
					return getResponseFromCacheOrReturnError( id, requestDTO, 2, 16, "name is not \"countryList\"" );
				}
			} else { // ( messageElement == null )
				return getResponseFromCacheOrReturnError( id, requestDTO, 2, 16, "childElement is null" );
			}
		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing country list", e);

			return getResponseFromCacheOrReturnError( id, requestDTO, 2, 16, "Error in parsing country list" );
		}

		// Status 1 marks success. The type comes from getType, so the event says which request it
		// answers.
		ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(getType(), 1);
		responseEvent.setList(countryVector);

		return (BackendResponseEvent) responseEvent;
	}

	/**
	 * Returns the same element name that getResponseFromXml checks for.
	 */
	public String getChildElementName() {
		return "countryList";
	}

	protected String getRequestElementName() {
		return "countryList";
	}

	protected int getType() {
		return 1606;
	}
}
