/*
 * Fetches the states of one country and returns them as a ListBackendResponseEvent of
 * CountryStateDTO objects. buildSubRequest puts the country id into the URL path. The same id
 * comes back into getResponseFromXml, which passes it on to the cache fallback. Only element
 * children named state are kept, and their name and code attributes are read. A reply element that
 * is null or misnamed, or an exception, gives the inherited cache-or-error result with status 2
 * and code 16.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CountryStateDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCountryStateListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = GetCountryStateListRequestResponseHandler.class.getName();
	
	/**
	 * Build the request body to be sent to the backend.
	 * 
	 * @param requestContext
	 * @param tokenId
	 * @param dto
	 * @param countryId
	 * 
	 * @return String
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long countryId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// Worked example: countryId 31 gives /api/device/country/31/state/list.html before getUrl
		// adds the base. The id is not checked, so 0 or a negative value still builds a path.
		requestContext.setUrl(getUrl("/api/device/country/" + countryId + "/state/list.html"));

		return "";
	}

	/**
	 * Failure event carrying the given status, code and message, with no list attached.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	protected BackendResponseEvent getResponseFromXml(long countryId, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor, Element messageElement) {
		// Stays empty when stateList has no state children, and that still counts as success.
		Vector<CountryStateDTO> stateVector = new Vector<CountryStateDTO>();

		try {
			if( messageElement != null ) {

				if( messageElement.getName().equals("stateList") ) {
					int i = 0;
					int childCount = messageElement.getChildCount();
					do {

						if( i >= childCount) {
							break;
						}

						// node type 4 is an element
						if( messageElement.getType( i ) == 4) {
							Element childElement = (Element) messageElement.getChild( i );

							if( (childElement != null) && (childElement.getName().equals("state"))) {
								
								CountryStateDTO dto = new CountryStateDTO();
								
								// Name and code are read as plain strings with no default.
								// Whatever getAttributeValue gives for a missing attribute is
								// stored.
								dto.setStateName( xmlProcessor.getAttributeValue( childElement, "name") );	
								dto.setStateCode( xmlProcessor.getAttributeValue(childElement, "code"));
								
								stateVector.addElement(dto);
							}
						}

						i++;
					} while (true);
				} else { // ( messageElement.getName() != "stateList" )
					// countryId is passed through to the fallback as its id, together with status
					// 2 and code 16.
					return getResponseFromCacheOrReturnError( countryId, requestDTO, 2, 16, "name is not \"stateList\"" );
				}
			} else { // ( messageElement == null )
				return getResponseFromCacheOrReturnError( countryId, requestDTO, 2, 16, "childElement is null" );
			}
		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing state list", e);

			return getResponseFromCacheOrReturnError( countryId, requestDTO, 2, 16, "Error in parsing state list" );
		}

		// Status 1 with the collected states, in document order.
		ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(getType(), 1);
		responseEvent.setList(stateVector);

		return (BackendResponseEvent) responseEvent;
	}

	/**
	 * Returns the same element name that the parse checks for in getResponseFromXml.
	 */
	public String getChildElementName() {
		return "stateList";
	}

	protected String getRequestElementName() {
		return "stateList";
	}

	/**
	 * This type code is stamped on both the success and the failure events from this handler.
	 */
	protected int getType() {
		return 1606;
	}
}
