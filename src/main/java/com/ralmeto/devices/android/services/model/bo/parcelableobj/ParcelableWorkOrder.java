/*
 * Holds one work order on the device in a form Android can pass through a Parcel, and converts it
 * to and from the shared WorkOrderDTO. An instance is built from a WorkOrderDTO, which wraps each
 * nested DTO in its parcelable counterpart, or rebuilt by CREATOR from a Parcel. writeToParcel and
 * the private Parcel constructor must read and write the same fields in the same order. Display
 * helpers build UI text from appointment times, schedules, activities and status resource strings.
 * Activity lookups choose the current, next or previous activity relative to now, and delivery
 * helpers merge delivery items per product id using Parcel-made copies. getObjectFieldValue
 * resolves field names for prefilled forms through dotted paths, declared fields or reflected
 * getters.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.AvailableWorkOrderDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.EntityTimeTrackingDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.PackageDTO;
import com.ralmeto.device.common.dto.PoiLocationDTO;
import com.ralmeto.device.common.dto.WorkOrderAcceptRequestDTO;
import com.ralmeto.device.common.dto.WorkOrderAssetProductTypeDTO;
import com.ralmeto.device.common.dto.WorkOrderAssetServicedDTO;
import com.ralmeto.device.common.dto.WorkOrderAssignDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderGenericEntityServicedDTO;
import com.ralmeto.device.common.dto.WorkOrderLaborServicesDTO;
import com.ralmeto.device.common.dto.WorkOrderPartDTO;
import com.ralmeto.device.common.dto.WorkOrderPartUsedDTO;
import com.ralmeto.device.common.dto.WorkOrderServiceTypeDTO;
import com.ralmeto.device.common.dto.WorkOrderStatusEventDTO;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Instances are mutable and unsynchronized, and every list getter returns the live internal list,
 * so a caller that edits a returned list changes this object and whatever is later parcelled or
 * converted from it.
 */
public class ParcelableWorkOrder implements Parcelable, PreFilledObjectInterface {

	/**
	 * Maps a bid status type id (1 to 11) to a string resource id for getWorkOrderBidStatusText.
	 * An id with no entry gives empty text rather than an error. getBidPriceText tests ids 11 and
	 * 3 directly, which here map to the provider-bid and provider-counter-bid strings.
	 */
	private static Map<Integer,Integer>  bidStatusMap = new HashMap<Integer, Integer>();
	/**
	 * Maps an accept request status id (1 to 6) to a string resource id for
	 * getWorkOrderAcceptStatusText. Unmapped ids yield an empty string.
	 */
	private static Map<Integer,Integer>  acceptStatusMap = new HashMap<Integer, Integer>();
	/**
	 * Indexed directly by workOrderStatus in getResourceStringForWorkOrderStatus. Indexes 0 and 1
	 * both give the "new" string, 2 the assigned string and 3 the closed string, so only statuses
	 * 0 to 3 can be shown.
	 */
	private Integer[] statusStrings =  new Integer[]{R.string.wo_status_new,R.string.wo_status_new,R.string.wo_status_assigned, R.string.wo_status_closed}; 
	/**
	 * Starts as an empty string for the no-argument constructor. The Parcel and DTO constructors
	 * overwrite it with whatever value they carry.
	 */
	private String title = "";


	static{
		// Keys are compared against ParcelableAvailableWorkOrder.getBidStatusTypeId() through
		// containsKey before any lookup.
		bidStatusMap.put(1, R.string.bid_status_available);
		bidStatusMap.put(2, R.string.bid_status_request_for_order);
		bidStatusMap.put(3, R.string.bid_status_provider_counter_bid);
		bidStatusMap.put(4, R.string.bid_status_customer_counter_bid);
		bidStatusMap.put(5, R.string.bid_status_customer_accept);
		bidStatusMap.put(6, R.string.bid_status_customer_reject);
		bidStatusMap.put(7, R.string.bid_status_unavailable);
		bidStatusMap.put(8, R.string.bid_status_provider_accept);
		bidStatusMap.put(9, R.string.bid_status_not_interested);
		bidStatusMap.put(10, R.string.bid_status_provider_reject);
		bidStatusMap.put(11, R.string.bid_status_provider_bid);
	}

	static{
		// Keys are compared against ParcelableWoAcceptRequest.getStatusId() through containsKey
		// before any lookup.
		acceptStatusMap.put(1, R.string.accept_status_REQUESTED);
		acceptStatusMap.put(2, R.string.accept_status_ACCEPTED);
		acceptStatusMap.put(3, R.string.accept_status_REJECTED);
		acceptStatusMap.put(4, R.string.accept_status_EXPIRED);
		acceptStatusMap.put(5, R.string.accept_status_CONFIRMED);
		acceptStatusMap.put(6, R.string.accept_status_NOT_AVAILABLE);
	}

	/**
	 * Only reachable through its getter and setter. It is not written to the Parcel or to the DTO,
	 * so a copy made either way starts with false.
	 */
	private boolean showEquipment = false;

	/**
	 * Copied from the DTO, written to the Parcel and copied back by convertToDTO. It has no
	 * accessor in this class.
	 */
	private boolean details = false;
	
	/**
	 * Maps a form id to a stored long. isFormFilled treats a form as filled only when its key is
	 * present and the value is above zero. The Parcel carries it as a count followed by key and
	 * value pairs.
	 */
	private Map<Long,Long> filledFormMap = new HashMap<Long, Long>();

	/**
	 * These lists start empty, and the Parcel and DTO constructors append to them with add(), so
	 * the initializers are required. Setters may replace a list with null. writeToParcel writes a
	 * count of 0 for a null list, while several other methods iterate without a null check.
	 */
	private List<ParcelableNote> noteList = new ArrayList<ParcelableNote>();
	private List<ParcelableContact> contactList = new ArrayList<ParcelableContact>();
	private List<ParcelableActivity> activityList = new ArrayList<ParcelableActivity>();
	private List<ParcelableIdName> serviceList = new ArrayList<ParcelableIdName>();
	private List<ParcelableInstalledProduct> assetList = new ArrayList<ParcelableInstalledProduct>();

	private List<ParcelableWorkOrderStatusEvent> statusEventList = new ArrayList<ParcelableWorkOrderStatusEvent>();
	private List<ParcelablePackage> packageList = new ArrayList<ParcelablePackage>();
	private List<ParcelableInvoice> invoiceList = new ArrayList<ParcelableInvoice>();
	private List<ParcelableDeliveryItem> deliveryItemList = new ArrayList<ParcelableDeliveryItem>();
	private List<ParcelableActionItem> actionItemList = new ArrayList<ParcelableActionItem>();
	private List<ParcelableGenericEntity> genericEntityList =  new ArrayList<ParcelableGenericEntity>();
	private List<ParcelableWorkOrderPart> workOrderPartList =  new ArrayList<ParcelableWorkOrderPart>();
	private List<ParcelableWorkOrderPartUsed> workOrderPartsUsedList =  new ArrayList<ParcelableWorkOrderPartUsed>();
	private List<ParcelableWorkOrderLaborService> workOrderLaborServiceList = new ArrayList<ParcelableWorkOrderLaborService>();
	private List<ParcelableWorkOrderAssetServiced> workOrderAssetServicedList = new ArrayList<ParcelableWorkOrderAssetServiced>();
	private List<ParcelableWorkOrderGenericEntityServiced> workOrderGenericEntityServicedList = new ArrayList<ParcelableWorkOrderGenericEntityServiced>();
	private List<ParcelableAssetProductType> assetProductTypeList = new ArrayList<ParcelableAssetProductType>();
	private List<ParcelableEntityTimeTracking> timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
	
	/**
	 * Stored flag only. The public isCurrentJob() checks the activity list first and falls back to
	 * this value only when no activity is running or flagged current.
	 */
	private boolean isCurrentJob = false;
	/**
	 * Set by both setRecentActivityId and setCurrentActivityId and sent to the DTO as its current
	 * activity id. It is separate from getCurrentActivityId(), which scans activities for the
	 * current flag instead.
	 */
	private long recentActivityId=0;
	private long assetId=0;
	private long assetMaintenanceServiceTypeId=0;
	private long assetMaintenanceServiceId=0;
	private long entityActionId=0;
	/**
	 * Id of the assignee as delivered by the DTO. In the Parcel it is written after serviceList
	 * rather than with the other scalars.
	 */
	private long assignedTo=0;
	private String assignedDate="";
	private String assignedTime="";
	/**
	 * Kept as text exactly as received. Nothing in this class parses it, unlike expectedDuration,
	 * which is a long.
	 */
	private String duration="";
	private long customStatusTypeId=0;
	private long workOrderTypeId=0;
	private boolean serviceConnectionWorkOrder = false;
	/**
	 * Travel figures are copied straight through the DTO and the Parcel, and no calculation here
	 * touches them.
	 */
	private double travelDistance = 0d;
	private int travelTimeInMin = 0;
	
	/**
	 * Searched in list order by getCustomFieldsFieldValue for a field whose API name matches. It
	 * is also carried through the Parcel and back to the DTO.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

	/**
	 * Used by getDisplayNumber as the fallback label when workOrderNumber is blank.
	 */
	private long workOrderId;
	/**
	 * Appointment times are compared with zero throughout. A value of 0 or less means no
	 * appointment, and the display helpers then fall back to the schedule.
	 */
	private long apptStartTime;
	private long apptEndTime;
	private long creationDate;
	/**
	 * Also the index into statusStrings, so it must lie between 0 and 3 whenever status text is
	 * requested.
	 */
	private int workOrderStatus;
	private int confirmationStatus;

	/**
	 * Nested objects may be null. writeParcelable writes a null marker and readParcelable returns
	 * null, so null survives a round trip through the Parcel.
	 */
	private ParcelableCustomer customer;
	private ParcelableAddress address;
	private ParcelableAddress dropoffLocation;
	/**
	 * Source of the bid status id and the prices read by getBidPriceText and
	 * getWorkOrderBidStatusText.
	 */
	private ParcelableAvailableWorkOrder availableWorkOrder;
	private ParcelableWoAcceptRequest acceptRequest;
	private ParcelableWoAssign assign;
	
	/**
	 * Fallback source of date and time text in getActivityText and getAppointmentText when the
	 * appointment times are not both positive.
	 */
	private ParcelableWoSchedule workOrderSchedule;
	private ParcelablePoi poiLocation;
	/**
	 * Used by getScheduleText and as the last fallback in getAppointmentText. It is not sent back
	 * by convertToDTO.
	 */
	private long scheduleDate;
	private long expectedDuration;
	/**
	 * Preformatted time strings appended verbatim by getScheduleText. They are not sent back by
	 * convertToDTO.
	 */
	private String scheduleStartTime;
	private String scheduleEndTime;
	/**
	 * Carried in the Parcel and copied to the DTO by convertToDTO. The DTO constructor does not
	 * set it.
	 */
	private String newNote;

	/**
	 * Appended to or substituted for the base status text by getWorkOrderStatusText, depending on
	 * the status.
	 */
	protected String customStatusName;
	private String workOrderTypeName;
	private String workOrderNumber;

		/**
		 * Carried through the Parcel and the DTO. It has no accessor in this class.
		 */
		private boolean needToSync;
	/**
	 * Appended in parentheses to the display number when it is not blank.
	 */
	private String externalId;

	
	private long projectId;
	private String projectName;
	
	private long purchaseRequestId;
	private long purchaseOrderId;
	private long quoteId;
    private long appointmentId;
    private long appointmentStatusId;
    private String appointmentStatus;

	
	/**
	 * Converted on its own through its convertToDTO and placed in the DTO's new-activity slot,
	 * separate from activityList.
	 */
	private ParcelableActivity newActivity;

	/**
	 * Returns the live list, so edits by the caller affect what getCustomFieldsFieldValue searches
	 * and what is parcelled.
	 */
	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	/**
	 * Stores the given reference without copying it. A null list is written to the Parcel as size
	 * 0.
	 */
	public void setDefaultFilledFormList(
			List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public List<ParcelableWorkOrderStatusEvent> getStatusEventList() {
		return statusEventList;
	}

	/**
	 * Replaces the list by reference. The list is parcelled but not sent back by convertToDTO.
	 */
	public void setStatusEventList(List<ParcelableWorkOrderStatusEvent> workOrderStatusEventList) {
		this.statusEventList = workOrderStatusEventList;
	}

	public long getAssignedTo() {
		return assignedTo;
	}

	public String getAssignedDate() {
		return assignedDate;
	}

	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}

	public void setAssignedDate(String assignedDate) {
		this.assignedDate = assignedDate;
	}

	/**
	 * Returns the live list. After the DTO or Parcel constructor it may be a fresh list built
	 * there rather than the initializer.
	 */
	public List<ParcelableGenericEntity> getGenericEntityList() {
		return genericEntityList;
	}

	public void setGenericEntityList(
			List<ParcelableGenericEntity> genericEntityList) {
		this.genericEntityList = genericEntityList;
	}

