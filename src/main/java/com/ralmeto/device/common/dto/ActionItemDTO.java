/*
 * Holds one action item: its identifying ids, type, status and frequency codes, ordering, linked
 * entity, location and time-window constraints, option text, and the results recorded against it.
 * Integer constants define the type, status and frequency codes, and string constants define
 * option key names. State moves through JSON: toJson writes the instance fields with Gson, and
 * fromJson reads them back key by key with org.json. fromJson also rebuilds the nested current
 * result, the result list and the inherited geo tag. copy chains the two methods, and isSimilar
 * matches two items by four ids only.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseDTO, whose fromJson(JSONObject) is overridden below. That override also fills the
 * geoTag field, which is not declared here and so comes from the superclass chain.
 */
public class ActionItemDTO extends BaseDTO{
	 
	/**
	 * Option key names kept as plain string constants. Nothing in this class reads them, so
	 * changing a value affects only code that compares against the literal text.
	 */
	public static final String ACTION_ITEM_OPTION_DUE_DATE="DueDate";
	public static final String ACTION_ITEM_OPTION_CREATE_PURCHASE_REQUEST="CreatePurchaseRequest";
	public static final String ACTION_ITEM_OPTION_STOP_WO_TIME_TRACKING="StopWorkOrderTimeTracking";
	
	public static final String ACTION_ITEM_OPTION_TIMETRACKING_TYPE="TimeTrackingType";
	public static final String ACTION_ITEM_OPTION_ASSET_ID="AssetId";
	
	public static final String ACTION_ITEM_OPTION_ADD_TO_INVOICE="AddToInvoice";
	
	public static final String ACTION_ITEM_OPTION_ADD_ASSET_TO_WORK_ORDER_FLAG="AddAssetToWorkOrderFlag";
	public static final String ACTION_ITEM_OPTION_DELIVERY_COMPLETION_STATUS="DeliveryItemCompletionStatus";
	
	public static final String ACTION_ITEM_OPTION_PARTIAL_DELIVERY_COMPLETION_STATUS="DeliveryItemPartialCompletionStatus";
	
	public static final String ACTION_ITEM_OPTION_DELIVERY_ITEMS_TYPE="DeliverDeliveryItemsType";
	
	public static final String ACTION_ITEM_OPTION_PICKUP_ITEMS_TYPE="PickupDeliveryItemsType";
	
	public static final String ACTION_ITEM_OPTION_DELIVERASSETINIT_TYPE="DeliverAssetInitializationType";
	
	public static final String ACTION_ITEM_OPTION_COPY_FROM_PREVIOUS_FLAG="CopyFromPreviousFlag";
	
	public static final String ACTION_ITEM_OPTION_FILL_MULTIPLE_FORMS_PER_ASSET = "FillMultipleFormsPerAsset";
	
	public static final String ACTION_ITEM_OPTION_FORM_PER_DELIVERY_ITEM = "FormPerDeliveryItem";
	
	
	public static final String ACTION_ITEM_OPTION_START_TIMETRACKING_FLAG="StartTimeTrackingFlag";
	
	public static final String ACTION_ITEM_OPTION_TIMETRACKING_ACTION_TYPE="TimeTrackingActionType";
	
	public static final String ACTION_ITEM_OPTION_ADD_PARTS_EXPENSE_TYPE_ID = "WorkOrderAddPartsExpenseTypeId";
	public static final String ACTION_ITEM_OPTION_ADD_PARTS_INVOICE_FLAG = "WorkOrderAddPartsAddToInvoiceFlag";
	public static final String ACTION_ITEM_OPTION_ADD_PARTS_INVOICE_TYPE_ID = "WorkOrderAddPartsAddToInvoiceTypeId";
	public static final String ACTION_ITEM_OPTION_ADD_PARTS_CONVERT_TO_ASSETS = "WorkOrderAddPartsConvertToAssetFlag";
	
