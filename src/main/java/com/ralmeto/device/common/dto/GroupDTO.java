package com.ralmeto.device.common.dto;

/**
 * A message recipient group, known by its id and name only.
 */
public class GroupDTO extends BaseDTO {

	private long id;
	private String name;

	public GroupDTO(long id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