	public long getAssetId() {
		return assetId;
	}

	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}

	public long getAssetMaintenanceServiceTypeId() {
		return assetMaintenanceServiceTypeId;
	}

	public void setAssetMaintenanceServiceTypeId(
			long assetMaintenanceServiceTypeId) {
		this.assetMaintenanceServiceTypeId = assetMaintenanceServiceTypeId;
	}

	public long getAssetMaintenanceServiceId() {
		return assetMaintenanceServiceId;
	}

	public void setAssetMaintenanceServiceId(long assetMaintenanceServiceId) {
		this.assetMaintenanceServiceId = assetMaintenanceServiceId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public List<ParcelableWorkOrderPart> getWorkOrderPartList() {
		return workOrderPartList;
	}

	public void setWorkOrderPartList(
			List<ParcelableWorkOrderPart> workOrderPartList) {
		this.workOrderPartList = workOrderPartList;
	}

	public List<ParcelableWorkOrderPartUsed> getWorkOrderPartsUsedList() {
		return workOrderPartsUsedList;
	}

	public void setWorkOrderPartsUsedList(
			List<ParcelableWorkOrderPartUsed> workOrderPartsUsedList) {
		this.workOrderPartsUsedList = workOrderPartsUsedList;
	}

	
	/**
	 * Returns the live list. It may have been replaced during construction when the source carried
	 * time tracking entries.
	 */
	public List<ParcelableEntityTimeTracking> getTimeTrackingList() {
		return timeTrackingList;
	}

	public void setTimeTrackingList(List<ParcelableEntityTimeTracking> timeTrackingList) {
		this.timeTrackingList = timeTrackingList;
	}

	public List<ParcelableWorkOrderGenericEntityServiced> getWorkOrderGenericEntityServicedList() {
		return workOrderGenericEntityServicedList;
	}

	public void setWorkOrderGenericEntityServicedList(
			List<ParcelableWorkOrderGenericEntityServiced> workOrderGenericEntityServicedList) {
		this.workOrderGenericEntityServicedList = workOrderGenericEntityServicedList;
	}

	public String getAppointmentStatus() {
		return appointmentStatus;
	}

	public void setAppointmentStatus(String appointmentStatus) {
		this.appointmentStatus = appointmentStatus;
	}

	public long getAppointmentStatusId() {
		return appointmentStatusId;
	}

	public void setAppointmentStatusId(long appointmentStatusId) {
		this.appointmentStatusId = appointmentStatusId;
	}

	/**
	 * Writes every parcelled field in a fixed order that the private Parcel constructor reads back
	 * one for one. Adding, removing or reordering a field here without the same change there
	 * corrupts every later read. Each list is written as a count followed by its elements, and
	 * null or empty lists both write a count of 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Scalar header in the same order the constructor reads it: id, title, appointment times,
		// creation date and the two status ints.
		dest.writeLong(workOrderId);
		dest.writeString(title);
		dest.writeLong(apptStartTime);
		dest.writeLong(apptEndTime);
		dest.writeLong(creationDate);
		dest.writeInt(workOrderStatus);
		dest.writeInt(confirmationStatus);
		// The flags are passed through so each nested object parcels itself with the caller's
		// write flags.
		dest.writeParcelable(customer, flags);
		dest.writeParcelable(address, flags);
		
		dest.writeParcelable(dropoffLocation, flags);
		dest.writeParcelable(availableWorkOrder, flags);
		dest.writeParcelable(acceptRequest, flags);
		dest.writeParcelable(assign, flags);

		dest.writeParcelable(workOrderSchedule, flags);
		dest.writeParcelable(poiLocation, flags);
		dest.writeLong(scheduleDate);
		dest.writeLong(expectedDuration);
		dest.writeString(scheduleStartTime);
		dest.writeString(scheduleEndTime);
		// Booleans go out as 1 or 0 ints, and the reader treats only 1 as true.
		dest.writeInt(isCurrentJob?1:0);
		dest.writeLong(recentActivityId);
		dest.writeString(newNote);
		dest.writeLong(customStatusTypeId);
		dest.writeString(customStatusName);
		dest.writeLong(workOrderTypeId);
		dest.writeString(workOrderTypeName);
		
		dest.writeString(workOrderNumber);
		dest.writeString(assignedTime);
		dest.writeString(duration);
		dest.writeInt(needToSync?1:0);
		dest.writeInt(details?1:0);
		dest.writeInt(serviceConnectionWorkOrder?1:0);
		dest.writeString(externalId);

		dest.writeLong(assetId);
		dest.writeLong(assetMaintenanceServiceTypeId);
		dest.writeLong(assetMaintenanceServiceId);
		dest.writeLong(entityActionId);
		
		dest.writeLong(projectId);
		dest.writeString(projectName);
		dest.writeDouble(travelDistance);
		dest.writeInt(travelTimeInMin);
		
		dest.writeLong(purchaseRequestId);
		dest.writeLong(purchaseOrderId);
		dest.writeLong(quoteId);
		
		dest.writeLong(appointmentId);
		dest.writeLong(appointmentStatusId);
		dest.writeString(appointmentStatus);
		// Written after the last scalar and before the first list, which is exactly where the
		// reader expects it.
		dest.writeParcelable(newActivity, flags);
		// Count then elements. The reader loops that many times, so the count must equal the
		// number of writeParcelable calls that follow.
		if(noteList!=null && noteList.size()>0){
			dest.writeInt(noteList.size());
			for(ParcelableNote note:noteList){
				dest.writeParcelable(note, flags);
			}
		}else{
			dest.writeInt(0);
		}

		if(activityList!=null && activityList.size()>0){
			dest.writeInt(activityList.size());
			for(ParcelableActivity activity:activityList){
				dest.writeParcelable(activity, flags);
			}
		}else{
			dest.writeInt(0);
		}

		if(contactList!=null && contactList.size()>0){
			dest.writeInt(contactList.size());
			for(ParcelableContact contact:contactList){
				dest.writeParcelable(contact, flags);
			}
		}else{
			dest.writeInt(0);
		}

		if(serviceList!=null && serviceList.size()>0){
			dest.writeInt(serviceList.size());
			for(ParcelableIdName service:serviceList){
				dest.writeParcelable(service, flags);
			}
		}else{
			dest.writeInt(0);
		}

		// These two scalars sit between serviceList and assetList in the stream, and the reader
		// takes them at the same point.
		dest.writeLong(assignedTo);
		dest.writeString(assignedDate);
		if(assetList!=null && assetList.size()>0){
			dest.writeInt(assetList.size());
			for(ParcelableInstalledProduct product:assetList){
				dest.writeParcelable(product, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(defaultFilledFormList!=null && defaultFilledFormList.size()>0){
			dest.writeInt(defaultFilledFormList.size());
			for(ParcelableFilledForm filledForm:defaultFilledFormList){
				dest.writeParcelable(filledForm, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(statusEventList!=null && statusEventList.size()>0){
			dest.writeInt(statusEventList.size());
			for(ParcelableWorkOrderStatusEvent event:statusEventList){
				dest.writeParcelable(event, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(packageList!=null && packageList.size()>0){
			dest.writeInt(packageList.size());
			for(ParcelablePackage pack:packageList){
				dest.writeParcelable(pack, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(invoiceList!=null && invoiceList.size()>0){
			dest.writeInt(invoiceList.size());
			for(ParcelableInvoice invoice:invoiceList){
				dest.writeParcelable(invoice, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		
		if(deliveryItemList!=null && deliveryItemList.size()>0){
			dest.writeInt(deliveryItemList.size());
			for(ParcelableDeliveryItem deliveryItem:deliveryItemList){
				dest.writeParcelable(deliveryItem, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		
		if(workOrderPartList!=null && workOrderPartList.size()>0){
			dest.writeInt(workOrderPartList.size());
			for(ParcelableWorkOrderPart part:workOrderPartList){
				dest.writeParcelable(part, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(assetProductTypeList!=null && assetProductTypeList.size()>0){
			dest.writeInt(assetProductTypeList.size());
			for(ParcelableAssetProductType partProduct:assetProductTypeList){
				dest.writeParcelable(partProduct, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(workOrderPartsUsedList!=null && workOrderPartsUsedList.size()>0){
			dest.writeInt(workOrderPartsUsedList.size());
			for(ParcelableWorkOrderPartUsed used:workOrderPartsUsedList){
				dest.writeParcelable(used, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(workOrderAssetServicedList!=null && workOrderAssetServicedList.size()>0){
			dest.writeInt(workOrderAssetServicedList.size());
			for(ParcelableWorkOrderAssetServiced serviced:workOrderAssetServicedList){
				dest.writeParcelable(serviced, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		
		if(workOrderGenericEntityServicedList!=null && workOrderGenericEntityServicedList.size()>0){
			dest.writeInt(workOrderGenericEntityServicedList.size());
			for(ParcelableWorkOrderGenericEntityServiced serviced:workOrderGenericEntityServicedList){
				dest.writeParcelable(serviced, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(workOrderLaborServiceList!=null && workOrderLaborServiceList.size()>0){
			dest.writeInt(workOrderLaborServiceList.size());
			for(ParcelableWorkOrderLaborService serviced:workOrderLaborServiceList){
				dest.writeParcelable(serviced, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(actionItemList!=null && actionItemList.size()>0){
			dest.writeInt(actionItemList.size());
			for(ParcelableActionItem actionItem:actionItemList){
				dest.writeParcelable(actionItem, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(genericEntityList!=null && genericEntityList.size()>0){
			dest.writeInt(genericEntityList.size());
			for(ParcelableGenericEntity genericEntity:genericEntityList){
				dest.writeParcelable(genericEntity, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		if(timeTrackingList!=null && timeTrackingList.size()>0){
			dest.writeInt(timeTrackingList.size());
			for(ParcelableEntityTimeTracking timeTracking:timeTrackingList){
				dest.writeParcelable(timeTracking, flags);
			}
		}else{
			dest.writeInt(0);
		}
		
		// Written last as its size and then a key and a value long per entry, in HashMap iteration
		// order. The reader rebuilds a map, so that order does not matter.
		if(filledFormMap!=null ){
			dest.writeInt(filledFormMap.size());
			for(Long key:filledFormMap.keySet()){
				dest.writeLong(key);
				Long val = filledFormMap.get(key);
				dest.writeLong(val.longValue());
			}
		}
		
	}
	
	/**
	 * The id is used by getDisplayNumber when no work order number is set.
	 */
	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public String getTitle() {
		return title;
	}

	public ParcelableWoSchedule getWorkOrderSchedule() {
		return workOrderSchedule;
	}

	public void setWorkOrderSchedule(ParcelableWoSchedule workOrderSchedule) {
		this.workOrderSchedule = workOrderSchedule;
	}

	public String getAssignedTime() {
		return assignedTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setAssignedTime(String assignedTime) {
		this.assignedTime = assignedTime;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getWorkOrderStatus() {
		return workOrderStatus;
	}

	public void setWorkOrderStatus(int workOrderStatus) {
		this.workOrderStatus = workOrderStatus;
	}

	
	public long getApptStartTime() {
		return apptStartTime;
	}

	public void setApptStartTime(long apptStartTime) {
		this.apptStartTime = apptStartTime;
	}

	public long getApptEndTime() {
		return apptEndTime;
	}

	public void setApptEndTime(long apptEndTime) {
		this.apptEndTime = apptEndTime;
	}

	public List<ParcelableInvoice> getInvoiceList() {
		return invoiceList;
	}

	public void setInvoiceList(List<ParcelableInvoice> invoiceList) {
		this.invoiceList = invoiceList;
	}

	public List<ParcelablePackage> getPackageList() {
		return packageList;
	}

	public void setPackageList(List<ParcelablePackage> packageList) {
		this.packageList = packageList;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public List<ParcelableNote> getNoteList() {
		return noteList;
	}

	public void setNoteList(List<ParcelableNote> noteList) {
		this.noteList = noteList;
	}

	public List<ParcelableContact> getContactList() {
		return contactList;
	}

	public void setContactList(List<ParcelableContact> contactList) {
		this.contactList = contactList;
	}


	public ParcelableCustomer getCustomer() {
		return customer;
	}

	public void setCustomer(ParcelableCustomer customer) {
		this.customer = customer;
	}

	/**
	 * Returns the stored id, which setCurrentActivityId also writes.
	 */
	public long getRecentActivityId() {
		return recentActivityId;
	}

	public long getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(long appointmentId) {
		this.appointmentId = appointmentId;
	}

	public void setRecentActivityId(long recentActivityId) {
		this.recentActivityId = recentActivityId;
	}

	public long getEntityActionId() {
		return entityActionId;
	}

	public void setEntityActionId(long entityActionId) {
		this.entityActionId = entityActionId;
	}

	/**
	 * Despite the parameter name, this writes recentActivityId, the same field as
	 * setRecentActivityId. It does not affect getCurrentActivityId(), which reads activity flags.
	 */
	public void setCurrentActivityId(long currentWorkOrderId) {
		this.recentActivityId = currentWorkOrderId;
	}

	public ParcelableAddress getAddress() {
		return address;
	}

	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}

	public long getPurchaseRequestId() {
		return purchaseRequestId;
	}

	public void setPurchaseRequestId(long purchaseRequestId) {
		this.purchaseRequestId = purchaseRequestId;
	}
	
	public long getPurchaseOrderId() {
		return purchaseOrderId;
	}

	public void setPurchaseOrderId(long purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}


	/**
	 * Returns an empty string when there is no customer. Otherwise it returns whatever name the
	 * customer object supplies.
	 */
	public String getCustomerName(){
		StringBuilder displayName = new StringBuilder();
		if(customer!=null){
			displayName.append(customer.getCustomerName());
		}
		return displayName.toString();
	}

	/**
	 * Builds two lines: the display number, a colon and the title cut to 40 characters, then the
	 * customer name. For example, number unset, id 57 and external id X9 give "57 (X9):title"
	 * followed by a newline and the name. The context argument is not used.
	 */
	public String getWorkOrderSelectString(Context context){
		StringBuffer sb = new StringBuffer() ;
		sb.append(getDisplayNumber());
		// The title goes through StringUtil.shortenString with a limit of 40, while the customer
		// name is appended at full length.
		sb.append(":" + StringUtil.shortenString(title,40) + "\n" + getCustomerName());
		return sb.toString();
		
	}

	/**
	 * Builds up to five newline-separated lines: number and service type (20 characters), customer
	 * (30), an address line only when one exists (30) and appointment text. The last line may be
	 * empty when no date source is set.
	 */
	public String getWorkOrderListString(Context context){

		StringBuffer sb = new StringBuffer() ;
		
		// Same label as getDisplayNumber gives elsewhere, so the number or id and any external id
		// appear consistently.
		sb.append(getDisplayNumber());
		
		//Service Type
		sb.append(": " + StringUtil.shortenString(getWorkOrderServiceTypeListString(),20));
		
		
		// Cut to 30 characters. An absent customer still yields this line, left empty.
		sb.append("\n" + StringUtil.shortenString(getCustomerName(),30));
		
		if(address!=null){
			sb.append("\n" + StringUtil.shortenString(address.getAddress(false),30));
		}
		// Delegates to getAppointmentText, which falls back from appointment times to the schedule
		// and then to scheduleDate.
		sb.append("\n" + getAppointmentText(context));
		return sb.toString();


	}

	/**
	 * Returns the address text cut to 50 characters, or an empty string when there is no address.
	 */
	public String getWorkOrderLocationString(Context context){
		StringBuffer sb = new StringBuffer() ;
		
		if(address!=null){
			sb.append(StringUtil.shortenString(address.getAddress(false),50));
		}
		
		return sb.toString();
	}

	/**
	 * Formats the creation date in the short date style. It returns an empty string when
	 * creationDate is 0 or less, for example when the DTO constructor skipped a non-positive
	 * value.
	 */
	public String getCreatedDateText(Context context){
		StringBuilder displayText = new StringBuilder();

		long creationDate = getCreationDate();

		// A value of 0 means unset, so nothing is formatted in that case.
		if(creationDate>0){
			displayText.append(SimpleDateUtil.formatShorterDate(context,creationDate));
		}

		return displayText.toString();
	}

	/**
	 * Formats the appointment as date, two spaces, start time, " - ", end time, using
	 * SimpleDateUtil for the times. When both appointment times are not positive it uses the
	 * schedule object instead, with the end computed as schedule date plus duration. It returns an
	 * empty string when neither source is usable.
	 */
	public String getActivityText(Context context){
		StringBuilder displayText = new StringBuilder();

		// Both ends must be positive. A start with no end falls through to the schedule branch.
		if(getApptStartTime()>0 && getApptEndTime()>0){

			long startTime = getApptStartTime();
			long endTime = getApptEndTime();

			//Try and use Activity time

			if(startTime < 0 ){
				ParcelableActivity activeActivity = getActiveActivity();
				if(activeActivity!=null){
					startTime = activeActivity.getStartTime();
					endTime = activeActivity.getEndTime();
				}
			}

			// The text is built from getApptStartTime and getApptEndTime, not from the local
			// copies.
			if(startTime>0 && endTime>0){

				displayText.append(SimpleDateUtil.formatShortDate(context,getApptStartTime()));
				
				 displayText.append("  ");
				 
				 displayText.append(SimpleDateUtil.formatTime(context,getApptStartTime()));
				 
				 displayText.append(" - ");
				 displayText.append(SimpleDateUtil.formatTime(context,getApptEndTime()));
			}
			
		}else if(workOrderSchedule!=null){
			
			// This branch uses the platform time format, so its time text can differ in style from
			// the appointment branch above.
			displayText.append(SimpleDateUtil.formatShortDate(context,workOrderSchedule.getScheduleDate()));
			
			displayText.append(" ");
			
			displayText.append(android.text.format.DateFormat.getTimeFormat(context).format(
					new Date(workOrderSchedule.getScheduleDate())));

			displayText.append(" - ");

			// The end time is computed as scheduleDate + duration, both taken as milliseconds by
			// Date. For example, a duration of 3,600,000 shows an end one hour after the start.
			displayText.append(android.text.format.DateFormat.getTimeFormat(context).format(
					new Date(workOrderSchedule.getScheduleDate()+workOrderSchedule.getDuration())));
		}
		
		return displayText.toString();


	}
	
	/**
	 * Picks the first usable source in order: both appointment times positive, then the schedule
	 * object, then a positive scheduleDate alone. Times use the platform time format with a single
	 * space after the date. It returns an empty string when no source applies.
	 */
	public String getAppointmentText(Context context){
		StringBuilder displayText = new StringBuilder();
		
		
		// Both appointment times must be positive for this branch, otherwise the schedule
		// fallbacks are tried.
		if(getApptStartTime() >0 && getApptEndTime() >0){
			displayText.append(SimpleDateUtil.formatShortDate(context,getApptStartTime()));

			displayText.append(" ");

			displayText.append(android.text.format.DateFormat.getTimeFormat(context).format(
					new Date(getApptStartTime())));

			displayText.append(" - ");

			displayText.append(android.text.format.DateFormat.getTimeFormat(context).format(
					new Date(getApptEndTime())));

		}else if(workOrderSchedule!=null){

			// Same date and time layout as above, taken from the schedule object, with the end at
			// scheduleDate plus duration in milliseconds.
			displayText.append(SimpleDateUtil.formatShortDate(context,workOrderSchedule.getScheduleDate()));

			displayText.append(" ");

			displayText.append(android.text.format.DateFormat.getTimeFormat(context).format(
					new Date(workOrderSchedule.getScheduleDate())));

			displayText.append(" - ");

			displayText.append(android.text.format.DateFormat.getTimeFormat(context).format(
					new Date(workOrderSchedule.getScheduleDate()+workOrderSchedule.getDuration())));
		}else if(getScheduleDate()>0){
			// Only the date is known here, so the text is the formatted date followed by a
			// trailing space and no times.
			displayText.append(SimpleDateUtil.formatShortDate(context,getScheduleDate()));
			displayText.append(" ");
		}
		
		
		return displayText.toString();

	}

	/**
	 * Returns the assignee name for a user. The activity from getActiveActivityForUser wins, and
	 * that lookup falls back to any user's activity. Otherwise the assign object's name is used,
	 * and otherwise an empty string. The incoming just value is replaced on every path and the
	 * context is unused.
	 */
	public String getAssingedText(Context context, String just,long userid){
		StringBuilder displayString = new StringBuilder();
		// May return another user's activity when the given user has none, because of the fallback
		// inside getActiveActivityForUser.
		ParcelableActivity activeActivity = getActiveActivityForUser(userid);

		if(activeActivity!=null){

			// When an activity exists but its user name is empty, the result is an empty string
			// and the assign name is not consulted.
			if(activeActivity.getUserName()!=null && activeActivity.getUserName().length()>0){
				displayString.append(activeActivity.getUserName());
				displayString.append(",");
			}

			// The trailing comma added above is stripped, so a name "Sam" comes back as "Sam", not
			// "Sam,".
			just = displayString.toString();
			if(just.endsWith(",")){
				just = just.substring(0, just.length()-1);
			}


		}else if(assign!=null && assign.getUserName()!=null && assign.getUserName().length()>0){
			// Reached only when no activity was found and the assign object has a non-empty user
			// name.
			just = assign.getUserName();
		}else{
			just = "";
		}
		return just;
	}

	/**
	 * Same as the user-specific overload but starts from getActiveActivity(), which looks at all
	 * activities regardless of user.
	 */
	public String getAssingedText(Context context, String just){
		StringBuilder displayString = new StringBuilder();
		ParcelableActivity activeActivity = getActiveActivity();

		if(activeActivity!=null){

			if(activeActivity.getUserName()!=null && activeActivity.getUserName().length()>0){
				displayString.append(activeActivity.getUserName());
				displayString.append(",");
			}

			just = displayString.toString();
			if(just.endsWith(",")){
				just = just.substring(0, just.length()-1);
			}


		}else if(assign!=null && assign.getUserName()!=null && assign.getUserName().length()>0){
			just = assign.getUserName();
		}else{
			just = "";
		}
		return just;
	}

	public ParcelableAddress getDropoffLocation() {
		return dropoffLocation;
	}

	public void setDropoffLocation(ParcelableAddress dropoffLocation) {
		this.dropoffLocation = dropoffLocation;
	}


	/**
	 * Returns the user id of the activity chosen for the given user, or 0 when none exists.
	 * Because of the fallback in getActiveActivityForUser, the id returned can belong to a
	 * different user than the one asked for.
	 */
	public long getActivityUserId(long userid) {

		ParcelableActivity a = getActiveActivityForUser(userid);
		if(a!=null){
			return a.getUserId();
		}

		return 0;
	}
	


	/**
	 * Returns the start time of the first activity in list order, not the earliest one. It gives 0
	 * for a null or empty list, because the loop returns on its first pass.
	 */
	public long getActivityDate() {
		if(activityList!=null){
			for(ParcelableActivity activity:activityList){
				return activity.getStartTime();
			}
		}
		return 0;
	}

	/**
	 * Builds the date from scheduleDate, a space, then scheduleStartTime and " - "
	 * scheduleEndTime. For example, "date 09:00 - 10:00". It returns an empty string when
	 * scheduleDate is 0 or less.
	 */
	public String getScheduleText(Context context) {
		StringBuilder scheduleSB = new StringBuilder();
		
		if(getScheduleDate()>0){
			scheduleSB.append(SimpleDateUtil.formatShortDate(context,getScheduleDate()));
			scheduleSB.append(" ");
			
			// The end time is appended only inside this check, so an end without a start is never
			// shown.
			if(scheduleStartTime!=null && scheduleStartTime.length()>0){
				scheduleSB.append(scheduleStartTime);
				
				if(scheduleEndTime!=null && scheduleEndTime.length()>0){
					scheduleSB.append(" - ");
					scheduleSB.append(scheduleEndTime);
				}
			}
		}
		
		return scheduleSB.toString();
	}

	public int getConfirmationStatus() {
		return confirmationStatus;
	}

	public void setConfirmationStatus(int confirmationStatus) {
		this.confirmationStatus = confirmationStatus;
	}

	public boolean isShowEquipment() {
		return showEquipment;
	}

	public void setShowEquipment(boolean showEquipment) {
		this.showEquipment = showEquipment;
	}

	public long getScheduleDate() {
		return scheduleDate;
	}

	public void setCurrentJob(boolean isCurrentJob) {
		this.isCurrentJob = isCurrentJob;
	}

	public String getScheduleStartTime() {
		return scheduleStartTime;
	}

	public String getScheduleEndTime() {
		return scheduleEndTime;
	}

	public long getExpectedDuration() {
		return expectedDuration;
	}

	/**
	 * Exposes the same CREATOR instance as the static field.
	 */
	public static Parcelable.Creator<ParcelableWorkOrder> getCreator()
	{
		return CREATOR;
	}

	public void setScheduleDate(long scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public void setScheduleStartTime(String scheduleStartTime) {
		this.scheduleStartTime = scheduleStartTime;
	}

	public void setScheduleEndTime(String scheduleEndTime) {
		this.scheduleEndTime = scheduleEndTime;
	}

	public void setExpectedDuration(long expectedDuration) {
		this.expectedDuration = expectedDuration;
	}

	public List<ParcelableActivity> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<ParcelableActivity> activityList) {
		this.activityList = activityList;
	}

	public List<ParcelableIdName> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<ParcelableIdName> serviceList) {
		this.serviceList = serviceList;
	}

	public List<ParcelableInstalledProduct> getAssetList() {
		return assetList;
	}

	public void setAssetList(List<ParcelableInstalledProduct> assetList) {
		this.assetList = assetList;
	}

	public ParcelableActivity getNewActivity() {
		return newActivity;
	}

	public void setNewActivity(ParcelableActivity newActivity) {
		this.newActivity = newActivity;
	}
	
	/**
	 * Returns the work order type name when it is non-empty. Otherwise it joins service names with
	 * commas, so Repair and Inspect give "Repair,Inspect". It gives an empty string when there are
	 * no services.
	 */
	public String getWorkOrderServiceTypeListString(){
		
		if(workOrderTypeName != null && workOrderTypeName.length() > 0)
			return workOrderTypeName;
		
		StringBuilder displayName = new StringBuilder();
		
		// The position counter suppresses the comma after the last name, so a single service gives
		// its name alone.
		if(serviceList!=null ){
			int position =0;
			for(ParcelableIdName service:serviceList){
				displayName.append(service.getName());
				// The comparison uses size()-1, so the separator is written only between items.
				if(position<serviceList.size()-1){
					displayName.append(",");
				}
				position++;
			}
		}
		return displayName.toString();
	}
	
	
	public String getNewNote() {
		return newNote;
	}

	public void setNewNote(String newNote) {
		this.newNote = newNote;
	}

	public long getCustomStatusTypeId() {
		return customStatusTypeId;
	}
	
	public String getCustomStatusName() {
		return customStatusName;
	}

	public void setCustomStatusTypeId(long customStatusTypeId) {
		this.customStatusTypeId = customStatusTypeId;
	}
	
	public void setCustomStatusName(String customStatusName) {
		this.customStatusName = customStatusName;
	}

	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}
	
	public String getWorkOrderTypeName() {
		return workOrderTypeName;
	}

	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}
	
	public void setWorkOrderTypeName(String workOrderTypeName) {
		this.workOrderTypeName = workOrderTypeName;
	}

	public String getWorkOrderNumber() {
		return workOrderNumber;
	}

	public void setWorkOrderNumber(String workOrderNumber) {
		this.workOrderNumber = workOrderNumber;
	}
	
	public ParcelablePoi getPoiLocation() {
		return poiLocation;
	}

	public void setPoiLocation(ParcelablePoi poiLocation) {
		this.poiLocation = poiLocation;
	}

	/**
	 * Builds the label shown before titles. It uses workOrderNumber when it has non-blank content,
	 * otherwise the numeric id, and then adds a non-blank external id in parentheses. For example,
	 * a blank number, id 1042 and external id A7 give "1042 (A7)".
	 */
	public String getDisplayNumber(){
		String just = "";
		// Trimming only decides whether the number counts as present. The untrimmed value is what
		// gets used.
		if(workOrderNumber!=null && workOrderNumber.trim().length()>0){
			just = workOrderNumber;
		}else{
			just = "" + workOrderId;
		}
		// The external id is appended as given, untrimmed, inside " (" and ")".
		if(externalId!=null && externalId.trim().length()>0){
			just = just + " (" + externalId + ")";
		}
		
		return just;
	}
	
	/**
	 * Indexes statusStrings directly with the status, so the caller must pass a value from 0 to 3.
	 */
	private int getResourceStringForWorkOrderStatus(int status){
		return statusStrings[status];
	}


	/**
	 * Looks up the bid status id of availableWorkOrder in bidStatusMap and returns the localized
	 * text. It returns an empty string when there is no availableWorkOrder or the id has no entry.
	 */
	public String getWorkOrderBidStatusText(Context context){
		StringBuilder statusString = new StringBuilder();
		// containsKey guards the get so an unmapped id never reaches getString.
		if(availableWorkOrder!=null && bidStatusMap.containsKey(availableWorkOrder.getBidStatusTypeId())){
			Integer resId = bidStatusMap.get(availableWorkOrder.getBidStatusTypeId());
			String tempStatusString = context.getResources().getString(resId);
			if(tempStatusString!=null){
				statusString.append(tempStatusString);
			}
		}
		return statusString.toString();

	}
	/**
	 * Same lookup as the bid text but keyed by the accept request status id in acceptStatusMap.
	 */
	public String getWorkOrderAcceptStatusText(Context context){
		StringBuilder statusString = new StringBuilder();
		if(acceptRequest!=null && acceptStatusMap.containsKey(acceptRequest.getStatusId())){
			Integer resId = acceptStatusMap.get(acceptRequest.getStatusId());
			String tempStatusString = context.getResources().getString(resId);
			if(tempStatusString!=null){
				statusString.append(tempStatusString);
			}
		}
		return statusString.toString();

	}
	
	/**
	 * For status 2 a non-empty custom status name replaces the base text, and the base text is
	 * used only when there is no custom name. Any other status shows the base text plus " - custom
	 * name" when one exists. For example, status 3 with "Paid" gives the closed text followed by "
	 * - Paid", and status 2 with "En route" gives "En route".
	 */
	public String getWorkOrderStatusText(Context context){
		StringBuilder statusString = new StringBuilder();
		
		// Every non-2 status passes through getResourceStringForWorkOrderStatus, so it must be 0,
		// 1 or 3.
		if(getWorkOrderStatus()!=2){
			String tempStatusString = context.getResources().getString(getResourceStringForWorkOrderStatus(getWorkOrderStatus()));
			if(tempStatusString!=null){
				statusString.append(tempStatusString);
			}
			
			if(getCustomStatusName()!=null && getCustomStatusName().length()>0){
				statusString.append(" - ");
				statusString.append(getCustomStatusName());
			}
			
		}else if(getCustomStatusName()!=null && getCustomStatusName().length()>0){
			// Status 2 with a custom name shows only that name, with no base text or separator.
			statusString.append(getCustomStatusName());
		}else{
			String tempStatusString = context.getResources().getString(getResourceStringForWorkOrderStatus(getWorkOrderStatus()));
			if(tempStatusString!=null){
				statusString.append(tempStatusString);
			}
		}
		return statusString.toString();
	}
	/**
	 * Leaves every list empty, every nested object null and the other fields at their defaults.
	 * Callers fill it through setters.
	 */
	public ParcelableWorkOrder(){
	}
	
	
	/**
	 * Rebuilds an instance in exactly the order writeToParcel wrote it. Each read consumes the
	 * next value in the stream, so this order must stay identical to the writer's.
	 */
	private ParcelableWorkOrder(Parcel in){
		// Scalar header in writer order: id, title, appointment times, creation date, status,
		// confirmation status.
		workOrderId = in.readLong();
		title = in.readString();
		apptStartTime = in.readLong();
		apptEndTime = in.readLong();
		creationDate = in.readLong();
		workOrderStatus = in.readInt();
		confirmationStatus = in.readInt();
		
		// Each nested read passes its own class loader so the Parcel can find that type's CREATOR.
		// A null written by the writer comes back as null.
		customer = in.readParcelable(ParcelableCustomer.class.getClassLoader());
		address = in.readParcelable(ParcelableAddress.class.getClassLoader());
		dropoffLocation = in.readParcelable(ParcelableAddress.class.getClassLoader());
		availableWorkOrder = in.readParcelable(ParcelableAvailableWorkOrder.class.getClassLoader());
		acceptRequest = in.readParcelable(ParcelableWoAcceptRequest.class.getClassLoader());
		assign = in.readParcelable(ParcelableWoAssign.class.getClassLoader());
		workOrderSchedule = in.readParcelable(ParcelableWoSchedule.class.getClassLoader());
		poiLocation = in.readParcelable(ParcelablePoi.class.getClassLoader());
		
		scheduleDate = in.readLong();
		expectedDuration = in.readLong();
		scheduleStartTime = in.readString();
		scheduleEndTime = in.readString();
		// Booleans come back from 1 or 0 ints. Any value other than 1 reads as false.
		isCurrentJob = in.readInt()==1?true:false;
		recentActivityId = in.readLong();
		newNote = in.readString();
		customStatusTypeId = in.readLong();
		customStatusName = in.readString();
		
		workOrderTypeId = in.readLong();
		workOrderTypeName = in.readString();
		
		workOrderNumber = in.readString();
		assignedTime = in.readString();
		duration = in.readString();
		needToSync = in.readInt()==1?true:false;
		details = in.readInt()==1?true:false;
		serviceConnectionWorkOrder = in.readInt()==1?true:false;
		externalId = in.readString();
		
		assetId = in.readLong();
		assetMaintenanceServiceTypeId = in.readLong();
		assetMaintenanceServiceId = in.readLong();
		entityActionId = in.readLong();
		
		projectId = in.readLong();
		projectName = in.readString();
		
		travelDistance = in.readDouble();
		travelTimeInMin = in.readInt();
		
		purchaseRequestId = in.readLong();
		purchaseOrderId = in.readLong();
		quoteId = in.readLong();
		
		appointmentId = in.readLong();
		appointmentStatusId = in.readLong();
		appointmentStatus = in.readString();
		// Read before the lists, matching where the writer placed it.
		newActivity = in.readParcelable(ParcelableActivity.class.getClassLoader());

		// A count of 0 or less leaves the pre-initialized empty list untouched. Otherwise each
		// element is read and appended in written order.
		int sizeNote = in.readInt();
		if(sizeNote > 0){
			for(int i=0;i<sizeNote;i++){
				noteList.add(in.readParcelable(ParcelableNote.class.getClassLoader()));
			}
		}
		
		int sizeActivity = in.readInt();
		if(sizeActivity > 0){
			for(int i=0;i<sizeActivity;i++){
				activityList.add(in.readParcelable(ParcelableActivity.class.getClassLoader()));
			}
		}
		
		int sizeContact= in.readInt();
		if(sizeContact > 0){
			for(int i=0;i<sizeContact;i++){
				contactList.add(in.readParcelable(ParcelableContact.class.getClassLoader()));
			}
		}
		
		int sizeService= in.readInt();
		if(sizeService > 0){
			for(int i=0;i<sizeService;i++){
				serviceList.add(in.readParcelable(ParcelableIdName.class.getClassLoader()));
			}
		}
		
		// Read between serviceList and assetList to mirror the writer's placement.
		assignedTo = in.readLong();
		assignedDate = in.readString();
		// Replaces the initializer with a new empty list before the assets are appended. The
		// result is still an empty list when the count is 0.
		assetList = new ArrayList<ParcelableInstalledProduct>();
		
		int sizeAsset= in.readInt();
		if(sizeAsset > 0){
			for(int i=0;i<sizeAsset;i++){
				assetList.add(in.readParcelable(ParcelableInstalledProduct.class.getClassLoader()));
			}
		}
		
		int sizeForm= in.readInt();
		if(sizeForm > 0){
			for(int i=0;i<sizeForm;i++){
				defaultFilledFormList.add(in.readParcelable(ParcelableFilledForm.class.getClassLoader()));
			}
		}
		
		int sizeStatusEvent= in.readInt();
		if(sizeStatusEvent > 0){
			for(int i=0;i<sizeStatusEvent;i++){
				statusEventList.add(in.readParcelable(ParcelableWorkOrderStatusEvent.class.getClassLoader()));
			}
		}
		
		int sizePackageList= in.readInt();
		if(sizePackageList > 0){
			for(int i=0;i<sizePackageList;i++){
				packageList.add(in.readParcelable(ParcelablePackage.class.getClassLoader()));
			}
		}
		
		int sizeInvoiceList= in.readInt();
		if(sizeInvoiceList > 0){
			for(int i=0;i<sizeInvoiceList;i++){
				invoiceList.add(in.readParcelable(ParcelableInvoice.class.getClassLoader()));
			}
		}
		
		int sizeDeliveryItemList= in.readInt();
		if(sizeDeliveryItemList > 0){
			for(int i=0;i<sizeDeliveryItemList;i++){
				deliveryItemList.add(in.readParcelable(ParcelableDeliveryItem.class.getClassLoader()));
			}
		}
		
		int sizeWorkOrderPartList= in.readInt();
		if(sizeWorkOrderPartList > 0){
			for(int i=0;i<sizeWorkOrderPartList;i++){
				workOrderPartList.add(in.readParcelable(ParcelableWorkOrderPart.class.getClassLoader()));
			}
		}
		
		int sizeAssetProductTypeList= in.readInt();
		if(sizeAssetProductTypeList > 0){
			for(int i=0;i<sizeAssetProductTypeList;i++){
				assetProductTypeList.add(in.readParcelable(ParcelableAssetProductType.class.getClassLoader()));
			}
		}
		
		int sizeWorkOrderPartsUsedList= in.readInt();
		if(sizeWorkOrderPartsUsedList > 0){
			for(int i=0;i<sizeWorkOrderPartsUsedList;i++){
				workOrderPartsUsedList.add(in.readParcelable(ParcelableWorkOrderPartUsed.class.getClassLoader()));
			}
		}
		
		
		int sizeWorkOrderAssetServicedList= in.readInt();
		if(sizeWorkOrderAssetServicedList > 0){
			for(int i=0;i<sizeWorkOrderAssetServicedList;i++){
				workOrderAssetServicedList.add(in.readParcelable(ParcelableWorkOrderAssetServiced.class.getClassLoader()));
			}
		}
		
		int sizeWorkOrderGenericEntityServicedList= in.readInt();
		if(sizeWorkOrderGenericEntityServicedList > 0){
			for(int i=0;i<sizeWorkOrderGenericEntityServicedList;i++){
				workOrderGenericEntityServicedList.add(in.readParcelable(ParcelableWorkOrderGenericEntityServiced.class.getClassLoader()));
			}
		}
		
		int sizeWorkOrderLaborServiceList= in.readInt();
		if(sizeWorkOrderLaborServiceList > 0){
			for(int i=0;i<sizeWorkOrderLaborServiceList;i++){
				workOrderLaborServiceList.add(in.readParcelable(ParcelableWorkOrderLaborService.class.getClassLoader()));
			}
		}
		
		int sizeActionItemList= in.readInt();
		if(sizeActionItemList > 0){
			for(int i=0;i<sizeActionItemList;i++){
				actionItemList.add(in.readParcelable(ParcelableActionItem.class.getClassLoader()));
			}
		}
		
		// genericEntityList and timeTrackingList are swapped for fresh lists only when their
		// counts are positive. Otherwise the initializer list is kept.
		int sizeGenericEntityList= in.readInt();
		if(sizeGenericEntityList > 0){
			genericEntityList = new ArrayList<ParcelableGenericEntity>();
			for(int i=0;i<sizeGenericEntityList;i++){
				genericEntityList.add(in.readParcelable(ParcelableGenericEntity.class.getClassLoader()));
			}
		}
		
		int sizeTimeTracking  = in.readInt();
		if(sizeTimeTracking > 0){
			timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
			for(int i=0;i<sizeTimeTracking;i++){
				timeTrackingList.add(in.readParcelable(ParcelableEntityTimeTracking.class.getClassLoader()));
			}
		}
		
		// Each entry is a key long followed by a value long. A count of 0 leaves the map empty.
		int sizeFilledFormMap= in.readInt();
		if(sizeFilledFormMap > 0){
			for(int i=0;i<sizeFilledFormMap;i++){
				Long key = in.readLong();
				Long val = in.readLong();
				filledFormMap.put(key,val);
			}
		}
	}
	
	
	
	
	/**
	 * Copies every scalar from the DTO and wraps each nested DTO and each list element in its
	 * parcelable counterpart. appointmentStatus is not taken from the DTO, so it stays null after
	 * this constructor.
	 */
	public ParcelableWorkOrder(WorkOrderDTO workOrderDTO){
		
		setTitle(workOrderDTO.getTitle());
		
		// Creation date and appointment times are copied only when positive, so a 0 or negative
		// value in the DTO leaves the field at 0. The display helpers then treat it as unset.
		if (workOrderDTO.getCreationDate() > 0)
			setCreationDate(workOrderDTO.getCreationDate());
		
		if (workOrderDTO.getApptStartTime() > 0)
			setApptStartTime(workOrderDTO.getApptStartTime());
		
		if (workOrderDTO.getApptEndTime() > 0)
			setApptEndTime(workOrderDTO.getApptEndTime());
		
		// Set through the setters. The remaining scalars are assigned to the fields directly, with
		// the same effect.
		setWorkOrderId(workOrderDTO.getWorkOrderId());
		
		setWorkOrderStatus(workOrderDTO.getStatus());
		confirmationStatus = workOrderDTO.getConfirmationStatus();
		expectedDuration = workOrderDTO.getExpectedDuration();
		scheduleDate = workOrderDTO.getScheduleDate();
		scheduleStartTime = workOrderDTO.getScheduleStartTime();
		scheduleEndTime = workOrderDTO.getScheduleEndTime();
		
		// appointmentId is assigned here and again further down with the same value, so the result
		// does not change.
		appointmentId = workOrderDTO.getAppointmentId();
		assignedTo = workOrderDTO.getAssignedTo();
		assignedDate = workOrderDTO.getAssignedDate();
		assignedTime = workOrderDTO.getAssignedTime();
		duration = workOrderDTO.getDuration();
		customStatusTypeId = workOrderDTO.getCustomStatusTypeId();
		customStatusName = workOrderDTO.getCustomStatusName();
		
		workOrderTypeId = workOrderDTO.getWorkOrderTypeId();
		workOrderTypeName = workOrderDTO.getWorkOrderTypeName();
		
		workOrderNumber = workOrderDTO.getWorkOrderNumber();
		
		needToSync = workOrderDTO.isNeedToSync();
		details = workOrderDTO.isDetails();
		
		// The DTO's current activity id lands in recentActivityId, the same slot convertToDTO
		// sends back as current activity id.
		recentActivityId = workOrderDTO.getCurrentActivityId();
		isCurrentJob = workOrderDTO.isCurrentJob();
		serviceConnectionWorkOrder = workOrderDTO.isServiceConnectionWorkOrder();
		externalId = workOrderDTO.getExternalId();
		
		assetId = workOrderDTO.getAssetId();
		assetMaintenanceServiceTypeId = workOrderDTO.getAssetMaintenanceServiceTypeId();
		assetMaintenanceServiceId = workOrderDTO.getAssetMaintenanceServiceId();
		entityActionId = workOrderDTO.getEntityActionId();
		
		projectId = workOrderDTO.getProjectId();
		projectName = workOrderDTO.getProjectName();
		
		
		travelDistance = workOrderDTO.getTravelDistance();
		travelTimeInMin = workOrderDTO.getTravelTimeInMin();
		
		purchaseRequestId = workOrderDTO.getPurchaseRequestId();
		purchaseOrderId = workOrderDTO.getPurchaseOrderId();
		
		appointmentStatusId = workOrderDTO.getAppointmentStatusId();
		appointmentId = workOrderDTO.getAppointmentId();
		
		quoteId = workOrderDTO.getQuoteId();
		
		// The DTO's map is copied entry by entry with casts, so every key and value must be a Long
		// or the cast throws ClassCastException.
		if(workOrderDTO.getFormFilledIdMap()!=null){
			Object[] objArray = workOrderDTO.getFormFilledIdMap().keySet().toArray();
			for(int i=0;i<objArray.length;i++){
				Long key = (Long)objArray[i];
				Long value = (Long) workOrderDTO.getFormFilledIdMap().get(key);
				filledFormMap.put(key, value);
			}
		}
		
		
		// Debug log of the id and current-job flag on every conversion.
		Log.d("WorkOrderDTO_JSON"," WorkOrder " + workOrderDTO.getWorkOrderId() + " is current " + isCurrentJob);
		
		
		
		
		
		// Each nested object is wrapped only when the DTO has one, so absent parts stay null and
		// parcel as null.
		if (workOrderDTO.getCustomer() != null)
			customer = new ParcelableCustomer(workOrderDTO.getCustomer());
		
		if (workOrderDTO.getAddress() != null)
			address = new ParcelableAddress(workOrderDTO.getAddress());
		
		if (workOrderDTO.getPoiLocation() != null)
			poiLocation = new ParcelablePoi(workOrderDTO.getPoiLocation());
		
		if (workOrderDTO.getAvailableWorkOrder() != null)
			availableWorkOrder = new ParcelableAvailableWorkOrder(workOrderDTO.getAvailableWorkOrder());
		
		if(workOrderDTO.getDropoffLocation()!=null)
			dropoffLocation = new ParcelableAddress(workOrderDTO.getDropoffLocation());
		
		// Each list loop casts raw elements to the expected DTO type. Elements of another type
		// throw ClassCastException during construction.
		if(workOrderDTO.getContactList() != null && workOrderDTO.getContactList().size() > 0){
			for(int k=0;k<workOrderDTO.getContactList().size();k++){
				ContactDTO contactDTO = (ContactDTO) workOrderDTO.getContactList().get(k);
				contactList.add(new ParcelableContact(contactDTO));
			}
		}
		
		if(workOrderDTO.getNoteList() != null && workOrderDTO.getNoteList().size() > 0){
			for(int k=0;k<workOrderDTO.getNoteList().size();k++){
				NotesDTO noteDTO = (NotesDTO) workOrderDTO.getNoteList().get(k);
				noteList.add(new ParcelableNote(noteDTO));
			}
		}
		
		if(workOrderDTO.getActivityList() != null && workOrderDTO.getActivityList().size() > 0){
			for(int k=0;k<workOrderDTO.getActivityList().size();k++){
				ActivityDTO dto = (ActivityDTO) workOrderDTO.getActivityList().get(k);
				activityList.add(new ParcelableActivity(dto));
			}
		}
		
		// Service types are reduced to id and name pairs. convertToDTO rebuilds
		// WorkOrderServiceTypeDTOs from only those two values.
		if(workOrderDTO.getServiceList() != null && workOrderDTO.getServiceList().size() > 0){
			for(int k=0;k<workOrderDTO.getServiceList().size();k++){
				WorkOrderServiceTypeDTO dto = (WorkOrderServiceTypeDTO) workOrderDTO.getServiceList().get(k);
				ParcelableIdName idName = new ParcelableIdName();
				idName.setId(dto.getId());
				idName.setName(dto.getName());
				serviceList.add(idName);
			}
		}
				
		// The initializer list is replaced only when the DTO has generic entities, and one
		// error-level log line is written per entity added.
		if(workOrderDTO.getGenericEntityList() != null && workOrderDTO.getGenericEntityList().size() > 0){
			genericEntityList =  new ArrayList<ParcelableGenericEntity> ();
			for(int k=0;k<workOrderDTO.getGenericEntityList().size();k++){
				GenericEntityDTO dto = (GenericEntityDTO) workOrderDTO.getGenericEntityList().get(k);
				
				ParcelableGenericEntity pEntity = new ParcelableGenericEntity(dto);
				Log.e("MobiDebug" , "Adding genericEntity to list in work order dto to parcelable");
				genericEntityList.add(pEntity);
			}
		}
		
		
		// The DTO exposes its lists as Vectors of concrete DTO types, so no casts are needed from
		// here on.
		Vector<InstalledProductDTO> installedProductList = workOrderDTO.getInstalledProductList();

		// assetList is always replaced with a new list here, even when the DTO supplies no
		// installed products.
		assetList = new ArrayList<ParcelableInstalledProduct>();
		
		if(installedProductList != null && installedProductList.size() > 0 ){
			for(int k=0;k<installedProductList.size();k++){
				InstalledProductDTO dto = installedProductList.get(k);
				assetList.add(new ParcelableInstalledProduct(dto));
			}
		}
		
		
		// The local variable shadows the field, so the field is reached through this. The same
		// pattern repeats for each list below, and dropping this would add to the local Vector
		// instead.
		Vector<FilledFormDTO> defaultFilledFormList = workOrderDTO.getDefaultFilledFormList();
		if(defaultFilledFormList != null && defaultFilledFormList.size() > 0){
			for(int k=0;k<defaultFilledFormList.size();k++){
				FilledFormDTO dto = defaultFilledFormList.get(k);
				this.defaultFilledFormList.add(new ParcelableFilledForm(dto));
			}
		}
		
		
		Vector<WorkOrderStatusEventDTO> statusEventList = workOrderDTO.getStatusEventList();
		if(statusEventList != null && statusEventList.size() > 0){
			for(int k=0;k<statusEventList.size();k++){
				WorkOrderStatusEventDTO dto = statusEventList.get(k);
				this.statusEventList.add(new ParcelableWorkOrderStatusEvent(dto));
			}
		}
		
		
		Vector<PackageDTO> packageList = workOrderDTO.getPackageList();
		if(packageList != null && packageList.size() > 0){
			for(int k=0;k<packageList.size();k++){
				PackageDTO dto = packageList.get(k);
				this.packageList.add(new ParcelablePackage(dto));
			}
		}
		
		Vector<InvoiceDTO> invoiceList = workOrderDTO.getInvoiceList();
		if(invoiceList != null && invoiceList.size() > 0){
			for(int k=0;k<invoiceList.size();k++){
				InvoiceDTO dto = invoiceList.get(k);
				this.invoiceList.add(new ParcelableInvoice(dto));
			}
		}
		
		Vector<DeliveryItemDTO> deliveryItemList = workOrderDTO.getDeliveryItemList();
		if(deliveryItemList != null && deliveryItemList.size() > 0){
			for(int k=0;k<deliveryItemList.size();k++){
				DeliveryItemDTO dto = deliveryItemList.get(k);
				this.deliveryItemList.add(new ParcelableDeliveryItem(dto));
			}
		}
		
		
		Vector<WorkOrderPartDTO> workOrderPartList = workOrderDTO.getWorkOrderPartList();
		if(workOrderPartList != null && workOrderPartList.size() > 0){
			for(int k=0;k<workOrderPartList.size();k++){
				WorkOrderPartDTO dto = workOrderPartList.get(k);
				this.workOrderPartList.add(new ParcelableWorkOrderPart(dto));
			}
		}
		
		
		Vector<EntityTimeTrackingDTO> timeTrackingList = workOrderDTO.getTimeTrackingList();
		if(timeTrackingList != null && timeTrackingList.size() > 0){
			for(int k=0;k<timeTrackingList.size();k++){
				EntityTimeTrackingDTO dto = timeTrackingList.get(k);
				this.timeTrackingList.add(new ParcelableEntityTimeTracking(dto));
			}
		}
		
		Vector<WorkOrderAssetProductTypeDTO> assetProductTypeList = workOrderDTO.getAssetProductTypeList();
		if(assetProductTypeList != null && assetProductTypeList.size() > 0){
			for(int k=0;k<assetProductTypeList.size();k++){
				WorkOrderAssetProductTypeDTO dto = assetProductTypeList.get(k);
				this.assetProductTypeList.add(new ParcelableAssetProductType(dto));
			}
		}
		
		Vector<WorkOrderPartUsedDTO> workOrderPartsUsedList = workOrderDTO.getWorkOrderPartsUsedList();
		if(workOrderPartsUsedList != null && workOrderPartsUsedList.size() > 0){
			for(int k=0;k<workOrderPartsUsedList.size();k++){
				WorkOrderPartUsedDTO dto = workOrderPartsUsedList.get(k);
				this.workOrderPartsUsedList.add(new ParcelableWorkOrderPartUsed(dto));
			}
		}
		
		Vector<WorkOrderAssetServicedDTO> workOrderAssetServicedList = workOrderDTO.getWorkOrderAssetServicedList();
		if(workOrderAssetServicedList != null && workOrderAssetServicedList.size() > 0){
			for(int k=0;k<workOrderAssetServicedList.size();k++){
				WorkOrderAssetServicedDTO dto = workOrderAssetServicedList.get(k);
				this.workOrderAssetServicedList.add(new ParcelableWorkOrderAssetServiced(dto));
			}
		}
		

		Vector<WorkOrderGenericEntityServicedDTO> workOrderGenericEntityServicedList = workOrderDTO.getWorkOrderGenericEntityServicedList();
		if(workOrderGenericEntityServicedList != null && workOrderGenericEntityServicedList.size() > 0){
			for(int k=0;k<workOrderGenericEntityServicedList.size();k++){
				WorkOrderGenericEntityServicedDTO dto = workOrderGenericEntityServicedList.get(k);
				this.workOrderGenericEntityServicedList.add(new ParcelableWorkOrderGenericEntityServiced(dto));
			}
		}
		
		Vector<WorkOrderLaborServicesDTO> workOrderLaborServicesList = workOrderDTO.getWorkOrderLaborServicesList();
		if(workOrderLaborServicesList != null && workOrderLaborServicesList.size() > 0){
			for(int k=0;k<workOrderLaborServicesList.size();k++){
				WorkOrderLaborServicesDTO dto = workOrderLaborServicesList.get(k);
				this.workOrderLaborServiceList.add(new ParcelableWorkOrderLaborService(dto));
			}
		}
		
		Vector<ActionItemDTO> actionItemList = workOrderDTO.getActionItemList();
		if(actionItemList != null && actionItemList.size() > 0){
			for(int k=0;k<actionItemList.size();k++){
				ActionItemDTO dto = actionItemList.get(k);
				this.actionItemList.add(new ParcelableActionItem(dto));
			}
		}
		
		// Accept request, assignment, schedule and new activity are wrapped only when present,
		// like the other nested objects.
		if(workOrderDTO.getAcceptRequest()!=null){
			acceptRequest = new ParcelableWoAcceptRequest(workOrderDTO.getAcceptRequest());
		}
		
		if(workOrderDTO.getAssignment()!=null){
			assign = new ParcelableWoAssign(workOrderDTO.getAssignment());
		}
		
			
		if(workOrderDTO.getWorkOrderSchedule()!=null){
			workOrderSchedule = new ParcelableWoSchedule(workOrderDTO.getWorkOrderSchedule());
		}

		
		// The new activity is kept apart from activityList and is not added to it.
		if(workOrderDTO.getNewActivityDTO()!=null){
			newActivity = new ParcelableActivity(workOrderDTO.getNewActivityDTO());
		}
	
	}

	/**
	 * Builds a new WorkOrderDTO from the current state. Each list is converted element by element
	 * into a new Vector, and list elements must be non-null because convertToDTO is called on
	 * each. Schedule fields, dropoff location, schedule object, status events, invoices and the
	 * filled-form map are not copied to the DTO.
	 */
	public WorkOrderDTO convertToDTO(){
		WorkOrderDTO dto = new WorkOrderDTO();
		dto.setWorkOrderId(getWorkOrderId());
		dto.setWorkOrderNumber(workOrderNumber);
		dto.setStatus(getWorkOrderStatus());
		
		dto.setAssignedDate(getAssignedDate());
		dto.setAssignedTime(getAssignedTime());
		dto.setDuration(getDuration());
		dto.setAssignedTo(getAssignedTo());

		dto.setCurrentActivityId(getRecentActivityId());
		dto.setCurrentJob(isCurrentJob);
		
		dto.setTitle(getTitle());
		dto.setNewNote(getNewNote());
		
		dto.setCustomStatusTypeId(getCustomStatusTypeId());
		dto.setConfirmationStatus(getConfirmationStatus());
		
		dto.setWorkOrderTypeId(getWorkOrderTypeId());
		dto.setWorkOrderTypeName(getWorkOrderTypeName());
		
		dto.setCustomStatusName(customStatusName);
		
		dto.setApptEndTime(apptEndTime);
		dto.setApptStartTime(apptStartTime);
		dto.setCreationDate(creationDate);
		dto.setExpectedDuration(expectedDuration);
		
		dto.setNeedToSync(needToSync);
		dto.setDetails(details);
		dto.setServiceConnectionWorkOrder(serviceConnectionWorkOrder);
		dto.setExternalId(externalId);
		
		dto.setAssetId(assetId);
		dto.setQuoteId(quoteId);
		dto.setAssetMaintenanceServiceTypeId(assetMaintenanceServiceTypeId);
		dto.setAssetMaintenanceServiceId(assetMaintenanceServiceId);
		dto.setEntityActionId(entityActionId);

		dto.setProjectId(projectId);
		dto.setProjectName(projectName);
		
		
		dto.setTravelDistance(travelDistance);
		dto.setTravelTimeInMin(travelTimeInMin);
		
		dto.setPurchaseOrderId(purchaseOrderId);
		dto.setPurchaseRequestId(purchaseRequestId);
		dto.setAppointmentId(appointmentId);
		dto.setAppointmentStatusId(appointmentStatusId);
		dto.setAppointmentStatus(appointmentStatus);
		
		// Each nested object is converted only when present, so an absent part leaves the DTO's
		// field unset.
		if(newActivity!=null){
			new ActivityDTO();
			dto.setNewActivityDTO(newActivity.convertToDTO());
		}
		
		if(availableWorkOrder!=null){
			new AvailableWorkOrderDTO();
			dto.setAvailableWorkOrder(availableWorkOrder.convertToDTO());
		}
		
		
		if(acceptRequest!=null){
			new WorkOrderAcceptRequestDTO();
			dto.setAcceptRequest(acceptRequest.convertToDTO());
		}
		
		if(assign!=null){
			new WorkOrderAssignDTO();
			dto.setAssignment(assign.convertToDTO());
		}
		
		if(poiLocation!=null){
			new PoiLocationDTO();
			dto.setPoiLocation(poiLocation.convertTo());
		}
		
		if(address!=null){
			new AddressDTO();
			dto.setAddress(address.convertToDTO());
		}
		
		// The customer uses convertToCustomerDTO and the POI uses convertTo, not convertToDTO.
		if(customer != null)
			dto.setCustomer(customer.convertToCustomerDTO());
		
		// The service list is set only when this list is non-null, and null entries are skipped.
		// The lists below are always set, empty when the source is null.
		if(serviceList!=null){
			Vector<WorkOrderServiceTypeDTO> serviceTypeDTOList = new Vector<WorkOrderServiceTypeDTO>();
			for(ParcelableIdName idName:serviceList){
				if(idName!=null){
					WorkOrderServiceTypeDTO s = new WorkOrderServiceTypeDTO();
					s.setId(idName.getId());
					s.setName(idName.getName());
					serviceTypeDTOList.add(s);
				}
			}
			dto.setServiceList(serviceTypeDTOList);
		}
		
		// A null source list still produces an empty Vector, so the DTO never receives null for
		// these lists.
		Vector<NotesDTO> noteDTOList = new Vector<NotesDTO>();
		if(noteList!=null){
			for(ParcelableNote note:noteList){
				noteDTOList.add(note.convertToDTO());
			}
		}
		dto.setNoteList(noteDTOList);
		
		
		Vector<ActivityDTO> activityDTOList = new Vector<ActivityDTO>();
		if(activityList!=null){
			for(ParcelableActivity activity:activityList){
				activityDTOList.add(activity.convertToDTO());
			}
		}
		dto.setActivityList(activityDTOList);
		
		Vector<PackageDTO> packageDTOList = new Vector<PackageDTO>();
		if(packageList!=null){
			for(ParcelablePackage parcelablePackage:packageList){
				packageDTOList.add(parcelablePackage.convertToDTO());
			}
		}
		dto.setPackageList(packageDTOList);
		
		Vector<DeliveryItemDTO> deliveryItemDTOList = new Vector<DeliveryItemDTO>();
		if(deliveryItemList!=null){
			for(ParcelableDeliveryItem deliveryItem:deliveryItemList){
				deliveryItemDTOList.add(deliveryItem.convertToDTO());
			}
		}
		dto.setDeliveryItemList(deliveryItemDTOList);
		
		
		Vector<WorkOrderPartDTO> workOrderPartDTOList = new Vector<WorkOrderPartDTO>();
		if(workOrderPartList!=null){
			for(ParcelableWorkOrderPart workOrderPart:workOrderPartList){
				workOrderPartDTOList.add(workOrderPart.convertToDTO());
			}
		}
		dto.setWorkOrderPartList(workOrderPartDTOList);
		
		Vector<WorkOrderAssetProductTypeDTO> workOrderAssetProductTypeDTOList = new Vector<WorkOrderAssetProductTypeDTO>();
		if(assetProductTypeList!=null){
			for(ParcelableAssetProductType partProductType:assetProductTypeList){
				workOrderAssetProductTypeDTOList.add(partProductType.convertToDTO());
			}
		}
		dto.setAssetProductTypeList(workOrderAssetProductTypeDTOList);
		

		Vector<WorkOrderPartUsedDTO> workOrderPartUsedDTOList = new Vector<WorkOrderPartUsedDTO>();
		if(workOrderPartsUsedList!=null){
			for(ParcelableWorkOrderPartUsed used:workOrderPartsUsedList){
				workOrderPartUsedDTOList.add(used.convertToDTO());
			}
		}
		dto.setWorkOrderPartsUsedList(workOrderPartUsedDTOList);
		
		Vector<WorkOrderAssetServicedDTO> workOrderAssetServicedDTOList = new Vector<WorkOrderAssetServicedDTO>();
		if(workOrderAssetServicedList!=null){
			for(ParcelableWorkOrderAssetServiced serviced:workOrderAssetServicedList){
				workOrderAssetServicedDTOList.add(serviced.convertToDTO());
			}
		}
		
		dto.setWorkOrderAssetServicedList(workOrderAssetServicedDTOList);
		
		Vector<WorkOrderGenericEntityServicedDTO> workOrderGenericEntityServicedDTOList = new Vector<WorkOrderGenericEntityServicedDTO>();
		if(workOrderGenericEntityServicedList!=null){
			for(ParcelableWorkOrderGenericEntityServiced serviced:workOrderGenericEntityServicedList){
				workOrderGenericEntityServicedDTOList.add(serviced.convertToDTO());
			}
		}
		
		dto.setWorkOrderGenericEntityServicedList(workOrderGenericEntityServicedDTOList);
		
		
		// Unlike the other lists this one is iterated without a null check, so
		// workOrderLaborServiceList must be non-null when converting.
		Vector<WorkOrderLaborServicesDTO> workOrderLaborServicesDTOList = new Vector<WorkOrderLaborServicesDTO>();
		for(ParcelableWorkOrderLaborService labor :workOrderLaborServiceList){
			workOrderLaborServicesDTOList.add(labor.convertToDTO());
		}
		dto.setWorkOrderLaborServicesList(workOrderLaborServicesDTOList);
		
		
		Vector<ActionItemDTO> actionItemDTOList = new Vector<ActionItemDTO>();
		if(actionItemList!=null){
			for(ParcelableActionItem actionItem:actionItemList){
				actionItemDTOList.add(actionItem.convertToDTO());
			}
		}
		dto.setActionItemList(actionItemDTOList);
		
		Vector<InstalledProductDTO>	installedProductDTOList = new Vector<InstalledProductDTO>();
		if (assetList!=null){
			for(ParcelableInstalledProduct product:assetList){
				installedProductDTOList.add(product.convertToDTO());
			}
		}
		dto.setInstalledProductList(installedProductDTOList);
		
		Vector<ContactDTO>	contactDTOList = new Vector<ContactDTO>();
		if (contactList!=null){
			for(ParcelableContact contact:contactList){
				contactDTOList.add(contact.convertToDTO());
			}
		}
		dto.setContactList(contactDTOList);
		
		Vector<GenericEntityDTO> genericEntityDTOList = new Vector<GenericEntityDTO>();
		if (genericEntityList!=null){
			for(ParcelableGenericEntity genericEntity:genericEntityList){
				genericEntityDTOList.add(genericEntity.convertToDTO());
			}
		}
		dto.setGenericEntityList(genericEntityDTOList);
		
		
		Vector<EntityTimeTrackingDTO> entityTimeTrackingDTOList = new Vector<EntityTimeTrackingDTO>();
		if (timeTrackingList!=null){
			for(ParcelableEntityTimeTracking timeTracking:timeTrackingList){
				entityTimeTrackingDTOList.add(timeTracking.convertToDTO());
			}
		}
		dto.setTimeTrackingList(entityTimeTrackingDTOList);
		
		// Read through the getter into a local that shadows the field, then converted with
		// convertToFilledFormDTO.
		List<ParcelableFilledForm>	defaultFilledFormList = getDefaultFilledFormList();
		Vector<FilledFormDTO> filledFormDTOList = new Vector<FilledFormDTO>();
		if (defaultFilledFormList!=null){
			for(ParcelableFilledForm filledForm:defaultFilledFormList){
				filledFormDTOList.add(filledForm.convertToFilledFormDTO());
			}
		}
		dto.setDefaultFilledFormList(filledFormDTOList);
		
		
		
		return dto;
	}
	/**
	 * Returns the bid-style address text cut to 80 characters, or an empty string when there is no
	 * address. The context is unused.
	 */
	public CharSequence getBidWorkOrderLocation(Context context){
		StringBuffer sb = new StringBuffer() ;
		
		if(address!=null){
			sb.append(StringUtil.shortenString(address.getBidAddress(),80));
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns a price, not text. Bid status 11 or 3 returns the contractor bid. Otherwise a
	 * positive customer offer price is returned, and otherwise 0. For example, status 5 with an
	 * offer of 120.0 gives 120.0, and status 3 with a contractor bid of 95.5 gives 95.5.
	 */
	public double getBidPriceText(Context context){
		double ret = 0;
		if(availableWorkOrder!=null){
			// Ids 11 and 3 correspond to the provider-bid and provider-counter-bid entries in
			// bidStatusMap.
			if(availableWorkOrder.getBidStatusTypeId() == 11 || availableWorkOrder.getBidStatusTypeId()==3){
				ret= availableWorkOrder.getContractorBid();
			}else if(availableWorkOrder.getCustomerOfferPrice()>0){
				ret= availableWorkOrder.getCustomerOfferPrice();
			}
		}
		return ret;
	}
	
	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Required by the Parcelable contract. createFromParcel delegates to the private Parcel
	 * constructor, and newArray gives an array of nulls.
	 */
	public static final Parcelable.Creator<ParcelableWorkOrder> CREATOR = new Parcelable.Creator<ParcelableWorkOrder>(){
		public ParcelableWorkOrder createFromParcel(Parcel in){
			return new ParcelableWorkOrder(in);
		}

		public ParcelableWorkOrder[] newArray(int size) {
			return new ParcelableWorkOrder[size];
		}
	};

	public boolean isServiceConnectionWorkOrder() {
		return serviceConnectionWorkOrder;
	}

	
	public void setServiceConnectionWorkOrder(boolean serviceConnectionWorkOrder) {
		this.serviceConnectionWorkOrder = serviceConnectionWorkOrder;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public List<ParcelableActionItem> getActionItemList() {
		return actionItemList;
	}

	public void setActionItemList(List<ParcelableActionItem> actionItemList) {
		this.actionItemList = actionItemList;
	}

	public ParcelableWoAssign getAssign() {
		return assign;
	}

	public void setAssign(ParcelableWoAssign assign) {
		this.assign = assign;
	}

	public ParcelableWoAcceptRequest getAcceptRequest() {
		return acceptRequest;
	}

	public void setAcceptRequest(ParcelableWoAcceptRequest acceptRequest) {
		this.acceptRequest = acceptRequest;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	
	/**
	 * Sums getActualDurationAll over activities that have actually started and formats the total
	 * as hh:mm:ss. The hours part is dropped when zero, so {0,5,9} prints minutes and seconds
	 * only. It returns an empty string when activityList is null or the helper does not return
	 * three parts.
	 */
	public String getTotalWorkOrderTimeTracking(){
		
		if(activityList!=null){
			long totalTime = 0;
			
			for(ParcelableActivity activity:activityList){
				// Only activities with a positive actual start count, the same filter
				// getTimeTrackingItemList uses.
				if(activity.getActualStartTime()>0){
					totalTime = totalTime + activity.getActualDurationAll();
				}
			}
			
			// The split into hours, minutes and seconds and its unit are left to SimpleDateUtil.
			// An empty list reaches here with a total of 0.
			int[] hhmmss = SimpleDateUtil.getHoursMintuesAndSeconds(totalTime);
			if(hhmmss!=null && hhmmss.length==3){
				StringBuilder displayText = new StringBuilder();
				
				// Each part passes through prependZero, and hours appear only when above zero.
				if(hhmmss[0]>0){
					displayText.append(SimpleDateUtil.prependZero(hhmmss[0]+""));
					displayText.append(":");
				}
				displayText.append(SimpleDateUtil.prependZero(hhmmss[1]+""));
				displayText.append(":");
				displayText.append(SimpleDateUtil.prependZero(hhmmss[2]+""));
				return displayText.toString();
			}
		}
		
		return "";
	}

	/**
	 * Returns a new list holding the activities with a positive actual start, in list order. The
	 * activity objects themselves are shared, not copied.
	 */
	public List<ParcelableActivity> getTimeTrackingItemList() {
		List<ParcelableActivity> subList = new ArrayList<ParcelableActivity>();
		if(activityList!=null){
			for(ParcelableActivity activity:activityList){
				if(activity.getActualStartTime()>0){
					subList.add(activity);
				}
			}
		}
		return subList;
		
	}
	
	/**
	 * Returns the name from getAssignedUser, or null when neither an activity nor an assignment
	 * exists.
	 */
	public String getAssignedUserName(){
		ParcelableIdName idName = getAssignedUser();
		if(idName!=null){
			return idName.getName();
		}
		return null;
	}
	
	/**
	 * Builds a new id and name pair from the active activity's user when any activity exists, and
	 * otherwise from the assign object. It returns null only when both are absent.
	 */
	public ParcelableIdName getAssignedUser(){
		ParcelableActivity assignedActivity = getActiveActivity();
		if(assignedActivity!=null){
			ParcelableIdName idName = new ParcelableIdName();
			idName.setId(assignedActivity.getUserId());
			idName.setName(assignedActivity.getUserName());
			return idName;
		}
		else if(assign!=null){
			// Reached only when getActiveActivity found nothing, which happens only when
			// activityList is null or empty.
			ParcelableIdName idName = new ParcelableIdName();
			idName.setId(assign.getUserId());
			idName.setName(assign.getUserName());
			return idName;
		}
		return null;
	}
	
	/**
	 * Returns the id and name of the first installed product only, or null when assetList is null
	 * or empty.
	 */
	public ParcelableIdName getAsset(){
		if(assetList!=null && assetList.size()>0){
			ParcelableInstalledProduct installedProduct = assetList.get(0);
			ParcelableIdName idName = new ParcelableIdName();
			idName.setId(installedProduct.getInstalledProductId());
			idName.setName(installedProduct.getName());
			return idName;
		}
		return null;
	}

	/**
	 * Resolves a form field name to a string value. A dotted name goes to a nested object. A plain
	 * name first reads a declared field of this class, then falls back to calling a public getter.
	 * Every failure is caught and logged, and the method returns null.
	 */
	@Override
	public String getObjectFieldValue(String fieldName) {
		Log.e("MobiDebug", " in getObjectFieldValue  " + fieldName);
		try {
			Field field  = null;
			String nextPartFieldName = null;
			String nextField = null;
			// Only the first dot splits the name. The rest, which may contain further dots, is
			// passed to the nested object unchanged, so "customer.contact.email" sends
			// "contact.email" to the customer.
			int index = fieldName.indexOf(".");
			if(index!=-1){
				nextPartFieldName =  fieldName.substring(0,index);
				nextField = fieldName.substring(index+1);
				if(nextPartFieldName!=null && nextPartFieldName.length()>0){
					Field nextfield  = null;
					
					// The customer and address heads are matched ignoring case and handled without
					// reflection. The address check appears twice, and the first match already
					// returns.
					if("customer".equalsIgnoreCase(nextPartFieldName)){
						if(customer!=null){
							return customer.getObjectFieldValue(nextField);
						}
					}
					
					if("address".equalsIgnoreCase(nextPartFieldName)){
						if(address!=null){
							return address.getObjectFieldValue(nextField);
						}
					}
					if("address".equalsIgnoreCase(nextPartFieldName)){
						if(address!=null){
							return address.getObjectFieldValue(nextField);
						}
					}

					
					// Other heads must exactly match a declared field name. A missing field
					// throws, is caught below and gives null.
					nextfield = this.getClass().getDeclaredField(nextPartFieldName);
					if(nextfield!=null){
						Object obj = nextfield.get(this);
						// Only nested values that implement PreFilledObjectInterface can resolve
						// the rest of the path. Any other value gives null.
						if(obj!=null && obj instanceof PreFilledObjectInterface){
							PreFilledObjectInterface prefilledClass = (PreFilledObjectInterface)obj;
							return prefilledClass.getObjectFieldValue(nextField);
						}
					}
				}
				// Every dotted name ends here when not resolved above, so a dotted name never
				// falls through to the getter lookup.
				return null;
			}else{
				// A failed field lookup is swallowed on purpose so that field stays null and the
				// getter path below is tried.
				try{
					//Get Custom field
					
					field  = this.getClass().getDeclaredField(fieldName);
				}catch(Throwable e){
					
				}
			}
			// When a declared field exists its value wins, and a null value returns null without
			// trying a getter. For example, "title" returns the title field directly.
			if(field!=null){
				Object obj = field.get(this);
				boolean isParcelable = obj instanceof Parcelable;
				if(obj!=null){
					// Non-string values are rendered with their toString through concatenation,
					// including nested parcelable objects.
					return obj + "";
				}
			}else{
				String getMethodName = null;
				String paramName = null;
				
				// "name#param" calls getName(String) with param. For example,
				// "deliveredItemPackageCount#Pallet" invokes
				// getDeliveredItemPackageCount("Pallet"). Without "#", the no-argument getter is
				// called. An empty name fails in substring and ends as null through the catch.
				int index1 = fieldName.indexOf("#");
				
				if(index1!=-1){
					getMethodName =  fieldName.substring(0,index1);
					paramName = fieldName.substring(index1+1);
					// Only the first character is upper-cased, so "displayNumber" becomes
					// getDisplayNumber.
					getMethodName= getMethodName.substring(0, 1).toUpperCase() + getMethodName.substring(1);
				}else{
					getMethodName = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
				}
				// getMethod finds public methods only, including inherited ones. A missing getter
				// throws and is caught below.
				getMethodName = "get" + getMethodName;
				Method method  = null;
				
				Object obj = null;
				// An empty text after "#" falls back to the no-argument getter of the same name.
				if(paramName!=null && !paramName.isEmpty()){
					
					Class[] paramTypes = { String.class };
					Log.e("MobiDebug", " Executing  paramName, methodName " + getMethodName + "(" + paramName + ")");
					method  = this.getClass().getMethod(getMethodName, paramTypes);
					obj = method.invoke(this, paramName);
				}else{
					Log.e("MobiDebug", " Executing methodName " + getMethodName);
					method  = this.getClass().getMethod(getMethodName);
					obj = method.invoke(this,(Object[]) null);
				}
				
				// Only String, Integer, Float, Double and Long results are turned into text. Any
				// other return type, such as Boolean or a list, ends as null.
				if(obj!=null){
					
					if(obj instanceof String)
						return ((String)obj).toString();
					else if(obj instanceof Integer)
						return ((Integer)obj)  + "";
					else if(obj instanceof Float)
						return ((Float)obj)  + "";
					else if(obj instanceof Double)
						return ((Double)obj)  + "";
					else if(obj instanceof Long)
						return ((Long)obj)  + "";
				}
			}
		} catch (Throwable e) {
			// Any reflection or lookup failure lands here, is logged and leads to the null return.
			Log.e("MobiDebug","Exception in getObjectFieldValue ",e);
		}
		return null;
	}
	
	/**
	 * Searches the default filled forms in list order and returns the value of the first field
	 * whose API name matches ignoring case. It returns null when the name is null, nothing matches
	 * or the list is null.
	 */
	@Override
	public String getCustomFieldsFieldValue(String fieldName) {
		
		if(fieldName!=null && defaultFilledFormList !=null){
			for(ParcelableFilledForm filledForm:defaultFilledFormList){
				if(filledForm.getFieldList()!=null){
					
					List<ParcelableFilledField> fildList = filledForm.getFieldList();
					
					for(ParcelableFilledField filledField: fildList){
						// The first match wins, so a duplicate API name in a later form is never
						// reached.
						if(fieldName.equalsIgnoreCase(filledField.getApiName())){
							return filledField.getValue();
						}
					}
					
				}
			}
		}
		return null;
	}

	public List<ParcelableAssetProductType> getAssetProductTypeList() {
		return assetProductTypeList;
	}

	public void setAssetProductTypeList(
			List<ParcelableAssetProductType> assetProductTypeList) {
		this.assetProductTypeList = assetProductTypeList;
	}

	public List<ParcelableWorkOrderLaborService> getWorkOrderLaborServiceList() {
		return workOrderLaborServiceList;
	}

	public List<ParcelableWorkOrderAssetServiced> getWorkOrderAssetServicedList() {
		return workOrderAssetServicedList;
	}

	public void setWorkOrderAssetServicedList(
			List<ParcelableWorkOrderAssetServiced> workOrderAssetServicedList) {
		this.workOrderAssetServicedList = workOrderAssetServicedList;
	}

	/**
	 * Stores the reference as given. convertToDTO iterates this list without a null check, so it
	 * expects a non-null list.
	 */
	public void setWorkOrderLaborServiceList(
			List<ParcelableWorkOrderLaborService> workOrderLaborServiceList) {
		this.workOrderLaborServiceList = workOrderLaborServiceList;
	}

	public double getTravelDistance() {
		return travelDistance;
	}

	public void setTravelDistance(double travelDistance) {
		this.travelDistance = travelDistance;
	}

	public int getTravelTimeInMin() {
		return travelTimeInMin;
	}

	public void setTravelTimeInMin(int travelTimeInMin) {
		this.travelTimeInMin = travelTimeInMin;
	}
	
	/**
	 * Counts delivery items whose package name equals the given name ignoring case. For example,
	 * items named Box, box and Crate with "BOX" give 2. A null or empty name returns 0.
	 */
	public int getDeliveredItemPackageCount(String packageTypeName){
		
		Log.e("MobiDebug", "packageTypeName in getDeliveredItemPackageCount() " + packageTypeName);
		int count = 0;
		if(packageTypeName == null || packageTypeName.isEmpty())
			return count;
		if(deliveryItemList!=null){
			
			for(ParcelableDeliveryItem pdi : deliveryItemList){
				
				Log.e("MobiDebug", "Delivery Item package name " + pdi.getPackageName());
				// Items with a null or empty package name never match.
				if(pdi.getPackageName() != null && !pdi.getPackageName().isEmpty() && packageTypeName.equalsIgnoreCase(pdi.getPackageName())){
					count += 1;
				}
			}
		}
		return count;
	}
	
	/**
	 * Adds up the delivered quantity of every delivery item. It returns 0 when the list is null or
	 * empty.
	 */
	public double getDeliveredItemQtyTotal(){
		double qtySum = 0;
		if(deliveryItemList!=null){
			
			for(ParcelableDeliveryItem pdi : deliveryItemList){
				qtySum += pdi.getQuantityDelivered();
			}
		}
		return qtySum;
	}
	
    /**
     * Ignores null, and creates the list on demand when a setter left it null.
     */
    public void addWorkOrderPartUsed(ParcelableWorkOrderPartUsed workOrderPartUsed){
    	if(workOrderPartUsed!=null){
    		if(workOrderPartsUsedList==null){
    			workOrderPartsUsedList = new ArrayList<ParcelableWorkOrderPartUsed>();
    		}
    		workOrderPartsUsedList.add(workOrderPartUsed);
    	}
    	
    }
    
    /**
     * Returns the short address, or an empty string when there is no address.
     */
    public String getAddressString(){
		if(address!=null){
			return address.getShortAddress();
		}else{
			return "";
		}
	}
    
    /**
     * Returns the last entry of contactList, not the first. For example, [A, B] gives B. When the
     * list is null or empty, the customer's contact is used, and null when that is absent too.
     */
    public ParcelableContact getContact(){
    	ParcelableContact contact = null;
		if(contactList!=null){
			// The loop just overwrites contact each pass, so the last element is kept.
			for (ParcelableContact cont:contactList){
				contact = cont;
			}
		}
		// The customer fallback applies only when contactList yielded nothing.
		if(contact==null){
			if(customer!=null && customer.getContact()!=null){
				contact =  customer.getContact();
			}
		}
		return contact;
    }
    
    public String getContactEmail(){
    	ParcelableContact contact = getContact();
		if(contact!=null){
			return contact.getEmail();
		}
		return null;
    }
    
    
	public String getContactPhone(){
		ParcelableContact contact = getContact();
		if(contact!=null){
			return contact.getPhoneNumber();
		}
		return null;
	}

	public long getQuoteId() {
		return quoteId;
	}

	public void setQuoteId(long quoteId) {
		this.quoteId = quoteId;
	}
	
	public List<ParcelableDeliveryItem> getDeliveryItemList() {
		return deliveryItemList;
	}

	/**
	 * Deep-copies a product by writing it into a pooled Parcel, rewinding and reading it back, so
	 * the merge methods can change quantities without touching the delivery item's own product.
	 */
	private static ParcelableProduct copyProduct(ParcelableProduct product){
		Parcel parcel = Parcel.obtain();
		try{
			// Written with flags 0, the same as a plain write for storage.
			parcel.writeParcelable(product, 0);
			// The read position must return to 0, or readParcelable would start past the written
			// data.
			parcel.setDataPosition(0);
			return parcel.readParcelable(ParcelableProduct.class.getClassLoader());
		}finally{
			// Recycled in finally so the pooled Parcel is returned even if reading throws.
			parcel.recycle();
		}
	}

	/**
	 * Merges delivery items into one product per product id. A copy of the product object from the
	 * first item with a given id becomes the running total, and later items with that id add into it.
	 * Quantities start from whatever that product already holds. Example: with the product
	 * starting at zero and two items of 3 and 2 to deliver and 3 and 1 delivered, the result is 5
	 * to deliver and 4 delivered. Output order follows HashMap iteration, not list order.
	 */
	public List<ParcelableProduct> getDeliveryItemProductList(){
		// Every item is copied even when its product id is already in the map. The copy is then
		// dropped in favour of the stored running total.
		List<ParcelableProduct> deliveryProductList  = new ArrayList<ParcelableProduct>();
		
		// Products merged by product id
		Map<Long, ParcelableProduct> productMap = new HashMap<Long, ParcelableProduct>();
		
		if(deliveryItemList!=null){
			for(ParcelableDeliveryItem dItem : deliveryItemList){
				
				if(dItem!=null){
					// For a new product id, the copy's own quantities are the starting point the
					// item's amounts are added to.
					ParcelableProduct deliveryItemProduct = copyProduct(dItem.getProduct());
					// For a repeated id, the stored object is modified in place, so later puts
					// just store the same object again.
					if(productMap.containsKey(deliveryItemProduct.getProductId())){
						deliveryItemProduct = productMap.get(deliveryItemProduct.getProductId());
					}

					double newQuantityToDeliver = deliveryItemProduct.getQuantityToDeliver() + dItem.getQuantity();
					double newQuantityDelivered = deliveryItemProduct.getQuantityDelivered() + dItem.getQuantityDelivered();
					double newQuantityRjected =0;
					
					// Rejected quantity is not always summed. If the current item can partially
					// deliver, its rejected amount replaces the running value. For example,
					// rejects of 1 then 2 give 2 when the second item allows partial delivery, and
					// 3 when it does not.
					if(dItem.isCanPartiallyDeliver()){
						newQuantityRjected = dItem.getQuantityRejected();
					}else{
						newQuantityRjected = deliveryItemProduct.getQuantityRejected() + dItem.getQuantityRejected();
					}
					
					deliveryItemProduct.setQuantityToDeliver(newQuantityToDeliver);
					deliveryItemProduct.setQuantityDelivered(newQuantityDelivered);
					deliveryItemProduct.setQuantityRejected(newQuantityRjected);
					
					// Unit price and unit name come from the latest item merged for that product,
					// so the last item in list order wins. Quantities here are not rounded.
					deliveryItemProduct.setDeliveryUnitPrice(StringUtil.roundTo3Decimals(dItem.getUnitPrice()));
					
					
					productMap.put(deliveryItemProduct.getProductId(), deliveryItemProduct);
					
					// Set after the put, which still takes effect because the map holds this same
					// object.
					deliveryItemProduct.setDeliveryItemUomName(dItem.getUomName());
					
					Log.e("MobiDebug", "deliveryItemProduct unitPrice " + dItem.getUnitPrice());
					Log.e("MobiDebug","deliveryItem product " + deliveryItemProduct + " " + dItem.getDeliveryItemId());
				}
			}
		}
		
		// The result order follows HashMap iteration over product ids.
		deliveryProductList.addAll(productMap.values());
		
		return deliveryProductList;
	}
	/**
	 * Merges all delivery items per product id like getDeliveryItemProductList, and also rounds
	 * quantities to three decimals and sets shrinkage. Output order follows HashMap iteration.
	 */
	public List<ParcelableProduct> getDeliveredItemProductListForRejects(){
		List<ParcelableProduct> deliveryProductList  = new ArrayList<ParcelableProduct>();
		
		// Products merged by product id
		Map<Long, ParcelableProduct> productMap = new HashMap<Long, ParcelableProduct>();
		
		if(deliveryItemList!=null){
			for(ParcelableDeliveryItem dItem : deliveryItemList){
				
				if(dItem!=null ){
					ParcelableProduct deliveryItemProduct = copyProduct(dItem.getProduct());
					if(productMap.containsKey(deliveryItemProduct.getProductId())){
						deliveryItemProduct = productMap.get(deliveryItemProduct.getProductId());
					}

					double newQuantityToDeliver = deliveryItemProduct.getQuantityToDeliver() + dItem.getQuantity();
					double newQuantityDelivered = deliveryItemProduct.getQuantityDelivered() + dItem.getQuantityDelivered();
					double newQuantityRjected =0;
					
					if(dItem.isCanPartiallyDeliver()){
						newQuantityRjected = dItem.getQuantityRejected();
					}else{
						newQuantityRjected = deliveryItemProduct.getQuantityRejected() + dItem.getQuantityRejected();
					}
					
					// Shrinkage is not accumulated. Each item's positive shrinkage overwrites the
					// running value, and an item with none resets it to 0. For example, 0.5 then 0
					// gives 0.
					double newQuantityShrinkage = 0;
					if(dItem.getQuantityShrinkage()>0){
						 newQuantityShrinkage = dItem.getQuantityShrinkage() ;
					}
					
					
					// All quantities are rounded to three decimals after the sums, unlike
					// getDeliveryItemProductList.
					deliveryItemProduct.setQuantityToDeliver(StringUtil.roundTo3Decimals(newQuantityToDeliver));
					deliveryItemProduct.setQuantityDelivered(StringUtil.roundTo3Decimals(newQuantityDelivered));
					deliveryItemProduct.setQuantityRejected(StringUtil.roundTo3Decimals(newQuantityRjected));
					
					deliveryItemProduct.setQuantityShrinkage(StringUtil.roundTo3Decimals(newQuantityShrinkage));
					
					deliveryItemProduct.setDeliveryUnitPrice(StringUtil.roundTo3Decimals(dItem.getUnitPrice()));
					
					Log.e("MobiDebug", "deliveryItemProduct unitPrice " + dItem.getUnitPrice());
					
					deliveryItemProduct.setDeliveryItemUomName(dItem.getUomName());
					
					Log.e("MobiDebug","deliveryItem product " + deliveryItemProduct + " " + dItem.getDeliveryItemId() + " rejected "+ newQuantityRjected + " shrinkage " + newQuantityShrinkage);
					
					productMap.put(deliveryItemProduct.getProductId(), deliveryItemProduct);
					
				}
			}
		}
		
		deliveryProductList.addAll(productMap.values());
		
		return deliveryProductList;
	}
	
	/**
	 * Same merge and rounding as getDeliveredItemProductListForRejects, but only for items whose
	 * delivered quantity is above zero. Products with nothing delivered are left out entirely.
	 */
	public List<ParcelableProduct> getDeliveredItemProductList(){
		List<ParcelableProduct> deliveryProductList  = new ArrayList<ParcelableProduct>();
		
		// Products merged by product id
		Map<Long, ParcelableProduct> productMap = new HashMap<Long, ParcelableProduct>();
		
		if(deliveryItemList!=null){
			for(ParcelableDeliveryItem dItem : deliveryItemList){
				
				// Items with zero delivered are skipped before copying, so they add nothing to
				// to-deliver, rejected or shrinkage either.
				if(dItem!=null && dItem.getQuantityDelivered() > 0){
					ParcelableProduct deliveryItemProduct = copyProduct(dItem.getProduct());
					if(productMap.containsKey(deliveryItemProduct.getProductId())){
						deliveryItemProduct = productMap.get(deliveryItemProduct.getProductId());
					}

					double newQuantityToDeliver = deliveryItemProduct.getQuantityToDeliver() + dItem.getQuantity();
					double newQuantityDelivered = deliveryItemProduct.getQuantityDelivered() + dItem.getQuantityDelivered();
					double newQuantityRjected =0;
					
					if(dItem.isCanPartiallyDeliver()){
						newQuantityRjected = dItem.getQuantityRejected();
					}else{
						newQuantityRjected = deliveryItemProduct.getQuantityRejected() + dItem.getQuantityRejected();
					}
					
					double newQuantityShrinkage = 0;
					
					if(dItem.getQuantityShrinkage()>0){
						 newQuantityShrinkage = dItem.getQuantityShrinkage() ;
					}
					
					
					deliveryItemProduct.setQuantityToDeliver(StringUtil.roundTo3Decimals(newQuantityToDeliver));
					deliveryItemProduct.setQuantityDelivered(StringUtil.roundTo3Decimals(newQuantityDelivered));
					deliveryItemProduct.setQuantityRejected(StringUtil.roundTo3Decimals(newQuantityRjected));
					
					deliveryItemProduct.setQuantityShrinkage(StringUtil.roundTo3Decimals(newQuantityShrinkage));
					deliveryItemProduct.setDeliveryUnitPrice(StringUtil.roundTo3Decimals(dItem.getUnitPrice()));
					
					deliveryItemProduct.setDeliveryItemUomName(dItem.getUomName());
					Log.e("MobiDebug", "deliveryItemProduct unitPrice " + dItem.getUnitPrice());
					
					Log.e("MobiDebug","deliveryItem product " + deliveryItemProduct + " " + dItem.getDeliveryItemId() + " rejected "+ newQuantityRjected + " shrinkage " + newQuantityShrinkage);
					
					productMap.put(deliveryItemProduct.getProductId(), deliveryItemProduct);
					
				}
			}
		}
		
		deliveryProductList.addAll(productMap.values());
		
		return deliveryProductList;
	}
	
	
	/**
	 * Returns a new list of items with status id 2 or 3, in list order. Items with any other id,
	 * including 1, are excluded.
	 */
	public List<ParcelableDeliveryItem> getDeliveredItemList(){
		List<ParcelableDeliveryItem> deliveredItemList  = new ArrayList<ParcelableDeliveryItem>();
		
		if(deliveryItemList!=null){
			for(ParcelableDeliveryItem dItem : deliveryItemList){
				
				if(dItem!=null && (dItem.getStatusId() == 2 || dItem.getStatusId() ==3)){
					deliveredItemList.add(dItem);
				}
			}
		}
		
		return deliveredItemList;
	}
	
	/**
	 * Returns items with status id 3 only, a subset of getDeliveredItemList.
	 */
	public List<ParcelableDeliveryItem> getPartiallyDeliveredItemList(){
		List<ParcelableDeliveryItem> deliveredItemList  = new ArrayList<ParcelableDeliveryItem>();
		
		if(deliveryItemList!=null){
			for(ParcelableDeliveryItem dItem : deliveryItemList){
				
				if(dItem!=null && dItem.getStatusId() ==3){
					deliveredItemList.add(dItem);
				}
			}
		}
		
		return deliveredItemList;
	}
	
	/**
	 * Returns items with status id 1. Items with ids other than 1, 2 or 3 appear in none of these
	 * three lists.
	 */
	public List<ParcelableDeliveryItem> getNotDeliveredItemList(){
		List<ParcelableDeliveryItem> deliveredItemList  = new ArrayList<ParcelableDeliveryItem>();
		
		if(deliveryItemList!=null){
			for(ParcelableDeliveryItem dItem : deliveryItemList){
				
				if(dItem!=null && dItem.getStatusId() == 1){
					deliveredItemList.add(dItem);
				}
			}
		}
		
		return deliveredItemList;
	}
	
	
	
	public void setDeliveryItemList(List<ParcelableDeliveryItem> deliveryItemList) {
		this.deliveryItemList = deliveryItemList;
	}

	public ParcelableAvailableWorkOrder getAvailableWorkOrder() {
		return availableWorkOrder;
	}

	public void setAvailableWorkOrder(
			ParcelableAvailableWorkOrder availableWorkOrder) {
		this.availableWorkOrder = availableWorkOrder;
	}

	/**
	 * True only when the form id is a key and its stored value is above zero. Missing keys and
	 * values of 0 or less give false.
	 */
	public boolean isFormFilled(long formId) {
		if(filledFormMap!=null &&  filledFormMap.containsKey(formId)){
			// The stored Long is unboxed for the comparison.
			if(filledFormMap.get(formId)>0){
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * True as soon as any activity is flagged current or has started without an end (actual end 0
	 * or less). Only when no activity qualifies does the stored isCurrentJob flag decide.
	 */
	public boolean isCurrentJob(){
		if(activityList!=null){
			for(ParcelableActivity activity:activityList){
				 if(activity.isCurrentActivityFlag()){
					 return true;
				 }else if(activity.getActualStartTime()>0 && activity.getActualEndTime()<=0){
					 return true;
				 }
			}
		}	
		
		// The field acts only as a fallback, so setCurrentJob(false) cannot override a running
		// activity.
		if(isCurrentJob){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Returns the id of the first activity flagged current, in list order. It ignores activities
	 * that are merely running without the flag and returns 0 when none is flagged.
	 */
	public long getCurrentActivityId(){
		if(activityList!=null){
			for(ParcelableActivity activity:activityList){
				 if(activity.isCurrentActivityFlag()){
					 return activity.getActivityId();
				 }
			}
		}	
		return 0;
	}
	
	/**
	 * Uses the current device time as the cut-off.
	 */
	public ParcelableActivity getNextActivity(){
		return getNextActivity(new Date());
	}
	
	/**
	 * Picks the activity with the earliest start at or after currentDate. For example, with now at
	 * 100 and starts of 90, 150 and 120, the result is 120. Ties keep the one earlier in the list,
	 * and the method returns null when nothing starts at or after the cut-off.
	 */
	public ParcelableActivity getNextActivity(Date currentDate){
		ParcelableActivity nextActivity = null;
		long nextActivityStartTime = 0;
		if(activityList!=null){
			for(ParcelableActivity activity:activityList){
				 if(activity.getStartTime() >= currentDate.getTime()){
					 
					 // The first qualifying activity is taken unconditionally. Later ones replace
					 // it only with a strictly earlier start.
					 if(nextActivity==null || nextActivityStartTime == 0){
						 nextActivity = activity;
						 nextActivityStartTime = activity.getStartTime();
					 }else{
						 
						 
						 // Strict less-than keeps the first of equal start times.
						 if(activity.getStartTime() < nextActivityStartTime){
							 nextActivity = activity;
							 nextActivityStartTime = activity.getStartTime();
						 }
					 }
				 }
			}
		}	
		return nextActivity;
	}
	
	/**
	 * Returns the first activity in list order that is running (positive actual start, no actual
	 * end) or flagged current. A positive userId must also match the activity's user, while 0 or
	 * less accepts any user. It returns null when nothing matches.
	 */
	public ParcelableActivity getCurrentActivityForUser(long userId){
		if(activityList!=null){
			for(ParcelableActivity activity:activityList){
				 if(activity.getActualStartTime()>0 && activity.getActualEndTime()<=0){
					 // A running activity for another user does not stop the search, and the flag
					 // check below is then skipped for that same activity.
					 if(userId>0){
						 if(activity.getUserId()==userId){
							 return activity;
						 }
					 }else{
						 return activity;
					 }
					 
				 }else if(activity.isCurrentActivityFlag()){
					 if(userId>0){
						 if(activity.getUserId()==userId){
							 return activity;
						 }
					 }else{
						 return activity;
					 }
				 }
			}
		}	
		return null;
	}
	
	/**
	 * Same earliest-upcoming choice as getNextActivity(Date), restricted to activities whose user
	 * id equals userId.
	 */
	public ParcelableActivity getNextActivityForUser(Date currentDate, long userId){
		ParcelableActivity nextActivity = null;
		long nextActivityStartTime = 0;
		if(activityList!=null){
			for(ParcelableActivity activity:activityList){
				 if(activity.getStartTime() >= currentDate.getTime()){
					 if(activity.getUserId()==userId){
						 if(nextActivity==null || nextActivityStartTime == 0){
							 nextActivity = activity;
							 nextActivityStartTime = activity.getStartTime();
						 }else{
							 if(activity.getStartTime() < nextActivityStartTime){
								 nextActivity = activity;
								 nextActivityStartTime = activity.getStartTime();
							 }
						 }
					 }
				 }
			}
		}	
		return nextActivity;
	}
	
	/**
	 * Uses the current device time as the cut-off.
	 */
	public ParcelableActivity getPreviousActivity(){
		return getPreviousActivity(new Date());
	}
	
	/**
	 * Picks the latest start strictly before currentDate among this user's activities. For
	 * example, with now at 100, starts of 40 and 90 for the user and 95 for someone else give 90.
	 */
	public ParcelableActivity getPreviousActivityForUser(Date currentDate,long userId){
		ParcelableActivity previousActivity = null;
		long previousActivityStartTime = 0;
		if(activityList!=null){
			for(ParcelableActivity activity:activityList){
				 if(activity.getStartTime() < currentDate.getTime()){
					 if(activity.getUserId()==userId){
						 if(previousActivity==null || previousActivityStartTime == 0){
							 previousActivity = activity;
							 previousActivityStartTime = activity.getStartTime();
						 }else{
							 
							 
							 if(activity.getStartTime() > previousActivityStartTime){
								 previousActivity = activity;
								 previousActivityStartTime = activity.getStartTime();
							 }
						 }
					 }
				 }
			}
		}	
		return previousActivity;
	}
	
	/**
	 * Picks the activity with the latest start strictly before currentDate, for any user. Ties
	 * keep the earlier list entry because the comparison is strictly greater-than.
	 */
	public ParcelableActivity getPreviousActivity(Date currentDate){
		ParcelableActivity previousActivity = null;
		long previousActivityStartTime = 0;
		if(activityList!=null){
			for(ParcelableActivity activity:activityList){
				 if(activity.getStartTime() < currentDate.getTime()){
					 
					 if(previousActivity==null || previousActivityStartTime == 0){
						 previousActivity = activity;
						 previousActivityStartTime = activity.getStartTime();
					 }else{
						 
						 
						 if(activity.getStartTime() > previousActivityStartTime){
							 previousActivity = activity;
							 previousActivityStartTime = activity.getStartTime();
						 }
					 }
				 }
			}
		}	
		return previousActivity;
	}
	
	/**
	 * Prefers the nearest upcoming activity and otherwise the most recent past one. Every activity
	 * is either before now or not, so this returns null only when activityList is null or empty.
	 */
	public ParcelableActivity getActiveActivity(){
		Date currentDate = new Date();
		ParcelableActivity activeActivity = getNextActivity(currentDate);
		
		// Both lookups share one Date so no activity can slip between the two cut-offs.
		if(activeActivity==null){
			activeActivity = getPreviousActivity(currentDate);
		}
		return activeActivity;
	}
	
	/**
	 * Returns the last running activity in list order (positive actual start, no actual end),
	 * because later matches overwrite earlier ones. It returns null when none is running.
	 */
	public ParcelableActivity getStoppableActivity(){
		ParcelableActivity stoppableActivity = null;
		if(activityList!=null){
			for(ParcelableActivity activity:activityList){
				 if(activity.getActualStartTime()>0 && activity.getActualEndTime()<=0){
					 stoppableActivity = activity;
				 }
			}
		}	
		return stoppableActivity;
	}
	
	/**
	 * Tries the user's next activity, then the user's most recent past one, and finally any user's
	 * active activity. A result can therefore belong to a different user.
	 */
	public ParcelableActivity getActiveActivityForUser(long userId){
		Date currentDate = new Date();
		ParcelableActivity activeActivity = getNextActivityForUser(currentDate, userId);
		
		if(activeActivity==null){
			activeActivity = getPreviousActivityForUser(currentDate, userId);
		}
		
		
		// This fallback ignores the user, so it succeeds whenever the list has any activity.
		if(activeActivity==null){
			activeActivity = getActiveActivity();
		}
		
		return activeActivity;
	}
	
	/**
	 * Merges an activity by id. Every existing entry with the same id takes the incoming current
	 * flag and planned and actual start and end times, and other properties are left alone. An
	 * unmatched activity is appended. Nothing happens when activityList is null.
	 */
	public void addActivity(ParcelableActivity workOrderActivity){
		if(activityList!=null){
			boolean activityMatched = false;
			for(ParcelableActivity activity:activityList){
				 // The incoming activity must be non-null whenever the list has entries, since its
				 // id is read for each comparison.
				 if(activity.getActivityId() == workOrderActivity.getActivityId()){
					activityMatched = true;
					activity.setCurrentActivityFlag(workOrderActivity.isCurrentActivityFlag());
					activity.setActualEndTime(workOrderActivity.getActualEndTime());
					activity.setActualStartTime(workOrderActivity.getActualStartTime());
					activity.setEndTime(workOrderActivity.getEndTime());
					activity.setStartTime(workOrderActivity.getStartTime());
				}
			}
			// The incoming object is added only when no id matched, so a matched update never
			// creates a duplicate.
			if(!activityMatched){
				activityList.add(workOrderActivity);
			}
		}	
	}
}
