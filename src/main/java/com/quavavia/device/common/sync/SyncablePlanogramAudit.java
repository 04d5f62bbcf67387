/*
 * Sync item carrying a PlanogramAuditDTO and tagged SYNC_OBJ_TYPE_PLANOGRAM_AUDIT on construction.
 * The DTO's toJson and fromJson handle both JSON directions.
 */
package com.quavavia.device.common.sync;

import com.quavavia.device.common.dto.PlanogramAuditDTO;

public class SyncablePlanogramAudit extends SyncableItem{
	
	
	private static final long serialVersionUID = -3685223490724002524L;	
	
	private PlanogramAuditDTO planogramAuditDTO;
	
	

	public PlanogramAuditDTO getPlanogramAuditDTO() {
		return planogramAuditDTO;
	}

	public void setPlanogramAuditDTO(PlanogramAuditDTO planogramAuditDTO) {
		this.planogramAuditDTO = planogramAuditDTO;
	}
	
	public SyncablePlanogramAudit(){
		syncableType = SYNC_OBJ_TYPE_PLANOGRAM_AUDIT;
	}
	
	public String getDataInJson(){
		if(planogramAuditDTO == null) return null;
		
		return planogramAuditDTO.toJson();
		
	}

	/**
	 * Null or empty input keeps the current DTO. Any other input replaces it with a newly parsed
	 * one.
	 */
	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0){
			return;
		}
		planogramAuditDTO = new PlanogramAuditDTO();
		planogramAuditDTO.fromJson(jsonString);
	}

}