	public static final String ACTION_ITEM_OPTION_ADD_PARTS_DEFAULT_TAB_TYPE = "AddPartsDefaultTabType";
	
	public static final String ACTION_ITEM_OPTION_ADD_PARTS_TYPE="WorkOrderAddPartsType";
	
	/**
	 * Holds the same text as ACTION_ITEM_OPTION_SHOW_ONLY_IN_CUSTOMSTATUS further down, so the two
	 * constants select the same key.
	 */
	public static final String ACTION_ITEM_OPTION_SHOW_ONLY_IN_CUSTOM_STATUS="ShowOnlyInCustomStatus";
	
	public static final String ACTION_ITEM_OPTION_ADD_PARTS_CATEGORY="WorkOrderAddPartsCategory";
	
	public static final String ACTION_ITEM_OPTION_HIDE_IN_CUSTOMSTATUS="HideInCustomStatus";
	
	public static final String ACTION_ITEM_OPTION_LAUNCH_AFTER_ASSET_ACTIONS_DONE="LaunchAfterAssetActionsDone";
	public static final String ACTION_ITEM_OPTION_VIEW_PDF_RENDERER="ViewPdfRenderer";
	public static final String ACTION_ITEM_OPTION_VIEW_PDF_TYPE="ViewPdfType";
	
	public static final String ACTION_ITEM_OPTION_FORM_CATEGORY_ID="FormCategoryId";
	
	public static final String ACTION_ITEM_OPTION_FILL_FORM_COPY_FROM_PREVIOUS_TYPE="FillFormCopyFromPreviousType";
	
	/**
	 * Same value as ACTION_ITEM_OPTION_SHOW_ONLY_IN_CUSTOM_STATUS; either constant matches
	 * "ShowOnlyInCustomStatus".
	 */
	public static final String ACTION_ITEM_OPTION_SHOW_ONLY_IN_CUSTOMSTATUS="ShowOnlyInCustomStatus";
	
	
	public static final String ACTION_ITEM_OPTION_PRODUCT_CATEGORY_TYPE = "ProductCategoryType";
	
	public static final String ACTION_ITEM_OPTION_SHOW_INVOICE_TYPE = "ShowInvoiceType";
	
	/**
	 * Entity type codes start at 1. A zero, left by default construction or by JSON that lacks
	 * entityTypeId, therefore matches neither constant.
	 */
	public static final int ACTION_ITEM_ENTITY_TYPE_FORM=1;
	public static final int ACTION_ITEM_ENTITY_TYPE_WORKORDER_CUSTOM_STATUS=2;
	
	/**
	 * Frequency codes run from 1 to 5. As with the other codes, a default zero in frequencyTypeId
	 * matches none of them.
	 */
	public static final int ACTION_ITEM_FREQUNCEY_TYPE_ONCE=1;
	public static final int ACTION_ITEM_FREQUNCEY_TYPE_DAILY=2;
	public static final int ACTION_ITEM_FREQUNCEY_TYPE_DAILY_WEEKDAY=3;
	public static final int ACTION_ITEM_FREQUNCEY_TYPE_DAILY_WEEKLY=4;
	public static final int ACTION_ITEM_FREQUNCEY_TYPE_DAILY_MONTHLY=5;
	
	/**
	 * Together with actionItemId and actionItemTypeId, these two ids are the entire identity test
	 * used by isSimilar.
	 */
	private int typeActionItemTypeId;
	private long typeActionItemId;
	/*
	 * Result of the action item currently in progress
	 */
	private ActionItemResultDTO currentActionItemResult;
	
	private int locationType;
	
	private long newWorkOrderCustomStatusId;
	
	/**
	 * Raw Vector meant for ActionItemResultDTO entries. It stays null until addActionItemResult or
	 * fromJson creates it, and fromJson replaces it with a new list whenever it gets that far, so
	 * results added before a reload are dropped.
	 */
	private Vector actionResultList;
	
	private long actionItemId;

	private long userId;
	
