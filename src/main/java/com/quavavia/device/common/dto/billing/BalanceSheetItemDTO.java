/*
 * Holds one balance-sheet line: an id, a long date, a type code and three money amounts kept as
 * doubles. It has plain getters and setters and no JSON methods of its own.
 */
package com.quavavia.device.common.dto.billing;

import com.quavavia.device.common.dto.BaseDTO;

public class BalanceSheetItemDTO extends BaseDTO{
	
	public static final int INVOICE						= 1;//this means money someone owes
	/**
	 * The codes run from 1 to 8 with no 0, so an int left at its default of 0 matches none of
	 * them.
	 */
	public static final int RETAINER 					= 2;
	public static final int ADD_TO_RETAINER				= 3;
	public static final int PAYPAL						= 4;
	public static final int CREDIT_CARD					= 5;
	public static final int REFUND						= 6;
	public static final int CASH						= 7;
	public static final int CHECK						= 8;


	
	private long balanceSheetItemId;
	private long 		date;
	private int 		typeId;
	private double 	amountBilled				= 0.00;
	private double 	amountCredited			= 0.00;
	/**
	 * The three amounts start at 0.00 and are stored independently. Nothing here derives
	 * balanceAmount from the other two; it holds whatever value was last set.
	 */
	private double	balanceAmount				= 0.00;

	
	public long getDate () {
		return this.date;
	}
	
	public void setDate ( long date ) {
		this.date = date;
	}
	
	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public double getAmountBilled() {
		return amountBilled;
	}

	/**
	 * The parameter is named amountService, but it is written to amountBilled.
	 */
	public void setAmountBilled(double amountService) {
		this.amountBilled = amountService;
	}

	public double getAmountCredited() {
		return amountCredited;
	}

	public void setAmountCredited(double amount) {
		this.amountCredited = amount;
	}

	public double getBalanceAmount() {
		return balanceAmount;
	}

	public void setBalanceAmount(double balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	public long getBalanceSheetItemId() {
		return balanceSheetItemId;
	}

	public void setBalanceSheetItemId(long balanceSheetItemId) {
		this.balanceSheetItemId = balanceSheetItemId;
	}
	
	
	

}
