/*
 * Holds one invoice line item so it can move between Android components as a Parcelable, and
 * converts it to and from InvoiceItemDTO. A DTO enters through the copying constructor, its values
 * live in the fields, writeToParcel flattens them, and CREATOR rebuilds an item through the
 * private Parcel constructor. convertToInvoiceItemDTO turns the fields back into a DTO. The
 * calculation methods read the same price, quantity, tax and rebate fields to derive unit price
 * with tax, line tax, discounted price and line total, and getTotalCalc builds on getPricePlusTax.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.InvoiceItemSplitDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableInvoiceItem implements Parcelable {
   
	private long invoiceId;
	private long invoiceItemId;
	private int invoiceItemTypeId;
	private long serviceTypeId;
	private long productId;
	private long createdDate;
	private long createdBy;
	private double price;
	private double quantity;
	private double rebate;
	private double tax;
	private String name;
	private double total;
	private double rebatePercent;
	private String category;
	private String brand;
	private String sku;
	private String serialNumbers;
	private String desc;
	private String model;
	/**
	 * Defaults to false, so a new item is treated as a net price to which tax is added unless this
	 * is set.
	 */
	private boolean priceIncludesTax = false;
	private int removedFromLocalInventory = 0;
	private double cost;
	private int productType;
	private int salesPoints;
	/**
	 * Defaults to true, so an item built with the no-arg constructor is taxed by getPricePlusTax
	 * and getPriceTax whenever a positive rate is passed.
	 */
	private boolean taxable=true;
	private long lineItemDate;
	private int lineItemStatus;
	private String unitOfMeasure;
	private double umQty;
	private int multiplier;
	private long umId;
	private long authorizedBy;
	private boolean fulfillmentProcessed = false;
	private boolean addToInvoice=false;
	private boolean convertToAsset=false;

	private String partNumber;
	private String manufacturer;
	private int inventoryStatus;
	private long inventorySourceId;
	private int inventorySourceTypeId;
	/**
	 * Starts empty and is filled only by the DTO constructor, one wrapper per split. It stays
	 * empty when the DTO's split list is null.
	 */
	private List<ParcelableInvoiceItemSplit> invoiceItemSplitList = new ArrayList<ParcelableInvoiceItemSplit>();
	private boolean genericPart;
	private boolean nonInventory;
	


	/**
	 * Android uses this to rebuild items from a Parcel; createFromParcel hands the whole Parcel to
	 * the private constructor, which consumes values in writeToParcel's order.
	 */
	public static final Parcelable.Creator<ParcelableInvoiceItem> CREATOR = new Parcelable.Creator<ParcelableInvoiceItem>() {
		public ParcelableInvoiceItem createFromParcel(Parcel in) {
			return new ParcelableInvoiceItem(in);
		}

		public ParcelableInvoiceItem[] newArray(int size) {
			return new ParcelableInvoiceItem[size];
		}
	};

	/**
	 * Reads fields in exactly the sequence writeToParcel writes them, including the
	 * brand-then-category and lineItemStatus-then-lineItemDate order, which differs from the field
	 * declarations. Any added, removed or reordered read must be mirrored in writeToParcel, or
	 * every later value is read from the wrong slot.
	 */
	private ParcelableInvoiceItem(Parcel in) {
		this.invoiceId = in.readLong();
		this.invoiceItemId = in.readLong();
		this.invoiceItemTypeId = in.readInt();
		this.serviceTypeId = in.readLong();
		this.productId = in.readLong();
		this.createdDate = in.readLong();
		this.createdBy = in.readLong();
		this.price = in.readDouble();
		this.quantity = in.readDouble();
		this.rebate = in.readDouble();
		this.tax = in.readDouble();
		this.name = in.readString();
		this.total = in.readDouble();
		this.rebatePercent = in.readDouble();
		this.brand = in.readString();
		this.category = in.readString();
		this.sku = in.readString();
		this.serialNumbers = in.readString();
		this.desc = in.readString();
		this.model = in.readString();
		// Booleans travel as ints; only 1 reads as true, so any other stored value becomes false.
		this.priceIncludesTax = in.readInt()==1 ? true : false;
		this.removedFromLocalInventory = in.readInt();
		this.cost = in.readDouble();
		this.productType = in.readInt();
		this.salesPoints = in.readInt();
		this.taxable = in.readInt()==1;
		this.lineItemStatus = in.readInt();
		this.lineItemDate = in.readLong();
		this.unitOfMeasure = in.readString();
		this.umQty = in.readDouble();
		this.multiplier = in.readInt();
		this.umId=in.readLong();
		this.authorizedBy=in.readLong();
		this.fulfillmentProcessed = in.readInt()==1 ? true : false;
		this.addToInvoice =in.readInt()==1 ? true : false;
		this.convertToAsset=in.readInt()==1 ? true : false;
		this.partNumber=in.readString();
		this.manufacturer=in.readString();
		this.inventoryStatus=in.readInt();
		this.inventorySourceTypeId=in.readInt();
		this.inventorySourceId=in.readLong();
		this.genericPart=in.readInt()==1 ? true : false;
		this.nonInventory = in.readInt()==1 ? true : false;
	}

	public ParcelableInvoiceItem() {
		
	}
	
	/**
	 * Copies every scalar field from the DTO and wraps each element of its split list; the DTO's
	 * getters must be safe to call, since nothing here checks for a null DTO.
	 */
	public ParcelableInvoiceItem(InvoiceItemDTO invoiceItem){
		this.invoiceId = invoiceItem.getInvoiceId();	
		this.tax=invoiceItem.getTax();
		this.invoiceItemTypeId=invoiceItem.getInvoiceItemTypeId();
		this.invoiceItemId=invoiceItem.getInvoiceItemId();
		this.serviceTypeId=invoiceItem.getServiceTypeId();
		this.invoiceItemTypeId=invoiceItem.getInvoiceItemTypeId();
		this.productId = invoiceItem.getProductId();
		this.createdDate = invoiceItem.getCreatedDate();
		this.createdBy = invoiceItem.getCreatedBy();
		this.price = invoiceItem.getPrice();
		this.quantity = invoiceItem.getQuantity();
		this. tax=invoiceItem.getTax();
		this.rebate = invoiceItem.getRebate();
		this.name = invoiceItem.getName();
		this.total = invoiceItem.getTotal();
		this.rebatePercent = invoiceItem.getRebatePercent();
		this.brand = invoiceItem.getBrand();
		this.category = invoiceItem.getCategory();
		this.sku = invoiceItem.getSku();
		this.serialNumbers = invoiceItem.getSerialNumbers();
		this.desc = invoiceItem.getDesc();
		this.model = invoiceItem.getModel();
		this.priceIncludesTax = invoiceItem.isPriceIncludesTax();
		this.removedFromLocalInventory = invoiceItem.getRemovedFromLocalInventory();
		this.cost = invoiceItem.getCost();
		this.productType = invoiceItem.getProductType();
		this.salesPoints=invoiceItem.getSalesPoints();
		this.taxable=invoiceItem.isTaxable();
		this.lineItemStatus = invoiceItem.getLineItemStatus();
		this.lineItemDate = invoiceItem.getLineItemDate();
		this.unitOfMeasure = invoiceItem.getUnitOfMeasure();
		this.umQty = invoiceItem.getUmQty();
		this.umId=invoiceItem.getUmId();
		this.multiplier=invoiceItem.getMultiplier();
		this.authorizedBy=invoiceItem.getAuthorizedBy();
		this.fulfillmentProcessed = invoiceItem.isFulfillmentProcessed(); 
		this.addToInvoice=invoiceItem.isAddToInvoice();
		this.convertToAsset=invoiceItem.isConvertToAsset();
		this.partNumber=invoiceItem.getPartNumber();
		this.manufacturer=invoiceItem.getManufacturer();
		this.inventoryStatus=invoiceItem.getInventoryStatus();
		this.inventorySourceId=invoiceItem.getInventorySourceId();
		this.inventorySourceTypeId=invoiceItem.getInventorySourceTypeId();

		
		this.genericPart=invoiceItem.isGenericPart();
		this.nonInventory = invoiceItem.isNonInventory();
		
		// The DTO exposes a raw Vector, so each element is cast to InvoiceItemSplitDTO; an element
		// of another type would throw ClassCastException.
		Vector invoiceItemSplitListDTO = invoiceItem.getInvoiceItemSplitList();
		if(invoiceItemSplitListDTO!=null){
			for(int i=0; i<invoiceItemSplitListDTO.size(); i++){
				invoiceItemSplitList.add(new ParcelableInvoiceItemSplit((InvoiceItemSplitDTO)invoiceItemSplitListDTO.get(i)));
			}
		}
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in the fixed order the Parcel constructor reads them; the flags argument
	 * is ignored. Booleans are written as 1 or 0.
	 */
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeLong(this.invoiceId);
		dest.writeLong(this.invoiceItemId);
		dest.writeInt(this.invoiceItemTypeId);
		dest.writeLong(this.serviceTypeId);
		dest.writeLong(this.productId);
		dest.writeLong(this.createdDate);
		dest.writeLong(this.createdBy);
		dest.writeDouble(this.price);
		dest.writeDouble(this.quantity);
		dest.writeDouble(this.rebate);
		dest.writeDouble(this.tax);
		dest.writeString(this.name);
		dest.writeDouble(this.total);
		dest.writeDouble(this.rebatePercent);
		dest.writeString(this.brand);
		dest.writeString(this.category);
		dest.writeString(this.sku);
		dest.writeString(this.serialNumbers);
		dest.writeString(this.desc);
		dest.writeString(this.model);
		dest.writeInt(priceIncludesTax ? 1 : 0);
		dest.writeInt(this.removedFromLocalInventory);
		dest.writeDouble(this.cost);
		dest.writeInt(productType);
		dest.writeInt(this.salesPoints);
		dest.writeInt(taxable ? 1 : 0);
		dest.writeInt(this.lineItemStatus);
		dest.writeLong(this.lineItemDate);
		dest.writeString(this.unitOfMeasure);
		dest.writeDouble(this.umQty);
		dest.writeInt(this.multiplier);
		dest.writeLong(this.umId);
		dest.writeLong(this.authorizedBy);
		dest.writeInt(this.fulfillmentProcessed ? 1 : 0);
		dest.writeInt(this.addToInvoice ? 1 : 0);
		dest.writeInt(this.convertToAsset ? 1 : 0);
		dest.writeString(this.partNumber);
		dest.writeString(this.manufacturer);
		dest.writeInt(this.inventoryStatus);
		dest.writeInt(this.inventorySourceTypeId);
		dest.writeLong(this.inventorySourceId);
		dest.writeInt(this.genericPart ? 1 : 0);		
		dest.writeInt(this.nonInventory ? 1 : 0);		
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public double getTax() {
		return tax;
	}

	public long getInvoiceItemId() {
		return invoiceItemId;
	}

	public int getInvoiceItemTypeId() {
		return invoiceItemTypeId;
	}

	public long getServiceTypeId() {
		return serviceTypeId;
	}

	public long getProductId() {
		return productId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public double getPrice() {
		return price;
	}

	public double getQuantity() {
		return quantity;
	}
	
	public double getRebate() {
		return rebate;
	}

	public void setInvoiceItemId(long invoiceItemId) {
		this.invoiceItemId = invoiceItemId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setInvoiceItemTypeId(int invoiceItemTypeId) {
		this.invoiceItemTypeId = invoiceItemTypeId;
	}

	public void setServiceTypeId(long serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public void setRebate(double rebate) {
		this.rebate = rebate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getRebatePercent() {
		return rebatePercent;
	}

	public void setRebatePercent(double rebatePercent) {
		this.rebatePercent = rebatePercent;
	}

	public String getCategory() {
		return category;
	}

	public String getSku() {
		return sku;
	}

	public String getBrand() {
		return brand;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	/**
	 * Joins brand and category with " / " only when both are non-null and brand is non-empty. For
	 * example, brand "Tools" and category "Hand" give "Tools / Hand", category alone gives "Hand",
	 * and both null give an empty string.
	 */
	public String getBrandCategory() {
		StringBuilder brandCategory = new StringBuilder();
		if (brand != null) {
			brandCategory.append(brand);
		}
		if (category != null) {
			if (brandCategory.toString().length() > 0) {
				brandCategory.append(" / ");
			}
			brandCategory.append(category);
		}
		return brandCategory.toString();
	}

	public String getSerialNumbers() {
		return serialNumbers;
	}

	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public String getDesc() {
		return desc;
	}

	public String getModel() {
		return model;
	}
	
	public boolean isPriceIncludesTax() {
		return priceIncludesTax;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setModel(String model) {
		this.model = model;
	}


	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getRemovedFromLocalInventory() {
		return removedFromLocalInventory;
	}

	public void setRemovedFromLocalInventory(int removedFromLocalInventory) {
		this.removedFromLocalInventory = removedFromLocalInventory;
	}
	
	public void setPriceIncludesTax(boolean priceIncludesTax) {
		this.priceIncludesTax = priceIncludesTax;
	}

	public int getLineItemStatus() {
		return lineItemStatus;
	}

	public void setLineItemStatus(int lineItemStatus) {
		this.lineItemStatus = lineItemStatus;
	}

	public long getLineItemDate() {
		return lineItemDate;
	}

	public void setLineItemDate(long lineItemDate) {
		this.lineItemDate = lineItemDate;
	}

	public double getUmQty() {
		return umQty;
	}

	public void setUmQty(double umQty) {
		this.umQty = umQty;
	}

	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}

	public long getUmId() {
		return umId;
	}

	public void setUmId(long umId) {
		this.umId = umId;
	}

	public long getAuthorizedBy() {
		return authorizedBy;
	}

	public void setAuthorizedBy(long authorizedBy) {
		this.authorizedBy = authorizedBy;
	}

	public boolean isFulfillmentProcessed() {
		return fulfillmentProcessed;
	}

	public void setFulfillmentProcessed(boolean fulfillmentProcessed) {
		this.fulfillmentProcessed = fulfillmentProcessed;
	}

	public boolean isAddToInvoice() {
		return addToInvoice;
	}

	public void setAddToInvoice(boolean addToInvoice) {
		this.addToInvoice = addToInvoice;
	}

	public boolean isConvertToAsset() {
		return convertToAsset;
	}

	public void setConvertToAsset(boolean convertToAsset) {
		this.convertToAsset = convertToAsset;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public int getInventoryStatus() {
		return inventoryStatus;
	}

	public void setInventoryStatus(int inventoryStatus) {
		this.inventoryStatus = inventoryStatus;
	}

	public long getInventorySourceId() {
		return inventorySourceId;
	}

	public void setInventorySourceId(long inventorySourceId) {
		this.inventorySourceId = inventorySourceId;
	}

	public int getInventorySourceTypeId() {
		return inventorySourceTypeId;
	}

	public void setInventorySourceTypeId(int inventorySourceTypeId) {
		this.inventorySourceTypeId = inventorySourceTypeId;
	}
	
	public boolean isGenericPart() {
		return genericPart;
	}

	public void setGenericPart(boolean genericPart) {
		this.genericPart = genericPart;
	}

	public boolean isNonInventory() {
		return nonInventory;
	}

	public void setNonInventory(boolean nonInventory) {
		this.nonInventory = nonInventory;
	}

	/**
	 * Builds a fresh DTO field by field; the split list is not copied.
	 */
	public InvoiceItemDTO convertToInvoiceItemDTO(){
		InvoiceItemDTO invoiceItemDTO = new InvoiceItemDTO();
		invoiceItemDTO.setInvoiceId(this.getInvoiceId());
		invoiceItemDTO.setName(this.getName());
		invoiceItemDTO.setCategory(this.getCategory());
		invoiceItemDTO.setBrand(this.getBrand());
		invoiceItemDTO.setSku(this.getSku());
		invoiceItemDTO.setInvoiceItemId(this.getInvoiceItemId());
		invoiceItemDTO.setInvoiceItemTypeId(this.getInvoiceItemTypeId());
		invoiceItemDTO.setPrice(this.getPrice());
		invoiceItemDTO.setProductId(this.getProductId());
		invoiceItemDTO.setServiceTypeId(this.getServiceTypeId());
		invoiceItemDTO.setQuantity(this.getQuantity());
		invoiceItemDTO.setRebate(this.getRebate());
		invoiceItemDTO.setRebatePercent(this.getRebatePercent());
		invoiceItemDTO.setDesc(this.desc);
		invoiceItemDTO.setModel(this.model);
		invoiceItemDTO.setTax(this.tax);
		invoiceItemDTO.setPriceIncludesTax(this.priceIncludesTax);
		// Removes one trailing comma from the serial list, so "A1,B2," becomes "A1,B2". The
		// trimmed value is also stored back into this item's field, so calling this method changes
		// the item itself.
		if(serialNumbers != null && serialNumbers.endsWith(",")){
			serialNumbers = serialNumbers.substring(0, serialNumbers.length()-1);
		}
		invoiceItemDTO.setSerialNumbers(this.serialNumbers);
		invoiceItemDTO.setRemovedFromLocalInventory(this.removedFromLocalInventory);
		invoiceItemDTO.setCost(this.cost);
		invoiceItemDTO.setProductType(this.productType);
		invoiceItemDTO.setSalesPoints(this.salesPoints);
		invoiceItemDTO.setTaxable(this.taxable);
		invoiceItemDTO.setLineItemDate(this.lineItemDate);
		invoiceItemDTO.setLineItemStatus(this.lineItemStatus);
		invoiceItemDTO.setMultiplier(this.multiplier);
		invoiceItemDTO.setUnitOfMeasure(this.unitOfMeasure);
		invoiceItemDTO.setUmQty(this.umQty);
		invoiceItemDTO.setUmId(this.umId);
		invoiceItemDTO.setAuthorizedBy(this.authorizedBy);
		invoiceItemDTO.setFulfillmentProcessed(this.fulfillmentProcessed);
		invoiceItemDTO.setAddToInvoice(this.addToInvoice);
		invoiceItemDTO.setConvertToAsset(this.convertToAsset);
		
		invoiceItemDTO.setPartNumber(this.partNumber);
		invoiceItemDTO.setManufacturer(this.manufacturer);
		invoiceItemDTO.setInventoryStatus(this.inventoryStatus);
		invoiceItemDTO.setInventorySourceId(this.inventorySourceId);
		invoiceItemDTO.setInventorySourceTypeId(this.inventorySourceTypeId);
		// Logs the three inventory values at error level under the "MobiDebug" tag each time an
		// item is converted.
		Log.e("MobiDebug", " 2 inventoryStatus is "+this.inventoryStatus+" inventorySourceId "+this.inventorySourceId+" inventorySourceTypeId "+this.inventorySourceTypeId);
		invoiceItemDTO.setGenericPart(genericPart);
		
		invoiceItemDTO.setNonInventory(nonInventory);

		return invoiceItemDTO;
	}

	/**
	 * Returns a per-unit price that ignores quantity and rebates. A tax-inclusive price is
	 * returned unchanged. Otherwise tax is added only when the item is taxable and the rate is
	 * above zero. For example, price 50 at rate 8 gives 50 + 50*8/100 = 54. A non-taxable item, or
	 * one with a zero or negative rate, returns the bare price.
	 */
	public double getPricePlusTax(double defaultTaxRate){
		BigDecimal lineItemTotal = new BigDecimal(0);
		if(priceIncludesTax){
			lineItemTotal = lineItemTotal.add(BigDecimal.valueOf(price));
		}else if(taxable && defaultTaxRate > 0){
			// The tax share is computed in double before it becomes a BigDecimal, so it carries
			// double rounding.
			lineItemTotal =  lineItemTotal.add(BigDecimal.valueOf(price)).add(BigDecimal.valueOf(price*defaultTaxRate/100));
		}else{
			lineItemTotal = lineItemTotal.add(BigDecimal.valueOf(price));
		}
		return lineItemTotal.doubleValue();
		
	}
		
		/**
		 * Returns the tax for the whole line, not per unit. With a net price, a taxable item with
		 * a positive rate gives quantity*price*rate/100; otherwise a positive stored tax is
		 * returned as is, with no quantity scaling. With a tax-inclusive price, the tax is
		 * extracted from it.
		 */
		public double getPriceTax(double defaultTaxRate){
			BigDecimal lineItemTax = new BigDecimal(0);
			Log.e("MobiDebug", " tax cal "+priceIncludesTax+" "+taxable+" "+defaultTaxRate);
			if(!priceIncludesTax){
				if(taxable && defaultTaxRate > 0){
					// For example, price 100, rate 10 and quantity 2 give 2*(100*10/100) = 20.
					lineItemTax =  lineItemTax.add(BigDecimal.valueOf(getQuantity()*(price*defaultTaxRate/100)));
				}else if(tax > 0){
					lineItemTax =  lineItemTax.add(BigDecimal.valueOf(tax));
				}
			}else if(taxable && defaultTaxRate > 0){
				// Extracts the tax from a gross price: price minus price*100/(rate+100). For
				// example, price 110 at rate 10 gives 110 - 100 = 10 per unit, times quantity.
				// Because the rate is a double, 100/(rate+100) is floating-point division, not
				// integer division.
				lineItemTax = lineItemTax.add(BigDecimal.valueOf(getQuantity()*(price-100/(defaultTaxRate+100)*price)));
			}
			return lineItemTax.doubleValue();
			
		}
			
		/**
		 * Applies only rebatePercent to the unit price. The defaultTaxRate parameter plays no
		 * part, and the fixed rebate amount is not subtracted. For example, price 80 with 25
		 * percent gives 80 - 80*25/100 = 60.
		 */
		public double getPriceAfterDiscount(double defaultTaxRate){
			BigDecimal priceAfterDisc = BigDecimal.valueOf(getPrice());
			
			if(getRebatePercent() > 0){
				// BigDecimal division by 100 always terminates, so divide without a scale cannot
				// throw for a non-terminating result.
				priceAfterDisc = priceAfterDisc.subtract(priceAfterDisc.multiply(BigDecimal.valueOf(getRebatePercent())).divide(BigDecimal.valueOf(100)));
			}

			return priceAfterDisc.doubleValue();
		}
		
		public int getSalesPoints() {
			return salesPoints;
		}

		public void setSalesPoints(int salesPoints) {
			this.salesPoints = salesPoints;
		}
		
		public boolean isTaxable() {
			return taxable;
		}
	
		public void setTaxable(boolean taxable) {
			this.taxable = taxable;
		}
		 
		/**
		 * Computes the line total from the taxed unit price times quantity. It then subtracts the
		 * percentage rebate, taken on the untaxed price times quantity, and then the fixed rebate
		 * once for the whole line. For example, price 100, quantity 2, rate 10 and taxable with a
		 * net price give 220. A 10 percent rebate removes 20, giving 200, and a rebate of 5 leaves
		 * 195. The local total shadows the field and leaves the stored total untouched.
		 */
		public double getTotalCalc(double defaultTaxRate) {
			double total  = 0;
			// Despite its name, this is the undiscounted net amount; it serves only as the base
			// for the percentage rebate.
			double priceAfterDisc  = getPrice()*getQuantity();
			double priceAfterTax = getPricePlusTax(defaultTaxRate)*getQuantity();
			total =  priceAfterTax;
			if(getRebatePercent() > 0){
				total = total - priceAfterDisc*(getRebatePercent()/100);
			}
			if(getRebate()>0){
				total = total - getRebate();
			}
			return total;
		}
		
		/**
		 * Line cost is unit cost times quantity, with no tax or rebate applied.
		 */
		public double getTotalCost() {
			return getCost() * getQuantity();
		}
		
		/**
		 * Starts from the no-arg constructor and copies only the product, pricing, tax and
		 * inventory fields set below. invoiceId, invoiceItemId, rebatePercent, brand, category,
		 * sku and the split list keep their defaults, so the copy is not tied to this item's
		 * invoice.
		 */
		public ParcelableInvoiceItem createNewInvoiceItem(){
			ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem();
			invoiceItem.setProductId(this.getProductId());
			invoiceItem.setQuantity(this.getQuantity());
			invoiceItem.setDesc(this.getDesc());
			invoiceItem.setSerialNumbers(this.getSerialNumbers());
			invoiceItem.setPrice(this.getPrice());
			invoiceItem.setRebate(this.getRebate());
			invoiceItem.setPartNumber(this.getPartNumber());
			invoiceItem.setManufacturer(this.getManufacturer());
			invoiceItem.setConvertToAsset(this.isConvertToAsset());
			invoiceItem.setInventoryStatus(this.getInventoryStatus());
			invoiceItem.setInventorySourceId(this.getInventorySourceId());
			invoiceItem.setInventorySourceTypeId(this.getInventorySourceTypeId());
			invoiceItem.setName(this.getName());
			invoiceItem.setCost(this.getCost());
			invoiceItem.setTaxable(this.isTaxable());
			invoiceItem.setTax(this.getTax());
			invoiceItem.setPriceIncludesTax(this.isPriceIncludesTax());
			invoiceItem.setProductType(this.getProductType());

			return invoiceItem;
			
		}
}
