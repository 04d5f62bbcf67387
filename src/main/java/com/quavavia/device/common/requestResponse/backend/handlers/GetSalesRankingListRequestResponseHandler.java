/*
 * Requests a sales ranking list filtered by time type, KPI type, month and year, and parses the
 * reply. buildSubRequest writes the four filter elements from a SearchSalesAchievementDTO.
 * getResponseFromXml turns each salesRanking child of the salesRankingList element into an entry
 * through XmlParsingUtil.parseSalesRank. No cached data is used: getResponseFromCacheOrReturnError
 * only builds an error event, and updateCache is not overridden. The request element name
 * (salesRanking) differs from the expected response root (salesRankingList).
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SearchSalesAchievementDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesRankingListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetSalesRankingListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetSalesRankingListRequestResponseHandler.class.getName();
    private static final String URL_TAG = "/api/device/sales/ranking/list.html";
    protected boolean cache = true;

    @Override
    protected String buildSubRequest(RequestContext requestContext, String serverKey, BaseDTO requestObject, long parameter) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();
        // A null request object yields an empty body. A non-null object of any other DTO type
        // fails the cast with a ClassCastException.
        if (requestObject != null) {
        	final SearchSalesAchievementDTO dto = (SearchSalesAchievementDTO) requestObject;
            // The four values are written in this fixed order, each converted to text by
            // StringBuffer.append, giving for example
            // "<timeType>…</timeType><kpiType>…</kpiType><month>…</month><year>…</year>".
            sb.append("<timeType>").append(dto.getTimeType()).append("</timeType>");
            sb.append("<kpiType>").append(dto.getKpiType()).append("</kpiType>");
            sb.append("<month>").append(dto.getMonth()).append("</month>");
            sb.append("<year>").append(dto.getYear()).append("</year>");
        }
        
        // The URL is set after the body is built. The URL is the same for every filter
        // combination.
        requestContext.setUrl(getUrl(URL_TAG));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String statusMessage) {
        return new SalesRankingListBackendResponseEvent(getType(), status, errorCode, statusMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int errorCode, int errorCodeSubmit, String message) {
        // No cached ranking exists to fall back on, so this always produces an error event with
        // the given codes and message.
        return (SalesRankingListBackendResponseEvent) getResponseEvent(errorCode, errorCodeSubmit, message);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor gbrp, Element receiveElement) {
        Vector list = new Vector();
        if (receiveElement == null) {
            // A null root builds the error event directly with status 2 and code 16. This has the
            // same effect as going through getResponseFromCacheOrReturnError in this class.
            return new SalesRankingListBackendResponseEvent(getType(), 2, 
                    16, "childElement is null", false);
        }

        // Only a root named salesRankingList is parsed, matching getChildElementName.
        if (!receiveElement.getName().equals("salesRankingList")) {
            return new SalesRankingListBackendResponseEvent(getType(), 2, 16, "name is not \"sales achievement list\"", false);
        }

        int count = receiveElement.getChildCount();
        // Entries keep the document order of the salesRanking children. Other element names are
        // skipped without error.
        Vector rankingList = new Vector();
        for (int i = 0; i < count; i++) {
            // 4 = element node
            if (receiveElement.getType(i) == org.kxml.Xml.ELEMENT) {
                final Element child = (Element) receiveElement.getChild(i);
                if (child != null) {
                    final String name = child.getName();
                    if (name.equals("salesRanking")) {
                    	rankingList.add(XmlParsingUtil.parseSalesRank(child, gbrp));
                    }
                }
            }
        }
        // The status 1 is passed to the constructor, and the type is then set from getType.
        SalesRankingListBackendResponseEvent slrbre = new SalesRankingListBackendResponseEvent(1);
        slrbre.setType(getType());
        slrbre.setSalesRankingList(rankingList);
        return slrbre;
    }

    @Override
    protected int getType() {
        return 1640;
    }

    @Override
    public String getChildElementName() {
        return "salesRankingList";
    }

    @Override
    protected String getRequestElementName() {
        // This name is distinct from the response root name returned by getChildElementName.
        return "salesRanking";
    }
}
