package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A generic id and name pair (crew member, asset, category, sub-client). color is a free text
 * slot: crew lists carry the member's job role id in it.
 */
public class IdNameDTO extends BaseDTO {

	private long id;
	private String name;
	private String color;

	public IdNameDTO() {
	}

	public IdNameDTO(long id, String name) {
		this.id = id;
		this.name = name;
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

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Null or empty text does nothing; malformed text is dropped and the object keeps its state.
	 */
	public void fromJson(String res) {
		if (res != null && res.length() > 0) {
			try {
				fromJson(new JSONObject(res));
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Missing or null keys keep their fields. A JSONException stops the remaining reads.
	 */
	@Override
	public void fromJson(JSONObject json) {
		if (json != null) {
			try {
				if (!json.isNull("id"))
					id = json.getLong("id");
				if (!json.isNull("name"))
					name = json.getString("name");
				if (!json.isNull("color"))
					color = json.getString("color");
			} catch (JSONException e) {
			}
		}
	}
}
