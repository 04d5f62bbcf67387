/*
 * Fetches the full form list and keeps one unkeyed copy of it in the cache. buildSubRequest sends
 * an empty body to the form list URL, and getResponseFromXml collects each "form" child through
 * XmlParsingUtil.parseFormXml. On failure, getResponseFromCacheOrReturnError falls back to
 * getMobiFormList, but only for network errors outside category 1. updateCache stores any non-null
 * list through setMobiFormList.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAllFormListRequestResponseHandler extends BackendRequestResponseHandler
{

   private static final String LOG_TAG  = GetAllFormListRequestResponseHandler.class.getName();

   private static final String URL_TAG = "/api/device/form/list.html";

   /**
    * The body is always empty: only the URL is set on the context, and the builder's empty
    * contents are returned.
    */
   protected String buildSubRequest(RequestContext requestContext, String userAttributesXML, BaseDTO baseDTO, long userId)
   {
      mC.getLogService().debug(LOG_TAG, "-> buildRequest");

      requestContext.setUrl( getUrl(URL_TAG));

      StringBuilder requestBuffer = new StringBuilder();

      
      
      return requestBuffer.toString();
   }

   protected BackendResponseEvent getResponseEvent(int dataCategory, int resultCode, String resultMessage)
   {
      return new ListBackendResponseEvent(getType(), dataCategory, resultCode, resultMessage, false);
   }

   protected int getType()
   {
      return 1153;
   }
   
   public String getChildElementName()
   {
      return "formList";
   }

   protected String getRequestElementName()
   {
      return "formList";
   }

   protected BackendResponseEvent getResponseFromXml(long userId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlUtil, Element formListXml)
   {
      Vector list = new Vector();

      if (formListXml == null)
      {
         return getResponseFromCacheOrReturnError(userId, dto, 2,
               16, "childElement is null");
      }

      // Rejects any root element other than "formList" through the cache-or-error path.
      if (!formListXml.getName().equals("formList"))
      {
         return getResponseFromCacheOrReturnError(userId, dto, 2,
               16, "name is not \"formList\"");
      }

      int childCount = formListXml.getChildCount();

      for (int a = 0; a < childCount; a++)
      {
         // 4 is the element node type
         if (formListXml.getType(a) == org.kxml.Xml.ELEMENT)
         {
            Element childElement = (Element) formListXml.getChild(a);

            if (childElement == null)
            {
               continue;
            }

            // Only "form" children are parsed; others are skipped, so an empty root still yields a
            // successful empty list.
            if (childElement.getName().equals("form"))
            {
               list.addElement(XmlParsingUtil.parseFormXml(childElement, xmlUtil));
            }
         }
      }

      ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(getType(),1);
      responseEvent.setList(list);
      return responseEvent;
   }

   protected BackendResponseEvent getResponseFromCacheOrReturnError(long userId, BaseDTO dto, int dataCategory, int resultCode, String resultMessage)
   {

      ListBackendResponseEvent responseEvent = null;

      // The cache is tried only when dataCategory is not 1 and isNetworkError accepts the result
      // code; otherwise the error event from getResponseEvent is returned.
      boolean tryToGetFromCache = true;

      /**
       * Only fall back to the cache for network errors outside category 1.
       */
      if ((dataCategory == 1) || (!isNetworkError(resultCode)))
      {
         tryToGetFromCache = false;
      }

      if (tryToGetFromCache)
      {
         Vector list = null;

         try
         {
            // The event is created only after the cache read returns, so a failed read leaves
            // responseEvent null and the guarded block below does nothing.
            list = mC.getMobiCacheService().getMobiFormList();
            responseEvent = new ListBackendResponseEvent(getType(), 1);
         }
         catch (Exception e)
         {
         }

         try
         {
            responseEvent.setList(list);
            responseEvent.setConnectionStatus(mC.getConnectionStatus());
            responseEvent.setFromCache(true);
         }
         catch (Exception e)
         {
         }
      }

      // Reached when the cache was not tried or the read failed.
      if (responseEvent == null)
      {
         responseEvent = (ListBackendResponseEvent) getResponseEvent(dataCategory, resultCode, resultMessage);
      }

      return responseEvent;
   }

   protected void updateCache(long userId, BaseDTO dto, BackendResponseEvent responseEvent)
   {
      ListBackendResponseEvent aResponseEvent = (ListBackendResponseEvent) responseEvent;
      Vector theList = aResponseEvent.getList();
      
      // A null list writes nothing; any other list, including one from a cache-built event,
      // replaces the cached copy, and write failures are ignored.
      if (theList != null)
      {
         /**
          * Cache.
          */
         try
         {
            mC.getMobiCacheService().setMobiFormList(theList);
         }
         catch (Exception e)
         {
         }
      }

   }
}
