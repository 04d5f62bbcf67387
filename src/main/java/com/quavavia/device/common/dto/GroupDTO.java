package com.quavavia.device.common.dto;

public class GroupDTO extends BaseDTO {

	private long id;
	private String name;

	public GroupDTO() {
	}

	public GroupDTO(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
