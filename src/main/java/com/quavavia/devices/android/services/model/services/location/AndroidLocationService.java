package com.quavavia.devices.android.services.model.services.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

/**
 * LocationService on Android's LocationManager. The GPS and network providers are listened to
 * separately, each through its own AndroidLocationListener on the main looper; the controller
 * reads their latest fixes. One-shot fixes (current location, geo tags) go through
 * AndroidCurrentLocationService.
 */
public class AndroidLocationService implements LocationService {
	private static final String LOG_TAG = AndroidLocationService.class.getName();
	private static final LogService logService = AndroidLogFactory.getLogService();

	/** Minimum time between updates asked from each provider. */
	private static final long MIN_UPDATE_TIME = 30 * 1000;

	private final Context context;
	private final LocationManager locationManager;
	private final AndroidLocationListener gpsListener = new AndroidLocationListener(LOCATION_PROVIDER_TYPE_GPS);
	private final AndroidLocationListener networkListener = new AndroidLocationListener(LOCATION_PROVIDER_TYPE_NETWORK);
	private int gpsServiceStatus = LOCATION_SERVICE_STATUS_NOT_INITIALIZED;
	private int networkServiceStatus = LOCATION_SERVICE_STATUS_NOT_INITIALIZED;
	private long gpsServiceStartTime;
	private long networkServiceStartTime;
	private String failedReason;
	// Latest one-shot fixes of getCurrentLocation, by provider type.
	private MobiLocation currentGpsLocation;
	private MobiLocation currentNetworkLocation;

	public AndroidLocationService(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	// Starts listening to one provider; returns false and keeps the reason when that is refused.
	private boolean startProvider(String provider, AndroidLocationListener listener) {
		try {
			locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME, 0, listener, Looper.getMainLooper());
			return true;
		} catch (Throwable t) {
			failedReason = provider + ": " + t.getMessage();
			logService.error(LOG_TAG, "Could not start " + provider + " provider", t);
			return false;
		}
	}

	@Override
	public synchronized void startLocationGpsService() {
		gpsServiceStatus = LOCATION_SERVICE_STATUS_START_IN_TRANSITION;
		if (startProvider(LocationManager.GPS_PROVIDER, gpsListener)) {
			try {
				locationManager.addGpsStatusListener(gpsListener);
			} catch (Throwable t) {
				logService.warn(LOG_TAG, "No gps status listener: " + t);
			}
			gpsServiceStartTime = System.currentTimeMillis();
			gpsServiceStatus = LOCATION_SERVICE_STATUS_RUNNING;
		} else {
			gpsServiceStatus = LOCATION_SERVICE_STATUS_STOPPED;
		}
	}

	@Override
	public synchronized void stopLocationGpsService() {
		gpsServiceStatus = LOCATION_SERVICE_STATUS_STOP_IN_TRANSITION;
		locationManager.removeUpdates(gpsListener);
		try {
			locationManager.removeGpsStatusListener(gpsListener);
		} catch (Throwable t) {
			logService.warn(LOG_TAG, "No gps status listener: " + t);
		}
		gpsServiceStartTime = 0;
		gpsServiceStatus = LOCATION_SERVICE_STATUS_STOPPED;
	}

	@Override
	public synchronized void startLocationNetworkService() {
		networkServiceStatus = LOCATION_SERVICE_STATUS_START_IN_TRANSITION;
		if (startProvider(LocationManager.NETWORK_PROVIDER, networkListener)) {
			networkServiceStartTime = System.currentTimeMillis();
			networkServiceStatus = LOCATION_SERVICE_STATUS_RUNNING;
		} else {
			networkServiceStatus = LOCATION_SERVICE_STATUS_STOPPED;
		}
	}

	@Override
	public synchronized void stopLocationNetworkService() {
		networkServiceStatus = LOCATION_SERVICE_STATUS_STOP_IN_TRANSITION;
		locationManager.removeUpdates(networkListener);
		networkServiceStartTime = 0;
		networkServiceStatus = LOCATION_SERVICE_STATUS_STOPPED;
	}

	@Override
	public void shutdown() {
		stopLocationGpsService();
		stopLocationNetworkService();
	}

	private static MobiLocation toMobiLocation(Location location, int providerType) {
		MobiLocation mobiLocation = new MobiLocation(true, location.getLongitude(), location.getLatitude(), System.currentTimeMillis(),
				1, location.getAccuracy(), location.getAccuracy(), providerType, 0, 0);
		mobiLocation.setSpeed(location.getSpeed());
		return mobiLocation;
	}

