package com.ralmeto.devices.android.services.model.services.sesnsor;

import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.Date;

/**
 * This is a class that implements a statistic analysis of the accelerometer
 * data and determines if the status of the mobile device is idle or moving.
 * 
 */
public class AccelerometerDataAnalyser {
	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = AccelerometerDataAnalyser.class.getName();

	private AccelerometerStatus status = AccelerometerStatus.UNKNOWN;

	private long statusChangeTs;

	private long nbSamples = 0;

	private long nbSamplesToIgnoreWhileWarmingUp;

	private double movingThreshold;

	private long firstIdleTs;

	private long nbTresholdCrossed;

	private long idleThreshold;

	private long nbTresholdCrossedThreshold;

	private SensorCallbackListener listener;

	/**
	 * Each sample moves the filtered value 15% toward the raw one, e.g. fX 0 and raw 10 give 1.5.
	 * The filter starts from zero, so the first outputs ramp up.
	 */
	static final float ALPHA = 0.15f; // if ALPHA = 1, no filter applies.
	private double fX;
	private double fY;
	private double fZ;

	AccelerometerData previousFilteredData;

	/**
	 * idleThreshold is compared against differences of sample timestamps, so it uses the same
	 * unit. nbTresholdCrossedThreshold is how many crossings switch the status to MOVING.
	 */
	public AccelerometerDataAnalyser(
			final long nbSamplesToIgnoreWhileWarmingUp,
			final double movingThreshold, final long idleThreshold,
			final long nbTresholdCrossedThreshold) {
		this.nbSamplesToIgnoreWhileWarmingUp = nbSamplesToIgnoreWhileWarmingUp;
		this.movingThreshold = movingThreshold;
		this.firstIdleTs = 0;
		this.nbTresholdCrossed = 0;
		this.previousFilteredData = null;
		this.idleThreshold = idleThreshold;
		this.nbTresholdCrossedThreshold = nbTresholdCrossedThreshold;
	}

	/**
	 * fX, fY and fZ are not reset, so the filter resumes from its last output.
	 */
	public void reinit() {
		this.status = AccelerometerStatus.UNKNOWN;
		this.nbSamples = 0;
		this.firstIdleTs = 0;
		this.nbTresholdCrossed = 0;
		this.previousFilteredData = null;
	}

	public AccelerometerData update(AccelerometerData currentRawData) {

		AccelerometerData currentFilteredData = filter(currentRawData);

		// The count is incremented before the check, so with a warm-up of N, samples 1 to N-1 are
		// skipped and sample N sets MOVING.
		this.nbSamples++;

		// if the sensor has not warmed up.
		if (nbSamples < nbSamplesToIgnoreWhileWarmingUp) {
			// ignore
		} else {
			// the warming up phase is done.
			if (nbSamples == nbSamplesToIgnoreWhileWarmingUp) {
				// Assume we are moving
				status = AccelerometerStatus.MOVING;
				// This initial switch to MOVING does not notify the listener.
				statusChangeTs = currentRawData.getTimeStamp();
			}
			// first, let's check our threshold status
			boolean crossedThreshold = previousFilteredData != null
					&& checkThreshold(previousFilteredData, currentFilteredData);

			// if no threshold was crossed.
			if (!crossedThreshold) {
				// and if this is the first time we get this situation
				if (firstIdleTs == 0) {
					// this is probably where we we went idle
					firstIdleTs = currentRawData.getTimeStamp();
					// we will compare this date to when the actualIdle time
					// threshold is crossed.
					nbTresholdCrossed = 0;
				} else if (currentRawData.getTimeStamp() - firstIdleTs > idleThreshold) {
					// IDLE is declared only after a quiet span longer than idleThreshold.
					// firstIdleTs is then cleared, so the next quiet sample opens a new window.
					if (status != AccelerometerStatus.IDLE) {
						status = AccelerometerStatus.IDLE;
						statusChangeTs = currentRawData.getTimeStamp();
						if (listener != null) {
							listener.onAccelerationStatusChanged(status.getId());
						}
						log.info(LOG_TAG, "-> IDLE starting at " + new Date(statusChangeTs));
					}
					firstIdleTs = 0;
					nbTresholdCrossed = 0;
				}
				// else ignore, as we have not been idle for too long yet...
			} else {
				// Crossings are reset only when a new quiet window opens or IDLE is declared, so
				// they can accumulate across quiet samples inside a window.
				nbTresholdCrossed++;
				if (nbTresholdCrossed >= nbTresholdCrossedThreshold) {
					if (status != AccelerometerStatus.MOVING) {
						status = AccelerometerStatus.MOVING;
						statusChangeTs = currentRawData.getTimeStamp();
						if (listener != null) {
							listener.onAccelerationStatusChanged(status.getId());
						}
						log.info(LOG_TAG, "-> MOVING starting at " + new Date(statusChangeTs));
					}
					// else, just keep on moving...

					firstIdleTs = 0;
				}
			}
		}

		this.previousFilteredData = currentFilteredData;
		return currentFilteredData;

	}

	private AccelerometerData filter(AccelerometerData currentRawData) {
		fX = fX + ALPHA * (currentRawData.getX() - fX);
		fY = fY + ALPHA * (currentRawData.getY() - fY);
		fZ = fZ + ALPHA * (currentRawData.getZ() - fZ);
		return new AccelerometerData(fX, fY, fZ, currentRawData.getTimeStamp());
	}

	private boolean checkThreshold(AccelerometerData prev, AccelerometerData cur) {
		// Any single axis whose filtered change strictly exceeds movingThreshold counts as a
		// crossing. Z is checked first, then Y, then X.
		double deltaZ = cur.getZ() - prev.getZ();
		deltaZ = deltaZ < 0 ? -1 * deltaZ : deltaZ;
		if (deltaZ > movingThreshold)
			return true;

		double deltaY = cur.getY() - prev.getY();
		deltaY = deltaY < 0 ? -1 * deltaY : deltaY;
		if (deltaY > movingThreshold)
			return true;

		double deltaX = cur.getX() - prev.getX();
		deltaX = deltaX < 0 ? -1 * deltaX : deltaX;
		if (deltaX > movingThreshold)
			return true;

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
