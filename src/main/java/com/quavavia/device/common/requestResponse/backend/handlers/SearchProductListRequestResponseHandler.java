/*
 * Searches products on the backend and turns the reply into a product-list event, with cache paths
 * on both sides of the network call. processRequestAndResponse can answer straight from the cached
 * product list. Otherwise the inherited flow uses buildSubRequest to set the URL and write the
 * search fields, then getResponseFromXml to parse each product, or
 * getResponseFromCacheOrReturnError to rebuild a result from local caches when no usable reply is
 * available. updateCache stores successful server lists for later offline searches.
 * startTimeInMillis is shared between buildSubRequest, which sets it, and getResponseFromXml,
 * which reads it, so the timing log only makes sense when they run in that order.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.cache.CacheableListItem;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.PriceListDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.ProductPriceDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchProductListRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = SearchProductListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/product/search.html";
	/**
	 * Set when a request is built and read when its reply is parsed, only to log the round-trip
	 * time; it starts at 0, so a reply parsed before any build logs the full epoch time.
	 */
	private long startTimeInMillis = 0;

	@Override
	protected int getType()
	{
		// Type code stamped on the events this handler builds, including the cache short-cut and
		// the parsed reply.
		return 1611;
	}

	@Override
	public MobiEvent processRequestAndResponse(long uiResponseId, BaseDTO dto)
	{

		ProductSearchDTO productSearchDTO = (ProductSearchDTO) dto;
		// Only an explicit cache request with a non-empty cached list skips the network; a null
		// dto, the flag being false, or a missing or empty cache all fall through to the inherited
		// request flow.
		if (productSearchDTO != null && (productSearchDTO.isGetFromCache()))
		{
			CacheableListItem cache = mC.getMobiCacheService().getProductListCache();
			if (cache != null && cache.getList() != null && cache.getList().size() > 0)
			{
				// The event carries the cached list itself and is flagged as from cache, which
				// updateCache checks before storing anything.
				ProductListBackendResponseEvent event = new ProductListBackendResponseEvent(1);
				event.setType(getType());
				event.setFromCache(true);
				event.setList(cache.getList());
				return event;
			}
		}
		return super.processRequestAndResponse(uiResponseId, dto);
	}

	@Override
	protected String buildSubRequest(RequestContext ctx, String userId, BaseDTO dto, long uiResponseId)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer str = new StringBuffer();

		ctx.setUrl(getUrl(URL_TAG));
		ProductSearchDTO pDTO = (ProductSearchDTO) dto;
		// This timestamp is subtracted in getResponseFromXml to log how long the server took.
		startTimeInMillis = System.currentTimeMillis();
		// Text fields go through xmlEncodeString while ids and types are appended as they are, so
		// every tag is always written even when a value is unset.
		str.append("<searchString>").append(xmlEncodeString(pDTO.getProductSearchString())).append("</searchString>");
		str.append("<sku>").append(xmlEncodeString(pDTO.getSku())).append("</sku>");
		str.append("<catgId>").append(pDTO.getCategoryId()).append("</catgId>");
		str.append("<subCatgId>").append(pDTO.getSubCategoryId()).append("</subCatgId>");
		str.append("<inventoryType>").append(pDTO.getInventoryType()).append("</inventoryType>");
		str.append("<productType>").append(pDTO.getProductType()).append("</productType>");
		str.append("<storeId>").append(pDTO.getStoreId()).append("</storeId>");
		str.append("<salesOrderId>").append(pDTO.getSalesOrderId()).append("</salesOrderId>");
		str.append("<customerId>").append(pDTO.getCustomerId()).append("</customerId>");
		str.append("<purchaseRequestId>").append(pDTO.getPurchaseRequestId()).append("</purchaseRequestId>");
		str.append("<warehouseId>").append(pDTO.getWarehouseId()).append("</warehouseId>");
		return str.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCd, String errorMsg)
	{
		return new ProductListBackendResponseEvent(getType(), status, errorCd, errorMsg, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long uiResponseId, BaseDTO dto, GlobalXmlBackendResponseProcessor gLXRSP, Element childEl)
	{
		// Elapsed time uses startTimeInMillis from the last buildSubRequest call on this same
		// instance.
		Log.e("MobiDebug", " Time took for getting server response " + (System.currentTimeMillis() - startTimeInMillis));

		Vector productList = new Vector();
		if (childEl == null)
		{
			// A missing or wrongly named root gives status 2 with error code 16 and no list.
			return new ProductListBackendResponseEvent(getType(), 2, 16,
					"childElement is null", false);
		}
		// checks if the element name is as expected
		if (!childEl.getName().equals(getChildElementName()))
		{
			return new ProductListBackendResponseEvent(getType(), 2, 16,
					"name is not \"productList\"", false);
		}

		// Text and other non-element nodes are skipped, as are elements with any name other than
		// product, so only product children reach the parser, added in document order.
		int n = childEl.getChildCount();
		for (int i = 0; i < n; i++)
		{
			// 4: element node
			if (childEl.getType(i) != org.kxml.Xml.ELEMENT)
			{
				continue;
			}
			Element er = (Element) childEl.getChild(i);
			if (er == null || !er.getName().equals("product"))
			{
				continue;
			}

			ProductDTO p = XmlParsingUtil.parseProduct(gLXRSP, er);
			productList.addElement(p);
		}

		// create response event
		ProductListBackendResponseEvent event = new ProductListBackendResponseEvent(1);
		event.setType(getType());
		event.setList(productList);

		Log.e("MobiDebug", " search products server response list size " + productList.size());

		return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long uiResponseId, BaseDTO dto, int status, int errorCd, String errorMsg)
	{
		Vector list = null;
		ProductSearchDTO productSearchDTO = null;
		try
		{
			productSearchDTO = (ProductSearchDTO) dto;

			// Type 2 works against the user's own product list; any other type uses the general
			// cached product search.
			if (productSearchDTO.getInventoryType() == 2)
			{
				// INVENTORY_TYPE_MY_PRODUCT
				if (productSearchDTO.getProductSearchString() != null && productSearchDTO.getProductSearchString().length() > 0)
				{
					CacheableListItem cacheItem = mC.getMobiCacheService().getUserProductList();
					// The user's products keyed by id, so each search hit can take its quantity
					// from the user's own list; with duplicate ids the later entry wins.
					Map<Long, ProductDTO> myProductList = new HashMap<Long, ProductDTO>();
					Vector<ProductDTO> products = new Vector<ProductDTO>();

					if (cacheItem != null && cacheItem.getList().size() > 0)
					{
						for (int i = 0; i < cacheItem.getList().size(); i++)
						{
							ProductDTO product = (ProductDTO) cacheItem.getList().get(i);
							if (product != null)
							{
								myProductList.put(product.getProductId(), product);
							}
						}
					}

					list = mC.getMobiCacheService().searchProductList(productSearchDTO);

					// Hits found in the user's list take that quantity; every other hit is set to
					// quantity 0 and inventory type 2, changing the objects in the returned list.
					if (list != null)
					{
						for (int i = 0; i < list.size(); i++)
						{
							ProductDTO product = (ProductDTO) list.get(i);
							if (myProductList.containsKey(product.getProductId()))
							{
								product.setQuantity(myProductList.get(product.getProductId()).getQuantity());
							}
							else
							{
								product.setQuantity(0);
								product.setInventoryTypeId(2);
							}
						}
					}
					else
					{
						// With no cache search result, the user's list is filtered by a
						// case-insensitive substring match on name, then model, then sku; a
						// product matching several fields is added once, e.g. search "ab12"
						// matches model "XAB123".
						list = new Vector<ProductDTO>();
						if (cacheItem != null && cacheItem.getList().size() > 0)
						{
							for (int i = 0; i < cacheItem.getList().size(); i++)
							{
								ProductDTO product = (ProductDTO) cacheItem.getList().get(i);
								if (product != null)
								{
									if (product.getName() != null && product.getName().toUpperCase().contains(productSearchDTO.getProductSearchString().toUpperCase()))
									{
										list.add(product);
									}
									else if (product.getModel() != null && product.getModel().toUpperCase().contains(productSearchDTO.getProductSearchString().toUpperCase()))
									{
										list.add(product);
									}
									else if (product.getSku() != null && product.getSku().toUpperCase().contains(productSearchDTO.getProductSearchString().toUpperCase()))
									{
										list.add(product);
									}

								}
							}
						}
					}
				}
				else
				{
					// No search string returns the whole user product list; if that cache is
					// absent, list stays null and the error event is returned.
					CacheableListItem cache = mC.getMobiCacheService().getUserProductList();
					if (cache != null)
					{
						list = cache.getList();
					}

				}
			}
			else
			{
				int productCount = mC.getMobiCacheService().getProductCount(false);
				long currentSystemTime = System.currentTimeMillis();

				// A positive sales order id forces an empty list, which still counts as a
				// successful cache answer.
				if (productSearchDTO.getSalesOrderId() > 0) // empty list when a sales order is given
				{
					list = new Vector();
				}
				else
				{
					list = mC.getMobiCacheService().searchProductList(productSearchDTO);
				}

				currentSystemTime = System.currentTimeMillis();

			}
			// Customer prices apply only for a positive customer id whose customer has a price
			// list, and only to products listed in that price list; prices are rewritten on the
			// list's own objects.
			if (list != null && list.size() > 0 && productSearchDTO.getCustomerId() > 0)
			{
				Map<Long, ProductPriceDTO> productPrices = new HashMap<Long, ProductPriceDTO>();
				CustomerDTO customer = mC.getMobiCacheService().getCustomer(productSearchDTO.getCustomerId());
				if (customer != null && customer.getPriceListId() > 0)
				{
					PriceListDTO priceList = mC.getMobiCacheService().getPriceList(customer.getPriceListId());
					if (priceList != null)
					{
						List<ProductPriceDTO> productPriceList = priceList.getProductPriceList();
						if (productPriceList != null)
						{

							for (ProductPriceDTO productPriceDTO : productPriceList)
							{
								productPrices.put(productPriceDTO.getProductId(), productPriceDTO);
							}
						}

						for (int i = 0; i < list.size(); i++)
						{
							ProductDTO product = (ProductDTO) list.get(i);
							if (productPrices.containsKey(product.getProductId()))
							{
								// 1: percentage discount, 2: amount discount, 3: fixed price from the list
								if (priceList.getPriceListPriceType() == 1 && priceList.getDiscountPercent() > 0)
								{
									// The percentage branch runs only for a positive
									// discountPercent; it subtracts price times
									// discountPercent/100 and rounds half-up to two places.
									product.setPrice(BigDecimal.valueOf(product.getPrice())
											.subtract(BigDecimal.valueOf(product.getPrice() * (priceList.getDiscountPercent() / 100))).setScale(2, RoundingMode.HALF_UP)
											.doubleValue());
								}
								else if (priceList.getPriceListPriceType() == 2 && priceList.getDiscountAmount() > 0)
								{
									// The amount branch subtracts a flat sum and rounds half-up to
									// two places: price 10.00 with discount amount 2.5 gives 7.50.
									product.setPrice(
											BigDecimal.valueOf(product.getPrice()).subtract(BigDecimal.valueOf(priceList.getDiscountAmount())).setScale(2, RoundingMode.HALF_UP)
													.doubleValue());
								}
								else if (priceList.getPriceListPriceType() == 3)
								{
									// Fixed-price lists replace the price with the list entry's
									// price, with no positive-value check and no rounding.
									product.setPrice(productPrices.get(product.getProductId()).getPrice());
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// a failed cache lookup falls back to the error response
			list = null;
		}

		// Any exception during the lookup, such as a cast failure or a null list from the cache,
		// left list null, so the caller's status, code and message come back unchanged.
		ProductListBackendResponseEvent event;
		if (list != null)
		{
			// A non-null list, even an empty one, is returned as a status-1 result.
			event = new ProductListBackendResponseEvent(1, true);
			event.setList(list);
		}
		else
		{
			event = (ProductListBackendResponseEvent) getResponseEvent(status, errorCd, errorMsg);
		}

		return event;
	}

	@Override
	protected void updateCache(long uiResponseId, BaseDTO dto, BackendResponseEvent backendRsp)
	{
		// Only status-1 results that did not come from cache are stored, so cached data is never
		// written back onto itself.
		if (backendRsp != null && backendRsp.getStatus() == 1 && !backendRsp.isFromCache())
		{
			ProductSearchDTO productSearchDTO = (ProductSearchDTO) dto;
			ProductListBackendResponseEvent productListRsp = (ProductListBackendResponseEvent) backendRsp;
			// Searches without a positive customer id never update any cache.
			if (productSearchDTO.getCustomerId() > 0)
			{
				// Throwables from the cache writes below are swallowed, so a failed store never
				// affects the response already built.
				int productType = productSearchDTO.getInventoryType();
				try
				{

					if (productType == 2)
					{
						// For the user's own products, search results and the full list go to
						// separate caches, chosen by isSearchProducts.
						if (productSearchDTO.isSearchProducts())
						{
							mC.getMobiCacheService().setSearchUserProductList(productListRsp.getList());
						}
						else
						{
							mC.getMobiCacheService().setUserProductList(productListRsp.getList());
						}

					}
					else
					{
						// A null or empty list leaves the general search cache untouched.
						if (productListRsp.getList() != null && productListRsp.getList().size() > 0)
						{
							// Lists of 1002 or more entries are cut to their first 1000 (subList's
							// end index is exclusive); a list of exactly 1001 is stored whole.
							if (productListRsp.getList().size() > 1001)
							{
								// The first 1000 entries are copied into a new Vector rather than
								// storing the subList view, which stays tied to the response's
								// list.
								Vector subList = new Vector();
								subList.addAll(productListRsp.getList().subList(0, 1000));
								mC.getMobiCacheService().setSearchProductList(subList);
							}
							else
							{
								mC.getMobiCacheService().setSearchProductList(productListRsp.getList());
							}
						}
					}
				}
				catch (Throwable t)
				{
					// cache update failures are ignored
				}
			}
		}
	}

	@Override
	protected String getRequestElementName()
	{
		// Root element name of the outgoing request body.
		return "productSearch";
	}

	@Override
	public String getChildElementName()
	{
		// Reply root name that getResponseFromXml requires before parsing any product.
		return "productList";
	}
}
