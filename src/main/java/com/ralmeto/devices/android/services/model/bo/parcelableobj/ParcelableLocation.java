package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.event.ui.CurrentLocationEvent;

import lombok.Getter;
import lombok.Setter;

/**
 * Location snapshot sent across Parcel boundaries. It holds a GPS fix and a network fix, each with
 * its own valid flag, plus a bitmask of provider and status flags.
 */
public class ParcelableLocation implements Parcelable {

	public static final Creator<ParcelableLocation> CREATOR = new Creator<ParcelableLocation>() {
		@Override
		public ParcelableLocation createFromParcel(final Parcel source) {
			return new ParcelableLocation(source);
		}

		@Override
		public ParcelableLocation[] newArray(final int size) {
			return new ParcelableLocation[size];
		}
	};

	/**
	 * Each flag in providerMask is one bit, so several can be set together. For example, 0x0001 |
	 * 0x0004 = 0x0005 means GPS on and within business hours.
	 */
	private static final int IS_GPS_ON = 0x0001;
	private static final int IS_NETWORK_ON = 0x0002;
	private static final int IS_IN_BUSINESSHOURS = 0x0004;
	private static final int LOC_TURNED_OFF_BY_USER = 0x0008;
	private static final int LOC_TURNED_OFF_BY_CLIENT = 0x0010;
	private static final int GPS_PROVIDER_DISABLED = 0x0020;
	private static final int NETWORK_PROVIDER_DISABLED = 0x0040;
	private static final int ACCELEROMETER_STATUS_MOVING = 0x0080;
    private static final int ACCELEROMETER_ON = 0x0100;
	
	/**
	 * One minute in milliseconds: 1000 * 60 = 60000.
	 */
	private static final long MINUTE = 1000 * 60;

	public ParcelableLocation() {
	}

	@Getter
	@Setter
	private boolean gpsLocationValid = false;
	@Getter
	@Setter
	private double gpsLongitude = 500;
	@Getter
	@Setter
	private double gpsLatitude = 500;
	@Getter
	@Setter
	private long gpsTimestamp = 0;
	@Getter
	@Setter
	private boolean networkLocationValid = false;
	@Getter
	@Setter
	private double networkLongitude = 500;
	@Getter
	@Setter
	private double networkLatitude = 500;
	@Getter
	@Setter
	private long networkTimestamp = 0;

	@Setter
	private boolean gpsOn = false;
	@Setter
	private boolean networkOn = false;

	@Getter
	@Setter
	private long gpsStartTime = 0;
	@Getter
	@Setter
	private long networkStartTime = 0;
	@Getter
	@Setter
	private int providerMask = 0;

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Changing one side alone shifts
	 * every later value.
	 */
	private ParcelableLocation(final Parcel source) {
		gpsLocationValid = source.readInt() == 1;
		gpsLatitude = source.readDouble();
		gpsLongitude = source.readDouble();
		gpsTimestamp = source.readLong();
		// Booleans travel as ints, and only 1 reads back as true.
		gpsOn = source.readInt() == 1;
		networkOn = source.readInt() == 1;
		gpsStartTime = source.readLong();
		networkStartTime = source.readLong();
		networkLocationValid = source.readInt() == 1;
		networkLatitude = source.readDouble();
		networkLongitude = source.readDouble();
		networkTimestamp = source.readLong();
		providerMask = source.readInt();
	}
	
