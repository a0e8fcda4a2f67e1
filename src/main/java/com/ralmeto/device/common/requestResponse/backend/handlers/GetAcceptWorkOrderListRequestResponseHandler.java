/*
 * Fetches the list of work orders offered for acceptance. The request has an empty body and a
 * fixed URL. Each wo child of the wolist reply is turned into a work order by
 * XmlParsingUtil.parseWorkOrder, and the results are collected into a
 * WorkOrderListBackendResponseEvent of type 2029. The list is held in a single cache slot that
 * updateCache overwrites and getResponseFromCacheOrReturnError reads back, so a malformed reply
 * can still be answered with the last stored list.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAcceptWorkOrderListRequestResponseHandler extends
		BackendRequestResponseHandler
{
	private static final String URL_TAG = "/api/device/workOrder/acceptWorkOrder/search.html";
	private static final String LOG_TAG = GetAcceptWorkOrderListRequestResponseHandler.class
			.getName();

	protected boolean cache = true;

	@Override
	public String getChildElementName()
	{
		// getChildElementName and the name check in getResponseFromXml both use wolist; if only
		// one is changed, every reply falls through to the cache path.
		return "wolist";
	}

	/**
	 * The request has no body, and the URL is fixed, so neither dto nor id changes what is
	 * sent.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer requestBody = new StringBuffer();

		requestContext.setUrl(getUrl("/api/device/workOrder/acceptWorkOrder/search.html"));

		return requestBody.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage)
	{
		BackendResponseEvent backendResponseEvent = new WorkOrderListBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return backendResponseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement)
	{
		WorkOrderSearchDTO workOrderSearchDTO = (WorkOrderSearchDTO) dto;

		BackendResponseEvent backendResponseEvent = null;

		// Both malformed-reply cases fall back to the cached list, and only when none is cached do
		// they return status 2 with code 16.
		if (childElement == null)
		{
			backendResponseEvent = getResponseFromCacheOrReturnError(
					id, dto, 2,
					16,
					"childElement is null");
			return backendResponseEvent;
		}
		if (!childElement.getName().equals("wolist"))
		{
			backendResponseEvent = getResponseFromCacheOrReturnError(
					id, dto, 2,
					16,
					"name is not \"wo\"");
			return backendResponseEvent;
		}

		Vector woList = new Vector();

		int item = childElement.getChildCount();
		// Work orders keep their document order, and children with other names are skipped; a
		// wolist with no wo children yields an empty, non-null list.
		for (int i = 0; i < item; i++)
		{
			// 4 is the element node type
			if (childElement.getType(i) == 4)
			{
				Element childElement2 = (Element) childElement.getChild(i);

				if (childElement2 == null
						|| !childElement2.getName().equals("wo"))
				{
					continue;
				}

				woList.add(XmlParsingUtil.parseWorkOrder(
						childElement2, xmlProcessor));
			}
		}

		WorkOrderListBackendResponseEvent woListBackendResponseEvent = new WorkOrderListBackendResponseEvent(
				1);
		woListBackendResponseEvent.setType(getType());
		woListBackendResponseEvent.setList(woList);

		return woListBackendResponseEvent;
	}

	/**
	 * Returns requested object from the cache. If object isn't cached <br>
	 * returns error based on <b>errorCode</b> and <b>errorMessage</b>
	 * 
	 * @param id
	 * @return requested object either from cache or error
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			final long id, final BaseDTO dto,
			final int status, final int errorCode,
			final String errorMessage)
	{

		// get the cached work order list
		Vector woList = null;
		// Any exception from the cache read is swallowed and leaves woList null, so the error path
		// is taken.
		try
		{
			woList = mC.getMobiCacheService()
					.getAcceptWorkOrderList();
		} catch (Exception ex)
		{

		}

		WorkOrderListBackendResponseEvent event = null;

		// An empty cached Vector is non-null, so it still counts as a hit; the true argument
		// distinguishes this event from the parsed reply, which uses the one-argument constructor.
		if (woList != null)
		{
			event = new WorkOrderListBackendResponseEvent(
					1, true);

			event.setList(woList);
		} else
		{
			// The cast holds because getResponseEvent creates a WorkOrderListBackendResponseEvent.
			event = (WorkOrderListBackendResponseEvent) getResponseEvent(
					status, errorCode, errorMessage);
		}

		return event;
	}

	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent)
	{
		// Neither id nor dto chooses the slot, so each call replaces the whole cached list; a
		// failed write is ignored.
		WorkOrderListBackendResponseEvent event = (WorkOrderListBackendResponseEvent) responseEvent;
		try
		{
			mC.getMobiCacheService().setAcceptWorkOrderList(
					event.getList());
		} catch (Exception ex)
		{
		}
	}

	@Override
	protected int getType()
	{
		return 2029;
	}

	@Override
	protected String getRequestElementName()
	{
		return "acceptwolist";
	}
}
