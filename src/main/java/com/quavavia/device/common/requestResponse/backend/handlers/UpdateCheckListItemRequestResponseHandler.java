/*
 * Sends a checklist item update to the backend and turns the reply's "checkListItem" element into
 * an ObjectBackendResponseEvent. When the send fails with a network error,
 * getResponseFromCacheOrReturnError appends the current result to the item and queues it as a
 * SyncableCheckListItem. It then answers with a success event marked as coming from sync and
 * cache, without touching any cached work order.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CheckListItemDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableCheckListItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateCheckListItemRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String URL_PATH = "/api/device/checkListItem/update.html";
	
	private static final String LOG_TAG = UpdateCheckListItemRequestResponseHandler.class.getName();

	/**
	 * Builds sibling XML elements with no enclosing element and sets the target URL on
	 * requestContext as a side effect. The five result elements are added only when a current
	 * result exists.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String body, BaseDTO requestObj, long requestId) {
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		CheckListItemDTO checkListItem = (CheckListItemDTO)requestObj;
		StringBuffer sb = new StringBuffer();
		
		sb.append("<checkListItemId>").append(checkListItem.getCheckListItemId()).append("</checkListItemId>");
		sb.append("<checkListItemTypeId>").append(checkListItem.getCheckListItemTypeId()).append("</checkListItemTypeId>");
		
		if (checkListItem.getCurrentCheckListResult() != null ) {
			sb.append("<checkListItemResultId>").append(checkListItem.getCurrentCheckListResult().getCheckListItemResultId()).append("</checkListItemResultId>");
			sb.append("<checkListItemResultDate>").append(checkListItem.getCurrentCheckListResult().getTimestamp()).append("</checkListItemResultDate>");
			sb.append("<checkItemResultEntityId>").append(checkListItem.getCurrentCheckListResult().getResultEntityId()).append("</checkItemResultEntityId>");
			sb.append("<checkItemResultEntityTypeId>").append(checkListItem.getCurrentCheckListResult().getResultEntityTypeId()).append("</checkItemResultEntityTypeId>");			
			// Only the free-text result string is XML-encoded; ids and the timestamp are appended
			// as they are.
			sb.append("<checkItemResultString>").append(xmlEncodeString(checkListItem.getCurrentCheckListResult().getResultString())).append("</checkItemResultString>");
		}
		
		requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();
		
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int resultStatus, int errorCode, String errorMessage) {
		return new ObjectBackendResponseEvent(getType(), resultStatus, errorCode, errorMessage, false);
	}
	
	/**
	 * A null element, or one not named "checkListItem", yields status 2 with code 16. Otherwise
	 * the parsed DTO is wrapped in a status 1 event through setObject.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestObj, GlobalXmlBackendResponseProcessor globalProcessor, Element checkListItemElement)	{
		
		Vector errorMessages = new Vector();
		
		if (checkListItemElement == null) {
			return new ObjectBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}

		if (!checkListItemElement.getName().equals("checkListItem")) {
			return new ObjectBackendResponseEvent(getType(), 2, 16, "name is not \"checkListItem\"", false);

		} else {
			
			CheckListItemDTO checkListItemDTO = XmlParsingUtil.parseCheckListItem(globalProcessor, checkListItemElement);
			ObjectBackendResponseEvent event = new ObjectBackendResponseEvent(1);
			event.setType(getType());
			event.setObject(checkListItemDTO);
			
			return event;			
		}
	}
	
	@Override
	public String getChildElementName()	{
		return "checkListItem";
	}

	@Override
	protected String getRequestElementName() {
		return "updateCheckListItem";
	}

	/**
	 * Type code stamped on every event this handler builds.
	 */
	@Override
	protected int getType() {
		return 2043;
	}

	/**
	 * The offline path runs only for a status other than 1 with an error that isNetworkError
	 * accepts. Other cases, a null requestObj, or an exception all return the plain error event at
	 * the bottom.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO requestObj, int resultStatus,
			int errorCode, String errorMessage) {
		ObjectBackendResponseEvent responseEvent = null;
		if (resultStatus != 1) {
			if ( isNetworkError(errorCode))	{
				// network related error
				try {
					CheckListItemDTO checkListItem = (CheckListItemDTO)requestObj;

					if ( checkListItem != null ) {
						SyncableCheckListItem syncItem = new SyncableCheckListItem();
						syncItem.setSyncableObjId(System.currentTimeMillis());
						syncItem.setCheckListItemDTO(checkListItem);
						syncItem.setCreatedTime(System.currentTimeMillis());
						// Error code 31 queues the item with attempt count 0 and failed flag 0.
						// Other network errors count one attempt with flag 1. The failure time is
						// stamped either way.
						if (errorCode != 31){
							//first time from device, so set count to 1 (we tried to send to backend)
							syncItem.setAttemptCount(1);
							syncItem.setFailedToUpdate(System.currentTimeMillis());
							syncItem.setFailedToSyncFlag(1);
						} else {
							// error code 31: this attempt is not counted
							syncItem.setAttemptCount(0);
							syncItem.setFailedToUpdate(System.currentTimeMillis());
							syncItem.setFailedToSyncFlag(0);
						}
						
						// The current result joins the item's result list before queueing, so the
						// returned item already shows it.
						checkListItem.addCheckListItemResult(checkListItem.getCurrentCheckListResult());

						// add item to the persisted queue
						mC.getMobiSyncService().addSyncableItem(syncItem);
						
						// A status 1 event carrying the local item lets the caller treat the
						// offline change as accepted.
						responseEvent = new ObjectBackendResponseEvent(1);
						responseEvent.setObject(checkListItem);
						// TBD - check if we need to show any different connection rather than just No Service, Connected
						responseEvent.setConnectionStatus(mC.getConnectionStatus());
						responseEvent.setFromSync(true);
						responseEvent.setFromCache(true);
					}
				} catch (Exception e) {
					Log.e("MobiDebug", "Error in UpdateActionItemRequestResponseHandler ", e);
				}
			}
		}
		
		if ( responseEvent == null ) {
			responseEvent = (ObjectBackendResponseEvent)getResponseEvent( resultStatus, errorCode, errorMessage );
		}
		return responseEvent;
	}


}
