/*
 * Carries filter criteria for searching generic entities, extending the shared search base. It
 * adds option and entity ids, name, external id, date, custom status and category, plus a
 * defaultSearch flag. Its methods are plain accessors, and unset fields stay at 0, null or false.
 */
package com.quavavia.device.common.dto;

public class GenericEntitySearchDTO extends BaseSearchDTO {

	private long genericEntityOptionId;
	private long genericEntityId;
	private String name;
	/**
	 * Both flags start false explicitly. Only defaultSearch has an accessor pair.
	 */
	private boolean defaultSearch = false;
	private boolean cache = false;
	private String externalId;
	private String date;
	private String customStatus;
	private String category;

	public long getGenericEntityOptionId() {
		return genericEntityOptionId;
	}

	public long getGenericEntityId() {
		return genericEntityId;
	}

	public String getName() {
		return name;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getDate() {
		return date;
	}

	public String getCustomStatus() {
		return customStatus;
	}

	public String getCategroy() {
		return category;
	}
	
	public void setGenericEntityOptionId(long genericEntityOptionId) {
		this.genericEntityOptionId = genericEntityOptionId;
	}

	public void setGenericEntityId(long genericEntityId) {
		this.genericEntityId = genericEntityId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isDefaultSearch() {
		return defaultSearch;
	}

	public void setDefaultSearch(boolean defaultSearch) {
		this.defaultSearch = defaultSearch;
	}
	
}
