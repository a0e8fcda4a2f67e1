/*
 * Looks up display values for one form field. The search text from a StringDTO is XML-encoded into
 * a lookupString body, and the field id selects the URL. Each value child of the lookupResponse
 * reply becomes one entry of a FieldLookupDTO display list. Results are stored in the cache under
 * the field id and the raw search text, and getResponseFromCacheOrReturnError reads the same pair
 * back, so a later lookup with identical text can be answered from the cache. Events carry type
 * 1611.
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

public class FieldLookupRequestResponseHandler extends
		BackendRequestResponseHandler
{
	private static final String URL_TAG = "/api/device/mobiField/lookup.html";
	private static final String LOG_TAG = FieldLookupRequestResponseHandler.class
			.getName();

	@Override
	public String getChildElementName()
	{
		return "lookupResponse";
	}

	/**
	 * mobiFormFieldId goes into the path, e.g. field 7 gives
	 * /api/device/mobiField/7/lookup.html. dto must be a StringDTO. Its text is XML-encoded
	 * before it is embedded in lookupString.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long mobiFormFieldId)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		String accountUrlPath;
		accountUrlPath = "/api/device/mobiField/" + mobiFormFieldId
				+ "/lookup.html";

		requestContext.setUrl(getUrl(accountUrlPath));

		StringDTO actualBody = (StringDTO) dto;
		String requestBodyXml = "<lookupString>"
				+ xmlEncodeString(actualBody.getS()) + "</lookupString>";
		return requestBodyXml;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage)
	{
		return new FieldLookupBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false);
	}

	public MobiEvent processRequestAndResponse(long mobiFormFieldId, BaseDTO dto)
	{
		return super.processRequestAndResponse(mobiFormFieldId, dto);

	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long mobiFormFieldId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement)
	{
		Vector wos = new Vector();

		BackendResponseEvent backendResponseEvent = null;

		// Malformed replies here return an error event straight away with status 2 and code 16;
		// unlike getResponseFromCacheOrReturnError, no cached lookup is consulted on this path.
		if (childElement == null)
		{
			backendResponseEvent = new ProductListBackendResponseEvent(
					getType(), 2,
					16,
					"childElement is null", false);
			return backendResponseEvent;
		}
		if (!childElement.getName().equals("lookupResponse"))
		{
			backendResponseEvent = new ProductListBackendResponseEvent(
					getType(), 2,
					16,
					"name is not \"lookupResponse\"", false);
			return backendResponseEvent;
		}

		FieldLookupDTO fieldLookupDTO = new FieldLookupDTO();
		// addFieldLookup receives only the DTO and the search text, so the field id has to travel
		// inside the DTO.
		fieldLookupDTO.setMobiFormFieldId(mobiFormFieldId);
		Vector values = new Vector();
		int item = childElement.getChildCount();
		// Values keep their document order, and child elements with any other name are skipped; a
		// reply with no value children still yields an event, with an empty list.
		for (int i = 0; i < item; i++)
		{
			// 4 is the element node type
			if (childElement.getType(i) == 4)
			{
				Element childElement2 = (Element) childElement.getChild(i);

				if (childElement2 == null
						|| !childElement2.getName().equals("value"))
				{
					continue;
				}
				// A value element without text contributes an empty string rather than being
				// dropped.
				final String value = xmlProcessor
						.getStringValue(childElement2, "");
				values.addElement(value);
			}
		}
		fieldLookupDTO.setDispalyValueList(values);
		FieldLookupBackendResponseEvent fieldLookupBackendResponseEvent = new FieldLookupBackendResponseEvent(
				1);
		fieldLookupBackendResponseEvent.setType(getType());
		fieldLookupBackendResponseEvent.setFieldLookup(fieldLookupDTO);

		return fieldLookupBackendResponseEvent;
	}

	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			final long mobiFormFieldId, final BaseDTO dto,
			final int status, final int errorCode,
			final String errorMessage)
	{

		// The lookup key is the field id plus the un-encoded search text, which matches what
		// updateCache stores.
		FieldLookupDTO fetchedObject = mC.getMobiCacheService()
				.getFieldLookup(mobiFormFieldId,
						((StringDTO) dto).getS());

		FieldLookupBackendResponseEvent event = null;

		if (fetchedObject != null)
		{
			// A cache hit passes true as the second constructor argument, which the parsed reply
			// never does; on a miss the cast holds because getResponseEvent creates a
			// FieldLookupBackendResponseEvent.
			event = new FieldLookupBackendResponseEvent(
					1, true);
			event.setFieldLookup(fetchedObject);
		} else
		{
			event = (FieldLookupBackendResponseEvent) getResponseEvent(
					status, errorCode, errorMessage);
		}
		return event;
	}

	/**
	 * dto must be the same StringDTO sent with the request, so the stored key matches the one
	 * read back later.
	 */
	protected void updateCache(long mobiFormFieldId, BaseDTO dto,
			BackendResponseEvent responseEvent)
	{
		FieldLookupBackendResponseEvent event = (FieldLookupBackendResponseEvent) responseEvent;
		// The stored key uses the raw text, not the XML-encoded form that was sent in the body.
		mC.getMobiCacheService().addFieldLookup(event.getFieldLookup(),
				((StringDTO) dto).getS());
	}

	@Override
	protected int getType()
	{
		return 1611;
	}

	@Override
	protected String getRequestElementName()
	{
		return "fieldLookup";
	}
}
