package com.quavavia.device.common.location;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.dto.GeoTagDTO;

/**
 * Location contract with separate GPS and network providers, each started, stopped, enabled,
 * disabled and queried on its own.
 */
public interface LocationService {
	
	/**
	 * Provider type codes; MobiLocation defaults its provider type to NETWORK and writes the code
	 * out as pt.
	 */
	public static final int LOCATION_PROVIDER_TYPE_NONE = 0;
	
	public static final int LOCATION_PROVIDER_TYPE_GPS = 1;
	
	public static final int LOCATION_PROVIDER_TYPE_NETWORK = 2;
	
	public static final int LOCATION_PROVIDER_TYPE_GPS_BATTERY_SAVER = 3;
	
	/** A location service status - Not Initialized */
	public static final int LOCATION_SERVICE_STATUS_NOT_INITIALIZED = 1;

	/** A location service status - Running */
	public static final int LOCATION_SERVICE_STATUS_RUNNING = 3;

	/** A location service status - Start in Transition */
	public static final int LOCATION_SERVICE_STATUS_START_IN_TRANSITION = 2;
	
	/** A location service status - Stop in Transition */
	public static final int LOCATION_SERVICE_STATUS_STOP_IN_TRANSITION = 4;
	
	/** A location service status - Stoppped */
	public static final int LOCATION_SERVICE_STATUS_STOPPED = 5;
	
	
	/**
	 * Returns nothing, so no location comes back from this call itself.
	 */
	public void getCurrentLocation();

	/**
	 * Starts this LocationService.
	 */
	public void startLocationGpsService();

	/**
	 * Stops this LocationService.
	 */
	public void stopLocationGpsService();
	
	/**
	 * Starts this LocationService.
	 */
	public void startLocationNetworkService();

	/**
	 * Stops this LocationService.
	 */
	public void stopLocationNetworkService();
	
	/**
	 * Shutdown this LocationService
	 *
	 */
	public void shutdown();

	/**
	 * Returns the current location.
	 * @return the current location
	 */
	public MobiLocation getGpsLocation();
	
	/**
	 * Network counterpart of getGpsLocation.
	 */
	public MobiLocation getNetworkLocation();
	
	public boolean isGPSFixAvailable();

	/**
	 * Returns the current gps provider status.
	 * @return the current gps provider status
	 */
	public int getGpsProviderStatus();
	
	/**
	 * Returns the current network provider status.
	 * @return the current network provider status
	 */
	public int getNetworkProviderStatus();

	/**
	 * Returns an empty location to be used when the current location is unknown.
	 * @return an empty Location
	 */
	public MobiLocation getEmptyLocation();

	
	public long getNetworkServiceStartTime();
	
	public boolean isGpsOn();
	
	public boolean isNetworkOn();
	
	public long getGpsServiceStartTime();
	
	public void disableNetworkProvider();
	
	public void disableGpsProvider();
	
	public void enableNetworkProvider();
	
	public void enableGpsProvider();
	
	public String getFailedReason();
	
	/**
	 * Returns true if the gps provider is enabled
	 * @return true if the gps provider is enabled
	 */
	public boolean isGpsEnabled();
	
	/**
	 * Returns true if the network provider is enabled
	 * @return true if the network provider is enabled
	 */
	public boolean isNetworkEnabled();
	
	
	/**
	 * Return true if gps feature enabled
	 * @return true if gps feature enalbed
	 */
	public boolean hasLocationGpsFeature();
	
	/**
	 * Return true if network feature enabled
	 * @return true if network feature enalbed
	 */
	public boolean hasLocationNetworkFeature();
	
	/**
	 * Returns nothing; any outcome has to reach the caller through geoTag or controller.
	 */
	public void getGeoTagLocation(GeoTagDTO geoTag, MobiController controller);
	
	public long getLastLocationUpdateTime();
	
	public void enableLocationProviders();
	
}
