package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.AuthorizedUserDTO;

public class CacheableAuthorizedUser extends CacheableDbItem {

	private AuthorizedUserDTO authorizedUser;

	public CacheableAuthorizedUser() {
		type = CACHE_OBJ_TYPE_AUTHORIZED_USER;
	}

	public AuthorizedUserDTO getAuthorizedUser() {
		return authorizedUser;
	}

	public void setAuthorizedUser(AuthorizedUserDTO authorizedUser) {
		this.authorizedUser = authorizedUser;
	}

	/**
	 * Returns 0 when none is held.
	 */
	public long getCacheId() {
		return authorizedUser == null ? 0 : authorizedUser.getUserId();
	}

	public String getDataInJson() {
		if (authorizedUser == null) {
			return null;
		}
		return authorizedUser.toJson();
	}

	public void readDataFromJson(String data) {
		// Null or empty data keeps the current one.
		if (data != null && data.length() > 0) {
			authorizedUser = new AuthorizedUserDTO();
			authorizedUser.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return authorizedUser;
	}
}
