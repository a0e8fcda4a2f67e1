package com.ralmeto.device.common.cache;

import com.ralmeto.device.common.dto.ClientSettingsDTO;

public class CacheableClientSettingsItem extends CacheableItem {

	protected ClientSettingsDTO clientSettings;

	public CacheableClientSettingsItem(ClientSettingsDTO clientSettings) {
		this.clientSettings = clientSettings;
	}

	public ClientSettingsDTO getClientSettings() {
		return clientSettings;
	}
}
