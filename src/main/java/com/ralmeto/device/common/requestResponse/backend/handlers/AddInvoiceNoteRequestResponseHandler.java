/*
 * Sends a note for one invoice and reads back the updated invoice. buildSubRequest puts the
 * invoice id, note id, note text and a visibility flag in the body, and the invoice id in the URL.
 * getResponseFromXml parses the returned invoice element into an InvoiceBackendResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

/**
 * Adds a note to an invoice. The invoice id comes from invoiceId, not from the note.
 */
public class AddInvoiceNoteRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = AddInvoiceNoteRequestResponseHandler.class.getName();

	/**
	 * invoiceId appears twice, as the invoiceId element and in the path. For example, 7 gives
	 * /api/device/invoice/7/notes/add.html.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long invoiceId) {
		this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");


		NotesDTO dto = (NotesDTO)requestDto;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<invoiceId>");
		buffer.append(invoiceId);
		buffer.append("</invoiceId>");

		buffer.append("<noteId>");
		buffer.append(dto.getNotesId());
		buffer.append("</noteId>");

		buffer.append("<note>");
		buffer.append(xmlEncodeString(dto.getDescription()));
		buffer.append("</note>");

		buffer.append("<custVisible>");
		// custVisible is the inverse of isInternalNote: an internal note is sent as N, and any
		// other note as Y.
		buffer.append(dto.isInternalNote() ? "N" : "Y");
		buffer.append("</custVisible>");

		String urlPath = getUrl("/api/device/invoice/" + invoiceId + "/notes/add.html");
		requestContext.setUrl(urlPath);

		return buffer.toString();
	}

	@Override
	protected int getType() {
		return 2034;
	}
	
	@Override
	protected String getRequestElementName() {
		return "addNote";
	}
	
	@Override
	public String getChildElementName() {
		return "invoice";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new InvoiceBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long invoiceId, BaseDTO requestDto, 
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) 
	{
		InvoiceDTO dto = new InvoiceDTO();
		// A missing child element or one with the wrong name is handed to
		// getResponseFromCacheOrReturnError with status 2 and error code 16, so the base class
		// fallback decides the result. The empty InvoiceDTO created above is replaced only on
		// success.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(invoiceId, requestDto, 2,
					16, "childElement is null");
		}

		if (!childElement.getName().equals("invoice")) {
			return getResponseFromCacheOrReturnError(invoiceId, requestDto, 2,
					16, "name is not \"invoice\"");
		}
		
		dto = XmlParsingUtil.parseInvoice(xmlProcessor, childElement);
		// On success the event carries status 1 and the invoice parsed from the reply.
		InvoiceBackendResponseEvent event = new InvoiceBackendResponseEvent(1);
		event.setInvoice(dto);
		
		return event;
	}
}
