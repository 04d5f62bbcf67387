/*
 * Holds one line of a stock audit (ids, two quantities, price, comment and an out-of-stock flag)
 * and converts it to and from JSON. toJson uses Gson reflection over the fields, while fromJson
 * reads the same keys with org.json. StockAuditDTO.fromJson builds each of its items by calling
 * this fromJson with the element's JSON text.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class StockAuditItemDTO extends BaseDTO {
    
    private static final long serialVersionUID = 6034703142130860535L;
    
    private long stockAuditItemId;
    private long stockAuditId;
    /**
     * Both quantities are doubles, so fractional values survive parsing; fromJson reads them with
     * getDouble, which also accepts numeric strings such as "2.5".
     */
    private double auditQty;
    private double qty;
    private String comments;
    private long productId;
    private String productName;
    private long productImageId;
    private double price;
    /**
     * Defaults to false; only a present, non-null outOfStock key changes it, and getBoolean also
     * accepts the strings "true" and "false".
     */
    private boolean outOfStock;
    
    public long getStockAuditItemId() {
        return stockAuditItemId;
    }
    public void setStockAuditItemId(long stockAuditItemId) {
        this.stockAuditItemId = stockAuditItemId;
    }
    public long getStockAuditId() {
        return stockAuditId;
    }
    public void setStockAuditId(long stockAuditId) {
        this.stockAuditId = stockAuditId;
    }
    public double getAuditQty() {
        return auditQty;
    }
    public void setAuditQty(double auditQty) {
        this.auditQty = auditQty;
    }
    public double getQty() {
        return qty;
    }
    public void setQty(double qty) {
        this.qty = qty;
    }
    public String getComments() {
        return comments;
    }
    public void setComments(String comments) {
        this.comments = comments;
    }
    public long getProductId() {
        return productId;
    }
    public void setProductId(long productId) {
        this.productId = productId;
    }
    public String getProductName() {
        return productName;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public long getProductImageId() {
        return productImageId;
    }
    public void setProductImageId(long productImageId) {
        this.productImageId = productImageId;
    }
    
    public double getPrice() {
		return price;
	}
	
	public void setPrice(double price){
		this.price = price;
	}
	
	public boolean isOutOfStock() {
		return outOfStock;
	}
	
	public void setOutOfStock(boolean outOfStock) {
		this.outOfStock = outOfStock;
	}

	/**
	 * Gson uses the field names as keys, so the output carries the same keys fromJson looks for;
	 * null strings such as comments are left out under Gson's default settings.
	 */
	public String toJson() {
        Gson gson=new Gson();
        return gson.toJson(this);
    }
 
    /**
     * Null or empty text is ignored. Keys are copied only when present and not JSON null, so
     * missing ones keep prior values; ids read with getLong drop decimals, e.g. productId 7.9
     * becomes 7. A JSONException is logged and swallowed, leaving earlier fields set and later
     * ones unchanged.
     */
    public void fromJson(String jsonStr) {
        
        if(jsonStr != null && jsonStr.length() >0) {
            
            try
            {
                JSONObject json = new JSONObject(jsonStr);
                
                if(!json.isNull("stockAuditItemId")) {
                    this.stockAuditItemId = json.getLong("stockAuditItemId");
                }
                
                if(!json.isNull("stockAuditId")) {
                    this.stockAuditId = json.getLong("stockAuditId");
                }
                
                if(!json.isNull("productId")) {
                    this.productId = json.getLong("productId");
                }
                
                if(!json.isNull("productName")) {
                    this.productName = json.getString("productName");
                }
                
                if(!json.isNull("productImageId")) {
                    this.productImageId = json.getLong("productImageId");
                }
                
                if(!json.isNull("qty")) {
                    this.qty = json.getDouble("qty");
                }
                
                if(!json.isNull("auditQty")) {
                    this.auditQty = json.getDouble("auditQty");
                }
                
                if(!json.isNull("comments")) {
                    this.comments = json.getString("comments");
                }
                
                if(!json.isNull("price")) {
                    this.price = json.getDouble("price");
                }
                
                if(!json.isNull("outOfStock")) {
                	this.outOfStock = json.getBoolean("outOfStock");
                }
            }
            catch (JSONException excep){
                Log.e("MobiDebug", "StockAuditItem failed to parse from json ", excep);
            }
        }
    }
}
