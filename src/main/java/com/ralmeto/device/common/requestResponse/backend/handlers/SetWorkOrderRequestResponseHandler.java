/*
 * Sends an edited work order to the backend and keeps the cache in step with the result, including
 * when the network fails. buildSubRequest writes the work order fields and any default filled
 * forms as child elements. getResponseFromXml turns the "wo" reply element into a status-1
 * WorkOrderBackendResponseEvent, and updateCache stores that server copy marked as synced. If the
 * request fails on the network, getResponseFromCacheOrReturnError stores the outgoing work order
 * flagged needToSync and returns a substitute success event that carries it. The caller then sees
 * the object it sent instead of an error.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class SetWorkOrderRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SetWorkOrderRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/workOrder/edit.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		WorkOrderDTO workOrder = (WorkOrderDTO) dto;

		StringBuffer sb = new StringBuffer();

		// dto must not be null; unlike the task handlers, there is no null guard here.
		sb.append("<woId>");
		sb.append(workOrder.getWorkOrderId());
		sb.append("</woId>");

		sb.append("<status>");
		sb.append(workOrder.getStatus());
		sb.append("</status>");

		sb.append("<csId>");
		sb.append(workOrder.getCustomStatusTypeId());
		sb.append("</csId>");

		sb.append("<title>");
		// Text fields such as the title and note are XML-encoded; ids, dates and durations are
		// appended as they are.
		sb.append(xmlEncodeString(workOrder.getTitle()));
		sb.append("</title>");

		sb.append("<note>");
		sb.append(xmlEncodeString(workOrder.getNewNote()));
		sb.append("</note>");

		sb.append("<assignedTo>");
		sb.append(workOrder.getAssignedTo());
		sb.append("</assignedTo>");

		sb.append("<assignedDate>");
		sb.append(workOrder.getAssignedDate());
		sb.append("</assignedDate>");

		sb.append("<assignedTime>");
		sb.append(workOrder.getAssignedTime());
		sb.append("</assignedTime>");

		sb.append("<duration>");
		sb.append(workOrder.getDuration());
		sb.append("</duration>");

		sb.append("<caId>");
		sb.append(workOrder.getCurrentActivityId());
		sb.append("</caId>");

		sb.append("<woTypeId>");
		sb.append(workOrder.getWorkOrderTypeId());
		sb.append("</woTypeId>");

		// Default filled forms are written only when the list exists and has entries; otherwise no
		// DefaultFilledForm element appears.
		if (workOrder.getDefaultFilledFormList() != null && workOrder.getDefaultFilledFormList().size() > 0) {

			for (int i = 0; i < workOrder.getDefaultFilledFormList().size(); i++) {
				FilledFormDTO defaultFilledForm = (FilledFormDTO) workOrder.getDefaultFilledFormList().get(i);

				sb.append("<DefaultFilledForm>");

				sb.append("<filledFormId>");
				sb.append(defaultFilledForm.getFilledFormId());
				sb.append("</filledFormId>");

				sb.append("<formHolderTypeId>");
				sb.append(defaultFilledForm.getFormHolderType());
				sb.append("</formHolderTypeId>");

				sb.append("<formId>");
				sb.append(defaultFilledForm.getFormId());
				sb.append("</formId>");

				// A form with a null field list is still sent, carrying only its three ids.
				if (defaultFilledForm.getUpdatedFieldList() != null) {

					for (int j = 0; j < defaultFilledForm.getUpdatedFieldList().size(); j++) {
						NameValueDTO field = (NameValueDTO) defaultFilledForm.getUpdatedFieldList().elementAt(j);

						// Each updated field becomes one self-closing field element whose name and
						// value are XML-encoded attributes.
						sb.append("<field name=\"");
						sb.append(xmlEncodeString(field.getName()));
						sb.append("\" value=\"");
						sb.append(xmlEncodeString(field.getValue()));
						sb.append("\"/>");
					}
				}

				sb.append("</DefaultFilledForm>");
			}
		}

		// The work order id comes from the DTO (the caller passes 0 as the id), so 7 gives
		// "/api/device/workOrder/7/edit.html".
		long workOrderId = workOrder.getWorkOrderId();

		requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/edit.html"));
		return sb.toString();
	}

	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		// The inherited flow is called and its event is returned unchanged.
		MobiEvent event = super.processRequestAndResponse(id, dto);

		return event;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {

		// update replica in cache
		try {
			// get work order from response
			WorkOrderBackendResponseEvent response = (WorkOrderBackendResponseEvent) responseEvent;
			// The error event built by getResponseEvent carries no work order, so in that case
			// nothing is written to the cache.
			WorkOrderDTO workOrder = response.getWorkOrder();
			if (workOrder != null) {
				// The server's copy is marked as synced so that it is not queued to be sent again.
				workOrder.setNeedToSync(false);
				mC.getMobiCacheService().updateWorkOrder(workOrder);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new WorkOrderBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	public String getChildElementName() {
		return "wo";
	}

	@Override
	protected String getRequestElementName() {
		return "updatewo";
	}

	@Override
	protected int getType() {
		return 1151;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		if (childElement == null) {
			// A missing child element is routed through the fallback with status 2 and error code
			// 16. Whether that yields a cached answer depends on isNetworkError(16).
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}

		if (childElement.getName().equals("wo")) {
			//parse WorkOrderDTO
			WorkOrderDTO workOrder = XmlParsingUtil.parseWorkOrder(childElement, xmlProcessor);

			//create backend response event
			WorkOrderBackendResponseEvent response = new WorkOrderBackendResponseEvent(1);
			response.setType(getType());
			response.setWorkOrder(workOrder);

			return response;
		}

		return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {

		//get WorkOrderDTO in request object
		WorkOrderDTO workOrder = (WorkOrderDTO) dto;
		// All three conditions must hold: a work order was sent, the status is not 1, and the
		// error code counts as a network error. For example, status 2 with a network error code
		// queues the work order; status 2 with any other code returns a plain error.
		if (workOrder != null && status != 1 && isNetworkError(errorCode)) {

			try {

				//put workOrder into queue to sync later
				workOrder.setNeedToSync(true);
				// The work order is stored with setWorkOrder and needToSync set to true, unlike
				// the success path, which uses updateWorkOrder with the flag false.
				mC.getMobiCacheService().setWorkOrder(workOrder);

				//create fake response to return same object, which was send in request
				WorkOrderBackendResponseEvent response = new WorkOrderBackendResponseEvent(1);
				response.setType(getType());
				response.setConnectionStatus(mC.getConnectionStatus());
				response.setWorkOrder(workOrder);
				// Both flags mark the event as built locally from the queued work order rather
				// than from a server reply.
				response.setFromCache(true);
				response.setFromSync(true);

				return response;

			} catch (Exception e) {
			}
		}
		// The cast holds because getResponseEvent always builds a WorkOrderBackendResponseEvent.
		return (WorkOrderBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
	}

}
