/*
 * Fetches document folders for an entity type, preferring the cached list.
 * processRequestAndResponse returns the cached folders when they are non-empty and match the
 * requested entity type; otherwise it runs the inherited backend flow. In that flow
 * buildSubRequest sends the entity type id, getResponseFromXml reads each documentFolder element
 * into a DocumentFolderDTO, and updateCache replaces the cached list. A missing or wrongly named
 * reply makes getResponseFromCacheOrReturnError fall back to whatever list the cache holds. The
 * cache keeps one folder list, and its entity type is read from the first entry.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentFolderDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentFolderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * This handler gets the document folder list for the passed entity type.
 *
 */
public class GetDocumentFolderListRequestResponseHandler extends BackendRequestResponseHandler {

	
	private static final String LOG_TAG = GetDocumentFolderListRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/document/folder/list.html";
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		requestContext.setUrl(getUrl(URL_PATH));
		
		StringBuilder sb = new StringBuilder();
		
		// A given dto must be an EntitySearchDTO. For example, entity type 5 gives the body
		// "<entityTypeId>5</entityTypeId>", and a null dto gives an empty body.
		if(dto != null){
			
			EntitySearchDTO entitySearchDTO = (EntitySearchDTO)dto;
			
			sb.append("<entityTypeId>");
			sb.append(entitySearchDTO.getEntityTypeId());
			sb.append("</entityTypeId>");
		}

		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		// Wraps status, code and message with this handler's type;
		// getResponseFromCacheOrReturnError casts the result back to
		// DocumentFolderListBackendResponseEvent.
		return new DocumentFolderListBackendResponseEvent(getType(), status, errorCode,	errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		
		Vector documentFolderList=new Vector();
		
		// A null or wrongly named root goes through the cache fallback, so the caller may still
		// get a status 1 event.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16,"childElement is null");
		}
		
		if( ! childElement.getName().equals("docFolderList") ) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16,"name is not \"docFolderList\"");
		} else{
			Element child;
			int count = childElement.getChildCount();
			for(int i=0; i< count; i++) {
				// 4 is the element node type
				if (childElement.getType(i) == 4) {
					child = (Element)(childElement.getChild(i));
					if (child != null) {
						// Only element children named documentFolder are read, and a missing id or
						// entityTypeId falls back to 0.
						if(child.getName().equals("documentFolder")){
							long docFolderId = xmlProcessor.getAttributeLongValue(child, "id", 0);
							String docFolderName = xmlProcessor.getAttributeValue(child, "name");
							int entityTypeId = xmlProcessor.getAttributeIntValue(child, "entityTypeId", 0);
							
							DocumentFolderDTO docFolderDTO = new DocumentFolderDTO();
							docFolderDTO.setDocumentFolderId(docFolderId);
							docFolderDTO.setName(docFolderName);
							docFolderDTO.setEntityTypeId(entityTypeId);
							
							documentFolderList.addElement(docFolderDTO);
						}
					}
				}
			}
		}
			
		DocumentFolderListBackendResponseEvent responseEvent = new DocumentFolderListBackendResponseEvent(1);
		responseEvent.setType( getType() );
		responseEvent.setDocumentFolderList(documentFolderList);
		return responseEvent;	
	}

	@Override
	public String getChildElementName() {
		return "docFolderList";
	}

	@Override
	protected int getType() {
		return 1112;
	}
	
	
	@Override
	protected String getRequestElementName() {
		return "documentFolderList";
	}
	
	/**
	 * If cache has a non-empty list for the requested entity type, return it, else go ahead with
	 * backend processing.
	 */
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto){
	
		Vector documentFolderList = null;
		
		try {
			// get the list from cache; it is returned if it is not empty and of the requested entity type
			documentFolderList = mC.getMobiCacheService().getDocumentFolderList();
		} catch (Exception e) {}
		
		// The cached list is used only if it is non-empty and, when dto is given, its first
		// folder's entity type equals the requested one. For example, cached folders of type 3 are
		// not returned for a type 4 request, which goes to the backend instead. Here dto must be
		// an EntitySearchDTO.
		if(documentFolderList != null && documentFolderList.size() > 0
				&& (dto == null || ((DocumentFolderDTO)documentFolderList.elementAt(0)).getEntityTypeId() == ((EntitySearchDTO)dto).getEntityTypeId())){
			DocumentFolderListBackendResponseEvent responseEvent = new DocumentFolderListBackendResponseEvent(
					1, false);
			responseEvent.setDocumentFolderList(documentFolderList);
			return responseEvent;
		}
		return super.processRequestAndResponse(id, dto);
	}
	
	/**
	 * Returns the cached list of document folders, or the error event
	 * if the cache has none.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage){
		
		// try first to get the data from cache;
		// if it is not null, return it, else return the error.
		
		Vector docFolderList = null;
		try{
			docFolderList = mC.getMobiCacheService().getDocumentFolderList();
		}catch (Exception e) {}
		
		
		DocumentFolderListBackendResponseEvent responseEvent = null;
		// Only null counts as a miss here, so an empty cached list, or one of another entity type,
		// is returned as a status 1 event.
		if(docFolderList != null){
			responseEvent = new DocumentFolderListBackendResponseEvent(1, false); 
			responseEvent.setDocumentFolderList(docFolderList);
		} else{
			responseEvent = (DocumentFolderListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return responseEvent;
	}
	
	/**
	 * Calls the cache service method to update the cache with fresh data.
	 */
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent){
		
		// The event must be a DocumentFolderListBackendResponseEvent or the cast throws. Its list
		// replaces the cached one whatever its status or entity type, and write errors are
		// swallowed.
		DocumentFolderListBackendResponseEvent docFolderListBackendResponseEvent = (DocumentFolderListBackendResponseEvent)responseEvent;
		
		try {
			mC.getMobiCacheService().setDocumentFolderList( docFolderListBackendResponseEvent.getDocumentFolderList() );
		} catch (Exception e) {}
	}
}
