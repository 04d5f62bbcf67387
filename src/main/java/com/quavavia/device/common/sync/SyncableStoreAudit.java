/*
 * Wraps a store audit DTO as a syncable item of the store audit type, handing JSON conversion to
 * the DTO's own toJson and fromJson methods rather than Gson.
 */
package com.quavavia.device.common.sync;

import com.quavavia.device.common.dto.StoreAuditDTO;

public class SyncableStoreAudit extends SyncableItem {

    private static final long serialVersionUID = -368522342342302524L;

    private StoreAuditDTO storeAuditDTO;

    public StoreAuditDTO getStoreAuditDTO() {
        return storeAuditDTO;
    }

    public void setStoreAuditDTO(StoreAuditDTO storeAuditDTO) {
        this.storeAuditDTO = storeAuditDTO;
    }

    public SyncableStoreAudit() { syncableType = SYNC_OBJ_TYPE_STORE_AUDIT; }

    @Override
    public String getDataInJson() {
        if (storeAuditDTO == null) return null;
        return storeAuditDTO.toJson();
    }

    @Override
    public void readDataFromJson(String json) {
        if (json != null && json.length() > 0) {
            // A new DTO is created before fromJson fills it, so values from an earlier DTO do not
            // carry over; null or empty input keeps the old one.
            storeAuditDTO = new StoreAuditDTO();
            storeAuditDTO.fromJson(json);
        }
    }


}
