/*
 * Fetches entity categories for an entity-type and option pair, trying the cache first.
 * processRequestAndResponse returns the cached list when it is non-empty; otherwise it calls the
 * base class, whose request body from buildSubRequest carries entityTypeId and optionId.
 * getResponseFromXml turns each catg child of clist into an IdNameDTO, and a null or misnamed root
 * goes to getResponseFromCacheOrReturnError. updateCache writes the response's category list back
 * under the same pair. buildSubRequest, processRequestAndResponse, updateCache and the cache
 * fallback all cast dto to EntitySearchDTO, so any other DTO type throws ClassCastException there.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntitySearchDTO;
import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetEntityCategoryListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetEntityCategoryListRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/entity/category/list.html";
    @Override
    protected String buildSubRequest(RequestContext requestContext, String username, BaseDTO dto, long handlerId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        EntitySearchDTO entitySearchDTO = (EntitySearchDTO)dto;
        requestContext.setUrl(this.getUrl(URL_PATH));
        StringBuilder sb  = new StringBuilder();
        // For entityTypeId 4 and optionId 7 the body is
        // <entityTypeId>4</entityTypeId><optionId>7</optionId>.
        sb.append("<entityTypeId>").append(entitySearchDTO.getEntityTypeId()).append("</entityTypeId>");
        sb.append("<optionId>").append(entitySearchDTO.getOptionId()).append("</optionId>");
        requestContext.setUrl(this.getUrl(URL_PATH));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new CategoryListBackendResponseEvent(getType(), status, errorCode, errorMessage,false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long handlerId, BaseDTO dto, GlobalXmlBackendResponseProcessor processor,
            Element childElement) {

        Vector categories = new Vector();
        if (childElement == null) {
            // A bad reply falls back to the cached list for the same pair when one exists, and to
            // a status 2 event with code 16 otherwise.
            return getResponseFromCacheOrReturnError(handlerId, dto, 2, 16,
                    "childElement is null");
        }
        String name = childElement.getName();
        if (!name.equals("clist")) {
            return getResponseFromCacheOrReturnError(handlerId, dto, 2, 16,
                    "name is not \"clist\"");
        }

        // get data from responsexml
        int responseXmlCount = childElement.getChildCount();

        for (int i = 0; i < responseXmlCount; i++) {
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element categoryElement = (Element) childElement.getChild(i);

                if (categoryElement != null && categoryElement.getName().equals("catg")) {
                    // A category without an id gets 0, and the name is taken as the attribute
                    // value.
                    long categoryId = processor.getAttributeLongValue(categoryElement, "id", 0);
                    String categoryName = processor.getAttributeValue(categoryElement, "name");
                    IdNameDTO category = new IdNameDTO(categoryId,categoryName);
                    categories.addElement(category);
                }
            }
        }
        // The status-only constructor leaves the type unset, so setType follows.
        CategoryListBackendResponseEvent retVal = new CategoryListBackendResponseEvent(1);
        retVal.setType(getType());
        retVal.setCategoryList(categories);
        return retVal;

    }

    @Override
    public MobiEvent processRequestAndResponse(long handlerId, BaseDTO dto) {
        EntitySearchDTO entitySearchDTO = (EntitySearchDTO) dto;
        Vector categoryList = null;
        try {
            // A cache exception is swallowed and leaves categoryList null, which sends the call to
            // the network.
            categoryList = mC.getMobiCacheService().getEntityCategoryList(entitySearchDTO.getEntityTypeId(),entitySearchDTO.getOptionId());
        } catch (Exception e) {
        }

        // An empty cached list counts as a miss here and triggers a request, whereas the fallback
        // below accepts an empty list as a hit.
        if (categoryList != null && categoryList.size() > 0) {

            CategoryListBackendResponseEvent retVal = new CategoryListBackendResponseEvent(1, false);
            retVal.setCategoryList(categoryList);
            return retVal;
        }else {
            return super.processRequestAndResponse(handlerId, dto);
        }

    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long handlerId, BaseDTO dto, int initialStatus, int errorCode,
            String initialErrorMessage) {
        EntitySearchDTO entitySearchDTO = (EntitySearchDTO) dto;
        Vector categoryList = null;
        try {
            categoryList = mC.getMobiCacheService().getEntityCategoryList(entitySearchDTO.getEntityTypeId(),entitySearchDTO.getOptionId());
        } catch (Exception e) {
        }

        BackendResponseEvent retVal = null;
        // Any non-null list, even an empty one, is returned as status 1 instead of the error.
        if (categoryList != null) {
            CategoryListBackendResponseEvent response = new CategoryListBackendResponseEvent(1, false);
            response.setCategoryList(categoryList);
            retVal = response;
        } else {
            retVal = getResponseEvent(initialStatus, errorCode, initialErrorMessage);
        }

        return retVal;
    }

    @Override
    protected void updateCache(long handlerId, BaseDTO dto, BackendResponseEvent responseEvent) {
        // No status or from-cache check is made, so this runs for any event it is given. Only the
        // cache write sits inside the try, and errors from it are ignored.
        EntitySearchDTO entitySearchDTO = (EntitySearchDTO) dto;

        CategoryListBackendResponseEvent response = (CategoryListBackendResponseEvent) responseEvent;
        try {
            mC.getMobiCacheService().setEntityCategoryList(response.getCategoryList(),entitySearchDTO.getEntityTypeId(), entitySearchDTO.getOptionId());
        } catch (Exception e) {
        }

    }

    @Override
    public String getChildElementName() {
        // The reply root name checked in getResponseFromXml. The request element name below is
        // different.
        return "clist";
    }

    @Override
    protected String getRequestElementName() {
        return "categoryList";
    }

    @Override
    protected int getType() {
        return 1112;
    }

}
