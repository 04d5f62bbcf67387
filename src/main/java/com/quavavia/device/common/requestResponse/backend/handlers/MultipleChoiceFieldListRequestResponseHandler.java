/*
 * Runs a multiple-choice search for one form field against the backend and turns the reply into a
 * FieldLookupDTO of display strings. buildSubRequest puts the field id into the URL path and the
 * search text into a searchString element. getResponseFromXml then collects the text of each value
 * child of the reply root into the lookup. The search text also keys the shared mobi cache:
 * updateCache stores a lookup under it, and getResponseFromCacheOrReturnError reads the lookup
 * stored under the same field id and text, so a failed request can still be answered from an
 * earlier result. buildSubRequest and both cache methods cast baseDTO to StringDTO, so callers
 * must pass one.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FieldLookupDTO;
import com.quavavia.device.common.dto.StringDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class MultipleChoiceFieldListRequestResponseHandler extends BackendRequestResponseHandler {

    /**
     * Tag passed to the log service so that debug lines from this handler can be told apart.
     */
    static private final String LOG_TAG = MultipleChoiceFieldListRequestResponseHandler.class.getName();

    static private final String URL_TAG = "/api/device/mobiField/multipleChoiceSearch.html";

    /**
     * Adds no behaviour of its own and forwards the field id and DTO unchanged to the base
     * implementation.
     */
    @Override
    public MobiEvent processRequestAndResponse(long mobiFormFieldId, BaseDTO baseDTO) {
        return super.processRequestAndResponse(mobiFormFieldId, baseDTO);
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String baseUrl, BaseDTO baseDTO, long mobiFormFieldId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");        
        // The field id goes into the path, so for id 42 the path
        // /api/device/mobiField/42/multipleChoiceSearch.html is passed to getUrl, and the result
        // is stored on the request context while the body is built.
        String url = getUrl("/api/device/mobiField/" + mobiFormFieldId + "/multipleChoiceSearch.html");
        requestContext.setUrl(url);

        // This cast fails with a ClassCastException if baseDTO is not a StringDTO.
        StringDTO searchString = (StringDTO)baseDTO;

        StringBuffer stringBuffer = new StringBuffer();
        // Only the inner fragment is produced here, with the search text escaped by
        // xmlEncodeString; the enclosing element name comes from getRequestElementName.
        stringBuffer.append("<searchString>").
                     append(xmlEncodeString(searchString.getS())).
                     append("</searchString>");

        return(stringBuffer.toString());
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int resultCode, String result) {
        return(new FieldLookupBackendResponseEvent(getType(), status, resultCode, result, false));
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long mobiFormFieldId, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor backendResponseXmlProcessor, Element parent) {

        Vector productList = new Vector();

        // A missing root, or a root with another name, yields an error event with status 2 and
        // code 16 directly, without consulting the cache.
        if (parent == null)
            return(getResponseEvent(2, 16, "childElement is null"));

        if(!parent.getName().equals("multipleChoiceSearchResponse"))
            return(getResponseEvent(2, 16, "name is not \"multipleChoiceSearchResponse\""));

        FieldLookupDTO fieldLookup = new FieldLookupDTO();
        fieldLookup.setMobiFormFieldId(mobiFormFieldId);

        Vector dislayValueList = new Vector();
        // The child count includes non-element nodes, so each index is type-checked before the
        // cast to Element.
        int count = parent.getChildCount();

        for(int i=0;i<count;i++) {
            // 4: element node
            if(parent.getType(i) == org.kxml.Xml.ELEMENT) {
                Element childElement = (Element)parent.getChild(i);
                // Children with other names are skipped, so a root holding value A, a comment and
                // then value B gives the list [A, B] in document order.
                if (childElement != null && childElement.getName().equals("value")) {
                    String displayValue = backendResponseXmlProcessor.getStringValue(childElement, "");
                    dislayValueList.addElement(displayValue);                    
                }
            }
        }

        // A reply with no value children still produces a lookup, holding an empty list.
        fieldLookup.setDispalyValueList(dislayValueList);

        // This constructor takes only the status, so the type code is set separately afterwards.
        FieldLookupBackendResponseEvent fieldLookupNetworkEvent = new FieldLookupBackendResponseEvent(1);
        fieldLookupNetworkEvent.setType(getType());
        fieldLookupNetworkEvent.setFieldLookup(fieldLookup);
        return(fieldLookupNetworkEvent);        
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long mobiFormFieldId, BaseDTO baseDTO, int statusCode, int errorCode, String errorMessage) {

        StringDTO multipleChoiceSearch = (StringDTO)baseDTO;
        // The cache key is the field id plus the raw, unescaped search text, which is the same
        // pair updateCache writes with, because the lookup carries the field id set during
        // parsing.
        FieldLookupDTO fieldLookup = mC.getMobiCacheService().getFieldLookup(mobiFormFieldId, multipleChoiceSearch.getS());

        FieldLookupBackendResponseEvent networkResponseEvent;

        // On a hit, the cached lookup is returned in an event whose second flag is true; on a
        // miss, the error event is built from the caller's codes, and the cast holds because
        // getResponseEvent always creates a FieldLookupBackendResponseEvent.
        if (fieldLookup != null) {
            networkResponseEvent = new FieldLookupBackendResponseEvent(1, true);
            networkResponseEvent.setFieldLookup(fieldLookup);
        } else {
            networkResponseEvent = (FieldLookupBackendResponseEvent)getResponseEvent(statusCode, errorCode, errorMessage);
        }

        return(networkResponseEvent);
    }

    @Override
    protected void updateCache(long mobiFormFieldId, BaseDTO baseDTO, BackendResponseEvent networkResponseEvent) {

        // This cast assumes the event was produced by this handler, so it carries a
        // FieldLookupDTO.
        FieldLookupBackendResponseEvent fieldLookupNetworkEvent = (FieldLookupBackendResponseEvent)networkResponseEvent;
                
        StringDTO multipleChoiceSearch = (StringDTO)baseDTO;
        mC.getMobiCacheService().addFieldLookup(fieldLookupNetworkEvent.getFieldLookup(), multipleChoiceSearch.getS());
    }

    @Override
    protected String getRequestElementName() {
        // Name of the request element that wraps the searchString fragment.
        return("multipleChoiceSearch");
    }
  
    @Override
    public String getChildElementName() {
        // getResponseFromXml checks the reply root against this same literal.
        return("multipleChoiceSearchResponse");
    }  

    @Override
    protected int getType() {
        // Type code stamped on the events built by getResponseEvent and getResponseFromXml; the
        // cache-hit event does not set it.
        return 1624;
    }
}
