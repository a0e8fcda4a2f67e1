/*
 * An abstract handler base that adds one shared parser and no request or response methods of its
 * own. parseInstalledProduct reads an installed-product element's attributes into an
 * InstalledProductDTO and a nested ProductDTO. It then walks the element's children for a category
 * name and a list of notes. Attribute reads go through the given
 * GlobalXmlBackendResponseProcessor, with 0 as the fallback for numeric ids.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public abstract class InstalledBackendRequestResponseHandler extends BackendRequestResponseHandler {

	protected InstalledProductDTO parseInstalledProduct(Element element, GlobalXmlBackendResponseProcessor xmlProcessor) {
		
		InstalledProductDTO installedProductDTO = new InstalledProductDTO();
		// A missing "id", "customerId" or "addressId" is stored as 0.
		installedProductDTO.setInstalledProductId(xmlProcessor.getAttributeLongValue(element, "id", 0));
		installedProductDTO.setCustomerId(xmlProcessor.getAttributeLongValue(element, "customerId", 0));
		installedProductDTO.setAddressId(xmlProcessor.getAttributeLongValue(element, "addressId", 0));
		String serialNumber = xmlProcessor.getAttributeValue(element, "sn");
		long productId = xmlProcessor.getAttributeLongValue(element, "prodId", 0);
		long categoryId = xmlProcessor.getAttributeLongValue(element, "catgId", 0);
		String modelNumber = xmlProcessor.getAttributeValue(element, "model");
		String productName = xmlProcessor.getAttributeValue(element, "name");
		
		/* fill product */
		ProductDTO productDTO = new ProductDTO();
		productDTO.setName(productName);
		productDTO.setModel(modelNumber);
		productDTO.setCategoryId(categoryId); 
		productDTO.setProductId(productId);
		
		installedProductDTO.setProduct(productDTO);
		installedProductDTO.setSerialNumber(serialNumber);
		
		int fieldCount = element.getChildCount();
		for (int i = 0; i < fieldCount; i++) {
			// Only type code 4 children are cast to Element; other nodes are skipped.
			if (element.getType(i) == 4) {
				Element currentElement = (Element) element.getChild(i);
				if (currentElement != null) {
					if (currentElement.getName().equals("catgName")) {
						// The element's text becomes the category name, with "" as the fallback
						// passed to getStringValue.
						productDTO.setCategoryName(xmlProcessor.getStringValue(currentElement, ""));
					} else if (currentElement.getName().equals("notes")) {
					
						// A fresh list is built for each "notes" element. If more than one
						// appears, setNotes on a later one replaces the earlier list.
						Vector customersListDTO = new Vector();
						
						int fieldNotesCount = currentElement.getChildCount();
						for (int j = 0; j < fieldNotesCount; j++) {
							if (currentElement.getType(j) == 4) {
								Element currentNoteElement = (Element) currentElement.getChild(j);
								if (currentNoteElement != null && currentNoteElement.getName().equals("note")) {
									NotesDTO notesDTO = new NotesDTO();
									// A missing "date" falls back to the current time.
									notesDTO.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(currentNoteElement, "date", System.currentTimeMillis())));
									// The flags compare case-insensitively with "Y": "y" or "Y"
									// gives true, and any other value gives false.
									notesDTO.setCustomerNote(xmlProcessor.getAttributeValue(currentNoteElement, "custNote").equalsIgnoreCase("Y"));
									notesDTO.setDescription(xmlProcessor.getAttributeValue(currentNoteElement, "desc"));
									notesDTO.setInternalNote(xmlProcessor.getAttributeValue(currentNoteElement, "intNote").equalsIgnoreCase("Y"));
									notesDTO.setNotesId(xmlProcessor.getAttributeLongValue(currentNoteElement, "id", 0L));
									notesDTO.setUserName(xmlProcessor.getAttributeValue(currentNoteElement, "uname"));
									customersListDTO.addElement(notesDTO);
								}
							}
						}
						
						installedProductDTO.setNotes(customersListDTO);
					
					}
				}
			}
		}

		// Without a "notes" child, setNotes is never called and the DTO keeps whatever notes value
		// it was created with.
		return installedProductDTO;
	}
}
