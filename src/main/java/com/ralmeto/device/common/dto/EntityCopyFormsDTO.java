/*
 * Holds the parameters for copying forms from one entity to another: source and target entity ids,
 * an entity type id, a form id list kept as one string, and an associatedForms flag.
 */
package com.ralmeto.device.common.dto;

public class EntityCopyFormsDTO  extends BaseDTO {
	
	public EntityCopyFormsDTO(){
		// A request built without calling setAssociatedForms carries false.
		associatedForms = false;
	}
	
	private long fromEntityId;
	private long toEntityId;
	private int entityTypeId;
	private String formIdList;
	private boolean associatedForms;
	
	public long getFromEntityId() {
		return fromEntityId;
	}
	public void setFromEntityId(long fromEntityId) {
		this.fromEntityId = fromEntityId;
	}
	public long getToEntityId() {
		return toEntityId;
	}
	public void setToEntityId(long toEntityId) {
		this.toEntityId = toEntityId;
	}
	public int getEntityTypeId() {
		return entityTypeId;
	}
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
	public String getFormIdList() {
		return formIdList;
	}
	public void setFormIdList(String formIdList) {
		this.formIdList = formIdList;
	}
	public boolean isAssociatedForms() {
		return associatedForms;
	}
	public void setAssociatedForms(boolean associatedForms) {
		this.associatedForms = associatedForms;
	}
	
	

}
