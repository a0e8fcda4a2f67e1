/*
 * Uploads a document image attached to an entity and turns the backend reply into a
 * DocumentBackendResponseEvent. buildSubRequest writes the document fields as XML and points the
 * request context at a URL built from the entity type id and the entity id. getResponseFromXml
 * reads the returned doc element back into a new DocumentDTO. When the reply is missing or has
 * another element name, or a request fails, getResponseFromCacheOrReturnError may queue the
 * caller's document with the sync service and report success from cache; otherwise it returns a
 * plain failure event.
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

public class AddEntityImageRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = AddFormImageRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(RequestContext requestContext, final String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer request = new StringBuffer();

        DocumentDTO document = (DocumentDTO) dto;
        if (document != null) {
            request.append("<content>");
            request.append(document.getDocumentContent());
            request.append("</content>");
            request.append("<name>");
            request.append(xmlEncodeString(document.getName()));
            request.append("</name>");
            request.append("<type>");
            request.append(document.getDocumentType());
            request.append("</type>");
            request.append("<note>");
            request.append(xmlEncodeString(document.getNote()));
            request.append("</note>");
            request.append("<entityId>");
            request.append(document.getEntityId());
            request.append("</entityId>");
            request.append("<entityTypeId>");
            request.append(document.getEntityTypeId());
            request.append("</entityTypeId>");
            request.append("<folderId>");
            request.append(document.getFolderId());
            request.append("</folderId>");
            request.append("<serviceConnection>");
            request.append(document.isServiceConnection() ? "Y" : "N");
            request.append("</serviceConnection>");
            request.append("<ext>");
            request.append(document.getExtension());
            request.append("</ext>");

            requestContext.setUrl(this.getUrl("/api/device/entity/"+document.getEntityTypeId()+"/"+document.getEntityId()+"/image/add.html"));
        }

        return request.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        DocumentBackendResponseEvent event = 
            new DocumentBackendResponseEvent(this.getType(), status, errorCode, errorMessage, false);
        return event;
    }    


    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        BackendResponseEvent networkBackendResponseEvent;
        if (childElement==null) {
            return this.getResponseFromCacheOrReturnError(id, dto, 2,
                    16, "childElement is null");
        } else if (childElement.getName().equals("doc")) {

            DocumentDTO document = new DocumentDTO();
            document.setDocumentId(xmlProcessor.getAttributeLongValue(childElement, "id", 0L));
            document.setCreatedDate(xmlProcessor.getAttributeLongValue(childElement, "date", System.currentTimeMillis()));
            document.setDocumentType(xmlProcessor.getAttributeIntValue(childElement, "type", 1));
            document.setExtension(xmlProcessor.getAttributeValue(childElement, "ext"));
            document.setFolderId(xmlProcessor.getAttributeLongValue(childElement, "folderId", 0L));

            int childCount = childElement.getChildCount();
            if (childCount>0) {
                for (int childInd=0; childInd < childCount; childInd++) {
                    // only element children are parsed
                    if (childElement.getType(childInd) == 4) {
                        Element childItem = (Element) childElement.getChild(childInd);
                        if (childItem != null) {
                            String elementName = childItem.getName();
                            if (elementName.equals("cName")) {
                                document.setCreatedByName(xmlProcessor.getStringValue(childItem, ""));
                            } else if (elementName.equals("name")) {
                                 document.setName(xmlProcessor.getStringValue(childItem, ""));
                            } else if (elementName.equals("folderName")) {
                                document.setFolderName(xmlProcessor.getStringValue(childItem, ""));
                            } else if (elementName.equals("note")) {
                                document.setNote(xmlProcessor.getStringValue(childItem, ""));
                            } else if (elementName.equals("path")) {
                                document.setPath(xmlProcessor.getStringValue(childItem, ""));
                            }
                        }
                    }
                }

            }

            // The success event is built with status 1 and this handler's type, and carries only
            // the document parsed from the reply, not the request DTO.
            DocumentBackendResponseEvent documentBackendResponseEvent = new DocumentBackendResponseEvent(1);
            documentBackendResponseEvent.setType(getType());
            documentBackendResponseEvent.setDocument(document);
            networkBackendResponseEvent = documentBackendResponseEvent;
        } else {
            networkBackendResponseEvent = this.getResponseFromCacheOrReturnError(id, dto, 2,
                    16, "name is not \"doc\"");
        }
        return networkBackendResponseEvent;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status,
                                                                     int errorCode, String errorMessage) {

        DocumentBackendResponseEvent documentResponseEvent = null;
        if ((status != 1) && (this.isNetworkError(errorCode))){
            //Error in network connection, queue the image as a syncable item
            SyncableImageItem  syncableImageItem = new SyncableImageItem();
            DocumentDTO documentDTO = (DocumentDTO) dto;
            documentDTO.getFormFieldId();

            // The unique id joins entity type id, entity id, the current time in milliseconds and
            // the session token id with underscores; entity type 3 and entity 42 give a value
            // starting 3_42_, so repeated uploads for one entity differ by their time part.
            String uniqueId = documentDTO.getEntityTypeId() + "_" + documentDTO.getEntityId() + "_" + System.currentTimeMillis() + "_" + mC.getTokenId();

            // The sync object id is taken from the string's hash; for a hash of 1000 it is
            // Long.MAX_VALUE - 1000.
            long syncObjId = Long.MAX_VALUE-uniqueId.hashCode();
            documentDTO.setUniqueId(uniqueId);
            syncableImageItem.setSyncableObjId(syncObjId);
            syncableImageItem.setDocumentDTO(documentDTO);

            syncableImageItem.setCreatedTime(System.currentTimeMillis());

            // Error code 31 queues the item with zero attempts and the failed flag cleared, while
            // any other network error records one attempt and sets the flag; both branches stamp
            // the failure time with the current time.
            if(errorCode != 31) {
                syncableImageItem.setAttemptCount(1);
                syncableImageItem.setFailedToUpdate(System.currentTimeMillis());
                syncableImageItem.setFailedToSyncFlag(1);
            } else {
                syncableImageItem.setAttemptCount(0);
                syncableImageItem.setFailedToUpdate(System.currentTimeMillis());
                syncableImageItem.setFailedToSyncFlag(0);
            }
            // If the sync service throws, the exception is dropped, documentResponseEvent stays
            // null and the caller receives the plain failure event instead.
            try {
                mC.getMobiSyncService().addSyncableItem(syncableImageItem);

                documentResponseEvent = new DocumentBackendResponseEvent(1);
                // add document object into the event as well so the application can merge it into its list
                documentResponseEvent.setDocument(documentDTO);

                //means this is from the cache and application may decide to use it based on isFromCache method
                documentResponseEvent.setFromCache(true);
                documentResponseEvent.setFromSync(true);
            } catch (Exception ee) {
                // failed to queue the item for sync
            }
        }

        if (documentResponseEvent == null) {
            // default to a backend response event indicating either network failure with no cache, or simply the original failed status
            documentResponseEvent = (DocumentBackendResponseEvent) this.getResponseEvent(status, errorCode, errorMessage);
        }

        return documentResponseEvent;
    }    


    /**
     * Returns doc, the same element name getResponseFromXml accepts as a valid reply.
     */
    @Override
    public String getChildElementName() {
        return "doc";
    }

    @Override
    protected String getRequestElementName() {
        return "doc";
    }

    @Override
    protected int getType() {
        return 1619;
    }
}
