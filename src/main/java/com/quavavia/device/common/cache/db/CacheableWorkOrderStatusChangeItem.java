/*
 * Wraps one work order status change DTO for the database cache: its change time serves as the
 * cache id, and it is written out as JSON and rebuilt from JSON when read back.
 */
package com.quavavia.device.common.cache.db;

public class CacheableWorkOrderStatusChangeItem extends com.quavavia.device.common.cache.db.CacheableDbItem {

    @Override
    public long getCacheId() {
        // With no DTO the id is 0, the same id a DTO whose change time is 0 would give.
        if (workOrderStatusChangeDTO == null) return 0;
        return workOrderStatusChangeDTO.getChangeTime();
    }

    public CacheableWorkOrderStatusChangeItem() {
        super();
        // cache type id for work order status changes
        type = CACHE_OBJ_TYPE_WORKORDER_STATUS_CHANGE;
    }
    
    private com.quavavia.device.common.dto.WorkOrderStatusChangeDTO workOrderStatusChangeDTO;

    @Override
    public String getDataInJson() {
        if (workOrderStatusChangeDTO == null) return null;
        // A change time of 0 counts as no data, so such an item produces no JSON.
        if (workOrderStatusChangeDTO.getChangeTime() == 0) return null;
        return workOrderStatusChangeDTO.toJson();
    }

    @Override
    public void readDataFromJson(String json) {
        // Null or empty input leaves any existing DTO in place rather than clearing it.
        if (json == null || json.length() <= 0) return;
        workOrderStatusChangeDTO = new com.quavavia.device.common.dto.WorkOrderStatusChangeDTO();
        workOrderStatusChangeDTO.fromJson(json);
    }

    @Override
    public com.quavavia.device.common.dto.BaseDTO getDataObject() {
        return workOrderStatusChangeDTO;
    }

    public com.quavavia.device.common.dto.WorkOrderStatusChangeDTO getWorkOrderStatusChangeDTO() {
        return workOrderStatusChangeDTO;
    }

    public void setWorkOrderStatusChangeDTO(com.quavavia.device.common.dto.WorkOrderStatusChangeDTO workOrderStatusChangeDTO) {
        this.workOrderStatusChangeDTO = workOrderStatusChangeDTO;
    }
}
