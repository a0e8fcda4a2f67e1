/*
 * Carries a stock receival record, together with its default filled forms, across Android Parcel
 * boundaries. The record's scalar fields live in a held StockReceivalDTO. The forms are kept apart
 * as ParcelableFilledForm wrappers, because the DTO stores them in a raw Vector. writeToParcel and
 * the private Parcel constructor must handle the same 27 fields in the same order, followed by a
 * form count and the forms, and CREATOR is the entry point Android uses to rebuild instances.
 * convertToDTO reassembles a plain DTO from the held copy and the wrapped forms.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.StockReceivalDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableStockReceival implements Parcelable {

	/**
	 * Holds the scalar fields; it is null only when the DTO constructor got null or
	 * setStockReceivalDTO(null) was called.
	 */
	private StockReceivalDTO stockReceivalDTO;
	/**
	 * Starts empty so both constructors can append to it directly; a null set through the setter
	 * is written as count 0.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

	public ParcelableStockReceival() {
		stockReceivalDTO = new StockReceivalDTO();
	}

	/**
	 * A null argument leaves the DTO null and the form list empty; writeToParcel and convertToDTO
	 * each handle that null. Each Vector element is cast to FilledFormDTO, so any other element
	 * type fails with ClassCastException.
	 */
	public ParcelableStockReceival(StockReceivalDTO stockReceivalInfo) {
		if (stockReceivalInfo != null) {
			stockReceivalDTO = stockReceivalInfo.copy();

			Vector filledFormList = stockReceivalInfo.getDefaultFilledFormList();
			if (filledFormList != null && filledFormList.size() > 0) {
				for (int i = 0; i < filledFormList.size(); i++) {
					FilledFormDTO form = (FilledFormDTO) filledFormList.get(i);
					ParcelableFilledForm parcelable = new ParcelableFilledForm( form);
					defaultFilledFormList.add(parcelable);
				}
			}
		}

	}

	/**
	 * Reads values in exactly the order writeToParcel writes them; one mismatched read shifts
	 * every later value. The form list is rebuilt from the trailing count: a count of 2 reads two
	 * ParcelableFilledForm objects, and a count of 0 leaves the list empty rather than null.
	 */
	private ParcelableStockReceival(Parcel in) {
		stockReceivalDTO = new StockReceivalDTO();
		stockReceivalDTO.setStockReceivalId(in.readLong());
		stockReceivalDTO.setStockTransferId(in.readLong());
		stockReceivalDTO.setFromClientId(in.readLong());
		stockReceivalDTO.setFromClientName(in.readString());
		stockReceivalDTO.setReceivedQty(in.readDouble());
		stockReceivalDTO.setReceivedUomQty(in.readDouble());
		stockReceivalDTO.setReceivedUomName(in.readString());
		stockReceivalDTO.setReceivedUomId(in.readLong());
		stockReceivalDTO.setReceivedMultiplier(in.readInt());
		stockReceivalDTO.setAcceptedQty(in.readDouble());
		stockReceivalDTO.setAcceptedUomQty(in.readDouble());
		stockReceivalDTO.setAcceptedUomName(in.readString());
		stockReceivalDTO.setAcceptedUomId(in.readLong());
		stockReceivalDTO.setAcceptedMultiplier(in.readInt());
		stockReceivalDTO.setComment(in.readString());
		stockReceivalDTO.setCreatedDate(in.readLong());
		stockReceivalDTO.setCreatedBy(in.readLong());
		stockReceivalDTO.setCreatedByName(in.readString());
		stockReceivalDTO.setAcceptedDate(in.readLong());
		stockReceivalDTO.setAcceptedBy(in.readLong());
		stockReceivalDTO.setAcceptedByName(in.readString());
		stockReceivalDTO.setProductId(in.readLong());
		stockReceivalDTO.setProductName(in.readString());
		stockReceivalDTO.setProductApiName(in.readString());
		stockReceivalDTO.setStockReceivalStatusId(in.readInt());
		stockReceivalDTO.setSupplierName(in.readString());
		stockReceivalDTO.setSenderComments(in.readString());

		int size = in.readInt();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				defaultFilledFormList.add((ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class.getClassLoader()));
			}
		}
	}

	/**
	 * Android looks this field up by name to rebuild instances from a Parcel, so it must stay
	 * public static final and named CREATOR.
	 */
	public static final Parcelable.Creator<ParcelableStockReceival> CREATOR = new Parcelable.Creator<ParcelableStockReceival>() {
		public ParcelableStockReceival createFromParcel(Parcel in) {
			return new ParcelableStockReceival(in);
		}

		public ParcelableStockReceival[] newArray(int size) {
			return new ParcelableStockReceival[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Replaces a null DTO with an empty one and keeps it, so every write has the same layout
		// and later getter calls see the empty DTO instead of null.
		if (stockReceivalDTO == null) {
			stockReceivalDTO = new StockReceivalDTO();
		}
		dest.writeLong(stockReceivalDTO.getStockReceivalId());
		dest.writeLong(stockReceivalDTO.getStockTransferId());
		dest.writeLong(stockReceivalDTO.getFromClientId());
		dest.writeString(stockReceivalDTO.getFromClientName());
		dest.writeDouble(stockReceivalDTO.getReceivedQty());
		dest.writeDouble(stockReceivalDTO.getReceivedUomQty());
		dest.writeString(stockReceivalDTO.getReceivedUomName());
		dest.writeLong(stockReceivalDTO.getReceivedUomId());
		dest.writeInt(stockReceivalDTO.getReceivedMultiplier());
		dest.writeDouble(stockReceivalDTO.getAcceptedQty());
		dest.writeDouble(stockReceivalDTO.getAcceptedUomQty());
		dest.writeString(stockReceivalDTO.getAcceptedUomName());
		dest.writeLong(stockReceivalDTO.getAcceptedUomId());
		dest.writeInt(stockReceivalDTO.getAcceptedMultiplier());
		dest.writeString(stockReceivalDTO.getComment());
		dest.writeLong(stockReceivalDTO.getCreatedDate());
		dest.writeLong(stockReceivalDTO.getCreatedBy());
		dest.writeString(stockReceivalDTO.getCreatedByName());
		dest.writeLong(stockReceivalDTO.getAcceptedDate());
		dest.writeLong(stockReceivalDTO.getAcceptedBy());
		dest.writeString(stockReceivalDTO.getAcceptedByName());
		dest.writeLong(stockReceivalDTO.getProductId());
		dest.writeString(stockReceivalDTO.getProductName());
		dest.writeString(stockReceivalDTO.getProductApiName());
		dest.writeInt(stockReceivalDTO.getStockReceivalStatusId());
		dest.writeString(stockReceivalDTO.getSupplierName());
		dest.writeString(stockReceivalDTO.getSenderComments());

		// Null and empty lists both write count 0, so after a round trip a null list comes back as
		// an empty list.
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
	 * Returns null when no DTO is held. Otherwise the result's form list is replaced by a new
	 * Vector built from defaultFilledFormList, so any forms inside the held DTO are not used; a
	 * null wrapper list gives an empty Vector.
	 */
	public StockReceivalDTO convertToDTO() {
		StockReceivalDTO copy = null;
		if (stockReceivalDTO != null) {
			copy = stockReceivalDTO.copy();

			Vector conv = new Vector();
			if (defaultFilledFormList != null) {
				for (ParcelableFilledForm parcelable : defaultFilledFormList) {
					conv.add(parcelable.convertToFilledFormDTO());
				}
			}
			copy.setDefaultFilledFormList(conv);
		}

		return copy;
	}

	public StockReceivalDTO getStockReceivalDTO() {
		return stockReceivalDTO;
	}

	public void setStockReceivalDTO(StockReceivalDTO stockReceivalDTO) {
		this.stockReceivalDTO = stockReceivalDTO;
	}

	/**
	 * Returns the live list, so changes made through it are picked up by the next writeToParcel or
	 * convertToDTO.
	 */
	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}
}
