package com.ralmeto.device.common.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageDTO extends BaseDTO {

	private static final long serialVersionUID = 1832282808831936L;

	private long categoryId;

	private String categoryName;

	private String desc;

	private String externalId;

	private long id;

	private int quantity;

	private double volume;

	private double weight;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	/**
	 * Reads the keys that Gson writes for this class. Absent or null keys keep their current
	 * values.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("categoryId"))
					setCategoryId(res.getLong("categoryId"));
				if (!res.isNull("categoryName"))
					setCategoryName(res.getString("categoryName"));
				if (!res.isNull("desc"))
					setDesc(res.getString("desc"));
				if (!res.isNull("externalId"))
					setExternalId(res.getString("externalId"));
				if (!res.isNull("id"))
					setId(res.getLong("id"));
				if (!res.isNull("quantity"))
					setQuantity(res.getInt("quantity"));
				if (!res.isNull("volume"))
					setVolume(res.getDouble("volume"));
				if (!res.isNull("weight"))
					setWeight(res.getDouble("weight"));
			} catch (JSONException e) {
			}
		}
	}

}
