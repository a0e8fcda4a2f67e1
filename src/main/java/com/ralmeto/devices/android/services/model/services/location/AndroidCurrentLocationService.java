package com.ralmeto.devices.android.services.model.services.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is responsible of providing current location info known as one shot location.
 * This allows to get location from GPS or Network.
 */
public class AndroidCurrentLocationService{

    /** log  service instance used to log information*/
    private static final LogService logService = AndroidLogFactory.getLogService();
    
    /** Log tag to be used for output logs*/
    private static final String LOG_TAG = AndroidCurrentLocationService.class.getName();
    
    LocationManager lm;
    AndroidCurrentLocationResult locationResult;
    boolean gpsEnabled=false;
    boolean networkEnabled=false;
    
    /** this handler is used to issue location requests from different than main thread*/
	private Handler handler;
	
	/** this looper then runs on different thread and expects location updates*/
	private CurrentLocationServiceStartThread locationServiceStartThread;
	
	/**flag used to indicate that location already held*/
	private boolean gotGpsLocation;
	
	/**flag used to indicate if network location obtained*/
	private boolean gotNetworkLocation;
	
	public AndroidCurrentLocationService(){
		//init handler
		handler = null;
		locationServiceStartThread = new CurrentLocationServiceStartThread();
		gotGpsLocation=false;
		gotNetworkLocation=false;
		locationServiceStartThread.start();
	}
    
    public boolean getLocation(final Context context, AndroidCurrentLocationResult result)
    {
        //LocationResult callback class is used to pass location value to user code.
        locationResult=result;
        if(lm==null)
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        
        //exceptions will be thrown if provider is not permitted.
        try{gpsEnabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
        try{networkEnabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}
        
        if (!gpsEnabled){
        	// gpsEnabled is not re-read after this call, so GPS listening starts only on a later
        	// getLocation.
        	LocationProviderUtil.enableGpsProvider(context);
        }
        //don't start listeners if no provider is enabled
        if(!gpsEnabled && !networkEnabled)
            return false;
        
        // handler is assigned on the looper thread, so right after construction it may still be
        // null. In that case no updates are requested and only the timer fallback can report.
        if (handler!=null){
	        
	        // requestLocationUpdates binds callbacks to the calling thread's looper, so posting
	        // here makes both listeners run on the looper thread.
	        handler.post(new Runnable(){
	
				@Override
				public void run() {
					
			        if(gpsEnabled){
			        	logService.debug(LOG_TAG, "Starting gps provider for One Shot Location");
						 if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
		
							 lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
			        	}
					}
			        if(networkEnabled){
			        	logService.debug(LOG_TAG, "Starting network provider for One Shot Location");
			        	 if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
		
							 lm.requestLocationUpdates( LocationManager.NETWORK_PROVIDER,0,0, locationListenerNetwork);
			        	}
					}
				}
	        	
	        });
        } else {
        	logService.error(LOG_TAG, "loop handler is null , why?");
        }
        // Each call makes a new Timer and replaces timer1; the GPS listener cancels only the
        // latest one.
        timer1=new Timer();
        //fall back to last known location after 7 hours
        timer1.schedule(new GetLastLocation(context), 25200000);
        return true;
    }
    
    /**
     * Shutdowns current location service
     */
    public void shutdown() {
    	
    	// Quitting the looper makes Looper.loop return, letting the thread end so join can finish.
    	if (handler!=null){
			logService.info(LOG_TAG,"CurrentLocationServiceStartThread: Looper quitting");
			Looper looper = handler.getLooper();
			looper.quit();
			
		}
    	if (locationServiceStartThread!=null){
			try {
				locationServiceStartThread.join();
			} catch (InterruptedException e) {
				// Restore the interrupt flag so callers can still see it.
				Thread.currentThread().interrupt();
			}
    	}

	}

    
    Timer timer1;
    
    public static abstract class AndroidCurrentLocationResult{
        /**
         * May be called more than once per request: a network fix, then a GPS fix or a last-known
         * GPS location.
         */
        public abstract void gotLocation(Location location);
    }
    
    class CurrentLocationServiceStartThread extends Thread {
		public void run() {
			logService.info(LOG_TAG,"CurrentLocationServiceStartThread: Looper preparing");
			// Looper.prepare must run before new Handler() so the handler binds to this thread's
			// queue.
			Looper.prepare();
			handler = new Handler();
		
			Looper.loop();
		}
	}
    
    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            // Cancel first so the last-known fallback cannot report again after this fix.
            timer1.cancel();
            locationResult.gotLocation(location);
            logService.debug(LOG_TAG, "Stopping gps provider for One Shot Location");
            lm.removeUpdates(this);
            // A network listener that has already delivered a fix has removed itself.
            if (locationListenerNetwork!=null && !gotNetworkLocation){
            	lm.removeUpdates(locationListenerNetwork);
            	logService.debug(LOG_TAG, "Stopping network provider for One Shot Location");
            }
            logService.debug(LOG_TAG, "Got gps location for One Shot Location");
            
            //done, lets destroy loop
            shutdown();
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    LocationListener locationListenerNetwork = new LocationListener() {
        // Unlike the GPS listener, this leaves the timer running. The fallback can then still
        // report a last-known GPS location, while gotNetworkLocation suppresses a second network
        // report.
        public void onLocationChanged(Location location) {
            
            locationResult.gotLocation(location);
            lm.removeUpdates(this);
            gotNetworkLocation=true;
            logService.debug(LOG_TAG, "Got network location for One Shot Location");
            logService.debug(LOG_TAG, "Stopping network provider for One Shot Location");
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
    
    class GetLastLocation extends TimerTask {
        
    	Context context;
    			
    	GetLastLocation(Context ctx){
    		context = ctx;
    	}
    	
        @Override
        public void run() {
        	
        	 
             lm.removeUpdates(locationListenerGps);
             logService.debug(LOG_TAG, "Stopping gps provider for One Shot Location");
             if (!gotNetworkLocation){ 
            	 lm.removeUpdates(locationListenerNetwork);
            	 logService.debug(LOG_TAG, "Stopping network provider for One Shot Location");
             }
             logService.debug(LOG_TAG, "Turned of gps and network providers for One Shot Location");
             
              
             Location net_loc=null, gps_loc=null;
             if(gpsEnabled){
            	 if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            			 && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            		 // Without either permission the task returns here, reporting nothing and
            		 // skipping shutdown.
            		 return;
            	 }
            	 gps_loc=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
             }
             
             if(networkEnabled)
            	 net_loc=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
             if(gps_loc!=null)
            	 locationResult.gotLocation(gps_loc);
             //network location is only reported if not received before
             if(!gotNetworkLocation && net_loc!=null)
 	        	locationResult.gotLocation(net_loc);
             
 	        //done, lets destroy loop
 	        	
 	        shutdown();
        }
    }
}
