/*
 * Holds one action item so it can move between Android components as a Parcelable, and converts it
 * to and from the shared ActionItemDTO. Data comes in either from a Parcel through CREATOR or from
 * a DTO through convertFromDto. Both paths end by calling readOptions, which turns the JSON text
 * in optionData into the options map that the typed getOption helpers read. writeToParcel must
 * write fields in exactly the order the private Parcel constructor reads them, ending with the
 * count and items of the result list. copy and copyFrom reuse the DTO conversion, and
 * getObjectFieldValue looks up fields by name for PreFilledObjectInterface.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.ActionItemResultDTO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;
import com.ralmeto.devices.android.services.model.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ParcelableActionItem implements Parcelable, PreFilledObjectInterface{
private long actionItemId; 
private int typeActionItemTypeId; 
private long typeActionItemId;
private long userId;
private long actionItemDate;
private int orderIndex;
private int actionItemStatusId;
private long expectedCompletionDate;
private String desc;
private int entityTypeId;
private long entityId;
private int actionItemTypeId;
private int frequencyTypeId;
private String scanCode;
private boolean active;
private boolean noDialogLaunch=false;
private boolean launchMultipleTimesFlag ;
private boolean completeAllBeforeNextActionItemFlag ;
private boolean completePreviousOneBeforeNextActionItemFlag ;
private boolean actionItemOptionalFlag;
private long workOrderId;  
private long linkEntityId; 
private int linkEntityTypeId;
private String linkEntityName;
private double latitude;
private double longitude;
private String fullDesc;
private String optionData;// JSON array of key/value pairs, converted to options
private long newWorkOrderCustomStatusId;
private boolean locationConstraint=false;
private boolean timeConstraint=false;
private double locationConstraintRadius;
private int timeConstraintStartHour;
private int timeConstraintStartMinute;
private int timeConstraintEndHour;
private int timeConstraintEndMinute; 
private int locationType;
private long actionItemGroupId;
private boolean closeWorkOrder;
private long completedDate;
/**
 * Set only through setDeliveryItem here; getObjectFieldValue reads it for names that start with
 * "deliveryItem.".
 */
private ParcelableDeliveryItem deliveryItem;

/**
 * Stays null until readOptions parses optionData. Only the optionData string is carried by the
 * parcel and the DTO, so this map is always rebuilt from that text.
 */
private ContentValues options; // get parameter values in this map

/**
 * Initialised when the object is created so that convertFromDto, which appends, has a list to add
 * to.
 */
private List<ParcelableActionItemResult> actionResultList=new ArrayList<>();
private boolean appointmentLevelFlag=false;
/**
 * Android finds this static field by its exact name CREATOR to rebuild instances from a Parcel.
 */
public static final Creator<ParcelableActionItem> CREATOR = new Creator<ParcelableActionItem>() {
            @Override
            public ParcelableActionItem createFromParcel(Parcel in) {
                return new ParcelableActionItem(in);
            }

            @Override
            public ParcelableActionItem[] newArray(int size) {
                return new ParcelableActionItem[size];
            }
        };

        /**
         * Reads fields in the same order writeToParcel writes them. Changing one side without the
         * other shifts every later value, for example a long read where an int was written.
         */
        private ParcelableActionItem(Parcel in) {
            actionItemId=in.readLong();
            typeActionItemTypeId = in.readInt();
            typeActionItemId = in.readLong();
            userId = in.readLong();
            actionItemDate = in.readLong();
            orderIndex = in.readInt();
            actionItemStatusId = in.readInt();
            expectedCompletionDate = in.readLong();
            desc = in.readString();
            entityTypeId = in.readInt();
            entityId = in.readLong();
            actionItemTypeId = in.readInt();
            frequencyTypeId = in.readInt();
            scanCode = in.readString();
            // Booleans travel as ints, and only the value 1 reads back as true.
            active = in.readInt() == 1;
            launchMultipleTimesFlag = in.readInt() == 1;
        	noDialogLaunch = in.readInt() == 1;
        	completeAllBeforeNextActionItemFlag = in.readInt() == 1;
        	completePreviousOneBeforeNextActionItemFlag = in.readInt() == 1;
        	actionItemOptionalFlag = in.readInt() == 1;
            workOrderId = in.readLong();
            linkEntityId = in.readLong();
            linkEntityTypeId = in.readInt();
            linkEntityName = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
            fullDesc = in.readString();
            optionData = in.readString();
            newWorkOrderCustomStatusId = in.readLong();
            locationConstraint= in.readInt() ==1;
            timeConstraint= in.readInt() ==1;
            locationConstraintRadius= in.readDouble();
            timeConstraintStartHour= in.readInt();
            timeConstraintStartMinute= in.readInt();
            timeConstraintEndHour= in.readInt();
            timeConstraintEndMinute= in.readInt();	
            locationType = in.readInt(); 
            actionItemGroupId = in.readLong();
            closeWorkOrder = in.readInt() == 1;
            completedDate = in.readLong();
            this.appointmentLevelFlag =  in.readInt() ==1;

            // The list is always recreated here, so a parcelled null list comes back as an empty
            // list. A count of 0 or less leaves it empty.
            actionResultList = new ArrayList<>();
            int resultSize = in.readInt();
            if(resultSize > 0) {
                for(int i = 0; i < resultSize; i++) {
                    // Passes the result class's loader so the Parcel can resolve that class's
                    // CREATOR.
                    ParcelableActionItemResult actionResult = in.readParcelable(ParcelableActionItemResult.class.getClassLoader());
                    actionResultList.add(actionResult);
                }
            }

            // Runs after optionData has been read, because the options map itself is not
            // parcelled.
            readOptions();
        }

