/*
 * Carries the fields shared by entities (ids, creation data, category, custom status, sync flag,
 * name, notes and custom form values) between EntityDTO objects and Android Parcels. Data comes in
 * from an EntityDTO through the copying constructor, or from a parcel through CREATOR and the
 * protected Parcel constructor. It goes out through writeToParcel or convertToDTO. Notes and
 * custom fields are converted one level down by ParcelableNote and ParcelableFilledForm. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.NotesDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableBaseEntity implements Parcelable{

	protected long entityId;

	/**
	 * Defaults to the construction time in milliseconds; the Parcel and DTO constructors overwrite
	 * it.
	 */
	protected long createdDate = System.currentTimeMillis();
	protected String createdBy;
	protected String customStatus;
	protected long customStatusId;
	protected String categoryName;
	protected long categoryId;
	
	protected String externalId;

	/**
	 * Also defaults to the construction time, so a new entity has a value before one is set. Both
	 * input-taking constructors replace it.
	 */
	private long deviceLocalId = System.currentTimeMillis();

	protected ParcelableFilledForm customFields;

	protected boolean needToSync;

	protected String name;
	
	/**
	 * Starts as an empty list so the constructors can append to it directly. setNoteList can still
	 * replace it with null, and writeToParcel and convertToDTO both allow for that.
	 */
	protected List<ParcelableNote> noteList = new ArrayList<ParcelableNote>();
	
	public static final Parcelable.Creator<ParcelableBaseEntity> CREATOR = new Parcelable.Creator<ParcelableBaseEntity>() {
		@Override
		public ParcelableBaseEntity createFromParcel(Parcel in) {
			return new ParcelableBaseEntity(in);
		}

		@Override
		public ParcelableBaseEntity[] newArray(int size) {
			return new ParcelableBaseEntity[size];
		}
	};

	public ParcelableBaseEntity() {

	}

	/**
	 * Protected, so subclasses can chain to it and then read their own fields after these. It
	 * mirrors writeToParcel, where categoryName comes before categoryId and customStatus follows
	 * them, which is not the declaration order.
	 */
	protected ParcelableBaseEntity(Parcel in) {

		this.entityId = in.readLong();
		this.createdDate = in.readLong();
		this.createdBy = in.readString();
		this.categoryName = in.readString();
		this.categoryId = in.readLong();
		this.customStatus = in.readString();
		this.customStatusId = in.readLong();
		this.externalId = in.readString();
		this.deviceLocalId = in.readLong();
		// The boolean travels as an int, and only 1 reads back as true.
		this.needToSync = (in.readInt() == 1);
		this.name = in.readString();

		// A count followed by that many notes. A count of 0, which is also written for a null
		// list, leaves the initial empty list in place.
		int len = in.readInt();
		for (int i = 0; i < len; i++) {
			ParcelableNote parcelableNote = (ParcelableNote) in.readParcelable(ParcelableNote.class.getClassLoader());
			this.noteList.add(parcelableNote);
		}
		
		// Read last to match the last write; readParcelable gives back null when a null form was
		// written.
		this.customFields = (ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class.getClassLoader());

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.entityId);
		dest.writeLong(this.createdDate);
		dest.writeString(this.createdBy);
		dest.writeString(this.categoryName);
		dest.writeLong(this.categoryId);
		dest.writeString(this.customStatus);
		dest.writeLong(this.customStatusId);
		dest.writeString(this.externalId);
		dest.writeLong(this.deviceLocalId);
		dest.writeInt(this.needToSync ? 1 : 0);
		dest.writeString(this.name);
		
		// A null list is written as an empty one, so the count the reader expects is always
		// present.
		if (this.noteList != null) {
			dest.writeInt(this.noteList.size());
			for (ParcelableNote note : this.noteList) {
				dest.writeParcelable(note, flags);
			}
		} else {
			dest.writeInt(0);
		}

		dest.writeParcelable(this.customFields, flags);
	}

	/**
	 * When the DTO holds null for custom fields or notes, the custom fields stay null and the note
	 * list stays empty.
	 */
	public ParcelableBaseEntity(EntityDTO entity) {
		this.entityId = entity.getDiEntityId();
		this.createdDate = entity.getCreatedDate();
		this.createdBy = entity.getCreatedBy();
		this.customStatus = entity.getCustomStatus();
		this.customStatusId = entity.getCustomStatusId();
		this.categoryName = entity.getCategoryName();
		this.categoryId = entity.getCategoryId();
		this.externalId = entity.getExternalId();
		this.deviceLocalId = entity.getDeviceLocalId();
		
		if (entity.getCustomFields() != null) {
			this.customFields = new ParcelableFilledForm(
					entity.getCustomFields());
		}
		this.needToSync = entity.isNeedToSync();
		this.name = entity.getName();
		
		if (entity.getNoteList() != null) {
			for (NotesDTO dto : entity.getNoteList()) {
				ParcelableNote parcelableNote = new ParcelableNote(dto);
				this.noteList.add(parcelableNote);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fills the given DTO instead of creating one. Custom fields are set only when present, so any
	 * value already on the DTO is kept otherwise. The note list is always replaced with a new
	 * Vector, which is empty when there are no notes.
	 */
	public void convertToDTO(EntityDTO dto) {
		dto.setDiEntityId(this.entityId);
		dto.setCreatedBy(this.createdBy);
		dto.setCreatedDate(this.createdDate);
		dto.setCategoryName(this.categoryName);
		dto.setCategoryId(this.categoryId);
		dto.setCustomStatus(this.customStatus);
		dto.setCustomStatusId(this.customStatusId);
		dto.setExternalId(this.externalId);
		dto.setDeviceLocalId(this.deviceLocalId);
		dto.setNeedToSync(this.needToSync);
		dto.setName(this.name);
		
		if (this.customFields != null) {
			dto.setCustomFields(this.customFields.convertToFilledFormDTO());
		}
		List<NotesDTO> notesList = new Vector<NotesDTO>();
		if (this.noteList != null) {
			for (ParcelableNote parcelableNote : this.noteList) {
				notesList.add(parcelableNote.convertToDTO());
			}
		}
		dto.setNoteList(notesList);
	}

	/**
	 * Creates a fresh EntityDTO and fills it through the method above.
	 */
	public EntityDTO convertToDTO() {
		EntityDTO dto = new EntityDTO();
		convertToDTO(dto);
		return dto;
	}

	// ----------- getters and setters ----------//

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}


	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCustomStatus() {
		return customStatus;
	}

	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public ParcelableFilledForm getCustomFields() {
		return customFields;
	}

	public void setCustomFields(ParcelableFilledForm customFields) {
		this.customFields = customFields;
	}

	public long getDeviceLocalId() {
		return deviceLocalId;
	}

	public void setDeviceLocalId(long deviceLocalId) {
		this.deviceLocalId = deviceLocalId;
	}

	public boolean isNeedToSync() {
		return needToSync;
	}

	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so changes made through it show up in later parcels and conversions.
	 */
	public List<ParcelableNote> getNoteList() {
		return noteList;
	}

	public void setNoteList(List<ParcelableNote> noteList) {
		this.noteList = noteList;
	}
}
