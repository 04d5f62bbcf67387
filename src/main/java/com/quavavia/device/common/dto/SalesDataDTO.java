/*
 * Pairs actual sales totals with their objectives in three measures: points, amount and quantity.
 */
package com.quavavia.device.common.dto;

public class SalesDataDTO extends BaseDTO {

	private static final long serialVersionUID = 7872874527898979831L;

	/**
	 * Points and quantities are ints while amounts are doubles, so a fractional quantity cannot be
	 * stored here.
	 */
	private int totalPoints;
	private double totalAmount;
	private int totalQuantity;

	/**
	 * Each objective sits beside its matching total. The class computes no progress from them, and
	 * all six values are 0 until set.
	 */
	private int objectivePoints;
	private double objectiveAmount;
	private int objectiveQuantity;



	public int getTotalPoints() {
		return totalPoints;
	}
	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public int getTotalQuantity() {
		return totalQuantity;
	}
	public void setTotalQuantity(int totalQuantity) {
		this.totalQuantity = totalQuantity;
	}
	public int getObjectivePoints() {
		return objectivePoints;
	}
	public void setObjectivePoints(int objectivePoints) {
		this.objectivePoints = objectivePoints;
	}
	public double getObjectiveAmount() {
		return objectiveAmount;
	}
	public void setObjectiveAmount(double objectiveAmount) {
		this.objectiveAmount = objectiveAmount;
	}
	public int getObjectiveQuantity() {
		return objectiveQuantity;
	}
	public void setObjectiveQuantity(int objectiveQuantity) {
		this.objectiveQuantity = objectiveQuantity;
	}

}
