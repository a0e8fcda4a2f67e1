/*
 * Holds one work order on the device and converts it to and from JSON. toJson serialises the
 * fields through Gson. fromJson(String) parses text and hands the result to fromJson(JSONObject),
 * which copies scalar values, rebuilds nested DTOs and replaces each child list it reads. The
 * activity methods pick the next, previous, active, startable or stoppable activity by comparing
 * start times and user ids, and addActivity and updateActivity merge incoming activities and
 * status changes into the shared activityList. formFilledIdMap links form ids to filled-form ids,
 * and getSyncId builds and caches a locally generated id near the top of the long range.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;
import com.ralmeto.device.common.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Getters hand out the stored Vectors and Hashtable themselves, and setters keep the caller's
 * objects, so a change made through either side is seen by the other.
 */
public class WorkOrderDTO extends BaseDTO{

	/**
	 * The constant groups reuse the same small numbers (NEW, CONF_PENDING and
	 * ACCEPT_STATUS_REQUESTED are all 1), so a stored int only has meaning together with the group
	 * it is checked against. None of these constants is read by the methods of this class;
	 * updateActivity compares status types against plain literals instead.
	 */
	public final static int UNSPECIFIED = 0;
	public final static int NEW = 1;
	public final static int ASSIGNED = 2;
	public final static int CLOSED = 3;
	public final static int CONF_PENDING = 1;
	public final static int CONF_ACCEPTED = 2;
	public final static int CONF_REJECTED = 3;
	public final static int WORK_ORDER_INVENTORY_TYPE_WAREHOUSE = 1;
	public final static int WORK_ORDER_INVENTORY_TYPE_LOCAL = 2;
	public final static int WORK_ORDER_INVENTORY_TYPE_BOTH = 3;
    
	public static final int ACCEPT_STATUS_REJECTED = 3;
	public static final int ACCEPT_STATUS_ACCEPTED = 2;
	public static final int ACCEPT_STATUS_REQUESTED = 1;
	public static final int ACCEPT_STATUS_EXPIRED = 4;
	public static final int ACCEPT_STATUS_CONFIRMED = 5;
	public static final int ACCEPT_STATUS_NOT_AVAILABLE = 6;
	
	/**
	 * Bid values are distinct within their own group (1 to 11) but overlap the status and accept
	 * groups above.
	 */
	public final static int BID_STATUS_AVAILABLE = 1;
	public final static int BID_STATUS_REQUEST_FOR_ORDER = 2;
	public final static int BID_STATUS_PROVIDER_COUNTER_BID = 3;
	public final static int BID_STATUS_CUSTOMER_COUNTER_BID = 4;
	public final static int BID_STATUS_CUSTOMER_ACCEPT = 5;
	public final static int BID_STATUS_CUSTOMER_REJECT = 6;
	public final static int BID_STATUS_UNAVAILABLE = 7;
	public final static int BID_STATUS_PROVIDER_ACCEPT = 8;
	public final static int BID_STATUS_NOT_INTERESTED = 9;
	public final static int BID_STATUS_PROVIDER_REJECT = 10;
	public final static int BID_STATUS_PROVIDER_BID = 11;

		/**
		 * getDisplayNumber falls back to this id when workOrderNumber is blank, and isNewWorkOrder
		 * classifies the order by the range this value lies in.
		 */
		private long workOrderId;
		private int status;
		private String externalId;
		private CustomerDTO customer;
		private AddressDTO address;
		private AvailableWorkOrderDTO availableWorkOrder;
	private WorkOrderAcceptRequestDTO acceptRequest;
	private WorkOrderAssignDTO assignment;
	private PoiLocationDTO poiLocation;
	private ActivityDTO newActivityDTO;
		private long appointmentId;
		private String appointmentStatus;
		private long appointmentStatusId;
		private long customStatusTypeId;
		private long workOrderTypeId;
		protected String customStatusName;
		protected String workOrderTypeName;
		protected String workOrderNumber;
		private long assignedTo;
		private String assignedDate;
		private String assignedTime;
		private String duration;
		private long scheduleDate;
		private String scheduleStartTime;
		private String scheduleEndTime;
		private long expectedDuration;
		private boolean needToSync;
		/**
		 * Starts as an empty string, but setTitle and fromJson can store null, which is why
		 * toString, getHashCodeForId and getSyncId all check it before use.
		 */
		private String title = "";

		private long apptStartTime;
		private long apptEndTime;
		private long creationDate;
		private String newNote;
	private boolean details = false;
	private int confirmationStatus = 0;
		private AddressDTO dropoffLocation;
		
		/**
		 * Holds ActivityDTO items, which every activity method casts without a type check. It
		 * stays null until fromJson or setActivityList fills it; the lookup methods then return
		 * null, and addActivity drops its argument.
		 */
		private Vector activityList;
		private Vector contactList;
		private Vector noteList;
		private Vector serviceList;
		private Vector packageList;
		/**
		 * updateDeliveryItem walks this list without a null check, so it must be set first, either
		 * by fromJson, which always assigns a Vector, or by setDeliveryItemList.
		 */
		private Vector deliveryItemList;
		private Vector workOrderPartList;
		private Vector workOrderAssetServicedList;
		private Vector assetProductTypeList;
		private Vector workOrderPartsUsedList;
		private Vector workOrderLaborServicesList;
		private Vector statusEventList;
	protected Vector defaultFilledFormList;
		private Vector formSignatures;
	/**
	 * Maps a form id to the id of its filled form. Both are stored as Long objects, which the form
	 * methods below cast back. A value of 0 marks a form recorded as empty, and a positive value
	 * marks a filled one. fromJson swaps in a new table every time it runs.
	 */
	protected Hashtable formFilledIdMap = new Hashtable();
		private Vector invoiceList;
	
	/**
	 * Id of the current activity of this work order
	 */
	 protected long currentActivityId = 0;
	
	//Variables for calculating distance
	private double travelDistance;
	private int travelTimeInMin;
	private Vector workOrderGenericEntityServicedList;
	private Vector installedProductList;
	
	//Variable for GenericEntity
	private Vector genericEntityList;
    private Vector timeTrackingList;
    
	// Store created time, for generating unique number
	private long syncableId;

	/**
	 * fromJson never reads this field, nor syncableId, confirmationStatus, dropoffLocation,
	 * serviceList or formSignatures, so those keep whatever values they held before parsing.
	 */
	private WorkOrderScheduleDTO workOrderSchedule;
	
	/**
	 * updateActivity sets this to true for a start status change (type 1) and to false for any
	 * other type.
	 */
	private boolean currentJob = false;
	
	private long quoteId;
	private long purchaseOrderId;
	private long purchaseRequestId;
	private Vector actionItemList;
	private String projectName;
  
	//Variables for Asset Maintenance WorkOrder
	private long assetId = 0;
	private long assetMaintenanceServiceTypeId = 0;
	private long assetMaintenanceServiceId = 0;
	private long entityActionId = 0;
	
	private long projectId = 0;
	
	private boolean serviceConnectionWorkOrder = false;
	
	public PoiLocationDTO getPoiLocation() {
		return poiLocation;
	}

	public void setPoiLocation(PoiLocationDTO poiLocation) {
		this.poiLocation = poiLocation;
	}

	/**
	 * Returns the live table, so puts made by the caller affect isFormFilled, isEmptyFilledForm
	 * and hasFilledForm directly.
	 */
	public Hashtable getFormFilledIdMap() {
		return formFilledIdMap;
	}

	/**
	 * A null table is tolerated: the form queries then report nothing filled, and addFormFilledId
	 * ignores new entries.
	 */
	public void setFormFilledIdMap(Hashtable formFilledIdMap) {
		this.formFilledIdMap = formFilledIdMap;
	}

	public Vector getInvoiceList() {
		return invoiceList;
	}

	public void setInvoiceList(Vector invoiceList) {
		this.invoiceList = invoiceList;
	}

	public String getWorkOrderNumber() {
		return workOrderNumber;
	}

	public void setWorkOrderNumber(String workOrderNumber) {
		this.workOrderNumber = workOrderNumber;
	}

	public void setWorkOrderPartsUsedList(Vector workOrderPartsUsedList) {
		this.workOrderPartsUsedList = workOrderPartsUsedList;
	}

