/*
 * Maps the two product kinds, own and competitor, to the ids stored in
 * PlanogramCellDTO.planogramProductTypeId, with lookup by id and by name.
 */
package com.quavavia.device.common.dto;

public enum PlanogramProductType {

	OWN_PRODUCT (1),
	COMPETITOR_PRODUCT (2);
	
	private int id;
	
	PlanogramProductType(int id) {
		  this.id = id;
	}

	public int getId() {
		return id;
	}
	
	public static PlanogramProductType findByID(int id) {
		for (PlanogramProductType planogramProductType : values()) {
			if (id == planogramProductType.getId()) {
				return planogramProductType;
			}
		}
		// Any id other than 1 or 2 gives null, so callers must check before use.
		return null;
	}
	
	public static int findByName(String name) {
		if (name == null || name.isEmpty()) {
			return -1;
		}
		// Spaces become underscores and case is ignored, so "competitor product" gives 2; no match
		// gives -1.
		name = name.replace(' ', '_');
		for (PlanogramProductType planogramProductType : PlanogramProductType.values()) {
			if (planogramProductType.toString().equalsIgnoreCase(name)) {
				return planogramProductType.getId();
			}
		}
		return -1;
	}
}
