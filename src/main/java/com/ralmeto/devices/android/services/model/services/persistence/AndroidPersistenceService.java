/*
 * Implements the device's PersistenceService on Android with two stores: a small key/value map
 * mirrored to a private text file, and a DbPersistenceService that holds every cached, syncable
 * and domain record type. Key/value writes go through persistData, which rewrites the whole file
 * and then reloads the map from it, so memory always matches what a parse of the file yields.
 * Device events live in that same map as one comma-separated value. Most other methods forward to
 * the database helper; many turn its failures into IllegalStateException, copy result lists into
 * Vectors, and sometimes unwrap each row to its inner object. A last group stores the Firebase
 * messaging token in SharedPreferences tied to the app's versionCode and reports it to the server
 * with one retry.
 */
package com.ralmeto.devices.android.services.model.services.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralmeto.device.common.cache.db.CacheableDbActivity;
import com.ralmeto.device.common.cache.db.CacheableDbAssetTracking;
import com.ralmeto.device.common.cache.db.CacheableDbCheckListItem;
import com.ralmeto.device.common.cache.db.CacheableDbClientDiscount;
import com.ralmeto.device.common.cache.db.CacheableDbClientMarkup;
import com.ralmeto.device.common.cache.db.CacheableDbCrew;
import com.ralmeto.device.common.cache.db.CacheableDbDocumentFolder;
import com.ralmeto.device.common.cache.db.CacheableDbEntity;
import com.ralmeto.device.common.cache.db.CacheableDbEntityItem;
import com.ralmeto.device.common.cache.db.CacheableDbEstimate;
import com.ralmeto.device.common.cache.db.CacheableDbEstimateTemplate;
import com.ralmeto.device.common.cache.db.CacheableDbFilledForm;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntity;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntityOption;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.cache.db.CacheableDbJobCosting;
import com.ralmeto.device.common.cache.db.CacheableDbJobRole;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogram;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogramAudit;
import com.ralmeto.device.common.cache.db.CacheableDbPriceList;
import com.ralmeto.device.common.cache.db.CacheableDbProduct;
import com.ralmeto.device.common.cache.db.CacheableDbProject;
import com.ralmeto.device.common.cache.db.CacheableDbSalesTax;
import com.ralmeto.device.common.cache.db.CacheableDbStore;
import com.ralmeto.device.common.cache.db.CacheableDbStoreAudit;
import com.ralmeto.device.common.cache.db.CacheableDbTimeTracking;
import com.ralmeto.device.common.cache.db.CacheableDbWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableEntityReadEvent;
import com.ralmeto.device.common.cache.db.CacheableLocation;
import com.ralmeto.device.common.dto.DeviceEventDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.db.DbPersistenceService;
import com.ralmeto.devices.android.services.model.services.location.MobiLocationComparator;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.services.network.GcmUtility;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * One instance owns both the key/value file and the database helper. The file, the preferences and
 * the database are all opened through the Context given at construction, so that Context must stay
 * valid for the instance's lifetime.
 */
public class AndroidPersistenceService implements PersistenceService{		
    private final static String LOG_TAG = AndroidPersistenceService.class.getName();
    private final static LogService logService = AndroidLogFactory.getLogService();
    /**
     * Source of the jitter added to the first retry delay in sendGcmRegIdToServer, which puts that
     * delay between 2000 and 2999 ms.
     */
    private Random rand = new Random();
    /**
     * In-memory copy of the key/value file. persistData refills it from a fresh parse after each
     * write, and clearPersistence replaces it with a new map object, so a reference taken to it
     * earlier can stop tracking the store. It is package-private, so other code in this package
     * can reach it directly.
     */
    Map<String,String> persistedData = new HashMap<String,String>();
    private Context applicationContext;
    /**
     * Database helper behind all cacheable, syncable and record methods. It stays null when the
     * two-argument constructor gets noDatabase = true. Only clearPersistence and
     * clearCachedPersistence check for null; every other delegate calls it directly.
     */
    private DbPersistenceService dbPersistenceService;

    /**
     * Creates the database helper first, then loads the key/value file, then initialises Firebase
     * before copying the loaded values in. readFromFile never returns null, so the copy always
     * runs; a missing file yields an empty map.
     */
    public AndroidPersistenceService(Context applicatonContext) {
            this.applicationContext = applicatonContext;
            this.dbPersistenceService = new DbPersistenceService(applicatonContext);
            Map<String,String> readData = readFromFile();
            FirebaseApp.initializeApp(applicatonContext);
            if (readData != null) {
                persistedData.clear();
                persistedData.putAll(readData);

            }
    }
    
    /**
     * Loads the key/value file like the first constructor, but can skip the database helper and
     * never initialises Firebase. Of the token methods, only getGcmRegistration initialises
     * Firebase itself; registerGcm and isRegisteredWithGcm do not.
     */
    public AndroidPersistenceService(Context applicatonContext, boolean noDatabase) {
        this.applicationContext = applicatonContext;
        if (!noDatabase) {
            this.dbPersistenceService = new DbPersistenceService(applicatonContext);
        }
        Map<String,String> readData = readFromFile();
        if (readData != null) {
            persistedData.clear();
            persistedData.putAll(readData);
        }
}
    
    /**
     * Parses the private file line by line into a new map. A missing or unreadable file gives an
     * empty map, never null. Lines read before an I/O error are kept in the result.
     */
    private Map<String, String> readFromFile() {
        HashMap<String, String> values = new HashMap<String, String>();
        FileInputStream fis = null;
        BufferedReader br = null;
		try {
			// The file sits in the app's private files directory. Before the first persistData
			// call it does not exist, and the resulting FileNotFoundException is only logged at
			// info level.
			fis = applicationContext.openFileInput("ralmeto_persistence");
	        DataInputStream in = new DataInputStream(fis);
	        br = new BufferedReader(new InputStreamReader(in));
	        String strLine;
	        //Read File Line By Line
	        while ((strLine = br.readLine()) != null)   {
	        	// String.split drops trailing empty strings, so a line such as "a=" gives one
	        	// piece and is skipped below. Empty values therefore never survive a reload. A
	        	// line with no '=' is skipped as well.
	        	String []data = strLine.split("=");
	        	// Three or more pieces mean the value held further '=' signs. The line is then
	        	// re-cut at the first '=', so "a=b=c" becomes key "a" and value "b=c".
	        	if(data.length > 2) {
	        		int pos = strLine.indexOf('=');
	        		data = new String[2];
	        		data[0] = strLine.substring(0, pos);
	        		data[1] = strLine.substring(pos+1);
	        	}
	        	if(data.length == 2) {
	        		String key = data[0];
	        		String value = data[1];
	        		if(key != null && value != null) {
	        			values.put(key, value);
	        		}
	        	}
	        }
		}catch (FileNotFoundException e) {
			logService.info(LOG_TAG, "file not found " + "ralmeto_persistence");
		}catch (IOException e) {
			logService.info(LOG_TAG, "Failed to read file " + "ralmeto_persistence");
		}finally {
			// The stream and the reader are closed separately, each swallowing its own close
			// failure, so one failed close does not stop the other.
			if(fis != null) {
				try {
					fis.close();
				}catch (IOException e) {
				}
			}
			if(br != null) {
				try {
					br.close();
				}catch (IOException e) {
				}
			}
		}
		return values;
	}
    
    /**
     * Takes the instance lock, as persistData does, so a read cannot fall between persistData's
     * put, write and reload. Returns null for an absent key and also for a key whose stored line
     * had an empty value, because such lines are dropped on reload.
     */
    @Override
    public synchronized String getPersistedValue(String key) {
        if(persistedData.containsKey(key)) {  
            return persistedData.get(key);
        }else{
            return null;
        }
    }

    /**
     * Every call rewrites the whole file and then refills the map from a parse of it, so memory
     * holds only what round-trips through the file. Storing "" removes the key from memory after
     * the reload. If the write fails, the reload returns whatever the file then holds, so the new
     * value may not stay in memory. Each call costs a full file write and read, which adds up in
     * loops such as removeLastDeviceEvent.
     */
    @Override
    synchronized public void persistData(String key, String value)
    {
		
    	// The pair goes into the map first because writeToFile serialises the whole map, not a
    	// single entry.
    	persistedData.put(key,value);
    	writeToFile();
    	Map<String,String> readData = readFromFile();
    	if(readData != null) {
    		persistedData.clear();
  	      	persistedData.putAll(readData);
    	}
    }
    
    /**
     * Serialises the map as one key=value line per entry, in HashMap iteration order, and replaces
     * the file because MODE_PRIVATE is opened without append. getBytes uses the platform default
     * charset, which is also what readFromFile's InputStreamReader decodes with. A key or value
     * that contains a newline would read back as separate lines.
     */
    private void writeToFile() {
		StringBuffer sbf = new StringBuffer();
    	for(String key : persistedData.keySet()) {
    		sbf.append(key);
    		sbf.append("=");
    		// A null value is appended as the text "null", so after the reload a key stored with
    		// null reads back as that four-letter string, not as null.
    		sbf.append(persistedData.get(key));
    		sbf.append("\n");
    	}
    	FileOutputStream fos = null;
		try {
			// Failures are logged and swallowed. Callers of persistData get no signal and only see
			// the result of the reload that follows.
			fos = applicationContext.openFileOutput("ralmeto_persistence", Context.MODE_PRIVATE);
			fos.write(sbf.toString().getBytes());
		}catch (Exception e) {
			logService.error(LOG_TAG, "Failed to write to file " + "ralmeto_persistence", e);
		}finally {
			if(fos != null) {
				try {
					fos.close();
				}catch(IOException e) {
					logService.error(LOG_TAG, "Exception occured in close() call: " + e);
				}
			}
		}
	}

