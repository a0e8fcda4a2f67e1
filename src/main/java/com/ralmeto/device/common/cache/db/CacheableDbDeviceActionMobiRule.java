/*
 * A cache entry of the mobi rule type that holds one MobiRuleDTO, keyed by the rule's id, with 0
 * when no rule is held. Converting the rule to JSON and back follows the same null and empty rules
 * as the other entries.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MobiRuleDTO;

public class CacheableDbDeviceActionMobiRule extends CacheableDbItem {
    private MobiRuleDTO mobiRule;

    public long getCacheId() {
        return this.mobiRule == null ? 0L : this.mobiRule.getId();
    }

    public CacheableDbDeviceActionMobiRule() {
        super();
        this.type = CACHE_OBJ_TYPE_MOBI_RULE;
    }

    @Override
    public String getDataInJson() {
        if (mobiRule == null) {
            return null;
        }
        // A rule with id 0 produces no JSON, so null here covers both a missing rule and one that
        // getCacheId would key as 0.
        if (mobiRule.getId() == 0) {
            return null;
        }
        return mobiRule.toJson();
    }

    @Override
    public void readDataFromJson(String objStr) {
        // Null or empty input keeps the current rule.
        if (objStr != null && objStr.length()> 0) {
            mobiRule = new MobiRuleDTO();
            mobiRule.fromJson(objStr);
        }
    }

    @Override
    public BaseDTO getDataObject() {
        return mobiRule;
    }

    public MobiRuleDTO getMobiRule() {
        return mobiRule;
    }

    public void setMobiRule(MobiRuleDTO mobiRule) {
        this.mobiRule = mobiRule;
    }
}
