/*
 * Extends ParcelablePayment with a nested ParcelableRetainer. writeToParcel first writes the
 * inherited payment fields through super and then the retainer. The Parcel constructor reads them
 * back in that order, so the retainer always sits after whatever the superclass writes.
 * convertToDTO turns the object back into a RetainerPaymentDTO.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.billing.RetainerDTO;
import com.ralmeto.device.common.dto.billing.RetainerPaymentDTO;

public class ParcelableRetainerPayment extends ParcelablePayment implements
		Parcelable {

	public ParcelableRetainerPayment() {
	}

	/**
	 * If the DTO's getRetainer() returns null, the ParcelableRetainer constructor throws
	 * NullPointerException.
	 */
	public ParcelableRetainerPayment(RetainerPaymentDTO paymentDTO) {
		super(paymentDTO);
		this.retainer = new ParcelableRetainer(paymentDTO.getRetainer());
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(retainer, flags);

	}

	public static final Parcelable.Creator<ParcelableRetainerPayment> CREATOR = new Parcelable.Creator<ParcelableRetainerPayment>() {
		public ParcelableRetainerPayment createFromParcel(Parcel in) {
			return new ParcelableRetainerPayment(in);
		}

		public ParcelableRetainerPayment[] newArray(int size) {
			return new ParcelableRetainerPayment[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * Passes ParcelableRetainer's class loader so readParcelable can find its CREATOR. A retainer
	 * that was written as null comes back as null.
	 */
	private ParcelableRetainerPayment(Parcel parcel) {
		super(parcel);
		this.retainer = (ParcelableRetainer) parcel
				.readParcelable(ParcelableRetainer.class.getClassLoader());

	}

	public ParcelableRetainer getRetainer() {
		return retainer;
	}

	public void setRetainer(ParcelableRetainer retainer) {
		this.retainer = retainer;
	}

	public RetainerPaymentDTO convertToDTO() {
		RetainerPaymentDTO dto = new RetainerPaymentDTO();
		dto.setAmount(getAmount());
		dto.setCustomerId(getCustomerId());
		dto.setDate(getDate());
		dto.setInvoiceId(getInvoiceId());
		dto.setPaymentTypeId(getPaymentTypeId());
		dto.setBankName(getBankName());
		dto.setCheckNumber(getCheckNumber());
		dto.setSimplifyTokenId(getSimplifyTokenId());
		dto.setEstimateId(estimateId);
		// Only the retainer id is copied into the nested DTO. A payment whose retainer is null,
		// such as one built by the no-arg constructor, leaves the DTO's retainer unset.
		if (retainer != null) {
			RetainerDTO retainerDTO = new RetainerDTO();
			retainerDTO.setRetainerId(retainer.getRetainerId());
			dto.setRetainer(retainerDTO);
		}

		return dto;

	}

	private ParcelableRetainer retainer;
}
