package com.ralmeto.device.common.dto;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class MobiFormDTO extends BaseDTO {

	private static final long serialVersionUID = 814101061295857L;

	private String apiName;

	private Vector fieldList;

	private long formCategoryId;

	private long id;

	private String name;

	private Vector panelList;

	private int typeId;

	private long typeRefId;

	private boolean defaultFlag;

	private boolean standaloneFlag;

	public String getApiName() {
		return apiName;
	}

	/**
	 * A new, unfilled FilledFormDTO for this form: it carries the form's id, name and api name and
	 * no filled fields.
	 */
	public FilledFormDTO getEmptyFilledFormDTO() {
		FilledFormDTO filledForm = new FilledFormDTO();
		filledForm.setFormId(id);
		filledForm.setFormName(name);
		filledForm.setApiName(apiName);
		filledForm.setFilled(false);
		return filledForm;
	}

	public Vector getFieldList() {
		return fieldList;
	}

	public void setFieldList(Vector fieldList) {
		this.fieldList = fieldList;
	}

	public long getFormCategoryId() {
		return formCategoryId;
	}

	public void setFormCategoryId(long formCategoryId) {
		this.formCategoryId = formCategoryId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Vector getPanelList() {
		return panelList;
	}

	public void setPanelList(Vector panelList) {
		this.panelList = panelList;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public long getTypeRefId() {
		return typeRefId;
	}

	public void setTypeRefId(long typeRefId) {
		this.typeRefId = typeRefId;
	}

	public boolean isDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public boolean isStandaloneFlag() {
		return standaloneFlag;
	}

	public void setStandaloneFlag(boolean standaloneFlag) {
		this.standaloneFlag = standaloneFlag;
	}

	/**
	 * Gson writes each field under its Java name, which are the keys fromJson reads; the fields
	 * and panels are nested as arrays.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Null or empty text leaves the object unchanged. Each key is applied only when present and not
	 * JSON null. Fields are read through MobiFieldDTO.fromJson, panels through Gson.
	 */
	public void fromJson(String json_txt) {
		if (json_txt != null && json_txt.length() > 0) {
			try {
				JSONObject res = new JSONObject(json_txt);
				if (!res.isNull("id"))
					setId(res.getLong("id"));
				if (!res.isNull("name"))
					setName(res.getString("name"));
				if (!res.isNull("apiName"))
					apiName = res.getString("apiName");
				if (!res.isNull("typeId"))
					setTypeId(res.getInt("typeId"));
				if (!res.isNull("typeRefId"))
					setTypeRefId(res.getLong("typeRefId"));
				if (!res.isNull("formCategoryId"))
					setFormCategoryId(res.getLong("formCategoryId"));
				if (!res.isNull("defaultFlag"))
					setDefaultFlag(res.getBoolean("defaultFlag"));
				if (!res.isNull("standaloneFlag"))
					setStandaloneFlag(res.getBoolean("standaloneFlag"));
				if (!res.isNull("fieldList")) {
					JSONArray fields = res.getJSONArray("fieldList");
					Vector list = new Vector();
					for (int i = 0; i < fields.length(); i++) {
						MobiFieldDTO field = new MobiFieldDTO();
						field.fromJson(fields.getJSONObject(i).toString());
						list.addElement(field);
					}
					setFieldList(list);
				}
				if (!res.isNull("panelList")) {
					JSONArray panels = res.getJSONArray("panelList");
					Vector list = new Vector();
					Gson gson = new Gson();
					for (int i = 0; i < panels.length(); i++) {
						list.addElement(gson.fromJson(panels.getJSONObject(i).toString(), MobiFormPanelDTO.class));
					}
					setPanelList(list);
				}
			} catch (JSONException e) {
			}
		}
	}

}
