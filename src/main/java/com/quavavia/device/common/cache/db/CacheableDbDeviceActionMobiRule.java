/*
 * Wraps one device action rule for the device cache under the rule cache type, keyed by the rule's
 * id and stored as JSON.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MobiRuleDTO;

public class CacheableDbDeviceActionMobiRule extends CacheableDbItem {
    private MobiRuleDTO mobiRule;

    /**
     * Zero when no rule is held.
     */
    public long getCacheId() {
        return this.mobiRule == null ? 0 : this.mobiRule.getId();
    }

    public CacheableDbDeviceActionMobiRule() {
        this.type = CACHE_OBJ_TYPE_MOBI_RULE;
    }

    public String getDataInJson() {
        if (this.mobiRule == null) {
            return null;
        }

        // A rule with id 0 is treated as absent and is not serialised.
        if (this.mobiRule.getId() == 0) {
            return null;
        }

        return this.mobiRule.toJson();
    }

    /**
     * Null or empty input keeps the current rule; otherwise a new MobiRuleDTO is built from the
     * JSON.
     */
    public void readDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.mobiRule = new MobiRuleDTO();
            this.mobiRule.fromJson(jsonData);
        }
    }

    public BaseDTO getDataObject() {
        return this.mobiRule;
    }

    public MobiRuleDTO getMobiRule() {
        return this.mobiRule;
    }

    public void setMobiRule(MobiRuleDTO mobiRule) {
        this.mobiRule = mobiRule;
    }
}
