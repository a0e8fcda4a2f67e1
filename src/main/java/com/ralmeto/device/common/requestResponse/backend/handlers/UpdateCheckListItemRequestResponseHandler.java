/*
 * Sends a checklist item update to the server, turns the "checkListItem" reply into an
 * ObjectBackendResponseEvent, and on a network error queues the item for later sync instead of
 * failing. It follows the same pattern as the action-item handler but changes no cached work
 * order. buildSubRequest fills the body and sets the URL; the other methods supply element names,
 * the type and the events for success, error and offline cases.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CheckListItemDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableCheckListItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateCheckListItemRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG=UpdateCheckListItemRequestResponseHandler.class.getCanonicalName();

	private static final String URL_PATH="/api/device/checkListItem/update.html";


	/**
	 * Sends the two id elements, plus result elements only when a current result exists; only the
	 * result string is XML-encoded. The URL is set on the request context as a side effect.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		CheckListItemDTO checkListItemDTO = (CheckListItemDTO) dto;
		StringBuffer buffer = new StringBuffer();

		buffer.append("<checkListItemId>").append(checkListItemDTO.getCheckListItemId()).append("</checkListItemId>");
		buffer.append("<checkListItemTypeId>").append(checkListItemDTO.getCheckListItemTypeId()).append("</checkListItemTypeId>");

		if (checkListItemDTO.getCurrentCheckListResult() != null) {
			buffer.append("<checkListItemResultId>").append(checkListItemDTO.getCurrentCheckListResult().getCheckListItemResultId()).append("</checkListItemResultId>");
			buffer.append("<checkListItemResultDate>").append(checkListItemDTO.getCurrentCheckListResult().getTimestamp()).append("</checkListItemResultDate>");
			buffer.append("<checkItemResultEntityId>").append(checkListItemDTO.getCurrentCheckListResult().getResultEntityId()).append("</checkItemResultEntityId>");
			buffer.append("<checkItemResultEntityTypeId>").append(checkListItemDTO.getCurrentCheckListResult().getResultEntityTypeId()).append("</checkItemResultEntityTypeId>");
			buffer.append("<checkItemResultString>").append(xmlEncodeString((checkListItemDTO.getCurrentCheckListResult().getResultString()))).append("</checkItemResultString>");
		}


		requestContext.setUrl(getUrl(URL_PATH));

		return buffer.toString();

	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ObjectBackendResponseEvent(getType(), status, errorCode, errorMessage, false);

	}

	/**
	 * A null element or one with another name gives an error event with status 2 and code 16;
	 * otherwise the parsed checklist item goes out as the event's object with status 1.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		CheckListItemDTO checkListItem = null;
		ObjectBackendResponseEvent event = null;
		Vector<CheckListItemDTO> checkListItemDTOList = new Vector < CheckListItemDTO > ();
		if(childElement == null){
			return new ObjectBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		if(!childElement.getName().equals(getChildElementName())){
			return new ObjectBackendResponseEvent(getType(), 2, 16, "name is not \"checkListItem\"", false);
		}


		checkListItem =  XmlParsingUtil.parseCheckListItem(xmlProcessor, childElement);
		event = new ObjectBackendResponseEvent(1);
		event.setType(getType());
		event.setObject(checkListItem);

		return event;
	}
	/**
	 * Only a non-1 status with a network error code takes the offline path; everything else
	 * returns a plain error event.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		SyncableCheckListItem item = null;
		ObjectBackendResponseEvent event = null;

		if (status != 1 && isNetworkError(errorCode)) {
			try {
				CheckListItemDTO checkListItem = (CheckListItemDTO) dto;
				if (checkListItem != null) {


					item = new SyncableCheckListItem();
					item.setSyncableObjId(System.currentTimeMillis());
					item.setCheckListItemDTO(checkListItem);
					item.setCreatedTime(System.currentTimeMillis());
					// Error code 31 queues the item with attempt count 0 and flag 0, every other
					// network error with 1 and 1.
					if (errorCode != 31) {
						item.setAttemptCount(1);
						item.setFailedToUpdate(System.currentTimeMillis());
						item.setFailedToSyncFlag(1);
					} else {
						item.setAttemptCount(0);
						item.setFailedToUpdate(System.currentTimeMillis());
						item.setFailedToSyncFlag(0);
					}
					// The current result is appended to the DTO's result list after the DTO is
					// attached to the sync item.
					checkListItem.addCheckListItemResult(checkListItem.getCurrentCheckListResult());

					// The returned event reports status 1, flagged as from sync and from cache, so
					// callers treat the update as done.
					mC.getMobiSyncService().addSyncableItem(item);
					event = new ObjectBackendResponseEvent(1);
					event.setType(getType());
					event.setObject(checkListItem);
					event.setConnectionStatus(mC.getConnectionStatus());
					event.setFromSync(true);
					event.setFromCache(true);
				}

			} catch (Exception e) {
				Log.e("MobiDebug", "Error in UpdateActionItemRequestResponseHandler ",e);
			}
		}

		// Reached when no offline event was built, including when the DTO was null or the offline
		// path threw.
		if (event == null) {
			event = (ObjectBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return event;
	}

	/**
	 * Compared against the reply element's name in getResponseFromXml.
	 */
	public String getChildElementName() {
		return "checkListItem";
	}
	protected String getRequestElementName() {
		return "updateCheckListItem";
	}
    protected int getType() {
        return 2043;
    }


}
