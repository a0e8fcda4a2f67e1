package com.ralmeto.device.common.dto;

import java.util.Vector;

public class MobiFormPanelDTO extends BaseDTO {

	private static final long serialVersionUID = 1595030821078108L;

	private String apiName;

	private int listOrder;

	private long mobiFormId;

	private long mobiFormPanelId;

	private String name;

	private Vector<MobiPanelActionDTO> panelActionList;

	private Vector<MobiPanelFieldDTO> panelFieldList;

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public long getMobiFormId() {
		return mobiFormId;
	}

	public long getMobiFormPanelId() {
		return mobiFormPanelId;
	}

	public void setMobiFormPanelId(long mobiFormPanelId) {
		this.mobiFormPanelId = mobiFormPanelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Vector getPanelActionList() {
		return panelActionList;
	}

	public void setPanelActionList(Vector panelActionList) {
		this.panelActionList = panelActionList;
	}

	public Vector getPanelFieldList() {
		return panelFieldList;
	}

	public void setPanelFieldList(Vector panelFieldList) {
		this.panelFieldList = panelFieldList;
	}

}
