/*
 * Searches estimates by id text, status and a date range, and parses the estimateList reply into
 * an EstimateListBackendResponseEvent. buildSubRequest writes the fragment and sets the URL.
 * getResponseFromXml checks the wrapper element and parses each estimate child. This class
 * overrides neither the cache fallback nor updateCache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EstimateSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EstimateListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchEstimateListRequestResponseHandler extends BackendRequestResponseHandler{
	private static final String LOG_TAG = SearchEstimateListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/estimate/search.html";
	protected boolean cache = true;

	/**
	 * With a null dto the body is empty, but the URL is still set. Only the estimate id goes
	 * through xmlEncodeString; status, time type and both dates are appended in their default
	 * string form.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer sb = new StringBuffer();
		if (dto != null) {
			EstimateSearchDTO searchListDTO = (EstimateSearchDTO) dto;
			if (searchListDTO != null) {
				sb.append("<openSearchStr>");
				sb.append(xmlEncodeString(searchListDTO.getEstimateId()));
				sb.append("</openSearchStr>");
				
				sb.append("<statusId>");
				sb.append(searchListDTO.getStatusId());
				sb.append("</statusId>");
				
				sb.append("<timeType>");
				sb.append(searchListDTO.getTimeType());
				sb.append("</timeType>");
				
				sb.append("<fromDate>");
				sb.append(searchListDTO.getFromDate());
				sb.append("</fromDate>");
				
				sb.append("<toDate>");
				sb.append(searchListDTO.getToDate());
				sb.append("</toDate>");
			}
		}
		requestContext.setUrl(getUrl(URL_TAG));
		return sb.toString();
	}

	/**
	 * Error events built here are JobCostingListBackendResponseEvent instances, while
	 * getResponseFromXml builds EstimateListBackendResponseEvent for both its errors and its
	 * success.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new JobCostingListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	public String getChildElementName() {
		return "estimateList";
	}
	
	/**
	 * Returns status 2 with code 16 for a missing or misnamed element. Otherwise it returns status
	 * 1 with one parsed entry per estimate child, in document order.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector list = new Vector();
		if(childElement == null) {
			return new EstimateListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}		
		if(!(childElement.getName().equals("estimateList"))) {
			return new EstimateListBackendResponseEvent(getType(), 2, 16, "name is not \"estimateList\"", false);
		}
		Element elementChild;
		final int childCount = childElement.getChildCount();
		for (int loop = 0; loop < childCount; loop++) {
			// only element nodes (type 4) are handled
			if (childElement.getType(loop) != 4) {
				continue;
			}
			elementChild = (Element) childElement.getChild(loop);
			if(elementChild == null || !(elementChild.getName().equals("estimate"))) {
				continue;
			}
			list.addElement(XmlParsingUtil.parseEstimate(xmlProcessor, elementChild));
		}
		// This constructor takes only the status, so type 1662 is set on the next line.
		EstimateListBackendResponseEvent listBackendResponseEvent = new EstimateListBackendResponseEvent(1);
		listBackendResponseEvent.setType(getType());
		listBackendResponseEvent.setList(list);
		return listBackendResponseEvent;
	}
	
	protected int getType() {
		return 1662;
	}

	protected String getRequestElementName() {
		return "estimateList";
	}
	
}