/**
 * Does nothing when optionData is null or empty, or when options already exists, so a later
 * setOptionData does not refresh the map on its own. Only text that starts with "[" after trimming
 * is parsed; any other text leaves options null. Gson's exceptions on malformed JSON are not
 * caught here, so they reach the caller.
 */
public void readOptions()
{
	// convert option data to map
	if(optionData!=null && optionData.length()>0 && options==null)
	{
		if(optionData.trim().startsWith("["))
		{
			List<Pair<String, String>> list=getStringPairArrayListFromJson(optionData);
			if(list!=null)
			{
				options=convertStringPairArrayToMap(list);
			}
		} 
	}
}

/**
 * Builds the item from a DTO. The result list already exists from its field initialiser, so
 * convertFromDto can fill it.
 */
public ParcelableActionItem(ActionItemDTO dto)
{
	convertFromDto(dto); 
}

/**
 * Copies each DTO field, appends one ParcelableActionItemResult per DTO result, then calls
 * readOptions. The results are added to the current list rather than replacing it, so a caller
 * that reuses an object must clear the list first, as copyFrom does.
 */
public void convertFromDto(ActionItemDTO dto)
{
	actionItemId=dto.getActionItemId();
	typeActionItemTypeId = dto.getTypeActionItemTypeId();
	typeActionItemId = dto.getTypeActionItemId();
	userId = dto.getUserId();
	actionItemDate = dto.getActionItemDate();
	orderIndex = dto.getOrderIndex();
	actionItemStatusId = dto.getActionItemStatusId();
	expectedCompletionDate = dto.getExpectedCompletionDate();
	desc = dto.getDesc();
	entityTypeId = dto.getEntityTypeId();
	entityId = dto.getEntityId();
	actionItemTypeId = dto.getActionItemTypeId();
	frequencyTypeId = dto.getFrequencyTypeId();
	scanCode = dto.getScanCode();
	active = dto.isActive();
	launchMultipleTimesFlag = dto.isLaunchMultipleTimesFlag();
	// The names differ on the two sides: the DTO's isCompleteBeforeNextActionItemFlag fills
	// completeAllBeforeNextActionItemFlag, and convertToDTO maps it back the same way.
	completeAllBeforeNextActionItemFlag = dto.isCompleteBeforeNextActionItemFlag();
	completePreviousOneBeforeNextActionItemFlag = dto.isCompletePreviousOneBeforeNextActionItemFlag();
	noDialogLaunch = dto.isNoDialogLaunch();
	actionItemOptionalFlag =dto.isActionItemOptionalFlag();
	workOrderId = dto.getWorkOrderId();
	linkEntityId = dto.getLinkEntityId();
	linkEntityTypeId= dto.getLinkEntityTypeId();
	linkEntityName = dto.getLinkEntityName();
	latitude = dto.getLatitude();
	longitude = dto.getLongitude();
	fullDesc = dto.getFullDesc();
	newWorkOrderCustomStatusId= dto.getNewWorkOrderCustomStatusId();
	optionData = dto.getOptionData();
	locationConstraint= dto.isLocationConstraint();
	locationConstraintRadius= dto.getLocationConstraintRadius();
	timeConstraint= dto.isTimeConstraint();
	timeConstraintStartHour= dto.getTimeConstraintStartHour();
	timeConstraintStartMinute= dto.getTimeConstraintStartMinute();
	timeConstraintEndHour= dto.getTimeConstraintEndHour();
	timeConstraintEndMinute= dto.getTimeConstraintEndMinute();
	locationType = dto.getLocationType();
	actionItemGroupId=dto.getActionItemGroupId();
	closeWorkOrder = dto.isCloseWOrkOrder();
	appointmentLevelFlag = dto.isAppointmentLevelFlag();
	if(dto.getActionResultList()!=null)
	{
		for(int i=0;i<dto.getActionResultList().size();i++)
		{
			// Each element is cast to ActionItemResultDTO, so an element of any other type throws
			// ClassCastException.
			ActionItemResultDTO result =(ActionItemResultDTO)dto.getActionResultList().get(i);
			ParcelableActionItemResult actionItemResult =new ParcelableActionItemResult(result);
			actionResultList.add(actionItemResult);
		}
	}
	 
	readOptions();
	 
}

