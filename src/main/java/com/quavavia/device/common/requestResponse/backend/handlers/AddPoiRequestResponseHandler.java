/*
 * Sends a point of interest, with its category, radius and optional address, to the backend to
 * create or edit it, and wraps the returned "poi" element in a PoiBackendResponseEvent. The
 * constructor's flag decides, for the handler's lifetime, whether buildSubRequest targets the add
 * or the edit endpoint. While the request is being built, the address's country id is also saved
 * to persistence and to the settings. There is no cached fallback, so every error path produces a
 * PoiBackendResponseEvent carrying the error.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.PoiLocationDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PoiBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddPoiRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = AddPoiRequestResponseHandler.class.getCanonicalName();
	/**
	 * The field starts as true, but the constructor always overwrites it with its argument.
	 */
	private boolean add = true;
	private static final String URL_PATH = "/api/device/poi/add.html";
	
	public AddPoiRequestResponseHandler(boolean add){
		this.add = add;
	}
	
	@Override
	protected String buildSubRequest(RequestContext rc, String userId, BaseDTO requestData, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		PoiLocationDTO poi = (PoiLocationDTO) requestData;
		
		StringBuffer sb = new StringBuffer();
		// A null request yields an empty body, but the URL is still set below, so the request is
		// sent without any POI fields.
		if(poi!=null){
			sb.append("<poiId>").append(poi.getLocationId()).append("</poiId>");
			sb.append("<cId>").append(poi.getCategoryId()).append("</cId>");
			sb.append("<cTypeId>").append(poi.getCategoryTypeId()).append("</cTypeId>");
			sb.append("<cName>").append(xmlEncodeString(poi.getName())).append("</cName>");
			sb.append("<radius>").append(poi.getRadius()).append("</radius>");
			
			AddressDTO address = poi.getAddress();
			
			// The loc element, and the country-id side effects inside it, happen only when an
			// address is present.
			if(address!=null){
				sb.append("<loc");
				sb.append(" id=\"").append(address.getAddressId()).append("\" ");
				sb.append(" name=\"").append(xmlEncodeString(address.getAddress1())).append("\" ");
				sb.append(" add1=\"").append(xmlEncodeString(address.getAddress1())).append("\" ");
				sb.append(" add2=\"").append(xmlEncodeString(address.getAddress2())).append("\" ");
				sb.append(" city=\"").append(xmlEncodeString(address.getCity())).append("\" ");
				sb.append(" st=\"").append(xmlEncodeString(address.getState())).append("\" ");
				sb.append(" zip=\"").append(xmlEncodeString(address.getZipCode())).append("\" ");
                // The country id is stored both under the LAST_COUNTRY_ID persistence key and in
                // the settings, which are written back together with the current network mode.
                // This happens while the request is being built, before any reply, so it is kept
                // even if the request then fails.
                mC.getPersistenceService().persistData("LAST_COUNTRY_ID",""+address.getCountryId());
                SettingsDTO settings = mC.getSettings().getSettingsDTO();
                settings.setLastCountryId(address.getCountryId());
                settings.setNetworkMode(mC.getNetworkMode());
                mC.setSettings(settings);
				sb.append(" cnId=\"").append(address.getCountryId()).append("\" ");
				sb.append(" nm=\"").append(xmlEncodeString(address.getName())).append("\" ");
				// The coordinates are turned into text by string concatenation, so they appear in
				// Java's default double format.
				sb.append(" lt=\"").append(""+address.getLatitude()).append("\" ");
				sb.append(" ln=\"").append(""+address.getLongitude()).append("\" />");
			}
		}
		
		// The flag chooses only the endpoint; the body is identical for add and edit.
		if(add){
			rc.setUrl(getUrl(URL_PATH));
		}else{
			rc.setUrl(getUrl("/api/device/poi/edit.html"));
		}
		
		return sb.toString();
	}

	/**
	 * Unlike the sales order handler, a missing or misnamed body returns an error event directly,
	 * without calling getResponseFromCacheOrReturnError.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestData, GlobalXmlBackendResponseProcessor globalParser,
			Element soapBody) {
		Vector v = new Vector();
		if(soapBody==null){
			return new PoiBackendResponseEvent(getType(), 2,
							16, "childElement is null", false);
		}
		if(!soapBody.getName().equals("poi")){
			return new PoiBackendResponseEvent(getType(), 2,
					16, "name is not \"customer\"", false);
		}		
		PoiLocationDTO poi = XmlParsingUtil.parsePOI(globalParser,soapBody);
		
		PoiBackendResponseEvent res = new PoiBackendResponseEvent(1);
		res.setType(getType());
		res.setPoi(poi);
		
		return res;
	}

	/**
	 * Both branches leave the result null, so every status ends in getResponseEvent.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId,
			BaseDTO requestData, int status, int errorCode, String errorMsg) {
		
		BackendResponseEvent responseFromCacheOrError=null;
		if(status==1){
			//response is good, do nothing;
		}
		else{
			
		}
		
		if(responseFromCacheOrError==null){
			responseFromCacheOrError = (PoiBackendResponseEvent)getResponseEvent(status, errorCode, errorMsg);
		}
		
		return responseFromCacheOrError;
	}
	
	/**
	 * Builds the error event with this handler's type id and the given status, code and text.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorText) {
		return new PoiBackendResponseEvent(getType(), status, errorCode, errorText, false);
	}

	@Override
	public String getChildElementName() {
		return "poi";
	}

	@Override
	protected String getRequestElementName() {
		return "addPoi";
	}

	@Override
	protected int getType() {
		return 1628;
	}
}
