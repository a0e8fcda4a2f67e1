/*
 * Flattens a stock transfer record into its own fields so it can cross Android Parcel boundaries,
 * and rebuilds a StockTransferDTO on demand. Data enters from a DTO through the public constructor
 * or from a Parcel through CREATOR, and it leaves through writeToParcel or convertToDTO. The 16
 * scalar fields are written and read in one fixed order, followed by a count and that many
 * ParcelableFilledForm entries, and the two sides must be kept in step. Unlike the receival
 * wrapper, no DTO is held, so each carried field is copied by hand in both directions.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.StockTransferDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableStockTransfer implements Parcelable {
	private long stockTransferId;
	private long toClientId;
	private String toClientName;
	private double qty;
	private double uomQty;
	private String uomName;
	private long uomId;
	private int multiplier;
	private String comment;
	private long createdDate;
	private long createdBy;
	private String createdByName;
	private long productId;
	private String productName;
	private String productApiName;
	private int stockTransferStatusId;
	/**
	 * Starts empty so the constructors can append to it directly; a null list set later is still
	 * handled by writeToParcel and convertToDTO.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

	/**
	 * Leaves numeric fields at zero and strings null; Parcel writes null strings and reads them
	 * back as null.
	 */
	public ParcelableStockTransfer() {

	}

	/**
	 * The argument must not be null, since its getters are called without a check. Only the
	 * sixteen scalar fields and the default forms are taken. Each Vector element is cast to
	 * FilledFormDTO, so another element type throws ClassCastException.
	 */
	public ParcelableStockTransfer(StockTransferDTO stockTransfer) {
		stockTransferId = stockTransfer.getStockTransferId();
		toClientId = stockTransfer.getToClientId();
		toClientName = stockTransfer.getToClientName();
		qty = stockTransfer.getQty();
		uomId = stockTransfer.getUomId();
		uomName = stockTransfer.getUomName();
		multiplier = stockTransfer.getMultiplier();
		comment = stockTransfer.getComment();
		createdBy = stockTransfer.getCreatedBy();
		createdDate = stockTransfer.getCreatedDate();
		createdByName = stockTransfer.getCreatedByName();
		uomQty = stockTransfer.getUomQty();
		productId = stockTransfer.getProductId();
		productName = stockTransfer.getProductName();
		productApiName = stockTransfer.getProductApiName();
		stockTransferStatusId = stockTransfer.getStockTransferStatusId();
		Vector filledFormList = stockTransfer.getDefaultFilledFormList();
		if (filledFormList != null && filledFormList.size() > 0) {
			for (int i = 0; i < filledFormList.size(); i++) {
				FilledFormDTO form = (FilledFormDTO) filledFormList.get(i);
				ParcelableFilledForm parcelable = new ParcelableFilledForm(form);
				defaultFilledFormList.add(parcelable);
			}
		}
	}

	/**
	 * The order of reads here must match writeToParcel exactly, whereas the DTO constructor may
	 * assign fields in any order. A count of 3 reads three forms; a count of 0 or less leaves the
	 * list empty.
	 */
	private ParcelableStockTransfer(Parcel in) {
		stockTransferId = in.readLong();
		toClientId = in.readLong();
		toClientName = in.readString();
		qty = in.readDouble();
		uomQty = in.readDouble();
		uomName = in.readString();
		uomId = in.readLong();
		multiplier = in.readInt();
		comment = in.readString();
		createdDate = in.readLong();
		createdBy = in.readLong();
		createdByName = in.readString();
		productId = in.readLong();
		productName = in.readString();
		productApiName = in.readString();
		stockTransferStatusId = in.readInt();

		int size = in.readInt();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				defaultFilledFormList.add((ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class.getClassLoader()));
			}
		}
	}

	/**
	 * Android looks this field up by name to rebuild instances, so it must stay public static
	 * final and named CREATOR.
	 */
	public static final Parcelable.Creator<ParcelableStockTransfer> CREATOR = new Parcelable.Creator<ParcelableStockTransfer>() {
		public ParcelableStockTransfer createFromParcel(Parcel in) {
			return new ParcelableStockTransfer(in);
		}

		public ParcelableStockTransfer[] newArray(int size) {
			return new ParcelableStockTransfer[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Needs no null guard for the record fields, because they are primitives or strings and
		// Parcel accepts null strings.
		dest.writeLong(stockTransferId);
		dest.writeLong(toClientId);
		dest.writeString(toClientName);
		dest.writeDouble(qty);
		dest.writeDouble(uomQty);
		dest.writeString(uomName);
		dest.writeLong(uomId);
		dest.writeInt(multiplier);
		dest.writeString(comment);
		dest.writeLong(createdDate);
		dest.writeLong(createdBy);
		dest.writeString(createdByName);
		dest.writeLong(productId);
		dest.writeString(productName);
		dest.writeString(productApiName);
		dest.writeInt(stockTransferStatusId);

		// A null or empty list writes count 0, so a null list becomes an empty list after a round
		// trip.
		if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
			dest.writeInt(defaultFilledFormList.size());
			for (ParcelableFilledForm form : defaultFilledFormList) {
				dest.writeParcelable(form, flags);
			}
		} else {
			dest.writeInt(0);
		}
	}

	/**
	 * Always builds a fresh DTO. Each form is converted through convertToFilledFormDTO into a new
	 * Vector, which is empty when the wrapper list is null or empty.
	 */
	public StockTransferDTO convertToDTO() {
		StockTransferDTO stockTransferDTO = new StockTransferDTO();
		stockTransferDTO.setComment(comment);
		stockTransferDTO.setStockTransferId(stockTransferId);
		stockTransferDTO.setComment(comment);
		stockTransferDTO.setCreatedBy(createdBy);
		stockTransferDTO.setCreatedByName(createdByName);
		stockTransferDTO.setCreatedDate(createdDate);
		stockTransferDTO.setToClientId(toClientId);
		stockTransferDTO.setToClientName(toClientName);
		stockTransferDTO.setMultiplier(multiplier);
		stockTransferDTO.setQty(qty);
		stockTransferDTO.setUomId(uomId);
		stockTransferDTO.setUomQty(uomQty);
		stockTransferDTO.setUomName(uomName);
		stockTransferDTO.setProductId(productId);
		stockTransferDTO.setProductName(productName);
		stockTransferDTO.setProductApiName(productApiName);
		stockTransferDTO.setStockTransferStatusId(stockTransferStatusId);

		Vector conv = new Vector();
		if (defaultFilledFormList != null) {
			for (ParcelableFilledForm parcelable : defaultFilledFormList) {
				conv.add(parcelable.convertToFilledFormDTO());
			}
		}
		stockTransferDTO.setDefaultFilledFormList(conv);
		return stockTransferDTO;
	}

	public long getStockTransferId() {
		return stockTransferId;
	}

	public void setStockTransferId(long stockTransferId) {
		this.stockTransferId = stockTransferId;
	}

	public long getToClientId() {
		return toClientId;
	}

	public void setToClientId(long toClientId) {
		this.toClientId = toClientId;
	}

	public String getToClientName() {
		return toClientName;
	}

	public void setToClientName(String toClientName) {
		this.toClientName = toClientName;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public double getUomQty() {
		return uomQty;
	}

	public void setUomQty(double uomQty) {
		this.uomQty = uomQty;
	}

	public String getUomName() {
		return uomName;
	}

	public void setUomName(String uomName) {
		this.uomName = uomName;
	}

	public long getUomId() {
		return uomId;
	}

	public void setUomId(long uomId) {
		this.uomId = uomId;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	/**
	 * Returns the live list; changes made through it reach the next write or conversion.
	 */
	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	/**
	 * Accepts null; a write then sends count 0, and convertToDTO yields an empty Vector.
	 */
	public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductApiName() {
		return productApiName;
	}

	public void setProductApiName(String productApiName) {
		this.productApiName = productApiName;
	}

	public int getStockTransferStatusId() {
		return stockTransferStatusId;
	}

	public void setStockTransferStatusId(int stockTransferStatusId) {
		this.stockTransferStatusId = stockTransferStatusId;
	}
}
