/*
 * Fetches the list of custom activity types from the backend and keeps it in the shared cache.
 * processRequestAndResponse answers from the cache first, but only when the search DTO asks for
 * cached data and the cached list is non-empty. Otherwise it defers to the base handler, which
 * takes the URL from buildSubRequest and passes the reply element to getResponseFromXml. Parse
 * failures go through getResponseFromCacheOrReturnError, which prefers any cached list over the
 * error event from getResponseEvent. updateCache copies a freshly fetched list into the cache and
 * leaves events built from the cache alone.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.ActivitySearchDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomActivityTypeDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomActivityTypeListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetActivityCustomActivityTypeListRequestResponseHandler extends BackendRequestResponseHandler
{

   private static final String LOG_TAG  = GetActivityCustomActivityTypeListRequestResponseHandler.class.getName();
   
   private static final String URL_PATH = "/api/device/activity/customTypeList.html";

   public GetActivityCustomActivityTypeListRequestResponseHandler()
   {
   }

   /**
    * This endpoint needs no request body, so only the URL is set on the context and an empty
    * sub-request is returned; the DTO and user arguments are not read.
    */
   protected String buildSubRequest(RequestContext requestContext, String userAttributesXML, BaseDTO baseDTO, long userId)
   {
      mC.getLogService().debug(LOG_TAG, "-> buildRequest");

      requestContext.setUrl(getUrl(URL_PATH));

      return "";
   }

   public MobiEvent processRequestAndResponse(long eventType, BaseDTO baseDTO)
   {

      //check the activity type list cache
      ActivitySearchDTO searchDTO = (ActivitySearchDTO) baseDTO;
      // Starts empty so that, when the DTO does not ask for the cache, the size check below fails
      // and the backend is called.
      Vector<CustomActivityTypeDTO> list = new Vector<CustomActivityTypeDTO>();
      if(searchDTO.isGetFromCache())
      {
         // A failed cache read of any kind is swallowed, so list keeps its empty value and the
         // request goes to the backend.
         try
         {
            list = mC.getMobiCacheService().getCustomActivityTypeList();
         }
         catch(Throwable t)
         {
         }  
      }

      // A null or empty cached list counts as a miss; only a list with at least one entry skips
      // the network call.
      if (list != null && list.size() > 0)
      {
         CustomActivityTypeListBackendResponseEvent responseEvent = new CustomActivityTypeListBackendResponseEvent(1,
               true);
         responseEvent.setType(getType());
         responseEvent.setCustomActivityTypeList(list);
         return responseEvent;
      }

      return super.processRequestAndResponse(eventType, baseDTO);
   }

   protected BackendResponseEvent getResponseFromXml(long userId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlUtil, Element tlistElement)
   {
      Vector<CustomActivityTypeDTO> list = new Vector<CustomActivityTypeDTO>();

      // A missing element is not read as an empty list: it falls back to the cache, passing 2 and
      // 16 as the category and result code.
      if (tlistElement == null)
      {
         return getResponseFromCacheOrReturnError(userId, dto, 2,
               16, "childElement is null");
      }

      if (!tlistElement.getName().equals("tlist"))
      {
         return getResponseFromCacheOrReturnError(userId, dto, 2,
               16, "name is not \"tlist\"");
      }

      int childCount = tlistElement.getChildCount();

      // Only element children named "type" become entries; other nodes are skipped, so a "tlist"
      // with no such children yields an empty list that is still returned as a normal response.
      for (int a = 0; a < childCount; a++)
      {
         // 4 is the element node type
         if (tlistElement.getType(a) == org.kxml.Xml.ELEMENT)
         {
            Element childElement = (Element) tlistElement.getChild(a);

            if (childElement == null)
            {
               continue;
            }

            if (childElement.getName().equals("type"))
            {
               // Missing attributes take defaults of id 0, billable true and listOrder 1. For
               // example, <type id="7" name="Travel"/> gives id 7, name Travel, billable true and
               // order 1.
               long id = xmlUtil.getAttributeLongValue(childElement, "id", 0L);
               String name = xmlUtil.getAttributeValue(childElement, "name");
               boolean isBillable = xmlUtil.getAttributeBooleanValue(childElement, "billable", true);
               int listOrder = xmlUtil.getAttributeIntValue(childElement, "listOrder", 1);

               CustomActivityTypeDTO customActivityType = new CustomActivityTypeDTO(
                     id, name);
               customActivityType.setBillable(isBillable);
               customActivityType.setListOrder(listOrder);
               list.addElement( customActivityType );

            }
         }

      }

      CustomActivityTypeListBackendResponseEvent responseEvent = new CustomActivityTypeListBackendResponseEvent(1);
      responseEvent.setType(getType());
      responseEvent.setCustomActivityTypeList(list);
      return responseEvent;
   }
   
   protected BackendResponseEvent getResponseEvent(int dataCategory, int resultCode, String resultMessage)
   {
      return new CustomActivityTypeListBackendResponseEvent(getType(), dataCategory, resultCode, resultMessage, false);
   }

   /**
    * Unlike processRequestAndResponse, this reads the cache without checking isGetFromCache. A
    * non-null cached list, even an empty one, is returned as a success, and only a null list or a
    * failed read leads to the error event.
    */
   protected BackendResponseEvent getResponseFromCacheOrReturnError(long userId, BaseDTO dto, int dataCategory, int resultCode, String resultMessage)
   {
      CustomActivityTypeListBackendResponseEvent responseEvent = null;

      Vector<CustomActivityTypeDTO> list = null;

      try
      {
          list = mC.getMobiCacheService().getCustomActivityTypeList();
      }
      catch (Exception e)
      {
      }

      if (list != null)
      {
         responseEvent = new CustomActivityTypeListBackendResponseEvent(1, true);
         responseEvent.setCustomActivityTypeList(list);
      }
      else
      {
         responseEvent = (CustomActivityTypeListBackendResponseEvent) getResponseEvent(dataCategory, resultCode, resultMessage);
      }

      return responseEvent;

   }

   /**
    * Skips events built from the cache so a cached list is not written back; a failed cache write
    * is ignored and leaves the response unchanged.
    */
   protected void updateCache(long userId, BaseDTO dto, BackendResponseEvent responseEvent)
   {
      CustomActivityTypeListBackendResponseEvent aResponseEvent = (CustomActivityTypeListBackendResponseEvent) responseEvent;
      try
      {
         if(!aResponseEvent.isFromCache())
         {
            mC.getMobiCacheService().setCustomActivityTypeList(aResponseEvent.getCustomActivityTypeList());
         }
      }
      catch (Exception e)
      {
      }
   }

   protected int getType()
   {
      return 1307;
   }
   
   /**
    * Matches the root name that getResponseFromXml checks for.
    */
   public String getChildElementName()
   {
      return "tlist";
   }
   protected String getRequestElementName()
   {
      return "customActivityTypeList";
   }

   
   
}
