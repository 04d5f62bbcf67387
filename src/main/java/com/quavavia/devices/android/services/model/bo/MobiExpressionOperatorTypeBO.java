/*
 * Numbers the arithmetic and concatenation operators from 1 to 5 that getExpressionResult uses;
 * unknown ids resolve to null.
 */
package com.quavavia.devices.android.services.model.bo;

public enum MobiExpressionOperatorTypeBO {
	ADD(1), SUBSTRACT(2), MULTIPLY(3), DIVIDE(4), STRING_CONCATENATE(5);

	private final int id;

	private MobiExpressionOperatorTypeBO(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public static MobiExpressionOperatorTypeBO findByID(int id) {
		for (MobiExpressionOperatorTypeBO v : values()) {
			if (id == v.getId()) {
				return v;
			}
		}
		return null;
	}
}
