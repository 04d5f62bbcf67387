/*
 * Sends a warehouse update to the warehouse update endpoint: the warehouse id, the type id, and
 * the warehouse entity id under a userId element. It expects a "warehouseList" reply and parses
 * its "warehouse" children into WarehouseDTOs, returned as a ListBackendResponseEvent. updateCache
 * writes the parsed list to the warehouse list cache. When a request fails,
 * getResponseFromCacheOrReturnError reads that cache back, so a previously stored non-empty list
 * is returned in place of the error.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WarehouseDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateWarehouseRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = UpdateWarehouseRequestResponseHandler.class
            .getName();

    private static final String URL_PATH = "/api/device/warehouse/update.html";

    public String getChildElementName() {
        return "warehouseList";
    }

    protected String getRequestElementName() {
        return "updateWarehouse";
    }

    protected int getType() {
        return 2044;
    }

    protected String buildSubRequest(RequestContext requestContext,
            String screenName, BaseDTO requestDTO, long itemId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer strBuf = new StringBuffer();

        // requestDTO must be a WarehouseDTO. Any other type fails the cast, and a null one fails
        // on the first getter.
        WarehouseDTO warehouseObj = (WarehouseDTO) requestDTO;

        strBuf.append("<warehouseId>").append(warehouseObj.getWarehouseId()).append("</warehouseId>");
        strBuf.append("<warehouseTypeId>").append(warehouseObj.getWarehouseTypeId()).append("</warehouseTypeId>");
        // The warehouse entity id is sent under the element name userId.
        strBuf.append("<userId>").append(warehouseObj.getWarehouseEntityId()).append("</userId>");

        requestContext.setUrl(getUrl(URL_PATH));

        return strBuf.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int processingStatus,
            int processingStatusReason, String processingStatusDesc) {
        return new WorkOrderBackendResponseEvent(getType(), processingStatus,
                processingStatusReason, processingStatusDesc, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long itemId,
            BaseDTO requestDTO,
            GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        Vector warehouseDTOList = new Vector();
        if (childElement == null) {
            // Both malformed-reply cases go through getResponseFromCacheOrReturnError, so they can
            // still yield the cached list instead of an error.
            return getResponseFromCacheOrReturnError(itemId, requestDTO,
                    2,
                    16,
                    "childElement is null");
        }
        if (!childElement.getName().equals("warehouseList")) {
            return getResponseFromCacheOrReturnError(itemId, requestDTO,
                    2,
                    16,
                    "name is not \"rlist\"");
        }

        int childcount = childElement.getChildCount();
        // Children are scanned in document order. Text nodes, null children and elements with
        // other names are skipped, so a reply with no warehouse elements gives an empty list,
        // still reported with status 1.
        for (int i = 0; i < childcount; i++) {
            // type 4 marks an element child
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element warehouseElement = (Element) childElement.getChild(i);
                if ((warehouseElement != null) && warehouseElement.getName().equals("warehouse")) {
                    WarehouseDTO warehouseDTO = XmlParsingUtil.parseWarehouse(xmlProcessor,
                            warehouseElement);
                    warehouseDTOList.addElement(warehouseDTO);
                }
            }
        }
        ListBackendResponseEvent response = new ListBackendResponseEvent(getType(),
                1);
        response.setType(getType());
        response.setList(warehouseDTOList);
        return response;
    }

    /**
     * Delegates unchanged to the base implementation.
     */
    @Override
    public MobiEvent processRequestAndResponse(long itemId, BaseDTO requestDTO) {
        return super.processRequestAndResponse(itemId, requestDTO);
    }

    /**
     * Replaces the cached warehouse list with the response's list. Exceptions thrown by the cache
     * service are swallowed, so a failed cache write does not alter the response.
     */
    @Override
    protected void updateCache(long itemId, BaseDTO dto, BackendResponseEvent response){
        ListBackendResponseEvent listResponseEvent = (ListBackendResponseEvent)response;
        try {
            mC.getMobiCacheService().setWarehouseList(listResponseEvent.getList());
        } catch(Exception e){
            //don't do anything
        }
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(
            long itemId, BaseDTO requestDTO, int processingStatus,
            int processingStatusReason, String processingStatusDesc) {

        // Any exception while reading the cache is treated the same as an empty cache.
        Vector warehouseDTOList = null;

        try {
            warehouseDTOList = mC.getMobiCacheService().getWarehouseList();
        } catch (Exception e){
            warehouseDTOList = null;
        }
        ListBackendResponseEvent response;
        // Cached data wins over the incoming error. For example, with three warehouses cached, a
        // failure with status 2 and reason 16 still returns a list event with status 1 holding
        // those three. Only a null or empty cache lets the given status, reason and description
        // through.
        if (warehouseDTOList != null && warehouseDTOList.size() > 0) {
            response = new ListBackendResponseEvent(getType(),
                    1, false);
            response.setList(warehouseDTOList);
        } else {
            response = (ListBackendResponseEvent)getResponseEvent(processingStatus,
                    processingStatusReason, processingStatusDesc);
        }
        return response;
    }
}
