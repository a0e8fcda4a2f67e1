package com.ralmeto.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralmeto.device.common.cache.db.CacheableActivityStatusChangeItem;
import com.ralmeto.device.common.cache.db.CacheableAuthorizedUser;
import com.ralmeto.device.common.cache.db.CacheableDbAcceptWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableDbAssetTracking;
import com.ralmeto.device.common.cache.db.CacheableDbAssetTrackingType;
import com.ralmeto.device.common.cache.db.CacheableDbAssignWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableDbAvailableWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableDbClientMobiForm;
import com.ralmeto.device.common.cache.db.CacheableDbCrew;
import com.ralmeto.device.common.cache.db.CacheableDbCustomActivityType;
import com.ralmeto.device.common.cache.db.CacheableDbCustomStatus;
import com.ralmeto.device.common.cache.db.CacheableDbCustomer;
import com.ralmeto.device.common.cache.db.CacheableDbEntityCategory;
import com.ralmeto.device.common.cache.db.CacheableDbEntityCustomStatus;
import com.ralmeto.device.common.cache.db.CacheableDbEntityItem;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntity;
import com.ralmeto.device.common.cache.db.CacheableDbInventoryLoad;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.cache.db.CacheableDbLoadEvent;
import com.ralmeto.device.common.cache.db.CacheableDbMobiForm;
import com.ralmeto.device.common.cache.db.CacheableDbMobiRule;
import com.ralmeto.device.common.cache.db.CacheableDbOrderNow;
import com.ralmeto.device.common.cache.db.CacheableDbOrderOnline;
import com.ralmeto.device.common.cache.db.CacheableDbProject;
import com.ralmeto.device.common.cache.db.CacheableDbSalesReturn;
import com.ralmeto.device.common.cache.db.CacheableDbTimeTracking;
import com.ralmeto.device.common.cache.db.CacheableDbUser;
import com.ralmeto.device.common.cache.db.CacheableDbUserProduct;
import com.ralmeto.device.common.cache.db.CacheableDbWarehouse;
import com.ralmeto.device.common.cache.db.CacheableDbWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableEntityAction;
import com.ralmeto.device.common.cache.db.CacheableFormDevicePrinterFormat;
import com.ralmeto.device.common.cache.db.CacheableGeoTag;
import com.ralmeto.device.common.cache.db.CacheableLocation;
import com.ralmeto.device.common.cache.db.CacheableMaintenanceService;
import com.ralmeto.device.common.cache.db.CacheableWorkOrderStatusChangeItem;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Converts rows of the local SQLite cache tables into Cacheable objects and builds the
 * ContentValues used to write them. The static builders return null for a null item and never use
 * the db field.
 */
public class DbPersistenceService{

	private static final LogService logService = new LogService(DbPersistenceService.class);
	private static final String LOG_TAG = DbPersistenceService.class.getName();

	private SQLiteDatabase db = null;