	/**
	 * Asks both providers for one fix. Each fix that arrives becomes the current location of its
	 * provider, which getGpsLocation and getNetworkLocation return while their listener has none.
	 */
	@Override
	public void getCurrentLocation() {
		new AndroidCurrentLocationService().getLocation(context, new AndroidCurrentLocationService.AndroidCurrentLocationResult() {
			@Override
			public void gotLocation(Location location) {
				if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
					currentGpsLocation = toMobiLocation(location, LOCATION_PROVIDER_TYPE_GPS);
				} else {
					currentNetworkLocation = toMobiLocation(location, LOCATION_PROVIDER_TYPE_NETWORK);
				}
			}
		});
	}

	/**
	 * Gets a fresh fix for an invalid geo tag, puts it on the tag and sends the tag through the
	 * controller. Only the first fix is used.
	 */
	@Override
	public void getGeoTagLocation(final GeoTagDTO geoTag, final MobiController controller) {
		boolean started = new AndroidCurrentLocationService().getLocation(context, new AndroidCurrentLocationService.AndroidCurrentLocationResult() {
			private boolean sent = false;

			@Override
			public synchronized void gotLocation(Location location) {
				if (sent || location == null) {
					return;
				}
				sent = true;
				int type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? LOCATION_PROVIDER_TYPE_GPS : LOCATION_PROVIDER_TYPE_NETWORK;
				geoTag.setLocation(withState(toMobiLocation(location, type)));
				controller.sendGeoTag(geoTag);
			}
		});
		if (!started) {
			logService.warn(LOG_TAG, "No location provider enabled, geo tag " + geoTag.getUniqueId() + " not located");
		}
	}

	// Adds the providers' on/off state and start times to a location.
	private MobiLocation withState(MobiLocation location) {
		location.setGpsOn(isGpsOn());
		location.setNetworkOn(isNetworkOn());
		location.setGpsStartTime(gpsServiceStartTime);
		location.setNetworkStartTime(networkServiceStartTime);
		location.setGpsProviderDisabled(!isGpsEnabled());
		location.setNetworkProviderDisabled(!isNetworkEnabled());
		return location;
	}

	/** The latest GPS fix, or the empty location when there is none. */
	@Override
	public MobiLocation getGpsLocation() {
		MobiLocation location = gpsListener.getLocation() != null ? gpsListener.getLocation() : currentGpsLocation;
		return location != null ? withState(location.copy()) : getEmptyLocation();
	}

	/** The latest network fix, or the empty location when there is none. */
	@Override
	public MobiLocation getNetworkLocation() {
		MobiLocation location = networkListener.getLocation() != null ? networkListener.getLocation() : currentNetworkLocation;
		return location != null ? withState(location.copy()) : getEmptyLocation();
	}

	@Override
	public MobiLocation getEmptyLocation() {
		return withState(new MobiLocation());
	}

	@Override
	public boolean isGPSFixAvailable() {
		return gpsListener.isGPSFixAvaiable();
	}

	@Override
	public int getGpsProviderStatus() {
		return gpsListener.getProviderStatus();
	}

	@Override
	public int getNetworkProviderStatus() {
		return networkListener.getProviderStatus();
	}

	@Override
	public long getNetworkServiceStartTime() {
		return networkServiceStartTime;
	}

	@Override
	public long getGpsServiceStartTime() {
		return gpsServiceStartTime;
	}

	@Override
	public boolean isGpsOn() {
		return gpsServiceStatus == LOCATION_SERVICE_STATUS_RUNNING;
	}

	@Override
	public boolean isNetworkOn() {
		return networkServiceStatus == LOCATION_SERVICE_STATUS_RUNNING;
	}

	@Override
	public void disableNetworkProvider() {
		LocationProviderUtil.setProviderEnabled(context, LocationManager.NETWORK_PROVIDER, false);
	}

	@Override
	public void disableGpsProvider() {
		LocationProviderUtil.setProviderEnabled(context, LocationManager.GPS_PROVIDER, false);
	}

	@Override
	public void enableNetworkProvider() {
		LocationProviderUtil.setProviderEnabled(context, LocationManager.NETWORK_PROVIDER, true);
	}

	@Override
	public void enableGpsProvider() {
		LocationProviderUtil.enableGpsProvider(context);
	}

	@Override
	public void enableLocationProviders() {
		enableGpsProvider();
		enableNetworkProvider();
	}

	@Override
	public String getFailedReason() {
		return failedReason;
	}

	private boolean isProviderEnabled(String provider) {
		try {
			return locationManager.isProviderEnabled(provider);
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean isGpsEnabled() {
		return isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public boolean isNetworkEnabled() {
		return isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	public boolean hasLocationGpsFeature() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	@Override
	public boolean hasLocationNetworkFeature() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
	}

	@Override
	public long getLastLocationUpdateTime() {
		return Math.max(gpsListener.getLastUpdateTime(), networkListener.getLastUpdateTime());
	}
}
