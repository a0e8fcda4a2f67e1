package com.ralmeto.device.common.dto;

public class MobiPanelActionDTO extends BaseDTO {

	private static final long serialVersionUID = 3780118850322530L;

	private int dynamicActionTypeId;

	private int listOrder;

	private String mobiConditionalExpression;

	private String mobiExecuteExpression;

	private long mobiPanelNextActionId;

	private int mobiPanelNextActionTypeId;

	private long nextMobiFormPanelId;

	public int getDynamicActionTypeId() {
		return dynamicActionTypeId;
	}

	public void setDynamicActionTypeId(int dynamicActionTypeId) {
		this.dynamicActionTypeId = dynamicActionTypeId;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public String getMobiConditionalExpression() {
		return mobiConditionalExpression;
	}

	public void setMobiConditionalExpression(String mobiConditionalExpression) {
		this.mobiConditionalExpression = mobiConditionalExpression;
	}

	public String getMobiExecuteExpression() {
		return mobiExecuteExpression;
	}

	public void setMobiExecuteExpression(String mobiExecuteExpression) {
		this.mobiExecuteExpression = mobiExecuteExpression;
	}

	public long getMobiPanelNextActionId() {
		return mobiPanelNextActionId;
	}

	public void setMobiPanelNextActionId(long mobiPanelNextActionId) {
		this.mobiPanelNextActionId = mobiPanelNextActionId;
	}

	public int getMobiPanelNextActionTypeId() {
		return mobiPanelNextActionTypeId;
	}

	public void setMobiPanelNextActionTypeId(int mobiPanelNextActionTypeId) {
		this.mobiPanelNextActionTypeId = mobiPanelNextActionTypeId;
	}

	public long getNextMobiFormPanelId() {
		return nextMobiFormPanelId;
	}

	public void setNextMobiFormPanelId(long nextMobiFormPanelId) {
		this.nextMobiFormPanelId = nextMobiFormPanelId;
	}

}