/**
 * Returns 0 because nothing in the parcel needs special handling, such as a file descriptor.
 */
@Override
public int describeContents() {
	return 0;
}

/**
 * The write order here is the contract for the Parcel constructor. A new field must be added at
 * the same position in both methods.
 */
@Override
public void writeToParcel(Parcel dest, int flags) {
	dest.writeLong(actionItemId);
	dest.writeInt(typeActionItemTypeId);
	dest.writeLong(typeActionItemId);
	dest.writeLong(userId);
	dest.writeLong(actionItemDate);
	dest.writeInt(orderIndex);
	dest.writeInt(actionItemStatusId);
	dest.writeLong(expectedCompletionDate);
	dest.writeString(desc);
	dest.writeInt(entityTypeId);
	dest.writeLong(entityId);
	dest.writeInt(actionItemTypeId);
	dest.writeInt(frequencyTypeId);
	dest.writeString(scanCode);
	dest.writeInt(active?1:0);
	dest.writeInt(launchMultipleTimesFlag?1:0);
	dest.writeInt(noDialogLaunch?1:0);
	dest.writeInt(completeAllBeforeNextActionItemFlag?1:0);
	dest.writeInt(completePreviousOneBeforeNextActionItemFlag?1:0);
	dest.writeInt(actionItemOptionalFlag?1:0);
	dest.writeLong(workOrderId);
	dest.writeLong(linkEntityId);
	dest.writeInt(linkEntityTypeId);
	dest.writeString(linkEntityName);
	dest.writeDouble(latitude);
	dest.writeDouble(longitude);
	dest.writeString(fullDesc);
	dest.writeString(optionData);
	dest.writeLong(newWorkOrderCustomStatusId);
	dest.writeInt(locationConstraint?1:0);
	dest.writeInt(timeConstraint?1:0);
	dest.writeDouble(locationConstraintRadius);
	dest.writeInt(timeConstraintStartHour);
	dest.writeInt(timeConstraintStartMinute);
	dest.writeInt(timeConstraintEndHour);
	dest.writeInt(timeConstraintEndMinute);
	dest.writeInt(locationType);
	dest.writeLong(actionItemGroupId);
	dest.writeInt(closeWorkOrder ? 1 : 0);
	dest.writeLong(completedDate);
	dest.writeInt(appointmentLevelFlag? 1 :0);
 	// A null list and an empty list are both written as a count of 0, so the reader cannot tell
 	// them apart.
 	if(actionResultList == null || actionResultList.isEmpty()) {
		dest.writeInt(0);
	} else {
 		dest.writeInt(actionResultList.size());
 		for (ParcelableActionItemResult actionItemResult : actionResultList) {
				// writeParcelable records each item's class name, which readParcelable on the
				// reading side needs.
				dest.writeParcelable(actionItemResult, flags);
		}
 	}
}

public String getDesc() {
	return desc;
}

public void setDesc(String desc) {
	this.desc = desc;
}

/**
 * Builds a new DTO from the current field values. The result list is always set, as an empty
 * Vector when there are no results, so the DTO never receives a null list from here.
 */
