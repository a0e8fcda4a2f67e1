package com.ralmeto.device.common.dto;

/**
 * Names one entity (or one kind of entity) for the per-entity list requests: documents, notes,
 * asset and time tracking, categories. optionId narrows a category list to one option.
 */
public class EntitySearchDTO extends BaseDTO {

	private long entityId;
	private int entityTypeId;
	private long optionId;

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

	public long getOptionId() {
		return optionId;
	}

	public void setOptionId(long optionId) {
		this.optionId = optionId;
	}
}
