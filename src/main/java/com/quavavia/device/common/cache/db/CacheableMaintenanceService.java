/*
 * Adapts a maintenance service DTO to the cache item base, keyed by its maintenance service id,
 * with the DTO's toJson and fromJson handling the stored text.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MaintenanceServiceDTO;

public class CacheableMaintenanceService extends CacheableDbItem {
    private MaintenanceServiceDTO maintenanceService;

    @Override
    public long getCacheId() {
        return maintenanceService == null ? 0L : maintenanceService.getMaintenanceServiceId();
    }

    public CacheableMaintenanceService(){
        this.type = CACHE_OBJ_TYPE_MAITENANCE_SERVICE;
    }

    @Override
    public String getDataInJson() {
        if(maintenanceService == null)
            return null;

        // An id of 0 yields null, so such a service has no payload, and getCacheId returns 0 for
        // it.
        if(maintenanceService.getMaintenanceServiceId() == 0)
            return null;

        return maintenanceService.toJson();
    }

    @Override
    public void readDataFromJson(String jsonString) {
        // Null or empty input returns early and leaves any held service in place.
        if(jsonString == null || jsonString.length() <= 0)
            return;

        maintenanceService = new MaintenanceServiceDTO();
        maintenanceService.fromJson(jsonString);
    }

    @Override
    public BaseDTO getDataObject() {
        return maintenanceService;
    }

    public MaintenanceServiceDTO getMaintenanceService() {
        return maintenanceService;
    }

    public void setMaintenanceService(MaintenanceServiceDTO maintenanceService) {
        this.maintenanceService = maintenanceService;
    }
}