public ActionItemDTO convertToDTO()
{
	ActionItemDTO dto=new ActionItemDTO();
	dto.setActionItemId(actionItemId);
	dto.setTypeActionItemTypeId(typeActionItemTypeId);
	dto.setTypeActionItemId(typeActionItemId);
	dto.setUserId(userId);
	dto.setActionItemDate(actionItemDate);
	dto.setOrderIndex(orderIndex);
	dto.setActionItemStatusId(actionItemStatusId);
	dto.setExpectedCompletionDate(expectedCompletionDate);
	dto.setDesc(desc);
	dto.setEntityTypeId(entityTypeId);
	dto.setEntityId(entityId);
	dto.setActionItemTypeId(actionItemTypeId);
	dto.setFrequencyTypeId(frequencyTypeId);
	dto.setScanCode(scanCode);
	dto.setActive(active);
	dto.setNoDialogLaunch(noDialogLaunch);
	dto.setLaunchMultipleTimesFlag(launchMultipleTimesFlag);
	dto.setCompleteBeforeNextActionItemFlag(completeAllBeforeNextActionItemFlag);
	dto.setCompletePreviousOneBeforeNextActionItemFlag(completePreviousOneBeforeNextActionItemFlag);
	dto.setActionItemOptionalFlag(actionItemOptionalFlag);
	dto.setWorkOrderId(workOrderId);
	dto.setLinkEntityId(linkEntityId);
	dto.setLinkEntityTypeId(linkEntityTypeId);
	dto.setLinkEntityName(linkEntityName);
	dto.setLatitude(latitude);
	dto.setLongitude(longitude);
	dto.setFullDesc(fullDesc);
	dto.setOptionData(optionData);
	dto.setNewWorkOrderCustomStatusId(newWorkOrderCustomStatusId);
	dto.setLocationConstraint(locationConstraint);
	dto.setLocationConstraintRadius(locationConstraintRadius);
	dto.setTimeConstraint(timeConstraint);
	dto.setTimeConstraintStartHour(timeConstraintStartHour);
	dto.setTimeConstraintStartMinute(timeConstraintStartMinute);
	dto.setTimeConstraintEndHour(timeConstraintEndHour);
	dto.setTimeConstraintEndMinute(timeConstraintEndMinute);
	dto.setLocationType(locationType);
	dto.setActionItemGroupId(actionItemGroupId);
	dto.setCloseWOrkOrder(closeWorkOrder);
	dto.setAppointmentLevelFlag(appointmentLevelFlag);
	
	Vector<ActionItemResultDTO> resultList=new Vector<ActionItemResultDTO>();	
	if(actionResultList != null && !actionResultList.isEmpty())
	{
		for (ParcelableActionItemResult actionItemResult : actionResultList) 
		{
			resultList.add(actionItemResult.convertToDTO());
		}
	}
	dto.setActionResultList(resultList);
	
	return dto;
}

/**
 * Goes through convertToDTO and then the DTO constructor. The result items are therefore new
 * objects built from their own convertToDTO, and the options map is rebuilt from optionData rather
 * than shared.
 */
public ParcelableActionItem copy()
{
	ActionItemDTO dto=convertToDTO();
	ParcelableActionItem objCopy=new ParcelableActionItem(dto);
	return objCopy;
}

/**
 * A null source is ignored. Otherwise this object's fields are overwritten with the source's DTO
 * values.
 */
public void copyFrom(ParcelableActionItem copyFromObj)
{
	if(copyFromObj!=null)
	{
		ActionItemDTO dto=copyFromObj.convertToDTO();
		if(dto!=null)
		{
			// Reset first because convertFromDto appends results. Without this step the old
			// results would stay in front of the copied ones.
			actionResultList = new ArrayList<>();
			// options is not reset first, so readOptions inside this call keeps any map already
			// built on this object.
			convertFromDto(dto);
		}
	}
}

public long getActionItemId() {
	return actionItemId;
}

public void setActionItemId(long actionItemId) {
	this.actionItemId = actionItemId;
}

public int getTypeActionItemTypeId() {
	return typeActionItemTypeId;
}

public void setTypeActionItemTypeId(int typeActionItemTypeId) {
	this.typeActionItemTypeId = typeActionItemTypeId;
}

public long getTypeActionItemId() {
	return typeActionItemId;
}

