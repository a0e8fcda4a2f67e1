/*
 * Carries one asset tracking record between an EntityAssetTrackingDTO and Android Parcels: the
 * entity, the asset, the tracking type, start and end times, the asset name, notes and two flags.
 * Data comes in through the DTO constructor or through CREATOR and the private Parcel constructor.
 * It goes out through writeToParcel or convertToDTO. The parcel is read back in exactly the order
 * it was written. The display and duration helpers treat an endTime of zero or less as a track
 * still running and measure it against System.currentTimeMillis(), with formatting done by
 * SimpleDateUtil.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityAssetTrackingDTO;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

/**
 * This Parcelable object transports the asset tracking information for one session.
 * It can be imported or exported from the client business objects.
 */
public class ParcelableEntityAssetTracking implements Parcelable{

	//The identifier of the entity
	private long entityId;
	
	//The identifier for the entity type
	private int entityTypeId;
	
	//The identifier for the entity asset tracking id
	private long entityAssetTrackingId;
	
	//The asset id that is being logged
	private long assetId;
		/** The start time of the track. A value of zero means null. */
		private long startTime;

		/** The end time of the track. A value of zero means null. */
		private long endTime;

		/** The name of the asset. */
		private String assetName;

		/** The tracking type name. */
		private String trackingTypeName;

		/** The tracking type id. */
		private long trackingTypeId;

		/** The notes. */
		private String notes;

		/**
		 * Billable flag; it crosses the parcel as the int 1 or 0.
		 */
		private boolean billable;

		private boolean notWorking;

		public ParcelableEntityAssetTracking() {

		}

		/**
		 * Copies every field from the DTO. With a null DTO every field keeps its default (zero,
		 * null or false), just as with the no-argument constructor.
		 */
		public ParcelableEntityAssetTracking(EntityAssetTrackingDTO assetTracking) {
			if (assetTracking!= null) {
				entityId = assetTracking.getEntityId();
				entityTypeId = assetTracking.getEntityTypeId();
				entityAssetTrackingId= assetTracking.getEntityAssetTrackingId();
				assetId = assetTracking.getAssetId();
				startTime = assetTracking.getStartTime();
				endTime = assetTracking.getEndTime();
				assetName = assetTracking.getAssetName();
				trackingTypeName= assetTracking.getTrackingTypeName();
				trackingTypeId = assetTracking.getTrackingTypeId();
				notes = assetTracking.getNotes();
				billable = assetTracking.isBillable();
				notWorking = assetTracking.isNotWorking();
			}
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
			// This order is the parcel layout, and the Parcel constructor reads the same sequence.
			// A new field has to go at the same position in both, or every later value is read
			// into the wrong field.
			dest.writeLong(entityAssetTrackingId);
			dest.writeLong(entityId);
			dest.writeLong(assetId);
			dest.writeInt(entityTypeId);
			dest.writeLong(startTime);
			dest.writeLong(endTime);
			dest.writeLong(trackingTypeId);
			dest.writeString(trackingTypeName);
			dest.writeString(assetName);
			dest.writeString(notes);
			// Parcel has no boolean write here, so each flag becomes 1 or 0, and the reader maps
			// only 1 back to true.
			dest.writeInt(billable ? 1 : 0);
			dest.writeInt(notWorking ? 1 : 0);
		}

		/**
		 * Instantiates a new parcelable entity asset tracking.
		 *
		 * @param in the in
		 */
		private ParcelableEntityAssetTracking(Parcel in) { 
			// Must mirror writeToParcel step for step: long, long, long, int, three longs, three
			// strings, two ints.
			entityAssetTrackingId = in.readLong();
			entityId = in.readLong();
			assetId = in.readLong();
			entityTypeId = in.readInt();
			startTime = in.readLong();
			endTime = in.readLong();
			trackingTypeId = in.readLong();
			trackingTypeName= in.readString();
			assetName = in.readString();
			notes = in.readString();
			billable = in.readInt() == 1;
			notWorking= in.readInt() == 1;
		}

		/** The Constant CREATOR. */
		public static final Parcelable.Creator<ParcelableEntityAssetTracking> CREATOR = new Parcelable.Creator<ParcelableEntityAssetTracking>() {

			/**
			 * {@inheritDoc}
			 */
			public ParcelableEntityAssetTracking createFromParcel(Parcel in) {
				// The Android framework calls CREATOR to rebuild instances, and it is the only way
				// to reach the private Parcel constructor.
				return new ParcelableEntityAssetTracking(in);
			}

			/**
			 * {@inheritDoc}
			 */
			public ParcelableEntityAssetTracking[] newArray(int size) {
				return new ParcelableEntityAssetTracking[size];
			}
		};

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

		public long getEntityAssetTrackingId() {
			return entityAssetTrackingId;
		}

		public void setEntityAssetTrackingId(long entityAssetTrackingId) {
			this.entityAssetTrackingId = entityAssetTrackingId;
		}

		public long getAssetId() {
			return assetId;
		}

		public void setAssetId(long assetId) {
			this.assetId = assetId;
		}

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public String getAssetName() {
			return assetName;
		}

		public void setAssetName(String assetName) {
			this.assetName = assetName;
		}

		public String getTrackingTypeName() {
			return trackingTypeName;
		}

		public void setTrackingTypeName(String trackingTypeName) {
			this.trackingTypeName = trackingTypeName;
		}

		public long getTrackingTypeId() {
			return trackingTypeId;
		}

		public void setTrackingTypeId(long trackingTypeId) {
			this.trackingTypeId = trackingTypeId;
		}

