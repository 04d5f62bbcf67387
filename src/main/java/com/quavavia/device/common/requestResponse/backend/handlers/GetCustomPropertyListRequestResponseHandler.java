package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomPropertyDTO;
import com.quavavia.device.common.dto.CustomPropertyGroupDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * This class is used to Get the custom attributes list and
 * respective domain objects from backend and update corresponding UI.
 */
public class GetCustomPropertyListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetCustomPropertyListRequestResponseHandler.class.getName();

	// url path for the request
	private static final String URL_TAG = "/api/device/workOrder/customProperty/list.html";

	/**
	 * Builds the sub-request inside existing request xml.
	 * @param action The RequestContext.
	 * @param eventXml The event xml.
	 * @param eventObj The BaseDTO.
	 * @param storeId store Id
	 * @return The request xml.
	 */
	@Override
	protected String buildSubRequest(RequestContext action, String eventXml,
			BaseDTO eventObj, long storeId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		//build the url
		action.setUrl(getUrl(URL_TAG));
		return "";
	}

	/**
	 * Parses the custom property group list response.
	 * 
	 * @param custNo
	 * @param eventObj
	 * @param gbrp GlobalXmlBackendResponseProcessor.
	 * @param childElement
	 * @return
	 */
	protected BackendResponseEvent getResponseFromXml(long custNo, BaseDTO eventObj, GlobalXmlBackendResponseProcessor gbrp,
			Element childElement) {
		// Groups are collected in response order. An empty customList still yields a success event
		// with an empty list.
		Vector customPropertyGroups = new Vector();

		//loop 2 level deeper to get custom list object
		if(childElement == null){
			// A null or wrongly named child goes to getResponseFromCacheOrReturnError with 2 and
			// 16 instead of producing an empty list.
			return getResponseFromCacheOrReturnError(custNo, eventObj, 2, 16, "childElement is null");
		}

		if(!childElement.getName().equals("customList")) {
			return getResponseFromCacheOrReturnError(custNo, eventObj, 2, 16, "name is not \"customList\"");
		} 
		for(int i=0,count=childElement.getChildCount(); i<count; i++){
			// 4 is the element node type
			if(childElement.getType(i)==org.kxml.Xml.ELEMENT){
				Element nextNode = (Element)childElement.getChild(i);
				String nextElementName = null;
				if(nextNode == null){
					continue;
				}
				nextElementName = nextNode.getName();
				// Only "group" children are read at this level; other element names are skipped.
				if(nextElementName.equals("group")) {

					// create a Custom Property Group DTO and all of its child CP DTOs
					CustomPropertyGroupDTO group = new CustomPropertyGroupDTO();
					// A missing id defaults to 0 and a missing sigReq defaults to false.
					long groupId = gbrp.getAttributeLongValue(nextNode, "id", 0);
					String groupName = gbrp.getAttributeValue(nextNode, "name");
					boolean groupSigReq = gbrp.getAttributeBooleanValue(nextNode, "sigReq", false);
					
					group.setSignatureRequired(groupSigReq);
					group.setName(groupName);
					group.setId(groupId);

					// process the Custom Properties within the group
					Vector customProperties = new Vector();
					// Inside a group every element child is treated as a custom property, whatever
					// its name.
					for(int j=0,childCount=nextNode.getChildCount(); j<childCount; j++){
						if(nextNode.getType(j)==org.kxml.Xml.ELEMENT){
							Element nextSubNode = (Element)nextNode.getChild(j);
							if(nextSubNode != null){
								// create a custom property DTO
								long cpId = gbrp.getAttributeLongValue(nextSubNode, "id", 0);
								int cpTypeId = gbrp.getAttributeIntValue(nextSubNode, "typeId", 0);
								String cpName = gbrp.getAttributeValue(nextSubNode, "name");
								String cpPropertyName = gbrp.getAttributeValue(nextSubNode, "propertyName");
								boolean cpRequired = gbrp.getAttributeBooleanValue(nextSubNode, "required", false);
								boolean cpSearchable = gbrp.getAttributeBooleanValue(nextSubNode, "searchable", false);
								String cpSelectValues = gbrp.getAttributeValue(nextSubNode, "selectValues");

								// put those all in a CustomPropertyDTO
								CustomPropertyDTO cpDTO = new CustomPropertyDTO();
								cpDTO.setId(cpId);
								cpDTO.setName(cpName);
								cpDTO.setPropertyName(cpPropertyName);
								cpDTO.setPropertyTypeId(cpTypeId);
								cpDTO.setRequired(cpRequired);
								cpDTO.setSearchable(cpSearchable);
								// we're going to parse the attribute select values
								// here and create a vector of them, one by one;
								// the vector holds strings
								if(cpSelectValues != null){
									// there are select values, so we'll try to parse those too.
									Vector svVector = new Vector();
									
									// Splits on commas with no trimming. "a,b,c" gives
									// "a","b","c"; "a,,b" keeps the empty middle value; ",a" gives
									// "","a"; "a, b" gives "a"," b".
									int previousIndex = 0;
									int nextIndex = cpSelectValues.indexOf(",");
									if(nextIndex != -1){
										// we've found 1 or more commas, so we'll pull out those one
										// by one when we encounter them
										while(nextIndex != -1){
											// get the bounding values
											String sv = cpSelectValues.substring(previousIndex, nextIndex);
											svVector.addElement(sv);
											// set the indexes appropriately
											previousIndex = nextIndex + 1;
											nextIndex = cpSelectValues.indexOf(",", previousIndex);
										}
									}
									// we've found no more commas in the select values, 
									// but we need one more so set the values accordingly
									if(previousIndex < cpSelectValues.length()){
										String sv = cpSelectValues.substring(previousIndex);
										svVector.addElement(sv);
									}
									// set the vector back into the dto
									cpDTO.setSelectValues(svVector);
								}

								// put the dto in the vector
								customProperties.addElement(cpDTO);
							}
						}						
					}

					// put the vector in the group
					group.setPropertyList(customProperties);

					// put the group in the customPropertyGroups vector
					customPropertyGroups.addElement(group);

				}
			}
		}		

		// This is built even when no groups were found, so an empty list is reported as success.
		ListBackendResponseEvent event = new ListBackendResponseEvent(this.getType(), 1);
		event.setList(customPropertyGroups);

		return event;
	}

	/**
	 * This returns child element name. This is used to get network response.
	 * 
	 * @return the child element name
	 */
	public String getChildElementName() {
		// "customList" names the response element, while getRequestElementName returns
		// "custPropList" for the request. The two are not interchangeable.
		return "customList";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int statusCode,
			int subErrorCode, String statusMessage) {
		return new ListBackendResponseEvent(getType(), statusCode, subErrorCode, statusMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "custPropList";
	}

	@Override
	protected int getType() {
		return 1153;
	}

}
