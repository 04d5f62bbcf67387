/*
 * Requests per-type notification counts from the backend and folds them into one
 * NotificationInfoDTO. buildSubRequest sends an empty body and only sets the info URL.
 * getResponseFromXml reads the type and count attributes of each notificationInfo child into the
 * DTO and wraps it in a NotificationInfoBackendResponseEvent. This class also overrides
 * getResponseFromCacheOrReturnError, so that path skips the base implementation and builds an
 * error event through getResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.NotificationInfoDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NotificationInfoBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class GetNotificationInfoListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetNotificationInfoListRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/notification/info.html";

    @Override
    protected int getType() {
        return 2041;
    }

    @Override
    protected String getRequestElementName() {
        return "notificationInfoList";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String elementName, BaseDTO data, long requester) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        requestContext.setUrl(getUrl(URL_TAG));
        // No parameters are sent, and the data and requester arguments are ignored.
        return "";
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requester, BaseDTO data, GlobalXmlBackendResponseProcessor gParser, Element childElement) {
        Vector notificationInfoList = new Vector();

        // These early exits call getResponseEvent directly, which gives the same result as the
        // overridden cache-or-error method below.
        if (childElement == null) {
            return getResponseEvent(2, 16, "childElement is null");
        }

        String name = childElement.getName();
        if (!name.equals("notificationInfoList")) {
            return getResponseEvent(2, 16, "name is not \"notificationInfoList\"");
        }

        // One DTO collects all counts. It is created before the loop, so a root with no
        // notificationInfo children still returns success with an empty DTO.
        NotificationInfoDTO info = new NotificationInfoDTO();

        int subChildTag = 0;
        int count = childElement.getChildCount();
        for (int i = 0; i < count; i++) {
            subChildTag = childElement.getType(i);
            // 4 marks an element node
            if (subChildTag == 4) {
                Element child = (Element)childElement.getChild(i);

                if (child != null) {
                	if (child.getName().equals("notificationInfo")) {
                		// Missing attributes default to 0, so an entry without a type attribute is
                		// recorded under type 0. How repeated types combine depends on
                		// addNotificationCount.
                		int notificationType = gParser.getAttributeIntValue(child, "type", 0);
                        int count_ = gParser.getAttributeIntValue(child, "count", 0);
                        info.addNotificationCount(notificationType, count_);
                	}
                }
            }
        }
        // The type code is set separately because this constructor takes a single argument.
        NotificationInfoBackendResponseEvent ev = new NotificationInfoBackendResponseEvent(1);
        ev.setType(getType());
        ev.setNotificationInfoDTO(info);
        return ev;
    }

    @Override
    public String getChildElementName() {
        return "notificationInfoList";
    }

	@Override
	protected BackendResponseEvent getResponseEvent(int type, int errorCode,
			String errorMessage) {
		return new NotificationInfoBackendResponseEvent(
				getType(), type, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requester, BaseDTO data, int errorType, int errorType2,
			String errorMessage) {
		NotificationInfoBackendResponseEvent ev = (NotificationInfoBackendResponseEvent) getResponseEvent(
				errorType, errorType2, errorMessage);
		return ev;
	}
}