	/**
	 * Maps one mobicache row to the class chosen by mobicache_type. The cursor must already sit on
	 * a row and carry every column read here. A type code with no case below yields null, as does
	 * a null cursor, so callers must expect null even for rows that exist.
	 */
	public CacheableDbItem readCacheableItemFromCusor(Cursor cursor) throws Exception {
		
		CacheableDbItem toReturn = null;
		
		if(cursor != null) {

			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			int type = cursor.getInt(cursor.getColumnIndex("mobicache_type"));
			cursor.getLong(cursor.getColumnIndex("mobicache_id"));
			String dataJson = cursor.getString(cursor.getColumnIndex("mobicache_data"));
			String key = cursor.getString(cursor.getColumnIndex("mobicache_key"));
			long dateTime = cursor.getLong(cursor.getColumnIndex("mobicache_date"));
					
			switch(type) {
				case 3:{
					
					CacheableDbCustomer customer = new CacheableDbCustomer();
					// A NULL data column leaves the new object with its constructor defaults.
					// Cases without this check hand the value straight to the parser.
					if(dataJson!=null){
						customer.readDataFromJson(dataJson);
					}
					
					toReturn = customer;
					break;
				}
				case 4:{
					CacheableDbMobiForm mobiForm= new CacheableDbMobiForm();
					if(dataJson!=null){
						mobiForm.readDataFromJson(dataJson);
					}
					// Several codes share CacheableDbMobiForm and differ only in the holder type
					// id stamped here. For example, code 4 gives holder 1, code 10 gives 7 and
					// code 52 gives 14. It is set after parsing, so this value replaces any the
					// parser filled in.
					mobiForm.setFormHolderTypeId(1);
					toReturn = mobiForm;
					break;
				}
				case 5:{
					CacheableDbMobiForm mobiForm= new CacheableDbMobiForm();
					if(dataJson!=null){
						mobiForm.readDataFromJson(dataJson);
					}
					mobiForm.setFormHolderTypeId(2);
					toReturn = mobiForm;
					break;
				}
				case 6:{
					CacheableDbMobiForm mobiForm= new CacheableDbMobiForm();
					if(dataJson!=null){
						mobiForm.readDataFromJson(dataJson);
					}
					mobiForm.setFormHolderTypeId(3);
					toReturn = mobiForm;
					break;
				}
				case 7: {
					CacheableGeoTag cacheableGeoTag = new CacheableGeoTag();
					if(dataJson!=null){
						cacheableGeoTag.readDataFromJson(dataJson);
					}
					toReturn = cacheableGeoTag;
					break;
				}
				case 8: {
					CacheableDbUserProduct product = new CacheableDbUserProduct();
					product.readDataFromJson(dataJson);
					toReturn = product;
					break;
				}
				case 9: {
					CacheableDbOrderNow orderNow = new CacheableDbOrderNow();
					orderNow.readDataFromJson(dataJson);
					toReturn = orderNow;
					break;
				}
				case 10: {
					CacheableDbMobiForm mobiForm= new CacheableDbMobiForm();
					if(dataJson!=null){
						mobiForm.readDataFromJson(dataJson);
					}
					mobiForm.setFormHolderTypeId(7);
					toReturn = mobiForm;
					break;
				}
				case 11: {
					CacheableDbOrderOnline orderOnline = new CacheableDbOrderOnline();
					orderOnline.readDataFromJson(dataJson);
					toReturn = orderOnline;
					break;
				}
				case 12: {
					CacheableDbMobiForm mobiForm= new CacheableDbMobiForm();
					if(dataJson!=null){
						mobiForm.readDataFromJson(dataJson);
					}
					mobiForm.setFormHolderTypeId(5);
					toReturn = mobiForm;
					break;
				}
				case 13: {
					CacheableDbCustomStatus customStatus = new CacheableDbCustomStatus();
					customStatus.readDataFromJson(dataJson);
					// Custom statuses follow the same pattern: one class, with the custom status
					// type id fixed per code (13 gives 1, 16 gives 11, 50 gives 23). It is set
					// after parsing, so it overrides the JSON.
					customStatus.setCustomStatusTypeId(1);
					toReturn = customStatus;
					break;
				}
				case 14: {
					CacheableDbCustomStatus customStatus = new CacheableDbCustomStatus();
					customStatus.readDataFromJson(dataJson);
					customStatus.setCustomStatusTypeId(2);
					toReturn = customStatus;
					break;
				}
				case 15: {
					CacheableDbCustomStatus customStatus = new CacheableDbCustomStatus();
					customStatus.readDataFromJson(dataJson);
					customStatus.setCustomStatusTypeId(3);
					toReturn = customStatus;
					break;
				}
				case 16: {
					CacheableDbCustomStatus customStatus = new CacheableDbCustomStatus();
					customStatus.readDataFromJson(dataJson);
					customStatus.setCustomStatusTypeId(11);
					toReturn = customStatus;
					break;
				}
				case 17: {
					CacheableDbUser user = new CacheableDbUser();
					user.readDataFromJson(dataJson);
					toReturn = user;
					break;
				}
				case 18: {
					CacheableWorkOrderStatusChangeItem workOrderStatusChangeItem = new CacheableWorkOrderStatusChangeItem();
					workOrderStatusChangeItem.readDataFromJson(dataJson);
					toReturn = workOrderStatusChangeItem;
					break;
				}
				case 19: {
					CacheableDbMobiForm mobiForm= new CacheableDbMobiForm();
					if(dataJson!=null){
						mobiForm.readDataFromJson(dataJson);
					}
					mobiForm.setFormHolderTypeId(6);
					toReturn = mobiForm;
					break;
				}
				case 20: {
					CacheableActivityStatusChangeItem activityStatusChangeItem = new CacheableActivityStatusChangeItem();
					activityStatusChangeItem.readDataFromJson(dataJson);
					toReturn = activityStatusChangeItem;
					break;
				}
				case 23: {
					CacheableDbMobiRule mobiRule = new CacheableDbMobiRule();
					mobiRule.readDataFromJson(dataJson);
					toReturn = mobiRule;
					break;
				}
				case 24: {
					CacheableDbAvailableWorkOrder availableWorkOrder = new CacheableDbAvailableWorkOrder();
					availableWorkOrder.readDataFromJson(dataJson);
					toReturn = availableWorkOrder;
					break;
				}
				case 25: {
					CacheableDbCustomStatus customStatus = new CacheableDbCustomStatus();
					customStatus.readDataFromJson(dataJson);
					customStatus.setCustomStatusTypeId(4);
					toReturn = customStatus;
					break;
				}
				case 26: {
					CacheableDbMobiForm mobiForm= new CacheableDbMobiForm();
					if(dataJson!=null){
						mobiForm.readDataFromJson(dataJson);
					}
					mobiForm.setFormHolderTypeId(8);
					toReturn = mobiForm;
					break;
				}
				case 27: {
					CacheableDbCustomStatus customStatus = new CacheableDbCustomStatus();
					customStatus.readDataFromJson(dataJson);
					customStatus.setCustomStatusTypeId(12);
					toReturn = customStatus;
					break;
				}
				case 28: {
					CacheableDbMobiForm mobiForm= new CacheableDbMobiForm();
					if(dataJson!=null){
						mobiForm.readDataFromJson(dataJson);
					}
					mobiForm.setFormHolderTypeId(18);
					toReturn = mobiForm;
					break;
				}
				case 29: {
					CacheableDbCustomActivityType customActivityType = new CacheableDbCustomActivityType();
					customActivityType.readDataFromJson(dataJson);
					toReturn = customActivityType;
					break;
				}
				case 30: {
					CacheableDbCustomStatus customStatus = new CacheableDbCustomStatus();
					// Codes 30 and 49 parse with readEntityTypeDataFromJson instead of
					// readDataFromJson.
					customStatus.readEntityTypeDataFromJson(dataJson);
					customStatus.setCustomStatusTypeId(15);
					toReturn = customStatus;
					break;
				}
				case 31: {
					CacheableDbAssignWorkOrder cacheableDbAssignWorkOrder = new CacheableDbAssignWorkOrder();
					cacheableDbAssignWorkOrder.readDataFromJson(dataJson);
					toReturn = cacheableDbAssignWorkOrder;
					break;
				}
				case 32: {
					CacheableDbAcceptWorkOrder cacheableDbAcceptWorkOrder = new CacheableDbAcceptWorkOrder();
					cacheableDbAcceptWorkOrder.readDataFromJson(dataJson);
					toReturn = cacheableDbAcceptWorkOrder;
					break;
				}
				case 33: {
					CacheableDbInventoryLoad loadLoad= new CacheableDbInventoryLoad();
					loadLoad.readDataFromJson(dataJson);
					toReturn = loadLoad;
					break;
				}
				case 34: {
					CacheableMaintenanceService maintenanceService = new CacheableMaintenanceService();
					maintenanceService.readDataFromJson(dataJson);
					toReturn = maintenanceService;
					break;
				}
				case 35: {
					CacheableEntityAction action = new CacheableEntityAction();
					action.readDataFromJson(dataJson);
					toReturn = action;
					break;
				}
				case 36: {
					CacheableMaintenanceService maintenanceService = new CacheableMaintenanceService();
					// Code 36 reuses the class of code 34 and is given its type before parsing.
					// Code 34 sets no type here.
					maintenanceService.setType(36);
					maintenanceService.readDataFromJson(dataJson);
					toReturn = maintenanceService;
					break;
				}
				case 37: {
					CacheableFormDevicePrinterFormat customPrinterFormat = new CacheableFormDevicePrinterFormat();
					// The type is assigned before the JSON is read, as in codes 36 and 41.
					customPrinterFormat.setType(37);
					customPrinterFormat.readDataFromJson(dataJson);
					toReturn = customPrinterFormat;
					break;
				}
				case 38: {
					CacheableDbCustomStatus customStatus = new CacheableDbCustomStatus();
					customStatus.readDataFromJson(dataJson);
					customStatus.setCustomStatusTypeId(16);
					toReturn = customStatus;
					break;
				}
				case 39: {
					CacheableDbSalesReturn cacheableDbSalesReturns = new CacheableDbSalesReturn();
					cacheableDbSalesReturns.readDataFromJson(dataJson);
					toReturn = cacheableDbSalesReturns;
					break;
				}
				case 40: {
					CacheableDbCustomStatus customStatus = new CacheableDbCustomStatus();
					customStatus.readDataFromJson(dataJson);
					customStatus.setCustomStatusTypeId(17);
					toReturn = customStatus;
					break;
				}
				case 41: {
					CacheableAuthorizedUser currentAuthorizedUserData = new CacheableAuthorizedUser();

					currentAuthorizedUserData.setType(41);
					currentAuthorizedUserData.readDataFromJson(dataJson);
					toReturn = currentAuthorizedUserData;
					
					break;
				}
				case 46: {
					CacheableDbClientMobiForm cacheableDbClientMobiForm = new CacheableDbClientMobiForm();
					cacheableDbClientMobiForm.readDataFromJson(dataJson);
					toReturn = cacheableDbClientMobiForm;
					break;
				}
				case 47: {
					CacheableDbMobiForm mobiForm= new CacheableDbMobiForm();
					// Code 47 stamps no holder type id, so the form keeps whatever the constructor
					// or parser left.
					mobiForm.readDataFromJson(dataJson);
					toReturn = mobiForm;
					break;
				}
				case 48: {
					CacheableDbWarehouse cacheableDbWarehouse = new CacheableDbWarehouse();
					cacheableDbWarehouse.readDataFromJson(dataJson);
					toReturn = cacheableDbWarehouse;
					break;
				}
				case 49: {
					CacheableDbCustomStatus customStatus = new CacheableDbCustomStatus();
					customStatus.readEntityTypeDataFromJson(dataJson);
					customStatus.setCustomStatusTypeId(22);
					toReturn = customStatus;
					break;
				}
				case 50: {
					CacheableDbCustomStatus customStatus = new CacheableDbCustomStatus();
					customStatus.readDataFromJson(dataJson);
					customStatus.setCustomStatusTypeId(23);
					toReturn = customStatus;
					break;
				}
				case 51: {
					CacheableDbLoadEvent loadLoad= new CacheableDbLoadEvent();
					if(dataJson!=null){
						loadLoad.readDataFromJson(dataJson);
					}
					toReturn = loadLoad;
					break;
				}
				case 52: {
					CacheableDbMobiForm mobiForm= new CacheableDbMobiForm();
					if(dataJson!=null){
						mobiForm.readDataFromJson(dataJson);
					}
					mobiForm.setFormHolderTypeId(14);
					toReturn = mobiForm;
					break;
				}
				case 55: {
					CacheableDbAssetTrackingType assetTrackingType = new CacheableDbAssetTrackingType();
					assetTrackingType.readDataFromJson(dataJson);
					toReturn = assetTrackingType;
					break;
				}
				
			}
			// Row id, write time and key are copied only when the type code was recognised. They
			// are set on the object after parsing, separately from the JSON.
			if (toReturn!=null){
				toReturn.setDbId(dbId);
				toReturn.setCachedDate(dateTime);
				toReturn.setKey(key);
			}
		}
		
		return toReturn;
	}
	
	
	/**
	 * Counterpart for the entity cache table, which knows only codes 1 and 2. Any other code, or a
	 * null cursor, returns null.
	 */
	public CacheableDbEntityItem readCacheableEntityItemFromCusor(Cursor cursor) throws Exception {
		
		CacheableDbEntityItem toReturn = null;
		
		if(cursor != null) {

			int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
			int type = cursor.getInt(cursor.getColumnIndex("mobientitycache_type"));
			cursor.getLong(cursor.getColumnIndex("mobientitycache_id"));
			String dataJson = cursor.getString(cursor.getColumnIndex("mobientitycache_data"));
			int entityTypeId = cursor.getInt(cursor.getColumnIndex("mobientitycache_entityId"));
			long optionId = cursor.getInt(cursor.getColumnIndex("mobientitycache_optionId"));
			// The entity table reuses the mobicache_date column name rather than a
			// mobientitycache_ prefix. This must match what
			// getContentValuesForDbCacheableEntityItem writes.
			long dateTime = cursor.getLong(cursor.getColumnIndex("mobicache_date"));
					
			switch(type) {								
				case 1: {
					CacheableDbEntityCustomStatus customStatus = new CacheableDbEntityCustomStatus();
					if(dataJson!=null){
						customStatus.readDataFromJson(dataJson);
					}
					
					toReturn = customStatus;
					break;
				}
				
				case 2: {
					CacheableDbEntityCategory category = new CacheableDbEntityCategory();
					if(dataJson!=null){
						category.readDataFromJson(dataJson);
					}
					
					toReturn = category;
					break;
				}
				
			}
			if (toReturn!=null){
				toReturn.setDbId(dbId);
				toReturn.setCachedDate(dateTime);
				toReturn.setOptionId(optionId);
				toReturn.setEntityTypeId(entityTypeId);
			}
		}
		
		return toReturn;
	}
	/**
	 * For Cacheable Entity Items
	 */
	public static ContentValues getContentValuesForDbCacheableEntityItem(CacheableDbEntityItem item) {
		ContentValues toReturn = null;
		if(item!=null) {
			toReturn = new ContentValues();
			toReturn.put("mobientitycache_id", item.getCacheId());
			toReturn.put("mobientitycache_type", item.getType());
			toReturn.put("mobientitycache_data", item.getDataInJson());
			toReturn.put("mobientitycache_entityId", item.getEntityTypeId());
			toReturn.put("mobientitycache_optionId", item.getOptionId());
			// The stored date is the moment these values are built, not a date held by the item,
			// so a row read back reports when it was last written.
			toReturn.put("mobicache_date", System.currentTimeMillis());
		}
		return toReturn;
	}
	/**
	 * For FilledForm Cacheable Items
	 */
	public static ContentValues getContentValuesForDbCacheableFilledForm(CacheableDbItem item) {
		ContentValues toReturn = null;
		if(item!=null) {
			toReturn = new ContentValues();
			toReturn.put("mobicache_id", item.getCacheId());
			toReturn.put("mobicache_type", item.getType());
			toReturn.put("mobicache_data", item.getDataInJson());
			toReturn.put("mobicache_key", item.getKey());
			toReturn.put("mobicache_date", System.currentTimeMillis());
			
		}
		return toReturn;
	}

