/*
 * Cache item holding one MobiRuleDTO. The constructor tags it as CACHE_OBJ_TYPE_MOBI_RULE, and its
 * cache id is the rule's id.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MobiRuleDTO;

public class CacheableDbMobiRule extends CacheableDbItem{
	
	private MobiRuleDTO mobiRule;
	
	public MobiRuleDTO getMobiRule() {
		return mobiRule;
	}
	public void setMobiRule(MobiRuleDTO mobiRule) {
		this.mobiRule = mobiRule;
	}
	
	/**
	 * Returns 0 while no rule is held.
	 */
	public long getCacheId() {
		return mobiRule==null?0:mobiRule.getId();
	}
	
	public CacheableDbMobiRule() {
		type=CACHE_OBJ_TYPE_MOBI_RULE;
	}
	
	public String getDataInJson() {
		if (mobiRule==null){
			return null;
		}
		// A rule whose id is 0 yields null, the same as a missing rule.
		if (mobiRule.getId()==0){
			return null;
		}
		return mobiRule.toJson();		
	}

	/**
	 * Null or empty data keeps the held rule.
	 */
	public void readDataFromJson(String data) {
		if(data!=null && data.length()>0){
			mobiRule=new MobiRuleDTO();
			mobiRule.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return mobiRule;
	}
	
}