public void setTypeActionItemId(long typeActionItemId) {
	this.typeActionItemId = typeActionItemId;
}

public long getUserId() {
	return userId;
}

public void setUserId(long userId) {
	this.userId = userId;
}

public long getActionItemDate() {
	return actionItemDate;
}

public void setActionItemDate(long actionItemDate) {
	this.actionItemDate = actionItemDate;
}

public int getOrderIndex() {
	return orderIndex;
}

public void setOrderIndex(int orderIndex) {
	this.orderIndex = orderIndex;
}

public int getActionItemStatusId() {
	return actionItemStatusId;
}

public void setActionItemStatusId(int actionItemStatusId) {
	this.actionItemStatusId = actionItemStatusId;
}

public long getExpectedCompletionDate() {
	return expectedCompletionDate;
}

public void setExpectedCompletionDate(long expectedCompletionDate) {
	this.expectedCompletionDate = expectedCompletionDate;
}

public int getEntityTypeId() {
	return entityTypeId;
}

public void setEntityTypeId(int entityTypeId) {
	this.entityTypeId = entityTypeId;
}

public long getEntityId() {
	return entityId;
}

public void setEntityId(long entityId) {
	this.entityId = entityId;
}

public int getActionItemTypeId() {
	return actionItemTypeId;
}

public void setActionItemTypeId(int actionItemTypeId) {
	this.actionItemTypeId = actionItemTypeId;
}

public int getFrequencyTypeId() {
	return frequencyTypeId;
}

public void setFrequencyTypeId(int frequencyTypeId) {
	this.frequencyTypeId = frequencyTypeId;
}

public String getScanCode() {
	return scanCode;
}

public void setScanCode(String scanCode) {
	this.scanCode = scanCode;
}

public boolean isActive() {
	return active;
}

public void setActive(boolean active) {
	this.active = active;
}

public boolean isLaunchMultipleTimesFlag() {
	return launchMultipleTimesFlag;
}

public void setLaunchMultipleTimesFlag(boolean launchMultipleTimesFlag) {
	this.launchMultipleTimesFlag = launchMultipleTimesFlag;
}

public boolean isActionItemOptionalFlag() {
	return actionItemOptionalFlag;
}

public void setActionItemOptionalFlag(boolean actionItemOptionalFlag) {
	this.actionItemOptionalFlag = actionItemOptionalFlag;
}

public long getWorkOrderId() {
	return workOrderId;
}

public void setWorkOrderId(long workOrderId) {
	this.workOrderId = workOrderId;
}

/**
 * Returns the live list, so changes the caller makes to it also change this item and what
 * writeToParcel and convertToDTO produce.
 */
public List<ParcelableActionItemResult> getActionResultList() {
	return actionResultList;
}

public void setActionResultList(List<ParcelableActionItemResult> actionResultList) {
	this.actionResultList = actionResultList;
}

public long getLinkEntityId() {
	return linkEntityId;
}

public void setLinkEntityId(long linkEntityId) {
	this.linkEntityId = linkEntityId;
}

public int getLinkEntityTypeId() {
	return linkEntityTypeId;
}

public void setLinkEntityTypeId(int linkEntityTypeId) {
	this.linkEntityTypeId = linkEntityTypeId;
}

public String getLinkEntityName() {
	return linkEntityName;
}

