/*
 * Fetches one filled form whose id is embedded in the URL path and returns it in a
 * FilledFormBackendResponseEvent. When the reply element is null or misnamed,
 * getResponseFromCacheOrReturnError tries the cache service's filled-form lookup, keyed on the
 * request DTO, before building an error event. updateCache stores fresh network results after
 * stamping them with the caller's holder type and ref id. The start time recorded in the
 * constructor is logged as the network duration.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetFilledFormByIdRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetFilledFormByIdRequestResponseHandler.class
            .getName();
    /**
     * Set once in the constructor, so the logged network time counts from handler creation, not
     * from when the request was sent.
     */
    private long startTime;

    public GetFilledFormByIdRequestResponseHandler() {
        startTime = System.currentTimeMillis();
    }

    @Override
    protected int getType() {
        return 1620;
    }

    @Override
    protected String buildSubRequest(RequestContext rc, String requestTag, BaseDTO params, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // For id 42 the path becomes /api/device/filledForm/42.html before getUrl resolves it.
        String url = getUrl("/api/device/filledForm/" + id + ".html");
        rc.setUrl(url);

        StringBuffer buffer = new StringBuffer();
        // params is optional here: with null the body is empty, and the holder type is the only
        // field ever sent.
        if (params != null) {
            FilledFormDTO dto = (FilledFormDTO) params;
            buffer.append("<formHolderTypeId>").append(dto.getFormHolderType())
                    .append("</formHolderTypeId>");
        }
        return buffer.toString();
    }

    @Override
    protected String getRequestElementName() {
        return "filledForm";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int error, String contents) {
        return new FilledFormBackendResponseEvent(getType(), status, error,
                contents, false);

    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor parser, Element childElement) {
        Log.e("MOBITRACK", "Time took for getFilledForm() network call" + (System.currentTimeMillis() - startTime));
        // This local, not the field, times the parsing step below.
        long startTime = 0;
        Vector<BaseDTO> list = new Vector<BaseDTO>();
        FilledFormDTO dtos = null;

        // status 2 = error, reason 16 = invalid XML
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
        }
        if (!childElement.getName().equals(getChildElementName())) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"" + getChildElementName() + "\"");
        }

        startTime = System.currentTimeMillis();
        dtos = XmlParsingUtil.parseFilledFormXml(childElement, parser);

        Log.e("MOBITRACK", "Time took for getFilledForm() parsing " + (System.currentTimeMillis() - startTime));

        FilledFormBackendResponseEvent event = new FilledFormBackendResponseEvent(1, false);
        event.setFilledForm(dtos);
        return event;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int errorEventStatus, int errorEventReason, String errorEventMessage) {
        // The fallback needs a FilledFormDTO, whose filled form id, ref id, form id and holder
        // type together form the cache key.
        FilledFormDTO ff = (FilledFormDTO) dto;
        FilledFormDTO filledForm = null;

        try {
            // A cache exception leaves filledForm null, so the method falls through to the error
            // event.
            filledForm = mC.getMobiCacheService().getFilledForm(ff.getFilledFormId(), ff.getRefId(), ff.getFormId(), ff.getFormHolderType());
        } catch (Exception e) {
        }
        FilledFormBackendResponseEvent event;
        if (filledForm != null) {
            event = new FilledFormBackendResponseEvent(1);
            event.setFilledForm(filledForm);
        } else {
            event = (FilledFormBackendResponseEvent) getResponseEvent(errorEventStatus, errorEventReason, errorEventMessage);
        }
        return event;
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent response) {
        // Only status 1 results that did not come from the cache are stored, so a cache hit is
        // never written back.
        if ((response.getStatus() == 1) && (!response.isFromCache())) {
            FilledFormBackendResponseEvent event = (FilledFormBackendResponseEvent) response;
            FilledFormDTO ff = (FilledFormDTO) dto;
            FilledFormDTO filledform = event.getFilledForm();
            // The parsed form gets the request's holder type and ref id, so the stored copy
            // matches the keys the fallback lookup uses.
            filledform.setFormHolderType(ff.getFormHolderType());
            filledform.setRefId(ff.getRefId());
            try {
                long startTime = System.currentTimeMillis();
                mC.getMobiCacheService().setFilledForm(filledform);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public String getChildElementName() {
        return "filledForm";
    }
}
