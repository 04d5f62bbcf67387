/*
 * Holds a generic entity record with its row id, creation time, option id and entity id, and turns
 * it to and from JSON. setGenericEntity copies both ids from the record and stamps the creation
 * time once. readDataFromJson replaces only the record.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.GenericEntityDTO;

public class CacheableDbGenericEntity {
    private GenericEntityDTO genericEntity;
    private long dbId;
    private long createdDate;
    /**
     * Copy of the record's option id; getDataInJson checks the same value on the record itself.
     */
    private long genericEntityOptionId;
    private long genericEntityId;


    public CacheableDbGenericEntity() {

        this.createdDate = 0;
    }


    public String getDataInJson() {
        if (this.genericEntity == null) {
            return null;
        }

        // A record whose option id is 0 gives null even though it exists, so it is never
        // serialised; the entity id is not checked.
        if (this.genericEntity.getGenericEntityOptionId() == 0) {
            return null;
        }

        return this.genericEntity.toJson();
    }

    /**
     * Null or empty input keeps the current record; the id fields and createdDate stay unchanged.
     */
    public void readDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.genericEntity = new GenericEntityDTO();
            this.genericEntity.fromJson(jsonData);

        }

    }

    public BaseDTO getDataObject() {
        return this.genericEntity;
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

    public GenericEntityDTO getGenericEntity() {
        return this.genericEntity;
    }

    public void setGenericEntity(GenericEntityDTO genericEntity) {
        this.genericEntity = genericEntity;

        if (this.genericEntity != null) {
            this.genericEntityOptionId = this.genericEntity.getGenericEntityOptionId();
            this.genericEntityId = this.genericEntity.getGenericEntityId();

            // Stamps the time only when none is set: createdDate 0 becomes now, while a loaded
            // positive value is kept.
            if (this.createdDate <= 0) {
                this.createdDate = System.currentTimeMillis();
            }
        }
    }

    public long getGenericEntityOptionId() {
        return genericEntityOptionId;
    }

    public void setGenericEntityOptionId(long genericEntityOptionId) {
        this.genericEntityOptionId = genericEntityOptionId;
    }

    public long getGenericEntityId() {
        return genericEntityId;
    }

    public void setGenericEntityId(long genericEntityId) {
        this.genericEntityId = genericEntityId;
    }
}
