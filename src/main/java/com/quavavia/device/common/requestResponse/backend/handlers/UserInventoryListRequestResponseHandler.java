/*
 * Fetches the current user's product inventory list, preferring a cached copy updated today.
 * processRequestAndResponse returns the cached list at once when the cache holds a non-null list
 * whose update time DateUtils.isToday accepts; otherwise it runs the base request. buildSubRequest
 * sends an empty body to a fixed URL. getResponseFromXml turns each "product" child of
 * "userProductList" into a ProductDTO, and updateCache stores the resulting list.
 * getResponseFromCacheOrReturnError applies the same today-only rule before falling back to an
 * error event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.cache.CacheableListItem;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.util.DateUtils;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public class UserInventoryListRequestResponseHandler extends BackendRequestResponseHandler
{
  private static final String LOG_TAG = "com.quavavia.device.common.requestResponse.backend.handlers."
      + UserInventoryListRequestResponseHandler.class.getSimpleName();
  /**
   * Fixed path for every inventory request; no id is placed in it.
   */
  private static final String URL_TAG = "/api/device/user/product/list.html";

  public String getChildElementName()
  {
    return "userProductList";
  }

  protected String getRequestElementName()
  {
    return "userInventory";
  }

  /**
   * The request needs no parameters, so the body is empty and deviceId is not used.
   */
  protected String buildSubRequest(RequestContext ctx, String actionMessageName, BaseDTO dto, long deviceId)
  {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    ctx.setUrl(getUrl(URL_TAG));
    StringBuffer request = new StringBuffer();
    return request.toString();
  }

  protected BackendResponseEvent getResponseEvent(int status, int state, String errorMessage)
  {
    return new ProductListBackendResponseEvent(getType(), status, state, errorMessage, false);
  }

  /**
   * A list last updated on an earlier day, a null list or a null cache item all lead to a network
   * request. Any exception from the cache read is dropped and has the same effect.
   */
  public MobiEvent processRequestAndResponse(long actionMessageId, BaseDTO dto)
  {
    try
    {
      CacheableListItem ci = mC.getMobiCacheService().getUserProductList();
      // The Date is built from the stored update time in milliseconds, so the check depends on
      // getUpdateTime using that unit.
      if (ci != null && ci.getList() != null && DateUtils.isToday(new Date(ci.getUpdateTime())))
      {
        Vector productList = ci.getList();
        ProductListBackendResponseEvent ev = new ProductListBackendResponseEvent(1);
        ev.setType(getType());
        ev.setList(productList);
        return ev;
      }
    } catch (Exception e)
    {
    }

    // This point is reached only when the cache could not supply today's list.
    return super.processRequestAndResponse(actionMessageId, dto);
  }

  /**
   * Non-element nodes and elements not named "product" are skipped. An empty "userProductList"
   * yields an event built with 1 and an empty list, not an error.
   */
  protected BackendResponseEvent getResponseFromXml(long actionMessageId,
                                                    BaseDTO dto,
                                                    GlobalXmlBackendResponseProcessor gParser,
                                                    Element childElement)
  {
    Vector productList = new Vector();
    if (childElement == null)
    {
      return new ProductListBackendResponseEvent(getType(),
                                                 2,
                                                 16,
                                                 "childElement is null",
                                                 false);
    }
    if (!childElement.getName().equals("userProductList"))
    {
      return new ProductListBackendResponseEvent(getType(),
                                                 2,
                                                 16,
                                                 "name is not \"productList\"",
                                                 false);
    }

    int count = childElement.getChildCount();
    for (int i = 0; i < count; i++)
    {
      // 4 is the element node type
      if (childElement.getType(i) == org.kxml.Xml.ELEMENT)
      {
        Element child = (Element) childElement.getChild(i);
        if (child != null && child.getName().equals("product"))
        {
          ProductDTO dt = new ProductDTO();
          // The DTO is added before its fields are set; the Vector holds the reference, so the
          // list carries the filled values.
          productList.addElement(dt);
          // Missing numeric attributes fall back to 0. The two tax flags default to true, and
          // maxDiscountPercent defaults to -1.
          dt.setProductId(gParser.getAttributeLongValue(child, "id", 0));
          dt.setName(gParser.getAttributeValue(child, "name"));
          dt.setSku(gParser.getAttributeValue(child, "sku"));
          dt.setModel(gParser.getAttributeValue(child, "model"));
          dt.setQuantity(gParser.getAttributeIntValue(child, "qty", 0));
          dt.setPrice(gParser.getAttributeDoubleValue(child, "price", 0));
          dt.setTax(gParser.getAttributeDoubleValue(child, "tax", 0));
          // Every product from this list gets inventory type 2, set in code rather than read from
          // the XML.
          dt.setInventoryTypeId(2);
          dt.setType(gParser.getAttributeIntValue(child, "type", 0));
          dt.setTaxIncludedInPrice(gParser.getAttributeBooleanValue(child, "priceIncludesTax", true));
          dt.setTaxable(gParser.getAttributeBooleanValue(child, "taxable", true));
          dt.setCategoryName(gParser.getAttributeValue(child, "category"));

          dt.setSerialNumbers(gParser.getAttributeValue(child, "serialNumbers"));

          dt.setMaxDiscountPercent(gParser.getAttributeDoubleValue(child, "maxDiscountPercent", -1));
        }
      }
    }
    ProductListBackendResponseEvent ev = new ProductListBackendResponseEvent(1);
    ev.setType(getType());
    ev.setList(productList);
    return ev;
  }

  /**
   * Uses the same today-only cache check as processRequestAndResponse. A failed request with a
   * fresh cached list therefore still returns an event built with 1 and that list, and only
   * otherwise falls back to getResponseEvent.
   */
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long actionMessageId,
                                                                   BaseDTO dto,
                                                                   int status,
                                                                   int state,
                                                                   String errorMessage)
  {
    try
    {
      CacheableListItem ci = mC.getMobiCacheService().getUserProductList();
      if (ci != null && ci.getList() != null && DateUtils.isToday(new Date(ci.getUpdateTime())))
      {
        Vector productList = ci.getList();
        ProductListBackendResponseEvent ev = new ProductListBackendResponseEvent(1);
        ev.setType(getType());
        ev.setList(productList);
        return ev;
      }
    } catch (Exception e)
    {
    }
    return (ProductListBackendResponseEvent) getResponseEvent(status, state, errorMessage);
  }

  /**
   * Stores the list from the response event, which replaces the cached user product list and gives
   * it the update time the today check reads. Exceptions from the cache are caught and dropped.
   */
  protected void updateCache(long actionMessageId,
                             BaseDTO dto,
                             BackendResponseEvent backendResponseEvent)
  {
    // Assumes the event is a ProductListBackendResponseEvent; the cast sits outside the try block,
    // so a mismatch throws.
    ProductListBackendResponseEvent er = (ProductListBackendResponseEvent) backendResponseEvent;
    try
    {
      mC.getMobiCacheService().setUserProductList(er.getList());
    } catch (Exception e)
    {
    }
  }

  /**
   * Returns 1632, the type stamped on every event this handler builds.
   */
  protected int getType()
  {
    return 1632;
  }
}
