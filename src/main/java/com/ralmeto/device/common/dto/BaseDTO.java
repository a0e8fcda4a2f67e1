/*
 * Base for the data objects: it makes them Serializable and holds the shared sync id, the cache,
 * geotag and auto-sync flags, and an optional GeoTagDTO. getSyncId returns a stored id or derives
 * one, either from getKey, which subclasses can override, or from the time plus a random string.
 * fromJson here reads only syncableItemId.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import java.io.Serializable;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDTO implements Serializable
{
	private static final long serialVersionUID = 3947603463409L;
	
	protected long syncableItemId;
	private boolean getFromCache = false;	
	private boolean needsGeoTag = false;	
	
	protected GeoTagDTO geoTag;
	
	private boolean autoSync = false;
	
	public long getSyncableItemId() {
		return syncableItemId;
	}
	public void setSyncableItemId(long syncableItemId) {
		this.syncableItemId = syncableItemId;
	}
	public boolean isGetFromCache() {
		return getFromCache;
	}
	public void setGetFromCache(boolean getFromCache) {
		this.getFromCache = getFromCache;
	}
	
	protected boolean isValidString( String str)
	{
		return (str!= null) && str.length()>0;
	}
	
	public boolean isNeedsGeoTag() {
		return needsGeoTag;
	}
	public GeoTagDTO getGeoTag() {
		return geoTag;
	}
	public void setNeedsGeoTag(boolean needsGeoTag) {
		this.needsGeoTag = needsGeoTag;
	}
	public void setGeoTag(GeoTagDTO geoLocation) {
		this.geoTag = geoLocation;
	}
	
	public boolean isAutoSync() {
		return autoSync;
	}
	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}
	/**
	 * Returns the stored id when it is nonzero. Otherwise it computes an id once and stores it, so
	 * later calls return the same value. The hash comes from the key or, with no key, from the
	 * current time plus five random letters. Both signs subtract the hash's magnitude from
	 * Long.MAX_VALUE: hash 1000 and hash -1000 each give MAX_VALUE - 1000. A random 1 to 10000 is
	 * then added, so objects with equal keys differ only by that offset.
	 */
	public long getSyncId()
	{
		if(syncableItemId != 0)
		{
			Log.e("MobiDebug", "return syncId " + syncableItemId);
			return syncableItemId;
		}
		else
		{
			long time = System.currentTimeMillis();
			String val;
			int hash;
			String key = getKey();
			if((key != null) && (!key.isEmpty()))
			{
				//track with key
				hash = key.hashCode();
			}
			else
			{
				//track time
				val = System.currentTimeMillis() + "_" + randomStr();			
				hash = val.hashCode();
			}
			
						
			if(hash > 0)
				syncableItemId = Long.MAX_VALUE - hash;
			else
				syncableItemId = Long.MAX_VALUE + hash;
			Random r = new Random();
			syncableItemId += (r.nextInt(10000)+1); // add a random offset to make hash clashes less likely
			Log.e("MobiDebug", "creating new syncId " + syncableItemId);
			
			return syncableItemId; 			
		}
	}
	/**
	 * Picks each of the five characters uniformly from lowercase a to z.
	 */
	public String randomStr()
	{
		StringBuilder builder = new StringBuilder();
		Random random = new Random();
		for(int i=0;i<5;i++)
		{
			int nextInt = random.nextInt(26);
			char ch = (char)(97 + nextInt);  
			builder.append(ch);
		}
		return builder.toString();
	}
	
	/**
	 * A null argument or missing key leaves syncableItemId unchanged, and a parse failure is
	 * logged rather than thrown.
	 */
	public void fromJson(JSONObject res)
	{
		try
		{							
					if(res!=null && !res.isNull("syncableItemId")) 
						setSyncableItemId(res.getLong("syncableItemId"));
		}
		catch(JSONException exp)
		{	
			Log.e("ERROR_PARSING", "ERROR PARSING INVOICEITEM", exp);
		}	
	}
	/**
	 * Returning null sends getSyncId to the time-based branch; a subclass that returns a nonempty
	 * key gets a key-derived id instead.
	 */
	public String getKey() {
		return null;
	}

}
