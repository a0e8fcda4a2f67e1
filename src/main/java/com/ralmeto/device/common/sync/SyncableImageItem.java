/*
 * Queue item that holds a DocumentDTO under the image type code. Both directions use Gson, so the
 * stored JSON mirrors the DTO's fields.
 */
package com.ralmeto.device.common.sync;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.DocumentDTO;

public class SyncableImageItem extends SyncableItem {

	private static final long serialVersionUID = -3685288877966002524L;
	private DocumentDTO documentDTO;
	
	public DocumentDTO getDocumentDTO() {
		return documentDTO;
	}
	
	public void setDocumentDTO(DocumentDTO documentDTO) {
		this.documentDTO = documentDTO;
	}
	
	public SyncableImageItem() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_IMAGE;
	}
	
	public String getDataInJson() {
		// Returns null rather than Gson's "null" text when no document is set.
		if(documentDTO == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.toJson(documentDTO);
	}
	
	public void readDataFromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			Gson gson = new Gson();
			// Gson builds the DTO directly from the string, and a malformed string makes Gson
			// throw an unchecked exception that this method does not catch.
			documentDTO = gson.fromJson(jsonString, DocumentDTO.class);
		}
	}

}
