/*
 * Cache item holding one LoadEventDTO. The constructor tags it as CACHE_OBJ_TYPE_LOAD_EVENT, and
 * its cache id is the event's id.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;

public class CacheableDbLoadEvent extends CacheableDbItem {
	
	private LoadEventDTO loadEvent;
				
	/**
	 * Returns 0 while no event is held.
	 */
	public long getCacheId() {
		return loadEvent==null?0:loadEvent.getLoadEventId();
	}
	
	public CacheableDbLoadEvent() {
		type=CACHE_OBJ_TYPE_LOAD_EVENT;
	}

	public String getDataInJson() {
		if (loadEvent==null){
			return null;
		}
		// An event whose id is 0 yields null, the same as a missing event.
		if (loadEvent.getLoadEventId()==0){
			return null;
		}
		return loadEvent.toJson();		
	}

	/**
	 * Null or empty data keeps the held event.
	 */
	public void readDataFromJson(String data) {
		if(data!=null && data.length()>0){
			loadEvent=new LoadEventDTO();
			loadEvent.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return loadEvent;
	}
	
	
	public LoadEventDTO getLoadEvent() {
		return loadEvent;
	}

	public void setLoadEvent(LoadEventDTO loadEvent) {
		this.loadEvent = loadEvent;
	}
	
	
	
}
