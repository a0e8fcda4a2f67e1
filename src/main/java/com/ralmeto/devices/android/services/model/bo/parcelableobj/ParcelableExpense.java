package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityExpenseDTO;
import com.ralmeto.device.common.dto.ExpenseDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/*
 * Class Acts as parcelable version of ExpenseDTO
 */
public class ParcelableExpense implements Parcelable {

	private long expenseId;
	private String description;
	private double amount;
	private long categoryId;
	private String categoryName;
	private long statusId;
	private String statusName;
	private int paymentTypeId;
	private long expenseDate;
	private long createdDate = System.currentTimeMillis();
	private String createdBy;
	private long expenseUserId;
	private String expenseUserName;
	private ParcelableFilledForm customFields;
	private List<ParcelableEntityExpense> associationList = new ArrayList<ParcelableEntityExpense>();

	public ParcelableExpense() {
	}

	/**
	 * The DTO is dereferenced without a check, so passing null throws NullPointerException.
	 */
	public ParcelableExpense(ExpenseDTO expenseDTO) {
		super();
		this.expenseId = expenseDTO.getExpenseId();
		this.description = expenseDTO.getDescription();
		this.amount = expenseDTO.getAmount();
		this.categoryId = expenseDTO.getCategoryId();
		this.categoryName = expenseDTO.getCategoryName();
		this.statusId = expenseDTO.getStatusId();
		this.statusName = expenseDTO.getStatusName();
		this.paymentTypeId = expenseDTO.getPaymentTypeId();
		this.expenseDate = expenseDTO.getExpenseDate();
		this.createdDate = expenseDTO.getCreatedDate();
		this.createdBy = expenseDTO.getCreatedBy();
		this.expenseUserId = expenseDTO.getExpenseUserId();
		this.expenseUserName = expenseDTO.getExpenseUserName();
		List<EntityExpenseDTO> list = expenseDTO.getAssociationList();
		// A null association list in the DTO leaves the initial empty list in place.
		if (list != null) {
			for (EntityExpenseDTO entityExpenseDTO : list) {
				this.associationList.add(new ParcelableEntityExpense(entityExpenseDTO));
			}
		}
		if (expenseDTO.getCustomFields() != null) {
			this.customFields = new ParcelableFilledForm(expenseDTO.getCustomFields());
		}
	}

	public ExpenseDTO convertToDTO() {
		ExpenseDTO expenseDTO = new ExpenseDTO();
		expenseDTO.setExpenseId(this.expenseId);
		expenseDTO.setDescription(this.description);
		expenseDTO.setAmount(this.amount);
		expenseDTO.setCategoryId((int) this.categoryId);
		expenseDTO.setCategoryName(this.categoryName);
		expenseDTO.setStatusId((int) this.statusId);
		expenseDTO.setStatusName(this.statusName);
		expenseDTO.setPaymentTypeId(this.paymentTypeId);
		expenseDTO.setExpenseDate(this.expenseDate);
		expenseDTO.setCreatedDate(this.createdDate);
		expenseDTO.setCreatedBy(this.createdBy);
		expenseDTO.setExpenseUserId(this.expenseUserId);
		expenseDTO.setExpenseUserName(this.expenseUserName);
		if (this.customFields != null) {
			expenseDTO.setCustomFields(this.customFields.convertToFilledFormDTO());
		}
		List<EntityExpenseDTO> list = new Vector<EntityExpenseDTO>();
		if (this.associationList != null) {
			for (ParcelableEntityExpense eachItem : this.associationList) {
				list.add(eachItem.convertToDTO());
			}
		}
		expenseDTO.setAssociationList(list);
		return expenseDTO;
	}

	public static final Creator<ParcelableExpense> CREATOR = new Creator<ParcelableExpense>() {

		@Override
		public ParcelableExpense createFromParcel(Parcel source) {
			return new ParcelableExpense(source);
		}

		@Override
		public ParcelableExpense[] newArray(int size) {
			return new ParcelableExpense[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the wire format read back by the Parcel constructor; keep both in
		// step.
		dest.writeLong(expenseId);
		dest.writeString(description);
		dest.writeDouble(amount);
		dest.writeLong(categoryId);
		dest.writeString(categoryName);
		dest.writeLong(statusId);
		dest.writeString(statusName);
		dest.writeInt(paymentTypeId);
		dest.writeLong(expenseDate);
		dest.writeLong(createdDate);
		dest.writeString(createdBy);
		dest.writeLong(expenseUserId);
		dest.writeString(expenseUserName);
		dest.writeParcelable(customFields, flags);
		// A null list is written as a zero count, which reads back as an empty list.
		if (associationList != null) {
			dest.writeInt(associationList.size());
			for (ParcelableEntityExpense item : associationList) {
				dest.writeParcelable(item, flags);
			}
		} else {
			dest.writeInt(0);
		}
	}

	private ParcelableExpense(Parcel in) {
		expenseId = in.readLong();
		description = in.readString();
		amount = in.readDouble();
		categoryId = in.readLong();
		categoryName = in.readString();
		statusId = in.readLong();
		statusName = in.readString();
		paymentTypeId = in.readInt();
		expenseDate = in.readLong();
		createdDate = in.readLong();
		createdBy = in.readString();
		expenseUserId = in.readLong();
		expenseUserName = in.readString();
		customFields = in.readParcelable(ParcelableFilledForm.class.getClassLoader());
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			associationList.add((ParcelableEntityExpense) in.readParcelable(ParcelableEntityExpense.class.getClassLoader()));
		}
	}

	public long getExpenseId() {
		return expenseId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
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

	public long getStatusId() {
		return statusId;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

	public long getExpenseDate() {
		return expenseDate;
	}

	public void setExpenseDate(long expenseDate) {
		this.expenseDate = expenseDate;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setExpenseUserId(long expenseUserId) {
		this.expenseUserId = expenseUserId;
	}

	public String getExpenseUserName() {
		return expenseUserName;
	}

	public void setExpenseUserName(String expenseUserName) {
		this.expenseUserName = expenseUserName;
	}

	public ParcelableFilledForm getCustomFields() {
		return customFields;
	}

	public void setCustomFields(ParcelableFilledForm customFields) {
		this.customFields = customFields;
	}

	public void setAssociationList(List<ParcelableEntityExpense> associationList) {
		this.associationList = associationList;
	}
}
