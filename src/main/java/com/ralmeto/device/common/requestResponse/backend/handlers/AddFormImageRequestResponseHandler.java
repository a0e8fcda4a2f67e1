/*
 * Uploads an image document attached to a form field and turns the reply into a
 * DocumentBackendResponseEvent of type 1619. In every method here the long argument is the form
 * id: buildSubRequest writes it into the body and into the URL. getResponseFromXml rebuilds a
 * DocumentDTO from the attributes and named children of the doc reply element. On a network error,
 * getResponseFromCacheOrReturnError queues the document with the sync service and reports a cached
 * success instead of an error.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.sync.SyncableImageItem;

import org.kxml.kdom.Element;

public class AddFormImageRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = AddFormImageRequestResponseHandler.class.getName();
	
	@Override
	protected int getType() {
		return 1619;
	}

	
	@Override
	protected String getRequestElementName() {
		return "doc";
	}
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long formId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buff = new StringBuffer();
		DocumentDTO document = (DocumentDTO)dto;
		// A null document gives an empty body, but the URL is still set. Content and ext are
		// appended as they are, without xmlEncodeString.
		if( document != null){
			buff.append("<content>");
			buff.append(document.getDocumentContent());
			buff.append("</content>");
			buff.append("<name>");
			buff.append(xmlEncodeString(document.getName()));
			buff.append("</name>");
			buff.append("<type>");
			buff.append(document.getDocumentType());
			buff.append("</type>");
			buff.append("<note>");
			buff.append(xmlEncodeString(document.getNote()));
			buff.append("</note>");
			buff.append("<formId>");
			buff.append(formId);
			buff.append("</formId>");
			buff.append("<formFieldId>");
			buff.append(document.getFormFieldId());
			buff.append("</formFieldId>");
			buff.append("<serviceConnection>");
			buff.append(document.isServiceConnection()?"Y":"N");
			buff.append("</serviceConnection>");
			buff.append("<ext>");
			buff.append(document.getExtension());
			buff.append("</ext>");
		}
		// For form id 42 the path is /api/device/form/42/image/add.html.
		requestContext.setUrl(getUrl("/api/device/form/" + formId + "/image/add.html"));
		return buff.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {		
		return (BackendResponseEvent) new DocumentBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long formId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(formId, dto, 2, 16, "childElement is null");
		}
		if(!childElement.getName().equals(getChildElementName()) ) {
			return getResponseFromCacheOrReturnError(formId, dto, 2, 16, "name is not \"doc\"");
		}
		
		DocumentBackendResponseEvent result;
		DocumentDTO document = new DocumentDTO();
		// Missing attributes fall back to defaults: id 0, the current time as date, type 1 and
		// folder 0. ext has no default.
		document.setDocumentId(xmlProcessor.getAttributeLongValue(childElement, "id", 0L));
		document.setCreatedDate(xmlProcessor.getAttributeLongValue(childElement, "date", System.currentTimeMillis()));
		document.setDocumentType(xmlProcessor.getAttributeIntValue(childElement, "type", 1));
		document.setExtension(xmlProcessor.getAttributeValue(childElement, "ext"));
		document.setFolderId(xmlProcessor.getAttributeLongValue(childElement, "folderId", 0L));
		int childCount = childElement.getChildCount();
		if(childCount > 0){
			for(int i = 0; i < childCount; i++){
				// 4 is the kXML element node type
				if(childElement.getType(i) == 4){
					Element subChildElement = (Element) childElement.getChild(i);
					if(subChildElement != null){
						String elementName = subChildElement.getName();
						// Child elements with any other name are ignored.
						if(elementName.equals("cName")){
							document.setCreatedByName(xmlProcessor.getStringValue(subChildElement, ""));
						}else if(elementName.equals("name")){
							document.setName(xmlProcessor.getStringValue(subChildElement, ""));
						}else if(elementName.equals("folderName")){
							document.setFolderName(xmlProcessor.getStringValue(subChildElement, ""));
						}else if(elementName.equals("note")){
							document.setNote(xmlProcessor.getStringValue(subChildElement, ""));
						}else if(elementName.equals("path")){
							document.setPath(xmlProcessor.getStringValue(subChildElement, ""));
						}
						
					}
				}
			}
		}
		result = new DocumentBackendResponseEvent(1);
		result.setType(getType());
		result.setDocument(document);
		return result;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long formId, BaseDTO dto, int status, int errorCode, String errorMessage) {
		DocumentBackendResponseEvent event = null;
		if ( status == 1 ) {
			// nothing to fall back on for a successful response
		} else {
			if ( isNetworkError(errorCode) ) {
				SyncableImageItem syncItem = new SyncableImageItem();
				DocumentDTO doc = (DocumentDTO)dto;
				long requestId = System.currentTimeMillis();
				// The unique id joins the form field id, the current time and the token, for
				// example 5_1000_abc. Its hash is turned into an id near Long.MAX_VALUE, and a
				// hash of 50 or -50 gives the same id.
				String uniqueId = doc.getFormFieldId() + "_"+requestId+"_"+mC.getTokenId();
				int codehash = uniqueId.hashCode();
				long entityId = codehash > 0 ? (Long.MAX_VALUE - codehash) : (Long.MAX_VALUE + codehash);

				doc.setUniqueId(uniqueId);
				syncItem.setSyncableObjId(entityId);
				syncItem.setDocumentDTO(doc);

				syncItem.setCreatedTime(System.currentTimeMillis());
				// Error code 31 is queued with no attempts and flag 0; every other network error
				// counts as one failed attempt with flag 1.
				if (errorCode != 31) {
					syncItem.setAttemptCount(1);
					syncItem.setFailedToUpdate(System.currentTimeMillis());
					syncItem.setFailedToSyncFlag(1);
				} else {
					syncItem.setAttemptCount(0);
					syncItem.setFailedToUpdate(System.currentTimeMillis());
					syncItem.setFailedToSyncFlag(0);
				}
				try {
					// Unlike the estimate handler, this writes only to the sync queue and not to
					// the cache. If queuing throws, event stays null and the plain error event is
					// returned.
					mC.getMobiSyncService().addSyncableItem(syncItem);

					event = new DocumentBackendResponseEvent(1);
					try {
						event.setDocument(doc);
						event.setFromCache(true);
						event.setFromSync(true);
					} catch (Exception ex) {
					}							
				}catch (Exception e) {
				}
			}

		}

		if (event == null) {
			event = (DocumentBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
		return event;
	}

	@Override
	public String getChildElementName() {
		return "doc";
	}
	
	
}
