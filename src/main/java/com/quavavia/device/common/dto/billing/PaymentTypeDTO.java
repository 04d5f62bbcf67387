/*
 * Defines integer codes for payment types, checkout payment options and card processors, and wraps
 * a single typeId chosen by the caller.
 */
package com.quavavia.device.common.dto.billing;

import com.quavavia.device.common.dto.BaseDTO;

/**
 * Id's based on table Payment Type
 *
 */
public class PaymentTypeDTO extends BaseDTO {
    public static final int PAY_BEFORE_CHECKOUT     = 3;
    /**
     * PAY_LATER is 99, outside the 1 to 10 run used by the payment kinds below.
     */
    public static final int PAY_LATER               = 99;
    public static final int PAYPAL                  = 2;
	public static final int RETAINER				= 1;
	public static final int CREDITCARD_NOPROCESS    = 3;
	public static final int CASH					= 4;
	public static final int CHECK					= 5;
	public static final int CREDITCARD				= 6;
	public static final int EFT                     = 7;
	public static final int WIRE_TRANSFER           = 8;
	public static final int CUSTOMER_CREDIT         = 9;
	public static final int VOUCHER_PAYMENT         = 10;

	public static final int CHECKOUT_PAY_OPTION_NONE    = 1;//no payment option. Just a regular checkout
	public static final int CHECKOUT_PAY_OPTION_PAY     = 2;//user will be asked to pay now or defer the payment

	/**
	 * Each group is numbered on its own, so the same int means different things across groups; 2
	 * is PAYPAL, CHECKOUT_PAY_OPTION_PAY and a processor code.
	 */
	public static final int CREDIT_CARD_PAYMENT_PROCESSOR_SIMPLIFY     = 2;
	public static final int CREDIT_CARD_PAYMENT_PROCESSOR_BRAINTREE     = 3;
	public static final int CREDIT_CARD_PAYMENT_PROCESSOR_EVO_SNAP 		= 4;
	
	private int typeId;
	
	/**
	 * Leaves typeId at 0, which none of the constants here uses.
	 */
	public PaymentTypeDTO(){
		
	}
	
	public PaymentTypeDTO(int typeId){
		this.typeId = typeId;
	}


	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
