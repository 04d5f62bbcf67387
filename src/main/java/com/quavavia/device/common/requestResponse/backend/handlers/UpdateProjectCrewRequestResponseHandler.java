/*
 * Sends one crew change for a project and expects the updated project in the reply.
 * buildSubRequest writes the crew fields and comma-separated id lists of users and assets to add
 * or remove. It then aims the request at the project's crew update endpoint. getResponseFromXml
 * parses a project element into a ProjectDTO, and updateCache stores it for successful live
 * replies. getResponseFromCacheOrReturnError falls back to the cached project for screenId and
 * otherwise returns a plain error event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProjectCrewTransactionDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateProjectCrewRequestResponseHandler extends BackendRequestResponseHandler{
	private static final String LOG_TAG = UpdateProjectCrewRequestResponseHandler.class.getName();
	private long requestCustomerId = 0;

	/**
	 * The dto must be a ProjectCrewTransactionDTO. Each id list element is written only when its
	 * list is non-null. An empty list still yields an empty element such as
	 * <newUserList></newUserList>.
	 */
	protected String buildSubRequest(RequestContext requestContext, String userName, BaseDTO dto, long entityId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		String objectUrl = "/api/device/project/{id}/view.html";
		requestContext.setUrl(getUrl(objectUrl.replace("{id}", String.valueOf(entityId))));
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		String subXml = "";

		StringBuffer xmlBuffer = new StringBuffer();

		ProjectCrewTransactionDTO projectCrewDTO = (ProjectCrewTransactionDTO)dto;

		xmlBuffer.append("<projectId>").append(projectCrewDTO.getProjectId()).append("</projectId>");
		xmlBuffer.append("<crewId>").append(projectCrewDTO.getProjectCrewId()).append("</crewId>");
		xmlBuffer.append("<crewName>").append(xmlEncodeString(projectCrewDTO.getName())).append("</crewName>");
		xmlBuffer.append("<crewLeaderId>").append(projectCrewDTO.getCrewLeaderId()).append("</crewLeaderId>");
		xmlBuffer.append("<crewTransactionType>").append(projectCrewDTO.getCrewTransactionType()).append("</crewTransactionType>");
		xmlBuffer.append("<transactionTime>").append(projectCrewDTO.getTimeStamp()).append("</transactionTime>");
		
		// new assigned users
		if(projectCrewDTO.getCrewNewUserList() != null) {
			// Ids are joined with commas and no trailing comma, so users 4, 9 and 12 give 4,9,12.
			// The three lists below use the same pattern.
			StringBuilder ids = new StringBuilder();
			for(int i = 0; i < projectCrewDTO.getCrewNewUserList().size(); i++) {
				ids.append(projectCrewDTO.getCrewNewUserList().get(i).getId());
				if(i < projectCrewDTO.getCrewNewUserList().size() - 1) {
					ids.append(",");
				}
			}
			xmlBuffer.append("<newUserList>").append(xmlEncodeString(ids.toString())).append("</newUserList>");
		}
		
		// to be removed users
		if(projectCrewDTO.getRemoveUserList() != null) {
			StringBuilder ids = new StringBuilder();
			for(int i = 0; i < projectCrewDTO.getRemoveUserList().size(); i++) {
				ids.append(projectCrewDTO.getRemoveUserList().get(i).getId());
				if(i < projectCrewDTO.getRemoveUserList().size() - 1) {
					ids.append(",");
				}
			}
			xmlBuffer.append("<removeUserList>").append(xmlEncodeString(ids.toString())).append("</removeUserList>");
		}
		
		// new assigned assets
		if(projectCrewDTO.getCrewNewAssetList() != null) {
			StringBuilder ids = new StringBuilder();
			for(int i = 0; i < projectCrewDTO.getCrewNewAssetList().size(); i++) {
				ids.append(projectCrewDTO.getCrewNewAssetList().get(i).getId());
				if(i < projectCrewDTO.getCrewNewAssetList().size() - 1) {
					ids.append(",");
				}
			}
			xmlBuffer.append("<newAssetList>").append(xmlEncodeString(ids.toString())).append("</newAssetList>");
		}
		
		// to be removed assets
		if(projectCrewDTO.getRemoveAssetList() != null) {
			StringBuilder ids = new StringBuilder();
			for(int i = 0; i < projectCrewDTO.getRemoveAssetList().size(); i++) {
				ids.append(projectCrewDTO.getRemoveAssetList().get(i).getId());
				if(i < projectCrewDTO.getRemoveAssetList().size() - 1) {
					ids.append(",");
				}
			}
			xmlBuffer.append("<removeAssetList>").append(xmlEncodeString(ids.toString())).append("</removeAssetList>");
		}

		objectUrl = "/api/device/project/{id}/crew/update.html";
		// Uses the project id from the DTO, so project 7 gives
		// /api/device/project/7/crew/update.html. This is the last setUrl call, so its value is
		// what the context holds on return.
		requestContext.setUrl(getUrl(objectUrl.replace("{id}", String.valueOf(projectCrewDTO.getProjectId()))));
		
		subXml = xmlBuffer.toString();
		return subXml;
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorText) {
		return new ProjectBackendResponseEvent(getType(), status, errorCode, errorText, false);
	}

	protected BackendResponseEvent getResponseFromXml(long screenId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor responseProcessor,
			Element childElement) {
		Vector errorVector = new Vector();

		// A missing or wrongly named element yields status 2 with error code 16 instead of an
		// exception.
		if(childElement == null) {
			return new ProjectBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}

		if(!childElement.getName().equals("project")) {
			return new ProjectBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"", false);	
		}

		ProjectDTO projectDTO = XmlParsingUtil.parseProjectXml(responseProcessor,childElement);
		// The one-argument constructor receives no type, so setType supplies it before the project
		// is attached.
		ProjectBackendResponseEvent event = new ProjectBackendResponseEvent(1);

		event.setType(getType());
		event.setProject(projectDTO);
		return event;
	}

	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long screenId, BaseDTO dto, int status, int errorCode,
			String errorText) {
		ProjectBackendResponseEvent event = null;

		ProjectDTO projectDTO = null;
		// A failing cache read is swallowed and leaves projectDTO null, so the plain error event
		// is returned.
		try {
			projectDTO = mC.getMobiCacheService().getProject(screenId);
		} catch(Exception e) {
		}

		if(projectDTO != null) {
			// A cached project is returned with status 1, together with the current connection
			// status from mC.
			event = new ProjectBackendResponseEvent(1,true);
			event.setProject(projectDTO);
			event.setConnectionStatus(mC.getConnectionStatus());
		} else {
			event = (ProjectBackendResponseEvent)getResponseEvent(status, errorCode, errorText);
		}

		return event;
	}

	protected void updateCache(long screenId, BaseDTO dto,
			BackendResponseEvent event) {
		// Only status 1 replies that are not from cache are stored. Cache write errors are
		// ignored, so the response still reaches the caller.
		if((event != null) && (event.getStatus() == 1) && !event.isFromCache()) {
			ProjectBackendResponseEvent projectEvent = (ProjectBackendResponseEvent)event;

			try {
				mC.getMobiCacheService().setProject(projectEvent.getProject());
			} catch(Exception e) {
			}
		}
	}

	protected int getType() {
		return 2049;
	}

	protected String getRequestElementName() {
		return "projectCrew";
	}

	public String getChildElementName() {
		return "project";
	}
}
