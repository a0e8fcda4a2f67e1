/*
 * Holds a sales order return so it can move between Android components as a Parcelable: its
 * amounts, creator, status, category, payment type and sync flags, an optional customer and
 * custom-field form, a list of returned items and a pending new line item. Instances come from a
 * SalesOrderReturnDTO, from a Parcel via CREATOR, or from the no-arg constructor, and
 * convertToSalesOrderReturnDTO turns them back into the DTO. writeToParcel and the private Parcel
 * constructor share one fixed field order, and the item list travels as a count followed by each
 * item. getTotal, getTotalCalc and getCalcTax compute money amounts from the item list.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableSalesReturn implements Parcelable {

	
	public static final Creator<ParcelableSalesReturn> CREATOR = new Creator<ParcelableSalesReturn>() {
		public ParcelableSalesReturn createFromParcel(Parcel in) {
			return new ParcelableSalesReturn(in);
		}

		public ParcelableSalesReturn[] newArray(int size) {
			return new ParcelableSalesReturn[size];
		}
	};
	 public ParcelableSalesReturn() {
		 needToSync = false;
		 paymentCustomerCreditUpdated = false;
		 checkout = false;
	 }

     /**
      * Reads in the same order writeToParcel writes, and booleans arrive as ints where 1 means
      * true. customFields, customer and newLineItem may come back null because writeParcelable
      * accepts null. Items are appended to the list made by the field initializer, which runs
      * before this body.
      */
     private ParcelableSalesReturn(Parcel in) {
         needToSync = false;
    	 paymentCustomerCreditUpdated = false;
    	 checkout = false;
    	 salesOrderReturnId = in.readLong();
    	 salesOrderId = in.readLong();
         totalAmount = in.readDouble();
         paidAmount = in.readDouble();
         createdDate = in.readLong();
         userName = in.readString();
         userId = in.readLong();
         customStatus = in.readString();
         customStatusId = in.readLong();
         externalId = in.readString();
         paymentTypeId = in.readInt();
         needToSync = in.readInt()==1;
         paymentCustomerCreditUpdated = in.readInt()==1;
         deviceLocalId = in.readLong();
         categoryId = in.readLong();
         categoryName = in.readString();
         customFields = (ParcelableFilledForm)in.readParcelable(ParcelableFilledForm.class.getClassLoader());
         customer = (ParcelableCustomer)in.readParcelable(ParcelableCustomer.class.getClassLoader());
         // This is the count written by writeToParcel. It is 0 when the sender's list was null, so
         // the rebuilt object always holds a non-null list.
         int size = in.readInt();
         for (int i=0;i<size;i++ )
         {
        	 returnItemList.add((ParcelableReturnItem)in.readParcelable(ParcelableReturnItem.class.getClassLoader()));
         }
         checkout = in.readInt()==1;
         newLineItem = (ParcelableReturnItem)in.readParcelable(ParcelableReturnItem.class.getClassLoader());
     }
     
     /**
      * Nested DTOs are wrapped only when present, so customFields, customer and newLineItem stay
      * null otherwise. Each returned item becomes a ParcelableReturnItem in the same list order.
      */
     public ParcelableSalesReturn(SalesOrderReturnDTO sor)
     {
    	 needToSync = false;
    	 paymentCustomerCreditUpdated = false;
    	 checkout = false;
    	 salesOrderReturnId = sor.getSalesOrderReturnId();
    	 salesOrderId = sor.getSalesOrderId();
    	 totalAmount = sor.getTotalAmount();
    	 paidAmount = sor.getPaidAmount();
    	 createdDate = sor.getCreatedDate();
         userName = sor.getUserName();
         userId = sor.getUserId();
         customStatus = sor.getCustomStatus();
         customStatusId = sor.getCustomStatusId();
         externalId = sor.getExternalId();
         paymentTypeId = sor.getPaymentTypeId();
         needToSync = sor.isNeedToSync();
         paymentCustomerCreditUpdated = sor.isPaymentCustomerCreditUpdated();
         deviceLocalId = sor.getDeviceLocalId();
         categoryId = sor.getCategoryId();
         categoryName = sor.getCategoryName();
         if (sor.getCustomFields()!=null){
        	 customFields = new ParcelableFilledForm(sor.getCustomFields());
         }
         if (sor.getCustomer()!=null)
         {
        	 customer = new ParcelableCustomer(sor.getCustomer());
         }
    	 Vector<ReturnItemDTO> returnItemListAux = sor.getReturnItemList(); 
    	 if (returnItemListAux!=null)
    	 {
    		 for (int i=0;i<returnItemListAux.size();i++ )
        	 {
    			 ParcelableReturnItem pri = new ParcelableReturnItem(returnItemListAux.get(i));
        		 this.returnItemList.add(pri);
        	 }
    	 }
    	 checkout = sor.isCheckout();
         if (sor.getNewLineItem()!=null)
         {
        	 this.newLineItem = new ParcelableReturnItem(sor.getNewLineItem());
         }
    	 
     }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int arg1) {
		out.writeLong(salesOrderReturnId);
		out.writeLong(salesOrderId);
		out.writeDouble(totalAmount);
		out.writeDouble(paidAmount);
		out.writeLong(createdDate);
		out.writeString(userName);
		out.writeLong(userId);
		out.writeString(customStatus);
		out.writeLong(customStatusId);
		out.writeString(externalId);
		out.writeInt(paymentTypeId);
		out.writeInt(needToSync ? 1 : 0);
		out.writeInt(paymentCustomerCreditUpdated ? 1 : 0);
		out.writeLong(deviceLocalId);
		out.writeLong(categoryId);
		out.writeString(categoryName);
		out.writeParcelable(customFields, arg1);
		out.writeParcelable(customer, arg1);
		// A null list is sent as count 0, so the reader gets an empty list rather than null.
		if (returnItemList!=null)
		{
			out.writeInt(returnItemList.size());
			for (ParcelableReturnItem pri : returnItemList)
			{
				out.writeParcelable(pri, arg1);
			}
		}
		else
		{
			out.writeInt(0);
		}
		out.writeInt(checkout?1:0);
		out.writeParcelable(newLineItem, arg1);
	}
	
	private long salesOrderReturnId;
	private long salesOrderId;
	private double totalAmount;
	private double paidAmount;
	/**
	 * Defaults to the construction time in milliseconds; the DTO and Parcel constructors overwrite
	 * it.
	 */
	private long createdDate = System.currentTimeMillis();
	private String userName;
	private long userId;
	private int paymentTypeId;
	private String customStatus;
	private long customStatusId;
	private String externalId;
	private long deviceLocalId;

	private long categoryId;
	private String categoryName;

	private ParcelableCustomer customer;
	private ParcelableFilledForm customFields;
	private List<ParcelableReturnItem> returnItemList = new ArrayList<ParcelableReturnItem>();
	/**
	 * These flags are copied to and from the DTO and go through the parcel as 1/0 ints.
	 */
	private boolean needToSync;
	private boolean paymentCustomerCreditUpdated;
	private boolean checkout;
	private ParcelableReturnItem newLineItem;
	
	
	public long getSalesOrderReturnId() {
		return salesOrderReturnId;
	}
	public void setSalesOrderReturnId(long salesOrderReturnId) {
		this.salesOrderReturnId = salesOrderReturnId;
	}
	public long getSalesOrderId() {
		return salesOrderId;
	}
	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public double getPaidAmount() {
		return paidAmount;
	}
	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}
	public long getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getCustomStatus() {
		return customStatus;
	}
	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}
	public long getCustomStatusId() {
		return customStatusId;
	}
	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}
	public String getExternalId() {
		return externalId;
	}
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	public ParcelableFilledForm getCustomFields() {
		return customFields;
	}
	public void setCustomFields(ParcelableFilledForm customFields) {
		this.customFields = customFields;
	}
	public List<ParcelableReturnItem> getReturnItemList() {
		return returnItemList;
	}
	public void setReturnItemList(List<ParcelableReturnItem> returnItemList) {
		this.returnItemList = returnItemList;
	}
	public int getPaymentTypeId() {
		return paymentTypeId;
	}
	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}
	public boolean isNeedToSync() {
		return needToSync;
	}
	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}
	public void setNewLineItem(ParcelableReturnItem newLineItem) {
		this.newLineItem = newLineItem;
	}
	public ParcelableCustomer getCustomer() {
		return customer;
	}
	public void setCustomer(ParcelableCustomer customer) {
		this.customer = customer;
	}
	public boolean isCheckout() {
		return checkout;
	}
	public void setCheckout(boolean checkout) {
		this.checkout = checkout;
	}
	
	public long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	/**
	 * Copies every field into a new DTO. The return item list is always set, as an empty Vector
	 * when this object's list is null or empty. customFields, customer and newLineItem are
	 * converted only when non-null and are otherwise not set on the DTO.
	 */
	public SalesOrderReturnDTO convertToSalesOrderReturnDTO()
	{
		SalesOrderReturnDTO sor = new SalesOrderReturnDTO();
		sor.setSalesOrderReturnId(this.salesOrderReturnId);
		sor.setSalesOrderId(this.salesOrderId);
		sor.setTotalAmount(this.totalAmount);
		sor.setPaidAmount(this.paidAmount);
		sor.setPaymentTypeId(this.paymentTypeId);
		sor.setCreatedDate(this.createdDate);
		sor.setUserName(this.userName);
		sor.setUserId(this.userId);
		sor.setCustomStatus(this.customStatus);
		sor.setCustomStatusId(this.customStatusId);
		sor.setExternalId(this.externalId);
		sor.setCategoryId(this.categoryId);
		sor.setCategoryName(this.categoryName);
		if (this.customFields!=null){
			sor.setCustomFields(this.customFields.convertToFilledFormDTO());
		}
		if (customer!=null)
		{	
			sor.setCustomer(this.customer.convertToCustomerDTO());
		}
		sor.setDeviceLocalId(this.deviceLocalId);
		Vector<ReturnItemDTO> returnItemDTOList = new Vector<ReturnItemDTO>();
		if (this.getReturnItemList()!=null)
			for (ParcelableReturnItem pri : this.getReturnItemList())
			{
				returnItemDTOList.add(pri.convertToReturnItemDTO());
			}
		sor.setReturnItemList(returnItemDTOList);
		sor.setNeedToSync(needToSync);
		sor.setPaymentCustomerCreditUpdated(paymentCustomerCreditUpdated);
		sor.setCheckout(checkout);
		if (this.newLineItem!=null)
		{
			sor.setNewLineItem(newLineItem.convertToReturnItemDTO());
		}
		return sor;
	}
	
	/**
	 * Returns the stored totalAmount only when the rate is 0 or less and a positive total is
	 * already stored. Otherwise it recomputes from the items: rate 0 with totalAmount 50 returns
	 * 50, while a positive rate, or a stored total of 0, goes through getTotalCalc.
	 */
	public double getTotal(double defaultTaxRate)
	{ 
		if (defaultTaxRate <= 0 && totalAmount > 0) return totalAmount;
		
		return getTotalCalc(defaultTaxRate);
	}
	
	/**
	 * Sums one amount per item, and a null or empty list gives 0. Example: price 10 and quantity 3
	 * give base 30. For an invoiced, tax-exclusive item with invoice tax 2.345, the amount is
	 * 32.345, rounded half-up to 32.35. A 10% rebate then subtracts 3, taken from the base and not
	 * the taxed amount, leaving 29.35.
	 */
	public double getTotalCalc(double defaultTaxRate)
	{
		double ret =0;
		if (returnItemList!=null)
			for (ParcelableReturnItem pri : returnItemList)
			{
				double baseAmount = pri.getInvItemPrice() * pri.getQuantity();
				double itemAmount = 0;
				// Items tied to an invoice line (invoiceItemId above 0) whose price excludes tax
				// use the tax recorded for that line. All other items use the item's own
				// price-plus-tax at defaultTaxRate times quantity. BigDecimal.valueOf takes each
				// double's decimal string form, so the two-place rounding works on the values as
				// they print.
				if ( (!pri.isInvItemPriceIncludesTax() && pri.getInvoiceItemId() > 0) )
				{
					itemAmount = BigDecimal.valueOf(baseAmount).add(BigDecimal.valueOf(pri.getInvItemTax())).setScale(2, RoundingMode.HALF_UP).doubleValue(); 
				}
				else
				{									
				itemAmount = pri.getPricePlusTax(defaultTaxRate) * pri.getQuantity();
				}
				
				// apply rebate
				if (pri.getInvItemRebatePercent() > 0 )
					itemAmount -= baseAmount * (pri.getInvItemRebatePercent()/100);
				ret += itemAmount;
			}
		return ret;
	}	

	/**
	 * Adds up getPriceTax(defaultTaxRate) for each item; a null or empty list gives 0.
	 */
	public double getCalcTax(double defaultTaxRate)
	{
		double taxAmount = 0;

		if (returnItemList!=null)
			for (ParcelableReturnItem pri : returnItemList)
			{
				double finalPrice = pri.getPriceTax(defaultTaxRate);
				taxAmount += finalPrice;
			}
		return taxAmount;
	}
}
