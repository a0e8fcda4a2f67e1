/*
 * Models one time-tracking record for an entity and user, carries it between Android components as
 * a Parcelable, converts it to and from EntityTimeTrackingDTO, and turns its times into display
 * text. A record with endTime above zero is finished; otherwise the duration helpers measure from
 * startTime to the current clock, so their results change between calls. Nested
 * ParcelableTimeTrackingException objects travel inside the parcel as a count followed by that
 * many entries. A separate bit mask, exceptionDataFlag, drives the flag queries and
 * getExceptionString; it changes only through setExceptionDataFlag and is not part of the parcel
 * or the DTO conversion.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityTimeTrackingDTO;
import com.ralmeto.device.common.dto.TimeTrackingExceptionDTO;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.ArrayList;
import java.util.List;

public class ParcelableEntityTimeTracking implements Parcelable {
	private long userId;
	private long entityId;
	private int entityTypeId;
	private long entityTimeTrackingId;
	private String userName;
	private String customActivityTypeName;
	private String customActivityTypeApiName;
	private long customActivityTypeId;
	private String notes;
	private long startTime;
	private long endTime;
	private boolean billable;
	private boolean nonPayroll;
    private long statusId;
    private String status;
    private boolean overtime;
    /**
     * Stays null unless filled from a DTO with a non-null list, set directly, or read from a
     * parcel whose count is above zero.
     */
    private List<ParcelableTimeTrackingException> timeTrackingExceptionList=null;

	/**
	 * Bit mask built from the EXCEPTION_ constants below by OR; it starts at EXCEPTION_NONE.
	 */
	private int exceptionDataFlag = EXCEPTION_NONE;
	
	
	/**
	 * Each flag below uses its own bit, values 1 through 128, so any mix fits in one int and each
	 * can be tested on its own.
	 */
	private static final int EXCEPTION_NONE = 0;
	/**
	 * Timekeeping: This time tracking is for an unscheduled user.
	 */
	private static final int EXCEPTION_NO_SHOW = 1 << 0;
	/**
	 * Timekeeping: This time tracking was started late according 
	 * to the first scheduled time that overlaps with it
	 */
	private static final int EXCEPTION_LATE_START = 1 << 1;
	/**
	 * Timekeeping: This time tracking was stopped early 
	 * according to the last scheduled time that overlaps with it
	 */
	private static final int EXCEPTION_EARLY_FINISH =  1 << 2;
	/**
	 * Timekeeping: This time tracking was started from a
	 * different area than the user's schedule states
	 */
	private static final int EXCEPTION_STARTED_FROM_DIFF_AREA = 1 << 3;
	/**
	 * Timekeeping: This time tracking was stopped from a
	 * different area than the user's schedule states
	 */
	private static final int EXCEPTION_STOPPED_FROM_DIFF_AREA = 1 << 4;
	/**
	 * Timekeeping: This time tracking was started later than the given start time
	 */
	private static final int EXCEPTION_STARTED_LATER_THAN_START_TIME = 1 << 5;
	/**
	 * Timekeeping: This time tracking was edited after the activity was finished
	 */
	private static final int EXCEPTION_EDITED_AFTERWARDS = 1 << 6;
	/**
	 * Timekeeping: When either start/stop location was not available 
	 * in the time-tracking activity
	 */
	private static final int EXCEPTION_LOCATION_NOT_AVAILABLE = 1 << 7;
	
	public ParcelableEntityTimeTracking() {
		
	}
	/**
	 * Field order must mirror writeToParcel exactly. The three booleans arrive as ints, and only
	 * the value 1 counts as true.
	 */
	private ParcelableEntityTimeTracking(Parcel source) {
		this.entityTimeTrackingId = source.readLong();
		this.entityId = source.readLong();
		this.userId = source.readLong();
		this.entityTypeId = source.readInt();
		this.startTime = source.readLong();
		this.endTime = source.readLong();
		this.customActivityTypeId = source.readLong();
		this.customActivityTypeName = source.readString();
		this.customActivityTypeApiName = source.readString();
		this.userName = source.readString();
		this.notes = source.readString();
		this.billable = (source.readInt() == 1);
		this.nonPayroll = (source.readInt() == 1);
		this.statusId = source.readLong();
		this.status = source.readString();
		this.overtime = (source.readInt()==1);
		// With a count of 0 the list is left null, so an empty non-null list that was written out
		// comes back as null on the receiving side.
		int timeTrackingExceptionListSize = source.readInt();
        if(timeTrackingExceptionListSize>0){
            timeTrackingExceptionList = new ArrayList<>();
        }
        for(int i=0;i<timeTrackingExceptionListSize;i++){
            // The exception class's own class loader is passed so the nested CREATOR can be found
            // while this parcel is unmarshalled.
            timeTrackingExceptionList.add((ParcelableTimeTrackingException)source.readParcelable(ParcelableTimeTrackingException.class.getClassLoader()));
        }

	}

	/**
	 * A null DTO is accepted and leaves every field at its default, the same result as the
	 * no-argument constructor.
	 */
	public ParcelableEntityTimeTracking(EntityTimeTrackingDTO timeTracking) {
		if (null != timeTracking) {
			this.entityId = timeTracking.getEntityId();
			this.entityTypeId = timeTracking.getEntityTypeId();
			this.entityTimeTrackingId = timeTracking.getEntityTimeTrackingId();
			this.userId = timeTracking.getUserId();
			this.startTime = timeTracking.getStartTime();
			this.endTime = timeTracking.getEndTime();
			this.userName = timeTracking.getUserName();
			this.customActivityTypeName = timeTracking.getCustomActivityTypeName();
			this.customActivityTypeApiName = timeTracking.getCustomActivityTypeApiName();
			this.customActivityTypeId = timeTracking.getCustomActivityTypeId();
			this.notes = timeTracking.getNotes();
			this.billable = timeTracking.isBillable();
			this.nonPayroll = timeTracking.isNonPayroll();
			this.statusId = timeTracking.getStatusId();
            this.status = timeTracking.getStatus();
            this.overtime = timeTracking.isOvertime();

            // Each exception DTO is wrapped in a new ParcelableTimeTrackingException. An empty DTO
            // list yields an empty, non-null list here.
            if(timeTracking.getTimeTrackingExceptionList()!=null) {
                this.timeTrackingExceptionList = new ArrayList<>();
                for(TimeTrackingExceptionDTO timeTrackingExceptionDTO : timeTracking.getTimeTrackingExceptionList()){
                    ParcelableTimeTrackingException parcelableTimeTrackingException = new ParcelableTimeTrackingException(timeTrackingExceptionDTO);
                    this.timeTrackingExceptionList.add(parcelableTimeTrackingException);
                }
            }
		}
	}

	/**
	 * Android finds this public static field by the name CREATOR to rebuild records from a Parcel
	 * and to allocate arrays of them.
	 */
	public static final Parcelable.Creator<ParcelableEntityTimeTracking> CREATOR = new Parcelable.Creator<ParcelableEntityTimeTracking>() {
		public ParcelableEntityTimeTracking createFromParcel(Parcel in) {
			return new ParcelableEntityTimeTracking(in);
		}

		public ParcelableEntityTimeTracking[] newArray(int size) {
			return new ParcelableEntityTimeTracking[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Booleans go out as 1 or 0. A null exception list is written as a count of 0, which the
	 * Parcel constructor reads back as null, and flags is passed on to each nested
	 * writeParcelable.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.entityTimeTrackingId);
		dest.writeLong(this.entityId);
		dest.writeLong(this.userId);
		dest.writeInt(this.entityTypeId);
		dest.writeLong(this.startTime);
		dest.writeLong(this.endTime);
		dest.writeLong(this.customActivityTypeId);
		dest.writeString(this.customActivityTypeName);
		dest.writeString(this.customActivityTypeApiName);
		dest.writeString(this.userName);
		dest.writeString(this.notes);
		dest.writeInt(this.billable ? 1 : 0);
		dest.writeInt(this.nonPayroll ? 1 : 0);
        dest.writeLong(this.statusId);
        dest.writeString(this.status);
        dest.writeInt(this.overtime ? 1 : 0);
        if(this.timeTrackingExceptionList!=null){
            dest.writeInt(this.timeTrackingExceptionList.size());
            for(ParcelableTimeTrackingException parcelableTimeTrackingException : this.timeTrackingExceptionList){
                dest.writeParcelable(parcelableTimeTrackingException, flags);
            }
        } else {
            dest.writeInt(0);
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

	public long getEntityTimeTrackingId() {
		return entityTimeTrackingId;
	}

	public void setEntityTimeTrackingId(long entityTimeTrackingId) {
		this.entityTimeTrackingId = entityTimeTrackingId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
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

	public String getCustomActivityTypeName() {
		return customActivityTypeName;
	}

	public void setCustomActivityTypeName(String customActivityTypeName) {
		this.customActivityTypeName = customActivityTypeName;
	}
	
	public String getCustomActivityTypeApiName() {
		return customActivityTypeApiName;
	}

	public void setCustomActivityTypeApiName(String customActivityTypeApiName) {
		this.customActivityTypeApiName = customActivityTypeApiName;
	}

	public long getCustomActivityTypeId() {
		return customActivityTypeId;
	}

	public void setCustomActivityTypeId(long customActivityTypeId) {
		this.customActivityTypeId = customActivityTypeId;
	}

	public boolean isBillable() {
		return billable;
	}

	public void setBillable(boolean billable) {
		this.billable = billable;
	}

	public String getUserName() {
		return userName;
	}

	public String getNotes() {
		return notes;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Returns the raw mask; setExceptionDataFlag replaces the whole mask rather than adding bits
	 * to it.
	 */
	public int getExceptionDataFlag() {
		return exceptionDataFlag;
	}
	public void setExceptionDataFlag(int exceptionDataFlag) {
		this.exceptionDataFlag = exceptionDataFlag;
	}
    public long getStatusId() {
        return statusId;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


	public boolean isNonPayroll() {
		return nonPayroll;
	}

    public boolean isOvertime() {
        return overtime;
    }

    public void setOvertime(boolean overtime) {
        this.overtime = overtime;
    }

	public void setNonPayroll(boolean nonPayroll) {
		this.nonPayroll = nonPayroll;
	}

    public List<ParcelableTimeTrackingException> getTimeTrackingExceptionList() {
        return timeTrackingExceptionList;
    }

    public void setTimeTrackingExceptionList(List<ParcelableTimeTrackingException> timeTrackingExceptionList) {
        this.timeTrackingExceptionList = timeTrackingExceptionList;
    }

    /**
     * Only the date of startTime is formatted; endTime has no effect on the result.
     */
    public String getDateText(Context context) {
		StringBuilder dateText = new StringBuilder();
		dateText.append(SimpleDateUtil.formatShortDate(context, startTime));
		return "" + dateText.append("");
	}
	
	public String getTimeText(Context context) {
		StringBuilder timeText = new StringBuilder();
		timeText.append(SimpleDateUtil.formatTime(context, startTime));
		// A running record with endTime 0 shows only its start time; a finished one shows the
		// start time, a hyphen, then the end time.
		if(this.endTime>0) {
			timeText.append("-");
			timeText.append(SimpleDateUtil.formatTime(context, endTime));
		}
		
		return timeText.toString();
	}

	/**
	 * Finished records format endTime minus startTime. Running records format the time since
	 * startTime and fall back to 1 min when the formatter returns null or blank. When neither time
	 * is above zero the result is an empty string.
	 */
	public String getDurationText(Context context) {
		if(this.endTime>0) {
			return SimpleDateUtil.creationDurationString(this.endTime - this.startTime, context, true, false);
		} else if(this.startTime>0) {
			long diff = System.currentTimeMillis() - this.startTime;
			String durationStringText = SimpleDateUtil.creationDurationString(diff, context, true, false);
			if (durationStringText == null || durationStringText.trim().length() <= 0) {
				durationStringText = "1 min";
			}
			return durationStringText; 
		}
		
		return "";
	}
	
	/**
	 * Same three cases as getDurationText, but formatted as hours and minutes, with 00:01
	 * replacing a null or blank result for a running record.
	 */
	public String getDurationInHhMm() {
		if(this.endTime>0) {
			return SimpleDateUtil.getHoursAndMinutesString(this.endTime - this.startTime);
		} else if(this.startTime>0) {
			String hhMmText = SimpleDateUtil.getHoursAndMinutesString(System.currentTimeMillis() - this.startTime);
			if (hhMmText == null || hhMmText.trim().length() <= 0) {
				hhMmText = "00:01";
			}
			return hhMmText;
		}

		return "";
	}
	
	/**
	 * @return
	 * 	After completion of time tracking it will return endTime - startTime else current system time - startTime
	 * 
	 */
	public long getDuration(){
		// Example: startTime 1,000 and endTime 61,000 give 60,000 ms. With endTime 0 the result
		// grows with the clock, and if startTime is also 0 it equals the whole current epoch time
		// in milliseconds.
		return (endTime>0)? (endTime - startTime) : (System.currentTimeMillis() - startTime);
	}
	
	/**
     * This method returns the difference between current system time and startTime
	 * @return duration from currentTime
	 */
	public long getDurationFromCurrentTime() {
	    // Ignores endTime, so for a finished record it keeps growing after the record ended.
	    return System.currentTimeMillis() - startTime;
	}

    /**
     * Fills a new DTO with the ids, the start and end times, the activity type fields, the user
     * name, the notes, and the billable and nonPayroll flags.
     */
    public EntityTimeTrackingDTO convertToDTO() {
        EntityTimeTrackingDTO entityTimeTrackingDTO = new EntityTimeTrackingDTO();
        entityTimeTrackingDTO.setUserId(this.userId);
        entityTimeTrackingDTO.setCustomActivityTypeId(this.customActivityTypeId);
        entityTimeTrackingDTO.setEntityId(this.entityId);
        entityTimeTrackingDTO.setEntityTypeId(this.entityTypeId);
        entityTimeTrackingDTO.setStartTime(this.startTime);
        entityTimeTrackingDTO.setEndTime(this.endTime);
        entityTimeTrackingDTO.setEntityTimeTrackingId(this.entityTimeTrackingId);
        entityTimeTrackingDTO.setCustomActivityTypeName(this.customActivityTypeName);
        entityTimeTrackingDTO.setCustomActivityTypeApiName(this.customActivityTypeApiName);
        entityTimeTrackingDTO.setUserName(this.userName);
        entityTimeTrackingDTO.setNotes(this.notes);
        entityTimeTrackingDTO.setBillable(this.billable);
        entityTimeTrackingDTO.setNonPayroll(this.nonPayroll);
        return entityTimeTrackingDTO;
    }

    /**
     * Both branches below give the same value that getDuration would return; the result is then
     * rebuilt from whole hours and minutes.
     */
    public long getDurationRounded() {
        long duration = 0;
        if(getEndTime() > 0) {
            duration = getDuration();
        } else {
            duration = getDurationFromCurrentTime();
        }

        int[] roundedDuration = SimpleDateUtil.getHoursAndMinutes(duration);

        // If the helper returns null or anything other than an hours and minutes pair, the
        // unrounded milliseconds are returned instead.
        if (roundedDuration == null || roundedDuration.length != 2) {
            return duration;
        }

        // Keeps only the whole hours and minutes the helper returned. Example: [1, 30] gives (1 *
        // 60 + 30) * 60 * 1000 = 5,400,000 ms.
        return (roundedDuration[0] * 60 + roundedDuration[1]) * 60 * 1000;
    }
    
	private boolean isExceptionFlagSet(int exceptionFlag) {
		// True only when every bit of the given mask is set. With exceptionDataFlag 10 (bits 2 and
		// 8), LATE_START (2) and STARTED_FROM_DIFF_AREA (8) test true and NO_SHOW (1) tests false.
		if ((exceptionDataFlag & exceptionFlag) == exceptionFlag) {
			return true;
		}
		return false;
	}	
	
	/**
	 * Each public query below passes one single-bit constant to isExceptionFlagSet and reads
	 * nothing else.
	 */
	public boolean isNoShow() {
		return isExceptionFlagSet(EXCEPTION_NO_SHOW);
	}

	public boolean isLateStart() {
		return isExceptionFlagSet(EXCEPTION_LATE_START);
	}
	
	public boolean isEarlyFinish() {
		return isExceptionFlagSet(EXCEPTION_EARLY_FINISH);
	}
	
	public boolean isStartedFromDiffArea() {
		return isExceptionFlagSet(EXCEPTION_STARTED_FROM_DIFF_AREA);
	}
	
	public boolean isStoppedFromDiffArea() {
		return isExceptionFlagSet(EXCEPTION_STOPPED_FROM_DIFF_AREA);
	}

	public boolean isLocationNotAvailable() {
		return isExceptionFlagSet(EXCEPTION_LOCATION_NOT_AVAILABLE);
	}
	
	public boolean isStartedLater() {
		return isExceptionFlagSet(EXCEPTION_STARTED_LATER_THAN_START_TIME);
	}
	
	public boolean isEditedAfterwards() {
		return isExceptionFlagSet(EXCEPTION_EDITED_AFTERWARDS);
	}
	
	public boolean isExceptionSet() {
		// True for any nonzero mask, including bits that have no named constant or query.
		if (exceptionDataFlag!=EXCEPTION_NONE) {
			return true;
		}
			
		return false;
	}
	
	/**
	 * Renders only three flags, in this order: started from a different area, started later,
	 * edited afterwards. Each text is preceded by the separator, so a non-empty result begins with
	 * it. For a mask of 32 | 64 the result is the separator, the started-later text, the
	 * separator, then the edited text. When none of the three is set the result is empty.
	 */
	public String getExceptionString(Context ctx){
		StringBuilder excpStringBuilder = new StringBuilder();
		if(isStartedFromDiffArea()){
			excpStringBuilder.append(" | ");
			excpStringBuilder.append(ctx.getResources().getText(R.string.EXCEPTION_STARTED_FROM_DIFF_AREA));
		}
		if(isStartedLater()) {	
			excpStringBuilder.append(" | ");
			excpStringBuilder.append(ctx.getResources().getText(R.string.EXCEPTION_STARTED_LATER_THAN_START_TIME));
		}
		if(isEditedAfterwards()) {
			excpStringBuilder.append(" | ");
			excpStringBuilder.append(ctx.getResources().getText(R.string.EXCEPTION_EDITED_AFTERWARDS));
		}
		return excpStringBuilder.toString();
	}
	/**
	 * Returns duration in Minutes.
	 * @param roundingMode rounding mode passed to SimpleDateUtil.getDiffMinutes
	 * 
	 * If end time is 0, get difference between current time and start time of time tracking. 
	 * Otherwise, get difference between end time and start time of time tracking.
	 */
	public int getDurationInMinutes(int roundingMode) {
	    
	    // The clock is read once, and that value is used only when the record is still running.
	    long currentTime = System.currentTimeMillis();
	    
	    // Check whether time tracking is stopped or not. 
	    long timeInMillis; // Milliseconds to get difference
	    if (endTime > 0) {
	        timeInMillis = endTime;
	    } else {
	        // If end time is not set, the task is still running
	        timeInMillis = currentTime;
	    }
	    
	    // Get diff minutes between start and end time.
	    int diffMinutes = SimpleDateUtil.getDiffMinutes(startTime, timeInMillis, roundingMode);
	    
	    return diffMinutes;
	}
	
	/**
	 * Returns duration in minutes as hours and minutes as HH:MM format string. 
	 */
	public String getDurationInMinutesAsHhMm(int roundingMode) {
	    // Any rounding comes from getDurationInMinutes, so for the same roundingMode and moment
	    // the text matches that method's minute count.
	    int durationMinutes = getDurationInMinutes(roundingMode);
	    String hhMmText = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(durationMinutes);
	    return hhMmText;
	}
}
