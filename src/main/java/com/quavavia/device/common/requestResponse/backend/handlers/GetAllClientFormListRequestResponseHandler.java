/*
 * Fetches the client form list for one form holder type and caches it under that id.
 * buildSubRequest sends the userId argument as the formHolderTypeId, and getResponseFromXml
 * collects each "clientMobiForm" child through XmlParsingUtil. On failure,
 * getResponseFromCacheOrReturnError uses the cached list kept under the same id, but only for
 * network errors. updateCache stores a successful list under that id.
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

public class GetAllClientFormListRequestResponseHandler  extends BackendRequestResponseHandler 
{
   private static final String LOG_TAG  = GetAllClientFormListRequestResponseHandler.class.getName();

   private static final String URL_TAG = "/api/device/form/clientMobiForm/list.html";

   /**
    * The userId argument is sent as the form holder type id; for example, userId 12 gives
    * <formHolderTypeId>12</formHolderTypeId>.
    */
   protected String buildSubRequest(RequestContext requestContext, String userAttributesXML, BaseDTO baseDTO, long userId)
   {
      mC.getLogService().debug(LOG_TAG, "-> buildRequest");

      requestContext.setUrl( getUrl(URL_TAG));

      StringBuffer requestBuffer = new StringBuffer();
      requestBuffer.append("<formHolderTypeId>").append(userId).append("</formHolderTypeId>");
      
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
      return "clientMobiFormList";
   }

   protected String getRequestElementName()
   {
      return "clientMobiFormList";
   }

   
   protected BackendResponseEvent getResponseFromXml(long userId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlUtil, Element clientFormListXml)
   {
      Vector list = new Vector();

      if (clientFormListXml == null)
      {
         return getResponseFromCacheOrReturnError(userId, dto, 2,
               16, "childElement is null");
      }

      // Rejects any root element other than "clientMobiFormList" through the cache-or-error path.
      if (!clientFormListXml.getName().equals("clientMobiFormList"))
      {
         return getResponseFromCacheOrReturnError(userId, dto, 2,
               16, "name is not \"formList\"");
      }

      int childCount = clientFormListXml.getChildCount();

      for (int a = 0; a < childCount; a++)
      {
         // 4 is the element node type
         if (clientFormListXml.getType(a) == org.kxml.Xml.ELEMENT)
         {
            Element childElement = (Element) clientFormListXml.getChild(a);

            if (childElement == null)
            {
               continue;
            }

            // Each "clientMobiForm" child is parsed by parseClientMobiFormXml and other nodes are
            // skipped, so an empty root still yields a successful empty list.
            if (childElement.getName().equals("clientMobiForm"))
            {
               list.addElement(XmlParsingUtil.parseClientMobiFormXml(childElement, xmlUtil));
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
      // code; category 1, or any code it rejects, goes straight to the error event.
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
            // The long id is narrowed to int for the cache key, as in updateCache. The event is
            // created only after the read returns, so a failed read leaves responseEvent null.
            list = mC.getMobiCacheService().getClientMobiFormList((int)userId);
            responseEvent = new ListBackendResponseEvent(getType(), 1);
         }
         catch (Exception e)
         {
         }

         // With responseEvent still null, this block fails and is caught, and the error event is
         // used below. A null list from the cache is still returned as a cached event.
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
      
      // Narrowing keeps only the low 32 bits, the same key the lookup uses; for example,
      // 4294967308 becomes 12.
      int holdTypId = (int)userId;
      
      // A null list writes nothing, an empty list is stored, and write failures are ignored.
      if (theList != null)
      {
         /**
          * Cache.
          */
         try
         {
            mC.getMobiCacheService().setClientMobiFormList(theList,holdTypId);
         }
         catch (Exception e)
         {
         }
      }

   }


}
