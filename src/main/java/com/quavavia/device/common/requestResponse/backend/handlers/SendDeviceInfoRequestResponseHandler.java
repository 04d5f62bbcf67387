/*
 * Reports device details and service uptime to the backend as a single synchronous request.
 * buildSubRequest reads the device info from the device info service, encodes its text fields, and
 * sets the endpoint URL. Responses are turned into plain events carrying this handler's type.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.DeviceInfo;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SendDeviceInfoRequestResponseHandler extends
	BackendRequestResponseHandler {
	private static final String LOG_TAG = SendDeviceInfoRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/info.html";

	public SendDeviceInfoRequestResponseHandler() {
		super();
		this.synchronousRequest = true;
	}


	@Override
	protected String buildSubRequest(RequestContext context, String cookie,
			BaseDTO request, long messageId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");



		// The service is checked for null before it is used, so a missing service gives a null
		// device info and, further below, an empty body.
		DeviceInfo di = mC.getDeviceInfoService() != null ? mC.getDeviceInfoService().getDeviceInfo() : null;

		StringBuffer xml = new StringBuffer();

		if (mC.getDeviceInfoService() != null) {
			// Uptime is milliseconds since the service started; a start of 1000000 with the clock
			// at 1360000 gives 360000.
			long uptime = System.currentTimeMillis() - mC.getServiceStartTime().getResponse();

			xml.append("<uptime>").append(uptime).append("</uptime>");
			// Without device info only the uptime element is sent.
			if (di != null)
			{
			xml.append("<make>").append(xmlEncodeString(di.getMake())).append("</make>");
			xml.append("<model>").append(xmlEncodeString(di.getModel())).append("</model>");
			xml.append("<carrier>").append(xmlEncodeString(di.getCarrier())).append("</carrier>");
			xml.append("<os>").append(xmlEncodeString(di.getOs())).append("</os>");
			xml.append("<osVer>").append(xmlEncodeString(di.getOsVersion())).append("</osVer>");
			xml.append("<phNum>").append(xmlEncodeString(di.getPhoneNumber())).append("</phNum>");
			xml.append("<imei>").append(xmlEncodeString(di.getImei())).append("</imei>");
			xml.append("<iccid>").append(xmlEncodeString(di.getSimIccid())).append("</iccid>");
			xml.append("<tz>").append(xmlEncodeString(di.getTimeZone())).append("</tz>");
			// Numeric and capability values are appended as they are, while text values pass
			// through xmlEncodeString.
			xml.append("<cap>").append(di.getCapabilities()).append("</cap>");
			xml.append("<batlvl>").append(di.getBatteryLevel()).append("</batlvl>");
			xml.append("<dvName>").append(xmlEncodeString(di.getDeviceName())).append("</dvName>");
			xml.append("<flshsz>").append(di.getTotalFlashSize()).append("</flshsz>");
			xml.append("<wafs>");
			if ( di.getWafList() != null) {
				// The values are encoded one by one and joined with commas, so ["a", "b"] becomes
				// "a,b" with no trailing comma; a null list leaves the element empty.
				for (int x=0; x < di.getWafList().size(); x++) {
					if (x > 0) {
						xml.append(",");
					}

					xml.append(xmlEncodeString(di.getWafList().elementAt(x).toString()));
				}
			}

			xml.append("</wafs>");

			// The two version values are appended without encoding.
			xml.append("<appVer>").append(di.getAppVersion()).append("</appVer>");
			xml.append("<commonVer>").append(di.getCommonVersion()).append("</commonVer>");

			}

		}

		context.setUrl(getUrl(URL_PATH));
		return xml.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int error,
			String message) {
		return new BackendResponseEvent(this.getType(), status, error, message, false);
	}

	@Override
	protected int getType() {
		return 1601;
	}

	@Override
	protected String getRequestElementName() {
		return "deviceInfo";
	}

}
