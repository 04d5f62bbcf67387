/*
 * Maps the planogram cell kinds to the integer ids stored in PlanogramCellDTO.planogramCellTypeId,
 * with lookup by id and by name.
 */
package com.quavavia.device.common.dto;

public enum PlanogramCellType {

	PRODUCT_CELL (1),
	MERGE_CELL (2),
	EMPTY_CELL (3);
	
	private int id;
	
	PlanogramCellType(int id) {
		  this.id = id;
	}

	public int getId() {
		return id;
	}
	
	public static PlanogramCellType findByID(int id) {
		for (PlanogramCellType planogramCellType : values()) {
			if (id == planogramCellType.getId()) {
				return planogramCellType;
			}
		}
		// Ids other than 1, 2 or 3 give null, so callers must check before use.
		return null;
	}
	
	public static int findByName(String name) {
		if (name == null || name.isEmpty()) {
			return -1;
		}
		// Spaces become underscores and case is ignored, so "merge cell" gives 2; no match gives
		// -1.
		name = name.replace(' ', '_');
		for (PlanogramCellType planogramCellType : PlanogramCellType.values()) {
			if (planogramCellType.toString().equalsIgnoreCase(name)) {
				return planogramCellType.getId();
			}
		}
		return -1;
	}
}
