/*
 * Carries a panel field's own id, form field id, field id and list position as a Parcelable,
 * copied from a MobiPanelFieldDTO or left at zero for the setters. writeToParcel writes three
 * longs and then an int, and the private Parcel constructor, which CREATOR calls, reads them back
 * in that same order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.MobiPanelFieldDTO;

public class ParcelableMobiPanelField implements Parcelable {

	private long mobiPanelFieldId;

	private long formFieldId;
	private long fieldId;
	private int listOrder;

	public ParcelableMobiPanelField() {
	}

	/**
	 * panelField must not be null, because each getter is called directly.
	 */
	public ParcelableMobiPanelField(MobiPanelFieldDTO panelField) {
		this.mobiPanelFieldId = panelField.getMobiPanelFieldId();
		this.formFieldId = panelField.getFormFieldId();
		this.fieldId = panelField.getFieldId();
		this.listOrder = panelField.getListOrder();

	}

	public int describeContents() {
		return 0;
	}

	/**
	 * formFieldId and fieldId are both longs, so swapping these two writes without swapping the
	 * reads would exchange the two values with no error.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(this.mobiPanelFieldId);
		out.writeLong(this.formFieldId);
		out.writeLong(this.fieldId);
		out.writeInt(this.listOrder);

	}

	private ParcelableMobiPanelField(Parcel in) {
		this.mobiPanelFieldId = in.readLong();
		this.formFieldId = in.readLong();
		this.fieldId = in.readLong();
		this.listOrder = in.readInt();

	}

	public static final Parcelable.Creator<ParcelableMobiPanelField> CREATOR = new Parcelable.Creator<ParcelableMobiPanelField>() {
		public ParcelableMobiPanelField createFromParcel(Parcel in) {

			return new ParcelableMobiPanelField(in);
		}

		public ParcelableMobiPanelField[] newArray(int size) {

			return new ParcelableMobiPanelField[size];
		}

	};

	public long getMobiPanelFieldId() {
		return mobiPanelFieldId;
	}

	public void setMobiPanelFieldId(long mobiPanelFieldId) {
		this.mobiPanelFieldId = mobiPanelFieldId;
	}

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public long getFormFieldId() {
		return formFieldId;
	}

	public void setFormFieldId(long formFieldId) {
		this.formFieldId = formFieldId;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

}
