package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.ObjectCacheListDTO;
import com.quavavia.device.common.event.MobiEvent;

/**
 * Same ObjectCacheListDTO type as the delete request; code 2014 versus 2016 tells them apart.
 */
public class UpdateObjectCacheBackendRequestEvent extends MobiEvent {
    private ObjectCacheListDTO objectCacheUpdateList;

    /**
     * Leaves the list null; set it with setObjectCacheUpdateList.
     */
    public UpdateObjectCacheBackendRequestEvent() {
        super(2014, 1);
        this.objectCacheUpdateList = null;
    }

    public UpdateObjectCacheBackendRequestEvent(ObjectCacheListDTO objectCacheUpdateList) {
        super(2014, 1);
        this.objectCacheUpdateList = objectCacheUpdateList;
    }

    public ObjectCacheListDTO getObjectCacheUpdateList() {
        return objectCacheUpdateList;
    }

    public void setObjectCacheUpdateList(ObjectCacheListDTO objectCacheUpdateList) {
        this.objectCacheUpdateList = objectCacheUpdateList;
    }
}
