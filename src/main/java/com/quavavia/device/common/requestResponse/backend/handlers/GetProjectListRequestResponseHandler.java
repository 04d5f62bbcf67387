/*
 * Searches projects on the backend using the fields of a ProjectSearchDTO and returns the matches
 * as a vector of ProjectDTO. A default search is answered from the cached project list when that
 * list is non-empty, skipping the network. Any other search, or an empty or unreadable cache, goes
 * through the base handler, where buildSubRequest writes the search fields as XML elements and
 * targets the search URL. Each project element in the reply is parsed by
 * XmlParsingUtil.parseProjectXml. After a failure, the cached list is offered only for a default
 * search. updateCache stores results together with the default-search flag.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.dto.ProjectSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetProjectListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetProjectListRequestResponseHandler.class
			.getName();

	private static final String URL_TAG = "/api/device/project/search.html";

	protected boolean cache = true;
	
	@Override
	protected String buildSubRequest(RequestContext rctx, String requestTag,
			BaseDTO data, long newRequestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The cast is unchecked, so data must be a ProjectSearchDTO.
		ProjectSearchDTO projectData = (ProjectSearchDTO) data;
		StringBuffer sb = new StringBuffer();

		// Free-text values are XML-encoded before being embedded in the body. customStatus and
		// category are appended as they are.
		sb.append("<openSearchStr>")
				.append(xmlEncodeString(projectData.getOpenSearchStr()))
				.append("</openSearchStr>");
		sb.append("<name>").append(xmlEncodeString(projectData.getName()))
				.append("</name>");
		sb.append("<customStatus>").append(projectData.getCustomStatus())
				.append("</customStatus>");
		sb.append("<category>").append(projectData.getCategory())
				.append("</category>");
		sb.append("<externalId>").append(
				xmlEncodeString(projectData.getExternalId()))
				.append("</externalId>");
		sb.append("<projectId>")
				.append(xmlEncodeString(projectData.getOpenSearchStr()))
				.append("</projectId>");

		rctx.setUrl(getUrl(URL_TAG));

		return sb.toString();
	}

	@Override
	public MobiEvent processRequestAndResponse(long requestCorrelationID,
			BaseDTO requestDTO) {
		// This cast is outside the try, so a requestDTO of another type throws ClassCastException
		// here instead of falling through to the base handler.
		ProjectSearchDTO projectData = (ProjectSearchDTO) requestDTO;
		if (projectData.isDefaultSearch()) {
			// Any exception while reading the cache is swallowed. Control then falls through to
			// the backend request, just as it does for a null or empty list.
			try {
				Vector<ProjectDTO> cl = mC.getMobiCacheService()
						.getProjectList();
				if (cl != null && cl.size() > 0) {
					// Logs the number of cached projects through Log.e.
					Log.e(LOG_TAG, "ge list from cache :" + cl.size());
					ProjectListBackendResponseEvent evt = new ProjectListBackendResponseEvent(
							1, true);
					evt.setList(cl);
					// On top of the constructor arguments, the event is explicitly flagged as
					// coming from the cache.
					evt.setFromCache(true);
					return evt;
				} 
			}catch(Exception e){}
		} 
		return super.processRequestAndResponse(requestCorrelationID,
					requestDTO);
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorDescription) {
		return new ProjectListBackendResponseEvent(getType(), status,
				errorCode, errorDescription, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,
			BaseDTO data, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector<ProjectDTO> projects = new Vector<ProjectDTO>();

		// A null or misnamed root returns status 2 with code 16 and never reaches the cache
		// fallback.
		if (childElement == null) {
			return new ProjectListBackendResponseEvent(getType(),
					2,
					16,
					"childElement is null", false);
		}

		if (!childElement.getName().equals(getChildElementName())) {
			return new ProjectListBackendResponseEvent(getType(),
					2,
					16, "name is not \""
							+ getChildElementName() + "\"", false);
		}

		int childrenCount = childElement.getChildCount();
		for (int i = 0; i < childrenCount; i++) {
			// node type 4 is an element node
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element projectElement = (Element) childElement.getChild(i);
				if (projectElement != null) {
					// Only children named "project" are parsed, each by parseProjectXml, and
					// appended in document order.
					if (projectElement.getName().equals("project")) {
						ProjectDTO project = XmlParsingUtil
								.parseProjectXml(xmlProcessor, projectElement);
						projects.addElement(project);
					}
				}
			}
		}

		ProjectListBackendResponseEvent evt = new ProjectListBackendResponseEvent(
				1);
		evt.setType(getType());
		evt.setList(projects);
		return evt;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO data, int status, int errorcode,
			String errorDescription) {
		Vector<ProjectDTO> list = null;
		// After a failure the cached list is returned only for a default search. An
		// exception leaves list null, so the error event is returned.
		try {
			ProjectSearchDTO projectData = (ProjectSearchDTO) data;
			if (projectData.isDefaultSearch())
				list = mC.getMobiCacheService().getProjectList();
		}catch(Exception e){}
		ProjectListBackendResponseEvent resp = null;
		// An empty cached vector is not null, so here it is still returned as a status 1 result.
		// processRequestAndResponse, by contrast, skips an empty cache.
		if (list != null) {
			resp = new ProjectListBackendResponseEvent(
					1, true);
			resp.setList(list);
		} else
			resp = (ProjectListBackendResponseEvent) getResponseEvent(status,
					errorcode, errorDescription);
		return resp;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO data,
			BackendResponseEvent response) {
		ProjectListBackendResponseEvent resp = (ProjectListBackendResponseEvent) response;
		// defaultSearch starts false. If the cast throws, the exception is swallowed before
		// setProjectList runs and nothing is stored. Otherwise the list and the flag go to
		// setProjectList together.
		boolean defaultSearch = false;
		try {
			ProjectSearchDTO projectSearchDTO = (ProjectSearchDTO) data;
			defaultSearch = projectSearchDTO.isDefaultSearch();
			mC.getMobiCacheService().setProjectList(resp.getList(),
					defaultSearch);
		} catch (Exception e) {
		}
	}

	@Override
	public String getChildElementName() {
		return "projectList";
	}

	@Override
	protected int getType() {
		return 2048;
	}

	@Override
	protected String getRequestElementName() {
		return "projectList";
	}

}
