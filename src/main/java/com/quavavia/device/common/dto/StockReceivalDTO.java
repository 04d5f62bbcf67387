/*
 * Holds one stock receival record: the sender, the quantities and units received and accepted, who
 * created and accepted it and when, the product, status and warehouse, plus a list of default
 * filled forms. fromJson fills the fields from JSON text with org.json and builds each default
 * form through FilledFormDTO.fromJson. copy makes a new object carrying the scalar fields.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockReceivalDTO extends BaseDTO {
    
    private static final long serialVersionUID = 6034703142130860535L;
    
    private long stockReceivalId;
    private long stockTransferId;
    private long fromClientId;
    private String fromClientName;
    
    /**
     * The received group matches the accepted group below field for field (quantity, unit
     * quantity, unit name, unit id, multiplier); fromJson and copy handle each one separately, so
     * a new unit field must be added in both places.
     */
    private double receivedQty;
    private double receivedUomQty;
    private String receivedUomName;
    private long receivedUomId;
    /**
     * The multipliers are ints, so fromJson's getInt drops a fractional part, e.g. 2.7 is stored
     * as 2.
     */
    private int receivedMultiplier;

    private double acceptedQty;
    /**
     * acceptedUomQty and acceptedQty are separate doubles with no arithmetic tying them to each
     * other or to acceptedMultiplier in this class.
     */
    private double acceptedUomQty;
    private String acceptedUomName;
    private long acceptedUomId;
    private int acceptedMultiplier;
    private String comment;

    /**
     * Dates are kept as raw longs with no conversion here; fromJson stores whatever integer
     * getLong yields.
     */
    private long createdBy;
    private String createdByName;
    private long createdDate;
    private long acceptedBy;
    private String acceptedByName;
    private long acceptedDate;
    
    private long productId;
    private String productName;
    private String productApiName;
    /**
     * An int code read with getInt; it stays 0 when the key is missing.
     */
    private int stockReceivalStatusId; 
    private long warehouseId;
    /**
     * supplierName and senderComments stay null when the JSON lacks them; copy passes them through
     * unchanged.
     */
    private String supplierName;
    private String senderComments;

    /**
     * Raw Vector that fromJson fills with FilledFormDTO objects; the setter accepts any Vector, so
     * readers must cast elements themselves. Being protected, it is also reachable from subclasses
     * and from classes in this package.
     */
    protected Vector defaultFilledFormList;

    /**
     * Returns the stored Vector itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public Vector getDefaultFilledFormList() {
        return defaultFilledFormList;
    }

    public void setDefaultFilledFormList(Vector DefaultFilledFormList) {
        this.defaultFilledFormList = DefaultFilledFormList;
    }

    public long getStockReceivalId() {
        return stockReceivalId;
    }

    public void setStockReceivalId(long stockReceivalId) {
        this.stockReceivalId = stockReceivalId;
    }

    public long getStockTransferId() {
        return stockTransferId;
    }

    public void setStockTransferId(long stockTransferId) {
        this.stockTransferId = stockTransferId;
    }

    public long getFromClientId() {
        return fromClientId;
    }

    public void setFromClientId(long fromClientId) {
        this.fromClientId = fromClientId;
    }
    
    public String getFromClientName() {
        return fromClientName;
    }
    
    public void setFromClientName(String fromClientName) {
        this.fromClientName = fromClientName;
    }

    public double getReceivedQty() {
        return receivedQty;
    }

    public void setReceivedQty(double receivedQty) {
        this.receivedQty = receivedQty;
    }
    
    public double getReceivedUomQty() {
        return receivedUomQty;
    }

    public void setReceivedUomQty(double receivedUomQty) {
        this.receivedUomQty = receivedUomQty;
    }
    
    public String getReceivedUomName() {
        return receivedUomName;
    }

    public void setReceivedUomName(String receivedUomName) {
        this.receivedUomName = receivedUomName;
    }
    
    public long getReceivedUomId() {
        return receivedUomId;
    }

    public void setReceivedUomId(long receivedUomId) {
        this.receivedUomId = receivedUomId;
    }
    
    public int getReceivedMultiplier() {
        return receivedMultiplier;
    }

    public void setReceivedMultiplier(int receivedMultiplier) {
        this.receivedMultiplier = receivedMultiplier;
    }
    
    public double getAcceptedQty() {
        return acceptedQty;
    }

    public void setAcceptedQty(double acceptedQty) {
        this.acceptedQty = acceptedQty;
    }

    public double getAcceptedUomQty() {
        return acceptedUomQty;
    }

    public void setAcceptedUomQty(double acceptedUomQty) {
        this.acceptedUomQty = acceptedUomQty;
    }
    
    public String getAcceptedUomName() {
        return acceptedUomName;
    }

    public void setAcceptedUomName(String acceptedUomName) {
        this.acceptedUomName = acceptedUomName;
    }
    
    public long getAcceptedUomId() {
        return acceptedUomId;
    }

    public void setAcceptedUomId(long acceptedUomId) {
        this.acceptedUomId = acceptedUomId;
    }
    
    public int getAcceptedMultiplier() {
        return acceptedMultiplier;
    }

    public void setAcceptedMultiplier(int acceptedMultiplier) {
        this.acceptedMultiplier = acceptedMultiplier;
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
    
    public long getAcceptedDate() {
        return acceptedDate;
    }

    public void setAcceptedDate(long acceptedDate) {
        this.acceptedDate = acceptedDate;
    }
    
    public long getAcceptedBy() {
        return acceptedBy;
    }

    public void setAcceptedBy(long acceptedBy) {
        this.acceptedBy = acceptedBy;
    }
    
    public String getAcceptedByName() {
        return acceptedByName;
    }

    public void setAcceptedByName(String acceptedByName) {
        this.acceptedByName = acceptedByName;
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
    
    public int getStockReceivalStatusId() {
        return stockReceivalStatusId;
    }

    public void setStockReceivalStatusId(int stockReceivalStatusId) {
        this.stockReceivalStatusId = stockReceivalStatusId;
    }
    
    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }
    
    public String getSenderComments() {
        return senderComments;
    }

    public void setSenderComments(String senderComments) {
        this.senderComments = senderComments;
    }
    
    public long getWarehouseId() {
        return warehouseId;
    }
    
    public void setWarehouseId(long warehouseId) {
        this.warehouseId = warehouseId;
    }

    /**
     * Null or empty text returns at once with no change. Each key is copied only when present and
     * not JSON null, so calling this on an object that already holds data merges rather than
     * resets. getLong and getInt accept numeric strings and drop fractions. A JSONException is
     * logged under the MobiDebug tag and swallowed: fields read before the bad key keep their new
     * values and the rest keep their old ones.
     */
    public void fromJson(String jsonStr) {
        
        if(jsonStr != null && jsonStr.length() >0) {
            
            try
            {
                // The JSONObject constructor throws JSONException for text that is not a JSON
                // object, such as a bare array, which lands in the catch below with no field
                // changed.
                JSONObject json = new JSONObject(jsonStr);
                
                if(!json.isNull("stockReceivalId")) {
                    this.stockReceivalId = json.getLong("stockReceivalId");
                }
                
                if(!json.isNull("stockTransferId")) {
                    this.stockTransferId = json.getLong("stockTransferId");
                }
                
                if(!json.isNull("fromClientId")) {
                    this.fromClientId = json.getLong("fromClientId");
                }
                
                if(!json.isNull("fromClientName")) {
                    this.fromClientName = json.getString("fromClientName");
                }
                
                if(!json.isNull("receivedQty")) {
                    this.receivedQty = json.getDouble("receivedQty");
                }
                
                if(!json.isNull("receivedUomQty")){
                    this.receivedUomQty = json.getDouble("receivedUomQty");
                }
                
                if(!json.isNull("receivedUomName")){
                    this.receivedUomName = json.getString("receivedUomName");
                }

                if(!json.isNull("receivedUomId")){
                    this.receivedUomId = json.getLong("receivedUomId");
                }
                
                if(!json.isNull("receivedMultiplier")){
                    this.receivedMultiplier = json.getInt("receivedMultiplier");
                }
                
                if(!json.isNull("acceptedQty")) {
                    this.acceptedQty = json.getDouble("acceptedQty");
                }
                
                if(!json.isNull("acceptedUomQty")){
                    this.acceptedUomQty = json.getDouble("acceptedUomQty");
                }
                
                if(!json.isNull("acceptedUomName")){
                    this.acceptedUomName = json.getString("acceptedUomName");
                }
                
                if(!json.isNull("acceptedUomId")){
                    this.acceptedUomId = json.getLong("acceptedUomId");
                }

                if(!json.isNull("acceptedMultiplier")){
                    this.acceptedMultiplier = json.getInt("acceptedMultiplier");
                }
              
                if(!json.isNull("comment")) {
                    this.comment = json.getString("comment");
                }

                if(!json.isNull("createdDate")) {
                    this.createdDate = json.getLong("createdDate");
                }
                
                if(!json.isNull("createdBy")) {
                    this.createdBy = json.getLong("createdBy");
                }
                
                if(!json.isNull("createdByName")) {
                    this.createdByName = json.getString("createdByName");
                }
                
                if(!json.isNull("acceptedDate")) {
                    this.acceptedDate = json.getLong("acceptedDate");
                }
                
                if(!json.isNull("acceptedBy")) {
                    this.acceptedBy = json.getLong("acceptedBy");
                }
                
                if(!json.isNull("acceptedByName")) {
                    this.acceptedByName = json.getString("acceptedByName");
                }
                
                if(!json.isNull("productId")) {
                    this.productId = json.getLong("productId");
                }
                
                if(!json.isNull("productName")) {
                    this.productName = json.getString("productName");
                }
                
                if(!json.isNull("productApiName")) {
                    this.productApiName = json.getString("productApiName");
                }
                
                if(!json.isNull("stockReceivalStatusId")) {
                    // A value like "3" is coerced to 3; a non-numeric string such as "open"
                    // throws, which skips the supplierName, senderComments, warehouseId and form
                    // list keys that follow.
                    this.stockReceivalStatusId = json.getInt("stockReceivalStatusId");
                }
                
                if(!json.isNull("supplierName")) {
                    this.supplierName = json.getString("supplierName");
                }

                if(!json.isNull("senderComments")) {
                    this.senderComments = json.getString("senderComments");
                }
                
                if(!json.isNull("warehouseId")) {
                    this.warehouseId = json.getLong("warehouseId");
                }
                
                // Once parsing reaches here the form list is replaced with an empty Vector, so a
                // missing or null defaultFilledFormList key leaves an empty list, not null, and
                // any earlier forms are dropped.
                this.defaultFilledFormList = new Vector();
                if(!json.isNull("defaultFilledFormList")){
                    JSONArray filledFormArray = json.getJSONArray("defaultFilledFormList");
                    if(filledFormArray != null) {
                        // Elements are read in array order, so the Vector keeps the JSON order.
                        for(int indx=0; indx <filledFormArray.length();indx++) {
                            // getJSONObject throws for an element that is not an object, which
                            // ends the loop; forms added before it stay in the list because the
                            // list is already assigned to this object.
                            JSONObject filledFormJSONObj = filledFormArray.getJSONObject(indx);
                            if(filledFormJSONObj != null) {
                                FilledFormDTO filledForm = new FilledFormDTO();
                                // FilledFormDTO.fromJson is handed the parsed JSONObject directly,
                                // unlike the string-based fromJson methods in these classes.
                                filledForm.fromJson(filledFormJSONObj);
                                this.defaultFilledFormList.add(filledForm);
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
    
    /**
     * Builds a new StockReceivalDTO through the setters, copying each scalar field; String
     * references are shared, and because Java strings are immutable neither object can change the
     * other through them. defaultFilledFormList is not carried over, so the copy's list is null
     * until set, and nothing inherited from BaseDTO is set here.
     */
    public StockReceivalDTO copy() {
        StockReceivalDTO receival = new StockReceivalDTO();
        
        // The order of these calls does not matter, as each setter only stores its argument; a
        // field added to the class must also be added here or the copy will hold its default.
        receival.setStockTransferId(this.stockTransferId);
        receival.setStockReceivalId(this.stockReceivalId);
        receival.setFromClientId(this.fromClientId);
        receival.setFromClientName(this.fromClientName);
        receival.setReceivedQty(this.receivedQty);
        receival.setReceivedUomQty(this.receivedUomQty);
        receival.setReceivedUomName(this.receivedUomName);
        receival.setReceivedUomId(this.receivedUomId);
        receival.setReceivedMultiplier(this.receivedMultiplier);
        receival.setAcceptedQty(this.acceptedQty);
        receival.setAcceptedUomQty(this.acceptedUomQty);
        receival.setAcceptedUomName(this.acceptedUomName);
        receival.setAcceptedUomId(this.acceptedUomId);
        receival.setAcceptedMultiplier(this.acceptedMultiplier);
        receival.setComment(this.comment);
        receival.setCreatedBy(this.createdBy);
        receival.setCreatedByName(this.createdByName);
        receival.setCreatedDate(this.createdDate);
        receival.setAcceptedBy(this.acceptedBy);
        receival.setAcceptedByName(this.acceptedByName);
        receival.setAcceptedDate(this.acceptedDate);
        receival.setProductId(this.productId);
        receival.setProductName(this.productName);
        receival.setProductApiName(this.productApiName);
        receival.setStockReceivalStatusId(this.stockReceivalStatusId);
        receival.setSupplierName(this.supplierName);
        receival.setSenderComments(this.senderComments);
        receival.setWarehouseId(this.warehouseId);
        
        return receival;
    }
    
  
}
