/*
 * Carries the nine fields of a SalesAchievementDTO, so they can travel in Android parcels: three
 * ids, fromDate and toDate as longs, achievement and target as doubles, and two int type codes.
 * The DTO constructor fills the object, writeToParcel flattens the fields, and CREATOR rebuilds
 * them through the private Parcel constructor. The parcel groups values by type, longs then
 * doubles then ints, rather than following the constructor's order, and the reading side must keep
 * exactly that order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.SalesAchievementDTO;

public class ParcelableSalesAchievement implements Parcelable {

	/**
	 * Android uses this public static CREATOR to unmarshal instances and to allocate arrays of
	 * this type.
	 */
	public static final Parcelable.Creator<ParcelableSalesAchievement> CREATOR = new Parcelable.Creator<ParcelableSalesAchievement>() {
		public ParcelableSalesAchievement createFromParcel(Parcel source) {
			return new ParcelableSalesAchievement(source);
		}

		public ParcelableSalesAchievement[] newArray(int size) {
			return new ParcelableSalesAchievement[size];
		}
	};

	/**
	 * Leaves every field at zero until the setters fill them.
	 */
	public ParcelableSalesAchievement() {

	}

	/**
	 * Copies all nine fields from the DTO, so a null DTO throws NullPointerException.
	 */
	public ParcelableSalesAchievement(SalesAchievementDTO salesAchievement) {
		this.salesAchievementId = salesAchievement.getSalesAchievementId();
		this.userId = salesAchievement.getUserId();
		this.salesTargetId = salesAchievement.getSalesTargetId();
		this.achievement = salesAchievement.getAchievement();
		this.target = salesAchievement.getTarget();
		this.fromDate = salesAchievement.getFromDate();
		this.toDate = salesAchievement.getToDate();
		this.kpiType = salesAchievement.getKpiType();
		this.timeType = salesAchievement.getTimeType();
	}

	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(salesAchievementId);
		dest.writeLong(userId);
		dest.writeLong(salesTargetId);
		dest.writeLong(fromDate);
		dest.writeLong(toDate);
		dest.writeDouble(achievement);
		dest.writeDouble(target);
		dest.writeInt(kpiType);
		dest.writeInt(timeType);

	}

	/**
	 * Mirrors writeToParcel: the three ids, fromDate and toDate, the two doubles, then the two
	 * ints. Swapping two longs would silently exchange their values rather than fail.
	 */
	private ParcelableSalesAchievement(Parcel source) {
		this.salesAchievementId = source.readLong();
		this.userId = source.readLong();
		this.salesTargetId = source.readLong();
		this.fromDate = source.readLong();
		this.toDate = source.readLong();
		this.achievement = source.readDouble();
		this.target = source.readDouble();
		this.kpiType = source.readInt();
		this.timeType = source.readInt();
	}

	public long getSalesAchievementId() {
		return salesAchievementId;
	}

	public void setSalesAchievementId(long salesAchievementId) {
		this.salesAchievementId = salesAchievementId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getSalesTargetId() {
		return salesTargetId;
	}

	public void setSalesTargetId(long salesTargetId) {
		this.salesTargetId = salesTargetId;
	}

	public double getAchievement() {
		return achievement;
	}

	public void setAchievement(double achievement) {
		this.achievement = achievement;
	}

	public double getTarget() {
		return target;
	}

	public void setTarget(double target) {
		this.target = target;
	}

	public long getFromDate() {
		return fromDate;
	}

	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}

	public long getToDate() {
		return toDate;
	}

	public void setToDate(long toDate) {
		this.toDate = toDate;
	}

	public int getKpiType() {
		return kpiType;
	}

	public void setKpiType(int kpiType) {
		this.kpiType = kpiType;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	/**
	 * Returns zero because no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}

	private long salesAchievementId;
	private long userId;
	private long salesTargetId;
	private long fromDate;
	private long toDate;
	private double achievement;
	private double target;
	private int kpiType;
	private int timeType;

}
