/*
 * Fetches the user's alarms from the backend, turns each "alarm" element into an AlarmDTO and
 * keeps the result in the cache. buildSubRequest sends an empty body to the alarm list URL, and
 * getResponseFromXml parses the reply. Its failure paths go to getResponseFromCacheOrReturnError,
 * which returns the cached alarm list when one exists and otherwise the error event from
 * getResponseEvent. updateCache hands each event's list to setAlarmList.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.AlarmListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

   public class GetAlarmListRequestResponseHandler extends BackendRequestResponseHandler 
   {

      private static final String LOG_TAG  = GetAlarmListRequestResponseHandler.class.getName();

      private static final String URL_PATH = "/api/device/alarm/list.html";
    
      public GetAlarmListRequestResponseHandler()
      {
      }

      /**
       * No request body is needed, so only the URL is set and an empty string is returned.
       */
      protected String buildSubRequest(RequestContext requestContext, String userAttributesXML, BaseDTO baseDTO, long userId)
      {
         mC.getLogService().debug(LOG_TAG, "-> buildRequest");

         requestContext.setUrl(getUrl(URL_PATH));

         return "";
      }

      protected BackendResponseEvent getResponseEvent(int dataCategory, int resultCode, String resultMessage)
      {
         return new AlarmListBackendResponseEvent(getType(), dataCategory, resultCode,
               resultMessage, false);
      }


      protected BackendResponseEvent getResponseFromXml(long userId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlUtil, Element alarmListElement)
      {
         Vector<AlarmDTO> list = new Vector<AlarmDTO>();

         if (alarmListElement == null)
         {
            return getResponseFromCacheOrReturnError(userId, dto, 2,
                  16, "childElement is null");
         }

        
         

         // The match is case-sensitive against "alarmlist", the same name getChildElementName
         // returns, so any other spelling falls back to the cache or an error.
         if (!alarmListElement.getName().equals("alarmlist"))
         {
            return getResponseFromCacheOrReturnError(userId, dto, 2,
                  16, "name is not \"alarmlist\"");
         }

         int childCount = alarmListElement.getChildCount();

         for (int a = 0; a < childCount; a++)
         {
            // 4 is the element node type
            if (alarmListElement.getType(a) == org.kxml.Xml.ELEMENT)
            {
               Element childElement = (Element) alarmListElement.getChild(a);

               if (childElement == null)
               {
                  continue;
               }

               if (childElement.getName().equals("alarm"))
               {
                  // Missing attributes take defaults of id 0, status 1, and link type and link id
                  // 0.
                  AlarmDTO alarm = new AlarmDTO();

                  long id = xmlUtil.getAttributeLongValue(childElement, "id", 0L);
                  alarm.setAlarmId(id);

                  // The date attribute is read as epoch milliseconds, so date="1000" gives a Date
                  // one second after the epoch. When the attribute is missing, the alarm gets the
                  // parse time as its creation date.
                  long d = xmlUtil.getAttributeLongValue(childElement, "date", System.currentTimeMillis());
                  Date date = new Date(d);
                  alarm.setCreatedDate(date);

                  int status = xmlUtil.getAttributeIntValue(childElement, "status", 1);
                  alarm.setAlarmStatusTypeId(status);
                  
                  
                  // The message comes from the text of a "msg" child element rather than from an
                  // attribute, and is empty when that child is absent.
                  String msg = xmlUtil.getChildsText(childElement, "msg", "");
                  

                  alarm.setAlarmMessage(msg);
                  
                  long linkTypeId = xmlUtil.getAttributeLongValue(childElement, "linkTypeId", 0L);
                  alarm.setLinkTypeId(linkTypeId);
                  
                  long linkId = xmlUtil.getAttributeLongValue(childElement, "linkId", 0L);
                  alarm.setLinkId(linkId);
                 

                  
                  list.addElement(alarm);

               }
            }
         }

         AlarmListBackendResponseEvent responseEvent = new AlarmListBackendResponseEvent(1);
         responseEvent.setType(getType());
         responseEvent.setList(list);
         return responseEvent;
      }

   
      protected BackendResponseEvent getResponseFromCacheOrReturnError(long userId, BaseDTO dto, int dataCategory,
            int resultCode, String resultMessage)
      {

         // Reads the alarm cache directly, without isGetFromCache or a try block around the call.
         Vector<AlarmDTO> list = mC.getMobiCacheService().getAlarmListCache().getList();

         AlarmListBackendResponseEvent responseEvent = null;
         // Any non-null list, including an empty one, is returned as a cached success.
         if (list != null)
         {
            responseEvent = new AlarmListBackendResponseEvent(1, true);
            responseEvent.setList(list);
         }
         else
         {
            responseEvent = (AlarmListBackendResponseEvent) getResponseEvent(dataCategory, resultCode, resultMessage);
         }
         return responseEvent;

      }

      /**
       * Writes whatever list the event holds, with no null or from-cache check, so an empty reply
       * replaces the cached alarms and a cache-built event is written back.
       */
      protected void updateCache(long userId, BaseDTO dto, BackendResponseEvent responseEvent)
      {
         AlarmListBackendResponseEvent aResponseEvent = (AlarmListBackendResponseEvent) responseEvent;
         mC.getMobiCacheService().setAlarmList(aResponseEvent.getList());
      }

      protected int getType()
      {
         return 1202;
      }
      
      public String getChildElementName()
      {
         return "alarmlist";
      }

      protected String getRequestElementName()
      {
         return "alarmlist";
      }

}
