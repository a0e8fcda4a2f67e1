/*
 * Fetches one work order offered for acceptance. Its id goes both into a woId body element and
 * into the URL, and the wo element of the reply is parsed by XmlParsingUtil.parseWorkOrder into a
 * WorkOrderBackendResponseEvent of type 1154. When the reply is malformed,
 * getResponseFromCacheOrReturnError returns the cached copy for that id, and updateCache writes a
 * parsed work order back through updateWorkOrder. Several paths log the size of the work order's
 * default filled form list with Log.e, which affects only log output.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetAcceptWorkOrderRequestResponseHandler extends
		BackendRequestResponseHandler
{
	private static final String URL_PATH = "/api/device/accept/workOrder/view.html";
	private static final String LOG_TAG = GetAcceptWorkOrderRequestResponseHandler.class
			.getName();

	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long workOrderId)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer requestBody = new StringBuffer();
		// Work order 88 gives the body <woId>88</woId> and the path
		// /api/device/accept/workOrder/88/view.html.
		requestBody.append("<woId>" + workOrderId + "</woId>");

		String requestPath = "/api/device/accept/workOrder/" + workOrderId
				+ "/view.html";
		requestContext.setUrl(getUrl(requestPath));
		return requestBody.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage)
	{
		BackendResponseEvent backendResponseEvent = new WorkOrderBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return backendResponseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long workOrderId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement)
	{
		WorkOrderDTO workOrder = null;
		BackendResponseEvent responseEvent = null;

		// Both malformed-response cases look up the cached copy by workOrderId before
		// falling back to an error.
		if (childElement == null)
		{
			responseEvent = getResponseFromCacheOrReturnError(
					workOrderId, dto, 2,
					16,
					"childElement is null");
			return responseEvent;
		}
		if (!childElement.getName().equals("wo"))
		{
			responseEvent = getResponseFromCacheOrReturnError(
					workOrderId, dto, 2,
					16,
					"name is not \"wo\"");
			return responseEvent;
		}

		workOrder = XmlParsingUtil
				.parseWorkOrder(childElement, xmlProcessor);

		// The event is built even if parsing returns null; updateCache then skips it because it
		// carries no work order.
		WorkOrderBackendResponseEvent workOrderBackendResponseEvent = new WorkOrderBackendResponseEvent(
				1);

		workOrderBackendResponseEvent.setType(getType());
		workOrderBackendResponseEvent.setWorkOrder(workOrder);
		
		// The nested checks keep the log call from failing on a null work order or a null form
		// list.
		if (null != workOrder)
			if (null != workOrder.getDefaultFilledFormList())
				Log.e("MobiDebug",
						"workOrder defaultFilledFormList size in GetAvailableWorkOrder "
								+ workOrder.getDefaultFilledFormList()
										.size());

		return workOrderBackendResponseEvent;
	}

	/**
	 * Returns requested object from the cache. If object isn't cached <br>
	 * returns error based on <b>errorCode</b> and <b>errorMessage</b>
	 * 
	 * @param workOrderId
	 * @return requested object either from cache or error
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			final long workOrderId, final BaseDTO dto,
			final int status, final int errorCode,
			final String errorMessage)
	{

		WorkOrderDTO workOrder = null;
		try
		{
			// The log line after the lookup runs whenever getWorkOrder returns, including when it
			// returns null; it is skipped only when the call throws, and that exception is
			// swallowed.
			workOrder = mC.getMobiCacheService().getWorkOrder(
					workOrderId);
			Log.e("MobiDebug",
					"got response for available work order from cache ");
		} catch (Exception ex)
		{

		}

		WorkOrderBackendResponseEvent event = null;

		if (workOrder != null)
		{
			if (null != workOrder)
				if (null != workOrder.getDefaultFilledFormList())
					Log.e("MobiDebug",
							"workOrder defaultFilledFormList size in GetAvailableWorkOrder "
									+ workOrder
											.getDefaultFilledFormList()
											.size());

			// A cache hit passes true as the second constructor argument, unlike the parsed reply.
			event = new WorkOrderBackendResponseEvent(
					1, true);
			event.setWorkOrder(workOrder);
		} else
		{
			// On a miss the cast holds because getResponseEvent creates a
			// WorkOrderBackendResponseEvent; status, errorCode and errorMessage pass through
			// unchanged.
			event = (WorkOrderBackendResponseEvent) getResponseEvent(
					status, errorCode, errorMessage);
		}
		return event;
	}

	/**
	 * Skips null events and events without a work order. Only the DTO reaches the cache;
	 * workOrderId is not passed on. Cache write failures are ignored.
	 */
	protected void updateCache(long workOrderId, BaseDTO dto,
			BackendResponseEvent responseEvent)
	{
		WorkOrderBackendResponseEvent event = (WorkOrderBackendResponseEvent) responseEvent;
		if (event != null)
		{
			try
			{
				if (event.getWorkOrder() != null)
				{
					mC.getMobiCacheService().updateWorkOrder(
							event.getWorkOrder());
				}
			} catch (Exception ex)
			{
				// ignore
			}
		}
	}

	@Override
	protected int getType()
	{
		return 1154;
	}

	@Override
	public String getChildElementName()
	{
		// Matches the root name checked in getResponseFromXml; a reply with any other root goes to
		// the cache fallback.
		return "wo";
	}

	@Override
	protected String getRequestElementName()
	{
		// getwo names the outgoing request element, which differs from the wo element expected
		// back.
		return "getwo";
	}
}
