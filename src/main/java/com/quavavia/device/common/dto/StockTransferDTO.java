/*
 * Holds one stock transfer record: the product, the receiving client, quantities in base and
 * unit-of-measure terms, the creator, a status id and a list of default filled forms. toJson
 * serializes the object through Gson, which uses the field names as keys, and these match the keys
 * fromJson reads for the scalar fields. fromJson parses a JSON string with org.json and copies
 * each present, non-null key into its field, so keys that are absent keep whatever value the
 * object already had. It then rebuilds the filled-form list from nested objects through
 * FilledFormDTO.fromJson. Parse errors are logged rather than thrown, so a failed call can leave
 * the object partly updated.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockTransferDTO extends BaseDTO {

	private static final long serialVersionUID = 6034703142130860535L;
	
	private long stockTransferId;
	private long toClientId;
	private String toClientName;
	private double qty;
	private double uomQty;
	private String uomName;
	private long uomId;
	private int multiplier;
	private String comment;
	private long createdDate;
	private long createdBy;
	private String createdByName;
	private long productId;
	private String productName;
	private String productApiName;
	private int stockTransferStatusId;
	
	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	/**
	 * Raw Vector. fromJson puts only FilledFormDTO instances in it, but the setter accepts a
	 * Vector with any contents.
	 */
	protected Vector defaultFilledFormList;						// FilledFormDTOs
	
	
	public long getStockTransferId() {
		return stockTransferId;
	}

	public void setStockTransferId(long stockTransferId) {
		this.stockTransferId = stockTransferId;
	}

	public long getToClientId() {
		return toClientId;
	}
	
	public void setToClientId(long toClientId) {
		this.toClientId = toClientId;
	}
	
	public double getQty() {
		return qty;
	}
	
	public void setQty(double qty) {
		this.qty = qty;
	}
	
	public double getUomQty() {
		return uomQty;
	}

	public void setUomQty(double uomQty) {
		this.uomQty = uomQty;
	}

	public String getUomName() {
		return uomName;
	}
	
	public void setUomName(String uomName) {
		this.uomName = uomName;
	}

	public long getUomId() {
		return uomId;
	}

	public void setUomId(long uomId) {
		this.uomId = uomId;
	}

	public int getMultiplier() {
		return multiplier;
	}
	
	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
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
	
	public String getToClientName() {
		return toClientName;
	}
	
	public void setToClientName(String toClientName) {
		this.toClientName = toClientName;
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

	/**
	 * Gson reads every non-static, non-transient field by reflection, including
	 * defaultFilledFormList and any fields inherited from BaseDTO. A new Gson instance is built on
	 * each call.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public int getStockTransferStatusId()
	{
		return stockTransferStatusId;
	}

	public void setStockTransferStatusId(int status)
	{
		this.stockTransferStatusId = status;
	}

	/**
	 * A null or empty string leaves the object untouched. isNull is true both for a missing key
	 * and for an explicit JSON null, so either case keeps the field's current value. For example,
	 * {"qty":3,"comment":null} sets qty to 3.0 and leaves comment as it was. A value that cannot
	 * be converted, such as "abc" for toClientId, throws JSONException and stops parsing at that
	 * key.
	 */
	public void fromJson(String json) {
		if (json != null && json.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (!jsonObject.isNull("stockTransferId")) {
					this.stockTransferId = jsonObject.getLong("stockTransferId");
				}
				if (!jsonObject.isNull("toClientId")) {
					this.toClientId = jsonObject.getLong("toClientId");
				}
				if (!jsonObject.isNull("toClientName")) {
					this.toClientName = jsonObject.getString("toClientName");
				}
				if (!jsonObject.isNull("qty")) {
					this.qty = jsonObject.getDouble("qty");
				}
				if (!jsonObject.isNull("uomQty")) {
					this.uomQty = jsonObject.getDouble("uomQty");
				}
				if (!jsonObject.isNull("uomName")) {
					this.uomName = jsonObject.getString("uomName");
				}
				if (!jsonObject.isNull("uomId")) {
					this.uomId = jsonObject.getLong("uomId");
				}
				if (!jsonObject.isNull("multiplier")) {
					this.multiplier = jsonObject.getInt("multiplier");
				}
				if (!jsonObject.isNull("comment")) {
					this.comment = jsonObject.getString("comment");
				}
				if (!jsonObject.isNull("createdDate")) {
					this.createdDate = jsonObject.getLong("createdDate");
				}
				if (!jsonObject.isNull("createdBy")) {
					this.createdBy = jsonObject.getLong("createdBy");
				}
				if (!jsonObject.isNull("createdByName")) {
					this.createdByName = jsonObject.getString("createdByName");
				}
				if (!jsonObject.isNull("productId")) {
					this.productId = jsonObject.getLong("productId");
				}
				if (!jsonObject.isNull("productName")) {
					this.productName = jsonObject.getString("productName");
				}
				if (!jsonObject.isNull("productApiName")) {
					this.productApiName = jsonObject.getString("productApiName");
				}
				if (!jsonObject.isNull("stockTransferStatusId")) {
					this.stockTransferStatusId = jsonObject.getInt("stockTransferStatusId");
				}
				
				// The list is replaced only after every scalar key has parsed. A JSON object
				// without defaultFilledFormList therefore clears any forms already held, while an
				// earlier exception skips this step and keeps the old list.
				defaultFilledFormList = new Vector();
				if (!jsonObject.isNull("defaultFilledFormList")) {
					JSONArray filledFormArray = jsonObject.getJSONArray("defaultFilledFormList");
					if (filledFormArray != null) {
						JSONObject filledForm = null;
						for (int idx = 0; idx < filledFormArray.length(); idx++) {
							// getJSONObject throws if an element is not an object. That ends the
							// loop, and the forms already added stay in the list.
							filledForm = filledFormArray.getJSONObject(idx);
							if (filledForm != null) {
								FilledFormDTO filledFormDTO = new FilledFormDTO();
								filledFormDTO.fromJson(filledForm);
								defaultFilledFormList.add(filledFormDTO);
							}
						}
					}
				}
				
			} catch (JSONException e) {
				// Failures are only logged under the MobiDebug tag, so callers get no signal.
				// Fields assigned before the failing key keep their new values.
				Log.e("MobiDebug", "PlanogramAudit failed to parse from json ", e);
			}
		}
	}
}
