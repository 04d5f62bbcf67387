/*
 * Carries one inventory record for a product: product, supplier and store ids, an inventory type
 * code, a quantity, a remove flag and supplier text. fromJson parses a string and passes the
 * resulting object to formJsonObj, which can also be called directly with an object taken from a
 * larger JSON document. toJson writes the fields back with Gson under the same names that
 * formJsonObj reads.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInventoryDTO extends BaseDTO {
    protected long productId;
    protected long supplierId;
    protected long storeId;
    protected int inventoryTypeId;
    protected double qty;
    /**
     * Starts false and changes only when a JSON "remove" value or setRemove supplies one.
     */
    protected boolean remove = false;
    
    protected String supplierName;
    protected String purchaseRef;
    
    @Override
    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
    
    @Override
    public void fromJson(String json){
        // Null or empty input changes nothing. Malformed text fails in the JSONObject constructor
        // and is only logged.
        if(json != null && json.length() > 0){
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(json);
                formJsonObj(jsonObj);
            }catch(JSONException e){
                Log.e("PRODUCT_FROMJSON", "Error in exception product fromJson", e);
            }
        }
    }
    
    /**
     * Each key is read only when it is present and not JSON null, so missing keys keep the current
     * values. A type mismatch throws inside this try and is logged. If qty is "abc", productId is
     * already set, but qty, remove and every later field stay unchanged.
     */
    public void formJsonObj(JSONObject jsonObj){
        if(jsonObj != null){
            try{
                if(!jsonObj.isNull("productId")){
                    this.setProductId(jsonObj.getLong("productId"));
                }
                if (!jsonObj.isNull("qty")) {
                    this.qty = jsonObj.getDouble("qty");
                }
                if (!jsonObj.isNull("remove")) {
                    // getBoolean also accepts the strings "true" and "false", ignoring case.
                    this.remove = jsonObj.getBoolean("remove");
                }

                if (!jsonObj.isNull("supplierId")) {
                    this.supplierId = jsonObj.getLong("supplierId");
                }
                if (!jsonObj.isNull("supplierName")) {
                    this.supplierName = jsonObj.getString("supplierName");
                }
                if (!jsonObj.isNull("purchaseRef")) {
                    this.purchaseRef = jsonObj.getString("purchaseRef");
                }
                if (!jsonObj.isNull("storeId")) {
                    this.storeId = jsonObj.getLong("storeId");
                }
                if (!jsonObj.isNull("inventoryTypeId")) {
                    this.inventoryTypeId = jsonObj.getInt("inventoryTypeId");
                }
            }catch (JSONException e) {
                Log.e("PRODUCT_FROMJSON", "Error in exception product fromJson", e);
            }
        }
    }

    public boolean isRemove() {
        return remove;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    public int getInventoryTypeId() {
        return inventoryTypeId;
    }

    public void setInventoryTypeId(int inventoryTypeId) {
        this.inventoryTypeId = inventoryTypeId;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getPurchaseRef() {
        return purchaseRef;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setPurchaseRef(String purchaseRef) {
        this.purchaseRef = purchaseRef;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }
    
}
