/*
 * Fetches one project crew by id and caches it on success. When the backend fails, the cache
 * fallback serves the cached crew if there is one. buildSubRequest puts the crew id into the URL,
 * and getResponseFromXml hands a projectCrew element to XmlParsingUtil.parseCrew, wrapping the
 * result in a CrewBackendResponseEvent. A null or misnamed reply element returns an error event
 * directly, without trying the cache. getResponseFromCacheOrReturnError and updateCache read and
 * write the crew through the cache service and ignore any exception it throws.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProjectCrewDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CrewBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCrewRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetCrewRequestResponseHandler.class.getName();

	private long requestCustomerId = 0;

	/**
	 * Build the request body to be sent to the backend.
	 * 
	 * @param requestContext
	 * @param tokenId
	 * @param dto
	 * @param crewId
	 * 
	 * @return String
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long crewId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The crew id goes into the path, so 7 gives /api/device/crew/7/view.html.
		requestContext.setUrl(getUrl("/api/device/crew/" + crewId + "/view.html"));

		return "";
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		// Error event with no crew. The cache fallback below returns it when the lookup misses.
		return new CrewBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	protected BackendResponseEvent getResponseFromXml(long crewId, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		Vector crewVector = new Vector();
		ProjectCrewDTO dto = null;

		if( childElement != null ) {

			if( childElement.getName().equals("projectCrew") ) {

				// Parsing is delegated. Whatever parseCrew returns is set as the crew with no
				// further check.
				dto = XmlParsingUtil.parseCrew( childElement, xmlProcessor );
			} else {
				// Returns an error at once, so a misnamed reply never reaches the cached crew.
				return new CrewBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"", false);
			}
		} else {
			return new CrewBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}

		// Status 1 marks success. The type is set afterwards because this constructor takes only
		// the status.
		CrewBackendResponseEvent responseEvent = new CrewBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setCrew(dto);

		return (BackendResponseEvent) responseEvent;
	}

	/**
	 * Reads the cached crew by crewId. Any exception from the cache is swallowed and treated as
	 * a miss.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long crewId, BaseDTO dto, int status, int errorCode, String errorMessage) {
		ProjectCrewDTO projectCrewDTO = null;
		CrewBackendResponseEvent responseEvent = null;

		try {
			projectCrewDTO = mC.getMobiCacheService().getCrew(crewId);
		} catch (Exception e) {

		}

		if( projectCrewDTO != null ) {
			// A cache hit is reported with status 1 and the second flag set to true. The freshly
			// parsed event in getResponseFromXml is built without that flag.
			responseEvent = new CrewBackendResponseEvent(1, true);
			responseEvent.setCrew(projectCrewDTO);
			responseEvent.setConnectionStatus( mC.getConnectionStatus() );
		} else {
			// The cast holds because getResponseEvent in this class always builds a
			// CrewBackendResponseEvent.
			responseEvent = (CrewBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return responseEvent;
	}

	protected void updateCache(long crewId, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Only a successful event that did not come from the cache is written, so error events and
		// cached answers are not stored again.
		if ((responseEvent != null) && (responseEvent.getStatus() == 1) && (!responseEvent.isFromCache())) {
			CrewBackendResponseEvent crewResponseEvent = (CrewBackendResponseEvent) responseEvent;

			try {
				// A failure in the cache service is ignored, and the response goes out unchanged.
				mC.getMobiCacheService().setCrew(crewResponseEvent.getCrew());
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The reply element this handler expects, which getResponseFromXml also checks. The request
	 * element name below is different.
	 */
	public String getChildElementName() {
		return "projectCrew";
	}

	protected String getRequestElementName() {
		return "crew";
	}

	protected int getType() {
		return 2049;
	}

}