	private long actionItemDate;
	
	
	private long expectedCompletionDate;
	
	private int orderIndex;
	
	private int actionItemStatusId;
	
	private int entityTypeId;
	private long entityId;
	private long workOrderId;
	
	private int linkEntityTypeId;
	private long linkEntityId;
	private String linkEntityName;
	
	
	
	private int actionItemTypeId;
	private int frequencyTypeId;
	
	private boolean active;
	
	/**
	 * Status codes are 1, 2 and 3 and are spread between field declarations, so search for the
	 * ACTION_ITME_STATUS_ prefix to see them all.
	 */
	public static final int ACTION_ITME_STATUS_OPEN=1;

	private long actionItemGroupId;
	
	public static final int ACTION_ITME_STATUS_STARTED=2;

	public static final int ACTION_ITME_STATUS_COMPLETED=3;
	
	/**
	 * Type codes are compared as plain ints, so each value must stay unique. Code 37 is not
	 * assigned, so checking only the last declared value is not enough when adding a code.
	 */
	public static final int ACTION_ITEM_TYPE_CHECK_IN=1;
	
	public static final int ACTION_ITEM_TYPE_CHECK_OUT=2;
	
	public static final int ACTION_ITEM_TYPE_SIMPLE_TASK=3;
	
	public static final int ACTION_ITEM_TYPE_FILL_FORM=4;
	
	public static final int ACTION_ITEM_TYPE_CHANGE_WORKORDER_STATUS=5;
	
	public static final int ACTION_ITEM_TYPE_SCAN_TASK=6;
	
	public static final int ACTION_ITEM_TYPE_CLOSE_WORK_ORDER=7;
	
	public static final int ACTION_ITEM_TYPE_WORK_ORDER_FORM=8;
	
	public static final int ACTION_ITEM_TYPE_PRINT=9;
	public static final int ACTION_ITEM_TYPE_INVOICE=10;
	public static final int ACTION_ITEM_TYPE_PAY=11;
	
	public static final int ACTION_ITEM_TYPE_VIEW_CUSTOMER=12;
	public static final int ACTION_ITEM_TYPE_STORE_INVENTORY=13;
	public static final int ACTION_ITEM_TYPE_PROJECT_TIMETRACKING=14;
	public static final int ACTION_ITEM_TYPE_PLANOGERAM_AUDIT=15;
	public static final int ACTION_ITEM_TYPE_CREATE_SALES_ORDER=16;
	public static final int ACTION_ITEM_TYPE_CREATE_ESTIMATE=17;
	
	public static final int ACTION_ITEM_TYPE_DELIVER_ASSETS_TO_CUSTOMER=18;
	
	public static final int ACTION_ITEM_TYPE_PICK_ASSETS_FROM_CUSOMER=19;
	public static final int ACTION_ITEM_TYPE_DELIVERY_ITEM=20;
	
	public static final int ACTION_ITEM_TYPE_ASSET_PLACE_HOLDER=21;
	
	public static final int ACTION_ITEM_TYPE_ADD_PARTS=22;
	
	public static final int ACTION_ITEM_TYPE_DELIVER_DELIVERY_ITEMS=23;
	public static final int ACTION_ITEM_TYPE_PICKUP_DELIVERY_ITEMS=24;
	public static final int ACTION_ITEM_TYPE_NAVIGATION=25;
	
	public static final int ACTION_ITEM_TYPE_STORE_AUDIT=26;
	public static final int ACTION_ITEM_TYPE_VIEW_PDF=27;
	
	public static final int ACTION_ITEM_TYPE_ACCEPT_WO=28;
	
	//Crew
	public static final int ACTION_ITEM_TYPE_CREW_TIMETRACKING=29;
	
	public static final int ACTION_ITEM_TYPE_CREATE_SALES_RETURN=30;
	
	public static final int ACTION_ITEM_TYPE_ADD_LABOR_SERVICE=31;
	
