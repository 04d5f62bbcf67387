/*
 * Carries one SignatureDTO under event type 1171, which every constructor fixes; the signature
 * itself is attached through setSignature after construction.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.SignatureDTO;

public class SignatureBackendResponseEvent extends BackendResponseEvent
{

	/**
	 * Null until setSignature is called.
	 */
	private SignatureDTO signature;
	
	public SignatureBackendResponseEvent(int requestId) {
		super(1171, requestId, false);
	}

	/**
	 * Builds the event without a request id.
	 */
	public SignatureBackendResponseEvent(boolean completed) {
		super(1171, completed);
    }

	public SignatureBackendResponseEvent(int requestId, boolean completed) {
		super(1171, requestId, completed);
	}

    /**
     * Forwards the error details while keeping type 1171.
     */
    public SignatureBackendResponseEvent(int requestId, int erroCode, String errorMessage, boolean completed) {
        super(1171, requestId, erroCode, errorMessage, completed);
    }

    public SignatureDTO getSignature() {
        return signature;
    }

    public void setSignature(SignatureDTO signature) {
        this.signature = signature;
    }
}
