/*
 * Searches stock receivals on the backend using the criteria in a StockReceivalSearchDTO.
 * buildSubRequest writes seven filter elements into the body. getResponseFromXml collects each
 * stockReceival child of the stockReceivalList element through XmlParsingUtil.parseStockReceival.
 * Successful results and the null-root error are ListBackendResponseEvent instances. Errors from
 * getResponseEvent and the wrong-name case are StockAuditListBackendResponseEvent instances. No
 * cache fallback or cache update is overridden here.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.StockReceivalSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockAuditListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetStockReceivalListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetStockReceivalListRequestResponseHandler.class.getName();
    private static final String URL_TAG = "/api/device/product/inventory/receival/list.html";
    protected boolean cache = true;

    @Override
    protected String buildSubRequest(RequestContext requestContext, String serverKey, BaseDTO requestObject, long parameter) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        final StringBuffer sb = new StringBuffer();
        
        // A null request object yields an empty body, and the request then carries no filters.
        if (requestObject != null) {
        	final StockReceivalSearchDTO dto = (StockReceivalSearchDTO) requestObject;
            if (dto != null) {
                sb.append("<stockReceivalId>").append(dto.getStockReceivalId()).append("</stockReceivalId>");
                // Only searchString passes through xmlEncodeString. The other six values are
                // appended directly by their string conversion.
                sb.append("<searchString>").append(xmlEncodeString(dto.getSearchString())).append("</searchString>");
                sb.append("<fromDate>").append(dto.getFromDate()).append("</fromDate>");
                sb.append("<toDate>").append(dto.getToDate()).append("</toDate>");
                sb.append("<productId>").append(dto.getProductId()).append("</productId>");
                // The status filter comes from getStockReceivalStatusTypeId but is sent under the
                // element name statusId.
                sb.append("<statusId>").append(dto.getStockReceivalStatusTypeId()).append("</statusId>");
                sb.append("<warehouseId>").append(dto.getWarehouseId()).append("</warehouseId>");
            }
        }
        
        requestContext.setUrl(getUrl(URL_TAG));
        
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String statusMessage) {
        return new StockAuditListBackendResponseEvent(getType(), status, errorCode, statusMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor gbrp, Element receiveElement) {
        Vector list = new Vector();
        if (receiveElement == null) {
            // A null root returns status 2, code 16 and the message "childElement is null", built
            // as a ListBackendResponseEvent.
            return new ListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }

        // Only a root named stockReceivalList is parsed, matching getChildElementName.
        if (!receiveElement.getName().equals("stockReceivalList")) {
            return new StockAuditListBackendResponseEvent(getType(), 2, 16, "name is not \"stockReceivalList\"", false);
        }

        int count = receiveElement.getChildCount();
        for (int i = 0; i < count; i++) {
            // 4 = element node
            if (receiveElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element child = (Element) receiveElement.getChild(i);
                if (child != null) {
                    // Children with other element names are skipped, and the parsed entries keep
                    // the document order.
                    if (child.getName().equals("stockReceival")) {
                        list.addElement(XmlParsingUtil.parseStockReceival(child, gbrp));
                    }
                }
            }
        }
        // The type and the status 1 are given to the constructor, and the type is set again on the
        // next line.
        ListBackendResponseEvent rbre = new ListBackendResponseEvent(getType(), 1);
        rbre.setType(getType());
        rbre.setList(list);
        return rbre;
    }

    @Override
    protected int getType() {
        // This type number appears on both the error events and the success event.
        return 2055;
    }

    @Override
    public String getChildElementName() {
        return "stockReceivalList";
    }

    @Override
    protected String getRequestElementName() {
        return "stockReceivalList";
    }
}
