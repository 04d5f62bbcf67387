/*
 * Holds one stock audit header with its item rows and a filled custom form, and converts it to and
 * from JSON. toJson hands the whole object to Gson, while fromJson reads the same top-level keys
 * by hand with org.json. fromJson passes each stockAuditItemList element to
 * StockAuditItemDTO.fromJson and the customFields object to FilledFormDTO.fromJson.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockAuditDTO extends BaseDTO {
    
    private static final long serialVersionUID = 6034703142130860535L;
    
    private long stockAuditId;
    private String name;
    private long createdBy;
    private String createdByName;
    private long createdDate;
    private long customStatusId;
    private String customStatusName;
    private long warehouseId;
    /**
     * Starts false; fromJson changes it only when the key is present and not JSON null.
     */
    private boolean inventoryUpdated=false;

    private List<StockAuditItemDTO> stockAuditItemList;
    private FilledFormDTO customFields;

    public long getStockAuditId() {
        return stockAuditId;
    }
    public void setStockAuditId(long stockAuditId) {
        this.stockAuditId = stockAuditId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public long getCreatedDate() {
        return createdDate;
    }
    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }
    public long getCreatedBy() {
        return createdBy;
    }
    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }
    public String getCreatedByName() {
        return createdByName;
    }
    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }
   /**
    * Returns the stored list itself, not a copy, so a caller adding items changes this audit.
    */
   public List<StockAuditItemDTO> getStockAuditItemList() {
        return stockAuditItemList;
    }
    
    public long getCustomStatusId() {
		return customStatusId;
	}
	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}
	public String getCustomStatusName() {
		return customStatusName;
	}
	public void setCustomStatusName(String customStatusName) {
		this.customStatusName = customStatusName;
	}

	public void setStockAuditItemList(List<StockAuditItemDTO> stockAuditItemList) {
        this.stockAuditItemList = stockAuditItemList;
    }
    
    public FilledFormDTO getCustomFields() {
        return customFields;
    }
    public void setCustomFields(FilledFormDTO customFields) {
        this.customFields = customFields;
    }
  
    
    public long getWarehouseId() {
        return warehouseId;
    }
    public void setWarehouseId(long warehouseId) {
        this.warehouseId = warehouseId;
    }
    

    public boolean isInventoryUpdated() {
        return inventoryUpdated;
    }
    public void setInventoryUpdated(boolean inventoryUpdated) {
        this.inventoryUpdated = inventoryUpdated;
    }


    /**
     * Gson writes each non-static, non-transient field by reflection under its field name,
     * including the nested item list and form, and by default leaves out fields that are null.
     */
    public String toJson() {
       Gson gson=new Gson();
       return gson.toJson(this);
    }

    /**
     * Null or empty input returns at once with nothing changed. Keys are copied only when present
     * and not JSON null, so absent keys keep earlier values; getLong turns 12.9 or "12.9" into 12.
     * A JSONException is logged and swallowed, leaving fields before the failing key updated and
     * later ones unchanged.
     */
    public void fromJson(String jsonStr) {
        
        if(jsonStr != null && jsonStr.length() >0) {
            
            try
            {
                JSONObject json = new JSONObject(jsonStr);
                
                if(!json.isNull("stockAuditId")) {
                    this.stockAuditId = json.getLong("stockAuditId");
                }
                
                if(!json.isNull("name")) {
                    this.name = json.getString("name");
                }
                
                if(!json.isNull("createdBy")) {
                    this.createdBy = json.getLong("createdBy");
                }
                
                if(!json.isNull("createdByName")) {
                    this.createdByName = json.getString("createdByName");
                }
                
                if(!json.isNull("createdDate")) {
                    this.createdDate = json.getLong("createdDate");
                }
                
				if (!json.isNull("customStatusId")) {
					this.customStatusId = json.getLong("customStatusId");
				}

				if (!json.isNull("customStatusName")) {
					this.customStatusName = json.getString("customStatusName");
				}
				
                if(!json.isNull("warehouseId")) {
                    this.warehouseId = json.getLong("warehouseId");
                }
                
				
				if (!json.isNull("inventoryUpdated")) {
					this.inventoryUpdated = json.getBoolean("inventoryUpdated");
				}
				
				if(!json.isNull("customFields")){
                	// The new form is assigned before the nested value is read, so a customFields
                	// value that is not an object makes getJSONObject throw, leaving an empty
                	// FilledFormDTO here and the item list not rebuilt.
                	customFields = new FilledFormDTO();
                	JSONObject filledFormObject = json.getJSONObject("customFields");
                	if(filledFormObject!=null){
                		customFields.fromJson(filledFormObject);
                	}
                }
				// Once parsing gets this far, an absent or null stockAuditItemList key yields an
				// empty list rather than null, and any items the object held before are dropped.
				this.stockAuditItemList = new ArrayList<>();
                if(!json.isNull("stockAuditItemList")){
                	JSONArray auditItemArray = json.getJSONArray("stockAuditItemList");
                	if(auditItemArray!=null){
                		for(int i=0; i<auditItemArray.length(); i++){
                			JSONObject itemJson = auditItemArray.getJSONObject(i);
                			if(itemJson!=null){
                				StockAuditItemDTO auditItem = new StockAuditItemDTO();
                				// Each element is written back to text and reparsed by the item's
                				// own fromJson; a non-object element makes getJSONObject throw,
                				// which ends the loop with the items read so far kept in the list.
                				auditItem.fromJson(itemJson.toString());
                				stockAuditItemList.add(auditItem);
                			}
                		}
                	}
                }
            }
            catch (JSONException excep){
                Log.e("MobiDebug", "PlanogramAudit failed to parse from json ", excep);
            }
        }
    }
    
    
}
