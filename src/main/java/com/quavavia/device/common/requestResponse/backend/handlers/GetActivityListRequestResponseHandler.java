/*
 * Fetches the user's activity list for a date and day range, using the cache both before the
 * request and as a fallback. processRequestAndResponse first tries one of three cached lists,
 * chosen by the DTO's scheduling value, before anything is sent. On a miss, the base handler
 * builds the body with buildSubRequest and parses the reply in getResponseFromXml. Any parse
 * problem routes through getResponseFromCacheOrReturnError, which repeats the same cache lookup
 * before returning an error event. updateCache stores a fresh, non-empty list through
 * setAllActivityList.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.ActivitySearchDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.ActivityListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetActivityListRequestResponseHandler extends BackendRequestResponseHandler
{
   private static final String LOG_TAG  = GetActivityListRequestResponseHandler.class.getName();

   private static final String URL_PATH = "/api/device/activity/list.html";

   /**
    * Builds the body from the search DTO: an optional date, then the days and a scheduling flag.
    * For example, with no date, 3 days and an isAutomatedSchedule value of 1, it returns
    * <days>3</days><asFlag>Y</asFlag>.
    */
   protected String buildSubRequest(RequestContext requestContext, String userAttributesXML, BaseDTO baseDTO, long userId)
   {
      mC.getLogService().debug(LOG_TAG, "-> buildRequest");
      ActivitySearchDTO searchDTO = (ActivitySearchDTO)baseDTO;
      StringBuffer buffer = new StringBuffer();

      String date = searchDTO.getDate();
      // A null or empty date leaves the date element out entirely rather than sending it empty.
      if (date != null && date.length() > 0)
      {
         buffer.append("<date>" + searchDTO.getDate() + "</date>");
      }

      // isAutomatedSchedule maps 2 to "A", 1 to "Y", and any other value, such as 0, to the
      // default "N".
      String scheduling = "N";
      if (searchDTO.isAutomatedSchedule() == 2L)
      {
         scheduling = "A";
      }
      else if (searchDTO.isAutomatedSchedule() == 1L)
      {
         scheduling = "Y";
      }


      buffer.append("<days>").append(searchDTO.getDays()).append("</days>");
      buffer.append("<asFlag>").append(scheduling).append("</asFlag>");

      requestContext.setUrl(getUrl(URL_PATH));

      return buffer.toString();
   }

   protected BackendResponseEvent getResponseEvent(int dataCategory, int resultCode, String resultMessage)
   {
      return new ActivityListBackendResponseEvent(getType(), dataCategory, resultCode, resultMessage, false);
   }

   protected BackendResponseEvent getResponseFromCacheOrReturnError(long userId, BaseDTO dto, int dataCategory,
         int resultCode, String resultMessage)
   {
      // Repeats the lookup in processRequestAndResponse: without isGetFromCache the list stays
      // empty and the error event is returned.
      ActivitySearchDTO searchDTO = (ActivitySearchDTO) dto;
      Vector list = new Vector();
      if(searchDTO.isGetFromCache())
      {
      
         try
         {
            // Uses the same mapping as the request flag: 2 reads getActivityList, 1 reads
            // getTimeTrackingActivityList, and any other value reads getScheduledActivityList,
            // each given the current time in milliseconds; read failures are swallowed as a miss.
            if(searchDTO.isAutomatedSchedule() == 2L)
            {
               list = mC.getMobiCacheService().getActivityList(System.currentTimeMillis());
            }
            else if(searchDTO.isAutomatedSchedule() == 1L)
            {
               list = mC.getMobiCacheService().getTimeTrackingActivityList(System.currentTimeMillis());
            }
            else
            {
               list = mC.getMobiCacheService().getScheduledActivityList(System.currentTimeMillis());
            }
         }
         catch(Throwable t)
         {
         }
      }

      
      
      ActivityListBackendResponseEvent responseEvent = null;
      // A null or empty list counts as a miss, so an empty cached list produces the error event
      // from getResponseEvent.
      if (list != null && list.size() > 0)
      {
         responseEvent = new ActivityListBackendResponseEvent(1, true);
         responseEvent.setList(list);
      }
      else
      {
         responseEvent = (ActivityListBackendResponseEvent) getResponseEvent(dataCategory, resultCode, resultMessage);
      }
      return responseEvent;
   }


   protected BackendResponseEvent getResponseFromXml(long userId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlUtil, Element activityListElement)
   {
      Vector list = new Vector();

      if (activityListElement == null)
      {
         return getResponseFromCacheOrReturnError(userId, dto, 2,
               16, "childElement is null");
      }

      if (!activityListElement.getName().equals("activityList"))
      {
         return getResponseFromCacheOrReturnError(userId, dto, 2,
               16, "name is not \"activityList\"");
      }

      int childCount = activityListElement.getChildCount();

      // Only "activity" elements are parsed, each by XmlParsingUtil.parseActivity; other nodes are
      // skipped.
      for (int a = 0; a < childCount; a++)
      {
         // 4 is the element node type
         if (activityListElement.getType(a) == org.kxml.Xml.ELEMENT)
         {
            Element childElement = (Element) activityListElement.getChild(a);

            if (childElement == null)
            {
               continue;
            }

            if (childElement.getName().equals("activity"))
            {
               // One activity that fails to parse discards everything parsed so far, and the whole
               // response falls back to the cache or an error, with the same category, code and
               // message as a missing element.
               try
               {
                  list.addElement(XmlParsingUtil.parseActivity(xmlUtil, childElement));
               }
               catch (Exception e)
               {
                  mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
                  return getResponseFromCacheOrReturnError(userId, dto, 2,
                        16, "childElement is null");
               }
            }
         }
      }

      ActivityListBackendResponseEvent responseEvent = new ActivityListBackendResponseEvent(1);
      // Marked as not from the cache so that updateCache will store this list.
      responseEvent.setFromCache(false);
      responseEvent.setType(getType());
      responseEvent.setList(list);

      return responseEvent;
   }

   protected void updateCache(long userId, BaseDTO dto, BackendResponseEvent responseEvent)
   {
      ActivityListBackendResponseEvent aResponseEvent = (ActivityListBackendResponseEvent) responseEvent;
      Vector theList = aResponseEvent.getList();
      // A null or empty list is not written, so an empty backend reply leaves the previously
      // cached activities in place; events from the cache are skipped too, and write failures are
      // ignored.
      if (theList != null && theList.size() > 0)
      {
         /**
          * Cache.
          */
         if(!aResponseEvent.isFromCache())
         {
            try
            {
               mC.getMobiCacheService().setAllActivityList(aResponseEvent.getList());
            }
            catch (Exception e)
            {
            }
         }
      }
   }

   
   public MobiEvent processRequestAndResponse(long eventType, BaseDTO baseDTO)
   {
    //check the activity list cache
      ActivitySearchDTO searchDTO = (ActivitySearchDTO) baseDTO;
      Vector list = new Vector();
      // The cache is consulted only when the DTO asks for it; otherwise the empty list sends the
      // request straight to the backend.
      if(searchDTO.isGetFromCache())
      {
         try
         {
            if(searchDTO.isAutomatedSchedule() == 2L)
            {
               list = mC.getMobiCacheService().getActivityList(System.currentTimeMillis());
            }
            else if(searchDTO.isAutomatedSchedule() == 1L)
            {
               list = mC.getMobiCacheService().getTimeTrackingActivityList(System.currentTimeMillis());
            }
            else 
            {
               list = mC.getMobiCacheService().getScheduledActivityList(System.currentTimeMillis());
            }
         }
         catch(Throwable t)
         {
         }  
      }
   
   
      // Only a non-empty hit skips the backend; a null or empty result falls through to the base
      // handler.
      if (list != null && list.size() > 0)
      {
         ActivityListBackendResponseEvent responseEvent = new ActivityListBackendResponseEvent(1,
               true);
         responseEvent.setList(list);
         return responseEvent;
      }

      return super.processRequestAndResponse(eventType, baseDTO);
   }
   
   /**
    * Matches the root name that getResponseFromXml requires.
    */
   public String getChildElementName()
   {
      return "activityList";
   }

   protected String getRequestElementName()
   {
      return "activityList";
   }

   protected int getType()
   {
      return 1306;
   }
}
