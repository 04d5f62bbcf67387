/*
 * Downloads a notification feed that mixes alarms and messages and returns it as one ordered list.
 * buildSubRequest sends no parameters and only sets the list URL. getResponseFromXml walks the
 * notificationList element in document order: each alarm child becomes an AlarmDTO, each msg child
 * becomes a MessageDTO, and both are wrapped in NotificationDTO so callers get a single Vector.
 * Malformed responses go to the base class's getResponseFromCacheOrReturnError, and
 * getResponseEvent supplies the ListBackendResponseEvent form used for errors.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.dto.NotificationDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class GetNotificationsListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetNotificationsListRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/notification/list.html";

    @Override
    protected int getType() {
        return 1500;
    }

    @Override
    protected String getRequestElementName() {
        return "notificationList";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String elementName, BaseDTO data, long requester) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        requestContext.setUrl(getUrl(URL_PATH));
        return "";
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requester, BaseDTO data, GlobalXmlBackendResponseProcessor gParser, Element childElement) {
        // The Vector keeps the order of children in the response, with alarms and messages
        // interleaved as received.
        Vector notificationList = new Vector();

        // A null element and a wrong root name both take the same cache-or-error path with
        // identical codes.
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(requester, data, 2,
                    16, "childElement is null");
        }

        String name = childElement.getName();
        if (!name.equals("notificationList")) {
            return getResponseFromCacheOrReturnError(requester, data, 2,
                    16, "name is not \"notificationList\"");
        }

        int subChildTag = 0;
        int count = childElement.getChildCount();
        // Children that are neither alarm nor msg elements are skipped without error, so a root
        // with no such children gives an empty successful list.
        for (int i = 0; i < count; i++) {
            subChildTag = childElement.getType(i);
            // 4 marks an element node
            if (subChildTag == 4) {
                Element child = (Element)childElement.getChild(i);
                if (child != null) {
                	if (child.getName().equals("alarm")) {
                    	AlarmDTO alarmDTO = new AlarmDTO();
                    	// A missing id defaults to 0.
                    	long id = gParser.getAttributeLongValue(child, "id", 0);
                		alarmDTO.setAlarmId(id);
                		// A missing date falls back to the device's current time at parse, so the
                		// alarm appears as just created.
                		long date = gParser.getAttributeLongValue(child, "date", System.currentTimeMillis());
                		alarmDTO.setCreatedDate(new Date(date));
                		// Status defaults to 1 when absent. The alarm text comes from a msg child
                		// element, not an attribute, and defaults to an empty string.
                		int alarmStatus = gParser.getAttributeIntValue(child, "status", 1);
                		alarmDTO.setAlarmStatusTypeId(alarmStatus);
                		String alarmMessage = gParser.getChildsText(child, "msg", "");
                		alarmDTO.setAlarmMessage(alarmMessage);
                		// Link type and link id each default to 0 when absent.
                		long linkTypeId = gParser.getAttributeLongValue(child, "linkTypeId", 0);
                		alarmDTO.setLinkTypeId(linkTypeId);
                		long linkId = gParser.getAttributeLongValue(child, "linkId", 0);
                		alarmDTO.setLinkId(linkId);
                		notificationList.addElement(new NotificationDTO(alarmDTO));
                    } else if (child.getName().equals("msg")) {
                    	MessageDTO messageDTO = new MessageDTO();
                    	long id = gParser.getAttributeLongValue(child, "id", 0);
						messageDTO.setMessageId(id);
                		long date = gParser.getAttributeLongValue(child, "date", System.currentTimeMillis());
                		messageDTO.setSentDate(new Date(date));
                		int alarmStatus = gParser.getAttributeIntValue(child, "status", 1);
                		messageDTO.setMessageStatusTypeId(alarmStatus);
                		String alarmMessage = gParser.getChildsText(child, "sub", "");
                		messageDTO.setSubject(alarmMessage);
                		// The sender comes from the from attribute with no default, so when it is
                		// absent the DTO gets whatever getAttributeValue returns.
                		String linkTypeId = gParser.getAttributeValue(child, "from");
                		messageDTO.setFromUser(linkTypeId);
                		notificationList.addElement(new NotificationDTO(messageDTO));
                    }
                }
            }
        }

        // The type code is passed to the constructor and then set again, both times from
        // getType().
        ListBackendResponseEvent ev = new ListBackendResponseEvent(getType(), 1);
        ev.setType(getType());
        ev.setList(notificationList);
        return ev;
    }

    @Override
    public String getChildElementName() {
        return "notificationList";
    }

	@Override
	protected BackendResponseEvent getResponseEvent(int type, int errorCode,
			String errorMessage) {
		return new ListBackendResponseEvent(
				getType(), type, errorCode, errorMessage, false);
	}
}
