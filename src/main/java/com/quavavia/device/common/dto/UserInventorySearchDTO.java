/*
 * Extends BaseSearchDTO with a single forceSync flag, false until setForceSync changes it.
 */
package com.quavavia.device.common.dto;

public class UserInventorySearchDTO extends BaseSearchDTO {

	private static final long serialVersionUID = 5074456743983531470L;
	private boolean forceSync = false;

	public boolean isForceSync() {
		return forceSync;
	}

	public void setForceSync(boolean forceSync) {
		this.forceSync = forceSync;
	}
	
}
