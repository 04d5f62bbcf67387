/*
 * Holds one operand of a conditional expression: its kind, its text, and the operator that
 * combines it with the running result in MobiConditionalBO.getExpressionResult. fromJsonObject
 * fills it from a Gson object, and toString writes it back out as JSON.
 */
package com.quavavia.devices.android.services.model.bo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class MobiConditionalOperandBO {

    private static final long serialVersionUID = -6522975456170706968L;
    private int operandType;
	private String operandValue;
	
	private int expressionOperatorType;
	
	public int getOperandType() {
		return operandType;
	}

	public String getOperandValue() {
		return operandValue;
	}


	public void setOperandType(int operandType) {
		this.operandType = operandType;
	}

	public void setOperandValue(String operandValue) {
		this.operandValue = operandValue;
	}

	/**
	 * Each key is optional, and an absent key leaves its field untouched. operandValue is read
	 * with getAsString, so a JSON number such as 5 becomes "5".
	 */
	public void fromJsonObject(JsonObject jsonObject) {

		if( jsonObject != null) {
			
			if( jsonObject.has("expressionOperatorType")) {
				this.expressionOperatorType = jsonObject.get("expressionOperatorType").getAsInt();
			}
			if( jsonObject.has("operandType")) {
				this.operandType = jsonObject.get("operandType").getAsInt();
			}

			if( jsonObject.has("operandValue")) {
				this.operandValue = jsonObject.get("operandValue").getAsString();
			}
		}
	}

	public int getExpressionOperatorType() {
		return expressionOperatorType;
	}

	public void setExpressionOperatorType(int expressionOperatorType) {
		this.expressionOperatorType = expressionOperatorType;
	}

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
