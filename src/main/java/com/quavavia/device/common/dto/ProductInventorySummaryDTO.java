/*
 * Holds one product's stock figures: a total for each of user, warehouse, store and truck stock,
 * an overall total, and four maps from an id to a stock amount. fromJson parses a string and hands
 * the object to fromJsonObj, which reads the totals as numbers and rebuilds each map from a JSON
 * object whose keys are ids in text form. toJson writes the same fields with Gson, which writes
 * Long map keys as text, the shape fromJsonObj reads back.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;
import com.quavavia.device.common.util.StringUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInventorySummaryDTO extends BaseDTO{
    protected long productId;
    /**
     * Each map is keyed by the id taken from a JSON key. The maps stay null until fromJsonObj runs
     * or a setter is called.
     */
    private Map<Long, Double> userStockMap;
    private Map<Long, Double> warehouseStockMap;
    private Map<Long, Double> storeStockMap;
    private Map<Long, Double> truckStockMap;
    /**
     * Totals are stored as given and never computed from the maps here, so totalStock need not
     * equal the sum of the other four totals.
     */
    private double totalWarehouseStock = 0;
    private double totalUserStock = 0;
    private double totalStoreStock = 0;
    private double totalTruckStock = 0;
    private double totalStock = 0;
    
    @Override
    public String toJson(){
        Gson gson = new Gson();
        // Gson writes the Hashtable maps as JSON objects and skips null fields, so a map that was
        // never set is absent from the output.
        return gson.toJson(this);
    }
    
    @Override
    public void fromJson(String json){
        // Null or empty text leaves all fields unchanged. Text that is not a JSON object is logged
        // and ignored.
        if(json != null && json.length() > 0){
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(json);
                fromJsonObj(jsonObj);
            }catch(JSONException e){
                Log.e("PRODUCT_FROMJSON", "Error in exception product fromJson", e);
            }
        }
    }

    public void fromJsonObj(JSONObject jsonObj) {
        if(jsonObj != null){
            try{
                // The totals follow the same rule as productId: a missing or null key keeps the
                // previous value.
                if(!jsonObj.isNull("productId")){
                    this.setProductId(jsonObj.getLong("productId"));
                }
                if(!jsonObj.isNull("totalStock")){
                    this.totalStock = jsonObj.getDouble("totalStock");
                }
                
                if(!jsonObj.isNull("totalTruckStock")){
                    this.totalTruckStock = jsonObj.getDouble("totalTruckStock");
                }
                
                if(!jsonObj.isNull("totalUserStock")){
                    this.totalUserStock = jsonObj.getDouble("totalUserStock");
                }
                
                if(!jsonObj.isNull("totalWarehouseStock")){
                    this.totalWarehouseStock = jsonObj.getDouble("totalWarehouseStock");
                }
                
                if(!jsonObj.isNull("totalStoreStock")){
                    this.totalStoreStock = jsonObj.getDouble("totalStoreStock");
                }
                
                // Each map is replaced by an empty Hashtable before its key is checked, so a
                // missing key clears any earlier map instead of keeping it.
                userStockMap = new Hashtable<Long, Double>();
                if(!jsonObj.isNull("userStockMap")){
                    JSONObject userStockJSONObj = jsonObj.getJSONObject("userStockMap");
                    if(userStockJSONObj != null){
                        Iterator<String> userStockIds = userStockJSONObj.keys();
                        while(userStockIds.hasNext()){
                            String userId = userStockIds.next();
                            // getString turns a numeric value into its text, so both 5.5 and "5.5"
                            // reach StringUtil the same way. The key text and this value are
                            // converted by StringUtil, with 0L and 0.0 passed as its second
                            // arguments.
                            String stock = userStockJSONObj.getString(userId);
                            // Hashtable.put replaces an existing entry, so two keys that convert
                            // to the same long keep only the value read last.
                            userStockMap.put(StringUtil.getLongValue(userId, 0L), StringUtil.getDoubleValue(stock, 0.0));
                        }
                    }
                }
                
                warehouseStockMap = new Hashtable<Long, Double>();
                if(!jsonObj.isNull("warehouseStockMap")){
                    // getJSONObject throws when the value is not an object, such as an array. The
                    // parse ends there with warehouseStockMap empty, while the store and truck
                    // maps keep their earlier contents.
                    JSONObject warehouseStockJSONObj = jsonObj.getJSONObject("warehouseStockMap");
                    if(warehouseStockJSONObj != null){
                        Iterator<String> warehouseStockIds = warehouseStockJSONObj.keys();
                        while(warehouseStockIds.hasNext()){
                            String warehouseId = warehouseStockIds.next();
                            String stock = warehouseStockJSONObj.getString(warehouseId);
                            warehouseStockMap.put(StringUtil.getLongValue(warehouseId, 0L), StringUtil.getDoubleValue(stock, 0.0));
                        }
                    }
                }
                
                storeStockMap = new Hashtable<Long, Double>();
                if(!jsonObj.isNull("storeStockMap")){
                    JSONObject storeStockJSONObj = jsonObj.getJSONObject("storeStockMap");
                    if(storeStockJSONObj != null){
                        Iterator<String> storeStockIds = storeStockJSONObj.keys();
                        while(storeStockIds.hasNext()){
                            String storeId = storeStockIds.next();
                            String stock = storeStockJSONObj.getString(storeId);
                            storeStockMap.put(StringUtil.getLongValue(storeId, 0L), StringUtil.getDoubleValue(stock, 0.0));
                        }
                    }
                }
                
                truckStockMap = new Hashtable<Long, Double>();
                if(!jsonObj.isNull("truckStockMap")){
                    JSONObject truckStockJSONObj = jsonObj.getJSONObject("truckStockMap");
                    if(truckStockJSONObj != null){
                        Iterator<String> truckStockIds = truckStockJSONObj.keys();
                        while(truckStockIds.hasNext()){
                            String truckId = truckStockIds.next();
                            String stock = truckStockJSONObj.getString(truckId);
                            truckStockMap.put(StringUtil.getLongValue(truckId, 0L), StringUtil.getDoubleValue(stock, 0.0));
                        }
                    }
                }
                
                
            }catch (JSONException e) {
                // The exception is only logged. Fields and maps parsed before the failure keep
                // their new values.
                Log.e("PRODUCT_FROMJSON", "Error in exception product fromJson", e);
            }
        }
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public Map<Long, Double> getUserStockMap() {
        return userStockMap;
    }

    public void setUserStockMap(Map<Long, Double> userStockMap) {
        this.userStockMap = userStockMap;
    }

    public Map<Long, Double> getWarehouseStockMap() {
        return warehouseStockMap;
    }

    public void setWarehouseStockMap(Map<Long, Double> warehouseStockMap) {
        this.warehouseStockMap = warehouseStockMap;
    }

    public Map<Long, Double> getStoreStockMap() {
        return storeStockMap;
    }

    public void setStoreStockMap(Map<Long, Double> storeStockMap) {
        this.storeStockMap = storeStockMap;
    }

    public Map<Long, Double> getTruckStockMap() {
        return truckStockMap;
    }

    public void setTruckStockMap(Map<Long, Double> truckStockMap) {
        this.truckStockMap = truckStockMap;
    }

    public double getTotalWarehouseStock() {
        return totalWarehouseStock;
    }

    public void setTotalWarehouseStock(double totalWarehouseStock) {
        this.totalWarehouseStock = totalWarehouseStock;
    }

    public double getTotalUserStock() {
        return totalUserStock;
    }

    public void setTotalUserStock(double totalUserStock) {
        this.totalUserStock = totalUserStock;
    }

    public double getTotalStoreStock() {
        return totalStoreStock;
    }

    public void setTotalStoreStock(double totalStoreStock) {
        this.totalStoreStock = totalStoreStock;
    }

    public double getTotalTruckStock() {
        return totalTruckStock;
    }

    public void setTotalTruckStock(double totalTruckStock) {
        this.totalTruckStock = totalTruckStock;
    }

    public double getTotalStock() {
        return totalStock;
    }

    public void setTotalStock(double totalStock) {
        this.totalStock = totalStock;
    }

            
}
