package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.util.StringUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
* This class handles the response from the server with regard to document lists.
*/

public abstract class DocumentListsRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class
			.getName();

	/*****************************************************************************************
	 * getResponseEvent() builds the response event for the given status and
	 * error details.
	 *****************************************************************************************/
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new DocumentListBackendResponseEvent(getType(), status, errorCode,
				errorMessage, false);
	}// getResponseEvent

	/******************************************************************************************
	 * getResponseFromXml() parses the docList element of the server response
	 * into a list of DocumentDTO.
	 ******************************************************************************************/
	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {

		// An empty docList yields a success event with an empty list.
		Vector<DocumentDTO> list = new Vector<DocumentDTO>();
		
		// Failures here go through getResponseFromCacheOrReturnError with status 2 and code 16, so
		// that method decides what the caller receives.
		if (childElement == null) {
			// There was a parsing error
			return getResponseFromCacheOrReturnError(id, dto,
					2, 16,
					new String("childElement is null"));
		}// if
		// This name must stay equal to the value returned by getChildElementName().
		if (!childElement.getName().equals("docList"))//test element
		{
			// There was a parsing error
			return getResponseFromCacheOrReturnError(id, dto,
					2, 16,
					new String("name is not \"docList\""));
		}

		int childCount = childElement.getChildCount();
		// Loop through each doc element, parse it and add to the list.
		for (int i = 0; i < childCount; i++) {
			// 4 is the element node type
			if (childElement.getType(i) == 4) {
				Element child = (Element) childElement.getChild(i);
				if (child != null && child.getName().equals("doc")) {
					
					try {
						// Process document from XML
						list.addElement(processDocumentFromXml(
								xmlProcessor, child));
					} catch (Exception e) {
						return getResponseFromCacheOrReturnError(id, dto,
								2, 16,
								new String("error in parsing is not \"docList\""));

					}
				}// if
			}// if
		}// for

		final DocumentListBackendResponseEvent backendResponseEvent = new DocumentListBackendResponseEvent(
				1);
		backendResponseEvent.setType(getType());
		backendResponseEvent.setList(list);
		return backendResponseEvent;
	}// getResponseFromXml

	/**
	 * method to retrieve all the attributes of a <doc> element.
	 * 
	 * @param xmlProcessor
	 * @param childElement
	 * @return
	 * @throws Exception
	 */
	protected DocumentDTO processDocumentFromXml(
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) throws Exception  {
		if (childElement == null) {// test element
			throw new IllegalArgumentException("doc element not found");
		}// if
		if (!childElement.getName().equals("doc"))//test element
		{
			throw new IllegalArgumentException("doc element not found");
		}

		
		
		// Parse the different fields from child element
		DocumentDTO dto = new DocumentDTO();
		// Missing attributes fall back to id 0, type 1 and the current time for date, so a doc
		// without a date appears to have been created when it was parsed. folderId passes 0 as its
		// default.
		dto.setDocumentId(xmlProcessor.getAttributeLongValue(childElement, "id", 0));
		dto.setCreatedDate(xmlProcessor.getAttributeLongValue(childElement, "date", System.currentTimeMillis()));
		dto.setDocumentType(xmlProcessor.getAttributeIntValue(childElement, "type", 1));
		dto.setExtension(xmlProcessor.getAttributeValue(childElement, "ext"));
		dto.setFolderId(StringUtil.getLongValue(xmlProcessor.getAttributeValue(childElement, "folderId"), 0));
		
		int childCount = childElement.getChildCount();
		if (childCount > 0)
		{
			// Loop through each element, parse it and add parse the correct
			// attribute.
			for (int i = 0; i < childCount; i++) {
				// 4 is the element node type
				if (childElement.getType(i) == 4) {
					Element child = (Element) childElement.getChild(i);
	
					if (child != null) {
						// Unknown child names are ignored, and a repeated name overwrites the
						// earlier value. Each text read passes "" as its default.
						String name = child.getName();
						if (name.equals("cName")) {
							dto.setCreatedByName(xmlProcessor.getStringValue(
									child, ""));
						} else if (name.equals("name")) {
							dto.setName(xmlProcessor.getStringValue(child,
									""));
						} else if (name.equals("note")) {
							dto.setNote(xmlProcessor.getStringValue(child,
									""));
						} else if (name.equals("path")) {
							dto.setPath(xmlProcessor.getStringValue(child,
									""));
						} else if (name.equals("folderName")) {
							dto.setFolderName(xmlProcessor.getStringValue(child,
							""));	
						}
					}// if
				}// if
			}// for
		}
		
		return dto;
	}

	@Override
	public String getChildElementName() {
		return "docList";
	}

	@Override
	protected String getRequestElementName() {
		return "docList";
	}

	@Override
	protected int getType() {
		return 1605;
	}// getType

}// DocumentListsRequestResponseHandler
