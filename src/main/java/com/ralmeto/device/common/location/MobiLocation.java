/*
 * Holds one location fix with its accuracy, provider type, service start times, speed and nine
 * on/off status flags, and converts it to and from wire formats. getOnProviders packs the flags
 * into one bitmask, which toXml, toNetworkXml and toJson all emit as onprov, and fromJson unpacks
 * that mask back into the flags. Start times are stored as absolute milliseconds but sent as
 * elapsed times, and fromJson turns them back into absolute times against the current clock. A
 * fresh instance is invalid and has coordinates of 500 until setters, the full constructor or
 * fromJson fill it in.
 */
package com.ralmeto.device.common.location;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MobiLocation {

		/**
		 * valid starts false and changes only through setValid, the full constructor or a valid
		 * key in fromJson; neither XML form writes it.
		 */
		private boolean valid = false;
	    /**
	     * 500 lies outside the ±90 latitude and ±180 longitude ranges.
	     */
	    private double longitude = 500;
	    private double latitude = 500;
	    /**
	     * timestamp is absolute epoch milliseconds; the XML forms send its age, while toJson sends
	     * it unchanged.
	     */
	    private long timestamp = System.currentTimeMillis();
	    private int locationMethod = 0;
	    private float horizontalAccuracy = 0;
	    private float verticalAccuracy = 0;
	    private int providerType = 2; //LOCATION_PROVIDER_TYPE_NETWORK 
	    /**
	     * Both start times default to construction time; a start time of zero or less is sent as
	     * an elapsed value of 0.
	     */
	    private long gpsStartTime = System.currentTimeMillis();
	    private long networkStartTime = System.currentTimeMillis();
	    /**
	     * Each flag constant is a distinct power of two, so getOnProviders can OR them into one
	     * int and fromJson can test each bit on its own; a new flag needs the next free bit, 512.
	     */
	    private final static int GPS_ON 			= 1;
	    private final static int NETWORK_ON 		= 2;
	    private final static int IN_BUSINESSHOURS_ON= 4;
	    private final static int LOC_TURNED_OFF_BY_USER= 8;
	    private final static int LOC_TURNED_OFF_BY_CLIENT= 16;
	    private final static int GPS_PROVIDER_DISABLED= 32;
	    private final static int NETWORK_PROVIDER_DISABLED= 64;
	    private final static int ACCELEROMETER_STATUS_MOVING= 128;
	    private final static int ACCELEROMETER_ON= 256;
	    /**
	     * Thresholds are in degrees and are used only by isSameOrSimilar.
	     */
	    private final static  double DEFAULT_LATITUDE_THRESHOLD = 0.00009;
	    private final static  double DEFAULT_LONGITUDE_THRESHOLD = 0.00009;
    	private double speed;
	    
	    
	   
		
	    
	    /**
	     * Each boolean below maps to one bit constant above, so adding one means updating copy,
	     * getOnProviders and fromJson together.
	     */
	    private boolean gpsOn;
	    private boolean networkOn;
	    private boolean inBusinessHours;
	    private boolean tunredOffByUser;
	    private boolean turnedOffByClient;
	    private boolean gpsProviderDisabled;
	    private boolean networkProviderDisabled;
	    private boolean accelrometerStatusMoving;
	    private boolean accelerometerOn;
	    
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
	     * Both coordinate differences must stay within 0.00009 degrees, inclusive. Example: a
	     * latitude difference of 0.00005 passes, but a longitude difference of 0.0001 returns
	     * false. Validity and time are not compared, and a null argument throws
	     * NullPointerException.
	     */
	    public boolean isSameOrSimilar(MobiLocation loc)
	    {
	    	// similar when both latitude and longitude differ by no more than the thresholds
	    	if(Math.abs(loc.getLatitude()-this.getLatitude())>DEFAULT_LATITUDE_THRESHOLD)
	    		return false;
	    	else if(Math.abs(loc.getLongitude()-this.getLongitude())>DEFAULT_LONGITUDE_THRESHOLD)
	    		return false;
	    	else
	    		return true;
	    }
	    
	    
	    /**
	     * Copies every field: the ten constructor fields first, then the nine flags and speed
	     * through setters, because the constructor does not take them.
	     */
	    public MobiLocation copy()
	    {
	    	MobiLocation location = new MobiLocation(valid,longitude,latitude,timestamp,locationMethod,horizontalAccuracy,verticalAccuracy,providerType,gpsStartTime,networkStartTime);
	    	location.setGpsOn(gpsOn);
	    	location.setNetworkOn(networkOn);
	    	location.setInBusinessHours(inBusinessHours);
	    	location.setTunredOffByUser(tunredOffByUser);
	    	location.setTurnedOffByClient(turnedOffByClient);
	    	location.setGpsProviderDisabled(gpsProviderDisabled);
	    	location.setAccelrometerStatusMoving(accelrometerStatusMoving);
	    	location.setAccelerometerOn(accelerometerOn);
	    	location.setNetworkProviderDisabled(networkProviderDisabled);
	    	location.setSpeed(speed);
	    	return location;
	    	
	    }
	    
	    /**
	     * ORs the bit of each true flag into one int. Example: gpsOn, networkOn and
	     * accelerometerOn set give 1 | 2 | 256 = 259; with no flags set the result is 0.
	     */
	    public int getOnProviders()
	    {
	    	int providerValue = 0;

	    	if(gpsOn)
	    		providerValue = providerValue | GPS_ON;
	    	
	    	if(networkOn)
	    		providerValue = providerValue | NETWORK_ON;

	    
	    	if(inBusinessHours)
	    		providerValue = providerValue | IN_BUSINESSHOURS_ON;

	    	if(tunredOffByUser)
	    		providerValue = providerValue | LOC_TURNED_OFF_BY_USER;
	    	
	    	if(turnedOffByClient)
	    		providerValue = providerValue | LOC_TURNED_OFF_BY_CLIENT;
	    	
	    	if(gpsProviderDisabled)
	    		providerValue = providerValue | GPS_PROVIDER_DISABLED;

	    	if(networkProviderDisabled)
	    		providerValue = providerValue | NETWORK_PROVIDER_DISABLED;
	    	
	    	if(accelrometerStatusMoving)
	    		providerValue = providerValue | ACCELEROMETER_STATUS_MOVING;

	    	if(accelerometerOn)
	    		providerValue = providerValue | ACCELEROMETER_ON;
	    	return providerValue;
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
	     * Builds XML with the fixed tag order lo, la, dt, lm, va, ha, pt, onprov, gst, nst, spd
	     * under loc. dt is the age of the fix, now minus timestamp, so a fix taken 2000 ms ago
	     * sends 2000. valid is not written, and nothing is escaped because every value is a
	     * number.
	     */
	    public String toXml()
	    {
	    	long timeFromUpdate = System.currentTimeMillis()-timestamp;
	    	
	    	StringBuffer sb = new StringBuffer();
	    	sb.append("<loc>");
	    	sb.append("<lo>");
	    	sb
	 	        .append(longitude)
	 	        .append("</lo>");
	    	sb.append("<la>");
	    	sb
	 	        .append(latitude)
	 	        .append("</la>");
	    	sb.append("<dt>");
	    	sb
	 	        .append(timeFromUpdate)
	 	        .append("</dt>");
	    	sb.append("<lm>");
	    	sb
	 	        .append(locationMethod)
	 	        .append("</lm>");
	    	sb.append("<va>");
	    	sb
	 	        .append(verticalAccuracy)
	 	        .append("</va>");
	    	sb.append("<ha>");
	    	sb
	 	        .append(horizontalAccuracy)
	 	        .append("</ha>");
	    	sb.append("<pt>");
	    	sb
	 	        .append(providerType)
	 	        .append("</pt>");
	    	sb.append("<onprov>");
	    	sb
	 	        .append(this.getOnProviders())
	 	        .append("</onprov>");
	    	// Elapsed time since the GPS service start, or 0 when no positive start time is held.
	    	// Example: a start 30000 ms ago sends 30000.
	    	long gpsStartTimeFromUpdate = 0;
	    	
	    	if(gpsStartTime > 0)
	    		gpsStartTimeFromUpdate = System.currentTimeMillis() - gpsStartTime;
	    	
	    	
	    	// The network start time follows the same rule.
	    	long networkStartTimeFromUpdate = 0;
	    	
	    	if(networkStartTime > 0)
	    		networkStartTimeFromUpdate = System.currentTimeMillis() - networkStartTime;
	    	sb.append("<gst>");
	    	sb
	 	        .append(gpsStartTimeFromUpdate)
	 	        .append("</gst>");
	    	
	    	sb.append("<nst>");

	    	sb
	 	        .append(networkStartTimeFromUpdate)
	 	        .append("</nst>");
	    	
	    	sb.append("<spd>");
	    	
	    	sb.append(speed)
	    	.append("</spd>");
	    	
	    	sb.append("</loc>");
	    	
	    	return sb.toString();
	    }
	    
	    /**
	     * Same content and tag order as toXml, but with networkLoc as the root element instead of
	     * loc; a field added to one method does not appear in the other unless it is added there
	     * too.
	     */
	    public String toNetworkXml()
	    {
	    	long timeFromUpdate = System.currentTimeMillis()-timestamp;
	    	
	    	StringBuffer sb = new StringBuffer();
	    	sb.append("<networkLoc>");
	    	sb.append("<lo>");
	    	sb
	 	        .append(longitude)
	 	        .append("</lo>");
	    	sb.append("<la>");
	    	sb
	 	        .append(latitude)
	 	        .append("</la>");
	    	sb.append("<dt>");
	    	sb
	 	        .append(timeFromUpdate)
	 	        .append("</dt>");
	    	sb.append("<lm>");
	    	sb
	 	        .append(locationMethod)
	 	        .append("</lm>");
	    	sb.append("<va>");
	    	sb
	 	        .append(verticalAccuracy)
	 	        .append("</va>");
	    	sb.append("<ha>");
	    	sb
	 	        .append(horizontalAccuracy)
	 	        .append("</ha>");
	    	sb.append("<pt>");
	    	sb
	 	        .append(providerType)
	 	        .append("</pt>");
	    	sb.append("<onprov>");
	    	sb
	 	        .append(this.getOnProviders())
	 	        .append("</onprov>");
	    	long gpsStartTimeFromUpdate = 0;
	    	
	    	if(gpsStartTime > 0)
	    		gpsStartTimeFromUpdate = System.currentTimeMillis() - gpsStartTime;
	    	
	    	
	    	long networkStartTimeFromUpdate = 0;
	    	
	    	if(networkStartTime > 0)
	    		networkStartTimeFromUpdate = System.currentTimeMillis() - networkStartTime;
	    	sb.append("<gst>");
	    	sb
	 	        .append(gpsStartTimeFromUpdate)
	 	        .append("</gst>");
	    	
	    	sb.append("<nst>");

	    	sb
	 	        .append(networkStartTimeFromUpdate)
	 	        .append("</nst>");
	    	
	    	sb.append("<spd>");
	    	
	    	sb.append(speed)
	    	.append("</spd>");
	    	
	    	sb.append("</networkLoc>");
	    	
	    	return sb.toString();
	    }
	    
	    /**
	     * Unlike the XML forms, this writes the absolute timestamp and valid. nst and gst are
	     * elapsed ms, which fromJson turns back into start times.
	     */
	    public String toJson()
	    {
	    	StringBuffer sb = new StringBuffer();
	        // Every value is written as a bare JSON number or boolean, so nothing needs escaping;
	        // the empty append adds nothing.
	        sb.append("{")
	        .append("\"lo\":")
	        .append(longitude)
	        .append(",\"la\":")
	        .append(latitude)
	        .append("")
	        .append(",\"timestamp\":")
	        .append(timestamp)
	        .append(",\"lm\":")
	        .append(locationMethod)
	        .append(",\"va\":")
	        .append(verticalAccuracy)
	        .append(",\"ha\":")
	        .append(horizontalAccuracy )
	        .append(",\"pt\":")
	        .append(providerType)
	        .append(",\"onprov\":")
	        .append(this.getOnProviders());
	        
	        // A start time of zero or less is written as 0, and fromJson keeps 0 as 0, so an unset
	        // start survives the round trip; a negative start comes back as 0.
	        long gpsStartTimeFromUpdate = 0;
	    	
	    	if(gpsStartTime > 0)
	    		gpsStartTimeFromUpdate = System.currentTimeMillis() - gpsStartTime;
	    	
	    	
	    	long networkStartTimeFromUpdate = 0;
	    	
	    	if(networkStartTime > 0)
	    		networkStartTimeFromUpdate = System.currentTimeMillis() - networkStartTime;
	    	
	        sb.append(",\"nst\":")
	        .append(networkStartTimeFromUpdate)
	        .append(",\"gst\":")
	        .append(gpsStartTimeFromUpdate)
	        .append(",\"spd\":")
	        .append(speed);
	        
	        sb.append(",\"valid\":").append(valid).append("}");
	    	return sb.toString();
	    }
	    
	    /**
	     * Null or empty input returns with no change; text that fails to parse is logged and also
	     * leaves every field untouched.
	     */
	    public void fromJson(String locJson)
	    {
	    	if(locJson == null || locJson.length()<=0)
	    		return;
	    	
	    	try{
	    		
	    		JSONObject res = new JSONObject(locJson);
				fromJson(res);
				
		
	    	}catch(JSONException ex)
			{
				Log.e("ERROR PARSING JSON", "Error parsing location json",ex);
			}
	    }
	    
	    /**
	     * Applies only keys that are present and not JSON null, so a partial object updates just
	     * those fields. If a value has the wrong type, the getter throws and the error is logged;
	     * keys read before that one keep their new values, and later keys are skipped.
	     */
	    public void fromJson(JSONObject res)
	    {
	    	if(res==null)
	    		return;
	    	
	    	try{
	    		
				if(!res.isNull("lo"))
					this.longitude = res.getDouble("lo");
				

				if(!res.isNull("la"))
					
					this.latitude = res.getDouble("la");
				
				
				if(!res.isNull("timestamp"))
					
					this.timestamp = res.getLong("timestamp");
				
				
				if(!res.isNull("lm"))
					
					this.locationMethod = res.getInt("lm");
				
				
				// va, ha and spd are read as doubles and narrowed to float; speed then widens back
				// to double, so it loses precision on a round trip.
				if(!res.isNull("va"))
					
					this.verticalAccuracy = new Double(res.getDouble("va")).floatValue();
				
				
				if(!res.isNull("ha"))
					
					this.horizontalAccuracy = new Double(res.getDouble("ha")).floatValue();
				
				
				if(!res.isNull("spd"))
					
					this.speed = new Double(res.getDouble("spd")).floatValue();
				
				
				if(!res.isNull("pt"))
					
					this.providerType = res.getInt("pt");
				

				// When onprov is present, all nine flags are overwritten from its bits. Example:
				// 259 sets gpsOn, networkOn and accelerometerOn and clears the other six.
				if(!res.isNull("onprov"))
				{
					int providerValue = res.getInt("onprov");

			    	boolean gpsOn 		= (providerValue & GPS_ON) == GPS_ON;
			    	
			    	this.gpsOn 		= gpsOn;
			    	boolean networkOn 	= (providerValue & NETWORK_ON) == NETWORK_ON;
			    	
			    	this.networkOn 		= networkOn;
			    	boolean onbh		= (providerValue & IN_BUSINESSHOURS_ON) == IN_BUSINESSHOURS_ON;
			    	
			    	this.inBusinessHours =  onbh;

			    	boolean lbu			= (providerValue & LOC_TURNED_OFF_BY_USER) == LOC_TURNED_OFF_BY_USER;
			    	
			    	this.tunredOffByUser = lbu;
			    	
			    	boolean lbc			= (providerValue & LOC_TURNED_OFF_BY_CLIENT) == LOC_TURNED_OFF_BY_CLIENT;
			    	
			    	this.turnedOffByClient = lbc;
			    	
			    	boolean gpsPD			= (providerValue & GPS_PROVIDER_DISABLED) == GPS_PROVIDER_DISABLED;
			    	
			    	this.gpsProviderDisabled = gpsPD;

			    	boolean networkPD			= (providerValue & NETWORK_PROVIDER_DISABLED) == NETWORK_PROVIDER_DISABLED;
			    	
			    	this.networkProviderDisabled = networkPD;

			    	this.accelrometerStatusMoving= (providerValue &  ACCELEROMETER_STATUS_MOVING) == ACCELEROMETER_STATUS_MOVING;

			    	this.accelerometerOn		= (providerValue &  ACCELEROMETER_ON) == ACCELEROMETER_ON;
			    	
				}
				
				// A positive elapsed value becomes an absolute start time against the current
				// clock: nst 5000 read at time T gives T - 5000. Zero or negative values are
				// stored unchanged.
				if(!res.isNull("nst"))
				{
					long nst = res.getLong("nst");
					this.networkStartTime = nst > 0 ? System.currentTimeMillis() - nst : nst;
				}
				
				
				if(!res.isNull("gst"))
				{
					long gst = res.getLong("gst");
					this.gpsStartTime = gst > 0 ? System.currentTimeMillis() - gst : gst;
				}
				
				
				if(!res.isNull("valid"))
					this.valid = res.getBoolean("valid");
				
		
	    	}catch(JSONException ex)
			{
				Log.e("ERROR PARSING JSON", "Error parsing location json",ex);
			}
	    }
	    
	    
	    
	    
	    /**
	     * True when the fix is at most mins minutes old, inclusive; a timestamp in the future
	     * gives a negative difference and also returns true.
	     */
	    public boolean isWitInLastMinutes(int mins)
	    {
	    	long currTime = System.currentTimeMillis();
	    	
	    	long diff = currTime - timestamp;

	    	// Computed in int before widening to long: mins 5 gives 300000 ms, but any mins above
	    	// 35791 exceeds the int range and wraps.
	    	long minDiff = mins*60*1000; 
	    	if(diff <= minDiff)
	    		return true;
	    	return false;
	    }
	    
	    /**
	     * Keeps every field at its default: invalid, coordinates 500, both start times and the
	     * timestamp at construction, provider type 2, all flags false and speed 0.
	     */
	    public MobiLocation()
	    {
	    	
	    }
	    
	    
	    public double getSpeed() {
			return speed;
		}

		public void setSpeed(double speed) {
			this.speed = speed;
		}



		/**
		 * Sets the ten core fields directly; flags and speed stay false and 0, which is why copy
		 * sets them afterwards. The parameter order puts horizontal accuracy before vertical
		 * accuracy.
		 */
		public MobiLocation(boolean valid,double longitude,double latitude,long timeStamp,int locMethod,float horizontalAccuracy,
	    		float VerticalAccuracy,int providerType,long gpsStartTime, long networkStartTime)
	    {
	    	
	    	this.valid 				= valid;
	    	this.longitude 			= longitude;
	    	this.latitude 			= latitude;
	    	this.timestamp 			= timeStamp;
	    	this.locationMethod 	= locMethod;
	    	this.horizontalAccuracy = horizontalAccuracy;
	    	this.verticalAccuracy 	= VerticalAccuracy;
	    	this.providerType 		= providerType;
	    	this.gpsStartTime 		= gpsStartTime;
	    	this.networkStartTime 	= networkStartTime;
	    }

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public void setValid(boolean b) {
			valid = b;
		}

	
}
