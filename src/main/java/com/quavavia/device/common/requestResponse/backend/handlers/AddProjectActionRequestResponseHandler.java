/*
 * Adds an entity action to a project and returns the project as the backend sends it back. The
 * accountId argument carries the project id: it is written as projectId and also built into the
 * URL path. The reply must be a "project" element, which XmlParsingUtil.parseProjectXml turns into
 * a ProjectBackendResponseEvent. Errors get no cache fallback. updateCache stores the returned
 * project only for fresh successful events.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddProjectActionRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = AddProjectActionRequestResponseHandler.class
			.getCanonicalName();
	private long requestCustomerId = 0;
	@Override
	protected int getType() {
		return 2049;
	}

	@Override
	protected String getRequestElementName() {
		return "projectEntityAction";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String sessionId, BaseDTO baseDTO, long accountId) {
		StringBuilder xmlRequest;
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		xmlRequest = new StringBuilder();
		// baseDTO must be an EntityActionDTO, or the cast throws.
		EntityActionDTO dto = (EntityActionDTO) baseDTO;
		
		// accountId is used as the project id here and in the URL below. For example, 42 gives
		// <projectId>42</projectId> and the path /api/device/project/42/entityAction/add.html.
		xmlRequest.append("<projectId>"+accountId+"</projectId>");
		xmlRequest.append("<assignedTo>"+dto.getAssignedTo()+"</assignedTo>");
		// Only name is free text. The numeric fields below are turned into strings with ""+ so
		// they can go through the same xmlEncodeString call.
		xmlRequest.append("<name>"+xmlEncodeString(dto.getName())+"</name>");
		xmlRequest.append("<workOrderTypeId>"+xmlEncodeString(""+dto.getEntityRefId())+"</workOrderTypeId>");
		xmlRequest.append("<frequencyTypeId>"+xmlEncodeString(""+dto.getFrequencyType())+"</frequencyTypeId>");
		xmlRequest.append("<entityActionId>"+xmlEncodeString(""+dto.getEntityActionId())+"</entityActionId>");
		
		requestContext.setUrl(getUrl("/api/device/project/"+ accountId + "/entityAction/add.html"));
		return xmlRequest.toString();
	}
	


	/**
	 * getResponseFromCacheOrReturnError casts this to ProjectBackendResponseEvent, so the returned
	 * type must not change.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int result,
			String error) {
		return new ProjectBackendResponseEvent(getType(), status, result,
				error, false);
	}
	/**
	 * Must match the element name that getResponseFromXml requires.
	 */
	public String getChildElementName()
	{
		return "project";
	}
	protected BackendResponseEvent getResponseFromXml(long accountId,BaseDTO baseDTO, GlobalXmlBackendResponseProcessor processor,
	        Element childElement)
	{
		ProjectBackendResponseEvent backendResponseEvent;
		Vector<ProjectDTO> vec = new Vector<ProjectDTO>();
	    ProjectDTO projectDTO;

	    // Structural failures return status 2 with result 16 directly, without passing through
	    // getResponseFromCacheOrReturnError.
	    if (childElement == null)
	    {
	        return new ProjectBackendResponseEvent(getType(), 2, 16,
	                "childElement is null", false);
	    }

	    if (!childElement.getName().equals("project"))
	    {
	        return new ProjectBackendResponseEvent(getType(), 2, 16,
	                "name is not \"project\"", false);
	    }

	    projectDTO = XmlParsingUtil.parseProjectXml(processor, childElement);
	    // The event is created from status 1 alone, so its type is set explicitly to match
	    // getType().
	    backendResponseEvent = new ProjectBackendResponseEvent(1);
	    backendResponseEvent.setType(getType());
	    backendResponseEvent.setProject(projectDTO);
	    return backendResponseEvent;
	}
	/**
	 * No cache lookup is made; the error event is always returned as built.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long accountId, BaseDTO baseDTO, int status, int result,
	        String description)
	{
	    ProjectBackendResponseEvent backendResponseEvent;
	    
	    // no cache lookup - return error event
	    backendResponseEvent = (ProjectBackendResponseEvent) getResponseEvent(status, result, description);
	            
	    return backendResponseEvent;
	}
	protected void updateCache(long accountId, BaseDTO baseDTO, BackendResponseEvent responseEvent)
	{
	    ProjectBackendResponseEvent projectResponseEvent;
	    
	    // default behavior - make sure no exceptions thrown from cache if there's a problem
	        if ((responseEvent != null) && (responseEvent.getStatus() == 1) && !responseEvent.isFromCache())
	        {
	            // Reached only for a non-null, status-1 event that did not itself come from the
	            // cache, so a project read from the cache is not written back.
	            projectResponseEvent = (ProjectBackendResponseEvent) responseEvent;
	            
	            // Cache errors are swallowed so that a successful action is still reported as
	            // success.
	            try
	            {
		        	mC.getMobiCacheService().setProject(projectResponseEvent.getProject());
	            }
	            catch (Exception e)
	            {
	                // caching is not a critical step, ignore exception and continue
	            }
	        }
	}

}
