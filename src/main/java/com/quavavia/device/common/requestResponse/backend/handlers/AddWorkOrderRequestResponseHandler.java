/*
 * Creates a work order on the server and keeps the local cache in line with the outcome.
 * buildSubRequest turns a WorkOrderDTO into XML fields, referring to the customer by id and to
 * addresses by id when they have one, inlining their fields otherwise. A successful reply is
 * parsed from the "wo" element into a WorkOrderBackendResponseEvent. updateCache then caches the
 * parsed order with needToSync cleared, and postProcessing removes the input order. On a network
 * error the order is instead completed with a placeholder id and default schedule, flagged for
 * sync, cached and returned as a status 1 event; on other errors it is removed from the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderServiceTypeDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

public class AddWorkOrderRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = AddWorkOrderRequestResponseHandler.class.getName();
    /**
     * Relative path; getUrl turns it into the request URL set at the end of buildSubRequest.
     */
    private static final String URL_PATH = "/api/device/workOrder/add.html";

    public AddWorkOrderRequestResponseHandler() {
        super();
    }

    @Override
    protected String getRequestElementName() {
        return "addwo";
    }

    @Override
    public String getChildElementName() {
        // getResponseFromXml rejects any reply element whose name is not this one.
        return "wo";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String subRequest, BaseDTO input, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        WorkOrderDTO workOrderDTO = (WorkOrderDTO)input;
        // A negative creation date is replaced with the current time on the input DTO itself, so
        // the value sent is also the one the DTO carries into later cache steps.
        if (workOrderDTO.getCreationDate() < 0) {
            workOrderDTO.setCreationDate(System.currentTimeMillis());
        }
        StringBuffer sb = new StringBuffer();

        // Only free-text fields go through xmlEncodeString; ids, dates, status and duration are
        // appended as they are.
        sb.append("<title>").append(xmlEncodeString(workOrderDTO.getTitle())).append("</title>");
        sb.append("<assignedTo>").append(workOrderDTO.getAssignedTo()).append("</assignedTo>");

        sb.append("<createdDate>").append(workOrderDTO.getCreationDate()).append("</createdDate>");
        Log.e("MobiDebug", " picDateButton work order assign date " + workOrderDTO.getAssignedDate());
        sb.append("<assignedDate>").append(workOrderDTO.getAssignedDate()).append("</assignedDate>");
        sb.append("<assignedTime>").append(workOrderDTO.getAssignedTime()).append("</assignedTime>");
        sb.append("<duration>").append(workOrderDTO.getDuration()).append("</duration>");

        sb.append("<status>").append(workOrderDTO.getStatus()).append("</status>");
        sb.append("<csId>").append(workOrderDTO.getCustomStatusTypeId()).append("</csId>");

        sb.append("<woTypeId>").append(workOrderDTO.getWorkOrderTypeId()).append("</woTypeId>");

        sb.append("<assetId>").append(workOrderDTO.getAssetId()).append("</assetId>");

        sb.append("<projectId>").append(workOrderDTO.getProjectId()).append("</projectId>");
        sb.append("<assetMaintenanceServiceTypeId>").append(workOrderDTO.getAssetMaintenanceServiceTypeId()).append("</assetMaintenanceServiceTypeId>");
        sb.append("<assetMaintenanceServiceId>").append(workOrderDTO.getAssetMaintenanceServiceId()).append("</assetMaintenanceServiceId>");
        sb.append("<entityActionId>").append(workOrderDTO.getEntityActionId()).append("</entityActionId>");
      
        if (workOrderDTO.isNewWorkOrder()) {
            sb.append("<extId>")
              .append(workOrderDTO.getWorkOrderId())
              .append("</extId>");
        } else {
            sb.append("<extId>")
              .append(workOrderDTO.getWorkOrderId())
              .append("</extId>");
            
        }

        CustomerDTO customerDTO = workOrderDTO.getCustomer();
        if (customerDTO != null) {
            // a customer added offline and sent before this order goes under the server's id
            long realCustomerId = mC.getMobiCacheService().getRealCustomerId(customerDTO.getCustomerId());
            // A positive result from getRealCustomerId wins; otherwise the DTO's own id is sent,
            // e.g. local 77 mapped to 1203 sends id="1203", while an unmapped 77 sends id="77".
            sb.append("<customer id=\"").append(realCustomerId > 0 ? realCustomerId : customerDTO.getCustomerId()).append("\" />");
        }

        AddressDTO addressDTO = workOrderDTO.getAddress();
        if (addressDTO != null) {
            sb.append("<loc");
            // An address with a positive id is sent as a self-closing reference; otherwise every
            // field is written inline as attributes of the same element.
            if (addressDTO.getAddressId() > 0) {
                sb.append(" id=\"").append(addressDTO.getAddressId()).append("\" />");
            } else {
                sb.append(" add1=\"").append(xmlEncodeString(addressDTO.getAddress1())).append("\" ");
                sb.append(" add2=\"").append(xmlEncodeString(addressDTO.getAddress2())).append("\" ");
                sb.append(" city=\"").append(xmlEncodeString(addressDTO.getCity())).append("\" ");
                sb.append(" st=\"").append(xmlEncodeString(addressDTO.getState())).append("\" ");
                sb.append(" zip=\"").append(xmlEncodeString(addressDTO.getZipCode())).append("\" ");
                sb.append(" cnId=\"").append(addressDTO.getCountryId()).append("\" ");
                sb.append(" nm=\"").append(xmlEncodeString(addressDTO.getName())).append("\" ");
                // Latitude and longitude are concatenated to "" to turn the numbers into strings.
                sb.append(" lt=\"").append(""+addressDTO.getLatitude()).append("\" ");
                sb.append(" ln=\"").append(""+addressDTO.getLongitude()).append("\" />");
            }
        }

        // The drop-off location follows the same rule as loc, reusing the addressDTO variable, and
        // is omitted when null.
        addressDTO = workOrderDTO.getDropoffLocation();
        if (addressDTO != null) {
            sb.append("<dropoff");
            if (addressDTO.getAddressId() > 0) {
                sb.append(" id=\"").append(addressDTO.getAddressId()).append("\" />");
            } else {
                sb.append(" add1=\"").append(xmlEncodeString(addressDTO.getAddress1())).append("\" ");
                sb.append(" add2=\"").append(xmlEncodeString(addressDTO.getAddress2())).append("\" ");
                sb.append(" city=\"").append(xmlEncodeString(addressDTO.getCity())).append("\" ");
                sb.append(" st=\"").append(xmlEncodeString(addressDTO.getState())).append("\" ");
                sb.append(" zip=\"").append(xmlEncodeString(addressDTO.getZipCode())).append("\" ");
                sb.append(" cnId=\"").append(addressDTO.getCountryId()).append("\" ");
                sb.append(" nm=\"").append(xmlEncodeString(addressDTO.getName())).append("\" ");
                sb.append(" lt=\"").append(""+addressDTO.getLatitude()).append("\" ");
                sb.append(" ln=\"").append(""+addressDTO.getLongitude()).append("\" />");
            }
        }
        
        // Service type ids are joined with commas and no trailing separator, e.g. ids 4, 7, 9 give
        // <serviceList>4,7,9</serviceList>; an empty vector gives an empty element and a null one
        // omits it.
        Vector serviceTypes = workOrderDTO.getServiceList();
        if(null != serviceTypes){
          StringBuffer services1 = new StringBuffer();
          for (int i=0, max=serviceTypes.size(); i < max; i++) {
              WorkOrderServiceTypeDTO wrkServiceTypeDTOs =(WorkOrderServiceTypeDTO)workOrderDTO.getServiceList().elementAt(i);
              services1.append(wrkServiceTypeDTOs.getId());
              if(i < (max-1)){
                  services1.append(",");
              }
              
          }
          sb.append("<serviceList>").append(services1.toString()).append("</serviceList>");
      }
  
        // Each default filled form becomes one DefaultFilledForm block with its ids and updated
        // fields; a null or empty list adds nothing.
        List defaultFilledFormList = workOrderDTO.getDefaultFilledFormList();   
        if (defaultFilledFormList != null) {
        	if(defaultFilledFormList.size() > 0){
	            for (int i = 0;  i < defaultFilledFormList.size(); i++) {
	            	FilledFormDTO filledFormDTO = (FilledFormDTO)defaultFilledFormList.get(i);
	            	sb.append("<DefaultFilledForm>");
		            sb.append("<filledFormId>").append(filledFormDTO.getFilledFormId()).append("</filledFormId>");
		            sb.append("<formHolderTypeId>").append(filledFormDTO.getFormHolderType()).append("</formHolderTypeId>");
		            sb.append("<formId>").append(filledFormDTO.getFormId()).append("</formId>");
		
	                // Each updated field becomes a self-closing field element whose name and value
	                // are both XML-encoded into attributes; a null field list leaves the block
	                // with ids only.
	                if (filledFormDTO.getUpdatedFieldList() != null) {
	                
	                    NameValueDTO nameValueDTO;
	                    int savedFilledSize = filledFormDTO.getUpdatedFieldList().size();
	
	                    for (int j=0; j < savedFilledSize; j++) {
	                        nameValueDTO = (NameValueDTO) filledFormDTO.getUpdatedFieldList().elementAt(j);
	                        
	                        sb.append("<field name=\"").append(xmlEncodeString(nameValueDTO.getName()));
	                        sb.append("\" value=\"").append(xmlEncodeString(nameValueDTO.getValue()));
	                        sb.append("\"/>");
	                        
	                    }
	                }
	                sb.append("</DefaultFilledForm>");
	            }
        	}
        }
  
  
        // The URL is set as a side effect on the request context; the returned string holds only
        // the field elements built above.
        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    /**
     * A missing element or one with another name yields an error event with status 2 and error
     * code 16; otherwise the parsed order goes into a status 1 event.
     */
    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO input, GlobalXmlBackendResponseProcessor globalProcessor, Element element) {
        WorkOrderBackendResponseEvent event = null;
        Vector workOrderLogEvents = new Vector();

        if (element == null) {
            event = new WorkOrderBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        } else if (!element.getName().equals(getChildElementName())) {
            event = new WorkOrderBackendResponseEvent(getType(), 2, 16, "name is not \"workOrder\"", false);
        } else {
            WorkOrderDTO workOrderDTO = XmlParsingUtil.parseWorkOrder(element, globalProcessor);
                                    
            // This constructor takes only the status, so the type is set separately.
            event = new WorkOrderBackendResponseEvent(1);
            event.setType(getType());
            event.setWorkOrder(workOrderDTO);
        }
        return event;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO input, int status, int errorCode, String errorDetail) {
        WorkOrderDTO workOrderDTO = (WorkOrderDTO) input;
        if (workOrderDTO != null && status != 1) {
            if (isNetworkError(errorCode)) {
                workOrderDTO.setNeedToSync(true);
                try {
                     // Only an order without a server id (zero or negative) gets a placeholder id
                     // and default schedule; an existing order is just flagged and re-cached.
                     if (workOrderDTO.getWorkOrderId() <= 0) {
                        // The placeholder id is folded to the top of the long range: a hash of 100
                        // gives Long.MAX_VALUE - 100 = 9223372036854775707, and a hash of -100
                        // gives Long.MAX_VALUE + (-100), the same value.
                        long tempWoId = workOrderDTO.getHashCodeForId();
                        if (tempWoId > 0) {
                            tempWoId = Long.MAX_VALUE - tempWoId;
                        } else {
                            tempWoId = Long.MAX_VALUE + tempWoId;
                        }
                        workOrderDTO.setWorkOrderId(tempWoId);
                        // The creation date is reset to now, even if buildSubRequest set one
                        // earlier.
                        workOrderDTO.setCreationDate(System.currentTimeMillis());
                                                
                        Calendar.getInstance();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        
                        // A blank or null assigned date becomes today as MM/dd/yyyy. The time is
                        // always overwritten with the current HH:mm, and the duration is forced to
                        // one hour.
                        if(workOrderDTO.getAssignedDate() == null || workOrderDTO.getAssignedDate().length() <= 0){
                            workOrderDTO.setAssignedDate(dateFormat.format(new Date()));
                        }
                        dateFormat = new SimpleDateFormat("HH:mm");
                        workOrderDTO.setAssignedTime(dateFormat.format(new Date()));
                        workOrderDTO.setDuration("01:00");
                        
                        // One activity covers the next hour: the end is the start plus 60 * 60 *
                        // 1000 = 3,600,000 ms, and the appointment window copies that end. Start
                        // times come from separate currentTimeMillis calls, so they may differ by
                        // a few ms.
                        ActivityDTO activityDTO = new ActivityDTO();
                        activityDTO.setActivityTypeId(1);
                        activityDTO.setStartTime(System.currentTimeMillis());
                        workOrderDTO.setApptStartTime(System.currentTimeMillis());
                        activityDTO.setEndTime((System.currentTimeMillis() + (60 * 60 * 1000)));
                        workOrderDTO.setApptEndTime(activityDTO.getEndTime());
                        activityDTO.setUserId(workOrderDTO.getAssignedTo());                        
                        activityDTO.setUserName(mC.getUserName());
                        // Must run after setWorkOrderId above so the activity carries the
                        // placeholder id.
                        activityDTO.setWorkOrderId(workOrderDTO.getWorkOrderId());
                        
                        workOrderDTO.setStatus(2);
                        
                        Vector activities = new Vector();
                        activities.add(activityDTO);
                        workOrderDTO.setActivityList(activities);

                    } 
                    // Both new and existing orders are cached with needToSync set. If anything in
                    // this block throws, the catch swallows it and the plain error event at the
                    // end is returned instead.
                    mC.getMobiCacheService().setWorkOrder(workOrderDTO);
                    WorkOrderBackendResponseEvent workOrderBackendResponseEvent = new WorkOrderBackendResponseEvent(1);
                    workOrderBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
                    workOrderBackendResponseEvent.setWorkOrder(workOrderDTO);
                    // fromCache and fromSync are both true, marking this status 1 event as a local
                    // result rather than a server reply.
                    workOrderBackendResponseEvent.setFromCache(true);
                    workOrderBackendResponseEvent.setFromSync(true);
                    return workOrderBackendResponseEvent;
                } catch (Exception ex) {
                }
            } else {
                try {

                    // Non-network failures remove the input order from the cache; exceptions are
                    // ignored and the error event is still returned.
                    mC.getMobiCacheService().removeWorkOrder(workOrderDTO);
                } catch (Exception ex) {
                }
            }
        }
        // The cast holds because getResponseEvent here always builds a
        // WorkOrderBackendResponseEvent.
        return (WorkOrderBackendResponseEvent) getResponseEvent(status, errorCode, errorDetail);
    }

    @Override
    protected void updateCache(long requestId, BaseDTO input, BackendResponseEvent busEvent) {
        WorkOrderBackendResponseEvent workOrderEvent = (WorkOrderBackendResponseEvent) busEvent;
        try {
            WorkOrderDTO workOrderDTO = workOrderEvent.getWorkOrder();
            if (workOrderDTO != null) {
            	workOrderDTO.setNeedToSync(false);
                mC.getMobiCacheService().setWorkOrder(workOrderDTO);
            }
        } catch (Exception ex) {
        }
    }
    
    @Override
    protected void postProcessing(long requestId, BaseDTO input, BackendResponseEvent busEvent) {
           super.postProcessing(requestId, input, busEvent);
           if(busEvent.getStatus() == 1){
            WorkOrderDTO workOrderDTO = (WorkOrderDTO) input;
            try {                
                mC.getMobiCacheService().removeWorkOrder(workOrderDTO);
            }catch (Exception ex) {
               ex.printStackTrace();
            }
        }
      }


    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDetail) {
        return new WorkOrderBackendResponseEvent(getType(), status, errorCode, errorDetail, false);
    }

    /**
     * Type code carried by every event this handler creates.
     */
    protected int getType() {
        return 1151;
    }
}
