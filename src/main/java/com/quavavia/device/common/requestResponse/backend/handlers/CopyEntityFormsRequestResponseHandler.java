/*
 * Builds the request that copies filled forms from one entity to another. buildSubRequest casts
 * the DTO to EntityCopyFormsDTO, writes its fields as XML elements and sets the copy endpoint on
 * the request context. The other overrides supply the element name, the type code and a response
 * event carrying the status and error details.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityCopyFormsDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class CopyEntityFormsRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = CopyEntityFormsRequestResponseHandler.class
			.getName();

	public CopyEntityFormsRequestResponseHandler() {
		super();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int type, int errorType,
			String errorMessage) {
		return new BackendResponseEvent(getType(), type, errorType,
				errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "copyForms";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String sessionKey, BaseDTO dto, long tabletId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// create the request
		EntityCopyFormsDTO copyFormsDTO = (EntityCopyFormsDTO) dto;
		StringBuffer buf = new StringBuffer();

		buf.append("<entityTypeId>").append(copyFormsDTO.getEntityTypeId())
				.append("</entityTypeId>");
		buf.append("<fromId>").append(copyFormsDTO.getFromEntityId())
				.append("</fromId>");
		// The boolean is sent as a single letter, so associated forms give
		// <associatedFlag>Y</associatedFlag> and all others give N.
		buf.append("<associatedFlag>")
				.append(copyFormsDTO.isAssociatedForms() ? "Y" : "N")
				.append("</associatedFlag>");
		buf.append("<toId>").append(copyFormsDTO.getToEntityId())
				.append("</toId>");
		buf.append("<formIdList>").append(copyFormsDTO.getFormIdList())
				.append("</formIdList>");

		// The URL is set on the context as a side effect; the returned string holds only the
		// element fragment.
		requestContext.setUrl(getUrl("/api/device/copyFilledForms.html"));

		return buf.toString();
	}

	@Override
	protected int getType() {
		return 1652;
	}
}
