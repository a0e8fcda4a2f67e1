/*
 * Mirrors an EntityActionDTO as a Parcelable so an entity action can pass between Android
 * components and be turned back into a DTO. Data flows from the DTO into the copy constructor, out
 * through writeToParcel, back in through the private Parcel constructor via CREATOR, and finally
 * out again through convertToDTO. All ten fields take part in each of these four paths, so a new
 * field must be added to every one of them to survive a round trip.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityActionDTO;

public class ParcelableEntityAction implements Parcelable {

	private long entityActionId;
	private int entityActionTypeId;
	private int entityTypeId;
	private long entityRefId;
	private String name;
	private long assignedTo;
	private int frequencyType;
	private String options;
	/**
	 * Like listOnlyAction, this flag travels through the Parcel as an int: 1 for true and 0 for
	 * false.
	 */
	private boolean allowMultipleUpdate;
	private boolean listOnlyAction;



	public ParcelableEntityAction() {
	}

	public ParcelableEntityAction(EntityActionDTO entityAction) {
		entityActionId = entityAction.getEntityActionId();
		entityActionTypeId = entityAction.getEntityActionTypeId();
		entityTypeId = entityAction.getEntityTypeId();
		entityRefId = entityAction.getEntityRefId();
		name = entityAction.getName();
		assignedTo = entityAction.getAssignedTo();
		frequencyType = entityAction.getFrequencyType();
		options = entityAction.getOptions();
		allowMultipleUpdate = entityAction.isAllowMultipleUpdate();
		listOnlyAction = entityAction.isListOnlyAction();
	}
	
	/**
	 * Builds a fresh DTO on each call from the current field values, so setter changes made after
	 * unparceling are carried into it.
	 */
	public EntityActionDTO convertToDTO(){
		EntityActionDTO dto = new EntityActionDTO();
		dto.setEntityActionId(entityActionId );
		dto.setEntityActionTypeId(entityActionTypeId);
		dto.setEntityTypeId(entityTypeId);
		dto.setEntityRefId(entityRefId);
		dto.setName(name);
		dto.setFrequencyType(frequencyType);
		dto.setAssignedTo(assignedTo);
		dto.setOptions(options);
		dto.setAllowMultipleUpdate(allowMultipleUpdate);
		dto.setListOnlyAction(listOnlyAction);
	
		return dto;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes longs, ints and strings in one fixed order that the private Parcel constructor
	 * replays; flags goes unused because no nested Parcelables are written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(entityActionId);
		dest.writeInt(entityActionTypeId );
		dest.writeInt(entityTypeId);
		dest.writeLong(entityRefId);
		dest.writeString(name);
		dest.writeLong(assignedTo);
		dest.writeInt(frequencyType);
		dest.writeString(options);
		dest.writeInt(allowMultipleUpdate ? 1:0);
		dest.writeInt(listOnlyAction ? 1:0);

	}

	/**
	 * Private, so instances come from a Parcel only through CREATOR.
	 */
	private ParcelableEntityAction(Parcel in){
		entityActionId = in.readLong();
		entityActionTypeId = in.readInt();
		entityTypeId = in.readInt();
		entityRefId = in.readLong();
		name = in.readString();
		assignedTo = in.readLong();
		frequencyType = in.readInt();
		options = in.readString();
		// Any stored value other than 1 reads as false, so only the 1 written for true restores
		// the flag as set.
		allowMultipleUpdate = in.readInt() == 1 ? true :false;
		listOnlyAction = in.readInt() == 1 ? true :false;
		
	}

	public long getEntityActionId() {
		return entityActionId;
	}

	public void setEntityActionId(long entityActionId) {
		this.entityActionId = entityActionId;
	}

	public int getEntityActionTypeId() {
		return entityActionTypeId;
	}

	public void setEntityActionTypeId(int entityActionTypeId) {
		this.entityActionTypeId = entityActionTypeId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public long getEntityRefId() {
		return entityRefId;
	}

	public void setEntityRefId(long entityRefId) {
		this.entityRefId = entityRefId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}

	public int getFrequencyType() {
		return frequencyType;
	}

	public void setFrequencyType(int frequencyType) {
		this.frequencyType = frequencyType;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
	
	

	/**
	 * 
	 * @return the allowMultipleUpdate
	 */
	public boolean isAllowMultipleUpdate() {
		return allowMultipleUpdate;
	}

	/**
	 * 
	 * @param allowMultipleUpdate the allowMultipleUpdate to set
	 */
	public void setAllowMultipleUpdate(boolean allowMultipleUpdate) {
		this.allowMultipleUpdate = allowMultipleUpdate;
	}

	/**
	 * 
	 * @return the listOnlyAction
	 */
	public boolean isListOnlyAction() {
		return listOnlyAction;
	}

	/**
	 * 
	 * @param listOnlyAction the listOnlyAction to set
	 */
	public void setListOnlyAction(boolean listOnlyAction) {
		this.listOnlyAction = listOnlyAction;
	}

	/**
	 * Lets Android rebuild instances from a Parcel through the private constructor and allocate
	 * typed arrays of this class.
	 */
	public static final Parcelable.Creator<ParcelableEntityAction> CREATOR = new Creator<ParcelableEntityAction>() {

		@Override
		public ParcelableEntityAction createFromParcel(Parcel source) {
			return new ParcelableEntityAction(source);
		}

		@Override
		public ParcelableEntityAction[] newArray(int size) {
			return new ParcelableEntityAction[size];
		}
	};

	
}
