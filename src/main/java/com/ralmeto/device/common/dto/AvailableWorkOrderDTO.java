/*
 * Holds a work order offer record: its id, the user, the contractor bid and cost, the customer
 * offer and client price, a bid status and a modified date. fromJson overrides BaseDTO's parser to
 * fill these fields from a JSONObject. No toJson is defined here.
 */
package com.ralmeto.device.common.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailableWorkOrderDTO extends BaseDTO {

	private static final long serialVersionUID = -7459158650618265171L;
	private long contractorAvailableWorkOrderId;
	private long userId;
	private double contractorBid;
	private double customerOfferPrice;
	private int bidStatusTypeId;
	private long modifiedDate;
	private double contractorCost;
	private double clientPrice;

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
	
	

	public long getContractorAvailableWorkOrderId() {
		return contractorAvailableWorkOrderId;
	}

	public void setContractorAvailableWorkOrderId(long contractorAvailableWorkOrderId) {
		this.contractorAvailableWorkOrderId = contractorAvailableWorkOrderId;
	}

	/**
	 * Reads only the listed keys; missing or null ones keep their current values, so repeated
	 * calls on one object merge data. Prices are read with getDouble, which accepts numbers and
	 * numeric strings. Anything else throws JSONException, which the empty catch swallows, so
	 * parsing stops at that key while earlier fields stay set. BaseDTO.fromJson is not called, so
	 * syncableItemId is not read here.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if(!res.isNull("contractorAvailableWorkOrderId"))
					contractorAvailableWorkOrderId = res.getLong("contractorAvailableWorkOrderId");
				
				// userId and customerOfferPrice go through their setters, which only store the
				// value, so the effect matches the direct assignments used for the other keys.
				if (!res.isNull("userId")) {
					setUserId(res.getLong("userId"));
				}

				if (!res.isNull("contractorBid")) {
					contractorBid = res.getDouble("contractorBid");
				}

				if (!res.isNull("customerOfferPrice")) {
					setCustomerOfferPrice(res.getDouble("customerOfferPrice"));
				}

				if (!res.isNull("bidStatusTypeId")) {
					bidStatusTypeId = res.getInt("bidStatusTypeId");
				}

				if (!res.isNull("modifiedDate")) {
					modifiedDate = res.getLong("modifiedDate");
				}

				if (!res.isNull("contractorCost")) {
					contractorCost = res.getDouble("contractorCost");
				}

				if (!res.isNull("clientPrice")) {
					clientPrice = res.getDouble("clientPrice");
				}

			} catch (JSONException exp) {

			}
		}

	}

}
