/*
 * Holds an entity record together with its row id, creation time, entity type id and entity id,
 * and converts it to and from JSON. setEntity copies both ids from the record. The stored type id
 * decides which concrete DTO readDataFromJson builds, so the type id has to be set before reading.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.EstimateDTO;

public class CacheableDbEntity {
    private EntityDTO entityDTO;
    private long dbId;
    private long createdDate;
    /**
     * Selects the concrete class that readDataFromJson builds.
     */
    private int entityTypeId;
    private long entityId;

    public CacheableDbEntity() {
        this.createdDate = 0;
    }

    public String getDataInJson() {
        if (this.entityDTO == null) {
            return null;
        }

        return this.entityDTO.toJson();
    }

    public void readDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            // Only the estimate type is decoded, into an EstimateDTO. For any other type id,
            // including the default 0, the JSON is ignored and entityDTO stays as it was.
            if (this.entityTypeId == EntityType.ESTIMATE.getId()) {
                entityDTO = new EstimateDTO();
                this.entityDTO.fromJson(jsonData);
            }
        }
    }

    public BaseDTO getDataObject() {
        return this.entityDTO;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public EntityDTO getEntity() {
        return this.entityDTO;
    }

    /**
     * Copies the entity id and type id from a non-null record; createdDate is not stamped here,
     * and a null record leaves the old ids in place.
     */
    public void setEntity(EntityDTO EntityDTO) {
        this.entityDTO = EntityDTO;

        if (this.entityDTO != null) {
            this.entityId = this.entityDTO.getEntityId();
            this.entityTypeId = this.entityDTO.getEntityTypeId();
        }
    }


    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }
}
