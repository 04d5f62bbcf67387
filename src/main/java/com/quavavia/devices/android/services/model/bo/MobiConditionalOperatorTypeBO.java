/*
 * Numbers the comparison and assignment operators from 1 to 7 for a condition's operatorType;
 * findByID returns null for any other id, including the default 0.
 */
package com.quavavia.devices.android.services.model.bo;

public enum MobiConditionalOperatorTypeBO {
    EQUAL(1), NOT_EQUAL(2), GREATER_THAN(3), GREATER_THAN_OR_EQUAL_TO(4) , LESS_THAN(5), LESS_THAN_OR_EQUAL_TO(6), ASSIGNMENT(7);

    private final int id;

    private MobiConditionalOperatorTypeBO(int id) {
        this.id = id;
    }

    public int getId() {

        return this.id;
    }
    
    public static MobiConditionalOperatorTypeBO findByID(int id) {
        for(MobiConditionalOperatorTypeBO v : values()) {
            if( id == v.getId()) {
                return v;
            }
        }
        return null;
    }
}
