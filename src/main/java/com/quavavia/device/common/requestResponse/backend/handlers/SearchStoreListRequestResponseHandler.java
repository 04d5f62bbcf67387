/*
 * Searches stores on the backend and keeps the latest successful result in the device cache as a
 * fallback. buildSubRequest sets the store list endpoint and writes text, location, row count and
 * radius criteria from a StoreSearchDTO. getResponseFromXml turns each store child of the
 * storeList reply into a StoreDTO list. updateCache stores a status 1, non-cached reply through
 * the cache service. getResponseFromCacheOrReturnError later returns that cached list, marked as
 * coming from the cache, or an error event when nothing is cached.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.StoreDTO;
import com.quavavia.device.common.dto.StoreSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchStoreListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SearchStoreListRequestResponseHandler.class.getName();
	private static final String URL_TAG ="/api/device/store/list.html";


	@Override
	protected int getType() {
		return 1644;
	}

	@Override
	protected String buildSubRequest(RequestContext rc, String url, BaseDTO dto, long transactionID) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();
		// The URL is set before the DTO is read, so it is in place even if the cast or a getter
		// fails.
		rc.setUrl(getUrl(URL_TAG));
		// The dto must be a non-null StoreSearchDTO: null throws NullPointerException at the first
		// getter, and another type throws ClassCastException.
		StoreSearchDTO storeSearchDTO = (StoreSearchDTO)dto;			
		sb.append("<openSearchText>").append(xmlEncodeString(storeSearchDTO.getOpenSearchText())).append("</openSearchText>");
		sb.append("<name>").append(xmlEncodeString(storeSearchDTO.getName())).append("</name>");
		sb.append("<chain>").append(xmlEncodeString(storeSearchDTO.getChain())).append("</chain>");
		sb.append("<address>").append(xmlEncodeString(storeSearchDTO.getAddress())).append("</address>");
		// Latitude, longitude, row count and radius are appended in their default string form
		// without encoding.
		sb.append("<latitude>").append(storeSearchDTO.getLatitude()).append("</latitude>");
		sb.append("<longitude>").append(storeSearchDTO.getLongitude()).append("</longitude>");
		sb.append("<rowCount>").append(storeSearchDTO.getRowCount()).append("</rowCount>");
		sb.append("<radius>").append(storeSearchDTO.getRadius()).append("</radius>");
		return sb.toString();
	}

	@Override
	protected String getRequestElementName() {
		// The request element is storeSearch, while replies are expected under storeList.
		return "storeSearch";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int i, int errorCode, String msg) {
		return new ListBackendResponseEvent(getType(), i, errorCode, msg, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long transactionID, BaseDTO dto, GlobalXmlBackendResponseProcessor gv, Element childElement) {
		Vector retVal = new Vector();

		if (childElement == null) {
			return new ListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		if (!childElement.getName().equals("storeList")) {
			return new ListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"", false);
		}

		int len = childElement.getChildCount();
		for (int i=0; i < len; i++) {
			// type 4 is an element node
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element e = (Element) childElement.getChild(i);
				// Each store child is parsed, and a null result is dropped, so the list can be
				// shorter than the number of store elements.
				if (e != null && e.getName().equals("store")) {
					StoreDTO store = XmlParsingUtil.parseStore(gv, e);
					if (store != null){
						retVal.addElement(store);
					}
				}
			}
		}

		// The success event is built with status 1, the status updateCache requires before it
		// writes to the cache.
		ListBackendResponseEvent re = new ListBackendResponseEvent(getType(), 1);
		re.setList(retVal);
		return re;

	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO dto, int i, int errorCode, String msg) {
		ListBackendResponseEvent re = null;
		Vector list = null;

		// Any failure reading the cache is swallowed and leaves list null, which leads to the
		// error branch.
		try {
			list = mC.getMobiCacheService().getStoreList();
		} catch (Exception e) {}

		// return the item if it exists
		if (list != null){
			re = new ListBackendResponseEvent(getType(), 1, true);
			re.setList(list);
		} else {
			// otherwise really do return an error
			re = (ListBackendResponseEvent)getResponseEvent(i, errorCode, msg);
		}
		return re;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO dto, BackendResponseEvent event) {
		// Only status 1 events that did not come from the cache are stored, so a cached reply is
		// never written back. Errors never overwrite the stored list.
		if (event != null && event.getStatus() == 1 && !event.isFromCache()){
			ListBackendResponseEvent re = (ListBackendResponseEvent)event;
			try {
				mC.getMobiCacheService().setStoreList(re.getList());
			} catch (Throwable e) {
				// cache failures are ignored
			}
		}
	}

	@Override
	public String getChildElementName() {
		return "storeList";
	}
}
