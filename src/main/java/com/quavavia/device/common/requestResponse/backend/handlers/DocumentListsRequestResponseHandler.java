/*
 * Parses a docList reply into a DocumentListBackendResponseEvent holding one DocumentDTO per doc
 * child. Each doc takes its id, date, type and extension from attributes and its creator name,
 * name, note and path from child elements. A missing or misnamed list element, or any doc that
 * fails to parse, sends the request to getResponseFromCacheOrReturnError with status 2 and code
 * 16. The class is abstract, so only subclasses of it are instantiated.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public abstract class DocumentListsRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

    protected DocumentListsRequestResponseHandler() {

    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMsg) {
        return new DocumentListBackendResponseEvent(getType(), status, errorCode, errorMsg, false);
    }

    /**
     * Text nodes and elements other than doc are skipped. One doc that throws aborts the whole
     * list, so no partial list is returned.
     */
    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor pr, Element childElement) {
        Vector list = new Vector();
        if (childElement == null) return getResponseFromCacheOrReturnError(requestId, requestDTO, 2, 16, "childElement is null");

        // verify name
        if (!childElement.getName().equals("docList")) return getResponseFromCacheOrReturnError(requestId, requestDTO, 2, 16, "name is not \"docList\"");

        // populate the list
        int childCount = childElement.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // verify type (4 = element node)
            if (childElement.getType(i) != org.kxml.Xml.ELEMENT) continue;

            // populate the sub list
            Element docElement = (Element)childElement.getChild(i);
            if (docElement == null || !docElement.getName().equals("doc")) continue;

            try {
                list.addElement(processDocumentFromXml(pr, docElement));
            } catch (Exception e) {
                return getResponseFromCacheOrReturnError(requestId, requestDTO, 2, 16, "error in parsing is not \"docList\"");
            }
        }

        DocumentListBackendResponseEvent listBackendResponseEvent = new DocumentListBackendResponseEvent(1);
        listBackendResponseEvent.setType(getType());
        listBackendResponseEvent.setList(list);
        return listBackendResponseEvent;
    }

    /**
     * Missing attributes fall back to id 0, the current time as the date, and document type 1.
     * Child elements with other names are ignored, and a repeated child name leaves the last
     * value.
     */
    protected DocumentDTO processDocumentFromXml(GlobalXmlBackendResponseProcessor pr, Element childElement) throws Exception {
        if (childElement == null || !childElement.getName().equals("doc")) throw new IllegalArgumentException("doc element not found");

        DocumentDTO doc = new DocumentDTO();
        doc.setDocumentId(pr.getAttributeLongValue(childElement, "id", 0L));
        doc.setCreatedDate(pr.getAttributeLongValue(childElement, "date", System.currentTimeMillis()));
        doc.setDocumentType(pr.getAttributeIntValue(childElement, "type", 1));
        doc.setExtension(pr.getAttributeValue(childElement, "ext"));

        int count = childElement.getChildCount();
        // Text children are read with an empty-string default through pr.getStringValue.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // verify type (4 = element node)
                if (childElement.getType(i) != org.kxml.Xml.ELEMENT) continue;
                Element subElement = (Element)childElement.getChild(i);
                if (subElement == null) continue;

                String name = subElement.getName();
                if (name.equals("cName")) {
                    doc.setCreatedByName(pr.getStringValue(subElement, ""));
                } else if (name.equals("name")) {
                    doc.setName(pr.getStringValue(subElement, ""));
                } else if (name.equals("note")) {
                    doc.setNote(pr.getStringValue(subElement, ""));
                } else if (name.equals("path")) {
                    doc.setPath(pr.getStringValue(subElement, ""));
                }
            }
        }

        return doc;
    }

    /**
     * Type code placed on every list event this handler builds.
     */
    protected int getType() {
        return 1605;
    }

    protected String getRequestElementName() {
        return "docList";
    }

    /**
     * Matches the name getResponseFromXml checks on the reply's child element.
     */
    public String getChildElementName() {
        return "docList";
    }
}
