/*
 * Holds one cell of a planogram and converts it to and from JSON. The cell carries its grid
 * position and span, quantity, points, product reference and two type ids. toJson writes every
 * instance field through Gson reflection. fromJson reads the same keys with org.json and assigns
 * only keys that are present and non-null, so absent keys keep whatever the object already held
 * (0, null or false on a new instance). A parse error is logged, not thrown, and stops assignment
 * at the failing key.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanogramCellDTO extends BaseDTO {

	private static final long serialVersionUID = 6034703142130860535L;
	
	private long planogramCellId;
	private long planogramId;
	private int rowId;
	private int columnId;
	private int colSpan;
	private int rowSpan;
	private int qty;
	private int points;
	private long productId;
	/**
	 * The id maps to PlanogramCellType through findByID, where 1, 2 and 3 are known values; any
	 * other stored value maps to null there.
	 */
	private int planogramCellTypeId;	
	/**
	 * The id maps to PlanogramProductType through findByID (1 or 2); fromJson fills it
	 * independently of the competitorProduct flag below.
	 */
	private int planogramProductTypeId;
	private String productName;
	private long productImageId;
	private boolean competitorProduct;
	
	public long getPlanogramCellId() {
		return planogramCellId;
	}
	public long getPlanogramId() {
		return planogramId;
	}
	public int getRowId() {
		return rowId;
	}
	public int getColumnId() {
		return columnId;
	}
	public int getColSpan() {
		return colSpan;
	}
	public int getRowSpan() {
		return rowSpan;
	}
	public int getQty() {
		return qty;
	}
	public int getPoints() {
		return points;
	}
	public long getProductId() {
		return productId;
	}
	public int getPlanogramCellTypeId() {
		return planogramCellTypeId;
	}
	public int getPlanogramProductTypeId() {
		return planogramProductTypeId;
	}
	public void setPlanogramCellId(long planogramCellId) {
		this.planogramCellId = planogramCellId;
	}
	public void setPlanogramId(long planogramId) {
		this.planogramId = planogramId;
	}
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}
	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}
	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}
	public void setQty(int qty) {
		this.qty = qty;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public void setProductId(long productId) {
		this.productId = productId;
	}
	public void setPlanogramCellTypeId(int planogramCellTypeId) {
		this.planogramCellTypeId = planogramCellTypeId;
	}
	public void setPlanogramProductTypeId(int planogramProductTypeId) {
		this.planogramProductTypeId = planogramProductTypeId;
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
	public boolean isCompetitorProduct() {
		return competitorProduct;
	}
	public void setCompetitorProduct(boolean competitorProduct) {
		this.competitorProduct = competitorProduct;
	}

	@Override
	public String toJson() {
		// Gson uses the field names as JSON keys, while fromJson reads the literal key strings
		// below, so renaming a field changes what toJson writes but not what fromJson looks for.
		return new Gson().toJson(this);
	}
	@Override
	public void fromJson(String json) {
		// A null or empty string leaves every field unchanged and logs nothing.
		if (json != null && json.length()>0) {
			try {
				// Malformed text makes this constructor throw JSONException, which goes to the
				// catch before any field is set.
				JSONObject jsonObject = new JSONObject(json);
				// isNull is true both for a missing key and for an explicit JSON null, so either
				// case keeps the current value.
				if (!jsonObject.isNull("planogramCellId"))
					this.planogramCellId = jsonObject.getLong("planogramCellId");
				if (!jsonObject.isNull("planogramId"))
					this.planogramId = jsonObject.getLong("planogramId");
				if (!jsonObject.isNull("rowId"))
					this.rowId = jsonObject.getInt("rowId");
				if (!jsonObject.isNull("columnId"))
					this.columnId = jsonObject.getInt("columnId");
				if (!jsonObject.isNull("colSpan"))
					this.colSpan = jsonObject.getInt("colSpan");
				if (!jsonObject.isNull("rowSpan"))
					this.rowSpan = jsonObject.getInt("rowSpan");
				if (!jsonObject.isNull("qty"))
					this.qty = jsonObject.getInt("qty");
				if (!jsonObject.isNull("points"))
					this.points = jsonObject.getInt("points");
				if (!jsonObject.isNull("productId"))
					this.productId = jsonObject.getLong("productId");
				if (!jsonObject.isNull("productName"))
					this.productName = jsonObject.getString("productName");
				if (!jsonObject.isNull("productImageId"))
					this.productImageId = jsonObject.getLong("productImageId");
				if (!jsonObject.isNull("planogramCellTypeId"))
					this.planogramCellTypeId = jsonObject.getInt("planogramCellTypeId");
				if (!jsonObject.isNull("planogramProductTypeId"))
					this.planogramProductTypeId = jsonObject.getInt("planogramProductTypeId");
				if (!jsonObject.isNull("competitorProduct"))
					this.competitorProduct = jsonObject.getBoolean("competitorProduct");
			} catch (JSONException e) {
				// The error is only logged, so the caller cannot tell a failed parse from a
				// partial one; fields before the failing key keep their new values.
				Log.e("MobiDebug", "PlanogramCell failed to parse from json ", e);
			}	
		}
	}
}
