/*
 * Sends a crew change for a project, covering crew details plus users and assets to add or remove,
 * and parses the project that comes back. The comma-joined id lists are built in buildSubRequest,
 * and the final URL is derived from the DTO's project id. A successful fresh reply is written to
 * the project cache in updateCache. On failure, getResponseFromCacheOrReturnError returns the
 * cached project for the given id if one exists, and an error event otherwise.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.ProjectCrewTransactionDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateProjectCrewRequestResponseHandler extends BackendRequestResponseHandler{
	private static final String LOG_TAG = UpdateProjectCrewRequestResponseHandler.class.getName();
	private long requestCustomerId = 0L;

	@Override
	protected String getRequestElementName() {
		return "projectCrew";
	}
	
	@Override
	public String getChildElementName() {
		return "project";
	}
	
	@Override
	protected int getType() {
		return 2049;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long projectId, BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector items = new Vector();

		// A missing child element gives an error event with status 2 and code 16 instead of
		// throwing.
		if(childElement == null){
			return new ProjectBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}

		String name = childElement.getName();
		// The reply's child must be named "project", as getChildElementName() returns.
		if(!name.equals(getChildElementName())){
			return new ProjectBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"", false);
		}

		ProjectDTO projectDTO = XmlParsingUtil.parseProjectXml(xmlProcessor,childElement);

		// Success events carry status 1, this handler's type and the parsed project; updateCache
		// relies on that status.
		ProjectBackendResponseEvent event = new ProjectBackendResponseEvent(1);
		event.setType(getType());
		event.setProject(projectDTO);
		return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long projectId, BaseDTO dto, int status,
                                                                     int errorCode, String errorMessage) {
		// The cache lookup is keyed by projectId, and exceptions are swallowed, so a cache failure
		// is treated like a miss.
		ProjectDTO projectDTO = null;
		try {
			projectDTO = mC.getMobiCacheService().getProject(projectId);
		} catch (Exception e) {
			//ignore
		}
		ProjectBackendResponseEvent response = null;
		
		// On a cache hit a status-1 event holds the cached project and the current connection
		// status; otherwise the error event is returned.
		if(projectDTO != null){
			response = new ProjectBackendResponseEvent(1,true);
			response.setProject(projectDTO);
			response.setConnectionStatus(mC.getConnectionStatus());
		}else{
			// The cast holds because getResponseEvent always builds a ProjectBackendResponseEvent.
			response = (ProjectBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
		return response;
	}
	
	@Override
	protected void updateCache(long projectId, BaseDTO dto,BackendResponseEvent responseEvent) {
		// Only fresh status-1 events are cached, so replies served from the cache are never
		// written back and a null event is skipped.
		if(responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()){			
			ProjectBackendResponseEvent pEvent = (ProjectBackendResponseEvent)responseEvent;
			// Cache write failures are ignored, so the response reaches the caller either way.
			try {
				mC.getMobiCacheService().setProject(pEvent.getProject());
			} catch (Exception e) {
				//ignore
			}
		}
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ProjectBackendResponseEvent(getType(),status, errorCode, errorMessage, false);
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long projectId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// This URL is replaced at the end of the method, so the crew update endpoint is the one
		// used.
		requestContext.setUrl(getUrl("/api/device/project/" + projectId + "/view.html"));
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer request = new StringBuffer();
		// dto must be a ProjectCrewTransactionDTO.
		ProjectCrewTransactionDTO crewDTO = (ProjectCrewTransactionDTO) dto;

		request.append("<projectId>");
		request.append(crewDTO.getProjectId());
		request.append("</projectId>");

		request.append("<crewId>");
		request.append(crewDTO.getProjectCrewId());
		request.append("</crewId>");

		request.append("<crewName>");
		// A null name selects the null branch, and StringBuffer appends it as the text "null"
		// inside crewName.
		request.append(crewDTO.getName() != null ? xmlEncodeString(crewDTO.getName()) : null);
		request.append("</crewName>");

		request.append("<crewLeaderId>");
		request.append(crewDTO.getCrewLeaderId());
		request.append("</crewLeaderId>");

		request.append("<crewTransactionType>");
		request.append(crewDTO.getCrewTransactionType());
		request.append("</crewTransactionType>");

		request.append("<transactionTime>");
		request.append(crewDTO.getTimeStamp());
		request.append("</transactionTime>");

		// Each list becomes one element of comma-joined ids, so users 4 and 9 give "4,9". A null
		// list omits the element, and an empty list gives an empty one.
		if(crewDTO.getCrewNewUserList()!=null){
			StringBuilder newUserList = new StringBuilder();
			for(int i=0; i<crewDTO.getCrewNewUserList().size();i++){
				// List items must be IdNameDTO, or the cast throws.
				newUserList.append(((IdNameDTO) crewDTO.getCrewNewUserList().get(i)).getId());
				if(i<crewDTO.getCrewNewUserList().size()-1){
					newUserList.append(",");
				}
			}
			request.append("<newUserList>");
			request.append(xmlEncodeString(newUserList.toString()));
			request.append("</newUserList>");
		}

		// The removed users are joined in the same way as the new users.
		if(crewDTO.getRemoveUserList()!=null){
			StringBuilder removeUserList = new StringBuilder();
			for(int i=0; i<crewDTO.getRemoveUserList().size();i++){
				removeUserList.append(((IdNameDTO) crewDTO.getRemoveUserList().get(i)).getId());
				if(i<crewDTO.getRemoveUserList().size()-1){
					removeUserList.append(",");
				}
			}
			request.append("<removeUserList>");
			request.append(xmlEncodeString(removeUserList.toString()));
			request.append("</removeUserList>");

		}
		// New assets are joined in the same way as the user lists.
		if(crewDTO.getCrewNewAssetList() !=null){
			StringBuilder newAssetList = new StringBuilder();
			for(int i=0; i<crewDTO.getCrewNewAssetList().size();i++){
				newAssetList.append(((IdNameDTO) crewDTO.getCrewNewAssetList().get(i)).getId());
				if(i<crewDTO.getCrewNewAssetList().size()-1){
					newAssetList.append(",");
				}
			}
			request.append("<newAssetList>");
			request.append(xmlEncodeString(newAssetList.toString()));
			request.append("</newAssetList>");

		}
        // The removed assets are joined in the same way as the other lists.
        if(crewDTO.getRemoveAssetList() !=null){
			StringBuilder removeAssetList = new StringBuilder();
			for(int i=0; i<crewDTO.getRemoveAssetList().size();i++){
				removeAssetList.append(((IdNameDTO) crewDTO.getRemoveAssetList().get(i)).getId());
				if(i<crewDTO.getRemoveAssetList().size()-1){
					removeAssetList.append(",");
				}
			}
			request.append("<removeAssetList>");
			request.append(xmlEncodeString(removeAssetList.toString()));
			request.append("</removeAssetList>");
		}
		// The final URL uses the DTO's project id, not the projectId parameter used above and by
		// the cache methods.
		requestContext.setUrl(getUrl("/api/device/project/" + crewDTO.getProjectId() + "/crew/update.html"));
		return request.toString();
	}

}
