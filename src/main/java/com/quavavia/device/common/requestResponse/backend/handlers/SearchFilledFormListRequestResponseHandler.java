/*
 * Builds the XML body for a filled-form search and turns the server's reply into a
 * FilledFormListBackendResponseEvent, falling back to a locally cached list when the reply can't
 * be used. buildSubRequest writes the form id, row count, encoded date and creator from a
 * FormSearchDTO, and sets the search endpoint on the RequestContext. getResponseFromXml checks the
 * container element, parses each filledForm child through XmlParsingUtil, and writes a non-empty
 * result to the cache service under the form id. When the container is missing or misnamed,
 * getResponseFromCacheOrReturnError reads that same form-id entry, so an earlier successful list
 * can stand in for the failed reply.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.FormSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchFilledFormListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = SearchFilledFormListRequestResponseHandler.class.getName();

    /**
     * Endpoint path, turned into the request URL by getUrl while the body is built.
     */
    private static final String URL_TAG = "/api/device/filledForm/search.html";
    protected boolean cache = true;

    @Override
    protected String getRequestElementName() {
        return "fflist";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String userId,
                                     BaseDTO baseDTO, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer xmlBuffer = new StringBuffer();
        // The cast and the getters below need a non-null FormSearchDTO; any other BaseDTO subtype
        // throws ClassCastException here.
        FormSearchDTO formSearchDTO = (FormSearchDTO) baseDTO;

        xmlBuffer.append("<formId>").append(formSearchDTO.getFormId()).append("</formId>");
        xmlBuffer.append("<rc>").append(formSearchDTO.getRowCount()).append("</rc>");
        // Only the date is XML-encoded; the form id, row count and creator are appended in their
        // default string form.
        xmlBuffer.append("<date>").append(xmlEncodeString(formSearchDTO.getDate())).append("</date>");
        xmlBuffer.append("<createdBy>").append(formSearchDTO.getCreatedBy()).append("</createdBy>");

        requestContext.setUrl(getUrl(URL_TAG));
        return xmlBuffer.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO baseDTO,
                                                      GlobalXmlBackendResponseProcessor processor, Element childElement) {

        FormSearchDTO formSearchDTO = (FormSearchDTO) baseDTO;
        // A missing container goes through the cache fallback rather than straight to an error
        // event, passing the same status and error codes as the name check below.
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(requestId, baseDTO, 2,
                    16, "childElement is null");
        }

        String name = childElement.getName();
        // The comparison is exact and case-sensitive and matches getChildElementName.
        if (!name.equals("ffList")) {
            return getResponseFromCacheOrReturnError(requestId, baseDTO, 2,
                    16, "name is not \"filledform\"");
        }

        Vector<FilledFormDTO> dtoList = new Vector<FilledFormDTO>();

        int containerChildCount = childElement.getChildCount();
        for (int i = 0; i < containerChildCount; i++) {

            // only element nodes are parsed
            if (childElement.getType(i) != org.kxml.Xml.ELEMENT) {
                continue;
            }

            Element itemElement = (Element) childElement.getChild(i);
            // Text nodes and elements other than filledForm are skipped, so the list can be empty
            // even when the container has children.
            if (itemElement == null || !itemElement.getName().equals("filledForm")) {
                continue;
            }

            FilledFormDTO filledFormDTO = XmlParsingUtil.parseFilledFormXml(itemElement, processor);
            // Every parsed form gets holder type 1 and ref id 0 before it is listed, replacing any
            // value the parser set for them.
            filledFormDTO.setFormHolderType(1);
            filledFormDTO.setRefId(0L);

            dtoList.addElement(filledFormDTO);
        }

        FilledFormListBackendResponseEvent responseEvent = new FilledFormListBackendResponseEvent(
                1);
        responseEvent.setList(dtoList);

        Log.e("MobiDebug", "Total filled form from server count " + dtoList.size());
        // An empty result skips the cache write entirely.
        if (dtoList.size() > 0) {
            try {
                // Cache errors are caught and ignored, so the parsed response is returned whether
                // or not the write succeeds.
                mC.getMobiCacheService().setFilledFormList(dtoList, formSearchDTO.getFormId(),
                        1);
                Log.e("MobiDebug", "Total filled form list count " + mC.getMobiCacheService().getAllFilledFormListCount());
            } catch (Exception e) {
            }
        }

        return responseEvent;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO baseDTO,
                                                                     int status, int error, String responseText) {

        FormSearchDTO formSearchDTO = (FormSearchDTO) baseDTO;

        Vector cachedFilledFormList = null;

        try {
            // A failed lookup leaves the list null, which selects the error event below.
            cachedFilledFormList = mC.getMobiCacheService().getFilledFormList(formSearchDTO.getFormId());
        } catch (Exception e) {
        }

        BackendResponseEvent backendResponseEvent = null;
        if (cachedFilledFormList != null) {

            // A cached hit gets the same status value 1 as a fresh parse but passes true as the
            // extra argument, where getResponseEvent passes false.
            FilledFormListBackendResponseEvent filledFormListBackendResponseEvent = new FilledFormListBackendResponseEvent(
                    1, true);
            filledFormListBackendResponseEvent.setList(cachedFilledFormList);

            backendResponseEvent = filledFormListBackendResponseEvent;

        } else {
            backendResponseEvent = getResponseEvent(status, error, responseText);
        }

        return backendResponseEvent;
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int statusCode, int errorCode,
                                                    String responseText) {
        // Builds every failure event with this handler's type code; it also serves as the fallback
        // above when nothing is cached.
        return new FilledFormListBackendResponseEvent(
                getType(), statusCode, errorCode, responseText, false);
    }

    @Override
    public String getChildElementName() {
        return "ffList";
    }

    @Override
    protected int getType() {
        return 1152;
    }

}
