/*
 * Provides the list of asset types, taking it from the cache when a non-empty list is there and
 * otherwise from the backend. Each assetType element in the reply becomes an EntityTypeDTO with
 * id, name, showInMenu and plural. Whichever list is used is also passed to setAllAssetTypeList,
 * whether it came from the cache or was freshly parsed and stored by updateCache. Answers served
 * from the cache also get the current connection status.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityTypeDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.AssetTypeListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAssetTypeListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetAssetTypeListRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/asset/type/list.html";

	@Override
	protected String getRequestElementName() {
		return "assetTypeList";
	}

	@Override
	public String getChildElementName() {
		return "assetTypeList";
	}

	@Override
	protected int getType() {
		return 1645;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected String buildSubRequest(RequestContext requestContext, String currentXml,
			BaseDTO dto, long txnId) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		requestContext.setUrl(getUrl(URL_PATH));

		// The request sends no fields; only the URL is set.
		return "";
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected BackendResponseEvent getResponseFromXml(long txnId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor childProcessor,
			Element childElement) {
		
		Vector v = new Vector();
		
		AssetTypeListBackendResponseEvent plEvent;
		if (childElement == null) {
			// A null or misnamed child falls back to the cached list before any error event is
			// built.
			return getResponseFromCacheOrReturnError(txnId, dto,
					2,
					16,
					"childElement is null");
		} else if (childElement.getName().equals("assetTypeList")) {
			int count = childElement.getChildCount();
			Element element = null;
			for (int i = 0; i < count; i++) {
				// type 4 marks an element node
				if ((childElement.getType(i) == org.kxml.Xml.ELEMENT)
						&& (element = (Element) childElement.getChild(i)) != null
						&& (element.getName().equals("assetType"))) {

					// Defaults apply when attributes are absent: id becomes 0 and showInMenu
					// becomes false.
					long id = childProcessor
							.getAttributeLongValue(element, "id", 0);
					String name = childProcessor.getAttributeValue(element,
							"name");
					
					boolean showInMenu = childProcessor.getAttributeBooleanValue(element,
							"showInMenu", false);

					String plural = childProcessor.getAttributeValue(element,
					"plural");

					EntityTypeDTO assetTypeDTO = new EntityTypeDTO(id, name, showInMenu, plural);
					v.addElement(assetTypeDTO);
				}
			}
		} else {
			return getResponseFromCacheOrReturnError(
					txnId,
					dto,
					2,
					16,
					"name is not \"clist\"");
		}

		// This is reached only after a matching assetTypeList. With no assetType children the list
		// is empty but the code is still 1.
		plEvent = new AssetTypeListBackendResponseEvent(1);
		plEvent.setType(getType());
		plEvent.setAssetTypeList(v);

		return plEvent;
	}
	@Override
	public MobiEvent processRequestAndResponse(long txnId, BaseDTO dto) {
		// A failing cache read leaves v null, and an empty list counts as a miss, so both cases go
		// to the backend.
		Vector v = null;
		try{
		v = mC.getMobiCacheService().getAssetTypeList();
		}catch (Exception e) {
		}
		if(v != null && v.size() > 0){
			AssetTypeListBackendResponseEvent plEvent = new AssetTypeListBackendResponseEvent(
					1, false);
			plEvent.setAssetTypeList(v);
			mC.setAllAssetTypeList(v);
			plEvent.setConnectionStatus(mC.getConnectionStatus());
			return plEvent;
		}

		return super.processRequestAndResponse(txnId, dto);
	}
	
	/**
	 * Here only null is refused, so an empty cached list is returned with code 1, while
	 * processRequestAndResponse treats the same list as a miss.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long txnId, BaseDTO dto, int responseCode, int errorCode,
			String errorMessage) {
		
		Vector v = null;
		try{
		 v = mC.getMobiCacheService().getAssetTypeList();
		}catch (Throwable e){
		}
		
		AssetTypeListBackendResponseEvent plEvent;
		if(v != null){
			plEvent = new AssetTypeListBackendResponseEvent(
					1, false);
			plEvent.setAssetTypeList(v);
			mC.setAllAssetTypeList(v);
			plEvent.setConnectionStatus(mC.getConnectionStatus());
		} else {
			plEvent = (AssetTypeListBackendResponseEvent) getResponseEvent(responseCode,
					errorCode, errorMessage);
		}
		return plEvent;
		
	}
	
	@Override
	protected void updateCache(long txnId, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		AssetTypeListBackendResponseEvent event = (AssetTypeListBackendResponseEvent)responseEvent;
		try{
		// The cache is written before setAllAssetTypeList. If the cache write throws, the second
		// call is skipped.
		mC.getMobiCacheService().setAssetTypeList(event.getAssetTypeList());
		mC.setAllAssetTypeList(event.getAssetTypeList());
		}catch(Exception e){}
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int responseCode, int errorCode,
			String errorMessage) {
		// This always builds an AssetTypeListBackendResponseEvent with type 1645, which the cast
		// in the fallback relies on.
		return new AssetTypeListBackendResponseEvent(getType(), responseCode, errorCode,
				errorMessage, false);
	}

}
