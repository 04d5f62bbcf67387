/*
 * Carries one row of expense dashboard data: a time period (type id, name, start and end), an
 * associated entity and reference, a category, expense, budget and warning amounts, and warning
 * and critical tolerances with a reverse flag. toJson writes every instance field with Gson under
 * its field name. fromJson reads those same keys back from text with org.json. fromJson does not
 * call a superclass parser, so only the fields declared in this class are filled.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseDashboardDTO extends BaseDTO {

	/**
	 * This value matters only under Java serialization. Because it is static, Gson leaves it out
	 * of toJson.
	 */
	private static final long serialVersionUID = 7872874527898979831L;
	private int timeTypeId;
	private String timeTypeName;
	private long startDate;
	private long endDate;
	private long associateEntityId;
	private int associateEntityTypeId;
	private String associateEntityName;
	private long associateRefId;
	private String associateRefName;
	private long categoryId;
	private String categoryName;
	private double expenseAmount;
	private double budgetAmount;
	private double warningAmount;
	private int warningTolerance;
	private int criticalTolerance;
	private boolean reverseTolerance;
	
	/**
	 * The keys Gson writes are the field names, which are exactly the keys fromJson checks.
	 * Round-tripping an instance through both therefore restores every field declared here.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public void fromJson(String jsonStr) {
		// A null or empty string leaves the object unchanged. BaseDTO fields are never read by
		// this method.
		if (jsonStr != null && jsonStr.length() > 0) {
			JSONObject jSONObject = null;
			try {
				// The whole string is parsed once into a single object, and each key below is read
				// only when it is present and not JSON null.
				jSONObject = new JSONObject(jsonStr);

				if (!jSONObject.isNull("timeTypeId")) {
					this.timeTypeId = jSONObject.getInt("timeTypeId");
				}
				if (!jSONObject.isNull("timeTypeName")) {
					this.timeTypeName = jSONObject.getString("timeTypeName");
				}
				if (!jSONObject.isNull("startDate")) {
					this.startDate = jSONObject.getLong("startDate");
				}
				if (!jSONObject.isNull("endDate")) {
					this.endDate = jSONObject.getLong("endDate");
				}
				if (!jSONObject.isNull("associateEntityId")) {
					// Missing keys keep their previous values, so reusing an instance mixes data
					// from separate parses. For example, a first parse with categoryName "Fuel"
					// followed by a second parse without that key leaves the name as "Fuel".
					this.associateEntityId = jSONObject.getLong("associateEntityId");
				}
				if (!jSONObject.isNull("associateEntityTypeId")) {
					this.associateEntityTypeId = jSONObject.getInt("associateEntityTypeId");
				}
				if (!jSONObject.isNull("associateEntityName")) {
					this.associateEntityName = jSONObject.getString("associateEntityName");
				}
				if (!jSONObject.isNull("associateRefId")) {
					this.associateRefId = jSONObject.getLong("associateRefId");
				}
				if (!jSONObject.isNull("associateRefName")) {
					this.associateRefName = jSONObject.getString("associateRefName");
				}
				if (!jSONObject.isNull("categoryId")) {
					this.categoryId = jSONObject.getLong("categoryId");
				}
				if (!jSONObject.isNull("categoryName")) {
					this.categoryName = jSONObject.getString("categoryName");
				}
				if (!jSONObject.isNull("expenseAmount")) {
					this.expenseAmount = jSONObject.getDouble("expenseAmount");
				}
				if (!jSONObject.isNull("budgetAmount")) {
					this.budgetAmount = jSONObject.getDouble("budgetAmount");
				}
				if (!jSONObject.isNull("warningAmount")) {
					this.warningAmount = jSONObject.getDouble("warningAmount");
				}
				// The tolerances and the reverse flag are only stored. Nothing in this class
				// compares them with the amounts.
				if (!jSONObject.isNull("warningTolerance")) {
					this.warningTolerance = jSONObject.getInt("warningTolerance");
				}
				if (!jSONObject.isNull("criticalTolerance")) {
					this.criticalTolerance = jSONObject.getInt("criticalTolerance");
				}
				if (!jSONObject.isNull("reverseTolerance")) {
					this.reverseTolerance = jSONObject.getBoolean("reverseTolerance");
				}
			}
			catch (JSONException e) {
				// Keys are read in order, so a failure part way keeps the values already assigned.
				// For example, "startDate":"abc" leaves timeTypeId and timeTypeName set, while
				// startDate and every field after it are unchanged.
				e.printStackTrace();
			}
		}
	}
	
	public int getTimeTypeId() {
		return timeTypeId;
	}

	public void setTimeTypeId(int timeTypeId) {
		this.timeTypeId = timeTypeId;
	}

	public String getTimeTypeName() {
		return timeTypeName;
	}

	public void setTimeTypeName(String timeTypeName) {
		this.timeTypeName = timeTypeName;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getAssociateEntityId() {
		return associateEntityId;
	}

	public void setAssociateEntityId(long associateEntityId) {
		this.associateEntityId = associateEntityId;
	}

	public String getAssociateEntityName() {
		return associateEntityName;
	}

	public void setAssociateEntityName(String associateEntityName) {
		this.associateEntityName = associateEntityName;
	}

	public int getAssociateEntityTypeId() {
		return associateEntityTypeId;
	}

	public void setAssociateEntityTypeId(int associateEntityTypeId) {
		this.associateEntityTypeId = associateEntityTypeId;
	}

	public long getAssociateRefId() {
		return associateRefId;
	}

	public void setAssociateRefId(long associateRefId) {
		this.associateRefId = associateRefId;
	}

	public String getAssociateRefName() {
		return associateRefName;
	}

	public void setAssociateRefName(String associateRefName) {
		this.associateRefName = associateRefName;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public double getExpenseAmount() {
		return expenseAmount;
	}

	public void setExpenseAmount(double expenseAmount) {
		this.expenseAmount = expenseAmount;
	}

	public double getBudgetAmount() {
		return budgetAmount;
	}

	public void setBudgetAmount(double budgetAmount) {
		this.budgetAmount = budgetAmount;
	}

	public double getWarningAmount() {
		return warningAmount;
	}

	public void setWarningAmount(double warningAmount) {
		this.warningAmount = warningAmount;
	}

	public int getWarningTolerance() {
		return warningTolerance;
	}

	public void setWarningTolerance(int warningTolerance) {
		this.warningTolerance = warningTolerance;
	}

	public int getCriticalTolerance() {
		return criticalTolerance;
	}

	public void setCriticalTolerance(int criticalTolerance) {
		this.criticalTolerance = criticalTolerance;
	}

	public boolean isReverseTolerance() {
		return reverseTolerance;
	}

	public void setReverseTolerance(boolean reverseTolerance) {
		this.reverseTolerance = reverseTolerance;
	}
	
}
