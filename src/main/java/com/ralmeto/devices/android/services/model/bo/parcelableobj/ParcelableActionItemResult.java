/*
 * Carries one action item result between Android components as a Parcelable, and converts it to
 * and from ActionItemResultDTO. A DTO enters through the copying constructor. writeToParcel
 * flattens the object, and CREATOR rebuilds it through the private Parcel constructor.
 * convertToDTO then turns it back into a DTO. writeToParcel and the Parcel constructor must handle
 * all thirteen fields in the same order and with the same types, because a Parcel stores values by
 * position, not by name.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.ActionItemResultDTO;

public class ParcelableActionItemResult implements Parcelable
{
	private long   actionItemResultId;
	private long   typeActionItemId;
	private int    typeActionItemTypeId;
	private long   timestamp;
	private long   userId;
	private int    entityTypeId;
	private long   entityId;
	private String actionItemResultString;
	private long   assetId;
	private long   genericEntityId;
	private long   appointmentId;
	private long   actionItemRelatedEntityId;
	private int    actionItemRelatedEntityTypeId;
		
	/**
	 * Android looks up this static CREATOR field to unparcel the class. createFromParcel delegates
	 * to the private Parcel constructor, and newArray allocates an array of nulls of the requested
	 * size.
	 */
	public static final Parcelable.Creator<ParcelableActionItemResult> CREATOR = new Parcelable.Creator<ParcelableActionItemResult>() {
    	
                public ParcelableActionItemResult createFromParcel(Parcel in) { return new ParcelableActionItemResult(in); }
                public ParcelableActionItemResult[] newArray(int size) { return new ParcelableActionItemResult[size]; }
    };
	
	/**
	 * Leaves every long and int at zero and actionItemResultString null, so the values must be
	 * filled in through the setters.
	 */
	public ParcelableActionItemResult()
	{
		
	}
	
	public ParcelableActionItemResult(ActionItemResultDTO actionResult)
	{
		// A null DTO yields the same all-default object as the no-argument constructor instead of
		// throwing.
		if(actionResult != null)
		{
			// Copies the DTO field by field, so this object keeps no reference to the DTO it came
			// from.
			this.actionItemResultId = actionResult.getActionItemResultId();
			this.userId = actionResult.getUserId();
			this.typeActionItemId = actionResult.getTypeActionItemId();
			this.typeActionItemTypeId = actionResult.getTypeActionItemTypeId();
			this.timestamp = actionResult.getTimestamp();
			this.entityId = actionResult.getEntityId();
			this.entityTypeId = actionResult.getEntityTypeId();
			this.actionItemResultString = actionResult.getActionItemResultString();
			this.assetId = actionResult.getAssetId();
			this.genericEntityId = actionResult.getGenericEntityId();
			this.appointmentId =  actionResult.getAppointmentId();
			this.actionItemRelatedEntityId = actionResult.getActionItemRelatedEntityId();
			this.actionItemRelatedEntityTypeId = actionResult.getActionItemRelatedEntityTypeId();
		}
	}
	
	@Override
	public int describeContents() 
	{
		// Returns 0 because no field is a file descriptor, so there are no special contents to
		// flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		 // The write order differs from the declaration order: userId comes second, and
		 // typeActionItemTypeId comes before typeActionItemId. The Parcel constructor must follow
		 // this exact sequence. Reading an int where a long was written, for example, would shift
		 // every later value.
		 dest.writeLong(actionItemResultId);
		 dest.writeLong(userId);
		 dest.writeInt(typeActionItemTypeId);
		 dest.writeLong(typeActionItemId);
		 dest.writeLong(timestamp);
		 dest.writeInt(entityTypeId);
		 dest.writeLong(entityId);
		 // writeString accepts null, and the matching readString hands null back, so a missing
		 // result string survives the round trip.
		 dest.writeString(actionItemResultString);
		 dest.writeLong(assetId);
		 dest.writeLong(genericEntityId);
		 dest.writeLong(appointmentId);
		 dest.writeLong(actionItemRelatedEntityId);
		 dest.writeInt(actionItemRelatedEntityTypeId);
	}
	
	 /**
	  * Private, so instances are built from a Parcel only through CREATOR. Each read mirrors the
	  * matching write in writeToParcel, in type and position.
	  */
	 private ParcelableActionItemResult(Parcel in) 
	 {
		 this.actionItemResultId = in.readLong();
		 this.userId = in.readLong();
		 // Read as an int, matching the writeInt at this position, even though it sits between two
		 // long reads.
		 this.typeActionItemTypeId = in.readInt();
		 this.typeActionItemId = in.readLong();
		 this.timestamp = in.readLong();
		 this.entityTypeId = in.readInt();
		 this.entityId = in.readLong();
		 this.actionItemResultString = in.readString();
		 this.assetId = in.readLong();
		 this.genericEntityId = in.readLong();
		 this.appointmentId = in.readLong();
		 this.actionItemRelatedEntityId = in.readLong();
		 this.actionItemRelatedEntityTypeId = in.readInt();
	 }
	 
	 /**
	  * Builds a new DTO on each call from the current field values, so later setter calls on this
	  * object do not change a DTO already returned.
	  */
	 public ActionItemResultDTO convertToDTO()
	 {
		 ActionItemResultDTO actionResult = new ActionItemResultDTO();
		 actionResult.setActionItemResultId(this.actionItemResultId);
		 actionResult.setUserId(this.userId);
		 actionResult.setTypeActionItemTypeId(this.typeActionItemTypeId);
		 actionResult.setTypeActionItemId(this.typeActionItemId);
		 actionResult.setTimestamp(this.timestamp);
		 actionResult.setEntityTypeId(this.entityTypeId);
		 actionResult.setEntityId(this.entityId);
		 actionResult.setActionItemResultString(this.actionItemResultString);
		 actionResult.setAssetId(this.assetId);
		 actionResult.setGenericEntityId(this.genericEntityId);
		 actionResult.setAppointmentId(this.appointmentId);
		 actionResult.setActionItemRelatedEntityId(this.actionItemRelatedEntityId);
		 actionResult.setActionItemRelatedEntityTypeId(this.actionItemRelatedEntityTypeId);
		 // Logs appointmentId at error level under the tag MobiDebug on every conversion.
		 Log.e("MobiDebug", " appointmentId in ParcelableActionItemResult "+this.appointmentId);
		 return actionResult;
	 }
	 
	 
	  // Getters and Setters
	public long getActionItemResultId() {
		return actionItemResultId;
	}

	public void setActionItemResultId(long actionItemResultId) {
		this.actionItemResultId = actionItemResultId;
	}

	public int getTypeActionItemTypeId() {
		return typeActionItemTypeId;
	}
	
	public void setTypeActionItemTypeId(int typeActionItemTypeId) {
		this.typeActionItemTypeId = typeActionItemTypeId;
	}

	public long getTypeActionItemId() {
		return typeActionItemId;
	}

	public void setTypeActionItemId(long typeActionItemId) {
		this.typeActionItemId = typeActionItemId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public String getActionItemResultString() {
		return actionItemResultString;
	}

	public void setActionItemResultString(String actionItemResultString) {
		this.actionItemResultString = actionItemResultString;
	}

	public long getAssetId() {
		return assetId;
	}

	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}

	public long getGenericEntityId() {
		return genericEntityId;
	}

	public void setGenericEntityId(long genericEntityId) {
		this.genericEntityId = genericEntityId;
	}

	public long getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(long appointmentId) {
		this.appointmentId = appointmentId;
	}

	public long getActionItemRelatedEntityId() {
		return actionItemRelatedEntityId;
	}

	public void setActionItemRelatedEntityId(long actionItemRelatedEntityId) {
		this.actionItemRelatedEntityId = actionItemRelatedEntityId;
	}

	public int getActionItemRelatedEntityTypeId() {
		return actionItemRelatedEntityTypeId;
	}

	public void setActionItemRelatedEntityTypeId(int actionItemRelatedEntityTypeId) {
		this.actionItemRelatedEntityTypeId = actionItemRelatedEntityTypeId;
	}
}
