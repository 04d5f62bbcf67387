/*
 * Builds the XML for a new reminder and posts it to the reminder-add URL. Events from
 * getResponseEvent carry this handler's type, and no custom reply parsing or caching is defined.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ReminderDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class AddReminderRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = AddReminderRequestResponseHandler.class.getCanonicalName();
	private static final String URL_PATH = "/api/device/reminder/add.html";
	@Override
	protected int getType()
	{
		return 1406;
	}

	@Override
	protected String getRequestElementName()
	{
		return "addReminder";
	}

	protected String buildSubRequest(RequestContext requestContext, String cookie, BaseDTO baseDTO,
	        long accountId)
	{
		String xmlRequest;
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		ReminderDTO reminderDto = (ReminderDTO) baseDTO;
		StringBuffer subRequest = new StringBuffer();

		// The whole reminder element is written only when a description is set. Otherwise the body
		// is empty, but the URL is still set.
		if(reminderDto.getDescription() != null ){
			// The user list is joined with commas and has no leading comma: users 5, 9 and 12 give
			// "5,9,12". When a description is present, getAddUserList must be non-null.
			StringBuffer userListBuffer = new StringBuffer();
			for(int i=0; i<reminderDto.getAddUserList().size(); i++){
				if(i>0)
					userListBuffer.append(",");
				userListBuffer.append(reminderDto.getAddUserList().elementAt(i));
			}
			// Ids and the reminder time are written as attributes without encoding. Only the
			// joined user list and the description go through xmlEncodeString.
			subRequest.append("<reminder entityId=\"").append(reminderDto.getEntityId()).append("\"");
			subRequest.append(" entityTypeId=\"").append(reminderDto.getEntityTypeId()).append("\"");			
			subRequest.append(" categoryId=\"").append(reminderDto.getCategoryId()).append("\"");
			subRequest.append(" reminderTime=\"").append(reminderDto.getReminderTime()).append("\"");
			subRequest.append(" userList=\"").append(xmlEncodeString(userListBuffer.toString())).append("\">");			
			subRequest.append("<description>").append(xmlEncodeString(reminderDto.getDescription())).append("</description>");
			subRequest.append("</reminder>");

		}
		xmlRequest = subRequest.toString();
		requestContext.setUrl(getUrl(URL_PATH));
		return xmlRequest;
	}
	/**
	 * Events are built with getType(), so receivers can tell which request they answer.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int result, String error)
	{
	    return new BackendResponseEvent(getType(), status, result, error, false);
	}
	

	
}
