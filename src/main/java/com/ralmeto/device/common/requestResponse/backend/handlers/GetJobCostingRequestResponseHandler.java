/*
 * Fetches one expense record by id and returns it as a JobCostingBackendResponseEvent, using the
 * cache service through mC as a fallback. buildSubRequest sends the id in an expenseId element to
 * a fixed URL, getResponseFromXml parses the expense element, and both of its failure branches go
 * through getResponseFromCacheOrReturnError. updateCache stores whatever expense the event holds,
 * and cache errors are logged rather than thrown.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ExpenseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetJobCostingRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = GetJobCostingRequestResponseHandler.class.getName();
	
	/**
	 * @uml.property  name="uRL_PATH"
	 */
	private static final String URL_PATH = "/api/device/expense/view.html";

	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new JobCostingBackendResponseEvent(status, errorCode, errorMessage, false);
	}

	protected String buildSubRequest(
			RequestContext requestContext, 
			String tokenId,
			BaseDTO dto,long jobCostingId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer buffer = new StringBuffer();


	
		// expense id
		buffer.append("<expenseId>");
		// The id goes in the body, not the URL, so every request uses the same path; for id 5 the
		// element text is 5.
		buffer.append( jobCostingId);
		buffer.append("</expenseId>");

		requestContext.setUrl(getUrl(URL_PATH));
		return buffer.toString();
	}

	protected BackendResponseEvent getResponseFromXml(
			long jobCostingId, BaseDTO dto, 
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		if(childElement == null) {
			// Both parse failures use status 2 and errorCode 16 but still return a cached expense
			// when one exists for the id.
			return getResponseFromCacheOrReturnError(jobCostingId, dto,
					2,
					16, "childElement is null");
		}
		if(!childElement.getName().equals("expense")) {
			return getResponseFromCacheOrReturnError(jobCostingId, dto,
					2,
					16, "name is not \"wo\"");
		}
		ExpenseDTO itemCostDTO = XmlParsingUtil.parseExpense(xmlProcessor, childElement);
		JobCostingBackendResponseEvent responseEvent = 
				new JobCostingBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setJobCosting(itemCostDTO);
		return responseEvent;		
	}

	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long jobCostingId, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
		ExpenseDTO jCost = null;
			// Ids of zero or less skip the lookup and always yield the error event; a Throwable
			// from the cache is logged and treated as a miss.
			if (jobCostingId > 0) {
				try {
				jCost = mC.getMobiCacheService()
						.getJobCosting(jobCostingId);
				} catch (Throwable e) {
					Log.e("MobiDebug","jobCosting failed to get from cacheService", e);
				}
			}

		BackendResponseEvent event ;
		// A cache hit replaces the error with a status 1 event regardless of the status and code
		// passed in.
		if (jCost != null) {
			event = new JobCostingBackendResponseEvent(
					1, true);

			((JobCostingBackendResponseEvent) event)
					.setJobCosting(jCost);
		} else {
			event = (JobCostingBackendResponseEvent) getResponseEvent(
					status, errorCode, errorMessage);
		}
		return event;
	}

	protected void updateCache(long jobCostingId,
			BaseDTO dto,
			BackendResponseEvent responseEvent) {

		// No status or source check is made, so the expense from any event is written; the cast
		// runs before the try and throws for an event of another class.
		JobCostingBackendResponseEvent event =  (JobCostingBackendResponseEvent)responseEvent;
		// cache the job costing.
		try {
			mC.getMobiCacheService().setJobCosting(event.getJobCosting());
		} catch (Throwable t) {
			Log.e("MobiDebug","jobCosting failed to get from cacheService", t);
		}

		
	}

	public String getChildElementName() {
		return  "expense";
	}

	protected String getRequestElementName() {
		return "expense";
	}

	protected int getType() {
		return  1660;
	}
}
