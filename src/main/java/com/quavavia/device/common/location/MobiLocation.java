/*
 * Holds one location reading (coordinates, accuracy, provider type, speed, timestamps) along with
 * boolean flags about the providers, business hours and the accelerometer. getOnProviders packs
 * those flags into one integer bitmask. toXml, toNetworkXml and toJson write that bitmask as
 * onprov, and fromJson unpacks it back into the flags. The serializers turn the GPS and network
 * start times into elapsed milliseconds at call time, and fromJson turns received elapsed values
 * back into absolute start times against its own clock. Parse errors are logged and swallowed, so
 * fields read before a failure keep their new values.
 */
package com.quavavia.device.common.location;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MobiLocation {

	/**
	 * Starts false; only the full constructor, setValid and a "valid" key read by fromJson can
	 * make it true. toJson writes it, but the XML forms do not.
	 */
	private boolean valid = false;
	private double longitude;
	private double latitude;	
	/**
	 * Absolute epoch milliseconds of the reading; the XML forms send its age instead, while toJson
	 * sends this absolute value.
	 */
	private long timestamp;
	private boolean gpsOn;
	private boolean networkOn;
	private boolean inBusinessHours;
	private boolean turnedOffByClient;
	private boolean tunredOffByUser;
	private boolean gpsProviderDisabled;
	private boolean networkProviderDisabled;
	private boolean accelerometerOn;
	private boolean accelrometerStatusMoving;
	
	/**
	 * Epoch milliseconds when each provider started; zero or a negative value is serialized as an
	 * elapsed time of 0.
	 */
	private long gpsStartTime;
	private long networkStartTime;


	/**
	 * Bit values combined by getOnProviders and tested by fromJson; each flag owns a distinct
	 * power of two, so a new flag needs an unused bit in both places and in copy.
	 */
	private static final int IN_BUSINESSHOURS_ON = 4;
	private static final int GPS_ON = 1;
	private static final int NETWORK_ON = 2;	
	private static final int LOC_TURNED_OFF_BY_USER = 8;
	private static final int LOC_TURNED_OFF_BY_CLIENT = 16;
	private static final int GPS_PROVIDER_DISABLED = 32;
	private static final int NETWORK_PROVIDER_DISABLED = 64;
	private static final int ACCELEROMETER_STATUS_MOVING = 128;
	private static final int ACCELEROMETER_ON = 256;
	
	
	/**
	 * Largest per-axis difference in degrees that isSameOrSimilar accepts; 0.00009 degrees of
	 * latitude is roughly ten metres.
	 */
	private static final double DEFAULT_LATITUDE_THRESHOLD = 0.00009;
	private static final double DEFAULT_LONGITUDE_THRESHOLD = 0.00009;
	private int locationMethod;

	private float horizontalAccuracy;

	private float verticalAccuracy;	
	/**
	 * Holds a provider type code; the no-arg constructor sets
	 * LocationService.LOCATION_PROVIDER_TYPE_NETWORK.
	 */
	private int providerType;
	
	public boolean isAccelerometerOn() {
		return accelerometerOn;
	}

	public void setAccelerometerOn(boolean accelerometerOn) {
		this.accelerometerOn = accelerometerOn;
	}

	public boolean isAccelrometerStatusMoving() {
		return accelrometerStatusMoving;
	}

	public void setAccelrometerStatusMoving(boolean accelrometerStatusMoving) {
		this.accelrometerStatusMoving = accelrometerStatusMoving;
	}

	public boolean isNetworkProviderDisabled() {
		return networkProviderDisabled;
	}

	public void setNetworkProviderDisabled(boolean networkProviderDisabled) {
		this.networkProviderDisabled = networkProviderDisabled;
	}

	public boolean isGpsProviderDisabled() {
		return gpsProviderDisabled;
	}

	public void setGpsProviderDisabled(boolean gpsProviderDisabled) {
		this.gpsProviderDisabled = gpsProviderDisabled;
	}

	public boolean isInBusinessHours() {
		return inBusinessHours;
	}

	public void setInBusinessHours(boolean inBusinessHours) {
		this.inBusinessHours = inBusinessHours;
	}

	public boolean isValid() {
		return valid;
	}	
	
	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isGpsOn() {
		return gpsOn;
	}

	public boolean isNetworkOn() {
		return networkOn;
	}

	public void setGpsOn(boolean gpsOn) {
		this.gpsOn = gpsOn;
	}

	public void setNetworkOn(boolean networkOn) {
		this.networkOn = networkOn;
	}	


	public long getGpsStartTime() {
		return gpsStartTime;
	}

	public long getNetworkStartTime() {
		return networkStartTime;
	}

	public void setGpsStartTime(long gpsStartTime) {
		this.gpsStartTime = gpsStartTime;
	}

	public void setNetworkStartTime(long networkStartTime) {
		this.networkStartTime = networkStartTime;
	}
	
	/**
	 * Builds an invalid placeholder: 500 lies outside both the latitude range of ±90 and the
	 * longitude range of ±180 degrees, and the timestamp and both start times take the creation
	 * time.
	 */
	public MobiLocation() {
		valid = false;
		longitude = 500;// invalid longitude
		latitude = 500; // invalid latitude
		timestamp = System.currentTimeMillis();
		locationMethod = 0;
		horizontalAccuracy = 0;
		verticalAccuracy = 0;
		providerType = LocationService.LOCATION_PROVIDER_TYPE_NETWORK;
		gpsStartTime = System.currentTimeMillis();
		networkStartTime = System.currentTimeMillis();

	}
	
	/**
	 * Sets the core reading only; the state flags and speed stay at false and 0, so callers such
	 * as copy must apply them through setters afterwards.
	 */
	public MobiLocation(boolean valid, double longitude, double latitude, long timestamp, int locationMethod, float horizontalAccuracy, float verticalAccuracy, int providerType, long gpsStartTime, long networkStartTime){
		this.valid = valid;
		this.longitude = longitude;
		this.latitude = latitude;
		this.timestamp = timestamp;
		this.locationMethod = locationMethod;
		this.horizontalAccuracy = horizontalAccuracy;
		this.verticalAccuracy = verticalAccuracy;
		this.providerType = providerType;
		this.gpsStartTime = gpsStartTime;
		this.networkStartTime = networkStartTime;
	}
	
	/**
	 * Compares each axis separately against a 0.00009 degree threshold, which checks a box rather
	 * than a distance. For example, a latitude difference of 0.0001 returns false even when the
	 * longitudes match. input must not be null, and two placeholders at 500,500 count as similar.
	 */
	public boolean isSameOrSimilar(MobiLocation input){
		
		if (Math.abs(input.getLatitude() - getLatitude()) > DEFAULT_LATITUDE_THRESHOLD) {
			return false;
		}

		if (Math.abs(input.getLongitude() - getLongitude()) > DEFAULT_LONGITUDE_THRESHOLD) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Passes the core fields through the full constructor, then copies each flag and speed with
	 * setters; a new field must be added here, or copies fall back to its default.
	 */
	public MobiLocation copy(){
		MobiLocation newLoc = new MobiLocation(valid, longitude, latitude, timestamp, locationMethod, horizontalAccuracy, verticalAccuracy, providerType, gpsStartTime, networkStartTime);
		newLoc.setGpsOn(gpsOn);
		newLoc.setNetworkOn(networkOn);
		newLoc.setInBusinessHours(inBusinessHours);
		newLoc.setTunredOffByUser(tunredOffByUser);
		newLoc.setTurnedOffByClient(turnedOffByClient);
		newLoc.setGpsProviderDisabled(gpsProviderDisabled);
		newLoc.setAccelrometerStatusMoving(accelrometerStatusMoving);
		newLoc.setAccelerometerOn(accelerometerOn);
		newLoc.setNetworkProviderDisabled(networkProviderDisabled);
		newLoc.setSpeed(speed);
		return newLoc;
	}
	
	/**
	 * Ors in the bit of each flag that is true; for example, gpsOn and inBusinessHours alone give
	 * 1 | 4 = 5, and all nine flags together give 511.
	 */
	public int getOnProviders(){
		int result = 0;

		if(gpsOn){result = result | GPS_ON;}
		if(networkOn){result = result | NETWORK_ON;}
		if(inBusinessHours){result = result | IN_BUSINESSHOURS_ON;}
		if(tunredOffByUser){result = result | LOC_TURNED_OFF_BY_USER;}
		if(turnedOffByClient){result = result | LOC_TURNED_OFF_BY_CLIENT;}
		if(gpsProviderDisabled){result = result | GPS_PROVIDER_DISABLED;}
		if(networkProviderDisabled){result = result | NETWORK_PROVIDER_DISABLED;}		
		if(accelrometerStatusMoving){result = result | ACCELEROMETER_STATUS_MOVING;}
		if(accelerometerOn){result = result | ACCELEROMETER_ON;}

		
		return result; 
	}
	
	public boolean isTunredOffByUser() {
		return tunredOffByUser;
	}

	public void setTunredOffByUser(boolean tunredOffByUser) {
		this.tunredOffByUser = tunredOffByUser;
	}

	public boolean isTurnedOffByClient() {
		return turnedOffByClient;
	}

	public void setTurnedOffByClient(boolean turnedOffByClient) {
		this.turnedOffByClient = turnedOffByClient;
	}

	/**
	 * Builds the loc element with short tag names; dt is the age of the reading in milliseconds at
	 * call time, so repeated calls on the same object give different output.
	 */
	public String toXml() {

		long elapsed = System.currentTimeMillis() - timestamp;

		StringBuffer sb = new StringBuffer();

		sb.append("<loc>");

		sb.append("<lo>");
		sb.append(longitude);
		sb.append("</lo>");

		sb.append("<la>");
		sb.append(latitude);
		sb.append("</la>");

		sb.append("<dt>");
		sb.append(elapsed);
		sb.append("</dt>");

		sb.append("<lm>");
		sb.append(locationMethod);
		sb.append("</lm>");

		sb.append("<va>");
		sb.append(verticalAccuracy);
		sb.append("</va>");

		sb.append("<ha>");
		sb.append(horizontalAccuracy);
		sb.append("</ha>");
		
		sb.append("<pt>");
		sb.append(providerType);
		sb.append("</pt>");

		sb.append("<onprov>");
		sb.append(getOnProviders());
		sb.append("</onprov>");

		// Sends how long the provider has run rather than its start time, with 0 when no positive
		// start time is set; for example, a start 90000 ms ago yields 90000.
		long gpsElapsed = (gpsStartTime > 0) ? 
				System.currentTimeMillis() - gpsStartTime : 0;
		
		long networkElapsed = (networkStartTime > 0) ?
				System.currentTimeMillis() - networkStartTime : 0;
		
		
		sb.append("<gst>");
		sb.append(gpsElapsed);
		sb.append("</gst>");
		
		sb.append("<nst>");
		sb.append(networkElapsed);
		sb.append("</nst>");

		sb.append("<spd>");
		sb.append(speed);
		sb.append("</spd>");

		sb.append("</loc>");
		
		return sb.toString();
	}

	/**
	 * Produces the same content in the same tag order as toXml, wrapped in a networkLoc element
	 * instead of loc.
	 */
	public String toNetworkXml() {

		long elapsed = System.currentTimeMillis() - timestamp;

		StringBuffer sb = new StringBuffer();

		sb.append("<networkLoc>");

		sb.append("<lo>");
		sb.append(longitude);
		sb.append("</lo>");

		sb.append("<la>");
		sb.append(latitude);
		sb.append("</la>");

		sb.append("<dt>");
		sb.append(elapsed);
		sb.append("</dt>");

		sb.append("<lm>");
		sb.append(locationMethod);
		sb.append("</lm>");

		sb.append("<va>");
		sb.append(verticalAccuracy);
		sb.append("</va>");

		sb.append("<ha>");
		sb.append(horizontalAccuracy);
		sb.append("</ha>");
		
		sb.append("<pt>");
		sb.append(providerType);
		sb.append("</pt>");

		sb.append("<onprov>");
		sb.append(getOnProviders());
		sb.append("</onprov>");

		long gpsElapsed = (gpsStartTime > 0) ? 
				System.currentTimeMillis() - gpsStartTime : 0;
		
		long networkElapsed = (networkStartTime > 0) ?
				System.currentTimeMillis() - networkStartTime : 0;
				
		
		sb.append("<gst>");
		sb.append(gpsElapsed);
		sb.append("</gst>");
		
		sb.append("<nst>");
		sb.append(networkElapsed);
		sb.append("</nst>");

		sb.append("<spd>");
		sb.append(speed);
		sb.append("</spd>");

		sb.append("</networkLoc>");
		
		return sb.toString();
	}	
	
	/**
	 * Unlike the XML forms, this writes the absolute timestamp rather than its age and adds the
	 * valid flag. nst and gst are still elapsed milliseconds, which fromJson converts back. All
	 * values are appended as bare numbers or booleans.
	 */
	public String toJson() {

		StringBuffer sb = new StringBuffer();

		sb.append("{");

		sb.append("\"lo\":");
		sb.append(longitude);

		sb.append(",\"la\":");
		sb.append(latitude).append("");

		sb.append(",\"timestamp\":");
		sb.append(timestamp);

		sb.append(",\"lm\":");
		sb.append(locationMethod);

		sb.append(",\"va\":");
		sb.append(verticalAccuracy);

		sb.append(",\"ha\":");
		sb.append(horizontalAccuracy);
		
		sb.append(",\"pt\":");
		sb.append(providerType);

		sb.append(",\"onprov\":");
		sb.append(getOnProviders());

		long gpsElapsed = (gpsStartTime > 0) ?
				System.currentTimeMillis() - gpsStartTime : 0;

		long networkElapsed = (networkStartTime > 0) ?
				System.currentTimeMillis() - networkStartTime : 0;		
		
		sb.append(",\"nst\":");
		sb.append(networkElapsed);		
		sb.append(",\"gst\":");
		sb.append(gpsElapsed);
		sb.append(",\"spd\":");
		sb.append(speed);
		sb.append(",\"valid\":");
		sb.append(valid);

		sb.append("}");

		return sb.toString();
	}
	
	
	/**
	 * Ignores null or empty input. A parse failure is logged and leaves the object unchanged;
	 * otherwise the parsed object goes to fromJson(JSONObject).
	 */
	public void fromJson(String json) {
		if (json != null && json.length() > 0) {
			try {

				JSONObject locInfo = new JSONObject(json);

				fromJson(locInfo);

			} catch (JSONException e) {
				Log.e("ERROR PARSING JSON", "Error parsing location json", e);
			}
		}
	}
	
	
	/**
	 * Updates only keys that are present and not JSON null, so missing keys keep their current
	 * values. A type error partway through is logged, and the fields already assigned keep their
	 * new values.
	 */
	public void fromJson(JSONObject locInfo) {
		try {
			if (locInfo != null) {

				if (!locInfo.isNull("lo")) {
					longitude = locInfo.getDouble("lo");
				}

				if (!locInfo.isNull("la")) {
					latitude = locInfo.getDouble("la");
				}

				if (!locInfo.isNull("timestamp")) {
					timestamp = locInfo.getLong("timestamp");
				}

				if (!locInfo.isNull("lm")) {
					locationMethod = locInfo.getInt("lm");
				}
				
				if (!locInfo.isNull("va")) {
					// Read as a double and narrowed to float to match the field type.
					verticalAccuracy = new Double(locInfo.getDouble("va")).floatValue();					
				}				
		
				if (!locInfo.isNull("ha")) {
					horizontalAccuracy = new Double(locInfo.getDouble("ha")).floatValue();
					
				}
				
				if (!locInfo.isNull("spd")) {
					speed = new Double(locInfo.getDouble("spd")).floatValue();
					
				}
				
				if (!locInfo.isNull("pt")) {
					providerType = locInfo.getInt("pt");
				}
				
				if (!locInfo.isNull("onprov")) {
					// Reverses getOnProviders: each flag becomes true exactly when its bit is set,
					// so a present onprov overwrites all nine flags. For example, 5 sets gpsOn and
					// inBusinessHours and clears the rest.
					int onProviders = locInfo.getInt("onprov");
					gpsOn = (onProviders & GPS_ON) == GPS_ON;
					networkOn = (onProviders & NETWORK_ON) == NETWORK_ON;
					inBusinessHours = (onProviders & IN_BUSINESSHOURS_ON) == IN_BUSINESSHOURS_ON;
					tunredOffByUser = (onProviders & LOC_TURNED_OFF_BY_USER) == LOC_TURNED_OFF_BY_USER;
					turnedOffByClient = (onProviders & LOC_TURNED_OFF_BY_CLIENT) == LOC_TURNED_OFF_BY_CLIENT;
					gpsProviderDisabled = (onProviders & GPS_PROVIDER_DISABLED) == GPS_PROVIDER_DISABLED;
					networkProviderDisabled = (onProviders & NETWORK_PROVIDER_DISABLED) == NETWORK_PROVIDER_DISABLED;
					accelrometerStatusMoving = (onProviders & ACCELEROMETER_STATUS_MOVING) == ACCELEROMETER_STATUS_MOVING;
					accelerometerOn = (onProviders & ACCELEROMETER_ON) == ACCELEROMETER_ON;
				}
				
				if (!locInfo.isNull("nst")) {
					long nst = locInfo.getLong("nst");
					// The sender wrote elapsed milliseconds, so the start time is rebuilt against
					// this device's clock. For example, 60000 gives a start one minute before
					// parsing, and 0 or less stores 0, which toJson writes back as 0.
					networkStartTime = (nst > 0) ? System.currentTimeMillis() - nst : 0;
				}				
				
				if (!locInfo.isNull("gst")) {
					long gst = locInfo.getLong("gst");
					gpsStartTime = (gst > 0) ? System.currentTimeMillis() - gst : 0;
				}	
			
				if (!locInfo.isNull("valid")) {
					valid = locInfo.getBoolean("valid");
				}
			}

		} catch (JSONException e) {
			Log.e("ERROR PARSING JSON", "Error parsing location json", e);
		}
	}
	
	/**
	 * True when the reading is at most minutes old; for example, minutes = 5 allows an age of up
	 * to 300000 ms. A timestamp later than now also passes for any non-negative minutes.
	 */
	public boolean isWitInLastMinutes(int minutes) {
		long now = System.currentTimeMillis();
		return (now - timestamp) <= minutes * 60 * 1000;
	}
	

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	/**
	 * Copied by copy, written as spd by every serializer, and read from spd in fromJson, where it
	 * is first narrowed to float.
	 */
	private double speed;

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
		
	}

}
