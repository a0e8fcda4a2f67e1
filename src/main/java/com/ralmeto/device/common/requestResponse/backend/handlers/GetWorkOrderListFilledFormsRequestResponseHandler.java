/*
 * Requests the filled forms of several work orders in one call and flattens the reply into a
 * single list. buildSubRequest sends the DTO's comma-separated work order ids. getResponseFromXml
 * walks woFormList, then each workOrder, then its filledFormList, then each filledForm, tagging
 * every parsed form with holder type 3 and the id of the work order it sat under. The parsed list
 * is written to the cache rather than set on the returned success event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.MultiIdDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderListFilledFormsRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String URL_PATH = "/api/device/workOrder/filledForm/list.html";
	private static final String LOG_TAG = GetWorkOrderListFilledFormsRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,	long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer out = new StringBuffer();
		
		// The cast requires a MultiIdDTO; any other DTO type throws ClassCastException, and a null
		// dto fails on the next line when the id list is read.
		MultiIdDTO searchDTO = (MultiIdDTO)dto;
		
		out.append("<woIdList>").append(searchDTO.getCommaSeparatedIdList()).append("</woIdList>");

		requestContext.setUrl(getUrl(URL_PATH));
		
		return out.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
		return event;
	}
	
	/**
	 * Only delegates, so the request, the error handling and any cache fallback are the base
	 * class's.
	 */
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		return super.processRequestAndResponse(id, dto);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Element woElement, formElement, filledFormListElement;
		int woCount, count;
		Vector list = null;

		if ( childElement == null) {
			// A missing or wrongly named root goes to the base cache-or-error path with status 2
			// and error code 16, as the other list handlers do.
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}
		if ( !childElement.getName().equals("woFormList") ) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
		}

		list = new Vector();
				
		woCount = childElement.getChildCount();

		for ( int i = 0; i < woCount; i++ ) {
			// 4 is the element node type
			if ( childElement.getType(i) == 4 ) {
				woElement = (Element)childElement.getChild(i);
				if ( woElement != null && woElement.getName().equals("workOrder") ) {
					// A workOrder element without an id attribute yields 0, so its forms all get
					// refId 0.
					long workOrderId = xmlProcessor.getAttributeLongValue(woElement, "id", 0);
					
					count = woElement.getChildCount();

					for ( int j = 0; j < count; j++ ) {
						if ( woElement.getType(j) == 4 ) {
							filledFormListElement = (Element)woElement.getChild(j);
							if ( filledFormListElement != null && filledFormListElement.getName().equals("filledFormList") ) {
								int formCount = filledFormListElement.getChildCount();

								for ( int k = 0; k < formCount; k++ ) {
									if ( filledFormListElement.getType(k) == 4 ) {
										formElement = (Element)filledFormListElement.getChild(k);
										if ( formElement != null && formElement.getName().equals("filledForm") ) {
											FilledFormDTO filledForm = XmlParsingUtil.parseFilledFormXml(formElement, xmlProcessor);
											
											// 3 is the work order holder type
											filledForm.setFormHolderType(3);
											// Setting refId here is what keeps forms from
											// different work orders apart once they share one flat
											// list.
											filledForm.setRefId(workOrderId);
											
											list.addElement(filledForm);											
										}
									}
								}
							}
						}
					}				
				}
			}
		}
		ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), 1);

		// With no filled forms parsed, setFilledFormList is not called, so an empty reply leaves
		// the cache unwritten.
		if (list.size() > 0)
		{
			// A cache failure is swallowed and the success event is still returned.
			try {
				mC.getMobiCacheService().setFilledFormList(list);
			}
			catch(Exception ex){
				
			}
		}
		

		return event;
	}

	@Override
	public String getChildElementName() {
		return "woFormList";
	}

	@Override
	protected int getType() {
		return 1614;
	}

	@Override
	protected String getRequestElementName() {
		return "woFormList";
	}
}
