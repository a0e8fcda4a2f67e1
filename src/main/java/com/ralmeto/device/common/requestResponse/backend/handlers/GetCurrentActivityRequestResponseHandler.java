/*
 * Fetches the current activity with its shift start and end times. A cached copy is used while it
 * has not expired. processRequestAndResponse checks the cache service's cacheable current activity
 * first and calls the inherited request flow only when that copy is missing or expired.
 * getResponseFromXml reads the shift times from the currentActivity element and reads the activity
 * child through the inherited processActivityFromXml. On a parse failure it falls back to the
 * cached CurrentActivityDTO or to an error event. updateCache stores the activity carried by the
 * response event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableCurrentJob;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CurrentActivityDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CurrentActivityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetCurrentActivityRequestResponseHandler extends ActivityRequestResponseHandler {

	private static final String LOG_TAG = GetCurrentActivityRequestResponseHandler.class.getName();

	/**
	 * A fixed path. The id given to buildSubRequest is not used.
	 */
	private static final String URL_PATH = "/api/device/activity/current.html";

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

		requestContext.setUrl(getUrl(URL_PATH));

		return "";
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		// Failure event with the given status, code and message, and no activity attached.
		return new CurrentActivityBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	/**
	 * Returns the cached current activity while it has not expired, otherwise asks the backend.
	 */
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		MobiEvent returnEvent = null;
		CacheableCurrentJob cahcheableCurrent = null;

		// getType here returns 1305, so this branch is taken unless a subclass returns another
		// type. The else path goes to the backend with no cache check.
		if( getType() == 1305 ) {

			cahcheableCurrent = this.mC.getMobiCacheService().getCacheableCurrentActivity();
			if( cahcheableCurrent != null && !cahcheableCurrent.isExpired() ) {
				
				// The answer comes from the cache with status 1. No type is set on this event,
				// unlike the success event from getResponseFromXml.
				CurrentActivityBackendResponseEvent responseEvent = new CurrentActivityBackendResponseEvent(1, false);
				responseEvent.setActivity(cahcheableCurrent.getActivity());
				return responseEvent;
			}  else {
				returnEvent = super.processRequestAndResponse(id, dto);
			}
			
		} else { // (getType() != 1305)
			returnEvent = super.processRequestAndResponse(id, dto);
		}

		return returnEvent;
	}

	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor, Element messageElement) {
		CurrentActivityDTO dto = null;

		try {
			if ((messageElement != null) && ("currentActivity".equals(messageElement.getName()))) {

				dto = new CurrentActivityDTO ();
				
				// A missing sShift or eShift attribute defaults to 0. Nothing checks that the
				// start comes before the end.
				long startTime = xmlProcessor.getAttributeLongValue(messageElement, "sShift", 0);
				long endTime = xmlProcessor.getAttributeLongValue(messageElement, "eShift", 0);
				
				dto.setShiftEndTime( endTime );
				dto.setShiftStartTime( startTime );
				
				int i = 0;
				int childCount = messageElement.getChildCount();
				do {
					if (i >= childCount) {
						break;
					}

					// node type 4 is an element
					if (messageElement.getType(i) == 4) {
						Element childElement = (Element) messageElement.getChild(i);

						if (childElement != null) {

							// With several activity children, each one overwrites the last, so the
							// last one wins. With none, no activity is set, but the shift times
							// are kept.
							if (childElement.getName().equals("activity")) {
								dto.setCurrentActivity(processActivityFromXml (xmlProcessor, childElement));
							}
						}

					}

					i++;
				} while (true);
			} else {
				// A null or misnamed element falls back with the same message as the parse
				// exception below.
				return getResponseFromCacheOrReturnError(id, requestDTO, 2, 16, "Error in parsing activity xml");
			}
		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);

			// An exception also reaches the cache fallback here.
			return getResponseFromCacheOrReturnError(id, requestDTO, 2, 16, "Error in parsing activity xml");
		}

		CurrentActivityBackendResponseEvent responseEvent = new CurrentActivityBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setActivity(dto);

		return (BackendResponseEvent) responseEvent;
	}

	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		// Reads getCurrentActivity with no expiry check, unlike processRequestAndResponse, which
		// uses the cacheable entry and its isExpired.
		CurrentActivityDTO currentActivity = mC.getMobiCacheService().getCurrentActivity();
		CurrentActivityBackendResponseEvent responseEvent = null;

		if (currentActivity != null) {
			responseEvent = new CurrentActivityBackendResponseEvent(1, false);
			responseEvent.setActivity(currentActivity);
		} else {
			responseEvent = (CurrentActivityBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return responseEvent;
	}

	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		CurrentActivityBackendResponseEvent currentActivityBackendResponseEvent = (CurrentActivityBackendResponseEvent) responseEvent;

		// Stores the activity from whatever event is passed. The status and source are not checked
		// here, unlike in the crew handler. The cast assumes the event came from this handler.
		mC.getMobiCacheService().setCurrentActivity(currentActivityBackendResponseEvent.getActivity());
	}

	public String getChildElementName() {
		return "currentActivity";
	}

	protected String getRequestElementName() {
		return "currentActivity";
	}

	protected int getType() {
		// The type code that processRequestAndResponse compares against to decide whether to
		// consult the cache.
		return 1305;
	}
}