	/**
	 * For Cacheable Items
	 */
	public static ContentValues getContentValuesForDbCacheableItem(CacheableDbItem item) {
		ContentValues toReturn = null;
		if(item!=null) {
			toReturn = new ContentValues();
			toReturn.put("mobicache_id", item.getCacheId());
			toReturn.put("mobicache_type", item.getType());
			toReturn.put("mobicache_data", item.getDataInJson());
			toReturn.put("mobicache_key", item.getKey());
			toReturn.put("mobicache_date", System.currentTimeMillis());
			
		}
		return toReturn;
	}

	/**
	 * A work order id of 0 is treated like a null work order: nothing is built and null is
	 * returned, so callers must handle null in both cases.
	 */
	public static ContentValues getContentValuesForCacheableWorkOrder(CacheableDbWorkOrder cacheableDbWorkOrder) {
		ContentValues toReturn = null;
		if(cacheableDbWorkOrder!=null) {
			if (cacheableDbWorkOrder.getWorkOrderId()==0){
				return null;
			}
			toReturn = new ContentValues();
			toReturn.put("workorder_id", cacheableDbWorkOrder.getWorkOrderId());
			toReturn.put("workorder_date", cacheableDbWorkOrder.getAppointmentDate());
			toReturn.put("workorder_data", cacheableDbWorkOrder.getDataInJson());
			toReturn.put("workorder_created_date", cacheableDbWorkOrder.getCreatedDate());
			toReturn.put("workorder_updated_date", cacheableDbWorkOrder.getUpdatedDate());
		}
		return toReturn;
	}
	/**
	 * For Location in Db
	 */
	public static ContentValues getContentValuesForDbLocation(MobiLocation item) {
		ContentValues toReturn = null;
		if(item!=null) {
			toReturn = new ContentValues();
			
			toReturn.put("location_date", item.getTimestamp());
			toReturn.put("location_data", item.toJson());
		}
		return toReturn;
	}
	/**
	 * For GenericEntity in Db
	 */
	public static ContentValues getContentValuesForCacheableDbGenericEntity(CacheableDbGenericEntity item) {
		ContentValues toReturn = null;
		if(item!=null) {
			toReturn = new ContentValues();
			
			toReturn.put("genericEntity_id", item.getGenericEntityId());
			toReturn.put("genericEntityOption_id", item.getGenericEntityOptionId());
			toReturn.put("genericEntity_data", item.getDataInJson());
		}
		return toReturn;
	}
	
