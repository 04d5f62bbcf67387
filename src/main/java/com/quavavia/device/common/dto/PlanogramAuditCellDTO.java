/*
 * Carries one cell of a planogram audit: its ids, product, quantity, points, grid position and
 * span, type codes and a competitor flag. toJson writes the object out through Gson, and fromJson
 * fills it from a JSON string key by key. The keys fromJson reads are the field names themselves,
 * so the output of toJson can be read back by fromJson. fromJson changes this instance in place
 * rather than building a new one.
 */
package com.quavavia.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanogramAuditCellDTO extends BaseDTO {
    private static final long serialVersionUID = 6034703142130860535L;

    private long planogramAuditCellId;
    private long planogramAuditId;
    private long planogramCellId;
    private long productId;
    private long productImageId;
    private int qty;
    private int calculatedPoints;
    private String productName;
    private int rowId;
    private int columnId;
    /**
     * Spans start at 0 and stay 0 when the JSON lacks colSpan or rowSpan or holds null for them,
     * so 0 is what a cell without span data reports.
     */
    private int rowSpan = 0;
    private int colSpan = 0;
    private int planogramCellTypeId;
    private int planogramProductTypeId;
    private boolean competitorProduct = false;

    public int getPlanogramCellTypeId() {
        return planogramCellTypeId;
    }

    public void setPlanogramCellTypeId(int planogramCellTypeId) {
        this.planogramCellTypeId = planogramCellTypeId;
    }

    public int getPlanogramProductTypeId() {
        return planogramProductTypeId;
    }

    public void setPlanogramProductTypeId(int planogramProductTypeId) {
        this.planogramProductTypeId = planogramProductTypeId;
    }

    public long getPlanogramCellId() {
        return planogramCellId;
    }

    public void setPlanogramCellId(long planogramCellId) {
        this.planogramCellId = planogramCellId;
    }

    public long getPlanogramAuditCellId() {
        return planogramAuditCellId;
    }

    public long getPlanogramAuditId() {
        return planogramAuditId;
    }

    public long getProductId() {
        return productId;
    }

    public int getQty() {
        return qty;
    }

    public int getCalculatedPoints() {
        return calculatedPoints;
    }

    public void setPlanogramAuditCellId(long planogramAuditCellId) {
        this.planogramAuditCellId = planogramAuditCellId;
    }

    public void setPlanogramAuditId(long planogramAuditId) {
        this.planogramAuditId = planogramAuditId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setCalculatedPoints(int calculatedPoints) {
        this.calculatedPoints = calculatedPoints;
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

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    /**
     * Gson reads the fields directly by reflection, not through the getters; the static
     * serialVersionUID is skipped, and by default null fields such as an unset productName are
     * left out of the output.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public boolean isCompetitorProduct() {
        return this.competitorProduct;
    }

    public void setCompetitorProduct(boolean competitorProduct) {
        this.competitorProduct = competitorProduct;
    }

    /**
     * A null or empty string is ignored and leaves every field as it was; otherwise each key that
     * is present and not JSON null overwrites its field, and a missing key keeps the field's
     * current value, so calling this on a populated object merges into it rather than resetting
     * it.
     */
    public void fromJson(String json) {
        if (json != null && json.length() > 0) {
            try {
                JSONObject jObject = new JSONObject(json);

                // isNull is true both for an absent key and for an explicit JSON null, so either
                // case skips the assignment.
                if (!jObject.isNull("planogramAuditId")) {
                    this.planogramAuditId = jObject.getLong("planogramAuditId");
                }
                if (!jObject.isNull("planogramAuditCellId")) {
                    this.planogramAuditCellId = jObject.getLong("planogramAuditCellId");
                }
                if (!jObject.isNull("planogramCellId")) {
                    this.planogramCellId = jObject.getLong("planogramCellId");
                }
                if (!jObject.isNull("productId")) {
                    this.productId = jObject.getLong("productId");
                }
                if (!jObject.isNull("productName")) {
                    this.productName = jObject.getString("productName");
                }
                if (!jObject.isNull("productImageId")) {
                    this.productImageId = jObject.getLong("productImageId");
                }
                if (!jObject.isNull("rowId")) {
                    this.rowId = jObject.getInt("rowId");
                }
                if (!jObject.isNull("columnId")) {
                    this.columnId = jObject.getInt("columnId");
                }
                if (!jObject.isNull("colSpan")) {
                    this.colSpan = jObject.getInt("colSpan");
                }
                if (!jObject.isNull("rowSpan")) {
                    this.rowSpan = jObject.getInt("rowSpan");
                }

                if (!jObject.isNull("productImageId")) {
                    this.productImageId = jObject.getLong("productImageId");
                }

                if (!jObject.isNull("calculatedPoints")) {
                    this.calculatedPoints = jObject.getInt("calculatedPoints");
                }

                if (!jObject.isNull("qty")) {
                    this.qty = jObject.getInt("qty");
                }

                if (!jObject.isNull("planogramCellTypeId")) {
                    this.planogramCellTypeId = jObject.getInt("planogramCellTypeId");
                }

                if (!jObject.isNull("planogramProductTypeId")) {
                    this.planogramProductTypeId = jObject.getInt("planogramProductTypeId");
                }
                if (!jObject.isNull("competitorProduct")) {
                    this.competitorProduct = jObject.getBoolean("competitorProduct");
                }

            } catch (JSONException e) {
                // A parse error is only logged, and this method returns normally: values assigned
                // before the failing key stay in place and the rest are skipped, so the object can
                // be left partly updated. For example, a non-numeric rowId still leaves
                // planogramAuditId, productName and the other values read before it set. Text that
                // is not a JSON object fails at construction and changes nothing.
                Log.e("MobiDebug", "PlanogramAudit failed to parse from json ", e);
            }
        }
    }
}
