/*
 * Turns raw accelerometer samples into a MOVING or IDLE state. Each update low-pass filters the
 * sample, makes no decision until a warm-up count is reached, then compares the filtered reading
 * with the previous one per axis. Enough threshold crossings switch to MOVING, and a quiet stretch
 * longer than the idle threshold switches to IDLE. The listener is told only on real changes, and
 * reinit restarts the state machine while the filter values carry over.
 */
package com.quavavia.devices.android.services.model.services.sesnsor;

import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.Date;

public class AccelerometerDataAnalyser {

	private static final LogService log = AndroidLogFactory.getLogService();
	
	private static final String LOG_TAG = AccelerometerDataAnalyser.class.getName();
	
	/**
	 * Weight of the new sample in the filter: each filtered axis moves 15% of the way toward the
	 * raw value.
	 */
	static final float ALPHA = 0.15f; // low-pass filter factor
	
	private AccelerometerStatus status;
	private long nbSamples;
	private long statusChangeTs;
	private long firstIdleTs;
	private long nbTresholdCrossed;
	private long nbSamplesToIgnoreWhileWarmingUp;
	private double movingThreshold;
	private long idleThreshold;
	private long nbTresholdCrossedThreshold;
	
	private double fX;
	private double fY;
	private double fZ;
	private SensorCallbackListener listener;
	
	AccelerometerData previousFilteredData;
	
	public AccelerometerDataAnalyser(long nbSamplesToIgnoreWhileWarmingUp, double movingThreshold, long idleThreshold, long nbTresholdCrossedThreshold){
		this.status = AccelerometerStatus.UNKNOWN;
		this.nbSamples = 0;
		this.nbSamplesToIgnoreWhileWarmingUp = nbSamplesToIgnoreWhileWarmingUp;
		this.movingThreshold = movingThreshold;
		this.firstIdleTs = 0;
		this.nbTresholdCrossed = 0;
		this.previousFilteredData = null;
		this.idleThreshold = idleThreshold;
		this.nbTresholdCrossedThreshold = nbTresholdCrossedThreshold;
	}
	
	public void reinit(){
		status = AccelerometerStatus.UNKNOWN;
		nbSamples = 0;
		firstIdleTs = 0;
		nbTresholdCrossed = 0;
		this.previousFilteredData = null;
	}
	
	public AccelerometerData update(AccelerometerData data){
		// first, filter the data
		AccelerometerData filteredData = filter(data);
		
		nbSamples++;
		// Exactly at the warm-up count the status jumps to MOVING without notifying the listener;
		// earlier samples only prime the filter and previousFilteredData.
		if(nbSamples >= nbSamplesToIgnoreWhileWarmingUp){
			if(nbSamples == nbSamplesToIgnoreWhileWarmingUp){
				// first MOVING at the beginning
				status = AccelerometerStatus.MOVING;
				statusChangeTs = data.getTimeStamp();
			}
			// check threshold
			if(checkThreshold(previousFilteredData, filteredData)==false){
				// no threshold has been crossed in any axis. Mean IDLE or NO_MOVEMENT
				if(firstIdleTs == 0){
					// A firstIdleTs of 0 means no quiet stretch is open, so this sample opens one
					// and clears the crossing count. Example: with idleThreshold 5000, quiet
					// samples at 1000 and then 6001 give 5001 > 5000, so the status becomes IDLE.
					firstIdleTs = data.getTimeStamp();
					nbTresholdCrossed = 0;
				}else if(data.getTimeStamp() - firstIdleTs > this.idleThreshold){
					if(status != AccelerometerStatus.IDLE){
						status = AccelerometerStatus.IDLE;
						statusChangeTs = data.getTimeStamp();
						if(listener != null) listener.onAccelerationStatusChanged(status.getId());
						log.info(LOG_TAG, "-> IDLE starting at "+new Date(statusChangeTs));
					}
					// Closing the window makes the next quiet sample open a fresh one, so IDLE is
					// checked again but reported only on a change.
					firstIdleTs = 0;
					nbTresholdCrossed = 0;
				}
			}else{
				// at least one threshold has been crossed
				nbTresholdCrossed++;
				// Crossings below this count leave firstIdleTs untouched, so a lone spike does not
				// restart the idle window.
				if(nbTresholdCrossed >= nbTresholdCrossedThreshold){
					if(status != AccelerometerStatus.MOVING){
						status = AccelerometerStatus.MOVING;
						statusChangeTs = data.getTimeStamp();
						if(listener != null) listener.onAccelerationStatusChanged(status.getId());
						log.info(LOG_TAG, "-> MOVING starting at "+new Date(statusChangeTs));
					}
					firstIdleTs = 0;
					// nbTresholdCrossed is not reset here
				}
			}
		}
		// Stored during warm-up as well, so the first threshold check has a previous reading.
		previousFilteredData = filteredData;
		return filteredData;
	}
	
	/**
	 * fX, fY and fZ start at 0 and are not cleared by reinit. Example: fX 0 and raw x 9.8 give
	 * 1.47, and a second 9.8 gives 2.7195.
	 */
	private AccelerometerData filter(AccelerometerData data){
		// first, set the filter on the individual axis
		fX = fX + (ALPHA * (data.getX() - fX));
		fY = fY + (ALPHA * (data.getY() - fY));
		fZ = fZ + (ALPHA * (data.getZ() - fZ));
		return new AccelerometerData(fX, fY, fZ, data.getTimeStamp());
	}
	
	/**
	 * Returns true as soon as any axis, checked Z then Y then X, changes by more than
	 * movingThreshold in absolute value; a change exactly equal does not count. Example with
	 * threshold 0.5: Z going from 9.0 to 9.6 returns true.
	 */
	private boolean checkThreshold(AccelerometerData previous, AccelerometerData current)
	{
		double diff;
		
		diff = current.getZ() - previous.getZ();
		if((diff<0?diff*-1:diff)>movingThreshold) return true;
		
		diff = current.getY() - previous.getY();
		if((diff<0?diff*-1:diff)>movingThreshold) return true;
		
		diff = current.getX() - previous.getX();
		if((diff<0?diff*-1:diff)>movingThreshold) return true;

		
		return false;
	}
	
	public AccelerometerStatus getStatus() {
		return status;
	}

	public long getStatusChangeTs() {
		return statusChangeTs;
	}

	public void setListener(SensorCallbackListener listener) {
		this.listener = listener;
	}
	
}
