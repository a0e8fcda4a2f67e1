/*
 * Enumerates relative date ranges, each pairing a numeric id with an Android string resource for
 * its label. findByID maps a stored id back to a constant, and each static getter returns a new
 * list. getPastTimeTypes and getFutureTimeTypes select constants by id range, while the other
 * getters add constants in a fixed order. Ids 8 and 9 are not assigned.
 */
package com.ralmeto.device.common.dto;

import com.ralmeto.devices.android.R;

import java.util.ArrayList;
import java.util.List;

public enum TimeTypeBO {

    TODAY (1,R.string.time_type_1),
    YESTERDAY (2,R.string.time_type_2),
    THIS_WEEK (3,R.string.time_type_3),
    THIS_MONTH (4,R.string.time_type_4),
    LAST_WEEK (5,R.string.time_type_5),
    LAST_MONTH (6,R.string.time_type_6),
    LAST_HALF_OF_THE_MONTH (7,R.string.time_type_7),
    TOMORROW (10,R.string.time_type_10),
    THIS_WEEK_REMAINING (11,R.string.time_type_11),
    NEXT_WEEK (12,R.string.time_type_12),
    NEXT_MONTH (13,R.string.time_type_13),
    THIS_MONTH_TILL_YESTERDAY(14,R.string.time_type_14),
    THIS_YEAR_TILL_YESTERDAY(15,R.string.time_type_15),
    ALL_IN_THE_PAST(16,R.string.time_type_16),
    ALL_IN_THE_FUTURE(17,R.string.time_type_17),
    TODAY_OVERDUE(18,R.string.time_type_18),
    THIS_YEAR(19,R.string.time_type_19),
    LAST_YEAR(20,R.string.time_type_20),
    LAST_7_DAYS(21,R.string.time_type_21),
    LAST_30_DAYS(22,R.string.time_type_22);
    
    /**
     * findByID matches on this value, and the range tests in getPastTimeTypes and
     * getFutureTimeTypes depend on it rather than on declaration order.
     */
    private final int id;
    /**
     * An R.string resource id, turned into text through an Android Resources or Context lookup.
     */
    private final int stringId;
    
    
    private TimeTypeBO(int id, int stringId){
        this.id =id;
        this.stringId = stringId;
    }
    
    public int getId(){
        return id;
    }
    
    public int getStringId(){
        return stringId;
    }
    
    /**
     * Scans values() in declaration order and returns the first constant with a matching id, or
     * null when none matches, for example for 8, so callers must handle null.
     */
    public static TimeTypeBO findByID(int id) {
        TimeTypeBO[] statuses = TimeTypeBO.values();
        for (TimeTypeBO obj : statuses) {
            if (id == obj.getId()) {
                return obj;
            }
        }
        return null;
    }
    
    /**
     * Selection is by id range: below 10, or 14 and above except 17. A new constant with an id of 14 or more
     * joins this list automatically. Results follow declaration order.
     */
    public static List<TimeTypeBO> getPastTimeTypes(){
        List<TimeTypeBO> timeTypes = new ArrayList<TimeTypeBO>();
        TimeTypeBO[] statuses = TimeTypeBO.values();
        
        for (TimeTypeBO obj : statuses) {
            // Traced over the constants: ids 1 to 7, 14 to 16 and 18 to 22 pass, giving 15
            // entries; ids 10 to 13 and 17 are left out.
            if(obj.id < 10 ||  (obj.id >= 14 && obj.id != 17) ){
                timeTypes.add(obj);
            }
        }
        
        return timeTypes;
    }
    
