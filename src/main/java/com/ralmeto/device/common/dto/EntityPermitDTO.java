/*
 * Carries the link between an entity and a permit as plain id and name fields. fromJson fills them
 * from a JSONObject and toJson writes them back out through Gson. Only keys that are present and
 * non-null are copied, so a partial object updates only some fields and leaves the rest as they
 * were.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityPermitDTO extends BaseDTO {

	private static final long	serialVersionUID	= 973439987694805821L;
	private long				entityPermitId;
	private long				entityId;
	private int				    entityTypeId;
	private long				entityRefId;
	private long 			    permitId;
	private String				entityName;

	public long getPermitId() {
		return permitId;
	}

	public void setPermitId(long permitId) {
		this.permitId = permitId;
	}

	public long getEntityPermitId() {
		return entityPermitId;
	}

	public void setEntityPermitId(long entityPermitId) {
		this.entityPermitId = entityPermitId;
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
	
	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	/**
	 * A value of the wrong type, such as a non-numeric permitId, throws JSONException inside the
	 * try. That stops parsing silently, so fields read before it keep their new values and later
	 * fields keep their old ones.
	 */
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if(!res.isNull("permitId")) {
					permitId = res.getLong("permitId");
				}
				if(!res.isNull("entityPermitId")) {
					entityPermitId = res.getLong("entityPermitId");
				}
				if(!res.isNull("entityId")) {
					entityId = res.getLong("entityId");
				}
				if(!res.isNull("entityTypeId")) {
					entityTypeId = res.getInt("entityTypeId");
				}
				if(!res.isNull("entityRefId")) {
					entityRefId = res.getLong("entityRefId");
				}
				if(!res.isNull("entityName")) {
					entityName = res.getString("entityName");
				}
			}catch (JSONException e) {
				
			}
		}
	}
	
	/**
	 * Gson writes fields under their Java names, so the keys match the ones fromJson reads. Static
	 * fields such as serialVersionUID are left out of the output.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