		public String getNotes() {
			return notes;
		}

		public void setNotes(String notes) {
			this.notes = notes;
		}

		public boolean isBillable() {
			return billable;
		}

		public void setBillable(boolean billable) {
			this.billable = billable;
		}

		public boolean isNotWorking() {
			return notWorking;
		}

		public void setNotWorking(boolean notWorking) {
			this.notWorking = notWorking;
		}

		public String getDateText(Context context) {
			// Only the start date is shown, even when the track ends on a later day.
			return "" + SimpleDateUtil.formatShortDate(context, startTime);
		}

		public String getTimeText(Context context) {
			StringBuilder sb = new StringBuilder();
			sb.append(SimpleDateUtil.formatTime(context, startTime));
			
			// A running track (endTime not positive) shows only its start time. A finished one
			// shows the start and end times joined by a hyphen.
			if (endTime > 0) {
				sb.append("-");
				sb.append(SimpleDateUtil.formatTime(context, endTime));	
			}
			
			return sb.toString();
		}

		public String getDurationText(Context context) {
			// There are three cases. A finished track uses endTime minus startTime. A started but
			// running track uses the time elapsed until now. A track with no start returns an
			// empty string.
			if (endTime > 0) {
				return SimpleDateUtil.creationDurationString(endTime-startTime, context,true, false);
			} else if (startTime > 0){
				String text = SimpleDateUtil.creationDurationString(System.currentTimeMillis()-startTime, context,true, false);
				// A running track whose formatted duration comes back blank, for example one
				// started seconds ago, shows "1 min" instead, so the user never sees an empty
				// duration.
				if (text == null || text.trim().length() <= 0) {
					text = "1 min" ;
				}
				return text;
			}
			
			return "";
		}
		
		public String getDurationInHhMm() {
			// The same three-way choice as getDurationText, but the text is hours and minutes, and
			// the fallback for a blank running duration is "00:01".
			if (endTime > 0) {
				return SimpleDateUtil.getHoursAndMinutesString(endTime-startTime);
			} else if (startTime > 0){
				String text = SimpleDateUtil.getHoursAndMinutesString(System.currentTimeMillis() - startTime);

				if (text == null || text.trim().length() <= 0) {
					text = "00:01" ;
				}
				return text;
			}
			return "";
		}

		public long getDuration() {
			// This method has no startTime check, unlike the text helpers. When both times are
			// zero it returns the current epoch milliseconds.
			if (endTime > 0) {
				return endTime-startTime;
			} else {
				return System.currentTimeMillis() - startTime;
			}
		}

		/**
		 * Measures from the start to now and ignores endTime entirely.
		 */
		public long getDurationFromCurrentTime() {
			return System.currentTimeMillis() - startTime;
		}
		
		/**
		 * Builds a new DTO from every field, the reverse of the DTO constructor.
		 */
		public EntityAssetTrackingDTO convertToDTO() {
			EntityAssetTrackingDTO assetTracking = new EntityAssetTrackingDTO();
			assetTracking.setAssetId(assetId);
			assetTracking.setTrackingTypeId(trackingTypeId);
			assetTracking.setEntityId(entityId);
			assetTracking.setEntityTypeId(entityTypeId);
			assetTracking.setStartTime(startTime);
			assetTracking.setEndTime(endTime);
			assetTracking.setEntityAssetTrackingId(entityAssetTrackingId);
			assetTracking.setTrackingTypeName(trackingTypeName);
			assetTracking.setTrackingTypeId(trackingTypeId);
			assetTracking.setAssetName(assetName);
			assetTracking.setNotes(notes);
			assetTracking.setBillable(billable);
			assetTracking.setNotWorking(notWorking);
			
			return assetTracking;
		}

	
	/**
	 * 
	 * @return the duration of the asset tracking
	 */
	public long getDurationRounded() {
		// Starts from the raw interval: end minus start for a finished track, start to now for a
		// running one.
		long interval = 0;
		if (getEndTime() > 0) {
			interval = getDuration();
		} else {
			interval = getDurationFromCurrentTime();
		}
		
		//Rebuild the interval in milliseconds from its hours and minutes parts
		int[] values = SimpleDateUtil.getHoursAndMinutes(interval);
		if (values != null && values.length == 2) {
			// The interval is rebuilt from hours and minutes only, so it holds whole minutes.
			// Example: values {1, 30} gives (60 + 30) * 60 * 1000 = 5,400,000 ms. The 1000L makes
			// the last multiply long. If the helper returns null or an array of another length,
			// the raw interval is returned unchanged.
			interval = ((values[0] * 60) + values[1]) * 60 * 1000L;
		}

		return interval;
	}
	
	
	/**
	 * 
	 * @return the duration, rounded to the specific type
	 */
	public int getDurationInMinutes(int roundingTypeId) {
		// This local endTime hides the field. It defaults to now for a running track and takes
		// this.endTime when that is positive. The rounding itself is left to SimpleDateUtil
		// through roundingTypeId.
		long endTime = System.currentTimeMillis();
		if (this.endTime > 0) {
			endTime = this.endTime;
		}
		
		return SimpleDateUtil.getDiffMinutes(startTime, endTime, roundingTypeId);
	}
	
	public String getDurationInMinutesAsHhMm(int roundingTypeId) {
		// Gets the rounded minute count from getDurationInMinutes and formats it as hours and
		// minutes, so both methods round the same way.
		return SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(getDurationInMinutes(roundingTypeId));
	}
}
