/*
 * Records one stock adjustment of a product: a quantity, unit-of-measure name, id and multiplier
 * on the from side and the same on the to side, plus a comment, creator, creation time and reason
 * code. toJson lets Gson write every instance field under its own name, and fromJson reads those
 * same names back with org.json. A string from toJson can therefore be fed to fromJson on another
 * instance. fromJson updates the current object in place rather than creating one.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class StockAdjustmentDTO extends BaseDTO {

    /**
     * Static, so Gson leaves it out of toJson output, and fromJson does not read it.
     */
    private static final long serialVersionUID = 6034703142130860535L;
    
    private long stockAdjustmentId;
    /**
     * From-side values. fromQty and fromUomQty are stored separately, and nothing here derives one
     * from the other or from fromMultiplier.
     */
    private double fromQty;
    private double fromUomQty;
    private String fromUomName;
    private long fromUomId;
    private int fromMultiplier;
    /**
     * To-side values, kept the same way as the from side, with no conversion between the two
     * sides.
     */
    private double toQty;
    private double toUomQty;
    private String toUomName;
    private long toUomId;
    private int toMultiplier;
    private String comment;
    private long createdDate;
    private long createdBy;
    private String createdByName;
    private long productId;
    private String productName;
    private String productApiName;
    /**
     * A plain int code; no constants or range check for it appear here.
     */
    private int stockReason;

    public long getStockAdjustmentId() {
        return stockAdjustmentId;
    }

    public void setStockAdjustmentId(long stockAdjustmentId) {
        this.stockAdjustmentId = stockAdjustmentId;
    }

    public double getFromQty() {
        return fromQty;
    }

    public void setFromQty(double fromQty) {
        this.fromQty = fromQty;
    }

    public double getFromUomQty() {
        return fromUomQty;
    }

    public void setFromUomQty(double fromUomQty) {
        this.fromUomQty = fromUomQty;
    }

    public String getFromUomName() {
        return fromUomName;
    }

    public void setFromUomName(String fromUomName) {
        this.fromUomName = fromUomName;
    }

    public long getFromUomId() {
        return fromUomId;
    }

    public void setFromUomId(long fromUomId) {
        this.fromUomId = fromUomId;
    }

    public int getFromMultiplier() {
        return fromMultiplier;
    }

    public void setFromMultiplier(int fromMultiplier) {
        this.fromMultiplier = fromMultiplier;
    }

    public double getToQty() {
        return toQty;
    }

    public void setToQty(double toQty) {
        this.toQty = toQty;
    }

    public double getToUomQty() {
        return toUomQty;
    }

    public void setToUomQty(double toUomQty) {
        this.toUomQty = toUomQty;
    }

    public String getToUomName() {
        return toUomName;
    }

    public void setToUomName(String toUomName) {
        this.toUomName = toUomName;
    }

    public long getToUomId() {
        return toUomId;
    }

    public void setToUomId(long toUomId) {
        this.toUomId = toUomId;
    }

    public int getToMultiplier() {
        return toMultiplier;
    }

    public void setToMultiplier(int toMultiplier) {
        this.toMultiplier = toMultiplier;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public String getProductApiName() {
        return productApiName;
    }

    public void setProductApiName(String productApiName) {
        this.productApiName = productApiName;
    }

    public int getStockReason() {
        return stockReason;
    }

    public void setStockReason(int stockReason) {
        this.stockReason = stockReason;
    }

    /**
     * Uses Gson's defaults: null Strings are omitted and numeric fields are always written, so a
     * zero id appears as 0 rather than being left out.
     */
    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
    
    /**
     * Applies keys one at a time in a fixed order, each guarded by isNull, which is true for a
     * missing key or an explicit null. Such keys leave the current value in place instead of
     * resetting it, and null or empty input returns without change. For example, with fromQty 2
     * and toQty 4 already set, the input {"fromQty":5,"toQty":null} gives fromQty 5.0 while toQty
     * stays 4.
     */
    public void fromJson(String json){
        if ( json != null && json.length() > 0 ) {
            try{
                // JSONObject rejects malformed text with JSONException, so nothing is changed in
                // that case.
                JSONObject jobject = new JSONObject(json);

                if ( !jobject.isNull("stockAdjustmentId") ) {
                    setStockAdjustmentId(jobject.getLong("stockAdjustmentId"));
                }
                
                if ( !jobject.isNull("fromQty") ) {
                    setFromQty(jobject.getDouble("fromQty"));
                }

                if ( !jobject.isNull("fromUomQty") ) {
                    setFromUomQty(jobject.getDouble("fromUomQty"));
                }

                if ( !jobject.isNull("fromUomName") ) {
                    setFromUomName(jobject.getString("fromUomName"));
                }

                if ( !jobject.isNull("fromUomId") ) {
                    setFromUomId(jobject.getLong("fromUomId"));
                }

                // fromMultiplier and toMultiplier are read with getInt to match their int fields.
                // A value the getter cannot convert, such as the text abc, throws JSONException.
                if ( !jobject.isNull("fromMultiplier") ) {
                    setFromMultiplier(jobject.getInt("fromMultiplier"));
                }

                if ( !jobject.isNull("toQty") ) {
                    setToQty(jobject.getDouble("toQty"));
                }

                if ( !jobject.isNull("toUomQty") ) {
                    setToUomQty(jobject.getDouble("toUomQty"));
                }

                if ( !jobject.isNull("toUomName") ) {
                    setToUomName(jobject.getString("toUomName"));
                }

                if ( !jobject.isNull("toUomId") ) {
                    setToUomId(jobject.getLong("toUomId"));
                }

                if ( !jobject.isNull("toMultiplier") ) {
                    setToMultiplier(jobject.getInt("toMultiplier"));
                }

                if ( !jobject.isNull("comment") ) {
                    setComment(jobject.getString("comment"));
                }

                if ( !jobject.isNull("createdDate") ) {
                    setCreatedDate(jobject.getLong("createdDate"));
                }

                if ( !jobject.isNull("createdBy") ) {
                    setCreatedBy(jobject.getLong("createdBy"));
                }

                if ( !jobject.isNull("createdByName") ) {
                    setCreatedByName(jobject.getString("createdByName"));
                }

                if ( !jobject.isNull("productId") ) {
                    setProductId(jobject.getLong("productId"));
                }

                if ( !jobject.isNull("productName") ) {
                    setProductName(jobject.getString("productName"));
                }

                if ( !jobject.isNull("productApiName") ) {
                    setProductApiName(jobject.getString("productApiName"));
                }

                if ( !jobject.isNull("stockReason") ) {
                    setStockReason(jobject.getInt("stockReason"));
                }
            }catch(JSONException e){
                // The exception is logged with Android's Log.e and swallowed, so callers cannot
                // tell from the return that parsing failed, and keys read before the failing one
                // remain applied. For example, if fromMultiplier holds abc, the updates from
                // stockAdjustmentId through fromUomId stay, and keys from toQty onward are not
                // read.
                Log.e("MobiDebug","PlanogramAudit failed to parse from json ", e);
            }
        }
    }
}