	public static final int ACTION_ITEM_TYPE_CREATE_PURCHASE_REQUEST=32;
	public static final int ACTION_ITEM_TYPE_ACTION_ITEM_GROUP=33;
	
	public static final int ACTION_ITEM_TYPE_ADD_SERVICES=34;
	public static final int ACTION_ITEM_TYPE_RESCHEDULE=35;
	
	public static final int ACTION_ITEM_TYPE_SERVICE_ASSETS=36;
	
	public static final int ACTION_ITEM_TYPE_TIME_TRACKING=38;
	
	public static final int ACTION_ITEM_TYPE_ADD_EXPENSE=39;
	
	public static final int ACTION_ITEM_TYPE_CREATE_PURCHASE_ORDER = 40;
	
	public static final int ACTION_ITEM_TYPE_VIEW_ASSET_USAGE = 41;
	//Service Generic Entity
	public static final int ACTION_ITEM_TYPE_SERVICE_GENERIC_ENTITY = 42;
	
	
	/**
	 * Declared ahead of 43, 44, 45, 47 and 48, so the constants are not in numeric order and the
	 * next free code is not simply the previous line plus one.
	 */
	public static final int ACTION_ITEM_TYPE_APPOINTMENT_STATUS=46;

	public static final int ACTION_ITEM_TYPE_PARTS_AND_SERVICES=43;
	
	//Web Link 
	public static final int ACTION_ITEM_TYPE_WEB_LINK = 44;
	
	public static final int ACTION_ITEM_TYPE_SEARCH_INVENTORY=45;
	
	public static final int ACTION_ITEM_TYPE_PROJECT_ASSETTRACKING=47;
	
	public static final int ACTION_ITEM_TYPE_CREW_ASSETTRACKING=48;
	
	private String desc;

	private String fullDesc;
	
	private boolean launchMultipleTimesFlag;
	
	/*
	 * Action item that is launched without a dialog.
	 */
	private boolean noDialogLaunch;
	
	private boolean completeBeforeNextActionItemFlag;
	
	/**
	 * Explicitly false, which is also the Java default. fromJson changes it only when
	 * "appointmentLevelFlag" is present and non-null.
	 */
	private boolean appointmentLevelFlag = false;
	public boolean isAppointmentLevelFlag() {
		return appointmentLevelFlag;
	}

	public void setAppointmentLevelFlag(boolean appointmentLevelFlag) {
		this.appointmentLevelFlag = appointmentLevelFlag;
	}

	private boolean actionItemOptionalFlag;
	
	private String scanCode;
	
	
	/**
	 * This boolean and ACTION_ITEM_OPTION_CREATE_PURCHASE_REQUEST share a name, but nothing here
	 * links them. The field is set only by its setter or by the "createPurchaseRequest" JSON key.
	 */
	private boolean createPurchaseRequest;
	/**
	 * Stored as the raw string from JSON or the setter; this class never parses its contents.
	 */
	private String optionData;
	
	public static final int WORKORDER_ACTION_ITEM=1;
	
	
	public static final int GLOBAL_ACTION_ITEM=2;
	
	
	
	
	/**
	 * Creates the list on first use so callers need not check for null. Entries are appended
	 * without any duplicate check, so adding the same result twice stores it twice, and a null
	 * argument is stored as a null entry.
	 */
	public void addActionItemResult(ActionItemResultDTO actionItemResult){
		if(actionResultList==null){
			actionResultList=new Vector();
		}
		actionResultList.add(actionItemResult);
	}
	/**
	 * Deep copy through JSON: Gson serializes this object, and fromJson parses the text into a new
	 * instance. Nested results and the geo tag become new objects. The copy carries only keys that
	 * fromJson reads, so any other inherited field Gson writes is left at its default in the copy.
	 */
	public ActionItemDTO copy(){
		ActionItemDTO actionItemDTO=new ActionItemDTO();
		actionItemDTO.fromJson(this.toJson());
		return actionItemDTO;
		
	}

