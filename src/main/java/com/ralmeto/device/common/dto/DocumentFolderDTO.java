/*
 * Describes a document folder by id, name and entity type, and converts it to JSON with Gson and
 * back from JSON with org.json.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentFolderDTO extends BaseDTO {

	private long documentFolderId;
	private String name;
	private int entityTypeId;

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public long getDocumentFolderId() {
		return documentFolderId;
	}

	public void setDocumentFolderId(long documentFolderId) {
		this.documentFolderId = documentFolderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Null or empty text is ignored, and a parse error is swallowed, leaving every field as it
	 * was.
	 */
	public void fromJson(String jsonData) {
		if (jsonData != null && jsonData.length() > 0) {
			try {
				JSONObject json = new JSONObject(jsonData);
				fromJson(json);
			} catch (JSONException e) {
				// DO Nothing
			}
		}
	}

	/**
	 * Copies only keys that are present and non-null, so absent keys keep current values; if
	 * documentFolderId holds "abc", getLong throws and entityTypeId and name are never read.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("documentFolderId")) {
					documentFolderId = res.getLong("documentFolderId");
				}

				if (!res.isNull("entityTypeId")) {
					entityTypeId = res.getInt("entityTypeId");
				}

				if (!res.isNull("name")) {
					name = res.getString("name");
				}
			} catch (JSONException e) {
				// Do Nothing
			}
		}
	}
}
