/*
 * Holds one recorded result of a checklist item and moves it between CheckListItemResultDTO and
 * Android's Parcel form. It is filled from a DTO, from a parcel via CREATOR, or field by field
 * through setters after the empty constructor. convertToDTO turns it back into a new DTO, and
 * writeToParcel and the private parcel constructor must agree on field order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.CheckListItemResultDTO;

public class ParcelableCheckListItemResult implements Parcelable
{
    private long checkListItemResultId;
    private long userId;
    private long checkListItemId;
    /**
     * ParcelableCheckListItem.getCheckListItemResult passes this to
     * SimpleDateUtil.isDateBeforeToday to decide whether the result belongs to today.
     */
    private long timestamp;
    private long resultEntityId;
    private int resultEntityTypeId;
    private String resultString;

    public static final Creator<ParcelableCheckListItemResult> CREATOR = new Creator<ParcelableCheckListItemResult>()
    {
        @Override
        public ParcelableCheckListItemResult createFromParcel(Parcel parcel)
        {
            return new ParcelableCheckListItemResult(parcel);
        }

        @Override
        public ParcelableCheckListItemResult[] newArray(int size)
        {
            return new ParcelableCheckListItemResult[size];
        }
    };
    
    /**
     * Leaves every id and the timestamp at 0 and resultString null, for callers that set the
     * fields afterwards.
     */
    public ParcelableCheckListItemResult()
    {
    }

    /**
     * A null DTO is accepted and gives the same zeroed result as the empty constructor.
     */
    public ParcelableCheckListItemResult(CheckListItemResultDTO res)
    {
        if (res != null)
        {
        	this.checkListItemResultId= res.getCheckListItemResultId();
        	this.userId = res.getUserId(); 
        	this.checkListItemId = res.getCheckListItemId();
        	this.timestamp = res.getTimestamp();
        	this.resultEntityId = res.getResultEntityId();
        	this.resultEntityTypeId = res.getResultEntityTypeId();
            this.resultString = res.getResultString();      
        }
    }

    /**
     * resultEntityTypeId is written before resultEntityId, unlike the field order. The parcel
     * constructor reads them in this same order, so both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
    	dest.writeLong(checkListItemResultId);
    	dest.writeLong(userId);
    	dest.writeLong(checkListItemId);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.resultEntityTypeId);
        dest.writeLong(resultEntityId);       
        dest.writeString(resultString);
    }

    @Override
    public int describeContents() 
    {
        return 0;
    }

    /**
     * Mirrors writeToParcel value by value, since a mismatch would shift every later read.
     */
    private ParcelableCheckListItemResult(Parcel parcel) 
    {
    	this.checkListItemResultId = parcel.readLong();
    	this.userId = parcel.readLong();
    	this.checkListItemId = parcel.readLong();
        this.timestamp = parcel.readLong();
        this.resultEntityTypeId = parcel.readInt();
        this.resultEntityId = parcel.readLong();  
        this.resultString = parcel.readString();
    }

    /**
     * Returns a new DTO on each call, so changes made to it do not reach this object.
     */
    public CheckListItemResultDTO convertToDTO() 
    {
        CheckListItemResultDTO dto = new CheckListItemResultDTO();
        dto.setCheckListItemResultId(checkListItemResultId);
        dto.setUserId(userId);
        dto.setCheckListItemId(checkListItemId);
        dto.setTimestamp(timestamp);
        dto.setResultEntityTypeId(resultEntityTypeId);
        dto.setResultEntityId(resultEntityId);
        dto.setResultString(resultString);
        return dto;
    }
    
    public long getCheckListItemResultId()
    {
		return checkListItemResultId;
	}

	public void setCheckListItemResultId(long checkListItemResultId) 
	{
		this.checkListItemResultId = checkListItemResultId;
	}

	public long getCheckListItemId() 
	{
		return checkListItemId;
	}

	public void setCheckListItemId(long checkListItemId) 
	{
		this.checkListItemId = checkListItemId;
	}

	public long getUserId() 
	{
		return userId;
	}

	public void setUserId(long userId) 
	{
		this.userId = userId;
	}

	public long getTimestamp() 
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp) 
    {
        this.timestamp = timestamp;
    }

    public long getResultEntityId() {
        return resultEntityId;
    }

    public void setResultEntityId(long resultEntityId) {
        this.resultEntityId = resultEntityId;
    }

    public int getResultEntityTypeId() 
    {
        return resultEntityTypeId;
    }

    public void setResultEntityTypeId(int resultEntityTypeId) 
    {
        this.resultEntityTypeId = resultEntityTypeId;
    }

    public String getResultString() 
    {
        return resultString;
    }

    public void setResultString(String resultString) 
    {
        this.resultString = resultString;
    }

 
}