	public static ContentValues getContentValuesForCacheableDbProject(CacheableDbProject item) {
		ContentValues toReturn = null;
		if(item!=null) {
			toReturn = new ContentValues();
			
			toReturn.put("mobiproject_id", item.getProjectId());
			toReturn.put("mobiproject_data", item.getDataInJson());
			toReturn.put("mobiproject_date", item.getCreatedDate());
		}
		return toReturn;
	}
	
	public static ContentValues getContentValuesForCacheableDbCrew(CacheableDbCrew item) {
		ContentValues toReturn = null;
		if(item!=null) {
			toReturn = new ContentValues();
			
			toReturn.put("mobicrew_id", item.getCrewId());
			toReturn.put("mobicrew_data", item.getDataInJson());
			toReturn.put("mobicrew_date", item.getCreatedDate());
		}
		return toReturn;
	}
	
	public static ContentValues getContentValuesForCacheableDbTimeTracking(CacheableDbTimeTracking item) {
		ContentValues toReturn = null;
		if(item!=null) {
			toReturn = new ContentValues();
			
			toReturn.put("timetracking_id", item.getTimeTrackingId());
			toReturn.put("timetracking_data", item.getDataInJson());
			toReturn.put("timetracking_date", item.getDate());
			// The entity columns are left out when no time tracking object is attached. An insert
			// then takes the column defaults, and an update leaves the stored values unchanged.
			if (item.getTimeTracking()!=null){
				toReturn.put("timetracking_entity_id", item.getTimeTracking().getEntityId());
				toReturn.put("timetracking_entity_type_id", item.getTimeTracking().getEntityTypeId());
			}
		}
		return toReturn;
	}
	
