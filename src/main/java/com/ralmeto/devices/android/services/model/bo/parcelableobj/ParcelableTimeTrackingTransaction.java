/*
 * Carries one time tracking transaction across Android Parcel boundaries and converts it to and
 * from the shared TimeTrackingTransactionDTO. Data usually enters through the DTO constructor and
 * is flattened by writeToParcel. CREATOR rebuilds it through the private Parcel constructor, and
 * convertToDTO turns it back into a fresh DTO. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them, so a new field has to go into both methods at the same
 * position.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.TimeTrackingTransactionDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableTimeTrackingTransaction implements Parcelable
{
	private long entityId;
	private int entityTypeId;
	private String notes;
	private long customActivityTypeId;
	private String customActivityTypeName;
	private int timeTrackingTransactionType;
	private long timeStamp;
	private long startTime;
	private long stopTime;
	private long timeTrackingId;
	private long filledFormId;
	/**
	 * Goes through the Parcel as an int, 1 for true and 0 for false.
	 */
	private boolean overtime;
	/**
	 * Starts as an empty list so both constructors can append to it directly. The setter can
	 * replace it with null, and writeToParcel and convertToDTO both check for that.
	 */
	private List<ParcelableIdName> userIdList = new ArrayList<ParcelableIdName>();

	public ParcelableTimeTrackingTransaction()
	{
		super();
	}

	/**
	 * Mirrors writeToParcel field for field. A mismatch in order or type here would shift every
	 * later value and corrupt the rest of the object.
	 */
	private ParcelableTimeTrackingTransaction(Parcel in)
	{
		super();
		//functional fields
		entityId=in.readLong();
		entityTypeId=in.readInt();
		//descriptive fields
		notes=in.readString();
		timeStamp=in.readLong();
		customActivityTypeId=in.readLong();
		customActivityTypeName=in.readString();
		timeTrackingTransactionType=in.readInt();
		startTime=in.readLong();
		stopTime=in.readLong();
		timeTrackingId=in.readLong();
		filledFormId=in.readLong();
		int overtimeFlag=in.readInt();
		// Any stored value other than 1 reads back as false.
		overtime=overtimeFlag==1;

		//idNameDTO fields
		int size= in.readInt();
		for(int i=0; i< size; i++)
		{
			// Passing ParcelableIdName's class loader lets the framework resolve the nested type
			// when the Parcel is read in another component.
			ParcelableIdName user=in.readParcelable(ParcelableIdName.class.getClassLoader());
			userIdList.add(user);
		}

	}

	/**
	 * A null DTO leaves the defaults in place: zero ids and times, null strings, false overtime
	 * and an empty user list.
	 */
	public ParcelableTimeTrackingTransaction(com.ralmeto.device.common.dto.TimeTrackingTransactionDTO timeTracking )
	{
		super();
		if(timeTracking==null)
			return;
		//functional fields
		entityId=timeTracking.getEntityId();
		entityTypeId=timeTracking.getEntityTypeId();
		//descriptive fields
		customActivityTypeName=timeTracking.getCustomActivityTypeName();
		customActivityTypeId=timeTracking.getCustomActivityTypeId();
		notes=timeTracking.getNotes();
		timeStamp=timeTracking.getTimeStamp();
		startTime=timeTracking.getStartTime();
		stopTime=timeTracking.getStopTime();
		timeTrackingTransactionType=timeTracking.getTimeTransactionType();
		timeTrackingId=timeTracking.getTimeTrackingId();
		filledFormId=timeTracking.getFilledFormId();
		overtime=timeTracking.isOvertime();

		//idNameDTO fields
		if(timeTracking.getUserIdList()!=null){
			for(int i=0; i< timeTracking.getUserIdList().size(); i++)
			{
				// Each entry is cast to IdNameDTO, and null entries are skipped. For example, a
				// DTO list of [a, null, b] produces two users here.
				com.ralmeto.device.common.dto.IdNameDTO id=(IdNameDTO) timeTracking.getUserIdList().get(i);
				if(id!=null)
				{
					// Only the id and name are copied into the wrapper.
					ParcelableIdName user=new ParcelableIdName(id.getId(), id.getName());
					userIdList.add(user);
				}
			}
		}


	}

	/**
	 * Returning 0 declares that the Parcel holds no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		//functional fields
		out.writeLong(entityId);
		out.writeInt(entityTypeId);
		//descriptive fields
		out.writeString(notes);
		out.writeLong(timeStamp);
		out.writeLong(customActivityTypeId);
		out.writeString(customActivityTypeName);
		out.writeInt(timeTrackingTransactionType);
		out.writeLong(startTime);
		out.writeLong(stopTime);
		out.writeLong(timeTrackingId);
		out.writeLong(filledFormId);
		out.writeInt(overtime?1:0);
		//idNameList fields
		if(userIdList !=null)
		{
			// The count is written before the elements so the reader knows how many to read. A
			// null list is written as 0, so it arrives on the other side as an empty list rather
			// than null.
			out.writeInt(userIdList.size());
			for(ParcelableIdName id : userIdList)
			{
				out.writeParcelable(id, flags);
			}
		}
		else
		{
			out.writeInt(0);
		}
	}

	/**
	 * Android uses this CREATOR to rebuild instances, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<ParcelableTimeTrackingTransaction> CREATOR = new Parcelable.Creator<ParcelableTimeTrackingTransaction>() {
		public ParcelableTimeTrackingTransaction createFromParcel(Parcel in) {
			return new ParcelableTimeTrackingTransaction(in);
		}

		public ParcelableTimeTrackingTransaction[] newArray(int size) {
			return new ParcelableTimeTrackingTransaction[size];
		}
	};

	public long getEntityId()
	{
		return entityId;
	}

	public void setEntityId(long entityId)
	{
		this.entityId=entityId;
	}

	public int getEntityTypeId()
	{
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId)
	{
		this.entityTypeId=entityTypeId;
	}

	public String getCustomActivityTypeName()
	{
		return customActivityTypeName;
	}

	public void setCustomActivityTypeName(String customActivityTypeName)
	{
		this.customActivityTypeName=customActivityTypeName;
	}

	public long getCustomActivityTypeId()
	{
		return customActivityTypeId;
	}

	public void setCustomActivityTypeId(long customActivityTypeId)
	{
		this.customActivityTypeId=customActivityTypeId;
	}

	public List<ParcelableIdName> getUserIdList()
	{
		return userIdList;
	}

	public void setUserIdList(List<ParcelableIdName> userIdList)
	{
		this.userIdList=userIdList;
	}

	public int getTimeTrackingTransactionType()
	{
		return timeTrackingTransactionType;
	}

	public void setTimeTrackingTransactionType(int timeTrackingTransactionType)
	{
		this.timeTrackingTransactionType=timeTrackingTransactionType;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes=notes;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp)
	{
		this.timeStamp=timeStamp;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long startTime)
	{
		this.startTime=startTime;
	}

	public long getStopTime()
	{
		return stopTime;
	}

	public void setStopTime(long stopTime)
	{
		this.stopTime=stopTime;
	}

	public long getTimeTrackingId()
	{
		return timeTrackingId;
	}

	public void setTimeTrackingId(long timeTrackingId)
	{
		this.timeTrackingId=timeTrackingId;
	}

	public long getFilledFormId()
	{
		return filledFormId;
	}

	public void setFilledFormId(long filledFormId)
	{
		this.filledFormId=filledFormId;
	}

	public boolean isOvertime()
	{
		return overtime;
	}

	public void setOvertime(boolean overtime)
	{
		this.overtime=overtime;
	}

	/**
	 * Builds a new DTO from every field. Users are copied into a new Vector of new IdNameDTO
	 * objects that carry id, name and color. When userIdList is null, the DTO's user list is not
	 * set at all.
	 */
	public TimeTrackingTransactionDTO convertToDTO()
	{
		TimeTrackingTransactionDTO dto=new TimeTrackingTransactionDTO();
		dto.setEntityId(this.entityId);
		dto.setEntityTypeId(this.entityTypeId);
		dto.setCustomActivityTypeId(this.customActivityTypeId);
		dto.setCustomActivityTypeName(this.customActivityTypeName);
		dto.setTimeStamp(this.timeStamp);
		dto.setNotes(this.notes);
		dto.setTimeTransactionType(this.timeTrackingTransactionType);
		dto.setStartTime(this.startTime);
		dto.setStopTime(this.stopTime);
		dto.setTimeTrackingId(this.timeTrackingId);
		dto.setFilledFormId(this.filledFormId);
		dto.setOvertime(this.overtime);
		if(userIdList !=null)
		{
			Vector<IdNameDTO> userList=new Vector<IdNameDTO>();
			for(ParcelableIdName pId : userIdList)
			{
				IdNameDTO idNameDTO=new IdNameDTO();
				idNameDTO.setId(pId.getId());
				idNameDTO.setName(pId.getName());
				idNameDTO.setColor(pId.getColor());
				userList.add(idNameDTO);
			}
			dto.setUserIdList(userList);
		}

		return dto;
	}
}
