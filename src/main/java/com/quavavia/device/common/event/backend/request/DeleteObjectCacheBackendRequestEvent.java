package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.ObjectCacheListDTO;
import com.quavavia.device.common.event.MobiEvent;

/**
 * Shares ObjectCacheListDTO with the update request but uses 2016 instead of 2014.
 */
public class DeleteObjectCacheBackendRequestEvent extends MobiEvent {
    private ObjectCacheListDTO objectCacheDeleteList;

    /**
     * Leaves the list null; supply it through setObjectCacheDeleteList.
     */
    public DeleteObjectCacheBackendRequestEvent() {
        super(2016, 1);
        this.objectCacheDeleteList = null;
    }

    public DeleteObjectCacheBackendRequestEvent(ObjectCacheListDTO objectCacheDeleteList) {
        super(2016, 1);
        this.objectCacheDeleteList = objectCacheDeleteList;
    }

    public ObjectCacheListDTO getObjectCacheDeleteList() {
        return objectCacheDeleteList;
    }

    public void setObjectCacheDeleteList(ObjectCacheListDTO objectCacheDeleteList) {
        this.objectCacheDeleteList = objectCacheDeleteList;
    }
}
