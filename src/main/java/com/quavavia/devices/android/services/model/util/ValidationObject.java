/*
 * Holds one validation rule for a field: the field's id and name, a type code from the constants
 * below, and the rule's value as a string. Callers read that value back as an int, long or double
 * through the typed getters. Each getter returns the caller's default when no value is set, and
 * otherwise passes the string and the default to StringUtil.
 */
package com.quavavia.devices.android.services.model.util;

import com.quavavia.device.common.util.StringUtil;

public class ValidationObject {
	
	/**
	 * Codes meant for validationType, which is a plain int, so the setter accepts any number, not
	 * only these seven.
	 */
	public static final int VALIDATION_MAX_LENGTH = 1;
	public static final int VALIDATION_MIN_LENGTH = 2;
	public static final int VALIDATION_MAX_NUMBER = 3;
	public static final int VALIDATION_MIN_NUMBER = 4;
	public static final int VALIDATION_MAX_DOUBLE = 5;
	public static final int VALIDATION_MIN_DOUBLE = 6;
    public static final int VALIDATION_UNIQUE = 7;

	private long mobiFieldId;
	private int validationType;
	/**
	 * Stored as text so that one field can hold whatever value a rule type needs; the getters
	 * below decide how to read it.
	 */
	private String validationValue;
    private String mobiFieldName;
	
	public long getMobiFieldId() {
		return mobiFieldId;
	}
	public int getValidationType() {
		return validationType;
	}
	public String getValidationValue() {
		return validationValue;
	}
	public void setMobiFieldId(long mobiFieldId) {
		this.mobiFieldId = mobiFieldId;
	}
	public void setValidationType(int validationType) {
		this.validationType = validationType;
	}
	public void setValidationValue(String validationValue) {
		this.validationValue = validationValue;
	}

    public String getMobiFieldName() {
        return mobiFieldName;
    }

    public void setMobiFieldName(String mobiFieldName) {
        this.mobiFieldName = mobiFieldName;
    }

    public int getIntValue(int defaultValue) {
        // A null value never reaches StringUtil, and the default comes back unchanged; the long
        // and double getters follow the same rule.
        if (validationValue != null) {
            return StringUtil.getIntValue(validationValue, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public long getLongValue(long defaultValue) {
        if (validationValue != null) {
            return StringUtil.getLongValue(validationValue, defaultValue);
        } else {
            return defaultValue;
        }
    }
    public double getDoubleValue(double defaultValue) {
        if (validationValue != null) {
            return StringUtil.getDoubleValue(validationValue, defaultValue);
        } else {
            return defaultValue;
        }
    }

}
