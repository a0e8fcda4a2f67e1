/*
 * Carries one asset's maintenance schedule between Android components and to and from
 * AssetMaintenanceDTO, and derives a due-status from it. Values enter through the DTO constructor,
 * the Parcel constructor or the setters, and leave through writeToParcel or convertToDTO. The
 * Parcel reader and writer must keep the same field order. getStatus builds on isTardy and
 * isWarning, which both compare intervalDays with the day count from getDaysSinceMaintenance, so
 * the result depends on the current clock time.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.AssetMaintenanceDTO;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

public class ParcelableAssetMaintenance implements Parcelable {
	private int frequencyTypeId;

	private long lastMaintenanceDate;

	private int intervalDays;
	private int warningDayCount;
	private int tardyDayCount;

	private long maintenanceServiceTypeId;
	private long assetId;

	private long assetMaintenanceServiceId;
	private int statusId;

	private long workOrderTypeId;
	private long recurrentServiceId;

	/**
	 * Android uses this creator to rebuild instances from a Parcel and to size arrays of them; the
	 * Parcel constructor does the field reads.
	 */
	public static final Parcelable.Creator<ParcelableAssetMaintenance> CREATOR = new Parcelable.Creator<ParcelableAssetMaintenance>() {
		public ParcelableAssetMaintenance createFromParcel(Parcel in) {
			return new ParcelableAssetMaintenance(in);
		}

		public ParcelableAssetMaintenance[] newArray(int size) {
			return new ParcelableAssetMaintenance[size];
		}
	};

	/**
	 * Leaves every field at zero, so a bare instance counts as never maintained until the setters
	 * fill it in.
	 */
	public ParcelableAssetMaintenance() {

	}

	/**
	 * Copies all eleven DTO fields; a null DTO throws a NullPointerException at the first getter.
	 */
	public ParcelableAssetMaintenance(AssetMaintenanceDTO assetMaintenance) {

		this.frequencyTypeId = assetMaintenance.getFrequencyTypeId();
		lastMaintenanceDate = assetMaintenance.getLastMaintenanceDate();
		intervalDays = assetMaintenance.getIntervalDays();
		warningDayCount = assetMaintenance.getWarningDayCount();
		tardyDayCount = assetMaintenance.getTardyDayCount();
		maintenanceServiceTypeId = assetMaintenance
				.getMaintenanceServiceTypeId();
		assetId = assetMaintenance.getAssetId();
		assetMaintenanceServiceId = assetMaintenance
				.getAssetMaintenanceServiceId();
		statusId = assetMaintenance.getStatusId();
		workOrderTypeId = assetMaintenance.getWorkOrderTypeId();
		this.recurrentServiceId = assetMaintenance.getRecurrentServiceId();

		Log.e("MobiDebug", "in Parcelable Asset Maintenance constructor ");
	}

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the eleven fields as ints and longs in a fixed order that the Parcel constructor
	 * reads back one for one; adding, removing or reordering a field here without the same change
	 * there shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write values into the parcel
		out.writeInt((frequencyTypeId));
		out.writeLong(lastMaintenanceDate);
		out.writeInt(intervalDays);
		out.writeInt(warningDayCount);
		out.writeInt(tardyDayCount);
		out.writeLong(maintenanceServiceTypeId);
		out.writeLong(assetId);
		out.writeLong(assetMaintenanceServiceId);
		out.writeInt(statusId);
		out.writeLong(workOrderTypeId);
		out.writeLong(recurrentServiceId);

	}

	/**
	 * Parcel values carry no names, so each read must match writeToParcel in position and in int
	 * or long width.
	 */
	public ParcelableAssetMaintenance(Parcel in) {
		// It is basically same order

		frequencyTypeId = in.readInt();
		lastMaintenanceDate = in.readLong();
		intervalDays = in.readInt();
		warningDayCount = in.readInt();
		tardyDayCount = in.readInt();
		maintenanceServiceTypeId = in.readLong();
		assetId = in.readLong();
		assetMaintenanceServiceId = in.readLong();
		statusId = in.readInt();
		workOrderTypeId = in.readLong();
		recurrentServiceId = in.readLong();
	}

	/**
	 * Builds a new DTO holding every field, the inverse of the DTO constructor, so a round trip
	 * from DTO to parcelable to DTO keeps all values.
	 */
	public AssetMaintenanceDTO convertToDTO() {
		AssetMaintenanceDTO dto = new AssetMaintenanceDTO();

		dto.setAssetId(assetId);

		dto.setTardyDayCount(tardyDayCount);
		dto.setWarningDayCount(warningDayCount);

		dto.setIntervalDays(intervalDays);
		dto.setFrequencyTypeId(frequencyTypeId);
		dto.setLastMaintenanceDate(lastMaintenanceDate);
		dto.setMaintenanceServiceTypeId(maintenanceServiceTypeId);
		dto.setAssetMaintenanceServiceId(assetMaintenanceServiceId);
		dto.setStatusId(statusId);
		dto.setWorkOrderTypeId(workOrderTypeId);
		dto.setRecurrentServiceId(recurrentServiceId);

		return dto;

	}

	public int getFrequencyTypeId() {
		return frequencyTypeId;
	}

	public void setFrequencyTypeId(int frequencyTypeId) {
		this.frequencyTypeId = frequencyTypeId;
	}

	public long getLastMaintenanceDate() {
		return lastMaintenanceDate;
	}

	public void setLastMaintenanceDate(long lastMaintenanceDate) {
		this.lastMaintenanceDate = lastMaintenanceDate;
	}

	public int getIntervalDays() {
		return intervalDays;
	}

	public void setIntervalDays(int intervalDays) {
		this.intervalDays = intervalDays;
	}

	public int getWarningDayCount() {
		return warningDayCount;
	}

	public void setWarningDayCount(int warningDayCount) {
		this.warningDayCount = warningDayCount;
	}

	public int getTardyDayCount() {
		return tardyDayCount;
	}

	public void setTardyDayCount(int tardyDayCount) {
		this.tardyDayCount = tardyDayCount;
	}

	public long getMaintenanceServiceTypeId() {
		return maintenanceServiceTypeId;
	}

	public void setMaintenanceServiceTypeId(long maintenanceServiceTypeId) {
		this.maintenanceServiceTypeId = maintenanceServiceTypeId;
	}

	public long getAssetId() {
		return assetId;
	}

	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}

	public long getAssetMaintenanceServiceId() {
		return assetMaintenanceServiceId;
	}

	public void setAssetMaintenanceServiceId(long assetMaintenanceServiceId) {
		this.assetMaintenanceServiceId = assetMaintenanceServiceId;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	/**
	 * @return the workOrderTypeId
	 */
	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}

	/**
	 * @param workOrderTypeId
	 *            the workOrderTypeId to set
	 */
	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}

	/**
	 * @return the recurrentServiceId
	 */
	public long getRecurrentServiceId() {
		return recurrentServiceId;
	}

	/**
	 * @param recurrentServiceId
	 *            the recurrentServiceId to set
	 */
	public void setRecurrentServiceId(long recurrentServiceId) {
		this.recurrentServiceId = recurrentServiceId;
	}

	/*
	 * Calculating Number Of Days since last maintenance
	 */

	public int getDaysSinceMaintenance() {
		int numberOfIntervalSince = 0;

		// A last maintenance date of zero or below counts as never maintained, and the day count
		// is set so that one day fewer than tardyDayCount is left. For example, with intervalDays
		// 30 and tardyDayCount 5 this returns 26.
		if (this.getLastMaintenanceDate() <= 0) {
			numberOfIntervalSince = this.getIntervalDays() - this.getTardyDayCount() + 1;
		} else {

			// Otherwise counts calendar days from the stored date to the current clock through
			// SimpleDateUtil, so repeated calls can return a larger number once the day changes.
			numberOfIntervalSince = SimpleDateUtil.getNumberOfCalendarDays(
					this.getLastMaintenanceDate(),
					System.currentTimeMillis());
		}

		return numberOfIntervalSince;
	}

	/**
	 * Tardy when fewer days remain in the interval than tardyDayCount. With intervalDays 30,
	 * tardyDayCount 5 and 26 days elapsed, 30 - 26 = 4 is below 5, so it returns true; at 25 days,
	 * 5 remain and it returns false. A never-maintained record always has tardyDayCount - 1 days
	 * remaining and so is always tardy.
	 */
	public boolean isTardy() {
		boolean isTardy = false;
		int numDaysSinceLastMaint = getDaysSinceMaintenance();

		int tardyDayDiff = this.getIntervalDays() - numDaysSinceLastMaint;

		if (!(tardyDayDiff >= this.getTardyDayCount())) {
			isTardy = true;
		}

		return isTardy;
	}

	/**
	 * Same test as isTardy but against warningDayCount: with intervalDays 30, warningDayCount 10
	 * and 22 days elapsed, 8 remain, below 10, so it returns true.
	 */
	public boolean isWarning() {
		boolean isWarning = false;
		int numDaysSinceLastMaint = getDaysSinceMaintenance();
		int tardyDayDiff = this.getIntervalDays() - numDaysSinceLastMaint;

		if (!(tardyDayDiff >= this.getWarningDayCount())) {
			isWarning = true;
		}

		return isWarning;
	}

	/**
	 * Returns 3 when tardy, else 2 when in the warning window, else 1. Tardy is checked first, so
	 * a record past both thresholds reports 3, and each check recomputes the elapsed days from the
	 * clock.
	 */
	public int getStatus() {
		if (isTardy()) {
			return 3;
		} else if (isWarning()) {
			return 2;
		}

		return 1;
	}

}
