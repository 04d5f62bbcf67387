/*
 * Fetches the list of forms available to a form holder, either from the server or, when the
 * request asks for it, from forms already held by the cache service. processRequestAndResponse
 * tries getCacheResponse first and falls back to the base class's server path when the cache
 * yields no list. On the server path, buildSubRequest sends the optional reference id and the
 * holder type id, and getResponseFromXml collects each form element of a formList reply.
 * updateCache then stores a fresh successful list under the holder type. The long parameter is
 * read as the holder type: buildSubRequest sends it as formHolderTypeId and the cache methods
 * narrow it to an int type.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MobiFormDTO;
import com.quavavia.device.common.dto.MobiFormHolderTypeDTO;
import com.quavavia.device.common.dto.billing.ClientMobiFormDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetEntityFormListRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = GetEntityFormListRequestResponseHandler.class
			.getName();
	private static final String URL_TAG = "/api/device/form/list.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String request, BaseDTO requestDTO, long sessionID) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_TAG));
		StringBuffer strBuffer = new StringBuffer();

		// The reference id is sent only for a MobiFormHolderTypeDTO; instanceof is already false
		// for null.
		if (requestDTO != null
				&& requestDTO instanceof MobiFormHolderTypeDTO) {
			MobiFormHolderTypeDTO formSearchDTO = (MobiFormHolderTypeDTO) requestDTO;
			strBuffer.append("<referenceId>")
					.append(formSearchDTO.getReferenceId())
					.append("</referenceId>");
		}

		// The sessionID parameter, not a DTO field, supplies formHolderTypeId, so the caller must
		// pass the holder type there.
		strBuffer.append("<formHolderTypeId>").append(sessionID)
				.append("</formHolderTypeId>");

		return strBuffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int responseType,
			int responseStatus, String message) {
		return new ListBackendResponseEvent(getType(), responseType,
				responseStatus, message, false);
	}

	/**
	 * Constructs "factory" event which is based on the response xml code.
	 */
	protected BackendResponseEvent getResponseFromXml(long sessionID,
			BaseDTO requestDTO,
			GlobalXmlBackendResponseProcessor responseProcessor,
			Element childElement) {

		Vector list = new Vector();
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(sessionID, requestDTO,
					2,
					16,
					"childElement is null");
		}
		// Check element name
		if (!childElement.getName().equals("formList"))
			return getResponseFromCacheOrReturnError(sessionID, requestDTO,
					2,
					16,
					"name is not \"formList\"");
		// get element subelements
		int ecount = childElement.getChildCount();
		// Only direct form children are parsed. An empty formList gives an event with an empty,
		// non-null list, which updateCache still stores because it checks only for null.
		for (int i = 0; i < ecount; i++) {
			// only element nodes are parsed
			if (childElement.getType(i) != org.kxml.Xml.ELEMENT)
				continue;
			Element element = (Element) childElement.getChild(i);
			if (element == null)
				continue;
			// If this is the form element --parse
			if (element.getName().equals("form")) {
				MobiFormDTO mobiFormDTO = XmlParsingUtil.parseFormXml(element,
						responseProcessor);
				list.addElement(mobiFormDTO);
			}
		}
		ListBackendResponseEvent listBackendResponseEvent = new ListBackendResponseEvent(
				getType(), 1);
		listBackendResponseEvent.setList(list);
		return listBackendResponseEvent;
	}

	/**
	 * getCacheResponse returns a null list both when nothing matched and when reading the cache
	 * threw, so either case goes to the server. A cache hit is returned without any network call.
	 */
	@Override
	public MobiEvent processRequestAndResponse(long refId, BaseDTO requestDTO) {
		// Look for the data in Cache. If Found return it.
		// if not get it from server
		if (requestDTO != null && requestDTO.isGetFromCache()) {
			ListBackendResponseEvent event = getCacheResponse(refId,
					requestDTO, 1);
			if (event == null || event.getList() == null) {
				return super.processRequestAndResponse(refId, requestDTO);
			} else
				return event;
		} else {
			// else go to server
			return super.processRequestAndResponse(refId, requestDTO);
		}
	}

	protected ListBackendResponseEvent getCacheResponse(long refId,
			BaseDTO requestDTO, int expectedStatus) {
		Vector list = null;
		// refId narrowed to int selects the branch. Type 1 takes the standalone forms from the
		// full form list; any other value joins that type's client form links against the form
		// list.
		int type = (int) refId;

		ListBackendResponseEvent cacheEvent = null;
		if (requestDTO != null && requestDTO.isGetFromCache()) {
			try {

				// entityId stays 0 unless a MobiFormHolderTypeDTO supplies a reference id. A value
				// of 0 or less turns off the holder filter below.
				long entityId = 0;

				if (requestDTO != null
						&& requestDTO instanceof MobiFormHolderTypeDTO) {
					MobiFormHolderTypeDTO formSearchDTO = (MobiFormHolderTypeDTO) requestDTO;
					if (formSearchDTO != null) {
						entityId = formSearchDTO.getReferenceId();
					}
				}
				Vector mobiFormList = mC.getMobiCacheService()
						.getMobiFormList();

				if (type == 1) {
					if (mobiFormList != null) {
						Log.e("MobiDebug",
								"The formList found in getEntityFormList "
										+ mobiFormList.size());
						for (int i = 0; i < mobiFormList.size(); i++) {
							MobiFormDTO mobiForm = (MobiFormDTO) mobiFormList
									.get(i);
							// Standalone forms are tagged with type 1 on the objects taken from
							// the cached list, not on copies.
							if (mobiForm.isStandaloneFlag()) {
								if (list == null)
									list = new Vector();
								mobiForm.setTypeId(1);
								list.add(mobiForm);
							}
						}
					}
				} else {
					Vector clientMobiFormList = mC.getMobiCacheService()
							.getClientMobiFormList(type);
					// Forms are indexed by id so each client link can find its form directly; a
					// later form with a duplicate id replaces the earlier one in the map.
					Map mobiFormIdMap = new HashMap();
					if (mobiFormList != null) {
						Log.e("MobiDebug",
								"The formList found in getEntityFormList "
										+ mobiFormList.size());
						for (int i = 0; i < mobiFormList.size(); i++) {
							MobiFormDTO mobiForm = (MobiFormDTO) mobiFormList
									.get(i);
							Log.e("MobiDebug", "Adding mobiForm to map "
									+ mobiForm.getId());
							mobiFormIdMap.put(mobiForm.getId(), mobiForm);

						}
					}
					if (clientMobiFormList != null) {
						Log.e("MobiDebug",
								"The clientMobiFormList found in getEntityFormList "
										+ clientMobiFormList.size()
										+ " for holder Id " + type);

						for (int i = 0; i < clientMobiFormList.size(); i++) {
							ClientMobiFormDTO clientMobiForm = (ClientMobiFormDTO) clientMobiFormList
									.get(i);
							if (clientMobiForm != null) {
								Log.e("MobiDebug", "Finding mobiForm  "
										+ clientMobiForm.getMobiFormId() + " "
										+ entityId + " "
										+ clientMobiForm.getFormHolderRefId());
								// Example: with entityId 0 every link of this type is kept; with
								// entityId 42 only links whose FormHolderRefId is 42 are kept.
								// Links whose form id is absent from the map are logged and
								// skipped.
								if (entityId <= 0
										|| (entityId > 0 && entityId == clientMobiForm
												.getFormHolderRefId())) {
									if (mobiFormIdMap.containsKey(clientMobiForm
											.getMobiFormId())) {
										Log.e("MobiDebug",
												"Adding mobiForm to list "
														+ clientMobiForm
																.getMobiFormId());
										MobiFormDTO mobiForm = (MobiFormDTO) mobiFormIdMap
												.get(clientMobiForm
														.getMobiFormId());
										// Each matching link gets its own object rebuilt from the
										// form's JSON before the holder type and reference are
										// set. This lets the same form appear once per link with
										// different holder values.
										MobiFormDTO newMobiForm = new MobiFormDTO();
										newMobiForm.fromJson(mobiForm.toJson());
										newMobiForm.setTypeId(clientMobiForm
												.getFormHolderTypeId());
										newMobiForm.setTypeRefId(clientMobiForm
												.getFormHolderRefId());
										if (list == null)
											list = new Vector();
										list.add(newMobiForm);
									} else {
										Log.e("MobiDebug",
												"mobiForm with id not found "
														+ clientMobiForm
																.getMobiFormId());
									}

								}
							}
						}
					}

				}

			} catch (Throwable t) {
				// Any failure discards partial results. The event below is still built, with a
				// null list, which processRequestAndResponse treats as a miss.
				list = null;

			}

			// An event is returned whenever caching was requested, even with a null list. Null is
			// returned only when requestDTO is null or does not ask for the cache.
			cacheEvent = new ListBackendResponseEvent(getType(), 1);
			cacheEvent.setList(list);
			cacheEvent.setConnectionStatus(mC.getConnectionStatus());
		}
		return cacheEvent;
	}

	/*
	 * Get from cache only if the requestDTO has the param set.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long refId, BaseDTO requestDTO, int responseStatus,
			int errorMessage, String message) {
		// Get from the cache
		ListBackendResponseEvent cacheEvent = getCacheResponse(refId,
				requestDTO, responseStatus);
		// cacheEvent is null only when the request did not ask for the cache. A cache-enabled
		// request therefore gets the cache event, possibly with a null list, instead of the given
		// status, code and message.
		if (cacheEvent == null)
			cacheEvent = (ListBackendResponseEvent) getResponseEvent(
					responseStatus, errorMessage, message);
		return cacheEvent;

	}

	@Override
	protected void updateCache(long refId, BaseDTO requestDTO,
			BackendResponseEvent event) {
		// Store in the cache
		ListBackendResponseEvent listEvent = (ListBackendResponseEvent) event;
		int type = (int) refId;
		// Only a non-null list that did not come from the cache and has status 1 is stored, keyed
		// by refId narrowed to int. Exceptions from the cache service are dropped.
		if (listEvent.getList() != null && !listEvent.isFromCache()
				&& listEvent.getStatus() == 1) {
			try {
				mC.getMobiCacheService().setMobiFormList(listEvent.getList(),
						type);

			} catch (Exception ex) {
			}
		}
	}

	public String getChildElementName() {
		return "formList";
	}

	@Override
	protected String getRequestElementName() {
		return "formList";
	}

	protected int getType() {
		return 1153;
	}
}
