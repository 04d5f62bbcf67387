/*
 * Builds the XML body for an expense search and parses the server's expense list into a
 * JobCostingListBackendResponseEvent. buildSubRequest writes the filters from an ExpenseSearchDTO,
 * leaves the body empty when no DTO is given, and sets the expense search endpoint on the
 * RequestContext. getResponseFromXml requires a container named expenseList, keeps only its
 * expense element children, and converts each through XmlParsingUtil.parseExpense. Both failure
 * checks build their error event directly rather than consulting a cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ExpenseSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchJobCostingListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = SearchJobCostingListRequestResponseHandler.class
            .getName();

    private static final String URL_TAG = "/api/device/expense/search.html";

    protected boolean cache = true;



    @Override
    protected String getRequestElementName() {
        return "expenseList";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String userId,
                                     BaseDTO baseDTO, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer xmlBuffer = new StringBuffer();
        // A null DTO yields an empty body; the URL is still set below in either case.
        if (baseDTO != null) {

            ExpenseSearchDTO expenseSearchDTO = (ExpenseSearchDTO) baseDTO;

            if (expenseSearchDTO != null) {
                // Only this field is XML-encoded; the expense id goes out under the openSearchStr
                // tag, and every other field is appended in its default string form.
                xmlBuffer.append("<openSearchStr>")
                        .append(xmlEncodeString(expenseSearchDTO.getExpenseId()))
                        .append("</openSearchStr>");

                xmlBuffer.append("<statusId>").append(expenseSearchDTO.getStatusId())
                        .append("</statusId>");
                // The DTO's type id is sent under the categoryId tag.
                xmlBuffer.append("<categoryId>").append(expenseSearchDTO.getTypeId())
                        .append("</categoryId>");
                xmlBuffer.append("<timeType>").append(expenseSearchDTO.getTimeType())
                        .append("</timeType>");

                // The dates go out as the DTO's preformatted strings, without encoding.
                xmlBuffer.append("<fromDate>").append(expenseSearchDTO.getFromDateStr())
                        .append("</fromDate>");

                xmlBuffer.append("<toDate>").append(expenseSearchDTO.getToDateStr())
                        .append("</toDate>");

                xmlBuffer.append("<expenseUserId>").append(expenseSearchDTO.getExpenseUserId())
                        .append("</expenseUserId>");

                xmlBuffer.append("<entityId>").append(expenseSearchDTO.getEntityId())
                        .append("</entityId>");
                xmlBuffer.append("<entityTypeId>").append(expenseSearchDTO.getEntityTypeId())
                        .append("</entityTypeId>");
                // The entity ref id is sent under the entityTypeRefId tag.
                xmlBuffer.append("<entityTypeRefId>").append(expenseSearchDTO.getEntityRefId())
                        .append("</entityTypeRefId>");

            }

        }

        requestContext.setUrl(getUrl(URL_TAG));
        return xmlBuffer.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO baseDTO,
                                                      GlobalXmlBackendResponseProcessor processor, Element childElement) {

        Vector dtoList = new Vector();

        if (childElement == null) {
            return new JobCostingListBackendResponseEvent(getType(),
                    2,
                    16, "childElement is null", false);
        }

        String name = childElement.getName();

        // The container name must match getChildElementName exactly; any other name returns an
        // error event with the same codes as the null case.
        if (!name.equals("expenseList")) {
            return new JobCostingListBackendResponseEvent(getType(),
                    2,
                    16, "name is not \"jobCostingList\"", false);
        }

        int containerChildCount = childElement.getChildCount();
        for (int i = 0; i < containerChildCount; i++) {

            // only element nodes are parsed
            if (childElement.getType(i) != org.kxml.Xml.ELEMENT) {
                continue;
            }

            Element itemElement = (Element) childElement.getChild(i);
            // Text nodes and elements other than expense are skipped, so the list may be empty
            // while the container still has children.
            if (itemElement == null || !itemElement.getName().equals("expense")) {
                continue;
            }

            dtoList.addElement(XmlParsingUtil.parseExpense(processor, itemElement));
        }

        // The one-argument constructor receives no type, so setType adds this handler's type code
        // before the list is attached.
        JobCostingListBackendResponseEvent responseEvent = new JobCostingListBackendResponseEvent(
                1);
        responseEvent.setType(getType());
        responseEvent.setList(dtoList);

        return responseEvent;
    }



    @Override
    protected BackendResponseEvent getResponseEvent(int statusCode, int errorCode,
                                                    String responseText) {
        // Failure events carry this handler's type code and false as the final argument.
        return new JobCostingListBackendResponseEvent(
                getType(), statusCode, errorCode, responseText, false);
    }

    @Override
    protected int getType() {
        return 1661;
    }

    @Override
    public String getChildElementName() {
        return "expenseList";
    }
}
