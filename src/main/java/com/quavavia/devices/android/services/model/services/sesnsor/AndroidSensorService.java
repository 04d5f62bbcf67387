/*
 * Puts the Android accelerometer behind SensorService. It checks once whether an accelerometer
 * exists and caches the answer. The inner listener turns each accelerometer event into
 * AccelerometerData for an AccelerometerDataAnalyser and records the event time in now. The
 * getters report the analyser's status id and the time since the last event. Status queries fall
 * back to UNKNOWN while not listening or without an analyser.
 */
package com.quavavia.devices.android.services.model.services.sesnsor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.location.SensorService;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.io.FileOutputStream;
import java.util.List;

 public class AndroidSensorService implements SensorService{
	
	private static final LogService log = AndroidLogFactory.getLogService();
	
	private static final String LOG_TAG = AndroidSensorService.class.getName();
	
	private Context ctx;

	private Sensor sensor;

	private Boolean supported;

	private boolean running = false;

	private FileOutputStream fos;

	private SensorEventListener sensorEventListener;
	
	private SensorManager sensorManager;
	
	private AccelerometerDataAnalyser dataAnalyser;

	private SensorCallbackListener callback;

	private long now;
	
	public AndroidSensorService(Context context){
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		
	}


	@Override
	public synchronized void stopListener(){
	}

	@Override
	public synchronized boolean isListening() {
		return running;
	}

	public boolean isSupported() {

		// A null supported means not checked yet. The first call asks the SensorManager for
		// accelerometers and caches the result, and a missing SensorManager caches false.
		if(supported == null){	
			if(sensorManager!=null){
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				supported = new Boolean(sensors.size() > 0);
			}else{
				supported = Boolean.FALSE;
			}
		}
		return supported;
	}

	@Override
	public  synchronized void startListener() {
	}
	
	@Override
	public synchronized long getAccelerometerElapsedTimeSinceLatUpdate(){
		// now is the time of the last accelerometer event, so before any event it is 0 and the
		// result is the current epoch time.
		return System.currentTimeMillis() - now;
	}

	@Override
	public synchronized int getAccelorometerStatus(){
		// Starts at UNKNOWN and takes the analyser's status only while running is true and an
		// analyser exists.
		int retValue = AccelerometerStatus.UNKNOWN.getId();
		
		if(isListening() && dataAnalyser != null){
			retValue = dataAnalyser.getStatus().getId();
		}
		
		if(retValue==AccelerometerStatus.UNKNOWN.getId())
		{
			Log.d(LOG_TAG, "UNKNOWN STATUS REPORTED BY ACCELEROMETER (low level)");
		}
		
		
		return retValue;
	}
	
	/**
	 * Handles events on the sensor thread, ignoring other sensor types. It records now and feeds
	 * x, y and z from values[0..2] into dataAnalyser, which must be set before events arrive.
	 */
	class MobiworkSensorListener implements SensorEventListener{

		@Override
		public void onSensorChanged(SensorEvent event) {
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
				now = System.currentTimeMillis();
	        	float[] values = event.values;
	        	
	        	float X, Y, Z;
	        	X = values[0];
	        	Y = values[1];
	        	Z = values[2];
	        	
	        	AccelerometerData data = new AccelerometerData((double)X, (double)Y, (double)Z, now);
	        	dataAnalyser.update(data);  

			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
		
	}

	@Override
	public void setCallback(SensorCallbackListener callback) {
		// The callback is kept, and handed to the analyser when one exists already.
		this.callback = callback;
		if(dataAnalyser!=null){
			dataAnalyser.setListener(callback);
		}
	}


	
}
