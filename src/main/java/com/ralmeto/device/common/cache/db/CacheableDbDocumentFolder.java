/*
 * Adapts a DocumentFolderDTO to the CacheableDbEntityItem contract. Both the cache id and the
 * entity type id are read from the folder, and the folder is stored as JSON. No constructor sets
 * the type code, so it keeps the int default of 0 unless setType is called.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentFolderDTO;

public class CacheableDbDocumentFolder extends CacheableDbEntityItem {
    private DocumentFolderDTO documentFolder;

    public long getCacheId() {
        return this.documentFolder == null ? 0L : this.documentFolder.getDocumentFolderId();
    }

    @Override
    public int getEntityTypeId() {
        // Overrides the base field: any value passed to setEntityTypeId is ignored here in favour
        // of the folder's own value, or 0 when there is no folder.
        return this.documentFolder == null ? 0 : this.documentFolder.getEntityTypeId();
    }

    @Override
    public String getDataInJson() {
        if (documentFolder == null) {
            return null;
        }
        return documentFolder.toJson();
    }

    @Override
    public void readDataFromJson(String objStr) {
        if (objStr != null && objStr.length()> 0) {
            documentFolder = new DocumentFolderDTO();
            documentFolder.fromJson(objStr);
        }
    }

    @Override
    public BaseDTO getDataObject() {
        return documentFolder;
    }

    public DocumentFolderDTO getDocumentFolder() {
        return documentFolder;
    }

    public void setDocumentFolder(DocumentFolderDTO documentFolder) {
        this.documentFolder = documentFolder;
    }
}
