package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.UserDTO;

public class CacheableDbUser extends CacheableDbItem {

	private UserDTO user;

	public CacheableDbUser() {
		type = CACHE_OBJ_TYPE_USER;
	}

	public UserDTO getUser() {
		return user;
	}

	public void setUser(UserDTO user) {
		this.user = user;
	}

	/**
	 * Returns 0 when none is held.
	 */
	public long getCacheId() {
		return user == null ? 0 : user.getId();
	}

	public String getDataInJson() {
		if (user == null) {
			return null;
		}
		return user.toJson();
	}

	public void readDataFromJson(String data) {
		// Null or empty data keeps the current one.
		if (data != null && data.length() > 0) {
			user = new UserDTO();
			user.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return user;
	}
}
