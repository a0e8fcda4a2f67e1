/*
 * Moves a signature record between Android components as a Parcel. One constructor copies a
 * SignatureDTO into the fields, and writeToParcel flattens them in a fixed sequence. CREATOR
 * rebuilds an instance through the private Parcel constructor, which reads that same sequence
 * back. All fields are primitives or strings, with the serviceConnection flag encoded as an int.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.SignatureDTO;

public class ParcelableSignature implements Parcelable {

	/**
	 * signatureId and url are protected while the other fields are private, so these two are also
	 * reachable from subclasses and from this package.
	 */
	protected long signatureId;
	protected String url;

	private long formId;
	private long signatureDate;
	private String propertyName;
	private String path;
	private String filename;
	private String content;
	private long formFieldId;
	private String uniqueId;
	private long invoiceId;
	private long entityId;
	private int entityTypeId;
	/**
	 * Defaults to false and is carried in the parcel as 1 or 0.
	 */
	private boolean serviceConnection = false;

	/**
	 * Leaves ids and numbers at zero, strings null and serviceConnection false.
	 */
	public ParcelableSignature() {
	}

	/**
	 * Reads values in the order writeToParcel writes them, which differs from the declaration
	 * order. serviceConnection comes right after uniqueId, and entityTypeId is read before
	 * entityId. Changing one side without the other would read entityTypeId from bytes belonging
	 * to a different value.
	 */
	private ParcelableSignature(Parcel in) {
		signatureId = in.readLong();
		url = in.readString();
		formId = in.readLong();
		signatureDate = in.readLong();
		propertyName = in.readString();
		path = in.readString();
		filename = in.readString();
		content = in.readString();
		formFieldId = in.readLong();
		uniqueId = in.readString();
		// Only a stored 1 decodes as true.
		serviceConnection = (in.readInt() == 1) ? true : false;
		invoiceId = in.readLong();
		entityTypeId = in.readInt();
		entityId = in.readLong();
	}

	/**
	 * Copies every field from the DTO. A null DTO leaves the same defaults as the no-argument
	 * constructor.
	 */
	public ParcelableSignature(SignatureDTO signature) {
		if (signature != null) {
			this.signatureId = signature.getSignatureId();
			this.url = signature.getUrl();
			this.formId = signature.getFormId();
			this.signatureDate = signature.getSignatureDate();
			this.propertyName = signature.getPropertyName();
			this.path = signature.getPath();
			this.filename = signature.getFilename();
			this.content = signature.getContent();
			this.formFieldId = signature.getFormFieldId();
			this.uniqueId = signature.getUniqueId();
			this.serviceConnection = signature.isServiceConnection();
			this.invoiceId = signature.getInvoiceId();
			this.entityId = signature.getEntityId();
			this.entityTypeId = signature.getEntityTypeId();
		}
	}

	public static final Parcelable.Creator<ParcelableSignature> CREATOR = new Parcelable.Creator<ParcelableSignature>() {
		// return a fully constructed ParcelableSignature, using the custom parcel
		// constructor
		public ParcelableSignature createFromParcel(Parcel in) {
			return new ParcelableSignature(in);
		}

		// return an array
		public ParcelableSignature[] newArray(int size) {
			return new ParcelableSignature[size];
		}
	};

	/**
	 * Zero means the flattened data contains no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Defines the parcel layout. Any new field must be added here and in the Parcel constructor at
	 * the same position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(signatureId);
		dest.writeString(url);

		dest.writeLong(formId);
		dest.writeLong(signatureDate);
		dest.writeString(propertyName);
		dest.writeString(path);
		dest.writeString(filename);
		dest.writeString(content);
		dest.writeLong(formFieldId);
		dest.writeString(uniqueId);
		dest.writeInt((serviceConnection == true) ? 1 : 0);
		dest.writeLong(invoiceId);
		dest.writeInt(entityTypeId);
		dest.writeLong(entityId);
	}

	public long getSignatureId() {
		return signatureId;
	}

	public String getUrl() {
		return url;
	}

	public void setSignatureId(long signatureId) {
		this.signatureId = signatureId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public long getSignatureDate() {
		return signatureDate;
	}

	public void setSignatureDate(long signatureDate) {
		this.signatureDate = signatureDate;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getFormFieldId() {
		return formFieldId;
	}

	public void setFormFieldId(long formFieldId) {
		this.formFieldId = formFieldId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public boolean isServiceConnection() {
		return serviceConnection;
	}

	public void setServiceConnection(boolean serviceConnection) {
		this.serviceConnection = serviceConnection;
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

}
