/*
 * Sends a new product to the backend and turns the reply into a ProductBackendResponseEvent.
 * buildSubRequest writes a ProductDTO as a flat run of XML elements and points the request context
 * at the product-add URL. getResponseFromXml accepts only a "product" element and parses it
 * through XmlParsingUtil.parseProduct. Errors are returned without any cache lookup. updateCache
 * adds the product from a status-1 event to the store-product cache, and any cache failure is
 * ignored.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddProductRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = AddProductRequestResponseHandler.class.getCanonicalName();
	private static final String URL_PATH = "/api/device/product/add.html";

	@Override
	protected int getType()
	{
		return 1630;
	}

	@Override
	protected String getRequestElementName()
	{
		return "addProduct";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO baseDTO, long accountId)
	{
		String xmlRequest;
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// baseDTO must be a ProductDTO; any other type throws ClassCastException before any XML is
		// built.
		ProductDTO product = (ProductDTO) baseDTO;
		StringBuffer subRequest = new StringBuffer();

		// Ids, amounts and quantities are appended in their Java string form, so a price of 12.5
		// is written as 12.5. Only the free-text fields go through xmlEncodeString.
		subRequest.append("<pid>").append(product.getProductId()).append("</pid>");
		subRequest.append("<name>").append(xmlEncodeString(product.getName())).append("</name>");
		subRequest.append("<desc>").append(xmlEncodeString(product.getDesc())).append("</desc>");
		subRequest.append("<catgName>").append(xmlEncodeString(product.getCategoryName())).append("</catgName>");
		subRequest.append("<catgId>").append(product.getCategoryId()).append("</catgId>");
		subRequest.append("<subCatgName>").append(xmlEncodeString(product.getSubCategoryName())).append("</subCatgName>");
		subRequest.append("<subCatgId>").append(product.getSubCategoryId()).append("</subCatgId>");
		
		subRequest.append("<price>").append(product.getPrice()).append("</price>");
		subRequest.append("<model>").append(xmlEncodeString(product.getModel())).append("</model>");
		subRequest.append("<inventoryType>").append(product.getInventoryTypeId()).append("</inventoryType>");
		subRequest.append("<qty>").append(product.getQuantity()).append("</qty>");
		subRequest.append("<cost>").append(product.getCost()).append("</cost>");
		subRequest.append("<supplierId>").append(product.getSupplierId()).append("</supplierId>");
		subRequest.append("<supplierName>").append(xmlEncodeString(product.getSupplierName())).append("</supplierName>");
		subRequest.append("<purchaseRef>").append(xmlEncodeString(product.getPurchaseRef())).append("</purchaseRef>");

		subRequest.append("<sku>").append(xmlEncodeString(product.getSku())).append("</sku>");
		
		// addToStore and storeId are written only when the product is flagged for the store.
		// Otherwise both elements are left out rather than sent as "N".
		if(product.isAddToStore()){
			subRequest.append("<addToStore>").append(product.isAddToStore()?"Y":"N").append("</addToStore>");
			
			subRequest.append("<storeId>").append(product.getStoreId()).append("</storeId>");
		}
		// Each default filled form becomes one DefaultFilledForm element: its three ids, then one
		// self-closing field element per updated name/value pair. A null or empty form list adds
		// nothing.
		if(product.getDefaultFilledFormList() != null && product.getDefaultFilledFormList().size() > 0){
			   for(int k =0; k<product.getDefaultFilledFormList().size();k++){
				   FilledFormDTO formDTO =  product.getDefaultFilledFormList().get(k);
			   		subRequest.append("<DefaultFilledForm>");
			   		subRequest.append("<filledFormId>").append(formDTO.getFilledFormId()).append("</filledFormId>");
			   		subRequest.append("<formHolderTypeId>").append(formDTO.getFormHolderType()).append("</formHolderTypeId>");
					subRequest.append("<formId>").append(formDTO.getFormId()).append("</formId>");
					// A form whose updated-field list is null still sends its id elements, just
					// with no field children.
					if(formDTO.getUpdatedFieldList() != null){
					for(int l = 0; l < formDTO.getUpdatedFieldList().size(); l++){
						NameValueDTO nvd = (NameValueDTO) formDTO.getUpdatedFieldList().elementAt(l);
						// Name and value are written as attribute values, so both go through
						// xmlEncodeString.
						subRequest.append("<field name=\"").append(xmlEncodeString(nvd.getName())).append("\" value=\"").append(xmlEncodeString(nvd.getValue())).append("\"/>");
					}
					}
			   		subRequest.append("</DefaultFilledForm>");
			    }
		   }
		xmlRequest = subRequest.toString();
		// The URL is set on requestContext as a side effect, so the context has to be used after
		// this method returns, not before.
		requestContext.setUrl(getUrl(URL_PATH));
		return xmlRequest;
	}
	
	/**
	 * getResponseFromCacheOrReturnError casts this result to ProductBackendResponseEvent, so this
	 * method must keep returning that type.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int result, String error)
	{
		 return new ProductBackendResponseEvent(getType(), status, result, error, false);
	}
	
	// child handlers should override the following method for custom XML parsing
	@Override
	protected BackendResponseEvent getResponseFromXml(long accountId, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor processor, Element element)
	{
		Vector<ProductDTO> productList = new Vector<ProductDTO>();
		ProductDTO product;
	    ProductBackendResponseEvent backendResponseEvent;
		
	    // A null element and a wrongly named element both give status 2 with result 16. Only the
	    // message text tells them apart, and the cache is not consulted.
	    if (element == null)
	    {
	        return new ProductBackendResponseEvent(getType(), 2, 16,
	                "childElement is null", false);
	    }
	    
	    if (!element.getName().equals("product"))
	    {
	        return new ProductBackendResponseEvent(getType(), 2, 16,
	                "name is not \"product\"", false);
	    }
		
	    product = XmlParsingUtil.parseProduct(processor, element);
	    // The event is built from the status alone, so its type is set afterwards to match
	    // getType().
	    backendResponseEvent = new ProductBackendResponseEvent(1);
	    backendResponseEvent.setType(getType());
	    backendResponseEvent.setProduct(product);
	    return backendResponseEvent;
	}
	
	/**
	 * Must stay equal to the name that getResponseFromXml checks, or every reply is rejected.
	 */
	@Override
	public String getChildElementName()
	{
		return "product";
	}

	// child handlers should override the following method for custom caching (also getResponseFromCacheOrReturnError)
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long accountId, BaseDTO baseDTO, int status, int result,
	        String description)
	{
	    // No cached product is used; the caller always gets the error event that getResponseEvent
	    // builds from the given values.
	    ProductBackendResponseEvent backendResponseEvent;
	    
	    // no cache lookup - return error event
	    backendResponseEvent = (ProductBackendResponseEvent) getResponseEvent(status, result, description);
	            
	    return backendResponseEvent;
	}

	// child handlers should override the following method for custom cache updating
	@Override
	protected void updateCache(long accountId, BaseDTO baseDTO, BackendResponseEvent responseEvent)
	{
	    ProductBackendResponseEvent productResponseEvent;
	    
	    // default behavior - make sure no exceptions thrown from cache if there's a problem
	        if (responseEvent.getStatus() == 1)
	        {
	            // Only status-1 events reach this point. The cast assumes every successful event
	            // passed here is a ProductBackendResponseEvent.
	            productResponseEvent = (ProductBackendResponseEvent) responseEvent;
	            
	            // A failed cache write is swallowed so that it never turns a completed add into an
	            // error.
	            try
	            {
	                mC.getMobiCacheService().addStoreProduct(productResponseEvent.getProduct());
	            }
	            catch (Exception e)
	            {
	                // caching is not a critical step, ignore exception and continue
	            }
	        }
	}
}