	public String getFullDesc() {
		return fullDesc;
	}

	public void setFullDesc(String fullDesc) {
		this.fullDesc = fullDesc;
	}

	/**
	 * The JSON key for this field is "closeWOrkOrder" when Gson writes it, but fromJson also
	 * accepts "closeWorkOrder".
	 */
	private boolean closeWOrkOrder;
	
	/*
	 * If true, then the previous action item
	 * must be completed before this one can be completed.
	 * 
	 */
	private boolean completePreviousOneBeforeNextActionItemFlag;
	
	
	
	
	/**
	 * The coordinates and locationConstraintRadius are only stored here; no method in this class
	 * checks a position against them.
	 */
	private double latitude;
	
	private double longitude;
	private boolean locationConstraint=false;
	
	/**
	 * Defaults to false, like locationConstraint. The hour and minute fields below keep their
	 * stored values regardless of this flag.
	 */
	private boolean timeConstraint=false;

	public boolean isTimeConstraint() {
		return timeConstraint;
	}

	public void setTimeConstraint(boolean timeConstraint) {
		this.timeConstraint = timeConstraint;
	}

	private double locationConstraintRadius;
	
	/**
	 * Setters store any int without range checks, so values such as 25 or -1 pass through
	 * unchanged. Pairing hours with minutes to form a window is left to callers.
	 */
	private int timeConstraintStartHour;
	private int timeConstraintEndHour;
	
	private int timeConstraintStartMinute;
	private int timeConstraintEndMinute;
	
	
	
	public boolean isLocationConstraint() {
		return locationConstraint;
	}

