/*
 * Saves a planogram audit for a store. The body is built by XmlRequestUtil, the URL carries the
 * store and planogram ids, and a planogramAudit reply element is parsed into a PlanogramAuditDTO.
 * On a network error it stores the audit offline instead: it gives the audit a locally derived id,
 * queues a SyncablePlanogramAudit, caches the audit and its geo tag, and returns an event marked
 * as from cache and sync. Other failures become plain error events from getResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.requestResponse.backend.XmlRequestUtil;
import com.quavavia.device.common.sync.SyncablePlanogramAudit;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SavePlanogramAuditRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = SavePlanogramAuditRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/planogram/audit/save.html";

	@Override
	protected String buildSubRequest(RequestContext reqContext, String serviceName, BaseDTO obj,
										long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		PlanogramAuditDTO planogramAuditDTO = (PlanogramAuditDTO)obj;
		// The body comes entirely from XmlRequestUtil. Store 3 and planogram 9 give
		// /api/device/store/3/planogram/9/audit.html, and the id argument is not used.
		String planogramAuditXML = XmlRequestUtil.getSyncPlanogramAuditXml(planogramAuditDTO);
		String path = "/api/device/store/" + planogramAuditDTO.getStoreId()
				+ "/planogram/" + planogramAuditDTO.getPlanogramId() + "/audit.html";
		reqContext.setUrl(getUrl(path));

		return planogramAuditXML;
	}

	@Override
	protected String getRequestElementName() {
		return "planogramAudit";
	}

	@Override
	public String getChildElementName() {
		return "planogramAudit";
	}

	@Override
	protected int getType() {
		return 2043;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMsg) {

		return new PlanogramAuditBackendResponseEvent(getType(), status, errorCode,
				errorMsg, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(
													long id,
													BaseDTO obj,
													GlobalXmlBackendResponseProcessor processor,
													Element element) {
		Vector<Object> errorList = new Vector<Object>();
		// A missing or wrongly named element returns an error event with status 2 and code 16
		// directly, without the offline fallback below.
		if (element == null) {
			return new PlanogramAuditBackendResponseEvent(getType(),
					2,
					16,
					"childElement is null", false);
		}
		if (!element.getName().equals("planogramAudit")) {
			return new PlanogramAuditBackendResponseEvent(getType(),
					2,
					16,
					"name is not \"actionItem\"", false);
		}
		PlanogramAuditDTO pa = XmlParsingUtil.parsePlanogramAuditXml(element,  processor);
		PlanogramAuditBackendResponseEvent event = new PlanogramAuditBackendResponseEvent(1);
        event.setType(getType());
        event.setPlanogramAuditDTO(pa);
        return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
										long id,
										BaseDTO obj,
										int status,
										int errorCode,
										String errorMsg) {
		PlanogramAuditBackendResponseEvent event = null;
		// Only a non-1 status with a network error code takes the offline path. Anything else
		// falls through to getResponseEvent at the end.
		if (status != 1) {
			if (isNetworkError(errorCode)) {
				SyncablePlanogramAudit syncableAudit = new SyncablePlanogramAudit();
				PlanogramAuditDTO planogramAuditDTO = (PlanogramAuditDTO)obj;
				// The local id is Long.MAX_VALUE minus the magnitude of the hash. A hash of 12
				// gives MAX_VALUE - 12, a hash of -12 gives MAX_VALUE + (-12), which is the same
				// value, and 0 gives MAX_VALUE. The DTO and the sync item share this id.
				int checklistId = planogramAuditDTO.getHashCodeForId();
				long aId;
				if (checklistId > 0) {
					aId = Long.MAX_VALUE - checklistId;
				}
				else {
					aId = Long.MAX_VALUE + checklistId;
				}
				planogramAuditDTO.setPlanogramAuditId(aId);
                syncableAudit.setSyncableObjId(planogramAuditDTO.getPlanogramAuditId());
	            syncableAudit.setCreatedTime(System.currentTimeMillis());
	            // Error code 31 queues the audit with attempt count 0 and failed flag 0. Every
	            // other network error records one failed attempt with flag 1.
	            if (errorCode != 31) {
                    syncableAudit.setAttemptCount(1);
                    syncableAudit.setFailedToUpdate(System.currentTimeMillis());
                    syncableAudit.setFailedToSyncFlag(1);
                } else {
                    syncableAudit.setAttemptCount(0);
                    syncableAudit.setFailedToUpdate(System.currentTimeMillis());
                    syncableAudit.setFailedToSyncFlag(0);
                }

				syncableAudit.setPlanogramAuditDTO(planogramAuditDTO);
				try {
					mC.getMobiSyncService().addSyncableItem(syncableAudit);
					//update the planogramAuditlist cache
					Vector<PlanogramAuditDTO> audits = new Vector<PlanogramAuditDTO>();
					audits.addElement(planogramAuditDTO);
					mC.getMobiCacheService().setStorePlanogramAuditList(planogramAuditDTO.getStoreId(),planogramAuditDTO.getPlanogramId(),audits);
					if(planogramAuditDTO.getGeoTag() != null )
						mC.getMobiCacheService().setGeoTag(syncableAudit.getSyncableObjId(), planogramAuditDTO.getGeoTag());
					// The success event is created only after the queue and cache writes finish
					// without an exception.
					event = new PlanogramAuditBackendResponseEvent(1);
				} catch (Exception ex) {
					
				}
				try {
					// The event returns the locally stamped DTO, including its derived id, and is
					// marked as from cache and from sync.
					event.setPlanogramAuditDTO(planogramAuditDTO);
					event.setFromCache(true);
					event.setFromSync(true);
				} catch (Exception e) {}
			}
		}
		if (event == null) {
			event = (PlanogramAuditBackendResponseEvent)getResponseEvent(status, errorCode, errorMsg);
		}
		return event;
	}

}
