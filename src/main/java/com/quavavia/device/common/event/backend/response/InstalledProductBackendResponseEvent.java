/*
 * Response event holding one InstalledProductDTO under type code 1622; the product is attached by
 * setter and stays null until then.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.InstalledProductDTO;

public class InstalledProductBackendResponseEvent extends BackendResponseEvent {
	
	protected InstalledProductDTO installedProduct;

	public InstalledProductBackendResponseEvent(int status) {
		super(1622, status, false);		
	}

	public InstalledProductBackendResponseEvent(int status, boolean fromCache) {
		super(1622, status, fromCache);		
	}

	/**
	 * This constructor takes the type code from the caller along with the error code and message.
	 */
	public InstalledProductBackendResponseEvent(int type, int status, int errorCode,
			String errorMessage, boolean fromCache) {
		super(type, status, errorCode, errorMessage, fromCache);		
	}

	public InstalledProductDTO getInstalledProduct() {
		return installedProduct;
	}

	public void setInstalledProduct(InstalledProductDTO installedProduct) {
		this.installedProduct = installedProduct;
	}

}
