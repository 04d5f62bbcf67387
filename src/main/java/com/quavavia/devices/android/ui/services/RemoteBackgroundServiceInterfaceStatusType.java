/*
 * Names the three binding states used by RemoteBackgroundServiceInterface, each tied to a numeric
 * id; findByID scans all constants and returns null for an id that none carries, such as 4.
 */
package com.quavavia.devices.android.ui.services;

public enum RemoteBackgroundServiceInterfaceStatusType {
    NOT_BOUND(1),
    TRANSIENT_BINDING(2),
    BOUND(3);

    private final int id;

    RemoteBackgroundServiceInterfaceStatusType(int id) {
        this.id = id;
    }
    public int getId() { return id; }

    public static RemoteBackgroundServiceInterfaceStatusType findByID(int id){
        for(RemoteBackgroundServiceInterfaceStatusType t : values()){
            if(id == t.getId()){
                return t;
            }
        }
        return null;
    }
}
