/*
 * Holds one GeoTagDTO as a cache database item of the geotag type. Its cache id is set separately
 * through setCacheId, 0 by default, rather than taken from the tag. The tag is written with its
 * own toJson and read back by Gson, which maps the string onto GeoTagDTO.
 */
package com.ralmeto.device.common.cache.db;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;

public class CacheableGeoTag extends CacheableDbItem{
	private GeoTagDTO geoTag;
	private long cacheId=0;

	public CacheableGeoTag(){
		super();
		this.type = CACHE_OBJ_TYPE_GEOTAG;
	}
	
	public GeoTagDTO getGeoTag() {
		return geoTag;
	}


	public void setGeoTag(GeoTagDTO geoTag) {
		this.geoTag = geoTag;
	}


	@Override
	public long getCacheId() {
		return cacheId;
	}


	@Override
	public String getDataInJson() {
		if(this.geoTag==null){
			return null;
		}
		else{
			return geoTag.toJson();
		}
	}


	@Override
	public void readDataFromJson(String data) {
		if(data == null || data.length()<=0){
			return;
		}
		else{
			Gson gson = new Gson();
			geoTag = gson.fromJson(data, GeoTagDTO.class);
		}
	}


	public void setCacheId(long cacheId) {
		this.cacheId = cacheId;
	}
	
	@Override
	public BaseDTO getDataObject() {
		return null;
	}
}