	public boolean isNeedToSync() {
		return needToSync;
	}

	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}

	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(Vector defaultFilledForms) {
		this.defaultFilledFormList = defaultFilledForms;
	}

	public Vector getStatusEventList() {
		return statusEventList;
	}
	
	public boolean isDetails() {
		return details;
	}

	public void setDetails(boolean details) {
		this.details = details;
	}

	public void setStatusEventList(Vector statusEventList) {
		this.statusEventList = statusEventList;
	}

	public String getNewNote() {
		return newNote;
	}

	public void setNewNote(String newNote) {
		this.newNote = newNote;
	}

	public Vector getServiceList() {
		return serviceList;
	}

	public void setServiceList(Vector serviceList) {
		this.serviceList = serviceList;
	}

	public Vector getFormSignatures() {
		return formSignatures;
	}

	public void setFormSignatures(Vector formSignatures) {
		this.formSignatures = formSignatures;
	}

	/**
	 * Produces the display number, a colon and the title, for example "WO-17: Fix pump", or "17: "
	 * when the number is blank and the title is null.
	 */
	@Override
	public String toString(){
		return getDisplayNumber() + ": " + (title != null?title:"");
	}

	/**
	 * @return the workOrderId
	 */
	public long getWorkOrderId() {
		return workOrderId;
	}

	/**
	 * @param workOrderId the workOrderId to set
	 */
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the customer
	 */
	public CustomerDTO getCustomer() {
		return customer;
	}

	/**
	 * @param customer the customer to set
	 */
	public void setCustomer(CustomerDTO customer) {
		this.customer = customer;
	}



	/**
	 * @return the addressString
	 */
	public String getAddressString() {
		// Gives callers a printable value without a null check; with no address the result is the
		// empty string.
		if(address == null)
			return "";
		
		return address.getAddress();
	}



	/**
	 * @return the address
	 */
	public AddressDTO getAddress() {
		return address;
	}



	/**
	 * @param address the address to set
	 */
	public void setAddress(AddressDTO address) {
		this.address = address;
	}



	/**
	 * @return the packageList
	 */
	public Vector getPackageList() {
		return packageList;
	}



	/**
	 * @param packageList the packageList to set
	 */
	public void setPackageList(Vector packageList) {
		this.packageList = packageList;
	}



	/**
	 * @return the apptStartTime
	 */
	public long getApptStartTime() {
		return apptStartTime;
	}



	/**
	 * @param apptStartTime the apptStartTime to set
	 */
	public void setApptStartTime(long apptStartTime) {
		this.apptStartTime = apptStartTime;
	}



	/**
	 * @return the apptEndTime
	 */
	public long getApptEndTime() {
		return apptEndTime;
	}



	/**
	 * @param apptEndTime the apptEndTime to set
	 */
	public void setApptEndTime(long apptEndTime) {
		this.apptEndTime = apptEndTime;
	}


	/**
	 * @return the creationDate
	 */
	public long getCreationDate() {
		return creationDate;
	}



	/**
	 * @param creationDate the creationDate to set
	 */
	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}



	/**
	 * @return the noteList
	 */
	public Vector getNoteList() {
		return noteList;
	}



	/**
	 * @param noteList the noteList to set
	 */
	public void setNoteList(Vector noteList) {
		this.noteList = noteList;
	}



	/**
	 * @return the contactList
	 */
	public Vector getContactList() {
		return contactList;
	}



	/**
	 * @param contactList the contactList to set
	 */
	public void setContactList(Vector contactList) {
		this.contactList = contactList;
	}



	public Vector getInstalledProductList() {
		return installedProductList;
	}



	public void setInstalledProductList(Vector installedProductList) {
		this.installedProductList = installedProductList;
	}



	/**
	 * @return the confirmationStatus
	 */
	public int getConfirmationStatus() {
		return confirmationStatus;
	}



	/**
	 * @param confirmationStatus the confirmationStatus to set
	 */
	public void setConfirmationStatus(int confirmationStatus) {
		this.confirmationStatus = confirmationStatus;
	}



	/**
	 * @return the scheduleDate
	 */
	public long getScheduleDate() {
		return scheduleDate;
	}



	/**
	 * @return the scheduleStartTime
	 */
	public String getScheduleStartTime() {
		return scheduleStartTime;
	}



	/**
	 * @return the scheduleEndTime
	 */
	public String getScheduleEndTime() {
		return scheduleEndTime;
	}



	/**
	 * @return the expectedDuration
	 */
	public long getExpectedDuration() {
		return expectedDuration;
	}



	/**
	 * @param scheduleDate the scheduleDate to set
	 */
	public void setScheduleDate(long scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	/**
	 * @return the dropoffLocation
	 */
	public AddressDTO getDropoffLocation() {
		return dropoffLocation;
	}

	/**
	 * @return the assignedTime
	 */
	public String getAssignedTime() {
		return assignedTime;
	}

	/**
	 * @return the duration
	 */
	public String getDuration() {
		return duration;
	}

	public Vector getAssetProductTypeList() {
		return assetProductTypeList;
	}

	public void setAssetProductTypeList(Vector assetProductTypeList) {
		this.assetProductTypeList = assetProductTypeList;
	}

	/**
	 * @param assignedTime the assignedTime to set
	 */
	public void setAssignedTime(String assignedTime) {
		this.assignedTime = assignedTime;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * @param dropoffLocation the dropoffLocation to set
	 */
	public void setDropoffLocation(AddressDTO dropoffLocation) {
		this.dropoffLocation = dropoffLocation;
	}

	
	/**
	 * @return the assetMaintenanceServiceId
	 */
	public long getAssetMaintenanceServiceId() {
		return assetMaintenanceServiceId;
	}

	/**
	 * @param assetMaintenanceServiceId the assetMaintenanceServiceId to set
	 */
	public void setAssetMaintenanceServiceId(long assetMaintenanceServiceId) {
		this.assetMaintenanceServiceId = assetMaintenanceServiceId;
	}
	
	/**
	 * @return the currentActivityId
	 */
	public long getCurrentActivityId() {
		return currentActivityId;
	}

	/**
	 * @param currentActivityId the currentActivityId to set
	 */
	public void setCurrentActivityId(long currentActivityId) {
		this.currentActivityId = currentActivityId;
	}

	/**
	 * @param scheduleStartTime the scheduleStartTime to set
	 */
	public void setScheduleStartTime(String scheduleStartTime) {
		this.scheduleStartTime = scheduleStartTime;
	}

	/**
	 * @return the currentJob
	 */
	public boolean isCurrentJob() {
		return currentJob;
	}

	/**
	 * @param currentJob the currentJob to set
	 */
	public void setCurrentJob(boolean currentJob) {
		this.currentJob = currentJob;
	}

	/**
	 * @param scheduleEndTime the scheduleEndTime to set
	 */
	public void setScheduleEndTime(String scheduleEndTime) {
		this.scheduleEndTime = scheduleEndTime;
	}

	/**
	 * @param expectedDuration the expectedDuration to set
	 */
	public void setExpectedDuration(long expectedDuration) {
		this.expectedDuration = expectedDuration;
	}

	/**
	 * @return the activityList
	 */
	public Vector getActivityList() {
		return activityList;
	}

	/**
	 * @param activityList the activityList to set
	 */
	public void setActivityList(Vector activityList) {
		this.activityList = activityList;
	}

	/**
	 * @return the assignedTo
	 */
	public long getAssignedTo() {
		return assignedTo;
	}

	/**
	 * @return the assignedDate
	 */
	public String getAssignedDate() {
		return assignedDate;
	}

	/**
	 * @param assignedTo the assignedTo to set
	 */
	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}

	/**
	 * @param assignedDate the assignedDate to set
	 */
	public void setAssignedDate(String assignedDate) {
		this.assignedDate = assignedDate;
	}

	/**
	 * @return the customStatusTypeId
	 */
	public long getCustomStatusTypeId() {
		return customStatusTypeId;
	}

	/**
	 * @return the customStatusName
	 */
	public String getCustomStatusName() {
		return customStatusName;
	}

	/**
	 * @param customStatusTypeId the customStatusTypeId to set
	 */
	public void setCustomStatusTypeId(long customStatusTypeId) {
		this.customStatusTypeId = customStatusTypeId;
	}

	/**
	 * @param customStatusName the customStatusName to set
	 */
	public void setCustomStatusName(String customStatusName) {
		this.customStatusName = customStatusName;
	}

	/**
	 * @return the assetMaintenanceServiceTypeId
	 */
	public long getAssetMaintenanceServiceTypeId() {
		return assetMaintenanceServiceTypeId;
	}

	/**
	 * @param assetMaintenanceServiceTypeId the assetMaintenanceServiceTypeId to set
	 */
	public void setAssetMaintenanceServiceTypeId(long assetMaintenanceServiceTypeId) {
		this.assetMaintenanceServiceTypeId = assetMaintenanceServiceTypeId;
	}

	/**
	 * @return the assetId
	 */
	public long getAssetId() {
		return assetId;
	}

	/**
	 * @param assetId the assetId to set
	 */
	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}

	/**
	 * @return the workOrderTypeId
	 */
	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}

	/**
	 * @return the workOrderTypeName
	 */
	public String getWorkOrderTypeName() {
		return workOrderTypeName;
	}

	/**
	 * @param workOrderTypeId the workOrderTypeId to set
	 */
	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}

	/**
	 * @param workOrderTypeName the workOrderTypeName to set
	 */
	public void setWorkOrderTypeName(String workOrderTypeName) {
		this.workOrderTypeName = workOrderTypeName;
	}
	
	/**
	 * A number made only of spaces counts as blank, so with workOrderNumber "  " and workOrderId
	 * 1234 the result is "1234".
	 */
	public String getDisplayNumber() {
		if(workOrderNumber!=null && workOrderNumber.trim().length()>0)
			return workOrderNumber;
		return "" + workOrderId;
	}

	/**
	 * @return the genericEntityList
	 */
	public Vector getGenericEntityList() {
		return genericEntityList;
	}

	/**
	 * @param genericEntityList the genericEntityList to set
	 */
	public void setGenericEntityList(Vector genericEntityList) {
		this.genericEntityList = genericEntityList;
	}

	public Vector getTimeTrackingList() {
		return timeTrackingList;
	}

	public void setTimeTrackingList(Vector timeTrackingList) {
		this.timeTrackingList = timeTrackingList;
	}

	/**
	 * @return the travelDistance
	 */
	public double getTravelDistance() {
		return travelDistance;
	}

	/**
	 * @param travelDistance the travelDistance to set
	 */
	public void setTravelDistance(double travelDistance) {
		this.travelDistance = travelDistance;
	}

	public void setTravelTimeInMin(int travelTimeInMin) {
		this.travelTimeInMin = travelTimeInMin;
	}

	/**
	 * @return the travelTimeInMin
	 */
	public int getTravelTimeInMin() {
		return travelTimeInMin;
	}

	/**
	 * @return the newActivityDTO
	 */
	public ActivityDTO getNewActivityDTO() {
		return newActivityDTO;
	}

	/**
	 * @param newActivityDTO the newActivityDTO to set
	 */
	public void setNewActivityDTO(ActivityDTO newActivityDTO) {
		this.newActivityDTO = newActivityDTO;
	}

	public WorkOrderScheduleDTO getWorkOrderSchedule() {
		return workOrderSchedule;
	}

	public void setWorkOrderSchedule(WorkOrderScheduleDTO workOrderSchedule) {
		this.workOrderSchedule = workOrderSchedule;
	}

	/**
	 * Zero means no id has been generated yet; getSyncId fills and caches this field on first use.
	 */
	public long getSyncableId() {
		return syncableId;
	}

	/**
	 * Storing 0 here makes the next getSyncId call generate and store a fresh id.
	 */
	public void setSyncableId(long syncId) {
		this.syncableId = syncId;
	}

	/**
	 * @return the workOrderGenericEntityServicedList
	 */
	public Vector getWorkOrderGenericEntityServicedList() {
		return workOrderGenericEntityServicedList;
	}

	/**
	 * @param workOrderGenericEntityServicedList the workOrderGenericEntityServicedList to set
	 */
	public void setWorkOrderGenericEntityServicedList(
			Vector workOrderGenericEntityServicedList) {
		this.workOrderGenericEntityServicedList = workOrderGenericEntityServicedList;
	}

	/**
	 * @return the purchaseRequestId
	 */
	public long getPurchaseRequestId() {
		return purchaseRequestId;
	}

	/**
	 * @param purchaseRequestId the purchaseRequestId to set
	 */
	public void setPurchaseRequestId(long purchaseRequestId) {
		this.purchaseRequestId = purchaseRequestId;
	}

	/**
	 * @return the purchaseOrderId
	 */
	public long getPurchaseOrderId() {
		return purchaseOrderId;
	}

	/**
	 * @param purchaseOrderId the purchaseOrderId to set
	 */
	public void setPurchaseOrderId(long purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}

	/**
	 * @return the appointmentId
	 */
	public long getAppointmentId() {
		return appointmentId;
	}

	/**
	 * @param appointmentId the appointmentId to set
	 */
	public void setAppointmentId(long appointmentId) {
		this.appointmentId = appointmentId;
	}

	/**
	 * @return the appointmentStatusId
	 */
	public long getAppointmentStatusId() {
		return appointmentStatusId;
	}

	/**
	 * @param appointmentStatusId the appointmentStatusId to set
	 */
	public void setAppointmentStatusId(long appointmentStatusId) {
		this.appointmentStatusId = appointmentStatusId;
	}

	/**
	 * @return the appointmentStatus
	 */
	public String getAppointmentStatus() {
		return appointmentStatus;
	}

	/**
	 * @param appointmentStatus the appointmentStatus to set
	 */
	public void setAppointmentStatus(String appointmentStatus) {
		this.appointmentStatus = appointmentStatus;
	}

	/**
	 * @return the quoteId
	 */
	public long getQuoteId() {
		return quoteId;
	}

	/**
	 * @param quoteId the quoteId to set
	 */
	public void setQuoteId(long quoteId) {
		this.quoteId = quoteId;
	}

	/**
	 * Gson walks the fields of this object, including the nested DTOs and Vectors, and builds a
	 * new Gson instance on each call. By Gson's default, fields that are null are left out of the
	 * output.
	 */
	public String toJson() {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
	
	/**
	 * Null or empty text leaves the object untouched, and a parse error is caught and dropped, so
	 * bad input also leaves every field as it was.
	 */
	public void fromJson(String json){
		if(json == null || json.length() <= 0)
			return;
		try {
			JSONObject jsonObj = new JSONObject(json);
			fromJson(jsonObj);
		} catch (JSONException ex) {
		}
	}
	
	   /**
	    * Applies a parsed object to this work order in a fixed order: scalar fields, then nested
	    * DTOs, then child lists, then the form map, then invoices. Scalars and nested objects
	    * change only when their key is present and non-null. Each list and the form map are
	    * replaced whether or not their key exists.
	    */
	   @Override
	   public void fromJson(JSONObject jsonObj) {
			
			// A null object is ignored, so the current state is kept.
			if(jsonObj == null){
				return;
			}
			
		    // A JSONException, such as a key holding the wrong type, ends parsing silently. Steps
		    // already done stay applied and the remaining fields keep their old values, so a
		    // failure can leave the object partly updated.
		    try {
				// Absent or JSON-null keys keep the existing value, which lets a partial object
				// update only the fields it carries.
				if(!jsonObj.isNull("workOrderId"))
					this.workOrderId = jsonObj.getLong("workOrderId");
				if(!jsonObj.isNull("status"))
					this.status = jsonObj.getInt("status");
				if(!jsonObj.isNull("externalId"))
					this.externalId = jsonObj.getString("externalId");
				if(!jsonObj.isNull("title"))
					this.title = jsonObj.getString("title");
				// When the key is present, a fresh CustomerDTO replaces any earlier one instead of
				// being merged into it; the same pattern repeats for each nested object below.
				if(!jsonObj.isNull("customer")){
					JSONObject customerJson = jsonObj.getJSONObject("customer");
			    	if(customerJson != null){
			    		customer = new CustomerDTO();
			    		customer.fromJson(customerJson);
			    	}
				}
				if(!jsonObj.isNull("address")){
					JSONObject addressJSON = jsonObj.getJSONObject("address");
			    	if(addressJSON != null){
			    		address = new AddressDTO();
			    		address.fromJson(addressJSON);
			    	}
				}
				if(!jsonObj.isNull("availableWorkOrder")){
					JSONObject availableWJSON = jsonObj.getJSONObject("availableWorkOrder");
			    	if(availableWJSON != null){
			    		availableWorkOrder = new AvailableWorkOrderDTO();
			    		availableWorkOrder.fromJson(availableWJSON);
			    	}
				}
				if(!jsonObj.isNull("acceptRequest")){
					JSONObject acceptJSON = jsonObj.getJSONObject("acceptRequest");
			    	if(acceptJSON != null){
			    		acceptRequest = new WorkOrderAcceptRequestDTO();
			    		acceptRequest.fromJson(acceptJSON);
			    	}
				}
				if(!jsonObj.isNull("assignment")){
					JSONObject assignmentJSON = jsonObj.getJSONObject("assignment");
			    	if(assignmentJSON != null){
			    		assignment = new WorkOrderAssignDTO();
			    		assignment.fromJson(assignmentJSON);
			    	}
				}
				if(!jsonObj.isNull("poiLocation")){
					JSONObject poiJson = jsonObj.getJSONObject("poiLocation");
					if(poiJson != null){
						poiLocation = new PoiLocationDTO();
						poiLocation.fromJson(poiJson);
					}
				}
				if(!jsonObj.isNull("newActivityDTO")){
					JSONObject newActivityDTOJson = jsonObj.getJSONObject("newActivityDTO");
					if(newActivityDTOJson != null){
						newActivityDTO = new ActivityDTO();
						newActivityDTO.fromJson(newActivityDTOJson);
					}
				}
				// Appointment, status and type fields follow the scalar rule: they are overwritten
				// only by non-null values.
				if(!jsonObj.isNull("appointmentId"))
					this.appointmentId = jsonObj.getLong("appointmentId");
				if(!jsonObj.isNull("appointmentStatus"))
					this.appointmentStatus = jsonObj.getString("appointmentStatus");
				if(!jsonObj.isNull("appointmentStatusId"))
					this.appointmentStatusId = jsonObj.getLong("appointmentStatusId");
				if(!jsonObj.isNull("customStatusTypeId"))
					this.customStatusTypeId = jsonObj.getLong("customStatusTypeId");
				if(!jsonObj.isNull("customStatusName"))
					this.customStatusName = jsonObj.getString("customStatusName");
				if(!jsonObj.isNull("workOrderTypeId"))
					this.workOrderTypeId = jsonObj.getLong("workOrderTypeId");
				if(!jsonObj.isNull("workOrderTypeName"))
					this.workOrderTypeName = jsonObj.getString("workOrderTypeName");
				if(!jsonObj.isNull("workOrderNumber"))
					this.workOrderNumber = jsonObj.getString("workOrderNumber");
				if(!jsonObj.isNull("assignedTo"))
					this.assignedTo = jsonObj.getLong("assignedTo");
				
				if(!jsonObj.isNull("assignedDate"))
					this.assignedDate = jsonObj.getString("assignedDate");
				if(!jsonObj.isNull("assignedTime"))
					this.assignedTime = jsonObj.getString("assignedTime");
				if(!jsonObj.isNull("duration"))
					this.duration = jsonObj.getString("duration");
				if(!jsonObj.isNull("scheduleDate"))
					this.scheduleDate = jsonObj.getLong("scheduleDate");
				if(!jsonObj.isNull("scheduleStartTime"))
					this.scheduleStartTime = jsonObj.getString("scheduleStartTime");
				if(!jsonObj.isNull("scheduleEndTime"))
					this.scheduleEndTime = jsonObj.getString("scheduleEndTime");
				if(!jsonObj.isNull("expectedDuration"))
					this.expectedDuration = jsonObj.getLong("expectedDuration");
				if(!jsonObj.isNull("needToSync"))
					this.needToSync = jsonObj.getBoolean("needToSync");
				if(!jsonObj.isNull("apptStartTime"))
					this.apptStartTime = jsonObj.getLong("apptStartTime");
				if(!jsonObj.isNull("apptEndTime"))
					this.apptEndTime = jsonObj.getLong("apptEndTime");
				if(!jsonObj.isNull("creationDate"))
					this.creationDate = jsonObj.getLong("creationDate");
				if(!jsonObj.isNull("newNote") )
					this.newNote = jsonObj.getString("newNote");
				if(!jsonObj.isNull("details") )
					this.details = jsonObj.getBoolean("details");
				if(!jsonObj.isNull("currentJob"))
					this.currentJob = jsonObj.getBoolean("currentJob");
				if(!jsonObj.isNull("currentActivityId"))
					this.currentActivityId = jsonObj.getLong("currentActivityId");
				if(!jsonObj.isNull("serviceConnectionWorkOrder"))
					this.serviceConnectionWorkOrder = jsonObj.getBoolean("serviceConnectionWorkOrder");
				if(!jsonObj.isNull("assetId"))
					this.assetId = jsonObj.getLong("assetId");
				if(!jsonObj.isNull("assetMaintenanceServiceTypeId"))
					this.assetMaintenanceServiceTypeId = jsonObj.getLong("assetMaintenanceServiceTypeId");
				if(!jsonObj.isNull("entityActionId"))
					this.entityActionId = jsonObj.getLong("entityActionId");
				
				if(!jsonObj.isNull("assetMaintenanceServiceId"))
					this.assetMaintenanceServiceId = jsonObj.getLong("assetMaintenanceServiceId");
				
				if(!jsonObj.isNull("projectId"))
					projectId = jsonObj.getLong("projectId");
				if(!jsonObj.isNull("projectName"))
					projectName = jsonObj.getString("projectName");
				
				// Read as a double, so fractional distances survive the round trip; travel time is
				// read as an int.
				if(!jsonObj.isNull("travelDistance")){
					this.travelDistance = jsonObj.getDouble("travelDistance");
				}
				if(!jsonObj.isNull("travelTimeInMin")){
					this.travelTimeInMin = jsonObj.getInt("travelTimeInMin");
				}
				if(!jsonObj.isNull("purchaseRequestId"))
					this.purchaseRequestId = jsonObj.getLong("purchaseRequestId");
				if(!jsonObj.isNull("purchaseOrderId"))
					this.purchaseOrderId = jsonObj.getLong("purchaseOrderId");				
				if(!jsonObj.isNull("quoteId"))
					this.quoteId = jsonObj.getLong("quoteId");

		    	// The list is reset before its key is checked, so a missing or null key clears it.
		    	// Parsing {"workOrderId":5} leaves noteList as an empty Vector, not null. Every
		    	// list below follows the same reset-then-fill pattern.
		    	this.noteList = new Vector();
		    	if( !jsonObj.isNull("noteList")  ){
			    	JSONArray jsonArray = jsonObj.getJSONArray("noteList");
			    	if(jsonArray != null){
				        // Each array element becomes a new DTO filled by its own fromJson and is
				        // appended in array order.
				        for(int i = 0; i<jsonArray.length(); i++){
				        	JSONObject ticketJsonObj = jsonArray.getJSONObject(i);
				        	if(ticketJsonObj != null){
				        		NotesDTO obj = new NotesDTO();
				        		obj.fromJson(ticketJsonObj);
				        		noteList.add(obj);
				        	}
				        }
			    	}
		    	}
		    	
		    	this.packageList = new Vector();
		    	if( !jsonObj.isNull("packageList")  ){
			    	JSONArray jsonArray = jsonObj.getJSONArray("packageList");
			    	if(jsonArray != null){
				        for(int i = 0; i<jsonArray.length(); i++){
				        	JSONObject ticketJsonObj = jsonArray.getJSONObject(i);
				        	if(ticketJsonObj != null){
				        		PackageDTO obj = new PackageDTO();
				        		obj.fromJson(ticketJsonObj);
				        		packageList.add(obj);
				        	}
				        }
			    	}
		    	}
		    	
		    	this.deliveryItemList = new Vector();
		    	if( !jsonObj.isNull("deliveryItemList")  ){
			    	JSONArray jsonArray = jsonObj.getJSONArray("deliveryItemList");
			    	if(jsonArray != null){
				        for(int i = 0; i<jsonArray.length(); i++){
				        	JSONObject deliveryItemJsonObj = jsonArray.getJSONObject(i);
				        	if(deliveryItemJsonObj != null){
				        		DeliveryItemDTO obj = new DeliveryItemDTO();
				        		obj.fromJson(deliveryItemJsonObj);
				        		deliveryItemList.add(obj);
				        	}
				        }
			    	}
		    	}
		    	
		    	this.workOrderPartList = new Vector();
		    	if( !jsonObj.isNull("workOrderPartList")  ){
			    	JSONArray jsonArray = jsonObj.getJSONArray("workOrderPartList");
			    	if(jsonArray != null){
				        for(int i = 0; i<jsonArray.length(); i++){
				        	JSONObject partJsonObj = jsonArray.getJSONObject(i);
				        	if(partJsonObj != null){
				        		WorkOrderPartDTO obj = new WorkOrderPartDTO();
				        		obj.fromJson(partJsonObj);
				        		workOrderPartList.add(obj);
				        	}
				        }
			    	}
		    	}
		    	// Asset-serviced entries are parsed the same way, so the list order matches the
		    	// JSON array.
		    	this.workOrderAssetServicedList = new Vector();
		    	if( !jsonObj.isNull("workOrderAssetServicedList")  ){
		    		JSONArray jsonArray = jsonObj.getJSONArray("workOrderAssetServicedList");
		    		if(jsonArray != null){
		    			for(int i = 0; i<jsonArray.length(); i++){
		    				JSONObject partJsonObj = jsonArray.getJSONObject(i);
		    				if(partJsonObj != null){
		    					WorkOrderAssetServicedDTO obj = new WorkOrderAssetServicedDTO();
		    					obj.fromJson(partJsonObj);
		    					workOrderAssetServicedList.add(obj);
		    				}
		    			}
		    		}
		    	}
		    	this.workOrderGenericEntityServicedList = new Vector();
		    	if( !jsonObj.isNull("workOrderGenericEntityServicedList")  ){
		    		JSONArray jsonArray = jsonObj.getJSONArray("workOrderGenericEntityServicedList");
		    		if(jsonArray != null){
		    			for(int i = 0; i<jsonArray.length(); i++){
		    				JSONObject genericEntityGervicedJsonObj = jsonArray.getJSONObject(i);
		    				if(genericEntityGervicedJsonObj != null){
		    					WorkOrderGenericEntityServicedDTO obj = new WorkOrderGenericEntityServicedDTO();
		    					obj.fromJson(genericEntityGervicedJsonObj);
		    					workOrderGenericEntityServicedList.add(obj);
		    				}
		    			}
		    		}
		    	}
		    	
		    	this.timeTrackingList = new Vector();
		    	if( !jsonObj.isNull("timeTrackingList")  ){
			    	JSONArray jsonArray = jsonObj.getJSONArray("timeTrackingList");
			    	if(jsonArray != null){
				        for(int i = 0; i<jsonArray.length(); i++){
				        	JSONObject timeTrackingJsonObj = jsonArray.getJSONObject(i);
				        	if(timeTrackingJsonObj != null){
				        		EntityTimeTrackingDTO timeTrackingDTO = new EntityTimeTrackingDTO();
				        		timeTrackingDTO.fromJson(timeTrackingJsonObj);
				        		timeTrackingList.add(timeTrackingDTO);
				        	}
				        }
			    	}
		    	}
		    	
		    	this.assetProductTypeList = new Vector();
		    	if( !jsonObj.isNull("assetProductTypeList")  ){
		    		JSONArray jsonArray = jsonObj.getJSONArray("assetProductTypeList");
		    		if(jsonArray != null){
		    			for(int i = 0; i<jsonArray.length(); i++){
		    				JSONObject assetProductTypeJsonObj = jsonArray.getJSONObject(i);
		    				if(assetProductTypeJsonObj != null){
		    					WorkOrderAssetProductTypeDTO obj = new WorkOrderAssetProductTypeDTO();
		    					obj.fromJson(assetProductTypeJsonObj);
		    					assetProductTypeList.add(obj);
		    				}
		    			}
		    		}
		    	}
		    	
		    	this.workOrderPartsUsedList = new Vector();
		    	if( !jsonObj.isNull("workOrderPartsUsedList")  ){
			    	JSONArray jsonArray = jsonObj.getJSONArray("workOrderPartsUsedList");
			    	if(jsonArray != null){
				        for(int i = 0; i<jsonArray.length(); i++){
				        	JSONObject partUsedJsonObj = jsonArray.getJSONObject(i);
				        	if(partUsedJsonObj != null){
				        		WorkOrderPartUsedDTO obj = new WorkOrderPartUsedDTO();
				        		obj.fromJson(partUsedJsonObj);
				        		workOrderPartsUsedList.add(obj);
				        	}
				        }
			    	}
		    	}
		    	
		    	this.workOrderLaborServicesList = new Vector();
		    	if( !jsonObj.isNull("workOrderLaborServicesList")  ){
			    	JSONArray jsonArray = jsonObj.getJSONArray("workOrderLaborServicesList");
			    	if(jsonArray != null){
				        for(int i = 0; i<jsonArray.length(); i++){
				        	JSONObject laborServiceJsonObj = jsonArray.getJSONObject(i);
				        	if(laborServiceJsonObj != null){
				        		WorkOrderLaborServicesDTO obj = new WorkOrderLaborServicesDTO();
				        		obj.fromJson(laborServiceJsonObj);
				        		workOrderLaborServicesList.add(obj);
				        	}
				        }
			    	}
		    	}
		    	
		    	this.genericEntityList = new Vector();
		    	if( !jsonObj.isNull("genericEntityList")  ){
			    	JSONArray jsonArray = jsonObj.getJSONArray("genericEntityList");
			    	if(jsonArray != null){
				        for(int i = 0; i<jsonArray.length(); i++){
				        	JSONObject genericEntityJsonObj = jsonArray.getJSONObject(i);
				        	if(genericEntityJsonObj != null){
				        		GenericEntityDTO obj = new GenericEntityDTO();
				        		obj.fromJson(genericEntityJsonObj);
				        		// Writes one log line at error level for every generic entity that
				        		// is added.
				        		Log.e("MobiDebug", "Adding genericEntity to list in work order json parsing");
				        		genericEntityList.add(obj);
				        	}
				        }
			    	}
		    	}
		    	
		    	this.actionItemList = new Vector();
		    	if( !jsonObj.isNull("actionItemList")  ){
			    	JSONArray jsonArray = jsonObj.getJSONArray("actionItemList");
			    	if(jsonArray != null){
				        for(int i = 0; i<jsonArray.length(); i++){
				        	JSONObject actionItemDTO = jsonArray.getJSONObject(i);
				        	if(actionItemDTO != null){
				        		ActionItemDTO obj = new ActionItemDTO();
				        		obj.fromJson(actionItemDTO);
				        		actionItemList.add(obj);
				        	}
				        }
			    	}
		    	}
		    	
		    	this.installedProductList = new Vector();
		    	if( !jsonObj.isNull("installedProductList")  ){
			    	JSONArray jsonArray = jsonObj.getJSONArray("installedProductList");
			    	if(jsonArray != null){
				        for(int i = 0; i<jsonArray.length(); i++){
				        	JSONObject prodInstObj = jsonArray.getJSONObject(i);
				        	if(prodInstObj != null){
				        		InstalledProductDTO obj = new InstalledProductDTO();
				        		obj.fromJson(prodInstObj);
				        		installedProductList.add(obj);
				        	}
				        }
			    	}
		    	}
		    	
		    	this.statusEventList = new Vector();
		    	if( !jsonObj.isNull("statusEventList")  ){
			    	JSONArray jsonArray = jsonObj.getJSONArray("statusEventList");
			    	if(jsonArray != null){
				        for(int i = 0; i<jsonArray.length(); i++){
				        	JSONObject statusEventJsonObj = jsonArray.getJSONObject(i);
				        	if(statusEventJsonObj != null){
				        		WorkOrderStatusEventDTO obj = new WorkOrderStatusEventDTO();
				        		obj.fromJson(statusEventJsonObj);
				        		statusEventList.add(obj);
				        	}
				        }
			    	}
		    	}
		    	
		    	// activityList is rebuilt here, so any activities added locally through
		    	// addActivity or updateActivity are lost unless they are present in the incoming
		    	// JSON.
		    	this.activityList = new Vector();
		    	if( !jsonObj.isNull("activityList")  ){
		    		JSONArray jsonArray = jsonObj.getJSONArray("activityList");
		    		if(jsonArray != null){
		    			for(int i = 0; i<jsonArray.length(); i++){
		    				JSONObject serviceJsonObj = jsonArray.getJSONObject(i);
		    				if(serviceJsonObj != null){
		    					ActivityDTO obj = new ActivityDTO();
		    					obj.fromJson(serviceJsonObj);
		    					activityList.add(obj);
		    				}
		    			}
		    		}
		    	}
		    	
		    	this.contactList = new Vector();
		    	if( !jsonObj.isNull("contactList")  ){
		    		JSONArray jsonArray = jsonObj.getJSONArray("contactList");
		    		if(jsonArray != null){
		    			for(int i = 0; i<jsonArray.length(); i++){
		    				JSONObject serviceJsonObj = jsonArray.getJSONObject(i);
		    				if(serviceJsonObj != null){
		    					ContactDTO obj = new ContactDTO();
		    					obj.fromJson(serviceJsonObj);
		    					contactList.add(obj);
		    				}
		    			}
		    		}
		    	}
		    	
		    	// Default filled forms are parsed separately from formFilledIdMap below; the two
		    	// structures are not cross-checked.
		    	this.defaultFilledFormList = new Vector();
		    	if( !jsonObj.isNull("defaultFilledFormList") ){
			    	JSONArray jsonArray = jsonObj.getJSONArray("defaultFilledFormList");
			    	if(jsonArray != null){
				        for(int i = 0; i<jsonArray.length(); i++){
				        	JSONObject formJsonObj = jsonArray.getJSONObject(i);
				        	if(formJsonObj != null){
				        		FilledFormDTO obj = new FilledFormDTO();
				        		obj.fromJson(formJsonObj);
				        		defaultFilledFormList.add(obj);
				        	}
				        }
			    	}
		    	}
		    	
				// JSON object names are always strings, so both the key and the value pass through
				// StringUtil.getLongValue with 0 given as the default. For example, {"12":"34"}
				// maps form 12 to filled form 34.
				formFilledIdMap = new Hashtable();
				if(!jsonObj.isNull("formFilledIdMap")){
					JSONObject filledMapJson = jsonObj.getJSONObject("formFilledIdMap");
			    	if(filledMapJson != null){
				        Iterator it = filledMapJson.keys();
				        while(it.hasNext()){
				            String key = (String)it.next();
				            String value = filledMapJson.getString(key);
				            formFilledIdMap.put(StringUtil.getLongValue(key,0), StringUtil.getLongValue(value,0));
				        }
			    	}
				}
		    	
		    	// Invoices are the last list read, so a JSONException raised in any earlier step
		    	// leaves the previous invoiceList in place.
		    	this.invoiceList = new Vector();
		    	if( !jsonObj.isNull("invoiceList")  ){
		    		JSONArray jsonArray = jsonObj.getJSONArray("invoiceList");
		    		if(jsonArray != null){
		    			for(int i = 0; i<jsonArray.length(); i++){
		    				JSONObject invoiceJsonObj = jsonArray.getJSONObject(i);
		    				if(invoiceJsonObj != null){
		    					InvoiceDTO obj = new InvoiceDTO();
		    					obj.fromJson(invoiceJsonObj);
		    					invoiceList.add(obj);
		    				}
		    			}
		    		}
		    	}
		    	
			} catch (JSONException e) {
				
			}
	    }
	   
	    /**
	     * 
	     * @return
	     *         --> Its return the immendiate next activity
	     */
	    public ActivityDTO getNextActivity() {
	    	// Uses the current clock time as the cutoff.
	    	return getNextActivity(new Date());
	    }
	    
	    /**
	     * Picks the activity with the smallest start time strictly after dateTime. An activity
	     * that starts exactly at dateTime is excluded, and on equal start times the earlier list
	     * entry wins. With start times [100, 300, 200] and a cutoff of 150, 300 is taken first and
	     * then replaced by 200, giving 200.
	     */
	    public ActivityDTO getNextActivity(Date dateTime){
	    	
	    	ActivityDTO nextActivity = null;
			if(activityList != null){
				long nextActiviyTime = 0;
				for(int cnt=0 ; cnt<activityList.size() ; cnt++){
					ActivityDTO activity = (ActivityDTO)activityList.get(cnt);
					if(activity.getStartTime() > dateTime.getTime()){
						if(nextActivity == null || nextActiviyTime == 0 || (activity.getStartTime() < nextActiviyTime)){
							nextActiviyTime = activity.getStartTime();
							nextActivity = activity;
						}
					}
				}
			}
			return nextActivity;
		}
	    
	    /**
	     * 
	     * @return
	     *         its returns the immendiate past activity
	     */
	    public ActivityDTO getPreviousActivity() {
	    	// Uses the current clock time as the cutoff.
	    	return getPreviousActivity(new Date());
	    }
	    
	    /**
	     * 
	     * @return
	     *        its returns the immendiate past activity
	     */
	    public ActivityDTO getPreviousActivity(Date dateTime) {
	    	// Mirrors getNextActivity: it picks the largest start time strictly before dateTime.
	    	// With [100, 300, 200] and a cutoff of 250, 100 is taken first and then replaced by
	    	// 200, giving 200. It returns null when the list is null or no activity starts
	    	// earlier.
	    	ActivityDTO prevActivity = null;
			if(activityList != null){
				long prevActiviyTime = 0;
				for(int cnt=0 ; cnt<activityList.size() ; cnt++){
					ActivityDTO activity = (ActivityDTO)activityList.get(cnt);
					if(activity.getStartTime() < dateTime.getTime()){
						if(prevActivity == null || prevActiviyTime == 0 || (activity.getStartTime() > prevActiviyTime)){
							prevActiviyTime = activity.getStartTime();
							prevActivity = activity;
						}
					}
				}
			}
			return prevActivity;
		}
	    /**
	     * 
	     * @return
	     *        the next activity after the start of today if one
	     *        exists, else the previous one
	     */
	    public ActivityDTO getActiveActivity()
		{
	    	// Only the hour and minute are zeroed, in the default time zone, so the cutoff keeps
	    	// the current seconds and milliseconds. A call at 14:05:37.250 uses 00:00:37.250 of
	    	// the same day.
	    	Date dateStart = new Date();
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.set(Calendar.HOUR_OF_DAY, 0);
	    	calendar.set(Calendar.MINUTE, 0);
	    	dateStart = calendar.getTime();
	    	
	    	// get future Activity
	    	ActivityDTO activity = getNextActivity(dateStart);
	    	// if future activity is null or not present then return the previous activity if present
	    	if(activity == null)
	    		activity = getPreviousActivity(dateStart);
	    	
	    	//if both are null return activity as null
	    	return activity;
		}
	    
	    /**
	     * The first loop keeps the last list entry for this user that starts after dateTime, not
	     * the earliest one. With [A(user 7, t=500), B(user 7, t=900)] and dateTime 100, it returns
	     * B. If no such entry exists, the second loop returns the last entry for the user at any
	     * time, and null if the user has none.
	     */
	    public ActivityDTO getActiveActivityForUser(Date dateTime,long userId)
	    {
	    	ActivityDTO currentActivity = null;
	    	
	    	if(activityList != null)
			{
		    	for(int cnt = 0;cnt < activityList.size();cnt++)
		    	{
		    		ActivityDTO nextActivity = (ActivityDTO)activityList.get(cnt);
		    		if(nextActivity.getUserId() == userId && nextActivity.getStartTime() > dateTime.getTime())
		    			currentActivity = nextActivity;
		    	}   
			}

	    	if(currentActivity == null && activityList != null)
	    	{
	    		for(int cnt = 0;cnt < activityList.size();cnt++)
		    	{
		    		ActivityDTO nextActivity = (ActivityDTO)activityList.get(cnt);
		    		if(nextActivity.getUserId() == userId)
		    			currentActivity = nextActivity;
		    	}  
	    	}
	    	
	    	return currentActivity;
	    }
	    
	    /**
	     * Returns the first activity in list order for this user that has started (actual start
	     * above 0) and not ended (actual end 0 or below).
	     */
	    public ActivityDTO getCurrentStoppableActivity(long userId)
	    {
	    	ActivityDTO activity = null;
	    	if(activityList != null)
	    	{
		    	for(int cnt = 0;cnt< activityList.size();cnt++)
		    	{
		    		ActivityDTO activityTemp = (ActivityDTO)activityList.get(cnt);
		    		if(activityTemp.getUserId() == userId && activityTemp.getActualStartTime() > 0 && activityTemp.getActualEndTime() <= 0)
		    		{
		    			activity = activityTemp;
		    			break;
		    		}
		    	}
	    	}
	    	return activity;
	    }

	    /**
	     * Returns the first activity in list order that has no actual start time. A userId of 0 or
	     * below accepts an activity of any user; otherwise the user must match.
	     */
	    public ActivityDTO getCurrentStartableActivity(long userId)
	    {
	    	ActivityDTO activity = null;
	    	if(activityList != null)
	    	{
		    	for(int cnt = 0;cnt < activityList.size();cnt++)
		    	{
		    		ActivityDTO activityTemp = (ActivityDTO)activityList.get(cnt);
		    		if(activityTemp.getActualStartTime() <= 0 && (userId <= 0 || activityTemp.getUserId() == userId))
		    		{
		    			activity = activityTemp;
		    			break;
		    		}
		    	}
	    	}
	    	return activity;
	    }
	    
	    /**
	     * Function used to return Activity based on current ActivityId
	     * @param currentActivityId
	     * @return
	     */
	    public ActivityDTO getActivityById(long currentActivityId)
	    {
	    	// Returns the first entry whose id matches, or null. The parameter hides the field of
	    	// the same name, which this method does not read.
	    	ActivityDTO currenActivityDTO = null;
	    	if(activityList != null)
	    	{
		    	for(int index = 0;index < activityList.size();index++)
		        {
		        	ActivityDTO activityDTO = (ActivityDTO)activityList.get(index);
		        	if(activityDTO.getActivityId() == currentActivityId)
		        	{
		        		currenActivityDTO = activityDTO;
		        		break;
		        	}
		        }
	    	}
	    	return currenActivityDTO;
	    }
	    
	    
	    /**
	     * Merges an activity into the list by id. Every matching entry receives the incoming
	     * current flag, actual start and end, and planned start and end, while its other fields
	     * stay unchanged. The object is appended only when no entry matches.
	     */
	    public void addActivity(ActivityDTO activityDTO)
	    {
	    	// With no list yet, the activity is neither merged nor stored.
	    	if(activityList != null)
	    	{
		    	int flag = 0;
		    	for(int index = 0;index < activityList.size();index++)
		    	{
		    		ActivityDTO activity = (ActivityDTO)activityList.get(index);
		    		// The loop does not stop at the first match, so when several entries share an
		    		// id, for example several unsaved activities with id 0, all of them receive
		    		// the same times.
		    		if(activity.getActivityId() == activityDTO.getActivityId())
		    		{
		    			activity.setCurrentActivityFlag(activityDTO.isCurrentActivityFlag());
		    			activity.setActualEndTime(activityDTO.getActualEndTime());
		    			activity.setActualStartTime(activityDTO.getActualStartTime());
		    			activity.setEndTime(activityDTO.getEndTime());
		    			activity.setStartTime(activityDTO.getStartTime());
		    			flag = 1;
		    		}
		    	}
		    	if(flag == 0)
		    		activityList.add(activityDTO);
	    	}
	    }
	        
	        
	
	    /**
	     * Copies delivery results from the argument onto every list entry with the same delivery
	     * item id. Items that match nothing are not added.
	     */
	    public void updateDeliveryItem(DeliveryItemDTO delivItemDTO){
	    	for(int index = 0;index < deliveryItemList.size();index++)
	    	{
	    		DeliveryItemDTO deliveryItemDTO = (DeliveryItemDTO)deliveryItemList.get(index);
	    		if(deliveryItemDTO.getDeliveryItemId()==delivItemDTO.getDeliveryItemId()){
	    			deliveryItemDTO.setWorkOrderId(delivItemDTO.getWorkOrderId());
	    			// The delivered date comes from the device clock at the time of the update,
	    			// not from the argument.
	    			deliveryItemDTO.setDeliveredDate(System.currentTimeMillis());
	    			deliveryItemDTO.setQuantityDelivered(delivItemDTO.getQuantityDelivered());
	    			deliveryItemDTO.setSerialNumbersDelivered(delivItemDTO.getSerialNumbersDelivered());
	    			deliveryItemDTO.setStatusId(delivItemDTO.getStatusId());
	    			deliveryItemDTO.setStatusName(delivItemDTO.getStatusName());
	    		}
	    	}
	    }
	    
	    /**
	     * Return the upcomming activity time or the current activity
	     * time or then appointment time
	     *
	     */
	    public long getActivityTime() {
	    	// Uses getActiveActivity's start time when an activity exists, and otherwise falls
	    	// back to the appointment start time.
	    	ActivityDTO activity = getActiveActivity();
	    	if(activity != null)
	    		return activity.getStartTime();
	    	else
	    		return getApptStartTime();
	    }
	    
	    /**
	     * Combines the title hash, the creation-date hash and the customer hash with weights 5, 7
	     * and 37, in int arithmetic that wraps on overflow. An order with a null title,
	     * creationDate 0 and no saved customer yields 0. The Long hash used here equals
	     * (int)(value ^ (value >>> 32)).
	     */
	    public int getHashCodeForId() {
	        int result = 0;
	        if(title != null)
	        		result += title.hashCode() * 0x05;
	        if(creationDate > 0)
	        		result += (new Long(creationDate)).hashCode() * 0x07;
	        if(customer != null && customer.getCustomerId() > 0)
	        		result += customer.getHashCodeForId() * 0x25;
	        
	        return result;
	    }
	    
	    /**
	     * A new work order has a zero or negative id, or an id at the
	     * very top of the long range
	     * @return
	     */
	    public boolean isNewWorkOrder()
	    {
	    	// For example, id 0 and id -3 are new and id 42 is not. A value such as Long.MAX_VALUE
	    	// - 999,958 also counts as new, because it lies at or above the literal bound.
	    	if(getWorkOrderId() <= 0 || getWorkOrderId() >=9223372034707292160l)
	    		return true;
	    	return false;
	    }
	    /**
	     * Returns true if Filled Form id of the given formId is zero i.e Empty filled form
	     * False otherwise
	     * @param formId
	     * @return
	     */
	    public boolean isEmptyFilledForm(long formId) {
	    	// Returns true only when the form has an entry whose value is exactly 0. A form with
	    	// no entry returns false here and from isFormFilled, so an unknown form is neither
	    	// empty nor filled.
	    	if(formFilledIdMap != null)
	    	{
	    		Long formIdLong = new Long(formId);
	    		Long filledFormIdLong = (Long)formFilledIdMap.get(formIdLong);
	    		if(filledFormIdLong != null && filledFormIdLong.longValue() == 0)
	    			return true;
	    	}
			return false;
	    }
	    /**
	     * Returns true if filled form Id of given formId exists and its not zero
	     * @param formId
	     * @return
	     */
	    public boolean isFormFilled(long formId) {
	    	// Requires a stored value above 0; the Long is unboxed for the comparison.
	    	if(formFilledIdMap != null)
	    	{
	    		Long formIdLong = new Long(formId);
	    		Long filledFormIdLong = (Long)formFilledIdMap.get(formIdLong);
	    		if(filledFormIdLong != null && filledFormIdLong > 0)
	    			return true;
	    	}
			return false;
	    }
	    
	    public void addFormFilledId(long formId,long filledFormId)
	    {
	    	// Form ids of 0 or below are ignored. A repeated formId overwrites the earlier entry,
	    	// and passing filledFormId 0 records the form as empty.
	    	if(formId > 0 && formFilledIdMap != null)
	    	{
		    	formFilledIdMap.put(new Long(formId),new Long(filledFormId));
	    	}
	    }
	    
	    public boolean hasFilledForm() {
	    	
	    	// Returns true as soon as any stored value is positive, and false for a null or empty
	    	// table.
	    	if(formFilledIdMap == null)
	    		return false;
	    	
	    	Enumeration keys = formFilledIdMap.keys();
	    	if(keys == null)
	    		return false;
	    	
	    	while(keys.hasMoreElements())
	    	{
	    		Long filledId = (Long)keys.nextElement();
	    		if((Long)formFilledIdMap.get(filledId) > 0)
	    			return true;
	    	}
	    	
	    	return false;
	    }
	    
	    /**
	     * Applies a start or stop event to one activity and then copies the result into matching
	     * list entries. A null status change does nothing. The target activity is chosen in order:
	     * the list entry whose id equals the status change's positive activity id; otherwise the
	     * passed activityDTO; otherwise the first list entry.
	     */
	    public void updateActivity(ActivityStatusChangeDTO statusChange,ActivityDTO activityDTO)
	    {
	    	if(statusChange != null)
			{
	    		ActivityDTO activity = null;
	    		// The status change's id also becomes currentActivityId, and the activityDTO
	    		// argument is ignored. The loop keeps the last matching entry; if none matches,
	    		// only currentActivityId changes.
	    		if(statusChange.getActivityId() > 0 )
				{
					setCurrentActivityId(statusChange.getActivityId());
					// update working job activity status
					if(activityList != null)
					{
						for(int cnt = 0;cnt < activityList.size();cnt++)
						{
							ActivityDTO activityTemp = (ActivityDTO)activityList.get(cnt);
							if(activityTemp != null && activityTemp.getActivityId() == statusChange.getActivityId() )
								activity = activityTemp;
						}
					}
					
				}
	    		else if(activityDTO != null)
	    		{
	    			// An unsaved incoming activity (id 0 or below) is appended to the list. For
	    			// type 2 it is appended only when it has no actual start yet; an already
	    			// started one is matched to its list copy by actual start time further down.
	    			// An incoming activity with a positive id is used but not appended.
	    			if(activityDTO.getActivityId() <= 0)
		    		{
		    			if( statusChange.getStatusType() ==2 )
		    			{
		    				if( activityDTO.getActualStartTime() <= 0 )
		    					activityList.add(activityDTO);
		    			}
		    			else
		    				activityList.add(activityDTO);
		    		}
	    			activity = activityDTO;
	    		}
	    		else if(activityList.size() > 0)
	    			activity = (ActivityDTO)activityList.get(0);
	    		
	    		if(activity != null)
				{
					// Type 1 marks a start: it sets the current flags and the actual start time.
					// Any other type is treated as an end and sets the actual end time. A start
					// leaves the actual end time untouched, and an end leaves the actual start
					// time untouched.
					if(statusChange.getStatusType() == 1)
					{
						setCurrentJob(true);
						activity.setCurrentActivityFlag(true);
						activity.setActualStartTime(statusChange.getStatusTime());
					}
					else
					{
						setCurrentJob(false);
						activity.setCurrentActivityFlag(false);
						activity.setActualEndTime(statusChange.getStatusTime());
					}
					// Copies the updated activity into the list by a JSON round trip. An entry
					// receives the copy when it has the same positive id, or when both ids are 0
					// and both actual start times are equal. An unsaved activity started at 1000
					// and later stopped through a separate copy that also starts at 1000 therefore
					// passes its end time to the list entry. When the activity is itself in the
					// list, it matches itself.
					if(activityList != null)
					{
						for(int cnt = 0;cnt < activityList.size();cnt++)
						{
							ActivityDTO activityTemp = (ActivityDTO)activityList.get(cnt);
							if(activityTemp.getActivityId() == activity.getActivityId() && activity.getActivityId() > 0)
								activityTemp.fromJson( activity.toJson() );
							else if(activity.getActivityId() == 0 && activityTemp.getActivityId() == 0 && activity.getActualStartTime() == activityTemp.getActualStartTime())
								activityTemp.fromJson( activity.toJson() );
						}
					}
				}
			}
	    }

		public AvailableWorkOrderDTO getAvailableWorkOrder() {
			return availableWorkOrder;
		}

		public void setAvailableWorkOrder(AvailableWorkOrderDTO availableWorkOrder) {
			this.availableWorkOrder = availableWorkOrder;
		}

		public Vector getDeliveryItemList() {
			return deliveryItemList;
		}

		public void setDeliveryItemList(Vector deliveyItemList) {
			this.deliveryItemList = deliveyItemList;
		}

		public Vector getWorkOrderPartList() {
			return workOrderPartList;
		}

		public void setWorkOrderPartList(Vector workOrderPartList) {
			this.workOrderPartList = workOrderPartList;
		}

		public Vector getWorkOrderAssetServicedList() {
			return workOrderAssetServicedList;
		}

		public void setWorkOrderAssetServicedList(Vector workOrderAssetServicedList) {
			this.workOrderAssetServicedList = workOrderAssetServicedList;
		}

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

		public Vector getActionItemList() {
			return actionItemList;
		}

		public void setActionItemList(Vector actionItemList) {
			this.actionItemList = actionItemList;
		}

		public WorkOrderAcceptRequestDTO getAcceptRequest() {
			return acceptRequest;
		}

		public void setAcceptRequest(WorkOrderAcceptRequestDTO acceptRequest) {
			this.acceptRequest = acceptRequest;
		}

		public WorkOrderAssignDTO getAssignment() {
			return assignment;
		}

		public void setAssignment(WorkOrderAssignDTO assignment) {
			this.assignment = assignment;
		}

		public long getEntityActionId() {
			return entityActionId;
		}

		public void setEntityActionId(long entityActionId) {
			this.entityActionId = entityActionId;
		}

		public long getProjectId() {
			return projectId;
		}

		public void setProjectId(long projectId) {
			this.projectId = projectId;
		}

		public String getProjectName() {
			return projectName;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		public Vector getWorkOrderPartsUsedList() {
			return workOrderPartsUsedList;
		}

		public Vector getWorkOrderLaborServicesList() {
			return workOrderLaborServicesList;
		}

		public void setWorkOrderLaborServicesList(Vector workOrderLaborServicesList) {
			this.workOrderLaborServicesList = workOrderLaborServicesList;
		}

		/**
		 * Returns the cached id when one exists. Otherwise it builds a key from the clock and the
		 * order's fields, moves it near Long.MAX_VALUE, adds a random offset, stores the result
		 * and returns it.
		 */
		@Override
		public long getSyncId() {
			// Once a nonzero id has been stored, every later call returns that same value until
			// setSyncableId changes it.
			if(syncableId != 0){
				Log.e("MobiDebug", "return syncId " + syncableId);
				return syncableId;
			}
			else
			{
				// millisecond parameter will give uniqueness for profile.
				long id = System.currentTimeMillis();
				// Folds the current milliseconds into an int the same way Long.hashCode does, so
				// each call made in a different millisecond starts from a different key.
				int key = (int)(id ^ (id >>> 32));
				
				// Adds the same weighted terms as getHashCodeForId; the int sum wraps on overflow.
				if(title != null)
					key += title.hashCode() * 0x05;
	        if(creationDate > 0)
	        		key += (new Long(creationDate)).hashCode() * 0x07;
	        if(customer != null && customer.getCustomerId() > 0)
	        		key += customer.getHashCodeForId() * 0x25;
				
				long generatedKey = 0;
				
				Random random = new Random();
				// The random offset lies between 1 and 10000 inclusive.
				int randomInt = random.nextInt(10000) + 1;
				
				// A positive key is subtracted from Long.MAX_VALUE, and a key of 0 or below is
				// added to it. For example, key 1,000,000 with random offset 42 gives
				// Long.MAX_VALUE - 1,000,000 + 42, which is Long.MAX_VALUE - 999,958.
				if( key > 0 ){
					generatedKey = Long.MAX_VALUE - (long)key;
				}
				else{
					generatedKey = Long.MAX_VALUE + key;
				
				}
				// The stored value and the returned value are the same sum, so this call and every
				// later call agree.
				syncableId = generatedKey + randomInt;
				Log.e("MobiDebug", "creating new syncId " + syncableId);
				return generatedKey + randomInt;
		  
			}
		}
}
