/*
 * A payment carrying a RetainerDTO, which the inherited toJson writes but the inherited fromJson
 * never reads.
 */
package com.quavavia.device.common.dto.billing;

public class RetainerPaymentDTO extends PaymentDTO{
	private RetainerDTO retainer;
	
	public RetainerDTO getRetainer() {
		return retainer;
	}
	public void setRetainer(RetainerDTO retainer) {
		this.retainer = retainer;
	}
	
}