public void setLinkEntityName(String linkEntityName) {
	this.linkEntityName = linkEntityName;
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

public String getFullDesc() {
	return fullDesc;
}

public void setFullDesc(String fullDesc) {
	this.fullDesc = fullDesc;
}

public boolean isCompleteAllBeforeNextActionItemFlag() {
	return completeAllBeforeNextActionItemFlag;
}

public void setCompleteAllBeforeNextActionItemFlag(
		boolean completeAllBeforeNextActionItemFlag) {
	this.completeAllBeforeNextActionItemFlag = completeAllBeforeNextActionItemFlag;
}

public boolean isCompletePreviousOneBeforeNextActionItemFlag() {
	return completePreviousOneBeforeNextActionItemFlag;
}

public void setCompletePreviousOneBeforeNextActionItemFlag(
		boolean completePreviousOneBeforeNextActionItemFlag) {
	this.completePreviousOneBeforeNextActionItemFlag = completePreviousOneBeforeNextActionItemFlag;
}

public boolean isNoDialogLaunch() {
	return noDialogLaunch;
}

public void setNoDialogLaunch(boolean noDialogLaunch) {
	this.noDialogLaunch = noDialogLaunch;
}

public long getNewWorkOrderCustomStatusId() {
	return newWorkOrderCustomStatusId;
}

public void setNewWorkOrderCustomStatusId(long newWorkOrderCustomStatusId) {
	this.newWorkOrderCustomStatusId = newWorkOrderCustomStatusId;
}

public String getOptionData() {
	return optionData;
}

public void setOptionData(String optionData) {
	this.optionData = optionData;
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

public int getLocationType() {
	return locationType;
}

public void setLocationType(int locationType) {
	this.locationType = locationType;
}

public long getActionItemGroupId() {
	return actionItemGroupId;
}

public void setActionItemGroupId(long actionItemGroupId) {
	this.actionItemGroupId = actionItemGroupId;
}

public boolean isCloseWorkOrder() {
	return closeWorkOrder;
}

public void setCloseWorkOrder(boolean closeWorkOrder) {
	this.closeWorkOrder = closeWorkOrder;
}

public ContentValues getOptions() {
	return options;
}

public void setOptions(ContentValues options) {
	this.options = options;
}

public long getCompletedDate() {
	return completedDate;
}

public void setCompletedDate(long completedDate) {
	this.completedDate = completedDate;
}

public boolean isAppointmentLevelFlag() {
	return appointmentLevelFlag;
}

public void setAppointmentLevelFlag(boolean appointmentLevelFlag) {
	this.appointmentLevelFlag = appointmentLevelFlag;
}

/**
 * The anonymous TypeToken subclass keeps the generic type at runtime, so Gson builds
 * Pair<String,String> elements instead of untyped maps.
 */
private static List<Pair<String, String>> getStringPairArrayListFromJson(String json) {
    Type listType = new TypeToken<ArrayList<Pair<String,String>>>(){}.getType();
    return new Gson().fromJson(json, listType);
}

/**
 * Turns the pairs into a ContentValues map, using each pair's first value as the key. Because put
 * replaces an existing key, a later pair wins: the pairs (a,1) and (a,2) give a=2. A null list
 * gives an empty map.
 */
private static ContentValues convertStringPairArrayToMap(List<Pair<String, String>> list)
{
	ContentValues map=new ContentValues();
	if(list!=null)
	{
		for(Pair<String,String> pair:list)
		{
			map.put(pair.getFirst(), pair.getSecond());
		}
	}
	
	return map;
}

/**
 * Returns null when there is no map or the key is absent, and also when the stored value itself is
 * null.
 */
public String getOption(String parameterKey)
{
	if(options!=null && options.containsKey(parameterKey))
	{
		String value=options.getAsString(parameterKey);
		return value;
	}
	return null;
}

/**
 * Returns defaultVal when there is no map, the key is absent or the value is null. Otherwise the
 * text is handed to StringUtil.getIntValue together with defaultVal.
 */
public int getIntOption(String parameterKey,int defaultVal)
{
	if(options!=null && options.containsKey(parameterKey))
	{
		String value=options.getAsString(parameterKey);
		if(value!=null)
			return StringUtil.getIntValue(value,defaultVal);
	}
	return defaultVal;
}

/**
 * Follows the same lookup as getIntOption, but parses the value with StringUtil.getDoubleValue.
 */
public double getDoubleOption(String parameterKey,double defaultVal)
{
	if(options!=null && options.containsKey(parameterKey))
	{
		String value=options.getAsString(parameterKey);
		if(value!=null)
			return StringUtil.getDoubleValue(value, defaultVal);
	}
	return defaultVal;
}

/**
 * Follows the same lookup as getIntOption, parsing with StringUtil.getLongValue, and logs each
 * lookup under the MobiDebug tag. A miss is logged only when the map is missing or the key is
 * absent, not when the value is null.
 */
public long getLongOption(String parameterKey,long defaultVal)
{
	if(options!=null && options.containsKey(parameterKey))
	{
		String value=options.getAsString(parameterKey);
		Log.d("MobiDebug"," option "+parameterKey+" "+value);
		if(value!=null)
			return StringUtil.getLongValue(value, defaultVal);
	}
	else
	{
		Log.d("MobiDebug"," option "+parameterKey+" not found options map ");
	}
	return defaultVal;
}

/**
 * Only the string "1" counts as true. Values such as "true", "yes" or a missing key all give
 * false, and null is safe because equalsIgnoreCase is called on the literal.
 */
public boolean getBooleanOption(String parameterKey)
{ 
	String value=getOption(parameterKey);
	if("1".equalsIgnoreCase(value))
		return true;
	else
	    return false;
}

/**
 * Returns true when the current local time falls outside the allowed window, meaning the
 * constraint is not met. It always returns false when timeConstraint is off. Example: with a
 * window of 8:30 to 17:00, at 8:15 the hour equals 8 and 15 is less than 30, so the method returns
 * true.
 */
public boolean isTimeConstrained()
{
    if(timeConstraint)
    {
        Calendar curCal=Calendar.getInstance();
        curCal.setTime(new Date());
        int hour=curCal.get(Calendar.HOUR_OF_DAY);
        int min=curCal.get(Calendar.MINUTE);
        boolean timeConstraintNotMet=false;
        // A start hour of 0 skips the lower bound entirely, including its minute, so the window
        // then has no start.
        if(timeConstraintStartHour>0) {
            if(hour<timeConstraintStartHour) timeConstraintNotMet=true;
            else if((hour==timeConstraintStartHour)&&(min<timeConstraintStartMinute)) timeConstraintNotMet=true;
        }
        // The end is inclusive through the end minute. With an end of 17:00, the time 17:00 passes
        // and 17:01 fails. An end hour of 0 skips this upper check.
        if(timeConstraintEndHour>0) {
            if(hour>timeConstraintEndHour) timeConstraintNotMet = true;
            else if((hour==timeConstraintEndHour)&&(min>timeConstraintEndMinute)) timeConstraintNotMet=true;
        }
        return timeConstraintNotMet;
    }
    else
    {
        return false;
    }
}

public ParcelableDeliveryItem getDeliveryItem() {
	return deliveryItem;
}

public void setDeliveryItem(ParcelableDeliveryItem deliveryItem) {
	this.deliveryItem = deliveryItem;
}

/**
 * Get Field value dynamically; a name starting with "deliveryItem." is read from the delivery item.
 * 
 * @param fieldName
 * @return the field value as a string, or null
 */
@Override
public String getObjectFieldValue(String fieldName)
{
	// Stays null unless a value is found, and null is also what the method returns after any
	// exception.
	String fieldValue = null;
	try {
		// A dot splits the name into a first segment and the rest, which may itself contain
		// further dots.
		int dotIndex =	fieldName.indexOf(".");
		if(dotIndex != -1)
		{
			String firstLevelFieldName = fieldName.substring(0,dotIndex);
			String nextLevelFieldNames = fieldName.substring(dotIndex+1);
			
			if(firstLevelFieldName != null && firstLevelFieldName.length() > 0)
			{
				// Only the prefix "deliveryItem" is handled, matched without regard to case. Any
				// other prefix, or a null deliveryItem, leaves the result null.
				if("deliveryItem".equalsIgnoreCase(firstLevelFieldName))
				{
					if(deliveryItem != null)
					{
						// The remaining path is passed on unchanged, so the delivery item resolves
						// any deeper levels itself.
						fieldValue = deliveryItem.getObjectFieldValue(nextLevelFieldNames);
					}
				}
			}			
		}else
		{
			Field field;
			// A plain name is looked up among the fields declared on the runtime class. An unknown
			// name throws NoSuchFieldException, which the catch below turns into a null result.
			field = this.getClass().getDeclaredField(fieldName);
			if(field != null)
			{
				Object fieldVal = field.get(this);
				boolean isCustomClass = (fieldVal instanceof Parcelable);
				// The value is turned into text by string concatenation: a boolean true gives
				// "true", a long 12 gives "12", and a null field stays null.
				if(fieldVal != null)
					fieldValue = fieldVal + "";
			}
		}
	}catch(Throwable ex)
	{
		// Throwable is caught, so reflection failures of any kind are logged and the method
		// returns null instead of throwing.
		Log.e("MobiDebug", "Exception in getObjectFieldValue ",ex);
	}
	
	return fieldValue;
}

/**
 * Always returns null; this type supplies no custom-field values.
 */
@Override
public String getCustomFieldsFieldValue(String fieldName)
{
	return null;
}
}
