/*
 * Adapts one entity action to the cache item base under the entity-action-list type, keyed by its
 * action id and stored as the DTO's JSON.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityActionDTO;

public class CacheableEntityAction extends CacheableDbItem {
    private EntityActionDTO entityAction;

    @Override
    public long getCacheId() {
        return entityAction == null ? 0L : (entityAction.getEntityActionId());
    }

    public CacheableEntityAction(){
        this.type = CACHE_OBJ_TYPE_ENTITY_ACTION_LIST;
    }

    @Override
    public String getDataInJson() {
        if(entityAction == null)
            return null;

        // An action whose id is 0 has key 0 and produces no JSON, the same outcome as having no
        // action.
        if(entityAction.getEntityActionId() == 0)
            return null;

        return entityAction.toJson();
    }

    @Override
    public void readDataFromJson(String jsonString) {
        if(jsonString == null || jsonString.length() <= 0)
            return;

        // Each read replaces the held action with a fresh DTO filled by its own fromJson.
        entityAction = new EntityActionDTO();
        entityAction.fromJson(jsonString);
    }

    @Override
    public BaseDTO getDataObject() {
        return entityAction;
    }

    public EntityActionDTO getEntityAction() {
        return entityAction;
    }

    public void setEntityAction(EntityActionDTO entityAction) {
        this.entityAction = entityAction;
    }
}
