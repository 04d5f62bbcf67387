/*
 * Fetches the product category tree, in which each category carries its subcategories, and caches
 * it. processRequestAndResponse returns the cached list while the cache item exists, has a list
 * and is not expired; otherwise it defers to the base processRequestAndResponse. buildSubRequest
 * only sets the category URL and sends an empty body. getResponseFromXml walks productCatgList,
 * then catg, then subCatgList and subCatg, producing ProductCategoryDTO objects that hold
 * ProductSubCategoryDTO lists. On error, getResponseFromCacheOrReturnError serves the cached list
 * regardless of expiry, and updateCache stores the event's list.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.cache.CacheableListItem;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductCategoryDTO;
import com.quavavia.device.common.dto.ProductSubCategoryDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetProductCategoryListRequestResponseHandler extends BackendRequestResponseHandler {

	private final static String LOG_TAG = GetProductCategoryListRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/product/category/list.html";
	
	protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO requestDTO, long extra) {
		mC.getLogService ().debug (LOG_TAG, "-> buildRequest");			
		
		requestContext.setUrl(getUrl(URL_PATH));
		
		return "";
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message){ 
		return new ProductCategoryListBackendResponseEvent(getType(), status, errorCode, message, false);
	}
	
	protected BackendResponseEvent getResponseFromXml (long extra, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
				
		Vector categoryList = new Vector();
			
		if (childElement == null) {				
			// if there is no childElement				
				return getResponseFromCacheOrReturnError (extra, dto, 2, 16, "childElement is null");
			
		}

		String name = childElement.getName ();
		// The match is case-sensitive and uses the same name that getChildElementName returns.
		if (!name.equals("productCatgList")){	
			// if name is not "productCatgList"
				return getResponseFromCacheOrReturnError (extra, dto, 2, 16, "name is not \"productCatgList\"");
						
		}
		
		// start iterating over children
		int length = childElement.getChildCount ();

		// Example: <productCatgList><catg id="3" name="A"><subCatgList><subCatg id="7"
		// name="B"/></subCatgList></catg></productCatgList> gives one ProductCategoryDTO with id 3
		// and name A, whose sub list holds one entry with id 7 and name B.
		for(int k = 0; k < length; k++) {

			// type 4 is an element node
			if (childElement.getType (k) == org.kxml.Xml.ELEMENT) {
				Element catgElement = (Element) childElement.getChild(k);
				
				// Elements other than catg at this level are skipped, along with text nodes.
				if (catgElement == null || !catgElement.getName().equals("catg")){
					continue;
				}
				
				// A missing id attribute becomes 0.
				long id = xmlProcessor.getAttributeLongValue (catgElement, "id", 0);
				String catgName = xmlProcessor.getAttributeValue(catgElement, "name");
				
				// A new sub list is made for each category. A catg without a subCatgList gets an
				// empty list, and several subCatgList elements are merged into one list in order.
				Vector subList = new Vector();
				
				int childListElementsSize = catgElement.getChildCount ();		
				
				for(int subListI = 0; subListI < childListElementsSize; subListI++) {
					if (catgElement.getType (subListI) == org.kxml.Xml.ELEMENT) {
						Element subListElement = (Element) catgElement.getChild(subListI);
						
						// Inside a catg, only subCatgList elements are read; any other children
						// are ignored.
						if (subListElement == null || !subListElement.getName().equals("subCatgList")){
							continue;
						}
						
						int subListChildElementsSize = subListElement.getChildCount ();
						
						for(int scI = 0; scI < subListChildElementsSize; scI++) {
							if (subListElement.getType (scI) == org.kxml.Xml.ELEMENT) {
								Element scElement = (Element) subListElement.getChild(scI);
								
								if (scElement == null || !scElement.getName().equals("subCatg")){
									continue;
								}
								
								// A missing subCatg id also becomes 0, and the name is whatever
								// getAttributeValue returns.
								long subListId = xmlProcessor.getAttributeLongValue (scElement, "id", 0);
								
								String subListName = xmlProcessor.getAttributeValue(scElement, "name");
								
								subList.add(new ProductSubCategoryDTO(subListId, subListName));
								
							}
						}
					}
				}
				
				// Each category is added only after all of its subcategories have been collected.
				ProductCategoryDTO pcdto  = new ProductCategoryDTO();
				pcdto.setProductCategoryId(id);
				pcdto.setName(catgName);
				pcdto.setSubCategoryList(subList);
				
				categoryList.addElement(pcdto);
			}
		}

		// Only the status goes into this constructor, so the type is set on the event afterwards.
		ProductCategoryListBackendResponseEvent response = new ProductCategoryListBackendResponseEvent (1);
		response.setType(getType());
		response.setList(categoryList);

		// everything is ok
		return response;

	}

	protected int getType() {
		return 1629;
	}


	protected String getRequestElementName() {
		return "productCatgList";
	}

	public String getChildElementName() {
		return "productCatgList";
	}
	
	public MobiEvent processRequestAndResponse (long requestId, BaseDTO requestDTO) {

		
		// if item is expired ask again from backend
		CacheableListItem listItem = mC.getMobiCacheService ().getProductCategoryListCache();
		// if it is not null and not expired return it
		if (listItem != null && listItem.getList () != null && !listItem.isExpired()) {


			// On a cache hit no request is made; the event carries status 1, the false flag and
			// the cached Vector.
			ProductCategoryListBackendResponseEvent response = new ProductCategoryListBackendResponseEvent (1, false);
			response.setList (listItem.getList());
			return response;

		}

		return super.processRequestAndResponse(requestId, requestDTO);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long extra, BaseDTO dto, int status, int errorCode, String message) {
		
		// Expiry is not checked here, so an expired cached list is still returned in place of an
		// error response.
		Vector list = mC.getMobiCacheService ().getProductCategoryListCache().getList();
				
		// if it is not null return it
		if (list != null) {
			ProductCategoryListBackendResponseEvent response = new ProductCategoryListBackendResponseEvent (1, false);
			response.setList (list);
			return response;
		} else {			
			return getResponseEvent (status, errorCode, message); 
		} 
	}
	
	protected void updateCache(long extra, BaseDTO dto, BackendResponseEvent event) {
		// Every event this class creates is a ProductCategoryListBackendResponseEvent, so the cast
		// holds for them.
		ProductCategoryListBackendResponseEvent lbre = (ProductCategoryListBackendResponseEvent) event;
		mC.getMobiCacheService ().setProductCategoryListCache (lbre.getList());
	}
}
