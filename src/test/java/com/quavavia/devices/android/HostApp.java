package com.quavavia.devices.android;

import static org.junit.Assert.assertEquals;

import com.quavavia.device.common.api.client.ApiClientService;
import com.quavavia.device.common.api.client.ApiResponseContext;
import com.quavavia.device.common.api.model.DeviceToken;
import com.quavavia.device.common.api.model.GeoLocation;
import com.quavavia.device.common.api.model.MobiSession;
import com.quavavia.device.common.api.model.MobiUser;
import com.quavavia.device.common.api.model.PoiLocation;
import com.quavavia.device.common.dto.PoiStatusDTO;
import com.quavavia.devices.android.extension.MwApiWrapper;
import com.quavavia.devices.android.extension.MwApiWrapperInerface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A host app's part of the embedding API (job W5): mvn -B -ntp -q test -Dtest=HostApp
 * -Demail=... -Dpassword=... starts the backend stand-in, creates MwApiWrapper with the stand-in's
 * address and a client token, logs the user in, gets the device token, starts the tracking
 * service with it, lists the users and adds a POI, printing each step. Not part of the default run.
 */
@RunWith(RobolectricTestRunner.class)
public class HostApp {

	@Test
	public void start() throws Exception {
		System.clearProperty("backend.dir");
		String server = "localhost:" + backend.Backend.start(0);
		BlockingQueue<ApiResponseContext> replies = new LinkedBlockingQueue<ApiResponseContext>();
		MwApiWrapper wrapper = new MwApiWrapper(new MwApiWrapperInerface() {
			public void onLoginSuccess(ApiResponseContext rc) {
				replies.add(rc);
			}

			public void onLoginFailure(ApiResponseContext rc) {
				replies.add(rc == null ? new ApiResponseContext() : rc);
			}

			public void onDeviceTokenCallback(ApiResponseContext rc) {
				replies.add(rc == null ? new ApiResponseContext() : rc);
			}

			public void onLocationTrackingStarted(ApiResponseContext rc) {
				System.out.println("[host] location tracking started");
			}

			public void onLocationTrackingFailure(ApiResponseContext rc) {
				System.out.println("[host] location tracking failed: " + rc);
			}

			public void onPoiStatusChanged(PoiStatusDTO poi) {
				System.out.println("[host] POI " + poi.getPoiLocationId() + " status " + poi.getPoiStatusType());
			}

			public void onRequestLogin() {
				System.out.println("[host] asked to log in");
			}
		}, RuntimeEnvironment.getApplication(), server, "demo-client-token");
		try {
			wrapper.mwApiLogin(System.getProperty("email", "demo@example.com"), System.getProperty("password", "demo"));
			ApiResponseContext login = replies.poll(60, TimeUnit.SECONDS);
			System.out.println("[host] login at " + server + ": " + login);
			assertEquals(ApiResponseContext.STATUS_SUCCESS, login.getStatus());
			String session = ((MobiSession) login.getResponseData()).getSessionId();

			wrapper.mwApiGetDeviceToken();
			DeviceToken token = (DeviceToken) replies.poll(60, TimeUnit.SECONDS).getResponseData();
			System.out.println("[host] device token " + token.getDeviceToken() + " for " + token.getServerIp());
			wrapper.start();
			System.out.println("[host] tracking service running: " + wrapper.isMobiWorkServiceRunning());

			ApiClientService api = wrapper.getApiClientService();
			for (Object o : (Vector) api.getUserList(session).getResponseData()) {
				MobiUser user = (MobiUser) o;
				System.out.println("[host] user " + user.getUserId() + " " + user.getFirstName() + " " + user.getEmail());
			}
			PoiLocation poi = new PoiLocation();
			poi.setName("North depot");
			poi.setUserId(1);
			GeoLocation at = new GeoLocation();
			at.setLatitude(41.5);
			at.setLongitude(-87.75);
			poi.setGeoLocation(at);
			ApiResponseContext added = api.addLocation(poi, session);
			System.out.println("[host] POI added: " + ((PoiLocation) added.getResponseData()).getLocationId() + " " + added);
		} finally {
			wrapper.stop();
			backend.Backend.stop();
		}
	}
}
