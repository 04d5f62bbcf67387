/*
 * Wraps one ClientSettingsDTO as a cache entry. Only setClientSettings stamps the inherited
 * updateTime with the current clock; both constructors leave that timestamp untouched.
 */
package com.quavavia.device.common.cache;

import com.quavavia.device.common.dto.ClientSettingsDTO;

/**
 * 
 * Cached client settings dto
 * 
 *
 */
public class CacheableClientSettingsItem extends CacheableItem {
	protected ClientSettingsDTO clientSettings;
	
	public CacheableClientSettingsItem(){}
	
	public CacheableClientSettingsItem(ClientSettingsDTO clientSettings){
		this.clientSettings = clientSettings;
	}

	public ClientSettingsDTO getClientSettings() {
		return clientSettings;
	}

	public void setClientSettings(ClientSettingsDTO clientSettings) {
		this.clientSettings = clientSettings;
		// Replacing the settings counts as an update, so callers comparing updateTime see when the
		// value last changed.
		this.updateTime = System.currentTimeMillis();
	}
	
}
