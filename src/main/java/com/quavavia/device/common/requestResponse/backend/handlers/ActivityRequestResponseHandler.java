/*
 * Abstract base for activity handlers that adds a shared check-and-parse step.
 * processActivityFromXml accepts only an element named activity and hands it to
 * XmlParsingUtil.parseActivity, and getChildElementName reports that same element name.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public abstract class ActivityRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = ActivityRequestResponseHandler.class.getName();

	@Override
	public String getChildElementName() {
		return "activity";
	}
	
	protected ActivityDTO processActivityFromXml(GlobalXmlBackendResponseProcessor xmlProcessor, Element activityElement) throws Exception {
		try {
			// A null element and an element with any other name both end in the same
			// IllegalArgumentException. The catch below rethrows every exception unchanged,
			// including parse failures, so callers see the original exception.
			if (activityElement == null) {
				throw new IllegalArgumentException("activity element not found");
			}
			if (activityElement.getName().equals("activity")) {
				// parse the activity xml
				return XmlParsingUtil.parseActivity(xmlProcessor, activityElement);
			} else {
				throw new IllegalArgumentException("activity element not found");
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
}
