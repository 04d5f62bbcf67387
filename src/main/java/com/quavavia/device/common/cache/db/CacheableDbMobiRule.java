/*
 * Wraps a MobiRuleDTO as a cache item of type CACHE_OBJ_TYPE_MOBI_RULE, keyed by the rule's id and
 * stored as the rule's JSON.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MobiRuleDTO;

public class CacheableDbMobiRule extends CacheableDbItem{
	private MobiRuleDTO mobiRule;

	@Override
	public long getCacheId() {
		return this.mobiRule == null ? 0 : this.mobiRule.getId();
	}

	public CacheableDbMobiRule(){
		this.type = CacheableDbItem.CACHE_OBJ_TYPE_MOBI_RULE;
	}

	@Override
	public String getDataInJson(){
		if(this.mobiRule == null)
			return null;

		// A rule whose id is 0 is not serialized, so null comes back just as for a missing rule,
		// and getCacheId would also report 0.
		if(this.mobiRule.getId() == 0)
			return null;

		return this.mobiRule.toJson();
	}

	@Override
	public void readDataFromJson(String data){
		if(data != null && data.length() > 0){
			this.mobiRule = new MobiRuleDTO();
			this.mobiRule.fromJson(data);
		}
	}

	@Override
	public BaseDTO getDataObject(){
		return this.mobiRule;
	}

	/**
	 * @return the mobiRule
	 */
	public MobiRuleDTO getMobiRule() {
		return mobiRule;
	}

	/**
	 * @param mobiRule the mobiRule to set
	 */
	public void setMobiRule(MobiRuleDTO mobiRule) {
		this.mobiRule = mobiRule;
	}
}
