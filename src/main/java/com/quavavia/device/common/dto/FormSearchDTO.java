/*
 * Holds search criteria for forms on top of BaseSearchDTO: form id, creator, date, entity id and
 * type, and option id. Numeric criteria start at 0, and the date is kept as an unparsed string.
 * Nothing here validates or combines the criteria.
 */
package com.quavavia.device.common.dto;

public class FormSearchDTO extends BaseSearchDTO {
	private long formId = 0;
	private long createdBy = 0;
	private String date;
	private long entityId = 0;
	private long optionId = 0;
	private int entityTypeId = 0;

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public long getOptionId() {
		return optionId;
	}

	public void setOptionId(long optionId) {
		this.optionId = optionId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
}
