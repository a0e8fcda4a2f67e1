package com.ralmeto.device.common.dto;

import java.util.List;

public class WorkOrderSearchDTO extends BaseSearchDTO {

	private static final long serialVersionUID = 2168871600595282L;

	private String address;

	private long addressId;

	private long assignedToId;

	private String city;

	private long customStatusId;

	private long customerId;

	private String customerName;

	private String date;

	private double latitude;

	private double longitude;

	private int radius;

	private int statusId;

	private List<Long> woIdList;

	private String workOrderId;

	private String zip;

	private boolean assignedForToday;

	private boolean defaultSearch;

	private boolean localSearch;

	private boolean saveThisSearch;

	private boolean useCurrentLocation;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public long getAssignedToId() {
		return assignedToId;
	}

	public void setAssignedToId(long assignedToId) {
		this.assignedToId = assignedToId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public List<Long> getWoIdList() {
		return woIdList;
	}

	public void setWoIdList(List<Long> woIdList) {
		this.woIdList = woIdList;
	}

	public String getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(String workOrderId) {
		this.workOrderId = workOrderId;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public boolean isAssignedForToday() {
		return assignedForToday;
	}

	public void setAssignedForToday(boolean assignedForToday) {
		this.assignedForToday = assignedForToday;
	}

	public boolean isDefault() {
		return defaultSearch;
	}

	public void setDefault(boolean defaultSearch) {
		this.defaultSearch = defaultSearch;
	}

	public boolean isLocalSearch() {
		return localSearch;
	}

	public void setLocalSearch(boolean localSearch) {
		this.localSearch = localSearch;
	}

	public boolean isSaveThisSearch() {
		return saveThisSearch;
	}

	public void setSaveThisSearch(boolean saveThisSearch) {
		this.saveThisSearch = saveThisSearch;
	}

	public boolean isUseCurrentLocation() {
		return useCurrentLocation;
	}

	public void setUseCurrentLocation(boolean useCurrentLocation) {
		this.useCurrentLocation = useCurrentLocation;
	}

}
