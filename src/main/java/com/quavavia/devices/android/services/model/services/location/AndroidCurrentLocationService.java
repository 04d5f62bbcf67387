package com.quavavia.devices.android.services.model.services.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches one location fix. The constructor starts a looper thread, and location listener
 * callbacks are delivered on that thread.
 */
public class AndroidCurrentLocationService {
	private static final LogService logService = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = AndroidCurrentLocationService.class.getName();
	Timer timer1;
	LocationManager lm;
	AndroidCurrentLocationResult locationResult;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	private Handler handler = null;
	private final CountDownLatch handlerReady = new CountDownLatch(1);
	private CurrentLocationServiceStartThread locationServiceStartThread = new CurrentLocationServiceStartThread();
	private boolean gotGpsLocation = false;
	private boolean gotNetworkLocation = false;

	public AndroidCurrentLocationService() {

		// handler is assigned only once this thread has prepared its looper; getLocation waits for it.
		locationServiceStartThread.start();
	}

	public boolean getLocation(final Context context, AndroidCurrentLocationResult result) {
		
		locationResult = result;
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (lm == null)
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// exceptions will be thrown if provider is not permitted.
		try {
			gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		
		try {
			networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		
		if(!gpsEnabled){
			LocationProviderUtil.enableGpsProvider(context);
		}
		
		// Returns false without scheduling a timer when neither provider is enabled.
		if (!gpsEnabled && !networkEnabled)
			return false;

		if (handler != null) {
			// Posting to the looper thread makes requestLocationUpdates bind the listeners to that
			// thread's looper.
			handler.post(new Runnable() {
				@Override
				public void run() {

					if (gpsEnabled) {
						logService.debug(LOG_TAG, "Starting gps provider for One Shot Location");
						if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
							// A minimum time and distance of 0 deliver every fix as soon as it
							// arrives.
							lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
						}

					}

					if (networkEnabled) {
						logService.debug(LOG_TAG, "Starting network provider for One Shot Location");
						if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
							lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
						}
					}
				}
			});
		} else {
			logService.error(LOG_TAG, "loop handler is null , why?");
		}

		

		// 7 * 60 * 60 * 1000 = 25,200,000 ms. Each call replaces timer1, so only the latest timer
		// can be cancelled by a GPS fix.
		timer1 = new Timer();
		// after 7 hr get last location from gps or network
		timer1.schedule(new GetLastLocation(), 7 * 60 * 60 * 1000);
		return true;
	}

	/**
	 * The first GPS fix ends the session: it cancels the timer, stops both listeners and quits the
	 * looper.
	 */
	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (timer1 != null)
				timer1.cancel();
			locationResult.gotLocation(location);
			logService.debug(LOG_TAG, "Stopping gps provider for One Shot Location");
			lm.removeUpdates(this);
			// Skipped when the network listener has already removed itself.
			if (locationListenerNetwork != null && gotNetworkLocation == false) {
				lm.removeUpdates(locationListenerNetwork);
				logService.debug(LOG_TAG, "Stopping network provider for One Shot Location");
			}

			logService.debug(LOG_TAG, "Got gps location for One Shot Location");
			shutdown();
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};

	/**
	 * A network fix is reported and the listener stops itself, but the session stays open for GPS
	 * or the timer. The result may therefore receive two callbacks.
	 */
	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			
			locationResult.gotLocation(location);
			lm.removeUpdates(this);

			gotNetworkLocation = true;
			logService.debug(LOG_TAG, "Got network location for One Shot Location");
			logService.debug(LOG_TAG, "Stopping network provider for One Shot Location");
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	/**
	 * Callbacks run on the start thread, which cannot join itself. A call from the timer thread
	 * blocks until the looper has exited.
	 */
	public void shutdown() {
		if (handler != null) {
			logService.info(LOG_TAG, "CurrentLocationServiceStartThread: Looper quitting");
			handler.getLooper().quit();
		}

		// a thread cannot wait for itself to finish
		if (locationServiceStartThread != null && locationServiceStartThread != Thread.currentThread()){
			try {
				locationServiceStartThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			
		}
	}

	/**
	 * Runs on the timer's thread. It reports last known fixes, but repeats network only if no live
	 * network fix was delivered.
	 */
	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			lm.removeUpdates(locationListenerGps);
			logService.debug(LOG_TAG, "Stopping gps provider for One Shot Location");
			if (gotNetworkLocation == false) {
				lm.removeUpdates(locationListenerNetwork);
				logService.debug(LOG_TAG, "Stopping network provider for One Shot Location");
			}
				

			logService.debug(LOG_TAG, "Turned of gps and network providers for One Shot Location");

			Location net_loc = null, gps_loc = null;
			if (gpsEnabled)
				gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (networkEnabled)
				net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (gps_loc != null) {
				locationResult.gotLocation(gps_loc);
			}
			if (gotNetworkLocation == false && net_loc != null) {
				locationResult.gotLocation(net_loc);
			}
				
			shutdown();
		}
	}

	public static abstract class AndroidCurrentLocationResult {
		public abstract void gotLocation(Location location);
	}

	class CurrentLocationServiceStartThread extends Thread {

		public void run() {

			logService.info(LOG_TAG, "CurrentLocationServiceStartThread: Looper preparing");
			// prepare must run before new Handler(), which binds to this thread's looper. loop
			// blocks until quit.
			Looper.prepare();
			handler = new Handler();
			handlerReady.countDown();
			Looper.loop();
		}
	}
}
