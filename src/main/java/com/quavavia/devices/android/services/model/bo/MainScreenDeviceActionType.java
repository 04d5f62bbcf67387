/*
 * Numbers the actions offered on the main device screen and resolves a stored number back to its
 * action.
 */
package com.quavavia.devices.android.services.model.bo;

public enum MainScreenDeviceActionType {
    /**
     * Id 2 has no action, so findByID(2) returns null.
     */
    ADD_WORK_ORDER(0),ADD_SALES_ORDER(1), ADD_TASK(3), LAST_KNOWN_LOCATION(4);
    
    private int id;
    
    
    private MainScreenDeviceActionType(int id) {
        this.id = id;
    }
    
    public int getId() {
        return this.id;
    }
    
    
    public static MainScreenDeviceActionType findByID(int id) {
        for(MainScreenDeviceActionType v : values()) {
            if( id == v.getId()) {
                return v;
            }
        }
        return null;
    }
}
