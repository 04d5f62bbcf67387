/*
 * Describes one returned line: the returned quantity, a snapshot of the invoice item's quantity,
 * price, tax, rebate and product details, and unit-of-measure data. fromJson(String) wraps the
 * text in a JSONObject and hands it to fromJson(JSONObject), which copies each present, non-null
 * key into the field of the same name. toJson writes every field back with Gson.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnItemDTO extends BaseDTO {
	
	public static final int INVOICE_ITEM_TYPE_PRODUCT = 2;
	public static final int RETURN_ITEM_TYPE_SERVICE = 1;
	
	private long returnItemId;
	private long invoiceItemId;
	private long productId;
	/**
	 * createdDate and createdBy are written by toJson but never read by fromJson, so parsing does
	 * not change them.
	 */
	private long createdDate;
	private long createdBy;
	private double quantity;
	private double invItemQty;
	private double invItemPrice;
	private double invItemRebatePercent;
	private double invItemRebate;
	private double invItemTax;
	private String productName;
	private String brand;
	private String category;
	private String sku;
	private String desc;
	private String comments;
	private String model;
	private String serialNumbers;
	private boolean updateStock;
	private int statusId;
	private boolean invItemPriceIncludesTax;
	
	/**
	 * The unit-of-measure fields are parsed like the rest; nothing in this class converts quantity
	 * through multiplier or umQty.
	 */
	private String unitOfMeasure;
	private int multiplier;
	private double umQty;
	private long umId;
	
	public String toJson(){
		Gson gson = new Gson();
    	// Gson reflects over all fields, inherited ones included, and omits null strings by
    	// default, so a return item with no sku has no sku key in the output.
    	return gson.toJson(this);
	}

	public void fromJson(String json){

		if(json!=null&&json.length()>0){

			try {
				JSONObject in = new JSONObject(json);
				// Malformed text makes the JSONObject constructor throw, and that is swallowed
				// without a log, while failures inside fromJson(JSONObject) are logged.
				this.fromJson(in);
			} catch (JSONException e) {
			}	

		}

	}
	
	public void fromJson(JSONObject in){

		// Missing or null keys keep their current values, so calling this on a filled object
		// merges the new values in rather than resetting it.
		if(in!=null){

			// Keys are read in a fixed order, and the first bad value ends the pass: for
			// {"productId":5,"quantity":"abc"}, productId becomes 5, getDouble on "abc" throws,
			// and every field after quantity keeps its old value.
			try {
				if(!in.isNull("productId")){
					// productId goes through its setter while the other keys assign fields
					// directly; setProductId only stores the value, so both paths end the same
					// way.
					this.setProductId(in.getLong("productId"));
				}
				if(!in.isNull("invoiceItemId")){
					this.invoiceItemId = in.getLong("invoiceItemId");
				}
				if(!in.isNull("returnItemId")){
					this.returnItemId = in.getLong("returnItemId");
				}
				if(!in.isNull("quantity")){
					// getDouble also parses numeric strings, so "2.5" gives 2.5.
					this.quantity = in.getDouble("quantity");
				}
				if(!in.isNull("invItemQty")){
					this.invItemQty = in.getDouble("invItemQty");
				}
				if(!in.isNull("invItemPrice")){
					this.invItemPrice = in.getDouble("invItemPrice");
				}
				
				if(!in.isNull("invItemTax")){
					this.invItemTax = in.getDouble("invItemTax");
				}
				
				if(!in.isNull("invItemRebate")){
					this.invItemRebate = in.getDouble("invItemRebate");
				}
				
				if(!in.isNull("invItemRebatePercent")){
					this.invItemRebatePercent = in.getDouble("invItemRebatePercent");
				}
				if(!in.isNull("invItemPriceIncludesTax")){
					// getBoolean takes a JSON boolean or the strings "true" and "false" in any
					// case; anything else throws.
					this.invItemPriceIncludesTax = in.getBoolean("invItemPriceIncludesTax");
				}

				if(!in.isNull("updateStock")){
					this.updateStock = in.getBoolean("updateStock");
				}

				if(!in.isNull("productName")){
					this.productName = in.getString("productName");
				}
				
				if(!in.isNull("brand")){
					this.brand = in.getString("brand");
				}
				
				if(!in.isNull("category")){
					this.category = in.getString("category");
				}

				if(!in.isNull("sku")){
					this.sku = in.getString("sku");
				}
				
				if(!in.isNull("desc")){
					this.desc = in.getString("desc");
				}
				
				if(!in.isNull("comments")){
					this.comments = in.getString("comments");
				}
				
				
				if(!in.isNull("model")){
					this.model = in.getString("model");
				}
				
				if(!in.isNull("serialNumbers")){
					this.serialNumbers = in.getString("serialNumbers");
				}
				
				if(!in.isNull("serialNumbers")){
					this.serialNumbers = in.getString("serialNumbers");
				}
				
				if(!in.isNull("sku")){
					this.sku = in.getString("sku");
				}
				
				if(!in.isNull("statusId")){
					this.statusId = in.getInt("statusId");
				}
				
				if(!in.isNull("unitOfMeasure")){
					this.unitOfMeasure = in.getString("unitOfMeasure");
				}

				if(!in.isNull("umQty")){
					this.umQty = in.getDouble("umQty");
				}
				
				if(!in.isNull("multiplier")){
					// getInt truncates a fractional number, so 1.8 becomes 1.
					this.multiplier = in.getInt("multiplier");
				}
				
				if(!in.isNull("umId")){
					this.umId = in.getLong("umId");
				}

			} catch (JSONException e) {
				// Logs under the ERROR_PARSING tag with the stack trace and returns, leaving the
				// values applied so far in place.
				Log.e("ERROR_PARSING", "ERROR PARSING INVOICEITEM", e);
			}	

		}

	}

	

	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}
	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}
	public int getMultiplier() {
		return multiplier;
	}
	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}
	public double getUmQty() {
		return umQty;
	}
	public void setUmQty(double umQty) {
		this.umQty = umQty;
	}
	public long getUmId() {
		return umId;
	}
	public void setUmId(long umId) {
		this.umId = umId;
	}
	public long getReturnItemId() {
		return returnItemId;
	}
	public void setReturnItemId(long returnItemId) {
		this.returnItemId = returnItemId;
	}

	public long getInvoiceItemId() {
		return invoiceItemId;
	}
	public void setInvoiceItemId(long invoiceItemId) {
		this.invoiceItemId = invoiceItemId;
	}
	public long getProductId() {
		return productId;
	}
	public void setProductId(long productId) {
		this.productId = productId;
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
	public double getQuantity() {
		return quantity;
	}
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	public double getInvItemQty() {
		return invItemQty;
	}
	public void setInvItemQty(double invItemQty) {
		this.invItemQty = invItemQty;
	}
	public double getInvItemPrice() {
		return invItemPrice;
	}
	public void setInvItemPrice(double invItemPrice) {
		this.invItemPrice = invItemPrice;
	}
	public double getInvItemRebatePercent() {
		return invItemRebatePercent;
	}
	public void setInvItemRebatePercent(double invItemRebatePercent) {
		this.invItemRebatePercent = invItemRebatePercent;
	}
	public double getInvItemRebate() {
		return invItemRebate;
	}
	public void setInvItemRebate(double invItemRebate) {
		this.invItemRebate = invItemRebate;
	}
	public double getInvItemTax() {
		return invItemTax;
	}
	public void setInvItemTax(double invItemTax) {
		this.invItemTax = invItemTax;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public boolean isUpdateStock() {
		return updateStock;
	}
	public void setUpdateStock(boolean updateStock) {
		this.updateStock = updateStock;
	}
	public String getSerialNumbers() {
		return serialNumbers;
	}
	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}
	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	public boolean isInvItemPriceIncludesTax() {
		return invItemPriceIncludesTax;
	}
	public void setInvItemPriceIncludesTax(boolean invItemPriceIncludesTax) {
		this.invItemPriceIncludesTax = invItemPriceIncludesTax;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}


}
