/*
 * Carries a contractor's bid on an available work order between Android components and converts it
 * to and from AvailableWorkOrderDTO. The bid covers the bid amount, customer offer, cost, client
 * price, bid status, user and modification time. The DTO constructor and convertToDTO copy the
 * same eight fields in opposite directions. writeToParcel and the private Parcel constructor share
 * one fixed field order that both must keep.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.AvailableWorkOrderDTO;

public class ParcelableAvailableWorkOrder implements Parcelable  {

	private long contractorAvailableWorkOrderId;
    private double contractorBid;
    private double customerOfferPrice;
    private double contractorCost;     // cost charged by contractor
    private double clientPrice;
    private int bidStatusTypeId;
    private long userId;
    private long modifiedDate;
    
    /**
     * Android calls this to rebuild instances from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<ParcelableAvailableWorkOrder> CREATOR = new Parcelable.Creator<ParcelableAvailableWorkOrder>() {
        public ParcelableAvailableWorkOrder createFromParcel(Parcel in) {
             return new ParcelableAvailableWorkOrder(in);
        }

        public ParcelableAvailableWorkOrder[] newArray(int size) {
             return new ParcelableAvailableWorkOrder[size];
        }
   };
    
    /**
     * Leaves every amount, id and date at zero.
     */
    public ParcelableAvailableWorkOrder() {
    	super();
    }
    
    /**
     * Copies all eight fields; a null DTO throws a NullPointerException at the first getter.
     */
    public ParcelableAvailableWorkOrder(AvailableWorkOrderDTO availableWorkOrder) {
    	super();
    	
    	this.contractorAvailableWorkOrderId = availableWorkOrder.getContractorAvailableWorkOrderId();
    	this.contractorBid = availableWorkOrder.getContractorBid();
    	this.customerOfferPrice = availableWorkOrder.getCustomerOfferPrice();
    	this.bidStatusTypeId = availableWorkOrder.getBidStatusTypeId();
    	this.modifiedDate = availableWorkOrder.getModifiedDate();
    	this.userId = availableWorkOrder.getUserId();
    	this.contractorCost = availableWorkOrder.getContractorCost();
    	this.clientPrice = availableWorkOrder.getClientPrice();
    	
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the id, then the four amounts as doubles, then modifiedDate, bidStatusTypeId and
	 * userId. This order differs from the field declarations, and the Parcel constructor follows
	 * this order, not the declaration order.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(this.contractorAvailableWorkOrderId);
		out.writeDouble(this.contractorBid);
		out.writeDouble(this.customerOfferPrice);
		out.writeDouble(this.contractorCost);
		out.writeDouble(this.clientPrice);
		out.writeLong(modifiedDate);

		out.writeInt(this.bidStatusTypeId);
		out.writeLong(this.userId);
		
	}
	
	/**
	 * Must read each value with the same type and in the same position as writeToParcel, since
	 * Parcel values carry no names.
	 */
	private ParcelableAvailableWorkOrder(Parcel in) {
		
		this.contractorAvailableWorkOrderId = in.readLong();
		this.contractorBid = in.readDouble();
		this.customerOfferPrice = in.readDouble();
		this.contractorCost = in.readDouble();
		this.clientPrice = in.readDouble();
		modifiedDate = in.readLong();
		this.bidStatusTypeId = in.readInt();
		this.userId = in.readLong();

	}
	
	/**
	 * Returns a new DTO with all eight fields, so a round trip from DTO to parcelable to DTO keeps
	 * every value.
	 */
	public AvailableWorkOrderDTO convertToDTO() {
		
		AvailableWorkOrderDTO dto = new AvailableWorkOrderDTO();
		
		dto.setContractorAvailableWorkOrderId(contractorAvailableWorkOrderId);
		
		dto.setContractorBid(contractorBid);
		
		dto.setCustomerOfferPrice(customerOfferPrice);
		dto.setBidStatusTypeId(bidStatusTypeId);
		dto.setModifiedDate(modifiedDate);
		dto.setUserId(userId);
		dto.setContractorCost(contractorCost);
		dto.setClientPrice(clientPrice);
		

		return dto;
		
	}
	
	public long getContractorAvailableWorkOrderId() {
		return contractorAvailableWorkOrderId;
	}

	public double getContractorBid() {
		return contractorBid;
	}

	public double getCustomerOfferPrice() {
		return customerOfferPrice;
	}
	
	public int getBidStatusTypeId() {
		return bidStatusTypeId;
	}
	
	public long getModifiedDate() {
		return modifiedDate;
	}

	public long getUserId() {
		return userId;
	}

	public double getContractorCost() {
		return contractorCost;
	}

	public double getClientPrice() {
		return clientPrice;
	}

	public void setContractorAvailableWorkOrderId(long contractorWorkOrderId) {
		this.contractorAvailableWorkOrderId = contractorWorkOrderId;
	}

	public void setContractorBid(double contractorBid) {
		this.contractorBid = contractorBid;
	}

	public void setCustomerOfferPrice(double customerOfferPrice) {
		this.customerOfferPrice = customerOfferPrice;
	}

	public void setBidStatusTypeId(int bidStatusTypeId) {
		this.bidStatusTypeId = bidStatusTypeId;
	}


	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setContractorCost(double contractorCost) {
		this.contractorCost = contractorCost;
	}

	public void setClientPrice(double clientPrice) {
		this.clientPrice = clientPrice;
	}
}