	public void setLocationConstraint(boolean locationConstraint) {
		this.locationConstraint = locationConstraint;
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

	public boolean isCompletePreviousOneBeforeNextActionItemFlag() {
		return completePreviousOneBeforeNextActionItemFlag;
	}

	public void setCompletePreviousOneBeforeNextActionItemFlag(boolean completePreviousOneBeforeNextActionItemFlag) {
		this.completePreviousOneBeforeNextActionItemFlag = completePreviousOneBeforeNextActionItemFlag;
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

	public ActionItemResultDTO getCurrentActionItemResult() {
		return currentActionItemResult;
	}

	public void setCurrentActionItemResult(ActionItemResultDTO currentActionItemResult) {
		this.currentActionItemResult = currentActionItemResult;
	}

	/**
	 * Returns the live Vector, not a copy, so changes made by the caller affect this item. It may
	 * be null if neither addActionItemResult nor fromJson has run.
	 */
	public Vector getActionResultList() {
		return actionResultList;
	}

	public void setActionResultList(Vector actionResultList) {
		this.actionResultList = actionResultList;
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

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public boolean isActionItemOptionalFlag() {
		return actionItemOptionalFlag;
	}

	public void setActionItemOptionalFlag(boolean actionItemOptionalFlag) {
		this.actionItemOptionalFlag = actionItemOptionalFlag;
	}

	public boolean isCompleteBeforeNextActionItemFlag() {
		return completeBeforeNextActionItemFlag;
	}

	public void setCompleteBeforeNextActionItemFlag(boolean completeBeforeNextActionItemFlag) {
		this.completeBeforeNextActionItemFlag = completeBeforeNextActionItemFlag;
	}

	public boolean isNoDialogLaunch() {
		return noDialogLaunch;
	}

	public void setNoDialogLaunch(boolean noDialogLaunch) {
		this.noDialogLaunch = noDialogLaunch;
	}

	public boolean isLaunchMultipleTimesFlag() {
		return launchMultipleTimesFlag;
	}

	public void setLaunchMultipleTimesFlag(boolean launchMultipleTimesFlag) {
		this.launchMultipleTimesFlag = launchMultipleTimesFlag;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getScanCode() {
		return scanCode;
	}

	public void setScanCode(String scanCode) {
		this.scanCode = scanCode;
	}

	public int getFrequencyTypeId() {
		return frequencyTypeId;
	}

	public void setFrequencyTypeId(int frequencyTypeId) {
		this.frequencyTypeId = frequencyTypeId;
	}

	public int getActionItemTypeId() {
		return actionItemTypeId;
	}

	public void setActionItemTypeId(int actionItemTypeId) {
		this.actionItemTypeId = actionItemTypeId;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getExpectedCompletionDate() {
		return expectedCompletionDate;
	}

	public void setExpectedCompletionDate(long expectedCompletionDate) {
		this.expectedCompletionDate = expectedCompletionDate;
	}

	public int getActionItemStatusId() {
		return actionItemStatusId;
	}

	public void setActionItemStatusId(int actionItemStatusId) {
		this.actionItemStatusId = actionItemStatusId;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
	/**
	 * A null or empty string leaves the object unchanged. Malformed text throws JSONException
	 * inside the constructor, which is swallowed, so the object also stays unchanged and the
	 * caller gets no signal that parsing failed.
	 */
	public void fromJson(String json){
		if(json!=null && json.length()>0){
			try{
				JSONObject result=new JSONObject(json);
				fromJson(result);
			}catch(JSONException e){
			}
		}
	}
	
	public long getActionItemDate() {
		return actionItemDate;
	}

	public void setActionItemDate(long actionItemDate) {
		this.actionItemDate = actionItemDate;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getActionItemId() {
		return actionItemId;
	}

	public void setActionItemId(long actionItemId) {
		this.actionItemId = actionItemId;
	}
	
	/**
	 * Merges rather than resets. Each key is applied only when present and non-null (org.json's
	 * isNull is true for both missing keys and JSON null), so absent keys keep their current
	 * values. A value of the wrong type throws and ends the method: with
	 * {"actionItemId":5,"orderIndex":"x"}, actionItemId becomes 5, getInt fails on "x", and every
	 * later key is skipped, including the result list reset.
	 */
	@Override
	public void fromJson(JSONObject json){
		if(json != null){
			try{
	
				if(!json.isNull("actionItemId")) {
					actionItemId = json.getLong("actionItemId");
				}
				
				if(!json.isNull("typeActionItemTypeId")) {
					typeActionItemTypeId = json.getInt("typeActionItemTypeId");
				}
				if(!json.isNull("typeActionItemId")) {
					typeActionItemId = json.getLong("typeActionItemId");
				}
				if(!json.isNull("userId")) {
					userId = json.getLong("userId");
				}
				
				if(!json.isNull("actionItemDate")) {
					actionItemDate = json.getLong("actionItemDate");
				}
				
				if(!json.isNull("expectedCompletionDate")) {
					expectedCompletionDate = json.getLong("expectedCompletionDate");
				}
				
				if(!json.isNull("entityId")) {
					entityId = json.getLong("entityId");
				}
				
				if(!json.isNull("workOrderId")) {
					workOrderId = json.getLong("workOrderId");
				}

				if(!json.isNull("orderIndex")) {
					orderIndex = json.getInt("orderIndex");
				}
				
				if(!json.isNull("actionItemStatusId")) {
					actionItemStatusId = json.getInt("actionItemStatusId");
				}
				
				if(!json.isNull("entityTypeId")) {
					entityTypeId = json.getInt("entityTypeId");
				}
				
				if(!json.isNull("linkEntityTypeId")) {
					linkEntityTypeId = json.getInt("linkEntityTypeId");
				}
				
				if(!json.isNull("linkEntityId")) {
					linkEntityId = json.getLong("linkEntityId");
				}
				if(!json.isNull("linkEntityName")) {
					linkEntityName = json.getString("linkEntityName");
				}
				
				if(!json.isNull("actionItemTypeId")) {
					actionItemTypeId = json.getInt("actionItemTypeId");
				}
				
				if(!json.isNull("frequencyTypeId")) {
					frequencyTypeId = json.getInt("frequencyTypeId");
				}
				if(!json.isNull("active")) {
					active = json.getBoolean("active");
				}
				if(!json.isNull("appointmentLevelFlag")) {
					appointmentLevelFlag = json.getBoolean("appointmentLevelFlag");
				}
				if(!json.isNull("launchMultipleTimesFlag")) {
					launchMultipleTimesFlag = json.getBoolean("launchMultipleTimesFlag");
				}
				if(!json.isNull("noDialogLaunch")) {
					noDialogLaunch = json.getBoolean("noDialogLaunch");
				}
				// The correctly spelled key wins when both are present. The second spelling
				// matches the field name Gson writes, which lets toJson output and copy round-trip
				// this flag.
				if(!json.isNull("closeWorkOrder")) {
					closeWOrkOrder = json.getBoolean("closeWorkOrder");
				} else if(!json.isNull("closeWOrkOrder")) {
					closeWOrkOrder = json.getBoolean("closeWOrkOrder");
				}
				if(!json.isNull("completeBeforeNextActionItemFlag")) {
					completeBeforeNextActionItemFlag = json.getBoolean("completeBeforeNextActionItemFlag");
				}
				if(!json.isNull("completePreviousOneBeforeNextActionItemFlag")) {
					completePreviousOneBeforeNextActionItemFlag = json.getBoolean("completePreviousOneBeforeNextActionItemFlag");
				}
				if(!json.isNull("actionItemOptionalFlag")) {
					actionItemOptionalFlag = json.getBoolean("actionItemOptionalFlag");
				}
				if(!json.isNull("latitude")) {
					latitude = json.getDouble("latitude");
				}
				if(!json.isNull("longitude")) {
					longitude = json.getDouble("longitude");
				}
				
				if(!json.isNull("desc")) {
					desc = json.getString("desc");
				}
				
				if(!json.isNull("fullDesc")) {
					fullDesc = json.getString("fullDesc");
				}
				if(!json.isNull("optionData")) {
					optionData = json.getString("optionData");
				}
				if(!json.isNull("scanCode")) {
					scanCode = json.getString("scanCode");
				}
				if(!json.isNull("locationConstraint")){
					locationConstraint = json.getBoolean("locationConstraint");
				}
				if(!json.isNull("timeConstraint")){
					timeConstraint = json.getBoolean("timeConstraint");
				}
				if(!json.isNull("locationConstraintRadius")){
					locationConstraintRadius = json.getDouble("locationConstraintRadius");
				}
				if(!json.isNull("timeConstraintStartHour")){
					timeConstraintStartHour = json.getInt("timeConstraintStartHour");
				}
				
				if(!json.isNull("timeConstraintStartMinute")){
					timeConstraintStartMinute = json.getInt("timeConstraintStartMinute");
				}
				
				if(!json.isNull("timeConstraintEndHour")){
					timeConstraintEndHour = json.getInt("timeConstraintEndHour");
				}
				if(!json.isNull("timeConstraintEndMinute")){
					timeConstraintEndMinute = json.getInt("timeConstraintEndMinute");
				}
				
				if(!json.isNull("scanCode")) {
					scanCode = json.getString("scanCode");
				}
				
				if(!json.isNull("scanCode")) {
					scanCode = json.getString("scanCode");
				}
				if(!json.isNull("newWorkOrderCustomStatusId")){
					newWorkOrderCustomStatusId = json.getLong("newWorkOrderCustomStatusId");
				}
				if(!json.isNull("locationType")){
					locationType = json.getInt("locationType");
				}
				
				if(!json.isNull("actionItemGroupId")){
					actionItemGroupId = json.getLong("actionItemGroupId");
				}
				if(!json.isNull("createPurchaseRequest")){
					createPurchaseRequest = json.getBoolean("createPurchaseRequest");
				}
				// Builds a new result object each time the key is present, replacing any previous
				// one. This result is not added to actionResultList.
				if(!json.isNull("currentActionItemResult")){
					JSONObject jObj = json.getJSONObject("currentActionItemResult");
					if(jObj != null){
						currentActionItemResult = new ActionItemResultDTO();
						currentActionItemResult.fromJson(jObj);
					}
				}
				// The new GeoTagDTO is assigned before the nested object is read. If "geoTag"
				// holds a non-object, getJSONObject throws, geoTag is left as an empty GeoTagDTO,
				// and the rest of the method is skipped.
				if(!json.isNull("geoTag")) {
					this.geoTag = new GeoTagDTO();
					JSONObject jObj =json.getJSONObject("geoTag");
					if(jObj!=null) {
						this.geoTag.fromJson(jObj);
					}
				}
				// Reset unconditionally at this point, so a JSON without "actionResultList" still
				// clears any earlier results. An exception before this line leaves the old list in
				// place.
				actionResultList = new Vector();
				if(!json.isNull("actionResultList")){
					JSONArray jArray = json.getJSONArray("actionResultList");
					if(jArray != null){
						// A non-object element makes getJSONObject throw and ends the loop. For
						// example, [{...},{...},5] leaves a list of two results, and the exception
						// is swallowed below.
						for(int i=0;i<jArray.length();i++){
							JSONObject jObj = jArray.getJSONObject(i);
							if(jObj != null){
								ActionItemResultDTO obj = new ActionItemResultDTO();
								obj.fromJson(jObj);
								actionResultList.add(obj);
							}
						}
					}
				}
			}catch(JSONException e){
				
			}
		}
	}
	
	
	/**
	 * Gson reflects over every non-static, non-transient field, including inherited ones, and uses
	 * the Java field names as keys. By default it omits null fields, which fromJson then treats as
	 * absent. A new Gson is created on each call.
	 */
	public String toJson(){
		
		Gson gson=new Gson();
		
		return gson.toJson(this);
	}
	
	
	
	/**
	 * Static, so Gson leaves it out of toJson output and fromJson never touches it.
	 */
	private static final long serialVersionUID = 973439987694805821L;
	public long getNewWorkOrderCustomStatusId() {
		return newWorkOrderCustomStatusId;
	}

	public void setNewWorkOrderCustomStatusId(long newWorkOrderCustomStatusId) {
		this.newWorkOrderCustomStatusId = newWorkOrderCustomStatusId;
	}

	public boolean isCloseWOrkOrder() {
		return closeWOrkOrder;
	}

	public void setCloseWOrkOrder(boolean closeWOrkOrder) {
		this.closeWOrkOrder = closeWOrkOrder;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public String getOptionData() {
		return optionData;
	}

	public void setOptionData(String optionData) {
		this.optionData = optionData;
	}
	public long getActionItemGroupId() {
		return actionItemGroupId;
	}

	public void setActionItemGroupId(long actionItemGroupId) {
		this.actionItemGroupId = actionItemGroupId;
	}

	public boolean isCreatePurchaseRequest() {
		return createPurchaseRequest;
	}

	public void setCreatePurchaseRequest(boolean createPurchaseRequest) {
		this.createPurchaseRequest = createPurchaseRequest;
	}
/**
 * Returns true when the four ids match, ignoring everything else. Two items with actionItemId 7
 * and equal type ids count as similar even if one has status 1 and the other status 3. A null
 * argument returns false.
 */
public boolean isSimilar(ActionItemDTO actionItemDTO){
	if(actionItemDTO!=null){
		if(this.getActionItemId()!=actionItemDTO.getActionItemId()){
			return false;
		}
		if(this.getTypeActionItemTypeId()!=actionItemDTO.getTypeActionItemTypeId()){
			return false;
		}
		if(this.getTypeActionItemId()!=actionItemDTO.getTypeActionItemId()){
			return false;
		}
		if(this.getActionItemTypeId()!=actionItemDTO.getActionItemTypeId()){
			return false;
		}
		return true;
	}
	return false;
}
}
