/*
 * Searches installed equipment. buildSubRequest sets a fixed URL and writes ten search fields.
 * getResponseFromXml accepts only an "InstalledProducts" element, parses each "installedProduct"
 * child and keeps the non-null results in a ListBackendResponseEvent. Failures are never served
 * from cache: getResponseFromCacheOrReturnError returns the error event from getResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EquipmentSearchDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchEquipmentListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = SearchEquipmentListRequestResponseHandler.class.getName();
    private static final String URL_TAG = "/api/device/equipment/search.html";

    @Override
    protected String buildSubRequest(RequestContext requestContext, String name, BaseDTO dto, long id) {
    	this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    	requestContext.setUrl(getUrl(URL_TAG));
    	// The DTO must be a non-null EquipmentSearchDTO; its getters are called without checks.
    	EquipmentSearchDTO reqDto = (EquipmentSearchDTO) dto;
        StringBuffer strBuff = new StringBuffer();
        // Text fields go through xmlEncodeString, and numeric ids are appended as they are. Every
        // tag is written whatever its value, so a category id of 0 still sends
        // "<catgId>0</catgId>".
        strBuff.append("<searchString>").append(xmlEncodeString(reqDto.getEquipmentSearchString())).append("</searchString>");
        strBuff.append("<sku>").append(xmlEncodeString(reqDto.getSku())).append("</sku>");
        strBuff.append("<catgId>").append(reqDto.getCategoryId()).append("</catgId>");
        strBuff.append("<subCatgId>").append(reqDto.getSubCategoryId()).append("</subCatgId>");
        strBuff.append("<assetTypeId>").append(reqDto.getAssetTypeId()).append("</assetTypeId>");
        strBuff.append("<serialNumber>").append(xmlEncodeString(reqDto.getSerialNumber())).append("</serialNumber>");
        strBuff.append("<customerId>").append(reqDto.getCustomerId()).append("</customerId>");
        strBuff.append("<workOrderId>").append(reqDto.getWorkOrderId()).append("</workOrderId>");
        strBuff.append("<searchListTypeId>").append(reqDto.getSearchListTypeId()).append("</searchListTypeId>");
        strBuff.append("<rc>").append(reqDto.getRowCount()).append("</rc>");
        return strBuff.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int type, int error, String extraData) {
        return new ListBackendResponseEvent(getType(), type, error, extraData, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO request, GlobalXmlBackendResponseProcessor processor,
                                                      Element childElement) {
		   Vector list = new Vector();
		   InstalledProductDTO dto = null;
		   // A null element or one not named "InstalledProducts" (case-sensitive, capital I)
		   // returns type 2 with error 16.
		   if(childElement == null) {
			   return new ListBackendResponseEvent(getType(), 2, 16, "childElement is null",false);
		   } else if(!childElement.getName().equals("InstalledProducts")) {
			   return new ListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"",false);
		   }

		   int cnt = childElement.getChildCount();
		   // Non-element nodes and elements with other names are skipped.
		   for(int i=0;i<cnt;i++) {
			   if (childElement.getType (i) == org.kxml.Xml.ELEMENT) {
				   Element       child = (Element)childElement.getChild(i);
				   // xml parsing and populate and add to list
				   if(child == null || !child.getName().equals("installedProduct")) {
					   continue;
				   }

				   dto = XmlParsingUtil.parseInstalledProduct(processor, child);
				   // A null from parseInstalledProduct is dropped, so the list holds only parsed
				   // DTOs and can be shorter than the number of matching children.
				   if(dto != null) {
					   list.addElement(dto);
				   }
			   }
		   }

		   // The handler type is passed to the constructor together with 1, not set afterwards.
		   ListBackendResponseEvent evt = new ListBackendResponseEvent(getType(), 1);
		   evt.setList(list);

        return evt;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO request, int type, int error, String extraData) {
        return (ListBackendResponseEvent)getResponseEvent(type, error, extraData);
    }

    @Override
    protected String getRequestElementName() {
        return "equipmentSearch";
    }

    @Override
    public String getChildElementName() {
        // Same literal as the one checked in getResponseFromXml; the two are separate, so a change
        // needs both.
        return "InstalledProducts";
    }

    @Override
    protected int getType() {
        // Value 1635 is set on every event this handler builds.
        return 1635;
    }
}
