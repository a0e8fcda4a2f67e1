package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.WorkOrderSearchDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Work order search criteria, converted to and from WorkOrderSearchDTO.
 */
public class ParcelableWorkOrderSearch implements Parcelable {

	private String workOrderId;
	private String customerName;
	private long customerId;
	private long addressId;
	private String address;
	private long assignedToId;
	private long assignedDate;
	private String date;
	private int statusId;
	private long customStatusId;
	private int radius;
	private int rowCount;
	private boolean defaultSearch;
	private boolean assignedForToday;
	private boolean localSearch;
	private boolean saveThisSearch;
	private boolean useCurrentLocation;
	private List<Long> woIdList;

	public ParcelableWorkOrderSearch() {
		super();
	}

	/**
	 * The DTO is dereferenced without a check, so passing null throws NullPointerException.
	 */
	public ParcelableWorkOrderSearch(WorkOrderSearchDTO workOrderSearchDTO) {
		this.workOrderId = workOrderSearchDTO.getWorkOrderId();
		this.customerName = workOrderSearchDTO.getCustomerName();
		this.customerId = workOrderSearchDTO.getCustomerId();
		this.addressId = workOrderSearchDTO.getAddressId();
		this.address = workOrderSearchDTO.getAddress();
		this.assignedToId = workOrderSearchDTO.getAssignedToId();
		this.date = workOrderSearchDTO.getDate();
		this.statusId = workOrderSearchDTO.getStatusId();
		this.customStatusId = workOrderSearchDTO.getCustomStatusId();
		this.radius = workOrderSearchDTO.getRadius();
		this.rowCount = workOrderSearchDTO.getRowCount();
		this.defaultSearch = workOrderSearchDTO.isDefault();
		this.assignedForToday = workOrderSearchDTO.isAssignedForToday();
		this.localSearch = workOrderSearchDTO.isLocalSearch();
		this.saveThisSearch = workOrderSearchDTO.isSaveThisSearch();
		this.useCurrentLocation = workOrderSearchDTO.isUseCurrentLocation();
	}

	public WorkOrderSearchDTO convertToWorkOrderDTO() {
		WorkOrderSearchDTO dto = new WorkOrderSearchDTO();
		dto.setWorkOrderId(workOrderId);
		dto.setCustomerName(customerName);
		dto.setCustomerId(customerId);
		dto.setAddressId(addressId);
		dto.setAddress(address);
		dto.setAssignedToId(assignedToId);
		dto.setDate(date);
		dto.setStatusId(statusId);
		dto.setCustomStatusId(customStatusId);
		dto.setRadius(radius);
		dto.setRowCount(rowCount);
		dto.setDefault(defaultSearch);
		dto.setAssignedForToday(assignedForToday);
		dto.setLocalSearch(localSearch);
		dto.setSaveThisSearch(saveThisSearch);
		dto.setUseCurrentLocation(useCurrentLocation);
		dto.setWoIdList(woIdList);
		return dto;
	}

	public String getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(String workOrderId) {
		this.workOrderId = workOrderId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getAssignedToId() {
		return assignedToId;
	}

	public void setAssignedToId(long assignedToId) {
		this.assignedToId = assignedToId;
	}

	public void setAssignedDate(long assignedDate) {
		this.assignedDate = assignedDate;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setDefault(boolean defaultSearch) {
		this.defaultSearch = defaultSearch;
	}

	public void setAssignedForToday(boolean assignedForToday) {
		this.assignedForToday = assignedForToday;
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

	public void setUseCurrentLocation(boolean useCurrentLocation) {
		this.useCurrentLocation = useCurrentLocation;
	}

	public void setWoIdList(List<Long> woIdList) {
		this.woIdList = woIdList;
	}

	@Override
	public String toString() {
		return "workOrderId=" + workOrderId + ", customerName=" + customerName + ", customerId=" + customerId
				+ ", addressId=" + addressId + ", address=" + address + ", assignedToId=" + assignedToId
				+ ", assignedDate=" + assignedDate + ", date=" + date + ", statusId=" + statusId
				+ ", customStatusId=" + customStatusId + ", radius=" + radius + ", rowCount=" + rowCount
				+ ", default=" + defaultSearch + ", assignedForToday=" + assignedForToday
				+ ", localSearch=" + localSearch + ", saveThisSearch=" + saveThisSearch
				+ ", useCurrentLocation=" + useCurrentLocation + ", woIdList=" + woIdList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel constructor reads the same values in the same order.
		dest.writeString(workOrderId);
		dest.writeString(customerName);
		dest.writeLong(customerId);
		dest.writeLong(addressId);
		dest.writeString(address);
		dest.writeLong(assignedToId);
		dest.writeLong(assignedDate);
		dest.writeString(date);
		dest.writeInt(statusId);
		dest.writeLong(customStatusId);
		dest.writeInt(radius);
		dest.writeInt(rowCount);
		// Booleans travel as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(defaultSearch ? 1 : 0);
		dest.writeInt(assignedForToday ? 1 : 0);
		dest.writeInt(localSearch ? 1 : 0);
		dest.writeInt(saveThisSearch ? 1 : 0);
		dest.writeInt(useCurrentLocation ? 1 : 0);
		// A null id list goes out as -1 and comes back null; an empty one stays empty.
		if (woIdList != null) {
			dest.writeInt(woIdList.size());
			for (Long id : woIdList) {
				dest.writeLong(id);
			}
		} else {
			dest.writeInt(-1);
		}
	}

	private ParcelableWorkOrderSearch(Parcel data) {
		this.workOrderId = data.readString();
		this.customerName = data.readString();
		this.customerId = data.readLong();
		this.addressId = data.readLong();
		this.address = data.readString();
		this.assignedToId = data.readLong();
		this.assignedDate = data.readLong();
		this.date = data.readString();
		this.statusId = data.readInt();
		this.customStatusId = data.readLong();
		this.radius = data.readInt();
		this.rowCount = data.readInt();
		this.defaultSearch = data.readInt() == 1;
		this.assignedForToday = data.readInt() == 1;
		this.localSearch = data.readInt() == 1;
		this.saveThisSearch = data.readInt() == 1;
		this.useCurrentLocation = data.readInt() == 1;
		int count = data.readInt();
		if (count >= 0) {
			this.woIdList = new ArrayList<Long>();
			for (int i = 0; i < count; i++) {
				this.woIdList.add(data.readLong());
			}
		}
	}

	public static final Creator<ParcelableWorkOrderSearch> CREATOR = new Creator<ParcelableWorkOrderSearch>() {

		@Override
		public ParcelableWorkOrderSearch createFromParcel(Parcel source) {
			return new ParcelableWorkOrderSearch(source);
		}

		@Override
		public ParcelableWorkOrderSearch[] newArray(int size) {
			return new ParcelableWorkOrderSearch[size];
		}
	};
}
