/*
 * Adds an entity action to a project and refreshes the cached project from the reply.
 * buildSubRequest receives the project id as the handler's id argument and uses it in both the
 * body and the URL path. It also writes the assignee, name and type ids from an EntityActionDTO
 * into the projectEntityAction fragment. getResponseFromXml parses the returned project element
 * into a ProjectBackendResponseEvent. updateCache stores that project through the cache service
 * only when the event has status 1 and did not come from cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddProjectActionRequestResponseHandler extends BackendRequestResponseHandler {
	private final static  String LOG_TAG=AddProjectActionRequestResponseHandler.class.getName();
	private long requestCustomerId=0;
	@Override
	protected int getType() {
		return 2049;
		
	}
	
	@Override
	public String getChildElementName() {
		return "project";
	}
	@Override
	protected String getRequestElementName() {
		return "projectEntityAction";
	}
	
	@Override
	protected String buildSubRequest(RequestContext requestContext,String tokenId,BaseDTO dto,long projectId)
	{
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		EntityActionDTO projectActionDTO=(EntityActionDTO) dto;
		
		// Every value is turned into text first. Numeric ids are concatenated into strings and
		// then escaped, while assignedTo stays a long and is appended directly.
		long assignedTo   = projectActionDTO.getAssignedTo();
		String name       = xmlEncodeString(projectActionDTO.getName());
		// The element names below define what is sent, not these local names: the entity ref id
		// goes out as workOrderTypeId, the frequency type as frequencyTypeId, and the entity
		// action id as entityActionId.
		String refType    = xmlEncodeString(""+projectActionDTO.getEntityRefId());
		String freqRefType = xmlEncodeString(""+projectActionDTO.getFrequencyType ());
		String alarmType  = xmlEncodeString(""+projectActionDTO.getEntityActionId ());
		
		String xml = "<projectId>"+projectId+"</projectId>"+
                       "<assignedTo>"+assignedTo+"</assignedTo>"+
                       "<name>"+name+"</name>"+
		               "<workOrderTypeId>"+refType+"</workOrderTypeId>"+
                       "<frequencyTypeId>"+freqRefType+"</frequencyTypeId>"+
		               "<entityActionId>"+alarmType+"</entityActionId>";
	    // The URL includes the project id in its path. For example, id 42 gives
	    // /api/device/project/42/entityAction/add.html.
	    requestContext.setUrl(getUrl("/api/device/project/"+projectId+"/entityAction/add.html"));
		return xml.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status ,int errorCode,String errorMessage )
	{
		 return new ProjectBackendResponseEvent(getType(),status,errorCode,errorMessage,false);
	}
	
	protected BackendResponseEvent getResponseFromXml(long projectId,BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor,Element childElement)
	{
		Vector allData=new Vector();					
		if(childElement==null) return new ProjectBackendResponseEvent(getType(), 2, 16,"childElement is null",false);						
		// A null or wrongly named child element produces an error event with status 2 and code 16.
		if(!childElement.getName().equals(getChildElementName())) return new ProjectBackendResponseEvent(getType(), 2, 16,"name is not \""+getChildElementName()+"\"",false);
		
		// The reply is parsed as a whole project element rather than as the single action that was
		// added.
		ProjectDTO project= XmlParsingUtil.parseProjectXml(xmlProcessor, childElement);
		ProjectBackendResponseEvent backendResponseEvent = new ProjectBackendResponseEvent(1);
		backendResponseEvent.setType(getType());
		backendResponseEvent.setProject(project);
		return backendResponseEvent;
	}
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long projectId,BaseDTO dto,int status,int errorCode,String errorMessage)
	{
		// No cached project is returned; this method only builds the error event.
		return (ProjectBackendResponseEvent) getResponseEvent(status,errorCode,errorMessage);
	}
	@Override
	protected void updateCache(long projectId, BaseDTO dto,BackendResponseEvent responseEvent) 
	{
        // Null events, events without status 1, and events served from cache are all skipped, so
        // only fresh server results replace the cached project.
        if(responseEvent!=null && responseEvent.getStatus()==1 && !responseEvent.isFromCache())
        {
        	ProjectBackendResponseEvent projectBackendResponseEvent= (ProjectBackendResponseEvent) responseEvent;
    		try
    		{
    			// Exceptions from the cache service are caught, and the response event is left as
    			// it was.
    			mC.getMobiCacheService().setProject(projectBackendResponseEvent.getProject());
    		}catch(Exception e)
    		{
    			//best effort
    		}
        }
	}
}
