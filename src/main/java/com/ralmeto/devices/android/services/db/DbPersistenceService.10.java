package com.ralmeto.devices.android.services.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.ralmeto.device.common.cache.db.CacheableDbEstimate;
import com.ralmeto.device.common.cache.db.CacheableDbEstimateTemplate;
import com.ralmeto.device.common.cache.db.CacheableDbJobCosting;
import com.ralmeto.device.common.cache.db.CacheableDbPlanogram;
import com.ralmeto.device.common.cache.db.CacheableDbStore;
import com.ralmeto.device.common.logging.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Stores cached entities in SQLite tables, one row each, holding an id, a JSON data string and a
 * created date. Reads and writes use the same column names, so those names must stay in step
 * across the save, getContentValues and read methods.
 */
public class DbPersistenceService  {
	
	private final static String LOG_TAG;
	private static final LogService logService;
	
	/**
	 * This field stays null until getDb() is called, which is why every method calls getDb()
	 * before it touches db.
	 */
	private SQLiteDatabase db = null;

	/**
	 * Returns null when no row has this store id. If several rows match, only the first is read.
	 * Any error is logged and rethrown, and the cursor is closed either way.
	 */
	public CacheableDbStore getStore(long storeId) throws Exception {
	    String whereClause = "store_id=? ";
	    String[] whereArgs = new String[] { "" + storeId };

	    Cursor cursor = null;
	    CacheableDbStore t = null;
	    try {
	        getDb();

	        cursor = db.query("table_store", null, whereClause,
	                whereArgs,
	                null,
	                null,
	                null);

	        if (cursor != null && cursor.moveToFirst()) {
	            t = readCacheableDbStoreFromCursor(cursor);
	        }

	        return t;
	    } catch (Exception ex) {
	        logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
	        throw ex;
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	}

	/**
	 * A null planogram is ignored. The insert runs in a transaction, and endTransaction commits
	 * only if setTransactionSuccessful was reached.
	 */
	public void setPlanogram(CacheableDbPlanogram planogram) throws Exception {
        if (planogram == null)
            return;

        ContentValues cv = getContentValuesForCacheableDbPlanogram(planogram);
        try {
            getDb();
            db.beginTransaction();
            db.insert("table_planogram", null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null for a null planogram. The keys must match the table_planogram column names.
     */
    public static ContentValues getContentValuesForCacheableDbPlanogram(CacheableDbPlanogram planogram) {
        ContentValues values = null;
        if (planogram != null) {
            values = new ContentValues();
            values.put("planogram_id", planogram.getPlanogramId());
            values.put("planogram_data", planogram.getDataInJson());
            values.put("planogram_created_date", planogram.getCreatedDate());
        }
        return values;
    }

    /**
     * Returns null when no planogram has this id. Only the first matching row is read.
     */
    public CacheableDbPlanogram getPlanogram(long planogramId) throws Exception {
        String whereClause = "planogram_id=? ";
        String[] whereArgs = new String[] { "" + planogramId };
        Cursor cursor = null;
        CacheableDbPlanogram t = null;
        try {
            getDb();
            cursor = db.query("table_planogram", null, whereClause,
                    whereArgs,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                t = readCacheableDbPlanogramFromCursor(cursor);
            }
            return t;
        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A null or empty list does nothing and logs nothing.
     */
    public void saveJobCostingList(Vector list) throws Exception {
        if (list != null && list.size() > 0) {
            logService.debug(LOG_TAG, "SQLLite trying to insert records " + list.size());
            try {
                getDb();

                // The column indexes are looked up once and reused for every row in the loop.
                DatabaseUtils.InsertHelper iHelper = new DatabaseUtils.InsertHelper(db, "table_mobijobcosting");
                int job_costingIdIndex = iHelper.getColumnIndex("mobijobcosting_id");
                int dataIndex = iHelper.getColumnIndex("mobijobcosting_data");
                int createdDateIndex = iHelper.getColumnIndex("mobijobcosting_date");

                try {
                    // All rows go into one transaction, so a failure on any element, such as a
                    // wrong element type, means none of the batch is committed.
                    db.beginTransaction();
                    for (int i = 0; i < list.size(); i++) {
                        CacheableDbJobCosting cls = (CacheableDbJobCosting) list.get(i);
                        // prepareForInsert must come before the binds of each row, so values from
                        // one row do not carry over into the next.
                        iHelper.prepareForInsert();
                        iHelper.bind(job_costingIdIndex, cls.getJobCostingId());
                        iHelper.bind(dataIndex, cls.getDataInJson());
                        iHelper.bind(createdDateIndex, cls.getCreatedDate());
                        iHelper.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // The helper is closed before the transaction ends, on both success and
                    // failure.
                    iHelper.close();
                    db.endTransaction();
                }
            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);
                throw e;
            }
            logService.debug(LOG_TAG, "SQLLite returned inserting records " + list.size());
        }
    }

    /**
     * Always returns a list, which is empty when the table has no rows. No sort order is given, so
     * the row order is whatever SQLite returns.
     */
    public List<CacheableDbJobCosting> getJobCostingList() throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all project list ");
        System.currentTimeMillis();
        List<CacheableDbJobCosting> list = new ArrayList<CacheableDbJobCosting>();
        Cursor cursor = null;
        try {
            getDb();

            cursor = db.query("table_mobijobcosting", // table to query
                    null, // columns to return
                    null, // columns for the WHERE clause
                    null, // values for the WHERE clause
                    null, // columns to group by
                    null, // columns to filter by row groups
                    null); // sort order

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CacheableDbJobCosting t = readCacheableDbJobCostingReadFromCusor(cursor);
                    list.add(t);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Deletes every job costing row, with no condition and no transaction.
     */
    public void removeJobCostingList() throws Exception {

        try {

            getDb();

            String whereClause = "delete from " + " " + "table_mobijobcosting";
            db.execSQL(whereClause);

        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }
    }

    /**
     * A null or empty vector does nothing, so no IN list is ever empty.
     */
    public void removeJobCostingList(Vector vlist) throws Exception {
        if (vlist != null && vlist.size() > 0) {
            try {

                getDb();

                StringBuilder temp = new StringBuilder();
                temp.append("delete from " + " ");
                temp.append("table_mobijobcosting");
                temp.append(" where ");
                temp.append("mobijobcosting_id");
                temp.append(" in (");
                // Builds one IN list from the ids, quoting each one and putting commas only
                // between items. For example, ids 5 and 9 give "delete from  table_mobijobcosting
                // where mobijobcosting_id in ('5','9')". Every element must be a Long, or the cast
                // throws before anything is deleted.
                for (int i = 0; i < vlist.size(); i++) {
                    Long pl = (Long) vlist.get(i);
                    temp.append("'" + pl + "'");
                    if (i < vlist.size() - 1) {
                        temp.append(",");
                    }
                }
                temp.append(")");
                String whereClause = temp.toString();
                db.execSQL(whereClause);

            } catch (Exception ex) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
                throw ex;
            }
        }
    }

    /**
     * Returns null when no row matches. Only the first matching row is used.
     */
    public CacheableDbJobCosting getJobCosting(long job_costingId) throws Exception {
        String whereClause = "mobijobcosting_id=? ";
        String[] whereArgs = new String[] { "" + job_costingId };
        Cursor cursor = null;
        CacheableDbJobCosting t = null;
        try {
            getDb();
            cursor = db.query("table_mobijobcosting", null, whereClause,
                    whereArgs,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                t = readCacheableDbJobCostingReadFromCusor(cursor);
            }
            return t;
        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int setJobCosting(CacheableDbJobCosting cls) throws Exception {
        int rowId = 0;
        if (cls == null)
            return rowId;

        ContentValues cv = getContentValuesForCacheableDbJobCosting(cls);
        // An id of 0 is treated as "no id", so nothing is inserted and 0 is returned. Otherwise
        // the result is the value from insert cast to int, which is -1 when SQLiteDatabase.insert
        // fails.
        if (cv != null && cv.getAsLong("mobijobcosting_id") != 0) {
            try {
                getDb();
                db.beginTransaction();
                rowId = (int) db.insert("table_mobijobcosting", null, cv);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {
                db.endTransaction();
            }
        }
        return rowId;
    }

    /**
     * Returns null for null input. The keys are the same columns that
     * readCacheableDbJobCostingReadFromCusor reads back.
     */
    public static ContentValues getContentValuesForCacheableDbJobCosting(CacheableDbJobCosting jobCosting) {
        ContentValues values = null;
        if (jobCosting != null) {
            values = new ContentValues();
            values.put("mobijobcosting_id", jobCosting.getJobCostingId());
            values.put("mobijobcosting_data", jobCosting.getDataInJson());
            values.put("mobijobcosting_date", jobCosting.getCreatedDate());
        }
        return values;
    }

    /**
     * Reads only the row the cursor is on now and never moves the cursor. Callers position it
     * first. A null cursor gives null. The id and date are set before the JSON is parsed, and the
     * _id row id is kept as the db id.
     */
    public CacheableDbJobCosting readCacheableDbJobCostingReadFromCusor(Cursor cursor) throws Exception {
        CacheableDbJobCosting t = null;
        if (cursor != null) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String entityJsonStr = cursor.getString(cursor.getColumnIndex("mobijobcosting_data"));
            long entityId = cursor.getLong(cursor.getColumnIndex("mobijobcosting_id"));
            long createdDate = cursor.getLong(cursor.getColumnIndex("mobijobcosting_date"));
            t = new CacheableDbJobCosting();
            t.setJobCostingId(entityId);
            t.setCreatedDate(createdDate);
            t.readDataFromJson(entityJsonStr);
            t.setDbId(id);
        }
        return t;
    }

    /**
     * A null or empty list does nothing.
     */
    public void saveEstimateList(Vector list) throws Exception {
        if (list != null && list.size() > 0) {
            logService.debug(LOG_TAG, "SQLLite trying to insert records " + list.size());
            try {
                getDb();

                DatabaseUtils.InsertHelper iHelper = new DatabaseUtils.InsertHelper(db, "table_estimate");
                int entityIdIndex = iHelper.getColumnIndex("entity_id");
                int dataIndex = iHelper.getColumnIndex("entity_data");
                int createdDateIndex = iHelper.getColumnIndex("entity_date");

                try {
                    // One transaction covers the whole list, so the batch is committed as a unit
                    // or not at all. Elements must be CacheableDbEstimate.
                    db.beginTransaction();
                    for (int i = 0; i < list.size(); i++) {
                        CacheableDbEstimate cls = (CacheableDbEstimate) list.get(i);
                        iHelper.prepareForInsert();
                        iHelper.bind(entityIdIndex, cls.getEstimateId());
                        iHelper.bind(dataIndex, cls.getDataInJson());
                        iHelper.bind(createdDateIndex, cls.getCreatedDate());
                        iHelper.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    iHelper.close();
                    db.endTransaction();
                }
            } catch (Exception e) {
                logService.error(LOG_TAG, "Error in inserting product list ", e);
                throw e;
            }
            logService.debug(LOG_TAG, "SQLLite returned inserting records " + list.size());
        }
    }

    /**
     * Returns only the estimates that still need syncing. The list may be empty but is never null.
     */
    public List<CacheableDbEstimate> getPendingEstimateList() throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all project list ");
        System.currentTimeMillis();
        List<CacheableDbEstimate> list = new ArrayList<CacheableDbEstimate>();
        Cursor cursor = null;
        try {
            getDb();

            cursor = db.query("table_estimate", // table to query
                    null, // columns to return
                    null, // columns for the WHERE clause
                    null, // values for the WHERE clause
                    null, // columns to group by
                    null, // columns to filter by row groups
                    null); // sort order

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CacheableDbEstimate t = readCacheableDbEstimateReadFromCusor(cursor);
                    // The sync flag is read from the parsed estimate, not from a column, so every
                    // row is loaded and parsed before the filter drops the ones that need no sync.
                    if (t.getEstimate().isNeedToSync())
                        list.add(t);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns every stored estimate, with or without pending changes. It is empty when the table
     * has no rows.
     */
    public List<CacheableDbEstimate> getEstimateList() throws Exception {
        logService.debug(LOG_TAG, "SQLLite querying all project list ");
        System.currentTimeMillis();
        List<CacheableDbEstimate> list = new ArrayList<CacheableDbEstimate>();
        Cursor cursor = null;
        try {
            getDb();

            cursor = db.query("table_estimate", // table to query
                    null, // columns to return
                    null, // columns for the WHERE clause
                    null, // values for the WHERE clause
                    null, // columns to group by
                    null, // columns to filter by row groups
                    null); // sort order

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CacheableDbEstimate t = readCacheableDbEstimateReadFromCusor(cursor);
                    list.add(t);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Removes all estimate rows at once, outside any transaction.
     */
    public void removeEstimateList() throws Exception {

        try {

            getDb();

            String whereClause = "delete from " + " " + "table_estimate";
            db.execSQL(whereClause);

        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        }
    }

    /**
     * A null or empty vector does nothing.
     */
    public void removeEstimateList(Vector vlist) throws Exception {
        if (vlist != null && vlist.size() > 0) {
            try {

                getDb();

                StringBuilder temp = new StringBuilder();
                temp.append("delete from " + " ");
                temp.append("table_estimate");
                temp.append(" where ");
                temp.append("entity_id");
                temp.append(" in (");
                // Same IN-list build as for job costings. For example, ids 7 and 8 give "entity_id
                // in ('7','8')". Every element must be a Long.
                for (int i = 0; i < vlist.size(); i++) {
                    Long pl = (Long) vlist.get(i);
                    temp.append("'" + pl + "'");
                    if (i < vlist.size() - 1) {
                        temp.append(",");
                    }
                }
                temp.append(")");
                String whereClause = temp.toString();
                db.execSQL(whereClause);

            } catch (Exception ex) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
                throw ex;
            }
        }
    }

    /**
     * Returns null when no estimate has this entity id.
     */
    public CacheableDbEstimate getEstimate(long entityId) throws Exception {
        String whereClause = "entity_id=? ";
        String[] whereArgs = new String[] { "" + entityId };
        Cursor cursor = null;
        CacheableDbEstimate t = null;
        try {
            getDb();
            cursor = db.query("table_estimate", null, whereClause,
                    whereArgs,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                t = readCacheableDbEstimateReadFromCusor(cursor);
            }
            return t;
        } catch (Exception ex) {
            logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", ex);
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int setEstimate(CacheableDbEstimate cls) throws Exception {
        int rowId = 0;
        if (cls == null)
            return rowId;

        ContentValues cv = getContentValuesForCacheableDbEstimate(cls);
        // An estimate with entity_id 0 is not stored and 0 is returned. Otherwise the insert
        // result is returned as an int, and it is -1 if the insert failed.
        if (cv != null && cv.getAsLong("entity_id") != 0) {
            try {
                getDb();
                db.beginTransaction();
                rowId = (int) db.insert("table_estimate", null, cv);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                logService.error(LOG_TAG, "SQLLite Error in reading cachebale items from db", e);
                throw e;
            } finally {
                db.endTransaction();
            }
        }
        return rowId;
    }

    /**
     * Reads the current row without moving the cursor. A null cursor gives null.
     */
    public CacheableDbEstimate readCacheableDbEstimateReadFromCusor(Cursor cursor) throws Exception {
        CacheableDbEstimate t = null;
        if (cursor != null) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String entityJsonStr = cursor.getString(cursor.getColumnIndex("entity_data"));
            long entityId = cursor.getLong(cursor.getColumnIndex("entity_id"));
            long createdDate = cursor.getLong(cursor.getColumnIndex("entity_date"));
            t = new CacheableDbEstimate();
            t.setEstimateId(entityId);
            t.setCreatedDate(createdDate);
            t.readDataFromJson(entityJsonStr);
            t.setDbId(id);
        }
        return t;
    }

    /**
     * Reads the current row of an estimate template cursor without moving it. The column names
     * here must match getContentValuesForCacheableDbEstimateTemplate.
     */
    public CacheableDbEstimateTemplate readCacheableDbEstimateTemplateReadFromCusor(Cursor cursor) throws Exception {
	    CacheableDbEstimateTemplate t = null;
	    if (cursor != null) {
	        int id = cursor.getInt(cursor.getColumnIndex("_id"));
	        String entityJsonStr = cursor.getString(cursor.getColumnIndex("estimate_template_data"));
	        long templateId = cursor.getLong(cursor.getColumnIndex("estimate_template_id"));
	        long createdDate = cursor.getLong(cursor.getColumnIndex("estimate_template_date"));
	        t = new CacheableDbEstimateTemplate();
	        t.setTemplateId(templateId);
	        t.setCreatedDate(createdDate);
	        t.readDataFromJson(entityJsonStr);
	        t.setDbId(id);
	    }
	    return t;
	}

    /**
     * Returns null for null input.
     */
    public static ContentValues getContentValuesForCacheableDbEstimateTemplate(CacheableDbEstimateTemplate estimateTemplate) {
	    ContentValues values = null;
	    if (estimateTemplate != null) {
	        values = new ContentValues();
	        values.put("estimate_template_id", estimateTemplate.getTemplateId());
	        values.put("estimate_template_data", estimateTemplate.getDataInJson());
	        values.put("estimate_template_date", estimateTemplate.getCreatedDate());
	    }
	    return values;
	}

    /**
     * Returns null for null input. The entity_* keys must match saveEstimateList and
     * readCacheableDbEstimateReadFromCusor.
     */
    public static ContentValues getContentValuesForCacheableDbEstimate(CacheableDbEstimate estimate) {
	   ContentValues values = null;
	   if (estimate != null) {
	       values = new ContentValues();
	       values.put("entity_id", estimate.getEstimateId());
	       values.put("entity_data", estimate.getDataInJson());
	       values.put("entity_date", estimate.getCreatedDate());
	   }
	   return values;
	}
}
