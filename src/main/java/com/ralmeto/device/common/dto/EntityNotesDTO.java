/*
 * Adds the owning entity's id and type id to a note; the four-argument constructor passes the note
 * text and author to NotesDTO, then sets both ids.
 */
package com.ralmeto.device.common.dto;

public class EntityNotesDTO  extends NotesDTO {
	private long entityId;
	private int entityTypeId;
	public long getEntityId() {
		return entityId;
	}
	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}
	public int getEntityTypeId() {
		return entityTypeId;
	}
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
	
	public EntityNotesDTO(){
		super();
	}
	
	public EntityNotesDTO(long entityId,int entityTypeId,String note,String addedBy){
		super(note,addedBy);
		this.entityId = entityId;
		this.entityTypeId = entityTypeId;
	}

	
	
}
