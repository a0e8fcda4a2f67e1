package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One expense (job costing entry) with the entities it is charged to and its custom fields.
 * toJson writes the fields through Gson under their Java names; fromJson(String) reads them back.
 */
public class ExpenseDTO extends BaseDTO {

	private long expenseId;
	private int categoryId;
	private String categoryName;
	private int statusId;
	private String statusName;
	private int paymentTypeId;
	private double amount;
	private String description;
	private long expenseDate;
	private long expenseUserId;
	private String expenseUserName;
	private String createdBy;
	private long createdDate;
	private List<EntityExpenseDTO> associationList;
	private FilledFormDTO customFields;
	private boolean needToSync = false;

	public long getExpenseId() {
		return expenseId;
	}

	public void setExpenseId(long expenseId) {
		this.expenseId = expenseId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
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

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getExpenseDate() {
		return expenseDate;
	}

	public void setExpenseDate(long expenseDate) {
		this.expenseDate = expenseDate;
	}

	public long getExpenseUserId() {
		return expenseUserId;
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

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public List<EntityExpenseDTO> getAssociationList() {
		return associationList;
	}

	public void setAssociationList(List<EntityExpenseDTO> associationList) {
		this.associationList = associationList;
	}

	public FilledFormDTO getCustomFields() {
		return customFields;
	}

	public void setCustomFields(FilledFormDTO customFields) {
		this.customFields = customFields;
	}

	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}

	/**
	 * Seed for a provisional id while the expense has none from the server: the current time
	 * mixed with the expense date, the amount and the description, so two expenses saved in the
	 * same millisecond still differ.
	 */
	public int getHashCodeForId() {
		long timeStamp = System.currentTimeMillis();
		int hashCode = (int) (timeStamp ^ (timeStamp >>> 32));
		if (expenseDate > 0) {
			hashCode = hashCode + 3 * (int) (expenseDate ^ (expenseDate >>> 32));
		}
		long amountBits = Double.doubleToLongBits(amount);
		hashCode = hashCode + 5 * (int) (amountBits ^ (amountBits >>> 32));
		if (description != null) {
			hashCode = hashCode + 7 * description.hashCode();
		}
		return hashCode;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Null or empty text does nothing. Missing or null keys keep their fields. Malformed text is
	 * dropped, and a JSONException stops the remaining reads.
	 */
	public void fromJson(String res) {
		if (res != null && res.length() > 0) {
			try {
				JSONObject json = new JSONObject(res);
				if (!json.isNull("syncableItemId"))
					syncableItemId = json.getLong("syncableItemId");
				if (!json.isNull("expenseId"))
					expenseId = json.getLong("expenseId");
				if (!json.isNull("categoryId"))
					categoryId = json.getInt("categoryId");
				if (!json.isNull("categoryName"))
					categoryName = json.getString("categoryName");
				if (!json.isNull("statusId"))
					statusId = json.getInt("statusId");
				if (!json.isNull("statusName"))
					statusName = json.getString("statusName");
				if (!json.isNull("paymentTypeId"))
					paymentTypeId = json.getInt("paymentTypeId");
				if (!json.isNull("amount"))
					amount = json.getDouble("amount");
				if (!json.isNull("description"))
					description = json.getString("description");
				if (!json.isNull("expenseDate"))
					expenseDate = json.getLong("expenseDate");
				if (!json.isNull("expenseUserId"))
					expenseUserId = json.getLong("expenseUserId");
				if (!json.isNull("expenseUserName"))
					expenseUserName = json.getString("expenseUserName");
				if (!json.isNull("createdBy"))
					createdBy = json.getString("createdBy");
				if (!json.isNull("createdDate"))
					createdDate = json.getLong("createdDate");
				if (!json.isNull("needToSync"))
					needToSync = json.getBoolean("needToSync");
				if (!json.isNull("associationList")) {
					JSONArray array = json.getJSONArray("associationList");
					associationList = new ArrayList<EntityExpenseDTO>();
					for (int i = 0; i < array.length(); i++) {
						EntityExpenseDTO association = new EntityExpenseDTO();
						association.fromJson(array.getJSONObject(i));
						associationList.add(association);
					}
				}
				if (!json.isNull("customFields")) {
					customFields = new FilledFormDTO();
					customFields.fromJson(json.getJSONObject("customFields"));
				}
			} catch (JSONException e) {
			}
		}
	}
}
