/*
 * Carries one scheduled or running work activity between Android components as a Parcelable, and
 * builds display text and calendar events from it. It is filled either from an ActivityDTO or from
 * a Parcel written by writeToParcel, and convertToDTO maps it back to a new DTO. The planned
 * window (startTime, endTime) and the actual window (actualStartTime, actualEndTime) hold epoch
 * milliseconds, since they are compared with System.currentTimeMillis and fed to Calendar. An
 * actual end of zero or less marks an activity still running, and the duration, time-text and
 * event methods then measure against the current clock. The title methods all build on
 * getShortTitleText, whose wording depends on activityTypeId.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.widget.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ParcelableActivity implements Parcelable {
    private long activityId;
    private long userId;
    private long workOrderId;
    /**
     * Drives the wording in getShortTitleText; values outside 1 to 4 give an empty short title.
     */
    private int activityTypeId;
    private long customActivityTypeId;
    private String customActivityTypeName;
    private long taskId;
    private long startTime;
    private long endTime;
    /**
     * Chooses the highlight colour in convertToEvent.
     */
    private boolean currentActivityFlag = false;

    /**
     * Zero means not started: convertToEvent and getActualDurationText use the actual window only
     * when this is above zero.
     */
    private long actualStartTime;
    /**
     * Zero or less means the activity is still running; getActualDurationAll, getActualTimeText,
     * getActualDurationText, convertToEvent and getActualDurationRounded then fall back to the
     * current time.
     */
    private long actualEndTime;
    /**
     * Starts as an empty list so the Parcel and DTO constructors can append to it; setNotes may
     * replace it with null, which writeToParcel treats as empty.
     */
    private List<ParcelableNote> notes = new ArrayList<>();
    private String title;
    private boolean isAppointment = false;
    private String userName;
    private String workOrderNumber;
    private String noteToBeAdded;

    //variables used for calendar
    private String customer;
    /**
     * Stays null when the DTO has no address, and that null survives a Parcel round trip.
     */
    private ParcelableAddress address;

    private String userIdListString;
    private boolean planned = false;

    private long appointmentStatusId;
    private String appointmentStatus;

    public ParcelableActivity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from declaration
     * order; adding or moving a field on only one side shifts every later read. Booleans travel as
     * int 1 or 0, and the notes as a count followed by that many parcelables.
     */
    private ParcelableActivity(Parcel in) {
        activityId = in.readLong();
        userId = in.readLong();
        activityTypeId = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        customActivityTypeId = in.readLong();
        customActivityTypeName = in.readString();
        workOrderId = in.readLong();
        taskId = in.readLong();
        // Any value other than 1 reads as false.
        currentActivityFlag = (in.readInt() == 1) ? true : false;
        actualStartTime = in.readLong();
        actualEndTime = in.readLong();
        title = in.readString();
        noteToBeAdded = in.readString();
        workOrderNumber = in.readString();
        // A count of zero, written for a null or empty list, leaves the initial empty list in
        // place.
        int n = in.readInt();
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                notes.add(in.<ParcelableNote>readParcelable(ParcelableNote.class.getClassLoader()));
            }
        }

        isAppointment = (in.readInt() == 1) ? true : false;
        userName = in.readString();

        customer = in.readString();
        // Gives null when writeToParcel wrote a null address.
        address = in.readParcelable(ParcelableAddress.class.getClassLoader());
        planned = (in.readInt() == 1) ? true : false;

        userIdListString = in.readString();

        appointmentStatusId = in.readLong();
        appointmentStatus = in.readString();

    }

    /**
     * A null dto leaves every field at its default: zeros, nulls, false and an empty notes list.
     */
    public ParcelableActivity(ActivityDTO dtoObj) {
        if (dtoObj != null) {
            activityId = dtoObj.getActivityId();
            userId = dtoObj.getUserId();
            workOrderId = dtoObj.getWorkOrderId();
            activityTypeId = dtoObj.getActivityTypeId();
            customActivityTypeId = dtoObj.getCustomActivityTypeId();
            customActivityTypeName = dtoObj.getCustomActivityTypeName();
            taskId = dtoObj.getTaskId();

            startTime = dtoObj.getStartTime();
            endTime = dtoObj.getEndTime();
            currentActivityFlag = dtoObj.isCurrentActivityFlag();

            actualStartTime = dtoObj.getActualStartTime();
            actualEndTime = dtoObj.getActualEndTime();
            title = dtoObj.getTitle();

            if (dtoObj.getNoteList() != null && dtoObj.getNoteList().size() > 0) {
                for (int i = 0; i < dtoObj.getNoteList().size(); i++) {
                    // Each note list element is cast to NotesDTO, so an element of another type
                    // throws ClassCastException.
                    NotesDTO dto = (NotesDTO) dtoObj.getNoteList().get(i);
                    ParcelableNote note = new ParcelableNote(dto);
                    notes.add(note);
                }

            }

            isAppointment = dtoObj.isAppointment();
            userName = dtoObj.getUserName();

            customer = dtoObj.getCustomer();
            workOrderNumber = dtoObj.getWorkOrderNumber();
            // Only a present address is wrapped; otherwise address stays null.
            if (dtoObj.getAddress() != null) {
                address = new ParcelableAddress(dtoObj.getAddress());
            }
            planned = dtoObj.isPlanned();
            noteToBeAdded = dtoObj.getNoteToBeAdded();

            userIdListString = dtoObj.getUserIdListString();

            appointmentStatusId = dtoObj.getAppointmentStatusId();
            appointmentStatus = dtoObj.getAppointmentStatus();
        }
    }

    public String getCustomer() {
        return customer;
    }

    public ParcelableAddress getAddress() {
        return address;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setAddress(ParcelableAddress address) {
        this.address = address;
    }

    public boolean isAppointment() {
        return isAppointment;
    }

    public void setAppointment(boolean appointment) {
        isAppointment = appointment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the contract the private Parcel constructor reads back; change both
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(activityId);
        dest.writeLong(userId);
        dest.writeInt(activityTypeId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(customActivityTypeId);
        dest.writeString(customActivityTypeName);
        dest.writeLong(workOrderId);
        dest.writeLong(taskId);
        dest.writeInt(currentActivityFlag ? 1 : 0);
        dest.writeLong(actualStartTime);
        dest.writeLong(actualEndTime);
        dest.writeString(title);
        dest.writeString(noteToBeAdded);
        dest.writeString(workOrderNumber);
        // A null or empty list is written as count 0, so the reader always finds a count before
        // the calendar fields.
        if (notes != null && notes.size() > 0) {
            dest.writeInt(notes.size());
            for (ParcelableNote note : notes) {
                dest.writeParcelable(note, flags);
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(isAppointment ? 1 : 0);
        dest.writeString(userName);

        //write values used for calendar
        dest.writeString(customer);
        // writeParcelable accepts null, and the reader then gets null back.
        dest.writeParcelable(address, flags);

        dest.writeInt(planned ? 1 : 0);

        dest.writeString(userIdListString);

        dest.writeLong(appointmentStatusId);
        dest.writeString(appointmentStatus);

    }

    public long getActivityId() {
        return activityId;
    }

    public long getUserId() {
        return userId;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public int getActivityTypeId() {
        return activityTypeId;
    }

    public long getCustomActivityTypeId() {
        return customActivityTypeId;
    }

    public String getCustomActivityTypeName() {
        return customActivityTypeName;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isCurrentActivityFlag() {
        return currentActivityFlag;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setActivityTypeId(int activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    public void setCustomActivityTypeId(long customActivityTypeId) {
        this.customActivityTypeId = customActivityTypeId;
    }

    public void setCustomActivityTypeName(String customActivityTypeName) {
        this.customActivityTypeName = customActivityTypeName;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getUserIdListString() {
        return userIdListString;
    }

    public void setUserIdListString(String userIdListString) {
        this.userIdListString = userIdListString;
    }

    public void setCurrentActivityFlag(boolean currentActivityFlag) {
        this.currentActivityFlag = currentActivityFlag;
    }

    /**
     * Gives the formatted planned start, adding "-" and the formatted end only when endTime is
     * above zero.
     */
    public String getTimeText(Context context) {
        StringBuilder dateText = new StringBuilder("");
        dateText.append(SimpleDateUtil.formatTime(context, startTime));
        if (endTime > 0) {
            dateText.append("-").append(SimpleDateUtil.formatTime(context, endTime));
        }
        return dateText.toString();
    }

    /**
     * Planned length in milliseconds; for example 09:00 to 10:30 gives 5,400,000.
     */
    public long getDuration() {
        return endTime - startTime;
    }

    public long getActualDuration() {
        return actualEndTime - actualStartTime;
    }

    /**
     * If current activity is running, then complete time duration from current time system to actualStartTime is calculated.
     *
     * @return total time duration from actual start to current time system in milliseconds
     */
    public long getActualDurationFromCurrentTime() {
        long currentTime = System.currentTimeMillis();
        return currentTime - actualStartTime;
    }

    /**
     * Uses the recorded actual window once actualEndTime is above zero, otherwise the time elapsed
     * from actualStartTime to now.
     */
    public long getActualDurationAll() {
        if (actualEndTime > 0)
            return getActualDuration();
        else
            return getActualDurationFromCurrentTime();
    }

    public String getDurationText(Context context) {
        long duration = endTime - startTime;
        return SimpleDateUtil.creationDurationString(duration, context, true, false);
    }

    public String getActualDateText(Context context) {
        StringBuilder dateText = new StringBuilder("");
        dateText.append(SimpleDateUtil.formatShortDate(context, actualStartTime));
        return dateText.toString();
    }

    public String getPlannedDateText(Context context) {
        StringBuilder dateText = new StringBuilder("");
        dateText.append(SimpleDateUtil.formatShortDate(context, startTime));
        return dateText.toString();
    }

    /**
     * A finished activity shows start and end joined by "-"; a running one shows the localized
     * since text, a space, then the start time.
     */
    public String getActualTimeText(Context context) {
        StringBuilder dateText = new StringBuilder("");
        if (actualEndTime > 0)
            dateText.append(SimpleDateUtil.formatTime(context, actualStartTime)).append("-").append(SimpleDateUtil.formatTime(context, actualEndTime));
        else
            dateText.append(context.getResources().getString(R.string.since)).append(" ").append(SimpleDateUtil.formatTime(context, actualStartTime));
        return dateText.toString();
    }

    /**
     * Returns an empty string when the activity has not started, that is when both actual times
     * are zero or less.
     */
    public String getActualDurationText(Context context) {
        String actualDurationText = "";
        if (actualEndTime > 0) {
            long duration = actualEndTime - actualStartTime;

            actualDurationText = SimpleDateUtil.creationDurationString(duration, context, true, false);
        } else if (actualStartTime > 0) {
            long currentTime = System.currentTimeMillis();

            actualDurationText = SimpleDateUtil.creationDurationString(currentTime - actualStartTime, context, true, false);

            // Falls back to "1 min" whenever the formatter gives null or blank text for the
            // running duration.
            if (actualDurationText == null || actualDurationText.trim().length() <= 0)
                actualDurationText = "1 min";

        }
        return actualDurationText;
    }

    /**
     * Joins the short title and the title with a newline, adding the newline only when both parts
     * are non-empty.
     */
    public String getTitleText(Context context) {
        StringBuilder dateText = new StringBuilder("");

        String shortTitle = getShortTitleText(context);

        dateText.append(shortTitle);

        if (title != null && title.length() > 0) {
            if (dateText.toString().length() > 0)
                dateText.append("\n");
            dateText.append(title);
        }
        return dateText.toString();
    }

    /**
     * Same as getTitleText plus the customer on its own line; for a non-empty customer a newline
     * is always appended first, even when nothing precedes it.
     */
    public String getCompleteTitleText(Context context) {
        StringBuilder dateText = new StringBuilder("");

        String shortTitle = getShortTitleText(context);

        dateText.append(shortTitle);

        if (title != null && title.length() > 0) {
            if (dateText.toString().length() > 0)
                dateText.append("\n");
            dateText.append(title);
        }

        if (customer != null && customer.length() > 0) {
            if (this.customer.toString().length() > 0)
                dateText.append("\n");
            dateText.append(customer);
        }

        return dateText.toString();
    }

    /**
     * Comma-joined variant with no newline: short title S and title T give "S,T", and an empty
     * short title leaves a leading comma.
     */
    public String getCalendarTitleText(Context context) {
        StringBuilder dateText = new StringBuilder("");

        String shortTitle = getShortTitleText(context);

        dateText.append(shortTitle);

        if (title != null && title.length() > 0) {
            dateText.append(",");
            dateText.append(title);
        }
        return dateText.toString();
    }

    /**
     * For a work order the customer name wins; without one, the localized work-order label is
     * followed by workOrderNumber, or by the numeric workOrderId when the number is null or empty.
     * A custom activity with no name, or an unknown type id, yields an empty string.
     */
    public String getShortTitleText(Context context) {
        StringBuilder dateText = new StringBuilder("");

        // 1: work order, 2: task, 3: custom activity, 4: break
        switch (activityTypeId) {
            case 1:
                if (customer != null && customer.length() > 0)
                    dateText.append(customer);
                else {
                    dateText.append(context.getResources().getString(R.string.activity_type_work_order));
                    if (workOrderNumber != null && workOrderNumber.length() > 0)
                        dateText.append(" ").append(workOrderNumber);
                    else
                        dateText.append(" ").append(workOrderId);
                }
                break;
            case 2:
                dateText.append(context.getResources().getString(R.string.activity_type_task)).append(" " + taskId);
                break;
            case 3:
                if (customActivityTypeName != null)
                    dateText.append(customActivityTypeName);
                break;
            case 4:
                dateText.append(context.getResources().getString(R.string.activity_on_break));
                break;
        }

        return dateText.toString();
    }

    /**
     * True once the planned start lies before the current time, whether or not the activity has
     * ended.
     */
    public boolean isActivityInPast() {
        boolean isPast = false;
        long currTime = System.currentTimeMillis();
        if (startTime < currTime)
            isPast = true;

        return isPast;
    }

    /**
     * Builds a non-repeating calendar Event whose window prefers actual times over planned ones
     * once the activity has started.
     */
    public Event convertToEvent(Context context) {
        Event event = new Event();
        event.id = this.activityId;
        event.allDay = false;

        long startMillis = startTime;
        long endMillis = endTime;

        long currentTime = System.currentTimeMillis();

        if (actualStartTime > 0) {
            startMillis = actualStartTime;
            if (actualEndTime > 0) {
                endMillis = actualEndTime;
            } else {
                // A running activity ends at the later of planned end and now: started 09:10,
                // planned end 10:00, now 10:30 gives an end of 10:30, while at 09:40 the end stays
                // 10:00.
                if (endTime > currentTime) {
                    endMillis = endTime;
                } else {
                    endMillis = currentTime;
                }
            }
        }

        event.startMillis = startMillis;
        event.endMillis = endMillis;

        Calendar calObj = Calendar.getInstance();
        calObj.setTimeInMillis(startMillis);
        int hourOfDay = calObj.get(Calendar.HOUR_OF_DAY);
        int minutes = calObj.get(Calendar.MINUTE);
        // Minutes since local midnight in the default time zone, e.g. 14:05 gives 14*60+5 = 845.
        event.startTime = (hourOfDay * 60) + minutes;

        calObj = Calendar.getInstance();
        calObj.setTimeInMillis(endMillis);
        hourOfDay = calObj.get(Calendar.HOUR_OF_DAY);
        minutes = calObj.get(Calendar.MINUTE);
        event.endTime = (hourOfDay * 60) + minutes;

        // This local Time shadows the startTime field for the rest of the method.
        Time startTime = new Time();
        startTime.set(startMillis);
        // Both day numbers use the GMT offset of the start instant.
        event.startDay = Time.getJulianDay(startMillis, startTime.gmtoff);
        event.endDay = Time.getJulianDay(endMillis, startTime.gmtoff);

        event.isRepeating = false;
        event.hasAlarm = false;
        event.guestsCanModify = false;
        // Joins the multi-line title text and the calendar location text with " , ".
        event.title = getTitleText(context) + " , " + getCalendarLocText(context);

        // ARGB colors: the current activity is highlighted
        if (isCurrentActivityFlag())
            event.color = -39424;
        else
            event.color = -11776948;
        // Links the event back to this object so the calendar can reach the activity.
        event.setActivity(this);
        return event;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<ParcelableActivity> CREATOR = new Parcelable.Creator<ParcelableActivity>() {
        public ParcelableActivity createFromParcel(Parcel in) {
            return new ParcelableActivity(in);
        }

        public ParcelableActivity[] newArray(int size) {
            return new ParcelableActivity[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getActualStartTime() {
        return actualStartTime;
    }

    public long getActualEndTime() {
        return actualEndTime;
    }

    /**
     * Returns the live list, so changes made by callers affect what gets parcelled.
     */
    public List<ParcelableNote> getNotes() {
        return notes;
    }

    public void setActualStartTime(long actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public void setActualEndTime(long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public void setNotes(List<ParcelableNote> notes) {
        this.notes = notes;
    }

    public String getNoteToBeAdded() {
        return noteToBeAdded;
    }

    public void setNoteToBeAdded(String noteToBeAdded) {
        this.noteToBeAdded = noteToBeAdded;
    }

    public String getUserName() {
        return userName;
    }

    public long getAppointmentStatusId() {
        return appointmentStatusId;
    }

    public void setAppointmentStatusId(long appointmentStatusId) {
        this.appointmentStatusId = appointmentStatusId;
    }

    public String getAppointmentStatus() {
        return appointmentStatus;
    }

    public void setAppointmentStatus(String appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWorkOrderNumber() {
        return workOrderNumber;
    }

    public void setWorkOrderNumber(String workOrderNumber) {
        this.workOrderNumber = workOrderNumber;
    }

    /**
     * Builds "customer," followed by the address name, first address line and city, each followed
     * by a space; null parts are skipped and the trailing space is kept. With a null customer and
     * a null address the result is empty.
     */
    public String getCalendarLocText(Context context) {
        StringBuilder dateText = new StringBuilder("");

        if (customer != null) {
            dateText.append(customer);
            dateText.append(",");
        }

        if (address != null) {
            if (address.getName() != null) {
                dateText.append(address.getName());
                dateText.append(" ");
            }

            if (address.getAddress1() != null) {
                dateText.append(address.getAddress1());
                dateText.append(" ");
            }

            if (address.getCity() != null) {
                dateText.append(address.getCity());
                dateText.append(" ");
            }
        }

        return dateText.toString();
    }

    /**
     * A non-null customer is used even when it is empty; only a null customer lets a non-empty
     * title take its place.
     */
    public String getLocText(Context context) {

        StringBuilder dateText = new StringBuilder("");
        if (this.customer != null) {
            dateText.append(customer);
        } else if (title != null && title.length() > 0) {
            dateText.append(title);
        }

        return dateText.toString();
    }

    /**
     * Joins name, city and state, each followed by a space; city and state are skipped when null
     * or empty, the name only when null.
     */
    public String getAddressText(Context context) {
        StringBuilder addressText = new StringBuilder();
        if (this.address != null) {
            if (address.getName() != null) {
                addressText.append(address.getName());
                addressText.append(" ");
            }

            if (this.address.getCity() != null && !this.address.getCity().isEmpty()) {
                addressText.append(this.address.getCity());
                addressText.append(" ");
            }

            if (this.address.getState() != null && !this.address.getState().isEmpty()) {
                addressText.append(this.address.getState());
                addressText.append(" ");
            }
        }
        return addressText.toString();
    }

    /**
     * Copies ids, planned and actual times, title, user name, planned flag, pending note, user-id
     * list and appointment status into a new ActivityDTO.
     */
    public ActivityDTO convertToDTO() {
        ActivityDTO dto = new ActivityDTO();

        dto.setActivityId(activityId);
        dto.setUserId(userId);
        dto.setWorkOrderId(workOrderId);
        dto.setActivityTypeId(activityTypeId);
        dto.setCustomActivityTypeId(customActivityTypeId);
        dto.setCustomActivityTypeName(customActivityTypeName);
        dto.setTaskId(taskId);
        dto.setStartTime(startTime);
        dto.setEndTime(endTime);
        dto.setActualStartTime(actualStartTime);
        dto.setActualEndTime(actualEndTime);
        dto.setTitle(title);

        dto.setUserName(userName);
        dto.setPlanned(planned);

        dto.setNoteToBeAdded(noteToBeAdded);

        dto.setUserIdListString(userIdListString);

        dto.setAppointmentStatusId(appointmentStatusId);
        dto.setAppointmentStatus(appointmentStatus);
        return dto;
    }


    public boolean isPlanned() {
        return planned;
    }

    public void setPlanned(boolean planned) {
        this.planned = planned;
    }

    /**
     * Round the duration to minutes
     */
    public long getActualDurationRounded() {
        long timeDuration = 0;
        if (getActualEndTime() > 0)
            timeDuration = getActualDuration();
        else
            timeDuration = getActualDurationFromCurrentTime();

        // The array is read as {hours, minutes}: {1, 25} gives 85 minutes and 5,100,000 ms, a
        // whole number of minutes. A null or wrong-length result returns the unrounded duration.
        int[] hoursAndMinutes = SimpleDateUtil.getHoursAndMinutes(timeDuration);
        if ((hoursAndMinutes != null && hoursAndMinutes.length == 2)) {
            int minutes = hoursAndMinutes[0] * 60;
            int totalActualTime = minutes + hoursAndMinutes[1];
            timeDuration = totalActualTime * 60 * 1000;
        }
        return timeDuration;
    }
}
