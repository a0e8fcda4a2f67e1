/*
 * Represents an estimate template with its line items and discounts, extending
 * ParcelableBaseEntity's parcel and DTO handling. The object is filled from an EstimateTemplateDTO
 * or a Parcel, edited through the setters and deleteInvoiceItemIndex, and sent out through
 * writeToParcel or convertToDTO. When parcelled, the base-class fields come first, then the scalar
 * fields, then the item list and discount list, each written as a count followed by its elements.
 * The totals methods recompute amounts from the items and discounts, except when a stored total or
 * tax applies because no positive customer tax rate is given.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateTemplateDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableEstimateTemplate extends ParcelableBaseEntity {
	private long invoiceId;
	private double tax;
	private long assignedTo;
	private String assignedToName;
	private String estimateNumber;
	private double totalAmount;
	private long salesTaxId;
	private double salesTaxRate;
	
	private List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
	private List<ParcelableInvoiceDiscount> discountList = new ArrayList<ParcelableInvoiceDiscount>();
	private List<ParcelableInvoiceTax> invoiceTaxList = new ArrayList<ParcelableInvoiceTax>();
	
	public ParcelableEstimateTemplate() {
	}
	
	
	public static final Parcelable.Creator<ParcelableEstimateTemplate> CREATOR = new Parcelable.Creator<ParcelableEstimateTemplate>() {

		@Override
		public ParcelableEstimateTemplate createFromParcel(Parcel source) {
			return new ParcelableEstimateTemplate(source);
		}

		@Override
		public ParcelableEstimateTemplate[] newArray(int size) {
			return new ParcelableEstimateTemplate[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * super(p) must run first, because writeToParcel writes the base-class fields before anything
	 * else. The scalars follow, then each list as a length-prefixed run of parcelables.
	 */
	private ParcelableEstimateTemplate(Parcel p) {
		super(p);
		tax = p.readDouble();
		totalAmount = p.readDouble();
		invoiceId = p.readLong();
		assignedTo = p.readLong();
		assignedToName = p.readString();
		estimateNumber = p.readString();
		salesTaxId = p.readLong();
		salesTaxRate = p.readDouble();
		
		// A list written as null arrives with a count of 0, so it reads back as an empty list,
		// never null.
		int l = p.readInt();
		for (int i =0; i<l; i++){
			invoiceItemList.add((ParcelableInvoiceItem)p.readParcelable(ParcelableInvoiceItem.class.getClassLoader()));
		}
		
		l = p.readInt();
		for (int i=0; i<l; i++){
			discountList.add((ParcelableInvoiceDiscount) p.readParcelable(ParcelableInvoiceDiscount.class.getClassLoader()));
		}
	}
	
	/**
	 * Null item or discount lists in the DTO are skipped, which leaves the matching lists here
	 * empty. Each discount element is cast to InvoiceDiscountDTO, so an element of any other type
	 * throws ClassCastException.
	 */
	public ParcelableEstimateTemplate(EstimateTemplateDTO estimate){
		super(estimate);
		Log.e("MobiDebug", "IN ParcelableEstimate() " + estimate.toJson());
		tax = estimate.getTax();
		totalAmount = estimate.getTotalAmount();
		invoiceId = estimate.getInvoiceId();
		
		List<InvoiceItemDTO> invoiceItem = estimate.getInvoiceItemList();
		if(invoiceItem != null ){
			for(int i=0; i<invoiceItem.size(); i++){
				ParcelableInvoiceItem iii = new ParcelableInvoiceItem(invoiceItem.get(i));
				this.invoiceItemList.add(iii);
			}
		}
		Vector discount = estimate.getDiscountList();
		if(discount!=null){
			Log.e("MobiDebug", "In ParcelableEstimate() discount size " + discount.size());
			for(int i=0; i<discount.size(); i++){
				ParcelableInvoiceDiscount did = new ParcelableInvoiceDiscount((InvoiceDiscountDTO) discount.get(i));
				this.discountList.add(did);
			}
		}
		assignedTo = estimate.getAssignedTo();
		assignedToName = estimate.getAssignedToName();
		estimateNumber = estimate.getEstimateNumber();
		salesTaxId = estimate.getSalesTaxId();
		salesTaxRate = estimate.getSalesTaxRate();
		
	}

	public List<ParcelableInvoiceItem> getInvoiceItemList() {
		return invoiceItemList;
	}

	public void setInvoiceItemList(List<ParcelableInvoiceItem> invoiceItemList) {
		this.invoiceItemList = invoiceItemList;
	}

	public List<ParcelableInvoiceDiscount> getDiscountList() {
		return discountList;
	}

	public void setDiscountList(List<ParcelableInvoiceDiscount> discountList) {
		this.discountList = discountList;
	}

	public long getSalesTaxId() {
		return salesTaxId;
	}

	public void setSalesTaxId(long salesTaxId) {
		this.salesTaxId = salesTaxId;
	}

	public double getSalesTaxRate() {
		return salesTaxRate;
	}

	public void setSalesTaxRate(double salesTaxRate) {
		this.salesTaxRate = salesTaxRate;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeDouble(tax);
		dest.writeDouble(totalAmount);
		dest.writeLong(invoiceId);
		dest.writeLong(assignedTo);
		dest.writeString(assignedToName);
		dest.writeString(estimateNumber);
		dest.writeLong(salesTaxId);
		dest.writeDouble(salesTaxRate);
		
		// A null list is written as a count of 0. This keeps the length prefix that the Parcel
		// constructor's loop expects.
		if (invoiceItemList != null) {
			dest.writeInt(invoiceItemList.size());
			for (ParcelableInvoiceItem param : invoiceItemList) {
				dest.writeParcelable(param, flags);
			}
		} else {
			dest.writeInt(0);
		}

		if (discountList != null) {
			dest.writeInt(discountList.size());
			for (ParcelableInvoiceDiscount param : discountList) {
				dest.writeParcelable(param, flags);
			}
		} else {
			dest.writeInt(0);
		}
		
	}
	
	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}
	
	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	
	public long getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}

	public String getAssignedToName() {
		return assignedToName;
	}

	public void setAssignedToName(String assignedToName) {
		this.assignedToName = assignedToName;
	}

	public String getEstimateNumber() {
		return estimateNumber;
	}

	public void setEstimateNumber(String estimateNumber) {
		this.estimateNumber = estimateNumber;
	}

	/**
	 * Tags the DTO with the ESTIMATE entity type and builds new item and discount collections, so
	 * a null list here becomes an empty one in the DTO.
	 */
	@Override
	public EstimateTemplateDTO convertToDTO() {
		EstimateTemplateDTO estimateDTO = new EstimateTemplateDTO();
		super.convertToDTO(estimateDTO);
		
		estimateDTO.setTax(tax);
		estimateDTO.setTotalAmount(totalAmount);
		estimateDTO.setDiEntityTypeId(EntityType.ESTIMATE.getId());
		estimateDTO.setInvoiceId(invoiceId);
		estimateDTO.setAssignedTo(assignedTo);
		estimateDTO.setAssignedToName(assignedToName);
		estimateDTO.setEstimateNumber(estimateNumber);
		estimateDTO.setSalesTaxId(salesTaxId);
		estimateDTO.setSalesTaxRate(salesTaxRate);
		
		ArrayList<InvoiceItemDTO> invoiceItem = new ArrayList<InvoiceItemDTO>();
		
		if(getInvoiceItemList() != null){
			for(ParcelableInvoiceItem parcelableInvoiceItem : getInvoiceItemList()){
				invoiceItem.add(parcelableInvoiceItem.convertToInvoiceItemDTO());
			}
		}
		estimateDTO.setInvoiceItemList(invoiceItem);
		
		Vector invoiceDiscount = new Vector<>();
		
		if(getDiscountList() != null){
			for(ParcelableInvoiceDiscount parcelableInvoiceDiscount : getDiscountList()){
				invoiceDiscount.add(parcelableInvoiceDiscount.convertToDTO());
			}
		}
		estimateDTO.setDiscountList(invoiceDiscount);
		
		
		return estimateDTO;
	}
	
	/**
	 * The stored totalAmount is used only when the customer tax rate is not positive and the
	 * stored total is positive. For example, rate 0 with totalAmount 120.0 returns 120.0, while
	 * rate 0.08 recomputes the total through getTotalCalc.
	 */
	public double getTotal(double customerSalesTaxRate){
		if(customerSalesTaxRate <= 0 && this.totalAmount > 0 ){
			return totalAmount;
		}else{
			return getTotalCalc(customerSalesTaxRate);
		}
	}
	
	/**
	 * Computes the pre-tax subtotal. For each item it takes price times quantity, subtracts the
	 * percent rebate, then subtracts the flat rebate. Example: price 10, quantity 3, rebatePercent
	 * 10 and rebate 2 give 30, then 27, then 25.
	 */
	public double getTotalCalcWithoutDiscount(double customerSelectedTaxRate){
		double total = 0.0;
		
		if(invoiceItemList != null ){

			for ( ParcelableInvoiceItem ii : invoiceItemList){
				double pp = ii.getPrice() * ii.getQuantity();
				if(ii.getRebatePercent() > 0 ){
					pp = pp - (pp * (ii.getRebatePercent()/100));
				}
				if(ii.getRebate() > 0){
					pp = pp - ii.getRebate();
				}

				total += pp;

			}
		}
		return total;
	}
	
	/**
	 * Discount type 1 is a percentage of the pre-tax, pre-discount subtotal, and any other type is
	 * a flat amount. Example: with a subtotal of 25, a type 1 discount of 20 gives 5.
	 */
	public double getDiscountAmount(ParcelableInvoiceDiscount did, double customerSelectedTaxRate){
		double value = 0.0;
		if(did.getDiscountType() == 1){
			value = getTotalCalcWithoutDiscount( customerSelectedTaxRate ) * (did.getDiscount()/100);
		}else{
			value = did.getDiscount();
		}
		return value;
	}
	public double getTotalCalc(double customerSelectedTaxRate){
		double total = 0.0;
		
		if(invoiceItemList != null ){

			for ( ParcelableInvoiceItem ii : invoiceItemList){
				double pp = ii.getPrice() * ii.getQuantity();
				double pt = 0.0;
				// An item with a positive invoiceItemId whose price excludes tax adds its stored
				// tax to price times quantity, rounded to two places with HALF_UP. Every other
				// item gets its tax from the customer rate through getPricePlusTax.
				if(!ii.isPriceIncludesTax() && ii.getInvoiceItemId() > 0){
					pt = BigDecimal.valueOf(pp).add(BigDecimal.valueOf(ii.getTax())).setScale(2,RoundingMode.HALF_UP).doubleValue(); 
				}else{
					pt = ii.getPricePlusTax( customerSelectedTaxRate) * ii.getQuantity();
				}
				// The percent rebate is taken from the pre-tax amount pp, not from the taxed
				// amount pt.
				if(ii.getRebatePercent() > 0 ){

					pt = pt - (pp * (ii.getRebatePercent()/100));

				}
				if(ii.getRebate() > 0){
					pt = pt - ii.getRebate();
				}

				total += pt;

			}
		}

		if(discountList != null ){
			// Each percentage discount is taken from the same pre-tax subtotal, so discounts do
			// not compound. Example: one item at 10 x 3 with stored tax 2.40 and rebatePercent 10
			// gives pt = 32.40 - 3 = 29.40. A 10 percent discount on the subtotal 27 then removes
			// 2.70, leaving 26.70.
			double totalWithoutDiscount = getTotalCalcWithoutDiscount(customerSelectedTaxRate);
			for(ParcelableInvoiceDiscount did : discountList){
				if(did.getDiscountType() == 1){
					total = total - (totalWithoutDiscount * (did.getDiscount()/100));
				}else{
					total = total - did.getDiscount();
				}
			}
		}

		return total;
	}

	/**
	 * Follows the same rule as getTotal. The stored tax is returned when the customer rate is not
	 * positive and the stored tax is positive; otherwise the tax is summed item by item. The local
	 * variable hides the field, which is why the field is read as this.tax.
	 */
	public double getCalcTax(double customerSelectedTaxRate){
		double tax = 0.0;

		if(customerSelectedTaxRate <= 0 && this.tax > 0 ){
			tax = this.tax;
		}else{
			if(invoiceItemList != null ){
				for ( ParcelableInvoiceItem ii : invoiceItemList)
					tax += ii.getPriceTax(customerSelectedTaxRate);
			}
		}
		return tax;
	}
	
	/**
	 * Copies every item except the one at itemIndex into a new list and swaps that list in. An
	 * index out of range removes nothing, and a list obtained earlier from getInvoiceItemList
	 * still holds the deleted item.
	 */
	public void deleteInvoiceItemIndex(int itemIndex) {
		List<ParcelableInvoiceItem> tmpItems = new ArrayList<ParcelableInvoiceItem>();
		int index = 0;
		for (ParcelableInvoiceItem ii : getInvoiceItemList()) {
			if (index != itemIndex) {
				tmpItems.add(ii);
			}
			index++;
		}
		setInvoiceItemList(tmpItems);
	}
	/**
	 * Adds up the item quantities. A null list gives 0.
	 */
	public int getTotalQuantity() {
		int total = 0;
		if (invoiceItemList != null) {
			for (ParcelableInvoiceItem ii : invoiceItemList) {
				total += ii.getQuantity();
			}
		}
		return total;
	}
	
	public int getTotalPoints() {
		int total = 0;
		if (invoiceItemList != null) {
			for (ParcelableInvoiceItem ii : invoiceItemList) {
				total += ii.getSalesPoints();
			}
		}
		return total;
	}
	
	public long getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}
}
