package com.ralmeto.device.common.cache;

/**
 * Base for in-memory cache entries. updateTime starts at the creation time; once a TTL is set the
 * entry is expired when more than ttl ms have passed since updateTime. Without a TTL it never
 * expires.
 */
public abstract class CacheableItem {

	protected long updateTime;
	protected long ttl;

	public CacheableItem() {
		updateTime = System.currentTimeMillis();
	}

	public void setTtl(long ttl) {
		this.ttl = ttl;
	}

	public boolean isExpired() {
		return ttl > 0 && System.currentTimeMillis() - updateTime > ttl;
	}
}
