/*
 * Carries sales order search criteria between Android components as a Parcelable and converts them
 * to and from SalesOrderSearchDTO. The criteria are order id, customer name and id, a date range
 * as strings, status, time type and a row count. Values come in through the DTO constructor or
 * setters, cross component boundaries through writeToParcel and the private Parcel constructor,
 * and go back to a DTO through convertToSalesOrderSearchDTO. The parcel order (three strings, two
 * ints, two strings, one int) differs from the field declaration order, so the writer and reader
 * must be edited together.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.SalesOrderSearchDTO;

public class ParcelableSalesSearchForm implements Parcelable {

	public static final Creator<ParcelableSalesSearchForm> CREATOR = new Creator<ParcelableSalesSearchForm>() {
		public ParcelableSalesSearchForm createFromParcel(Parcel in) {
			return new ParcelableSalesSearchForm(in);
		}

		public ParcelableSalesSearchForm[] newArray(int size) {
			return new ParcelableSalesSearchForm[size];
		}
	};
	
	/**
	 * Starts with statusId 0 and a non-null salesOrderId. customerName, customerId and both dates
	 * stay null, and rowCount and timeType stay 0.
	 */
	public ParcelableSalesSearchForm()
	{
		salesOrderId = "";
		statusId = 0;
	}
	public ParcelableSalesSearchForm(SalesOrderSearchDTO salesOrderSearchDTO)
	{
		this.salesOrderId = salesOrderSearchDTO.getSalesOrderId();
		this.customerName = salesOrderSearchDTO.getCustomerName();
		this.customerId = salesOrderSearchDTO.getCustomerId();
		this.rowCount = salesOrderSearchDTO.getRowCount();
		this.fromDateStr = salesOrderSearchDTO.getFromDate();
		this.toDateStr = salesOrderSearchDTO.getToDate();
		this.statusId = salesOrderSearchDTO.getStatusId();
		this.timeType = salesOrderSearchDTO.getTimeType();
	}
	public int getTimeType() {
		return timeType;
	}
	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}
	public int getRowCount() {
		return rowCount;
	}
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	/**
	 * Mirrors writeToParcel exactly: salesOrderId, customerName, customerId, rowCount, statusId,
	 * fromDateStr, toDateStr, timeType. A mismatch would shift every later value.
	 */
	private ParcelableSalesSearchForm(Parcel in) {
		salesOrderId = in.readString();
		customerName = in.readString();
		customerId = in.readString();
		rowCount = in.readInt();
		statusId = in.readInt();
		fromDateStr = in.readString();
		toDateStr = in.readString();
		timeType = in.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(this.salesOrderId);
		out.writeString(this.customerName);
		out.writeString(this.customerId);
		out.writeInt(this.rowCount);
		out.writeInt(this.statusId);
		out.writeString(fromDateStr);
		out.writeString(toDateStr);
		out.writeInt(timeType);	
	}
	
	
	private String salesOrderId;
	private String customerName;
	private String customerId;
	private String fromDateStr;
	private String toDateStr;
	
	
	private int rowCount;
	private int statusId;
	private int timeType;
	
	
	
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	/**
	 * Builds a fresh DTO holding all eight criteria. fromDateStr and toDateStr go into the DTO's
	 * from and to dates unchanged, as strings.
	 */
	public SalesOrderSearchDTO convertToSalesOrderSearchDTO()
	{
		SalesOrderSearchDTO sosDTO = new SalesOrderSearchDTO();
		sosDTO.setCustomerId(this.customerId);
		sosDTO.setCustomerName(this.customerName);
		sosDTO.setFromDate(this.fromDateStr);
		sosDTO.setToDate(this.toDateStr);
		sosDTO.setRowCount(this.rowCount);
		sosDTO.setSalesOrderId(this.salesOrderId);
		sosDTO.setTimeType(this.timeType);
		sosDTO.setStatusId(this.statusId);
		return sosDTO;		
	}
	
	public String getSalesOrderId() {
		return salesOrderId;
	}
	public void setSalesOrderId(String salesOrderId) {
		this.salesOrderId = salesOrderId;
	}
	public String getFromDateStr() {
		return fromDateStr;
	}
	public void setFromDateStr(String fromDateStr) {
		this.fromDateStr = fromDateStr;
	}
	public String getToDateStr() {
		return toDateStr;
	}
	public void setToDateStr(String toDateStr) {
		this.toDateStr = toDateStr;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
}
