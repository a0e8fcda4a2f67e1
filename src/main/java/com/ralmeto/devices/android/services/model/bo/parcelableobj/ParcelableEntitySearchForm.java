/*
 * Holds the filters of an entity search so they can be passed between Android components as a
 * Parcelable and turned back into a SearchEntityDTO. A form is filled field by field through
 * setters after the no-argument constructor, copied from a SearchEntityDTO, or rebuilt from a
 * Parcel through CREATOR. writeToParcel and the private Parcel constructor must agree on the order
 * of all twelve fields, and convertToDTO copies the same twelve into a fresh DTO. The class does
 * no checking of its own: values pass through unchanged in every direction.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.SearchEntityDTO;

public class ParcelableEntitySearchForm implements Parcelable {
    private String openSearchString;
    private int rowCount;
    /**
     * Kept as text, while the other ids are numeric, and it starts as an empty string rather than
     * null, unlike the other string filters.
     */
    private String entityId = "";
    private String fromDateStr;
    private String toDateStr;
    /**
     * The numeric filters start at 0 under the no-argument constructor; timeType and rowCount have
     * no initialiser but are also 0 by Java's field defaults.
     */
    private long statusId = 0;
    private long categoryId = 0;
    private int entityTypeId =0;
    private long assignedTo =0 ;
    private int timeType;
    private long relatedEntityId=0;
    private int relatedEntityTypeId=0;

    public ParcelableEntitySearchForm() {
    }

    /**
     * Read order is entityId, openSearchString, rowCount, the two date strings, statusId,
     * categoryId, timeType, entityTypeId, assignedTo, relatedEntityId, relatedEntityTypeId. It
     * must match writeToParcel exactly, because a Parcel is read by position and one mismatch
     * misreads every later field. timeType comes before entityTypeId here even though the fields
     * are declared the other way round.
     */
    private ParcelableEntitySearchForm(Parcel source) {
        this.entityId = source.readString();
        this.openSearchString = source.readString();
        this.rowCount = source.readInt();
        this.fromDateStr = source.readString();
        this.toDateStr = source.readString();
        this.statusId = source.readLong();
        this.categoryId = source.readLong();
        this.timeType = source.readInt();
        this.entityTypeId = source.readInt();
        this.assignedTo = source.readLong();
        this.relatedEntityId = source.readLong();
        this.relatedEntityTypeId = source.readInt();
    }

    /**
     * Copies all twelve filters from the DTO. The date strings come from getFromDate and
     * getToDate, so the Str suffix exists only on this side.
     */
    public ParcelableEntitySearchForm(SearchEntityDTO searchEntityDTO) {
        this.entityId = searchEntityDTO.getEntityId();
        this.entityTypeId = searchEntityDTO.getEntityTypeId();
        this.openSearchString = searchEntityDTO.getOpenSearchString();
        this.rowCount = searchEntityDTO.getRowCount();
        this.fromDateStr = searchEntityDTO.getFromDate();
        this.toDateStr = searchEntityDTO.getToDate();
        this.statusId = searchEntityDTO.getStatusId();
        this.categoryId = searchEntityDTO.getCategoryId();
        this.timeType = searchEntityDTO.getTimeType();
        this.assignedTo = searchEntityDTO.getAssignedTo();
        this.relatedEntityId = searchEntityDTO.getRelatedEntityId();
        this.relatedEntityTypeId = searchEntityDTO.getRelatedEntityTypeId();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild forms from a Parcel
     * and to allocate arrays of them.
     */
    public static final Parcelable.Creator<ParcelableEntitySearchForm> CREATOR =
    		new Parcelable.Creator<ParcelableEntitySearchForm>() {

        public ParcelableEntitySearchForm createFromParcel(Parcel in) {
            return new ParcelableEntitySearchForm(in);
        }

        public ParcelableEntitySearchForm[] newArray(int size) {
            return new ParcelableEntitySearchForm[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.writeString accepts null, so unset search text or dates travel as null and are read
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.entityId);
        dest.writeString(this.openSearchString);
        dest.writeInt(this.rowCount);
        dest.writeString(this.fromDateStr);
        dest.writeString(this.toDateStr);
        dest.writeLong(this.statusId);
        dest.writeLong(this.categoryId);
        dest.writeInt(this.timeType);
        dest.writeInt(this.entityTypeId);
        dest.writeLong(this.assignedTo);
        dest.writeLong(relatedEntityId);
        dest.writeInt(relatedEntityTypeId);
    }

    public String getOpenSearchString() {
        return openSearchString;
    }

    public void setOpenSearchString(String openSearchString) {
        this.openSearchString = openSearchString;
    }

    /**
     * Each call returns a new DTO. The date strings are handed to setFromDate and setToDate
     * unchanged, with no parsing here.
     */
    public SearchEntityDTO convertToDTO() {
        SearchEntityDTO searchEntityDTO = new SearchEntityDTO();
        searchEntityDTO.setEntityId(this.entityId);
        searchEntityDTO.setOpenSearchString(this.openSearchString);
        searchEntityDTO.setFromDate(this.fromDateStr);
        searchEntityDTO.setToDate(this.toDateStr);
        searchEntityDTO.setRowCount(this.rowCount);
        searchEntityDTO.setStatusId(this.statusId);
        searchEntityDTO.setCategoryId(this.categoryId);
        searchEntityDTO.setTimeType(this.timeType);
        searchEntityDTO.setEntityTypeId(this.entityTypeId);
        searchEntityDTO.setAssignedTo(this.assignedTo);
        searchEntityDTO.setRelatedEntityId(relatedEntityId);
        searchEntityDTO.setRelatedEntityTypeId(relatedEntityTypeId);

        return searchEntityDTO;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getFromDateStr() {
        return fromDateStr;
    }

    public void setFromDateStr(String fromDateStr) {
        this.fromDateStr = fromDateStr;
    }

    public String getToDateStr() {
        return toDateStr;
    }

    public void setToDateStr(String toDateStr) {
        this.toDateStr = toDateStr;
    }

    public long getStatusId() {
        return statusId;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
    
	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public long getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}


    public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}
	
	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

    public long getRelatedEntityId() {
        return relatedEntityId;
    }

    public void setRelatedEntityId(long relatedEntityId) {
        this.relatedEntityId = relatedEntityId;
    }

    public int getRelatedEntityTypeId() {
        return relatedEntityTypeId;
    }

    public void setRelatedEntityTypeId(int relatedEntityTypeId) {
        this.relatedEntityTypeId = relatedEntityTypeId;
    }
}
