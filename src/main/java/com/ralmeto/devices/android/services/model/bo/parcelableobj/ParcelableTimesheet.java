/*
 * Holds one timesheet entry so it can be passed between Android components and shown in a calendar
 * view. An instance comes either from a TimesheetDTO, whose POI and raw location entries are
 * wrapped in Parcelable types, or from a Parcel through CREATOR. The private Parcel constructor
 * reads fields in the same order writeToParcel writes them. The display helpers map
 * timesheetTypeId onto the two 12-entry arrays to get a localized label and a color, and they
 * format times, distance and duration. convertToEvent packs these results into an Event that keeps
 * a reference back to this timesheet.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.ralmeto.device.common.dto.PoiLocationDTO;
import com.ralmeto.device.common.dto.RawLocationDTO;
import com.ralmeto.device.common.dto.TimesheetDTO;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.services.model.util.MathUtil;
import com.ralmeto.devices.android.widget.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ParcelableTimesheet implements Parcelable {

    private long timesheetId;
    private long userId;
    private int timesheetTypeId;

    // indexed by timesheetTypeId
    private Integer[] typeStrings = {R.string.timesheet_type_7, R.string.timesheet_type_1, R.string.timesheet_type_2, R.string.timesheet_type_3, R.string.timesheet_type_4, R.string.timesheet_type_5, R.string.timesheet_type_6, R.string.timesheet_type_7, R.string.timesheet_type_8, R.string.timesheet_type_9, R.string.timesheet_type_10, R.string.timesheet_type_11};

    // indexed by timesheetTypeId
    private Integer[] typeColors = {0xffbbbbbb, 0xffbbbbbb, 0xff4c4c4c, 0xffff6600, 0xffffab73, 0xffffab73, 0xff4c4c4c, 0xffbbbbbb, 0xffdddddd, 0xff736f6e, 0xffff6600, 0xffff8d40};

    /**
     * Both times are epoch milliseconds, which is how convertToEvent feeds them to
     * Calendar.setTimeInMillis. getTimeText treats an end of 0 or less as having no end.
     */
    private long startTime;
    private long endTime;
    private long customerId;
    private String customerName;
    private String poiLocationName;
    /**
     * Stored exactly as received and converted only for display, in getContent.
     */
    private double distance;
    /**
     * May be null. It is written with writeParcelable, which records null and gives null back when
     * read.
     */
    private ParcelablePoi matchedPoi;
    /**
     * Both lists start empty so the constructors can append without null checks.
     */
    private List<ParcelablePoi> matchedPoiList = new ArrayList<ParcelablePoi>();
    private List<ParcelableRawLocation> geoLocationList = new ArrayList<ParcelableRawLocation>();

    public ParcelableTimesheet() {
        super();

    }

    /**
     * A null DTO leaves all defaults in place, including null matchedPoi and empty lists.
     */
    public ParcelableTimesheet(TimesheetDTO timesheet) {
        super();
        if (timesheet == null)
            return;
        timesheetId = timesheet.getTimesheetId();
        userId = timesheet.getUserId();
        timesheetTypeId = timesheet.getTimesheetTypeId();
        startTime = timesheet.getStartTime();
        endTime = timesheet.getEndTime();
        customerName = timesheet.getCustomerName();
        customerId = timesheet.getCustomerId();
        poiLocationName = timesheet.getPoiLocationName();
        distance = timesheet.getDistance();

        if (timesheet.getMatchedPoi() != null) {
            matchedPoi = new ParcelablePoi(timesheet.getMatchedPoi());
        }

        // Each DTO entry is cast and wrapped in order. A null or empty DTO list leaves the local
        // list empty.
        if (timesheet.getMatchedPoiList() != null && timesheet.getMatchedPoiList().size() > 0) {
            for (int i = 0; i < timesheet.getMatchedPoiList().size(); i++) {
                PoiLocationDTO temp = (PoiLocationDTO) timesheet.getMatchedPoiList().get(i);
                matchedPoiList.add(new ParcelablePoi(temp));
            }
        }

        if (timesheet.getGeoLocationList() != null && timesheet.getGeoLocationList().size() > 0) {
            for (int i = 0; i < timesheet.getGeoLocationList().size(); i++) {
                RawLocationDTO temp = (RawLocationDTO) timesheet.getGeoLocationList().get(i);
                geoLocationList.add(new ParcelableRawLocation(temp));
            }
        }

    }

    /**
     * Reads fields in the same sequence and with the same types as writeToParcel. Any change to
     * one method must be repeated in the other.
     */
    private ParcelableTimesheet(Parcel in) {
        super();
        timesheetId = in.readLong();
        userId = in.readLong();
        timesheetTypeId = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        customerId = in.readLong();
        customerName = in.readString();
        poiLocationName = in.readString();
        distance = in.readDouble();
        matchedPoi = in.readParcelable(ParcelablePoi.class.getClassLoader());

        // A count of zero adds nothing, so the list stays empty.
        int size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ParcelablePoi temp = in.readParcelable(ParcelablePoi.class.getClassLoader());
                matchedPoiList.add(temp);
            }
        }

        int sizeList = in.readInt();
        if (sizeList > 0) {
            for (int i = 0; i < sizeList; i++) {
                ParcelableRawLocation temp = in.readParcelable(ParcelableRawLocation.class.getClassLoader());
                geoLocationList.add(temp);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timesheetId);
        dest.writeLong(userId);
        dest.writeInt(timesheetTypeId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(customerId);
        dest.writeString(customerName);
        dest.writeString(poiLocationName);
        dest.writeDouble(distance);
        dest.writeParcelable(matchedPoi, flags);

        // A null list and an empty list are both written as 0, so the receiving side always gets
        // an empty list and never null.
        if (matchedPoiList != null && matchedPoiList.size() > 0) {
            dest.writeInt(matchedPoiList.size());
            for (ParcelablePoi temp : matchedPoiList) {
                dest.writeParcelable(temp, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (geoLocationList != null && geoLocationList.size() > 0) {
            dest.writeInt(geoLocationList.size());
            for (ParcelableRawLocation temp : geoLocationList) {
                dest.writeParcelable(temp, flags);
            }
        } else {
            dest.writeInt(0);
        }


    }

    /**
     * Returns the formatted start time alone, or "start-end" when an end time is set.
     */
    public String getTimeText(Context context) {
        StringBuilder line = new StringBuilder();
        line.append(SimpleDateUtil.formatTime(context, startTime));
        if (endTime > 0) {
            line.append("-");
            line.append(SimpleDateUtil.formatTime(context, endTime));
        }

        return line.toString();
    }

    public String getType(Context context) {
        String type = "";
        // Ids up to 11 index directly into typeStrings. Larger ids fall back to the unknown-type
        // label.
        if (timesheetTypeId <= 11)
            type = context.getResources().getString(typeStrings[timesheetTypeId]);
        else
            type = context.getResources().getString(R.string.timesheet_type_unknown);

        return type;
    }

    /**
     * Lays out the title as the time text, three spaces and the type label. When a POI location
     * name exists, it goes on a second line.
     */
    public String getTitle(Context context) {
        StringBuilder title = new StringBuilder();
        String time = getTimeText(context);
        title.append(time);
        title.append("   ");

        if (timesheetTypeId <= 11)
            title.append(context.getResources().getString(typeStrings[timesheetTypeId]));
        else
            title.append(context.getResources().getString(R.string.timesheet_type_unknown));

        if (poiLocationName != null) {
            title.append("\n");
            title.append(poiLocationName);
        }

        return title.toString();
    }

    public String getContent(Context context, int measureUnitId) {
        StringBuilder content = new StringBuilder();
        // Types 3 and 10 show the converted distance with its unit label, and types 2 and 6 show
        // the POI name, or a placeholder when it is empty. Every other type returns an empty
        // string.
        switch (timesheetTypeId) {
            case 3:
            case 10: {
                // 4 selects kilometers, anything else miles
                if (measureUnitId == 4) {
                    String kilosStr = "" + MathUtil.convertToKms(getDistance());
                    content.append(kilosStr + " " + context.getResources().getString(R.string.general_km));

                } else {
                    String milesStr = "" + MathUtil.convertToMiles(getDistance());
                    content.append(milesStr + " " + context.getResources().getString(R.string.general_miles));
                }

                break;
            }
            case 2:
            case 6: {
                if (poiLocationName != null && poiLocationName.length() > 0)
                    content.append(poiLocationName);
                else
                    content.append(context.getResources().getString(R.string.unknown_poi));
                break;
            }
        }
        return content.toString();
    }

    /**
     * Ids up to 11 take their ARGB value from typeColors. Larger ids keep R.color.red.
     */
    public int getColor() {
        int color = R.color.red;

        if (timesheetTypeId <= 11)
            color = typeColors[timesheetTypeId];
        else
            color = R.color.red;

        return color;
    }

    public String getDurationText(Context context) {

        // The duration is the raw difference in milliseconds. For example, 09:00 to 17:30 gives
        // 30,600,000 ms, which SimpleDateUtil turns into text.
        String durationText = SimpleDateUtil.creationDurationString((endTime - startTime), context, true, false);

        return durationText;
    }

    /**
     * Fills an Event from this timesheet. The times are given both as milliseconds and as minutes
     * since midnight, and the days as Julian day numbers.
     */
    public Event convertToEvent(Context context) {

        Event event = new Event();

        event.id = timesheetId;
        event.allDay = false;

        System.currentTimeMillis();

        event.startMillis = startTime;
        event.endMillis = endTime;

        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(startTime);
        // Minutes since local midnight. For example, a start at 14:30 gives 14*60 + 30 = 870.
        int minutesStart = cal1.get(Calendar.HOUR_OF_DAY) * 60 + cal1.get(Calendar.MINUTE);
        event.startTime = minutesStart;
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(endTime);
        int minutesEnd = cal2.get(Calendar.HOUR_OF_DAY) * 60 + cal2.get(Calendar.MINUTE);
        event.endTime = minutesEnd;

        Time time = new Time();
        time.set(startTime);

        // Both Julian days use the GMT offset taken at the start time, so start and end are
        // bucketed with the same offset.
        event.startDay = Time.getJulianDay(startTime, time.gmtoff);
        event.endDay = Time.getJulianDay(endTime, time.gmtoff);
        event.isRepeating = false;

        event.hasAlarm = false;
        event.guestsCanModify = false;


        // The title and color come from the same helpers the list display uses, so they follow the
        // same fallback rules for unknown type ids.
        event.title = getTitle(context);
        event.color = getColor();

        // Keeps a reference to this object so the event can lead back to its timesheet.
        event.setTimesheet(this);

        return event;
    }

    /**
     * Returns the array itself, so changing its entries changes the labels getType and getTitle
     * produce for this instance.
     */
    public Integer[] getTypeStrings() {
        return typeStrings;
    }

    public Integer[] getTypeColors() {
        return typeColors;
    }


    public long getTimesheetId() {
        return timesheetId;
    }


    public long getUserId() {
        return userId;
    }


    public int getTimesheetTypeId() {
        return timesheetTypeId;
    }


    public long getStartTime() {
        return startTime;
    }


    public long getEndTime() {
        return endTime;
    }


    public String getCustomerName() {
        return customerName;
    }


    public long getCustomerId() {
        return customerId;
    }


    public ParcelablePoi getMatchedPoi() {
        return matchedPoi;
    }


    public List<ParcelablePoi> getMatchedPoiList() {
        return matchedPoiList;
    }


    public void setTypeStrings(Integer[] typeStrings) {
        this.typeStrings = typeStrings;
    }


    public void setTypeColors(Integer[] typeColors) {
        this.typeColors = typeColors;
    }

    public void setTimesheetId(long timesheetId) {
        this.timesheetId = timesheetId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTimesheetTypeId(int timesheetTypeId) {
        this.timesheetTypeId = timesheetTypeId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setMatchedPoi(ParcelablePoi matchedPoi) {
        this.matchedPoi = matchedPoi;
    }

    public void setMatchedPoiList(List<ParcelablePoi> matchedPoiList) {
        this.matchedPoiList = matchedPoiList;
    }

    public String getPoiLocationName() {
        return poiLocationName;
    }

    public void setPoiLocationName(String poiLocationName) {
        this.poiLocationName = poiLocationName;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public List<ParcelableRawLocation> getGeoLocationList() {
        return geoLocationList;
    }

    public void setGeoLocationList(List<ParcelableRawLocation> geoLocationList) {
        this.geoLocationList = geoLocationList;
    }


    /**
     * Android uses this CREATOR to rebuild timesheets, and arrays of them, from a Parcel through
     * the private constructor.
     */
    public static final Parcelable.Creator<ParcelableTimesheet> CREATOR = new Parcelable.Creator<ParcelableTimesheet>() {
        public ParcelableTimesheet createFromParcel(Parcel in) {
            return new ParcelableTimesheet(in);
        }

        public ParcelableTimesheet[] newArray(int size) {
            return new ParcelableTimesheet[size];
        }
    };


}
