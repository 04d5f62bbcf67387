/*
 * Sends a timesheet's id, plus its matched POI location id when present, to the timesheet POI
 * update endpoint. It turns the reply's "timesheet" element into a TimesheetBackendResponseEvent.
 * Missing, misnamed or unparseable replies all go to the inherited
 * getResponseFromCacheOrReturnError with status 2 and reason 16.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TimesheetDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TimesheetBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

/**
 * Call to the updatePoi backend service with POI.
 * 
 */
public class UpdateTimesheetPoiRequestResponseHandler extends
		ActivityRequestResponseHandler {

	private static final String LOG_TAG = UpdateTimesheetPoiRequestResponseHandler.class
			.getName();

	private static final String URL_PATH = "/api/device/timesheet/updatePoi.html";

	protected int getType() {
		return 1631;
	}

	protected String getRequestElementName() {
		return "updatePoi";
	}

	public String getChildElementName() {
		return "timesheet";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String screenName, BaseDTO requestDTO, long itemId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		TimesheetDTO timesheet = (TimesheetDTO) requestDTO;

		StringBuffer strBuf = new StringBuffer();

		// A null DTO yields an empty body, yet the URL below is still set. A timesheet without a
		// matched POI sends only timesheetId.
		if (timesheet != null) {
			strBuf.append("<timesheetId>" + timesheet.getTimesheetId()
					+ "</timesheetId>");

			if (timesheet.getMatchedPoi() != null) {
				strBuf.append("<matchedPoiId>"
						+ timesheet.getMatchedPoi().getLocationId()
						+ "</matchedPoiId>");
			}
		}

		requestContext.setUrl(getUrl(URL_PATH));

		return strBuf.toString();
	}

	/**
	 * Error events carry the given status, reason and description, with the last constructor
	 * argument fixed to false.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int processingStatus,
			int processingStatusReason, String processingStatusDesc) {
		return new TimesheetBackendResponseEvent(processingStatus,
				processingStatusReason, processingStatusDesc, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long itemId,
			BaseDTO requestDTO,
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(itemId, requestDTO,
					2,
					16,
					"childElement is null");
		}
		if (!childElement.getName().equals("timesheet")) {
			return getResponseFromCacheOrReturnError(itemId, requestDTO,
					2,
					16,
					"name is not \"timesheet\"");
		}

		TimesheetDTO timesheetDTO = null;
		// A parsing failure is caught and logged, then reported with the same status, reason and
		// description as the null-element case.
		try {
			timesheetDTO = XmlParsingUtil.parseTimesheet(childElement,
					xmlProcessor);
		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing activity xml",
					e);
			return getResponseFromCacheOrReturnError(itemId, requestDTO,
					2,
					16,
					"childElement is null");
		}
		// Success events are created with status 1, then given this handler's type and the parsed
		// timesheet.
		TimesheetBackendResponseEvent response = new TimesheetBackendResponseEvent(
				1);
		response.setType(getType());
		response.setTimesheet(timesheetDTO);
		return response;
	}
}
