/*
 * Holds one TaskSearchDTO as a cache entry; setTaskSearch swaps the search and stamps the
 * inherited updateTime, which neither constructor touches.
 */
package com.quavavia.device.common.cache;

import com.quavavia.device.common.dto.TaskSearchDTO;

public class CacheableTaskSearchItem extends CacheableItem {

	protected TaskSearchDTO taskSearch;
	
	public CacheableTaskSearchItem(){}
	
	public CacheableTaskSearchItem(TaskSearchDTO taskSearch){
		this.taskSearch = taskSearch;
	}

	public TaskSearchDTO getTaskSearch() {
		return taskSearch;
	}

	public void setTaskSearch(TaskSearchDTO taskSearch) {
		this.taskSearch = taskSearch;
		this.updateTime = System.currentTimeMillis();
	}
	
}
