/*
 * Builds the request that adds a reminder and reports the outcome as a plain backend event
 * carrying this handler's type. buildSubRequest writes one reminder element: its ids and time as
 * attributes, the assigned users as a single comma-separated attribute, and the description as a
 * child element. It then sets the add-reminder URL on the request context.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ReminderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class AddReminderRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = AddReminderRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/reminder/add.html";

	@Override
	protected int getType() {
		return 1406;
	}

	@Override
	protected String getRequestElementName() {
		return "addReminder";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		ReminderDTO reminderDTO = (ReminderDTO) dto;
		StringBuffer requestBody = new StringBuffer();			
		
		// A reminder without a description sends an empty body, but the URL is still set below.
		if (reminderDTO.getDescription() != null) {
			StringBuffer userList = new StringBuffer();
			// Joins user entries with commas and no spaces; for example, entries 4, 9 and 12
			// become 4,9,12. An empty list yields an empty attribute. The list must be non-null
			// whenever a description is present.
			for (int i=0; i<reminderDTO.getAddUserList().size(); i++) {
				if (i>0)
					userList.append(",");
				userList.append(reminderDTO.getAddUserList().elementAt(i));
			}
			
			requestBody.append("<reminder entityId=\"");
			requestBody.append(reminderDTO.getEntityId());
			requestBody.append("\"");
		
			requestBody.append(" entityTypeId=\"");
			requestBody.append(reminderDTO.getEntityTypeId());
			requestBody.append("\"");
			
			requestBody.append(" categoryId=\"");
			requestBody.append(reminderDTO.getCategoryId());
			requestBody.append("\"");
			
			requestBody.append(" reminderTime=\"");
			requestBody.append(reminderDTO.getReminderTime());
			requestBody.append("\"");
			
			requestBody.append(" userList=\"");
			// The joined list is escaped because it sits inside a double-quoted attribute.
			requestBody.append(xmlEncodeString(userList.toString()));
			requestBody.append("\">");
			
			requestBody.append("<description>");
			requestBody.append(xmlEncodeString(reminderDTO.getDescription()));
			requestBody.append("</description>");
			requestBody.append("</reminder>");
		}
		
		requestContext.setUrl(getUrl(URL_PATH));
		return requestBody.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
}
