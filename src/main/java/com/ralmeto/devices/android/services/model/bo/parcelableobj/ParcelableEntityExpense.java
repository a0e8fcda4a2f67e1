/*
 * Links an expense to an entity and moves that link between an EntityExpenseDTO and Android
 * Parcels. The link holds the expense and entity-expense ids, the entity type and id, a reference
 * id and the entity name. Data comes in through the DTO constructor or through CREATOR and the
 * private Parcel constructor, and goes out through writeToParcel or convertToDTO. The parcel is
 * read back in the same order it was written: two longs, an int, two longs, then a string.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityExpenseDTO;

public class ParcelableEntityExpense implements Parcelable {

	private long expenseId;
	private long entityExpenseId;
	private int entityTypeId;
	private long entityId;
	private long entityRefId;
	private String entityName;
	
	public ParcelableEntityExpense() {
		
	}
	
	/**
	 * There is no null check, so a null DTO throws NullPointerException on the first getter. Every
	 * one of the six fields is copied.
	 */
	public ParcelableEntityExpense(EntityExpenseDTO jobCostingAssociationDTO) {
		expenseId = jobCostingAssociationDTO.getExpenseId();
		entityExpenseId  = jobCostingAssociationDTO.getEntityExpenseId();
		entityId = jobCostingAssociationDTO.getEntityId();
		entityTypeId = jobCostingAssociationDTO.getEntityTypeId();
		entityRefId = jobCostingAssociationDTO.getEntityRefId();
		entityName = jobCostingAssociationDTO.getEntityName();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the parcel layout shared with the Parcel constructor. Reordering either
		// side without the other shifts every later value.
		dest.writeLong(expenseId);
		dest.writeLong(entityExpenseId);
		// The type is an int placed between longs, so the reader must call readInt at this exact
		// position, or every later value is misread.
		dest.writeInt(entityTypeId);
		dest.writeLong(entityId);
		dest.writeLong(entityRefId);
		dest.writeString(entityName);
	}
	
	/**
	 * Private and reached only through CREATOR; it reads in writeToParcel order.
	 */
	private ParcelableEntityExpense(Parcel in) {
		expenseId = in.readLong();
		entityExpenseId = in.readLong();
		entityTypeId = in.readInt();
		entityId = in.readLong();
		entityRefId = in.readLong();
		entityName = in.readString();
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<ParcelableEntityExpense> CREATOR = new Parcelable.Creator<ParcelableEntityExpense>() {
		
		/**
		 * {@inheritDoc}
		 */
		public ParcelableEntityExpense createFromParcel(Parcel in) {
			// Called by the framework when unparceling a single instance.
			return new ParcelableEntityExpense(in);
		}

		/**
		 * {@inheritDoc}
		 */
		public ParcelableEntityExpense[] newArray(int size) {
			return new ParcelableEntityExpense[size];
		}
	};
	
	/**
	 * Utility to convert to the client object.
	 *
	 * @return the job costing association dto
	 */
	public EntityExpenseDTO convertToDTO() {
		// Builds a new DTO with all six fields set, the reverse of the DTO constructor.
		EntityExpenseDTO jobCostingAssociationDTO= new EntityExpenseDTO();
		jobCostingAssociationDTO.setEntityId(entityId);
		jobCostingAssociationDTO.setEntityTypeId(entityTypeId);
		jobCostingAssociationDTO.setEntityRefId(entityRefId);
		jobCostingAssociationDTO.setEntityName(entityName);
		jobCostingAssociationDTO.setExpenseId(expenseId);
		jobCostingAssociationDTO.setEntityExpenseId(entityExpenseId);
		
		return jobCostingAssociationDTO;
	}

	public long getExpenseId() {
		return expenseId;
	}

	public void setExpenseId(long expenseId) {
		this.expenseId = expenseId;
	}

	public long getEntityExpenseId() {
		return entityExpenseId;
	}

	public void setEntityExpenseId(long entityExpenseId) {
		this.entityExpenseId = entityExpenseId;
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

	public long getEntityRefId() {
		return entityRefId;
	}

	public void setEntityRefId(long entityRefId) {
		this.entityRefId = entityRefId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

}
