/*
 * Builds the Android platform services a MobiController needs, runs that controller against a
 * tracking server, and tears the services down again. start creates each service, starts the
 * device-info and cache services, and passes all of them to a new MobiController. It then sets the
 * server address, port and token, stores the token and starts the controller. stop reverses this,
 * while getUIEvents polls the running controller for pending UI events.
 */
package com.quavavia.devices.android.extension;

import android.content.Context;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.event.response.VectorResponseEvent;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.network.NetworkService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.power.PowerManagerService;
import com.quavavia.devices.android.services.model.services.device.AndroidDeviceInfoService;
import com.quavavia.devices.android.services.model.services.location.AndroidLocationService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.services.network.AndroidNetworkService;
import com.quavavia.devices.android.services.model.services.persistence.AndroidPersistenceService;
import com.quavavia.devices.android.services.model.services.power.AndroidPowerManagerService;
import com.quavavia.devices.android.services.model.services.sesnsor.AndroidSensorService;

import java.util.Vector;

public class MobiWorkLightBackgroundService {

	private MobiController mobiController;
	/**
	 * Services
	 */
	private AndroidLocationService locationService;
	private NetworkService networkService;
	private PersistenceService persistenceService;
	private AndroidDeviceInfoService deviceInfoService;
	private MobiCacheService cacheService;
	private AndroidSensorService sensorService;
	private PowerManagerService powerManagerService;

	final private LogService logService = AndroidLogFactory.getLogService();

	private final static String LOG_TAG = MobiWorkLightBackgroundService.class
			.getName();

	/**
	 * Default host for the two-argument start; the four-argument start uses its own serverIp
	 * parameter instead of this field.
	 */
	private String serverIp = "tracking.server.example";
	/**
	 * Only stored and returned here; start takes its token from the tokenId argument, not from
	 * this field.
	 */
	private String deviceToken;

	public void start(Context context, String tokenId) {
		// The port is fixed at 80 on this path.
		start(context, serverIp, 80, tokenId);
	}

	public void start(Context context, final String serverIp,
			final int serverPort, final String tokenId) {
		logService.debug(LOG_TAG, "start()");
		// While a controller exists, start only logs, so stop must run before starting again with
		// a different server or token.
		if (mobiController == null) {
			synchronized (this) {
				// ----- LOCATION SERVICE
				locationService = new AndroidLocationService(context);
				// ---- NETWORK SERVICE
				networkService = new AndroidNetworkService();
				// ---- PERSISTENCE SERVICE
				persistenceService = new AndroidPersistenceService(context);
				// -- DEVICEINFO SERVICE
				deviceInfoService = new AndroidDeviceInfoService(context);
				// The device-info service is started before the controller receives it.
				deviceInfoService.start();
				// -- MOBICache SERVICE
				cacheService = new MobiCacheService(persistenceService);
				// The cache is built on the persistence service, so it must come after that
				// service, and it is started before the controller is created.
				cacheService.start();
				// --- SENSOR SERVICE
				sensorService = new AndroidSensorService(context);
				// --- POWER MANAGER SERVICE
				powerManagerService = new AndroidPowerManagerService(context);

				// ---- MOBICONTROLLER
				mobiController = new MobiController(locationService,
						networkService, persistenceService, deviceInfoService,
						cacheService, logService,
						sensorService,powerManagerService);
				mobiController.setServerIp(serverIp);
				mobiController.setServerPort(serverPort);
				mobiController.setTokenId(tokenId);
				// The token is also saved in persistence under the key "tokenId", besides being
				// set on the controller.
				persistenceService.persistData("tokenId", tokenId);
				// The controller starts last, after its server IP, port and token are set.
				mobiController.start();
			}
		} else {
			logService
					.debug(LOG_TAG,
							"mobiController is NOT null -> NOT creating a new mobicontroller, simply ignoring it");
		}
	}

	public void stop() {
		logService.debug(LOG_TAG, "stop()");
		// The controller stops first, then the cache and device-info services, the two that start
		// had started.
		if (mobiController != null) {
			synchronized (this) {
				mobiController.stop();
				cacheService.stop();
				cacheService = null;
				deviceInfoService.stop();
				deviceInfoService = null;
				persistenceService = null;
				networkService = null;
				locationService = null;
				// Clearing the controller last is what lets a later start build a fresh set of
				// services.
				mobiController = null;
			}
		}
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	/**
	 * Returns an empty Vector when no controller is running or it returns no event object;
	 * otherwise it returns whatever the event's getResponse gives.
	 */
	public Vector getUIEvents() {
		Vector events = new Vector();
		if (mobiController != null) {
			VectorResponseEvent vectorResponseEvent = mobiController
					.getUIEvents();
			if (vectorResponseEvent != null) {
				events = vectorResponseEvent.getResponse();
			}
		}
		return events;
	}
}
