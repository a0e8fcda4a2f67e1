/*
 * Represents a time tracking submission, with submitter, approver and custom status details plus
 * lists of time entries and asset entries, so it can travel through a Parcel and be turned back
 * into a TimeTrackingSubmissionDTO. Data comes in through the DTO constructor or the Parcel
 * constructor and goes out through writeToParcel or convertToDTO. Both entry lists may be null.
 * writeToParcel writes a null list as a count of 0, and the Parcel constructor then leaves it
 * null, while convertToDTO hands the DTO non-null lists. groupTimeTracking and groupAssetTracking
 * bucket the entries by user id and by asset id.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.EntityAssetTrackingDTO;
import com.ralmeto.device.common.dto.EntityTimeTrackingDTO;
import com.ralmeto.device.common.dto.TimeTrackingSubmissionDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParcelableTimeTrackingSubmission implements Parcelable {

	/**
	 * Creator used by Android to rebuild a submission from a Parcel; it calls the private
	 * constructor that mirrors writeToParcel.
	 */
	public static final Parcelable.Creator<ParcelableTimeTrackingSubmission> CREATOR = new Parcelable.Creator<ParcelableTimeTrackingSubmission>() {
		@Override
		public ParcelableTimeTrackingSubmission createFromParcel(Parcel in) {
			return new ParcelableTimeTrackingSubmission(in);
		}
		@Override
		public ParcelableTimeTrackingSubmission[] newArray(int size) {
			return new ParcelableTimeTrackingSubmission[size];
		}
	};

	private long timeTrackingSubmissionId;
	private long entityId;
	private int entityTypeId;
	private long submittedBy;
	private long submittedDate;
	private String submittedByName;
	private long approvedBy;
	private long approvedDate;
	private String approvedByName;
	private long customStatusId;
	private String customStatusName;
	/**
	 * May be null: it is created only when the DTO or the Parcel supplied entries.
	 */
	private List<ParcelableEntityTimeTracking> timeTrackingList;
	private List<ParcelableEntityAssetTracking> assetTrackingList;

	public ParcelableTimeTrackingSubmission() {

	}

	/**
	 * A null DTO leaves every field at its default, with both lists null. Each entry DTO is
	 * wrapped in its Parcelable counterpart. A list is created only when the DTO's list is
	 * non-null, so an empty DTO list gives an empty list here rather than null.
	 */
	public ParcelableTimeTrackingSubmission(TimeTrackingSubmissionDTO timeTrackingSubmissionDTO) {
		if (timeTrackingSubmissionDTO != null) {
			this.entityId = timeTrackingSubmissionDTO.getEntityId();
			this.entityTypeId = timeTrackingSubmissionDTO.getEntityTypeId();
			this.timeTrackingSubmissionId = timeTrackingSubmissionDTO.getTimeTrackingSubmissionId();
			this.submittedDate = timeTrackingSubmissionDTO.getSubmittedDate();
			this.submittedBy = timeTrackingSubmissionDTO.getSubmittedBy();
			this.submittedByName = timeTrackingSubmissionDTO.getSubmittedByName();
			this.approvedDate = timeTrackingSubmissionDTO.getApprovedDate();
			this.approvedBy = timeTrackingSubmissionDTO.getApprovedBy();
			this.approvedByName = timeTrackingSubmissionDTO.getApprovedByName();
			this.customStatusId = timeTrackingSubmissionDTO.getCustomStatusId();
			this.customStatusName = timeTrackingSubmissionDTO.getCustomStatusName();
			if (timeTrackingSubmissionDTO.getTimeTrackingList() != null) {
				this.timeTrackingList = new ArrayList<>();
				for (EntityTimeTrackingDTO t : timeTrackingSubmissionDTO.getTimeTrackingList()) {
					ParcelableEntityTimeTracking pt = new ParcelableEntityTimeTracking(t);
					this.timeTrackingList.add(pt);
				}
			}
			if (timeTrackingSubmissionDTO.getAssetTrackingList() != null) {
				this.assetTrackingList = new ArrayList<>();
				for (EntityAssetTrackingDTO t : timeTrackingSubmissionDTO.getAssetTrackingList()) {
					ParcelableEntityAssetTracking pt = new ParcelableEntityAssetTracking(t);
					this.assetTrackingList.add(pt);
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The scalar fields go first in a fixed order that the Parcel constructor repeats; the
		// string fields may be null because writeString accepts null.
		out.writeLong(timeTrackingSubmissionId);
		out.writeLong(entityId);
		out.writeInt(entityTypeId);
		out.writeLong(submittedBy);
		out.writeLong(submittedDate);
		out.writeString(submittedByName);
		out.writeLong(approvedBy);
		out.writeLong(approvedDate);
		out.writeString(approvedByName);
		out.writeLong(customStatusId);
		out.writeString(customStatusName);

		// Each list is written as a count followed by its entries; a null list is written as a
		// count of 0 so the reader always finds a count.
		if (timeTrackingList != null) {
			out.writeInt(timeTrackingList.size());
			for (ParcelableEntityTimeTracking entityTimeTracking : timeTrackingList) {
				out.writeParcelable(entityTimeTracking, flags);
			}
		} else {
			out.writeInt(0);
		}

		if (assetTrackingList != null) {
			out.writeInt(assetTrackingList.size());
			for (ParcelableEntityAssetTracking entityAssetTracking : assetTrackingList) {
				out.writeParcelable(entityAssetTracking, flags);
			}
		} else {
			out.writeInt(0);
		}
	}

	/**
	 * Builds a map from user id to that user's time entries, keeping each user's entries in list
	 * order. With entries for users 4, 9, 4 the map holds 4 with two entries and 9 with one. A
	 * null list yields an empty map. Each entry also writes a log line with its user id.
	 */
	public Map<Long, List<ParcelableEntityTimeTracking>> groupTimeTracking() {
		Map<Long, List<ParcelableEntityTimeTracking>> userTimeTrackingMap = new HashMap<>();

		if (timeTrackingList != null) {
			for (ParcelableEntityTimeTracking entityTimeTracking : timeTrackingList) {
				List<ParcelableEntityTimeTracking> track;
				if (userTimeTrackingMap.containsKey(entityTimeTracking.getUserId())) {
					track = userTimeTrackingMap.get(entityTimeTracking.getUserId());
				} else {
					track = new ArrayList<>();
				}
				track.add(entityTimeTracking);
				// The put is what stores a newly created list; for an existing key it stores the
				// same list again.
				userTimeTrackingMap.put(entityTimeTracking.getUserId(), track);
				Log.e("MobiDebug", " userTimeTrackingMap put " + entityTimeTracking.getUserId());
			}
		}
		return userTimeTrackingMap;
	}

	/**
	 * Same grouping as groupTimeTracking but keyed on asset id and without logging; with no asset
	 * entries the map comes back empty.
	 */
	public Map<Long, List<ParcelableEntityAssetTracking>> groupAssetTracking() {
		Map<Long, List<ParcelableEntityAssetTracking>> assetTrackingMap = new HashMap<>();

		if (assetTrackingList != null) {
			for (ParcelableEntityAssetTracking entityAssetTracking : assetTrackingList) {
				List<ParcelableEntityAssetTracking> track;
				if (assetTrackingMap.containsKey(entityAssetTracking.getAssetId())) {
					track = assetTrackingMap.get(entityAssetTracking.getAssetId());
				} else {
					track = new ArrayList<>();
				}
				track.add(entityAssetTracking);
				assetTrackingMap.put(entityAssetTracking.getAssetId(), track);
			}
		}
		return assetTrackingMap;
	}

	private ParcelableTimeTrackingSubmission(Parcel in) {
		timeTrackingSubmissionId = in.readLong();
		entityId = in.readLong();
		entityTypeId = in.readInt();
		submittedBy = in.readLong();
		submittedDate = in.readLong();
		submittedByName = in.readString();
		approvedBy = in.readLong();
		approvedDate = in.readLong();
		approvedByName = in.readString();
		customStatusId = in.readLong();
		customStatusName = in.readString();

		// The list is created only for a positive count, so a submission written with an empty or
		// null list reads back with a null list; for a count of 0 the loop does not run.
		int timeTrackingCount = in.readInt();
		if (timeTrackingCount > 0) {
			timeTrackingList = new ArrayList<>();
		}
		for (int i = 0; i < timeTrackingCount; i++) {
			// Each entry is read with its own class's loader so its creator can be found.
			timeTrackingList.add(in.readParcelable(ParcelableEntityTimeTracking.class.getClassLoader()));
		}

		// Asset entries follow the time entries in the Parcel, read with the same count-then-items
		// pattern.
		int assetTrackingCount = in.readInt();
		if (assetTrackingCount > 0) {
			assetTrackingList = new ArrayList<>();
		}
		for (int i = 0; i < assetTrackingCount; i++) {
			assetTrackingList.add(in.readParcelable(ParcelableEntityAssetTracking.class.getClassLoader()));
		}
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public long getTimeTrackingSubmissionId() {
		return timeTrackingSubmissionId;
	}

	public void setTimeTrackingSubmissionId(long timeTrackingSubmissionId) {
		this.timeTrackingSubmissionId = timeTrackingSubmissionId;
	}

	public long getSubmittedDate() {
		return submittedDate;
	}

	public void setSubmittedDate(long submittedDate) {
		this.submittedDate = submittedDate;
	}

	public long getSubmittedBy() {
		return submittedBy;
	}

	public void setSubmittedBy(long submittedBy) {
		this.submittedBy = submittedBy;
	}

	public String getSubmittedByName() {
		return submittedByName;
	}

	public void setSubmittedByName(String submittedByName) {
		this.submittedByName = submittedByName;
	}

	public long getApprovedDate() {
		return approvedDate;
	}

	public void setApprovedDate(long approvedDate) {
		this.approvedDate = approvedDate;
	}

	public long getApprovedBy() {
		return approvedBy;
	}

	public void setApprovedBy(long approvedBy) {
		this.approvedBy = approvedBy;
	}

	public String getApprovedByName() {
		return approvedByName;
	}

	public void setApprovedByName(String approvedByName) {
		this.approvedByName = approvedByName;
	}

	public List<ParcelableEntityTimeTracking> getTimeTrackingList() {
		return timeTrackingList;
	}

	public void setTimeTrackingList(List<ParcelableEntityTimeTracking> timeTrackingList) {
		this.timeTrackingList = timeTrackingList;
	}

	public List<ParcelableEntityAssetTracking> getAssetTrackingList() {
		return assetTrackingList;
	}

	public void setAssetTrackingList(List<ParcelableEntityAssetTracking> assetTrackingList) {
		this.assetTrackingList = assetTrackingList;
	}


	public long getCustomStatusId() {
		return customStatusId;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public String getCustomStatusName() {
		return customStatusName;
	}

	public void setCustomStatusName(String customStatusName) {
		this.customStatusName = customStatusName;
	}

	/**
	 * Copies every scalar field into a new DTO and converts each entry through its own
	 * convertToDTO. The DTO always receives list objects: a null list here becomes an empty list
	 * there, so an entry list that is null here comes out empty on the DTO.
	 */
	public TimeTrackingSubmissionDTO convertToDTO(){
		TimeTrackingSubmissionDTO timeTrackingSubmissionDTO=new TimeTrackingSubmissionDTO();
		timeTrackingSubmissionDTO.setTimeTrackingSubmissionId(timeTrackingSubmissionId);
		timeTrackingSubmissionDTO.setEntityId(entityId);
		timeTrackingSubmissionDTO.setEntityTypeId(entityTypeId);
		timeTrackingSubmissionDTO.setSubmittedBy(submittedBy);
		timeTrackingSubmissionDTO.setSubmittedDate(submittedDate);
		timeTrackingSubmissionDTO.setSubmittedByName(submittedByName);
		timeTrackingSubmissionDTO.setApprovedBy(approvedBy);
		timeTrackingSubmissionDTO.setApprovedDate(approvedDate);
		timeTrackingSubmissionDTO.setApprovedByName(approvedByName);
		timeTrackingSubmissionDTO.setCustomStatusId(customStatusId);
		timeTrackingSubmissionDTO.setCustomStatusName(customStatusName);

		List<EntityTimeTrackingDTO> entityTimeTrackingDTOList=new ArrayList<>();
		if (timeTrackingList != null) {
			for (ParcelableEntityTimeTracking entityTimeTracking : timeTrackingList) {
				entityTimeTrackingDTOList.add(entityTimeTracking.convertToDTO());
			}
		}
		timeTrackingSubmissionDTO.setTimeTrackingList(entityTimeTrackingDTOList);

		List<EntityAssetTrackingDTO> entityAssetTrackingDTOList=new ArrayList<>();
		if (assetTrackingList != null) {
			for (ParcelableEntityAssetTracking entityAssetTracking : assetTrackingList) {
				entityAssetTrackingDTOList.add(entityAssetTracking.convertToDTO());
			}
		}
		timeTrackingSubmissionDTO.setAssetTrackingList(entityAssetTrackingDTOList);

		return timeTrackingSubmissionDTO;
	}
}
