/*
 * Holds a generic entity record (id, name, type, external id, status, category, creation data,
 * custom fields, notes and a sync flag) and converts it to and from JSON. toJson serializes every
 * instance field with Gson under its field name, and fromJson parses those same names, building a
 * nested FilledFormDTO for customFields and one NotesDTO per element of noteList. The getDi
 * accessors read and write the same entityId and entityTypeId fields as the rest of the class.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityDTO extends BaseDTO {


	private static final long serialVersionUID = 78728386304863531L;
	protected long entityId;
	protected String name;
	protected int entityTypeId;
	protected String externalId;
	protected String customStatus;
	protected long customStatusId;
	protected long categoryId;
	protected String categoryName;
	
	protected long createdDate;
	protected String createdBy;
	
	protected  FilledFormDTO customFields;
  
	protected boolean needToSync;
	
	protected long deviceLocalId;
	
	protected List<NotesDTO> noteList;
	
	public EntityDTO(){
		// A new object gets the current time as both creation date and deviceLocalId; these are
		// two separate clock reads and may differ by a millisecond. fromJson overwrites either
		// only when the JSON carries it.
		createdDate = System.currentTimeMillis();
		deviceLocalId = System.currentTimeMillis();
	}
	public long getDiEntityId() {
		return entityId;
	}

	public void setDiEntityId(long diEntityId) {
		this.entityId = diEntityId;
	}

	public int getDiEntityTypeId() {
		return entityTypeId;
	}

	public void setDiEntityTypeId(int diEntityTypeId) {
		this.entityTypeId = diEntityTypeId;
	}
	

	 

	public List<NotesDTO> getNoteList() {
		return noteList;
	}
	public void setNoteList(List<NotesDTO> noteList) {
		this.noteList = noteList;
	}
	public long getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	
	public String getCustomStatus() {
		return customStatus;
	}
	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}
	public long getCustomStatusId() {
		return customStatusId;
	}
	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}
	

	public long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}


	public FilledFormDTO getCustomFields() {
		return customFields;
	}

	public void setCustomFields(FilledFormDTO customFields) {
		this.customFields = customFields;
	}



	
	
	public long getDeviceLocalId() {
		return deviceLocalId;
	}

	public void setDeviceLocalId(long deviceLocalId) {
		this.deviceLocalId = deviceLocalId;
	}

	public boolean isNeedToSync() {
		return needToSync;
	}

	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);		
	}
	
	/**
	 * Keys that are absent or JSON null leave their fields unchanged, so this merges into an
	 * existing object; a wrong-typed value throws, is logged, and stops the pass, leaving the
	 * fields after it as they were.
	 */
	public void fromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0){
			try {
				JSONObject res = new JSONObject(jsonString);
				if( !res.isNull("entityId")){
					this.entityId = res.getLong("entityId");
				}

				if( !res.isNull("name")){
						this.name = res.getString("name");
				}
				if( !res.isNull("entityTypeId")){
						this.entityTypeId = res.getInt("entityTypeId");
				}

				if( !res.isNull("externalId")){
						this.externalId = res.getString("externalId");
				}

				if( !res.isNull("customStatus")){
						this.customStatus = res.getString("customStatus");
				}
				if( !res.isNull("customStatusId")){
						this.setCustomStatusId(res.getLong("customStatusId"));
				}

				if( !res.isNull("categoryId")){
						this.categoryId = res.getLong("categoryId");
				}
				if( !res.isNull("categoryName")){
				this.categoryName = res.getString("categoryName");
				}
				if( !res.isNull("createdDate")){
						this.createdDate = res.getLong("createdDate");
				}
				if( !res.isNull("createdBy")){
						this.createdBy = res.getString("createdBy");
				}

				if( !res.isNull("needToSync")){
						this.needToSync = res.getBoolean("needToSync");
				}
				if( !res.isNull("deviceLocalId")){
						this.deviceLocalId = res.getLong("deviceLocalId");
				}
				if( !res.isNull("customFields")){
					// A fresh FilledFormDTO replaces any previous one whenever the key holds a
					// value; if that value is not a JSON object, getJSONObject throws and
					// customFields stays as the new empty form.
					customFields = new FilledFormDTO();
					JSONObject obj = res.getJSONObject("customFields");
					if(obj != null){
						customFields.fromJson(obj);
					}
				}

				// Once parsing reaches here noteList is always replaced with a new empty Vector,
				// so JSON without noteList clears notes already held. Elements are converted in
				// array order; a non-object element throws and ends the pass with only the notes
				// before it.
				noteList = new Vector<NotesDTO>();
				if( !res.isNull("noteList")){
					JSONArray notesArray = res.getJSONArray("noteList");
					if(notesArray != null ){
						for (int i = 0; i < notesArray.length(); i++) {
							JSONObject currentNoteObject = notesArray.getJSONObject(i) ;
							if(currentNoteObject != null){
								NotesDTO notesDTO = new NotesDTO();
								notesDTO.fromJson(currentNoteObject);
								noteList.add(notesDTO);
							}
						}
					}
				}
				
			}catch (JSONException e) {
				Log.e("MobiDebug", " Exception in parsing estimate ",  e);
				// if we cannot parse it just leave the remaining fields unset
			}
		}
	}


	/**
	 * The clock's decimal string is hashed, then entityId*7 and name.hashCode()*13 are added with
	 * int wraparound; entityId 10, for example, adds 70. Because the base changes every
	 * millisecond, two calls on the same object usually return different values.
	 */
	public int getHashCodeForId() {
		// starts from the current time, then mixes in the id and the name
		long timeStamp = System.currentTimeMillis();
		int hashCode = (timeStamp + "").hashCode();
		if(entityId > 0) hashCode += (int)(entityId*7);
		if(name != null && !name.isEmpty())hashCode += name.hashCode()*13;
		return hashCode;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	
	
}