    /**
     * Unlike the one-argument overload, this one is not synchronized. def is returned only when
     * the key is absent; a present key always returns its stored string. removeAllEvents relies on
     * this, because its empty value disappears on reload and the default "" takes its place.
     */
    @Override
	public String getPersistedValue(String key, String def) {
		if(!persistedData.containsKey(key)) {
			return def;
		}else {
			return persistedData.get(key);
		}
	}

    /**
     * Wipes the key/value store except LAST_LOGIN and LAST_PASSWORD, then clears the listed
     * database tables and calls destroy on the helper. Both entries are read before the map is
     * cleared. Each persistData then writes a file holding only the entries restored so far. The
     * final writeToFile and reload leave both in memory. An entry that was null is simply not
     * restored.
     */
    @Override
    public void clearPersistence() {
    	Log.d("OFFLINE", "in clearPersistence() will be removing everything including syncitems cache itesm..");
        String login = getPersistedValue("LAST_LOGIN");
        String lastPassword = getPersistedValue("LAST_PASSWORD");
    	persistedData.clear();
        if(login != null) {
            persistData("LAST_LOGIN", login);
        }
        if(lastPassword != null) {
            persistData("LAST_PASSWORD", lastPassword);
        }
        // keep the last login data in the local persistence
        writeToFile();
        // Assigns a new map object instead of refilling the old one. Unlike persistData, this step
        // is outside the instance lock.
        persistedData = readFromFile();
        // Skipped when the instance was built without a database. A failure anywhere in the chain
        // skips the remaining removals, including destroy, and is only logged.
        if(dbPersistenceService != null) {
            try {
            	dbPersistenceService.removeAllWorkOrders();
            	// Both product sets are cleared: true is what the store-product methods pass,
            	// false what the plain product methods pass.
            	dbPersistenceService.removeAllProduct(true);
            	dbPersistenceService.removeAllProduct(false);
            	dbPersistenceService.removeGenericEntityList();
            	dbPersistenceService.removeGenericEntityOptionList();
            	dbPersistenceService.removeAllActivity();
            	dbPersistenceService.removeAllEntityReadEventList();
            	dbPersistenceService.removeAllEntityItemList();
            	dbPersistenceService.destroy();
            }catch (Exception e) {
                logService.error(LOG_TAG,"Failed to remove all syncable items");
            }
        }
    }

    /**
     * Leaves the key/value file untouched and empties only the syncable and cacheable item tables.
     * Failures are logged, not thrown.
     */
    @Override
    public void clearCachedPersistence() {
        if(dbPersistenceService != null) {
            try {
                dbPersistenceService.removeAllSyncableItems();
                dbPersistenceService.removeAllCacheableItems();
            }catch (Exception e) {
                logService.error(LOG_TAG,"Failed to remove all syncable items");
            }
        }
    }    
    
    /**
     * Appends the event's toString form to the comma-separated mwDeviceEvents value, so events
     * stay in insertion order. getDeviceEvents splits on commas, so the round trip only holds
     * while that form contains no comma. A null event is ignored. Each append rewrites the whole
     * file through persistData.
     */
    @Override
    public void addDeviceEvent(DeviceEventDTO event) {
    	if(event != null) {
    		String currentEvents = getPersistedValue("mwDeviceEvents", "");
    		String newEvent = event.toString();
    		String newEventstr;
    		// An empty or missing value starts the list without a leading comma. For example, ""
    		// plus event B gives "B", and "B" plus C then gives "B,C".
    		if(currentEvents != null && currentEvents.length() > 0) {
    			newEventstr = currentEvents + "," + newEvent;
    		}else {
    			newEventstr = newEvent;
    		}
    		persistData("mwDeviceEvents", newEventstr);
    	}
    }
    
    /**
     * Drops every stored event whose type id equals eventTypeId, not only the latest one. It
     * rebuilds the survivors, empties the stored value, and then re-adds them one at a time, each
     * add writing the file again. For stored types [3,5,3,7] and eventTypeId 3, the result is
     * [5,7].
     */
    @Override
    public void removeLastDeviceEvent(int eventTypeId) {
    	Vector events = getDeviceEvents();
    	Vector newEvents = new Vector();
    	if(events != null) {
    		// Walking backwards while inserting at index 0 keeps the survivors in their original
    		// order.
    		for(int i = events.size() - 1; i>=0 ;i--) {
    			DeviceEventDTO event = (DeviceEventDTO)events.elementAt(i);
    			if(event != null && event.getDeviceEventTypeId() == eventTypeId) {
    				continue;
    			}else {
    				newEvents.add(0, event);
    			}
    		}
    	}
    	// The store is emptied before the survivors are re-added. If the process stops between
    	// these steps, only the events re-added so far remain.
    	removeAllEvents();
    	for(int i=0;i<newEvents.size();i++) {
    		addDeviceEvent((DeviceEventDTO)newEvents.elementAt(i));
    	}
	}
    
    /**
     * Rebuilds the DTOs from the stored string on every call. The returned Vector is new, never
     * null, and empty when nothing is stored. Empty pieces from the split are skipped.
     */
    @Override
    public Vector getDeviceEvents() {
    	Vector events = new Vector();
    	String currentEvents = getPersistedValue("mwDeviceEvents", "");
    	if(currentEvents != null && currentEvents.length() > 0) {
    		Vector eventStrs = StringUtil.split(currentEvents, ",");
    		if(eventStrs != null) {
    			for(int i=0;i<eventStrs.size();i++) {
    				String eventStr = (String)eventStrs.get(i);
    				if(eventStr != null && eventStr.length() > 0) {
    					DeviceEventDTO event = new DeviceEventDTO(eventStr);
    					events.addElement(event);
    				}
    			}
    		}
    	}
    	return events;
    }
    
    /**
     * Stores the empty string. After persistData's reload the key is gone, and getDeviceEvents
     * reads the default "" as no events.
     */
    @Override
    public void removeAllEvents() {
    	persistData("mwDeviceEvents", "");
    }
    
    

