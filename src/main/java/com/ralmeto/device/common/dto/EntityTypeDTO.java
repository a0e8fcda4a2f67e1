/*
 * Describes an entity type by the id and name inherited from CustomStatusDTO. It adds a
 * show-in-menu flag, a plural label and a container flag. Identity rests on id alone, since equals
 * and hashCode ignore every other field. fromJson hands the object to the parent's fromJson first
 * and then reads this class's three keys.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityTypeDTO extends CustomStatusDTO {
	private boolean                             showInMenu;
	private String	pluralText;
	private boolean conainer;

	public boolean isShowInMenu() {
		return showInMenu;
	}

	public void setShowInMenu(boolean showInMenu) {
		this.showInMenu = showInMenu;
	}

	public String getPluralText() {
		return pluralText;
	}

	public void setPluralText(String pluralText) {
		this.pluralText = pluralText;
	}

	public boolean isConainer() {
		return conainer;
	}

	public void setConainer(boolean conainer) {
		this.conainer = conainer;
	}

	public EntityTypeDTO() {
	}

	/**
	 * Writes id and name straight into the inherited fields; conainer stays false.
	 */
	public EntityTypeDTO(long id, String name, boolean showInMenu, String pluralText) {
		super();
		this.id = id;
		this.name = name;
		this.showInMenu = showInMenu;
		this.pluralText = pluralText;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		// instanceof also accepts subclasses, and a matching id is enough. Two objects named
		// differently but both with id 5 are therefore equal.
		if (!(other instanceof EntityTypeDTO)) {
			return false;
		}

		EntityTypeDTO otherEntityType = (EntityTypeDTO) other;
		return otherEntityType.id == this.id;
	}

	@Override
	public int hashCode() {
		// Agrees with equals, since equal ids give equal casts. The cast keeps only the low 32
		// bits, so ids 1 and 4294967297 share a hash.
		return (int) id;
	}
	
	public void fromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			try {
				JSONObject res = new JSONObject(jsonString);
				fromJson(res);
			}catch(JSONException jex) {
				
			}
		}
	}

	/**
	 * The parent's fromJson runs even when res is null. This class's own keys are read only for a
	 * non-null object.
	 */
	public void fromJson(JSONObject res) {
		super.fromJson(res);
		if (res != null) {
			try {
				if (!res.isNull("showInMenu")) {
					showInMenu = res.getBoolean("showInMenu");
				}
				if (!res.isNull("pluralText")) {
					pluralText = res.getString("pluralText");
				}
				if (!res.isNull("conainer")) {
					conainer = res.getBoolean("conainer");
				}
			} catch (JSONException jex) {

			}
		}
	}
	
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
