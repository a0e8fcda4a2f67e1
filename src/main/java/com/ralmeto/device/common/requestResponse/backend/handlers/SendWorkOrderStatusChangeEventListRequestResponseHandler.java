package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.BaseListDTO;
import com.ralmeto.device.common.dto.WorkOrderStatusChangeDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

/**
 * Sends a batch of work order status changes as self-closing woStatusEvent elements. On a network
 * error the whole batch is handed to the cache service so it can be sent later.
 */
public class SendWorkOrderStatusChangeEventListRequestResponseHandler extends BackendRequestResponseHandler {
	/**
	 * The Constant LOG_TAG.
	 */
	private static final String LOG_TAG = SendWorkOrderStatusChangeEventListRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/workOrder/statusChangeList.html";

	/**
	 * Instantiates a new send WO status change event list request handler.
	 */
	public SendWorkOrderStatusChangeEventListRequestResponseHandler() {
		// Every request built by this handler is marked synchronous.
		this.synchronousRequest = true;
	}
	
	/**
	 * Build xml sub request by this object data.
	 * 
	 * @param requestContext
	 *            the request context
	 * @param tokenId
	 *            the token id
	 * @param dto
	 *            the dto
	 * @param id
	 *            the id
	 * 
	 * @return the string
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer subRequest = new StringBuffer();
		
		BaseListDTO baseList = (BaseListDTO) dto;
		if (baseList != null) {
			Vector list = baseList.getBaseList();
			if (list != null) {
				WorkOrderStatusChangeDTO woDto = null;
				for (int i = 0; i < list.size(); i++) {
					// Every element of the vector must be a WorkOrderStatusChangeDTO, or this cast
					// throws. The ids, times and status ids are written into attributes without
					// encoding.
					woDto = (WorkOrderStatusChangeDTO) list.elementAt(i);
					subRequest.append("<woStatusEvent woId=\"").append(
							woDto.getWorkOrderId());
					subRequest.append("\" dt=\"").append(woDto.getChangeTime());
					subRequest.append("\" statusId=\"").append(woDto.getStatusId()).append("\" />");
				}
			}
		}
		
		requestContext.setUrl(getUrl(URL_PATH));
		return subRequest.toString();
	}

	/**
	 *
	 * Gets the response event.
	 *
	 * @param status
	 *            the status
	 * @param errorCode
	 *            the error code
	 * @param errorMessage
	 *            the error details
	 * @return the response event
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode,
				errorMessage, false);
	}

	/**
	 * The batch is cached only when the status is not 1 and the error code is a network error.
	 * Other failures are reported without caching, and an empty or null list is never cached.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status, int errorCode,
			String errorMessage) {

		// on a network error the events are cached to be sent later
		if (status != 1) {
			if(isNetworkError(errorCode)) {
				if(isNetworkError(errorCode)) {
					BaseListDTO baseList = (BaseListDTO) dto;
					if (baseList != null) {
						Vector list = baseList.getBaseList();
						if (list != null && list.size() > 0) {
							try {
								// Any exception from the cache service is ignored, and the error
								// event is still returned.
								mC.getMobiCacheService().setWorkOrderStatusChangeEvnentList(list);
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}
		// Reached on every path, so the caller always gets the original status, code and message.
		return getResponseEvent(status, errorCode, errorMessage);
	}

	@Override
	protected String getRequestElementName() {
		return "woStatusEvents";
	}

	@Override
	protected int getType() {
		return 1631;
	}
}
