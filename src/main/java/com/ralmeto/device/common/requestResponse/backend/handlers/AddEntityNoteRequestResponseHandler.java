/*
 * Sends a new note for an entity to the backend and wraps the returned note element in a
 * NoteBackendResponseEvent. buildSubRequest writes the note fields for an addNote request, and
 * getResponseFromXml hands a note element to XmlParsingUtil.parseNote, while any other reply goes
 * to the inherited getResponseFromCacheOrReturnError with status 2 and error code 16.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityNotesDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NoteBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class AddEntityNoteRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = AddEntityNoteRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(RequestContext requestContext, final String tokenId, BaseDTO dto, long entityId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer request = new StringBuffer();

        EntityNotesDTO entityNotesDTO = (EntityNotesDTO) dto;
        request.append("<noteId>").append(entityNotesDTO.getNotesId()).append("</noteId>");
        request.append("<note>").append(xmlEncodeString(entityNotesDTO.getDescription())).append("</note>");
        request.append("<custVisible>").append((entityNotesDTO.isInternalNote())? "N":"Y").append("</custVisible>");
        request.append("<contractorVisible>").append((entityNotesDTO.isVisibleByContractor())? "Y":"N").append("</contractorVisible>");
        request.append("<entityId>").append(entityNotesDTO.getEntityId()).append("</entityId>");
        request.append("<entityTypeId>").append(entityNotesDTO.getEntityTypeId()).append("</entityTypeId>");

        requestContext.setUrl(this.getUrl("/api/device/entity/"+entityId+"/notes/add.html"));

        return request.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        NoteBackendResponseEvent event =
                new NoteBackendResponseEvent(this.getType(), status, errorCode, errorMessage, false);
        return event;
    }


    @Override
    protected BackendResponseEvent getResponseFromXml(long entityId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        BackendResponseEvent networkBackendResponseEvent;
        NotesDTO entityNotesDTO = new NotesDTO();
        if (childElement==null) {
            return this.getResponseFromCacheOrReturnError(entityId, dto, 2,
                    16, "childElement is null");
        } else if (childElement.getName().equals("note")) {

            // The parsed note replaces the empty NotesDTO created above, so that initial object is
            // never returned.
            entityNotesDTO  = XmlParsingUtil.parseNote(xmlProcessor, childElement);

            // The success event is created with status 1 and carries only the note parsed from the
            // reply.
            NoteBackendResponseEvent response = new NoteBackendResponseEvent(1);
            response.setNote(entityNotesDTO);
            networkBackendResponseEvent = response;
        } else {
            networkBackendResponseEvent = this.getResponseFromCacheOrReturnError(entityId, dto, 2,
                    16, "name is not \"note\"");
        }

        return networkBackendResponseEvent;
    }


    @Override
    public String getChildElementName() {
        return "note";
    }

    @Override
    protected String getRequestElementName() {
        return "addNote";
    }

    @Override
    protected int getType() {
        return 1618;
    }
}
