/*
 * Holds one invoice line (service, product or kit) with its price, tax, rebate, unit-of-measure
 * and inventory data, read from org.json objects and written out with Gson. fromJson(String)
 * parses the text and passes the result to fromJson(JSONObject). That method copies each present,
 * non-null key into the field of the same name and rebuilds the split list as InvoiceItemSplitDTO
 * objects. Keys that are absent leave fields at their current or default values, so parsing into a
 * reused object merges into it, except for the split list, which is replaced. getPricePlusTax
 * gives the unit price with tax, and totalCalc scales it by quantity and subtracts rebates.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceItemDTO extends BaseDTO 
{

	/**
	 * Codes for invoiceItemTypeId; fromJson stores whatever int arrives without checking it
	 * against these.
	 */
	public static final int INVOICE_ITEM_TYPE_SERVICE=1;
	public static final int INVOICE_ITEM_TYPE_PRODUCT=2;
	public static final int INVOICE_ITEM_TYPE_KIT=3;
	
	private long invoiceItemId;
	private long invoiceId;
	private int invoiceItemTypeId;
	private long serviceTypeId;
	private long productId;
	private double price;
	private double quantity;
	private double tax;
	private double rebate;
	private double rebatePercent;
	private long createdDate;
	private long createdBy;
	private String name;
	private String desc;
	private String brand;
	private String category;
	private String sku;
	/**
	 * Defaults to true, so getPricePlusTax adds no tax unless JSON or the setter turns this off.
	 */
	private boolean priceIncludesTax=true;
	/**
	 * Only consulted by getPricePlusTax when priceIncludesTax is false; a true default means tax
	 * is added whenever the rate is positive.
	 */
	private boolean taxable=true;
	private String model;
	private double cost;
	/**
	 * Stored only through the setter; totalCalc computes a local value of the same name and never
	 * writes this field.
	 */
	private double total;
	private int removedFromLocalInventory=0;
	private String serialNumbers;
	private int productType=1;
	private int salesPoints;
	private long lineItemDate;
	private int lineItemStatus;
	/**
	 * Raw Vector that fromJson fills with InvoiceItemSplitDTO instances; the getter and setter
	 * hand over this same reference.
	 */
	private Vector invoiceItemSplitList;

	private String unitOfMeasure;
	private int multiplier;
	private double umQty;
	private long umId;
	private long authorizedBy;
	private boolean fulfillmentProcessed=false;
	private boolean addToInvoice=false;
	private String partNumber;
	private String manufacturer;
	private int inventoryStatus;
	private long inventorySourceId;
	private int inventorySourceTypeId;
	private boolean genericPart;
	private boolean nonInventory;
	
	/**
	 * Not read by fromJson, so only the setter changes it from false.
	 */
	private boolean convertToAsset=false;
	
	
	
	
	
	public int getRemovedFromLocalInventory() {
		return removedFromLocalInventory;
	}


	public void setRemovedFromLocalInventory(int removedFromLocalInventory) {
		this.removedFromLocalInventory = removedFromLocalInventory;
	}


	public String getDesc() {
		return desc;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}


	public String getSerialNumbers() {
		return serialNumbers;
	}


	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}


	public double getRebatePercent() {
		return rebatePercent;
	}


	public void setRebatePercent(double rebatePercent) {
		this.rebatePercent = rebatePercent;
	}


	/**
	 * @return the invoiceItemId
	 */
	public long getInvoiceItemId() {
		return invoiceItemId;
	}


	/**
	 * @return the invoiceId
	 */
	public long getInvoiceId() {
		return invoiceId;
	}


	/**
	 * @return the invoiceItemTypeId
	 */
	public int getInvoiceItemTypeId() {
		return invoiceItemTypeId;
	}


	/**
	 * @return the serviceTypeId
	 */
	public long getServiceTypeId() {
		return serviceTypeId;
	}


	/**
	 * @return the productId
	 */
	public long getProductId() {
		return productId;
	}


	/**
	 * @return the createdDate
	 */
	public long getCreatedDate() {
		return createdDate;
	}


	/**
	 * @return the createdBy
	 */
	public long getCreatedBy() {
		return createdBy;
	}


	/**
	 * @return the price
	 */
	public double getPrice() {
		return price;
	}


	/**
	 * @return the quantity
	 */
	public double getQuantity() {
		return quantity;
	}


	/**
	 * @return the tax
	 */
	public double getTax() {
		return tax;
	}


	/**
	 * @return the rebate
	 */
	public double getRebate() {
		return rebate;
	}


	/**
	 * @param invoiceItemId the invoiceItemId to set
	 */
	public void setInvoiceItemId(long invoiceItemId) {
		this.invoiceItemId = invoiceItemId;
	}


	/**
	 * @param invoiceId the invoiceId to set
	 */
	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}


	/**
	 * @param invoiceItemTypeId the invoiceItemTypeId to set
	 */
	public void setInvoiceItemTypeId(int invoiceItemTypeId) {
		this.invoiceItemTypeId = invoiceItemTypeId;
	}


	/**
	 * @param serviceTypeId the serviceTypeId to set
	 */
	public void setServiceTypeId(long serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}


	/**
	 * @param productId the productId to set
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}


	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}


	/**
	 * @param createdBy the createdBy to set
	 */
	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}


	/**
	 * @param price the price to set
	 */
	public void setPrice(double price) {
		this.price = price;
	}


	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}


	/**
	 * @param tax the tax to set
	 */
	public void setTax(double tax) {
		this.tax = tax;
	}


	/**
	 * @param rebate the rebate to set
	 */
	public void setRebate(double rebate) {
		this.rebate = rebate;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	

	/**
	 * @return the total
	 */
	public double getTotal() {
		return total;
	}


	/**
	 * @param total the total to set
	 */
	public void setTotal(double total) {
		this.total = total;
	}


	/**
	 * @return the brand
	 */
	public String getBrand() {
		return brand;
	}


	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}


	/**
	 * @return the sku
	 */
	public String getSku() {
		return sku;
	}


	/**
	 * @param brand the brand to set
	 */
	public void setBrand(String brand) {
		this.brand = brand;
	}


	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}


	/**
	 * @param sku the sku to set
	 */
	public void setSku(String sku) {
		this.sku = sku;
	}


	
	/**
	 * @return the invoiceItemSplitList
	 */
	public Vector getInvoiceItemSplitList() {
		return invoiceItemSplitList;
	}


	/**
	 * @param invoiceItemSplitList the invoiceItemSplitList to set
	 */
	public void setInvoiceItemSplitList(Vector invoiceItemSplitList) {
		this.invoiceItemSplitList = invoiceItemSplitList;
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


	public double getUmQty() {
		return umQty;
	}


	public void setUmQty(double umQty) {
		this.umQty = umQty;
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


	public String toJson()
	{
		// Gson writes every non-transient field, including superclass fields and the split list,
		// using the field names as keys. Renaming a field therefore changes both this output and
		// the key fromJson must read.
		return new Gson().toJson(this);
		
	}
	
	/**
	 * Parse JSONObject string to entity properties
	 * @param jsonString - json string to be parsed
	 */
	public void fromJson(String jsonString)
	{
		// A null or empty string leaves the object untouched. A JSONException from malformed text
		// is caught below and dropped without logging, so the caller cannot tell whether anything
		// was read.
		if(null!=jsonString && jsonString.length()>0)
		{
			try
			{
				fromJson(new JSONObject(jsonString));
			}
			catch(JSONException e){}
		}
	}
	
	/**
	 * Parse JSONObject to entity properties
	 * @param res - JSONObject to be parsed
	 */
	public void fromJson(JSONObject res)
	{
		// A null object leaves every field unchanged.
		if(null!=res)
		{
			// Keys are read in order and one try covers them all. A value that cannot be converted
			// (for example an array under "price") stops reading at that key, fields set before it
			// keep their new values, and the split list is left as it was.
			try
			{
				
				// isNull is true both when the key is missing and when it holds JSON null, so
				// neither case overwrites the field's current value.
				if(!res.isNull("productId"))
					this.setProductId(res.getLong("productId"));
				
				if(!res.isNull("invoiceItemId"))
					this.invoiceItemId = res.getLong("invoiceItemId");
				
				if(!res.isNull("invoiceId"))
					this.invoiceId = res.getLong("invoiceId");
				
				if(!res.isNull("invoiceItemTypeId"))
					this.invoiceItemTypeId = res.getInt("invoiceItemTypeId");
				
				if(!res.isNull("serviceTypeId"))
					this.serviceTypeId = res.getLong("serviceTypeId");
				
				if(!res.isNull("quantity"))
					this.quantity = res.getDouble("quantity");
				
				if(!res.isNull("tax"))
					this.tax = res.getDouble("tax");
				
				if(!res.isNull("rebate"))
					this.rebate = res.getDouble("rebate");
				
				if(!res.isNull("rebatePercent"))
					this.rebatePercent = res.getDouble("rebatePercent");
				
				if(!res.isNull("price"))
					this.price = res.getDouble("price");
				
				if(!res.isNull("sku"))
					this.sku = res.getString("sku");
				
				if(!res.isNull("name"))
					this.name = res.getString("name");
				
				if(!res.isNull("desc"))
					this.desc = res.getString("desc");
				
				if(!res.isNull("model"))
					this.model = res.getString("model");
				
				if(!res.isNull("priceIncludesTax"))
					this.priceIncludesTax = res.getBoolean("priceIncludesTax");
				
				if(!res.isNull("brand"))
					this.brand = res.getString("brand");
				
				if(!res.isNull("category"))
					this.category = res.getString("category");
				
				if(!res.isNull("sku"))
					this.sku = res.getString("sku");
				
				if(!res.isNull("serialNumbers"))
					this.serialNumbers = res.getString("serialNumbers");
				
				if(!res.isNull("removedFromLocalInventory"))
					this.removedFromLocalInventory = res.getInt("removedFromLocalInventory");
				
				if(!res.isNull("cost"))
					this.cost = res.getDouble("cost");
				
				// productType defaults to 1 and keeps that value unless the key is present.
				if(!res.isNull("productType"))
					this.productType = res.getInt("productType");
				
				if(!res.isNull("salesPoints"))
					this.salesPoints = res.getInt("salesPoints");
				
				if(!res.isNull("taxable"))
					this.taxable = res.getBoolean("taxable");
				
				if(!res.isNull("lineItemStatus"))
					this.lineItemStatus = res.getInt("lineItemStatus");
				
				if(!res.isNull("lineItemDate"))
					this.lineItemDate = res.getLong("lineItemDate");
				
				if(!res.isNull("unitOfMeasure"))
					this.unitOfMeasure = res.getString("unitOfMeasure");
				
				if(!res.isNull("umQty"))
					this.umQty = res.getDouble("umQty");
				
				if(!res.isNull("multiplier"))
					this.multiplier = res.getInt("multiplier");
				
				if(!res.isNull("umId"))
					this.umId = res.getInt("umId");
				
				if(!res.isNull("authorizedBy"))
					this.authorizedBy = res.getLong("authorizedBy");
				
				if(!res.isNull("fulfillmentProcessed"))
					this.fulfillmentProcessed = res.getBoolean("fulfillmentProcessed");
				
				if(!res.isNull("addToInvoice"))
					this.addToInvoice = res.getBoolean("addToInvoice");
				
				if(!res.isNull("partNumber"))
					this.partNumber = res.getString("partNumber");
				
				if(!res.isNull("manufacturer"))
					this.manufacturer = res.getString("manufacturer");
				
				if(!res.isNull("inventoryStatus"))
					this.inventoryStatus = res.getInt("inventoryStatus");
				
				if(!res.isNull("inventorySourceTypeId"))
					this.inventorySourceTypeId = res.getInt("inventorySourceTypeId");
				
				if(!res.isNull("inventorySourceId"))
					this.inventorySourceId = res.getLong("inventorySourceId");
				
				if(!res.isNull("genericPart"))
					this.genericPart = res.getBoolean("genericPart");
				
				if(!res.isNull("nonInventory"))
					this.nonInventory = res.getBoolean("nonInventory");
				
				
				// Reset on every pass that gets this far, even when the key is absent, so splits
				// from an earlier parse are discarded rather than merged like the other fields.
				this.invoiceItemSplitList = new Vector();
				if(!res.isNull("invoiceItemSplitList"))
				 {
					// getJSONArray throws if the value is not an array; the catch below then logs
					// it and the list stays empty.
					JSONArray tmp = res.getJSONArray("invoiceItemSplitList");
					if (tmp != null)
					{
						JSONObject obj;
						for(int i=0;i<tmp.length();i++)
						{
							// getJSONObject throws on a non-object element, which ends the loop
							// with the earlier elements already added.
							obj=tmp.getJSONObject(i);
							if (obj != null) 
							{
								// The split's own fromJson catches and logs its errors, so a split
								// with a bad value is still added, partly filled.
								InvoiceItemSplitDTO entity= new InvoiceItemSplitDTO();
								entity.fromJson(obj);
		
								this.invoiceItemSplitList.add(entity);
							}
						}
					}
				 }
				
			}
			catch (JSONException e) 
			{
				Log.e("ERROR_PARSING","ERROR PARSING INVOICEITEM",e);
			}
		}
	}


	public String getModel() {
		return model;
	}


	public boolean isPriceIncludesTax() {
		return priceIncludesTax;
	}


	public void setModel(String model) {
		this.model = model;
	}


	public void setPriceIncludesTax(boolean priceIncludesTax) {
		this.priceIncludesTax = priceIncludesTax;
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

	public boolean isConvertToAsset() {
		return convertToAsset;
	}


	public void setConvertToAsset(boolean convertToAsset) {
		this.convertToAsset = convertToAsset;
	}
	
	/**
	 * taxRate is a percent. If the price already includes tax, it is returned as is. If the item
	 * is taxable and the rate is positive, price*rate/100 is added. Otherwise the plain price is
	 * returned, so a zero or negative rate never lowers it.
	 */
	public double getPricePlusTax(double taxRate)
	{
		BigDecimal bigDecimal=new BigDecimal(0);
		if(priceIncludesTax)
			bigDecimal=bigDecimal.add(BigDecimal.valueOf(this.price));
		else if(taxable && taxRate>0)
		{
			// Example: price 20, taxRate 8, priceIncludesTax false, taxable true gives taxValue
			// 1.6 and a result of 21.6. The tax is computed in double before BigDecimal sees it,
			// and the sum is turned back into a double with no rounding.
			double taxValue=(this.price*taxRate)/100;
			bigDecimal=bigDecimal.add(BigDecimal.valueOf(this.price)).add(BigDecimal.valueOf(taxValue));
		}
		else
			bigDecimal=bigDecimal.add(BigDecimal.valueOf(this.price));
		return bigDecimal.doubleValue();
	}
	
	/**
	 * Example: price 20, quantity 3, taxRate 8, tax not included, taxable. totalWithTax is 21.6*3
	 * = 64.8. A rebatePercent of 10 subtracts 10% of the untaxed subtotal 60, giving 58.8. A
	 * rebate of 5 is then subtracted once, not per unit, giving 53.8.
	 */
	public double totalCalc(double taxRate)
	{
		// Shadows the field total; the result is only returned, never stored.
		double total=0d;
		double subTotal=getPrice()*getQuantity();
		double totalWithTax = 0d;
		
		totalWithTax=getPricePlusTax(taxRate)*getQuantity();
		
		total=totalWithTax;
		
		// The percent rebate uses the pre-tax subtotal as its base, not the taxed total. Zero or
		// negative rebates are skipped by these checks, and large rebates can drive the result
		// below zero.
		if(getRebatePercent()>0)
			total=total-(subTotal * (getRebatePercent()/100));
		if(getRebate()>0)
			total=total-getRebate();
		
		return total;
	}
	
}
