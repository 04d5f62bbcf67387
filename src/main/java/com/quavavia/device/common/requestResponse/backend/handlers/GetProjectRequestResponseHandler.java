/*
 * Fetches one project by id: the id passed to buildSubRequest is placed in the URL path, and the
 * body is empty. XmlParsingUtil.parseProjectXml parses the whole project root of the reply into a
 * status 1 event. If the request fails, getResponseFromCacheOrReturnError returns the cached
 * project for requestId along with the current connection status, or else the error event from
 * getResponseEvent. updateCache writes back only events with status 1 that are not marked as
 * cached.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetProjectRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetProjectRequestResponseHandler.class
			.getName();

	private long requestCustomerId = 0;

	@Override
	protected String buildSubRequest(RequestContext rctx, String requestTag,
			BaseDTO data, long newRequestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// Id 7 gives "/api/device/project/7/view.html". The empty return means no body is sent.
		rctx.setUrl(getUrl("/api/device/project/" + newRequestId + "/view.html"));

		return "";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorDescription) {
		return new ProjectBackendResponseEvent(getType(), status, errorCode,
				errorDescription, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,
			BaseDTO data, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		ProjectDTO ProjectDTO = null;
		Vector<ProjectDTO> customers = new Vector<ProjectDTO>();

		if (childElement == null) {
			return new ProjectBackendResponseEvent(getType(),
					2,
					16,
					"childElement is null", false);
		}

		// A null root or one not named "project" returns status 2 with code 16, without checking
		// the cache.
		if (!childElement.getName().equals(getChildElementName())) {
			return new ProjectBackendResponseEvent(getType(),
					2,
					16, "name is not \""
							+ getChildElementName() + "\"", false);
		}

		ProjectDTO = XmlParsingUtil.parseProjectXml(xmlProcessor, childElement);

		ProjectBackendResponseEvent evt = new ProjectBackendResponseEvent(
				1);
		evt.setType(getType());
		evt.setProject(ProjectDTO);

		return evt;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO data, int status, int errorcode,
			String errorDescription) {
		ProjectDTO projectDTO = null;
		// Exceptions from the lookup are swallowed and leave projectDTO null, so the error event
		// is returned, the same as for a null lookup result.
		try {
			projectDTO = mC.getMobiCacheService().getProject(
					requestId);
		} catch (Exception e) {
		}
		ProjectBackendResponseEvent rta = null;
		if (projectDTO != null) {
			rta = new ProjectBackendResponseEvent(
					1, true);
			rta.setProject(projectDTO);
			// The cached answer also carries mC's current connection status, set after
			// construction.
			rta.setConnectionStatus(mC.getConnectionStatus());
		} else
			rta = (ProjectBackendResponseEvent) getResponseEvent(status,
					errorcode, errorDescription);
		return rta;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO data,
			BackendResponseEvent response) {
		ProjectBackendResponseEvent resp = null;
		// Writes only when status is 1 and isFromCache is false, so an event marked as cached is
		// not written back. A null response is ignored, and a failure inside setProject is
		// swallowed.
		if (response != null && response.getStatus() == 1
				&& response.isFromCache() == false) {
			resp = (ProjectBackendResponseEvent) response;
			try {
				mC.getMobiCacheService().setProject(resp.getProject());
			} catch (Exception e) {
			}
		}
	}

	@Override
	public String getChildElementName() {
		return "project";
	}

	@Override
	protected int getType() {
		return 2049;
	}

	@Override
	protected String getRequestElementName() {
		return "project";
	}

}
