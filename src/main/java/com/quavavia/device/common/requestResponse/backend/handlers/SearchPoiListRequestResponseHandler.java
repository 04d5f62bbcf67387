/*
 * Sends a point-of-interest search and parses the reply into a PoiListBackendResponseEvent.
 * buildSubRequest encodes the address and name, adds coordinates, radius, row count and category,
 * writes nearBy as 1 or 0, and sets the POI search URL on the RequestContext. getResponseFromXml
 * keeps the poi children of a poiList container, each converted by XmlParsingUtil.parsePOI. The
 * cache hooks are overridden so that a failure yields a plain error event and updateCache does
 * nothing.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.PoiSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchPoiListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = SearchPoiListRequestResponseHandler.class
            .getName();

    private static final String URL_TAG = "/api/device/poi/search.html";

    @Override
    protected String getRequestElementName() {
        return "searchPoi";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String userId,
            BaseDTO baseDTO, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer xmlBuffer = new StringBuffer();
        // The cast and the getters below need a non-null PoiSearchDTO.
        PoiSearchDTO mPoiSearchDTO = (PoiSearchDTO) baseDTO;
        
        // Only the address and name are XML-encoded; the coordinates, radius, row count and
        // category are appended in their default string form.
        xmlBuffer.append("<addressString>")
                .append(xmlEncodeString(mPoiSearchDTO.getAddress())).append(
                "</addressString>");
        xmlBuffer.append("<lat>").append(mPoiSearchDTO.getLatitude()).append("</lat>");
        xmlBuffer.append("<lon>").append(mPoiSearchDTO.getLongitude()).append("</lon>");
        xmlBuffer.append("<radius>").append(mPoiSearchDTO.getRadius()).append("</radius>");
        xmlBuffer.append("<rc>").append(mPoiSearchDTO.getRowCount()).append("</rc>");
        xmlBuffer.append("<name>").append(xmlEncodeString(mPoiSearchDTO.getName())).append("</name>");
       
        xmlBuffer.append("<categoryId>").append(mPoiSearchDTO.getCategoryId()).append("</categoryId>");
        // The boolean is sent as a digit: isNearBy() true writes <nearBy>1</nearBy>, false writes
        // <nearBy>0</nearBy>.
        xmlBuffer.append("<nearBy>").append(mPoiSearchDTO.isNearBy()? "1":"0").append("</nearBy>");

        requestContext.setUrl(getUrl(URL_TAG));
        return xmlBuffer.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO baseDTO,
            GlobalXmlBackendResponseProcessor processor, Element childElement) {

        Vector dtoList = new Vector();

        if(childElement == null) {
            return new PoiListBackendResponseEvent(getType(),
                    2,
                    16, "childElement is null", false);
        }

        String name = childElement.getName();

        // The container must be named exactly poiList, matching getChildElementName; any other
        // name returns an error event with the same codes as the null case.
        if (!name.equals("poiList")) {
            return new PoiListBackendResponseEvent(getType(),
                    2,
                    16, "name is not \"wolist\"", false);
        }

        int containerChildCount = childElement.getChildCount();
        for(int i = 0; i < containerChildCount; i++){

            // only element nodes are parsed
            if(childElement.getType(i) != org.kxml.Xml.ELEMENT){
                continue;
            }

            Element itemElement = (Element) childElement.getChild(i);
            // Text nodes and elements other than poi are skipped.
            if(itemElement == null || !itemElement.getName().equals("poi")){
                continue;
            }

            dtoList.addElement(XmlParsingUtil.parsePOI(processor, itemElement));
        }

        PoiListBackendResponseEvent responseEvent = new PoiListBackendResponseEvent(
                1);
        // The one-argument constructor receives no type, so setType adds it.
        responseEvent.setType(getType());
        responseEvent.setList(dtoList);

        return responseEvent;
    }
    
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO baseDTO,
    		int status, int error, String responseText) {
    	 
        // No cache is consulted: this always returns the error event built from the given status,
        // error and text.
        return getResponseEvent(status, error, responseText);

    }

    @Override
    protected BackendResponseEvent getResponseEvent(int statusCode, int errorCode,
            String responseText) {
        // Failure events carry this handler's type code and false as the final argument.
        return new PoiListBackendResponseEvent(
                getType(), statusCode, errorCode, responseText, false);
    }

    @Override
    protected int getType() {
        return 1627;
    }

    @Override
    public String getChildElementName() {
        return "poiList";
    }


	/**
	 * Empty override, so this handler stores nothing from a successful search.
	 */
	@Override
	protected void updateCache(long requestId, BaseDTO requestBaseDTO,
			BackendResponseEvent responseEventDTO) {

	}	
}
