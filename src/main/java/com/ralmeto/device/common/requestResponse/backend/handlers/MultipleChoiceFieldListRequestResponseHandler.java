/*
 * Runs a multiple-choice search for one form field. buildSubRequest points the request at a path
 * that carries the field id and sends the search string as XML. getResponseFromXml turns the
 * reply's value elements into a FieldLookupDTO, which it returns in a status 1 event. On failure,
 * getResponseFromCacheOrReturnError looks for a lookup cached under the same field id and search
 * string, and updateCache is where a received lookup is stored under that pair. The methods
 * override hooks of BackendRequestResponseHandler, and processRequestAndResponse only delegates to
 * that base class.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FieldLookupDTO;
import com.ralmeto.device.common.dto.StringDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class MultipleChoiceFieldListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = MultipleChoiceFieldListRequestResponseHandler.class
			.getName();

	private static final String URL_TAG = "/api/device/mobiField/multipleChoiceSearch.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long mobiFormFieldId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// The form field id is part of the URL path here, so each field's search goes to its
		// own path.
		requestContext.setUrl(getUrl("/api/device/mobiField/"
				+ mobiFormFieldId + "/multipleChoiceSearch.html"));
		// This cast throws ClassCastException unless the caller passes a StringDTO. The string
		// goes through xmlEncodeString before it is wrapped in the searchString element.
		StringDTO stringDto = (StringDTO) dto;
		StringBuffer requestBuff = new StringBuffer();
		requestBuff.append("<searchString>")
				.append(xmlEncodeString(stringDto.getS()))
				.append("</searchString>");
		return requestBuff.toString();
	}

	/**
	 * getResponseFromCacheOrReturnError casts this result to FieldLookupBackendResponseEvent, so
	 * this method must keep returning that type.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new FieldLookupBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false);
	}

	/**
	 * Passes the field id and the search DTO to the base-class entry point as they are.
	 */
	public MobiEvent processRequestAndResponse(long mobiFormFieldId,
			BaseDTO dto) {
		return super.processRequestAndResponse(mobiFormFieldId, dto);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long mobiFormFieldId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		// Collects one string per value child, in document order. A reply element with no value
		// children gives an empty list, not null.
		Vector<String> multiDispalyValueList = new Vector<String>();
		FieldLookupDTO fieldLookup;
		// A missing or misnamed root yields a status 2, error 16 event that carries this handler's
		// type instead of a lookup.
		if (childElement == null) {
			return new ProductListBackendResponseEvent(getType(),
					2,
					16,
					"childElement is null", false);
		} else if (!childElement.getName().equals("multipleChoiceSearchResponse")) {
			return new ProductListBackendResponseEvent(getType(),
					2,
					16,
					"name is not \"multipleChoiceSearchResponse\"", false);
		} else {
			// The lookup is tied to the requested field id, not to anything read from the reply.
			fieldLookup = new FieldLookupDTO();
			fieldLookup.setMobiFormFieldId(mobiFormFieldId);
			Vector<String> dispalyValueList = new Vector<String>();
			int n = childElement.getChildCount();
			for (int i = 0; i < n; i++) {
				// 4 marks an element child node
				if (childElement.getType(i) == 4) {
					Element displayValueElement = (Element) childElement.getChild(i);
					if (displayValueElement != null){
						if (displayValueElement.getName().equals("value")) {
							// Only children named value count; other elements and text nodes are
							// skipped. For example, children value A, note, value B give the list
							// [A, B].
							multiDispalyValueList.addElement(xmlProcessor.getStringValue(displayValueElement, ""));
						}
					}
				}
			}
			fieldLookup.setDispalyValueList(multiDispalyValueList);
			// The success event gets status 1 here, and its type is set on the next line.
			FieldLookupBackendResponseEvent event = new FieldLookupBackendResponseEvent(
					1);
			event.setType(getType());
			event.setFieldLookup(fieldLookup);
			return event;
		}
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long mobiFormFieldId, BaseDTO dto, int status,
			int errorCode, String errorMessage) {
		// The cache is checked only on failure. A cached lookup for the same field and search
		// string turns the failure into a status 1 event. Without one, the original error is
		// returned.
		FieldLookupDTO fieldLookupDTO = mC.getMobiCacheService().getFieldLookup(
				mobiFormFieldId, ((StringDTO) dto).getS());
		FieldLookupBackendResponseEvent fieldLookupBackendResponseEvent;
		if (fieldLookupDTO != null) {
			fieldLookupBackendResponseEvent = new FieldLookupBackendResponseEvent(
					1, true);
			fieldLookupBackendResponseEvent.setFieldLookup(fieldLookupDTO);
		} else {
			fieldLookupBackendResponseEvent = (FieldLookupBackendResponseEvent) getResponseEvent(
					status, errorCode, errorMessage);
		}
		return fieldLookupBackendResponseEvent;
	}

	/**
	 * Stores the received lookup under the search string; the lookup itself already holds the
	 * field id from getResponseFromXml. getResponseFromCacheOrReturnError reads it back by that
	 * same pair. The cast means responseEvent must be a FieldLookupBackendResponseEvent.
	 */
	protected void updateCache(long mobiFormFieldId, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		FieldLookupBackendResponseEvent fieldLookupBackendResponseEvent = (FieldLookupBackendResponseEvent)responseEvent;
		mC.getMobiCacheService().addFieldLookup(fieldLookupBackendResponseEvent.getFieldLookup(),
				((StringDTO) dto).getS());
	}

	protected String getRequestElementName() {
		return "multipleChoiceSearch";
	}

	/**
	 * Must match the root name that getResponseFromXml checks, or every reply is rejected as
	 * misnamed.
	 */
	public String getChildElementName() {
		return "multipleChoiceSearchResponse";
	}

	/**
	 * Every event built here carries this type code, except the cache-hit event, whose type is not
	 * set in this class.
	 */
	protected int getType() {
		return 1624;
	}

}
