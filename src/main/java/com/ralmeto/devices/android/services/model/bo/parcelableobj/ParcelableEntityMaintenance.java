/*
 * Holds a maintenance schedule for an entity and derives its status. The schedule has a frequency
 * type, the last maintenance time, an interval in days, warning and tardy day thresholds, and
 * several ids. It moves between an EntityMaintenanceDTO and Android Parcels through the DTO
 * constructor, CREATOR with the Parcel constructor, writeToParcel and convertToDTO, with reads and
 * writes in the same order. getStatus calls isTardy and then, only if that is false, isWarning.
 * Each of those recomputes getDaysSinceMaintenance from the current clock. None of the status
 * methods reads frequencyTypeId.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityMaintenanceDTO;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

public class ParcelableEntityMaintenance implements Parcelable {

	private int frequencyTypeId;
	
	/**
	 * A value of zero or less counts as never maintained in getDaysSinceMaintenance.
	 */
	private long lastMaintenanceDate;
	
	private int intervalDays;
	
	private int warningDayCount;
	
	private int tardyDayCount;
	
	private long maintenanceServiceTypeId;
	
	private long entityId;
	
	private long entityReferenceId;
	
	private int entityTypeId;
	
	private long entityMaintenanceServiceId;
	
	
	public ParcelableEntityMaintenance() {
		
	}
	
	/**
	 * There is no null check; a null DTO throws NullPointerException. All ten fields are copied.
	 */
	public ParcelableEntityMaintenance(EntityMaintenanceDTO entityMaintenance) {
		frequencyTypeId = entityMaintenance.getFrequencyTypeId();
		lastMaintenanceDate = entityMaintenance.getLastMaintenanceDate();
		intervalDays = entityMaintenance.getIntervalDays();
		warningDayCount = entityMaintenance.getWarningDayCount();
		tardyDayCount = entityMaintenance.getTardyDayCount();
		maintenanceServiceTypeId = entityMaintenance.getMaintenanceServiceTypeId();
		entityId = entityMaintenance.getEntityId();
		entityReferenceId = entityMaintenance.getEntityReferenceId();
		entityTypeId = entityMaintenance.getEntityTypeId();
		entityMaintenanceServiceId = entityMaintenance.getEntityMaintenanceServiceId();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel layout: int, long, three ints, three longs, int, long. The Parcel constructor
		// reads this exact sequence.
		dest.writeInt(frequencyTypeId);
		dest.writeLong(lastMaintenanceDate);
		dest.writeInt(intervalDays);
		dest.writeInt(warningDayCount);
		dest.writeInt(tardyDayCount);
		dest.writeLong(maintenanceServiceTypeId);
		dest.writeLong(entityId);
		dest.writeLong(entityReferenceId);
		dest.writeInt(entityTypeId);
		dest.writeLong(entityMaintenanceServiceId);
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<ParcelableEntityMaintenance> CREATOR = new Parcelable.Creator<ParcelableEntityMaintenance>() {
		
		/**
		 * {@inheritDoc}
		 */
		public ParcelableEntityMaintenance createFromParcel(Parcel in) {
			return new ParcelableEntityMaintenance(in);
		}

		/**
		 * {@inheritDoc}
		 */
		public ParcelableEntityMaintenance[] newArray(int size) {
			return new ParcelableEntityMaintenance[size];
		}
	};
	
	/**
	 * Unlike the sibling classes, this constructor is public. It must still read fields in
	 * writeToParcel order.
	 */
	public ParcelableEntityMaintenance(Parcel in) { 
		frequencyTypeId = in.readInt();
		lastMaintenanceDate = in.readLong();
		intervalDays = in.readInt();
		warningDayCount = in.readInt();
		tardyDayCount = in.readInt();
		maintenanceServiceTypeId = in.readLong();
		entityId = in.readLong();
		entityReferenceId = in.readLong();
		entityTypeId = in.readInt();
		entityMaintenanceServiceId = in.readLong();
	}
	
	
	/**
	 * Returns a new DTO with all ten fields, the reverse of the DTO constructor.
	 */
	public EntityMaintenanceDTO convertToDTO() {
		EntityMaintenanceDTO entityMaintenance= new EntityMaintenanceDTO();
		entityMaintenance.setEntityId(entityId);
		entityMaintenance.setEntityReferenceId(entityReferenceId);
		entityMaintenance.setEntityTypeId(entityTypeId);
		entityMaintenance.setTardyDayCount(tardyDayCount);
		entityMaintenance.setWarningDayCount(warningDayCount);
		entityMaintenance.setIntervalDays(intervalDays);
		entityMaintenance.setFrequencyTypeId(frequencyTypeId);
		entityMaintenance.setLastMaintenanceDate(lastMaintenanceDate);
		entityMaintenance.setMaintenanceServiceTypeId(maintenanceServiceTypeId);
		entityMaintenance.setEntityMaintenanceServiceId(entityMaintenanceServiceId);
		return entityMaintenance;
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


	public long getEntityId() {
		return entityId;
	}


	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}


	public long getEntityReferenceId() {
		return entityReferenceId;
	}


	public void setEntityReferenceId(long entityReferenceId) {
		this.entityReferenceId = entityReferenceId;
	}


	public int getEntityTypeId() {
		return entityTypeId;
	}


	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}


	public long getEntityMaintenanceServiceId() {
		return entityMaintenanceServiceId;
	}

	public void setEntityMaintenanceServiceId(long entityMaintenanceServiceId) {
		this.entityMaintenanceServiceId = entityMaintenanceServiceId;
	}
	/**
	 * Gets the days since maintenance.
	 *
	 * @return the days since maintenance
	 */
	public int getDaysSinceMaintenance() {
		// A never-maintained entity is reported as one day past interval plus tardy. Example:
		// interval 30 and tardy 5 give 36 days. isTardy then sees 30 - 36 = -6, which is below 5,
		// so the entity counts as tardy whenever the tardy count is zero or more.
		if (getLastMaintenanceDate() <= 0) {
			return getIntervalDays() + getTardyDayCount() + 1;
		} else {
			// Counts calendar days from the last maintenance to now; SimpleDateUtil does the
			// counting.
			return SimpleDateUtil.getNumberOfCalendarDays(getLastMaintenanceDate(), System.currentTimeMillis());
		}
	}

	/**
	 * Checks if is tardy.
	 *
	 * @return true, if is tardy
	 */
	public boolean isTardy() {
		int daysSinceMaint =  getDaysSinceMaintenance();
	
		// The left side is the days remaining before the interval runs out, and the result is true
		// once that falls below the tardy threshold. Example: interval 30, tardy 5 and 27 days
		// since maintenance give 3 remaining, and 3 < 5, so the entity is tardy. Overdue entities
		// have negative remaining days and so also count as tardy.
		if (getIntervalDays() - daysSinceMaint < getTardyDayCount()) {
			//If we are close to the next maintenance...
			return true;
		}
		
		return false;
	}

	/**
	 * Checks if is warning.
	 *
	 * @return true, if is warning
	 */
	public boolean isWarning() {
		int daysSinceMaint = getDaysSinceMaintenance();
	
		// The same remaining-days test against the warning threshold. Example: interval 30,
		// warning 10 and 22 days since maintenance give 8 remaining, and 8 < 10, so this returns
		// true.
		if (getIntervalDays() - daysSinceMaint < getWarningDayCount()) {
			return true;
		}

		return false;
	}
	
	// 3 = tardy, 2 = warning, 1 = good
	public int getStatus() {
		// Tardy is tested first, so a schedule past both thresholds reports 3 and not 2.
		if (isTardy()) {
			return 3;
		} else if (isWarning()) {
			return 2;
		} else {
			return 1;
		}
	}

}
