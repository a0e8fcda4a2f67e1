/*
 * Carries the criteria for a generic-entity search on top of BaseSearchDTO, with plain getters and
 * setters and no checks. The String criteria stay null until set, and the date is held as text
 * with no format enforced here.
 */
package com.ralmeto.device.common.dto;

public class GenericEntitySearchDTO extends BaseSearchDTO{
	private String name;
	private String externalId;
	private String date;
	private String customStatus;
	private long customerId;
	private String category;
	private long genericEntityOptionId;
	private long genericEntityId;
	/**
	 * Starts false. The two flags are only ever assigned in this class, never derived from other
	 * fields.
	 */
	private boolean defaultSearch = false;
	private boolean cache = false;
	public GenericEntitySearchDTO()
	{
		customerId = 0;
	}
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
	public long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
}
