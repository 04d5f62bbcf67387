/*
 * Holds one BranchListDTO with a plain getter and setter and no type, key or JSON handling.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BranchListDTO;

public class CacheableDbBranchList {
			
	private BranchListDTO branchListDTO;

	public BranchListDTO getBranchListDTO() {
		return branchListDTO;
	}

	public void setBranchListDTO(BranchListDTO branchListDTO) {
		this.branchListDTO = branchListDTO;
	}
	
}
