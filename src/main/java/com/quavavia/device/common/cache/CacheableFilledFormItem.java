/*
 * Holds one FilledFormDTO as a cache entry; setFilledForm swaps the form and stamps the inherited
 * updateTime, while constructing with a form leaves that timestamp as it was.
 */
package com.quavavia.device.common.cache;

import com.quavavia.device.common.dto.FilledFormDTO;

public class CacheableFilledFormItem extends CacheableItem {
	protected FilledFormDTO filledForm;
	public CacheableFilledFormItem(){}
	public CacheableFilledFormItem(FilledFormDTO filledForm){
		this.filledForm = filledForm;
	}
	public FilledFormDTO getFilledForm() {
		return filledForm;
	}
	public void setFilledForm(FilledFormDTO filledForm) {
		this.filledForm = filledForm;
		this.updateTime = System.currentTimeMillis();
	}
	
}
