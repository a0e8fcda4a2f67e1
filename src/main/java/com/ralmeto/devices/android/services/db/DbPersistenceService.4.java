package com.ralmeto.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbActivity;
import com.ralmeto.device.common.cache.db.CacheableDbWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableLocation;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads and writes cached network locations, work orders and activities in the SQLite db. Every
 * method calls getDb() before using db, which starts null. Cursors are always closed in finally.
 * Most failures are logged and rethrown, while the plain delete methods rethrow without logging.
 */
public class DbPersistenceService {

    private static final String LOG_TAG;
    private static final LogService logService;
    private SQLiteDatabase db = null;

    // Read All Locations stored in db
    public List<CacheableLocation> getNetworkLocationListFromDb()
            throws Exception {
        List<CacheableLocation> listItems = new ArrayList<CacheableLocation>();
        Cursor dbCursor = null;
        try {
            getDb();
            dbCursor = db.query("table_network_location", null, null,
                    null, null, null, null);
            // moveToFirst is false on an empty table, so an empty list is returned, never null.
            if (dbCursor != null && dbCursor.moveToFirst()) {
                do {
                    CacheableLocation cacheItem = readLocationFromCusor(dbCursor);
                    listItems.add(cacheItem);
                } while (dbCursor.moveToNext());
            }
        } catch (Exception e) {
            logService.error(LOG_TAG,
                    "Error in reading user location profiles from db", e);
            throw e;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return listItems;
    }

    // delete network locations by their db ids
    public void removeNetworkLocationListById(Vector vItemListToRemove)
            throws Exception {
        // A null or empty list runs no statement at all.
        if (vItemListToRemove == null || vItemListToRemove.size() <= 0)
            return;

        try {
            getDb();
            StringBuilder deleteQuery = new StringBuilder();
            deleteQuery.append("delete from  ");
            deleteQuery.append("table_network_location");
            deleteQuery.append(" where ");
            deleteQuery.append("_id");
            deleteQuery.append(" in (");
            Long id = null;
            // Example: ids 3, 7 and 9 build "delete from  table_network_location where _id in
            // (3,7,9)"; no comma follows the last id. Each element must be a Long, otherwise the
            // ClassCastException is logged and rethrown.
            for (int i = 0; i < vItemListToRemove.size(); i++) {
                id = (Long) vItemListToRemove.get(i);
                deleteQuery.append(id + "");
                if (i < (vItemListToRemove.size() - 1))
                    deleteQuery.append(",");
            }
            deleteQuery.append(")");
            String deleteQueryStr = deleteQuery.toString();
            db.execSQL(deleteQueryStr);
        } catch (Exception e) {
            logService.error(LOG_TAG,
                    "SQLLite Error in reading cachebale items from db", e);

            throw e;
        }
    }

    // Convert db cursor row to CacheableLocation object
    public CacheableLocation readLocationFromCusor(Cursor dbCursor)
            throws Exception {
        CacheableLocation cacheLocation = null;
        if (dbCursor != null) {
            // Reads the row the cursor is currently on, so callers position it first. A null
            // cursor yields null.
            int dbId = dbCursor.getInt(dbCursor
                    .getColumnIndex("_id"));
            String locJson = dbCursor.getString(dbCursor
                    .getColumnIndex("location_data"));
            long locationDate = dbCursor.getLong(dbCursor.getColumnIndex("location_date"));

            cacheLocation = new CacheableLocation();

            MobiLocation mobiLocation = new MobiLocation();
            mobiLocation.fromJson(locJson);

            cacheLocation.setDbId(dbId);
            cacheLocation.setTimeStamp(locationDate);
            cacheLocation.setLocation(mobiLocation);

        }
        return cacheLocation;
    }

    // add work order to DB
    public int addWorkOrderToDB(CacheableDbWorkOrder workOrder)
            throws Exception {
        int result = 0;
        if (workOrder != null) {
            ContentValues contentValues = getContentValuesForCacheableWorkOrder(workOrder);
            // Only work orders with a non-zero workorder_id are inserted; otherwise nothing is
            // written and 0 is returned. The result is the row id from insert cast to int, or -1
            // when the insert fails.
            if (contentValues != null && ((Long) contentValues.getAsLong("workorder_id")).longValue() != 0) {
                try {
                    getDb();
                    // If insert throws, setTransactionSuccessful is skipped and endTransaction in
                    // finally rolls the insert back.
                    db.beginTransaction();
                    result = (int) db.insert("table_workorder", null,
                            contentValues);

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    logService.error(LOG_TAG,
                            "SQLLite Error in reading cachebale items from db", e);
                    throw e;
                } finally {
                    db.endTransaction();
                }
            }
        }
        return result;
    }

    // update work order in DB
    public void updateWorkOrderInDB(CacheableDbWorkOrder workorder)
            throws Exception {
        if (workorder != null) {
            ContentValues contentValues = getContentValuesForCacheableWorkOrder(workorder);
            if (contentValues == null) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
            }
            try {
                getDb();
                logService.debug(LOG_TAG, "SQLLite trying to update workOrder: " + workorder.getWorkOrderId());
                db.beginTransaction();
                // Rows are matched by dbId (_id), not by workorder id, so the work order must
                // carry the db id it was read with.
                db.update("table_workorder", contentValues,
                        "_id" + "=?",
                        new String[]{workorder.getDbId() + ""});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {
                db.endTransaction();
            }
        }
    }

    // get work order by ID
    public CacheableDbWorkOrder getWorkOrderByID(long workOrderID)
            throws Exception {
        CacheableDbWorkOrder cacheObject = null;
        Cursor dbCursor = null;
        try {
            getDb();
            StringBuilder queryId = new StringBuilder();
            queryId
                    .append("workorder_id")
                    .append("=? ");
            dbCursor = db.query("table_workorder", null, queryId.toString(),
                    new String[]{workOrderID + ""}, null, null, null);
            // Only the first matching row is used; null is returned when none matches.
            if (dbCursor != null && dbCursor.moveToFirst()) {
                cacheObject = readCacheableWorkOrderFromCusor(dbCursor);
            }

        } catch (Exception e) {
            logService.error(LOG_TAG,
                    "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return cacheObject;
    }

    // Convert db cursor row to CacheableWorkOrder object
    public CacheableDbWorkOrder readCacheableWorkOrderFromCusor(Cursor dbCursor)
            throws Exception {
        CacheableDbWorkOrder cacheWorkOrder = null;
        if (dbCursor != null) {
            // Reads the row the cursor is currently on, so callers position it first. A null
            // cursor yields null. _id is read as an int.
            int dbId = dbCursor
                    .getInt(dbCursor.getColumnIndex("_id"));
            long workOrderId = dbCursor
                    .getLong(dbCursor.getColumnIndex("workorder_id"));
            String workOrderJsonData = dbCursor
                    .getString(dbCursor.getColumnIndex("workorder_data"));
            long appointmentDate = dbCursor.getLong(dbCursor.getColumnIndex("workorder_date"));
            long createdDate = dbCursor.getLong(dbCursor
                    .getColumnIndex("workorder_created_date"));
            long updatedDate = dbCursor.getLong(dbCursor.getColumnIndex("workorder_updated_date"));
            cacheWorkOrder = new CacheableDbWorkOrder();
            // The column values are set after readDataFromJson, so they take precedence over any
            // of the same fields the JSON may set.
            cacheWorkOrder.readDataFromJson(workOrderJsonData);
            cacheWorkOrder.setAppointmentDate(appointmentDate);
            cacheWorkOrder.setCreatedDate(createdDate);
            cacheWorkOrder.setUpdatedDate(updatedDate);
            cacheWorkOrder.setWorkOrderId(workOrderId);
            cacheWorkOrder.setDbId(dbId);
        }
        return cacheWorkOrder;
    }

    // Read All WorkOrders stored in db
    public List<CacheableDbWorkOrder> getWorkOrdersFromDb() throws Exception {
        List<CacheableDbWorkOrder> listItems = new ArrayList<CacheableDbWorkOrder>();
        Cursor dbCursor = null;
        try {
            getDb();
            dbCursor = db.query("table_workorder", null, null, null,
                    null, null, null);
            if (dbCursor != null && dbCursor.moveToFirst()) {
                do {
                    CacheableDbWorkOrder cacheItem = readCacheableWorkOrderFromCusor(dbCursor);
                    listItems.add(cacheItem);
                } while (dbCursor.moveToNext());
            }
        } catch (Exception e) {
            logService
                    .error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return listItems;
    }

    // Read Assigned work orders stored in db
    public List<CacheableDbWorkOrder> getWorkOrdersFromDbAssigned() throws Exception {
        List<CacheableDbWorkOrder> listItems = new ArrayList<CacheableDbWorkOrder>();
        Cursor dbCursor = null;
        try {
            getDb();
            dbCursor = db.query("table_workorder", null,
                    "workorder_date" + " IS NULL OR " + "workorder_date" + "= 0", null,
                    null, null, null);
            if (dbCursor != null && dbCursor.moveToFirst()) {
                do {
                    CacheableDbWorkOrder cacheItem = readCacheableWorkOrderFromCusor(dbCursor);
                    listItems.add(cacheItem);
                } while (dbCursor.moveToNext());
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return listItems;
    }

    // Read All WorkOrders by date stored in db
    public List<CacheableDbWorkOrder> getWorkOrdersFromDbByDate(long startDate,
                                                                long endDate) throws Exception {
        List<CacheableDbWorkOrder> listItems = new ArrayList<CacheableDbWorkOrder>();
        Cursor dbCursor = null;
        try {
            getDb();
            dbCursor = db.query("table_workorder", null,
                    "workorder_date" + ">=? and "
                            + "workorder_date" + "<=? ",
                    new String[]{startDate + "", endDate + ""}, null, null,
                    null);
            if (dbCursor != null && dbCursor.moveToFirst()) {
                do {
                    CacheableDbWorkOrder cacheItem = readCacheableWorkOrderFromCusor(dbCursor);
                    listItems.add(cacheItem);
                } while (dbCursor.moveToNext());
            }
        } catch (Exception e) {
            logService.error(LOG_TAG,
                    "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return listItems;
    }

    // delete a work order from the db
    public void removeWorkOrder(CacheableDbWorkOrder delWorkOrder)
            throws Exception {

        // A null work order is only logged through android Log; db is not touched.
        if (delWorkOrder == null) {
            Log.e("MobiDebug", "Error cannot delete work order , item is null in removeWorkOrder()");
            return;
        }

        try {
            getDb();
            StringBuilder deleteQuery = new StringBuilder();
            deleteQuery.append("delete from  ");
            deleteQuery.append("table_workorder");
            // A positive dbId is preferred. Otherwise the row is matched by workorder_id, which
            // removes every row carrying that id.
            if (delWorkOrder.getDbId() > 0) {
                deleteQuery.append(" where ");
                deleteQuery.append("_id");
                deleteQuery.append(" = ");
                deleteQuery.append(delWorkOrder.getDbId());
            } else {
                deleteQuery.append(" where ");
                deleteQuery.append("workorder_id");
                deleteQuery.append(" = ");
                deleteQuery.append(delWorkOrder.getWorkOrderId());
            }
            String deleteQueryStr = deleteQuery.toString();
            db.execSQL(deleteQueryStr);
        } catch (Exception e) {
            throw e;
        }
    }

    // delete all workorders from db
    public void removeAllWorkOrders() throws Exception {
        try {
            getDb();
            StringBuilder deleteQuery = new StringBuilder();
            deleteQuery.append("delete from  ");
            deleteQuery.append("table_workorder");
            String deleteQueryStr = deleteQuery.toString();
            db.execSQL(deleteQueryStr);
        } catch (Exception e) {
            throw e;
        }
    }


    // delete all entiy list from db
    public void removeAllEntityItemList() throws Exception {
        try {
            getDb();
            StringBuilder deleteQuery = new StringBuilder();
            deleteQuery.append("delete from  ");
            deleteQuery.append("table_mobientitycache");
            String deleteQueryStr = deleteQuery.toString();
            db.execSQL(deleteQueryStr);
        } catch (Exception e) {
            throw e;
        }
    }

    // delete workorders older than the given date from db
    public void removeAllWorkOrdersByDate(long delTillDate) throws Exception {
        try {
            getDb();
            StringBuilder deleteQuery = new StringBuilder();
            deleteQuery.append("delete from  ");
            deleteQuery.append("table_workorder");
            deleteQuery.append(" where ");
            deleteQuery.append("workorder_date");
            // Strictly less than, so a row dated exactly delTillDate is kept. Rows with a NULL
            // workorder_date are never deleted, because a comparison with NULL is not true.
            deleteQuery.append("<");
            deleteQuery.append(delTillDate);
            String deleteQueryStr = deleteQuery.toString();
            db.execSQL(deleteQueryStr);
        } catch (Exception e) {
            throw e;
        }
    }

    // delete work orders from db by id
    public void removeWorkOrderByID(long delId) throws Exception {
        try {
            getDb();
            StringBuilder deleteQuery = new StringBuilder();
            deleteQuery.append("delete from  ");
            deleteQuery.append("table_workorder");
            deleteQuery.append(" where ");
            deleteQuery.append("workorder_id");
            deleteQuery.append("=");
            deleteQuery.append(delId);
            String deleteQueryStr = deleteQuery.toString();
            db.execSQL(deleteQueryStr);
        } catch (Exception e) {
            throw e;
        }
    }

    // get count of workorders
    public int getWorkOrderCount() throws Exception {

        Cursor dbCursor = null;
        try {
            getDb();
            // The selection is the bare column name, which SQLite evaluates as a truth value. Only
            // rows whose workorder_id is non-zero are counted; rows with a NULL id are not.
            dbCursor = db.query("table_workorder", null, "workorder_id", null, null,
                    null, null);
            // The cursor is still closed in finally even though the count is returned from inside
            // try.
            return (dbCursor != null ? dbCursor.getCount() : 0);
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
    }

    // get count of cacheable items of the given type
    public int getCacheableItemListCountByType(int itemType) throws Exception {
        Cursor dbCursor = null;
        int recCount = 0;
        try {
            getDb();
            // The table is chosen by getTableName(itemType), and rows are then filtered by a
            // mobicache_type equal to itemType.
            dbCursor = db.query(getTableName(itemType), null,
                    "mobicache_type" + "=? ",
                    new String[]{itemType + ""}, null, null, null);
            if (dbCursor != null)
                recCount = dbCursor.getCount();

        } catch (Exception e) {
            logService.error(LOG_TAG,
                    "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return recCount;
    }


    // add activity to DB
    public int addActivityToDB(CacheableDbActivity activity)
            throws Exception {
        int result = 0;
        if (activity != null) {
            ContentValues contentValues = getContentValuesForCacheableActivity(activity);
            // A null result here means the activity id was 0, so the insert is skipped and 0 is
            // returned.
            if (contentValues != null && ((Long) contentValues.getAsLong("activity_id")).longValue() != 0) {
                try {
                    getDb();
                    db.beginTransaction();
                    result = (int) db.insert("table_activity", null, contentValues);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    logService.error(LOG_TAG,
                            "SQLLite Error in reading cachebale items from db", e);
                    throw e;
                } finally {
                    db.endTransaction();
                }
            }
        }
        return result;
    }

    // update activity object to DB
    public void updateActivityInDB(CacheableDbActivity activity)
            throws Exception {
        if (activity != null) {
            ContentValues contentValues = getContentValuesForCacheableActivity(activity);
            if (contentValues == null) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
            }
            try {
                getDb();
                logService.debug(LOG_TAG, "SQLLite trying to update activity: " + activity.getActivityId());
                db.beginTransaction();
                // Rows are matched by dbId (_id), not by activity id, so the activity must carry
                // the db id it was read with.
                db.update("table_activity", contentValues,
                        "_id" + "=?",
                        new String[]{activity.getDbId() + ""});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {
                db.endTransaction();
            }
        }
    }

    // get activity by ID
    public CacheableDbActivity getActivityByID(long actityID)
            throws Exception {
        CacheableDbActivity cacheObject = null;
        Cursor dbCursor = null;
        try {
            getDb();
            StringBuilder queryId = new StringBuilder();
            queryId
                    .append("activity_id")
                    .append("=? ");
            dbCursor = db.query("table_activity", null, queryId.toString(),
                    new String[]{actityID + ""}, null, null, null);
            // Only the first matching row is used; null is returned when none matches.
            if (dbCursor != null && dbCursor.moveToFirst()) {
                cacheObject = readCacheableActivityFromCusor(dbCursor);
            }

        } catch (Exception e) {
            logService.error(LOG_TAG,
                    "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return cacheObject;
    }

    // Convert db cursor row to Cacheable Activity object
    public CacheableDbActivity readCacheableActivityFromCusor(Cursor dbCursor)
            throws Exception {
        CacheableDbActivity cacheActivity = null;
        if (dbCursor != null) {
            int dbId = dbCursor
                    .getInt(dbCursor.getColumnIndex("_id"));
            long activityId = dbCursor
                    .getLong(dbCursor.getColumnIndex("activity_id"));
            String activityJsonData = dbCursor
                    .getString(dbCursor.getColumnIndex("activity_data"));
            long activityDate = dbCursor.getLong(dbCursor.getColumnIndex("activity_date"));
            long createdDate = dbCursor.getLong(dbCursor
                    .getColumnIndex("activity_created_date"));
            long updatedDate = dbCursor.getLong(dbCursor.getColumnIndex("activity_updated_date"));
            cacheActivity = new CacheableDbActivity();
            // The column values are set after readDataFromJson, so they take precedence over any
            // of the same fields the JSON may set.
            cacheActivity.readDataFromJson(activityJsonData);
            cacheActivity.setActivityDate(activityDate);
            cacheActivity.setCreatedDate(createdDate);
            cacheActivity.setUpdatedDate(updatedDate);
            cacheActivity.setActivityId(activityId);
            cacheActivity.setDbId(dbId);
        }
        return cacheActivity;
    }

    // Read All activities stored in db
    public List<CacheableDbActivity> getActivityListFromDb() throws Exception {
        List<CacheableDbActivity> listItems = new ArrayList<CacheableDbActivity>();
        Cursor dbCursor = null;
        try {
            getDb();
            dbCursor = db.query("table_activity", null, null, null,
                    null, null, null);
            if (dbCursor != null && dbCursor.moveToFirst()) {
                do {
                    CacheableDbActivity cacheItem = readCacheableActivityFromCusor(dbCursor);
                    listItems.add(cacheItem);
                } while (dbCursor.moveToNext());
            }
        } catch (Exception e) {
            logService
                    .error(LOG_TAG, "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return listItems;
    }

    // Read All activities by date stored in db
    public List<CacheableDbActivity> getActivityListFromDbByDate(long startDate,
                                                                 long endDate) throws Exception {
        List<CacheableDbActivity> listItems = new ArrayList<CacheableDbActivity>();
        Cursor dbCursor = null;
        try {
            getDb();
            dbCursor = db.query("table_activity", null,
                    "activity_date" + ">=? and "
                            + "activity_date" + "<=? ",
                    new String[]{startDate + "", endDate + ""}, null, null,
                    null);
            if (dbCursor != null && dbCursor.moveToFirst()) {
                do {
                    CacheableDbActivity cacheItem = readCacheableActivityFromCusor(dbCursor);
                    listItems.add(cacheItem);
                } while (dbCursor.moveToNext());
            }
        } catch (Exception e) {
            logService.error(LOG_TAG,
                    "Error in reading cachebale items from db", e);
            throw e;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return listItems;
    }

    // delete all activities from db
    public void removeAllActivity() throws Exception {
        try {
            getDb();
            StringBuilder deleteQuery = new StringBuilder();
            deleteQuery.append("delete from  ");
            deleteQuery.append("table_activity");
            String deleteQueryStr = deleteQuery.toString();
            db.execSQL(deleteQueryStr);
        } catch (Exception e) {
            throw e;
        }
    }

    // delete activities older than the given date from db
    public void removeAllActivityByDate(long delTillDate) throws Exception {
        try {
            getDb();
            StringBuilder deleteQuery = new StringBuilder();
            deleteQuery.append("delete from  ");
            deleteQuery.append("table_activity");
            deleteQuery.append(" where ");
            deleteQuery.append("activity_date");
            // Strictly less than, so a row dated exactly delTillDate is kept. Rows with a NULL
            // activity_date are never deleted.
            deleteQuery.append("<");
            deleteQuery.append(delTillDate);
            String deleteQueryStr = deleteQuery.toString();
            db.execSQL(deleteQueryStr);
        } catch (Exception e) {
            throw e;
        }
    }

    // delete activity by id
    public void removeActivityByID(long delId) throws Exception {
        try {
            getDb();
            StringBuilder deleteQuery = new StringBuilder();
            deleteQuery.append("delete from  ");
            deleteQuery.append("table_activity");
            deleteQuery.append(" where ");
            deleteQuery.append("activity_id");
            deleteQuery.append("=");
            deleteQuery.append(delId);
            String deleteQueryStr = deleteQuery.toString();
            db.execSQL(deleteQueryStr);
        } catch (Exception e) {
            throw e;
        }
    }

    // Return content values for the cacheable activity, or null if it has no activity id
    public static ContentValues getContentValuesForCacheableActivity(CacheableDbActivity activity) {
        ContentValues values = null;
        if (activity != null) {
            // An activity id of 0 yields null, which is what makes addActivityToDB skip such
            // activities. _id is never put, so insert gets a new row id and update leaves _id
            // unchanged.
            if (activity.getActivityId() == 0)
                return null;

            values = new ContentValues();
            values.put("activity_id", activity.getActivityId());
            values.put("activity_date", activity.getActivityDate());
            values.put("activity_data", activity.getDataInJson());
            values.put("activity_created_date", activity.getCreatedDate());
            values.put("activity_updated_date", activity.getUpdatedDate());
        }
        return values;
    }


    // insert activity list
    public void addActivityList(Vector activityList) throws Exception {
        if (activityList == null || activityList.size() <= 0)
            return;
        logService.debug(LOG_TAG, "SQLLite trying to insert records " + activityList.size());
        try {
            getDb();
            DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "table_activity");
            // Column indexes are looked up once, before the loop, and reused for every row.
            final int idColumn = ih.getColumnIndex("activity_id");
            final int dataColumn = ih.getColumnIndex("activity_data");
            final int dateColumn = ih.getColumnIndex("activity_date");
            final int createdDateColumn = ih.getColumnIndex("activity_created_date");
            final int updatedDateColumn = ih.getColumnIndex("activity_updated_date");
            try {
                db.beginTransaction();
                CacheableDbActivity activity = null;
                // Unlike addActivityToDB, there is no check on the activity id here, so entries
                // with activity id 0 are inserted too. Every element must be a
                // CacheableDbActivity; any other type throws ClassCastException and the whole
                // batch is rolled back.
                for (int i = 0; i < activityList.size(); i++) {
                    activity = (CacheableDbActivity) activityList.get(i);
                    // prepareForInsert starts a fresh row before binding, so values from the
                    // previous entry are not carried over.
                    ih.prepareForInsert();
                    ih.bind(idColumn, activity.getActivityId());
                    ih.bind(dateColumn, activity.getActivityDate());
                    ih.bind(dataColumn, activity.getDataInJson());
                    ih.bind(createdDateColumn, activity.getCreatedDate());
                    ih.bind(updatedDateColumn, activity.getUpdatedDate());
                    ih.execute();
                }
                db.setTransactionSuccessful();
            } finally {
                // With any exception in the loop, setTransactionSuccessful is skipped and
                // endTransaction rolls back every row of the batch, so the list is stored whole or
                // not at all. ih is closed before the transaction ends.
                ih.close();
                db.endTransaction();
            }
        } catch (Exception e) {
            logService.error(LOG_TAG, "Error in inserting activity list ", e);
            throw e;
        }
        logService.debug(LOG_TAG, "SQLLite returned inserting records " + activityList.size());
    }

}
