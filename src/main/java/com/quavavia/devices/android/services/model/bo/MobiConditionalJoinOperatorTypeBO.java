/*
 * Names the two ways conditions can be joined, AND as 1 and OR as 2, and resolves an id back to
 * its constant, or to null for an unknown id such as 0.
 */
package com.quavavia.devices.android.services.model.bo;

public enum MobiConditionalJoinOperatorTypeBO {
    AND(1), OR(2);

    private final int id;

    private MobiConditionalJoinOperatorTypeBO(int id) {
        this.id = id;
    }

    public int getId() {

        return this.id;
    }
    
    public static MobiConditionalJoinOperatorTypeBO findByID(int id) {
        for(MobiConditionalJoinOperatorTypeBO v : values()) {
            if( id == v.getId()) {
                return v;
            }
        }
        return null;
    }
}
