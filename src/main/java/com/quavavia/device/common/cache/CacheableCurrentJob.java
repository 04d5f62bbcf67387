/*
 * Holds one CurrentActivityDTO as a cache entry; replacing it through setActivity stamps the
 * inherited updateTime with the current clock, which the constructors never do.
 */
package com.quavavia.device.common.cache;

import com.quavavia.device.common.dto.CurrentActivityDTO;

public class CacheableCurrentJob extends CacheableItem {

	protected CurrentActivityDTO activity;
	
	public CacheableCurrentJob(){}
	
	public CacheableCurrentJob(CurrentActivityDTO activity){
		this.activity = activity;
	}

	public CurrentActivityDTO getActivity() {
		return activity;
	}

	public void setActivity(CurrentActivityDTO activity) {
		this.activity = activity;
		this.updateTime = System.currentTimeMillis();
	}
	
}
