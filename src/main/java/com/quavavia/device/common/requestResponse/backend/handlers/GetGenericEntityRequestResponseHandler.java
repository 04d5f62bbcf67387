/*
 * Fetches one generic entity for an id, preferring a copy held by the sync service over a network
 * call. processRequestAndResponse first lets a DTO replace the passed id, then asks the sync
 * service; on a miss it sends ordinary positive ids, and large local ids mapped through the cache
 * service to real ids, into the inherited network flow, and otherwise builds an error event
 * itself. The overridden hooks put the id in the view URL, parse a "genericEntity" reply element
 * into a DTO, fall back to the cached entity when asked for a result or error, and write fresh
 * successful results back to the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.GenericEntityDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableGenericEntityItem;
import com.quavavia.device.common.sync.SyncableItem;

import java.util.Vector;

import org.kxml.kdom.Element;

@SuppressWarnings({"unused", "UseOfObsoleteCollectionType"})
public class GetGenericEntityRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = GetGenericEntityRequestResponseHandler.class.getName();

	// Written only when a large local id maps to a real id, so it holds the real id of the most
	// recent such request.
	private long requestCustomerId = 0;

	// The id goes into the URL path, e.g. id 42 gives ".../genericEntity/42/view.html", and an
	// empty sub-request string is returned, so the request carries no XML body of its own.
	@Override
	protected String buildSubRequest(RequestContext requestContext, String subRequest, BaseDTO requestDTO, long requestUserId){
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		String url = getUrl("/api/device/genericEntity/" + requestUserId + "/view.html");
		requestContext.setUrl(url);

		return "";
	}

	// getResponseFromCacheOrReturnError below uses this when the cache has no entity, passing
	// through its status, code and message.
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new GenericEntityBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	public MobiEvent processRequestAndResponse(long requestUserId, BaseDTO requestDTO) {

		if (requestUserId == 0) {
			requestUserId = 0;
		}
		// A non-null DTO wins over the passed id: its genericEntityId is used instead, so the DTO
		// must be a GenericEntityDTO or the cast throws ClassCastException.
		if(requestDTO != null) {
			requestUserId = ((GenericEntityDTO) requestDTO).getGenericEntityId();
		}

		GenericEntityBackendResponseEvent genericEntityBackendResponseEvent = null;

		// An id of 0 skips the sync lookup, and since 0 fails both range tests below it ends in
		// the error event.
		if(requestUserId != 0){
			try {
				// A hit here returns at once, marked as from cache and from sync, with no network
				// call; any exception from the sync service or the cast is swallowed and treated
				// as a miss.
				SyncableItem syncItem = mC.getMobiSyncService().getSyncableItem(requestUserId, 6);
				if(syncItem != null){
					SyncableGenericEntityItem genericEntityItem = (SyncableGenericEntityItem) syncItem;
					genericEntityBackendResponseEvent = new GenericEntityBackendResponseEvent(1, false);
					genericEntityBackendResponseEvent.setGenericEntity(genericEntityItem.getGenericEntityDTO());
					genericEntityBackendResponseEvent.setFromCache(true);
					genericEntityBackendResponseEvent.setFromSync(true);
					return genericEntityBackendResponseEvent;
				}
			} catch (Exception ex){
				//ok
			}
		}

		// ids above this bound are local ids that are first mapped to real ids
		if (requestUserId > 0 && requestUserId < 9223372034707292160L) {
			// The key is the id followed by "_6", e.g. id 42 gives "42_6".
			String itemKey = requestUserId + "_6";

			// While the item is in a sync process the network fetch is skipped and an error event
			// with code 26 and the current connection status is returned instead.
			if (!mC.getMobiCacheService().ifInSyncProcess(itemKey)) {
				return super.processRequestAndResponse(requestUserId, requestDTO);
			} else {
				genericEntityBackendResponseEvent = new GenericEntityBackendResponseEvent(2, false);
				genericEntityBackendResponseEvent.setErrorCode(26);
				genericEntityBackendResponseEvent.setFromCache(false);
				genericEntityBackendResponseEvent.setFromSync(false);
				genericEntityBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
			}
		} else if(requestUserId > 9223372034707292160L){
			// A result of 0 or less means no real id is known, which gives the error event;
			// otherwise the network flow runs with the real id in place of the local one.
			long realId = mC.getMobiCacheService().getRealGenericEntityId(requestUserId);
			if(realId > 0){
				requestCustomerId = realId;
                return super.processRequestAndResponse(realId, requestDTO);
			} else {
				genericEntityBackendResponseEvent = new GenericEntityBackendResponseEvent(2, false);
				genericEntityBackendResponseEvent.setErrorCode(26);
				genericEntityBackendResponseEvent.setFromCache(false);
				genericEntityBackendResponseEvent.setFromSync(false);
				genericEntityBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
			}
		} else {
			genericEntityBackendResponseEvent = new GenericEntityBackendResponseEvent(2, false);
			genericEntityBackendResponseEvent.setErrorCode(26);
			genericEntityBackendResponseEvent.setFromCache(false);
			genericEntityBackendResponseEvent.setFromSync(false);
			genericEntityBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
		}
		// Reached only from the three error branches, each of which builds the same code 26 event.
		return genericEntityBackendResponseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestUserId, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector<GenericEntityDTO> genericEntityDTOs = new Vector<GenericEntityDTO>();

		// A missing or misnamed element returns status 2, code 16 directly, without the cache
		// fallback that some other handlers use here.
		if (childElement == null) {
			return new GenericEntityBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}

		if (!childElement.getName().equals("genericEntity")) {
			return new GenericEntityBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"", false);
		}

		// Unlike the cached and error events in this class, the success event gets this handler's
		// type set explicitly.
		GenericEntityDTO genericEntityDTO = XmlParsingUtil.parseGenericEntityXml(xmlProcessor, childElement);
		GenericEntityBackendResponseEvent genericEntityBackendResponseEvent = new GenericEntityBackendResponseEvent(1);
		genericEntityBackendResponseEvent.setType(getType());
		genericEntityBackendResponseEvent.setGenericEntity(genericEntityDTO);
		return genericEntityBackendResponseEvent;

	}

	// Cache exceptions are swallowed and leave the DTO null, so any cache failure ends in the
	// plain error event built from the given status, code and message.
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestDTO, int status, int errorCode, String errorMessage) {
		GenericEntityBackendResponseEvent genericEntityBackendResponseEvent;
		GenericEntityDTO genericEntityDTO = null;
		try {
			genericEntityDTO = mC.getMobiCacheService().getGenericEntity(requestId);
		} catch (Exception ex) {
			//oh well
		}
		if (genericEntityDTO != null) {
			genericEntityBackendResponseEvent = new GenericEntityBackendResponseEvent(1, true);
			genericEntityBackendResponseEvent.setGenericEntity(genericEntityDTO);
			genericEntityBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
		} else {
			genericEntityBackendResponseEvent = (GenericEntityBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return genericEntityBackendResponseEvent;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO requestDTO, BackendResponseEvent backendResponseEvent) {
		// Only status 1 events not taken from the cache are written back; sync results are also
		// excluded, because they are marked as from cache.
		if ((backendResponseEvent != null) && (backendResponseEvent.getStatus() == 1) && (!backendResponseEvent.isFromCache())) {
			GenericEntityBackendResponseEvent genericEntityBResponseEvent = (GenericEntityBackendResponseEvent) backendResponseEvent;
			try {
				mC.getMobiCacheService().setGenericEntity(genericEntityBResponseEvent.getGenericEntity());
			} catch (Exception ex) {
				//oh well
			}
		}
	}

	@Override
	public String getChildElementName() {
		return "genericEntity";
	}

	@Override
	protected String getRequestElementName() {
		return "genericEntity";
	}

	@Override
	protected int getType() {
		return 2039;
	}
}
