/*
 * Mirrors a ReturnItemDTO field for field, in a form Android can pass in parcels. The DTO
 * constructor and convertToReturnItemDTO copy every field between the two types. writeToParcel and
 * the private Parcel constructor flatten and restore the same fields in one fixed order that both
 * must share. getPricePlusTax and getPriceTax derive a unit price with tax, and the tax for the
 * returned quantity, from the stored price, the stored tax and a caller-supplied tax rate,
 * rounding to two decimals.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ReturnItemDTO;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class ParcelableReturnItem implements Parcelable {

	private long returnItemId;
	private long invoiceItemId;
	private long productId;
	/**
	 * This is the quantity getPriceTax multiplies by. The price methods never read umQty,
	 * multiplier or umId.
	 */
	private double quantity;
	private double invItemQty;
	private double invItemPrice;
	private double invItemRebatePercent;
	private double invItemRebate;
	private double invItemTax;
	/**
	 * Chooses how the tax methods treat invItemPrice: either as already containing tax, or as a
	 * net price that tax is added to.
	 */
	private boolean invItemPriceIncludesTax = false;
	private String productName;
	private String brand;
	private String category;
	private String sku;
	private String desc;
	private String model;
	private boolean updateStock = false;
	private String serialNumbers;
	private int statusId;
	private String comments;
	private String unitOfMeasure;
	private double umQty;
	private int multiplier;
	private long umId;	

	public ParcelableReturnItem() {
		invItemPriceIncludesTax = false;
		updateStock = false;
	}

	/**
	 * Reads fields in exactly writeToParcel's order. Any field added, removed or moved must be
	 * changed in both methods together, or later values are read from the wrong bytes.
	 */
	private ParcelableReturnItem(Parcel source) {
		invItemPriceIncludesTax = false;
		updateStock = false;
		returnItemId = source.readLong();
		invoiceItemId = source.readLong();
		productId = source.readLong();
		quantity = source.readDouble();
		invItemQty = source.readDouble();
		invItemPrice = source.readDouble();
		invItemRebatePercent = source.readDouble();
		invItemRebate = source.readDouble();
		invItemTax = source.readDouble();
		// Booleans are restored from ints, and only the value 1 gives true.
		invItemPriceIncludesTax = source.readInt() == 1;
		productName = source.readString();
		brand = source.readString();
		category = source.readString();
		sku = source.readString();
		desc = source.readString();
		model = source.readString();
		updateStock = (source.readInt() == 1);
		serialNumbers = source.readString();
		statusId = source.readInt();
		comments = source.readString();
		unitOfMeasure = source.readString();
		umQty = source.readDouble();
		multiplier = source.readInt();
		umId = source.readLong();		
	}

	/**
	 * Copies every DTO field, so a null DTO throws NullPointerException.
	 */
	public ParcelableReturnItem(ReturnItemDTO returnItemDTO) {
		invItemPriceIncludesTax = false;
		updateStock = false;
		returnItemId = returnItemDTO.getReturnItemId();
		invoiceItemId = returnItemDTO.getInvoiceItemId();
		productId = returnItemDTO.getProductId();
		quantity = returnItemDTO.getQuantity();
		invItemQty = returnItemDTO.getInvItemQty();
		invItemPrice = returnItemDTO.getInvItemPrice();
		invItemRebatePercent = returnItemDTO.getInvItemRebatePercent();
		invItemRebate = returnItemDTO.getInvItemRebate();
		invItemTax = returnItemDTO.getInvItemTax();
		invItemPriceIncludesTax = returnItemDTO.isInvItemPriceIncludesTax();
		productName = returnItemDTO.getProductName();
		brand = returnItemDTO.getBrand();
		category = returnItemDTO.getCategory();
		sku = returnItemDTO.getSku();
		desc = returnItemDTO.getDesc();
		model = returnItemDTO.getModel();
		updateStock = returnItemDTO.isUpdateStock();
		serialNumbers = returnItemDTO.getSerialNumbers();
		statusId = returnItemDTO.getStatusId();
		comments = returnItemDTO.getComments();
		unitOfMeasure = returnItemDTO.getUnitOfMeasure();
		umQty = returnItemDTO.getUmQty();
		umId = returnItemDTO.getUmId();
		multiplier = returnItemDTO.getMultiplier();		
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(returnItemId);
		dest.writeLong(invoiceItemId);
		dest.writeLong(productId);
		dest.writeDouble(quantity);
		dest.writeDouble(invItemQty);
		dest.writeDouble(invItemPrice);
		dest.writeDouble(invItemRebatePercent);
		dest.writeDouble(invItemRebate);
		dest.writeDouble(invItemTax);
		// Flags are written as 1 or 0 and decoded with == 1 when read.
		dest.writeInt(invItemPriceIncludesTax ? 1 : 0);
		// writeString accepts null, so string fields that were never set round-trip as null.
		dest.writeString(productName);
		dest.writeString(brand);
		dest.writeString(category);
		dest.writeString(sku);
		dest.writeString(desc);
		dest.writeString(model);
		dest.writeInt(updateStock ? 1 : 0);
		dest.writeString(serialNumbers);
		dest.writeInt(statusId);
		dest.writeString(comments);
		dest.writeString(unitOfMeasure);
		dest.writeDouble(umQty);
		dest.writeInt(multiplier);
		dest.writeLong(umId);
	}

	public long getReturnItemId() {
		return returnItemId;
	}

	public void setReturnItemId(long returnItemId) {
		this.returnItemId = returnItemId;
	}

	public long getInvoiceItemId() {
		return invoiceItemId;
	}

	public void setInvoiceItemId(long invoiceItemId) {
		this.invoiceItemId = invoiceItemId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getInvItemQty() {
		return invItemQty;
	}

	public void setInvItemQty(double invItemQty) {
		this.invItemQty = invItemQty;
	}

	public double getInvItemPrice() {
		return invItemPrice;
	}

	public void setInvItemPrice(double invItemPrice) {
		this.invItemPrice = invItemPrice;
	}

	public double getInvItemRebatePercent() {
		return invItemRebatePercent;
	}

	public void setInvItemRebatePercent(double invItemRebatePercent) {
		this.invItemRebatePercent = invItemRebatePercent;
	}

	public double getInvItemRebate() {
		return invItemRebate;
	}

	public void setInvItemRebate(double invItemRebate) {
		this.invItemRebate = invItemRebate;
	}

	public double getInvItemTax() {
		return invItemTax;
	}

	public void setInvItemTax(double invItemTax) {
		this.invItemTax = invItemTax;
	}

	public boolean isInvItemPriceIncludesTax() {
		return invItemPriceIncludesTax;
	}

	public void setInvItemPriceIncludesTax(boolean invItemPriceIncludesTax) {
		this.invItemPriceIncludesTax = invItemPriceIncludesTax;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public boolean isUpdateStock() {
		return updateStock;
	}

	public void setUpdateStock(boolean updateStock) {
		this.updateStock = updateStock;
	}

	public String getSerialNumbers() {
		return serialNumbers;
	}

	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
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

	/**
	 * Builds a fresh DTO holding every field, the inverse of the DTO constructor. The order of the
	 * setter calls does not matter.
	 */
	public ReturnItemDTO convertToReturnItemDTO() {
		ReturnItemDTO returnItem = new ReturnItemDTO();
		returnItem.setReturnItemId(returnItemId);
		returnItem.setInvoiceItemId(invoiceItemId);
		returnItem.setInvItemPrice(invItemPrice);
		returnItem.setModel(model);
		returnItem.setSku(sku);
		returnItem.setInvItemRebate(invItemRebate);
		returnItem.setInvItemRebatePercent(invItemRebatePercent);
		returnItem.setInvItemPriceIncludesTax(invItemPriceIncludesTax);
		returnItem.setStatusId(statusId);
		returnItem.setBrand(brand);
		returnItem.setCategory(category);
		returnItem.setComments(comments);
		returnItem.setDesc(desc);
		returnItem.setInvItemQty(invItemQty);
		returnItem.setInvItemTax(invItemTax);
		returnItem.setProductId(productId);
		returnItem.setQuantity(quantity);
		returnItem.setProductName(productName);
		returnItem.setSerialNumbers(serialNumbers);
		returnItem.setMultiplier(multiplier);
		returnItem.setUnitOfMeasure(unitOfMeasure);
		returnItem.setUpdateStock(updateStock);
		returnItem.setUmQty(umQty);
		returnItem.setUmId(umId);

		return returnItem;

	}

	/**
	 * Returns a per-unit price with tax, not scaled by quantity. If the price already includes
	 * tax, or invItemTax is not positive, invItemPrice is returned unchanged; otherwise
	 * itemTaxRate percent is added. Example: a net price of 10 with rate 20 and positive stored
	 * tax gives 10 + 10 * 20 / 100 = 12.00.
	 */
	public double getPricePlusTax(double itemTaxRate) {
		BigDecimal result = new BigDecimal(0);
		if (invItemPriceIncludesTax) {
			result = result.add(BigDecimal.valueOf(invItemPrice));

		} else {
			// invItemTax works only as a switch here; its size has no effect on the result.
			if (invItemTax > 0) {
				result = result.add(BigDecimal.valueOf(invItemPrice));
				result = result.add(BigDecimal.valueOf((invItemPrice
						* itemTaxRate / 100)));
			} else {
				result = result.add(BigDecimal.valueOf(invItemPrice));
			}
		}
		// Rounds half up to two places, so 12.345 becomes 12.35.
		return result.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Returns the tax on the returned quantity, rounded half up to two places, or 0.00 when no
	 * branch applies.
	 */
	public double getPriceTax(double itemTaxRate) {
		BigDecimal result = new BigDecimal(0);
		if (!invItemPriceIncludesTax) {
			// For a net price with a positive rate, the tax is quantity times the rate's share of
			// the unit price. Example: quantity 2, price 10 and rate 20 give 2 * 2 = 4.00.
			if (invItemTax > 0 && itemTaxRate > 0) {
				result = result
						.add(BigDecimal.valueOf(quantity
								* ((invItemPrice * itemTaxRate) / 100)));

			} else if (invItemTax > 0) {
				// With no positive rate, the stored invItemTax is spread over invItemQty and
				// scaled to the returned quantity. Example: tax 6 over 3 units with quantity 2
				// gives 4.00. DECIMAL64 bounds the division, so a non-terminating quotient such as
				// 1/3 does not throw. An invItemQty of zero makes divide throw
				// ArithmeticException.
				result = result.add(BigDecimal.valueOf(invItemTax)
						.divide(BigDecimal.valueOf(invItemQty), MathContext.DECIMAL64)
						.multiply(BigDecimal.valueOf(quantity)));

			}
		} else {
			// For a tax-inclusive price, the net part is price * 100 / (100 + rate), and the tax
			// is the remainder times quantity. Example: price 12 and rate 20 give net 10 and tax
			// 2, so quantity 2 gives 4.00. A non-positive rate or stored tax yields 0.00.
			if ((invItemTax > 0 && itemTaxRate > 0)) {
				double roundPrice = invItemPrice;
				result = result.add(BigDecimal.valueOf(quantity
						* (roundPrice - (100 / (100 + itemTaxRate))
								* roundPrice)));

			}
		}
		return result.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Android looks up this public static CREATOR to rebuild instances from a parcel and to
	 * allocate typed arrays.
	 */
	public static final Parcelable.Creator<ParcelableReturnItem> CREATOR = new Parcelable.Creator<ParcelableReturnItem>() {
		public ParcelableReturnItem createFromParcel(Parcel parcel) {
			return new ParcelableReturnItem(parcel);
		}

		public ParcelableReturnItem[] newArray(int size) {
			return new ParcelableReturnItem[size];
		}
	};

	/**
	 * Returns zero because the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

}
