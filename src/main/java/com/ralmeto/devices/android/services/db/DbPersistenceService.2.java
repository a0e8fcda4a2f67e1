package com.ralmeto.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbEntityItem;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads and writes cache rows, entity cache rows and location rows in SQLite. Every public method
 * calls getDb() before it touches db, because the field starts out null. Each method logs a
 * failure and then rethrows it.
 */
public class DbPersistenceService {
    private static final String LOG_TAG;
    private static final LogService logService;

    private SQLiteDatabase db = null;

    /**
     * This lookup always reads table_mobicache, while the type-based lookups choose a table
     * through getTableName(type).
     */
    public CacheableDbItem getCacheableItemByCacheId(long cacheId, Vector typeList) throws Exception {
        Cursor c = null;
        CacheableDbItem item = null;
        try {
            getDb();
            String where = "mobicache_id=? ";
            StringBuilder sb = new StringBuilder();
            sb.append(where);
            // When typeList is null or empty, no type filter is added and the match is on cache id
            // alone.
            if (typeList != null && typeList.size() > 0) {
                sb.append(" AND ");
                sb.append("mobicache_type");
                sb.append(" in (");
                for (int i = 0; i < typeList.size(); i++) {

                    // Type values are written straight into the SQL rather than bound as
                    // arguments. For example, cacheId 9 with types [3, 7] gives "mobicache_id=?
                    // AND mobicache_type in (3,7)" with args {"9"}.
                    sb.append(typeList.get(i) + "");
                    if (i < typeList.size() - 1) {
                        sb.append(",");
                    }
                }
                sb.append(")");

            }
            String[] args = new String[]{cacheId + ""};
            c = db.query("table_mobicache", null, sb.toString(), args, null, null, null);
            // Only the first matching row is read, and null is returned when nothing matches.
            if (c != null && c.moveToFirst()) {
                item = readCacheableItemFromCusor(c);
            }
        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return item;
    }

    /**
     * The row must match both the cache id and the type, in the table chosen for that type.
     */
    public CacheableDbItem getCacheableItemByTypeId(long cacheId, int type) throws Exception {
        Cursor c = null;
        CacheableDbItem item = null;
        try {
            getDb();
            String where = "mobicache_id=? and mobicache_type=? ";
            String[] args = new String[]{cacheId + "", type + ""};
            c = db.query(getTableName(type), null, where, args, null, null, null);
            if (c != null && c.moveToFirst()) {
                item = readCacheableItemFromCusor(c);
            }
        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        logService.debug(LOG_TAG, "SQLLite returning type: " + type + " cacheId:" + cacheId + " item:" + item);
        return item;
    }

    public CacheableDbItem getCacheableItemByKeyAndType(String key, int type) throws Exception {
        Cursor c = null;
        CacheableDbItem item = null;
        try {
            getDb();
            String where = "mobicache_key=? and mobicache_type=? ";
            // String concatenation turns a null key into the text "null", so a null key matches
            // rows whose key is literally "null".
            String[] args = new String[]{key + "", type + ""};
            c = db.query(getTableName(type), null, where, args, null, null, null);
            if (c != null && c.moveToFirst()) {
                item = readCacheableItemFromCusor(c);
            }
        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        logService.debug(LOG_TAG, "SQLLite returning type: " + type + " key:" + key + " item:" + item);
        return item;
    }

    /**
     * Rows are returned only when type, entity id and option id all match. When none match, the
     * result is an empty list, never null.
     */
    public List<CacheableDbEntityItem> getCacheableEntityItemsByType(int type, int entityTypeId, long optionId) throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all records by type " + type);
        long start = System.currentTimeMillis();
        List<CacheableDbEntityItem> items = new ArrayList<>();
        Cursor c = null;
        try {
            getDb();

            String where = "mobientitycache_type=? ";
            where += " and mobientitycache_entityId=? ";
            where += " and mobientitycache_optionId=? ";

            // Numbers are bound as their decimal text, for example optionId 300 becomes "300".
            String[] args = new String[]{type + "", entityTypeId + "", optionId + ""};
            c = db.query("table_mobientitycache", null, where, args, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    items.add(readCacheableEntityItemFromCusor(c));
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // The elapsed time is logged in milliseconds, measured from before getDb() until after the
        // cursor is closed.
        logService.debug(LOG_TAG, "SQLLite query time for by type " + type + ":" + (System.currentTimeMillis() - start));
        logService.debug(LOG_TAG, "SQLLite returning type: " + type + " count:" + items.size());
        return items;
    }

    public List<CacheableDbItem> getCacheableItemsByType(int type) throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all records by type " + type);
        long start = System.currentTimeMillis();
        List<CacheableDbItem> items = new ArrayList<>();
        Cursor c = null;
        try {
            getDb();

            String where = "mobicache_type=? ";
            String[] args = new String[]{type + ""};
            c = db.query(getTableName(type), null, where, args, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    items.add(readCacheableItemFromCusor(c));
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        logService.debug(LOG_TAG, "SQLLite query time for by type " + type + ":" + (System.currentTimeMillis() - start));
        logService.debug(LOG_TAG, "SQLLite returning type: " + type + " count:" + items.size());
        return items;
    }

    public void removeCacheableEntityItemsByType(int type, int entityTypeId, long optionId) throws Exception {
        logService.debug(LOG_TAG, "SQLLite removing all records by type " + type);

        try {
            getDb();
            String delete = "delete from ";
            delete += " table_mobientitycache ";
            // The numeric arguments are concatenated into the statement. For example, type 4,
            // entityTypeId 12 and optionId 300 give "... mobientitycache_type = 4 and
            // mobientitycache_entityId = 12 and mobientitycache_optionId = 300".
            delete += "where mobientitycache_type = " + type;
            delete += " and mobientitycache_entityId = " + entityTypeId;
            delete += " and mobientitycache_optionId = " + optionId;
            db.execSQL(delete);
        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in removing cachebale items from db", ex);
            throw ex;
        }

        logService.debug(LOG_TAG, "SQLLite removing all records by type " + type);
    }

    public void removeCacheableItemsByType(int type) throws Exception {
        logService.debug(LOG_TAG, "SQLLite removing all records by type " + type);

        try {
            getDb();
            String delete = "delete from ";
            // The table comes from getTableName(type), and the same type also limits which rows in
            // that table are deleted.
            delete += " " + getTableName(type) + " ";
            delete += "where mobicache_type = " + type;
            db.execSQL(delete);
        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in removing cachebale items from db", ex);
            throw ex;
        }

        logService.debug(LOG_TAG, "SQLLite removing all records by type " + type);
    }

    public List<CacheableDbItem> getCacheableItemsFromDb() throws Exception {
        List<CacheableDbItem> items = new ArrayList<>();
        Cursor c = null;

        try {
            getDb();
            // This returns every row of table_mobicache, whatever its type, and returns an empty
            // list when the table is empty.
            c = db.query("table_mobicache", null, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    items.add(readCacheableItemFromCusor(c));
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            logService.error(LOG_TAG, "Error in reading cachebale items from db", ex);
            throw ex;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return items;
    }

    public void addCacheableItemListToDB(Vector itemList, int type) throws Exception {

        // A null or empty list does nothing, and no log line is written.
        if (itemList != null && itemList.size() > 0) {
            logService.debug(LOG_TAG, "SQLLite trying to insert records " + itemList.size());
            try {
                getDb();
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, getTableName(type));
                final int idColumn = ih.getColumnIndex("mobicache_id");
                final int typeColumn = ih.getColumnIndex("mobicache_type");
                final int dataColumn = ih.getColumnIndex("mobicache_data");
                final int keyColumn = ih.getColumnIndex("mobicache_key");
                final int dateColumn = ih.getColumnIndex("mobicache_date");
                try {
                    // All inserts share one transaction. If any bind or execute throws,
                    // setTransactionSuccessful is never reached, endTransaction rolls back the
                    // whole batch, and nothing from the list is stored.
                    db.beginTransaction();
                    for (int i = 0; i < itemList.size(); i++) {
                        CacheableDbItem item = (CacheableDbItem) itemList.get(i);
                        ih.prepareForInsert();
                        ih.bind(idColumn, item.getCacheId());
                        ih.bind(typeColumn, item.getType());
                        ih.bind(dataColumn, item.getDataInJson());
                        ih.bind(keyColumn, item.getKey());
                        // The date column holds the time each row was written, not a time taken
                        // from the item. Rows in one batch can therefore differ by a few
                        // milliseconds.
                        ih.bind(dateColumn, System.currentTimeMillis());
                        ih.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // The insert helper is closed before the transaction ends, on both success and
                    // failure.
                    ih.close();
                    db.endTransaction();
                }
            } catch (Exception ex) {
                logService.error(LOG_TAG, "Error in inserting customer list ", ex);
                throw ex;
            }
            logService.debug(LOG_TAG, "SQLLite returned inserting records " + itemList.size());
        }
    }


    public void addCacheableEntityItemListToDB(Vector itemList, int type, int entityTypeId, long optionId) throws Exception {
        if (itemList != null && itemList.size() > 0) {
            logService.debug(LOG_TAG, "SQLLite trying to insert records " + itemList.size());
            try {
                getDb();
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "table_mobientitycache");
                final int idColumn = ih.getColumnIndex("mobientitycache_id");
                final int typeColumn = ih.getColumnIndex("mobientitycache_type");
                final int dataColumn = ih.getColumnIndex("mobientitycache_data");
                final int entityTypeColumn = ih.getColumnIndex("mobientitycache_entityId");
                final int entityTypeOption = ih.getColumnIndex("mobientitycache_optionId");

                final int dateColumn = ih.getColumnIndex("mobicache_date");
                try {
                    db.beginTransaction();
                    for (int i = 0; i < itemList.size(); i++) {
                        CacheableDbEntityItem item = (CacheableDbEntityItem) itemList.get(i);
                        ih.prepareForInsert();
                        ih.bind(idColumn, item.getCacheId());
                        ih.bind(typeColumn, item.getType());
                        ih.bind(dataColumn, item.getDataInJson());
                        ih.bind(entityTypeColumn, item.getEntityTypeId());
                        ih.bind(entityTypeOption, item.getOptionId());
                        ih.bind(dateColumn, System.currentTimeMillis());
                        ih.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    ih.close();
                    db.endTransaction();
                }
            } catch (Exception ex) {
                logService.error(LOG_TAG, "Error in inserting customer list ", ex);
                throw ex;
            }
            logService.debug(LOG_TAG, "SQLLite returned inserting records " + itemList.size());
        }
    }


    public void addLocationListToDB(Vector itemList) throws Exception {

        if (itemList != null && itemList.size() > 0) {
            logService.debug(LOG_TAG, "SQLLite trying to insert records " + itemList.size());
            try {
                getDb();
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "table_location");
                try {
                    db.beginTransaction();
                    final int dataColumn = ih.getColumnIndex("location_data");
                    final int dateColumn = ih.getColumnIndex("location_date");
                    for (int i = 0; i < itemList.size(); i++) {
                        MobiLocation l = (MobiLocation) itemList.get(i);
                        ih.prepareForInsert();
                        ih.bind(dataColumn, l.toJson());
                        // Location rows take their date from the location's own timestamp, not
                        // from the insert time.
                        ih.bind(dateColumn, l.getTimestamp());
                        ih.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    ih.close();
                    db.endTransaction();
                }
            } catch (Exception ex) {
                logService.error(LOG_TAG, "Error in inserting location list ", ex);
                throw ex;
            }
            logService.debug(LOG_TAG, "SQLLite returned inserting records " + itemList.size());
        }
    }


    public int addLocationToDB(MobiLocation item) throws Exception {
        // A null item is not inserted, and 0 is returned.
        int id = 0;
        ContentValues values = null;
        if (item != null) {
            values = getContentValuesForDbLocation(item);
            try {
                getDb();
                db.beginTransaction();
                // A single insert is still wrapped in a transaction, so it commits only if
                // setTransactionSuccessful is reached.
                id = (int) db.insert("table_location", null, values);
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
                throw ex;
            } finally {
                db.endTransaction();
            }
        }

        return id;
    }

    public void addNetworkLocationListToDB(Vector itemList) throws Exception {

        if (itemList != null && itemList.size() > 0) {
            logService.debug(LOG_TAG, "SQLLite trying to insert records " + itemList.size());
            try {
                getDb();
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "table_network_location");
                try {
                    db.beginTransaction();
                    final int dataColumn = ih.getColumnIndex("location_data");
                    final int dateColumn = ih.getColumnIndex("location_date");
                    for (int i = 0; i < itemList.size(); i++) {
                        MobiLocation l = (MobiLocation) itemList.get(i);
                        ih.prepareForInsert();
                        ih.bind(dataColumn, l.toJson());
                        ih.bind(dateColumn, l.getTimestamp());
                        ih.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    ih.close();
                    db.endTransaction();
                }
            } catch (Exception ex) {
                logService.error(LOG_TAG, "Error in inserting location list ", ex);
                throw ex;
            }
            logService.debug(LOG_TAG, "SQLLite returned inserting records " + itemList.size());
        }
    }


    public int addNetworkLocationToDB(MobiLocation item) throws Exception {
        int id = 0;
        ContentValues values = null;
        if (item != null) {
            values = getContentValuesForDbLocation(item);
            try {
                getDb();
                db.beginTransaction();
                id = (int) db.insert("table_network_location", null, values);
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
                throw ex;
            } finally {
                db.endTransaction();
            }
        }

        return id;
    }

    public int addCacheableItemToDB(CacheableDbItem item) throws Exception {
        int id = 0;
        ContentValues values = null;
        if (item != null) {
            values = getContentValuesForDbCacheableItem(item);
            if (values == null)
                return 0;
            // Items whose cache id is 0 are never stored, and the method returns 0 for them as it
            // does for a null item.
            if (values.getAsLong("mobicache_id") == 0) {
                return 0;
            }
            try {
                getDb();
                db.beginTransaction();
                // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails. That
                // long is narrowed to int before it is returned.
                id = (int) db.insert(getTableName(item.getType()), null, values);
                // 51 is the load event cache type
                if (item.getType() == 51) {
                    Log.e("MobiDebug", "Added new LoadEvent cacheId " + id);
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
                throw ex;
            } finally {
                db.endTransaction();
            }
        }

        return id;
    }

    public void updateCacheableItemInDB(CacheableDbItem item) throws Exception {
        // update the row in the database given the cacheable item
        ContentValues values = null;
        if (item != null) {
            values = getContentValuesForDbCacheableItem(item);
            if (values == null) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db");
            }
            try {
                getDb();
                logService.debug(LOG_TAG, "SQLLite trying to update record type: " + item.getType() + " id:" + item.getCacheId());
                db.beginTransaction();
                String where = "_id=?";
                // Rows are matched on the database row id (_id) from getDbId(), not on the cache
                // id. An item read from a cursor must therefore keep its _id for this update to
                // find its row.
                String[] whereArgs = new String[]{item.getDbId() + ""};
                db.update(getTableName(item.getType()), values, where, whereArgs);
                db.setTransactionSuccessful();
            } catch (Throwable th) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", th);
                throw new Exception(th);
            } finally {
                db.endTransaction();
            }
        }
    }
}
