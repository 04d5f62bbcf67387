package com.quavavia.device.common.dto;

import java.util.Vector;

public class CustomPropertyDTO extends BaseDTO {

	private long id;
	private String name;
	private String propertyName;
	private int propertyTypeId;
	private boolean required;
	private boolean searchable;
	private Vector<String> selectValues = new Vector<String>();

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

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public int getPropertyTypeId() {
		return propertyTypeId;
	}

	public void setPropertyTypeId(int propertyTypeId) {
		this.propertyTypeId = propertyTypeId;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public Vector<String> getSelectValues() {
		return selectValues;
	}

	public void setSelectValues(Vector<String> selectValues) {
		this.selectValues = selectValues;
	}
}
