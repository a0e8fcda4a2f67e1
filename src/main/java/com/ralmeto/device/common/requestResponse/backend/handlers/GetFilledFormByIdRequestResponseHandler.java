/*
 * Loads one filled form by id and parses the filledForm reply into a FilledFormDTO. The id goes
 * into the URL path, and the form holder type goes into the XML body. On a missing or misnamed
 * reply, the form is looked up in the cache by the request DTO's filled form id, ref id, form id
 * and holder type. updateCache first copies the request's holder type and ref id onto a fresh
 * result and then stores it, so later cache lookups have those keys.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetFilledFormByIdRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = "com.ralmeto.device.common.requestResponse.backend.handlers.GetFilledFormByIdRequestResponseHandler";	
	/**
	 * The start time is set once, when the handler is constructed. The time logged in
	 * getResponseFromXml therefore covers everything since construction, not only the network
	 * call.
	 */
	private long st=System.currentTimeMillis();
	
	@Override
	protected String getRequestElementName() {
		return "filledForm";
	}

	@Override
	protected int getType() {
		return 1620;
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long filledFormId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer url = new StringBuffer("/api/device/filledForm/").append(filledFormId).append(".html");
		requestContext.setUrl(getUrl(url.toString()));
		
		StringBuffer xmlBody = new StringBuffer();
		
		// A null dto sends an empty body. updateCache then stores a successful result without
		// copying holder type and ref id from the dto.
		if(dto != null){
			FilledFormDTO filledForm = (FilledFormDTO)dto;
			
			xmlBody.append("<formHolderTypeId>");
			xmlBody.append(filledForm.getFormHolderType());
			xmlBody.append("</formHolderTypeId>");
		}
		
		return xmlBody.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new FilledFormBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long filledFormId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		
		Log.e("MOBITRACK","Time took for getFilledForm() network call"+(System.currentTimeMillis()-st));
		
		Vector formList = new Vector();

		if (childElement == null) {
			return getResponseFromCacheOrReturnError(filledFormId, dto, 2,
					16,
					"childElement is null");
		} 
		
		if (!childElement.getName().equals("filledForm")) {
			return getResponseFromCacheOrReturnError(filledFormId, dto, 2,
					16,
					"name is not \"filledForm\"");
		}

		// Only the parse step is timed here, and the result is logged at error level under the
		// MOBITRACK tag.
		long l1=System.currentTimeMillis();
		FilledFormDTO filledForm = XmlParsingUtil.parseFilledFormXml(childElement, xmlProcessor);
		Log.e("MOBITRACK","Time took for getFilledForm() parsing "+(System.currentTimeMillis()-l1));
		// The second argument false marks the result as fresh, which is what lets updateCache
		// store it.
		FilledFormBackendResponseEvent evt = new FilledFormBackendResponseEvent(1,false);
		evt.setFilledForm(filledForm);
		return evt;
		
		
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long filledFormId,
			BaseDTO dto, int status, int errorCode, String errorMessage) {
		// The cache keys come from the request DTO, not from the filledFormId argument.
		FilledFormDTO filledForm = (FilledFormDTO)dto;
		FilledFormDTO oldFilledForm = null;
		
		try {
			// Exceptions from the cache lookup are swallowed and leave oldFilledForm null, which
			// leads to the error event carrying the caller's message.
			oldFilledForm = mC.getMobiCacheService().getFilledForm(filledForm.getFilledFormId(), filledForm.getRefId(), 
					filledForm.getFormId(),filledForm.getFormHolderType());
		} catch (Exception e) {}
		
		BackendResponseEvent event = null;
		
		if(oldFilledForm != null){
			// A cache hit returns an event built with status 1 only.
			event = new FilledFormBackendResponseEvent(1);
			((FilledFormBackendResponseEvent)event).setFilledForm(oldFilledForm);
		}else{
			event = getResponseEvent(status, errorCode, errorMessage);
		}
		
		return event;
	}

	
	@Override
	protected void updateCache(long filledFormId, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Only status 1 events that did not come from the cache are written. The cast to
		// FilledFormBackendResponseEvent happens only after both checks pass.
		if(responseEvent.getStatus() == 1){
			if(!responseEvent.isFromCache()){
				FilledFormBackendResponseEvent filledFormEvent = (FilledFormBackendResponseEvent)responseEvent;
				FilledFormDTO filledFormInput = (FilledFormDTO)dto;
				FilledFormDTO filledFormDto = filledFormEvent.getFilledForm();
				// Copying the request's holder type and ref id onto the parsed form lets the cache
				// lookup in getResponseFromCacheOrReturnError find it by those keys later.
				if(filledFormInput != null){
					filledFormDto.setFormHolderType(filledFormInput.getFormHolderType());
					filledFormDto.setRefId(filledFormInput.getRefId());
				}
				try {
					long curTime =System.currentTimeMillis();
					mC.getMobiCacheService().setFilledForm(filledFormDto);
				} catch (Exception e) {}
			}
		}
	}
	
	@Override
	public String getChildElementName() {
		return "filledForm";
	}
}