    /**
     * Any Throwable from the helper, Errors included, is rethrown as IllegalStateException with
     * the original as its cause. Most cache and sync methods below follow the same pattern.
     */
    @Override
    public void addCacheableItem(CacheableDbItem dbItem) throws Exception {
        try {
            dbPersistenceService.addCacheableItemToDB(dbItem);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public CacheableDbItem getCacheableItemById(long dbId) throws Exception {
        try {
            return dbPersistenceService.getCacheableItemByID(dbId);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }


    @Override
    public void addCacheableItemListToDB(Vector cacheableItems, int type) throws Exception {
        try {
            dbPersistenceService.addCacheableItemListToDB(cacheableItems,type);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public CacheableDbItem getCacheableItemByCacheId(long cachableItemId, Vector typeList) throws Exception {
        try {
            return dbPersistenceService.getCacheableItemByCacheId(cachableItemId,typeList);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public CacheableDbItem getCacheableItemByCacheKeyAndType(String cacheKey, int type) throws Exception {
        try {
            return dbPersistenceService.getCacheableItemByKeyAndType(cacheKey,type);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies the helper's List into a new Vector. A null list from the helper gives an empty
     * Vector rather than null.
     */
    @Override
    public Vector getCacheableItemListByCacheKeyAndType(String cacheKey, int type) throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableItemList = dbPersistenceService.getCacheableItemListByKeyAndType(cacheKey,type);
            if(cacheableItemList != null) {
                retVect.addAll(cacheableItemList);
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
    }

    @Override
    public CacheableDbItem getCacheableItemByTypeId(long itemTypeId, int type) throws Exception {
        try {
            return dbPersistenceService.getCacheableItemByTypeId(itemTypeId,type);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Vector getCacheableItemList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableItemList = dbPersistenceService.getCacheableItemsFromDb();
            if(cacheableItemList != null) {
                retVect.addAll(cacheableItemList);
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
    }

    @Override
    public void removeAllCacheableItems() throws Exception {
        try {
            dbPersistenceService.removeAllCacheableItems();
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void removeCacheaableItemListByIdAndType(Vector cacheableItems, int type) throws Exception {
        try {
            dbPersistenceService.removeCacheaableItemListByIdAndType(cacheableItems,type);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void removeCacheaableItemListByKeyAndType(Vector cacheableItems, int type) throws Exception {
           try {
               dbPersistenceService.removeCacheaableItemListByKeyAndType(cacheableItems,type);
           } catch (Throwable e) {
               throw new IllegalStateException(e);
           }
       }

    @Override
    public void removeCacheableItem(CacheableDbItem cacheableItem) throws Exception {
              try {
                  dbPersistenceService.removeCacheaableItem(cacheableItem);
              } catch (Throwable e) {
                  throw new IllegalStateException(e);
              }
    }

    @Override
    public void updateCacheableItem(CacheableDbItem cacheableItem) throws Exception {
        try {
            dbPersistenceService.updateCacheableItemInDB(cacheableItem);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike its neighbours, this method is not wrapped, so helper exceptions reach the caller
     * unchanged.
     */
    @Override
    public Vector getCacheableItemListByType(int type) throws Exception {
        Vector retVect = new Vector();
        List cacheableItemList = dbPersistenceService.getCacheableItemsByType(type);
        if(cacheableItemList != null) {
            retVect.addAll(cacheableItemList);
        }
        return(retVect);
    }

    @Override
    public void removeCacheableItemListByType(int type) throws Exception {
           try {
               dbPersistenceService.removeCacheableItemsByType(type);
           } catch (Throwable e) {
               throw new IllegalStateException(e);
           }
    }
    
    /**
     * Also unwrapped: anything the helper throws propagates as thrown.
     */
    @Override
    public void addSyncableItem(SyncableItem syncableItem) throws Exception {
        dbPersistenceService.addSyncableItemToDB(syncableItem);
    }

    @Override
    public SyncableItem getSyncableItemById(long itemId) throws Exception{
        try {
            return dbPersistenceService.getSyncableItemByID(itemId);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }
    
    @Override
    public SyncableItem getSyncableItemByTypeId(long itemTypeId, int type) throws Exception {
        try {
            return dbPersistenceService.getSyncableItemByTypeId(itemTypeId,type);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Vector getSyncableItemList() throws Exception {
        Vector retVect = new Vector();
        try {
            List syncableItemList = dbPersistenceService.getSyncableItemsFromDb();
            if(syncableItemList != null) {
                retVect.addAll(syncableItemList);
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
    }

    /**
     * limit and offset pass straight to the helper with no bounds check here.
     */
    @Override
    public Vector getSyncableItemList(int limit, int offset) throws Exception {
       Vector retVect = new Vector();
       try {
           List syncableItemList = dbPersistenceService.getSyncableItemsFromDb(limit,offset);
           if(syncableItemList != null) {
               retVect.addAll(syncableItemList);
           }
       } catch (Throwable e) {
           throw new IllegalStateException(e);
       }
       return(retVect);
    }

    @Override
    public void removeAllSyncableItems() throws Exception{
        try {
            dbPersistenceService.removeAllSyncableItems();
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void removeSyncableItem(SyncableItem syncableItem) throws Exception{
        try {
            dbPersistenceService.removeSyncableItem(syncableItem);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void updateSyncableItem(SyncableItem syncableItem) throws Exception{
        try {
            dbPersistenceService.updateSyncableItemInDB(syncableItem);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }
    
    /**
     * Returns the stored token only if it was saved under the app's current versionCode. A missing
     * token or any version change returns "", which callers can treat as a signal to register
     * again.
     */
    public String getRegistrationId(Context context) {
    	Context myContext;
        if(context != null) {
            myContext = context;
        }else {
            myContext = applicationContext;
        }
        // The preferences are always opened through applicationContext, whatever Context is
        // passed. myContext only decides whose package version is looked up.
        final SharedPreferences prefs = getGCMPreferences(myContext);
        String registrationId = prefs.getString("registration_id", "");

        if (registrationId.isEmpty()) {
            Log.e("MobiDebug", "registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        // The stored version defaults to Integer.MIN_VALUE, so a token saved without a version
        // always fails this comparison.
        int currentVersion = getAppVersion(myContext);
        if (registeredVersion != currentVersion) {
            Log.e("MobiDebug", "App version changed.");
            return "";
        }
        return registrationId;
    }
    
    /**
     * Saves the token together with the current versionCode in one edit, the pairing that
     * getRegistrationId later checks.
     */
    public void storeRegistrationId(Context context, String regId) {
        Context myContext;
        if(context != null) {
            myContext = context;
        }else {
            myContext = applicationContext;
        }     
        final SharedPreferences prefs = getGCMPreferences(myContext);
        int appVersion = getAppVersion(myContext);
        Log.e("MobiDebug", "Saving registration Id on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously, and its boolean result is not checked.
        editor.commit();
    }    
    
    /**
     * Looks up this app's own package, so NameNotFoundException is not expected. If it does occur,
     * it surfaces as an unchecked RuntimeException to every caller of the registration methods.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    /**
     * The preferences file is named after RalmeToBackgroundService's simple class name, so any
     * other code that reads these keys must open that same name.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return applicationContext.getSharedPreferences(RalmeToBackgroundService.class.getSimpleName(),Context.MODE_PRIVATE);
    }
    
   /**
    * Posts regId and the persisted tokenId, with up to two attempts. A successful post returns
    * true at once. After two failures, the method posts the same parameters plus an eventId to the
    * same endpoint and returns false. An interrupt during the wait returns false without that
    * second post.
    */
   public boolean sendGcmRegIdToServer(Context context, String regId) {
	    String url = "https://platform.example/api/device/gcm/register.html";
        Map<String, String> deviceParameters= new HashMap<String, String>();
        // deviceTokenId is null when no tokenId has been persisted, and it goes into the map as
        // is.
        String deviceTokenId = getPersistedValue("tokenId");
        deviceParameters.put("deviceTokenId", deviceTokenId);
        deviceParameters.put("regId", regId);
        boolean posted = true;
        // The first wait is 2000 ms plus 0–999 ms of jitter. With MAX_ATTEMPTS at 2 there is at
        // most one sleep: a backoff of 2400 ms is slept once after the first failure, and the
        // doubled 4800 ms would only take effect with more attempts.
        long backoff = 2000 + rand.nextInt(1000);
        int MAX_ATTEMPTS = 2;
        for (int attempt = 1; attempt <= MAX_ATTEMPTS; attempt++) {
            Log.d(LOG_TAG, "Attempt #" + attempt + " to register");
            try {
            	GcmUtility.post(url, deviceParameters);
                return true;
            } catch (IOException e) {
            	Log.e(LOG_TAG, "Failed to register on attempt " + " regId " + regId, e);
                // The last attempt ends the loop without sleeping, and control falls through to
                // the report post below.
                if (attempt == MAX_ATTEMPTS) {
                	posted = false;
                    break;
                }
                try {
                    Log.d(LOG_TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Activity finished before we complete - exit.
                    Log.d(LOG_TAG, "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag so code further up the stack can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        // report the failed registration as a device event
        deviceParameters.put("deviceTokenId", deviceTokenId);
        // Reached only after both attempts failed, since a successful post returns from inside the
        // loop. The map still holds regId, so this post sends regId, deviceTokenId and eventId
        // together. A failure here is only logged.
        deviceParameters.put("eventId", "26");
        try {
            GcmUtility.post(url, deviceParameters);
        } catch (Throwable e) {
            Log.d(LOG_TAG, "Failed to post unable to register event");
        }
    return posted;
    }    
    /**
     * True only when Google Play services reports SUCCESS. Recoverable and unrecoverable results
     * alike are logged and return false; no resolution dialog is shown.
     */
    private boolean checkPlayServices() {
        Log.e(LOG_TAG, "In checkPalyServices()");
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(applicationContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.e(LOG_TAG, "This device is not supported for play services." + resultCode);
            } else {
                Log.e(LOG_TAG, "This device is not supported for play services.");
            }
            return false;
        }
        return true;
    }

    /**
     * Does nothing without Play services. Otherwise it fetches the current Firebase token, posts
     * it, and stores it locally whether or not the post succeeded. The post can block the calling
     * thread through network calls and the retry sleep.
     */
    @Override
    public void registerGcm() {
        if (!checkPlayServices()) {
            return;
        }
        // getToken can return null before a token exists. That null is then passed to both the
        // post and the local save.
        String regId = FirebaseInstanceId.getInstance().getToken();

        sendGcmRegIdToServer(applicationContext, regId);
        storeRegistrationId(applicationContext, regId);
     }

    /**
     * Same as registerGcm; it does not clear the stored token first.
     */
    @Override
    public void reRegisterGcm() {
        registerGcm();
    }

    /**
     * Checks only that Firebase currently holds a non-empty token. The copy in SharedPreferences
     * and its stored version are not consulted.
     */
    @Override
    public boolean isRegisteredWithGcm() {
        boolean retVal = false;
        if (!checkPlayServices()) {
            return retVal;
        }
        String regId = FirebaseInstanceId.getInstance().getToken();
        if(regId != null && !regId.isEmpty()) {
            retVal = true;
        }

        return retVal;
     }
    
    /**
     * Initialises Firebase before asking for the token, so this also works on an instance built
     * with the constructor that skips that step. Returns null without Play services.
     */
    @Override
    public String getGcmRegistration() {
        if (!checkPlayServices()) {
            return null;
        }
        FirebaseApp.initializeApp(applicationContext);
        return FirebaseInstanceId.getInstance().getToken();
    }

    /******************************************************
     * handlers for cacheing location
     *******************************************************/
	@Override
	public void addLocationListToDB(Vector mobiLocationVector) throws Exception {
		// Location adds forward directly, so helper exceptions reach the caller unwrapped.
		dbPersistenceService.addLocationListToDB(mobiLocationVector);	
	}
	
	@Override
	public void addLocationToDB(MobiLocation mobiLocation) throws Exception {
		dbPersistenceService.addLocationToDB(mobiLocation);	
	}
	
	/**
	 * Loads the whole location list just to count it. Any failure, and an empty or null list,
	 * reports 0 instead of throwing.
	 */
	@Override
	public int getLocationCount() throws Exception {
		int outVal = 0;
		try {
			List cacheableLocationList = dbPersistenceService.getLocationListFromDb();
			if (cacheableLocationList != null && cacheableLocationList.size() > 0) {
				outVal = cacheableLocationList.size();
			}
		}catch (Throwable t) {
			/* a failed lookup counts as no locations */
		}
		return outVal;
	}	

	/**
	 * Returns at most limit locations in MobiLocationComparator order and deletes exactly those
	 * rows, so each call consumes what it returns. With five stored and limit 3, three come back
	 * and two stay for the next call. A limit of 0 or less returns nothing and leaves every row in
	 * place.
	 */
	@Override
	public Vector getLocationList(int limit) throws Exception {
    	Vector returnVector = new Vector();
    	Vector dbIdVector = new Vector();
    	try {
	    	List cacheableLocationList = dbPersistenceService.getLocationListFromDb();
	        if (cacheableLocationList != null && cacheableLocationList.size() > 0) {
	        	// The sort is done in place on the list the helper returned.
	        	Collections.sort(cacheableLocationList, new MobiLocationComparator());
	        	int mSize = cacheableLocationList.size();
	        	if(mSize > limit) {
	        		mSize = limit;
	        	}
	        	for (int i=0; i < mSize; i ++) {
	        		CacheableLocation cacheableLocation =  (CacheableLocation) cacheableLocationList.get(i);
	        		returnVector.add(cacheableLocation.getLocation());
	        		// Row ids are gathered alongside the locations so the delete removes only the
	        		// rows being returned, not locations written after the read.
	        		dbIdVector.add(new Long(cacheableLocation.getDbId()));
	        	}
	        	// The delete runs after the result is built. If the delete throws, the caller gets
	        	// IllegalStateException and no locations, and the rows stay stored.
	        	dbPersistenceService.removeLocationListById(dbIdVector);
	        }
    	}catch (Throwable t) {
    		throw new IllegalStateException(t);
    	}
        return returnVector;  
	}
	
	@Override
	public void addNetworkLocationListToDB(Vector mobiLocationVector) throws Exception {
		dbPersistenceService.addNetworkLocationListToDB(mobiLocationVector);	
	}
	
	@Override
	public void addNetworkLocationToDB(MobiLocation mobiLocation) throws Exception {
		dbPersistenceService.addNetworkLocationToDB(mobiLocation);	
	}	

	/**
	 * Same consume-on-read logic as getLocationList, applied to the network-location table and its
	 * own delete.
	 */
	@Override
	public Vector getNetworkLocationList(int limit) throws Exception {
    	Vector returnVector = new Vector();
    	Vector dbIdVector = new Vector();
    	try {
	    	List cacheableLocationList = dbPersistenceService.getNetworkLocationListFromDb();
	        if (cacheableLocationList != null && cacheableLocationList.size() > 0) {
	        	Collections.sort(cacheableLocationList, new MobiLocationComparator());
	        	int mSize = cacheableLocationList.size();
	        	if(mSize > limit) {
	        		mSize = limit;
	        	}
	        	for (int i=0; i < mSize; i ++) {
	        		CacheableLocation cacheableLocation =  (CacheableLocation) cacheableLocationList.get(i);
	        		returnVector.add(cacheableLocation.getLocation());
	        		dbIdVector.add(new Long(cacheableLocation.getDbId()));
	        	}
	        	dbPersistenceService.removeNetworkLocationListById(dbIdVector);
	        }
    	}catch (Throwable t) {
    		throw new IllegalStateException(t);
    	}
        return returnVector;  
	}
	
    
    /******************************************************
     * handlers for cacheing work orders
     *******************************************************/
    @Override
    public void addWorkOrder(CacheableDbWorkOrder workOrder) throws Exception {
        // Work-order methods forward directly, so helper exceptions reach callers unchanged; only
        // the list reads below wrap them.
        dbPersistenceService.addWorkOrderToDB(workOrder);	
    }
    
    @Override
    public void updateWorkOrder(CacheableDbWorkOrder workOrder) throws Exception {
        dbPersistenceService.updateWorkOrderInDB(workOrder);	
    }

	@Override
	public CacheableDbWorkOrder getWorkOrderByID(long workOrderId) throws Exception {
		return dbPersistenceService.getWorkOrderByID(workOrderId);
	}
	
	/**
	 * Returns the helper's CacheableDbWorkOrder rows themselves. Project, estimate and similar
	 * lists further down instead unwrap each row to its inner object.
	 */
	@Override
	public Vector getWorkOrderList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableWorkOrderList = dbPersistenceService.getWorkOrdersFromDb();
            if(cacheableWorkOrderList != null) {
                retVect.addAll(cacheableWorkOrderList);
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}
	
	@Override
	public Vector getWorkOrderListAssigned() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableWorkOrderList = dbPersistenceService.getWorkOrdersFromDbAssigned();
            if(cacheableWorkOrderList != null) {
                retVect.addAll(cacheableWorkOrderList);
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}
	
	/**
	 * fromDate and toDate pass unchanged to the helper, and whether the bounds are inclusive is
	 * decided there.
	 */
	@Override
	public Vector getWorkOrderListByDate(long fromDate , long toDate)  throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableWorkOrderList = dbPersistenceService.getWorkOrdersFromDbByDate(fromDate, toDate);
            if(cacheableWorkOrderList != null) {
                retVect.addAll(cacheableWorkOrderList);
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);		
	}

	@Override
	public void removeWorkOrder(CacheableDbWorkOrder workOrder) throws Exception {
			dbPersistenceService.removeWorkOrder(workOrder);
	}

	@Override
	public void removeAllWorkOrders() throws Exception {
		dbPersistenceService.removeAllWorkOrders();
	}
	
	@Override
	public void removeAllWorkOrdersByDate(long beforeDate) throws Exception {
		dbPersistenceService.removeAllWorkOrdersByDate(beforeDate);
	}

	@Override
	public void removeWorkOrderByID(long workOrderId) throws  Exception {
		dbPersistenceService.removeWorkOrderByID(workOrderId);
	}

	@Override
	public int getWorkOrderCount() throws Exception {
		return dbPersistenceService.getWorkOrderCount();
	}

    /*****************************************************
     * handlers for cacheing entity read list
     *******************************************************/
	@Override
	public void addEntityReadEvent(CacheableEntityReadEvent entityReadEvent) throws Exception {
		dbPersistenceService.addEntityReadEvent(entityReadEvent);
	}

	/**
	 * Unwraps each CacheableEntityReadEvent to its read event, so callers receive the inner
	 * objects, not the cache rows. A row of any other class would fail the cast and surface as
	 * IllegalStateException.
	 */
	@Override
	public Vector getEntityReadEvents() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableEntityReadEventList = dbPersistenceService.getEntityReadListFromDb();
            if(cacheableEntityReadEventList != null) {
            	Iterator iterator = cacheableEntityReadEventList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableEntityReadEvent cacheableEntityReadEvent = (CacheableEntityReadEvent) iterator.next();
            		retVect.add(cacheableEntityReadEvent.getReadEvent());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}

	@Override
	public void removeAllEntityReadEvents() throws Exception {
		dbPersistenceService.removeAllEntityReadEventList();
	}

    /******************************************************
     * handlers for cacheing activities
     *******************************************************/
	@Override
	public void addActivity(CacheableDbActivity theActivity) throws Exception {
        dbPersistenceService.addActivityToDB(theActivity);		
	}

	@Override
	public void updateActivity(CacheableDbActivity theActivity) throws Exception {
        dbPersistenceService.updateActivityInDB(theActivity);		
	}

	@Override
	public CacheableDbActivity getActivityByID(long activityId) throws Exception {
		return dbPersistenceService.getActivityByID(activityId);
	}

	@Override
	public Vector getActivityList() throws Exception {
        Vector retVect = new Vector();  
        try {
            List cacheableActivityList = dbPersistenceService.getActivityListFromDb();
            if(cacheableActivityList != null) {
                retVect.addAll(cacheableActivityList);
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}

	@Override
	public Vector getActivityListByDate(long startDate, long endDate) throws Exception {
        Vector retVect = new Vector();  
        try {
            List cacheableActivityList = dbPersistenceService.getActivityListFromDbByDate(startDate, endDate);
            if(cacheableActivityList != null) {
                retVect.addAll(cacheableActivityList);
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}

	@Override
	public void removeAllActivity() throws Exception {
		dbPersistenceService.removeAllActivity();			
	}

	/**
	 * retentionDate passes unchanged to the helper, which decides which activities it removes.
	 */
	@Override
	public void removeAllActivityByDate(long retentionDate) throws Exception {
		dbPersistenceService.removeAllActivityByDate(retentionDate);
		
	}

	@Override
	public void removeActivityByID(long activityId) throws Exception {
		dbPersistenceService.removeActivityByID(activityId);		
	}
	
	@Override
	public void addActivityList(Vector cacheableActivityList) throws Exception {
        dbPersistenceService.addActivityList(cacheableActivityList);		
	}
	
	/**
	 * Removes by the activity's id. A null activity is ignored instead of reaching the helper.
	 */
	@Override
	public void removeActivity(CacheableDbActivity theActivity) throws Exception {
		if(theActivity != null) {
			dbPersistenceService.removeActivityByID(theActivity.getActivityId());			
		}
	}

    /******************************************************
     * handlers for cacheing store products
     *******************************************************/
	@Override
	public void addStoreProductList(Vector theStoreProducts) throws Exception {
		// The store-product methods pass true as the final flag, and the plain product methods
		// further down pass false. That flag is all that separates the two product sets at this
		// level.
		dbPersistenceService.addProductList(theStoreProducts, true);
	}

    @Override
    public void addStoreProduct(CacheableDbProduct theProductToProcess) throws Exception {
        dbPersistenceService.addProductToDB(theProductToProcess, true);	
    }

    @Override
	public void updateStoreProduct(CacheableDbProduct theProductToProcess)	throws Exception {
		dbPersistenceService.updateProductInDB(theProductToProcess, true);
	}

    @Override
	public CacheableDbProduct getStoreProductByID(long theProductId) throws Exception {
		return dbPersistenceService.getProductByID(theProductId, true);
	}

	public void setStoreList(Vector stores) throws Exception {
		dbPersistenceService.saveStoreList(stores);		
	}

	@Override
	public Vector getStoreProductList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableProductList = dbPersistenceService.getProductListFromDb(true);
            if(cacheableProductList != null) {
                retVect.addAll(cacheableProductList);
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}

	@Override
	public int getProductCount(boolean isStore) throws Exception {
		return dbPersistenceService.getProductCount(isStore);
	}

	/**
	 * Removes by product id with the store flag. A null product throws NullPointerException before
	 * the helper is reached.
	 */
	@Override
	public void removeStoreProduct(CacheableDbProduct theProductToProcess) throws Exception {
		dbPersistenceService.removeProductByID(theProductToProcess.getProductId(), true);		
	}

	@Override
	public void removeAllStoreProduct() throws Exception {
		dbPersistenceService.removeAllProduct(true);		
	}
	
	@Override
	public void removeStoreProductByID(long theProductId) throws Exception {
		dbPersistenceService.removeProductByID(theProductId, true);		
	}

	/**
	 * Uses searchProductListFromDbByDate with the store flag. Which fields of ProductSearchDTO
	 * take part in the filter is decided by the helper.
	 */
	@Override
	public Vector searchStoreProductList(ProductSearchDTO productSearch)	throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableProductList = dbPersistenceService.searchProductListFromDbByDate(productSearch, true);
            if(cacheableProductList != null) {
                retVect.addAll(cacheableProductList);
    	    }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
 
	}

	
	/******************************************************
	 * handlers for cacheing products
	 *******************************************************/
	@Override
	public void addProductList(Vector theProducts) throws Exception {
		// false selects the plain product set, as opposed to the store set above.
		dbPersistenceService.addProductList(theProducts, false);
	}

    @Override
    public void addProduct(CacheableDbProduct theProductToProcess) throws Exception {
        dbPersistenceService.addProductToDB(theProductToProcess, false);	
    }

    @Override
	public void updateProduct(CacheableDbProduct theProductToProcess)	throws Exception {
		dbPersistenceService.updateProductInDB(theProductToProcess, false);
	}

    @Override
	public CacheableDbProduct getProductByID(long theProductId) throws Exception {
		return dbPersistenceService.getProductByID(theProductId, false);
	}

	@Override
	public Vector getProductList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableProductList = dbPersistenceService.getProductListFromDb(false);
            if(cacheableProductList != null) {
                retVect.addAll(cacheableProductList);
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}

	@Override
	public void removeProduct(CacheableDbProduct theProductToProcess) throws Exception {
		dbPersistenceService.removeProductByID(theProductToProcess.getProductId(), false);		
	}

	@Override
	public void removeAllProduct() throws Exception {
		dbPersistenceService.removeAllProduct(false);		
	}
	
	@Override
	public void removeProductByID(long theProductId) throws Exception {
		dbPersistenceService.removeProductByID(theProductId, false);		
	}

	@Override
	public Vector searchProductList(ProductSearchDTO productSearch)	throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableProductList = dbPersistenceService.searchProductListFromDbByDate(productSearch, false);
            if(cacheableProductList != null) {
                retVect.addAll(cacheableProductList);
    	    }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
 
	}

	
	
	
	
    /******************************************************
     * handlers for cacheing generic entity options list
     *******************************************************/
	@Override
	public void saveGenericEntityOptionList(Vector vect) throws Exception {
		// The true argument passes straight to the helper, which decides what it changes about the
		// save.
		dbPersistenceService.addGenericEntityOptionList(vect, true);
	}

	@Override
	public void removeGenericEntityOptionList() throws Exception {
		dbPersistenceService.removeGenericEntityOptionList();
	}

	/**
	 * Unwraps each CacheableDbGenericEntityOption to its option object. The cast turns a row of
	 * any other class into IllegalStateException.
	 */
	@Override
	public Vector getGenericEntityOptionList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableGenericEntityOptionList = dbPersistenceService.getGenericEntityOptionList();
            if(cacheableGenericEntityOptionList != null) {
            	Iterator iterator = cacheableGenericEntityOptionList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbGenericEntityOption cacheableGenericEntityOption = (CacheableDbGenericEntityOption) iterator.next();
            		retVect.add(cacheableGenericEntityOption.getGenericEntityOption());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}    	
	
	    /******************************************************
     * handlers for cacheing entity item list
     *******************************************************/
	@Override
	public void addEntityItemList(Vector vect, int type, int entityTypeId, long optionId) throws Exception {
		dbPersistenceService.addCacheableEntityItemListToDB(vect, type, entityTypeId, optionId);
	}

	@Override
	public void removeEntityItemList(int type, int entityTypeId, long optionId) throws Exception {
		dbPersistenceService.removeCacheableEntityItemsByType(type, entityTypeId, optionId);
	}
	
	/**
	 * Keeps the CacheableDbEntityItem rows as they are; the cast only checks their type, which
	 * also makes this result differ from the unwrapping readers.
	 */
	@Override
	public Vector getEntityItemList(int type, int entityTypeId, long optionId) throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableEntityItemList = dbPersistenceService.getCacheableEntityItemsByType(type, entityTypeId, optionId);
            if(cacheableEntityItemList != null) {
                Iterator iterator = cacheableEntityItemList.iterator();
                while (iterator.hasNext()) { 
                    CacheableDbEntityItem cacheableEntityItem = (CacheableDbEntityItem) iterator.next();
                    retVect.add(cacheableEntityItem);
                }
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}
	
	@Override
	public void removeAllEntityItemList() throws Exception {
		dbPersistenceService.removeAllEntityItemList();
	}	

    /******************************************************
     * handlers for cacheing generic entity list
     *******************************************************/
	@Override
	public void saveGenericEntityList(long genericEntityOptionId, Vector vect) throws Exception {
		dbPersistenceService.saveGenericEntityList(genericEntityOptionId, vect);
	}

	/**
	 * Unwraps each row to its generic entity and logs the count. A failed read throws before the
	 * log line runs.
	 */
	@Override
	public Vector getGenericEntityList(long genericEntityOptionId) throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableGenericEntityList = dbPersistenceService.getGenericEntityList(genericEntityOptionId);
            if(cacheableGenericEntityList != null) {
            	Iterator iterator = cacheableGenericEntityList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbGenericEntity cacheableGenericEntity = (CacheableDbGenericEntity) iterator.next();
            		retVect.add(cacheableGenericEntity.getGenericEntity());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        Log.e("MobiDebug","DKDK:The genericEntityList found " + retVect.size());
        return(retVect);
	}    	
	
	
	
	@Override
	public void removeGenericEntityList(long genericEntityOptionId) throws Exception {
		dbPersistenceService.removeGenericEntityList(genericEntityOptionId);
	}

    /******************************************************
     * handlers for cacheing project list
     *******************************************************/
	@Override
	public Vector getProjectList() throws Exception {
        // Unwraps each CacheableDbProject to its project object; the time-tracking,
        // asset-tracking, job-costing, estimate, entity, checklist and price-list readers below
        // follow the same loop.
        Vector retVect = new Vector();
        try {
            List cacheableProjectList = dbPersistenceService.getProjectList();
            if(cacheableProjectList != null) {
            	Iterator iterator = cacheableProjectList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbProject cacheableProject = (CacheableDbProject) iterator.next();
            		retVect.add(cacheableProject.getProject());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}	
	
	@Override
	public void saveProjectList(Vector vect) throws Exception {
		dbPersistenceService.saveProjectList(vect);
	}
	
	@Override
	public void removeProject(long projectId) throws Exception {
		dbPersistenceService.removeProject(projectId);
	}
	
	@Override
	public void removeProjectList() throws Exception {
		dbPersistenceService.removeProjectList();
	}

	@Override
	public void setProject(CacheableDbProject cacheableProject) throws Exception {
		dbPersistenceService.setProject(cacheableProject);
	}

	@Override
	public CacheableDbProject getProject(long projectId) throws Exception {
		return(dbPersistenceService.getProject(projectId));
	}

	@Override
	public void setCrew(CacheableDbCrew cacheableCrew) throws Exception {
		dbPersistenceService.setCrew(cacheableCrew);
		
	}
	@Override
	public CacheableDbCrew getCrew(long crewId) throws Exception {
		return(dbPersistenceService.getCrew(crewId));
	}
	
	@Override
	public void removeCrew(long crewId) throws Exception {
		dbPersistenceService.removeCrew(crewId);
	}	
	
	@Override
	public void setTimeTracking(CacheableDbTimeTracking cacheableTimeTracking) throws Exception {
		dbPersistenceService.setTimeTracking(cacheableTimeTracking);
		
	}
	@Override
	public CacheableDbTimeTracking getTimeTracking(long timeTrackingId) throws Exception {
		return(dbPersistenceService.getTimeTracking(timeTrackingId));
	}
	
	/**
	 * Returns the inner time-tracking objects, in the order the helper's list gives them.
	 */
	@Override
	public Vector getTimeTrackingList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableTimeTrackingList = dbPersistenceService.getTimeTrackingList();
            if(cacheableTimeTrackingList != null) {
            	Iterator iterator = cacheableTimeTrackingList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbTimeTracking cacheableTimeTracking = (CacheableDbTimeTracking) iterator.next();
            		retVect.add(cacheableTimeTracking.getTimeTracking());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}	
	
	@Override
	public Vector getTimeTrackingListForDateRange(long dateStart, long dateEnd) throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableTimeTrackingList = dbPersistenceService.getTimeTrackingListForDateRange(dateStart, dateEnd);
            if(cacheableTimeTrackingList != null) {
            	Iterator iterator = cacheableTimeTrackingList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbTimeTracking cacheableTimeTracking = (CacheableDbTimeTracking) iterator.next();
            		retVect.add(cacheableTimeTracking.getTimeTracking());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}	
	
	@Override
	public Vector getTimeTrackingListByEntityAndTimeRange(long entityId,long entityTypeId, long timeRangeStart, long timeRangeEnd) throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableTimeTrackingList = dbPersistenceService.getTimeTrackingListByEntityAndTimeRange(entityId, entityTypeId, timeRangeStart, timeRangeEnd);
            if(cacheableTimeTrackingList != null) {
            	Iterator iterator = cacheableTimeTrackingList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbTimeTracking cacheableTimeTracking = (CacheableDbTimeTracking) iterator.next();
            		retVect.add(cacheableTimeTracking.getTimeTracking());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}	
	
	/**
	 * The returned Vector is always empty; callers get only the side effect of the removal.
	 */
	@Override
	public Vector removeTimeTrackingListByEntityAndTimeRange(long entityId,long entityTypeId, long timeRangeStart, long timeRangeEnd) throws Exception {
        Vector retVect = new Vector();
        try {
            dbPersistenceService.removeTimeTrackingListByEntityAndTimeRange(entityId, entityTypeId, timeRangeStart, timeRangeEnd);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}	
	
	@Override
	public void saveTimeTrackingList(Vector vect) throws Exception {
		dbPersistenceService.saveTimeTrackingList(vect);
	}
	
	/**
	 * A single id is wrapped in a one-element Vector of Long so the list removal can be reused.
	 * The same pattern serves assets, job costing, estimates, entities, checklist items and price
	 * lists.
	 */
	@Override
	public void removeTimeTracking(long timeTrackingId) throws Exception {
		Vector v = new Vector();
		v.add(new Long(timeTrackingId));
		dbPersistenceService.removeTimeTrackingList(v);
	}
	
	@Override
	public void setAssetTracking(CacheableDbAssetTracking cacheableAssetTracking) throws Exception {
		dbPersistenceService.setAssetTracking(cacheableAssetTracking);
		
	}
	@Override
	public CacheableDbAssetTracking getAssetTracking(long assetTrackingId) throws Exception {
		return(dbPersistenceService.getAssetTracking(assetTrackingId));
	}
	
	@Override
	public Vector getAssetTrackingList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableAssetTrackingList = dbPersistenceService.getAssetTrackingList();
            if(cacheableAssetTrackingList != null) {
            	Iterator iterator = cacheableAssetTrackingList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbAssetTracking cacheableAssetTracking = (CacheableDbAssetTracking) iterator.next();
            		retVect.add(cacheableAssetTracking.getAssetTracking());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}	
	
	@Override
	public Vector getAssetTrackingListForDateRange(long dateStart, long dateEnd) throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableAssetTrackingList = dbPersistenceService.getAssetTrackingListForDateRange(dateStart, dateEnd);
            if(cacheableAssetTrackingList != null) {
            	Iterator iterator = cacheableAssetTrackingList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbAssetTracking cacheableAssetTracking = (CacheableDbAssetTracking) iterator.next();
            		retVect.add(cacheableAssetTracking.getAssetTracking());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}	
	
	@Override
	public Vector getAssetTrackingListByEntityAndTimeRange(long entityId,long entityTypeId, long timeRangeStart, long timeRangeEnd) throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableAssetTrackingList = dbPersistenceService.getAssetTrackingListByEntityAndTimeRange(entityId, entityTypeId, timeRangeStart, timeRangeEnd);
            if(cacheableAssetTrackingList != null) {
            	Iterator iterator = cacheableAssetTrackingList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbAssetTracking cacheableAssetTracking = (CacheableDbAssetTracking) iterator.next();
            		retVect.add(cacheableAssetTracking.getAssetTracking());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}	
	
	@Override
	public Vector removeAssetTrackingListByEntityAndTimeRange(long entityId,long entityTypeId, long timeRangeStart, long timeRangeEnd) throws Exception {
        Vector retVect = new Vector();
        try {
            dbPersistenceService.removeAssetTrackingListByEntityAndTimeRange(entityId, entityTypeId, timeRangeStart, timeRangeEnd);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}	
	
	@Override
	public void saveAssetTrackingList(Vector vect) throws Exception {
		dbPersistenceService.saveAssetTrackingList(vect);
	}
	
	@Override
	public void removeAssetTracking(long assetTrackingId) throws Exception {
		Vector v = new Vector();
		v.add(new Long(assetTrackingId));
		dbPersistenceService.removeAssetTrackingList(v);
	}	
	
	/******************************************************
     * handlers for cacheing planograms
     *******************************************************/
	@Override
	public CacheableDbPlanogram getPlanogram(long planogramId) throws Exception {
		return dbPersistenceService.getPlanogram(planogramId);
	}

	@Override
	public void setPlanogram(CacheableDbPlanogram cacheablePlanogram) throws Exception {
		dbPersistenceService.setPlanogram(cacheablePlanogram);
	}
	
	
	
    /******************************************************
     * handlers for cacheing job costing list
     *******************************************************/
	@Override
	public void setJobCosting(CacheableDbJobCosting cacheableJobCosting) throws Exception {
		dbPersistenceService.setJobCosting(cacheableJobCosting);
	}	

	@Override
	public CacheableDbJobCosting getJobCosting(long jobCostingId) throws Exception {
		return(dbPersistenceService.getJobCosting(jobCostingId));
	}
	
	@Override
	public Vector getJobCostingList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableJobCostingList = dbPersistenceService.getJobCostingList();
            if(cacheableJobCostingList != null) {
            	Iterator iterator = cacheableJobCostingList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbJobCosting cacheableJobCosting = (CacheableDbJobCosting) iterator.next();
            		retVect.add(cacheableJobCosting.getJobCosting());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}

	@Override
	public void saveJobCostingList(Vector vect) throws Exception {
		dbPersistenceService.saveJobCostingList(vect);
	}
	
	@Override
	public void removeJobCosting(long jobCostingId) throws Exception {
		Vector v = new Vector();
		v.addElement(new Long(jobCostingId));
		dbPersistenceService.removeJobCostingList(v);
	}	
	
	@Override
	public void removeJobCostingList() throws Exception {
		dbPersistenceService.removeJobCostingList();
	}
	
    /******************************************************
     * handlers for cacheing estiamte list
     *******************************************************/
	@Override
	public void setEstimate(CacheableDbEstimate cacheableEstimate) throws Exception {
		dbPersistenceService.setEstimate(cacheableEstimate);
	}	

	@Override
	public CacheableDbEstimate getEstimate(long estimateId) throws Exception {
		return(dbPersistenceService.getEstimate(estimateId));
	}
	
	@Override
	public Vector getEstimateList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableEstimateList = dbPersistenceService.getEstimateList();
            if(cacheableEstimateList != null) {
            	Iterator iterator = cacheableEstimateList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbEstimate cacheableEstimate = (CacheableDbEstimate) iterator.next();
            		retVect.add(cacheableEstimate.getEstimate());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}
	
	/**
	 * Unwraps pending rows to estimate objects the same way getEstimateList does. Which rows count
	 * as pending is decided by the helper.
	 */
	@Override
	public Vector getPendingEstimateList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheablePendingEstimateList = dbPersistenceService.getPendingEstimateList();
            if(cacheablePendingEstimateList != null) {
            	Iterator iterator = cacheablePendingEstimateList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbEstimate cacheablePendingEstimate = (CacheableDbEstimate) iterator.next();
            		retVect.add(cacheablePendingEstimate.getEstimate());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}

	@Override
	public void saveEstimateList(Vector vect) throws Exception {
		dbPersistenceService.saveEstimateList(vect);
	}
	
	@Override
	public void removeEstimate(long estimateId) throws Exception {
		Vector v = new Vector();
		v.addElement(new Long(estimateId));
		dbPersistenceService.removeEstimateList(v);
	}	
	
	@Override
	public void removeEstimateList() throws Exception {
		dbPersistenceService.removeEstimateList();
	}
			
    /******************************************************
     * handlers for cacheing entity list
     *******************************************************/
	@Override
	public void setEntity(CacheableDbEntity cacheableEntity, EntityType entityType) throws Exception {
		// All entity methods key their rows by entityType.getId(), so rows of several entity types
		// are told apart by that id. A null entityType throws NullPointerException before the
		// helper is reached.
		dbPersistenceService.setEntity(cacheableEntity, entityType.getId());
	}	

	@Override
	public CacheableDbEntity getEntity(long entityId, EntityType entityType) throws Exception {
		return(dbPersistenceService.getEntity(entityId, entityType.getId()));
	}
	
	@Override
	public Vector getEntityList(EntityType entityType) throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableEntityList = dbPersistenceService.getEntityList(entityType.getId());
            if(cacheableEntityList != null) {
            	Iterator iterator = cacheableEntityList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbEntity cacheableEntity = (CacheableDbEntity) iterator.next();
            		retVect.add(cacheableEntity.getEntity());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}

	@Override
	public void saveEntityList(Vector vect, EntityType entityType) throws Exception {
		dbPersistenceService.saveEntityList(vect, entityType.getId());
	}
	
	@Override
	public void removeEntity(long entityId, EntityType entityType) throws Exception {
		Vector v = new Vector();
		v.addElement(new Long(entityId));
		dbPersistenceService.removeEntityList(v, entityType.getId());
	}	
	
	@Override
	public void removeEntityList(EntityType entityType) throws Exception {
		dbPersistenceService.removeEntityList(entityType.getId());
	}			
	
    /******************************************************
     * handlers for cacheing checkListItem list
     *******************************************************/
	@Override
	public void setCheckListItem(CacheableDbCheckListItem cacheableCheckListItem) throws Exception {
		dbPersistenceService.setCheckListItem(cacheableCheckListItem);
	}	

	@Override
	public CacheableDbCheckListItem getCheckListItem(long checkListItemId) throws Exception {
		return(dbPersistenceService.getCheckListItem(checkListItemId));
	}
	
	@Override
	public Vector getCheckListItemList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableCheckListItemList = dbPersistenceService.getCheckListItemList();
            if(cacheableCheckListItemList != null) {
            	Iterator iterator = cacheableCheckListItemList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbCheckListItem cacheableCheckListItem = (CacheableDbCheckListItem) iterator.next();
            		retVect.add(cacheableCheckListItem.getCheckListItem());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}

	@Override
	public void saveCheckListItemList(Vector vect) throws Exception {
		dbPersistenceService.saveCheckListItemList(vect);
	}
	
	@Override
	public void removeCheckListItem(long checkListItemId) throws Exception {
		Vector v = new Vector();
		v.addElement(new Long(checkListItemId));
		dbPersistenceService.removeCheckListItemList(v);
	}	
	
	@Override
	public void removeCheckListItemList() throws Exception {
		dbPersistenceService.removeCheckListItemList();
	}

	
    /******************************************************
     * handlers for cacheing priceList list
     *******************************************************/
	@Override
	public void setPriceList(CacheableDbPriceList cacheablePriceList) throws Exception {
		dbPersistenceService.setPriceList(cacheablePriceList);
	}	

	@Override
	public CacheableDbPriceList getPriceList(long priceListId) throws Exception {
		return(dbPersistenceService.getPriceList(priceListId));
	}
	
	@Override
	public Vector getPriceListList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheablePriceListList = dbPersistenceService.getPriceListList();
            if(cacheablePriceListList != null) {
            	Iterator iterator = cacheablePriceListList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbPriceList cacheablePriceList = (CacheableDbPriceList) iterator.next();
            		retVect.add(cacheablePriceList.getPriceList());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}

	@Override
	public void savePriceListList(Vector vect) throws Exception {
		dbPersistenceService.savePriceListList(vect);
	}
	
	@Override
	public void removePriceList(long priceListId) throws Exception {
		Vector v = new Vector();
		v.addElement(new Long(priceListId));
		dbPersistenceService.removePriceListList(v);
	}	
	
	@Override
	public void removePriceListList() throws Exception {
		dbPersistenceService.removePriceListList();
	}


	
	
	/******************************************************
     * handlers for cacheing generic entity list
     *******************************************************/
	
	@Override
	public void setGenericEntity(CacheableDbGenericEntity cacheableGenericEntity) throws Exception {
		dbPersistenceService.setGenericEntity(cacheableGenericEntity);
	}	

	@Override
	public CacheableDbGenericEntity getGenericEntity(long genericEntityId) throws Exception {
		return(dbPersistenceService.getGenericEntity(genericEntityId));
	}	
	
    /******************************************************
     * handlers for cacheing planogram list
     *******************************************************/
	@Override
	public int getCacheableItemListCountByType(int dbKey) {
		// Failures of any kind count as 0 instead of being thrown, so a caller cannot tell an
		// error from an empty table.
		int retVal = 0;
	    try {
	    	retVal = dbPersistenceService.getCacheableItemListCountByType(dbKey);
	    }catch (Throwable t) {
	    	/* do no need to log anything here */
		}
    	return retVal;
	}

	@Override
	public void savePlanogramList(Vector vect) throws Exception {
		dbPersistenceService.savePlanogramList(vect);
		
	}

	
	@Override
	public void removeTimeTrackingList(Vector removeList) throws Exception {
		dbPersistenceService.removeTimeTrackingList(removeList);	
	}
	
	@Override
	public void removePlanogramList(Vector removeList) throws Exception {
		dbPersistenceService.removePlanogramList(removeList);		
	}
	
	@Override
	public void removeTimeTrackingListLocal() throws Exception {
		dbPersistenceService.removeTimeTrackingListLocal();	
	}
	
	@Override
	public void removeAssetTrackingList(Vector removeList) throws Exception {
		dbPersistenceService.removeAssetTrackingList(removeList);	
	}
	
	@Override
	public void removeAssetTrackingListLocal() throws Exception {
		dbPersistenceService.removeAssetTrackingListLocal();	
	}
	
	@Override
	public void deleteStorePlanogramList(long storeId) throws Exception {
		dbPersistenceService.deleteStorePlanogramList(storeId);		
	}

	@Override
	public void saveStorePlanogramList(Vector vect) throws Exception {
		dbPersistenceService.saveStorePlanogramList(vect);		
	}

	/**
	 * Keeps the CacheableDbPlanogram rows without unwrapping them; the planogram-audit, store and
	 * store-audit readers below do the same.
	 */
	@Override
	public Vector getStorePlanogramList(long storeId) throws Exception {
		Vector retVector = new Vector();
	    try {
			List planogramList = dbPersistenceService.getStorePlanogramList(storeId);
			if(planogramList != null) {
	            Iterator iterator = planogramList.iterator();
	            while (iterator.hasNext()) { 
					CacheableDbPlanogram planogramItem = (CacheableDbPlanogram) iterator.next();
					retVector.add(planogramItem);
				}
	        }
	    }catch (Throwable t) {
	    	throw new IllegalStateException(t);
		}
		return retVector;
	}

	@Override
	public void removePlanogramAuditList(Vector removeList) throws Exception {
		dbPersistenceService.removePlanogramAuditList(removeList);		
	}

	@Override
	public void savePlanogramAuditList(Vector vect) throws Exception {
		dbPersistenceService.savePlanogramAuditList(vect);		
	}

	@Override
	public Vector getStorePlanogramAuditList(long storeId, long planogramId) throws Exception {
		Vector retVector = new Vector();
	    try {
			List planogramAuditList = dbPersistenceService.getStorePlanogramAuditList(storeId, planogramId);
			if(planogramAuditList != null) {
	            Iterator iterator = planogramAuditList.iterator();
	            while (iterator.hasNext()) { 
					CacheableDbPlanogramAudit planogramAuditItem = (CacheableDbPlanogramAudit) iterator.next();
					retVector.add(planogramAuditItem);
				}
	        }
	    }catch (Throwable t) {
	    	throw new IllegalStateException(t);
		}		
		return retVector;
	}
	
	@Override
	public Vector getStoreList() throws Exception {
		Vector retVector = new Vector();
	    try {
			List storeList = dbPersistenceService.getStoreList();
			if(storeList != null) {
	            Iterator iterator = storeList.iterator();
	            while (iterator.hasNext()) { 
					CacheableDbStore storeItem = (CacheableDbStore) iterator.next();
					retVector.add(storeItem);
				}
	        }
	    }catch (Throwable t) {
	    	throw new IllegalStateException(t);
		}		
		return retVector;
	}

	@Override
	public void saveStoreList(Vector vect) throws Exception {
		dbPersistenceService.saveStoreList(vect);		
	}

	@Override
	public void removeStoreList(Vector removeList) throws Exception {
		dbPersistenceService.removeStoreList(removeList);		
	}

	@Override
	public CacheableDbStore getStore(long storeId) throws Exception {
		return dbPersistenceService.getStore(storeId);
	}

    /******************************************************
     * handlers for cacheing filled form list
     *******************************************************/
	@Override
	public void addFilledFormList(Vector theFilledForms) throws Exception {
		dbPersistenceService.addFilledFormList(theFilledForms);
	}
	
    @Override
    public void addFilledForm(CacheableDbFilledForm theFilledFormToProcess) throws Exception {
        dbPersistenceService.addFilledFormToDB(theFilledFormToProcess);	
    }

    @Override
	public void updateFilledForm(CacheableDbFilledForm theFilledFormToProcess)	throws Exception {
		dbPersistenceService.updateFilledFormInDB(theFilledFormToProcess);
	}

    @Override
	public CacheableDbFilledForm getFilledFormByID(long filledFormId, long formId, int holderTypeId, long referenceId) throws Exception {
		return dbPersistenceService.getFilledFormByID(filledFormId,formId,holderTypeId,referenceId);
	}

	@Override
	public Vector getFilledFormList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableFilledFormList = dbPersistenceService.getFilledFormListFromDb();
            if(cacheableFilledFormList != null) {
                retVect.addAll(cacheableFilledFormList);
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}

	@Override
	public void removeFilledForm(CacheableDbFilledForm theFilledFormToProcess) throws Exception {
		// A positive filledFormId selects removal by that id. Zero or negative falls back to the
		// form id plus the holder id; for example, id 0 with form 12 and holder 4 removes by (12,
		// 4).
		if(theFilledFormToProcess.getFilledFormId() > 0) {
			dbPersistenceService.removeFilledFormByFilledFormId(theFilledFormToProcess.getFilledFormId());
		}else {
			dbPersistenceService.removeFilledFormByFormId(theFilledFormToProcess.getFormId(),theFilledFormToProcess.getFormHolderId());
		}		
	}

	@Override
	public void removeAllFilledFormList() throws Exception {
		dbPersistenceService.removeAllFilledFormList();
	}

	public void removeFilledFormByID(long theFilledFormId) throws Exception {
		dbPersistenceService.removeFilledFormByFilledFormId(theFilledFormId);		
	}

	@Override
	public void removeFilledFormByFormId(long theFormId, int formHolderId)
			throws Exception {
		dbPersistenceService.removeFilledFormByFormId(theFormId, formHolderId);		
	}

	@Override
	public void removeFilledFormList(Vector removeList) throws Exception {
		dbPersistenceService.removeFilledFormList(removeList);	
	}

	@Override
	public Vector searchFilledFormList(long theFormId, int formHolderId,
			long referenceId) throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableFilledFormList = dbPersistenceService.searchFilledFormListFromDbByDate(theFormId, formHolderId, referenceId);
            if(cacheableFilledFormList != null) {
                retVect.addAll(cacheableFilledFormList);
    	    }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}

	@Override
	public int getAllFilledFormListCount() throws Exception {
		return dbPersistenceService.getAllFilledFormListCount();
	}

	@Override
	public int getFilledFormListCount(long formId) throws Exception {
		return dbPersistenceService.getFilledFormListCount(formId);
	}

	/**
	 * Failures are logged and swallowed. tableName passes to the helper unchanged.
	 */
	@Override
	public void removeAllList(String tableName) {
		try {
			dbPersistenceService.removeAllList(tableName);
		}catch (Throwable t) {
			Log.e("MobiDebug", "Error in deleting data "+ tableName , t);		}
	}
	
    /******************************************************
     * handlers for cacheing store audit list
     *******************************************************/
	@Override
	public void removeStoreAuditList(Vector removeList) throws Exception {
		dbPersistenceService.removeStoreAuditList(removeList);		
	}

	@Override
	public void removeStoreAuditList(long storeId) throws Exception {
		dbPersistenceService.removeStoreAuditList(storeId);		
	}

	@Override
	public void saveStoreAuditList(Vector vect) throws Exception {
		dbPersistenceService.saveStoreAuditList(vect);		
	}

	@Override
	public Vector getStoreAuditList(long storeId) throws Exception {
		Vector retVector = new Vector();
	    try {
			List storeAuditList = dbPersistenceService.getStoreAuditList(storeId);
			if(storeAuditList != null) {
	            Iterator iterator = storeAuditList.iterator();
	            while (iterator.hasNext()) { 
					CacheableDbStoreAudit storeAuditItem = (CacheableDbStoreAudit) iterator.next();
					retVector.add(storeAuditItem);
				}
	        }
	    }catch (Throwable t) {
	    	throw new IllegalStateException(t);
		}		
		return retVector;
	}
	
	
    /******************************************************
     * handlers for cacheing client discount list
     *******************************************************/
	@Override
	public void saveClientDiscountList(Vector vect) throws Exception {
		// The true argument passes straight to the helper, as do the true arguments in the
		// job-role, markup, sales-tax and document-folder saves below.
		dbPersistenceService.addClientDiscountList(vect, true);		
	}

	@Override
	public void removeClientDiscountList() throws Exception {
		dbPersistenceService.removeClientDiscountList();		
	}

	@Override
	public Vector getClientDiscountList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableClientDiscountList = dbPersistenceService.getClientDiscountList();
            if(cacheableClientDiscountList != null) {
            	Iterator iterator = cacheableClientDiscountList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbClientDiscount cacheableClientDiscount = (CacheableDbClientDiscount) iterator.next();
            		retVect.add(cacheableClientDiscount.getClientDiscountDTO());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}
	
	
    /******************************************************
     * handlers for cacheing job role list
     *******************************************************/
	@Override
	public void saveJobRoleList(Vector vect) throws Exception {
		// After saving, reads the whole job-role list back only to log its size. A failure in that
		// read propagates even though the save itself succeeded.
		dbPersistenceService.addJobRoleList(vect, true);
		List dbList = dbPersistenceService.getJobRoleList();
		if(dbList != null) {
			Log.e("MobiDebug","  dbList for jobRoles " + dbList.size());
		}
	}

	@Override
	public void removeJobRoleList() throws Exception {
		dbPersistenceService.removeJobRoleList();		
	}

	/**
	 * Unwraps each CacheableDbJobRole to its DTO. The markup and sales-tax readers below do the
	 * same through their own getters.
	 */
	@Override
	public Vector getJobRoleList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableJobRoleList = dbPersistenceService.getJobRoleList();
            if(cacheableJobRoleList != null) {
            	Iterator iterator = cacheableJobRoleList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbJobRole cacheableJobRole = (CacheableDbJobRole) iterator.next();
            		retVect.add(cacheableJobRole.getJobRoleDTO());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);		
		
	}	

    /******************************************************
     * handlers for cacheing client markup list
     *******************************************************/
	@Override
	public void saveClientMarkupList(Vector vect) throws Exception {
		dbPersistenceService.addClientMarkupList(vect, true);
	}

	@Override
	public void removeClientMarkupList() throws Exception {
		dbPersistenceService.removeClientMarkupList();
	}

	@Override
	public Vector getClientMarkupList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableClientMarkupList = dbPersistenceService.getClientMarkupList();
            if(cacheableClientMarkupList != null) {
            	Iterator iterator = cacheableClientMarkupList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbClientMarkup cacheableClientMarkup = (CacheableDbClientMarkup) iterator.next();
            		retVect.add(cacheableClientMarkup.getClientMarkupDTO());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);		
	}	
	
    /******************************************************
     * handlers for cacheing sales tax  list
     *******************************************************/
	@Override
	public void saveSalesTaxList(Vector vect) throws Exception {
		dbPersistenceService.addSalesTaxList(vect, true);
	}

	@Override
	public void removeSalesTaxList() throws Exception {
		dbPersistenceService.removeSalesTaxList();
	}

	@Override
	public Vector getSalesTaxList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableSalesTaxList = dbPersistenceService.getSalesTaxList();
            if(cacheableSalesTaxList != null) {
            	Iterator iterator = cacheableSalesTaxList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbSalesTax cacheableSalesTax = (CacheableDbSalesTax) iterator.next();
            		retVect.add(cacheableSalesTax.getSalesTaxDTO());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);		
	}	

    /******************************************************
     * handlers for cacheing estimate template list
     *******************************************************/
	@Override
	public void saveEstimateTemplateList(Vector vect) throws Exception {
		dbPersistenceService.saveEstimateTemplateList(vect);
	}

	/**
	 * Unwraps each CacheableDbEstimateTemplate to its template object. Helper failures become
	 * IllegalStateException.
	 */
	@Override
	public Vector getEstimateTemplateList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableEstimateTemplateList = dbPersistenceService.getEstimateTemplateList();
            if(cacheableEstimateTemplateList != null) {
            	Iterator iterator = cacheableEstimateTemplateList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbEstimateTemplate cacheableEstimateTemplate = (CacheableDbEstimateTemplate) iterator.next();
            		retVect.add(cacheableEstimateTemplate.getEstimateTemplate());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);
	}	
	
    /******************************************************
     * handlers for cacheing document folder list
     *******************************************************/
	@Override
	public void addDocumentFolderList(Vector vect) throws Exception {
		dbPersistenceService.addDocumentFolderList(vect, true);
	}

	@Override
	public void removeDocumentFolderList() throws Exception {
		dbPersistenceService.removeDocumentFolderList();
	}
	
	/**
	 * Unwraps each CacheableDbDocumentFolder to its folder object, returning an empty Vector when
	 * the helper gives null.
	 */
	@Override
	public Vector getDocumentFolderList() throws Exception {
        Vector retVect = new Vector();
        try {
            List cacheableDocumentFolderList = dbPersistenceService.getDocumentFolderList();
            if(cacheableDocumentFolderList != null) {
            	Iterator iterator = cacheableDocumentFolderList.iterator();
            	while (iterator.hasNext()) { 
            		CacheableDbDocumentFolder cacheableDocumentFolder = (CacheableDbDocumentFolder) iterator.next();
            		retVect.add(cacheableDocumentFolder.getDocumentFolder());
            	}
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return(retVect);		
	}	
}
