/*
 * Sends a crew update to the backend and turns the reply into a crew event, keeping the cached
 * crew in step. buildSubRequest writes the crew's fields and its four optional id lists as XML
 * elements and points the request at a URL built from crewId. The other overrides are hooks of
 * BackendRequestResponseHandler: getResponseFromXml parses a projectCrew element into a
 * ProjectCrewDTO; getResponseFromCacheOrReturnError falls back to the cached crew for crewId;
 * updateCache writes a freshly received crew back to the cache. The element names and the type
 * code come from the small getters at the end.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProjectCrewDTO;
import com.ralmeto.device.common.dto.ProjectCrewTransactionDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectCrewBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateCrewRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = UpdateCrewRequestResponseHandler.class.getName();

	private long							requestCustomerId			= 0;

	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long crewId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// The endpoint path embeds crewId, the handler's id argument, and not the DTO's
		// getProjectCrewId; crewId 42 gives /api/device/crew/42/update.html, which getUrl then
		// resolves.
		requestContext.setUrl(getUrl("/api/device/crew/" + crewId + "/update.html"));
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer request = new StringBuffer();
		// The DTO must be a ProjectCrewTransactionDTO; any other BaseDTO type throws
		// ClassCastException here, before any XML is written.
		ProjectCrewTransactionDTO projectCrewtransactionDTO = (ProjectCrewTransactionDTO) dto;
		
		request.append("<projectId>");
		request.append(projectCrewtransactionDTO.getProjectId());
		request.append("</projectId>");
		
		request.append("<crewId>");
		request.append(projectCrewtransactionDTO.getProjectCrewId());
		request.append("</crewId>");
		
		request.append("<crewName>");
		// String.valueOf turns a null name into the text "null" rather than failing. The name and
		// the joined id lists are XML-encoded; the numeric fields, the transaction type and the
		// timestamp are appended as they are.
		request.append(xmlEncodeString(String.valueOf(projectCrewtransactionDTO.getName())));
		request.append("</crewName>");
		
		request.append("<crewLeaderId>");
		request.append(projectCrewtransactionDTO.getCrewLeaderId());
		request.append("</crewLeaderId>");
		
		request.append("<crewTransactionType>");
		request.append(projectCrewtransactionDTO.getCrewTransactionType());
		request.append("</crewTransactionType>");
		
		request.append("<transactionTime>");
		request.append(projectCrewtransactionDTO.getTimeStamp());
		request.append("</transactionTime>");
		
		// Each of the four lists is optional: a null list omits its element entirely, while an
		// empty list still emits an empty element. Ids are joined in list order.
		if(projectCrewtransactionDTO.getCrewNewUserList() != null ) {
			StringBuilder nuList = new StringBuilder();
			for (int i = 0; i < projectCrewtransactionDTO.getCrewNewUserList().size(); i++) {
				nuList.append(projectCrewtransactionDTO.getCrewNewUserList().get(i).getId());
				// A comma goes after every index but the last, so users with ids 3, 7 and 9 give
				// 3,7,9 with no trailing comma.
				if (i < projectCrewtransactionDTO.getCrewNewUserList().size() - 1) nuList.append(",");
			}
			request.append("<newUserList>");
			request.append(xmlEncodeString(nuList.toString()));
			request.append("</newUserList>");
		}
		
		if(projectCrewtransactionDTO.getRemoveUserList() != null ) {
			StringBuilder ruList = new StringBuilder();
			for (int i = 0; i < projectCrewtransactionDTO.getRemoveUserList().size(); i++) {
				ruList.append(projectCrewtransactionDTO.getRemoveUserList().get(i).getId());
				if (i < projectCrewtransactionDTO.getRemoveUserList().size() - 1) ruList.append(",");
			}
			request.append("<removeUserList>");
			request.append(xmlEncodeString(ruList.toString()));
			request.append("</removeUserList>");
		}
		
		if(projectCrewtransactionDTO.getCrewNewAssetList() != null ) {
			StringBuilder naList = new StringBuilder();
			for (int i = 0; i < projectCrewtransactionDTO.getCrewNewAssetList().size(); i++) {
				naList.append(projectCrewtransactionDTO.getCrewNewAssetList().get(i).getId());
				if (i < projectCrewtransactionDTO.getCrewNewAssetList().size() - 1) naList.append(",");
			}
			request.append("<newAssetList>");
			request.append(xmlEncodeString(naList.toString()));
			request.append("</newAssetList>");
		}
		
		if(projectCrewtransactionDTO.getRemoveAssetList() != null ) {
			StringBuilder raList = new StringBuilder();
			for (int i = 0; i < projectCrewtransactionDTO.getRemoveAssetList().size(); i++) {
				raList.append(projectCrewtransactionDTO.getRemoveAssetList().get(i).getId());
				if (i < projectCrewtransactionDTO.getRemoveAssetList().size() - 1) raList.append(",");
			}
			request.append("<removeAssetList>");
			request.append(xmlEncodeString(raList.toString()));
			request.append("</removeAssetList>");
		}
		requestContext.setUrl(getUrl("/api/device/crew/" + crewId + "/update.html"));
		return request.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ProjectCrewBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long crewId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		new Vector<>();
		// A missing child element ends parsing at once with status 2 and error code 16.
		if (childElement == null) {
			return new ProjectCrewBackendResponseEvent(getType(),
					2,
					16, "childElement is null", false);
		}
		// A root element other than projectCrew yields a ProjectBackendResponseEvent, not a crew
		// event, with the same status 2 and code 16.
		if (!childElement.getName().equals("projectCrew")) {
			return new ProjectBackendResponseEvent(getType(),
					2,
					16, "name is not \"customer\"", false);
		}
		
		// All field extraction is delegated to XmlParsingUtil.parseCrew, which also receives the
		// shared xmlProcessor.
		ProjectCrewDTO crewDTO = XmlParsingUtil.parseCrew(childElement, xmlProcessor);
		
		// The success event is created with status 1, and its type is then set from getType so
		// that it matches the error events.
		ProjectCrewBackendResponseEvent event = new ProjectCrewBackendResponseEvent(1);
		event.setType(getType());
		event.setCrew(crewDTO);
		return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long crewId, BaseDTO dto, int status, int errorCode,
			String errorMessage) {

		ProjectCrewDTO crew = null;
		
			// Any exception from the cache read is swallowed and treated like a miss, which leads
			// to the error event below.
			try {
				crew = mC.getMobiCacheService().getCrew(crewId);
			} catch (Exception e) {}
			
		ProjectCrewBackendResponseEvent event;
		// A cached crew found under crewId is returned as a status 1 event carrying the current
		// connection status.
		if (crew != null) {
			event = new ProjectCrewBackendResponseEvent(
					1, true);
			event.setCrew(crew);
			event.setConnectionStatus(mC.getConnectionStatus());

		} else {
			// The cast holds because getResponseEvent here always constructs a
			// ProjectCrewBackendResponseEvent.
			event = (ProjectCrewBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return event;
	}

	@Override
	protected void updateCache(long crewId,BaseDTO dto, BackendResponseEvent responseEvent) {
		// Only status 1 events that did not come from the cache are written back, so a crew just
		// read from the cache is not stored again. Null events are skipped.
		if ( (responseEvent !=null && responseEvent.getStatus() == 1) && (!responseEvent.isFromCache()) ) {
			ProjectCrewBackendResponseEvent crewResponseEvent = (ProjectCrewBackendResponseEvent)responseEvent;
			try {
				// A failed cache write is ignored and leaves the response event untouched.
				mC.getMobiCacheService().setCrew(crewResponseEvent.getCrew());
			} catch (Exception e) {}
		}
	}

	
	/**
	 * The child element name matches the name that getResponseFromXml checks for.
	 */
	@Override
	public String getChildElementName() {
		return "projectCrew";
	}
	@Override
	protected String getRequestElementName() {
		return "projectCrew";
	}

	@Override
	protected int getType() {
		// This type code is stamped on every event this handler builds, through getType.
		return 2049;
	}

}
