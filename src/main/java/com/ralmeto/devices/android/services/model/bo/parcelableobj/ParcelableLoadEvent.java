/*
 * Carries a load event, its header ids and its list of line items between Android components as a
 * Parcel, and converts it to and from the shared LoadEventDTO. The LoadEventDTO constructor copies
 * each header value and wraps every item as a ParcelableLoadEventItem. writeToParcel emits the
 * seventeen header values in a fixed order, followed by an item count and the items, and CREATOR
 * feeds the same Parcel to the private constructor, which must read in that identical order.
 * convertToDTO rebuilds a LoadEventDTO with a Vector of item DTOs, while createNewLoadEvent
 * repeats the header in a fresh event with an empty item list, to which addLoadEventItem can then
 * append.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.LoadEventItemDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableLoadEvent implements Parcelable {

	/**
	 * Initialised empty so both constructors can append directly. setLoadEventItemList(null) is
	 * the only way it becomes null, and writeToParcel, convertToDTO and addLoadEventItem each
	 * check for that case.
	 */
	protected List<ParcelableLoadEventItem> loadEventItemList = new ArrayList<ParcelableLoadEventItem>();

	/**
	 * Kept separate from eventTypeId below: both ints are parcelled and mapped to different DTO
	 * setters (setLoadEventType and setEventTypeId), so swapping them silently mixes the two
	 * values.
	 */
	protected int loadEventTypeId;

	protected long loadEventDate;
	
	protected long loadEventId;
	
	protected long loadEventUserId; 
	
	protected String deviceLoadEventId; 
    
    /**
     * Each of these ids and dates is written and read as a long in its declared position, except
     * eventTypeId, which is an int. The Parcel carries no field names, so types and order must
     * match on both sides.
     */
    protected long filledFormId;
    protected long customerId;
    protected long eventRefId;
    protected long dueDate;
    protected long workOrderId;  
    protected int eventTypeId;
    protected long actionItemId;
    protected long fromWarehouseId;
    protected long toWarehouseId; 
	protected String comments;
	
	 protected long assetId;
	 
	 protected long fromUserId;
	 
	 protected long toUserId;
	
    /**
     * empty constructor
     */
    public ParcelableLoadEvent(){

    }


    /**
     * Reads positionally, so a readInt where writeToParcel wrote a long would shift every later
     * field and the item count. Example: an event with two items is read as int, three longs,
     * String, five longs, int, six longs, then count 2 and two parcelables.
     */
    private ParcelableLoadEvent(Parcel in){
        this.loadEventTypeId = in.readInt();
        this.loadEventDate =   in.readLong();
        this.loadEventId = in.readLong();
        this.loadEventUserId = in.readLong();
        this.deviceLoadEventId = in.readString();
        this.filledFormId =  in.readLong();
        this.customerId = in.readLong();
        this.eventRefId = in.readLong();
        this.dueDate = in.readLong();
        this.workOrderId = in.readLong();
        this.eventTypeId = in.readInt();
        this.actionItemId = in.readLong();
        this.fromWarehouseId = in.readLong();
        this.toWarehouseId = in.readLong();
        this.assetId = in.readLong();
        this.fromUserId = in.readLong();
        this.toUserId = in.readLong();

        // A count of zero or less reads no items, so an event written with a null list arrives
        // with an empty list.
        int size = in.readInt();
        if(size > 0){
            for (int i=0; i< size; i++){
                ParcelableLoadEventItem loadEventItem = in.readParcelable(ParcelableLoadEventItem.class.getClassLoader());
                loadEventItemList.add(loadEventItem);
            }
        }
    }


    /**
     * A null loadEvent throws NullPointerException at the first getter.
     */
    public ParcelableLoadEvent(LoadEventDTO loadEvent){
        this.loadEventDate = loadEvent.getLoadEventDate();
        this.loadEventId = loadEvent.getLoadEventId();
        this.loadEventUserId = loadEvent.getLoadEventUserId();
        this.loadEventTypeId = loadEvent.getLoadEventType();
        this.deviceLoadEventId = loadEvent.getDeviceLoadEventId();
        this.filledFormId =  loadEvent.getFilledFormId();
        this.customerId = loadEvent.getCustomerId();
        this.eventRefId = loadEvent.getEventRefId();
        this.dueDate = loadEvent.getDueDate();
        this.workOrderId = loadEvent.getWorkOrderId();
        this.eventTypeId = loadEvent.getEventTypeId();
        this.actionItemId = loadEvent.getActionItemId();
        this.fromWarehouseId = loadEvent.getFromWarehouseId();
        this.toWarehouseId = loadEvent.getToWarehouseId();
        this.assetId = loadEvent.getAssetId();
        this.fromUserId = loadEvent.getFromUserId();
        this.toUserId = loadEvent.getToUserId();

        if(loadEvent.getLoadEventItemList() != null){
            for (int i =0; i < loadEvent.getLoadEventItemList().size(); i++){
                // Each item from the DTO is cast to LoadEventItemDTO, so an element of any other
                // type throws ClassCastException.
                ParcelableLoadEventItem loadEventItem = new ParcelableLoadEventItem((LoadEventItemDTO) loadEvent.getLoadEventItemList().get(i));
                this.loadEventItemList.add(loadEventItem);
            }
        }

    }


    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the contract the private Parcel constructor reads back; any field
        // added here must be read at the same position there.
        out.writeInt(loadEventTypeId);
        out.writeLong(loadEventDate);
        out.writeLong(loadEventId);
        out.writeLong(loadEventUserId);
        out.writeString(deviceLoadEventId);
        out.writeLong(filledFormId);
        out.writeLong(customerId);
        out.writeLong(eventRefId);
        out.writeLong(dueDate);
        out.writeLong(workOrderId);
        out.writeInt(eventTypeId);
        out.writeLong(actionItemId);
        out.writeLong(fromWarehouseId);
        out.writeLong(toWarehouseId);
        out.writeLong(assetId);
        out.writeLong(fromUserId);
        out.writeLong(toUserId);

        // A null list is written as count 0, so the reader still finds its count int and stays
        // aligned.
        if(loadEventItemList != null){
            out.writeInt(loadEventItemList.size());
            for(ParcelableLoadEventItem loadEventItem : loadEventItemList){
                out.writeParcelable(loadEventItem,flags);
            }
        } else {
            out.writeInt(0);
        }
    }

    /**
     * parcelable creator
     */
    public static final Parcelable.Creator<ParcelableLoadEvent> CREATOR = new Parcelable.Creator<ParcelableLoadEvent>() {
        public ParcelableLoadEvent createFromParcel(Parcel in) {
            return new ParcelableLoadEvent(in);
        }

        public ParcelableLoadEvent[] newArray(int size) {
            return new ParcelableLoadEvent[size];
        }
    };


    /**
     * convert from parcelable to dto
     * @return the dto
     */
    public LoadEventDTO convertToDTO(){
        // Sets the same seventeen header values the Parcel carries; the items become a Vector of
        // each item's convertToDTO result.
        LoadEventDTO loadEvent = new LoadEventDTO();
        loadEvent.setLoadEventType(this.loadEventTypeId);
        loadEvent.setLoadEventDate(this.loadEventDate);
        loadEvent.setLoadEventId(this.loadEventId);
        loadEvent.setLoadEventUserId(this.loadEventUserId);
        loadEvent.setDeviceLoadEventId(this.deviceLoadEventId);
        loadEvent.setFilledFormId(this.filledFormId);
        loadEvent.setCustomerId(this.customerId);
        loadEvent.setEventRefId(this.eventRefId);
        loadEvent.setDueDate(this.dueDate);
        loadEvent.setWorkOrderId(this.workOrderId);
        loadEvent.setEventTypeId(this.eventTypeId);
        loadEvent.setActionItemId(this.actionItemId);
        loadEvent.setFromWarehouseId(this.fromWarehouseId);
        loadEvent.setToWarehouseId(this.toWarehouseId);
        loadEvent.setAssetId(this.assetId);
        loadEvent.setFromUserId(this.fromUserId);
        loadEvent.setToUserId(this.toUserId);

        // With a null list the DTO item list is left unset instead of being set to an empty
        // Vector.
        if(loadEventItemList != null){
            Vector<LoadEventItemDTO> itemList = new Vector<LoadEventItemDTO>();
            for(ParcelableLoadEventItem loadEventItem : loadEventItemList){
                itemList.add(loadEventItem.convertToDTO());
            }
            loadEvent.setLoadEventItemList(itemList);
        }

        return loadEvent;
    }


	/**
	 * @return the loadEventItemList
	 */
	public List<ParcelableLoadEventItem> getLoadEventItemList() {
		// Returns the live field, so adding to or clearing the returned list changes the items
		// this event parcels and converts.
		return loadEventItemList;
	}

	/**
	 * @param loadEventItemList the loadEventItemList to set
	 */
	public void setLoadEventItemList(List<ParcelableLoadEventItem> loadEventItemList) {
		this.loadEventItemList = loadEventItemList;
	}

	/**
	 * @return the loadEventTypeId
	 */
	public int getLoadEventTypeId() {
		return loadEventTypeId;
	}

	/**
	 * @param loadEventTypeId the loadEventTypeId to set
	 */
	public void setLoadEventTypeId(int loadEventTypeId) {
		this.loadEventTypeId = loadEventTypeId;
	}

	/**
	 * @return the loadEventDate
	 */
	public long getLoadEventDate() {
		return loadEventDate;
	}

	/**
	 * @param loadEventDate the loadEventDate to set
	 */
	public void setLoadEventDate(long loadEventDate) {
		this.loadEventDate = loadEventDate;
	}

	/**
	 * @return the loadEventUserId
	 */
	public long getLoadEventUserId() {
		return loadEventUserId;
	}

	/**
	 * @param loadEventUserId the loadEventUserId to set
	 */
	public void setLoadEventUserId(long loadEventUserId) {
		this.loadEventUserId = loadEventUserId;
	}

	/**
	 * @return the loadEventId
	 */
	public long getLoadEventId() {
		return loadEventId;
	}

	/**
	 * @param loadEventId the loadEventId to set
	 */
	public void setLoadEventId(long loadEventId) {
		this.loadEventId = loadEventId;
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


	/**
	 * @return the eventTypeId
	 */
	public int getEventTypeId() {
		return eventTypeId;
	}


	public long getActionItemId() {
		return actionItemId;
	}


	public void setActionItemId(long actionItemId) {
		this.actionItemId = actionItemId;
	}


	/**
	 * @param eventTypeId the eventTypeId to set
	 */
	public void setEventTypeId(int eventTypeId) {
		this.eventTypeId = eventTypeId;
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


	/**
	 * Appends in call order without filtering duplicates or nulls.
	 */
	public void addLoadEventItem(ParcelableLoadEventItem loadEventItem){
		// Recreates the list if setLoadEventItemList(null) cleared it, so adding never meets a
		// null list.
		if(this.loadEventItemList == null){
			this.loadEventItemList = new ArrayList<ParcelableLoadEventItem>();
		}
		this.loadEventItemList.add(loadEventItem);
	}

    /**
     * create a new object with the same fields, without the items
     * @return the new load event
     */
    public ParcelableLoadEvent createNewLoadEvent(){

        // The new event gets its own empty item list from the field initializer, so items later
        // added to it never appear in this event; the seventeen setter calls match the values
        // writeToParcel sends.
        ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
        loadEvent.setLoadEventTypeId(this.loadEventTypeId);
        loadEvent.setLoadEventDate(this.loadEventDate);
        loadEvent.setLoadEventId(this.loadEventId);
        loadEvent.setLoadEventUserId(this.loadEventUserId);
        loadEvent.setDeviceLoadEventId(this.deviceLoadEventId);
        loadEvent.setFilledFormId(this.filledFormId);
        loadEvent.setCustomerId(this.customerId);
        loadEvent.setEventRefId(this.eventRefId);
        loadEvent.setDueDate(this.dueDate);
        loadEvent.setWorkOrderId(this.workOrderId);
        loadEvent.setEventTypeId(this.eventTypeId);
        loadEvent.setActionItemId(this.actionItemId);
        loadEvent.setFromWarehouseId(this.fromWarehouseId);
        loadEvent.setToWarehouseId(this.toWarehouseId);
        loadEvent.setAssetId(this.assetId);
        loadEvent.setFromUserId(this.fromUserId);
        loadEvent.setToUserId(this.toUserId);

        return loadEvent;
    }

}