    /**
     * Adds each of the 20 constants exactly once, in the order below; a new constant is missing
     * from this list until it is added by hand.
     */
    public static List<TimeTypeBO> getTimeTypesAll(){
        
        List<TimeTypeBO> timeTypes = new ArrayList<TimeTypeBO>(); // keep the order of the time types and don't loop over all values
        timeTypes.add(TimeTypeBO.TODAY);
        timeTypes.add(TimeTypeBO.TODAY_OVERDUE);
        timeTypes.add(TimeTypeBO.YESTERDAY);
        timeTypes.add(TimeTypeBO.THIS_WEEK);
        timeTypes.add(TimeTypeBO.LAST_7_DAYS);
        timeTypes.add(TimeTypeBO.LAST_WEEK);
        timeTypes.add(TimeTypeBO.THIS_MONTH);
        timeTypes.add(TimeTypeBO.THIS_MONTH_TILL_YESTERDAY);
        timeTypes.add(TimeTypeBO.LAST_30_DAYS);
        timeTypes.add(TimeTypeBO.LAST_MONTH);
        timeTypes.add(TimeTypeBO.THIS_YEAR);
        timeTypes.add(TimeTypeBO.THIS_YEAR_TILL_YESTERDAY);
        timeTypes.add(TimeTypeBO.LAST_YEAR);
        timeTypes.add(TimeTypeBO.ALL_IN_THE_PAST);
        
        
        timeTypes.add(TimeTypeBO.TOMORROW);
        timeTypes.add(TimeTypeBO.THIS_WEEK_REMAINING);
        timeTypes.add(TimeTypeBO.NEXT_WEEK);
        
        timeTypes.add(TimeTypeBO.LAST_HALF_OF_THE_MONTH);
        timeTypes.add(TimeTypeBO.NEXT_MONTH);
        timeTypes.add(TimeTypeBO.ALL_IN_THE_FUTURE);
        
        return timeTypes;
    }
    
    public static List<TimeTypeBO> getSingleDateTimeTypes(){
        List<TimeTypeBO> timeTypes = new ArrayList<TimeTypeBO>(); // keep the order of the time types and don't loop over all values
        timeTypes.add(TimeTypeBO.TODAY);
        timeTypes.add(TimeTypeBO.YESTERDAY);
        timeTypes.add(TimeTypeBO.TOMORROW);
        return timeTypes;
    }
    
    /**
     * Same as getSingleDateTimeTypes without TOMORROW.
     */
    public static List<TimeTypeBO> getSingleDatePastTimeTypes(){
        List<TimeTypeBO> timeTypes = new ArrayList<TimeTypeBO>(); // keep the order of the time types and don't loop over all values
        timeTypes.add(TimeTypeBO.TODAY);
        timeTypes.add(TimeTypeBO.YESTERDAY);
        return timeTypes;
    }
    
    public static List<TimeTypeBO> getFutureTimeTypes(){
        List<TimeTypeBO> timeTypes = new ArrayList<TimeTypeBO>();
        TimeTypeBO[] statuses = TimeTypeBO.values();
        
        for (TimeTypeBO obj : statuses) {
            // This test is the exact complement of the one in getPastTimeTypes, so every constant
            // lands in exactly one of the two lists; here that is ids 10 to 13 and 17, five
            // entries in declaration order.
            if((obj.id >= 10 &&  obj.id < 14) || obj.id == 17){
                timeTypes.add(obj);
            }
        }
        
        return timeTypes;
    }
    
    /**
     * Nine entries in a fixed order; like getTimeTypesAll, it ignores the id ranges.
     */
    public static List<TimeTypeBO> getScheduleTimeTypes(){
        
        List<TimeTypeBO> timeTypes = new ArrayList<TimeTypeBO>(); // keep the order of the time types and don't loop over all values
        timeTypes.add(TimeTypeBO.TODAY);
        timeTypes.add(TimeTypeBO.TOMORROW);
        timeTypes.add(TimeTypeBO.THIS_WEEK);
        timeTypes.add(TimeTypeBO.THIS_WEEK_REMAINING);
        timeTypes.add(TimeTypeBO.THIS_MONTH);
        timeTypes.add(TimeTypeBO.THIS_MONTH_TILL_YESTERDAY);
        timeTypes.add(TimeTypeBO.NEXT_WEEK);
        timeTypes.add(TimeTypeBO.NEXT_MONTH);
        timeTypes.add(TimeTypeBO.ALL_IN_THE_FUTURE);
        
        return timeTypes;
    }
}