	public static ContentValues getContentValuesForCacheableDbAssetTracking(CacheableDbAssetTracking item) {
		ContentValues toReturn = null;
		if(item!=null) {
			toReturn = new ContentValues();
			
			toReturn.put("assettracking_id", item.getAssetTrackingId());
			toReturn.put("assettracking_data", item.getDataInJson());
			toReturn.put("assettracking_date", item.getDate());
			// Same rule as for time tracking: without an attached asset tracking object, the
			// entity columns are not written.
			if (item.getAssetTracking()!=null){
				toReturn.put("assettracking_entity_id", item.getAssetTracking().getEntityId());
				toReturn.put("assettracking_entity_type_id", item.getAssetTracking().getEntityTypeId());
			}
		}
		return toReturn;
	}
	
	/**
	 * Reads every row of table_location in the order SQLite returns them. An empty table gives an
	 * empty list. Errors are logged and rethrown, and the cursor is closed on every path.
	 */
	public List<CacheableLocation> getLocationListFromDb() throws Exception {
		
		List<CacheableLocation> toSend = new ArrayList<CacheableLocation>();
		Cursor cursor = null;
		CacheableLocation cacheableLocation;
		try {
			// The query below goes through the db field; the return value of this call is not
			// used.
			getDb();
			
			cursor = db.query("table_location", null, null, null, null, null, null);
			
			if(cursor != null) {
				// moveToFirst is false for an empty result, which skips the loop entirely.
				if (cursor.moveToFirst()){
					do{
						cacheableLocation = readLocationFromCusor(cursor);
						toSend.add(cacheableLocation);
					}while (cursor.moveToNext());
				}
			}

		}catch(Exception e) {
			logService.error(LOG_TAG, "Error in reading user location profiles from db",e );
			throw e;
		}finally {
			if(cursor!=null) {
				cursor.close();
			}
		}		
		
		return toSend;
	}
	
	
	/**
	 * Deletes the table_location rows whose _id appears in idList. A null or empty list returns
	 * without touching the database.
	 */
	public void removeLocationListById(Vector idList) throws Exception {
		
		StringBuilder builder;
		String rawQuery;
		
		if(idList!=null && idList.size()>0) {
			
			try {
				
				getDb();
				
				builder = new StringBuilder();
				builder.append("delete from  ");
				builder.append("table_location");
				builder.append(" where ");
				builder.append("_id");
				builder.append(" in (");
				
				
				// Ids are joined with commas and no trailing comma. For [5, 9] the statement is
				// "delete from  table_location where _id in (5,9)".
				for(int i=0;i<idList.size();i++) {
					// Every element must be a Long. Any other type makes the cast throw before the
					// statement runs, and that exception is logged and rethrown.
					builder.append(""+(Long)idList.get(i));
					if(i<idList.size()-1) {
						builder.append(",");
					}
				}
				builder.append(")");
				rawQuery = builder.toString();
				// execSQL runs the whole delete as one statement, so either all listed ids are
				// removed or an exception is rethrown.
				db.execSQL(rawQuery);
			}catch(Exception e) {
				logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db",e );
				throw e;
			}
		}
		
	}
}
