/*
 * Holds one WorkOrderSearchDTO as a cache entry. setWorkOrderSearch replaces the search and stamps
 * the inherited updateTime with the current clock; the constructors leave that timestamp
 * untouched.
 */
package com.quavavia.device.common.cache;

import com.quavavia.device.common.dto.WorkOrderSearchDTO;

public class CacheableWorkOrderSearchItem extends CacheableItem {

	protected WorkOrderSearchDTO workOrderSearch;
	
	public CacheableWorkOrderSearchItem(){}
	
	public CacheableWorkOrderSearchItem(WorkOrderSearchDTO workOrderSearch){
		this.workOrderSearch = workOrderSearch;
	}

	public WorkOrderSearchDTO getWorkOrderSearch() {
		return workOrderSearch;
	}

	public void setWorkOrderSearch(WorkOrderSearchDTO workOrderSearch) {
		this.workOrderSearch = workOrderSearch;
		this.updateTime = System.currentTimeMillis();
	}
	
}
