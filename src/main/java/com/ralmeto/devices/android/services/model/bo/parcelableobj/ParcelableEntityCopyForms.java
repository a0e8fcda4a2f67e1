/*
 * Carries a request to copy forms from one entity to another between an EntityCopyFormsDTO and
 * Android Parcels. The request holds the source and target entity ids, the entity type, a form id
 * list string and an associated-forms flag. Data comes in through convertFromDto or through
 * CREATOR and the private Parcel constructor. It goes out through writeToParcel or convertToDTO.
 * The parcel reader and writer must keep the same field order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityCopyFormsDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableEntityCopyForms implements Parcelable{

	private long fromEntityId;
	private long toEntityId;
	private int entityTypeId;
	
	/**
	 * Kept as one String and passed through unchanged in both directions; this class never splits
	 * it.
	 */
	private String formIdList;
	private boolean associatedForms = false;
	
	private List<ParcelableActionItemResult> actionResultList = new ArrayList<>();
	
	public ParcelableEntityCopyForms() {
		
	}
	
	
	/**
	 * Unlike the constructors in the sibling classes, this fills an existing instance and
	 * overwrites the five request fields. A null DTO throws NullPointerException at the first
	 * getter call.
	 */
	public void convertFromDto(EntityCopyFormsDTO transferProperties) {
		fromEntityId = transferProperties.getFromEntityId();
		toEntityId = transferProperties.getToEntityId();
		entityTypeId = transferProperties.getEntityTypeId();
		formIdList = transferProperties.getFormIdList();
		associatedForms = transferProperties.isAssociatedForms();
		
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
		// Parcel layout: long, long, int, string, int. The Parcel constructor reads exactly this
		// order.
		dest.writeLong(fromEntityId);
		dest.writeLong(toEntityId);
		dest.writeInt(entityTypeId);
		dest.writeString(formIdList);
		// The flag travels as 1 or 0, and the reader treats any value other than 1 as false.
		dest.writeInt(associatedForms ? 1 : 0);
	}

	/**
	 * Instantiates a new parcelable entity copy forms.
	 *
	 * @param in the in
	 */
	private ParcelableEntityCopyForms(Parcel in) { 
		// Must mirror writeToParcel, or the ids and type land in the wrong fields.
		fromEntityId = in.readLong();
		toEntityId = in.readLong();
		entityTypeId = in.readInt();
		formIdList = in.readString();
		associatedForms = in.readInt() == 1;
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<ParcelableEntityCopyForms> CREATOR = new Parcelable.Creator<ParcelableEntityCopyForms>() {
		
		/**
		 * {@inheritDoc}
		 */
		public ParcelableEntityCopyForms createFromParcel(Parcel in) {
			// The only route into the private Parcel constructor.
			return new ParcelableEntityCopyForms(in);
		}
		
		/**
		 * {@inheritDoc}
		 */
		public ParcelableEntityCopyForms[] newArray(int size) {
			return new ParcelableEntityCopyForms[size];
		}
	};
	

	/**
	 * Returns a new DTO holding the same five values that convertFromDto reads.
	 */
	public EntityCopyFormsDTO convertToDTO() {
		EntityCopyFormsDTO transferProperties = new EntityCopyFormsDTO();
		transferProperties.setFromEntityId(fromEntityId);
		transferProperties.setToEntityId(toEntityId);
		transferProperties.setEntityTypeId(entityTypeId);
		transferProperties.setAssociatedForms(associatedForms);
		transferProperties.setFormIdList(formIdList);
		return transferProperties;
	}

	/*** ~~~~~~~~~~~~~~~~~~~  GETTERS AND SETTERS  ~~~~~~~~~~~~~~~~~~~*/
	
	
	public long getFromEntityId() {
		return fromEntityId;
	}

	public void setFromEntityId(long fromEntityId) {
		this.fromEntityId= fromEntityId;
	}

	public long getToEntityId() {
		return toEntityId;
	}

	public void setToEntityId(long toEntityId) {
		this.toEntityId = toEntityId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public String getFormIdList() {
		return formIdList;
	}

	public void setFormIdList(String formIdList) {
		this.formIdList = formIdList;
	}
	

	/**
	 * @return the associatedForms
	 */
	public boolean isAssociatedForms() {
		return associatedForms;
	}


	/**
	 * @param copyAssociatedForms the associatedForms to set
	 */
	public void setAssociatedForms(boolean copyAssociatedForms) {
		this.associatedForms = copyAssociatedForms;
	}

}
