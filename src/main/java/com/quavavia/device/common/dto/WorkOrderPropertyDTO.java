/*
 * Holds one named work order property whose value is stored as a string alongside a numeric type
 * code, and offers typed readers over that string. Each typed getter checks propertyTypeId first
 * and only then converts value through StringUtil. On a mismatch it returns a fixed empty result
 * instead of converting.
 */
package com.quavavia.device.common.dto;

import com.quavavia.device.common.util.StringUtil;

import java.util.Date;

public class WorkOrderPropertyDTO extends BaseDTO {

    private long id;
    private String name;
    private String value;
    private int propertyTypeId;
    private String propertyName;

    // Each typed getter returns the value only when propertyTypeId matches its type id.
    public String getStringValue() {
        // Types 1 and 6 both return the raw string unchanged, null included; any other type gives
        // an empty string.
        if (propertyTypeId == 1
                || propertyTypeId == 6) {
            return value;
        }
        return "";
    }

    public long getLongValue() {
        // Type 2 only; any other type gives 0L, so a 0 result does not tell a stored zero from a
        // type mismatch.
        if (propertyTypeId == 2) {
            return StringUtil.getLongValue(value, 0L);
        }
        return 0L;
    }

    public Date getDateValue() {
        // Type 3 only: value is read as a long and used as milliseconds since the epoch for the
        // Date; every other type returns null, so callers must check for null.
        if (propertyTypeId == 3) {
            return new Date(StringUtil.getLongValue(value, 0L));
        }
        return null;
    }

    public boolean getBooleanValue() {
        if (propertyTypeId == 4) {
            return StringUtil.getBooleanValue(value, false);
        }
        return false;
    }

    public float getFloatValue() {
        if (propertyTypeId == 5) {
            return StringUtil.getFloatValue(value, 0f);
        }
        return 0f;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getPropertyTypeId() {
        return propertyTypeId;
    }

    public void setPropertyTypeId(int propertyTypeId) {
        this.propertyTypeId = propertyTypeId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
