package com.ralmeto.device.common.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class MobiRuleActionDTO extends BaseDTO {

	private static final long serialVersionUID = 1851626353862397L;

	private ActionItemDTO actionItem;

	private long id;

	private int type;

	public ActionItemDTO getActionItem() {
		return actionItem;
	}

	public void setActionItem(ActionItemDTO actionItem) {
		this.actionItem = actionItem;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The action item is copied through its own copy(); a null action item stays null.
	 */
	public MobiRuleActionDTO copy() {
		MobiRuleActionDTO copy = new MobiRuleActionDTO();
		copy.setId(id);
		copy.setType(type);
		if (actionItem != null)
			copy.setActionItem(actionItem.copy());
		return copy;
	}

	/**
	 * Missing or null keys keep their current values. A JSONException stops parsing and keeps
	 * whatever was already set.
	 */
	@Override
	public void fromJson(JSONObject json) {
		if (json != null) {
			try {
				if (!json.isNull("id"))
					setId(json.getLong("id"));
				if (!json.isNull("type"))
					setType(json.getInt("type"));
				if (!json.isNull("actionItem")) {
					ActionItemDTO item = new ActionItemDTO();
					item.fromJson(json.getJSONObject("actionItem"));
					setActionItem(item);
				}
			} catch (JSONException e) {
			}
		}
	}

}
