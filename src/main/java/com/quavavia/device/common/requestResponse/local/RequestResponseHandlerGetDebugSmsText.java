/*
 * Builds a one-line debug text describing the device and returns it in a DebugSmsInfoEvent as the
 * answer to a local request. processRequestAndResponse starts the reply as "No Text" and replaces
 * it only when a device-info service and its DeviceInfo are both available. The text itself comes
 * from buildDeviceInfoSMSText, which adds the connection and APN settings only when the settings
 * lookup reports status 1.
 */
package com.quavavia.device.common.requestResponse.local;

import com.quavavia.device.common.DeviceInfo;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.response.DebugSmsInfoEvent;
import com.quavavia.device.common.event.response.SettingsResponseEvent;
import com.quavavia.device.common.requestResponse.RequestResponseHandler;

public class RequestResponseHandlerGetDebugSmsText extends RequestResponseHandler{

	private static final String LOG_TAG = RequestResponseHandlerGetDebugSmsText.class.getName();
	
	public MobiEvent processRequestAndResponse(long seqId,BaseDTO baseDTO){
		DebugSmsInfoEvent debugSmsInfoEvent = new DebugSmsInfoEvent();
	    // This default is what the caller gets when the device-info service or its DeviceInfo is
	    // null.
	    debugSmsInfoEvent.setInfo("No Text");
	    if(mC.getDeviceInfoService() != null){
	    	DeviceInfo deviceInfo = mC.getDeviceInfoService().getDeviceInfo();
	    	if(deviceInfo != null){
	    		SettingsResponseEvent settingsResponseEvent = mC.getSettings();
	    		// Any status other than 1 counts as a failed lookup: the failure is logged and the
	    		// reply still carries the device part, just without settings.
	    		if(settingsResponseEvent.getStatus() != 1){
        			mC.getLogService().error(LOG_TAG, "Error occured while retrieving the settings " 
							+settingsResponseEvent.getErrorSummary());
        			debugSmsInfoEvent.setInfo(buildDeviceInfoSMSText(mC.getTokenId(), deviceInfo, null));
        		}else{
		    		debugSmsInfoEvent.setInfo(buildDeviceInfoSMSText(mC.getTokenId(), deviceInfo, settingsResponseEvent.getSettingsDTO()));
        		}
	    	}
	    }
		return debugSmsInfoEvent;
	}
	
	/**
	 * Emits space-separated TAG:value pairs, for example "T:42 MK:<make> ML:<model> CR:<carrier>
	 * OV:<os>" for token 42. Device fields go through xmlEncodeString, APN fields through
	 * getStringValue, and the token and connection type are appended as they are.
	 */
	private String buildDeviceInfoSMSText(String tokenId,DeviceInfo deviceInfo,SettingsDTO settingsDTO){
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("T:").append(tokenId);
		strBuffer.append(" MK:").append(xmlEncodeString(deviceInfo.getMake()));
		strBuffer.append(" ML:").append(xmlEncodeString(deviceInfo.getModel()));
		strBuffer.append(" CR:").append(xmlEncodeString(deviceInfo.getCarrier()));
		strBuffer.append(" OV:").append(xmlEncodeString(deviceInfo.getOsVersion()));
		// A null settingsDTO, passed after a failed lookup, leaves out all four settings tags.
		if(settingsDTO != null){
			strBuffer.append(" CT:").append(settingsDTO.getConnectionType());
			strBuffer.append(" APN:").append(getStringValue(settingsDTO.getApnName()));
			strBuffer.append(" AUN:").append(getStringValue(settingsDTO.getApnUserName()));
			strBuffer.append(" APD:").append(getStringValue(settingsDTO.getApnPassword()));
		}
		return strBuffer.toString();
	}
	
}
