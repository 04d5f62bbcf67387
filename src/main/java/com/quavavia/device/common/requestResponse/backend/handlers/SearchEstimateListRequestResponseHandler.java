/*
 * Searches estimates by id text, status, time type and date range. buildSubRequest writes those
 * five fields and sets a fixed URL. getResponseFromXml accepts only an "estimateList" element and
 * parses each "estimate" child into the list of an EstimateListBackendResponseEvent. Errors go
 * through getResponseEvent, which builds the same event type stamped with the handler's type.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EstimateSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EstimateListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchEstimateListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = SearchEstimateListRequestResponseHandler.class.getName();
    private static final String URL_TAG = "/api/device/estimate/search.html";

    /**
     * Declared true here; this class never reads or writes it.
     */
    protected boolean cache = true;

    @Override
    protected String buildSubRequest(RequestContext requestContext, String name, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer strBuff = new StringBuffer();


        // A null DTO leaves the body empty; the URL is set either way.
        if (dto != null) {
            EstimateSearchDTO reqDTO = (EstimateSearchDTO) dto;
            if (reqDTO != null) {
                // The estimate id text is sent as "openSearchStr". Only this field passes through
                // xmlEncodeString; status, time type and both dates are appended as the DTO
                // returns them.
                strBuff.append("<openSearchStr>").append(xmlEncodeString(reqDTO.getEstimateId())).append("</openSearchStr>");
                strBuff.append("<statusId>").append(reqDTO.getStatusId()).append("</statusId>");
                strBuff.append("<timeType>").append(reqDTO.getTimeType()).append("</timeType>");
                strBuff.append("<fromDate>").append(reqDTO.getFromDate()).append("</fromDate>");
                strBuff.append("<toDate>").append(reqDTO.getToDate()).append("</toDate>");
            }
        }

        requestContext.setUrl(getUrl(URL_TAG));

        return strBuff.toString();
    }

    @Override
    protected String getRequestElementName() {
        return "estimateList";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int type, int error, String extraData) {
        return new EstimateListBackendResponseEvent(getType(), type, error, extraData, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO request, GlobalXmlBackendResponseProcessor processor,
                                                      Element childElement) {
        Vector list = new Vector();
        // A null element or a name other than "estimateList" returns type 2 with error 16.
        if (childElement == null) {
            return new EstimateListBackendResponseEvent(getType(), 2, 16,
                                                                    "childElement is null", false);
        } else if (!childElement.getName().equals("estimateList")) {
            return new EstimateListBackendResponseEvent(getType(), 2, 16,
                                                                    "name is not \"estimateList\"", false);
        }

        int cnt = childElement.getChildCount();

        // Only element nodes named "estimate" are parsed, in document order, and parseEstimate
        // results are added as returned.
        for (int i = 0; i < cnt; i++) {
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element child = (Element) childElement.getChild(i);
                // xml parsing and populate and add to list
                if (child == null || !child.getName().equals("estimate")) {
                    continue;
                }
                list.addElement(XmlParsingUtil.parseEstimate(processor, child));
            }
        }

        // Created with 1 and then given the handler type; the list is empty if no child matched.
        EstimateListBackendResponseEvent evt = new EstimateListBackendResponseEvent(1);
        evt.setType(getType());
        evt.setList(list);

        return evt;
    }

    /**
     * The request element and the reply child are both "estimateList". The literal in
     * getResponseFromXml is separate and must change with them.
     */
    @Override
    public String getChildElementName() {
        return "estimateList";
    }

    @Override
    protected int getType() {
        // Value 1662 is set on every event this handler builds.
        return 1662;
    }

}
