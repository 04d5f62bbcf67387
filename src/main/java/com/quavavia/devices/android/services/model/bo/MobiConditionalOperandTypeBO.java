/*
 * Tells getExpressionResult where an operand's value comes from: LITERAL (1) uses the operand's
 * own text, and MOBI_FIELD (2) looks it up in the field maps.
 */
package com.quavavia.devices.android.services.model.bo;

public enum MobiConditionalOperandTypeBO {
    LITERAL(1), MOBI_FIELD(2);

    private final int id;

    private MobiConditionalOperandTypeBO(int id) {
        this.id = id;
    }

    public int getId() {

        return this.id;
    }
    
    public static MobiConditionalOperandTypeBO findByID(int id) {
        for(MobiConditionalOperandTypeBO v : values()) {
            if( id == v.getId()) {
                return v;
            }
        }
        return null;
    }
}
