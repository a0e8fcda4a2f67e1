package com.ralmeto.device.common.dto;

/**
 * Expense (job costing) search filters. expenseId holds the free search text; typeId is the
 * expense category.
 */
public class ExpenseSearchDTO extends BaseDTO {

	private String expenseId;
	private long entityId;
	private int entityTypeId;
	private long entityRefId;
	private int rowCount;
	private String fromDateStr;
	private String toDateStr;
	private long statusId = 0;
	private long typeId = 0;
	private int timeType = 0;
	private long expenseUserId = 0;

	public String getExpenseId() {
		return expenseId;
	}

	public void setExpenseId(String expenseId) {
		this.expenseId = expenseId;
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

	public long getEntityRefId() {
		return entityRefId;
	}

	public void setEntityRefId(long entityRefId) {
		this.entityRefId = entityRefId;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public String getFromDateStr() {
		return fromDateStr;
	}

	public void setFromDateStr(String fromDateStr) {
		this.fromDateStr = fromDateStr;
	}

	public String getToDateStr() {
		return toDateStr;
	}

	public void setToDateStr(String toDateStr) {
		this.toDateStr = toDateStr;
	}

	public long getStatusId() {
		return statusId;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public long getExpenseUserId() {
		return expenseUserId;
	}

	public void setExpenseUserId(long expenseUserId) {
		this.expenseUserId = expenseUserId;
	}
}
