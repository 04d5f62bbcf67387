package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.cache.CacheableListItem;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InventoryLoadDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.ProductInventoryDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class LoadInventoryRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG =
		LoadInventoryRequestResponseHandler.class.getName();
	
	/*
	 * (non-Javadoc)
	 * @see com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler#buildSubRequest(com.quavavia.device.common.network.RequestContext, java.lang.String, com.quavavia.device.common.dto.BaseDTO, long)
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO baseDTO, long userId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer requestBuffer = new StringBuffer();
		InventoryLoadDTO inventoryLoadDTO = (InventoryLoadDTO)baseDTO;
		requestBuffer.append("<inventoryTypeId>").append(inventoryLoadDTO.getInventoryTypeId()).append("</inventoryTypeId>");
		requestBuffer.append("<loadTypeId>").append(inventoryLoadDTO.getLoadType()).append("</loadTypeId>");
		requestBuffer.append("<loadDate>").append(inventoryLoadDTO.getLoadDate()).append("</loadDate>");
		requestBuffer.append("<storeId>").append(inventoryLoadDTO.getStoreId()).append("</storeId>");
		
		requestBuffer.append("<refId>").append(inventoryLoadDTO.getDeviceInventoryLoadId()).append("</refId>");
		
		requestBuffer.append("<inventoryItemList>");
		Vector productInventoryDTOList = inventoryLoadDTO.getProductInventoryList();
		if (productInventoryDTOList != null) {
			for (int i=0; i<productInventoryDTOList.size(); i++) {
				ProductInventoryDTO productInventoryDTO = (ProductInventoryDTO)(productInventoryDTOList.elementAt(i));
				requestBuffer.append("<inventoryItem type=\"").append(2).append("\" ");
				requestBuffer.append(" productId=\"").append(productInventoryDTO.getProductId()).append("\" ");
				requestBuffer.append(" supplierId=\"").append(productInventoryDTO.getSupplierId()).append("\" ");
				// Only the free-text fields are escaped. Ids and quantity are written as they are.
				requestBuffer.append(" supplierName=\"").append(escapeXml(productInventoryDTO.getSupplierName())).append("\" ");
				requestBuffer.append(" purchaseRef=\"").append(escapeXml(productInventoryDTO.getPurchaseRef())).append("\" ");
				requestBuffer.append(" qty=\"").append(productInventoryDTO.getQty()).append("\" />");
			}
		}
		requestBuffer.append("</inventoryItemList>");
		// Load type 1 goes to the load endpoint. Every other value, not only 2, goes to unload.
		if (inventoryLoadDTO.getLoadType() == 1) {
			requestContext.setUrl(getUrl("/api/device/product/inventory/load.html"));
		} else {
			requestContext.setUrl(getUrl("/api/device/product/inventory/unload.html"));
		}
		return requestBuffer.toString();
	}

	// Escapes a value for use inside an XML attribute
	private static String escapeXml(Object value) {
		// A null value becomes the text "null". For example, A&B "x" becomes A&amp;B
		// &quot;x&quot;.
		String text = String.valueOf(value);
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i=0; i<text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler#getResponseEvent(int, int, java.lang.String)
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int responseCode, int deviceErrorCode, String error) {
		return new BackendResponseEvent(getType(), responseCode, deviceErrorCode, error, false);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler#getResponseFromCacheOrReturnError(long, com.quavavia.device.common.dto.BaseDTO, int, int, java.lang.String)
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long userId, BaseDTO baseDTO, int deviceErrorCode, int errorCode, String error) {
		// If network error, save the  inventory load in database, update the inventory in memory
		// and return success
		if ((deviceErrorCode != 1) && isNetworkError(errorCode)) {
			// Only a network error on a request not already marked successful (code 1) is handled
			// here. Any other error is returned unchanged.
			InventoryLoadDTO inventoryLoadDTO = (InventoryLoadDTO)baseDTO;
			// The in-memory quantities are adjusted only once per load. The flag set below stops a
			// load that fails again on a later retry from being counted twice.
			if (!inventoryLoadDTO.isUpdatedLocally()) {
				// Update the product quantity in memory and save to flash
				Vector productList = new Vector();				
				Map productMap = new HashMap();
				boolean userProductsRead = false;
				
				// If reading the cache throws, the map keeps whatever was read so far and the load
				// goes on, but that partial list is not saved over the user's list. Products missing
				// from both maps are skipped.
				try {
					// Get user's product list
					CacheableListItem userProductListItem = mC.getMobiCacheService().getUserProductList();
					if (userProductListItem != null) {
						Vector userProductDTOList = userProductListItem.getList();
						if (userProductDTOList != null) {
							for (int i=0; i<userProductDTOList.size(); i++) {
								ProductDTO productDTO = (ProductDTO)userProductDTOList.get(i);
								productMap.put(productDTO.getProductId(), productDTO);
							}
						}
					}
					userProductsRead = true;
				} catch (Throwable t) {
				}
				Map storeProductMap = new HashMap();
				
				try {
					// Get store's product list
					Vector storeProductDTOList = mC.getMobiCacheService().getProductList();
					if (storeProductDTOList != null) {
						for (int i=0; i<storeProductDTOList.size(); i++) {
							ProductDTO productDTO = (ProductDTO)storeProductDTOList.get(i);
							storeProductMap.put(productDTO.getProductId(), productDTO);
						}
					}
				} catch (Throwable t) {
				}
				
				// Set to keep track of product ids that have already been added to the productList
				Set productIds = new HashSet();
				if (inventoryLoadDTO.getProductInventoryList() != null) {
					if (inventoryLoadDTO.getLoadType()
							== 1) {
						for (int i=0; i<inventoryLoadDTO.getProductInventoryList().size(); i++) {
							ProductInventoryDTO productInventoryDTO = (ProductInventoryDTO)inventoryLoadDTO.getProductInventoryList().get(i);
							// First look in existing product inventory list to look for the product
							if (productMap.containsKey(productInventoryDTO.getProductId())) {
								ProductDTO productDTO = (ProductDTO)productMap.get(productInventoryDTO.getProductId());
								productDTO.setQuantity(productDTO.getQuantity() + productInventoryDTO.getQty());
								productIds.add(productDTO.getProductId());
								productList.add(productDTO);
							// Otherwise, we will look for the product in the store's product list
							} else if (storeProductMap.containsKey(productInventoryDTO.getProductId())) {
								ProductDTO productDTO = (ProductDTO)storeProductMap.get(productInventoryDTO.getProductId());
								// A product the user does not hold yet starts at the loaded
								// quantity rather than adding to it. A user holding 3 who loads 2
								// gets 5 above, but a store-only product loaded with 2 gets 2.
								productDTO.setQuantity(productInventoryDTO.getQty());
								productIds.add(productDTO.getProductId());
								productList.add(productDTO);
							}
						}
					} else if (inventoryLoadDTO.getLoadType()
							== 2) {
						for (int i=0; i<inventoryLoadDTO.getProductInventoryList().size(); i++) {
							ProductInventoryDTO productInventoryDTO = (ProductInventoryDTO)inventoryLoadDTO.getProductInventoryList().get(i);
							// Only products already in the user's inventory list can be unloaded
							if (productMap.containsKey(productInventoryDTO.getProductId())) {
								ProductDTO productDTO = (ProductDTO)productMap.get(productInventoryDTO.getProductId());
								// The id is recorded even when the quantity drops to zero or
								// below, so the loop after this does not add the emptied product
								// back. Unloading 5 from 5 leaves 0 and drops the product from the
								// saved list.
								productDTO.setQuantity(productDTO.getQuantity() - productInventoryDTO.getQty());
								productIds.add(productDTO.getProductId());
								// If product still have some inventory, add to list
								if (productDTO.getQuantity() > 0) {
									productList.add(productDTO);
								}
							}
						}
					}
				}
				// Now add in all other products from user's inventory list
				for (Iterator iter = productMap.values().iterator();
						iter.hasNext();) {
					// Every user product not touched by this load is kept unchanged. Load types
					// other than 1 and 2 touch nothing, so the list is saved as it was read.
					ProductDTO productDTO = (ProductDTO)iter.next();
					if (!productIds.contains(productDTO.getProductId())) {
						productList.add(productDTO);
					}
				}
				
				// Now save to flash again
				try {
					if (userProductsRead) {
						mC.getMobiCacheService().setUserProductList(productList);
					}
				} catch (Throwable t) {
				}
				inventoryLoadDTO.setUpdatedLocally(true);
			}

			// A load with no id yet gets the current time in milliseconds as its local id before
			// it is stored.
			if (inventoryLoadDTO.getInventoryLoadId() <= 0) {
				inventoryLoadDTO.setInventoryLoadId(System.currentTimeMillis());
			}
			try {
				mC.getMobiCacheService().saveLoadInventory(inventoryLoadDTO);			
				// Success is reported only once the load is saved for its later sync, so the
				// caller treats the load as done offline; a failed save returns the error.
				deviceErrorCode = 1;
			} catch (Exception e) {
			}
		}
		return getResponseEvent(deviceErrorCode, errorCode, error);
	}

	/*
	 * (non-Javadoc)
	 * @see com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler#getRequestElementName()
	 */
	@Override
	protected String getRequestElementName() {
		return "loadInventory";
	}

	@Override
	protected int getType() {
		return 1629;
	}
}
