/*
 * Represents one load event, a header of ids, dates, type codes, warehouse and user ids and sync
 * flags, plus a list of LoadEventItemDTO entries, and converts it to and from JSON. toJson
 * serializes the instance with Gson; fromJson(String) parses text, copies each present non-null
 * key into the field of the same name and rebuilds the item list by letting each array element
 * fill a new LoadEventItemDTO. getHashCodeForId combines the date and both type codes into an int.
 */
package com.ralmeto.device.common.dto.billing;

import android.util.Log;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.LoadEventItemDTO;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadEventDTO extends BaseDTO {
	
	protected int loadEventType;

	
	/**
	 * LOAD_EVENT_TYPE_* codes (1 to 3) and EVENT_TYPE_* codes (0 to 7) overlap: 1 is both
	 * LOAD_EVENT_TYPE_LOAD and EVENT_TYPE_CUSTOMER_ASSETS, so a bare number means something only
	 * within its own set.
	 */
	public final static int LOAD_EVENT_TYPE_LOAD = 1;
	public final static int LOAD_EVENT_TYPE_UNLOAD = 2;
	public final static int LOAD_EVENT_TYPE_TRANSFER = 3;
	
	public final static int EVENT_TYPE_LOAD = 0;
	
	private long assetId;
	public final static int EVENT_TYPE_CUSTOMER_ASSETS = 1;
	public final static int EVENT_TYPE_WORKORDER_PARTS = 2;
	public final static int EVENT_TYPE_WORKORDER_DELIVERY_ITEMS = 3;
	public final static int EVENT_TYPE_WORKORDER_LABOR_SERVICES = 4;
	public final static int EVENT_TYPE_WORKORDER_ASSETS_SERVICED = 5;
	public final static int EVENT_TYPE_WORKORDER_GENERIC_ENTITY_SERVICED = 6;
	public final static int EVENT_TYPE_INVOICE_ITEM_FULFILL =7;


	
	protected long loadEventDate;
	protected long loadEventUserId;
	/**
	 * Raw Vector with no declared element type; fromJson fills it with LoadEventItemDTO objects.
	 * It stays null after construction until fromJson or the setter assigns it, so callers of the
	 * getter must allow for null.
	 */
	protected Vector loadEventItemList;
	protected long loadEventId;
	protected boolean updatedLocally = false;
	private String deviceLoadEventId;
	
	/**
	 * These ids and flags start at 0 or false, and fromJson overwrites them only when the key is
	 * present, so an absent key leaves 0 or false.
	 */
	private long filledFormId=0;
	private long customerId=0;
	private long eventRefId=0;
	private long dueDate=0;
	private long workOrderId=0;
	private int eventTypeId=0;
	private long actionItemId=0;
	private long fromWarehouseId=0;
	private long toWarehouseId=0;
	private boolean needToSync =false;
	private long fromUserId=0;
	private long toUserId=0;
	
	private boolean localCacheHandled = false;
	


	public LoadEventDTO() {

	}


	/**
	 * Gson writes the non-static fields, inherited ones included, under their field names, which
	 * are the same keys fromJson reads; by default null fields such as an unset deviceLoadEventId
	 * are left out.
	 */
	public String toJson() {

		return (new Gson()).toJson(this);
	}



	/**
	 * Null or empty text is skipped. Text that fails to parse, or a wrongly typed value, throws a
	 * JSONException that is logged under the MobiDebug tag; fields read before the failure keep
	 * their new values and later ones are left alone.
	 */
	public void fromJson(String data) {
		
		if(data!=null && data.length()>0){
			
			try{
				JSONObject res = new JSONObject(data);
				
				if(res.isNull("loadEventType")==false) loadEventType = res.getInt("loadEventType");
								
				if(res.isNull("loadEventDate")==false) loadEventDate = res.getLong("loadEventDate");
				if(res.isNull("updatedLocally")==false) updatedLocally = res.getBoolean("updatedLocally");

				if(res.isNull("deviceLoadEventId")==false) deviceLoadEventId = res.getString("deviceLoadEventId");
				
				if(res.isNull("loadEventId")==false) loadEventId = res.getLong("loadEventId");
				if(res.isNull("loadEventUserId")==false) loadEventUserId = res.getLong("loadEventUserId");
				if(res.isNull("filledFormId")==false) filledFormId = res.getLong("filledFormId");
				if(res.isNull("customerId")==false) customerId = res.getLong("customerId");

				if(res.isNull("eventRefId")==false) eventRefId = res.getLong("eventRefId");

				if(res.isNull("dueDate")==false) dueDate = res.getLong("dueDate");
				if(res.isNull("workOrderId")==false) workOrderId = res.getLong("workOrderId");
				if(res.isNull("eventTypeId")==false) eventTypeId = res.getInt("eventTypeId");
				if(res.isNull("actionItemId")==false) actionItemId = res.getLong("actionItemId");
				if(res.isNull("fromWarehouseId")==false) fromWarehouseId = res.getLong("fromWarehouseId");

				if(res.isNull("toWarehouseId")==false) toWarehouseId = res.getLong("toWarehouseId");
				if(res.isNull("needToSync")==false) needToSync = res.getBoolean("needToSync");
				if(res.isNull("assetId")==false) assetId = res.getLong("assetId");
				if(res.isNull("fromUserId")==false) fromUserId = res.getLong("fromUserId");
				if(res.isNull("toUserId")==false) toUserId = res.getLong("toUserId");
				if(res.isNull("localCacheHandled")==false) localCacheHandled = res.getBoolean("localCacheHandled");

				// The list is replaced with an empty Vector before the key check, so input without
				// loadEventItemList clears any earlier items; this reset does not happen if an
				// earlier key threw.
				loadEventItemList=new Vector();
				if(res.isNull("loadEventItemList")==false){
								
				JSONArray pfArr = res.getJSONArray("loadEventItemList");
					// Each element must be a JSON object: getJSONObject throws otherwise, ending
					// the loop with the items added so far kept.
					if(pfArr!=null){
						for(int k=0;k<pfArr.length();k++){
							JSONObject pfArrRes = pfArr.getJSONObject(k);
							if(pfArrRes != null){
								LoadEventItemDTO loadEventItemDTO = new LoadEventItemDTO();
								// Each item parses itself from its own object; this class does not
								// look at item keys.
								loadEventItemDTO.fromJson(pfArrRes);
								loadEventItemList.add(loadEventItemDTO);
							}
						}
					}
			}
				
			}catch (JSONException e) {
				Log.e("MobiDebug", "Error in parsing loadEvent fromJson", e);
			}
		}
	}	
	
	


	public long getLoadEventId() {
		return loadEventId;
	}

	public void setLoadEventId(long loadEventId) {
		this.loadEventId = loadEventId;
	}
	
	public int getLoadEventType() {
		return loadEventType;
	}


	public void setLoadEventType(int loadEventType) {
		this.loadEventType = loadEventType;
	}


	/**
	 * Returns the live Vector, not a copy, so changes made by the caller show up in this DTO and
	 * in toJson.
	 */
	public Vector getLoadEventItemList() {
		return loadEventItemList;
	}


	public void setLoadEventItemList(Vector loadEventItemList) {
		this.loadEventItemList = loadEventItemList;
	}


	public long getLoadEventUserId() {
		return loadEventUserId;
	}


	public void setLoadEventUserId(long loadEventUserId) {
		this.loadEventUserId = loadEventUserId;
	}


	public long getLoadEventDate() {
		return loadEventDate;
	}


	public void setLoadEventDate(long loadEventDate) {
		this.loadEventDate = loadEventDate;
	}


	public boolean isUpdatedLocally() {
		return updatedLocally;
	}


	public void setUpdatedLocally(boolean updatedLocally) {
		this.updatedLocally = updatedLocally;
	}


	public String getDeviceLoadEventId() {
		return deviceLoadEventId;
	}


	public void setDeviceLoadEventId(String deviceLoadEventId) {
		this.deviceLoadEventId = deviceLoadEventId;
	}


	public long getFilledFormId() {
		return filledFormId;
	}


	public void setFilledFormId(long filledFormId) {
		this.filledFormId = filledFormId;
	}


	public long getCustomerId() {
		return customerId;
	}


	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}


	public long getEventRefId() {
		return eventRefId;
	}


	public void setEventRefId(long eventRefId) {
		this.eventRefId = eventRefId;
	}


	public long getDueDate() {
		return dueDate;
	}


	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}


	public long getWorkOrderId() {
		return workOrderId;
	}


	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}


	public int getEventTypeId() {
		return eventTypeId;
	}


	public void setEventTypeId(int eventTypeId) {
		this.eventTypeId = eventTypeId;
	}


	public long getActionItemId() {
		return actionItemId;
	}


	public void setActionItemId(long actionItemId) {
		this.actionItemId = actionItemId;
	}


	public long getFromWarehouseId() {
		return fromWarehouseId;
	}


	public void setFromWarehouseId(long fromWarehouseId) {
		this.fromWarehouseId = fromWarehouseId;
	}


	public long getToWarehouseId() {
		return toWarehouseId;
	}


	public void setToWarehouseId(long toWarehouseId) {
		this.toWarehouseId = toWarehouseId;
	}
	


	public boolean isNeedToSync() {
		return needToSync;
	}


	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}


	public long getAssetId() {
		return assetId;
	}


	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}


	public long getFromUserId() {
		return fromUserId;
	}


	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}


	public long getToUserId() {
		return toUserId;
	}


	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}


	public boolean isLocalCacheHandled() {
		return localCacheHandled;
	}


	public void setLocalCacheHandled(boolean localCacheHandled) {
		this.localCacheHandled = localCacheHandled;
	}
	
	/**
	 * Folds the event date into an int the way Long.hashCode does, by XORing the high and low 32
	 * bits, then mixes in loadEventType and eventTypeId. For example, a date of 1000 folds to 1000.
	 * When loadEventDate is 0 or negative, the current clock
	 * is used instead, so repeated calls can return different values.
	 */
	public int getHashCodeForId(){
		long time = System.currentTimeMillis();
		if(this.loadEventDate > 0) time = this.loadEventDate;
		// Example: loadEventDate 1000, loadEventType 1 and eventTypeId 2 give 31 * (31 * 1000 + 1)
		// + 2 = 31 * 31001 + 2 = 961033. The arithmetic is int and wraps on overflow, so large
		// dates can yield negative values.
		return 31 * (31 * (int) (time ^ (time >>> 32)) + loadEventType) + eventTypeId;
	}
	

	
}
