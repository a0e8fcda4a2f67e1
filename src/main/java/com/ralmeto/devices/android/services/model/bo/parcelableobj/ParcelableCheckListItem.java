/*
 * Carries one checklist item between the shared CheckListItemDTO form and Android's Parcel form,
 * along with its recorded results as ParcelableCheckListItemResult objects. Both constructors
 * first create an empty option map and result list. They then fill the fields, either from a
 * parcel or through convertFromDto, and finish with readOptions so the JSON in optionData is
 * parsed into optionMap. writeToParcel and the private parcel constructor must handle the fields
 * in the same order, and optionMap is never written; it is only rebuilt from optionData. copy and
 * copyFrom go through convertToDTO and convertFromDto, so results are rebuilt rather than shared,
 * while the option getters and isTimeConstrained read state at call time.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.CheckListItemDTO;
import com.ralmeto.device.common.dto.CheckListItemResultDTO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.services.model.util.Pair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ParcelableCheckListItem implements Parcelable
{

    private long checkListItemId;
    private int checkListItemTypeId;
    private int checkListSectionTypeId;
    private int orderIndex;
    private String name;
    private boolean launchMultipleTimesFlag;
    private boolean completeAllBeforeFlag;
    private boolean completePreviousOneBeforeFlag;

    private double latitude;
    private double longitude;

    /**
     * JSON object text whose string keys and values readOptions parses into optionMap; this text,
     * not the map, is what travels through the parcel and the DTO.
     */
    private String optionData;

    private boolean locationConstraint;
    private boolean timeConstraint;
    /**
     * Radius that goes with latitude and longitude when locationConstraint is set; the shown code
     * only carries it through the DTO and the parcel.
     */
    private double locationConstraintRadius;

    /**
     * Start of the allowed time window; isTimeConstrained ignores the whole start bound, minute
     * included, whenever this hour is 0 or less.
     */
    private int timeConstraintStartHour;
    private int timeConstraintStartMinute;

    /**
     * End of the allowed time window, likewise ignored by isTimeConstrained when the hour is 0 or
     * less.
     */
    private int timeConstraintEndHour;
    private int timeConstraintEndMinute;

    private boolean optional;

    /**
     * Parsed view of optionData that is never written to the parcel; Gson can leave it null when
     * optionData holds the JSON literal null, which getOption tolerates.
     */
    private Map<String, String> optionMap;


    /**
     * Single result carried beside the list; it may be null, and writeParcelable and
     * readParcelable carry a null through as null.
     */
    private ParcelableCheckListItemResult currentCheckListResult;

    private List<ParcelableCheckListItemResult> checkListResultList;

    /**
     * Android calls this to rebuild items written by writeToParcel, including items nested in
     * other parcelables or typed arrays.
     */
    public static final Creator<ParcelableCheckListItem> CREATOR = new Creator<ParcelableCheckListItem>()
    {
        @Override
        public ParcelableCheckListItem createFromParcel(Parcel parcel)
        {
            return new ParcelableCheckListItem(parcel);
        }

        @Override
        public ParcelableCheckListItem[] newArray(int size)
        {
            return new ParcelableCheckListItem[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel writes them; a field added on one side only
     * shifts every later read onto the wrong bytes.
     */
    private ParcelableCheckListItem(Parcel parcel)
    {
        // Defaults are set before reading so the list and map exist even when the parcel carries
        // no results or options.
        this.locationConstraint = false;
        this.timeConstraint = false;
        this.optionMap = new HashMap<String, String>();
        this.checkListResultList = new ArrayList<ParcelableCheckListItemResult>();

        checkListItemId = parcel.readLong();
        checkListItemTypeId = parcel.readInt();
        checkListSectionTypeId = parcel.readInt();

        orderIndex = parcel.readInt();
        name = parcel.readString();

        // booleans are stored as 1 / 0
        int  temp = parcel.readInt();
        // Any stored value other than 1 reads back as false.
        launchMultipleTimesFlag= temp == 1 ? true : false;

        temp = parcel.readInt();
        completeAllBeforeFlag= temp == 1 ? true : false;

        temp = parcel.readInt();
        completePreviousOneBeforeFlag= temp == 1 ? true : false;

        latitude = parcel.readDouble();
        longitude = parcel.readDouble();

        optionData = parcel.readString();

        temp = parcel.readInt();
        locationConstraint = temp == 1 ? true : false;

        temp = parcel.readInt();
        timeConstraint = temp == 1 ? true : false;

        locationConstraintRadius = parcel.readDouble();

        timeConstraintStartHour = parcel.readInt();
        timeConstraintStartMinute = parcel.readInt();

        timeConstraintEndHour = parcel.readInt();
        timeConstraintEndMinute = parcel.readInt();

        temp = parcel.readInt();
        optional = temp == 1 ? true : false;

        // A count of 0, written for both a null and an empty list, leaves the list empty rather
        // than null.
        int listSize = parcel.readInt();
        if (listSize > 0)
        {
            for (int i = 0; i < listSize; i++) 
            {
                ParcelableCheckListItemResult checkListResult = parcel.readParcelable(ParcelableCheckListItemResult.class.getClassLoader());
                checkListResultList.add(checkListResult);
            }
        }

        // Read after the list because writeToParcel writes this slot last.
        currentCheckListResult = parcel.readParcelable(ParcelableCheckListItem.class.getClassLoader());

       // optionMap is not in the parcel, so it is rebuilt from the optionData just read.
       readOptions();
    }

    /**
     * The list and map are created first because convertFromDto clears and refills the list in
     * place rather than assigning a new one.
     */
    public ParcelableCheckListItem(CheckListItemDTO checkListItemDTO)
    {
        this.locationConstraint = false;
        this.timeConstraint = false;
        this.optionMap = new HashMap<String, String>();
        this.checkListResultList = new ArrayList<ParcelableCheckListItemResult>();

        convertFromDto(checkListItemDTO);

    }

    /**
     * Parses optionData as a JSON object of strings into a new HashMap that replaces optionMap.
     * With null or empty text nothing happens and the previous map stays, and malformed JSON makes
     * Gson throw. The setter for optionData does not call this, so call it afterwards to keep
     * optionMap in step.
     */
    public void readOptions()
    {
    	if ( optionData != null && optionData.length() > 0 )
    	{
    		Type stringStringMap = new TypeToken<HashMap<String, String>>(){}.getType();
    		
            optionMap = (Map<String, String >) (new Gson()).fromJson(optionData, stringStringMap);
    	}
    }

    /**
     * Overwrites this item's fields from the DTO. The result list is replaced only when the DTO
     * list is non-null, and currentCheckListResult only when the DTO's current result is non-null;
     * otherwise the existing values stay. It ends with readOptions so optionMap follows the new
     * optionData.
     */
    public void convertFromDto(CheckListItemDTO checkListItemDTO)
    {
        checkListItemId = checkListItemDTO.getCheckListItemId();
        checkListItemTypeId = checkListItemDTO.getCheckListItemTypeId();
        checkListSectionTypeId = checkListItemDTO.getCheckListSectionTypeId();

        orderIndex = checkListItemDTO.getOrderIndex();
        name = checkListItemDTO.getName();
        launchMultipleTimesFlag= checkListItemDTO.isLaunchMultipleTimesFlag();
        completeAllBeforeFlag= checkListItemDTO.isCompleteAllBeforeFlag();
        completePreviousOneBeforeFlag= checkListItemDTO.isCompletePreviousOneBeforeFlag();

        latitude = checkListItemDTO.getLatitude();
        longitude = checkListItemDTO.getLongitude();

        optionData = checkListItemDTO.getOptionData();

        locationConstraint = checkListItemDTO.isLocationConstraint();
        locationConstraintRadius = checkListItemDTO.getLocationConstraintRadius();

        timeConstraint = checkListItemDTO.isTimeConstraint();
        timeConstraintStartHour = checkListItemDTO.getTimeConstraintStartHour();
        timeConstraintStartMinute = checkListItemDTO.getTimeConstraintStartMinute();
        timeConstraintEndHour = checkListItemDTO.getTimeConstraintEndHour();
        timeConstraintEndMinute = checkListItemDTO.getTimeConstraintEndMinute();

        optional = checkListItemDTO.isOptional();

        if (checkListItemDTO.getCheckListResultList() != null)
        {
            checkListResultList.clear();
            for (int i = 0; i < checkListItemDTO.getCheckListResultList().size() ; i++) {
                // Each entry is cast to CheckListItemResultDTO, so any other element type throws
                // ClassCastException here.
                CheckListItemResultDTO checkListItemResultDTO = (CheckListItemResultDTO) checkListItemDTO.getCheckListResultList().get(i);
                ParcelableCheckListItemResult checkListItemResult = new ParcelableCheckListItemResult(checkListItemResultDTO);
                checkListResultList.add(checkListItemResult);
            }
        }

        if( checkListItemDTO.getCurrentCheckListResult() != null )
            currentCheckListResult = new ParcelableCheckListItemResult(checkListItemDTO.getCurrentCheckListResult());

        readOptions();
    }


    /**
     * 0 tells Android that no file descriptors are carried in this parcel.
     */
    @Override
    public int describeContents() 
    {
        return 0;
    }


    /**
     * Writes values in the order the parcel constructor reads them, with each boolean sent as 1 or
     * 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
        dest.writeLong(checkListItemId);
        dest.writeInt(checkListItemTypeId);
        dest.writeInt(checkListSectionTypeId);

        dest.writeInt(orderIndex);
        dest.writeString(name);

        dest.writeInt( launchMultipleTimesFlag ? 1 : 0);  
        dest.writeInt( completeAllBeforeFlag ? 1 : 0);
        dest.writeInt( completePreviousOneBeforeFlag ? 1 : 0);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);

        dest.writeString(optionData);

        dest.writeInt( locationConstraint ? 1 : 0);
        dest.writeInt( timeConstraint ? 1 : 0);
        dest.writeDouble(locationConstraintRadius);

        dest.writeInt(timeConstraintStartHour);
        dest.writeInt(timeConstraintStartMinute);
        dest.writeInt(timeConstraintEndHour);
        dest.writeInt(timeConstraintEndMinute);

        dest.writeInt( optional ? 1 : 0  );

        // A null list still gets a count of 0 so the reader always finds a count, and it comes
        // back as an empty list.
        if (checkListResultList == null || checkListResultList.isEmpty())
        {
            dest.writeInt(0);
        } else 
        {
            dest.writeInt(checkListResultList.size());
            for (ParcelableCheckListItemResult checkListResult : checkListResultList) 
            {
                dest.writeParcelable(checkListResult, flags);
            }     
        }
        // Written even when null, because the reader expects this slot after the list.
        dest.writeParcelable(currentCheckListResult, flags);
    }


    public long getCheckListItemId() 
    {
        return checkListItemId;
    }

    public void setCheckListItemId(long checkListItemId) 
    {
        this.checkListItemId = checkListItemId;
    }

    public int getCheckListItemTypeId() 
    {
        return checkListItemTypeId;
    }

    public void setCheckListItemTypeId(int checkListItemTypeId) 
    {
        this.checkListItemTypeId = checkListItemTypeId;
    }

    public String getName() 
    {
        return name;
    }

    public void setName(String name) 
    {
        this.name = name;
    }
    
    
    
    public boolean isCompleteAllBeforeFlag() 
    {
        return completeAllBeforeFlag;
    }

    public void setCompleteAllBeforeFlag(boolean completeAllBeforeFlag) 
    {
        this.completeAllBeforeFlag = completeAllBeforeFlag;
    }

    public boolean isCompletePreviousOneBeforeFlag() 
    {
        return completePreviousOneBeforeFlag;
    }

    public void setCompletePreviousOneBeforeFlag(boolean completePreviousOneBeforeFlag) 
    {
        this.completePreviousOneBeforeFlag = completePreviousOneBeforeFlag;
    }

    public ParcelableCheckListItemResult getCurrentCheckListResult() 
    {
        return currentCheckListResult;
    }

    public void setCurrentCheckListResult(ParcelableCheckListItemResult currentCheckListResult) 
    {
        this.currentCheckListResult = currentCheckListResult;
    }

    /**
     * Returns the live list, so a caller's changes change this item directly.
     */
    public List<ParcelableCheckListItemResult> getCheckListResultList() 
    {
        return checkListResultList;
    }

    /**
     * Stores the given list by reference; writeToParcel and convertToDTO both accept a null list.
     */
    public void setCheckListResultList(List<ParcelableCheckListItemResult> checkListResultList) 
    {
        this.checkListResultList = checkListResultList;
    }

    /**
     * Builds a new DTO from the fields. The result list is always set, as an empty Vector when
     * there are no results, while the current result is set only when present. optionMap is not
     * copied, because the DTO carries optionData only.
     */
    public CheckListItemDTO convertToDTO()
    {
        CheckListItemDTO dto = new CheckListItemDTO();


        dto.setCheckListItemId(checkListItemId);
        dto.setCheckListItemTypeId(checkListItemTypeId);
        dto.setCheckListSectionTypeId(checkListSectionTypeId);
        dto.setCompleteAllBeforeFlag(completeAllBeforeFlag);
        dto.setCompletePreviousOneBeforeFlag( completePreviousOneBeforeFlag);

        dto.setLaunchMultipleTimesFlag(launchMultipleTimesFlag) ;

        dto.setOrderIndex(orderIndex);
        dto.setLatitude(latitude);
        dto.setLongitude(longitude);

        dto.setName(name);
        dto.setOptionData(optionData);

        dto.setLocationConstraint(locationConstraint);
        dto.setLocationConstraintRadius(locationConstraintRadius);

        dto.setTimeConstraint(timeConstraint);
        dto.setTimeConstraintStartHour(timeConstraintStartHour);
        dto.setTimeConstraintStartMinute(timeConstraintStartMinute);
        dto.setTimeConstraintEndHour(timeConstraintEndHour);
        dto.setTimeConstraintEndMinute(timeConstraintEndMinute);

        
        dto.setOptional(optional);

        Vector<CheckListItemResultDTO>  resultDtoList = new Vector<CheckListItemResultDTO>();

        if (checkListResultList != null && !checkListResultList.isEmpty())
        {
            for (ParcelableCheckListItemResult checkListItemResult : checkListResultList) 
            {
                resultDtoList.add(checkListItemResult.convertToDTO());
            }
        }
        dto.setCheckListResultList(resultDtoList);

        if( currentCheckListResult != null )
            dto.setCurrentCheckListResult(currentCheckListResult.convertToDTO());

        return dto;
    }

    /**
     * Deep copy through a DTO round trip: results are rebuilt as new objects and optionMap is
     * parsed again from optionData.
     */
    public ParcelableCheckListItem copy()
    {
        CheckListItemDTO copyDto = this.convertToDTO();
        return new ParcelableCheckListItem(copyDto);
    }

    /**
     * Replaces this item's fields with the source's by going through convertToDTO and then
     * convertFromDto; a null source leaves this item unchanged.
     */
    public void copyFrom(ParcelableCheckListItem copyFromObj)
    {
        // convert the source object to a DTO
        if( copyFromObj != null )
        {
            CheckListItemDTO copyDto = copyFromObj.convertToDTO();

            if( copyDto != null )
            {
                // copy properties back from the DTO
                this.convertFromDto(copyDto);
            }
        }

    }

    /**
     * Parses a JSON array into a list of Pair objects, with Gson filling each Pair from the fields
     * of one JSON object; null text yields null.
     */
    private static List<Pair<String, String>> getStringPairArrayListFromJson(String optionData)
    {
        Type stringStringMapPair = new TypeToken<ArrayList<Pair<String, String>>>(){}.getType();
        return (List<Pair<String, String>>) (new Gson()).fromJson(optionData, stringStringMapPair);
    }

    /**
     * Puts each pair into a ContentValues keyed by its first element; a repeated key keeps the
     * last value, and a null list gives an empty ContentValues.
     */
    private static ContentValues convertStringPairArrayToMap( List<Pair<String, String>> pairList)
    {
        ContentValues valueMap = new ContentValues();
        if( pairList != null )
        {
            for( Pair<String, String> pair : pairList)
            {
                valueMap.put( pair.getFirst(), pair.getSecond() );
            }
        }
        return valueMap;
    }

    /**
     * Returns null both for a missing key and when optionMap is null, so callers cannot tell those
     * cases apart.
     */
    public String getOption( String key )
    {
        if( optionMap != null && optionMap.containsKey(key))
            return optionMap.get(key);
        else
            return null;
    }

    /**
     * A missing key returns the default at once; a present value goes to StringUtil.getIntValue
     * together with the default.
     */
    public int getIntOption( String key, int defaultValue )
    {
        String valueStr = getOption(key);
        if( valueStr != null)
            return StringUtil.getIntValue(valueStr, defaultValue);
        else
            return defaultValue;
    }

    /**
     * Same pattern as getIntOption, using StringUtil.getDoubleValue.
     */
    public double getDoubleOption( String key, double defaultValue )
    {
        String valueStr = getOption(key);
        if( valueStr != null)
            return StringUtil.getDoubleValue(valueStr, defaultValue);
        else
            return defaultValue;
    }

    /**
     * Same pattern as getIntOption, using StringUtil.getLongValue.
     */
    public long getLongOption( String key, long defaultValue )
    {
        String valueStr = getOption(key);
        if( valueStr != null)
            return StringUtil.getLongValue(valueStr, defaultValue);
        else
            return defaultValue;
    }

    /**
     * True only when the option is 1, y or Y; a missing key compares against null and gives false.
     * The lookup runs once for each comparison.
     */
    public boolean getBooleanOption(String key )
    {
        return "1".equalsIgnoreCase(getOption(key)) || "Y".equalsIgnoreCase(getOption(key));
    }

    /**
     * Returns true when the time constraint is on and the current local hour and minute fall
     * outside the window, with both bounds inclusive. Example: with start 8:30 and end 17:15, the
     * start check returns true at 8:10 and the end check returns true at 17:20. At 8:30, 12:00 or
     * 17:15 the result is false, and with the constraint off it is always false.
     */
    public boolean isTimeConstrained()
    {
        if( timeConstraint )
        {
            Calendar c = Calendar.getInstance(); 
            c.setTime(new Date()); 
            int hour = c.get(Calendar.HOUR_OF_DAY); 
            int minute = c.get(Calendar.MINUTE);
            
            // A start hour of 0 turns the start bound off, so a window that begins at 0:30 is
            // never checked at its start.
            if( timeConstraintStartHour > 0 )
            {
                if( hour < timeConstraintStartHour )
                    return true;
                else if( hour == timeConstraintStartHour && minute < timeConstraintStartMinute )
                    return true;
            }
            
            // The two bounds are tested separately, so the window must not wrap past midnight:
            // with 22:00 to 6:00, 23:00 fails here and 3:00 fails the start check.
            if( timeConstraintEndHour > 0 )
            {
                if( hour > timeConstraintEndHour )
                    return true;
                else if( hour == timeConstraintEndHour && minute > timeConstraintEndMinute )
                    return true;
            }
        } 
        
        return false;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public boolean isLaunchMultipleTimesFlag() {
        return launchMultipleTimesFlag;
    }

    public void setLaunchMultipleTimesFlag(boolean launchMultipleTimesFlag) {
        this.launchMultipleTimesFlag = launchMultipleTimesFlag;
    }

    public boolean isLocationConstraint() {
        return locationConstraint;
    }

    public void setLocationConstraint(boolean locationConstraint) {
        this.locationConstraint = locationConstraint;
    }

    public boolean isTimeConstraint() {
        return timeConstraint;
    }

    public void setTimeConstraint(boolean timeConstraint) {
        this.timeConstraint = timeConstraint;
    }

    public double getLocationConstraintRadius() {
        return locationConstraintRadius;
    }

    public void setLocationConstraintRadius(double locationConstraintRadius) {
        this.locationConstraintRadius = locationConstraintRadius;
    }

    public int getTimeConstraintStartHour() {
        return timeConstraintStartHour;
    }

    public void setTimeConstraintStartHour(int timeConstraintStartHour) {
        this.timeConstraintStartHour = timeConstraintStartHour;
    }

    public int getTimeConstraintEndHour() {
        return timeConstraintEndHour;
    }

    public void setTimeConstraintEndHour(int timeConstraintEndHour) {
        this.timeConstraintEndHour = timeConstraintEndHour;
    }

    public int getTimeConstraintStartMinute() {
        return timeConstraintStartMinute;
    }

    public void setTimeConstraintStartMinute(int timeConstraintStartMinute) {
        this.timeConstraintStartMinute = timeConstraintStartMinute;
    }

    public int getTimeConstraintEndMinute() {
        return timeConstraintEndMinute;
    }

    public void setTimeConstraintEndMinute(int timeConstraintEndMinute) {
        this.timeConstraintEndMinute = timeConstraintEndMinute;
    }


    public String getOptionData() {
        return optionData;
    }

    public void setOptionData(String optionData) {
        this.optionData = optionData;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getCheckListSectionTypeId() {
        return checkListSectionTypeId;
    }

    public void setCheckListSectionTypeId(int checkListSectionTypeId) {
        this.checkListSectionTypeId = checkListSectionTypeId;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

	/**
	 * Looks only at the first entry of the result list, so the result meant to count must sit at
	 * index 0. A null or empty list, or a first entry from before today, gives null.
	 */
	public ParcelableCheckListItemResult getCheckListItemResult()
    {
    	List<ParcelableCheckListItemResult> checkItemResultList = getCheckListResultList();
        if (checkItemResultList != null && checkItemResultList.size() > 0) {
            ParcelableCheckListItemResult result = checkItemResultList.get(0);
            
            // only a result recorded today counts
            if( !SimpleDateUtil.isDateBeforeToday(result.getTimestamp()))
            {
             	return result;
            }
        }

        return null;
    }
}
