/*
 * Holds one EntityReadEventDTO as a cache database item of the entity-read-event type. Its cache
 * id is not taken from the event: it is a separate field that setCacheId fills in and that starts
 * at 0. JSON goes out through the DTO's toJson and comes back through Gson, which maps the string
 * straight onto EntityReadEventDTO.
 */
package com.ralmeto.device.common.cache.db;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityReadEventDTO;

public class CacheableEntityReadEvent extends CacheableDbItem {
	private EntityReadEventDTO readEvent;
	private long cacheId=0;
	
	public CacheableEntityReadEvent(){
		super();
		this.type = CACHE_OBJ_TYPE_ENTITY_READ_EVENT;
	}
	
	public EntityReadEventDTO getReadEvent() {
		return readEvent;
	}


	public void setReadEvent(EntityReadEventDTO readEvent) {
		this.readEvent = readEvent;
	}


	@Override
	public long getCacheId() {
		return cacheId;
	}


	@Override
	public String getDataInJson() {
		if(this.readEvent==null){
			return null;
		}
		else{
			return readEvent.toJson();
		}
	}


	@Override
	public void readDataFromJson(String data) {
		// Null or empty data keeps the event already held.
		if(data == null || data.length()<=0){
			return;
		}
		else{
			Gson gson = new Gson();
			readEvent = gson.fromJson(data, EntityReadEventDTO.class);
		}
	}


	public void setCacheId(long cacheId) {
		this.cacheId = cacheId;
	}


	@Override
	public BaseDTO getDataObject() {
		return readEvent;
	}
}