	/**
	 * A null event, or a null GPS or network part, leaves the defaults: not valid, coordinates
	 * 500, times 0.
	 */
	public ParcelableLocation(final CurrentLocationEvent currentLocation) {
		if (currentLocation != null) {
			if (currentLocation.getGpsLocation() != null) {
				if (currentLocation.getGpsLocation().isValid()) {
					gpsLocationValid = true;
					gpsLatitude = currentLocation.getGpsLocation().getLatitude();
					gpsLongitude = currentLocation.getGpsLocation().getLongitude();
					gpsTimestamp =  currentLocation.getGpsLocation().getTimestamp();
				}
					// GPS state, start times and the provider mask are copied even when the GPS
					// fix is not valid. Only the coordinates and timestamp depend on isValid.
					gpsOn = currentLocation.getGpsLocation().isGpsOn();
					networkOn = currentLocation.getGpsLocation().isNetworkOn();
					gpsStartTime = currentLocation.getGpsLocation().getGpsStartTime();
					networkStartTime = currentLocation.getGpsLocation().getNetworkStartTime();
					providerMask = currentLocation.getGpsLocation().getOnProviders();
			}
			
			// Only the fix is taken from the network location. providerMask comes from the GPS
			// location alone.
			if (currentLocation.getNetworkLocation() != null) {
				if (currentLocation.getNetworkLocation().isValid()) {
					networkLocationValid = true;
					networkLatitude = currentLocation.getNetworkLocation().getLatitude();
					networkLongitude = currentLocation.getNetworkLocation().getLongitude();
					networkTimestamp =  currentLocation.getNetworkLocation().getTimestamp();
				}
			}
		}
	}
	

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(gpsLocationValid ? 1 : 0);
		dest.writeDouble(gpsLatitude);
		dest.writeDouble(gpsLongitude);
		dest.writeLong(gpsTimestamp);
		dest.writeInt(gpsOn ? 1 : 0);
		dest.writeInt(networkOn ? 1 : 0);
		dest.writeLong(gpsStartTime); 
		dest.writeLong(networkStartTime);
		dest.writeInt(networkLocationValid ? 1 : 0);
		dest.writeDouble(networkLatitude);
		dest.writeDouble(networkLongitude);
		dest.writeLong(networkTimestamp);
		dest.writeInt(providerMask);
	}
	
	/**
	 * Describe the kinds of special objects contained in this Parcelable's marshaled representation
	 * 
	 * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 
	 * @return	whether the current time is within business hours <br>
	 * 			true if within business hours <br>
	 * 			false if otherwise
	 */
	public boolean isInBusinessHours() {
		return (providerMask & IS_IN_BUSINESSHOURS) == IS_IN_BUSINESSHOURS;
	}
	
	/**
	 * 
	 * @return	whether the gps provider on the Android device is on <br>
	 * 			true if on <br>
	 * 			false if off
	 */
	public boolean isGpsOn() {
		return (providerMask & IS_GPS_ON) == IS_GPS_ON;
	}

	/**
	 * 
	 * @return	whether the network provider on the Android device is on <br>
	 * 			true if on <br> 
	 * 			false if off
	 */
	public boolean isNetworkOn() {
		return (providerMask & IS_NETWORK_ON) == IS_NETWORK_ON;
	}
	
	/**
	 * 
	 * @return	whether location processing on the Android device is turned off by the user <br>
	 * 			true if turned off by user <br> 
	 * 			false if otherwise
	 */
	public boolean isTurnedOffByUser() {
		return (providerMask & LOC_TURNED_OFF_BY_USER) == LOC_TURNED_OFF_BY_USER;
	}
	
	/**
	 * 
	 * @return	whether location processing on the Android device is turned off by the client <br>
	 * 			true if turned off by client <br> 
	 * 			false if otherwise
	 */
	public boolean isTurnedOffByClient() {
		return (providerMask & LOC_TURNED_OFF_BY_CLIENT) == LOC_TURNED_OFF_BY_CLIENT;
	}
	
	/**
	 * 
	 * @return whether this GPS location provider is enabled<br>
	 * 			true if enabled <br>
	 * 			false if disabled
	 */
	public boolean isGpsProviderEnabled() {
		// This bit means disabled, so the test is negated. A mask of 0 reports the provider as
		// enabled.
		return (providerMask & GPS_PROVIDER_DISABLED) != GPS_PROVIDER_DISABLED;
	}
	
	/**
	 * 
	 * @return	whether this network location provider is enabled<br> 
	 * 			true if enabled <br>
	 * 			false if disabled
	 */
	public boolean isNetworkProviderEnabled() {
		return (providerMask & NETWORK_PROVIDER_DISABLED) != NETWORK_PROVIDER_DISABLED;
	}
	
	/**
	 * 
	 * @return the status of the accelerometer<br>
	 * 			true if it's moving <br>
	 * 			false if it is relatively still
	 */
	public boolean isAccelerometerStatusMoving() {
		return (providerMask & ACCELEROMETER_STATUS_MOVING) == ACCELEROMETER_STATUS_MOVING;
	}
    
    /**
     *
     * @return whether the accelerometer sensor on the Android device is on <br>
     * 			true if on <br>
     * 			false if off
     */
    public boolean isAccelerometerOn() {
        return (providerMask & ACCELEROMETER_ON) == ACCELEROMETER_ON;
    }

	/**
	 * 
	 * @return	whether the location status of the Android device is good <br>
	 * 			true if good	 <br>
	 * 			false if bad
	 */
	public boolean isLocationStatusGood() {
		// When location is turned off by the client or the user, or it is outside business hours,
		// a missing or old fix does not count as bad.
		if (isTurnedOffByClient()
				|| isTurnedOffByUser()
				|| !isInBusinessHours()
			) {
			return true;
		}
		
		if (!gpsLocationValid) {
			return false;
		}
		
		// A fix more than 5 minutes (300000 ms) old is stale. A timestamp in the future gives a
		// negative difference and counts as fresh.
		if (System.currentTimeMillis() - gpsTimestamp > 5 * MINUTE) {
			return false;
		}
		
		return true;
	}

	/**
	 * Same rules as isLocationStatusGood, applied to the network fix.
	 */
	public boolean isNetworkLocationStatusGood() {
		if (isTurnedOffByClient()
				|| isTurnedOffByUser()
				|| !isInBusinessHours()
			) {
			return true;
		}
		
		if (!networkLocationValid) {
			return false;
		}
		
		if (System.currentTimeMillis() - networkTimestamp > 5 * MINUTE) {
			return false;
		}
		
		return true;
	}
}
